/*
 * Streams an MP3 over HTTP and plays it as a series of separate MMAPI players, each built from one
 * in-memory chunk. It can also cache the chunks in RMS record stores so a track can be replayed
 * without the network: "mp3Index" holds one URL per record, and a track store named after that
 * record's number holds the chunks in order. play() resets the state and picks the mode, and
 * startPlayback() starts the first chunk and reads ahead the next. On each END_OF_MEDIA,
 * playerUpdate() closes the finished player, waits for the read-ahead, starts it and reads the
 * following chunk. The loaded, bufferDone and ready flags are busy-waited on across the player's
 * callback thread and the helper threads that receive this instance, so the order in which they
 * are set matters.
 */
package vn.gallania.mobile.wawa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import javax.microedition.io.Connector;

import unnamed.BrowserScreen;
import unnamed.Dialogs;
import unnamed.Message2;

public final class StreamPlayer implements PlayerListener
{
  private BrowserScreen browserScreen;
  private PlayerBar playerBar;
  PlayerPanel panel;
  private Player player;
  private String url;
  private HttpConnection connection;
  /**
   * Open only while the track comes from the network, either plain streaming or a first, caching
   * download; it is null when replaying from the store.
   */
  InputStream inputStream;
  /**
   * The last value returned by inputStream.read(); -1 means the download hit end of stream, which
   * decides both when playback ends and whether a cached track is kept.
   */
  int lastByte;
  private byte[] buffer;
  /**
   * Read-ahead for the next chunk, filled by fillBuffer() while the current chunk plays and turned
   * into the next player's data in playerUpdate().
   */
  ByteArrayOutputStream cacheBuffer;
  private Runtime runtime = Runtime.getRuntime();
  private ProgressUpdater progressThread;
  /**
   * Content-Length of the stream, 1048576 when the server sends none, or the summed record sizes
   * of a cached track; only used for time estimates.
   */
  int totalBytes;
  /**
   * Set to cut a read loop short; fillBuffer() clears it on entry and playerUpdate() sets it while
   * waiting for the read-ahead.
   */
  boolean stopRequested;
  /**
   * True once the next chunk is ready; playerUpdate() spins until it is set and then clears it.
   */
  private volatile boolean loaded;
  /**
   * False while a StreamReaderThread is still reading ahead; playerUpdate() waits for it to be
   * true again.
   */
  volatile boolean bufferDone;
  int bytesRead;
  private boolean playing;
  private boolean endReached;
  private int volume;
  /**
   * Sum of the lengths of the chunks started so far, used to estimate the bitrate and the played
   * time.
   */
  private int bytesPlayed;
  private boolean paused;
  /**
   * Set once startPlayback() has returned from its work or an error was shown; stop() spins on it
   * so it never tears down a half-built player.
   */
  private boolean ready;
  /**
   * True while stop() runs, so startPlayback() and fillBuffer() stop reading and no new player is
   * created.
   */
  boolean stopping;
  /**
   * Becomes true after the first chunk ends and the bitrate has been estimated, so the estimate is
   * made once per track.
   */
  private boolean bitrateKnown;
  private boolean active = false;
  private boolean barShown = true;
  private long startTime;
  private long endTime;
  /**
   * Whole seconds from startPlayback() to stop(), sent with the PLAY tracking message.
   */
  private int durationSeconds;
  /**
   * Estimated total track length in ms, from totalBytes and bitrate.
   */
  long estimatedMillis;
  /**
   * Played time in ms, summed from wall-clock spans while the player runs and recomputed from
   * bytesPlayed at each chunk end.
   */
  long playedMillis;
  long playStartMillis;
  long lastTime;
  /**
   * In kbps; 32 is the starting guess until the first chunk has been timed.
   */
  private int bitrate;
  int playPercent;
  int playMinutes;
  int playSeconds;
  private boolean cacheMode = false;
  private boolean recordWriting = false;
  /**
   * Record ID in trackStore of the next chunk to load when replaying a cached track.
   */
  private int nextRecordIndex = 1;
  /**
   * Static, so it is shared by all players; findRecordIndex() sets it to the number of URLs in the
   * index, and play() uses it to name a new track store.
   */
  private static int recordCount;
  /**
   * Name of the track store: the decimal index position of the URL, or null when not caching.
   */
  private String recordName;
  private RecordStore trackStore;
  private RecordStore indexStore;
  /**
   * Passed to the browser view when playback stops; null means no notification.
   */
  private String tag;

