/*
 * Checks main-menu wrapping, the screens each item opens, and the page bounds in help and about.
 * The menu opens help as state 5, settings as 6 and about as 7, and -7 returns to the menu, state
 * 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {

    @Test
    public void mainMenuWrapsAndOpensEachItem() throws Exception {
        FightCanvas game = Game.toMainMenu();
        Game.press(50, 50, 53); // up from start wraps to exit, then about
        assertEquals(7, game.gameState);
        Game.press(-7);
        assertEquals(4, game.gameState);
        // Here -5 and -6 also open an item, as 53 does.
        Game.press(56, -5);
        assertEquals(5, game.gameState);
        Game.press(-7, 56, 56, -6);
        assertEquals(6, game.gameState);
        Game.press(-7, 56, 56, 56, 56, 56, 53); // down past exit wraps to start
        assertEquals(9, game.gameState);
        Game.press(-7);
        assertEquals(4, game.gameState);
    }

    @Test
    public void helpAndAboutTurnPagesWithinBoundsAndGoBack() throws Exception {
        FightCanvas game = Game.toMainMenu();
        Game.press(56, 53, 50);
        assertEquals(0, Game.field("menuCursor"));
        // Six presses down stop on the last help page, index 4; the cursor doesn't go past it.
        Game.press(56, 56, 56, 56, 56, 56);
        assertEquals("help has five pages", 4, Game.field("menuCursor"));
        Game.press(50);
        assertEquals(3, Game.field("menuCursor"));
        Game.press(-7, 50, 50, 53, 56, 56);
        assertEquals(7, game.gameState);
        assertEquals("about has two pages", 1, Game.field("menuCursor"));
        Game.press(-7);
        assertEquals(4, game.gameState);
    }
}
