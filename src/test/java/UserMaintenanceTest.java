/*
 * Starts the user maintenance screen through its main, with the user whose record is edited, the
 * posting user and the code base, then checks the record it loads and the rows written by insert,
 * update, password change, delete and copy. A current user of 999xxx opens an empty record, which
 * the insert tests fill. Buttons are pressed with ActionEvents, fields are found by position, and
 * each message dialog is read and closed through UserDialog. Console output is captured so a test
 * can see the page the screen asks to show after a successful action. Expected passwords are
 * computed with Encrypt, not written as literals.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** UserMaintenance as its main() starts it (open, insert, update, password, delete, copy, groups, leaving, messages, keys), against the stand-in server. */
class UserMaintenanceTest extends StandInTest {
	UserMaintenance um;
	/**
	 * Collects everything printed while the test runs; leftForUserList searches it.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The real console, kept so restoreConsole can put it back after each test.
	 */
	PrintStream console = System.out;

	@BeforeEach
	void captureConsole() {
		// Autoflush is on, so each println reaches the buffer as soon as it is printed.
		System.setOut(new PrintStream(out, true));
	}

	@AfterEach
	void restoreConsole() {
		System.setOut(console);
	}

	/**
	 * Closes every window first, so the search below and later dialog lookups cannot find a screen
	 * left from an earlier open in the same test.
	 */
	void open(String user, String postUser) {
		Forms.closeWindows();
		// Each argument is name=value except the code base, which comes last.
		UserMaintenance.main(new String[] { "stringCurrUser=" + user, "stringPostUser=" + postUser, "sort=1",
				codeBase() });
		for (Frame f : Frame.getFrames())
			if (f instanceof UserMaintenanceFrame && f.isDisplayable())
				um = (UserMaintenance) f.getComponent(0);
	}

	TextField text(int x, int y) { return Forms.at(um, TextField.class, x, y); }
	Choice choice(int x, int y) { return Forms.at(um, Choice.class, x, y); }
	Checkbox box(int x, int y) { return Forms.at(um, Checkbox.class, x, y); }
	TextField name() { return text(80, 30); }
	TextField cons() { return text(375, 30); }
	TextField comment() { return text(130, 510); }
	Choice queue() { return choice(130, 480); }
	Choice printer() { return choice(410, 480); }
	Choice transfer() { return choice(410, 585); }
	String status() { return Forms.at(um, Label.class, 10, 540).getText(); }
	/**
	 * Sends the ActionEvent that an action listener receives, not a mouse click.
	 */
	void press(String label) { Forms.press(Forms.button(um, label)); }

	void fill(TextField field, String value) {
		// Sets the text on the event thread without any key events, so only a later button press
		// makes the screen read the value.
		Forms.onEdt(() -> field.setText(value));
	}

	/**
	 * The password field is at (130,60) and the confirmation field at (375,60).
	 */
	void passwords(String password, String confirm) {
		fill(text(130, 60), password);
		fill(text(375, 60), confirm);
	}

	// the message dialog's text; OK closes it
	String message() {
		// Forms.dialog throws AssertionError when no UserDialog is visible, so message also
		// asserts that a message was shown.
		String text = Forms.dialogText(UserDialog.class);
		Forms.press(Forms.button(Forms.dialog(UserDialog.class), "OK"));
		return text;
	}

	boolean leftForUserList() {
		// The screen prints a showDocument line to the console; the expected address is the code
		// base followed by the relative path of the user list for login ADMIN in mode 1.
		return out.toString().contains("showDocument: " + codeBase()
				+ "../../scripts/mill/millsys.dll?DisplayUser?duLogin=ADMIN&duMode=1");
	}

	String encrypted(String user, String password) {
		// The stored value depends on both the login and the password, so the same password under
		// another login gives another value.
		return new Encrypt().It(user, password);
	}

