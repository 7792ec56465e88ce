package unnamed;

/**
 * Stand-in for the UI toolkit: receives the commands chosen on a screen.
 */
public interface ActionListener {
	void onCommand(Event event);
}
