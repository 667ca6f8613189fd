package unnamed;

// A table of byte values read by index (PokerCanvas.lookupByte).
public final class GameData
{
    public Values values = new Values();

    public static final class Values
    {
        public byte[] data = new byte[0];

        public final byte get(int index)
        {
            return data[index];
        }
    }
}
