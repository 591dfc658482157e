/*
 * Shows the modal dialog through its example host in one of three modes (0 info, 1 delete, 2
 * names) and checks two things: what the dialog hands back through its getters, and what the
 * server's database holds after a save or delete. show always closes earlier windows first, so
 * Forms.dialog and Forms.dialogText see only the current dialog. The name field, the names list
 * and the hint label are all found by position. The getMyActiveFlag check is how each test tells
 * whether the dialog has finished or is still waiting.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** ModalDialog as the example host shows it (info, save, open, delete, users, typing), against the stand-in server. */
class ModalDialogTest extends StandInTest {
	ModalDialog dialog;

	/**
	 * The link number is always "-", so the host never calls setLinkNum; the mode goes in as text
	 * because the host parses it.
	 */
	void show(String login, String file, String title, int mode, String flags, String text) {
		Forms.closeWindows();
		dialog = ModalDialogExample.show(new String[] { codeBase(), login, file, "-",
				title, "" + mode, flags, text });
	}

	TextField name() { return Forms.at(dialog, TextField.class, 20, 35); }
	List names() { return Forms.at(dialog, List.class, 20, 60); }
	String hint() { return Forms.at(dialog, Label.class, 20, 150).getText(); }

	/**
	 * Types the whole name without key events, then sends one click to OK.
	 */
	void save(String name) {
		Forms.onEdt(() -> name().setText(name));
		Forms.click(Forms.button(dialog, "OK"), 1);
	}

	/**
	 * Selects the entry by its index among the current items, then clicks the list once so the
	 * dialog takes the choice.
	 */
	void choose(String item) {
		Forms.onEdt(() -> names().select(Arrays.asList(names().getItems()).indexOf(item)));
		Forms.click(names(), 1);
	}

	@Test
	void infoWrapsTextAndClosesByOkEnterSpaceOrCloseBox() {
		String text = "The settings for User: JSMITH have been copied to 2 users in 0.5 seconds, and the copy is now complete for every user.";
		show("JSMITH", "01", "Copy Complete", 0, "-", text);
		assertEquals(text, Forms.dialogText(ModalDialog.class));
		// A non-empty label at (20,50) shows the long text was spread over several labels;
		// dialogText still returns it whole because it joins them with spaces.
		assertTrue(Forms.at(dialog, Label.class, 20, 50).getText().length() > 0);
		Forms.click(Forms.button(dialog, "OK"), 1);
		assertFalse(dialog.getMyActiveFlag());
		for (int key : new int[] { KeyEvent.VK_ENTER, KeyEvent.VK_SPACE }) {
			show("JSMITH", "01", "Copy Complete", 0, "-", text);
			// The key char is the key code cast to char: VK_ENTER is 10, giving '\n', and VK_SPACE
			// is 32, giving ' '.
			Forms.key(Forms.button(dialog, "OK"), KeyEvent.KEY_PRESSED, key, (char) key, 0);
			assertFalse(dialog.getMyActiveFlag());
		}
		show("JSMITH", "01", "Copy Complete", 0, "-", text);
		Forms.onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		assertFalse(dialog.getMyActiveFlag());
		show("JSMITH", "01", "Save", 0, "-", "Saved.");
		assertEquals("Saved.", Forms.dialogText(ModalDialog.class));
	}

	@Test
	void saveGivesTheNewName() throws Exception {
		show("JSMITH", "01", "Save Sort", 2, "-", "");
		// Save lists only the user's existing sorts for file 01, with no (New Sort) entry of the
		// kind that open adds.
		assertEquals(Arrays.asList("By City", "By Name"), Arrays.asList(names().getItems()));
		save("Big Donors");
		assertFalse(dialog.getMyActiveFlag());
		assertEquals("Big Donors", dialog.getSortName());
		assertFalse(dialog.getSnapshotFlag());
		assertEquals("N", Forms.one(server, "select profiles_active from sorts where userid = 'JSMITH' and sort_name = 'By City'"));
	}

