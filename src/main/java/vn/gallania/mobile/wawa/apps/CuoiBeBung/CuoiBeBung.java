/*
 * Fills in the shared static settings on Wawa for this app, then hands startup to the base class.
 */
package vn.gallania.mobile.wawa.apps.CuoiBeBung;

import vn.gallania.mobile.wawa.Wawa;

public class CuoiBeBung extends Wawa {
	protected void startApp() {
		Wawa.clientId = "87";
		// Google Analytics tracking id
		Wawa.primaryAccount = "UA-XXXXXXXX-X";
		Wawa.buildId = "OVI";
		Wawa.trackingEnabled = false;
		Wawa.carrier = "cloud";
		// The settings are assigned before this call, so base startup can read them.
		super.startApp();
	} 
}
