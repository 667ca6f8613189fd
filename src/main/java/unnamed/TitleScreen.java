/*
 * Runs the opening splash sequence, then stays on as the screen handler that routes platform
 * events and keys to the PokerCanvas and draws all of its text. loadResources must run first: it
 * reconciles saved stats, loads the text table, the fonts and their tinted copies, and the first
 * splash images. After that, update is called once per frame to advance the splash and draw it.
 * handleEvent feeds key presses into the sound prompt during the splash and into the game
 * afterwards. Text drawn from ASCII, from a StringBuffer or from the text table is turned into
 * glyph indices and laid out word by word by drawTextLayout; measureText and getCharWidth use the
 * same widths.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

/**
 * Splash sequence followed by the in-game text renderer. state runs 0 → 1 → 2 → 3, and after state
 * 3 this object becomes the game's screenHandler with mode 2.
 */
public final class TitleScreen extends Assets implements GameListener {
    /**
     * Shared canvas: it holds the saved stats and the musicOn switch, takes forwarded keys and
     * lifecycle calls, and does the bitmap and box drawing used here.
     */
    public PokerCanvas game;

    /**
     * Font 0 glyph strip in its loaded colours; the tinted sprites are recoloured copies of the
     * same image, and drawTextLayout picks one by colour 0–4.
     */
    public Sprite fontStrip = new Sprite();
    public Sprite fontStripTint2 = new Sprite();
    public Sprite fontStripTint1 = new Sprite();
    public Sprite fontStripTint3 = new Sprite();
    public Sprite fontStripTint4 = new Sprite();
    /**
     * Font 1 counterparts of the strip sprites above, picked by colours 5–9.
     */
    public Sprite smallFont = new Sprite();
    public Sprite smallFontTint2 = new Sprite();
    public Sprite smallFontTint1 = new Sprite();
    public Sprite smallFontTint3 = new Sprite();
    public Sprite smallFontTint4 = new Sprite();

    /**
     * Pre-encoded strings from the text resource, each a run of glyph indices ended by -1, drawn
     * by drawTextIndex without any character conversion.
     */
    public byte[][] textData;
    /**
     * Scratch glyph buffer that setText replaces on every drawText call, so it only holds the most
     * recent string.
     */
    public byte[] textBuffer;
    /**
     * Track slots 0–20 are filled by loadMusic, and playTrack and playSound refer to them by slot
     * number.
     */
    public MusicPlayer music = new MusicPlayer(this);

    /**
     * One Sprite object is reused: it holds logo.png in state 0 and is reloaded with splash.png
     * when state 3 begins.
     */
    public Sprite splashLogo = new Sprite();
    public Sprite logoTop = new Sprite();
    public Sprite logoBottom = new Sprite();

    /**
     * Set by setState and reduced by getTickStep on each unpaused update; only states 0 and 3
     * check it.
     */
    public int countdown;
    public byte state;
    /**
     * Drives states 1 and 2: key handling sets it in state 1 and drawListenText raises it in state
     * 2, and update leaves either state once it passes 120.
     */
    public int timer;
    /**
     * While 1, update returns at once, so the splash neither counts down nor redraws; handleEvent
     * sets and clears it during the splash.
     */
    public byte paused;

    /**
     * Only stores the canvas. Sprites and textData stay empty until loadResources runs, so that
     * call must come before update or any text drawing.
     */
    public TitleScreen(PokerCanvas canvas) {
        super();
        new MultiTapInput();
        new MultiTapInput();
        new ChipStack();
        new ChipStack();
        String[] ratings = {"10 - THE BEST", "9 - OUTSTANDING", "8 - EXCELLENT", "7 - GREAT", "6 - GOOD", "5 - AVERAGE",
                "4 - DISAPPOINTING", "3 - AWFUL", "2 - GRABAGE", "1 - ROOT CANAL"};
        game = canvas;
    }

