/*
 * Plays one first-mode fight through four tests that share the static canvas and fighters and run
 * in name order, so each continues where the last stopped. Waits go through Game.waitUntil, which
 * polls every 20 ms for up to 60 seconds; most conditions also press keys or move a fighter, so
 * each poll retries the action.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.BitSet;
import java.util.concurrent.Callable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One fight in the first mode, 0 against 1, from the controls to the end of the match. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightTest {
    static FightCanvas game;
    static Character player, opponent;

    @Test
    public void a_keysWalkJumpKickStrikeAndThrow() throws Exception {
        Game.toSelect(0);
        Game.pick(53, 53);
        game = Game.waitForFight();
        player = game.getLeftFighter();
        opponent = game.getRightFighter();
        final int start = player.getPosX();
        game.keyPressed(54);
        Game.waitUntil("a walk right", new Callable<Boolean>() {
            public Boolean call() {
                // While the fighter is back in state 0, the held key is pressed again, retrying
                // the walk until the position passes its start.
                if (player.getState() == 0) {
                    game.keyPressed(54);
                }
                return player.getPosX() > start;
            }
        });
        game.keyReleased(54);
        assertNotEquals("a released key stops", 2, player.getState());

        // From rest, 50 starts a jump; once in state 3 and off the ground, 52 kicks, and state 9
        // ends the wait.
        Game.waitUntil("an air kick", new Callable<Boolean>() {
            public Boolean call() {
                if (player.getState() == 0) {
                    Game.press(50);
                } else if (player.getState() == 3 && player.getHeight() > 0) {
                    Game.press(52);
                }
                return player.getState() == 9;
            }
        });

        final int health = opponent.getHealth();
        Game.waitUntil("a strike within reach", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (player.getState() == 0 && player.getHeight() == 0) {
                    // Each retry from the ground puts the player 30 units left of the opponent,
                    // within reach, before 51 strikes.
                    player.setPosX(opponent.getPosX() - 30);
                    Game.press(51);
                }
                return opponent.getHealth() < health;
            }
        });
        assertEquals(health - 8, opponent.getHealth()); // fighter 0's ground kick
        // Sound index left by the ground hit; the throw below expects 3.
        assertEquals(1, Game.field("playingSound"));

        Game.setField("clock", 20); // the power bar fills in 15 units of the clock
        Game.waitUntil("a throw", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The throw is tried only with a full power bar and from 80 units away, and the
                // wait ends once the opponent's last damage reads 10.
                if (player.getState() == 0 && player.isPowerFull()) {
                    player.setPosX(opponent.getPosX() - 80);
                    Game.press(53);
                }
                return opponent.getLastDamage() == 10;
            }
        });
        assertEquals(3, Game.field("playingSound"));
    }

    @Test
    public void b_theOpponentWalksJumpsAndStrikes() throws Exception {
        final BitSet seen = new BitSet();
        Game.waitUntil("the opponent's moves", new Callable<Boolean>() {
            public Boolean call() {
                seen.set(opponent.getState());
                if (!seen.get(3)) {
                    player.setPosX(opponent.getPosX() - 100); // far, where it jumps
                }
                // Needs state 1 or 2, state 3 and one of 5 to 8; nextSetBit(5) gives the lowest
                // seen state from 5 up, so seeing 6 and 9 passes, 9 alone fails, and none gives
                // -1.
                return (seen.get(1) || seen.get(2)) && seen.get(3) && seen.nextSetBit(5) >= 5
                        && seen.nextSetBit(5) <= 8;
            }
        });
    }

    @Test
    public void c_theClockRunsAndTheTimeLimitEndsTheRound() throws Exception {
        final int time = game.getClock();
        Game.waitUntil("the clock", new Callable<Boolean>() {
            public Boolean call() {
                return game.getClock() > time;
            }
        });
        Game.setField("clock", 99); // time option 1: the round ends at 100
        Game.waitUntil("time up", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return (Boolean) Game.field("timeUp");
            }
        });
        assertEquals("\u65f6\u95f4\u7ed3\u675f\uff01", Game.field("statusText"));
        Game.waitForFight();
        assertEquals("\u56de\u5408 2", Game.field("statusText"));
        // A round lost to time adds to neither win count, yet the next round starts.
        assertEquals(0, ((int[]) Game.field("winCounts"))[0] + ((int[]) Game.field("winCounts"))[1]);
    }

    @Test
    public void d_twoKnockOutsWinTheBestOfThreeAndTheFirstModeEndsAtTheMainMenu() throws Exception {
        // A hit of 100 takes the full health asserted below, so one call knocks the opponent out.
        opponent.takeLightHit((byte) 100);
        Game.waitUntil("a knock-out", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((int[]) Game.field("winCounts"))[0] == 1;
            }
        });
        assertEquals(4, Game.field("playingSound"));
        assertEquals("\u83b7\u80dc\uff01", Game.field("statusText"));
        Game.waitForFight();
        // Still fighting after one win: the second knock-out below ends the first mode at the main
        // menu, state 4.
        assertEquals(15, game.gameState);
        assertEquals(100, opponent.getHealth());
        opponent.takeLightHit((byte) 100);
        Game.waitForState(4);
    }
}
