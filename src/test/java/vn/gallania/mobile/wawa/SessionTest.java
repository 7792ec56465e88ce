/*
 * Drives one emulated phone session through the portal pages, checking page titles, styles, the
 * request log and SidStore. The phone starts once for the class and each test goes on from the
 * page the one before left, so the name-ascending order fixed on the class is needed: c starts
 * from the Thêm page b ends on, and counts on the single fetch a left in the log.
 */
package vn.gallania.mobile.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start(true);
		Phone.page("Cười Bể Bụng");
	}

	/**
	 * Split gives one more piece than there are matches, so two GETs of a path give three pieces
	 * and 2; the trailing newline keeps one path from matching a longer one.
	 */
	static int count(String request) throws Exception {
		return Phone.log().split(request + "\n").length - 1;
	}

	@Test
	public void a_cachedPageImageAndStylesheetAreFetchedOnce() throws Exception {
		for (int i = 0; i < 2; i++) {
			Phone.choose("Tin tức");
			Phone.page("Tin tức");
			assertEquals(0xFFFFEE, unnamed.BrowserScreen.browserView.getStyle().getColor());
			Phone.press("SOFT1");
			Phone.page("Cười Bể Bụng");
			assertEquals(0xFFFFFF, unnamed.BrowserScreen.browserView.getStyle().getColor());
		}
		// Two visits, but only one GET each: the page, stylesheet and image were all reused the
		// second time.
		for (String path : new String[] { "/news-cached.html", "/style-cached.css", "/img/logo-cached.png" }) {
			assertEquals(path, 1, count("GET wap.portal.test:8765 " + path));
		}
	}

	@Test
	public void b_responsesAreDecodedFollowedOrShownAsPages() throws Exception {
		Phone.choose("Thêm");
		Phone.page("Thêm");
		String[][] links = { { "Nén", "Trang nén" }, { "Latin", "Café" }, { "Chuyển hướng", "Thêm" }, { "Ảnh", "Untitled" }, { "Không hỗ trợ", "Error" } };
		for (String[] link : links) {
			Phone.choose(link[0]);
			Phone.page(link[1]);
			// The link expected to show Thêm leaves the phone on Thêm already, so there is nothing
			// to go back from.
			if (!link[1].equals("Thêm")) {
				Phone.press("SOFT1");
				Phone.page("Thêm");
			}
		}
	}

	@Test
	public void c_cookiesAreSentBackAndStopThePageCache() throws Exception {
		Phone.choose("Cookie");
		Phone.page("Cookie");
		Phone.press("SOFT1");
		Phone.page("Thêm");
		String request = Phone.log().substring(Phone.log().lastIndexOf("GET wap.portal.test:8765 /more.html"));
		// Cookie order in the header is not fixed, so the expected list follows whichever cookie
		// the request names first.
		String cookies = request.contains("COOKIE: visit") ? "visit=1;user=an" : "user=an;visit=1";
		assertTrue(request, request.contains("\nCOOKIE: " + cookies + "\n") && request.contains("\nCOOKIEWAWA: " + cookies + "\n"));
		Phone.press("POUND");
		Phone.page("Cười Bể Bụng");
		Phone.choose("Tin tức");
		Phone.page("Tin tức");
		// The count goes from the 1 left by test a to 2: once cookies are held, the page is
		// fetched again rather than taken from cache.
		assertEquals(2, count("GET wap.portal.test:8765 /news-cached.html"));
		Phone.press("SOFT1");
		Phone.page("Cười Bể Bụng");
		Phone.choose("Thêm");
		Phone.page("Thêm");
		Phone.choose("Cookie miền");
		Phone.page("Cookie miền");
		Phone.choose("Trang m");
		Phone.page("Cười Bể Bụng");
		request = Phone.log().substring(Phone.log().lastIndexOf("GET m.portal.test:8765 /index.html"));
		// Only this request's header block, up to the blank line ending it in the log, is
		// searched.
		assertTrue(request, request.split("\n\n")[0].contains("\nCOOKIE: area=hn\n"));
		// the host's own cookies go first, its domain's after them
		Phone.press("SOFT1");
		Phone.page("Cookie miền");
		request = Phone.log().substring(Phone.log().lastIndexOf("GET wap.portal.test:8765 /domain.html"));
		assertTrue(request, request.split("\n\n")[0].contains("\nCOOKIE: " + cookies + ";area=hn\n"));
	}

	@Test
	public void d_sidMetaReplacesTheSessionAndReloadsHome() throws Exception {
		Phone.press("POUND");
		Phone.page("Cười Bể Bụng");
		Phone.choose("Thêm");
		Phone.page("Thêm");
		Phone.choose("Đăng nhập");
		Phone.page("Cười Bể Bụng");
		assertEquals("4242424242", SidStore.storedSid);
		assertFalse(SidStore.sidSaved);
		String request = Phone.log().substring(Phone.log().lastIndexOf("GET wap.portal.test:8765 /index.html"));
		// The home page reloaded after login already carries the new session id.
		assertTrue(request, request.split("\n\n")[0].contains("\nX-Session: 4242424242\n"));
	}
}
