package unnamed;

import RoundersPoker.Nazara.RMIDlet;
import javax.microedition.lcdui.Graphics;

/**
 * Base class of TitleScreen: the Graphics of the current paint (PokerCanvas.paint sets it before
 * render), the 240x320 screen size, the frame clock, the pressed and released keys with the held
 * direction masks, and the render step, which runs update() during the title sequence and enter()
 * once mode is 2.
 */
public abstract class Assets {
    public static Graphics graphics;
    // Set by RMIDlet when it starts; quit ends it.
    public static RMIDlet midlet;
    // Milliseconds taken at the start of the current frame.
    public static int frameTime;
    public static int fontIndex;

    // 0 while the title sequence runs, 2 once the game has the screen.
    public byte mode;
    // -17 means no key.
    public byte pressedKey = -17;
    public byte releasedKey = -17;
    // Held direction keys: up sets 3 and down 4 in verticalKeys, left 1 and right 2 in
    // horizontalKeys; releasing the key clears its bits.
    public int verticalKeys;
    public int horizontalKeys;

    public static int getWidth() {
        return 240;
    }

    public static int screenHeight() {
        return 320;
    }

    public static void setFont(int font) {
        fontIndex = font;
    }

    public static int getFrame() {
        return frameTime;
    }

    public static void beginFrame(int offset) {
        frameTime = (int) System.currentTimeMillis() + offset;
    }

    public byte loadResources() {
        return 1;
    }

    public abstract void update() throws Exception;

    public abstract void enter();

    /**
     * update() begins its own frame; in mode 2 the frame is begun here before enter().
     */
    public final void render() throws Exception {
        if (mode != 2) {
            update();
        } else {
            beginFrame(0);
            enter();
        }
    }

    public final void pressKey(byte key) {
        pressedKey = key;
    }

    public final void releaseKey(byte key) {
        releasedKey = key;
        switch (key) {
        case 16:
            verticalKeys &= ~3;
            break;
        case 17:
            verticalKeys &= ~4;
            break;
        case 18:
            horizontalKeys &= ~1;
            break;
        case 19:
            horizontalKeys &= ~2;
            break;
        }
    }

    public final byte getKey() {
        return pressedKey;
    }

    public final void consumeKey() {
        pressedKey = -17;
    }

    public final byte getReleasedKey() {
        return releasedKey;
    }

    public final void clearReleasedKey() {
        releasedKey = -17;
    }

    public final void quit() {
        midlet.notifyDestroyed();
    }
}
