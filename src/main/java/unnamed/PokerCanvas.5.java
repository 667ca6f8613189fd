/*
 * Draws a hold'em table on a full-screen canvas and settles its pots. drawTile builds one card
 * from lookup tables: a frame in one of six styles, a suit icon, then the rank glyphs.
 * drawScoreboard uses it for the board and lays out one panel per other active seat. resolveRound
 * pays one pot per call, using the bestSeat and tieCount that the previous call's search left in
 * game, and then either finds the winner of the next pot and writes the win text into listB, or
 * queues seats for showing once every pot is paid. decodeFlags and setMode fill the modeFlag
 * bytes, and setMode copies them into cardSet.styleValues and a rebuilt character.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

public final class PokerCanvas extends FullCn implements Runnable, GameListener {

  public RMIDlet midlet;
  public int currentSeat;
  public int screenWidth;
  public int screenHeight;
  public Sprite leftPortrait = new Sprite();
  public Sprite menuSprite = new Sprite();
  /**
   * Indexed by Card.getSeat() in drawTile, so every drawn card's getSeat() must return 0 to 3.
   */
  public Sprite[] seatButtons = { new Sprite(), new Sprite(), new Sprite(), new Sprite() };
  public Sprite textSprite = new Sprite();
  public Sprite chipsSprite = new Sprite();
  public Sprite borderImage = new Sprite();
  public Sprite buttonSprite = new Sprite();
  public Sprite menuC = new Sprite();
  public Sprite cardStyle3Sprite = new Sprite();
  public Sprite stripImage = new Sprite();
  public Sprite chipSprites = new Sprite();
  public Sprite iconImage = new Sprite();
  public int lastEventTime;
  public HoldemGame game = new HoldemGame();
  public int scrollOffset;
  public int chipBase;
  public int spriteIndex;
  public int spriteFrame;
  public int drawX;
  public int drawY;
  public int cursorCol2;
  public int cursorRow;
  /**
   * Indexed by cellI.index in drawHand, so that index must be 0 to 3.
   */
  public Sprite[] cardImages = { new Sprite(), new Sprite(), new Sprite(), new Sprite() };
  public Sprite femaleAni = new Sprite();
  public Board cardSet = new Board();
  /**
   * Is 1 while updateBlink raises arrowOffset and 0 while it lowers it.
   */
  public byte blinkState;
  public Sprite[] avatarImages = { new Sprite(), new Sprite(), new Sprite() };
  public int selectedIndex;
  /**
   * Seat indexes that resolveRound queues once all pots are paid; when the extra winner entry is
   * added it takes index 0, ahead of the badge seats.
   */
  public int[] slots = new int[]{0, 0, 0, 0, 0, 0, 0};
  /**
   * How many entries of slots resolveRound filled; 0 makes it call processTurn at once.
   */
  public int queued;
  public int itemFrame;
  public int selectedSlot2;
  public int cooldown;
  public int dealerSeat;
  /**
   * 0 selects the narrower nextByteBelow arguments in decodeFlags and the defaults in setMode; it also
   * picks the styleValues row setMode writes.
   */
  public byte layoutId;
  public byte modeFlagB;
  public byte modeFlagC;
  public byte modeFlagD;
  public byte modeFlagE;
  public byte modeFlagF;
  public byte modeFlagG;
  public byte modeFlagH;
  public byte modeFlagI;
  public byte modeFlagJ;
  public byte modeFlagK;
  public byte modeFlagL;
  public byte modeFlagM;
  public byte exitFlag;
  public int arrowOffset;
  /**
   * When 1, the session's own seat is left out of the scoreboard and resolveRound updates the
   * session.
   */
  public byte active2 = 0;
  public Controller session;
  public byte gameState;
  public int screen;
  public int labelIndex;
  public CardState cachedResult;
  public int cardIndex;
  public ChipStack chatBuffer = new ChipStack();
  /**
   * Holds the win text that resolveRound builds; its width is kept in labelWidth.
   */
  public ChipStack listB = new ChipStack();
  /**
   * Pixel width of listB's text, measured with font 0 by screen.measureText.
   */
  public int labelWidth;
  /**
   * Released and rebuilt on every setMode call.
   */
  public HandResult character;
  /**
   * Must be set before drawHand runs; its flag chooses which drawing path drawHand takes.
   */
  public HandResult cellI;

  // Draws one card: its frame in the given style, the suit icon and the rank glyphs.
  private void drawTile(TitleScreen screen, int x, int y, Card card, int slot, int value) {

	    // Only frame style 0 reads these tables. The slot picks which region of chipSprites is
	    // drawn.
	    final byte[] tileFrameX = {0, 32, 61, 86, 115, 104};
	    final byte[] tileFrameY = {32, 29, 25, 29, 32, 105};

	    // The slot is looked up before the empty-card check, so slot must be 0 to 5 even for a
	    // card with value -1.
	    final byte frameX = tileFrameX[slot];
	    final byte frameY = tileFrameY[slot];

	    // A value of -1 marks an empty place, and nothing is drawn for it.
	    if (((Card) card).value == -1) {
	      return;
	    }

	  // The value picks the frame style. Styles 4 and 5 reuse the style 1 and 2 sprites but pass
	  // 27 in place of the sprite's size. Any value above 5 draws no frame but still draws the
	  // icon and rank.
	  switch (value) {
	    case 0:
	      this.chipSprites.draw(screen, x, y - 1, 
	    		  				frameY, this.chipSprites.getHeight(), frameX, 0);
	      break;
	    case 1:
	      this.iconImage.draw(screen, x, y - 1,
	    		  				this.iconImage.getWidth(), this.iconImage.getHeight(), 0, 0);
	      break;
	    case 2:
	      this.menuC.draw(screen, x, y - 1, 
	    		  				this.menuC.getWidth(), this.menuC.getHeight(), 0, 0);
	      break;
	    case 3:
	      this.cardStyle3Sprite.draw(screen, x, y - 1, 
	    		  				this.cardStyle3Sprite.getWidth(), this.cardStyle3Sprite.getHeight(), 0, 0);
	      break;
	    case 4:
	      this.iconImage.draw(screen, x, y - 1, 
	    		  				this.iconImage.getWidth(), 27, 0, 0);
	      break;
	    case 5:
	      this.menuC.draw(screen, x, y - 1, 
	    		  				this.menuC.getWidth(), 27, 0, 0);
	      break;
	  }

	  // Each slot shifts x to the right before the suit icon is drawn. That shifted x also places
	  // the rank glyphs below, so changing a shift moves both.
	  switch (slot) {
	    case 0:
	    case 1:
	      x += 10;
	      this.seatButtons[((Card) card).getSeat()].draw(screen, 
	    		  															x - 1, 
	    		  															y + 17 - 5, 
	    		  															this.seatButtons[((Card) card).getSeat()].getWidth(), 
	    		  															this.seatButtons[((Card) card).getSeat()].getHeight(), 
	    		  															0, 
	    		  															0);
	      break;
	    case 2:
	      x += 7;
	      this.seatButtons[((Card) card).getSeat()].draw(screen, 
	    		  															x + 1, 
	    		  															y + 17 - 5, 
	    		  															this.seatButtons[((Card) card).getSeat()].getWidth(), 
	    		  															this.seatButtons[((Card) card).getSeat()].getHeight(), 
	    		  															0, 
	    		  															0);
	      break;
	    case 3:
	      x += 8;
	      this.seatButtons[((Card) card).getSeat()].draw(screen, 
	    		  															x + 3, 
	    		  															y + 17 - 5, 
	    		  															this.seatButtons[((Card) card).getSeat()].getWidth(), 
	    		  															this.seatButtons[((Card) card).getSeat()].getHeight(), 
	    		  															0, 
	    		  															0);
	      break;
	    case 4:
	      x += 8;
	      this.seatButtons[((Card) card).getSeat()].draw(screen, 
	    		  															x + 4, 
	    		  															y + 17 - 5, 
	    		  															this.seatButtons[((Card) card).getSeat()].getWidth(), 
	    		  															this.seatButtons[((Card) card).getSeat()].getHeight(), 
	    		  															0, 
	    		  															0);
	      break;
	    case 5:
	      x += 7;
	      // In slot 5, styles 4 and 5 put the icon at y+14, and the other styles put it at y+18.
	      if (value == 4 || value == 5) {
	        this.seatButtons[((Card) card).getSeat()].draw(screen, 
	        		                                            x + 2, 
	        		                                            y + 17 - 3, 
	        		                                            this.seatButtons[((Card) card).getSeat()].getWidth(), 
	        		                                            this.seatButtons[((Card) card).getSeat()].getHeight(), 
	        		                                            0, 
	        		                                            0);
	      } else {
	        this.seatButtons[((Card) card).getSeat()].draw(screen, 
	        		                                            x + 2, 
	        		                                            y + 17 + 1, 
	        		                                            this.seatButtons[((Card) card).getSeat()].getWidth(), 
	        		                                            this.seatButtons[((Card) card).getSeat()].getHeight(), 
	        		                                            0, 
	        		                                            0);
	      }

	      break;
	  }

	  // Drops the rank glyphs one pixel below the frame's y.
	  y++;

	  // getRank() 0 to 12 maps to table entries 2 to 14, deuce to ace. For example, getRank() 12
	  // gives 14, so 'A' is drawn from font x 0x38 with width 7, and getRank() 8 gives 10, the
	  // ten.
	  final byte rankIndex = (byte) (((Card) card).getRank() + 2);

	  // Lists the character each index of the two tables below stands for.
	  final byte[] digitIndex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', 'J', 'Q', 'K', 'A'};
	  // Source x and width of each glyph in the font strip. Entry 10 is zero because the ten is
	  // drawn from glyphs 1 and 0.
	  final byte[] fontStartIndex = {0, 6, 8, 14, 20, 26, 32, 38, 44, 50, 0, 0x3f, 0x45, 0x4d, 0x38};
	  final byte[] fontWidth = {6, 2, 6, 6, 6, 6, 6, 6, 6, 6, 0, 6, 8, 8, 7};

	  // Per-slot x nudges. rankOffsetX places the wider two-glyph ten, and the single-glyph
	  // offsets sit one pixel further right, or two in slot 5.
	  final int[] rankOffsetX = {3, 2, 1, 0, 1, 1};
	  final int[] rankOffsetX2 = {4, 3, 2, 1, 2, 3};
	  // Slots 4 and 5 drop the rank one more pixel.
	  final int rankOffsetY = (slot >= 4) ? 1 : 0;

	  if (rankIndex != 10) {
	    // Seats 0 and 3 use textSprite and the others use chipsSprite. The alternate branch
	    // still takes its size from textSprite.
	    if (((Card) card).getSeat() == 0 || ((Card) card).getSeat() == 3) {
	      this.textSprite.draw(screen, 
	    		  								x + rankOffsetX2[slot], 
	    		  								y + rankOffsetY, 
	    		  								fontWidth[rankIndex], 
	    		  								this.textSprite.getHeight(), 
	    		  								fontStartIndex[rankIndex], 
	    		  								0);
	    } else {
	      this.chipsSprite.draw(screen, 
	    		  				x + rankOffsetX2[slot], 
	    		  				y + rankOffsetY, 
	    		  				fontWidth[rankIndex], 
	    		  				this.textSprite.getHeight(), 
	    		  				fontStartIndex[rankIndex], 
	    		  				0);
	    }
	  } else
	  {
	    // rank 10 is drawn as the glyphs "1" and "0"
	    if (((Card) card).getSeat() == 0 || ((Card) card).getSeat() == 3) {
	      // The "1" glyph is 2 pixels wide, so the "0" drawn 3 pixels to the right leaves a
	      // one-pixel gap.
	      this.textSprite.draw(screen, 
	    		  								x + rankOffsetX[slot], 
	    		  								y + rankOffsetY, 
	    		  								fontWidth[1], 
	    		  								this.textSprite.getHeight(), 
	    		  								fontStartIndex[1], 
	    		  								0);
	      this.textSprite.draw(screen, 
	    		  								x + rankOffsetX[slot] + 3, 
	    		  								y + rankOffsetY, 
	    		  								fontWidth[0], 
	    		  								this.textSprite.getHeight(), 
	    		  								fontStartIndex[0], 
	    		  								0);

	    } else {
	      this.chipsSprite.draw(screen, 
	    		  				x + rankOffsetX[slot], 
	    		  				y + rankOffsetY, 
	    		  				fontWidth[1], 
	    		  				this.textSprite.getHeight(), 
	    		  				fontStartIndex[1], 
	    		  				0);
	      this.chipsSprite.draw(screen, 
	    		  				x + rankOffsetX[slot] + 3, 
	    		  				y + rankOffsetY, 
	    		  				fontWidth[0], 
	    		  				this.textSprite.getHeight(), 
	    		  				fontStartIndex[0], 
	    		  				0);

	    }

	  }
  }
  
  public final void writeBytes(final byte[] line) {
      // Only stores the bytes in chatBuffer; nothing is drawn here.
      this.chatBuffer.setText(line);
  }
  
  
  private void decodeFlags() {
      final int spare1 = 0;
      final int spare2 = 0;
      final int spare3 = 0;
      final int spare4 = 0;
      final int spare5 = 0;
      final int spare6 = 0;
      final int spare7 = 0;
      final int spare8 = 0;
      // Maps a nextByteBelow(7) result of 0 to 6 onto -1 to 5, so 0 means unset. A result outside 0 to
      // 6 would index past the array.
      final byte[] array = { -1, 0, 1, 2, 3, 4, 5 };
      // reset mode flags
      this.layoutId = -1;
      this.modeFlagB = -1;
      this.modeFlagC = -1;
      this.modeFlagD = -1;
      this.modeFlagE = -1;
      this.modeFlagF = -1;
      this.modeFlagG = -1;
      this.modeFlagH = -1;
      // Three two-value selectors are read first. Each one that equals 1 turns on the optional C,
      // E or D read further down.
      final byte readBits = RandomCrc.nextByteBelow(2);
      final byte readBits2 = RandomCrc.nextByteBelow(2);
      final byte readBits3 = RandomCrc.nextByteBelow(2);
      // modeFlagB first holds the layout selector, which is copied to layoutId. It is then
      // overwritten with its own field, read with argument 4 for layout 0 and 12 otherwise.
      this.modeFlagB = RandomCrc.nextByteBelow(2);
      this.layoutId = this.modeFlagB;
    
      this.modeFlagB = RandomCrc.nextByteBelow((this.modeFlagB == 0) ? 4 : 12);
      // Selector 1 reads modeFlagC and sets modeFlagM to 2. Any other value reads modeFlagF and
      // gives J, K and L one shared value from the lookup array, with modeFlagM 1.
      if (readBits == 1) {
          this.modeFlagC = RandomCrc.nextByteBelow(6);
          this.modeFlagM = 2;
      }
      else {
          this.modeFlagF = RandomCrc.nextByteBelow((this.layoutId == 0) ? 9 : 13);
          this.modeFlagM = 1;
          this.modeFlagJ = array[RandomCrc.nextByteBelow(7)];
          this.modeFlagL = this.modeFlagJ;
          this.modeFlagK = this.modeFlagJ;
      }
      if (readBits3 == 1) {
          this.modeFlagD = RandomCrc.nextByteBelow((this.layoutId == 0) ? 2 : 5);
      }
      if (readBits2 == 1) {
          this.modeFlagE = RandomCrc.nextByteBelow((this.layoutId == 0) ? 4 : 5);
      }
      // Only layout 0 has the G and H fields. Each is read only when a nextByteBelow(10) gate returns 7
      // or more.
      if (this.layoutId == 0) {
          final byte readBits4 = RandomCrc.nextByteBelow(10);
          int useFlagG = 0;
          if (readBits4 >= 7) {
              useFlagG = 1;
          }
          if (useFlagG != 0) {
              this.modeFlagG = RandomCrc.nextByteBelow(10);
          }
          final byte readBits5 = RandomCrc.nextByteBelow(10);
          int useFlagH = 0;
          if (readBits5 >= 7) {
              useFlagH = 1;
          }
          if (useFlagH != 0) {
              this.modeFlagH = RandomCrc.nextByteBelow(12);
          }
      }
      // Maps a nextByteBelow(4) result of 0 to 3 onto -1 to 2; a larger result would index past the
      // array.
      this.modeFlagI = new byte[] { -1, 0, 1, 2 }[RandomCrc.nextByteBelow(4)];
  }
  
  private void drawHand(TitleScreen screen) {
      // cellI.gender 1 draws through setAniFemale and femaleAni, and any other gender draws through
      // loadJacket and cardImages[cellI.index]. Both branches draw with the shared drawX to
      // spriteFrame fields, after the setup call runs with cellI.skinColor.
      if (this.cellI.gender == 1) {
    	  
    	    this.setAniFemale(screen, cellI.skinColor);          
    	    this.femaleAni.draw(screen, 
          									this.drawX, 
          									this.drawY, 
          									this.cursorRow, 
          									this.cursorCol2, 
          									this.spriteIndex, 
          									this.spriteFrame);
          
      }
      else {
    	  this.loadJacket(screen, cellI.skinColor);
		  this.cardImages[cellI.index].draw(screen,
  							  this.drawX,
  							  this.drawY,
  							  this.cursorRow,
  							  this.cursorCol2,
  							  this.spriteIndex,
  							  this.spriteFrame);    	  

      }
  }
  
  private void refreshHandValue() {
      // chipBase changes only when cellI is set and the dealer seat's stack is zero.
      if (this.cellI == null || this.game.table.getPlayer(this.dealerSeat).chips != 0) {
          return;
      }
      this.chipBase = this.game.table.getPot();
  }
  
  public final void setListener(final CardState listener) {
      // Passing null leaves cachedResult null. Otherwise the new CardState is replaced at once, so
      // cachedResult ends up holding the listener object itself.
      if (this.cachedResult != null) {
          this.cachedResult = null;
      }
      if (listener != null) {
          this.cachedResult = new CardState();
          this.cachedResult = listener;
      }
  }
  
  public final void setMenuIndex(final int selectedIndex) {
      this.selectedIndex = selectedIndex;
      // Each new selection restarts cardIndex at 0.
      this.cardIndex = 0;
  }
  
  private void drawScoreboard(final TitleScreen titleScreen) {
      final StringBuffer sb = new StringBuffer();
    
    // A full-screen panel is drawn, then a 46-pixel header band over it.
    this.drawSprite(titleScreen, 0, 0, this.screenWidth, this.screenHeight, RandomCrc.packRgb(17, 68, 51),
        RandomCrc.packRgb(17, 68, 51), (byte) 2);
      this.drawSprite(titleScreen, 0, 0, this.screenWidth, 46, RandomCrc.packRgb(19, 80, 70),
      	        RandomCrc.packRgb(19, 80, 70), (byte) 2);
      // Resource 353 goes at x 5, and the total of getPot() plus potSum() goes at x 30 after a
      // "$".
      drawResource(titleScreen, (short) 353, (byte) 1, (byte) 0, 5, 10, this.screenWidth, 11, 33);
    sb.append("$");
    sb.append(this.game.table.getPot() + this.game.table.potSum());
    this.drawText(titleScreen, sb, (byte) 6, (byte) 1, 30, 10, this.screenWidth, 11, 33);
    final Hand hand = new Hand();
    this.game.table.collectCards(hand);
    int cardX = 80;
    // Board cards are drawn in slot 5 with style 1, 30 pixels apart from x 80. For example, the
    // third card sits at x 140. The loop count comes from hand.size(), but the cards come from
    // table.cardAt(i).
    for (int i = 0; i < hand.size(); ++i, cardX += 30) {
      this.drawTile(titleScreen, cardX, 4, this.game.table.communityCard(i), 5, 1);
    }
    int firstSeat;
    // With active2 1 the scan starts at seat 0 and skips the session's seat. Otherwise seat 0 is
    // left out.
    if (this.active2 == 1) {
      firstSeat = 0;
    } else {
      firstSeat = 1;
    }
    int panelX = 0;
    int panelY = 10;
    int panelCount = 1;
    // one panel per other active seat, three to a row
    for (int j = firstSeat; j < Table.seatCount(); ++j) {
      if (this.game.table.statusAt(j) == 1 && (this.active2 != 1 || j != this.session.mySeat)) {
        // Each panel is a 78 by 100 frame with a body inset one pixel, and an 11-pixel bar 72
        // pixels down for the name and chips.
        drawSprite(titleScreen, 2 + panelX, 40 + panelY, 78, 100, GameListener.PANEL_BG, GameListener.PANEL_BG, (byte) 2);
        drawSprite(titleScreen, 2 + panelX + 1, 40 + panelY + 1, 78 - 2, 100 - 2, RandomCrc.packRgb(19, 80, 70),
            RandomCrc.packRgb(19, 80, 70), (byte) 2);
        drawSprite(titleScreen, 2 + panelX + 1, 40 + panelY + 72, 78 - 2, 100 - 89, GameListener.BUTTON_BG, GameListener.BUTTON_BG, (byte) 2);
        HandResult portrait;
        // Avatars whose handResult flag is 1 are drawn 5 pixels lower.
        if ((portrait = this.game.table.getPlayer(j).cell).gender == 1) {
          this.drawAvatarPart(titleScreen, portrait, panelX + 3, panelY + 40 + 3 + 5, (byte) 0);
        } else {
          this.drawAvatarPart(titleScreen, portrait, panelX + 3, panelY + 40 + 3, (byte) 0);
        }
        this.drawResource(titleScreen, this.game.table.getPlayer(j).label(), (byte) 5, (byte) 1, panelX + 6 - 3, panelY + 112, 76, 11, 36);
        sb.append("$");
        sb.append(this.game.table.getPlayer(j).chips);
        this.drawText(titleScreen, sb, (byte) 6, (byte) 1, panelX + 3, panelY + 99 + 24, 76, 11, 36);
        // Button kind 1 is drawn for a seat with a nonzero bet whose hasFolded() is 0. Kind 2 is
        // drawn at the same spot for a badge seat, so it covers kind 1 when both apply.
        if (this.game.table.getPlayer(j).bet != 0) {
          switch (this.game.table.getPlayer(j).hasFolded()) {
            case 0: {
              this.drawDealerButton(titleScreen, 1, panelX + 5 + 2, panelY + 40 + 2 - 20);
              break;
            }
          }
        }
        if (this.game.table.getPlayer(j).isAllIn() == 1) {
          this.drawDealerButton(titleScreen, 2, panelX + 5 + 2, panelY + 40 + 2 - 20);
        }
        if (this.game.table.getPlayer(j).isDealer() == 1) {
          this.buttonSprite.draw(titleScreen, panelX + 6, panelY + 40 + 1, this.buttonSprite.getWidth(), this.buttonSprite.getHeight(), 0, 0);
        }
        // Panels advance 79 pixels across. After the third one, the next row starts at x 0, y 115,
        // so panels one to four sit at (0,10), (79,10), (158,10) and (0,115).
        if (panelCount == 3) {
          panelX = 0;
          panelY = 75 + 40;
        } else {
          panelX += 79;
        }
        ++panelCount;
      }
    }
  }
  
  private void resolveRound(TitleScreen screen) {
	  
	    int winnerShare = 0;
	    final StringBuffer buffer = new StringBuffer();
	    final HandEvaluator handEvaluator = new HandEvaluator();
	    // cooldown restarts at the screen width on every call.
	    this.cooldown = this.screenWidth;
	    if (this.active2 == 1) {
	      this.exitFlag = 0;
	      this.session.actionState = 0;
	    }
	    // pay the current pot to its winner, or split it among the tied hands
	    if (this.game.tieCount == 0) {
	      this.game.table.getPlayer(game.bestSeat).addChips(this.game.pots[game.potIndex].accumulated);
	      this.game.table.setCurrent(this.game.table.seatName(game.bestSeat));
	      this.game.table.getPlayer(game.bestSeat).flag = 1;
	    } else {
	        // chips that do not split evenly go one each to the first tied seats
	        int remainder = this.game.pots[game.potIndex].accumulated - (this.game.tieCount + 1) * (this.game.pots[game.potIndex].accumulated / (this.game.tieCount + 1));
	        int seat = this.game.table.nextActive(this.game.table.dealer);
	        // Visits table.maxSeats seats in nextActive order. Every seat whose hand compares equal to
	        // bestSeat's is paid, bestSeat included.
	        for (int i = 0; i < this.game.table.maxSeats; ++i) {
	            if (HandEvaluator.compare(this.game.holeCards[seat], this.game.holeCards[this.game.bestSeat]) == 0) {
	                if (remainder-- > 0) {
	                  winnerShare = 1;
	                }
			  else {
	                  winnerShare = 0;
	                }
	                winnerShare += this.game.pots[this.game.potIndex].accumulated / (this.game.tieCount + 1);

	                this.game.table.setCurrent(this.game.table.seatName(seat));
	                this.game.table.getPlayer(seat).addChips(winnerShare);
	                this.game.table.getPlayer(seat).flag = (byte)1;
	            }
	            seat = this.game.table.nextActive(seat);
	        }
	    }
	    // take the paid pot out of every seat's rank
	    int seat = this.game.table.nextActive(-1);
	    int visited = 0;
	    while (visited < this.game.table.maxSeats) {
	      this.game.table.getPlayer(seat).rank -= this.game.pots[game.potIndex].accumulated;
	      visited++;
	      seat = this.game.table.nextActive(seat);
	    }
	    if (this.active2 == 1) {
	      this.session.setWinner(this.game.table.getPlayer(this.currentSeat).chips);
	    }
	    this.game.potIndex++;
	    // Once potIndex reaches the chain length of table.rules(), every pot is paid and the showing
	    // queue is built.
	    if (game.potIndex >= this.game.table.rules().chainLength()) {
	      int showCount = 0;
	      this.selectedSlot2 = 0;
	      this.scrollOffset = 0;
	      int slotIndex = 0;
	      for (int i = 0; i < Table.seatCount(); ++i) {
	        if (this.game.table.statusAt(i) == 1 && this.game.table.getPlayer(i).isAllIn() == 1) {
	          ++showCount;
	        }
	      }
	      this.queued = showCount;
	      // When nextByteBelow(100) returns below 70 and the current seat did not win, bestSeat is
	      // queued first. itemFrame is then drawn from a higher range, and the ranges differ when
	      // currentRound.level is 7.
	      if ((RandomCrc.nextByteBelow(100)) < 70 && this.game.table.getPlayer(this.currentSeat).flag != 1) {
	          this.queued = ++showCount;
	          this.slots[0] = game.bestSeat;
	          slotIndex++;
	          if (this.game.table.currentRound.level == 7) {
	            this.itemFrame = RandomCrc.nextByteBelow(6) + 25;
	          } else {
	            this.itemFrame = RandomCrc.nextByteBelow(13);
	          }
	      } else if (this.game.table.currentRound.level == 7) {
	        this.itemFrame = RandomCrc.nextByteBelow(6) + 19;
	      } else {
	        this.itemFrame = RandomCrc.nextByteBelow(5) + 14;
	      }
	      for (int i = 0; i < Table.seatCount(); ++i) {
	        if (this.game.table.statusAt(i) == 1 && this.game.table.getPlayer(i).isAllIn() == 1) {
	          this.slots[slotIndex] = i;
	          ++slotIndex;
	        }
	      }

	      // processTurn runs at once when nobody is queued, only one seat is counted, or active2
	      // is 1. Otherwise gameState 30 leaves the showing to later frames.
	      if (this.queued == 0) {
	        this.scrollOffset = 0;
	        this.processTurn(screen);
	        return;
	      }
	      if (this.game.table.maxSeats == 1) {
	        this.scrollOffset = 0;
	        this.processTurn(screen);
	        return;
	      }
	      if (this.active2 == 1) {
	        this.processTurn(screen);
	        return;
	      }
	      this.gameState = 30;
	      return;
	    } else {
	        // find the best hand among the seats that still share in the next pot
	    	 seat = this.game.bestSeat = this.game.table.nextActive(-1);
	        this.game.tieCount = 0;
	        int indexB = 0;
	        while (indexB < this.game.table.maxSeats) {
	        	
	            if (this.game.table.getPlayer(seat).rank <= 0L) {
	                if (seat == this.game.bestSeat) {
	                    this.game.bestSeat = this.game.table.nextActive(seat);
	                }
	            }
	            else {
	                if (this.game.bestSeat != seat) {
	                    final int compare;
	                    if ((compare = HandEvaluator.compare(this.game.holeCards[seat], this.game.holeCards[this.game.bestSeat])) == 1) {
	                        this.game.bestSeat = seat;
	                        this.game.tieCount = 0;
	                    }
	                    else if (compare == 0) {
	                        ++this.game.tieCount;
	                    }
	                }
	            }
	            ++indexB;
	            seat = this.game.table.nextActive(seat);
	        }
	        
	        // For one winner the text reads name, " WINS $", amount, " WITH " and the hand
	        // description. Chips are not paid here; the next call pays this pot from the bestSeat
	        // and tieCount found above.
	        this.listB.setText(" ");
	        if (this.game.tieCount == 0) {
	            this.listB.setText(this.game.table.seatName(game.bestSeat));
	            
	            this.listB.append(" WINS $");
	            buffer.append(this.game.pots[game.potIndex].accumulated);
	            this.listB.append(buffer);
	            this.listB.append(" WITH ");
	            this.listB.append(handEvaluator.describe(this.game.holeCards[game.bestSeat]));
	            this.labelWidth = screen.measureText(this.listB.getText(), (byte)0);
	            this.game.table.getPlayer(this.game.bestSeat).flag = 1;
	        }
	        else {
	            // The remainder is worked out as in the payout above. The tied names are joined
	            // with " AND ", and the first name goes through appendName when prefixIndex(" ")
	            // returns 1.
	            int remainder = this.game.pots[game.potIndex].accumulated - (this.game.tieCount + 1) * (this.game.pots[game.potIndex].accumulated / (this.game.tieCount + 1));
	            int ownerIndex = this.game.table.nextActive(this.game.table.dealer);
	            int checked = 0;
	            while (checked < this.game.table.maxSeats) {
	                if (HandEvaluator.compare(this.game.holeCards[ownerIndex], this.game.holeCards[this.game.bestSeat]) == 0) {
	                    if (remainder-- > 0) {
	                        winnerShare = 1;
	                    }
	                    else {
	                        winnerShare = 0;
	                    }
	                    winnerShare += this.game.pots[this.game.potIndex].accumulated / (this.game.tieCount + 1);
	                    this.game.table.getPlayer(ownerIndex).flag = 1;
	                    if (this.listB.prefixIndex(" ") == 1) {
	                        this.listB.setText(this.game.table.seatName(ownerIndex));
	                    }
	                    else {
	                        this.listB.append(" AND ");
	                        this.listB.append(this.game.table.seatName(ownerIndex));
	                    }
	                    
	                }
	                ++checked;
	                ownerIndex = this.game.table.nextActive(ownerIndex);
	            }
	            // winnerShare holds the share of the last tied seat visited. For example, a pot of
	            // 100 split three ways shows $33.
	            buffer.append(winnerShare);
	            this.listB.append(" WIN $" + buffer + " WITH ");
	            this.listB.append(handEvaluator.describe(this.game.holeCards[game.bestSeat]));
	            this.labelWidth = screen.measureText(this.listB.getText(),  (byte)0);
	        }
	    }
	    handEvaluator.close();
  }
  
  public final void setTimer(final int screen) {
      this.screen = screen;
      // The seat is stored before loadStageItems runs.
      this.loadStageItems();
  }
  
  public final void setMode(final byte layoutId) {
	  this.layoutId = layoutId;
	  final int n = 0;
	  // Layout 0 leaves every field unset except modeFlagB. Other layouts also set modeFlagD to 0
	  // and modeFlagF to 1.
	  if (this.layoutId == 0) {
	      this.modeFlagB = n;
	      this.modeFlagC = -1;
	      this.modeFlagD = -1;
	      this.modeFlagE = -1;
	      this.modeFlagF = -1;
	      this.modeFlagG = -1;
	      this.modeFlagH = -1;
	  }
	  else {
	      this.modeFlagB = n;
	      this.modeFlagC = -1;
	      this.modeFlagD = 0;
	      this.modeFlagE = -1;
	      this.modeFlagF = 1;
	      this.modeFlagG = -1;
	      this.modeFlagH = -1;
	  }
	  // These flags go into styleValues row layoutId at columns 0, 2, 8, 9 and 10. Columns 4 and 6
	  // are always written in row 0, so layoutId must index a row of styleValues.
	  cardSet.styleValues[this.layoutId][0] = this.modeFlagB;
	  cardSet.styleValues[this.layoutId][2] = this.modeFlagF;
	  cardSet.styleValues[0][4] = this.modeFlagH;
	  cardSet.styleValues[0][6] = this.modeFlagG;
	  cardSet.styleValues[this.layoutId][8] = this.modeFlagE;
	  cardSet.styleValues[this.layoutId][9] = this.modeFlagC;
	  cardSet.styleValues[this.layoutId][10] = this.modeFlagD;
	  // The old portrait is released before the rebuild, so the null check below always creates a
	  // new HandResult. That new one is then configured with the flags above and modeFlagM 1.
	  if (this.character != null) {
	      this.character.clear();
	      this.character = null;
	  }
	  this.modeFlagM = 1;
	  if (this.character == null) {
	      this.character = new HandResult();
	  }
	  this.character.set(this.layoutId, this.modeFlagB, this.modeFlagC, this.modeFlagD, this.modeFlagE, this.modeFlagF, -1, this.modeFlagG, -1, this.modeFlagH, -1, this.modeFlagM);
  }

  private void setDealerIndex(final byte titleMode) {
      // Only stores the mode on cardSet.
      this.cardSet.titleMode = titleMode;
  }
  
  // Counts arrowOffset up to 3 and back down to 0, over and over.
  private void updateBlink() {
      // Starting from 0 with blinkState 1, the level goes 1, 2, 3, then 2, 1, 0, after which
      // blinkState returns to 1. At level 3 the falling branch runs even though blinkState is
      // still 1. A blinkState other than 0 or 1 below level 3 changes nothing.
      if (this.arrowOffset < 3 && this.blinkState == 1) {
    	  ++this.arrowOffset;
      }
      else if (this.arrowOffset >= 3 || this.blinkState == 0) {
          this.blinkState = 0;
          --this.arrowOffset;
          if (this.arrowOffset <= 0) {
              this.blinkState = 1;
          }
      }
  }
}
