/*
 * Drives one poker game screen: it moves the player between rounds, charges travel and shop costs,
 * saves and restores a table snapshot, keeps the two best-hand tables and draws the title and
 * login panels. A deferred action is queued by startRound in pendingCase and later applied by
 * applyPendingAction, which always resets it to -3. Saving runs saveState, then
 * captureTableSnapshot, then Checker.save; loading runs restoreSnapshot, then restoreTable, which
 * rebuilds seats, profiles and blind markers from that snapshot. Key presses are first folded into
 * bit masks on Assets by applyKeyFlags, and updateScrollVelocity then turns those masks into
 * cursor and map movement.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

public final class PokerCanvas extends FullCn implements Runnable, GameListener {
    public RMIDlet midlet;
    public int screenWidth;
    public int screenHeight;
    public Sprite backdrop1 = new Sprite();
    public Sprite backdrop2 = new Sprite();
    public Sprite banner = new Sprite();
    public Sprite bannerSprite = new Sprite();
    public Sprite barImage = new Sprite();
    public Sprite buttonBox = new Sprite();
    public Sprite buttonSprite = new Sprite();
    public Sprite chipSprites = new Sprite();
    public Sprite actionSprite = new Sprite();
    public Sprite menuSprite = new Sprite();
    public Sprite cellSpriteG = new Sprite();
    public Sprite cellSpriteH = new Sprite();
    public Sprite panelSprite = new Sprite();
    public Sprite bankrollPanel = new Sprite();
    public HoldemGame game = new HoldemGame();
    public byte flagA;
    public byte dealState;
    public int scrollOffset;
    /**
     * Holds three fixed values that restoreTable writes whenever it rebuilds a saved table.
     */
    public short[] dieValues = {0, 0, 0};
    public Sprite[] cardImages = {new Sprite(), new Sprite(), new Sprite(), new Sprite()};
    public Board cardSet = new Board();
    public int selectedIndex;
    public int clockBase2;
    public int introPhase;
    public HandResult buttonImageA;
    public HandResult buttonImageB;
    public HandResult buttonImageC;
    public HandResult buttonImageD;
    public int randomOffsetX;
    public int randomOffsetY;
    /**
     * Bonus table indexed by stats.roundIndex; only column 1 is read here, as the time added in
     * pending case 13.
     */
    public int[][] handBonus = new int[4][3];
    /**
     * Shop table indexed by stats.eventIndex: column 0 is the chip price taken from seat 0 and
     * column 1 is added to clockBase2 and to both totalSpent counters.
     */
    public int[][] shopPrices = new int[4][4];
    /**
     * Travel cost indexed by the id of the current round, then the id of the target round; it is
     * added to clockBase2 and to both high-score totalSpent counters.
     */
    public int[][] transitionCost = new int[12][12];
    /**
     * Action queued by startRound and applied once by applyPendingAction; -3 means nothing is
     * pending.
     */
    public int pendingCase;
    public Sprite overlaySprite = new Sprite();
    public Sprite mapSprite = new Sprite();
    public int scrollX;
    public int scrollY;
    public int mapOffsetX;
    public int mapOffsetY;
    /**
     * Per-call step for horizontal movement; it grows by 2 up to a cap of 8, and goes back to 2
     * only when no direction key bits are set.
     */
    public int accelX;
    public int accelY;
    public int dealerSeat;
    public byte hasBonus;
    public int tableActive;
    public int cardSpacing;
    public int clockBase;
    public SaveData stats = new SaveData();
    public int playerCount;
    public byte bustFlag;
    public byte exitFlag;
    public byte lastScreen;
    public int cursorX;
    public MultiTapInput cardDeck = new MultiTapInput();
    public byte actionFlag;
    public Controller session;
    public MultiTapInput passField = new MultiTapInput();
    public byte menuChoice;
    /**
     * Text buffer filled through setMessage and drawn by drawText on the title and login
     * panels.
     */
    public byte[] messageBuffer = new byte[100];
    public byte gameState;
    public int titleState;
    public byte cancelFlag;
    public Sprite cellSpriteF = new Sprite();
    public int actionType;
    public int storyStep;
    public byte choiceDone;
    public ChipStack activeInput = new ChipStack();
    public HandResult avatarPortrait;
    public HandResult cellI;
    public HandResult cellJ;
    public HandResult bigBlindMarker;
    public HandResult cellL;

    private void applyPendingAction(TitleScreen tc) {
        // Every travel case reads the cost while currentRound is still the source round and only
        // then moves currentRound to the target, so these steps must stay in this order.
        switch (this.pendingCase) {
        case -2:
            // The same cost is added three times, to clockBase2 and to both highScores entries, so the
            // two score tables stay in step.
            this.clockBase2 += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(this.stats.destination).level];
            this.stats.highScores[0].totalSpent += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(this.stats.destination).level];
            this.stats.highScores[1].totalSpent += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(this.stats.destination).level];
            this.game.table.currentRound = this.game.table.roundAt(this.stats.destination);
            // The entry fee of the new round is taken before the affordability check below, so
            // that check sees the chips left after paying.
            this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips - this.game.table.currentRound.first);
            // Play stops here when stage is outside 0..4 or the remaining chips cannot cover
            // another entry fee plus two blinds; for example, with entryFee 100 and blind 25, seat
            // 0 needs at least 150 chips left.
            if (this.stats.stage <= -1 || this.stats.stage >= 5 || this.game.table.getPlayer(0).chips < this.game.table.currentRound.first + this.game.table.currentRound.third * 2) {
                this.bustFlag = 0;
                this.drawScreen(tc);
                this.scrollOffset = 0;
            } else {
                // The HandResult objects are created lazily and then reused, so each later visit
                // only reconfigures the existing instance.
                if (this.buttonImageB == null) {
                    this.buttonImageB = new HandResult();
                }
                this.buttonImageB.set(0, 2, -1, -1, -1, 0, 3, -1, 3, -1, 3, 1);
                this.applyLayout(this.buttonImageB);
                this.releaseAvatarImages();
                this.gameState = 52;
                this.storyStep = 161;
                if (this.hasBonus == 1) {
                    tc.playSound((byte)16, (byte)0);
                }
            }
            break;
        case -1:
            this.gameState = 52;
            this.storyStep = 153;
            if (this.hasBonus == 1) {
                tc.playSound((byte)16, (byte)0);
            }
            break;
        case 3:
            if (this.buttonImageB == null) {
                this.buttonImageB = new HandResult();
            }
            this.buttonImageB.set(0, 2, -1, -1, -1, 0, 3, -1, 3, -1, 3, 1);
            this.applyLayout(this.buttonImageB);
            if (this.buttonImageD == null) {
                this.buttonImageD = new HandResult();
            }
            this.buttonImageD.set(0, 0, 0, -1, -1, -1, 3, 3, 3, 3, 3, 2, -1);
            this.applyLayout(this.buttonImageD);
            this.releaseAvatarImages();
            // Both branches charge the same travel cost to round 3; they differ only in storyStep
            // and in whether stage moves from -1 to 1.
            if (this.stats.stage == -1) {
                this.gameState = 52;
                this.stats.stage = 1;
                this.storyStep = 301;
                this.clockBase2 += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(3).level];
                this.stats.highScores[0].totalSpent += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(3).level];
                this.stats.highScores[1].totalSpent += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(3).level];
                this.game.table.currentRound = this.game.table.roundAt(3);
            } else {
                this.gameState = 52;
                this.storyStep = 313;
                this.clockBase2 += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(3).level];
                this.stats.highScores[0].totalSpent += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(3).level];
                this.stats.highScores[1].totalSpent += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(3).level];
                this.game.table.currentRound = this.game.table.roundAt(3);
            }
            if (this.hasBonus == 1) {
                tc.playSound((byte)16, (byte)0);
            }
            break;
        case 6:
            this.gameState = 52;
            this.clockBase2 += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(6).level];
            this.stats.highScores[0].totalSpent += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(6).level];
            this.stats.highScores[1].totalSpent += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(6).level];
            this.game.table.currentRound = this.game.table.roundAt(6);
            // With positive tutorDebt the next key is 206; otherwise scrollOffset is also reset and
            // the key becomes 210.
            if (this.stats.tutorDebt > 0) {
                this.storyStep = 206;
            } else {
                this.scrollOffset = 0;
                this.storyStep = 210;
            }
            if (this.hasBonus == 1) {
                tc.playSound((byte)16, (byte)0);
            }
            break;
        case 7:
            if (this.buttonImageA == null) {
                this.buttonImageA = new HandResult();
            }
            this.buttonImageA.set(0, 1, -1, -1, -1, 1, 2, 0, 2, 3, 2, 1);
            this.applyLayout(this.buttonImageA);
            this.releaseAvatarImages();
            this.gameState = 52;
            this.storyStep = 700;
            this.clockBase2 += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(7).level];
            this.stats.highScores[0].totalSpent += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(7).level];
            this.stats.highScores[1].totalSpent += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(7).level];
            this.game.table.currentRound = this.game.table.roundAt(7);
            if (this.hasBonus == 1) {
                tc.playSound((byte)16, (byte)0);
            }
            break;
        case 10:
            if (this.buttonImageC == null) {
                this.buttonImageC = new HandResult();
            }
            this.buttonImageC.set(1, 10, -1, -1, -1, 11, 1, -1, 1, -1, 1, 1, 0);
            this.applyLayout(this.buttonImageC);
            this.releaseAvatarImages();
            this.gameState = 52;
            this.storyStep = 103;
            this.clockBase2 += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(10).level];
            this.stats.highScores[0].totalSpent += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(10).level];
            this.stats.highScores[1].totalSpent += this.transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(10).level];
            this.game.table.currentRound = this.game.table.roundAt(10);
            if (this.hasBonus == 1) {
                tc.playSound((byte)16, (byte)0);
            }
            break;
        case 12:
            this.gameState = 52;
            this.clockBase2 += this.shopPrices[this.stats.eventIndex][1];
            this.stats.highScores[0].totalSpent += this.shopPrices[this.stats.eventIndex][1];
            this.stats.highScores[1].totalSpent += this.shopPrices[this.stats.eventIndex][1];
            // cardSpacing keeps the chip count from before the shop price is taken, so the
            // pre-purchase amount can be read back later.
            this.cardSpacing = this.game.table.getPlayer(0).chips;
            this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips - this.shopPrices[this.stats.eventIndex][0]);
            this.storyStep = 408;
            if (this.hasBonus == 1) {
                tc.playSound((byte)16, (byte)0);
            }
            break;
        case 13:
            // Unlike the shop case, this bonus adds time and totalSpent but never changes the
            // seat's chips.
            this.gameState = 52;
            this.clockBase2 += this.handBonus[this.stats.roundIndex][1];
            this.storyStep = 413;
            this.stats.highScores[0].totalSpent += this.handBonus[this.stats.roundIndex][1];
            this.stats.highScores[1].totalSpent += this.handBonus[this.stats.roundIndex][1];
            if (this.hasBonus == 1) {
                tc.playSound((byte)16, (byte)0);
            }
        }
        // Any pendingCase value, including one not listed above, is cleared here, so a repeated
        // call does nothing until startRound queues a new case.
        this.pendingCase = -3;
    }

    private void startRound(TitleScreen tc, int kase) {
        // Music is stopped before the cue sound; kase -1 plays sound 3 and every other case plays
        // sound 2.
        tc.music.stop();
        if (kase == -1) {
            tc.playSound((byte)3, (byte)0);
        } else {
            tc.playSound((byte)2, (byte)0);
        }
        // Only queues the action; the chips and round stay unchanged until applyPendingAction
        // runs.
        this.pendingCase = kase;
        this.gameState = 52;
        this.storyStep = 150;
        this.scrollOffset = 0;
        // Random offsets for the loading screen are drawn from RandomCrc each time a round starts.
        this.randomOffsetX = RandomCrc.nextByteBelow(17);
        this.randomOffsetY = 5 + RandomCrc.nextByteBelow(25);
        RandomCrc.nextByteBelow(4);
        // Unloading first frees the previous panel image before the club loading picture is loaded
        // into the same sprite.
        this.bankrollPanel.release();
        this.bankrollPanel.load("/loadscr_club.png");
    }

    /**
     * Records a seven-card hand in both top-five tables, highScores[0] and highScores[1], with the
     * same insertion logic for each.
     */
    private void replaceHandCards(Hand h) {
        byte found = 0;
        if (h.size() != 7) {
            return;
        }
        boolean valid = true;
        // Card positions are 1-based here; any position holding -1 marks the hand as incomplete.
        for (byte t = 1; t <= h.size(); ++t) {
            if (h.cardAt(t).value != -1) continue;
            valid = false;
            break;
        }
        // Checks every pair of positions 1..7, so a card that appears twice also blocks recording.
        for (int t = 1; t < 8; ++t) {
            for (int r = t + 1; r < 8; ++r) {
                if (h.cardAt(t).value != h.cardAt(r).value) continue;
                valid = false;
                break;
            }
        }
        for (found = 0; found < 2; ++found) {
            // An invalid or short hand skips both tables and leaves them unchanged.
            if (h.size() != 7 || !valid) continue;
            Hand[] hs = new Hand[5];
            for (int j = 0; j < 5; ++j) {
                hs[j] = new Hand();
            }
            // insert the new hand before the first stored hand it ranks above
            for (byte s = 0; s < 5; ++s) {
                if (HandEvaluator.compare(h, this.stats.highScores[found].entries[s]) == 1) {
                    hs[s] = h;
                    for (byte k = (byte)(s + 1); k < 5; ++k) {
                        hs[k] = this.stats.highScores[found].entries[k - 1];
                    }
                    break;
                }
                // If the new hand never compares as 1, every slot is copied back unchanged and the
                // table stays the same.
                hs[s] = this.stats.highScores[found].entries[s];
            }
            for (byte p = 0; p < 5; ++p) {
                this.stats.highScores[found].entries[p] = hs[p];
            }
        }
    }

    private static void applyKeyFlags(TitleScreen tc) {
        // Bits are only ever ORed in here, so they build up across calls; code 16 sets 3, code 17
        // sets 4, code 18 sets horizontal 1 and code 19 sets horizontal 2.
        switch (tc.getKey()) {
        case 16:
            ((Assets)tc).verticalKeys |= 3;
            break;
        case 17:
            ((Assets)tc).verticalKeys |= 4;
            break;
        case 18:
            ((Assets)tc).horizontalKeys |= 1;
            break;
        case 19:
            ((Assets)tc).horizontalKeys |= 2;
        }
    }

    private void updateScrollVelocity(TitleScreen tc) {
        // Moves a cursor that stays between 10 and 210 horizontally and between 10 and 170
        // vertically; once it is held at an edge, the map scrolls instead by the current step.
        int leftKeys = ((Assets)tc).horizontalKeys;
        if (((Assets)tc).horizontalKeys == 0 && ((Assets)tc).verticalKeys == 0) {
            this.accelX = 2;
        }
        // Bit value 2 moves right and 1 moves left; a mask of 3 handles right first and then left
        // in the same call.
        while (leftKeys != 0) {
            if (leftKeys >= 2) {
                leftKeys -= 2;
                if (this.mapOffsetX >= 210) {
                    this.mapOffsetX = 210;
                    // Scrolling right continues only while scrollX is below the map width minus
                    // 240.
                    if (this.scrollX < this.mapSprite.getWidth() - 240) {
                        this.scrollX += this.accelX;
                    }
                } else {
                    // The step grows by 2 each call and stops at 8, so from a reset value of 2 the
                    // cursor moves 4, 6, 8, 8... pixels on successive calls.
                    if ((this.accelX += 2) > 8) {
                        this.accelX = 8;
                    }
                    this.mapOffsetX += this.accelX;
                }
            } else if (leftKeys >= 1) {
                leftKeys -= 1;
                if (this.mapOffsetX <= 10) {
                    this.mapOffsetX = 10;
                    if (this.scrollX > 0) {
                        this.scrollX -= this.accelX;
                    }
                } else {
                    if ((this.accelX += 2) > 8) {
                        this.accelX = 8;
                    }
                    this.mapOffsetX -= this.accelX;
                }
            }
        }
        int rightKeys = ((Assets)tc).verticalKeys;
        // A value of 4 or more moves down and then removes 4; a remaining 3, which key 16 sets,
        // moves up.
        while (rightKeys != 0) {
            if (rightKeys >= 4) {
                rightKeys -= 4;
                if (this.mapOffsetY >= 170) {
                    this.mapOffsetY = 170;
                    // The vertical limits compare the absolute value of scrollY with the map
                    // height minus 185.
                    if (RandomCrc.absolute(this.scrollY) < this.mapSprite.getHeight() - 185) {
                        this.scrollY += this.accelY;
                    }
                } else {
                    if ((this.accelY += 2) > 8) {
                        this.accelY = 8;
                    }
                    this.mapOffsetY += this.accelY;
                }
                continue;
            }
            if (rightKeys >= 3) {
                rightKeys -= 3;
                if (this.mapOffsetY <= 10) {
                    this.mapOffsetY = 10;
                    if (RandomCrc.absolute(this.scrollY) > 0) {
                        this.scrollY -= this.accelY;
                    }
                } else {
                    if ((this.accelY += 2) > 8) {
                        this.accelY = 8;
                    }
                    this.mapOffsetY -= this.accelY;
                }
            }
        }
    }

    private void saveState(byte targetState) {
        // Saving happens only in game mode 52; in every other mode the stored data stays
        // unchanged.
        if (this.cancelFlag != 52) {
            return;
        }
        this.stats.difficulty = 1;
        this.stats.version = 11;
        this.stats.savedState = targetState;
        this.stats.mode = this.cancelFlag;
        this.stats.savedTimer = this.clockBase2;
        // The chip count is saved only when seat 0 exists; otherwise savedChips keeps its previous
        // value.
        if ((this.game.table.getPlayer(0) != null)) {
            this.stats.savedChips = this.game.table.getPlayer(0).chips;
        }
        this.stats.gameInfo = this.game.table.currentRound;
        this.stats.savedCursorX = this.cardSpacing;
        this.stats.savedClock = this.clockBase;
        // The snapshot is filled before Checker.save, so the stored record already holds the seat
        // data.
        this.captureTableSnapshot(targetState);
        Checker.save(this.stats);
    }

    private void captureTableSnapshot(byte targetState) {
        // Seat data is captured only when the target state is 33; other states save just the
        // summary fields above.
        if (targetState != 33) {
            return;
        }
        this.tableActive = 1;
        this.stats.tableSnapshot.info.blindLevel = this.game.table.blindLevel;
        this.stats.tableSnapshot.info.dealerIndex = this.game.table.dealer;
        this.stats.bustFlag = this.bustFlag;
        this.stats.tableSnapshot.info.seatCount = this.game.table.playerCount;
        this.stats.tableSnapshot.info.playerCount = this.playerCount;
        this.stats.tableSnapshot.info.dealerIndex = this.game.table.dealer;
        this.stats.tableSnapshot.info.currentTurn = this.game.table.actingSeat;
        // Reads the chips of the seat under the button marker, so cellI must already be set
        // when saving state 33.
        this.stats.buttonChips = this.game.table.getPlayer(this.cellI.seat).chips;
        byte seat = 0;
        // Occupied seats out of seven are packed into consecutive snapshot slots, and the dealer
        // index is changed to the packed slot; for example, if seats 0, 2 and 5 are occupied and
        // seat 5 holds the dealer, they fill slots 0, 1 and 2 and dealerIndex becomes 2.
        this.stats.tableSnapshot.info.seatCount = 0;
        for (byte t = 0; t < 7; ++t) {
            if (this.game.table.statusAt(t) != 1) continue;
            if (this.game.table.getPlayer(t).isDealer() == 1) {
                this.stats.tableSnapshot.info.dealerIndex = seat;
            }
            this.stats.tableSnapshot.seats[seat].seat = this.game.table.getPlayer(t);
            this.stats.tableSnapshot.seats[seat].avatar = this.game.table.getPlayer(t).cell;
            ++seat;
            this.stats.tableSnapshot.info.seatCount = seat;
        }
        this.stats.dealerSeat = this.dealerSeat;
        this.stats.actionType = this.actionType;
        this.stats.handNumber = this.game.table.handNumber;
    }

    public final void restoreSnapshot(TitleScreen tc) {
        // Without a save this returns at once and leaves the current game as it is.
        if (this.stats.difficulty == 0) {
            return;
        }
        tc.music.stop();
        this.gameState = this.stats.savedState;
        this.cancelFlag = this.stats.mode;
        this.clockBase2 = this.stats.savedTimer;
        this.game.table.getPlayer(0).setMoney(this.stats.savedChips);
        this.game.table.currentRound = this.stats.gameInfo;
        // Stage 1..3 becomes 1 and stage of 4 or more becomes 5; restoreTable applies the
        // same rule again, which changes nothing a second time.
        if (this.stats.stage >= 1 && this.stats.stage <= 3) {
            this.stats.stage = 1;
        }
        if (this.stats.stage >= 4) {
            this.stats.stage = 5;
        }
        this.restoreTable(tc);
    }

    private void restoreTable(TitleScreen tc) {
        if (this.stats.stage >= 1 && this.stats.stage <= 3) {
            this.stats.stage = 1;
        }
        if (this.stats.stage >= 4) {
            this.stats.stage = 5;
        }
        this.cardSpacing = this.stats.savedCursorX;
        // Any state other than 33 resumes at the table screen with state 32 instead of rebuilding
        // seats.
        if (this.stats.savedState != 33) {
            if (this.stats.savedState == 22 || this.stats.savedState == 23 || this.stats.savedState == 24 || this.stats.savedState == 27 || this.stats.savedState == 30 || this.stats.savedState == 26) {
                // The chip source depends on where the save was made: round 6 uses lessonMoney,
                // rounds 12 and 13 use bonus, and all other rounds use savedCursorX.
                if (this.stats.gameInfo.level == 6) {
                    this.game.table.getPlayer(0).setMoney(this.stats.lessonMoney);
                } else if (this.game.table.currentRound.level == 12 || this.game.table.currentRound.level == 13) {
                    this.game.table.getPlayer(0).setMoney(this.stats.bonus);
                } else {
                    this.game.table.getPlayer(0).setMoney(this.stats.savedCursorX);
                }
                this.clockBase2 = this.stats.savedClock;
            }
            this.gameState = 32;
            this.loadTableImages();
            tc.playTrack("theme.mid");
            return;
        }
        this.loadAvatarImages();
        this.clockBase = this.stats.savedClock;
        this.selectedIndex = -1;
        this.game.table.betRound = 0;
        this.activeInput.setText(ByteUtil.toKey("MIKE"));
        // Blinds are rebuilt from the saved level as half, one and two times that level; for
        // example, level 40 gives 20, 40 and 80.
        this.game.table.setBlinds(this.stats.tableSnapshot.info.blindLevel / 2, this.stats.tableSnapshot.info.blindLevel, this.stats.tableSnapshot.info.blindLevel * 2);
        this.game.table.dealer = this.stats.tableSnapshot.info.dealerIndex;
        this.game.table.actingSeat = this.stats.tableSnapshot.info.currentTurn;
        this.game.table.buttonChips = this.stats.buttonChips;
        // A profile is added only if that name is not already known, so restoring twice does not
        // duplicate profiles.
        if (this.game.lookupStatus(this.activeInput.getText()) == 0) {
            this.game.submitBet(this.activeInput.getText(), new Choice((byte)1));
        }
        this.game.table.getPlayer(0).setLook(this.avatarPortrait);
        this.applyLayout(this.game.table.getPlayer(0).cell);
        this.game.table.getPlayer(0).setMoney(this.stats.tableSnapshot.seats[0].seat.chips);
        // Snapshot slot 0 is the player; slots 1 to seatCount-1 are filled in order into table
        // seats 1 and up.
        for (int t = 1; t <= this.stats.tableSnapshot.info.seatCount - 1; ++t) {
            // The one name compared here gets a Choice of 1, while every other new opponent gets a
            // Choice of 2.
            if (ByteUtil.compare(this.stats.tableSnapshot.seats[t].seat.nameBytes(), "WORM".getBytes()) == 0) {
                if (this.game.lookupStatus(this.stats.tableSnapshot.seats[t].seat.nameBytes()) == 0) {
                    this.game.submitBet(this.stats.tableSnapshot.seats[t].seat.nameBytes(), new Choice((byte)1));
                }
            } else if (this.game.lookupStatus(this.stats.tableSnapshot.seats[t].seat.nameBytes()) == 0) {
                this.game.submitBet(this.stats.tableSnapshot.seats[t].seat.nameBytes(), new Choice((byte)2));
            }
            this.game.table.getPlayer(t).setMoney(this.stats.tableSnapshot.seats[t].seat.chips);
            HandResult hr;
            (hr = new HandResult()).copyFrom(this.stats.tableSnapshot.seats[t].avatar);
            this.game.table.getPlayer(t).setLook(hr);
            this.applyLayout(this.game.table.getPlayer(t).cell);
            this.game.table.getPlayer(t).actionState = this.stats.tableSnapshot.seats[t].seat.actionState;
            this.game.table.getPlayer(t).bet = this.stats.tableSnapshot.seats[t].seat.bet;
        }
        this.game.refresh();
        this.dealerSeat = this.stats.tableSnapshot.info.dealerIndex;
        int button = this.dealerSeat;
        // With exactly two seats the button marker goes on seat 1, and dealerSeat is then found
        // again with seatForIndex; with three or more seats, markers go on the dealer seat, the
        // seat from firstSeatAfter and two successive nextSeat steps.
        if (this.stats.tableSnapshot.info.seatCount == 2) {
            button = 1;
        }
        this.cellI = this.game.table.getPlayer(button).cell;
        this.cellI.seat = button;
        if (this.stats.tableSnapshot.info.seatCount > 2) {
            button = this.game.table.seatBefore(this.dealerSeat);
            this.cellJ = this.game.table.getPlayer(button).cell;
            this.cellJ.seat = button;
            button = this.game.table.nextSeat(this.dealerSeat);
            this.bigBlindMarker = this.game.table.getPlayer(button).cell;
            this.bigBlindMarker.seat = button;
            button = this.game.table.nextSeat(button);
            this.cellL = this.game.table.getPlayer(button).cell;
            this.cellL.seat = button;
        } else {
            this.dealerSeat = this.game.table.nextActive(this.game.table.dealer);
        }
        this.game.table.handNumber = this.stats.handNumber;
        this.dieValues[0] = 286;
        this.dieValues[1] = 287;
        this.dieValues[2] = 2006;
        this.tableActive = 1;
        this.game.table.playState = 1;
        this.flagA = 0;
        this.choiceDone = 0;
        // dealerIndex and buttonChips are written again after startHand, so the saved dealer index
        // and the current button-seat chips are the values that remain.
        this.game.table.startHand();
        this.actionType = this.stats.actionType;
        this.bustFlag = this.stats.bustFlag;
        this.game.table.dealer = this.stats.tableSnapshot.info.dealerIndex;
        this.gameState = 33;
        this.game.table.buttonChips = this.game.table.getPlayer(this.cellI.seat).chips;
        // If the bust flag was saved and the seat with the compared name sits at the saved dealer
        // index, stage is put back to 1.
        if (this.bustFlag == 1 && this.game.table.seatOf(ByteUtil.toKey("WORM")) == this.stats.tableSnapshot.info.dealerIndex) {
            this.stats.stage = 1;
        }
        this.releaseAvatarImages();
        this.loadMapImages();
    }

    private void pauseGame(TitleScreen tc) {
        this.exitFlag = 1;
        // The current screen and mode are remembered so the game can come back to them from the
        // pause menu.
        this.lastScreen = this.gameState;
        this.cursorX = this.cancelFlag;
        // In mode 53 the stage is set to 51, but gameState is then put back to the remembered
        // screen; every other mode goes to stage 47.
        if (this.cursorX == 53) {
            this.cardSet.selected = 0;
            this.actionFlag = 1;
            this.setStage(51);
            this.gameState = this.lastScreen;
        } else {
            this.setStage(47);
        }
        // When hasBonus is 1, the music player is closed and loaded again before the title track
        // starts.
        if (this.hasBonus == 1) {
            tc.music.stop();
            tc.music.close();
            tc.loadMusic();
            tc.playTrack("title.mid");
        }
    }

    public final void resetGame() {
        // The profile for the fixed name is removed first, so a later table setup adds it again
        // with a new Choice.
        this.game.withdrawBet("WORM".getBytes());
        this.introPhase = 1;
        this.tableActive = 1;
        this.dealState = 0;
        this.bustFlag = 0;
        this.scrollOffset = 0;
        this.stats.roundCounter = 0;
        // Stage is set to 5 and playState to -1 before startHand, so the new hand begins from
        // that reset state and then leads into state 22.
        this.stats.stage = 5;
        this.game.table.playState = -1;
        this.flagA = 0;
        this.choiceDone = 0;
        this.game.table.startHand();
        this.gameState = 22;
    }

    private void drawTitleScreen(TitleScreen tc) {
        Rect r = new Rect();
        // drawPanel fills r with the inner text area of the panel, which the buffered text then
        // uses.
        this.drawPanel(tc, 1, r, (byte)0);
        tc.drawText(this.messageBuffer, (byte)5, (byte)1, r.top, r, 36);
        this.paintButton(tc, 3);
        this.paintButton(tc, 7);
    }

    private void drawPanel(TitleScreen tc, int kase, Rect r, byte highlight) {
        Rect drawRect = new Rect();
        // The full background sprite is drawn first, so each panel call covers whatever was on
        // screen before.
        this.cellSpriteF.draw(tc, 0, 0, this.cellSpriteF.getWidth(), this.cellSpriteF.getHeight(), 0, 0);
        drawRect.set(6, 65, this.screenWidth - 12, 60);
        // Case 0 uses orange and red colours and any other case uses teal; both boxes use the same
        // place and a size of 60 pixels high.
        if (kase == 0) {
            Drawing.drawBox(Assets.graphics, drawRect, RandomCrc.packRgb(255, 150, 57), RandomCrc.packRgb(170, 0, 0), (byte)3);
        } else {
            Drawing.drawBox(Assets.graphics, drawRect, RandomCrc.packRgb(60, 190, 181), RandomCrc.packRgb(6, 60, 46), (byte)3);
        }
        // The text area is set inside the box border, at 15,67 with a width of screenWidth-27, and
        // only when the caller passes a Rect.
        if (r != null) {
            r.set(15, 67, this.screenWidth - 27, 56);
        }
        // A highlighted panel draws caption 180; otherwise soft key 3 is drawn unless menuChoice
        // is 15.
        if (highlight == 1) {
            this.drawCaption(tc, 180);
        } else if (this.menuChoice != 15) {
            this.paintButton(tc, 3);
        }
    }

    private void drawLoginScreen(TitleScreen tc) {
        Rect r = new Rect();
        this.cellSpriteF.draw(tc, 0, 0, this.cellSpriteF.getWidth(), this.cellSpriteF.getHeight(), 0, 0);
        r.set(9, 65, this.screenWidth - 20, 60);
        tc.drawTextIndex((short)453, (byte)5, (byte)1, r.top, r, 33);
        // Two boxes, each 15 pixels high at y 118 and y 138, frame the two input fields, and the
        // labels are drawn at y 119 and y 139.
        r.set(9, 118, this.screenWidth - 20, 15);
        Drawing.drawBox(Assets.graphics, r, RandomCrc.packRgb(60, 190, 181), RandomCrc.packRgb(6, 60, 46), (byte)3);
        r.set(9, 138, this.screenWidth - 20, 15);
        Drawing.drawBox(Assets.graphics, r, RandomCrc.packRgb(60, 190, 181), RandomCrc.packRgb(6, 60, 46), (byte)3);
        r.set(13, 119, this.screenWidth, 15);
        tc.drawTextIndex((short)454, (byte)3, (byte)0, r.top, r, 33);
        r.set(80, 119, this.screenWidth, 15);
        r.set(13, 139, this.screenWidth, 15);
        tc.drawTextIndex((short)455, (byte)3, (byte)0, r.top, r, 33);
        // Both multi-tap fields draw themselves over the boxes drawn above.
        this.cardDeck.render(tc);
        this.passField.render(tc);
        // In session state 4 a message box is drawn at the bottom with soft keys 1 and 2; all
        // other states show keys 3 and 7.
        switch (this.session.loginMode) {
        case 4:
            r.set(11, this.screenHeight - 45, this.screenWidth - 21, 24);
            Drawing.drawBox(Assets.graphics, r, RandomCrc.packRgb(60, 190, 181), RandomCrc.packRgb(6, 60, 46), (byte)3);
            r.set(15, this.screenHeight - 44, this.screenWidth - 27, 22);
            tc.drawTextIndex((short)456, (byte)5, (byte)1, r.top, r, 36);
            this.paintButton(tc, 1);
            this.paintButton(tc, 2);
            break;
        default:
            this.paintButton(tc, 3);
            this.paintButton(tc, 7);
        }
        // While logging in, the message is added to messageBuffer and drawn on a highlighted panel;
        // because drawPanel redraws the background, this covers the login form.
        if (this.session.loginFlag == 1) {
            this.setMessage("LOGGING IN....".getBytes());
            this.drawPanel(tc, 1, r, (byte)1);
            tc.drawText(this.messageBuffer, (byte)5, (byte)1, r.top, r, 36);
        }
    }
}
