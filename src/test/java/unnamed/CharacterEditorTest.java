/*
 * Drives the character editor of a headless emulator launch with simulated keys, then checks the
 * canvas state after each key. The three tests run in name order and share one canvas, so each
 * test starts from the main menu that the previous test left behind. start points user.home at a
 * fresh temporary directory before the first launch, so the file-backed record store starts empty
 * and survives the relaunch in test b. Composed looks are checked by reading single pixels back
 * through rgb and comparing them with the SKIN entries.
 */
package unnamed;

import static org.junit.Assert.*;

import java.nio.file.Files;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Issue 8: the character editor driven by keys, keep and cancel on the saved profile, and the looks
// composed from the avatar sheets. src/test/resources puts solid-colour sheets in place of the blank
// face and hair sheets, so a pixel of a composed image tells which palette row recoloured it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharacterEditorTest
{
    // Entry 0 of the face palettes: the sheet colour (-1), then rows 0, 1, 2.
    static final int[] SKIN = { 0xFFAAEEFF, 0xFFCCEEFF, 0xFF66CCFF, 0xFF3388DD };
    /**
     * Canvas of the current launch; launch replaces it, so a test that relaunches must read c
     * again rather than keep an older reference.
     */
    static PokerCanvas c;

    @BeforeClass
    public static void start() throws Exception
    {
        // Must happen before the first launch because the record store's files live under
        // user.home; a new directory keeps a look saved by an earlier run out of these tests.
        System.setProperty("user.home", Files.createTempDirectory("editor").toString());
        launch();
    }

    // Phone.toMenu with the record store in files under user.home, so a second launch reads it.
    static void launch() throws Exception
    {
        // Cleared so the wait loop below sees the newly started MIDlet and not one left from a
        // previous launch.
        Assets.midlet = null;
        org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "file",
            "--propertiesjad", "poker.jad", "RoundersPoker.Nazara.RMIDlet" });
        // Polls at most 100 times at 50 ms, about five seconds, and then carries on; if the MIDlet
        // or its canvas never appeared, the next lines fail.
        for (int i = 0; i < 100 && (Assets.midlet == null || Assets.midlet.canvas == null); i++)
            Thread.sleep(50);
        Phone.midlet = Assets.midlet;
        c = Phone.canvas = Phone.midlet.canvas;
        // The wait for title state 1 is not asserted, while the wait for mode 2 after FIRE must
        // succeed or the launch fails.
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.title().state == 1; } }, 20);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.title().mode == 2; } }, 40));
        Phone.frames(4);
    }

    /**
     * Row 3 of the main menu opens the editor in game state 28; the first page's screen is 41 plus
     * the current gender, so 41 for gender 0 and 42 for gender 1.
     */
    static void openEditor() throws Exception
    {
        row(3);
        Phone.key(Phone.FIRE);
        assertEquals(28, c.gameState);
        assertEquals(41 + c.character.gender, c.screen);
    }

    static void row(final int r) throws Exception
    {
        // Presses DOWN at most 12 times until row r is selected and fails the test if that never
        // happens.
        assertTrue(Phone.keyUntil(Phone.DOWN, new Phone.Condition() { public boolean holds() { return c.cardSet.selected == r; } }, 12));
    }

    /**
     * Copies one ARGB pixel out of the look's front image, so a test can tell which palette colour
     * a composed layer received.
     */
    static int rgb(HandResult look, int x, int y)
    {
        int[] p = new int[1];
        look.buffer.front.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0];
    }

    @Test
    public void a_editorKeysStepRowsFlipPagesAndRedrawThePortrait() throws Exception
    {
        // The checks read the same HandResult before and after each key, so they confirm that the
        // editor changes the current character in place until the gender flips.
        openEditor();
        HandResult look = c.character;
        int gender = look.gender;
        row(2);
        int face = look.faceStyle;
        Image before = look.buffer.front;
        Phone.key(Phone.RIGHT);
        // Face styles wrap: for gender 0, style 3 plus RIGHT gives (3 + 1) % 4 = 0, and for gender
        // 1 the modulus is 12; the redraw must also install a new front image.
        assertEquals((face + 1) % (gender == 0 ? 4 : 12), look.faceStyle);
        assertNotSame(before, look.buffer.front);
        row(5);
        int hairColor = look.hairColor;
        Phone.key(Phone.LEFT);
        // LEFT steps the hair colour down, and -1 wraps round to 5.
        assertEquals(hairColor == -1 ? 5 : hairColor - 1, look.hairColor);
        row(1);
        Phone.key(Phone.RIGHT);
        // Row 1 flips to the second page, screen 43 plus gender; LEFT on that same row flips back
        // below.
        assertEquals(43 + gender, c.screen);
        row(3);
        int hat = look.hatStyle;
        Phone.key(Phone.RIGHT);
        assertEquals(hat == 5 ? -1 : hat + 1, look.hatStyle);
        // Hat styles run from -1 to 5 and wrap from 5 to -1; hairMode follows the hat, 1 with no
        // hat and 2 with any hat.
        assertEquals(look.hatStyle == -1 ? 1 : 2, look.hairMode);
        row(1);
        Phone.key(Phone.LEFT);
        assertEquals(41 + gender, c.screen);
        row(0);
        Phone.key(Phone.RIGHT);
        // Flipping the gender installs a new HandResult, moves to the other gender's first page
        // (42 - gender), and sizes the portrait 99 wide for gender 0 and 93 wide for gender 1.
        assertNotSame(look, c.character);
        assertEquals(1 - gender, c.character.gender);
        assertEquals(42 - gender, c.screen);
        assertEquals(gender == 0 ? 93 : 99, c.character.buffer.front.getWidth());
        // RIGHT_SOFT leaves the editor without keeping the changes and returns to game state 2.
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(2, c.gameState);
    }

    @Test
    public void b_keepSavesTheLookAcrossARestartAndCancelRestoresIt() throws Exception
    {
        openEditor();
        row(2);
        Phone.key(Phone.RIGHT);
        row(3);
        Phone.key(Phone.RIGHT);
        // A separate copy, so later edits to c.character cannot change the look that the test
        // expects.
        HandResult kept = new HandResult();
        kept.copyFrom(c.character);
        Phone.key(Phone.FIRE);
        assertEquals(2, c.gameState);
        // FIRE keeps the edits: the editor closes to state 2 and the profile's savedLook now
        // matches the copy.
        assertEquals(1, c.stats.savedLook.matches(kept));

        openEditor();
        assertEquals(1, c.character.matches(kept));
        row(0);
        Phone.key(Phone.RIGHT);
        // The gender flip makes the edited look differ, and RIGHT_SOFT must bring back both the
        // edited look and the saved one unchanged.
        assertEquals(0, c.character.matches(kept));
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(1, c.character.matches(kept));
        assertEquals(1, c.stats.savedLook.matches(kept));

        // Restarts the MIDlet on the same user.home, so the saved look can only come back from the
        // record store files.
        launch();
        assertEquals(1, c.stats.savedLook.matches(kept));
        openEditor();
        assertEquals(1, c.character.matches(kept));
        Phone.key(Phone.RIGHT_SOFT);
    }

    @Test
    public void c_looksAreComposedFromTheirSheetsAndPaletteRows() throws Exception
    {
        openEditor();
        // Switches to gender 0 first, so the checks below see the 99-wide portrait; each keyUntil
        // then presses RIGHT a bounded number of times until its row reaches the wanted value.
        if (c.character.gender != 0) {
            row(0);
            Phone.key(Phone.RIGHT);
        }
        final HandResult man = c.character;
        row(3);
        Phone.keyUntil(Phone.RIGHT, new Phone.Condition() { public boolean holds() { return man.skinColor == 1; } }, 4);
        row(4);
        Phone.keyUntil(Phone.RIGHT, new Phone.Condition() { public boolean holds() { return man.hairStyle == 0; } }, 10);
        row(5);
        Phone.keyUntil(Phone.RIGHT, new Phone.Condition() { public boolean holds() { return man.hairColor == 3; } }, 7);
        row(7);
        Phone.keyUntil(Phone.RIGHT, new Phone.Condition() { public boolean holds() { return man.topColor == 0; } }, 7);
        // 99x128 with a transparent background; the face with skin row 1, the hair above it
        // with hair colour row 3 although the top colour's row is loaded after it.
        assertEquals(99, man.buffer.front.getWidth());
        assertEquals(128, man.buffer.front.getHeight());
        assertEquals(0, rgb(man, 0, 0) >>> 24);
        // Skin row 1 maps to SKIN[2], because the SKIN table is indexed by row plus one.
        assertEquals(SKIN[2], rgb(man, 80, 60));
        assertEquals(0xFF5588CC, rgb(man, 40, 10));

        row(0);
        Phone.key(Phone.RIGHT);
        final HandResult woman = c.character;
        row(3);
        // Skin row 2 on the 93-wide portrait shows SKIN[3] at the same face pixel; FIRE then keeps
        // this look as the saved one.
        Phone.keyUntil(Phone.RIGHT, new Phone.Condition() { public boolean holds() { return woman.skinColor == 2; } }, 4);
        row(5);
        Phone.keyUntil(Phone.RIGHT, new Phone.Condition() { public boolean holds() { return woman.hairColor == 0; } }, 7);
        assertEquals(93, woman.buffer.front.getWidth());
        assertEquals(SKIN[3], rgb(woman, 80, 60));
        assertEquals(0xFF7799FF, rgb(woman, 40, 20));
        Phone.key(Phone.FIRE);

        // A quick game with six opponents: the player's saved look in seat 0, a generated look in
        // each other seat, each composed with its own skin row.
        assertTrue(Phone.keyUntil(Phone.UP, new Phone.Condition() { public boolean holds() { return c.cardSet.selected == 0; } }, 8));
        Phone.key(Phone.FIRE);
        assertEquals(21, c.gameState);
        assertTrue(Phone.keyUntil(Phone.DOWN, new Phone.Condition() { public boolean holds() { return c.menuIndex == 3; } }, 5));
        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE);
        assertEquals(6, c.playerCount);
        HandResult seat0 = c.game.table.getPlayer(0).seatLook;
        // Seat 0 carries the look just kept, so its face pixel shows skin row 2.
        assertEquals(1, seat0.matches(c.stats.savedLook));
        assertEquals(SKIN[3], rgb(seat0, 80, 60));
        // Seats 0 to 6 are checked, seven in all, and each portrait's width must agree with that
        // seat's own gender.
        for (int s = 0; s <= 6; s++) {
            HandResult look = c.game.table.getPlayer(s).seatLook;
            assertEquals(look.gender == 0 ? 99 : 93, look.buffer.front.getWidth());
            assertEquals(128, look.buffer.front.getHeight());
            assertEquals(SKIN[look.skinColor + 1], rgb(look, 80, 60));
        }
    }
}
