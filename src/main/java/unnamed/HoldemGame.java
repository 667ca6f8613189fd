package unnamed;

/**
 * Drives one hold'em table of up to seven seats; holeCards and the table use the same seat index.
 */
public final class HoldemGame implements GameListener {
    public PokerCanvas gameState;
    public Deck deck;
    public Hand[] holeCards=new Hand[ 7 ];
    public Card[] board=new Card[5];
    public Hand tableHand;
    public ChainScorer[] pots;
    public SessionMap sessionMap=new SessionMap();
    public Table table;
    /**
     * Actions still needed before the current betting round ends.
     */
    public int turnsLeft;
    public int bestSeat;
    public int tieCount;
    public int potIndex;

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
     * Returns 0 when all seven seats are taken or the key is already listed; otherwise the Choice
     * is stored before the seat is taken.
     */
    public final byte submitBet(byte[] bs, Choice choice) {
        if ( table.playerCount==7||sessionMap.statusOf( bs )==1 ) {
            return 0;
        }
        sessionMap.put( bs, choice );
        return table.addPlayer( bs );
    }

    public final byte lookupStatus(byte[] bs) {
        return sessionMap.statusOf( bs );
    }

    /**
     * Same checks as submitBet, and also 0 when seat n is occupied; sessionMap is only changed
     * once all checks pass.
     */
    public final byte submitBetAt(int n, byte[] bs, Choice choice) {
        if ( table.playerCount==7||sessionMap.statusOf( bs )==1 ) {
            return 0;
        }
        byte b;
        if ( table.statusAt( n )==1 ) {
            b=0;
        } else {
            sessionMap.put( bs, choice );
            b=table.sitAt( n,bs );
        }
        return b;
    }

    /**
     * The table is rebuilt before a fresh deck is created and reset.
     */
    // Marks the table for a resync of the acting seat from the dealer on the next runPhase,
    // after the seats were refilled from a saved table.
    public final void refresh() {
        table.dirty=1;
    }

    public final void bindState(PokerCanvas state) {
        gameState=state;
        reset();
        if ( deck!=null ) {
            deck=null;
        }
        deck=new Deck();
        deck.reset();
    }

    private void reset() {
        int i;

        for ( i=0; i<7; i++ ) {
            holeCards[i].clear();
        }
        tableHand.clear();

        sessionMap.clear();

        if ( table!=null ) {
            table.shuffle();
            table=null;
        }
        table=new Table();
        table.reset();
    }