    /**
     * Prepares everything the splash and text drawing need and returns 1. The stats are loaded
     * first, because the reset branches below write them back with Checker.save before any drawing
     * starts.
     */
    public final byte loadResources() {
        paused = 0;
        paused = 0;
        timer = 0;

        super.loadResources();

        // A zero result is treated as no saved record, so the look is reset to defaults and
        // written out straight away.
        if (Checker.loadRecord(game.stats) == 0) {
            game.stats.savedLook.set(0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1);
            Checker.save(game.stats);
        }

        // A record saved under any other version number is reset the same way and stamped 11, so
        // later loads skip this branch.
        if (game.stats.version != 11) {
            game.stats.savedLook.set(0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1);
            game.stats.version = 11;
            Checker.save(game.stats);
        }

        byte[] tint1 = {-1, -1, -1, 57, -107, -5};
        byte[] tint2 = {-1, -1, -1, -73, -67, 64};
        byte[] tint3 = {-1, -1, -1, 85, -52, -1};
        byte[] tint4 = {-1, -1, -1, 0, 0, 0};

        // Loads the state-0 logos so that the first update has images to draw.
        if (setState((byte) 0) == 0) {
            Log.write("SetSplash(SPL_ACMEGAMES_LOGO) Failed");
        }

        // Must load before any drawTextIndex call, since that method indexes this array directly.
        textData = RMIDlet.LoadStringArray("/text_data_240_x_300.ed");

        fontStrip.load("/font_strip_white.png");
        // drawTextLayout picks colour 1 → the second tint, 2 → the third, 3 → the first and 4 → the
        // fourth, so keep both places in step.
        fontStripTint1.loadRecolored("/font_strip_white.png", 1, tint1);
        fontStripTint2.loadRecolored("/font_strip_white.png", 1, tint2);
        fontStripTint3.loadRecolored("/font_strip_white.png", 1, tint3);
        fontStripTint4.loadRecolored("/font_strip_white.png", 1, tint4);
        smallFont.load("/small_font_white.png");
        smallFontTint1.loadRecolored("/small_font_white.png", 1, tint1);
        smallFontTint2.loadRecolored("/small_font_white.png", 1, tint2);
        smallFontTint3.loadRecolored("/small_font_white.png", 1, tint3);
        smallFontTint4.loadRecolored("/small_font_white.png", 1, tint4);

        // Grid and menu images are loaded into the canvas here, so they are ready by the time the
        // splash hands over.
        game.gridSprite.load("/grid.png");
        game.loadMenuImages();

        return 1;
    }

    /**
     * Sets the state, sets countdown to its default of 800, and loads or frees that state's
     * images. It always returns 1.
     */
    private byte setState(byte newState) {
        state = newState;
        countdown = 800;
        switch (newState) {
        case 0:
            splashLogo.load("/logo.png");
            logoTop.load("/logo1.png");
            logoBottom.load("/logo2.png");
            break;
        case 1:
            // In states 1 and 2, update watches timer and not countdown, so the values set for
            // those states have no effect on when they end.
            countdown = 10000;
            break;
        case 2:
            countdown = 800;
            break;
        // Frees the three logos and nulls logoTop and logoBottom, so the state-0 draw branch in
        // update must never run after this point.
        case 3:
            splashLogo.release();
            logoTop.release();
            logoBottom.release();
            logoTop = null;
            logoBottom = null;
            splashLogo.load("/splash.png");
            break;
        }
        return 1;
    }

    /**
     * Fixed amount taken off countdown on each update, so 800 lasts nine updates: 700, 600, … 0,
     * then -100 is below zero.
     */
    public static int getTickStep() {
        return 100;
    }

    /**
     * Each unpaused call first checks whether the current state should end. On the frame a state
     * changes it starts the frame but draws nothing else; on other frames it draws the screen for
     * the current state.
     */
    public final void update() throws Exception {
        if (paused == 1) {
            return;
        }

        // Taken off in every state, even in states 1 and 2 where the check below looks only at
        // timer.
        countdown -= getTickStep();

        boolean transitionNeeded;
        // States 0 and 3 end on time; states 1 and 2 end once timer passes 120, from a key press
        // in state 1 or from drawListenText in state 2.
        if (state != 2 && state != 1) {
            transitionNeeded = countdown < 0;
        } else {
            transitionNeeded = timer > 120;
        }

        boolean skipDraw = false;

        if (transitionNeeded) {
            switch (state) {
            // Each case frees the current image, resets timer and sets mode back to 0 through
            // changeState, so every new state starts with a fresh timer.
            case 0:
                splashLogo.release();
                timer = 0;
                changeState((byte) 1);
                skipDraw = true;
                break;
            case 1:
                // Sound only plays if the player enabled it at the prompt in state 1, because
                // playSoundInternal checks musicOn.
                playTrack("title.mid");
                splashLogo.release();
                timer = 0;
                changeState((byte) 2);
                skipDraw = true;
                break;
            case 2:
                splashLogo.release();
                timer = 0;
                changeState((byte) 3);
                skipDraw = true;
                break;
            // The last step: with mode 2 this object becomes the canvas's screen handler, and
            // handleEvent then sends keys to the game instead of the prompt.
            case 3:
                splashLogo.release();
                splashLogo = null;
                super.mode = 2;
                game.setScreenHandler(this);
                System.gc();
                skipDraw = true;
                break;
            }
        }

        // Called on every unpaused update, including transition frames, before any drawing.
        Assets.beginFrame(0);

        if (!skipDraw) {
            if (state == 2) {
                drawListenText();
            } else if (state == 1) {
                drawSoundPrompt();
            } else if (state == 0) {
                Rect clip = new Rect();
                clip.set(0, 0, 240, 320);
                Drawing.drawBox(Assets.graphics, clip, 0, 16777215, (byte) 2);
                // The shift binds after the subtraction, so x = (240 - width) / 2; a
                // 100-pixel-wide logo lands at x = 70.
                splashLogo.draw(this, 240 - splashLogo.getWidth() >> 1, 80, splashLogo.getWidth(), splashLogo.getHeight(), 0, 0);
                logoTop.draw(this, 240 - logoTop.getWidth() >> 1, 220, logoTop.getWidth(), logoTop.getHeight(), 0, 0);
                logoBottom.draw(this, 240 - logoBottom.getWidth() >> 1, 290, logoBottom.getWidth(), logoBottom.getHeight(), 0, 0);
            } else {
                splashLogo.draw(this, 0, 0, splashLogo.getWidth(), splashLogo.getHeight(), 0, 0);
            }
        }
    }

