/*
 * Turns each key press into changes of this canvas's game state. Multiplayer dialogs are checked
 * first, then the current gameState is matched, and on the story screen the storyStep is matched.
 * Most branches only rewrite shared fields: gameState, storyStep, menuIndex, scrollOffset, the
 * money of player 0 in game.table and the counters in stats. Drawing and timing are left to
 * other methods that read those fields later. Almost every way back to the map (state 32) uses the
 * same sequence: load the map images, restart the theme track, reset scrollOffset and mapCursor,
 * then call saveState with the new state.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

/**
 * All screen state lives in public mutable fields that other classes can read and write directly.
 * In two pause-menu branches, handleKey itself writes the quit request through screen.game
 * rather than through this.
 */
public final class PokerCanvas extends FullCn implements Runnable, GameListener {
   public RMIDlet midlet;
   public Thread gameThread;
   public int tickCount;
   public Sprite boardSprite2 = new Sprite();
   public Sprite background = new Sprite();
   public Sprite chipSprites = new Sprite();
   public Sprite iconImage = new Sprite();
   public Sprite banner = new Sprite();
   public Sprite buttonSprite = new Sprite();
   public Sprite betSprite = new Sprite();
   public Sprite bannerSprite = new Sprite();
   public Sprite actionSprite = new Sprite();
   public Sprite buttonBox = new Sprite();
   public Sprite cellSpriteF = new Sprite();
   public Sprite menuC = new Sprite();
   public Sprite cellSpriteG = new Sprite();
   public Sprite barImage = new Sprite();
   public Sprite dealerSprite = new Sprite();
   public Sprite bankrollPanel = new Sprite();
   public Sprite seatSprite = new Sprite();
   public int scoreTotal;
   public HoldemGame game = new HoldemGame();
   /**
    * With actionPending 0, key 21 toggles the chat overlay in states 22, 23, 24 and 26. With
    * actionPending 1, state 22 sends keys 10, 16, 17, 20 and 21 to the action menu instead.
    */
   public byte actionPending;
   public byte choiceDone;
   /**
    * Cycles over 0 to 4 in the setup menu and wraps at both ends.
    */
   public int betIndex;
   /**
    * Used both as a scroll position and as a step counter. In the bonus round of state 23 it rises
    * by 10 per key and jumps to 50 on key 22. Story step 150 accepts confirm only after it passes
    * 52.
    */
   public int scrollOffset;
   /**
    * Holds up to three action codes for the action menus. When the third holds 2006, the cursor
    * wraps over only two entries. In cancelFlag 52, codes 280 to 284 bump matching counters in both
    * save profiles.
    */
   public short[] dieValues = {0, 0, 0};
   /**
    * Digits typed in state 26, accumulated in base ten.
    */
   public int enteredAmount;
   public Sprite overlaySprite = new Sprite();
   public Board cardSet = new Board();
   public byte playerWon;
   public int clockBase2;
   public int pendingIndex;
   public HandResult buttonImageA;
   public HandResult buttonImageB;
   public HandResult buttonImageD;
   public byte handFlag;
   public int offsetZ;
   public int cardIndex;
   public int cardsDealt;
   public int lastCardIndex;
   public int bOffset;
   public int storyTimer;
   /**
    * Rows are indexed by stats.roundIndex. Column 0 is the amount the player's money is cut
    * down to in story step 413, and column 2 becomes the hand limit.
    */
   public int[][] handBonus = new int[4][3];
   /**
    * Rows are indexed by stats.eventIndex. Column 0 is the cost checked and charged on entry,
    * column 2 the hand limit, and column 3 the amount paid back in step 409.
    */
   public int[][] shopPrices = new int[4][4];
   /**
    * Rows are indexed by stats.lessonLevel, which is capped at 4 to fit the five rows. Column 1
    * sets minimum and column 2 sets timeLeft.
    */
   public int[][] bonusTable = new int[5][4];
   public Sprite frameSprite = new Sprite();
   public ChipStack storyText = new ChipStack();
   /**
    * The state that key 10 returns to from state 27.
    */
   public byte previousState;
   public int delayTimer;
   public byte statsProfile;
   public byte editPhase;
   public int chipAmount;
   /**
    * Steps the state-31 sequence. Below 30, only keys 15 and 22 act. From 30, confirm advances it
    * one step at a time. At 43, confirm opens the results menu.
    */
   public short animationStage;
   /**
    * Key 22 moves it from 1 to 2 in states 22, 23 and 26.
    */
   public byte skipState;
   public int scrollX;
   public int scrollY;
   public int mapOffsetX;
   public int mapOffsetY;
   public int handCount;
   public byte hasBonus;
   /**
    * One cursor shared by the setup menu, the action menus and the results menu. Each screen wraps
    * it with its own bound.
    */
   public int menuIndex;
   public int cardSpacing;
   public int cardOffsetY;
   public int cachedTicks;
   public int chipStack;
   /**
    * Scroll offset that moves in steps of 8. It is 0 at the top and grows more negative further
    * down.
    */
   public int menuScroll;
   /**
    * Line count per page, indexed by chipStack. It sets the lowest menuScroll in states 101 and
    * 102.
    */
   public int[] requiredLevels = new int[5];
   /**
    * Toggled by key 10 in states 22, 23 and 26 during a session. While it is 1, every key other
    * than 10 and 15 is dropped unless exitFlag is set.
    */
   public byte hasWormFlag;
   /**
    * Keeps menuChoice while the chat overlay is open, so closing the overlay can put it back.
    */
   public byte nextState;
   public byte joinInvite;
   public SaveData stats = new SaveData();
   public int playerCount;
   public byte bustFlag;
   /**
    * The pause-menu entry (0 to 8) that state 5 acts on. It is set to -1 after a session
    * confirmation prompt closes.
    */
   public int selectedSlot;
   public byte exitFlag;
   /**
    * The state that cancel returns to from the pause menu (state 5).
    */
   public byte savedState;
   /**
    * The state that confirm returns to from state 53.
    */
   public byte lastPhase;
   public byte activeFlagP;
   public MultiTapInput cardDeck = new MultiTapInput();
   public byte actionFlag;
   /**
    * 0 for local play. 1 turns on the session branches that use session and its connection.
    */
   public byte active2 = 0;
   public Controller session;
   /**
    * 1 while the chat overlay is open. Keys then go to the dialog handleKey first.
    */
   public byte overlayOpen;
   public byte menuChoice;
   /**
    * The top-level screen number that handleKey dispatches on. Value 127 sends every key to
    * the dialog handleKey.
    */
   public byte gameState;
   public int frameCounter;
   public byte cancelFlag;
   public int actionType;
   /**
    * Sub-screen of state 52. Values up to 100 ignore keys, and higher values select a branch of
    * the story switch.
    */
   public int storyStep;
   public ChipStack menu = new ChipStack();
   public HandResult currentHand;

