/*
 * Holds a look as thirteen public ints, plus a seat, a state and a portrait buffer. set, copyFrom,
 * matches, write and read each handle the thirteen attributes only; seat, state and the image are
 * not copied, compared or saved by any of them. The state and image follow their own cycle: update
 * marks the look in use, clear drops the image and marks it released, and reset drops only the
 * image.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Image;

// A player's look: the thirteen attributes the character editor sets, the seat it stands for and
// the portrait image composed from it.
public final class HandResult
{
    public int gender;
    public int faceStyle;
    public int hatStyle;
    public int extraStyle;
    public int accessoryStyle;
    public int hairStyle;
    public int bottomStyle;
    public int topStyle;
    public int skinColor;
    public int hairColor;
    public int topColor;
    public int bottomColor;
    public int hairMode;
    public int seat;
    // 0 while the look is in use, 1 once it has been released by clear.
    public int state;
    /**
     * Each look owns one Buffer; its image stays null until create is called, and clear or reset
     * set it back to null.
     */
    public Buffer buffer = new Buffer();

    // The composed portrait image.
    public static final class Buffer
    {
        public Image front;

        /**
         * Image.createImage(width, height) makes a mutable image, so Drawing.layer can draw into
         * it through its Graphics.
         */
        public final void create(int width, int height)
        {
            front = Image.createImage(width, height);
        }
    }

    // The setters take the values in this order; the 12-value form leaves skinColor as it is.
    public final void set(int gender, int faceStyle, int hatStyle, int extraStyle, int accessoryStyle, int hairStyle, int hairColor, int bottomStyle, int bottomColor, int topStyle, int topColor, int hairMode)
    {
        this.gender = gender;
        this.faceStyle = faceStyle;
        this.hatStyle = hatStyle;
        this.extraStyle = extraStyle;
        this.accessoryStyle = accessoryStyle;
        this.hairStyle = hairStyle;
        this.hairColor = hairColor;
        this.bottomStyle = bottomStyle;
        this.bottomColor = bottomColor;
        this.topStyle = topStyle;
        this.topColor = topColor;
        this.hairMode = hairMode;
    }

    public final void set(int gender, int faceStyle, int hatStyle, int extraStyle, int accessoryStyle, int hairStyle, int hairColor, int bottomStyle, int bottomColor, int topStyle, int topColor, int hairMode, int skinColor)
    {
        set(gender, faceStyle, hatStyle, extraStyle, accessoryStyle, hairStyle, hairColor, bottomStyle, bottomColor, topStyle, topColor, hairMode);
        this.skinColor = skinColor;
    }

    /**
     * Copies all thirteen attributes, skin colour included, but not the seat, the state or the
     * image.
     */
    public final void copyFrom(HandResult p)
    {
        set(p.gender, p.faceStyle, p.hatStyle, p.extraStyle, p.accessoryStyle, p.hairStyle, p.hairColor, p.bottomStyle, p.bottomColor, p.topStyle, p.topColor, p.hairMode, p.skinColor);
    }

    // 1 when both looks are the same.
    public final int matches(HandResult p)
    {
        // Compares the same thirteen attributes; seat and state play no part, so two seats with
        // equal looks match.
        if (gender == p.gender && faceStyle == p.faceStyle && hatStyle == p.hatStyle && extraStyle == p.extraStyle
                && accessoryStyle == p.accessoryStyle && hairStyle == p.hairStyle && hairColor == p.hairColor
                && bottomStyle == p.bottomStyle && bottomColor == p.bottomColor && topStyle == p.topStyle
                && topColor == p.topColor && hairMode == p.hairMode && skinColor == p.skinColor) {
            return 1;
        }
        return 0;
    }

    public final int getState()
    {
        return state;
    }

    public final void update()
    {
        // Sets the state back to 0, the in-use value, for example after clear has released the
        // look.
        state = 0;
    }

    public final void clear()
    {
        buffer.front = null;
        state = 1;
    }

    // Drops the image only; the look is kept for reuse.
    public final void reset()
    {
        buffer.front = null;
    }

    public final void write(DataOutputStream out) throws java.io.IOException
    {
        // The byte order here differs from the setters' argument order and must stay the same as
        // read's; each value keeps only its low eight bits.
        out.writeByte(gender);
        out.writeByte(faceStyle);
        out.writeByte(hatStyle);
        out.writeByte(extraStyle);
        out.writeByte(accessoryStyle);
        out.writeByte(hairStyle);
        out.writeByte(bottomStyle);
        out.writeByte(topStyle);
        out.writeByte(skinColor);
        out.writeByte(hairColor);
        out.writeByte(topColor);
        out.writeByte(bottomColor);
        out.writeByte(hairMode);
    }

    public final void read(DataInputStream in) throws java.io.IOException
    {
        // readByte sign-extends, so only attribute values from -128 to 127 survive a write and
        // read unchanged; 200, for example, comes back as -56.
        gender = in.readByte();
        faceStyle = in.readByte();
        hatStyle = in.readByte();
        extraStyle = in.readByte();
        accessoryStyle = in.readByte();
        hairStyle = in.readByte();
        bottomStyle = in.readByte();
        topStyle = in.readByte();
        skinColor = in.readByte();
        hairColor = in.readByte();
        topColor = in.readByte();
        bottomColor = in.readByte();
        hairMode = in.readByte();
    }
}
