/*
 * Checks that computer decisions are legal. decide builds a two-seat table on which seat 1 raises
 * to 30, asks Choice for seat 0's action, and asserts the kind (0, 1 or 2) and amount before
 * returning it. A call (kind 1) must equal seat 0's current bet, and a raise (kind 2) must exceed
 * that bet and stay within the 1000-chip stack. The tests then bound the decisions for particular
 * hands across play styles 0 to 5.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ChoiceTest
{
    /**
     * Card values run as suit times 13 plus rank, so 3 * 13 + 12 is the ace of spades.
     */
    static Card card(int value)
    {
        Card c = new Card();
        c.setValue(value);
        return c;
    }

    // Seat 0 (computer, cards a and b) faces a raise from seat 1; returns its action.
    static CardState decide(int a, int b, int style)
    {
        Table t = new Table();
        t.addPlayer("CPU".getBytes());
        t.addPlayer("YOU".getBytes());
        t.getPlayer(0).setChips(1000);
        t.getPlayer(1).setChips(1000);
        t.getPlayer(0).setPlayStyle(style, 0);
        t.setBlinds(5, 10, 20);
        t.startHand();
        // Seat 1 is made to act first so its raise to 30 is the bet seat 0 faces; control then
        // returns to seat 0 for the decision.
        t.actingSeat = 1;
        t.betOrRaise(30);
        t.actingSeat = 0;
        Choice choice = new Choice((byte) 2);
        choice.setCards(t, card(a), card(b), 0);
        CardState state = new CardState();
        choice.fill(state);
        assertTrue(state.kindOf() >= 0 && state.kindOf() <= 2);
        if (state.kindOf() == 1)
            assertEquals(t.getBet(0), state.amount);
        if (state.kindOf() == 2)
            assertTrue(state.amount > t.getBet(0) && state.amount <= 1000);
        return state;
    }

    @Test
    public void aComputerFacingABetActsLegally()
    {
        for (int style = 0; style <= 5; style++) {
            // Each hand is asked 20 times per style, so an answer that can vary between calls is
            // sampled more than once.
            for (int i = 0; i < 20; i++) {
                // A pair of aces (spades and hearts) never folds.
                assertTrue(decide(3 * 13 + 12, 2 * 13 + 12, style).kindOf() != 0);
                // Seven-deuce off suit never raises.
                assertTrue(decide(5, 13, style).kindOf() != 2);
            }
        }
    }

    @Test
    public void anAllInSeatOnlyPasses()
    {
        // A single seat with 50 chips bets all 50 under no limit and keeps nothing behind, so its
        // only possible decision is an all-in pass.
        Table t = new Table();
        t.addPlayer("CPU".getBytes());
        t.getPlayer(0).setChips(50);
        t.startHand();
        t.actingSeat = 0;
        t.noLimit = 1;
        t.betOrRaise(50);
        Choice choice = new Choice((byte) 2);
        choice.setCards(t, card(0), card(1), 0);
        CardState state = new CardState();
        choice.fill(state);
        assertEquals(1, state.isAllInPass());
    }
}
