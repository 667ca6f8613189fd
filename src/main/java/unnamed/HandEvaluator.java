/*
 * Turns card codes into one comparable int, which compare, handScore, describe and bestFive all
 * read. A code's rank is code % 13, from two (0) to ace (12), and its suit is code / 13. value
 * counts ranks and suits in one pass, then tests the categories from straight flush down and
 * returns at the first match. bestFive scores every five-card subset with that same function, then
 * orders the winner so the cards that make the hand come first.
 */
package unnamed;

/**
 * Ranks hold'em hands: the best five of up to seven cards (codes of empty places, -1, are left
 * out), by category and then kickers. A value is category << 20 plus five ranks of four bits.
 */
public final class HandEvaluator implements GameListener
{
    /**
     * Indexed by category, 0 (high card) to 8 (straight flush), the number value puts above bit
     * 20.
     */
    private static final String[] CATEGORIES = {
        "HIGH CARD", "A PAIR", "TWO PAIR", "THREE OF A KIND", "A STRAIGHT", "A FLUSH",
        "A FULL HOUSE", "FOUR OF A KIND", "A STRAIGHT FLUSH"
    };
    /**
     * RANKS gives plural rank names and HIGHS singular ones, both indexed by rank 0 to 12.
     */
    private static final String[] RANKS = {
        "TWOS", "THREES", "FOURS", "FIVES", "SIXES", "SEVENS", "EIGHTS", "NINES", "TENS",
        "JACKS", "QUEENS", "KINGS", "ACES"
    };
    private static final String[] HIGHS = {
        "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE", "TEN", "JACK", "QUEEN",
        "KING", "ACE"
    };

    /**
     * Scratch buffer for describe, which empties and refills it on each call and returns a new
     * String built from it.
     */
    private StringBuffer words = new StringBuffer();

    // 1 when the first hand is better, 0 for a tie, -1 when it is worse.
    public static int compare(Hand a, Hand b)
    {
        // The category sits above bit 20 and each rank field takes four bits, so a plain int
        // comparison orders hands by category first, then by each tie-break rank in turn.
        int va = value(a.cards, a.size());
        int vb = value(b.cards, b.size());
        return va > vb ? 1 : (va == vb ? 0 : -1);
    }

    // Category * 10000 plus the two leading ranks (13 * first + second): below 100 is a weak
    // high card, 10000 a pair, 20000 two pair and so on.
    public static int handScore(Hand hand)
    {
        int v = value(hand.cards, hand.size());
        // Keeps the category and the top two rank fields; for example, a pair of kings with an ace
        // kicker packs first 11 and second 12, giving 10000 + 143 + 12 = 10155.
        return (v >> 20) * 10000 + ((v >> 16) & 15) * 13 + ((v >> 12) & 15);
    }

    // Score (as handScore) of two hole cards with the board.
    public static int evaluate(Card first, Card second, Hand board)
    {
        Hand hand = new Hand();
        hand.addCard(first);
        hand.addCard(second);
        for (int i = 1; i <= board.size(); i++) {
            // Copies board places 1 to size after the two hole cards, so the hand holds at most
            // seven codes.
            hand.cards[++hand.cards[0]] = board.cards[i];
        }
        return handScore(hand);
    }

