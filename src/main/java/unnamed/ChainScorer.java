package unnamed;

/**
 * A chain of scorers. Each node keeps amounts up to its threshold and passes the part above it to
 * the next node, which is created on demand. A threshold of -1 means unset.
 */
public final class ChainScorer implements GameListener
{
    // Accumulated bonus value.
    public int accumulated;

    // Lowest-value threshold card.
    public int threshold;

    // Reference to the tableau.
    public Table tableau;

    // Next node in the scorer chain.
    public ChainScorer next;

    // Initialize this scorer with the given tableau.
    public final void init(Table tableau)
    {
        accumulated = 0;
        threshold   = -1;
        this.tableau = tableau;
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
    public final void addCard(int rank, Seat card)
    {
        // Scoring happens before the threshold update, so setThreshold then redistributes this
        // card's amount along with the others.
        scoreRange(rank, card.rank);
        if (card.isAllIn() == 1) {
            setThreshold(card.rank);
        }
    }

    // Overflow and score splitting logic.
    private void scoreRange(int rank, int targetValue)
    {
        // If above a set threshold, split the amount with the next scorer
        if (targetValue > threshold && threshold != -1)
        {
            int bonusRank = rank;
            // The card covers values from targetValue - rank up to targetValue, and the part at or
            // below threshold stays here. Example: with threshold 5, value 8 and rank 6, 3 stays
            // here and 3 passes on. With rank 2 the range starts at 6, so all 2 pass on.
            if ((targetValue - rank) < threshold)
            {
                bonusRank = targetValue - threshold;
                accumulate(rank - bonusRank);
            }
            ensureNext().scoreRange(bonusRank, targetValue);
        }
        else
        {
            accumulate(rank);
        }
    }

    // Ensure next scorer exists.
    private ChainScorer ensureNext()
    {
        if (next == null)
        {
            next = null;
            next = new ChainScorer();
            next.init(tableau);
        }
        return next;
    }

    // Add to the accumulated score.
    private void accumulate(int value)
    {
        accumulated += value;
    }

    // Set new minimum threshold and adjust accumulations.
    private void setThreshold(int newLow)
    {
        // 1. If unchanged, do nothing
        if (newLow == threshold) {
            return;
        }
        // 2. First threshold set
        if (threshold == -1) {
            threshold = newLow;
            // Every active card's amount above the new threshold moves from this node to the next.
            for (int i = 0; i < Table.seatCount(); i++) {
                if (tableau.statusAt(i) == 1) {
                    int v = tableau.getPlayer(i).rank;
                    if (v > threshold) {
                        int diff = v - threshold;
                        accumulate(-diff);
                        ensureNext().accumulate(diff);
                    }
                }
            }
            return;
        }
        // 3. Lower new threshold: record old, shift contributions
        if (newLow < threshold) {
            int prev = threshold;
            threshold = newLow;
            for (int i = 0; i < Table.seatCount(); i++) {
                if (tableau.statusAt(i) == 1) {
                    int v = tableau.getPlayer(i).rank;
                    // Only the slice between the new and the old threshold moves. Amounts above
                    // prev already belong to later nodes, which then take prev as their threshold.
                    if (v > prev) {
                        v = prev;
                    }
                    if (v > threshold) {
                        int diff = v - threshold;
                        accumulate(-diff);
                        ensureNext().accumulate(diff);
                    }
                }
            }
            ensureNext().setThreshold(prev);
        }
        // 4. Raise new threshold: delegate to next
        else {
            ensureNext().setThreshold(newLow);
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
            dest[i].accumulated = cur.accumulated;
            dest[i].threshold   = cur.threshold;
            dest[i].tableau     = cur.tableau;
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
    public final int take()
    {
        return computeScore(null);
    }

    // Break the chain after this node.
    private void detach()
    {
        next = null;
    }

    // Recursive helper to compute & apply scoring.
    private int computeScore(ChainScorer prev)
    {
        // Only the last node refunds.
        if (next != null) {
            return next.computeScore(this);
        }

        // Find highest & second highest values among ACTIVE cards
        int highVal   = 0;
        int secondVal = 0;
        int highIndex = -1;
        for (int i = 0; i < Table.seatCount(); i++)
        {
            if (tableau.statusAt(i) == 1) {
                int v = tableau.getPlayer(i).rank;
                if (v > highVal) {
                    secondVal = highVal;
                    highVal   = v;
                    highIndex = i;
                } else if (v > secondVal) {
                    secondVal = v;
                }
            }
        }

        // A tie, or no second distinct value, gives no refund.
        if (highVal <= secondVal) {
            return 0;
        }

        Seat bonusCard = tableau.getPlayer(highIndex);
        // Example: active values 9 and 6 refund 3 to the highest card.
        int bonus       = highVal - secondVal;
        accumulate(-bonus);
        if (threshold > 0) {
            threshold -= bonus;
        }
        // An emptied last node is dropped from its predecessor.
        if (accumulated == 0 && prev != null) {
            prev.detach();
        }
        bonusCard.deduct(bonus);
        return bonus;
    }
}
