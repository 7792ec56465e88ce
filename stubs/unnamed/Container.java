/*
 * Children are placed by their place names North, South, West, East and Center whatever layout is
 * set, nothing ever scrolls horizontally, and preferredHeight is the tallest child's.
 */
package unnamed;

import java.util.Vector;

/**
 * Stand-in for the UI toolkit: holds children placed by BorderLayout names.
 */
public class Container extends Element {
	final Vector children = new Vector();
	private final Vector places = new Vector();
	int scrollY;

	public void setLayout(BorderLayout layout) {
	}

	public void addComponent(Object place, Component c) {
		((Element) c).parent = this;
		children.addElement(c);
		places.addElement(place);
	}

	public boolean contains(Component c) {
		return children.contains(c);
	}

	public void removeComponent(Component c) {
		int i = children.indexOf(c);
		if (i != -1) {
			children.removeElementAt(i);
			places.removeElementAt(i);
		}
	}

	public int getComponentCount() {
		return children.size();
	}

	public Element getComponentAt(int i) {
		return (Element) children.elementAt(i);
	}

	public void revalidate() {
		layout();
		repaint();
	}

	public boolean hasHorizontalScroll() {
		return false;
	}

	public boolean hasVerticalScroll() {
		return false;
	}

	public int getScrollX() {
		return 0;
	}

	public int getScrollY() {
		return scrollY;
	}

	int preferredHeight() {
		int h = 0;
		for (int i = 0; i < children.size(); i++) {
			h = Math.max(h, getComponentAt(i).preferredHeight());
		}
		return h;
	}

	/**
	 * North and South take their preferred height, then West and East their preferred width, and
	 * Center the rest.
	 */
	void layout() {
		int top = 0;
		int bottom = height;
		int left = 0;
		int right = width;
		for (int pass = 0; pass < 3; pass++) {
			for (int i = 0; i < children.size(); i++) {
				Element e = getComponentAt(i);
				Object place = places.elementAt(i);
				if (pass == 0 && "North".equals(place)) {
					setBounds(e, 0, top, width, e.preferredHeight());
					top += e.height;
				} else if (pass == 0 && "South".equals(place)) {
					bottom -= e.preferredHeight();
					setBounds(e, 0, bottom, width, e.preferredHeight());
				} else if (pass == 1 && "West".equals(place)) {
					setBounds(e, left, top, e.preferredWidth(), bottom - top);
					left += e.width;
				} else if (pass == 1 && "East".equals(place)) {
					right -= e.preferredWidth();
					setBounds(e, right, top, e.preferredWidth(), bottom - top);
				} else if (pass == 2 && "Center".equals(place)) {
					setBounds(e, left, top, right - left, bottom - top);
				}
			}
		}
	}

	private static void setBounds(Element e, int x, int y, int w, int h) {
		e.x = x;
		e.y = y;
		e.width = w;
		e.height = h;
		if (e instanceof Container) {
			((Container) e).layout();
		}
	}

	Element elementAt(int px, int py) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Element e = getComponentAt(i);
			if (px >= e.x && py >= e.y && px < e.x + e.width && py < e.y + e.height) {
				return e instanceof Container ? ((Container) e).elementAt(px - e.x, py - e.y) : e;
			}
		}
		return this;
	}

	public void paint(Graphics2 g) {
		super.paint(g);
		g.g.translate(x, y);
		for (int i = 0; i < children.size(); i++) {
			Element e = getComponentAt(i);
			int cx = g.g.getClipX(), cy = g.g.getClipY(), cw = g.g.getClipWidth(), ch = g.g.getClipHeight();
			g.g.clipRect(e.x, e.y, e.width, e.height);
			e.paint(g);
			g.g.setClip(cx, cy, cw, ch);
		}
		g.g.translate(-x, -y);
	}
}
