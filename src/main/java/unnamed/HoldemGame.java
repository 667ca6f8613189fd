/*
 * Runs a Texas hold'em hand for up to seven seats, holding each player's Choice in sessionMap
 * under the player's key bytes and each seat's cards in holeCards. bindCanvas must run first,
 * because it builds the table and the deck; dealRound and runPhase then read pokerCanvas and, at
 * an online table, pokerCanvas.session. runPhase steps a state machine on table.phase: phase -2
 * applies online joins and departures, -1 and 0 deal, 1 and 2 post the blinds, 3 to 6 run betting
 * rounds through actOnTurn and open the flop, turn and river, and the end of phase 6 settles the
 * pot. At an online table, session mode 1 draws the cards here and sends them with sendDeal, while
 * mode 0 copies them from the session's table. settlePot completes seven-card hands, finds the
 * best one and writes the winner text, splitting the pot on ties.
 */
package unnamed;

public final class HoldemGame implements GameListener {
    public PokerCanvas pokerCanvas;
    public Deck deck;
    /**
     * One Hand per seat, seven in all, matching the seven-player cap in seatPlayer; dealRound
     * swaps in a new two-card Hand for each occupied seat and settlePot appends the five community
     * cards, so after settlement an entry holds seven cards.
     */
    public Hand[] holeCards=new Hand[ 7 ];
    /**
     * The five community cards, all fixed in dealRound before any betting; phases 3, 4 and 5 hand
     * indices 0 to 2, then 3, then 4 to the table.
     */
    public Card[] board=new Card[5];
    public Hand tableHand;
    /**
     * Copy of the table's pot chain, rebuilt by each settlePot call; its length follows
     * getPotChain().chainLength().
     */
    public ChainScorer[] pots;
    /**
     * Maps a player's key bytes to that player's Choice; statusOf gives 1 for a listed key, which
     * seatPlayer refuses as a duplicate, and 0 for an unlisted one, which unseatPlayer refuses.
     */
    public SessionMap sessionMap=new SessionMap();
    public Table table;
    /**
     * Turns still owed in the current betting round: set to seatsInHand when a round starts,
     * lowered by one for a fold, call or all-in pass, and set to seatsInHand-1 on a raise.
     */
    public int turnsLeft;
    /**
     * Seat holding the best hand found by settlePot's second pass.
     */
    public int bestSeat;
    /**
     * How many other contributing seats tie bestSeat; reset to 0 whenever a better hand takes the
     * lead.
     */
    public int tieCount;
    public int potIndex;

    /**
     * Builds every Hand and Card up front, so reset, dealRound and online mode 0 can clear or
     * overwrite them without null checks.
     */
    public HoldemGame() {
        int i;
        tableHand=new Hand();
        for ( i=0; i<holeCards.length; i++ ) {
            holeCards[i]=new Hand();
        }
        for ( i=0; i<board.length; i++ ) {
            board[i]=new Card();
        }
    }

    /**
     * Returns 0 when all seven seats are filled or the key is already listed; otherwise the Choice
     * is stored before table.addPlayer picks the seat, and addPlayer's result is returned.
     */
    public final byte seatPlayer(byte[] key, Choice choice) {
        if ( table.playerCount==7||sessionMap.statusOf( key )==1 ) {
            return 0;
        }
        sessionMap.put( key, choice );
        return table.addPlayer( key );
    }

    /**
     * Same result as isListed: the sessionMap status of the key.
     */
    public final byte lookupStatus(byte[] key) {
        return sessionMap.statusOf( key );
    }

    /**
     * Same checks as seatPlayer, and also 0 when seat n is occupied; sessionMap is only changed
     * once all checks pass.
     */
    public final byte seatPlayerAt(int seat, byte[] key, Choice choice) {
        if ( table.playerCount==7||sessionMap.statusOf( key )==1 ) {
            return 0;
        }
        byte b;
        // The seat check comes after the player-count and duplicate checks, so a full table
        // returns 0 without asking about the seat.
        if ( table.isSeatTaken( seat )==1 ) {
            b=0;
        } else {
            sessionMap.put( key, choice );
            b=table.sitAt( seat,key );
        }
        return b;
    }

