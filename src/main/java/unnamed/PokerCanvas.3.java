/*
 * Advances and paints one frame of the poker table screen: each call to step updates the game
 * through updateGame, counts the frame, then runs the branch chosen by gameState. Inside gameState
 * 23, actionType runs the hand one stage at a time: dealing, other seats' turns, the local
 * player's menu, pot awards and the sliding of seat panels to the next player. The HoldemGame
 * table is shared state: its turn, dealer, stake and round are read and changed here. Counters
 * such as scrollOffset, cooldown and hasActed carry progress from one frame to the next, so most
 * stages finish over several calls and not in one.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

public final class PokerCanvas extends FullCn implements Runnable, GameListener {

    public RMIDlet midlet;
    /**
     * Frame counter, raised once per step before the active check; the modulo tests below use it
     * to pace work, for example updateBlink on every second frame, sound 4 on every twelfth, and
     * menu cycling on every eighth.
     */
    public int frame;
    /**
     * The local player's seat; it is compared with table.actingSeat, dealerSeat and the winner's seat to
     * decide whether to open the action menu and which win or loss sound to play.
     */
    public int currentSeat;
    public int screenWidth;
    public Sprite background = new Sprite();
    public Sprite banner = new Sprite();
    public Sprite cardSprite = new Sprite();
    public Sprite betSprite = new Sprite();
    public Sprite markerSprite = new Sprite();
    public Sprite cellSpriteE = new Sprite();
    public Sprite cellSpriteF = new Sprite();
    public Sprite cellSpriteG = new Sprite();
    public Sprite cellSpriteH = new Sprite();
    public Sprite cellSpriteL = new Sprite();
    public Sprite bankrollPanel = new Sprite();
    public Sprite betSprite2 = new Sprite();
    public HoldemGame game = new HoldemGame();
    public byte flagA;
    public byte actionPending;
    public byte canReraise;
    public byte choiceDone;
    /**
     * Reused as a per-state frame counter: gameState 23 compares it with 5, 7, 10 and 40,
     * gameState 30 with 18, and a new result message sets it to restartDelay.
     */
    public int scrollOffset;
    /**
     * Only element 2 is read here: if it equals (short) 2006, the default menuIndex is 1 instead
     * of 2.
     */
    public short[] dieValues = {0, 0, 0};
    public int chipBase;
    public byte needsRedraw2;
    public Sprite[] cardImages = {new Sprite(), new Sprite(), new Sprite(), new Sprite()};
    public Sprite[] bettingSprites = {new Sprite(), new Sprite(), new Sprite()};
    public int selectedIndex;
    public int queued;
    public int itemFrame;
    public int selectedSlot2;
    public int clockBase2;
    public HandResult resultPanel;
    public int firstVisibleRow;
    public int offsetY2;
    public int offsetZ;
    public int offsetW;
    public int zIndex;
    public int aIndex;
    public int bOffset;
    public int errorCount2;
    public Sprite seatSprite = new Sprite();
    public Sprite cardSprite2 = new Sprite();
    public byte kFlag;
    /**
     * Cycles in gameState 32, dropping by 8 per frame and wrapping from -170 or below back to 180,
     * so one lap takes 44 frames (180 - 8*44 = -172).
     */
    public int delayTimer;
    public byte lFlag;
    /**
     * Scroll value for the result text: set to screenWidth when a message starts, then lowered
     * each frame in gameStates 23, 24 and 28 until it passes a negative limit.
     */
    public int cooldown;
    public short animationStage;
    public byte casinoFlag;
    /**
     * Despite its name, this is the panel slide offset used in actionType 53: it starts at 0,
     * drops by slideStep per frame and stops at -130.
     */
    public int hasActed;
    /**
     * Seat whose turn the panels show; actionType 53 moves it on with nextSeat, and actionType 7
     * compares it with currentSeat to see whether the local player may act.
     */
    public int dealerSeat;
    /**
     * Per-frame decrement of hasActed; set to 26 when a slide finishes, which makes a full slide
     * take five frames.
     */
    public int slideStep;
    public int handSeed;
    public byte hasBonus;
    public int menuIndex;
    public SaveData stats = new SaveData();
    public byte bustFlag;
    public int selectedSlot;
    public byte exitFlag;
    /**
     * Only when this is 1 does step run any state branch or paint; otherwise only updateGame and
     * the frame count run.
     */
    public byte active;
    public byte actionFlag;
    /**
     * When 1, the result text scrolls at 16 instead of 10 per frame, the session timer is set for
     * the local turn, and sounds are skipped when actionFlag is also 1.
     */
    public byte active2 = 0;
    public Controller session;
    public byte overlayOpen;
    public byte menuChoice;
    /**
     * Selects which branch of step runs each frame; the branches move between values such as 22,
     * 24, 31 and 52 by assigning to it.
     */
    public byte gameState;
    public int animTick;
    public int screen;
    public int auxCounter;
    public byte cancelFlag;
    /**
     * Stage of the hand inside gameState 23; each case does one stage's work and assigns the next
     * stage, for example 3 to 4, 4 to 5 or 7, and 53 to 7 or 4.
     */
    public int actionType;
    public int storyStep;
    public int resultKind;
    public int restartDelay;
    public int focus;
    public int lastInput;
    public int cardIndex;
    public byte firstRoundDone;
    public ChipStack chatBuffer = new ChipStack();
    public ChipStack listB = new ChipStack();
    public short bonusCode;
    public int labelWidth;
    /**
     * cellI, cellJ, bigBlindMarker and cellL hold the panels of the acting seat, the seat before
     * it, the seat after it and the seat two after it; each gets its seat field set when assigned
     * and is set to null when the slide ends.
     */
    public HandResult cellI;
    public HandResult cellJ;
    public HandResult bigBlindMarker;
    public HandResult cellL;
    public int offsetY;
    public short cardY2;

    /**
     * Must be called once per frame: every counter below moves by a fixed amount per call, so the
     * pacing of animation and delays is counted in calls and not in time.
     */
    public final void step(TitleScreen title) {
        updateGame(title);
        frame++;
        // The early return also skips the painting at the end, so an inactive canvas draws nothing
        // from this method.
        if (active != (byte) 1) {
            return;
        }
        switch (gameState) {
            case 2:
                // In state 2, blinking runs only while screen is exactly 49, and then only on even
                // frames.
                if (screen == 49 && frame % 2 == 0) {
                    updateBlink();
                }
                break;
            case 21:
                if (frame % 2 == 0) {
                    updateBlink();
                }
                break;
            case 22:
            case 26:
                // While all three flags hold, menuIndex steps down once every eight frames (when
                // frame % 8 is 1) and wraps from -1 to 2, so it cycles 2, 1, 0, 2.
                if (cancelFlag == 52 && bustFlag == 1 && choiceDone == 1 && frame % 8 == 1) {
                    this.menuIndex--;
                    if (this.menuIndex == -1) {
                        this.menuIndex = 2;
                    }
                }
                if (frame % 2 == 0) {
                    updateBlink();
                }
                // Exceptions from updateState are printed and swallowed, so a failure there does
                // not stop the blink above or the painting below.
                try {
                    updateState();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 23:
                // While a message is showing: at stage 4 or higher the game resets once
                // scrollOffset has reached 40; below that, scrollOffset counts up and the message
                // clears on the eleventh frame, when scrollOffset passes 10.
                if (stats.bonusRound == 1) {
                    if (stats.stage >= 4) {
                        if (scrollOffset >= 40) {
                            resetGame();
                        }
                    } else {
                        scrollOffset++;
                        if (scrollOffset > 10) {
                            stats.bonusRound = 0;
                            scrollOffset = 0;
                        }
                    }
                } else {
                    // No message is showing, so the current hand stage runs; scrollOffset counts
                    // frames spent in that stage.
                    this.scrollOffset++;
                    switch (this.actionType) {
                        case 0:
                            // Here and in every later sound call, the sound plays unless both
                            // active2 and actionFlag are 1.
                            if ((this.active2 == 0 || this.actionFlag == 0) && this.frame % 12 == 0) {
                                title.playSound((byte) 4, (byte) 0);
                            }
                            // Waits while cooldown moves 24 per frame; for example, starting from
                            // a screenWidth of 176, it reaches -208 on the sixteenth frame, which
                            // is the first value at or below -200.
                            this.cooldown -= 24;
                            if (this.cooldown > -200) {
                                break;
                            }
                            if (this.hasBonus == 1) {
                                title.stopMusic((byte) 4);
                            }
                            // ByteUtil.compare returning 0 means the dealer's name matches "WORM";
                            // that case switches to the actionType 51 animation with its counters
                            // reset, while any other dealer goes straight to the panel step with
                            // animTick 1.
                            if (ByteUtil.compare(this.game.table.seatName(this.game.table.dealer), "WORM") == 0) {
                                this.actionType = 51;
                                this.game.holeCards[0].clear();
                                this.firstVisibleRow = 0;
                                // Both offsets start at -6 and actionType 51 raises them by 9 per
                                // frame, so their thresholds are reached after a known number of
                                // frames.
                                this.offsetY2 = -6;
                                this.offsetZ = -6;
                                this.offsetW = 0;
                                this.aIndex = -1;
                                this.zIndex = 0;
                                this.game.deck.shuffle();
                                this.game.deck.draw();
                                this.game.deck.draw();
                                this.game.deck.draw();
                                this.flagA = 0;
                            } else {
                                this.animTick = 1;
                                this.hasActed = 0;
                                this.actionType = 53;
                                this.flagA = 0;
                            }
                            break;
                        case 1:
                            // Leaves this stage on the sixth frame; animTick 1 tells actionType 53
                            // to continue into actionType 7 afterwards, and the return skips this
                            // frame's painting.
                            if (this.scrollOffset > 5) {
                                this.hasActed = 0;
                                this.actionType = 53;
                                this.animTick = 1;
                                return;
                            }
                            break;
                        case 2:
                            // The move to actionType 3 happens either when more than 7 frames have
                            // passed or when bonusCode already holds (short) 2006; the timed path
                            // also sets bonusCode, so later visits skip straight through.
                            if (this.scrollOffset > 7) {
                                this.bonusCode = (short) 2006;
                                this.actionType = 3;
                                this.lFlag = 0;
                                this.scrollOffset = 0;
                            }
                            if (this.bonusCode == (short) 2006) {
                                this.actionType = 3;
                                this.lFlag = 0;
                                this.scrollOffset = 0;
                            }
                            break;
                        case 3:
                            // The stage only advances here while another seat holds the turn; when
                            // the turn comes back to currentSeat, actionType 4 checks whether the
                            // hand is over.
                            if (this.game.table.actingSeat != this.currentSeat) {
                                // The three resultKind cases differ only in which focus value and
                                // which sound apply; in every case advanceStep returning 1 ends
                                // the turn and hands over to the panel slide in actionType 53.
                                switch (this.resultKind) {
                                    case 0:
                                        if (this.focus == 5) {
                                            // When focus is 5, chipBase takes the current pot and
                                            // the table stake is raised to maxStake before the
                                            // step advances.
                                            this.chipBase = this.game.table.getPot();
                                            this.game.table.stake = this.game.table.maxStake;
                                        }
                                        if (hasBonus == 1 && focus == 2 && (active2 == 0 || actionFlag == 0)) {
                                            title.playSound((byte) 12, (byte) 0);
                                        }
                                        if (this.advanceStep() == 1) {
                                            this.firstRoundDone = 0;
                                            this.hasActed = 0;
                                            this.actionType = 53;
                                        }
                                        break;
                                    case 1:
                                        if (this.focus == 5) {
                                            this.chipBase = this.game.table.getPot();
                                            this.game.table.stake = this.game.table.maxStake;
                                        }
                                        if (hasBonus == 1 && focus == 2 && (active2 == 0 || actionFlag == 0)) {
                                            // Sound 14 plays if the active player is out, and
                                            // sound 13 otherwise.
                                            if (this.game.table.currentPlayer().isAllIn() == 1) {
                                                title.playSound((byte) 14, (byte) 0);
                                            } else {
                                                title.playSound((byte) 13, (byte) 0);
                                            }
                                        }
                                        if (this.advanceStep() == 1) {
                                            this.firstRoundDone = 0;
                                            this.hasActed = 0;
                                            this.actionType = 53;
                                        }
                                        break;
                                    case 2:
                                        if (this.focus == 5) {
                                            this.chipBase = this.game.table.getPot();
                                            this.game.table.stake = this.game.table.maxStake;
                                        }
                                        if (hasBonus == 1 && focus == 1 && (active2 == 0 || actionFlag == 0)) {
                                            title.playSound((byte) 15, (byte) 0);
                                        }
                                        if (this.advanceStep() == 1) {
                                            this.firstRoundDone = 0;
                                            this.hasActed = 0;
                                            this.actionType = 53;
                                        }
                                        break;
                                }
                            } else {
                                this.actionType = 4;
                            }
                            break;
                        case 4:
                            // An uncontested hand is paid at once: the pot is awarded and settled,
                            // and a scrolling message is built from the winner's name and the
                            // amount.
                            if (this.game.table.uncontested == 1) {
                                StringBuffer sb = new StringBuffer();
                                this.game.table.awardPot();
                                this.needsRedraw2 = 1;
                                game.settlePot();
                                // The amount shown is read after settlePot and is the sum of
                                // getPot() and potSum() at that point.
                                sb.append(game.table.getPot() + game.table.potSum());
                                // The message is built as name, " WINS $", amount and "
                                // UNCONTESTED", then measured so that gameState 24 knows how far
                                // to scroll it.
                                listB.setText(
                                        game.table.getPlayer(game.table.nextActive(-1)).nameBytes());
                                listB.append(" WINS $");
                                listB.append(sb);
                                listB.append(" UNCONTESTED");
                                this.scrollOffset = this.restartDelay;
                                this.labelWidth = title.measureText(listB.getText(), (byte) 0);
                                // The text starts at screenWidth and gameState 24 moves it left
                                // until it has crossed both the text width and twice the screen
                                // width.
                                this.cooldown = this.screenWidth;
                                this.gameState = 24;
                                // Ending the hand clears actionFlag, exitFlag and the session's
                                // pending cancel; selectedSlot is also reset to -1.
                                if (this.active2 == 1 && this.actionFlag == 1) {
                                    this.actionFlag = 0;
                                    this.exitFlag = 0;
                                    this.session.cancelRequested = 0;
                                    if (this.selectedSlot != -1) {
                                        this.selectedSlot = -1;
                                    }
                                }
                                if (this.hasBonus == 1 && (this.active2 == 0 || this.actionFlag == 0)) {
                                    title.music.stop();
                                    // Sound 10 plays when the winner found by nextActive(-1) sits
                                    // at currentSeat, and sound 11 otherwise.
                                    if (this.game.table.getPlayer(this.game.table.nextActive(-1)).seatIndex() == this.currentSeat) {
                                        title.playSound((byte) 10, (byte) 0);
                                    } else {
                                        title.playSound((byte) 11, (byte) 0);
                                    }
                                }
                                this.casinoFlag = 0;
                            } else if (this.game.table.countActive() == 0
                                    || (this.game.table.countActive() == 1
                                            && this.game.table.chipsOf(this.game.table.firstToAct(this.game.table.actingSeat)) <= 0)) {
                                // no more betting possible: deal the remaining board cards
                                switch (this.game.table.phase) {
                                    // Cases fall through on purpose: rounds 1 to 3 deal flop, turn
                                    // and river; round 4 deals turn and river; round 5 deals only
                                    // the river. For example, round 4 skips dealFlop but runs
                                    // dealTurn with board[3] and dealRiver with board[4].
                                    case 1:
                                    case 2:
                                    case 3:
                                        this.game.table.dealFlop(this.game.board[0], this.game.board[1], this.game.board[2]);
                                    case 4:
                                        this.game.table.dealTurn(this.game.board[3]);
                                    case 5:
                                        this.game.table.dealRiver(this.game.board[4]);
                                        break;
                                    default:
                                        break;
                                }
                                this.game.settlePot();
                                this.needsRedraw2 = 1;
                                // After the board is complete, every seat still in the hand shows
                                // its two cards, taken from cardAt(1) and cardAt(2) of that
                                // seat's hand.
                                for (int i = 0; i < Table.seatCount(); i++) {
                                    if (this.game.table.statusAt(i) == 1) {
                                        this.game.table.dealHole(i,
                                                this.game.holeCards[i].cardAt(1),
                                                this.game.holeCards[i].cardAt(2));
                                    }
                                }
                                // Unlike the uncontested path, listB is not rebuilt here, so the
                                // measured width is that of whatever text listB already holds.
                                this.scrollOffset = this.restartDelay;
                                this.labelWidth = title.measureText(listB.getText(), (byte) 0);
                                this.cooldown = this.screenWidth;
                                this.gameState = 24;
                                if (this.active2 == 1 && this.actionFlag == 1) {
                                    this.actionFlag = 0;
                                    this.exitFlag = 0;
                                    this.session.cancelRequested = 0;
                                    if (this.selectedSlot != -1) {
                                        this.selectedSlot = -1;
                                    }
                                }
                                if (this.active2 == 0 || this.actionFlag == 0) {
                                    title.music.stop();
                                    // The sound choice here uses the local player's won flag
                                    // instead of nextActive.
                                    if (this.game.table.getPlayer(this.currentSeat).flag == 1) {
                                        title.playSound((byte) 10, (byte) 0);
                                    } else {
                                        title.playSound((byte) 11, (byte) 0);
                                    }
                                }
                                this.casinoFlag = 0;
                            } else if (this.selectedIndex != -1) {
                                this.actionType = 5;
                                if (this.casinoFlag < (byte) 2 && (this.active2 == 0 || this.actionFlag == 0)) {
                                    title.playSound((byte) 5, (byte) 1);
                                }
                            } else {
                                this.actionType = 7;
                            }
                            break;
                        case 5: {
                            // The slide runs 16 pixels per frame and ends once cardIndex reaches
                            // screenWidth, for example after 11 frames at 176 wide; casinoFlag 2
                            // ends it at once.
                            this.cardIndex += 16;
                            if (this.cardIndex >= this.screenWidth || this.casinoFlag == (byte) 2) {
                                if (this.casinoFlag < (byte) 2 && this.hasBonus == 1) {
                                    title.stopMusic((byte) 5);
                                }
                                this.selectedIndex = -1;
                                this.cardIndex = 0;
                                // cellI is cleared only with more than two players, while the
                                // other three panel references are always cleared.
                                if (this.game.table.playerCount > 2) {
                                    this.cellI = null;
                                }
                                this.cellJ = null;
                                this.bigBlindMarker = null;
                                this.cellL = null;
                                this.scrollOffset = this.restartDelay;
                                this.actionType = 7;
                                // The next turn starts with the first seat to act after the
                                // dealer, and dealerSeat and the table stake follow that seat.
                                this.game.table.actingSeat = this.game.table.firstToAct(this.game.table.dealer);
                                this.dealerSeat = this.game.table.actingSeat;
                                this.game.table.stake = this.game.table.getPlayer(this.dealerSeat).chips;
                            }
                            break;
                        }
                        case 7: {
                            // Stage 7 always hands the frame loop back to gameState 22, where
                            // updateState runs; the code below only decides whether a menu opens
                            // or the hand result is shown.
                            this.gameState = 22;
                            // needsRedraw2 is 1 once the pot has been settled, so this branch runs
                            // only while the hand is still being played.
                            if (this.needsRedraw2 != 1) {
                                // At the start of a round the local player acts if
                                // firstToAct(dealer) is currentSeat; later in the round the test
                                // is against dealerSeat. casinoFlag 2 blocks both.
                                if (this.casinoFlag != (byte) 2
                                        && (this.game.table.roundStart == 1
                                                && this.game.table.firstToAct(this.game.table.dealer) == this.currentSeat
                                                || this.game.table.roundStart != 1
                                                        && this.dealerSeat == this.currentSeat)) {
                                    // Before round 3 the menu waits for flagA; a player who
                                    // is out never gets the menu.
                                    if (this.flagA != 1 && this.game.table.phase < 3
                                            || this.game.table.getPlayer(this.currentSeat).isAllIn() == 1) {
                                        break;
                                    }
                                    // A pending cancel is used up here and the frame ends early
                                    // without opening the menu or painting.
                                    if (this.session.cancelRequested == 1) {
                                        this.session.cancelRequested = 0;
                                        return;
                                    }
                                    this.setOptionIds();
                                    // Default choice is index 2, or 1 when dieValues[2] is (short)
                                    // 2006; with stats.autoSelect set, evaluateResult chooses
                                    // instead.
                                    this.menuIndex = (this.dieValues[2] != (short) 2006 ? 3 : 2) - 1;
                                    if (stats.autoSelect == 1) {
                                        this.menuIndex = this.evaluateResult();
                                    }
                                    this.actionPending = 1;
                                    this.hasActed = 0;
                                    this.canReraise = 0;
                                    if (this.overlayOpen == (byte) 1) {
                                        this.overlayOpen = 0;
                                    }
                                    if (this.active2 == 1) {
                                        // With active2 set, the local turn gets a countdown of
                                        // 15000 and elapsed time restarts from 0.
                                        this.session.table.countdown = 15000;
                                        this.session.elapsed = 0;
                                    }
                                    this.chatBuffer.setText(" ");
                                    // With more than two players the four panels are centred on
                                    // currentSeat: the seat before, the current seat, the seat
                                    // after and the seat two after.
                                    if (this.game.table.playerCount > 2) {
                                        int prevSeat = this.game.table.seatBefore(this.currentSeat);
                                        this.cellJ = this.game.table.getPlayer(prevSeat).cell;
                                        this.cellJ.seat = prevSeat;
                                        int nextSeat = this.game.table.nextSeat(this.currentSeat);
                                        this.bigBlindMarker = this.game.table.getPlayer(nextSeat).cell;
                                        this.bigBlindMarker.seat = nextSeat;
                                        this.cellI = this.game.table.getPlayer(this.currentSeat).cell;
                                        this.cellI.seat = this.currentSeat;
                                        int nextSeat2 = this.game.table.nextSeat(nextSeat);
                                        this.cellL = this.game.table.getPlayer(nextSeat2).cell;
                                        this.cellL.seat = nextSeat2;
                                    }
                                } else if (this.cancelFlag == 52 && this.bustFlag == 1 && this.casinoFlag != (byte) 2
                                        && (this.casinoFlag != (byte) 2 && this.game.table.roundStart == 1
                                                && this.game.table.firstToAct(this.game.table.dealer)
                                                        == this.game.table.seatOf(ByteUtil.toKey("WORM"))
                                                || this.game.table.roundStart != 1
                                                        && this.dealerSeat == this.game.table.seatOf(ByteUtil.toKey("WORM")))
                                        && (this.flagA == 1 || this.game.table.phase >= 3)
                                        && this.game.table.findPlayer(ByteUtil.toKey("WORM")).isAllIn() != 1
                                        && this.game.table.findPlayer(ByteUtil.toKey("WORM")).inHand == 1) {
                                    // the WORM character takes his turn
                                    this.setChoices();
                                    // The WORM seat's turn uses setChoices instead of
                                    // setOptionIds, with choiceDone 1 and menuIndex 0;
                                    // gameStates 22 and 26 then step menuIndex every eight frames.
                                    this.choiceDone = 1;
                                    this.menuIndex = 0;
                                    this.hasActed = 0;
                                    if (this.game.table.playerCount > 2) {
                                        int prevSeat = this.game.table.seatBefore(this.game.table.seatOf(ByteUtil.toKey("WORM")));
                                        this.cellJ = this.game.table.getPlayer(prevSeat).cell;
                                        this.cellJ.seat = prevSeat;
                                        int nextSeat = this.game.table.nextSeat(this.game.table.seatOf(ByteUtil.toKey("WORM")));
                                        this.bigBlindMarker = this.game.table.getPlayer(nextSeat).cell;
                                        this.bigBlindMarker.seat = nextSeat;
                                        // The panels surround WORM's seat, but cellI takes the
                                        // panel of dealerSeat.
                                        this.cellI = this.game.table.getPlayer(this.dealerSeat).cell;
                                        this.cellI.seat = this.dealerSeat;
                                        int nextSeat2 = this.game.table.nextSeat(nextSeat);
                                        this.cellL = this.game.table.getPlayer(nextSeat2).cell;
                                        this.cellL.seat = nextSeat2;
                                    }
                                }
                                break;
                            }
                            // The hand is over (needsRedraw2 is 1), so the result text in listB is
                            // measured and scrolled in gameState 24, with the same flag reset and
                            // win or loss sound as the other end-of-hand paths.
                            this.labelWidth = title.measureText(listB.getText(), (byte) 0);
                            this.cooldown = this.screenWidth;
                            this.gameState = 24;
                            if (this.active2 == 1 && this.actionFlag == 1) {
                                this.actionFlag = 0;
                                this.exitFlag = 0;
                                this.session.cancelRequested = 0;
                                if (this.selectedSlot != -1) {
                                    this.selectedSlot = -1;
                                }
                            }
                            this.casinoFlag = 0;
                            if (this.active2 == 0 || this.actionFlag == 0) {
                                title.music.stop();
                                if (this.game.table.getPlayer(this.currentSeat).flag == 1) {
                                    title.playSound((byte) 10, (byte) 0);
                                } else {
                                    title.playSound((byte) 11, (byte) 0);
                                }
                            }
                            break;
                        }
                        case 51:
                            if (this.frame % 2 == 0) {
                                title.playSound((byte) 19, (byte) 0);
                            }
                            // Both offsets move 9 per frame; each time one passes its limit it
                            // drops back 36, that is four frames' travel, and a counter goes up.
                            this.offsetY2 += 9;
                            this.offsetZ += 9;
                            // The limit for offsetY2 is screenWidth plus offsetY, and each pass
                            // raises firstVisibleRow.
                            if (this.offsetY2 >= this.screenWidth + this.offsetY) {
                                this.firstVisibleRow++;
                                this.offsetY2 -= 36;
                            }
                            // From -6, offsetZ first reaches 104 on frame 13 (at 111) and then
                            // every 4 frames, so offsetW reaches 52 and initLevel runs on frame 13
                            // + 51 * 4 = 217.
                            if (this.offsetZ >= 104) {
                                this.offsetW++;
                                this.offsetZ -= 36;
                            }
                            if (this.offsetW >= 52) {
                                this.initLevel();
                            }
                            break;
                        case 52:
                            // initLevel runs only when the rival's state is 5; any other state
                            // sends the animation back to actionType 51 for another pass.
                            if (this.game.rival.getState() == 5) {
                                this.initLevel();
                            } else {
                                this.actionType = 51;
                            }
                            break;
                        case 53:
                            // With fewer than three players there is no slide: the turn moves to
                            // the next seat at once and the stage follows animTick, where 1 goes
                            // to actionType 7 with scrollOffset 0, and 2 or any other value goes
                            // to 4.
                            if (this.game.table.playerCount < 3) {
                                this.dealerSeat = this.game.table.nextSeat(this.dealerSeat);
                                this.game.table.stake = this.game.table.getPlayer(this.dealerSeat).chips;
                                this.game.table.actingSeat = this.dealerSeat;
                                if (this.animTick == 1) {
                                    this.actionType = 7;
                                    this.scrollOffset = 0;
                                    this.animTick = -1;
                                } else if (this.animTick == 2) {
                                    this.actionType = 4;
                                    this.animTick = -1;
                                } else {
                                    this.actionType = 4;
                                }
                                this.firstRoundDone = 0;
                                // lastInput is loaded from cardY2 whenever the turn moves, both
                                // here and in the sliding branch below.
                                this.lastInput = this.cardY2;
                                return;
                            } else if (this.game.table.countActive() == 0
                                    || (this.game.table.countActive() == 1
                                            && this.game.table.chipsOf(this.game.table.firstToAct(this.game.table.actingSeat)) <= 0)) {
                                // If no further betting is possible, the slide is skipped and
                                // actionType 4 deals the rest of the board.
                                this.actionType = 4;
                                return;
                            } else {
                                // slide the seat panels to the next player
                                this.hasActed -= this.slideStep;
                                this.firstRoundDone = 0;
                                this.lastInput = this.cardY2;
                                if (this.hasActed <= -26) {
                                    this.handSeed++;
                                }
                                if (this.hasActed <= -130) {
                                    this.dealerSeat = this.game.table.nextSeat(this.dealerSeat);
                                    this.game.table.stake = this.game.table.getPlayer(this.dealerSeat).chips;
                                    this.game.table.actingSeat = this.dealerSeat;
                                    // After a slide or a settled pot, the turn does not follow
                                    // nextSeat but restarts at the first seat to act after the
                                    // dealer.
                                    if (this.selectedIndex != -1 || this.needsRedraw2 == 1) {
                                        this.game.table.actingSeat = this.game.table.firstToAct(this.game.table.dealer);
                                        this.dealerSeat = this.game.table.actingSeat;
                                    }
                                    // A seat that can act ends the slide with hasActed held at
                                    // -130; a seat that cannot act gets the panels rebuilt around
                                    // it and hasActed set back to 0, so the next frames slide
                                    // again and move past it.
                                    if (this.game.table.getPlayer(this.dealerSeat).inHand == 1) {
                                        this.slideStep = 26;
                                        this.hasActed = -130;
                                        if (this.animTick == 1) {
                                            this.actionType = 7;
                                            this.scrollOffset = 0;
                                            this.animTick = -1;
                                        } else if (this.animTick == 2) {
                                            this.actionType = 4;
                                            this.animTick = -1;
                                        } else {
                                            this.actionType = 4;
                                        }
                                    } else {
                                        this.slideStep = 26;
                                        this.animTick = -1;
                                        int prevSeat2 = this.game.table.seatBefore(this.dealerSeat);
                                        this.cellJ = this.game.table.getPlayer(prevSeat2).cell;
                                        this.cellJ.seat = prevSeat2;
                                        int nextSeat3 = this.game.table.nextSeat(this.dealerSeat);
                                        this.bigBlindMarker = this.game.table.getPlayer(nextSeat3).cell;
                                        this.bigBlindMarker.seat = nextSeat3;
                                        int nextSeat4 = this.game.table.nextSeat(nextSeat3);
                                        this.cellL = this.game.table.getPlayer(nextSeat4).cell;
                                        this.cellL.seat = nextSeat4;
                                        this.cellI = this.game.table.getPlayer(this.dealerSeat).cell;
                                        this.cellI.seat = this.dealerSeat;
                                        this.hasActed = 0;
                                        // Returning here skips this frame's painting while the
                                        // panels are rebuilt.
                                        return;
                                    }
                                }
                            }
                            break;
                    }
                }
                break;
            case 24:
                // The result text moves 16 per frame with active2 set and 10 per frame without it.
                if (this.active2 == 1) {
                    this.cooldown -= 16;
                } else {
                    this.cooldown -= 10;
                }
                // Example: with text 300 wide and a screen 176 wide the limit is -652; at 10 per
                // frame from 176 that is reached on frame 83. Without active2 the text wraps and
                // repeats; with active2 resolveRound runs, but only while potIndex is below the
                // chain length of table.rules().
                if (this.cooldown <= -(title.measureText(this.listB.getText(), (byte) 0) + (this.screenWidth << 1))) {
                    if (this.active2 != 1) {
                        this.cooldown = this.screenWidth;
                    } else if (this.game.potIndex < this.game.table.rules().chainLength()) {
                        this.resolveRound(title);
                    }
                }
                break;
            case 28:
                if (this.frame % 2 == 0) {
                    updateBlink();
                }
                this.cooldown -= 10;
                // Unlike gameState 24, the wrap limit here is fixed at -374 and does not depend on
                // the text width.
                if (this.cooldown <= -374) {
                    this.cooldown = this.screenWidth;
                }
                break;
            case 30:
                this.scrollOffset++;
                // Each slot is shown for 19 frames; after the last slot (queued - 1) processTurn
                // runs, otherwise the next slot starts with itemFrame set to 14 plus
                // RandomCrc.nextByteBelow(5).
                if (this.scrollOffset > 18) {
                    if (this.selectedSlot2 >= this.queued - 1) {
                        this.processTurn(title);
                    } else {
                        this.scrollOffset = 0;
                        this.selectedSlot2++;
                        this.itemFrame = RandomCrc.nextByteBelow(5) + 14;
                    }
                }
                break;
            case 127:
                switch (this.menuChoice) {
                    case 7:
                        if (this.frame % 2 == 0) {
                            updateBlink();
                        }
                        break;
                }
                break;
            case 32:
                // The first time player 0 has a positive stake, introSeen is stored in stats so
                // that this branch runs only once; map images are loaded before the switch to
                // gameState 52 with storyStep 428.
                if (stats.introSeen == 0 && game.table.getPlayer(0).chips > 0) {
                    title.playSound((byte) 16, (byte) 0);
                    stats.introSeen = 1;
                    this.gameState = 52;
                    this.storyStep = 428;
                    this.loadMapImages();
                    return;
                }
                // Another switch to gameState 52, with storyStep 151, happens once clockBase2
                // reaches 480 while stage is -1, unless destination is 3.
                if (stats.stage == -1 && this.clockBase2 >= 480
                        && stats.destination != 3 && this.gameState == 32) {
                    title.playSound((byte) 16, (byte) 0);
                    this.gameState = 52;
                    this.storyStep = 151;
                    return;
                }
                this.updateScrollVelocity(title);
                // The delayTimer cycle is held still while bOffset is -2 or less, unless kFlag is
                // 2.
                if (this.bOffset <= -2 && this.kFlag != 2) {
                    break;
                }
                this.delayTimer -= 8;
                if (this.delayTimer <= -170) {
                    this.delayTimer = 180;
                }
                break;
            case 33:
                // Checking animationStage against 43 makes this switch to gameState 31 happen
                // once, because the branch sets animationStage to 43.
                if (stats.stage == -1 && this.clockBase2 >= 480 && this.animationStage != 43) {
                    title.playSound((byte) 16, (byte) 0);
                    this.gameState = 31;
                    this.animationStage = 43;
                }
                break;
            case 31:
                this.advanceAnimation();
                break;
            case 52:
                switch (this.storyStep) {
                    case 150:
                        this.scrollOffset += 3;
                        break;
                    case 316:
                        // errorCount2 counts frames here: values 0 to 10 are each raised by one,
                        // so the action runs on the twelfth frame, after which the counter is
                        // reset and storyStep moves on, releasing the map images.
                        if (this.errorCount2 > 10) {
                            if (this.hasBonus == 1) {
                                title.playSound((byte) 16, (byte) 0);
                            }
                            this.errorCount2 = 0;
                            this.storyStep = 318;
                            this.releaseMapImages();
                        } else {
                            this.errorCount2++;
                        }
                        break;
                    case 317:
                        if (this.errorCount2 > 10) {
                            if (this.hasBonus == 1) {
                                title.playSound((byte) 16, (byte) 0);
                            }
                            this.errorCount2 = 0;
                            this.storyStep = 319;
                            this.releaseMapImages();
                        } else {
                            this.errorCount2++;
                        }
                        break;
                    case 725:
                        if (this.errorCount2 > 10) {
                            // This key also stops the music before moving to storyStep 420.
                            title.music.stop();
                            if (this.hasBonus == 1) {
                                title.playSound((byte) 16, (byte) 0);
                            }
                            this.errorCount2 = 0;
                            this.storyStep = 420;
                            this.releaseMapImages();
                        } else {
                            this.errorCount2++;
                        }
                        break;
                    case 327:
                        if (this.errorCount2 > 10) {
                            if (this.hasBonus == 1) {
                                title.playSound((byte) 16, (byte) 0);
                            }
                            this.errorCount2 = 0;
                            // This key goes to the animation in gameState 31 at stage 38 and keeps
                            // the map images.
                            this.animationStage = 38;
                            this.gameState = 31;
                        } else {
                            this.errorCount2++;
                        }
                        break;
                    case 727:
                        if (this.errorCount2 > 10) {
                            if (this.hasBonus == 1) {
                                title.playSound((byte) 16, (byte) 0);
                            }
                            this.errorCount2 = 0;
                            this.storyStep = 423;
                            this.releaseMapImages();
                        } else {
                            this.errorCount2++;
                        }
                        break;
                }
                break;
        }
        // Painting runs last, after all state changes, so each frame shows the state after this
        // step; paintPrisonScreen is used below casinoFlag 2 or while exitFlag is 1, and the
        // table layers are used only when casinoFlag is exactly 2.
        if (this.casinoFlag < (byte) 2 || this.exitFlag == 1) {
            this.paintPrisonScreen(title);
        } else {
            if (this.casinoFlag == (byte) 2) {
                // Drawing order sets the layering: background first, then tiles and cards, then
                // the resource strip along the bottom, so later calls draw over earlier ones.
                this.background.draw(title, 0, 0, this.background.getWidth(), this.background.getHeight(), 0, 0);
                this.paintBackground();
                this.drawTiles(title);
                this.drawCards(title, 200);
                this.drawResource(title, (short) 479, (byte) 3, (byte) 0, 52, 185, this.screenWidth, 11, 33);
            }
        }
    }
}
