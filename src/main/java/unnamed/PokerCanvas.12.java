/*
 * Draws the dialog-style screens of a poker client on a full-screen canvas, and moves session
 * state forward while it draws: the connection countdown, the one-time ready messages, and
 * finishing a logout or table exit. drawDialog is called per frame and picks a screen from
 * menuChoice; input handling elsewhere changes the shared selection fields (cursorCol, buddyPageIndex,
 * buddyTab, menuIndex, arrowOffset) that these methods read. Status text goes through
 * setMessage into the fixed 100-byte messageBuffer buffer, which several dialogs then draw. Almost
 * every screen reads session, so it must be set before any dialog that uses it is drawn.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

/**
 * Holds the sprites, screen size, per-dialog selection state and the current session that the
 * drawing methods below share.
 */
public final class PokerCanvas extends FullCn implements Runnable, GameListener {
    public RMIDlet midlet;
    public Sprite boardSprite = new Sprite();
    public int screenWidth;
    public int screenHeight;
    public Sprite[] suitSprites = {new Sprite(), new Sprite(), new Sprite(), new Sprite()};
    public Sprite tableSprite = new Sprite();
    public Sprite dealerButtonSprite = new Sprite();
    public Sprite chipSprite = new Sprite();
    public Sprite cardBackSprite = new Sprite();
    public Sprite cardFrontSprite = new Sprite();
    public Sprite potSprite = new Sprite();
    public Sprite avatarSprite = new Sprite();
    public Sprite highlightSprite = new Sprite();
    public Sprite cursorSprite = new Sprite();
    public Sprite titleSprite = new Sprite();
    public Sprite logoSprite = new Sprite();
    public Sprite foldSprite = new Sprite();
    public Sprite callSprite = new Sprite();
    public Sprite raiseSprite = new Sprite();
    public Sprite checkSprite = new Sprite();
    public GameData gameData = new GameData();
    public Sprite betSprite = new Sprite();
    public Board cardSet = new Board();
    public Sprite allInSprite = new Sprite();
    public Sprite winnerSprite = new Sprite();
    public Sprite timerSprite = new Sprite();
    public Sprite chatSprite = new Sprite();
    public Sprite buddySprite = new Sprite();
    /**
     * Selects the limit label on the stakes screen: label 249 when 0, label 253 for any other
     * value.
     */
    public byte editPhase;
    /**
     * Shown on the stakes screen with the big blind worked out as twice this value, e.g. 25 is
     * drawn as "25 : 50".
     */
    public int chipAmount;
    /**
     * Row chosen on the stakes screen, 0 or 1; it sets both the highlight and the arrow height 128
     * + menuIndex * 15.
     */
    public int menuIndex;
    /**
     * Subtracted from the bankroll warning's blink timer on each stakes frame.
     */
    public int bankrollStep;
    /**
     * Set to 19 when the connection times out, at the same moment the error dialog (state 9) is
     * shown.
     */
    public byte nextState;
    /**
     * When 1, finishing a table exit joins the table of the invitation at cursorCol instead of
     * going back to the menu.
     */
    public byte joinInvite;
    public int tickCount;
    /**
     * Value 4 takes the logout path in dialog 11 (message, session reset, title screen); any other
     * value quits the application.
     */
    public int selectedSlot;
    public byte quitConfirm;
    public byte quitPending;
    /**
     * Added to the left arrow's x and subtracted from the right arrow's x, so raising it moves
     * both arrows inward.
     */
    public int arrowOffset;
    /**
     * Read by nearly every dialog; it must be non-null before drawDialog runs any state other than
     * 0, 1 and 13–14.
     */
    public Controller session;
    public MultiTapInput chatBox = new MultiTapInput();
    /**
     * Chooses the screen in drawDialog; 4 and values above 16 match no case and draw nothing.
     */
    public byte menuChoice;
    /**
     * Fixed 100-byte text buffer; only setMessage writes it, and dialogs 11 and 12 draw it.
     */
    public byte[] messageBuffer = new byte[100];
    /**
     * Picks one of three bottom option labels (0–2) on the buddy list; reset to 0 while buddies or
     * invitations load.
     */
    public byte buddyTab;
    /**
     * Row within the current page, not an absolute index; the buddy it points at is 8 * buddyPageIndex +
     * cursorCol.
     */
    public byte cursorCol;
    /**
     * Page of eight buddies; page 2 starts at buddy 16.
     */
    public int buddyPageIndex;
    /**
     * Set to 22 after each sendReady and to 127 after an invitation is accepted.
     */
    public byte pendingCommand;
    public int animFrame;
    public Sprite frameBox = new Sprite();
    public Sprite footerLeftFrame = new Sprite();
    public Sprite footerRightFrame = new Sprite();
    public Sprite arrow = new Sprite();
    public Sprite dot = new Sprite();
    /**
     * Vertical step for a second text line under a dialog's first line.
     */
    public int lineHeight;

