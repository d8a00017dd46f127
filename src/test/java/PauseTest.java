/*
 * Checks that pausing the MIDlet or hiding the canvas silences the title tune, that startApp
 * brings back the same canvas in the help state, and that playSound does nothing while hidden but
 * plays again after showNotify.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class PauseTest {

    @Test
    public void hostPauseStopsTheTuneAndResumeShowsTheGameWhereItWas() throws Exception {
        FightCanvas game = Game.toMainMenu();
        Game.press(56, 53); // help
        assertTrue(Game.startsPlaying(0));
        Game.midlet().pauseApp();
        assertFalse(Game.playing(0));
        Game.midlet().startApp();
        assertSame(game, Display.getDisplay(Game.midlet()).getCurrent());
        assertEquals(5, game.gameState);
        assertTrue(Game.startsPlaying(0));
        // Half a second lets the resumed game clear its hidden flag before the checks.
        Thread.sleep(500);
        assertFalse("the game runs again", (Boolean) Game.field("hidden"));
        assertTrue(Game.playing(0));

        game.hideNotify();
        assertFalse(Game.playing(0));
        game.playSound((byte) 0);
        assertFalse("nothing plays while hidden", Game.playing(0));
        game.showNotify();
        game.playSound((byte) 0);
        assertTrue(Game.playing(0));
    }
}
