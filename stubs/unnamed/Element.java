package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Stand-in for the UI toolkit: a component placed in its parent's coordinates. It paints its
 * background through BackgroundPainter and tells its listeners when it is tapped.
 */
public class Element implements Component {
	int x;
	int y;
	int width;
	int height;
	Container parent;
	BackgroundStyle style = new BackgroundStyle();
	private final BackgroundPainter painter = new BackgroundPainter(this);
	private final Vector listeners = new Vector();

	public BackgroundStyle getStyle() {
		return style;
	}

	public BackgroundStyle getBackground() {
		return style;
	}

	public Container getParent() {
		return parent;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void handleKey(int key) {
	}

	public void repaint() {
		Display.getInstance().refresh();
	}

	/**
	 * Focus is not moved between elements; taps reach an element either way.
	 */
	public void setFocusable(boolean focusable) {
	}

	/**
	 * There is no theme of named styles; each element keeps its own style.
	 */
	public void setStyleName(String name) {
	}

	public void addFocusListener(Listener listener) {
		listeners.addElement(listener);
	}

	void tapped() {
		for (int i = 0; i < listeners.size(); i++) {
			((Listener) listeners.elementAt(i)).onEnter(this);
		}
	}

	Font font() {
		return style.font != null ? style.font.font : Font.getDefaultFont();
	}

	int preferredWidth() {
		return 0;
	}

	int preferredHeight() {
		return 30;
	}

	public void paint(Graphics2 g) {
		painter.paint(g, new Rect(x, y, width, height));
		if (style.border != null) {
			style.border.paint(g, x, y, width, height);
		}
	}
}
