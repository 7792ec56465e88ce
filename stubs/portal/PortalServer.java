// Stands in for the content portal and the analytics server: serves a site folder on 127.0.0.1,
// logs every request with its headers and answers the analytics path with a 1x1 GIF.
package portal;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.locks.LockSupport;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class PortalServer implements HttpHandler {
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
    private static final String[] TYPES = { "html", "text/html; charset=utf-8", "css", "text/css", "png", "image/png",
            "gif", "image/gif", "mp3", "audio/mpeg", "txt", "text/plain" };
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpServer server;
    private File site;
    private Writer log;

    public static PortalServer start(int port, File siteDir, File logFile) throws IOException {
        PortalServer p = new PortalServer();
        p.site = siteDir;
        logFile.getAbsoluteFile().getParentFile().mkdirs();
        p.log = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8);
        p.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        p.server.createContext("/", p);
        p.server.setExecutor(p.pool);
        p.server.start();
        return p;
    }

    public void stop() {
        server.stop(0);
        pool.shutdown();
        try {
            log.close();
        } catch (IOException e) {
        }
    }

    public void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        Headers req = ex.getRequestHeaders();
        String q = uri.getRawQuery();
        StringBuilder sb = new StringBuilder(ex.getRequestMethod() + " " + req.getFirst("Host") + " " + uri.getRawPath()
                + (q == null ? "" : "?" + q) + "\n");
        for (Map.Entry<String, List<String>> e : new TreeMap<>(req).entrySet())
            for (String v : e.getValue())
                sb.append(e.getKey() + ": " + v + "\n");
        if (ex.getRequestMethod().equals("POST"))
            sb.append("BODY: " + new String(gzip(ex.getRequestBody(), false), StandardCharsets.UTF_8) + "\n");
        synchronized (log) {
            log.write(sb + "\n");
            log.flush();
        }
        String path = uri.getPath();
        Headers h = ex.getResponseHeaders();
        if (path.equals("/__utm.gif")) {
            h.set("Content-Type", "image/gif");
            send(ex, 200, GIF);
            return;
        }
        if (path.endsWith("/"))
            path += "index.html";
        File f = new File(site, path);
        if (path.contains("..") || path.endsWith(".headers") || !f.isFile()) {
            h.set("Content-Type", "text/html");
            send(ex, 404, "<html><body>Not found</body></html>".getBytes());
            return;
        }
        byte[] body = Files.readAllBytes(f.toPath());
        int code = 200;
        File side = new File(f.getPath() + ".headers");
        for (String line : side.isFile() ? Files.readAllLines(side.toPath()) : new ArrayList<String>()) {
            int i = line.indexOf(':');
            String name = line.substring(0, Math.max(i, 0)).trim(), value = line.substring(i + 1).trim();
            if (name.equalsIgnoreCase("Status"))
                code = Integer.parseInt(value);
            else if (name.equalsIgnoreCase("Delay"))
                LockSupport.parkNanos(Long.parseLong(value) * 1000000L);
            else if (!name.isEmpty())
                h.add(name, value);
            if (name.equalsIgnoreCase("Content-Encoding") && value.equalsIgnoreCase("gzip"))
                body = gzip(new ByteArrayInputStream(body), true);
        }
        String ext = path.substring(path.lastIndexOf('.') + 1), type = "application/octet-stream";
        for (int i = 0; i < TYPES.length; i += 2)
            if (TYPES[i].equals(ext))
                type = TYPES[i + 1];
        if (!h.containsKey("Content-Type"))
            h.set("Content-Type", type);
        send(ex, code, body);
    }

    // Reads the whole stream, gzipped when zip is set.
    private static byte[] gzip(InputStream in, boolean zip) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = zip ? new GZIPOutputStream(bytes) : bytes;
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;)
            out.write(b, 0, n);
        out.close();
        return bytes.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File site = new File(args.length > 1 ? args[1] : "stubs/site");
        File log = new File(args.length > 2 ? args[2] : "target/portal.log");
        start(port, site, log);
        System.out.println("Portal listening on http://127.0.0.1:" + port + "/ serving " + site + ", log " + log);
    }
}
