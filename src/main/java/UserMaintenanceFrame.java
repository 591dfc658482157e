import java.awt.AWTEvent;
import java.awt.Event;
import java.awt.Frame;

class UserMaintenanceFrame extends Frame  {

	public UserMaintenanceFrame(String title)  {
		super(title);
	}
	
	public boolean handleEvent(AWTEvent evt)  {
    	switch(evt.getID())  {
        	case Event.WINDOW_DESTROY :  		
            	dispose();           			
                System.exit(0);			
	            return true;			
    	    default :
        	    super.processEvent(evt);
            	return true;
	   }
 	}

	private static final long serialVersionUID = 2284982893694711049L;
}