  public StreamPlayer(PlayerBar paramPlayerBar, BrowserScreen paramBrowserScreen)
  {
    this.playerBar = paramPlayerBar;
    this.browserScreen = paramBrowserScreen;
    // The bar's center panel must be a PlayerPanel, or this cast throws ClassCastException.
    this.panel = ((PlayerPanel)paramPlayerBar.centerPanel);
  }

  public final boolean isPlaying() {
    return this.playing;
  }

  public final boolean isPaused() {
    return this.paused;
  }

  public final boolean isStopping() {
    return this.stopping;
  }

  public final boolean isActive() {
    return this.active;
  }

  public final void setActive(boolean paramBoolean) {
    this.active = paramBoolean;
  }

  public final boolean isBarShown() {
    return this.barShown;
  }

  /**
   * Adds or removes the bar only when its membership differs from the request, so repeated calls
   * never add it twice or remove it when absent.
   */
  public final void setBarShown(boolean shown)
  {
    if (shown && !this.browserScreen.contains(this.playerBar)) {
      this.browserScreen.addComponent("South", this.playerBar);
      this.browserScreen.revalidate();
    } else if (!shown && this.browserScreen.contains(this.playerBar)) {
      this.browserScreen.removeComponent(this.playerBar);
      this.browserScreen.revalidate();
    }
    this.barShown = shown;
  }

  /**
   * Raises the level by 10 from what the control reports, and shows the new level in the panel's
   * fill; MMAPI clamps levels outside 0 to 100.
   */
  public final void volumeUp()
  {
    if (this.player != null) {
      VolumeControl localVolumeControl = (VolumeControl)this.player.getControl("VolumeControl");
      this.volume = localVolumeControl.getLevel();
      if (this.volume < 100) {
        this.volume += 10;
        localVolumeControl.setLevel(this.volume);
        this.panel.fillPercent = this.volume;
      }
    }
  }

  /**
   * Lowers the level by 10 from the control's current value and mirrors it in the panel's fill.
   */
  public final void volumeDown()
  {
    if (this.player != null) {
      VolumeControl localVolumeControl = (VolumeControl)this.player.getControl("VolumeControl");
      this.volume = localVolumeControl.getLevel();
      if (this.volume > 0) {
        this.volume -= 10;
        localVolumeControl.setLevel(this.volume);
        this.panel.fillPercent = this.volume;
      }
    }
  }

  /**
   * Returns the 1-based record ID of the index entry equal to the given URL, or 0 when it is
   * absent, the index store does not exist or an RMS error occurs.
   */
  private int findRecordIndex(String paramString)
  {
    try
    {
      // Opened without create, so a missing index throws RecordStoreNotFoundException and yields
      // 0.
      this.indexStore = RecordStore.openRecordStore("mp3Index", false);
      // Kept in the static field so play() can name a new track store after the last indexed one;
      // for example, 3 indexed URLs and no match give the new store the name "4".
      recordCount = this.indexStore.getNumRecords();
      for (int i = 1; i <= recordCount; i++) {
        byte[] arrayOfByte = new byte[this.indexStore.getRecordSize(i)];
        this.indexStore.getRecord(i, arrayOfByte, 0);
        String str = new String(arrayOfByte);
        // Records hold URL bytes in the platform's default charset, matching how stop() writes
        // them with getBytes().
        if (str.equals(paramString)) {
          this.indexStore.closeRecordStore();
          return i;
        }
      }
      this.indexStore.closeRecordStore();
      return 0;
    } catch (RecordStoreFullException localRecordStoreFullException) {
      // This branch falls through to the final return 0, as does the general RecordStoreException
      // below.
      localRecordStoreFullException.printStackTrace();
    } catch (RecordStoreNotFoundException localRecordStoreNotFoundException) {
      localRecordStoreNotFoundException.printStackTrace();
      return 0;
    } catch (RecordStoreException localRecordStoreException) {
      localRecordStoreException.printStackTrace();
    }
    return 0;
  }

