package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fills and framed boxes on a Graphics, with a Rect read as left, top, width and height, and the
 * region copies the avatar composer uses.
 */
public final class Drawing {
    /**
     * Fills the box with fillColor; style 3 also draws a one-pixel border in borderColor.
     */
    public static void drawBox(Graphics g, Rect r, int borderColor, int fillColor, byte style) {
        g.setColor(fillColor);
        g.fillRect(r.left, r.top, r.boxWidth, r.boxHeight);
        if (style == 3) {
            g.setColor(borderColor);
            g.drawRect(r.left, r.top, r.boxWidth - 1, r.boxHeight - 1);
        }
    }

    public static void fillRect(Graphics g, Rect r, int color) {
        g.setColor(color);
        g.fillRect(r.left, r.top, r.boxWidth, r.boxHeight);
    }

    // Fills the 240x320 screen with black.
    public static void clear(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
    }

    public static void setColor(Graphics g, int color) {
        g.setColor(color);
    }

    /**
     * Draws the w x h region at (srcX, srcY) of image with its top left at (x, y).
     */
    public static void drawAvatar(Graphics g, int x, int y, int w, int h, Image image, int srcX, int srcY) {
        g.drawRegion(image, srcX, srcY, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the w x h region at (srcX, srcY) of source into the buffer's image at (x, y).
     */
    public static void layer(HandResult.Buffer buffer, int x, int y, int w, int h, Image source, int srcX, int srcY) {
        drawAvatar(buffer.front.getGraphics(), x, y, w, h, source, srcX, srcY);
    }
}
