package unnamed;

/**
 * Stand-in for the UI toolkit: an animation ticked by the screen, which repaints when asked.
 */
public interface FocusListener {
	boolean needsRepaint();

	void paint(Graphics2 g);
}
