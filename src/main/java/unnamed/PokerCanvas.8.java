/*
 * Runs a full-screen hold'em poker canvas. startGame resets the game, seats seven players,
 * registers the player if needed, sets the bankroll and loads art before entering state 52. update
 * saves the current gameState as a screen to resume and handles a pending session reset. leaveGame
 * restores the values that update last saved, so it relies on update having run first; for table
 * states it raises exitFlag and moves to stage 47. advanceStep places one animation frame per call
 * from lookup tables, while applyLayout and copyLayout carry a HandResult's look into portraits
 * and the card set's style table.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

public final class PokerCanvas extends FullCn 
  implements Runnable, GameListener 
{

public RMIDlet midlet;
public Sprite boardSprite = new Sprite();
public int screenWidth;
public int screenHeight;
public Sprite blindIcon      = new Sprite();
public Sprite background = new Sprite();
public Sprite chipSprites      = new Sprite();
public Sprite buttonSprite   = new Sprite();
public Sprite bannerSprite    = new Sprite();
public Sprite barImage  = new Sprite();
public Sprite dealerSprite        = new Sprite();
public Sprite backgroundImage    = new Sprite();
public int lastEventTime;
public HoldemGame game = new HoldemGame();
public byte choiceDone;
public int cursorRow;
public int cursorCol2;
public int drawX;
public int drawY;
public int spriteIndex;
public int spriteFrame;
public Board cardSet = new Board();
public int errorCount2;
public Sprite clockCounter  = new Sprite();
public Sprite bankrollSprite = new Sprite();
public byte lFlag;

public TitleScreen graphics;
public byte casinoFlag;
public Card[] cards = {new Card(), new Card(), new Card(), new Card(), new Card()};
public byte hasBonus;
public int menuIndex;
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

public SaveData stats = new SaveData();
public int playerCount;
public byte exitFlag;
public byte lastScreen;

public byte savedScreen;
public byte prevSavedScreen;
public int cursorX;
public byte active2 = 0;
public Controller session;
public byte gameState;
public int screen;

public int timer;
public byte cancelFlag;
public int storyStep;

public int resultKind;
public int focus;
public int lastInput;
public byte firstRoundDone;
public byte bettorFlag;
public ChipStack activeInput = new ChipStack();
public HandResult character;
public HandResult cellI;
public byte avatarY;

public final void startGame(TitleScreen graphics) {
  this.resetGame2();

  this.initTables();
  this.activeInput.setText("MIKE");
  this.game.table.reset();
  // The reset table's seats are replaced by seven freshly created seats before any player lookup,
  // so getPlayer(0) below refers to the new array.
  this.game.table.seats = this.game.table.createSeats(7);
  this.decodeFlags();
  // The named player places a bet only when lookupStatus reports 0 for that name, so calling
  // startGame again does not register the player twice.
  if(this.game.lookupStatus(this.activeInput.getText()) == 0)
    this.game.submitBet(this.activeInput.getText(), new Choice((byte)1));
  this.game.table.getPlayer(0).setState(0);
  this.stats.bankroll = 15000;
  this.loadTableImages();
  this.barImage.load("/knish.png");
  this.dealerSprite.load("/judge.png");
  // State 52 is one of the table states that update records in lastScreen and that leaveGame
  // treats as an exit.
  this.gameState = 52;
  this.storyStep = 1001;
  this.loadTable();
}

private void drawCards(TitleScreen graphics, int top) {
  // errorCount2 acts as a frame counter with a 15-call cycle; each reveal level lasts three calls,
  // e.g. a count of 16 gives 16 % 15 = 1, so one card is shown, and a count of 25 gives 10, so
  // four cards are shown.
  this.errorCount2++;
  this.drawSprite(graphics, 0, top, this.screenWidth, 46, RandomCrc.packRgb(0, 52, 49), RandomCrc.packRgb(0, 52, 49), (byte)2);
  // Card columns are spaced 40 pixels apart, starting at 26.
  int[] startX = new int[] { 26, 66, 106, 146, 186 };
  int y = top + 4;
  int revealCount = 0;
  if(this.errorCount2 % 15 >= 1) {
    revealCount = 1;
  }

  if(this.errorCount2 % 15 >= 4) {
    revealCount = 2;
  }

  if(this.errorCount2 % 15 >= 7) {
    revealCount = 3;
  }

  if(this.errorCount2 % 15 >= 10) {
    revealCount = 4;
  }

  if(this.errorCount2 % 15 >= 13) {
    revealCount = 5;
  }

  // New random values are dealt when the cycle wraps back to zero or on the very first call, so
  // each cycle reveals a fresh hand.
  if(revealCount == 0 || this.errorCount2 == 1) {
    for(int card = 0; card < 5; ++card) {
      byte cardValue = RandomCrc.nextByteBelow(51);
      this.cards[card].setValue(cardValue);
    }
  }

  // Falls through so that every card up to revealCount is drawn.
  switch(revealCount) {
  case 5:
    this.drawTile(graphics, startX[4], y, this.cards[4], 5, 1);
  case 4:
    this.drawTile(graphics, startX[3], y, this.cards[3], 5, 1);
  case 3:
    this.drawTile(graphics, startX[2], y, this.cards[2], 5, 1);
  case 2:
    this.drawTile(graphics, startX[1], y, this.cards[1], 5, 1);
  case 1:
    this.drawTile(graphics, startX[0], y, this.cards[0], 5, 1);
  default:
  }
}

private void loadTable() {
  // Avatar images must be loaded before applyLayout draws the portraits, and they are released
  // only after both layouts are applied.
  this.loadAvatarImages();
  if(this.character == null) {
    // An existing portrait is reused and only reconfigured, so repeated calls do not allocate a
    // new one.
    this.character = new HandResult();
  }

  this.character.set(0, 0, -1, -1, -1, 4, 2, -1, 2, -1, 2, 1);
  this.applyLayout(this.character);
  this.game.table.getPlayer(0).setLook(this.character);
  this.applyLayout(this.game.table.getPlayer(0).cell);
  this.releaseAvatarImages();
}

public final void update(TitleScreen graphics) {
  // Runs when the canvas is active and the session is ready: it first performs a requested reset,
  // then closes the session, moves to stage 1 and rewinds the card set.
  if((this.active2 == 1) & (this.session.ready == 1)) {
    if(this.session.resetRequested == 1) {
      this.releaseResources();
      this.resetGame2();
      this.initTable();
      this.session.finishReset();
    }

    this.session.close();
    this.setStage(1);
    this.cardSet.selected = 0;
  }

  this.savedScreen = this.gameState;
  // State 2 with screen at 47 leaves lastScreen untouched, so the previous table screen is
  // the one that gets resumed.
  if(this.savedScreen == 2 && this.screen == 47) {
    ;
  } else {
    switch(this.gameState) {
    case 4:
    case 22:
    case 23:
    case 24:
    case 26:
    case 27:
    case 30:
    case 31:
    case 32:
    case 33:
    case 52:
    case 53:
      this.lastScreen = this.gameState;
      // Entering state 33 also selects menu entry 1.
      if(this.gameState == 33) {
        this.menuIndex = 1;
      }
    }
  }

  this.prevSavedScreen = this.lastScreen;
  this.cursorX = this.cancelFlag;
  if(this.hasBonus == 1) {
    graphics.music.stop();
  }

}

public final void leaveGame(TitleScreen graphics) {
  this.gameState = this.savedScreen;
  this.lastScreen = this.prevSavedScreen;
  // This is the same list of table states that update records, so only a table screen triggers the
  // exit flag and stage 47; music is reloaded in every case.
  switch(this.gameState) {
  case 4:
  case 22:
  case 23:
  case 24:
  case 26:
  case 27:
  case 30:
  case 31:
  case 32:
  case 33:
  case 52:
  case 53:
    this.exitFlag = 1;
    this.setStage(47);
    break;
  default:
    break;
  }

  graphics.loadMusic();
}

public final int getTableValue(int n) {
  return game.table.valueAt(n);
}

public final void applyLayout(HandResult p) {
  if (p.buffer.front != null) {
    p.buffer.front = null;
  }
  // Gender 0 gets a 99x128 portrait, and any other gender gets 93x128; the old image is dropped
  // first so that create starts from an empty portrait.
  if (p.gender == 0) {
    p.buffer.create(99, 128);
  } else {
    p.buffer.create(93, 128);
  }
  drawCard(graphics, p);
}

private void updateMaxScore(int gameScore) {
  // Only a strictly greater score replaces highScores[1], and a tie leaves it unchanged.
  if(gameScore > this.stats.highScores[1].scoreJ) {
    this.stats.highScores[1].scoreJ = gameScore;
  }

}

private void discardAll() {
  // The loop starts at seat 1, so seat 0 keeps its bet; only occupants whose seat state is 1 have
  // their bets withdrawn.
  for(int i = 1; i < Table.seatCount(); ++i) {
    if(this.game.table.statusAt((byte)i) == 1) {
      this.game.withdrawBet(this.game.table.seatName((byte)i));
    }
  }

}

/**
 * Returns 1 when the sequence is finished, either because casinoFlag is 2 or because focus has
 * reached maxStages[resultKind]. Otherwise it sets up the current step, advances focus and returns
 * 0, so callers invoke it repeatedly until it returns 1.
 */
