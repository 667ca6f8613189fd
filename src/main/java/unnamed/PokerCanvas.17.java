/*
 * Draws the screens of a poker game on a fixed 240x320 layout and reloads avatar sprites with
 * palette swaps. Each painter reads shared public fields such as gameState, animationStage,
 * menuIndex, actionOrder, frame and scrollOffset, and only paintButton writes one of them
 * (needsRedraw). The text and glyph helpers call ByteUtil.toKey, then paint the HUD, then the
 * tiles, then the text, so each later layer lands on top. The sprite loaders reset a sprite and
 * then load it either plain or recolored with the palette row chosen by their int argument, where
 * -1 means no recoloring.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

/**
 * Painters draw to the TitleScreen they are given, except drawAvatarPart, which draws to
 * Assets.graphics. Many coordinates are hard-coded to a 240x320 screen and do not use screenWidth
 * and screenHeight.
 */
public final class PokerCanvas extends FullCn implements Runnable, GameListener {
    public RMIDlet midlet;
    /**
     * Read only modulo 9 in paintActionButtons, where it makes hole cards visible on 2 of every 9
     * values.
     */
    public int frame;
    /**
     * Footer soft keys are placed against screenWidth and screenHeight, so they follow the real
     * screen size while the rest of the layout stays fixed.
     */
    public int screenWidth;
    public int screenHeight;
    public Sprite boardSprite2 = new Sprite();
    public Sprite tableSprite = new Sprite();
    public Sprite background = new Sprite();
    public Sprite bannerSprite = new Sprite();
    public Sprite iconImage = new Sprite();
    public Sprite buttonSprite = new Sprite();
    public Sprite cardSprite = new Sprite();
    public Sprite actionSprite = new Sprite();
    public Sprite buttonBox = new Sprite();
    public Sprite bankrollPanel = new Sprite();
    public Sprite seatSprite = new Sprite();
    public Sprite avatarRest = new Sprite();
    public Sprite arrowSprite = new Sprite();
    public Sprite cancelSprite = new Sprite();
    public Sprite backgroundImage = new Sprite();
    public Sprite cellSpriteL = new Sprite();
    public HoldemGame game = new HoldemGame();
    /**
     * Index into the five-entry stake table in paintBetMenu, so it must stay within 0..4.
     */
    public int betIndex;
    /**
     * Progress of the bankroll fill: below 52 the filled height is twice this value, which tops
     * out at 102 pixels for 51 before the panel switches to fully filled.
     */
    public int scrollOffset;
    public Sprite femaleAni = new Sprite();
    /**
     * In rules mode 7 the clock shows 7200 minus this value, clamped at zero.
     */
    public int clockBase2;
    /**
     * Added to resource id 97 in paintBankroll, so it selects which resource from 97 upward is
     * drawn; randomOffsetY is that resource's y position.
     */
    public int randomOffsetX;
    public int randomOffsetY;
    /**
     * Each entry indexes the six-entry action label table (0..5) for one button slot; a -1 in
     * entry 2 switches paintActionButtons to the two-button layout.
     */
    public int[] actionOrder = {0, 0, 0};
    public Sprite cardSprite2 = new Sprite();
    /**
     * Selects which resource paintBetMenu draws on the second value row: 249 for zero, 253 for
     * anything else.
     */
    public byte editPhase;
    /**
     * Shown as a pair with its double, for example 50 gives "50 : 100".
     */
    public int chipAmount;
    /**
     * Drives the staged HUD in gameState 31: extra sprites from above 2, the items row from 6, the
     * card swap at 28 and the frame portrait from 30.
     */
    public short animationStage;
    /**
     * Highlighted row in the bet menu and highlighted slot in the action bar; slot 0 is drawn
     * rightmost there.
     */
    public int menuIndex;
    public int complete;
    public int chipStack;
    public int currentState;
    public SaveData stats = new SaveData();
    public int playerCount;
    public int animTick;
    /**
     * Pulls both bet-menu side arrows inward by this many pixels, the left one from x 112 and the
     * right one from x 167.
     */
    public int arrowOffset;
    /**
     * Compared against 31, 52 and 53 to decide what paintFrame and paintHud add.
     */
    public byte gameState;
    public int timer;
    public int delay;
    public Sprite footerLeftFrame = new Sprite();
    public Sprite footerRightFrame = new Sprite();
    public ChipStack menu = new ChipStack();
    public HandResult character;
    /**
     * Set to 1 by paintButton for ids 2, 4 and 6 and never cleared in the code shown.
     */
    public byte needsRedraw = 0;
    /**
     * Animated y positions for the buttonBox, items row, action sprite and cardSprite2 in the
     * staged HUD.
     */
    public short foldedY;
    public short roundY;
    public short cardY;
    public short dealerY;
    /**
     * Position of the large avatar drawn by paintHud.
     */
    public byte avatarX;
    public byte avatarY;

