/*
 * Models one fighter in a two-fighter match that a FightCanvas drives once per tick. loadLevel
 * loads the 13 frame images and per-level stats. update then advances timers, the jump arc, the
 * projectile, AI decisions and the animation frame, and drawCharacter and drawProjectile render
 * the result. State requests go through changeState: hit states always get through, but other
 * requests are dropped while any strike, stun, air, recover or cooldown timer runs. An AI fighter
 * treats game.getLeftFighter() as its opponent and the other fighter uses getRightFighter().
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lottatore: stato, movimento, colpi, proiettile e disegno.
 */
public class Character {

	public static final byte STATUS_SIDE = 0;
	public static final byte STATUS_LEFT = 1;
	public static final byte STATUS_RIGHT = 2;
	public static final byte STATUS_JUMP = 3;
	public static final byte STATUS_FLYKICK = 4;

	// stati di combattimento
	public static final byte STATUS_KICK = 5;
	/**
	 * checkHit indexes damage tables with state - STATUS_KICK, so KICK, DYNAMITE, ROUNDHOUSE and
	 * HEADKICK must stay the consecutive values 5 to 8 to map to rows 0 to 3.
	 */
	public static final byte STATUS_DYNAMITE = 6;
	public static final byte STATUS_ROUNDHOUSE = 7;
	public static final byte STATUS_HEADKICK = 8;

	// stati speciali
	public static final byte STATUS_UPKICK = 9;
	public static final byte STATUS_DOWNKICK = 10;
	public static final byte STATUS_HIT = 11;
	public static final byte STATUS_HIT_BY_FLYKICK = 14;

	public static final byte STATUS_FIRE = 12;
	public static final byte STATUS_KO = 13;

	// valori confrontati con SplashCanvas.checksums: se non coincidono i metodi non
	// fanno nulla
	public static int GUARD_8 = 24606;
	public static int GUARD_9 = 22941;
	public static int GUARD_10 = 58437;
	public static int GUARD_11 = 52202;
	public static int GUARD_12 = 53201;
	public static int GUARD_13 = 54731;

	private FightCanvas game;

	private int level;

	/**
	 * airTimer counts the ticks of an aerial kick, stunTimer the ticks after a ground attack and
	 * strikeTimer the flying kick. While any of them is nonzero, changeState ignores every request
	 * except the two hit states.
	 */
	private byte airTimer, stunTimer, strikeTimer;

	/** ritardo base tra due decisioni dell'ia, per difficolta' */
	private final static byte aiDelays[] = { 4, 2, 1 };

	/**
	 * Index 0 is standing, 1 the second walk pose, 2 jumping, 3 to 6 the four ground attacks, 7
	 * the flying kick, 8 the aerial kicks, 9 being hit, 10 firing, 11 knocked out and 12 the
	 * projectile.
	 */
	private Image[] frames = new Image[13];
	/**
	 * posX is a world coordinate mapped to the screen by toScreenX. rotation holds a
	 * DirectGraphics transform that update rebuilds every tick.
	 */
	private int frame, rotation, posX, comboStep;

	/**
	 * cooldown counts down the fire animation and launches the projectile when it reaches 3.
	 * recoverTimer is set to 4 by each hit.
	 */
	private byte cooldown, recoverTimer;

	/**
	 * lastDamage is shown above the fighter until hurtTimer, set to 20 by each hit, counts down to
	 * zero and clears it.
	 */
	private int health, lastDamage, hurtTimer;

	/**
	 * height is measured above the ground (0). velocity is added to it each airborne tick and
	 * flips sign at the apex.
	 */
	private int height, velocity, state;

	private boolean facingRight, isAi;

	private int tick;

	/**
	 * Projectile position in the same world space as posX and height, and its per-tick velocity.
	 */
	private int projX, projY;

	private int projVx, projVy;

	private boolean projectileActive;

	/**
	 * Shared by all instances and loaded once, by the first constructor that finds flameImage
	 * null.
	 */
	public static Image flameImage;
	public static Image glowImage;

