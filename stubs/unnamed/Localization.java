package unnamed;

import java.util.Hashtable;

/**
 * Stand-in for the UI toolkit: localized strings; no bundle is installed, so the fallback is used.
 */
public final class Localization {
	private static Localization instance = new Localization();
	private Hashtable strings = new Hashtable();

	public static Localization getInstance() {
		return instance;
	}

	public String getString(String key, String fallback) {
		String s = (String) strings.get(key);
		return s == null ? fallback : s;
	}
}
