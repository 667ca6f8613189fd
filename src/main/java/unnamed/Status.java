package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Status holds various flags, values and counts related to game state.
 * Implements serialization for persistence.
 */
public final class Status implements GameListener
{
    public short flags;
    public int   value;
    public byte  mode;
    public int   count;
    public byte  level;
    public int   first;
    public int   second;
    public int   third;
    public int   fourth;

    // Configure common fields
    public final void configure(int lvl, short f, int v, int cnt, int f1, int f2, byte m, byte mode2)
    {
        // mode is always reset to 0, and the byte arguments m and mode2 are widened into third and
        // fourth.
        level  = (byte)lvl;
        flags  = f;
        value  = v;
        count  = cnt;
        mode   = (byte)0;
        first  = f1;
        second = f2;
        third  = m;
        fourth = mode2;
    }

    // Serialize all fields in exact order
    public final void write(DataOutputStream out)
    {
        try {
            // Fixed 28-byte record: flags takes 2 bytes, mode and level 1 each, and the six ints 4
            // each. read must follow this exact order.
            out.writeShort(flags);
            out.writeInt(value);
            out.writeByte(mode);
            out.writeInt(count);
            out.writeByte(level);
            out.writeInt(first);
            out.writeInt(second);
            out.writeInt(third);
            out.writeInt(fourth);
        } catch (Exception e) {
            Log.error("serialize");
        }
    }

    // Deserialize all fields in the same order
    public final void read(DataInputStream in)
    {
        try {
            flags  = in.readShort();
            value  = in.readInt();
            mode   = in.readByte();
            count  = in.readInt();
            level  = in.readByte();
            first  = in.readInt();
            second = in.readInt();
            third  = in.readInt();
            fourth = in.readInt();
        } catch (Exception e) {
            // Only logged: fields read before the failure are updated and the rest keep their
            // values.
            Log.error("deserialize");
        }
    }
}
