package unnamed;

import java.util.Vector;

/**
 * Stand-in for the UI toolkit: a form filling the screen, with commands on the soft keys, a cursor
 * painted on top and animations ticked by the Display.
 */
public class NavGraph extends Container {
	public final MenuBar menuBar = new MenuBar(this);
	final Vector commands = new Vector();
	final Vector animations = new Vector();
	private ActionListener commandListener;
	private Cursor cursor;
	private final BackgroundStyle titleStyle = new BackgroundStyle();
	private Element focused;

	public void initLayout() {
		setLayout(new BorderLayout());
	}

	public void setCyclicFocus(boolean cyclic) {
	}

	public void setTransition(SlideTransition transition) {
	}

	public void setScrollable(boolean scrollable) {
	}

	public void setSmoothScrolling(boolean smooth) {
	}

	public BackgroundStyle getTitleStyle() {
		return titleStyle;
	}

	public void setCommandListener(ActionListener listener) {
		commandListener = listener;
	}

	public void removeAllCommands() {
		commands.removeAllElements();
		menuBar.setBackCommand(null);
	}

	/**
	 * A new command goes first, as on the device's menu.
	 */
	public void addCommand(Entity command, boolean enabled) {
		commands.insertElementAt(command, 0);
		menuBar.refresh();
	}

	public void removeCommand(Entity command) {
		commands.removeElement(command);
		menuBar.refresh();
	}

	void fire(Entity command) {
		if (commandListener != null) {
			commandListener.onCommand(new Event(command));
		}
	}

	public Element getFocused() {
		return focused;
	}

	protected void onSizeChanged(int w, int h) {
		revalidate();
	}

	public void scrollToVisible(Spacer field) {
		focused = field;
		repaint();
	}

	public void show() {
		Display.getInstance().show(this);
	}

	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
		repaint();
	}

	public void addListener(FocusListener animation) {
		animations.addElement(animation);
	}

	public void removeListener(FocusListener animation) {
		animations.removeElement(animation);
	}

	/**
	 * Keys go to the Center element.
	 */
	public void handleKey(int key) {
		for (int i = 0; i < children.size(); i++) {
			if (getComponentAt(i) instanceof BrowserBase) {
				getComponentAt(i).handleKey(key);
			}
		}
	}

	void layout() {
		width = Display.getInstance().getWidth();
		height = Display.getInstance().getHeight() - Display.getInstance().titleHeight();
		super.layout();
	}

	public void paint(Graphics2 g) {
		super.paint(g);
		Cursor c = cursor;
		if (c != null) {
			c.paint(g, new Rect(0, 0, width, height));
		}
	}
}