    /**
     * Fills the whole screen with BOX_COLOR, draws black bands 72 pixels high at the top and
     * bottom, and finally overlays the small portrait at (-10, 237). The portrait comes last so
     * the bands never cover it.
     */
    private void paintFrame(TitleScreen graphics) {
        int x = 0;
        int y = 0;
        int w = screenWidth;
        int h = screenHeight;
        int start = GameListener.BOX_COLOR;
        int end = GameListener.BOX_COLOR;
        drawSprite(graphics, x, y, w, h, start, end, (byte) 2);

        // On a 320-pixel-high screen the bottom band starts at y 248.
        int barHeight = 72;
        drawSprite(graphics, x, y, w, barHeight, 0, 0, (byte) 2);
        drawSprite(graphics, x, h - barHeight, w, barHeight, 0, 0, (byte) 2);

        // The portrait shows in states 52 and 53, or in state 31 once animationStage reaches 30,
        // which is the last stage threshold paintHud uses.
        if (gameState == 52 || gameState == 53) {
            drawAvatarPart(graphics, character, -10, 237, (byte) 0);
        } else if (gameState == 31 && animationStage >= 30) {
            drawAvatarPart(graphics, character, -10, 237, (byte) 0);
        }
    }

    /**
     * Draws the background sprite, calls paintBackground, and draws the player's large avatar
     * (mode 1). Only gameState 31 adds more, layered by animationStage.
     */
    private void paintHud(TitleScreen graphics, HandResult player, byte faceUp) {
        this.background.draw(graphics, 0, 0, this.background.getWidth(), this.background.getHeight(), 0, 0);
        paintBackground();
        drawAvatarPart(graphics, player, this.avatarX, this.avatarY - 0, (byte) 1);

        if (this.gameState == 31) {
            // Above stage 2 two fixed cards are laid under the board, and the board is drawn after
            // them so it overlaps them.
            if (this.animationStage > 2) {
                Card card = new Card();
                Card card2 = new Card();
                card.setId(7);
                card2.setId(12);

                // Both cards are offset from the centred board's left edge. For a board 200 pixels
                // wide, (240-200)>>1 gives 20, so the cards land at x 53 and x 76, each
                // iconImage's height above the bottom.
                int x = ((240 - this.boardSprite2.getWidth()) >> 1) + 36 - 3;
                int y = ((320 - this.iconImage.getHeight())) - 0;
                drawTile(graphics, x, y, card, 5, 1);

                x = ((240 - this.boardSprite2.getWidth()) >> 1) + 53 + 3;
                y = ((320 - this.iconImage.getHeight())) - 0;
                drawTile(graphics, x, y, card2, 5, 1);

                this.boardSprite2.draw(graphics, (240 - this.boardSprite2.getWidth()) >> 1, (320 - this.boardSprite2.getHeight()) - 0, this.boardSprite2.getWidth(), this.boardSprite2.getHeight(), 0, 0);

                // Before stage 28 the action sprite slides along cardY; from 28 on it is replaced
                // by two fixed cards at (93,180) and (123,180), the same spots paintActionButtons
                // uses for hole cards.
                if (this.animationStage < 28) {
                    this.actionSprite.draw(graphics, 142, this.cardY - 0, this.actionSprite.getWidth(), this.actionSprite.getHeight(), 0, 0);
                } else {
                    Card card3 = new Card();
                    Card card4 = new Card();
                    card3.setId(25);
                    card4.setId(38);
                    x = 93;
                    y = 180;
                    drawTile(graphics, x, y, card3, 5, 1);
                    x = 123;
                    y = 180;
                    drawTile(graphics, x, y, card4, 5, 1);
                }
                this.buttonBox.draw(graphics, 40, this.foldedY - 0, this.buttonBox.getWidth(), this.buttonBox.getHeight(), 0, 0);
                this.cardSprite2.draw(graphics, 176, this.dealerY, this.cardSprite2.getWidth(), this.cardSprite2.getHeight(), 0, 0);
            }

            // The items row appears from stage 6, which is later than the other sprites that
            // appear above stage 2.
            if (this.animationStage >= 6) {
                drawItems(graphics, 49, this.roundY - 0);
            }
        }
    }

