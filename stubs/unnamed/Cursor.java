package unnamed;

/**
 * Stand-in for the UI toolkit: painted on top of the screen (glass pane).
 */
public interface Cursor {
	void paint(Graphics2 g, Rect clip);
}
