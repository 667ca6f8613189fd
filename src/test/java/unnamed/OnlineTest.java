/*
 * Starts standin.PokerServer inside this JVM on a free loopback port and rewrites the JAD's
 * Poker-Server line to point at it. It then drives two MIDlets: ALICE in this JVM through Phone
 * keys, and BOB in a child JVM that runs this class's main and answers each command line with one
 * line starting with "=". Tests run in name order and build on each other: logins, lobby lists,
 * buddies, a shared table, leaving, invitations, logout. Later tests also speak the server's
 * tab-separated line protocol over plain sockets and read bankrolls back through an AUDIT login's
 * RANK reply.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import org.junit.*;
import org.junit.runners.MethodSorters;

// Issue 9's jobs: the stand-in server (standin.PokerServer) on a free loopback port, this JVM's
// MIDlet as ALICE and a second MIDlet in a child JVM as BOB (this class's main, driven by lines
// on its stdin), both through the real canvas; then the server's rules.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest
{
    /**
     * The probe socket chooses this port and is closed before the server binds it, so the server
     * and both MIDlets share the one number.
     */
    static int port;
    /**
     * The child JVM and its pipes; only bob writes to or reads from them, one command at a time.
     */
    static Process bob;
    static BufferedWriter toBob;
    static BufferedReader fromBob;

    @BeforeClass
    public static void startServerAndBob() throws Exception
    {
        ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        port = probe.getLocalPort();
        probe.close();
        // A daemon thread, so the server does not keep the JVM alive after the tests; any
        // exception from it is dropped.
        Thread server = new Thread() { public void run() {
            try { standin.PokerServer.main(new String[] { "" + port }); } catch (Exception e) { }
        } };
        server.setDaemon(true);
        server.start();
        // Copies poker.jad line by line into a temporary file and replaces only the Poker-Server
        // line, so both MIDlets connect to this server.
        File jad = File.createTempFile("online", ".jad");
        BufferedReader in = new BufferedReader(new FileReader("poker.jad"));
        PrintWriter out = new PrintWriter(new FileWriter(jad));
        for (String line; (line = in.readLine()) != null;)
            out.println(line.startsWith("Poker-Server:") ? "Poker-Server: 127.0.0.1:" + port : line);
        in.close();
        out.close();
        // The child gets the same class path, headless AWT, and the JAD path as its only argument;
        // its stderr goes to a temporary file, so only stdout has to be read.
        bob = new ProcessBuilder("java", "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
            "unnamed.OnlineTest", jad.getPath()).redirectError(File.createTempFile("bob", ".err")).start();
        toBob = new BufferedWriter(new OutputStreamWriter(bob.getOutputStream()));
        fromBob = new BufferedReader(new InputStreamReader(bob.getInputStream()));
        // ALICE starts first; "menu" then blocks until BOB's main has finished its own start and
        // answered, because it reads stdin only after start returns.
        start(jad.getPath());
        bob("menu");
    }

    @AfterClass
    public static void stopBob()
    {
        // Ends the child; the server thread needs no stopping because it is a daemon.
        bob.destroy();
    }

    // Sends one line to BOB's MIDlet and returns its answer.
    static String bob(String command) throws IOException
    {
        toBob.write(command + "\n");
        toBob.flush();
        // Skips any stdout line without the "=" prefix and returns the text after it; returns null
        // if the child's output ends first.
        for (String line; (line = fromBob.readLine()) != null;)
            if (line.startsWith("="))
                return line.substring(1);
        return null;
    }

    static void start(String jad) throws Exception
    {
        Assets.midlet = null;
        // Uses the in-memory record store, so no profile or login data carries over between runs.
        org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
            "--propertiesjad", jad, "RoundersPoker.Nazara.RMIDlet" });
        for (int i = 0; i < 100 && (Assets.midlet == null || Assets.midlet.canvas == null); i++)
            Thread.sleep(50);
        Phone.midlet = Assets.midlet;
        Phone.canvas = Assets.midlet.canvas;
        // As Phone.toMenu after its start: the sound prompt answered, then the main menu.
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.title().state == 1; } }, 20);
        // Waits two frames and then answers the first prompt with FIRE; the same bounded 50 ms
        // polling as above finds the MIDlet.
        Phone.frames(2);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.title().mode == 2; } }, 40);
        Phone.frames(4);
    }

    // BOB's side, one answer line ("=...") per command: menu; login NAME PASS (then the lobby);
    // join (stake 5); cards; chat DIGITS (typed multi-tap, sent); gone SEAT; auto on|off (acts
    // with the offered row whenever its menu opens); chips (the stacks at the last hand's end);
    // leave [alone] (the table, back to the lobby; alone: once it waits alone after the hand);
    // accept (the first invitation, from the lobby).
    public static void main(String[] args) throws Exception
    {
        // A daemon thread polls every 50 ms while the loop below reads commands. At phase -4 it
        // stores both seats' stacks in chips. With auto on, whenever an action is pending in game
        // state 22, it waits 500 ms and presses FIRE. Exceptions inside the loop are dropped, so
        // polling continues.
        start(args[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        final PokerCanvas c = Phone.canvas;
        Thread player = new Thread() { public void run() {
            while (true) {
                try {
                    Thread.sleep(50);
                    if (c.game.table.phase == -4)
                        chips = c.game.table.getPlayer(0).chips + " " + c.game.table.getPlayer(1).chips;
                    if (auto && c.actionPending == 1 && c.gameState == 22) {
                        Thread.sleep(500);
                        Phone.key(Phone.FIRE);
                    }
                } catch (Exception e) { }
            }
        } };
        player.setDaemon(true);
        player.start();
        // Runs until stdin closes; every line, even an unknown command, gets exactly one "="
        // reply, which is what keeps bob from waiting forever.
        for (String line; (line = in.readLine()) != null;) {
            String[] w = line.split(" ");
            String answer = "";
            if (w[0].equals("menu"))
                ;
            else if (w[0].equals("login")) {
                login(w[1], w[2]);
                // The login status is read before FIRE moves on to the lobby; "0" is what test b
                // expects for a new account.
                answer = "" + c.session.loginStatus;
                Phone.key(Phone.FIRE);
            } else if (w[0].equals("join")) {
                joinStake();
                // Replies with the seat and the onlineTable flag, for example "1 1" for seat 1 at
                // an online table.
                answer = c.session.mySeat + " " + c.onlineTable;
            } else if (w[0].equals("cards"))
                answer = cards(c);
            else if (w[0].equals("chat")) {
                // The chat opens only while no action of this player is pending; the turn timer
                // folds the player after 15 s.
                final PokerCanvas canvas = c;
                // Waits for no pending action, opens the chat with LEFT_SOFT, sends each digit as
                // a key, waits 12 frames, sends with FIRE, and closes with LEFT_SOFT.
                Phone.waitFor(new Phone.Condition() { public boolean holds() { return canvas.actionPending == 0; } }, 20);
                Phone.key(Phone.LEFT_SOFT);
                for (int k = 0; k < w[1].length(); k++)
                    Phone.key(w[1].charAt(k));
                Phone.frames(12);
                Phone.key(Phone.FIRE);
                Phone.key(Phone.LEFT_SOFT);
            } else if (w[0].equals("lines"))
                answer = "" + c.session.chatLog.lineCount;
            else if (w[0].equals("gone"))
                answer = c.session.goneSeats[0] + " " + c.session.table.seats[Integer.parseInt(w[1])].state;
            else if (w[0].equals("auto"))
                auto = w[1].equals("on");
            else if (w[0].equals("chips"))
                answer = chips;
            else if (w[0].equals("leave")) {
                // leave alone: alone at the table, after the hand, waiting for a player.
                if (w.length > 1)
                    Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.game.table.phase == -3; } }, 30);
                // Replies with the screen and the inGame flag; "45 0" means the lobby with no
                // table.
                leaveTable();
                answer = c.screen + " " + c.session.inGame;
            } else if (w[0].equals("accept")) {
                // Lobby row 2, FIRE twice on the first invitation, then a wait until seated;
                // replies with the table id, the seat and the onlineTable flag.
                Phone.keyUntil(Phone.DOWN, new Phone.Condition() { public boolean holds() { return c.cardSet.selected == 2; } }, 8);
                Phone.key(Phone.FIRE);
                Phone.key(Phone.FIRE);
                Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.onlineTable == 1 && c.gameState != 127; } }, 30);
                answer = c.session.tableId + " " + c.session.mySeat + " " + c.onlineTable;
            }
            System.out.println("=" + answer);
        }
    }

    /**
     * Both are written by one thread and read by the other, so they are volatile; chips keeps the
     * last stacks seen at phase -4 until a later hand ends.
     */
    static volatile boolean auto;
    static volatile String chips = "";

    // From the table: the pause menu's row 6, confirmed; waits for the lobby. The pause menu
    // opens only while no action of this player is pending, so it tries again when it did not.
    static void leaveTable() throws Exception
    {
        final PokerCanvas c = Phone.canvas;
        // At most three tries while still in a game. Each try waits for state 22 with nothing
        // pending, opens the pause menu, moves to row 6 and confirms twice, then waits up to 5 for
        // the lobby (screen 45, inGame 0). If screen 51 shows instead, RIGHT_SOFT closes it before
        // the next try.
        for (int i = 0; i < 3 && c.session.inGame == 1; i++) {
            Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.actionPending == 0 && c.gameState == 22; } }, 20);
            Phone.key(Phone.RIGHT_SOFT);
            Phone.keyUntil(Phone.DOWN, new Phone.Condition() { public boolean holds() { return c.cardSet.selected == 6; } }, 8);
            Phone.key(Phone.FIRE);
            Phone.key(Phone.FIRE);
            Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.screen == 45 && c.session.inGame == 0; } }, 5);
            if (c.screen == 51)
                Phone.key(Phone.RIGHT_SOFT);
        }
        Phone.frames(4);
    }

    static String cards(PokerCanvas c)
    {
        // Builds "h,h h,h b,b,b,b,b," from both seats' two hole cards (positions 1 and 2) and the
        // five board values; comparing this string on both MIDlets shows they were dealt the same
        // cards.
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < 2; i++)
            s.append(c.game.holeCards[i].cardAt(1).value).append(',').append(c.game.holeCards[i].cardAt(2).value).append(' ');
        for (int i = 0; i < 5; i++)
            s.append(c.game.board[i].value).append(',');
        return s.toString();
    }

    // From the main menu: row 2 (online), the profile's name and password, submit; waits for the
    // login result.
    static void login(String name, String password) throws Exception
    {
        final PokerCanvas c = Phone.canvas;
        // The text fields are set directly instead of being typed; after row 2 and two FIRE
        // presses, the wait ends on any menuChoice or when loginFlag drops to 0.
        c.userName.setText(name);
        c.password.setText(password);
        Phone.keyUntil(Phone.DOWN, new Phone.Condition() { public boolean holds() { return c.cardSet.selected == 2; } }, 8);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.menuChoice != 0 || c.session.loginFlag == 0; } }, 10);
    }

    // From the lobby: row 0, the stakes screen as it opens (limit, stake 5), confirm; waits until
    // the table has begun.
    static void joinStake() throws Exception
    {
        final PokerCanvas c = Phone.canvas;
        // Two FIRE presses accept lobby row 0 and the stakes screen as it opens; the wait ends
        // once the online table is showing and gameState has left 127.
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.onlineTable == 1 && c.gameState != 127; } }, 30);
    }

    @Test
    public void a_nameAndPasswordRulesStopTheLoginBeforeAnythingIsSent() throws Exception
    {
        // "AB" is refused before any connection: menuChoice 9, loginMode 6, connection still null.
        // FIRE dismisses it (menuChoice back to 0), and RIGHT_SOFT returns to state 2.
        login("AB", "SECRET");
        assertEquals(9, Phone.canvas.menuChoice);
        assertEquals(6, Phone.canvas.session.loginMode);
        assertNull(Phone.canvas.session.connection);
        Phone.key(Phone.FIRE);
        assertEquals(0, Phone.canvas.menuChoice);
        Phone.keyUntil(Phone.RIGHT_SOFT, new Phone.Condition() { public boolean holds() { return Phone.canvas.gameState == 2; } }, 10);
        assertEquals(2, Phone.canvas.gameState);
    }

    @Test
    public void b_newNamesLogInAndSeeWhoIsOnline() throws Exception
    {
        // BOB logs in first, so ALICE's login reports two players online; a new account starts
        // with a bankroll of 1000, and FIRE enters the lobby, screen 45.
        assertEquals("0", bob("login BOB SECRET"));
        login("ALICE", "SECRET");
        assertEquals(1, Phone.canvas.menuChoice);
        assertEquals(0, Phone.canvas.session.loginStatus);
        assertEquals(2, Phone.canvas.session.playersOnline);
        assertEquals(1000, Phone.canvas.session.bankroll);
        Phone.key(Phone.FIRE);
        assertEquals(45, Phone.canvas.screen);
    }

    @Test
    public void c_topPlayersListAndOwnRank() throws Exception
    {
        // Lobby row 4 shows the top players; the wait ends when the own rank has arrived, and the
        // two accounts make topCount 2.
        Phone.keyUntil(Phone.DOWN, new Phone.Condition() { public boolean holds() { return Phone.canvas.cardSet.selected == 4; } }, 8);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.canvas.session.community.data.ownRank != null; } }, 5);
        assertEquals(16, Phone.canvas.menuChoice);
        assertEquals(2, Phone.canvas.session.community.data.topCount);
        assertEquals("ALICE", new String(Phone.canvas.session.community.data.ownName));
        Phone.key(Phone.FIRE);
        assertEquals(45, Phone.canvas.screen);
    }

    @Test
    public void d_buddyAddedByNameShowsOnlineAndIsDeleted() throws Exception
    {
        final Controller s = Phone.canvas.session;
        // Lobby row 3 opens the buddies; the wait for reload 0 lets the list arrive before FIRE
        // opens the name entry, menuChoice 13.
        Phone.keyUntil(Phone.DOWN, new Phone.Condition() { public boolean holds() { return Phone.canvas.cardSet.selected == 3; } }, 8);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return s.reload == 0; } }, 5);
        Phone.key(Phone.FIRE);
        assertEquals(13, Phone.canvas.menuChoice);
        // Her own name (A, L, I, C, E) is refused with a message; back to the entry, cleared.
        for (char k : "255544422233".toCharArray()) Phone.key(k);
        Phone.frames(12);
        Phone.key(Phone.FIRE);
        // The refusal shows menuChoice 9; after FIRE, CLEAR is pressed up to six times until the
        // field is empty.
        assertEquals(9, Phone.canvas.menuChoice);
        Phone.key(Phone.FIRE);
        Phone.keyUntil(Phone.CLEAR, new Phone.Condition() { public boolean holds() { return Phone.canvas.playerNameField.isEmpty() == 1; } }, 6);
        // Multi-tap on the phone keypad: 2 twice gives B, 6 three times gives O, 2 twice gives B
        // again.
        for (int k = 0; k < 2; k++) Phone.key('2');
        for (int k = 0; k < 3; k++) Phone.key('6');
        for (int k = 0; k < 2; k++) Phone.key('2');
        Phone.frames(12);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return s.community.data.buddyCount == 1; } }, 5);
        assertEquals("BOB", new String(s.community.data.buddyNames[0]));
        // Bit value 2 of the buddy's flags is the online mark that the test name refers to; BOB is
        // still logged in.
        assertEquals(2, s.community.data.buddyFlags[0] & 2);
        // RIGHT_SOFT, LEFT and FIRE reach the delete confirmation (menuChoice 15); FIRE confirms
        // it, and the list must empty before RIGHT_SOFT returns to the lobby.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE);
        assertEquals(15, Phone.canvas.menuChoice);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return s.community.data.buddyCount == 0; } }, 5);
        assertEquals(0, s.community.data.buddyCount);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(45, Phone.canvas.screen);
    }

    @Test
    public void e_stakesScreenThenTwoPlayersSitAtOneTableWithTheSameDeal() throws Exception
    {
        // Selects lobby row 0 directly; FIRE shows the stakes screen (menuChoice 7) unlocked, and
        // a second FIRE joins a limit table with a big blind of 5.
        Phone.canvas.cardSet.selected = 0;
        Phone.key(Phone.FIRE);
        assertEquals(7, Phone.canvas.menuChoice);
        assertEquals(0, Phone.canvas.session.betLocked);
        Phone.key(Phone.FIRE);
        // Alone at the table: seated, waiting for a player.
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.canvas.onlineTable == 1 && Phone.canvas.gameState != 127; } }, 10);
        assertEquals(-3, Phone.canvas.game.table.phase);
        assertEquals(1, Phone.canvas.session.inGame);
        assertEquals(0, Phone.canvas.game.table.noLimit);
        assertEquals(5, Phone.canvas.game.table.bigBlind);
        // BOB joins as seat 1 at the same table, which lets a hand start; once phase reaches 3,
        // both MIDlets must show identical cards.
        assertEquals("1 1", bob("join"));
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.canvas.game.table.phase >= 3; } }, 20);
        assertEquals(1, Phone.canvas.onlineTable);
        assertEquals(0, Phone.canvas.session.mySeat);
        assertEquals(1, Phone.canvas.session.getMode());
        assertEquals(cards(Phone.canvas), bob("cards"));
    }

    @Test
    public void f_chatLineTypedByOneAppearsOnTheOther() throws Exception
    {
        // 44 and 33 are H and E by multi-tap; the line reaches ALICE prefixed with the sender's
        // name.
        bob("chat 4433");
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.canvas.session.chatLog.lineCount == 1; } }, 5);
        assertEquals("BOB: HE", ByteUtil.toText(Phone.canvas.session.chatLog.current.text));
    }

    // BOB's stacks at the end of its last hand come to these (BOB may still be finishing the hand).
    static void assertBobsStacks(String stacks) throws Exception
    {
        String bobs = null;
        // Polls up to 100 times, 100 ms apart, about ten seconds, because BOB records its stacks
        // only when its own table reaches phase -4.
        for (int i = 0; i < 100 && !stacks.equals(bobs); i++) {
            bobs = bob("chips");
            Thread.sleep(100);
        }
        assertEquals(stacks, bobs);
    }

    @Test
    public void fa_theTurnTimerFoldsAPlayerWhoDoesNotActAtTheTableOrBehindThePauseMenu() throws Exception
    {
        final PokerCanvas c = Phone.canvas;
        // Round 0 leaves ALICE at the table; round 1 opens the pause menu first (exitFlag 1). In
        // each round BOB's auto play moves the turn to ALICE, who never presses; the timer must
        // fold her, the hand must end at phase -4, and the fold must leave exitFlag at 0.
        for (int paused = 0; paused < 2; paused++) {
            // While BOB is to act (the pause menu opened then); BOB acts, and this player's turn comes.
            Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.actionPending == 0 && c.gameState == 22 && c.game.table.phase >= 3 && c.game.table.actingSeat != c.session.mySeat; } }, 60);
            if (paused == 1) {
                Phone.key(Phone.RIGHT_SOFT);
                assertEquals(1, c.exitFlag);
            }
            bob("auto on");
            Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.actionPending == 1; } }, 40);
            final int seat = c.session.mySeat;
            Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.game.table.getPlayer(seat).hasFolded() == 1; } }, 20);
            Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.game.table.phase == -4; } }, 20);
            String stacks = c.game.table.getPlayer(0).chips + " " + c.game.table.getPlayer(1).chips;
            bob("auto off");
            assertEquals(0, c.exitFlag);
            assertBobsStacks(stacks);
        }
    }

    @Test
    public void g_bothCallDownToTheShowdownAndThePotGoesToTheWinnerOnBothScreens() throws Exception
    {
        final PokerCanvas c = Phone.canvas;
        // ALICE plays like BOB's auto mode for at most 150 s. The winner is taken once, on the
        // showdown screen after the pot is settled and the result text contains " WITH ". expected
        // adds the whole pot, or half of it on a tie, to the winner's stack; for example 150 chips
        // and a pot of 100 on a tie give 200.
        bob("auto on");
        int winner = -1;
        int expected = 0;
        String stacks = null;
        for (long end = System.currentTimeMillis() + 150000; stacks == null && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
            if (c.actionPending == 1 && c.gameState == 22) {
                Thread.sleep(500);
                Phone.key(Phone.FIRE);
            }
            // The showdown shown (the result names the hand), then the pot paid at phase -4.
            if (winner < 0 && c.gameState == 24 && c.potSettled == 1 && ByteUtil.toText(c.resultText.getText()).indexOf(" WITH ") > 0) {
                winner = c.game.bestSeat;
                expected = c.game.table.getPlayer(winner).chips + (c.game.tieCount == 0 ? c.game.table.getPot() : c.game.table.getPot() / 2);
            }
            if (winner >= 0 && c.game.table.phase == -4)
                stacks = c.game.table.getPlayer(0).chips + " " + c.game.table.getPlayer(1).chips;
        }
        bob("auto off");
        assertNotNull(stacks);
        assertEquals(expected, c.game.table.getPlayer(winner).chips);
        // Both stacks must still add up to 400, so the showdown neither creates nor destroys
        // chips, and BOB must report the same stacks.
        assertEquals(400, c.game.table.getPlayer(0).chips + c.game.table.getPlayer(1).chips);
        assertBobsStacks(stacks);
    }

    @Test
    public void h_leaveTheTableBackToTheLobbyAndTheOtherSeesItGone() throws Exception
    {
        leaveTable();
        assertEquals(45, Phone.canvas.screen);
        assertEquals(0, Phone.canvas.session.inGame);
        // BOB's view: goneSeats[0] is 1, and seat 0 is now in state 0.
        assertEquals("1 0", bob("gone 0"));
    }

    @Test
    public void i_aPlayerWhoLeftGetsNoTableMessages() throws Exception
    {
        // Having left the table, ALICE must not receive BOB's table chat.
        int lines = Phone.canvas.session.chatLog.lineCount;
        bob("chat 44");
        Phone.frames(6);
        assertEquals(lines, Phone.canvas.session.chatLog.lineCount);
    }

    @Test
    public void j_aBuddyInvitedToTheTableAcceptsFromItsLobbyAndIsSeated() throws Exception
    {
        final PokerCanvas c = Phone.canvas;
        final Controller s = c.session;
        // BOB leaves its table once it is waiting alone after a hand; ALICE then opens a fresh
        // table and waits alone there at phase -3.
        assertEquals("45 0", bob("leave alone"));
        c.cardSet.selected = 0;
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.onlineTable == 1 && c.gameState != 127; } }, 10);
        assertEquals(-3, c.game.table.phase);
        // The pause menu's buddies (row 2): BOB added by name, online, invited (tab 1).
        Phone.key(Phone.RIGHT_SOFT);
        Phone.keyUntil(Phone.DOWN, new Phone.Condition() { public boolean holds() { return c.cardSet.selected == 2; } }, 8);
        Phone.key(Phone.FIRE);
        assertEquals(8, c.menuChoice);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return s.reload == 0; } }, 5);
        // Tab 0 of the pause-menu buddies adds BOB by name; tab 1 with FIRE shows menuChoice 9,
        // and a further FIRE sends the invitation that BOB accepts.
        Phone.keyUntil(Phone.RIGHT, new Phone.Condition() { public boolean holds() { return c.buddyTab == 0; } }, 3);
        Phone.key(Phone.FIRE);
        assertEquals(13, c.menuChoice);
        for (int k = 0; k < 2; k++) Phone.key('2');
        for (int k = 0; k < 3; k++) Phone.key('6');
        for (int k = 0; k < 2; k++) Phone.key('2');
        Phone.frames(12);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return s.community.data.buddyCount == 1; } }, 5);
        assertEquals(2, s.community.data.buddyFlags[0] & 2);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.keyUntil(Phone.RIGHT, new Phone.Condition() { public boolean holds() { return c.buddyTab == 1; } }, 3);
        Phone.key(Phone.FIRE);
        assertEquals(9, c.menuChoice);
        Phone.key(Phone.FIRE);
        // BOB accepts from its lobby's invitations and is seated at this table.
        assertEquals(s.tableId + " 1 1", bob("accept"));
        // Tab 2 deletes BOB again (menuChoice 15), which must not undo the seating that the
        // invitation already made.
        Phone.keyUntil(Phone.LEFT, new Phone.Condition() { public boolean holds() { return c.buddyTab == 2; } }, 3);
        Phone.key(Phone.FIRE);
        assertEquals(15, c.menuChoice);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return s.community.data.buddyCount == 0; } }, 5);
        assertEquals(0, s.community.data.buddyCount);
        // Back to the table (the pause menu's row 0): BOB is dealt in at the next hand.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.game.table.phase >= 3; } }, 20);
        assertEquals(2, c.game.table.playerCount);
        assertEquals(cards(c), bob("cards"));
        // BOB leaves; alone, this table waits after the hand, and then this player leaves.
        assertEquals("45 0", bob("leave"));
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.game.table.phase == -3; } }, 30);
        leaveTable();
        assertEquals(45, c.screen);
        // Each was left alone at the table once (here and after test h): no chips made or lost.
        String rank = server("AUDIT", "RANK\tBOB\n");
        assertTrue(rank, rank.endsWith("\tBOB\t" + (2000 - s.bankroll) + "\n"));
    }

    @Test
    public void k_logOutBackToTheMainMenuThenAWrongPasswordIsRefused() throws Exception
    {
        // Lobby row 6 with two FIRE presses logs out to screen 1 and drops the connection; a wrong
        // password then gives loginStatus 1 and opens no connection.
        Phone.keyUntil(Phone.DOWN, new Phone.Condition() { public boolean holds() { return Phone.canvas.cardSet.selected == 6; } }, 8);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.canvas.screen == 1; } }, 5);
        assertEquals(1, Phone.canvas.screen);
        assertNull(Phone.canvas.session.connection);
        login("ALICE", "WRONGPW");
        assertEquals(1, Phone.canvas.menuChoice);
        assertEquals(1, Phone.canvas.session.loginStatus);
        assertNull(Phone.canvas.session.connection);
    }

    @Test
    public void l_aJoinAtATableInPlayOrFullOpensAnotherTable() throws Exception
    {
        String[] tables = new String[3];
        // Three plain socket clients log in and send the same JOIN line; the second reply's second
        // field is the table id. The first two must share a table, and the third must get a
        // different one.
        for (int i = 0; i < 3; i++) {
            Socket s = new Socket("127.0.0.1", port);
            Writer w = new OutputStreamWriter(s.getOutputStream());
            BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream()));
            w.write("LOGIN\tP" + i + "\tSECRET\t0\nJOIN\t3\t0,0,0,0,0,0,0,0,0,0,0,0,0\n");
            w.flush();
            r.readLine();
            tables[i] = r.readLine().split("\t")[1];
        }
        assertEquals(tables[0], tables[1]);
        assertFalse(tables[1].equals(tables[2]));
    }

    // Lines sent by a plain socket client logged in as name; the server's replies up to BYE.
    static String server(String name, String lines) throws Exception
    {
        // Appends LOGOUT to the given lines and collects every reply line up to BYE, which the
        // server is expected to send last.
        Socket s = new Socket("127.0.0.1", port);
        Writer w = new OutputStreamWriter(s.getOutputStream());
        BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream()));
        w.write("LOGIN\t" + name + "\tSECRET\t0\n" + lines + "LOGOUT\n");
        w.flush();
        StringBuffer replies = new StringBuffer();
        for (String line; !(line = r.readLine()).equals("BYE");)
            replies.append(line).append('\n');
        s.close();
        return replies.toString();
    }

    @Test
    public void m_theLobbyTopsUpABankrollBelow100() throws Exception
    {
        // CAROL bought in with all her 1000 at a stake-100 table and left it with 40.
        server("CAROL", "JOIN\t3\t0,0,0,0,0,0,0,0,0,0,0,0,0\nSTACK\t40\nLEAVE\n");
        Phone.key(Phone.FIRE);
        Phone.keyUntil(Phone.RIGHT_SOFT, new Phone.Condition() { public boolean holds() { return Phone.canvas.gameState == 2; } }, 10);
        login("CAROL", "SECRET");
        assertEquals(40, Phone.canvas.session.bankroll);
        // The bankroll goes from 40 to 1040 within two frames of entering the lobby; the server's
        // own figure is polled up to 20 times until it agrees.
        Phone.key(Phone.FIRE);
        Phone.frames(2);
        assertEquals(1040, Phone.canvas.session.bankroll);
        String rank = "";
        for (int i = 0; i < 20 && rank.indexOf("\tCAROL\t1040") < 0; i++)
            rank = server("AUDIT", "RANK\tCAROL\n");
        assertTrue(rank, rank.indexOf("\tCAROL\t1040") > 0);
    }

    @Test
    public void n_aStakeTheBankrollCannotCoverIsBlockedNoLimitIsChosenAndAPauseLogsOut() throws Exception
    {
        final PokerCanvas c = Phone.canvas;
        // Logs CAROL out through lobby row 6. DAVE's 500 cannot cover a stake of 100: RIGHT, DOWN
        // and LEFT leave blindSize at 100 and betLocked at 1, and FIRE stays on the stakes screen.
        Phone.keyUntil(Phone.DOWN, new Phone.Condition() { public boolean holds() { return c.cardSet.selected == 6; } }, 8);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.screen == 1; } }, 5);
        // DAVE has 500, less than ten times the stake of 100.
        server("DAVE", "JOIN\t3\t0,0,0,0,0,0,0,0,0,0,0,0,0\nSTACK\t500\nLEAVE\n");
        login("DAVE", "SECRET");
        Phone.key(Phone.FIRE);
        c.cardSet.selected = 0;
        Phone.key(Phone.FIRE);
        assertEquals(7, c.menuChoice);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.LEFT);
        assertEquals(100, c.blindSize);
        assertEquals(1, c.session.betLocked);
        Phone.key(Phone.FIRE);
        assertEquals(7, c.menuChoice);
        // LEFT lowers the stake and unlocks it; the table that opens must be no limit with a big
        // blind of 25.
        Phone.key(Phone.LEFT);
        assertEquals(0, c.session.betLocked);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.onlineTable == 1 && c.gameState != 127; } }, 10);
        assertEquals(1, c.game.table.noLimit);
        assertEquals(25, c.game.table.bigBlind);
        // A pause at the table (the host hides the canvas and shows it again) logs out: back at
        // the main menu, and the server has DAVE logged out with his 500.
        c.hideNotify();
        c.showNotify();
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.screen == 1; } }, 5);
        assertEquals(1, c.screen);
        assertEquals(0, c.game.table.phase);
        assertNull(c.session.connection);
        assertTrue(server("DAVE", "").endsWith("\t500\n"));
        // Logged in again, DAVE is at no table: the buddies' invite tab refuses.
        login("DAVE", "SECRET");
        Phone.key(Phone.FIRE);
        Phone.keyUntil(Phone.DOWN, new Phone.Condition() { public boolean holds() { return c.cardSet.selected == 3; } }, 8);
        Phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.session.reload == 0; } }, 5);
        Phone.keyUntil(Phone.RIGHT, new Phone.Condition() { public boolean holds() { return c.buddyTab == 1; } }, 3);
        Phone.key(Phone.FIRE);
        assertEquals(9, c.menuChoice);
    }
}
