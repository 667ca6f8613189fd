package unnamed;

// Constants shared by the game's classes.
public interface GameListener
{
}