    /**
     * Draws the screen for menuChoice and returns. Most cases only draw, but case 11 watches
     * logoutComplete and case 12 watches pendingQuit. Both show a progress message until the flag
     * changes and then complete the move to another stage, so those flags must be updated
     * elsewhere for the dialog ever to close.
     */
    private void drawDialog(TitleScreen engine) {
        switch (menuChoice) {
            case 0:
                drawLoginScreen(engine);
                return;
            case 1:
                // Any exception from drawing the login dialog is logged with its message and
                // swallowed, so one failed frame does not end the loop.
                try {
                    drawLoginResult(engine);
                    return;
                } catch (Exception ex) {
                    Exception caught = ex;
                    Log.write(ex.getMessage());
                    return;
                }
            case 2:
                drawConnecting(engine);
                return;
            case 3:
                drawWaitMessage(engine);
                return;
            case 5:
                drawWaitingState(engine);
                return;
            case 6:
                drawAwaitingRound(engine);
                return;
            case 7:
                drawStakes(engine);
                return;
            case 8:
                drawBuddyList(engine);
                return;
            case 9:
                drawTitleScreen(engine);
                return;
            case 10:
                drawInvitations(engine);
                return;
            case 11:
                {
                    Rect rect = new Rect();
                    // Until the logout is confirmed, the progress message is re-set and drawn on
                    // every frame.
                    if (session.logoutComplete != 1) {
                        if (selectedSlot == 4) {
                            setMessage("LOGGING OUT...".getBytes());
                        } else {
                            setMessage("QUITTING GAME...".getBytes());
                        }
                        drawPanel(engine, 1, rect, (byte) 1);
                        engine.drawText(messageBuffer, (byte) 5, (byte) 1, rect.top, rect, 36);
                        break;
                    }
                    // Logout finished: the session is reset and control goes back to stage 1, menu
                    // screen 0, with title music.
                    if (selectedSlot == 4) {
                        engine.game.session.clearSession();
                        engine.game.setStage(1);
                        engine.game.cardSet.titleMode = 0;
                        engine.playTrack("title.mid");
                        break;
                    }
                    // Both quit flags are cleared before the engine quits.
                    quitConfirm = 0;
                    quitPending = 0;
                    engine.quit();
                    return;
                }
            case 12:
                {
                    Rect rect = new Rect();
                    // While the exit is still in progress, only the message is drawn and nothing
                    // is reset.
                    if (session.pendingQuit == 1) {
                        setMessage("LEAVING TABLE...".getBytes());
                        drawPanel(engine, 1, rect, (byte) 1);
                        engine.drawText(messageBuffer, (byte) 5, (byte) 1, rect.top, rect, 36);
                        return;
                    }
                    // Exit finished: table, seats, chat and session are cleared first, so the next
                    // table or the menu starts empty.
                    resetTable();
                    resetSeats();
                    resetChat();
                    session.clear();
                    if (joinInvite == 1) {
                        // Joins the table of the chosen invitation and accepts it, then switches
                        // to the connecting dialog so its timeout countdown starts.
                        session.lobby.joinTable(ByteUtil.toText(session.table.invitations.tableIds[cursorCol]));
                        session.acceptInvite(cursorCol);
                        engine.game.menuChoice = 2;
                        engine.game.pendingCommand = 127;
                        return;
                    }
                    // With no invitation to follow, the canvas returns to stage 45, menu screen 1.
                    setStage(45);
                    cardSet.titleMode = 1;
                    engine.playTrack("title.mid");
                    break;
                }
            // States 13 and 14 share one entry screen; drawTextEntry picks the prompt from
            // menuChoice.
            case 13:
            case 14:
                drawTextEntry(engine);
                return;
            case 15:
                drawDeleteBuddy(engine);
                return;
            case 16:
                drawTopPlayers(engine);
                return;
            default:
                break;
        }
    }