  /**
   * Deletes every track store "1" to "n" named by the index, then the index itself; a missing
   * index ends it at the first open with nothing deleted.
   */
  public static void deleteAllRecords()
  {
    try
    {
      recordCount = 0;
      RecordStore localRecordStore = RecordStore.openRecordStore("mp3Index", false);
      int i = localRecordStore.getNumRecords();
      for (int j = 1; j <= i; j++) {
        // A missing track store throws here and skips both the remaining deletions and the removal
        // of the index.
        RecordStore.deleteRecordStore(String.valueOf(j));
      }
      localRecordStore.closeRecordStore();
      RecordStore.deleteRecordStore("mp3Index");
    } catch (RecordStoreFullException localRecordStoreFullException) {
      localRecordStoreFullException.printStackTrace();
    } catch (RecordStoreNotFoundException localRecordStoreNotFoundException) {
      localRecordStoreNotFoundException.printStackTrace();
    } catch (RecordStoreException localRecordStoreException) {
      localRecordStoreException.printStackTrace();
    }
  }

  /**
   * The first argument is the URL, possibly with a cache marker; the flag shows or hides the
   * player bar; the last is the tag reported when playback stops.
   */
  public final void play(String paramString1, boolean paramBoolean, String paramString2)
  {
    this.stopRequested = false;
    this.loaded = false;
    // Starts true because no StreamReaderThread is running yet; fillBuffer() clears it only when
    // it hands reading to one.
    this.bufferDone = true;
    this.bytesRead = 0;
    this.playing = false;
    this.endReached = false;
    // Every track starts at full volume and the 32 kbps guess, and the panel's bitrate stays 0
    // until the first chunk has been measured.
    this.volume = 100;
    this.bitrate = 32;
    this.panel.bitrate = 0;
    this.bytesPlayed = 0;
    this.paused = false;
    this.stopping = false;
    this.bitrateKnown = false;
    this.ready = false;
    this.panel.pause = false;
    this.panel.cancelling = false;
    this.playPercent = 0;
    this.playMinutes = 0;
    this.playSeconds = 0;
    this.estimatedMillis = 0L;
    this.playedMillis = 0L;
    this.playStartMillis = 0L;
    this.lastTime = 0L;
    this.lastByte = 0;
    this.cacheMode = false;
    this.recordWriting = false;
    this.nextRecordIndex = 1;
    recordCount = 0;
    this.tag = paramString2;

    // A URL containing "cached" has its last seven characters removed before use, and the rest is
    // both the address fetched and the key in the index.
    if (paramString1.indexOf("cached") != -1) {
      String str = paramString1.substring(0, paramString1.length() - 7);
      int i = findRecordIndex(str);
      // Not indexed yet: download from the network and write each chunk into a new track store.
      if (i == 0) {
        this.cacheMode = true;
        this.recordWriting = true;
        this.recordName = String.valueOf(recordCount + 1);
        startPlayback(str, paramBoolean);
      } else {
        // Already indexed: replay from the existing track store named after its index position,
        // with no network access.
        this.cacheMode = true;
        this.recordWriting = false;
        this.recordName = String.valueOf(i);
        startPlayback(str, paramBoolean);
      }
    } else {
      this.cacheMode = false;
      this.recordWriting = false;
      this.recordName = null;
      startPlayback(paramString1, paramBoolean);
    }
  }

