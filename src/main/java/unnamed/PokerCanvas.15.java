/*
 * Paints the dialog scenes of the poker canvas: one switch on storyStep picks a scene when storyStep
 * is above 100 and draws it onto the TitleScreen it is given. Most scenes hand off to drawLabels
 * with a string id, a shared group byte and a trailing pair of values. The rest build the screen
 * by hand from paintFrame, a portrait, text rows at fixed positions and paintButton. Money and
 * time figures are read from shared state: stats, the first pot of game.table, and the handBonus,
 * shopPrices and bonusTable grids, indexed by fields of stats. This method assigns none of the
 * canvas fields itself, and its return value tells the caller whether storyStep was in the scene
 * range.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

// Part of the PokerCanvas class: the method that picks the dialog scene for
// the current state and draws it. The other members are declared in other parts.
public final class PokerCanvas extends FullCn implements Runnable, GameListener {

    public RMIDlet midlet;

    /**
     * Screen size in pixels, used for layout. Scene 168 places its box a third of the way down and
     * makes it screenWidth - 16 wide, and the right-aligned portraits are placed at screenWidth
     * minus the sprite width minus 5.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Drawn at full size at the origin only in scene 168, before paintBackground and the avatar,
     * so everything else in that scene paints over it.
     */
    public Sprite background = new Sprite();
    public Sprite banner = new Sprite();
    public Sprite buttonSprite = new Sprite();
    /**
     * Portrait drawn at the top right, 5 px in from the edge, in the hand-built scenes 405 to 431.
     */
    public Sprite barImage = new Sprite();
    /**
     * Portrait drawn at the top right, 5 px in from the edge, in the hand-built scenes 208, 212,
     * 213 and 215.
     */
    public Sprite dealerSprite = new Sprite();
    /**
     * Overlay drawn twice at y 176 in scene 168, once over each group of three card tiles.
     */
    public Sprite leftPortrait = new Sprite();
    /**
     * Drawn twice at y 176 in scene 168, always 37 px to the right of the matching leftPortrait
     * overlay (42 to 79 and 167 to 204).
     */
    public Sprite cardSprite = new Sprite();

    /**
     * Supplies the player's money figures: game.table.getPlayer(0).chips is checked against the loan
     * and bail amounts, and it is shown directly in scenes 701, 717 and 718.
     */
    public HoldemGame game = new HoldemGame();
    /**
     * Portrait data for drawAvatarPart, drawGlyph and paintHud. C is used in scenes 112 and 113, B
     * in 165, 167, 168, 308 and 313, and A in the 700 scenes and in 1004.
     */
    public HandResult buttonImageA;
    public HandResult buttonImageB;
    public HandResult buttonImageC;

    /**
     * Four rows picked by stats.roundIndex. Scenes 411 to 413 read column 0 as a dollar amount and
     * columns 1 and 2 as times, which are formatted through appendTime.
     */
    public int[][] handBonus       = new int[4][3];
    /**
     * Four rows picked by stats.eventIndex. Going by the labels in scene 405, column 0 is the
     * entry fee, 3 the prize money, 2 the duration and 1 the travel time.
     */
    public int[][] shopPrices      = new int[4][4];
    /**
     * Five rows picked by stats.lessonLevel. Only column 3 is read here, as the amount offered in scene
     * 212. A tier outside 0 to 4 throws ArrayIndexOutOfBoundsException while painting.
     */
    public int[][] bonusTable      = new int[5][4];

    public Sprite panelSprite = new Sprite();

    /**
     * Only the difference cardOffsetY - cardSpacing is used here: scenes 414, 415 and 431 report
     * it as money won or lost. For example, 800 and 500 give $300.
     */
    public int cardSpacing;
    public int cardOffsetY;
    public int currentState;
    /**
     * Saved progress. It supplies the loan, bail and time figures and the row indexes into the
     * three grids above.
     */
    public SaveData stats = new SaveData();
    public int playerCount;
    public int cursorY;
    public int cursorX;
    public int animTick;
    public int timer;
    /**
     * Scene selector for paintDialogScene. A value of 100 or less draws nothing here, and the
     * method returns 0.
     */
    public int storyStep;
    /**
     * Byte coordinates, so the scene 168 avatar is limited to -128..127 pixels on each axis. Both
     * values are widened to int before drawAvatarPart.
     */
    public byte avatarX;
    public byte avatarY;

    /**
     * Painter for the talking-portrait dialog scenes, chosen by
     * {@code storyStep} when it is above 100.
     *
     * @return 1 if {@code storyStep} selects a dialog scene, else 0.
     */
    private byte paintDialogScene(TitleScreen graphics) {
        // The guard means scenes at or below 100 allocate no buffer and draw nothing from this
        // method.
        if (storyStep > 100) {
            // One buffer serves the whole scene. Text-building cases append to it and then pass it
            // to drawText or drawLabels.
            StringBuffer dialogLine = new StringBuffer();
            // A value above 100 that has no case falls to default and draws nothing, yet the
            // method still returns 1 for it.
            switch (storyStep) {
                // Short scenes go through drawLabels. The first byte is shared by neighbouring
                // scenes (4 for 103 to 111). The string id sits in either the third or the fifth
                // argument, with the other left 0. The last pair matches the button numbers that
                // hand-built scenes pass to paintButton.
                case 103: {
                    short lineId = (short) 119;
                    // The trailing pair (5, 6) appears only in this scene. Every other drawLabels
                    // call uses (3, 0) or (1, 2).
                    drawLabels(graphics, (byte)4, lineId, null, (short) 0, null, (short) 5,
                            (short) 6);
                    break;
                }
                case 104: {
                    short lineId = (short) 120;
                    drawLabels(graphics, (byte)4, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 105: {
                    short lineId = (short) 121;
                    drawLabels(graphics, (byte)4, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 106: {
                    // The repayment figure is the loan plus half of it, rounded down by integer
                    // division. A loan of 1000 needs a first pot of at least 1500, and 333 needs
                    // 333 + 166 = 499.
                    boolean canRepay = game.table.getPlayer(0).chips >= stats.loanDebt + stats.loanDebt / 2;
                    dialogLine.append("DO YOU HAVE MY $");
                    // The same figure is recomputed for the text, so the amount shown and the
                    // amount compared always agree. For example, 999 shows $1498.
                    dialogLine.append(stats.loanDebt + stats.loanDebt / 2);
                    dialogLine.append("?");
                    // The string id is 0 and the built buffer goes in the fourth argument instead.
                    // The first trailing value is 1 when the pot covers the repayment and 0
                    // otherwise, so the same scene can show two different endings.
                    drawLabels(graphics, (byte)4, (short) 0, dialogLine, (short) 0, null, (short)(canRepay ? 1 : 0), (short) 2);
                    break;
                }
                case 107: {
                    short lineId = (short) 126;
                    drawLabels(graphics, (byte)4, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 108: {
                    dialogLine.append("HERE IS YOUR $");
                    dialogLine.append(stats.loanDebt + stats.loanDebt / 2);
                    // Here the buffer goes in the sixth argument, where other calls pass null, not
                    // in the fourth as in scene 106. The text has no trailing punctuation.
                    drawLabels(graphics, (byte)4, (short) 0, null, (short) 0, dialogLine, (short) 3, (short) 0);
                    break;
                }
                case 109: {
                    short lineId = (short) 127;
                    drawLabels(graphics, (byte)4, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 110: {
                    short lineId = (short) 128;
                    drawLabels(graphics, (byte)4, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 111: {
                    short lineId = (short) 129;
                    // The id is passed in the fifth argument with the third left 0, the other
                    // placement that drawLabels accepts.
                    drawLabels(graphics, (byte)4, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 112: {
                    // Hand-built scene: paintFrame clears the dialog area first, then the C
                    // portrait is drawn at x 175, y 5, then text rows and buttons are drawn on
                    // top.
                    paintFrame(graphics);
                    drawAvatarPart(graphics, buttonImageC, 175, 5, (byte)0);
                    int dim = 0;
                    dialogLine.append("I CAN LEND YOU $");
                    // The loan amount is shown here without the 50% added; the repayment figure
                    // follows two rows later.
                    dialogLine.append(stats.loanDebt);
                    dialogLine.append(" BUT");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    short descId = (short) 130;
                    // Text rows step down 10 px (y 3, 13, 23, 33, 43). The other layout values
                    // stay the same on every hand-built row, so a new row only needs a new y.
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    dialogLine.append("$");
                    // This is the same loan-plus-half repayment figure used in scenes 106 and 108.
                    dialogLine.append(stats.loanDebt + stats.loanDebt / 2);
                    dialogLine.append(" BEFORE I CAN LEND");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    short descId2 = (short) 131;
                    drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 33, 0xB4, 0x46, 9);
                    // Buttons 1 and 2 together make the two-choice prompts. Single-answer scenes
                    // use button 3 alone.
                    paintButton(graphics, 1);
                    paintButton(graphics, 2);
                    break;
                }
                case 113: {
                    paintFrame(graphics);
                    drawAvatarPart(graphics, buttonImageC, 175, 5, (byte)0);
                    short descId = (short) 478;
                    // A single fixed string with one button, on the same frame and portrait as
                    // scene 112.
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    paintButton(graphics, 3);
                    break;
                }
                case 150: {
                    // The whole screen comes from paintBankroll. Nothing else is layered on it
                    // here.
                    paintBankroll(graphics);
                    break;
                }
                case 151: {
                    // The travel screen is drawn first, then drawTiles, then the titled string 125
                    // over it. Scene 427 uses the same three steps with a different id.
                    paintTravelScreen(graphics);
                    drawTiles(graphics);
                    short fmtId = (short) 125;
                    drawTitleWithShort(graphics, fmtId);
                    break;
                }
                case 152: {
                    short lineId = (short) 122;
                    // Group 6 and the (1, 2) pair make this a two-choice prompt in the same style
                    // as scene 106.
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 1, (short) 2);
                    break;
                }
                case 153: {
                    short lineId = (short) 123;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 154: {
                    short lineId = (short) 124;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 161: {
                    short lineId = (short) 184;
                    drawLabels(graphics, (byte)2, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    // Button 4 is painted after drawLabels returns, so it is layered over whatever
                    // the labels drew. Scenes 161 to 163 and most of 301 to 310 use this extra
                    // step.
                    paintButton(graphics, 4);
                    break;
                }
                case 162: {
                    short lineId = (short) 185;
                    drawLabels(graphics, (byte)2, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(graphics, 4);
                    break;
                }
                case 163: {
                    short lineId = (short) 186;
                    // The id is in the fifth argument here, unlike 161 and 162, while the group
                    // byte and button 4 stay the same.
                    drawLabels(graphics, (byte)2, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    paintButton(graphics, 4);
                    break;
                }
                case 164: {
                    short lineId = (short) 187;
                    drawLabels(graphics, (byte)2, lineId, null, (short) 0, null, (short) 1, (short) 2);
                    break;
                }
                case 165: {
                    paintFrame(graphics);
                    // The B portrait sits at y 3, two pixels higher than the C portrait in scenes
                    // 112 and 113.
                    drawAvatarPart(graphics, buttonImageB, 175, 3, (byte)0);
                    int dim = 0;
                    short descId = (short) 127;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("I JUST NEED $");
                    // The amount asked for comes from game.table.currentRound.second rather than from
                    // stats.
                    dialogLine.append(game.table.currentRound.second);
                    dialogLine.append(".");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    short descId2 = (short) 188;
                    drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    // One answer button. It is drawn after all text rows so it stays on top.
                    paintButton(graphics, 3);
                    break;
                }
                case 166: {
                    short lineId = (short) 189;
                    drawLabels(graphics, (byte)2, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 167: {
                    paintFrame(graphics);
                    drawAvatarPart(graphics, buttonImageB, 175, 3, (byte)0);
                    // drawTiles runs before drawTitleWithShort, so the titled string 190 paints
                    // over the tiles. Both come after the frame and portrait.
                    drawTiles(graphics);
                    short fmtId = (short) 190;
                    drawTitleWithShort(graphics, fmtId);
                    paintButton(graphics, 3);
                    break;
                }
                case 168: {
                    // Full-screen layered scene. Background, then paintBackground, then the
                    // movable avatar, then the text box, card tiles, overlays, captions and one
                    // button, each drawn over the last.
                    background.draw(graphics, 0, 0,
                            background.getWidth(),
                            background.getHeight(),
                            0, 0);
                    // paintBackground takes no graphics argument, so any drawing it does is not
                    // directed at the graphics passed to this method.
                    paintBackground();
                    // The last byte is 1 here and 0 in every other drawAvatarPart call, and the
                    // position comes from avatarX and avatarY instead of fixed numbers.
                    drawAvatarPart(graphics, buttonImageB, (int)avatarX, (int)avatarY, (byte)1);
                    int dim = 0;
                    int dim2 = 0;
                    // The box top is a third of the screen height. A 320-pixel-high screen puts it
                    // at y 106, and a 240-pixel-wide screen makes it 224 wide.
                    int boxY = screenHeight / 3;
                    drawSprite(graphics, 8, boxY, screenWidth - 16, 150, 0, 0, (byte) 2);
                    short descId = (short) 191;
                    // The body text starts 4 px inside the box at x 16. The next resource is fixed
                    // at y 160 no matter where the box sits.
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 16, boxY + 4, 0xD0, 0x8B, 36);
                    short descIdLine = (short) 192;
                    drawResource(graphics, descIdLine, (byte) 7, (byte) 1, 10, 160, 0xD0, 11, 36);
                    // Draw cards
                    Card card = new Card();
                    // Six tiles in two groups of three, 35 px apart (15, 50, 85 and 128, 163, 198)
                    // at y 180. Both groups use the same three values in the same order.
                    short cardA = (short)0x0A;
                    card.setValue((int) cardA);
                    drawTile(graphics, 15, 180, card, 5, 1);
                    short cardB = (short)0x05;
                    card.setValue((int) cardB);
                    drawTile(graphics, 50, 180, card, 5, 1);
                    short cardC = (short)0x1F;
                    card.setValue((int) cardC);
                    drawTile(graphics, 85, 180, card, 5, 1);
                    short cardD = (short)0x0A;
                    card.setValue((int) cardD);
                    drawTile(graphics, 128, 180, card, 5, 1);
                    short cardE = (short)0x05;
                    card.setValue((int) cardE);
                    drawTile(graphics, 163, 180, card, 5, 1);
                    short cardF = (short)0x1F;
                    card.setValue((int) cardF);
                    drawTile(graphics, 198, 180, card, 5, 1);
                    // The overlays for the second group are shifted right by 125 px (42 to 167, 79
                    // to 204), while the tiles are shifted by 113.
                    leftPortrait.draw(graphics, 42, 176,
                            leftPortrait.getWidth(),
                            leftPortrait.getHeight(),
                            0, 0);
                    cardSprite.draw(graphics, 79, 176,
                            cardSprite.getWidth(),
                            cardSprite.getHeight(),
                            0, 0);
                    leftPortrait.draw(graphics, 167, 176,
                            leftPortrait.getWidth(),
                            leftPortrait.getHeight(),
                            0, 0);
                    cardSprite.draw(graphics, 204, 176,
                            cardSprite.getWidth(),
                            cardSprite.getHeight(),
                            0, 0);
                    short descId2 = (short) 193;
                    // The two captions sit under the card groups at x 45 and 158, y 224.
                    drawResource(graphics, descId2, (byte) 7, (byte) 1, 45, 224, 50, 11, 33);
                    short descId3 = (short) 194;
                    drawResource(graphics, descId3, (byte) 7, (byte) 1, 158, 224, 50, 11, 33);
                    paintButton(graphics, 3);
                    break;
                }
                case 206: {
                    // Unlike scene 106, secondLoan is compared as it stands, with no half added. A
                    // secondLoan of 2000 needs a first pot of at least 2000.
                    boolean canRepay = game.table.getPlayer(0).chips >= stats.tutorDebt;
                    dialogLine.append("DO YOU HAVE MY $");
                    dialogLine.append(stats.tutorDebt);
                    dialogLine.append("?");
                    // Group byte 3 is shared by the scenes from 206 to 214.
                    drawLabels(graphics, (byte)3, (short) 0, dialogLine, (short) 0, null, (short)(canRepay ? 1 : 0), (short) 2);
                    break;
                }
                case 207: {
                    short lineId = (short) 126;
                    drawLabels(graphics, (byte)3, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 208: {
                    paintFrame(graphics);
                    // The dealer is right-aligned 5 px from the edge. A 60-pixel sprite on a
                    // 240-pixel screen is drawn at x 175, the same x the avatar portraits use.
                    dealerSprite.draw(graphics, screenWidth - dealerSprite.getWidth() - 5, 3,
                            dealerSprite.getWidth(),
                            dealerSprite.getHeight(),
                            0, 0);
                    dialogLine.append("HERE IS YOUR $");
                    dialogLine.append(stats.tutorDebt);
                    // This row uses its own coordinates and last value instead of the top rows at
                    // y 3 to 43 that other dealer scenes use.
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 0x46, 0xfc, 0xb4, 0x46, 0x21);
                    paintButton(graphics, 3);
                    break;
                }
                case 209: {
                    short lineId = (short) 127;
                    drawLabels(graphics, (byte)3, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 210: {
                    short lineId = (short) 132;
                    drawLabels(graphics, (byte)3, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 211: {
                    short lineId = (short) 133;
                    drawLabels(graphics, (byte)3, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 212: {
                    paintFrame(graphics);
                    dealerSprite.draw(graphics, screenWidth - dealerSprite.getWidth() - 5, 3,
                            dealerSprite.getWidth(),
                            dealerSprite.getHeight(),
                            0, 0);
                    int dim = 0;
                    short descId = (short) 134;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    // The time is formatted into its own buffer so it can be placed inside a
                    // sentence; appending it as an Object adds its toString text.
                    StringBuffer timeStr = new StringBuffer();
                    appendTime(stats.timeLeft, timeStr);
                    dialogLine.append("$100 TO $");
                    // stats.minimum is shown here as a dollar amount, while stats.timeLeft
                    // supplies the hours.
                    dialogLine.append(stats.minimum);
                    dialogLine.append(" IN ");
                    dialogLine.append((Object) timeStr);
                    dialogLine.append(" HOURS");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    short descId2 = (short) 135;
                    drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    dialogLine.append("THEN I CAN LEND YOU $");
                    // The amount offered comes from column 3 of the bonusTable row for stats.lessonLevel.
                    dialogLine.append(bonusTable[stats.lessonLevel][3]);
                    dialogLine.append(".");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 33, 0xB4, 0x46, 9);
                    short descId3 = (short) 136;
                    drawResource(graphics, descId3, (byte) 7, (byte) 1, 3, 43, 0xB4, 0x46, 9);
                    paintButton(graphics, 1);
                    paintButton(graphics, 2);
                    break;
                }
                case 213: {
                    paintFrame(graphics);
                    dealerSprite.draw(graphics, screenWidth - dealerSprite.getWidth() - 5, 3,
                            dealerSprite.getWidth(),
                            dealerSprite.getHeight(),
                            0, 0);
                    int dim = 0;
                    short descId = (short) 137;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("$");
                    // secondLoan is repeated here as the amount owed before a new loan can be
                    // given.
                    dialogLine.append(stats.tutorDebt);
                    dialogLine.append(". I CAN~T LEND");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    short descId2 = (short) 138;
                    drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    short descId3 = (short) 139;
                    drawResource(graphics, descId3, (byte) 7, (byte) 1, 3, 33, 0xB4, 0x46, 9);
                    paintButton(graphics, 3);
                    break;
                }
                case 214: {
                    // Pick one of two lines depending on the state of the first pot
                    boolean canRepay = game.table.getPlayer(0).isAllIn() == 1;
                    // Both branches share the group byte and the (1, 2) pair, and only the string
                    // id differs. Any change to the prompt must be made in both.
                    if (canRepay) {
                        short lineId = (short) 476;
                        drawLabels(graphics, (byte)3, lineId, null, (short) 0, null, (short) 1, (short) 2);
                    } else {
                        short altId = (short) 140;
                        drawLabels(graphics, (byte)3, altId, null, (short) 0, null, (short) 1, (short) 2);
                    }
                    break;
                }
                case 215: {
                    paintFrame(graphics);
                    dealerSprite.draw(graphics, screenWidth - dealerSprite.getWidth() - 5, 3,
                            dealerSprite.getWidth(),
                            dealerSprite.getHeight(),
                            0, 0);
                    int dim = 0;
                    // A literal sentence drawn from a byte array rather than from a string id.
                    String greeting = "YOU ARE TRULY A GREAT PLAYER. I AM SURE YOU DON~T NEED MY HELP ANYMORE.";
                    // getBytes uses the platform default encoding to turn the sentence into the
                    // byte array that drawBitmap receives.
                    drawBitmap(graphics, greeting.getBytes(), (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    paintButton(graphics, 3);
                    break;
                }
                case 301: {
                    // Scenes from 301 on use group 2, 5 or 6. Many of them add button 4 after
                    // drawLabels.
                    short lineId = (short) 141;
                    drawLabels(graphics, (byte)2, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(graphics, 4);
                    break;
                }
                case 302: {
                    short lineId = (short) 142;
                    drawLabels(graphics, (byte)2, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    paintButton(graphics, 4);
                    break;
                }
                case 303: {
                    short lineId = (short) 143;
                    drawLabels(graphics, (byte)2, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(graphics, 4);
                    break;
                }
                case 304: {
                    short lineId = (short) 144;
                    drawLabels(graphics, (byte)5, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(graphics, 4);
                    break;
                }
                case 305: {
                    short lineId = (short) 145;
                    drawLabels(graphics, (byte)5, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(graphics, 4);
                    break;
                }
                case 306: {
                    short lineId = (short) 146;
                    drawLabels(graphics, (byte)2, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(graphics, 4);
                    break;
                }
                case 307: {
                    short lineId = (short) 147;
                    drawLabels(graphics, (byte)2, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    paintButton(graphics, 4);
                    break;
                }
                case 308: {
                    paintFrame(graphics);
                    // The frame, B portrait, tiles and title are drawn in the same order as scene
                    // 167, but this scene has two buttons, 3 and 4.
                    drawAvatarPart(graphics, buttonImageB, 175, 3, (byte)0);
                    drawTiles(graphics);
                    short fmtId = (short) 148;
                    drawTitleWithShort(graphics, fmtId);
                    paintButton(graphics, 3);
                    paintButton(graphics, 4);
                    break;
                }
                case 309: {
                    short lineId = (short) 149;
                    drawLabels(graphics, (byte)5, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(graphics, 4);
                    break;
                }
                case 310: {
                    short lineId = (short) 150;
                    drawLabels(graphics, (byte)5, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    paintButton(graphics, 4);
                    break;
                }
                case 311: {
                    short lineId = (short) 151;
                    drawLabels(graphics, (byte)5, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 312: {
                    short lineId = (short) 152;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 313: {
                    paintFrame(graphics);
                    drawAvatarPart(graphics, buttonImageB, 175, 3, (byte)0);
                    int dim = 0;
                    short descId = (short) 153;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("$");
                    // The bail amount from stats goes in the middle row, between two fixed
                    // strings.
                    dialogLine.append(stats.stakeDue);
                    dialogLine.append(" AND BAIL ME");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    short descId2 = (short) 154;
                    drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    // The first button is offered only when the first pot covers the bail. A pot
                    // of 400 with bail of 500 shows only button 2, and 500 shows both.
                    if (game.table.getPlayer(0).chips >= stats.stakeDue) {
                        paintButton(graphics, 1);
                    }
                    paintButton(graphics, 2);
                    break;
                }
                case 314: {
                    short lineId = (short) 155;
                    drawLabels(graphics, (byte)2, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 315: {
                    short lineId = (short) 127;
                    drawLabels(graphics, (byte)2, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                // These five scenes draw only the travel screen, with nothing layered on top.
                case 316:
                case 317:
                case 327:
                case 725:
                case 727: {
                    paintTravelScreen(graphics);
                    break;
                }
                case 318: {
                    short lineId = (short) 156;
                    drawLabels(graphics, (byte)2, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 319: {
                    short lineId = (short) 157;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 320: {
                    short lineId = (short) 158;
                    drawLabels(graphics, (byte)6, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 321: {
                    short lineId = (short) 159;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 322: {
                    short lineId = (short) 160;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 323: {
                    short lineId = (short) 161;
                    drawLabels(graphics, (byte)6, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 324: {
                    short lineId = (short) 162;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 325: {
                    short lineId = (short) 163;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 326: {
                    short lineId = (short) 164;
                    drawLabels(graphics, (byte)6, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 401: {
                    short lineId = (short) 165;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 1, (short) 2);
                    break;
                }
                // Three scene numbers share string 166 and the same single answer.
                case 402:
                case 407:
                case 450: {
                    short lineId = (short) 166;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 403: {
                    short lineId = (short) 167;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 1, (short) 2);
                    break;
                }
                case 404: {
                    short lineId = (short) 168;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 405: {
                    paintFrame(graphics);
                    // Bar scenes right-align barImage 5 px from the edge, just as the dealer
                    // scenes do with dealerSprite.
                    barImage.draw(graphics, screenWidth - barImage.getWidth() - 5, 3,
                            barImage.getWidth(),
                            barImage.getHeight(),
                            0, 0);
                    int dim = 0;
                    short descId = (short) 169;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("ENTRY FEE: $");
                    // stats.eventIndex must be 0 to 3, because shopPrices has four rows.
                    dialogLine.append(shopPrices[stats.eventIndex][0]);
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    dialogLine.append("PRIZE MONEY: $");
                    dialogLine.append(shopPrices[stats.eventIndex][3]);
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    // A separate buffer holds each formatted time, so appendTime output never
                    // joins the dialog text directly.
                    StringBuffer timeStr = new StringBuffer();
                    appendTime(shopPrices[stats.eventIndex][2], timeStr);
                    dialogLine.append("DURATION: ");
                    dialogLine.append((Object) timeStr);
                    dialogLine.append(" HOURS");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 33, 0xB4, 0x46, 9);
                    // The buffer is emptied before the travel time is formatted; otherwise the
                    // travel row would start with the duration text.
                    timeStr.setLength(0);
                    appendTime(shopPrices[stats.eventIndex][1], timeStr);
                    dialogLine.append("TRAVEL TIME: ");
                    dialogLine.append((Object) timeStr);
                    dialogLine.append(" HOURS");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 43, 0xB4, 0x46, 9);
                    paintButton(graphics, 3);
                    break;
                }
                case 406: {
                    short lineId = (short) 170;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 1, (short) 2);
                    break;
                }
                case 408: {
                    paintFrame(graphics);
                    barImage.draw(graphics, screenWidth - barImage.getWidth() - 5, 3,
                            barImage.getWidth(),
                            barImage.getHeight(),
                            0, 0);
                    int dim = 0;
                    short descId = (short) 171;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    short descId2 = (short) 172;
                    drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    short descId3 = (short) 173;
                    drawResource(graphics, descId3, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    StringBuffer timeStr = new StringBuffer();
                    // The column 2 duration is reused here as the wait before the amount is paid.
                    appendTime(shopPrices[stats.eventIndex][2], timeStr);
                    dialogLine.append("AMOUNT AFTER  ");
                    dialogLine.append((Object) timeStr);
                    dialogLine.append(" HOURS.");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 33, 0xB4, 0x46, 9);
                    paintButton(graphics, 3);
                    break;
                }
                case 409: {
                    paintFrame(graphics);
                    barImage.draw(graphics, screenWidth - barImage.getWidth() - 5, 3,
                            barImage.getWidth(),
                            barImage.getHeight(),
                            0, 0);
                    int dim = 0;
                    short descId = (short) 174;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("YOU WON $");
                    // Column 3, the same prize money shown in scene 405, is reported here as the
                    // winnings.
                    dialogLine.append(shopPrices[stats.eventIndex][3]);
                    dialogLine.append(".");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    paintButton(graphics, 3);
                    break;
                }
                case 410: {
                    short lineId = (short) 126;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 411: {
                    paintFrame(graphics);
                    barImage.draw(graphics, screenWidth - barImage.getWidth() - 5, 3,
                            barImage.getWidth(),
                            barImage.getHeight(),
                            0, 0);
                    int dim = 0;
                    short descId = (short) 175;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    short descId2 = (short) 176;
                    drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    dialogLine.append("ONLY $");
                    // stats.roundIndex must be 0 to 3, because handBonus has four rows. Column 0
                    // gives the stake shown.
                    dialogLine.append(handBonus[stats.roundIndex][0]);
                    dialogLine.append(" IN PLAY FOR NOW");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    StringBuffer timeStr = new StringBuffer();
                    // Column 2 gives the time limit. It is appended with no unit, unlike the other
                    // time rows.
                    appendTime(handBonus[stats.roundIndex][2], timeStr);
                    dialogLine.append("AND GET OUT OF THERE IN ");
                    dialogLine.append((Object) timeStr);
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 33, 0xB4, 0x46, 9);
                    paintButton(graphics, 3);
                    break;
                }
                case 412: {
                    paintFrame(graphics);
                    barImage.draw(graphics, screenWidth - barImage.getWidth() - 5, 3,
                            barImage.getWidth(),
                            barImage.getHeight(),
                            0, 0);
                    int dim = 0;
                    short descId = (short) 177;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    StringBuffer timeStr = new StringBuffer();
                    // Scene 412 shows column 1 as its time and scene 413 shows column 2, each
                    // followed by " HOURS".
                    appendTime(handBonus[stats.roundIndex][1], timeStr);
                    dialogLine.append((Object) timeStr);
                    dialogLine.append(" HOURS.");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    short descId2 = (short) 178;
                    drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    paintButton(graphics, 1);
                    paintButton(graphics, 2);
                    break;
                }
                case 413: {
                    paintFrame(graphics);
                    barImage.draw(graphics, screenWidth - barImage.getWidth() - 5, 3,
                            barImage.getWidth(),
                            barImage.getHeight(),
                            0, 0);
                    int dim = 0;
                    short descId = (short) 179;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    StringBuffer timeStr = new StringBuffer();
                    appendTime(handBonus[stats.roundIndex][2], timeStr);
                    dialogLine.append((Object) timeStr);
                    dialogLine.append(" HOURS");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    short descId2 = (short) 180;
                    drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    paintButton(graphics, 3);
                    break;
                }
                case 414: {
                    paintFrame(graphics);
                    barImage.draw(graphics, screenWidth - barImage.getWidth() - 5, 3,
                            barImage.getWidth(),
                            barImage.getHeight(),
                            0, 0);
                    int dim = 0;
                    // String 180 is reused here as the opening line, the same id scene 413 draws
                    // second.
                    short descId = (short) 180;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("YOU LOST $");
                    // The difference is passed through RandomCrc.absolute before it is shown. For
                    // example, 300 - 500 passes -200.
                    dialogLine.append(RandomCrc.absolute(cardOffsetY - cardSpacing));
                    dialogLine.append(".");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    paintButton(graphics, 3);
                    break;
                }
                case 415: {
                    paintFrame(graphics);
                    barImage.draw(graphics, screenWidth - barImage.getWidth() - 5, 3,
                            barImage.getWidth(),
                            barImage.getHeight(),
                            0, 0);
                    int dim = 0;
                    short descId = (short) 174;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("YOU WON $");
                    // Same calculation as scene 414, but with the won text and string 174 from
                    // scene 409.
                    dialogLine.append(RandomCrc.absolute(cardOffsetY - cardSpacing));
                    dialogLine.append(".");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    paintButton(graphics, 3);
                    break;
                }
                case 416: {
                    paintFrame(graphics);
                    barImage.draw(graphics, screenWidth - barImage.getWidth() - 5, 3,
                            barImage.getWidth(),
                            barImage.getHeight(),
                            0, 0);
                    int dim = 0;
                    short descId = (short) 181;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    short descId2 = (short) 182;
                    drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    paintButton(graphics, 3);
                    break;
                }
                case 417: {
                    paintFrame(graphics);
                    barImage.draw(graphics, screenWidth - barImage.getWidth() - 5, 3,
                            barImage.getWidth(),
                            barImage.getHeight(),
                            0, 0);
                    int dim = 0;
                    short descId = (short) 116;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("$");
                    // getStatus is called twice for the same seat, and its first and second values
                    // are added. For example, 100 and 20 show $120 TO ENTER.
                    dialogLine.append(game.table.roundAt(stats.destination).first + game.table.roundAt(stats.destination).second);
                    dialogLine.append(" TO ENTER.");
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    paintButton(graphics, 3);
                    break;
                }
                case 418: {
                    short lineId = (short) 117;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 419: {
                    short lineId = (short) 118;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 420: {
                    short lineId = (short) 217;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 421: {
                    short lineId = (short) 218;
                    drawLabels(graphics, (byte)6, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 422: {
                    short lineId = (short) 219;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 423: {
                    short lineId = (short) 220;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 424: {
                    short lineId = (short) 221;
                    drawLabels(graphics, (byte)6, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 425: {
                    short lineId = (short) 222;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 426: {
                    short lineId = (short) 183;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 427: {
                    // Same travel, tiles and title sequence as scene 151, with string 223.
                    paintTravelScreen(graphics);
                    drawTiles(graphics);
                    short fmtId = (short) 223;
                    drawTitleWithShort(graphics, fmtId);
                    break;
                }
                case 428: {
                    short lineId = (short) 224;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 429: {
                    short lineId = (short) 225;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 430: {
                    short lineId = (short) 226;
                    drawLabels(graphics, (byte)6, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 431: {
                    paintFrame(graphics);
                    barImage.draw(graphics, screenWidth - barImage.getWidth() - 5, 3,
                            barImage.getWidth(),
                            barImage.getHeight(),
                            0, 0);
                    int dim = 0;
                    // Three endings depend on how cardOffsetY compares with cardSpacing: equal
                    // shows three fixed strings, greater reports a win, and smaller reports a
                    // loss.
                    if (cardOffsetY == cardSpacing) {
                        short descId = (short) 227;
                        drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                        short descId2 = (short) 228;
                        drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                        short descId3 = (short) 229;
                        drawResource(graphics, descId3, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                        paintButton(graphics, 3);
                    } else if (cardOffsetY > cardSpacing) {
                        short descId = (short) 230;
                        drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                        dialogLine.append("YOU WON $");
                        // In this branch the difference is positive, so it is shown as it stands.
                        // For example, 900 - 600 shows $300.
                        dialogLine.append(cardOffsetY - cardSpacing);
                        dialogLine.append(" IN THERE.");
                        drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                        paintButton(graphics, 3);
                    } else {
                        dialogLine.append("YOU LOST $");
                        // In the loss branch the text comes first at y 3, with the two fixed
                        // strings below it. This is the reverse of the win branch.
                        dialogLine.append(RandomCrc.absolute(cardOffsetY - cardSpacing));
                        dialogLine.append(" IN THERE.");
                        drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                        short descId = (short) 231;
                        drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                        short descId2 = (short) 232;
                        drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                        paintButton(graphics, 3);
                    }
                    break;
                }
                case 433: {
                    short lineId = (short) 423;
                    drawLabels(graphics, (byte)5, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 434:
                case 1003: {
                    // Two scene numbers draw entirely through drawDynamicText.
                    drawDynamicText(graphics);
                    break;
                }
                case 700: {
                    // drawGlyph takes the string id and the A portrait directly, and button 3 is
                    // added on top.
                    drawGlyph(graphics, (short) 195, buttonImageA);
                    paintButton(graphics, 3);
                    break;
                }
                case 701: {
                    paintFrame(graphics);
                    drawAvatarPart(graphics, buttonImageA, 175, 3, (byte)0);
                    int dim = 0;
                    dialogLine.append("I GOT $");
                    dialogLine.append(game.table.getPlayer(0).chips);
                    // The pot amount is placed with its own coordinates and last value 33, not in
                    // the top rows.
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 70, 252, 0xB4, 0x46, 33);
                    short descId = (short) 196;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 70, 262, 0xB4, 0x46, 33);
                    paintButton(graphics, 3);
                    break;
                }
                case 702: {
                    short lineId = (short) 197;
                    drawLabels(graphics, (byte)7, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 703:
                case 708: {
                    short lineId = (short) 198;
                    drawLabels(graphics, (byte)7, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 704: {
                    drawGlyph(graphics, (short) 199, buttonImageA);
                    paintButton(graphics, 3);
                    break;
                }
                case 707: {
                    short lineId = (short) 200;
                    drawLabels(graphics, (byte)7, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 711: {
                    short lineId = (short) 201;
                    drawLabels(graphics, (byte)7, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 712: {
                    short lineId = (short) 202;
                    drawLabels(graphics, (byte)7, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 713: {
                    short lineId = (short) 203;
                    drawLabels(graphics, (byte)7, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 714: {
                    short lineId = (short) 204;
                    drawLabels(graphics, (byte)7, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 715: {
                    short lineId = (short) 205;
                    drawLabels(graphics, (byte)7, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 716: {
                    short lineId = (short) 206;
                    drawLabels(graphics, (byte)7, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 717: {
                    paintFrame(graphics);
                    drawAvatarPart(graphics, buttonImageA, 175, 3, (byte)0);
                    int dim = 0;
                    dialogLine.append("I AM STILL UP $");
                    // The shown amount is 30000 minus the first pot value. A pot of 12000 shows
                    // $18000, and a pot above 30000 makes the number negative.
                    dialogLine.append(30000 - game.table.getPlayer(0).chips);
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    short descId = (short) 207;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    short descId2 = (short) 208;
                    drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    paintButton(graphics, 3);
                    break;
                }
                case 718: {
                    paintFrame(graphics);
                    drawAvatarPart(graphics, buttonImageA, 175, 3, (byte)0);
                    int dim = 0;
                    dialogLine.append("I AM STILL UP $");
                    dialogLine.append(30000 - game.table.getPlayer(0).chips);
                    // The same three rows as scene 717 but with last value 33, followed by tiles
                    // and the titled string 209.
                    drawText(graphics, dialogLine, (byte) 0x07, (byte) 1, 3, 3, 0xB4, 0x46, 33);
                    short descId = (short) 207;
                    drawResource(graphics, descId, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 33);
                    short descId2 = (short) 208;
                    drawResource(graphics, descId2, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 33);
                    drawTiles(graphics);
                    short fmtId = (short) 209;
                    drawTitleWithShort(graphics, fmtId);
                    paintButton(graphics, 3);
                    break;
                }
                case 719: {
                    short lineId = (short) 210;
                    drawLabels(graphics, (byte)7, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 720: {
                    short lineId = (short) 210;
                    // Scene 719 plus tiles, titled string 211 and one button.
                    drawLabels(graphics, (byte)7, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    drawTiles(graphics);
                    short fmtId = (short) 211;
                    drawTitleWithShort(graphics, fmtId);
                    paintButton(graphics, 3);
                    break;
                }
                case 721: {
                    short lineId = (short) 212;
                    drawLabels(graphics, (byte)7, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 722: {
                    short lineId = (short) 213;
                    drawLabels(graphics, (byte)7, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 723: {
                    short lineId = (short) 214;
                    drawLabels(graphics, (byte)7, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 724: {
                    short lineId = (short) 215;
                    drawLabels(graphics, (byte)7, (short) 0, null, lineId, null, (short) 3, (short) 0);
                    break;
                }
                case 726: {
                    short lineId = (short) 216;
                    drawLabels(graphics, (byte)7, lineId, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 1001: {
                    // Scenes 1001 and 1002 each draw entirely through their own text routine.
                    drawIntroText(graphics);
                    break;
                }
                case 1002: {
                    drawRunText(graphics);
                    break;
                }
                case 1004: {
                    // A full-screen sprite is drawn at the origin before the HUD so the HUD paints
                    // on top of it.
                    drawSprite(graphics, 0, 0, screenWidth, screenHeight, 0, 0, (byte) 2);
                    {
                        HandResult userData = buttonImageA;
                        // The fixed name is set through ByteUtil immediately before paintHud is
                        // called with the A portrait, and the order of these two calls is kept
                        // here.
                        ByteUtil.toKey("TEDDY");
                        paintHud(graphics, userData, (byte)0);
                    }
                    drawTiles(graphics);
                    short fmtId = (short) 57;
                    // Tiles and title come after the HUD, so the titled string 57 is drawn over
                    // it.
                    drawTitleWithShort(graphics, fmtId);
                    paintButton(graphics, 3);
                    break;
                }
                default:
                    break;
            }
        }

        // The result depends only on storyStep, not on whether a case matched or anything was drawn.
        if (storyStep > 100) {
            return 1;
        }
        return 0;
    }

}
