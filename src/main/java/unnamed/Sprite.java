package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image from a resource, or a copy of it with some colours replaced, drawn by regions on the
 * Graphics of the current paint.
 */
public final class Sprite {
    public Image img;

    public final void load(String path) {
        try {
            img = Image.createImage(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * palette holds count entries of six bytes: from red, green, blue, then to red, green, blue.
     * Each pixel of a from colour gets the matching to colour and keeps its alpha.
     */
    public final void loadRecolored(String path, int count, byte[] palette) {
        load(path);
        int width = img.getWidth();
        int height = img.getHeight();
        int[] pixels = new int[width * height];
        img.getRGB(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int rgb = pixels[i] & 0xFFFFFF;
            for (int k = 0; k < count; k++) {
                int p = k * 6;
                if (rgb == RandomCrc.packRgb(palette[p] & 0xFF, palette[p + 1] & 0xFF, palette[p + 2] & 0xFF)) {
                    pixels[i] = (pixels[i] & 0xFF000000) | RandomCrc.packRgb(palette[p + 3] & 0xFF, palette[p + 4] & 0xFF, palette[p + 5] & 0xFF);
                    break;
                }
            }
        }
        img = Image.createRGBImage(pixels, width, height, true);
    }

    public final void release() {
        img = null;
    }

    public final int getWidth() {
        if (img == null) {
            return 0;
        }
        return img.getWidth();
    }

    public final int getHeight() {
        if (img == null) {
            return 0;
        }
        return img.getHeight();
    }

    /**
     * Draws the w x h region at (srcX, srcY) of the image with its top left at (x, y).
     */
    public final void draw(TitleScreen context, int x, int y, int w, int h, int srcX, int srcY) {
        Assets.graphics.drawRegion(img, srcX, srcY, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final Image image() {
        return img;
    }

    // 1 when an image is loaded.
    public final int isLoaded() {
        if (img == null) {
            return 0;
        }
        return 1;
    }
}
