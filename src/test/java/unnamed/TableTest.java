package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TableTest
{
    static Table table(int[] chips)
    {
        Table t = new Table();
        for (int i = 0; i < chips.length; i++) {
            t.addPlayer(("P" + i).getBytes());
            t.getPlayer(i).setMoney(chips[i]);
        }
        t.setBlinds(5, 10, 20);
        t.tableFlag = 1;
        t.startHand();
        return t;
    }

    static void raise(Table t, int seat, int amount)
    {
        t.actingSeat = seat;
        t.canRaise(amount);
    }

    @Test
    public void twoAllInsMakeTwoSidePotsAndTheUncalledBetGoesBack()
    {
        Table t = table(new int[] {100, 300, 1000, 1000});
        raise(t, 0, 100);                 // all in for 100
        raise(t, 1, 300);                 // all in for 300
        raise(t, 2, 600);                 // raises to 600
        t.actingSeat = 3;
        assertEquals(0, t.finishHand());  // folds; three seats stay in
        assertEquals(1, t.getPlayer(0).isAllIn());
        assertEquals(1, t.getPlayer(1).isAllIn());

        assertEquals(700, t.initialPot());
        assertEquals(700, t.getPlayer(2).chips);   // 300 of the 600 came back
        assertEquals(300, t.getPlayer(2).rank);

        int n = t.rules().chainLength();
        assertEquals(2, n);
        ChainScorer[] pots = new ChainScorer[n];
        for (int i = 0; i < n; i++)
            pots[i] = new ChainScorer();
        t.rules().copyTo(pots);
        assertEquals(300, pots[0].accumulated);    // main pot: 100 from each of three
        assertEquals(400, pots[1].accumulated);    // side pot: 200 from each of two
    }

    @Test
    public void callsAndFoldsEndTheHandUncontested()
    {
        Table t = table(new int[] {500, 500, 500});
        t.actingSeat = 0;
        assertEquals(5, t.blindAmount());
        t.actingSeat = 1;
        assertEquals(10, t.bigBlindAmount());
        t.actingSeat = 2;
        assertEquals(10, t.callCost());
        t.actingSeat = 0;
        assertEquals(0, t.finishHand());
        t.actingSeat = 1;
        assertEquals(0, t.callCost());            // a check
        raise(t, 2, 40);
        t.actingSeat = 1;
        assertEquals(1, t.finishHand());          // one seat left
        assertEquals(1, t.uncontested);
        assertEquals(25, t.initialPot());         // 5 + 10 + 10: nobody called the 40
        assertEquals(490, t.getPlayer(2).chips);
        assertEquals(2, t.nextActive(-1));
    }
}
