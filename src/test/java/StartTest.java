/*
 * After the splash, one 48 press moves state 1 to 2, and another takes state 3 to the main menu,
 * state 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLogoAndTitleLeadToTheMainMenu() throws Exception {
        Game.start();
        Game.waitForState(1);
        Game.press(48);
        assertEquals("a key skips the logo screen", 2, Game.canvas.gameState);
        Game.waitForState(3);
        Game.press(48);
        Game.waitForState(4);
    }
}