  /**
   * Opens the stream or the cached store, starts the first chunk, and for network modes reads
   * ahead the second before marking loaded and ready.
   */
  private void startPlayback(String paramString, boolean paramBoolean)
  {
    if (this.cacheMode)
      try {
        // Created only when writing; when reading, a missing store leaves trackStore unopened and
        // the later NullPointerException path reports the error.
        this.trackStore = RecordStore.openRecordStore(this.recordName, this.recordWriting);
      } catch (RecordStoreFullException localRecordStoreFullException) {
        localRecordStoreFullException.printStackTrace();
      } catch (RecordStoreNotFoundException localRecordStoreNotFoundException) {
        localRecordStoreNotFoundException.printStackTrace();
      } catch (RecordStoreException localRecordStoreException) {
        localRecordStoreException.printStackTrace();
      }
    try
    {
      this.url = paramString;
      this.startTime = System.currentTimeMillis();
      setBarShown(paramBoolean);
      this.active = true;
      try {
        // Network access happens both when caching is off and on the first, caching download.
        if ((!this.cacheMode) || ((this.cacheMode) && (this.recordWriting))) {
          this.connection = ((HttpConnection)Connector.open(paramString));
          this.connection.setRequestProperty("Connection", "Keep-Alive");
          this.connection.setRequestProperty("Keep-Alive", "5000");
          this.inputStream = this.connection.openDataInputStream();
        }

        this.progressThread = new ProgressUpdater(this);
        this.progressThread.start();

        if ((!this.cacheMode) || ((this.cacheMode) && (this.recordWriting))) {
          // A cast of -1 means the server sent no length; the 1 MB fallback keeps the time
          // estimate from going negative.
          this.totalBytes = ((int)this.connection.getLength());
          if (this.totalBytes == -1) {
            this.totalBytes = 1048576;
          }
        } else {
          try {
            // For a replay the whole track is already local, so its size is the sum of the chunk
            // records and it counts as fully read.
            this.totalBytes = 0;
            for (int i = 1; i <= this.trackStore.getNumRecords(); i++) {
              this.totalBytes += this.trackStore.getRecordSize(i);
            }
            this.bytesRead = this.totalBytes;
          }
          catch (RecordStoreNotOpenException localRecordStoreNotOpenException) {
            localRecordStoreNotOpenException.printStackTrace();
          }
          catch (InvalidRecordIDException localInvalidRecordIDException) {
            localInvalidRecordIDException.printStackTrace();
          }
          catch (RecordStoreException localRecordStoreException) {
            localRecordStoreException.printStackTrace();
          }
        }

        if (this.bitrate != 0) {
          // Example: an unknown length (1048576) at the initial 32 kbps gives 1048576 * 1000 >> 10
          // = 1024000, divided by 4 KB/s = 256000 ms. The multiply happens in long before the
          // shift, so lengths over 2 MB don't overflow.
          this.estimatedMillis = (this.totalBytes * 1000L >> 10) / (this.bitrate >> 3);
        }
        try {
          this.panel.fillPercent = this.volume;
          if ((!this.cacheMode) || ((this.cacheMode) && (this.recordWriting))) {
            // first 48 KB chunk, played while the rest is downloaded
            this.buffer = new byte[49152];
            // Reads byte by byte and stops early at end of stream, marking endReached so the track
            // ends after this chunk, or when a stop is under way.
            for (int i = 0; i < 49152; i++) {
              int j = this.inputStream.read();
              if (j == -1) {
                this.endReached = true;
                break;
              }
              this.buffer[i] = (byte)j;
              this.bytesRead += 1;

              if ((this.stopRequested) || (this.stopping))
              {
                break;
              }
            }

            // Adds this track's bytes to the running total in Wawa; bytesRead already holds only
            // this chunk's count at this point.
            Wawa.bytesUsed += this.bytesRead;
            // The first chunk becomes record 1 of the new track store, so a replay loads chunks in
            // the order they were played.
            if ((this.cacheMode) && (this.recordWriting)) {
              try {
                this.trackStore.addRecord(this.buffer, 0, this.buffer.length);
              } catch (RecordStoreNotOpenException localRecordStoreNotOpenException1) {
                localRecordStoreNotOpenException1.printStackTrace();
              } catch (RecordStoreFullException localRecordStoreFullException1) {
                localRecordStoreFullException1.printStackTrace();
              } catch (RecordStoreException localRecordStoreException1) {
                localRecordStoreException1.printStackTrace();
              }
            }

          }
          else
          {
            try
            {
              // On a replay the first chunk is record 1; with only one record there is nothing
              // more to play after it.
              this.buffer = new byte[this.trackStore.getRecordSize(this.nextRecordIndex)];
              this.trackStore.getRecord(this.nextRecordIndex, this.buffer, 0);
              this.nextRecordIndex += 1;
              if (this.trackStore.getNumRecords() == 1)
                this.endReached = true;
            }
            catch (RecordStoreNotOpenException localRecordStoreNotOpenException2)
            {
              localRecordStoreNotOpenException2.printStackTrace();
            }
            catch (InvalidRecordIDException localInvalidRecordIDException1) {
              localInvalidRecordIDException1.printStackTrace();
            }
            catch (RecordStoreException localRecordStoreException2) {
              localRecordStoreException2.printStackTrace();
            }
          }

          // A stop() that began during the read skips creating a player, and ready is still set
          // below so stop() can go on.
          if (!this.stopping) {
            ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(this.buffer);
            // Each chunk gets its own player over a copy of the bytes in memory, so the chunk can
            // be released once the player holds it.
            this.player = Manager.createPlayer(localByteArrayInputStream, "audio/mpeg");
            try {
              localByteArrayInputStream.close();
            }
            catch (IOException localIOException1) {
              localIOException1.printStackTrace();
            }
            Runtime.getRuntime().gc();
            this.player.addPlayerListener(this);
            // The state is checked after each step so a player closed in the
            // meantime is not driven further.
            if (this.player.getState() != Player.CLOSED) {
              this.player.realize();
              VolumeControl localVolumeControl = (VolumeControl)this.player.getControl("VolumeControl");
              localVolumeControl.setLevel(this.volume);
              if (this.player.getState() != Player.CLOSED) {
                this.player.prefetch();
                if (this.player.getState() != Player.CLOSED) {
                  this.player.start();
                  this.playStartMillis = System.currentTimeMillis();
                  // Uses the buffer length, which is the full 48 KB for a network chunk even when
                  // end of stream came sooner.
                  this.bytesPlayed += this.buffer.length;
                  this.playing = true;
                  this.panel.pause = true;

                  // Only network modes read ahead here; a replay loads its next chunk from the
                  // store when this one ends.
                  if ((!this.cacheMode) || ((this.cacheMode) && (this.recordWriting))) {
                    fillBuffer();
                    // The whole remaining stream fit in this read-ahead, so it is stored now as
                    // the final record; an empty read-ahead stores none, so a replay ends after
                    // the last chunk that has data.
                    if ((this.cacheMode) && (this.recordWriting) && (this.lastByte == -1) && (this.cacheBuffer.size() > 0)) {
                      this.buffer = this.cacheBuffer.toByteArray();
                      try {
                        this.trackStore.addRecord(this.buffer, 0, this.buffer.length);
                      } catch (RecordStoreNotOpenException localRecordStoreNotOpenException3) {
                        localRecordStoreNotOpenException3.printStackTrace();
                      } catch (RecordStoreFullException localRecordStoreFullException2) {
                        localRecordStoreFullException2.printStackTrace();
                      } catch (RecordStoreException localRecordStoreException3) {
                        localRecordStoreException3.printStackTrace();
                      }
                    }
                    Wawa.bytesUsed += this.buffer.length;
                  }

                  // Lets the first END_OF_MEDIA in playerUpdate() go on to the read-ahead chunk.
                  this.loaded = true;
                }
              }
            }
          }
        } catch (IOException localIOException2) {
          localIOException2.printStackTrace();
          showError("Không lấy được dữ liệu từ máy chủ");
        } catch (MediaException localMediaException) {
          localMediaException.printStackTrace();
          if ("Sounds not allowed.".equals(localMediaException.getMessage())) {
            showError("Bạn hãy bật âm thanh của máy lên để có thể nghe được");
          }
          else
            showError("Không thể phát nhạc");

        }

        // Set even after a media or read error so that stop() can go on.
        this.ready = true;
      } catch (IOException localIOException3) {
        localIOException3.printStackTrace();
        showError("Không lấy được dữ liệu từ máy chủ");
      }
    } catch (NullPointerException localNullPointerException) {
      // A cached track whose store did not open: reported, which also lets stop() end.
      localNullPointerException.printStackTrace();
      showError("Không thể phát nhạc");
    }
  }