	public Character(FightCanvas game, boolean isAi) {

		// A failed load is swallowed, so an image whose load failed stays null.
		if (flameImage == null) {
			try {
				flameImage = Image.createImage("/dj01.png");
				glowImage = Image.createImage("/bl02.png");
			} catch (IOException e) {
			}
		}

		// No frames are loaded here, so loadLevel must run before update or any draw method, since
		// they read frames.
		this.game = game;
		this.isAi = isAi;
	}

	/**
	 * Returns without loading unless GUARD_10 matches SplashCanvas.checksums[10]; every public method here is
	 * gated the same way by its own GUARD constant.
	 */
	public void loadLevel(int level) {
		if (GUARD_10 != SplashCanvas.checksums[10])
			return;
		this.level = level;

		// level also indexes the Constants tables read later (healths, airTimes, walkSteps,
		// damages, projectile offsets).
		game.loadImagePack("/img_" + Constants.names[level] + ".dat", frames, 0,
				13);
		// reset reads getLevel(), so level must be assigned before this call.
		reset();
	}

	public void reset() {
		if (GUARD_11 != SplashCanvas.checksums[11])
			return;
		frame = 0;
		height = 0;
		// A positive velocity makes the first tick of a jump rise.
		velocity = 10;
		state = STATUS_SIDE;

		strikeTimer = 0;
		stunTimer = 0;
		airTimer = 0;
		rotation = 0;

		health = Constants.healths[getLevel()];
		lastDamage = 0;
		hurtTimer = 0;
		cooldown = 0;
		recoverTimer = 0;
		projectileActive = false;

		invincible = false;

		// Restarts the power charge, so trySpecialAttack stays unavailable just after a reset.
		recordStamp();

		// The AI fighter starts at x 50, mirrored, and the other fighter starts at x -50,
		// unmirrored.
		if (isAi)
			faceRight();
		else
			faceLeft();
	}

	public void faceLeft() {
		if (GUARD_10 != SplashCanvas.checksums[10])
			return;
		posX = -50;
		// Despite the method name, the fighter is set to face right, placed on the left side.
		facingRight = true;
		rotation = 0;
	}

	public void faceRight() {
		if (GUARD_12 != SplashCanvas.checksums[12])
			return;
		posX = 50;
		facingRight = false;
		rotation = DirectGraphics.FLIP_HORIZONTAL;
	}

	private int stamp;
	private boolean invincible;

	public void recordStamp() {
		if (GUARD_11 != SplashCanvas.checksums[11])
			return;
		// Start of the charge period that isPowerFull measures against game.getClock().
		stamp = game.getClock();
	}

	public int getStamp() {
		if (GUARD_8 != SplashCanvas.checksums[8])
			return 0;
		return stamp;
	}

	public boolean isPowerFull() {
		if (GUARD_12 != SplashCanvas.checksums[12])
			return false;
		// True when more than 15 units of time have passed since the last recordStamp. That time
		// is taken as game.getClock() - stamp, so it only works if that value grows.
		return game.getClock() - stamp > 15;
	}

	public int getLevel() {
		if (GUARD_13 != SplashCanvas.checksums[13])
			return 0;
		return level;
	}

	public void setHealth(int x) {
		if (GUARD_13 != SplashCanvas.checksums[13])
			return;
		health = x;
	}

	public int getHealth() {
		if (GUARD_12 != SplashCanvas.checksums[12])
			return 0;
		return health;
	}

	public int getLastDamage() {
		if (GUARD_12 != SplashCanvas.checksums[12])
			return 0;
		return lastDamage;
	}

	public int getState() {
		if (GUARD_8 != SplashCanvas.checksums[8])
			return 0;
		return state;
	}

