package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Persistent game record. write and read must handle the same fields in the same order and width.
 * The stream has no tags, so reordering, adding or removing a field changes the layout for every
 * existing save.
 */
public final class SaveData {
    public HandResult progress;
    public ScoreBoard score;
    public byte        difficulty;
    public int         turnCount;

    public int         bestTime;
    public int         coins;
    public byte        speed;
    public byte        mode;
    public int         gamesPlayed;

    public int         lives;
    public int         hintCount;
    public int         undoCount;
    public int         moves;
    public int         timeLeft;

    public int         streak;
    public int         bonus;
    public int         penalty;
    public int         combo;
    public int         maxCombo;

    public int         stage;
    public int         pauses;
    public byte        autoPlay;
    public int         rowsCleared;
    public int         colsCleared;

    public int         ticks;
    public int         resets;
    public int         shuffles;
    public int         drawCount;
    public int         redeals;
    public int         flips;
    public byte        ready;
    public Status      gameInfo;
    public int         extra;

    public HighScores[] highScores;
    public byte        finished;
    public int         tally;

    public int         rounds;
    public byte        sound;
    public byte        music;
    public byte        vibration;
    public int         elapsed;
    public byte        version;

    /**
     * Nested objects are created here because read fills them in place rather than replacing them.
     */
    public SaveData() {
        progress    = new HandResult();
        score       = new ScoreBoard();
        gameInfo    = new Status();

        // Exactly two entries, since write and read index both directly.
        highScores  = new HighScores[]{ new HighScores(), new HighScores() };
    }

    // Serialize all fields in exact order (nested objects via write(stream))
    public final void write(DataOutputStream out) {
        try {
            // nested HandResult
            progress.write(out);
            // nested ScoreBoard
            score.write(out);

            // byte fields take one byte and int fields four.
            out.writeByte(difficulty);
            out.writeInt(turnCount);
            out.writeInt(bestTime);
            out.writeInt(coins);
            out.writeByte(speed);
            out.writeByte(mode);
            out.writeInt(gamesPlayed);

            out.writeInt(lives);
            out.writeInt(hintCount);
            out.writeInt(undoCount);
            out.writeInt(moves);
            out.writeInt(timeLeft);

            out.writeInt(streak);
            out.writeInt(bonus);
            out.writeInt(penalty);
            out.writeInt(combo);
            out.writeInt(maxCombo);

            out.writeInt(stage);
            out.writeInt(pauses);
            out.writeByte(autoPlay);
            out.writeInt(rowsCleared);
            out.writeInt(colsCleared);

            out.writeInt(ticks);
            out.writeInt(resets);
            out.writeInt(shuffles);
            out.writeInt(drawCount);
            out.writeInt(redeals);
            out.writeInt(flips);
            out.writeByte(ready);

            // nested Status
            gameInfo.write(out);
            out.writeInt(extra);

            // nested HighScores array (2)
            highScores[0].write(out);
            highScores[1].write(out);

            out.writeByte(finished);
            out.writeInt(tally);

            out.writeInt(rounds);
            out.writeByte(sound);
            out.writeByte(music);
            out.writeByte(vibration);
            out.writeInt(elapsed);
            // version is the last byte, so it can be seen only after every other field has been
            // read.
            out.writeByte(version);
        } catch (Exception e) {
            // The exception is only logged, so the stream ends wherever the failure happened.
            Log.error("SaveGameData::serialize");
        }
    }

    // Deserialize all fields in same order (nested objects via read(stream))
    public final void read(DataInputStream in) {
        try {
            // nested HandResult
            progress.read(in);
            // nested ScoreBoard
            score.read(in);

            difficulty  = in.readByte();
            turnCount   = in.readInt();
            bestTime    = in.readInt();
            coins       = in.readInt();
            speed       = in.readByte();
            mode        = in.readByte();
            gamesPlayed = in.readInt();

            lives       = in.readInt();
            hintCount   = in.readInt();
            undoCount   = in.readInt();
            moves       = in.readInt();
            timeLeft    = in.readInt();

            streak      = in.readInt();
            bonus       = in.readInt();
            penalty     = in.readInt();
            combo       = in.readInt();
            maxCombo    = in.readInt();

            stage       = in.readInt();
            pauses      = in.readInt();
            autoPlay    = in.readByte();
            rowsCleared = in.readInt();
            colsCleared = in.readInt();

            ticks       = in.readInt();
            resets      = in.readInt();
            shuffles    = in.readInt();
            drawCount   = in.readInt();
            redeals     = in.readInt();
            flips       = in.readInt();
            ready       = in.readByte();

            // nested Status
            gameInfo.read(in);
            extra       = in.readInt();

            // nested HighScores array (2)
            highScores[0].read(in);
            highScores[1].read(in);

            finished    = in.readByte();
            tally       = in.readInt();

            rounds      = in.readInt();
            sound       = in.readByte();
            music       = in.readByte();
            vibration   = in.readByte();
            elapsed     = in.readInt();
            version     = in.readByte();
        } catch (Exception e) {
            // Only logged: fields read before the failure are updated and the rest keep their
            // values.
            Log.error("deserialize");
        }
    }
}
