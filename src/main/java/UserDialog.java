/*
 * Shows a message in a non-modal dialog as up to five centred lines above an OK button. Words are
 * wrapped so that each line stays under 280 pixels in a 10-point Dialog font. myshow places the
 * labels and the button at fixed positions with no layout manager and makes the dialog visible,
 * and setlabel fills the labels. Pressing OK or closing the window calls killme on the
 * UserMaintenance passed to the constructor.
 */
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;

class UserDialog extends Dialog    {

    private static final long serialVersionUID = -6440413339185240106L;

    // Constructor
    UserDialog(Frame parent, UserMaintenance outerparent)     {
        super(parent, "Hello", false); // false ==> this is NOT modal
        this.outerparent = outerparent;
    }

    public void init()  {
        setLayout(null);
    }

    /**
     * With a null layout every component needs explicit bounds, and the component is made visible
     * only after its bounds are set.
     */
    private void addObject(Component obj, int x, int y, int w, int h)  {
        obj.setVisible(false);
        add(obj);
        obj.setBounds(x,y,w,h);
        obj.setVisible(true);
    }

  // Public method to show the UserDialog
    public void myshow()  {
        // Labels are 340 pixels wide, which leaves room around the 280-pixel line width that
        // setlabel wraps to.
        setLayout(null);

        addObject(l1,10,30,340,15);
        addObject(l2,10,45,340,15);
        addObject(l3,10,60,340,15);
        addObject(l4,10,75,340,15);
        addObject(l5,10,90,340,15);
        l1.setAlignment(Label.CENTER);
        l2.setAlignment(Label.CENTER);
        l3.setAlignment(Label.CENTER);
        l4.setAlignment(Label.CENTER);
        l5.setAlignment(Label.CENTER);

        addObject(Close,145,125,60,25);
        this.setVisible(true);
    }