	public void changeState(int newState) {
		if (GUARD_13 != SplashCanvas.checksums[13])
			return;

		// i colpi subiti interrompono qualsiasi altro stato
		if (newState == Character.STATUS_HIT) {
			state = newState;
			recoverTimer = 4;
			// Clearing strikeTimer cuts off a flying kick in progress. STATUS_HIT_BY_FLYKICK
			// leaves it, so a running strikeTimer still finishes first in update.
			strikeTimer = 0;
			return;

		} else if (newState == Character.STATUS_HIT_BY_FLYKICK) {
			state = newState;
			recoverTimer = 4;
			return;
		}

		// A blocked request is dropped silently, and callers are not told. updateAi simply retries
		// on a later decision tick.
		if (strikeTimer > 0)
			return;
		if (stunTimer > 0)
			return;
		if (airTimer > 0)
			return;
		if (recoverTimer > 0)
			return;
		if (cooldown > 0)
			return;

		if (state == STATUS_JUMP) {
			// in aria non si puo' saltare di nuovo ne' fare il calcio volante
			if (newState == STATUS_JUMP)
				return;
			if (newState == STATUS_FLYKICK)
				return;

			// comboStep is reset to 0 when a jump starts, so only the first LEFT or RIGHT of each
			// jump becomes an aerial kick.
			if (newState == STATUS_LEFT && comboStep == 0) {
				// un solo calcio aereo per salto
				newState = STATUS_UPKICK;
				// During airTimer, update skips the jump arc because the state is UPKICK or
				// DOWNKICK, so the fighter hangs in the air until it returns to STATUS_JUMP.
				airTimer = Constants.airTimes[getLevel()];
				comboStep++;
			} else if (newState == STATUS_RIGHT && comboStep == 0) {
				newState = STATUS_DOWNKICK;
				airTimer = Constants.airTimes[getLevel()];
				comboStep++;
			} else if (newState != STATUS_SIDE) {

				// trasforma un eventuale cambio di stato in un movimento in
				// avanti o indietro
				moveBy(8 * (facingRight ? 1 : -1));
			}
		}

		state = newState;

		if (state == STATUS_KICK) {
			game.playSound((byte) 1);
		} else if (state == STATUS_DYNAMITE) {
			game.playSound((byte) 1);
		} else if (state == STATUS_ROUNDHOUSE) {
			game.playSound((byte) 2);
		} else if (state == STATUS_HEADKICK) {
			game.playSound((byte) 2);
		}

		// Only the call that starts a jump resets velocity upward. update later re-enters
		// STATUS_JUMP by direct assignment so the arc is not restarted.
		if (state == STATUS_JUMP) {
			velocity = 10;
			comboStep = 0;
		}

	}

	/**
	 * Sceglie la prossima mossa dell'ia: da lontano si avvicina o salta, da
	 * vicino pesca un colpo dalla tabella del livello.
	 */
	public void updateAi() {
		if (GUARD_8 != SplashCanvas.checksums[8])
			return;

		Character opponent = game.getLeftFighter();

		// On easy difficulty the AI never fires projectiles.
		if (!game.isEasyDifficulty()) {
			if (trySpecialAttack())
				return;
		}

		// "Far" means the gap is at least one standing-frame width.
		if (Math.abs(opponent.getPosX() - getPosX()) >= frames[0].getWidth()) {
			// nextInt() can be negative, but the remainder is 0 only for exact multiples, so the
			// chance of a jump is still about 1 in jumpOdds[level].
			if (game.randomSource.nextInt()
					% Constants.jumpOdds[getLevel()] == 0
					&& (state == STATUS_SIDE || state == STATUS_LEFT || state == STATUS_RIGHT)) {
				changeState(STATUS_SIDE);
				changeState(STATUS_JUMP);
			} else if (state == STATUS_SIDE) {
				if (opponent.getPosX() < getPosX()) {
					changeState(STATUS_LEFT);
				} else {
					changeState(STATUS_RIGHT);
				}
			} else if (state == STATUS_JUMP) {
				if (opponent.getPosX() < getPosX()) {
					changeState(STATUS_LEFT);
				} else {
					changeState(STATUS_RIGHT);
				}
			}
		} else {
			if (state == STATUS_LEFT || state == STATUS_RIGHT) {
				changeState(STATUS_SIDE);
			}

			// The remainder's magnitude is below aiMoves.length, so Math.abs gives a row from 0 to
			// length-1. The column is the level, and 0 means no move.
			byte x = Constants.aiMoves[Math.abs(game.randomSource.nextInt()
					% Constants.aiMoves.length)][getLevel()];

			if (x != 0) {
				changeState(x);
			}
		}
	}

