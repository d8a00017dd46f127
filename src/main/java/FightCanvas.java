/*
 * Runs a complete two-fighter game on one full-screen canvas. A background thread in run()
 * advances a state machine held in gameState, keyPressed either changes that state or sends moves
 * to the left fighter, and paint draws the screen that the current state selects. In the shown
 * code every state change goes through setState, which keeps a two-level history so that state 13
 * returns to the previous screen, and which also does each screen's setup such as loading images
 * or resetting the cursor. Sprites come from one packed resource, settings are stored in a record
 * store, and six MIDI players supply sound. A match is built by startRound, advanced each tick by
 * updateRound or updateTrainingRound, and ended through handleRoundEnd, which returns to a menu,
 * offers a continue or loads the next opponent.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * gameState codes in this class: 1 splash timer, 2 sprite loading, 3 title, 4 main menu, 5 help
 * pages, 6 options, 7 aboutLines pages, 8 connection prompt, 9 mode menu, 10 fighter select, 11
 * loading countdown, 12 quit, 13 return to the previous state, 14 pause menu, 15 fight, 16
 * scrolling weaponHistory text. Drawing assumes a 240x320 screen throughout. Graphics anchors are
 * combined as in MIDP: 4 left, 8 right, 1 horizontal centre, 0x10 top, 0x20 bottom, 2 vertical
 * centre.
 */
