/**
* Stores the original and new sort and filter keys and names.
*/
class SortsFilters {
    /**
     * Every field starts as an empty string rather than null.
     */
    String csOrigSortKey = "";
    String csOrigFilterKey = "";
    String csSortName = "";
    String csFilterName = "";
    String csNewSortKey = "";
    String csNewFilterKey = "";
}
