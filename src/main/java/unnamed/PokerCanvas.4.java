/*
 * Runs a poker table screen. updateState is called step by step: it advances the table through
 * runPhase, gated by the session's flags when active2 is 1, and then picks which seat hand views
 * to show and the next actionType and gameState. resetBoard seats the players, either from the
 * session's round records or as locally generated opponents, and sets the buy-ins and blinds.
 * setOptionIds fills the ids of the action menu's rows, drawStatusLine draws them with a dollar
 * amount, and confirmSelection turns the highlighted row into a Choice. enterScreen starts a mode
 * based on cancelFlag, and drawItems lays out the table cards.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

/**
 * Nearly all state is kept in public fields, so methods pass data to each other by writing a field
 * that a later call reads.
 */
public final class PokerCanvas extends FullCn implements Runnable, GameListener {
    public RMIDlet midlet;
    public int frame;
    public int currentSeat;
    public int screenWidth;
    public int screenHeight;
    public Sprite borderImage = new Sprite();
    public Sprite stripImage = new Sprite();
    public Sprite boardSprite2 = new Sprite();
    public Sprite background = new Sprite();
    public Sprite chipSprites = new Sprite();
    public Sprite iconImage = new Sprite();
    public Sprite banner = new Sprite();
    public Sprite buttonSprite = new Sprite();
    public Sprite bannerSprite = new Sprite();
    public Sprite cellSpriteG = new Sprite();
    public Sprite cellSpriteH = new Sprite();
    public Sprite barImage = new Sprite();
    public Sprite dealerSprite = new Sprite();
    public Sprite leftPortrait = new Sprite();
    public HoldemGame game = new HoldemGame();
    public byte flagA;
    public byte actionPending;
    public byte canReraise;
    public byte choiceDone;
    public int betIndex;
    public int scrollOffset;
    /**
     * Resource ids for up to three menu rows, drawn bottom-up by drawStatusLine; the value 2006 in
     * slot 2 makes both drawStatusLine and confirmSelection treat the menu as two rows.
     */
    public short[] dieValues = {0, 0, 0};
    public int chipBase;
    /**
     * Amount being entered while gameState is 26; in a session game it also carries the bet amount
     * passed to session.applyChoice.
     */
    public int lastValue;
    public Sprite[] cardImages = {new Sprite(), new Sprite(), new Sprite(), new Sprite()};
    public Sprite[] bettingSprites = {new Sprite(), new Sprite(), new Sprite()};
    public int selectedIndex;
    public int introPhase;
    /**
     * Hand views shown for particular seats; updateState stores the seat index of each in its slot
     * field so later code can look the seat up again.
     */
    public HandResult buttonImageA;
    public TitleScreen graphics;
    public byte editPhase;
    public int chipAmount;
    public byte casinoFlag;
    public int hasActed;
    public int dealerSeat;
    public int menuIndex;
    public byte layoutId;
    public byte modeFlagB;
    public byte modeFlagC;
    public byte modeFlagD;
    public byte modeFlagE;
    public byte modeFlagF;
    public byte modeFlagG;
    public byte modeFlagH;
    public byte modeFlagI;
    public byte modeFlagJ;
    public byte modeFlagK;
    public byte modeFlagL;
    public byte modeFlagM;
    public int bankrollStep;
    public byte hasWormFlag;
    public SaveData stats = new SaveData();
    public int playerCount;
    public byte bustFlag;
    public int cursorY;
    public int chipOffset;
    public int selectedSlot;
    public byte exitFlag;
    public byte actionFlag;
    /**
     * When 1, the game is driven by the session (Controller) rather than by calling runPhase
     * directly.
     */
    public byte active2 = 0;
    public Controller session;
    public byte gameState;
    public int animTick;
    public int timer;
    public byte cancelFlag;
    public CardState cachedResult;
    public int actionType;
    public int resultKind;
    public int focus;
    public int lastInput;
    public byte bettorFlag;
    public ChipStack menu = new ChipStack();
    public ChipStack activeInput = new ChipStack();
    public short bonusCode;
    public HandResult character;
    public HandResult cellI;
    public HandResult cellJ;
    public HandResult bigBlindMarker;
    public HandResult cellL;
    public String[] labels = null;
    public String[] altLabels = null;
    public int offsetY;
    public short cardY2;