    public final void release() {
        int i;
        Choice choice;

        if ( deck!=null ) {
            deck=null;
        }
        // Choices are cleared through sessionMap by seat name, so this has to run before
        // sessionMap.clear.
        for ( i=0; i<Table.seatCount(); i++ ) {
            if ( table.statusAt( i )==1 ) {
                choice=(Choice)sessionMap.get( table.seatName( i ) );
                if ( choice==null ) {
                    continue;
                }
                choice.clear();
            }
        }
        sessionMap.clear();
        if ( table!=null ) {
            table.shuffle();
            table=null;
        }
        if ( pots!=null ) {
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
        // Layout when linked: [0..4] board values, [5] number of seats dealt, then for seat j the
        // triple at 3*j+6 holds j and its two card values. Seat 6 ends at index 26, so 27 entries
        // fit all seven seats; unused entries stay -1.
        int[] saveData=new int[ 27 ];
        if ( gameState.active2==1 ) {
            for ( i=0; i<27; i++ ) {
                saveData[i]=-1;
            }
            saveData[5]=0;
        }

        for ( j=0; j<7; j++ ) {
            if ( table.statusAt( j )==0 ) {
                continue;
            }
            hand=new Hand();
            hand.clear();

            // In mode 0 the cards come from the session's copy of the table rather than this deck;
            // in mode 1 they are drawn and recorded into saveData.
            if ( gameState.active2==1 && gameState.session.getMode()==0 ) {
                hand.addCard( gameState.session.table.seats[j].hand.cardAt( 1 ) );
                hand.addCard( gameState.session.table.seats[j].hand.cardAt( 2 ) );
            } else {
                hand.addCard( deck.draw() );
                hand.addCard( deck.draw() );
            }
            holeCards[j].clear();
            holeCards[j]=hand;

            if ( gameState.active2==1 ) {
                if ( gameState.session.getMode()==1 ) {
                    saveData[5]++;
                    saveData[3*j+6]=j;
                    saveData[3*j+7]=hand.cardAt( 1 ).value;
                    saveData[3*j+8]=hand.cardAt( 2 ).value;
                }
            }
            // Every occupied seat must already have a Choice in sessionMap under its seat name, as
            // submitBet and submitBetAt put it there.
            choice=(Choice)sessionMap.get( table.seatName( j ) );
            choice.setCards( table,hand.cardAt( 1 ),hand.cardAt( 2 ),j );
        }
        
        if ( gameState.active2==1 ) {
            if ( gameState.session.getMode()==1 ) {
                for ( i=0; i<5; i++ ) {
                    board[i]=deck.draw();
                    saveData[i]=board[i].value;
                }
                gameState.session.saveSnapshot( saveData );
            } else {
                // Mode 0 copies values into the existing board Cards instead of replacing them
                // with drawn ones.
                for ( i=0; i<5; i++ ) {
                    board[i].setValue( gameState.session.table.holeBytes[i].value );
                }
            }
        } else {
            for ( i=0; i<5; i++ ) {
                board[i]=deck.draw();
            }
        }
    }

    public final void runPhase() {
        StringBuffer sb;
        int i;
        sb=new StringBuffer();
        if ( table.dirty==1 ) {
            table.actingSeat=table.nextSeat( table.dealer );
            if ( table.currentPlayer().inHand==0 ) {
                table.rotate();
            }
            gameState.dealerSeat=table.actingSeat;
            table.dirty=0;
        }
        gameState.session.pendingAction=0;
        // Phases: -2 syncs linked seats, -1 and 0 start a hand, 1 and 2 post blinds, 3 to 6 run
        // betting rounds that deal flop, turn and river and then settle; -3 does nothing.
        switch ( table.phase ) {
            case -2:
                if ( gameState.active2==1 ) {
                    // pendingCount[0] holds how many entries follow; entries 1..n are seat indices
                    // to withdraw.
                    for ( i=0; i<gameState.session.pendingCount[0]; i++ ) {
                        if ( table.statusAt( gameState.session.pendingCount[i+1] )==1 ) {
                            withdrawBet( table.seatName( gameState.session.pendingCount[i+1] ) );
                        }
                        gameState.session.pendingCount[i+1]=0;
                    }
                    gameState.session.pendingCount[0]=0;
                    // Mode 1 without a pending flag moves the dealer on, copies each seated stack
                    // to the session table, and switches the session to mode 2; otherwise the
                    // dealer is taken from the session.
                    if ( gameState.session.getMode()==1&&gameState.session.pendingFlag==0 ) {
                        table.dealer=table.nextSeat( table.dealer );
                        gameState.session.table.dealer=table.dealer;
                        for ( i=0; i<7; i++ ) {
                            if ( table.statusAt( i )==1 ) {
                                gameState.session.table.seats[i].slot=table.getPlayer( i ).chips;
                            }
                        }
                        gameState.session.setMode( 2,null );
                    } else {
                        if ( gameState.session.pendingFlag==1 ) {
                            gameState.session.pendingFlag=0;
                        }
                        table.dealer=gameState.session.table.dealer;
                    }

                    if ( gameState.session.actionFlag==1 ) {
                        byte b=gameState.session.pendingMask;
                        byte lowBit;
                        gameState.loadAvatarImages();
                        // Bit i of pendingMask marks seat i as joining. Only bits 0 to 6 are read,
                        // so the sign fill from byte-to-int promotion in b>>>=1 never reaches a
                        // bit that is tested.
                        for ( i=0; i<7; i++ ) {
                            lowBit=(byte)(b&1);
                            if ( lowBit==1 ) {
                                gameState.playerCount++;
                                submitBetAt( i,gameState.session.table.seats[i].cardKey,new Choice( (byte)1 ) );
                                table.getPlayer( i ).addChips( gameState.session.table.seats[i].slot );

                                HandResult cell=new HandResult();
                                cell.set( gameState.session.table.seats[i].cell.gender
                                        , gameState.session.table.seats[i].cell.index
                                        , gameState.session.table.seats[i].cell.hatStyle
                                        , gameState.session.table.seats[i].cell.extraStyle
                                        , gameState.session.table.seats[i].cell.accessoryStyle
                                        , gameState.session.table.seats[i].cell.hairStyle
                                        , gameState.session.table.seats[i].cell.hairColor
                                        , gameState.session.table.seats[i].cell.bottomStyle
                                        , gameState.session.table.seats[i].cell.bottomColor
                                        , gameState.session.table.seats[i].cell.topStyle
                                        , gameState.session.table.seats[i].cell.topColor
                                        , gameState.session.table.seats[i].cell.hairMode
                                        , gameState.session.table.seats[i].cell.skinColor
                                        );
                                table.getPlayer( i ).setLook( cell );
                                gameState.applyLayout( table.getPlayer( i ).cell );
                            }
                            b>>>=1;
                        }
                        gameState.releaseAvatarImages();
                    }
                    gameState.session.actionFlag=0;
                    gameState.session.pendingMask=0;
                    gameState.session.pendingSeats=0;
                    table.phase=-1;
                    for ( i=0; i<7; i++ ) {
                        gameState.session.table.seats[i].flagged=0;
                    }
                    gameState.callFlag=1;
                    gameState.flagA=0;
                    table.startHand();
                }
                break;
            case -1:
            case 0:
                int j;
                gameState.bettorFlag=0;
                gameState.casinoFlag=0;
                // A hand needs at least two seated players; with fewer the phase stays unchanged
                // and this case runs again on the next call.
                if ( table.playerCount<2 ) {
                    break;
                }
                table.startHand();
                gameState.setListener( null );
                gameState.writeBytes( " ".getBytes() );
                gameState.setMenuIndex( -1 );
                tableHand.clear();
                gameState.needsRedraw2=0;

                if ( gameState.cancelFlag==52 ) {
                    gameState.stats.highScores[0].scoreA++;
                    gameState.stats.highScores[1].scoreA++;
                }
                dealRound();
                turnsLeft=table.maxSeats;
                table.phase=1;

                if ( gameState.active2!=1 ) {
                    table.dealer=table.nextActive( table.dealer );
                }
                // Heads-up the seat after the dealer acts first; with more players the dealer seat
                // does.
                if ( table.playerCount==2 ) {
                    table.actingSeat=table.nextActive( table.dealer );
                } else {
                    table.actingSeat=table.dealer;
                }

                gameState.actionType=0;
                gameState.gameState=23;
                gameState.dealerSeat=table.actingSeat;
                j=table.seatBefore( gameState.dealerSeat );

                gameState.cellJ=table.getPlayer( j ).cell;
                gameState.cellJ.seat=j;
                j=table.nextSeat( gameState.dealerSeat );

                gameState.bigBlindMarker=table.getPlayer( j ).cell;
                gameState.bigBlindMarker.seat=j;
                j=table.nextSeat( j );

                gameState.cellL=table.getPlayer( j ).cell;
                gameState.cellL.seat=j;
                gameState.cellI=table.getPlayer( gameState.dealerSeat ).cell;
                gameState.cellI.seat=gameState.dealerSeat;
                table.stake=table.getPlayer( gameState.dealerSeat ).chips;
                table.minBet=table.stake;
                break;
            case 1:
                table.stake=table.getPlayer( gameState.dealerSeat ).chips;
                i=table.blindAmount();
                table.minBet=table.getPlayer( gameState.dealerSeat ).chips;
                if ( table.currentPlayer().isAllIn()==1 ) {
                    sb.append( "ALL IN FOR $" );
                    sb.append( i );
                } else {
                    sb.append( "SMALL BLIND $" );
                    sb.append( i );
                }
                gameState.writeBytes( sb.toString().getBytes() );
                table.phase=2;
                break;
            case 2:
                table.stake=table.getPlayer( gameState.dealerSeat ).chips;
                i=table.bigBlindAmount();
                table.minBet=table.getPlayer( gameState.dealerSeat ).chips;
                if ( table.currentPlayer().isAllIn()==1 ) {
                    sb.append( "ALL IN FOR $" );
                    sb.append( i );
                } else {
                    sb.append( "BIG BLIND $" );
                    sb.append( i );
                }
                gameState.writeBytes( sb.toString().getBytes() );
                table.phase=3;
                break;
            // actOnTurn returns 1 while the betting round continues, so the board is dealt only
            // once it returns 0.
            case 3:
                if ( actOnTurn()==1 ) {
                    break;
                }
                gameState.setMenuIndex( 0 );

                table.dealFlop( board[0],board[1],board[2] );
                table.phase=4;
                break;
            case 4:
                if ( actOnTurn()==1 ) {
                    break;
                }
                gameState.setMenuIndex( 1 );
                table.dealTurn( board[3] );
                table.phase=5;
                break;
            case 5:
                if ( actOnTurn()==1 ) {
                    break;
                }
                gameState.setMenuIndex( 2 );
                table.dealRiver( board[4] );
                table.phase=6;
                break;
            case 6:
                if ( actOnTurn()==1 ) {
                    break;
                }
                settlePot();
                gameState.needsRedraw2=1;
                for ( i=0; i<Table.seatCount(); i++ ) {
                    if ( table.statusAt( i )==1 ) {
                        table.dealHole( i,holeCards[i].cardAt( 1 ),holeCards[i].cardAt( 2 ) );
                    }
                }
                break;
            case -3:
                break;
        }
    }

    /**
     * Handles one action. Returns 1 while the round goes on, 0 once turnsLeft reaches 0, and then
     * resets turnsLeft and bettingStarted for the next round.
     */
    private byte actOnTurn() {
        int kind;
        int callAmt;
        CardState actionState;
        Choice choice;
        int state=0;

        // 第一次进入新一轮,设置总次数
        if ( gameState.flagA==0 ) {
            turnsLeft=table.maxSeats;
            gameState.flagA=1;
        }
        table.actorKey();
        actionState=new CardState();
        table.stake=table.getPlayer( gameState.dealerSeat ).chips;
        // A linked seat that is not the local one plays from its Choice when all in, otherwise
        // from the action recorded in the session table.
        if ( gameState.active2==1 && table.actingSeat!=gameState.currentSeat ) {
            if ( table.currentPlayer().isAllIn()==1 ) {
                choice=(Choice)sessionMap.get( table.actorKey() );
                choice.fill( actionState );
                kind=actionState.kindOf();
                callAmt=actionState.amount;
            } else {
                kind=gameState.session.table.seats[table.actingSeat].actionKind;
                callAmt=gameState.session.table.seats[table.actingSeat].actionAmount;
                actionState.set( kind,callAmt );
            }
            gameState.setListener( actionState );
        } else {
            choice=(Choice)sessionMap.get( table.actorKey() );
            choice.fill( actionState );
            gameState.setListener( actionState );
            kind=gameState.cachedResult.kindOf();
            callAmt=gameState.cachedResult.amount;
        }
        switch ( kind ) {
            case 0:// 弃牌
                String[] ss={"I FOLD","COUNT ME OUT","I FOLD THIS TIME"};

                turnsLeft--;
                if ( table.currentPlayer().seatIndex()!=gameState.currentSeat ) {
                    byte ch=RandomCrc.nextByteBelow( 3 );
                    gameState.writeBytes( ss[ch].getBytes() );
                }
                // If finishHand yields 1, this returns 1 before turnsLeft is checked, so the phase
                // does not advance.
                state=table.finishHand();
                if ( state==1 ) {
                    table.minBet=table.currentPlayer().bet;
                    return 1;
                }
                break;
            case 1:// 跟牌
                turnsLeft--;
                announceCall();
                break;
            case 2: {// 加注
                // After three raises, unless fixedLimit is set, a raise is treated as a call.
                if ( table.raises>=3&&table.tableFlag==0 ) {
                    turnsLeft--;
                    announceCall();
                    break;
                }
                // A raise reopens the action: with maxSeats 5, four more turns are needed before
                // the round ends.
                turnsLeft=table.maxSeats-1;
                state=0;
                announceBet( callAmt );
                break;
            }
            default:// all in
                gameState.writeBytes( "ALL IN PASS".getBytes() );
                table.roundStart=0;
                turnsLeft--;
                break;
        }
        // Only in offline play, with the local seat all in, can casinoFlag be set, and it stays
        // set until the next hand clears it.
        if ( gameState.casinoFlag==0&&table.actingSeat==getLocalSeat()&&gameState.active2==0&&table.currentPlayer().isAllIn()==1 ) {
            if ( gameState.cancelFlag==52 ) {
                gameState.casinoFlag=1;
            } else if ( gameState.bustFlag==0 ) {
                gameState.casinoFlag=1;
            } else if ( table.findPlayer( "WORM".getBytes() ).isAllIn()==1 ) {
                gameState.casinoFlag=1;
            }
        }
        table.minBet=table.getPlayer( gameState.dealerSeat ).chips;
        if ( turnsLeft<=0 ) {
            turnsLeft=table.maxSeats;
            gameState.flagA=0;
            return 0;
        }
        return 1;
    }

    /**
     * Settles only pots[potIndex], which is 0 here, and works on each player's two hole cards plus
     * the five board cards; tieCount counts hands equal to the current leader.
     */
    public final void settlePot() {
        HandEvaluator horseRace;
        StringBuffer sb;
        int headNum;
        int i;
        int seat;
        int playerCount;
        int responeRaw;
        int count;
        tieCount=0;
        sb=new StringBuffer();
        potIndex=0;
        headNum=0;

        if ( gameState.active2==1 ) {
            gameState.exitFlag=0;
            gameState.session.resetFlag=0;
        }
        gameState.listB.setText( " " );
        horseRace=new HandEvaluator();
        table.potBase=table.initialPot();
        playerCount=table.rules().chainLength();
        if ( pots!=null ) {
            pots[0].reset();
            pots=null;
        }
        pots=new ChainScorer[playerCount];
        for ( i=0; i<playerCount; i++ ) {
            pots[i]=new ChainScorer();
        }
        table.rules().copyTo( pots );
        seat=bestSeat=table.nextActive( -1 );
        for ( i=0; i<table.maxSeats; i++ ) {
            table.dealHole( seat,holeCards[seat].cardAt( 1 ),holeCards[seat].cardAt( 2 ) );
            // Appends the five board cards after the two hole cards, so the hand holds seven cards
            // for handScore and compare, and cardAt(1) and cardAt(2) still return the hole cards
            // afterwards.
            for ( count=0; count<5; count++ ) {
                holeCards[seat].addCard( table.communityCard( count ) );
            }
            table.getPlayer( seat ).rank=table.rankOf( seat );
            table.getPlayer( seat ).handScore=HandEvaluator.handScore( holeCards[seat] );
            seat=table.nextActive( seat );
        }
        seat=bestSeat=table.nextActive( -1 );
        // Seats with rank 0 or below never lead; if the starting leader is one of them, the lead
        // moves to the next active seat. A better hand resets tieCount to 0.
        for ( i=0; i<table.maxSeats; i++ ) {
            if ( table.getPlayer( seat ).rank<=0 ) {
                if ( seat==bestSeat ) {
                    bestSeat=table.nextActive( seat );
                }
            } else {
                if ( bestSeat!=seat ) {
                    responeRaw=HandEvaluator.compare( holeCards[seat],holeCards[bestSeat] );
                    if ( responeRaw==1 ) {
                        bestSeat=seat;
                        tieCount=0;
                    } else if ( responeRaw==0 ) {
                        tieCount++;
                    }
                }
            }
            seat=table.nextActive( seat );
        }
        if ( tieCount==0 ) {
            sb.append( pots[potIndex].accumulated );
            gameState.listB.setText( table.seatName( bestSeat ) );
            gameState.listB.append( " WINS $".getBytes() );
            gameState.listB.append( sb );
            gameState.listB.append( " WITH ".getBytes() );
            gameState.listB.append( horseRace.describe( holeCards[bestSeat] ) );
            table.getPlayer( bestSeat ).flag=1;
        } else {
            // Split with the remainder handed out one chip at a time: a pot of 100 among 3 tied
            // hands (tieCount 2) gives baseShare 33 and remainder 1, so the first tied seat after
            // the dealer gets 34 and the others 33.
            int baseShare=pots[potIndex].accumulated/(tieCount+1);
            int remainder=pots[potIndex].accumulated-(tieCount+1)*baseShare;
            int seatIdx=table.nextActive( table.dealer );
            for ( i=0; i<table.maxSeats; i++ ) {
                if ( table.getPlayer( seatIdx ).rank>0&&HandEvaluator.compare( holeCards[seatIdx],holeCards[bestSeat] )==0 ) {
                    // one extra chip for each of the first winners while the odd remainder lasts
                    headNum=( remainder-->0 ? 1 : 0 )+baseShare;
                    table.getPlayer( seatIdx ).flag=1;
                    if ( gameState.listB.prefixIndex( " " )==1 ) {
                        gameState.listB.setText( table.seatName( seatIdx ) );
                    } else {
                        gameState.listB.append( " AND " );
                        gameState.listB.append( table.seatName( seatIdx ) );
                    }
                }
                seatIdx=table.nextActive( seatIdx );
            }
            sb.append( " WIN $" );
            sb.append( headNum );
            sb.append( " WITH " );
            gameState.listB.append( sb );
            gameState.listB.append( horseRace.describe( holeCards[bestSeat] ) );
        }
        if ( gameState.cancelFlag==52 ) {
            if ( table.getPlayer( 0 ).flag==1 ) {
                gameState.stats.highScores[0].scoreB++;
                gameState.stats.highScores[1].scoreB++;
            }
        }
        horseRace.close();
    }

    /**
     * A call costing nothing is reported as a check.
     */
    private void announceCall() {
        int amount=table.callCost();
        StringBuffer sb=new StringBuffer();
        if ( amount==0 ) {
            gameState.writeBytes( "CHECK".getBytes() );
            return;
        } else {
            if ( table.currentPlayer().isAllIn()==1 ) {
                sb.append( " I   WILL   GO   FOR    ALL  IN  $" );
                sb.append( amount );
                gameState.writeBytes( sb.toString().getBytes() );
                return;
            }
            sb.append( "I CALL $" );
            sb.append( amount );
            gameState.writeBytes( sb.toString().getBytes() );
        }
    }

    /**
     * canRaise only selects raise or bet wording; an all-in shows the player's stack rather than
     * the requested amount.
     */
    private void announceBet(int i) {
        StringBuffer sb;

        sb=new StringBuffer();
        if ( table.canRaise( i )==1 ) {
            if ( table.currentPlayer().isAllIn()==1 ) {
                sb.append( "I AM GONNA GO ALL IN FOR $" );
                sb.append( table.currentPlayer().chips );
                gameState.writeBytes( sb.toString().getBytes() );
            } else {
                sb.append( "I RAISE $" );
                sb.append( i );
                gameState.writeBytes( sb.toString().getBytes() );
            }
        } else {
            if ( table.currentPlayer().isAllIn()==1 ) {
                sb.append( "I AM GONNA GO ALL IN FOR $" );
                sb.append( table.currentPlayer().chips );
                gameState.writeBytes( sb.toString().getBytes() );
            } else {
                sb.append( "I BET $" );
                sb.append( i );
                gameState.writeBytes( sb.toString().getBytes() );
            }
        }
    }

    /**
     * Returns 0 when the table is empty or the key is not listed; the Choice is cleared before its
     * entry is removed.
     */
    public final byte withdrawBet(byte[] bs) {
        if ( table.playerCount==0||sessionMap.statusOf( bs )==0 ) {
            return 0;
        }
        Choice choice=(Choice)sessionMap.get( bs );
        if ( choice!=null ) {
            choice.clear();
        }
        sessionMap.remove( bs );
        return table.lookupStatus( bs );
    }

    public final byte isListed(byte[] bs) {
        return sessionMap.statusOf( bs );
    }

    private int getLocalSeat() {
        return gameState.currentSeat;
    }
}
