/*
 * Paints one frame of the poker canvas. paintPrisonScreen first checks two special modes driven by
 * active2, actionFlag, hasWormFlag and exitFlag, then switches on gameState and hands each state
 * to its own painter, and ends with clock overlays gated by cancelFlag. paintTravelScreen draws
 * the scrolling travel map, a marker at the player's current location, details of the venue chosen
 * through stats.destination, a label about WORM and the player's bankroll. Both methods read public
 * fields that other code sets between frames, so those fields must be current before painting. A
 * few values are also changed during painting: gameState, storyStep, needsRedraw, kFlag, callFlag
 * and the session funds.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

public final class PokerCanvas extends FullCn implements Runnable, GameListener {
	public RMIDlet midlet;
	public int frame;
	public Sprite boardSprite = new Sprite();
	public int screenWidth;
	public int screenHeight;
	public Sprite chipsSprite = new Sprite();
	public Sprite betSprite = new Sprite();
	public Sprite barImage = new Sprite();
	public Sprite dealerSprite = new Sprite();
	public Sprite cardSprite = new Sprite();
	public Sprite seatSprite = new Sprite();
	public Sprite avatarRest = new Sprite();
	public Sprite arrowSprite = new Sprite();
	public HoldemGame game = new HoldemGame();
	public byte actionPending;
	/**
	 * In stats.stage 4 and up, picks which bet-panel message shows, in steps of ten.
	 */
	public int scrollOffset;
	public Board cardSet = new Board();
	public int clockBase2;
	/**
	 * Above -2, the travel screen draws mapSpriteC and always shows the WORM label; otherwise it
	 * draws mapSpriteA and shows the label only when kFlag is 2.
	 */
	public int bOffset;
	/**
	 * Indexed by the player's level and the chosen venue's type, then formatted by appendTime as
	 * the travel time in hours.
	 */
	public int transitionCost[][] = new int[12][12];
	public Sprite activeMarker = new Sprite();
	public Sprite footerSprite = new Sprite();
	public Sprite cardSprite2 = new Sprite();
	/**
	 * Index into the travel screen's WORM labels (0 to 2); -1 hides the label and its frame
	 * pieces.
	 */
	public byte kFlag;
	public int delayTimer;
	public byte casinoFlag;
	public Sprite mapSpriteA = new Sprite();
	public Sprite mapSpriteB = new Sprite();
	public Sprite mapSprite = new Sprite();
	public Sprite mapSpriteC = new Sprite();
	/**
	 * Only the absolute values are used, clamped to the backdrop size in paintTravelScreen.
	 */
	public int scrollX;
	public int scrollY;
	public int chipStack;
	public int actionCount;
	public int menuIndex;
	public int cardSpacing;
	public int cardOffsetY;
	public int clockBase;
	public int cachedTicks;
	public int cycleIndexA;
	public int mapOffsetX;
	public int mapOffsetY;
	public int hasActed;
	public byte hasBonus;
	public byte mapY;
	public byte hasWormFlag;
	public SaveData stats = new SaveData();
	public int selectedSlot;
	public byte exitFlag;
	public int cursorX;
	public int arrowOffset;
	public byte actionFlag;
	/**
	 * When 1, enables the clock, board-blink, pending-action and chat-panel overlays in
	 * paintPrisonScreen.
	 */
	public byte active2 = 0;
	public Controller session;
	public byte overlayOpen;
	public byte callFlag;
	public byte gameState;
	public int screen;
	public int timer;
	public byte cancelFlag;
	public int storyStep;
	public HandResult cellI;
	public byte needsRedraw = 0;
	public int offsetY;
	/**
	 * Top of the bet panel; its text lines are drawn at bettorY + 3 and bettorY + 13.
	 */
	public byte bettorY;

	/** Renders the current game state including table, cards, menus, and UI overlays. */
	private void paintPrisonScreen(TitleScreen g) {
		// clear
		Drawing.clear(Assets.graphics);
		// Sets the colour to black after clearing the screen.
		Drawing.setColor(Assets.graphics, RandomCrc.packRgb(0, 0, 0));
		// Both special modes return before the switch and before the trailing overlays, so each
		// draws its own clock when actionPending is 1.
		if (active2 == 1 && actionFlag == 1) {
			// Slots 5 and 6 show the menu instead of the card set.
			if (selectedSlot != 5 && selectedSlot != 6)
				cardSet.paint(g);
			else
				this.paintMenu(g);
			if (cancelFlag == 53 && exitFlag == 1 && actionPending == 1) {
				if (active2 == 1)
					this.drawTimer(g);
			}
			return;
		} else if (active2 == 1 && hasWormFlag == 1 && exitFlag == 0) {
			this.drawScoreboard(g);
			if (actionPending == 1) {
				if (active2 == 1)
					this.drawTimer(g);
			}
			return;
		} else {
			// States 22, 23 and 26 share the table view and may return early; every other state
			// falls through to the clock overlays after the switch.
			switch (gameState) {
				case 22:
				case 23:
				case 26:
					this.paintTable(g, hasActed);
					if (casinoFlag == 1) {
						// f turns false only when a seat named WORM exists with a nonzero level
						// and a status other than 1; in every other case the casino banner is
						// drawn.
						boolean f = true;
						if (game.table.findPlayer(ByteUtil.toKey("WORM")) != null && game.table.findPlayer(ByteUtil.toKey("WORM")).chips != 0
								&& game.table.findPlayer(ByteUtil.toKey("WORM")).getStatus() != 1) {
							f = false;
						}
						if (f == true) {
							// Set whenever the casino banner is painted.
							needsRedraw = 1;
							this.drawSprite(g, 196, 306,
									44,
									14,
									FRAME_X, FRAME_X, (byte) 2);
							this.drawSprite(g, 198, 308,
									40,
									10,
									FRAME_Y, FRAME_Y, (byte) 2);
							this.drawResource(g, (short) 358, (byte) 3, (byte) 0,
									198, 288 + offsetY,
									40,
									11, 36);
						}
					}
					// The session is flushed from inside paint whenever it reports ready.
					if (this.active2 == 1 && session.ready == 1) {
						session.flush();
					}
					if (this.active2 == 1) {
						if (this.actionPending == 1)
							this.drawTimer(g);
						// Drawn only on even frames, so the board sprite blinks while
						// session.active is 1; it is anchored to the bottom edge by subtracting
						// its height from screenHeight.
						if (this.session.active == 1 && this.frame % 2 == 0) {
							int a = (screenHeight - boardSprite.getHeight());
							boardSprite.draw(g, 0, a, boardSprite.getWidth(), boardSprite.getHeight(), 0, 0);
						}
						// table.phase values -4, -3 and -2 each select an overlay; -1 shows the
						// confirm screen only while callFlag is 1.
						if (this.game.table.phase == -4)
							this.drawOverlayA(g);
						if (this.game.table.phase == -3)
							this.drawPendingScreen(g);
						if (this.game.table.phase == -2)
							this.drawConfirmScreen(g);
						else
						if (this.callFlag == 1) {
							// callFlag is cleared as soon as table.phase leaves -1, so the
							// confirm screen disappears with the pending action.
							if (this.game.table.phase != -1)
								this.callFlag = 0;
							else
								this.drawConfirmScreen(g);
						}
						if (this.overlayOpen == 1) {
							this.drawChatPanel(g);
						}
						return;
					} else {
						// The bet panel shows only when cancelFlag is 52 and stats.bonusRound is 1;
						// stats.stage picks its text.
						if (cancelFlag == 52 && stats.bonusRound == 1) {
							betSprite.draw(g, 39, bettorY, betSprite.getWidth(),
									betSprite.getHeight(), 0, 0);
							if (stats.stage == 2) {
								this.drawResource(g, (short) 235, (byte) 8, (byte) 1, 44,
										bettorY + 3,
										156,
										30, 12);
								this.drawResource(g, (short) 236, (byte) 8, (byte) 1, 44,
										bettorY + 3 + 10,
										156,
										30, 36);
							} else if (stats.stage == 3) {
								this.drawResource(g, (short) 237, (byte) 8, (byte) 1, 44,
										bettorY + 3,
										156,
										30, 12);
								this.drawResource(g, (short) 238, (byte) 8, (byte) 1, 44,
										bettorY + 3,
										156,
										30, 36);
							}
							else if (stats.stage >= 4) {
								// Four messages of ten ticks each, so a scrollOffset of 15 shows
								// the second pair; at 40 or more no message is drawn, but buttons
								// 3 and 4 are still painted.
								if (this.scrollOffset < 10) {
									this.drawResource(g, (short) 239, (byte) 8, (byte) 1, 44,
											bettorY + 3,
											betSprite.getWidth() - 10,
											30 - 17, 12);
									this.drawResource(g, (short) 240, (byte) 8, (byte) 1, 44,
											bettorY + 3 + 10,
											betSprite.getWidth() - 10,
											30 - 17, 36);
								} else if (this.scrollOffset < 20) {
									this.drawResource(g, (short) 241, (byte) 8, (byte) 1, 44,
											bettorY + 3,
											betSprite.getWidth() - 10,
											30 - 17, 12);
									this.drawResource(g, (short) 242, (byte) 8, (byte) 1, 44,
											bettorY + 3 + 10,
											betSprite.getWidth() - 10,
											30 - 17, 36);
								} else if (this.scrollOffset < 30) {
									betSprite.draw(g, 39, bettorY, betSprite.getWidth(),
											betSprite.getHeight(), 0, 0);
									this.drawResource(g, (short) 243, (byte) 8, (byte) 1, 44,
											bettorY + 3,
											156,
											30, 12);
								} else if (this.scrollOffset < 40) {
									// Levels 12 and 13 get a fixed glyph; any other level builds a
									// message that quotes the bankroll of the seat named WORM.
									if (this.game.table.currentRound.level == 12
											|| this.game.table.currentRound.level == 13) {
										this.drawGlyph(g, (short) 244, cellI);
									} else {
										StringBuffer bb = new StringBuffer();
										bb.append("WHAT WAS WORM THINKING? HE JUST LOST ME $");
										bb.append(this.game.table.findPlayer(ByteUtil.toKey("WORM")).chips);
										bb.append(
												", NOW I~LL HAVE TO BAIL HIM OUT FROM THE PRISON.");
										this.drawText(g, bb, cellI);
									}
								}
								this.paintButton(g, 3);
								this.paintButton(g, 4);
							}
							// Returning here skips the trailing clock overlays while the bet panel
							// is up.
							return;
						}
					}
					break;
				case 24:
					// table.ready chooses between the last-action view and the pots view.
					if (this.game.table.ready == 1)
						this.paintLastAction(g);
					else
						this.paintPots(g);
					if (active2 == 1) {
						if (this.overlayOpen == 1) {
							this.drawChatPanel(g);
						}
					}
					break;
				case 2:
					this.cardSet.paint(g);
					if (this.cardSet.titleMode == 1) {
						switch (this.screen) {
							case 45:
								// In title mode with screen at 45, funds below 100 get 1000
								// added before the bankroll is drawn; for example, 40 becomes
								// 1040.
								if (this.session.bankroll < 100) {
									this.session.addFunds(1000);
								}
								this.drawBankroll(g);
								break;
						}
					}
					break;
				case 27:
					this.drawScoreboard(g);
					if (this.active2 == 1 && this.overlayOpen == 1) {
						this.drawChatPanel(g);
					}
					break;
				case 28:
					this.paintShowdown(g);
					break;
				case 31:
					this.paintStage(g);
					break;
				case 32:
					this.paintTravelScreen(g);
					break;
				case 30:
					this.paintSlot(g);
					if (this.active2 == 1 && this.overlayOpen == 1) {
						this.drawChatPanel(g);
					}
					break;
				case 33:
					this.paintTable(g, 0);
					// In state 33 the table is painted with 0 instead of hasActed, and the countdown
					// clock is added only for levels 6, 7, 12 and 13.
					if (this.game.table.currentRound.level == 12
							|| this.game.table.currentRound.level == 13
							|| this.game.table.currentRound.level == 6
							|| this.game.table.currentRound.level == 7) {
						this.paintClock2(g);
					}
					break;
				case 36:
					this.paintMultiTapFrame(g);
					break;
				case 4:
					this.paintGameOver(g);
					break;
				case 5:
					this.paintMenu(g);
					break;
				case 52:
					if (stats.stage == -1 && clockBase2 >= 480 && storyStep != 151 && this.gameState == 32) {
						if (this.stats.destination < 0) {
							gameState = 52;
							storyStep = 151;
							g.playSound((byte) 16, (byte) 0);
							this.loadMapImages();
							return;
						}
						if (this.game.table.roundAt(stats.destination).level != 3) {
							gameState = 52;
							storyStep = 151;
							if (this.hasBonus == 1) {
								g.playSound((byte) 16, (byte) 0);
							}
							this.loadMapImages();
							return;
						}
					}
					this.paintDialogScene(g);
					break;
				case 53:
					this.drawHud(g);
					break;
				case 21:
					paintBetMenu(g);
					break;
				case 51:
					drawStatsPage(g);
					break;
				case 127:
					this.drawDialog(g);
					break;
				case 101:
					this.drawMenuPage(g);
					break;
				case 102:
					this.drawCreditsPage(g);
			}
		}
		// The cancelFlag 52 clock is drawn for every state except the listed full-screen ones.
		if (cancelFlag == 52
				&& gameState != 2
				&& gameState != 27
				&& gameState != 5
				&& gameState != 4
				&& gameState != 21
				&& gameState != 28
				&& gameState != 36) {
			this.paintClock(g);
		}
		// Same three-flag condition as the clock in the actionFlag mode, applied after the switch.
		if (cancelFlag == 53 && exitFlag == 1 && actionPending == 1) {
			if (active2 == 1)
				this.drawTimer(g);
		}

	}

	/**
	 * Builds the travel screen in layers: the map window, location sprites, borders, venue text,
	 * the WORM label, then buttons and cash.
	 */
	private void paintTravelScreen(TitleScreen g)
	{
		byte pos = 0;
		StringBuffer sb = new StringBuffer();
		// map position of each location, indexed by the player's level
		int mapPositions[][] = { { 94, 169 },
				{ 291, 111 },
				{ 227, 172 },
				{ 175, 159 },
				{ 41, 91 },
				{ 115, 117 },
				{ 222, 72 },
				{ 167, 95 },
				{ 100, 70 },
				{ 253, 18 },
				{ 226, 122 },
				{ 309, 19 },
				{ 165, 47 }
		};
		// Starts just below the top border and moves down about 10 pixels per text line.
		int text_y = 15;
		// clock
		this.paintClock(g);
		// background
		int ay = 0 + pos + this.mapY;
		int max_ax, max_bx;
		// Each scroll offset is clamped so the 240 by 185 window stays inside the backdrop; for
		// example, a backdrop 400 wide allows cx up to 160.
		int cx = RandomCrc.absolute(scrollX);
		max_ax = mapSprite.getWidth() - 240;
		if (cx > max_ax)
			cx = max_ax;
		max_bx = mapSprite.getHeight() - 185;
		int cy = RandomCrc.absolute(scrollY);
		if (cy > max_bx)
			cy = max_bx;
		// The location marker subtracts cx and cy from its map coordinates so it moves with the
		// scrolled backdrop.
		this.mapSprite.draw(g, 0, ay,
				240, 185, cx, cy);
		// marker at the current location
		mapSpriteB.draw(g, 0 - cx + mapPositions[this.game.table.currentRound.level][0],
				ay - cy + mapPositions[this.game.table.currentRound.level][1],
				mapSpriteB.getWidth(),
				mapSpriteB.getHeight(), 0, 0);
		if (bOffset > -2) {
			mapSpriteC.draw(g, 0 + mapOffsetX,
					ay + mapOffsetY,
					mapSpriteC.getWidth(),
					mapSpriteC.getHeight(), 0, 0);
		} else {
			mapSpriteA.draw(g, 0 + mapOffsetX,
					ay + mapOffsetY,
					mapSpriteA.getWidth(),
					mapSpriteA.getHeight(), 0, 0);
		}
		// borders & top text
		this.drawSprite(g, 0,
				screenHeight - (pos + 15),
				screenWidth, 15,
				FRAME_X, FRAME_X, (byte) 2);
		this.drawSprite(g, 0, 15 - 1,
				screenWidth,
				(30 + 40) + (15) + 1,
				0, 0, (byte) 2);
		// A venue index of -1 means none is selected, so three fixed lines are shown instead of
		// venue details.
		if (stats.destination == -1) {
			// travel information
			this.drawResource(g, (short) 43, (byte) 7, (byte) 1, 2, 15,
					screenWidth, 13, 33);
			this.drawResource(g, (short) 44, (byte) 7, (byte) 1, 2, 15 + 10,
					screenWidth, 13, 33);
			this.drawResource(g, (short) 45, (byte) 7, (byte) 1, 2, 15 + 10 * 2,
					screenWidth, 13, 33);
		} else {
			// travel information
			this.drawResource(g, this.game.table.roundAt(stats.destination).flags,
					(byte) 3, (byte) 0, 2, 15,
					screenWidth, 13, 33);
			text_y += 12;
			// appendTime writes the travel time for this level and venue type into ctb, which is
			// then followed by the hours text.
			StringBuffer ctb = new StringBuffer();
			this.appendTime(transitionCost[this.game.table.currentRound.level][this.game.table.roundAt(this.stats.destination).level], ctb);
			sb.append(ctb);
			sb.append(" HOURS AWAY FROM HERE.");
			this.drawText(g, sb, (byte) 7, (byte) 1, 2, text_y,
					screenWidth, 13, 33);
			// Stakes appear only for a positive stake on venues other than type 7, with the second
			// figure twice the first; a stake of 5 prints $5/$10.
			if (this.game.table.roundAt(stats.destination).third > 0
					&& this.game.table.roundAt(stats.destination).level != 7) {
				text_y += 10;
				sb.append("STAKES $");
				sb.append(this.game.table.roundAt(stats.destination).third);
				sb.append("/$");
				sb.append(this.game.table.roundAt(stats.destination).third * 2);
				this.drawText(g, sb, (byte) 7, (byte) 1, 2,
						text_y, screenWidth, 13, 33);
				text_y += 10;
				// Type 6 venues skip the minimum buy-in line.
				if (this.game.table.roundAt(stats.destination).level != 6) {
					sb.append("MINIMUM BUY-IN $");
					sb.append(this.game.table.roundAt(stats.destination).second);
					this.drawText(g, sb, (byte) 7, (byte) 1,
							2, text_y, screenWidth, 13, 33);
				}
				// entry fee
				if (this.game.table.roundAt(stats.destination).first > 0) {
					text_y += 10;
					sb.append("THERE~S A $");
					sb.append(this.game.table.roundAt(stats.destination).first);
					sb.append(" ENTRY FEE");
					this.drawText(g, sb, (byte) 7, (byte) 1,
							2, text_y, screenWidth, 13, 33);
				}
			}
			text_y += 10;
			// The venue type adds extra lines; type 3 also reports stats.stakeDue when it is positive.
			switch (this.game.table.roundAt(stats.destination).level) {
				case 3:
					this.drawResource(g, (short) 53, (byte) 7, (byte) 1, 2,
							text_y, screenWidth, 13, 33);
					// debt
					if (stats.stakeDue > 0) {
						text_y += 10;
						sb.append("YOU HAVE TO PAY $");
						sb.append(stats.stakeDue);
						this.drawText(g, sb, (byte) 7, (byte) 1, 2, text_y,
								screenWidth, 13, 33);
						text_y += 10;
						this.drawResource(g, (short) 54, (byte) 7, (byte) 1,
								2,
								text_y, screenWidth, 13, 33);
					}
					break;
				case 6:
					this.drawResource(g, (short) 50, (byte) 7, (byte) 1, 2,
							text_y, screenWidth, 13, 33);
					text_y += 10;
					this.drawResource(g, (short) 51, (byte) 7, (byte) 1, 2,
							text_y, screenWidth, 13, 33);
					text_y += 10;
					this.drawResource(g, (short) 52, (byte) 7, (byte) 1, 2,
							text_y, screenWidth, 13, 33);
					break;
				case 7:
					text_y += 10;
					this.drawResource(g, (short) 46, (byte) 7, (byte) 1, 2,
							text_y, screenWidth, 13, 33);
					text_y += 10;
					this.drawResource(g, (short) 47, (byte) 7, (byte) 1, 2,
							text_y, screenWidth, 13, 33);
					break;
				case 10:
					text_y += 10;
					this.drawResource(g, (short) 48, (byte) 7, (byte) 1, 2,
							text_y, screenWidth, 13, 33);
					text_y += 10;
					this.drawResource(g, (short) 49, (byte) 7, (byte) 1, 2,
							text_y, screenWidth, 13, 33);
			}
		}
		// Before play starts (phase -1) or from phase 4 on, the label is forced to the third
		// entry.
		if (stats.stage == -1 || stats.stage >= 4) {
			this.kFlag = 2;
		}
		// whether worm can play here
		if (kFlag != -1) {
			String[] playLabels = { "WORM CAN PLAY HERE",
					"WORM CANNOT PLAY HERE",
					"WORM IS IN PRISON" };
			// The frame pieces are drawn whenever kFlag is not -1, even when the label text itself
			// is hidden.
			if (bOffset > -2 || kFlag == 2) {
				this.drawBitmap(g, playLabels[kFlag].getBytes(),
						(byte) 3, (byte) 0, delayTimer,
						(screenHeight - 13),
						81, 15, 33, (byte) 1);
			}
			this.drawSprite(g, 0,
					screenHeight - 15, 10, 15,
					FRAME_X, FRAME_X, (byte) 2);
			this.drawSprite(g,
					screenWidth - 60,
					screenHeight - 15, 60, 15,
					FRAME_X, FRAME_X, (byte) 2);
		}
		// buttons
		this.paintButton(g, 3);
		// cash
		barImage.draw(g, screenWidth - barImage.getWidth() - 5, 20,
				barImage.getWidth(), barImage.getHeight(), 0, 0);
		// The bankroll shown is always seat 0's, drawn at the bottom right.
		sb.append("$");
		sb.append(this.game.table.getPlayer(0).chips);
		this.drawText(g, sb, (byte) 7, (byte) 1, screenWidth - 50,
				screenHeight - 15, screenWidth, 15, 33);
	}

}
