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
    public short boxWidth;
    public short boxHeight;

    // Default constructor
    public Rect() {}

    // Constructor with initial values
    public Rect(int l, int t, int width, int height)
    {
        left = (short)l;
        top = (short)t;
        boxWidth = (short)width;
        boxHeight = (short)height;
    }

    // Setter to update all components
    public final void set(int l, int t, int width, int height)
    {
        left = (short)l;
        top = (short)t;
        boxWidth = (short)width;
        boxHeight = (short)height;
    }
}
