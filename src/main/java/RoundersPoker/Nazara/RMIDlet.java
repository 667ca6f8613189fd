package RoundersPoker.Nazara;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import unnamed.Assets;
import unnamed.PokerCanvas;
import unnamed.TitleScreen;

/**
 * The MIDlet. On the first start it makes the canvas and the title screen, makes the title
 * screen the canvas's handler, loads its resources and music, and marks itself paused so that
 * showing the canvas starts the frame thread. vendor is the device's microedition.platform
 * property, which the key mappers compare with "Motorola", "Samsung" and "Siemens".
 *
 * LoadStringArray reads a text table in this format: a two-byte big-endian count, then the
 * entries one after another, each its glyph-index bytes ending in the -1 end mark, which is kept
 * in the entry.
 */
public final class RMIDlet extends MIDlet {
    // 1 while paused or not yet shown: PokerCanvas.showNotify then starts the frame thread.
    public byte pauseState;
    public String vendor;
    public PokerCanvas canvas;

    public final void startApp() {
        if (canvas == null) {
            Assets.midlet = this;
            vendor = System.getProperty("microedition.platform");
            if (vendor == null) {
                vendor = "";
            }
            canvas = new PokerCanvas(this);
            TitleScreen titleScreen = new TitleScreen(canvas);
            canvas.screenHandler = titleScreen;
            titleScreen.loadResources();
            titleScreen.handleEvent((byte) 0, (byte) 0);
            pauseState = 1;
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    public static byte[][] LoadStringArray(String path) {
        byte[][] strings = null;
        try {
            DataInputStream in = new DataInputStream(RMIDlet.class.getResourceAsStream(path));
            strings = new byte[in.readShort()][];
            ByteArrayOutputStream entry = new ByteArrayOutputStream();
            for (int i = 0; i < strings.length; i++) {
                byte b;
                do {
                    b = in.readByte();
                    entry.write(b);
                } while (b != -1);
                strings[i] = entry.toByteArray();
                entry.reset();
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strings;
    }
}
