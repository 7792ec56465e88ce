package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the UI toolkit: the one device Canvas that shows the current form under its title.
 * Keys, taps, commands and callSerially run in order on one worker thread of its own, which also
 * ticks the form's animations, so a dialog may block them while it waits for the user.
 */
public final class Display extends Canvas implements CommandListener, Runnable {
	private static Display instance;
	javax.microedition.lcdui.Display device;
	NavGraph current;
	private final Vector queue = new Vector();
	private final Hashtable commands = new Hashtable();
	private Command menuCommand;
	private Vector menuEntities;
	private List menu;
	private boolean repaintAll = true;

	public static synchronized Display getInstance() {
		if (instance == null) {
			instance = new Display();
		}
		return instance;
	}

	public static void init(MIDlet midlet) {
		Display d = getInstance();
		d.device = javax.microedition.lcdui.Display.getDisplay(midlet);
		d.setCommandListener(d);
		Thread worker = new Thread(d);
		worker.setDaemon(true);
		worker.start();
	}

	/**
	 * Asks for the whole screen to be painted again; a repaint for the animations alone paints
	 * them over what is shown.
	 */
	void refresh() {
		repaintAll = true;
		repaint();
	}

	protected void showNotify() {
		repaintAll = true;
	}

	public int getDisplayWidth() {
		return getWidth();
	}

	public void callSerially(Runnable r) {
		synchronized (queue) {
			queue.addElement(r);
			queue.notify();
		}
	}

	public void run() {
		while (true) {
			Runnable r = null;
			synchronized (queue) {
				if (queue.isEmpty()) {
					try {
						queue.wait(100);
					} catch (InterruptedException e) {
						return;
					}
				}
				if (!queue.isEmpty()) {
					r = (Runnable) queue.elementAt(0);
					queue.removeElementAt(0);
				}
			}
			try {
				if (r != null) {
					r.run();
				} else if (current != null) {
					for (int i = 0; i < current.animations.size(); i++) {
						if (((FocusListener) current.animations.elementAt(i)).needsRepaint()) {
							repaint();
						}
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	void show(NavGraph form) {
		current = form;
		form.layout();
		updateCommands(form);
		if (!Dialogs.open) {
			device.setCurrent(this);
		}
		refresh();
	}

	int titleHeight() {
		return getTitle() == null ? 0 : Font.getDefaultFont().getHeight() + 2;
	}

	/**
	 * The form's back command goes on the left soft key; one other command goes on the right one,
	 * several become a menu. A hidden menu bar shows the form full screen, with no commands. They
	 * change on the device's event thread, in turn with its screen changes, so that a soft key is
	 * never left holding a command that is gone.
	 */
	void updateCommands(NavGraph form) {
		device.callSerially(() -> setCommands(form));
	}

	private synchronized void setCommands(NavGraph form) {
		if (form != current) {
			return;
		}
		for (java.util.Enumeration e = commands.keys(); e.hasMoreElements();) {
			removeCommand((Command) e.nextElement());
		}
		commands.clear();
		if (menuCommand != null) {
			removeCommand(menuCommand);
			menuCommand = null;
		}
		setFullScreenMode(form.menuBar.hidden);
		if (form.menuBar.hidden) {
			return;
		}
		Vector others = new Vector();
		// The screen's threads change its commands while this reads them on the event thread.
		synchronized (form.commands) {
			for (int i = 0; i < form.commands.size(); i++) {
				Entity e = (Entity) form.commands.elementAt(i);
				if (e == form.menuBar.back) {
					addCommand(new Command(e.name, Command.BACK, 1), e);
				} else {
					others.addElement(e);
				}
			}
		}
		if (others.size() == 1) {
			addCommand(new Command(((Entity) others.elementAt(0)).name, Command.SCREEN, 1), (Entity) others.elementAt(0));
		} else if (others.size() > 1) {
			menuEntities = others;
			menuCommand = new Command("Menu", Command.SCREEN, 1);
			addCommand(menuCommand);
		}
	}

	private void addCommand(Command c, Entity e) {
		commands.put(c, e);
		addCommand(c);
	}

	public void commandAction(Command c, Displayable d) {
		Entity e;
		synchronized (this) {
			if (c == menuCommand) {
				menu = current.menuBar.renderer.render(menuEntities);
				menu.addCommand(new Command("Hủy", Command.BACK, 1));
				menu.setCommandListener(this);
				device.setCurrent(menu);
				return;
			}
			if (d == menu) {
				device.setCurrent(this);
				if (c != List.SELECT_COMMAND) {
					return;
				}
				e = (Entity) menuEntities.elementAt(menu.getSelectedIndex());
			} else {
				e = (Entity) commands.get(c);
			}
		}
		final Entity command = e;
		final NavGraph form = current;
		if (command != null) {
			callSerially(() -> form.fire(command));
		}
	}

	protected void keyPressed(final int key) {
		callSerially(() -> {
			if (current != null) {
				current.handleKey(key);
			}
		});
	}

	protected void pointerPressed(final int px, final int py) {
		callSerially(() -> {
			if (current != null) {
				current.elementAt(px, py - titleHeight()).tapped();
			}
		});
	}

	protected void sizeChanged(final int w, final int h) {
		repaintAll = true;
		final NavGraph form = current;
		if (form != null && form.width != 0 && (form.width != w || form.height != h - titleHeight())) {
			callSerially(() -> form.onSizeChanged(w, h));
		}
	}

	protected void paint(Graphics g) {
		int top = titleHeight();
		NavGraph form = current;
		if (!repaintAll && form != null) {
			g.translate(0, top);
			for (int i = 0; i < form.animations.size(); i++) {
				((FocusListener) form.animations.elementAt(i)).paint(new Graphics2(g));
			}
			g.translate(0, -top);
			return;
		}
		repaintAll = false;
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (top > 0) {
			g.setColor(0x3B5998);
			g.fillRect(0, 0, getWidth(), top);
			g.setColor(0xFFFFFF);
			g.setFont(Font.getDefaultFont());
			g.drawString(getTitle(), 2, 1, Graphics.TOP | Graphics.LEFT);
		}
		if (form != null) {
			g.translate(0, top);
			g.clipRect(0, 0, getWidth(), getHeight() - top);
			form.paint(new Graphics2(g));
			g.translate(0, -top);
		}
	}
}
