/*
 * Helpers that drive AWT components in the tests, plus readers of the server's database. Every
 * action runs on the event thread through onEdt and sends the component the same kind of event the
 * user's input would produce. at, button and dialog find targets by position, label or class, and
 * throw AssertionError when nothing matches, which callers may catch in order to retry. rows and
 * one turn query results into strings so that tests can compare them directly.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/** Test helpers: drive AWT components through their own events on the event thread, read the stand-in's database. */
class Forms {

	static void onEdt(Runnable r) {
		// EventQueue.invokeAndWait throws an Error when it is called from the event thread itself,
		// so code already on that thread runs directly.
		if (EventQueue.isDispatchThread()) {
			r.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(r);
		} catch (Exception e) {
			// Wraps the checked InterruptedException and InvocationTargetException, so that a
			// failure inside the task still fails the test.
			throw new RuntimeException(e);
		}
	}

	// the component of that type whose bounds hold the point
	static <T extends Component> T at(Container c, Class<T> type, int x, int y) {
		// Searches only the container's direct children and returns the first match; bounds are in
		// the container's coordinates.
		for (Component k : c.getComponents())
			if (type.isInstance(k) && k.getBounds().contains(x, y))
				return type.cast(k);
		throw new AssertionError("no " + type.getSimpleName() + " at " + x + "," + y);
	}

	static Button button(Container c, String label) {
		for (Component k : c.getComponents())
			if (k instanceof Button && ((Button) k).getLabel().equals(label) && k.isVisible())
				return (Button) k;
		throw new AssertionError("no button " + label);
	}

	static void press(Button b) {
		onEdt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
	}

	static void choose(Choice c, String item) {
		onEdt(() -> {
			c.select(item);
			// Choice.select fires no ItemEvent, so the event is sent by hand to reach the screen's
			// item listeners. tick does the same for Checkbox.setState.
			c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		});
	}

	static void tick(Checkbox c, boolean state) {
		onEdt(() -> {
			c.setState(state);
			c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getLabel(), state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		});
	}

	static void click(Component c, int count) {
		onEdt(() -> {
			// Click at (1,1) with no modifiers; a count of 2 stands for a double click.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, count, false));
		});
	}

	static void key(Component c, int id, int code, char ch, int modifiers) {
		// For KEY_TYPED the AWT requires a key code of VK_UNDEFINED, as the callers pass.
		onEdt(() -> c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code, ch)));
	}

	// the text of the visible dialog of that class, its labels joined
	static String dialogText(Class<? extends Window> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isVisible()) {
				StringBuilder text = new StringBuilder();
				for (Component k : w.getComponents())
					if (k instanceof Label && k.isVisible() && ((Label) k).getText().length() > 0)
						text.append(((Label) k).getText()).append(' ');
				return text.toString().trim();
			}
		return "";
	}

	static Window dialog(Class<? extends Window> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isVisible())
				return w;
		throw new AssertionError("no visible " + type.getSimpleName());
	}

	static void closeWindows() {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	// rows of a query on the stand-in's database, each row's values joined by '|'
	static java.util.List<String> rows(StubServer server, String sql) throws Exception {
		java.util.List<String> rows = new ArrayList<>();
		try (Statement st = server.db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	static String one(StubServer server, String sql) throws Exception {
		java.util.List<String> r = rows(server, sql);
		// Gives the first row only, or Java null when there are no rows; assertNull on the result
		// therefore means no row matched.
		return r.isEmpty() ? null : r.get(0);
	}
}