private byte advanceStep() {
  if(this.casinoFlag == 2) {
    return 1;
  } else {
    // Each row is indexed by resultKind and each column by step; an entry of 10 means no frame is
    // shown for that step, and any other entry is a row index into the card maps.
    byte[][] eventTable0 = new byte[][]{{10, 0, 1, 2, 1, 2, 10}, {10, 3, 4, 5, 10, 10, 10}, {10, 6, 7, 6, 10, 10, 10}};
    int[] maxStages = new int[]{7, 7, 5};
    if(this.focus == maxStages[this.resultKind]) {
      this.lFlag = 0;
      return 1;
    } else {
      // Each row holds x offset, y offset, cursorRow, cursorCol2, spriteIndex and spriteFrame, and
      // cardMap0 is further indexed by the profile's index. For example, with a non-zero gender,
      // resultKind 1 and focus 2, the event is 4, so cardMap1[4] gives drawX 41, drawY avatarY+103
      // and spriteIndex 539.
      int[][][] cardMap0 = new int[][][]{{{36, 99, 95, 32, 190, 0}, {37, 99, 94, 31, 285, 0}, {37, 99, 94, 35, 379, 0}, {0, 98, 136, 39, 473, 0}, {1, 98, 135, 41, 609, 0}, {36, 97, 100, 55, 744, 0}, {37, 99, 94, 34, 0, 0}, {37, 99, 96, 43, 94, 0}}, {{35, 97, 94, 33, 188, 0}, {35, 97, 94, 33, 282, 0}, {35, 97, 96, 37, 376, 0}, {-2, 91, 136, 45, 472, 0}, {-1, 91, 135, 48, 608, 0}, {33, 91, 101, 60, 743, 0}, {35, 97, 94, 35, 0, 0}, {35, 96, 94, 46, 94, 0}}, {{40, 99, 91, 31, 182, 0}, {39, 99, 92, 30, 273, 0}, {40, 99, 91, 34, 365, 0}, {-2, 97, 131, 38, 456, 0}, {-1, 99, 130, 38, 587, 0}, {33, 99, 98, 52, 717, 0}, {39, 99, 93, 33, 0, 0}, {40, 99, 89, 43, 93, 0}}, {{37, 98, 94, 33, 188, 0}, {37, 98, 93, 33, 282, 0}, {37, 98, 94, 36, 375, 0}, {0, 98, 131, 38, 469, 0}, {1, 99, 131, 39, 600, 0}, {35, 99, 96, 53, 731, 0}, {37, 98, 94, 35, 0, 0}, {37, 98, 94, 44, 94, 0}}};
      int[][] cardMap1= new int[][]{{37, 102, 80, 29, 177, 0}, {37, 96, 81, 35, 257, 0}, {36, 96, 82, 38, 338, 0}, {0, 100, 119, 37, 420, 0}, {1, 103, 118, 37, 539, 0}, {36, 98, 83, 51, 657, 0}, {31, 104, 91, 30, 0, 0}, {35, 105, 86, 39, 91, 0}};
      if(eventTable0[this.resultKind][this.focus] != 10) {
        if(this.cellI.gender == 0) {
          this.spriteIndex = cardMap0[this.cellI.index][eventTable0[this.resultKind][this.focus]][4];
          this.spriteFrame = cardMap0[this.cellI.index][eventTable0[this.resultKind][this.focus]][5];
          this.cursorRow = cardMap0[this.cellI.index][eventTable0[this.resultKind][this.focus]][2];
          this.cursorCol2 = cardMap0[this.cellI.index][eventTable0[this.resultKind][this.focus]][3];
          this.drawX = 37 + cardMap0[this.cellI.index][eventTable0[this.resultKind][this.focus]][0];
          this.drawY = this.avatarY + cardMap0[this.cellI.index][eventTable0[this.resultKind][this.focus]][1];
        } else {
          this.spriteIndex = cardMap1[eventTable0[this.resultKind][this.focus]][4];
          this.spriteFrame = cardMap1[eventTable0[this.resultKind][this.focus]][5];
          this.cursorRow = cardMap1[eventTable0[this.resultKind][this.focus]][2];
          this.cursorCol2 = cardMap1[eventTable0[this.resultKind][this.focus]][3];
          this.drawX = 40 + cardMap1[eventTable0[this.resultKind][this.focus]][0];
          this.drawY = this.avatarY + cardMap1[eventTable0[this.resultKind][this.focus]][1];
        }

        this.lFlag = 1;
      } else {
        this.lFlag = 0;
      }

      ++this.focus;
      // After the third step of kind 2, lastInput is raised by 4.
      if(this.resultKind == 2 && this.focus == 3) {
        this.lastInput += 4;
      }

      // After the fourth step of kind 1, the first round is marked done, and bettorFlag is set
      // when the active profile's seat holds a non-zero bet.
      if(this.resultKind == 1 && this.focus == 4) {
        this.firstRoundDone = 1;
        if(this.game.table.getPlayer(this.cellI.seat).bet != 0) {
          this.bettorFlag = 1;
        }
      }

      return 0;
    }
  }
}