    /**
     * The table is rebuilt before a fresh deck is created and reset.
     */
    // Marks the table for a resync of the acting seat from the dealer on the next runPhase,
    // after the seats were refilled from a saved table.
    public final void requestResync() {
        table.resyncActing=1;
    }

    /**
     * Any previous players, table and deck are dropped, so all seating must happen after this
     * call.
     */
    public final void bindCanvas(PokerCanvas canvas) {
        pokerCanvas=canvas;
        reset();
        if ( deck!=null ) {
            deck=null;
        }
        // A new deck on every bind; deck.reset() runs before any draw, and dealRound shuffles it
        // before dealing.
        deck=new Deck();
        deck.reset();
    }

    /**
     * Unlike release, this drops the sessionMap entries without calling clear on each player's
     * Choice.
     */
    private void reset() {
        int i;

        for ( i=0; i<7; i++ ) {
            holeCards[i].clear();
        }
        tableHand.clear();

        sessionMap.clear();

        if ( table!=null ) {
            table.clearBoardAndBets();
            table=null;
        }
        table=new Table();
        table.markBustedOut();
    }

    /**
     * Clears the Choice of each seated player, then empties the map and drops the table and pots;
     * table is read without a null check here, so bindCanvas must have run, and a new bindCanvas
     * is needed before dealing again.
     */
    public final void release() {
        int i;
        Choice choice;

        if ( deck!=null ) {
            deck=null;
        }
        for ( i=0; i<Table.seatCount(); i++ ) {
            if ( table.isSeatTaken( i )==1 ) {
                // A seated player whose name has no map entry is skipped rather than failing.
                choice=(Choice)sessionMap.get( table.seatName( i ) );
                if ( choice==null ) {
                    continue;
                }
                choice.clear();
            }
        }
        sessionMap.clear();
        if ( table!=null ) {
            table.clearBoardAndBets();
            table=null;
        }
        if ( pots!=null ) {
            // Resets the head of the pots copy before dropping the array, as settlePot also does
            // before rebuilding it.
            pots[0].reset();
            pots=null;
        }
    }

    public final void dealRound() {
        Hand hand;
        Choice choice;
        int j;
        int i=0;
        deck.shuffle();
        deck.shuffle();
        deck.shuffle();
        // Layout of the record sent by sendDeal: entries 0 to 4 hold the board values, entry 5 the
        // number of seats dealt, and seat j uses 3j+6, 3j+7 and 3j+8 for its index and two card
        // values; seat 6 ends at 26, hence 27 entries. For seat 2 the entries are 12, 13 and 14,
        // and -1 marks the unused slots.
        int[] dealRecord=new int[ 27 ];
        if ( pokerCanvas.onlineTable==1 ) {
            for ( i=0; i<27; i++ ) {
                dealRecord[i]=-1;
            }
            dealRecord[5]=0;
        }

        for ( j=0; j<7; j++ ) {
            if ( table.isSeatTaken( j )==0 ) {
                continue;
            }
            hand=new Hand();
            hand.clear();

            // In mode 0 the cards come from the session's copy of the table rather than this deck;
            // in mode 1 they are drawn and recorded into dealRecord.
            if ( pokerCanvas.onlineTable==1 && pokerCanvas.session.getMode()==0 ) {
                // Hand positions are counted from 1 here: cardAt(1) and cardAt(2) are the two hole
                // cards.
                hand.addCard( pokerCanvas.session.table.seats[j].hand.cardAt( 1 ) );
                hand.addCard( pokerCanvas.session.table.seats[j].hand.cardAt( 2 ) );
            } else {
                hand.addCard( deck.draw() );
                hand.addCard( deck.draw() );
            }
            // The old Hand is cleared before the reference is replaced by the newly dealt one.
            holeCards[j].clear();
            holeCards[j]=hand;

            if ( pokerCanvas.onlineTable==1 ) {
                if ( pokerCanvas.session.getMode()==1 ) {
                    dealRecord[5]++;
                    dealRecord[3*j+6]=j;
                    dealRecord[3*j+7]=hand.cardAt( 1 ).value;
                    dealRecord[3*j+8]=hand.cardAt( 2 ).value;
                }
            }
            // Every occupied seat must already have a Choice in sessionMap under its seat name, as
            // seatPlayer and seatPlayerAt put it there.
            choice=(Choice)sessionMap.get( table.seatName( j ) );
            // Gives the player's Choice the table, both hole cards and the seat number.
            choice.setCards( table,hand.cardAt( 1 ),hand.cardAt( 2 ),j );
        }
        
        // At an online table, only mode 1 draws the board; any other mode copies the board values
        // from the session's table, even when the hole cards came from this deck.
        if ( pokerCanvas.onlineTable==1 ) {
            if ( pokerCanvas.session.getMode()==1 ) {
                for ( i=0; i<5; i++ ) {
                    board[i]=deck.draw();
                    dealRecord[i]=board[i].value;
                }
                // Sent once, after every seat and all five board cards are in the record.
                pokerCanvas.session.sendDeal( dealRecord );
            } else {
                for ( i=0; i<5; i++ ) {
                    // setValue overwrites the existing Card objects in place instead of replacing
                    // them.
                    board[i].setValue( pokerCanvas.session.table.boardCards[i].value );
                }
            }
        } else {
            for ( i=0; i<5; i++ ) {
                board[i]=deck.draw();
            }
        }
    }

