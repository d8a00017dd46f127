import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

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

    /** Skips the logo and the title with a key each, unless the main menu was reached before. */
    static FightCanvas toMainMenu() throws Exception {
        start();
        if (canvas.gameState < 2) {
            waitForState(1);
            press(48);
        }
        if (canvas.gameState < 4) {
            waitForState(3);
            press(48);
            waitForState(4);
        }
        return canvas;
    }

    static Midlet midlet() {
        return (Midlet) SplashCanvas.midlet;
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

    static void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            canvas.keyPressed(keyCode);
            canvas.keyReleased(keyCode);
        }
    }

    /** A private field of the canvas, for state that it doesn't make public. */
    static Object field(String name) throws Exception {
        Field f = FightCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(canvas);
    }

    static boolean playing(int sound) throws Exception {
        Player player = ((Player[]) field("players"))[sound];
        return player != null && player.getState() == Player.STARTED;
    }

    /** Waits for a sound to start: the title tune builds its player anew before it starts. */
    static boolean startsPlaying(int sound) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!playing(sound) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return playing(sound);
    }
}
