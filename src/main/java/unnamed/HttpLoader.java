package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

import javax.microedition.io.Connector;

import vn.gallania.mobile.wawa.SidStore;
import vn.gallania.mobile.wawa.Wawa;

public final class HttpLoader implements Painter
{
    /**
     * Maps a host, or a domain taken from a cookie's domain attribute, to a Hashtable of cookie
     * name to value; filled from CacheStore when the class loads.
     */
    static Hashtable cookieJar = CacheStore.loadCookies();
    /**
     * Checked by open for pages, images and stylesheets; turning one off skips both reading and
     * storing that type.
     */
    public static boolean cacheEnabled = true;
    public static boolean imageCacheEnabled = true;
    public static boolean cssCacheEnabled = true;
    public static int loadCount = 0;
    /**
     * Raised by open only when network access is refused after a connection object was obtained.
     */
    public static int blockedCount = 0;
    public static int errorCount = 0;

    static String getHost(String url)
    {
        String host = null;

        if (url.startsWith("file:"))
        {
            return "localhost";
        }

        int si = -1;
        if (url.startsWith("http://"))
        {
            si = 7;
        }
        else if (url.startsWith("https://"))
        {
            si = 8;
        }
        else if (url.startsWith("down://"))
        {
            si = 7;
        }
        if (si != -1)
        {
			host = url.substring(si);
			int i = host.indexOf('/');
			if (i != -1)
			{
				host = host.substring(0, i);
			}
        }

        return host;
    }