	@Test
	void opensTheUserRecord() throws Exception {
		open("JSMITH", "ADMIN");
		assertEquals("JSMITH", name().getText());
		// The constituent ID is shown zero-padded to ten digits.
		assertEquals("0000000102", cons().getText());
		assertEquals("R", text(130, 90).getText());
		assertEquals("DEVELOPMENT", choice(375, 90).getSelectedItem());
		assertEquals("120", text(130, 120).getText());
		assertEquals("Major gifts officer", comment().getText());
		assertTrue(box(130, 170).getState());
		assertFalse(box(130, 290).getState());
		assertTrue(box(410, 330).getState());
		assertEquals("CLIENT-A", choice(195, 330).getSelectedItem());
		assertEquals("Main Queue", queue().getSelectedItem());
		assertEquals("Laser 2", printer().getSelectedItem());
		// The ownership-transfer choice lists the other users; entries 0, 1 and 4 are checked.
		List<String> others = Arrays.asList(transfer().getItem(0), transfer().getItem(1), transfer().getItem(4));
		assertEquals(Arrays.asList("ADMIN", "BLEE", "MJONES"), others);
		// Dropping a table and a column that the screen reads shows that the record still loads,
		// with the same constituent ID, when they are missing.
		server.db.createStatement().execute("drop table we_clients; alter table sysinfo drop column serial_receipting");
		open("JSMITH", "ADMIN");
		assertEquals("0000000102", cons().getText());
	}

	@Test
	void insertsAUser() throws Exception {
		open("999xxx", "ADMIN");
		assertEquals("Main Queue|Laser 1", queue().getSelectedItem() + "|" + printer().getSelectedItem());
		fill(name(), "PNEW");
		passwords("Begin2024", "Begin2024");
		fill(text(130, 90), "R");
		fill(cons(), "106");
		Forms.choose(queue(), "Finance Queue");
		Forms.choose(printer(), "Check Printer");
		Forms.choose(choice(195, 330), "CLIENT-B");
		press("Insert");
		// "" means no message dialog is showing after the insert.
		assertEquals("", Forms.dialogText(UserDialog.class));
		// The typed ID 106 is stored as 0000000106; the query also requires user_password1 to
		// equal user_password.
		assertEquals("0000000106|" + encrypted("PNEW", "Begin2024") + "|CLIENT-B", Forms.one(server,
				"select user_cons_id, user_password, client_id from userlist where user_name = 'PNEW' and user_password1 = user_password"));
		assertEquals("Finance Queue|Check Printer", Forms.one(server, "select default_queue, default_printer from millreports.report_options where userid = 'PNEW'"));
		assertEquals("PNEW", Forms.one(server, "select user_name from user_settings where user_name = 'PNEW'"));
		assertEquals("PNEW", Forms.one(server, "select u.name from millreports.sysusers u where u.name = 'PNEW'"));
		assertTrue(leftForUserList());
		open("999xxx", "ADMIN");
		fill(name(), "O'NEW");
		passwords("Begin2024", "Begin2024");
		fill(text(130, 90), "R");
		fill(cons(), "106");
		press("Insert");
		// The apostrophe in the name is doubled in this query's literal; the default queue, never
		// chosen here, is saved as Main Queue.
		assertEquals("O'NEW|Main Queue", Forms.one(server, "select userid, default_queue from millreports.report_options where userid = 'O''NEW'"));
	}

	@Test
	void insertRefusesWhatBreaksTheRules() throws Exception {
		open("999xxx", "ADMIN");
		fill(name(), "PNEW");
		passwords("Begin2024", "Begin2024");
		fill(text(130, 90), "R");
		press("Insert");
		assertTrue(message().startsWith("The Constituent ID# is necessary"));
		fill(cons(), "999");
		press("Insert");
		assertTrue(message().startsWith("The Constituent ID# does not exist"));
		fill(cons(), "106");
		// Each case breaks one rule while every other field stays valid. jsmith is refused as in
		// use, so the name check ignores case; abcdefg has no digit; xaaa2024 repeats a letter
		// three times; the last pair does not match.
		String[][] cases = {
				{ "P-NEW", "R", "Begin2024", "Begin2024", "User name may not contain a hyphen" },
				{ "jsmith", "R", "Begin2024", "Begin2024", "This User Name is already in use" },
				{ "PNEW", "", "Begin2024", "Begin2024", "The field: User Group, is a required entry." },
				{ "PNEW", "R", "ab1", "ab1", "The Password must be at least 6 character(s) long and contain at least 1 letter(s) and at least 1 number(s)." },
				{ "PNEW", "R", "abcdefg", "abcdefg", "The Password must be at least 6" },
				{ "PNEW", "R", "xaaa2024", "xaaa2024", "The Password cannot have three consecutive identical characters." },
				{ "PNEW", "R", "Begin2024", "Begin2025", "The Password and Confirm Password fields must have the same value." } };
		for (String[] c : cases) {
			fill(name(), c[0]);
			fill(text(130, 90), c[1]);
			passwords(c[2], c[3]);
			press("Insert");
			// The expected text is passed as the assertion message, so a failure names the case
			// that broke.
			assertTrue(message().startsWith(c[4]), c[4]);
		}
		// LIKE 'P%NEW' also matches P-NEW, so no case left any row behind.
		assertNull(Forms.one(server, "select user_name from userlist where user_name like 'P%NEW'"));
		assertFalse(leftForUserList());
	}

