package unnamed;

/**
 * A chain of scorers. Each node keeps amounts up to its allInCap and passes the part above it to
 * the next node, which is created on demand. An allInCap of -1 means unset.
 */
public final class ChainScorer implements GameListener
{
    // Accumulated pot amount.
    public int potAmount;

    // Lowest all-in cap.
    public int allInCap;

    // Reference to the poker table.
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

    // Add a seat's chips to the chain of pots.
    public final void addBet(int chips, Seat seat)
    {
        // splitAmount runs before the allInCap update, so setCap then redistributes this
        // seat's amount along with the others.
        splitAmount(chips, seat.committedChips);
        if (seat.isAllIn() == 1) {
            setCap(seat.committedChips);
        }
    }

    // Overflow and amount splitting logic.
    private void splitAmount(int chips, int committed)
    {
        // If above a set allInCap, split the amount with the next scorer
        if (committed > allInCap && allInCap != -1)
        {
            int passedOn = chips;
            // The chips cover values from committed - chips up to committed, and the part at or
            // below allInCap stays here. Example: with allInCap 5, committed 8 and chips 6, 3 stays
            // here and 3 passes on. With chips 2 the range starts at 6, so all 2 pass on.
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

    // Add to potAmount.
    private void accumulate(int value)
    {
        potAmount += value;
    }

    // Set new minimum allInCap and adjust accumulations.
    private void setCap(int newCap)
    {
        // 1. If unchanged, do nothing
        if (newCap == allInCap) {
            return;
        }
        // 2. First allInCap set
        if (allInCap == -1) {
            allInCap = newCap;
            // Every taken seat's amount above the new allInCap moves from this node to the next.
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
        // 3. Lower new allInCap: record old, shift contributions
        if (newCap < allInCap) {
            int prev = allInCap;
            allInCap = newCap;
            for (int i = 0; i < Table.seatCount(); i++) {
                if (pokerTable.isSeatTaken(i) == 1) {
                    int committed = pokerTable.getPlayer(i).committedChips;
                    // Only the slice between the new and the old allInCap moves. Amounts above
                    // prev already belong to later nodes, which then take prev as their allInCap.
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
        // 4. Raise new allInCap: delegate to next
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

    // Refund the uncalled chips and detach an emptied last node.
    public final int refundUncalled()
    {
        return refundUncalledFrom(null);
    }

    // Break the chain after this node.
    private void detach()
    {
        next = null;
    }

    // Recursive helper to compute & apply the refund.
    private int refundUncalledFrom(ChainScorer prev)
    {
        // Only the last node refunds.
        if (next != null) {
            return next.refundUncalledFrom(this);
        }

        // Find highest & second highest committed chips among taken seats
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
        // Example: committed totals 9 and 6 refund 3 to the highest bettor.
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
