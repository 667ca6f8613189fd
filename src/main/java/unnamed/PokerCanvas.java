/*
 * Runs the poker table screen. A background thread repaints every 150 ms and advances
 * Constants.tick while the controller has a session, and each paint hands queued key events to the
 * TitleScreen handler and has it render. Presses and releases are turned from device key codes
 * into game key bytes by one of four static mappers, chosen by the midlet's vendor string. Each
 * kind of event waits in a single-slot field until the next paint uses it. setGraphicsHandler must
 * run before the canvas is shown or painted, since it sets the handler, resets state, builds the
 * table and loads card images. The map and table image groups release each other on load, so only
 * one group is held at a time.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Graphics;

// Main game canvas: holds the table state, maps vendor key codes to game keys,
// resets the table and loads or releases the images used by the screens.
public final class PokerCanvas extends FullCn
   implements Runnable, GameListener
{

    /**
     * Owning midlet: showNotify and hideNotify read and set its pauseState, and its vendor string
     * picks the key mapper.
     */
    public RMIDlet midlet;
    /**
     * Set to a new repaint thread by showNotify and set to null by hideNotify.
     */
    public Thread gameThread;
    public int frame;
    public int currentSeat;
    public Sprite boardSprite;
    public int screenWidth;
    public int screenHeight;
    public Sprite borderImage;
    public Sprite stripImage;
    public Sprite boardSprite2;
    public Sprite cardFaceSprites;
    public Sprite blindIcon;
    public Sprite background;
    public Sprite seatButtons[];
    public Sprite chipSprites;
    public Sprite iconImage;
    public Sprite textSprite;
    public Sprite chipsSprite;
    public Sprite banner;
    public Sprite buttonSprite;
    public Sprite betSprite;
    public Sprite cellSpriteE;
    public Sprite bannerSprite;
    public Sprite actionSprite;
    public Sprite buttonBox;
    public Sprite titleSprite;
    public Sprite cellSpriteF;
    public Sprite menuC;
    public Sprite cellSpriteG;
    public Sprite cellSpriteH;
    public Sprite barImage;
    public Sprite dealerSprite;
    public Sprite leftPortrait;
    public Sprite cardSprite;
    public Sprite bankrollPanel;
    public Sprite seatSprite;
    public Sprite avatarRest;
    public Sprite arrowSprite;
    public Sprite cancelSprite;
    public Sprite backgroundImage;
    public Sprite cellSpriteL;
    public int lastEventTime;
    public HoldemGame game;
    public byte flagA;
    public byte actionPending;
    public byte canReraise;
    public byte choiceDone;
    public int betIndex;
    public int scrollOffset;
    public short dieValues[];
    public int chipBase;
    public int lastValue;
    public byte needsRedraw2;
    public int cursorRow;
    public int cursorCol2;
    public int drawX;
    public int drawY;
    public int spriteIndex;
    public int spriteFrame;
    public Sprite cardImages[];
    public Sprite femaleAni;
    public Board cardSet;
    public byte blinkState;
    public byte playerWon;
    public Sprite bettingSprites[];
    public int selectedIndex;
    public int slots[];
    public int queued;
    public int itemFrame;
    public int selectedSlot2;
    public int clockBase2;
    public int introPhase;
    public HandResult buttonImageA;
    public HandResult buttonImageB;
    public HandResult buttonImageC;
    public HandResult buttonImageD;
    public HandResult pieceShapeE;
    public HandResult pieceShapeF;
    public byte rotateRequest;
    public int firstVisibleRow;
    public int offsetY2;
    public int offsetZ;
    public int offsetW;
    public int zFlag;
    public int aIndex;
    public int bOffset;
    public int randomOffsetX;
    public int randomOffsetY;
    public int errorCount;
    public int handBonus[][];
    public int levelTimes[][];
    public int shopPrices[][];
    public int transitionCost[][];
    public int bonusTable[][];
    public int pendingCase;
    public int actionOrder[];
    public Sprite clockSprite;
    public Sprite bankrollSprite;
    public Sprite activeMarker;
    public Sprite allInMarker;
    public ChipStack textBank;
    public byte endFlag;
    public Sprite footerSprite;
    public byte savedState2;
    public Sprite cardSprite2;
    public byte kFlag;
    public int delayTimer;
    public byte lFlag;
    public byte playerIndex;
    /**
     * Handler that receives events and draws frames. It is null until setGraphicsHandler runs, and
     * paint, showNotify and hideNotify all call into it.
     */
    public TitleScreen graphics;
    public byte editPhase;
    public int chipAmount;
    public int cooldown;
    public short animationStage;
    public ChipStack handEvaluator;
    public byte casinoFlag;
    public Card cards[];
    public Sprite mapSpriteA;
    public Sprite mapSpriteB;
    public Sprite mapSprite;
    public Sprite mapSpriteC;
    public int scrollX;
    public int scrollY;
    public int mapOffsetX;
    public int mapOffsetY;
    public int accelX;
    public int accelY;
    public int hasActed;
    public int dealerSeat;
    public int slideStep;
    public int handSeed;
    public byte hasBonus;
    public int menuIndex;
    public int cardSpacing;
    public int cardOffsetY;
    public int clockBase;
    public int cachedTicks;
    public int cycleIndexA;
    public int currentState;
    public int chipStack;
    public int menuScroll;
    public int seatValues[];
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
    public int actionCount;
    public int previousTime;
    public int bankrollStep;
    public byte hasWormFlag;
    public byte nextState;
    public byte pendingState;
    public byte hasPending;
    public byte joinFlag;
    public SaveData saveData;
    public int playerCount;
    public byte bustFlag;
    public int cursorY;
    public int chipOffset;
    public int selectedSlot;
    public byte exitFlag;
    public byte savedState;
    public byte lastPhase;
    public byte lastScreen;
    public byte savedScreen;
    public byte prevSavedScreen;
    public int cursorX;
    public byte active;
    public InfoPanel infoPanel;
    public int arrowOffset;
    public byte actionFlag;
    public byte active2;
    public Controller controller;
    public InfoPanel statusPanel;
    public InfoPanel hintPanel;
    public byte toggle;
    public byte raiseFlag;
    public byte menuChoice;
    public byte messageBuffer[];
    public byte callFlag;
    public byte buddyTab;
    public byte cursorCol;
    public int buddyPageIndex;
    public HandResult workingResult;
    public byte gameState;
    public int animTick;
    public int dealerSeat2;
    public int timer;
    public byte cancelFlag;
    public Sprite frameBox;
    public Sprite footerLeftFrame;
    public Sprite footerRightFrame;
    public Sprite arrowFrame;
    public Sprite dotFrame;
    public CardState cardState;
    public int actionType;
    public int lastKey;
    public int resultKind;
    public int restartDelay;
    public int focus;
    public int lastInput;
    public int cardIndex;
    public byte firstRoundDone;
    public byte bettorFlag;
    public ChipStack chatBuffer;
    public ChipStack infoText;
    public ChipStack menu;
    public ChipStack password;
    public ChipStack promptText;
    public short bonusCode;
    public int labelWidth;
    public HandResult avatarPortrait;
    public HandResult cellI;
    public HandResult cellJ;
    public HandResult bigBlindMarker;
    public HandResult cellL;
    /**
     * The name tables here and below are built only once by resetGame2, whose null checks keep
     * them across later resets.
     */
    public String labels[];
    public String altLabels[];
    /**
     * While this is 0, paint hands a pending key 22 to the handler as 15. After delivering a
     * press, paint sets it back to 0.
     */
    public byte needsRedraw;
    /**
     * Vertical shift added to most layout coordinates in the constructor. With 20, for example,
     * dealerOffsetY becomes 71 + 20 = 91.
     */
    public int offsetY;
    public byte dealerOffsetY;
    public short nameX;
    public byte labelY;
    public short itemX;
    public short cardY;
    public short foldedY;
    public short roundY;
    public short floorY;
    public short cardY2;
    public byte bettorY;
    public short titleY;
    public byte mapY;
    public short dealerY;
    public byte heroX;
    public byte heroY;
    public byte avatarX;
    public byte avatarY;
    /**
     * 0 when no press is queued and 1 once KEYPRESSED stores one. paint returns it to 0 after
     * delivering the press, and presses that arrive while it is 1 are dropped, not buffered.
     */
    public byte keyState;
    /**
     * Mapped code of the queued press. -17 means none.
     */
    public byte pendingKey;
    /**
     * 1 while a mapped release waits in releasedKey for paint to deliver it.
     */
    public byte releaseFlag;
    /**
     * Mapped code of the latest release. A newer release overwrites it, so only the last one
     * before a paint is delivered.
     */
    public byte releasedKey;
    /**
     * paint sets this to 0 when it starts and KEYRELEASED increases it. A release that arrives
     * during a paint leaves it non-zero, so that paint holds the release back and the next paint
     * delivers it.
     */
    public byte releaseCount;

    /**
     * Creates every sprite, panel, table and buffer here, so the load, release and reset methods
     * can call into them without null checks. No image files are read here; loading starts in
     * setGraphicsHandler.
     */
    public PokerCanvas(RMIDlet midlet)
    {
        boardSprite = new Sprite();
        borderImage = new Sprite();
        stripImage = new Sprite();
        boardSprite2 = new Sprite();
        cardFaceSprites = new Sprite();
        blindIcon = new Sprite();
        background = new Sprite();
        // Four entries; loadCardImages fills indices 0 to 3 with one image each.
        seatButtons = (new Sprite[] {
            new Sprite(), new Sprite(), new Sprite(), new Sprite()
        });
        chipSprites = new Sprite();
        iconImage = new Sprite();
        textSprite = new Sprite();
        chipsSprite = new Sprite();
        banner = new Sprite();
        buttonSprite = new Sprite();
        betSprite = new Sprite();
        cellSpriteE = new Sprite();
        bannerSprite = new Sprite();
        actionSprite = new Sprite();
        buttonBox = new Sprite();
        titleSprite = new Sprite();
        cellSpriteF = new Sprite();
        menuC = new Sprite();
        cellSpriteG = new Sprite();
        cellSpriteH = new Sprite();
        barImage = new Sprite();
        dealerSprite = new Sprite();
        leftPortrait = new Sprite();
        cardSprite = new Sprite();
        bankrollPanel = new Sprite();
        seatSprite = new Sprite();
        avatarRest = new Sprite();
        arrowSprite = new Sprite();
        cancelSprite = new Sprite();
        backgroundImage = new Sprite();
        cellSpriteL = new Sprite();
        game = new HoldemGame();
        // Three entries that resetGame2 sets to the same value.
        dieValues = (new short[] {
            0, 0, 0
        });
        cardImages = (new Sprite[] {
            new Sprite(), new Sprite(), new Sprite(), new Sprite()
        });
        femaleAni = new Sprite();
        cardSet = new Board();
        bettingSprites = (new Sprite[] {
            new Sprite(), new Sprite(), new Sprite()
        });
        slots = (new int[] {
            0, 0, 0, 0, 0, 0, 0
        });
        // Fixed sizes: the first index runs to 4, 13, 4, 12 and 5, and the second to 3, 2, 4, 12
        // and 4.
        handBonus = new int[4][3];
        levelTimes = new int[13][2];
        shopPrices = new int[4][4];
        transitionCost = new int[12][12];
        bonusTable = new int[5][4];
        actionOrder = (new int[] {
            0, 0, 0
        });
        clockSprite = new Sprite();
        bankrollSprite = new Sprite();
        activeMarker = new Sprite();
        allInMarker = new Sprite();
        textBank = new ChipStack();
        footerSprite = new Sprite();
        cardSprite2 = new Sprite();
        handEvaluator = new ChipStack();
        // Five Card objects, all created now so no slot is null.
        cards = (new Card[] {
            new Card(), new Card(), new Card(), new Card(), new Card()
        });
        mapSpriteA = new Sprite();
        mapSpriteB = new Sprite();
        mapSprite = new Sprite();
        mapSpriteC = new Sprite();
        seatValues = new int[5];
        saveData = new SaveData();
        infoPanel = new InfoPanel();
        active2 = 0;
        statusPanel = new InfoPanel();
        hintPanel = new InfoPanel();
        // Fixed 100-byte buffer; its size never changes after construction.
        messageBuffer = new byte[100];
        workingResult = new HandResult();
        frameBox = new Sprite();
        footerLeftFrame = new Sprite();
        footerRightFrame = new Sprite();
        arrowFrame = new Sprite();
        dotFrame = new Sprite();
        chatBuffer = new ChipStack();
        infoText = new ChipStack();
        menu = new ChipStack();
        password = new ChipStack();
        promptText = new ChipStack();
        labels = null;
        altLabels = null;
        needsRedraw = 0;
        Runtime.getRuntime();
        keyState = 0;
        // -17 is the no-key value for both the queued press and the queued release.
        pendingKey = -17;
        releaseFlag = 0;
        releasedKey = -17;
        this.midlet = midlet;
        offsetY = 20;
        // With offsetY 20 this is 91. It is a byte, so an offsetY above 56 would push 71 + offsetY
        // past 127 and wrap to a negative value.
        dealerOffsetY = (byte)(71 + offsetY);
        // Each short below adds offsetY; with 20, nameX is 235, itemX 223, cardY 200, foldedY 210,
        // roundY 252, floorY 234, cardY2 223, titleY 268 and dealerY 221.
        nameX = (short)(215 + offsetY);
        // labelY and mapY are fixed values and do not move with offsetY.
        labelY = 84;
        itemX = (short)(203 + offsetY);
        cardY = (short)(180 + offsetY);
        foldedY = (short)(190 + offsetY);
        roundY = (short)(232 + offsetY);
        floorY = (short)(214 + offsetY);
        cardY2 = (short)(203 + offsetY);
        // 46 + 20 + 8 = 74. As a byte it stays valid only while offsetY is at most 73.
        bettorY = (byte)((46 + offsetY) + 8);
        titleY = (short)(248 + offsetY);
        mapY = 120;
        dealerY = (short)(201 + offsetY);
        heroX = 72;
        // The hero and avatar positions share x = 72 and take their y from dealerOffsetY, which is
        // 91 here.
        heroY = dealerOffsetY;
        avatarX = 72;
        avatarY = dealerOffsetY;
        // run checks this controller's session on every loop to decide whether to tick.
        controller = new Controller(midlet);
        // Full screen mode is switched on last, after every field has its starting value.
        setFullScreenMode(true);
    }

    /**
     * Starts a new repaint thread only when pauseState is 1, as hideNotify leaves it. It then
     * clears that mark and sends event 3 to the handler. A show while pauseState is not 1 starts
     * nothing.
     */
    public final void showNotify()
    {
        if(midlet.pauseState == 1)
        {
            midlet.pauseState = 0;
            gameThread = new Thread(this);
            gameThread.start();
            graphics.handleEvent((byte)3, (byte)0);
        }
    }

    /**
     * Marks the midlet paused so the next showNotify starts a fresh thread, sends event 2 to the
     * handler and drops the thread reference.
     */
    public final void hideNotify()
    {
        midlet.pauseState = 1;
        graphics.handleEvent((byte)2, (byte)0);
        gameThread = null;
    }

    // Default key code mapping; -121 means the key is not handled.
    private static byte mapKeyGeneric(int keyCode)
    {
        // Several codes give the same key. -203, -7 and -8 give 22, -202 and -6 give 21, and each
        // of 16 to 20 comes from one negative code and one small positive code; for example, -5
        // and 8 both give 20. Codes 48 to 57 give their value minus 48, 42 gives 10, and anything
        // else gives -121.
        byte mapped = -121;
        switch(keyCode)
        {
        case -203:
        case -7:
            mapped = 22;
            break;

        case -202:
        case -6:
            mapped = 21;
            break;

        case -8:
            mapped = 22;
            break;

        case -5:
        case 8:
            mapped = 20;
            break;

        case -4:
        case 5:
            mapped = 19;
            break;

        case -3:
        case 2:
            mapped = 18;
            break;

        case -2:
        case 6:
            mapped = 17;
            break;

        case -1:
        case 1:
            mapped = 16;
            break;

        case 42:
            mapped = 10;
            break;

        case 48:
            mapped = 0;
            break;

        case 49:
            mapped = 1;
            break;

        case 50:
            mapped = 2;
            break;

        case 51:
            mapped = 3;
            break;

        case 52:
            mapped = 4;
            break;

        case 53:
            mapped = 5;
            break;

        case 54:
            mapped = 6;
            break;

        case 55:
            mapped = 7;
            break;

        case 56:
            mapped = 8;
            break;

        case 57:
            mapped = 9;
            break;

        default:
            break;
        }
        return mapped;
    }

    /**
     * Vendor-specific table used in place of mapKeyGeneric's result. It differs from it: for
     * example, -6 gives 17 here but 21 there, -5 gives 19 rather than 20, -22 and -21 are handled,
     * and -3, -4 and -7 are not. Unlisted codes give -121.
     */
    private static byte mapKeyMotorola(int keyCode)
    {
        byte mapped = -121;
        switch(keyCode)
        {
        case -22:
            mapped = 22;
            break;

        case -21:
            mapped = 21;
            break;

        case -20:
        case 8:
            mapped = 20;
            break;

        case -8:
            mapped = 22;
            break;

        case -6:
        case 6:
            mapped = 17;
            break;

        case -5:
        case 5:
            mapped = 19;
            break;

        case -2:
        case 2:
            mapped = 18;
            break;

        case -1:
        case 1:
            mapped = 16;
            break;

        case 42:
            mapped = 10;
            break;

        case 48:
            mapped = 0;
            break;

        case 49:
            mapped = 1;
            break;

        case 50:
            mapped = 2;
            break;

        case 51:
            mapped = 3;
            break;

        case 52:
            mapped = 4;
            break;

        case 53:
            mapped = 5;
            break;

        case 54:
            mapped = 6;
            break;

        case 55:
            mapped = 7;
            break;

        case 56:
            mapped = 8;
            break;

        case 57:
            mapped = 9;
            break;

        default:
            break;
        }
        return mapped;
    }

    /**
     * Vendor-specific table that matches mapKeyGeneric except that -203 and -202 are not handled.
     * -7 and -8 give 22, -6 gives 21, and unlisted codes give -121.
     */
    private static byte mapKeySamsung(int keyCode)
    {
        byte mapped = -121;
        switch(keyCode)
        {
        case -8:
            mapped = 22;
            break;

        case -7:
            mapped = 22;
            break;

        case -6:
            mapped = 21;
            break;

        case -5:
        case 8:
            mapped = 20;
            break;

        case -4:
        case 5:
            mapped = 19;
            break;

        case -3:
        case 2:
            mapped = 18;
            break;

        case -2:
        case 6:
            mapped = 17;
            break;

        case -1:
        case 1:
            mapped = 16;
            break;

        case 42:
            mapped = 10;
            break;

        case 48:
            mapped = 0;
            break;

        case 49:
            mapped = 1;
            break;

        case 50:
            mapped = 2;
            break;

        case 51:
            mapped = 3;
            break;

        case 52:
            mapped = 4;
            break;

        case 53:
            mapped = 5;
            break;

        case 54:
            mapped = 6;
            break;

        case 55:
            mapped = 7;
            break;

        case 56:
            mapped = 8;
            break;

        case 57:
            mapped = 9;
            break;

        default:
            break;
        }
        return mapped;
    }

    /**
     * Vendor-specific table whose negative codes -62, -61, -60 and -59 give 19, 18, 17 and 16. -26
     * gives 20, -4 gives 22 and -1 gives 21, where mapKeyGeneric gives 16 for -1. Digits and 42
     * match the other mappers.
     */
    private static byte mapKeySiemens(int keyCode)
    {
        System.out.println((new StringBuffer()).append("keycode is Siemens  ").append(keyCode).toString());
        byte mapped = 0;
        switch(keyCode)
        {
        case -62:
        case 5:
            mapped = 19;
            break;

        case -61:
        case 2:
            mapped = 18;
            break;

        case -60:
        case 6:
            mapped = 17;
            break;

        case -59:
        case 1:
            mapped = 16;
            break;

        case -26:
        case 8:
            mapped = 20;
            break;

        case -4:
            mapped = 22;
            break;

        case -1:
            mapped = 21;
            break;

        case 42:
            mapped = 10;
            break;

        case 48:
            mapped = 0;
            break;

        case 49:
            mapped = 1;
            break;

        case 50:
            mapped = 2;
            break;

        case 51:
            mapped = 3;
            break;

        case 52:
            mapped = 4;
            break;

        case 53:
            mapped = 5;
            break;

        case 54:
            mapped = 6;
            break;

        case 55:
            mapped = 7;
            break;

        case 56:
            mapped = 8;
            break;

        case 57:
            mapped = 9;
            break;

        default:
            break;
        }
        return mapped;
    }

    /**
     * Called on every repaint. It delivers at most one queued press and one queued release, then
     * renders. Any exception is printed and swallowed, so one failing frame does not stop later
     * paints.
     */
    public final void paint(Graphics g)
    {
        try
        {
            // render() takes no Graphics argument, so the current one is published through Assets
            // before any drawing.
            Assets.currentGraphics = g;
            // Any KEYRELEASED after this point and before the check below holds back release
            // delivery to the next paint.
            releaseCount = 0;
            if(keyState == 0)
            {
                graphics.render();
            } else
            if(keyState == 1)
            {
                // For example, a press mapped to 22 reaches the handler as 15 when needsRedraw is
                // 0, and stays 22 when it is 1.
                if(needsRedraw == 0 && pendingKey == 22)
                {
                    pendingKey = 15;
                }
                // The press is delivered as event 4 before render, so the frame drawn already
                // reflects it.
                graphics.handleEvent((byte)4, pendingKey);
                graphics.render();
                // Clearing the queue here is what lets KEYPRESSED accept the next press.
                pendingKey = -17;
                keyState = 0;
                // needsRedraw affects a single delivered press only.
                if(needsRedraw == 1)
                {
                    needsRedraw = 0;
                }
            }
            // The release goes after the press in the same frame, so a quick tap gives the handler
            // press then release, in order, as event 6.
            if(releaseFlag == 1 && releaseCount == 0)
            {
                graphics.handleEvent((byte)6, releasedKey);
                releaseFlag = 0;
                releasedKey = -17;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Frame loop: the 150 ms sleep limits it to about 6.7 repaints per second. The loop never
     * exits on its own; only an exception, such as an interrupt during sleep, ends it. Being
     * synchronized, it holds the canvas monitor for as long as it loops.
     */
    public final synchronized void run()
    {
        try
        {
            do
            {
                // The shared clock advances only while the controller has a session; without one
                // the screen still repaints.
                if(controller.session != null)
                {
                    Constants.tick();
                }
                repaint();
                Thread.sleep(150L);
            } while(true);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * The default mapping is computed first and replaced only when the vendor string equals one of
     * the three checked names, so other devices keep the default result.
     */
    public final void KEYPRESSED(int keyCode)
    {
        if(keyState == 0)
        {
            pendingKey = mapKeyGeneric(keyCode);
            if(midlet.vendor.equals("Motorola"))
            {
                pendingKey = mapKeyMotorola(keyCode);
            } else
            if(midlet.vendor.equals("Samsung"))
            {
                pendingKey = mapKeySamsung(keyCode);
            } else
            if(midlet.vendor.equals("Siemens"))
            {
                pendingKey = mapKeySiemens(keyCode);
            }
            // Moves keyState from 0 to 1, so later presses are ignored until paint delivers this
            // one.
            keyState++;
        }
    }

    /**
     * Releases are not gated the way presses are; each call sets the flag and overwrites the key
     * using the same vendor choice as KEYPRESSED.
     */
    public final void KEYRELEASED(int keyCode)
    {
        // A non-zero count during a paint makes that paint leave the release for the next frame.
        releaseCount++;
        releaseFlag = 1;
        releasedKey = mapKeyGeneric(keyCode);
        if(midlet.vendor.equals("Motorola"))
        {
            releasedKey = mapKeyMotorola(keyCode);
        } else
        if(midlet.vendor.equals("Samsung"))
        {
            releasedKey = mapKeySamsung(keyCode);
        } else
        if(midlet.vendor.equals("Siemens"))
        {
            releasedKey = mapKeySiemens(keyCode);
        }
    }

    /**
     * Sets the handler, then restores saved login and passcode text into menu and password when
     * present, so a missing value leaves those buffers unchanged.
     */
    public final void setGraphicsHandler(TitleScreen graphics)
    {
        this.graphics = graphics;
        if(saveData.score.playerName.login != null)
        {
            menu.copyFrom(saveData.score.playerName.login);
        }
        if(saveData.score.playerName.passcode != null)
        {
            password.copyFrom(saveData.score.playerName.passcode);
        }
        playerWon = 0;
        exitFlag = 0;
        // Screen size must be set before resetGame2, whose resetRound copies screenWidth into
        // cooldown (240), and before initTable passes both sizes to cardSet.init.
        screenWidth = 240;
        screenHeight = 320;
        currentSeat = 0;
        background.load("/bg_1.png");
        borderImage.load("/table_border.png");
        stripImage.load("/table_strip.png");
        hasPending = 0;
        // Order matters: state reset first, then the table (arrow images, board, game binding,
        // stage 1), then the card images.
        resetGame2();
        initTable();
        loadCardImages();
    }

    /**
     * Puts the saved profile back to starting values and writes it with Checker.save. It changes
     * saveData only, not the canvas fields that resetGame2 handles. Most counters become 0, while
     * timeLimit becomes 15000, speed and maxSpeed 7, and selectedCard and lastCard -1.
     */
    public final void resetTableState()
    {
        saveData.difficulty = 0;
        saveData.levelIndex = 0;
        saveData.turnCount = 0;
        saveData.bestTime = 0;
        saveData.coins = 0;
        saveData.lives = 0;
        saveData.hints = 0;
        saveData.rank = 0;
        saveData.timeLimit = 15000;
        saveData.bonus = 0;
        saveData.penalty = 0;
        saveData.streak = 0;
        saveData.selectedCard = -1;
        saveData.maxStreak = 0;
        saveData.sessionTime = 0;
        saveData.cardsLeft = 0;
        saveData.dealsDone = 0;
        saveData.losses = 0;
        saveData.wins = 0;
        saveData.pots = 0;
        saveData.pending = 0;
        saveData.mood = 0;
        saveData.stage = 0;
        saveData.dealerPos = 0;
        saveData.speed = 7;
        saveData.maxSpeed = 7;
        saveData.tickCount = 0;
        saveData.flashes = 0;
        saveData.lastCard = -1;
        saveData.doubled = 0;
        saveData.spin = 0;
        saveData.gameInfo.configure(-3, (short)2006, 0, 0, 0, 0, (byte)-1, (byte)-1);
        saveData.mark = 0;
        // Seat entries are cleared here, inside the reset, so the save below stores them cleared
        // too.
        clearSeats();
        saveData.pauseTicks = 0;
        saveData.waitTicks = 0;
        saveData.holdTicks = 0;
        saveData.resetTicks = 0;
        saveData.bankTicks = 0;
        saveData.chipsBet = 0;
        // Saved last, so the stored copy has every value set above.
        Checker.save(saveData);
    }

    /**
     * Clears only highScores[0], meaning its five value entries and its counters; other entries
     * keep their data. highScores[0].value must hold at least five entries.
     */
    public final void clearSeats()
    {
        for(byte seat = 0; seat < 5; seat++)
        {
            saveData.highScores[0].value[seat].reset();
        }

        saveData.highScores[0].flags = 0;
        saveData.highScores[0].count = 0;
        saveData.highScores[0].first = 0;
        saveData.highScores[0].second = 0;
        saveData.highScores[0].third = 0;
        saveData.highScores[0].fourth = 0;
        saveData.highScores[0].fifth = 0;
        saveData.highScores[0].sixth = 0;
        saveData.highScores[0].seventh = 0;
        saveData.highScores[0].eighth = 0;
    }

    /**
     * Resets per-session canvas state and ends with resetRound, which overwrites some values set
     * here: menuIndex (1 here) and editPhase (1 here) both end as 0.
     */
    public final void resetGame2()
    {
        currentSeat = 0;
        clockBase2 = 0;
        cardSpacing = 0;
        cardOffsetY = 0;
        clockBase = 0;
        cachedTicks = 0;
        errorCount = 0;
        modeFlagI = -1;
        modeFlagJ = -1;
        modeFlagK = -1;
        modeFlagL = -1;
        bustFlag = 0;
        introPhase = -1;
        menuIndex = 1;
        actionPending = 0;
        frame = 0;
        dieValues[0] = 2006;
        dieValues[1] = 2006;
        dieValues[2] = 2006;
        actionOrder[0] = -1;
        actionOrder[1] = -1;
        actionOrder[2] = -1;
        // The loop bound 30 must equal the literal's length. An added name with no higher bound is
        // dropped, and a removed one makes the copy throw ArrayIndexOutOfBoundsException.
        if(labels == null)
        {
            String maleNames[] = {
                "JOHN", "MATT", "EDWARD", "CHAN", "TONY", "IRWING", "HENRY", "ROY", "BIRCH", "GRIGGS", 
                "VITTER", "OSBORNE", "BEAR", "LES", "RAY", "SONNY", "JOSH", "LENNY", "BART", "PETER", 
                "TOM", "JAY", "ERIC", "BRIAN", "GEORGE", "HANK", "CHRIS", "BILL", "ADAM", "ALAN"
            };
            labels = new String[30];
            for(int i = 0; i < 30; i++)
            {
                labels[i] = new String(maleNames[i]);
            }

        }
        // Same rule as above with 15: the bound and the literal's length must agree.
        if(altLabels == null)
        {
            String femaleNames[] = {
                "FAMKE", "KELLY", "SHERRY", "MELINA", "LISA", "NICOLE", "MINA", "JULIE", "RUBY", "ALICE", 
                "JENNA", "STACY", "IVORY", "ELISA", "KATE"
            };
            altLabels = new String[15];
            for (int i = 0; i < 15; i++)
                altLabels[i] = new String(femaleNames[i]);
        }
        // The chat buffer starts as a single space rather than empty text.
        chatBuffer.setText(" ");
        editPhase = 1;
        // These HandResult references are cleared so nothing from a previous session is kept.
        cellI = null;
        cellJ = null;
        bigBlindMarker = null;
        cycleIndexA = 0;
        currentState = 0;
        chipOffset = 2;
        resetRound();
    }

    /**
     * Sets the round's starting values. cooldown copies screenWidth, so it is 240 after
     * setGraphicsHandler but 0 if this runs before it. lastInput copies cardY2, which is 223 with
     * the constructor's offset.
     */
    private void resetRound()
    {
        playerCount = 1;
        chipAmount = 5;
        betIndex = 0;
        menuIndex = 0;
        cooldown = screenWidth;
        lastEventTime = 0;
        editPhase = 0;
        restartDelay = 50;
        canReraise = 1;
        actionType = 0;
        scrollX = 86;
        scrollY = 32;
        mapOffsetX = 96;
        mapOffsetY = 74;
        accelX = 2;
        accelY = 2;
        slideStep = 26;
        // Same value resetTableState writes, so both resets agree on the starting speed.
        saveData.speed = 7;
        bustFlag = 0;
        focus = 0;
        lFlag = 0;
        firstRoundDone = 0;
        bettorFlag = 0;
        casinoFlag = 0;
        canReraise = 0;
        delayTimer = -170;
        flagA = 0;
        lastInput = cardY2;
        endFlag = 0;
    }

    /**
     * The arrow images load before cardSet.init, which receives this canvas, 315, frameBox and the
     * screen size. game.bindState(this) then links the game to this canvas, and setStage(1) and
     * active = 1 run last.
     */
    public final void initTable()
    {
        loadArrowImages();
        cardSet.init(this, (short)315, frameBox, screenWidth, screenHeight);
        game.bindState(this);
        setStage(1);
        active = 1;
    }

    /**
     * Tiles the strip image across the bottom edge from x = 0 in steps of its width, then draws
     * the border above it, overlapping a third of the border's height plus 2. For example, a strip
     * 20 high and a border 60 high put the border at 320 - 20 - 20 - 2 = 278. The strip must be
     * loaded with a positive width for the loop to advance.
     */
    private void paintBackground()
    {
        for(int i = 0; i < 240; i += stripImage.getWidth())
        {
            stripImage.draw(graphics, i, screenHeight - stripImage.getHeight(), stripImage.getWidth(), stripImage.getHeight(), 0, 0);

        }

        borderImage.draw(graphics, 0, screenHeight - stripImage.getHeight() - borderImage.getHeight() / 3 - 2, borderImage.getWidth(), borderImage.getHeight(), 0, 0);
    }

    /**
     * Draws frameBox flush with the bottom of a 320-pixel screen; a 60-pixel box, for example, is
     * drawn at y = 260.
     */
    public final void paintMenu()
    {
        frameBox.draw(graphics, 0, 320 - frameBox.getHeight(), frameBox.getWidth(), frameBox.getHeight(), 0, 0);
    }

    /**
     * Loaded once, from initTable, before the board is set up.
     */
    private void loadArrowImages()
    {
        arrowFrame.load("/uparrow.png");
        dotFrame.load("/downarrow.png");
        footerLeftFrame.load("/leftArrowWhite.png");
        footerRightFrame.load("/rightArrowWhite.png");
    }

    /**
     * Loads the menu background that paintMenu draws, plus a footer image.
     */
    public final void loadMenuImages()
    {
        frameBox.load("/menubg.png");
        footerSprite.load("/rounders_text.png");
    }

    /**
     * Releasing the table group first means the map and table images are never both loaded.
     */
    private void loadMapImages()
    {
        releaseTableImages();
        mapSprite.load("/map.png");
        mapSpriteA.load("/hand_locator.png");
        mapSpriteC.load("/hand_locator_selected.png");
        mapSpriteB.load("/last_loc_indicator.png");
    }

    /**
     * Counterpart of loadMapImages; loadTableImages calls it before loading its own group.
     */
    private void releaseMapImages()
    {
        mapSprite.release();
        mapSpriteA.release();
        mapSpriteC.release();
        mapSpriteB.release();
    }

    /**
     * Releases the map group first, then loads every table image. bettingSprites 0, 1 and 2
     * receive the flop, turn and river images in that order.
     */
    private void loadTableImages()
    {
        releaseMapImages();
        boardSprite2.load("/hand.png");
        banner.load("/raise_coins.png");
        buttonSprite.load("/dealer_button.png");
        betSprite.load("/diabox.png");
        cellSpriteE.load("/folded.png");
        byte foldedTint[] = {
            36, 34, -84, 70, -116, 0
        };
        // folded.png is loaded a second time through loadRecolored with foldedTint, giving
        // cellSpriteG its own sprite from the same file as cellSpriteE.
        cellSpriteG.loadRecolored("/folded.png", 1, foldedTint);
        actionSprite.load("/opp_cards.png");
        buttonBox.load("/stacks_bunch.png");
        titleSprite.load("/YOURTURN.png");
        bettingSprites[0].load("/img_flop.png");
        bettingSprites[1].load("/img_turn.png");
        bettingSprites[2].load("/img_river.png");
        cellSpriteH.load("/bg_1.png");
        leftPortrait.load("/cheat_scr_l.png");
        cardSprite.load("/cheat_scr_r.png");
        boardSprite.load("/chat_banner.png");
        clockSprite.load("/table_top.png");
        bankrollSprite.load("/table_top_fold.png");
        byte tableTopTint[] = {
            0, 0, -50, -1, -1, -1
        };
        // Same pattern: table_top_fold.png goes into bankrollSprite as loaded and into allInMarker
        // through loadRecolored with tableTopTint.
        allInMarker.loadRecolored("/table_top_fold.png", 1, tableTopTint);
        activeMarker.load("/table_top_selector.png");
        cardSprite2.load("/biscuits.png");
    }

    /**
     * Called from loadMapImages so that switching to the map frees the table images.
     */
    private void releaseTableImages()
    {
        boardSprite2.release();
        banner.release();
        buttonSprite.release();
        betSprite.release();
        cellSpriteE.release();
        cellSpriteG.release();
        actionSprite.release();
        buttonBox.release();
        titleSprite.release();
        menuC.release();
        bettingSprites[0].release();
        bettingSprites[1].release();
        bettingSprites[2].release();
        cellSpriteH.release();
        leftPortrait.release();
        cardSprite.release();
        bankrollPanel.release();
        boardSprite.release();
        clockSprite.release();
        bankrollSprite.release();
        allInMarker.release();
        activeMarker.release();
        cardSprite2.release();
    }

    /**
     * Loads the thirteen avatar images. Callers pair it with releaseAvatarImages, which frees the
     * same set.
     */
    public final void loadAvatarImages()
    {
        backgroundImage.load("/avatar_hairbeardmus.png");
        seatSprite.load("/male_face.png");
        avatarRest.load("/avatar_rest.png");
        cancelSprite.load("/female_face.png");
        arrowSprite.load("/female_torso.png");
        cardFaceSprites.load("/female_restimgs.png");
        blindIcon.load("/female_dress.png");
        cellSpriteL.load("/female_hairstyles.png");
        cardImages[0].load("/ani_jacket_1.png");
        cardImages[1].load("/ani_jacket_2.png");
        cardImages[2].load("/ani_jacket_3.png");
        cardImages[3].load("/ani_jacket_4.png");
        femaleAni.load("/female_ani.png");
    }

    /**
     * Frees exactly the sprites loadAvatarImages loads, in a different order.
     */
    public final void releaseAvatarImages()
    {
        cardFaceSprites.release();
        blindIcon.release();
        cellSpriteL.release();
        cardImages[0].release();
        cardImages[1].release();
        cardImages[2].release();
        cardImages[3].release();
        femaleAni.release();
        seatSprite.release();
        avatarRest.release();
        cancelSprite.release();
        arrowSprite.release();
        backgroundImage.release();
    }

    /**
     * Loaded once from setGraphicsHandler. chipsSprite is a second sprite made from card_rank.png
     * through loadRecolored with rankTint, while textSprite holds the file as loaded. seatButtons
     * 0 to 3 receive the four suit images in the order listed.
     */
    private void loadCardImages()
    {
        byte rankTint[] = {
            4, 2, 4, 17, 34, -18
        };
        chipSprites.load("/cards.png");
        textSprite.load("/card_rank.png");
        chipsSprite.loadRecolored("/card_rank.png", 1, rankTint);
        iconImage.load("/playercard_light.png");
        menuC.load("/dullcard_small.png");
        cellSpriteF.load("/card_hands_dull.png");
        seatButtons[0].load("/club.png");
        seatButtons[1].load("/diamond.png");
        seatButtons[2].load("/heart.png");
        seatButtons[3].load("/spade.png");
    }
}
