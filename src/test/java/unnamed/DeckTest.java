/*
 * Shuffles a full deck, moves the card at index 30 into the drawn set, and then draws the other 51
 * cards; no value may repeat, and together with the marked card all 52 values from 0 to 51 must
 * appear.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class DeckTest
{
    @Test
    public void fiftyTwoDrawsAreDistinctAndADrawnCardIsNotDrawnAgain()
    {
        Deck deck = new Deck();
        deck.reset();
        deck.shuffle();
        Card marked = new Card();
        marked.setValue(deck.getCard(30).value);
        deck.moveToDrawn(marked);
        boolean[] seen = new boolean[52];
        seen[marked.value] = true;
        for (int i = 0; i < 51; i++) {
            int v = deck.draw().value;
            assertFalse("drawn twice: " + v, seen[v]);
            seen[v] = true;
        }
        for (int i = 0; i < 52; i++)
            assertTrue(seen[i]);
    }
}
