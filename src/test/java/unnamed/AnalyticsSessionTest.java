/*
 * Checks the query that AnalyticsSession.buildParams builds from its fields. The anonymous
 * subclass makes the session instantiable without other state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AnalyticsSessionTest {
	@Test
	public void screenIsWidthByHeightAndUnknownValuesAreLeftOut() {
		AnalyticsSession session = new AnalyticsSession() {
		};
		session.setAccount("UA-1");
		// With only the account set, the utma cookie holds zeros and no utmsr parameter appears.
		assertEquals("utmac=UA-1&utmcc=__utma%3D0.0.0.0.0.0;", session.buildParams().toString());
		session.setScreenWidth(240);
		session.setScreenHeight(320);
		assertEquals("utmac=UA-1&utmcc=__utma%3D0.0.0.0.0.0;&utmsr=240x320", session.buildParams().toString());
	}

	@Test
	public void colourCountBecomesBitsPerPixel() {
		AnalyticsSession session = new AnalyticsSession() {
		};
		// Each colour count is paired by index with the bits expected in its utmsc value.
		int[] colours = { 2, 4, 16, 256, 65536, 16777216, 4096 };
		String[] bits = { "1", "2", "4", "8", "16", "24", "32" };
		for (int i = 0; i < colours.length; i++) {
			session.setColorDepth(colours[i]);
			assertEquals("utmac=null&utmcc=__utma%3D0.0.0.0.0.0;&utmsc=" + bits[i] + "-bit", session.buildParams().toString());
		}
	}
}
