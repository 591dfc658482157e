/*
 * Drives the copy-to-users screen as its example host starts it, logged in as ADMIN, and checks
 * both what the screen shows and the rows a copy writes to the server's database. open keeps the
 * host's panel, and every list, label and button is then found through Forms by a point inside its
 * bounds or by its label. pick, click and copyFrom act on the event thread, and message waits for
 * and closes the modal dialog that each refusal or finished copy shows. StandInTest gives each
 * test a fresh server and database.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** CopyToUsers as the example host starts it (open, choose the source, move users, copy, close), against the stand-in server. */
class CopyToUsersTest extends StandInTest {
	/**
	 * Set by open to the panel the host's frame holds as its first component; every helper below
	 * searches its children.
	 */
	CopyToUsers copy;

	/**
	 * The host's main returns once the frame is shown, so the frame is found afterwards by its
	 * title. isDisplayable passes over frames that Forms.closeWindows has already disposed.
	 */
	void open(String mode) {
		CopyToUsersExample.main(new String[] { codeBase(), "ADMIN", mode });
		for (Frame f : Frame.getFrames())
			if (f.getTitle().equals("Copy To Users") && f.isDisplayable())
				copy = (CopyToUsers) f.getComponent(0);
	}

	/**
	 * The three lists are told apart only by position: available users at (20,50), selected users
	 * at (330,50), groups at (20,330).
	 */
	List available() { return Forms.at(copy, List.class, 20, 50); }
	List selected() { return Forms.at(copy, List.class, 330, 50); }
	List groups() { return Forms.at(copy, List.class, 20, 330); }
	String label(int x, int y) { return Forms.at(copy, Label.class, x, y).getText(); }
	/**
	 * Sends one mouse click to the visible button with that exact label, so a button that is
	 * hidden or renamed is not found.
	 */
	void click(String button) { Forms.click(Forms.button(copy, button), 1); }

	/**
	 * Adds each listed item to the selection without clearing the others. List.select fires no
	 * ItemEvent, so the screen sees the choice only when it next reads the selection, for example
	 * on a button click.
	 */
	void pick(List list, String... items) {
		Forms.onEdt(() -> {
			for (int i = 0; i < list.getItemCount(); i++)
				if (Arrays.asList(items).contains(list.getItem(i)))
					list.select(i);
		});
	}

	java.util.List<String> items(List list) {
		return Arrays.asList(list.getItems());
	}

	/**
	 * Turns an interruption into an unchecked exception so the waits below need no throws clause.
	 */
	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	// the message's text, once it shows (a copy runs on its own thread; the text is set after the dialog shows); OK closes it
	String message() {
		Button ok = null;
		String text = "";
		// Up to 100 tries 100 ms apart, about ten seconds. Forms.dialog throws AssertionError
		// until the dialog is visible, and that error is swallowed so the loop simply tries again.
		for (int i = 0; i < 100 && text.isEmpty(); i++) {
			try {
				ok = Forms.button(Forms.dialog(ModalDialog.class), "OK");
				text = Forms.dialogText(ModalDialog.class);
			} catch (AssertionError notYet) {
			}
			if (text.isEmpty())
				sleep(100);
		}
		Forms.click(ok, 1);
		// Waits up to 50 × 50 ms for the dialog to go away, so the next message call or assertion
		// does not read this same dialog again.
		for (int i = 0; i < 50 && !Forms.dialogText(ModalDialog.class).isEmpty(); i++)
			sleep(50);
		return text;
	}

	/**
	 * Picks the source and presses Copy From User, then adds the targets one at a time. With no
	 * targets it only changes the source and keeps the Selected Users list as it was.
	 */
	void copyFrom(String user, String... targets) {
		pick(available(), user);
		click("Copy From User");
		for (String target : targets) {
			pick(available(), target);
			click("Add >>");
		}
	}

	@Test
	void opensWithUsersGroupsAndHelp() {
		open("snapshot");
		assertEquals(Arrays.asList("Snapshot Default", "BLEE", "JSMITH", "KDAVIS", "MJONES"), items(available()));
		assertEquals(Arrays.asList("DEVELOPMENT", "FINANCE"), items(groups()));
		assertEquals("Copy Snapshot Settings, Sorts and Filters", label(100, 10));
		assertTrue(label(100, 470).contains("copy Snapshot settings"));
	}

