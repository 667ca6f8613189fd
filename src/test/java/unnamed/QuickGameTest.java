package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Issue 6: the quick game driven through the real canvas by mapped keys, one MIDlet for all the
// tests (run in name order, each from the main menu back to it).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuickGameTest
{
    static PokerCanvas c;

    @BeforeClass
    public static void start() throws Exception
    {
        Phone.toMenu(Phone.RIGHT_SOFT);
        c = Phone.canvas;
    }

    static void key(int code) throws Exception
    {
        Phone.key(code);
    }

    static void keys(String s) throws Exception
    {
        for (int i = 0; i < s.length(); i++)
            key("UDLRFB".indexOf(s.charAt(i)) >= 0 ? new int[] { Phone.UP, Phone.DOWN, Phone.LEFT,
                Phone.RIGHT, Phone.FIRE, Phone.RIGHT_SOFT }["UDLRFB".indexOf(s.charAt(i))] : s.charAt(i));
    }

    static boolean atMenu()
    {
        return c.gameState == 2 && c.screen == 1 && c.playMode == 0;
    }

    // Main menu row 0, the setup keys, then confirm to deal.
    static void play(String setup) throws Exception
    {
        assertTrue(atMenu());
        key(Phone.FIRE);
        assertEquals(21, c.gameState);
        keys(setup + "F");
    }

    // Presses fire on every hand result until the player's action menu is open (or the game ends).
    static void toAction() throws Exception
    {
        for (int i = 0; i < 3000 && !(c.gameState == 22 && c.actionPending == 1) && c.gameState != 4; i++) {
            if (c.gameState == 24)
                key(Phone.FIRE);
            Thread.sleep(50);
        }
    }

    // Pause menu, row "main menu" (row 3 is hidden outside the career), confirm.
    static void leave() throws Exception
    {
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return (c.gameState == 22 || c.gameState == 23 || c.gameState == 24) && c.casinoFlag == 0; } }, 120);
        keys("BDDDDFF");
        assertTrue(atMenu());
    }

    @Test
    public void a_setupRowsAndBack() throws Exception
    {
        key(Phone.FIRE);
        assertEquals(21, c.gameState);
        assertEquals(1, c.menuIndex);
        keys("R");
        assertEquals(1, c.editPhase);
        keys("DR");
        assertEquals(10, c.blindSize);
        keys("LLL");
        assertEquals(50, c.blindSize);
        keys("RRR");
        assertEquals(10, c.blindSize);
        keys("DL");
        assertEquals(6, c.playerCount);
        keys("R");
        assertEquals(1, c.playerCount);
        keys("DL");
        assertEquals(4, c.stakeIndex);
        keys("D");
        assertEquals(0, c.menuIndex);
        keys("B");
        assertTrue(atMenu());
    }

    @Test
    public void b_nameEntryRefusesEmptyAndSaves() throws Exception
    {
        key(Phone.FIRE);
        keys("UF");
        assertEquals(36, c.gameState);
        while (c.nameField.isEmpty() == 0)
            key(Phone.CLEAR);
        key(Phone.FIRE);
        assertEquals(36, c.gameState);
        // The pending letter's commit time runs on while the cursor blinks off.
        c.KEYPRESSED('5');
        Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.nameField.charPending == 1; } }, 2);
        while (((int) System.currentTimeMillis() / 300) % 2 == 0)
            Thread.sleep(5);
        while (((int) System.currentTimeMillis() / 300) % 2 != 0)
            Thread.sleep(5);
        int left = c.nameField.timeout;
        Thread.sleep(260);
        assertTrue(c.nameField.timeout < left);
        c.KEYRELEASED('5');
        key(Phone.CLEAR);
        keys("555");
        Phone.frames(10);
        keys("2999");
        Phone.frames(10);
        key(Phone.FIRE);
        assertEquals(21, c.gameState);
        assertEquals("LAY", new String(c.userName.getText(), 0, 3));
        assertEquals("LAY", new String(c.stats.savedLogin.credentials.loginName, 0, 3));
        keys("B");
        assertTrue(atMenu());
    }

    // The amount entry of a no-limit table: digits stop once the amount reaches 99999, confirm
    // clamps it to the stack, row 0 divides it by ten, and below the least bet confirm raises it.
    @Test
    public void c_scoreboardAndAmountBounds() throws Exception
    {
        play("R");
        toAction();
        key(Phone.STAR);
        assertEquals(27, c.gameState);
        key(Phone.STAR);
        assertEquals(22, c.gameState);
        keys("D");
        assertEquals(1, c.menuIndex);
        int stack = c.game.table.getPlayer(c.currentSeat).chips;
        key(Phone.FIRE);
        assertEquals(26, c.gameState);
        assertEquals(288, c.optionIds[0]);
        keys("1234567");
        assertEquals(123456, c.betAmount);
        key(Phone.FIRE);
        assertEquals(stack, c.betAmount);
        keys("U");
        while (c.betAmount > 0)
            key(Phone.FIRE);
        keys("D");
        assertEquals(2, c.menuIndex);
        key(Phone.FIRE);
        assertEquals(c.game.table.minBet(), c.betAmount);
        final int rank = c.game.table.getPlayer(c.currentSeat).committedChips;
        key(Phone.FIRE);
        assertTrue(c.gameState != 26);
        assertTrue(Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.game.table.getPlayer(c.currentSeat).committedChips > rank; } }, 20));
        leave();
    }

    @Test
    public void d_pauseResumeRestart() throws Exception
    {
        play("");
        toAction();
        keys("B");
        assertEquals(47, c.screen);
        int back = c.lastScreen;
        keys("F");
        assertEquals(back, c.gameState);
        keys("BDF");
        assertEquals(5, c.gameState);
        keys("F");
        assertEquals(21, c.gameState);
        keys("F");
        leave();
    }

    // Three seats calling every bet: the dealer button moves one seat a hand, the two seats after it
    // post the blinds, and a showdown pays the pot to the best hand.
    @Test
    public void e_handsToShowdownBlindsAndButton() throws Exception
    {
        play("DDR");
        Table t = c.game.table;
        int hand = -1, dealer = -1, moves = 0, total = 300;
        boolean showdown = false;
        while (!showdown || moves < 2) {
            toAction();
            assertTrue(c.gameState != 4);
            if (t.handNumber != hand) {
                if (hand != -1 && t.handNumber == hand + 1 && t.seats[dealer].chips > 0) {
                    assertEquals(t.nextSeat(dealer), t.dealer);
                    moves++;
                }
                hand = t.handNumber;
                dealer = t.dealer;
                int sb = t.nextSeat(dealer), bb = t.nextSeat(sb);
                if (t.phase == 3) {
                    assertTrue(t.seats[sb].committedChips >= Math.min(t.smallBlind, t.seats[sb].committedChips + t.seats[sb].chips));
                    assertTrue(t.seats[bb].committedChips >= Math.min(t.bigBlind, t.seats[bb].committedChips + t.seats[bb].chips));
                }
            }
            key(Phone.FIRE);
            Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.gameState == 24 || c.actionPending == 1; } }, 60);
            if (c.gameState == 24 && t.boardCount == 5 && t.isOver() == 0) {
                int best = c.game.bestSeat, sum = 0;
                for (int i = 0; i < 3; i++)
                    if (t.isSeatTaken(i) == 1 && t.seats[i].inHand == 1)
                        assertTrue(HandEvaluator.compare(c.game.holeCards[best], c.game.holeCards[i]) >= 0);
                int before = t.seats[best].chips;
                while (c.gameState == 24 && c.game.potIndex < t.getPotChain().chainLength())
                    key(Phone.FIRE);
                for (int i = 0; i < 3; i++)
                    sum += t.seats[i].chips;
                assertEquals(total, sum);
                assertTrue(t.seats[best].chips > before);
                showdown = true;
            }
        }
        leave();
    }

    // Pots rigged on the live table (the player's action menu holds the engine): seat 0 goes all
    // in for 50 and the others call; seat 1 bets again and the others call; the holes and the
    // board are dealt and the hand goes to its showdown.
    static Table rigPots(String[] holes) throws Exception
    {
        Table t = c.game.table;
        t.seats[0].chips = 50;
        for (int i = 1; i < holes.length; i++)
            t.seats[i].chips = 200;
        t.startHand();
        t.noLimit = 1;
        t.actingSeat = 0;
        t.betOrRaise(50);
        for (int i = 1; i < holes.length; i++) {
            t.actingSeat = i;
            t.callActing();
        }
        t.sweepBets();
        t.actingSeat = 1;
        t.betOrRaise(20);
        for (int i = 2; i < holes.length; i++) {
            t.actingSeat = i;
            t.callActing();
        }
        for (int i = 0; i < holes.length; i++) {
            c.game.holeCards[i].clear();
            for (int j = 1; j <= 2; j++)
                c.game.holeCards[i].addCard(HandEvaluatorTest.hand(holes[i]).cardAt(j));
        }
        Hand board = HandEvaluatorTest.hand("3s 8h 9c Js 4d");
        for (int i = 0; i < 5; i++)
            t.board[i].setValue(board.cardAt(i + 1).value);
        t.boardCount = 5;
        c.game.settlePot();
        c.potSettled = 1;
        c.gameState = 24;
        return t;
    }

    // The all-in short stack with the best hand takes the main pot only, the side pot goes to
    // the next best hand.
    @Test
    public void f_allInShortStackWinsOnlyTheMainPot() throws Exception
    {
        play("DDR");
        toAction();
        key(Phone.STAR);
        assertEquals(27, c.gameState);
        Table t = rigPots(new String[] { "Ah Ad", "7c 2d", "Kh Kd" });
        key(Phone.FIRE);
        key(Phone.FIRE);
        assertEquals(150, t.seats[0].chips);
        assertEquals(100, t.seats[1].chips);
        assertEquals(200, t.seats[2].chips);
        leave();
    }

    // Four seats: the all-in short stack ties the two others for the best hand; it shares the main
    // pot, and the side pot, where it has no stake, is split between the other two alone.
    @Test
    public void fa_aTiedAllInSeatGetsNoShareOfTheSidePot() throws Exception
    {
        play("DDRR");
        toAction();
        key(Phone.STAR);
        Table t = rigPots(new String[] { "Ah Kd", "7c 2d", "As Kc", "Ac Kh" });
        key(Phone.FIRE);
        // The side pot's line names two winners and is measured in full, past 127 pixels.
        assertTrue(c.resultTextWidth > 127);
        key(Phone.FIRE);
        assertEquals(100, t.seats[1].chips);
        assertEquals(650, t.seats[0].chips + t.seats[1].chips + t.seats[2].chips + t.seats[3].chips);
        assertTrue(t.seats[0].chips <= 67);
        leave();
    }

    // Blinds as big as the buy-in: the game soon ends, won exactly when the player has chips left,
    // and any key goes back to the main menu.
    @Test
    public void g_gameOverBackToMenu() throws Exception
    {
        play("DL");
        while (c.gameState != 4) {
            toAction();
            if (c.gameState == 22)
                key(Phone.FIRE);
        }
        assertEquals(c.game.table.getPlayer(0).chips > 0 ? 1 : 0, c.playerWon);
        key(Phone.FIRE);
        assertTrue(atMenu());
    }
}
