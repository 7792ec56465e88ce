/*
 * Holds the HTTP header names the app sends, as final instance fields. They are read through the
 * single shared Wawa.headerNames, for example the session header that RequestThread sets.
 */
package vn.gallania.mobile.wawa;

/**
 * Tên các header HTTP mà ứng dụng gửi lên máy chủ.
 */
public final class HeaderNames {
	public final String client = "X-Client";
	public final String session = "X-Session";
	public final String screenWidth = "X-Screen-Width";
	public final String screenHeight = "X-Screen-Height";
	public final String version = "X-Version";
	public final String platform = "X-Platform";
	public final String platformFlag = "J2ME";
	public final String device = "X-Device";
	public final String build = "X-Build";
	public final String marker = "X-Wawa";
	public final String tag = "X-Gallania";
}