	public void update() {
		if (GUARD_11 != SplashCanvas.checksums[11])
			return;
		// Hides the damage number 20 ticks after the last hit.
		if (hurtTimer > 0) {
			hurtTimer--;
			if (hurtTimer <= 0) {
				lastDamage = 0;
			}
		}

		if (projectileActive) {
			tick++;
			if (tick >= 2) {
				tick = 0;

			}

			projX += projVx;
			projY += projVy;

			Character opponent = game.getRightFighter();
			if (isAi)
				opponent = game.getLeftFighter();

			// The vertical projectile, launched with projVy 20, climbs until projY passes 140. It
			// then reverses and jumps to the opponent's x, and it hits once it is back below
			// projectileOffsetsY[level] within 25 units horizontally.
			if (projVx == 0) {

				// proiettile verticale: sale, poi ricade sull'avversario
				if (projVy > 0 && projY > 140) {
					projVy = -projVy;
					projX = opponent.getPosX();
				}

				if (projVy < 0 && projY < Constants.projectileOffsetsY[level]
						&& Math.abs(projX - opponent.getPosX()) < 25) {
					projectileActive = false;
					opponent.takeLightHit(Constants.projectileDamages[getLevel()]);
				}

			} else {

				// The horizontal projectile moves 10 per tick and hits whenever it is within 10
				// units of the opponent, whatever its height.
				if (Math.abs(projX - opponent.getPosX()) < 10) {
					projectileActive = false;
					opponent.takeLightHit(Constants.projectileDamages[getLevel()]);
				}
			}
			if (projY < 0 || Math.abs(projX - opponent.getPosX()) > 500) {
				projectileActive = false;
			}
		}

		// Aerial kicks are excluded so gravity pauses while they play.
		if ((height > 0 || state == STATUS_JUMP)
				&& (state != STATUS_UPKICK && state != STATUS_DOWNKICK)) {
			height += velocity;

			// The apex is 10 * airTimes[level]. For example, with airTimes 5 and velocity 10,
			// height reaches 60 after six ticks, turns, and falls 10 per tick back to 0.
			if (height > 10 * Constants.airTimes[getLevel()] && velocity > 0) {
				// raggiunta l'altezza massima inizia la caduta
				velocity = -velocity;
			} else if (height <= 0) {
				height = 0;
				changeState(STATUS_SIDE);
			}
		}

		// FIRE sets cooldown to 6. The next ticks count 5, 4, 3 (launch), 2, 1, returning early
		// each time, and at 0 the fighter stands.
		if (cooldown > 0) {
			cooldown--;

			if (cooldown == 3)
				fireProjectile();

			if (cooldown != 0)
				return;

			changeState(STATUS_SIDE);
		}

		// Each attack state sets stunTimer to 4 on its first tick, and the next three ticks return
		// here early. So checkHit runs once per attack, and the AI, facing and push logic below
		// also wait.
		if (strikeTimer > 0) {
			strikeTimer--;

			if (strikeTimer != 0)
				return;

			changeState(STATUS_SIDE);

		} else if (stunTimer > 0) {
			stunTimer--;

			if (stunTimer != 0)
				return;

			// Assigning JUMP directly, rather than through changeState, keeps velocity and
			// comboStep, so an airborne attack resumes the fall.
			if (height > 0)
				state = STATUS_JUMP;
			else
				changeState(STATUS_SIDE);

		} else if (airTimer > 0) {
			airTimer--;

			if (airTimer == 0) {
				state = STATUS_JUMP;

				if (velocity > 0)
					velocity = -velocity;
			}

		} else if (recoverTimer > 0) {
			// Reached only when the strike, stun and air timers are all zero, so recovery waits
			// for them.
			recoverTimer--;
			if (recoverTimer == 0) {
				if (health > 0) {
					changeState(STATUS_SIDE);
				} else {
					// Zero health leads to STATUS_KO and notifies the game only when the phase is
					// nonzero. In phase 0 the fighter just stands up.
					if (game.getPhase() != 0) {
						state = STATUS_KO;
						game.onFighterKnockedOut(this);
					} else {
						changeState(STATUS_SIDE);
					}
				}
			}
		}

		if (isAi) {
			int currentDelay = game.isEasyDifficulty() ? aiDelays[0]
					: aiDelays[1];
			// Example: not easy, with health 60, gives 2 + 40/20 = 4, so updateAi runs on frames
			// where frameCount % 4 == 3, one in four.
			currentDelay += (100 - health) / 20;

			if (game.getFrameCount() % currentDelay == (currentDelay - 1)) {
				updateAi();
			}
		}

		// Rebuilt from zero each tick, then the aerial-kick angles and the mirror bit are added.
		rotation = 0;
		if (state == STATUS_KO) {
			frame = 11;
		}
		if (state == STATUS_SIDE) {

			frame = 0;

		} else if (state == STATUS_LEFT) {

			moveBy(-Constants.walkSteps[getLevel()]);

			// Walking alternates frames 0 and 1 on every tick.
			frame = frame == 0 ? 1 : 0;

		} else if (state == STATUS_RIGHT) {

			moveBy(Constants.walkSteps[getLevel()]);

			frame = frame == 0 ? 1 : 0;

		} else if (state == STATUS_JUMP) {

			frame = 2;

		} else if (state == STATUS_KICK) {
			stunTimer = 4;

			frame = 3;

			checkHit();

		} else if (state == STATUS_DYNAMITE) {
			stunTimer = 4;
			frame = 4;

			checkHit();

		} else if (state == STATUS_ROUNDHOUSE) {
			stunTimer = 4;
			frame = 5;

			checkHit();

		} else if (state == STATUS_HEADKICK) {

			stunTimer = 4;
			frame = 6;

			checkHit();

		} else if (state == STATUS_FLYKICK) {
			// Set on the entry tick only, because later ticks return early at the strikeTimer
			// check. A flying kick deals no damage itself, but an opponent's checkHit answers it
			// with takeHeavyHit.
			strikeTimer = 10;
			frame = 7;

		}

		else if (state == STATUS_UPKICK) {

			// UPKICK always moves 16 toward negative x and DOWNKICK toward positive x, whatever
			// the facing. airTimer 3, 2, 1 rotates the sprite through the ROTATE_90/180/270 values
			// of DirectGraphics.
			moveBy(-16);

			frame = 8;

			if (airTimer == 3) {
				if (facingRight)
					rotation = 90;
				else
					rotation = 270;
			} else if (airTimer == 2) {
				rotation = 180;
			} else if (airTimer == 1) {
				if (facingRight)
					rotation = 270;
				else
					rotation = 90;
			}

		} else if (state == STATUS_DOWNKICK) {

			moveBy(16);

			frame = 8;

			if (airTimer == 3) {
				if (facingRight)
					rotation = 270;
				else
					rotation = 90;
			} else if (airTimer == 2) {
				rotation = 180;
			} else if (airTimer == 1) {
				if (facingRight)
					rotation = 90;
				else
					rotation = 270;
			}
		} else if (state == STATUS_HIT || state == STATUS_HIT_BY_FLYKICK) {
			// colpito: viene spinto all'indietro

			moveBy((facingRight ? -1 : 1) * 15);
			// The push of 15 repeats on every tick the hit state lasts, limited by moveBy's
			// 120-unit rule.
			frame = 9;

		} else if (state == STATUS_FIRE) {
			// il proiettile parte a meta' dell'animazione di lancio

			cooldown = 6;
			frame = 10;
		}

		// rivolto a sinistra: immagine specchiata
		if (!facingRight) {
			// rotation holds only 0, 90, 180 or 270 here, so adding FLIP_HORIZONTAL sets that
			// separate transform bit.
			rotation += DirectGraphics.FLIP_HORIZONTAL;
		}

		// Facing is updated after the rotation was built, so the mirroring follows a turn one tick
		// later.
		if (isAi) {
			if (game.getLeftFighter().getPosX() < posX) {
				facingRight = false;
			} else {
				facingRight = true;
			}
		} else {
			if (game.getRightFighter().getPosX() < posX) {
				facingRight = false;
			} else {
				facingRight = true;
			}
		}

		// Only the non-AI fighter is pushed, by 5 away from the right fighter, and by -5 when
		// their x values are equal.
		if ((state == STATUS_SIDE || state == STATUS_JUMP
				|| state == STATUS_LEFT || state == STATUS_RIGHT)
				&& (Math.abs(game.getRightFighter().getPosX()
						- game.getLeftFighter().getPosX()) < 15) && !isAi) {
			// i due lottatori non possono sovrapporsi
			moveBy(5 * (posX > game.getRightFighter().getPosX() ? 1 : -1));
		}

		Character opponent = game.getRightFighter();

		if (isAi)
			opponent = game.getLeftFighter();

		if (opponent.getHealth() <= 0)
			if (game.getPhase() != 0 && stunTimer == 0) {
				// avversario ko: torna a terra in posa normale
				height = 0;
				frame = 0;
			}
	}