    public void setlabel(String text)  {
        int offset1;
        // Wrapping limit in pixels: a line is extended only while its measured width stays
        // strictly below this value.
        int big=280;
        Font MyFont = new Font("Dialog",Font.PLAIN,10);
        FontMetrics fontmet= this.getFontMetrics(MyFont);
        // Setting the font on the dialog lets labels without their own font use it, so the
        // measured widths match what the labels draw.
        setFont(MyFont);
        String temp1;
        String temp2;

        l1.setText("");
        l2.setText("");
        l3.setText("");
        l4.setText("");
        l5.setText("");
        offset1 = text.indexOf(' ',0);
        // Text with no space goes whole into the first label, even if it is wider than the limit.
        if (offset1 == -1)  {
          l1.setText(text);
          return;
        }
        temp1 = text.substring(0,offset1);
        temp2 = text.substring(offset1+1);

        // Greedy fill: each following word is appended while the line plus a space and that word
        // measures under 280 pixels. The first word that doesn't fit stays at the front of temp2
        // for the next label. With two consecutive spaces, indexOf returns 0 and an empty word is
        // appended, which adds an extra space.
        while (temp2.equals("") == false)  {
            offset1 = temp2.indexOf(' ',0);
            if (offset1 == -1)  {
                if (fontmet.stringWidth(temp1 +" " + temp2) < big)  {
                    temp1 = temp1 + " " + temp2;
                    temp2 = "";
                }
                break;
            }
            else  {//  space character found
                if (fontmet.stringWidth(temp1+" "+temp2.substring(0,offset1)) < big)  {
                    temp1 = temp1+" "+ temp2.substring(0,offset1);
                    temp2 = temp2.substring(offset1+1);
                }
                else
                    break;
            }
        }
        l1.setText(temp1);
        if (temp2.equals(""))
          return;

        // Each later label repeats the same steps: the first remaining word is always taken, even
        // if it is wider than the limit, and then words are added greedily. For example, if 'alpha
        // beta' measures 270 pixels and 'alpha beta gamma' 300, gamma opens the next line.
        offset1 = temp2.indexOf(' ',0);
        if (offset1 == -1)  {
            temp1 = temp2;
            temp2 = "";
        }
        else  {
            temp1 = temp2.substring(0,offset1);
            temp2 = temp2.substring(offset1+1);
            if (temp2.equals("") == false)  {
                while (temp2.equals("") == false)  {
                    offset1 = temp2.indexOf(' ',0);
                    if (offset1==-1)  {
                        if (fontmet.stringWidth(temp1 +" " + temp2) < big)  {
                            temp1 = temp1 + " " + temp2;
                            temp2 = "";
                        }
                        break;
                    }
                    else  {//  space character found
                        if (fontmet.stringWidth(temp1+" "+temp2.substring(0,offset1)) < big)  {
                            temp1 = temp1+" "+ temp2.substring(0,offset1);
                            temp2 = temp2.substring(offset1+1);
                        }
                        else
                            break;
                    }
                }
            }
        }
        l2.setText(temp1);
        if (temp2.equals(""))
          return;

        offset1 = temp2.indexOf(' ',0);
        if (offset1 == -1)  {
            temp1 = temp2;
            temp2 = "";
        }
        else  {
            temp1 = temp2.substring(0,offset1);
            temp2 = temp2.substring(offset1+1);
            if (temp2.equals("") == false)  {
                while (temp2.equals("") == false)  {
                    offset1 = temp2.indexOf(' ',0);
                    if (offset1==-1)  {
                        if (fontmet.stringWidth(temp1 +" " + temp2) < big)  {
                            temp1 = temp1 + " " + temp2;
                            temp2 = "";
                        }
                        break;
                    }
                    else  {//  space character found
                        if (fontmet.stringWidth(temp1+" "+temp2.substring(0,offset1)) < big)  {
                            temp1 = temp1+" "+ temp2.substring(0,offset1);
                            temp2 = temp2.substring(offset1+1);
                        }
                        else
                            break;
                    }
                }
            }
        }
        l3.setText(temp1);
        if (temp2.equals(""))
          return;

        offset1 = temp2.indexOf(' ',0);
        if (offset1 == -1)  {
            temp1 = temp2;
            temp2 = "";
        }
        else  {
            temp1 = temp2.substring(0,offset1);
            temp2 = temp2.substring(offset1+1);
            if (temp2.equals("") == false)  {
                while (temp2.equals("") == false)  {
                    offset1 = temp2.indexOf(' ',0);
                    if (offset1==-1)  {
                        if (fontmet.stringWidth(temp1 +" " + temp2) < big)  {
                            temp1 = temp1 + " " + temp2;
                            temp2 = "";
                        }
                        break;
                    }
                    else  {//  space character found
                        if (fontmet.stringWidth(temp1+" "+temp2.substring(0,offset1)) < big)  {
                            temp1 = temp1+" "+ temp2.substring(0,offset1);
                            temp2 = temp2.substring(offset1+1);
                        }
                        else
                            break;
                    }
                }
            }
        }
        l4.setText(temp1);

        if (temp2.equals(""))
          return;

        offset1 = temp2.indexOf(' ',0);
        if (offset1 == -1)  {
            temp1 = temp2;
            temp2 = "";
        }
        else  {
            temp1 = temp2.substring(0,offset1);
            temp2 = temp2.substring(offset1+1);
            if (temp2.equals("") == false)  {
                while (temp2.equals("") == false)  {
                    offset1 = temp2.indexOf(' ',0);
                    if (offset1==-1)  {//no more whole words - but the chars may wrap....
                        if (fontmet.stringWidth(temp1 +" " + temp2) < big)  {
                            temp1 = temp1 + " " + temp2;
                            temp2 = "";
                        }
                        break;
                    }
                    else  {//  space character found
                        if (fontmet.stringWidth(temp1+" "+temp2.substring(0,offset1)) < big)  {
                            temp1 = temp1+" "+ temp2.substring(0,offset1);
                            temp2 = temp2.substring(offset1+1);
                        }
                        else
                            break;
                    }
                }
            }
        }
        // Anything still left in temp2 after the fifth label is not shown.
        l5.setText(temp1);
    }


  /**
   * Gives the OK button keyboard focus.
   */
  public void SetClose() {
       Close.requestFocus();
   }
    // Overridden action method to handle button events
    public boolean action(Event evt, Object arg)  {

        // For a Button action the argument is the button's label, so only the OK button reaches
        // killme. True is returned for every action, so no action is passed on.
        if (evt.target instanceof Button)  {
            String label = (String)arg;
            if (label.equals("OK")) {
                outerparent.killme(); // we are finished
            }
        }
        return true;
    }

    // Handles the window closing event
    public boolean handleEvent(Event evt)  {
        // Closing the window from its frame is treated like pressing OK; all other events go to
        // the default handling.
        switch(evt.id)  {
            case Event.WINDOW_DESTROY :  		// Process the WINDOW_DESTROY event
                outerparent.killme();
                return true;			// Return true to say that the event has been handled
            default :
                return super.handleEvent(evt);
        }
    }


	Label  l1    = new Label();
	Label  l2    = new Label();
	Label  l3    = new Label();
	Label  l4    = new Label();
	Label  l5    = new Label();

    // Declare a button object for the close button
	 Button Close = new Button("OK");



	/**
	 * Set by the constructor; it receives killme when the dialog is finished.
	 */
	UserMaintenance outerparent;
}
