package unnamed;

import java.util.Vector;

/**
 * Stand-in for the HTML view: what all page views share, the history and the current page's links.
 */
public abstract class BrowserBase extends Container {
	static final Vector history = new Vector();
	static Vector menuCommands = new Vector();
	static Vector menuUrls = new Vector();

	/**
	 * Pages are read with the menu, so there are no access keys.
	 */
	public static void registerAccessKey(String name, int key) {
	}

	/**
	 * Every page is drawn in the view's default font.
	 */
	public static void registerFont(String name, Theme font) {
	}

	/**
	 * The page shown before the current one, or "".
	 */
	public static String getPreviousUrl() {
		return history.size() < 2 ? "" : (String) history.elementAt(history.size() - 2);
	}

	public static Vector getMenuCommands() {
		return menuCommands;
	}

	public static Vector getMenuUrls() {
		return menuUrls;
	}

	public abstract FormHandler getFormHandler();

	public abstract void loadUrl(String url);
}
