/*
 * MIDlet entry point: the constructor records the first instance, shows a new GameCanvas and
 * starts its thread, and quit() later uses that static instance to end the application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SK_MIDlet extends MIDlet {
	public static SK_MIDlet instance;
	private static GameCanvas mainCanvas;

	public SK_MIDlet() {
		if (instance == null)
			instance = this;
		mainCanvas = new GameCanvas();
		Display.getDisplay(instance).setCurrent(mainCanvas);
		mainCanvas.startThread();
	}

	protected void pauseApp() {
    }

	protected void destroyApp(boolean unconditional) {
	}

	protected void startApp() {
	}

	public static void quit() {
		instance.destroyApp(false);
		instance.notifyDestroyed();
		instance = null;
	}
}
