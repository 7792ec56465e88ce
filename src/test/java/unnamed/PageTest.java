/*
 * Drives the app through pages served by the local portal and checks what their markup makes it
 * do. This covers alerts, refresh, keep-alive requests, forms and links with no host. Methods run
 * in name order, and each ends back on the Thêm page that the next one starts from.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import vn.gallania.mobile.wawa.Phone;

/** What a page's markup makes the screen do. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PageTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start(true);
		Phone.page("Cười Bể Bụng");
		Phone.choose("Thêm");
		Phone.page("Thêm");
	}

	/**
	 * Counts the log lines equal to request. For example, a log "A\nA\nB\n" split on "A\n" gives
	 * ["", "", "B\n"], so the count is 2.
	 */
	static int count(String request) throws Exception {
		return Phone.log().split(request + "\n").length - 1;
	}

	static void back() throws Exception {
		Phone.press("SOFT1");
		Phone.page("Thêm");
	}

	@Test
	public void a_alertsAreShownInOrderOnce() throws Exception {
		Phone.choose("Thông báo");
		for (String text : new String[] { "Thông báo thứ nhất", "Thông báo thứ hai", "Thông báo thứ ba" }) {
			assertEquals(text, Phone.answer(true));
		}
		Phone.page("Thông báo");
		assertSame(Display.getInstance(), Phone.current());
		back();
	}

	@Test
	public void b_refreshReloadsAfterItsDelayUnlessANewerLoadCameFirst() throws Exception {
		Phone.choose("Làm mới");
		Phone.page("Làm mới");
		// Two GETs mean the first load plus the one reload from the refresh.
		Phone.waitUntil("the refresh", () -> count("GET wap.portal.test:8765 /refresh.html") == 2);
		back();
		// Leaving the page is a newer load, so three seconds later no third GET of the refresh
		// page has appeared.
		Thread.sleep(3000);
		assertEquals(2, count("GET wap.portal.test:8765 /refresh.html"));
	}

	@Test
	public void c_keepAliveAsksForHomeWhileAPageIsShown() throws Exception {
		// The static interval is cut to 300 ms to get keep-alives quickly, and it is set back
		// later because other tests share it.
		RequestThread.interval = 300;
		String keepAlive = "GET wap.portal.test:8765 /index.html\nX-Session: " + vn.gallania.mobile.wawa.SidStore.storedSid;
		Phone.choose("Chuyển hướng");
		Phone.page("Thêm");
		int before = count(keepAlive);
		Phone.waitUntil("keep-alive requests", () -> count(keepAlive) >= before + 2);
		Phone.choose("Trang chậm");
		// Dừng lại as the only soft key marks a load in progress.
		Phone.waitUntil("the slow load", () -> Phone.softKeys().equals("Dừng lại"));
		Thread.sleep(300);
		int loading = count(keepAlive);
		Thread.sleep(2000);
		// An unchanged count over two seconds shows that no keep-alive is sent while a page loads.
		assertEquals(loading, count(keepAlive));
		Phone.page("Chậm");
		RequestThread.interval = 30000;
		back();
	}

	@Test
	public void d_formsSendTheirFieldsAndRefuseABadOne() throws Exception {
		Phone.choose("Biểu mẫu");
		Phone.page("Biểu mẫu");
		Phone.choose("Tìm");
		Phone.page("Kết quả");
		Phone.waitLog("GET wap.portal.test:8765 /search.html?q=hai%20huoc\n");
		Phone.press("SOFT1");
		Phone.page("Biểu mẫu");
		Phone.choose("Đăng ký");
		Phone.page("Kết quả");
		// The posted body is URL-encoded: "+" becomes %2B and a space becomes %20.
		Phone.waitLog("\nBODY: phone=0912345&note=a%2Bb%20c\n");
		Phone.press("SOFT1");
		Phone.page("Biểu mẫu");
		Phone.choose("Gửi mã");
		assertEquals("Định dạng: NNN", Phone.answer(true));
		Phone.page("Biểu mẫu");
		// After the refused value, focus rests on the bad field, and both of its styles carry a
		// border.
		Spacer field = BrowserScreen.browserView.getFormHandler().focused;
		assertEquals("code", field.name);
		assertTrue(field.getUnselectedStyle().border != null && field.getSelectedStyle().border != null);
		Phone.choose("Ghi");
		Phone.page("Form Results");
		Phone.press("POUND");
		Phone.page("Cười Bể Bụng");
		Phone.choose("Thêm");
		Phone.page("Thêm");
	}

	@Test
	public void e_aLinkWithNoHostIsNotFollowed() throws Exception {
		// The log's length before the tap; an equal length afterwards means no request was made.
		int requests = Phone.log().length();
		Phone.choose("Gọi điện");
		Phone.page("Thêm");
		assertEquals("Quay lại|Menu", Phone.softKeys());
		assertEquals(requests, Phone.log().length());
	}
}
