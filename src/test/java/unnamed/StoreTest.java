/*
 * Checks the rules under host parsing, the cookie jar, cookie saving, the page and image cache,
 * and the session id. Each test runs on an in-memory record store. The space field sets the room
 * the store reports, so a test can make the store full by setting it to 0 and give room back with
 * Integer.MAX_VALUE.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

import vn.gallania.mobile.wawa.SidStore;

/** The rules under the session, cookie and cache jobs, on a memory record store. */
public class StoreTest {
	/** The bytes the phone has left for a record. */
	static int space;

	/**
	 * A new memory store before each test keeps records from leaking between tests.
	 */
	@Before
	public void emptyRecordStore() {
		space = Integer.MAX_VALUE;
		final MemoryRecordStoreManager rms = new MemoryRecordStoreManager() {
			// Every record store reports space as its free room.
			public int getSizeAvailable(RecordStoreImpl store) {
				return space;
			}
		};
		// The emulator stub supplies only the record store manager; its other members return null,
		// false or nothing.
		MIDletBridge.setMicroEmulator(new MicroEmulator() {
			public RecordStoreManager getRecordStoreManager() {
				return rms;
			}

			public Launcher getLauncher() {
				return null;
			}

			public String getAppProperty(String key) {
				return null;
			}

			public java.io.InputStream getResourceAsStream(String name) {
				return null;
			}

			public void notifyDestroyed(MIDletContext c) {
			}

			public void destroyMIDletContext(MIDletContext c) {
			}

			public int checkPermission(String permission) {
				// In MIDP, 1 from checkPermission means allowed.
				return 1;
			}

			public boolean platformRequest(String url) {
				return false;
			}
		});
	}

	@Test
	public void hostIsTakenFromKnownSchemesOnly() {
		assertEquals("a.b.c", HttpLoader.getHost("http://a.b.c/x/y"));
		assertEquals("a.b", HttpLoader.getHost("https://a.b"));
		assertEquals("a.b:80", HttpLoader.getHost("down://a.b:80/f.bin"));
		assertEquals("localhost", HttpLoader.getHost("file:///help.html"));
		// A scheme with no host, such as tel:, gives null.
		assertNull(HttpLoader.getHost("tel:123"));
	}

	@Test
	public void cookieGoesToItsDomainOnlyWhenTheHostIsInItAndOnlyExpiringOnesAreSaved() {
		// A fresh jar and empty saved cookies leave no cookies from earlier tests.
		HttpLoader.cookieJar = new Hashtable();
		CacheStore.resetCookies();
		HttpLoader.storeCookie("a=1; domain=.portal.test; path=/", "http://wap.portal.test/x");
		HttpLoader.storeCookie("b=2; domain=.other.test", "http://wap.portal.test/x");
		HttpLoader.storeCookie("d=4; domain=portal.test", "http://myportal.test/x");
		// The host myportal.test is not inside portal.test, so d is not kept under that domain.
		assertNull(HttpLoader.cookieJar.get("portal.test"));
		// A cookie with no "=" is kept with an empty value.
		HttpLoader.storeCookie("flag", "http://wap.portal.test/x");
		HttpLoader.storeCookie("c=3; expires=Thu, 01 Jan 2037 00:00:00 GMT", "http://wap.portal.test/x");
		assertEquals("1", ((Hashtable) HttpLoader.cookieJar.get(".portal.test")).get("a"));
		Hashtable host = (Hashtable) HttpLoader.cookieJar.get("wap.portal.test");
		assertEquals("2", host.get("b"));
		assertEquals("", host.get("flag"));
		CacheStore.saveCookies();
		Hashtable saved = CacheStore.loadCookies();
		// Only c carries an expires date, so it is the one cookie saved.
		assertEquals(1, saved.size());
		assertEquals("{c=3}", saved.get("wap.portal.test").toString());
	}

