package unnamed;

import RoundersPoker.Nazara.RMIDlet;

// Test helper: runs the game's MIDlet in MicroEmulator without a window, in this JVM, and hands
// key codes to its canvas the way the host keyboard does (shared/RUNNING.md lists the codes).
public final class Phone
{
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
        RIGHT_SOFT = -7, CLEAR = -8, STAR = 42;

    public static RMIDlet midlet;
    public static PokerCanvas canvas;

    public static void start() throws Exception
    {
        Assets.midlet = null;
        org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
            "--propertiesjad", "poker.jad", "RoundersPoker.Nazara.RMIDlet" });
        for (int i = 0; i < 100 && (Assets.midlet == null || Assets.midlet.canvas == null); i++)
            Thread.sleep(50);
        midlet = Assets.midlet;
        canvas = midlet.canvas;
    }

    // From the start: through the logos to the sound prompt, answers it (fire: on, right soft
    // key: off), and waits for the main menu.
    public static void toMenu(int soundKey) throws Exception
    {
        start();
        waitFor(new Condition() { public boolean holds() { return title().state == 1; } }, 20);
        frames(2);
        key(soundKey);
        waitFor(new Condition() { public boolean holds() { return title().mode == 2; } }, 40);
        frames(4);
    }

    public static TitleScreen title()
    {
        return (TitleScreen) canvas.screenHandler;
    }

    public static void frames(int count) throws InterruptedException
    {
        Thread.sleep(160L * count);
    }

    public static void key(int code) throws InterruptedException
    {
        canvas.KEYPRESSED(code);
        frames(2);
        canvas.KEYRELEASED(code);
        frames(2);
    }

    // Presses keys until the condition holds, at most max times.
    public static boolean keyUntil(int code, Condition done, int max) throws InterruptedException
    {
        for (int i = 0; i < max && !done.holds(); i++)
            key(code);
        return done.holds();
    }

    public static boolean waitFor(Condition done, int seconds) throws InterruptedException
    {
        for (int i = 0; i < seconds * 10 && !done.holds(); i++)
            Thread.sleep(100);
        return done.holds();
    }

    public interface Condition
    {
        boolean holds();
    }
}
