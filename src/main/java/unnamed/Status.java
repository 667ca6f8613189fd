package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Status holds various flags, values and counts related to game state.
 * Implements serialization for persistence.
 */
public final class Status implements GameListener
{
    public short labelTextId;
    public int   value;
    public byte  mode;
    public int   opponentCount;
    public byte  level;
    public int   venueEntryFee;
    public int   minimumBuyIn;
    public int   baseStake;
    public int   fourth;

    // Configure common fields
    public final void configure(int venueNumber, short labelId, int v, int opponents, int entryFee, int buyIn, byte stake, byte mode2)
    {
        // mode is always reset to 0, and the byte arguments stake and mode2 are widened into baseStake and
        // fourth.
        level  = (byte)venueNumber;
        labelTextId  = labelId;
        value  = v;
        opponentCount  = opponents;
        mode   = 0;
        venueEntryFee  = entryFee;
        minimumBuyIn = buyIn;
        baseStake  = stake;
        fourth = mode2;
    }

    // Serialize all fields in exact order
    public final void write(DataOutputStream out)
    {
        try {
            // Fixed 28-byte record: labelTextId takes 2 bytes, mode and level 1 each, and the six ints 4
            // each. read must follow this exact order.
            out.writeShort(labelTextId);
            out.writeInt(value);
            out.writeByte(mode);
            out.writeInt(opponentCount);
            out.writeByte(level);
            out.writeInt(venueEntryFee);
            out.writeInt(minimumBuyIn);
            out.writeInt(baseStake);
            out.writeInt(fourth);
        } catch (Exception e) {
            Log.error("serialize");
        }
    }

    // Deserialize all fields in the same order
    public final void read(DataInputStream in)
    {
        try {
            labelTextId  = in.readShort();
            value  = in.readInt();
            mode   = in.readByte();
            opponentCount  = in.readInt();
            level  = in.readByte();
            venueEntryFee  = in.readInt();
            minimumBuyIn = in.readInt();
            baseStake  = in.readInt();
            fourth = in.readInt();
        } catch (Exception e) {
            // Only logged: fields read before the failure are updated and the rest keep their
            // values.
            Log.error("deserialize");
        }
    }
}