    /**
     * Paints the setup menu: title resource 247 and five label rows (resources 248..252), each 15
     * pixels apart from y 127, with a value column at x 112 whose rows line up with the labels at
     * 127, 142, 157, 172 and 187. The selected label uses style (1,0) and the rest use (7,1).
     */
    private void paintBetMenu(TitleScreen graphics) {
        // Stakes picked by betIndex; an index outside 0..4 would throw.
        int[] betValue = {
            100, 500, 1000, 5000, 10000
        };

        StringBuffer buffer = new StringBuffer();
        paintMenu();
        int menuX2 = 0;
        short items[] = {
            248, 249, 250, 251, 252
        };

        drawResource(graphics, (short) 247, (byte) 1, (byte) 0, 35, 107, Assets.getWidth(), 20, 33);

        // Row y is 127 + 15*i, so row 3 sits at y 172.
        for (int i = 0; i <= 4; i++) {
            if (this.menuIndex == i) {
                drawResource(graphics, items[i], (byte) 1, (byte) 0, 35, 127 + i * 15, Assets.getWidth(), 20, 9);
            } else {
                drawResource(graphics, items[i], (byte) 7, (byte) 1, 35, 127 + i * 15, Assets.getWidth(), 20, 9);
            }
        }
        // When row 0 is selected, brackets at x 112 and x 166 frame the value drawn from menu.
        if (this.menuIndex == 0) {
            drawBitmap(graphics, "(".getBytes(), (byte) 6, (byte) 1, 112, 127, 50, 11, 9);
            drawBitmap(graphics, ")".getBytes(), (byte) 6, (byte) 1, 166, 127, 50, 11, 9);
        }
        drawBitmap(graphics, this.menu.getText(), (byte) 5, (byte) 1, 112, 127, 50, 11, 12);
        if (this.editPhase == 0) {
            drawResource(graphics, (short) 249, (byte) 5, (byte) 1, 112, 142, 50, 11, 12);
        } else {
            drawResource(graphics, (short) 253, (byte) 5, (byte) 1, 112, 142, 50, 11, 12);
        }
        buffer.append(this.chipAmount);
        buffer.append(" : ");
        buffer.append(this.chipAmount * 2);
        drawText(graphics, buffer, (byte) 5, (byte) 1, 112, 157, 50, 11, 12);
        buffer.append(this.playerCount);
        drawText(graphics, buffer, (byte) 5, (byte) 1, 112, 172, 50, 11, 12);
        buffer.append("$ ");
        buffer.append(betValue[this.betIndex]);
        drawText(graphics, buffer, (byte) 5, (byte) 1, 112, 187, 50, 11, 12);
        // Arrow rows sit one pixel below their label, so menuIndex 2 gives y 158.
        int arrowY = 128 + this.menuIndex * 15;
        // Row 0 shows the EDIT soft key; the other rows show arrow button 3 instead.
        if (this.menuIndex == 0) {
            drawBitmap(graphics, "EDIT".getBytes(), (byte) 5, (byte) 1, 3, this.screenHeight - 11, 50, 11, 9);
        } else {
            paintButton(graphics, 3);
        }
        paintButton(graphics, 7);
        // Returning here means the side arrows appear only on rows 1 to 4.
        if (this.menuIndex == 0) {
            return;
        }
        // The left arrow's right edge is at 112 + arrowOffset and the right arrow starts at 167 -
        // arrowOffset, so a larger offset moves both toward the value column.
        this.footerLeftFrame.draw(graphics, 112 - this.footerLeftFrame.getWidth() + this.arrowOffset, arrowY, this.footerLeftFrame.getWidth(), this.footerLeftFrame.getHeight(), 0, 0);
        this.footerRightFrame.draw(graphics, 167 - this.arrowOffset, arrowY, this.footerRightFrame.getWidth(), this.footerRightFrame.getHeight(), 0, 0);
    }

    /**
     * Uses face-up value 0 and passes on to the styled variant.
     */
    private void drawText(TitleScreen graphics, StringBuffer buffer, HandResult player) {
        drawTextStyled(graphics, buffer, player, (byte) 0);
    }

    private void drawTextStyled(TitleScreen graphics, StringBuffer buffer, HandResult player, byte faceUp) {
        // getBytes uses the platform default charset, so only characters that map to single bytes
        // there reach drawTitle unchanged.
        drawBytesText(graphics, buffer.toString().getBytes(), player, faceUp);
    }