    /**
     * Advances one step. With no pending action (and outside the cancelFlag-52, bust, choice-done
     * case) it runs the phase logic and updates the UI state. With an action pending in a session
     * game, it counts down the round timer instead.
     */
    private void updateState() throws Exception {
        Object unusedResult = null;
        // Captured before any runPhase call so that the stack comparison after the switch can
        // detect a change made by this step.
        int previousStack = game.table.getPlayer(this.currentSeat).chips;
        if (this.actionPending != 1 && (this.cancelFlag != 52 || this.bustFlag != 1 || this.choiceDone != 1)) {
            this.chipBase = game.table.getPot();
            if (this.active2 == 1) {
                // Raised before the switch and tested after it; the method continues past the
                // switch only if pendingAction is no longer 1 by then.
                this.session.pendingAction = 1;
                switch (game.table.phase) {
                    // Waits until the session timer reaches zero, then moves to phase -3; it
                    // returns either way, so nothing else runs on this step.
                    case -4:
                        if (this.session.waitTimer == 0) {
                            game.table.phase = -3;
                        }

                        return;
                    // If waitFlag is set, the phase waits for readyFlag and then clears waitFlag.
                    // Either way the move to phase -2 happens only while doneFlag is 0, and the
                    // method always returns.
                    case -3:
                        if (this.session.waitFlag == 1) {
                            if (this.session.readyFlag == 1) {
                                this.session.waitFlag = 0;
                                if (this.session.doneFlag == 0) {
                                    game.table.phase = -2;
                                }

                                return;
                            }
                        } else if (this.session.doneFlag == 0) {
                            game.table.phase = -2;
                        }

                        return;
                    // Advances when the session's skipFlag is set or checkAction reports 1;
                    // otherwise it returns and tries again on the next step.
                    case -2:
                        if (this.session.skipFlag == 1) {
                            game.runPhase();
                            break;
                        } else if (this.session.checkAction() == 1) {
                            game.runPhase();
                            break;
                        } else {
                            return;
                        }
                    // Advances on checkAction or on holdFlag. holdFlag is cleared first so that
                    // one press advances only once.
                    case -1:
                    case 0:
                        if (this.session.checkAction() == 1) {
                            this.flagA = 0;
                            game.runPhase();
                        } else if (this.session.holdFlag == 1) {
                            if (this.session.holdFlag == 1) {
                                this.session.holdFlag = 0;
                            }

                            this.flagA = 0;
                            game.runPhase();
                        }
                        break;
                    case 1:
                        game.runPhase();
                        break;
                    case 2:
                        game.runPhase();
                        break;
                    case 3:
                    case 4:
                    case 5:
                    // Betting phases. An all-in seat is advanced without input; otherwise the step
                    // waits for a raise, a fold or a flagged seat.
                    case 6: {
                        byte flagged = this.session.table.seats[game.table.actingSeat].flagged;
                        if (game.table.currentPlayer().isAllIn() == 1) {
                            game.runPhase();
                            break;
                        }

                        if (this.session.raiseFlag != 1 && this.session.foldFlag != 1 && flagged != 1) {
                            break;
                        }

                        // A flagged seat with no raise has its bet and chips zeroed in the round
                        // record before the phase runs.
                        if (flagged == 1 && this.session.raiseFlag == 0) {
                            this.session.table.seats[game.table.actingSeat].flagged = 0;
                            this.session.table.seats[game.table.actingSeat].actionKind = 0;
                            this.session.table.seats[game.table.actingSeat].actionAmount = 0;
                            game.runPhase();
                            break;
                        }

                        // raiseFlag and foldFlag are consumed after runPhase, so one input
                        // produces exactly one advance.
                        game.runPhase();
                        if (this.session.raiseFlag == 1) {
                            this.session.raiseFlag = 0;
                            this.session.clearChoice();
                        }

                        if (this.session.foldFlag == 1) {
                            this.session.foldFlag = 0;
                        }
                        break;
                    }
                    default:
                        break;
                }

                if (this.session.pendingAction == 1) {
                    return;
                }
            } else {
                game.runPhase();
            }

            // Only session games report stack changes, and only when this step changed the local
            // seat's stack.
            if (this.active2 == 1 && previousStack != game.table.getPlayer(this.currentSeat).chips) {
                int newStack = game.table.getPlayer(this.currentSeat).chips;
                this.session.onSeatChanged(newStack);
            }

            switch (game.table.phase) {
                case -1:
                case 0:
                    return;
                default: {
                    // With fewer than three seats left, only cellI is kept, pointed at the seat
                    // before the local one; the other three markers are cleared.
                    if (game.table.playerCount < 3) {
                        this.cellJ = null;
                        this.bigBlindMarker = null;
                        this.cellL = null;
                        if (game.table.getPlayer(game.table.seatBefore(this.currentSeat)).seatIndex() != this.currentSeat) {
                            int previousSeat = game.table.seatBefore(this.currentSeat);
                            this.cellI.seat = previousSeat;
                            this.cellI = game.table.getPlayer(previousSeat).cell;
                            this.refreshHandValue();
                            this.chipBase = game.table.getPot();
                        }
                    } else {
                        // With three or more seats, cellI shows the dealer, cellJ the next active
                        // seat, bigBlindMarker the next seat, and cellL the seat after that. For
                        // example, if nextSeat steps to the next index, dealer seat 2 gives seats
                        // 3 and 4.
                        int activeSeat = game.table.nextActive(this.dealerSeat);
                        this.cellJ = game.table.getPlayer(activeSeat).cell;
                        this.cellJ.seat = activeSeat;
                        int dealer = this.dealerSeat;
                        this.cellI = game.table.getPlayer(this.dealerSeat).cell;
                        this.cellI.seat = dealer;
                        this.refreshHandValue();
                        int smallBlindSeat = game.table.nextSeat(this.dealerSeat);
                        this.bigBlindMarker = game.table.getPlayer(smallBlindSeat).cell;
                        this.bigBlindMarker.seat = smallBlindSeat;
                        int bigBlindSeat = game.table.nextSeat(smallBlindSeat);
                        this.cellL = game.table.getPlayer(bigBlindSeat).cell;
                        this.cellL.seat = bigBlindSeat;
                        this.hasActed = 0;
                    }

                    // Resets the per-step UI defaults; the later branches override actionType or
                    // gameState only where needed.
                    this.hasActed = 0;
                    this.gameState = 23;
                    this.scrollOffset = 0;
                    this.focus = 0;
                    this.lastInput = this.cardY2;
                    this.actionType = 0;
                    this.canReraise = 1;
                    // Phase 1 stops here unless introPhase is 3. When introPhase is 1, it opens a
                    // two-row menu in gameState 33, selects row 1 and saves that state.
                    if (game.table.phase == 1) {
                        if (this.introPhase != 3) {
                            this.actionType = 0;
                            if (this.introPhase == 1) {
                                game.table.stake = game.table.getPlayer(this.cellI.seat).chips;
                                this.gameState = 33;
                                this.menuIndex = 1;
                                this.dieValues[0] = 286;
                                this.dieValues[1] = 287;
                                this.dieValues[2] = 2006;
                                this.menuIndex = 1;
                                this.saveState(this.gameState);
                            }

                            return;
                        }

                        this.introPhase = -1;
                    }

                    // An introPhase of 3 is used once and then reset to -1, so this path is not
                    // taken again on the next step.
                    if (this.introPhase == 3) {
                        this.introPhase = -1;
                    }

                    // A closed cached result ends the step with actionType 53.
                    if (this.cachedResult != null && this.cachedResult.isClosed() == 1) {
                        this.actionType = 53;
                        this.gameState = 23;
                        this.hasActed = 0;
                        return;
                    }

                    // On the local seat's turn with no cached result, actionType is 1. If the
                    // local seat is also the dealer and more than two seats remain, actionType is
                    // 53 and the dealer's hand is shown. If the local seat is the dealer with two
                    // or fewer seats, the dealer and the turn pass to the next seat and actionType
                    // is 4.
                    if (game.table.actingSeat == this.currentSeat) {
                        this.chipBase = game.table.getPot();
                        if (this.cachedResult != null) {
                            if (this.dealerSeat == this.currentSeat) {
                                if (game.table.playerCount > 2) {
                                    this.actionType = 53;
                                    this.cellI = game.table.getPlayer(this.dealerSeat).cell;
                                    this.cellI.seat = this.dealerSeat;
                                    this.animTick = 2;
                                    return;
                                }

                                this.dealerSeat = game.table.nextSeat(this.dealerSeat);
                                game.table.stake = game.table.getPlayer(this.dealerSeat).chips;
                                game.table.actingSeat = this.dealerSeat;
                                this.actionType = 4;
                                return;
                            }
                            // A cached result on the local turn, when the local seat is not the
                            // dealer, leaves actionType 0 and gameState 23.
                            break;
                        }

                        this.actionType = 1;
                        return;
                    }

                    byte dealerFlag;
                    // The random bonusCode survives only when a cached result exists and is
                    // neither open nor selected; the branches below overwrite it with 2006 in
                    // every other case.
                    if ((dealerFlag = game.table.currentPlayer().isDealer()) == 1) {
                        int ignored = 0;
                        this.bonusCode = (short) (290 + RandomCrc.nextByteBelow(11));
                    }

                    // resultKind is 0 for an open cached result, 2 for a selected one, and 1
                    // otherwise, including when there is no cached result.
                    if (this.cachedResult != null) {
                        if (this.cachedResult.isOpen() == 1) {
                            this.focus = 0;
                            this.resultKind = 0;
                            this.bonusCode = 2006;
                        } else if (this.cachedResult.isSelected() == 1) {
                            this.focus = 0;
                            this.resultKind = 2;
                            this.bonusCode = 2006;
                        } else {
                            this.focus = 0;
                            this.resultKind = 1;
                        }
                    } else {
                        this.resultKind = 1;
                        this.bonusCode = 2006;
                    }

                    // With casinoFlag 2 no menu is offered: actionType is 53 while another seat is
                    // to act, and 4 on the local turn. Every other case ends with actionType 2.
                    if (this.casinoFlag == 2) {
                        if (game.table.actingSeat != this.currentSeat) {
                            this.hasActed = 0;
                            this.actionType = 53;
                            return;
                        }

                        this.actionType = 4;
                        return;
                    }

                    this.actionType = 2;
                    break;
                }
            }
        } else if (this.actionPending == 1 && this.active2 == 1) {
            if (this.exitFlag == 0) {
                this.session.table.countdown -= this.bankrollStep;
            }

            if (this.session.table.countdown < 0) {
                Choice choice;
                (choice = (Choice) game.sessionMap.get(this.activeInput.getText())).setKind(0);
                this.session.foldFlag = 1;
                this.session.applyChoice(0, 0);
                this.actionPending = 0;
                this.actionFlag = 0;
                this.hasWormFlag = 0;
                if (this.selectedSlot != -1) {
                    this.selectedSlot = -1;
                    return;
                }
            }
        }

    }