    /**
     * Fills track slots 0–20 in order. If any load throws, the rest are skipped and the stack
     * trace is printed, but the result is still 1.
     */
    public final byte loadMusic() {
        try {
            music.loadTrack(this, (byte) 0, "/title.mid");
            music.loadTrack(this, (byte) 1, "/map_entry.mid");
            music.loadTrack(this, (byte) 2, "/loc_entry.mid");
            music.loadTrack(this, (byte) 3, "/truck.mid");
            music.loadTrack(this, (byte) 4, "/deal.mid");
            music.loadTrack(this, (byte) 5, "/stage.mid");
            music.loadTrack(this, (byte) 6, "/caught_cheating.mid");
            music.loadTrack(this, (byte) 7, "/succ_cheat.mid");
            music.loadTrack(this, (byte) 8, "/game_won.mid");
            music.loadTrack(this, (byte) 9, "/game_over.mid");
            music.loadTrack(this, (byte) 10, "/showdown_won.mid");
            music.loadTrack(this, (byte) 11, "/showdown_lost.mid");
            music.loadTrack(this, (byte) 12, "/check.mid");
            music.loadTrack(this, (byte) 13, "/call.mid");
            music.loadTrack(this, (byte) 14, "/all_in.mid");
            music.loadTrack(this, (byte) 15, "/fold.mid");
            music.loadTrack(this, (byte) 16, "/popup_neutral.mid");
            music.loadTrack(this, (byte) 17, "/popup_good.mid");
            music.loadTrack(this, (byte) 18, "/popup_bad.mid");
            music.loadTrack(this, (byte) 19, "/cheating.mid");
            music.loadTrack(this, (byte) 20, "/theme.mid");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 1;
    }

    /**
     * Always stops the current music first. Only "title.mid" (slot 0) and "theme.mid" (slot 20)
     * start anything, both with loop value 1; any other name just leaves the music stopped.
     */
    public final void playTrack(String trackName) {
        music.stop();

        if (trackName.equals("title.mid")) {
            playSoundInternal((byte) 0, (byte) 1);
        } else if (trackName.equals("theme.mid")) {
            playSoundInternal((byte) 20, (byte) 1);
        }
    }

    /**
     * Resets the screen mode and switches to the given splash state.
     */
    private byte changeState(byte newState) {
        super.mode = 0;
        setState(newState);
        return 1;
    }

    /**
     * Shows a text message that builds up over time, with a progress bar, for state 2. Each call
     * adds 2 to timer, so with the exit test at timer > 120 this screen lasts about 61 drawn
     * frames.
     */
    private void drawListenText() {
        timer += 2;
        int third = Assets.getWidth() / 3;

        PokerCanvas.fillBox(this, 0, 0, Assets.getWidth(), Assets.screenHeight(), 0, 0, (byte) 2);

        byte[] wrapped = new byte[125];
        // The length passed is timer * 2, which grows by 4 on each frame, so a longer part of the
        // line is copied into the buffer on every redraw.
        ByteUtil.copyText(wrapped,
                     "LISTEN, HERE~S THE THING. IF YOU CAN~T SPOT THE SUCKER IN YOUR FIRST HALF HOUR AT THE TABLE, THEN YOU ARE THE SUCKER.",
                     (timer << 1));
        game.drawBitmap(this, wrapped, (byte) 7, (byte) 1, 18, third + 8, Assets.getWidth() - 36, 100, 9);

        // Bar grows 6 pixels per frame and is capped 10 short of the screen width; on a 240-wide
        // screen the cap is 230, first reached at timer 78.
        int barWidth = timer * 3;
        if (barWidth >= Assets.getWidth() - 10) {
            barWidth = Assets.getWidth() - 10;
        }

        PokerCanvas.fillBox(this, 5, Assets.screenHeight() - 15, barWidth, 1, GameListener.BAR_COLOR, GameListener.BAR_COLOR, (byte) 2);
    }

    /**
     * timer is not advanced here, so state 1 ends only when handleEvent sees one of the answer
     * keys.
     */
    private void drawSoundPrompt() {
        game.rightSoftKeyShown = 1;
        PokerCanvas.fillBox(this, 0, 0, Assets.getWidth(), Assets.screenHeight(), 0, 0, (byte) 2);
        game.drawBitmap(this, "ENABLE SOUNDS?".getBytes(), (byte) 3, (byte) 0, 0, 150, Assets.getWidth(), 10, 36);
        game.drawResource(this, (short) 95, (byte) 3, (byte) 0, 4, Assets.screenHeight() - 14, Assets.getWidth(), 13, 33);
        game.drawResource(this, (short) 96, (byte) 3, (byte) 0, Assets.getWidth() - 18, Assets.screenHeight() - 14, Assets.getWidth(), 13, 33);
    }

    /**
     * musicOn works as the sound on/off switch chosen at the prompt. A value of 0 mutes every
     * request.
     */
    public final void playSound(byte soundId, byte loop) {
        if (this.game.musicOn == 0) {
            return;
        }
        music.play(this, soundId, loop);
    }

    /**
     * Same musicOn check as playSound; playTrack uses it to start the title and theme slots.
     */
    private void playSoundInternal(byte soundId, byte loop) {
        if (this.game.musicOn == 0) {
            return;
        }
        music.play(this, soundId, loop);
    }

    /**
     * Returns 1 for each event type it handles, and 0 for unknown types and for type 8 with param
     * 0. During the splash (mode 0) pause, resume and keys act on this screen; after that they go
     * to the canvas.
     */
    public final byte handleEvent(byte eventType, byte param) {
        switch (eventType) {
            case 0:
                loadMusic();
                return 1;
            case 1:
                return 1;
            case 2:
                // During the splash, pausing freezes update through paused; after handover it
                // clears the canvas's active flag. In both cases the canvas is then told through
                // update.
                if (super.mode == 0) {
                    paused = 1;
                } else {
                    game.active = 0;
                }
                game.update(this);
                return 1;
            // Undoes event 2 in the same way and then calls resumeGame.
            case 3:
                if (super.mode == 0) {
                    paused = 0;
                } else {
                    game.active = 1;
                }
                game.resumeGame(this);
                return 1;
            case 4:
            case 6:
                if (eventType == 4) {
                    pressKey(param);
                } else {
                    releaseKey(param);
                }
                // Keys 20 and 21 turn music on and 22 turns it off, but only while the sound
                // prompt (state 1) is up; any other key is consumed.
                if (super.mode == 0) {
                    switch (this.getKey()) {
                        case 20:
                        case 21:
                            if (state == 1) {
                                game.musicOn = 1;
                                // 125 is above the 120 limit, so the next update leaves the prompt
                                // and starts state 2.
                                timer = 125;
                            }
                            break;
                        case 22:
                            if (state == 1) {
                                game.musicOn = 0;
                                timer = 125;
                            }
                            break;
                        default:
                            consumeKey();
                    }
                } else {
                    // After handover, keys reach the game only while casinoFlag is below 2 or
                    // exitFlag is 1; an exception from handleKey is logged by its message and not
                    // passed on.
                    if (game.casinoFlag < 2 || game.exitFlag == 1) {
                        try {
                            game.handleKey(this);
                        } catch (Exception e) {
                            Log.write(e.getMessage());
                        }
                    }
                }
                return 1;
            // Returns 0 only when param is 0, and 1 for any other value.
            case 8:
                if (0 == param) {
                    return 0;
                }
                return 1;
        }
        return 0;
    }

    /**
     * Runs one game step and then clears the pressed key and released key, but only when each
     * differs from -17.
     */
    public final void enter() {
        game.step(this);
        if (-17 != this.getKey()) {
            consumeKey();
        }
        if (-17 != this.getReleasedKey()) {
            clearReleasedKey();
        }
    }

    /**
     * Any index other than 0 gives the small font's height, which is how drawTextLayout treats
     * every fontType other than 0.
     */
    public final byte fontHeight(int fontIndex) {
        switch (fontIndex) {
            case 0:
                return (byte) fontStrip.getHeight();
            case 1:
                return (byte) smallFont.getHeight();
            default:
                return (byte) smallFont.getHeight();
        }
    }

    /**
     * Stops the player outright, the same call playTrack makes before it starts a track.
     */
    public final void stopMusic(byte soundId) {
        music.stop();
    }

    /**
     * Draws with noWrap 0, so words that go past the clip's right edge wrap to a new line.
     */
    public final void drawTextIndex(short textIndex, byte color, byte fontType, short baseY, Rect clip, int alignFlags) {
        drawTextIndex(textIndex, color, fontType, baseY, clip, alignFlags, (byte) 0);
    }

    /**
     * Passes the stored glyph array unchanged; an index outside textData throws.
     */
    public final void drawTextIndex(short textIndex, byte color, byte fontType, short baseY, Rect clip, int alignFlags, byte noWrap) {
        drawTextLayout(textData[textIndex], (short) 0, color, fontType, baseY, clip, alignFlags, noWrap);
    }

    public final void drawText(byte[] charCodes, byte color, byte fontType, short baseY, Rect clip, int alignFlags) {
        drawText(charCodes, color, fontType, baseY, clip, alignFlags, (byte) 0);
    }

    /**
     * ASCII is converted into textBuffer first, which replaces whatever text the previous call
     * left there.
     */
    public final void drawText(byte[] charCodes, byte color, byte fontType, short baseY, Rect clip, int alignFlags, byte noWrap) {
        setText(charCodes);
        drawTextLayout(textBuffer, (short) 0, color, fontType, baseY, clip, alignFlags, noWrap);
    }

    /**
     * Empties the caller's StringBuffer after drawing, so it can be refilled for the next string.
     */
    public final void drawText(StringBuffer sb, byte color, byte fontType, short baseY, Rect clip, int alignFlags) {
        drawTextBuffer(sb, color, fontType, baseY, clip, alignFlags, (byte) 0);
        sb.setLength(0);
    }

    private void drawTextBuffer(StringBuffer sb, byte color, byte fontType, short baseY, Rect clip, int alignFlags, byte noWrap) {
        drawText(sb.toString().getBytes(), color, fontType, baseY, clip, alignFlags, noWrap);
    }

    /**
     * Lays out -1-terminated glyph indices from startOffset into the clip. Index 100 is a space 5
     * pixels wide, and -7, -6 and -5 are alignment markers. It first measures the first line to
     * fix the alignment, then draws one space-separated word at a time, wrapping and moving down
     * glyphHeight + 2 per line, and stops once a line falls below the clip.
     */
    private void drawTextLayout(byte[] charData, short startOffset, byte color, byte fontType, short baseY, Rect clip, int alignFlags, byte noWrap) {
        final byte WORD_BUFFER_SIZE = 50;
        final byte CHAR_SPACING = 1;

        // Glyph x offsets in the font strip and glyph widths for font 0 (strip font)
        short[] glyphX0 = {
            0,  7,  13, 20, 26, 31, 36, 43,
            49, 51, 56, 62, 68, 77, 83, 90,
            96, 103, 110, 116, 122, 128, 135, 146,
            152, 158, 164, 169, 173, 178, 183, 189,
            194, 199, 204, 209, 241, 296, 322, 305,
            222, 298, 294, 300, 246, 224, 266, 269,
            272, 327, 319, 281, 312
        };

        // These widths must stay equal to the copies in getCharWidth and measureText, or measured
        // text will not match drawn text.
        byte[] width0 = {
            7, 6, 7, 6, 5, 5, 7, 6,
            2, 5, 6, 6, 9, 6, 7, 6,
            7, 7, 6, 6, 6, 7, 11, 6,
            6, 6, 5, 4, 5, 5, 6, 5,
            5, 5, 5, 5, 5, 2, 5, 2,
            2, 2, 2, 5, 8, 10, 3, 3,
            3, 10, 3, 3, 2
        };

        // Glyph x offsets in the font strip and glyph widths for font 1 (small font)
        short[] glyphX1 = {
            0,  5,  10, 15, 20, 25, 30, 35,
            40, 43, 48, 53, 58, 63, 68, 73,
            78, 83, 88, 93, 98, 103, 108, 113,
            118, 123, 127, 132, 135, 140, 145, 150,
            155, 160, 165, 170, 194, 245, 271, 254,
            181, 247, 243, 249, 198, 184, 213, 218,
            220, 276, 266, 228, 260
        };

        byte[] width1 = {
            5, 5, 5, 5, 5, 5, 5, 5,
            3, 5, 5, 5, 5, 5, 5, 5,
            5, 5, 5, 5, 5, 5, 5, 5,
            5, 4, 5, 3, 5, 5, 5, 5,
            5, 5, 5, 5, 4, 2, 5, 2,
            3, 2, 2, 5, 5, 5, 5, 2,
            2, 9, 5, 5, 2
        };

        byte wordLength;
        int cursorX = 0;
        short lineWidth;
        byte controlChar = 0;
        byte wordBuffer[] = new byte[WORD_BUFFER_SIZE];
        Sprite fontSprite = null;

        short[] glyphX;
        byte[] charWidth;

        // Any fontType other than 0 uses the small-font tables.
        if (0 == fontType) {
            glyphX = glyphX0;
            charWidth = width0;
        } else {
            glyphX = glyphX1;
            charWidth = width1;
        }

        // Measure the first line up to an alignment marker or the clip width
        lineWidth = 0;
        boolean hasBreakChar = false;
        // Adds glyph widths without the one-pixel gap, 5 per space, and stops at the first marker
        // or once the total passes the clip width.
        for (int i = startOffset; -1 != charData[i];) {
            if (100 == charData[i]) {
                lineWidth += 5; // space width constant
            } else if (-7 == charData[i] || -6 == charData[i] || -5 == charData[i]) {
                hasBreakChar = true;
                break;
            } else {
                lineWidth += charWidth[charData[i]];
            }
            i++;
            if (lineWidth > clip.boxWidth) {
                break;
            }
        }

        // Adjust alignment flags: if the text overflows or has alignment markers, fall back to left/top alignment
        if ((2 & alignFlags) != 0) { // right aligned
            if (lineWidth > clip.boxWidth || hasBreakChar) {
                alignFlags &= ~2;
                alignFlags |= 1; // switch to left
            }
        }
        if ((4 & alignFlags) != 0) { // center horizontal
            if (lineWidth > clip.boxWidth || hasBreakChar) {
                alignFlags &= ~4;
                alignFlags |= 1; // switch to left
            }
        }
        if ((0x10 & alignFlags) != 0) { // bottom aligned
            if (lineWidth > clip.boxWidth || hasBreakChar) {
                alignFlags &= ~0x10;
                alignFlags |= 8; // switch to top
            }
        }
        if ((0x20 & alignFlags) != 0) { // center vertical
            if (lineWidth > clip.boxWidth || hasBreakChar) {
                alignFlags &= ~0x20;
                alignFlags |= 8; // switch to top
            }
        }

        byte glyphHeight = fontHeight(fontType);

        // Set position based on alignment flags
        if ((1 & alignFlags) != 0) { // left aligned
            cursorX = clip.left;
        } else if ((2 & alignFlags) != 0) { // right aligned
            // With clip.left 10, boxWidth 100 and lineWidth 40, right alignment gives x = 70 and
            // centring gives 10 + (60 >> 1) = 40. With no horizontal flag set, x stays 0.
            cursorX = clip.left + clip.boxWidth - lineWidth;
        } else if ((4 & alignFlags) != 0) { // center horizontal
            cursorX = clip.left + (clip.boxWidth - lineWidth >> 1);
        }

        if ((8 & alignFlags) != 0) { // top aligned
            // baseY stays as given
        } else if ((0x10 & alignFlags) != 0) { // bottom aligned
            // With clip.top 20, boxHeight 50 and a 10-pixel font, bottom alignment gives y = 60
            // and vertical centring gives 20 + 40 / 2 = 40.
            baseY = (short) (clip.top + clip.boxHeight - glyphHeight);
        } else if ((0x20 & alignFlags) != 0) { // center vertical
            baseY = (short) (clip.top + (clip.boxHeight - glyphHeight >>> 1));
        }

        // Select font sprite
        if (0 == fontType) {
            // Font 0 accepts colours 0–4 and font 1 accepts colours 5–9; a colour outside its
            // font's range only logs a message and leaves fontSprite null.
            switch (color) {
                case 0:
                    fontSprite = fontStrip;
                    break;
                case 1:
                    fontSprite = fontStripTint2;
                    break;
                case 2:
                    fontSprite = fontStripTint3;
                    break;
                case 3:
                    fontSprite = fontStripTint1;
                    break;
                case 4:
                    fontSprite = fontStripTint4;
                    break;
                default:
                    Log.write("throw new Exception( DrawTextFromIndexArray - 1 )");
                    break;
            }
        } else {
            switch (color) {
                case 5:
                    fontSprite = smallFont;
                    break;
                case 6:
                    fontSprite = smallFontTint2;
                    break;
                case 7:
                    fontSprite = smallFontTint1;
                    break;
                case 8:
                    fontSprite = smallFontTint3;
                    break;
                case 9:
                    fontSprite = smallFontTint4;
                    break;
                default:
                    Log.write("throw new Exception( DrawTextFromIndexArray - 2 )");
                    break;
            }
        }

        boolean skipLineAdvance = false;
        int idx = startOffset;
        short wordHasMarker;

        // Each pass handles one word: it collects glyphs up to the next space or the terminator,
        // places the word, draws it, then steps past one space.
        for (; -1 != charData[idx];) {
            lineWidth = 0;
            wordLength = 0;
            wordHasMarker = 0;

            // Build line buffer until a space or end of data
            for (; 100 != charData[idx] && -1 != charData[idx];) {
                if (-7 == charData[idx] || -6 == charData[idx] || -5 == charData[idx]) {
                    // A marker at the very first position aligns the first line without moving it
                    // down a line.
                    if (startOffset == idx) {
                        skipLineAdvance = true;
                    }
                    wordHasMarker = 1;
                    controlChar = charData[idx];
                    idx++;
                } else {
                    // wordBuffer has 50 slots, so one word can hold at most 50 glyphs.
                    wordBuffer[wordLength] = charData[idx];
                    lineWidth += charWidth[charData[idx]];
                    wordLength++;
                    idx++;
                }
            }

            // Handle alignment markers, each of which starts a new line
            if (wordHasMarker == 1) {
                // The marker aligns using only this word's width. For the data -5, A, B, -1 in
                // font 0 with clip.left 0 and width 100, the word is 7 + 6 = 13 wide, so x = (100
                // - 13) >> 1 = 43.
                switch (controlChar) {
                    case -7: // '[': left align
                        cursorX = clip.left;
                        break;
                    case -6: // ']': right align
                        cursorX = clip.left + (clip.boxWidth - lineWidth);
                        break;
                    case -5: // '|': center align
                        cursorX = clip.left + (clip.boxWidth - lineWidth >> 1);
                        break;
                    default:
                        Log.write("throw new Exception() - 1111");
                        break;
                }
                if (!skipLineAdvance) {
                    // Line pitch is the glyph height plus 2 pixels, the same as for the wrap
                    // below.
                    baseY += glyphHeight + 2;
                } else {
                    skipLineAdvance = false;
                }
            } else if (0 == noWrap) {
                // Horizontal wrap: if line exceeds clip right, wrap to next line
                if (cursorX + lineWidth > clip.left + clip.boxWidth) {
                    // A nonzero noWrap turns this off, and words then run past the right edge.
                    cursorX = clip.left;
                    baseY += glyphHeight + 2;
                }
            }

            // Stop drawing if past bottom clip boundary
            if (baseY + glyphHeight > clip.top + clip.boxHeight + 6) {
                return;
            }

            // Draw each character in the line buffer
            for (byte i = 0; i < wordLength; i++) {
                // Words on lines above clip.top are still laid out and move the cursor, but
                // nothing is drawn for them.
                if (baseY >= clip.top) {
                    fontSprite.draw(this,
                             cursorX,
                             baseY,
                             charWidth[wordBuffer[i]],
                             glyphHeight,
                             glyphX[wordBuffer[i]],
                             0
                    );
                }
                // glyphX gives the glyph's x in the strip. The cursor moves by the glyph width
                // plus one pixel.
                cursorX += charWidth[wordBuffer[i]] + CHAR_SPACING;
            }

            // Account for space character advance between words
            if (100 == charData[idx]) {
                idx++;
                cursorX += 5; // SPACE advance
            }
        }
    }

    /**
     * Converts ASCII into a new glyph array, stopping at the array's end or at the first 0 byte.
     */
    private void setText(byte[] charCodes) {
        if (textBuffer != null) {
            textBuffer = null;
        }

        textBuffer = new byte[ByteUtil.length(charCodes) + 1];

        int i = 0;
        for (; i < charCodes.length && 0 != charCodes[i]; i++) {
            textBuffer[i] = toCharIndex(charCodes[i]);
        }
        // The extra slot allocated above holds this -1, which drawTextLayout stops on.
        textBuffer[i] = -1;
    }

    /**
     * Maps a raw ASCII character code to the corresponding font glyph index.
     */
    private static byte toCharIndex(byte rawChar) {
        byte glyphIndex;
        switch (rawChar) {
            case 32:  glyphIndex = 100; break; // ' '
            case 33:  glyphIndex = 40;  break; // '!'
            case 36:  glyphIndex = 36;  break; // '$'
            case 37:  glyphIndex = 44;  break; // '%'
            case 38:  glyphIndex = 49;  break; // '&'
            case 40:  glyphIndex = 47;  break; // '('
            case 41:  glyphIndex = 48;  break; // ')'
            case 42:  glyphIndex = 46;  break; // '*'
            case 44:  glyphIndex = 39;  break; // ','
            case 45:  glyphIndex = 51;  break; // '-'
            case 46:  glyphIndex = 52;  break; // '.'
            case 47:  glyphIndex = 50;  break; // '/'
            case 58:  glyphIndex = 37;  break; // ':'
            case 59:  glyphIndex = 42;  break; // ';'
            case 63:  glyphIndex = 38;  break; // '?'
            case 64:  glyphIndex = 45;  break; // '@'
            case 91:  glyphIndex = -7;  break; // '['
            case 93:  glyphIndex = -6;  break; // ']'
            case 123: glyphIndex = 43;  break; // '{'
            case 124: glyphIndex = -5;  break; // '|'
            case 126: glyphIndex = 41;  break; // '~'
            case 9:   glyphIndex = 100; break; // tab, laid out as a space
            default:
                // Letters map to 0–25 and digits to 26–35; for example 'C' (67) becomes 2 and '7'
                // (55) becomes 33. Bytes above 127 are negative in Java, so they also fall through
                // to a space.
                if (rawChar >= 65 && rawChar <= 90) {
                    // A-Z
                    glyphIndex = (byte) (0 + rawChar - 65);
                } else if (rawChar >= 48 && rawChar <= 57) {
                    // 0-9
                    glyphIndex = (byte) (26 + rawChar - 48);
                } else {
                    glyphIndex = 100; // unknown -> space
                }
                break;
        }
        return glyphIndex;
    }

    /**
     * Returns the width of a single glyph without the one-pixel gap that drawing and measureText
     * add; for example 'A' in font 0 gives 7.
     */
    public final byte getCharWidth(byte charCode, byte fontIndex) {
        byte[] widths0 = {
            7, 6, 7, 6, 5, 5, 7, 6,
            2, 5, 6, 6, 9, 6, 7, 6,
            7, 7, 6, 6, 6, 7, 11, 6,
            6, 6, 5, 4, 5, 5, 6, 5,
            5, 5, 5, 5, 5, 2, 5, 2,
            2, 2, 2, 5, 8, 10, 3, 3,
            3, 10, 3, 3, 2
        };

        byte[] widths1 = {
            5, 5, 5, 5, 5, 5, 5, 5,
            3, 5, 5, 5, 5, 5, 5, 5,
            5, 5, 5, 5, 5, 5, 5, 5,
            5, 4, 5, 3, 5, 5, 5, 5,
            5, 5, 5, 5, 4, 2, 5, 2,
            3, 2, 2, 5, 5, 5, 5, 2,
            2, 9, 5, 5, 2
        };

        // Uses the same mapping as drawing, so an unmapped character is measured as glyph 100.
        // A space is 5 wide and a layout marker 0, as measureText counts them.
        byte mapped = toCharIndex(charCode);
        if (100 == mapped) {
            return 5;
        }
        if (mapped < 0) {
            return 0;
        }
        if (0 == fontIndex) {
            return widths0[mapped];
        }
        return widths1[mapped];
    }

    /**
     * Unlike drawText, this leaves the StringBuffer unchanged.
     */
    public final int measureText(StringBuffer sb, byte fontType) {
        return measureText(sb.toString().getBytes(), fontType);
    }

    /**
     * Returns the same total advance that drawTextLayout moves the cursor on one line: each
     * glyph's width plus 1, 5 per space and 0 per marker. For "AB C" in font 0 that is 8 + 7 + 5 +
     * 8 = 28.
     */
    public final int measureText(byte[] charCodes, byte fontType) {
        byte[] widths0 = {
            7, 6, 7, 6, 5, 5, 7, 6,
            2, 5, 6, 6, 9, 6, 7, 6,
            7, 7, 6, 6, 6, 7, 11, 6,
            6, 6, 5, 4, 5, 5, 6, 5,
            5, 5, 5, 5, 5, 2, 5, 2,
            2, 2, 2, 5, 8, 10, 3, 3,
            3, 10, 3, 3, 2
        };

        byte[] widths1 = {
            5, 5, 5, 5, 5, 5, 5, 5,
            3, 5, 5, 5, 5, 5, 5, 5,
            5, 5, 5, 5, 5, 5, 5, 5,
            5, 4, 5, 3, 5, 5, 5, 5,
            5, 5, 5, 5, 4, 2, 5, 2,
            3, 2, 2, 5, 5, 5, 5, 2,
            2, 9, 5, 5, 2
        };

        byte[] widthTable;
        if (0 == fontType) {
            widthTable = widths0;
        } else {
            widthTable = widths1;
        }

        int totalWidth = 0;
        int idx = 0;
        // The number of bytes measured comes from ByteUtil.length, not from the array length.
        int len = ByteUtil.length(charCodes);
        while (0 != len) {
            len--;
            byte mapped = toCharIndex(charCodes[idx]);
            switch (mapped) {
                case -7: // '[' marker
                case -6: // ']' marker
                case -5: // '|' marker
                    break;
                case 100: // space
                    totalWidth += 5; // SPACE advance
                    break;
                default:
                    totalWidth += widthTable[mapped] + 1; // glyph width plus one pixel of spacing
                    break;
            }
            idx++;
        }
        return totalWidth;
    }
}