    /**
     * Each call does one step for the current phase and usually moves table.phase on, so the
     * caller must call it repeatedly; phases 3 to 6 stay put while actOnTurn reports that the
     * betting round continues.
     */
    public final void runPhase() {
        StringBuffer sb;
        int i;
        sb=new StringBuffer();
        // Points the acting seat at the seat after the dealer, moving on one seat if that player
        // is out of the hand, and copies it to turnSeat so the display follows.
        if ( table.resyncActing==1 ) {
            table.actingSeat=table.nextSeat( table.dealer );
            if ( table.currentPlayer().inHand==0 ) {
                table.rotate();
            }
            pokerCanvas.turnSeat=table.actingSeat;
            table.resyncActing=0;
        }
        pokerCanvas.session.pendingAction=0;
        switch ( table.phase ) {
            // Between hands, online only: apply withdrawals, move or copy the dealer, seat joining
            // players, then start a hand and go to phase -1; offline this case does nothing.
            case -2:
                if ( pokerCanvas.onlineTable==1 ) {
                    // goneSeats[0] holds how many entries follow; entries 1..n are seat indices
                    // to withdraw.
                    for ( i=0; i<pokerCanvas.session.goneSeats[0]; i++ ) {
                        if ( table.isSeatTaken( pokerCanvas.session.goneSeats[i+1] )==1 ) {
                            unseatPlayer( table.seatName( pokerCanvas.session.goneSeats[i+1] ) );
                        }
                        pokerCanvas.session.goneSeats[i+1]=0;
                    }
                    pokerCanvas.session.goneSeats[0]=0;
                    // In mode 1 with no pending flag this side advances the dealer, writes the
                    // dealer and every seated stack into the session table, and switches the
                    // session to mode 2; otherwise it clears the pending flag and takes the dealer
                    // from the session table.
                    if ( pokerCanvas.session.getMode()==1&&pokerCanvas.session.pendingFlag==0 ) {
                        table.dealer=table.nextSeat( table.dealer );
                        pokerCanvas.session.table.dealer=table.dealer;
                        for ( i=0; i<7; i++ ) {
                            if ( table.isSeatTaken( i )==1 ) {
                                pokerCanvas.session.table.seats[i].stackChips=table.getPlayer( i ).chips;
                            }
                        }
                        pokerCanvas.session.setMode( 2,null );
                    } else {
                        if ( pokerCanvas.session.pendingFlag==1 ) {
                            pokerCanvas.session.pendingFlag=0;
                        }
                        table.dealer=pokerCanvas.session.table.dealer;
                    }

                    if ( pokerCanvas.session.actionFlag==1 ) {
                        byte joinMask=pokerCanvas.session.joiningSeats;
                        byte lowBit;
                        // Avatar images are loaded before the join loop and released after it, so
                        // every portrait is built while they are loaded.
                        pokerCanvas.loadAvatarImages();
                        // Bit i of joiningSeats marks seat i as joining. Only bits 0 to 6 are read,
                        // so the sign fill from byte-to-int promotion in joinMask>>>=1 never reaches a
                        // bit that is tested.
                        for ( i=0; i<7; i++ ) {
                            lowBit=(byte)(joinMask&1);
                            if ( lowBit==1 ) {
                                pokerCanvas.playerCount++;
                                // The joiner is seated at the same seat index as in the session
                                // table, and that seat's stack from the session is then added to
                                // the new player's chips.
                                seatPlayerAt( i,pokerCanvas.session.table.seats[i].nameKey,new Choice( (byte)1 ) );
                                table.getPlayer( i ).addChips( pokerCanvas.session.table.seats[i].stackChips );

                                // A HandResult carries the joiner's appearance fields from the
                                // session cell to setLook before the portrait is built.
                                HandResult look=new HandResult();
                                look.set( pokerCanvas.session.table.seats[i].cell.gender
                                        , pokerCanvas.session.table.seats[i].cell.faceStyle
                                        , pokerCanvas.session.table.seats[i].cell.hatStyle
                                        , pokerCanvas.session.table.seats[i].cell.extraStyle
                                        , pokerCanvas.session.table.seats[i].cell.accessoryStyle
                                        , pokerCanvas.session.table.seats[i].cell.hairStyle
                                        , pokerCanvas.session.table.seats[i].cell.hairColor
                                        , pokerCanvas.session.table.seats[i].cell.bottomStyle
                                        , pokerCanvas.session.table.seats[i].cell.bottomColor
                                        , pokerCanvas.session.table.seats[i].cell.topStyle
                                        , pokerCanvas.session.table.seats[i].cell.topColor
                                        , pokerCanvas.session.table.seats[i].cell.hairMode
                                        , pokerCanvas.session.table.seats[i].cell.skinColor
                                        );
                                table.getPlayer( i ).setLook( look );
                                pokerCanvas.buildPortrait( table.getPlayer( i ).seatLook );
                            }
                            joinMask>>>=1;
                        }
                        pokerCanvas.releaseAvatarImages();
                    }
                    // Join and pending masks are cleared after use, so a later phase -2 does not
                    // seat the same players again.
                    pokerCanvas.session.actionFlag=0;
                    pokerCanvas.session.joiningSeats=0;
                    pokerCanvas.session.pendingSeats=0;
                    table.phase=-1;
                    for ( i=0; i<7; i++ ) {
                        pokerCanvas.session.table.seats[i].leftTable=0;
                    }
                    pokerCanvas.callFlag=1;
                    pokerCanvas.turnCountStarted=0;
                    table.startHand();
                }
                break;
            case -1:
            case 0:
                int j;
                pokerCanvas.bettorFlag=0;
                pokerCanvas.casinoFlag=0;
                // With fewer than two players the phase is left unchanged, so each call waits here
                // until someone else sits down.
                if ( table.playerCount<2 ) {
                    break;
                }
                table.startHand();
                pokerCanvas.setListener( null );
                pokerCanvas.writeBytes( " ".getBytes() );
                pokerCanvas.setSelectedIndex( -1 );
                tableHand.clear();
                pokerCanvas.potSettled=0;

                // Play mode 52 counts each dealt hand in both highScores entries.
                if ( pokerCanvas.playMode==52 ) {
                    pokerCanvas.stats.highScores[0].totalHandsPlayed++;
                    pokerCanvas.stats.highScores[1].totalHandsPlayed++;
                }
                dealRound();
                // The turn count is taken after dealRound, from the number of seats in the hand.
                turnsLeft=table.seatsInHand;
                table.phase=1;

                // Offline the dealer moves on here; online it was already set in phase -2.
                if ( pokerCanvas.onlineTable!=1 ) {
                    table.dealer=table.nextActive( table.dealer );
                }
                // Heads-up, the seat after the dealer acts first; with three or more players the
                // dealer's seat starts, so phase 1 posts the small blind from that seat.
                if ( table.playerCount==2 ) {
                    table.actingSeat=table.nextActive( table.dealer );
                } else {
                    table.actingSeat=table.dealer;
                }

                pokerCanvas.actionType=0;
                pokerCanvas.gameState=23;
                pokerCanvas.turnSeat=table.actingSeat;
                // Fills the four portraits around the acting seat: the seat before it on the left,
                // the next one on the right, the one after that on the far right, and the acting
                // seat in the centre.
                j=table.seatBefore( pokerCanvas.turnSeat );

                pokerCanvas.leftSeatLook=table.getPlayer( j ).seatLook;
                pokerCanvas.leftSeatLook.seat=j;
                j=table.nextSeat( pokerCanvas.turnSeat );

                pokerCanvas.rightSeatLook=table.getPlayer( j ).seatLook;
                pokerCanvas.rightSeatLook.seat=j;
                j=table.nextSeat( j );

                pokerCanvas.farRightSeatLook=table.getPlayer( j ).seatLook;
                pokerCanvas.farRightSeatLook.seat=j;
                pokerCanvas.centreSeatLook=table.getPlayer( pokerCanvas.turnSeat ).seatLook;
                pokerCanvas.centreSeatLook.seat=pokerCanvas.turnSeat;
                // stake and minBet both begin as the acting player's chip count.
                table.stake=table.getPlayer( pokerCanvas.turnSeat ).chips;
                table.minBet=table.stake;
                break;
            case 1:
                table.stake=table.getPlayer( pokerCanvas.turnSeat ).chips;
                // postSmallBlind returns the amount posted, and the message switches to all-in
                // wording when the player is left all in.
                i=table.postSmallBlind();
                table.minBet=table.getPlayer( pokerCanvas.turnSeat ).chips;
                if ( table.currentPlayer().isAllIn()==1 ) {
                    sb.append( "ALL IN FOR $" );
                    sb.append( i );
                } else {
                    sb.append( "SMALL BLIND $" );
                    sb.append( i );
                }
                pokerCanvas.writeBytes( sb.toString().getBytes() );
                table.phase=2;
                break;
            case 2:
                table.stake=table.getPlayer( pokerCanvas.turnSeat ).chips;
                // The big blind follows the same pattern as the small blind in phase 1, then
                // preflop betting begins in phase 3.
                i=table.postBigBlind();
                table.minBet=table.getPlayer( pokerCanvas.turnSeat ).chips;
                if ( table.currentPlayer().isAllIn()==1 ) {
                    sb.append( "ALL IN FOR $" );
                    sb.append( i );
                } else {
                    sb.append( "BIG BLIND $" );
                    sb.append( i );
                }
                pokerCanvas.writeBytes( sb.toString().getBytes() );
                table.phase=3;
                break;
            case 3:
                // actOnTurn returns 1 while the betting round is still open; only once it returns
                // 0 does the next street open.
                if ( actOnTurn()==1 ) {
                    break;
                }
                pokerCanvas.setSelectedIndex( 0 );

                table.dealFlop( board[0],board[1],board[2] );
                table.phase=4;
                break;
            case 4:
                if ( actOnTurn()==1 ) {
                    break;
                }
                pokerCanvas.setSelectedIndex( 1 );
                table.dealTurn( board[3] );
                table.phase=5;
                break;
            case 5:
                if ( actOnTurn()==1 ) {
                    break;
                }
                pokerCanvas.setSelectedIndex( 2 );
                table.dealRiver( board[4] );
                table.phase=6;
                break;
            case 6:
                if ( actOnTurn()==1 ) {
                    break;
                }
                // After river betting, the pot is settled first and every seated player's two hole
                // cards are then shown.
                settlePot();
                pokerCanvas.potSettled=1;
                for ( i=0; i<Table.seatCount(); i++ ) {
                    if ( table.isSeatTaken( i )==1 ) {
                        table.revealHole( i,holeCards[i].cardAt( 1 ),holeCards[i].cardAt( 2 ) );
                    }
                }
                break;
            // Phase -3 is a rest state with no action.
            case -3:
                break;
        }
    }

