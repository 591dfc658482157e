// Example host for CopyToUsers: does the part of the program that hosts the screen, no more.
// Arguments: the code base (the stand-in server), the login, and "snapshot" or "clipboard".
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CopyToUsersExample {
	public static void main(String[] args) {
		Frame frame = new Frame("Copy To Users");
		CopyToUsers copy = new CopyToUsers();
		// Arguments are read by position with no length check, so fewer than three throws
		// ArrayIndexOutOfBoundsException.
		copy.SetCodebase(args[0]);
		copy.SetLogin(args[1]);
		copy.setParentFrame(frame);
		// Any third argument other than "snapshot" selects clipboard mode.
		if (args[2].equals("snapshot"))
			copy.setSnapshotFlag(true);
		else
			copy.setClipboardFlag(true);
		copy.setBackColor("FFFFFF");
		frame.add(copy);
		copy.init();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setSize(600, 580);
		frame.setVisible(true);
	}
}