    /**
     * The first call arms a 59000 ms countdown and sets timerStarted; each later frame subtracts
     * TitleScreen.getTickStep(). When the count reaches zero or below, the network is closed, the session
     * cleared, a timeout message set, and control passes to error dialog 9 with nextState 19.
     * Otherwise the connecting text and the remaining seconds are drawn.
     */
    private void drawConnecting(TitleScreen engine) {
        Rect rect = new Rect();
        StringBuffer buffer = new StringBuffer();
        Controller session;
        if ((session = engine.game.session).timerStarted == 0) {
            session.timerStarted = 1;
            session.connectTimeout = 59000;
        } else {
            // The subtraction is skipped once the value is no longer positive, so it cannot keep
            // falling.
            if (session.connectTimeout > 0) {
                session.connectTimeout -= TitleScreen.getTickStep();
            }
            if (session.connectTimeout <= 0) {
                Network.close();
                session.clear();
                setMessage("CONNECTION TIMED OUT".getBytes());
                nextState = 19;
                menuChoice = 9;
                return;
            }
        }
        drawPanel(engine, 1, rect, (byte) 1);
        drawResource(engine, (short) 274, (byte) 0, (byte) 0, rect.left, rect.top, rect.right, rect.bottom, 36);
        buffer.append("TIMER ");
        // Rounded up for display: 59000 shows "TIMER 60" and 500 shows "TIMER 1".
        buffer.append(session.connectTimeout / 1000 + 1);
        drawText(engine, buffer, (byte) 0, (byte) 0, rect.left, rect.top + lineHeight + 20, rect.right, rect.bottom, 36);
    }

    private void drawWaitMessage(TitleScreen engine) {
        Rect rect = new Rect();
        drawPanel(engine, 1, rect, (byte) 1);
        drawResource(engine, (short) 275, (byte) 5, (byte) 1, rect.left, rect.top, rect.right, rect.bottom, 36);
    }

    /**
     * Draws the waiting text, then acts on the table phase. In phase 3 with no action pending it
     * moves to dialog 6. In phase 1 it sends ready when the player's own seat has state 1. In
     * phase 2 it sends ready when no action is pending and canStart is 1. readySent makes sure
     * ready is sent only once until something else clears it.
     */
    private void drawWaitingState(TitleScreen engine) {
        Rect rect = new Rect();
        drawPanel(engine, 1, rect, (byte) 1);
        drawResource(engine, (short) 276, (byte) 0, (byte) 0, rect.left, rect.top, rect.right, rect.bottom, 36);
        if (session.table.phase == 3) {
            if (session.actionPending == 0) {
                menuChoice = 6;
                return;
            }
        } else if (session.table.phase == 1) {
            // The seat is looked up by session.mySeat, which must be a valid index into seats.
            if (engine.game.session.table.seats[engine.game.session.mySeat].state == 1 && session.readySent == 0) {
                session.readySent = 1;
                sendReady();
                pendingCommand = 22;
                return;
            }
        } else if (session.table.phase == 2 && session.actionPending == 0 && session.canStart == 1 && session.readySent == 0) {
            session.readySent = 1;
            sendReady();
            pendingCommand = 22;
        }
    }

