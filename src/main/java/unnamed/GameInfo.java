/*
 * Stores win and loss counts, two fixed 20-byte fields, score and game counters, seven Hand slots
 * and a checksum, and copies them to and from a data stream. write and read walk the fields in one
 * shared order, so the two must change together. Any stream exception stops the pass midway and is
 * only logged.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * GameInfo holds counters, two 20-byte strings and seven hands.
 * Implements serialization/deserialization.
 */
public final class GameInfo implements GameListener
{
    public int wins;
    public int losses;
    /**
     * The array length sets the record size: write emits the whole array and readFully fills
     * exactly its length, 20 bytes here, so an array of another length shifts every later field.
     */
    public byte[] playerName = new byte[20];
    public byte[] playerKey  = new byte[20];
    public int bestScore;
    public int totalGames;
    public Hand[] slots = new Hand[7];
    public int checksum;

    public GameInfo()
    {
        for (int i = 0; i < 7; i++) {
            slots[i] = new Hand();
        }
    }

    // --- Serialization ---
    public final void write(DataOutputStream out)
    {
        try {
            out.writeInt(wins);
            out.writeInt(losses);
            out.write(playerName);
            out.write(playerKey);
            out.writeInt(bestScore);
            out.writeInt(totalGames);
            // Each slot is written as the byte array its toBytes returns, while read refills the
            // same slot objects through their own read, so those two Hand methods must agree on
            // length and layout.
            out.write(slots[0].toBytes());
            out.write(slots[1].toBytes());
            out.write(slots[2].toBytes());
            out.write(slots[3].toBytes());
            out.write(slots[4].toBytes());
            out.write(slots[5].toBytes());
            out.write(slots[6].toBytes());
            out.writeInt(checksum);
        } catch (Exception e) {
            Log.error("_GameInfo::serialize");
        }
    }

    public final void read(DataInputStream in)
    {
        try {
            wins = in.readInt();
            losses = in.readInt();
            in.readFully(playerName);
            in.readFully(playerKey);
            bestScore = in.readInt();
            totalGames = in.readInt();
            slots[0].read(in);
            slots[1].read(in);
            slots[2].read(in);
            slots[3].read(in);
            slots[4].read(in);
            slots[5].read(in);
            slots[6].read(in);
            checksum = in.readInt();
        } catch (Exception e) {
            Log.error("deserialize");
        }
    }
}