    /**
     * Takes one player's action, applies it to the table and announces it; returns 1 while the
     * round still has turns left and 0 once turnsLeft reaches zero, with the counter reset for the
     * next round.
     */
    private byte actOnTurn() {
        int kind;
        int betAmount;
        CardState actionState;
        Choice choice;
        int state=0;

        // First turn of a new round: set the number of turns
        if ( pokerCanvas.turnCountStarted==0 ) {
            turnsLeft=table.seatsInHand;
            pokerCanvas.turnCountStarted=1;
        }
        table.actorKey();
        actionState=new CardState();
        table.stake=table.getPlayer( pokerCanvas.turnSeat ).chips;
        // A remote player's move at an online table: if that player is all in it comes from the
        // player's Choice, otherwise from the session table's action kind and amount, which are
        // packed into actionState.
        if ( pokerCanvas.onlineTable==1 && table.actingSeat!=pokerCanvas.currentSeat ) {
            if ( table.currentPlayer().isAllIn()==1 ) {
                choice=(Choice)sessionMap.get( table.actorKey() );
                choice.fill( actionState );
                kind=actionState.kindOf();
                betAmount=actionState.amount;
            } else {
                kind=pokerCanvas.session.table.seats[table.actingSeat].actionKind;
                betAmount=pokerCanvas.session.table.seats[table.actingSeat].actionAmount;
                actionState.set( kind,betAmount );
            }
            pokerCanvas.setListener( actionState );
        } else {
            // For the local player, or any player offline, the Choice fills actionState, while
            // kind and amount are read from pokerCanvas.cachedResult.
            choice=(Choice)sessionMap.get( table.actorKey() );
            choice.fill( actionState );
            pokerCanvas.setListener( actionState );
            kind=pokerCanvas.cachedResult.kindOf();
            betAmount=pokerCanvas.cachedResult.amount;
        }
        switch ( kind ) {
            case 0:// fold
                String[] foldLines={"I FOLD","COUNT ME OUT","I FOLD THIS TIME"};

                turnsLeft--;
                if ( table.currentPlayer().seatIndex()!=pokerCanvas.currentSeat ) {
                    // Other seats say one of the three fold lines, picked by an index below 3; the
                    // local seat folds without a message.
                    byte lineIndex=RandomCrc.nextByteBelow( 3 );
                    pokerCanvas.writeBytes( foldLines[lineIndex].getBytes() );
                }
                // If foldActing yields 1, this returns 1 before turnsLeft is checked, so the phase
                // does not advance.
                state=table.foldActing();
                if ( state==1 ) {
                    // minBet is updated before the early return, which skips the all-in and turn
                    // checks below.
                    table.minBet=table.currentPlayer().bet;
                    return 1;
                }
                break;
            case 1:// call
                turnsLeft--;
                announceCall();
                break;
            case 2: {// raise
                // After three raises, unless noLimit is set, a raise is treated as a call.
                if ( table.raises>=3&&table.noLimit==0 ) {
                    turnsLeft--;
                    announceCall();
                    break;
                }
                // A raise reopens the action: with seatsInHand 5, four more turns are needed before
                // the round ends.
                turnsLeft=table.seatsInHand-1;
                state=0;
                announceBet( betAmount );
                break;
            }
            default:// all in
                pokerCanvas.writeBytes( "ALL IN PASS".getBytes() );
                // An all-in pass clears roundStart and still uses up one turn.
                table.roundStart=0;
                turnsLeft--;
                break;
        }
        // When the local seat at an offline table is all in and casinoFlag is still 0, the flag is
        // set if playMode is 52 or wormHelping is 0; otherwise it is set only when the player
        // named WORM is also all in. Phases -1 and 0 clear the flag again.
        if ( pokerCanvas.casinoFlag==0&&table.actingSeat==getLocalSeat()&&pokerCanvas.onlineTable==0&&table.currentPlayer().isAllIn()==1 ) {
            if ( pokerCanvas.playMode==52 ) {
                pokerCanvas.casinoFlag=1;
            } else if ( pokerCanvas.wormHelping==0 ) {
                pokerCanvas.casinoFlag=1;
            } else if ( table.findPlayer( "WORM".getBytes() ).isAllIn()==1 ) {
                pokerCanvas.casinoFlag=1;
            }
        }
        table.minBet=table.getPlayer( pokerCanvas.turnSeat ).chips;
        // A round of three players with no raise ends on the third action; turnCountStarted goes
        // back to 0 so the next round counts afresh.
        if ( turnsLeft<=0 ) {
            turnsLeft=table.seatsInHand;
            pokerCanvas.turnCountStarted=0;
            return 0;
        }
        return 1;
    }

