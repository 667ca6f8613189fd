package unnamed;

// Closes the network link when joining a table times out. The link is opened by the online
// client; until then there is nothing to close.
public final class Network
{
    public static void close()
    {
    }
}
