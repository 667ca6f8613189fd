package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

// A player's look: the thirteen attributes the character editor sets.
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

    public final void write(DataOutputStream out) throws java.io.IOException
    {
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
