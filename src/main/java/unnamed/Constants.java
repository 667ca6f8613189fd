package unnamed;

// The frame loop calls tick while a session is connected; it reads what the server has sent.
// The online client does the reading; without it nothing arrives.
public final class Constants
{
    public static void tick()
    {
    }
}
