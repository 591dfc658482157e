import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;

/**
* Base class of the applets: places components at fixed positions and reads colours.
*/
public class BApplet extends Applet {

	private static final long serialVersionUID = 1L;

	// places the component, hidden while it moves
	public void addObject(Component obj, int x, int y, int w, int h) {
		obj.setVisible(false);
		add(obj);
		obj.setBounds(x, y, w, h);
		obj.setVisible(true);
	}

	// places the component with the applet's background (white for entry fields)
	public void addPosition(Component comp, int x, int y, int w, int h) {
		add(comp);
		comp.setBounds(x, y, w, h);
		// Text components, lists and choices get white. Everything else takes the applet's current
		// background, so set that before placing components.
		if (comp instanceof java.awt.TextComponent || comp instanceof java.awt.List || comp instanceof java.awt.Choice)
			comp.setBackground(Color.white);
		else
			comp.setBackground(getBackground());
		comp.setVisible(true);
	}

	// a hex colour such as FFFFFF
	public Color stringToColor(String value) {
		// Reads hexadecimal RGB with no '#' prefix, so "FFFFFF" is white. A '#' or any non-hex
		// text throws NumberFormatException.
		return new Color(Integer.parseInt(value.trim(), 16));
	}
}