	@Test
	void saveRefusesReservedLongAndInvalidNames() {
		show("JSMITH", "01", "Save Filter", 2, "filter", "");
		// Each case is refused with its message in the hint label while the dialog stays open.
		// profile default shows the reserved-name check ignores case; the third name is 31
		// characters long, one over the limit.
		String[][] cases = { { "profile default", "Profile Default is a reserved name." },
				{ "Snapshot Default", "Snapshot Default is a reserved name." },
				{ "A name of thirty-one characters", "The max name length must be 30 characters." },
				{ "Bob's donors", "The filter name cannot contain the character '." },
				{ "Gifts~2024", "The filter name cannot contain the character ~." }, { "", "Enter a name for this filter." },
				{ "*Star", "The filter name cannot begin with *." } };
		for (String[] c : cases) {
			save(c[0]);
			assertEquals(c[1], hint());
			assertTrue(dialog.getMyActiveFlag());
		}
		// After all the refusals no name was ever accepted, so getSortName stays empty.
		assertEquals("", dialog.getSortName());
	}

	@Test
	void saveOverAnExistingEntryReadsItsFlags() {
		show("JSMITH", "01", "Save Sort", 2, "-", "");
		choose("By Name");
		Forms.click(Forms.button(dialog, "OK"), 1);
		// Saving over an existing entry hands back that entry's profile and snapshot flags; the
		// second save, over the filter Local Only, gives the opposite pair.
		assertEquals("By Name|false|true", dialog.getSortName() + "|" + dialog.getProfileFlag() + "|" + dialog.getSnapshotFlag());
		show("JSMITH", "01", "Save Filter", 2, "filter", "");
		save("Local Only");
		assertEquals("Local Only|true|false", dialog.getSortName() + "|" + dialog.getProfileFlag() + "|" + dialog.getSnapshotFlag());
	}

	@Test
	void administratorsSaveUnderTheDefaultOwner() {
		// With the child flag, ADMIN gets an empty list, and any name it saves comes back as
		// Snapshot Default with the snapshot flag set. Further down, sa without the flag gets
		// Profile Default with the profile flag set.
		show("ADMIN", "01", "Save Sort", 2, "child", "");
		assertEquals(0, names().getItemCount());
		save("Anything");
		assertEquals("Snapshot Default|false|true", dialog.getSortName() + "|" + dialog.getProfileFlag() + "|" + dialog.getSnapshotFlag());
		show("sa", "01", "Save Sort", 2, "-", "");
		save("Anything");
		assertEquals("Profile Default|true|false", dialog.getSortName() + "|" + dialog.getProfileFlag() + "|" + dialog.getSnapshotFlag());
	}

	@Test
	void openListsTheNamesAndGivesTheChoice() {
		show("JSMITH", "01", "Open Sort", 2, "-", "");
		// Open puts (New Sort) first and the saved names after it, Profile Default included.
		assertEquals(Arrays.asList("(New Sort)", "By City", "By Name", "Profile Default"), Arrays.asList(names().getItems()));
		choose("By Name");
		Forms.click(Forms.button(dialog, "OK"), 1);
		assertEquals("By Name", dialog.getSelectName());
		assertFalse(dialog.getMyActiveFlag());
		show("JSMITH", "05", "Open Filter", 2, "filter", "");
		assertEquals(Arrays.asList("(New Filter)", "Recent Gifts"), Arrays.asList(names().getItems()));
	}

	@Test
	void deleteRemovesTheEntryClearsItsPointerAndTurnsProfilesOff() throws Exception {
		show("JSMITH", "01", "Delete Filter", 1, "filter", "Major Donors");
		assertEquals("Delete Major Donors?", Forms.dialogText(ModalDialog.class));
		Forms.click(Forms.button(dialog, "Yes"), 1);
		assertTrue(dialog.getDeleteFlag());
		assertNull(Forms.one(server, "select filter_name from filters where filter_name = 'Major Donors'"));
		// The deleted filter's file 01 pointer is now null, while the file 05 filter pointer, 12,
		// is left as it was.
		assertEquals("null|null|12", Forms.one(server, "select snap_filter01, snap_sort00, snap_filter05 from user_settings where user_name = 'JSMITH'"));
		assertEquals("N", Forms.one(server, "select profiles_active from filters where filter_name = 'Local Only'"));
	}