    public final InputStream open(Bookmark bookmark)
    {
        InputStream in = null;
        String url = bookmark.getUrl();
        String host = getHost(url);
        String postData = bookmark.getPostData();
        // For a GET the form data becomes the query string, so both the request URL and the cache
        // key include it.
        if (!bookmark.isPost() && postData != null && !postData.equals(""))
        {
            url += "?" + postData;
        }

        int cacheType = bookmark.getType();
        boolean useCache = false;
        boolean storeCache = false;
        // Pages are cache candidates only as plain GETs with no form data.
        if (cacheType == 0 && cacheEnabled && (postData == null || postData.equals("")))
        {
            Object cookies = cookieJar.get(host);
            if (cookies == null)
            {
                int i = host.indexOf('.');
                if (i != -1)
                {
                    String domain = host.substring(i);
                    if (domain.indexOf('.', 1) != -1)
                    {
                        cookies = cookieJar.get(domain);
                    }
                }
            }
            // Pages of hosts that hold cookies are not cached
            useCache = cookies == null;
        }
        // Images and stylesheets are cached even for hosts that hold cookies.
        if ((cacheType == Bookmark.TYPE_IMAGE && imageCacheEnabled) || (cacheType == Bookmark.TYPE_CSS && cssCacheEnabled))
        {
            useCache = true;
        }
        if (useCache)
        {
            // Only URLs containing "cached" are read from or written to the cache; storeCache
            // carries that choice to the write-back after download.
            if (url.indexOf("cached") != -1)
            {
                storeCache = true;
                InputStream cached;
                // The else branch can only be a stylesheet, since useCache is set only for the
                // three enabled cases.
                if (cacheType == 0 && cacheEnabled)
                {
                    cached = CacheStore.openCachedStream(url, 3,
                            CacheStore.htmlIndexName, CacheStore.htmlStoreName);
                }
                else if (cacheType == Bookmark.TYPE_IMAGE && imageCacheEnabled)
                {
                    cached = CacheStore.openCachedStream(url, 4,
                            CacheStore.imageIndexName, CacheStore.imageStoreName);
                }
                else
                {
                    cached = CacheStore.openCachedStream(url, 5,
                            CacheStore.cssIndexName, CacheStore.cssStoreName);
                }
                if (cached != null)
                {
                    try
                    {
                        // The cached stream is copied into memory and closed; if that fails the
                        // error is printed and the network fetch below runs instead.
                        byte[] buf = readAll(cached);
                        InputStream copy = new ByteArrayInputStream(buf);
                        cached.close();
                        return copy;
                    }
                    catch (IOException error)
                    {
                        error.printStackTrace();
                    }
                }
            }
        }
        // Local files skip HTTP but still come after the cache lookup.
        if (url.startsWith("file://"))
        {
            return openLocalFile(bookmark);
        }
        HttpConnection con = null;
        OutputStream out = null;
        try
        {
            con = (HttpConnection) Connector.open(url);

            // Every request property, including the client, session, screen size and build headers
            // from Wawa, must be set before any response header is read.
            con.setRequestProperty("Accept-Encoding", "gzip, deflate");
            con.setRequestProperty(Wawa.headerNames.client, Wawa.clientId);
            con.setRequestProperty(Wawa.headerNames.session, SidStore.storedSid);
            int w = Display.getInstance().getWidth();
            int h = Display.getInstance().getHeight();
            String sw = String.valueOf(w);
            String sh = String.valueOf(h);
            con.setRequestProperty(Wawa.headerNames.screenWidth, sw);
            con.setRequestProperty(Wawa.headerNames.screenHeight, sh);
            con.setRequestProperty(Wawa.headerNames.version, "11");
            con.setRequestProperty(Wawa.headerNames.platform, "J2ME");
            // The platform flag header, with the value "1", is sent only when its configured name
            // is the literal "J2ME".
            if ("J2ME".equals(Wawa.headerNames.platformFlag))
            {
                con.setRequestProperty(Wawa.headerNames.platformFlag, "1");
            }
            con.setRequestProperty(Wawa.headerNames.device, Wawa.deviceName);
            con.setRequestProperty(Wawa.headerNames.build, Wawa.buildId);
            con.setRequestProperty(Wawa.headerNames.marker, Wawa.headerNames.marker);
            con.setRequestProperty(Wawa.headerNames.tag, Wawa.headerNames.tag);
            String contentType = null;
            if (bookmark.isPost())
            {
                contentType = "application/x-www-form-urlencoded";
            }
            // Any encoding other than ISO-8859-1 replaces the form content type, so such a request
            // sends the encoding string itself as Content-Type.
            if (!bookmark.getEncoding().equals("ISO-8859-1"))
            {
                contentType = bookmark.getEncoding();
            }
            // Sends cookies of the exact host first, then those of its parent domain after them,
            // using the same second-dot rule as the cache check.
            String cookieStr = setCookies(host, con, "");
            int dot = host.indexOf('.');
            if (dot != -1)
            {
                String host2 = host.substring(dot);
                if (host2.indexOf('.', 1) != -1)
                {
                    setCookies(host2, con, cookieStr);
                }
            }
            if (contentType != null)
            {
                con.setRequestProperty("Content-Type", contentType);
            }
            if (bookmark.isPost())
            {
                con.setRequestMethod("POST");
                if (postData != null)
                {
                    // The body is encoded with the platform default charset, and Content-Length
                    // counts those bytes, not characters.
                    byte[] postBytes = postData.getBytes();
                    con.setRequestProperty("Content-Length", postBytes.length + "");
                    out = con.openOutputStream();
                    out.write(postBytes);
                    out.close();
                    out = null;
                }
            }
            // Reading a response header ends the connection's setup state and sends the request,
            // so no request property can be added after this point.
            String contentTypeStr = con.getHeaderField("content-type");
            if (contentTypeStr != null)
            {
                contentTypeStr = contentTypeStr.toLowerCase();
                // Only pages are sniffed: text/, XHTML and WAP types stay pages; an image is
                // wrapped in a one-tag page whose img points back at the URL, so it loads as its
                // own request; anything else becomes an error page.
                if (bookmark.getType() == 0 && contentTypeStr != null)
                {
                    if (contentTypeStr.startsWith("text/") || contentTypeStr.startsWith("application/xhtml") || contentTypeStr.startsWith("application/vnd.wap"))
                    {
                        bookmark.setType(0);
                    }
                    else if (contentTypeStr.startsWith("image/"))
                    {
                        bookmark.setType(Bookmark.TYPE_IMAGE);
                        con.close();
                        return htmlPage("<img src=\"" + url + "\">", null);
                    }
                    else
                    {
                        con.close();
                        return htmlPage("Content type " + contentTypeStr + " is not supported.", "Error");
                    }
                }
                if (bookmark.getType() == 0 || bookmark.getType() == Bookmark.TYPE_CSS)
                {
                    // The charset runs to the end of the lowercased header, e.g. "text/html;
                    // charset=utf-8" gives "utf-8".
                    int j = contentTypeStr.indexOf("charset=");
                    if (j != -1)
                    {
                        bookmark.setCharset(contentTypeStr.substring(j + 8).trim());
                    }
                }
            }
            // Walks header keys by index until none is left, and checks both spellings because the
            // comparison is case-sensitive. Cookies are stored before a redirect is followed, so
            // the next request can send them.
            for (int i = 0; con.getHeaderFieldKey(i) != null; i++)
            {
                if (con.getHeaderFieldKey(i).startsWith("set-cookie") || con.getHeaderFieldKey(i).startsWith("Set-Cookie"))
                {
                    storeCookie(con.getHeaderField(i), url);
                }
            }
            int responseCode = con.getResponseCode();
            // A 3xx with a Location restarts open on the rewritten bookmark; a 3xx without one
            // falls through and its own body is returned.
            if ((responseCode / 100) == 3)
            {
                String location = con.getHeaderField("Location");
                if (location != null)
                {
                    con.close();
                    bookmark.setUrl(location);
                    return open(bookmark);
                }
            }
            else if (responseCode == 404)
            {
                // A 404 only shows a dialog; its body is still read and returned.
                Dialogs.confirm("L\u1ED7i", "Kh\u00F4ng t\u00ECm th\u1EA5y n\u1ED9i dung!", "OK", null);
            }
            in = con.openInputStream();
            try
            {
                Wawa.bytesUsed += con.getLength();
                // A gzip body is inflated whole in memory, and the inflated bytes are what get
                // cached; images are not stored on this path.
                if ("gzip".equals(con.getEncoding()))
                {
                    byte[] data = readAll(in);
                    byte[] data2 = Gzip.inflate(data);
                    if (storeCache)
                    {
                        if (cacheType == 0 && cacheEnabled)
                        {
                            CacheStore.storeCachedRecord(3, CacheStore.htmlStoreName, CacheStore.htmlIndexName, url, data2, false);
                        }
                        else if (cacheType == Bookmark.TYPE_CSS && cssCacheEnabled)
                        {
                            CacheStore.storeCachedRecord(5, CacheStore.cssStoreName, CacheStore.cssIndexName, url, data2, false);
                        }
                    }
                    return new ByteArrayInputStream(data2);
                }
                else
                {
                    byte[] data = readAll(in);

                    // Uncompressed bodies may be stored for all three types.
                    if (storeCache)
                    {
                        if (cacheType == 0 && cacheEnabled)
                        {
                            CacheStore.storeCachedRecord(3, CacheStore.htmlStoreName, CacheStore.htmlIndexName, url, data, false);
                        }
                        else if (cacheType == Bookmark.TYPE_CSS && cssCacheEnabled)
                        {
                            CacheStore.storeCachedRecord(5, CacheStore.cssStoreName, CacheStore.cssIndexName, url, data, false);
                        }
                        else if (cacheType == Bookmark.TYPE_IMAGE && imageCacheEnabled)
                        {
                            CacheStore.storeCachedRecord(4, CacheStore.imageStoreName, CacheStore.imageIndexName, url, data, false);
                        }
                    }

                    return new ByteArrayInputStream(data);
                }
            }
            finally
            {
                // Runs before each return above, so the connection and stream are closed once the
                // bytes are in memory.
                con.close();
                con = null;
                in.close();
                in = null;
            }
        }
        catch (SecurityException se)
        {
            // Reached when network access is refused; the blocked count rises only if a connection
            // was obtained first.
            try
            {
                if (con != null)
                {
                    con.close();
                    blockedCount++;
                }
            }
            catch (IOException error)
            {
                error.printStackTrace();
            }
            boolean yes = Dialogs.confirm("Th\u00F4ng b\u00E1o", "Truy c\u1EADp m\u1EA1ng \u0111\u00E3 b\u1ECB ch\u1EB7n b\u1EDFi ng\u01B0\u1EDDi d\u00F9ng. Ch\u01B0\u01A1ng tr\u00ECnh kh\u00F4ng th\u1EC3 k\u1EBFt n\u1ED1i v\u1EDBi m\u00E1y ch\u1EE7!",
                                    "Tho\u00E1t", "Th\u1EED l\u1EA1i");

            // A true answer shuts the app down and destroys the MIDlet; otherwise the browser
            // returns to the home URL. Either way open returns null, which callers must handle.
            if (yes)
            {
                Wawa.shutdown();
                BrowserScreen.wawaApp.notifyDestroyed();
            }
            else
            {
                BrowserScreen.browserView.loadUrl(BrowserScreen.homeUrl);
            }
            return null;
        }
        catch (IOException ioe)
        {
            // Covers network failures, including those readAll rethrows unchecked; whatever was
            // opened is closed and the same shut-down-or-home choice is offered.
            ioe.printStackTrace();
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
                if (con != null)
                {
                    con.close();
                }
            }
            catch (IOException error)
            {
                error.printStackTrace();
            }
            boolean yes = Dialogs.confirm("X\u00E1c nh\u1EADn", "L\u1ED7i m\u1EA1ng. Kh\u00F4ng th\u1EC3 k\u1EBFt n\u1ED1i v\u1EDBi m\u00E1y ch\u1EE7. Xin m\u1EDDi t\u1EA3i l\u1EA1i!",
                                    "Tho\u00E1t", "T\u1EA3i l\u1EA1i");
            if (yes)
            {
                Wawa.shutdown();
                BrowserScreen.wawaApp.notifyDestroyed();
            }
            else
            {
                BrowserScreen.browserView.loadUrl(BrowserScreen.homeUrl);
            }
            return null;
        }
        catch (IllegalArgumentException iae)
        {
            // Connector.open throws this for a malformed URL.
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
                if (con != null)
                {
                    con.close();
                }
            }
            catch (IOException error)
            {
                error.printStackTrace();
            }
            boolean yes = Dialogs.confirm("Th\u00F4ng b\u00E1o", "\u0110\u1ECBa ch\u1EC9 b\u1EA1n truy c\u1EADp l\u00E0 kh\u00F4ng h\u1EE3p l\u1EC7. Xin h\u00E3y th\u1EED l\u1EA1i!",
                                    "Tho\u00E1t", "Th\u1EED l\u1EA1i");