	@Test
	void updatesAUserAndRefusesAUsedTransactionNumber() throws Exception {
		open("JSMITH", "ADMIN");
		fill(comment(), "Donors' annual fund");
		fill(text(130, 120), "119");
		press("Update");
		assertTrue(message().startsWith("Transaction Number: 119 has already been assigned"));
		// 3000000000 is above the int maximum of 2147483647; once the number is entered in
		// gifts_full, it is refused like 119.
		server.db.createStatement().execute("insert into gifts_full values(3000000000, 'JSMITH')");
		fill(text(130, 120), "3000000000");
		press("Update");
		assertTrue(message().startsWith("Transaction Number: 3000000000 has already been assigned"));
		// The refused updates left the stored comment unchanged.
		assertEquals("Major gifts officer", Forms.one(server, "select user_comment from userlist where user_name = 'JSMITH'"));
		fill(text(130, 120), "3000000001");
		Forms.choose(queue(), "Finance Queue");
		Forms.choose(printer(), "Finance Printer");
		press("Update");
		// The comment's apostrophe is saved as typed.
		assertEquals("Donors' annual fund", Forms.one(server, "select user_comment from userlist where user_name = 'JSMITH'"));
		assertEquals("Finance Queue|Finance Printer", Forms.one(server, "select default_queue, default_printer from millreports.report_options where userid = 'JSMITH'"));
		assertTrue(leftForUserList());
	}

	@Test
	void changesThePassword() throws Exception {
		open("JSMITH", "ADMIN");
		press("Password");
		assertTrue(status().startsWith("Enter a new Password and Confirm it."));
		passwords("Summer99", "Summer99");
		press("Update");
		assertTrue(message().startsWith("The Password has been updated."));
		// The new password becomes both user_password and user_password1, and the old one moves to
		// user_password2.
		assertEquals(encrypted("JSMITH", "Summer99") + "|" + encrypted("JSMITH", "Summer23"),
				Forms.one(server, "select user_password1, user_password2 from userlist where user_name = 'JSMITH' and user_password = user_password1"));
	}

	@Test
	void passwordChangeRefusalsAndCancel() throws Exception {
		open("JSMITH", "ADMIN");
		press("Password");
		passwords("Winter22", "Winter22");
		press("Update");
		// Winter22 is one of the user's last four passwords, so it is refused.
		assertEquals("The Password cannot be the same as any of the last four passwords.", message());
		press("Password");
		// A second press of Password while a change is pending cancels the change, and the stored
		// password stays as it was.
		assertEquals("The Password change was canceled.", status());
		assertEquals(encrypted("JSMITH", "Summer23"), Forms.one(server, "select user_password from userlist where user_name = 'JSMITH'"));
		// Taking away the System Administrator privilege from the account the next message names
		// makes the screen refuse to start a password change.
		server.db.createStatement().execute("update sysusers set sysadmin = 0 where name = 'millennium_admin'");
		press("Password");
		assertTrue(message().startsWith("The millennium_admin user must have the System Administrator privilege"));
	}

	@Test
	void deletesAUser() throws Exception {
		open("KDAVIS", "ADMIN");
		press("Delete");
		assertNull(Forms.one(server, "select user_name from userlist where user_name = 'KDAVIS'"));
		assertNull(Forms.one(server, "select user_name from user_settings where user_name = 'KDAVIS'"));
		assertTrue(leftForUserList());
	}

