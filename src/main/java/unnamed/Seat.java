package unnamed;

/**
 * One seat of the Table: its player's name key, chips, what it has bet this round and committed
 * this hand, its state in the hand, its look, and the AI play style pair a computer Choice plays by.
 */
public final class Seat implements GameListener
{
    public Table table;
    public int index;
    public byte[] name;

    // Chips in front of the player.
    public int chips;

    // Chips bet in the current betting round.
    public int bet;

    // Chips committed to the pot this hand; 0 or below takes no part in the showdown.
    public int committedChips;

    // 1 once the seat has won (a share of) a pot this hand.
    public byte wonPot;

    // 1 while dealt in and not folded.
    public byte inHand;

    public byte folded;
    public byte allIn;

    // 1 once the player has left the game (no chips left); set by Table.markBustedOut and setBustedOut.
    public int bustedOut;

    public byte revealed;
    public HandResult seatLook = new HandResult();
    public Hand hole = new Hand();
    public int handScore;
    public int actionState;
    public int avatarId;
    public int avatarMood;

    // AI play style pair (style level and its variant) used by a computer Choice.
    public int playStyle;
    public int styleVariant;

    public Seat(Table table, int index)
    {
        this.table = table;
        this.index = index;
    }

    public final void setChips(int chips)
    {
        this.chips = chips;
    }

    public final void addChips(int amount)
    {
        chips += amount;
    }

    // Takes an uncalled amount back from the pot (ChainScorer refund).
    public final void refundChips(int amount)
    {
        committedChips -= amount;
        chips += amount;
        bet -= amount < bet ? amount : bet;
    }

    public final void setLook(HandResult look)
    {
        // The caller may reuse its object for the next seat, so the look is copied.
        seatLook.copyFrom(look);
    }

    public final byte isAllIn()
    {
        return allIn;
    }

    public final byte hasFolded()
    {
        return folded;
    }

    // 1 when there is a bet to call.
    public final byte hasBetToCall()
    {
        return (byte) (table.getBet(index) > 0 ? 1 : 0);
    }

    public final int isBustedOut()
    {
        return bustedOut;
    }

    public final void setBustedOut(int state)
    {
        this.bustedOut = state;
    }

    public final int seatIndex()
    {
        return index;
    }

    public final byte[] nameBytes()
    {
        return name;
    }

    public final byte isDealer()
    {
        return (byte) (table.dealer == index ? 1 : 0);
    }

    public final void setPlayStyle(int style, int variant)
    {
        this.playStyle = style;
        styleVariant = variant;
    }

    // Chips this seat puts in to raise: the call plus one raise step, at most its chips.
    public final int raiseAmount()
    {
        int amount = table.getBet(index) + table.raiseStep();
        return amount < chips ? amount : chips;
    }

    // Chips this seat puts in to call, at most its chips.
    public final int callAmount()
    {
        int amount = table.getBet(index);
        return amount < chips ? amount : chips;
    }

    // Clears what belongs to one hand.
    public final void newHand()
    {
        bet = 0;
        committedChips = 0;
        wonPot = 0;
        folded = 0;
        allIn = 0;
        revealed = 0;
        handScore = 0;
        hole.clear();
        inHand = (byte) (name != null && chips > 0 ? 1 : 0);
    }

    // Clears the seat when its player leaves.
    public final void empty()
    {
        name = null;
        chips = 0;
        bustedOut = 0;
        newHand();
    }
}
