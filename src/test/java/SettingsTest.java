/*
 * Checks the option defaults and that changed settings are saved when leaving the settings screen.
 * Runs in name order: a_ needs the first start with no saved record, and it ends with sound back
 * on so b_ starts from there.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

    @Test
    public void a_titleTunePlaysWithSoundOnAndNothingPlaysWithItOff() throws Exception {
        FightCanvas game = Game.start();
        assertArrayEquals("defaults with no record", new byte[] { 1, 0, 1, 1, 1, 1, 6 },
                game.optionValues);
        Game.waitForState(3);
        assertTrue(Game.startsPlaying(0));
        Game.toMainMenu();
        Game.press(56, 56, 53, 53); // settings, sound off
        assertFalse(Game.playing(0));
        // With sound off, a direct playSound still leaves the tune stopped after half a second.
        game.playSound((byte) 0);
        Thread.sleep(500);
        assertFalse(Game.playing(0));
        Game.press(53, -7);
    }

    @Test
    public void b_settingsCycleAndTheNextStartLoadsThemSaved() throws Exception {
        FightCanvas game = Game.toMainMenu();
        Game.press(56, 56, 53);
        Game.press(53); // sound off
        Game.press(50, 53); // up from sound wraps to time: no limit
        Game.press(50, 53, 53); // rounds: 5, then 1
        Game.press(50, 53); // difficulty: hard
        Game.press(56, 56, 56, 53); // down past time wraps to sound: on again
        byte[] expected = { 1, 1, 0, 2, 1, 1, 6 };
        assertArrayEquals(expected, game.optionValues);
        Game.press(-7);
        assertEquals(4, game.gameState);
        // A new canvas built for the same MIDlet reads the saved record back into optionValues.
        assertArrayEquals(expected, new FightCanvas(Game.midlet()).optionValues);
    }
}