    /**
     * Resets the game first, then branches on cancelFlag. Value 51 opens name entry in gameState
     * 21. Value 52 either jumps to stage 50 or resets and starts a table with music. Any other
     * value only reloads the three table images.
     */
    public final void enterScreen(TitleScreen screen) {
        this.resetGame2();
        switch (this.cancelFlag) {
            case 51:
                // Sets the name "MYNAME" on the menu input when hasEntry reports 1 for the given
                // entry.
                if (this.menu.prefixIndex("") == 1) {
                    this.menu.setText("MYNAME");
                }

                this.activeInput = this.menu;
                this.gameState = 21;
                this.menuIndex = 1;
                return;
            case 52:
                // This stage switch happens only when difficulty is 1 and the saved screenId is
                // also 52.
                if (this.stats.difficulty == 1 && this.stats.mode == 52) {
                    this.setStage(50);
                    return;
                }

                this.resetTableState();
                this.startGame(screen);
                screen.playTrack("theme.mid");
                return;
            default:
                // Each image is cleared before it is loaded again, so repeated calls replace the
                // images.
                this.borderImage.release();
                this.stripImage.release();
                this.background.release();
                this.borderImage.load("/table_border.png");
                this.stripImage.load("/table_strip.png");
                this.background.load("/bg_1.png");
                return;
        }
    }

