import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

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

    static void waitForState(final int state) throws Exception {
        waitUntil("state " + state, new Callable<Boolean>() {
            public Boolean call() {
                return canvas.gameState == state;
            }
        });
    }

    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail(what + " never came; the state is " + canvas.gameState);
            }
            Thread.sleep(20);
        }
    }

    /** Opens a play mode (0 to 2) from the main menu, past the weapon-history scroll. */
    static void toSelect(int mode) throws Exception {
        toMainMenu();
        press(53);
        for (int i = 0; i < mode; i++) {
            press(56);
        }
        press(53);
        if (mode == 1) {
            waitForState(16);
            press(48);
        }
        waitForState(10);
    }

    /** Keys on the select screen, each once the screen has painted the last: paint takes the pick. */
    static void pick(int... keyCodes) throws Exception {
        for (int keyCode : keyCodes) {
            Thread.sleep(300);
            press(keyCode);
        }
    }

    /** Waits for the fight to load and for its opening banner to end. */
    static FightCanvas waitForFight() throws Exception {
        waitForState(15);
        waitUntil("the fight", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return (Integer) field("roundBannerTimer") == 0 && !(Boolean) field("timerFrozen");
            }
        });
        return canvas;
    }

    static void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            canvas.keyPressed(keyCode);
            canvas.keyReleased(keyCode);
        }
    }

    /** A private field of the canvas, for state that it doesn't make public. */
    static Object field(String name) throws Exception {
        return declared(name).get(canvas);
    }

    static void setField(String name, Object value) throws Exception {
        declared(name).set(canvas, value);
    }

    private static Field declared(String name) throws Exception {
        Field f = FightCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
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
