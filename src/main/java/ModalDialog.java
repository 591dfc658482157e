/*
 * A dialog window that works in one of three roles, chosen by setDispMode before myshow: a message
 * box, a yes/no delete confirmation, or a name picker for saved sorts, filters or users. Callers
 * set the login, file number, link number, codebase and mode flags, then call myshow, which builds
 * the layout once and shows the controls for the current mode; the name picker fills its list from
 * the server. Key and mouse listeners turn Return, Space, Escape and clicks into a save, a delete,
 * a selection or a close. Closing only clears the active flag, which callers can read with
 * getMyActiveFlag. Every server exchange goes through dllcall, which sends a SQL statement or
 * command as a URL request built on the codebase and returns the response lines joined with \r\n,
 * or "error".
 */
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public  class  ModalDialog
extends   Dialog
implements KeyListener, ActionListener, MouseListener
{
//-----------------------------------------------------------------------
//  Class / Instance Variables
//-----------------------------------------------------------------------

  private static final long serialVersionUID = -1836942260773500130L;

  Frame frame;

  /**
   * Both Close and btnOk read OK: Close is the lone button of the message box (mode 0), btnOk
   * confirms the name dialog, and myshow places them at different positions.
   */
  Button Close   = new Button ("OK");
  Button btnOk   = new Button ("OK");
  Button btnCancel     = new Button ("Cancel");
  /**
   * Yes and No appear only in the confirmation mode; clicking Yes runs doDelete before the dialog
   * closes.
   */
  Button btnYes  = new Button ("Yes");
  Button btnNo   = new Button ("No");

  /**
   * l1 to l5 hold the message text that setlabel wraps across up to five centred lines; l6 is the
   * prompt or error line of the name dialog.
   */
  Label l1 = new Label ();
  Label l2 = new Label ();
  Label l3 = new Label ();
  Label l4 = new Label ();
  Label l5 = new Label ();
  Label l6 = new Label ();

  /**
   * txtName holds the name being typed or picked; lstNames holds the names ReadNames loads from
   * the server, and typing in txtName selects the first list entry containing the text.
   */
  TextField txtName = new TextField ();
  List lstNames = new List   ();

  /**
   * Display mode read by myshow and by the key and mouse handlers: 0 message box, 1 delete
   * confirmation, 2 or more name dialog; as an int field it starts at 0.
   */
  private int     m_nMode;
  /**
   * Counts myshow calls so the components are added and positioned only on the first one.
   */
  private int     m_nCallCount;

  /**
   * Current sort or filter name: myshow pre-fills txtName from it, doDelete deletes the row with
   * this name, and setNewName stores the accepted save name here for getSortName.
   */
  private String  m_csNewName;
  /**
   * Login sent as the User parameter of every request, and used as row owner in the queries unless
   * the login counts as an administrator.
   */
  private String  m_csLogin;
  /**
   * File and link numbers narrow the sort and filter queries to one file; with no link number set,
   * rows whose link_file is null are matched.
   */
  private String  m_csFileNum;
  private String  m_csLinkNum;
  /**
   * Prefix that dllcall puts before its relative script path.
   */
  private String  m_csCodebase;

  /**
   * Primary key of the row deleted in child mode, as cut out by setDeleteKey.
   */
  private String m_csDeleteKey;
  /**
   * Name chosen in an Open dialog; the listeners set it from txtName or from the list selection.
   */
  private String m_csSelectName;

  boolean m_bActiveFlag;                       //  True while the dialog is active
  boolean m_bDirty;                            //  Data Changed
  boolean m_bDeleteFlag;                       //  Set after a "Delete" operation
  boolean m_bNewName;
  boolean m_bSaveFlag;                         //  Set after a "Save" operation
  boolean m_bFilterMode;                       //  True when running as a Filter, not a Sort
  boolean m_bUserMode;                         //  True when listing users
  private  boolean m_bChildFlag;               //  True when working on snapshots rather than profiles
  private  boolean m_bProfileFlag;             //  Set if user has an active profile
  private  boolean m_bSnapshotFlag;            //  Set if user has an active snapshot

//-----------------------------------------------------------------------
//  Constructor
//-----------------------------------------------------------------------

  public ModalDialog (Frame myframe)
  {
    // The frame becomes the dialog's owner; the fields below start with empty names and all flags
    // cleared, so the first myshow sees a blank state.
    super (myframe);
    m_bFilterMode  = false;
    m_bUserMode    = false;
    m_nCallCount   = 0;

    m_csNewName    = "";
    m_csLogin      = "";
    m_csFileNum    = "";
    m_csLinkNum    = "";
    m_csCodebase   = "";
    m_csDeleteKey  = "";
    m_csSelectName = "";

    m_bActiveFlag  = false;
    m_bDirty       = false;
    m_bDeleteFlag  = false;
    m_bNewName     = false;
    m_bSaveFlag    = false;

    m_bChildFlag       = false;
    m_bSnapshotFlag    = false;
    m_bProfileFlag     = false;

    // Closing from the title bar only marks the dialog inactive; the window is not hidden or
    // disposed here.
    addWindowListener (new WindowAdapter () {
      public void windowClosing (WindowEvent e) {
        closeDialog ();
      }
    });

  }

//-----------------------------------------------------------------------
//  Does nothing.
//-----------------------------------------------------------------------

  public void init ()
  {
  }

//-----------------------------------------------------------------------
//  Invoked to display the dialog.
//-----------------------------------------------------------------------

  public void myshow()
  {
    // The post-increment makes this true only on the very first call, so components are added to
    // the dialog once and reused by later calls.
    if ( m_nCallCount++ == 0 )  //  First call to MyShow ()?
    {
      // A null layout lets addPosition place every component at fixed pixel bounds.
      setLayout (null);

      // The dialog itself listens to keys and mouse on each control; these events drive every
      // close, save and delete.
      addButtonListeners (Close);
      addButtonListeners (btnOk);
      addButtonListeners (btnCancel);
      addButtonListeners (btnYes);
      addButtonListeners (btnNo);

      addTextListeners   (txtName);
      addListListeners   (lstNames);

      // setlabel measures text with this same 12 point Dialog font, so its wrap width matches what
      // the labels draw.
      setFont (new Font ("Dialog", Font.PLAIN, 12));
      //                     X    Y    W    H

      addPosition (l1,         10,  30, 350, 15);
      addPosition (l2,         10,  45, 350, 15);
      addPosition (l3,         10,  60, 350, 15);
      addPosition (l4,         10,  75, 350, 15);
      addPosition (l5,         10,  90, 350, 15);
      addPosition (Close,     145, 125,  60, 25);
      addPosition (btnYes,     90, 125,  60, 25);

      addPosition (btnNo,        210, 125,  60, 25);

                                           //  Below this point: name dialogs
      addPosition (txtName,    10,  30, 350,  20);
      addPosition (lstNames,   10,  55, 350,  80);

      addPosition (l6,         10, 145, 350,  15);

      addPosition (btnOk,       60, 175,  100,  20);
      addPosition (btnCancel,   185, 175,  100,  20);


      //  Centers each line of text

      l1.setAlignment(Label.CENTER);
      l2.setAlignment(Label.CENTER);
      l3.setAlignment(Label.CENTER);
      l4.setAlignment(Label.CENTER);
      l5.setAlignment(Label.CENTER);
      l6.setAlignment(Label.CENTER);
    }

    //  Hide all the dialog components

    Component comp [] = getComponents ();
    // addPosition leaves every component visible, so all are hidden first and only the current
    // mode's set is turned back on.
    for ( int i = 0; i < comp.length; i++ )
    {
      comp [i].setVisible (false);
    }

    // Any mode below 2 shows the five message labels; mode 0 adds the lone OK button, and any
    // other value below 2 adds Yes and No.
    if ( m_nMode < 2 )  //  0 = info, 1 = "Are you sure?", 2 = name dialog
    {
      l1.setVisible (true);
      l2.setVisible (true);
      l3.setVisible (true);
      l4.setVisible (true);
      l5.setVisible (true);

      if ( m_nMode == 0 )                  //  Simple INFO dialog...
      {
        Close.setVisible (true);
        Close.requestFocus ();
      }
      else                                 //  "Are you sure???"
      {
        btnYes.setVisible (true);
        // Focus goes to Yes, so a Return there is handled by keyReleased as a confirmation.
        btnYes.requestFocus ();
        btnNo.setVisible (true);
      }

    }
    else                                    //  Name dialog
    {
      txtName.setVisible (true);
      lstNames.setVisible (true);
      l6.setVisible (true);

      // User mode takes precedence over the filter/sort choice; for filters and sorts the prompt
      // depends on whether the title contains Open.
      if ( m_bUserMode )                     //  User list
      {
        l6.setText ("Choose a user from this list to Copy From");
      }
      else if ( m_bFilterMode )             //  FILTER dialog
      {
        if ( getTitle ().indexOf ("Open") > -1 )
        {
          l6.setText ("Choose an existing filter to modify, or (New Filter) to create.");
        }
        else
        {
          l6.setText ("Enter a new name for this filter, or choose an existing name.");
        }
      }
      else                                  //  SORT dialog
      {
        if ( getTitle ().indexOf ("Open") > -1 )
        {
          l6.setText ("Choose an existing sort to modify, or (New Sort) to create.");
        }
        else
        {
          l6.setText ("Enter a new name for this sort, or choose an existing name.");
        }
      }

      btnOk.setVisible (true);
      btnCancel.setVisible (true);

      // A pre-set name is selected so typing replaces it; ReadNames may still blank it if it is a
      // default or a (New ...) entry.
      if ( m_csNewName.length () > 0 )        //  Is there a current name?
      {
        txtName.setText     (m_csNewName);       //  A name shows up.
        txtName.selectAll   ();
      }
      else
      {
        txtName.setText ("");                 //  It doesn't. 
      }

      // The list is reloaded from the server on every show, so names saved or deleted since the
      // last show appear.
      ReadNames ();

      txtName.requestFocus ();

    }

    super.setEnabled (true);

  }

//-----------------------------------------------------------------------
//  Set filter mode && usermode
//-----------------------------------------------------------------------

  public void setFilterMode (boolean myflag)
  {
    m_bFilterMode = myflag;
  }

  public void setUserMode (boolean myflag)
  {
    m_bUserMode = myflag;
  }

//-----------------------------------------------------------------------
//  Change window to inactive
//-----------------------------------------------------------------------

  public void closeDialog ()
  {
    // Only the flag changes; the window stays as it is.
    setMyActiveFlag (false);
  }

//-----------------------------------------------------------------------
//  Get the dialog's current active state
//-----------------------------------------------------------------------

  public boolean getMyActiveFlag ()
  {
    return m_bActiveFlag;
  }

//-----------------------------------------------------------------------
//  Flags for profile/snapshot handling
//-----------------------------------------------------------------------

  public void setChildFlag (boolean makeChild)
  {
    m_bChildFlag = makeChild;
  }

  public boolean getChildFlag ()
  {
    return m_bChildFlag;
  }

  public void setProfileFlag (boolean hasProfiles)
  {
    m_bProfileFlag = hasProfiles;
  }

  public boolean getProfileFlag ()
  {
    return m_bProfileFlag;
  }

  public void setSnapshotFlag (boolean hasSnapshot)
  {
    m_bSnapshotFlag = hasSnapshot;
  }

  public boolean getSnapshotFlag ()
  {
    return m_bSnapshotFlag;
  }

  public void setMyActiveFlag (boolean state)
  {
    m_bActiveFlag = state;
  }

  public boolean getDirty ()
  {
    return m_bDirty;
  }

  public void setDirty (boolean newdirty)
  {
    m_bDirty = newdirty;
  }

//-----------------------------------------------------------------------
//  Selects which branch of the if in myshow () to fire on.
//-----------------------------------------------------------------------

  public void setDispMode (int newmode)
  {
    m_nMode = newmode;
  }

  public int getDispMode ()
  {
    return m_nMode;
  }

//-----------------------------------------------------------------------
//  Getter/Setter
//-----------------------------------------------------------------------

  public boolean getDeleteFlag ()
  {
    return m_bDeleteFlag;
  }

  public void setDeleteFlag (boolean myflag)
  {
    m_bDeleteFlag = myflag;
  }

  public boolean getSaveFlag ()
  {
    return m_bSaveFlag;
  }

  public void setSaveFlag (boolean myflag)
  {
    m_bSaveFlag = myflag;
  }

  public boolean getNewFlag ()
  {
    return m_bNewName;
  }

  public void setNewFlag (boolean myflag)
  {
    m_bNewName = myflag;
  }

//-----------------------------------------------------------------------
//  Remember the parent frame
//-----------------------------------------------------------------------

  public void setParentFrame (Frame newframe)
  {
    frame = newframe;
  }

//-----------------------------------------------------------------------
//  Set/Get the Open or Save name
//-----------------------------------------------------------------------

  public void setSelectName (String sel)
  {
    m_csSelectName = sel;
  }

  public String getSelectName ()
  {
    // Trimmed on read, so names set with surrounding blanks come back without them.
    return m_csSelectName.trim ();
  }

//-----------------------------------------------------------------------
//  Login, file and link numbers used in the queries
//-----------------------------------------------------------------------

  public void setLogin (String them)
  {
    m_csLogin = them;
  }

  public void setFileNum (String fnum)
  {
    m_csFileNum = fnum;
  }

  public void setLinkNum (String lnum)
  {
    m_csLinkNum = lnum;
  }

  public Frame getParentFrame (Component comp)
  {
    Component c;
    c = comp;

    // Returns comp itself if it is a Frame, else walks up the parent chain to the first Frame
    // ancestor, or null when the chain ends without one.
    if ( c instanceof Frame )
    {
      return (Frame)c;
    }

    while ((c = c.getParent ()) != null)
    {
      if (c instanceof Frame)
      {
        return (Frame)c;
      }
    }

    return null;
  }

//-----------------------------------------------------------------------
//  Allow items to be positioned on the window at particular points
//-----------------------------------------------------------------------

  public void addPosition (Component comp, int left, int top, int w, int h)
  {
    if ( comp != null )
    {
      comp.toString ();

      add (comp);
      comp.setBounds (left, top, w, h);
      // Buttons, labels, checkboxes and panels take the dialog background; input controls such as
      // TextField and List get white.
      if ( (comp instanceof Button) || (comp instanceof Label) || (comp instanceof Checkbox) || (comp instanceof Panel) )
      {
        comp.setBackground (this.getBackground ());
      }
      else
      {
        comp.setBackground (Color.white);
      }

      if ( comp instanceof Choice )
      {
        comp.setBackground (Color.white);
      }

      // Everything added starts visible; myshow hides what the current mode does not use.
      comp.setVisible (true);
    }
  }

//-----------------------------------------------------------------------
//  Allow items to receive clicks, double clicks, etc.
//-----------------------------------------------------------------------

  public boolean handleEvent (AWTEvent e)
  {
    if ( e.equals (lstNames) && lstNames.getSelectedIndex () > -1 )
    {
      txtName.setText (lstNames.getSelectedItem ());
    }

    // WINDOW_DESTROY is consumed here and marks the dialog inactive; other events go on to normal
    // AWT processing and are reported as not handled.
    if ( e.getID () == Event.WINDOW_DESTROY )
    {
      closeDialog ();
      return true;
    }

    super.processEvent (e);

    return false;
  }

//-----------------------------------------------------------------------
//  Change Label: wraps the text over up to five lines
//-----------------------------------------------------------------------

  public void setlabel (String mystring)
  {
    int    myint;
    String mystack;
    String mypiece;

    // Measured with the font myshow sets, so a line under 295 pixels fits inside the
    // 350-pixel-wide labels.
    FontMetrics fm = getFontMetrics (new Font("Dialog", Font.PLAIN, 12));

    // All five labels are cleared first, so text from a longer earlier message never lingers below
    // a shorter one.
    l1.setText("");
    l2.setText("");
    l3.setText("");
    l4.setText("");
    l5.setText("");


    // Each line takes its next word unconditionally, then adds words while the joined width stays
    // under 295 pixels; the rest starts the next line. Example: "Delete this sort" builds Delete,
    // then Delete this, then Delete this sort, all on l1 if narrow enough.
    myint = mystring.indexOf(' ');
    if ( myint == -1)
    {
      //  No space in the text: the one word goes on the first line
      l1.setText(mystring);
      return;
    }
    else
    {
      mystack = mystring.substring(0, myint);
      mypiece = mystring.substring(myint + 1);

      // mystack is the line being built and mypiece the unplaced rest; a word that would bring the
      // width to 295 or more stops the loop and stays in mypiece.
      while ( ! mypiece.equals("") )
      {
        myint = mypiece.indexOf(' ');
        if (myint == -1)
        {
          // Last word of the text: appended if it fits, otherwise left in mypiece for the next
          // line; the loop ends either way.
          if (fm.stringWidth(mystack + " " + mypiece) < 295)
          {
            mystack = mystack + " " + mypiece;
            mypiece = "";
          }
          break;
        }
        else
        {
          if (fm.stringWidth(mystack + " " + mypiece.substring(0, myint)) < 295)
          {
            mystack = mystack + " " + mypiece.substring(0, myint);
            mypiece = mypiece.substring(myint + 1);
          }
          else
            break;
        }
      } //  while (! mypiece.equals (""))

      l1.setText(mystack);
      // An empty remainder means everything fitted on earlier lines, so the lower labels stay
      // blank.
      if ( mypiece.equals ("") )
      {
        return;
      }

      // second line
      myint = mypiece.indexOf(' ');
      if (myint == -1)
      {
        mystack = mypiece;
        mypiece = "";
      }
      else {
        mystack = mypiece.substring(0, myint);
        mypiece = mypiece.substring(myint + 1);
        while (! mypiece.equals (""))
        {
          myint = mypiece.indexOf(' ');
          if (myint == -1)
          {
            if (fm.stringWidth(mystack + " " + mypiece) < 295)
            {
              mystack = mystack + " " + mypiece;
              mypiece = "";
            }
            break;
          }
          else
          {
            if (fm.stringWidth(mystack + " " + mypiece.substring(0, myint)) < 295)
            {
              mystack = mystack + " " + mypiece.substring(0, myint);
              mypiece = mypiece.substring(myint + 1);
            }
            else
            {
              break;
            }
          }
        } // end of while
      }

      l2.setText(mystack);
      if (mypiece.equals(""))
        return;

      // third line
      myint = mypiece.indexOf(' ');
      if (myint == -1)
      {
        mystack = mypiece;
        mypiece = "";
      }
      else
      {
        mystack = mypiece.substring(0, myint);
        mypiece = mypiece.substring(myint + 1);
        while (! mypiece.equals (""))
        {
          myint = mypiece.indexOf(' ');
          if (myint == -1)
          {
            if (fm.stringWidth(mystack + " " + mypiece) < 295)
            {
              mystack = mystack + " " + mypiece;
              mypiece = "";
            }
            break;
          }
          else
          {
            if (fm.stringWidth(mystack + " " + mypiece.substring(0, myint)) < 295)
            {
              mystack = mystack + " " + mypiece.substring(0, myint);
              mypiece = mypiece.substring(myint + 1);
            }
            else
              break;
          }
        } // end of while
      }

      l3.setText(mystack);
      if (mypiece.equals ("") )
      {
        return;
      }
    }
    // fourth line
    myint = mypiece.indexOf(' ');
    if (myint == -1)
    {
      mystack = mypiece;
      mypiece = "";
    }
    else
    {
      mystack = mypiece.substring(0, myint);
      mypiece = mypiece.substring(myint + 1);
      while (! mypiece.equals (""))
      {
        myint = mypiece.indexOf(' ');
        if (myint == -1)
        {
          if (fm.stringWidth(mystack + " " + mypiece) < 295)
          {
            mystack = mystack + " " + mypiece;
            mypiece = "";
          }
          break;
        }
        else
        {
          if (fm.stringWidth(mystack + " " + mypiece.substring(0, myint)) < 295)
          {
            mystack = mystack + " " + mypiece.substring(0, myint);
            mypiece = mypiece.substring(myint + 1);
          }
          else
            break;
        }
      } // end of while
    }

    l4.setText(mystack);
    if (mypiece.equals(""))
      return;

    // fifth line
    myint = mypiece.indexOf(' ');
    if (myint == -1)
    {
      mystack = mypiece;
      mypiece = "";
    }
    else
    {
      mystack = mypiece.substring(0, myint);
      mypiece = mypiece.substring(myint + 1);

      while (! mypiece.equals (""))
      {
        myint = mypiece.indexOf(' ');
        if (myint == -1)
        {
          if (fm.stringWidth(mystack + " " + mypiece) < 295)
          {
            mystack = mystack + " " + mypiece;
            mypiece = "";
          }
          break;
        }
        else
        {
          if (fm.stringWidth(mystack + " " + mypiece.substring(0, myint)) < 295)
          {
            mystack = mystack + " " + mypiece.substring(0, myint);
            mypiece = mypiece.substring(myint + 1);
          }
          else
            break;
        }
      } // end of while
    }

    // Text still left after the fifth line is not shown.
    l5.setText(mystack);

    return;

  }

//-----------------------------------------------------------------------
//  Get the result of the SaveAs operation back here
//-----------------------------------------------------------------------

  public String getSortName ()
  {
    // Trimmed result of an accepted save, or the name set by setSortName.
    return m_csNewName.trim ();
  }

  public void setSortName (String newsort)
  {
    m_csNewName = newsort;
  }

//-----------------------------------------------------------------------
//  Primary Key of the deleted entry.
//-----------------------------------------------------------------------

  public String getDeleteKey ()
  {
    return m_csDeleteKey;
  }

  public void setDeleteKey (String key)
  {
    // Keeps only the text before the first tab, so a reply starting 42 then a tab gives 42; an
    // empty value, or one starting with '-' or a tab, leaves the previous key in place.
    if ( (key.length () > 0) && (key.charAt(0) != '-') && (key.charAt(0) != '\t')){
    m_csDeleteKey = key.substring (0, key.indexOf ("\t"));
  }
  }

//-----------------------------------------------------------------------
//  Base URL of the server scripts
//-----------------------------------------------------------------------

  public void setCodebase (String code)
  {
    m_csCodebase = code;
  }

//-----------------------------------------------------------------------
//  See if the user is an administrator
//-----------------------------------------------------------------------

  private boolean isAdmin ()
  {
    // The admin column is read for the row whose user name matches the login ignoring case.
    String SQL = "select user_mill_admin from userlist where upper(user_name) = upper('"  +
                 m_csLogin + "')";
    // Any 1 anywhere in the reply counts as admin: a row reading 1 gives true, while a 0 or an
    // error reply gives false.
    int          Answer  = dllcall (0, SQL).indexOf ("1");
    
    if ( Answer > -1 )
    { 
      return true;
    }

    return false;
  }

//-----------------------------------------------------------------------
//  Handle a new profile/snapshot name coming from the Save dialog
//-----------------------------------------------------------------------

  private void setNewName ()
  {
    // The typed name is trimmed; the comparison with list entries below is exact and
    // case-sensitive.
    String  ConsistNm   = txtName.getText ().trim ();
    String  ConsistUser = "";
    boolean nameExists  = false;
    String  ConsistSQL;
    String  SQLExtra;
    String  Ansr;

      // Two fixed logins and any administrator save under the shared admin owner, always as the
      // default name of the current kind (snapshot when the child flag is set, profile otherwise),
      // which is treated as already existing.
      if ( m_csLogin.equalsIgnoreCase ("sa") || 
           m_csLogin.equalsIgnoreCase ("millora") ||
           isAdmin () )
      {
        ConsistUser = "millennium_admin";
        nameExists  = true;

        if ( getChildFlag () )
        {
          ConsistNm = "Snapshot Default";
        }
        else
        {
          ConsistNm = "Profile Default";
        }
      }
      else
      {
        ConsistUser = m_csLogin;
      }


      //  Is the name we were given already in the list?
      for ( int i = 0; ! nameExists && i < lstNames.getItemCount (); i++ )
      {
        if ( ConsistNm.compareTo (lstNames.getItem (i).trim ()) == 0 )
        {
          nameExists = true;
        }
      }

      // For an existing name, the stored row's profiles_active and snapshot_active values set the
      // profile and snapshot flags.
      if ( nameExists )
      {
        //  Yes, it is.
        if ( m_bFilterMode )
        {
          //  Read the profile and snapshot active states of the existing filter.
          SQLExtra = "profiles_active, snapshot_active";                                                                                                                                  
          SQLExtra += " from filters where filter_name = ";
          SQLExtra += ("'" + ConsistNm + "'");
          SQLExtra += " and upper(user_name) = upper(";
          SQLExtra += ("'" + ConsistUser + "')");
          SQLExtra += " and file_number = ";
          SQLExtra += ("'" + m_csFileNum + "'");
          SQLExtra += " and line_number = ";
          // Filter rows are read at line_number 1 only; the sort query has no such condition.
          SQLExtra += "1";

          SQLExtra = "select " + SQLExtra;

          // The link condition is appended after the select prefix, so the finished statement ends
          // with it.
          if ((m_csLinkNum == null) || (m_csLinkNum == "")) {
              //  We are not dealing with an "Uplinked" filter.

              SQLExtra += " and link_file is null";
          } else {
              //  We are dealing with an "Uplinked" filter.

              SQLExtra += " and link_file = ";
              SQLExtra += ("'" + m_csLinkNum + "'");
          }
                                             
          Ansr = dllcall (0,SQLExtra);

          // The reply is read as single-letter columns with one separator between, so index 0 is
          // profiles_active and index 2 is snapshot_active; Y, tab, N gives a profile but no
          // snapshot. A short or error reply sets both flags false.
          if ( (Ansr.length () > 0) && (Ansr.charAt (0) == 'Y') )
          {
            setProfileFlag (true);
          }
          else
          {
            setProfileFlag (false);
          }
          if ( (Ansr.length () > 2) && (Ansr.charAt (2) == 'Y') )
          {
            setSnapshotFlag (true);
          }
          else
          {
            setSnapshotFlag (false);
          }
        }
        else
        {
          SQLExtra = "profiles_active, snapshot_active from sorts where sort_name = ";
          SQLExtra += ("'" + ConsistNm + "'");
          SQLExtra += " and upper(userid) = upper(";
          SQLExtra += ("'" + ConsistUser + "')");
          SQLExtra += " and filenum = ";
          SQLExtra += ("'" + m_csFileNum + "'");

          SQLExtra = "select " + SQLExtra;

          if ((m_csLinkNum == null) || (m_csLinkNum == "")) {
              //  not an "Uplinked" sort.

              SQLExtra += " and link_file is null";
          } else {
              SQLExtra += " and link_file = ";
              SQLExtra += ("'" + m_csLinkNum + "'");
          }
                                             
          Ansr = dllcall (0,SQLExtra);

          if ( (Ansr.length () > 0) && (Ansr.charAt (0) == 'Y') )
          {
            setProfileFlag (true);
          }
          else
          {
            setProfileFlag (false);
          }
          if ( (Ansr.length () > 2) && (Ansr.charAt (2) == 'Y') )
          {
            setSnapshotFlag (true);
          }
          else
          {
            setSnapshotFlag (false);
          }

        }
      }

      // Outside child mode every row of this owner for this file and link is set to
      // profiles_active N, leaving the owner with no active profile for this file.
      if ( ! getChildFlag () )
      {
        if ( m_bFilterMode )
        {
          ConsistSQL = "update filters set profiles_active = 'N' where upper(user_name) = upper('"  +
                       ConsistUser + "')";
          ConsistSQL += " and file_number = '" + m_csFileNum + "'";
        }
        else
        {
          ConsistSQL = "update sorts set profiles_active = 'N' where upper(userid) = upper('" +
                       ConsistUser + "')";
          ConsistSQL += " and filenum = '" + m_csFileNum + "'";
        }

        if ((m_csLinkNum == null) || (m_csLinkNum == "")) {
           ConsistSQL += " and link_file is null";
        } else {
            ConsistSQL += (" and link_file = '" + m_csLinkNum + "'");
        }
        dllcall (0, ConsistSQL);

      }

    // The name stored here may differ from what was typed when the admin branch replaced it.
    m_csNewName = ConsistNm;

    return;
  }

//-----------------------------------------------------------------------
//  Get the new profile/snapshot name from the Save As dialog
//-----------------------------------------------------------------------

  private boolean SaveNewName ()
  {
    // Checks run in order; the first failure writes its message to l6 and returns false, which
    // keeps the dialog open in the callers. Reserved names apply only when the title contains ave,
    // as in a Save title.
    String SaveNm = txtName.getText ().trim ();    // The name being saved
    int    SLen   = txtName.getText ().trim ().length ();

    Validator v;

    v = new Validator (getTitle ().trim ());                

    if ( SaveNm.equalsIgnoreCase ("profile default") && (getTitle ().indexOf ("ave") > -1))
    {
      l6.setText ("Profile Default is a reserved name.");
      txtName.setText ("");
      txtName.requestFocus ();
      
      return false;
    }
    
    if ( SaveNm.equalsIgnoreCase ("snapshot default") && (getTitle ().indexOf ("ave") > -1))
    {
      l6.setText ("Snapshot Default is a reserved name.");
      txtName.setText ("");
      txtName.requestFocus ();
      
      return false;
    }
    

    // Counted after trimming: a 31-character name is refused, 30 passes.
    if ( SLen > 30 )
    {
      l6.setText ("The max name length must be 30 characters.");
      txtName.requestFocus ();
      return false;
    }

    // Validator is built from the dialog title and supplies both the check and its message.
    if ( ! v.validName (SaveNm) )
    {
      l6.setText (v.getErrorMessage (SaveNm));
      return false;
    }
    
    // Only a name that passed every check reaches setNewName, which may still swap it for the
    // default name and sends its updates to the server.
    setNewName ();
    
    // The save flag tells the caller a name was accepted; the new flag is cleared.
    setSaveFlag (true);
    setNewFlag  (false);

    return true;
  }

//-----------------------------------------------------------------------
//  Read the sort/filter names into the list box
//-----------------------------------------------------------------------

  private void ReadNames ()
  {
    int           RowsRead;
    String        myNam;
    String        sStr;            // The list SQL
    String        dfnm;
    String        dfus;
    String        Representee;
    int           Looper = 0;

    // dfnm is the default of the current kind and dfus the other kind's; the query leaves out rows
    // named dfus, and Save dialogs also hide dfnm.
    if ( getChildFlag () )
    {
      dfnm = "SNAPSHOT DEFAULT";
      dfus = "PROFILE DEFAULT";
    }
    else
    {
      dfnm = "PROFILE DEFAULT";
      dfus = "SNAPSHOT DEFAULT";
    }

    // Administrators list names under the shared admin owner; others see their own rows plus the
    // admin-owned ones.
    if ( m_csLogin.equalsIgnoreCase ("sa") || 
         m_csLogin.equalsIgnoreCase ("millora") ||
         isAdmin () )
    {
      Representee = "millennium_admin";
    }
    else
    {
      Representee = m_csLogin;
    }

    if ( m_bUserMode )
    {
      // User mode lists users and ignores file and link numbers.
      sStr = "select user_name from userlist where user_id# is null or (user_id# <> 'group' and user_id# <> 'millecom') order by user_name";
    }
    else if ( m_bFilterMode )  //  Filter Logic
    {
      if ((m_csLinkNum == null) || (m_csLinkNum == ""))
      {
        sStr = "select distinct filter_name from filters where (upper(user_name) = 'MILLENNIUM_ADMIN' or upper(user_name) = upper('"  +
          Representee + "')) and file_number = '" + m_csFileNum + "'";
        sStr += " and link_file is null";
        sStr += " and upper(filter_name) <> '" + dfus + "' order by filter_name";
      }
      else
      {
          sStr = "select distinct filter_name from filters where (upper(user_name) = 'MILLENNIUM_ADMIN' or upper(user_name) = upper('"  +
            Representee + "')) and file_number = '" + m_csFileNum + "'";
          sStr += " and link_file = '" + m_csLinkNum + "'";
          sStr += " and upper(filter_name) <> '" + dfus + "' order by filter_name";
      }
    }
    // Sort Logic
    else
    {
      if ((m_csLinkNum == null) || (m_csLinkNum == ""))
      {
        sStr = "select sort_name from sorts where (upper(userid) = 'MILLENNIUM_ADMIN' or upper(userid) = upper('"  +
          Representee + "')) and filenum = '" + m_csFileNum + "'";
        sStr += " and link_file is null";
        sStr += " and upper(sort_name) <> '" + dfus + "' order by sort_name";
      }
      else
      {
          sStr = "select sort_name from sorts where (upper(userid) = 'MILLENNIUM_ADMIN' or upper(userid) = upper('"  +
            Representee + "')) and filenum = '" + m_csFileNum + "'";
          sStr += " and link_file = '" + m_csLinkNum + "'";
          sStr += " and upper(sort_name) <> '" + dfus + "' order by sort_name";
      }
    }

    String ms = dllcall (0,sStr);

    // The list is emptied before refilling, so repeated shows do not duplicate entries.
    lstNames.removeAll ();

    // Open dialogs outside child mode get a (New Sort) or (New Filter) entry first, ahead of the
    // server rows.
    if (( ! getChildFlag ()) && (getTitle ().compareTo ("Open Sort") == 0))
        {
          lstNames.add ("(New Sort)");
    }

    if (( ! getChildFlag ()) &&(getTitle ().compareTo ("Open Filter") == 0))
        {
          lstNames.add ("(New Filter)");
    }


     // Rows are split on \r, and each row loses the one character just before its \r. Example:
     // Alpha, tab, \r\n, Beta, tab, \r\n yields Alpha, then Beta.
     while ( (Looper < ms.length ()) &&
             (RowsRead = ms.indexOf ("\r", Looper)) > -1 )
    {
      myNam = ms.substring (Looper, Looper + (RowsRead - Looper) - 1);

      // Save dialogs hide the default name
      if (getTitle ().indexOf ("ave") > -1) {
        if (!dfnm.equalsIgnoreCase(myNam)) {
          lstNames.add (myNam, -1);
        }
      }
      //  Other dialogs
      else
      {
        lstNames.add (myNam, -1);
      }
      // The +2 steps over the \r\n pair that dllcall appends to every line.
      Looper = RowsRead + 2;
    }
    // A pre-filled name that is a default or a (New ...) placeholder is cleared so the text box
    // starts empty; snapshot default is cleared only in child mode, profile default always.
    if (txtName.getText ().equalsIgnoreCase ("snapshot default") &&
          this.getChildFlag ())
    {
      txtName.setText ("");
    }

    if (txtName.getText ().equalsIgnoreCase ("profile default"))
    {
      txtName.setText ("");
    }

    if (txtName.getText ().equalsIgnoreCase ("(new sort)"))
    {
      txtName.setText ("");
    }

    if (txtName.getText ().equalsIgnoreCase ("(new filter)"))
    {
      txtName.setText ("");
    }


    txtName.requestFocus();

  }

  /**
   * Called when the current name is Snapshot Default: for each user's Snapshot Default row of this
   * file it clears that user's snapshot setting pointing at the row, then deletes the row, with no
   * link-number condition.
   */
  private void deleteOthers ()
   {
     int           RowsRead;
     String        myal;
     String        mySqMsg = "";
     String        myUsr = "";
     String        myKey = "";
     String        SQLExtra;
     int           Looper = 0;

     if (m_bFilterMode)
       SQLExtra =
           "select primarykey, user_name from filters where file_number =" + "'" +
         m_csFileNum + "' and filter_name = 'Snapshot Default'";
       else
       SQLExtra = "select primarykey, userid from sorts where filenum =" + "'" +
           m_csFileNum + "' and sort_name = 'Snapshot Default'";

       myal = dllcall(0, SQLExtra);
       // Each reply row runs up to its \r; Looper then skips the \r\n.
       while ((RowsRead = myal.indexOf("\r", Looper)) > 0)
   {
           mySqMsg = myal.substring(Looper, RowsRead);
           Looper = RowsRead + 2;
           myKey = "";
           myUsr = "";
           // RowsRead is reused as a tab counter: characters before the first tab form the key,
           // later non-tab characters form the user name. Example: 17, tab, u1, tab gives key 17
           // and user u1.
           RowsRead = 0;
           for (int i = 0; i < mySqMsg.length(); i++)
     {

               if (mySqMsg.charAt(i) == '\t')
         RowsRead++;
       else if (RowsRead == 0)
         myKey += mySqMsg.charAt(i);
               else
               myUsr += mySqMsg.charAt(i);
     }
           //  Clear the user's snapshot setting
           SQLExtra = "update user_settings set snap_";
           // The column name is snap_filter or snap_sort followed by the file number, such as
           // snap_sort5 for file 5; it is nulled only where it holds this row's key.
           if (m_bFilterMode)
       SQLExtra += "filter";
       else
       SQLExtra += "sort";
           SQLExtra += m_csFileNum + " = null where snap_";
           if (m_bFilterMode)
       SQLExtra += "filter";
       else
       SQLExtra += "sort";
           mySqMsg = dllcall(0, (SQLExtra + m_csFileNum + " = " +
                                 myKey + " and upper(user_name) = upper('" + myUsr + "')"));
           // The row is deleted after that user's setting is cleared, one user at a time.
           SQLExtra = "delete from ";
           if (m_bFilterMode)
       SQLExtra += "filters";
       else
       SQLExtra += "sorts";
           SQLExtra += " where ";
           if (m_bFilterMode)
       SQLExtra += "filter_name = 'Snapshot Default' and upper(user_name) =" +
           " upper('" + myUsr + "') and file_number = '" + m_csFileNum + "'";
       else
       SQLExtra += "sort_name = 'Snapshot Default' and upper(userid) = upper(" +
           "'" + myUsr + "') and filenum = '" + m_csFileNum + "'";
           SQLExtra = dllcall(0, SQLExtra);
   }
     }

//-----------------------------------------------------------------------
//  Delete the selected sort/filter and clear settings that point to it.
//-----------------------------------------------------------------------

  private void doDelete (int mode)
  {
    String        SaveNm;
    String        SQLExtra;
    String        Representee;
    String        ans;
    String        pkey="";
    String        myKey="";

      // The owner is chosen as in ReadNames, so only that owner's rows are looked up and deleted.
      if ( m_csLogin.equalsIgnoreCase ("sa") || 
           m_csLogin.equalsIgnoreCase ("millora") ||
           isAdmin () )
      {
        Representee = "millennium_admin";
      }
      else
      {
        Representee = m_csLogin;
      }

      // Deleting Snapshot Default first removes every user's copy through deleteOthers, then goes
      // on with the owner's own row below.
      if ( m_csNewName.equalsIgnoreCase ("snapshot default") )
      {
        deleteOthers ();
      }

      if ( m_bFilterMode )
      {
        if ((m_csLinkNum == null) || (m_csLinkNum == ""))
        {
          SQLExtra = "select primarykey from filters where upper(user_name) = upper('" +
            Representee + "') and file_number = '" + m_csFileNum + "'";
          SQLExtra += " and link_file is null";
          SQLExtra += " and filter_name = '" + m_csNewName + "'";
        }
        else
        {
            SQLExtra = "select primarykey from filters where upper(user_name) = upper('" +
              Representee + "') and file_number = '" + m_csFileNum + "'";
            SQLExtra += " and link_file = '" + m_csLinkNum + "'";
           SQLExtra += " and filter_name = '" + m_csNewName + "'";

        }
      }
      else // Sort Logic
      {
        if ((m_csLinkNum == null) || (m_csLinkNum == ""))
        {
          SQLExtra = "select primarykey from sorts where upper(userid) = upper('" +
            Representee + "') and filenum = '" + m_csFileNum + "'";
          SQLExtra += " and link_file is null";
          SQLExtra += " and sort_name = '" + m_csNewName + "'";
        }
        else
        {
            SQLExtra = "select primarykey from sorts where upper(userid) = upper('" +
              Representee + "') and filenum = '" + m_csFileNum + "'";
            SQLExtra += " and link_file = '" + m_csLinkNum + "'";
           SQLExtra += " and sort_name = '" + m_csNewName + "'";

        }
      }

      // pkey is the raw reply; the key is the text before its first tab, taken only when the reply
      // is non-empty, does not start with '-' or a tab, and is not error.
      pkey = dllcall(0, SQLExtra);
      ans = pkey;

      if (m_bFilterMode )
      {

        if ((pkey.length () > 0) && (pkey.charAt (0) != '-') &&(pkey.charAt(0) != '\t') && (!pkey.trim ().equals ("error"))){
          myKey = pkey.substring (0, pkey.indexOf ("\t"));
        }

        // For filters this settings check runs for every file number except 82; sorts always run
        // it.
        if (!m_csFileNum.equals("82"))
      {
          ans = dllcall(0, "select snap_filter" + m_csFileNum +
                        " from user_settings where upper(user_name)" +
                        " = upper('" + Representee + "')");
          if ((ans.length () > 0) && (ans.charAt (0) != '-') &&(ans.charAt(0) != '\t') && (!ans.trim ().equals ("error"))){
            SaveNm = ans.substring (0, ans.indexOf ("\t"));
          }
          else
          {
            SaveNm= "";
          }

          // Equal length and a compareTo of 0 mean the strings are equal: when the owner's saved
          // snapshot setting points at this row, it is nulled.
          if ((SaveNm.compareTo (myKey) == 0) &&
            (SaveNm.length () == myKey.length ()))
          {
            ans = dllcall(0, "update user_settings set snap_filter" + m_csFileNum +
                    " = null where upper(user_name)" +
                    " = upper('" + Representee + "')");
          }
        }

        // Outside child mode the server is also sent the mode 4 turn-off command for this file.
        if ( ! m_bChildFlag )
        {
          ans = dllcall(4, m_csFileNum);
        }


        }
        else // Sort Logic
        {

        if ((pkey.length () > 0) && (pkey.charAt (0) != '-') &&(pkey.charAt(0) != '\t') && (!pkey.trim ().equals ("error"))){
          myKey = pkey.substring (0, pkey.indexOf ("\t"));
        }

          ans = dllcall(0, "select snap_sort" + m_csFileNum +
                        " from user_settings where upper(user_name)" +
                        " = upper('" + Representee + "')");
          if ((ans.length () > 0) && (ans.charAt (0) != '-') &&(ans.charAt(0) != '\t') && (!ans.trim ().equals ("error"))){
            SaveNm = ans.substring (0, ans.indexOf ("\t"));
          }
          else
          {
            SaveNm= "";
          }

          if ((SaveNm.compareTo (myKey) == 0) &&
          (SaveNm.length () == myKey.length ()))
          {
            ans = dllcall(0, "update user_settings set snap_sort" + m_csFileNum +
                    " = null where upper(user_name)" +
                    " = upper('" + Representee + "')");
          }

        if ( ! m_bChildFlag )
        {
          ans = dllcall(4, m_csFileNum);
        }
          }

          // In child mode the raw reply goes to setDeleteKey, which keeps the text before its
          // first tab as getDeleteKey's value.
          if ( m_bChildFlag )
          {
            setDeleteKey (pkey);
          }

      // The delete uses the same owner, file, link and name conditions as the lookup above.
      if ( m_bFilterMode )
      {
        if ((m_csLinkNum == null) || (m_csLinkNum == ""))
        {
          SQLExtra = "delete from filters where upper(user_name) = upper('" +
            Representee + "') and file_number = '" + m_csFileNum + "'";
          SQLExtra += " and link_file is null";
          SQLExtra += " and filter_name = '" + m_csNewName + "'";
        }
        else
        {
            SQLExtra = "delete from filters where upper(user_name) = upper('" +
              Representee + "') and file_number = '" + m_csFileNum + "'";
            SQLExtra += " and link_file = '" + m_csLinkNum + "'";
           SQLExtra += " and filter_name = '" + m_csNewName + "'";

        }
      }
      else // Sort Logic
      {
        if ((m_csLinkNum == null) || (m_csLinkNum == ""))
        {
          SQLExtra = "delete from sorts where upper(userid) = upper('" +
            Representee + "') and filenum = '" + m_csFileNum + "'";
          SQLExtra += " and link_file is null";
          SQLExtra += " and sort_name = '" + m_csNewName + "'";
        }
        else
        {
            SQLExtra = "delete from sorts where upper(userid) = upper('" +
              Representee + "') and filenum = '" + m_csFileNum + "'";
            SQLExtra += " and link_file = '" + m_csLinkNum + "'";
           SQLExtra += " and sort_name = '" + m_csNewName + "'";

        }
      }

      ans = dllcall(0, SQLExtra);

      // The flag is set after the delete is sent, whatever the server replied.
      setDeleteFlag (true);

  }

//-----------------------------------------------------------------------
//  Encodes a statement for the server:
//    " " -> "~",  "&" -> "|",  "#" -> "^",  and "'" -> "''" when flag is set
//-----------------------------------------------------------------------

  public String ReplaceBlanks (String instring, boolean flag)
  {
    // Builds the result one character at a time. Example: a b&c#1 gives a~b|c^1; with flag true,
    // it's gives it''s, and with flag false the quote is kept.
    int i   = instring.length ();
    String outstring = "";

    for (int k = 0; k < i; k++)
    {
      if (instring.charAt (k) == ' ')
      {
        outstring = outstring + "~";
      }
      else if (instring.charAt (k) == '&')
      {
        outstring = outstring + "|";
      }
      else if (instring.charAt (k) == '#')
      {
        outstring = outstring + "^";
      }
      else if ( flag && (instring.charAt (k) == '\''))
      {
        outstring = outstring + "''";
      }
      else
        outstring = outstring + instring.charAt (k);
    }
    return outstring;
  }

//-----------------------------------------------------------------------
//  Sends a request to the server script and returns its response
//-----------------------------------------------------------------------

  public String dllcall (int mode, String argument)
  {
    String           urlString = "";
    String           prefix = "";
    URL              u;
    String           line;
    String           tempstring = "";
    // Arguments are encoded with quotes left as they are, so the SQL keeps its own quoting while
    // blanks, & and # are replaced before going into the URL.
    argument = ReplaceBlanks(argument, false);

    // Mode 0 runs a statement; mode 4 sends the file number to the turn-off command, with Mode 1
    // for filters and 0 for sorts. Any other mode leaves the URL empty, which the URL constructor
    // rejects, so the call returns error.
    switch (mode)
    {
      case 0 : //  Execute a statement
      {
        urlString = m_csCodebase +
                    "../../scripts/mill/millsys.dll?CallExecuteStatementTab?User=" +
                    m_csLogin + "&Mode=0" +
                    "&ParamString=" + argument;
        break;
      }
      case 4 :
      {
        String md;
        if (m_bFilterMode)
          md = "1";
        else
          md = "0";

        urlString = m_csCodebase +
                    "../../scripts/mill/millsys.dll?TurnSortFilterOff?" +
                    "User=" + m_csLogin + "&Mode=" + md + "&File=" + argument;
        break;
      }
}
    try
    {
      u = new URL (urlString);
    }
    catch (MalformedURLException e)
    {
      System.out.println("Error -- URL: " + urlString + e);
      return "error";
    }
    URLConnection uc;
    try
    {
      uc = u.openConnection ();
    }
    catch (IOException ioe)
    {
      System.out.println("Error -- openconnection: " + urlString + ioe);
      return "error";
    }
      // Caching is off so each request is sent to the server again instead of being answered from
      // a cache.
      uc.setUseCaches (false);
    if ( mode == 3 )
    {
      return "";
    }
    BufferedReader reader;
    try
    {
        reader = new BufferedReader (new InputStreamReader (uc.getInputStream ()));
    }
    catch (IOException ioe)
    {
      System.out.println("Error -- datainputstream: " + urlString + ioe);
      return "error";
    }

    try
    {
      // Reads until readLine returns null; each non-null line adds \r\n to the result, which
      // ReadNames and deleteOthers split on.
      do
      {
        try
        {
            line = reader.readLine ();
        }
        catch (IOException ioe)
        {
          System.out.println("Error -- readline: " + urlString + ioe);
          return "error";
        }
        if ((line != null))
        {
          prefix = "";

          // prefix holds the first five characters only when the line is longer than four.
          if (line.length () > 4)
          {
            prefix = line.substring (0, 5);
          }

          // A line starting with * or Error makes the whole call return error, dropping anything
          // read so far; the listed modes and, in mode 10, drop table statements are exempt.
          if ( ((line.startsWith ("*")) && (mode != 19) && (mode != 17) && (mode != 23))
              || ((prefix.length () > 4) && (prefix.compareTo ("Error") == 0)))
          {
            // Errors from "drop table" statements are allowed in mode 10.
            if ((mode != 10) || (argument.indexOf ("drop table")==-1))
            {
              System.out.println("Error running: " + mode + "==" + urlString);
              System.out.println("Modal Dialog Error -- ODBC error: " + urlString + line);
              return "error";
            }
          }
          // Only modes 0 and 1 keep the line text; in mode 4 the result holds just one \r\n per
          // line.
          switch ( mode )
          {
            case 0:
            case 1:
            {
              tempstring += line;
              break;
            }
          }

          line = line.trim();

          tempstring += "\r\n";
        }

      } while ( ! (line == null) );

    }
    catch (Exception e)
    {
      System.out.println("dllcall do while exception: " + e);
    }
    finally
    {
      // The reader is closed on every path out of the read loop, including the early error
      // returns.
      try { reader.close (); } catch (IOException ioe) {}
    }

    // If an unexpected exception stops reading, the text gathered so far is returned.
    return tempstring;
  }

//-----------------------------------------------------------------------
//  Helpers to add the listeners to a component
//-----------------------------------------------------------------------

  private void addListListeners (List l)
  {
    // The dialog registers itself for keys, mouse and actions; actionPerformed is empty, so only
    // the key and mouse handlers act.
    l.addKeyListener (this);
    l.addMouseListener (this);
    l.addActionListener (this);
  }

  private void addButtonListeners (Button b)
  {
    b.addKeyListener (this);
    b.addMouseListener (this);
    b.addActionListener (this);
  }

  private void addTextListeners (TextField t)
  {
    t.addKeyListener (this);
    t.addMouseListener (this);
    t.addActionListener (this);
  }

//-----------------------------------------------------------------------
//  Return or Space on the OK button closes the info dialog
//-----------------------------------------------------------------------

  public void keyPressed (KeyEvent e)
  {
    boolean myopen = false;
    boolean myenter = false;

    // Return or Space on the Close button marks the dialog inactive, except in Open Sort and Open
    // Filter dialogs.
    if ( ((getTitle ().trim ().compareTo ("Open Sort") == 0)) ||
         ((getTitle ().trim ().compareTo ("Open Filter") == 0)) ) myopen = true;

    if ((e.getKeyCode () == KeyEvent.VK_ENTER ) || (e.getKeyCode () == KeyEvent.VK_SPACE)) myenter = true;

    if ( e.getComponent () == Close && myenter && ! myopen )
    {
      closeDialog ();
    }
  }

//-----------------------------------------------------------------------
//  Get "key types" and match them into the listbox search as they come.
//-----------------------------------------------------------------------

  public void keyTyped (KeyEvent e)
  {
    Component myc    = e.getComponent ();
    String mystring  = "";
    boolean keyHit   = false;
    int tmpInt       = 0;
    char pressedChar = e.getKeyChar ();

    // In the confirmation mode y or Y deletes and closes, n or N closes without deleting; other
    // keys fall through to the list search.
    if ( m_nMode == 1 )
    {
      if ( pressedChar == 'y' || pressedChar == 'Y' )
      {
        doDelete (2);
        closeDialog ();

        return;
      }

      if ( pressedChar == 'n' || pressedChar == 'N' )
      {
        closeDialog ();

        return;
      }
    }

    // Selects the first list entry containing the trimmed text, case-sensitively, and empty text
    // matches the first entry. Example: Ma with entries (New Sort) and Main selects Main. No match
    // clears the current selection.
    if ( myc == txtName &&
         lstNames.getItemCount () > 0 )
    {
      mystring = txtName.getText ().trim ();

            while ( ! keyHit && tmpInt < lstNames.getItemCount () )
      {
        if ( lstNames.getItem (tmpInt).indexOf (mystring) > -1 )
              {
          keyHit = true;
          lstNames.select (tmpInt);
          }

        tmpInt++;
      }

            if ( ! keyHit )
      {
        lstNames.deselect (lstNames.getSelectedIndex ());
      }
          }
        }

  public void focusLost (FocusEvent e) {}

  public void mouseReleased (MouseEvent e) {}

  public void mouseEntered  (MouseEvent e) {}
  public void mouseExited   (MouseEvent e) {}
  public void focusGained   (FocusEvent e) {}
  public void mousePressed  (MouseEvent e) {}

//-----------------------------------------------------------------------
//  Return, Space, Escape and the No button finish the dialog
//-----------------------------------------------------------------------

  public void keyReleased (KeyEvent e)
  {
    boolean myen;       //  Hit Return yes
    boolean myspc;      //  Hit Space yes
    boolean mysave;
    boolean callEm;
        Component myc = e.getComponent();

    myen = myspc = false;
        mysave = callEm = false;

    if ( (e.getKeyCode () == KeyEvent.VK_ENTER)  )
      myen = true;
    else if ( (e.getKeyCode () == KeyEvent.VK_SPACE)  )
      myspc = true;

    // Space in a Save dialog sets mysave, which keeps the dialog open so a blank can be typed into
    // the name.
    if (myspc &&
        ((getTitle ().trim ().compareTo ("Save Sort") == 0) ||
         (getTitle ().trim ().compareTo ("Save Filter") == 0)))
      mysave = true;

    if (e.getKeyCode () == KeyEvent.VK_ENTER && m_nMode == 2 &&
        ((getTitle ().trim ().compareTo ("Save Sort") == 0) ||
         (getTitle ().trim ().compareTo ("Save Filter") == 0)))
      callEm = true;

    // Return, Space, Escape, or any key on the No button ask to finish the dialog.
    if (callEm || myen || myspc || (e.getKeyCode () == KeyEvent.VK_ESCAPE) || myc == btnNo) callEm = true;
    else callEm = false;

    if ( callEm && ! mysave )
          {
      if ( callEm )
          {
              // Return in a Save name dialog closes only if SaveNewName accepts the name;
              // otherwise its message stays in l6.
              if (
            (
            (e.getKeyCode () == KeyEvent.VK_ENTER) && (m_nMode == 2) &&
            (
            (getTitle ().trim ().compareTo ("Save Sort") == 0) ||
            (getTitle ().trim ().compareTo ("Save Filter") == 0)
            )
            )
        )
          {
            callEm = SaveNewName ();
          }
        else if ( (e.getKeyCode () == KeyEvent.VK_ENTER) && (m_nMode == 1) && (myc != btnNo) )
          {
          // Return in the confirmation mode deletes, unless the No button had focus.
          doDelete (1);
          }
        else if ( ((getTitle ().trim ().compareTo ("Open Sort") == 0) ||
                  (getTitle ().trim ().compareTo ("Open Filter") == 0)) &&  e.getKeyCode () != KeyEvent.VK_ESCAPE )
            {
              // In Open dialogs any finishing key except Escape takes the list selection as the
              // chosen name.
              txtName.setText (lstNames.getSelectedItem ());
              setSelectName   (txtName.getText ().trim ());
          }

        // callEm is still true here in every case except a refused save, so Escape and No close
        // without any change.
        if (callEm)
            closeDialog ();

              }

      return;
          }
        else if ( myc == lstNames && lstNames.getSelectedIndex () > -1 )
          {
      // Other keys on the list, such as arrows moving the selection, copy the selected entry into
      // txtName.
      txtName.setText (lstNames.getSelectedItem ());
      setSelectName   (txtName.getText ().trim ());
    }
    else if ( myc == txtName )
    {
      // Keys released in txtName rerun the list search, so the selection follows the text as it is
      // edited.
      keyTyped (e);
        }
      }

//-----------------------------------------------------------------------
//  Effectively, what happens after clicking OK/CANC on Save dialog
//-----------------------------------------------------------------------

  public void mouseClicked (MouseEvent e)
  {
    Component myc = e.getComponent ();
    boolean proceed = true;

    // Any button click finishes the dialog; only a refused save from OK keeps it open.
    if ( myc instanceof Button )
    {
      if ( myc == btnYes )
      {
        // Yes is the only click that deletes.
        doDelete (3);
      }

      // Open Sort records the typed name on any button click; Open Filter does so only when the
      // text is not empty.
      if ( (getTitle ().trim ().compareTo ("Open Sort") == 0) ||
           ((getTitle ().trim ().compareTo ("Open Filter") == 0) && (txtName.getText ().trim ().length () > 0)) )
      {
        setSelectName (txtName.getText ().trim ());
      }
      if ( myc == btnOk && m_nMode == 2 && ((getTitle ().trim ().compareTo ("Save Sort") == 0)|| 
	                                        (getTitle ().trim ().compareTo ("Save Filter") == 0)) )
      {
        proceed = SaveNewName ();
      }

      if (proceed)
        closeDialog ();
    }

    // A single click copies the entry into txtName; a double click also finishes, saving first in
    // Save name dialogs.
    if ( myc == lstNames )
    {
      txtName.setText (lstNames.getSelectedItem ());
      setSelectName   (txtName.getText ().trim ());
      if ( e.getClickCount () > 1 )
      {
        if ( (m_nMode == 2) && (getTitle ().indexOf ("Save") > -1) )
        {
          proceed = SaveNewName ();
        }

        if (proceed)
          closeDialog ();
      }
    }

    if ( myc == txtName )
    {
      txtName.requestFocus ();
    }
  }

//-----------------------------------------------------------------------
//  Not used; clicks and keys are handled by the mouse and key listeners.
//-----------------------------------------------------------------------

  public void actionPerformed (ActionEvent e)
  {
  }

  public void paint (Graphics g)
  {
  }

}
