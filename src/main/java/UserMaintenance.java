/*
 * Drives a form for creating, editing, deleting and copying one user or group account, talking to
 * server scripts reached through GET URLs built from the applet's code base. init reads the
 * parameters (from the page, or from name=value command-line arguments when main runs it in a
 * frame), places AWT components at fixed coordinates, and fills lists and the current record from
 * server replies. Most server traffic goes through docall, which writes reply rows into the shared
 * m_csResults buffer that the caller reads right after, so each reply must be read before the next
 * call replaces it. Button presses reach action, which validates and serializes the form in
 * RetrieveUserDataFromApplet and submits it through ModifyUserRecord, followed by queue, client ID
 * and copy work.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Implements Runnable only so init can start a thread whose run method returns at once; the button
 * handlers, including the copy polling loops in ModifyUserRecord, run on the thread that delivers
 * the event.
 */
public class UserMaintenance extends BApplet implements Runnable
{
	private static final long serialVersionUID = 234379823224740028L;
	public Frame frameParent = new Frame();
	/**
	 * Copy helper shared for the applet's lifetime: init gives it the parent frame, code base and
	 * login once, and ModifyUserRecord restarts it per pass with init and setUsers, then polls
	 * getStartCopyFlag until the pass ends.
	 */
	public CopyToUsers copyUsers = new CopyToUsers();
	Toolkit myTk;
	Dimension screenSize;
	/**
	 * Produces the stored password text; RetrieveUserDataFromApplet keeps only the first 240
	 * characters of each result, and that cut form is what gets compared with the password
	 * history.
	 */
	Encrypt encryptpassword = new Encrypt();
	UserDialog userd;
	Thread m_UserMaint = null;
	boolean m_fStandAlone = false;
	/**
	 * Set once the constituent ID reminder has been shown during an insert, so a second Insert
	 * press with the ID still blank goes ahead; starting a copy clears it again.
	 */
	boolean m_bInsertMessage = false;
	/**
	 * Counts the preparing presses of Copy. At 0 the first press only turns the form into an
	 * insert; once it is positive, later presses submit the copy and the source record tail is
	 * appended to the record.
	 */
	private int m_nCopyCount = 0;
	private int m_nGroupIndex = 0;
	private int m_nTab = 0;
	/**
	 * Password rule defaults; GetPasswordRules overwrites them from the logon field reply fetched
	 * in init, and RetrieveUserDataFromApplet enforces whatever values are current at submit time.
	 */
	private int m_nMinPasswordLength = 5;
	private int m_nCharacterCount = 2;
	private int m_nDigitCount = 3;
	private int m_nUpperCaseCount = 0;
	private int m_nSpecialCharCount = 0;
	/**
	 * File number per default table, matched against protolnkfil in UpdateOtherUserData after
	 * padding to two digits.
	 */
	private int[] m_nDefaultFileNum = new int[100];
	/**
	 * Highest Gift or Dues transaction number already used by the user, parsed by docall mode 7; a
	 * newly entered number must be larger.
	 */
	private long m_lMaxTransNum = 0l;
	private String m_stringCurrUser = "";
	private String m_stringUsertoCopy = "";
	/**
	 * Text of the loaded record after its first '>' and the character following it; appended just
	 * before the closing '>' when a copy is submitted.
	 */
	private String m_stringUserRowtoCopy = "";
	private String m_stringPostUser = "";
	/**
	 * The five characters after '<' in the user parameter; init switches to group mode only when
	 * they equal "group".
	 */
	private String m_stringGroupId = "";
	private String m_stringServerType = "";
	private String m_stringUserview = "";
	private String m_stringMode = "";
	private String m_stringUserFields = "";
	private String m_stringDataError = "";
	private String m_stringURL = "";
	/**
	 * Password history read by docall mode 2; a new password whose encrypted, cut form equals any
	 * of these four slots is rejected.
	 */
	private String m_csPass1 = "";
	private String m_csPass2 = "";
	private String m_csPass3 = "";
	private String m_csPass4 = "";
	private String m_stringConfirmPassword = "";
	/**
	 * Encrypted confirm-password text; compared with the history and sent as the new password when
	 * the Password button flow submits.
	 */
	private String m_stringSaveEncrypt = "";
	/**
	 * Readable sentence describing the password rules, built by GetPasswordRules and shown for
	 * length and character-count failures.
	 */
	private String m_sPasswordMsg = "";
	private String m_csOwnedTables = "";
	private String m_csCurrentTable = "";
	/**
	 * Reply buffer shared by docall and its callers. Modes 7 to 13 clear it before reading, modes
	 * 8 and 9 add each line plus CR LF, modes 11 to 13 add lines with no separator, and modes 0 to
	 * 6 leave it holding the previous reply.
	 */
	private String m_csResults = "";
	private String m_sSort = "";
	/**
	 * Slot k of these three arrays and of m_nDefaultFileNum describes one default table;
	 * setDefaultName fills slots 0 to 56 and puts an empty name in slot 57 to end the list.
	 */
	private String[] m_csDefaultNames = new String[100];
	private String[] m_csDefaultUserIds = new String[100];
	private String[] m_csDefaultKeyNames = new String[100];
	private final String PARAM_stringCurrUser = "stringCurrUser";
	private final String PARAM_stringPostUser = "stringPostUser";
	private final String PARAM_stringServerType = "stringServerType";
	private Label m_labels[] = new Label[29];
	/**
	 * Fixed slots: 0 name, 1 password, 2 one-letter user group, 3 Gift number, 4 Dues number, 5
	 * comment, 6 constituent ID, 7 confirm password, 8 a hidden message line;
	 * RetrieveUserDataFromApplet walks slots 0 to 8 in this order.
	 */
	private TextField m_texts[] = new TextField[10];
	private TextArea m_textblock[] = new TextArea[2];
	/**
	 * Slot 0 holds database group names, 1 the other users offered for ownership transfer, 4 the
	 * group names again after a leading "(none)"; slots 2 and 3 are never laid out and hold
	 * per-group flag text at the same index as slot 0.
	 */
	private Choice m_choices[] = new Choice[5];
	private List m_list = new List(16, false);
	private Choice m_choiceQueues = new Choice();
	private Choice m_choicePrinters = new Choice();
	private Button m_buttons[] = new Button[9];
	private boolean m_bLocalRun = false;
	private boolean m_bInsertMode = false;
	private boolean m_bGroupMode = false;
	/**
	 * True for every server type except exactly "Oracle"; selects the SQL dialect, the
	 * millreports.. prefix on report tables, and which password and ownership checks run.
	 */
	private boolean m_bServerType = false;
	/**
	 * Turns on the password rules in RetrieveUserDataFromApplet; set for inserts, copies and the
	 * Password button flow.
	 */
	private boolean m_bPassword = false;
	/**
	 * True while the Password button flow is active: Update then sends only a password change and
	 * the transaction number checks are skipped.
	 */
	private boolean m_bTogglePassword = false;
	private boolean m_bError = false;
	private boolean m_bCtrl = false;
	private boolean m_bCopyMode = false;
	/**
	 * System administrator state as loaded from the record; ModifyUserRecord runs the ownership
	 * check only when this was false and the box is now ticked.
	 */
	private boolean m_bSysAdmin = false;
	private CheckboxGroup m_group = new CheckboxGroup();
	private Checkbox m_checkMustChange = new Checkbox("User must change", null, false);
	private Checkbox m_checkReportAdmin = new Checkbox("Report Administrator", null, false);
	private Checkbox m_checkQlikViewUser = new Checkbox("QlikView User", null, false);
	private Checkbox m_checkSystemAdmin = new Checkbox("Sage Millennium System Administrator", null, false);
	private Checkbox m_check14 = new Checkbox("Report Administrator", null, false);
	private Checkbox m_checkWealthEngineImport = new Checkbox("Wealth Engine import", null, false);
	private Checkbox m_checkWealthEngineSearch = new Checkbox("Wealth Engine search", null, false);
	private Choice m_choiceClientId = new Choice();
	private Checkbox m_checkRealTime  = new Checkbox("Real-time", null, false);
	private Checkbox m_checkVaultOnly  = new Checkbox("Vault Only", null, false);
	private Checkbox m_checkPaymentNone  = new Checkbox("None", null, true);
	private Checkbox m_checkPledgeProcessing  = new Checkbox("Pledge Processing", null, true);
	private Checkbox m_checkVirtualTerminal  = new Checkbox("Virtual Terminal", null, true);
	private Checkbox m_checkSerializedReceiptingProcess = new Checkbox("Issue New, Reprint, Void", null, false);
	private Checkbox m_checkSerializedReceiptingAddManual = new Checkbox("Add Manual Receipt", null, false);
	private Checkbox m_checkSerializedReceiptingVoidSingle = new Checkbox("Void Single Receipt", null, false);

	/**
	 * Returns the named parameter, or null when it is absent. With no array it asks getParameter;
	 * otherwise it scans name=value entries, matching the name case-insensitively, letting the
	 * last match win and removing one pair of surrounding quotes. For name stringCurrUser and
	 * entry STRINGCURRUSER="JSMITH" the result is JSMITH; a value that only starts with a quote
	 * loses just that quote.
	 */
	String GetParameter( String stringName, String a[] )
	{
		String stringRet = null;
		int iTest = 0;
		if ( a == null )
			stringRet = getParameter(stringName);
		else
		{
			// Matching on the name plus '=' keeps a longer parameter name that shares the same
			// prefix from matching.
			stringName += "=";
			for ( iTest = 0; iTest < a.length; iTest++ )
			{
				if ( a[iTest].regionMatches(true, 0, stringName, 0, stringName.length()))
					{
					stringRet = a[iTest].substring(stringName.length());
					if ( stringRet.startsWith("\"") )
						{
						stringRet = stringRet.substring(1);
						if ( stringRet.endsWith("\"") )
							{ // strip of quotes
								stringRet = stringRet.substring(0,stringRet.length()-1);
							}
						}
					}
			}
		}
		return stringRet;
	}



	/**
	 * Copies the three known parameters into fields, keeping the current values when one is
	 * missing. A '<' in the user value splits it: JSMITH<group gives user JSMITH and group id
	 * group, since exactly the five characters after the first '<' are taken, so that suffix needs
	 * at least five characters.
	 */
	void GetParameters(String array[])
	{
		String tmp;

		tmp = GetParameter(PARAM_stringCurrUser, array);
		if (tmp != null)
		{
			m_stringCurrUser = tmp;
			int n, j;
			n = 0; // 0 = nothing found; 1 = a '<' is found
			j = m_stringCurrUser.length();
			for ( int i=0; n == 0 && i < j; i++ )
			if (m_stringCurrUser.charAt(i) == '<')
				{
					m_stringGroupId = m_stringCurrUser.substring(i + 1, i + 6);
					m_stringCurrUser = m_stringCurrUser.substring(0, i);
					n = 1;
				}
		}

		tmp = GetParameter(PARAM_stringPostUser, array);
		if (tmp != null)
		{
			m_stringPostUser = tmp;
		}

		tmp = GetParameter(PARAM_stringServerType, array);
		if (tmp != null)
		{
			m_stringServerType = tmp;
		}

		m_stringServerType.trim();
		// The sort option is always read through the applet stub, even when an argument array is
		// given; in stand-alone runs the frame is that stub.
		m_sSort = getParameter("sort");

	}


	/**
	 * Runs the applet outside a browser: the frame serves as stub and keeps the arguments,
	 * parameters are read from args before init, and m_fStandAlone makes init skip its own
	 * parameter read.
	 */
	public static void main(String args[])
	{

		UserMaintenance applet1;
		applet1 = new UserMaintenance();
		UserMaintenanceFrame frame = new UserMaintenanceFrame("User Maintenance");
		frame.m_args = args;
		applet1.setStub(frame);
		frame.add(applet1);
		applet1.m_fStandAlone = true;
		applet1.GetParameters(args);
		applet1.init();
		applet1.start();
		frame.setSize(640, 660);
		frame.setVisible(true);
	}

	public String getAppletInfo()
	{
		// Get applet information
		String stringT = "Name: UserMaintenance\r\n";
		stringT += "Author: Pat Sample\r\n";
		stringT += "Created with Microsoft Visual J++ Version 1.0";
		return stringT;
	}

	public String[][] getParameterInfo()
	{
		String pinfo[][] =
			{
        	{ PARAM_stringCurrUser, "String", "Parameter description"  },
            { PARAM_stringPostUser, "String", "Parameter description"  },
            { PARAM_stringServerType, "String", "Parameter description"  } };
		return pinfo;
	}

