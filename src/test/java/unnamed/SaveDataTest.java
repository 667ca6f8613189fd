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
        saved.progress.hairColor = 3;
        saved.score.playerName.login[0] = 'M';
        saved.gameInfo.configure(12, (short) 5, 300, 4, 9, 10, (byte) 2, (byte) 3);
        saved.highScores[1].scoreJ = 77;
        saved.highScores[1].entries[4].cards[0] = 1;
        saved.highScores[1].entries[4].cards[1] = 51;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        saved.write(new DataOutputStream(bytes));
        SaveData read = new SaveData();
        read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        assertEquals(15000, read.coins);
        assertEquals(7, read.stage);
        assertEquals(1, read.music);
        assertEquals(11, read.version);
        assertEquals(3, read.progress.hairColor);
        assertEquals('M', read.score.playerName.login[0]);
        assertEquals(12, read.gameInfo.level);
        assertEquals(300, read.gameInfo.value);
        assertEquals(3, read.gameInfo.fourth);
        assertEquals(77, read.highScores[1].scoreJ);
        assertEquals(1, read.highScores[1].entries[4].size());
        assertEquals(51, read.highScores[1].entries[4].cardAt(1).value);
        assertEquals(-1, read.highScores[0].entries[0].cards[7]);
    }
}
