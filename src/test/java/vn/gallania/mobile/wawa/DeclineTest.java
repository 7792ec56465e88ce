/*
 * Declining the first-run notice must end the app without creating the FIRSTRUN store, so the
 * final open, which does not create it, throws the expected exception.
 */
package vn.gallania.mobile.wawa;

import static org.junit.Assert.assertNotSame;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class DeclineTest {
	@Test(expected = RecordStoreNotFoundException.class)
	public void decliningTheFirstRunNoticeEndsTheApp() throws Exception {
		Phone.start(false);
		Thread.sleep(2000);
		assertNotSame(unnamed.Display.getInstance(), Phone.current());
		RecordStore.openRecordStore("FIRSTRUN", false);
	}
}
