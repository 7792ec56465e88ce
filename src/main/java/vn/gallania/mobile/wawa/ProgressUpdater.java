/*
 * Once a second, turns the stream player's timing and byte counts into a percentage, minutes,
 * seconds and kilobytes, copies them to its panel and asks for a repaint, until cancel() ends the
 * loop.
 */
package vn.gallania.mobile.wawa;

public final class ProgressUpdater extends Thread {
	private final StreamPlayer player;
	private boolean cancelled;

	public ProgressUpdater(final StreamPlayer streamPlayer) {
		player = streamPlayer;
		cancelled = false;
	}

	/**
	 * Makes run() leave its loop after the current wait of up to one second.
	 */
	public final void cancel() {
		cancelled = true;
	}

	public final void run() {
		cancelled = false;
		while (!cancelled) {
			long millis = 0L;
			// Time since the current play start counts only while playStartMillis is later than
			// lastTime.
			if (player.playStartMillis > player.lastTime) {
				millis = System.currentTimeMillis() - player.playStartMillis;
			}
			if (player.estimatedMillis == 0L) {
				player.playPercent = 0;
			} else {
				// Example: 30000 ms played of 60000 estimated gives 50.0 - 0.5 = 49.5, cast to 49,
				// then % 100 + 1 = 50.
				player.playPercent = (int) ((float) ((player.playedMillis + millis) * 100L)
						/ player.estimatedMillis - 0.5D) % 100 + 1;
			}
			player.playMinutes = (int) ((player.playedMillis + millis) / 1000L / 60L);
			player.playSeconds = (int) ((player.playedMillis + millis) / 1000L - player.playMinutes * 60);
			player.panel.minutes = player.playMinutes;
			player.panel.seconds = player.playSeconds;
			player.panel.sizeKb = player.bytesRead >> 10;
			player.panel.playPercent = player.playPercent;
			int k1;
			if (player.totalBytes == 0) {
				k1 = 0;
			} else {
				k1 = player.bytesRead * 100 / player.totalBytes;
			}
			player.panel.bufferPercent = k1;
			player.panel.repaint();
			try {
				synchronized (this) {
					// cancel() does not notify, so the loop ends only after this wait runs out.
					wait(1000L);
				}
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Once stopped, all shown values are reset to zero before the last repaint() call.
		player.panel.minutes = 0;
		player.panel.seconds = 0;
		player.panel.sizeKb = 0;
		player.panel.playPercent = 0;
		player.panel.bufferPercent = 0;
		player.panel.repaint();
	}
}
