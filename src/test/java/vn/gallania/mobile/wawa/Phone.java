package vn.gallania.mobile.wawa;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import portal.PortalServer;
import vn.gallania.mobile.wawa.apps.CuoiBeBung.CuoiBeBung;

/**
 * Runs the app in MicroEmulator's headless device inside the test JVM, against the portal
 * replacement, and presses its keys as a user does.
 */
public final class Phone {
	public static File log;

	/** Starts the portal and the MIDlet, and answers the first-run notice. */
	public static void start(boolean accept) throws Exception {
		new File(System.getProperty("user.home"), ".microemulator/filesystem/memorycard").mkdirs();
		log = new File("target/portal-" + System.nanoTime() + ".log");
		PortalServer.start(8765, new File("stubs/site"), log);
		Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", "target/classes/wawa.jad", CuoiBeBung.class.getName() });
		answer(accept);
	}

	public static Displayable current() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	/** The labels of the soft key commands now shown, as "left|right" or a single label. */
	public static String softKeys() {
		StringBuffer labels = new StringBuffer();
		for (Object ui : MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrentUI().getCommandsUI()) {
			labels.append(labels.length() == 0 ? "" : "|").append(((org.microemu.device.ui.CommandUI) ui).getCommand().getLabel());
		}
		return labels.toString();
	}

	public static String title() {
		return unnamed.Display.getInstance().getTitle();
	}

	public static void waitUntil(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
		boolean seen = done.call();
		for (int i = 0; i < 200 && !seen; i++) {
			Thread.sleep(100);
			seen = done.call();
		}
		if (!seen) {
			for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				System.err.println("THREAD " + thread.getKey().getName() + " " + java.util.Arrays.toString(thread.getValue()));
			}
		}
		assertTrue("timed out waiting for " + what + " on " + current() + " " + title() + " " + softKeys() + " active "
				+ unnamed.BrowserScreen.browserView.getActive(), seen);
	}

	/** Waits for a dialog and answers it with its right (ok) or left soft key; returns its text. */
	public static String answer(boolean ok) throws Exception {
		waitUntil("a dialog", () -> current() instanceof Alert);
		Alert alert = (Alert) current();
		Thread.sleep(500);
		press(ok ? "SOFT2" : "SOFT1");
		waitUntil("the dialog to close", () -> current() != alert);
		Thread.sleep(300);
		String text = alert.getString();
		return text;
	}

	/** Waits for a page to be shown with this title, and still shown a moment later. */
	public static void page(String pageTitle) throws Exception {
		java.util.concurrent.Callable<Boolean> shown = () -> pageTitle.equals(title())
				&& current() == unnamed.Display.getInstance() && unnamed.BrowserScreen.browserView.getActive();
		do {
			waitUntil("page " + pageTitle, shown);
			Thread.sleep(300);
		} while (!shown.call());
	}

	public static void press(String name) throws Exception {
		Vector buttons = new Vector(DeviceFactory.getDevice().getButtons());
		buttons.addAll(DeviceFactory.getDevice().getSoftButtons());
		for (Object o : buttons) {
			if (o instanceof J2SEButton && ((J2SEButton) o).getName().equals(name)) {
				J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
				input.buttonPressed((J2SEButton) o, '\0');
				Thread.sleep(80);
				input.buttonReleased((J2SEButton) o, '\0');
				Thread.sleep(300);
				return;
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Opens the Menu soft key and chooses the command with this label. */
	public static void choose(String label) throws Exception {
		press("SOFT2");
		waitUntil("the menu " + softKeys() + " " + current(), () -> current() instanceof List);
		List menu = (List) current();
		int i = 0;
		while (!menu.getString(i).equals(label)) {
			i++;
		}
		while (menu.getSelectedIndex() != i) {
			press(menu.getSelectedIndex() < i ? "DOWN" : "UP");
		}
		press("SELECT");
	}

	public static String log() throws Exception {
		return new String(Files.readAllBytes(log.toPath()), "UTF-8");
	}

	public static void waitLog(String text) throws Exception {
		waitUntil(text + " in the portal's log", () -> log().contains(text));
	}
}
