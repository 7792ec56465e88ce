package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * The parameters of an analytics hit, in the order they are put, as a query string.
 */
final class AnalyticsParams {
	private final StringBuffer query = new StringBuffer();

	/**
	 * The value must already be URL-encoded.
	 */
	void put(String key, String value) {
		query.append(query.length() == 0 ? "" : "&").append(key).append('=').append(value);
	}

	public String toString() {
		return query.toString();
	}

	/**
	 * Percent-encodes the UTF-8 bytes of every character but letters, digits and "-_.~".
	 */
	static String encode(String s) {
		StringBuffer b = new StringBuffer();
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xFF;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) != -1) {
				b.append((char) c);
			} else {
				b.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
			}
		}
		return b.toString();
	}
}
