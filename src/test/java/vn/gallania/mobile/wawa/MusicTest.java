/*
 * Checks the music player against the local portal in name order. It covers a two-chunk song
 * played to its end, a slow read-ahead and the player keys. It also covers tapping the panel,
 * caching a stream in RMS and a refresh that starts a radio stream. The player and its bar are
 * taken once and shared by all tests.
 */
package vn.gallania.mobile.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.Element;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MusicTest {
	static StreamPlayer player;
	/**
	 * The bar is the panel's parent; whether the app contains it tells whether it is shown.
	 */
	static Element bar;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(true);
		Phone.page("Cười Bể Bụng");
		player = Wawa.app.getMusicPlayer();
		bar = player.panel.getParent();
	}

	@Test
	public void a_playsASongOfTwoChunksToItsEnd() throws Exception {
		// With tracking on, the finished song sends the PLAY record checked in the log.
		Wawa.trackingEnabled = true;
		long started = System.currentTimeMillis();
		Phone.choose("Nghe nhạc");
		Phone.waitUntil("the song to play", () -> player.isPlaying() && Wawa.app.contains(bar));
		Phone.waitUntil("the bar to count a second", () -> player.panel.seconds >= 1 && player.panel.sizeKb > 0);
		Phone.waitUntil("the song to end", () -> !player.isActive());
		// 49152 bytes of the 81083 play first (3.1 s), then the rest (2 s) in a second player
		assertTrue(System.currentTimeMillis() - started >= 5000);
		// All 81083 bytes are read, so both chunks were played.
		assertEquals(81083, player.bytesRead);
		assertFalse(Wawa.app.contains(bar));
		Phone.waitLog("5(PLAY*http%3A%2F%2Fstreamwap.portal.test%3A8765%2Fmusic%2Fsong.mp3*87)(");
		Phone.page("Cười Bể Bụng");
		// a read-ahead that is slower than the first chunk is waited for, then played whole
		Phone.choose("Thêm");
		Phone.page("Thêm");
		Phone.choose("Nhạc chậm");
		Phone.waitUntil("the slow song to play", () -> player.isPlaying());
		Phone.waitUntil("the slow song to end", () -> !player.isActive());
		assertEquals(81083, player.bytesRead);
		Phone.page("Thêm");
		Phone.press("POUND");
		Phone.page("Cười Bể Bụng");
	}

	@Test
	public void b_keysPauseChangeVolumeHideAndStop() throws Exception {
		Phone.choose("Nhạc nền");
		Phone.waitUntil("the background song to play", () -> player.isPlaying());
		// Key 2 toggles pause.
		Phone.press("2");
		assertTrue(player.isPaused());
		Phone.press("2");
		assertTrue(player.isPlaying());
		// Keys 1 and 3 move the volume down and up by 10, so 100 becomes 90 and then 100 again.
		Phone.press("1");
		assertEquals(90, player.panel.fillPercent);
		Phone.press("3");
		assertEquals(100, player.panel.fillPercent);
		Phone.press("9");
		assertFalse(Wawa.app.contains(bar));
		Phone.press("9");
		assertTrue(Wawa.app.contains(bar));
		// a tap on the panel offers to stop; declining hides and shows the bar again
		MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(player.panel.getX() + 10, unnamed.Display.getInstance().getHeight() - 10);
		assertEquals("Bạn có chắc chắn muốn tắt nhạc?", Phone.answer(false));
		assertTrue(player.isActive() && Wawa.app.contains(bar));
		Phone.press("0");
		assertEquals("Bạn có chắc chắn muốn tắt nhạc?", Phone.answer(true));
		assertFalse(player.isActive());
		assertFalse(Wawa.app.contains(bar));
	}

	@Test
	public void c_cachedStreamIsStoredThenReadFromRms() throws Exception {
		String url = "http://streamwap.portal.test:8765/music/short.mp3";
		// POUND returns home before the record stores are set up.
		Phone.press("POUND");
		// a listed track whose store is gone is reported, and the player stops
		RecordStore listed = RecordStore.openRecordStore("mp3Index", true);
		listed.addRecord(url.getBytes(), 0, url.length());
		listed.closeRecordStore();
		Phone.page("Cười Bể Bụng");
		Phone.choose("Nghe nhạc (lưu)");
		assertEquals("Không thể phát nhạc", Phone.answer(true));
		assertFalse(player.isActive());
		// Deleting the index lets the next play start clean.
		RecordStore.deleteRecordStore("mp3Index");
		// The first play fetches and stores the song, and the second reads it from RMS.
		for (int i = 0; i < 2; i++) {
			Phone.page("Cười Bể Bụng");
			Phone.choose("Nghe nhạc (lưu)");
			Phone.waitUntil("the song to play", () -> player.isActive());
			Phone.waitUntil("the song to end", () -> !player.isActive());
		}
		RecordStore index = RecordStore.openRecordStore("mp3Index", false);
		assertEquals(url, new String(index.getRecord(1)));
		assertEquals(1, RecordStore.openRecordStore("1", false).getNumRecords());
		// A single GET in the log shows the second play never went to the server.
		assertEquals(1, Phone.log().split("GET streamwap.portal.test:8765 /music/short.mp3").length - 1);
	}

	@Test
	public void d_refreshStartsTheStreamAndItsStopReloadsThePage() throws Exception {
		Phone.page("Cười Bể Bụng");
		Phone.choose("Thêm");
		Phone.page("Thêm");
		Phone.choose("Radio");
		Phone.page("Radio");
		Phone.waitUntil("the stream to start", () -> player.isActive());
		// Loads of the radio page counted before the stream ends; a higher count afterwards shows
		// that its end reloaded the page.
		int loads = Phone.log().split("/radio.html").length;
		Phone.waitUntil("the stream to end", () -> !player.isActive());
		Phone.waitUntil("the page to load again", () -> Phone.log().split("/radio.html").length > loads);
	}
}