	/**
	 * Builds the whole form once. Order matters: default-table names, parameters and mode flags
	 * first, then the group lists before the user record so the record's group can be selected by
	 * name, then layout, password rules and queues; rows below the payment section move with the
	 * offset i.
	 */
	public void init()
	{
		super.init();
		int i, k;
		setDefaultName();
		// The enclosing frame owns the message dialog and is handed to the copy helper;
		// getParentFrame returns null when no frame encloses the applet.
		frameParent = getParentFrame(this);
		myTk = Toolkit.getDefaultToolkit();
		screenSize = myTk.getScreenSize();
		String tmp;
		// The background parameter is a colour string for stringToColor; FFFFFF is used when it is
		// absent.
		tmp = getParameter("background");
		if (tmp != null)
			setBackground(stringToColor(tmp));
		else
			setBackground(stringToColor("FFFFFF"));
		// With no layout manager every component appears only where addObject places it, so each
		// row's coordinates below must be kept consistent by hand.
		setLayout(null);

		if (m_fStandAlone == false)
		{
			GetParameters(null);
		}

		// The user name "999xxx" marks an insert of a new user and "999yyy" an insert of a new
		// group; any other value is an existing account to edit.
		m_bInsertMode = m_stringCurrUser.equals("999xxx");

		if (m_bInsertMode)
		{
			m_bPassword = true;
			m_bInsertMessage = false;
		}

		m_bGroupMode = m_stringGroupId.equals("group");
		m_bServerType = m_stringServerType.equals("Oracle") ? false : true;

		if (m_stringCurrUser.equals("999yyy"))
		{
			m_bInsertMode = true;
			m_bGroupMode = true;
		}

		if (m_bGroupMode == false)
			m_stringMode = "User";
		else
			m_stringMode = "Group";

		// Only user mode creates these labels, text fields and choices; the layout code below
		// refers to them by index.
		if (m_bGroupMode == false)
		// normal user maintenance mode
		{
			m_labels[0] = new Label("Name:");
			m_labels[1] = new Label("Password:");
			m_labels[3] = new Label("User Group:");
			m_labels[4] = new Label("Gift Trans #:");
			m_labels[5] = new Label("Dues Trans #:");
			m_labels[6]= new Label("Constituent Id #:");
			m_labels[7] = new Label("Confirm Password:");
			m_labels[8] = new Label("Database Group:");
			m_labels[9] = new Label("Comment:");
			m_labels[10] = new Label("Regular");
			m_labels[11] = new Label("Regular + Easy Ask");
			m_labels[12] = new Label("Executive");
			m_labels[13] = new Label();
			m_labels[17] = new Label("To transfer ownership, choose a user(here) and click Delete.");
			m_labels[18] = new Label("Password at next login");
			m_labels[19] = new Label("Sage Payment Solutions Processing:");
			m_labels[20] = new Label("Grant Access to these Sage Payment Processing Tools:");
			m_labels[21] = new Label("Default Queue:");
			m_labels[22] = new Label("Default Printer:");
			m_labels[23] = new Label("QlikView Settings:");
			m_labels[24] = new Label("Administrator Settings:");
			m_labels[25] = new Label("Wealth Engine Setting:");
			m_labels[26] = new Label("Client ID:");
			if (m_bInsertMode)
				m_labels[13].setText("Insert a New " + m_stringMode + " into " + m_stringServerType + " and the databases.");
			else
				m_labels[13].setText("Modify or Delete " + m_stringMode + ": " + m_stringCurrUser + "                                   ");
			m_labels[15] = new Label("");
			m_labels[27] = new Label("QlikView Group:");
			m_labels[28] = new Label("Serialized Tax Receipting Settings:");

			m_texts[0] = new TextField(20);
			m_texts[1] = new TextField(5);
			m_texts[2] = new TextField(1);
			m_texts[3] = new TextField(10);
			m_texts[4] = new TextField(10);
			m_texts[5] = new TextField(200);
			m_texts[6] = new TextField(10);
			m_texts[7] = new TextField(5);
			m_texts[8] = new TextField(200);

			m_choices[0] = new Choice();
			m_choices[1] = new Choice();
			m_choices[2] = new Choice();
			m_choices[3] = new Choice();
			m_choices[4] = new Choice();
		}

		m_labels[12] = new Label(" ");
		if (m_bInsertMode)
		{
			m_buttons[0] = new Button("Insert");
			m_buttons[0].setVisible(true);
		} else
			m_buttons[0] = new Button("Update");

		// Delete, Copy and Password exist only when editing, so any code touching slots 1, 7 or 8
		// of m_buttons must not run for inserts.
		if (m_bInsertMode == false)
		{
			m_buttons[1] = new Button("Delete");
			m_buttons[7] = new Button("Copy");
			m_buttons[8] = new Button("Password");
		}

		m_buttons[2] = new Button("Cancel");

		if (m_bGroupMode == false)
		{
			// Groups load before the record because GetUserRecord selects the record's group by
			// name in these lists; a new user starts with both transaction numbers at 1.
			GetGroups();
			if (m_bInsertMode == true)
			{
				m_texts[3].setText("1");
				m_texts[4].setText("1");
			}
		}

		// An existing account is loaded and its name and password fields are locked; the Password
		// button unlocks the password pair later.
		if (m_stringCurrUser.charAt(0) > 32 && m_bInsertMode == false)
		{
			GetUserRecord(false);
			m_texts[0].setEditable(false);
			m_texts[0].setText(m_stringCurrUser);
			m_texts[1].setEditable(false);
			m_texts[7].setEditable(false);
		}

		// Editing lists the other users as ownership transfer targets; inserting instead copies
		// the selected group's default flags into the checkboxes.
		if (m_bInsertMode == false)
			docall(0, "");
		else
			SetCheckBoxesFromSelectedGroup();

		addObject(m_labels[13], 4,4,425,14);
		addObject(m_labels[0],4,30,60,14);
		addObject(m_texts[0], 74,28,150,20);
		addObject(m_labels[6],249,30,90,14);
		addObject(m_texts[6], 370,28,100,20);

		// The ecommerce account keeps its constituent ID; the same name also disables must-change
		// below and, further down, Delete, Copy and Password.
		if(!m_bInsertMode && m_texts[0].getText().equals("ecommerce")){
		        m_labels[6].setEnabled(false);
		        m_texts[6].setEditable(false);
		        m_texts[6].setEnabled(false);
		}

		addObject(m_texts[1],124,58,100,20);
		addObject(m_labels[7],249,60,110,14);
		m_labels[7].setText("Confirm Password:");
		addObject(m_texts[7],370,58,100,20);

		addObject(m_checkMustChange,490,52,125,20);
		addObject(m_labels[18],490,70,125,14);
		m_labels[18].setText("Password at next login");


		// The sa and millora accounts get a wide notice in place of the password controls, which
		// stay hidden until the first Copy press restores them.
		if(m_texts[0].getText().equalsIgnoreCase("sa") || m_texts[0].getText().equalsIgnoreCase("millora"))
		{
			addObject(m_labels[1],4,60,610,14);
			m_labels[1].setText("The Password for User: " + m_texts[0].getText() + " may not be modified from within Sage Millennium.");
			m_texts[1].setVisible(false);
			m_labels[7].setVisible(false);
			m_texts[7].setVisible(false);
			m_checkMustChange.setVisible(false);
			m_labels[18].setVisible(false);

		} else {
			addObject(m_labels[1],4,60,60,14);
			m_labels[1].setText("Password:");

			if(!m_bInsertMode && m_texts[0].getText().equals("ecommerce")){
			        m_checkMustChange.setEnabled(false);
			        m_labels[18].setEnabled(false);
			}
		}

		addObject(m_labels[3],4,90,100,14);
		addObject(m_texts[2],124,88,30,20);
		addObject(m_labels[8],249,90,100,14);
		addObject(m_choices[0],370,88,224,20);
		addObject(m_labels[4],4,120,90,14);
		addObject(m_texts[3],124,118,100,20);
		addObject(m_labels[5],249,120,90,14);
		addObject(m_texts[4],370,118,100,20);
		addObject(m_labels[19],4,150,205,14);
		addObject(m_checkRealTime,124,165,80,20);
		addObject(m_checkVaultOnly,249,165,130,20);
		addObject(m_checkPaymentNone,404,165,110,20);
		addObject(m_labels[20],4,190,350,14);
		addObject(m_checkPledgeProcessing,124,205,130,20);
		addObject(m_checkVirtualTerminal,404,205,130,20);
		addObject(m_labels[23],4,230,350,14);
		addObject(m_checkQlikViewUser,124,245,118,20);
		addObject(m_labels[27],249,245,100,14);
		addObject(m_choices[4],370,245,224,20);
		addObject(m_labels[24],4,270,350,14);
		addObject(m_checkSystemAdmin,124,285,240,20);
		addObject(m_checkReportAdmin,404,285,150,20);
		addObject(m_labels[25],4,310,350,14);

		// first line is a flag, the following lines are the WealthEngine client IDs
		docall( 9, "" );
		String clientIds[] = m_csResults.split( "\\r\\n" );
		if (m_csResults.length() == 0 || Integer.parseInt(clientIds[0]) != 1)
		{
			addObject(m_checkWealthEngineSearch,124,325,140,20);
			addObject(m_checkWealthEngineImport,124,350,140,20);
		}
		else
		{
			addObject(m_labels[26],124,325,60,14);
			addObject(m_choiceClientId,190,325,175,20);
			addObject(m_checkWealthEngineSearch,404,325,140,20);
			addObject(m_checkWealthEngineImport,404,350,140,20);

			m_choiceClientId.addItem("(none)");

			for ( k = 1; k < clientIds.length; k++ ) {
			    	m_choiceClientId.addItem( clientIds[k] );
			}

			docall( 11, "" );
			if (m_csResults.length() > 0 && m_csResults.charAt(0) != '*') {
				m_choiceClientId.select( m_csResults );
			}
		}

		// Vertical offset for the rows below. Without the receipting block the queue row sits at
		// 265 + 115 = 380; with it i grows by 95 and the row moves to 475.
		i = 115;

		docall( 13, "" );
		// Receipting settings are read with no line separator, so only the first character of the
		// reply decides whether the block appears.
		if (m_csResults.length() > 0 && m_csResults.charAt(0) == '1') {
			addObject(m_labels[28],4,265+i,350,14);
			addObject(m_checkSerializedReceiptingProcess,124,280+i,200,20);
			addObject(m_checkSerializedReceiptingAddManual,124,305+i,200,20);
			addObject(m_checkSerializedReceiptingVoidSingle,124,330+i,200,20);
			i += 95;
		}

		addObject(m_labels[21],4,265+i,100,14);
		addObject(m_choiceQueues,125,265+i,175,23);

		addObject(m_labels[22],309,265+i,90,14);
		addObject(m_choicePrinters,404,265+i,190,23);

		addObject(m_labels[9], 4,297+i,60,14);
		addObject(m_texts[5], 125,295+i,469,20);

		addObject(m_labels[15], 4,325+i,600,14);
		addObject(m_texts[8], 4,345+i,572,20);
		// Kept hidden; it only stores the text that show_message writes.
		m_texts[8].setVisible(false);

		addObject(m_labels[17], 4,371+i,355,14);
		m_labels[17].setVisible(false);
		addObject(m_choices[1], 404,370+i,190,20);
		m_choices[1].setVisible(false);

		// Buttons sit 42 pixels above the offset rows: with i = 115 the row is at 399 + 73 = 472.
		i -= 42;
		if (m_bInsertMode == false)
		{
			addObject(m_buttons[0],189,  399+i,65,24);
		    addObject(m_buttons[1],259,  399+i,65,24);
		    addObject(m_buttons[7],329,  399+i,65,24);
		    addObject(m_buttons[8],119,  399+i,65,24);
		    if(m_texts[0].getText().equals("ecommerce")){
				m_buttons[1].setEnabled(false);
				m_buttons[7].setEnabled(false);
				m_buttons[8].setEnabled(false);
			}
		}
		else
			addObject(m_buttons[0], 329, 399+i,65,24);

		addObject(m_buttons[2], 399,399+i,65,24);
		m_texts[1].setEchoChar('*');
		m_texts[7].setEchoChar('*');

		if (m_bInsertMode)
		{
			m_texts[0].requestFocus();
			m_nTab = 1;
		}
		else
		{
			m_texts[6].requestFocus();
			m_nTab = 3;
		}

		    try
			{
			userd = new UserDialog(frameParent, this);
			}
			catch (Exception e)
			{}

		// Password rules must be loaded before any submit, because RetrieveUserDataFromApplet
		// reads m_nMinPasswordLength and the other counts.
		docall(3,"");

		// Queues are read after the group list because an insert takes its default queue and
		// printer from the report options stored under the selected group's name.
		ReadQueues();
		copyUsers.setStandAlone(false);
		copyUsers.setParentFrame(frameParent);
		copyUsers.SetCodebase(getCodeBase().toString());
		copyUsers.SetLogin(m_stringPostUser);
		// The started thread's run method is empty, so starting it changes nothing else in the
		// form.
		m_UserMaint = new Thread(this);
		m_UserMaint.start();

		// The sa and MILLORA accounts always keep system administrator. When the signed-in user is
		// that same account, Delete and Password are also disabled; the early return skips the
		// ecommerce notice, which cannot apply to these names.
		if(m_stringCurrUser.trim().compareTo("sa") == 0  || m_stringCurrUser.trim().compareTo("MILLORA") == 0)
		{
		        m_checkSystemAdmin.setEnabled(false);
		        m_checkSystemAdmin.setState(true);

		        m_buttons[8].setEnabled(false);

		        try {
				    if (m_stringCurrUser.compareToIgnoreCase(m_stringPostUser)!= 0)
					   return;

					do_dialog("User Edit Error", "User: " + m_stringCurrUser + " may not delete his or her record or change his or her password.  These buttons have been disabled.");
					m_buttons[1].setEnabled(false);
					m_buttons[8].setEnabled(false);
					m_checkSystemAdmin.setEnabled(false);
					m_checkSystemAdmin.setState(true);
					return;
				} catch (Exception e)
			 	{
					return;
 		 		}
        }

		if(!m_bInsertMode && m_texts[0].getText().equals("ecommerce"))
		    do_dialog("User Edit Message", "For User: ecommerce. The Constituent Id# cannot be changed."
		                                    + " The 'Change Password on next login' flag cannot be set. These options are disabled."
		                                    + " The password can not be changed, the User can not be copied, and the User can not be deleted."
		                                    + " These buttons have been disabled.");
		return;
	}

	public void destroy()
	{
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		// paint an outlined box across the full frame
		g.setColor( Color.black );
		Rectangle r = getBounds();
		g.drawRect( r.x+1, r.y+1, r.width-2, r.height-2 );
	}

	public void start()
	{
	}

	public void stop()
	{
	}

	public void run()
	{
	}

	/**
	 * Rebuilds the queue list from report_servers rows of type Q, then loads printers and picks
	 * the stored defaults. Each reply row is the value, a tab and CR LF: for Q1 tab CR LF Q2 tab
	 * CR LF the first CR is at 3 and 0 to 2 gives Q1, then the scan resumes at 5 and gives Q2. It
	 * stops when no CR remains or a CR sits at the resume point, an empty row.
	 */
	private void ReadQueues()
	{
		String database = "millreports..";
		String stringSQL = "select server_desc from ";
		int iLastTab = 0, i = 0, j = 1;
		m_choiceQueues.removeAll();
		m_choiceQueues.addItem("(none)");
		if (m_bServerType == true)
			stringSQL += database;

		docall(8, stringSQL + "report_servers where server_type = 'Q' order by report_server");
		while (true)
		{
			if ((i = m_csResults.indexOf("\r", iLastTab)) <= -1)
				break;
			if (i <= iLastTab)
				break;
			m_choiceQueues.addItem(m_csResults.substring(iLastTab, iLastTab + ((i - 1) - iLastTab)));
			// Each added queue is selected in turn, so the last one stays selected until
			// GetDefaultQueue picks the stored one.
			m_choiceQueues.select(j++);
			iLastTab = i + 2;
		}

		m_choiceQueues.setVisible(true);
		if (m_choiceQueues.getItemCount() >= 1)
		{
			// Item 0 is always "(none)" here, so printers first load for that name and
			// GetDefaultQueue reloads them for the matched queue. Inserts look up defaults stored
			// under the selected group's name; edits pass "" so the current user is used.
			ReadPrinters(m_choiceQueues.getItem(0));
			GetDefaultQueue(m_bInsertMode ? m_choices[0].getSelectedItem().trim() : "");
		}
	}

	/**
	 * Same row parsing as ReadQueues, against report_printers for the given queue name; the list
	 * always ends with "(none)" selected.
	 */
	private void ReadPrinters(String stringQname)
	{
		String database = "millreports..";
		String stringSQL = "select printer_desc from ";
		int iLastTab = 0, i = 0, j = 1;

		m_choicePrinters.removeAll();
		m_choicePrinters.addItem("(none)");

		if (m_bServerType == true)
			stringSQL += database;
		docall(8, stringSQL + "report_printers where queue_desc = '" + stringQname + "' order by printer_name");

		while (true)
		{
			if ((i = m_csResults.indexOf("\r", iLastTab)) <= -1)
				break;
			if (i <= iLastTab)
				break;

			m_choicePrinters.addItem(m_csResults.substring(iLastTab, iLastTab + ((i - 1) - iLastTab)));
			m_choicePrinters.select(j++);
			iLastTab = i + 2;
		}

		m_choicePrinters.select(0);
	}

	/**
	 * Selects the queue and printer stored in report_options for the given name, or for
	 * m_stringCurrUser when the name is empty. Returns false only when the query fails; with no
	 * stored row both lists end on "(none)".
	 */
	public boolean GetDefaultQueue( String stringUsername )
	{
		String database = "millreports..";
		String stringSQL = "select default_queue, default_printer from ";
		String stringQ = "";
		String stringP = "";
		String tempString = "";
		int i = 0;
		int bQuit;

		bQuit = 0;
		if (m_bServerType == true)
			stringSQL += database;

		if ( stringUsername.length() > 0 )
			tempString = stringUsername;
		else tempString = m_stringCurrUser;

		if ( docall(8, stringSQL + "report_options where upper(userid) = upper('" + ReplaceBlanks(tempString, true) + "')" ) == false)
			return false;

		// The queue is the text before the first tab and the printer is the rest with every
		// character below 32 dropped, so Q1 tab P1 tab CR LF gives Q1 and P1.
		if ((i = m_csResults.indexOf("\t")) > -1)
		{
			stringQ = m_csResults.substring(0, i);
			i++;
			for (; i < m_csResults.length(); i++)
			{
				if (m_csResults.charAt(i) >= 32)
					stringP += m_csResults.charAt(i);
			}
		}

		stringQ.trim();
		if (stringQ.length() == 0)
			stringQ = "(none)";
		stringP.trim();
		if (stringP.length() == 0)
			stringP = "(none)";

		// bQuit stops the loop at the first equal trimmed item but i is still incremented once
		// more, hence the i - 1 below.
		for (i = 0, bQuit = 0; bQuit == 0 && i < m_choiceQueues.getItemCount(); i++)
		{
			if (m_choiceQueues.getItem(i).trim().equals(stringQ))
			{
				if (stringQ.length() == m_choiceQueues.getItem(i).trim().length())
					bQuit = 1;
			}
		}

		if (bQuit == 1)
		{
			m_choiceQueues.select(i - 1);
			// Printers are reloaded for the chosen queue before the printer search, so that search
			// runs against this queue's list.
			ReadPrinters( m_choiceQueues.getItem(i - 1) );
		}

		for (i = 0, bQuit = 0; bQuit == 0 && i < m_choicePrinters.getItemCount(); i++)
		{
			if (m_choicePrinters.getItem(i).trim().equals(stringP))
			{
				if (stringP.length() == m_choicePrinters.getItem(i).trim().length())
					bQuit = 1;
			}
		}

		if (bQuit == 1)
			m_choicePrinters.select(i - 1);
		return true;
	}

	private void DebugPrint( String s )
	{
		System.out.println( "======" + s );
	}