  /**
   * Reads the next chunk into cacheBuffer while the current player runs, and afterwards lastByte
   * is -1 when the stream has ended.
   */
  private void fillBuffer() {
    int i = 0;
    this.stopRequested = false;
    this.cacheBuffer = new ByteArrayOutputStream();
    // read ahead at most a quarter of the free memory, capped by bitrate
    long l = this.runtime.freeMemory() >> 2;
    // Example: 1 MB free gives 262144, below the 320 KB cap at 32 kbps or less, so up to 256 KB
    // are read.
    int j = this.bitrate <= 32 ? 327680 : 458752;
    if (l > j) {
      l = j;
    }
    try
    {
      // The first 48 KB are read regardless of the stop flags and the memory limit; only bytes
      // beyond that check them, so with 100 KB free (limit 25600) a full 48 KB is still read.
      while ((i < 49152) || ((i < l) && (!this.stopping) && (!this.stopRequested))) {
        if ((this.lastByte = this.inputStream.read()) == -1) break;
        this.cacheBuffer.write(this.lastByte);
        i++;
        this.bytesRead += 1;
      }

      // Reaching the limit without end of stream passes the rest of the read-ahead to a
      // StreamReaderThread, and bufferDone stays false until that reading is done.
      if (i >= l) {
        this.bufferDone = false;
        new StreamReaderThread(this).start();
      }
    } catch (OutOfMemoryError localOutOfMemoryError) {
      localOutOfMemoryError.printStackTrace();
      showError("Hết bộ nhớ");
    }
    catch (IOException localIOException) {
      localIOException.printStackTrace();
      showError("Không lấy được dữ liệu từ máy chủ");
    }
  }

