package unnamed;

// The frame loop calls tick while a session is connected; it reads what the server has sent.
public final class Constants
{
    public static void tick()
    {
        Assets.midlet.canvas.session.receive();
    }
}