    /**
     * Calls ByteUtil.toKey with "TEDDY", then paints the HUD and the tiles, then the message, so
     * the message draws over both.
     */
    private void drawBytesText(TitleScreen graphics, byte[] text, HandResult player, byte faceUp) {
        ByteUtil.toKey("TEDDY");
        paintHud(graphics, player, faceUp);
        drawTiles(graphics);
        drawTitle(graphics, text);
    }

    /**
     * Same as drawText but draws a glyph or resource by id, with face-up value 0.
     */
    private void drawGlyph(TitleScreen graphics, short glyphId, HandResult player) {
        drawGlyphStyled(graphics, glyphId, player, (byte) 0);
    }

    /**
     * Same order as drawBytesText, except the final layer is drawTitleWithShort with the id.
     */
    private void drawGlyphStyled(TitleScreen graphics, short glyphId, HandResult player, byte faceUp) {
        ByteUtil.toKey("TEDDY");
        paintHud(graphics, player, faceUp);
        drawTiles(graphics);
        drawTitleWithShort(graphics, glyphId);
    }

    /**
     * Draws one soft-key graphic by id: 1 and 5 draw resources 95 and 254 on the left, 2 draws
     * resource 96 on the right, 3 draws one arrow frame on the left, 4 draws two frames 5 pixels
     * apart on the right, 6 draws resource 255 from x 0, and 7 draws the other frame 3 pixels from
     * the right edge. Any other id draws nothing.
     */
    public final void paintButton(TitleScreen g, int i) {
        switch (i) {
            case 1:
                drawResource(g, (short) 95, (byte) 7, (byte) 1, 4, screenHeight - 14, screenWidth, 13, 33);
                return;
            case 2:
                needsRedraw = 1;
                drawResource(g, (short) 96, (byte) 7, (byte) 1, screenWidth - 14, screenHeight - 14, screenWidth, 13, 33);
                return;
            case 3:
                footerRightFrame.draw(g, 4, screenHeight - 14, footerRightFrame.getWidth(), footerRightFrame.getHeight(), 0, 0);
                return;
            case 4:
                needsRedraw = 1;
                footerRightFrame.draw(g, screenWidth - 15, screenHeight - 14, footerRightFrame.getWidth(), footerRightFrame.getHeight(), 0, 0);
                footerRightFrame.draw(g, screenWidth - 10, screenHeight - 14, footerRightFrame.getWidth(), footerRightFrame.getHeight(), 0, 0);
                return;
            case 5:
                drawResource(g, (short) 254, (byte) 7, (byte) 1, 4, screenHeight - 14, screenWidth, 13, 33);
                return;
            case 6:
                needsRedraw = 1;
                drawResource(g, (short) 255, (byte) 7, (byte) 1, 0, screenHeight - 14, screenWidth, 13, 34);
                // This break ends the switch just like the other cases' returns.
                break;
            case 7:
                footerLeftFrame.draw(g, screenWidth - footerLeftFrame.getWidth() - 3, screenHeight - 14, footerLeftFrame.getWidth(), footerLeftFrame.getHeight(), 0, 0);
                return;
            default:
                break;
        }
    }

