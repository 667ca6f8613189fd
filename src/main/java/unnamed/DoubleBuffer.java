package unnamed;

/**
 * DoubleBuffer holds two sets of byte arrays and a size.
 */
public final class DoubleBuffer implements GameListener {
    /**
     * Eight row slots on each side; the rows stay null until assigned.
     */
    public byte[][] front = new byte[8][];
    public byte[][] back  = new byte[8][];
    public int size;
}
