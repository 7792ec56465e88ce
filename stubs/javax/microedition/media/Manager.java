// Stands in for the phone's MMAPI Manager: makes silent MP3 players timed by their frames.
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Manager {
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = stream.read(b)) > 0;)
            out.write(b, 0, n);
        return new ChunkPlayer(out.toByteArray(), type);
    }
}
