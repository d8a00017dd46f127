/*
 * Opens the first mode, backs out once with -7, then picks fighter 4 for the player and 3 for the
 * opponent, and checks that both load with full health of 100 on backdrop 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SelectTest {

    @Test
    public void firstModePicksBothFightersAndTheFightLoadsThemOnTheOpponentsBackdrop() throws Exception {
        FightCanvas game = Game.toMainMenu();
        Game.toSelect(0);
        assertEquals(1, game.getPhase());
        Game.pick(-7);
        assertEquals("the right soft key goes back", 4, game.gameState);
        Game.toSelect(0);
        Game.pick(52, 52, 53); // left from slot 0 wraps to 5, then 4
        Game.pick(52, 52, 53); // the second pick wraps to 5 and skips 4
        // State 11 comes between the second pick and the fight.
        Game.waitForState(11);
        Game.waitForFight();
        assertEquals(4, game.getLeftFighter().getLevel());
        assertEquals(3, game.getRightFighter().getLevel());
        assertEquals(1, Game.field("bgIndex"));
        assertEquals(100, game.getLeftFighter().getHealth());
        assertEquals(100, game.getRightFighter().getHealth());
    }
}