	public void checkHit() {
		if (GUARD_9 != SplashCanvas.checksums[9])
			return;
		Character opponent = game.getRightFighter();

		if (isAi)
			opponent = game.getLeftFighter();

		// Reach is the standing-frame width plus 10 horizontally and under 70 vertically.
		if (Math.abs(opponent.getPosX() - posX) < frames[0].getWidth() + 10
				&& Math.abs(opponent.getHeight() - height) < 70) {

			if (opponent.getState() == STATUS_SIDE
					|| opponent.getState() == STATUS_LEFT
					|| opponent.getState() == STATUS_RIGHT
					|| opponent.getState() == STATUS_JUMP
					|| opponent.getState() == STATUS_DOWNKICK
					|| opponent.getState() == STATUS_UPKICK) {

				// The damage row is state - STATUS_KICK, which is valid because this runs only
				// from the four attack states.
				if (height > 0) {
					// colpo sferrato in aria
					opponent.takeLightHit(Constants.airDamages[state - STATUS_KICK][getLevel()]);
				} else {
					opponent.takeLightHit(Constants.groundDamages[state - STATUS_KICK][getLevel()]);
				}
			}

			// A flying kick is punished with 2 damage whatever attack landed on it. An opponent in
			// any other state, such as attacking, hit, firing or knocked out, takes nothing.
			if (opponent.getState() == STATUS_FLYKICK) {
				opponent.takeHeavyHit((byte) 2);
			}
		}
	}

