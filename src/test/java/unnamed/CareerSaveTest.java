package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

// Save and continue (issue 7 job 8): one MIDlet run plays a new career to the map and makes a
// trip that saves; a second run, a new JVM on the same record store (MicroEmulator's file store
// under a temporary user.home), continues it from the main menu's stage-50 prompt.
public class CareerSaveTest
{
    @Test
    public void aSavedCareerContinuesAfterTheMidletIsRestarted() throws Exception
    {
        File home = File.createTempFile("career", "");
        home.delete();
        home.mkdirs();
        String saved = run(home, "save");
        String continued = run(home, "continue");
        assertTrue(saved, saved.startsWith("state 32 "));
        assertEquals(saved, continued);
    }

    static String run(File home, String phase) throws Exception
    {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
            "unnamed.CareerSaveTest", phase).redirectErrorStream(true).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line, result = "none";
        while ((line = in.readLine()) != null)
            if (line.startsWith("CAREER "))
                result = line.substring(7);
        p.waitFor();
        return result;
    }

    static PokerCanvas c;

    // One phase per JVM: "save" or "continue". Prints the career's state as "CAREER ...".
    public static void main(String[] args) throws Exception
    {
        Assets.midlet = null;
        org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "file",
            "--propertiesjad", "poker.jad", "RoundersPoker.Nazara.RMIDlet" });
        for (int i = 0; i < 100 && (Assets.midlet == null || Assets.midlet.canvas == null); i++)
            Thread.sleep(50);
        Phone.midlet = Assets.midlet;
        Phone.canvas = c = Assets.midlet.canvas;
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.title().state == 1; } }, 20);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.title().mode == 2; } }, 40);
        Phone.frames(4);
        CareerTest.c = c;
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        if (args[0].equals("save")) {
            Phone.waitFor(CareerTest.is("storyTimer", 150), 40);
            Phone.key(Phone.FIRE);
            Phone.waitFor(CareerTest.is("storyTimer", 150), 40);
            Phone.key(Phone.FIRE);
            Phone.key(Phone.FIRE);
            Phone.waitFor(CareerTest.is("animationStage", 30), 120);
            Phone.keyUntil(Phone.FIRE, CareerTest.is("storyStep", 327), 12);
            Phone.waitFor(CareerTest.is("gameState", 31), 10);
            Phone.keyUntil(Phone.FIRE, CareerTest.is("storyStep", 428), 12);
            Phone.keyUntil(Phone.FIRE, CareerTest.is("gameState", 32), 6);
            // The hot spot with no venue (-1): step 152, the trip, and step 153 (+$100, +180
            // minutes) back to the map, which saves.
            int[] spot = { 153 + 20, 43 + 15 };
            for (int n = 0; n < 60 && c.selectedSpot != -1; n++) {
                int dx = spot[0] - (c.mapOffsetX + Math.abs(c.scrollX)), dy = spot[1] - (c.mapOffsetY + Math.abs(c.scrollY));
                if (Math.abs(dx) >= Math.abs(dy))
                    Phone.key(dx > 0 ? Phone.RIGHT : Phone.LEFT);
                else
                    Phone.key(dy > 0 ? Phone.DOWN : Phone.UP);
            }
            Phone.key(Phone.FIRE);
            Phone.key(Phone.FIRE);
            Phone.frames(20);
            Phone.key(Phone.FIRE);
            Phone.keyUntil(Phone.FIRE, CareerTest.is("gameState", 32), 3);
        } else {
            // Stage 50: row 0 continues the saved career.
            Phone.waitFor(CareerTest.is("screen", 50), 5);
            Phone.key(Phone.FIRE);
            Phone.waitFor(CareerTest.is("gameState", 32), 5);
        }
        System.out.println("CAREER state " + c.gameState + " chips " + c.game.table.getPlayer(0).chips
            + " clock " + c.gameMinutes + " venue " + c.game.table.currentVenue.level + " stage " + c.stats.stage);
        System.exit(0);
    }
}