   /**
    * Reads one key from screen.getKey and checks three session gates in order before the main
    * gameState switch. Every branch returns after its effect, so each key causes at most one
    * transition. It can throw in the results menu when the current location id is 13.
    */
   public final void handleKey(TitleScreen screen) throws Exception {
      short key = screen.getKey();
      // While a session dialog is open, every key goes to the board, except in the two
      // confirmation prompts held in slots 5 and 6, which are handled here.
      if (this.active2 == 1 && this.actionFlag == 1) {
         if (this.selectedSlot == 5 || this.selectedSlot == 6) {
            switch(key) {
            // Keys 15 and 22 close the prompt and clear the board selection without touching the
            // connection.
            case 15:
            case 22:
               this.selectedSlot = -1;
               this.cardSet.selected = 0;
               return;
            case 20:
            case 21:
               switch(this.selectedSlot) {
               // Slot 5 marks a pending quit and resets the channel but keeps the connection. Slot
               // 6 clears connectState and closes the connection. Both go to state 127, with
               // menuChoice 12 and 11 respectively.
               case 5:
                  this.gameState = 127;
                  this.menuChoice = 12;
                  this.session.pendingQuit = 1;
                  this.exitFlag = 0;
                  this.joinInvite = 0;
                  this.session.connection.channel.reset();
                  this.actionFlag = 0;
                  this.selectedSlot = -1;
                  return;
               case 6:
                  this.gameState = 127;
                  this.menuChoice = 11;
                  this.session.connectState = 0;
                  this.exitFlag = 0;
                  this.cardSet.titleMode = 0;
                  this.session.connection.close();
                  this.actionFlag = 0;
                  this.selectedSlot = -1;
                  return;
               default:
                  return;
               }
            default:
               return;
            }
         }
         this.cardSet.onKey(key, screen);
         return;
      }
      // Only in the three table states does key 10 toggle hasWormFlag. This check runs before the
      // gate below, so the toggle key itself is never dropped.
      if (this.active2 == 1 && key == 10 && (this.gameState == 23 || this.gameState == 22 || this.gameState == 26)) {
         this.hasWormFlag = (byte)(this.hasWormFlag == 0 ? 1 : 0);
         return;
      }
      // Drops every key other than 10 and 15 while hasWormFlag is 1, unless exitFlag is set.
      if (this.active2 == 1 && this.hasWormFlag == 1 && key != 10 && key != 15 && this.exitFlag == 0) {
         return;
      }
      switch(this.gameState) {
      // States 2 and 28 pass every key straight to the board.
      case 2:
      case 28:
         this.cardSet.onKey(key, screen);
         return;
      // State 4 reacts only to keys 15, 20 and 21. Each path ends by stopping the music when
      // hasBonus is 0, or by playing the title track when it is 1.
      case 4:
         switch(key) {
         case 15:
         case 20:
         case 21:
            // During a session, a pending quit goes to state 127 with menuChoice 12. Otherwise the
            // table is rebuilt with releaseResources, resetGame2 and initTable, the same order
            // every restart path here uses, before session.start and stage 45.
            if (this.active2 == 1) {
               if (this.session.pendingQuit == 1) {
                  this.gameState = 127;
                  this.menuChoice = 12;
                  return;
               }
               this.releaseResources();
               this.resetGame2();
               this.initTable();
               this.session.start();
               this.setStage(45);
               this.cardSet.titleMode = 1;
               if (this.hasBonus == 0) {
                  screen.music.stop();
                  return;
               }
               screen.playTrack("title.mid");
               return;
            }
            // This is false only when cancelFlag is 52 and storyStep is 1003 or 434. Just those two
            // story endings skip the reset and open the profile statistics screen (state 51) on
            // profile 0.
            if (this.storyStep != 1003 && this.storyStep != 434 || this.cancelFlag != 52) {
               this.releaseResources();
               this.resetGame2();
               this.initTable();
               this.cancelFlag = 0;
               this.setStage(1);
               this.playerWon = 0;
               if (this.hasBonus == 0) {
                  screen.music.stop();
                  return;
               }
               screen.playTrack("title.mid");
               return;
            }
            this.statsProfile = 0;
            this.gameState = 51;
            if (this.hasBonus == 0) {
               screen.music.stop();
               return;
            }
            screen.playTrack("title.mid");
            return;
         default:
            return;
         }
      // State 5 is the pause menu. Cancel keys leave it, and confirm keys act on selectedSlot.
      case 5:
         switch(key) {
         case 15:
         case 22:
            // Returns to the saved state. The board selection is reset only when that state is 2.
            this.gameState = this.savedState;
            if (this.gameState == 2) {
               this.cardSet.selected = 0;
            }
            return;
         case 20:
         case 21:
            switch(this.selectedSlot) {
            // Slot 0 restarts the current mode after freeing every image. cancelFlag 51 goes back to
            // setup state 21 through enterScreen. cancelFlag 52 clears seats and table state, then
            // starts again with the theme track. Any other mode is left reset but in the same
            // state.
            case 0:
               this.exitFlag = 0;
               this.releaseResources();
               this.releaseTableImages();
               this.barImage.release();
               this.dealerSprite.release();
               this.resetGame2();
               this.initTable();
               if (this.cancelFlag == 51) {
                  this.gameState = 21;
                  this.enterScreen(screen);
                  return;
               }
               if (this.cancelFlag == 52) {
                  this.clearSeats();
                  this.resetTableState();
                  this.startGame(screen);
                  screen.playTrack("theme.mid");
               }
               return;
            case 1:
               // Slot 1 clears activeFlagP before asking the screen to quit.
               this.exitFlag = 0;
               this.activeFlagP = 0;
               screen.quit();
               return;
            case 2:
               // Slot 2 frees the table and returns to stage 1 with cancelFlag 0.
               this.exitFlag = 0;
               this.releaseTableImages();
               this.releaseResources();
               this.resetGame2();
               this.initTable();
               this.cancelFlag = 0;
               this.setStage(1);
               return;
            case 3:
               this.gameState = this.savedState;
               return;
            // Slots 4, 6 and 7 close the session connection and go to state 127 with menuChoice
            // 11. Only 6 and 7 also clear exitFlag.
            case 4:
               this.gameState = 127;
               this.menuChoice = 11;
               this.session.connectState = 0;
               this.cardSet.titleMode = 0;
               this.session.connection.close();
               return;
            case 5:
               // Slots 5 and 8 both mark a pending quit and reset the channel. They differ only in
               // joinInvite, 0 versus 1. The quit fields are written through screen.game.
               screen.game.gameState = 127;
               screen.game.menuChoice = 12;
               screen.game.session.pendingQuit = 1;
               this.exitFlag = 0;
               this.joinInvite = 0;
               this.session.connection.channel.reset();
               return;
            case 6:
               this.gameState = 127;
               this.menuChoice = 11;
               this.session.connectState = 0;
               this.exitFlag = 0;
               this.cardSet.titleMode = 0;
               this.session.connection.close();
               return;
            case 7:
               this.gameState = 127;
               this.menuChoice = 11;
               this.session.connectState = 0;
               this.exitFlag = 0;
               this.cardSet.titleMode = 0;
               this.session.connection.close();
               return;
            case 8:
               screen.game.gameState = 127;
               screen.game.menuChoice = 12;
               screen.game.session.pendingQuit = 1;
               this.exitFlag = 0;
               this.joinInvite = 1;
               this.session.connection.channel.reset();
               return;
            default:
               return;
            }
         default:
            return;
         }
      case 21:
         // State 21 is a five-row setup menu. Keys 16 and 17 move the row and wrap over 0 to 4.
         // Keys 18 and 19 change the value on rows 1 to 4. Keys 20 and 21 confirm.
         switch(key) {
         case 15:
            this.cancelFlag = 0;
            this.setStage(1);
            return;
         case 16:
            --this.menuIndex;
            if (this.menuIndex < 0) {
               this.menuIndex = 4;
            }
            return;
         case 17:
            ++this.menuIndex;
            if (this.menuIndex > 4) {
               this.menuIndex = 0;
            }
            return;
         case 18:
            switch(this.menuIndex) {
            case 1:
               // Row 1 flips editPhase between 0 and 1 in either direction.
               if (this.editPhase == 0) {
                  this.editPhase = 1;
                  return;
               }
               this.editPhase = 0;
               return;
            case 2:
               // steps down through 100, 50, 30 and then by 5, wrapping from 5 to 100
               if (this.chipAmount == 100) {
                  this.chipAmount = 50;
                  return;
               }
               if (this.chipAmount == 50) {
                  this.chipAmount = 30;
                  return;
               }
               if (this.chipAmount > 5) {
                  this.chipAmount -= 5;
                  return;
               }
               if (this.chipAmount == 5) {
                  this.chipAmount = 100;
               }
               return;
            case 3:
               // playerCount stays within 1 to 6. Stepping down from 1 wraps to 6, and stepping up
               // from 6 wraps to 1.
               if (this.playerCount > 1) {
                  --this.playerCount;
                  return;
               }
               this.playerCount = 6;
               return;
            case 4:
               --this.betIndex;
               if (this.betIndex < 0) {
                  this.betIndex = 4;
               }
               return;
            default:
               return;
            }
         case 19:
            switch(this.menuIndex) {
            case 1:
               if (this.editPhase == 0) {
                  this.editPhase = 1;
                  return;
               }
               this.editPhase = 0;
               return;
            case 2:
               // Runs the reverse of key 18's cycle. It adds 5 up to 30, then goes 30 to 50 to 100
               // and back to 5. For example, 25 goes to 30 and then to 50.
               if (this.chipAmount < 30) {
                  this.chipAmount += 5;
                  return;
               }
               if (this.chipAmount == 30) {
                  this.chipAmount = 50;
                  return;
               }
               if (this.chipAmount == 50) {
                  this.chipAmount = 100;
                  return;
               }
               if (this.chipAmount == 100) {
                  this.chipAmount = 5;
               }
               return;
            case 3:
               if (this.playerCount < 6) {
                  ++this.playerCount;
                  return;
               }
               this.playerCount = 1;
               return;
            case 4:
               ++this.betIndex;
               if (this.betIndex >= 5) {
                  this.betIndex = 0;
               }
               return;
            default:
               return;
            }
         case 20:
         case 21:
            // Confirm on row 0 opens name entry (state 36), prefilled with the current name. On
            // any other row it stops the music, clears handCount, resets the board and starts play
            // in state 22.
            if (this.menuIndex == 0) {
               this.cardDeck.clear();
               this.cardDeck.configure(screen, 150, 80, (byte)0, (byte)0, (byte)1, this.menu.getText(), 8, (byte)1);
               this.gameState = 36;
               return;
            }
            screen.music.stop();
            this.handCount = 0;
            this.resetBoard();
            this.gameState = 22;
            return;
         default:
            return;
         }
      case 22:
         // During a session, an open overlay sees every key first. Only key 21 falls through, to
         // the toggle below, which closes it.
         if (this.active2 == 1) {
            if (this.overlayOpen == 1) {
               this.handleKey(screen, key);
               if (key != 21) {
                  return;
               }
            }
            if (key == 21 && this.actionPending == 0) {
               // Opening the overlay saves menuChoice in nextState and forces it to 4, and closing
               // restores it. The two assignments must stay paired, or the table menu is lost
               // after chatting.
               this.overlayOpen = (byte)(this.overlayOpen == 0 ? 1 : 0);
               if (this.overlayOpen == 1) {
                  this.session.chatScroll = 0;
                  this.nextState = this.menuChoice;
                  this.menuChoice = 4;
                  return;
               }
               this.menuChoice = this.nextState;
               return;
            }
         }
         if (key == 15) {
            this.pauseGame(screen);
            return;
         }
         if (this.skipState == 1 && key == 22) {
            this.skipState = 2;
            return;
         }
         // In cancelFlag 52, with help active and choiceDone set, all input is blocked except key
         // 20, which applies the pending choice.
         if (this.cancelFlag == 52 && this.bustFlag == 1 && this.choiceDone == 1) {
            if (key == 20) {
               this.applyChoice();
            }
            return;
         }
         if (this.actionPending == 1) {
            switch(key) {
            // Key 10 opens state 27 and remembers the current state for the return.
            case 10:
               this.previousState = this.gameState;
               this.gameState = 27;
               return;
            case 16:
               // Key 16 moves the cursor down and key 17 moves it up. Both wrap over three
               // entries, or over two when dieValues[2] is 2006. With 2006, key 16 from index 1
               // goes back to 0.
               if (this.menuIndex < (this.dieValues[2] != 2006 ? 3 : 2) - 1) {
                  ++this.menuIndex;
                  return;
               }
               this.menuIndex = 0;
               return;
            case 17:
               if (this.menuIndex > 0) {
                  --this.menuIndex;
                  return;
               }
               this.menuIndex = (this.dieValues[2] != 2006 ? 3 : 2) - 1;
               return;
            case 20:
            case 21:
               // In cancelFlag 52, the chosen code from 280 to 284 increments the matching counter
               // in both save profiles before the choice is confirmed. Other codes, and other
               // modes, only confirm.
               if (this.cancelFlag == 52) {
                  if (this.dieValues[this.menuIndex] == 284) {
                     ++this.stats.highScores[0].scoreC;
                     ++this.stats.highScores[1].scoreC;
                  } else if (this.dieValues[this.menuIndex] == 281) {
                     ++this.stats.highScores[0].scoreD;
                     ++this.stats.highScores[1].scoreD;
                  } else if (this.dieValues[this.menuIndex] == 283) {
                     ++this.stats.highScores[0].scoreE;
                     ++this.stats.highScores[1].scoreE;
                  } else if (this.dieValues[this.menuIndex] == 282) {
                     ++this.stats.highScores[0].scoreF;
                     ++this.stats.highScores[1].scoreF;
                  } else if (this.dieValues[this.menuIndex] == 280) {
                     ++this.stats.highScores[0].scoreG;
                     ++this.stats.highScores[1].scoreG;
                  }
               }
               this.confirmSelection();
               return;
            default:
               return;
            }
         }
         return;
      case 23:
         // State 23 uses the same overlay handling as state 22. The skip key here also sets
         // storyTimer back to 0.
         if (this.active2 == 1) {
            if (this.overlayOpen == 1) {
               this.handleKey(screen, key);
               if (key != 21) {
                  return;
               }
            }
            if (key == 21 && this.actionPending == 0) {
               this.overlayOpen = (byte)(this.overlayOpen == 0 ? 1 : 0);
               if (this.overlayOpen == 1) {
                  this.session.chatScroll = 0;
                  this.nextState = this.menuChoice;
                  this.menuChoice = 4;
                  return;
               }
               this.menuChoice = this.nextState;
               return;
            }
         }
         if (key == 15) {
            this.pauseGame(screen);
            return;
         }
         if (this.skipState == 1 && key == 22) {
            this.skipState = 2;
            this.storyTimer = 0;
            return;
         }
         // In the cancelFlag 52 bonus round no other key is handled. From stage 4 on, keys 20 and 21
         // add 10 to scrollOffset and key 22 sets it to 50.
         if (this.cancelFlag == 52 && this.stats.bonusRound == 1) {
            if (this.stats.stage >= 4) {
               if (key == 21 || key == 20) {
                  this.scrollOffset += 10;
               }
               if (key == 22) {
                  this.scrollOffset = 50;
               }
            }
            return;
         }
         // While actionType is 51, only keys 5 and 20 accept the deal. Keys 15 and 22 go to initLevel
         // instead.
         if (this.actionType == 51) {
            if (key != 5 && key != 20) {
               if (key != 15 && key != 22) {
                  return;
               }
               this.initLevel();
               return;
            }
            // actionType moves to 52 before anything else, so later keys no longer reach this
            // branch.
            this.actionType = 52;
            // When getTrackState returns 1, the stage advances. Past 3 it advances a second time
            // and sets a stake due of 300 plus 200 per earlier stake: the first time, with
            // stakeCount 0, gives 300, and the next gives 500. Both paths open the bonus round
            // with scrollOffset 0.
            if (this.getTrackState() == 1) {
               ++this.stats.stage;
               if (this.hasBonus == 1) {
                  screen.stopMusic((byte)6);
                  screen.playSound((byte)6, (byte)0);
               }
               if (this.stats.stage > 3) {
                  ++this.stats.stage;
                  this.bustFlag = 0;
                  this.stats.stakeDue = 300 + this.stats.stakeCount * 200;
                  ++this.stats.stakeCount;
                  this.stats.bonusRound = 1;
                  this.scrollOffset = 0;
                  return;
               }
               this.stats.bonusRound = 1;
               this.scrollOffset = 0;
               return;
            }
            // Otherwise, once offsetZ passes 70, the key deals the deck card at cardIndex.
            // Comparing with lastCardIndex stops the same position being added twice when
            // cardIndex has not moved, although cardsDealt still counts up.
            if (this.offsetZ > 70) {
               // the first two cards go to the player's hand, the rest to the board
               if (this.cardsDealt < 2) {
                  if (this.cardIndex != this.lastCardIndex) {
                     this.game.holeCards[0].addCard(this.game.deck.getCard(this.cardIndex));
                     this.lastCardIndex = this.cardIndex;
                  }
               } else if (this.cardIndex != this.lastCardIndex) {
                  this.game.tableHand.addCard(this.game.deck.getCard(this.cardIndex));
                  this.lastCardIndex = this.cardIndex;
               }
               ++this.cardsDealt;
               if (this.hasBonus == 1) {
                  screen.stopMusic((byte)7);
                  screen.playSound((byte)7, (byte)0);
               }
            }
            return;
         }
         return;
      // State 24 pauses on key 15 only in local play. Key 20 advances to the next hand only while
      // handsPlayed is below the world's player count.
      case 24:
         if (this.active2 == 1) {
            if (this.overlayOpen == 1) {
               this.handleKey(screen, key);
               if (key != 21) {
                  return;
               }
            }
            if (key == 21 && this.actionPending == 0) {
               this.overlayOpen = (byte)(this.overlayOpen == 0 ? 1 : 0);
               if (this.overlayOpen == 1) {
                  this.session.chatScroll = 0;
                  this.nextState = this.menuChoice;
                  this.menuChoice = 4;
                  return;
               }
               this.menuChoice = this.nextState;
               return;
            }
         }
         if (key == 15) {
            if (this.active2 == 0) {
               this.pauseGame(screen);
            }
            return;
         }
         switch(key) {
         case 20:
            if (this.game.potIndex < this.game.table.rules().chainLength()) {
               this.resolveRound(screen);
               screen.music.stop();
            }
            return;
         default:
            return;
         }
      case 26:
         // State 26 is the amount entry screen. It shares the overlay, pause, skip and menu keys
         // with state 22, but key 20 always confirms.
         if (this.active2 == 1) {
            if (this.overlayOpen == 1) {
               this.handleKey(screen, key);
               if (key != 21) {
                  return;
               }
            }
            if (key == 21 && this.actionPending == 0) {
               this.overlayOpen = (byte)(this.overlayOpen == 0 ? 1 : 0);
               if (this.overlayOpen == 1) {
                  this.session.chatScroll = 0;
                  this.nextState = this.menuChoice;
                  this.menuChoice = 4;
                  return;
               }
               this.menuChoice = this.nextState;
               return;
            }
         }
         if (key == 15) {
            this.pauseGame(screen);
            return;
         }
         if (this.skipState == 1 && key == 22) {
            this.skipState = 2;
            return;
         }
         switch(key) {
         case 10:
            this.previousState = this.gameState;
            this.gameState = 27;
            return;
         case 16:
            if (this.menuIndex < (this.dieValues[2] != 2006 ? 3 : 2) - 1) {
               ++this.menuIndex;
               return;
            }
            this.menuIndex = 0;
            return;
         case 17:
            if (this.menuIndex > 0) {
               --this.menuIndex;
               return;
            }
            this.menuIndex = (this.dieValues[2] != 2006 ? 3 : 2) - 1;
            return;
         case 20:
            this.confirmSelection();
            return;
         default:
            // digit keys build up the entered amount
            if (key >= 0 && key <= 9 && this.enteredAmount < 99999) {
               // Each digit shifts the total one decimal place: 12 followed by key 3 gives 123.
               // Since key - 0 equals the key itself, keys 0 to 9 add their own value.
               this.enteredAmount = this.enteredAmount * 10 + (key - 0);
               return;
            }
            return;
         }
      case 27:
         // State 27 is entered with key 10 and left with key 10, returning to previousState. Key
         // 15 pauses.
         if (key == 15) {
            this.pauseGame(screen);
            return;
         }
         switch(key) {
         case 10:
            this.gameState = this.previousState;
            break;
         default:
            break;
         }
         return;
      case 30:
         // State 30 handles only the chat overlay. All other keys are ignored.
         if (this.active2 == 1) {
            if (this.overlayOpen == 1) {
               this.handleKey(screen, key);
               if (key != 21) {
                  return;
               }
            }
            if (key == 21 && this.actionPending != 1) {
               this.overlayOpen = (byte)(this.overlayOpen == 0 ? 1 : 0);
               if (this.overlayOpen == 1) {
                  this.session.chatScroll = 0;
                  this.nextState = this.menuChoice;
                  this.menuChoice = 4;
                  return;
               }
               this.menuChoice = this.nextState;
               return;
            }
         }
         return;
      case 31:
         // State 31 steps through animationStage.
         if (key == 15) {
            this.pauseGame(screen);
            return;
         }
         // At stage 43, confirm stores the money of the player named by currentHand as savedMoney
         // and opens the results menu (state 33) on row 1.
         if (this.animationStage == 43) {
            if (key == 20 || key == 21) {
               this.game.table.savedMoney = this.game.table.getPlayer(this.currentHand.seat).chips;
               this.gameState = 33;
               this.menuIndex = 1;
            }
            return;
         }
         // Key 22 skips ahead. Below 30 it plays a sound and jumps to 30. From 30 to 37 it goes to
         // story step 327. Past 37 it returns to the map and saves.
         if (key == 22) {
            if (this.animationStage < 30) {
               screen.music.stop();
               if (this.hasBonus == 1) {
                  screen.playSound((byte)16, (byte)0);
               }
               this.animationStage = 30;
               this.releaseAvatarImages();
               return;
            }
            if (this.animationStage >= 30 && this.animationStage <= 37) {
               this.releaseAvatarImages();
               this.gameState = 52;
               this.storyStep = 327;
               this.updateButtonState();
               this.loadMapImages();
               this.storyTimer = 0;
               return;
            }
            this.releaseAvatarImages();
            this.gameState = 32;
            this.loadMapImages();
            screen.playTrack("theme.mid");
            this.scrollOffset = 0;
            this.saveState(this.gameState);
            return;
         }
         if (this.animationStage < 30) {
            return;
         }
         if (key != 20 && key != 21) {
            return;
         }
         // Confirm advances one stage. At 37 it branches to story step 327 instead. When the
         // increment passes 42, the map opens with the theme track and the state is saved.
         if (this.animationStage == 37) {
            this.gameState = 52;
            this.storyStep = 327;
            this.updateButtonState();
            this.loadMapImages();
            this.storyTimer = 0;
            return;
         }
         ++this.animationStage;
         if (this.animationStage > 42) {
            this.gameState = 32;
            screen.playTrack("theme.mid");
            this.loadMapImages();
            this.scrollOffset = 0;
            this.saveState(this.gameState);
            return;
         }
         return;
      case 32:
         // State 32 is the map. Keys other than confirm update the key flags and touch handling,
         // and confirm picks the destination.
         if (key == 15) {
            this.pauseGame(screen);
            return;
         }
         if (key != 20 && key != 21) {
            applyKeyFlags(screen);
            this.handleTouch();
            return;
         }
         // A bOffset of -2 blocks confirm entirely.
         if (this.bOffset == -2) {
            return;
         }
         // Every accepted confirm sets delayTimer to -170 before choosing where to go.
         this.delayTimer = -170;
         // The first confirm with stage -1 and clockBase2 of at least 480, toward any destination
         // but 3, applies the two layouts and shows story step 151. That step later returns to the
         // map with destination 3 preset.
         if (this.stats.stage == -1 && this.clockBase2 >= 480 && this.stats.destination != 3 && this.gameState == 32) {
            screen.playSound((byte)16, (byte)0);
            if (this.buttonImageB == null) {
               this.buttonImageB = new HandResult();
            }
            this.buttonImageB.set(0, 2, -1, -1, -1, 0, 3, -1, 3, -1, 3, 1);
            this.applyLayout(this.buttonImageB);
            if (this.buttonImageD == null) {
               this.buttonImageD = new HandResult();
            }
            this.buttonImageD.set(0, 0, 0, -1, -1, -1, 3, 3, 3, 3, 3, 2, -1);
            this.applyLayout(this.buttonImageD);
            this.releaseAvatarImages();
            this.gameState = 52;
            this.storyStep = 151;
            this.loadMapImages();
            return;
         }
         // Otherwise the story screen opens with a step chosen by destination.
         this.gameState = 52;
         switch(this.stats.destination) {
         case -1:
            screen.playSound((byte)16, (byte)0);
            this.storyStep = 152;
            return;
         case 3:
            // Destination 3 needs clockBase2 of at least 480. While the stage is 1 to 3 it shows
            // step 312 instead of starting the match.
            if (this.clockBase2 < 480) {
               screen.playSound((byte)16, (byte)0);
               this.storyStep = 312;
               return;
            }
            if (this.stats.stage == -1) {
               this.startRound(screen, 3);
               return;
            }
            if (this.stats.stage >= 1 && this.stats.stage <= 3) {
               screen.playSound((byte)16, (byte)0);
               this.storyStep = 312;
               return;
            }
            this.startRound(screen, 3);
            return;
         case 6:
            this.startRound(screen, 6);
            return;
         case 7:
            // Destination 7 needs a clockBase2 of 5760 and money of at least entry fee plus
            // minimum stake. For example, a fee of 100 and a stake of 200 require 300.
            if (this.clockBase2 < 5760) {
               screen.playSound((byte)16, (byte)0);
               this.storyStep = 419;
               this.scrollOffset = 0;
               return;
            }
            if (this.game.table.getPlayer(0).chips < this.game.table.roundAt(this.stats.destination).first + this.game.table.roundAt(this.stats.destination).second) {
               screen.playSound((byte)16, (byte)0);
               this.storyStep = 418;
               this.scrollOffset = 0;
               return;
            }
            this.startRound(screen, 7);
            return;
         case 10:
            this.startRound(screen, 10);
            return;
         default:
            // Any other destination shows step 427 when it is the current location and step 417
            // when money is short. Otherwise it starts a match with -2.
            if (this.game.table.currentRound.level == this.stats.destination) {
               screen.playSound((byte)16, (byte)0);
               this.storyStep = 427;
               this.loadMapImages();
               return;
            }
            if (this.game.table.getPlayer(0).chips < this.game.table.roundAt(this.stats.destination).first + this.game.table.roundAt(this.stats.destination).second) {
               screen.playSound((byte)16, (byte)0);
               this.storyStep = 417;
               this.scrollOffset = 0;
               return;
            }
            this.startRound(screen, -2);
            return;
         }
      case 33:
         // State 33 is the results menu. While restLocked is 1, keys 16 and 17 keep the cursor on
         // row 1.
         if (key == 15) {
            this.pauseGame(screen);
            return;
         }
         if (key != 20 && key != 21) {
            if (key == 16) {
               if (this.game.table.restLocked == 1) {
                  this.menuIndex = 1;
                  return;
               }
               if (this.menuIndex < (this.dieValues[2] != 2006 ? 3 : 2) - 1) {
                  ++this.menuIndex;
                  return;
               }
               this.menuIndex = 0;
               return;
            }
            if (key == 17) {
               if (this.game.table.restLocked == 1) {
                  this.menuIndex = 1;
                  return;
               }
               if (this.menuIndex > 0) {
                  --this.menuIndex;
                  return;
               }
               this.menuIndex = (this.dieValues[2] != 2006 ? 3 : 2) - 1;
               return;
            }
            return;
         }
         // Row 1 goes back to play in state 23 with pendingIndex cleared.
         if (this.menuIndex == 1) {
            this.pendingIndex = -1;
            this.gameState = 23;
            return;
         }
         if (this.game.table.restLocked == 1) {
            return;
         }
         // With help active, owning the WORM item adds that item's value to the player's money.
         if (this.game.table.statusAt(this.game.table.seatOf(ByteUtil.toKey("WORM"))) == 1 && this.bustFlag == 1) {
            int itemValue = this.game.table.findPlayer(ByteUtil.toKey("WORM")).chips;
            this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips + itemValue);
         }
         // Location 12 restores bonus and moves back to returnLocation. Location 13 throws.
         // Location 6 restores lessonMoney and clears tutorDebt.
         if (this.game.table.currentRound.level == 12) {
            this.game.table.getPlayer(0).setMoney(this.stats.bonus);
            this.stats.destination = this.stats.returnLocation;
            this.game.table.currentRound = this.game.table.roundAt(this.stats.destination);
         } else {
            if (this.game.table.currentRound.level == 13) {
               throw new Exception("ASSERT(FALSE)");
            }
            if (this.game.table.currentRound.level == 6) {
               this.game.table.getPlayer(0).setMoney(this.stats.lessonMoney);
               this.stats.tutorDebt = 0;
            }
         }
         // The sound chosen compares the closing money with cardSpacing: 16 for no change, 17
         // for a gain and 18 for a loss.
         this.cardOffsetY = this.game.table.getPlayer(0).chips;
         this.gameState = 52;
         this.storyStep = 431;
         if (this.hasBonus == 1) {
            if (this.cardOffsetY == this.cardSpacing) {
               screen.playSound((byte)16, (byte)0);
            } else if (this.cardOffsetY > this.cardSpacing) {
               screen.playSound((byte)17, (byte)0);
            } else {
               screen.playSound((byte)18, (byte)0);
            }
         }
         // cachedTicks and adjustOffsets for the current location are recorded before discardAll,
         // then step 431 returns to the map.
         this.cachedTicks = this.clockBase2;
         this.adjustOffsets(this.game.table.currentRound.level);
         if (this.bustFlag == 1) {
            this.bustFlag = 0;
         }
         this.discardAll();
         return;
      case 36:
         // State 36 is name entry. Key 22 always leaves. Key 15 leaves only when the input is
         // empty; otherwise it is passed to cardDeck with the other keys.
         if (key != 20 && key != 21) {
            if (key == 22) {
               this.gameState = 21;
               this.menuIndex = 0;
               return;
            }
            if (this.cardDeck.isEmpty() == 1 && key == 15) {
               this.gameState = 21;
               this.menuIndex = 0;
               return;
            }
            this.cardDeck.handleKey(screen);
            return;
         }
         // Confirm with an empty name does nothing. Otherwise the name is copied into playerName
         // and the save record, and stats is passed to Checker.save.
         if (ByteUtil.length(this.cardDeck.getText()) == 0) {
            return;
         }
         this.menu.setText(this.cardDeck.getText());
         ByteUtil.copy(this.stats.score.playerName.login, this.menu.getText());
         Checker.save(this.stats);
         this.cardDeck.clear();
         this.gameState = 21;
         this.menuIndex = 0;
         return;
      case 51:
         // State 51 shows profile statistics. Keys 16 and 17 scroll by 8 between 0 and -200, but
         // only when the first record list holds 1 to 7 entries.
         if (key != 15 && key != 20 && key != 21) {
            if (key == 16 && this.stats.highScores[this.statsProfile].entries[0].size() > 0 && this.stats.highScores[this.statsProfile].entries[0].size() < 8) {
               this.menuScroll += 8;
               if (this.menuScroll >= 0) {
                  this.menuScroll = 0;
               }
               return;
            }
            if (key == 17 && this.stats.highScores[this.statsProfile].entries[0].size() > 0 && this.stats.highScores[this.statsProfile].entries[0].size() < 8) {
               this.menuScroll -= 8;
               if (this.menuScroll <= -200) {
                  this.menuScroll = -200;
               }
               return;
            }
            // Keys 18 and 19 flip between profiles 0 and 1 and reset the scroll.
            if (key != 18 && key != 19) {
               return;
            }
            this.statsProfile = (byte)(this.statsProfile == 0 ? 1 : 0);
            this.menuScroll = 0;
            return;
         }
         // Leaving goes to stage 47 when exitFlag is set. Otherwise it clears the clock, rebuilds
         // the table and returns to stage 1. After the two story endings it also resets table
         // state.
         if (this.exitFlag == 1) {
            this.setStage(47);
            return;
         }
         this.cancelFlag = 0;
         if (this.storyStep == 1003 || this.storyStep == 434) {
            this.resetTableState();
         }
         this.clockBase2 = 0;
         this.releaseResources();
         this.resetGame2();
         this.initTable();
         this.cancelFlag = 0;
         this.setStage(1);
         return;
      case 52:
         // State 52 is the story screen. Pause is handled first, then the current storyStep
         // selects the reaction.
         if (key == 15) {
            this.pauseGame(screen);
            return;
         }
         if (this.storyStep == 150) {
            // Step 150 accepts confirm only after scrollOffset passes 52. It then applies the
            // pending action and frees the bankroll panel.
            if (this.scrollOffset > 52 && key == 20) {
               this.applyPendingAction(screen);
               this.bankrollPanel.release();
            }
            return;
         }
         if (this.storyStep <= 100) {
            return;
         }
         switch(this.storyStep) {
         case 103:
            // Confirm checks money against entry fee plus minimum stake and goes to 104 or 105.
            // Back goes to the loan step 106 when a debt is owed, or to 110 otherwise.
            if (key != 20 && key != 21) {
               if (key != 15 && key != 22) {
                  return;
               }
               // The amount owed is loanDebt plus half of it, using integer division. 1000 gives
               // 1500, and 1001 gives 1501.
               if (this.stats.loanDebt + this.stats.loanDebt / 2 > 0) {
                  this.storyStep = 106;
                  return;
               }
               this.scrollOffset = 0;
               this.storyStep = 110;
               return;
            }
            this.scrollOffset = 0;
            if (this.game.table.getPlayer(0).chips >= this.game.table.roundAt(this.stats.destination).first + this.game.table.roundAt(this.stats.destination).second) {
               this.storyStep = 104;
               return;
            }
            this.storyStep = 105;
            return;
         case 104:
            if (key != 20 && key != 21) {
               return;
            }
            // While the stage is 0 to 3 and money covers twice the minimum stake, the buy-in
            // layout and tutorial steps from 161 are shown. Otherwise the table is drawn directly.
            if (this.stats.stage > -1 && this.stats.stage < 4 && this.game.table.getPlayer(0).chips >= this.game.table.currentRound.second * 2) {
               if (this.buttonImageB == null) {
                  this.buttonImageB = new HandResult();
               }
               this.buttonImageB.set(0, 2, -1, -1, -1, 0, 3, -1, 3, -1, 3, 1);
               this.applyLayout(this.buttonImageB);
               this.releaseAvatarImages();
               this.storyStep = 161;
               return;
            }
            this.drawScreen(screen);
            this.scrollOffset = 0;
            return;
         case 105:
         case 107:
         case 154:
         case 207:
         case 312:
         case 314:
         case 326:
         case 402:
         case 404:
         case 407:
         case 416:
         case 417:
         case 418:
         case 419:
         case 425:
         case 427:
         case 430:
         case 450:
         case 706:
         case 710:
            // These message steps all return to the map on confirm, using the shared map sequence.
            if (key != 20 && key != 21) {
               return;
            }
            this.gameState = 32;
            this.loadMapImages();
            screen.playTrack("theme.mid");
            this.scrollOffset = 0;
            this.stats.mapCursor = -1;
            this.saveState(this.gameState);
            return;
         case 106:
            if (key != 20 && key != 21) {
               if (key != 15 && key != 22) {
                  return;
               }
               this.scrollOffset = 0;
               this.storyStep = 107;
               return;
            }
            // Confirm moves on to 108 only when money covers the debt plus half. Back goes to 107.
            if (this.game.table.getPlayer(0).chips >= this.stats.loanDebt + this.stats.loanDebt / 2) {
               this.scrollOffset = 0;
               this.storyStep = 108;
            }
            return;
         case 108:
         case 110:
         case 208:
         case 210:
         case 319:
         case 320:
         case 321:
         case 322:
         case 323:
         case 324:
         case 325:
         case 405:
         case 411:
         case 420:
         case 421:
         case 423:
         case 424:
         case 428:
         case 429:
         case 700:
         case 702:
         case 703:
         case 705:
         case 707:
         case 709:
         case 711:
         case 712:
         case 713:
         case 714:
         case 715:
         case 716:
         case 717:
         case 718:
         case 719:
         case 721:
         case 722:
         case 723:
            // These steps simply advance to the next number on confirm, for example 108 to 109.
            if (key != 20 && key != 21) {
               return;
            }
            ++this.storyStep;
            return;
         case 109:
            if (key != 20 && key != 21) {
               return;
            }
            // Pays the debt plus half, then makes a new loan offer. Below a limit of 5000 the
            // offer is the limit plus 1000, so 2000 gives 3000. At 5000 or more it equals the
            // limit.
            this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips - (this.stats.loanDebt + this.stats.loanDebt / 2));
            this.stats.loanDebt = 0;
            if (this.stats.loanLimit < 5000) {
               this.stats.loanDebt = this.stats.loanLimit + 1000;
            } else {
               this.stats.loanDebt = this.stats.loanLimit;
            }
            this.storyStep = 112;
            return;
         case 111:
            if (key != 20 && key != 21) {
               return;
            }
            // Same offer as step 109, but nothing is paid first.
            if (this.stats.loanLimit < 5000) {
               this.stats.loanDebt = this.stats.loanLimit + 1000;
            } else {
               this.stats.loanDebt = this.stats.loanLimit;
            }
            this.storyStep = 112;
            return;
         case 112:
            if (key != 20 && key != 21) {
               // Declining clears the offer and returns to the map.
               if (key != 15 && key != 22) {
                  return;
               }
               this.stats.loanDebt = 0;
               this.gameState = 32;
               this.loadMapImages();
               this.scrollOffset = 0;
               this.stats.mapCursor = -1;
               this.saveState(this.gameState);
               screen.playTrack("theme.mid");
               return;
            }
            // Accepting adds the offer to the player's money and raises loanLimit by 1000, capped
            // at 5000.
            this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips + this.stats.loanDebt);
            if (this.stats.loanLimit < 5000) {
               this.stats.loanLimit += 1000;
            } else {
               this.stats.loanLimit = 5000;
            }
            this.gameState = 32;
            this.loadMapImages();
            screen.playTrack("theme.mid");
            this.scrollOffset = 0;
            this.saveState(this.gameState);
            return;
         case 113:
            if (key != 20 && key != 21) {
               return;
            }
            // Returns to the map and saves.
            this.gameState = 32;
            screen.playTrack("theme.mid");
            this.scrollOffset = 0;
            this.saveState(this.gameState);
            return;
         case 151:
            if (key != 20 && key != 21) {
               return;
            }
            this.gameState = 32;
            this.loadMapImages();
            screen.playTrack("theme.mid");
            this.scrollOffset = 0;
            // Presets the map region and destination 3 before returning to the map.
            this.scrollX = 70;
            this.scrollY = 32;
            this.mapOffsetX = 120;
            this.mapOffsetY = 144;
            this.stats.destination = 3;
            this.stats.mapCursor = -1;
            this.saveState(this.gameState);
            return;
         case 152:
            if (key != 20 && key != 21) {
               // Confirm starts a match with -1. Key 22 shows step 154.
               if (key == 22) {
                  this.storyStep = 154;
               }
               return;
            }
            this.startRound(screen, -1);
            return;
         case 153:
            if (key != 20 && key != 21) {
               return;
            }
            // Pays 100 and advances clockBase2 and both profiles' totalSpent by 180.
            this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips + 100);
            this.clockBase2 += 180;
            this.stats.highScores[0].totalSpent += 180;
            this.stats.highScores[1].totalSpent += 180;
            this.gameState = 32;
            this.loadMapImages();
            screen.playTrack("theme.mid");
            this.scrollOffset = 0;
            this.stats.mapCursor = -1;
            this.saveState(this.gameState);
            return;
         case 161:
         case 162:
         case 163:
            // Confirm walks 161, 162, 163 and 164. Key 22 jumps straight to 164.
            switch(key) {
            case 20:
            case 21:
               ++this.storyStep;
               return;
            case 22:
               this.storyStep = 164;
               return;
            default:
               return;
            }
         case 164:
            // Back turns help off and draws the table.
            if (key != 20 && key != 21) {
               if (key != 15 && key != 22) {
                  return;
               }
               this.bustFlag = 0;
               this.drawScreen(screen);
               this.scrollOffset = 0;
               return;
            }
            // Confirm turns help on and sets stage 1. At location 12 the shop cost comes out of
            // bonus and the flow goes to step 166. Elsewhere, except location 13, the entry
            // fee comes off money and the flow goes to step 165.
            if (this.game.table.currentRound.level == 12) {
               this.stats.bonus -= this.shopPrices[this.stats.eventIndex][0];
               this.bustFlag = 1;
               this.stats.stage = 1;
               this.storyStep = 166;
               return;
            }
            if (this.game.table.currentRound.level != 12 && this.game.table.currentRound.level != 13) {
               this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips - this.game.table.currentRound.first);
            }
            this.bustFlag = 1;
            this.stats.stage = 1;
            this.storyStep = 165;
            return;
         case 165:
            if (key != 20 && key != 21) {
               return;
            }
            this.storyStep = 166;
            this.scrollOffset = 0;
            return;
         case 166:
            if (key != 20 && key != 21) {
               return;
            }
            this.storyStep = 167;
            this.scrollOffset = 0;
            return;
         case 167:
            if (key != 20 && key != 21) {
               return;
            }
            // Step 167 loads the table images for step 168, which frees them again before drawing
            // the table.
            this.storyStep = 168;
            this.loadTableImages();
            this.scrollOffset = 0;
            return;
         case 168:
            if (key != 20 && key != 21) {
               return;
            }
            this.releaseTableImages();
            this.drawScreen(screen);
            this.scrollOffset = 0;
            return;
         case 206:
            if (key != 20 && key != 21) {
               if (key != 15 && key != 22) {
                  return;
               }
               this.scrollOffset = 0;
               this.storyStep = 207;
               return;
            }
            // Confirm goes to step 208 only when money covers tutorDebt. Back goes to 207.
            if (this.game.table.getPlayer(0).chips >= this.stats.tutorDebt) {
               this.scrollOffset = 0;
               this.storyStep = 208;
            }
            return;
         case 209:
         case 211:
            if (key != 20 && key != 21) {
               return;
            }
            // Only step 209 pays tutorDebt. Both steps then load the lesson goal and hand limit
            // for the current lessonLevel and go to 212.
            if (this.storyStep == 209) {
               this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips - this.stats.tutorDebt);
               this.stats.tutorDebt = 0;
            }
            this.stats.minimum = this.bonusTable[this.stats.lessonLevel][1];
            this.stats.timeLeft = this.bonusTable[this.stats.lessonLevel][2];
            this.storyStep = 212;
            return;
         case 212:
            if (key != 20 && key != 21) {
               if (key != 15 && key != 22) {
                  return;
               }
               this.gameState = 32;
               this.loadMapImages();
               screen.playTrack("theme.mid");
               this.scrollOffset = 0;
               this.stats.mapCursor = -1;
               this.saveState(this.gameState);
               return;
            }
            // Starting the lesson records the current money as lessonMoney and cardSpacing and
            // clears handsPlayed.
            this.scrollOffset = 0;
            this.stats.lessonMoney = this.game.table.getPlayer(0).chips;
            this.cardSpacing = this.stats.lessonMoney;
            this.stats.handsPlayed = 0;
            this.bustFlag = 0;
            this.drawScreen(screen);
            return;
         case 213:
            if (key != 20 && key != 21) {
               return;
            }
            this.gameState = 32;
            this.loadMapImages();
            screen.playTrack("theme.mid");
            this.scrollOffset = 0;
            this.stats.mapCursor = -1;
            // Finishing a lesson reports tutorDebt as cardOffsetY and raises lessonLevel, held at
            // 4 so it stays inside the five rows of bonusTable.
            this.cardOffsetY = this.stats.tutorDebt;
            this.cachedTicks = this.clockBase2;
            this.adjustOffsets(6);
            ++this.stats.lessonLevel;
            if (this.stats.lessonLevel >= 5) {
               this.stats.lessonLevel = 4;
            }
            this.saveState(this.gameState);
            return;
         case 214:
            // handFlag is cleared for any key here. Back restores lessonMoney and returns to the
            // map. Confirm retries the lesson with money set to 100.
            this.handFlag = 0;
            if (key != 20 && key != 21) {
               if (key != 15 && key != 22) {
                  return;
               }
               this.gameState = 32;
               this.loadMapImages();
               screen.playTrack("theme.mid");
               this.scrollOffset = 0;
               this.game.table.getPlayer(0).setMoney(this.stats.lessonMoney);
               this.stats.mapCursor = -1;
               this.cardSpacing = 0;
               this.cardOffsetY = 0;
               this.cachedTicks = this.clockBase2;
               this.adjustOffsets(6);
               this.saveState(this.gameState);
               return;
            }
            this.drawScreen(screen);
            this.scrollOffset = 0;
            this.game.table.getPlayer(0).setMoney(100);
            this.stats.handsPlayed = 0;
            this.bustFlag = 0;
            return;
         case 215:
            if (key != 20 && key != 21) {
               return;
            }
            // Returns to the map and saves.
            this.gameState = 32;
            screen.playTrack("theme.mid");
            this.scrollOffset = 0;
            this.stats.mapCursor = -1;
            this.saveState(this.gameState);
            return;
         case 301:
            // Steps 301 to 310 advance by one on confirm. Key 22 skips the rest by jumping to 316
            // and loading the map images.
            if (key != 20 && key != 21) {
               if (key == 22) {
                  this.storyStep = 316;
                  this.updateButtonState();
                  this.loadMapImages();
               }
               return;
            }
            this.storyStep = 302;
            return;
         case 302:
            if (key != 20 && key != 21) {
               if (key == 22) {
                  this.storyStep = 316;
                  this.updateButtonState();
                  this.loadMapImages();
               }
               return;
            }
            this.storyStep = 303;
            return;
         case 303:
            if (key != 20 && key != 21) {
               if (key == 22) {
                  this.storyStep = 316;
                  this.updateButtonState();
                  this.loadMapImages();
               }
               return;
            }
            this.storyStep = 304;
            return;
         case 304:
            if (key != 20 && key != 21) {
               if (key == 22) {
                  this.storyStep = 316;
                  this.updateButtonState();
                  this.loadMapImages();
               }
               return;
            }
            this.storyStep = 305;
            return;
         case 305:
            if (key != 20 && key != 21) {
               if (key == 22) {
                  this.storyStep = 316;
                  this.updateButtonState();
                  this.loadMapImages();
               }
               return;
            }
            this.storyStep = 306;
            return;
         case 306:
            if (key != 20 && key != 21) {
               if (key == 22) {
                  this.storyStep = 316;
                  this.updateButtonState();
                  this.loadMapImages();
               }
               return;
            }
            this.storyStep = 307;
            return;
         case 307:
            if (key != 20 && key != 21) {
               if (key == 22) {
                  this.storyStep = 316;
                  this.updateButtonState();
                  this.loadMapImages();
               }
               return;
            }
            this.storyStep = 308;
            return;
         case 308:
            if (key != 20 && key != 21) {
               if (key == 22) {
                  this.storyStep = 316;
                  this.updateButtonState();
                  this.loadMapImages();
               }
               return;
            }
            this.storyStep = 309;
            return;
         case 309:
            if (key != 20 && key != 21) {
               if (key == 22) {
                  this.storyStep = 316;
                  this.updateButtonState();
                  this.loadMapImages();
               }
               return;
            }
            this.storyStep = 310;
            return;
         case 310:
            if (key != 20 && key != 21) {
               if (key == 22) {
                  this.storyStep = 316;
                  this.updateButtonState();
                  this.loadMapImages();
               }
               return;
            }
            this.storyStep = 311;
            return;
         case 311:
            if (key != 20 && key != 21) {
               return;
            }
            // The last step leads to 316 as well, and also clears storyTimer.
            this.storyStep = 316;
            this.updateButtonState();
            this.storyTimer = 0;
            this.loadMapImages();
            return;
         case 313:
            // When money covers stakeDue, confirm goes to 315 and back to 314. Otherwise only back
            // is accepted.
            if (this.game.table.getPlayer(0).chips >= this.stats.stakeDue) {
               if (key != 20 && key != 21) {
                  if (key != 15 && key != 22) {
                     return;
                  }
                  this.storyStep = 314;
                  return;
               }
               this.storyStep = 315;
               return;
            }
            if (key != 15 && key != 22) {
               return;
            }
            this.storyStep = 314;
            return;
         case 315:
            if (key != 20 && key != 21) {
               return;
            }
            // Pays stakeDue, sets stage 1, clears the stake and returns to the map.
            this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips - this.stats.stakeDue);
            this.stats.stage = 1;
            this.stats.mapCursor = -1;
            this.gameState = 32;
            this.loadMapImages();
            this.stats.stakeDue = 0;
            screen.playTrack("theme.mid");
            this.saveState(this.gameState);
            return;
         case 318:
            if (key != 20 && key != 21) {
               return;
            }
            // Confirm moves on to step 317 and loads the map images.
            this.storyStep = 317;
            this.updateButtonState();
            this.loadMapImages();
            return;
         case 401:
            if (key != 20 && key != 21) {
               if (key != 15 && key != 22) {
                  return;
               }
               this.gameState = 32;
               this.loadMapImages();
               screen.playTrack("theme.mid");
               this.scrollOffset = 0;
               this.stats.mapCursor = -1;
               this.saveState(this.gameState);
               return;
            }
            // Costs 50. Without 50 the flow shows step 402 and charges nothing.
            if (this.game.table.getPlayer(0).chips < 50) {
               this.storyStep = 402;
               return;
            }
            this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips - 50);
            this.storyStep = 405;
            return;
         case 403:
            if (key != 20 && key != 21) {
               if (key != 15 && key != 22) {
                  return;
               }
               this.gameState = 32;
               this.loadMapImages();
               screen.playTrack("theme.mid");
               this.scrollOffset = 0;
               this.stats.mapCursor = -1;
               this.saveState(this.gameState);
               return;
            }
            // Costs 100, then checks the rest. For example, 550 drops to 450 and goes to 404,
            // while 700 drops to 600 and goes to 411.
            if (this.game.table.getPlayer(0).chips < 100) {
               this.storyStep = 450;
               return;
            }
            this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips - 100);
            if (this.game.table.getPlayer(0).chips < 500) {
               this.storyStep = 404;
               return;
            }
            this.storyStep = 411;
            return;
         case 406:
            if (key != 20 && key != 21) {
               if (key != 15 && key != 22) {
                  return;
               }
               this.gameState = 32;
               this.loadMapImages();
               screen.playTrack("theme.mid");
               this.scrollOffset = 0;
               this.stats.mapCursor = -1;
               this.saveState(this.gameState);
               return;
            }
            // Entry needs shopPrices column 0. The current location is remembered as
            // returnLocation before switching to location 12.
            if (this.game.table.getPlayer(0).chips < this.shopPrices[this.stats.eventIndex][0]) {
               this.storyStep = 407;
               return;
            }
            this.stats.returnLocation = this.game.table.currentRound.level;
            this.game.table.currentRound = this.game.table.roundAt(12);
            this.startRound(screen, 12);
            return;
         case 408:
            if (key != 20 && key != 21) {
               return;
            }
            // Money is parked in bonus and play uses a fixed 1000. The tutorial layout is
            // shown only while the stage is 0 to 4 and the parked money exceeds the entry cost.
            this.stats.bonus = this.game.table.getPlayer(0).chips;
            this.stats.timeLeft = this.shopPrices[this.stats.eventIndex][2];
            this.stats.handsPlayed = 0;
            this.game.table.getPlayer(0).setMoney(1000);
            if (this.stats.stage > -1 && this.stats.stage < 5 && this.stats.bonus > this.shopPrices[this.stats.eventIndex][0]) {
               if (this.buttonImageB == null) {
                  this.buttonImageB = new HandResult();
               }
               this.buttonImageB.set(0, 2, -1, -1, -1, 0, 3, -1, 3, -1, 3, 1);
               this.applyLayout(this.buttonImageB);
               this.releaseAvatarImages();
               this.storyStep = 161;
               return;
            }
            this.drawScreen(screen);
            this.scrollOffset = 0;
            this.bustFlag = 0;
            return;
         case 409:
            if (key != 20 && key != 21) {
               return;
            }
            // Negative parked money counts as 0. The player gets it back plus the shop payout from
            // column 3, and returns to returnLocation.
            if (this.stats.bonus < 0) {
               this.stats.bonus = 0;
            }
            this.game.table.getPlayer(0).setMoney(this.stats.bonus + this.shopPrices[this.stats.eventIndex][3]);
            this.gameState = 32;
            this.loadMapImages();
            screen.playTrack("theme.mid");
            this.scrollOffset = 0;
            this.stats.destination = this.stats.returnLocation;
            this.game.table.currentRound = this.game.table.roundAt(this.stats.destination);
            this.stats.mapCursor = -1;
            this.cardSpacing = 0;
            this.cardOffsetY = this.shopPrices[this.stats.eventIndex][3];
            this.cachedTicks = this.clockBase2;
            this.adjustOffsets(12);
            this.saveState(this.gameState);
            return;
         case 410:
            if (key != 20 && key != 21) {
               return;
            }
            // Same return as step 409, but without the payout, so the reported result is 0.
            if (this.stats.bonus < 0) {
               this.stats.bonus = 0;
            }
            this.game.table.getPlayer(0).setMoney(this.stats.bonus);
            this.stats.mapCursor = -1;
            this.gameState = 32;
            this.loadMapImages();
            screen.playTrack("theme.mid");
            this.stats.destination = this.stats.returnLocation;
            this.game.table.currentRound = this.game.table.roundAt(this.stats.destination);
            this.scrollOffset = 0;
            this.cardSpacing = 0;
            this.cardOffsetY = 0;
            this.cachedTicks = this.clockBase2;
            this.adjustOffsets(12);
            this.saveState(this.gameState);
            return;
         case 412:
            if (key != 20 && key != 21) {
               if (key != 15 && key != 22) {
                  return;
               }
               this.gameState = 32;
               this.loadMapImages();
               screen.playTrack("theme.mid");
               this.stats.mapCursor = -1;
               this.scrollOffset = 0;
               this.saveState(this.gameState);
               return;
            }
            // Remembers the current location, then starts a match at location 13.
            this.stats.returnLocation = this.game.table.currentRound.level;
            this.game.table.currentRound = this.game.table.roundAt(13);
            this.startRound(screen, 13);
            return;
         case 413:
            if (key != 20 && key != 21) {
               return;
            }
            this.stats.mapCursor = 2;
            // Sets aside everything above the table amount. With 800 and a table amount of 500,
            // bonus is 300 and play uses 500. With 400 the difference would be negative, so
            // bonus becomes 0 and the 400 is kept.
            this.stats.bonus = this.game.table.getPlayer(0).chips - this.handBonus[this.stats.roundIndex][0];
            if (this.stats.bonus > 0) {
               this.game.table.getPlayer(0).setMoney(this.handBonus[this.stats.roundIndex][0]);
            } else {
               this.stats.bonus = 0;
            }
            this.cardSpacing = this.game.table.getPlayer(0).chips;
            this.cardOffsetY = 0;
            this.stats.timeLeft = this.handBonus[this.stats.roundIndex][2];
            this.stats.handsPlayed = 0;
            this.bustFlag = 0;
            this.drawScreen(screen);
            this.scrollOffset = 0;
            return;
         case 414:
         case 415:
            if (key != 20 && key != 21) {
               return;
            }
            // Goes back to returnLocation and clears both bankroll figures.
            this.gameState = 32;
            this.loadMapImages();
            screen.playTrack("theme.mid");
            this.stats.destination = this.stats.returnLocation;
            this.game.table.currentRound = this.game.table.roundAt(this.stats.destination);
            this.scrollOffset = 0;
            this.stats.mapCursor = -1;
            this.cardSpacing = 0;
            this.cardOffsetY = 0;
            this.saveState(this.gameState);
            return;
         case 422:
            if (key != 20 && key != 21) {
               return;
            }
            // Builds the story text in the same order as the payments: the home debt, then the
            // loan plus half when one is owed, then tutorDebt when positive, and finally the money
            // left after all of them.
            StringBuffer buffer = new StringBuffer();
            this.storyText.setText(" ");
            buffer.append("TURNED MY $");
            buffer.append(this.cardSpacing);
            buffer.append(" INTO $");
            buffer.append(this.cardOffsetY);
            this.storyText.setText(buffer.toString());
            this.storyText.append(". PAID $15,000 TO GRAMA");
            this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips - this.stats.homeDebt);
            this.stats.homeDebt = 0;
            if (this.stats.loanDebt + this.stats.loanDebt / 2 > 0) {
               buffer.setLength(0);
               buffer.append(", $");
               buffer.append(this.stats.loanDebt + this.stats.loanDebt / 2);
               buffer.append(" TO PETRA");
               this.storyText.append(buffer);
               this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips - (this.stats.loanDebt + this.stats.loanDebt / 2));
               this.stats.loanDebt = 0;
            }
            if (this.stats.tutorDebt > 0) {
               buffer.setLength(0);
               buffer.append(" AND $");
               buffer.append(this.stats.tutorDebt);
               buffer.append(" TO PROFESSOR");
               this.storyText.append(buffer);
               this.game.table.getPlayer(0).setMoney(this.game.table.getPlayer(0).chips - this.stats.tutorDebt);
               this.stats.tutorDebt = 0;
            }
            buffer.setLength(0);
            buffer.append(". I AM LEFT WITH $");
            buffer.append(this.game.table.getPlayer(0).chips);
            this.storyText.append(buffer);
            this.storyText.append(" AND ONLY ONE WAY TO GO. FIRST PRIZE AT THE WORLD SERIES OF POKER IS A MILLION BUCKS. DOES IT HAVE MY NAME ON IT? I DON~T KNOW. BUT I~M GONNA FIND OUT.");
            // The ending then waits in step 1003 with storyTimer restarted.
            this.storyStep = 1003;
            this.storyTimer = 0;
            screen.playTrack("theme.mid");
            return;
         case 431:
            if (key != 20 && key != 21) {
               return;
            }
            // Closes the results story, clears help and pendingIndex, and returns to the map.
            this.gameState = 32;
            this.loadMapImages();
            screen.playTrack("theme.mid");
            this.stats.mapCursor = -1;
            this.scrollOffset = 0;
            this.pendingIndex = -1;
            this.bustFlag = 0;
            this.saveState(this.gameState);
            return;
         case 433:
            if (key != 20 && key != 21) {
               return;
            }
            // Switches to the alternate ending text and restarts storyTimer for step 434.
            this.storyStep = 434;
            this.storyText.setText("GRAMA WAS WRONG. I DID~NT REGRET GETTING INTO THIS. BUT I KNOW I WILL NEVER RESPECT MYSELF AGAIN.");
            this.storyTimer = 0;
            screen.playTrack("theme.mid");
            return;
         case 434:
            // Confirm counts only when storyTimer equals the text length plus 50. It then opens
            // state 4 with playerWon 0.
            if (key != 20 && key != 21 || this.storyTimer != this.storyText.getTextLength() + 50) {
               return;
            }
            this.gameState = 4;
            this.storyTimer = 0;
            this.playerWon = 0;
            screen.music.stop();
            screen.playSound((byte)9, (byte)0);
            return;
         case 701:
            if (key != 20 && key != 21) {
               return;
            }
            // 15000 or more goes to step 702. Less goes to 707.
            if (this.game.table.getPlayer(0).chips >= 15000) {
               this.storyStep = 702;
               return;
            }
            this.storyStep = 707;
            return;
         case 704:
            if (key != 20 && key != 21) {
               return;
            }
            // Steps 704 and 708 set chipAmount to 50 and 25 respectively, then draw the table.
            this.chipAmount = 50;
            this.bustFlag = 0;
            this.drawScreen(screen);
            this.scrollOffset = 0;
            return;
         case 708:
            if (key != 20 && key != 21) {
               return;
            }
            this.chipAmount = 25;
            this.bustFlag = 0;
            this.drawScreen(screen);
            this.scrollOffset = 0;
            return;
         case 720:
            if (key != 20 && key != 21) {
               return;
            }
            // Loops back to step 702.
            this.storyStep = 702;
            return;
         case 724:
            if (key != 20 && key != 21) {
               return;
            }
            // Steps 724 and 726 restart the theme track and storyTimer, then move on to 725 or 727
            // with the map images loaded.
            screen.playTrack("theme.mid");
            this.storyTimer = 0;
            this.storyStep = 725;
            this.updateButtonState();
            this.stats.mapCursor = -1;
            this.loadMapImages();
            return;
         case 726:
            if (key != 20 && key != 21) {
               return;
            }
            screen.playTrack("theme.mid");
            this.storyTimer = 0;
            this.storyStep = 727;
            this.updateButtonState();
            this.stats.mapCursor = -1;
            this.loadMapImages();
            return;
         case 1001:
            // Confirm counts only when storyTimer is exactly 150, so keys pressed at any other
            // tick do nothing.
            if (key != 20 && key != 21 || this.storyTimer != 150) {
               return;
            }
            this.storyStep = 1002;
            this.storyTimer = 0;
            return;
         case 1002:
            if (key != 20 && key != 21 || this.storyTimer != 150) {
               return;
            }
            // Leaving 1002 applies the intro layout before step 1004.
            this.storyStep = 1004;
            this.storyTimer = 0;
            if (this.buttonImageA == null) {
               this.buttonImageA = new HandResult();
            }
            this.buttonImageA.set(0, 1, -1, -1, -1, 1, 2, 0, 2, 3, 2, 1);
            this.applyLayout(this.buttonImageA);
            this.releaseAvatarImages();
            return;
         case 1003:
            // Same timer rule as step 434. It opens state 4 with playerWon 1, records the final
            // money with updateMaxScore and passes stats to Checker.save.
            if (key != 20 && key != 21 || this.storyTimer != this.storyText.getTextLength() + 50) {
               return;
            }
            this.gameState = 4;
            this.playerWon = 1;
            screen.music.stop();
            screen.playSound((byte)8, (byte)0);
            this.updateMaxScore(this.game.table.getPlayer(0).chips);
            this.storyTimer = 0;
            Checker.save(this.stats);
            return;
         case 1004:
            if (key != 20 && key != 21) {
               return;
            }
            // Opens state 31 at animationStage 2 with table and avatar images loaded and
            // scrollOffset at -4.
            this.gameState = 31;
            this.animationStage = 2;
            this.loadTableImages();
            this.scrollOffset = -4;
            this.storyTimer = 0;
            this.loadAvatarImages();
            return;
         default:
            return;
         }
      case 53:
         // State 53 returns to the saved status on confirm, stops the music and counts one more
         // profile view.
         switch(key) {
         case 15:
            this.pauseGame(screen);
            return;
         case 20:
         case 21:
            this.gameState = this.lastPhase;
            screen.music.stop();
            // The theme track restarts only for the map, this state itself, story steps 1001 and
            // 1002, or animation stages 1 to 29.
            if (this.gameState == 53 || this.gameState == 32 || this.gameState == 52 && (this.storyStep == 1001 || this.storyStep == 1002)
                  || this.gameState == 31 && this.animationStage >= 1 && this.animationStage <= 29) {
               screen.playTrack("theme.mid");
            }
            ++this.stats.day;
            return;
         default:
            return;
         }
      case 101:
      // States 101 and 102 share scrolling. Leaving goes to stage 48 from state 101 and to stage 1
      // from state 102.
      case 102:
         switch(key) {
         case 15:
         case 20:
         case 21:
            this.menuScroll = 0;
            if (this.gameState == 101) {
               this.setStage(48);
               return;
            }
            this.cancelFlag = 0;
            this.setStage(1);
            return;
         case 16:
            // Page 4 of state 101 does not scroll.
            if (this.gameState == 101 && this.chipStack == 4) {
               return;
            }
            this.menuScroll += 8;
            if (this.menuScroll >= 0) {
               this.menuScroll = 0;
            }
            return;
         case 17:
            if (this.gameState == 101 && this.chipStack == 4) {
               return;
            }
            this.menuScroll -= 8;
            // keep the scroll within the lines of the current page
            if (RandomCrc.absolute(this.menuScroll / 8) > this.requiredLevels[this.chipStack]) {
               // With 10 lines on the page, the offset stops at -80. Scrolling from -80 gives -88,
               // whose absolute value of 11 lines is over 10, so it is set back to -80.
               this.menuScroll = -(this.requiredLevels[this.chipStack] * 8);
            }
            return;
         default:
            return;
         }
      case 127:
         // State 127 sends every key to the dialog handler.
         this.handleKey(screen, key);
         return;
      default:
         return;
      }
   }
}
