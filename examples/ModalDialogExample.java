// Example host for ModalDialog: does a calling program's part, no more, and prints what it would read.
// Arguments: code base, login, file number, link number (- for none), title, display mode (0 info,
// 1 delete, 2 names), flags (filter, user, child, joined by commas, or -), and the info text or the name.
import java.awt.Frame;

public class ModalDialogExample {
	public static void main(String[] args) throws InterruptedException {
		// Waits in 50 ms steps until the dialog clears its active flag on closing, so the getters
		// below read the final choice.
		ModalDialog dialog = show(args);
		while (dialog.getMyActiveFlag())
			Thread.sleep(50);
		dialog.setVisible(false);
		System.out.println("getSortName: " + dialog.getSortName());
		System.out.println("getSelectName: " + dialog.getSelectName());
		System.out.println("getDeleteFlag: " + dialog.getDeleteFlag());
		System.out.println("getDeleteKey: " + dialog.getDeleteKey());
		System.out.println("getProfileFlag: " + dialog.getProfileFlag());
		System.out.println("getSnapshotFlag: " + dialog.getSnapshotFlag());
		System.exit(0);
	}

	static ModalDialog show(String[] args) {
		ModalDialog dialog = new ModalDialog(new Frame());
		dialog.setCodebase(args[0]);
		dialog.setLogin(args[1]);
		dialog.setFileNum(args[2]);
		// "-" means no link number, so setLinkNum is never called.
		if (!args[3].equals("-"))
			dialog.setLinkNum(args[3]);
		dialog.setTitle(args[4]);
		dialog.setDispMode(Integer.parseInt(args[5]));
		dialog.setFilterMode(args[6].contains("filter"));
		dialog.setUserMode(args[6].contains("user"));
		dialog.setChildFlag(args[6].contains("child"));
		// The text argument is optional; when it is missing, an empty string is used.
		String text = args.length > 7 ? args[7] : "";
		// Mode 0 shows the text as the message. Other modes take it as the sort name, and mode 1
		// also asks "Delete <text>?".
		if (dialog.getDispMode() == 0)
			dialog.setlabel(text);
		else
			dialog.setSortName(text);
		if (dialog.getDispMode() == 1)
			dialog.setlabel("Delete " + text + "?");
		// Set before showing, because the caller's wait loop ends as soon as the flag is false.
		dialog.setMyActiveFlag(true);
		dialog.pack();
		dialog.setBounds(200, 200, 370, 230);
		dialog.setVisible(true);
		dialog.myshow();
		return dialog;
	}
}
