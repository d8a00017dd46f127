/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no served package holds. It has only the
 * members that the game calls, and draws through MIDP 2.0 Graphics.
 */
package com.nokia.mid.ui;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 0x2000;

    /** Sprite transforms for a flip first, then 0, 90, 180 or 270 degrees counter-clockwise. */
    private static final int[] TRANSFORMS = { Sprite.TRANS_NONE, Sprite.TRANS_ROT270,
            Sprite.TRANS_ROT180, Sprite.TRANS_ROT90, Sprite.TRANS_MIRROR,
            Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT90 };

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        int turn = (manipulation & ~FLIP_HORIZONTAL) / 90 % 4;
        int flip = (manipulation & FLIP_HORIZONTAL) != 0 ? 4 : 0;
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANSFORMS[flip + turn], x, y,
                anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /** Fills the polygon row by row in the ARGB colour, blending its alpha over what is drawn. */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int count,
            int argb) {
        int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            top = Math.min(top, yPoints[yOffset + i]);
            bottom = Math.max(bottom, yPoints[yOffset + i]);
        }
        int[] crossings = new int[count];
        for (int y = top; y < bottom; y++) {
            int n = 0;
            for (int i = 0, j = count - 1; i < count; j = i++) {
                int yi = yPoints[yOffset + i], yj = yPoints[yOffset + j];
                if ((yi <= y) != (yj <= y)) {
                    int xi = xPoints[xOffset + i], xj = xPoints[xOffset + j];
                    crossings[n++] = xi + (y - yi) * (xj - xi) / (yj - yi);
                }
            }
            Arrays.sort(crossings, 0, n);
            for (int k = 0; k + 1 < n; k += 2) {
                int width = crossings[k + 1] - crossings[k];
                if (width > 0) {
                    int[] row = new int[width];
                    Arrays.fill(row, argb);
                    g.drawRGB(row, 0, width, crossings[k], y, width, 1, true);
                }
            }
        }
    }
}
