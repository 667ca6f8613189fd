package unnamed;

/**
 * TextBuffer holds a small 2D grid of bytes (lines of text) and two counters.
 */
public final class TextBuffer implements GameListener
{
    /**
     * Fixed capacity of 10 lines of 30 bytes each, allocated with the object.
     */
    public byte[][] lines = new byte[10][30];
    public int lineCount;
    public int columnCount;
}
