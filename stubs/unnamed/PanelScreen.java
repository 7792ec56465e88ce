/*
 * The stub keeps one counter, raised by each load and each stop, so that a load that has been
 * overtaken drops its remaining events. Each parse builds the page's items, forms and menu lists
 * afresh and only puts them in place once the whole page has been read. Paint then draws those
 * items top to bottom, offset by the scroll position, which the up and down keys move three lines
 * at a time.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import vn.gallania.mobile.wawa.FileDownloader;
import vn.gallania.mobile.wawa.SidStore;
import vn.gallania.mobile.wawa.SmsSender;
import vn.gallania.mobile.wawa.StreamPlayer;

/**
 * Stand-in for the HTML view. It loads a page through its handler on a thread of its own, reports
 * the load events, shows the page's text, links, images and form fields, and makes each link and
 * form a menu command. Of the rest of HTML it reads only the markup the screen reacts to: the
 * refresh, alert, exit-url and sid metas, bgsound, and a stylesheet's background colour.
 */
public class PanelScreen extends BrowserBase {
	public boolean delegateKeys;
	public Element pane;
	private final HttpLoader handler;
	private final BrowserScreen screen;
	private LoadListener listener;
	private final FormHandler formHandler = new FormHandler();
	private boolean active;
	private boolean cursorMode;
	private boolean imagesEnabled = true;
	private boolean cssDisabled;
	private String title = "";
	private Vector items = new Vector();
	private Hashtable forms = new Hashtable();
	private int generation;
	private final int ownColor = style.getColor();

