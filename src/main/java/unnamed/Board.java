/*
 * Keeps a scrollable window over twelve fixed item-id slots. It paints that window either as a
 * plain menu or as character-editor rows with style labels and color swatches, and turns key codes
 * into changes on the shared PokerCanvas. init must run first, because every painter and key
 * handler reads the game reference it stores; addItem then fills slots and widens the window. The
 * selection and the window bounds are shared by the painters, the key handlers and removeItem, and
 * clampWindow brings them back into range after each move. Editor keys change fields of
 * game.character and copy style picks into styleValues, which paintDetails reads back to label
 * each row.
 */
package unnamed;

/**
 * Scrolling list of up to 12 rows (the size of itemIds) that paints a menu or the character-editor
 * detail rows and turns key codes into game state changes. While onlineMenu is 1, every key goes to
 * onKeyOnlineMenu instead of the main handler.
 */
public final class Board implements GameListener {
    /**
     * originX is the horizontal anchor that paintDetails adds to arrow and label positions, while
     * top is the y of the first row in paint; both start from init and change through setOrigin.
     * selected indexes itemIds, and firstVisible and lastVisible bound the painted rows
     * inclusively, so a board with one item has both at 0.
     */
    public int originX, top, selected, firstVisible;
    /**
     * visibleCount caps how many rows the window spans. With init's value of 15, larger than the
     * twelve slots, addItem keeps widening lastVisible until every item is inside the window, so
     * the window does not scroll unless a caller lowers this value.
     */
    public int lastVisible, visibleCount;
    /**
     * Passed as the last argument to the row and "No Data" draw calls in paint, and to the "No
     * Data" call in paintDetails; init sets it to 9.
     */
    public byte textAlign;
    /**
     * Resource id drawn as the title by both painters; the value 345 turns the title off.
     */
    public short headerId;
    /**
     * paint places row n of the window at top + n * (rowHeight + rowGap). With init's 10 and 5,
     * rows sit 15 pixels apart, so from top 127 the first three land at 127, 142 and 157. width
     * and height size the plain background fill and center the "No Data" text.
     */
    public int rowGap, rowHeight, width, height;
    /**
     * Keys 16 and 17 move the selection only when this is 1; init sets it to 1.
     */
    public byte enabled;
    /**
     * Per-gender copy of style picks, indexed [character.gender][slot], so gender must be 0 or 1.
     * The editor keys write slots 0, 2, 4, 6, 8, 9 and 10, and paintDetails reads them back; -1 in
     * a slot is drawn as resource 264 instead of a STYLE label.
     */
    public int[][] styleValues;
    /**
     * Resource ids of the rows in order; slots at or past itemCount hold 2006 after init or a
     * removal.
     */
    public short[] itemIds;
    /**
     * paint uses this only to ask isLoaded(); when it reports 1 the game paints the menu
     * background, otherwise a plain box fills width by height.
     */
    public Sprite menuBackground = new Sprite();
    /**
     * Count of filled slots. addItem writes itemIds[itemCount] with no bound check, so callers
     * must add at most twelve items between clears.
     */
    public int itemCount;
    /**
     * Canvas holding the game, editor and session state that the key handlers change and the
     * painters read.
     */
    public PokerCanvas game;
    /**
     * Set to 1 by row 2 of screen 1 and by key 15 on screen 48 in mode 53; init, row 5 of screen
     * 45 and the session rows of screens 45 and 51 set it back to 0.
     */
    public byte onlineMenu;
    
    public Board() {
        new Sprite();
        // Twelve slots, the fixed capacity; init overwrites each with 2006 before use.
        this.itemIds = new short[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // Two rows, one per gender value, of eleven slots each, enough for the highest slot, 10,
        // written by the editor keys.
        this.styleValues = new int[2][11];
    }
    
    /**
     * Resets the board to an empty list under a new header and background: the window collapses to
     * 0..0, every slot is filled with 2006, and styleValues is left as it is. It must run before
     * paint or onKey, which dereference game.
     */
    public final void init(final PokerCanvas game, final short headerId, final Sprite menuBackground, final int width, final int height) {
        this.game = game;
        this.headerId = headerId;
        this.onlineMenu = 0;
        this.menuBackground = menuBackground;
        this.width = width;
        this.height = height;
        this.top = 127;
        // onKey restores the matching pair, screenWidth / 3 and 127, through setOrigin when the
        // editor is left, so a menu shown after the editor lines up as it did after init.
        this.originX = this.width / 3;
        this.rowGap = 5;
        this.visibleCount = 15;
        this.enabled = 1;
        this.itemCount = 0;
        this.selected = 0;
        this.textAlign = 9;
        this.firstVisible = 0;
        this.lastVisible = 0;
        for (byte b = 0; b < 12; ++b) {
            this.itemIds[b] = 2006;
        }
        this.rowHeight = 10;
    }
    
    // Keeps the selected row inside the visible range of rows.
    private void clampWindow() {
        // Three cases move the window. A selection above it pulls firstVisible up to the
        // selection, and one below it pushes lastVisible down to it; otherwise a window narrower
        // than visibleCount grows back by one row at the top. Example with visibleCount 3 and
        // window 0..2: selecting 3 gives lastVisible 3 and firstVisible 1, and selecting 0 from
        // there gives 0..2 again.
        if (this.selected < this.firstVisible) {
            this.firstVisible = this.selected;
            this.lastVisible = this.firstVisible + this.visibleCount - 1;
        }
        else if (this.selected > this.lastVisible) {
            this.lastVisible = this.selected;
            this.firstVisible = this.lastVisible - this.visibleCount + 1;
        }
        else if (this.lastVisible - this.firstVisible < this.visibleCount - 1) {
            --this.firstVisible;
        }
        // These clamps keep the window inside the list. With no items, lastVisible becomes -1 and
        // firstVisible 0, and the next addItem raises lastVisible back to 0.
        if (this.lastVisible >= this.itemCount) {
            this.lastVisible = this.itemCount - 1;
        }
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
    }
    
    /**
     * Called by setOrigin; it only reruns clampWindow.
     */
    private void refresh() {
        this.clampWindow();
    }
    
    /**
     * Draws the background, the optional title, then either the "No Data" line or each windowed
     * row with a highlight for the selection, and finally the button hints. On screen 49 each row
     * also shows an ON or OFF value from musicOn or effectsOn, with arrows around the value on the
     * selected row.
     */
    public final void paint(final TitleScreen titleScreen) {
        // Counts the rows actually drawn and sets each row's y, separately from i, so the first
        // visible row sits at top whatever firstVisible is, and a skipped row leaves no gap.
        int rowsDrawn = 0;
        // Indexed by musicOn and effectsOn, so both must be 0 or 1; the toggles on keys 18 and 19
        // keep them there.
        final String[] onOffLabels = { "OFF", "ON" };
        final StringBuffer sb = new StringBuffer();
        Assets.setFont(0);
        if (this.menuBackground.isLoaded() == 1) {
            this.game.paintMenuBackground();
        }
        else {
            PokerCanvas.fillBox(titleScreen, 0, 0, this.width, this.height, 0, 0, (byte)2);
        }
        // Unless the id is 345, the header is drawn at x 35, y 107 with the arguments 1 and 0 that
        // the selected row also uses.
        if (this.headerId != 345) {
            this.game.drawResource(titleScreen, this.headerId, (byte)1, (byte)0, 35, 107, Assets.getWidth(), 20, 33);
        }
        // With no items the text is centered at x = (width - measured width of "No Data") / 2 + 1,
        // so with width 240 and a 40-pixel measure it starts at 101. The resource drawn is 263,
        // while the "No Data" string is only measured.
        if (this.itemCount <= 0) {
            this.game.drawResource(titleScreen, (short)263, (byte)0, (byte)0, (this.width - titleScreen.measureText("No Data".getBytes(), (byte)0)) / 2 + 1, this.top, Assets.getWidth(), 20, this.textAlign);
        }
        else {
            // Walks the window inclusively, from firstVisible through lastVisible.
            for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
                // Row 3 of the in-game menu is only shown in mode 52.
                if (this.game.playMode != 52 && this.game.screen == 47 && i == 3) {
                    // Skipping before rowsDrawn is incremented moves the rows below up by one slot. The
                    // key handlers skip the same row, so the cursor never lands on an undrawn row.
                    continue;
                }
                if (this.game.playMode == 53) {
                    sb.append("( ");
                    sb.append(this.game.session.caption);
                    sb.append(" )");
                }
                // The selected row is drawn with the arguments 1 and 0 and the other rows with 7
                // and 1; outside screen 49 this is the only difference between them.
                if (this.selected == i) {
                    this.game.drawResource(titleScreen, this.itemIds[i], (byte)1, (byte)0, 35, this.top + rowsDrawn * (this.rowHeight + this.rowGap), Assets.getWidth(), 10, this.textAlign);
                    // Row 0 shows musicOn and every other row shows effectsOn. This matches keys
                    // 18 and 19, which toggle music on row 0 and effects on row 1.
                    if (this.game.screen == 49) {
                        if (i == 0) {
                            this.game.drawBitmap(titleScreen, onOffLabels[this.game.musicOn].getBytes(), (byte)1, (byte)0, 134, this.top + rowsDrawn * (this.rowHeight + this.rowGap), Assets.getWidth(), 20, this.textAlign);
                        }
                        else {
                            this.game.drawBitmap(titleScreen, onOffLabels[this.game.stats.effectsOn].getBytes(), (byte)1, (byte)0, 134, this.top + rowsDrawn * (this.rowHeight + this.rowGap), Assets.getWidth(), 20, this.textAlign);
                        }
                        // The arrows bracket the value at x 122 + arrowOffset and 159 -
                        // arrowOffset, so a larger arrowOffset moves them toward each other; both
                        // sit one pixel below the row's y.
                        this.game.leftArrow.draw(titleScreen, 102 + this.game.arrowOffset + 20, this.top + rowsDrawn * (this.rowHeight + this.rowGap) + 1, this.game.leftArrow.getWidth(), this.game.leftArrow.getHeight(), 0, 0);
                        this.game.rightArrow.draw(titleScreen, 139 - this.game.arrowOffset + 20, this.top + rowsDrawn * (this.rowHeight + this.rowGap) + 1, this.game.rightArrow.getWidth(), this.game.rightArrow.getHeight(), 0, 0);
                    }
                }
                else {
                    this.game.drawResource(titleScreen, this.itemIds[i], (byte)7, (byte)1, 35, this.top + rowsDrawn * (this.rowHeight + this.rowGap), Assets.getWidth(), 10, this.textAlign);
                    if (this.game.screen == 49) {
                        if (i == 0) {
                            this.game.drawBitmap(titleScreen, onOffLabels[this.game.musicOn].getBytes(), (byte)7, (byte)1, 134, this.top + rowsDrawn * (this.rowHeight + this.rowGap), Assets.getWidth(), 10, this.textAlign);
                        }
                        else {
                            this.game.drawBitmap(titleScreen, onOffLabels[this.game.stats.effectsOn].getBytes(), (byte)7, (byte)1, 134, this.top + rowsDrawn * (this.rowHeight + this.rowGap), Assets.getWidth(), 10, this.textAlign);
                        }
                    }
                }
                ++rowsDrawn;
            }
        }
        // Button hint 3 is drawn on every screen, and hint 7 on every screen but 1.
        this.game.paintButton(titleScreen, 3);
        if (this.game.screen != 1) {
            this.game.paintButton(titleScreen, 7);
        }
    }
    
