// Stands in for the content portal and the analytics server: serves a site folder on 127.0.0.1,
// logs every request with its headers and answers the analytics path with a 1x1 GIF.
// Plain sockets, so header names go out as the site gives them (the app matches "Set-Cookie").
package portal;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.GZIPOutputStream;

public class PortalServer implements Runnable {
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
    private static final String[] TYPES = { "html", "text/html; charset=utf-8", "css", "text/css", "png", "image/png",
            "gif", "image/gif", "mp3", "audio/mpeg", "txt", "text/plain" };
    private ServerSocket server;
    private File site;
    private Writer log;

    public static PortalServer start(int port, File siteDir, File logFile) throws IOException {
        PortalServer p = new PortalServer();
        p.site = siteDir;
        logFile.getAbsoluteFile().getParentFile().mkdirs();
        p.log = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8);
        p.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(p);
        t.setDaemon(true);
        t.start();
        return p;
    }

    public void stop() throws IOException {
        server.close();
        log.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                new Thread(() -> handle(s)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n' && c != -1;)
            if (c != '\r')
                b.append((char) c);
        return b.toString();
    }

    private void handle(Socket s) {
        try (Socket socket = s) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] request = line(in).split(" ");
            StringBuilder sb = new StringBuilder();
            String host = "", length = "0";
            for (String h; !(h = line(in)).isEmpty();) {
                sb.append(h + "\n");
                String name = h.substring(0, h.indexOf(':')), value = h.substring(h.indexOf(':') + 1).trim();
                host = name.equalsIgnoreCase("Host") ? value : host;
                length = name.equalsIgnoreCase("Content-Length") ? value : length;
            }
            // A request body is read only by Content-Length; a chunked request body is not
            // decoded.
            byte[] body = new byte[Integer.parseInt(length)];
            new DataInputStream(in).readFully(body);
            if (request[0].equals("POST"))
                sb.append("BODY: " + new String(body, StandardCharsets.UTF_8) + "\n");
            synchronized (log) {
                log.write(request[0] + " " + host + " " + request[1] + "\n" + sb + "\n");
                log.flush();
            }
            respond(request[1].split("\\?")[0], socket.getOutputStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void respond(String path, OutputStream out) throws IOException {
        if (path.equals("/__utm.gif")) {
            send(out, "200 OK", "Content-Type: image/gif\r\n", GIF);
            return;
        }
        if (path.endsWith("/"))
            path += "index.html";
        File f = new File(site, path);
        if (path.contains("..") || path.endsWith(".headers") || !f.isFile()) {
            send(out, "404 Not Found", "Content-Type: text/html\r\n", "<html><body>Not found</body></html>".getBytes());
            return;
        }
        byte[] body = Files.readAllBytes(f.toPath());
        String status = "200 OK", headers = "", length = null;
        int pauseAt = -1;
        long pause = 0;
        File side = new File(f.getPath() + ".headers");
        for (String line : side.isFile() ? Files.readAllLines(side.toPath()) : new ArrayList<String>()) {
            String name = line.substring(0, line.indexOf(':')), value = line.substring(line.indexOf(':') + 1).trim();
            // Any Status code goes out with the reason phrase Moved.
            if (name.equals("Status"))
                status = value + " Moved";
            else if (name.equals("Delay"))
                sleep(Long.parseLong(value));
            else if (name.equals("Length"))
                length = value;
            else if (name.equals("Pause")) {
                pauseAt = Integer.parseInt(value.split(" ")[0]);
                pause = Long.parseLong(value.split(" ")[1]);
            }
            else
                headers += line + "\r\n";
            if (line.equals("Content-Encoding: gzip"))
                body = gzip(body);
        }
        String ext = path.substring(path.lastIndexOf('.') + 1), type = "application/octet-stream";
        for (int i = 0; i < TYPES.length; i += 2)
            if (TYPES[i].equals(ext))
                type = TYPES[i + 1];
        send(out, status, headers + (headers.contains("Content-Type:") ? "" : "Content-Type: " + type + "\r\n"), body,
                length == null ? String.valueOf(body.length) : length, pauseAt < 0 ? body.length : pauseAt, pause);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = new GZIPOutputStream(bytes);
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    private static void send(OutputStream out, String status, String headers, byte[] body) throws IOException {
        send(out, status, headers, body, String.valueOf(body.length), body.length, 0);
    }

    // Sends length as the Content-Length ("none" sends none), and waits pause ms after pauseAt bytes.
    private static void send(OutputStream out, String status, String headers, byte[] body, String length, int pauseAt, long pause)
            throws IOException {
        // Each socket serves one request and every response closes the connection, with no
        // HTTP/1.1 keep-alive.
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + (length.equals("none") ? "" : "Content-Length: " + length + "\r\n")
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body, 0, pauseAt);
        out.flush();
        sleep(pause);
        out.write(body, pauseAt, body.length - pauseAt);
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File site = new File(args.length > 1 ? args[1] : "stubs/site");
        File log = new File(args.length > 2 ? args[2] : "target/portal.log");
        start(port, site, log);
        System.out.println("Portal listening on http://127.0.0.1:" + port + "/ serving " + site + ", log " + log);
        Thread.currentThread().join();
    }
}
