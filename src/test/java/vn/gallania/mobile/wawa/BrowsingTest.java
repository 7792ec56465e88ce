/*
 * Drives the app through its browsing commands against the local portal. Methods run in name
 * order, so the failed-load checks run before the test that ends the MIDlet.
 */
package vn.gallania.mobile.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowsingTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start(true);
		Phone.page("Cười Bể Bụng");
	}

	@Test
	public void b_followsLinksGoesBackReloadsAndExits() throws Exception {
		Phone.page("Thêm");
		Phone.choose("Trang chậm");
		Phone.waitUntil("the load to start", () -> Phone.softKeys().equals("Dừng lại"));
		Phone.press("SOFT1");
		// Stopping a slow load puts the normal commands back.
		Phone.waitUntil("Stop to restore the commands", () -> Phone.softKeys().equals("Quay lại|Menu"));
		Phone.choose("Nạp lại");
		Phone.page("Chậm");
		assertEquals("Quay lại|Thoát", Phone.softKeys());
		Phone.press("SOFT1");
		Phone.page("Thêm");
		// POUND goes to the home page.
		Phone.press("POUND");
		Phone.page("Cười Bể Bụng");
		assertEquals("Thoát|Menu", Phone.softKeys());
		// The first ASTERISK hides the menu bar and the second brings it back.
		Phone.press("ASTERISK");
		Phone.waitUntil("the menu bar to hide", () -> Phone.softKeys().isEmpty());
		Phone.press("ASTERISK");
		Phone.page("Cười Bể Bụng");
		Phone.press("SOFT1");
		// The exit dialog is declined first; the second exit is accepted and ends the MIDlet.
		String text = Phone.answer(false);
		assertTrue(text, text.matches("Bạn đã sử dụng \\d+ KB\\. .*"));
		// The KB figure is bytesUsed shifted right by 10, so 5000 bytes show as 4 KB.
		assertEquals(Wawa.bytesUsed >> 10, Integer.parseInt(text.replaceAll("\\D", "")));
		Phone.press("SOFT1");
		Phone.answer(true);
		Phone.waitUntil("the MIDlet to end", () -> Phone.current() != unnamed.Display.getInstance());
	}

	@Test
	public void a_failedLoadsOfferToGoHome() throws Exception {
		// The 404 page gives a not-found alert and then a network-error alert. A server that is
		// down and an invalid address each give their own message and return home.
		Phone.choose("Thêm");
		Phone.page("Thêm");
		Phone.choose("Trang lỗi");
		assertEquals("Không tìm thấy nội dung!", Phone.answer(true));
		// the emulator's connection then refuses to read the 404 body
		assertTrue(Phone.answer(false).startsWith("Lỗi mạng"));
		Phone.page("Cười Bể Bụng");
		Phone.choose("Thêm");
		for (String link : new String[] { "Máy chủ tắt", "Địa chỉ sai" }) {
			Phone.page("Thêm");
			Phone.choose(link);
			String text = Phone.answer(false);
			assertTrue(text, text.startsWith(link.equals("Máy chủ tắt") ? "Lỗi mạng" : "Địa chỉ bạn truy cập là không hợp lệ"));
			Phone.page("Cười Bể Bụng");
			Phone.choose("Thêm");
		}
	}
}
