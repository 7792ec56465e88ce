// Stands in for the phone's MP3 player: plays nothing, keeps the time and sends endOfMedia.
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.util.Vector;
import javax.microedition.media.control.VolumeControl;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

/**
 * Of the MMAPI player events, this stub sends listeners only END_OF_MEDIA, never STARTED, STOPPED
 * or CLOSED.
 */
class ChunkPlayer implements Player, VolumeControl, Runnable {
    private final Vector listeners = new Vector();
    private final String type;
    private final long duration;
    private int state = UNREALIZED;
    private long played, startedAt;
    private Thread timer;
    private int level = 100;
    private boolean muted;

    ChunkPlayer(byte[] data, String type) {
        this.type = type;
        double ms = 0;
        Bitstream bs = new Bitstream(new ByteArrayInputStream(data));
        try {
            for (Header h; (h = bs.readFrame()) != null; bs.closeFrame())
                ms += h.ms_per_frame();
            bs.close();
        } catch (BitstreamException e) {
        }
        duration = Math.round(ms * 1000);
    }

    /**
     * Calls on a closed player return quietly here, where MMAPI throws IllegalStateException.
     */
    public synchronized void realize() {
        if (state == UNREALIZED)
            state = REALIZED;
    }

    public synchronized void prefetch() {
        realize();
        if (state == REALIZED)
            state = PREFETCHED;
    }

    public synchronized void start() {
        prefetch();
        if (state != PREFETCHED)
            return;
        state = STARTED;
        startedAt = System.currentTimeMillis();
        timer = new Thread(this);
        timer.start();
    }

    public void run() {
        Thread me = Thread.currentThread();
        try {
            Thread.sleep((duration - getMediaTime()) / 1000);
        } catch (InterruptedException e) {
        }
        synchronized (this) {
            if (timer != me)
                return;
            timer = null;
            played = duration;
            state = PREFETCHED;
        }
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length && getState() != CLOSED; i++)
            ((PlayerListener) ls[i]).playerUpdate(this, PlayerListener.END_OF_MEDIA, Long.valueOf(duration));
    }

    public synchronized void stop() {
        if (state != STARTED)
            return;
        played = getMediaTime();
        state = PREFETCHED;
        timer.interrupt();
        timer = null;
    }

    public synchronized void deallocate() {
        stop();
        if (state == PREFETCHED)
            state = REALIZED;
    }

    public synchronized void close() {
        stop();
        state = CLOSED;
        listeners.removeAllElements();
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("not seekable");
    }

    public synchronized long getMediaTime() {
        long t = played + (state == STARTED ? (System.currentTimeMillis() - startedAt) * 1000 : 0);
        return Math.min(t, duration);
    }

    public synchronized int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return type;
    }

    /**
     * The loop count is ignored, so playback runs once; an MMAPI player repeats it count times and
     * rejects 0.
     */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener l) {
        listeners.addElement(l);
    }

    public void removePlayerListener(PlayerListener l) {
        listeners.removeElement(l);
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public Control getControl(String name) {
        return name.equals("VolumeControl") || name.equals("javax.microedition.media.control.VolumeControl") ? this : null;
    }

    public synchronized void setMute(boolean mute) {
        muted = mute;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    public synchronized int setLevel(int l) {
        return level = Math.max(0, Math.min(100, l));
    }

    public synchronized int getLevel() {
        return level;
    }
}