  /**
   * Runs on the player's event thread and reacts only to END_OF_MEDIA: it switches to the next
   * chunk, or ends playback after the last one.
   */
  public final void playerUpdate(Player player, String event, Object eventData)
  {
    if (event == END_OF_MEDIA) {
      this.lastTime = System.currentTimeMillis();
      // Adds the wall time since the last start or resume to the played time.
      this.playedMillis += this.lastTime - this.playStartMillis;
      if (!this.bitrateKnown) {
        // estimate the bitrate from the first chunk and round it up to a common value
        this.bitrate = ((int)((float)(this.bytesPlayed << 3) / this.playedMillis + 0.5));
        // Example: 49152 bytes in 12288 ms give 393216 bits / 12288 ms = 32 kbps, kept at 32; a
        // measured 40 becomes 64, and a value above 128 stays as measured.
        if (this.bitrate <= 24)
          this.bitrate = 24;
        else if (this.bitrate <= 32)
          this.bitrate = 32;
        else if (this.bitrate <= 64)
          this.bitrate = 64;
        else if (this.bitrate <= 96)
          this.bitrate = 96;
        else if (this.bitrate <= 128) {
          this.bitrate = 128;
        }
        this.bitrateKnown = true;
      }
      // From here the panel shows the rounded bitrate in place of 0.
      this.panel.bitrate = this.bitrate;
      if (this.bitrate != 0) {
        // All int math: 1048576 bytes at 128 kbps give 1024 * 1000 / 16 = 64000 ms.
        this.estimatedMillis = (this.totalBytes >> 10) * 1000 / (this.bitrate >> 3);
      }
      // Replaces the wall-clock sum with the time the played bytes take at the chosen bitrate,
      // e.g. 49152 bytes at 32 kbps give 48 * 1000 / 4 = 12000 ms.
      this.playedMillis = ((this.bytesPlayed >> 10) * 1000 / (this.bitrate >> 3));
      stopPlayer();

      // endReached was set when the last chunk started, so this END_OF_MEDIA ends the track.
      if (this.endReached) {
        if (this.browserScreen.contains(this.playerBar)) {
          this.browserScreen.removeComponent(this.playerBar);
          this.browserScreen.revalidate();
        }
        stop();
        return;
      }

      try
      {
        // Cuts short any read still extending the read-ahead so the wait below can finish.
        this.stopRequested = true;

        // wait until the next chunk has been read and no reader thread still adds to it
        while ((!this.loaded) || (!this.bufferDone));
        this.loaded = false;

        // What becomes the next chunk depends on the mode: new record written from the read-ahead,
        // next record read from the store, or the read-ahead alone.
        if (this.cacheMode) {
          if (this.recordWriting) {
            // At end of stream the final read-ahead was already stored right after fillBuffer(),
            // so it is not added twice.
            if (this.lastByte != -1) {
              this.buffer = this.cacheBuffer.toByteArray();
              try {
                this.trackStore.addRecord(this.buffer, 0, this.buffer.length);
              } catch (RecordStoreNotOpenException localRecordStoreNotOpenException1) {
                localRecordStoreNotOpenException1.printStackTrace();
              } catch (RecordStoreFullException localRecordStoreFullException1) {
                localRecordStoreFullException1.printStackTrace();
              } catch (RecordStoreException localRecordStoreException1) {
                localRecordStoreException1.printStackTrace();
              }
            }
          } else {
            try {
              this.buffer = new byte[this.trackStore.getRecordSize(this.nextRecordIndex)];
              this.trackStore.getRecord(this.nextRecordIndex, this.buffer, 0);
              this.nextRecordIndex += 1;
              // The record just loaded is the last one, so it is treated like the end of a network
              // stream.
              if (this.nextRecordIndex > this.trackStore.getNumRecords()) {
                this.lastByte = -1;
              }
            } catch (RecordStoreNotOpenException localRecordStoreNotOpenException2) {
              localRecordStoreNotOpenException2.printStackTrace();
            } catch (RecordStoreFullException localRecordStoreFullException2) {
              localRecordStoreFullException2.printStackTrace();
            } catch (RecordStoreException localRecordStoreException2) {
              localRecordStoreException2.printStackTrace();
            }
          }
        } else {
          // The bytes read ahead become the chunk to play next.
          this.buffer = this.cacheBuffer.toByteArray();
        }
        // An empty read-ahead, such as end of stream landing on a chunk boundary, starts no
        // player.
        if ((this.endReached) || (this.buffer.length <= 0)) return;
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(this.buffer);
        try {
          this.player = Manager.createPlayer(localByteArrayInputStream, "audio/mpeg");
          try {
            localByteArrayInputStream.close();
          }
          catch (IOException localIOException1) {
            localIOException1.printStackTrace();
          }
          Runtime.getRuntime().gc();
          this.player.addPlayerListener(this);
          // A player closed during setup is left as is, and loaded stays false.
          if (this.player.getState() == Player.CLOSED) {
            return;
          }
          this.player.realize();
          VolumeControl localVolumeControl = (VolumeControl)this.player.getControl("VolumeControl");
          localVolumeControl.setLevel(this.volume);
          if (this.player.getState() == Player.CLOSED) {
            return;
          }
          this.player.prefetch();
          if (this.player.getState() == Player.CLOSED) {
            return;
          }

          this.player.start();
          this.playStartMillis = System.currentTimeMillis();
          this.bytesPlayed += this.buffer.length;
          this.playing = true;
          this.panel.pause = true;

          // The stream ended with this chunk, so there is nothing to read ahead and the next
          // END_OF_MEDIA stops playback.
          if (this.lastByte == -1) {
            this.endReached = true;
            return;
          }
          // As in startPlayback(), only network modes read ahead; a replay loads from the store at
          // the next END_OF_MEDIA.
          if ((!this.cacheMode) || ((this.cacheMode) && (this.recordWriting))) {
            fillBuffer();
            if ((this.cacheMode) && (this.recordWriting) && (this.lastByte == -1) && (this.cacheBuffer.size() > 0)) {
              this.buffer = this.cacheBuffer.toByteArray();
              try {
                this.trackStore.addRecord(this.buffer, 0, this.buffer.length);
              } catch (RecordStoreNotOpenException localRecordStoreNotOpenException3) {
                localRecordStoreNotOpenException3.printStackTrace();
              } catch (RecordStoreFullException localRecordStoreFullException3) {
                localRecordStoreFullException3.printStackTrace();
              } catch (RecordStoreException localRecordStoreException3) {
                localRecordStoreException3.printStackTrace();
              }
            }
            Wawa.bytesUsed += this.buffer.length;

          }

          // Frees the next END_OF_MEDIA from its wait.
          this.loaded = true;
        }
        catch (IOException localIOException2) {
          localIOException2.printStackTrace();
          showError("Không thể khởi tạo bộ phát nhạc");
        } catch (MediaException localMediaException) {
          localMediaException.printStackTrace();
          showError("Không thể phát nhạc");

        }
        return;
      }
      catch (OutOfMemoryError localOutOfMemoryError)
      {
        localOutOfMemoryError.printStackTrace(); }
    }
  }

