/*
 * Hosts an applet in a standalone window by acting as its stub and context. Parameters and the
 * code base come from m_args. Console output replaces the browser's status line and page
 * navigation, and the remaining context services return null or empty results, or do nothing.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.AWTEvent;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

class UserMaintenanceFrame extends Frame implements AppletStub, AppletContext {

	String m_args[] = new String[0];	// the command line: name=value parameters and the code base

	public UserMaintenanceFrame(String title)  {
		super(title);
		// Enabling window events lets processEvent see the close event without a registered
		// listener; closing disposes the frame and exits the JVM.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}
	
	protected void processEvent(AWTEvent evt)  {
    	switch(evt.getID())  {
        	case Event.WINDOW_DESTROY :  		
            	dispose();           			
                System.exit(0);			
	            return;			
    	    default :
        	    super.processEvent(evt);
            	return;
	   }
 	}

	// the applet's stub and context when it runs standalone: what a browser would show is printed
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return getCodeBase(); }
	public URL getCodeBase() {
		// The first argument without '=' that parses as a URL is the code base. Malformed ones are
		// printed and skipped, and null means there is none.
		for (String arg : m_args)
			if (arg.indexOf('=') < 0)
				try { return new URL(arg); } catch (MalformedURLException e) { System.out.println(e); }
		return null;
	}
	public String getParameter(String name) {
		// Matches 'name=' ignoring case, and the first match wins: with m_args {"User=abc"},
		// getParameter("user") returns "abc".
		for (String arg : m_args)
			if (arg.regionMatches(true, 0, name + "=", 0, name.length() + 1))
				return arg.substring(name.length() + 1);
		return null;
	}
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return getToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void showDocument(URL url) { System.out.println("showDocument: " + url); }
	public void showDocument(URL url, String target) { showDocument(url); }
	public void showStatus(String status) { System.out.println("showStatus: " + status); }
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }

	private static final long serialVersionUID = 2284982893694711049L;
}