    // The five cards of the best hand, the cards that make it first.
    public static Hand bestFive(Hand hand)
    {
        int[] codes = new int[7];
        int n = 0;
        int i;
        for (i = 1; i <= hand.size(); i++) {
            // Only codes 0 to 51 go into codes, so n counts the cards actually held.
            if (hand.cards[i] >= 0 && hand.cards[i] < 52) {
                codes[n++] = hand.cards[i];
            }
        }
        Hand best = new Hand();
        // With five or fewer cards there is nothing to choose, so all of them are kept.
        if (n <= 5) {
            for (i = 0; i < n; i++) {
                best.cards[++best.cards[0]] = codes[i];
            }
            order(best);
            return best;
        }
        // Index 0 stays unused because value reads cards[1..n].
        int[] five = new int[6];
        int bestValue = -1;
        int a, b, c, d, e;
        // Visits every five-card subset in index order, 21 of them for seven cards; the strict >
        // keeps the first subset found when several share the best value.
        for (a = 0; a < n; a++)
            for (b = a + 1; b < n; b++)
                for (c = b + 1; c < n; c++)
                    for (d = c + 1; d < n; d++)
                        for (e = d + 1; e < n; e++) {
                            five[1] = codes[a];
                            five[2] = codes[b];
                            five[3] = codes[c];
                            five[4] = codes[d];
                            five[5] = codes[e];
                            int v = value(five, 5);
                            if (v > bestValue) {
                                bestValue = v;
                                best.cards[0] = 5;
                                for (i = 1; i <= 5; i++) {
                                    best.cards[i] = five[i];
                                }
                            }
                        }
        order(best);
        return best;
    }

    // Sorts cards by how many of their rank the hand holds, then by rank, high first.
    private static void order(Hand hand)
    {
        // count[r] is how many cards of rank r the hand holds.
        int[] count = new int[13];
        int n = hand.size();
        int i;
        for (i = 1; i <= n; i++) {
            count[hand.cards[i] % 13]++;
        }
        // Insertion sort, descending by weight; the strict < leaves cards of equal weight, which
        // means the same rank, in their earlier order.
        for (i = 2; i <= n; i++) {
            int card = hand.cards[i];
            int j = i - 1;
            while (j >= 1 && weight(hand.cards[j], count) < weight(card, count)) {
                hand.cards[j + 1] = hand.cards[j];
                j--;
            }
            hand.cards[j + 1] = card;
        }
    }

    private static int weight(int card, int[] count)
    {
        // Count times 16 outweighs any rank (0 to 12), so pairs and sets lead; for K K A the kings
        // weigh 2*16+11 = 43 and the ace 16+12 = 28, so the kings come first.
        return count[card % 13] * 16 + card % 13;
    }

    // The hand's words, e.g. "A PAIR OF KINGS" or "A FLUSH, ACE HIGH".
    public final String describe(Hand hand)
    {
        int v = value(hand.cards, hand.size());
        int category = v >> 20;
        int first = (v >> 16) & 15;
        int second = (v >> 12) & 15;
        words.setLength(0);
        words.append(CATEGORIES[category]);
        // Category 0 replaces the category text with the high card's name; the default branch
        // covers straight, flush and straight flush, which name their top card.
        switch (category) {
            case 0:
                words.setLength(0);
                words.append(HIGHS[first]);
                words.append(" HIGH");
                break;
            case 1:
            case 3:
            case 7:
                words.append(" OF ");
                words.append(RANKS[first]);
                break;
            case 2:
                words.append(", ");
                words.append(RANKS[first]);
                words.append(" AND ");
                words.append(RANKS[second]);
                break;
            // A full house puts the set's rank first and the pair's rank second.
            case 6:
                words.append(", ");
                words.append(RANKS[first]);
                words.append(" OVER ");
                words.append(RANKS[second]);
                break;
            default:
                words.append(", ");
                words.append(HIGHS[first]);
                words.append(" HIGH");
                break;
        }
        return words.toString();
    }

    public final void close()
    {
        words.setLength(0);
    }