    /**
     * Seats the players for a new table and sets its blinds and round number. Session games take
     * the players from the round records; local games put the player in seat 0 and generate
     * opponents.
     */
    public final void resetBoard() {
        this.loadAvatarImages();
        this.loadTableImages();
        this.activeInput = this.menu;
        // How many session seats to fill: 2 when the session table's phase is 1 or 2, otherwise
        // maxSeats.
        int seatsToFill = 0;
        // Indexed by betIndex, which must be 0 to 4; for example, betIndex 2 gives every seat a
        // 1000 buy-in.
        int[] buyIns = {100, 500, 1000, 5000, 10000};
        if (this.active2 == 1) {
            this.graphics.music.stop();
            this.session.waitTimer = 0;
            if (this.session.table.phase != 1 && this.session.table.phase != 2) {
                seatsToFill = this.session.maxSeats;
            } else {
                seatsToFill = 2;
            }

            // In this mode the session's hold, raise and fold inputs are cleared before seating,
            // so none of them carries into the new table.
            if (this.session.table.phase == 3) {
                this.playerCount = this.session.maxSeats - 1;
                this.session.holdFlag = 0;
                this.session.raiseFlag = 0;
                this.session.foldFlag = 0;
            }
        }

        this.bettorFlag = 0;
        game.table.clear();
        if (this.character == null) {
            this.setMode((byte) 0);
            if (this.stats.progress.getState() == 0) {
                this.character.copyFrom(this.stats.progress);
                this.applyLayout(this.character);
            }
        }

        if (this.active2 == 1) {
            this.editPhase = 0;
            // editPhase becomes 1 when the session round has no dealer set; below, tableFlag
            // copies it, and tableFlag changes how the menu shows and confirms bets.
            if (this.session.table.dealerSet == 0) {
                this.editPhase = 1;
            }

            this.chipAmount = this.session.table.totalChips;
        }

        if (this.active2 == 1) {
            int remaining = seatsToFill;

            // Scans up to seven seats and seats each one whose card key is not yet known and that
            // canSeat allows. The loop stops as soon as the remaining count reaches zero, so a
            // count of 2 seats the first two eligible seats.
            for (int seat = 0; seat < 7; ++seat) {
                if (game.lookupStatus(this.session.table.seats[seat].cardKey) == 0 && Controller.canSeat(seat, this.session.seatLimit) == 1) {
                    game.submitBetAt(seat, this.session.table.seats[seat].cardKey, new Choice((byte) 1));
                    --remaining;
                    game.table.getPlayer(seat).setLook(this.session.table.seats[seat].avatar);
                    // The session's mySeat seat gets the local character; every other
                    // seat gets a HandResult built from the 13 cell values stored for that seat.
                    if (seat == this.session.mySeat) {
                        game.table.getPlayer(seat).setLook(this.character);
                        this.applyLayout(game.table.getPlayer(seat).cell);
                    } else {
                        HandResult hand;
                        (hand = new HandResult()).set(this.session.table.seats[seat].cell.gender, this.session.table.seats[seat].cell.index, this.session.table.seats[seat].cell.hatStyle, this.session.table.seats[seat].cell.extraStyle, this.session.table.seats[seat].cell.accessoryStyle, this.session.table.seats[seat].cell.hairStyle, this.session.table.seats[seat].cell.hairColor, this.session.table.seats[seat].cell.bottomStyle, this.session.table.seats[seat].cell.bottomColor, this.session.table.seats[seat].cell.topStyle, this.session.table.seats[seat].cell.topColor, this.session.table.seats[seat].cell.hairMode, this.session.table.seats[seat].cell.skinColor);
                        game.table.getPlayer(seat).setLook(hand);
                        this.applyLayout(game.table.getPlayer(seat).cell);
                        hand.clear();
                    }
                }

                if (remaining == 0) {
                    break;
                }
            }
        } else {
            // Registers the local player with a kind-1 Choice only if its key is not already
            // known.
            if (game.lookupStatus(this.activeInput.getText()) == 0) {
                game.submitBet(this.activeInput.getText(), new Choice((byte) 1));
            }

            game.table.getPlayer(0).setLook(this.character);
            this.applyLayout(game.table.getPlayer(0).cell);
            game.table.getPlayer(0).addChips(buyIns[this.betIndex]);

            // Opponents fill seats 1 to playerCount; for example, playerCount 3 fills seats 1, 2
            // and 3, each with the same buy-in.
            for (int opponent = 0; opponent < this.playerCount; ++opponent) {
                // decodeFlags sets layoutId and modeFlagB to modeFlagM. Both set calls pass
                // them in the order B, C, D, E, F, J, G, K, H, L, M, I, so the two calls must stay
                // in step.
                this.decodeFlags();
                if (this.character != null) {
                    HandResult candidate;
                    (candidate = new HandResult()).set(this.layoutId, this.modeFlagB, this.modeFlagC, this.modeFlagD, this.modeFlagE, this.modeFlagF, this.modeFlagJ, this.modeFlagG, this.modeFlagK, this.modeFlagH, this.modeFlagL, this.modeFlagM, this.modeFlagI);
                    // avoid giving an opponent the player's own look
                    if (candidate.matches(this.character) == 1) {
                        this.decodeFlags();
                    }
                }

                // layoutId 0 takes the opponent's name from labels through nextIndexA, and any
                // other value takes it from altLabels through nextIndexB. A name is submitted with
                // a kind-2 Choice only when it is not already known, so a repeated name is not
                // registered twice.
                if (this.layoutId == 0) {
                    int labelIndex = this.nextIndexA();
                    if (game.lookupStatus(ByteUtil.toKey(this.labels[labelIndex])) == 0) {
                        game.submitBet(ByteUtil.toKey(this.labels[labelIndex]), new Choice((byte) 2));
                    }
                } else {
                    int labelIndex = this.nextIndexB();
                    if (game.lookupStatus(ByteUtil.toKey(this.altLabels[labelIndex])) == 0) {
                        game.submitBet(ByteUtil.toKey(this.altLabels[labelIndex]), new Choice((byte) 2));
                    }
                }

                game.table.getPlayer(opponent + 1).addChips(buyIns[this.betIndex]);
                HandResult hand;
                (hand = new HandResult()).set(this.layoutId, this.modeFlagB, this.modeFlagC, this.modeFlagD, this.modeFlagE, this.modeFlagF, this.modeFlagJ, this.modeFlagG, this.modeFlagK, this.modeFlagH, this.modeFlagL, this.modeFlagM, this.modeFlagI);
                game.table.getPlayer(opponent + 1).setLook(hand);
                this.applyLayout(game.table.getPlayer(opponent + 1).cell);
                hand.clear();
                // cursorY and chipOffset are reused here to hold the random avatar id and mood for
                // the seat.
                this.cursorY = RandomCrc.nextByteBelow(70);
                this.chipOffset = RandomCrc.nextByteBelow(6);
                game.table.getPlayer(opponent + 1).avatarId = this.cursorY;
                game.table.getPlayer(opponent + 1).avatarMood = this.chipOffset;
            }
        }

        // In a local game editPhase keeps whatever value it had before this call.
        if (this.editPhase == 0) {
            game.table.tableFlag = 0;
        } else {
            game.table.tableFlag = 1;
        }

        // Blinds are half, one and two times chipAmount with integer division: 200 gives 100, 200
        // and 400, and 25 gives 12, 25 and 50.
        game.table.setBlinds(this.chipAmount / 2, this.chipAmount, this.chipAmount * 2);
        RandomCrc.nextByteBelow(game.table.playerCount);
        // Session games take the round number from the session; local games pick it at random,
        // bounded by the number of seats left.
        if (this.active2 == 1) {
            game.table.dealer = this.session.table.modeValue;
        } else {
            byte roundNo = RandomCrc.nextByteBelow(game.table.playerCount);
            game.table.dealer = roundNo;
        }

        this.releaseAvatarImages();
    }

