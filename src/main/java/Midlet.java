import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {

    private FightCanvas screen;
	public static int launchCount = 0;
    public  static int checkToken18 = 40593;
    public static int checkToken19 = 43004;

    public Midlet() {
	}

	/**
	 * Called when the application starts.
	 */
	public void startApp() {
		if (launchCount == 0) {
			new SplashCanvas(this).start();
			launchCount++;
		} else {
			showScreen();
		}
	}

	/**
	 * Pauses the application.
	 *
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {
        if (checkToken18 != SplashCanvas.checksums[18]) return;
		if (screen != null) {
			screen.pauseGame();
		}
		notifyPaused();
	}

	/**
	 * Destroys the application.
	 *
	 * @param unconditional
	 *            True indicates the app should commit suicide.
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) {
        if (checkToken18 != SplashCanvas.checksums[18]) return;
        if (screen != null) {
			screen.quit(false);
		}
	}

	/**
	 * Dereferences the screen so it can be garbage collected and so a new
	 * screen will be made later.
	 */
	public void releaseScreen() {
        if (checkToken18 != SplashCanvas.checksums[18]) return;
        screen = null;
	}

	/**
	 * Depending if the Screen is non-null, either creates and starts a new
	 * screen or restores the old screen by setting the Display.
	 */
	public void showScreen() {
        if (checkToken19 != SplashCanvas.checksums[19]) return;
        if (screen == null) {
			screen = new FightCanvas(this);
			screen.start();
		} else {
			// Set again, the current screen would get its showNotify and then a hideNotify.
			if (Display.getDisplay(this).getCurrent() != screen)
				Display.getDisplay(this).setCurrent(screen);
			if (screen.gameState != 14
					&& screen.gameState != 15
					&& screen.gameState > 3)
				screen.playSound((byte) 0);
		}
	}

	public void handlePause() {
        if (checkToken18 != SplashCanvas.checksums[18]) return;
        releaseScreen();
    }

	public void handleResume() {
        if (checkToken19 != SplashCanvas.checksums[19]) return;
        showScreen();
    }
}
