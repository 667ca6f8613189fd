package unnamed;

// A playing card. The value 0-51 is the card code, -1 an empty place: suit value / 13, rank
// value % 13 (0 deuce ... 12 ace). The id is the same code, which the deck searches by.
public final class Card
{
    public byte id;
    public int value;

    public final void setId(int id)
    {
        this.id = (byte) id;
        value = id;
    }

    public final void setValue(int value)
    {
        this.value = value;
        id = (byte) value;
    }

    public final int getSuit()
    {
        return value / 13;
    }

    public final int getRank()
    {
        return value % 13;
    }
}