    /**
     * Draws the chat panel below y 260: a background fill, a scroll bar on the right edge, the
     * chat box, then up to four chat rows. The walk starts at nodeList.current and follows next,
     * drawing each line one row higher (row 3 at y 296 up to row 0 at y 260). It stops when rows
     * run out or it meets an empty line.
     */
    private void drawChatPanel(TitleScreen engine) {
        Rect rect = new Rect();
        byte[] text = new byte[50];
        boardSprite.draw(engine, 0, 260 - boardSprite.getHeight(), boardSprite.getWidth(), boardSprite.getHeight(), 0, 0);
        rect.set(0, 260, this.screenWidth, 60);
        Drawing.fillRect(Assets.graphics, rect, RandomCrc.packRgb(19, 80, 70));
        rect.set(this.screenWidth - 3, 261, 1, 45);
        Drawing.drawBox(Assets.graphics, rect, RandomCrc.packRgb(0, 170, 153), RandomCrc.packRgb(0, 170, 153), (byte) 3);
        rect.set(this.screenWidth - 3, 261, 1, 45);
        Drawing.fillRect(Assets.graphics, rect, RandomCrc.packRgb(0, 170, 153));
        int start = 0;
        int thumbY;
        // scroll bar thumb position
        if (session.nodeList.lineCount > 1) {
            // Integer division happens before the multiply: 5 lines at scrollIndex 2 gives 43 / 4
            // = 10, then 10 * 2 = 20.
            thumbY = 43 / (session.nodeList.lineCount - 1) * session.chatScroll;
            // When top and tail are the same line, the thumb is placed at the bottom position, 43.
            if (session.nodeList.current == session.nodeList.tail) {
                thumbY = 43;
            }
        } else {
            thumbY = 0;
        }
        rect.set(this.screenWidth - 4, 260 + thumbY, 3, 3);
        Drawing.fillRect(Assets.graphics, rect, RandomCrc.packRgb(0, 170, 153));
        session.messageInput.render(engine);
        if (session.nodeList.lineCount == 0) {
            return;
        }
        int row = 3;
        for (ChatLine line = session.nodeList.current; line != null; line = line.next) {
            if (row < 0) {
                return;
            }
            if (ByteUtil.length(line.text) == 0) {
                return;
            }
            // A line of up to 25 bytes fits on one row.
            if (ByteUtil.length(line.text) <= 25) {
                ByteUtil.copyLength(text, line.text, ByteUtil.length(line.text));
                drawBitmap(engine, text, (byte) 7, (byte) 1, 5, 260 + row * 12, this.screenWidth, 11, 9);
                // redraw the sender prefix up to the colon in the highlight font
                for (int k = 0; k < 10; k++) {
                    if (text[k] == 58) {
                        text[k + 1] = 0;
                        break;
                    }
                }
                drawBitmap(engine, text, (byte) 6, (byte) 1, 5, 260 + row * 12, this.screenWidth, 11, 9);
                row--;
            } else {
                // The 50-byte buffer is zeroed first, so bytes left from an earlier, longer line
                // cannot appear after the shorter copy.
                for (int k = 0; k < text.length; k++) {
                    text[k] = 0;
                }
                // A longer line takes two rows. This row gets a copy of length minus 25 bytes, and
                // the row above gets a 25-byte copy with the sender prefix highlighted. Writing 0
                // at index 26 ends each piece.
                ByteUtil.copyLength(text, line.text, ByteUtil.length(line.text) - 25);
                text[26] = 0;
                drawBitmap(engine, text, (byte) 7, (byte) 1, 5, 260 + row * 12, this.screenWidth, 11, 9);
                // If the second row of a split line would fall above the panel, drawing stops and
                // that row is dropped.
                if (--row < 0) {
                    return;
                }
                ByteUtil.copyLength(text, line.text, 25);
                text[26] = 0;
                drawBitmap(engine, text, (byte) 7, (byte) 1, 5, 260 + row * 12, this.screenWidth, 11, 9);
                for (int k = 0; k < 10; k++) {
                    if (text[k] == 58) {
                        text[k + 1] = 0;
                        break;
                    }
                }
                drawBitmap(engine, text, (byte) 6, (byte) 1, 5, 260 + row * 12, this.screenWidth, 11, 9);
                row--;
            }
        }
    }

    private void drawNoticeMessage(TitleScreen engine) {
        Rect rect = new Rect();
        drawPanel(engine, 1, rect, (byte) 1);
        drawResource(engine, (short) 277, (byte) 0, (byte) 0, rect.left, rect.top, rect.right, rect.bottom, 36);
    }

    private void drawNoticeText(TitleScreen engine) {
        Rect rect = new Rect();
        drawPanel(engine, 1, rect, (byte) 1);
        engine.drawTextIndex((short) 457, (byte) 0, (byte) 0, rect.top, rect, 36);
    }

    /**
     * In phase 3 it shows the new-round text and sends ready once, when newRoundReady is 1. In any
     * other phase it draws text 278 at fixed y 50 instead of inside the dialog rectangle.
     */
    private void drawAwaitingRound(TitleScreen engine) {
        Rect rect = new Rect();
        drawPanel(engine, 1, rect, (byte) 1);
        if (session.table.phase == 3) {
            drawBitmap(engine, "AWAITING NEW ROUND".getBytes(), (byte) 0, (byte) 0, rect.left, rect.top, rect.right, rect.bottom, 36);
            if (session.newRoundReady == 1 && session.readySent == 0) {
                session.readySent = 1;
                sendReady();
                pendingCommand = 22;
            }
            return;
        }
        drawResource(engine, (short) 278, (byte) 0, (byte) 0, 0, 50, screenWidth, 11, 36);
    }

