package unnamed;

/**
 * Stand-in for the UI toolkit: the device's key codes of the navigation keys.
 */
public final class KeyCodes {
	public static int UP = -1;
	public static int DOWN = -2;
	public static int LEFT = -3;
	public static int RIGHT = -4;
	public static int FIRE = -5;
}