	@Test
	void deleteOfASnapshotKeepsProfilesAndKeysDecide() throws Exception {
		show("JSMITH", "01", "Delete Sort", 1, "child", "By Name");
		// A typed key must use VK_UNDEFINED; 'n' closes the dialog without deleting, so the
		// pointer stays 1.
		Forms.key(Forms.button(dialog, "Yes"), KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'n', 0);
		assertFalse(dialog.getMyActiveFlag());
		assertEquals("1", Forms.one(server, "select snap_sort01 from user_settings where user_name = 'JSMITH'"));
		show("JSMITH", "01", "Delete Sort", 1, "child", "By Name");
		Forms.key(Forms.button(dialog, "Yes"), KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'Y', 0);
		assertEquals("1", dialog.getDeleteKey());
		assertNull(Forms.one(server, "select sort_name from sorts where userid = 'JSMITH' and sort_name = 'By Name'"));
		// Deleting a snapshot sort clears the user's pointer to it but leaves profiles_active Y on
		// the user's other sort.
		assertEquals("null|Y", Forms.one(server, "select snap_sort01, profiles_active from user_settings, sorts where user_name = 'JSMITH' and sort_name = 'By City'"));
		show("JSMITH", "02", "Delete Sort", 1, "-", "Zip Order");
		// Enter acts on the button it is sent to: on No the sort stays, and on Yes below it is
		// deleted.
		Forms.key(Forms.button(dialog, "No"), KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, '\n', 0);
		assertEquals("Zip Order", Forms.one(server, "select sort_name from sorts where sort_name = 'Zip Order'"));
		show("JSMITH", "02", "Delete Sort", 1, "-", "Zip Order");
		Forms.key(Forms.button(dialog, "Yes"), KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, '\n', 0);
		assertNull(Forms.one(server, "select sort_name from sorts where sort_name = 'Zip Order'"));
	}

	@Test
	void deletingTheSnapshotDefaultRemovesEveryUsersDefaultOfTheFile() throws Exception {
		show("ADMIN", "01", "Delete Sort", 1, "child", "Snapshot Default");
		Forms.click(Forms.button(dialog, "Yes"), 1);
		assertNull(Forms.one(server, "select userid from sorts where sort_name = 'Snapshot Default' and filenum = '01'"));
		// Every file 01 Snapshot Default row is removed, and the users whose pointer reached one
		// get null. JSMITH keeps its pointer 1, which names its own sort.
		assertEquals(Arrays.asList("JSMITH|1", "millennium_admin|null", "MJONES|null"),
				Forms.rows(server, "select user_name, snap_sort01 from user_settings where user_name in ('JSMITH', 'MJONES', 'millennium_admin') order by 1"));
		assertEquals("Y", Forms.one(server, "select snapshot_active from sorts where primarykey = 1"));
		// The file 05 default of MJONES and its pointer 9 stay, so only the file given to the
		// dialog is affected.
		assertEquals("05|9", Forms.one(server, "select filenum, snap_sort05 from sorts, user_settings where userid = 'MJONES' and user_name = userid"));
	}

	@Test
	void userModeListsTheUsersToCopyFrom() {
		show("ADMIN", "01", "Copy From User", 2, "user", "");
		assertEquals("Choose a user from this list to Copy From", hint());
		// User mode lists every login sorted without regard to case, so lower-case logins fall
		// among the upper-case ones.
		assertEquals(Arrays.asList("ADMIN", "BLEE", "JSMITH", "KDAVIS", "millennium_admin", "MJONES", "sa"), Arrays.asList(names().getItems()));
	}

	@Test
	void typingSelectsTheFirstEntryHoldingTheText() {
		show("JSMITH", "01", "Open Sort", 2, "-", "");
		Forms.onEdt(() -> name().setText("Nam"));
		// The first entry that contains the typed text is selected, even when the text is not at
		// the start of the entry: Nam selects By Name. Text that no entry contains, zz, leaves
		// nothing selected.
		Forms.key(name(), KeyEvent.KEY_RELEASED, KeyEvent.VK_M, 'm', 0);
		assertEquals("By Name", names().getSelectedItem());
		Forms.onEdt(() -> name().setText("zz"));
		Forms.key(name(), KeyEvent.KEY_RELEASED, KeyEvent.VK_Z, 'z', 0);
		assertNull(names().getSelectedItem());
	}
}
