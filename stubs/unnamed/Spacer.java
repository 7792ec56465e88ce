package unnamed;

/**
 * Stand-in for the HTML view: a form field with its name, value and the input format it must
 * match (N digit, A upper case, a lower case, X or x anything; a final '*' repeats the last).
 */
public class Spacer extends Element {
	final String name;
	final String value;
	private final String format;
	private final BackgroundStyle selected = new BackgroundStyle();

	Spacer(String name, String value, String format) {
		this.name = name;
		this.value = value;
		this.format = format;
	}

	public BackgroundStyle getUnselectedStyle() {
		return style;
	}

	public BackgroundStyle getSelectedStyle() {
		return selected;
	}

	/**
	 * The error message for a value that does not match the format, or null.
	 */
	String check(String v) {
		if (format == null) {
			return null;
		}
		boolean repeat = format.endsWith("*");
		String f = repeat ? format.substring(0, format.length() - 1) : format;
		if (v.length() < f.length() || (!repeat && v.length() > f.length())) {
			return "Định dạng: " + format;
		}
		for (int i = 0; i < v.length(); i++) {
			char k = f.charAt(Math.min(i, f.length() - 1));
			char c = v.charAt(i);
			if ((k == 'N' && !Character.isDigit(c)) || (k == 'A' && Character.isLowerCase(c)) || (k == 'a' && Character.isUpperCase(c))) {
				return "Định dạng: " + format;
			}
		}
		return null;
	}
}