	@Test
	void deleteRefusesProtectedAccountsAndMovesOwnershipFirst() throws Exception {
		open("sa", "ADMIN");
		press("Delete");
		assertEquals("The User account 'sa' may not be deleted.", message());
		open("ADMIN", "ADMIN");
		press("Delete");
		assertEquals("System administrators may not delete their own accounts.", message());
		open("JSMITH", "ADMIN");
		press("Delete");
		assertTrue(message().startsWith("Error: This user owns tables, and cannot be deleted."));
		// The ownership-transfer choice appears only after a deletion is refused because the user
		// owns tables.
		assertTrue(transfer().isVisible());
		Forms.choose(transfer(), "MJONES");
		press("Delete");
		// Moving the tables to MJONES is refused because MJONES already owns a table named
		// GIFTRPT, as the final rows show.
		assertTrue(message().startsWith("Remove tables from User: JSMITH or rename tables for User: MJONES."));
		// All three accounts are still present after the refusals.
		assertEquals(Arrays.asList("sa", "ADMIN", "JSMITH"), Forms.rows(server, "select user_name from userlist where user_name in ('sa', 'ADMIN', 'JSMITH') order by user_mill_admin desc, user_name desc"));
		Forms.choose(transfer(), "BLEE");
		press("Delete");
		assertNull(Forms.one(server, "select user_name from userlist where user_name = 'JSMITH'"));
		// The tables are moved in both databases before the user is deleted; only MJONES's own
		// GIFTRPT keeps its owner.
		assertEquals(Arrays.asList("BL_LIST|BLEE", "DUESRPT|BLEE", "GIFTRPT|BLEE", "GIFTRPT|MJONES", "JS_WORK|BLEE"), Forms.rows(server,
				"select o.name, u.name from millreports.sysobjects o join millreports.sysusers u on o.uid = u.uid union all"
						+ " select o.name, u.name from mill.sysobjects o join mill.sysusers u on o.uid = u.uid order by 1, 2"));
	}

	@Test
	void copiesAUser() throws Exception {
		open("JSMITH", "ADMIN");
		// The first Copy press starts a copy; the second, after a new name, passwords and ID are
		// entered, carries it out.
		press("Copy");
		fill(name(), "NEWCOPY");
		passwords("Copy2024", "Copy2024");
		fill(cons(), "0000000106");
		press("Copy");
		assertEquals("Copy was successful.  Use Copy to continue, Cancel to Quit.", status());
		assertEquals("DEVELOPMENT|10001100|0105|js info|S1", Forms.one(server,
				"select user_sql_group, user_flags, user_defdisplay, user_info, user_sort from userlist where user_name = 'NEWCOPY'"));
		assertEquals("0105|By Name|Major Donors|By Amount|Recent Gifts|js headers|js_col1|js_col20|js_match", Forms.one(server,
				"select snap_defdisplay, s1.sort_name, f1.filter_name, s5.sort_name, f5.filter_name, headers, copy_col1, copy_col20, copy_match"
						+ " from user_settings u join sorts s1 on s1.primarykey = u.snap_sort01 and s1.userid = u.user_name"
						+ " join filters f1 on f1.primarykey = u.snap_filter01 and f1.user_name = u.user_name"
						+ " join sorts s5 on s5.primarykey = u.snap_sort05 join filters f5 on f5.primarykey = u.snap_filter05"
						+ " where u.user_name = 'NEWCOPY'"));
		// Every sort of the source is copied, snapshot or not, with its snapshot_active flag.
		assertEquals(Arrays.asList("01|By City|N", "01|By Name|Y", "02|Zip Order|N", "05|By Amount|Y"),
				Forms.rows(server, "select filenum, sort_name, snapshot_active from sorts where userid = 'NEWCOPY' order by 1, 2"));
		assertEquals(Arrays.asList("Local Only|1", "Major Donors|1", "Major Donors|2", "Recent Gifts|1"),
				Forms.rows(server, "select filter_name, line_number from filters where user_name = 'NEWCOPY' order by 1, 2"));
		// Prototype names link to actions when protolnkfil is '11' and to addresses when it is
		// '02'; coalesce takes the description from whichever join matched, and both joins require
		// rows owned by the new user.
		assertEquals(Arrays.asList("Call|Call the donor", "Home|Home address", "Letter|Send a letter"), Forms.rows(server,
				"select p.protoname, coalesce(a.descr, d.descr) from prototype_name p left join def_actions a on p.protolnkfil = '11'"
						+ " and a.actkey = p.protolnkkey and a.actuserid = 'NEWCOPY' left join def_address d on p.protolnkfil = '02'"
						+ " and d.addrkey = p.protolnkkey and d.addruserid = 'NEWCOPY' where p.protouserid = 'NEWCOPY' order by 1"));
	}