            if (yes)
            {
                Wawa.shutdown();
                BrowserScreen.wawaApp.notifyDestroyed();
            }
            else
            {
                BrowserScreen.browserView.loadUrl(BrowserScreen.homeUrl);
            }

            return null;
        }
    }

    /**
     * Joins the domain's cookies as name=value pairs separated by ";" in Hashtable enumeration
     * order, after the pairs already sent. The string goes into two headers and is returned.
     * Nothing is sent when neither holds a cookie.
     */
    private static String setCookies(String host, HttpConnection con, String cookieStr) throws IOException
    {
        Hashtable cookies = (Hashtable) cookieJar.get(host);
        if (cookies != null)
        {
            Enumeration keys = cookies.keys();

            while (keys.hasMoreElements())
            {
                String key = (String) keys.nextElement();
                String value = (String) cookies.get(key);
                String cookie = key + "=" + value;

                if (cookieStr.length() != 0)
                {
                    cookieStr += ";";
                }
                cookieStr += cookie;
            }
        }
        if (cookieStr.length() != 0)
        {
            con.setRequestProperty("COOKIE", cookieStr);
            con.setRequestProperty("COOKIEWAWA", cookieStr);
        }
        return cookieStr;
    }

    /**
     * Unlike setCookies, reads only the exact host, sets only COOKIE with "; " and the caller's
     * value appended, and returns the pairs without that value: with sid=abc stored and value
     * "x=1" the header is "sid=abc; x=1" and "sid=abc" is returned. With no stored cookie for the
     * host no header is set, even for a non-empty value.
     */
    public static String applyCookies(String host, HttpConnection connection, String value) throws IOException
    {
        Hashtable cookies = (Hashtable) cookieJar.get(host);
        String cookieStr = "";
        if (cookies != null)
        {
            Enumeration keys = cookies.keys();

            while (keys.hasMoreElements())
            {
                String key = (String) keys.nextElement();
                String cookievalue = (String) cookies.get(key);
                String cookie = key + "=" + cookievalue;

                if (cookieStr.length() != 0)
                {
                    cookieStr += ";";
                }
                cookieStr += cookie;
            }
        }
        if (cookieStr.length() != 0)
        {
            connection.setRequestProperty("COOKIE", cookieStr + "; " + value);
        }
        return cookieStr;
    }

    /**
     * Wraps a body fragment in a minimal HTML document, adding a head and title only when title is
     * non-null, encoded with the default charset.
     */
    private static InputStream htmlPage(String body, String title)
    {
        String titleText = "";
        if (title != null)
        {
            titleText = "<head><title>" + title + "</title></head>";
        }
        String html = "<html>" + titleText + "<body>" + body + "</body></html>";
        return new ByteArrayInputStream(html.getBytes());
    }

    public static void storeCookie(String cookie, String url)
    {
        String host = getHost(url);
        String domain = null;
        int index = cookie.indexOf("domain=");

        if (index != -1)
        {
			domain = cookie.substring(index + 7);
			int index2 = domain.indexOf(';');
			if (index2 != -1)
			{
				domain = domain.substring(0, index2);
			}
			// The host must be the domain itself or lie inside it, after a dot
			if (!host.equals(domain) && !host.endsWith(domain.startsWith(".") ? domain : "." + domain))
			{
				domain = null;
			}
        }
        if (domain == null)
        {
            domain = host;
        }
        boolean expires = false;
        int index2 = cookie.indexOf("expires=");
        // Only the presence of an expires attribute matters; such cookies also go to
        // CacheStore.putCookie, while others stay only in cookieJar.
        if (index2 != -1)
        {
			String date = cookie.substring(index2 + 8);
			int index3 = date.indexOf(';');
			if (index3 != -1)
			{
				date = date.substring(0, index3);
			}
			expires = true;
        }
        // Everything after the first ';' is attributes, and the first '=' splits name from value:
        // "sid=a=b; path=/" gives name "sid" and value "a=b", and a bare "flag" gives an empty
        // value.
        int index3 = cookie.indexOf(';');
        if (index3 != -1)
        {
            cookie = cookie.substring(0, index3);
        }
        index3 = cookie.indexOf('=');

        String name = cookie;
        String value = "";
        if (index3 != -1)
        {
			name = cookie.substring(0, index3);
			value = cookie.substring(index3 + 1);
        }
        Hashtable cookies = (Hashtable) cookieJar.get(domain);
        if (cookies == null)
        {
            cookies = new Hashtable();
            cookieJar.put(domain, cookies);
        }
        // A repeated name replaces the earlier value for that domain.
        cookies.put(name, value);

        if (expires)
        {
            CacheStore.putCookie(domain, name, value);
        }
    }

    /**
     * With form data no file is read; a summary page lists the method and the parameters, with
     * each '&' turned into ", ", so "a=1&b=2" shows as "a=1, b=2".
     */
    private InputStream openLocalFile(Bookmark bookmark)
    {
        String url = bookmark.getUrl();
        if (bookmark.getPostData() != null && !bookmark.getPostData().equals(""))
        {
            String type = "GET";
            if (bookmark.isPost())
            {
                type = "POST";
            }
            String post = bookmark.getPostData();
            String parsed = "";
            if (post != null)
            {
                for (int i = 0; i < post.length(); i++)
                {
                    char c = post.charAt(i);
                    if (c == '&')
                    {
                        parsed += ", ";
                    }
                    else
                    {
                        parsed += c;
                    }
                }
            }
            return htmlPage("<h2>Form submitted locally.</h2><b>Method:</b> " + type + "<br><br><b>Parameters:</b><br>" +
                    parsed + "<hr><a href=\"" + bookmark.getUrl() + "\">Continue to local URL</a>", "Form Results");
        }
        int si = 7;
        String file = url.substring(si);
        int j = file.indexOf('#');
        if (j != -1)
        {
            file = file.substring(0, j);
        }
        j = file.indexOf('?');
        if (j != -1)
        {
            file = file.substring(0, j);
        }
        return getClass().getResourceAsStream(file);
    }

    /**
     * Reads byte by byte into a buffer grown by 50000 each time it fills, then trims it to the
     * exact length: 120000 bytes grow it to 150000 and return a 120000-byte array, and an empty
     * stream returns a zero-length array. The stream is left open for the caller to close.
     */
    public static byte[] readAll(InputStream in)
    {
        int incSize = 50000;
        byte[] buf = new byte[incSize];
        int i = 0;
        try
        {
            int nb = in.read();
            while (nb != -1)
            {
                if (i >= buf.length)
                {
                    byte[] newbuf = new byte[buf.length + incSize];
                    for (int j = 0; j < buf.length; j++)
                    {
                        newbuf[j] = buf[j];
                    }
                    buf = newbuf;
                }
                buf[i] = (byte) nb;
                i++;
                nb = in.read();
            }
            byte[] newbuf = new byte[i];
            for (int j = 0; j < newbuf.length; j++)
            {
                newbuf[j] = buf[j];
            }
            buf = newbuf;
            return buf;
        }
        catch (IOException error)
        {
            // The IOException leaves as is, though undeclared, so the IOException handler in open
            // still catches it.
            throw HttpLoader.<RuntimeException>sneakyThrow(error);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Erasure makes the cast unchecked, so the original exception is thrown unchanged; the
        // return type only lets callers write throw at the call site.
        throw (T) thrown;
    }
}
