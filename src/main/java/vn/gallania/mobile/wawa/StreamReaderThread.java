/*
 * Copies the player's input stream into its cache buffer, at most 128 bytes per 100 ms pass,
 * counting bytesRead, until a stop flag is set, then marks bufferDone.
 */
package vn.gallania.mobile.wawa;

import java.io.IOException;

final class StreamReaderThread extends Thread {
	private final StreamPlayer player;

	StreamReaderThread(final StreamPlayer streamPlayer) {
		player = streamPlayer;
	}

	public final void run() {
		/* BUFFERING */
		while (true) {
			if (player.stopRequested || player.stopping) {
				break;
			}
			try {
				int i = 0;
				Thread.sleep(100L);
				while (i < 128) {
					if (player.stopping || player.stopRequested) {
						break;
					}
					// End of stream or a null stream only ends this pass; the outer loop keeps
					// polling until a stop flag is set.
					if (player.inputStream != null) {
						if ((player.lastByte = player.inputStream
								.read()) == -1) {
							break;
						}
						player.cacheBuffer.write(player.lastByte);
						i++;
						player.bytesRead++;
					} else {
						player.lastByte = -1;
						break;
					}
				}
			} catch (final InterruptedException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
				StreamPlayer.reportError(player, "Không lấy được dữ liệu từ máy chủ");
			}
		}
		player.bufferDone = true;
	}
}
