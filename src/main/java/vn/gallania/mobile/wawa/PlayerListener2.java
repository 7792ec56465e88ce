package vn.gallania.mobile.wawa;

import unnamed.bs;
import unnamed.u;

final class PlayerListener2 implements bs {
	PlayerListener2(PlayerPanel panel) {
	}

	/**
	 * Returns early only when both u.b().a() and Wawa.app.u(false) are true; otherwise calls
	 * be().b with false, then true.
	 */
	public final void a(unnamed.o component) {
		if (u.b().a()) {
			boolean btnLeft = Wawa.app.u(false);
			if (btnLeft)
				return;
		}
		Wawa.app.be().b(false);
		Wawa.app.be().b(true);
	}

	public final void b(unnamed.o component) {
	}
}