    // Value of the best five of cards[1..n]; codes outside 0-51 are left out.
    private static int value(int[] cards, int n)
    {
        int[] count = new int[13];
        int[] suitCount = new int[4];
        int[] suitMask = new int[4];
        int mask = 0;
        int i;
        for (i = 1; i <= n; i++) {
            int code = cards[i];
            // Empty places (-1) and any other code outside 0 to 51 are skipped before counting.
            if (code < 0 || code > 51) {
                continue;
            }
            count[code % 13]++;
            suitCount[code / 13]++;
            // suitMask holds one bit per rank within each suit, and mask one bit per rank across
            // all suits, so repeated ranks share one bit.
            suitMask[code / 13] |= 1 << (code % 13);
            mask |= 1 << (code % 13);
        }
        int top;
        // A straight flush has to be found inside a single suit's mask, so it is checked per suit
        // before quads.
        for (i = 0; i < 4; i++) {
            if (suitCount[i] >= 5 && (top = straightTop(suitMask[i])) >= 0) {
                return pack(8, top, 0, 0, 0, 0);
            }
        }
        int quad = -1;
        int trips = -1;
        int pair = -1;
        int pair2 = -1;
        // Scanning from the ace down makes each chosen rank the highest of its kind.
        for (i = 12; i >= 0; i--) {
            if (count[i] == 4 && quad < 0) {
                quad = i;
            } else if (count[i] == 3 && trips < 0) {
                trips = i;
            } else if (count[i] >= 2) {
                // a second set of three serves as the pair of a full house
                if (pair < 0) {
                    pair = i;
                } else if (pair2 < 0) {
                    pair2 = i;
                }
            }
        }
        if (quad >= 0) {
            // The kicker is the highest other rank held.
            return pack(7, quad, highestRank(mask & ~(1 << quad)), 0, 0, 0);
        }
        if (trips >= 0 && pair >= 0) {
            return pack(6, trips, pair, 0, 0, 0);
        }
        for (i = 0; i < 4; i++) {
            if (suitCount[i] >= 5) {
                int m = suitMask[i];
                // Java evaluates arguments left to right, so each m = withoutHighest(m) narrows
                // the mask before the next highestRank reads it, giving the suit's five highest
                // ranks even with six or seven suited cards.
                return pack(5, highestRank(m), highestRank(m = withoutHighest(m)), highestRank(m = withoutHighest(m)), highestRank(m = withoutHighest(m)),
                        highestRank(withoutHighest(m)));
            }
        }
        if ((top = straightTop(mask)) >= 0) {
            return pack(4, top, 0, 0, 0, 0);
        }
        if (trips >= 0) {
            int m = mask & ~(1 << trips);
            return pack(3, trips, highestRank(m), highestRank(withoutHighest(m)), 0, 0);
        }
        if (pair >= 0 && pair2 >= 0) {
            // With three pairs, the third pair's rank stays in the mask and can become the kicker.
            return pack(2, pair, pair2, highestRank(mask & ~(1 << pair) & ~(1 << pair2)), 0, 0);
        }
        if (pair >= 0) {
            int m = mask & ~(1 << pair);
            return pack(1, pair, highestRank(m), highestRank(m = withoutHighest(m)), highestRank(withoutHighest(m)), 0);
        }
        int m = mask;
        // When fewer than five distinct ranks are held, the empty places come out as 0 from
        // highestRank.
        return pack(0, highestRank(m), highestRank(m = withoutHighest(m)), highestRank(m = withoutHighest(m)), highestRank(m = withoutHighest(m)), highestRank(withoutHighest(m)));
    }

    private static int pack(int category, int a, int b, int c, int d, int e)
    {
        // Ranks are at most 12, so the four-bit fields never overlap; a straight flush to the ace
        // packs as 8<<20 | 12<<16.
        return (category << 20) | (a << 16) | (b << 12) | (c << 8) | (d << 4) | e;
    }

    // Highest rank in a mask, 0 when empty.
    private static int highestRank(int mask)
    {
        for (int r = 12; r >= 0; r--) {
            if ((mask & (1 << r)) != 0) {
                return r;
            }
        }
        return 0;
    }

    private static int withoutHighest(int mask)
    {
        return mask & ~(1 << highestRank(mask));
    }

    // Top rank of the best straight in a rank mask (the wheel A-2-3-4-5 tops at 3), or -1.
    private static int straightTop(int mask)
    {
        // Shifts every rank up one bit and copies the ace into bit 0, so the ace counts both high
        // and low.
        int low = mask << 1 | ((mask >> 12) & 1);
        for (int top = 12; top >= 3; top--) {
            // run covers bits top-3 to top+1, which after the shift are ranks top-4 to top; at top
            // 3 that is ace, two, three, four, five.
            int run = 31 << (top - 3);
            if ((low & run) == run) {
                return top;
            }
        }
        return -1;
    }
}