	/**
	 * Fetches the first line of the stored user record. With bCheck true it only reports whether a
	 * line came back; otherwise a line not starting with '*' is split into fields that fill the
	 * form. Any URL, connection or read failure shows a status message and returns false.
	 */
	private boolean GetUserRecord(boolean bCheck)
	{
	    String cb = getCodeBase().toString();
	    String checkString = "";
	    String urlStr = cb + "../../scripts/mill/millsys.dll?GetUser?guLogin=" + m_stringPostUser + "&guUser=" + m_stringCurrUser + "&guMode=read&guRecord=";
		int findnd = 0, i = 0, fldnum = 0, strtpos = 0, j=0;
		boolean bNameValue = false;
		m_stringURL = urlStr;
		URL u;
		BufferedReader reader;
		URLConnection uc;
		try
		{
			u = new URL(urlStr);
		}
		catch (MalformedURLException m)
		{
			show_message("URL error: " + m);
			return false;
	    }
		try
		{
			uc = u.openConnection();
		}
		catch (IOException fe)
		{
			show_message("Connection Error: " + fe);
			return false;
		}
		uc.setUseCaches(false);

		try
		{
			reader = new BufferedReader(new InputStreamReader(uc.getInputStream()));
		}
		catch (IOException me)
		{
		    show_message("Stream Error: " + me);
			return false;
		}
		try
		{
			checkString = reader.readLine();
		}
		catch (IOException eio)
		{
			show_message("readline Error: " + eio);
			return false;
		}
		if (bCheck == false)
		{
			// A leading '*' marks a server error; the form then keeps its defaults while the
			// method still returns true.
			if (checkString.charAt(0) != '*')
			{
				m_stringUserRowtoCopy = "";
				i = checkString.length();
				// j2 + 2 skips the '>' and the one character after it.
				for (int j2 = 0; j2 < i && findnd == 0; j2++)
				{
					if (checkString.charAt(j2) == '>' && j2 + 1 < i)
					{
						m_stringUserRowtoCopy = checkString.substring(j2 + 2);
						findnd = 1;
					}
				}
				i = 0;
				m_stringUserRowtoCopy.trim();
				findnd = 0;
				fldnum = 0;
				strtpos = 0;
				// fields are separated by '<' and '>'
				for (int j3 = 0; j3 < 999 && findnd == 0; j3++)
				{
					if (checkString.charAt(j3) == '\r')
						j3 = 999;
					else
					if (checkString.charAt(j3) == '<' || checkString.charAt(j3) == '>')
					{
						String stringTemp = checkString.substring(strtpos, j3);
						strtpos = j3 + 1;
						// Field numbers count delimiters from the start: 0 the name, 2 the
						// constituent ID, 4 the one-letter user group, 5 the database group name,
						// 6 and 7 the Gift and Dues numbers, 8 the comment; 1, 3, 9 and 13 are
						// skipped and any number past 16 ends the scan. For BOB<x<0000000042<...
						// field 0 is BOB and field 2 is 0000000042.
						switch (fldnum)
						{
							case 0:
								m_texts[0].setText(stringTemp);
								break;

							case 1:
							case 3:
							case 9:
							case 13:
								break;

							case 2:
								if (m_bGroupMode == false)
									m_texts[6].setText(stringTemp);
								break;

							case 4:
								if (m_bGroupMode == false)
									m_texts[2].setText(stringTemp);
								break;

							case 5:
								if (m_bGroupMode == false)
								{
									stringTemp.trim();
									int iCount = m_choices[0].getItemCount();
									for (j = 0; j < iCount; j++)
										if (stringTemp.compareTo(m_choices[0].getItem(j).trim()) == 0)
										{
											m_choices[0].select(j);
											j = iCount + 1;
										}

								}
								break;

							case 6:
								if (m_bGroupMode == false)
									m_texts[3].setText(stringTemp);
								break;

							case 7:
								if (m_bGroupMode == false)
									m_texts[4].setText(stringTemp);
								break;

							case 8:
								if (m_bGroupMode == false)
									m_texts[5].setText(stringTemp);
								break;

							case 10:
								if (m_bGroupMode == false && stringTemp.length() > 0 && stringTemp.charAt(0) == 'Y')
									m_checkMustChange.setState(true);
								break;

							case 11:
								if (m_bGroupMode == false)
								{
									// Flag string by position: 0 real-time, 1 vault only, 2 none,
									// 3 not read, 4 pledge, 5 virtual terminal, 6 report admin, 7
									// system admin, and an optional digit at 8 whose bit 1 is
									// import and bit 2 search. Strings of eight characters or
									// fewer leave every box as it was. For 10001101 real-time,
									// pledge, virtual terminal and system admin are ticked.
									if(stringTemp.length() > 7){
										m_checkRealTime.setState(false);
										m_checkVaultOnly.setState(false);
										m_checkPaymentNone.setState(false);
										m_checkPledgeProcessing.setState(false);
										m_checkVirtualTerminal.setState(false);
										m_checkReportAdmin.setState(false);
										m_checkSystemAdmin.setState(false);
										m_checkWealthEngineImport.setState(false);
										m_checkWealthEngineSearch.setState(false);
										if (stringTemp.charAt(0) == '1')
											m_checkRealTime.setState(true);

										if (stringTemp.charAt(1) == '1')
											m_checkVaultOnly.setState(true);

										if (stringTemp.charAt(2) == '1')
											m_checkPaymentNone.setState(true);

										if (stringTemp.charAt(4) == '1')
											m_checkPledgeProcessing.setState(true);

										if (stringTemp.charAt(5) == '1')
											m_checkVirtualTerminal.setState(true);

										if (stringTemp.charAt(6) == '1')
											m_checkReportAdmin.setState(true);

										if (stringTemp.charAt(7) == '1')
											m_checkSystemAdmin.setState(true);

										if(stringTemp.length() > 8){
											m_checkWealthEngineImport.setState((Integer.parseInt(stringTemp.substring(8, 9)) & 1) == 1);
											m_checkWealthEngineSearch.setState((Integer.parseInt(stringTemp.substring(8, 9)) & 2) == 2);
										}
									}

									m_bSysAdmin = m_checkSystemAdmin.getState();
								}
								break;

							case 12:
								if(m_bGroupMode == false && stringTemp.length() > 0 && stringTemp.charAt(0) == '1')
									m_checkQlikViewUser.setState(true);
								break;

							case 14:
								if(m_bGroupMode == false && stringTemp.length() > 0){
									// One digit of bit flags: 3 ticks both import (1) and search
									// (2), 2 ticks only search; it overrides any digit read from
									// field 11.
									m_checkWealthEngineImport.setState((Integer.parseInt(stringTemp.substring(0, 1)) & 1) == 1);
									m_checkWealthEngineSearch.setState((Integer.parseInt(stringTemp.substring(0, 1)) & 2) == 2);
								}
								break;

							case 15:
								if (m_bGroupMode == false)
								{
									stringTemp.trim();
									int iCount = m_choices[4].getItemCount();
									for (j = 0; j < iCount; j++)
										if (stringTemp.compareTo(m_choices[4].getItem(j).trim()) == 0)
										{
											m_choices[4].select(j);
											j = iCount + 1;
										}
								}
								break;

							case 16:
								if(m_bGroupMode == false && stringTemp.length() > 0){
									// Bits 1, 2 and 4 map to the three receipting boxes, so 5
									// ticks issue and void single but not add manual.
									bNameValue = (Integer.parseInt(stringTemp.substring(0, 1)) & 1) == 1;
									m_checkSerializedReceiptingProcess.setState(bNameValue);
									bNameValue = (Integer.parseInt(stringTemp.substring(0, 1)) & 2) == 2;
									m_checkSerializedReceiptingAddManual.setState(bNameValue);
									bNameValue = (Integer.parseInt(stringTemp.substring(0, 1)) & 4) == 4;
									m_checkSerializedReceiptingVoidSingle.setState(bNameValue);
								}
								break;

							default:
								j3 = 999;
								break;
						}
						fldnum++;
					}
				}
			}
			return true;
		}

		if (checkString != null)
			return true;

		return false;
	}

	/**
	 * Stores the first line of the user view reply in m_stringUserview; every failure returns
	 * false without a message.
	 */
	private boolean GetUserViewRecord()
	{
		String cb = getCodeBase().toString();
		String urlStr = cb + "../../scripts/mill/millsys.dll?GetView?gvLogin=" + m_stringPostUser + "&gvUser=" + m_stringCurrUser;
		URL u;
		BufferedReader reader;
		URLConnection uc;
		try
		{
			u = new URL(urlStr);
		}
		catch (MalformedURLException m)
		{
			return false;
		}
		try
		{
			uc = u.openConnection();
		}
		catch (IOException fe)
		{
			return false;
		}
		try
		{
			reader = new BufferedReader(new InputStreamReader(u.openStream()));
		}
		catch (IOException me)
		{
			return false;
		}
		try
		{
			m_stringUserview = reader.readLine();
		}
		catch (IOException eio)
		{
			return false;
		}
		return true;
	}

	/**
	 * Fills the group lists from reply lines of the form name--flags. The name goes to choices 0
	 * and 4, the character after -- to choice 2 and the rest to choice 3, keeping 2 and 3
	 * index-aligned with 0. Lines without -- are skipped; the method returns true at end of
	 * stream.
	 */
	private boolean GetGroups()
	{
	    String cb = getCodeBase().toString();
		int i = 0;
		String temp = "";
	    String urlStr = cb + "../../scripts/mill/millsys.dll?GetDBGroups?gdbLogin=" + m_stringPostUser + "&gdbUser=databasegroups";
		URL u;
		BufferedReader reader;
		URLConnection uc;

		try
		{
			u = new URL(urlStr);
		}
		catch (MalformedURLException m)
		{
			show_message("URL Error: " + m);
			return false;
		}

		try
		{
			uc = u.openConnection();
		}
		catch (IOException fe)
		{
			show_message("Connection Error: " + fe);
			return false;
		}

		uc.setUseCaches(false);

		try
		{
			reader = new BufferedReader(new InputStreamReader(uc.getInputStream()));
		}
		catch (IOException me)
		{
			show_message("Stream Error: " + me);
			return false;
		}

		m_choices[4].addItem("(none)");
		while (true)
		{
			try
			{
				temp = reader.readLine();
			}
			catch (IOException eio)
			{
				show_message("readline Error: " + eio);
				return false;
			}
			if (temp != null)
			{
				if ((i = temp.indexOf("--")) > -1)
				{
					m_choices[0].addItem(temp.substring(0, i));
					m_choices[4].addItem(temp.substring(0, i));
					// Both parts need more than one character after --: Sales--1110011 gives 1 and
					// 110011, while Sales--1 gives the defaults 0 and 000000.
					if ((i + 3) < temp.length())
						m_choices[2].addItem(temp.substring(i + 2, i + 3));
					else
						m_choices[2].addItem("0");
					if ((i + 3) < temp.length())
						m_choices[3].addItem(temp.substring(i + 3));
					else
						m_choices[3].addItem("000000");
				}
			}
			if (temp == null)
				return true;
		}
	}

	/**
	 * Sends the current m_stringUserFields to the cache update script and reads the reply to its
	 * end without using it; true means the whole reply was read.
	 */
	private boolean UpdateUserCache()
	{
	    String cb = getCodeBase().toString();
		String temp = "";
	    String urlStr = cb + "../../scripts/mill/millsys.dll?UpdateUserCache?uuLogin=" + m_stringPostUser + "&uuUser=" + m_stringUserFields;
		URL u;
		BufferedReader reader;
		URLConnection uc;

		try
		{
			u = new URL(urlStr);
		}
		catch (MalformedURLException m)
		{
			show_message("URL Error: " + m);
			return false;
		}

		try
		{
			uc = u.openConnection();
		}
		catch (IOException fe)
		{
			show_message("Connection Error: " + fe);
			return false;
		}

		try
		{
			reader = new BufferedReader(new InputStreamReader(u.openStream()));
		}
		catch (IOException me)
		{
			show_message("Stream Error: " + me);
			return false;
		}

		while (true)
		{
			try
			{
				temp = reader.readLine();
			}
			catch (IOException eio)
			{
				show_message("readline Error: " + eio);
				return false;
			}

			if (temp == null)
				return true;
		}
	}

	/**
	 * Escapes m_stringUserFields in place before it goes into a URL: space to ~, % to }, & to |
	 * and ' to ^. For a b&c'd the result is a~b|c^d. ModifyUserRecord calls it once per submit,
	 * just before building the URL.
	 */
	private void FillBlanks()
	{
		int j;
		String stringOut = "";
		j = m_stringUserFields.length();
		for ( int i2 = 0; i2 < j; i2++ )
	    		{
		    	if (m_stringUserFields.charAt(i2) == ' ')
		    		stringOut += '~';
		    	else
		   		if (m_stringUserFields.charAt(i2) == '%')
		    		stringOut += '}';
				else
				if(m_stringUserFields.charAt(i2) == '&')
					stringOut += '|';
				else
				if(m_stringUserFields.charAt(i2) == '\'')
					stringOut += '^';
		    	else
		    		stringOut += m_stringUserFields.charAt(i2);
	    		}

		m_stringUserFields = stringOut;
	}

	/**
	 * Returns a copy with space to ~, & to | and # to ^; with doQuotes a single quote is doubled,
	 * as SQL string literals need. Values are passed with doQuotes true and docall then runs the
	 * whole statement through again with false, so O'Neil Co becomes O''Neil~Co.
	 */
	public String ReplaceBlanks(String stringFieldName, boolean doQuotes)
	{
	    int i;
		String stringOut = "";
		i = stringFieldName.length();
		for ( int i2 = 0; i2 < i; i2++ )
	    {
		    	if (stringFieldName.charAt(i2) == ' ')
		    		stringOut += "~";
		    	else
				if(stringFieldName.charAt(i2) == '&')
					stringOut += "|";
				else
				if(stringFieldName.charAt(i2) == '#')
					stringOut += "^";
				else
				if (doQuotes && stringFieldName.charAt(i2) == '\'')
					stringOut += "''";
		    	else
				stringOut += stringFieldName.charAt(i2);
	    	}
		return stringOut;
	}

	/**
	 * Doubles each ^ and returns the input unchanged when there is none; a^b becomes a^^b.
	 */
	private String ReplaceQuotes( String stringFieldName )
	{
		int i, j;
		String stringOut = "";
		i = 0;
		j = stringFieldName.length();
		if (stringFieldName.indexOf('^') == -1)
			return stringFieldName;
		for (; i < j; i++)
		{
			char c;
			stringOut += (c = stringFieldName.charAt(i));
		if (c == '^')
			stringOut += c;
	    }

		return stringOut;
	}

	/**
	 * Splits tab-ended fields into the four history slots in order; text after the last tab is
	 * ignored, fields past the fourth are dropped, and slots without a field keep their earlier
	 * value.
	 */
	private void GetPasswordHistory(String stringTemp)
	{
		int i = 0, j = 0, iLastPos = 0;
		while ((j = stringTemp.indexOf("\t", iLastPos)) > -1)
		{
			switch (i)
			{
				case 0:
					m_csPass1 = stringTemp.substring(iLastPos, j);
					break;

				case 1:
					m_csPass2 = stringTemp.substring(iLastPos, j);
					break;

				case 2:
					m_csPass3 = stringTemp.substring(iLastPos, j);
					break;

				case 3:
					m_csPass4 = stringTemp.substring(iLastPos, j);
					break;
			}
			iLastPos = j + 1;
			i++;
		}
	}

	/**
	 * Reads up to five '<'-ended integers into minimum length, letters, digits, upper case and
	 * special characters, then builds m_sPasswordMsg; a non-numeric field throws
	 * NumberFormatException. With 8, 2, 1, 0, 0 the message reads: The Password must be at least 8
	 * character(s) long and contain at least 2 letter(s) and at least 1 number(s). When every
	 * count is zero the message stays as it was.
	 */
	private void GetPasswordRules( String stringTemp )
	{
		int i = 0, j = 0, iLastPos = 0;
		String temp = "";
		while ((j = stringTemp.indexOf("<", iLastPos)) > -1)
		{
			temp = stringTemp.substring(iLastPos, j);
			switch (i)
			{
				case 0:
					m_nMinPasswordLength = Integer.parseInt(temp);
					break;

				case 1:
					m_nCharacterCount = Integer.parseInt(temp);
					break;

				case 2:
					m_nDigitCount = Integer.parseInt(temp);
					break;

				case 3:
					m_nUpperCaseCount = Integer.parseInt(temp);
					break;

				case 4:
					m_nSpecialCharCount = Integer.parseInt(temp);
					break;
			}
			iLastPos = j + 1;
			i++;
		}

		if ( m_nMinPasswordLength +
			 m_nCharacterCount +
			 m_nDigitCount +
			 m_nUpperCaseCount +
			 m_nSpecialCharCount > 0 ) {
			m_sPasswordMsg = "The Password must ";

			if ( m_nMinPasswordLength > 0 ) {
			    	m_sPasswordMsg += "be at least " + m_nMinPasswordLength + " character(s) long";
			    	if ( m_nCharacterCount > 0 || m_nDigitCount > 0 ) {
			    	m_sPasswordMsg += " and contain at least ";
			    	if ( m_nCharacterCount > 0 ) {
						m_sPasswordMsg += m_nCharacterCount + " letter(s)";
						if ( m_nDigitCount > 0) m_sPasswordMsg += " and at least ";
					}

					if ( m_nDigitCount > 0 )
						m_sPasswordMsg += m_nDigitCount + " number(s)";
					}

			   	if ( m_nUpperCaseCount > 0 || m_nSpecialCharCount > 0 ) {
					m_sPasswordMsg += " and contain at least ";
					if ( m_nUpperCaseCount > 0 ) {
						m_sPasswordMsg += m_nUpperCaseCount + " upper case letter(s)";
						if ( m_nSpecialCharCount > 0 ) m_sPasswordMsg += " and at least ";
					}

					if ( m_nSpecialCharCount > 0 )
		 				m_sPasswordMsg += m_nSpecialCharCount + " special character(s)";
			    	}
			} else {
		    		m_sPasswordMsg += "contain at least ";
		    		if ( m_nCharacterCount > 0 ) {
						  m_sPasswordMsg += m_nCharacterCount + " letter(s)";
						  if ( m_nDigitCount > 0 ) m_sPasswordMsg += " and at least ";
					 	}

		 		  	if ( m_nDigitCount > 0 ) m_sPasswordMsg += m_nDigitCount + " number(s)";

		        		if ( m_nUpperCaseCount > 0 || m_nSpecialCharCount > 0 ) {
				    		m_sPasswordMsg += " and contain at least ";
				    		if ( m_nUpperCaseCount > 0 ) {
							m_sPasswordMsg += m_nUpperCaseCount + " upper case letter(s)";
							if ( m_nSpecialCharCount > 0) m_sPasswordMsg += " and at least ";
				    		}

			    		if ( m_nSpecialCharCount > 0 ) m_sPasswordMsg += m_nSpecialCharCount + " special character(s)";
			     	}
			}

			m_sPasswordMsg += ".";
		}
	}

