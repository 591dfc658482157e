/**
* Checks a sort or filter name before it is saved: the name is placed inside quotes
* in SQL and sent in a request where '~', '|' and '^' stand for other characters,
* and an answer line that begins with '*' or "Error" is read as a server error.
*/
class Validator {
	private String csKind;

	Validator(String title) {
		// The match is case-sensitive: only a title containing "Filter" makes the messages say
		// "filter".
		csKind = title.indexOf("Filter") > -1 ? "filter" : "sort";
	}

	boolean validName(String name) {
		return name.length() > 0 && badChar(name) < 0 && badStart(name) == null;
	}

	String getErrorMessage(String name) {
		if (name.length() == 0)
			return "Enter a name for this " + csKind + ".";
		if (badStart(name) != null)
			return "The " + csKind + " name cannot begin with " + badStart(name) + ".";
		// Call this only for a name that validName rejects. For a valid name, badChar returns -1
		// and charAt throws.
		return "The " + csKind + " name cannot contain the character " + name.charAt(badChar(name)) + ".";
	}

	private int badChar(String name) {
		for (int i = 0; i < name.length(); i++)
			if ("'~|^%".indexOf(name.charAt(i)) > -1)
				return i;
		return -1;
	}

	private String badStart(String name) {
		return name.startsWith("*") ? "*" : name.startsWith("Error") ? "Error" : null;
	}
}