    /**
     * Fills the screen with a solid dark colour, draws the panel's fill, and then draws the panel
     * sprite over it. The result message and the bankroll line go below the panel, followed by the
     * resource picked by randomOffsetX.
     */
    private void paintBankroll(TitleScreen g) {
        StringBuffer buffer = new StringBuffer();
        // Subtraction binds tighter than >>>, so this centres the panel; for example, a width of
        // 120 gives x 60.
        int x = 240 - this.bankrollPanel.getWidth() >>> 1;
        int y = 320 - this.bankrollPanel.getHeight() >>> 1;
        drawSprite(g, 0, 0, screenWidth, screenHeight, RandomCrc.packRgb(51, 0, 0), RandomCrc.packRgb(51, 0, 0), (byte) 2);
        if (this.scrollOffset < 52) {
            // the panel fills up from the bottom as the offset grows
            int i = this.scrollOffset << 1;
            drawSprite(g, x, y, this.bankrollPanel.getWidth(), this.bankrollPanel.getHeight() - i, RandomCrc.packRgb(33, 7, 1), RandomCrc.packRgb(33, 7, 1), (byte) 2);
            drawSprite(g, x, y + this.bankrollPanel.getHeight() - i, this.bankrollPanel.getWidth(), i, RandomCrc.packRgb(238, 137, 33), RandomCrc.packRgb(238, 137, 33), (byte) 2);
        } else {
            drawSprite(g, x, y, this.bankrollPanel.getWidth(), this.bankrollPanel.getHeight(), RandomCrc.packRgb(238, 137, 33), RandomCrc.packRgb(238, 137, 33), (byte) 2);
            // Once filled, resource 114 is added at y 300.
            drawResource(g, (short) 114, (byte) 8, (byte) 1, 63, 300, 240, 10, 33);
        }
        this.bankrollPanel.draw(g, x, y, this.bankrollPanel.getWidth(), this.bankrollPanel.getHeight(), 0, 0);
        // A result of -1 shows message resource 301 + messageIndex, and only when that index is
        // non-negative; otherwise resource 115 shows only in rules modes 12 and 13.
        if (stats.result == -1) {
            if (stats.messageIndex >= 0) {
                drawResource(g, (short) (301 + stats.messageIndex), (byte) 1, (byte) 0, 0, 260, this.screenWidth - 10, 13, 36);
            }
        } else if (game.table.currentRound.level == 12 || game.table.currentRound.level == 13) {
            drawResource(g, (short) 115, (byte) 1, (byte) 0, 0, 260, this.screenWidth - 10, 13, 36);
        }
        buffer.append("BANKROLL: $");
        buffer.append(this.game.table.getPlayer(0).chips);
        int stringWidth = g.measureText(buffer, (byte) 1);
        // Shift binds looser than subtraction, so a text width of 100 centres at x 70.
        drawText(g, buffer, (byte) 7, (byte) 1, 240 - stringWidth >> 1, 280, this.screenWidth - 10, 13, 33);
        drawResource(g, (short) (97 + this.randomOffsetX), (byte) 8, (byte) 1, 10, this.randomOffsetY, this.screenWidth - 20, 60, 36);
    }

    /**
     * Draws a 34x13 box at (206,14) with a field one pixel inside it, and then the remaining time
     * as two-digit minutes, a colon at x 222, and two-digit seconds.
     */
    private void paintClock2(TitleScreen g) {
        StringBuffer buffer = new StringBuffer();
        drawSprite(g, 206, 14, 34, 13, GameListener.BOX_COLOR, GameListener.BOX_COLOR, (byte) 2);
        drawSprite(g, 207, 15, 32, 11, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);

        int elapsed = 0;
        // Mode 7 counts down from 7200 seconds using clockBase2; other modes use the stats limit
        // minus time used.
        if (this.game.table.currentRound.level == 7) {
            elapsed = clockBase2;
            elapsed = 7200 - elapsed;
        } else {
            elapsed = stats.timeLeft - stats.handsPlayed;
        }
        // Clamping stops a negative remainder from producing a negative readout.
        if (elapsed < 0) {
            elapsed = 0;
        }
        // The % 24 wraps minutes past 23. For example, 7075 seconds gives 117 minutes, shown as
        // 21, and 55 seconds; 125 seconds shows as 02 and 05.
        int minutes = elapsed / 60 % 24;
        int seconds = elapsed % 60;
        if (minutes < 10) {
            buffer.append("0");
            buffer.append(minutes);
        } else {
            buffer.append(minutes);
        }
        drawText(g, buffer, (byte) 3, (byte) 0, 206 + 3, 14 + 1, 13, 11, 9);
        drawBitmap(g, ":".getBytes(), (byte) 3, (byte) 0, 206 + 16, 1 + 14, 2, 11, 9);
        if (seconds < 10) {
            buffer.append("0");
            buffer.append(seconds);
        } else {
            buffer.append(seconds);
        }
        drawText(g, buffer, (byte) 3, (byte) 0, 206 + 19, 1 + 14, 13, 11, 9);
    }