    /**
     * Runs in three passes: complete and score each player's hand, find the best contributing seat
     * and count its ties, then write the winner text for pots[potIndex].
     */
    public final void settlePot() {
        HandEvaluator evaluator;
        StringBuffer sb;
        int share;
        int i;
        int seat;
        int potCount;
        int comparison;
        int boardIndex;
        tieCount=0;
        sb=new StringBuffer();
        potIndex=0;
        share=0;

        if ( pokerCanvas.onlineTable==1 ) {
            pokerCanvas.exitFlag=0;
            pokerCanvas.session.resetFlag=0;
        }
        pokerCanvas.resultText.setText( " " );
        evaluator=new HandEvaluator();
        // totalPot is set to potAfterRefund() before the pot chain is copied.
        table.totalPot=table.potAfterRefund();
        potCount=table.getPotChain().chainLength();
        if ( pots!=null ) {
            pots[0].reset();
            pots=null;
        }
        pots=new ChainScorer[potCount];
        for ( i=0; i<potCount; i++ ) {
            pots[i]=new ChainScorer();
        }
        table.getPotChain().copyTo( pots );
        // nextActive(-1) yields the first active seat, and each pass visits seatsInHand seats by
        // following nextActive.
        seat=bestSeat=table.nextActive( -1 );
        for ( i=0; i<table.seatsInHand; i++ ) {
            table.revealHole( seat,holeCards[seat].cardAt( 1 ),holeCards[seat].cardAt( 2 ) );
            for ( boardIndex=0; boardIndex<5; boardIndex++ ) {
                // The five community cards are added after the two hole cards, so handScore and
                // compare see seven cards.
                holeCards[seat].addCard( table.communityCard( boardIndex ) );
            }
            table.getPlayer( seat ).committedChips=table.committedChipsOf( seat );
            table.getPlayer( seat ).handScore=HandEvaluator.handScore( holeCards[seat] );
            seat=table.nextActive( seat );
        }
        seat=bestSeat=table.nextActive( -1 );
        // Seats with committedChips 0 or below never lead; if the starting leader is one of them, the lead
        // moves to the next active seat. A better hand resets tieCount to 0.
        for ( i=0; i<table.seatsInHand; i++ ) {
            if ( table.getPlayer( seat ).committedChips<=0 ) {
                if ( seat==bestSeat ) {
                    bestSeat=table.nextActive( seat );
                }
            } else {
                if ( bestSeat!=seat ) {
                    // compare gives 1 when the first hand wins and 0 on a tie. Example: if seats A
                    // and B tie and seat C then beats A, bestSeat becomes C and tieCount goes back
                    // to 0.
                    comparison=HandEvaluator.compare( holeCards[seat],holeCards[bestSeat] );
                    if ( comparison==1 ) {
                        bestSeat=seat;
                        tieCount=0;
                    } else if ( comparison==0 ) {
                        tieCount++;
                    }
                }
            }
            seat=table.nextActive( seat );
        }
        if ( tieCount==0 ) {
            sb.append( pots[potIndex].potAmount );
            pokerCanvas.resultText.setText( table.seatName( bestSeat ) );
            pokerCanvas.resultText.append( " WINS $".getBytes() );
            pokerCanvas.resultText.append( sb );
            pokerCanvas.resultText.append( " WITH ".getBytes() );
            pokerCanvas.resultText.append( evaluator.describe( holeCards[bestSeat] ) );
            table.getPlayer( bestSeat ).wonPot=1;
        } else {
            // Example: a pot of 101 shared by three winners (tieCount 2) gives baseShare 33 and
            // remainder 2, so the first two winners after the dealer get 34 and the third gets 33;
            // the message shows the share of the last winner visited.
            int baseShare=pots[potIndex].potAmount/(tieCount+1);
            int remainder=pots[potIndex].potAmount-(tieCount+1)*baseShare;
            int seatIdx=table.nextActive( table.dealer );
            for ( i=0; i<table.seatsInHand; i++ ) {
                // Winners are found again by matching bestSeat's hand among seats that put in
                // chips, starting with the seat after the dealer.
                if ( table.getPlayer( seatIdx ).committedChips>0&&HandEvaluator.compare( holeCards[seatIdx],holeCards[bestSeat] )==0 ) {
                    // one extra chip for each of the first winners while the odd remainder lasts
                    share=( remainder-->0 ? 1 : 0 )+baseShare;
                    table.getPlayer( seatIdx ).wonPot=1;
                    // The first winner's name replaces the blank text and later winners are joined
                    // with AND.
                    if ( pokerCanvas.resultText.equalsText( " " )==1 ) {
                        pokerCanvas.resultText.setText( table.seatName( seatIdx ) );
                    } else {
                        pokerCanvas.resultText.append( " AND " );
                        pokerCanvas.resultText.append( table.seatName( seatIdx ) );
                    }
                }
                seatIdx=table.nextActive( seatIdx );
            }
            sb.append( " WIN $" );
            sb.append( share );
            sb.append( " WITH " );
            pokerCanvas.resultText.append( sb );
            pokerCanvas.resultText.append( evaluator.describe( holeCards[bestSeat] ) );
        }
        // In play mode 52 a hand counts as won when seat 0 won it.
        if ( pokerCanvas.playMode==52 ) {
            if ( table.getPlayer( 0 ).wonPot==1 ) {
                pokerCanvas.stats.highScores[0].totalHandsWon++;
                pokerCanvas.stats.highScores[1].totalHandsWon++;
            }
        }
        evaluator.close();
    }

