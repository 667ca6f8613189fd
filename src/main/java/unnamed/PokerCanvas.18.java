/*
 * Draws the game's menu and story screens on one fixed-layout canvas: typed-out story text,
 * scrollable help and about pages, a credits page, a stats page for each save profile, and a small
 * seat map of the running table. Most screens follow the same order. A full-screen fill or
 * background comes first, then content placed from menuScroll, then fixed 17-pixel
 * panels at top and bottom so scrolled content slides beneath them, and soft-key buttons last
 * through paintButton. State carries between calls in shared fields: storyTimer counts revealed
 * characters, chipStack and menuScroll choose and scroll a page, statsProfile picks the
 * stats.highScores entry, and game.table supplies seat data. Each draw call advances only its own
 * counters, so repeated calls drive the animations.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;
import javax.microedition.midlet.MIDlet;

public final class PokerCanvas extends FullCn implements Runnable, GameListener {
    public RMIDlet midlet;
    public int currentSeat;
    public int screenWidth;
    public int screenHeight;
    public Sprite background = new Sprite();
    public HoldemGame game = new HoldemGame();
    /**
     * Sets the height of the top and bottom strips in drawBorders, as scrollOffset - 4 capped at
     * 6.
     */
    public int scrollOffset;
    /**
     * Four sprite slots indexed by cellI.index; loadJacket reloads the slot at that index,
     * so index must stay within 0..3 to match the four jacket image paths.
     */
    public Sprite[] cardImages = { new Sprite(), new Sprite(), new Sprite(), new Sprite() };
    /**
     * The difference clockBase2 - clockBase is added to the saved poker minutes on the stats page,
     * so it is treated as minutes there.
     */
    public int clockBase2;
    /**
     * Count of characters revealed by the typing screens; it goes to copyText each call, grows by
     * 2 per call, and is parked beyond the text length once the whole text shows.
     */
    public int storyTimer;
    public Sprite clockCounter = new Sprite();
    public Sprite bankrollSprite = new Sprite();
    public Sprite activeMarker = new Sprite();
    public Sprite allInMarker = new Sprite();
    public ChipStack storyText = new ChipStack();
    public Sprite footerSprite = new Sprite();
    /**
     * Index into stats.highScores and into the two stats page captions, so only 0 and 1 are valid;
     * profile 1 also gets the max bankroll line.
     */
    public byte statsProfile;
    /**
     * Seat whose marker on the seat map gets the activeMarker frame.
     */
    public int dealerSeat;
    public int clockBase;
    /**
     * Selects the page drawn by drawMenuPage, 0 to 4; it also indexes requiredLevels, the caption table
     * and the caption-x table, each five long, so other values fail there.
     */
    public int chipStack;
    /**
     * Vertical scroll of the current page; page content is drawn offset by this value, and the
     * stats page treats -200 or below as scrolled to the end.
     */
    public int menuScroll;
    /**
     * Scroll limit for each menu page, compared in drawMenuPage with |menuScroll / 8| to
     * decide which scroll indicators show.
     */
    public int[] requiredLevels = new int[5];
    public SaveData stats = new SaveData();
    public int rounds;
    public int startDelay;
    public byte exitFlag;
    public byte savedState;
    public int arrowPainterY;
    public int animIconX;
    public int buddyBase;
    /**
     * Together with chipStack 4, the value 101 hides the scroll indicators in drawMenuPage.
     */
    public byte gameState;
    public int timer;
    public Sprite frameBox = new Sprite();
    public Sprite footerLeftFrame = new Sprite();
    public Sprite footerRightFrame = new Sprite();
    public Sprite arrow = new Sprite();
    public Sprite dot = new Sprite();
    /**
     * Supplies index, the slot in cardImages and in the jacket path list that loadJacket
     * replaces.
     */
    public HandResult cellI;
    /**
     * Vertical shift of the seat map, added to its base y of 248.
     */
    public int offsetY;

    /*
     * Reloads the jacket animation of the current player, recoloured with the
     * given palette unless top_jacket_type is -1.
     */
    private void loadJacket(TitleScreen g, int top_jacket_type)
    {
        // One recolour table per jacket type; top_jacket_type indexes this outer array, so 0, 1
        // and 2 are the only valid types besides -1.
        byte[][] top_jacket_code = {
                { -86, -18, -1, -52, -18, -1, -120, -52, -1, -52, 
                  -52, -18, 102, -86, -1, -86, -86, -18, 68, -120, 
                  -1, -120, -120, -18, 51, 102, -35, 102, 102, -35, 
                  17, 68, -69, 51, 68, -86, 0, 51, 119, 34, 
                  51, 119, 17, 17, 85, 0, 17, 85, 34, 34, 
                  -69, 102, 68, -35 },
                { -86, -18, -1, 102, -52, -1, 
                  -120, -52, -1, 119, -86, -18, 102, -86, -1, 68, 
                  -120, -18, 68, -120, -1, 51, 85, -52, 51, 102, 
                  -35, 68, 68, -103, 17, 68, -69, 0, 34, -120, 
                  0, 51, 119, 17, 0, 85, 17, 17, 85, 17, 
                  0, 34, 34, 34, -69, 51, 0, -103 },
                { -86, -18, 
                  -1, 51, -120, -35, -120, -52, -1, 51, 102, -52, 
                  102, -86, -1, 17, 68, -86, 68, -120, -1, 17, 
                  51, 119, 51, 102, -35, 17, 34, 102, 17, 68, 
                  -69, 0, 17, 68, 0, 51, 119, 0, 0, 51, 
                  17, 17, 85, 0, 0, 34, 34, 34, -69, 51, 
                  0, 85 } };
        String[] jackets =
        {
                "/ani_jacket_1.png",
                "/ani_jacket_2.png",
                "/ani_jacket_3.png",
                "/ani_jacket_4.png"
        };
        // Releases the slot before either branch loads into it, so the old jacket image is always
        // dropped first.
        cardImages[cellI.index].release();
        
        if (top_jacket_type != -1)
        {
            cardImages[cellI.index].loadRecolored(jackets[cellI.index],
                            9,
                            top_jacket_code[top_jacket_type]);
        }
        else
        {
            // Type -1 loads the image with no recolouring.
            cardImages[cellI.index].load(jackets[cellI.index]);
        }
    }

    
    /**
     * Draws a framed box a third of the way down the screen, 90 pixels tall and inset 13 pixels on
     * each side, and writes the title inside it 8 pixels further in (x 21, width screenWidth -
     * 42). On a 240-wide screen the box spans x 13 to 227 and the text area x 21 to 219.
     */
    private void drawTitle(TitleScreen g, byte[] title)
    {
        int boxY = screenHeight / 3;
        
        drawSprite(g,
                13, // x 
                boxY, // y
                screenWidth - 26, // dstWidth
                90,  // dstHeight
                0, 0, (byte) 2);

        drawBitmap(g,
                title, 
                (byte) 7, 
                (byte) 1,
                21, boxY + 4, screenWidth - 42, 82,
                36);
    }
    
    /**
     * Same box and text area as drawTitle, but the text comes from string resource titleStringId
     * and the last argument is 9 rather than 36.
     */
    private void drawTitleWithShort(TitleScreen g, short titleStringId)
    {
        int boxY = screenHeight / 3;
        
        drawSprite(g,
                13, // x 
                boxY, // y
                screenWidth - 26, // dstWidth
                90,  // dstHeight
                0, 0, (byte) 2);

        drawResource(g,
                titleStringId, 
                (byte) 7, 
                (byte) 1,
                21, boxY + 4, screenWidth - 42, 82,
                9);
    }
    
    // Draws text into one of three fixed boxes (1, 2 or 3); other values draw nothing
    private void drawStepButton(TitleScreen g, short anchor, byte[] title)
    {
        // All three boxes are 180 by 70; box 1 sits in the top-left corner at (3, 3), box 3 at the
        // top from x 70, and box 2 low on the screen at (70, 252).
        switch (anchor)
        {
            case 1:
                drawBitmap(g, title, 
                        (byte) 7, (byte) 1,
                        3, 3, 180, 70,
                        9);
                break;
            case 2:
                drawBitmap(g, title, 
                        (byte) 7, (byte) 1,
                        70, 252, 180, 70,
                        9);
                break;
            case 3:
                drawBitmap(g, title, 
                        (byte) 7, (byte) 1,
                        70, 3, 180, 70,
                        9);
                break;
        }
    }
    
    // Same boxes as drawStepButton, with the text taken from the string resources
    private void drawStepButtonPair(TitleScreen g, short anchor, short titleStringId)
    {
        switch (anchor)
        {
            case 1:
                drawResource(g, titleStringId, 
                        (byte) 7, (byte) 1,
                        3, 3, 180, 70,
                        9);
                break;
            case 2:
                drawResource(g, titleStringId, 
                        (byte) 7, (byte) 1,
                        70, 252, 180, 70,
                        9);
                break;
            case 3:
                drawResource(g, titleStringId, 
                        (byte) 7, (byte) 1,
                        70, 3, 180, 70,
                        9);
                break;
        }
    }
    
    // Types the intro text out two characters per frame
    private void drawIntroText(TitleScreen g)
    {
        // The text box sits a third of the screen width down from the top, 8 pixels below that
        // point.
        int boxY = screenWidth / 3;
        int bar_row_height;
        int barY;
        
        drawSprite(g,
                0, 0, screenWidth, screenHeight, 0, 0, (byte) 2);
        
        // Fixed 130-byte buffer; copyText gets storyTimer, so only the part revealed so far is
        // drawn.
        byte[] text_buffer = new byte[130];

        ByteUtil.copyText(text_buffer, "GUYS AROUND HERE~LL TELL YA...  YOU PLAY FOR A LIVING. IT~S LIKE ANY      OTHER JOB. YOU DON~T GAMBLE. YOU    GRIND IT OUT.", storyTimer);
        drawBitmap(g,
                text_buffer, (byte) 7, (byte) 1,
                18, boxY + 8, screenWidth - 36, 200, 9);

        // progress bar
        barY = 5;
        // The bar grows two pixels for each revealed character: storyTimer 40 gives a bar 80
        // pixels long.
        bar_row_height = storyTimer << 1;
        
        // Clamped to the screen width minus a 5-pixel margin on each side, for example 230 on a
        // 240-wide screen, because storyTimer << 1 goes on to 260 and then 300 after parking.
        if (bar_row_height >= screenWidth - (barY * 2))
        {
            bar_row_height = screenWidth - (barY * 2);
        }
        
        // A one-pixel line that starts at x 5, 15 pixels above the bottom edge.
        drawSprite(g,
                barY, 
                screenHeight - 15, 
                bar_row_height,
                1, 
                GameListener.PROGRESS_FILL, GameListener.PROGRESS_FILL, (byte) 2);
        
        // From 0 the count runs 2, 4 … 130; the next call sees 130 and parks it at 150, which
        // keeps the bar full and the text complete, and from then on the button is drawn.
        if (storyTimer < 130)
        {
            storyTimer += 2;
        }
        else
        {
            storyTimer = 150;
            paintButton(g, 3);
        }
    }

    /**
     * Same typing scheme as drawIntroText for a shorter fixed message, with no progress bar.
     */
    private void drawRunText(TitleScreen g)
    {
        int boxY = screenWidth / 3;
        
        drawSprite(g,
                0, 0, screenWidth, screenHeight, 0, 0, (byte) 2);
        
        byte[] text_buffer = new byte[103];

        ByteUtil.copyText(text_buffer, "AND NOW I~M GONNA MAKE A RUN AT IT. THEY ALL KNOW ME AS A SMALL-TIMER,  BUT THAT~S ABOUT TO CHANGE.", storyTimer);
        drawBitmap(g,
                text_buffer, (byte) 7, (byte) 1,
                18, boxY + 8, screenWidth - 36, 100, 9);

        // From 0 the count runs 2, 4 … 106, since 104 still passes the test; the next call parks
        // it at 150 and shows the button.
        if (storyTimer < 105) {
            storyTimer += 2;
        }
        else
        {
            storyTimer = 150;
            paintButton(g, 3);
        }
    }
    
    /**
     * Typing screen for whatever text storyText holds at the moment, so the stop point comes from
     * storyText.getTextLength() and not from a constant.
     */
    private void drawDynamicText(TitleScreen g)
    {
        int boxY = screenWidth / 3;
        
        drawSprite(g,
                0, 0, screenWidth, screenHeight, 0, 0, (byte) 2);
        
        byte[] text_buffer = new byte[1000];

        ByteUtil.copyText(text_buffer, storyText.text(), storyTimer);
        drawBitmap(g,
                text_buffer, (byte) 7, (byte) 1,
                18, boxY + 8, screenWidth - 36, 100, 9);

        // Typing goes on 10 characters past the end as a short pause, then storyTimer is parked
        // 50 past the length. With length 60 it climbs to 70, and the next call sets it to 110 and
        // shows the button.
        if (storyTimer < storyText.getTextLength() + 10) {
            storyTimer += 2;
        }
        else
        {
            storyTimer = storyText.getTextLength() + 50;
            paintButton(g, 3);
        }
    }
    
    /**
     * Draws matching fill strips along the top and bottom edges, their height following
     * scrollOffset.
     */
    private void drawBorders(TitleScreen g)
    {
        int compactness;
        int bottom;
        
        // Size of strips
        compactness = -4 + scrollOffset;
        
        // Caps the strips at 6 pixels: scrollOffset 8 gives 4, and 10 or more gives 6.
        if (compactness > 6)
        {
            compactness = 6;
        }
        
        // The bottom strip ends exactly at the screen's lower edge.
        bottom = screenHeight - compactness;
        
        drawSprite(g,
                0, 
                0,
                screenWidth,
                compactness, 
                0, 0, (byte) 2);

        drawSprite(g,
                0, 
                bottom,
                screenWidth,
                compactness, 
                0, 0, (byte) 2);
    }
    
    // Draws the scrolling page selected by chipStack
    private void drawMenuPage(TitleScreen g)
    {
        // Content starts just under the 17-pixel top panel, shifted by the current scroll.
        int top = menuScroll + 17 - 1;
        byte i;
        
        // The background is placed so that its bottom edge falls at y 320.
        frameBox.draw(g, 
                0, 
                320 - frameBox.getHeight(), 
                frameBox.getWidth(), 
                frameBox.getHeight(), 
                0, 0);

        switch (chipStack)
        {
            // Ten entries, each a heading resource, a body resource and a row of five sample
            // cards. Headings are resources 12 + 2i and bodies 13 + 2i, covering 12 to 31, and
            // each entry moves top down by 12 + 36 + 60 = 108 pixels.
            case 0:
                top += 12;
                
                for (i = 0; i < 10; i++)
                {
                    drawResource(g, 
                            (short) (12 + (i * 2)), 
                            (byte) 3,
                            (byte) 0,
                            15, 
                            top,
                            screenWidth - 30, 
                            screenHeight << 1,
                            9);
                    top += 12;
                    
                    drawResource(g, 
                            (short) (12 + (i * 2 + 1)),
                            (byte) 7, 
                            (byte) 1,
                            15, top, screenWidth - 30, 20,
                            9);
                    top += 36;
                    
                    // i picks one of drawCardFace's ten fixed sample hands, since values below 10
                    // never touch the save data.
                    drawCardFace(g, 0 + i, 15, top);
                    top += 60;
                }
                break;
                
            case 1:
                top += 8;
                // Body height for each of the four sections; the next heading begins right below
                // each body, so a longer body text needs a larger entry here.
                short[] about_subsection_heights_values = 
                {
                        50, 150, 110, 90
                };
                
                for (i = 0; i < 4; i++)
                {
                    // Resources 32 to 39 in pairs: heading 32 + 2i, body 33 + 2i.
                    drawResource(g, 
                            (short) (32 + (i * 2)),
                            (byte) 3, 
                            (byte) 0,
                            15, top,
                            screenWidth - 30, 20,
                            9);
                    top += 12;
                    
                    drawResource(g, 
                            (short) (32 + (i * 2 + 1)),
                            (byte) 7, 
                            (byte) 1,
                            15, top,
                            screenWidth - 30, about_subsection_heights_values[i],
                            12);
                    top += about_subsection_heights_values[i];
                }
                break;
            // A fixed stack of resources 446 to 449, then heading/body pairs 8/9 and 10/11. Each
            // step of top is set on its own and does not always match the box height passed (box
            // 80 but step 66 after 447).
            case 2:
                top += 8;
                
                drawResource(g, 
                        (short) 446,
                        (byte) 7, 
                        (byte) 1,
                        15, top, 
                        screenWidth - 30, 50, 
                        12);
                top += 60;
                
                drawResource(g, 
                        (short) 447,
                        (byte) 7, 
                        (byte) 1,
                        15, top, 
                        screenWidth - 30, 80, 
                        12);
                top += 66;
                
                drawResource(g, 
                        (short) 448,
                        (byte) 7, 
                        (byte) 1,
                        15, top, 
                        screenWidth - 30, 80, 
                        12);
                top += 82;
                
                drawResource(g, 
                        (short) 449,
                        (byte) 7, 
                        (byte) 1,
                        15, top, 
                        screenWidth - 30, 80, 
                        12);
                top += 50;
                
                drawResource(g, 
                        (short) 8,
                        (byte) 3, 
                        (byte) 0,
                        15, top, 
                        screenWidth - 30, 10, 
                        9);
                top += 12;
                
                drawResource(g, 
                        (short) 9,
                        (byte) 7, 
                        (byte) 1,
                        15, top, 
                        screenWidth - 30, 40, 
                        12);
                top += 50;
                
                drawResource(g, 
                        (short) 10,
                        (byte) 3, 
                        (byte) 0,
                        15, top, 
                        screenWidth - 30, 10,
                        9);
                top += 12;
                
                drawResource(g, 
                        (short) 11,
                        (byte) 7, 
                        (byte) 1,
                        15, top, 
                        screenWidth - 30, 50, 
                        12);
                break;
            // Drawn from fixed strings at absolute y starting at 50, without menuScroll,
            // and the scroll indicators below are skipped for this page.
            case 3: // Key controls
                final String[] hints_per_player = 
                {
                        "Navigation keys".toUpperCase(), "Navigating the UI".toUpperCase(),
                        "Left Soft Key / Fire".toUpperCase(), "Select".toUpperCase(), "Right Soft Key".toUpperCase(),
                        "Back / Cancel / Skip".toUpperCase(),
                        "Numpad keys".toUpperCase(), "Enter text and numbers".toUpperCase(),
                        "* key".toUpperCase(), "Toggles ingame ~Summary~ screen".toUpperCase() 
                };
                int m = 50;
                // Strings come as key/description pairs read at i and i + 1, so the array length
                // must stay even; each pair takes 30 pixels of height.
                for (i = 0; i < hints_per_player.length; i += 2)
                {
                    // Key name
                    drawBitmap(g, 
                            hints_per_player[i].getBytes(),
                            (byte) 6, 
                            (byte) 1,
                            15, m,
                            screenWidth - 30, 200,
                            9);
                    m += 12;
                    
                    // What the key does
                    drawBitmap(g, hints_per_player[i + 1].getBytes(), (byte) 7,
                            (byte) 1, 15, m,
                            screenWidth - 30, 200, 9);
                    m += 18;
                }
                break;
            // Resource 442 gets a box twice the screen height, while the step after it is only 50
            // pixels.
            case 4:
                top += 8;
                
                drawResource(g, 
                        (short) 442,
                        (byte) 7, 
                        (byte) 1,
                        15, top, 
                        screenWidth - 30, screenHeight << 1, 
                        12);
                top += 50;
                
                drawResource(g, 
                        (short) 443,
                        (byte) 7, 
                        (byte) 1,
                        15, top, 
                        screenWidth - 30, 50, 
                        9);
                top += 58;
                
                drawResource(g, 
                        (short) 444,
                        (byte) 7, 
                        (byte) 1,
                        15, top, 
                        screenWidth - 30, 50, 
                        9);
                top += 34;
                
                drawResource(g, 
                        (short) 445,
                        (byte) 7,
                        (byte) 1,
                        15, top,
                        screenWidth - 30, 100,
                        9);
                break;
        }

        // static (Doesn't move when you are scrolling) panel up.
        drawSprite(g, 0, 0, screenWidth, 17, GameListener.PANEL_FILL, GameListener.PANEL_FILL, (byte) 2);
        
        // Caption of each page and its x position
        final short[] descriptions = 
        {
                40, 41, 42, 
                480, 317
        };
        
        // X position of each page caption, indexed by chipStack in step with descriptions.
        final byte[] desc_space_count =    { 
                75,
                83, 76, 
                70, 70              
            };

        // The caption is drawn after the top panel so that it stays visible over it.
        drawResource(g, 
                descriptions[chipStack],
                (byte) 0, (byte) 0,
                desc_space_count[chipStack], 0, // dst X
                screenWidth,
                17,
                33);
        
        // static (Doesn't move when you are scrolling) panel down.
        drawSprite(g, 0, screenHeight - 17,
                screenWidth, // dstWidth
                17, // dstHeight
                GameListener.PANEL_FILL, GameListener.PANEL_FILL,
                (byte) 2);
        
        // Scroll indicators, not shown on page 3 nor on page 4 in game state 101
        if ((gameState != 101 || chipStack != 4) && chipStack != 3)
        {
            // At the very top only the dot shows. Once |menuScroll / 8| reaches
            // requiredLevels[chipStack] only the arrow shows, and in between both show. For example, requiredLevels
            // 40 with scroll -320 gives 40, so the arrow alone is drawn.
            if (menuScroll == 0)
            {
                dot.draw(g, 115, 312, arrow.getWidth(), arrow.getHeight(), 0, 0);
            }
            else
            {
                if (RandomCrc.absolute(menuScroll / 8) >= requiredLevels[chipStack])
                {
                    arrow.draw(g, 115, 306, arrow.getWidth(), arrow.getHeight(),
                            0, 0);
                }
                else
                {
                    dot.draw(g, 115, 312,
                            arrow.getWidth(),
                            arrow.getHeight(),
                            0, 0);
                    
                    arrow.draw(g, 115, 306,
                            arrow.getWidth(),
                            arrow.getHeight(),
                            0, 0);
                }
            }
        }
        
        // Soft-key buttons are drawn last so the panels never cover them.
        paintButton(g, 3);
        paintButton(g, 7);
    }

    private void drawCreditsPage(TitleScreen g)
    {
        // Vendor, name and version come from the application descriptor attributes; getAppProperty
        // returns null for a missing key, and toUpperCase or getBytes on it then throws.
        final String developer = ((MIDlet) midlet).getAppProperty("MIDlet-Vendor").toUpperCase();
        final String app_name  = ((MIDlet) midlet).getAppProperty("MIDlet-Name").toUpperCase();
        final String version   = ((MIDlet) midlet).getAppProperty("MIDlet-Version");
        
        int n = 0;

        // bg.
        frameBox.draw(g, 0,
                320 - frameBox.getHeight(),    // y
                frameBox.getWidth(),
                frameBox.getHeight(),
                0, 0);

        // The footer image is fixed at y 86, above the text block that starts at 140.
        footerSprite.draw(g, 0, 86, footerSprite.getWidth(), footerSprite.getHeight(), // dst sizes
                0, 0);
        
        // static (Doesn't move when you are scrolling) panel up.
        drawSprite(g, 0, 0, screenWidth, 17, GameListener.PANEL_FILL, GameListener.PANEL_FILL, (byte) 2);
        
        // Page caption, drawn after the top panel so it sits over it.
        drawResource(g, (short) 321, (byte) 0, (byte) 0, 106, 0, screenWidth, 17, 33);

        // Developer
        drawBitmap(g, "DEVELOPER".getBytes(), (byte) 6, (byte) 1, 5, 140,
                screenWidth - 24, 11, 36);

        drawBitmap(g, developer.getBytes(), (byte) 3, (byte) 0, 5, 156,
                screenWidth - 24, 11, 36);

        // Application name
        drawBitmap(g, "APPLICATION NAME".getBytes(), (byte) 6, (byte) 1, 5, 172,
                screenWidth - 24, 11, 36);

        drawBitmap(g, app_name.getBytes(), (byte) 3, (byte) 0, 5, 188,
                screenWidth - 24, 11, 36);

        // Version
        drawBitmap(g, "VERSION".getBytes(), (byte) 6, (byte) 1, 5, 204,
                screenWidth - 24, 11, 36);

        drawBitmap(g, version.getBytes(), (byte) 3, (byte) 0, 5, 220,
                screenWidth - 24, 11, 36);

        final String[] copyright = 
        {
                "&2006-08 EXAMPLE GAMES",
                "&2007 SAMPLE PICTURES", 
                "ALL RIGHTS RESERVED", 
                "WWW.STUDIO.EXAMPLE/ROUNDERS", 
                "SUPPORT@STUDIO.EXAMPLE"
         };
        
        // n is increased inside the call's argument list, so the five lines land at y 247, 257,
        // 267, 277 and 287.
        n = 237;
        for (int i = 0; i < copyright.length; i++)
        {
            drawBitmap(g, copyright[i].getBytes(),
                    (byte) 6,
                    (byte) 1,
                    5, n += 10,
                    screenWidth - 24,
                    11,
                    36);
        }
        
        // static (Doesn't move when you are scrolling) panel down.
        drawSprite(g, 0, screenHeight - 17,
                   screenWidth, 17, 
                   GameListener.PANEL_FILL,
                   GameListener.PANEL_FILL,
                   (byte) 2);
        
        paintButton(g, 3);
        paintButton(g, 7);
    }
    
    /*
     * Draws five cards in a row at (left + 32 * (n + 1), right). Below 10, top
     * picks one of the fixed sample hands; from 10 on, best hand (top - 10) of
     * the shown stats profile.
     */
    private void drawCardFace(TitleScreen g, int top, int left, int right)
    {
        // k starts at left and grows before each card, so the first card lands at left + 32 and
        // the fifth at left + 160.
        int k = left;
        byte[][] card_numbers =
        {
                { 51, 50, 49, 48, 47 },
                { 33, 32, 31, 30, 29 },
                { 0, 13, 26, 39, 6 },
                { 2, 15, 41, 38, 12 },
                { 3, 6, 0, 11, 9 },
                { 8, 22, 36, 50, 25 },
                { 6, 19, 45, 25, 8 },
                { 13, 0, 36, 10, 28 },
                { 5, 44, 38, 49, 16 },
                { 37, 17, 7, 48, 27 } 
         };
        
        Card card = new Card();
        Hand hand = new Hand();
        
        // top 10 to 14 maps to entries 0 to 4 of the shown profile; drawStatsPage passes exactly
        // that range.
        if (top >= 10)
        {
            hand = HandEvaluator.toHand(
                    stats.highScores[statsProfile].entries[top - 10]);
        }
        
        for (byte i = 0; i < 5; i++)
        {
            k += 32;
            
            if (top >= 10)
            {
                // Hand positions are read as 1 to 5, hence i + 1.
                drawTile( g, k, right, hand.cardAt(i + 1), 5, 1);
            }
            else
            {
                // The fixed hands reuse one Card object and set its value again before each draw.
                card.setValue(card_numbers[top][i]);
                drawTile(g, k, right, card, 5, 1);
            }
        }
    }

    /**
     * Draw the stats page of the selected profile: play and travel time,
     * hands played and won, max bankroll, share of each action and best hands.
     */
    private void drawStatsPage(TitleScreen g)
    {
        int folds = 0,
            checks = 0,
            bets = 0,
            calls = 0,
            raises = 0;
        
        int total;
        folds = stats.highScores[statsProfile].scoreD;
        checks = stats.highScores[statsProfile].scoreC;
        bets = stats.highScores[statsProfile].scoreG;
        calls = stats.highScores[statsProfile].scoreF;
        raises = stats.highScores[statsProfile].scoreE;
        
        // Estimate actions percentage
        total = folds + checks + bets + calls + raises;
        
        // The division is skipped when no actions are recorded, so every share stays 0 rather than
        // dividing by zero. Integer division truncates, so the shares can sum to under 100: 1 fold
        // and 2 checks give 33 and 66.
        if (total > 0)
        {
            folds =  (folds * 100)  / total;
            checks = (checks * 100) / total;
            bets =   (bets * 100)   / total;
            calls =  (calls * 100)  / total;
            raises = (raises * 100) / total;
        }

        // draws background
        drawSprite(g, 0, 0, screenWidth, screenHeight, GameListener.PANEL_FILL, GameListener.PANEL_FILL, (byte) 2);
        
        long min2 = 0;
        
        // Outside menu states 31, 32 and 52, and only with a nonzero exitFlag, the running span
        // clockBase2 - clockBase is added to the stored minutes, so the page shows the live total.
        min2 = (exitFlag != 0
                && savedState != 32
                && savedState != 52   
                && savedState != 31)
                // Adds the time of the running session outside these menu states
                ? (stats.highScores[statsProfile].scoreH
                    + clockBase2
                    - clockBase)
                    : stats.highScores[statsProfile].scoreH;
            
        StringBuffer stringBuffer = new StringBuffer();
        
        final byte left = -5;
        final int right = screenWidth;
        final int bottom = 20;
        
        int y = menuScroll;
       
        y += 25;
        drawResource(g, 
                   (short) 354,
                   (byte) 1, (byte) 0, 
                   left, y, right, bottom, 36);
        
        y += 15;
        stringBuffer.append("POKER HOURS : ");
        // Minutes are shown as hours:minutes with no zero padding, so 125 minutes reads 2:5.
        stringBuffer.append(min2 / 60L);
        stringBuffer.append(":");
        stringBuffer.append(min2 % 60L);
        drawText(g, 
                 stringBuffer, 
                 (byte) 7, (byte) 1,
                 90, y,
                 right, bottom, 33);
       
        y += 14;
        stringBuffer.append("TRAVELING HOURS : ");
        stringBuffer.append(stats.highScores[statsProfile].totalSpent / 60);
        stringBuffer.append(":");
        stringBuffer.append(stats.highScores[statsProfile].totalSpent % 60);
        drawText(g, 
                 stringBuffer, 
                 (byte) 7, (byte) 1,
                 68, y,
                 right, bottom, 33);
        
        y += 14;
        stringBuffer.append("TOTAL HANDS PLAYED : ");
        stringBuffer.append(stats.highScores[statsProfile].scoreA);
        drawText(g, 
                 stringBuffer, 
                 (byte) 7, (byte) 1, 
                 49, y,
                 right, bottom, 33);
        
        y += 14;
        stringBuffer.append("TOTAL HANDS WON : ");
        stringBuffer.append(stats.highScores[statsProfile].scoreB);
        drawText(g, 
                 stringBuffer, 
                 (byte) 7, (byte) 1, 
                 67, y,
                 right, bottom, 33);
        
        y += 14;
        // The max bankroll line exists only for profile 1, and a stored 0 is shown as a dash
        // instead of a number.
        if (statsProfile == 1)
        {
            if (stats.highScores[1].scoreJ == 0)
            {
                drawBitmap(g, "MAX BANKROLL : -".getBytes(),
                           (byte) 7, (byte) 1, 
                           84, y, 
                           right, bottom, 33);
            }
            else
            {
                stringBuffer.append("MAX BANKROLL : ");
                stringBuffer.append(stats.highScores[1].scoreJ);
                drawText(g, 
                         stringBuffer, 
                         (byte) 7, (byte) 1, 
                         84, y, 
                         right, bottom, 33);
            }
        }

        // Extra gap before the action-share section heading.
        y += 30;

        drawResource(g, 
                (short) 355,
                (byte) 1, (byte) 0, 
                left, y, right, bottom, 36);
        
        y += 15;
        stringBuffer.append("FOLDS MADE : ");
        stringBuffer.append(folds);
        stringBuffer.append(" ");
        stringBuffer.append("%");
        drawText(g, stringBuffer, 
                (byte) 7, (byte) 1, 
                78, y, right, bottom, 33);
        
        y += 14;
        stringBuffer.append("CHECKS MADE : ");
        stringBuffer.append(checks);
        stringBuffer.append(" ");
        stringBuffer.append("%");
        drawText(g, stringBuffer, 
                (byte) 7, (byte) 1, 
                72, y, right, bottom, 33);
        
        y += 14;
        stringBuffer.append("BETS MADE : ");
        stringBuffer.append(bets);
        stringBuffer.append(" ");
        stringBuffer.append("%");
        drawText(g, stringBuffer, 
                (byte) 7, (byte) 1, 
                84, y, right, bottom, 33);
        
        y += 14;
        stringBuffer.append("CALLS MADE : ");
        stringBuffer.append(calls);
        stringBuffer.append(" ");
        stringBuffer.append("%");
        drawText(g, stringBuffer, 
                (byte) 7, (byte) 1, 
                78, y, right, bottom, 33);
        
        y += 14;
        stringBuffer.append("RAISES MADE : ");
        stringBuffer.append(raises);
        stringBuffer.append(" ");
        stringBuffer.append("%");
        drawText(g, stringBuffer,
                 (byte) 7, (byte) 1, 
                 74, y,
                 right, bottom, 33);
        
        // Best hands are listed only when the first stored hand has a rank from 1 to 7; otherwise
        // the page ends after the action shares.
        if ((stats.highScores[statsProfile].entries[0].size() > 0)
                && (stats.highScores[statsProfile].entries[0].size() < 8))
        {
            y += 20;
            
            drawResource(g, 
                    (short) 356,
                    (byte) 1, (byte) 0, 
                    left, y, right, bottom, 36);
     
            y += 18;
            // Five rows, 50 pixels apart, for best hands 0 to 4.
            for (byte loop = 0; loop < 5; loop++)
            {
                drawCardFace(g, 10 + loop, 10, y);
                y += 50;
            }
        }

        // static (Doesn't move when you are scrolling) panel up.
        drawSprite(g,
                0, 0, screenWidth, 17,
                GameListener.PANEL_FILL, GameListener.PANEL_FILL, (byte) 2);

        // One caption per profile, indexed by statsProfile.
        final short[] captions = { 474, 475 };
        
        drawResource(g, 
                captions[statsProfile],
                (byte) 0, (byte) 0,
                0, 0,
                screenWidth,
                17,
                36);
        
        // static (Doesn't move when you are scrolling) panel down.
        drawSprite(g, 
                0,
                screenHeight - 17, 
                screenWidth,
                17,
                GameListener.PANEL_FILL,
                GameListener.PANEL_FILL,
                (byte) 2);

        // footerLeftFrame and footerRightFrame are drawn over the top panel at the left and right ends.
        footerLeftFrame.draw(g, 25, 5, footerLeftFrame.getWidth(), footerLeftFrame.getHeight(),
                0, 0);
        footerRightFrame.draw(g, screenWidth - 15, 5, footerRightFrame.getWidth(), footerRightFrame.getHeight(), 0, 0);
        
        // Scroll indicators only when the best hands are listed
        if ((stats.highScores[statsProfile].entries[0].size() > 0)
                && (stats.highScores[statsProfile].entries[0].size() < 8))
        {
            if (menuScroll == 0)
            {
                dot.draw(g, 115,
                      312,
                      arrow.getWidth(), arrow.getHeight(),
                      0, 0);
            }
            else
            {
                // Scroll of -200 or below counts as the end of the page, where only the arrow is
                // drawn.
                if (menuScroll <= -200)
                {
                    arrow.draw(g, 115, 306, arrow.getWidth(), arrow.getHeight(), 0, 0);
                }
                else
                {
                    dot.draw(g, 115, 312, arrow.getWidth(), arrow.getHeight(), 0, 0);
                    arrow.draw(g, 115, 306, arrow.getWidth(), arrow.getHeight(), 0, 0);
                }
            }
        }
        
        paintButton(g, 3);
    }

    // Draws the small table map with a marker for each of the seven seats
    private void drawSeatMarkers(TitleScreen g)
    {
        // current_place walks the table's seats, while b walks the seven map positions.
        int current_place  = 0,
            symbol_x       = 0,
            symbol_y       = 0;
        // Map origin y is 248 plus offsetY, and every seat marker is placed relative to it.
        short c = (short) (248 + offsetY);
        // Pixel offset of each of the seven map positions from the map origin, in the order b
        // visits them.
        byte[][] symbol_shift =
            {
                    {21, 37},
                    {7,  30},    
                    {4,  16}, 
                    {14, 4},
                    {29, 4},
                    {38, 15},
                    {35, 30}
             };

        // Seats in use for each player count, one bit per seat
        byte[] consts =
            {
                2, 9, 21, 45, 61, 63, 127
             };
        
        // symbol_x_offset is both the map's x and the base for every marker's x.
        byte symbol_x_offset = 4;
        byte symbol_y_border = 37;
        
        // The whole map comes from clockCounter first; the same sprite also supplies the small 7x7
        // seat icons cut from it below.
        clockCounter.draw(g, symbol_x_offset, c, clockCounter.getWidth(), clockCounter.getHeight(), 0, 0);
        // Starts at seat 0 if its state is 1, otherwise at the next active seat, so used map
        // positions get seats in order from the first active one.
        current_place = game.table.statusAt(0) == 1? 0 : game.table.nextSeat(0);
        for (int b = 0; b < 7; b++)
        {
            symbol_x = symbol_x_offset + symbol_shift[b][0];
            symbol_y = c + symbol_shift[b][1];
            
            // Tests bit b of the layout mask for the current player count. With 2 players the mask
            // is 9, bits 0 and 3, so only positions 0 and 3 take seats; playerCount must be 1 to 7
            // to stay inside consts.
            if ((consts[game.table.playerCount - 1] & (1 << b)) == (1 << b))
            {
                // Overlays are drawn only for seats in state 1; other seats still take up their
                // map position.
                if (game.table.statusAt(current_place) == 1)
                {
                    if (current_place == currentSeat)
                    {
                        // The human player's seat gets the 7x7 icon cut from clockCounter at (21,
                        // 37).
                        clockCounter.draw(g, symbol_x, symbol_y, 7, 7, 21, symbol_y_border);
                    }
                    if (game.table.getPlayer(current_place).isAllIn() != 0)
                    {
                        allInMarker.draw(g,
                                   symbol_x, symbol_y, 
                                   allInMarker.getWidth(),
                                   allInMarker.getHeight(),
                                   0, 0);
                    }
                    // Seats with no bet this round get the bankrollSprite overlay.
                    if (game.table.getPlayer(current_place).bet == 0)
                    {
                        bankrollSprite.draw(g, symbol_x, symbol_y, bankrollSprite.getWidth(), bankrollSprite.getHeight(), 0, 0);
                    }
                    if (dealerSeat == current_place)
                    {
                        // The frame is shifted 2 pixels up and left so it surrounds the 7-pixel
                        // icon.
                        activeMarker.draw(g,
                                         symbol_x - 2, 
                                         symbol_y - 2,
                                         activeMarker.getWidth(),
                                         activeMarker.getHeight(),
                                         0, 0);
                    }
                    // A 3x3 dot in the icon's centre marks players whose isDealer() is 1.
                    if (game.table.getPlayer(current_place).isDealer() == 1)
                    {
                        drawSprite(g,
                                   symbol_x + 2, symbol_y + 2,
                                   3, 3,
                                   0, 0, (byte) 2);
                    }
                }
                // The table seat moves on only when a map position is used, so unused positions
                // never consume a seat.
                current_place = game.table.nextSeat(current_place);
            }
            else
            {
                // Unused map positions get the 7x7 icon cut from clockCounter at (22, 3).
                clockCounter.draw(g, symbol_x, symbol_y, 7, 7, 22, 3);
            }
        }
    }
}