    /**
     * Draws the action bar under the top band. With three actions the slots sit at x 38, 93 and
     * 148, holding actionOrder[2], [1] and [0]; with two actions a narrower box holds [1] at x 66
     * and [0] at x 121. The slot whose index equals menuIndex is drawn in font 3 and the others in
     * font 1.
     */
    private void paintActionButtons(TitleScreen g) {
        int fontName = 3;
        String label[] = {
            " FOLD", " RAISE", " CALL", " BET", " CHECK", " ALL IN"
        };
        if (this.actionOrder[2] != -1) {
            drawSprite(g, 36, 27, 167, 16, GameListener.BOX_COLOR, GameListener.BOX_COLOR, (byte) 2);
            drawSprite(g, 38, 27 + 2, 53, 12, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);
            if (this.menuIndex == 2) {
                drawBitmap(g, label[this.actionOrder[2]].getBytes(), (byte) fontName, (byte) 0, 38, 29, 53, 12, 36);
            } else {
                drawBitmap(g, label[this.actionOrder[2]].getBytes(), (byte) 1, (byte) 0, 38, 29, 53, 12, 36);
            }
            drawSprite(g, 93, 27 + 2, 53, 12, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);
            if (this.menuIndex == 1) {
                drawBitmap(g, label[this.actionOrder[1]].getBytes(), (byte) fontName, (byte) 0, 93, 29, 53, 12, 36);
            } else {
                drawBitmap(g, label[this.actionOrder[1]].getBytes(), (byte) 1, (byte) 0, 93, 29, 53, 12, 36);
            }
            drawSprite(g, 148, 27 + 2, 53, 12, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);
            if (this.menuIndex == 0) {
                drawBitmap(g, label[this.actionOrder[0]].getBytes(), (byte) fontName, (byte) 0, 148, 29, 53, 12, 36);
            } else {
                drawBitmap(g, label[this.actionOrder[0]].getBytes(), (byte) 1, (byte) 0, 148, 29, 53, 12, 36);
            }
        } else {
            drawSprite(g, 64, 27, 112, 16, GameListener.BOX_COLOR, GameListener.BOX_COLOR, (byte) 2);
            drawSprite(g, 64 + 2, 27 + 2, 53, 12, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);
            if (this.menuIndex == 1) {
                drawBitmap(g, label[this.actionOrder[1]].getBytes(), (byte) fontName, (byte) 0, 64 + 2, 29, 53, 12, 36);
            } else {
                drawBitmap(g, label[this.actionOrder[1]].getBytes(), (byte) 1, (byte) 0, 64 + 2, 29, 53, 12, 36);
            }
            drawSprite(g, 57 + 2 + 62, 27 + 2, 53, 12, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);
            if (this.menuIndex == 0) {
                drawBitmap(g, label[this.actionOrder[0]].getBytes(), (byte) fontName, (byte) 0, 57 + 2 + 62, 29, 53, 12, 36);
            } else {
                drawBitmap(g, label[this.actionOrder[0]].getBytes(), (byte) 1, (byte) 0, 57 + 2 + 62, 29, 53, 12, 36);
            }
        }

        // Player 1's hole cards are drawn only when frame % 9 is 0 or 1, which makes them blink
        // briefly once every nine frames.
        int fi = frame % 9;
        if (fi == 0 || fi == 1) {
            drawTile(g, 93, 180, game.holeCards[1].cardAt(1), 5, 1);
            drawTile(g, 123, 180, game.holeCards[1].cardAt(2), 5, 1);
        }
    }

    /**
     * Draws nothing when player.buffer.front is null, and always draws to Assets.graphics, whatever g is.
     * Mode 0 draws a 76x67 portrait, raised 5 pixels for a gender other than 0; any other
     * mode draws a 99x128 figure, 6 pixels narrower for a gender other than 0.
     */
    private static void drawAvatarPart(TitleScreen g, HandResult player, int x, int y, byte otherPlayer) {
        if (player.buffer.front != null) {
            if (otherPlayer == 0) {
                if (player.gender == 0) {
                    Drawing.drawAvatar(Assets.graphics, x, y, 76, 67, player.buffer.front, 11, 0);
                } else {
                    Drawing.drawAvatar(Assets.graphics, x, y - 5, 76, 67, player.buffer.front, 8, 0);
                }
            } else if (player.gender == 0) {
                Drawing.drawAvatar(Assets.graphics, x, y, 99, 128, player.buffer.front, 0, 0);
            } else {
                Drawing.drawAvatar(Assets.graphics, x, y, 99 - 6, 128, player.buffer.front, 0, 0);
            }
        }
    }

