/*
 * Checks downloads against the local portal and the emulator's memory card in name order. It
 * covers sized and unsized files, names that would leave the card, server errors, short streams,
 * refused ports, and hiding, showing and cancelling a running download.
 */
package vn.gallania.mobile.wawa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadTest {
	/**
	 * The memory card is a folder under the user's home directory.
	 */
	static File card = new File(System.getProperty("user.home"), ".microemulator/filesystem/memorycard");

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(true);
		Phone.page("Cười Bể Bụng");
	}

	@Test
	public void a_savesTheFileToTheMemoryCard() throws Exception {
		Phone.choose("Tải file");
		assertEquals("Tải file thành công! File đã được lưu tại memorycard\\sample.bin", Phone.answer(true));
		// The saved file must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/site/files/sample.bin").toPath()), Files.readAllBytes(new File(card, "sample.bin").toPath()));
		// The panel shows a long name in shortened form.
		assertEquals("sa....bin", Wawa.app.getDownloader().panel.label);
		// A finished download sends a DOWN record with 0 seconds.
		Phone.waitLog("5(DOWN*http%3A%2F%2Fwap.portal.test%3A8765%2Ffiles%2Fsample.bin*87)(0)");
		// with no length given, the stream is saved to its end
		Phone.choose("Thêm");
		Phone.page("Thêm");
		Phone.choose("Tải file không rõ cỡ");
		assertEquals("Tải file thành công! File đã được lưu tại memorycard\\unsized.bin", Phone.answer(true));
		assertArrayEquals(Files.readAllBytes(new File("stubs/site/files/unsized.bin").toPath()), Files.readAllBytes(new File(card, "unsized.bin").toPath()));
		Phone.press("POUND");
		Phone.page("Cười Bể Bụng");
	}

	@Test
	public void b_refusesNamesOutsideTheCardAndReportsServerErrors() throws Exception {
		Phone.choose("Thêm");
		Phone.page("Thêm");
		Phone.choose("Tải sai tên");
		assertTrue(Phone.answer(true).startsWith("Phát hiện lỗi đọc ghi file!"));
		// Three levels above the card is the user's home folder, where the bad name must not have
		// written a file.
		assertFalse(new File(card.getParentFile().getParentFile().getParentFile(), "evil.bin").exists());
		Phone.choose("Tải file hỏng");
		assertEquals("Không lấy được dữ liệu từ máy chủ", Phone.answer(true));
		// a stream that ends short, and an address the connection refuses, are no success
		Phone.choose("Tải file thiếu");
		assertEquals("Không lấy được dữ liệu từ máy chủ", Phone.answer(true));
		Phone.choose("Tải sai cổng");
		assertEquals("Không lấy được dữ liệu từ máy chủ", Phone.answer(true));
	}

	@Test
	public void c_hidesShowsAndCancels() throws Exception {
		FileDownloader downloader = Wawa.app.getDownloader();
		Phone.choose("Tải file chậm");
		Phone.waitUntil("the download to start", () -> downloader.getDownloading());
		// Key 9 hides the panel and a second press shows it again.
		Phone.press("9");
		assertFalse(downloader.getActive());
		Phone.press("9");
		assertTrue(downloader.getActive());
		// Key 0 asks before cancelling; a yes ends the download.
		Phone.press("0");
		assertEquals("Bạn có chắc chắn muốn hủy tải?", Phone.answer(true));
		Phone.waitUntil("the download to end", () -> !downloader.getDownloading());
		Thread.sleep(1000);
		// A second after the cancel, no further alert has appeared.
		assertFalse(Phone.current() instanceof javax.microedition.lcdui.Alert);
	}
}