    /**
     * While reload is 1, it resets option, selection and page to 0 and draws a loading
     * message. Otherwise it draws up to eight buddy names for the current page, each with a status
     * label, then the bottom option label with animated side arrows and page arrows. The soft key
     * is drawn in both cases.
     */
    private void drawBuddyList(TitleScreen engine) {
        Rect rect = new Rect();
        byte[] text = new byte[50];
        updateBlink();
        Controller session;
        if ((session = engine.game.session).reload == 1) {
            buddyTab = 0;
            cursorCol = 0;
            buddyPageIndex = 0;
            drawPanel(engine, 1, rect, (byte) 1);
            engine.drawTextIndex((short) 458, (byte) 0, (byte) 0, rect.top, rect, 36);
        } else {
            int first;
            int end;
            // The page covers indexes first up to end, with end capped at buddyCount; with 11
            // buddies, page 1 shows indexes 8 to 10.
            if ((end = (first = 8 * buddyPageIndex) + 8) > engine.game.session.community.data.buddyCount) {
                end = engine.game.session.community.data.buddyCount;
            }
            frameBox.draw(engine, 0, 0, frameBox.getWidth(), frameBox.getHeight(), 0, 0);
            ByteUtil.copy(text, "BUDDYLIST".getBytes());
            rect.set(35, 107, screenWidth, 20);
            engine.drawText(text, (byte) 1, (byte) 0, rect.top, rect, 1);
            if (engine.game.session.community.data.buddyCount == 0) {
                ByteUtil.copy(text, "NO BUDDIES IN LIST".getBytes());
                rect.set(35, 107 + lineHeight, screenWidth, 20);
                engine.drawText(text, (byte) 1, (byte) 0, rect.top, rect, 1);
            } else {
                int index = first;
                int row = 0;
                while (index < end) {
                    ByteUtil.copy(text, session.community.data.buddyNames[index]);
                    ByteUtil.normalize(text);
                    rect.set(35, 127 + row * 14, screenWidth, 11);
                    // cursorCol is compared with the row on the page, so it must stay in 0–7.
                    if (cursorCol == row) {
                        engine.drawText(text, (byte) 1, (byte) 0, rect.top, rect, 17);
                    } else {
                        engine.drawText(text, (byte) 7, (byte) 1, rect.top, rect, 17);
                    }
                    // When bit 2 of the flags is set, label 459 is drawn; otherwise label 460.
                    if ((session.community.data.buddyFlags[index] & 2) > 0) {
                        engine.drawTextIndex((short) 459, (byte) 7, (byte) 1, rect.top, rect, 20);
                    } else {
                        engine.drawTextIndex((short) 460, (byte) 6, (byte) 1, rect.top, rect, 20);
                    }
                    index++;
                    row++;
                }
            }
            // Each option has its own rectangle width, and the arrows below are placed around that
            // rectangle.
            switch (buddyTab) {
                case 0:
                    rect.set(13, screenHeight - 12, 20, 11);
                    engine.drawTextIndex((short) 461, (byte) 7, (byte) 1, rect.top, rect, 4);
                    break;
                case 1:
                    rect.set(8, screenHeight - 12, 33, 11);
                    engine.drawTextIndex((short) 462, (byte) 7, (byte) 1, rect.top, rect, 4);
                    break;
                case 2:
                    rect.set(7, screenHeight - 12, 35, 11);
                    engine.drawTextIndex((short) 463, (byte) 7, (byte) 1, rect.top, rect, 4);
                    break;
                default:
                    break;
            }
            footerLeftFrame.draw(engine, rect.left - footerLeftFrame.getWidth() + arrowOffset - 1, rect.top, footerLeftFrame.getWidth(), footerLeftFrame.getHeight(), 0, 0);
            footerRightFrame.draw(engine, rect.left + (rect.right + 7) - arrowOffset + 4, rect.top, footerRightFrame.getWidth(), footerRightFrame.getHeight(), 0, 0);
            // The down arrow shows while page is below buddyCount / 8; with 17 buddies that is
            // pages 0 and 1.
            if (engine.game.session.community.data.buddyCount > 8 && buddyPageIndex < engine.game.session.community.data.buddyCount / 8) {
                dot.draw(engine, 117, 312, dot.getWidth(), dot.getHeight(), 0, 0);
            }
            // first above 7 means page 1 or later, so there is an earlier page to go back to.
            if (first > 7) {
                arrow.draw(engine, 117, 306, arrow.getWidth(), arrow.getHeight(), 0, 0);
            }
        }
        paintButton(engine, 7);
    }