    /**
     * Reloads the male face and avatar_rest sprites. -1 loads the plain images; any other value
     * picks a palette row and passes it to loadRecolored with count 9, so the value must be 0..2
     * or the row lookup throws.
     */
    private void drawRank(TitleScreen g, int isBust) {
        // recolouring palettes, one row per colour variant
        final byte colourRanges[][] = {
            {-86, -18, -1, -52, -18, -1, -120, -52, -1, -52, -52, -18, 102, -86, -1, -86, -86, -18, 68, -120, -1, -120, -120, -18, 51, 102, -35, 102, 102, -35, 17, 68, -69, 51, 68, -86, 0, 51, 119, 34, 51, 119, 17, 17, 85, 0, 17, 85, 68, 68, -35, 119, 85, -35},
            {-86, -18, -1, 102, -52, -1, -120, -52, -1, 119, -86, -18, 102, -86, -1, 68, -120, -18, 68, -120, -1, 51, 85, -52, 51, 102, -35, 68, 68, -103, 17, 68, -69, 0, 34, -120, 0, 51, 119, 17, 0, 85, 17, 17, 85, 17, 0, 34, 68, 68, -35, 34, 34, 119},
            {-86, -18, -1, 51, -120, -35, -120, -52, -1, 51, 102, -52, 102, -86, -1, 17, 68, -86, 68, -120, -1, 17, 51, 119, 51, 102, -35, 17, 34, 102, 17, 68, -69, 0, 17, 68, 0, 51, 119, 0, 0, 51, 17, 17, 85, 0, 0, 34, 68, 68, -35, 51, 0, 102}
        };

        seatSprite.release();
        avatarRest.release();
        if (isBust != -1) {
            seatSprite.loadRecolored("/male_face.png", 9, colourRanges[isBust]);
            avatarRest.loadRecolored("/avatar_rest.png", 9, colourRanges[isBust]);
        } else {
            seatSprite.load("/male_face.png");
            avatarRest.load("/avatar_rest.png");
        }
    }

    /**
     * Reloads the female torso and face sprites in the same way as drawRank, with its own three
     * palette rows and count 9, so the int must be -1 or 0..2.
     */
    private void drawSuit(TitleScreen g, int isBust) {
        // recolouring palettes, one row per colour variant
        final byte colourRanges[][] = {
            {-86, -18, -1, -52, -18, -1, -120, -52, -1, -52, -52, -18, 102, -86, -1, -86, -86, -18, 68, -120, -1, -120, -120, -18, 51, 102, -35, 102, 102, -35, 17, 68, -69, 51, 68, -86, 0, 51, 119, 34, 51, 119, 17, 17, 85, 0, 17, 85, 34, 34, -69, 102, 68, -35},
            {-86, -18, -1, 102, -52, -1, -120, -52, -1, 119, -86, -18, 102, -86, -1, 68, -120, -18, 68, -120, -1, 51, 85, -52, 51, 102, -35, 68, 68, -103, 17, 68, -69, 0, 34, -120, 0, 51, 119, 17, 0, 85, 17, 17, 85, 17, 0, 34, 34, 34, -69, 51, 0, -103},
            {-86, -18, -1, 51, -120, -35, -120, -52, -1, 51, 102, -52, 102, -86, -1, 17, 68, -86, 68, -120, -1, 17, 51, 119, 51, 102, -35, 17, 34, 102, 17, 68, -69, 0, 17, 68, 0, 51, 119, 0, 0, 51, 17, 17, 85, 0, 0, 34, 34, 34, -69, 51, 0, 85}
        };

        arrowSprite.release();
        cancelSprite.release();
        if (isBust != -1) {
            arrowSprite.loadRecolored("/female_torso.png", 9, colourRanges[isBust]);
            cancelSprite.loadRecolored("/female_face.png", 9, colourRanges[isBust]);
        } else {
            arrowSprite.load("/female_torso.png");
            cancelSprite.load("/female_face.png");
        }
    }

    /**
     * Reloads the male hair, beard and moustache sheet. This table has six shorter rows and is
     * passed with count 5, so valid values are -1 and 0..5.
     */
    private void drawPips(TitleScreen g, int isBust) {
        // recolouring palettes, one row per colour variant
        final byte colourRanges[][] = {
            {-103, -52, -1, 119, -103, -1, 85, -120, -52, 34, 68, -52, 68, 85, -103, 17, 51, -103, 51, 51, 119, 0, 17, 119, 17, 34, 68, 17, 0, 68},
            {-103, -52, -1, 119, 119, -103, 85, -120, -52, 68, 68, 85, 68, 85, -103, 34, 34, 51, 51, 51, 119, 17, 17, 34, 17, 34, 68, 0, 0, 17},
            {-103, -52, -1, 102, -52, -1, 85, -120, -52, 51, -103, -52, 68, 85, -103, 17, 102, -120, 51, 51, 119, 17, 68, 102, 17, 34, 68, 0, 34, 68},
            {-103, -52, -1, 85, -120, -52, 85, -120, -52, 34, 85, -120, 68, 85, -103, 0, 51, 102, 51, 51, 119, 0, 34, 85, 17, 34, 68, 17, 17, 68},
            {-103, -52, -1, -35, -18, -1, 85, -120, -52, -86, -52, -18, 68, 85, -103, -103, -103, -35, 51, 51, 119, 102, 119, -86, 17, 34, 68, 68, 102, -120},
            {-103, -52, -1, -52, -18, -1, 85, -120, -52, 119, -52, -1, 68, 85, -103, 102, -86, -18, 51, 51, 119, 51, -120, -69, 17, 34, 68, 34, 102, -86}
        };

        backgroundImage.release();
        if (isBust != -1) {
            backgroundImage.loadRecolored("/avatar_hairbeardmus.png", 5, colourRanges[isBust]);
        } else {
            backgroundImage.load("/avatar_hairbeardmus.png");
        }
    }

