/*
 * Drives one running MIDlet session through the Phone helpers and checks canvas state after each
 * step. The tests share that session, and MethodSorters.NAME_ASCENDING runs them in name order,
 * with da_ sorting between d_ and e_. Each test therefore starts where the previous one left the
 * screen and cursor. Renaming or reordering a test changes what the next one sees. The settings
 * test also reads the stored record back through Checker.loadRecord to confirm that the change was
 * saved.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import javax.microedition.rms.RecordStore;

import org.junit.*;
import org.junit.runners.MethodSorters;

// Issue 5's jobs, in one run of the MIDlet: the title sequence, the main menu, settings, help,
// credits and quit.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
    @Test
    public void a_titleSequenceAsksForSoundThenReachesTheMainMenu() throws Exception
    {
        // The right soft key answers the sound question, and the test expects musicOn to be 0
        // afterwards.
        Phone.toMenu(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.canvas.musicOn);
        assertEquals(2, Phone.title().mode);
        assertEquals(2, Phone.canvas.gameState);
        assertEquals(1, Phone.canvas.screen);
    }

    @Test
    public void b_menuCursorMovesAndFireOpensTheRowBackReturns() throws Exception
    {
        // From the first row the cursor goes 0, 1, 2 and back to 1.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.UP);
        assertEquals(1, Phone.canvas.cardSet.selected);
        // The row reached after these presses opens screen 48, and the right soft key goes back to
        // the menu (screen 1).
        for (int i = 0; i < 4; i++)
            Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals(48, Phone.canvas.screen);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(1, Phone.canvas.screen);
    }

    @Test
    public void c_settingsSwitchMusicAndEffectsAndKeepThemInTheSave() throws Exception
    {
        // These counts depend on where the cursor was left by the test before, so they only hold
        // in this run order.
        for (int i = 0; i < 4; i++)
            Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals(49, Phone.canvas.screen);
        Phone.key(Phone.RIGHT);
        assertEquals(1, Phone.canvas.musicOn);
        Phone.key(Phone.DOWN);
        // The starting effects value comes from the saved record, so it is read here rather than
        // assumed, and LEFT is expected to flip it to 1 - effects.
        byte effects = Phone.canvas.stats.effectsOn;
        Phone.key(Phone.LEFT);
        assertEquals(1 - effects, Phone.canvas.stats.effectsOn);
        SaveData saved = new SaveData();
        // loadRecord returns 1 and the record already holds the flipped value, so the change must
        // reach the store while the settings screen is still open.
        assertEquals(1, Checker.loadRecord(saved));
        assertEquals(1 - effects, saved.effectsOn);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(1, Phone.canvas.screen);
    }

    @Test
    public void d_helpPagesScrollAndCreditsReadTheAppProperties() throws Exception
    {
        for (int i = 0; i < 5; i++)
            Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        // The first FIRE opens screen 48 and the second opens help, where gameState is 101.
        Phone.key(Phone.FIRE);
        assertEquals(101, Phone.canvas.gameState);
        Phone.key(Phone.DOWN);
        // One DOWN scrolls the help text by -8, and UP brings it back to 0.
        assertEquals(-8, Phone.canvas.menuScroll);
        Phone.key(Phone.UP);
        assertEquals(0, Phone.canvas.menuScroll);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(48, Phone.canvas.screen);
        Phone.key(Phone.RIGHT_SOFT);
        for (int i = 0; i < 6; i++)
            Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals(102, Phone.canvas.gameState);
        // These values come from the MIDlet's application properties.
        assertEquals("Poker", Phone.midlet.getAppProperty("MIDlet-Name"));
        assertEquals("1.0.0", Phone.midlet.getAppProperty("MIDlet-Version"));
        Phone.key(Phone.FIRE);
        assertEquals(1, Phone.canvas.screen);
    }

    // The host hides the canvas and shows it again (a call, another program): the frame thread of
    // before ends, and the one showNotify starts draws the frames.
    @Test
    public void da_aPauseEndsTheOldFrameThread() throws Exception
    {
        // The thread is kept before hideNotify and showNotify replace gameThread, so it can be
        // checked afterwards.
        Thread old = Phone.canvas.gameThread;
        Phone.canvas.hideNotify();
        Phone.canvas.showNotify();
        // Four frames run before the checks, giving the old thread time to finish.
        Phone.frames(4);
        assertFalse(old.isAlive());
        assertTrue(Phone.canvas.gameThread.isAlive());
    }

    @Test
    public void e_quitFromTheMainMenuEndsTheMidlet() throws Exception
    {
        for (int i = 0; i < 7; i++)
            Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals(5, Phone.canvas.gameState);
        Phone.key(Phone.FIRE);
        // After quitting, MicroEmulator's bridge no longer holds a context for the MIDlet.
        assertNull(org.microemu.MIDletBridge.getMIDletContext(Phone.midlet));
    }
}