    /**
     * While loadingTopPlayers is nonzero, a loading message is drawn. Otherwise it draws rank,
     * name and score columns at x 35, 55 and 112 in 12-pixel rows, then the player's own entry in
     * the second font when all three of its fields are non-null.
     */
    private void drawTopPlayers(TitleScreen engine) {
        Rect rect = new Rect();
        byte[] text = new byte[30];
        if (session.loadingTopPlayers != 0) {
            drawPanel(engine, 1, rect, (byte) 1);
            engine.drawText("RETRIEVING TOP PLAYERS".getBytes(), (byte) 0, (byte) 0, rect.top, rect, 36);
        } else {
            frameBox.draw(engine, 0, 0, frameBox.getWidth(), frameBox.getHeight(), 0, 0);
            if (session.community.data.topCount == 0) {
                ByteUtil.copy(text, "NO TOP SCORES".getBytes());
                rect.set(23, 50, screenWidth, 11);
                engine.drawText(text, (byte) 0, (byte) 0, rect.top, rect, 17);
            } else {
                ByteUtil.copy(text, "TOP PLAYERS".getBytes());
                rect.set(35, 107, screenWidth, 20);
                engine.drawText(text, (byte) 1, (byte) 0, rect.top, rect, 33);
                paintButton(engine, 3);
                int row;
                for (row = 0; row < session.community.data.topCount; row++) {
                    ByteUtil.copy(text, session.community.data.topRanks[row]);
                    rect.set(35, 127 + row * 12, screenWidth, 11);
                    engine.drawText(text, (byte) 7, (byte) 1, rect.top, rect, 17);
                    ByteUtil.copy(text, session.community.data.topNames[row]);
                    rect.set(55, 127 + row * 12, screenWidth, 11);
                    engine.drawText(text, (byte) 7, (byte) 1, rect.top, rect, 17);
                    ByteUtil.copy(text, session.community.data.topScores[row]);
                    rect.set(112, 127 + row * 12, screenWidth, 11);
                    engine.drawText(text, (byte) 7, (byte) 1, rect.top, rect, 17);
                }
                // The extra increment leaves a blank row: with 5 entries in rows 0–4, the player's
                // own entry goes in row 6, at y 127 + 72 = 199.
                row++;
                // the player's own entry below the list
                if (session.community.data.ownRank != null && session.community.data.ownName != null && session.community.data.ownScore != null) {
                    ByteUtil.copy(text, session.community.data.ownRank);
                    rect.set(35, 127 + row * 12, screenWidth, 11);
                    engine.drawText(text, (byte) 6, (byte) 1, rect.top, rect, 17);
                    ByteUtil.copy(text, session.community.data.ownName);
                    rect.set(55, 127 + row * 12, screenWidth, 11);
                    engine.drawText(text, (byte) 6, (byte) 1, rect.top, rect, 17);
                    ByteUtil.copy(text, session.community.data.ownScore);
                    rect.set(112, 127 + row * 12, screenWidth, 11);
                    engine.drawText(text, (byte) 6, (byte) 1, rect.top, rect, 17);
                }
            }
        }
        paintButton(engine, 7);
    }

