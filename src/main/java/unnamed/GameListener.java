package unnamed;

// Constants shared by the game's classes: the RGB colours of the boxes, fields and bars that the
// screens fill.
public interface GameListener
{
    // A framed box and the field inside it.
    public static final int BOX_COLOR = 0xB48C3C;
    public static final int FIELD_COLOR = 0x000000;
    public static final int FRAME_COLOR = BOX_COLOR;
    public static final int FRAME_FIELD_COLOR = FIELD_COLOR;
    public static final int panelColor = BOX_COLOR;
    public static final int fieldColor = FIELD_COLOR;
    // A seat panel's frame and its name bar.
    public static final int PANEL_BG = BOX_COLOR;
    public static final int NAME_BAR_COLOR = 0x000000;
    // Page backgrounds, their header and footer bars, and the progress bar.
    public static final int PANEL_FILL = 0x0E3C32;
    public static final int SCREEN_COLOR = 0x000000;
    public static final int BAND_COLOR = 0x0E3C32;
    public static final int BAR_COLOR = 0xFFFFFF;
}
