package unnamed;

// The canvas's info, status and hint panels; the canvas only creates them.
public final class InfoPanel
{
}