	@Test
	void databaseGroupSetsBoxesAndQueueAndQueueLoadsPrinters() {
		open("999xxx", "ADMIN");
		Forms.choose(choice(375, 90), "FINANCE");
		// Choosing the FINANCE group sets these six boxes, read left to right and top to bottom,
		// and selects that group's queue and printer.
		assertEquals(Arrays.asList(false, true, false, false, true, false), Arrays.asList(box(130, 170).getState(),
				box(255, 170).getState(), box(410, 170).getState(), box(130, 210).getState(), box(410, 210).getState(), box(410, 290).getState()));
		assertEquals("Finance Queue|Check Printer", queue().getSelectedItem() + "|" + printer().getSelectedItem());
		Forms.choose(queue(), "Main Queue");
		// Changing the queue reloads the printer choice with that queue's printers, led by (none),
		// three items in all.
		assertEquals(Arrays.asList("(none)", "Laser 1", "Laser 2"), Arrays.asList(printer().getItem(0), printer().getItem(1), printer().getItem(2)));
		assertEquals(3, printer().getItemCount());
	}

	@Test
	void systemAdministratorBoxTransfersOwnedCriteriaTables() throws Exception {
		open("JSMITH", "ADMIN");
		Forms.tick(box(130, 290), true);
		press("Update");
		// The box at (130,290) is the one the test name calls System Administrator. The first
		// Update is refused, and the user's two criteria tables are left under uid 5.
		assertTrue(message().startsWith("This user owns criteria tables"));
		assertEquals("2", Forms.one(server, "select count(*) from millreports.sysobjects where uid = 5"));
		Forms.choose(transfer(), "BLEE");
		press("Update");
		// Once BLEE is chosen, the update moves the two tables to uid 7, which then holds three.
		assertEquals(Arrays.asList("BL_LIST", "DUESRPT", "GIFTRPT"), Forms.rows(server, "select name from millreports.sysobjects where uid = 7 order by 1"));
		// The last digit of user_flags goes from 0 to 1, and user_mill_admin becomes 1.
		assertEquals("10001101|1", Forms.one(server, "select user_flags, user_mill_admin from userlist where user_name = 'JSMITH'"));
	}

	@Test
	void cancelLeavesForTheUserList() {
		open("JSMITH", "ADMIN");
		press("Cancel");
		assertTrue(leftForUserList());
	}

	@Test
	void messageDialogWrapsItsTextAndClosesByOkOrCloseBox() {
		open("JSMITH", "ADMIN");
		press("Delete");
		assertEquals("Error: This user owns tables, and cannot be deleted. To delete this user, you must transfer table ownership to another user.",
				Forms.dialogText(UserDialog.class).replaceAll(" +", " "));
		assertTrue(Forms.at(Forms.dialog(UserDialog.class), Label.class, 20, 50).getText().length() > 0);
		// While the message is showing, the panel is disabled; closing the message by its close
		// box or by OK enables it again.
		assertFalse(um.isEnabled());
		Forms.onEdt(() -> Forms.dialog(UserDialog.class).dispatchEvent(new WindowEvent(Forms.dialog(UserDialog.class), WindowEvent.WINDOW_CLOSING)));
		assertEquals("", Forms.dialogText(UserDialog.class));
		assertTrue(um.isEnabled());
		fill(text(130, 120), "119");
		press("Update");
		assertFalse(um.isEnabled());
		message();
		assertTrue(um.isEnabled());
	}

	@Test
	void ctrlLetterMovesToItsField() {
		open("JSMITH", "ADMIN");
		// Ctrl+O gives key char 15 and Ctrl+U gives 21, each letter's position in the alphabet.
		// The field each key moves to has its text selected.
		Forms.key(name(), KeyEvent.KEY_PRESSED, KeyEvent.VK_O, (char) 15, KeyEvent.CTRL_DOWN_MASK);
		assertEquals("Major gifts officer", comment().getSelectedText());
		Forms.key(name(), KeyEvent.KEY_PRESSED, KeyEvent.VK_U, (char) 21, KeyEvent.CTRL_DOWN_MASK);
		assertEquals("60", text(375, 120).getSelectedText());
	}
}