	/**
	 * Runs one numbered server request and handles its reply lines. iMode picks the URL: 0
	 * transfer-target users, 1 ownership transfer, 2 password history, 3 password rules, 4 owned
	 * tables, 5 target-owner check, 6 admin role check, 7 and 8 caller SQL, 9 to 11 client ID
	 * requests, 12 constituent ID check, 13 receipting settings. Returns false on URL or I/O
	 * failure or any non-empty line starting with '*'; modes 5, 6 and 7 return on their first
	 * non-empty line, the rest true at end of stream.
	 */
	private boolean docall( int iMode, String stringQ )
	{
		int iLastTab;
		int k = 0;
	    String cb = getCodeBase().toString();
		String temp = "", stringSQL = "", stringXLate = "";
		String urlStr;

	    String urlStr1 = cb + "../../scripts/mill/millsys.dll?";
		switch(iMode)
		{
		case 0:
			urlStr =  urlStr1 + "GenFun?gfLogin=" + m_stringPostUser + "&gfArg1=&gfArg2=&gfMode=12";
			break;

		case 1:
			urlStr1 += "TransferOwner?Login=" + m_stringPostUser;
			// Moves object ownership from the Name field's user to the user chosen in the transfer
			// list.
			urlStr =  urlStr1 + "&From=" + m_texts[0].getText() + "&To=" + m_choices[1].getSelectedItem().trim();
			break;

		case 2:
		    	if(m_bServerType == false)
				stringSQL = "select user_password1, user_password2, user_password3, user_password4 from userlist where user_name = '" + m_stringCurrUser.toUpperCase() + "'";
		   	else
				stringSQL = "select user_password1, user_password2, user_password3, user_password4 from userlist where user_name = '" + ReplaceBlanks(m_stringCurrUser, true) + "'";

			// SQL text travels as the ParamString value, so its spaces, & and # are swapped for ~,
			// | and ^ first.
			stringXLate = ReplaceBlanks( stringSQL, false );

			urlStr =  urlStr1 + "CallExecuteStatementTab?User=" + m_stringPostUser + "&Mode=0&ParamString=" + stringXLate;

			break;

		case 3:
			urlStr =  urlStr1 + "GetLogonFields?Mode=0";
			break;

		// Lists tables owned by the Name field's user; on the "Oracle" server type only tables
		// with a LINENUM column are listed.
		case 4:
		    	if(m_bServerType == false)
		    		stringSQL = "select distinct(dba_tables.table_name) from all_tab_columns, dba_tables where dba_tables.owner = '" +
			    		m_texts[0].getText() +
			    		"' and all_tab_columns.owner = dba_tables.owner and dba_tables.table_name not like 'BIN$' and all_tab_columns.column_name = 'LINENUM'";
		    	else
		     		stringSQL = "select s.name from millreports..sysobjects s, millreports..sysusers u where u.name = '" +
					 ReplaceBlanks(m_texts[0].getText(), true) +
					 "' and s.uid = u.uid";

			stringXLate = ReplaceBlanks(stringSQL, false);
			urlStr =  urlStr1 + "CallExecuteStatementTab?User=" + m_stringPostUser + "&Mode=0&ParamString=" + stringXLate;
			break;

		// Asks whether the chosen transfer target owns a table named m_csCurrentTable, which
		// CheckForDuplicateTables sets before each call.
		case 5:
		    	if(m_bServerType == false)
				stringSQL = "select owner from dba_tables where table_name = '" +
							m_csCurrentTable +
							"' and owner <> '" +
							m_texts[0].getText() +
							"' and owner = '" +
							m_choices[1].getSelectedItem().trim() +
							"'";
		   	else
		        	stringSQL = "select u.name from millreports..sysobjects o, millreports..sysusers u where o.name = '" +
					m_csCurrentTable +
					"' and o.uid = u.uid and u.name != '" +
					ReplaceBlanks(m_texts[0].getText(), true) +
					"' and o.xtype = 'U' and u.name = '" +
					m_choices[1].getSelectedItem() +
					"'";

			stringXLate = ReplaceBlanks(stringSQL, false);
			urlStr =  urlStr1 + "CallExecuteStatementTab?User=" + m_stringPostUser + "&Mode=0&ParamString=" + stringXLate;
			break;

		case 6:
			urlStr =  urlStr1 + "CheckMARole";
			break;

		case 7:
		case 8:
			stringXLate = ReplaceBlanks(stringQ, false);
			urlStr =  urlStr1 + "CallExecuteStatementTab?User=" + m_stringPostUser + "&Mode=0&ParamString=" + stringXLate;
			m_csResults = "";
			break;

		case 9:
			urlStr1 = cb + "../../scripts/mill/millmoon.dll?";
			urlStr =  urlStr1 + "GetWealthEngineLoginInfo?User=" + m_stringPostUser;
			m_csResults = "";
			break;

		case 10:
			urlStr1 = cb + "../../scripts/mill/millmoon.dll?";
			urlStr =  urlStr1 + "SetClientId?user=" + m_stringPostUser + "&username=" + m_stringCurrUser + "&clientid=" + stringQ;
			m_csResults = "";
			break;

		case 11:
			urlStr1 = cb + "../../scripts/mill/millmoon.dll?";
			urlStr =  urlStr1 + "GetClientId?user=" + m_stringPostUser + "&username=" + m_stringCurrUser;
			m_csResults = "";
			break;

		case 12:
			urlStr1 = cb + "../../scripts/mill/Windata.dll?";
			urlStr =  urlStr1 + "IdCheck?User=" + m_stringPostUser + "&ID=" + stringQ;
			m_csResults = "";
			break;

		case 13:
			urlStr1 = cb + "../../scripts/mill/millreceipt.dll?";
			urlStr =  urlStr1 + "GetSerializedReceiptingSettings";
			m_csResults = "";
			break;

		default:
			urlStr = urlStr1;
			break;
		}

		// Any space left in the URL, for example inside a user name, is turned into ~ as well.
		m_stringURL = urlStr.replace(' ', '~');
		m_stringURL.trim();
	    URL u;
	    BufferedReader reader;
	    URLConnection uc;

	    try
	    {
			u = new URL(m_stringURL);
	    }
	    catch (MalformedURLException m)
	    {
			show_message("URL Error: " + m);
			System.out.println("docall Error -- URL: " + m);
			return false;
	    }


	    try
	    {
			uc = u.openConnection();
	    }
	    catch (IOException fe)
	    {
			show_message("Connection Error: " + fe);
			System.out.println("docall Error -- openconnection: " + fe);
			return false;
	    }
	    uc.setUseCaches(false);

	    try
	    {
			reader = new BufferedReader(new InputStreamReader(uc.getInputStream()));
			iLastTab = 0;
	    }
	    catch (IOException me)
	    {
			show_message("Stream Error: " + me);
			System.out.println("docall Error -- datainputstream: " + me);
			return false;
	    }

	    try
	    {
	    while (true)
	    {
		try
		{
			     temp = reader.readLine();
		}
		catch (IOException eio)
		{
		    	show_message("readline Error: " + eio);
				System.out.println("docall Error -- readline: " + eio);
			return false;
		}
		     // Empty lines are skipped, except that mode 5 treats one as a no and returns false.
		     if (temp != null && temp.length() > 0)
		     {
				if (temp.charAt(0) == '*')
				{
			    		System.out.println("docall Error -- ODBC error: " + m_stringURL + "--" + temp);
			    		return false;
				}

		   			iLastTab++;
				switch(iMode)
				{
		case 0:
					if (m_texts[0].getText().compareTo(temp.trim()) != 0)
						m_choices[1].addItem (temp);
					break;

		case 1:
					break;
		case 2:
					GetPasswordHistory(temp);
					break;
		case 3:
					GetPasswordRules (temp);
					break;
		case 4:
					m_csOwnedTables += temp + "\r\n";
					break;
		case 5:
					// Mode 5 answers from the first line: a leading '-' gives false, anything else
					// true.
					if (temp.length() > 0 && temp.charAt(0) == '-')
						return false;
		    				else
		        				return true;
		case 6:
					// Mode 6 is true when the first non-empty line does not start with '-'; a
					// reply with no lines also ends in true through the end-of-stream check.
					if (temp.length() > 0 && temp.charAt(0) != '-')
						return true;
				else
					return false;
		case 7:
					// Mode 7 keeps only the digits of the first line, so 1500 tab gives 1500. A
					// line starting with '-' returns true before the reset, leaving m_lMaxTransNum
					// at its previous value.
					if (temp.length() > 0 && temp.charAt(0) != '-')
						try
						{
							m_lMaxTransNum = 0L;
							stringXLate = "";
						for (k = 0; k < temp.length(); k++)
						{
							if (Character.isDigit(temp.charAt(k)))
								stringXLate += temp.charAt(k);
						}

						if (stringXLate.length() > 0)
						{
							m_lMaxTransNum = Long.parseLong(stringXLate);
						}
						return true;
					}
					catch (Exception ce)
					{
						return true;
					}
					return true;
		case 8:
					m_csResults += temp + "\r\n";
					break;
		case 9:
					m_csResults += temp + "\r\n";
					break;
		case 11:
		case 12:
		case 13:
					m_csResults += temp;
					break;
				}
			} else
				if ( iMode == 5)
				 return false;
		     if ( temp == null )
		     {
		    	return true;
		     }
	    	}
	    }
	    finally
	    {
			// Closing in finally covers every return inside the read loop.
			try { reader.close(); } catch (IOException ce) {}
	    }
	}

	/**
	 * Looks for objects owned by the Name field's user before that account becomes a system
	 * administrator. A reply starting with '-' passes; a non-empty list with a transfer target
	 * chosen and shown transfers ownership and passes; a list without one reveals the transfer
	 * choice and returns false, as does an empty reply.
	 */
	private boolean CheckOwnership()
	{
		docall(8, "select s.name from millreports..sysobjects s, millreports..sysusers u where u.uid = s.uid and u.name = '" + ReplaceBlanks(m_texts[0].getText().trim(), true) + "'");
		if (m_csResults.length() > 1 && m_csResults.charAt(0) == '-')
			return true;
		if (m_csResults.length() > 1)
			if (m_choices[1].getSelectedIndex() > -1 && m_choices[1].isVisible())
			{
				docall(1, "");
				return true;
			}
			else
			{
				do_dialog("Criteria Table Ownership", "This user owns criteria tables, and these tables must be transferred to another user before the system administration setting can complete.  To transfer ownership, choose a user from the list below and click Update.");
				m_labels[15].setText("");
				m_labels[17].setText("To transfer ownership, choose a user(here) and click Update.");
				m_labels[17].setVisible(true);
				m_choices[1].setVisible(true);
				m_choices[1].requestFocus();
			}
		return false;
	}

	/**
	 * Validates and serializes the form, sends one request chosen by button and mode, and decodes
	 * the first reply line. iFuncMode 1 sends the drop-from-database call; otherwise the request
	 * is a Delete, insert, password change or plain edit. On success it follows with cache, queue,
	 * client ID and, in copy mode, the copy work; any failure shows a dialog and returns false.
	 */
	private boolean ModifyUserRecord(Object aEvt, int iFuncMode)
	{
		String cb = getCodeBase().toString();
		String action = "", temp = "";
		boolean bUserRecordUpdated = false;
		String urlStr;

		if (RetrieveUserDataFromApplet(aEvt, iFuncMode) == false)
			return false;

			// Only an edit on a non-"Oracle" server that newly ticks system administrator runs the
			// ownership check.
			if (m_bSysAdmin == false)
		{
			if (m_bInsertMode == false && m_checkSystemAdmin.getState() == true)
			{
				if (m_bServerType == true)
				{
					if (CheckOwnership() == false)
						return false;
				}
			}
		}

		if (iFuncMode == 1)
		{
			action = "GenFun";
			m_labels[15].setText("Dropping User From Database. Please Wait.");
		} else{
			// With iFuncMode 0 the Delete button drops the user, an insert (including a copy)
			// makes one, and every other case edits; the password flow replaces this URL below.
			action = aEvt == m_buttons[1] ? "DropUser" : ( m_bInsertMode ? "MakeUser" : "GetUser");
		}

		if (action != null)
			action.trim();
		FillBlanks();

	    urlStr = cb + "../../scripts/mill/millsys.dll?" + action;
		if (iFuncMode == 1)
		{
			urlStr += "?gfLogin=" + m_stringPostUser + "&gfArg1=" + m_stringUserFields + "&gfArg2=&gfMode=1";
		} else
		if(aEvt == m_buttons[1])
		{
			urlStr += "?duLogin=" + m_stringPostUser + "&duUser=" + m_stringUserFields + "&duMode=user";
		} else
		if (m_bInsertMode == true)
		{
			urlStr += "?muLogin=" + m_stringPostUser + "&muUser=" + m_stringUserFields + "&muMode=user&muView=&muLookup=&muEComm=&muFlags=x";
		} else
		if ( m_bTogglePassword == true ) {
			// The new password goes as the encrypted confirm value, with the pwd fields left
			// empty, Admin=Y and ChgUsr naming the account to change.
			urlStr = cb + "../../scripts/mill/millsys.dll?ProcessChange?User=" + m_stringPostUser + "&pwd0=&pwd1=&pwd2=&Password0=&Password1=" + m_stringSaveEncrypt + "&Admin=Y&ChgUsr=" + m_stringCurrUser;
			m_labels[15].setText("Password Update in Progress...Please Wait.");
		} else {
			urlStr += "?guLogin=" + m_stringPostUser + "&guUser=" + m_stringCurrUser + "&guMode=edit&guRecord=" + m_stringUserFields;
			bUserRecordUpdated = true;
		}

		// Runs after FillBlanks, so each ' that became ^ there now arrives as ^^.
		urlStr = ReplaceQuotes( urlStr );

		URL u;
	    BufferedReader reader;
	    URLConnection uc;

	    try
	    {
		u = new URL( urlStr );
	    }
	    catch (MalformedURLException m)
	    {
		show_message("URL Error: " + m);
		return false;
	    }

	    try
	    {
		uc = u.openConnection();
	    }
	    catch (IOException fe)
	    {
		show_message("Connection Error: " + fe);
		return false;
	    }

	    try
	    {
		reader = new BufferedReader(new InputStreamReader(u.openStream()));
	    }
	    catch (IOException me)
	    {
		show_message("Stream Error: " + me);
		return false;
	    }

	    try
	    {
		temp = reader.readLine();
		reader.close();
	    }
	    catch (IOException eio)
	    {
		show_message("readline Error: " + eio);
		return false;
	    }

	    // The character after '*' picks the table: 'M' uses the first set of codes, anything else
	    // the second. For a reply beginning *M_06 the code is 6 and the text from position 50
	    // follows "add user".
	    if (temp.charAt(0) == '*')
		{
		int j;
		String stringError = "**Error: ";
		// two-digit error code at positions 3 and 4
		j = Character.digit(temp.charAt(3), 10) * 10 + Character.digit(temp.charAt(4), 10);
		if (temp.charAt(1) == 'M')
			if (j == 6)
				stringError += "add user " + temp.substring(50);
			else
			if (j == 9)
				stringError += "Edit " + temp.substring(7);
			else
			if (j == 2)
				stringError += "add login " + temp.substring(7);
			else
			if (j == 5)
				stringError += "drop user " + temp.substring(7);
			else
			if (j == 8)
				stringError += "Userlist " + temp.substring(7);
			else
			if (j == 1)
				stringError = " This User already exists.";
			else
			if (j == 0 || j == 7)
				stringError += "Open or Selection Error";
			else
			if (j == 3)
				stringError += "Secondary Db connection failure.";
			else
			if (j == 10)
				stringError += "MILLREPORTS tablespace is not present.";
			else
			if (j == 25)
				stringError += "This User needs to exist as a valid SQL Server login.";
			else
			if (j == 98)
			{
				// Code 98 means the change succeeded on the primary server but not on replicas;
				// the part after == is shown and the cache is still updated.
				int iPos = temp.indexOf("==");
				if (iPos > -1)
				{
					m_labels[15].setText("");
					stringError += "Change Password succeeded on the Primary Server, but failed on Replicated Server(s): " + temp.substring(iPos + 2);
		    			stringError += "  Contact Sage Software for Assistance.  Refer to file \\wwwroot\\mill\\de\\password.log for error messages.";
					UpdateUserCache();
				}
			} else
			if (j == 99)
			{
				stringError = "Change Password failed.  Contact Sage Software for Assistance.  Refer to file \\wwwroot\\mill\\de\\password.log for error messages.";
			}
			else
				stringError = temp;
		else
		if (j == 3)
			stringError += "Userlist " + temp.substring(7);
		else
		if (j == 4)
			stringError += "Userview " + temp.substring(7);
		else
		if (j == 5)
			stringError += "Object Check " + temp.substring(7);
		else
		if (j == 1)
			if (iFuncMode == 1)
				stringError += "Open or Selection Error" + temp.substring(7);
		    	else
				stringError += "Remove database user " + temp.substring(7);
		else
		if (j == 2 || j == 7)
			if (iFuncMode == 1)
				stringError += "Open or Selection Error" + temp.substring(7);
		    	else
				stringError += "drop user " + temp.substring(7);
		else
		if (j == 6)
			stringError = "Error: This user owns tables, and cannot be deleted.  To delete this user, you must transfer table ownership to another user.";
		else
		if (j == 0)
			stringError += "Open or Selection Error";
		else
			stringError = temp;

			stringError.trim();
		m_texts[0].requestFocus();
		m_texts[0].selectAll();
		do_dialog("Database Error", stringError);
		show_message(stringError);

			// A 'D' reply with code 6 means the user owns tables, so the transfer controls are
			// shown for the next Delete.
			if (temp.charAt(1) == 'D')
			if (j == 6)
			{
				m_labels[15].setText("");
				m_labels[17].setVisible(true);
				m_choices[1].setVisible(true);
			}

			return false;
	    }

	    	// Inserts and deletes skip the cache update; for the drop-from-database call a reply
	    	// starting with '+' counts as failure, which the Delete handler reports as table
	    	// ownership.
	    	if (m_bInsertMode || aEvt == m_buttons[1]) {
				if(iFuncMode == 1)
				    if (temp.charAt(0) == '+')
						return false;
			} else
				UpdateUserCache();

		// Queue defaults are written for inserts, edits and copies, never for deletes or password
		// changes.
		if (m_bInsertMode || bUserRecordUpdated || m_bCopyMode)
			UpdateUserQueue(m_bInsertMode, bUserRecordUpdated);

		// The client ID is saved only when the chooser is part of the form, which happens when the
		// client ID reply's flag is 1.
		if ( (m_bInsertMode || bUserRecordUpdated) && isAncestorOf( m_choiceClientId ) ) {
			if (m_choiceClientId.getSelectedItem().trim() != "") {
				docall( 10, m_choiceClientId.getSelectedItem().trim() );
			}
		}

		// Old sorts and filters of the new user are removed first so copied rows are not added
		// next to leftovers. The helper then runs twice, a snapshot pass and a clipboard pass,
		// each polled every 100 ms on the calling thread until its start flag clears.
		if ( m_bCopyMode )
		{
			docall(8, "delete from sorts where upper(userid) = upper('" + ReplaceBlanks(m_stringCurrUser, true) + "')");
			docall(8, "delete from filters where upper(user_name) = upper('" + ReplaceBlanks(m_stringCurrUser, true) + "')");

			m_labels[15].setText("Copy in Progress, Please Wait.");

			copyUsers.init();
			copyUsers.setSnapshotFlag(true);
			copyUsers.setUsers( m_stringUsertoCopy, m_stringCurrUser );

			while (copyUsers.getStartCopyFlag())
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException ee)
				{}

			}

