/*
 * Draws the poker screens on a full-screen canvas: the scrolling table with the player's cards,
 * opponents and pot, the showdown panel, the game-over screen, the last-action view, the per-pot
 * results list and the top status bar with day and clock. The paint methods take only the target
 * screen, plus a seat offset for the table. They read shared state instead: the HoldemGame model
 * and its table, the four seat views, and a set of byte and int flags such as gameState,
 * actionType, cancelFlag and flagA that decide which overlays appear. The helpers they call
 * (drawSprite, drawText, drawBitmap, drawResource, drawTile, drawAvatarPart) and the FRAME_MARGIN
 * constants are used unqualified, so they belong to this class or its FullCn base. Drawing order
 * matters: later calls paint over earlier ones, so backgrounds come first and markers last.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

/**
 * Full-screen canvas that also implements Runnable and GameListener. Its fields are public, so any
 * code holding the canvas can change them between frames, and the paint methods pick up the new
 * values on their next call.
 */
public final class PokerCanvas extends FullCn
  implements Runnable, GameListener
{

  public RMIDlet midlet;
  /**
   * Seat index of the human player. It indexes game.holeCards and game.table.getPlayer to show that
   * player's own cards, stack and dealer marker.
   */
  public int currentSeat;
  /**
   * Used as the modulus for the background scroll in paintTable, so it must be nonzero before the
   * table is painted.
   */
  public int screenWidth;
  public int screenHeight;

  /**
   * Its width centres the two hole cards: (240 - width) >> 1 is the left edge, because subtraction
   * binds tighter than the shift.
   */
  public Sprite boardSprite2 = new Sprite();
  public Sprite background = new Sprite();
  public Sprite iconImage = new Sprite();
  public Sprite banner = new Sprite();
  public Sprite buttonSprite = new Sprite();
  public Sprite betSprite = new Sprite();
  public Sprite cellSpriteE = new Sprite();
  public Sprite actionSprite = new Sprite();
  public Sprite buttonBox = new Sprite();
  public Sprite titleSprite = new Sprite();

  public HoldemGame game = new HoldemGame();
  public byte flagA;
  public byte actionPending;
  public byte canReraise;
  public byte choiceDone;
  public int chipBase;
  /**
   * Supplies the detail rows that paintShowdown delegates to through paintDetails.
   */
  public Board cardSet = new Board();
  public byte playerWon;
  /**
   * Three alternative bet-bar sprites; selectedIndex chooses one and must stay in 0..2.
   */
  public Sprite[] bettingSprites = {new Sprite(), new Sprite(), new Sprite()};
  public int selectedIndex;
  public int clockBase2;      // elapsed game time in minutes
  public Sprite cardSprite2 = new Sprite();
  public byte lFlag;
  public int cooldown;
  public int hasActed;
  public int dealerSeat;
  /**
   * Source of the horizontal background scroll in paintTable; only its remainder modulo
   * screenWidth matters.
   */
  public int handSeed;
  public int cardSpacing;
  public int cardOffsetY;
  public int clockBase;
  public int cachedTicks;
  public int cycleIndexA;
  public int currentState;
  /**
   * waitState gates board drawing in paintTable, and mapCursor and bonus feed the status
   * bar in paintClock.
   */
  public SaveData stats = new SaveData();
  public byte bustFlag;
  public byte active2 = 0;
  public int buddyPageIndex;
  public byte gameState;
  public int timer;
  public byte cancelFlag;
  public int actionType;
  public int storyStep;
  public int lastInput;
  public int cardIndex;
  public byte firstRoundDone;
  public byte bettorFlag;
  /**
   * Text shown in the bet panel when actionType is 3, and centred under the title sprite when
   * actionType is 1.
   */
  public ChipStack chatBuffer = new ChipStack();
  /**
   * Text shown in the banner line of paintLastAction and in the header of paintPots.
   */
  public ChipStack listB = new ChipStack();
  /**
   * Resource id drawn in the bet panel when actionType is 2; the value 2006 suppresses that panel.
   */
  public short bonusCode;
  public int labelWidth;
  /**
   * Seat view whose avatar paintShowdown draws, raised 6 pixels above avatarY.
   */
  public HandResult character;
  // seats drawn at x offsets 72, -58, 202 and 332
  public HandResult cellI;
  /**
   * A null seat view means nothing is drawn at that position, so empty seats need no other flag.
   */
  public HandResult cellJ;
  public HandResult bigBlindMarker;
  public HandResult cellL;
  public int offsetY;
  /**
   * Y base for the acting-seat marker; paintTable draws the marker 20 pixels below it.
   */
  public byte dealerOffsetY;
  public short nameX;
  public byte labelY;
  public short itemX;
  public short cardY;
  public short foldedY;
  public short roundY;
  public short floorY;
  public byte bettorY;
  public short dealerY;
  public byte avatarX;
  public byte avatarY;

  /**
   * Paints the main table. It draws the scrolled background and the fixed layer, then draws
   * overlays only when the table phase is positive. xOffset is added to every opponent seat
   * position, so the whole row of avatars can slide sideways. For the actionType 0 deal banner it
   * returns early and skips the pot, markers and buttons.
   */
  private void paintTable(TitleScreen screen, int xOffset)
  {
    StringBuffer buffer = new StringBuffer();
    int spare = 0;
    int offset;
    // offset is the scroll within one screen width. When it is zero the image is drawn once.
    // Otherwise the two calls split it at width - offset so the strips together cover the full
    // width; with width 240 and offset 10 they are a 10-wide strip and a 230-wide strip shifted by
    // 10.
    if ((offset = RandomCrc.absolute(handSeed % (screenWidth))) == 0)
    {
        background.draw(screen, offset, 0, background.getWidth(), background.getHeight(), 0, 0);
    }
    else
    {
        background.draw(screen, background.getWidth() - offset, 0, offset, background.getHeight(), 0, 0);
        background.draw(screen, 0, 0, background.getWidth() - offset, background.getHeight(), offset, 0);
    }
    paintBackground();


    // Phases -4 through 0 draw nothing beyond the background; all overlays belong to the positive
    // phases handled by default.
    switch (game.table.phase)
    {
      case -4:
      case -3:
        break;
      case -2:
      case -1:
        break;
      case 0:
        break;
      default:
          // In gameState 33 the status line and the player's own stack are drawn at y 245 before
          // the other overlays.
          if (gameState == 33)
          {
              drawStatusLine(screen);
              buffer.append("$");
              buffer.append(game.table.getPlayer(currentSeat).chips);
              drawText(screen, buffer, (byte)4, (byte)0, 87 , 245 + offsetY, (screenWidth) , (11) , 9);
          }
          // The early-street view, with phase at most 3 and no flagA or pending action, draws the
          // hole cards and the board row. It does this only while actionType is 51 or 52 and
          // stats.waitState is 0.
          if (game.table.phase <= 3 && flagA == 0 && actionPending == 0)
          {
              if (((actionType == 51) || (actionType == 52)) && stats.waitState == 0)
              {
                  int cardX = 49;
                  drawTile(screen, (240 - boardSprite2.getWidth() >> 1) + 36 - 3, (320) - iconImage.getHeight(), game.holeCards[currentSeat].cardAt(1), 5,1);
                  drawTile(screen, (240 - boardSprite2.getWidth()>>1) + 53 + 3 , (320) - iconImage.getHeight(), game.holeCards[currentSeat].cardAt(2), 5,1);

                  // The loop runs b from 0 to size() inclusive and indexes a five-entry step
                  // table, so the hand must hold at most 4 cards. Tracing the steps gives x
                  // positions 49, 49, 79, 109 and 136 for b = 0..4.
                  for (byte b = 0; b <= game.tableHand.size(); b++)
                  {
                      drawTile(screen, cardX, roundY, game.tableHand.cardAt(b), b,0);
                      cardX += new byte[]{0, 30, 30, 27, 27}[b];
                  }
                  drawSprite(screen,48,308,145,12,0,0,(byte)2);
                  drawResource(screen, (short) 233, (byte)5, (byte)1, 51 , 308 , screenHeight , 12 , 33);
              }
          } else
          if (actionType != 0)
          {
              // The final drawTile argument picks the tile style: 2 when the player's seat has
              // inHand 0, 1 otherwise.
              if (game.table.getPlayer(currentSeat).inHand == 0)
              {
                  drawTile(screen, (240 - boardSprite2.getWidth() >>1) + 36 - 3, (320) - iconImage.getHeight(), game.holeCards[currentSeat].cardAt(1), 5,2);
                  drawTile(screen, (240 - boardSprite2.getWidth()>>1) + 53 + 3 , (320) - iconImage.getHeight(), game.holeCards[currentSeat].cardAt(2), 5,2);

              } else {
                  drawTile(screen, (240 - boardSprite2.getWidth() >>1) + 36 - 3, (320) - iconImage.getHeight(), game.holeCards[currentSeat].cardAt(1), 5,1);
                  drawTile(screen, (240 - boardSprite2.getWidth()>>1) + 53 + 3 , (320) - iconImage.getHeight(), game.holeCards[currentSeat].cardAt(2), 5,1);
              }

            // Inside this branch actionType is already nonzero, so the board sprite shows for
            // every action type except 51 and 52.
            if(actionType != 51 && actionType != 52 && actionType != 0)
                boardSprite2.draw(screen, 240 -boardSprite2.getWidth()>>1, 320-boardSprite2.getHeight(), boardSprite2.getWidth(), boardSprite2.getHeight(),0,0);

              if (game.table.getPlayer(currentSeat).isDealer() != 0)
              {
                  buttonSprite.draw(screen, 79, 259 + offsetY , buttonSprite.getWidth(), buttonSprite.getHeight(),0,0);
              }

              buffer.append("$");
              buffer.append(game.table.getPlayer(currentSeat).chips);
              drawText(screen, buffer, (byte)4, (byte)0, 148, 263 + offsetY, (screenWidth) , (11) , 9);
          }
        // The clock panel is redrawn over the table only while cancelFlag is 52 and the hand-state
        // code is 6, 7, 12 or 13.
        if (cancelFlag == 52 && (game.table.currentRound.level == 12 || game.table.currentRound.level == 13 || game.table.currentRound.level == 6 || game.table.currentRound.level == 7) )
        {
            paintClock2(screen);
        }

          drawItems(screen, 49, roundY);

          // With gameState 23 and actionType 5, a 28-pixel bar and the selected betting sprite at
          // x cardIndex replace all four seat views.
          if (gameState == 23 && actionType == 5)
          {
              drawSprite(screen,0,cardY,240,28,0,0,(byte)2);
              bettingSprites[selectedIndex].draw(screen, cardIndex , cardY + 3 , bettingSprites[selectedIndex].getWidth(), bettingSprites[selectedIndex].getHeight(),0,0);
          }
          else
          {

              // Each opponent view draws its avatar and name, then one status marker. Folded
              // (style 2) wins over out of hand (style 1). The marker's x shifts 12 for gender 1
              // and 15 otherwise.
              if (cellJ != null)
              {
                  int seatX = -58 + xOffset;
                  drawAvatarPart(screen, cellJ, seatX, avatarY, (byte)1);
                  drawBitmap(screen, game.table.getPlayer(cellJ.seat).nameBytes(), (byte)7, (byte)1, seatX + 12, itemX, 49, (11) , 33);

                  if (game.table.getPlayer(cellJ.seat).hasFolded() != 0)
                  {
                      drawDealerButton(screen, 2, seatX + (cellJ.gender == 1 ? 12 : 15), 71);
                  }
                  else if (game.table.getPlayer(cellJ.seat).inHand == 0)
                  {
                      drawDealerButton(screen, 1, seatX + (cellJ.gender == 1 ? 12 : 15), 71);
                  }
                  // buttonSprite serves both as the player's dealer marker and as the acting-seat
                  // marker, drawn 2 pixels left of the seat.
                  if (cellJ.seat == game.table.actingSeat)
                  {
                      buttonSprite.draw(screen, seatX - 2, dealerOffsetY + 20 , buttonSprite.getWidth(), buttonSprite.getHeight(),0,0);
                  }
              }
              if (bigBlindMarker != null)
              {
                  int seatX = 202 + xOffset;
                  drawAvatarPart(screen, bigBlindMarker, seatX, avatarY, (byte)1);
                  drawBitmap(screen, game.table.getPlayer(bigBlindMarker.seat).nameBytes(), (byte)7, (byte)1, seatX + 12, itemX, 49, (11) , 33);

                  if (game.table.getPlayer(bigBlindMarker.seat).hasFolded() != 0)
                  {
                      drawDealerButton(screen, 2, seatX + (bigBlindMarker.gender == 1 ? 12 : 15), 71);
                  }
                  else if (game.table.getPlayer(bigBlindMarker.seat).inHand == 0)
                  {
                      drawDealerButton(screen, 1, seatX + (bigBlindMarker.gender == 1 ? 12 : 15), 71);
                  }
                  if (bigBlindMarker.seat == game.table.actingSeat)
                  {
                      buttonSprite.draw(screen, seatX - 2, dealerOffsetY + 20 , buttonSprite.getWidth(), buttonSprite.getHeight(),0,0);
                  }
              }
              if (cellL != null)
              {
                  int seatX = 332 + xOffset;
                  drawAvatarPart(screen, cellL, seatX, avatarY, (byte)1);
                  drawBitmap(screen, game.table.getPlayer(cellL.seat).nameBytes(), (byte)7, (byte)1, seatX + 12, itemX, 49, (11) , 33);

                  if (game.table.getPlayer(cellL.seat).hasFolded() != 0)
                  {
                      drawDealerButton(screen, 2, seatX + (cellL.gender == 1 ? 12 : 15), 71);
                  }
                  else if (game.table.getPlayer(cellL.seat).inHand == 0)
                  {
                      drawDealerButton(screen, 1, seatX + (cellL.gender == 1 ? 12 : 15), 71);
                  }
                  if (cellL.seat == game.table.actingSeat)
                  {
                      buttonSprite.draw(screen, seatX - 2, dealerOffsetY + 20 , buttonSprite.getWidth(), buttonSprite.getHeight(),0,0);
                  }

              }
              if (cellI != null)
              {
                  int seatX = 72 + xOffset;



                  // actionType 53 hides the centre seat's extra panels (fold banners, button box,
                  // action sprite and pot text) but still draws its avatar and name.
                  if (actionType != 53)
                  {
                      if (game.table.getPlayer(cellI.seat).hasFolded() != 0 && firstRoundDone == 1 )
                      {
                          // Five fixed positions, each drawing one banner copy, so a folded centre
                          // seat shows a stacked pile once the first round is done.
                          short[][] points = {{90, 184}, {78, 189}, {87, 184}, {84, 185}, {81, 183}};

                          for (int k = 0; k < 5; k++)
                          {
                              banner.draw(screen, points[k][0], points[k][1], banner.getWidth(), banner.getHeight(),0,0);

                          }
                      }
                      else
                      {
                          // The button box is hidden once hasActed is set, and also on street 2
                          // when bettorFlag is 1.
                          if (!(hasActed != 0 
                        		  || (game.table.phase  == 2 && bettorFlag ==1)
                        		  )) // show buttonBox
                          {
                              buttonBox.draw(screen, 0x28, foldedY, buttonBox.getWidth(), buttonBox.getHeight(), 0,0);
                          }
                      }

                      if (firstRoundDone == 1)
                      {
                          banner.draw(screen, 95, floorY, banner.getWidth(), banner.getHeight(),0,0);
                      }


                    // The action sprite at x 0x8e follows lastInput vertically. It only appears
                    // before the player acts and outside action types 0, 51 and 52.
                    if((hasActed == 0 && actionType != 0 ) && (actionType != 51 && actionType != 52) )
                        actionSprite.draw(screen, 0x8e, lastInput, actionSprite.getWidth(), actionSprite.getHeight(),0,0);

                    StringBuffer nameBuffer = new StringBuffer();
                    // The pot amount is hidden when dealerSeat equals currentSeat, unless
                    // gameState is 33.
                    if (dealerSeat != currentSeat || gameState == 33)
                    {
                        nameBuffer.append("$");
                        nameBuffer.append(game.table.pot);
                        drawText(screen, nameBuffer, (byte)7, (byte)1, 0x76, nameX, 49, (11) , 33);
                    }
                  }



                  // The avatar and name are drawn after the panels above, so they paint over them.
                  drawAvatarPart(screen, cellI, seatX, avatarY, (byte)1);
                  drawBitmap(screen, game.table.getPlayer(cellI.seat).nameBytes(), (byte)7, (byte)1, seatX + 12, itemX, 49, (11) , 33);

                  if (gameState == 23)
                  {
                          // The bet panel shows either a resource chosen by bonusCode (actionType
                          // 2) or the chatBuffer text (actionType 3, skipped when prefixIndex(" ")
                          // returns 1).
                          if (actionType == 2 && bonusCode != 2006)
                          {
                              betSprite.draw(screen, 0x27, bettorY, betSprite.getWidth(), betSprite.getHeight(),0,0);
                              drawResource(screen, bonusCode, (byte)8, (byte)1, 44, bettorY + 3, 156, (30) , 36);
                          }
                          else if (actionType == 3 && chatBuffer.prefixIndex(" ") != 1)
                          {
                              betSprite.draw(screen, 0x27, bettorY, betSprite.getWidth(), betSprite.getHeight(),0,0);
                              drawBitmap(screen, chatBuffer.getText(), (byte)8, (byte)1, 44, bettorY + 3, 156, (30) , 36);
                          }
                  }

                  // While a bet panel of type 2 or 3 is open, the centre seat's fold and out
                  // markers are not drawn, so they don't cover it.
                  if (actionType != 2 && actionType != 3)
                  {
                      if (game.table.getPlayer(cellI.seat).hasFolded() != 0)
                      {
                          drawDealerButton(screen, 2, seatX + (cellI.gender == 1 ? 12 : 15), 71);
                      }
                      else if (game.table.getPlayer(cellI.seat).inHand == 0)
                      {
                          drawDealerButton(screen, 1, seatX + (cellI.gender == 1 ? 12 : 15), 71);
                      }
                  }
                  if (cellI.seat == game.table.actingSeat)
                  {
                      buttonSprite.draw(screen, seatX - 2, dealerOffsetY + 20 , buttonSprite.getWidth(), buttonSprite.getHeight(),0,0);
                  }

              }

              // Because actionType 0 is already required, the 53 test adds nothing. The banner
              // shows the acting seat's name with " DEALS" at x cooldown, and the return skips
              // every overlay below.
              if (actionType == 0 && actionType != 53 && gameState != 33)
              {
                  drawSprite(screen,0,215,screenWidth,15,0,0,(byte)2);
                  buffer.append(new String(game.table.seatName(game.table.actingSeat)));
                  buffer.append(" DEALS");
                  drawText(screen, buffer, (byte)3, (byte)0, cooldown , 217 , screenWidth , (11) , 33, (byte)1);
                  return;
              }
			  if (((actionType == 51) || (actionType == 52))  && stats.waitState == 0)
			          paintBoard(screen);

              // A pending action puts the title sprite at y 16, horizontally centred, with
              // resource 234 and the status line.
              if ( actionPending != 0 )
              {
                  titleSprite.draw(screen, screenWidth - titleSprite.getWidth() >> 1, 16, titleSprite.getWidth(), titleSprite.getHeight(),0,0);
                  drawResource(screen, (short) 234, (byte)5, (byte)1, 40 , 18 , screenWidth , (28) , 33);
                  drawStatusLine(screen);
              }
			  if (cancelFlag == 52 && bustFlag == 1 && choiceDone == 1)
			  		paintActionButtons(screen);
                // The chat text is centred on a 240-wide screen: a measured width of 100 gives x =
                // (240 - 100) >> 1 = 70.
                if (actionType == 1)
                {
                    titleSprite.draw(screen, screenWidth - titleSprite.getWidth() >> 1, 16, titleSprite.getWidth(), titleSprite.getHeight(),0,0);
                    byte measured = screen.measureText(chatBuffer.getText(), (byte)1);
                    drawBitmap(screen, chatBuffer.getText(), (byte)5, (byte)1, (240 - measured) >> 1, 18 , screenWidth , (28) , 33);
                }
                // drawHand needs lFlag, gameState 23, canReraise and a centre seat. It also needs
                // the last bettor to be someone other than the player, or fewer than 3 active
                // seats.
                if( lFlag != 0 && gameState == 23 && canReraise != 0 && (cellI != null) )
                {
                    if( ((canReraise != 0  && game.table.lastBettor!= currentSeat)) || game.table.playerCount < 3 )
                   drawHand(screen);
                }
                drawBitmap(screen, "POT:".getBytes(), (byte)7, (byte)1, 2, 220 + offsetY, 60, 18 , 33);
                buffer.append("$");
                // The displayed pot adds chipBase to the table's potSum().
                buffer.append(chipBase + game.table.potSum());
                drawText(screen, buffer, (byte)7, (byte)1, 2 , 230 + offsetY, 60 , 18 , 33);
                drawSeatMarkers(screen);

                // cardSprite2 appears at x 176 only while cancelFlag is 52 and the hand-state code
                // is 7.
                if (cancelFlag == 52 && game.table.currentRound.level == 7 )
                {
                    cardSprite2.draw(screen, 176, dealerY, cardSprite2.getWidth(), cardSprite2.getHeight(),0,0);
                }

          }

          break;
    }
  }

  /**
   * Fills the whole screen and a 14-pixel header with the frame colours, and draws resource 439 as
   * the title at x cooldown. It then lets cardSet paint its details, draws the portrait 6 pixels
   * above avatarY and adds buttons 3 and 7.
   */
  private void paintShowdown(TitleScreen screen)
  {
      drawSprite(screen,0,0,screenWidth,screenHeight,FRAME_MARGIN,FRAME_MARGIN,(byte)2);
          drawSprite(screen,0,0,screenWidth,14,FRAME_MARGIN_Y,FRAME_MARGIN_Y,(byte)2);
          drawResource(screen, (short) 439, (byte)3, (byte)0, cooldown, 2, screenWidth, (11) , 33,(byte)1);
          cardSet.paintDetails(screen);
          drawAvatarPart(screen, character, avatarX , avatarY -6,(byte)1);
          paintButton(screen,3);
          paintButton(screen,7);
  }

  /**
   * Draws five horizontal bands of heights 2, 4, 26, 4 and 2 starting 24 pixels below a quarter of
   * the screen height; for a 320-high screen that is y 104, 108, 114, 142 and 148. Three message
   * lines then sit 32, 45 and 70 pixels below mid-height (192, 205 and 230 at 320). playerWon 1
   * selects resources 431 to 433, and any other value selects 434 to 436.
   */
  private void paintGameOver(TitleScreen screen)
  {
          drawSprite(screen,0,0,screenWidth,screenHeight,FRAME_MARGIN,FRAME_MARGIN,(byte)2);
          drawSprite(screen,0,24+screenHeight/4,screenWidth,2,FRAME_MARGIN_Y,FRAME_MARGIN_Y,(byte)2);
          drawSprite(screen,0,28+screenHeight/4,screenWidth,4,FRAME_MARGIN_Y,FRAME_MARGIN_Y,(byte)2);
          drawSprite(screen,0,34+screenHeight/4,screenWidth,26,FRAME_MARGIN_Y,FRAME_MARGIN_Y,(byte)2);
          drawSprite(screen,0,62+screenHeight/4,screenWidth,4,FRAME_MARGIN_Y,FRAME_MARGIN_Y,(byte)2);
          drawSprite(screen,0,68+screenHeight/4,screenWidth,2,FRAME_MARGIN_Y,FRAME_MARGIN_Y,(byte)2);
          drawBitmap(screen, "GAME OVER.".getBytes(), (byte)3, (byte)0, 7,80, screenWidth,11+screenHeight/4,0x24);
          if(playerWon ==1)
          {
            drawResource(screen, (short) 431, (byte)1, (byte)0, 0, 32+screenHeight/2, screenWidth, (11) , 0x24);
              drawResource(screen, (short) 432, (byte)1, (byte)0, 0, 45+screenHeight/2, screenWidth, (11) , 0x24);
              drawResource(screen, (short) 433,  (byte)3, (byte)0, 0, 70+screenHeight/2, screenWidth, (11) , 0x24);
          }
          else
          {
            drawResource(screen, (short) 434, (byte)1, (byte)0, 0, 32+screenHeight/2, screenWidth, (11) , 0x24);
              drawResource(screen, (short) 435, (byte)1, (byte)0, 0, 45+screenHeight/2, screenWidth-20, (11) , 0x24);
              drawResource(screen, (short) 436, (byte)3, (byte)0, 0, 70+screenHeight/2, screenWidth, (11) , 0x24);
          }

		paintButton(screen,3);
  }
  /**
   * Redraws the background without scrolling, then shows the button box and the name, avatar and
   * stack of the seat returned by nextSeat(-1), plus the listB text in a 15-pixel band.
   */
  private void paintLastAction(TitleScreen screen)
  {
        StringBuffer buffer = new StringBuffer();

        background.draw(screen,0,0,background.getWidth(),background.getHeight(),0,0);
        paintBackground();

        buttonBox.draw(screen, 0x28, foldedY, buttonBox.getWidth(), buttonBox.getHeight(), 0,0);

        drawBitmap(screen, game.table.getPlayer(game.table.nextSeat(-1)).nameBytes(), (byte)7, (byte)1, labelY, itemX, 49, (11) , 33);

        buffer.append("$");
        // The amount shown is the seat's stack minus the table stake, not the raw stack.
        buffer.append(game.table.getPlayer(game.table.nextSeat(-1)).chips - game.table.stake);
        drawText(screen, buffer, (byte)7, (byte)1, 0x76, nameX, 49, (11) , 33);

        drawSprite(screen,0,220 + offsetY,screenWidth,15,0,0,(byte)2);
        drawBitmap(screen, listB.getText(), (byte)3, (byte)0, cooldown, 220+ offsetY + 2, screenWidth, (11) , 33,(byte)1);
        drawAvatarPart(screen,game.table.getPlayer(game.table.nextSeat(-1)).cell,avatarX,avatarY, (byte)1);
  }

  /**
   * Paints the results list for one pot. Each seat with chips gets a row with its name, stack,
   * hole cards and dealer marker, and the header shows the community cards, the listB text and the
   * pot label and amount. Cards that appear in a seat's five-card hole hand use tile style 4 and
   * the rest use style 5, so the cards that made the hand stand out.
   */
  private void paintPots(TitleScreen screen)
  {
      int spare1 = 0;
      int spare2 = 0;
      StringBuffer buffer= new StringBuffer();

      drawSprite(screen,0,0,screenWidth,screenHeight,RandomCrc.packRgb(17, 68, 51),RandomCrc.packRgb(17, 68, 51),(byte)2);
      drawSprite(screen,0,0,screenWidth,34,RandomCrc.packRgb(19, 80, 70),RandomCrc.packRgb(19, 80, 70),(byte)2);
      drawSprite(screen,0,35,screenWidth,13,RandomCrc.packRgb(19, 80, 70),RandomCrc.packRgb(19, 80, 70),(byte)2);
      int rowY = 49;
      int seat = game.table.nextSeat(-1);
      // The loop walks playerCount seats from nextSeat(-1), and seats with no chips are skipped
      // without using a row. Rows are 29 pixels high on a 30-pixel pitch, so the shown rows start
      // at y 49, 79, 109 and so on.
      for (int rowIndex = 0; rowIndex < game.table.playerCount; rowIndex++)
      {
          if (game.table.getPlayer(seat).chips > 0L)
          {
              int textStyle;
              // A revealed seat gets a highlight fill and text style 5; other seats get the dark
              // fill and style 6.
              if (game.table.getPlayer(seat).revealed != 0)
              {
                  drawSprite(screen,0,rowY,screenWidth,29,RandomCrc.packRgb(255, 153, 85),RandomCrc.packRgb(255, 153, 85),(byte)2);            //ff9955
                  textStyle = 5;
              }
              else
              {
                  drawSprite(screen,0,rowY,screenWidth,29,RandomCrc.packRgb(19, 80, 70),RandomCrc.packRgb(19, 80, 70),(byte)2);
                  textStyle = 6;
              }
              drawBitmap(screen, game.table.getPlayer(seat).nameBytes(), (byte)textStyle, (byte)1, 5, rowY, screenWidth, (20) , 33);
              buffer.append("$");
              buffer.append(game.table.getPlayer(seat).chips);
              drawText(screen, buffer, (byte)textStyle, (byte)1, 0x5, rowY + 10, screenWidth, 20, 33);
              int xPos = 138;
              // Hole cards are drawn only when more than one seat is active, at x 138 and 168.
              if (game.table.playerCount > 1)
              {
                  for (byte slot = 1; slot <= 2; slot++)
                  {
                      int matched = 0;
                      // A card can only be marked as matched when the seat is revealed, so
                      // unrevealed hands always use style 5.
                      if (game.table.getPlayer(seat).revealed != 0)
                      {
                          for (byte other = 1; other <= 5; other++)
                          {
                              if (game.holeCards[seat].cardAt(slot).id == game.table.getPlayer(seat).hole.cardAt(other).id)
                              {
                                  matched = 1;
                              }
                          }
                      }
                      if (matched != 0)
                      {
                          drawTile(screen, xPos, rowY + 2, game.holeCards[seat].cardAt(slot), 5,4);
                      }
                      else
                      {
                          drawTile(screen, xPos, rowY + 2, game.holeCards[seat].cardAt(slot), 5,5);
                      }
                      xPos += 30;
                  }
              }
              if (game.table.getPlayer(seat).isDealer() != 0)
              {
                  buttonSprite.draw(screen, 100, rowY + 5, buttonSprite.getWidth(), buttonSprite.getHeight(),0,0);
              }
              rowY += 30;
          }
          seat = game.table.nextSeat(seat);
      }
      int xPos = 87;
      Hand communityHand = new Hand();
      game.table.collectCards(communityHand);
      // Each community card is compared by id with the five cards in the winner's hole hand
      // (game.winnerIndex). Cards are placed at x 87, 117, 147 and so on.
      for (int b = 0; b < communityHand.size(); b++)
      {
          int matched = 0;
          for (byte slot = 1; slot <= 5; slot++)
          {

              if (game.table.communityCard(b).id == game.table.getPlayer(game.winnerIndex).hole.cardAt(slot).id)
              {
                  matched = 1;
              }
          }
          if (matched != 0)
          {
              drawTile(screen, xPos, 4, game.table.communityCard(b), 5,4);

          }
          else
          {
              drawTile(screen, xPos, 4, game.table.communityCard(b), 5,5);

          }
          xPos += 30;
      }
      drawResource(screen, (short) 245, (byte)3, (byte)0, 5, 3, screenWidth, (11) , 33);
      drawBitmap(screen, listB.getText(), (byte)3, (byte)0, cooldown,37, labelWidth, (13) , 9,(byte)1);
      // Pot index 0 uses resource 246 as its label; any other index is labelled "SIDE POT "
      // followed by the index.
      if (game.potIndex == 0)
      {
          drawResource(screen, (short) 246, (byte)6, (byte)1, 5, 13, screenWidth, (11) , 33);
      }
      else
      {
          buffer.append("SIDE POT ");
          buffer.append(game.potIndex);
          drawText(screen, buffer, (byte)6, (byte)1, 5,13,screenWidth,(11),33);
      }
      buffer.append("$");
      buffer.append(game.pots[game.potIndex].accumulated);
      drawText(screen, buffer, (byte)6, (byte)1, 5, 23, screenWidth, (11) , 33);

  }
  /**
   * Paints the 14-pixel status bar: a state label or pending amount on the left and a day counter
   * and hh:mm clock on the right, all derived from clockBase2.
   */
  private void paintClock(TitleScreen screen)
  {
      int forceHeader=0;
      // forceHeader is set only in cancelFlag 52 with gameState 52 and one of five storyStep values.
      // It overrides the list of states below that would otherwise hide the bar.
      if (cancelFlag == 52 && gameState == 52 && ((storyStep == 316) || (storyStep == 327) ||(storyStep == 727) || (storyStep == 725) || (storyStep == 317)))
          forceHeader++;
      // Returns without drawing when cancelFlag is 51, or in the listed game states (24 only with
      // more than one active seat, 23 only for action types 51 and 52), unless forceHeader was
      // set.
      if ((((cancelFlag == 51) || ((gameState == 24) && game.table.playerCount != 1)) || (gameState == 31) || ((gameState == 23) && ((actionType == 51) || (actionType == 52))) || (gameState == 101) || (gameState == 102) || (gameState == 51) || (gameState == 52) || (gameState == 53)) && forceHeader==0)
          return;
      if (gameState == 127 || active2 == 1)
          return;
      StringBuffer buffer= new StringBuffer();
      // clockBase2 1570 gives hours 1570 / 60 % 24 = 2, day 1 + 1570 / 1440 = 2 and minutes 1570 %
      // 60 = 10, shown as day 2 and 02:10.
      int hours = clockBase2/ 60 % 24;
      int day = 1 + (clockBase2 / 60 / 24);
      int minutes = clockBase2 % 60;
      drawSprite(screen,0,0,screenWidth,14,FRAME_MARGIN_Y,FRAME_MARGIN_Y,(byte)2);
      // The bar is drawn before this test, so hand-state code -3 leaves an empty bar with no text.
      if(game.table.currentRound.level == -3) return;
          // A pending code other than -1 shows " $" and the pending amount. Otherwise codes 9 and
          // 7 use resources 256 and 257, and any other code draws the hand state's own label
          // bytes.
          if( stats.mapCursor != -1)
          {
              buffer.append(" $");
              buffer.append(stats.bonus);
              drawText(screen, buffer, (byte)3, (byte)0, 2, 2,120,(11),9);
          }
          else if(  game.table.currentRound.level  == 9)
          {
              drawResource(screen, (short) 256, (byte)3, (byte)0, 2, 2, 120 , (11) , 9);
          }
          else if(  game.table.currentRound.level == 7)
          {
              drawResource(screen, (short) 257, (byte)3, (byte)0, 2, 2, 120 , (11) , 9);
          }
          else
              drawResource(screen,game.table.currentRound.flags, (byte)3, (byte)0, 2, 2,120,(11),9);
          drawResource(screen, (short) 258, (byte)3, (byte)0, 136, 2, 20, (11) , 10);
          drawBitmap(screen, ":".getBytes(), (byte)3, (byte)0, 160, 2, 2, (11) , 9);
          buffer.append(day);
          drawText(screen, buffer, (byte)1, (byte)0, 164,2,7,(11),9,(byte)1);

          drawResource(screen, (short) 259, (byte)3, (byte)0, 176, 2, 26, (11) , 9);
          drawBitmap(screen, ":".getBytes(), (byte)3, (byte)0, 204, 2, 2, (11) , 9);

          // Values under 10 get a leading zero so hours and minutes always take two digits, giving
          // 02 rather than 2.
          if (hours<10)
          {
            buffer.append("0");
            buffer.append(hours);
          }
          else
            buffer.append(hours);
          drawText(screen, buffer, (byte)1, (byte)0,209,2,15,(11),9);

          drawBitmap(screen, ":".getBytes(), (byte)1, (byte)0, 222, 2, 2, (11) , 9);

          if (minutes < 10)
          {
            buffer.append("0");
            buffer.append(minutes);
          }
          else
            buffer.append(minutes);
            drawText(screen, buffer, (byte)1, (byte)0,226,2,15,(11),9);

  }
}
