/*
 * Paints several screens of a poker game onto a full-screen canvas, with one method per screen,
 * all reading shared fields that other code sets. paintStage picks its layout from animationStage
 * and uses scrollOffset as a frame counter for sliding and flipping sprites. paintMultiTapFrame
 * shows the multi-tap input, paintSlot shows the pot chosen through slots and selectedSlot2, and
 * paintMenu shows the panel chosen by selectedSlot. Each screen ends by drawing soft-key buttons
 * through paintButton with numeric ids. Sprites and layout coordinates must be loaded before any
 * of these methods is called.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

public final class PokerCanvas extends FullCn implements Runnable, GameListener
{
    public RMIDlet midlet;
    public int screenWidth, screenHeight;
    public Sprite background = new Sprite(), banner = new Sprite(), buttonSprite = new Sprite(), betSprite = new Sprite(), buttonBox = new Sprite(), barImage = new Sprite();
    public HoldemGame game = new HoldemGame();
    public int scrollOffset;
    /**
     * Indexed by buttonImageA.index in paintStage, so that index must stay within 0..3.
     */
    public Sprite[] cardImages = { new Sprite(), new Sprite(), new Sprite(), new Sprite()};
    /**
     * Indexed 0, 1 and 2 by stages 6, 14 and 20 respectively.
     */
    public Sprite[] bettingSprites = { new Sprite(), new Sprite(), new Sprite()};
    /**
     * Seven pot keys; selectedSlot2 must index into 0..6, and the value found there is passed to
     * game.table.getPlayer.
     */
    public int[] slots =
    {
        0, 0, 0, 0, 0, 0, 0
    };
    public int itemFrame, selectedSlot2;
    /**
     * Read only in stages 1..29 of paintStage, where its index chooses the cardImages strip and it
     * is passed to the HUD and glyph draws.
     */
    public HandResult buttonImageA;
    /**
     * paintStage recognises 1..29, 30..42 and 43; any other value paints only the background fill.
     */
    public short animationStage;
    public Sprite mapSpriteB = new Sprite(), mapSpriteA = new Sprite(), mapSpriteC = new Sprite();
    public int menuIndex, currentState, selectedSlot;
    public MultiTapInput cardDeck = new MultiTapInput();
    public int timer, animTick;
    public Sprite frameBox = new Sprite();
    public short nameX;
    public byte labelY;
    public short itemX, cardY, foldedY, floorY;
    public byte bettorY;
    public short titleY;
    public byte heroX, heroY, avatarX, avatarY;

    /**
     * Always draws the full-screen background first, then the overlay for the current
     * animationStage range.
     */
    private void paintStage(final TitleScreen g)
    {
        drawSprite(g, 0, 0, screenWidth, screenHeight, 0, 0, (byte) 2);

        if (animationStage >= 1 && animationStage <= 29)
        {
            final HandResult hand = buttonImageA;
            Log.write("TEDDY");
            paintHud(g, hand, (byte) 1);
            // In the panel stages (3, 4, 11, 12, 9, 17, 19, 22, 24, 25, 26, 28), betSprite is
            // drawn at titleY - 5 or bettorY - 5 and a text resource is drawn inside it. The
            // resource ids do not follow the stage numbers in order, so each case names its id
            // directly.
            switch (animationStage)
            {
                case 3:
                    // 0x27 is x = 39; the text starts 5 pixels further right at x = 44 and 3
                    // pixels below the panel top.
                    betSprite.draw(g, 0x27, titleY - 5, betSprite.getWidth(), betSprite.getHeight(), 0, 0);
                    drawResource(g, (short) 58, (byte) 8, (byte) 1, 44, (titleY - 5) + 3, 156, 30, 33);
                    break;

                case 4:
                    betSprite.draw(g, 0x27, bettorY - 5, betSprite.getWidth(), betSprite.getHeight(), 0, 0);
                    drawResource(g, (short) 59, (byte) 8, (byte) 1, 44, (bettorY - 5) + 3, 156, 30, 36);
                    break;

                case 11:
                    betSprite.draw(g, 0x27, titleY - 5, betSprite.getWidth(), betSprite.getHeight(), 0, 0);
                    drawResource(g, (short) 61, (byte) 8, (byte) 1, 44, (titleY - 5) + 3, 156, 30, 36);
                    break;

                case 12:
                    betSprite.draw(g, 0x27, bettorY - 5, betSprite.getWidth(), betSprite.getHeight(), 0, 0);
                    drawResource(g, (short) 62, (byte) 8, (byte) 1, 44, (bettorY - 5) + 3, 156, 30, 36);
                    break;

                case 9:
                    betSprite.draw(g, 0x27, bettorY - 5, betSprite.getWidth(), betSprite.getHeight(), 0, 0);
                    drawResource(g, (short) 65, (byte) 8, (byte) 1, 44, (bettorY - 5) + 3, 156, 30, 36);
                    break;

                case 17:
                    betSprite.draw(g, 0x27, bettorY - 5, betSprite.getWidth(), betSprite.getHeight(), 0, 0);
                    drawResource(g, (short) 64, (byte) 8, (byte) 1, 44, (bettorY - 5) + 3, 156, 30, 36);
                    break;

                case 19:
                    betSprite.draw(g, 0x27, titleY - 5, betSprite.getWidth(), betSprite.getHeight(), 0, 0);
                    drawResource(g, (short) 66, (byte) 8, (byte) 1, 44, (titleY - 5) + 3, 156, 30, 36);
                    break;

                case 22:
                    betSprite.draw(g, 0x27, bettorY - 5, betSprite.getWidth(), betSprite.getHeight(), 0, 0);
                    drawResource(g, (short) 67, (byte) 8, (byte) 1, 44, (bettorY - 5) + 3, 156, 30, 36);
                    break;

                case 24:
                    betSprite.draw(g, 0x27, titleY - 5, betSprite.getWidth(), betSprite.getHeight(), 0, 0);
                    drawResource(g, (short) 68, (byte) 8, (byte) 1, 36, (titleY - 5) + 3, 156, 30, 36);
                    break;

                case 25:
                    betSprite.draw(g, 0x27, titleY - 5, betSprite.getWidth(), betSprite.getHeight(), 0, 0);
                    // Two text lines: the first at titleY + 3 (8 below the panel top) and the
                    // second 9 pixels lower, narrowed to betSprite's width minus 10.
                    drawResource(g, (short) 69, (byte) 8, (byte) 1, 44, titleY + 3, 156, 30, 12);
                    drawResource(g, (short) 70, (byte) 8, (byte) 1, 44, (titleY + 3) + 9, betSprite.getWidth() - 10, 13, 36);
                    break;

                case 26:
                    betSprite.draw(g, 0x27, bettorY - 5, betSprite.getWidth(), betSprite.getHeight(), 0, 0);
                    drawResource(g, (short) 71, (byte) 8, (byte) 1, 44, bettorY + 3, 156, 30, 12);
                    // Second line at bettorY + 5, that is bettorY - 5 + 3 + 7.
                    drawResource(g, (short) 72, (byte) 8, (byte) 1, 44, (bettorY - 5 + 3) + 7, 156, 30, 36);
                    break;

                case 28:
                    betSprite.draw(g, 0x27, bettorY - 5, betSprite.getWidth(), betSprite.getHeight(), 0, 0);
                    drawResource(g, (short) 74, (byte) 8, (byte) 1, 44, (bettorY - 5) + 3, 156, 30, 36);
                    break;

                case 16:
                    drawGlyphStyled(g, (short) 63, buttonImageA, (byte) 1);
                    break;

                case 8:
                    drawGlyphStyled(g, (short) 60, buttonImageA, (byte) 1);
                    break;

                case 27:
                    drawGlyphStyled(g, (short) 73, buttonImageA, (byte) 1);
                    break;

                case 29:
                    drawGlyphStyled(g, (short) 75, buttonImageA, (byte) 1);
                    break;

                case 5:
                    // scrollOffset - 50 selects an animation frame: 0, 1 and 2 draw successive
                    // regions of the card strip at source x 472, 608 and 743, and any other value
                    // shows the banner instead. For example, scrollOffset 51 gives case 1, a 135
                    // by 48 region from x 608.
                    switch (scrollOffset - 50)
                    {
                        case 0:
                            // The x expression reduces to heroX - 37.
                            cardImages[buttonImageA.index].draw(g, (heroX - 37) + 0 - 2 + 2, (heroY + 92) - 1, 136, 45, 472, 0);
                            break;

                        case 1:
                            cardImages[buttonImageA.index].draw(g, (heroX - 37) + 1, (heroY + 92) - 1, 135, 48, 608, 0);
                            break;

                        case 2:
                            cardImages[buttonImageA.index].draw(g, heroX - 2, (heroY + 92) - 1, 101, 60, 743, 0);
                            break;

                        default:
                            banner.draw(g, 95, floorY - 5, banner.getWidth(), banner.getHeight(), 0, 0);
                            break;
                    }
                    break;

                case 20:
                    // A 240 by 28 strip of the background is redrawn at cardY under the sliding
                    // sprite, so earlier positions do not stay visible.
                    drawSprite(g, 0, cardY, 240, 28, 0, 0, (byte) 2);
                    // x = (scrollOffset - 285) * 15, so the sprite moves 15 pixels per step. At
                    // 285 it is at x 0 and at 287 at x 30; below 285 it starts off the left edge.
                    bettingSprites[2].draw(g, (scrollOffset - 285) * 15, cardY + 3, bettingSprites[2].getWidth(), bettingSprites[2].getHeight(), 0, 0);
                    break;

                case 14:
                    drawSprite(g, 0, cardY, 240, 28, 0, 0, (byte) 2);
                    bettingSprites[1].draw(g, (scrollOffset - 190) * 15, cardY + 3, bettingSprites[1].getWidth(), bettingSprites[1].getHeight(), 0, 0);
                    break;

                case 6:
                    drawSprite(g, 0, cardY, 240, 28, 0, 0, (byte) 2);
                    bettingSprites[0].draw(g, (scrollOffset - 65) * 15, cardY + 3, bettingSprites[0].getWidth(), bettingSprites[0].getHeight(), 0, 0);
                    break;

                case 10:
                    // scrollOffset - 130 gives frame 188 at 0, frame 282 at 1 and 3, and frame 376
                    // at 2 and 4, so the image alternates between two frames. Outside 0..4 nothing
                    // extra is drawn.
                    switch (scrollOffset - 130)
                    {

                        case 0:
                            cardImages[buttonImageA.index].draw(g, heroX + 0, (heroY + 98) - 1, 94, 33, 188, 0);
                            break;

                        case 1:
                        case 3:
                            cardImages[buttonImageA.index].draw(g, heroX + 0, (heroY + 98) - 1, 94, 33, 282, 0);
                            break;
                        case 2:
                        case 4:
                            cardImages[buttonImageA.index].draw(g, heroX + 0, (heroY + 98) - 1, 96, 37, 376, 0);
                            break;

                        default:
                            break;
                    }

                    break;

                case 18:

                    // Same frame sequence as stage 10, counted from scrollOffset 255.
                    switch (scrollOffset - 255)
                    {

                        case 0:
                            cardImages[buttonImageA.index].draw(g, heroX + 0, (heroY + 98) - 1, 94, 33, 188, 0);
                            break;

                        case 1:
                        case 3:
                            cardImages[buttonImageA.index].draw(g, heroX + 0, (heroY + 98) - 1, 94, 33, 282, 0);
                            break;
                        case 2:
                        case 4:
                            cardImages[buttonImageA.index].draw(g, heroX + 0, (heroY + 98) - 1, 96, 37, 376, 0);
                            break;

                        default:
                            break;

                    }
                    break;

                case 13:
                    // Same three-frame sequence and banner fallback as stage 5, counted from
                    // scrollOffset 175.
                    switch (scrollOffset - 175)
                    {
                        case 0:
                            cardImages[buttonImageA.index].draw(g, (heroX - 37) + 0 - 2 + 2, (heroY + 92) - 1, 136, 45, 472, 0);
                            break;
                        case 1:
                            cardImages[buttonImageA.index].draw(g, (heroX - 37) + 1, (heroY + 92) - 1, 135, 48, 608, 0);
                            break;
                        case 2:
                            cardImages[buttonImageA.index].draw(g, heroX - 2, (heroY + 92) - 1, 101, 60, 743, 0);
                            break;
                        default:
                            banner.draw(g, 95, floorY - 5, banner.getWidth(), banner.getHeight(), 0, 0);
                            break;
                    }
                    break;

                case 23:
                    // Same sequence again, counted from scrollOffset 335.
                    switch (scrollOffset - 335)
                    {
                        case 0:
                            cardImages[buttonImageA.index].draw(g, (heroX - 37) + 0 - 2 + 2, (heroY + 92) - 1, 136, 45, 472, 0);
                            break;
                        case 1:
                            cardImages[buttonImageA.index].draw(g, (heroX - 37) + 1, (heroY + 92) - 1, 135, 48, 608, 0);
                            break;
                        case 2:
                            cardImages[buttonImageA.index].draw(g, heroX - 2, (heroY + 92) - 1, 101, 60, 743, 0);
                            break;
                        default:
                            banner.draw(g, 95, floorY - 5, banner.getWidth(), banner.getHeight(), 0, 0);
                            break;
                    }
                    break;

                default:
                    break;
            }
            // Borders and button 4 are drawn last so they sit on top of every stage overlay.
            drawBorders(g);
            paintButton(g, 4);
        } else if (animationStage >= 30 && animationStage <= 42)
        {
            paintFrame(g);
            barImage.draw(g, (screenWidth - barImage.getWidth()) - 5, 3, barImage.getWidth(), barImage.getHeight(), 0, 0);
            
            // first argument for each stage from 30 on
            short[] args = new short[]{2, 1, 2, 1, 1, 1, 2, 0, 1, 1, 1, 1, 2, 1};
            if(animationStage == 37){
                drawTiles(g);
                drawTitleWithShort(g, (short)83);
            }else{
                // The resource id is 76 + (animationStage - 30), so stage 30 gives 76 and stage 42
                // gives 88. Stage 37 would give 83, which is the id its own branch passes to
                // drawTitleWithShort.
                drawStepButtonPair(g, args[animationStage-30], (short)(76 + (animationStage-30)));
            }
            
            paintButton(g, 3);
            paintButton(g, 4);
        } else if (animationStage == 43)
        {
            paintFrame(g);
            barImage.draw(g, (screenWidth - barImage.getWidth()) - 5, 3, barImage.getWidth(), barImage.getHeight(), 0, 0);
            // Continues the id sequence with 89 (76 + 13) but shows only button 3, not button 4.
            drawStepButtonPair(g, (short)1, (short)89);
            paintButton(g, 3);
        }
    }

    /**
     * frameBox is placed so its bottom edge meets y = 320, using that fixed height rather than
     * screenHeight.
     */
    private void paintMultiTapFrame(final TitleScreen g)
    {
        // The label is drawn first and the multi-tap input after it, with buttons 3 and 7 drawn on
        // top.
        frameBox.draw(g, 0, 320 - frameBox.getHeight(), frameBox.getWidth(), frameBox.getHeight(), 0, 0);
        drawResource(g, (short) 90, (byte) 1, (byte) 0, 39, 75, 240, 11, 33);
        cardDeck.render(g);
        paintButton(g, 3);
        paintButton(g, 7);
    }

    /**
     * Shows one pot: a marker when its flag is set, its label, its dollar amount, an optional
     * avatar and a caption chosen by itemFrame.
     */
    private void paintSlot(final TitleScreen g)
    {
        StringBuffer amountBuffer = new StringBuffer();

        background.draw(g, 0, 0, background.getWidth(), background.getHeight(), 0x00000000, 0x00000000);
        // paintBackground runs after the background sprite and before any pot detail.
        paintBackground();

        // getPlayer is called again for each field with the same key, slots[selectedSlot2].
        if (game.table.getPlayer(slots[selectedSlot2]).flag != 0)
        {
            buttonBox.draw(g, 40, foldedY, buttonBox.getWidth(), buttonBox.getHeight(), 0x00000000, 0x00000000);
        }

        drawBitmap(g, game.table.getPlayer(slots[selectedSlot2]).nameBytes(), (byte) 7, (byte) 1, labelY, itemX, 49, 11, 9);

        // The amount is prefixed with a dollar sign; an amount of 150 gives "$150".
        amountBuffer.append("$");
        amountBuffer.append(game.table.getPlayer(slots[selectedSlot2]).chips);

        drawText(g, amountBuffer, (byte) 7, (byte) 1, 118, nameX, 49, 11, 9);
        final HandResult avatar = game.table.getPlayer(slots[selectedSlot2]).cell;

        // A pot without an avatar simply skips this part.
        if (avatar != null)
        {
            drawAvatarPart(g, avatar, avatarX, avatarY, (byte) 1);
        }

        betSprite.draw(g, 0x27, bettorY, betSprite.getWidth(), betSprite.getHeight(), 0x00000000, 0x00000000);
        // The caption id is 359 + itemFrame; for example, itemFrame 2 gives 361.
        drawResource(g, (short) (359 + itemFrame), (byte) 8, (byte) 1, 44, bettorY + 3, 156, 30, 36);
    }

    /**
     * Draws the bottom frame, an outlined box, and text chosen by selectedSlot, then that choice's
     * buttons.
     */
    private void paintMenu(final TitleScreen g)
    {
        frameBox.draw(g, 0, 320 - frameBox.getHeight(), frameBox.getWidth(), frameBox.getHeight(), 0, 0);
        final Rect bounds = new Rect();
        // With a 240-pixel screen the box spans x 6..234 and y 70..170.
        bounds.set(6, 70, screenWidth - 12, 100);
        // The outline is drawn into Assets.graphics rather than through g, using two colours packed
        // from RGB components.
        Drawing.drawBox(Assets.graphics, bounds, RandomCrc.packRgb(255, 150, 57), RandomCrc.packRgb(170, 0, 0), (byte) 3);

        switch (selectedSlot)
        {

            // Slot 3 is the only case with two 40-pixel text blocks and a single button, button 3.
            case 3:
                drawResource(g, (short) 437, (byte) 0, (byte) 0, 20, 81, screenWidth - 40, 40, 36);
                drawResource(g, (short) 438, (byte) 0, (byte) 0, 20, 128, screenWidth - 40, 40, 36);
                paintButton(g, 3);
                break;

            case 4:
                drawResource(g, (short) 91, (byte) 0, (byte) 0, 0, 106, screenWidth, 11, 36);
                // Slot 4 uses id 450. Slots 6 and 7 share 452, and slots 5 and 8 share 451, all
                // under the shared heading 91.
                drawResource(g, (short) (446 + 4), (byte) 0, (byte) 0, 0, 123, screenWidth, 11, 36);
                paintButton(g, 1);
                paintButton(g, 2);
                break;

            case 7:
            case 6:
                drawResource(g, (short) 91, (byte) 0, (byte) 0, 0, 106, screenWidth, 11, 36);
                drawResource(g, (short) (446 + 6), (byte) 0, (byte) 0, 0, 123, screenWidth, 11, 36);
                paintButton(g, 1);
                paintButton(g, 2);
                break;

            case 5:
            case 8:
                drawResource(g, (short) 91, (byte) 0, (byte) 0, 0, 106, screenWidth, 11, 36);
                drawResource(g, (short) (446 + 5), (byte) 0, (byte) 0, 0, 123, screenWidth, 11, 36);
                paintButton(g, 1);
                paintButton(g, 2);
                break;

            default:
                drawResource(g, (short) 91, (byte) 0, (byte) 0, 0, 106, screenWidth, 11, 36);
                // Other slots map to id selectedSlot + 92; for example, slot 2 gives 94.
                drawResource(g, (short) (selectedSlot + 92), (byte) 0, (byte) 0, 0, 123, screenWidth, 11, 36);
                paintButton(g, 1);
                paintButton(g, 2);
                break;

        }
    }

}