public class FightCanvas extends Canvas implements Runnable {
    /**
     * Left fighter health carried from one phase-3 stage to the next. nextSurvivalStage stores it,
     * and run applies it right after startRound in state 11 when it is non-zero. Picking a mode in
     * the mode menu sets it back to 0, so a new run starts from startRound's doubled health.
     */
    public static int lastHealth = 0;
    public boolean enabled = false;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_SMALL);
    public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_MEDIUM);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_LARGE);
    /**
     * Sprite index of the floor tile for the current stage. drawFight sets it to 24, 25, 26 or 27
     * from bgIndex on every frame before the tiles are drawn, so its starting value is never used
     * for drawing.
     */
    private static byte bgImageIndex = 40;

    private Image backdrop;
    private Image selectFrame1 = null;
    private Image selectFrame2 = null;
    /**
     * Ticks of the idle animation on the select screen. run counts it down in state 10 while the
     * first fighter is being picked. Moving the cursor puts it back to 6 unless selectionLocked is
     * set. At 0, paint shows the still pose instead of the two-part animation.
     */
    public int readyTimer = 6;
    public int aimTicks = 6;
    /**
     * Set once the first pick is confirmed in phases 0 and 1. While it is set, cursor moves no
     * longer restart readyTimer. The confirm that moves on to state 11 clears it.
     */
    public boolean selectionLocked = false;
    public boolean pendingHit = false;

    public static final byte[] pairBuffer = new byte[] { 0, 0 };
    /**
     * The 46 images read in order from the image pack. Drawing code uses fixed indices, for
     * example 10 is a strip of ten digit glyphs side by side, 7 is a portrait sheet of two columns
     * by six rows, 8 is a slot frame with three square frames, 17+n is fighter n's select pose,
     * and (17+n)*2 and (17+n)*2+1 are its two animation parts. For n up to 5 those reach index 45,
     * the last entry.
     */
    private Image[] sprites = new Image[46];
    /**
     * Front [0] and back [1] stage images for the current bgIndex. startRound loads them;
     * drawFight scrolls the front one with the camera.
     */
    private Image[] bgLayers = new Image[2];
    private Image logoFront, logoBack, titleImage, gameOverImage, promptImage,
            roundMarker;
    public Random rng = null;
    /**
     * Three-stage loading countdown for state 11. run decrements leftCountdown first (5 ticks),
     * then midCountdown (6), then rightCountdown (6), and builds the round once all three reach 0.
     * Each tick is a 60 ms plus 50 ms sleep, so the 17 ticks take about 1.9 s plus drawing time.
     * setState(11) restores these starting values.
     */
    public int leftCountdown = 5;
    public int midCountdown = 6;
    public int rightCountdown = 6;
    private String[] mainMenuItems = { "\u5f00\u59cb", "\u5e2e\u52a9", "\u8bbe\u7f6e", "\u5173\u4e8e",
            "\u9000\u51fa" };
    private String[] pauseMenuItems = { "\u7ee7\u7eed", "\u5e2e\u52a9", "\u8bbe\u7f6e",
            "\u4e3b\u83dc\u5355" };
    private String[] modeNames = { "\u6597\u9b42\u6a21\u5f0f", "\u5bf9\u51b3\u6a21\u5f0f",
            "\u751f\u5b58\u6a21\u5f0f" };
    public String[] characterNames = { "\u51a5\u5c0f\u9f99", "\u7ae5\u4ec1", "\u67f3\u5c11\u6a0a",
            "\u9646\u6052", "\u718a\u767e\u7199", "\u675c\u4e09\u5a18" };
    public String endingText0 = "\u51a5\u5c0f\u9f99\u77e5\u9053\u8fd9\u628a\u5251\u6240\u5177\u6709\u7684\u90aa\u6076\u529b\u91cf\uff0c\u4f46\u4ed6\u76f8\u4fe1\u51ed\u501f\u81ea\u5df1\u7684\u529b\u91cf\u4e00\u5b9a\u80fd\u591f\u63a7\u5236\u4f4f\u3002\u624b\u63e1\u5251\u67c4\u7684\u4ed6\u8e0f\u4e0a\u4e86\u56de\u4e61\u4e4b\u8def,\u4e00\u60f3\u8d77\u59bb\u5b50\u5df2\u7ecf\u51c6\u5907\u597d\u4e86\u70ed\u817e\u817e\u7684\u852c\u83dc\u6c64\uff0c\u51a5\u5c0f\u9f99\u7684\u8138\u4e0a\u5c31\u6302\u6ee1\u4e86\u7b11\u5bb9\u3002";
    public String endingText1 = "\u7ec8\u4e8e\u5b8c\u6210\u4e86\u4e3b\u4eba\u7684\u4f7f\u547d\uff0c\u7ae5\u4ec1\u5fc3\u4e2d\u4e0d\u7981\u4e00\u9635\u72c2\u559c\uff0c\u624b\u4e2d\u62ff\u7740\u6597\u9b42\u4e4b\u5251\u7684\u74e6\u5229\u65af\u6b63\u4e00\u6b65\u6b65\u5730\u8fc8\u5411\u5723\u575b\u7684\u9876\u5cf0\uff0c\u4ed6\u7684\u4e3b\u4eba\u6b63\u5728\u90a3\u91cc\u7b79\u5907\u7740\u796d\u7940\u7684\u5f00\u59cb\u3002";
    public String endingText2 = "\u4f5c\u4e3a\u67f3\u5bb6\u552f\u4e00\u7684\u7ee7\u627f\u4eba\uff0c\u67f3\u5c11\u6a0a\u5c06\u6765\u8981\u8d70\u7684\u8def\u4e00\u5b9a\u65e0\u6bd4\u8270\u9669\uff0c\u4f46\u6597\u9b42\u4e4b\u5251\u53ef\u4ee5\u5e2e\u52a9\u5979\u6d88\u706d\u4e00\u5207\u51ef\u89ce\u5bb6\u65cf\u5b9d\u5ea7\u7684\u4eba\u3002";
    public String endingText3 = "\u6211\u7ec8\u4e8e\u53ef\u4ee5\u590d\u4ec7\u4e86\uff0c\u73b0\u5728\u6ca1\u6709\u4eba\u80fd\u591f\u51fb\u8d25\u6211,\u90aa\u6076\u7684\u529b\u91cf\u5145\u6ee1\u4e86\u9646\u6052\u7684\u5fc3\u4e2d\uff0c\u4e0d\u987e\u4e00\u5207\u7684\u4ed6\u5411\u8352\u539f\u6df1\u5904\u8dd1\u53bb\u3002";
    public String endingText4 = "\u718a\u767e\u7199\u66fe\u7ecf\u53d1\u8a93\u8981\u5c06\u4e00\u5207\u963b\u6321\u5979\u7684\u654c\u4eba\u5168\u90e8\u6740\u4e2a\u5e72\u51c0\u3002\u8840\u8165\u800c\u5b64\u72ec\u7684\u8def\u7a0b\u7ec8\u4e8e\u7ed3\u675f\u4e86\uff0c\u4ed6\u51b3\u5b9a\u8981\u9009\u62e9\u4e00\u4e2a\u9690\u853d\u7684\u5730\u65b9\u5ea6\u8fc7\u4f59\u751f\u3002";
    public String endingText5 = "\u83b7\u5f97\u6597\u9b42\u4e4b\u5251\u7684\u675c\u4e09\u5a18\u663e\u7684\u5fe7\u5fc3\u5fe1\u5fe1\uff0c\u5979\u80fd\u611f\u77e5\u5230\u8fd9\u628a\u5251\u6240\u5177\u6709\u7684\u529b\u91cf\u592a\u8fc7\u5f3a\u5927\uff0c\u5982\u679c\u843d\u5165\u6076\u4eba\u7684\u624b\u4e2d\uff0c\u4e16\u754c\u5c06\u4e0d\u5f97\u5b89\u5b81\uff0c\u675c\u4e09\u5a18\u51b3\u5b9a\u8981\u5728\u5979\u6709\u751f\u4e4b\u5e74\u597d\u597d\u4fdd\u62a4\u8fd9\u628a\u5251\u3002";
    public String[] aboutLines = { "\u5f00\u53d1\u5546\uff1a", "\u793a\u4f8b\u6e38\u620f",
            "\u5de5\u4f5c\u5ba4", "\u5982\u679c\u6709\u4ec0\u4e48\u5efa\u8bae\uff0c", "\u8bf7\u81f4\u7535\uff1a",
            "800-555-0100", "\u90ae\u7bb1\uff1a", "support@studio", ".example",
            "\u975e\u5e38\u611f\u8c22\u60a8\u7684\u4f7f\u7528" };
    public String[] helpLines = { "    \u57fa\u672c\u64cd\u4f5c", "\u79fb\u52a8\uff1a\u6309[4]\u6216[6]\u8fdb\u884c",
            "\u5de6\u53f3\u79fb\u52a8\uff0c\u6309[2]\u8fdb\u884c",
            "\u8df3\u8dc3\uff0c\u8df3\u8dc3\u72b6\u6001\u4e2d\u63a5",
            "\u7740\u6309[4]\u6216[6]\u53ef\u4ee5\u5728\u7a7a", "\u4e2d\u5feb\u901f\u79fb\u52a8",
            "\u9632\u5fa1\uff1a\u6309[8]\u8fdb\u884c\u9632\u5fa1",
            "\u653b\u51fb\uff1a\u6309[1]\u8f7b\u653b\u51fb\uff0c", "[3]\u91cd\u653b\u51fb\uff0c[7]\u4e0b\u76d8\u653b",
            "\u51fb\uff0c[9]\u8e22\u817f\uff0c[5]\u4f7f\u7528", "\u7279\u6b8a\u653b\u51fb",
            "\u6682\u505c\uff1a\u5de6\u8f6f\u952e", "     \u7ec3\u529f\u623f",
            "\u7531\u73a9\u5bb6\u9009\u62e9\u4e24\u540d\u89d2\u8272", "\u6765\u8fdb\u884c\u5bf9\u6218\u3002",
            "     \u6b66\u6797\u5927\u4f1a", "\u5728\u672c\u6a21\u5f0f\u4e2d\uff0c\u73a9\u5bb6\u9009",
            "\u62e9\u4e00\u540d\u89d2\u8272\u7136\u540e\u8ddf\u5176",
            "\u4ed6\u89d2\u8272\u8fdb\u884c\u6218\u6597\uff0c\u53ea",
            "\u6709\u6218\u80dc\u5bf9\u65b9\u624d\u80fd\u591f\u8fdb",
            "\u5165\u4e0b\u4e00\u573a\u6bd4\u8d5b\uff0c\u76f4\u5230", "\u6700\u7ec8\u901a\u5173\u3002",
            "     \u5927\u4e71\u6597", "\u5728\u751f\u5b58\u6a21\u5f0f\u4e2d\uff0c\u73a9\u5bb6",
            "\u9009\u62e9\u7684\u89d2\u8272\u751f\u547d\u662f\u4e0d",
            "\u4f1a\u5728\u6218\u6597\u7ed3\u675f\u540e\u6765\u6062",
            "\u590d\u7684\uff0c\u73a9\u5bb6\u7684\u89d2\u8272\u53ea",
            "\u6709\u4e24\u6761\u751f\u547d\uff0c\u8d62\u5f97\u6bd4",
            "\u8d5b\u80dc\u5229\u7684\u8bdd\uff0c\u4f5c\u4e3a\u5956",
            "\u52b1\uff0c\u89d2\u8272\u80fd\u591f\u589e\u52a0\u5c11",
            "\u91cf\u7684\u751f\u547d\uff0c\u76f4\u5230\u89d2\u8272",
            "\u751f\u547d\u6e05\u7a7a\u5c31\u4f1a\u5931\u8d25\u3002" };
    private String weaponHistory = "\u5728\u4e2d\u56fd\u53e4\u4ee3\u7684\u5175\u5668\u8c31\u6392\u884c\u4e0a\uff0c\u5217\u4e3e\u4e86\u540d\u5bb6\u5404\u6d3e\u6240\u5e38\u7528\u7684\u6570\u767e\u79cd\u6b66\u5668\u3002\u6709\u4eba\u8bd5\u56fe\u628a\u5404\u79cd\u6b66\u5668\u4ee5\u5176\u6740\u4f24\u529b\u53ca\u6b66\u672f\u7684\u4f18\u52a3\u8fdb\u884c\u6392\u4f4d\u5217\u6b21\uff0c\u4f46\u662f\u6392\u5217\u7684\u7ed3\u679c\u5374\u5b9e\u5728\u96be\u4ee5\u670d\u4f17\u3002\u5728\u4e89\u8bba\u4e0d\u4f11\u4e4b\u4e0b\uff0c\u5404\u95e8\u6d3e\u4e4b\u95f4\u751a\u81f3\u53d1\u751f\u4e86\u6bb4\u6597\u548c\u4ec7\u6740\uff0c\u6b66\u6797\u4e2d\u6df7\u4e71\u4e0d\u4f11\u3002\u6700\u540e\uff0c\u7531\u6b66\u6797\u76df\u4e3b\u63d0\u51fa\uff0c\u4ee5\u516c\u5e73\u6bd4\u6b66\u4f5c\u4e3a\u524d\u63d0\uff0c\u4ee5\u4f18\u80dc\u987a\u5e8f\u5217\u51fa\u6b66\u5668\u53f2\u4e0a\u7684\u65b0\u5e8f\u5217\u3002";
    private String[] optionLabels = { "\u58f0\u97f3", "\u96be\u5ea6", "\u56de\u5408", "\u65f6\u95f4" };
    private byte[] menuItemCounts = { 5, 4, 3 };
    /**
     * Seven persisted setting bytes. Index 0 is sound (1 on), 1 is difficulty (0 easy), 2 is the
     * rounds choice, 3 the time-limit choice, and 6 the number of selectable fighter slots.
     * loadSettings fills it from the record store or uses {1,0,1,1,1,1,6}.
     */
    public byte[] optionValues = new byte[7];
    /**
     * Number of values each option cycles through. Index 2, the rounds option, has three: 1, 3 or
     * 5 rounds; so has index 3, the time option: 50, 100 or no limit.
     */
    private static final int[] optionCycleSizes = new int[] { 2, 2, 3, 3, 2,
            2 };
    private static final int[] bgOffsets = new int[] { 0, 0, 0, 0 };
    /**
     * Incremented once for each image read by loadImagePack and each sound player built by
     * loadSounds. States 1 and 2 reset it to 0.
     */
    private int loadedCount = 0;
    /**
     * One cursor shared by every menu and paged screen: the item in states 4, 9 and 14, the page
     * number in 5 and 7, and the option row in 6. setState puts it back to 0 on entering each of
     * these states, so nothing carries over between screens.
     */
    private int menuCursor;
    /**
     * Game mode. The mode menu sets 1, 2 or 3 from items 0 to 2. Phase 2 shows the scroll text
     * before selection, phase 3 keeps and doubles the player's health, and phase 4 runs the
     * training lessons with no opponent updates. Phase 0 and phase 4 skip the health bars and
     * clock.
     */
    private int phase;
    /**
     * Index into menuItemCounts for the menu that is showing, set from gameState just before up or
     * down is handled: 0 main, 1 pause, 2 mode.
     */
    private int activeMenu;
    private final String[] instructionLines = { "[\u7ec3\u529f\u623f]",
            "\u73a9\u5bb6\u9009\u62e92\u4e2a\u89d2\u8272\u8fdb",
            "\u884c\u5bf9\u6218\u3002\u8fd9\u4e2a\u6a21\u5f0f\u6ca1",
            "\u6709\u65f6\u95f4\u548c\u751f\u547d\u7684\u9650\u5236\uff0c",
            "\u5e76\u4e14\u654c\u4eba\u6240\u53d7\u7684\u4f24\u5bb3",
            "\u4f1a\u663e\u793a\u5728\u5c4f\u5e55\u4e0a\uff0c\u8fd9",
            "\u4e2a\u6a21\u5f0f\u7684\u76ee\u7684\u5c31\u662f\u9009",
            "\u62e9\u4e00\u4e2a\u89d2\u8272\u8fdb\u884c\u4e00\u4e9b", "\u7ec3\u4e60\u3002",
            "[\u6b66\u6797\u5927\u4f1a]", "\u73a9\u5bb6\u9009\u62e92\u4e2a\u89d2\u8272\u8fdb",
            "\u884c\u5bf9\u6218\u3002", "[\u6253\u4e71\u6597]",
            "\u73a9\u5bb6\u9009\u62e9\u7684\u89d2\u8272\u5c06\u8981",
            "\u4e0e\u6240\u6709\u654c\u4eba\u8fdb\u884c\u6218\u6597\uff0c",
            "\u53ea\u6709\u6218\u80dc\u5bf9\u624b\u624d\u80fd\u8fdb",
            "\u5165\u4e0b\u4e00\u573a\u6bd4\u8d5b\uff0c\u5e76\u4e14",
            "\u9762\u5bf9\u66f4\u52a0\u5f3a\u5927\u7684\u5bf9\u624b\uff0c",
            "\u5982\u679c\u88ab\u51fb\u8d25\u5219\u6e38\u620f\u7ed3",
            "\u675f\u3002\u5982\u679c\u6253\u5e73\uff0c\u5c06\u4f1a",
            "\u52a0\u8d5b\u3002\u795d\u4f60\u597d\u8fd0\uff01", "[\u751f\u5b58\u6a21\u5f0f]",
            "\u8fd9\u4e2a\u6a21\u5f0f\u548c\u5927\u8d5b\u6a21\u5f0f",
            "\u6709\u4e9b\u76f8\u4f3c\uff0c\u4f46\u662f\u4e0d\u540c",
            "\u7684\u662f\u73a9\u5bb6\u9009\u62e9\u7684\u89d2\u8272",
            "\u751f\u547d\u662f\u4e0d\u4f1a\u5728\u6218\u6597\u7ed3",
            "\u675f\u540e\u6062\u590d\u6ee1\u7684\u3002\u73a9\u5bb6",
            "\u7684\u89d2\u8272\u53ea\u67092\u6b21\u751f\u547d\uff0c",
            "\u8d62\u5f97\u4e00\u573a\u6218\u6597\u7684\u8bdd\uff0c",
            "\u505a\u4e3a\u5956\u52b1\uff0c\u4f1a\u52a0\u5c11\u91cf",
            "\u751f\u547d\uff0c\u7136\u540e\u8fdb\u5165\u4e0b\u4e00", "\u573a\u6218\u6597\u3002",
            "[\u5e2e\u52a9\u6a21\u5f0f]", "\u5e2e\u52a9\u6a21\u5f0f\u4e2d\u73a9\u5bb6\u6ca1\u6709",
            "\u5bf9\u624b\u6765\u6218\u6597\uff0c\u73a9\u5bb6\u6309",
            "\u7167\u63d0\u793a\u6309\u952e\uff0c\u4e00\u6b65\u4e00",
            "\u6b65\u5b66\u4f1a\u5982\u4f55\u6765\u64cd\u4f5c\u89d2", "\u8272\u6218\u6597\u3002",
            "[\u64cd\u4f5c\u8bf4\u660e]", "\u6309[4]\u6216[6]\u5de6\u79fb\u53f3\u79fb",
            "\u6309[2]\u8df3\uff0c\u63a5\u7740\u6309[4]", "\u6216[6]\u5de6\u8df3\u548c\u53f3\u8df3",
            "\u6309[8]\u9632\u5fa1", "\u6309[1]\u6216[3]\u62f3\u51fb", "\u6309[7]\u6216[9]\u8e22\u817f",
            "\u6309[5]\u4f7f\u7528\u51b2\u51fb\u6ce2\u653b\u51fb", "\u6309[*]\u9009\u62e9\u58f0\u97f3\u5f00\u5173",
            "\u6309\u5de6\u8f6f\u952e\u547c\u51fa\u83dc\u5355" };
    /**
     * Page count for seven lines per page, rounded up. For example 15 lines give 2 full pages plus
     * one partial page, so 3 pages. paint and the paging keys use it to limit menuCursor.
     */
    private final int helpPageCount = helpLines.length / 7 + (helpLines.length % 7 == 0 ? 0 : 1);
    private final int aboutPageCount = aboutLines.length / 7 + (aboutLines.length % 7 == 0 ? 0 : 1);
    /**
     * One row of hint lines per training lesson, indexed by lessonIndex. drawFight sizes its panel
     * from the row length. lessonIndex stops at 6 because updateTrainingRound only advances from
     * lessons 0 to 5, so the seven rows cover every value it can reach.
     */
    public static final String[][] comboHints = new String[][] {
            { "\u6309[4]\u6216[6]", "\u5de6\u79fb\u548c\u53f3\u79fb", "" },
            { "\u6309[2]\u8df3\uff0c", "\u63a5\u7740\u6309", "[4]\u6216[6]", "\u5de6\u8df3\u548c\u53f3\u8df3", "" },
            { "\u6309[8]\u9632\u5fa1", "", "" }, { "\u6309[1]\u6216[3]", "\u62f3\u51fb" },
            { "\u6309[7]\u6216[9]", "\u8e22\u817f" }, { "\u6309[5]\u4f7f\u7528", "\u51b2\u51fb\u6ce2\u653b\u51fb", "" },
            { "\u6309\u5de6\u8f6f\u952e", "\u7ed3\u675f", "" } };
    /**
     * When set at round end, phases 2 and 3 drop both fighters and go to the main menu instead of
     * continuing. startRound clears it.
     */
    private boolean forceExit;
    /**
     * Stops the per-tick fight update in run. On the next tick run calls handleRoundEnd instead.
     * updateRound sets it once a match is decided, and the fight scroll sets it when it finishes.
     * resumeTimer and offerContinue clear it.
     */
    private boolean roundOver;
    /**
     * While true, run does not update the fighters. freezeTimer sets it together with freezeStart,
     * and resumeTimer clears it and moves roundStartTime forward by the time spent frozen.
     */
    private boolean timerFrozen;
    /**
     * Millisecond base for three timers: the ten-second continue countdown, the training clock,
     * and the pause-time correction in resumeTimer.
     */
    private long roundStartTime;
    public long freezeStart;
    private int bgIndex;
    private Character leftFighter;
    private Character rightFighter;
    private int cameraX;
    /**
     * Fight ticks since resetRound. drawFight blinks full power gauges on odd values.
     */
    private long frameCount;
    /**
     * Ticks left for the centre banner. showRoundBanner sets 20. While it is positive, updateRound
     * only counts it down, and run freezes the fighters.
     */
    private int roundBannerTimer;
    private String statusText;
    private boolean roundWon;
    private boolean timeUp;
    /**
     * Round clock in steps. updateRound adds 1 every 10 ticks, updateTrainingRound sets it to
     * whole seconds, and the continue prompt reuses it for seconds left. Displays cap it at 99.
     */
    private int clock;
    private int roundNumber;
    /**
     * Counts fight ticks for the clock step. resetRound does not reset it, so the first clock step
     * of a new round comes after 1 to 10 ticks.
     */
    private int tickCounter = 0;
    /**
     * Rounds won in the current match: [0] the left fighter, [1] the right. startRound zeroes them
     * and resetRound does not, so they add up over the rounds of one match.
     */
    private int[] winCounts = new int[2];
    private int lessonIndex;
    /**
     * Flags for the nine fight moves in keyPressed order: left, right, jump, down, 3, 1, 9, 7 and
     * special. Only updateTrainingRound reads them, and resetRound clears them when it starts a
     * training round.
     */
    private boolean attack1Queued;
    private boolean attack2Queued;
    private boolean attack3Queued;
    private boolean attack4Queued;
    private boolean attack5Queued;
    private boolean attack6Queued;
    private boolean attack7Queued;
    private boolean attack8Queued;
    private boolean attack9Queued;
    /**
     * 50-tick pause after a lesson is completed. While it is non-zero no lesson is checked, and
     * when it reaches 0 lessonIndex moves on.
     */
    private int comboTimer;
    /**
     * True while the ten-second continue offer is showing. run counts it down instead of playing
     * the fight, and any key restarts the same pairing.
     */
    private boolean continuePrompt;
    private boolean showingScroll;
    private boolean showingVictory;
    /**
     * Two-level state history. For example: pausing a fight gives 15 then 14; opening help from
     * the pause menu gives previousState 14 and olderState 15; state 13 then restores 14 with
     * previousState 15; a second 13 restores 15.
     */
    public int gameState = 0;
    public int previousState = 0;
    public int olderState = 0;

    /**
     * Set by hideNotify and cleared by showNotify. While set, run skips all tick work and
     * playSound stays silent.
     */
    private static boolean hidden = false;
    /**
     * Set by key handling in menu states and consumed by run's default branch, which repaints once
     * per flag. States that repaint on every tick do not need it.
     */
    private static boolean needsRepaint = false;

    public Display display;
    private Midlet midlet;
    public Random randomSource;
    private Thread gameThread;
    /**
     * 1 after the canvas has been hidden. The title setup skips the title tune while it is set,
     * and entering the main menu clears it.
     */
    private byte wasHidden = 0;
    /**
     * Base for getElapsedTime. Set when the splash state starts; run moves on after 4000 ms.
     */
    public long timerStart = 0L;
    /**
     * Soft-key label table, indexed by leftSoftKey and rightSoftKey. Index 0 means no label:
     * drawSoftKeys skips that side entirely.
     */
    private String[] softKeyLabels = { " ", "\u83dc\u5355", "\u6807\u9898", "\u5f00\u59cb", "\u91cd\u8bd5",
            "\u7ee7\u7eed", "\u6539\u53d8", "\u5173\u95ed", "\u9009\u62e9", "\u8fd4\u56de", "\u786e\u5b9a",
            "\u53d6\u6d88", "\u662f", "\u5426" };
    private int leftSoftKey = 0;
    private int rightSoftKey = 0;
    public Runtime runtime = Runtime.getRuntime();
    private int textX = 0;
    private int textY = 0;
    private int lineHeight = 0;
    public boolean rightHitFlash = false;
    public boolean leftHitFlash = false;
    /**
     * Scroll text state, shared by showScrollText, drawScrollText and advanceScroll.
     * visibleLineCount is the number of lines drawn, scrollFirstLine the first line drawn,
     * scrollOffset the pixel shift, and lineCount the number of filled entries in wrappedLines.
     * wrappedLines holds at most 40 lines.
     */
    private static int visibleLineCount;
    private static int scrollFirstLine;
    private static int scrollOffset;
    private static int lineCount = 0;
    private static String[] wrappedLines = new String[40];
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * Cursor slot on the select screen, from 0 to 5.
     */
    private int selectedSlot;
    private int spareSlot;
    /**
     * Fighter indices for the two sides; -1 means not chosen yet. While loading is false, paint
     * copies selectedSlot into leftChoice until rightChoice is set, then into rightChoice, so the
     * highlighted slot is the pick.
     */
    private int leftChoice;
    private int rightChoice;
    /**
     * Set while a round is being built. In state 10 it blocks all keys, blanks the soft keys and
     * shows the loading text. beginSelection and run's state 11 set it.
     */
    private boolean loading;
    /**
     * When true, the select screen draws only sprites[17] in the centre instead of the chosen
     * fighters. Only setSelection sets it, from its argument.
     */
    private boolean ready;
    /**
     * Height of sprites[8], used as the edge of each square select slot. sprites[8] holds three
     * frames of this width: plain, selected and unavailable.
     */
    private int slotSize;
    private boolean resetting = false;
    /**
     * Sprite drawn at the top of the in-fight scroll overlay.
     */
    public int backdropIndex = 0;
    /**
     * Continues left in phases 2 and 3. The mode menu sets 3, and offerContinue uses one each
     * time.
     */
    public int continuesLeft = 0;
    /**
     * Resource base names; the index is also the players slot. playSound uses 0 for the title
     * loop, 4 when the left fighter wins and 5 when the right wins.
     */
    private static final String[] soundNames = new String[] { "title", "hit_hand1", "hit_leg1", "super",
            "win_round", "die_game" };
    private Player[] players = new Player[6];
    public InputStream[] playerStreams = new InputStream[6];

    private static long startupTime = System.currentTimeMillis();
    /**
     * Index of the last player started, or -1 for none. stopSound stops only this one.
     */
    private int playingSound = -1;

    // Integrity values; each method returns early unless its value matches SplashCanvas.checksums.
    public static int checkValue0 = 35515;
    public static int checkValue1 = 3119;
    public static int checkValue2 = 52202;
    public static int checkValue3 = 3783;
    public static int checkValue4 = 43004;
    public static int checkValue5 = 53852;
    public static int checkValue6 = 64192;
    public static int checkValue7 = 8182;

    private void loadSprites() {
        // Reads all 46 sprites. run calls it once, in state 2, and the drawing code from the title
        // on assumes the array is full.
        if (checkValue0 != SplashCanvas.checksums[0]) {
            return;
        }
        loadImagePack("/img_game.dat", sprites, 0, 46);
        System.gc();
    }

    // Each entry is a 5-character decimal length followed by that many bytes of image data.
    public void loadImagePack(String path, Image[] images, int start, int count) {
        // Each image is followed by a repaint and a 60 ms pause, so the loading screen can redraw
        // between entries. Any read or decode error jumps to the empty catch: the remaining slots
        // stay null and loading stops there.
        if (checkValue0 != SplashCanvas.checksums[0]) {
            return;
        }
        byte[] sizeField = new byte[5];
        try {
            // getResourceAsStream returns null for a missing resource. The DataInputStream read
            // then throws, and the catch swallows it.
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
            int remaining = count;
            int index = start;
            while (remaining > 0) {
                in.readFully(sizeField);
                // The size field is ASCII digits. For example the bytes "01532" parse to 1532,
                // since parseInt accepts leading zeros, and the next 1532 bytes are one image.
                int size = Integer.parseInt(new String(sizeField));
                byte[] data = new byte[size];
                in.readFully(data);
                images[index] = Image.createImage(data, 0, size);
                loadedCount++;
                repaint();
                sleep(60);
                remaining--;
                index++;
            }
            in.close();
            System.gc();
        } catch (Exception e) {
        }
    }

    public FightCanvas(Midlet midlet) {
        // Settings are loaded before the sounds, because playSound checks isSoundOn. The logos are
        // loaded here because paint draws them in states 1 and 2, before the sprite pack exists.
        // The game thread does not start until start() is called.
        this.midlet = midlet;
        display = Display.getDisplay(midlet);
        setFullScreenMode(true);

        loadSettings();

        try {
            logoFront = Image.createImage("/logo1.png");
            logoBack = Image.createImage("/logo2.png");
        } catch (Exception e) {
        }

        loadSounds(6);

        randomSource = new Random();
    }

    public void showNotify() {
        // Also calls pauseGame, so a fight that was hidden comes back on the pause menu instead of
        // resuming by itself.
        if (checkValue7 != SplashCanvas.checksums[7]) {
            return;
        }
        hidden = false;
        pauseGame();
    }

    public void hideNotify() {
        if (checkValue3 != SplashCanvas.checksums[3]) {
            return;
        }
        wasHidden = 1;
        hidden = true;
        pauseGame();
    }

    public void start() {
        // The null check lets repeated calls reuse the same game thread instead of starting
        // another one.
        if (checkValue0 != SplashCanvas.checksums[0]) {
            return;
        }
        display.setCurrent(this);
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    public void pauseGame() {
        // Stops the current sound. A running fight (15) goes to the pause menu (14), and setState
        // records 15 as previousState, so resuming through state 13 returns to it.
        if (checkValue4 != SplashCanvas.checksums[4]) {
            return;
        }
        stopSound();

        if (gameState == 15) {
            setState(14);
        }
    }

    public void quit(boolean exiting) {
        // With false it only silences the sound. With true it also ends the MIDlet.
        if (checkValue7 != SplashCanvas.checksums[7]) {
            return;
        }
        stopSound();
        if (!exiting)
            return;
        midlet.notifyDestroyed();
        midlet.destroyApp(false);
    }

    public void startTimer() {
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return;
        }
        timerStart = System.currentTimeMillis();
    }

    public long getElapsedTime() {
        if (checkValue3 != SplashCanvas.checksums[3]) {
            return 0L;
        }
        return System.currentTimeMillis() - timerStart;
    }

    public void sleep(int millis) {
        // An interrupted sleep simply returns early.
        if (checkValue4 != SplashCanvas.checksums[4]) {
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }

    public void setState(int state) {
        // Changes the screen and runs that screen's setup. The history is shifted first; state 13
        // pops it instead. The switch then runs on the resulting gameState, so returning with 13
        // repeats the restored screen's setup, for example resetting menuCursor on a menu.
        if (checkValue5 != SplashCanvas.checksums[5]) {
            return;
        }
        if (state == 13) {
            gameState = previousState;
            previousState = olderState;
        } else {
            olderState = previousState;
            previousState = gameState;
            gameState = state;
        }

        // Checked against the argument, so the countdown is reset only on a direct move to 11, not
        // when 13 returns to it.
        if (state == 11) {
            leftCountdown = 5;
            midCountdown = 6;
            rightCountdown = 6;
            loading = false;
        }

        switch (gameState) {
        case 1: {
            loadedCount = 0;
            startTimer();
            break;
        }
        case 2: {
            loadedCount = 0;
            break;
        }
        case 3: {
            // The title tune starts only when the canvas has not just been hidden. Load failures
            // are swallowed, and paint in state 3 then stops drawing at the missing image.
            try {
                roundMarker = Image.createImage("/26_win.png");
                if (wasHidden == 0)
                    playSound((byte) 0);

                titleImage = Image.createImage("/title.png");
                promptImage = Image.createImage("/anykey.png");
            } catch (Exception e) {
            }
            break;
        }
        case 4: {
            // Entering the main menu stops the win and lose sounds, loads the menu frames if
            // needed, and unloads both fighters so their memory is free before the next round is
            // built.
            updateSoftKeys(gameState);
            try {
                Thread.sleep(100);
                players[5].stop();
                players[4].stop();
                players[4].stop();
            } catch (Exception e) {
            }
            try {
                if (selectFrame1 == null) {
                    selectFrame1 = Image.createImage("/sel1.png");
                    selectFrame2 = Image.createImage("/sel2.png");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            releaseLeftFighter();
            releaseRightFighter();

            System.gc();

            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
            if (wasHidden == 1) {
                wasHidden = 0;
            }

            // Coming from the title screen, images used only there are dropped.
            if (previousState == 3) {
                gameOverImage = null;
                promptImage = null;

                System.gc();
                sleep(200);
            }

            backdrop = null;
            menuCursor = 0;
            break;
        }
        case 5: {
            menuCursor = 0;
            break;
        }
        case 6: {
            menuCursor = 0;
            break;
        }
        case 7: {
            menuCursor = 0;
            break;
        }
        case 9:
        case 14: {
            if (gameState == 14) {
                roundStartTime = System.currentTimeMillis();
            }
            menuCursor = 0;

            try {
                if (selectFrame1 == null) {
                    selectFrame1 = Image.createImage("/sel1.png");
                    selectFrame2 = Image.createImage("/sel2.png");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        }
        case 10: {
            // Resets the pick: both choices at -1 means the left fighter is being chosen. This
            // needs the sprite pack, because slotSize is read from sprites[8]. The menu frames are
            // dropped to save memory, and setup for 4, 9 or 14 reloads them.
            selectedSlot = 0;
            spareSlot = 0;
            rightChoice = -1;
            leftChoice = -1;
            loading = false;
            ready = false;
            selectFrame1 = null;
            selectFrame2 = null;
            slotSize = sprites[8].getHeight();

            repaint();
            serviceRepaints();

            break;
        }

        case 12: {
            quit(true);
            break;
        }
        case 16: {
            // The text is wrapped into a 156x120 panel at (50, 90). That gives visibleLineCount
            // 120/16 + 2 = 9, and run scrolls it until it ends.
            menuCursor = 0;
            showScrollText(50, 90, 156, 120, weaponHistory);
            break;
        }
        }

        updateSoftKeys(gameState);
        repaint();
    }

    public void setSoftKeyLabels(int left, int right) {
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return;
        }
        leftSoftKey = left;
        rightSoftKey = right;
    }

    private void drawSoftKeys(Graphics g) {
        // Labels are drawn over a sprites[0] plate at y 296, centred at x 32 on the left and x 208
        // on the right.
        if (checkValue3 != SplashCanvas.checksums[3]) {
            return;
        }
        g.setClip(0, 0, 240, 320);
        g.setFont(smallFont);
        g.setColor(16760832);

        if (leftSoftKey != 0) {
            g.drawImage(sprites[0], 1, 296, 4 | 0x10);
            g.drawString(softKeyLabels[leftSoftKey], 32, 297, 1 | 0x10);
        }

        if (rightSoftKey != 0) {
            g.drawImage(sprites[0], 239, 296, 8 | 0x10);
            g.drawString(softKeyLabels[rightSoftKey], 208, 297, 1 | 0x10);
        }
    }

    public void updateSoftKeys(int unused) {
        // Reads gameState, not its argument. States not listed, such as 11, keep whatever labels
        // were set before, and paint does not draw soft keys for 11 or 15.
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return;
        }
        switch (gameState) {
        case 3: {
            setSoftKeyLabels(0, 0);
            break;
        }
        case 4: {
            setSoftKeyLabels(8, 0);
            break;
        }
        case 5: {
            setSoftKeyLabels(0, 9);
            break;
        }
        case 6: {
            setSoftKeyLabels(8, 9);
            break;
        }
        case 7: {
            setSoftKeyLabels(0, 9);
            break;
        }
        case 8: {
            setSoftKeyLabels(12, 13);
            break;
        }
        case 9: {
            setSoftKeyLabels(8, 9);
            break;
        }
        case 10: {
            if (loading) {
                setSoftKeyLabels(0, 0);
            } else {
                setSoftKeyLabels(8, 9);
            }
            break;
        }
        case 14: {
            setSoftKeyLabels(8, 9);
            break;
        }
        case 15: {
            setSoftKeyLabels(1, 0);
            break;
        }
        case 16:
            setSoftKeyLabels(0, 0);
            break;
        }
    }

    public void run() {
        // Game loop. Each pass sleeps 60 ms and then does the work of the current state unless the
        // canvas is hidden. Any exception ends the loop and the thread.
        if (checkValue5 != SplashCanvas.checksums[5]) {
            return;
        }
        try {
            setState(1);
            while (true) {
                sleep(60);
                if (!hidden) {
                    switch (gameState) {
                    case 1: {
                        // The splash stays for 4000 ms. A key press in state 1 skips to state 2
                        // early.
                        if (getElapsedTime() >= 4000)
                            setState(2);

                        repaint();
                        sleep(100);
                        break;
                    }
                    case 2: {
                        // The pack is read on this thread. Meanwhile paint in state 2 shows both
                        // logos, and each image triggers a repaint.
                        loadSprites();
                        setState(3);
                        break;
                    }
                    case 3: {
                        repaint();
                        sleep(100);
                        break;
                    }
                    case 10: {
                        // The idle animation runs only while the first fighter is being chosen. A
                        // tick is about 90 ms (60 ms plus 30 ms).
                        if ((rightChoice == -1) && (readyTimer > 0)) {
                            readyTimer--;
                        }

                        Thread.sleep(30);
                        repaint();
                        break;
                    }
                    case 11: {
                        if (leftCountdown > 0) {
                            leftCountdown--;
                        } else if (midCountdown > 0) {
                            midCountdown--;
                        } else {
                            rightCountdown--;
                        }
                        Thread.sleep(50);
                        if ((leftCountdown == 0) && (midCountdown == 0)
                                && (rightCountdown == 0)) {
                            loading = true;
                            startRound(leftChoice, rightChoice);
                            // startRound has already doubled phase-3 health. A non-zero carried
                            // value then replaces it, so survival keeps the health from the last
                            // stage.
                            if ((getPhase() == 3) && (lastHealth != 0)) {
                                getLeftFighter().setHealth(lastHealth);
                            }
                            System.gc();
                        }
                        repaint();
                        break;
                    }

                    case 15: {
                        if (continuePrompt) {
                            // Continue prompt: ten seconds counted down from roundStartTime, which
                            // offerContinue sets. When it reaches 0 the match moves on as if no
                            // key were pressed.
                            clock = 10 - (int) (System.currentTimeMillis() - roundStartTime)
                                    / 1000;
                            // Example: with roundStartTime 10.5 s ago, the integer division gives
                            // 10 - 10 = 0, so the match moves on. In phase 2 after a loss
                            // nextStage finds the match not won and returns to the main menu.
                            repaint();
                            if (clock <= 0) {
                                if (getPhase() == 2) {
                                    nextStage();
                                } else if (getPhase() == 3)
                                    nextSurvivalStage();
                            }
                        } else if (!roundOver) {
                            // Order within a tick: move the fighters, freeze them while a banner
                            // shows, advance the round or lesson, then scroll any overlay text.
                            // After this the thread sleeps 75 ms, so a fight tick is about 135 ms.
                            if (!timerFrozen) {
                                getLeftFighter().update();

                                if (getPhase() != 4) {
                                    getRightFighter().update();
                                }
                            }
                            if ((roundBannerTimer > 0) && (!timerFrozen)) {
                                // The banner freezes the fighters. updateRound resumes them when
                                // the start banner runs out.
                                freezeTimer();
                            }
                            if (getPhase() != 4) {
                                updateRound();
                            } else {
                                updateTrainingRound();
                            }
                            if (showingScroll) {
                                if (!advanceScroll()) {
                                    roundOver = true;
                                }
                                repaint();
                            }
                            repaint();
                            sleep(75);
                        } else {
                            // Runs on the tick after roundOver is set. handleRoundEnd either
                            // changes state or, through offerContinue, clears roundOver and shows
                            // the continue prompt.
                            handleRoundEnd();
                        }

                        break;
                    }

                    case 16:
                        // When the text has scrolled out, selection starts. Any key skips ahead
                        // the same way.
                        if (!advanceScroll()) {
                            setState(10);
                        }
                        repaint();
                        break;
                    default:
                        // Menus and paged screens repaint only after a key changes something.
                        if (needsRepaint) {
                            repaint();
                            needsRepaint = false;
                        }

                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void drawFight(Graphics g) {
        // Draws one fight frame in layers: black fill, floor tiles, back and front stage images,
        // frame borders, fighters and projectiles, health bars, portraits, power gauges, round
        // markers, clock, banner, training hints, continue prompt, victory text and scroll
        // overlay. Later layers cover earlier ones.
        if (checkValue3 != SplashCanvas.checksums[3]) {
            return;
        }
        DirectGraphics dg;

        int healthBarOffsetX = 6;
        int comboHintY = -13;

        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);

        if (bgIndex == 0)
            bgImageIndex = 24;
        else if (bgIndex == 1)
            bgImageIndex = 25;
        else if (bgIndex == 2)
            bgImageIndex = 26;
        else if (bgIndex == 3) {
            bgImageIndex = 27;
        }

        // The floor tile is repeated across the width plus spares, offset by cameraX modulo the
        // tile width, so it appears to scroll endlessly.
        for (int i = 0; i < (240 / sprites[24].getWidth()) + 3; i++) {
            // Tiles start one tile left of the screen and shift by cameraX modulo the tile width.
            // For example with width 48 and cameraX 70, 70 % 48 is 22, so tiles land at -70, -22,
            // 26 and so on. A negative cameraX gives a negative remainder and shifts them right
            // instead.
            g.drawImage(
                    sprites[bgImageIndex],
                    (i - 1) * sprites[bgImageIndex].getWidth() - getCameraX()
                            % sprites[bgImageIndex].getWidth(),
                    293, 0x20 | 4);
        }

        // The back layer stays centred and does not scroll.
        g.drawImage(bgLayers[1], 120, 293 - sprites[bgImageIndex].getHeight()
                - bgOffsets[bgIndex], 0x20 | 1);
        // The front layer is centred at 120 minus cameraX modulo 240. A second copy one screen
        // width away covers the side that the shift exposes. For example cameraX 100 puts the
        // centres at 20 and 260.
        g.drawImage(bgLayers[0], 120 - getCameraX() % 240, 293
                - sprites[bgImageIndex].getHeight(), 0x20 | 1);

        if (getCameraX() > 0) {
            g.drawImage(bgLayers[0], 360 - getCameraX() % 240, 293
                    - sprites[bgImageIndex].getHeight(), 0x20 | 1);
        } else if (getCameraX() < 0) {
            g.drawImage(bgLayers[0], -120 - getCameraX() % 240, 293
                    - sprites[bgImageIndex].getHeight(), 0x20 | 1);
        }

        g.drawImage(sprites[4], 0, 0, 0x10 | 4);
        g.drawImage(sprites[4], 240, 0, 0x10 | 8);
        g.drawImage(sprites[5], 0, 0, 0x10 | 4);
        g.drawImage(sprites[5], 0, 320, 0x20 | 4);
        g.drawImage(sprites[5], 0, 293, 0x20 | 4);

        dg = DirectUtils.getDirectGraphics(g);

        g.setClip(0, 0, 240, 320);

        try {

            if (getPhase() != 4) {
                getRightFighter().drawCharacter(g);
            }
            getLeftFighter().drawCharacter(g);
            if (getPhase() != 4) {
                getRightFighter().drawProjectile(g);
            }
            getLeftFighter().drawProjectile(g);
        } catch (Exception e) {
        }

        g.setClip(0, 0, 240, 320);

        // Health bars are hidden in phases 0 and 4 and under the scroll or victory overlays.
        if ((getPhase() != 0) && (getPhase() != 4) && (!showingScroll)
                && (!showingVictory)) {
            // Bar length in pixels. Fill is length times health divided by the level's maximum
            // from Constants.healths. For example length 120, health 30 and maximum 100 give 36
            // px.
            int barWidth = sprites[30].getWidth() - sprites[30].getHeight();

            g.drawImage(sprites[30], 2, 2, 0x10 | 4);
            g.drawImage(sprites[31], 240 - sprites[31].getWidth() - 1, 4,
                    0x10 | 4);

            int leftFill;
            // Phase-3 health can reach twice the maximum. Above the maximum the whole bar is
            // filled with the first colour and the excess is drawn over it in the second. For
            // example health 150 of 100 with length 120 gives a full bar under a 60 px overlay.
            if (getPhase() == 3) {
                int health = getLeftFighter().getHealth();
                if (health > Constants.healths[getLeftFighter().getLevel()]) {
                    g.setColor(255, 0, 0);
                    g.fillRect(40, 13, barWidth, 8);
                    leftFill = barWidth * (health
                            - Constants.healths[getLeftFighter().getLevel()])
                            / Constants.healths[getLeftFighter().getLevel()];
                    if (leftFill > 0)
                        g.setColor(16770818);
                } else {
                    leftFill = barWidth * health
                            / Constants.healths[getLeftFighter().getLevel()];
                    if (leftFill > 0)
                        g.setColor(255, 0, 0);
                }
            } else {
                leftFill = barWidth * getLeftFighter().getHealth()
                        / Constants.healths[getLeftFighter().getLevel()];
                if (leftFill > 0)
                    g.setColor(16770818);
            }
            g.fillRect(40, 13, leftFill, 8);
            // The right bar grows leftward from x 200, so the fill ends at the same edge whatever
            // its length.
            int rightFill = barWidth * getRightFighter().getHealth()
                    / Constants.healths[getRightFighter().getLevel()];

            if (rightFill > 0) {
                g.setColor(16770818);
                g.fillRect(200 - rightFill, 26, rightFill, 8);
            }
        }

        // Portraits come from the two-column, six-row sheet in sprites[7]. The row is the
        // fighter's level, and a hit flash shows the second column by shifting the image left by
        // half its width. Each flash flag is cleared after one frame.
        g.setClip(7, 8, sprites[7].getWidth() / 2, sprites[7].getHeight() / 6);
        if (leftHitFlash) {
            g.drawImage(sprites[7], 2 - sprites[7].getWidth() / 2 + 5, 3
                    - (sprites[7].getHeight() / 6) * getLeftFighter().getLevel()
                    + 5, 0x10 | 4);
            leftHitFlash = false;
        } else {
            g.drawImage(sprites[7], 7, 3
                    - (sprites[7].getHeight() / 6) * getLeftFighter().getLevel()
                    + 5, 0x10 | 4);
        }

        g.setClip(238 - sprites[7].getWidth() / 2 - 5, 8, sprites[7].getWidth()
                / 2, sprites[7].getHeight() / 6);
        if (rightHitFlash) {
            g.drawImage(sprites[7], 238 - sprites[7].getWidth() - 5, 3
                    - (sprites[7].getHeight() / 6) * getRightFighter().getLevel()
                    + 5, 0x10 | 4);
            rightHitFlash = false;
        } else {
            g.drawImage(sprites[7],
                    238 - sprites[7].getWidth() / 2 - 5,
                    3 - (sprites[7].getHeight() / 6)
                            * getRightFighter().getLevel() + 5, 0x10 | 4);
        }

        // Power gauges are hidden under the overlays. A gauge that is not full fills with clock
        // minus the fighter's getStamp(). For example width 100 and a difference of 9 give 900/15
        // - 40 = 20 px.
        g.setClip(0, 0, 240, 320);
        if ((!showingScroll) && (!showingVictory)) {
            g.drawImage(sprites[16], 120, 320 - sprites[16].getHeight()
                    - 3, 0x10 | 1);

            if (!getLeftFighter().isPowerFull()) {
                g.drawImage(sprites[15], 1, 320 - sprites[15].getHeight()
                        - 3, 0x10 | 4);
                g.drawImage(sprites[32], healthBarOffsetX, 320
                        - sprites[15].getHeight() / 2 - 3, 2 | 4);
                g.setColor(16770818);
                g.fillRect(36, 304, sprites[15].getWidth()
                        * (clock - getLeftFighter().getStamp()) / 15 - 20 - 20, 5);
            }

            if (!getRightFighter().isPowerFull()) {
                g.drawImage(sprites[23], 240 - sprites[23].getWidth() - 1, 320
                        - sprites[23].getHeight() - 3, 0x10 | 4);
                g.drawImage(sprites[32], 234 - sprites[32].getWidth(), 320
                        - sprites[23].getHeight() / 2 - 3, 2 | 4);

                // On easy difficulty the right fighter's gauge fill is not drawn.
                if (!isEasyDifficulty()) {
                    g.setColor(16770818);
                    int barFill = sprites[23].getWidth()
                            * (clock - getRightFighter().getStamp()) / 15 - 20 - 20;
                    g.fillRect(204 - barFill, 304, barFill, 5);
                }
            }

            if (getLeftFighter().isPowerFull()) {
                g.drawImage(sprites[15], 1, 320 - sprites[15].getHeight()
                        - 3, 0x10 | 4);
                g.drawImage(sprites[33], healthBarOffsetX, 320
                        - sprites[15].getHeight() / 2 - 3, 2 | 4);
                // A full gauge blinks: its bar is drawn only on odd frameCount values.
                if ((frameCount % 2L == 1L)
                        && (sprites[15].getWidth() * (clock - getLeftFighter().getStamp()) / 15 - 20
                        - 10 - 2 >= 40)) {
                    g.setColor(16770818);
                    g.fillRect(36, 304, 67, 5);
                }
            }

            if (getRightFighter().isPowerFull()) {
                g.drawImage(sprites[23], 240 - sprites[23].getWidth() - 1, 320
                        - sprites[23].getHeight() - 3, 0x10 | 4);

                if (!isEasyDifficulty()) {
                    g.drawImage(sprites[33], 234 - sprites[32].getWidth(),
                            320 - sprites[23].getHeight() / 2 - 3,
                            2 | 4);
                    if ((frameCount % 2L == 1L)
                            && (sprites[23].getWidth()
                            * (clock - getRightFighter().getStamp())
                            / 15 - 20 - 10 - 2 >= 40)) {
                        g.setColor(16770818);
                        g.fillRect(135, 304, 67, 5);
                    }
                } else {
                    g.drawImage(sprites[32], 234 - sprites[32].getWidth(),
                            320 - sprites[23].getHeight() / 2 - 3,
                            2 | 4);
                }
            }
        }
        g.setClip(0, 0, 240, 320);

        // One marker per round won, up to three a side: left markers go rightward from x 10, right
        // markers leftward from x 220. When a side's wins exceed getRoundsOption, which is the
        // isMatchWon test, the other side's flash flag is set again every frame, so that portrait
        // keeps showing its second column from the next frame on.
        if (winCounts[0] > 0) {
            g.drawImage(roundMarker, 10, 40, 0x10 | 4);
            if (getRoundsOption() == 0)
                rightHitFlash = true;
        }
        if (winCounts[0] > 1) {
            g.drawImage(roundMarker, 10, 40, 0x10 | 4);
            g.drawImage(roundMarker, 20, 40, 0x10 | 4);
            if (getRoundsOption() == 1) {
                rightHitFlash = true;
            }
        }
        if (winCounts[0] > 2) {
            g.drawImage(roundMarker, 10, 40, 0x10 | 4);
            g.drawImage(roundMarker, 20, 40, 0x10 | 4);
            g.drawImage(roundMarker, 30, 40, 0x10 | 4);
            if (getRoundsOption() == 2) {
                rightHitFlash = true;
            }
        }

        if (winCounts[1] > 0) {
            g.drawImage(roundMarker, 220, 40, 0x10 | 4);
            if (getRoundsOption() == 0) {
                leftHitFlash = true;
            }
        }
        if (winCounts[1] > 1) {
            g.drawImage(roundMarker, 220, 40, 0x10 | 4);
            g.drawImage(roundMarker, 210, 40, 0x10 | 4);
            if (getRoundsOption() == 1) {
                leftHitFlash = true;
            }
        }
        if (winCounts[1] > 2) {
            g.drawImage(roundMarker, 220, 40, 0x10 | 4);
            g.drawImage(roundMarker, 210, 40, 0x10 | 4);
            g.drawImage(roundMarker, 200, 40, 0x10 | 4);
            if (getRoundsOption() == 2) {
                leftHitFlash = true;
            }
        }

        // The clock shows only between banners in phases 1 to 3, with no overlays. Time option 2
        // draws sprites[11] instead of digits.
        if ((roundBannerTimer == 0) && (getPhase() != 0) && (getPhase() != 4)
                && (!continuePrompt) && (!showingScroll)
                && (!showingVictory)) {
            if (getTimeLimitOption() == 2) {
                g.setClip(
                        (240 - sprites[11].getWidth()) / 2,
                        320 - sprites[16].getHeight() / 2 - 3
                                - sprites[11].getHeight() / 2,
                        sprites[11].getWidth(), sprites[11].getHeight());
                g.drawImage(sprites[11], 120, 305, 0x10 | 1);
            } else {
                int displayTime = clock;
                if (displayTime > 99)
                    displayTime = 99;

                // Each digit shows through a clip window one glyph wide. The strip is shifted so
                // glyph d lands in the window. For example clock 47 with 12 px glyphs clips x 108
                // to 120 and draws the strip at 120 - 5*12 = 60, so glyph 4 shows.
                g.setClip(120 - sprites[10].getWidth() / 10, 320
                                - sprites[16].getHeight() / 2 - 3
                                - sprites[10].getHeight() / 2,
                        sprites[10].getWidth() / 10, sprites[10].getHeight());

                g.drawImage(sprites[10], 120 - (displayTime / 10 + 1)
                                * sprites[10].getWidth() / 10,
                        320 - sprites[16].getHeight() / 2 - 3
                                - sprites[10].getHeight() / 2, 0x10 | 4);

                g.setClip(120, 320 - sprites[16].getHeight() / 2 - 3
                        - sprites[10].getHeight() / 2,
                        sprites[10].getWidth() / 10, sprites[10].getHeight());

                g.drawImage(sprites[10], 119 - displayTime % 10
                        * sprites[10].getWidth() / 10, 320
                        - sprites[16].getHeight() / 2 - 3
                        - sprites[10].getHeight() / 2, 0x10 | 4);
            }
        }

        g.setClip(0, 0, 240, 320);
        g.setColor(16734525);
        g.setFont(mediumFont);
        // The banner plate and statusText stay while roundBannerTimer is above 0. statusText holds
        // the round number, the start text, the winner or the time-out text, whichever was set
        // last.
        if (roundBannerTimer > 0) {
            if (roundBannerTimer > 15) {
                g.setColor(255, 255, 255);

                g.drawImage(sprites[13], 120, 70, 0x10 | 1);
                g.drawString(statusText, 125, 80, 0x10 | 1);
            } else {
                g.setColor(255, 255, 255);

                g.drawImage(sprites[13], 120, 70, 0x10 | 1);
                g.drawString(statusText, 125, 80, 0x10 | 1);
            }

        }

        // In training, a panel behind the current lesson's hints is filled with DirectGraphics,
        // whose colour argument is ARGB. Its height is the line count times the font height plus
        // 10.
        if (getPhase() == 4) {
            g.setColor(16777215);
            g.setFont(smallFont);
            int[] xPoints = { 75, 235, 235, 75 };
            int[] yPoints = { 5, 5,
                    comboHints[lessonIndex].length * g.getFont().getHeight() + 10,
                    comboHints[lessonIndex].length * g.getFont().getHeight() + 10 };
            dg
                    .fillPolygon(xPoints, 0, yPoints, 0, 4,
                            -1433892728);

            for (int i = 0; i < comboHints[lessonIndex].length; i++) {
                g.drawString(comboHints[lessonIndex][i], 155, 10
                        + g.getFont().getHeight() * i, 0x10 | 1);
            }
        }

        // The continue countdown uses the same digit windows as the clock, 45 px from the top (32
        // minus -13). The prompt text is drawn twice, offset by one pixel, to give a shadow.
        if (continuePrompt) {
            int displayTime = clock;
            if (displayTime > 99)
                displayTime = 99;

            g.setClip(119 - sprites[10].getWidth() / 10, 32 - comboHintY,
                    sprites[10].getWidth() / 10 + 1, sprites[10].getHeight());
            g.drawImage(sprites[10], getWidth() / 2 - 1 - (displayTime / 10 + 1)
                    * sprites[10].getWidth() / 10, 32 - comboHintY, 0x10 | 4);

            g.setClip(119, 32 - comboHintY, sprites[10].getWidth() / 10 + 2,
                    sprites[10].getHeight());
            g.drawImage(sprites[10], 119 - displayTime % 10
                    * sprites[10].getWidth() / 10, 32 - comboHintY,
                    0x10 | 4);

            g.setClip(0, 0, 240, 320);
            g.setColor(0);
            g.drawString("\u6309\u4efb\u610f\u952e", 121, 91, 0x10 | 1);
            g.drawString("\u7ee7\u7eed", 121, 111, 0x10 | 1);
            g.setColor(16776960);
            g.drawString("\u6309\u4efb\u610f\u952e", 120, 90, 0x10 | 1);
            g.drawString("\u7ee7\u7eed", 120, 110, 0x10 | 1);
        }

        // The victory text is drawn twice, black first, one pixel apart, to give a shadow.
        if (showingVictory) {
            g.setFont(largeFont);
            int[] colors = new int[] { 0, 16776960 };
            for (int i = 0; i < colors.length; i++) {
                g.setColor(colors[i]);
                g.drawString("\u606d\u559c\uff01", 121 - i, 51 - i, 0x10 | 1);
                g.drawString("\u60a8\u83b7\u80dc\u4e86", 121 - i, 51 - i
                        + g.getFont().getHeight(), 0x10 | 1);
            }
        }

        // The overlay covers the fight: the backdrop and sprites[backdropIndex] fill the top 100
        // px, a black panel fills y 100 to 290, the four corners of the sprites[2] sheet frame it,
        // and the scroll text goes on top.
        if (showingScroll) {
            g.setFont(mediumFont);

            g.setClip(0, 0, 240, 100);
            g.drawImage(backdrop, 0, 0, 0);
            g.drawImage(sprites[backdropIndex], 60, 30, 0);

            g.setColor(0);

            g.setClip(0, 100, 240, 190);
            g.fillRect(0, 100, 240, 190);

            drawClipped(g, sprites[2], 3, 100, 0, 0, 38, 43);
            drawClipped(g, sprites[2], 199, 100, 38, 0, 38, 43);
            drawClipped(g, sprites[2], 3, 291, 0, 43, 38, 43);
            drawClipped(g, sprites[2], 199, 291, 38, 43, 38, 43);
            drawScrollText(g);
        }
    }

    private void drawClipped(Graphics g, Image image, int x, int y, int offsetX, int offsetY,
                             int clipWidth, int clipHeight) {
        if (checkValue0 != SplashCanvas.checksums[0]) {
            return;
        }
        g.setClip(x, y, clipWidth, clipHeight);
        g.drawImage(image, x - offsetX, y - offsetY, 0x10 | 4);
        g.setClip(0, 0, 240, 320);
    }

    private void drawDigits(Graphics g, int value, int x, int y, int numDigits) {
        // Draws value as numDigits glyphs from the digit strip, with leading zeros. For example
        // 100 with 3 digits uses divisors 100, 10 and 1 to get 1, 0 and 0. Digits beyond numDigits
        // are dropped by the % 10.
        if (checkValue2 != SplashCanvas.checksums[2]) {
            return;
        }
        for (int i = 0; i < numDigits; i++) {
            int divisor = 1;
            for (int exponent = 0; exponent < numDigits - i - 1; exponent++)
                divisor *= 10;

            int digit = value / divisor % 10;

            g.setClip(x + sprites[10].getWidth() * i / 10, y, sprites[10].getWidth() / 10,
                    sprites[10].getHeight());

            // Shifting by (i - digit) glyph widths puts glyph digit under window i.
            g.drawImage(sprites[10],
                    x + sprites[10].getWidth() * (i - digit) / 10, y, 0x10 | 4);
        }
    }

    public void paint(Graphics g) {
        // Draws the screen for gameState. Exceptions are swallowed, so a missing image ends that
        // frame early without a crash. Soft keys are drawn last, only for states 3 to 14 except
        // 11.
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return;
        }
        try {
            switch (gameState) {
                case 1:
                case 2: {
                    g.setColor(16777215);
                    g.fillRect(0, 0, 240, 320);

                    if (logoFront != null)
                        g.drawImage(logoFront, 120, 160, 1 | 2);

                    if ((logoBack != null) && (gameState == 2)) {
                        g.drawImage(logoBack, 120, 160, 1 | 2);
                    }
                    break;
                }
                case 3: {
                    // The logos are not drawn after the splash, so they are dropped here.
                    // titleImage and promptImage come from the state-3 setup.
                    logoFront = null;
                    logoBack = null;

                    rightHitFlash = false;
                    leftHitFlash = false;

                    drawBackground(g, 1);

                    textX = (240 - titleImage.getWidth()) / 2;
                    textY = (320 - titleImage.getHeight() - 22) / 2;

                    g.drawImage(titleImage, textX, textY, 0x10 | 4);
                    g.drawImage(promptImage, 115, 261, 0x10 | 1);
                    break;
                }
                case 4:
                case 9:
                // States 4 and 9 build the highlighted list from 31 px rows of the selectFrame1
                // and selectFrame2 sheets, clipped into a 120x93 window at (61, 163). menuCursor
                // picks which rows show. State 14 draws its items as text 28 px apart from y 100.
                case 14: {
                    drawBackground(g, 0);

                    if (gameState == 4) {
                        lineHeight = 28;
                        textX = (240 - lineHeight * (menuItemCounts[0] - 1) - 16) / 2;

                        g.setClip(0, 0, 240, 320);
                        g.drawImage(titleImage, 120, 90, 3);

                        int overlayX = 61;
                        int overlayY = 163;

                        g.setClip(overlayX, overlayY, 120, 93);

                        if (menuCursor == 0) {
                            g.setClip(overlayX, overlayY + 62, 120, 31);
                            g.drawImage(selectFrame2, overlayX, overlayY - 31 * 3
                                    - (menuCursor - 1) * 31, 20);
                            g.setClip(overlayX, overlayY, 120, 31);
                            g.drawImage(selectFrame2, overlayX, overlayY - 217, 20);
                        } else if (menuCursor == 1) {
                            g.setClip(overlayX, overlayY + 31, 120, 62);
                            g.drawImage(selectFrame2, overlayX, overlayY - 31 * 3
                                    - (menuCursor - 1) * 31, 20);
                            g.setClip(overlayX, overlayY, 120, 31);
                            g.drawImage(selectFrame2, overlayX, overlayY, 20);
                        } else {
                            g.drawImage(selectFrame2, overlayX, overlayY - 31 * 3
                                    - (menuCursor - 1) * 31, 20);
                        }

                        if (menuCursor == 4) {
                            g.setClip(overlayX, overlayY + 62, 120, 31);
                            g.drawImage(selectFrame2, overlayX, overlayY + 62, 20);
                        }

                        g.setClip(overlayX, overlayY + 31, 120, 31);

                        if (menuCursor == 0) {
                            g.drawImage(selectFrame1, overlayX, overlayY + 31 - menuCursor
                                    * 31, 20);
                        } else {
                            g.drawImage(selectFrame1, overlayX, overlayY - 31 * 2
                                    - menuCursor * 31, 20);
                        }
                    } else if (gameState == 14) {
                        lineHeight = 28;
                        textX = (240 - lineHeight * (menuItemCounts[1] - 1) - 16) / 2;

                        for (int i = 0; i < menuItemCounts[1]; i++) {
                            g.setFont(mediumFont);
                            g.setColor(11864320);
                            g.drawString(pauseMenuItems[i], 90, 40 + lineHeight * i
                                    + 30 + 30, 0);

                            // The highlighted item keeps the first colour. Every other item is
                            // drawn over it in the second.
                            if (menuCursor == i) {
                                g.setColor(11864320);
                                g.drawString(pauseMenuItems[i], 90, 40 + lineHeight * i
                                        + 30 + 30, 0);
                            } else {
                                g.setColor(16734525);
                                g.drawString(pauseMenuItems[i], 90, 40 + lineHeight * i
                                        + 30 + 30, 0);
                            }
                        }
                    } else if (gameState == 9) {
                        lineHeight = 28;
                        textX = (240 - lineHeight * (menuItemCounts[0] - 1) - 16) / 2;

                        g.setClip(0, 0, 240, 320);
                        g.drawImage(titleImage, 120, 90, 3);

                        int overlayX = 61;
                        int overlayY = 163;

                        if (menuCursor == 0) {
                            g.setClip(overlayX, overlayY, 120, 31);
                            g.drawImage(selectFrame2, overlayX, overlayY - 93, 20);

                            g.setClip(overlayX, overlayY + 62, 120, 31);
                            g.drawImage(selectFrame2, overlayX, overlayY, 20);
                        }

                        if (menuCursor == 1) {
                            g.setClip(overlayX, overlayY, 120, 93);
                            g.drawImage(selectFrame2, overlayX, overlayY - 31
                                    * menuCursor, 20);
                        }

                        if (menuCursor == 2) {
                            g.setClip(overlayX, overlayY + 62, 120, 31);
                            g.drawImage(selectFrame2, overlayX, overlayY + 31, 20);

                            g.setClip(overlayX, overlayY, 120, 31);
                            g.drawImage(selectFrame2, overlayX, overlayY - 62, 20);
                        }

                        g.setClip(overlayX, overlayY + 31, 120, 31);

                        g.drawImage(selectFrame1, overlayX, overlayY + 31 - (menuCursor + 1) * 31, 20);
                    }
                    System.out.println(menuCursor);
                    break;
                }
                // Help shows seven lines per page, with menuCursor as the page. If the line count
                // is not a multiple of seven, the last page draws only the remainder, which keeps
                // the index inside helpLines. For example 10 lines show 0 to 6, then 7 to 9.
                case 5: {
                    drawBackground(g, 0);

                    g.setFont(smallFont);
                    g.setColor(13421568);
                    lineHeight = g.getFont().getHeight();

                    textX = (240 - (g.getFont().getHeight() - 1) * 8) / 2 + 10;
                    textY = (320 - lineHeight * 7) / 2;

                    if (helpLines.length % 7 > 0) {
                        if (menuCursor < helpPageCount - 1) {
                            for (int i = 0; i < 7; i++) {
                                g.drawString(helpLines[menuCursor * 7 + i], textX - 5,
                                        textY + lineHeight * i, 0x10 | 4);
                            }
                        } else {
                            for (int i = 0; i < helpLines.length % 7; i++) {
                                g.drawString(helpLines[menuCursor * 7 + i], textX - 5,
                                        textY + lineHeight * i, 0x10 | 4);
                            }
                        }
                    } else if (menuCursor < helpPageCount) {
                        for (int i = 0; i < 7; i++) {
                            g.drawString(helpLines[menuCursor * 7 + i], textX - 5,
                                    textY + lineHeight * i, 0x10 | 4);
                        }
                    }

                    // The up arrow (left half of sprites[6]) shows when a page exists above. The
                    // down arrow (right half) shows when a page exists below.
                    if ((menuCursor > 0) && (menuCursor <= helpPageCount - 1)) {
                        drawClipped(g, sprites[6], 114, textY - 12, 0, 0, 18, 9);
                    }
                    if ((menuCursor >= 0) && (menuCursor < helpPageCount - 1)) {
                        drawClipped(g, sprites[6], 114, textY + lineHeight * 7 + 3, 18, 0,
                                18, 9);
                    }
                    break;
                }
                // Four option rows 28 px apart, with values centred at x 179 (240 minus 61).
                // Rounds show getRoundsOption*2+1, so 0, 1 and 2 show 1, 3 and 5. Time option 0
                // shows 50, 1 shows 100, and 2 shows sprites[11].
                case 6: {
                    drawBackground(g, 0);

                    lineHeight = 28;
                    textX = 60;
                    textY = (320 - lineHeight * 3 - 10 - 22) / 2;

                    int valueX = 240 - (textX + 10 - 9);

                    g.setFont(mediumFont);
                    for (int i = 0; i < optionLabels.length; i++) {
                        if (i == 0) {
                            String toggleText = optionValues[i] == 0 ? "\u5173" : "\u5f00";
                            g.setColor(0);
                            g.drawString(toggleText, valueX + 1, textY + 1 + lineHeight * i,
                                    0x10 | 1);
                            g.setColor(16766537);
                            g.drawString(toggleText, valueX, textY + lineHeight * i, 0x10 | 1);
                        } else if (i == 1) {
                            String toggleText = isEasyDifficulty() ? "\u5bb9\u6613" : "\u56f0\u96be";
                            g.setColor(0);
                            g.drawString(toggleText, valueX + 1, textY + 1 + lineHeight * i,
                                    0x10 | 1);
                            g.setColor(16766464);
                            g.drawString(toggleText, valueX, textY + lineHeight * i, 0x10 | 1);
                        } else if (i == 2) {
                            drawDigits(g, getRoundsOption() * 2 + 1,
                                    valueX - sprites[10].getWidth() / 10 / 2, textY + lineHeight
                                    * i + 2, 1);
                        } else if (i == 3) {
                            if (getTimeLimitOption() == 0) {
                                drawDigits(g, 50, valueX - sprites[10].getWidth() / 10,
                                        textY + lineHeight * i + 2, 2);
                            } else if (getTimeLimitOption() == 1) {
                                drawDigits(g, 100, valueX - sprites[10].getWidth() / 10 * 3 / 2,
                                        textY + lineHeight * i + 2, 3);
                            } else if (getTimeLimitOption() == 2) {
                                g.drawImage(sprites[11], valueX, textY + lineHeight * i + 4,
                                        0x10 | 1);
                            }
                        }

                        // The selected label is drawn once in the highlight colour, one pixel down
                        // and right. The others get a black shadow and their normal colour.
                        if (menuCursor == i) {
                            g.setClip(0, 0, 240, 320);
                            g.setColor(12126464);
                            g.drawString(optionLabels[i], textX + 1, textY + 1 + lineHeight
                                    * i, 0x10 | 4);
                        } else {
                            g.setClip(0, 0, 240, 320);
                            g.setColor(0);
                            g.drawString(optionLabels[i], textX + 1, textY + 1 + lineHeight
                                    * i, 0x10 | 4);
                            g.setColor(16734525);
                            g.drawString(optionLabels[i], textX, textY + lineHeight * i,
                                    0x10 | 4);
                        }
                    }
                    break;
                }
                case 7: {
                    drawBackground(g, 0);

                    g.setFont(smallFont);
                    g.setColor(13421568);
                    lineHeight = g.getFont().getHeight();

                    textX = (240 - (g.getFont().getHeight() - 1) * 8) / 2 + 10;
                    textY = (320 - lineHeight * 7) / 2;

                    if (aboutLines.length % 7 > 0) {
                        if (menuCursor < aboutPageCount - 1) {
                            for (int i = 0; i < 7; i++) {
                                g.drawString(aboutLines[menuCursor * 7 + i], textX, textY
                                        + lineHeight * i, 0x10 | 4);
                            }
                        } else {
                            for (int i = 0; i < aboutLines.length % 7; i++) {
                                g.drawString(aboutLines[menuCursor * 7 + i], textX, textY
                                        + lineHeight * i, 0x10 | 4);
                            }
                        }
                    } else if (menuCursor < aboutPageCount) {
                        for (int i = 0; i < 7; i++) {
                            g.drawString(aboutLines[menuCursor * 7 + i], textX, textY
                                    + lineHeight * i, 0x10 | 4);
                        }
                    }

                    if ((menuCursor > 0) && (menuCursor <= aboutPageCount - 1)) {
                        drawClipped(g, sprites[6], 114, textY - 12, 0, 0, 18, 9);
                    }
                    if ((menuCursor >= 0) && (menuCursor < aboutPageCount - 1)) {
                        drawClipped(g, sprites[6], 114, textY + lineHeight * 7 + 3, 18, 0,
                                18, 9);
                    }
                    break;
                }
                // Five text lines centred vertically. The keys for this state are handled in
                // keyPressed case 8.
                case 8: {
                    drawBackground(g, 0);
                    g.setFont(smallFont);
                    g.setColor(16734525);

                    lineHeight = g.getFont().getHeight() + 2;
                    textX = (240 - (g.getFont().getHeight() - 1) * 8) / 2;
                    textY = (320 - lineHeight * 5) / 2;

                    g.drawString("\u67e5\u770b\u7531\u300a\u300b", textX, textY + lineHeight
                            * 0, 0x10 | 4);
                    g.drawString("\u63d0\u4f9b\u7684\u7ecf\u5178\u624b\u673a\u6e38\u620f\uff0c",
                            textX, textY + lineHeight * 1, 0x10 | 4);
                    g.drawString("\u9700\u8981\u7f51\u7edc\u8fde\u63a5\uff08\u53ea\u6536",
                            textX, textY + lineHeight * 2, 0x10 | 4);
                    g.drawString("GPRS\u6570\u636e\u6d41\u91cf\u8d39\uff09\u3002", textX,
                            textY + lineHeight * 3, 0x10 | 4);
                    g.drawString("\u662f\u5426\u8fde\u63a5\uff1f", 120, textY + lineHeight
                            * 4, 0x10 | 1);
                    break;
                }
                case 10: {
                    drawBackground(g, 2);

                    // This runs during paint and writes the highlighted slot into the choice being
                    // made, so the pick follows every redraw.
                    if (!loading) {
                        if (rightChoice == -1)
                            leftChoice = selectedSlot;
                        else {
                            rightChoice = selectedSlot;
                        }
                    }

                    if (!loading) {
                        g.setFont(mediumFont);
                        g.setColor(13421568);
                        g.drawString("\u9009\u62e9\u89d2\u8272", 120, 29,
                                0x10 | 1);
                        g.drawImage(sprites[12], 0, 290, 0x10 | 4);
                    } else {
                        g.setFont(mediumFont);
                        g.setColor(13421568);
                        g.drawString("   \u52a0\u8f7d\u4e2d......", 120,
                                230, 0x10 | 1);
                        g.drawImage(sprites[12], 0, 290, 0x10 | 4);
                    }
                    DirectGraphics dg = DirectUtils.getDirectGraphics(g);

                    if (!loading) {
                        // Six slots along y 200. The sprites[8] frame is shifted by slotSize for
                        // the selected slot, which is also raised 5 px, and by 2*slotSize for an
                        // unavailable slot. Available slots show portrait row i in the first
                        // column, unavailable ones the second column.
                        for (int i = 0; i < 6; i++) {
                            int slotOffset = i == selectedSlot ? slotSize : 0;
                            int yOffset = i == selectedSlot ? 5 : 0;

                            g.setClip(getSlotX(i), getSlotY(i) - yOffset,
                                    slotSize, slotSize);

                            g.drawImage(sprites[8], getSlotX(i), getSlotY(i)
                                    - yOffset, 0x10 | 4);
                            if (isSlotAvailable(i)) {
                                g.drawImage(sprites[8], getSlotX(i)
                                        - slotOffset, getSlotY(i) - yOffset,
                                        0x10 | 4);

                                g
                                        .setClip(
                                                getSlotX(i) + 2,
                                                getSlotY(i) + 2 - yOffset,
                                                sprites[7].getWidth() / 2,
                                                sprites[7].getHeight()
                                                        / 6);
                                g
                                        .drawImage(
                                                sprites[7],
                                                getSlotX(i) + 2,
                                                getSlotY(i)
                                                        + 2
                                                        - yOffset
                                                        - sprites[7].getHeight()
                                                        / 6 * i, 0x10 | 4);
                            } else {

                                g.drawImage(sprites[8], getSlotX(i)
                                        - slotOffset - 2 * slotSize, getSlotY(i), 0x10 | 4);

                                g
                                        .setClip(
                                                getSlotX(i) + 2,
                                                getSlotY(i) + 2,
                                                sprites[7].getWidth() / 2,
                                                sprites[7].getHeight()
                                                        / 6);
                                g
                                        .drawImage(
                                                sprites[7],
                                                getSlotX(i) + 2
                                                        - sprites[7].getWidth()
                                                        / 2,
                                                getSlotY(i) + 2
                                                        - sprites[7].getHeight()
                                                        / 6 * i, 0x10 | 4);
                            }
                        }
                    }

                    // While readyTimer is above 0, the second part of the pose slides right 5 px
                    // per tick: at readyTimer 4 it is offset by (6-4)*5 = 10 px.
                    if (!ready) {
                        g.setClip(0, 0, 240, 320);

                        g.setColor(6245425);
                        g.fillArc((120 - slotSize) / 2
                                        - sprites[17 + leftChoice].getWidth() / 2 + 20, 173,
                                sprites[17 + leftChoice].getWidth(), 8, 0, 360);

                        if (readyTimer == 0) {
                            g.drawImage(sprites[17 + leftChoice], (120 - slotSize) / 2 + 20,
                                    180, 0x20 | 1);
                        } else {
                            g.setClip(0, 0, 240, 320);

                            g.drawImage(sprites[(17 + leftChoice) * 2], (120 - slotSize) / 2
                                    + 20, 180, 0x20 | 1);
                            g.drawImage(sprites[(17 + leftChoice) * 2 + 1],
                                    (6 - readyTimer) * 5
                                            + sprites[(17 + leftChoice) * 2 + 1].getWidth()
                                            + 20, 180, 0x20 | 1);
                        }

                        int playerNameX = (120 - slotSize) / 2 - 28 + 12 + 20;

                        g.setClip(playerNameX, 60, 150, 30);
                        g.setFont(smallFont);
                        g.setColor(255, 255, 0);

                        g.drawString(characterNames[leftChoice], playerNameX, 60, 0x10 | 4);
                        g.setClip(0, 0, 240, 320);

                        // The right side exists only once the opponent is being picked or is
                        // fixed.
                        if (rightChoice > -1) {
                            g.setColor(6245425);
                            int rightCharX = (360 + slotSize - sprites[17 + rightChoice]
                                    .getWidth()) / 2 - 20;

                            g.fillArc(rightCharX, 173,
                                    sprites[17 + rightChoice].getWidth(), 8, 0, 360);

                            // The right fighter is flipped to face left.
                            dg
                                    .drawImage(sprites[17 + rightChoice], rightCharX,
                                            180, 0x20 | 4, DirectGraphics.FLIP_HORIZONTAL);

                            g.setClip(60, 60, 150, 30);
                            g.setFont(smallFont);
                            g.setColor(13421568);

                            g.drawString(characterNames[rightChoice], 190, 60, 0x10 | 8);
                        }
                    } else {
                        // Ready state: only sprites[17] is drawn, centred on its shadow ellipse.
                        g.setClip(0, 0, 240, 320);
                        g.setColor(6245425);
                        g.fillArc(120 - sprites[17].getWidth() / 2, 163, sprites[17]
                                .getWidth(), 8, 0, 360);

                        g.drawImage(sprites[17], 120, 170, 0x20 | 1);
                    }

                    g.setClip(0, 0, 240, 320);

                    if ((loading) && (!ready)) {
                        g.drawImage(sprites[9], 120, (320 - sprites[9].getHeight()) / 2,
                                0x10 | 1);
                    }
                    break;
                }
                // During the countdown both portraits slide toward each other. Left x is (5 -
                // leftCountdown)*10 + 33 and right x is (5 + leftCountdown)*10 + 86, so they move
                // from 33 and 186 at 5 to 83 and 136 at 0. Then midCountdown animates the left
                // fighter and rightCountdown the right.
                case 11: {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, 240, 320);

                    g.drawImage(sprites[12], 0, 290, 0x10 | 1);
                    drawBackground(g, 1);

                    g.drawImage(sprites[14], 240 / 2 + 5, 80, 3);
                    g.setFont(mediumFont);
                    g.setColor(13421568);
                    g.drawString("   \u52a0\u8f7d\u4e2d......", 120, 130, 0x10 | 1);
                    int charWidth;
                    if (leftCountdown > 0) {
                        charWidth = (5 - leftCountdown) * 10;

                        g.setClip(charWidth + 33, 70, sprites[7].getWidth()
                                / 2, sprites[7].getHeight() / 6);
                        g.drawImage(sprites[7], charWidth + 33, 40 - leftChoice
                                * sprites[7].getHeight() / 6 + 30, 20);

                        charWidth = (5 + leftCountdown) * 10 + 53;

                        g
                                .setClip(charWidth + 33, 70, sprites[7].getWidth()
                                        / 2, sprites[7].getHeight() / 6);
                        g.drawImage(sprites[7], charWidth + 33, 40 - rightChoice
                                * sprites[7].getHeight() / 6 + 30, 20);

                        drawPlayerOneSlot(g);
                        drawPlayerTwoSlot(g);
                    } else {
                        charWidth = (5 - leftCountdown) * 10;

                        g.setClip(charWidth + 33, 70, sprites[7].getWidth()
                                / 2, sprites[7].getHeight() / 6);
                        g.drawImage(sprites[7], charWidth + 33, 40 - leftChoice
                                * sprites[7].getHeight() / 6 + 30, 20);

                        charWidth = (5 + leftCountdown) * 10 + 53;

                        g
                                .setClip(charWidth + 33, 70, sprites[7].getWidth()
                                        / 2, sprites[7].getHeight() / 6);
                        g.drawImage(sprites[7], charWidth + 33, 40 - rightChoice
                                * sprites[7].getHeight() / 6 + 30, 20);

                        if (midCountdown > 0) {
                            drawPlayerOneDoubleSlot(g);
                            drawPlayerTwoSlot(g);
                        } else {
                            drawPlayerOneSlot(g);

                            if (rightCountdown > 0) {
                                drawPlayerTwoDoubleSlot(g);
                            } else
                                drawPlayerTwoSlot(g);
                        }
                    }
                    break;
                }
                case 15: {
                    drawFight(g);
                    break;
                }
                case 16: {
                    drawBackground(g, 1);
                    drawScrollText(g);
                    break;
                }
            }

            if ((gameState >= 3) && (gameState < 15) && (gameState != 11)) {
                drawSoftKeys(g);
            }
        } catch (Exception ignored) {
        }
    }

    public void wrapText(int maxWidth, String text) {
        // Splits text into wrappedLines so that no line is wider than maxWidth in mediumFont. Once
        // the span from lineStart to i is too wide, the line ends one character before i. A
        // newline also ends a line, and the tail becomes the last line. The array holds 40 lines,
        // so longer text would overflow it.
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return;
        }
        lineCount = 0;
        int lineStart = 0;
        for (int j = 0; j < wrappedLines.length; j++)
            wrappedLines[j] = null;

        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                wrappedLines[lineCount++] = text.substring(lineStart, i);
                lineStart = i;
            } else if (mediumFont.stringWidth(text.substring(lineStart, i)) > maxWidth) {
                wrappedLines[lineCount++] = text.substring(lineStart, i - 1);
                lineStart = i - 1;
            }

            if (i == text.length() - 1)
                wrappedLines[lineCount++] = text.substring(lineStart);
        }
    }

    public void showScrollText(int x, int y, int width, int height,
                               String text) {
        if (checkValue5 != SplashCanvas.checksums[5]) {
            return;
        }
        try {
            if (showingScroll)
                backdrop = Image.createImage("/back1.png");
        } catch (IOException ignored) {
        }

        panelX = x;
        panelY = y;
        panelWidth = width;
        panelHeight = height;
        visibleLineCount = height / 16 + 2;
        scrollFirstLine = 0;
        scrollOffset = -100;
        wrapText(width, text);
    }

    public void drawScrollText(Graphics g) {
        if (checkValue7 != SplashCanvas.checksums[7]) {
            return;
        }
        // Lines are 22 px apart and clipped to the panel. Line i is drawn at panelY minus
        // scrollOffset plus 22*i.
        g.setClip(panelX, panelY, panelWidth, panelHeight);
        g.setColor(13421568);

        for (int i = 0; (i < visibleLineCount)
                && (i + scrollFirstLine < lineCount); i++) {
            g.drawString(wrappedLines[scrollFirstLine + i], panelX, panelY
                    - scrollOffset + i * 22, 0);
        }
        g.setClip(0, 0, 240, 320);
    }

    public boolean advanceScroll() {
        // Moves the text up 1 px per call. Once the offset passes 22 it drops back to 1 and the
        // next line becomes first. It returns false when the first line passes the end. For
        // example with 5 lines, starting at -100, the first step takes 123 calls and each later
        // step 22, so false comes after 211 calls.
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return false;
        }
        scrollOffset++;
        if (scrollOffset > 22) {
            scrollOffset = 1;
            scrollFirstLine++;
        }

        if (scrollFirstLine >= lineCount)
            return false;

        return true;
    }

    /**
     * The negative codes are device soft keys and select. Digit keys are checked alongside
     * getGameAction, so both keypad and navigation keys work.
     */
    public void keyPressed(int keyCode) {
        if (checkValue6 != SplashCanvas.checksums[6]) {
            return;
        }
        try {
            // Keys do nothing while a round is being built.
            if ((gameState == 10) && (loading))
                return;

            if (gameState == 16) {
                setState(10);
                return;
            }

            switch (gameState) {
                case 1: {
                    setState(2);
                    return;
                }
                case 3: {
                    setState(4);
                    return;
                }
                case 4:
                case 9:
                case 14: {
                    // 5, -6 and -5 confirm; the other keys move or go back.
                    if ((keyCode == KEY_NUM5) || (keyCode == -6)
                            || (keyCode == -5)) {
                        switch (gameState) {
                            case 4: {
                                switch (menuCursor) {
                                    case 0: {
                                        setState(9);
                                        break;
                                    }
                                    case 1: {
                                        setState(5);
                                        break;
                                    }
                                    case 2: {
                                        setState(6);
                                        break;
                                    }
                                    case 3: {
                                        setState(7);
                                        break;
                                    }
                                    case 4: {
                                        setState(12);
                                        break;
                                    }
                                }
                                return;
                            }
                            case 14: {
                                switch (menuCursor) {
                                    case 0: {
                                        // Resuming from the pause menu goes through state 13,
                                        // which returns to the fight saved as previousState.
                                        roundStartTime = System.currentTimeMillis();
                                        setState(13);
                                        break;
                                    }
                                    case 1: {
                                        setState(5);
                                        break;
                                    }
                                    case 2: {
                                        setState(6);
                                        break;
                                    }
                                    case 3: {
                                        setState(4);
                                        break;
                                    }
                                }
                                return;
                            }
                            case 9: {
                                // A new match starts with 3 continues, and survival with no
                                // health carried over. offerContinue uses one continue each time
                                // a lost match offers to continue.
                                continuesLeft = 3;
                                lastHealth = 0;
                                switch (menuCursor) {
                                    case 0: {
                                        setPhase(1);
                                        setState(10);
                                        break;
                                    }
                                    case 1: {
                                        setPhase(2);
                                        setState(16);
                                        break;
                                    }
                                    case 2: {
                                        setPhase(3);
                                        setState(10);
                                        break;
                                    }
                                }
                                return;
                            }
                        }
                    } else {
                        // -7 and -11 go back: ignored on the main menu, resume the fight from the
                        // pause menu, and return to the main menu from the mode menu.
                        if ((keyCode == -7) || (keyCode == -11)) {
                            if (gameState == 4)
                                return;

                            if (gameState == 14) {
                                roundStartTime = System.currentTimeMillis();
                                setState(13);
                            } else if (gameState == 9) {
                                setState(4);
                            }
                            return;
                        }

                        if (gameState == 4)
                            activeMenu = 0;
                        else if (gameState == 14)
                            activeMenu = 1;
                        else if (gameState == 9)
                            activeMenu = 2;
                        // Up and down wrap around the menu. menuItemCounts gives the item count
                        // per menu: 5 for the main menu, 4 for the pause menu, 3 for the mode
                        // menu.
                        if ((keyCode == KEY_NUM2)
                                || (getGameAction(keyCode) == UP)) {
                            menuCursor = menuCursor > 0 ? menuCursor - 1
                                    : menuItemCounts[activeMenu] - 1;

                            needsRepaint = true;
                            return;
                        }
                        if ((keyCode == KEY_NUM8)
                                || (getGameAction(keyCode) == DOWN)) {
                            menuCursor = menuCursor < menuItemCounts[activeMenu] - 1 ? menuCursor + 1
                                    : 0;

                            needsRepaint = true;
                            return;
                        }
                    }
                    return;
                }
                case 5: {
                    // -7 leaves help through state 13, back to whichever menu opened it.
                    if (keyCode == -7) {
                        setState(13);
                        return;
                    }
                    if ((keyCode == KEY_NUM2)
                            || (getGameAction(keyCode) == UP)) {
                        // Help pages do not wrap: the cursor stops at 0 and at the last page.
                        if (menuCursor > 0)
                            menuCursor -= 1;

                        needsRepaint = true;
                        return;
                    }
                    if ((keyCode == KEY_NUM8)
                            || (getGameAction(keyCode) == DOWN)) {
                        if (menuCursor < helpPageCount - 1)
                            menuCursor += 1;

                        needsRepaint = true;
                        return;
                    }
                    return;
                }
                case 6: {
                    if ((keyCode == KEY_NUM5) || (keyCode == -6)
                            || (keyCode == -5)) {
                        // Cycles the selected option through 0 up to optionCycleSizes minus 1.
                        // The rounds and time options (2 and 3) have three values. Turning sound off
                        // stops the sound that is playing at once.
                        optionValues[menuCursor] = (byte) (optionValues[menuCursor] + 1);
                        if (optionValues[menuCursor] >= optionCycleSizes[menuCursor]) {
                            optionValues[menuCursor] = 0;
                        }
                        if ((menuCursor == 0) && (optionValues[0] == 0))
                            stopSound();

                        needsRepaint = true;
                        return;
                    }
                    // The options are saved only on leaving with -7. Changes are held in memory
                    // until then.
                    if (keyCode == -7) {
                        saveSettings();
                        setState(13);
                        return;
                    }
                    if ((keyCode == KEY_NUM2)
                            || (getGameAction(keyCode) == UP)) {
                        menuCursor = menuCursor > 0 ? menuCursor - 1
                                : optionLabels.length - 1;

                        needsRepaint = true;
                        return;
                    }
                    if ((keyCode == KEY_NUM8)
                            || (getGameAction(keyCode) == DOWN)) {
                        menuCursor = menuCursor < optionLabels.length - 1 ? menuCursor + 1
                                : 0;

                        needsRepaint = true;
                        return;
                    }
                    return;
                }
                case 7: {
                    // About pages page the same way as help, within aboutPageCount.
                    if (keyCode == -7) {
                        setState(13);
                        return;
                    }
                    if ((keyCode == KEY_NUM2)
                            || (getGameAction(keyCode) == UP)) {
                        if (menuCursor > 0)
                            menuCursor -= 1;

                        needsRepaint = true;
                        return;
                    }
                    if ((keyCode == KEY_NUM8)
                            || (getGameAction(keyCode) == DOWN)) {
                        if (menuCursor < aboutPageCount - 1)
                            menuCursor += 1;

                        needsRepaint = true;
                        return;
                    }
                    return;
                }
                case 8: {
                    if ((keyCode == KEY_NUM5) || (keyCode == -6)
                            || (getGameAction(keyCode) == FIRE)) {
                        try {
                            midlet
                                    .platformRequest("http://wap.portal.example/recommend/index.asp");
                        } catch (Exception ignored) {
                        }
                    } else if (keyCode == -7) {
                        setState(13);
                    }
                    return;
                }
                case 10: {
                    // In phases 0 and 1 the first confirm fixes the left fighter and starts
                    // picking the opponent, with the cursor on slot 0, or slot 1 if the player
                    // took 0. The next confirm, or the first one in phases 2 and 3, starts the
                    // loading countdown.
                    if ((keyCode == KEY_NUM5) || (keyCode == -6)
                            || (keyCode == -5)) {
                        if ((rightChoice == -1)
                                && ((getPhase() == 0) || (getPhase() == 1))) {
                            rightChoice = 0;
                            selectedSlot = 0;
                            if (leftChoice == 0) {
                                rightChoice = 1;
                                selectedSlot = 1;
                            }
                            selectionLocked = true;
                            repaint();
                            serviceRepaints();
                            return;
                        }
                        setState(11);

                        // Phases 2 and 3 choose the first opponent themselves: fighter 0, or 1
                        // when the player is 0. run reads rightChoice only when the countdown
                        // ends, so setting it after setState(11) is in time.
                        if ((getPhase() == 2) || (getPhase() == 3)) {
                            rightChoice = 0;
                            if (leftChoice == 0) {
                                rightChoice = 1;
                            }
                        }
                        freezeStart = 0L;

                        repaint();
                        serviceRepaints();
                        selectionLocked = false;
                        return;
                    }
                    // -7 returns to the main menu.
                    if (keyCode == -7) {
                        setState(4);
                        return;
                    }

                    if ((keyCode == KEY_NUM6)
                            || (getGameAction(keyCode) == RIGHT)) {
                        // Moves right with wraparound and skips slots that are unavailable. This
                        // requires getFighterCount to leave at least one available slot, otherwise
                        // the search loop never ends.
                        int candidate = selectedSlot == 5 ? 0 : selectedSlot + 1;
                        if (isSlotAvailable(candidate))
                            selectedSlot = candidate;

                        while (!isSlotAvailable(candidate)) {
                            candidate++;
                            if (candidate > 5)
                                candidate = 0;
                            selectedSlot = candidate;
                        }

                        if (!selectionLocked) {
                            readyTimer = 6;
                        }
                        needsRepaint = true;
                        return;
                    }
                    if ((keyCode == KEY_NUM4)
                            || (getGameAction(keyCode) == LEFT)) {
                        // Mirror of the rightward move, searching downward and wrapping from 0 to
                        // 5.
                        int candidate = selectedSlot == 0 ? 5 : selectedSlot - 1;
                        if (isSlotAvailable(candidate))
                            selectedSlot = candidate;

                        while (!isSlotAvailable(candidate)) {
                            candidate--;
                            if (candidate < 0)
                                candidate = 5;
                            selectedSlot = candidate;
                        }

                        if (!selectionLocked) {
                            readyTimer = 6;
                        }
                        needsRepaint = true;
                        return;
                    }

                    return;
                }
                case 15: {
                    // Any key during the continue offer rebuilds the same pairing: beginSelection
                    // marks the build as loading, and startRound reloads both fighters and ends in
                    // state 15.
                    if (continuePrompt) {
                        setState(10);
                        beginSelection(getLeftFighter().getLevel(), getRightFighter()
                                .getLevel());
                        startRound(getLeftFighter().getLevel(), getRightFighter()
                                .getLevel());
                        break;
                    }
                    // -6 pauses only while both fighters still have health, so a knockout cannot
                    // be paused.
                    if ((keyCode == -6) && (getLeftFighter().getHealth() > 0)
                            && (getRightFighter().getHealth() > 0)) {
                        setState(14);
                        return;
                    }
                    // 4 and 6 start walking. keyReleased returns the fighter to STATUS_SIDE.
                    if ((keyCode == KEY_NUM4)
                            || (getGameAction(keyCode) == LEFT)) {
                        getLeftFighter().changeState(Character.STATUS_LEFT);
                        attack1Queued = true;
                        return;
                    }
                    if ((keyCode == KEY_NUM6)
                            || (getGameAction(keyCode) == RIGHT)) {
                        getLeftFighter().changeState(Character.STATUS_RIGHT);
                        attack2Queued = true;
                        return;
                    }
                    if ((keyCode == KEY_NUM2)
                            || (getGameAction(keyCode) == UP)) {
                        // In training, each move unlocks only once lessonIndex reaches its lesson.
                        // Outside training the condition is always false and the move goes
                        // through. The queued flags tell updateTrainingRound that the lesson's
                        // keys were pressed.
                        if ((getPhase() == 4)
                                && (lessonIndex < 1))
                            return;
                        getLeftFighter().changeState(Character.STATUS_JUMP);
                        attack3Queued = true;
                        return;
                    }
                    if ((keyCode == KEY_NUM8)
                            || (getGameAction(keyCode) == DOWN)) {
                        if ((getPhase() == 4)
                                && (lessonIndex < 2))
                            return;
                        getLeftFighter().changeState(Character.STATUS_FLYKICK);
                        attack4Queued = true;
                        return;
                    }
                    // 3 and 1 share lesson 3, so updateTrainingRound needs both pressed to pass
                    // it. 9 and 7 share lesson 4 the same way.
                    if (keyCode == KEY_NUM3) {
                        if ((getPhase() == 4)
                                && (lessonIndex < 3))
                            return;
                        getLeftFighter().changeState(Character.STATUS_KICK);
                        attack5Queued = true;
                        return;
                    }
                    if (keyCode == KEY_NUM1) {
                        if ((getPhase() == 4)
                                && (lessonIndex < 3))
                            return;
                        getLeftFighter().changeState(Character.STATUS_DYNAMITE);
                        attack6Queued = true;
                        return;
                    }
                    if (keyCode == KEY_NUM9) {
                        if ((getPhase() == 4)
                                && (lessonIndex < 4))
                            return;
                        getLeftFighter().changeState(Character.STATUS_ROUNDHOUSE);
                        attack7Queued = true;

                        return;
                    }
                    if (keyCode == KEY_NUM7) {
                        if ((getPhase() == 4)
                                && (lessonIndex < 4))
                            return;
                        getLeftFighter().changeState(Character.STATUS_HEADKICK);
                        attack8Queued = true;

                        return;
                    }
                    // The special attack opens in the last lesson, 5.
                    if ((keyCode == KEY_NUM5)
                            || (getGameAction(keyCode) == FIRE)) {
                        if ((getPhase() == 4)
                                && (lessonIndex < 5))
                            return;
                        getLeftFighter().trySpecialAttack();
                        attack9Queued = true;

                        return;
                    }
                    // Star switches sound and saves the setting at once.
                    if (keyCode == KEY_STAR) {
                        toggleSound();
                    }
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void keyReleased(int keyCode) {
        // Releasing any key while walking stops the walk. Other moves are left to finish on their
        // own.
        if (checkValue2 != SplashCanvas.checksums[2]) {
            return;
        }
        if ((gameState == 15)
                && ((getLeftFighter().getState() == Character.STATUS_LEFT) || (getLeftFighter()
                .getState() == Character.STATUS_RIGHT)))
            getLeftFighter().changeState(Character.STATUS_SIDE);
    }

    private int getSlotX(int index) {
        // Slots are packed from the right with a 13 px margin. For example slotSize 36 gives x 11,
        // 47, 83 up to 191.
        if (checkValue7 != SplashCanvas.checksums[7]) {
            return 0;
        }
        return 240 - slotSize * 6 + slotSize * index - 8 - 5;
    }

    private int getSlotY(int unused) {
        if (checkValue3 != SplashCanvas.checksums[3]) {
            return 0;
        }
        return 200;
    }

    /**
     * Only the first getFighterCount slots can be chosen. Once the left fighter is fixed, its slot
     * is excluded for the opponent.
     */
    private boolean isSlotAvailable(int index) {
        if (checkValue3 != SplashCanvas.checksums[3]) {
            return false;
        }
        if (rightChoice == -1) {
            return index < getFighterCount();
        }
        return (index < getFighterCount()) && (index != leftChoice);
    }

    public void setSelection(int playerOne, int playerTwo, boolean counting,
                             boolean preparing) {
        if (checkValue2 != SplashCanvas.checksums[2]) {
            return;
        }
        loading = counting;
        ready = preparing;
        selectedSlot = 0;
        spareSlot = 0;
        leftChoice = playerOne;
        rightChoice = playerTwo;

        repaint();
    }

    public void beginSelection(int playerOne, int playerTwo) {
        // Used after a continue or a stage win: the pair is fixed, and loading blocks keys while
        // the round is built.
        if (checkValue6 != SplashCanvas.checksums[6]) {
            return;
        }
        setSelection(playerOne, playerTwo, true, false);
    }

    private void releaseLeftFighter() {
        // Unloads the fighter's resources and drops the reference, then requests garbage
        // collection and pauses the calling thread 200 ms.
        if (checkValue6 != SplashCanvas.checksums[6]) {
            return;
        }
        if (leftFighter != null) {
            getLeftFighter().unload();
            leftFighter = null;
        }

        System.gc();
        sleep(200);
    }

    private void releaseRightFighter() {
        if (checkValue3 != SplashCanvas.checksums[3]) {
            return;
        }
        if (rightFighter != null) {
            getRightFighter().unload();
            rightFighter = null;
        }

        System.gc();
        sleep(200);
    }

    private void startRound(int player, int opponent) {
        // Builds a match for two fighter levels. It stops the title tune, picks the stage from the
        // opponent, loads the stage images, recreates both fighters, doubles the player's health
        // in phase 3, zeroes the match counters, starts the first round and enters state 15.
        if (checkValue3 != SplashCanvas.checksums[3]) {
            return;
        }
        if (players[0].getState() == Player.STARTED) {
            try {
                players[0].stop();
            } catch (MediaException md) {
                md.printStackTrace();
            }
        }

        if (loading) {
            updateSoftKeys(10);

            repaint();
            serviceRepaints();
        }
        showingScroll = false;
        showingVictory = false;
        continuePrompt = false;
        forceExit = false;

        System.gc();

        // Stage by opponent level: 0 and 1 give 0, 2 and 3 give 1, 4 and 5 give 2, and any higher
        // level gives 3. For example opponent 3 loads "/bg_1_front.png" and "/bg_1_back.png".
        if (opponent < 2)
            bgIndex = 0;
        else if (opponent < 4)
            bgIndex = 1;
        else if (opponent < 6) {
            bgIndex = 2;
        } else {
            bgIndex = 3;
        }
        // The old stage images are released before the new ones load, so both sets are not held at
        // the same time.
        for (int i = 0; i < 2; i++) {
            bgLayers[i] = null;
        }
        System.gc();
        sleep(200);

        try {
            bgLayers[0] = Image.createImage("/bg_" + bgIndex + "_front.png");
            bgLayers[1] = Image.createImage("/bg_" + bgIndex + "_back.png");
        } catch (Exception ignored) {
        }

        System.gc();
        sleep(200);

        releaseLeftFighter();
        if (leftFighter == null) {
            leftFighter = new Character(this, false);
        }
        getLeftFighter().loadLevel(player);

        releaseRightFighter();
        if (rightFighter == null) {
            rightFighter = new Character(this, true);
        }
        getRightFighter().loadLevel(opponent);

        // Doubles whatever health loadLevel gave the player. resetRound keeps this value in phase
        // 3, and run may then replace it with lastHealth.
        if (getPhase() == 3) {
            getLeftFighter().setHealth(getLeftFighter().getHealth() * 2);
        }
        System.gc();
        sleep(200);

        roundNumber = 0;
        winCounts[0] = 0;
        winCounts[1] = 0;
        resetRound();
        setState(15);
        sleep(200);
    }

    /**
     * Starts a round. In survival the left fighter's health is kept across rounds: reset() would
     * restore it, so it is saved and written back. A saved value of 0 means a fresh start and uses
     * the full value from Constants.healths.
     */
    private void resetRound() {
        if (checkValue0 != SplashCanvas.checksums[0]) {
            return;
        }
        int savedHealth;
        try {
            // Stops the win and lose sound from the previous round. A failure, for example no
            // player, is ignored.
            players[5].stop();
        } catch (Exception e) {
        }

        resetting = true;

        cameraX = 0;
        frameCount = 0L;
        clock = 0;
        roundBannerTimer = 0;

        savedHealth = 0;
        if (getPhase() == 3) {
            savedHealth = getLeftFighter().getHealth();
        }
        getLeftFighter().reset();
        if (getPhase() == 3) {
            getLeftFighter().setHealth(savedHealth);
            if (savedHealth == 0) {
                getLeftFighter().setHealth(
                        Constants.healths[getLeftFighter().getLevel()]);
            }
        }
        getRightFighter().reset();

        // With a rounds choice above 0 and a phase other than 0, the banner shows the round
        // number. roundNumber is reset only by startRound, so it counts 1, 2, 3 through a match.
        if ((getRoundsOption() != 0) && (getPhase() != 0)) {
            roundNumber += 1;
            statusText = "\u56de\u5408 " + roundNumber;
        } else {
            statusText = "\u5f00\u59cb\uff01";
        }

        roundWon = false;
        timeUp = false;
        // Normal rounds open with a 20-tick banner. Training has no banner: it resets the lessons
        // and restarts the real-time clock from now.
        if (getPhase() != 4) {
            resumeTimer();
            showRoundBanner();
        } else {
            lessonIndex = 0;
            comboTimer = 0;

            attack1Queued = false;
            attack2Queued = false;
            attack3Queued = false;
            attack4Queued = false;
            attack5Queued = false;
            attack6Queued = false;
            attack7Queued = false;
            attack8Queued = false;
            attack9Queued = false;

            resumeTimer();

            roundStartTime = System.currentTimeMillis();
        }

        resetting = false;
    }

    public void showRoundBanner() {
        // 20 fight ticks of about 135 ms each, so about 2.7 s.
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return;
        }
        roundBannerTimer = 20;
    }

    public void resumeTimer() {
        // Moves roundStartTime forward by the time since freezeStart, so that times measured from
        // it leave out the frozen span.
        if (checkValue7 != SplashCanvas.checksums[7]) {
            return;
        }
        timerFrozen = false;
        roundStartTime += System.currentTimeMillis() - freezeStart;
        roundOver = false;
    }

    public void handleRoundEnd() {
        // Runs once roundOver is set. Phases 0, 1 and 4 release the fighters and go to a menu.
        // Phases 2 and 3 offer a continue after a lost match while continues remain, and otherwise
        // go on to the next stage, which returns to the main menu if the match was lost.
        if (checkValue5 != SplashCanvas.checksums[5]) {
            return;
        }
        if (getPhase() == 0) {
            releaseLeftFighter();
            releaseRightFighter();
            setState(9);
        } else if (getPhase() == 1) {
            releaseLeftFighter();
            releaseRightFighter();
            setState(4);
        } else if (getPhase() == 2) {
            if (forceExit) {
                releaseLeftFighter();
                releaseRightFighter();
                setState(4);
            } else {
                if ((!isMatchWon()) && (getContinuesLeft() > 0)) {
                    offerContinue();
                } else {
                    nextStage();
                }
                repaint();
            }
        } else if (getPhase() == 3) {
            if (forceExit) {
                releaseLeftFighter();
                releaseRightFighter();
                setState(4);
            } else {
                if ((!isMatchWon()) && (getContinuesLeft() > 0)) {
                    offerContinue();
                } else {
                    nextSurvivalStage();
                }
                repaint();
            }
        } else if (getPhase() == 4) {
            releaseLeftFighter();
            releaseRightFighter();
            setState(4);
        }
    }

    public void freezeTimer() {
        // Marks the start of a freeze for resumeTimer's correction.
        if (checkValue4 != SplashCanvas.checksums[4]) {
            return;
        }
        timerFrozen = true;
        freezeStart = System.currentTimeMillis();
    }

    public Character getLeftFighter() {
        if (checkValue2 != SplashCanvas.checksums[2]) {
            return null;
        }
        return leftFighter;
    }

    public Character getRightFighter() {
        if (checkValue2 != SplashCanvas.checksums[2]) {
            return null;
        }
        return rightFighter;
    }

    public int getCameraX() {
        if (checkValue2 != SplashCanvas.checksums[2]) {
            return 0;
        }
        return cameraX;
    }

    public int getClock() {
        if (checkValue4 != SplashCanvas.checksums[4]) {
            return 0;
        }
        return clock;
    }

    public void onFighterKnockedOut(Character knockedOut) {
        // The argument is the fighter who lost the round, and the other one wins. A left win adds
        // to winCounts[0], plays sound 4 and in phase 3 heals a quarter of the maximum, capped at
        // twice the maximum. For example maximum 100 and health 180 give 205, capped to 200.
        if (checkValue0 != SplashCanvas.checksums[0]) {
            return;
        }
        Character winner = getRightFighter();
        if (winner == knockedOut) {
            winner = getLeftFighter();

            winCounts[0] += 1;
            playSound((byte) 4);

            if (getPhase() == 3) {
                int newHealth = getLeftFighter().getHealth()
                        + Constants.healths[getLeftFighter().getLevel()] / 4;
                if (newHealth > Constants.healths[getLeftFighter().getLevel()] * 2) {
                    newHealth = Constants.healths[getLeftFighter().getLevel()] * 2;
                }
                getLeftFighter().setHealth(newHealth);
            }
        } else {
            winCounts[1] += 1;
            playSound((byte) 5);
        }

        // The banner names the winner, and roundWon tells updateRound to end the round when the
        // banner runs out.
        statusText = Constants.winnerNames[winner.getLevel()]
                + "\u83b7\u80dc\uff01";

        showRoundBanner();
        roundWon = true;
    }

    public boolean isMatchWon() {
        // The left fighter must win one more round than the rounds choice. For example choice 1
        // (three rounds) needs 2 wins.
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return false;
        }
        return winCounts[0] > getRoundsOption();
    }

    private void updateRound() {
        // While a banner shows, it counts the banner down. When it ends after a win or a time-out,
        // the match is either decided, which sets roundOver, or the next round starts after 3 s.
        // When it ends with neither, it was the opening banner and the round starts. Otherwise the
        // clock and camera advance.
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return;
        }
        if (roundBannerTimer > 0) {
            roundBannerTimer -= 1;
            if (roundBannerTimer == 0) {
                if ((roundWon) || (timeUp)) {
                    if ((winCounts[0] > getRoundsOption())
                            || (winCounts[1] > getRoundsOption())) {
                        if (winCounts[0] > winCounts[1]) {
                            playSound((byte) 4);
                        }
                        roundOver = true;
                        // The 3 s sleeps block the game thread, which holds the final frame on
                        // screen.
                        sleep(3000);
                    } else {
                        sleep(3000);
                        resetRound();
                    }
                } else {
                    resumeTimer();
                    roundStartTime = System.currentTimeMillis();
                }
            }
        } else {
            tickCounter += 1;
            if (tickCounter % 10 == 0) {
                clock += 1;
            }
            // cameraX is the midpoint of the two fighters. drawFight scrolls the backdrop
            // layers by it.
            cameraX = (getRightFighter().getPosX() + getLeftFighter()
                    .getPosX()) / 2;

            // Time runs out at 50 steps for choice 0 and 100 for choice 1. Choice 2 has no limit.
            // At about 1.35 s per step, 50 steps last about 67 s. Time-outs are checked only in
            // phases 1 to 3.
            frameCount += 1L;
            if ((getPhase() == 1) || (getPhase() == 2) || (getPhase() == 3)) {
                if (((getTimeLimitOption() == 0) && (clock >= 50))
                        || ((getTimeLimitOption() == 1) && (clock >= 100))) {
                    statusText = "\u65f6\u95f4\u7ed3\u675f\uff01";
                    showRoundBanner();
                    timeUp = true;
                }
            }
        }
    }

    private void updateTrainingRound() {
        // The training clock counts real seconds. The dummy opponent is kept 100 px to the right
        // of the player, with the camera 50 px ahead. Once the current lesson's key flags are set,
        // comboTimer waits 50 ticks, about 6.7 s, before the next lesson opens. For example lesson
        // 0 needs both 4 and 6 pressed.
        if (checkValue6 != SplashCanvas.checksums[6]) {
            return;
        }
        clock = (int) (System.currentTimeMillis() - roundStartTime) / 1000;

        getRightFighter().setPosX(getLeftFighter().getPosX() + 100);
        cameraX = getLeftFighter().getPosX() + 50;
        frameCount += 1L;

        if (comboTimer == 0) {
            if ((lessonIndex == 0) && (attack1Queued) && (attack2Queued)) {
                comboTimer = 50;
            } else if ((lessonIndex == 1) && (attack3Queued)) {
                comboTimer = 50;
            } else if ((lessonIndex == 2) && (attack4Queued)) {
                comboTimer = 50;
            } else if ((lessonIndex == 3) && (attack5Queued)
                    && (attack6Queued)) {
                comboTimer = 50;
            } else if ((lessonIndex == 4) && (attack7Queued)
                    && (attack8Queued)) {
                comboTimer = 50;
            } else if ((lessonIndex == 5) && (attack9Queued)) {
                comboTimer = 50;
            }
        } else {
            comboTimer -= 1;
            if (comboTimer == 0)
                lessonIndex += 1;
        }
    }

    public long getFrameCount() {
        if (checkValue6 != SplashCanvas.checksums[6]) {
            return 0L;
        }
        return frameCount;
    }

    public void offerContinue() {
        // Starts the ten-second offer and uses one continue. Clearing roundOver lets run go back
        // to per-tick updates, which now run the countdown.
        if (checkValue0 != SplashCanvas.checksums[0]) {
            return;
        }
        continuePrompt = true;
        roundStartTime = System.currentTimeMillis();
        setContinuesLeft(getContinuesLeft() - 1);
        repaint();

        roundOver = false;
    }

    public void setPhase(int phaseIndex) {
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return;
        }
        this.phase = phaseIndex;
    }

    public int getPhase() {
        if (checkValue4 != SplashCanvas.checksums[4]) {
            return 0;
        }
        return phase;
    }

    private void nextStage() {
        // After a win the next opponent is the next level, skipping the player's own. For example
        // player 2 after opponent 1 meets 3. Past level 5 the ladder is done and the game returns
        // to the main menu, as it also does after a loss.
        if (checkValue0 != SplashCanvas.checksums[0]) {
            return;
        }
        try {
            players[5].stop();
        } catch (Exception ignored) {
        }

        if (!isMatchWon()) {
            setState(4);
        } else {
            int player = getLeftFighter().getLevel();
            int opponent = getRightFighter().getLevel();

            opponent += 1;
            if (opponent == player) {
                opponent += 1;
            }

            if (opponent >= 6) {
                setState(4);
            } else {
                setState(11);
                // State 11 runs the countdown, then run builds the round from the choices that
                // beginSelection sets here.
                beginSelection(player, opponent);
                System.gc();
            }
        }
    }

    private void nextSurvivalStage() {
        // Like nextStage, but it first saves the player's health into lastHealth for the next
        // phase-3 stage.
        if (checkValue2 != SplashCanvas.checksums[2]) {
            return;
        }
        try {
            players[5].stop();
        } catch (Exception ignored) {
        }

        if (!isMatchWon()) {
            setState(4);
        } else {
            int player = getLeftFighter().getLevel();
            int opponent = getRightFighter().getLevel();

            lastHealth = getLeftFighter().getHealth();
            opponent += 1;
            if (opponent == player) {
                opponent += 1;
            }

            if (opponent >= 6) {
                setState(4);
            } else {
                setState(11);
                beginSelection(player, opponent);
                System.gc();
            }
        }
    }

    public byte getFighterCount() {
        // How many slots from 0 can be picked. isSlotAvailable depends on it, and the slot search
        // in keyPressed needs it to leave at least one slot free.
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return 0;
        }
        return optionValues[6];
    }

    public void loadSettings() {
        // Settings live in record 1 of "fight_setup". When the record is missing the defaults are
        // used. Other record store errors leave the current values in place.
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return;
        }
        try {
            RecordStore store = RecordStore.openRecordStore("fight_setup", true);
            try {
                byte[] loaded = store.getRecord(1);
                for (int k = 0; k < optionValues.length; k++) {
                    optionValues[k] = loaded[k];
                }
            } catch (InvalidRecordIDException e) {
                optionValues = new byte[] { 1, 0, 1, 1, 1, 1, 6 };
            }
            store.closeRecordStore();
        } catch (RecordStoreException ignored) {
        }
    }

    public void saveSettings() {
        if (checkValue6 != SplashCanvas.checksums[6]) {
            return;
        }
        try {
            // The first record added to an empty store gets ID 1, so after the first save
            // setRecord finds it.
            RecordStore store = RecordStore.openRecordStore("fight_setup", true);
            byte[] snapshot = new byte[optionValues.length];
            for (int i = 0; i < optionValues.length; i++) {
                snapshot[i] = optionValues[i];
            }
            try {
                store.setRecord(1, snapshot, 0, optionValues.length);
            } catch (InvalidRecordIDException e) {
                store.addRecord(snapshot, 0, optionValues.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException ignored) {
        }
    }

    public int getContinuesLeft() {
        if (checkValue0 != SplashCanvas.checksums[0]) {
            return 0;
        }
        return continuesLeft;
    }

    public void setContinuesLeft(int continues) {
        if (checkValue7 != SplashCanvas.checksums[7]) {
            return;
        }
        continuesLeft = continues;
    }

    public void toggleSound() {
        // Flips between 0 and 1 and saves at once.
        if (checkValue2 != SplashCanvas.checksums[2]) {
            return;
        }
        optionValues[0] = (byte) (1 - optionValues[0]);
        saveSettings();
    }

    public boolean isSoundOn() {
        if (checkValue3 != SplashCanvas.checksums[3]) {
            return false;
        }
        return optionValues[0] == 1;
    }

    public boolean isEasyDifficulty() {
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return false;
        }
        return optionValues[1] == 0;
    }

    public byte getTimeLimitOption() {
        if (checkValue6 != SplashCanvas.checksums[6]) {
            return 0;
        }
        return optionValues[3];
    }

    public byte getRoundsOption() {
        if (checkValue0 != SplashCanvas.checksums[0]) {
            return 0;
        }
        return optionValues[2];
    }

    private void drawBackground(Graphics g, int drawBelow) {
        // Draws the framed menu background. drawBelow 1 uses no bottom bar, so the lower corners
        // sit at y 274. Values 0 and 2 leave 22 px, so the lower corners sit at 252 and a
        // separator is drawn at y 297. The main menu also gets sprites[3].
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return;
        }
        int toolbarHeight = 22;
        if (drawBelow == 1) {
            toolbarHeight = 0;
        }

        g.setColor(0);
        g.fillRect(0, 0, 240, 320);

        g.drawImage(sprites[1], (240 - sprites[1].getWidth()) / 2, (320
                - sprites[1].getHeight() - 22)
                / 2, 0x10 | 4);

        g.drawImage(sprites[5], 0, 0, 0x10 | 4);
        g.drawImage(sprites[5], 0, 318, 0x10 | 4);
        g.drawImage(sprites[4], 0, 0, 0x10 | 4);
        g.drawImage(sprites[4], 238, 0, 0x10 | 4);
        g.drawImage(sprites[12], 120, 290, 0x10 | 1);

        if (gameState == 4) {
            g.drawImage(sprites[3], (240 - sprites[3].getWidth()) / 2, 284
                    - toolbarHeight, 0x10 | 4);
        }

        drawClipped(g, sprites[2], 3, 3, 0, 0, 38, 43);
        drawClipped(g, sprites[2], 199, 3, 38, 0, 38, 43);
        drawClipped(g, sprites[2], 3, 274 - toolbarHeight, 0, 43, 38, 43);
        drawClipped(g, sprites[2], 199, 274 - toolbarHeight, 38, 43, 38, 43);

        if (drawBelow == 0) {
            g.drawImage(sprites[5], 0, 320 - toolbarHeight - 1, 0x10 | 4);
        } else if (drawBelow == 2) {
            g.drawImage(sprites[5], 0, 320 - toolbarHeight - 1, 0x10 | 4);
        }
    }

    /**
     * Plays one of the soundNames players once, or the title tune in a loop. Nothing plays when
     * sound is off or the canvas is hidden. The title player is closed and rebuilt each time
     * before it starts.
     */
    public void playSound(byte soundIndex) {
        if (checkValue2 != SplashCanvas.checksums[2]) {
            return;
        }
        if ((isSoundOn()) && (!hidden)) {
            try {
                if (soundIndex < 0)
                    return;

                playingSound = soundIndex;

                // Rewinds a player that has played before, so each sound starts from the
                // beginning.
                if (players[soundIndex].getMediaTime() > 0L) {
                    players[soundIndex].setMediaTime(0L);
                }
                players[soundIndex].setLoopCount(1);

                // The title player is closed and rebuilt by loadSounds(1), and its loop count of
                // -1 makes it repeat until stopped.
                if (soundIndex == 0) {
                    players[0].close();
                    loadSounds(1);
                    players[soundIndex].setLoopCount(-1);
                }
                players[soundIndex].start();
            } catch (Exception ignored) {
            }
        }
    }

    public void stopSound() {
        // playingSound goes back to -1 only when something was actually playing. Otherwise the
        // index stays.
        if (checkValue4 != SplashCanvas.checksums[4]) {
            return;
        }
        try {
            if (playingSound < 0)
                return;

            if (players[playingSound].getState() == Player.STARTED) {
                players[playingSound].stop();

                playingSound = -1;
            }
        } catch (Exception ignored) {
        }
    }

    public void loadSounds(int count) {
        // Builds players for the first count sound names. 6 builds them all, and 1 rebuilds only
        // the title. Each is realized and prefetched before its stream is closed. A failure stops
        // the loop, and later slots keep their old players.
        if (checkValue2 != SplashCanvas.checksums[2]) {
            return;
        }
        try {
            for (int i = 0; i < count; i++) {
                playerStreams[i] = getClass().getResourceAsStream(
                        "/" + soundNames[i] + ".mid");

                players[i] = Manager.createPlayer(playerStreams[i],
                        "audio/midi");
                players[i].realize();
                players[i].prefetch();
                playerStreams[i].close();
                playerStreams[i] = null;
                loadedCount++;
                repaint();
                sleep(100);
            }
        } catch (Exception ignored) {
        }
    }

    public void drawPlayerOneSlot(Graphics g) {
        // Draws the left fighter's pose on the loading screen at y 230, with an 8 px shadow
        // ellipse at y 223.
        if (checkValue1 != SplashCanvas.checksums[1]) {
            return;
        }
        g.setClip(0, 0, 240, 320);

        g.setColor(6245425);

        g.fillArc((120 - slotSize) / 2
                        - sprites[17 + leftChoice].getWidth() / 2 + 20, 223,
                sprites[17 + leftChoice].getWidth(), 8, 0, 360);

        g.drawImage(sprites[17 + leftChoice], (120 - slotSize) / 2 + 20, 230,
                0x20 | 1);
    }

    public void drawPlayerOneDoubleSlot(Graphics g) {
        // Two-part left pose for the middle countdown. The second part moves 5 px right per tick,
        // for example 15 px at midCountdown 3.
        if (checkValue0 != SplashCanvas.checksums[0]) {
            return;
        }
        g.setClip(0, 0, 240, 320);

        g.setColor(6245425);

        g.fillArc((120 - slotSize) / 2
                        - sprites[(17 + leftChoice) * 2].getWidth() / 2 + 20, 223,
                sprites[(17 + leftChoice) * 2].getWidth(), 8, 0, 360);

        g.drawImage(sprites[(17 + leftChoice) * 2], (120 - slotSize) / 2 + 20,
                230, 0x20 | 1);
        g.drawImage(
                sprites[(17 + leftChoice) * 2 + 1],
                (6 - midCountdown)
                        * 5
                        + sprites[(17 + leftChoice) * 2].getWidth() / 2
                        + (120 - slotSize) / 2 + 20, 230, 0x20 | 1);
    }

    public void drawPlayerTwoSlot(Graphics g) {
        // Draws the right fighter mirrored with DirectGraphics, centred over its shadow.
        if (checkValue3 != SplashCanvas.checksums[3]) {
            return;
        }
        int playerTwoX = (360 + slotSize - sprites[17 + rightChoice]
                .getWidth()) / 2 - 20;

        g.fillArc(playerTwoX, 223, sprites[17 + rightChoice].getWidth(), 8, 0,
                360);

        DirectUtils
                .getDirectGraphics(g)
                .drawImage(
                        sprites[17 + rightChoice],
                        playerTwoX + sprites[17 + rightChoice].getWidth()
                                / 2, 230, 0x20 | 1, DirectGraphics.FLIP_HORIZONTAL);
    }

    public void drawPlayerTwoDoubleSlot(Graphics g) {
        // Mirrored two-part right pose. The second part moves 5 px left per tick of
        // rightCountdown, so the animation faces the player across the screen.
        if (checkValue7 != SplashCanvas.checksums[7]) {
            return;
        }
        g.setColor(6245425);

        int playerTwoX = (360 + slotSize - sprites[(17 + rightChoice) * 2]
                .getWidth()) / 2 - 20;

        g.fillArc(playerTwoX, 223,
                sprites[(17 + rightChoice) * 2].getWidth(), 8, 0, 360);

        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.drawImage(sprites[(17 + rightChoice) * 2], playerTwoX
                + sprites[(17 + rightChoice) * 2].getWidth() / 2, 230,
                0x20 | 1, DirectGraphics.FLIP_HORIZONTAL);

        dg.drawImage(sprites[(17 + rightChoice) * 2 + 1], playerTwoX
                - (6 - rightCountdown) * 5, 230, 0x20 | 1,
                DirectGraphics.FLIP_HORIZONTAL);
    }

}
