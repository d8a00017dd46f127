/*
 * Covers the pause menu, tournament, continues and survival on the one shared MIDlet, each test
 * opening its mode from the main menu. Rounds are set through optionValues[2] on the canvas before
 * a mode opens, and fights are ended by knock-outs from takeLightHit of 100 rather than by play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {

    static void toMainMenuFromFight() throws Exception {
        Game.press(-6, 50, 53); // pause, up from continue wraps to the main menu
        Game.waitForState(4);
    }

    @Test
    public void a_pauseMenuLeadsBackToTheFightAndToTheMainMenu() throws Exception {
        Game.toSelect(0);
        Game.pick(53, 53);
        FightCanvas game = Game.waitForFight();
        // -6 pauses to state 14, and 53 on the first item resumes to 15.
        Game.press(-6);
        assertEquals(14, game.gameState);
        Game.press(53);
        assertEquals(15, game.gameState);
        Game.press(-6, 56, 53, -7, 56, 56, 53, -7); // help, back, settings, back
        assertEquals(14, game.gameState);
        Game.press(53);
        assertEquals(15, game.gameState);
        // A host pause puts the fight in state 14 too, and after startApp it stays paused with the
        // same canvas shown, even half a second later.
        Game.midlet().pauseApp(); // as the host does
        assertEquals(14, game.gameState);
        Game.midlet().startApp();
        assertSame(game, Display.getDisplay(Game.midlet()).getCurrent());
        Thread.sleep(500);
        assertEquals(14, game.gameState);
        Game.press(50, 53);
        assertEquals(4, game.gameState);
    }

    @Test
    public void b_tournamentMeetsTheOthersInTurnSkippingThePlayersOwnThenEnds() throws Exception {
        Game.toMainMenu().optionValues[2] = 0; // one round
        Game.toSelect(1);
        // 54 moves to fighter 1 and 53 takes it; in this mode the game picks the opponents itself.
        Game.pick(54, 53);
        FightCanvas game = Game.waitForFight();
        assertEquals(2, game.getPhase());
        // Opponents come by level from 0 to 5 without 1, the player's own; each knock-out leads to
        // state 11 before the next fight, and beating 5 returns to the main menu.
        for (int opponent : new int[] { 0, 2, 3, 4, 5 }) {
            Game.waitForFight();
            assertEquals(1, game.getLeftFighter().getLevel());
            assertEquals(opponent, game.getRightFighter().getLevel());
            game.getRightFighter().takeLightHit((byte) 100);
            Game.waitForState(opponent == 5 ? 4 : 11);
        }
    }

    @Test
    public void c_aLostMatchOffersToContinueWhileContinuesRemain() throws Exception {
        Game.toMainMenu().optionValues[2] = 0;
        Game.toSelect(1);
        Game.pick(53);
        FightCanvas game = Game.waitForFight();
        game.getLeftFighter().takeLightHit((byte) 100);
        Game.waitUntil("the continue prompt", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return (Boolean) Game.field("continuePrompt");
            }
        });
        assertEquals(2, game.getContinuesLeft());
        // 48 accepts: the same opponent returns and the player's health is full again.
        Game.press(48);
        Game.waitForFight();
        assertFalse((Boolean) Game.field("continuePrompt"));
        assertEquals(0, game.getLeftFighter().getLevel());
        assertEquals(1, game.getRightFighter().getLevel());
        assertEquals(100, game.getLeftFighter().getHealth());

        // With none left, a loss goes straight to the main menu without the prompt.
        game.setContinuesLeft(0); // no continues left
        game.getLeftFighter().takeLightHit((byte) 100);
        Game.waitForState(4);
        assertFalse((Boolean) Game.field("continuePrompt"));
    }

    @Test
    public void d_survivalCarriesHealthAndAddsAQuarterForEachRoundWon() throws Exception {
        Game.toMainMenu().optionValues[2] = 1; // best of three
        Game.toSelect(2);
        Game.pick(53);
        FightCanvas game = Game.waitForFight();
        final Character player = game.getLeftFighter();
        assertEquals(3, game.getPhase());
        assertEquals("twice the base", 200, player.getHealth());
        player.setPosX(game.getRightFighter().getPosX() - 100); // out of the opponent's reach
        game.getRightFighter().takeLightHit((byte) 100);
        Game.waitUntil("round 2", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "\u56de\u5408 2".equals(Game.field("statusText"));
            }
        });
        Game.waitForFight();
        // A won round would add a quarter of the base, 25, but health already at 200 stays there.
        assertEquals("capped at twice the base", 200, player.getHealth());

        // 200 minus 60 leaves 140; winning this round adds 25, giving the 165 checked after the
        // next fight loads. Two round wins end the best of three, so state 11 leads to opponent 2.
        player.takeLightHit((byte) 60);
        player.setPosX(game.getRightFighter().getPosX() - 100);
        game.getRightFighter().takeLightHit((byte) 100);
        Game.waitForState(11);
        Game.waitForFight();
        assertEquals(2, game.getRightFighter().getLevel());
        assertEquals(165, game.getLeftFighter().getHealth());

        toMainMenuFromFight();
        Game.toSelect(2);
        Game.pick(53);
        Game.waitForFight();
        assertEquals("a new run starts afresh", 200, game.getLeftFighter().getHealth());
    }
}
