/*
 * Checks that a SaveData record comes back unchanged after it is written to a DataOutputStream and
 * read from those bytes into a fresh instance. It sets top-level fields and fields inside nested
 * parts (look, login, venue, high-score tables) and compares each one after the round trip.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;

import org.junit.Test;

public class SaveDataTest
{
    @Test
    public void writtenAndReadBackGivesTheSameRecord() throws IOException
    {
        SaveData saved = new SaveData();
        saved.coins = 15000;
        saved.stage = 7;
        saved.music = 1;
        saved.version = 11;
        saved.savedLook.hairColor = 3;
        saved.savedLogin.credentials.loginName[0] = 'M';
        // The assertions below expect the first argument back as level, the third as value and the
        // last as fourth.
        saved.savedVenue.configure(12, (short) 5, 300, 4, 9, 10, (byte) 2, (byte) 3);
        saved.highScores[1].maxBankroll = 77;
        saved.highScores[1].entries[4].cards[0] = 1;
        saved.highScores[1].entries[4].cards[1] = 51;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        saved.write(new DataOutputStream(bytes));
        SaveData read = new SaveData();
        // A new SaveData is filled only from the written bytes, so any field that read and write
        // handle differently shows up as a mismatch.
        read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        assertEquals(15000, read.coins);
        assertEquals(7, read.stage);
        assertEquals(1, read.music);
        assertEquals(11, read.version);
        assertEquals(3, read.savedLook.hairColor);
        assertEquals('M', read.savedLogin.credentials.loginName[0]);
        assertEquals(12, read.savedVenue.level);
        assertEquals(300, read.savedVenue.value);
        assertEquals(3, read.savedVenue.fourth);
        assertEquals(77, read.highScores[1].maxBankroll);
        assertEquals(1, read.highScores[1].entries[4].size());
        assertEquals(51, read.highScores[1].entries[4].cardAt(1).value);
        // No card of this entry was set, so the test expects an empty card slot to read back as
        // -1.
        assertEquals(-1, read.highScores[0].entries[0].cards[7]);
    }
}
