/*
 * Runs one poker table's round flow. processTurn reads seat statuses after a turn and decides
 * whether a challenge level, the round or the game ends; it reports the result through gameState,
 * storyStep and a sound cue. beginMove seats the opponents, sets their chips, slots and blinds, and
 * picks a random round type. initLevel collects the cards and deals fresh hands and a full board
 * for a replay. advanceAnimation steps a scripted sequence on a tick counter. All of these share
 * public fields instead of parameters, so a value such as cardSpacing or bustFlag set by one step
 * is read by a later one, and the order of calls matters.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

// Game canvas: turn processing, round bookkeeping around seats and cards, and animation timing.
public final class PokerCanvas extends FullCn implements Runnable, GameListener
{
    public RMIDlet midlet;
    public Thread gameThread;
    public int frame;
    /**
     * Seat whose turn processTurn handles; it also anchors the seat markers chosen when a new hand
     * starts.
     */
    public int currentSeat;

    public Sprite boardSprite2 = new Sprite();
    public Sprite background = new Sprite();
    public Sprite chipSprites = new Sprite();
    public Sprite banner = new Sprite();
    public Sprite buttonSprite = new Sprite();
    public Sprite dealerSprite = new Sprite();
    public Sprite bankrollPanel = new Sprite();
    public Sprite seatSprite = new Sprite();

    public HoldemGame game = new HoldemGame();

    /**
     * flagA and bettorFlag are cleared to 0 whenever the table is shuffled for a new hand.
     */
    public byte flagA;
    public byte actionPending;
    public byte canReraise;
    /**
     * Tick counter advanced by advanceAnimation and matched against fixed values; processTurn
     * resets it to 0 on a level 6 win.
     */
    public int scrollOffset;
    public byte needsRedraw2;
    public Sprite[] cardImages = { new Sprite(), new Sprite(), new Sprite(), new Sprite() };
    public byte playerWon;
    public int clockBase2;
    public int introPhase;

    /**
     * buttonImageA is created on first use in processTurn and filled with fixed layout values;
     * releaseResources clears and nulls every one of these that is set.
     */
    public HandResult buttonImageA, buttonImageB, buttonImageC, buttonImageD, pieceShapeE, pieceShapeF;

    /**
     * When 1 during levels 12, 13 or 6, ends the challenge on the next processTurn no matter how
     * many seats are still in; processTurn resets it to 0 once levels 12 and 13 end.
     */
    public byte rotateRequest;
    public int firstVisibleRow;
    public int offsetY2;
    public int offsetZ;
    public int offsetW;
    /**
     * Rows are indexed by stats.roundIndex, and column 0 is added to stats.bonus to form the level 13
     * target.
     */
    public int[][] handBonus = new int[4][3];
    /**
     * Rows are indexed by stats.lessonLevel, and column 3 is the payout stored in stats.pending on a
     * level 6 win.
     */
    public int[][] bonusTable = new int[5][4];
    public Sprite bankrollSprite = new Sprite();
    public TitleScreen graphics;

    public byte editPhase;
    /**
     * Big blind for the hand; beginMove sets the blinds to half, once and twice this value.
     */
    public int chipAmount;
    /**
     * Stage reached by advanceAnimation; at 30 the sequence is finished and no further stage
     * changes happen.
     */
    public short animationStage;
    public int hasActed;
    public byte hasBonus;
    public int menuIndex;
    /**
     * Chip target for the hand; processTurn compares seat 0's final chips (cardOffsetY) with it to
     * pick the result sound and key.
     */
    public int cardSpacing;
    public int cardOffsetY;
    public int clockBase;
    public int cachedTicks;
    public byte layoutId;
    public byte modeFlagB, modeFlagC, modeFlagD, modeFlagE, modeFlagF, modeFlagG, modeFlagH, modeFlagI, modeFlagJ, modeFlagK, modeFlagL, modeFlagM, hasWormFlag;
    public SaveData stats = new SaveData();
    public int playerCount;
    /**
     * When 1, a seat keyed "WORM" is placed beside the player and its chips are credited to seat 0
     * when a challenge ends; every challenge ending clears it.
     */
    public byte bustFlag;
    public byte exitFlag;
    public int cursorX;
    public byte actionFlag;
    /**
     * 1 means the round is reported through session (roundOver, winnerFound, pending) rather than
     * ending the local game with gameState 4.
     */
    public byte active2 = 0;
    public Controller session;
    public HandResult overlayState = new HandResult();
    /**
     * Values used here: 52 ends a challenge level, 4 ends the game, and 22 starts the next hand.
     */
    public byte gameState;
    public int animTick;
    public int timer;
    /**
     * 52 selects challenge handling throughout processTurn: level-specific end rules, the worm
     * seat and result keys.
     */
    public byte cancelFlag;
    public CardState cachedResult;
    public int actionType;
    public int storyStep;
    public byte bettorFlag;
    public ChipStack chatBuffer = new ChipStack();
    public ChipStack listB = new ChipStack();
    public HandResult character;
    /**
     * Seat markers picked around currentSeat at the start of a hand; each cell stores the index of
     * the seat it belongs to.
     */
    public HandResult cellI, cellJ, bigBlindMarker, cellL;

    /**
     * releaseResources nulls exactly 30 entries here and 15 in altLabels, so once set these arrays
     * must be at least that long.
     */
    public String[] labels = null;
    public String[] altLabels = null;


    private void processTurn(TitleScreen screen)
    {
        // The redraw flag is cleared and the table reset before any seat status is read, so every
        // check below sees this turn's state.
        needsRedraw2 = 0;
        game.table.reset();
        // Status 1 is the status the seat loop below treats as leaving the hand. Recording it for
        // currentSeat now lets the winner check skip a round in which the current seat has just
        // left.
        int folded = 0;
        if (game.table.getPlayer(currentSeat).getStatus() == 1)
        {
            folded = 1;
        }

        // In challenge mode seat 0's hand is replaced first, and then each level tests its own
        // ending. Every ending sets gameState 52, chooses storyStep, plays a sound and calls
        // discardAll before it returns, so the general seat loop runs only if no ending applies.
        if (cancelFlag == 52)
        {
            replaceHandCards(game.holeCards[0]);
            if (game.table.currentRound.level == 12)
            {
                // Level 12 with a rotate request ends at once. It wins (409, sound 17) if the
                // player leads, or if the worm seat leads while bustFlag is set; in every other
                // case it loses (410, sound 18).
                if (rotateRequest == 1)
                {
                    if (isLeading() == 1 || (bustFlag == 1 && isLeadingWorm() == 1))
                    {
                        gameState = 52;
                        storyStep = 409;
                        screen.playSound((byte) 17, (byte) 0);
                    }
                    else
                    {
                        gameState = 52;
                        storyStep = 410;
                        screen.playSound((byte) 18, (byte) 0);
                    }
                    if (bustFlag == 1)
                    {
                        bustFlag = 0;
                    }
                    rotateRequest = 0;
                    discardAll();
                    return;
                }
                // Without a rotate request, level 12 ends early only when seat 0 itself has left,
                // and that always counts as a loss.
                if (game.table.getPlayer(0).getStatus() == 1)
                {
                    gameState = 52;
                    storyStep = 410;
                    screen.playSound((byte) 18, (byte) 0);
                    if (bustFlag == 1)
                    {
                        bustFlag = 0;
                    }
                    rotateRequest = 0;
                    discardAll();
                    return;
                }
            }
            else if (game.table.currentRound.level == 13)
            {
                if (rotateRequest == 1 || game.table.getPlayer(0).getStatus() == 1)
                {
                    // The target is computed before the bonus is clamped, so a negative bonus
                    // lowers the target but pays nothing. For example, bonus -200 with handBonus
                    // 1000 gives target 800; the bonus then becomes 0 and seat 0's chips stay the
                    // same.
                    cardSpacing = stats.bonus + handBonus[stats.roundIndex][0];
                    if (stats.bonus < 0)
                    {
                        stats.bonus = 0;
                    }
                    game.table.getPlayer(0).setMoney(stats.bonus + game.table.getPlayer(0).chips);
                    gameState = 52;
                    cardOffsetY = game.table.getPlayer(0).chips;
                    // The tick base is saved and the offsets for level 13 are adjusted before the
                    // result key is chosen.
                    cachedTicks = clockBase2;
                    adjustOffsets(13);
                    rotateRequest = 0;
                    // Final chips below the target give key 414 with sound 18; equal or above give
                    // 415 with sound 17. For example, 900 chips against a target of 800 gives 415.
                    if (cardOffsetY < cardSpacing)
                    {
                        storyStep = 414;
                        screen.playSound((byte) 18, (byte) 0);
                    }
                    else
                    {
                        storyStep = 415;
                        screen.playSound((byte) 17, (byte) 0);
                    }
                    discardAll();
                    return;
                }
            }
            else if (game.table.currentRound.level == 6)
            {
                // Level 6 is won as soon as seat 0 holds stats.minimum chips, whatever the seat
                // statuses. Seat 0's chips are then set to baseValue plus the table payout, not
                // added to what it holds: baseValue 500 and payout 200 give exactly 700.
                if (game.table.getPlayer(0).chips >= stats.minimum)
                {
                    gameState = 52;
                    storyStep = 213;
                    scrollOffset = 0;
                    stats.pending = bonusTable[stats.lessonLevel][3];
                    game.table.getPlayer(0).setMoney(stats.lessonMoney + stats.pending);
                    screen.playSound((byte) 17, (byte) 0);
                    discardAll();
                    return;
                }
                // If the minimum is not reached, a rotate request or seat 0 leaving loses level 6
                // with key 214.
                if (rotateRequest == 1 || game.table.getPlayer(0).getStatus() == 1)
                {
                    gameState = 52;
                    storyStep = 214;
                    screen.playSound((byte) 18, (byte) 0);
                    discardAll();
                    return;
                }
            }
            else if (game.table.currentRound.level == 7)
            {
                // Level 7 ends early only when seat 0 leaves. The fixed layout is then applied and
                // the choices refreshed before the chip snapshot is taken.
                if (game.table.getPlayer(0).getStatus() == 1)
                {
                    gameState = 52;
                    storyStep = 726;
                    if (buttonImageA == null)
                    {
                        buttonImageA = new HandResult();
                    }
                    buttonImageA.set(0, 1, -1, -1, -1, 1, 2, 0, 2, 3, 2, 1);
                    applyLayout(buttonImageA);
                    setChoices();
                    cardOffsetY = game.table.getPlayer(0).chips;
                    cachedTicks = clockBase2;
                    adjustOffsets(7);
                    screen.playSound((byte) 18, (byte) 0);
                    discardAll();
                    return;
                }
            }
        }

        // General pass over all seats: each occupied seat with status 1 has its bet withdrawn by
        // seat key. The one exception is the current seat in challenge mode, whose bet stays.
        for (int i = 0; i < Table.seatCount(); i++)
        {
            if (game.table.statusAt(i) == 1 && game.table.getPlayer(i).getStatus() == 1)
            {
                if (i == currentSeat)
                {
                    folded = 1;
                    if (cancelFlag != 52)
                    {
                        game.withdrawBet(game.table.seatName(i));
                    }
                }
                else
                {
                    game.withdrawBet(game.table.seatName(i));
                }

                // In session mode, the current seat leaving ends the game for this player and
                // clears the session map. Any other seat that leaves is merged into
                // session.pending instead.
                if (active2 == 1)
                {
                    if (i == currentSeat)
                    {
                        gameState = 4;
                        playerWon = 0;
                        session.playerLeft = 1;
                        exitFlag = 0;
                        hasWormFlag = 0;
                        session.game.sessionMap.clear();
                        actionFlag = 0;

                        // actionFlag was cleared just above, so sound 9 plays on this path.
                        if (active2 == 0 || actionFlag == 0)
                        {
                            screen.playSound((byte) 9, (byte) 0);
                        }

                        return;
                    }
                    else
                    {
                        session.pending = Controller.mergeSeat(i, session.pending);
                    }
                }
                else if (i == 0)
                {
                    if (cancelFlag == 52)
                    {
                        // The worm seat's chips are added to seat 0 before the final chip count is
                        // read, so they count toward the comparison with cardSpacing.
                        if (game.table.statusAt(game.table.seatOf(ByteUtil.toKey("WORM"))) == 1 && bustFlag == 1)
                        {
                            int wormBonus = game.table.findPlayer(ByteUtil.toKey("WORM")).chips;
                            game.table.getPlayer(0).setMoney(game.table.getPlayer(0).chips + wormBonus);
                        }
                        cardOffsetY = game.table.getPlayer(0).chips;
                        gameState = 52;
                        storyStep = 431;
                        // The sound follows how the final chips compare with cardSpacing: equal
                        // gives 16, above gives 17, below gives 18. For example, a target of 1000
                        // with 1200 chips plays 17.
                        if (cardOffsetY == cardSpacing)
                        {
                            screen.playSound((byte) 16, (byte) 0);
                        }
                        else if (cardOffsetY > cardSpacing)
                        {
                            screen.playSound((byte) 17, (byte) 0);
                        }
                        else
                        {
                            screen.playSound((byte) 18, (byte) 0);
                        }
                        cachedTicks = clockBase2;
                        adjustOffsets(game.table.currentRound.level);
                        if (bustFlag == 1)
                        {
                            bustFlag = 0;
                        }
                        discardAll();
                        return;
                    }
                    else
                    {
                        // Outside a challenge, seat 0 leaving is a game-over loss; the music is
                        // stopped before the sound plays.
                        gameState = 4;
                        playerWon = 0;
                        screen.music.stop();
                        screen.playSound((byte) 9, (byte) 0);
                        return;
                    }
                }
            }
        }

        int wormActive = 0;
        // bustFlag is dropped if no "WORM" entry is listed. With it still set, the worm counts as
        // a round winner in two cases: it is the only active seat, or it is one of two active
        // seats and the current seat has not left.
        if (cancelFlag == 52)
        {
            if (game.isListed(ByteUtil.toKey("WORM")) == 0)
            {
                bustFlag = 0;
            }
            if (bustFlag == 1)
            {
                if (game.table.playerCount == 1 && game.table.statusAt(game.table.seatOf(ByteUtil.toKey("WORM"))) == 1)
                {
                    wormActive = 1;
                }
                if (game.table.playerCount == 2 && folded == 0 && (game.table.statusAt(game.table.seatOf(ByteUtil.toKey("WORM"))) == 1))
                {
                    wormActive = 1;
                }
            }
        }

        // The round ends when exactly one seat is active and the current seat did not leave this
        // turn, or when the worm rule above holds in challenge mode.
        if ((game.table.playerCount == 1 && folded == 0) || (cancelFlag == 52 && wormActive == 1))
        {
            if (cancelFlag == 52)
            {
                if (game.table.currentRound.level == 12)
                {
                    gameState = 52;
                    storyStep = 409;
                    screen.playSound((byte) 17, (byte) 0);
                    if (bustFlag == 1)
                    {
                        bustFlag = 0;
                    }
                    discardAll();
                    return;
                }
                // Same level 13 settlement as the early exit above, reached here because the
                // opponents were eliminated rather than by a rotate request.
                if (game.table.currentRound.level == 13)
                {
                    cardSpacing = stats.bonus + handBonus[stats.roundIndex][0];
                    if (stats.bonus < 0)
                    {
                        stats.bonus = 0;
                    }
                    game.table.getPlayer(0).setMoney(stats.bonus + game.table.getPlayer(0).chips);
                    gameState = 52;
                    cardOffsetY = game.table.getPlayer(0).chips;
                    cachedTicks = clockBase2;
                    adjustOffsets(13);
                    rotateRequest = 0;
                    if (cardOffsetY < cardSpacing)
                    {
                        storyStep = 414;
                        screen.playSound((byte) 18, (byte) 0);
                    }
                    else
                    {
                        storyStep = 415;
                        screen.playSound((byte) 17, (byte) 0);
                    }
                    discardAll();
                    return;
                }
                if (game.table.currentRound.level == 7)
                {
                    gameState = 52;
                    // A level 7 win picks key 721 at 30000 chips or more, otherwise 711; for
                    // example, exactly 30000 chips gives 721.
                    if (game.table.getPlayer(0).chips >= 30000)
                    {
                        storyStep = 721;
                    }
                    else
                    {
                        storyStep = 711;
                    }
                    if (buttonImageA == null)
                    {
                        buttonImageA = new HandResult();
                    }
                    buttonImageA.set(0, 1, -1, -1, -1, 1, 2, 0, 2, 3, 2, 1);
                    applyLayout(buttonImageA);
                    setChoices();
                    screen.playSound((byte) 17, (byte) 0);
                    cardOffsetY = game.table.getPlayer(0).chips;
                    cachedTicks = clockBase2;
                    adjustOffsets(7);
                    discardAll();
                    return;
                }
                // Remaining challenge levels end as a plain win. Worm chips are credited first,
                // then the sound is picked against cardSpacing as in the seat loop.
                if (game.table.statusAt(game.table.seatOf(ByteUtil.toKey("WORM"))) == 1 && bustFlag == 1)
                {
                    int wormBonus = game.table.findPlayer(ByteUtil.toKey("WORM")).chips;
                    game.table.getPlayer(0).setMoney(game.table.getPlayer(0).chips + wormBonus);
                }
                cardOffsetY = game.table.getPlayer(0).chips;
                gameState = 52;
                storyStep = 431;
                if (cardOffsetY == cardSpacing)
                {
                    screen.playSound((byte) 16, (byte) 0);
                }
                else if (cardOffsetY > cardSpacing)
                {
                    screen.playSound((byte) 17, (byte) 0);
                }
                else
                {
                    screen.playSound((byte) 18, (byte) 0);
                }
                cachedTicks = clockBase2;
                adjustOffsets(game.table.currentRound.level);
                if (bustFlag == 1)
                {
                    bustFlag = 0;
                }
                discardAll();
                return;
            }

            // Outside challenge mode, a single-player win ends the game with playerWon 1, while
            // session mode only flags the session and leaves gameState unchanged.
            if (active2 == 0)
            {
                gameState = 4;
                playerWon = 1;
            }
            else
            {
                session.roundOver = 1;
                session.winnerFound = 1;
            }

            // In single-player mode, or when actionFlag is 0, the win sound 8 plays.
            if (active2 == 0 || actionFlag == 0)
            {
                screen.playSound((byte) 8, (byte) 0);
            }
        }

        // Any turn that did not end the game moves to state 22 for the next hand; session-mode
        // wins also arrive here, with table phase -4.
        if (gameState != 4)
        {
            if (active2 == 1)
            {
                game.table.phase = -4;
                gameState = 22;
                screen.music.stop();
            }
            else
            {
                // Single-player mode starts a new hand: phase -1, betting flags cleared and the
                // table shuffled.
                game.table.phase = -1;
                flagA = 0;
                bettorFlag = 0;
                game.table.shuffle();
                gameState = 22;
                // With more than two seats active, the markers are chosen: cellJ comes from
                // nextSeat after currentSeat, bigBlindMarker from nextActive after currentSeat,
                // and cellL from the next active seat after that. With two or fewer seats active,
                // the markers keep their earlier values.
                if (game.table.playerCount > 2)
                {
                    int seat = game.table.nextSeat(currentSeat);
                    cellJ = game.table.getPlayer(seat).cell;
                    cellJ.seat = seat;

                    seat = game.table.nextActive(currentSeat);
                    bigBlindMarker = game.table.getPlayer(seat).cell;
                    bigBlindMarker.seat = seat;

                    cellI = game.table.getPlayer(currentSeat).cell;
                    cellI.seat = currentSeat;

                    seat = game.table.nextActive(seat);
                    cellL = game.table.getPlayer(seat).cell;
                    cellL.seat = seat;
                }
                // In challenge mode the next hand starts again from intro phase 1 with menu index
                // 1.
                if (cancelFlag == 52)
                {
                    introPhase = 1;
                    menuIndex = 1;
                }
            }
        }
    }


    /**
     * Drops the text tables, seat markers, layout cells and game data. Each optional HandResult is
     * cleared before its reference is dropped, while overlayState and stats are only cleared or
     * reset because they are reused.
     */
    public final void releaseResources()
    {
        int i;
        if (labels != null)
        {
            for (i = 0; i < 30; ++i)
            {
                labels[i] = null;
            }
            labels = null;
        }
        if (altLabels != null)
        {
            for (i = 0; i < 15; ++i)
            {
                altLabels[i] = null;
            }
            altLabels = null;
        }
        game.release();
        chatBuffer.clear();
        listB.clear();
        cellJ = null;
        cellI = null;
        bigBlindMarker = null;
        cellL = null;
        if (character != null)
        {
            character.clear();
            character = null;
        }
        stats.progress.reset();
        overlayState.clear();
        if (buttonImageA != null)
        {
            buttonImageA.clear();
            buttonImageA = null;
        }
        if (buttonImageB != null)
        {
            buttonImageB.clear();
            buttonImageB = null;
        }
        if (buttonImageC != null)
        {
            buttonImageC.clear();
            buttonImageC = null;
        }
        if (buttonImageD != null)
        {
            buttonImageD.clear();
            buttonImageD = null;
        }
        if (pieceShapeE != null)
        {
            pieceShapeE.clear();
            pieceShapeE = null;
        }
        if (pieceShapeF != null)
        {
            pieceShapeF.clear();
            pieceShapeF = null;
        }
        if (cachedResult != null)
        {
            cachedResult = null;
        }
    }


    private void advanceAnimation()
    {
        // The counter always advances, even after the last stage, but stages change only while
        // animationStage is below 30.
        scrollOffset++;
        if (animationStage >= 30) return;
        switch (scrollOffset)
        {
            case 20:
                {
                    // The extra increment makes the counter skip 21, so stage 4 arrives 14 calls
                    // later rather than 15.
                    scrollOffset++;
                    animationStage = 3;
                    return;
                }
            case 35:
                {
                    animationStage = 4;
                    return;
                }
            case 50:
                {
                    animationStage = 5;
                    return;
                }
            case 65:
                {
                    animationStage = 6;
                    return;
                }
            case 85:
                {
                    // Three cards with fixed values are dealt after a shuffle, so this sequence
                    // always shows the same cards.
                    Card card1 = new Card();
                    Card card2 = new Card();
                    Card card3 = new Card();
                    card1.setValue(51);
                    card2.setValue(46);
                    card3.setValue(6);
                    bettorFlag = 0;
                    game.table.shuffle();
                    game.table.dealFlop(card1, card2, card3);
                    animationStage = 7;
                    return;
                }
            case 100:
                {
                    animationStage = 8;
                    return;
                }
            case 115:
                {
                    animationStage = 9;
                    return;
                }
            case 130:
                {
                    animationStage = 10;
                    return;
                }
            case 145:
                {
                    animationStage = 11;
                    return;
                }
            case 160:
                {
                    animationStage = 12;
                    return;
                }
            case 175:
                {
                    animationStage = 13;
                    return;
                }
            case 190:
                {
                    animationStage = 14;
                    return;
                }
            // A fixed card is dealt to the table at tick 210, and another is burned at tick 305.
            case 210:
                {
                    Card card;
                    card = new Card();
                    card.setValue(33);
                    animationStage = 15;
                    game.table.dealTurn(card);
                    return;
                }
            case 225:
                {
                    animationStage = 16;
                    return;
                }
            case 240:
                {
                    animationStage = 17;
                    return;
                }
            case 255:
                {
                    animationStage = 18;
                    return;
                }
            case 270:
                {
                    animationStage = 19;
                    return;
                }
            case 285:
                {
                    animationStage = 20;
                    return;
                }
            case 305:
                {
                    Card card;
                    card = new Card();
                    card.setValue(40);
                    animationStage = 21;
                    game.table.dealRiver(card);
                    return;
                }
            case 320:
                {
                    animationStage = 22;
                    return;
                }
            case 335:
                {
                    animationStage = 23;
                    return;
                }
            case 350:
                {
                    animationStage = 24;
                    return;
                }
            case 365:
                {
                    animationStage = 25;
                    return;
                }
            case 380:
                {
                    animationStage = 26;
                    return;
                }
            case 395:
                {
                    animationStage = 27;
                    return;
                }
            case 410:
                {
                    animationStage = 28;
                    return;
                }
            case 425:
                {
                    animationStage = 29;
                    return;
                }
            case 440:
                {
                    // The last step stops the music, plays sound 16 only when hasBonus is 1, marks
                    // the sequence finished at stage 30 and refreshes the choices.
                    graphics.music.stop();
                    if (hasBonus == 1)
                    {
                        graphics.playSound((byte) 16, (byte) 0);
                    }
                    animationStage = 30;
                    setChoices();
                    return;
                }
            default:
                return;
        }
    }


    private void initLevel()
    {
        // The scroll offsets are reset before the redeal so the replay starts from the same view.
        firstVisibleRow = 0;
        offsetY2 = -6;
        offsetZ = -6;
        offsetW = 0;
        int i = 0;
        // retrieve cards from table, add them to deck.
        for (i = 0; i < game.tableHand.size(); ++i)
        {
            // cardAt is indexed from 1, hence i + 1 in each of these loops.
            game.deck.moveToDrawn(game.tableHand.cardAt(i + 1));
        }
        // retrieve all cards from player 0 hand
        for (i = 0; i < game.holeCards[0].size(); ++i)
        {
            game.deck.moveToDrawn(game.holeCards[0].cardAt(i + 1));
        }
        // Seat 0 is topped up to two cards only when it holds fewer; with two or more, nothing is
        // drawn.
        for (i = game.holeCards[0].size(); i < 2; ++i)
        {
            game.holeCards[0].addCard(game.deck.draw());
        }
        // add player cards back
        for (i = 0; i < game.holeCards[0].size(); ++i)
        {
            game.deck.moveToDrawn(game.holeCards[0].cardAt(i + 1));
        }
        // Seats 1 to 6 that are occupied get a new two-card hand. Each must already have a Choice
        // in sessionMap under its seat key, because apply is called on it directly.
        for (int seat = 1; seat < 7; ++seat)
        {
            if (game.table.statusAt(seat) == 1)
            {
                Hand hand;
                hand = new Hand();
                hand.clear();
                hand.addCard(game.deck.draw());
                hand.addCard(game.deck.draw());
                game.holeCards[seat] = hand;
                Choice choice;
                choice = (Choice) game.sessionMap.get(game.table.seatName(seat));
                choice.setCards(game.table, hand.cardAt(1), hand.cardAt(2), seat);
            }
        }
        // Board slots keep the cards already on the table in order and draw the rest. For example,
        // with 3 table cards, slots 0 to 2 are copied and slots 3 and 4 are drawn.
        for (i = 0; i < 5; ++i)
        {
            if (i < game.tableHand.size())
            {
                game.board[i] = game.tableHand.cardAt(i + 1);
            }
            else
            {
                game.board[i] = game.deck.draw();
            }
        }
        // These values mark a fresh level: first tick, nothing acted yet, and stats stage 1, which
        // beginMove checks when deciding whether to place the worm seat.
        animTick = 1;
        hasActed = 0;
        actionType = 53;
        stats.stage = 1;
    }


    private void beginMove(int count, int phase, int chips, int bet)
    {
        // Sets up a hand with count opponents. The table is shuffled first, then the seats are
        // filled with bet chips and layout cells, and afterwards the slots, direction, blinds and
        // a random round type are set.
        loadAvatarImages();
        int first = 1;
        playerCount = count;
        editPhase = (byte) phase;
        chipAmount = chips;
        int wormPlaced = 0;
        game.table.phase = -1;
        discardAll();
        bettorFlag = 0;
        game.table.shuffle();
        // The worm seat is placed only in stages 0 to 3 with bustFlag set. Seat 0 pays the bet,
        // the worm entry is created with Choice 1 if missing, and it gets the bet, buttonImageB
        // and slot 0. first moves to 2, so the loop below starts at seat 2.
        if (stats.stage > -1 && stats.stage < 4)
        {
            if (bustFlag == 1)
            {
                game.table.getPlayer(0).setMoney(game.table.getPlayer(0).chips - bet);
                first = 2;
                wormPlaced = 1;
                if (game.lookupStatus(ByteUtil.toKey("WORM")) == 0)
                {
                    game.submitBet(ByteUtil.toKey("WORM"), new Choice((byte) 1));
                }
                game.table.findPlayer(ByteUtil.toKey("WORM")).setMoney(bet);
                game.table.findPlayer(ByteUtil.toKey("WORM")).setLook(buttonImageB);
                applyLayout(game.table.findPlayer(ByteUtil.toKey("WORM")).cell);
                game.table.findPlayer(ByteUtil.toKey("WORM")).setSlot(0, 0);
            }
        }
        for (int k = first; k <= playerCount; ++k)
        {
            // Each seat calls decodeFlags once before its cell is built. It calls it again
            // when the candidate cell matches character, so that case gets one more update
            // first.
            decodeFlags();
            HandResult cell;
            if (character != null)
            {
                cell = new HandResult();
                cell.set(layoutId, modeFlagB, modeFlagC, modeFlagD, modeFlagE, modeFlagF, modeFlagJ, modeFlagG, modeFlagK, modeFlagH, modeFlagL, modeFlagM, modeFlagI);
                if (cell.matches(character) == 1)
                {
                    decodeFlags();
                }
            }
            // The name comes from labels when layoutId is 0, otherwise from altLabels. It is
            // submitted with Choice 2 only when lookupStatus reports 0 for that name, so a name
            // already present is not submitted twice.
            if (layoutId == 0)
            {
                int index = nextIndexA();
                if (game.lookupStatus(ByteUtil.toKey(labels[index])) == 0)
                {
                    game.submitBet(ByteUtil.toKey(labels[index]), new Choice((byte) 2));
                }
            }
            else
            {
                int index = nextIndexB();
                if (game.lookupStatus(ByteUtil.toKey(altLabels[index])) == 0)
                {
                    game.submitBet(ByteUtil.toKey(altLabels[index]), new Choice((byte) 2));
                }
            }
            game.table.getPlayer(k).setMoney(bet);
            cell = new HandResult();
            cell.set(layoutId, modeFlagB, modeFlagC, modeFlagD, modeFlagE, modeFlagF, modeFlagJ, modeFlagG, modeFlagK, modeFlagH, modeFlagL, modeFlagM, modeFlagI);
            game.table.getPlayer(k).setLook(cell);
            cell.clear();
            applyLayout(game.table.getPlayer(k).cell);
        }

        // The level decides the slot of each seat counted from first, and the last listed seat is
        // skipped when the worm was placed. For example, level 1 without the worm gives seats 1 to
        // 4 slots 1, 2, 2, 3; with the worm, seats 2 to 4 get 1, 2, 2. Levels with no case here
        // set no slots.
        switch (game.table.currentRound.level)
        {
            case 0:
                {
                    game.table.getPlayer(first).setSlot(0, 0);
                    game.table.getPlayer(first + 1).setSlot(1, 0);
                    game.table.getPlayer(first + 2).setSlot(1, 0);
                    game.table.getPlayer(first + 3).setSlot(1, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 4).setSlot(2, 0);
                    }
                    break;
                }
            case 1:
                {
                    game.table.getPlayer(first).setSlot(1, 0);
                    game.table.getPlayer(first + 1).setSlot(2, 0);
                    game.table.getPlayer(first + 2).setSlot(2, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 3).setSlot(3, 0);
                    }
                    break;
                }
            case 2:
                {
                    game.table.getPlayer(first).setSlot(0, 0);
                    game.table.getPlayer(first + 1).setSlot(0, 0);
                    game.table.getPlayer(first + 2).setSlot(2, 0);
                    game.table.getPlayer(first + 3).setSlot(2, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 4).setSlot(2, 0);
                    }
                    break;
                }
            case 4:
                {
                    game.table.getPlayer(first).setSlot(0, 0);
                    game.table.getPlayer(first + 1).setSlot(0, 0);
                    game.table.getPlayer(first + 2).setSlot(1, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 3).setSlot(1, 0);
                    }
                    break;
                }
            case 5:
                {
                    game.table.getPlayer(first).setSlot(0, 0);
                    game.table.getPlayer(first + 1).setSlot(0, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 2).setSlot(1, 0);
                    }
                    break;
                }
            case 8:
                {
                    game.table.getPlayer(first).setSlot(0, 0);
                    game.table.getPlayer(first + 1).setSlot(2, 0);
                    game.table.getPlayer(first + 2).setSlot(2, 0);
                    game.table.getPlayer(first + 3).setSlot(1, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 4).setSlot(1, 0);
                    }
                    break;
                }
            case 9:
                {
                    game.table.getPlayer(first).setSlot(1, 0);
                    game.table.getPlayer(first + 1).setSlot(2, 0);
                    game.table.getPlayer(first + 2).setSlot(3, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 3).setSlot(4, 0);
                    }
                    break;
                }
            case 10:
                {
                    game.table.getPlayer(first).setSlot(2, 0);
                    game.table.getPlayer(first + 1).setSlot(3, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 2).setSlot(4, 0);
                    }
                    break;
                }
            case 11:
                {
                    game.table.getPlayer(first).setSlot(3, 0);
                    game.table.getPlayer(first + 1).setSlot(3, 0);
                    game.table.getPlayer(first + 2).setSlot(3, 0);
                    game.table.getPlayer(first + 3).setSlot(4, 0);
                    game.table.getPlayer(first + 4).setSlot(4, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 5).setSlot(4, 0);
                    }
                    break;
                }
            default:
                break;
        }

        // editPhase 0 gives direction 0, and any other value gives 1.
        if (editPhase == 0)
        {
            game.table.tableFlag = 0;
        }
        else
        {
            game.table.tableFlag = 1;
        }

        // The blinds are derived from chipAmount: 100 gives 50, 100 and 200.
        game.table.setBlinds(chipAmount / 2, chipAmount, chipAmount * 2);
        int slot = 0;
        // The round type is a random byte drawn with the active seat count as its bound, and
        // clockBase is then synced to clockBase2.
        byte nextByte = RandomCrc.nextByteBelow(game.table.playerCount);
        game.table.dealer = nextByte;
        clockBase = clockBase2;
        setChoices();
    }


    /**
     * Appends whole minutes, followed by ".5" when there are leftover seconds. For example, 120
     * gives "2", and both 90 and 150 give "1.5" and "2.5".
     */
    private static void appendTime(int seconds, StringBuffer buffer)
    {
        int minutes;
        int rem;
        minutes = seconds / 60;
        if ((rem = seconds % 60) != 0)
        {
            buffer.append(minutes);
            buffer.append(".");
            buffer.append(5);
        }
        else
        {
            buffer.append(minutes);
        }
    }
}