  private void stopPlayer() {
    try {
      if (this.player != null) {
        // Each step moves the player one state down, and it is closed from REALIZED or UNREALIZED.
        if (this.player.getState() == Player.STARTED) {
          try {
            this.player.stop();
          }
          catch (MediaException localMediaException) {
            localMediaException.printStackTrace();
          }
        }
        if (this.player.getState() == Player.PREFETCHED) {
          this.player.deallocate();
        }
        if ((this.player.getState() == Player.REALIZED) || (this.player.getState() == Player.UNREALIZED)) {
          this.player.close();
        }
      }
      // Cleared even if no state change applied, so later calls see no player; panel.pause false
      // shows the stopped state.
      this.player = null;
      this.playing = false;
      Runtime.getRuntime().gc();
      this.panel.pause = false;
    } catch (NullPointerException localNullPointerException) {
      localNullPointerException.printStackTrace();
    }
  }

  /**
   * Stops playback and releases the player, stream and stores, commits or discards a cached
   * download, reports the play time, and tells the browser view.
   */
  public final void stop()
  {
    // Set first so a startPlayback() still reading stops and skips player creation, after which
    // ready lets the wait below end.
    this.stopping = true;
    this.panel.cancelling = true;

    while (!this.ready);
    try
    {
      this.stopRequested = true;

      stopPlayer();
      this.active = false;
      try {
        // Closed before the index update and the possible deletion below, since RMS deletes only
        // closed stores.
        if ((this.cacheMode) && (this.trackStore != null)) {
          try {
            this.trackStore.closeRecordStore();
          } catch (RecordStoreNotOpenException localRecordStoreNotOpenException) {
            localRecordStoreNotOpenException.printStackTrace();
          } catch (RecordStoreException localRecordStoreException) {
            localRecordStoreException.printStackTrace();
          }
        }
        if (this.recordWriting) {
          try {
            // keep the cached track only if it was downloaded completely
            if (this.lastByte == -1) {
              // The index is created on first use, and the URL's record ID here is the number
              // findRecordIndex() will later return for it.
              this.indexStore = RecordStore.openRecordStore("mp3Index", true);
              this.indexStore.addRecord(this.url.getBytes(), 0, this.url.getBytes().length);
              this.indexStore.closeRecordStore();
            } else {
              // A partial download leaves no track store behind, so the URL stays unindexed and is
              // downloaded again next time.
              RecordStore.deleteRecordStore(this.recordName);
            }
          } catch (RecordStoreFullException localRecordStoreFullException) {
            localRecordStoreFullException.printStackTrace();
          } catch (RecordStoreNotFoundException localRecordStoreNotFoundException) {
            localRecordStoreNotFoundException.printStackTrace();
          } catch (RecordStoreException localRecordStoreException1) {
            localRecordStoreException1.printStackTrace();
          }

        }

        // Only network modes opened a stream and connection; a replay has none to close.
        if ((!this.cacheMode) || ((this.cacheMode) && (this.recordWriting))) {
          if (this.inputStream != null) {
            this.inputStream.close();
            this.inputStream = null;
          }
          if (this.connection != null) {
            this.connection.close();
            this.connection = null;
          }
        }
      } catch (IOException localIOException) {
        localIOException.printStackTrace();
      }

      if (this.progressThread != null)
        this.progressThread.cancel();
    }
    catch (NullPointerException localNullPointerException) {
      localNullPointerException.printStackTrace();
    }
    this.stopping = false;
    this.endTime = System.currentTimeMillis();
    // Wall time from start to stop, pauses included, in whole seconds; 95400 ms give 95.
    this.durationSeconds = ((int)((this.endTime - this.startTime) / 1000L));

    // The same PLAY message with URL and seconds goes to both trackers.
    if (Wawa.trackingEnabled) {
      Wawa.primaryTracker.send(new Message2(Wawa.clientId, "PLAY", this.url, new Integer(this.durationSeconds)));
      Wawa.secondaryTracker.send(new Message2(Wawa.clientId, "PLAY", this.url, new Integer(this.durationSeconds)));
    }

    if (this.tag != null)
      BrowserScreen.browserView.playbackStopped(this.tag);
  }

