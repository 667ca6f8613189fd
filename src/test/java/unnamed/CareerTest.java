package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The career (issue 7) through the real canvas, in one MIDlet run: a new career by keys to the
// map, a trip to a venue, then the rules the story steps rest on (loans, bail, the cheat, the
// day deadline). The tests run in name order and each goes on from where the last one left.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CareerTest
{
    // Map hot spots (pickMapSpot): x, y, width, height.
    static final int[][] SPOTS = { { 82, 166, 40, 30 }, { 289, 108, 30, 30 }, { 215, 170, 40, 30 },
        { 167, 155, 42, 36 }, { 31, 88, 40, 30 }, { 105, 115, 40, 30 } };

    static PokerCanvas c;

    @BeforeClass
    public static void start() throws Exception
    {
        Phone.toMenu(Phone.FIRE);
        c = Phone.canvas;
    }

    static Phone.Condition is(final String what, final int value)
    {
        return new Phone.Condition() {
            public boolean holds()
            {
                if (what.equals("gameState")) return c.gameState == value;
                if (what.equals("storyStep")) return c.storyStep == value;
                if (what.equals("storyTimer")) return c.storyTimer == value;
                if (what.equals("animationStage")) return c.animationStage == value;
                if (what.equals("screen")) return c.screen == value;
                if (what.equals("menuIndex")) return c.menuIndex == value;
                return c.selectedSpot == value;
            }
        };
    }

    // Moves the map cursor with the arrow keys until the hot spot is highlighted.
    static void pointAt(int spot) throws Exception
    {
        int tx = SPOTS[spot][0] + SPOTS[spot][2] / 2, ty = SPOTS[spot][1] + SPOTS[spot][3] / 2;
        for (int n = 0; n < 60 && c.selectedSpot != spot; n++) {
            int dx = tx - (c.mapOffsetX + Math.abs(c.scrollX)), dy = ty - (c.mapOffsetY + Math.abs(c.scrollY));
            if (Math.abs(dx) >= Math.abs(dy))
                Phone.key(dx > 0 ? Phone.RIGHT : Phone.LEFT);
            else
                Phone.key(dy > 0 ? Phone.DOWN : Phone.UP);
        }
        assertEquals(spot, c.selectedSpot);
    }

    @Test
    public void a_newCareerReachesTheMap() throws Exception
    {
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(is("storyStep", 1001), 5));
        assertEquals(15000, c.game.table.getPlayer(0).chips);
        Phone.waitFor(is("storyTimer", 150), 40);
        Phone.key(Phone.FIRE);
        assertEquals(1002, c.storyStep);
        Phone.waitFor(is("storyTimer", 150), 40);
        Phone.key(Phone.FIRE);
        assertEquals(1004, c.storyStep);
        Phone.key(Phone.FIRE);
        assertEquals(31, c.gameState);
        assertTrue(Phone.waitFor(is("animationStage", 30), 120));
        assertTrue(Phone.keyUntil(Phone.FIRE, is("storyStep", 327), 12));
        assertTrue(Phone.waitFor(is("gameState", 31), 10));
        // Stage 43 opens the map; its first frame shows the one-time story step 428 (money > 0).
        assertTrue(Phone.keyUntil(Phone.FIRE, is("storyStep", 428), 12));
        assertTrue(Phone.keyUntil(Phone.FIRE, is("gameState", 32), 6));
        assertEquals(15000, c.game.table.getPlayer(0).chips);
        assertEquals(1, c.stats.careerSaved);
        assertEquals(32, c.stats.savedState);
    }

    @Test
    public void b_travellingChargesTheFeeAndAdvancesTheClock() throws Exception
    {
        pointAt(5);
        int clock = c.gameMinutes, chips = c.game.table.getPlayer(0).chips;
        int cost = c.transitionCost[c.game.table.currentVenue.level][5];
        Phone.key(Phone.FIRE);
        assertEquals(150, c.storyStep);
        Phone.frames(20);
        Phone.key(Phone.FIRE);
        assertEquals(5, c.game.table.currentVenue.level);
        assertTrue(c.gameMinutes >= clock + cost);
        assertEquals(cost, c.stats.highScores[0].travelMinutes);
        assertEquals(chips - 150, c.game.table.getPlayer(0).chips);
        assertTrue(c.gameState == 22 || c.gameState == 23);
    }

    @Test
    public void c_theDayDeadlineOpensTheDayReport() throws Exception
    {
        int state = c.gameState;
        c.gameMinutes = 1439;
        Phone.frames(3);
        assertEquals(state, c.gameState);
        c.gameMinutes = 1440;
        assertTrue(Phone.waitFor(is("gameState", 53), 3));
        assertEquals(0, c.stats.day);
        Phone.key(Phone.FIRE);
        assertEquals(1, c.stats.day);
        assertEquals(c.lastPhase, c.gameState);
    }

    @Test
    public void d_loansAreOfferedUpToTheLimitAndRepaidWithHalfOnTop() throws Exception
    {
        // Jumping straight to the loan steps: their scenes draw the lender's portrait, which the
        // steps before set up; destination 3 keeps the first WORM scene (151) off the map.
        if (c.lenderLook == null)
            c.lenderLook = new HandResult();
        c.stats.destination = 3;
        c.game.table.getPlayer(0).setChips(1000);
        c.stats.loanLimit = 0;
        c.gameState = 52;
        c.storyStep = 111;
        Phone.key(Phone.FIRE);
        assertEquals(112, c.storyStep);
        assertEquals(1000, c.stats.loanDebt);
        // Accepting returns to the map (where a timed event may open at once).
        Phone.key(Phone.FIRE);
        assertTrue(c.storyStep != 112);
        assertEquals(2000, c.game.table.getPlayer(0).chips);
        assertEquals(1000, c.stats.loanLimit);
        // Repaying 1000 costs 1500 and brings the next offer: the limit plus 1000.
        c.gameState = 52;
        c.storyStep = 109;
        Phone.key(Phone.FIRE);
        assertEquals(500, c.game.table.getPlayer(0).chips);
        assertEquals(2000, c.stats.loanDebt);
        // At the cap of 5000 the offer is the limit itself, and the limit stays 5000.
        c.stats.loanLimit = 5000;
        c.storyStep = 111;
        Phone.key(Phone.FIRE);
        assertEquals(5000, c.stats.loanDebt);
        Phone.key(Phone.FIRE);
        assertEquals(5500, c.game.table.getPlayer(0).chips);
        assertEquals(5000, c.stats.loanLimit);
    }

    @Test
    public void e_bailIsPaidOnlyWithTheMoneyForIt() throws Exception
    {
        // Frames stop while the step is set: on the map, a timed scene (151) may open at once.
        c.active = 0;
        Phone.frames(1);
        if (c.wormLook == null)
            c.wormLook = new HandResult();
        c.stats.stakeDue = 300;
        c.game.table.getPlayer(0).setChips(200);
        c.gameState = 52;
        c.storyStep = 313;
        Phone.key(Phone.FIRE);
        assertEquals(313, c.storyStep);
        c.game.table.getPlayer(0).setChips(1000);
        Phone.key(Phone.FIRE);
        assertEquals(315, c.storyStep);
        Phone.key(Phone.FIRE);
        assertEquals(32, c.gameState);
        assertEquals(700, c.game.table.getPlayer(0).chips);
        assertEquals(0, c.stats.stakeDue);
        assertEquals(1, c.stats.stage);
    }

    @Test
    public void f_theCheatIsCaughtOrNotByWhereTheStripIs() throws Exception
    {
        // Frames stop (active 0) so the deck strip stays where it is put; keys still arrive.
        c.active = 0;
        c.gameState = 23;
        c.actionType = 51;
        c.stats.stage = 3;
        c.stats.stakeCount = 0;
        c.stats.bonusRound = 0;
        c.cursorCardX = 80;
        Phone.key('5');
        assertEquals(52, c.actionType);
        assertEquals(5, c.stats.stage);
        assertEquals(300, c.stats.stakeDue);
        assertEquals(1, c.stats.bonusRound);
    }

    // Opens a venue the way the loading screen (step 150) does once the trip is made.
    static void arrive(int pendingCase) throws Exception
    {
        c.gameState = 52;
        c.pendingCase = pendingCase;
        c.scrollOffset = 60;
        c.storyStep = 150;
        Phone.key(Phone.FIRE);
    }

    @Test
    public void g_aLessonIsPlayedWithItsOwnStakeAndItsPayoutIsOwed() throws Exception
    {
        c.active = 1;
        c.stats.lessonLevel = 0;
        c.stats.tutorDebt = 0;
        c.game.table.getPlayer(0).setChips(1000);
        arrive(6);
        assertEquals(210, c.storyStep);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        assertEquals(212, c.storyStep);
        Phone.key(Phone.FIRE);
        assertEquals(100, c.game.table.getPlayer(0).chips);
        // Reaching the goal (200) at the end of a hand: the payout is added to the money kept
        // aside and owed to the professor. The stack is more than the opponents can win in one
        // hand, so the goal is still held however the cards fall.
        c.game.table.getPlayer(0).setChips(10000);
        assertTrue(Phone.keyUntil(Phone.FIRE, is("storyStep", 213), 120));
        assertEquals(1500, c.game.table.getPlayer(0).chips);
        assertEquals(500, c.stats.tutorDebt);
        Phone.key(Phone.FIRE);
        assertEquals(1, c.stats.lessonLevel);
        // The next visit asks for the debt first and takes it.
        arrive(6);
        assertEquals(206, c.storyStep);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        assertEquals(212, c.storyStep);
        assertEquals(1000, c.game.table.getPlayer(0).chips);
        assertEquals(0, c.stats.tutorDebt);
    }

    @Test
    public void h_wormPartnersAtTheShopAndBeingCaughtThereRemovesHim() throws Exception
    {
        c.stats.stage = 1;
        c.stats.eventIndex = 0;
        c.wormHelping = 0;
        c.game.table.getPlayer(0).setChips(5000);
        int price = c.shopPrices[0][0];
        c.gameState = 52;
        c.storyStep = 406;
        Phone.key(Phone.FIRE);
        Phone.frames(20);
        Phone.key(Phone.FIRE);
        assertEquals(408, c.storyStep);
        assertTrue(Phone.keyUntil(Phone.FIRE, is("storyStep", 164), 5));
        Phone.key(Phone.FIRE);
        assertEquals(5000 - 2 * price, c.stats.bonus);
        assertTrue(Phone.keyUntil(Phone.FIRE, is("gameState", 23), 4));
        assertEquals(6, c.game.table.playerCount);
        // WORM deals the first hand; caught at stage 3 the player is arrested and WORM leaves.
        c.game.table.dealer = c.game.table.seatOf(ByteUtil.toKey("WORM"));
        c.stats.stage = 3;
        assertTrue(Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.actionType == 51; } }, 10));
        c.active = 0;
        // Not caught (the strip at 102): each pass of the strip, key 5 deals the deck card under
        // the cursor, the first two to the player's hand, the next to the board.
        int board = c.game.tableHand.size();
        for (int n = 0; n < 3; n++) {
            final int cursor = c.cursorCardIndex;
            c.cursorCardX = 102;
            Phone.key('5');
            assertEquals(c.game.deck.getCard(cursor).value, n < 2 ? c.game.holeCards[0].cardAt(n + 1).value
                : c.game.tableHand.cardAt(board + 1).value);
            c.active = 1;
            assertTrue(Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.actionType == 51 && c.cursorCardIndex != cursor; } }, 5));
            c.active = 0;
        }
        assertEquals(2, c.game.holeCards[0].size());
        assertEquals(board + 1, c.game.tableHand.size());
        assertEquals(3, c.stats.stage);
        c.cursorCardX = 80;
        Phone.key('5');
        c.active = 1;
        assertEquals(5, c.stats.stage);
        assertTrue(Phone.keyUntil(Phone.FIRE, new Phone.Condition() { public boolean holds() { return c.stats.bonusRound == 0; } }, 6));
        assertEquals(5, c.game.table.playerCount);
        assertEquals(-1, c.game.table.seatOf(ByteUtil.toKey("WORM")));
        assertTrue(Phone.waitFor(new Phone.Condition() { public boolean holds() { return c.game.table.phase >= 1; } }, 5));
    }

    // At the shop (venue 12) the results menu, which opens as each hand starts, lets the player
    // leave. The back room (venue 13), offered at step 403, is left only through its settlement:
    // its menu stays on "stay". A bust there settles to the map and ends no later match: TEDDY's
    // (venue 7) plays on past its first hand.
    @Test
    public void hb_theBackRoomHoldsItsPlayersAndABustThereEndsNoLaterMatch() throws Exception
    {
        assertTrue(Phone.keyUntil(Phone.FIRE, is("gameState", 33), 80));
        Phone.key(Phone.DOWN);
        assertEquals(0, c.menuIndex);
        Phone.key(Phone.FIRE);
        assertEquals(431, c.storyStep);
        Phone.key(Phone.FIRE);
        c.game.table.getPlayer(0).setChips(5000);
        c.gameState = 52;
        c.storyStep = 403;
        Phone.key(Phone.FIRE);
        assertEquals(411, c.storyStep);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.keyUntil(Phone.FIRE, is("storyStep", 413), 20));
        Phone.key(Phone.FIRE);
        assertTrue(Phone.keyUntil(Phone.FIRE, is("gameState", 33), 80));
        Phone.key(Phone.UP);
        assertEquals(1, c.menuIndex);
        c.game.table.getPlayer(0).setChips(0);
        assertTrue(Phone.keyUntil(Phone.FIRE, is("storyStep", 414), 80));
        Phone.key(Phone.FIRE);
        c.game.table.getPlayer(0).setChips(16500);
        arrive(7);
        assertEquals(7, c.game.table.currentVenue.level);
        // The first hand, folded, is played through to the second hand's menu.
        assertTrue(Phone.keyUntil(Phone.FIRE, is("gameState", 33), 80));
        Phone.key(Phone.FIRE);
        for (int n = 0; n < 80 && c.gameState != 33 && c.gameState != 52; n++) {
            if (c.actionPending == 1)
                Phone.keyUntil(Phone.DOWN, is("menuIndex", 0), 2);
            Phone.key(Phone.FIRE);
        }
        assertEquals(33, c.gameState);
    }

    @Test
    public void i_theEndingPaysTheDebtsAndGameOverShowsTheStatisticsThenTheMenu() throws Exception
    {
        c.stats.homeDebt = 15000;
        c.stats.loanDebt = 1000;
        c.stats.tutorDebt = 500;
        c.game.table.getPlayer(0).setChips(20000);
        c.gameState = 52;
        c.storyStep = 422;
        Phone.key(Phone.FIRE);
        assertEquals(1003, c.storyStep);
        assertEquals(3000, c.game.table.getPlayer(0).chips);
        assertEquals(0, c.stats.loanDebt + c.stats.tutorDebt + c.stats.homeDebt);
        // The text is shown in full once storyTimer is parked at its length plus 50.
        c.storyTimer = c.storyText.getTextLength() + 50;
        Phone.key(Phone.FIRE);
        assertEquals(4, c.gameState);
        assertEquals(1, c.playerWon);
        Phone.key(Phone.FIRE);
        assertEquals(51, c.gameState);
        Phone.key(Phone.RIGHT);
        assertEquals(1, c.statsProfile);
        Phone.key(Phone.FIRE);
        assertEquals(2, c.gameState);
        assertEquals(0, c.playMode);
    }
}
