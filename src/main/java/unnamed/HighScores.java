/*
 * Keeps ten play counters and five Hand entries and moves them to and from a stream: ten ints
 * first, then each entry's own record, in one order shared by write and read. The constructor
 * seeds every entry before any read, and a stream error is caught and logged, leaving the fields
 * read so far changed.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class HighScores
 implements GameListener
{
    public int totalHandsPlayed;
    public int totalHandsWon;
    public int checkCount;
    public int foldCount;
    public int raiseCount;

    public int callCount;
    public int betCount;
    public int pokerMinutes;
    public int travelMinutes;
    public int maxBankroll;

    public Hand[] entries;

    public HighScores()
    {
        entries = new Hand[5];
        for(int i = 0; i < 5; i++)
        {
            entries[i] = new Hand();
            // Each entry starts as 0 in the first cell and -1 in cells 1 to 7, so Hand.cards must
            // hold at least eight values or construction throws.
            entries[i].cards[0] = 0;

            for(int j = 1; j < 8; j++)
                entries[i].cards[j] = -1;
        }
    }

    // --- Serialization ---
    public final void write(DataOutputStream out)
    {
        try {
            // The ten ints take 40 bytes ahead of the five entries, and read must take them back
            // in the same order.
            out.writeInt(totalHandsPlayed);
            out.writeInt(totalHandsWon);
            out.writeInt(checkCount);
            out.writeInt(foldCount);
            out.writeInt(raiseCount);
            out.writeInt(callCount);
            out.writeInt(betCount);
            out.writeInt(pokerMinutes);
            out.writeInt(travelMinutes);
            out.writeInt(maxBankroll);
            entries[0].write(out);
            entries[1].write(out);
            entries[2].write(out);
            entries[3].write(out);
            entries[4].write(out);
        } catch (Exception e) {
            Log.error("_GameInfo::serialize");
        }
    }

    public final void read(DataInputStream in)
    {
        try {
            totalHandsPlayed = in.readInt();
            totalHandsWon = in.readInt();
            checkCount = in.readInt();
            foldCount = in.readInt();
            raiseCount = in.readInt();
            callCount = in.readInt();
            betCount = in.readInt();
            pokerMinutes = in.readInt();
            travelMinutes = in.readInt();
            maxBankroll = in.readInt();
            // Entries are refilled in place, so the constructor's seed values survive only in
            // entries the stream never reaches before an exception.
            entries[0].read(in);
            entries[1].read(in);
            entries[2].read(in);
            entries[3].read(in);
            entries[4].read(in);
        } catch (Exception e) {
            Log.error("deserialize");
        }
    }
}