    /**
     * While loadingInvites is 1, selection and page are reset and a loading message is drawn.
     * Otherwise it draws every invitation name from row 0 in 14-pixel rows, with no paging, and
     * highlights the row equal to cursorCol.
     */
    private void drawInvitations(TitleScreen engine) {
        Rect rect = new Rect();
        byte[] text = new byte[50];
        if (session.loadingInvites == 1) {
            buddyTab = 0;
            cursorCol = 0;
            buddyPageIndex = 0;
            drawPanel(engine, 1, rect, (byte) 1);
            engine.drawTextIndex((short) 464, (byte) 0, (byte) 0, rect.top, rect, 36);
        } else {
            frameBox.draw(engine, 0, 0, frameBox.getWidth(), frameBox.getHeight(), 0, 0);
            if (session.table.invitations.count == 0) {
                ByteUtil.copy(text, "NO INVITATIONS".getBytes());
                rect.set(35, 107, screenWidth, 20);
                engine.drawText(text, (byte) 1, (byte) 0, rect.top, rect, 1);
            } else {
                ByteUtil.copy(text, "INVITATIONS".getBytes());
                rect.set(35, 107, screenWidth, 20);
                engine.drawText(text, (byte) 1, (byte) 0, rect.top, rect, 1);
                paintButton(engine, 3);
                paintButton(engine, 7);
                for (int row = 0; row < session.table.invitations.count; row++) {
                    ByteUtil.copy(text, session.table.invitations.names[row]);
                    ByteUtil.normalize(text);
                    rect.set(35, 127 + row * 14, screenWidth, 11);
                    if (cursorCol == row) {
                        engine.drawText(text, (byte) 1, (byte) 0, rect.top, rect, 17);
                    } else {
                        engine.drawText(text, (byte) 7, (byte) 1, rect.top, rect, 17);
                    }
                }
            }
        }
        paintButton(engine, 7);
    }

    /**
     * Draws the prompt (470 in state 13, 471 in state 14) over a framed box at y 115 holding label
     * 454, then lets textInput draw the entered text and adds both soft keys.
     */
    private void drawTextEntry(TitleScreen engine) {
        Rect rect = new Rect();
        frameBox.draw(engine, 0, 0, frameBox.getWidth(), frameBox.getHeight(), 0, 0);
        rect.set(9, 65, screenWidth - 20, 60);
        if (menuChoice == 13) {
            engine.drawTextIndex((short) 470, (byte) 5, (byte) 1, rect.top, rect, 33);
        } else {
            engine.drawTextIndex((short) 471, (byte) 5, (byte) 1, rect.top, rect, 33);
        }
        rect.set(9, 115, screenWidth - 20, 15);
        Drawing.drawBox(Assets.graphics, rect, RandomCrc.packRgb(60, 190, 181), RandomCrc.packRgb(6, 60, 46), (byte) 3);
        rect.set(13, 117, screenWidth, 11);
        engine.drawTextIndex((short) 454, (byte) 3, (byte) 0, rect.top, rect, 33);
        chatBox.render(engine);
        paintButton(engine, 3);
        paintButton(engine, 7);
    }

    /**
     * Builds "DELETE <name> ?" from the buddy at 8 * buddyPageIndex + cursorCol, the same index the
     * buddy list highlights, and offers soft keys 1 and 2.
     */
    private void drawDeleteBuddy(TitleScreen engine) {
        Rect rect = new Rect();
        StringBuffer buffer = new StringBuffer();
        frameBox.draw(engine, 0, 0, frameBox.getWidth(), frameBox.getHeight(), 0, 0);
        drawPanel(engine, 0, rect, (byte) 0);
        buffer.append("DELETE ");
        buffer.append(new String(ByteUtil.normalize(session.community.data.buddyNames[8 * buddyPageIndex + cursorCol])));
        buffer.append(" ?");
        drawText(engine, buffer, (byte) 0, (byte) 0, rect.left, rect.top, rect.right, rect.bottom, 36);
        paintButton(engine, 1);
        paintButton(engine, 2);
    }

    /**
     * Draws the turn timer as two nested panels with a two-digit count of seconds.
     */
    private void drawTimer(TitleScreen engine) {
        StringBuffer buffer = new StringBuffer();
        drawSprite(engine, 206, 14, 34, 13, GameListener.BOX_COLOR, GameListener.BOX_COLOR, (byte) 2);
        drawSprite(engine, 207, 15, 32, 11, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);
        int seconds;
        // Division truncates toward zero and negatives become 0, then one is added: 4500 ms shows
        // "05", 0 or -1500 ms shows "01".
        if ((seconds = session.table.countdown / 1000) < 0) {
            seconds = 0;
        }
        if (++seconds < 10) {
            buffer.append("0");
            buffer.append(seconds);
        } else {
            buffer.append(seconds);
        }
        drawText(engine, buffer, (byte) 3, (byte) 0, 215, 15, 13, 11, 36);
    }

