package unnamed;

/**
 * The hold'em table: seven seats taken by name key, the dealer and the acting seat, the betting
 * phase, blinds and raise limits, the five board cards, the pot with its side pots (a ChainScorer
 * chain), and the venue records (Status) the game travels between.
 */
public final class Table implements GameListener
{
    public Seat[] seats;

    // Seated players.
    public int playerCount;

    // Seats still in the hand (not folded).
    public int seatsInHand;

    public int dealer = -1;
    public int actingSeat;

    // -4 to -2 linked table steps, -1 and 0 start a hand, 1 and 2 blinds, 3 to 6 betting rounds
    // (pre-flop, flop, turn, river).
    public int phase;
    public int resyncActing;

    // Raises in the current betting round (three at most unless noLimit is 1).
    public int raises;

    // 1 = no limit (the bet amount is entered), 0 = fixed limit.
    public int noLimit;

    // The acting seat's chips when its turn began, and after its action (minBet is set by
    // HoldemGame, maxStake here).
    public int stake;
    public int minBet;
    public int maxStake;

    // Chips the last action put in.
    public int lastActionChips;
    public int totalPot;

    // 1 once all seats but one have folded.
    public int uncontested;

    public int lastBettor = -1;

    // 1 until the first action of a betting round.
    public int roundStart;

    public int ready;
    public int handNumber;
    public int handLimit;

    // Score of the board alone (HandEvaluator.handScore), what a hand's score gains over it.
    public int boardScore;

    public int blindLevel;
    public int buttonChips;
    public int playState;
    public int betRound;
    public int restLocked;
    public int savedMoney;

    // The venue being played and the list of venues, by number. No file holds the venues' data,
    // so each gets the same plain values: label text 2006, 4 players, entry fee 100 + 10 per
    // venue number, buy-in 500, stake 25.
    public Status currentVenue;
    public Status[] venueList = new Status[14];

    public Card[] board = new Card[5];
    public int boardCount;

    public int smallBlind;
    public int bigBlind;
    public int limit;

    // Highest bet of the round and the size of its last raise.
    public int currentBet;
    public int lastRaise;

    // Name key of the seat last paid a pot.
    public byte[] lastPotWinner;

    public ChainScorer potChain = new ChainScorer();

    public Table()
    {
        int i;
        seats = createSeats(seatCount());
        for (i = 0; i < board.length; i++) {
            board[i] = new Card();
            board[i].setValue(-1);
        }
        for (i = 0; i < venueList.length; i++) {
            venueList[i] = new Status();
            venueList[i].configure(i, (short) 2006, 0, 4, 100 + 10 * i, 500, (byte) 25, (byte) 0);
        }
        currentVenue = venueList[0];
        potChain.init(this);
    }

    public static int seatCount()
    {
        return 7;
    }

    // A fresh set of empty seats.
    public final Seat[] createSeats(int n)
    {
        Seat[] s = new Seat[n];
        for (int i = 0; i < n; i++) {
            s[i] = new Seat(this, i);
        }
        playerCount = 0;
        seatsInHand = 0;
        return s;
    }

