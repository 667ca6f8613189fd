package unnamed;

// Rectangle with short components
public final class Rect
{
    /**
     * Stored as short. The int arguments to the constructor and set are cast, so values outside
     * -32768..32767 wrap.
     */
    public short left;
    public short top;
    public short right;
    public short bottom;

    // Default constructor
    public Rect() {}

    // Constructor with initial values
    public Rect(int l, int t, int r, int b)
    {
        left = (short)l;
        top = (short)t;
        right = (short)r;
        bottom = (short)b;
    }

    // Setter to update all components
    public final void set(int l, int t, int r, int b)
    {
        left = (short)l;
        top = (short)t;
        right = (short)r;
        bottom = (short)b;
    }
}
