/*
 * Gathers the career and settings record into one object: nested look, login and venue objects,
 * two score tables, a table snapshot and dozens of counters and flags. write emits each byte field
 * with writeByte and each int with writeInt, handing nested objects to their own write, and read
 * mirrors that sequence exactly. Inserting, removing or reordering a field therefore means editing
 * both methods together, and it shifts every later field when a stream written before the change
 * is read. Any exception ends the pass and is only logged, so a short stream leaves a read half
 * applied.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveData {
    /**
     * The nested objects are created once in the constructor and refilled in place by read, so
     * references to them held elsewhere still point at the loaded data after a load.
     */
    public HandResult savedLook;
    public ScoreBoard savedLogin;
    /**
     * Byte fields take one byte on the stream and int fields four. The stream call must match the
     * field type in both methods, or every later value comes from the wrong offset.
     */
    public byte        careerSaved;
    public int         turnCount;

    public int         bestTime;
    public int         coins;
    public byte        speed;
    public byte        gameMode;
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
    public Status      savedVenue;
    public int         extra;

    /**
     * Exactly two tables are written and read by index, so the array must hold at least two
     * non-null entries, and any entries past the second are not saved.
     */
    public HighScores[] highScores;
    public byte        finished;
    public int         tally;

    public int         rounds;
    public byte        effectsOn;
    public byte        music;
    public byte        vibration;
    public int         elapsed;

    // Career fields the game code reads and writes (kept before version, which stays last).
    public int         destination;
    public byte        bonusRound;
    public int         pending;
    public int         stakeDue;
    public int         stakeCount;
    public int         returnLocation;
    public int         lessonMoney;
    public int         tutorDebt;
    public int         loanDebt;
    public int         loanLimit;
    public int         minimum;
    public int         handsPlayed;
    public int         lessonLevel;
    public int         roundIndex;
    public int         eventIndex;
    public int         homeDebt;
    public int         day;
    public int         mapCursor;
    public byte        savedState;
    public int         savedTimer;
    public int         savedChips;
    public int         savedCursorX;
    public int         savedClock;
    public byte        bustFlag;
    public int         buttonChips;
    public int         dealerSeat;
    public int         actionType;
    public int         handNumber;
    public int         roundCounter;
    public byte        introSeen;
    public byte        autoSelect;
    public byte        waitState;
    public int         nextBreak;
    public int         breakType;
    public int         finalStage;
    // Cleared with the rest of the record when a career starts; not stored.
    public int         maxSpeed;
    public int         spin;
    public int         holdTicks;
    public int         bankTicks;
    public int         chipsBet;
    public int         result;
    public int         messageIndex;
    public int         bankroll;
    /**
     * Only the five info ints and each seat's avatar go to the stream. The seat reference of each
     * SnapshotSeat is never written or read.
     */
    public Snapshot    tableSnapshot;
    /**
     * Because version is the final byte, a reader reaches it only after consuming everything
     * before it.
     */
    public byte        version;

    // The table as it stood when the career was saved before a hand (state 33).
    public static final class Snapshot {
        public SnapshotInfo   info  = new SnapshotInfo();
        /**
         * Seven seats match the fixed loops of seven in write and read. An array of another length
         * would need those loops changed with it.
         */
        public SnapshotSeat[] seats = new SnapshotSeat[7];

        public Snapshot() {
            for (int i = 0; i < 7; i++) {
                seats[i] = new SnapshotSeat();
            }
        }
    }

    /**
     * These five ints are written in declaration order, taking 20 bytes ahead of the seven
     * avatars.
     */
    public static final class SnapshotInfo {
        public int blindLevel;
        public int dealerIndex;
        public int seatCount;
        public int playerCount;
        public int currentTurn;
    }

    public static final class SnapshotSeat {
        /**
         * Not allocated here, so it stays null unless other code assigns it, and a load never
         * changes it.
         */
        public Seat       seat;
        /**
         * Allocated for every seat so write and read can stream all seven avatars without a null
         * check.
         */
        public HandResult avatar = new HandResult();
    }

    /**
     * Allocates every nested object the stream methods use. The HighScores constructor seeds its
     * entries, so a fresh SaveData already holds those seed values before any read.
     */
    public SaveData() {
        savedLook    = new HandResult();
        savedLogin       = new ScoreBoard();
        savedVenue    = new Status();
        tableSnapshot = new Snapshot();

        highScores  = new HighScores[]{ new HighScores(), new HighScores() };
    }

    // Serialize all fields in exact order (nested objects via write(stream))
    public final void write(DataOutputStream out) {
        // One try covers the whole record. An exception from a nested write or from the stream
        // stops output at that field, the stream ends with a partial record, and the caller gets
        // no signal because the method returns normally.
        try {
            // nested HandResult
            savedLook.write(out);
            // nested ScoreBoard
            savedLogin.write(out);

            out.writeByte(careerSaved);
            out.writeInt(turnCount);
            out.writeInt(bestTime);
            out.writeInt(coins);
            out.writeByte(speed);
            out.writeByte(gameMode);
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
            savedVenue.write(out);
            out.writeInt(extra);

            // nested HighScores array (2)
            highScores[0].write(out);
            highScores[1].write(out);

            out.writeByte(finished);
            out.writeInt(tally);

            out.writeInt(rounds);
            out.writeByte(effectsOn);
            out.writeByte(music);
            out.writeByte(vibration);
            out.writeInt(elapsed);
            out.writeInt(destination);
            out.writeByte(bonusRound);
            out.writeInt(pending);
            out.writeInt(stakeDue);
            out.writeInt(stakeCount);
            out.writeInt(returnLocation);
            out.writeInt(lessonMoney);
            out.writeInt(tutorDebt);
            out.writeInt(loanDebt);
            out.writeInt(loanLimit);
            out.writeInt(minimum);
            out.writeInt(handsPlayed);
            out.writeInt(lessonLevel);
            out.writeInt(roundIndex);
            out.writeInt(eventIndex);
            out.writeInt(homeDebt);
            out.writeInt(day);
            out.writeInt(mapCursor);
            out.writeByte(savedState);
            out.writeInt(savedTimer);
            out.writeInt(savedChips);
            out.writeInt(savedCursorX);
            out.writeInt(savedClock);
            out.writeByte(bustFlag);
            out.writeInt(buttonChips);
            out.writeInt(dealerSeat);
            out.writeInt(actionType);
            out.writeInt(handNumber);
            out.writeInt(roundCounter);
            out.writeByte(introSeen);
            out.writeByte(autoSelect);
            out.writeByte(waitState);
            out.writeInt(nextBreak);
            out.writeInt(breakType);
            out.writeInt(finalStage);
            // result follows finalStage directly. maxSpeed, spin, holdTicks, bankTicks and
            // chipsBet, declared between them, are neither written here nor read back, so a load
            // leaves them at their in-memory values.
            out.writeInt(result);
            out.writeInt(messageIndex);
            out.writeInt(bankroll);
            // nested table snapshot: the counts, then the seven seat looks
            out.writeInt(tableSnapshot.info.blindLevel);
            out.writeInt(tableSnapshot.info.dealerIndex);
            out.writeInt(tableSnapshot.info.seatCount);
            out.writeInt(tableSnapshot.info.playerCount);
            out.writeInt(tableSnapshot.info.currentTurn);
            for (int i = 0; i < 7; i++) {
                tableSnapshot.seats[i].avatar.write(out);
            }
            out.writeByte(version);
        } catch (Exception e) {
            Log.error("SaveGameData::serialize");
        }
    }

    // Deserialize all fields in same order (nested objects via read(stream))
    public final void read(DataInputStream in) {
        // A failure midway keeps the values already read alongside the old values of every later
        // field, so after an error the object can mix two saves.
        try {
            // nested HandResult
            savedLook.read(in);
            // nested ScoreBoard
            savedLogin.read(in);

            // readByte and readInt mirror writeByte and writeInt, so each field comes back
            // unchanged as long as the order and types match write.
            careerSaved  = in.readByte();
            turnCount   = in.readInt();
            bestTime    = in.readInt();
            coins       = in.readInt();
            speed       = in.readByte();
            gameMode        = in.readByte();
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
            savedVenue.read(in);
            extra       = in.readInt();

            // nested HighScores array (2)
            highScores[0].read(in);
            highScores[1].read(in);

            finished    = in.readByte();
            tally       = in.readInt();

            rounds      = in.readInt();
            effectsOn   = in.readByte();
            music       = in.readByte();
            vibration   = in.readByte();
            elapsed     = in.readInt();
            destination = in.readInt();
            bonusRound  = in.readByte();
            pending     = in.readInt();
            stakeDue    = in.readInt();
            stakeCount  = in.readInt();
            returnLocation = in.readInt();
            lessonMoney = in.readInt();
            tutorDebt   = in.readInt();
            loanDebt    = in.readInt();
            loanLimit   = in.readInt();
            minimum     = in.readInt();
            handsPlayed = in.readInt();
            lessonLevel = in.readInt();
            roundIndex  = in.readInt();
            eventIndex  = in.readInt();
            homeDebt    = in.readInt();
            day         = in.readInt();
            mapCursor   = in.readInt();
            savedState  = in.readByte();
            savedTimer  = in.readInt();
            savedChips  = in.readInt();
            savedCursorX = in.readInt();
            savedClock  = in.readInt();
            bustFlag    = in.readByte();
            buttonChips = in.readInt();
            dealerSeat  = in.readInt();
            actionType  = in.readInt();
            handNumber  = in.readInt();
            roundCounter = in.readInt();
            introSeen   = in.readByte();
            autoSelect  = in.readByte();
            waitState   = in.readByte();
            nextBreak   = in.readInt();
            breakType   = in.readInt();
            finalStage  = in.readInt();
            result      = in.readInt();
            messageIndex = in.readInt();
            bankroll    = in.readInt();
            tableSnapshot.info.blindLevel  = in.readInt();
            tableSnapshot.info.dealerIndex = in.readInt();
            tableSnapshot.info.seatCount   = in.readInt();
            tableSnapshot.info.playerCount = in.readInt();
            tableSnapshot.info.currentTurn = in.readInt();
            // Avatars are read into the existing HandResult objects, and the seat references are
            // left as they were.
            for (int i = 0; i < 7; i++) {
                tableSnapshot.seats[i].avatar.read(in);
            }
            // version is set only if every earlier field was read without an exception, so after a
            // failed read it keeps its previous value.
            version     = in.readByte();
        } catch (Exception e) {
            Log.error("deserialize");
        }
    }
}