    /**
     * Draws the editor rows from y 214 down, each on a band filled with packRgb(170, 34, 34). Rows
     * 0 and 1 show only their label. On screens 43 and 44 every later row shows a style value.
     * Elsewhere even rows from 2 show a style value and rows 3, 5, 7 and 9 show a color swatch.
     * Unlike paint, it draws no background and no button hints.
     */
    public final void paintDetails(final TitleScreen titleScreen) {
        // Starts at 214 whatever firstVisible is, and advances by 11, or by 10 after even rows
        // from 4 up.
        int rowY = 214;
        final StringBuffer sb = new StringBuffer();
        // Four skin colors indexed by skinColor + 1, so skinColor must stay in -1 to 2, the range
        // the editor keys wrap it in. colorSwatches has seven entries for hairColor, topColor and
        // bottomColor, each kept in -1 to 5.
        final int[][] skinSwatches = { { 255, 138, 66 }, { 239, 138, 140 }, { 206, 85, 49 }, { 115, 52, 16 } };
        final int[][] colorSwatches = { { 153, 85, 68 }, { 153, 51, 17 }, { 51, 34, 34 }, { 136, 102, 17 }, { 102, 51, 0 }, { 221, 153, 153 }, { 238, 170, 102 } };
        if (this.headerId != 345) {
            this.game.drawResource(titleScreen, this.headerId, (byte)0, (byte)0, 5, 113, Assets.getWidth(), 20, 12);
        }
        if (this.itemCount <= 0) {
            this.game.drawResource(titleScreen, (short)263, (byte)0, (byte)0, (this.width - titleScreen.measureText("No Data".getBytes(), (byte)0)) / 2 + 1, this.top, Assets.getWidth(), 20, this.textAlign);
            return;
        }
        for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
            PokerCanvas.fillBox(titleScreen, 0, rowY, Assets.getWidth(), 10, RandomCrc.packRgb(170, 34, 34), RandomCrc.packRgb(170, 34, 34), (byte)2);
            // From row 2 on, the arrows sit at originX + 59 + arrowOffset and originX + 120 -
            // arrowOffset, which is 141 and 202 before the offset with the editor's originX of 82.
            // Rows 0 and 1 use originX + 2 and originX + 95, which is 84 and 177 with that anchor.
            if (this.selected == i) {
                if (i > 1) {
                    this.game.leftArrow.draw(titleScreen, this.originX + 19 + 5 + this.game.arrowOffset + 35, rowY + 1, this.game.leftArrow.getWidth(), this.game.leftArrow.getHeight(), 0, 0);
                    this.game.rightArrow.draw(titleScreen, this.originX + 19 + 61 - this.game.arrowOffset + 40, rowY + 1, this.game.rightArrow.getWidth(), this.game.rightArrow.getHeight(), 0, 0);
                }
                else {
                    this.game.leftArrow.draw(titleScreen, this.originX + 12 - 45 + this.game.arrowOffset + 35, rowY + 1, this.game.leftArrow.getWidth(), this.game.leftArrow.getHeight(), 0, 0);
                    this.game.rightArrow.draw(titleScreen, this.originX + 12 + 43 - this.game.arrowOffset + 40, rowY + 1, this.game.rightArrow.getWidth(), this.game.rightArrow.getHeight(), 0, 0);
                }
            }
            // Rows 0 and 1 are drawn from x 5 across the full width with last argument 12. Later
            // rows start at x 0, span half the width and use 10; their values and swatches are
            // drawn from x originX + 70 and x 160.
            if (i < 2) {
                this.game.drawResource(titleScreen, this.itemIds[i], (byte)0, (byte)0, 5, rowY, Assets.getWidth(), 20, 12);
            }
            else {
                this.game.drawResource(titleScreen, this.itemIds[i], (byte)0, (byte)0, 0, rowY, Assets.getWidth() >> 1, 20, 10);
            }
            // On screens 43 and 44 the label comes from slot i + 6, so rows 2, 3 and 4 show slots
            // 8, 9 and 10, where the keys store accessoryStyle, hatStyle and extraStyle. A stored
            // v shows as STYLE v + 2, so hatStyle 0 reads STYLE 2, and -1 shows resource 264. With
            // eleven slots, this branch can only serve rows 2 to 4.
            if (i > 1 && (this.game.screen == 43 || this.game.screen == 44)) {
                if (this.styleValues[this.game.character.gender][i + 6] == -1) {
                    this.game.drawResource(titleScreen, (short)264, (byte)5, (byte)1, this.originX + 35 + 35, rowY + 1, Assets.getWidth(), 20, 9);
                }
                else {
                    sb.append("STYLE ");
                    sb.append(this.styleValues[this.game.character.gender][i + 6] + 2);
                    this.game.drawText(titleScreen, sb, (byte)5, (byte)1, this.originX + 35 + 35, rowY, Assets.getWidth(), 20, 9);
                }
            }
            else if (i > 1 && i % 2 == 0) {
                // faceStyle wraps within 0 and up and never holds -1, so row 2 adds only 1 and has
                // no 264 case: faceStyle 0 reads STYLE 1. On the other even rows, 0 reads STYLE 2
                // and -1 is replaced by resource 264.
                if (i == 2) {
                    sb.append("STYLE ");
                    sb.append(this.styleValues[this.game.character.gender][i - 2] + 1);
                    this.game.drawText(titleScreen, sb, (byte)5, (byte)1, this.originX + 35 + 35, rowY, Assets.getWidth(), 20, 9);
                }
                else if (this.styleValues[this.game.character.gender][i - 2] == -1) {
                    this.game.drawResource(titleScreen, (short)264, (byte)5, (byte)1, this.originX + 35 + 35, rowY, Assets.getWidth(), 20, 9);
                }
                else {
                    sb.append("STYLE ");
                    sb.append(this.styleValues[this.game.character.gender][i - 2] + 2);
                    this.game.drawText(titleScreen, sb, (byte)5, (byte)1, this.originX + 35 + 35, rowY, Assets.getWidth(), 20, 9);
                }
            }
            else if (i == 3) {
                PokerCanvas.fillBox(titleScreen, 160, rowY + 1, 22, 7, 16777215, 16777215, (byte)1);
                // skinColor -1 picks skinSwatches[0], and 2 picks the last entry.
                final int skinIndex = this.game.character.skinColor + 1;
                PokerCanvas.fillBox(titleScreen, 161, rowY + 2, 20, 5, RandomCrc.packRgb(skinSwatches[skinIndex][0], skinSwatches[skinIndex][1], skinSwatches[skinIndex][2]), RandomCrc.packRgb(skinSwatches[skinIndex][0], skinSwatches[skinIndex][1], skinSwatches[skinIndex][2]), (byte)2);
            }
            else if (i == 5) {
                PokerCanvas.fillBox(titleScreen, 160, rowY + 1, 22, 7, 16777215, 16777215, (byte)1);
                final int hairIndex = this.game.character.hairColor + 1;
                PokerCanvas.fillBox(titleScreen, 161, rowY + 2, 20, 5, RandomCrc.packRgb(colorSwatches[hairIndex][0], colorSwatches[hairIndex][1], colorSwatches[hairIndex][2]), RandomCrc.packRgb(colorSwatches[hairIndex][0], colorSwatches[hairIndex][1], colorSwatches[hairIndex][2]), (byte)2);
            }
            else if (i == 7) {
                PokerCanvas.fillBox(titleScreen, 160, rowY + 1, 22, 7, 16777215, 16777215, (byte)1);
                final int topIndex = this.game.character.topColor + 1;
                PokerCanvas.fillBox(titleScreen, 161, rowY + 2, 20, 5, RandomCrc.packRgb(colorSwatches[topIndex][0], colorSwatches[topIndex][1], colorSwatches[topIndex][2]), RandomCrc.packRgb(colorSwatches[topIndex][0], colorSwatches[topIndex][1], colorSwatches[topIndex][2]), (byte)2);
            }
            else if (i == 9) {
                PokerCanvas.fillBox(titleScreen, 160, rowY + 1, 22, 7, 16777215, 16777215, (byte)1);
                final int bottomIndex = this.game.character.bottomColor + 1;
                PokerCanvas.fillBox(titleScreen, 161, rowY + 2, 20, 5, RandomCrc.packRgb(colorSwatches[bottomIndex][0], colorSwatches[bottomIndex][1], colorSwatches[bottomIndex][2]), RandomCrc.packRgb(colorSwatches[bottomIndex][0], colorSwatches[bottomIndex][1], colorSwatches[bottomIndex][2]), (byte)2);
            }
            // Trace of y from 214: rows 0 to 4 step by 11, giving 225, 236, 247 and 258. After row
            // 4 the step is 10, so row 5 is at 268, row 6 at 279, row 7 at 289, row 8 at 300 and
            // row 9 at 310.
            rowY = ((i >= 4 && i % 2 == 0) ? (rowY + 10) : (rowY + 11));
        }
    }
    
    /**
     * Appends to the next free slot. lastVisible grows only while the window is narrower than
     * visibleCount and behind the new last item: on a fresh board the first add leaves 0..0 in
     * place and the second makes it 0..1. After clearItems lastVisible is -1, so the first add
     * raises it to 0.
     */
    public final void addItem(final short itemId) {
        this.itemIds[this.itemCount] = itemId;
        ++this.itemCount;
        if (this.lastVisible - this.firstVisible < this.visibleCount - 1 && this.lastVisible < this.itemCount - 1) {
            ++this.lastVisible;
        }
    }
    
    /**
     * Shifts later ids down one slot, refills the freed tail slot with 2006 and shrinks the count;
     * an out-of-range index or an empty board is ignored. The selection steps back only when it
     * now lies past the end, is nonzero and sits at lastVisible. Example: three items, selected 2,
     * window 0..2. Removing 2 leaves selected at 1; clampWindow pushes firstVisible to -1, then
     * clamps the window to 0..1.
     */
    private void removeItem(final int index) {
        if (index < this.itemCount && this.itemCount > 0) {
            for (int i = index; i < this.itemCount - 1; ++i) {
                this.itemIds[i] = this.itemIds[i + 1];
            }
            this.itemIds[this.itemCount - 1] = 2006;
            --this.itemCount;
            if (this.selected >= this.itemCount && this.selected != 0 && this.lastVisible == this.selected) {
                --this.selected;
            }
            this.clampWindow();
        }
    }
    
    /**
     * Removes from the last slot down, so no ids shift. It ends with itemCount 0, lastVisible -1
     * and firstVisible 0.
     */
    public final void clearItems() {
        for (int i = this.itemCount - 1; i >= 0; --i) {
            this.removeItem(i);
        }
    }
    
    /**
     * Moves the paint anchors and reclamps the window. Entering the editor uses 82 and 121, and
     * both ways out of the editor restore screenWidth / 3 and 127.
     */
    private void setOrigin(final int originX, final int top) {
        this.originX = originX;
        this.top = top;
        this.refresh();
    }
    
    /**
     * Key 15 leaves the current screen or the editor, and 16 and 17 move the selection with wrap.
     * 18 and 19 step the highlighted value down or up on screen 49 and in the editor, and 20 and
     * 21 act on the highlighted row. Other key codes do nothing.
     */
    public final void onKey(final int key, final TitleScreen titleScreen) {
        if (this.onlineMenu == 1) {
            this.onKeyOnlineMenu(key, titleScreen);
            return;
        }
        switch (key) {
            case 15: {
                // In the editor, key 15 discards the edits: character is refilled from
                // savedCharacter, the snapshot taken on entry, before buildPortrait, so the
                // portrait shows the restored look. The restored look is then copied into
                // stats.savedLook and saved, the same closing steps as confirming with key 20 or
                // 21.
                if (this.game.gameState == 28) {
                    this.game.character.update();
                    this.game.character.copyFrom(this.game.savedCharacter);
                    this.game.buildPortrait(this.game.character);
                    this.setOrigin(this.game.screenWidth / 3, 127);
                    this.game.playMode = 0;
                    this.game.setStage(1);
                    this.game.releaseAvatarImages();
                    if (this.game.character != null) {
                        this.game.stats.savedLook.copyFrom(this.game.character);
                        this.game.stats.savedLook.update();
                    }
                    Checker.save(this.game.stats);
                    return;
                }
                // Outside the editor, leaving a screen puts the highlight back on row 0 before the
                // switch below changes screens.
                this.selected = 0;
                switch (this.game.screen) {
                    case 47: {
                        // Same steps as picking row 0 on screen 47: back to lastScreen, with
                        // cursorX taken from playMode and exitFlag cleared. The music stops, and
                        // theme.mid restarts only for gameState 53 or 32, for 52 at storyStep 1001
                        // or 1002, or for 31 at animationStage 1 to 29.
                        this.game.gameState = this.game.lastScreen;
                        this.game.cursorX = this.game.playMode;
                        this.game.exitFlag = 0;
                        titleScreen.music.stop();
                        if (this.game.gameState == 53 || this.game.gameState == 32 || (this.game.gameState == 52 && (this.game.storyStep == 1001 || this.game.storyStep == 1002)) || (this.game.gameState == 31 && this.game.animationStage >= 1 && this.game.animationStage <= 29)) {
                            titleScreen.playTrack("theme.mid");
                        }
                        return;
                    }
                    case 48: {
                        // With exitFlag 1 this returns to screen 51 in mode 53, with actionFlag 1
                        // and title.mid, or to screen 47 in other modes. With exitFlag 0, mode 53
                        // goes to screen 45 and other modes to stage 1 with playMode reset.
                        if (this.game.exitFlag == 1) {
                            if (this.game.playMode == 53) {
                                this.game.setStage(51);
                                this.game.actionFlag = 1;
                                titleScreen.playTrack("title.mid");
                            }
                            else {
                                this.game.setStage(47);
                            }
                            return;
                        }
                        if (this.game.playMode == 53) {
                            this.game.setStage(45);
                            // Sends the following keys to onKeyOnlineMenu, which handles screen 45.
                            this.onlineMenu = 1;
                            titleScreen.playTrack("title.mid");
                            return;
                        }
                        this.game.playMode = 0;
                        this.game.setStage(1);
                        return;
                    }
                    case 49: {
                        // Same as screen 48 without the track change and without the branch to 45.
                        // Picking any row with key 20 or 21 on screen 49 leaves by these same
                        // steps.
                        if (this.game.exitFlag == 1) {
                            if (this.game.playMode == 53) {
                                this.game.setStage(51);
                                this.game.actionFlag = 1;
                            }
                            else {
                                this.game.setStage(47);
                            }
                            return;
                        }
                        this.game.playMode = 0;
                        this.game.setStage(1);
                        return;
                    }
                    case 50: {
                        this.game.playMode = 0;
                        this.game.setStage(1);
                        return;
                    }
                    case 51: {
                        // Same steps as picking row 0 on screen 51. A session with status 0 and
                        // pending 1 puts nextState into menuChoice, and actionFlag is also cleared
                        // here, unlike the screen 47 exit.
                        this.game.gameState = this.game.lastScreen;
                        if (this.game.session.status == 0 && this.game.session.pending == 1) {
                            this.game.menuChoice = this.game.nextState;
                        }
                        this.game.cursorX = this.game.playMode;
                        this.game.exitFlag = 0;
                        this.game.actionFlag = 0;
                        titleScreen.music.stop();
                        break;
                    }
                }
                break;
            }
            case 16: {
                if (this.enabled == 1 && this.itemCount > 0) {
                    // Steps back with wrap. Java's % keeps the sign, so itemCount is added before
                    // the second %: selected 0 with 8 items gives (-1 % 8 + 8) % 8 = 7.
                    this.selected = ((this.selected - 1) % this.itemCount + this.itemCount) % this.itemCount;
                    this.clampWindow();
                    // Row 3 is skipped outside mode 52.
                    if (this.game.screen == 47 && this.game.playMode != 52 && this.selected == 3) {
                        // One more wrapped step moves from 3 to 2, which exists whenever 3 does,
                        // so the highlight ends on a drawn row.
                        this.selected = ((this.selected - 1) % this.itemCount + this.itemCount) % this.itemCount;
                        this.clampWindow();
                        return;
                    }
                }
                break;
            }
            case 17: {
                if (this.enabled == 1 && this.itemCount > 0) {
                    // Steps forward with wrap: selected 7 of 8 items gives 0. On screen 47 outside
                    // mode 52, landing on 3 takes one more step, to 4, or to 0 when there are only
                    // four items.
                    this.selected = (this.selected + 1) % this.itemCount;
                    this.clampWindow();
                    if (this.game.screen == 47 && this.game.playMode != 52 && this.selected == 3) {
                        this.selected = (this.selected + 1) % this.itemCount;
                        this.clampWindow();
                        return;
                    }
                }
                break;
            }
            case 18: {
                // On screen 49, keys 18 and 19 run the same toggle, since each setting has two
                // values. Row 0 flips musicOn and stops or restarts title.mid; row 1 flips
                // effectsOn and saves stats at once, while the musicOn change is not saved here.
                // Other rows change nothing.
                if (this.game.screen == 49) {
                    switch (this.selected) {
                        case 0: {
                            this.game.musicOn = (byte)((this.game.musicOn == 0) ? 1 : 0);
                            if (this.game.musicOn == 0) {
                                titleScreen.music.stop();
                                break;
                            }
                            titleScreen.playTrack("title.mid");
                            break;
                        }
                        case 1: {
                            this.game.stats.effectsOn = (byte)((this.game.stats.effectsOn == 0) ? 1 : 0);
                            Checker.save(this.game.stats);
                            break;
                        }
                    }
                    return;
                }
                // Outside screen 49, the value keys act only in the editor, gameState 28.
                if (this.game.gameState != 28) {
                    return;
                }
                // Each editor value steps down and wraps from its lowest to its highest value, and
                // key 19 mirrors this. Ranges: colors -1 to 5, skinColor -1 to 2, hatStyle -1 to
                // 5, faceStyle 0 to 3 or 0 to 11, hairStyle -1 to 8 or -1 to 12, accessoryStyle -1
                // to 3 or -1 to 4, extraStyle -1 to 1 or -1 to 4 (gender 0 or 1). topStyle -1 to
                // 11 and bottomStyle -1 to 9 exist for gender 0 only. Style changes are copied
                // into styleValues for paintDetails.
                switch (this.selected) {
                    // Row 8 edits bottomStyle for gender 0 only; for gender 1 the key changes
                    // nothing, but the portrait is still rebuilt.
                    case 8: {
                        if (this.game.character.gender == 0) {
                            --this.game.character.bottomStyle;
                            if (this.game.character.bottomStyle < -1) {
                                this.game.character.bottomStyle = 9;
                            }
                            this.styleValues[0][6] = this.game.character.bottomStyle;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (this.game.character.gender == 0) {
                            --this.game.character.topStyle;
                            if (this.game.character.topStyle < -1) {
                                this.game.character.topStyle = 11;
                            }
                            this.styleValues[0][4] = this.game.character.topStyle;
                            break;
                        }
                        break;
                    }
                    // Changing gender replaces the character through resetCharacter, so earlier
                    // edits are lost. Screens 41 and 43 belong to gender 0, and 42 and 44 to
                    // gender 1, matching setScreen(41 + gender).
                    case 0: {
                        if (this.game.screen == 41 || this.game.screen == 43) {
                            this.game.setScreen(42);
                            this.game.resetCharacter((byte)1);
                            this.game.copyLayout(this.game.character);
                            break;
                        }
                        if (this.game.screen == 42 || this.game.screen == 44) {
                            this.game.setScreen(41);
                            this.game.resetCharacter((byte)0);
                            this.game.copyLayout(this.game.character);
                            break;
                        }
                        break;
                    }
                    case 1: {
                        // Row 1 switches between paired screens, 41 and 43 for gender 0 and 42 and
                        // 44 for gender 1, which changes what rows 2 to 4 edit. The selection is
                        // pinned to row 1, and both keys do the same.
                        if (this.game.screen == 41) {
                            this.game.setScreen(43);
                        }
                        else if (this.game.screen == 43) {
                            this.game.setScreen(41);
                        }
                        else if (this.game.screen == 42) {
                            this.game.setScreen(44);
                        }
                        else if (this.game.screen == 44) {
                            this.game.setScreen(42);
                        }
                        this.selected = 1;
                        break;
                    }
                    case 2: {
                        // Rows 2, 3 and 4 edit faceStyle, skinColor and hairStyle on screens 41
                        // and 42, and accessoryStyle, hatStyle and extraStyle on 43 and 44.
                        // faceStyle's lowest value is 0, not -1.
                        if (this.game.screen == 41 || this.game.screen == 42) {
                            if (this.game.character.gender == 0) {
                                --this.game.character.faceStyle;
                                if (this.game.character.faceStyle < 0) {
                                    this.game.character.faceStyle = 3;
                                }
                            }
                            else {
                                --this.game.character.faceStyle;
                                if (this.game.character.faceStyle < 0) {
                                    this.game.character.faceStyle = 11;
                                }
                            }
                            this.styleValues[this.game.character.gender][0] = this.game.character.faceStyle;
                            break;
                        }
                        if (this.game.character.gender == 0) {
                            --this.game.character.accessoryStyle;
                            if (this.game.character.accessoryStyle < -1) {
                                this.game.character.accessoryStyle = 3;
                            }
                            this.styleValues[0][8] = this.game.character.accessoryStyle;
                            break;
                        }
                        --this.game.character.accessoryStyle;
                        if (this.game.character.accessoryStyle < -1) {
                            this.game.character.accessoryStyle = 4;
                        }
                        this.styleValues[1][8] = this.game.character.accessoryStyle;
                        break;
                    }
                    case 3: {
                        if (this.game.screen == 41 || this.game.screen == 42) {
                            // skinColor is not mirrored into styleValues; paintDetails reads it
                            // from the character for its swatch.
                            --this.game.character.skinColor;
                            if (this.game.character.skinColor < -1) {
                                this.game.character.skinColor = 2;
                            }
                            break;
                        }
                        // Choosing a hat sets hairMode 2, and reaching hatStyle -1 sets it to 1.
                        // Stepping down from -1 wraps to 5 and leaves hairMode at the 2 set just
                        // before.
                        if (this.game.character.gender == 0) {
                            this.game.character.hairMode = 2;
                            --this.game.character.hatStyle;
                            if (this.game.character.hatStyle == -1) {
                                this.game.character.hairMode = 1;
                            }
                            if (this.game.character.hatStyle < -1) {
                                this.game.character.hatStyle = 5;
                            }
                            this.styleValues[0][9] = this.game.character.hatStyle;
                            break;
                        }
                        this.game.character.hairMode = 2;
                        --this.game.character.hatStyle;
                        if (this.game.character.hatStyle == -1) {
                            this.game.character.hairMode = 1;
                        }
                        if (this.game.character.hatStyle < -1) {
                            this.game.character.hatStyle = 5;
                        }
                        this.styleValues[1][9] = this.game.character.hatStyle;
                        break;
                    }
                    case 4: {
                        // Editing hairStyle forces hairMode 1, the same value that a hatStyle of
                        // -1 gives.
                        if (this.game.screen == 41 || this.game.screen == 42) {
                            if (this.game.character.gender == 0) {
                                if (this.game.character.hairMode == 2) {
                                    this.game.character.hairMode = 1;
                                }
                                this.game.character.hairMode = 1;
                                --this.game.character.hairStyle;
                                if (this.game.character.hairStyle < -1) {
                                    this.game.character.hairStyle = 8;
                                }
                                this.styleValues[0][2] = this.game.character.hairStyle;
                                break;
                            }
                            this.game.character.hairMode = 1;
                            --this.game.character.hairStyle;
                            if (this.game.character.hairStyle < -1) {
                                this.game.character.hairStyle = 12;
                            }
                            this.styleValues[1][2] = this.game.character.hairStyle;
                            break;
                        }
                        else {
                            if (this.game.character.gender == 0) {
                                --this.game.character.extraStyle;
                                if (this.game.character.extraStyle < -1) {
                                    this.game.character.extraStyle = 1;
                                }
                                this.styleValues[0][10] = this.game.character.extraStyle;
                                break;
                            }
                            --this.game.character.extraStyle;
                            if (this.game.character.extraStyle < -1) {
                                this.game.character.extraStyle = 4;
                            }
                            this.styleValues[1][10] = this.game.character.extraStyle;
                            break;
                        }
                    }
                    case 5: {
                        // Colors are not mirrored into styleValues; the swatches in paintDetails
                        // read them from the character.
                        --this.game.character.hairColor;
                        if (this.game.character.hairColor < -1) {
                            this.game.character.hairColor = 5;
                        }
                        break;
                    }
                    case 7: {
                        --this.game.character.topColor;
                        if (this.game.character.topColor < -1) {
                            this.game.character.topColor = 5;
                        }
                        break;
                    }
                    case 9: {
                        --this.game.character.bottomColor;
                        if (this.game.character.bottomColor < -1) {
                            this.game.character.bottomColor = 5;
                        }
                        break;
                    }
                }
                // Every editor key ends by rebuilding the portrait, including keys that changed
                // nothing.
                this.game.buildPortrait(this.game.character);
                return;
            }
            case 19: {
                if (this.game.screen == 49) {
                    switch (this.selected) {
                        case 0: {
                            this.game.musicOn = (byte)((this.game.musicOn == 0) ? 1 : 0);
                            if (this.game.musicOn == 0) {
                                titleScreen.music.stop();
                                break;
                            }
                            titleScreen.playTrack("title.mid");
                            break;
                        }
                        case 1: {
                            this.game.stats.effectsOn = (byte)((this.game.stats.effectsOn == 0) ? 1 : 0);
                            Checker.save(this.game.stats);
                            break;
                        }
                    }
                    return;
                }
                if (this.game.gameState != 28) {
                    return;
                }
                switch (this.selected) {
                    case 0: {
                        if (this.game.screen == 41 || this.game.screen == 43) {
                            this.game.setScreen(42);
                            this.game.resetCharacter((byte)1);
                            this.game.copyLayout(this.game.character);
                            break;
                        }
                        if (this.game.screen == 42 || this.game.screen == 44) {
                            this.game.setScreen(41);
                            this.game.resetCharacter((byte)0);
                            this.game.copyLayout(this.game.character);
                            break;
                        }
                        break;
                    }
                    case 7: {
                        ++this.game.character.topColor;
                        if (this.game.character.topColor >= 6) {
                            this.game.character.topColor = -1;
                        }
                        break;
                    }
                    case 5: {
                        ++this.game.character.hairColor;
                        if (this.game.character.hairColor >= 6) {
                            this.game.character.hairColor = -1;
                        }
                        break;
                    }
                    case 3: {
                        if (this.game.screen == 41 || this.game.screen == 42) {
                            ++this.game.character.skinColor;
                            if (this.game.character.skinColor >= 3) {
                                this.game.character.skinColor = -1;
                            }
                            break;
                        }
                        if (this.game.character.gender == 0) {
                            this.game.character.hairMode = 2;
                            ++this.game.character.hatStyle;
                            // Stepping past 5 wraps to -1 and resets hairMode to 1; stepping up
                            // from -1 to 0 sets hairMode 2 again.
                            if (this.game.character.hatStyle >= 6) {
                                this.game.character.hatStyle = -1;
                                this.game.character.hairMode = 1;
                            }
                            this.styleValues[0][9] = this.game.character.hatStyle;
                            break;
                        }
                        this.game.character.hairMode = 2;
                        ++this.game.character.hatStyle;
                        if (this.game.character.hatStyle >= 6) {
                            this.game.character.hatStyle = -1;
                            this.game.character.hairMode = 1;
                        }
                        this.styleValues[1][9] = this.game.character.hatStyle;
                        break;
                    }
                    case 8: {
                        if (this.game.character.gender == 0) {
                            ++this.game.character.bottomStyle;
                            if (this.game.character.bottomStyle >= 10) {
                                this.game.character.bottomStyle = -1;
                            }
                            this.styleValues[0][6] = this.game.character.bottomStyle;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (this.game.screen == 41) {
                            this.game.setScreen(43);
                        }
                        else if (this.game.screen == 43) {
                            this.game.setScreen(41);
                        }
                        else if (this.game.screen == 42) {
                            this.game.setScreen(44);
                        }
                        else if (this.game.screen == 44) {
                            this.game.setScreen(42);
                        }
                        this.selected = 1;
                        break;
                    }
                    case 4: {
                        if (this.game.screen == 41 || this.game.screen == 42) {
                            if (this.game.character.gender == 0) {
                                if (this.game.character.hairMode == 2) {
                                    this.game.character.hairMode = 1;
                                }
                                this.game.character.hairMode = 1;
                                ++this.game.character.hairStyle;
                                if (this.game.character.hairStyle >= 9) {
                                    this.game.character.hairStyle = -1;
                                }
                                this.styleValues[0][2] = this.game.character.hairStyle;
                                break;
                            }
                            this.game.character.hairMode = 1;
                            ++this.game.character.hairStyle;
                            if (this.game.character.hairStyle >= 13) {
                                this.game.character.hairStyle = -1;
                            }
                            this.styleValues[1][2] = this.game.character.hairStyle;
                            break;
                        }
                        else {
                            if (this.game.character.gender == 0) {
                                ++this.game.character.extraStyle;
                                if (this.game.character.extraStyle >= 2) {
                                    this.game.character.extraStyle = -1;
                                }
                                this.styleValues[0][10] = this.game.character.extraStyle;
                                break;
                            }
                            ++this.game.character.extraStyle;
                            if (this.game.character.extraStyle >= 5) {
                                this.game.character.extraStyle = -1;
                            }
                            this.styleValues[1][10] = this.game.character.extraStyle;
                            break;
                        }
                    }
                    case 6: {
                        if (this.game.character.gender == 0) {
                            ++this.game.character.topStyle;
                            if (this.game.character.topStyle >= 12) {
                                this.game.character.topStyle = -1;
                            }
                            this.styleValues[0][4] = this.game.character.topStyle;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.game.screen == 41 || this.game.screen == 42) {
                            if (this.game.character.gender == 0) {
                                ++this.game.character.faceStyle;
                                // faceStyle wraps to 0 rather than -1, so the face row never shows
                                // resource 264.
                                if (this.game.character.faceStyle >= 4) {
                                    this.game.character.faceStyle = 0;
                                }
                            }
                            else {
                                ++this.game.character.faceStyle;
                                if (this.game.character.faceStyle >= 12) {
                                    this.game.character.faceStyle = 0;
                                }
                            }
                            this.styleValues[this.game.character.gender][0] = this.game.character.faceStyle;
                            break;
                        }
                        if (this.game.character.gender == 0) {
                            ++this.game.character.accessoryStyle;
                            if (this.game.character.accessoryStyle >= 4) {
                                this.game.character.accessoryStyle = -1;
                            }
                            this.styleValues[0][8] = this.game.character.accessoryStyle;
                            break;
                        }
                        ++this.game.character.accessoryStyle;
                        if (this.game.character.accessoryStyle >= 5) {
                            this.game.character.accessoryStyle = -1;
                        }
                        this.styleValues[1][8] = this.game.character.accessoryStyle;
                        break;
                    }
                    case 9: {
                        ++this.game.character.bottomColor;
                        if (this.game.character.bottomColor >= 6) {
                            this.game.character.bottomColor = -1;
                        }
                        break;
                    }
                }
                this.game.buildPortrait(this.game.character);
                return;
            }
            case 20:
            case 21: {
                // timer takes the highlighted row and picks the action on screens 1, 51 and 47.
                // Screen 50 reads selected directly, which holds the same value, and screen 48
                // copies timer into menuPageIndex.
                this.game.timer = this.selected;
                switch (this.game.screen) {
                    case 1: {
                        switch (this.game.timer) {
                            case 0: {
                                // Rows 0 and 1 start modes 51 and 52 through enterScreen.
                                this.game.playMode = 51;
                                this.game.enterScreen(titleScreen);
                                break;
                            }
                            case 1: {
                                this.game.playMode = 52;
                                this.game.enterScreen(titleScreen);
                                break;
                            }
                            case 2: {
                                // Row 2 starts mode 53: a null user name becomes PLAYER1, a null
                                // password becomes empty, the name field gets focus and the
                                // session begins. gameState 127 and menuChoice 0 are assigned
                                // after enterScreen, so any gameState set by enterScreen is
                                // replaced.
                                if (this.game.userName.getText() == null) {
                                    this.game.userName.setText("PLAYER1");
                                }
                                if (this.game.password.getText() == null) {
                                    this.game.password.setText("");
                                }
                                this.game.activeInput = this.game.userName;
                                this.game.playMode = 53;
                                this.game.session.begin(titleScreen);
                                this.game.enterScreen(titleScreen);
                                this.game.gameState = 127;
                                this.game.menuChoice = 0;
                                this.game.nameField.configure(titleScreen, 120, 105, (byte)0, (byte)0, (byte)1, this.game.userName.getText(), 8, (byte)1);
                                this.game.passField.configure(titleScreen, 138, 105, (byte)5, (byte)1, (byte)0, this.game.password.getText(), 8, (byte)1, (byte)0, (byte)1);
                                this.game.loginFocus = 1;
                                // The next keys go to onKeyOnlineMenu, for the screen this row leads
                                // into.
                                this.onlineMenu = 1;
                                break;
                            }
                            case 3: {
                                // Row 3 opens the editor. A fresh gender 0 character is made when
                                // none exists or getState() reports 1, then a stored look whose
                                // getState() is 0 is copied in. savedCharacter is taken last,
                                // after any copy, so key 15 restores the look as it was on entry.
                                if (this.game.character == null) {
                                    this.game.resetCharacter((byte)0);
                                }
                                else if (this.game.character.getState() == 1) {
                                    this.game.resetCharacter((byte)0);
                                }
                                this.game.loadAvatarImages();
                                if (this.game.stats.savedLook.getState() == 0) {
                                    this.game.character.copyFrom(this.game.stats.savedLook);
                                }
                                this.game.buildPortrait(this.game.character);
                                // The screen follows the gender: 41 for 0 and 42 for 1. originX 82
                                // is the anchor that paintDetails uses for arrows and labels in
                                // the editor.
                                this.game.setScreen(41 + this.game.character.gender);
                                this.setOrigin(82, 121);
                                this.game.messageScrollX = this.game.screenWidth;
                                this.game.copyLayout(this.game.character);
                                this.game.gameState = 28;
                                this.game.savedCharacter.copyFrom(this.game.character);
                                break;
                            }
                            case 4: {
                                this.game.setStage(49);
                                break;
                            }
                            case 5: {
                                this.game.setStage(48);
                                break;
                            }
                            case 6: {
                                // Row 6 opens gameState 102 on page 4, with a scroll limit of 35
                                // and the scroll at 0.
                                this.game.menuPageIndex = 4;
                                this.game.gameState = 102;
                                this.game.maxScrollLines[4] = 35;
                                this.game.menuScroll = 0;
                                break;
                            }
                            case 7: {
                                // Row 7 stores the current state in savedState before switching to
                                // gameState 5 with selectedSlot 1. Screens 47 and 45 use the same
                                // pattern with other slot numbers.
                                this.game.selectedSlot = 1;
                                this.game.savedState = this.game.gameState;
                                this.game.gameState = 5;
                                break;
                            }
                        }
                        break;
                    }
                    case 51: {
                        switch (this.game.timer) {
                            case 0: {
                                // Row 0 leaves screen 51 just as key 15 does there.
                                this.game.gameState = this.game.lastScreen;
                                if (this.game.session.status == 0 && this.game.session.pending == 1) {
                                    this.game.menuChoice = this.game.nextState;
                                }
                                this.game.cursorX = this.game.playMode;
                                this.game.exitFlag = 0;
                                this.game.actionFlag = 0;
                                titleScreen.music.stop();
                                break;
                            }
                            case 1: {
                                // Row 1 opens menuChoice 10 in gameState 127 at page 0 and column
                                // 0, with inviteMode 1; clearing onlineMenu routes later keys to
                                // the main switch.
                                this.game.actionFlag = 0;
                                this.game.session.inviteMode = 1;
                                this.game.gameState = 127;
                                this.game.menuChoice = 10;
                                this.game.session.page = 0;
                                this.game.cursorCol = 0;
                                this.onlineMenu = 0;
                                break;
                            }
                            case 2: {
                                // Row 2 opens menuChoice 8 with a reload from offset 0 and an
                                // emptied request.
                                this.game.actionFlag = 0;
                                this.game.session.inviteMode = 1;
                                this.game.gameState = 127;
                                this.game.menuChoice = 8;
                                this.game.session.reload = 1;
                                this.game.session.offset = 0;
                                this.game.session.request.reset();
                                this.onlineMenu = 0;
                                break;
                            }
                            case 3: {
                                // Row 3 opens menuChoice 14 with playerNameField emptied.
                                this.game.gameState = 127;
                                this.game.menuChoice = 14;
                                this.game.playerNameField.configure(titleScreen, 116, 110, (byte)0, (byte)0, (byte)1, "".getBytes(), 8, (byte)1);
                                this.game.actionFlag = 0;
                                break;
                            }
                            case 4: {
                                this.game.setStage(49);
                                this.game.actionFlag = 0;
                                break;
                            }
                            case 5: {
                                this.game.setStage(48);
                                this.game.actionFlag = 0;
                                break;
                            }
                            case 6: {
                                this.game.selectedSlot = 5;
                                this.game.savedState = this.game.gameState;
                                break;
                            }
                            case 7: {
                                this.game.selectedSlot = 6;
                                this.game.savedState = this.game.gameState;
                                break;
                            }
                        }
                        break;
                    }
                    case 50: {
                        // Row 1 resets game, career and round, starts a new game and plays
                        // theme.mid. Row 0 stops the music and calls restoreSnapshot after
                        // startGame. Other rows do nothing.
                        switch (this.selected) {
                            case 1: {
                                this.game.resetGame();
                                this.game.resetCareer();
                                this.game.resetRound();
                                this.game.startGame(titleScreen);
                                titleScreen.playTrack("theme.mid");
                                break;
                            }
                            case 0: {
                                titleScreen.music.stop();
                                this.game.startGame(titleScreen);
                                this.game.restoreSnapshot(titleScreen);
                                break;
                            }
                        }
                        break;
                    }
                    case 49: {
                        // Picking any row leaves screen 49 by the same steps as key 15; the values
                        // themselves change only with keys 18 and 19.
                        if (this.game.exitFlag == 1) {
                            if (this.game.playMode == 53) {
                                this.game.setStage(51);
                                this.game.actionFlag = 1;
                            }
                            else {
                                this.game.setStage(47);
                            }
                            return;
                        }
                        this.game.playMode = 0;
                        this.game.setStage(1);
                        return;
                    }
                    case 48: {
                        // The row number becomes the page shown in gameState 101, with scroll
                        // limits 107, 28, 26 and 1 for pages 0, 1, 2 and 4, and the scroll reset.
                        this.game.menuPageIndex = this.game.timer;
                        this.game.gameState = 101;
                        this.game.maxScrollLines[2] = 26;
                        this.game.maxScrollLines[0] = 107;
                        this.game.maxScrollLines[1] = 28;
                        this.game.maxScrollLines[4] = 1;
                        this.game.menuScroll = 0;
                        return;
                    }
                    case 47: {
                        switch (this.game.timer) {
                            // Rows 6 and 5 open gameState 5 with slot 1 or 2. In mode 52 the slot
                            // becomes 3 unless lastScreen is 31, 32, 33, 52 or 53.
                            case 6: {
                                this.game.selectedSlot = 1;
                                this.game.savedState = this.game.gameState;
                                this.game.gameState = 5;
                                if (this.game.playMode == 52) {
                                    if (this.game.lastScreen == 33 || this.game.lastScreen == 32 || this.game.lastScreen == 31 || this.game.lastScreen == 52 || this.game.lastScreen == 53) {
                                        this.game.selectedSlot = 1;
                                        break;
                                    }
                                    this.game.selectedSlot = 3;
                                    break;
                                }
                                break;
                            }
                            case 4: {
                                this.game.setStage(48);
                                break;
                            }
                            case 5: {
                                this.game.savedState = this.game.gameState;
                                this.game.selectedSlot = 2;
                                this.game.gameState = 5;
                                if (this.game.playMode == 52) {
                                    if (this.game.lastScreen == 33 || this.game.lastScreen == 32 || this.game.lastScreen == 31 || this.game.lastScreen == 52 || this.game.lastScreen == 53) {
                                        this.game.selectedSlot = 2;
                                        break;
                                    }
                                    this.game.selectedSlot = 3;
                                    break;
                                }
                                break;
                            }
                            case 3: {
                                // Row 3 acts only in mode 52, the only mode in which it is drawn
                                // and reachable. It opens gameState 51 with statsProfile 0 and the
                                // scroll at 0.
                                if (this.game.playMode == 52) {
                                    this.game.savedState = this.game.gameState;
                                    this.game.statsProfile = 0;
                                    this.game.gameState = 51;
                                    this.game.menuScroll = 0;
                                    break;
                                }
                                return;
                            }
                            case 2: {
                                this.game.setStage(49);
                                break;
                            }
                            case 1: {
                                // Row 1 opens gameState 5 with slot 0.
                                this.game.selectedSlot = 0;
                                this.game.savedState = this.game.gameState;
                                this.game.gameState = 5;
                                break;
                            }
                            case 0: {
                                // Row 0 resumes exactly as key 15 does on screen 47.
                                this.game.gameState = this.game.lastScreen;
                                this.game.cursorX = this.game.playMode;
                                this.game.exitFlag = 0;
                                titleScreen.music.stop();
                                if (this.game.gameState == 53 || this.game.gameState == 32 || (this.game.gameState == 52 && (this.game.storyStep == 1001 || this.game.storyStep == 1002)) || (this.game.gameState == 31 && this.game.animationStage >= 1 && this.game.animationStage <= 29)) {
                                    titleScreen.playTrack("theme.mid");
                                    break;
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 44:
                    case 43:
                    case 42:
                    case 41: {
                        // Confirming in the editor keeps the edits, since savedCharacter is not
                        // restored. The current character goes into stats.savedLook and is saved,
                        // the anchors return to screenWidth / 3 and 127, and the game goes to
                        // stage 1 in playMode 0 with the avatar images released.
                        this.game.stats.savedLook.copyFrom(this.game.character);
                        this.setOrigin(this.game.screenWidth / 3, 127);
                        this.game.playMode = 0;
                        this.game.setStage(1);
                        this.game.releaseAvatarImages();
                        if (this.game.character != null) {
                            this.game.stats.savedLook.copyFrom(this.game.character);
                            this.game.stats.savedLook.update();
                        }
                        Checker.save(this.game.stats);
                        break;
                    }
                }
                return;
            }
        }
    }
    
    /**
     * Key handling for screen 45 while onlineMenu is 1. Rows that lead to a session view set
     * onlineMenu back to 0, so the keys after that go to onKey again.
     */
    private void onKeyOnlineMenu(final int key, final TitleScreen titleScreen) {
        // Handles only screen 45; while onlineMenu is 1 on any other screen, every key is ignored.
        switch (this.game.screen) {
            case 45: {
                switch (key) {
                    // Key 15 opens gameState 5 with slot 4 and leaves onlineMenu at 1, as rows 6
                    // and 7 do.
                    case 15: {
                        this.game.selectedSlot = 4;
                        this.game.savedState = this.game.gameState;
                        this.game.gameState = 5;
                        break;
                    }
                    case 16: {
                        // Same wrapped steps as onKey, without the row 3 skip.
                        if (this.enabled == 1 && this.itemCount > 0) {
                            this.selected = ((this.selected - 1) % this.itemCount + this.itemCount) % this.itemCount;
                            this.clampWindow();
                            break;
                        }
                        break;
                    }
                    case 17: {
                        if (this.enabled == 1 && this.itemCount > 0) {
                            this.selected = (this.selected + 1) % this.itemCount;
                            this.clampWindow();
                            break;
                        }
                        break;
                    }
                    case 20:
                    case 21: {
                        switch (this.selected) {
                            // Rows 3 and 2 mark the request as coming from this screen (inviteMode 2).
                            // On screen 51 the same actions use inviteMode 1.
                            case 3: {
                                this.game.session.inviteMode = 2;
                                // Like row 2 of screen 51, this opens menuChoice 8 with a reload
                                // from offset 0 and an emptied request.
                                titleScreen.game.gameState = 127;
                                titleScreen.game.menuChoice = 8;
                                titleScreen.game.session.reload = 1;
                                titleScreen.game.session.offset = 0;
                                this.game.session.request.reset();
                                this.onlineMenu = 0;
                                break;
                            }
                            case 2: {
                                // Opens menuChoice 10 at page 0, like row 1 of screen 51, but
                                // leaves cursorCol unchanged.
                                titleScreen.game.gameState = 127;
                                titleScreen.game.menuChoice = 10;
                                titleScreen.game.session.page = 0;
                                this.game.session.inviteMode = 2;
                                this.onlineMenu = 0;
                                break;
                            }
                            case 1: {
                                titleScreen.game.gameState = 127;
                                titleScreen.game.menuChoice = 7;
                                // Rows 1 and 0 open the same view, with tableType 0 and 1. With
                                // blindSize 5, a balance below 50 sets betLocked.
                                titleScreen.game.session.tableType = 0;
                                this.onlineMenu = 0;
                                titleScreen.game.editPhase = 0;
                                titleScreen.game.blindSize = 5;
                                // The threshold is blindSize * 10, so with 5 a bankroll of 49 sets
                                // betLocked 1 and 50 sets it to 0.
                                if (titleScreen.game.session.bankroll < titleScreen.game.blindSize * 10) {
                                    titleScreen.game.session.betLocked = 1;
                                    break;
                                }
                                titleScreen.game.session.betLocked = 0;
                                break;
                            }
                            case 0: {
                                titleScreen.game.gameState = 127;
                                titleScreen.game.menuChoice = 7;
                                titleScreen.game.session.tableType = 1;
                                this.onlineMenu = 0;
                                titleScreen.game.editPhase = 0;
                                titleScreen.game.blindSize = 5;
                                if (titleScreen.game.session.bankroll < titleScreen.game.blindSize * 10) {
                                    titleScreen.game.session.betLocked = 1;
                                    break;
                                }
                                titleScreen.game.session.betLocked = 0;
                                break;
                            }
                            case 4: {
                                // Row 4 opens menuChoice 16 with listType 2 after queuing two
                                // queries on session.request. The first uses the arguments 0 and
                                // 10; the second is for the current user name, converted with
                                // ByteUtil.toText, with 0 and 1. Both use the same format and
                                // suffix strings.
                                titleScreen.game.gameState = 127;
                                titleScreen.game.menuChoice = 16;
                                titleScreen.game.session.listType = 2;
                                this.game.session.request.addQuery(0, 10, "{p,2}$${un}$${s}", "o", "");
                                this.game.session.request.addUserQuery(ByteUtil.toText(titleScreen.game.userName.getText()), 0, 1, "{p,2}$${un}$${s}", "o", "");
                                this.onlineMenu = 0;
                                break;
                            }
                            case 5: {
                                // Row 5 clears onlineMenu before going to stage 48, so keys there
                                // reach onKey. Leaving screen 48 in mode 53 sets the flag again
                                // and returns to 45.
                                this.onlineMenu = 0;
                                this.game.setStage(48);
                                break;
                            }
                            case 6: {
                                // Rows 6 and 7 open gameState 5 with slots 4 and 7 and leave
                                // onlineMenu at 1.
                                this.game.selectedSlot = 4;
                                this.game.savedState = this.game.gameState;
                                this.game.gameState = 5;
                                break;
                            }
                            case 7: {
                                this.game.selectedSlot = 7;
                                this.game.savedState = this.game.gameState;
                                this.game.gameState = 5;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }
}