    /**
     * Fills the three menu row ids from the local seat's state. Row 0 is always 280. A seat that
     * is not alive gets three rows (281, 282). A seat whose turn it is gets 283 and 284. Otherwise
     * the seat gets a single second row: 285 when its stack is no more than betLimit, else 284.
     */
    private void setOptionIds() {
        this.dieValues[0] = 280;
        this.dieValues[1] = 2006;
        this.dieValues[2] = 2006;
        if (game.table.getPlayer(this.currentSeat).isAlive() == 0) {
            this.dieValues[1] = 281;
            this.dieValues[2] = 282;
            return;
        }

        if (game.table.isTurn(game.table.getPlayer(this.currentSeat)) == 1) {
            this.dieValues[1] = 283;
            this.dieValues[2] = 284;
            return;
        }

        if (game.table.getPlayer(this.currentSeat).chips <= game.table.getBet(this.currentSeat)) {
            this.dieValues[1] = 285;
            return;
        }

        this.dieValues[1] = 284;
    }

    /**
     * Draws the action menu as a panel anchored to the bottom of the screen, with one line per row
     * and an amount line above them.
     */
    private void drawStatusLine(TitleScreen gfx) {
        StringBuffer buffer = new StringBuffer();
        byte rowCount = 3;
        if (this.dieValues[2] == 2006) {
            --rowCount;
        }

        // For example, with a screen height of 320 and two rows, the panel top is 320-28-14-2 =
        // 276 and its height is 3*14+2 = 44, so it ends at the screen bottom.
        int panelTop = this.screenHeight - rowCount * 14 - 14 - 2;
        if (this.gameState != 33) {
            this.drawSprite(gfx, 196, panelTop, 50, (rowCount + 1) * 14 + 2, GameListener.panelColor, GameListener.panelColor, (byte) 2);
        } else {
            this.drawSprite(gfx, 196, 270 + this.offsetY, 50, 30, GameListener.panelColor, GameListener.panelColor, (byte) 2);
        }

        // Rows are drawn from the bottom up, so row 0 is the lowest line; with a height of 320,
        // rows sit at 306 and 292 and the amount line at 278.
        int rowY = this.screenHeight;

        for (byte row = 0; row < rowCount; ++row) {
            rowY -= 14;
            this.drawSprite(gfx, 198, rowY, 50, 12, GameListener.textColor, GameListener.textColor, (byte) 2);
            // The highlighted row uses style 3. When tableFlag is 1, a row with id 286 is drawn
            // only while it is highlighted.
            if (this.menuIndex == row) {
                this.drawResource(gfx, this.dieValues[row], (byte) 3, (byte) 0, 199, rowY + 1, 183, 11, 33);
            } else if (game.table.tableFlag != 1 || this.dieValues[row] != 286) {
                this.drawResource(gfx, this.dieValues[row], (byte) 1, (byte) 0, 199, rowY + 1, 183, 11, 33);
            }
        }

        rowY -= 14;
        if (this.gameState != 33) {
            this.drawSprite(gfx, 198, rowY, 50, 12, GameListener.textColor, GameListener.textColor, (byte) 2);
        }

        // -100 marks "no amount to show"
        long amount = -100L;
        // The amount shown follows the highlighted row's id: 283 shows pendingBet (hidden when
        // tableFlag is 1), 284 shows minRaise, 285 shows the stack, and 281 shows minBet. In
        // gameState 26 with none of the first three ids highlighted, it shows the amount being
        // entered.
        if (this.dieValues[this.menuIndex] == 283) {
            if (game.table.tableFlag != 1) {
                amount = game.table.getPlayer(this.currentSeat).pendingBet();
            }
        } else if (this.dieValues[this.menuIndex] == 284) {
            amount = game.table.getPlayer(this.currentSeat).minRaise();
        } else if (this.dieValues[this.menuIndex] == 285) {
            amount = game.table.getPlayer(this.currentSeat).chips;
        } else if (this.gameState == 26) {
            amount = this.lastValue;
        } else if (this.dieValues[this.menuIndex] == 281 && game.table.tableFlag != 1) {
            amount = game.table.minBet();
        }

        if (amount != -100L) {
            buffer.append("$");
            buffer.append(amount);
            this.drawText(gfx, buffer, (byte) 7, (byte) 1, 200, rowY + 1, 183, 11, 33);
        }

    }