	@Test
	void copiesClipboardSettingsToEverySelectedUser() throws Exception {
		// Gives the source a copy_col2 value of 5 before opening, so the copied value can be told
		// apart from the other seeded columns.
		server.db.createStatement().execute("update user_settings set copy_col2 = '5' where user_name = 'JSMITH'");
		open("clipboard");
		assertEquals("Clipboard Default", available().getItem(0));
		copyFrom("JSMITH", "BLEE", "KDAVIS");
		assertEquals("JSMITH", label(230, 100));
		click("Start Copy");
		assertTrue(message().contains("The settings for User: JSMITH have been copied to 2 users"));
		// MJONES was never selected, so its row keeps SQL NULLs, which Forms.rows writes as the
		// text null.
		assertEquals(Arrays.asList("BLEE|js_col1|5|js_col5|js_col20|js_match", "KDAVIS|js_col1|5|js_col5|js_col20|js_match", "MJONES|null|null|null|null|null"), Forms.rows(server,
				"select user_name, copy_col1, copy_col2, copy_col5, copy_col20, copy_match from user_settings where user_name in ('BLEE', 'KDAVIS', 'MJONES') order by 1"));
	}

	@Test
	void copiesSnapshotSortsAndFiltersWithNewKeys() throws Exception {
		open("snapshot");
		copyFrom("JSMITH", "BLEE", "KDAVIS");
		click("Start Copy");
		assertTrue(message().contains("copied to 2 users"));
		// The joins require each snapshot pointer to reach a sort or filter row owned by that same
		// target user, which proves the copy gave the targets rows of their own.
		assertEquals(Arrays.asList("BLEE|0105|By Name|Major Donors|By Amount|Recent Gifts|js headers|js separators",
				"KDAVIS|0105|By Name|Major Donors|By Amount|Recent Gifts|js headers|js separators"), Forms.rows(server,
				"select u.user_name, snap_defdisplay, s1.sort_name, f1.filter_name, s5.sort_name, f5.filter_name, headers, separators"
						+ " from user_settings u join sorts s1 on s1.primarykey = u.snap_sort01 and s1.userid = u.user_name"
						+ " join filters f1 on f1.primarykey = u.snap_filter01 and f1.user_name = u.user_name and f1.line_number = 1"
						+ " join sorts s5 on s5.primarykey = u.snap_sort05 and s5.userid = u.user_name"
						+ " join filters f5 on f5.primarykey = u.snap_filter05 and f5.user_name = u.user_name where u.user_name <> 'JSMITH' order by 1"));
		assertEquals(Arrays.asList("01|By Name|name", "05|By Amount|amount"), Forms.rows(server, "select filenum, sort_name, sortfield1 from sorts where userid = 'BLEE' order by 1"));
		assertEquals("3", Forms.one(server, "select count(*) from filters where user_name = 'KDAVIS'"));
		// The Selected Users list still holds BLEE and KDAVIS from the first copy, so the default
		// entry is copied to those same two users.
		copyFrom("Snapshot Default");
		click("Start Copy");
		assertTrue(message().contains("millennium_admin have been copied to 2 users"));
		assertEquals(Arrays.asList("BLEE|01|Snapshot Default|null|null", "KDAVIS|01|Snapshot Default|null|null"), Forms.rows(server,
				"select user_name, snap_defdisplay, sort_name, snap_sort05, snap_filter05 from user_settings join sorts"
						+ " on primarykey = snap_sort01 and userid = user_name where user_name in ('BLEE', 'KDAVIS') order by 1"));
	}

