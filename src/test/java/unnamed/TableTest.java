/*
 * Exercises Table's betting and pot logic directly, without any screen. table() seats players with
 * the given stacks, sets blinds of 5/10/20 and no-limit, and starts a hand. Each action sets
 * actingSeat first, because the betting methods act for that seat rather than following turn
 * order. The tests check how all-ins split into side pots, how an uncalled bet is returned, and
 * how a hand ends uncontested.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TableTest
{
    static Table table(int[] chips)
    {
        Table t = new Table();
        for (int i = 0; i < chips.length; i++) {
            // Players are named P0, P1 and so on, and take stacks from chips in seat order.
            t.addPlayer(("P" + i).getBytes());
            t.getPlayer(i).setChips(chips[i]);
        }
        t.setBlinds(5, 10, 20);
        t.noLimit = 1;
        t.startHand();
        return t;
    }

    static void raise(Table t, int seat, int amount)
    {
        // Setting the seat directly lets a test act for any seat in any order.
        t.actingSeat = seat;
        t.betOrRaise(amount);
    }

    @Test
    public void twoAllInsMakeTwoSidePotsAndTheUncalledBetGoesBack()
    {
        Table t = table(new int[] {100, 300, 1000, 1000});
        raise(t, 0, 100);                 // all in for 100
        raise(t, 1, 300);                 // all in for 300
        raise(t, 2, 600);                 // raises to 600
        t.actingSeat = 3;
        // foldActing is expected to return 0 while several seats stay in, and 1 once only one
        // remains.
        assertEquals(0, t.foldActing());  // folds; three seats stay in
        assertEquals(1, t.getPlayer(0).isAllIn());
        assertEquals(1, t.getPlayer(1).isAllIn());

        assertEquals(700, t.potAfterRefund());
        assertEquals(700, t.getPlayer(2).chips);   // 300 of the 600 came back
        assertEquals(300, t.getPlayer(2).committedChips);

        int n = t.getPotChain().chainLength();
        assertEquals(2, n);
        // copyTo fills a caller-made array, so it is sized by chainLength and every slot gets a
        // ChainScorer first.
        ChainScorer[] pots = new ChainScorer[n];
        for (int i = 0; i < n; i++)
            pots[i] = new ChainScorer();
        t.getPotChain().copyTo(pots);
        assertEquals(300, pots[0].potAmount);    // main pot: 100 from each of three
        assertEquals(400, pots[1].potAmount);    // side pot: 200 from each of two
    }

    @Test
    public void callsAndFoldsEndTheHandUncontested()
    {
        Table t = table(new int[] {500, 500, 500});
        t.actingSeat = 0;
        // The blinds are posted by hand here, and each call returns the chips it put in.
        assertEquals(5, t.postSmallBlind());
        t.actingSeat = 1;
        assertEquals(10, t.postBigBlind());
        t.actingSeat = 2;
        assertEquals(10, t.callActing());
        t.actingSeat = 0;
        assertEquals(0, t.foldActing());
        t.actingSeat = 1;
        // Seat 1 already has the 10 in, so calling costs 0.
        assertEquals(0, t.callActing());            // a check
        raise(t, 2, 40);
        t.actingSeat = 1;
        assertEquals(1, t.foldActing());          // one seat left
        assertEquals(1, t.uncontested);
        assertEquals(25, t.potAfterRefund());         // 5 + 10 + 10: nobody called the 40
        // 500 - 10 - 40 + 40 refunded = 490.
        assertEquals(490, t.getPlayer(2).chips);
        // Searching from -1 starts at seat 0, and the only seat left in is 2.
        assertEquals(2, t.nextActive(-1));
    }
}