    /**
     * Turns the highlighted row into a Choice kind and commits it, or in gameState 26 edits the
     * amount being entered.
     */
    private void confirmSelection() {
        int ignored = 0;
        Choice choice = (Choice) game.sessionMap.get(this.activeInput.getText());
        int optionCount;
        if (this.dieValues[2] != 2006) {
            optionCount = 3;
        } else {
            optionCount = 2;
        }

        int kind;
        if (this.gameState != 26) {
            // Row 0 gives kind 0. Row 1 of a three-row menu gives kind 2 with lastValue set to
            // pendingBet. Any other row gives kind 1 with lastValue set to minRaise; lastValue is
            // set only in session games.
            if (this.menuIndex == 0) {
                kind = 0;
            } else if (optionCount == 3 && this.menuIndex == 1) {
                kind = 2;
                if (this.active2 == 1) {
                    this.lastValue = game.table.getPlayer(this.currentSeat).pendingBet();
                }
            } else {
                kind = 1;
                if (this.active2 == 1) {
                    this.lastValue = game.table.getPlayer(this.currentSeat).minRaise();
                }
            }
        } else {
            // Amount entry: row 0 divides the amount by 10 (1250 becomes 125) and stays in entry.
            if (this.menuIndex == 0) {
                this.lastValue /= 10;
                return;
            }

            kind = 2;
            choice.setKind(2);
            // Row 2 clamps the amount to the range from minBet to the stack and returns without
            // committing, so the player must confirm again. For example, with a minBet of 100, an
            // entry of 40 becomes 100, and the next confirm commits 100.
            if (this.menuIndex == 2) {
                if (this.lastValue < game.table.minBet()) {
                    this.lastValue = game.table.minBet();
                    return;
                }

                if (this.lastValue > game.table.getPlayer(this.currentSeat).chips) {
                    this.lastValue = game.table.getPlayer(this.currentSeat).chips;
                    return;
                }

                choice.setAmount(this.lastValue);
            } else {
                // Any other row while editing commits the whole stack as the amount.
                this.lastValue = game.table.getPlayer(this.currentSeat).chips;
                choice.setAmount(game.table.getPlayer(this.currentSeat).chips);
            }
        }

        // When tableFlag is 1, a kind-2 choice made outside amount entry switches to entry
        // (gameState 26) instead of committing. A stack below minBet offers only row 1 (285);
        // otherwise three rows open with the amount at 0 and row 2 highlighted.
        if (game.table.tableFlag == 1 && kind == 2 && this.gameState != 26) {
            if (game.table.getPlayer(this.currentSeat).chips < game.table.minBet()) {
                this.dieValues[0] = 280;
                this.dieValues[1] = 285;
                this.dieValues[2] = 2006;
                this.menuIndex = 1;
                this.gameState = 26;
                return;
            }

            this.dieValues[0] = 288;
            this.dieValues[1] = 285;
            this.dieValues[2] = 289;
            this.lastValue = 0;
            this.menuIndex = 2;
            this.gameState = 26;
            return;
        }

        if (kind != 10) {
            choice.setKind(kind);
            if (this.active2 == 1) {
                this.session.foldFlag = 1;
                this.session.applyChoice(kind, this.lastValue);
            }

            // casinoFlag becomes 1 after a kind-0 choice, or after a confirm on row 1 when that
            // row is 285, and only while casinoFlag is 0. This always happens for cancelFlag 51.
            // For cancelFlag 52 it happens when the player is not bust, or when the seat keyed
            // "WORM" has a wormCount of 0 or is all in.
            if (this.casinoFlag == 0 && (kind == 0 || this.dieValues[1] == 285 && this.menuIndex == 1)) {
                if (this.cancelFlag != 51) {
                    if (this.cancelFlag == 52) {
                        if (this.bustFlag == 1) {
                            if (game.table.findPlayer(ByteUtil.toKey("WORM")).chips == 0 || game.table.findPlayer(ByteUtil.toKey("WORM")).isAllIn() == 1) {
                                this.casinoFlag = 1;
                            }
                        } else {
                            this.casinoFlag = 1;
                        }
                    }
                } else {
                    this.casinoFlag = 1;
                }
            }

            // After a commit the menu closes: gameState 22 and actionType 7, with chipBase
            // refreshed from the table.
            this.actionPending = 0;
            this.gameState = 22;
            this.actionType = 7;
            this.chipBase = game.table.getPot();
        }

    }

    /**
     * Draws the table cards starting at (x, y). The first four cards advance the x position by 30,
     * 30, 27 and 27, and every later card stays at the fifth position; for example, x = 10 places
     * cards at 10, 40, 70, 97 and 124.
     */
    private void drawItems(TitleScreen gfx, int x, int y) {
        int cardX = x;
        int cardY = y;
        Hand cards = new Hand();
        game.table.collectCards(cards);

        for (int index = 0; index < cards.size(); ++index) {
            // In gameState 23 with a selection, drawing stops once the table is over. While the
            // table is locked or paused, the cards are collected again and the last one is left
            // undrawn.
            if (this.gameState == 23 && this.selectedIndex != -1) {
                if (game.table.isOver() == 1) {
                    return;
                }

                if (game.table.isLocked() == 1 || game.table.isPaused() == 1) {
                    game.table.collectCards(cards);
                    if (index == cards.size() - 1) {
                        return;
                    }
                }
            }

            this.drawTile(gfx, cardX, cardY, game.table.communityCard(index), index, 0);
            // horizontal spacing for the first four cards
            byte[] spacing = {30, 30, 27, 27};
            if (index >= 0 && index <= 3) {
                cardX += spacing[index];
            }
        }

    }
}