	public void takeLightHit(byte damage) {
		if (GUARD_13 != SplashCanvas.checksums[13])
			return;
		lastDamage = damage;

		if (!invincible)
			health -= damage;

		// Clamped so health never goes below 0. takeHeavyHit does the same.
		if (health < 0)
			health = 0;

		hurtTimer = 4 * 5;

		// changeState always accepts STATUS_HIT, so a hit interrupts any move.
		changeState(STATUS_HIT);

	}

	public void takeHeavyHit(byte damage) {
		if (GUARD_10 != SplashCanvas.checksums[10])
			return;
		lastDamage = damage;

		if (!invincible)
			health -= damage;

		if (health < 0)
			health = 0;

		hurtTimer = 4 * 5;

		// Unlike a light hit, this keeps strikeTimer running.
		changeState(STATUS_HIT_BY_FLYKICK);
	}

	public int getPosX() {
		if (GUARD_13 != SplashCanvas.checksums[13])
			return 0;
		return posX;
	}

	/**
	 * Sposta il lottatore; annulla lo spostamento se i due lottatori
	 * finiscono a piu' di 120 di distanza.
	 */
	public void moveBy(int delta) {
		if (GUARD_13 != SplashCanvas.checksums[13])
			return;

		final int previous = posX;

		// The limit is checked after the move with both fighters' positions. For example, moving
		// from 60 to 70 against an opponent at -55 gives a gap of 125, so posX returns to 60.
		posX += delta;

		if (Math.abs(game.getRightFighter().getPosX()
				- game.getLeftFighter().getPosX()) > 120) {
			posX = previous;
		}
	}

