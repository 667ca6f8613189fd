package unnamed;

// Gives up joining a table when it times out: the seat asked for is left.
public final class Network
{
    public static void sendLeave()
    {
        Assets.midlet.canvas.session.send("LEAVE");
    }
}
