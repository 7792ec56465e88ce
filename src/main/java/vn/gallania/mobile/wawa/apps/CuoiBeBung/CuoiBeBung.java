package vn.gallania.mobile.wawa.apps.CuoiBeBung;

import vn.gallania.mobile.wawa.Wawa;

public class CuoiBeBung extends Wawa {
	protected void startApp() {
		Wawa.g = "87";
		// Google Analytics tracking id
		Wawa.d = "UA-XXXXXXXX-X";
		Wawa.e_2 = "OVI";
		Wawa.h = false;
		Wawa.a = "cloud";
		// Runs last so the base startApp sees the values set above.
		super.startApp();
	} 
}