	public void setPosX(int posx) {
		if (GUARD_12 != SplashCanvas.checksums[12])
			return;
		this.posX = posx;
	}

	/** altezza da terra */
	public int getHeight() {
		if (GUARD_10 != SplashCanvas.checksums[10])
			return 0;
		return height;
	}

	public int toScreenX(int x) {
		if (GUARD_10 != SplashCanvas.checksums[10])
			return 0;
		// 240 / 2 is 120, so a world x equal to the camera x lands at screen x 120.
		return x + 240 / 2 - game.getCameraX();
	}

	public int toScreenY(int y) {
		if (GUARD_13 != SplashCanvas.checksums[13])
			return 0;
		// Flips the axis: height 0 maps to 166 and larger heights move up the screen.
		return 166 - y;
	}

	public boolean trySpecialAttack() {
		if (GUARD_9 != SplashCanvas.checksums[9])
			return false;
		if (isPowerFull() && !projectileActive
				&& state == Character.STATUS_SIDE) {

			// da vicino il proiettile si lancia solo nella fase 4
			if (Math.abs(game.getRightFighter().getPosX()
					- game.getLeftFighter().getPosX()) <= 40
					&& game.getPhase() != 4) {
				return false;
			}
			changeState(Character.STATUS_FIRE);
			recordStamp();
			return true;
		}
		return false;
	}

	public void fireProjectile() {
		if (GUARD_10 != SplashCanvas.checksums[10])
			return;
		projectileActive = true;
		tick = 0;
		// Spawns projectileOffsetsX[level] units in front of the fighter, toward the side it
		// faces.
		projX = facingRight ? this.posX + Constants.projectileOffsetsX[this.level] : this.posX
				- Constants.projectileOffsetsX[this.level];

		projY = this.height + Constants.projectileOffsetsY[this.level];

		projVx = 0;
		projVy = 0;

		// con scostamento orizzontale parte in orizzontale, altrimenti sale
		if (Constants.projectileOffsetsX[this.level] > 0) {
			projVx = facingRight ? 10 : -10;
		} else {
			projVy = 20;
		}
		game.playSound((byte) 3);
	}

	public void drawProjectile(Graphics graphics) {
		if (GUARD_12 != SplashCanvas.checksums[12])
			return;
		if (!projectileActive)
			return;

		int x = toScreenX(projX) - frames[12].getWidth() / 2 - 20;
		int y = toScreenY(projY) - frames[12].getHeight() / 2 + 120;

		DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

		// The clip stays set on this Graphics after the method returns.
		graphics.setClip(x,
				y,
				frames[12].getWidth(), frames[12].getHeight());
		// Only a rightward projectile is drawn unflipped, and leftward or vertical ones are
		// mirrored.
		if (projVx > 0)
			graphics.drawImage(frames[12], x, y, Graphics.TOP | Graphics.LEFT);
		else
			dg.drawImage(frames[12], x, y, Graphics.TOP | Graphics.LEFT,
					DirectGraphics.FLIP_HORIZONTAL);

	}