	@Test
	void copyFromUserRefusals() {
		open("clipboard");
		click("Copy From User");
		assertTrue(message().startsWith("Choose one user from the Available Users list"));
		// tick sets the box at (160,30) and sends its item event, and click also sends a mouse
		// click. The box is the one the next message calls Multiple.
		Forms.tick(Forms.at(copy, Checkbox.class, 160, 30), true);
		Forms.click(Forms.at(copy, Checkbox.class, 160, 30), 1);
		pick(available(), "BLEE", "KDAVIS");
		click("Copy From User");
		assertTrue(message().startsWith("Multiple is checked, and more than one user is selected"));
		assertEquals("(no user selected)", label(230, 100));
		Forms.tick(Forms.at(copy, Checkbox.class, 160, 30), false);
		Forms.click(Forms.at(copy, Checkbox.class, 160, 30), 1);
		copyFrom("JSMITH", "BLEE");
		pick(available(), "BLEE");
		click("Copy From User");
		assertEquals("The Copy From User cannot be added to the Selected Users list.", message());
		assertEquals("JSMITH", label(230, 100));
		Forms.tick(Forms.at(copy, Checkbox.class, 160, 30), true);
		Forms.click(Forms.at(copy, Checkbox.class, 160, 30), 1);
		// Drops the one remaining selection, so Copy From User again has no user to take.
		Forms.onEdt(() -> available().deselect(available().getSelectedIndexes()[0]));
		click("Copy From User");
		assertTrue(message().startsWith("Choose one user from the Available Users list"));
	}

	@Test
	void addAndRemoveUsersByButtonsDoubleClickGroupsAndKeys() {
		open("clipboard");
		copyFrom("JSMITH", "MJONES", "BLEE");
		assertEquals(Arrays.asList("BLEE", "MJONES"), items(selected()));
		pick(available(), "KDAVIS");
		// A click count of 2 is a double click; on Available Users it adds the user, and on
		// Selected Users further down it removes one.
		Forms.click(available(), 2);
		assertEquals(Arrays.asList("BLEE", "KDAVIS", "MJONES"), items(selected()));
		pick(selected(), "MJONES");
		click("<< Remove");
		pick(selected(), "BLEE");
		Forms.click(selected(), 2);
		assertEquals(Arrays.asList("KDAVIS"), items(selected()));
		pick(groups(), "DEVELOPMENT");
		click("Add Users");
		// The DEVELOPMENT group holds the source user, so that member is refused with this message
		// while its other member, BLEE, is still added.
		assertEquals("The Copy From User cannot be added to the Selected Users list.", message());
		assertEquals(Arrays.asList("BLEE", "KDAVIS"), items(selected()));
		click("Remove Users");
		assertEquals(Arrays.asList("KDAVIS"), items(selected()));
		Forms.key(available(), KeyEvent.KEY_RELEASED, KeyEvent.VK_O, 'O', 0);
		assertEquals("MJONES", available().getSelectedItem());
	}

	@Test
	void addRefusesTheSourceAndTheDefaultEntry() {
		open("clipboard");
		copyFrom("JSMITH", "JSMITH");
		assertEquals("The Copy From User cannot be added to the Selected Users list.", message());
		pick(available(), "Clipboard Default");
		click("Add >>");
		assertEquals("Clipboard Default cannot be added to the Selected Users list.", message());
		assertEquals(0, selected().getItemCount());
	}

	@Test
	void startCopyRefusalsAndStop() throws Exception {
		open("clipboard");
		click("Start Copy");
		assertTrue(message().startsWith("Choose one user from the Available Users list"));
		copyFrom("JSMITH");
		click("Start Copy");
		assertTrue(message().startsWith("User the Add or Add Members buttons"));
		copyFrom("JSMITH", "BLEE", "KDAVIS", "MJONES");
		Button start = Forms.button(copy, "Start Copy");
		// Both clicks run inside one event-thread task, so the second click reaches the button
		// while the first copy is still running and cancels it.
		Forms.onEdt(() -> {
			Forms.click(start, 1);
			Forms.click(start, 1);
		});
		assertEquals("Copy has been Canceled.", message());
		sleep(500);
		assertEquals("Start Copy", start.getLabel());
		// A cancelled copy must not have reached all three targets, so the count of copied rows is
		// not 3.
		assertFalse(Forms.rows(server, "select count(*) from user_settings where copy_col1 = 'js_col1' and user_name <> 'JSMITH'").get(0).equals("3"));
	}

	@Test
	void closeHidesTheScreen() {
		open("clipboard");
		click("Close");
		assertFalse(available().isVisible());
		// Forms.at is used here instead of Forms.button because Forms.button passes over hidden
		// buttons.
		assertFalse(Forms.at(copy, Button.class, 230, 185).isVisible());
	}
}
