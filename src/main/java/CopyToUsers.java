/*
 * Copies one user's stored settings to a list of other users through an AWT panel: either the
 * clipboard columns of user_settings, or the snapshot sort and filter keys together with the sort
 * and filter rows they point at. Every database read and write goes through dllcall, which sends a
 * SQL statement as an HTTP request and gets tab-separated rows back. Pressing Start Copy runs
 * StartUserCopy, which reads the source user's row, fills placeholders in an update statement and
 * queues per-file sort and filter statements; the polling thread in run then calls LoopCopyUsers
 * once per tick, each call handling the next user in the Selected Users list. The flags
 * bStartCopy, bStopCopy and bEndCopy are shared between the event handlers and that thread and
 * decide when a copy starts, stops and resets. When the panel is embedded, setUsers does the same
 * steps for one target user in a single call.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Every control reports to this object itself; actionPerformed is empty, so buttons and lists act
 * through mouseClicked and keyReleased instead.
 */
public class CopyToUsers extends BApplet implements ActionListener, MouseListener, FocusListener, KeyListener, Runnable {
	private static final long serialVersionUID = -396554457547023170L;
	/**
	 * Set by focusGained to the last List that received focus; focus on other components does not
	 * change it.
	 */
	Component	m_componentFocus;

	Frame		parentFrame;

	/**
	 * Shared message dialog; CallMyMessage shows it, and the polling loop in run hides it once the
	 * dialog has cleared its own active flag.
	 */
	ModalDialog	myMessage;
	Label		m_lbl[] = new Label[15];		/* labels */
	List		m_listInUsers = new List();		/* all logins */
	List		m_listInUsersGroups = new List();	/* group of each login, parallel to m_listInUsers */
	List		m_listOutUsers = new List();		/* selected users */
	List		m_listInGroups = new List();		/* available groups */
	/**
	 * Points at whichever List last had a key released on it, for the type-ahead search in
	 * keyReleased.
	 */
	List		m_listSave = new List();

	Button		btnCopyFrom = new Button("Copy From User");
	Button		btnOK = new Button("Start Copy");
	Button		btnClose = new Button("Close");
	Button		btnAddMembers = new Button("Add Users");
	Button		btnRemoveMembers = new Button("Remove Users");
	Button		btnAdd = new Button("Add >>");
	Button		btnRemove = new Button("<< Remove");
	Checkbox	cbMultiIn = new Checkbox("Multiple");
	Checkbox	cbMultiOut = new Checkbox("Multiple ");

	/**
	 * csLogin and csCodebase go into every request URL built by dllcall; both stay empty until
	 * SetLogin and SetCodebase are called.
	 */
	private String	csLogin = "";
	private String	csCodebase = "";
	private String	csBackColor = "";
	private String	csInsertStatement = "";
	private String	csSelectInsert = "";
	/**
	 * Update for one target user with quoted placeholders such as '3s', '3f' or '5';
	 * BuildUpdateValues swaps them for the source user's values, and the statement ends in an open
	 * where clause that LoopCopyUsers and CopySnapshotRows close with the target name.
	 */
	private String	csUpdateStatement = "";
	private String	csInsertValues = "";
	/**
	 * Source user's snap_defdisplay value, read as a run of two-digit file numbers by
	 * BuildSortsFiltersStatements.
	 */
	private String	csSnapFiles = "";
	/**
	 * The sort and filter templates are set in init and contain 'xxuserid', which CopySnapshotRows
	 * replaces with each target name.
	 */
	private String	csSortInsert = "";
	private String	csSortKeySelect = "";
	private String	csFilterInsert = "";
	private String	csFilterKeySelect = "";
	private String	csSortDelete = "";
	private String	csFilterDelete = "";

	/**
	 * Filled by BuildSortsFiltersStatements, up to six per file; the first empty entry marks the
	 * end.
	 */
	private String[] csRunStatements = new String[1000];

	/**
	 * Counts calls to init, so the layout and listeners are set up on the first call alone.
	 */
	private int		nCount = 0;
	/**
	 * Counts copies that ended or were stopped; while it is zero, StartUserCopy may start
	 * tCopyUsers.
	 */
	private int		nStartCopyCount = 0;
	/**
	 * Index of the next Selected Users row that LoopCopyUsers will copy to.
	 */
	private int		nCopyRow = 0;
	/**
	 * Maps a row index to a snapshot file number; setSnapNumbers fills it and ends it with -2.
	 */
	private int[]	nSnapNumbers = new int[100];

	private boolean	bDirty = false;
	private boolean	bVisible = false;
	private boolean	bRun  = false;
	private boolean	bStartCopy  = false;
	private boolean	bStopCopy  = false;
	private boolean	bEndCopy = false;
	/**
	 * Set by CallMyMessage and cleared by run after it hides the dialog.
	 */
	private boolean	bMessageOn  = false;
	private boolean	bShiftRight = false;
	private boolean	bUpdateSnap = false;
	private boolean	bUpdateClip = false;
	/**
	 * While true, dllcall logs errors but shows no dialog; CopySnapshotRows sets it around its
	 * statements.
	 */
	private boolean	bSuppressMsg = false;
	private boolean bStandAlone = true;

	/**
	 * t is started by start; tCopyUsers runs the same run loop and is started by StartUserCopy.
	 */
	private Thread t;
	private Thread tCopyUsers;

	/**
	 * Mode values passed to MoveUsers, ChangeGroupMembers and ModifyOutputList.
	 */
	private static int INSERT = 0;
	private static int REMOVE = 1;

	private SortsFilters clsSF[] = new SortsFilters[82]; 		/* indexed by snapshot file number */

	/**
	 * Copy start and end times in milliseconds, used for the completion message.
	 */
	long		lStartTime;
	long		lCurrTime;

	/**
	 * Creates fresh Thread objects on every call, because a Thread cannot be started twice; only t
	 * is started here.
	 */
	public void start() {
		String snaptype = "";
		t = new Thread(this);
		tCopyUsers = new Thread(this);
		bRun = true;
		t.start();
		if(bUpdateSnap)
			snaptype = "Snapshot";
		else
			snaptype = "Clipboard";

		// The help text names the kind of settings being copied, chosen by bUpdateSnap, which
		// setSnapshotFlag sets beforehand.
		m_lbl[5].setText("Choose a user from the Available Users list to copy " + snaptype
				+ " settings from the");
		m_lbl[6].setText("chosen user to multiple users.  Use the Add/Remove buttons to place single or groups");
		m_lbl[7].setText("of users into the Selected Users list.  Click Start Copy after all users have been added.");
		
	}
	
	/**
	 * Polls every 50 ms until stop clears bRun. While a copy is active each tick copies to one
	 * more user, so a stop request is seen between users; otherwise the tick hides the message
	 * dialog once it reports itself inactive.
	 */
	public void run() {
		while(bRun) {
			try {
				if(bStartCopy)
					Thread.sleep(50);  				// wait x ms
				else
					Thread.sleep(50);
			}
        	catch (InterruptedException e) {
        	}
			if(bStartCopy) {						// if starting to write do this
				// A finished or cancelled copy is reset here on the polling thread, not in the
				// button handler; the label returns to Start Copy and nStartCopyCount grows so
				// tCopyUsers is not started again.
				if(bStopCopy || bEndCopy) {
					btnOK.setLabel("Start Copy");
					bStartCopy = false;
					bStopCopy = false;
					bEndCopy = false;
					nStartCopyCount++;
				}
				// Checked again because the block above may just have cleared it.
				if(bStartCopy)
					LoopCopyUsers();	
			}
			else {									// not writing now
				// The dialog clears its own active flag when closed; only then is it hidden here.
				if(!myMessage.getMyActiveFlag() && bMessageOn) {
					myMessage.setVisible(false);
					if(myMessage.getDirty()) {
						myMessage.setDirty(false);
					}
					bMessageOn = false;
				}
			}
		}
	}