	public void drawCharacter(Graphics graphics) {
		if (GUARD_11 != SplashCanvas.checksums[11])
			return;

		graphics.setColor(0);
		int x = toScreenX(posX);
		// height 0 puts the sprite's bottom edge at 166 + 110 = 276.
		int y = toScreenY(height) + 110;

		DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

		int w = frames[frame].getWidth();

		// ruotato di 90 o 270 gradi: la larghezza e' l'altezza dell'immagine
		if (airTimer == 1 || airTimer == 3) {
			w = frames[frame].getHeight();
		}

		// ombra a terra
		if (!invincible)
			graphics.fillArc(x - w / 2, 330 - 60, w, 8, 0, 360);

		if (rotation == 0) {
			if (frame == 0) {
				if (game.getFrameCount() % 3 == 0) {
					graphics.drawImage(frames[frame], x, y, Graphics.HCENTER
							| Graphics.BOTTOM);

				} else {
					graphics.drawImage(frames[frame], x, y, Graphics.HCENTER
							| Graphics.BOTTOM);
				}
			} else if (frame == 9
					&& state == STATUS_HIT) {
				graphics.drawImage(frames[frame], x, y, Graphics.HCENTER
						| Graphics.BOTTOM);
				graphics.drawImage(glowImage, x + 12, y - 40 + 12,
						Graphics.HCENTER | Graphics.BOTTOM);

			} else if (frame == 9
					&& state == STATUS_HIT_BY_FLYKICK) {
				graphics.drawImage(frames[frame], x, y, Graphics.HCENTER
						| Graphics.BOTTOM);

			} else if (frame == 11) {
				// When unrotated, the KO frame is drawn at a fixed y instead of following height.
				graphics.drawImage(frames[frame], x, 280 - 2, Graphics.HCENTER
						| Graphics.BOTTOM);
			} else {
				graphics.drawImage(frames[frame], x, y,
						Graphics.HCENTER | Graphics.BOTTOM);
			}
		} else {
			if (frame == 0) {
				if (game.getFrameCount() % 3 == 0) {

					dg.drawImage(frames[frame], x, y, Graphics.HCENTER
							| Graphics.BOTTOM, rotation);
				} else {

					dg.drawImage(frames[frame], x, y, Graphics.HCENTER
							| Graphics.BOTTOM, rotation);
				}
			} else if (frame == 9
					&& state == STATUS_HIT) {
				dg.drawImage(frames[frame], x, y, Graphics.HCENTER
						| Graphics.BOTTOM, rotation);

				graphics.drawImage(flameImage, x - 5,
						y - 35 + 12, Graphics.HCENTER
								| Graphics.BOTTOM);

			} else if (frame == 9
					&& state == STATUS_HIT_BY_FLYKICK) {
				dg.drawImage(frames[frame], x, y, Graphics.HCENTER
						| Graphics.BOTTOM, rotation);

			} else if (frame == 11) {
				dg.drawImage(frames[frame], x, y, Graphics.HCENTER
						| Graphics.BOTTOM, rotation);
			} else {
				dg.drawImage(frames[frame], x, y, Graphics.HCENTER
						| Graphics.BOTTOM, rotation);
			}
		}

		// lastDamage stays positive for 20 ticks after a hit, and a hit of 0 damage shows no
		// number.
		if (getLastDamage() > 0) {
			if (game.getPhase() == 0) {
				// danno subito, con ombra
				graphics.setFont(FightCanvas.mediumFont);
				graphics.setColor(0x000000);
				graphics.drawString("" + getLastDamage(), x + 1, y
						- frames[frame].getHeight() - 6 + 1, Graphics.HCENTER
						| Graphics.BOTTOM);
				graphics.setColor(0xFFFF00);
				graphics.drawString("" + getLastDamage(), x, y
						- frames[frame].getHeight() - 6, Graphics.HCENTER
						| Graphics.BOTTOM);
			}
		}
	}

	public void unload() {
		if (GUARD_11 != SplashCanvas.checksums[11])
			return;
		// update, checkHit and the draw methods index frames, so none of them may run after
		// unload.
		frames = null;
		System.gc();
	}
}
