package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Stand-in for the UI toolkit: modal dialogs as device Alerts. The caller waits until the user
 * answers (or a timed dialog closes); one dialog is shown at a time.
 */
public final class Dialogs implements CommandListener {
	static boolean open;
	private Command answer;

	/**
	 * True when the user chose ok; cancel may be null for a notice with one button.
	 */
	public static boolean confirm(String title, String text, String ok, String cancel) {
		return ask(title, text, ok, cancel, Alert.FOREVER);
	}

	public static void show(String title, String text, String ok, String cancel) {
		ask(title, text, ok, cancel, Alert.FOREVER);
	}

	public static void show(String title, String text, Entity[] commands, int type, Bitmap icon, long timeout) {
		ask(title, text, "OK", null, (int) timeout);
	}

	private static synchronized boolean ask(String title, String text, String ok, String cancel, int timeout) {
		Display screen = Display.getInstance();
		Dialogs dialog = new Dialogs();
		Alert alert = new Alert(title, text, null, AlertType.INFO);
		alert.setTimeout(timeout);
		Command yes = new Command(ok, Command.OK, 1);
		alert.addCommand(yes);
		if (cancel != null) {
			alert.addCommand(new Command(cancel, Command.CANCEL, 1));
		}
		alert.setCommandListener(dialog);
		Displayable before = screen.device.getCurrent();
		open = true;
		screen.device.setCurrent(alert);
		synchronized (dialog) {
			try {
				if (timeout != Alert.FOREVER) {
					dialog.wait(timeout);
				}
				while (dialog.answer == null && timeout == Alert.FOREVER) {
					dialog.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		open = false;
		screen.device.setCurrent(screen.current != null ? screen : before);
		return dialog.answer == yes;
	}

	public synchronized void commandAction(Command c, Displayable d) {
		answer = c;
		notifyAll();
	}
}
