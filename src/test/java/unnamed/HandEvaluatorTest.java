package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class HandEvaluatorTest
{
    // "Ah Kd 2c": rank 2..9, T, J, Q, K, A and suit c, d, h, s.
    static Hand hand(String cards)
    {
        Hand h = new Hand();
        String[] parts = cards.split(" ");
        for (int i = 0; i < parts.length; i++) {
            Card c = new Card();
            c.setValue("cdhs".indexOf(parts[i].charAt(1)) * 13 + "23456789TJQKA".indexOf(parts[i].charAt(0)));
            h.addCard(c);
        }
        return h;
    }

    @Test
    public void everyCategoryBeatsTheOneBelow()
    {
        String[] ladder = {
            "Ah Kd 9c 7s 4h 3c 2d",      // high card
            "2h 2d 9c 7s 4h 3c 5d",      // pair (beats ace high)
            "3h 3d 2c 2s 4h 9c Jd",      // two pair
            "2h 2d 2c 7s 4h 9c Jd",      // three of a kind
            "Ah 2d 3c 4s 5h 9c Jd",      // straight, the wheel
            "2h 4h 6h 8h Th Jc Qd",      // flush
            "2h 2d 2c 3s 3h 9c Jd",      // full house
            "2h 2d 2c 2s 3h 9c Jd",      // four of a kind
            "2h 3h 4h 5h 6h 9c Jd",      // straight flush
        };
        for (int i = 1; i < ladder.length; i++) {
            assertEquals(ladder[i], 1, HandEvaluator.compare(hand(ladder[i]), hand(ladder[i - 1])));
            assertEquals(ladder[i], -1, HandEvaluator.compare(hand(ladder[i - 1]), hand(ladder[i])));
            assertEquals(i, HandEvaluator.handScore(hand(ladder[i])) / 10000);
        }
        HandEvaluator words = new HandEvaluator();
        assertEquals("A PAIR OF TWOS", words.describe(hand(ladder[1])));
        assertEquals("A FULL HOUSE, TWOS OVER THREES", words.describe(hand(ladder[6])));
        assertEquals("ACE HIGH", words.describe(hand(ladder[0])));
        words.close();
    }

    @Test
    public void kickersDecideAndEqualHandsSplit()
    {
        // Same pair of kings, the ace kicker beats the queen.
        assertEquals(1, HandEvaluator.compare(hand("Kh Ad Kc 8s 5h 3c 2d"), hand("Ks Qd Kd 8s 5h 3c 2d")));
        // Two pair on the board plays: the fifth card decides, a jack beats a ten.
        assertEquals(-1, HandEvaluator.compare(hand("Tc 4d 9h 9s 6h 6c 2d"), hand("Jc 4c 9h 9s 6h 6c 2d")));
        // Both play the board's straight: a split pot.
        assertEquals(0, HandEvaluator.compare(hand("2c 3d 9h Ts Jh Qc Kd"), hand("2h 4d 9h Ts Jh Qc Kd")));
    }

    @Test
    public void bestFiveOfSeven()
    {
        // Seven cards hold a straight and a flush; the flush is the best five.
        Hand seven = hand("Ah 8h 9c Th Jd Qh 3h");
        Hand five = HandEvaluator.bestFive(seven);
        assertEquals(5, five.size());
        assertEquals(5, HandEvaluator.handScore(five) / 10000);
        assertEquals(0, HandEvaluator.compare(five, seven));
        for (int i = 1; i <= 5; i++)
            assertEquals(2, five.cardAt(i).getSuit());
        assertEquals(12, five.cardAt(1).getRank());
        // A sixth and seventh card below the best five change nothing.
        assertEquals(0, HandEvaluator.compare(hand("Ah Kh Qh Jh Th"), hand("Ah Kh Qh Jh Th 2c 3d")));
    }
}