    /**
     * Reloads the female hairstyle sheet using the same six rows and count 5 as the male hair, so
     * valid values are -1 and 0..5.
     */
    private void drawValue(TitleScreen g, int isBust) {
        // recolouring palettes, one row per colour variant
        final byte colourRanges[][] = {
            {-103, -52, -1, 119, -103, -1, 85, -120, -52, 34, 68, -52, 68, 85, -103, 17, 51, -103, 51, 51, 119, 0, 17, 119, 17, 34, 68, 17, 0, 68},
            {-103, -52, -1, 119, 119, -103, 85, -120, -52, 68, 68, 85, 68, 85, -103, 34, 34, 51, 51, 51, 119, 17, 17, 34, 17, 34, 68, 0, 0, 17},
            {-103, -52, -1, 102, -52, -1, 85, -120, -52, 51, -103, -52, 68, 85, -103, 17, 102, -120, 51, 51, 119, 17, 68, 102, 17, 34, 68, 0, 34, 68},
            {-103, -52, -1, 85, -120, -52, 85, -120, -52, 34, 85, -120, 68, 85, -103, 0, 51, 102, 51, 51, 119, 0, 34, 85, 17, 34, 68, 17, 17, 68},
            {-103, -52, -1, -35, -18, -1, 85, -120, -52, -86, -52, -18, 68, 85, -103, -103, -103, -35, 51, 51, 119, 102, 119, -86, 17, 34, 68, 68, 102, -120},
            {-103, -52, -1, -52, -18, -1, 85, -120, -52, 119, -52, -1, 68, 85, -103, 102, -86, -18, 51, 51, 119, 51, -120, -69, 17, 34, 68, 34, 102, -86}
        };

        cellSpriteL.release();
        if (isBust != -1) {
            cellSpriteL.loadRecolored("/female_hairstyles.png", 5, colourRanges[isBust]);
        } else {
            cellSpriteL.load("/female_hairstyles.png");
        }
    }

    /**
     * Reloads the female animation sheet with the same three rows as drawSuit and count 9; any
     * value other than -1 must be 0..2.
     */
    private void setAniFemale(TitleScreen g, int isBust) {
        // recolouring palettes, one row per colour variant
        final byte colourRanges[][] = {
            {-86, -18, -1, -52, -18, -1, -120, -52, -1, -52, -52, -18, 102, -86, -1, -86, -86, -18, 68, -120, -1, -120, -120, -18, 51, 102, -35, 102, 102, -35, 17, 68, -69, 51, 68, -86, 0, 51, 119, 34, 51, 119, 17, 17, 85, 0, 17, 85, 34, 34, -69, 102, 68, -35},
            {-86, -18, -1, 102, -52, -1, -120, -52, -1, 119, -86, -18, 102, -86, -1, 68, -120, -18, 68, -120, -1, 51, 85, -52, 51, 102, -35, 68, 68, -103, 17, 68, -69, 0, 34, -120, 0, 51, 119, 17, 0, 85, 17, 17, 85, 17, 0, 34, 34, 34, -69, 51, 0, -103},
            {-86, -18, -1, 51, -120, -35, -120, -52, -1, 51, 102, -52, 102, -86, -1, 17, 68, -86, 68, -120, -1, 17, 51, 119, 51, 102, -35, 17, 34, 102, 17, 68, -69, 0, 17, 68, 0, 51, 119, 0, 0, 51, 17, 17, 85, 0, 0, 34, 34, 34, -69, 51, 0, 85}
        };
        femaleAni.release();
        if (isBust != -1) {
            femaleAni.loadRecolored("/female_ani.png", 9, colourRanges[isBust]);
        } else {
            femaleAni.load("/female_ani.png");
        }
    }
}
