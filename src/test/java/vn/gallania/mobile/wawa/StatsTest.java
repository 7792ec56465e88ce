/*
 * Exits from the Thêm page and awaits three effects off the test thread: one analytics hit per
 * tracker account naming the exit URL, the emulator's request to open that URL, and the end of the
 * tracker threads.
 */
package vn.gallania.mobile.wawa;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatsTest {
	@Test
	public void exitOpensTheExitUrlSendsItsRecordToBothTrackersAndStopsThem() throws Exception {
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		// The emulator reports URLs the MIDlet asks the device to open on standard output, so it
		// is captured before the phone starts.
		System.setOut(new java.io.PrintStream(printed, true));
		Phone.start(true);
		Phone.page("Cười Bể Bụng");
		Phone.choose("Thêm");
		Phone.page("Thêm");
		Phone.choose("Thoát");
		Phone.answer(true);
		String event = "&utmt=event&utme=5(WAP*http%3A%2F%2Fwap.portal.test%3A8765%2Fbye.html*87)";
		for (String account : new String[] { "UA-XXXXXXXX-X", "UA-00000000-2" }) {
			Phone.waitUntil("the hit of " + account, () -> Phone.log().matches("(?s).*GET wap.portal.test:8765 /__utm.gif\\?utmac=" + account
					+ "&utmcc=__utma%3D\\d+\\.\\d+\\.\\d+\\.\\d+\\.\\d+\\.1;&utmsr=176x176&utmsc=\\d+-bit&utmn=\\d+" + java.util.regex.Pattern.quote(event) + "\n.*"));
		}
		Phone.waitUntil("the exit URL to be opened", () -> printed.toString("UTF-8")
				.contains("MIDlet requests that the device handle the following URL: http://wap.portal.test:8765/bye.html"));
		// A thread counts as a tracker when the frame second from the bottom of its stack is in
		// unnamed.Tracker.
		Phone.waitUntil("the trackers to stop", () -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> stack.length > 2 && stack[stack.length - 2].getClassName().equals("unnamed.Tracker")));
	}
}
