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
		String request = Phone.log().split("\n\n")[0];
		assertTrue(request, request.startsWith("GET wap.portal.test:8765 /index.html"));
		for (String header : new String[] { "X-client: 87", "X-session: " + SidStore.storedSid, "X-screen-width: 176", "X-version: 11",
				"X-platform: J2ME", "X-device: MicroEmulator", "X-build: OVI" }) {
			assertTrue(header, request.contains(header));
		}
		// accepting the notice is remembered, so the next start does not ask again
		assertEquals(0, RecordStore.openRecordStore("FIRSTRUN", false).getNumRecords());
	}
}
