package unnamed;

import java.util.Hashtable;

/**
 * The Choice of each seated player, by the player's name key (a byte string).
 */
public final class SessionMap implements GameListener
{
    private Hashtable entries = new Hashtable();

    private static String keyOf(byte[] key)
    {
        return new String(key);
    }

    public final void put(byte[] key, Choice choice)
    {
        entries.put(keyOf(key), choice);
    }

    public final Object get(byte[] key)
    {
        return entries.get(keyOf(key));
    }

    public final void remove(byte[] key)
    {
        entries.remove(keyOf(key));
    }

    // 1 when the key is listed.
    public final byte statusOf(byte[] key)
    {
        return (byte) (entries.containsKey(keyOf(key)) ? 1 : 0);
    }

    public final void clear()
    {
        entries.clear();
    }
}
