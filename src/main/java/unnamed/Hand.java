/*
 * Keeps a hand as a count-prefixed int array, hands out reused Card views of its slots, and moves
 * the same eight values through streams; write and read each handle exactly eight bytes, so they
 * pair up.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

// Up to seven cards: cards[0] is the count, cards[1] to cards[7] the codes, -1 where empty.
// Stored as these eight bytes.
public final class Hand
{
    public int[] cards = new int[8];
    private Card[] views = new Card[8];

    public Hand()
    {
        clear();
    }

    public final void clear()
    {
        cards[0] = 0;
        for (int i = 1; i < 8; i++)
            cards[i] = -1;
    }

    public final int size()
    {
        return cards[0];
    }

    public final void addCard(Card card)
    {
        // Pre-increments the count, so the first card lands in cards[1] and the count always names
        // the last filled place.
        cards[++cards[0]] = card.value;
    }

    // 1-based.
    public final Card cardAt(int index)
    {
        // One Card per index is reused: each call overwrites the object an earlier call for that
        // index returned.
        if (views[index] == null)
            views[index] = new Card();
        views[index].setValue(cards[index]);
        return views[index];
    }

    public final byte[] toBytes()
    {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++)
            bytes[i] = (byte) cards[i];
        return bytes;
    }

    public final void write(DataOutputStream out) throws java.io.IOException
    {
        out.write(toBytes());
    }

    public final void read(DataInputStream in) throws java.io.IOException
    {
        for (int i = 0; i < 8; i++)
            cards[i] = in.readByte();
    }
}
