/*
 * Drives the shared MIDlet to the main menu, checks that the host's destroyApp stops the title
 * tune, then picks exit and expects the emulator to show another MIDlet.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test(timeout = 120000)
    public void hostDestroyStopsTheSoundAndExitEndsTheMidletOnce() throws Exception {
        Game.toMainMenu();
        assertTrue(Game.startsPlaying(0));
        Game.midlet().destroyApp(true); // as the host does
        assertFalse(Game.playing(0));
        Game.press(50, 53); // up from start wraps to exit
        assertNotSame("the host's launcher took over", Game.midlet(), MIDletBridge.getCurrentMIDlet());
    }
}