	// Show components in this class only
	private void ShowMyComponents(boolean showme) {
		Component c[] = this.getComponents();
		for(int i = 0; i < c.length; i++) 
			c[i].setVisible(showme);
	}

	/**
	 * Either default entry of Available Users maps to a fixed account name whose settings act as
	 * the defaults; any other label text is used as the user name. Before a choice the label reads
	 * (no user selected), which StartUserCopy rejects.
	 */
	private String getUserToCopy() {
		if(m_lbl[4].getText().trim().indexOf(" Default") > -1)
			return("millennium_admin");
		else
			return(m_lbl[4].getText().trim());
	}

	/**
	 * Builds a select that reads the source user's columns and an update whose values are
	 * placeholders, both in the same column order, so the n-th returned field fills the n-th
	 * placeholder.
	 */
	private void StartUserCopy() {
		String cs = "";
		String Statement = "", Statement2 = "";

		// Embedded callers such as setUsers fill the label and list themselves, so these checks
		// apply to the stand-alone panel alone.
		if(getStandAlone()) {
			if(getUserToCopy().compareTo("(no user selected)") == 0 ) {
				CallMyMessage("Copy From User","Choose one user from the Available Users list to copy Clipboard settings from, then click the Copy From User button.");
				return;
			}

			if(m_listOutUsers.getItemCount() == 0) {
				CallMyMessage("Copy From User","User the Add or Add Members buttons to add at least one user to the Selected Users list.");
				return;
			}			
		}

		Statement = "select ";
		csInsertStatement = "insert into user_settings(user_name";
		csSelectInsert = csInsertStatement;
		csUpdateStatement = "update user_settings set ";

		// Walks nSnapNumbers up to its -2 end marker. Rows 44 to 47 are columns without a file
		// number and get placeholders '44s' to '47s'; each other row gives a sort and filter
		// column pair.
		if(bUpdateSnap) {		/* get all user_settings columns into arrays */
			for(int j = 0; nSnapNumbers[j] > -2; j++) {
				if(j >= 44 && j <= 47) {				//these do not have column number in settings file
					switch(j) {
					case 44:
						Statement2 = ", headers";
						csUpdateStatement = csUpdateStatement + Statement2 	 + " = '44s'";
						csSelectInsert += Statement2;
						Statement += Statement2;
						break;
					case 45:
						Statement2 = ", separators";
						csUpdateStatement = csUpdateStatement + Statement2 + " = '45s'";
						csSelectInsert += Statement2;
						Statement += Statement2;
						break;
					case 46:
						Statement2 = ", popup_menus";
						csUpdateStatement = csUpdateStatement + Statement2 + " = '46s'";
						csSelectInsert += Statement2;
						Statement += Statement2;
						break;
					case 47:
						Statement2 = ", linked_data";
						csUpdateStatement = csUpdateStatement + Statement2 + " = '47s'";
						csSelectInsert += Statement2;
						Statement += Statement2;
						break;
					}
				}
				else {
					switch(nSnapNumbers[j]) {
					// Row 0 holds -1 and yields snap_defdisplay with placeholder '0s'; as the
					// first column it takes no leading comma.
					case -1:
						Statement2 = "snap_defdisplay";
						csUpdateStatement = csUpdateStatement + Statement2 + " = '0s'";
						csSelectInsert += Statement2;
						Statement += Statement2;
						break;
					default:
						// File numbers are zero-padded to two digits: row 3 holds file 2 and gives
						// snap_sort02 = '3s', snap_filter02 = '3f', so the placeholder uses the
						// row index, not the file number.
						if(nSnapNumbers[j] < 10)
							cs = "0" + nSnapNumbers[j];
						else
							cs = String.valueOf(nSnapNumbers[j]);
						Statement2 = ", snap_sort" + cs + ", snap_filter" + cs;
						Statement += Statement2;
						Statement2 = ", snap_sort" + cs + " = '" + j + "s', snap_filter" + cs + " = '" + j + "f'";
						csUpdateStatement += Statement2;
						Statement2 = ", snap_sort" + cs + ", snap_filter" + cs;
						csSelectInsert += Statement2;
						break;
					}
				}
			}
		}

		// Clipboard columns use bare numbers as placeholders, copy_col1 = '1' through copy_col20 =
		// '20' and copy_match = '21'.
		if(bUpdateClip) {
			for(int j = 1; j < 21; j++) {
				Statement = Statement + "copy_col" + j + ", ";
				csInsertStatement = csInsertStatement + ", copy_col" + j;
				csSelectInsert = csSelectInsert + ", copy_col" + j;
				csUpdateStatement = csUpdateStatement + "copy_col" + j + " = '" + j + "', ";
			}
			csUpdateStatement = csUpdateStatement + " copy_match = '21'";
			csSelectInsert = csSelectInsert + " copy_match";
			Statement = Statement + " copy_match";
		}
		// The source name has quotes doubled, and upper on both sides makes the match ignore case.
		Statement += " from user_settings where upper(user_name) = upper('" + ReplaceBlanks(getUserToCopy().trim(), true) + "')";
		csInsertStatement = csInsertStatement + ", copy_match) values (";
		csSelectInsert = csSelectInsert + ") select * from user_settings where upper(user_name) = upper('" + ReplaceBlanks(getUserToCopy().trim(), true) + "')";	
		csUpdateStatement = csUpdateStatement + " where upper(user_name) = upper('";

		// One request returns the source row as tab-separated fields; on the error reply nothing
		// is started and the panel stays idle.
		String response = dllcall(0, Statement, "");					//load select for copying to users
		if(response.compareTo("error") != 0) {
			for(int k = 0; k < clsSF.length; k++) 			/* each copy starts from empty keys and names */
				clsSF[k] = new SortsFilters();
			BuildInsertValues(response);
			BuildUpdateValues(response);
			BuildSortsFiltersStatements();
			// The copy restarts at the first Selected Users row; the polling thread takes over
			// once bStartCopy is true.
			nCopyRow = 0;
			bEndCopy = false;
			bStartCopy = true;
			if(nStartCopyCount == 0) {
				if(getStandAlone())
					tCopyUsers.start();
			}
			btnOK.setLabel("Stop Copy");
			// In single mode each select call in LoopCopyUsers moves the highlight to the current
			// row instead of adding to it.
			m_listOutUsers.setMultipleMode(false);
			cbMultiOut.setState(false);
			lStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * Turns each tab-terminated field into a quoted literal, or null when empty, joined by commas
	 * and closed with a parenthesis. Example: fields a, empty and b, each followed by a tab, give
	 * 'a', null , 'b').
	 */
	private void BuildInsertValues(String response) {
		String value = "", temp = "", temp2 = "";
		int nTabPos = 0;

		csInsertValues = "";
		temp = response;
		while((nTabPos = temp.indexOf("\t")) > -1) {
			value = temp.substring(0, nTabPos);
			temp = temp.substring(nTabPos + 1);
			if(nTabPos == 0)
				temp2 = "null ";
			else
				temp2 = "'" + value + "'";
			if (temp.indexOf("\t") > -1)
				temp2 = temp2 + ", ";
			csInsertValues = csInsertValues + temp2;
		}
		csInsertValues += ")";
	}
	/**
	 * Handles one target user per call; being synchronized, it cannot run in setUsers and a
	 * polling thread at once. Once nCopyRow has passed the last row it marks the copy ended and
	 * reports the elapsed time.
	 */
	private synchronized void LoopCopyUsers() {

		String response;
		String query = ""; 
		String cs;
		int fail = 0;

		if(nCopyRow < (m_listOutUsers.getItemCount())) {	/* max number to copy to */
			if (bEndCopy || bStopCopy) {}
			else {
				// Highlights the current row, then advances before doing the work, so a user that
				// fails is not tried again.
				m_listOutUsers.select(nCopyRow);
				cs = ReplaceBlanks(m_listOutUsers.getItem(nCopyRow).trim(), true);
				nCopyRow++;
				// check for non-Millennium users to see if they are in user_settings
				query = "select user_name from user_settings where upper(user_name) = upper('" + cs + "')";
				// A reply that starts with a tab has an empty first field; that target is skipped,
				// as the copies below run only while fail stays 0.
				response = dllcall(0, query, "");
				if(response.indexOf("\t") == 0)							
					fail = 1;

				if (fail == 0) {
					if(bUpdateSnap)
						CopySnapshotRows(cs);

					if(bUpdateClip) {
						// Closes the open where clause of the filled update with this target's
						// escaped name.
						query = csUpdateStatement + cs + "')";
						dllcall(0, query, "");
					}
				}
			}
		}
		else { 
			bEndCopy = true;
			lCurrTime = System.currentTimeMillis();
			// Example: 2500 ms elapsed gives 2.5 seconds.
			double dS = (lCurrTime - lStartTime)/1000.0;							/* double for output only */
			if(getStandAlone())
				CallMyMessage("Copy Complete","Copy User Settings has completed. The settings for User: " 
						+ getUserToCopy() + " have been copied to " + nCopyRow + " users in " + dS + " seconds.");
			return;
		}
		// Runs after each pass that does not reach the end branch, sending the last statement
		// built, or an empty one when stop or end was flagged, through function 1.
		dllcall(1, query, "");
	}

	// Replaces the placeholders in the update statement with the copied user's values
	// and collects the sort and filter keys and names of the copied user.
	private void BuildUpdateValues(String inputstring) {
		String line, value = "", origkey = "", key2search = "";
		String tempSortName = "";
		String tempFilterName = "";
		String cs;
		int nTabPos = 0, j = 0, snapnum = 0, next = 0, from = 0;
		int UsersLoaded = 1;

		String query1 = "select sort_name from sorts where upper(userid) = upper('" + ReplaceBlanks(getUserToCopy(), true)
				+ "') and primarykey = ";
		String query2 = "select filter_name from filters where upper(user_name) = upper('" + ReplaceBlanks(getUserToCopy(), true)
				+ "') and primarykey = ";

		// For clipboard copies j starts at 1 so no field is taken as csSnapFiles; each field k
		// then fills placeholder 'k+1'.
		line = inputstring;
		if(bUpdateClip) {
			j = 1;
			UsersLoaded = 1;
		}
		else
			j = 0;

		// Snapshot fields arrive as snap_defdisplay, then a sort and filter pair for each file
		// row, then the four extra columns. Field 0 fills '0s'; odd fields fill the sort
		// placeholder of row snapnum and even fields its filter placeholder, after which snapnum
		// moves on. Example: field 3 fills '2s' and field 4 fills '2f'.
		while((nTabPos = line.indexOf("\t")) > -1) {
			value = line.substring(0, nTabPos);
			if(j == 0)
				csSnapFiles = value;					// array of snapshot column number to reload saved display with
			line = line.substring(nTabPos + 1);

			origkey = value;				// selected user key
			if(nTabPos == 0)
				value = "null";
			else
				value = "'" + value + "'";

			// The leading quote keeps '1s' from matching inside '11s'.
			key2search = "'" + snapnum;	// find this value to replace with select

			if(bUpdateSnap) {
				// Sort and filter names are looked up only when the row's file number is above 0
				// and the field is not empty, except for the first sort field, which needs just a
				// non-empty value.
				UsersLoaded = 0;
				if(nSnapNumbers[snapnum] > 0)
					if(origkey.length() > 0)
						UsersLoaded = 1;
				if(j < 2){
					cs = "s'";
					key2search = key2search + cs;
					if(j == 1) {
						if(origkey.length() > 0) {
							clsSF[nSnapNumbers[snapnum]].csOrigSortKey = origkey;
							// A name is stored only when the first field of the reply is
							// non-empty.
							tempSortName = dllcall(0, query1 + origkey, "");
							if(tempSortName.indexOf("\t") > 0)
								clsSF[nSnapNumbers[snapnum]].csSortName = tempSortName.substring(0, tempSortName.indexOf("\t"));
						}
					}
					if(j == 0) {
						snapnum++;
					}
				}	
				else if(j < 87 && j % 2 == 0) {		// must start with column 2
					cs = "f'";
					key2search = key2search + cs;
					if(UsersLoaded == 1) {
						clsSF[nSnapNumbers[snapnum]].csOrigFilterKey = origkey;
						tempFilterName = dllcall(0, query2 + origkey, "");
						if(tempFilterName.indexOf("\t") > 0)
							clsSF[nSnapNumbers[snapnum]].csFilterName = tempFilterName.substring(0, tempFilterName.indexOf("\t"));			
					}
					snapnum++;
				}
				else {
					cs = "s'";
					key2search = key2search + cs;
					if(UsersLoaded == 1) {
						clsSF[nSnapNumbers[snapnum]].csOrigSortKey = origkey;
						tempSortName = dllcall(0, query1 + origkey, "");
						if(tempSortName.indexOf("\t") > 0)
							clsSF[nSnapNumbers[snapnum]].csSortName = tempSortName.substring(0, tempSortName.indexOf("\t"));
					}
					// Fields after 86 are the four extra columns, one per row, so snapnum moves on
					// after each; field 87 fills '44s'.
					if(j > 86)
						snapnum++;
				}
				j++;
			}
			else {
				snapnum++;
				key2search = "'" + snapnum + "'";
			}

			next = csUpdateStatement.indexOf(key2search, from);		// placeholders come in column order: search past the values put in
			// A placeholder that is not found leaves the statement unchanged and drops the value.
			if(next > -1) {
				csUpdateStatement = csUpdateStatement.substring(0, next) + value + csUpdateStatement.substring(next + key2search.length());
				from = next + value.length();
			}
		}
	}

	private int GetClassRow(String lookfor) {	/* get row in settings class/array for this file number */
		int j = 0;
		int currFile = -1;
		// Returns the first row holding the parsed file number, or -3 when absent. Example: "02"
		// gives row 3, and "00" gives row 1, not the extra rows 44 to 47. Integer.parseInt throws
		// NumberFormatException for text that is not a number.
		int lookval = Integer.parseInt(lookfor);

		while(currFile != lookval && nSnapNumbers[j] > -2) {
			currFile = nSnapNumbers[j];
			if(currFile == lookval)
				return(j);
			j++;
		}				
		return(-3);
	}

	/**
	 * For each file listed in csSnapFiles whose source sort or filter key and name were found,
	 * queues three statements: delete the target's row of that name, copy the source row to the
	 * target, and select the target's new key. Inserts and key selects get a type letter and the
	 * two-digit file number as prefix, which CopySnapshotRows strips to find the file's row;
	 * deletes get none.
	 */
	private void BuildSortsFiltersStatements() {
		int k = 0, nClassRow = -1;
		String query = "";
		String infile;

		SortsFilters sf = new SortsFilters();

		// Empty strings mark the end, so clearing every entry keeps statements from an earlier
		// copy from running.
		for (int i = 0; i < csRunStatements.length; i++)
			csRunStatements[i] = "";

		// Needs an even length, since each step cuts two characters. Example: 0237 gives files 02
		// and 37.
		for(int i = 0; i < csSnapFiles.length(); i += 2) {
			infile = csSnapFiles.substring(i, i + 2);
			nClassRow = GetClassRow(infile);
			if(nClassRow > -1) {

				sf = clsSF[nSnapNumbers[nClassRow]];
				if(sf.csOrigSortKey.length() > 0) {					//sort key exists
					if(sf.csSortName.length() > 0) {					//sort name has been found
						// Deleting by name replaces only the target's row with that sort name for
						// this file.
						query = csSortDelete + infile + "' and sort_name = '" + clsSF[nSnapNumbers[nClassRow]].csSortName + "'";
						csRunStatements[k++] = query;
						query = "s" + infile + csSortInsert + ReplaceBlanks(getUserToCopy(), true) + "') and primarykey = " +
								clsSF[nSnapNumbers[nClassRow]].csOrigSortKey + " and filenum = '" + infile + "'";
						csRunStatements[k++] = query;

						query = "s" + infile + csSortKeySelect + infile + "' and sort_name = '" 
								+ clsSF[nSnapNumbers[nClassRow]].csSortName + "'";
						csRunStatements[k++] = query;
					}
				}

				if(sf.csOrigFilterKey.length() > 0) {					//filter key exists
					if(sf.csFilterName.length() > 0) {					//filter name found
						query = csFilterDelete + infile + "' and filter_name = '" + clsSF[nSnapNumbers[nClassRow]].csFilterName + "'";
						csRunStatements[k++] = query;

						query = "f" + infile + csFilterInsert + ReplaceBlanks(getUserToCopy(), true) + "') and filter_name = '"
								+ clsSF[nSnapNumbers[nClassRow]].csFilterName + "' and file_number = '" + infile + "'";
						csRunStatements[k++] = query;

						query = "f" + infile + csFilterKeySelect + infile + "' and filter_name = '" 
								+ clsSF[nSnapNumbers[nClassRow]].csFilterName + "'";
						csRunStatements[k++] = query;
					}
				}
			}
		}
	}

	/**
	 * Runs the queued statements for one target, collects the new sort and filter keys, then
	 * writes them with the copied display and extra columns in one update of the target's
	 * user_settings row.
	 */
	private void CopySnapshotRows(String cs) {
		int tpos = -1, oldpos = -1, spos = 0, tabpos = 0;
		int check = 1;
		int nClassRow = 0;
		int zerocount = 0;
		String query = "", query2 = "", query4 = "";
		String cs2 = "", snum;
		String response;

		// Errors are logged but raise no dialog while a target is being copied.
		bSuppressMsg = true;
		SortsFilters sf = new SortsFilters();
		
		try {					/* run each sort/filter delete, insert and key select */
			// Runs until the first empty entry; any exception, such as reading past the array end,
			// ends the loop quietly and the update below still runs.
			for(int i = 0; csRunStatements[i].length() > 0; i++) {
				check = 0;
				query = csRunStatements[i];
				oldpos = query.indexOf("xxuserid");
				if(oldpos > -1) {					//key
					// check records whether a key select reads a sort key (1) or a filter key (2).
					if(query.charAt(0) == 's')
						check = 1;
					if(query.charAt(0) == 'f')
						check = 2;

					// Prefixed statements look like s02... or f02...; the prefix gives the file
					// number and is cut off, and the 8-character xxuserid is replaced by the
					// target name.
					if(query.substring(0, 6).compareTo("delete") != 0) {			//delete has no type and file number prefix
						nClassRow = GetClassRow(query.substring(1, 3));
						query2 = query.substring(3, oldpos) + cs + query.substring(oldpos + 8);
					}
					else
						query2 = query.substring(0, oldpos) + cs + query.substring(oldpos + 8);

					response = dllcall(0, query2, "");
					// Only key selects save a result: the first field of the reply becomes the
					// target's new key for that file.
					if(query2.indexOf("select") == 0 && nClassRow > -1) {		//save newkey
						if((tabpos = response.indexOf("\t")) > 0) {
							sf = clsSF[nSnapNumbers[nClassRow]];
							cs2 = response.substring(0, tabpos);
							if(check == 1)
								sf.csNewSortKey = cs2;
							else
								sf.csNewFilterKey = cs2;
						}
					}
				}
			}
		} 
		catch (Exception e) {}

		// Writes back the source display value and, for each file row, the new keys found above,
		// or null where none was found.
		query4 = "update user_settings set snap_defdisplay = '" + csSnapFiles  + "'";
		for(int i = 0; nSnapNumbers[i] > -2; i++) {		/* 1 for each saved */
			if(nSnapNumbers[i] > -1) {
				spos = nSnapNumbers[i];
				sf = clsSF[spos];
				// File 0 sits at row 1 and at rows 44 to 47, so it is written once; because of the
				// short-circuit, zerocount is incremented only when spos is 0.
				if(spos != 0 || zerocount++ == 0) {		/* file number 0 only once */
					if(spos < 10)
						snum = "0" + spos;
					else
						snum = String.valueOf(spos);
					query4 = query4 + ", snap_sort" + snum + " = ";
					if(sf.csNewSortKey.length() == 0)
						query4 = query4 + "null";
					else
						query4 = query4 + sf.csNewSortKey;
					query4 = query4 + ", snap_filter" + snum + " = ";
					if(sf.csNewFilterKey.length() == 0)
						query4 = query4 + "null";
					else
						query4 = query4 + sf.csNewFilterKey;
				}
			}
		}
		// Any '46s' or '47s' placeholder still in the update statement becomes '0', and the change
		// stays in csUpdateStatement for later users.
		if(csUpdateStatement.indexOf("'46s'") > -1) {
			csUpdateStatement = csUpdateStatement.substring(0, csUpdateStatement.indexOf("'46s'")) + "'0'" + 
					csUpdateStatement.substring(csUpdateStatement.indexOf("'46s'") + 5);
		}
		if(csUpdateStatement.indexOf("'47s'") > -1) {
			csUpdateStatement = csUpdateStatement.substring(0, csUpdateStatement.indexOf("'47s'")) + "'0'" + 
					csUpdateStatement.substring(csUpdateStatement.indexOf("'47s'") + 5);
		}

		// Appends everything from headers on in the update statement, which ends in its open where
		// clause, and closes that clause with the target name.
		if((tpos = csUpdateStatement.indexOf("headers = ")) > -1) 
			query4 = query4 + ", " + csUpdateStatement.substring(tpos) + cs + "')";
		dllcall(0, query4, "");
		bSuppressMsg = false;
	}

	/**
	 * Layout, listeners and the dialog are made on the first call; every call reloads the user and
	 * group lists, rebuilds the statement templates and restarts the threads through start.
	 */
	public void init() {
		int shiftright = 50;
		int offset = 0;
		if(nCount++ == 0) {
			// this section is only run the first time the applet is initialized
			setSnapNumbers();
			if(bShiftRight)
				offset = shiftright;
			setLayout(null);

			m_lbl[0] = new Label("Available Users");
			m_lbl[1] = new Label("Selected Users");
			m_lbl[2] = new Label("Available Groups");
			// setSnapshotFlag and setClipboardFlag may create this label with its title before
			// init, so an existing one is kept.
			if(m_lbl[3] == null) m_lbl[3] = new Label("");
			m_lbl[3].setAlignment(Label.CENTER);
			m_lbl[4] = new Label("(no user selected)");
			m_lbl[4].setAlignment(Label.CENTER);
			m_lbl[5] = new Label("");
			m_lbl[5].setAlignment(Label.CENTER);
			m_lbl[6] = new Label("");
			m_lbl[6].setAlignment(Label.CENTER);
			m_lbl[7] = new Label("");
			m_lbl[7].setAlignment(Label.CENTER);

			// Absolute positions under a null layout; offset moves every control 50 pixels right
			// when setShiftRight(true) was called before the first init.
			addPosition(m_lbl[3], 40 + offset, 5, 480, 15);
			addPosition(m_lbl[0], 12 + offset, 25, 90, 15);
			addPosition(cbMultiIn, 152 + offset, 25, 70, 15);
			addPosition(m_listInUsers, 12 + offset, 42, 203, 250);
			addPosition(m_lbl[1], 326 + offset, 25, 90, 15);
			addPosition(cbMultiOut, 466 + offset, 25, 70, 15);
			addPosition(m_listOutUsers, 326 + offset, 42, 203, 250);
			addPosition(m_lbl[2], 12 + offset, 302, 200, 15);
			addPosition(m_listInGroups, 12 + offset, 319, 200, 120);
			addPosition(m_lbl[5], 40 + offset, 465, 480, 15);
			addPosition(m_lbl[6], 40 + offset, 485, 480, 15);
			addPosition(m_lbl[7], 40 + offset, 505, 480, 15);
			addPosition(btnCopyFrom, 222 + offset, 70, 100, 20);
			addPosition(m_lbl[4], 222 + offset, 95, 100, 15);
			addPosition(btnAdd, 222 + offset, 130, 100, 20);
			addPosition(btnRemove, 222 + offset, 155, 100, 20);
			addPosition(btnOK, 222 + offset, 180, 100, 20);
			addPosition(btnClose, 222 + offset, 205, 100, 20);
			addPosition(btnAddMembers, 222 + offset, 319, 100, 20);
			addPosition(btnRemoveMembers, 222 + offset, 344, 100, 20);

			addCheckboxListeners(cbMultiIn);
			addCheckboxListeners(cbMultiOut);
			addButtonListeners(btnCopyFrom);
			addButtonListeners(btnOK);
			addButtonListeners(btnClose);
			addButtonListeners(btnAddMembers);
			addButtonListeners(btnRemoveMembers);
			addButtonListeners(btnAdd);
			addButtonListeners(btnRemove);
			addListListeners(m_listInUsers);
			addListListeners(m_listOutUsers);
			addListListeners(m_listInGroups);
			// Uses parentFrame, so setParentFrame must be called before the first init.
			myMessage = new ModalDialog(parentFrame);
		}
		// Selected Users is emptied on every init, while the copy-from label keeps its value.
		m_listOutUsers.removeAll();
		// Mode 0 loads name and group pairs for rows that are neither group rows nor the other
		// excluded id value; mode 1 loads group names.
		LoadResults(dllcall(0, "select user_name, user_sql_group from userlist where user_id# is null or (user_id# <> 'group' and user_id# <> 'millecom') order by user_name", ""), 0);
		LoadResults(dllcall(0, "select user_name from userlist where user_id# = 'group' order by user_name", ""), 1);

		myMessage.setDispMode(0); // the display window used for misc info
		myMessage.setParentFrame(parentFrame);

		if(csBackColor.length() > 0)
			myMessage.setBackground(stringToColor(csBackColor));

		// sort and filter insert statements
		csSortInsert = "insert into sorts(userid,filenum,sortfield1," +
				"order1,sortfield2,order2,sortfield3,order3,sortfield4," +
				"order4,sortfield5,order5,sort_name, profiles_active, snapshot_active) " +
				"select 'xxuserid', filenum, sortfield1, order1, sortfield2, order2, sortfield3, order3, " +
				"sortfield4, order4, sortfield5, order5, sort_name, profiles_active, snapshot_active " +
				"from sorts where upper(userid) = upper('";

		csSortKeySelect = "select primarykey from sorts where upper(userid) = " +
				"upper('xxuserid') and filenum = '";

		csFilterInsert = "insert into filters(user_name, filter_name, file_number," +
				" line_number, criteria, details, profiles_active, snapshot_active) select " + 
				"'xxuserid', filter_name, file_number, line_number, criteria, details, profiles_active, snapshot_active from " + 
				"filters where upper(user_name) = upper('";

		csFilterKeySelect = "select primarykey from filters where upper(user_name) = " +
				"upper('xxuserid') and line_number = 1 and file_number = '";

		csSortDelete = "delete from sorts where upper(userid) = upper('xxuserid') and filenum = '";

		csFilterDelete = "delete from filters where upper(user_name) = upper('xxuserid') and file_number = '";

		// Embedded use hides the controls while copies still run through setUsers.
		if(!getStandAlone())
			ShowMyComponents(false);
		start();
	}

	/**
	 * Treats the user as admin when a 1 appears anywhere in the reply text; each call is one
	 * request.
	 */
	private boolean isAdmin(String cs) {
		if(dllcall(0, "select user_mill_admin from userlist where upper(user_name) = upper('" + ReplaceBlanks(cs, true) + "')","").indexOf("1") > -1)
			return(true);
		return(false);
	}

	/**
	 * Splits the reply at carriage returns into rows. Lists are cleared only when the first row
	 * arrives, so an empty reply leaves the previous contents in place.
	 */
	private void LoadResults(String cs, int nMode) {
		String temp;
		int nlfpos, nTabPos, lastpos = 0, loadcount = 0;
		String part1 = "";

		while((nlfpos = cs.indexOf("\r", lastpos)) > -1) {
			// The row stops one character before the carriage return, dropping the character that
			// precedes it on each line.
			temp = cs.substring(lastpos, lastpos + nlfpos - lastpos - 1);
			switch(nMode) {
			case 0:
				if(loadcount == 0) {
					m_listInUsers.removeAll();
					m_listInUsersGroups.removeAll();
					
					// Index 0 of both parallel lists is the default entry, whose name
					// getUserToCopy maps to the defaults account.
					if(this.bUpdateClip) {
						m_listInUsers.add("Clipboard Default");
						m_listInUsersGroups.add("Clipboard Default");
					}
					else {
						m_listInUsers.add("Snapshot Default");
						m_listInUsersGroups.add("Snapshot Default");
					}
				}
				nTabPos = temp.indexOf("\t");
				part1 = temp.substring(0, nTabPos).toLowerCase();	/* skip "sa", "millora" and admin users */
				// isAdmin is asked only after both fixed names fail to match, so each remaining
				// row costs one more request.
				if(part1.compareTo("sa") != 0 && part1.compareTo("millora") != 0 && !isAdmin(part1)) {
					if(nTabPos > -1) {
						m_listInUsers.add(temp.substring(0, nTabPos));
						m_listInUsersGroups.add(temp.substring(nTabPos + 1));
					}
				}
				break;
			case 1:
				if(loadcount == 0)
					m_listInGroups.removeAll();
				m_listInGroups.add(temp, -1);
				break;
			}
			lastpos = nlfpos + 2;			/* +2 for <cr>, <lf> */
			loadcount++;
		}
	}

	/**
	 * Debug print in which control characters show as their codes: a, tab, b prints a<9>b,
	 * followed by =====.
	 */
	public void ShowOut(String cs) {
		String temp = cs;
		char abc;
		for (int r = 0; r < temp.length(); r++) {
			if(temp.charAt(r) < 32) {
				abc = temp.charAt(r);
				System.out.print("<" + (int)abc + ">");
			} else
				System.out.print(temp.charAt(r));
		}
		System.out.println("=====");
	}  

	/**
	 * Adds or removes each user whose parallel group entry equals the selected group, by exact
	 * string compare.
	 */
	private void ChangeGroupMembers(int nMode) {
		String val = "";
		String val2 = "";

		val = m_listInGroups.getSelectedItem();
		if(m_listInGroups.getSelectedIndex() == -1) {
			if(nMode == INSERT)
				val2 = "added to";
			else
				val2 = "removed from";
			CallMyMessage("Choose a Group","From the Available Groups list, choose a group and all users who belong to the group will be "
					+ val2 + " the Selected Users list.");
			return;
		}
		else {
			for(int j = 0; j < m_listInUsersGroups.getItemCount(); j++) {		//groups in this list are parallel to users list
				if(val.compareTo(m_listInUsersGroups.getItem(j)) == 0) {
					ModifyOutputList(m_listInUsers.getItem(j), nMode);
				}
			}
		}
	}

	/**
	 * Embedded entry point: copies cs1's settings to the single user cs2 in one call. The method
	 * holds the object lock throughout, so a polling thread cannot enter LoopCopyUsers until
	 * bStartCopy has been cleared again.
	 */
	public synchronized void setUsers(String cs1, String cs2) {									/* set up copy to user */
		m_lbl[4].setText(cs1);
		m_listOutUsers.removeAll();
		m_listOutUsers.add(cs2);
		bStartCopy = true;
		StartUserCopy();
		LoopCopyUsers();
		bStartCopy = false; 
	}

	/**
	 * Sets the copy-from label from the one selected Available Users row, after rejecting no
	 * selection, several selections in multiple mode, or a user already in Selected Users.
	 */
	private void SetCopyFromUser() {
		int[] narray = m_listInUsers.getSelectedIndexes();
		if(m_listInUsers.isMultipleMode() && narray.length > 1) {
			CallMyMessage("Copy From User","Multiple is checked, and more than one user is selected from the "
					+ "Available Users list.  Uncheck the Muliple Checkbox and choose the user you wish to " 
					+ "copy Clipboard settings from, then click the Copy From User button.");
			return;
		}
		if(narray.length == 0) {
			CallMyMessage("Copy From User","Choose one user from the Available Users list to copy Clipboard settings from"
					+ ", then click the Copy From User button.");
			return;
		}
		if(m_listOutUsers.getItemCount() > 0) {
			for(int k = 0; k < m_listOutUsers.getItemCount(); k++) {
				if(m_listInUsers.getSelectedItem().trim().compareTo(m_listOutUsers.getItem(k).trim()) == 0) {
					CallMyMessage("User Error","The Copy From User cannot be added to the Selected Users list.");
					return;
				}
			}
		}
		if(narray.length == 1)
			m_lbl[4].setText(m_listInUsers.getItem(narray[0]));
		else {
			if(m_listInUsers.getSelectedIndex() > -1)
				m_lbl[4].setText(m_listInUsers.getSelectedItem());
		}
	}

	/**
	 * INSERT adds the selected Available Users rows through ModifyOutputList; REMOVE deletes the
	 * selected Selected Users rows directly.
	 */
	private void MoveUsers(int nMode) {
		List listCurr;

		String cs = "";
		int[] narray;

		if(nMode == INSERT)
			listCurr = m_listInUsers;
		else
			listCurr = m_listOutUsers;

		narray = listCurr.getSelectedIndexes();
		cs = "";
		if(nMode == INSERT)
			if(narray.length == 0) {
				CallMyMessage("Choose a User","To add a user to the Selected Users " 
						+ "list, select one or more users from the Available Users " 
						+ "list, and click the Add button.  Also, single users can " 
						+ "be double-clicked into the Selected Users list.");
				return;
			}
			else {
				// Every selected row is checked before any is added, so picking a default entry
				// adds nothing.
				for(int j = 0; j < narray.length; j++) {
					cs = listCurr.getItem(narray[j]).trim();
					if(cs.compareTo("Clipboard Default") == 0 || cs.compareTo("Snapshot Default") == 0) {
						CallMyMessage("Choose a User",cs + " cannot be added to the Selected Users list.");
						return;
					}
				}
			}

		if(nMode == REMOVE) {	/* free up multiselect usage for this list */
			if(!m_listOutUsers.isMultipleMode() && m_listOutUsers.getSelectedIndex() == -1) {
				CallMyMessage("Choose a User","To remove a user from the Selected Users " 
						+ "list, select one or more users from the Selected Users " 
						+ "list, and click the Remove button.  Also, single users can " 
						+ "be double-clicked out of the Selected Users list.");
				return;
			}

			if(m_listOutUsers.isMultipleMode() && narray.length == 0) {
				CallMyMessage("Choose a User","To remove a user from the Selected Users " 
						+ "list, select one or more users from the Selected Users " 
						+ "list, and click the Remove button.  Also, single users can " 
						+ "be double-clicked out of the Selected Users list.");
				return;
			}
		}

		if(nMode == REMOVE) {
			// Walks from the end so removing a row does not shift the indexes still to be checked.
			for(int i = listCurr.getItemCount() - 1; i > -1; i--) {
				if(listCurr.isIndexSelected(i))
					listCurr.remove(i);
			}
		}
		else {
			for(int j = 0; j < narray.length; j++)
				ModifyOutputList(listCurr.getItem(narray[j]), nMode);
		}
		listCurr.requestFocus();
	}

	/**
	 * Keeps Selected Users sorted by String.compareTo without duplicates; the scan stops at the
	 * first row equal to or greater than cs. Example: in [ann, carl], inserting bob stops at carl
	 * and adds at index 1, inserting carl adds nothing, and removing bob stops at carl and removes
	 * nothing.
	 */
	private void ModifyOutputList(String cs, int nMode) {
		int nfound, ninsert;
		int ncursor = 0, doremove = 1;

		nfound = 0;
		ninsert = 0;

		// Since getUserToCopy maps a default entry to the defaults account, that account name is
		// blocked too.
		if(this.getUserToCopy().trim().compareTo(cs) == 0 && nMode == INSERT) {
			CallMyMessage("User Error","The Copy From User cannot be added to the Selected Users list.");
			return;
		}

		// Removing from an empty list does nothing: the loop below does not run and nfound stays
		// 0.
		if(m_listOutUsers.getItemCount() == 0 && nMode == INSERT)
			m_listOutUsers.add(cs);
		else {
			for(ncursor = 0; ncursor < m_listOutUsers.getItemCount() && nfound == 0; ) {
				if(m_listOutUsers.getItem(ncursor).compareTo(cs) == 0) {
					nfound = 1;
				}
				else {
					if(m_listOutUsers.getItem(ncursor).compareTo(cs) > 0) {
						nfound = 1;
						if(nMode == INSERT)
							ninsert = 1;
						else
							doremove = 0;
					}
					else 
						ncursor++;
				}
			}
			if(nMode == REMOVE) {
				if(nfound != 0 && doremove != 0)
					m_listOutUsers.remove(ncursor);
			}
			else {
				if(ninsert != 0) {
					m_listOutUsers.add(cs, ncursor);
				}
				else {
					if(nfound == 0)
						m_listOutUsers.add(cs, -1);
				}
			}
		}
	}

	private void CallMyMessage(String cs1, String cs2) 
	{
		// Marking the dialog active and on lets the polling thread hide it once the dialog clears
		// its own active flag.
		bMessageOn = true;  				// turned off when msg closed
		myMessage.setDirty(true);
		myMessage.setMyActiveFlag(true);
		myMessage.setEnabled(true);
		myMessage.setTitle(cs1);

		//		place window near center of screen
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int mx = 200;
		int my = 184;

		// Example: on a 1920x1080 screen the corner lands at 860, 448.
		int middleW = dim.width/2;
		int middleH = dim.height/2;

		middleH = middleH - my/2;
		middleW = middleW - mx/2;

		myMessage.pack();
		myMessage.setBounds(middleW, middleH, 370, 184);

		myMessage.setEnabled(true);
		myMessage.setVisible(true);
		myMessage.setlabel(cs2);
		myMessage.myshow();
	}

    //**************************
    // plugin application methods
	//**************************

    public void stop() {
    	// Ends the run loops of both threads after their current sleep; start makes new threads
    	// when called again.
    	bRun = false;
    }

    public boolean getStartCopyFlag() {
    	return(bStartCopy);
    }

    public void setStandAlone(boolean b) {
    	this.bStandAlone = b;
    }

    public boolean getStandAlone() {
    	return(bStandAlone);
    }

    public void SetLogin(String cs) {
       	this.csLogin = cs;
    }

    public void SetCodebase(String cs) {
       	this.csCodebase = cs;
    }
    
    public void setBackColor(String cs) {
    	this.csBackColor = cs;
    }

    public boolean getDirty() {
        return( bDirty);
    }

    public void setDirty(boolean b){
        this.bDirty = b;
    }

    public boolean getMyVisibleFlag() {
    	return( bVisible);
    }
    
    public void setMyVisibleFlag(boolean b){
        this.bVisible = b;
    }
    
    public void setSnapshotFlag(boolean b) {
        this.bUpdateSnap = b;
		if(m_lbl[3] == null) m_lbl[3] = new Label("");
		if(bUpdateSnap)
			m_lbl[3].setText("Copy Snapshot Settings, Sorts and Filters");
	}
    
    public void setClipboardFlag(boolean b) {
        this.bUpdateClip = b;
		if(m_lbl[3] == null) m_lbl[3] = new Label("");
		if(bUpdateClip)
			m_lbl[3].setText("Copy Clipboard Settings");
	}
	
	public void setParentFrame(Frame cs) {
		this.parentFrame = cs;
	}
	
	public Frame getParentFrame() {
		return(parentFrame);
	}

	public void setShiftRight(boolean b) {
		this.bShiftRight = b;
	}
	
	/**
	 * Sends one request to the server script in the URL and returns its reply lines joined with CR
	 * LF, or the string error. Function 0 runs a statement and returns tab-separated rows;
	 * function 1 sends the text to the UpdateUserSettings entry. Any other number leaves the URL
	 * empty, which the URL constructor rejects, so error is returned.
	 */
	public String dllcall(int functionnumber, String lpCommandLine, String lpOption) {
		  // lpCommandLine should be translated to the correct parameters via switch
	      String prefix = "Error";
	      String mode = "";
	      String outputstring = "", inputstring = "";
	      String query = "";
	      // Spaces, & and # are replaced so the statement fits in the query string; quotes are
	      // left as the caller escaped them.
	      String encoded = ReplaceBlanks(lpCommandLine, false);
	      ReplaceBlanks(lpOption, false);
	      
	      switch(functionnumber) {
	      case 0:
	    	  mode = "0";
	    	  query = csCodebase + "../../scripts/mill/millsys.dll?CallExecuteStatementTab?User=" + csLogin + "&Mode=" +
	    	   		  mode + "&ParamString=" + encoded;
	    	  break;
	      case 1:
	    	  mode = "1";
	    	  query = csCodebase + "../../scripts/mill/millsys.dll?UpdateUserSettings?User=" + csLogin + "&Mode=" + mode + "&List1=" + encoded;
	    	  break;
	      }
	      URL url;
	      try
	      { 
	         url = new URL(query);
	      }
	      catch (MalformedURLException e) 
	      {
	    	  System.out.println("Error -- URL: " + query + e);
	    	  return("error");
	      }
	      URLConnection uc;
	      try     
	      {
	          uc = url.openConnection();
	      }
	      catch (IOException ie) {
	    	  System.out.println("Error -- openconnection: " + query + ie);
	          return("error");
	      }
	      // Caching is off so a repeated select sees current data.
	      uc.setUseCaches(false);
	      if (functionnumber == 3)
	    	  return("");

	      BufferedReader dis;
	      try 
	      {
	         dis = new BufferedReader(new InputStreamReader(uc.getInputStream() ));
	      }
	      catch (IOException ie) {
	    	  System.out.println("Error -- datainputstream: " + query + ie);
	          return("error");
	      }
	                                
	      try 
	      {
	    	  do {
	    		  try
	    		  {
	    		   inputstring = dis.readLine();
	    		  }
	    		  catch (IOException ie) {
	    			  System.out.println("Error -- readline: " + query + ie);
                      return("error");
	    		  }
		          if(inputstring != null) {
		              prefix = "";
		              if(inputstring.length() > 4) 
		            	  prefix = inputstring.substring(0, 5);
	                  
	                  // A reply line starting with * or Error marks a database error. Duplicate
	                  // key errors are neither logged nor shown, others are logged and shown
	                  // unless bSuppressMsg is set, and in every case the call returns error.
	                  if((inputstring.startsWith("*") && (functionnumber != 19 && functionnumber != 17 && functionnumber != 23)) || (prefix.length() > 4 && prefix.compareTo("Error") == 0)) {					// ODBC error detected				
	                     if(functionnumber == 10 && encoded.indexOf("drop table") > -1) {}	// not an error when dropping tables 
	                     else {
	                    	 if(inputstring.indexOf("duplicate key") == -1) {
	                    		
	                    		 System.out.println("Error running: " + functionnumber + "==" + lpCommandLine);
	                    		 System.out.println("CopyToUsers Error -- ODBC error: " + inputstring);
	                    		 if(!bSuppressMsg) {
	                    			 CallMyMessage("ODBC error",inputstring);
	                    			 return("error");
	                    		 }
	                    	 }
	                     	 return("error");
	                     }
	                  }
	            	  switch(functionnumber) {
	            	  case 0:
	            	  case 1:
		                  outputstring = outputstring + inputstring;
		                  break;
		              }
	                  outputstring.trim();
	                  // Each line gets CR LF back, which LoadResults relies on when it skips two
	                  // characters per row.
	                  outputstring = outputstring + "\r\n";
	              }
	          }
	          while(inputstring != null);         
	      }
	      catch (Exception e) { 
	    	  // An exception while reading is logged, and the text read so far is returned.
	    	  System.out.println("dllcall do while exception: " + e);
	      }  
	      finally {
	    	  try { dis.close(); } catch (IOException ie) {}
	      }
	     return(outputstring);
	  }
	
	/********************************************************************************************************
	*
	*	input: string
	*	result: string
	*	description: replaces blanks, '&' and '#' for passing in the request; optionally doubles quotes
	*
	********************************************************************************************************/
	public String ReplaceBlanks(String cs, boolean flag2)
	{
		// Example with flag2 true: a b&c#'d becomes a~b|c^''d; doubling the quote keeps a name
		// inside a SQL string literal.
		int len = cs.length();
		String cs2 = "";
		
		for(int i = 0; i < len; i++) {
			if(cs.charAt(i) == ' ')
				cs2 = cs2 + "~";
			else if(cs.charAt(i) == '&')
				cs2 = cs2 + "|";
			else if(cs.charAt(i) == '#')
				cs2 = cs2 + "^";
			else if(flag2 && cs.charAt(i) == '\'')
				cs2 = cs2 + "''";
			else 
				cs2 = cs2 + cs.charAt(i);
		}
		return(cs2);
	}

	//**************************
	// end plugin application methods
	//**************************
	
	//**************************
    // display/hide related methods
	//**************************

	private void ReturnToSetup() {
		// Hides the panel, ends the polling loop and disables it; start must run again before
		// copies can proceed.
		setMyVisibleFlag(false);
		ShowUserComponents(false);
		stop();
		setEnabled(false);
	}

	// Show components in this class only
	public void ShowUserComponents(boolean showme) {
		// Public twin of ShowMyComponents for callers outside this class.
		Component c[] = this.getComponents();
		for(int i = 0; i < c.length; i++) {
			c[i].setVisible(showme);
		}
	}

	/**
	 * Fills the row-to-file-number table used by StartUserCopy, BuildUpdateValues, GetClassRow and
	 * CopySnapshotRows; clsSF is indexed by file number, so its length of 82 covers the highest
	 * file, 81.
	 */
	private void setSnapNumbers() {
		nSnapNumbers[0] = -1;			//check if saved display should be set to default at end of copy
		// Rows 1 to 21 hold files 0 to 20.
		for(int j = 1; j < 22; j++)
			nSnapNumbers[j] = j - 1;

		nSnapNumbers[22] = 22;
		for(int j = 23; j < 34; j++)		/* file numbers 24-34 */
			nSnapNumbers[j] = j + 1;
		nSnapNumbers[34] = 37;			/* ref data */
		nSnapNumbers[35] = 38;
		nSnapNumbers[36] = 39;
		nSnapNumbers[37] = 40;
		nSnapNumbers[38] = 42;
		nSnapNumbers[39] = 69;
		nSnapNumbers[40] = 70;
		nSnapNumbers[41] = 71;
		nSnapNumbers[42] = 79;
		nSnapNumbers[43] = 81;

		nSnapNumbers[44] = 0;				/* special cases - no column number in settings; force into if's */
		nSnapNumbers[45] = 0;
		nSnapNumbers[46] = 0;
		nSnapNumbers[47] = 0;
		nSnapNumbers[48] = -2;				/* end of list */

		for(int k = 0; k < clsSF.length; k++) 			/* fill clsSF array */
			clsSF[k] = new SortsFilters();
	}
	
	//**************************
	// end display/hide related methods
	//**************************
	
	//***************************
	//	listeners
	//***************************

	private void addCheckboxListeners(Checkbox b) {
		b.addKeyListener(this);
		b.addMouseListener(this);
	}

	private void addButtonListeners(Button b) {
		b.addKeyListener(this);
		b.addMouseListener(this);
		b.addActionListener(this);
	}

	/**
	 * The focus listener lets focusGained remember the last list focused.
	 */
	private void addListListeners(List l) {
		l.addKeyListener(this);
		l.addMouseListener(this);
		l.addActionListener(this);
		l.addFocusListener(this);
	}

	//***************************
	// end listeners
	//***************************

	
	//**************************
	// std java method
	//**************************

	public void keyPressed(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
   	}

   	public void focusLost(FocusEvent e) {
    }

   	public void mouseReleased(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void focusGained(FocusEvent e) {
    	Component cTest;
    	  
    	cTest = e.getComponent();
   		if(cTest instanceof List) 
   			m_componentFocus = cTest; 
    }

    public void mousePressed(MouseEvent event) {
	}

	public void actionPerformed(ActionEvent event) {
	}

	public void mouseClicked(MouseEvent event) {	/* mouse clicked will not fire for control key down */
		if(event.getComponent() == btnClose) {
			ReturnToSetup();
		}  
		// Double clicks act on the three lists, single clicks on the buttons and checkboxes.
		if(event.getClickCount() > 1) {
			if(event.getComponent() == m_listInGroups) {
				ChangeGroupMembers(INSERT);
			}
		}
		if (event.getComponent() == btnAddMembers) {
			ChangeGroupMembers(INSERT);
		}
		if(event.getComponent() == btnRemoveMembers) {
			ChangeGroupMembers(REMOVE);
		}
		if(event.getClickCount() > 1) {
			if(event.getComponent() == m_listInUsers) {
				MoveUsers(INSERT);
			}
		}
		if (event.getComponent() == btnAdd) {
			MoveUsers(INSERT);
		}
		if(event.getClickCount() > 1) {
			if(event.getComponent() == m_listOutUsers) {
				MoveUsers(REMOVE);
			}
		}
		if(event.getComponent() == btnRemove) {
			MoveUsers(REMOVE);
		}
		if(event.getComponent() == cbMultiIn) {
			m_listInUsers.setMultipleMode(cbMultiIn.getState());
		}
		if(event.getComponent() == cbMultiOut) {
			m_listOutUsers.setMultipleMode(cbMultiOut.getState());
		}
		if(event.getComponent() == btnCopyFrom) {
			SetCopyFromUser();
		}
		if(event.getComponent() == btnOK) {
			// While a copy runs the button cancels: the polling thread reads bStopCopy and resets
			// the flags and label on its next tick.
			if(this.bStartCopy && !this.bEndCopy) {
				CallMyMessage("Copy Cancelled","Copy has been Canceled.");
				this.bStopCopy = true;
			}
			else
				StartUserCopy();
		}
	}

	/**
	 * Releasing a key on a button triggers the same action as clicking it.
	 */
	public void keyReleased(KeyEvent e) {
		int j = 0;
		
		boolean bKeyFound = false;

		if(e.getComponent() == btnClose) {
			ReturnToSetup();
		}  

		// Type-ahead selects the first row containing the typed character anywhere, not only at
		// the start; typing r in [ann, bob, carl] selects carl.
		if(e.getComponent() instanceof List) {				/* search similar to combo boxes */
			m_listSave = (List)e.getComponent();
			j = 0;
			while(!bKeyFound && j < m_listSave.getItemCount()) {
				if(m_listSave.getItem(j).indexOf(e.getKeyChar()) > -1)
					bKeyFound = true;
				else 
					j++;
			}
			if(bKeyFound)
				m_listSave.select(j);
		}

		if(e.getComponent() == btnRemove) {
			MoveUsers(REMOVE);
		}
		if(e.getComponent() == btnCopyFrom) {
			SetCopyFromUser();
		}
		if(e.getComponent() == btnClose) {
			ReturnToSetup();
		}
		if(e.getComponent() == btnAddMembers) {
			ChangeGroupMembers(INSERT);
		}
		if (e.getComponent() == btnAdd) {
			MoveUsers(INSERT);
		}
		// Unlike a click, cancelling from the keyboard shows no message.
		if(e.getComponent() == btnOK) {
			if(this.bStartCopy && !this.bEndCopy)
				this.bStopCopy = true;
			else
				StartUserCopy();
		}        
	}
	
	//**************************
	// end std java method
	//**************************

}