	public PanelScreen(Component handler, StreamPlayer music, FileDownloader downloads, BrowserScreen screen) {
		this.handler = (HttpLoader) handler;
		this.screen = screen;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean getActive() {
		return active;
	}

	public void setCursorMode(boolean on) {
		cursorMode = on;
	}

	public boolean hasCursor() {
		return cursorMode;
	}

	public void resetCursor() {
		scrollY = 0;
	}

	/**
	 * No cursor is drawn: links are chosen from the menu.
	 */
	public void setSoftKeys(Bitmap cursor, Bitmap cursorLink) {
	}

	public void setLoadListener(LoadListener listener) {
		this.listener = listener;
	}

	public void setDefaultFont(String name, Theme font) {
		style.setFont(font);
	}

	public String getPageTitle() {
		return title;
	}

	public void setImagesEnabled(boolean enabled) {
		imagesEnabled = enabled;
	}

	public void setCssDisabled(boolean disabled) {
		cssDisabled = disabled;
	}

	public FormHandler getFormHandler() {
		return formHandler;
	}

	public void playbackStopped(String tag) {
		loadUrl(tag);
	}

	/**
	 * Downloads, text messages and streams are handed on before anything else; a URL with no host
	 * is not followed. Choosing a link clears the screen's commands, so when nothing is loaded the
	 * page is reported shown again.
	 */
	public void loadUrl(String url) {
		if (url.startsWith("down://")) {
			MediaLauncher.open(this, url, true, true, null);
		} else if (url.startsWith("sms:")) {
			int q = url.indexOf("?body=");
			new SmsSender().send(q == -1 ? "" : url.substring(q + 6), url.substring(4, q == -1 ? url.length() : q));
		} else if (url.startsWith("http://stream")) {
			MediaLauncher.open(this, url, false, true, BrowserScreen.lastUrl);
		} else if (forms.get(url) != null) {
			if (submit((Object[]) forms.get(url))) {
				return;
			}
		} else if (listener.validateUrl(url) != 2) {
			load(new Bookmark(url));
			return;
		}
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				listener.onLoadEvent(PanelScreen.this, 0, BrowserScreen.lastUrl);
				listener.setTitle(title);
				listener.onLoadEvent(PanelScreen.this, 3, BrowserScreen.lastUrl);
				listener.onLoadEvent(PanelScreen.this, 4, BrowserScreen.lastUrl);
			}
		});
	}

	void stop() {
		synchronized (this) {
			generation++;
		}
		listener.onLoadEvent(this, -1, BrowserScreen.lastUrl);
	}

	/**
	 * Each field's value is the stored one or the page's, checked by the screen; a refused field
	 * stops the submission and false is returned.
	 */
	private boolean submit(Object[] form) {
		Vector fields = (Vector) form[2];
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < fields.size(); i++) {
			Spacer field = (Spacer) fields.elementAt(i);
			String value = listener.getFormValue((String) form[0], field.name);
			if (value == null) {
				value = field.value;
			}
			value = listener.validateField(this, field, value, field.check(value));
			if (value == null) {
				return false;
			}
			data.append(i == 0 ? "" : "&").append(BrowserScreen.urlEncode(field.name)).append('=').append(BrowserScreen.urlEncode(value));
		}
		load(new Bookmark((String) form[0], 0, data.toString(), ((Boolean) form[1]).booleanValue()));
		return true;
	}

	/**
	 * Events 0 (start), 1 (connected), 3 (parsed) and 4 (shown), or -2 when nothing came. A newer
	 * load or a stop makes this one report nothing more. The load starts on the toolkit's thread,
	 * after the caller's own step, so that step comes before event 0.
	 */
	private void load(final Bookmark bookmark) {
		final int gen;
		synchronized (this) {
			gen = ++generation;
		}
		final String url = bookmark.getUrl();
		BrowserScreen.lastUrl = url;
		final Thread loader = new Thread() {
			public void run() {
				InputStream in = handler.open(bookmark);
				if (gen != generation) {
					return;
				}
				String html = null;
				try {
					if (in != null) {
						byte[] data = HttpLoader.readAll(in);
						try {
							html = new String(data, bookmark.charset);
						} catch (IOException e) {
							html = new String(data);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (html == null) {
					listener.onLoadEvent(PanelScreen.this, -2, url);
					return;
				}
				listener.onLoadEvent(PanelScreen.this, 1, url);
				parse(html, bookmark.getUrl());
				if (gen != generation) {
					return;
				}
				if (history.size() > 1 && url.equals(getPreviousUrl())) {
					history.removeElementAt(history.size() - 1);
				} else if (history.isEmpty() || !url.equals(history.lastElement())) {
					history.addElement(url);
				}
				listener.setTitle(title);
				listener.onLoadEvent(PanelScreen.this, 3, url);
				repaint();
				listener.onLoadEvent(PanelScreen.this, 4, url);
			}
		};
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				if (gen == generation) {
					listener.onLoadEvent(PanelScreen.this, 0, url);
					loader.start();
				}
			}
		});
	}

	private void parse(String html, String base) {
		Vector newItems = new Vector();
		Vector commands = new Vector();
		Vector urls = new Vector();
		Hashtable newForms = new Hashtable();
		StringBuffer text = new StringBuffer();
		String link = null;
		Object[] form = null;
		String submitLabel = null;
		int alerts = 0;
		title = "";
		style.setColor(ownColor);
		int i = 0;
		while (i < html.length()) {
			int lt = html.indexOf('<', i);
			text.append(html.substring(i, lt == -1 ? html.length() : lt));
			int gt = lt == -1 ? -1 : html.indexOf('>', lt);
			if (gt == -1) {
				break;
			}
			String tag = html.substring(lt + 1, gt).replace('\n', ' ').replace('\r', ' ').replace('\t', ' ');
			String name = tag.trim().toLowerCase();
			name = name.indexOf(' ') == -1 ? name : name.substring(0, name.indexOf(' '));
			i = gt + 1;
			if (name.equals("title") || name.equals("script") || name.equals("style")) {
				int end = html.toLowerCase().indexOf("</" + name, i);
				end = end == -1 ? html.length() : end;
				if (name.equals("title")) {
					title = decode(html.substring(i, end)).trim();
				}
				i = end;
			} else if (name.equals("a")) {
				flush(text, newItems);
				link = resolve(base, attr(tag, "href"));
			} else if (name.equals("/a") && link != null) {
				String label = decode(text.toString()).trim();
				text.setLength(0);
				newItems.addElement(new NavItem(label, link));
				commands.addElement(new Entity(label));
				urls.addElement(link);
				link = null;
			} else if (name.equals("img") && imagesEnabled) {
				flush(text, newItems);
				Bitmap image = fetchImage(resolve(base, attr(tag, "src")));
				if (image != null) {
					newItems.addElement(image);
				}
			} else if (name.equals("link") && !cssDisabled && "stylesheet".equals(attr(tag, "rel"))) {
				applyStylesheet(resolve(base, attr(tag, "href")));
			} else if (name.equals("meta")) {
				String content = attr(tag, "content");
				String kind = attr(tag, "name");
				if ("refresh".equalsIgnoreCase(attr(tag, "http-equiv"))) {
					int u = content.toLowerCase().indexOf("url=");
					int semi = content.indexOf(';');
					screen.scheduleDelayedLoad(true, Integer.parseInt(content.substring(0, semi == -1 ? content.length() : semi).trim()),
							base, u == -1 ? "" : resolve(base, content.substring(u + 4).trim()));
				} else if ("alert".equals(kind) && alerts < 3) {
					int bar = content.indexOf('|');
					screen.setDialogTitle(content.substring(0, bar), alerts);
					screen.setDialogMessage(content.substring(bar + 1), alerts);
					screen.markDialogShown(true, alerts);
					alerts++;
				} else if ("exit-url".equals(kind)) {
					screen.setPendingUrl(content);
				} else if ("sid".equals(kind) && SidStore.replaceSid(content)) {
					SidStore.sidSaved = true;
				}
			} else if (name.equals("bgsound")) {
				screen.setStartupUrl(resolve(base, attr(tag, "src")));
			} else if (name.equals("form")) {
				form = new Object[] { resolve(base, attr(tag, "action")), new Boolean("post".equalsIgnoreCase(attr(tag, "method"))), new Vector() };
				submitLabel = "Gửi";
			} else if (name.equals("input") && form != null) {
				if ("submit".equals(attr(tag, "type"))) {
					submitLabel = attr(tag, "value");
				} else {
					flush(text, newItems);
					String value = attr(tag, "value");
					Spacer field = new Spacer(attr(tag, "name"), value == null ? "" : value, attr(tag, "format"));
					((Vector) form[2]).addElement(field);
					newItems.addElement(field);
				}
			} else if (name.equals("/form") && form != null) {
				String key = "form:" + newForms.size();
				newForms.put(key, form);
				commands.addElement(new Entity(submitLabel));
				urls.addElement(key);
				form = null;
			} else if (name.equals("br") || name.equals("p") || name.equals("/p") || name.equals("div") || name.equals("/div") || name.equals("li") || name.startsWith("h")) {
				flush(text, newItems);
			}
		}
		flush(text, newItems);
		screen.setPendingDialogs(alerts);
		items = newItems;
		forms = newForms;
		menuCommands = commands;
		menuUrls = urls;
		scrollY = 0;
	}

	private static void flush(StringBuffer text, Vector items) {
		String s = decode(text.toString()).trim();
		if (s.length() > 0) {
			items.addElement(s);
		}
		text.setLength(0);
	}

	private Bitmap fetchImage(String url) {
		InputStream in = handler.open(new Bookmark(url, Bookmark.TYPE_IMAGE, null, false));
		try {
			return in == null ? null : Bitmap.createImage(in);
		} catch (IOException e) {
			return null;
		}
	}

	private void applyStylesheet(String url) {
		InputStream in = handler.open(new Bookmark(url, Bookmark.TYPE_CSS, null, false));
		String css = in == null ? "" : new String(HttpLoader.readAll(in));
		int i = css.indexOf("background-color:");
		if (i != -1) {
			String colour = css.substring(css.indexOf('#', i) + 1).trim();
			style.setColor(Integer.parseInt(colour.substring(0, 6), 16));
		}
	}

	static String attr(String tag, String name) {
		int i = tag.toLowerCase().indexOf(" " + name + "=");
		if (i == -1) {
			return null;
		}
		i += name.length() + 2;
		char quote = tag.charAt(i);
		int end;
		if (quote == '"' || quote == '\'') {
			end = tag.indexOf(quote, ++i);
		} else {
			for (end = i; end < tag.length() && tag.charAt(end) != ' ' && tag.charAt(end) != '/'; end++) {
			}
		}
		return decode(tag.substring(i, end == -1 ? tag.length() : end));
	}

	static String resolve(String base, String href) {
		int colon = href.indexOf(':');
		if (colon > 0 && href.substring(0, colon).indexOf('/') == -1 && href.substring(0, colon).indexOf('?') == -1) {
			return href;
		}
		if (base.indexOf('?') != -1) {
			base = base.substring(0, base.indexOf('?'));
		}
		if (href.startsWith("/")) {
			int slash = base.indexOf('/', base.indexOf("//") + 2);
			return (slash == -1 ? base : base.substring(0, slash)) + href;
		}
		return base.substring(0, base.lastIndexOf('/') + 1) + href;
	}

	/**
	 * Character references and the common named entities; white space becomes a space.
	 */
	static String decode(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int semi = s.indexOf(';', i);
			if (c == '&' && semi != -1 && semi - i < 8) {
				String e = s.substring(i + 1, semi);
				String r = e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : e.equals("nbsp") ? " " : null;
				if (r == null && e.startsWith("#") && e.length() > 1 && Character.isDigit(e.charAt(1))) {
					r = String.valueOf((char) Integer.parseInt(e.substring(1)));
				}
				if (r != null) {
					b.append(r);
					i = semi;
					continue;
				}
			}
			b.append(c <= ' ' ? ' ' : c);
		}
		return b.toString();
	}

	public void handleKey(int key) {
		if (key == KeyCodes.UP || key == KeyCodes.DOWN) {
			scrollY = Math.max(0, scrollY + (key == KeyCodes.UP ? -3 : 3) * font().getHeight());
			repaint();
		}
	}

	public void paint(Graphics2 g) {
		super.paint(g);
		Font f = font();
		g.g.setFont(f);
		int py = y + 2 - scrollY;
		Vector list = items;
		for (int i = 0; i < list.size(); i++) {
			Object item = list.elementAt(i);
			if (item instanceof Bitmap) {
				g.drawImage((Bitmap) item, x + 2, py);
				py += ((Bitmap) item).getHeight() + 2;
			} else if (item instanceof Spacer) {
				Spacer field = (Spacer) item;
				g.setColor(0);
				g.drawString(field.name + ": [" + field.value + "]", x + 2, py);
				if (field.style.border != null) {
					field.style.border.paint(g, x, py - 1, width, f.getHeight() + 2);
				}
				py += f.getHeight() + 2;
			} else {
				boolean isLink = item instanceof NavItem;
				g.setColor(isLink ? 0x0000CC : 0);
				py = drawText(g.g, isLink ? "» " + ((NavItem) item).label : (String) item, x + 2, py, width - 4);
			}
		}
	}

	/**
	 * Draws the text wrapped at word breaks and returns the y below it.
	 */
	private static int drawText(Graphics g, String s, int px, int py, int w) {
		Font f = g.getFont();
		String line = "";
		int start = 0;
		while (start <= s.length()) {
			int space = s.indexOf(' ', start);
			String word = s.substring(start, space == -1 ? s.length() : space);
			start = space == -1 ? s.length() + 1 : space + 1;
			if (word.length() == 0) {
				continue;
			}
			if (line.length() > 0 && f.stringWidth(line + " " + word) > w) {
				g.drawString(line, px, py, Graphics.TOP | Graphics.LEFT);
				py += f.getHeight();
				line = word;
			} else {
				line = line.length() == 0 ? word : line + " " + word;
			}
		}
		g.drawString(line, px, py, Graphics.TOP | Graphics.LEFT);
		return py + f.getHeight() + 2;
	}
}