// Copies the profile's settings into this canvas and into the card set's style table.
public final void copyLayout(HandResult p) {
  // gender becomes the row index into styleValues, so it must be a valid row for the writes
  // below.
  this.layoutId = (byte)p.gender;
  this.modeFlagB = (byte)p.index;
  this.modeFlagC = (byte)p.hatStyle;
  this.modeFlagD = (byte)p.extraStyle;
  this.modeFlagE = (byte)p.accessoryStyle;
  this.modeFlagF = (byte)p.hairStyle;
  this.modeFlagG = (byte)p.bottomStyle;
  this.modeFlagH = (byte)p.topStyle;
  this.modeFlagI = (byte)p.skinColor;
  this.modeFlagJ = (byte)p.hairColor;
  this.modeFlagK = (byte)p.bottomColor;
  this.modeFlagL = (byte)p.topColor;
  this.modeFlagM = (byte)p.hairMode;
  this.cardSet.styleValues[this.layoutId][0] = this.modeFlagB;
  this.cardSet.styleValues[this.layoutId][2] = this.modeFlagF;
  // Entries 4 and 6 are always written to row 0, whatever layoutId is, while the other entries go
  // to the layoutId row.
  this.cardSet.styleValues[0][4] = this.modeFlagH;
  this.cardSet.styleValues[0][6] = this.modeFlagG;
  this.cardSet.styleValues[this.layoutId][8] = this.modeFlagE;
  this.cardSet.styleValues[this.layoutId][9] = this.modeFlagC;
  this.cardSet.styleValues[this.layoutId][10] = this.modeFlagD;
}
}