	@Test
	public void cookiesAreSavedWithNoEarlierStoreAndAgainOnceAFullStoreHasRoom() {
		CacheStore.resetCookies();
		CacheStore.putCookie("wap.portal.test", "n", "1");
		// With no room, the save fails; the next save, once there is room, must still write.
		space = 0;
		CacheStore.saveCookies();
		space = Integer.MAX_VALUE;
		CacheStore.saveCookies();
		assertEquals("{n=1}", CacheStore.loadCookies().get("wap.portal.test").toString());
	}

	@Test
	public void readAllGrowsPastItsStepAndGivesEmptyForEmpty() {
		byte[] data = new byte[120000];
		// A nonzero last byte of 120000 proves the buffer grew past its step without losing the
		// end.
		data[119999] = 7;
		assertArrayEquals(data, HttpLoader.readAll(new ByteArrayInputStream(data)));
		assertEquals(0, HttpLoader.readAll(new ByteArrayInputStream(new byte[0])).length);
	}

	@Test
	public void cacheFindsEachUrlsOwnRecordAndKeepsTheFirstCopy() throws Exception {
		CacheStore.storeCachedRecord(3, CacheStore.htmlStoreName, CacheStore.htmlIndexName, "u1", new byte[] { 1 }, false);
		CacheStore.storeCachedRecord(3, CacheStore.htmlStoreName, CacheStore.htmlIndexName, "u2", new byte[] { 2 }, false);
		// Storing u1 again does not replace its first copy, so reading u1 still gives 1.
		CacheStore.storeCachedRecord(3, CacheStore.htmlStoreName, CacheStore.htmlIndexName, "u1", new byte[] { 3 }, false);
		assertEquals(2, CacheStore.openCachedStream("u2", 3, CacheStore.htmlIndexName, CacheStore.htmlStoreName).read());
		assertEquals(1, CacheStore.openCachedStream("u1", 3, CacheStore.htmlIndexName, CacheStore.htmlStoreName).read());
		assertNull(CacheStore.openCachedStream("u3", 3, CacheStore.htmlIndexName, CacheStore.htmlStoreName));
		// A URL is found only in the store and index names it was cached under.
		assertNull(CacheStore.openCachedStream("u1", 1, "formidx", "formdata"));
	}

	@Test
	public void aFullStoreClearsTheWholeCacheAndCachingStartsOver() throws Exception {
		CacheStore.storeCachedRecord(4, CacheStore.imageStoreName, CacheStore.imageIndexName, "i1", new byte[] { 1 }, false);
		space = 0;
		// A full store on i2 clears the whole cache, i1 included, and i3 then caches as normal.
		CacheStore.storeCachedRecord(4, CacheStore.imageStoreName, CacheStore.imageIndexName, "i2", new byte[] { 2 }, false);
		space = Integer.MAX_VALUE;
		assertNull(CacheStore.openCachedStream("i1", 4, CacheStore.imageIndexName, CacheStore.imageStoreName));
		CacheStore.storeCachedRecord(4, CacheStore.imageStoreName, CacheStore.imageIndexName, "i3", new byte[] { 3 }, false);
		assertEquals(3, CacheStore.openCachedStream("i3", 4, CacheStore.imageIndexName, CacheStore.imageStoreName).read());
	}

	@Test
	public void sidIsCreatedOnceThenLoadedAndReplaced() throws Exception {
		try {
			SidStore.loadSid();
			fail("no store yet");
		} catch (RecordStoreException expected) {
		}
		// Replacing fails while no session store exists.
		assertFalse(SidStore.replaceSid("1234567890"));
		SidStore.createSid();
		String created = SidStore.storedSid;
		SidStore.storedSid = null;
		SidStore.loadSid();
		assertEquals(created, SidStore.storedSid);
		assertTrue(SidStore.replaceSid("1234567890"));
		SidStore.storedSid = null;
		SidStore.loadSid();
		assertEquals("1234567890", SidStore.storedSid);
	}
}
