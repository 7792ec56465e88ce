package unnamed;

/**
 * Stand-in for the UI toolkit: localized strings; no bundle is installed, so the fallback is used.
 */
public final class Localization {
	private static Localization instance = new Localization();

	public static Localization getInstance() {
		return instance;
	}

	public String getString(String key, String fallback) {
		return fallback;
	}
}