    // Marks the players who have no chips left as gone (status 1), and those with chips (or chips
    // in the pot) as not, so a bust at one table is not carried to the next.
    public final void markBustedOut()
    {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i].name != null) {
                seats[i].bustedOut = seats[i].chips <= 0 && seats[i].committedChips <= 0 ? 1 : 0;
            }
        }
    }

    // Clears the board, the pot and the bets, keeping the players.
    public final void clearBoardAndBets()
    {
        int i;
        for (i = 0; i < board.length; i++) {
            board[i].setValue(-1);
        }
        boardCount = 0;
        potChain.reset();
        potChain.init(this);
        for (i = 0; i < seats.length; i++) {
            seats[i].bet = 0;
            seats[i].committedChips = 0;
        }
        currentBet = 0;
        lastRaise = 0;
        raises = 0;
    }

    public final void clear()
    {
        clearBoardAndBets();
    }

    public final void startHand()
    {
        clearBoardAndBets();
        seatsInHand = 0;
        for (int i = 0; i < seats.length; i++) {
            seats[i].newHand();
            if (seats[i].inHand == 1) {
                seatsInHand++;
            }
        }
        handNumber++;
        uncontested = 0;
        lastBettor = -1;
        roundStart = 1;
        lastActionChips = 0;
    }

    // Seats a name at the first free seat; 1 when seated.
    public final byte addPlayer(byte[] key)
    {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i].name == null) {
                return sitAt(i, key);
            }
        }
        return 0;
    }

    public final byte sitAt(int n, byte[] key)
    {
        seats[n].empty();
        seats[n].name = key;
        playerCount++;
        return 1;
    }

    // Removes the seat with this name; 1 when it was seated.
    public final byte removePlayer(byte[] key)
    {
        int i = seatOf(key);
        if (i == -1) {
            return 0;
        }
        if (seats[i].inHand == 1) {
            seatsInHand--;
        }
        seats[i].empty();
        playerCount--;
        return 1;
    }

    public final void setLastPotWinner(byte[] key)
    {
        lastPotWinner = key;
    }

    public final int seatOf(byte[] key)
    {
        for (int i = 0; i < seats.length; i++) {
            if (sameKey(seats[i].name, key)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean sameKey(byte[] a, byte[] b)
    {
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public final Seat findPlayer(byte[] key)
    {
        int i = seatOf(key);
        return i == -1 ? null : seats[i];
    }

    public final Seat getPlayer(int i)
    {
        return seats[i];
    }

    public final Seat currentPlayer()
    {
        return seats[actingSeat];
    }

    public final byte[] actorKey()
    {
        return seats[actingSeat].name;
    }

    public final byte[] seatName(int i)
    {
        return seats[i].name;
    }

    // 1 when seat i is taken; any other index (seatOf gives -1 for a name not seated) gives 0.
    public final int isSeatTaken(int i)
    {
        return (i >= 0 && i < seats.length && seats[i].name != null) ? 1 : 0;
    }

    public final int chipsOf(int i)
    {
        return seats[i].chips;
    }

    public final int valueAt(int i)
    {
        return seats[i].chips;
    }

    public final int committedChipsOf(int i)
    {
        return seats[i].committedChips;
    }

    // Chips seat i must add to call.
    public final int getBet(int i)
    {
        int amount = currentBet - seats[i].bet;
        return amount > 0 ? amount : 0;
    }

    // Next taken seat after i (i = -1 starts at seat 0); i itself when no other seat is taken.
    public final int nextSeat(int i)
    {
        int j = i;
        for (int k = 0; k < seats.length; k++) {
            j = (j + 1) % seats.length;
            if (seats[j].name != null) {
                return j;
            }
        }
        return i;
    }

    // Next seat after i still in the hand.
    public final int nextActive(int i)
    {
        int j = i;
        for (int k = 0; k < seats.length; k++) {
            j = (j + 1) % seats.length;
            if (seats[j].inHand == 1) {
                return j;
            }
        }
        return i;
    }

    // Taken seat before i.
    public final int seatBefore(int i)
    {
        int j = i;
        for (int k = 0; k < seats.length; k++) {
            j = (j + seats.length - 1) % seats.length;
            if (seats[j].name != null) {
                return j;
            }
        }
        return i;
    }

    // The seat to act first after seat i.
    public final int firstToAct(int i)
    {
        return nextActive(i);
    }

    public final void rotate()
    {
        actingSeat = nextActive(actingSeat);
    }

    // Seats in the hand that can still bet.
    public final int countActive()
    {
        int n = 0;
        for (int i = 0; i < seats.length; i++) {
            if (seats[i].inHand == 1 && seats[i].allIn == 0) {
                n++;
            }
        }
        return n;
    }

    public final void setBlinds(int small, int big, int limit)
    {
        smallBlind = small;
        bigBlind = big;
        this.limit = limit;
    }

    // Size of one raise: the big blind, the limit on the turn and river of a fixed-limit table,
    // at least the last raise without limit.
    public final int raiseStep()
    {
        if (noLimit == 1) {
            return lastRaise > bigBlind ? lastRaise : bigBlind;
        }
        return phase >= 5 ? limit : bigBlind;
    }

    // Smallest amount the acting seat may bet or raise with.
    public final int minBet()
    {
        return getBet(actingSeat) + raiseStep();
    }

    // 1 when the seat may still raise.
    public final int mayRaise(Seat seat)
    {
        return ((raises < 3 || noLimit == 1) && seat.chips > getBet(seat.index)) ? 1 : 0;
    }

    // Puts chips of a seat into the pot (at most all it has) and returns the amount; the blinds
    // too end the round's start, so the seat after the big blind is not taken for the first.
    private int commit(Seat seat, int amount)
    {
        if (amount > seat.chips) {
            amount = seat.chips;
        }
        seat.chips -= amount;
        seat.bet += amount;
        seat.committedChips += amount;
        roundStart = 0;
        if (seat.chips == 0) {
            seat.allIn = 1;
        }
        if (seat.bet > currentBet) {
            currentBet = seat.bet;
        }
        potChain.addBet(amount, seat);
        lastActionChips = amount;
        maxStake = seat.chips;
        return amount;
    }

    public final int postSmallBlind()
    {
        return commit(currentPlayer(), smallBlind);
    }

    public final int postBigBlind()
    {
        int amount = commit(currentPlayer(), bigBlind);
        if (currentBet < bigBlind) {
            currentBet = bigBlind;
        }
        lastRaise = bigBlind;
        return amount;
    }

    // The acting seat calls (or checks); returns the chips it put in.
    public final int callActing()
    {
        Seat seat = currentPlayer();
        roundStart = 0;
        return commit(seat, getBet(seat.index));
    }

    // The acting seat bets or raises by putting in amount (a fixed-limit table takes exactly the
    // call plus one raise step); 1 when it raised a bet, 0 when it opened the betting.
    public final int betOrRaise(int amount)
    {
        Seat seat = currentPlayer();
        int before = currentBet;
        int least = getBet(seat.index) + raiseStep();
        if (noLimit == 0 || amount < least) {
            amount = least;
        }
        commit(seat, amount);
        if (currentBet - before > lastRaise) {
            lastRaise = currentBet - before;
        }
        raises++;
        lastBettor = seat.index;
        roundStart = 0;
        return before > 0 ? 1 : 0;
    }

    // The acting seat folds; 1 when only one seat is left in the hand.
    public final int foldActing()
    {
        Seat seat = currentPlayer();
        seat.inHand = 0;
        seat.folded = 1;
        seatsInHand--;
        roundStart = 0;
        if (seatsInHand <= 1) {
            uncontested = 1;
            return 1;
        }
        return 0;
    }

    // A new betting round: bets are swept into the pot.
    private void newRound()
    {
        for (int i = 0; i < seats.length; i++) {
            seats[i].bet = 0;
        }
        currentBet = 0;
        lastRaise = 0;
        raises = 0;
        lastBettor = -1;
        roundStart = 1;
        Hand hand = new Hand();
        collectCards(hand);
        boardScore = HandEvaluator.handScore(hand);
    }

    public final void dealFlop(Card a, Card b, Card c)
    {
        board[0].setValue(a.value);
        board[1].setValue(b.value);
        board[2].setValue(c.value);
        boardCount = 3;
        newRound();
    }

    public final void dealTurn(Card c)
    {
        board[3].setValue(c.value);
        boardCount = 4;
        newRound();
    }

    public final void dealRiver(Card c)
    {
        board[4].setValue(c.value);
        boardCount = 5;
        newRound();
    }

    // Shows seat i's hole cards.
    public final void revealHole(int i, Card a, Card b)
    {
        seats[i].hole.clear();
        seats[i].hole.addCard(a);
        seats[i].hole.addCard(b);
        seats[i].revealed = 1;
    }

    // Board card by 0-based index (value -1 while not dealt).
    public final Card communityCard(int i)
    {
        return board[i];
    }

    public final void collectCards(Hand hand)
    {
        hand.clear();
        for (int i = 0; i < boardCount; i++) {
            hand.addCard(board[i]);
        }
    }

    // Chips in the pot from the rounds before this one.
    public final int getPot()
    {
        int n = 0;
        for (int i = 0; i < seats.length; i++) {
            n += seats[i].committedChips - seats[i].bet;
        }
        return n;
    }

    // Chips bet in this round.
    public final int potSum()
    {
        int n = 0;
        for (int i = 0; i < seats.length; i++) {
            n += seats[i].bet;
        }
        return n;
    }

    // Sweeps the bets of the round into the pot.
    public final void sweepBets()
    {
        for (int i = 0; i < seats.length; i++) {
            seats[i].bet = 0;
        }
        currentBet = 0;
    }

    // Gives the uncalled part of the top bet back and returns the whole pot.
    public final int potAfterRefund()
    {
        potChain.refundUncalled();
        return getPot() + potSum();
    }

    // The pot and its side pots.
    public final ChainScorer getPotChain()
    {
        return potChain;
    }

    public final int isOver()
    {
        return uncontested;
    }

    // 1 when no seat in the hand can bet any more (the board runs out).
    public final int isLocked()
    {
        return countActive() == 0 ? 1 : 0;
    }

    // 1 between hands of a linked table.
    public final int isPaused()
    {
        return phase < -1 ? 1 : 0;
    }

    public final Status venueAt(int i)
    {
        return venueList[i];
    }
}
