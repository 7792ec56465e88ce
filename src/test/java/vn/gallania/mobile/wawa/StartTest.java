/*
 * Starts the phone and checks that the first request is the portal index with the client's
 * identifying headers, and that the first-run store is left empty.
 */
package vn.gallania.mobile.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {
	@Test
	public void startsAndShowsTheStartPage() throws Exception {
		Phone.start(true);
		Phone.page("Cười Bể Bụng");
		// Only the first request's header block, up to the log's blank line.
		String request = Phone.log().split("\n\n")[0];
		assertTrue(request, request.startsWith("GET wap.portal.test:8765 /index.html"));
		for (String header : new String[] { "X-Client: 87", "X-Session: " + SidStore.storedSid, "X-Screen-Width: 176", "X-Version: 11",
				"X-Platform: J2ME", "X-Device: MicroEmulator", "X-Build: OVI" }) {
			assertTrue(header, request.contains(header));
		}
		// accepting the notice is remembered, so the next start does not ask again
		assertEquals(0, RecordStore.openRecordStore("FIRSTRUN", false).getNumRecords());
	}
}
