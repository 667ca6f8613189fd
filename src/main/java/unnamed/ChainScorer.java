package unnamed;

/**
 * A chain of scorers. Each node keeps amounts up to its threshold and passes the part above it to
 * the next node, which is created on demand. A threshold of -1 means unset.
 */
public final class ChainScorer implements GameListener
{
    // Accumulated bonus value.
    public int potAmount;

    // Lowest-value threshold card.
    public int allInCap;

    // Reference to the tableau.
    public Table pokerTable;

    // Next node in the scorer chain.
    public ChainScorer next;

    // Initialize this scorer with the given tableau.
    public final void init(Table tableau)
    {
        potAmount = 0;
        allInCap   = -1;
        this.pokerTable = tableau;
        next = null;
    }

    // Recursively free chained scorers.
    public final void reset()
    {
        if (next != null) {
            // Recursion depth equals the chain length.
            next.reset();
            next = null;
        }
    }

    // Add a card to the filter chain and award bonuses.
    public final void addBet(int chips, Seat seat)
    {
        // Scoring happens before the threshold update, so setCap then redistributes this
        // card's amount along with the others.
        splitAmount(chips, seat.committedChips);
        if (seat.isAllIn() == 1) {
            setCap(seat.committedChips);
        }
    }

    // Overflow and score splitting logic.
    private void splitAmount(int chips, int committed)
    {
        // If above a set threshold, split the amount with the next scorer
        if (committed > allInCap && allInCap != -1)
        {
            int passedOn = chips;
            // The card covers values from committed - rank up to committed, and the part at or
            // below threshold stays here. Example: with threshold 5, value 8 and rank 6, 3 stays
            // here and 3 passes on. With rank 2 the range starts at 6, so all 2 pass on.
            if ((committed - chips) < allInCap)
            {
                passedOn = committed - allInCap;
                accumulate(chips - passedOn);
            }
            ensureNext().splitAmount(passedOn, committed);
        }
        else
        {
            accumulate(chips);
        }
    }

    // Ensure next scorer exists.
    private ChainScorer ensureNext()
    {
        if (next == null)
        {
            next = null;
            next = new ChainScorer();
            next.init(pokerTable);
        }
        return next;
    }

    // Add to the accumulated score.
    private void accumulate(int value)
    {
        potAmount += value;
    }

    // Set new minimum threshold and adjust accumulations.
    private void setCap(int newCap)
    {
        // 1. If unchanged, do nothing
        if (newCap == allInCap) {
            return;
        }
        // 2. First threshold set
        if (allInCap == -1) {
            allInCap = newCap;
            // Every active card's amount above the new threshold moves from this node to the next.
            for (int i = 0; i < Table.seatCount(); i++) {
                if (pokerTable.isSeatTaken(i) == 1) {
                    int committed = pokerTable.getPlayer(i).committedChips;
                    if (committed > allInCap) {
                        int diff = committed - allInCap;
                        accumulate(-diff);
                        ensureNext().accumulate(diff);
                    }
                }
            }
            return;
        }
        // 3. Lower new threshold: record old, shift contributions
        if (newCap < allInCap) {
            int prev = allInCap;
            allInCap = newCap;
            for (int i = 0; i < Table.seatCount(); i++) {
                if (pokerTable.isSeatTaken(i) == 1) {
                    int committed = pokerTable.getPlayer(i).committedChips;
                    // Only the slice between the new and the old threshold moves. Amounts above
                    // prev already belong to later nodes, which then take prev as their threshold.
                    if (committed > prev) {
                        committed = prev;
                    }
                    if (committed > allInCap) {
                        int diff = committed - allInCap;
                        accumulate(-diff);
                        ensureNext().accumulate(diff);
                    }
                }
            }
            ensureNext().setCap(prev);
        }
        // 4. Raise new threshold: delegate to next
        else {
            ensureNext().setCap(newCap);
        }
    }

    // Copy current chain state into another array of ChainScorers.
    public final void copyTo(ChainScorer[] dest)
    {
        // dest must hold at least chainLength() entries. Links are cleared, so the caller must
        // relink the copies.
        int i = 0;
        ChainScorer cur = this;
        while (cur != null)
        {
            dest[i].potAmount = cur.potAmount;
            dest[i].allInCap   = cur.allInCap;
            dest[i].pokerTable     = cur.pokerTable;
            dest[i].next        = null;
            cur = cur.next;
            i++;
        }
    }

    // Count how many nodes in the chain.
    public final int chainLength()
    {
        return (next == null) ? 1 : (1 + next.chainLength());
    }

    // Extract score and detach chain.
    public final int refundUncalled()
    {
        return refundUncalledFrom(null);
    }

    // Break the chain after this node.
    private void detach()
    {
        next = null;
    }

    // Recursive helper to compute & apply scoring.
    private int refundUncalledFrom(ChainScorer prev)
    {
        // Only the last node refunds.
        if (next != null) {
            return next.refundUncalledFrom(this);
        }

        // Find highest & second highest values among ACTIVE cards
        int highestCommitted   = 0;
        int secondCommitted = 0;
        int highestSeat = -1;
        for (int i = 0; i < Table.seatCount(); i++)
        {
            if (pokerTable.isSeatTaken(i) == 1) {
                int committed = pokerTable.getPlayer(i).committedChips;
                if (committed > highestCommitted) {
                    secondCommitted = highestCommitted;
                    highestCommitted   = committed;
                    highestSeat = i;
                } else if (committed > secondCommitted) {
                    secondCommitted = committed;
                }
            }
        }

        // A tie, or no second distinct value, gives no refund.
        if (highestCommitted <= secondCommitted) {
            return 0;
        }

        Seat highestBettor = pokerTable.getPlayer(highestSeat);
        // Example: active values 9 and 6 refund 3 to the highest card.
        int uncalled       = highestCommitted - secondCommitted;
        accumulate(-uncalled);
        if (allInCap > 0) {
            allInCap -= uncalled;
        }
        // An emptied last node is dropped from its predecessor.
        if (potAmount == 0 && prev != null) {
            prev.detach();
        }
        highestBettor.refundChips(uncalled);
        return uncalled;
    }
}