    private void announceCall() {
        // callActing returns the amount put in; 0 is announced as a check.
        int amount=table.callActing();
        StringBuffer sb=new StringBuffer();
        if ( amount==0 ) {
            pokerCanvas.writeBytes( "CHECK".getBytes() );
            return;
        } else {
            if ( table.currentPlayer().isAllIn()==1 ) {
                sb.append( " I   WILL   GO   FOR    ALL  IN  $" );
                sb.append( amount );
                pokerCanvas.writeBytes( sb.toString().getBytes() );
                return;
            }
            sb.append( "I CALL $" );
            sb.append( amount );
            pokerCanvas.writeBytes( sb.toString().getBytes() );
        }
    }

    /**
     * betOrRaise only selects raise or bet wording; an all-in shows the player's stack rather than
     * the requested amount.
     */
    private void announceBet(int amount) {
        StringBuffer sb;

        sb=new StringBuffer();
        if ( table.betOrRaise( amount )==1 ) {
            if ( table.currentPlayer().isAllIn()==1 ) {
                sb.append( "I AM GONNA GO ALL IN FOR $" );
                sb.append( table.currentPlayer().chips );
                pokerCanvas.writeBytes( sb.toString().getBytes() );
            } else {
                sb.append( "I RAISE $" );
                sb.append( amount );
                pokerCanvas.writeBytes( sb.toString().getBytes() );
            }
        } else {
            if ( table.currentPlayer().isAllIn()==1 ) {
                sb.append( "I AM GONNA GO ALL IN FOR $" );
                sb.append( table.currentPlayer().chips );
                pokerCanvas.writeBytes( sb.toString().getBytes() );
            } else {
                sb.append( "I BET $" );
                sb.append( amount );
                pokerCanvas.writeBytes( sb.toString().getBytes() );
            }
        }
    }

    /**
     * Returns 0 when the table is empty or the key is not listed; otherwise the Choice is cleared
     * and its entry removed before table.removePlayer, whose result is returned.
     */
    public final byte unseatPlayer(byte[] key) {
        if ( table.playerCount==0||sessionMap.statusOf( key )==0 ) {
            return 0;
        }
        Choice choice=(Choice)sessionMap.get( key );
        if ( choice!=null ) {
            choice.clear();
        }
        sessionMap.remove( key );
        return table.removePlayer( key );
    }

    public final byte isListed(byte[] key) {
        return sessionMap.statusOf( key );
    }

    private int getLocalSeat() {
        return pokerCanvas.currentSeat;
    }
}