    /**
     * Draws the stakes screen: a title, two selectable rows, the limit label, the blinds, the
     * bankroll and arrows beside the selected row. When betLocked is 1, a blinking warning
     * replaces the soft keys, so the screen offers no accept key until that flag clears.
     */
    private void drawStakes(TitleScreen engine) {
        Rect rect = new Rect();
        StringBuffer buffer = new StringBuffer();
        paintMenu();
        int start = 0;
        short[] labelIds = {249, 250};
        rect.set(35, 107, Assets.getWidth(), 11);
        engine.drawTextIndex((short) 357, (byte) 1, (byte) 0, rect.top, rect, 33);
        for (int row = 0; row <= 1; row++) {
            if (menuIndex == row) {
                rect.set(35, 127 + row * 15, Assets.getWidth(), 11);
                engine.drawTextIndex(labelIds[row], (byte) 1, (byte) 0, rect.top, rect, 9);
            } else {
                rect.set(35, 127 + row * 15, Assets.getWidth(), 11);
                engine.drawTextIndex(labelIds[row], (byte) 7, (byte) 1, rect.top, rect, 9);
            }
        }
        if (session.betLocked == 1) {
            // blink the warning
            session.blinkTimer -= bankrollStep;
            if (session.blinkTimer < 0) {
                session.blinkTimer = 1000;
            }
            if (session.blinkTimer > 500) {
                buffer.append("BANKROLL INSUFFICIENT ");
                buffer.append(engine.game.session.bankroll);
                rect.set(0, screenHeight - 45, Assets.getWidth(), 20);
                engine.drawText(buffer, (byte) 1, (byte) 0, rect.top, rect, 12);
            }
        } else {
            paintButton(engine, 3);
            paintButton(engine, 7);
        }
        drawBankroll(engine);
        buffer.setLength(0);
        buffer.append("BANKROLL : ");
        buffer.append(engine.game.session.bankroll);
        rect.set(0, screenHeight - 15, Assets.getWidth(), 20);
        engine.drawText(buffer, (byte) 1, (byte) 0, rect.top, rect, 12);
        if (editPhase == 0) {
            rect.set(112, 127, 50, 11);
            engine.drawTextIndex((short) 249, (byte) 5, (byte) 1, rect.top, rect, 12);
        } else {
            rect.set(112, 127, 50, 11);
            engine.drawTextIndex((short) 253, (byte) 5, (byte) 1, rect.top, rect, 12);
        }
        buffer.setLength(0);
        buffer.append(chipAmount);
        buffer.append(" : ");
        buffer.append(chipAmount * 2);
        rect.set(112, 142, 50, 11);
        engine.drawText(buffer, (byte) 5, (byte) 1, rect.top, rect, 12);
        int arrowY = 128 + menuIndex * 15;
        footerLeftFrame.draw(engine, 112 - footerLeftFrame.getWidth() + arrowOffset, arrowY, footerLeftFrame.getWidth(), footerLeftFrame.getHeight(), 0, 0);
        footerRightFrame.draw(engine, 167 - arrowOffset, arrowY, footerRightFrame.getWidth(), footerRightFrame.getHeight(), 0, 0);
    }

    /**
     * The engine argument is not used; the text's bytes are passed to setMessage.
     */
    public final void showMessage(TitleScreen engine, String text) {
        setMessage(text.getBytes());
    }

    /**
     * Text of 100 bytes or more, as measured by ByteUtil.length, is dropped without notice, and
     * messageBuffer keeps its previous contents.
     */
    private void setMessage(byte[] text) {
        if (ByteUtil.length(text) < 100) {
            ByteUtil.copy(messageBuffer, text);
        }
    }

    private void drawBankroll(TitleScreen engine) {
        Rect rect = new Rect();
        StringBuffer buffer;
        (buffer = new StringBuffer()).append("BANKROLL : ");
        buffer.append(engine.game.session.bankroll);
        rect.set(0, screenHeight - 15, Assets.getWidth(), 20);
        engine.drawText(buffer, (byte) 1, (byte) 0, rect.top, rect, 12);
    }

    /**
     * Returns the entry at index from gameData.values, with no range check here.
     */
    public final byte lookupByte(int index) {
        return gameData.values.get(index);
    }
}