			copyUsers.setSnapshotFlag(false);
			copyUsers.setClipboardFlag(true);
			copyUsers.init();
			copyUsers.setUsers( m_stringUsertoCopy, m_stringCurrUser );

			while (copyUsers.getStartCopyFlag())
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException ee)
				{}
			}

			copyUsers.setClipboardFlag(false);
		}

		if ( m_bCopyMode ) UpdateOtherUserData();

		return true;
	}

	/**
	 * Copies per-user settings from m_stringUsertoCopy to m_stringCurrUser with SQL through docall
	 * mode 8: five userlist columns, sort and filter rows, then the rows of each default table
	 * with their prototype_name links. Failures are not reported; each row loop stops at its first
	 * failed insert.
	 */
	private void UpdateOtherUserData() {
		String stringUser = ReplaceBlanks(m_stringCurrUser, true);
		String stringCopyFromUser = ReplaceBlanks(m_stringUsertoCopy, true);
		String temp = "", stringSQL = "", stringShortName = "", stringLocal = "";
	    	String stringColumns = "", stringColumns2 = "";
		String stringInsert = "", stringPrefix = "", stringRest = "", stringMaxResult = "";
		String stringActive = "", stringRowType = "";
		String stringPfkName = "", stringPName = "";
		int i = 0, j = 0, iLastTab = 0, iLastTab2 = 0, k = 0, i2 = 0;
		int iR = 0, iLastTab4 = 0, iCount = 0, iCol = 0;
		boolean bOk;
		boolean bTraceOn = false;


		// Typing debugcopy anywhere in the comment field prints each step to the console.
		if (m_texts[5].getText().indexOf("debugcopy") > -1)
			bTraceOn = true;

		docall(8, "select user_defdisplay from userlist where upper(user_name) = upper('" + stringCopyFromUser + "')");
		// Only the first column up to its tab is copied, and only when non-empty: Default tab CR
		// LF gives Default, while a reply starting with a tab has j = 0 and is skipped.
		if ((j = m_csResults.indexOf("\t")) > 0) {
		docall(8, "update userlist set user_defdisplay = '" +
			   			     m_csResults.substring(0, j) +
			   			    "' where upper(user_name) = upper('" +
			   			     stringUser + "')");
		}

		docall(8, "select user_info from userlist where upper(user_name) = upper('" + stringCopyFromUser + "')");
		if ((j = m_csResults.indexOf("\t")) > 0) {
		docall(8, "update userlist set user_info = '" +
			   			     m_csResults.substring(0, j) +
			   			    "' where upper(user_name) = upper('" +
			   			     stringUser + "')");
		}

		docall(8, "select user_shortlong from userlist where upper(user_name) = upper('" + stringCopyFromUser + "')");
		if ((j = m_csResults.indexOf("\t")) > 0) {
		docall(8, "update userlist set user_shortlong = '" +
			   			     m_csResults.substring(0, j) +
			   			    "' where upper(user_name) = upper('" +
			   			     stringUser + "')");
		}

		docall(8, "select user_sort from userlist where upper(user_name) = upper('" + stringCopyFromUser + "')");
		if ((j = m_csResults.indexOf("\t")) > 0) {
		docall(8, "update userlist set user_sort = '" +
			   			     m_csResults.substring(0, j) +
			   			    "' where upper(user_name) = upper('" +
			   			     stringUser + "')");
		}

		docall(8, "select user_filter from userlist where upper(user_name) = upper('" + stringCopyFromUser + "')");
		if ((j = m_csResults.indexOf("\t")) > 0)
		{
			docall(8, "update userlist set user_filter = '" +
		   			     m_csResults.substring(0, j) +
		   			    "' where upper(user_name) = upper('" +
		   			     stringUser + "')");
		}

		docall(8, "select primarykey, filenum from sorts where upper(userid) = upper('" +
				stringCopyFromUser +
				"') and snapshot_active = 'N' order by filenum");

		temp = m_csResults;

		bOk = true;
		// Rows are primarykey tab filenum tab CR LF; for 17 tab 05 the source row with key 17 and
		// file 05 is inserted again under the new user. The next row starts two past the CR.
		for (k = 0; bOk == true && k <= temp.length() && (j = temp.indexOf("\r", k)) > -1; k = j + 2 )
		{
			stringPfkName = temp.substring(k, k + j - k);
			if ((i = stringPfkName.indexOf("\t")) > 0)
			{
				stringLocal = stringPfkName.substring(0, i);
		  		stringShortName = "";
				for(i2 = i + 1; i2 < stringPfkName.length(); i2++){
					if(stringPfkName.charAt(i2) != '\t')
						stringShortName = stringShortName + stringPfkName.charAt(i2);
					else
						break;
				}

				stringSQL = "insert into sorts(userid,filenum,sortfield1,order1,sortfield2,order2,sortfield3,order3,sortfield4,order4,sortfield5,order5,sort_name, profiles_active, snapshot_active) ";
				stringSQL = stringSQL + "select '" +
					    stringUser +
					    "', filenum, sortfield1, order1, sortfield2, order2, sortfield3, order3, sortfield4, order4, sortfield5, order5, sort_name, profiles_active, snapshot_active from sorts ";
				bOk = docall(8, stringSQL + "where upper(userid) = upper('" +
			    			 				stringCopyFromUser +
			    			 			   "') and primarykey = " +
			    			 			   stringLocal +
			    			 			   " and filenum = '" +
			    			 		           stringShortName + "'");
			}
		}

		bOk = true;
		docall( 8, "select filter_name, file_number from filters where upper(user_name) = upper('" +
			    stringCopyFromUser +
			    "') and line_number = 1 and snapshot_active = 'N' order by file_number");

	   	temp = m_csResults;

	   	for (k = 0; bOk == true && k <= temp.length() && (j = temp.indexOf("\r", k)) > -1; k = j + 2)
	   	{
		   	stringPfkName = temp.substring(k, k + j - k);
		   	if ((i = stringPfkName.indexOf("\t")) > 0)
		   	{
				stringLocal = stringPfkName.substring(0, i);
		    		stringShortName = "";
				for(i2 = i + 1; i2 < stringPfkName.length(); i2++){
					if(stringPfkName.charAt(i2) != '\t')
						stringShortName = stringShortName + stringPfkName.charAt(i2);
					else
						break;
				}

				stringSQL = "insert into filters(user_name, filter_name, file_number, line_number, criteria, details, profiles_active, snapshot_active) ";
				stringSQL = stringSQL + " select '" +
					    stringUser +
					    "', filter_name, file_number, line_number, criteria, details, profiles_active, snapshot_active from filters ";

				bOk = docall(8, stringSQL + " where upper(user_name) = upper('" +
			    			 					stringCopyFromUser +
			    			 			   "') and filter_name = '" +
						    			 		 stringLocal +
						    			 		 "' and file_number = '" +
			    			 				 stringShortName + "'");
			}
		}

	    // Relies on the empty name in slot 57; the slots after it are null.
	    for ( k = 0; m_csDefaultNames[k].length() > 0; k ++ )
		{
			docall(8, "select count(*) from " + m_csDefaultNames[k].trim() + " where upper(" + m_csDefaultUserIds[k] + ") = upper('" + stringCopyFromUser + "')");
			temp = m_csResults;

			// an unreadable count keeps the previous value
			try {
				iCount = Integer.parseInt( temp.substring( 0, temp.indexOf( "\t" ) ) );
			} catch (Exception tme){ }

			if ( iCount > 0 ) {
 			    stringColumns = "";
			    stringColumns2 = "";
				// The field list is looked up by the name after def_, so def_phone reads phone,
				// while def_national uses nationality. trim also removes the trailing NUL that
				// setDefaultName appends, since it is below a space.
				if (m_csDefaultNames[k].trim().compareTo("def_national") == 0)
					stringSQL = "select column_name from fieldlst where table_name = 'nationality' order by colid";
				else
					stringSQL = "select column_name from fieldlst where table_name = '" + m_csDefaultNames[k].trim().substring(m_csDefaultNames[k].trim().indexOf("def_") + 4) + "' order by colid";

				docall( 8, stringSQL );

				temp = m_csResults;

				bOk = true;
				iCol = 0;
				// the first column (the key) is left out of the copy
				for ( iLastTab = 0; bOk == true && iLastTab <= temp.length() && (iLastTab2 = temp.indexOf("\r", iLastTab)) > -1; iLastTab = iLastTab2 + 2 ) {
					stringPName = temp.substring(iLastTab, iLastTab + iLastTab2 - iLastTab);
					if ((iLastTab4 = stringPName.indexOf("\t")) > 0) {
					    stringLocal = stringPName.substring(0, iLastTab4);
					    // Columns after the key are joined with commas and the user id column is
					    // replaced by the new user as a literal. For key, note, phnuserid the
					    // statement becomes insert into def_phone (note, phnuserid) select note,
					    // 'NEW' from def_phone where phnkey = , completed later with a source key.
					    if (iCol > 1) {
							stringColumns += ", ";
							stringColumns2 += ", ";
						}

						if (iCol > 0)
						{
							stringColumns += stringLocal;
							if (stringLocal.trim().compareTo(m_csDefaultUserIds[k].trim()) == 0)
								stringColumns2 += "'" + stringUser + "'";
							else
								stringColumns2 += stringLocal;
						}

						iCol++;
					}

					stringInsert = "insert into " + m_csDefaultNames[k].trim() + " (" + stringColumns + ") select " + stringColumns2 + " from " + m_csDefaultNames[k].trim() + " where " + m_csDefaultKeyNames[k].trim() + " = ";
				}

		   		if ( bTraceOn ) System.out.println( iCount + "==" + m_csDefaultNames[k].trim() + "==" + m_nDefaultFileNum[k] + "==" + stringColumns );

				 stringPrefix = "";
				 // protolnkfil holds two digits, so file 2 is looked up as 02 and file 11 stays
				 // 11.
				 if ( m_nDefaultFileNum[k] < 10 ) stringPrefix = "0";

				 bOk = true;
			    	docall( 8, "select protolnkkey, protoname, protoactive, protorowtype from prototype_name where upper(protouserid) = upper('" + stringCopyFromUser + "') and protolnkfil = '" + stringPrefix + m_nDefaultFileNum[k] + "'" );
	   			temp = m_csResults;

				for ( iLastTab = 0; bOk == true && iLastTab <= temp.length() && (iLastTab2 = temp.indexOf("\r", iLastTab)) > -1; iLastTab = iLastTab2 + 2 ) {
					stringPName = temp.substring(iLastTab, iLastTab + iLastTab2 - iLastTab);
					if ((iLastTab4 = stringPName.indexOf("\t")) > 0) {
					    stringLocal = stringPName.substring(0, iLastTab4);
					    stringShortName = "";
				    	    for(i2 = iLastTab4 + 1; i2 < stringPName.length() && stringPName.charAt(i2) != '\t'; i2++){
							    stringShortName = stringShortName + stringPName.charAt(i2);
							    iLastTab4 = i2;
					    }
			    		    stringSQL = stringInsert + stringLocal;

			    		    // After the name loop iLastTab4 is the name's last character, so +2
			    		    // skips its closing tab; active and row type follow, each up to its
			    		    // tab, and an empty active becomes N.
			    		    stringRest = stringPName.substring(iLastTab4+2);

			    		    stringActive = "";
			    		    stringRowType = "";
					    if ((iLastTab4 = stringRest.indexOf("\t")) > 0) {
						for(i2 = 0; i2 < iLastTab4; i2++){
							stringActive = stringActive + stringRest.charAt(i2);
						}

						stringRest = stringRest.substring(iLastTab4 + 1);

						if ((iLastTab4 = stringRest.indexOf("\t")) > 0) {
						    for(i2 = 0; i2 < iLastTab4; i2++){
							stringRowType = stringRowType + stringRest.charAt(i2);
						    }
						}
					    }

					    if (stringActive.length() == 0) stringActive = "N";

					    if ( bTraceOn ) System.out.println( "proto read: " + stringLocal.trim() + "==" + stringShortName + "==" + stringActive + "==" + stringRowType);

					    // Copies one default row by its source key, then takes the new user's
					    // highest key as the copy's key; for a copy that got key 520, the
					    // prototype row links protolnkkey 520 under the same name and file.
					    bOk = docall(8, stringSQL);

					    if ( bOk ) {
						stringSQL = "select max(" + m_csDefaultKeyNames[k].trim() + ") from " + m_csDefaultNames[k].trim() + " where upper(" + m_csDefaultUserIds[k] + ") = upper('" + stringUser + "')";
						if ( bTraceOn) System.out.println( "max: " + stringSQL );
						bOk = docall(8, stringSQL);
						stringMaxResult = m_csResults;
						if ( bOk ) {
						    	iR = 0;
						    	try {
							iR = Integer.parseInt( stringMaxResult.substring( 0, stringMaxResult.indexOf( "\t" ) ) );
						    	} catch (Exception rvme){ }

						    	if ( iR > 0 ) {
								stringSQL = "insert into prototype_name(protouserid, protoname, protolnkfil, protolnkkey, protoactive, protorowtype) values ('" + stringUser + "', '" + stringShortName + "', '" + stringPrefix + m_nDefaultFileNum[k] + "', ";
								stringSQL += iR;
								stringSQL += ", '" + stringActive + "', '" + stringRowType + "')";
								if ( bTraceOn ) System.out.println( stringSQL );
								bOk = docall(8, stringSQL);
							}
						}
					    }
					}
				}
			}
		}
	}

	/**
	 * Writes the chosen queue and printer for m_stringCurrUser into report_options, updating the
	 * row when it exists and bUpdate is true, otherwise inserting a full default row. "(none)" is
	 * stored as an empty string. Returns false only when the write fails.
	 */
	private boolean UpdateUserQueue(boolean bInsert, boolean bUpdate)
	{
		String database = "millreports..";
		String DefQ = "";
		int iOptionExists = 0;

		docall(8, "select report_path from sysinfo");
		// report_path is taken up to the first character at or below space, which ends the first
		// column.
		for (int k = 0; k < m_csResults.length() && m_csResults.charAt(k) > 32; k++)
			DefQ += m_csResults.charAt(k);

		String Statement = "select userid from ";
		if (m_bServerType == true)
			Statement += database;
		docall(8, Statement + "report_options where upper(userid) = upper('" + ReplaceBlanks(m_stringCurrUser, true) + "')");

		// Only a reply starting with '-' or a tab counts as no row; an empty reply counts as an
		// existing one.
		if (m_csResults.length() > 0 && (m_csResults.charAt(0) == '-' || m_csResults.charAt(0) == '\t'))
			iOptionExists = 0;
		else
			iOptionExists = 1;

		String Statement2 = "insert into ";
		String Statement3 = "report_options(userid, table_codes, destination, print_criteria, save_export, default_to_name, warn_on_overwrite, format_names, construct_sal, salutation_code, formatted_name_type, password_protect, deceased, accounting_method, spouse_name, duplicates, address_override, home_address_type, business_address_type, workfile_format, remove_spouses,report_path, output_list, command_line, export_format, delimited_export_format, default_UNC, allow_copypaste, default_queue, default_printer, new_ocd_users";
		if (m_bServerType)
			Statement2 += database;

		if (iOptionExists == 1 && bUpdate == true && m_choiceQueues.getSelectedIndex() > -1)
		{
			Statement = "update ";
			if (m_bServerType == true)
				Statement += database;

			Statement += "report_options set default_queue = '";
			if (m_choiceQueues.getSelectedIndex() > -1 && m_choiceQueues.getSelectedItem().trim().compareTo("(none)") != 0)
				Statement += m_choiceQueues.getSelectedItem();
			Statement += "', default_printer = '";
			if (m_choicePrinters.getSelectedIndex() > -1 && m_choicePrinters.getSelectedItem().trim().compareTo("(none)") != 0)
				Statement += m_choicePrinters.getSelectedItem();
			Statement += "'";

			if (docall(8, Statement + " where upper(userid) = upper('" + ReplaceBlanks(m_stringCurrUser, true) + "')") == false)
			return false;
		}
		else
		{
			// Values are positional against Statement3: after the user id the twenty fixed values
			// fill table_codes through remove_spouses, report_path gets DefQ, the next six fill
			// output_list through allow_copypaste, then queue, printer and Y for new_ocd_users.
			String Statement4 = Statement2 + Statement3 + ") values ('" + ReplaceBlanks(m_stringCurrUser, true) + "', ";
			Statement4 += "'N','S','N','N','N','N','1','N',' ',' ','N','N','1','1','N','1','a','b','0','N',";
			Statement4 +=  "'"; Statement4+=DefQ; Statement4+="',";
			Statement4 += "'F',' ','0',' ',' ','N',";
			Statement4 += "'";
			if (m_choiceQueues.getSelectedIndex() > -1 && m_choiceQueues.getSelectedItem().trim().compareTo("(none)") != 0)
				Statement4 += m_choiceQueues.getSelectedItem();
			Statement4 += "','";
			if (m_choicePrinters.getSelectedIndex() > -1 && m_choicePrinters.getSelectedItem().trim().compareTo("(none)") != 0)
				Statement4 += m_choicePrinters.getSelectedItem();
			Statement4 += "','Y')";

			if (docall(8, Statement4) == false)
				return false;
		}

		return true;
	}

	/**
	 * False for the reserved names sa, millora and ecommerce in any case; those accounts skip the
	 * confirm-password rules.
	 */
	private boolean CheckUserName()
	{
		boolean bret = true;

		if(m_stringCurrUser.equalsIgnoreCase("sa") || m_stringCurrUser.equalsIgnoreCase("millora") || m_stringCurrUser.equalsIgnoreCase("ecommerce"))
			bret = false;

		return(bret);
	}

	/**
	 * Checks the form and builds m_stringUserFields, returning false after a dialog at the first
	 * failure. Delete sends only the name: one pass, no separators, no checks. Other buttons make
	 * 13 passes of '<'-ended fields: name, password, user group then database group, Gift, Dues,
	 * comment, constituent ID, confirm, an empty field and 0, must-change Y or N, payment and
	 * admin flags, second flags with receipting digit, an empty field then second group, and a
	 * closing '>'.
	 */
	private boolean RetrieveUserDataFromApplet(Object theObject, int iFuncMode)
	{
		int i = 0, l = 0, strPos = 0, strPos2 = 0, iD = 0, i2 = 0;
		boolean valid = true;
		String stringTemp = "", sStrPass = "", stringSQL = "";
		String stringSQLF = "";

		if (theObject != m_buttons[1])
			m_labels[15].setText("");

		m_stringUserFields = "";
		m_stringDataError = "";
		i = theObject == m_buttons[1] ? 1 : 13;
		m_stringCurrUser = m_texts[0].getText().trim();
		// Inserts and plain edits, not deletes, drops or password changes, need a client ID when
		// import or search is ticked and IDs exist, and a second group when its box is ticked.
		if (m_bInsertMode || theObject != m_buttons[1] && iFuncMode != 1 && m_bTogglePassword == false)
		{
			if ((m_checkWealthEngineImport.getState() || m_checkWealthEngineSearch.getState()) && m_choiceClientId.getItemCount() > 1 && m_choiceClientId.getSelectedItem().compareTo("(none)") == 0)
			{
				m_stringDataError = "Please select a WealthEngine client ID for this user.";
				do_dialog("User Error", m_stringDataError);
				return false;
			}

			if (m_checkQlikViewUser.getState() && m_choices[4].getItemCount() > 1 && m_choices[4].getSelectedItem().compareTo("(none)") == 0)
			{
				m_stringDataError = "Please select a QlikView Group for this user.";
				do_dialog("User Error", m_stringDataError);
				return false;
			}
		}

		// The constituent ID reminder is shown once; the next Insert goes ahead without an ID.
		if(m_bInsertMode && !m_bInsertMessage && m_texts[6].getText().equals("")){
			m_texts[6].requestFocus();
			do_dialog("User Insert Message", "The Constituent ID# is necessary for My Tasks, My Prospects and Bookmarks. Please enter a constituent ID# for this functionality.");
			m_bInsertMessage = true;
			return false;
	  	}

		// A given constituent ID must be confirmed by docall mode 12; an error reply leaves
		// m_csResults empty, which fails this check too.
		if ( !m_texts[6].getText().equals("") ){
			docall( 12, m_texts[6].getText() );
			if ( m_csResults.length() == 0 || m_csResults.charAt(0) == '*') {
		        m_texts[6].requestFocus();
	   	    	do_dialog( "User Error", "The Constituent ID# does not exist.  Please enter a valid Constituent ID#." );
		        return false;
			}
        }

		if ( m_bInsertMode ) {
			if ( m_stringCurrUser.indexOf( '-' ) > -1 ) {
				m_stringDataError = "User name may not contain a hyphen";
				m_texts[0].requestFocus();
				do_dialog( "User Error", m_stringDataError );
				return false;
			}

			// check for existing user or group
			stringSQL = "select user_name from userlist where upper(user_name) = upper('" + ReplaceBlanks(m_stringCurrUser, true) + "')";
			docall( 8, stringSQL );
			// The first column up to its tab is compared case-insensitively, so an existing group
			// named SALES blocks a new user named Sales.
			if ( m_csResults.indexOf( '\t' ) > 0 ) {
				stringTemp = m_csResults.substring(0, m_csResults.indexOf( '\t' ) ).toUpperCase();
				stringSQLF = m_stringCurrUser.toUpperCase();
				if ( stringTemp.equals( stringSQLF ) ) {
					m_texts[0].requestFocus();
					m_texts[0].selectAll();
					m_stringDataError = "This User Name is already in use by an existing User or Group.  Choose another name.";
					do_dialog( "User Error", m_stringDataError );
					return false;
				}
			}
		}

		for (; valid == true && strPos < i; strPos++)
		{
			stringTemp = "";
			if(strPos < 9)
				stringTemp = m_texts[strPos].getText();

			stringTemp.trim();
			l = stringTemp.length();

			// On the "Oracle" server type names are stored upper case, except ecommerce.
			if (strPos == 0 && m_bServerType == false && !stringTemp.equals("ecommerce"))
				stringTemp = stringTemp.toUpperCase();

			if (strPos == 0)
				m_stringCurrUser = stringTemp;

			if (strPos == 1)
			{
				iD = 0;
				sStrPass = stringTemp;
				// During the Password flow on an edit the password field carries the marker
				// CHANGE_PASSWORD instead of an encrypted value; iD = 1 keeps it from being
				// encrypted below.
				if ( (m_bInsertMode == false) && (m_bTogglePassword == true) )
				{
					stringTemp = "CHANGE_PASSWORD";
					iD = 1;
				}
			}

			// An empty confirm in the Password flow is sent as the word null.
			if((strPos == 7) && !m_bInsertMode && stringTemp.length() == 0 && m_bTogglePassword == true)
			{
				m_stringUserFields += "null";
			}
			else
			if(strPos == 8)
			{
				m_stringUserFields += "<0";
			}
			else
			if(strPos == 9)
			{
				if (m_checkMustChange.getState())
					m_stringUserFields += "<Y";
				else
					m_stringUserFields += "<N";
			}
			else
			if(strPos == 10)
			{
				// Eight digits in the positions GetUserRecord reads, with position 3 always 0:
				// real-time, vault, none, 0, pledge, virtual terminal, report admin, system admin;
				// for example 10001101.
				stringSQLF = m_checkRealTime.getState() ? stringSQLF + "1" : stringSQLF + "0";
				stringSQLF = m_checkVaultOnly.getState() ? stringSQLF + "1" : stringSQLF + "0";
				stringSQLF = m_checkPaymentNone.getState() ? stringSQLF + "1" : stringSQLF + "0";
				stringSQLF = stringSQLF + "0";
				stringSQLF = m_checkPledgeProcessing.getState() ? stringSQLF + "1" : stringSQLF + "0";
				stringSQLF = m_checkVirtualTerminal.getState() ? stringSQLF + "1" : stringSQLF + "0";
				stringSQLF = m_checkReportAdmin.getState() ? stringSQLF + "1" : stringSQLF + "0";
				stringSQLF = m_checkSystemAdmin.getState()? stringSQLF + "1" : stringSQLF + "0";
				m_stringUserFields += stringSQLF;
			}
			else
			if(strPos == 11)
			{
				stringSQLF = "";
				// First box digit, a fixed 0, import plus search as 1 + 2, then the receipting
				// bits 1 + 2 + 4: with the first box, import, search and void single ticked the
				// text is 1034.
				stringSQLF = m_checkQlikViewUser.getState()? stringSQLF + "1" : stringSQLF + "0";
				stringSQLF = stringSQLF + "0";
				stringSQLF += Integer.toString( (m_checkWealthEngineImport.getState() ? 1 : 0) + (m_checkWealthEngineSearch.getState() ? 2 : 0));
				m_stringUserFields += stringSQLF;
				m_stringUserFields += Integer.toString( (m_checkSerializedReceiptingProcess.getState() ? 1 : 0) + (m_checkSerializedReceiptingAddManual.getState() ? 2 : 0) + (m_checkSerializedReceiptingVoidSingle.getState() ? 4 : 0));
			}
			else
			{
				if(strPos == 1 && iD == 0)
				{
					sStrPass = stringTemp;
					// The encrypted text is cut to 240 characters; the confirm value gets the same
					// treatment and is kept for the history check.
					stringTemp = encryptpassword.It(m_stringCurrUser, stringTemp).substring(0,240);
				}
				else
				if (strPos == 7) {
					m_stringConfirmPassword = stringTemp;
					stringTemp = encryptpassword.It(m_stringCurrUser,stringTemp).substring(0,240);
					m_stringSaveEncrypt = stringTemp;
				}

				// pad the constituent id with leading zeros to ten characters
				if ( strPos == 6 && l > 0 && l != 10 && !m_texts[0].getText().equals("ecommerce"))
				{
					String stringPadded = "";
					// 42 becomes 0000000042 in both the record and the field; an ID longer than
					// ten stays as is and is rejected below.
					for(int m = stringTemp.length(); m < 10; m++)
						stringPadded = stringPadded + '0';

					stringPadded = stringPadded + stringTemp;
					stringTemp = stringPadded;
					m_texts[6].setText(stringPadded);
				}

				m_stringUserFields += stringTemp;
			}

			if (i > 1)
			{
				if(strPos != 8)
					m_stringUserFields += '<';

				// An empty Gift or Dues number is shown as 0 and checked as 0 below.
				if((strPos == 3 || strPos == 4)&& l == 0)
				{
					stringTemp = "0";
					m_texts[strPos].setText(stringTemp);
					m_texts[strPos].setVisible(true);
				}

				// Name and user group are always required; the constituent ID only gets its length
				// rule, since its empty case is excluded; password and confirm are required only
				// on the "Oracle" server type while password rules are on.
				if( ( strPos == 0 ) || ( strPos == 2 ) || ( strPos == 6 && l > 0 ) ||
				    ( m_bServerType == false && ( ( strPos == 1 ) || ( strPos == 7 ) ) && m_bPassword )
				)
				{
					if (l == 0)
					{
						valid = false;
						strPos2 = strPos;
						m_stringDataError = "The field: ";
						switch(strPos)
						{
							case 0:
								m_stringDataError += "Name";
								break;

							case 1:
								m_stringDataError += "Password";
								break;

							case 2:
								m_stringDataError += "User Group";
								break;

							case 7:
								m_stringDataError += "Confirm Password";
								break;
						}
						m_stringDataError += ", is a required entry.";
					}
					if (strPos == 0)
					{
						if (l == 1)
						{
							valid = false;
							strPos2 = strPos;
							m_stringDataError = "The field: Name, must be at least two characters in length.";
						}
						else
						if (l > 30)
						{
							valid = false;
							strPos2 = strPos;
							m_stringDataError = "The field: Name, cannot exceed thirty characters.";
						}
					}

					if (strPos == 2)
					{
						if (l > 1)
						{
							valid = false;
							strPos2 = strPos;
							m_stringDataError = "The field: User Group, is a one character field.";
						}
					}

					if (strPos == 6)
					{
						if (l > 10)
						{
							valid = false;
							strPos2 = strPos;
							m_stringDataError = "The field: Constituent Id, cannot exceed ten characters.";
						}
					}
				}

				// The full rule set runs at the confirm position, after both password fields have
				// been read; sa, millora and ecommerce skip it.
				if (m_bPassword)
				{
					if(strPos == 1 && !ValidIdentifier(sStrPass, strPos))
					{
						m_stringDataError = "Invalid character(s) located in Field: Password.  The Password cannot contain spaces.";
						strPos2 = strPos;
						valid = false;
					}
					else
					if(strPos == 7  && CheckUserName())
					{
						if(m_stringConfirmPassword.length() == 0)
						{
							m_stringDataError = "The Password is a required field.";
							strPos2 = 1;
							valid = false;
						}

						if(m_stringConfirmPassword.compareTo(sStrPass) != 0){
							m_stringDataError = "The Password and Confirm Password fields must have the same value.";
							m_texts[1].setText("");
							m_texts[7].setText("");
							strPos2 = 1;
							valid = false;
						}

						if (valid == true && (sStrPass.length() < m_nMinPasswordLength)) {
							m_stringDataError = m_sPasswordMsg;
							strPos2 = 1;
							valid = false;
						}

						if (valid == true && (sStrPass.length() > 30) ) {
							m_stringDataError = "The Password cannot exceed 30 characters.";
							strPos2 = 1;
							valid = false;
						}

						// Three equal characters in a row fail: aaab fails at index 0, abab
						// passes.
						for (i2 = 0; valid == true && i2 < sStrPass.length()-2; i2++) {
						    if ((sStrPass.charAt(i2) == sStrPass.charAt(i2+1)) &&
							(sStrPass.charAt(i2) == sStrPass.charAt(i2+2)) ) {
							m_stringDataError = "The Password cannot have three consecutive identical characters.";
							strPos2 = 1;
							valid = false;
						    }
						}

						if (valid == true && m_nCharacterCount > 0 && CountChars(sStrPass,0) < m_nCharacterCount) {
							m_stringDataError = m_sPasswordMsg;
							strPos2 = 1;
							valid = false;
						}

						if (valid == true && m_nDigitCount > 0 && CountChars(sStrPass,1) < m_nDigitCount) {
							m_stringDataError = m_sPasswordMsg;
							strPos2 = 1;
							valid = false;
						}

						if (valid == true && m_nUpperCaseCount > 0 && CountChars(sStrPass,2) < m_nUpperCaseCount) {
							m_stringDataError = m_sPasswordMsg;
							strPos2 = 1;
							valid = false;
						}

						if (valid == true && m_nSpecialCharCount > 0 && CountChars(sStrPass,3) < m_nSpecialCharCount) {
							m_stringDataError = m_sPasswordMsg;
							strPos2 = 1;
							valid = false;
						}

						if (valid == true) {
							// History is checked last, comparing the encrypted confirm text with
							// the four values fetched by docall mode 2.
							docall(2,"");
							if (m_stringSaveEncrypt.compareTo(m_csPass1) == 0 ||
							    m_stringSaveEncrypt.compareTo(m_csPass2) == 0 ||
							    m_stringSaveEncrypt.compareTo(m_csPass3) == 0 ||
							    m_stringSaveEncrypt.compareTo(m_csPass4) == 0) {
								m_stringDataError = "The Password cannot be the same as any of the last four passwords.";
								strPos2 = 1;
								valid = false;
							}
						}
					}
				}

				if (valid == true)
				{
					// ValidIdentifier checks the value as placed in the record, so the password
					// fields are checked in their encrypted form here.
					valid = ValidIdentifier(stringTemp, strPos);
					if (valid != true)
					{
						m_stringDataError = "Invalid character(s) located in Field: ";
						strPos2 = strPos;
						switch(strPos)
						{
							case 0:
								m_stringDataError += "Name.";
								break;

							case 1:
								m_stringDataError += "Password.  The Password cannot contain spaces";
								break;

							case 2:
								m_stringDataError += "User Group.  Upper/lower case letters only.";
								break;

							case 3:
								m_stringDataError += "Gift Trans #.  Numbers only.";
								break;

							case 4:
								m_stringDataError += "Dues Trans #.  Numbers only.";
								break;

							case 6:
								m_stringDataError += "Constituent Id #.  Upper/lower case letters and numbers only.";
								break;

							case 7:
								m_stringDataError += "Confirm Password.";
						}
					}
				}

				if(valid && strPos == 2)
				{
					stringTemp = m_choices[0].getSelectedItem();
					stringTemp.trim();
					m_stringUserFields += stringTemp;
					m_stringUserFields += '<';
				}

				if(valid && strPos == 12){
					stringTemp = m_choices[4].getSelectedItem();
					stringTemp.trim();
					if(stringTemp.compareTo("(none)") == 0 || !m_checkQlikViewUser.getState())
						stringTemp = "";
					m_stringUserFields += stringTemp;
					m_stringUserFields += '<';
				}

				// Gift and Dues numbers must exceed the user's highest existing number and stay at
				// most 9,999,999,999: with a stored maximum of 1500, 1500 fails and 1501 passes.
				// Skipped in the Password flow.
				if (valid == true && strPos > 2 && strPos < 5 && m_bTogglePassword == false)
				{

					if (strPos == 3)
						stringSQL = "select max(gifttrnum) from gifts_full where giftcruser = '" + ReplaceBlanks(m_stringCurrUser, true) + "'";

					if (strPos == 4)
						stringSQL = "select max(duestrnum) from dues_full where duescruser = '" + ReplaceBlanks(m_stringCurrUser, true) + "'";

					docall( 7, stringSQL );
					long lTransNum = Long.parseLong(stringTemp);
					if(lTransNum > Long.parseLong("9999999999")){
						m_stringDataError = "Transaction Number: " + stringTemp + " is too large, the";
						if(strPos == 4)
							m_stringDataError += " Dues ";
						else
							m_stringDataError += " Gifts ";
						m_stringDataError += "Transaction Number cannot be greater than 9,999,999,999.";
						strPos2 = strPos;
						valid = false;
					}
					else
					if(lTransNum <= m_lMaxTransNum){
						m_stringDataError = "Transaction Number: " + stringTemp + " has already been assigned to a row in the";
						if(strPos == 4)
							m_stringDataError += " Dues ";
						else
							m_stringDataError += " Gifts ";
						m_stringDataError += "Table for User: " + m_stringCurrUser + ".  Change the ";
						if(strPos == 4)
							m_stringDataError += "Dues ";
						else
							m_stringDataError += "Gifts ";
						m_stringDataError += "Transaction Number to a value larger than: " + m_lMaxTransNum + ".";
						strPos2 = strPos;
						valid = false;
					}
				}
			}
		}

		if(i > 1 && valid == true)
		{
			// The copied record tail goes in just before the closing '>' only once Copy has been
			// pressed.
			if(m_nCopyCount > 0 && m_stringUserRowtoCopy.length() > 0)
			{
				m_stringUserFields += m_stringUserRowtoCopy;
			}
			m_stringUserFields += '>';
		}

		if(valid == false)
		{
			// Focus goes to the failing field; password rule failures point at the password field.
			m_texts[strPos2].requestFocus();
			m_texts[strPos2].selectAll();
			do_dialog("User Error", m_stringDataError);
		}

		return valid;
	}

	/**
	 * Counts characters of one class: 0 letters, 1 digits, 2 upper case, any other value
	 * characters that are neither letter nor digit. For Ab1! the four classes count 2, 1, 1 and 1.
	 */
	private int CountChars(String stringX, int iType)
	{
		int iD = 0;
		boolean bMatch = false;
		for (int i2 = 0; i2 < stringX.length(); i2++)
	    	{
				bMatch = false;

		    if (iType == 0)
			    {
				if(Character.isLetter(stringX.charAt(i2)))
					bMatch = true;
				}
		    else if (iType == 1)
			    {
				if(Character.isDigit(stringX.charAt(i2)))
						bMatch = true;
			    }
		else if (iType == 2)
			    {
				if(Character.isUpperCase(stringX.charAt(i2)))
						bMatch = true;
			    }
		    else
			    {
				if(!Character.isLetterOrDigit(stringX.charAt(i2)))
				    		        bMatch = true;
			    }

				    if (bMatch == true)
				    iD += 1;
			}
			return iD;
	}

	/**
	 * Checks one field's characters by its index; an empty value and indexes without a case, such
	 * as the comment and confirm, always pass. Gift and Dues must be digits only, the user group
	 * letters only, the constituent ID letters and digits.
	 */
	private boolean ValidIdentifier(String stringPiece, int iFld)
	{
		int i2 = 0, i = stringPiece.length();
		if (i == 0)
			return true;
		switch (iFld) {
		  case 0:
			// A name must start with a letter or _ and contain no @, then falls through into the
			// password case's space check: _bob passes, 9bob and bob smith fail.
			if (stringPiece.charAt(0) == '_' || ( (Character.isUpperCase(stringPiece.charAt(0))) ||
 		          (Character.isLowerCase(stringPiece.charAt(0))))) {
			    // LETTER
			     if (stringPiece.indexOf("@") > -1) return false;
			} else
			    	return false;
			// the name is also checked for spaces

		  case 1:
		       for(; i2 < i; i2++) {
			    if (Character.isSpaceChar(stringPiece.charAt(i2)) )
			    return false;
			}
			break;

		  case 2:
		       for (; i2 < i; i2++)
			    {
				if(!Character.isLetter(stringPiece.charAt(i2)))
			   		    return false;
			    }

			break;

		  case 3:
		  case 4:
		       for (; i2 < i; i2++)
			    {
				if(Character.isDigit(stringPiece.charAt(i2)) && !Character.isSpaceChar(stringPiece.charAt(i2)) == true)
					continue;
				return false;
			    }
	    			break;

		  case 6:
		       for(; i2 < i; i2++) {
			    if(!Character.isDigit(stringPiece.charAt(i2))) {
				if(!Character.isLetter(stringPiece.charAt(i2))) return false;
			    }
			}
			break;
		}
		return true;
	}

	/**
	 * Sends the browser to the user list page in the same frame, passing the sort option back.
	 * Only URL creation and the connection attempt can return false; the catch on IOException also
	 * covers MalformedURLException, a subclass.
	 */
	private boolean LeaveApplet(Event Evt)
	{
		boolean bRet = true;
		String target = "_self";
		String urlStr = getCodeBase().toString() + "../../scripts/mill/millsys.dll?DisplayUser?duLogin=" + m_stringPostUser + "&duMode=" + m_sSort;

	    URL u;
	    URLConnection uc;

		try
		{
			u = new URL(urlStr);
		}
		catch (IOException me)
		{
			getAppletContext().showStatus("new URL error: " + me);
			return false;
		}

		try
		{
			uc = u.openConnection();
		}
		catch (IOException me)
		{
			getAppletContext().showStatus("connection:" + me);
			return false;
		}
		getAppletContext().showDocument(u, target);
		return bRet;
	}

	/**
	 * Writes the status bar and the hidden message field; the Delete handler reads that field back
	 * to repeat the last message.
	 */
	public void show_message(String stringMessage)
	{
		getAppletContext().showStatus(stringMessage);
		m_texts[8].setText(stringMessage);
	}

	/**
	 * Queue selection reloads the printer list and returns false so normal handling continues. For
	 * the group choice, list selection and arrow keys update m_nGroupIndex, clamped to the list.
	 * Control-key presses clear any text selection, move focus by key code, repaint and are
	 * consumed; everything else goes to the superclass.
	 */
	public boolean handleEvent(Event event)
	{

		if ( event.target == m_choiceQueues && m_choiceQueues.getSelectedItem().length() > 0 && event.id == Event.ACTION_EVENT )
		{
			ReadPrinters(m_choiceQueues.getSelectedItem());
			return false;
		}

		if (event.id == Event.LIST_SELECT && event.target == m_choices[0])
			m_nGroupIndex = m_choices[0].getSelectedIndex();
		else if (event.id == Event.KEY_ACTION && event.target == m_choices[0])
		{
			int i = m_choices[0].getItemCount();
			m_nGroupIndex = m_choices[0].getSelectedIndex();
			if (m_nGroupIndex < 0 || event.key == Event.HOME)
				m_nGroupIndex = 0;
			else if (event.key == Event.END)
				m_nGroupIndex = i - 1;
			else if (event.key == Event.DOWN || event.key == Event.LEFT)
			{
				m_nGroupIndex++;
				if (m_nGroupIndex > i - 1)
					m_nGroupIndex = i - 1;
			} else if (event.key == Event.UP || event.key == Event.RIGHT)
			{
				m_nGroupIndex--;
				if (m_nGroupIndex < 0)
					m_nGroupIndex = 0;
			}

		}
		else
		if (event.id == Event.KEY_PRESS)
		{
			if (event.modifiers == Event.CTRL_MASK)
				m_bCtrl = true;
			else
				m_bCtrl = false;

			if (event.controlDown() == true)
			{
				m_bCtrl = false;
				for (int i2 = 0; i2 < 9; i2++)
				{
					if (m_texts[i2].getText().length() > 0)
						if (m_texts[i2].getSelectionEnd() > m_texts[i2].getSelectionStart())
						{
							m_texts[i2].select(0, 0);
						}
				}

				switch (event.key)
				{
					case 7:
						m_choices[0].requestFocus();
						break;

					case 9:
						m_texts[6].requestFocus();
						m_texts[6].selectAll();
						break;

					case 13:
						m_texts[2].requestFocus();
						m_texts[2].selectAll();
						break;

					case 14:
						m_texts[0].requestFocus();
						m_texts[0].selectAll();
						break;

					case 15:
						m_texts[5].requestFocus();
						m_texts[5].selectAll();
						break;

					case 16:
						m_texts[1].requestFocus();
						m_texts[1].selectAll();
						break;

					case 18:
						m_texts[3].requestFocus();
						m_texts[3].selectAll();
						break;

					case 21:
						m_texts[4].requestFocus();
						m_texts[4].selectAll();
						break;

					case 23:
						m_texts[7].requestFocus();
						m_texts[7].selectAll();
						break;

					default:
						break;
				}
				paintAll(getGraphics());
				return true;
			}
		}

		return super.handleEvent(event);
	}

	/**
	 * Enables or disables the must-change box, its label, all nine text fields and choices 0 and 1
	 * together; the Password flow disables them and re-enables only the two password fields.
	 */
	public void ToggleFields(boolean bStatus)
	{
		int i = 0;

		m_checkMustChange.setEnabled(bStatus);

		for (i = 0; i < 9; i++)
			m_texts[i].setEnabled(bStatus);

		for (i = 0; i < 2; i++)
			m_choices[i].setEnabled(bStatus);
		m_labels[18].setEnabled(bStatus);
	}

	/**
	 * Before ownership moves, lists tables the user owns and asks docall mode 5 whether the chosen
	 * target already owns one with the same name. Returns true after a dialog and a console line
	 * naming the duplicates, which stops the transfer.
	 */
	private boolean CheckForDuplicateTables()
	{
		String temp = "";
		String stringTLocal = "";
		int i2 = 0, i = 0, j = 0;
		char cFirst;
		boolean bAlphaNumeric = false;

		// Cleared first because docall mode 4 appends to it.
		m_csOwnedTables = "";

		docall(4, "");

		if (m_csOwnedTables.length() > 0)
		{
			while (true)
			{
				if ((j = m_csOwnedTables.indexOf("\r", i2)) <= -1)
					break;
		    		// j - 1 drops the tab before the CR, as in ReadQueues.
		    		m_csCurrentTable = m_csOwnedTables.substring(i2, j - 1);
				if(m_csCurrentTable.length() > 0)
				{
					// Only names starting with an ASCII letter or digit are checked with the
					// server.
					cFirst = m_csCurrentTable.charAt(0);
					if (cFirst >= 'A' && cFirst <= 'Z')
				    		    	bAlphaNumeric = true;

		    					if (cFirst >= 'a' && cFirst <= 'z')
				    		    	bAlphaNumeric = true;

		    					if (cFirst >= '0' && cFirst <= '9')
				    		    	bAlphaNumeric = true;

		    					if (bAlphaNumeric == true)
				    		    	if (docall(5, "") == true)
		    					{
		    							// Duplicates are joined with commas, for example T1, T2.
		    							if (i++ > 0)
			    		    						stringTLocal += ", " + m_csCurrentTable;
				    				else
								    stringTLocal = m_csCurrentTable;
				    		    	    }
				}
		    					i2 = j + 2;
	    				}
		    }

	    		if (i > 0)
	    		{
	    				temp = "The following criteria tables are duplicates for the Transferer and Transferee users, and one of the reports must be manually deleted for Ownership Transfer to complete successfully. The duplicate tables are: " + stringTLocal;
            	do_dialog("Duplicate Tables Exist for these Users", "Remove tables from User: " + m_texts[0].getText() + " or rename tables for User: " + m_choices[1].getSelectedItem().trim() + ".  The duplicate table names are located in the Java Console.  To see the duplicate table names, open the Java Console or the Java log file and search for 'DUPLICATE TABLES'.");
			System.out.println("DUPLICATE TABLES: " + stringTLocal);
			return true;
	    		}

	return false;
	}

	/**
	 * Sets the payment and report admin boxes from the flag text stored at the selected group's
	 * index in choices 2 and 3, then loads that group's default queue and printer. Positions 0, 1,
	 * 2, 4 and 5 are read as in the record flag string: 110011 ticks real-time, vault, pledge and
	 * virtual terminal. A missing position unticks its box.
	 */
	private void SetCheckBoxesFromSelectedGroup(){
		String stringLocal;
	       stringLocal = m_choices[2].getItem(m_choices[0].getSelectedIndex());
       	       if(stringLocal.length() > 0 && stringLocal.charAt(0) == '1')
                    m_checkReportAdmin.setState(true);
                else
                    m_checkReportAdmin.setState(false);

                stringLocal = m_choices[3].getItem(m_choices[0].getSelectedIndex());
                if(stringLocal.length() > 0 && stringLocal.charAt(0) == '1')
                    m_checkRealTime.setState(true);
                else
                    m_checkRealTime.setState(false);

                if(stringLocal.length() > 1 && stringLocal.charAt(1) == '1')
                    	m_checkVaultOnly.setState(true);
                else
                    m_checkVaultOnly.setState(false);

                if(stringLocal.length() > 2 && stringLocal.charAt(2) == '1')
                    m_checkPaymentNone.setState(true);
                else
                    m_checkPaymentNone.setState(false);

                if(stringLocal.length() > 4 && stringLocal.charAt(4) == '1')
                    	m_checkPledgeProcessing.setState(true);
                else
                    m_checkPledgeProcessing.setState(false);

		if(stringLocal.length() > 5 && stringLocal.charAt(5) == '1')
                    	m_checkVirtualTerminal.setState(true);
		else
                    m_checkVirtualTerminal.setState(false);

		GetDefaultQueue(m_choices[0].getSelectedItem().trim());
	}

	/**
	 * Handles button and choice actions, clearing m_bCopyMode first so only the Copy path sets it.
	 * Password toggles the password change flow, Cancel leaves, Update submits, Delete checks
	 * protected accounts and ownership before dropping, and Copy works in two steps.
	 */
	public boolean action(Event event, Object oArg)
	{
		m_bCopyMode = false;

		if (event.target == m_choices[0])
		{
			SetCheckBoxesFromSelectedGroup();

			return true;
		}
		if (event.target == m_buttons[8])
		{
			if (m_bTogglePassword)
			{
				m_texts[1].setEditable(false);
				m_texts[7].setEditable(false);

				m_texts[1].setText("");
				m_texts[7].setText("");

				m_bTogglePassword = false;
				m_bPassword = false;
				m_labels[15].setText("The Password change was canceled.");
				ToggleFields(true);
				m_texts[0].requestFocus();
			}
			else
			{
				// On non-"Oracle" servers entering the flow needs docall mode 6 to confirm the
				// admin role; otherwise it is entered directly.
				if (m_bServerType && docall(6, "") == false)
				{
				m_labels[15].setText("");
				do_dialog("Password Change Problem", "The millennium_admin user must have the System Administrator privilege(sysadmin role) in order to change user passwords.");
				} else
				{
				ToggleFields(false);
				m_texts[1].setEnabled(true);
				m_texts[7].setEnabled(true);
				m_texts[1].setEditable(true);
				m_texts[7].setEditable(true);

				m_bTogglePassword = true;
				m_bPassword = true;
				m_labels[15].setText("Enter a new Password and Confirm it.  Press Update to save, or press Password(again) to Cancel.");
				m_texts[1].requestFocus();
				m_nTab = 2;
				}
			}
			return true;
		}
		m_bError = false;
		// Goes to the normal buttons unless the target is Copy. The first Copy press on an edit
		// has count 0 and insert off, so it takes the copy branch and only prepares the form; the
		// next press has count 1 and submits the copy.
		if ((m_nCopyCount <= 0 && m_bInsertMode) || event.target != m_buttons[7])
		{

			if (event.target == m_buttons[2])
			{
				LeaveApplet(event);
			}
			else if (event.target == m_buttons[0])
			{
				// After a successful password change the form stays open and unlocked so the other
				// fields can still be saved with Update; other successes leave the page.
				if (ModifyUserRecord(event.target, 0))
					if (m_bTogglePassword == true)
					{
						m_bTogglePassword = false;
						m_bPassword = false;
						m_labels[15].setText("");
						do_dialog("Password Change", "The Password has been updated.  Click Ok, then Update to Continue.");
						ToggleFields(true);
					} else
					{
						LeaveApplet(event);
					}

				return true;
			}
			else if (event.target == m_buttons[1])
			{
				if (m_stringCurrUser.equalsIgnoreCase("sa") || m_stringCurrUser.equalsIgnoreCase("millora") || m_stringPostUser.equalsIgnoreCase(m_stringCurrUser))
				{
					if (m_stringCurrUser.equalsIgnoreCase("sa"))
						do_dialog("Delete User Error", "The User account 'sa' may not be deleted.");
					if (m_stringCurrUser.equalsIgnoreCase("millora"))
						do_dialog("Delete User Error", "The User account 'MILLORA' may not be deleted.");
					if (m_stringPostUser.equalsIgnoreCase(m_stringCurrUser))
						do_dialog("Delete User Error", "System administrators may not delete their own accounts.");

					return false;
				}

				// When the transfer choice is showing with a target, duplicates are checked and
				// ownership moved before the drop.
				if (m_choices[1].isShowing())
				{
					if (m_choices[1].getSelectedItem().length() > 0)
					{
						m_labels[15].setText("Ownership Transfer in Progress. Please Wait...");
						if (CheckForDuplicateTables())
							return false;

						if (docall(1, "") == false)
							return false;
					}
				}

				// The "Oracle" server type runs the drop-from-database call and treats its failure
				// as ownership; other servers query the named database for owned objects instead.
				if(!m_bServerType)
				{
					if (ModifyUserRecord(event.target, 1) == false)
					{
						m_texts[0].requestFocus();
						m_texts[0].selectAll();
						do_dialog("Ownership Error", "Error: This user owns tables, and cannot be deleted.  To delete this user, you must transfer table ownership to another user.");
						show_message(m_texts[8].getText());
						m_labels[15].setText("");
						m_labels[17].setVisible(true);
						m_choices[1].setVisible(true);
						return false;
					}
				} else
				{
					String databaseName = getDatabaseName();
					docall(8, "SELECT objects.name FROM " + databaseName + "..sysobjects objects, " + databaseName + "..sysusers users WHERE users.uid = objects.uid AND users.name = '" + ReplaceBlanks(m_texts[0].getText().trim(), true) + "'");

					if (m_csResults.length() > 1 && m_csResults.charAt(0) != '-')
					{
						do_dialog("Ownership Error", "Error: This user owns tables, and cannot be deleted.  To delete this user, you must transfer table ownership to another user.");
						m_labels[15].setText("");
						m_labels[17].setVisible(true);
						m_choices[1].setVisible(true);
						m_choices[1].requestFocus();
						return false;
					}
				}

				m_labels[15].setText("Dropping User from Database. Please Wait.");
				if (ModifyUserRecord(event.target, 0))
					LeaveApplet(event);
			}
		}
		else
		{
			m_bCopyMode = true;
			if (m_nCopyCount > 0)
			{
				m_labels[15].setText("Copy In Progress.");
				if (ModifyUserRecord(event.target, 0))
				{
					m_labels[15].setText("Copy was successful.  Use Copy to continue, Cancel to Quit.");
					m_bInsertMessage = false;
				}
				else
					m_bError = true;
			}
			else
			{
				// The first Copy press restores the password controls hidden for sa and millora
				// and turns the form into an insert of a new account that starts from the current
				// one.
				m_labels[1].setText("Password:");
				m_labels[1].setBounds(4,60,60,14);
				m_texts[1].setVisible(true);
				m_labels[7].setVisible(true);
				m_texts[7].setVisible(true);
				m_checkMustChange.setVisible(true);
				m_labels[18].setVisible(true);

				m_stringUsertoCopy = "";
				m_stringUsertoCopy = m_stringCurrUser;
				m_bInsertMode = true;
				m_bPassword = true;
				m_bInsertMessage = false;
				m_nCopyCount++;
			}
			// After a failed copy the form is left as it is so the entries can be corrected.
			if (m_bError == false)
			{
				m_buttons[0].setEnabled(false);
				m_buttons[1].setEnabled(false);
				m_buttons[8].setEnabled(false);
				m_texts[0].setText("");
				m_texts[6].setText("");
				m_texts[0].requestFocus();
			}

			if (!m_bGroupMode)
			{
				// While the count is 1 and no constituent ID reminder is pending, the passwords
				// are cleared and both transaction numbers reset to 1 for the next copy.
				if (m_nCopyCount == 1 && !m_bInsertMessage)
				{
		    				m_texts[1].setText("");
		    				m_texts[1].setEditable(true);
		    				m_texts[7].setText("");
		    				m_texts[7].setEditable(true);
		    	    				m_texts[3].setText("1");
		    	    				m_texts[4].setText("1");
				}
			}

			m_texts[0].setEditable(true);
			m_labels[13].setText("Copy Existing " + m_stringMode + ": " + m_stringUsertoCopy + " to a New " + m_stringMode + ".");
		}
		return true;
	}

	/**
	 * Closes the message dialog and re-enables the applet that do_dialog disabled.
	 */
	public void killme()
	{
		userd.setVisible(false);
		setEnabled(true);
	}

	/**
	 * Disables the applet, then shows the message centred: on a 1280 by 1024 screen the 350 by 184
	 * dialog lands at x 465, y 420. The applet stays disabled until killme runs.
	 */
	public void do_dialog(String localTitle, String localMessage)
	{
		setEnabled(false);
		userd.setTitle(localTitle);
		userd.setlabel(localMessage);
		int i = screenSize.height / 2 - 92;
		int j = screenSize.width / 2 - 175;
		userd.pack();
		userd.setBounds(j, i, 350, 184);
		userd.myshow();
		userd.SetClose();
	}

	/**
	 * Walks up the parents from comp and returns the first Frame, or null when there is none.
	 */
	public Frame getParentFrame(Component comp)
	{
		Component component = comp;
		if (component instanceof Frame)
			return (Frame) component;
		while ((component = component.getParent()) != null)
			if (component instanceof Frame)
				return (Frame) component;

		return null;
	}

	/**
	 * Lists the default tables copied per user in slots 0 to 56: table name with a trailing NUL,
	 * user id column, key column and prototype file number.
	 */
	private void setDefaultName()
	{
		m_csDefaultNames[0] = "def_actions" + '\0';
		m_csDefaultUserIds[0] = "actuserid";
		m_csDefaultKeyNames[0] = "actkey";
		m_nDefaultFileNum[0] = 11;

		m_csDefaultNames[1] = "def_activity" + '\0';
		m_csDefaultUserIds[1] = "actvuserid";
		m_csDefaultKeyNames[1] = "actvkey";
		m_nDefaultFileNum[1] = 52;

		m_csDefaultNames[2] = "def_address" + '\0';
		m_csDefaultUserIds[2] = "addruserid";
		m_csDefaultKeyNames[2] = "addrkey";
		m_nDefaultFileNum[2] = 2;

		m_csDefaultNames[3] = "def_attendance" + '\0';
		m_csDefaultUserIds[3] = "attuserid";
		m_csDefaultKeyNames[3] = "attkey";
		m_nDefaultFileNum[3] = 41;

		m_csDefaultNames[4] = "def_attribute" + '\0';
		m_csDefaultUserIds[4] = "attruserid";
		m_csDefaultKeyNames[4] = "attrkey";
		m_nDefaultFileNum[4] = 3;

		m_csDefaultNames[5] = "def_benefitlevel" + '\0';
		m_csDefaultUserIds[5] = "benluserid";
		m_csDefaultKeyNames[5] = "benlkey";
		m_nDefaultFileNum[5] = 63;

		m_csDefaultNames[6] = "def_benefits" + '\0';
		m_csDefaultUserIds[6] = "benuserid";
		m_csDefaultKeyNames[6] = "benkey";
		m_nDefaultFileNum[6] = 40;

		m_csDefaultNames[7] = "def_comments" + '\0';
		m_csDefaultUserIds[7] = "commuserid";
		m_csDefaultKeyNames[7] = "commkey";
		m_nDefaultFileNum[7] = 9;

		m_csDefaultNames[8] = "def_corebio" + '\0';
		m_csDefaultUserIds[8] = "coreuserid";
		m_csDefaultKeyNames[8] = "corekey";
		m_nDefaultFileNum[8] = 0;


		m_csDefaultNames[9] = "def_correspondence" + '\0';
		m_csDefaultUserIds[9] = "corruserid";
		m_csDefaultKeyNames[9] = "corrkey";
		m_nDefaultFileNum[9] = 22;

		m_csDefaultNames[10] = "def_creditcard" + '\0';
		m_csDefaultUserIds[10] = "creduserid";
		m_csDefaultKeyNames[10] = "credkey";
		m_nDefaultFileNum[10] = 37;


		m_csDefaultNames[11] = "def_custombio" + '\0';
		m_csDefaultUserIds[11] = "cbiouserid";
		m_csDefaultKeyNames[11] = "cbiokey";
		m_nDefaultFileNum[11] = 69;

		m_csDefaultNames[12] = "def_customprospect" + '\0';
		m_csDefaultUserIds[12] = "cprsuserid";
		m_csDefaultKeyNames[12] = "cprskey";
		m_nDefaultFileNum[12] = 70;

		m_csDefaultNames[13] = "def_death" + '\0';
		m_csDefaultUserIds[13] = "deathuid";
		m_csDefaultKeyNames[13] = "deathkey";
		m_nDefaultFileNum[13] = 17;

		m_csDefaultNames[14] = "def_demogrph" + '\0';
		m_csDefaultUserIds[14] = "demouserid";
		m_csDefaultKeyNames[14] = "demokey";
		m_nDefaultFileNum[14] = 20;

		m_csDefaultNames[15] = "def_donor" + '\0';
		m_csDefaultUserIds[15] = "donruid";
		m_csDefaultKeyNames[15] = "donrkey";
		m_nDefaultFileNum[15] = 10;

		m_csDefaultNames[16] = "def_dues" + '\0';
		m_csDefaultUserIds[16] = "duesuserid";
		m_csDefaultKeyNames[16] = "dueskey";
		m_nDefaultFileNum[16] = 8;

		m_csDefaultNames[17] = "def_event" + '\0';
		m_csDefaultUserIds[17] = "evntuserid";
		m_csDefaultKeyNames[17] = "evntkey";
		m_nDefaultFileNum[17] = 21;

		m_csDefaultNames[18] = "def_event_actions" + '\0';
		m_csDefaultUserIds[18] = "eactuserid";
		m_csDefaultKeyNames[18] = "eactkey";
		m_nDefaultFileNum[18] = 66;

		m_csDefaultNames[19] = "def_event_guest" + '\0';
		m_csDefaultUserIds[19] = "guestuid";
		m_csDefaultKeyNames[19] = "guestkey";
		m_nDefaultFileNum[19] = 54;

		m_csDefaultNames[20] = "def_event_income" + '\0';
		m_csDefaultUserIds[20] = "eincuserid";
		m_csDefaultKeyNames[20] = "einckey";
		m_nDefaultFileNum[20] = 60;

		m_csDefaultNames[21] = "def_event_solicitor" + '\0';
		m_csDefaultUserIds[21] = "esoluserid";
		m_csDefaultKeyNames[21] = "esolkey";
		m_nDefaultFileNum[21] = 59;

		m_csDefaultNames[22] = "def_expenses" + '\0';
		m_csDefaultUserIds[22] = "expuserid";
		m_csDefaultKeyNames[22] = "expkey";
		m_nDefaultFileNum[22] = 51;

		m_csDefaultNames[23] = "def_finance" + '\0';
		m_csDefaultUserIds[23] = "finuserid";
		m_csDefaultKeyNames[23] = "finkey";
		m_nDefaultFileNum[23] = 19;

		m_csDefaultNames[24] = "def_giftinkind" + '\0';
		m_csDefaultUserIds[24] = "gikuserid";
		m_csDefaultKeyNames[24] = "gikkey";
		m_nDefaultFileNum[24] = 24;

		m_csDefaultNames[25] = "def_gifts" + '\0';
		m_csDefaultUserIds[25] = "giftuserid";
		m_csDefaultKeyNames[25] = "giftkey";
		m_nDefaultFileNum[25] = 5;

		m_csDefaultNames[26] = "def_guest_items" + '\0';
		m_csDefaultUserIds[26] = "gitemuid";
		m_csDefaultKeyNames[26] = "gitemkey";
		m_nDefaultFileNum[26] = 57;

		m_csDefaultNames[27] = "def_honoree" + '\0';
		m_csDefaultUserIds[27] = "honuserid";
		m_csDefaultKeyNames[27] = "honkey";
		m_nDefaultFileNum[27] = 34;

		m_csDefaultNames[28] = "def_items" + '\0';
		m_csDefaultUserIds[28] = "itemuserid";
		m_csDefaultKeyNames[28] = "itemkey";
		m_nDefaultFileNum[28] = 55;

		m_csDefaultNames[29] = "def_jobs" + '\0';
		m_csDefaultUserIds[29] = "jobsuserid";
		m_csDefaultKeyNames[29] = "jobskey";
		m_nDefaultFileNum[29] = 6;


		m_csDefaultNames[30] = "def_media" + '\0';
		m_csDefaultUserIds[30] = "mediauid";
		m_csDefaultKeyNames[30] = "mediakey";
		m_nDefaultFileNum[30] = 13;

		m_csDefaultNames[31] = "def_membership" + '\0';
		m_csDefaultUserIds[31] = "membuserid";
		m_csDefaultKeyNames[31] = "membkey";
		m_nDefaultFileNum[31] = 28;

		m_csDefaultNames[32] = "def_membershipcards" + '\0';
		m_csDefaultUserIds[32] = "carduserid";
		m_csDefaultKeyNames[32] = "cardkey";
		m_nDefaultFileNum[32] = 65;

		m_csDefaultNames[33] = "def_name" + '\0';
		m_csDefaultUserIds[33] = "nameuserid";
		m_csDefaultKeyNames[33] = "namekey";
		m_nDefaultFileNum[33] = 1;

		m_csDefaultNames[34] = "def_national" + '\0';
		m_csDefaultUserIds[34] = "natuserid";
		m_csDefaultKeyNames[34] = "natkey";
		m_nDefaultFileNum[34] = 25;

		m_csDefaultNames[35] = "def_organizer" + '\0';
		m_csDefaultUserIds[35] = "orguserid";
		m_csDefaultKeyNames[35] = "orgkey";
		m_nDefaultFileNum[35] = 58;

		m_csDefaultNames[36] = "def_payments" + '\0';
		m_csDefaultUserIds[36] = "payuserid";
		m_csDefaultKeyNames[36] = "paykey";
		m_nDefaultFileNum[36] = 38;

		m_csDefaultNames[37] = "def_pgrating" + '\0';
		m_csDefaultUserIds[37] = "pgruserid";
		m_csDefaultKeyNames[37] = "pgrkey";
		m_nDefaultFileNum[37] = 30;

		m_csDefaultNames[38] = "def_phone" + '\0';
		m_csDefaultUserIds[38] = "phnuserid";
		m_csDefaultKeyNames[38] = "phnkey";
		m_nDefaultFileNum[38] = 26;

		m_csDefaultNames[39] = "def_plannedgifts" + '\0';
		m_csDefaultUserIds[39] = "planuserid";
		m_csDefaultKeyNames[39] = "plankey";
		m_nDefaultFileNum[39] =16;

		m_csDefaultNames[40] = "def_proposal" + '\0';
		m_csDefaultUserIds[40] = "propuserid";
		m_csDefaultKeyNames[40] = "propkey";
		m_nDefaultFileNum[40] =42;

		m_csDefaultNames[41] = "def_quidpro" + '\0';
		m_csDefaultUserIds[41] = "quiduserid";
		m_csDefaultKeyNames[41] = "quidkey";
		m_nDefaultFileNum[41] = 29;

		m_csDefaultNames[42] = "def_rating" + '\0';
		m_csDefaultUserIds[42] = "rateuserid";
		m_csDefaultKeyNames[42] = "ratekey";
		m_nDefaultFileNum[42] = 15;

		m_csDefaultNames[43] = "def_receipts" + '\0';
		m_csDefaultUserIds[43] = "recptuid";
		m_csDefaultKeyNames[43] = "recptkey";
		m_nDefaultFileNum[43] = 24;

		m_csDefaultNames[44] = "def_registration" + '\0';
		m_csDefaultUserIds[44] = "reguserid";
		m_csDefaultKeyNames[44] = "regkey";
		m_nDefaultFileNum[44] = 56;

		m_csDefaultNames[45] = "def_relation" + '\0';
		m_csDefaultUserIds[45] = "reluserid";
		m_csDefaultKeyNames[45] = "relkey";
		m_nDefaultFileNum[45] = 4;

		m_csDefaultNames[46] = "def_research_source" + '\0';
		m_csDefaultUserIds[46] = "resuserid";
		m_csDefaultKeyNames[46] = "reskey";
		m_nDefaultFileNum[46] =  27;

		m_csDefaultNames[47] = "def_school" + '\0';
		m_csDefaultUserIds[47] = "schluid";
		m_csDefaultKeyNames[47] = "schlkey";
		m_nDefaultFileNum[47] = 7;

		m_csDefaultNames[48] = "def_screener" + '\0';
		m_csDefaultUserIds[48] = "scrnuserid";
		m_csDefaultKeyNames[48] = "scrnkey";
		m_nDefaultFileNum[48] = 14;


		m_csDefaultNames[49] = "def_securities" + '\0';
		m_csDefaultUserIds[49] = "secuserid";
		m_csDefaultKeyNames[49] = "seckey";
		m_nDefaultFileNum[49] = 31;

		m_csDefaultNames[50] = "def_solicitor" + '\0';
		m_csDefaultUserIds[50] = "gsoluserid";
		m_csDefaultKeyNames[50] = "gsolkey";
		m_nDefaultFileNum[50] = 33;


		m_csDefaultNames[51] = "def_speaker" + '\0';
		m_csDefaultUserIds[51] = "spkruserid";
		m_csDefaultKeyNames[51] = "spkrkey";
		m_nDefaultFileNum[51] = 67;

		m_csDefaultNames[52] = "def_subscription" + '\0';
		m_csDefaultUserIds[52] = "subuserid";
		m_csDefaultKeyNames[52] = "subkey";
		m_nDefaultFileNum[52] = 39;

		m_csDefaultNames[53] = "def_subscriptionlevel" + '\0';
		m_csDefaultUserIds[53] = "subluserid";
		m_csDefaultKeyNames[53] = "sublkey";
		m_nDefaultFileNum[53] = 64;

		m_csDefaultNames[54] = "def_sustainerpayments" + '\0';
		m_csDefaultUserIds[54] = "sususerid";
		m_csDefaultKeyNames[54] = "suskey";
		m_nDefaultFileNum[54] = 71;

		m_csDefaultNames[55] = "def_tasks" + '\0';
		m_csDefaultUserIds[55] = "taskuserid";
		m_csDefaultKeyNames[55] = "taskkey";
		m_nDefaultFileNum[55] = 12;

		m_csDefaultNames[56] = "def_internetaddress" + '\0';
		m_csDefaultUserIds[56] = "intuserid";
		m_csDefaultKeyNames[56] = "intkey";
		m_nDefaultFileNum[56] = 81;

		// an empty name ends the list
		m_csDefaultNames[57] = "";

	}

	/**
	 * Returns the last line of the database name reply, an empty string when the reply has no
	 * lines, or a text naming the exception when the request fails.
	 */
	public String getDatabaseName()
   	{
		String mydata = "";
		String mydata2 = "";
		String stringURL = "";

        	try {
			stringURL = getCodeBase().toString() + "../../scripts/mill/millsys.dll?GetDatabaseName?user=" + m_stringPostUser;
			URL theurl = new URL( stringURL );
			theurl.openConnection().setUseCaches( false );
			BufferedReader input = new BufferedReader( new InputStreamReader( theurl.openStream() ) );

			while ( mydata != null ) {
			    mydata = input.readLine();
			    if ( mydata != null ) mydata2 = mydata;
			}

			input.close();
		} catch ( MalformedURLException me ) {
			mydata2 = "MalformedURLException:  " + me.getMessage();
		} catch ( IOException ex ) {
			mydata2 = "IOException:  " + ex.getMessage();
		} catch ( Exception exx ) {
			mydata2 = "Exception:  " + exx.getMessage();
		}

		return mydata2;
	}

}
