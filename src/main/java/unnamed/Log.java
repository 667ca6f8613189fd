package unnamed;

// Debug log: each call writes one line.
public final class Log
{
    public static void write(String text)
    {
        System.out.println(text);
    }

    public static void error(String text)
    {
        System.err.println(text);
    }
}