  /**
   * Acts only on a running player; the time since it last started is added to playedMillis.
   */
  public final void pause()
  {
    if ((this.player != null) && (this.player.getState() == Player.STARTED))
      try {
        this.player.stop();
        this.lastTime = System.currentTimeMillis();
        this.panel.pause = false;
        this.playedMillis += this.lastTime - this.playStartMillis;
        this.paused = true;
      } catch (MediaException localMediaException) {
        localMediaException.printStackTrace();
      }
  }

  /**
   * Restarts the same player where it stopped and restarts the timing span; a failure takes the
   * error path, which stops playback.
   */
  public final void resume()
  {
    if ((this.player != null) && (this.paused))
      try {
        this.player.start();
        this.playStartMillis = System.currentTimeMillis();
        this.panel.pause = true;
        this.paused = false;
      } catch (MediaException localMediaException) {
        localMediaException.printStackTrace();
        showError("Không thể phát nhạc");
      }
  }

  private void showError(String paramString)
  {
    // ready is set before calling stop() so its wait cannot spin forever while startPlayback() is
    // in the middle of failing.
    this.ready = true;
    stop();
    this.browserScreen.removeComponent(this.playerBar);
    this.browserScreen.revalidate();
    Dialogs.show("Thông báo", paramString, "OK", null);
  }

  /**
   * Static entry to showError(), callable from code that holds a StreamPlayer.
   */
  static void reportError(StreamPlayer paramStreamPlayer, String paramString)
  {
    paramStreamPlayer.showError(paramString);
  }

}
