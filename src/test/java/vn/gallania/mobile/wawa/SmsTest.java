/*
 * Sends the start page's SMS link through the stub sms connection and checks the logged address
 * and text, then makes sending fail as with no SIM and checks the error and that nothing more was
 * logged.
 */
package vn.gallania.mobile.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SmsTest {
	@Test
	public void sendsTheLinksTextAndReportsAMissingSim() throws Exception {
		// A new file name per run keeps earlier lines out of the final count.
		File sms = new File("target/sms-" + System.nanoTime() + ".log");
		System.setProperty("wawa.sms.log", sms.getPath());
		Phone.start(true);
		Phone.page("Cười Bể Bụng");
		Phone.choose("Gửi tin nhắn");
		Phone.waitUntil("the message", () -> sms.exists());
		assertEquals("sms://+8077\tCBB DK\n", new String(Files.readAllBytes(sms.toPath()), "UTF-8"));
		System.setProperty("wawa.sms.nosim", "true");
		Phone.page("Cười Bể Bụng");
		Phone.choose("Gửi tin nhắn");
		assertTrue(Phone.answer(true).startsWith("Không gửi được tin nhắn. Bạn hãy lắp thẻ SIM vào máy."));
		assertEquals(1, Files.readAllLines(sms.toPath()).size());
	}
}
