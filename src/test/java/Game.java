import static org.junit.Assert.fail;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per JVM in MicroEmulator's headless runner, as HOST.md says, and drives
 * its canvas the way the emulator does.
 */
public class Game {
    static FightCanvas canvas;

    static FightCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] { "--usesystemclassloader", "Midlet" });
            long end = System.currentTimeMillis() + 60000;
            while (SplashCanvas.midlet == null
                    || !(Display.getDisplay(SplashCanvas.midlet).getCurrent() instanceof FightCanvas)) {
                if (System.currentTimeMillis() > end) {
                    fail("the splash never handed over to FightCanvas");
                }
                Thread.sleep(100);
            }
            canvas = (FightCanvas) Display.getDisplay(SplashCanvas.midlet).getCurrent();
        }
        return canvas;
    }

    static void waitForState(int state) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (canvas.gameState != state) {
            if (System.currentTimeMillis() > end) {
                fail("state " + canvas.gameState + " never became " + state);
            }
            Thread.sleep(20);
        }
    }

    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }
}
