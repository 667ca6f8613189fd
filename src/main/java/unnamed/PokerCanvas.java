/*
 * Runs the poker table screen. A background thread repaints every 150 ms and advances
 * Constants.tick while the session has a connection, and each paint hands queued key events to the
 * TitleScreen handler and has it render. Presses and releases are turned from device key codes
 * into game key bytes by one of four static mappers, chosen by the midlet's vendor string. Each
 * kind of event waits in a single-slot field until the next paint uses it. setScreenHandler must
 * run before the canvas is shown or painted, since it sets the handler, resets state, builds the
 * table and loads card images. The map and table image groups release each other on load, so only
 * one group is held at a time.
 */
package unnamed;

import RoundersPoker.Nazara.RMIDlet;

import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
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
    public Sprite chatBanner;
    public int screenWidth;
    public int screenHeight;
    public Sprite borderImage;
    public Sprite stripImage;
    public Sprite handImage;
    public Sprite femaleRestImages;
    public Sprite femaleDress;
    public Sprite background;
    public Sprite suitImages[];
    public Sprite cardSheet;
    public Sprite playerCardLight;
    public Sprite cardRank;
    public Sprite cardRankTinted;
    public Sprite raiseCoins;
    public Sprite dealerButton;
    public Sprite dialogBox;
    public Sprite foldedSprite;
    public Sprite gridSprite;
    public Sprite opponentCards;
    public Sprite chipStacks;
    public Sprite yourTurnSprite;
    public Sprite cardHandsDull;
    public Sprite dullCardSmall;
    public Sprite foldedTinted;
    public Sprite tableBackground;
    public Sprite knishPortrait;
    public Sprite judgePortrait;
    public Sprite cheatScreenLeft;
    public Sprite cheatScreenRight;
    public Sprite clubLoadingScreen;
    public Sprite maleFace;
    public Sprite avatarRest;
    public Sprite femaleTorso;
    public Sprite femaleFace;
    public Sprite hairBeardMoustache;
    public Sprite femaleHairstyles;
    public int lastEventTime;
    public HoldemGame game;
    public byte turnCountStarted;
    public byte actionPending;
    public byte canReraise;
    public byte choiceDone;
    public int stakeIndex;
    public int scrollOffset;
    public short optionIds[];
    public int potSnapshot;
    public int betAmount;
    public byte potSettled;
    public int poseWidth;
    public int poseHeight;
    public int poseX;
    public int poseY;
    public int poseSourceX;
    public int poseSourceY;
    public Sprite jacketAnimations[];
    public Sprite femaleAni;
    public Board cardSet;
    public byte arrowRising;
    public byte playerWon;
    public Sprite streetSprites[];
    public int streetIndex;
    public int shownSeats[];
    public int shownSeatCount;
    public int captionOffset;
    public int shownSeatSlot;
    public int gameMinutes;
    public int introPhase;
    public HandResult teddyLook;
    public HandResult wormLook;
    public HandResult lenderLook;
    public HandResult leftSpeakerLook;
    public HandResult pieceShapeE;
    public HandResult pieceShapeF;
    public byte timeLimitPassed;
    public int firstVisibleCard;
    public int deckStripX;
    public int cursorCardX;
    public int cursorCardIndex;
    public int selectedSpot;
    public int loadingTextIndex;
    public int loadingTextY;
    public int frameCount;
    public int handBonus[][];
    public int levelTimes[][];
    public int shopPrices[][];
    public int transitionCost[][];
    public int bonusTable[][];
    public int pendingCase;
    public int wormOptions[];
    public Sprite tableTop;
    public Sprite tableTopFolded;
    public Sprite activeMarker;
    public Sprite allInMarker;
    public ChipStack storyText;
    public byte finalEventShown;
    public Sprite logoText;
    public byte savedState2;
    public Sprite biscuitSprite;
    public byte playLabelIndex;
    public int labelScrollX;
    public byte poseShown;
    public byte statsProfile;
    /**
     * Handler that receives events and draws frames. It is null until setScreenHandler runs, and
     * paint, showNotify and hideNotify all call into it.
     */
    public TitleScreen screenHandler;
    public byte editPhase;
    public int blindSize;
    public int messageScrollX;
    public short animationStage;
    public ChipStack debtNotice;
    public byte casinoFlag;
    public Card cards[];
    public Sprite handLocator;
    public Sprite lastLocationIndicator;
    public Sprite mapSprite;
    public Sprite handLocatorSelected;
    public int scrollX;
    public int scrollY;
    public int mapOffsetX;
    public int mapOffsetY;
    public int accelX;
    public int accelY;
    public int seatSlideX;
    public int turnSeat;
    public int slideStep;
    public int backgroundShift;
    public byte musicOn;
    public int menuIndex;
    public int startingMoney;
    public int closingMoney;
    public int sessionStartMinute;
    public int sessionEndMinute;
    public int maleNameCursor;
    public int femaleNameCursor;
    public int menuPageIndex;
    public int menuScroll;
    public int seatValues[];
    public byte lookGender;
    public byte lookIndex;
    public byte lookHatStyle;
    public byte lookExtraStyle;
    public byte lookAccessoryStyle;
    public byte lookHairStyle;
    public byte lookBottomStyle;
    public byte lookTopStyle;
    public byte lookSkinColor;
    public byte lookHairColor;
    public byte lookBottomColor;
    public byte lookTopColor;
    public byte lookHairMode;
    public int clockNow;
    public int previousTime;
    public int elapsedTime;
    public byte scoreboardOpen;
    public byte nextState;
    public byte pendingState;
    public byte hasPending;
    public byte joinFlag;
    public SaveData stats;
    public int playerCount;
    public byte wormHelping;
    public int opponentAvatarId;
    public int opponentAvatarMood;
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
    public byte onlineTable;
    public Controller session;
    public InfoPanel statusPanel;
    public InfoPanel hintPanel;
    public byte loginFocus;
    public byte overlayOpen;
    public byte menuChoice;
    public byte messageBuffer[];
    public byte callFlag;
    public byte buddyTab;
    public byte cursorCol;
    public int buddyPageIndex;
    public HandResult overlayState;
    public byte gameState;
    public int animTick;
    public int screen;
    public int timer;
    public byte playMode;
    public Sprite menuBackdrop;
    public Sprite leftArrow;
    public Sprite rightArrow;
    public Sprite upArrow;
    public Sprite downArrow;
    public CardState cachedResult;
    public int actionType;
    public int storyStep;
    public int poseSequence;
    public int restartDelay;
    public int poseStep;
    public int opponentCardsY;
    public int streetSpriteX;
    public byte firstRoundDone;
    public byte bettorFlag;
    public ChipStack chatBuffer;
    public ChipStack resultText;
    public ChipStack userName;
    public ChipStack password;
    public ChipStack activeInput;
    public short remarkTextId;
    public int resultTextWidth;
    public HandResult character;
    public HandResult centreSeatLook;
    public HandResult leftSeatLook;
    public HandResult rightSeatLook;
    public HandResult farRightSeatLook;
    /**
     * The name tables here and below are built only once by resetCanvasState, whose null checks keep
     * them across later resets.
     */
    public String maleNamePool[];
    public String femaleNamePool[];
    /**
     * While this is 0, paint hands a pending key 22 to the handler as 15. After delivering a
     * press, paint sets it back to 0.
     */
    public byte rightSoftKeyShown;
    /**
     * Vertical shift added to most layout coordinates in the constructor. With 20, for example,
     * seatViewY becomes 71 + 20 = 91.
     */
    public int offsetY;
    public byte seatViewY;
    public short seatAmountY;
    public byte seatNameX;
    public short seatNameY;
    public short streetBarY;
    public short chipStacksY;
    public short boardCardsY;
    public short raiseCoinsY;
    public short opponentCardsBaseY;
    public byte upperDialogY;
    public short lowerDialogY;
    public byte mapY;
    public short biscuitY;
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
     * setScreenHandler.
     */
    public PokerCanvas(RMIDlet midlet)
    {
        chatBanner = new Sprite();
        borderImage = new Sprite();
        stripImage = new Sprite();
        handImage = new Sprite();
        femaleRestImages = new Sprite();
        femaleDress = new Sprite();
        background = new Sprite();
        // Four entries; loadCardImages fills indices 0 to 3 with one image each.
        suitImages = (new Sprite[] {
            new Sprite(), new Sprite(), new Sprite(), new Sprite()
        });
        cardSheet = new Sprite();
        playerCardLight = new Sprite();
        cardRank = new Sprite();
        cardRankTinted = new Sprite();
        raiseCoins = new Sprite();
        dealerButton = new Sprite();
        dialogBox = new Sprite();
        foldedSprite = new Sprite();
        gridSprite = new Sprite();
        opponentCards = new Sprite();
        chipStacks = new Sprite();
        yourTurnSprite = new Sprite();
        cardHandsDull = new Sprite();
        dullCardSmall = new Sprite();
        foldedTinted = new Sprite();
        tableBackground = new Sprite();
        knishPortrait = new Sprite();
        judgePortrait = new Sprite();
        cheatScreenLeft = new Sprite();
        cheatScreenRight = new Sprite();
        clubLoadingScreen = new Sprite();
        maleFace = new Sprite();
        avatarRest = new Sprite();
        femaleTorso = new Sprite();
        femaleFace = new Sprite();
        hairBeardMoustache = new Sprite();
        femaleHairstyles = new Sprite();
        game = new HoldemGame();
        // Three entries that resetCanvasState sets to the same value.
        optionIds = (new short[] {
            0, 0, 0
        });
        jacketAnimations = (new Sprite[] {
            new Sprite(), new Sprite(), new Sprite(), new Sprite()
        });
        femaleAni = new Sprite();
        cardSet = new Board();
        streetSprites = (new Sprite[] {
            new Sprite(), new Sprite(), new Sprite()
        });
        shownSeats = (new int[] {
            0, 0, 0, 0, 0, 0, 0
        });
        // Fixed sizes: the first index runs to 4, 13, 4, 12 and 5, and the second to 3, 2, 4, 12
        // and 4.
        handBonus = new int[4][3];
        levelTimes = new int[13][2];
        shopPrices = new int[4][4];
        transitionCost = new int[12][12];
        bonusTable = new int[5][4];
        wormOptions = (new int[] {
            0, 0, 0
        });
        tableTop = new Sprite();
        tableTopFolded = new Sprite();
        activeMarker = new Sprite();
        allInMarker = new Sprite();
        storyText = new ChipStack();
        logoText = new Sprite();
        biscuitSprite = new Sprite();
        debtNotice = new ChipStack();
        // Five Card objects, all created now so no slot is null.
        cards = (new Card[] {
            new Card(), new Card(), new Card(), new Card(), new Card()
        });
        handLocator = new Sprite();
        lastLocationIndicator = new Sprite();
        mapSprite = new Sprite();
        handLocatorSelected = new Sprite();
        seatValues = new int[5];
        stats = new SaveData();
        infoPanel = new InfoPanel();
        onlineTable = 0;
        statusPanel = new InfoPanel();
        hintPanel = new InfoPanel();
        // Fixed 100-byte buffer; its size never changes after construction.
        messageBuffer = new byte[100];
        overlayState = new HandResult();
        menuBackdrop = new Sprite();
        leftArrow = new Sprite();
        rightArrow = new Sprite();
        upArrow = new Sprite();
        downArrow = new Sprite();
        chatBuffer = new ChipStack();
        resultText = new ChipStack();
        userName = new ChipStack();
        password = new ChipStack();
        activeInput = new ChipStack();
        maleNamePool = null;
        femaleNamePool = null;
        rightSoftKeyShown = 0;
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
        seatViewY = (byte)(71 + offsetY);
        // Each short below adds offsetY; with 20, seatAmountY is 235, seatNameY 223, streetBarY 200, chipStacksY 210,
        // boardCardsY 252, raiseCoinsY 234, opponentCardsBaseY 223, lowerDialogY 268 and biscuitY 221.
        seatAmountY = (short)(215 + offsetY);
        // seatNameX and mapY are fixed values and do not move with offsetY.
        seatNameX = 84;
        seatNameY = (short)(203 + offsetY);
        streetBarY = (short)(180 + offsetY);
        chipStacksY = (short)(190 + offsetY);
        boardCardsY = (short)(232 + offsetY);
        raiseCoinsY = (short)(214 + offsetY);
        opponentCardsBaseY = (short)(203 + offsetY);
        // 46 + 20 + 8 = 74. As a byte it stays valid only while offsetY is at most 73.
        upperDialogY = (byte)((46 + offsetY) + 8);
        lowerDialogY = (short)(248 + offsetY);
        mapY = 120;
        biscuitY = (short)(201 + offsetY);
        heroX = 72;
        // The hero and avatar positions share x = 72 and take their y from seatViewY, which is
        // 91 here.
        heroY = seatViewY;
        avatarX = 72;
        avatarY = seatViewY;
        // run checks this session's connection on every loop to decide whether to tick.
        session = new Controller(midlet);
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
            screenHandler.handleEvent((byte)3, (byte)0);
        }
    }

    /**
     * Marks the midlet paused so the next showNotify starts a fresh thread, sends event 2 to the
     * handler and drops the thread reference.
     */
    public final void hideNotify()
    {
        midlet.pauseState = 1;
        screenHandler.handleEvent((byte)2, (byte)0);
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
            Assets.graphics = g;
            // Any KEYRELEASED after this point and before the check below holds back release
            // delivery to the next paint.
            releaseCount = 0;
            if(keyState == 0)
            {
                screenHandler.render();
            } else
            if(keyState == 1)
            {
                // For example, a press mapped to 22 reaches the handler as 15 when rightSoftKeyShown is
                // 0, and stays 22 when it is 1.
                if(rightSoftKeyShown == 0 && pendingKey == 22)
                {
                    pendingKey = 15;
                }
                // The press is delivered as event 4 before render, so the frame drawn already
                // reflects it.
                screenHandler.handleEvent((byte)4, pendingKey);
                screenHandler.render();
                // Clearing the queue here is what lets KEYPRESSED accept the next press.
                pendingKey = -17;
                keyState = 0;
                // rightSoftKeyShown affects a single delivered press only.
                if(rightSoftKeyShown == 1)
                {
                    rightSoftKeyShown = 0;
                }
            }
            // The release goes after the press in the same frame, so a quick tap gives the handler
            // press then release, in order, as event 6.
            if(releaseFlag == 1 && releaseCount == 0)
            {
                screenHandler.handleEvent((byte)6, releasedKey);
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
     * Frame loop: the 150 ms sleep limits it to about 6.7 repaints per second. It goes on while
     * hidden (hideNotify sets gameThread to null) and ends once showNotify has started the next
     * thread, or on an exception. Being synchronized, it holds the canvas monitor for as long as
     * it loops, so the next thread starts looping when this one has ended.
     */
    public final synchronized void run()
    {
        try
        {
            do
            {
                // The shared clock advances only while the session has a connection; without one
                // the screen still repaints.
                if(session.connection != null)
                {
                    Constants.tick();
                }
                repaint();
                Thread.sleep(150L);
            } while(gameThread == null || gameThread == Thread.currentThread());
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
     * Sets the handler, then restores saved login and passcode text into userName and password when
     * present, so a missing value leaves those buffers unchanged.
     */
    public final void setScreenHandler(TitleScreen handler)
    {
        this.screenHandler = handler;
        if(stats.savedLogin.credentials.loginName != null)
        {
            userName.setText(stats.savedLogin.credentials.loginName);
        }
        if(stats.savedLogin.credentials.passcode != null)
        {
            password.setText(stats.savedLogin.credentials.passcode);
        }
        playerWon = 0;
        exitFlag = 0;
        // Screen size must be set before resetCanvasState, whose resetRound copies screenWidth into
        // messageScrollX (240), and before initTable passes both sizes to cardSet.init.
        screenWidth = 240;
        screenHeight = 320;
        currentSeat = 0;
        background.load("/bg_1.png");
        borderImage.load("/table_border.png");
        stripImage.load("/table_strip.png");
        hasPending = 0;
        // Order matters: state reset first, then the table (arrow images, board, game binding,
        // stage 1), then the card images.
        resetCanvasState();
        initTable();
        loadCardImages();
    }

    /**
     * Puts the saved profile back to starting values and writes it with Checker.save. It changes
     * stats only, not the canvas fields that resetCanvasState handles. Most counters become 0, while
     * homeDebt becomes 15000, speed and maxSpeed 7, and mapCursor and stage -1.
     */
    public final void resetCareer()
    {
        stats.careerSaved = 0;
        stats.lessonLevel = 0;
        stats.turnCount = 0;
        stats.bestTime = 0;
        stats.coins = 0;
        stats.lives = 0;
        stats.hintCount = 0;
        stats.bonusRound = 0;
        stats.homeDebt = 15000;
        stats.bonus = 0;
        stats.penalty = 0;
        stats.streak = 0;
        stats.mapCursor = -1;
        stats.maxCombo = 0;
        stats.elapsed = 0;
        stats.stakeDue = 0;
        stats.stakeCount = 0;
        stats.tutorDebt = 0;
        stats.loanDebt = 0;
        stats.loanLimit = 0;
        stats.pending = 0;
        stats.day = 0;
        stats.finalStage = 0;
        stats.dealerSeat = 0;
        stats.speed = 7;
        stats.maxSpeed = 7;
        stats.ticks = 0;
        stats.introSeen = 0;
        stats.stage = -1;
        stats.nextBreak = 0;
        stats.spin = 0;
        stats.savedVenue.configure(-3, (short)2006, 0, 0, 0, 0, (byte)-1, (byte)-1);
        stats.extra = 0;
        // Seat entries are cleared here, inside the reset, so the save below stores them cleared
        // too.
        clearCareerStats();
        stats.pauses = 0;
        stats.waitState = 0;
        stats.holdTicks = 0;
        stats.resets = 0;
        stats.bankTicks = 0;
        stats.chipsBet = 0;
        // Saved last, so the stored copy has every value set above.
        Checker.save(stats);
    }

    /**
     * Clears only highScores[0], meaning its five entries and its counters; other entries
     * keep their data. highScores[0].entries must hold at least five entries.
     */
    public final void clearCareerStats()
    {
        for(byte seat = 0; seat < 5; seat++)
        {
            stats.highScores[0].entries[seat].clear();
        }

        stats.highScores[0].totalHandsPlayed = 0;
        stats.highScores[0].totalHandsWon = 0;
        stats.highScores[0].checkCount = 0;
        stats.highScores[0].foldCount = 0;
        stats.highScores[0].raiseCount = 0;
        stats.highScores[0].callCount = 0;
        stats.highScores[0].betCount = 0;
        stats.highScores[0].pokerMinutes = 0;
        stats.highScores[0].travelMinutes = 0;
        stats.highScores[0].maxBankroll = 0;
    }

    /**
     * Resets per-session canvas state and ends with resetRound, which overwrites some values set
     * here: menuIndex (1 here) and editPhase (1 here) both end as 0.
     */
    public final void resetCanvasState()
    {
        currentSeat = 0;
        gameMinutes = 0;
        startingMoney = 0;
        closingMoney = 0;
        sessionStartMinute = 0;
        sessionEndMinute = 0;
        frameCount = 0;
        lookSkinColor = -1;
        lookHairColor = -1;
        lookBottomColor = -1;
        lookTopColor = -1;
        wormHelping = 0;
        introPhase = -1;
        menuIndex = 1;
        actionPending = 0;
        frame = 0;
        optionIds[0] = 2006;
        optionIds[1] = 2006;
        optionIds[2] = 2006;
        wormOptions[0] = -1;
        wormOptions[1] = -1;
        wormOptions[2] = -1;
        // The loop bound 30 must equal the literal's length. An added name with no higher bound is
        // dropped, and a removed one makes the copy throw ArrayIndexOutOfBoundsException.
        if(maleNamePool == null)
        {
            String maleNames[] = {
                "JOHN", "MATT", "EDWARD", "CHAN", "TONY", "IRWING", "HENRY", "ROY", "BIRCH", "GRIGGS", 
                "VITTER", "OSBORNE", "BEAR", "LES", "RAY", "SONNY", "JOSH", "LENNY", "BART", "PETER", 
                "TOM", "JAY", "ERIC", "BRIAN", "GEORGE", "HANK", "CHRIS", "BILL", "ADAM", "ALAN"
            };
            maleNamePool = new String[30];
            for(int i = 0; i < 30; i++)
            {
                maleNamePool[i] = new String(maleNames[i]);
            }

        }
        // Same rule as above with 15: the bound and the literal's length must agree.
        if(femaleNamePool == null)
        {
            String femaleNames[] = {
                "FAMKE", "KELLY", "SHERRY", "MELINA", "LISA", "NICOLE", "MINA", "JULIE", "RUBY", "ALICE", 
                "JENNA", "STACY", "IVORY", "ELISA", "KATE"
            };
            femaleNamePool = new String[15];
            for (int i = 0; i < 15; i++)
                femaleNamePool[i] = new String(femaleNames[i]);
        }
        // The chat buffer starts as a single space rather than empty text.
        chatBuffer.setText(" ");
        editPhase = 1;
        // These HandResult references are cleared so nothing from a previous session is kept.
        centreSeatLook = null;
        leftSeatLook = null;
        rightSeatLook = null;
        maleNameCursor = 0;
        femaleNameCursor = 0;
        opponentAvatarMood = 2;
        resetRound();
    }

    /**
     * Sets the round's starting values. messageScrollX copies screenWidth, so it is 240 after
     * setScreenHandler but 0 if this runs before it. opponentCardsY copies opponentCardsBaseY, which is 223 with
     * the constructor's offset.
     */
    public final void resetRound()
    {
        playerCount = 1;
        blindSize = 5;
        stakeIndex = 0;
        menuIndex = 0;
        messageScrollX = screenWidth;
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
        // Same value resetCareer writes, so both resets agree on the starting speed.
        stats.speed = 7;
        wormHelping = 0;
        poseStep = 0;
        poseShown = 0;
        firstRoundDone = 0;
        bettorFlag = 0;
        casinoFlag = 0;
        canReraise = 0;
        labelScrollX = -170;
        turnCountStarted = 0;
        opponentCardsY = opponentCardsBaseY;
        finalEventShown = 0;
    }

    /**
     * The arrow images load before cardSet.init, which receives this canvas, 315, menuBackdrop and the
     * screen size. game.bindCanvas(this) then links the game to this canvas, and setStage(1) and
     * active = 1 run last.
     */
    public final void initTable()
    {
        loadArrowImages();
        cardSet.init(this, (short)315, menuBackdrop, screenWidth, screenHeight);
        game.bindCanvas(this);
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
            stripImage.draw(screenHandler, i, screenHeight - stripImage.getHeight(), stripImage.getWidth(), stripImage.getHeight(), 0, 0);

        }

        borderImage.draw(screenHandler, 0, screenHeight - stripImage.getHeight() - borderImage.getHeight() / 3 - 2, borderImage.getWidth(), borderImage.getHeight(), 0, 0);
    }

    /**
     * Draws menuBackdrop flush with the bottom of a 320-pixel screen; a 60-pixel box, for example, is
     * drawn at y = 260.
     */
    public final void paintMenuBackground()
    {
        menuBackdrop.draw(screenHandler, 0, 320 - menuBackdrop.getHeight(), menuBackdrop.getWidth(), menuBackdrop.getHeight(), 0, 0);
    }

    /**
     * Loaded once, from initTable, before the board is set up.
     */
    private void loadArrowImages()
    {
        upArrow.load("/uparrow.png");
        downArrow.load("/downarrow.png");
        leftArrow.load("/leftArrowWhite.png");
        rightArrow.load("/rightArrowWhite.png");
    }

    /**
     * Loads the menu background that paintMenuBackground draws, plus a footer image.
     */
    public final void loadMenuImages()
    {
        menuBackdrop.load("/menubg.png");
        logoText.load("/rounders_text.png");
    }

    /**
     * Releasing the table group first means the map and table images are never both loaded.
     */
    private void loadMapImages()
    {
        releaseTableImages();
        mapSprite.load("/map.png");
        handLocator.load("/hand_locator.png");
        handLocatorSelected.load("/hand_locator_selected.png");
        lastLocationIndicator.load("/last_loc_indicator.png");
    }

    /**
     * Counterpart of loadMapImages; loadTableImages calls it before loading its own group.
     */
    private void releaseMapImages()
    {
        mapSprite.release();
        handLocator.release();
        handLocatorSelected.release();
        lastLocationIndicator.release();
    }

    /**
     * Releases the map group first, then loads every table image. streetSprites 0, 1 and 2
     * receive the flop, turn and river images in that order.
     */
    private void loadTableImages()
    {
        releaseMapImages();
        handImage.load("/hand.png");
        raiseCoins.load("/raise_coins.png");
        dealerButton.load("/dealer_button.png");
        dialogBox.load("/diabox.png");
        foldedSprite.load("/folded.png");
        byte foldedTint[] = {
            36, 34, -84, 70, -116, 0
        };
        // folded.png is loaded a second time through loadRecolored with foldedTint, giving
        // foldedTinted its own sprite from the same file as foldedSprite.
        foldedTinted.loadRecolored("/folded.png", 1, foldedTint);
        opponentCards.load("/opp_cards.png");
        chipStacks.load("/stacks_bunch.png");
        yourTurnSprite.load("/YOURTURN.png");
        streetSprites[0].load("/img_flop.png");
        streetSprites[1].load("/img_turn.png");
        streetSprites[2].load("/img_river.png");
        tableBackground.load("/bg_1.png");
        cheatScreenLeft.load("/cheat_scr_l.png");
        cheatScreenRight.load("/cheat_scr_r.png");
        chatBanner.load("/chat_banner.png");
        tableTop.load("/table_top.png");
        tableTopFolded.load("/table_top_fold.png");
        byte tableTopTint[] = {
            0, 0, -50, -1, -1, -1
        };
        // Same pattern: table_top_fold.png goes into tableTopFolded as loaded and into allInMarker
        // through loadRecolored with tableTopTint.
        allInMarker.loadRecolored("/table_top_fold.png", 1, tableTopTint);
        activeMarker.load("/table_top_selector.png");
        biscuitSprite.load("/biscuits.png");
    }

    /**
     * Called from loadMapImages so that switching to the map frees the table images.
     */
    private void releaseTableImages()
    {
        handImage.release();
        raiseCoins.release();
        dealerButton.release();
        dialogBox.release();
        foldedSprite.release();
        foldedTinted.release();
        opponentCards.release();
        chipStacks.release();
        yourTurnSprite.release();
        streetSprites[0].release();
        streetSprites[1].release();
        streetSprites[2].release();
        tableBackground.release();
        cheatScreenLeft.release();
        cheatScreenRight.release();
        clubLoadingScreen.release();
        chatBanner.release();
        tableTop.release();
        tableTopFolded.release();
        allInMarker.release();
        activeMarker.release();
        biscuitSprite.release();
    }

    /**
     * Loads the thirteen avatar images. Callers pair it with releaseAvatarImages, which frees the
     * same set.
     */
    public final void loadAvatarImages()
    {
        hairBeardMoustache.load("/avatar_hairbeardmus.png");
        maleFace.load("/male_face.png");
        avatarRest.load("/avatar_rest.png");
        femaleFace.load("/female_face.png");
        femaleTorso.load("/female_torso.png");
        femaleRestImages.load("/female_restimgs.png");
        femaleDress.load("/female_dress.png");
        femaleHairstyles.load("/female_hairstyles.png");
        jacketAnimations[0].load("/ani_jacket_1.png");
        jacketAnimations[1].load("/ani_jacket_2.png");
        jacketAnimations[2].load("/ani_jacket_3.png");
        jacketAnimations[3].load("/ani_jacket_4.png");
        femaleAni.load("/female_ani.png");
    }

    /**
     * Frees exactly the sprites loadAvatarImages loads, in a different order.
     */
    public final void releaseAvatarImages()
    {
        femaleRestImages.release();
        femaleDress.release();
        femaleHairstyles.release();
        jacketAnimations[0].release();
        jacketAnimations[1].release();
        jacketAnimations[2].release();
        jacketAnimations[3].release();
        femaleAni.release();
        maleFace.release();
        avatarRest.release();
        femaleFace.release();
        femaleTorso.release();
        hairBeardMoustache.release();
    }

    /**
     * Loaded once from setScreenHandler. cardRankTinted is a second sprite made from card_rank.png
     * through loadRecolored with rankTint, while cardRank holds the file as loaded. suitImages
     * 0 to 3 receive the four suit images in the order listed.
     */
    private void loadCardImages()
    {
        byte rankTint[] = {
            4, 2, 4, 17, 34, -18
        };
        cardSheet.load("/cards.png");
        cardRank.load("/card_rank.png");
        cardRankTinted.loadRecolored("/card_rank.png", 1, rankTint);
        playerCardLight.load("/playercard_light.png");
        dullCardSmall.load("/dullcard_small.png");
        cardHandsDull.load("/card_hands_dull.png");
        suitImages[0].load("/club.png");
        suitImages[1].load("/diamond.png");
        suitImages[2].load("/heart.png");
        suitImages[3].load("/spade.png");
    }

    /*
 * Holds the poker screen's state and turns touches into a button selection. setStage sets
 * gameState to 2, records a stage number and rebuilds the Board's header and item list from a
 * fixed table of ids. pickMapSpot tests the scrolled map point against thirteen hit rectangles and
 * stores the match in stats.destination and selectedSpot. updatePlayLabel then sets playLabelIndex from
 * that index, comparing the first pot amount with the touched area's table bounds; it reads
 * selectedSpot, so pickMapSpot must assign selectedSpot before calling it.
 */
    public int stageOption;
    
    /**
     * screen must be assigned before loadStageItems runs, because the switch reads it.
     */
    public final void setStage(int stage) {
        gameState = 2;
        screen = stage;
        loadStageItems();
    }
    
    private void loadStageItems() {
        // Clearing first keeps items from earlier stages from piling up; a stage number with no
        // case below ends with an empty item list.
        cardSet.clearItems();
        switch (screen) {
            case 1: {
                cardSet.headerId = 315;
                cardSet.addItem((short) 247);
                cardSet.addItem((short) 316);
                cardSet.addItem((short) 317);
                cardSet.addItem((short) 318);
                cardSet.addItem((short) 319);
                cardSet.addItem((short) 320);
                cardSet.addItem((short) 321);
                cardSet.addItem((short) 322);
                return;
            }
            // Id 345 serves as the header and also appears three times among the ten items, so the
            // list may hold duplicates.
            case 41: {
                cardSet.headerId = 345;
                cardSet.addItem((short) 323);
                cardSet.addItem((short) 324);
                cardSet.addItem((short) 325);
                cardSet.addItem((short) 326);
                cardSet.addItem((short) 327);
                cardSet.addItem((short) 345);
                cardSet.addItem((short) 328);
                cardSet.addItem((short) 345);
                cardSet.addItem((short) 329);
                cardSet.addItem((short) 345);
                return;
            }
            case 42: {
                cardSet.headerId = 345;
                cardSet.addItem((short) 330);
                cardSet.addItem((short) 324);
                cardSet.addItem((short) 325);
                cardSet.addItem((short) 326);
                cardSet.addItem((short) 327);
                cardSet.addItem((short) 345);
                return;
            }
            case 43: {
                cardSet.headerId = 345;
                cardSet.addItem((short) 323);
                cardSet.addItem((short) 331);
                cardSet.addItem((short) 332);
                cardSet.addItem((short) 333);
                cardSet.addItem((short) 334);
                return;
            }
            case 44: {
                cardSet.headerId = 345;
                cardSet.addItem((short) 330);
                cardSet.addItem((short) 331);
                cardSet.addItem((short) 332);
                cardSet.addItem((short) 333);
                cardSet.addItem((short) 335);
                return;
            }
            case 45: {
                cardSet.headerId = 317;
                cardSet.addItem((short) 465);
                cardSet.addItem((short) 466);
                cardSet.addItem((short) 339);
                cardSet.addItem((short) 338); 
                cardSet.addItem((short) 467);
                cardSet.addItem((short) 320);
                cardSet.addItem((short) 468);
                cardSet.addItem((short) 322);
                return;
            }
            case 47: {
                cardSet.headerId = 340;
                cardSet.addItem((short) 341);
                cardSet.addItem((short) 342);
                cardSet.addItem((short) 319);
                cardSet.addItem((short) 343); 
                cardSet.addItem((short) 320);
                cardSet.addItem((short) 344);
                cardSet.addItem((short) 322);
                return;
            }


            // Unlike the other stages, this one mixes the low ids 40 to 42 with ids from the 300
            // and 400 ranges.
            case 48: {
                cardSet.headerId = 320;
                cardSet.addItem((short) 40);
                cardSet.addItem((short) 41);
                cardSet.addItem((short) 42); 
                cardSet.addItem((short) 480);
                cardSet.addItem((short) 317);
                return;
            }
            case 49: {
                cardSet.headerId = 319;
                cardSet.addItem((short) 346);
                cardSet.addItem((short) 347);
                return;
            }
            case 50: {
                cardSet.headerId = 348;
                cardSet.addItem((short) 349);
                cardSet.addItem((short) 350);
                // break rather than return, with the same effect, since nothing follows the
                // switch.
                break;
            }
            case 51: {
                cardSet.headerId = 340;
                cardSet.addItem((short) 341);
                cardSet.addItem((short) 339);
                cardSet.addItem((short) 338);
                cardSet.addItem((short) 441); 
                cardSet.addItem((short) 319);
                cardSet.addItem((short) 320);
                cardSet.addItem((short) 469);
                cardSet.addItem((short) 322);
                return;
            }
        }
    }
    
    private void pickMapSpot() {
        //hit areas: x, y, width, height; the last one selects -1
        Rect[] rects= {new Rect(82,166,40,30), new Rect(289,108,30,30), new Rect(215,170,40,30), new Rect(167,155,42,36),
            new Rect(31,88,40,30),new Rect(105,115,40,30),new Rect(214,68,37,35),new Rect(163,92,35,33),
            new Rect(89,67,40,30),new Rect(241,15,40,30),new Rect(220,119,33,33),new Rect(305,17,34,30),new Rect(153,43,40,30)};
        
        // Taking the absolute value makes a scroll of -20 and +20 shift the point equally:
        // mapOffsetX 100 and scrollX -20 give px 120.
        final int px = this.mapOffsetX + RandomCrc.absolute(this.scrollX);
        final int py = this.mapOffsetY + RandomCrc.absolute(this.scrollY);
        // The first matching rectangle wins, so where rectangles overlap the lower index takes
        // priority; the bound 13 equals the array length.
        for (byte i = 0; i < 13; ++i) {
            final int left = rects[i].left;
            final int top = rects[i].top;
            // The comparisons are strict, so points on an edge miss: for the first rectangle (left
            // 82, width 40) only px 83 to 121 hits.
            if (px > left && px < left + rects[i].boxWidth && py > top && py < top + rects[i].boxHeight) {
                // The last rectangle stores -1 rather than 12, so updatePlayLabel treats it as a
                // selection that matches no case.
                if (i == 12) {
                    this.stats.destination = -1;
                } else {
                    this.stats.destination = 0 + i;
                }
                // playLabelIndex still holds the result of the previous update here, so the timer restarts
                // only when a touch follows a touch that hit nothing.
                if (this.selectedSpot == -2 && this.playLabelIndex != 2) {
                    this.labelScrollX = 180;
                }
                this.selectedSpot = this.stats.destination;
                this.updatePlayLabel();
                return;
            }
        }
        // A point outside every rectangle clears the selection, and the update below then leaves
        // playLabelIndex at -1.
        this.selectedSpot = -2;
        this.updatePlayLabel();
    }
    
    private void updatePlayLabel(){
        // Reset first so indexes without a case (3 and -1) and a cleared selection all end at -1.
        this.playLabelIndex = -1;
        if (this.selectedSpot == -2) {
            return;
        }
        switch (this.stats.destination) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11: {
                // The threshold is twice the sum of the bounds' right and bottom: right 30 and
                // bottom 20 need a pot of 100, so 100 gives playLabelIndex 0 and 99 gives 1.
                if (game.table.getPlayer(0).chips >= (game.table.venueAt(this.stats.destination).venueEntryFee + game.table.venueAt(this.stats.destination).minimumBuyIn) * 2) {
                    this.playLabelIndex = 0;
                    return;
                } else {
                    this.playLabelIndex = 1;
                    break;
                }
            }
            // Areas 6 and 7 get playLabelIndex 1 whatever the pot holds.
            case 6:
            case 7: {
                this.playLabelIndex = 1;
                return;
            }
        }
    }

    /*
 * Advances and paints one frame of the poker table screen: each call to step updates the game
 * through updateGame, counts the frame, then runs the branch chosen by gameState. Inside gameState
 * 23, actionType runs the hand one stage at a time: dealing, other seats' turns, the local
 * player's menu, pot awards and the sliding of seat panels to the next player. The HoldemGame
 * table is shared state: its turn, dealer, stake and round are read and changed here. Counters
 * such as scrollOffset, messageScrollX and seatSlideX carry progress from one frame to the next, so most
 * stages finish over several calls and not in one.
 */
    public Sprite markerSprite = new Sprite();
    public Sprite betSprite2 = new Sprite();
    public HandResult resultPanel;
    public int auxCounter;

    /**
     * Must be called once per frame: every counter below moves by a fixed amount per call, so the
     * pacing of animation and delays is counted in calls and not in time.
     */
    public final void step(TitleScreen title) {
        updateGame(title);
        frame++;
        // The early return also skips the painting at the end, so an inactive canvas draws nothing
        // from this method.
        if (active != 1) {
            return;
        }
        switch (gameState) {
            case 2:
                // In state 2, blinking runs only while screen is exactly 49, and then only on even
                // frames.
                if (screen == 49 && frame % 2 == 0) {
                    updateBlink();
                }
                break;
            case 21:
                if (frame % 2 == 0) {
                    updateBlink();
                }
                break;
            case 22:
            case 26:
                // While all three flags hold, menuIndex steps down once every eight frames (when
                // frame % 8 is 1) and wraps from -1 to 2, so it cycles 2, 1, 0, 2.
                if (playMode == 52 && wormHelping == 1 && choiceDone == 1 && frame % 8 == 1) {
                    this.menuIndex--;
                    if (this.menuIndex == -1) {
                        this.menuIndex = 2;
                    }
                }
                if (frame % 2 == 0) {
                    updateBlink();
                }
                // Exceptions from updateState are printed and swallowed, so a failure there does
                // not stop the blink above or the painting below.
                try {
                    updateState();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 23:
                // While a message is showing: at stage 4 or higher the game resets once
                // scrollOffset has reached 40; below that, scrollOffset counts up and the message
                // clears on the eleventh frame, when scrollOffset passes 10.
                if (stats.bonusRound == 1) {
                    if (stats.stage >= 4) {
                        if (scrollOffset >= 40) {
                            resetGame();
                        }
                    } else {
                        scrollOffset++;
                        if (scrollOffset > 10) {
                            stats.bonusRound = 0;
                            scrollOffset = 0;
                        }
                    }
                } else {
                    // No message is showing, so the current hand stage runs; scrollOffset counts
                    // frames spent in that stage.
                    this.scrollOffset++;
                    switch (this.actionType) {
                        case 0:
                            // Here and in every later sound call, the sound plays unless both
                            // onlineTable and actionFlag are 1.
                            if ((this.onlineTable == 0 || this.actionFlag == 0) && this.frame % 12 == 0) {
                                title.playSound((byte) 4, (byte) 0);
                            }
                            // Waits while messageScrollX moves 24 per frame; for example, starting from
                            // a screenWidth of 176, it reaches -208 on the sixteenth frame, which
                            // is the first value at or below -200.
                            this.messageScrollX -= 24;
                            if (this.messageScrollX > -200) {
                                break;
                            }
                            if (this.musicOn == 1) {
                                title.stopMusic((byte) 4);
                            }
                            // ByteUtil.compare returning 0 means the dealer's name matches "WORM";
                            // that case switches to the actionType 51 animation with its counters
                            // reset, while any other dealer goes straight to the panel step with
                            // animTick 1.
                            if (ByteUtil.compare(this.game.table.seatName(this.game.table.dealer), "WORM") == 0) {
                                this.actionType = 51;
                                this.game.holeCards[0].clear();
                                this.firstVisibleCard = 0;
                                // Both offsets start at -6 and actionType 51 raises them by 9 per
                                // frame, so their thresholds are reached after a known number of
                                // frames.
                                this.deckStripX = -6;
                                this.cursorCardX = -6;
                                this.cursorCardIndex = 0;
                                this.lastCardIndex = -1;
                                this.cardsDealt = 0;
                                this.game.deck.shuffle();
                                this.game.deck.draw();
                                this.game.deck.draw();
                                this.game.deck.draw();
                                this.turnCountStarted = 0;
                            } else {
                                this.animTick = 1;
                                this.seatSlideX = 0;
                                this.actionType = 53;
                                this.turnCountStarted = 0;
                            }
                            break;
                        case 1:
                            // Leaves this stage on the sixth frame; animTick 1 tells actionType 53
                            // to continue into actionType 7 afterwards, and the return skips this
                            // frame's painting.
                            if (this.scrollOffset > 5) {
                                this.seatSlideX = 0;
                                this.actionType = 53;
                                this.animTick = 1;
                                return;
                            }
                            break;
                        case 2:
                            // The move to actionType 3 happens either when more than 7 frames have
                            // passed or when remarkTextId already holds (short) 2006; the timed path
                            // also sets remarkTextId, so later visits skip straight through.
                            if (this.scrollOffset > 7) {
                                this.remarkTextId = 2006;
                                this.actionType = 3;
                                this.poseShown = 0;
                                this.scrollOffset = 0;
                            }
                            if (this.remarkTextId == 2006) {
                                this.actionType = 3;
                                this.poseShown = 0;
                                this.scrollOffset = 0;
                            }
                            break;
                        case 3:
                            // The stage only advances here while another seat holds the turn; when
                            // the turn comes back to currentSeat, actionType 4 checks whether the
                            // hand is over.
                            if (this.game.table.actingSeat != this.currentSeat) {
                                // The three poseSequence cases differ only in which poseStep value and
                                // which sound apply; in every case advanceStep returning 1 ends
                                // the turn and hands over to the panel slide in actionType 53.
                                switch (this.poseSequence) {
                                    case 0:
                                        if (this.poseStep == 5) {
                                            // When poseStep is 5, potSnapshot takes the current pot and
                                            // the table stake is raised to maxStake before the
                                            // step advances.
                                            this.potSnapshot = this.game.table.getPot();
                                            this.game.table.stake = this.game.table.maxStake;
                                        }
                                        if (musicOn == 1 && poseStep == 2 && (onlineTable == 0 || actionFlag == 0)) {
                                            title.playSound((byte) 12, (byte) 0);
                                        }
                                        if (this.advanceStep() == 1) {
                                            this.firstRoundDone = 0;
                                            this.seatSlideX = 0;
                                            this.actionType = 53;
                                        }
                                        break;
                                    case 1:
                                        if (this.poseStep == 5) {
                                            this.potSnapshot = this.game.table.getPot();
                                            this.game.table.stake = this.game.table.maxStake;
                                        }
                                        if (musicOn == 1 && poseStep == 2 && (onlineTable == 0 || actionFlag == 0)) {
                                            // Sound 14 plays if the active player is out, and
                                            // sound 13 otherwise.
                                            if (this.game.table.currentPlayer().isAllIn() == 1) {
                                                title.playSound((byte) 14, (byte) 0);
                                            } else {
                                                title.playSound((byte) 13, (byte) 0);
                                            }
                                        }
                                        if (this.advanceStep() == 1) {
                                            this.firstRoundDone = 0;
                                            this.seatSlideX = 0;
                                            this.actionType = 53;
                                        }
                                        break;
                                    case 2:
                                        if (this.poseStep == 5) {
                                            this.potSnapshot = this.game.table.getPot();
                                            this.game.table.stake = this.game.table.maxStake;
                                        }
                                        if (musicOn == 1 && poseStep == 1 && (onlineTable == 0 || actionFlag == 0)) {
                                            title.playSound((byte) 15, (byte) 0);
                                        }
                                        if (this.advanceStep() == 1) {
                                            this.firstRoundDone = 0;
                                            this.seatSlideX = 0;
                                            this.actionType = 53;
                                        }
                                        break;
                                }
                            } else {
                                this.actionType = 4;
                            }
                            break;
                        case 4:
                            // An uncontested hand is paid at once: the pot is awarded and settled,
                            // and a scrolling message is built from the winner's name and the
                            // amount.
                            if (this.game.table.uncontested == 1) {
                                StringBuffer sb = new StringBuffer();
                                this.game.table.sweepBets();
                                this.potSettled = 1;
                                game.settlePot();
                                // The amount shown is read after settlePot and is the sum of
                                // getPot() and potSum() at that point.
                                sb.append(game.table.getPot() + game.table.potSum());
                                // The message is built as name, " WINS $", amount and "
                                // UNCONTESTED", then measured so that gameState 24 knows how far
                                // to scroll it.
                                resultText.setText(
                                        game.table.getPlayer(game.table.nextActive(-1)).nameBytes());
                                resultText.append(" WINS $");
                                resultText.append(sb);
                                resultText.append(" UNCONTESTED");
                                this.scrollOffset = this.restartDelay;
                                this.resultTextWidth = title.measureText(resultText.getText(), (byte) 0);
                                // The text starts at screenWidth and gameState 24 moves it left
                                // until it has crossed both the text width and twice the screen
                                // width.
                                this.messageScrollX = this.screenWidth;
                                this.gameState = 24;
                                // Ending the hand clears actionFlag, exitFlag and the session's
                                // pending cancel; selectedSlot is also reset to -1.
                                if (this.onlineTable == 1 && this.actionFlag == 1) {
                                    this.actionFlag = 0;
                                    this.exitFlag = 0;
                                    this.session.cancelRequested = 0;
                                    if (this.selectedSlot != -1) {
                                        this.selectedSlot = -1;
                                    }
                                }
                                if (this.musicOn == 1 && (this.onlineTable == 0 || this.actionFlag == 0)) {
                                    title.music.stop();
                                    // Sound 10 plays when the winner found by nextActive(-1) sits
                                    // at currentSeat, and sound 11 otherwise.
                                    if (this.game.table.getPlayer(this.game.table.nextActive(-1)).seatIndex() == this.currentSeat) {
                                        title.playSound((byte) 10, (byte) 0);
                                    } else {
                                        title.playSound((byte) 11, (byte) 0);
                                    }
                                }
                                this.casinoFlag = 0;
                            } else if (this.game.table.countActive() == 0
                                    || (this.game.table.countActive() == 1
                                            && this.game.table.chipsOf(this.game.table.firstToAct(this.game.table.actingSeat)) <= 0)) {
                                // no more betting possible: deal the remaining board cards
                                switch (this.game.table.phase) {
                                    // Cases fall through on purpose: rounds 1 to 3 deal flop, turn
                                    // and river; round 4 deals turn and river; round 5 deals only
                                    // the river. For example, round 4 skips dealFlop but runs
                                    // dealTurn with board[3] and dealRiver with board[4].
                                    case 1:
                                    case 2:
                                    case 3:
                                        this.game.table.dealFlop(this.game.board[0], this.game.board[1], this.game.board[2]);
                                    case 4:
                                        this.game.table.dealTurn(this.game.board[3]);
                                    case 5:
                                        this.game.table.dealRiver(this.game.board[4]);
                                        break;
                                    default:
                                        break;
                                }
                                this.game.settlePot();
                                this.potSettled = 1;
                                // After the board is complete, every seat still in the hand shows
                                // its two cards, taken from cardAt(1) and cardAt(2) of that
                                // seat's hand.
                                for (int i = 0; i < Table.seatCount(); i++) {
                                    if (this.game.table.isSeatTaken(i) == 1) {
                                        this.game.table.revealHole(i,
                                                this.game.holeCards[i].cardAt(1),
                                                this.game.holeCards[i].cardAt(2));
                                    }
                                }
                                // Unlike the uncontested path, resultText is not rebuilt here, so the
                                // measured width is that of whatever text resultText already holds.
                                this.scrollOffset = this.restartDelay;
                                this.resultTextWidth = title.measureText(resultText.getText(), (byte) 0);
                                this.messageScrollX = this.screenWidth;
                                this.gameState = 24;
                                if (this.onlineTable == 1 && this.actionFlag == 1) {
                                    this.actionFlag = 0;
                                    this.exitFlag = 0;
                                    this.session.cancelRequested = 0;
                                    if (this.selectedSlot != -1) {
                                        this.selectedSlot = -1;
                                    }
                                }
                                if (this.onlineTable == 0 || this.actionFlag == 0) {
                                    title.music.stop();
                                    // The sound choice here uses the local player's won flag
                                    // instead of nextActive.
                                    if (this.game.table.getPlayer(this.currentSeat).wonPot == 1) {
                                        title.playSound((byte) 10, (byte) 0);
                                    } else {
                                        title.playSound((byte) 11, (byte) 0);
                                    }
                                }
                                this.casinoFlag = 0;
                            } else if (this.streetIndex != -1) {
                                this.actionType = 5;
                                if (this.casinoFlag < 2 && (this.onlineTable == 0 || this.actionFlag == 0)) {
                                    title.playSound((byte) 5, (byte) 1);
                                }
                            } else {
                                this.actionType = 7;
                            }
                            break;
                        case 5: {
                            // The slide runs 16 pixels per frame and ends once streetSpriteX reaches
                            // screenWidth, for example after 11 frames at 176 wide; casinoFlag 2
                            // ends it at once.
                            this.streetSpriteX += 16;
                            if (this.streetSpriteX >= this.screenWidth || this.casinoFlag == 2) {
                                if (this.casinoFlag < 2 && this.musicOn == 1) {
                                    title.stopMusic((byte) 5);
                                }
                                this.streetIndex = -1;
                                this.streetSpriteX = 0;
                                // centreSeatLook is cleared only with more than two players, while the
                                // other three panel references are always cleared.
                                if (this.game.table.playerCount > 2) {
                                    this.centreSeatLook = null;
                                }
                                this.leftSeatLook = null;
                                this.rightSeatLook = null;
                                this.farRightSeatLook = null;
                                this.scrollOffset = this.restartDelay;
                                this.actionType = 7;
                                // The next turn starts with the first seat to act after the
                                // dealer, and turnSeat and the table stake follow that seat.
                                this.game.table.actingSeat = this.game.table.firstToAct(this.game.table.dealer);
                                this.turnSeat = this.game.table.actingSeat;
                                this.game.table.stake = this.game.table.getPlayer(this.turnSeat).chips;
                            }
                            break;
                        }
                        case 7: {
                            // Stage 7 always hands the frame loop back to gameState 22, where
                            // updateState runs; the code below only decides whether a menu opens
                            // or the hand result is shown.
                            this.gameState = 22;
                            // potSettled is 1 once the pot has been settled, so this branch runs
                            // only while the hand is still being played.
                            if (this.potSettled != 1) {
                                // At the start of a round the local player acts if
                                // firstToAct(dealer) is currentSeat; later in the round the test
                                // is against turnSeat. casinoFlag 2 blocks both.
                                if (this.casinoFlag != 2
                                        && (this.game.table.roundStart == 1
                                                && this.game.table.firstToAct(this.game.table.dealer) == this.currentSeat
                                                || this.game.table.roundStart != 1
                                                        && this.turnSeat == this.currentSeat)) {
                                    // Before round 3 the menu waits for turnCountStarted; a player who
                                    // is out never gets the menu.
                                    if (this.turnCountStarted != 1 && this.game.table.phase < 3
                                            || this.game.table.getPlayer(this.currentSeat).isAllIn() == 1) {
                                        break;
                                    }
                                    // A pending cancel is used up here and the frame ends early
                                    // without opening the menu or painting.
                                    if (this.session.cancelRequested == 1) {
                                        this.session.cancelRequested = 0;
                                        return;
                                    }
                                    this.setOptionIds();
                                    // Default choice is index 2, or 1 when optionIds[2] is (short)
                                    // 2006; with stats.autoSelect set, pickAutoRow chooses
                                    // instead.
                                    this.menuIndex = (this.optionIds[2] != 2006 ? 3 : 2) - 1;
                                    if (stats.autoSelect == 1) {
                                        this.menuIndex = this.pickAutoRow();
                                    }
                                    this.actionPending = 1;
                                    this.seatSlideX = 0;
                                    this.canReraise = 0;
                                    if (this.overlayOpen == 1) {
                                        this.overlayOpen = 0;
                                    }
                                    if (this.onlineTable == 1) {
                                        // With onlineTable set, the local turn gets a countdown of
                                        // 15000 and elapsed time restarts from 0.
                                        this.session.table.countdown = 15000;
                                        this.session.elapsed = 0;
                                    }
                                    this.chatBuffer.setText(" ");
                                    // With more than two players the four panels are centred on
                                    // currentSeat: the seat before, the current seat, the seat
                                    // after and the seat two after.
                                    if (this.game.table.playerCount > 2) {
                                        int prevSeat = this.game.table.seatBefore(this.currentSeat);
                                        this.leftSeatLook = this.game.table.getPlayer(prevSeat).seatLook;
                                        this.leftSeatLook.seat = prevSeat;
                                        int nextSeat = this.game.table.nextSeat(this.currentSeat);
                                        this.rightSeatLook = this.game.table.getPlayer(nextSeat).seatLook;
                                        this.rightSeatLook.seat = nextSeat;
                                        this.centreSeatLook = this.game.table.getPlayer(this.currentSeat).seatLook;
                                        this.centreSeatLook.seat = this.currentSeat;
                                        int nextSeat2 = this.game.table.nextSeat(nextSeat);
                                        this.farRightSeatLook = this.game.table.getPlayer(nextSeat2).seatLook;
                                        this.farRightSeatLook.seat = nextSeat2;
                                    }
                                } else if (this.playMode == 52 && this.wormHelping == 1 && this.casinoFlag != 2
                                        && (this.casinoFlag != 2 && this.game.table.roundStart == 1
                                                && this.game.table.firstToAct(this.game.table.dealer)
                                                        == this.game.table.seatOf(ByteUtil.toKey("WORM"))
                                                || this.game.table.roundStart != 1
                                                        && this.turnSeat == this.game.table.seatOf(ByteUtil.toKey("WORM")))
                                        && (this.turnCountStarted == 1 || this.game.table.phase >= 3)
                                        && this.game.table.findPlayer(ByteUtil.toKey("WORM")).isAllIn() != 1
                                        && this.game.table.findPlayer(ByteUtil.toKey("WORM")).inHand == 1) {
                                    // the WORM character takes his turn
                                    this.setChoices();
                                    // The WORM seat's turn uses setChoices instead of
                                    // setOptionIds, with choiceDone 1 and menuIndex 0;
                                    // gameStates 22 and 26 then step menuIndex every eight frames.
                                    this.choiceDone = 1;
                                    this.menuIndex = 0;
                                    this.seatSlideX = 0;
                                    if (this.game.table.playerCount > 2) {
                                        int prevSeat = this.game.table.seatBefore(this.game.table.seatOf(ByteUtil.toKey("WORM")));
                                        this.leftSeatLook = this.game.table.getPlayer(prevSeat).seatLook;
                                        this.leftSeatLook.seat = prevSeat;
                                        int nextSeat = this.game.table.nextSeat(this.game.table.seatOf(ByteUtil.toKey("WORM")));
                                        this.rightSeatLook = this.game.table.getPlayer(nextSeat).seatLook;
                                        this.rightSeatLook.seat = nextSeat;
                                        // The panels surround WORM's seat, but centreSeatLook takes the
                                        // panel of turnSeat.
                                        this.centreSeatLook = this.game.table.getPlayer(this.turnSeat).seatLook;
                                        this.centreSeatLook.seat = this.turnSeat;
                                        int nextSeat2 = this.game.table.nextSeat(nextSeat);
                                        this.farRightSeatLook = this.game.table.getPlayer(nextSeat2).seatLook;
                                        this.farRightSeatLook.seat = nextSeat2;
                                    }
                                }
                                break;
                            }
                            // The hand is over (potSettled is 1), so the result text in resultText is
                            // measured and scrolled in gameState 24, with the same flag reset and
                            // win or loss sound as the other end-of-hand paths.
                            this.resultTextWidth = title.measureText(resultText.getText(), (byte) 0);
                            this.messageScrollX = this.screenWidth;
                            this.gameState = 24;
                            if (this.onlineTable == 1 && this.actionFlag == 1) {
                                this.actionFlag = 0;
                                this.exitFlag = 0;
                                this.session.cancelRequested = 0;
                                if (this.selectedSlot != -1) {
                                    this.selectedSlot = -1;
                                }
                            }
                            this.casinoFlag = 0;
                            if (this.onlineTable == 0 || this.actionFlag == 0) {
                                title.music.stop();
                                if (this.game.table.getPlayer(this.currentSeat).wonPot == 1) {
                                    title.playSound((byte) 10, (byte) 0);
                                } else {
                                    title.playSound((byte) 11, (byte) 0);
                                }
                            }
                            break;
                        }
                        case 51:
                            if (this.frame % 2 == 0) {
                                title.playSound((byte) 19, (byte) 0);
                            }
                            // Both offsets move 9 per frame; each time one passes its limit it
                            // drops back 36, that is four frames' travel, and a counter goes up.
                            this.deckStripX += 9;
                            this.cursorCardX += 9;
                            // The limit for deckStripX is screenWidth plus offsetY, and each pass
                            // raises firstVisibleCard.
                            if (this.deckStripX >= this.screenWidth + this.offsetY) {
                                this.firstVisibleCard++;
                                this.deckStripX -= 36;
                            }
                            // From -6, cursorCardX first reaches 104 on frame 13 (at 111) and then
                            // every 4 frames, so cursorCardIndex reaches 52 and initLevel runs on frame 13
                            // + 51 * 4 = 217.
                            if (this.cursorCardX >= 104) {
                                this.cursorCardIndex++;
                                this.cursorCardX -= 36;
                            }
                            if (this.cursorCardIndex >= 52) {
                                this.initLevel();
                            }
                            break;
                        case 52:
                            // initLevel runs only when the rival's state is 5; any other state
                            // sends the animation back to actionType 51 for another pass.
                            if (this.game.tableHand.size() == 5) {
                                this.initLevel();
                            } else {
                                this.actionType = 51;
                            }
                            break;
                        case 53:
                            // With fewer than three players there is no slide: the turn moves to
                            // the next seat at once and the stage follows animTick, where 1 goes
                            // to actionType 7 with scrollOffset 0, and 2 or any other value goes
                            // to 4.
                            if (this.game.table.playerCount < 3) {
                                this.turnSeat = this.game.table.nextSeat(this.turnSeat);
                                this.game.table.stake = this.game.table.getPlayer(this.turnSeat).chips;
                                this.game.table.actingSeat = this.turnSeat;
                                if (this.animTick == 1) {
                                    this.actionType = 7;
                                    this.scrollOffset = 0;
                                    this.animTick = -1;
                                } else if (this.animTick == 2) {
                                    this.actionType = 4;
                                    this.animTick = -1;
                                } else {
                                    this.actionType = 4;
                                }
                                this.firstRoundDone = 0;
                                // opponentCardsY is loaded from opponentCardsBaseY whenever the turn moves, both
                                // here and in the sliding branch below.
                                this.opponentCardsY = this.opponentCardsBaseY;
                                return;
                            } else if (this.game.table.countActive() == 0
                                    || (this.game.table.countActive() == 1
                                            && this.game.table.chipsOf(this.game.table.firstToAct(this.game.table.actingSeat)) <= 0)) {
                                // If no further betting is possible, the slide is skipped and
                                // actionType 4 deals the rest of the board.
                                this.actionType = 4;
                                return;
                            } else {
                                // slide the seat panels to the next player
                                this.seatSlideX -= this.slideStep;
                                this.firstRoundDone = 0;
                                this.opponentCardsY = this.opponentCardsBaseY;
                                if (this.seatSlideX <= -26) {
                                    this.backgroundShift++;
                                }
                                if (this.seatSlideX <= -130) {
                                    this.turnSeat = this.game.table.nextSeat(this.turnSeat);
                                    this.game.table.stake = this.game.table.getPlayer(this.turnSeat).chips;
                                    this.game.table.actingSeat = this.turnSeat;
                                    // After a slide or a settled pot, the turn does not follow
                                    // nextSeat but restarts at the first seat to act after the
                                    // dealer.
                                    if (this.streetIndex != -1 || this.potSettled == 1) {
                                        this.game.table.actingSeat = this.game.table.firstToAct(this.game.table.dealer);
                                        this.turnSeat = this.game.table.actingSeat;
                                    }
                                    // A seat that can act ends the slide with seatSlideX held at
                                    // -130; a seat that cannot act gets the panels rebuilt around
                                    // it and seatSlideX set back to 0, so the next frames slide
                                    // again and move past it.
                                    if (this.game.table.getPlayer(this.turnSeat).inHand == 1) {
                                        this.slideStep = 26;
                                        this.seatSlideX = -130;
                                        if (this.animTick == 1) {
                                            this.actionType = 7;
                                            this.scrollOffset = 0;
                                            this.animTick = -1;
                                        } else if (this.animTick == 2) {
                                            this.actionType = 4;
                                            this.animTick = -1;
                                        } else {
                                            this.actionType = 4;
                                        }
                                    } else {
                                        this.slideStep = 26;
                                        this.animTick = -1;
                                        int prevSeat2 = this.game.table.seatBefore(this.turnSeat);
                                        this.leftSeatLook = this.game.table.getPlayer(prevSeat2).seatLook;
                                        this.leftSeatLook.seat = prevSeat2;
                                        int nextSeat3 = this.game.table.nextSeat(this.turnSeat);
                                        this.rightSeatLook = this.game.table.getPlayer(nextSeat3).seatLook;
                                        this.rightSeatLook.seat = nextSeat3;
                                        int nextSeat4 = this.game.table.nextSeat(nextSeat3);
                                        this.farRightSeatLook = this.game.table.getPlayer(nextSeat4).seatLook;
                                        this.farRightSeatLook.seat = nextSeat4;
                                        this.centreSeatLook = this.game.table.getPlayer(this.turnSeat).seatLook;
                                        this.centreSeatLook.seat = this.turnSeat;
                                        this.seatSlideX = 0;
                                        // Returning here skips this frame's painting while the
                                        // panels are rebuilt.
                                        return;
                                    }
                                }
                            }
                            break;
                    }
                }
                break;
            case 24:
                // The result text moves 16 per frame with onlineTable set and 10 per frame without it.
                if (this.onlineTable == 1) {
                    this.messageScrollX -= 16;
                } else {
                    this.messageScrollX -= 10;
                }
                // Example: with text 300 wide and a screen 176 wide the limit is -652; at 10 per
                // frame from 176 that is reached on frame 83. Without onlineTable the text wraps and
                // repeats; with onlineTable resolveRound runs, but only while potIndex is below the
                // chain length of table.getPotChain().
                if (this.messageScrollX <= -(title.measureText(this.resultText.getText(), (byte) 0) + (this.screenWidth << 1))) {
                    if (this.onlineTable != 1) {
                        this.messageScrollX = this.screenWidth;
                    } else if (this.game.potIndex < this.game.table.getPotChain().chainLength()) {
                        this.resolveRound(title);
                    }
                }
                break;
            case 28:
                if (this.frame % 2 == 0) {
                    updateBlink();
                }
                this.messageScrollX -= 10;
                // Unlike gameState 24, the wrap limit here is fixed at -374 and does not depend on
                // the text width.
                if (this.messageScrollX <= -374) {
                    this.messageScrollX = this.screenWidth;
                }
                break;
            case 30:
                this.scrollOffset++;
                // Each slot is shown for 19 frames; after the last slot (shownSeatCount - 1) processTurn
                // runs, otherwise the next slot starts with captionOffset set to 14 plus
                // RandomCrc.nextByteBelow(5).
                if (this.scrollOffset > 18) {
                    if (this.shownSeatSlot >= this.shownSeatCount - 1) {
                        this.processTurn(title);
                    } else {
                        this.scrollOffset = 0;
                        this.shownSeatSlot++;
                        this.captionOffset = RandomCrc.nextByteBelow(5) + 14;
                    }
                }
                break;
            case 127:
                switch (this.menuChoice) {
                    case 7:
                        if (this.frame % 2 == 0) {
                            updateBlink();
                        }
                        break;
                }
                break;
            case 32:
                // The first time player 0 has a positive stake, introSeen is stored in stats so
                // that this branch runs only once; map images are loaded before the switch to
                // gameState 52 with storyStep 428.
                if (stats.introSeen == 0 && game.table.getPlayer(0).chips > 0) {
                    title.playSound((byte) 16, (byte) 0);
                    stats.introSeen = 1;
                    this.gameState = 52;
                    this.storyStep = 428;
                    this.loadMapImages();
                    return;
                }
                // Another switch to gameState 52, with storyStep 151, happens once gameMinutes
                // reaches 480 while stage is -1, unless destination is 3.
                if (stats.stage == -1 && this.gameMinutes >= 480
                        && stats.destination != 3 && this.gameState == 32) {
                    title.playSound((byte) 16, (byte) 0);
                    this.gameState = 52;
                    this.storyStep = 151;
                    return;
                }
                this.moveMapCursor(title);
                // The labelScrollX cycle is held still while selectedSpot is -2 or less, unless playLabelIndex is
                // 2.
                if (this.selectedSpot <= -2 && this.playLabelIndex != 2) {
                    break;
                }
                this.labelScrollX -= 8;
                if (this.labelScrollX <= -170) {
                    this.labelScrollX = 180;
                }
                break;
            case 33:
                // Checking animationStage against 43 makes this switch to gameState 31 happen
                // once, because the branch sets animationStage to 43.
                if (stats.stage == -1 && this.gameMinutes >= 480 && this.animationStage != 43) {
                    title.playSound((byte) 16, (byte) 0);
                    this.gameState = 31;
                    this.animationStage = 43;
                }
                break;
            case 31:
                this.advanceAnimation();
                break;
            case 52:
                switch (this.storyStep) {
                    case 150:
                        this.scrollOffset += 3;
                        break;
                    case 316:
                        // frameCount counts frames here: values 0 to 10 are each raised by one,
                        // so the action runs on the twelfth frame, after which the counter is
                        // reset and storyStep moves on, releasing the map images.
                        if (this.frameCount > 10) {
                            if (this.musicOn == 1) {
                                title.playSound((byte) 16, (byte) 0);
                            }
                            this.frameCount = 0;
                            this.storyStep = 318;
                            this.releaseMapImages();
                        } else {
                            this.frameCount++;
                        }
                        break;
                    case 317:
                        if (this.frameCount > 10) {
                            if (this.musicOn == 1) {
                                title.playSound((byte) 16, (byte) 0);
                            }
                            this.frameCount = 0;
                            this.storyStep = 319;
                            this.releaseMapImages();
                        } else {
                            this.frameCount++;
                        }
                        break;
                    case 725:
                        if (this.frameCount > 10) {
                            // This key also stops the music before moving to storyStep 420.
                            title.music.stop();
                            if (this.musicOn == 1) {
                                title.playSound((byte) 16, (byte) 0);
                            }
                            this.frameCount = 0;
                            this.storyStep = 420;
                            this.releaseMapImages();
                        } else {
                            this.frameCount++;
                        }
                        break;
                    case 327:
                        if (this.frameCount > 10) {
                            if (this.musicOn == 1) {
                                title.playSound((byte) 16, (byte) 0);
                            }
                            this.frameCount = 0;
                            // This key goes to the animation in gameState 31 at stage 38 and keeps
                            // the map images.
                            this.animationStage = 38;
                            this.gameState = 31;
                        } else {
                            this.frameCount++;
                        }
                        break;
                    case 727:
                        if (this.frameCount > 10) {
                            if (this.musicOn == 1) {
                                title.playSound((byte) 16, (byte) 0);
                            }
                            this.frameCount = 0;
                            this.storyStep = 423;
                            this.releaseMapImages();
                        } else {
                            this.frameCount++;
                        }
                        break;
                }
                break;
        }
        // Painting runs last, after all state changes, so each frame shows the state after this
        // step; paintGameState is used below casinoFlag 2 or while exitFlag is 1, and the
        // table layers are used only when casinoFlag is exactly 2.
        if (this.casinoFlag < 2 || this.exitFlag == 1) {
            this.paintGameState(title);
        } else {
            if (this.casinoFlag == 2) {
                // Drawing order sets the layering: background first, then tiles and cards, then
                // the resource strip along the bottom, so later calls draw over earlier ones.
                this.background.draw(title, 0, 0, this.background.getWidth(), this.background.getHeight(), 0, 0);
                this.paintBackground();
                this.drawTiles(title);
                this.drawCards(title, 200);
                this.drawResource(title, (short) 479, (byte) 3, (byte) 0, 52, 185, this.screenWidth, 11, 33);
            }
        }
    }

    /*
 * Runs a poker table screen. updateState is called step by step: it advances the table through
 * runPhase, gated by the session's flags when onlineTable is 1, and then picks which seat hand views
 * to show and the next actionType and gameState. resetBoard seats the players, either from the
 * session's round records or as locally generated opponents, and sets the buy-ins and blinds.
 * setOptionIds fills the ids of the action menu's rows, drawActionMenu draws them with a dollar
 * amount, and confirmSelection turns the highlighted row into a Choice. enterScreen starts a mode
 * based on playMode, and drawBoardCards lays out the table cards.
 */
    /**
 * Nearly all state is kept in public fields, so methods pass data to each other by writing a field
 * that a later call reads.
 */

    /**
     * Advances one step. With no pending action (and outside the playMode-52, bust, choice-done
     * case) it runs the phase logic and updates the UI state. With an action pending in a session
     * game, it counts down the round timer instead.
     */
    private void updateState() throws Exception {
        // Captured before any runPhase call so that the stack comparison after the switch can
        // detect a change made by this step.
        int previousStack = game.table.getPlayer(this.currentSeat).chips;
        // Left alone in a hand (GONE set waitFlag): the hand is called off and the table waits for
        // a player. This player gets the stacks at the hand's start (chips + committedChips) less what the
        // others left with (stackChips, from GONE), so no chip is made or lost.
        if (this.onlineTable == 1 && this.session.waitFlag == 1 && game.table.phase > 0) {
            Seat me = game.table.getPlayer(this.currentSeat);
            for (int i = 0; i < Table.seatCount(); i++) {
                if (game.table.isSeatTaken(i) == 1 && i != this.currentSeat) {
                    me.addChips(game.table.getPlayer(i).chips + game.table.getPlayer(i).committedChips - this.session.table.seats[i].stackChips);
                }
            }
            me.addChips(me.committedChips);
            this.session.onSeatChanged(me.chips);
            game.table.clearBoardAndBets();
            game.table.phase = -3;
            this.actionPending = 0;
            this.session.remoteActionReady = 0;
            this.session.localActionReady = 0;
            this.session.actions.removeAllElements();
            return;
        }
        if (this.actionPending != 1 && (this.playMode != 52 || this.wormHelping != 1 || this.choiceDone != 1)) {
            this.potSnapshot = game.table.getPot();
            if (this.onlineTable == 1) {
                // Raised before the switch and tested after it; the method continues past the
                // switch only if pendingAction is no longer 1 by then.
                this.session.pendingAction = 1;
                switch (game.table.phase) {
                    // Waits until the session timer reaches zero, then moves to phase -3; it
                    // returns either way, so nothing else runs on this step.
                    case -4:
                        if (this.session.waitTimer == 0) {
                            game.table.phase = -3;
                        }

                        return;
                    // If waitFlag is set, the phase waits for readyFlag and then clears waitFlag.
                    // Either way the move to phase -2 happens only while doneFlag is 0, and the
                    // method always returns.
                    case -3:
                        if (this.session.waitFlag == 1) {
                            if (this.session.readyFlag == 1) {
                                this.session.waitFlag = 0;
                                if (this.session.doneFlag == 0) {
                                    game.table.phase = -2;
                                }

                                return;
                            }
                        } else if (this.session.doneFlag == 0) {
                            game.table.phase = -2;
                        }

                        return;
                    // Advances when the session's skipFlag is set or mayProceed reports 1;
                    // otherwise it returns and tries again on the next step.
                    case -2:
                        if (this.session.skipFlag == 1) {
                            game.runPhase();
                            break;
                        } else if (this.session.mayProceed() == 1) {
                            game.runPhase();
                            break;
                        } else {
                            return;
                        }
                    // Advances on mayProceed or on holdFlag. holdFlag is cleared first so that
                    // one press advances only once.
                    case -1:
                    case 0:
                        if (this.session.mayProceed() == 1) {
                            this.turnCountStarted = 0;
                            game.runPhase();
                        } else if (this.session.holdFlag == 1) {
                            if (this.session.holdFlag == 1) {
                                this.session.holdFlag = 0;
                            }

                            this.turnCountStarted = 0;
                            game.runPhase();
                        }
                        break;
                    case 1:
                        game.runPhase();
                        break;
                    case 2:
                        game.runPhase();
                        break;
                    case 3:
                    case 4:
                    case 5:
                    // Betting phases. An all-in seat is advanced without input; otherwise the step
                    // waits for a raise, a fold or a flagged seat.
                    case 6: {
                        byte flagged = this.session.table.seats[game.table.actingSeat].leftTable;
                        if (game.table.currentPlayer().isAllIn() == 1) {
                            game.runPhase();
                            break;
                        }

                        if (this.session.remoteActionReady != 1 && this.session.localActionReady != 1 && flagged != 1) {
                            break;
                        }

                        // A flagged seat with no raise has its bet and chips zeroed in the round
                        // record before the phase runs.
                        if (flagged == 1 && this.session.remoteActionReady == 0) {
                            this.session.table.seats[game.table.actingSeat].leftTable = 0;
                            this.session.table.seats[game.table.actingSeat].actionKind = 0;
                            this.session.table.seats[game.table.actingSeat].actionAmount = 0;
                            game.runPhase();
                            break;
                        }

                        // remoteActionReady and localActionReady are consumed after runPhase, so one input
                        // produces exactly one advance.
                        game.runPhase();
                        if (this.session.remoteActionReady == 1) {
                            this.session.remoteActionReady = 0;
                            this.session.clearChoice();
                        }

                        if (this.session.localActionReady == 1) {
                            this.session.localActionReady = 0;
                        }
                        break;
                    }
                    default:
                        break;
                }

                if (this.session.pendingAction == 1) {
                    return;
                }
            } else {
                game.runPhase();
            }

            // Only session games report stack changes, and only when this step changed the local
            // seat's stack.
            if (this.onlineTable == 1 && previousStack != game.table.getPlayer(this.currentSeat).chips) {
                this.session.onSeatChanged(game.table.getPlayer(this.currentSeat).chips);
            }

            switch (game.table.phase) {
                case -1:
                case 0:
                    return;
                default: {
                    // With fewer than three seats left, only centreSeatLook is kept, pointed at the seat
                    // before the local one; the other three markers are cleared.
                    if (game.table.playerCount < 3) {
                        this.leftSeatLook = null;
                        this.rightSeatLook = null;
                        this.farRightSeatLook = null;
                        if (game.table.getPlayer(game.table.seatBefore(this.currentSeat)).seatIndex() != this.currentSeat) {
                            int previousSeat = game.table.seatBefore(this.currentSeat);
                            this.centreSeatLook = game.table.getPlayer(previousSeat).seatLook;
                            this.centreSeatLook.seat = previousSeat;
                            this.refreshHandValue();
                            this.potSnapshot = game.table.getPot();
                        }
                    } else {
                        // With three or more seats, centreSeatLook shows the dealer, leftSeatLook the next active
                        // seat, rightSeatLook the next seat, and farRightSeatLook the seat after that. For
                        // example, if nextSeat steps to the next index, dealer seat 2 gives seats
                        // 3 and 4.
                        int activeSeat = game.table.nextActive(this.turnSeat);
                        this.leftSeatLook = game.table.getPlayer(activeSeat).seatLook;
                        this.leftSeatLook.seat = activeSeat;
                        this.centreSeatLook = game.table.getPlayer(this.turnSeat).seatLook;
                        this.centreSeatLook.seat = this.turnSeat;
                        this.refreshHandValue();
                        int rightSeat = game.table.nextSeat(this.turnSeat);
                        this.rightSeatLook = game.table.getPlayer(rightSeat).seatLook;
                        this.rightSeatLook.seat = rightSeat;
                        int farRightSeat = game.table.nextSeat(rightSeat);
                        this.farRightSeatLook = game.table.getPlayer(farRightSeat).seatLook;
                        this.farRightSeatLook.seat = farRightSeat;
                        this.seatSlideX = 0;
                    }

                    // Resets the per-step UI defaults; the later branches override actionType or
                    // gameState only where needed.
                    this.seatSlideX = 0;
                    this.gameState = 23;
                    this.scrollOffset = 0;
                    this.poseStep = 0;
                    this.opponentCardsY = this.opponentCardsBaseY;
                    this.actionType = 0;
                    this.canReraise = 1;
                    // Phase 1 stops here unless introPhase is 3. When introPhase is 1, it opens a
                    // two-row menu in gameState 33, selects row 1 and saves that state.
                    if (game.table.phase == 1) {
                        if (this.introPhase != 3) {
                            this.actionType = 0;
                            if (this.introPhase == 1) {
                                game.table.stake = game.table.getPlayer(this.centreSeatLook.seat).chips;
                                this.gameState = 33;
                                this.menuIndex = 1;
                                this.optionIds[0] = 286;
                                this.optionIds[1] = 287;
                                this.optionIds[2] = 2006;
                                this.menuIndex = 1;
                                this.saveState(this.gameState);
                            }

                            return;
                        }

                        this.introPhase = -1;
                    }

                    // An introPhase of 3 is used once and then reset to -1, so this path is not
                    // taken again on the next step.
                    if (this.introPhase == 3) {
                        this.introPhase = -1;
                    }

                    // A closed cached result ends the step with actionType 53.
                    if (this.cachedResult != null && this.cachedResult.isAllInPass() == 1) {
                        this.actionType = 53;
                        this.gameState = 23;
                        this.seatSlideX = 0;
                        return;
                    }

                    // On the local seat's turn with no cached result, actionType is 1. If the
                    // local seat is also the dealer and more than two seats remain, actionType is
                    // 53 and the dealer's hand is shown. If the local seat is the dealer with two
                    // or fewer seats, the dealer and the turn pass to the next seat and actionType
                    // is 4.
                    if (game.table.actingSeat == this.currentSeat) {
                        this.potSnapshot = game.table.getPot();
                        if (this.cachedResult != null) {
                            if (this.turnSeat == this.currentSeat) {
                                if (game.table.playerCount > 2) {
                                    this.actionType = 53;
                                    this.centreSeatLook = game.table.getPlayer(this.turnSeat).seatLook;
                                    this.centreSeatLook.seat = this.turnSeat;
                                    this.animTick = 2;
                                    return;
                                }

                                this.turnSeat = game.table.nextSeat(this.turnSeat);
                                game.table.stake = game.table.getPlayer(this.turnSeat).chips;
                                game.table.actingSeat = this.turnSeat;
                                this.actionType = 4;
                                return;
                            }
                            // A cached result on the local turn, when the local seat is not the
                            // dealer, leaves actionType 0 and gameState 23.
                            break;
                        }

                        this.actionType = 1;
                        return;
                    }

                    // The random remarkTextId survives only when a cached result exists and is
                    // neither open nor selected; the branches below overwrite it with 2006 in
                    // every other case.
                    if (game.table.currentPlayer().isDealer() == 1) {
                        this.remarkTextId = (short) (290 + RandomCrc.nextByteBelow(11));
                    }

                    // poseSequence is 0 for an open cached result, 2 for a selected one, and 1
                    // otherwise, including when there is no cached result.
                    if (this.cachedResult != null) {
                        if (this.cachedResult.isFold() == 1) {
                            this.poseStep = 0;
                            this.poseSequence = 0;
                            this.remarkTextId = 2006;
                        } else if (this.cachedResult.isBetOrRaise() == 1) {
                            this.poseStep = 0;
                            this.poseSequence = 2;
                            this.remarkTextId = 2006;
                        } else {
                            this.poseStep = 0;
                            this.poseSequence = 1;
                        }
                    } else {
                        this.poseSequence = 1;
                        this.remarkTextId = 2006;
                    }

                    // With casinoFlag 2 no menu is offered: actionType is 53 while another seat is
                    // to act, and 4 on the local turn. Every other case ends with actionType 2.
                    if (this.casinoFlag == 2) {
                        if (game.table.actingSeat != this.currentSeat) {
                            this.seatSlideX = 0;
                            this.actionType = 53;
                            return;
                        }

                        this.actionType = 4;
                        return;
                    }

                    this.actionType = 2;
                    break;
                }
            }
        } else if (this.actionPending == 1 && this.onlineTable == 1) {
            if (this.exitFlag == 0) {
                this.session.table.countdown -= this.elapsedTime;
            }

            if (this.session.table.countdown < 0) {
                ((Choice) game.sessionMap.get(this.activeInput.getText())).setChosenKind(0);
                this.session.localActionReady = 1;
                this.session.applyChoice(0, 0);
                this.actionPending = 0;
                this.actionFlag = 0;
                this.scoreboardOpen = 0;
                if (this.selectedSlot != -1) {
                    this.selectedSlot = -1;
                    return;
                }
            }
        }

    }

    /**
     * Resets the game first, then branches on playMode. Value 51 opens name entry in gameState
     * 21. Value 52 either jumps to stage 50 or resets and starts a table with music. Any other
     * value only reloads the three table images.
     */
    public final void enterScreen(TitleScreen screen) {
        this.resetCanvasState();
        switch (this.playMode) {
            case 51:
                // Sets the name "MYNAME" on userName when equalsText reports 1 for the empty
                // text.
                if (this.userName.equalsText("") == 1) {
                    this.userName.setText("MYNAME");
                }

                this.activeInput = this.userName;
                this.gameState = 21;
                this.menuIndex = 1;
                return;
            case 52:
                // This stage switch happens only when difficulty is 1 and the saved screenId is
                // also 52.
                if (this.stats.careerSaved == 1 && this.stats.gameMode == 52) {
                    this.setStage(50);
                    return;
                }

                this.resetCareer();
                this.startGame(screen);
                screen.playTrack("theme.mid");
                return;
            default:
                // Each image is cleared before it is loaded again, so repeated calls replace the
                // images.
                this.borderImage.release();
                this.stripImage.release();
                this.background.release();
                this.borderImage.load("/table_border.png");
                this.stripImage.load("/table_strip.png");
                this.background.load("/bg_1.png");
                return;
        }
    }

    /**
     * Seats the players for a new table and sets its blinds and round number. Session games take
     * the players from the round records; local games put the player in seat 0 and generate
     * opponents.
     */
    public final void resetBoard() {
        this.loadAvatarImages();
        this.loadTableImages();
        this.activeInput = this.userName;
        // How many session seats to fill: 2 when the session table's phase is 1 or 2, otherwise
        // seatedCount.
        int seatsToFill = 0;
        // Indexed by stakeIndex, which must be 0 to 4; for example, stakeIndex 2 gives every seat a
        // 1000 buy-in.
        int[] buyIns = {100, 500, 1000, 5000, 10000};
        if (this.onlineTable == 1) {
            this.screenHandler.music.stop();
            this.session.waitTimer = 0;
            if (this.session.table.phase != 1 && this.session.table.phase != 2) {
                seatsToFill = this.session.seatedCount;
            } else {
                seatsToFill = 2;
            }

            // In this mode the session's hold, raise and fold inputs are cleared before seating,
            // so none of them carries into the new table.
            if (this.session.table.phase == 3) {
                this.playerCount = this.session.seatedCount - 1;
                this.session.holdFlag = 0;
                this.session.remoteActionReady = 0;
                this.session.localActionReady = 0;
            }
        }

        this.bettorFlag = 0;
        game.table.clear();
        if (this.character == null) {
            this.resetCharacter((byte) 0);
            if (this.stats.savedLook.getState() == 0) {
                this.character.copyFrom(this.stats.savedLook);
                this.buildPortrait(this.character);
            }
        }

        if (this.onlineTable == 1) {
            this.editPhase = 0;
            // editPhase becomes 1 when the session round has no dealer set; below, noLimit
            // copies it, and noLimit changes how the menu shows and confirms bets.
            if (this.session.table.fixedLimitTable == 0) {
                this.editPhase = 1;
            }

            this.blindSize = this.session.table.stakeAmount;
        }

        if (this.onlineTable == 1) {
            int remaining = seatsToFill;

            // Scans up to seven seats and seats each one whose card key is not yet known and that
            // hasSeat allows. The loop stops as soon as the remaining count reaches zero, so a
            // count of 2 seats the first two eligible seats.
            for (int seat = 0; seat < 7; ++seat) {
                if (game.lookupStatus(this.session.table.seats[seat].nameKey) == 0 && Controller.hasSeat(seat, this.session.seatedMask) == 1) {
                    game.seatPlayerAt(seat, this.session.table.seats[seat].nameKey, new Choice((byte) 1));
                    --remaining;
                    game.table.getPlayer(seat).setLook(this.session.table.seats[seat].avatar);
                    // The session's mySeat seat gets the local character; every other
                    // seat gets a HandResult built from the 13 cell values stored for that seat.
                    if (seat == this.session.mySeat) {
                        game.table.getPlayer(seat).setLook(this.character);
                        this.buildPortrait(game.table.getPlayer(seat).seatLook);
                    } else {
                        HandResult hand;
                        (hand = new HandResult()).set(this.session.table.seats[seat].cell.gender, this.session.table.seats[seat].cell.faceStyle, this.session.table.seats[seat].cell.hatStyle, this.session.table.seats[seat].cell.extraStyle, this.session.table.seats[seat].cell.accessoryStyle, this.session.table.seats[seat].cell.hairStyle, this.session.table.seats[seat].cell.hairColor, this.session.table.seats[seat].cell.bottomStyle, this.session.table.seats[seat].cell.bottomColor, this.session.table.seats[seat].cell.topStyle, this.session.table.seats[seat].cell.topColor, this.session.table.seats[seat].cell.hairMode, this.session.table.seats[seat].cell.skinColor);
                        game.table.getPlayer(seat).setLook(hand);
                        this.buildPortrait(game.table.getPlayer(seat).seatLook);
                        hand.clear();
                    }
                }

                if (remaining == 0) {
                    break;
                }
            }
        } else {
            // Registers the local player with a kind-1 Choice only if its key is not already
            // known.
            if (game.lookupStatus(this.activeInput.getText()) == 0) {
                game.seatPlayer(this.activeInput.getText(), new Choice((byte) 1));
            }

            game.table.getPlayer(0).setLook(this.character);
            this.buildPortrait(game.table.getPlayer(0).seatLook);
            game.table.getPlayer(0).addChips(buyIns[this.stakeIndex]);

            // Opponents fill seats 1 to playerCount; for example, playerCount 3 fills seats 1, 2
            // and 3, each with the same buy-in.
            for (int opponent = 0; opponent < this.playerCount; ++opponent) {
                // pickRandomLook sets lookGender and lookIndex to lookHairMode. Both set calls pass
                // the look fields in the same order, so the two calls must stay
                // in step.
                this.pickRandomLook();
                if (this.character != null) {
                    HandResult candidate;
                    (candidate = new HandResult()).set(this.lookGender, this.lookIndex, this.lookHatStyle, this.lookExtraStyle, this.lookAccessoryStyle, this.lookHairStyle, this.lookHairColor, this.lookBottomStyle, this.lookBottomColor, this.lookTopStyle, this.lookTopColor, this.lookHairMode, this.lookSkinColor);
                    // avoid giving an opponent the player's own look
                    if (candidate.matches(this.character) == 1) {
                        this.pickRandomLook();
                    }
                }

                // lookGender 0 takes the opponent's name from maleNamePool through nextMaleNameIndex, and any
                // other value takes it from femaleNamePool through nextFemaleNameIndex. A name is submitted with
                // a kind-2 Choice only when it is not already known, so a repeated name is not
                // registered twice.
                if (this.lookGender == 0) {
                    int labelIndex = this.nextMaleNameIndex();
                    if (game.lookupStatus(ByteUtil.toKey(this.maleNamePool[labelIndex])) == 0) {
                        game.seatPlayer(ByteUtil.toKey(this.maleNamePool[labelIndex]), new Choice((byte) 2));
                    }
                } else {
                    int labelIndex = this.nextFemaleNameIndex();
                    if (game.lookupStatus(ByteUtil.toKey(this.femaleNamePool[labelIndex])) == 0) {
                        game.seatPlayer(ByteUtil.toKey(this.femaleNamePool[labelIndex]), new Choice((byte) 2));
                    }
                }

                game.table.getPlayer(opponent + 1).addChips(buyIns[this.stakeIndex]);
                HandResult hand;
                (hand = new HandResult()).set(this.lookGender, this.lookIndex, this.lookHatStyle, this.lookExtraStyle, this.lookAccessoryStyle, this.lookHairStyle, this.lookHairColor, this.lookBottomStyle, this.lookBottomColor, this.lookTopStyle, this.lookTopColor, this.lookHairMode, this.lookSkinColor);
                game.table.getPlayer(opponent + 1).setLook(hand);
                this.buildPortrait(game.table.getPlayer(opponent + 1).seatLook);
                hand.clear();
                // opponentAvatarId and opponentAvatarMood are reused here to hold the random avatar id and mood for
                // the seat.
                this.opponentAvatarId = RandomCrc.nextByteBelow(70);
                this.opponentAvatarMood = RandomCrc.nextByteBelow(6);
                game.table.getPlayer(opponent + 1).avatarId = this.opponentAvatarId;
                game.table.getPlayer(opponent + 1).avatarMood = this.opponentAvatarMood;
            }
        }

        // In a local game editPhase keeps whatever value it had before this call.
        if (this.editPhase == 0) {
            game.table.noLimit = 0;
        } else {
            game.table.noLimit = 1;
        }

        // Blinds are half, one and two times blindSize with integer division: 200 gives 100, 200
        // and 400, and 25 gives 12, 25 and 50.
        game.table.setBlinds(this.blindSize / 2, this.blindSize, this.blindSize * 2);
        RandomCrc.nextByteBelow(game.table.playerCount);
        // Session games take the round number from the session; local games pick it at random,
        // bounded by the number of seats left.
        if (this.onlineTable == 1) {
            game.table.dealer = this.session.table.buttonSeat;
        } else {
            game.table.dealer = RandomCrc.nextByteBelow(game.table.playerCount);
        }

        this.releaseAvatarImages();
    }

    /**
     * Fills the three menu row ids from the local seat's state. Row 0 is always 280. A seat that
     * is not alive gets three rows (281, 282). A seat whose turn it is gets 283 and 284. Otherwise
     * the seat gets a single second row: 285 when its stack is no more than betLimit, else 284.
     */
    private void setOptionIds() {
        this.optionIds[0] = 280;
        this.optionIds[1] = 2006;
        this.optionIds[2] = 2006;
        if (game.table.getPlayer(this.currentSeat).hasBetToCall() == 0) {
            this.optionIds[1] = 281;
            this.optionIds[2] = 282;
            return;
        }

        if (game.table.mayRaise(game.table.getPlayer(this.currentSeat)) == 1) {
            this.optionIds[1] = 283;
            this.optionIds[2] = 284;
            return;
        }

        if (game.table.getPlayer(this.currentSeat).chips <= game.table.getBet(this.currentSeat)) {
            this.optionIds[1] = 285;
            return;
        }

        this.optionIds[1] = 284;
    }

    /**
     * Draws the action menu as a panel anchored to the bottom of the screen, with one line per row
     * and an amount line above them.
     */
    private void drawActionMenu(TitleScreen gfx) {
        StringBuffer buffer = new StringBuffer();
        byte rowCount = 3;
        if (this.optionIds[2] == 2006) {
            --rowCount;
        }

        // For example, with a screen height of 320 and two rows, the panel top is 320-28-14-2 =
        // 276 and its height is 3*14+2 = 44, so it ends at the screen bottom.
        int panelTop = this.screenHeight - rowCount * 14 - 14 - 2;
        if (this.gameState != 33) {
            this.fillBox(gfx, 196, panelTop, 50, (rowCount + 1) * 14 + 2, GameListener.panelColor, GameListener.panelColor, (byte) 2);
        } else {
            this.fillBox(gfx, 196, 270 + this.offsetY, 50, 30, GameListener.panelColor, GameListener.panelColor, (byte) 2);
        }

        // Rows are drawn from the bottom up, so row 0 is the lowest line; with a height of 320,
        // rows sit at 306 and 292 and the amount line at 278.
        int rowY = this.screenHeight;

        for (byte row = 0; row < rowCount; ++row) {
            rowY -= 14;
            this.fillBox(gfx, 198, rowY, 50, 12, GameListener.fieldColor, GameListener.fieldColor, (byte) 2);
            // The highlighted row uses style 3. When noLimit is 1, a row with id 286 is drawn
            // only while it is highlighted.
            if (this.menuIndex == row) {
                this.drawResource(gfx, this.optionIds[row], (byte) 3, (byte) 0, 199, rowY + 1, 183, 11, 33);
            } else if (game.table.noLimit != 1 || this.optionIds[row] != 286) {
                this.drawResource(gfx, this.optionIds[row], (byte) 1, (byte) 0, 199, rowY + 1, 183, 11, 33);
            }
        }

        rowY -= 14;
        if (this.gameState != 33) {
            this.fillBox(gfx, 198, rowY, 50, 12, GameListener.fieldColor, GameListener.fieldColor, (byte) 2);
        }

        // -100 marks "no amount to show"
        long amount = -100L;
        // The amount shown follows the highlighted row's id: 283 shows raiseAmount (hidden when
        // noLimit is 1), 284 shows callAmount, 285 shows the stack, and 281 shows minBet. In
        // gameState 26 with none of the first three ids highlighted, it shows the amount being
        // entered.
        if (this.optionIds[this.menuIndex] == 283) {
            if (game.table.noLimit != 1) {
                amount = game.table.getPlayer(this.currentSeat).raiseAmount();
            }
        } else if (this.optionIds[this.menuIndex] == 284) {
            amount = game.table.getPlayer(this.currentSeat).callAmount();
        } else if (this.optionIds[this.menuIndex] == 285) {
            amount = game.table.getPlayer(this.currentSeat).chips;
        } else if (this.gameState == 26) {
            amount = this.betAmount;
        } else if (this.optionIds[this.menuIndex] == 281 && game.table.noLimit != 1) {
            amount = game.table.minBet();
        }

        if (amount != -100L) {
            buffer.append("$");
            buffer.append(amount);
            this.drawText(gfx, buffer, (byte) 7, (byte) 1, 200, rowY + 1, 183, 11, 33);
        }

    }

    /**
     * Turns the highlighted row into a Choice kind and commits it, or in gameState 26 edits the
     * amount being entered.
     */
    private void confirmSelection() {
        Choice choice = (Choice) game.sessionMap.get(this.activeInput.getText());
        int optionCount;
        if (this.optionIds[2] != 2006) {
            optionCount = 3;
        } else {
            optionCount = 2;
        }

        int kind;
        if (this.gameState != 26) {
            // Row 0 gives kind 0. Row 1 of a three-row menu gives kind 2 with betAmount set to
            // raiseAmount. Any other row gives kind 1 with betAmount set to callAmount; betAmount is
            // set only in session games.
            if (this.menuIndex == 0) {
                kind = 0;
            } else if (optionCount == 3 && this.menuIndex == 1) {
                kind = 2;
                if (this.onlineTable == 1) {
                    this.betAmount = game.table.getPlayer(this.currentSeat).raiseAmount();
                }
            } else {
                kind = 1;
                if (this.onlineTable == 1) {
                    this.betAmount = game.table.getPlayer(this.currentSeat).callAmount();
                }
            }
        } else {
            // Amount entry: row 0 divides the amount by 10 (1250 becomes 125) and stays in entry.
            if (this.menuIndex == 0) {
                this.betAmount /= 10;
                return;
            }

            kind = 2;
            choice.setChosenKind(2);
            // Row 2 clamps the amount to the range from minBet to the stack and returns without
            // committing, so the player must confirm again. For example, with a minBet of 100, an
            // entry of 40 becomes 100, and the next confirm commits 100.
            if (this.menuIndex == 2) {
                if (this.betAmount < game.table.minBet()) {
                    this.betAmount = game.table.minBet();
                    return;
                }

                if (this.betAmount > game.table.getPlayer(this.currentSeat).chips) {
                    this.betAmount = game.table.getPlayer(this.currentSeat).chips;
                    return;
                }

                choice.setAmount(this.betAmount);
            } else {
                // Any other row while editing commits the whole stack as the amount.
                this.betAmount = game.table.getPlayer(this.currentSeat).chips;
                choice.setAmount(game.table.getPlayer(this.currentSeat).chips);
            }
        }

        // When noLimit is 1, a kind-2 choice made outside amount entry switches to entry
        // (gameState 26) instead of committing. A stack below minBet offers only row 1 (285);
        // otherwise three rows open with the amount at 0 and row 2 highlighted.
        if (game.table.noLimit == 1 && kind == 2 && this.gameState != 26) {
            if (game.table.getPlayer(this.currentSeat).chips < game.table.minBet()) {
                this.optionIds[0] = 280;
                this.optionIds[1] = 285;
                this.optionIds[2] = 2006;
                this.menuIndex = 1;
                this.gameState = 26;
                return;
            }

            this.optionIds[0] = 288;
            this.optionIds[1] = 285;
            this.optionIds[2] = 289;
            this.betAmount = 0;
            this.menuIndex = 2;
            this.gameState = 26;
            return;
        }

        if (kind != 10) {
            choice.setChosenKind(kind);
            if (this.onlineTable == 1) {
                this.session.localActionReady = 1;
                this.session.applyChoice(kind, this.betAmount);
            }

            // casinoFlag becomes 1 after a kind-0 choice, or after a confirm on row 1 when that
            // row is 285, and only while casinoFlag is 0. This always happens for playMode 51.
            // For playMode 52 it happens when the player is not bust, or when the seat keyed
            // "WORM" has a wormCount of 0 or is all in.
            if (this.casinoFlag == 0 && (kind == 0 || this.optionIds[1] == 285 && this.menuIndex == 1)) {
                if (this.playMode != 51) {
                    if (this.playMode == 52) {
                        if (this.wormHelping == 1) {
                            if (game.table.findPlayer(ByteUtil.toKey("WORM")).chips == 0 || game.table.findPlayer(ByteUtil.toKey("WORM")).isAllIn() == 1) {
                                this.casinoFlag = 1;
                            }
                        } else {
                            this.casinoFlag = 1;
                        }
                    }
                } else {
                    this.casinoFlag = 1;
                }
            }

            // After a commit the menu closes: gameState 22 and actionType 7, with potSnapshot
            // refreshed from the table.
            this.actionPending = 0;
            this.gameState = 22;
            this.actionType = 7;
            this.potSnapshot = game.table.getPot();
        }

    }

    /**
     * Draws the table cards starting at (x, y). The first four cards advance the x position by 30,
     * 30, 27 and 27, and every later card stays at the fifth position; for example, x = 10 places
     * cards at 10, 40, 70, 97 and 124.
     */
    private void drawBoardCards(TitleScreen gfx, int x, int y) {
        int cardX = x;
        int cardY = y;
        Hand cards = new Hand();
        game.table.collectCards(cards);

        for (int index = 0; index < cards.size(); ++index) {
            // In gameState 23 with a selection, drawing stops once the table is over. While the
            // table is locked or paused, the cards are collected again and the last one is left
            // undrawn.
            if (this.gameState == 23 && this.streetIndex != -1) {
                if (game.table.isOver() == 1) {
                    return;
                }

                if (game.table.isLocked() == 1 || game.table.isPaused() == 1) {
                    game.table.collectCards(cards);
                    if (index == cards.size() - 1) {
                        return;
                    }
                }
            }

            this.drawTile(gfx, cardX, cardY, game.table.communityCard(index), index, 0);
            // horizontal spacing for the first four cards
            byte[] spacing = {30, 30, 27, 27};
            if (index >= 0 && index <= 3) {
                cardX += spacing[index];
            }
        }

    }

    /*
 * Draws a hold'em table on a full-screen canvas and settles its pots. drawTile builds one card
 * from lookup tables: a frame in one of six styles, a suit icon, then the rank glyphs.
 * drawScoreboard uses it for the board and lays out one panel per other active seat. resolveRound
 * pays one pot per call, using the bestSeat and tieCount that the previous call's search left in
 * game, and then either finds the winner of the next pot and writes the win text into resultText, or
 * queues seats for showing once every pot is paid. pickRandomLook and resetCharacter fill the look
 * bytes, and resetCharacter copies them into cardSet.styleValues and a rebuilt character.
 */
  public Sprite menuSprite = new Sprite();
  public Sprite cardStyle3Sprite = new Sprite();
  public Sprite[] avatarImages = { new Sprite(), new Sprite(), new Sprite() };
  public int labelIndex;

  // Draws one card: its frame in the given style, the suit icon and the rank glyphs.
  private void drawTile(TitleScreen screen, int x, int y, Card card, int slot, int value) {

	    // Only frame style 0 reads these tables. The slot picks which region of cardSheet is
	    // drawn.
	    final byte[] tileFrameX = {0, 32, 61, 86, 115, 104};
	    final byte[] tileFrameY = {32, 29, 25, 29, 32, 105};

	    // The slot is looked up before the empty-card check, so slot must be 0 to 5 even for a
	    // card with value -1.
	    final byte frameX = tileFrameX[slot];
	    final byte frameY = tileFrameY[slot];

	    // A value of -1 marks an empty place, and nothing is drawn for it.
	    if (card.value == -1) {
	      return;
	    }

	  // The value picks the frame style. Styles 4 and 5 reuse the style 1 and 2 sprites but pass
	  // 27 in place of the sprite's size. Any value above 5 draws no frame but still draws the
	  // icon and rank.
	  switch (value) {
	    case 0:
	      this.cardSheet.draw(screen, x, y - 1, 
	    		  				frameY, this.cardSheet.getHeight(), frameX, 0);
	      break;
	    case 1:
	      this.playerCardLight.draw(screen, x, y - 1,
	    		  				this.playerCardLight.getWidth(), this.playerCardLight.getHeight(), 0, 0);
	      break;
	    case 2:
	      this.dullCardSmall.draw(screen, x, y - 1, 
	    		  				this.dullCardSmall.getWidth(), this.dullCardSmall.getHeight(), 0, 0);
	      break;
	    case 3:
	      this.cardStyle3Sprite.draw(screen, x, y - 1, 
	    		  				this.cardStyle3Sprite.getWidth(), this.cardStyle3Sprite.getHeight(), 0, 0);
	      break;
	    case 4:
	      this.playerCardLight.draw(screen, x, y - 1, 
	    		  				this.playerCardLight.getWidth(), 27, 0, 0);
	      break;
	    case 5:
	      this.dullCardSmall.draw(screen, x, y - 1, 
	    		  				this.dullCardSmall.getWidth(), 27, 0, 0);
	      break;
	  }

	  // Each slot shifts x to the right before the suit icon is drawn. That shifted x also places
	  // the rank glyphs below, so changing a shift moves both.
	  switch (slot) {
	    case 0:
	    case 1:
	      x += 10;
	      this.suitImages[card.getSuit()].draw(screen, 
	    		  															x - 1, 
	    		  															y + 17 - 5, 
	    		  															this.suitImages[card.getSuit()].getWidth(), 
	    		  															this.suitImages[card.getSuit()].getHeight(), 
	    		  															0, 
	    		  															0);
	      break;
	    case 2:
	      x += 7;
	      this.suitImages[card.getSuit()].draw(screen, 
	    		  															x + 1, 
	    		  															y + 17 - 5, 
	    		  															this.suitImages[card.getSuit()].getWidth(), 
	    		  															this.suitImages[card.getSuit()].getHeight(), 
	    		  															0, 
	    		  															0);
	      break;
	    case 3:
	      x += 8;
	      this.suitImages[card.getSuit()].draw(screen, 
	    		  															x + 3, 
	    		  															y + 17 - 5, 
	    		  															this.suitImages[card.getSuit()].getWidth(), 
	    		  															this.suitImages[card.getSuit()].getHeight(), 
	    		  															0, 
	    		  															0);
	      break;
	    case 4:
	      x += 8;
	      this.suitImages[card.getSuit()].draw(screen, 
	    		  															x + 4, 
	    		  															y + 17 - 5, 
	    		  															this.suitImages[card.getSuit()].getWidth(), 
	    		  															this.suitImages[card.getSuit()].getHeight(), 
	    		  															0, 
	    		  															0);
	      break;
	    case 5:
	      x += 7;
	      // In slot 5, styles 4 and 5 put the icon at y+14, and the other styles put it at y+18.
	      if (value == 4 || value == 5) {
	        this.suitImages[card.getSuit()].draw(screen, 
	        		                                            x + 2, 
	        		                                            y + 17 - 3, 
	        		                                            this.suitImages[card.getSuit()].getWidth(), 
	        		                                            this.suitImages[card.getSuit()].getHeight(), 
	        		                                            0, 
	        		                                            0);
	      } else {
	        this.suitImages[card.getSuit()].draw(screen, 
	        		                                            x + 2, 
	        		                                            y + 17 + 1, 
	        		                                            this.suitImages[card.getSuit()].getWidth(), 
	        		                                            this.suitImages[card.getSuit()].getHeight(), 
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
	  final byte rankIndex = (byte) (card.getRank() + 2);

	  // Lists the character each index of the two tables below stands for.
	  final byte[] glyphChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', 'J', 'Q', 'K', 'A'};
	  // Source x and width of each glyph in the font strip. Entry 10 is zero because the ten is
	  // drawn from glyphs 1 and 0.
	  final byte[] fontStartIndex = {0, 6, 8, 14, 20, 26, 32, 38, 44, 50, 0, 0x3f, 0x45, 0x4d, 0x38};
	  final byte[] fontWidth = {6, 2, 6, 6, 6, 6, 6, 6, 6, 6, 0, 6, 8, 8, 7};

	  // Per-slot x nudges. tenOffsetX places the wider two-glyph ten, and the single-glyph
	  // offsets sit one pixel further right, or two in slot 5.
	  final int[] tenOffsetX = {3, 2, 1, 0, 1, 1};
	  final int[] glyphOffsetX = {4, 3, 2, 1, 2, 3};
	  // Slots 4 and 5 drop the rank one more pixel.
	  final int rankOffsetY = (slot >= 4) ? 1 : 0;

	  if (rankIndex != 10) {
	    // Seats 0 and 3 use cardRank and the others use cardRankTinted. The alternate branch
	    // still takes its size from cardRank.
	    if (card.getSuit() == 0 || card.getSuit() == 3) {
	      this.cardRank.draw(screen, 
	    		  								x + glyphOffsetX[slot], 
	    		  								y + rankOffsetY, 
	    		  								fontWidth[rankIndex], 
	    		  								this.cardRank.getHeight(), 
	    		  								fontStartIndex[rankIndex], 
	    		  								0);
	    } else {
	      this.cardRankTinted.draw(screen, 
	    		  				x + glyphOffsetX[slot], 
	    		  				y + rankOffsetY, 
	    		  				fontWidth[rankIndex], 
	    		  				this.cardRank.getHeight(), 
	    		  				fontStartIndex[rankIndex], 
	    		  				0);
	    }
	  } else
	  {
	    // rank 10 is drawn as the glyphs "1" and "0"
	    if (card.getSuit() == 0 || card.getSuit() == 3) {
	      // The "1" glyph is 2 pixels wide, so the "0" drawn 3 pixels to the right leaves a
	      // one-pixel gap.
	      this.cardRank.draw(screen, 
	    		  								x + tenOffsetX[slot], 
	    		  								y + rankOffsetY, 
	    		  								fontWidth[1], 
	    		  								this.cardRank.getHeight(), 
	    		  								fontStartIndex[1], 
	    		  								0);
	      this.cardRank.draw(screen, 
	    		  								x + tenOffsetX[slot] + 3, 
	    		  								y + rankOffsetY, 
	    		  								fontWidth[0], 
	    		  								this.cardRank.getHeight(), 
	    		  								fontStartIndex[0], 
	    		  								0);

	    } else {
	      this.cardRankTinted.draw(screen, 
	    		  				x + tenOffsetX[slot], 
	    		  				y + rankOffsetY, 
	    		  				fontWidth[1], 
	    		  				this.cardRank.getHeight(), 
	    		  				fontStartIndex[1], 
	    		  				0);
	      this.cardRankTinted.draw(screen, 
	    		  				x + tenOffsetX[slot] + 3, 
	    		  				y + rankOffsetY, 
	    		  				fontWidth[0], 
	    		  				this.cardRank.getHeight(), 
	    		  				fontStartIndex[0], 
	    		  				0);

	    }

	  }
  }
  
  public final void writeBytes(final byte[] line) {
      // Only stores the bytes in chatBuffer; nothing is drawn here.
      this.chatBuffer.setText(line);
  }
  
  
  private void pickRandomLook() {
      // Maps a nextByteBelow(7) result of 0 to 6 onto -1 to 5, so 0 means unset. A result outside 0 to
      // 6 would index past the array.
      final byte[] array = { -1, 0, 1, 2, 3, 4, 5 };
      // reset mode flags
      this.lookGender = -1;
      this.lookIndex = -1;
      this.lookHatStyle = -1;
      this.lookExtraStyle = -1;
      this.lookAccessoryStyle = -1;
      this.lookHairStyle = -1;
      this.lookBottomStyle = -1;
      this.lookTopStyle = -1;
      // Three two-value selectors are read first. Each one that equals 1 turns on the optional C,
      // E or D read further down.
      final byte wearsHat = RandomCrc.nextByteBelow(2);
      final byte hasAccessory = RandomCrc.nextByteBelow(2);
      final byte hasExtra = RandomCrc.nextByteBelow(2);
      // lookIndex first holds the layout selector, which is copied to lookGender. It is then
      // overwritten with its own field, read with argument 4 for layout 0 and 12 otherwise.
      this.lookIndex = RandomCrc.nextByteBelow(2);
      this.lookGender = this.lookIndex;
    
      this.lookIndex = RandomCrc.nextByteBelow((this.lookIndex == 0) ? 4 : 12);
      // Selector 1 reads lookHatStyle and sets lookHairMode to 2. Any other value reads lookHairStyle and
      // gives lookHairColor, lookTopColor and lookBottomColor one shared value from the lookup array, with lookHairMode 1.
      if (wearsHat == 1) {
          this.lookHatStyle = RandomCrc.nextByteBelow(6);
          this.lookHairMode = 2;
      }
      else {
          this.lookHairStyle = RandomCrc.nextByteBelow((this.lookGender == 0) ? 9 : 13);
          this.lookHairMode = 1;
          this.lookHairColor = array[RandomCrc.nextByteBelow(7)];
          this.lookTopColor = this.lookHairColor;
          this.lookBottomColor = this.lookHairColor;
      }
      if (hasExtra == 1) {
          this.lookExtraStyle = RandomCrc.nextByteBelow((this.lookGender == 0) ? 2 : 5);
      }
      if (hasAccessory == 1) {
          this.lookAccessoryStyle = RandomCrc.nextByteBelow((this.lookGender == 0) ? 4 : 5);
      }
      // Only layout 0 has lookBottomStyle and lookTopStyle. Each is read only when a nextByteBelow(10) gate returns 7
      // or more.
      if (this.lookGender == 0) {
          final byte bottomRoll = RandomCrc.nextByteBelow(10);
          int hasBottom = 0;
          if (bottomRoll >= 7) {
              hasBottom = 1;
          }
          if (hasBottom != 0) {
              this.lookBottomStyle = RandomCrc.nextByteBelow(10);
          }
          final byte topRoll = RandomCrc.nextByteBelow(10);
          int hasTop = 0;
          if (topRoll >= 7) {
              hasTop = 1;
          }
          if (hasTop != 0) {
              this.lookTopStyle = RandomCrc.nextByteBelow(12);
          }
      }
      // Maps a nextByteBelow(4) result of 0 to 3 onto -1 to 2; a larger result would index past the
      // array.
      this.lookSkinColor = new byte[] { -1, 0, 1, 2 }[RandomCrc.nextByteBelow(4)];
  }
  
  private void drawAvatarFrame(TitleScreen screen) {
      // centreSeatLook.gender 1 draws through loadFemaleAnimation and femaleAni, and any other gender draws through
      // loadJacket and jacketAnimations[centreSeatLook.faceStyle]. Both branches draw with the shared poseX to
      // poseSourceY fields, after the setup call runs with centreSeatLook.skinColor.
      if (this.centreSeatLook.gender == 1) {
    	  
    	    this.loadFemaleAnimation(screen, centreSeatLook.skinColor);          
    	    this.femaleAni.draw(screen, 
          									this.poseX, 
          									this.poseY, 
          									this.poseWidth, 
          									this.poseHeight, 
          									this.poseSourceX, 
          									this.poseSourceY);
          
      }
      else {
    	  this.loadJacket(screen, centreSeatLook.skinColor);
		  this.jacketAnimations[centreSeatLook.faceStyle].draw(screen,
  							  this.poseX,
  							  this.poseY,
  							  this.poseWidth,
  							  this.poseHeight,
  							  this.poseSourceX,
  							  this.poseSourceY);    	  

      }
  }
  
  private void refreshHandValue() {
      // potSnapshot changes only when centreSeatLook is set and the dealer seat's stack is zero.
      if (this.centreSeatLook == null || this.game.table.getPlayer(this.turnSeat).chips != 0) {
          return;
      }
      this.potSnapshot = this.game.table.getPot();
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
  
  public final void setSelectedIndex(final int selectedIndex) {
      this.streetIndex = selectedIndex;
      // Each new selection restarts streetSpriteX at 0.
      this.streetSpriteX = 0;
  }
  
  private void drawScoreboard(final TitleScreen titleScreen) {
      final StringBuffer sb = new StringBuffer();
    
    // A full-screen panel is drawn, then a 46-pixel header band over it.
    this.fillBox(titleScreen, 0, 0, this.screenWidth, this.screenHeight, RandomCrc.packRgb(17, 68, 51),
        RandomCrc.packRgb(17, 68, 51), (byte) 2);
      this.fillBox(titleScreen, 0, 0, this.screenWidth, 46, RandomCrc.packRgb(19, 80, 70),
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
    // With onlineTable 1 the scan starts at seat 0 and skips the session's seat. Otherwise seat 0 is
    // left out.
    if (this.onlineTable == 1) {
      firstSeat = 0;
    } else {
      firstSeat = 1;
    }
    int panelX = 0;
    int panelY = 10;
    int panelCount = 1;
    // one panel per other active seat, three to a row
    for (int j = firstSeat; j < Table.seatCount(); ++j) {
      if (this.game.table.isSeatTaken(j) == 1 && (this.onlineTable != 1 || j != this.session.mySeat)) {
        // Each panel is a 78 by 100 frame with a body inset one pixel, and an 11-pixel bar 72
        // pixels down for the name and chips.
        fillBox(titleScreen, 2 + panelX, 40 + panelY, 78, 100, GameListener.PANEL_BG, GameListener.PANEL_BG, (byte) 2);
        fillBox(titleScreen, 2 + panelX + 1, 40 + panelY + 1, 78 - 2, 100 - 2, RandomCrc.packRgb(19, 80, 70),
            RandomCrc.packRgb(19, 80, 70), (byte) 2);
        fillBox(titleScreen, 2 + panelX + 1, 40 + panelY + 72, 78 - 2, 100 - 89, GameListener.NAME_BAR_COLOR, GameListener.NAME_BAR_COLOR, (byte) 2);
        HandResult portrait;
        // Avatars whose handResult flag is 1 are drawn 5 pixels lower.
        if ((portrait = this.game.table.getPlayer(j).seatLook).gender == 1) {
          this.drawAvatarPart(titleScreen, portrait, panelX + 3, panelY + 40 + 3 + 5, (byte) 0);
        } else {
          this.drawAvatarPart(titleScreen, portrait, panelX + 3, panelY + 40 + 3, (byte) 0);
        }
        this.drawBitmap(titleScreen, this.game.table.getPlayer(j).nameBytes(), (byte) 5, (byte) 1, panelX + 6 - 3, panelY + 112, 76, 11, 36);
        sb.setLength(0);
        sb.append("$");
        sb.append(this.game.table.getPlayer(j).chips);
        this.drawText(titleScreen, sb, (byte) 6, (byte) 1, panelX + 3, panelY + 99 + 24, 76, 11, 36);
        // Button kind 1 is drawn for a seat with a nonzero bet whose hasFolded() is 0. Kind 2 is
        // drawn at the same spot for a badge seat, so it covers kind 1 when both apply.
        if (this.game.table.getPlayer(j).bet != 0) {
          switch (this.game.table.getPlayer(j).hasFolded()) {
            case 0: {
              this.drawSeatBadge(titleScreen, 1, panelX + 5 + 2, panelY + 40 + 2 - 20);
              break;
            }
          }
        }
        if (this.game.table.getPlayer(j).isAllIn() == 1) {
          this.drawSeatBadge(titleScreen, 2, panelX + 5 + 2, panelY + 40 + 2 - 20);
        }
        if (this.game.table.getPlayer(j).isDealer() == 1) {
          this.dealerButton.draw(titleScreen, panelX + 6, panelY + 40 + 1, this.dealerButton.getWidth(), this.dealerButton.getHeight(), 0, 0);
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
	    // messageScrollX restarts at the screen width on every call.
	    this.messageScrollX = this.screenWidth;
	    if (this.onlineTable == 1) {
	      this.exitFlag = 0;
	      this.session.actionState = 0;
	    }
	    // pay the current pot to its winner, or split it among the tied hands
	    if (this.game.tieCount == 0) {
	      this.game.table.getPlayer(game.bestSeat).addChips(this.game.pots[game.potIndex].potAmount);
	      this.game.table.setLastPotWinner(this.game.table.seatName(game.bestSeat));
	      this.game.table.getPlayer(game.bestSeat).wonPot = 1;
	    } else {
	        // chips that do not split evenly go one each to the first tied seats
	        int remainder = this.game.pots[game.potIndex].potAmount - (this.game.tieCount + 1) * (this.game.pots[game.potIndex].potAmount / (this.game.tieCount + 1));
	        int seat = this.game.table.nextActive(this.game.table.dealer);
	        // Visits table.seatsInHand seats in nextActive order. Every seat with a share left in this
	        // pot (committedChips above 0) whose hand compares equal to bestSeat's is paid, bestSeat included.
	        for (int i = 0; i < this.game.table.seatsInHand; ++i) {
	            if (this.game.table.getPlayer(seat).committedChips > 0 && HandEvaluator.compare(this.game.holeCards[seat], this.game.holeCards[this.game.bestSeat]) == 0) {
	                if (remainder-- > 0) {
	                  winnerShare = 1;
	                }
			  else {
	                  winnerShare = 0;
	                }
	                winnerShare += this.game.pots[this.game.potIndex].potAmount / (this.game.tieCount + 1);

	                this.game.table.setLastPotWinner(this.game.table.seatName(seat));
	                this.game.table.getPlayer(seat).addChips(winnerShare);
	                this.game.table.getPlayer(seat).wonPot = 1;
	            }
	            seat = this.game.table.nextActive(seat);
	        }
	    }
	    // take the paid pot's share per seat (its allInCap above the last one; the last pot, with
	    // none, all of it) out of every seat's committedChips
	    int level = this.game.pots[game.potIndex].allInCap == -1 ? this.game.pots[game.potIndex].potAmount : this.game.pots[game.potIndex].allInCap - (game.potIndex > 0 ? this.game.pots[game.potIndex - 1].allInCap : 0);
	    int seat = this.game.table.nextActive(-1);
	    int visited = 0;
	    while (visited < this.game.table.seatsInHand) {
	      this.game.table.getPlayer(seat).committedChips -= level;
	      visited++;
	      seat = this.game.table.nextActive(seat);
	    }
	    if (this.onlineTable == 1) {
	      this.session.setWinner(this.game.table.getPlayer(this.currentSeat).chips);
	    }
	    this.game.potIndex++;
	    // Once potIndex reaches the chain length of table.getPotChain(), every pot is paid and the showing
	    // queue is built.
	    if (game.potIndex >= this.game.table.getPotChain().chainLength()) {
	      int showCount = 0;
	      this.shownSeatSlot = 0;
	      this.scrollOffset = 0;
	      int slotIndex = 0;
	      for (int i = 0; i < Table.seatCount(); ++i) {
	        if (this.game.table.isSeatTaken(i) == 1 && this.game.table.getPlayer(i).isAllIn() == 1) {
	          ++showCount;
	        }
	      }
	      this.shownSeatCount = showCount;
	      // When nextByteBelow(100) returns below 70 and the current seat did not win, bestSeat is
	      // queued first. captionOffset is then drawn from a higher range, and the ranges differ when
	      // currentVenue.level is 7.
	      if ((RandomCrc.nextByteBelow(100)) < 70 && this.game.table.getPlayer(this.currentSeat).wonPot != 1) {
	          this.shownSeatCount = ++showCount;
	          this.shownSeats[0] = game.bestSeat;
	          slotIndex++;
	          if (this.game.table.currentVenue.level == 7) {
	            this.captionOffset = RandomCrc.nextByteBelow(6) + 25;
	          } else {
	            this.captionOffset = RandomCrc.nextByteBelow(13);
	          }
	      } else if (this.game.table.currentVenue.level == 7) {
	        this.captionOffset = RandomCrc.nextByteBelow(6) + 19;
	      } else {
	        this.captionOffset = RandomCrc.nextByteBelow(5) + 14;
	      }
	      for (int i = 0; i < Table.seatCount(); ++i) {
	        if (this.game.table.isSeatTaken(i) == 1 && this.game.table.getPlayer(i).isAllIn() == 1) {
	          this.shownSeats[slotIndex] = i;
	          ++slotIndex;
	        }
	      }

	      // processTurn runs at once when nobody is queued, only one seat is counted, or onlineTable
	      // is 1. Otherwise gameState 30 leaves the showing to later frames.
	      if (this.shownSeatCount == 0) {
	        this.scrollOffset = 0;
	        this.processTurn(screen);
	        return;
	      }
	      if (this.game.table.seatsInHand == 1) {
	        this.scrollOffset = 0;
	        this.processTurn(screen);
	        return;
	      }
	      if (this.onlineTable == 1) {
	        this.processTurn(screen);
	        return;
	      }
	      this.gameState = 30;
	      return;
	    } else {
	        // find the best hand among the seats that still share in the next pot
	    	 seat = this.game.bestSeat = this.game.table.nextActive(-1);
	        this.game.tieCount = 0;
	        int seatsChecked = 0;
	        while (seatsChecked < this.game.table.seatsInHand) {
	        	
	            if (this.game.table.getPlayer(seat).committedChips <= 0L) {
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
	            ++seatsChecked;
	            seat = this.game.table.nextActive(seat);
	        }
	        
	        // For one winner the text reads name, " WINS $", amount, " WITH " and the hand
	        // description. Chips are not paid here; the next call pays this pot from the bestSeat
	        // and tieCount found above.
	        this.resultText.setText(" ");
	        if (this.game.tieCount == 0) {
	            this.resultText.setText(this.game.table.seatName(game.bestSeat));
	            
	            this.resultText.append(" WINS $");
	            buffer.append(this.game.pots[game.potIndex].potAmount);
	            this.resultText.append(buffer);
	            this.resultText.append(" WITH ");
	            this.resultText.append(handEvaluator.describe(this.game.holeCards[game.bestSeat]));
	            this.resultTextWidth = screen.measureText(this.resultText.getText(), (byte)0);
	            this.game.table.getPlayer(this.game.bestSeat).wonPot = 1;
	        }
	        else {
	            // The remainder is worked out as in the payout above. The tied names are joined
	            // with " AND ", and the first name goes through appendName when equalsText(" ")
	            // returns 1.
	            int remainder = this.game.pots[game.potIndex].potAmount - (this.game.tieCount + 1) * (this.game.pots[game.potIndex].potAmount / (this.game.tieCount + 1));
	            int candidateSeat = this.game.table.nextActive(this.game.table.dealer);
	            int checked = 0;
	            while (checked < this.game.table.seatsInHand) {
	                if (this.game.table.getPlayer(candidateSeat).committedChips > 0 && HandEvaluator.compare(this.game.holeCards[candidateSeat], this.game.holeCards[this.game.bestSeat]) == 0) {
	                    if (remainder-- > 0) {
	                        winnerShare = 1;
	                    }
	                    else {
	                        winnerShare = 0;
	                    }
	                    winnerShare += this.game.pots[this.game.potIndex].potAmount / (this.game.tieCount + 1);
	                    this.game.table.getPlayer(candidateSeat).wonPot = 1;
	                    if (this.resultText.equalsText(" ") == 1) {
	                        this.resultText.setText(this.game.table.seatName(candidateSeat));
	                    }
	                    else {
	                        this.resultText.append(" AND ");
	                        this.resultText.append(this.game.table.seatName(candidateSeat));
	                    }
	                    
	                }
	                ++checked;
	                candidateSeat = this.game.table.nextActive(candidateSeat);
	            }
	            // winnerShare holds the share of the last tied seat visited. For example, a pot of
	            // 100 split three ways shows $33.
	            buffer.append(winnerShare);
	            this.resultText.append(" WIN $" + buffer + " WITH ");
	            this.resultText.append(handEvaluator.describe(this.game.holeCards[game.bestSeat]));
	            this.resultTextWidth = screen.measureText(this.resultText.getText(),  (byte)0);
	        }
	    }
	    handEvaluator.close();
  }
  
  public final void setScreen(final int screen) {
      this.screen = screen;
      // The screen id is stored before loadStageItems runs.
      this.loadStageItems();
  }
  
  public final void resetCharacter(final byte layoutId) {
	  this.lookGender = layoutId;
	  final int n = 0;
	  // Layout 0 leaves every field unset except lookIndex. Other layouts also set lookExtraStyle to 0
	  // and lookHairStyle to 1.
	  if (this.lookGender == 0) {
	      this.lookIndex = n;
	      this.lookHatStyle = -1;
	      this.lookExtraStyle = -1;
	      this.lookAccessoryStyle = -1;
	      this.lookHairStyle = -1;
	      this.lookBottomStyle = -1;
	      this.lookTopStyle = -1;
	  }
	  else {
	      this.lookIndex = n;
	      this.lookHatStyle = -1;
	      this.lookExtraStyle = 0;
	      this.lookAccessoryStyle = -1;
	      this.lookHairStyle = 1;
	      this.lookBottomStyle = -1;
	      this.lookTopStyle = -1;
	  }
	  // These flags go into styleValues row lookGender at columns 0, 2, 8, 9 and 10. Columns 4 and 6
	  // are always written in row 0, so lookGender must index a row of styleValues.
	  cardSet.styleValues[this.lookGender][0] = this.lookIndex;
	  cardSet.styleValues[this.lookGender][2] = this.lookHairStyle;
	  cardSet.styleValues[0][4] = this.lookTopStyle;
	  cardSet.styleValues[0][6] = this.lookBottomStyle;
	  cardSet.styleValues[this.lookGender][8] = this.lookAccessoryStyle;
	  cardSet.styleValues[this.lookGender][9] = this.lookHatStyle;
	  cardSet.styleValues[this.lookGender][10] = this.lookExtraStyle;
	  // The old portrait is released before the rebuild, so the null check below always creates a
	  // new HandResult. That new one is then configured with the flags above and lookHairMode 1.
	  if (this.character != null) {
	      this.character.clear();
	      this.character = null;
	  }
	  this.lookHairMode = 1;
	  if (this.character == null) {
	      this.character = new HandResult();
	  }
	  this.character.set(this.lookGender, this.lookIndex, this.lookHatStyle, this.lookExtraStyle, this.lookAccessoryStyle, this.lookHairStyle, -1, this.lookBottomStyle, -1, this.lookTopStyle, -1, this.lookHairMode);
  }

  private void setTitleMode(final byte titleMode) {
      // Only stores the mode on cardSet.
      this.cardSet.onlineMenu = titleMode;
  }
  
  // Counts arrowOffset up to 3 and back down to 0, over and over.
  private void updateBlink() {
      // Starting from 0 with arrowRising 1, the level goes 1, 2, 3, then 2, 1, 0, after which
      // arrowRising returns to 1. At level 3 the falling branch runs even though arrowRising is
      // still 1. A arrowRising other than 0 or 1 below level 3 changes nothing.
      if (this.arrowOffset < 3 && this.arrowRising == 1) {
    	  ++this.arrowOffset;
      }
      else if (this.arrowOffset >= 3 || this.arrowRising == 0) {
          this.arrowRising = 0;
          --this.arrowOffset;
          if (this.arrowOffset <= 0) {
              this.arrowRising = 1;
          }
      }
  }

    /*
 * Runs one poker table's round flow. processTurn reads seat statuses after a turn and decides
 * whether a challenge level, the round or the game ends; it reports the result through gameState,
 * storyStep and a sound cue. startStandardLevel seats the opponents, sets their chips, play styles and blinds, and
 * picks a random dealer. initLevel collects the cards and deals fresh hands and a full board
 * for a replay. advanceAnimation steps a scripted sequence on a tick counter. All of these share
 * public fields instead of parameters, so a value such as startingMoney or wormHelping set by one step
 * is read by a later one, and the order of calls matters.
 */
    // Game canvas: turn processing, round bookkeeping around seats and cards, and animation timing.


    private void processTurn(TitleScreen screen)
    {
        // The redraw flag is cleared and table.markBustedOut runs before any seat status is read, so every
        // check below sees this turn's state.
        potSettled = 0;
        game.table.markBustedOut();
        // bustedOut 1 is the state the seat loop below treats as leaving the hand. Recording it for
        // currentSeat now lets the winner check skip a round in which the current seat has just
        // left.
        int folded = 0;
        if (game.table.getPlayer(currentSeat).isBustedOut() == 1)
        {
            folded = 1;
        }

        // In challenge mode seat 0's hand is first recorded in the high scores, and then each level tests its own
        // ending. Every ending sets gameState 52, chooses storyStep, plays a sound and calls
        // removeOpponents before it returns, so the general seat loop runs only if no ending applies.
        if (playMode == 52)
        {
            recordBestHand(game.holeCards[0]);
            if (game.table.currentVenue.level == 12)
            {
                // Level 12 with a rotate request ends at once. It wins (409, sound 17) if the
                // player leads, or if the worm seat leads while wormHelping is set; in every other
                // case it loses (410, sound 18).
                if (timeLimitPassed == 1)
                {
                    if (isLeading() == 1 || (wormHelping == 1 && isLeadingWorm() == 1))
                    {
                        gameState = 52;
                        storyStep = 409;
                        screen.playSound((byte) 17, (byte) 0);
                    }
                    else
                    {
                        gameState = 52;
                        storyStep = 410;
                        screen.playSound((byte) 18, (byte) 0);
                    }
                    if (wormHelping == 1)
                    {
                        wormHelping = 0;
                    }
                    timeLimitPassed = 0;
                    removeOpponents();
                    return;
                }
                // Without a rotate request, level 12 ends early only when seat 0 itself has left,
                // and that always counts as a loss.
                if (game.table.getPlayer(0).isBustedOut() == 1)
                {
                    gameState = 52;
                    storyStep = 410;
                    screen.playSound((byte) 18, (byte) 0);
                    if (wormHelping == 1)
                    {
                        wormHelping = 0;
                    }
                    timeLimitPassed = 0;
                    removeOpponents();
                    return;
                }
            }
            else if (game.table.currentVenue.level == 13)
            {
                if (timeLimitPassed == 1 || game.table.getPlayer(0).isBustedOut() == 1)
                {
                    // The target is computed before the bonus is clamped, so a negative bonus
                    // lowers the target but pays nothing. For example, bonus -200 with handBonus
                    // 1000 gives target 800; the bonus then becomes 0 and seat 0's chips stay the
                    // same.
                    startingMoney = stats.bonus + handBonus[stats.roundIndex][0];
                    if (stats.bonus < 0)
                    {
                        stats.bonus = 0;
                    }
                    game.table.getPlayer(0).setChips(stats.bonus + game.table.getPlayer(0).chips);
                    gameState = 52;
                    closingMoney = game.table.getPlayer(0).chips;
                    // The tick base is saved and the offsets for level 13 are adjusted before the
                    // result key is chosen.
                    sessionEndMinute = gameMinutes;
                    addElapsedTime(13);
                    timeLimitPassed = 0;
                    // Final chips below the target give key 414 with sound 18; equal or above give
                    // 415 with sound 17. For example, 900 chips against a target of 800 gives 415.
                    if (closingMoney < startingMoney)
                    {
                        storyStep = 414;
                        screen.playSound((byte) 18, (byte) 0);
                    }
                    else
                    {
                        storyStep = 415;
                        screen.playSound((byte) 17, (byte) 0);
                    }
                    removeOpponents();
                    return;
                }
            }
            else if (game.table.currentVenue.level == 6)
            {
                // Level 6 is won as soon as seat 0 holds stats.minimum chips, whatever the seat
                // statuses. Seat 0's chips are then set to baseValue plus the table payout, not
                // added to what it holds: baseValue 500 and payout 200 give exactly 700.
                if (game.table.getPlayer(0).chips >= stats.minimum)
                {
                    gameState = 52;
                    storyStep = 213;
                    scrollOffset = 0;
                    stats.tutorDebt = bonusTable[stats.lessonLevel][3];
                    game.table.getPlayer(0).setChips(stats.lessonMoney + stats.tutorDebt);
                    screen.playSound((byte) 17, (byte) 0);
                    removeOpponents();
                    return;
                }
                // If the minimum is not reached, a rotate request or seat 0 leaving loses level 6
                // with key 214.
                if (timeLimitPassed == 1 || game.table.getPlayer(0).isBustedOut() == 1)
                {
                    gameState = 52;
                    storyStep = 214;
                    screen.playSound((byte) 18, (byte) 0);
                    removeOpponents();
                    return;
                }
            }
            else if (game.table.currentVenue.level == 7)
            {
                // Level 7 ends early only when seat 0 leaves. The fixed layout is then applied and
                // the avatar images released before the chip snapshot is taken.
                if (game.table.getPlayer(0).isBustedOut() == 1)
                {
                    gameState = 52;
                    storyStep = 726;
                    if (teddyLook == null)
                    {
                        teddyLook = new HandResult();
                    }
                    teddyLook.set(0, 1, -1, -1, -1, 1, 2, 0, 2, 3, 2, 1);
                    buildPortrait(teddyLook);
                    releaseAvatarImages();
                    closingMoney = game.table.getPlayer(0).chips;
                    sessionEndMinute = gameMinutes;
                    addElapsedTime(7);
                    screen.playSound((byte) 18, (byte) 0);
                    removeOpponents();
                    return;
                }
            }
        }

        // General pass over all seats: each occupied seat with status 1 has its bet withdrawn by
        // seat key. The one exception is the current seat in challenge mode, whose bet stays.
        for (int i = 0; i < Table.seatCount(); i++)
        {
            if (game.table.isSeatTaken(i) == 1 && game.table.getPlayer(i).isBustedOut() == 1)
            {
                if (i == currentSeat)
                {
                    folded = 1;
                    if (playMode != 52)
                    {
                        game.unseatPlayer(game.table.seatName(i));
                    }
                }
                else
                {
                    game.unseatPlayer(game.table.seatName(i));
                }

                // In session mode, the current seat leaving ends the game for this player and
                // clears the session map. Any other seat that leaves is merged into
                // session.pending instead.
                if (onlineTable == 1)
                {
                    if (i == currentSeat)
                    {
                        gameState = 4;
                        playerWon = 0;
                        session.playerLeft = 1;
                        exitFlag = 0;
                        scoreboardOpen = 0;
                        session.game.sessionMap.clear();
                        actionFlag = 0;

                        // actionFlag was cleared just above, so sound 9 plays on this path.
                        if (onlineTable == 0 || actionFlag == 0)
                        {
                            screen.playSound((byte) 9, (byte) 0);
                        }

                        return;
                    }
                    else
                    {
                        session.pending = Controller.withSeat(i, session.pending);
                    }
                }
                else if (i == 0)
                {
                    if (playMode == 52)
                    {
                        // The worm seat's chips are added to seat 0 before the final chip count is
                        // read, so they count toward the comparison with startingMoney.
                        if (game.table.isSeatTaken(game.table.seatOf(ByteUtil.toKey("WORM"))) == 1 && wormHelping == 1)
                        {
                            int wormBonus = game.table.findPlayer(ByteUtil.toKey("WORM")).chips;
                            game.table.getPlayer(0).setChips(game.table.getPlayer(0).chips + wormBonus);
                        }
                        closingMoney = game.table.getPlayer(0).chips;
                        gameState = 52;
                        storyStep = 431;
                        // The sound follows how the final chips compare with startingMoney: equal
                        // gives 16, above gives 17, below gives 18. For example, a target of 1000
                        // with 1200 chips plays 17.
                        if (closingMoney == startingMoney)
                        {
                            screen.playSound((byte) 16, (byte) 0);
                        }
                        else if (closingMoney > startingMoney)
                        {
                            screen.playSound((byte) 17, (byte) 0);
                        }
                        else
                        {
                            screen.playSound((byte) 18, (byte) 0);
                        }
                        sessionEndMinute = gameMinutes;
                        addElapsedTime(game.table.currentVenue.level);
                        if (wormHelping == 1)
                        {
                            wormHelping = 0;
                        }
                        removeOpponents();
                        return;
                    }
                    else
                    {
                        // Outside a challenge, seat 0 leaving is a game-over loss; the music is
                        // stopped before the sound plays.
                        gameState = 4;
                        playerWon = 0;
                        screen.music.stop();
                        screen.playSound((byte) 9, (byte) 0);
                        return;
                    }
                }
            }
        }

        int wormWins = 0;
        // wormHelping is dropped if no "WORM" entry is listed. With it still set, the worm counts as
        // a round winner in two cases: it is the only active seat, or it is one of two active
        // seats and the current seat has not left.
        if (playMode == 52)
        {
            if (game.isListed(ByteUtil.toKey("WORM")) == 0)
            {
                wormHelping = 0;
            }
            if (wormHelping == 1)
            {
                if (game.table.playerCount == 1 && game.table.isSeatTaken(game.table.seatOf(ByteUtil.toKey("WORM"))) == 1)
                {
                    wormWins = 1;
                }
                if (game.table.playerCount == 2 && folded == 0 && (game.table.isSeatTaken(game.table.seatOf(ByteUtil.toKey("WORM"))) == 1))
                {
                    wormWins = 1;
                }
            }
        }

        // The round ends when exactly one seat is active and the current seat did not leave this
        // turn, or when the worm rule above holds in challenge mode.
        if ((game.table.playerCount == 1 && folded == 0) || (playMode == 52 && wormWins == 1))
        {
            if (playMode == 52)
            {
                if (game.table.currentVenue.level == 12)
                {
                    gameState = 52;
                    storyStep = 409;
                    screen.playSound((byte) 17, (byte) 0);
                    if (wormHelping == 1)
                    {
                        wormHelping = 0;
                    }
                    removeOpponents();
                    return;
                }
                // Same level 13 settlement as the early exit above, reached here because the
                // opponents were eliminated rather than by a rotate request.
                if (game.table.currentVenue.level == 13)
                {
                    startingMoney = stats.bonus + handBonus[stats.roundIndex][0];
                    if (stats.bonus < 0)
                    {
                        stats.bonus = 0;
                    }
                    game.table.getPlayer(0).setChips(stats.bonus + game.table.getPlayer(0).chips);
                    gameState = 52;
                    closingMoney = game.table.getPlayer(0).chips;
                    sessionEndMinute = gameMinutes;
                    addElapsedTime(13);
                    timeLimitPassed = 0;
                    if (closingMoney < startingMoney)
                    {
                        storyStep = 414;
                        screen.playSound((byte) 18, (byte) 0);
                    }
                    else
                    {
                        storyStep = 415;
                        screen.playSound((byte) 17, (byte) 0);
                    }
                    removeOpponents();
                    return;
                }
                if (game.table.currentVenue.level == 7)
                {
                    gameState = 52;
                    // A level 7 win picks key 721 at 30000 chips or more, otherwise 711; for
                    // example, exactly 30000 chips gives 721.
                    if (game.table.getPlayer(0).chips >= 30000)
                    {
                        storyStep = 721;
                    }
                    else
                    {
                        storyStep = 711;
                    }
                    if (teddyLook == null)
                    {
                        teddyLook = new HandResult();
                    }
                    teddyLook.set(0, 1, -1, -1, -1, 1, 2, 0, 2, 3, 2, 1);
                    buildPortrait(teddyLook);
                    releaseAvatarImages();
                    screen.playSound((byte) 17, (byte) 0);
                    closingMoney = game.table.getPlayer(0).chips;
                    sessionEndMinute = gameMinutes;
                    addElapsedTime(7);
                    removeOpponents();
                    return;
                }
                // Remaining challenge levels end as a plain win. Worm chips are credited first,
                // then the sound is picked against startingMoney as in the seat loop.
                if (game.table.isSeatTaken(game.table.seatOf(ByteUtil.toKey("WORM"))) == 1 && wormHelping == 1)
                {
                    int wormBonus = game.table.findPlayer(ByteUtil.toKey("WORM")).chips;
                    game.table.getPlayer(0).setChips(game.table.getPlayer(0).chips + wormBonus);
                }
                closingMoney = game.table.getPlayer(0).chips;
                gameState = 52;
                storyStep = 431;
                if (closingMoney == startingMoney)
                {
                    screen.playSound((byte) 16, (byte) 0);
                }
                else if (closingMoney > startingMoney)
                {
                    screen.playSound((byte) 17, (byte) 0);
                }
                else
                {
                    screen.playSound((byte) 18, (byte) 0);
                }
                sessionEndMinute = gameMinutes;
                addElapsedTime(game.table.currentVenue.level);
                if (wormHelping == 1)
                {
                    wormHelping = 0;
                }
                removeOpponents();
                return;
            }

            // Outside challenge mode, a single-player win ends the game with playerWon 1, while
            // session mode only flags the session and leaves gameState unchanged.
            if (onlineTable == 0)
            {
                gameState = 4;
                playerWon = 1;
            }
            else
            {
                session.roundOver = 1;
                session.winnerFound = 1;
            }

            // In single-player mode, or when actionFlag is 0, the win sound 8 plays.
            if (onlineTable == 0 || actionFlag == 0)
            {
                screen.playSound((byte) 8, (byte) 0);
            }
        }

        // Any turn that did not end the game moves to state 22 for the next hand; session-mode
        // wins also arrive here, with table phase -4.
        if (gameState != 4)
        {
            if (onlineTable == 1)
            {
                game.table.phase = -4;
                gameState = 22;
                screen.music.stop();
            }
            else
            {
                // Single-player mode starts a new hand: phase -1, betting flags cleared and the
                // table shuffled.
                game.table.phase = -1;
                turnCountStarted = 0;
                bettorFlag = 0;
                game.table.clearBoardAndBets();
                gameState = 22;
                // With more than two seats active, the markers are chosen: leftSeatLook comes from
                // nextSeat after currentSeat, rightSeatLook from nextActive after currentSeat,
                // and farRightSeatLook from the next active seat after that. With two or fewer seats active,
                // the markers keep their earlier values.
                if (game.table.playerCount > 2)
                {
                    int seat = game.table.nextSeat(currentSeat);
                    leftSeatLook = game.table.getPlayer(seat).seatLook;
                    leftSeatLook.seat = seat;

                    seat = game.table.nextActive(currentSeat);
                    rightSeatLook = game.table.getPlayer(seat).seatLook;
                    rightSeatLook.seat = seat;

                    centreSeatLook = game.table.getPlayer(currentSeat).seatLook;
                    centreSeatLook.seat = currentSeat;

                    seat = game.table.nextActive(seat);
                    farRightSeatLook = game.table.getPlayer(seat).seatLook;
                    farRightSeatLook.seat = seat;
                }
                // In challenge mode the next hand starts again from intro phase 1 with menu index
                // 1.
                if (playMode == 52)
                {
                    introPhase = 1;
                    menuIndex = 1;
                }
            }
        }
    }


    /**
     * Drops the text tables, seat markers, layout cells and game data. Each optional HandResult is
     * cleared before its reference is dropped, while overlayState and stats are only cleared or
     * reset because they are reused.
     */
    public final void releaseResources()
    {
        int i;
        if (maleNamePool != null)
        {
            for (i = 0; i < 30; ++i)
            {
                maleNamePool[i] = null;
            }
            maleNamePool = null;
        }
        if (femaleNamePool != null)
        {
            for (i = 0; i < 15; ++i)
            {
                femaleNamePool[i] = null;
            }
            femaleNamePool = null;
        }
        game.release();
        chatBuffer.clear();
        resultText.clear();
        leftSeatLook = null;
        centreSeatLook = null;
        rightSeatLook = null;
        farRightSeatLook = null;
        if (character != null)
        {
            character.clear();
            character = null;
        }
        stats.savedLook.reset();
        overlayState.clear();
        if (teddyLook != null)
        {
            teddyLook.clear();
            teddyLook = null;
        }
        if (wormLook != null)
        {
            wormLook.clear();
            wormLook = null;
        }
        if (lenderLook != null)
        {
            lenderLook.clear();
            lenderLook = null;
        }
        if (leftSpeakerLook != null)
        {
            leftSpeakerLook.clear();
            leftSpeakerLook = null;
        }
        if (pieceShapeE != null)
        {
            pieceShapeE.clear();
            pieceShapeE = null;
        }
        if (pieceShapeF != null)
        {
            pieceShapeF.clear();
            pieceShapeF = null;
        }
        if (cachedResult != null)
        {
            cachedResult = null;
        }
    }


    private void advanceAnimation()
    {
        // The counter always advances, even after the last stage, but stages change only while
        // animationStage is below 30.
        scrollOffset++;
        if (animationStage >= 30) return;
        switch (scrollOffset)
        {
            case 20:
                {
                    // The extra increment makes the counter skip 21, so stage 4 arrives 14 calls
                    // later rather than 15.
                    scrollOffset++;
                    animationStage = 3;
                    return;
                }
            case 35:
                {
                    animationStage = 4;
                    return;
                }
            case 50:
                {
                    animationStage = 5;
                    return;
                }
            case 65:
                {
                    animationStage = 6;
                    return;
                }
            case 85:
                {
                    // Three cards with fixed values are dealt after a shuffle, so this sequence
                    // always shows the same cards.
                    Card card1 = new Card();
                    Card card2 = new Card();
                    Card card3 = new Card();
                    card1.setValue(51);
                    card2.setValue(46);
                    card3.setValue(6);
                    bettorFlag = 0;
                    game.table.clearBoardAndBets();
                    game.table.dealFlop(card1, card2, card3);
                    animationStage = 7;
                    return;
                }
            case 100:
                {
                    animationStage = 8;
                    return;
                }
            case 115:
                {
                    animationStage = 9;
                    return;
                }
            case 130:
                {
                    animationStage = 10;
                    return;
                }
            case 145:
                {
                    animationStage = 11;
                    return;
                }
            case 160:
                {
                    animationStage = 12;
                    return;
                }
            case 175:
                {
                    animationStage = 13;
                    return;
                }
            case 190:
                {
                    animationStage = 14;
                    return;
                }
            // A fixed card is dealt to the table at tick 210, and another is burned at tick 305.
            case 210:
                {
                    Card card;
                    card = new Card();
                    card.setValue(33);
                    animationStage = 15;
                    game.table.dealTurn(card);
                    return;
                }
            case 225:
                {
                    animationStage = 16;
                    return;
                }
            case 240:
                {
                    animationStage = 17;
                    return;
                }
            case 255:
                {
                    animationStage = 18;
                    return;
                }
            case 270:
                {
                    animationStage = 19;
                    return;
                }
            case 285:
                {
                    animationStage = 20;
                    return;
                }
            case 305:
                {
                    Card card;
                    card = new Card();
                    card.setValue(40);
                    animationStage = 21;
                    game.table.dealRiver(card);
                    return;
                }
            case 320:
                {
                    animationStage = 22;
                    return;
                }
            case 335:
                {
                    animationStage = 23;
                    return;
                }
            case 350:
                {
                    animationStage = 24;
                    return;
                }
            case 365:
                {
                    animationStage = 25;
                    return;
                }
            case 380:
                {
                    animationStage = 26;
                    return;
                }
            case 395:
                {
                    animationStage = 27;
                    return;
                }
            case 410:
                {
                    animationStage = 28;
                    return;
                }
            case 425:
                {
                    animationStage = 29;
                    return;
                }
            case 440:
                {
                    // The last step stops the music, plays sound 16 only when musicOn is 1, marks
                    // the sequence finished at stage 30 and releases the avatar images.
                    screenHandler.music.stop();
                    if (musicOn == 1)
                    {
                        screenHandler.playSound((byte) 16, (byte) 0);
                    }
                    animationStage = 30;
                    releaseAvatarImages();
                    return;
                }
            default:
                return;
        }
    }


    private void initLevel()
    {
        // The scroll offsets are reset before the redeal so the replay starts from the same view.
        firstVisibleCard = 0;
        deckStripX = -6;
        cursorCardX = -6;
        cursorCardIndex = 0;
        int i = 0;
        // retrieve cards from table, add them to deck.
        for (i = 0; i < game.tableHand.size(); ++i)
        {
            // cardAt is indexed from 1, hence i + 1 in each of these loops.
            game.deck.moveToDrawn(game.tableHand.cardAt(i + 1));
        }
        // retrieve all cards from player 0 hand
        for (i = 0; i < game.holeCards[0].size(); ++i)
        {
            game.deck.moveToDrawn(game.holeCards[0].cardAt(i + 1));
        }
        // Seat 0 is topped up to two cards only when it holds fewer; with two or more, nothing is
        // drawn.
        for (i = game.holeCards[0].size(); i < 2; ++i)
        {
            game.holeCards[0].addCard(game.deck.draw());
        }
        // add player cards back
        for (i = 0; i < game.holeCards[0].size(); ++i)
        {
            game.deck.moveToDrawn(game.holeCards[0].cardAt(i + 1));
        }
        // Seats 1 to 6 that are occupied get a new two-card hand. Each must already have a Choice
        // in sessionMap under its seat key, because apply is called on it directly.
        for (int seat = 1; seat < 7; ++seat)
        {
            if (game.table.isSeatTaken(seat) == 1)
            {
                Hand hand;
                hand = new Hand();
                hand.clear();
                hand.addCard(game.deck.draw());
                hand.addCard(game.deck.draw());
                game.holeCards[seat] = hand;
                Choice choice;
                choice = (Choice) game.sessionMap.get(game.table.seatName(seat));
                choice.setCards(game.table, hand.cardAt(1), hand.cardAt(2), seat);
            }
        }
        // Board slots keep the cards already on the table in order and draw the rest. For example,
        // with 3 table cards, slots 0 to 2 are copied and slots 3 and 4 are drawn.
        for (i = 0; i < 5; ++i)
        {
            if (i < game.tableHand.size())
            {
                game.board[i] = game.tableHand.cardAt(i + 1);
            }
            else
            {
                game.board[i] = game.deck.draw();
            }
        }
        // These values mark a fresh level: first tick, nothing acted yet, and stats stage 1, which
        // startStandardLevel checks when deciding whether to place the worm seat.
        animTick = 1;
        seatSlideX = 0;
        actionType = 53;
        stats.stage = 1;
    }


    private void startStandardLevel(int count, int phase, int chips, int buyIn)
    {
        // Sets up a hand with count opponents. The table is shuffled first, then the seats are
        // filled with buyIn chips and layout cells, and afterwards the play styles, noLimit, blinds and
        // a random dealer are set.
        loadAvatarImages();
        int first = 1;
        playerCount = count;
        editPhase = (byte) phase;
        blindSize = chips;
        int wormPlaced = 0;
        game.table.phase = -1;
        removeOpponents();
        bettorFlag = 0;
        game.table.clearBoardAndBets();
        // The worm seat is placed only in stages 0 to 3 with wormHelping set. Seat 0 pays buyIn,
        // the worm entry is created with Choice 1 if missing, and it gets buyIn, wormLook
        // and play style 0. first moves to 2, so the loop below starts at seat 2.
        if (stats.stage > -1 && stats.stage < 4)
        {
            if (wormHelping == 1)
            {
                game.table.getPlayer(0).setChips(game.table.getPlayer(0).chips - buyIn);
                first = 2;
                wormPlaced = 1;
                if (game.lookupStatus(ByteUtil.toKey("WORM")) == 0)
                {
                    game.seatPlayer(ByteUtil.toKey("WORM"), new Choice((byte) 1));
                }
                game.table.findPlayer(ByteUtil.toKey("WORM")).setChips(buyIn);
                game.table.findPlayer(ByteUtil.toKey("WORM")).setLook(wormLook);
                buildPortrait(game.table.findPlayer(ByteUtil.toKey("WORM")).seatLook);
                game.table.findPlayer(ByteUtil.toKey("WORM")).setPlayStyle(0, 0);
            }
        }
        for (int k = first; k <= playerCount; ++k)
        {
            // Each seat calls pickRandomLook once before its cell is built. It calls it again
            // when the candidate cell matches character, so that case gets one more update
            // first.
            pickRandomLook();
            HandResult cell;
            if (character != null)
            {
                cell = new HandResult();
                cell.set(lookGender, lookIndex, lookHatStyle, lookExtraStyle, lookAccessoryStyle, lookHairStyle, lookHairColor, lookBottomStyle, lookBottomColor, lookTopStyle, lookTopColor, lookHairMode, lookSkinColor);
                if (cell.matches(character) == 1)
                {
                    pickRandomLook();
                }
            }
            // The name comes from maleNamePool when lookGender is 0, otherwise from femaleNamePool. It is
            // submitted with Choice 2 only when lookupStatus reports 0 for that name, so a name
            // already present is not submitted twice.
            if (lookGender == 0)
            {
                int index = nextMaleNameIndex();
                if (game.lookupStatus(ByteUtil.toKey(maleNamePool[index])) == 0)
                {
                    game.seatPlayer(ByteUtil.toKey(maleNamePool[index]), new Choice((byte) 2));
                }
            }
            else
            {
                int index = nextFemaleNameIndex();
                if (game.lookupStatus(ByteUtil.toKey(femaleNamePool[index])) == 0)
                {
                    game.seatPlayer(ByteUtil.toKey(femaleNamePool[index]), new Choice((byte) 2));
                }
            }
            game.table.getPlayer(k).setChips(buyIn);
            cell = new HandResult();
            cell.set(lookGender, lookIndex, lookHatStyle, lookExtraStyle, lookAccessoryStyle, lookHairStyle, lookHairColor, lookBottomStyle, lookBottomColor, lookTopStyle, lookTopColor, lookHairMode, lookSkinColor);
            game.table.getPlayer(k).setLook(cell);
            cell.clear();
            buildPortrait(game.table.getPlayer(k).seatLook);
        }

        // The level decides the play style of each seat counted from first, and the last listed seat is
        // skipped when the worm was placed. For example, level 1 without the worm gives seats 1 to
        // 4 play styles 1, 2, 2, 3; with the worm, seats 2 to 4 get 1, 2, 2. Levels with no case here
        // set no play styles.
        switch (game.table.currentVenue.level)
        {
            case 0:
                {
                    game.table.getPlayer(first).setPlayStyle(0, 0);
                    game.table.getPlayer(first + 1).setPlayStyle(1, 0);
                    game.table.getPlayer(first + 2).setPlayStyle(1, 0);
                    game.table.getPlayer(first + 3).setPlayStyle(1, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 4).setPlayStyle(2, 0);
                    }
                    break;
                }
            case 1:
                {
                    game.table.getPlayer(first).setPlayStyle(1, 0);
                    game.table.getPlayer(first + 1).setPlayStyle(2, 0);
                    game.table.getPlayer(first + 2).setPlayStyle(2, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 3).setPlayStyle(3, 0);
                    }
                    break;
                }
            case 2:
                {
                    game.table.getPlayer(first).setPlayStyle(0, 0);
                    game.table.getPlayer(first + 1).setPlayStyle(0, 0);
                    game.table.getPlayer(first + 2).setPlayStyle(2, 0);
                    game.table.getPlayer(first + 3).setPlayStyle(2, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 4).setPlayStyle(2, 0);
                    }
                    break;
                }
            case 4:
                {
                    game.table.getPlayer(first).setPlayStyle(0, 0);
                    game.table.getPlayer(first + 1).setPlayStyle(0, 0);
                    game.table.getPlayer(first + 2).setPlayStyle(1, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 3).setPlayStyle(1, 0);
                    }
                    break;
                }
            case 5:
                {
                    game.table.getPlayer(first).setPlayStyle(0, 0);
                    game.table.getPlayer(first + 1).setPlayStyle(0, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 2).setPlayStyle(1, 0);
                    }
                    break;
                }
            case 8:
                {
                    game.table.getPlayer(first).setPlayStyle(0, 0);
                    game.table.getPlayer(first + 1).setPlayStyle(2, 0);
                    game.table.getPlayer(first + 2).setPlayStyle(2, 0);
                    game.table.getPlayer(first + 3).setPlayStyle(1, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 4).setPlayStyle(1, 0);
                    }
                    break;
                }
            case 9:
                {
                    game.table.getPlayer(first).setPlayStyle(1, 0);
                    game.table.getPlayer(first + 1).setPlayStyle(2, 0);
                    game.table.getPlayer(first + 2).setPlayStyle(3, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 3).setPlayStyle(4, 0);
                    }
                    break;
                }
            case 10:
                {
                    game.table.getPlayer(first).setPlayStyle(2, 0);
                    game.table.getPlayer(first + 1).setPlayStyle(3, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 2).setPlayStyle(4, 0);
                    }
                    break;
                }
            case 11:
                {
                    game.table.getPlayer(first).setPlayStyle(3, 0);
                    game.table.getPlayer(first + 1).setPlayStyle(3, 0);
                    game.table.getPlayer(first + 2).setPlayStyle(3, 0);
                    game.table.getPlayer(first + 3).setPlayStyle(4, 0);
                    game.table.getPlayer(first + 4).setPlayStyle(4, 0);
                    if (wormPlaced == 0)
                    {
                        game.table.getPlayer(first + 5).setPlayStyle(4, 0);
                    }
                    break;
                }
            default:
                break;
        }

        // editPhase 0 gives noLimit 0, and any other value gives 1.
        if (editPhase == 0)
        {
            game.table.noLimit = 0;
        }
        else
        {
            game.table.noLimit = 1;
        }

        // The blinds are derived from blindSize: 100 gives 50, 100 and 200.
        game.table.setBlinds(blindSize / 2, blindSize, blindSize * 2);
        // The dealer is a random byte drawn with the active seat count as its bound, and
        // sessionStartMinute is then synced to gameMinutes.
        game.table.dealer = RandomCrc.nextByteBelow(game.table.playerCount);
        sessionStartMinute = gameMinutes;
        releaseAvatarImages();
    }


    /**
     * Appends whole minutes, followed by ".5" when there are leftover seconds. For example, 120
     * gives "2", and both 90 and 150 give "1.5" and "2.5".
     */
    private static void appendTime(int seconds, StringBuffer buffer)
    {
        int minutes;
        minutes = seconds / 60;
        if (seconds % 60 != 0)
        {
            buffer.append(minutes);
            buffer.append(".");
            buffer.append(5);
        }
        else
        {
            buffer.append(minutes);
        }
    }

    /*
 * Runs a hold'em table screen. Start methods seat the player at seat 0 and opponents looked up by
 * name keys, give each chips, a look and a position, then set blinds from blindSize and pick a
 * random level. updateGame runs every tick: it measures the time since the last call, counts down
 * a session timer, and adds a table minute every 6000 clock units. Thresholds on gameMinutes then
 * move gameState into story, day-report or break states. Helpers build the menu for the WORM seat,
 * compare stacks and score a hand as 0, 1 or 2. initTables must run before startLevel reads
 * handBonus and updateGame reads levelTimes, or those reads see zeros.
 */
    /**
 * Holds the shared game state. Each start method and updateGame reads and writes the same game,
 * stats, gameState and gameMinutes fields.
 */
	public Sprite chipSprite = new Sprite();
	public Sprite tableSprite = new Sprite();
	public Sprite potSprite = new Sprite();
	public Sprite highlightSprite = new Sprite();

	private void startLessonLevel() {
		this.loadAvatarImages();
		this.playerCount = 4;
		this.editPhase = 0;
		// The blinds below come from blindSize; here 5/2 truncates to 2, giving blinds of 2, 5
		// and 10.
		this.blindSize = 5;
		this.game.table.getPlayer(0).setChips(100);
		this.game.table.phase = -1;
		this.removeOpponents();
		this.canReraise = 0;
		this.game.table.startHand();
		final String[] opponents = { "D.A.", "GREEN", "EISEN", "KAPLAN" };
		for (int r = 1; r <= this.playerCount; ++r) {
			// A name key is submitted only while lookupStatus returns 0, so restarting the game
			// does not register the same opponent twice.
			if (this.game.lookupStatus(ByteUtil.toKey(opponents[r - 1])) == 0) {
				this.game.seatPlayer(ByteUtil.toKey(opponents[r - 1]), new Choice((byte) 2));
			}
			this.game.table.getPlayer(r).addChips(200);
		}
		HandResult look;
		(look = new HandResult()).set(0, 3, -1, -1, -1, 5, 1, -1, 1, 0, 1, 1);
		this.game.table.getPlayer(1).setLook(look);
		this.buildPortrait(this.game.table.getPlayer(1).seatLook);
		this.game.table.getPlayer(1).setPlayStyle(0, 0);
		look.clear();
		look.set(0, 0, -1, -1, -1, 1, 4, 3, 4, 0, 4, 1);
		this.game.table.getPlayer(2).setLook(look);
		this.buildPortrait(this.game.table.getPlayer(2).seatLook);
		look.clear();
		this.game.table.getPlayer(2).setPlayStyle(0, 0);
		look.set(0, 3, -1, -1, -1, 3, 3, -1, 3, -1, 3, 1);
		this.game.table.getPlayer(3).setLook(look);
		this.buildPortrait(this.game.table.getPlayer(3).seatLook);
		this.game.table.getPlayer(3).setPlayStyle(0, 0);
		look.clear();
		look.set(0, 0, -1, -1, 1, 1, 3, -1, 3, -1, 3, 1);
		this.game.table.getPlayer(4).setLook(look);
		this.buildPortrait(this.game.table.getPlayer(4).seatLook);
		this.game.table.getPlayer(4).setPlayStyle(0, 0);
		look.clear();
		this.game.table.noLimit = 0;
		this.game.table.setBlinds(this.blindSize / 2, this.blindSize, this.blindSize * 2);
		// The dealer is drawn at random below table.playerCount. sessionStartMinute then snapshots the game
		// clock, and addElapsedTime later measures from that snapshot.
		this.game.table.dealer = RandomCrc.nextByteBelow(this.game.table.playerCount);
		this.sessionStartMinute = this.gameMinutes;
		this.releaseAvatarImages();
	}

	// Advances the game clock and raises the timed events.
	private void updateGame(final TitleScreen screen) {

		// The time since the previous call is the difference between this clock reading and the
		// last one; every countdown below runs on that difference.
		this.previousTime = this.clockNow;
		this.clockNow = ByteUtil.now();
		this.elapsedTime = this.clockNow - this.previousTime;

		// The session countdown runs only while playMode is 53, exitFlag is 1, an action is
		// pending and onlineTable is set. When the countdown drops below zero, the pending choice for
		// the current input key is forced to option 0 (a fold) and sent like a chosen action.
		if (this.playMode == 53 && this.exitFlag == 1) {
			if (this.actionPending == 1) {
				if (this.onlineTable == 1) {
					this.session.table.countdown -= this.elapsedTime;
					if (this.session.table.countdown < 0) {
						Choice choice;
						choice = (Choice) this.game.sessionMap.get(this.activeInput.getText());
						choice.setChosenKind(0);
						this.session.localActionReady = 1;
						this.session.applyChoice(0, 0);
						this.actionPending = 0;
						if (this.selectedSlot != -1) {
							this.selectedSlot = -1;
						}
						this.gameState = this.lastScreen;
						this.cursorX = this.playMode;
						// The outer test already requires exitFlag == 1, so timedOut is always set
						// on this path before exitFlag is cleared.
						if (this.exitFlag == 1)
							this.session.timedOut = 1;
						this.exitFlag = 0;
						this.actionFlag = 0;
						screen.music.stop();
						this.scoreboardOpen = 0;
					}
				}
			}
		}

		// lastEventTime is reset at the end of this block even when no minute was counted, so time
		// spent in other states is never made up later.
		if (this.clockNow - this.lastEventTime > 6000) {
			if (this.actionType != 51 && this.playMode == 52) {
				if (this.gameState == 22 || this.gameState == 26
						|| this.gameState == 23) {
					++this.gameMinutes;
					++this.stats.handsPlayed;
					// Venues 12, 13 and 6 use the same minute limit; going past it only raises
					// timeLimitPassed, and the caller acts on it.
					if (this.game.table.currentVenue.level == 12
							|| this.game.table.currentVenue.level == 13) {
						if (this.stats.handsPlayed > this.stats.timeLeft) {
							this.timeLimitPassed = 1;
						}
					} else if (this.game.table.currentVenue.level == 6
							&& this.stats.handsPlayed > this.stats.timeLeft) {
						this.timeLimitPassed = 1;
					}
				}
			}
			this.lastEventTime = ByteUtil.now();
		}

		// This story event and the final-stage event below return early, so the day and break
		// checks wait until a later tick.
		if (this.stats.stage == -1 && this.gameMinutes >= 480 && this.stats.destination != 3
				&& this.gameState == 32) {
			screen.playSound((byte) 16, (byte) 0);
			if (this.wormLook == null) {
				this.wormLook = new HandResult();
			}
			this.wormLook.set(0, 2, -1, -1, -1, 0, 3, -1, 3, -1, 3, 1);
			this.buildPortrait(this.wormLook);
			if (this.leftSpeakerLook == null) {
				this.leftSpeakerLook = new HandResult();
			}
			this.leftSpeakerLook.set(0, 0, 0, -1, -1, -1, 3, 3, 3, 3, 3, 2, -1);
			this.buildPortrait(this.leftSpeakerLook);
			this.releaseAvatarImages();
			this.gameState = 52;
			this.storyStep = 151;
			return;
		}
		// finalEventShown is set to 1 at the end of this block, so this event fires at most once.
		if (this.stats.finalStage >= 0 && this.gameMinutes > 7200
				&& this.finalEventShown == 0) {
			screen.playSound((byte) 16, (byte) 0);
			if (this.leftSpeakerLook == null) {
				this.leftSpeakerLook = new HandResult();
			}
			this.leftSpeakerLook.set(0, 0, 0, -1, -1, -1, 3, 3, 3, 3, 3, 2, -1);
			this.buildPortrait(this.leftSpeakerLook);
			this.gameState = 52;
			this.storyStep = 433;
			this.finalEventShown = 1;
			return;
		}
		if (this.playMode == 52 && this.stats.day <= 5
				&& this.gameMinutes < 7200
				&& (this.gameState == 32 || this.gameState == 31
						|| this.gameState == 33 || this.gameState == 4
						|| this.gameState == 22 || this.gameState == 23
						|| this.gameState == 24 || this.gameState == 26
						|| this.gameState == 27 || this.gameState == 30
						|| this.gameState == 52)) {
			// The deadline for the current day is dayDeadlines[day]; for example, day 0 triggers once
			// gameMinutes reaches 1440 and day 5 at 7140. The day <= 5 test keeps the index below
			// the six entries.
			final int[] dayDeadlines = { 1440, 2880, 4320, 5760, 6720, 7140 };
			if (this.gameMinutes >= dayDeadlines[this.stats.day]) {
				// Both lastPhase and savedState keep the state that was interrupted, so it can be
				// restored after the day report in state 53.
				this.lastPhase = this.gameState;
				this.savedState = this.gameState;
				this.gameState = 53;
				int wasInPlay = 0;
				// wasInPlay marks that the interrupted state is one of the in-play states rather than
				// state 32 or 31.
				if (this.lastPhase == 33 || this.lastPhase == 4
						|| this.lastPhase == 22 || this.lastPhase == 23
						|| this.lastPhase == 24 || this.lastPhase == 26
						|| this.lastPhase == 27 || this.lastPhase == 30) {
					wasInPlay = 1;
				}
				int shownChips;
				// While in play at venue 6 or 12, the report shows startingMoney, the seat-0 stack
				// recorded when the level started, instead of the live chip count.
				if (wasInPlay == 1 && ((this.game.table.currentVenue.level == 6) || (this.game.table.currentVenue.level == 12))
						&& this.startingMoney > 0) {
					shownChips = this.startingMoney;
				} else {
					shownChips = this.game.table.getPlayer(0).chips;
				}
				final StringBuffer reportText = new StringBuffer();
				// Text is built only for days 0 to 3. Days below 3 print day + 2, so day 0 reads
				// as "DAY 2"; day 3 prints the final-day wording. Days 4 and 5 still change state
				// and play the sound, but set no text.
				if (this.stats.day <= 3) {
					if (this.stats.day < 3) {
						reportText.append("DAY ");
						reportText.append(this.stats.day + 2);
						reportText.append(". YOU HAVE $");
						reportText.append(shownChips);
						reportText.append(". YOU OWE: $15,000 TO GRAMA");
					} else {
						reportText.append("FINAL DAY. YOU HAVE $");
						reportText.append(shownChips);
						reportText.append(". YOU OWE: $15,000 TO GRAMA");
					}
					this.debtNotice.setText(reportText.toString());
					reportText.setLength(0);
					// The debt is shown with half added, using integer division; for example, 1000
					// shows as 1500 and 1001 as 1501.
					if (this.stats.loanDebt + this.stats.loanDebt / 2 > 0) {
						reportText.append(", $");
						reportText.append(this.stats.loanDebt + this.stats.loanDebt / 2);
						reportText.append(" TO PETRA");
						this.debtNotice.append(reportText);
					}
					reportText.setLength(0);
					if (this.stats.tutorDebt > 0) {
						reportText.append(", $");
						reportText.append(this.stats.tutorDebt);
						reportText.append(" TO PROFESSOR");
						this.debtNotice.append(reportText);
					}
					this.debtNotice.append(".");
				}
				screen.playSound((byte) 16, (byte) 0);
				return;
			}
		}

		if ((this.playMode == 52) && (this.gameState == 32)) {
			// The scan starts at stats.nextBreak and stores breakIndex + 1 back into it, so each break
			// window fires at most once. For index 0 the window is gameMinutes from 960 to 1079.
			for (int breakIndex = this.stats.nextBreak; breakIndex < 13; ++breakIndex) {
				if ((this.gameMinutes >= this.levelTimes[breakIndex][0] * 60)
						&& (this.gameMinutes < this.levelTimes[breakIndex][1] * 60)) {
					this.stats.nextBreak = breakIndex + 1;
					// Break types alternate by index: even indexes give type 1 (club, storyStep 401)
					// and odd indexes give type 2 (back room, storyStep 403).
					this.stats.breakType = breakIndex % 2 + 1;
					if (this.stats.breakType == 1) {
						this.stats.eventIndex = RandomCrc.nextByteBelow(4);
						this.gameState = 52;
						this.storyStep = 401;
					} else if (this.stats.breakType == 2) {
						this.stats.roundIndex = RandomCrc.nextByteBelow(4);
						this.gameState = 52;
						this.storyStep = 403;
					}
					screen.playSound((byte) 16, (byte) 0);
					return;
				}
			}
		}
	}

	private byte getTrackState() {
		// Returns 0 when cursorCardX is below 70 or is exactly 102 or 103, and 1 for every other
		// value.
		if (this.cursorCardX < 70) {
			return 0;
		}
		if (this.cursorCardX >= 102 && this.cursorCardX <= 103) {
			return 0;
		}
		return 1;
	}

	private void paintBoard(final TitleScreen titleScreen) {
		int offset = 0;

		// Cards are drawn from deck index firstVisibleCard up to 51, each 36 units further back
		// than the one before. The loop stops once the next coordinate would be -36 or less, so
		// cards lying fully off screen are skipped.
		for (int r = this.firstVisibleCard; r < 52; ++r) {
			this.drawTile(
					titleScreen,
					this.deckStripX + offset,
					7,
					this.game.deck.getCard(r),
					5, 1);
			offset -= 36;
			if (this.deckStripX + offset <= -36)
				break;
		}
		this.cheatScreenLeft.draw(titleScreen, 98, 2, this.cheatScreenLeft.getWidth(), this.cheatScreenLeft.getHeight(),
				0, 0);
		this.cheatScreenRight.draw(titleScreen, 128, 2, this.cheatScreenRight.getWidth(), this.cheatScreenRight.getHeight(),
				0, 0);
		this.paintButton(titleScreen, 4);
	}

	/**
	 * Sets up a one-opponent table whose TEDDY seat gets as many chips as seat 0 has and takes its
	 * look from teddyLook. blindSize is left unchanged, so the blinds keep their earlier size.
	 */
	private void startTeddyLevel() {
		this.loadAvatarImages();
		this.game.table.phase = -1;
		this.removeOpponents();
		this.canReraise = 0;
		this.game.table.startHand();
		if (this.game.lookupStatus(ByteUtil.toKey("TEDDY")) == 0) {
			this.game.seatPlayer(ByteUtil.toKey("TEDDY"), new Choice((byte) 2));
		}
		this.game.table.findPlayer(ByteUtil.toKey("TEDDY")).addChips(
				this.game.table.getPlayer(0).chips);
		this.game.table.findPlayer(ByteUtil.toKey("TEDDY")).setLook(this.teddyLook);
		this.buildPortrait(this.game.table.findPlayer(ByteUtil.toKey("TEDDY")).seatLook);
		this.game.table.findPlayer(ByteUtil.toKey("TEDDY")).setPlayStyle(5, 0);
		this.game.table.noLimit = 1;
		this.game.table.setBlinds(this.blindSize / 2, this.blindSize, this.blindSize * 2);
		this.game.table.dealer = RandomCrc.nextByteBelow(this.game.table.playerCount);
		// Records seat 0's stack at the start; updateGame reports this figure during play at
		// venues 6 and 12.
		this.startingMoney = this.game.table.getPlayer(0).chips;
		this.sessionStartMinute = this.gameMinutes;
		this.releaseAvatarImages();
	}

	private void startLevel() {
		this.loadAvatarImages();
		// i is the first seat that receives a generated opponent; it moves to 2 when the WORM
		// player takes a place first.
		int i = 1;
		if (this.game.table.currentVenue.level == 12) {
			this.playerCount = 5;
			this.editPhase = 0;
			this.blindSize = 50;
		} else if (this.game.table.currentVenue.level == 13) {
			this.playerCount = 2;
			this.editPhase = 1;
			this.blindSize = 50;
			// The heads-up venue records seat 0's stack here, before startHand runs.
			this.startingMoney = this.game.table.getPlayer(0).chips;
		}
		this.game.table.phase = -1;
		this.removeOpponents();
		this.canReraise = 0;
		this.game.table.startHand();
		if (this.game.table.currentVenue.level == 12) {
			if (this.stats.stage > -1 && this.stats.stage < 4 && this.wormHelping == 1) {
				++i;
				if (this.game.lookupStatus(ByteUtil.toKey("WORM")) == 0) {
					this.game.seatPlayer(ByteUtil.toKey("WORM"), new Choice((byte) 1));
				}
				this.game.table.findPlayer(ByteUtil.toKey("WORM")).addChips(1000);
				this.game.table.findPlayer(ByteUtil.toKey("WORM")).setLook(this.wormLook);
				this.buildPortrait(this.game.table.findPlayer(ByteUtil.toKey("WORM")).seatLook);
				this.game.table.findPlayer(ByteUtil.toKey("WORM")).setPlayStyle(0, 0);
			}

			// Each seat from i to playerCount gets a generated opponent with 1000 chips, a name
			// from one of the name pools and a look built from lookGender and the look fields.
			for (int r = i; r <= this.playerCount; ++r) {
				this.pickRandomLook();
				if (this.character != null) {
					HandResult hr = new HandResult();
					hr.set(this.lookGender, this.lookIndex, this.lookHatStyle,
							this.lookExtraStyle, this.lookAccessoryStyle, this.lookHairStyle, this.lookHairColor,
							this.lookBottomStyle, this.lookBottomColor, this.lookTopStyle,
							this.lookTopColor, this.lookHairMode, this.lookSkinColor);
					// If the generated look matches character (matches returns 1), pickRandomLook
					// runs once more. A second match is not checked again.
					if (hr.matches(this.character) == 1) {
						this.pickRandomLook();
					}
				}
				int nameIndex = 0;
				// lookGender selects the name pool: 0 uses maleNamePool with the 30-step cycle, anything
				// else uses femaleNamePool with the 15-step cycle.
				if (this.lookGender == 0) {
					nameIndex = this.nextMaleNameIndex();
					if (this.game.lookupStatus(ByteUtil.toKey(this.maleNamePool[nameIndex])) == 0) {
						this.game.seatPlayer(ByteUtil.toKey(this.maleNamePool[nameIndex]), new Choice((byte) 2));
					}
				} else {
					nameIndex = this.nextFemaleNameIndex();
					if (this.game.lookupStatus(ByteUtil.toKey(this.femaleNamePool[nameIndex])) == 0) {
						this.game.seatPlayer(ByteUtil.toKey(this.femaleNamePool[nameIndex]), new Choice((byte) 2));
					}
				}

				this.game.table.getPlayer(r).addChips(1000);
				HandResult hr = new HandResult();
				hr.set(this.lookGender, this.lookIndex, this.lookHatStyle,
						this.lookExtraStyle, this.lookAccessoryStyle, this.lookHairStyle, this.lookHairColor,
						this.lookBottomStyle, this.lookBottomColor, this.lookTopStyle,
						this.lookTopColor, this.lookHairMode, this.lookSkinColor);
				this.game.table.getPlayer(r).setLook(hr);
				this.buildPortrait(this.game.table.getPlayer(r).seatLook);
				hr.clear();
				this.game.table.getPlayer(r).setPlayStyle(r, 0);
			}
			this.game.table.noLimit = 0;
		} else if (this.game.table.currentVenue.level == 13) {
			if (this.game.lookupStatus(ByteUtil.toKey("ROMAN")) == 0) {
				this.game.seatPlayer(ByteUtil.toKey("ROMAN"), new Choice((byte) 2));
			}
			if (this.game.lookupStatus(ByteUtil.toKey("MAURICE")) == 0) {
				this.game.seatPlayer(ByteUtil.toKey("MAURICE"), new Choice((byte) 2));
			}
			// Both back-room opponents start with handBonus[backRoomLevel][0]; for example, level
			// 2 gives each 1500 chips.
			this.game.table.findPlayer(ByteUtil.toKey("ROMAN"))
					.addChips(this.handBonus[this.stats.roundIndex][0]);
			this.game.table.findPlayer(ByteUtil.toKey("MAURICE"))
					.addChips(this.handBonus[this.stats.roundIndex][0]);
			HandResult look;
			(look = new HandResult()).set(0, 3, -1, 1, -1, 8, 3, 9,
					3, -1, 3, 1, -1);
			this.game.table.findPlayer(ByteUtil.toKey("ROMAN")).setLook(look);
			this.buildPortrait(this.game.table.findPlayer(ByteUtil.toKey("ROMAN")).seatLook);
			look.clear();
			this.game.table.findPlayer(ByteUtil.toKey("ROMAN")).setPlayStyle(4, 0);
			look.set(0, 2, -1, 0, -1, 6, 1, -1, 1, -1, 1, 1, 0);
			this.game.table.findPlayer(ByteUtil.toKey("MAURICE")).setLook(look);
			this.buildPortrait(this.game.table.findPlayer(ByteUtil.toKey("MAURICE")).seatLook);
			look.clear();
			this.game.table.findPlayer(ByteUtil.toKey("MAURICE")).setPlayStyle(4, 0);
			this.game.table.noLimit = 1;
		}

		this.game.table.setBlinds(this.blindSize / 2, this.blindSize, this.blindSize * 2);
		this.game.table.dealer = RandomCrc.nextByteBelow(this.game.table.playerCount);
		this.sessionStartMinute = this.gameMinutes;
		this.releaseAvatarImages();
	}

	private void initTables() {
		// Rows line up with backRoomLevel; only column 0 is read by the code shown.
		final int[][] handBonusRows = { { 500, 120, 120 }, { 1000, 150, 150 },
				{ 1500, 180, 180 }, { 2000, 210, 180 } };

		for (int r = 0; r < 4; ++r)
			for (int c = 0; c < 3; ++c)
				this.handBonus[r][c] = handBonusRows[r][c];

		final int[][] bonusTableRows = { { 100, 200, 60, 500 }, { 100, 300, 90, 1000 },
				{ 100, 400, 120, 1500 }, { 100, 500, 150, 2000 },
				{ 100, 600, 180, 4000 } };

		for (int r = 0; r < 5; ++r)
			for (int c = 0; c < 4; ++c)
				this.bonusTable[r][c] = bonusTableRows[r][c];

		// Thirteen break windows, each two minutes long and starting eight minutes after the
		// previous one.
		final int[][] breakWindows = { { 16, 18 }, { 24, 26 }, { 32, 34 }, { 40, 42 },
				{ 48, 50 }, { 56, 58 }, { 64, 66 }, { 72, 74 }, { 80, 82 },
				{ 88, 90 }, { 96, 98 }, { 104, 106 }, { 112, 114 } };

		for (int r = 0; r < 13; ++r)
			for (int c = 0; c < 2; ++c)
				this.levelTimes[r][c] = breakWindows[r][c];

		final int[][] shopPriceRows = { { 100, 90, 120, 500 }, { 200, 120, 150, 800 },
				{ 300, 120, 180, 1200 }, { 400, 180, 180, 2000 } };

		for (int r = 0; r < 4; ++r)
			for (int c = 0; c < 4; ++c)
				this.shopPrices[r][c] = shopPriceRows[r][c];

		// A 12 by 12 table whose diagonal is zero; it is not symmetric, since [6][7] is 150 while
		// [7][6] is 30.
		final int[][] transitionCostRows = { { 0, 120, 60, 60, 150, 210, 270, 240, 240, 180,
				270, 300 }, { 120, 0, 120, 60, 90, 120, 120, 120, 120, 150,
				150, 270 }, { 60, 120, 0, 90, 120, 120, 210, 180, 120, 120,
				240, 270 }, { 60, 60, 90, 0, 90, 120, 240, 120, 150, 150, 180,
				300 }, { 150, 90, 120, 90, 0, 60, 150, 120, 90, 60, 90, 150 },
				{ 210, 120, 120, 120, 60, 0, 90, 60, 30, 150, 60, 150 },
				{ 270, 120, 210, 240, 150, 90, 0, 150, 120, 210, 60, 150 },
				{ 240, 120, 180, 120, 120, 60, 30, 0, 60, 180, 30, 120 },
				{ 240, 120, 120, 150, 90, 30, 120, 60, 0, 120, 30, 120 },
				{ 180, 150, 120, 150, 60, 150, 210, 180, 120, 0, 180, 90 },
				{ 270, 150, 240, 180, 90, 60, 60, 30, 30, 180, 0, 90 },
				{ 300, 270, 270, 300, 150, 150, 150, 120, 120, 90, 90, 0 } };

		for (int r = 0; r < 12; ++r)
			for (int c = 0; c < 12; ++c)
				this.transitionCost[r][c] = transitionCostRows[r][c];
	}

	/**
	 * Returns 1 unless some active seat holds strictly more chips than seat 0, so a tie counts as
	 * leading.
	 */
	private byte isLeading() {
		for (int r = 0; r < Table.seatCount(); ++r) {
			if (this.game.table.isSeatTaken(r) == 1) {
				if (this.game.table.getPlayer(r).chips > this.game.table.getPlayer(0).chips) {
					return 0;
				}
			}
		}
		return 1;
	}

	/**
	 * Same test as isLeading, but measured against the WORM seat's stack.
	 */
	private byte isLeadingWorm() {
		for (int r = 0; r < Table.seatCount(); ++r) {
			if (this.game.table.isSeatTaken(r) == 1) {
				if (this.game.table.getPlayer(r).chips > this.game.table.findPlayer(
						ByteUtil.toKey("WORM")).chips) {
					return 0;
				}
			}
		}
		return 1;
	}

	private void setChoices() {
		// All slots are cleared to -1 before slot 0 is set to option 0, so any slot a branch
		// leaves alone stays marked as not offered.
		this.wormOptions[0] = -1;
		this.wormOptions[1] = -1;
		this.wormOptions[2] = -1;
		this.wormOptions[0] = 0;
		// WORM out of the hand gets options 3 and 4, and an active WORM gets 1 and 2. A WORM whose
		// stack is no larger than its current bet gets only 5; otherwise it gets only 2.
		if (this.game.table.findPlayer(ByteUtil.toKey("WORM")).hasBetToCall() == 0) {
			this.wormOptions[1] = 3;
			this.wormOptions[2] = 4;
		} else if (this.game.table.mayRaise(this.game.table.findPlayer(ByteUtil
				.toKey("WORM"))) == 1) {
			this.wormOptions[1] = 1;
			this.wormOptions[2] = 2;
		} else if (this.game.table.findPlayer(ByteUtil.toKey("WORM")).chips <= this.game.table
				.getBet(this.game.table.seatOf(ByteUtil.toKey("WORM")))) {
			this.wormOptions[1] = 5;
		} else {
			this.wormOptions[1] = 2;
		}
	}

	private void applyChoice() {
		// 10 is a sentinel meaning no choice was made. It stays 10 when gameState is 26, and then
		// nothing below runs.
		int kind = 10;
		final Choice choice = (Choice) this.game.sessionMap
				.get(ByteUtil.toKey("WORM"));
		int optionCount = 2;
		if (this.wormOptions[2] != -1) {
			optionCount = 3;
		}
		if (this.gameState != 26) {
			// The chosen code comes from the cursor: entry 0 gives 0, entry 1 of a three-entry
			// menu gives 2, and anything else gives 1.
			if (this.menuIndex == 0) {
				kind = 0;
			} else if (optionCount == 3 && this.menuIndex == 1) {
				kind = 2;
			} else {
				kind = 1;
			}
		}
		if (kind != 10) {
			choice.setChosenKind(kind);
			this.choiceDone = 0;
			this.gameState = 22;
			this.actionType = 7;
			// Snapshots the pot at the moment of the choice.
			this.potSnapshot = this.game.table.getPot();
			// casinoFlag is set once and never cleared here. It is set only when the choice
			// qualifies and the MIKE seat has bustedOut 0 or is all in.
			if (this.casinoFlag == 0 && (kind == 0 || this.optionIds[1] == 285 && this.menuIndex == 1) && this.playMode == 52) {
				if (this.game.table.findPlayer(ByteUtil.toKey("MIKE")).bustedOut == 0 || this.game.table.findPlayer(ByteUtil.toKey("MIKE")).isAllIn() == 1) {
					this.casinoFlag = 1;
				}
			}
		}
	}

	private int nextMaleNameIndex() {
		// The counter is incremented before it is returned, so after 29 the next index is 0 and
		// after 0 it is 1.
		++this.maleNameCursor;
		if (this.maleNameCursor > 29) {
			this.maleNameCursor = 0;
		}
		return this.maleNameCursor;
	}

	private int nextFemaleNameIndex() {
		++this.femaleNameCursor;
		if (this.femaleNameCursor > 14) {
			this.femaleNameCursor = 0;
		}
		return this.femaleNameCursor;
	}

	private void addElapsedTime(final int scenario) {
		// Adds the time since sessionStartMinute was snapshotted to both stats timers. The amount is
		// negative if sessionEndMinute is below sessionStartMinute.
		final int elapsed = this.sessionEndMinute - this.sessionStartMinute;
		this.stats.highScores[0].pokerMinutes += elapsed;
		this.stats.highScores[1].pokerMinutes += elapsed;
	}

	private int pickAutoRow() {
		final Hand boardCards = new Hand();
		this.game.table.collectCards(boardCards);
		// The score comes from the current seat's two hole cards plus the board collected into boardCards.
		final int handScore = HandEvaluator.evaluate(this.game.holeCards[this.currentSeat].cardAt(1), this.game.holeCards[this.currentSeat].cardAt(2), boardCards);
		final int bet = this.game.table.getBet(0);
		int potOdds = 0;
		// potOdds is integer pot/bet, for example 450/100 = 4. It stays 0 when seat 0 has no bet,
		// which avoids dividing by zero.
		if (bet > 0) {
			potOdds = this.game.table.getPot() / bet;
		}
		final int maxHands = this.game.table.handLimit;
		final int playedHands = this.game.table.handNumber;
		int optionCount = 3;
		if (this.optionIds[2] != 2006) {
			optionCount = 3;
		} else {
			optionCount = 2;
		}
		// With optionIds[2] == 282 the result depends only on the score gain over boardScore: 1
		// if the gain is at least 20000, otherwise 2.
		if (optionCount == 3 && this.optionIds[2] == 282) {
			if (handScore - this.game.table.boardScore >= 20000) {
				return 1;
			}
			return 2;
		} else {
			// Scores below 100 always give 0 on the remaining paths.
			if (handScore < 100) {
				return 0;
			}
			// From street 3 on, a gain of 15000 or more gives 1. Otherwise the result is 2 when optionCount
			// is 3 and 1 when optionIds[2] is 2006.
			if (this.game.table.phase >= 3) {
				if (playedHands >= maxHands - 1 && handScore - this.game.table.boardScore >= 15000) {
					return 1;
				}
				if (handScore - this.game.table.boardScore >= 15000) {
					return 1;
				}
				if (optionCount == 3) {
					return 2;
				}
				return 1;
			} else {
				if (this.game.table.phase <= 2) {
					// On early streets, 1 needs either a gain of at least 15000, or a gain of 5000
					// with potOdds of 4 or more on one of the last hands. For example, with
					// handLimit 10, handNumber 9, gain 6000, pot 400 and bet 100, the result is 1.
					if (playedHands >= maxHands - 1 && handScore - this.game.table.boardScore >= 5000 && potOdds >= 4) {
						return 1;
					}
					if (handScore - this.game.table.boardScore >= 15000) {
						return 1;
					}
					return 0;
				}
				return 0;
			}
		}
	}

    /*
 * Runs a full-screen hold'em poker canvas. startGame resets the game, seats seven players,
 * registers the player if needed, sets the bankroll and loads art before entering state 52. update
 * saves the current gameState as a screen to resume and handles a pending session reset. resumeGame
 * restores the values that update last saved, so it relies on update having run first; for table
 * states it raises exitFlag and moves to stage 47. advanceStep places one animation frame per call
 * from lookup tables, while buildPortrait and copyLayout carry a HandResult's look into portraits
 * and the card set's style table.
 */

public final void startGame(TitleScreen graphics) {
  this.resetCanvasState();

  this.initTables();
  this.activeInput.setText("MIKE");
  this.game.table.markBustedOut();
  // The reset table's seats are replaced by seven freshly created seats before any player lookup,
  // so getPlayer(0) below refers to the new array.
  this.game.table.seats = this.game.table.createSeats(7);
  this.pickRandomLook();
  // The named player places a bet only when lookupStatus reports 0 for that name, so calling
  // startGame again does not register the player twice.
  if(this.game.lookupStatus(this.activeInput.getText()) == 0)
    this.game.seatPlayer(this.activeInput.getText(), new Choice((byte)1));
  this.game.table.getPlayer(0).setBustedOut(0);
  this.stats.bankroll = 15000;
  // MIKE starts with that bankroll: the $15000 owed to GRAMA (homeDebt).
  this.game.table.getPlayer(0).setChips(this.stats.bankroll);
  this.loadTableImages();
  this.knishPortrait.load("/knish.png");
  this.judgePortrait.load("/judge.png");
  // State 52 is one of the table states that update records in lastScreen and that resumeGame
  // treats as an exit.
  this.gameState = 52;
  this.storyStep = 1001;
  this.loadTable();
}

private void drawCards(TitleScreen graphics, int top) {
  // frameCount acts as a frame counter with a 15-call cycle; each reveal level lasts three calls,
  // e.g. a count of 16 gives 16 % 15 = 1, so one card is shown, and a count of 25 gives 10, so
  // four cards are shown.
  this.frameCount++;
  this.fillBox(graphics, 0, top, this.screenWidth, 46, RandomCrc.packRgb(0, 52, 49), RandomCrc.packRgb(0, 52, 49), (byte)2);
  // Card columns are spaced 40 pixels apart, starting at 26.
  int[] startX = new int[] { 26, 66, 106, 146, 186 };
  int y = top + 4;
  int revealCount = 0;
  if(this.frameCount % 15 >= 1) {
    revealCount = 1;
  }

  if(this.frameCount % 15 >= 4) {
    revealCount = 2;
  }

  if(this.frameCount % 15 >= 7) {
    revealCount = 3;
  }

  if(this.frameCount % 15 >= 10) {
    revealCount = 4;
  }

  if(this.frameCount % 15 >= 13) {
    revealCount = 5;
  }

  // New random values are dealt when the cycle wraps back to zero or on the very first call, so
  // each cycle reveals a fresh hand.
  if(revealCount == 0 || this.frameCount == 1) {
    for(int card = 0; card < 5; ++card) {
      this.cards[card].setValue(RandomCrc.nextByteBelow(51));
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
  // Avatar images must be loaded before buildPortrait draws the portraits, and they are released
  // only after both layouts are applied.
  this.loadAvatarImages();
  if(this.character == null) {
    // An existing portrait is reused and only reconfigured, so repeated calls do not allocate a
    // new one.
    this.character = new HandResult();
  }

  this.character.set(0, 0, -1, -1, -1, 4, 2, -1, 2, -1, 2, 1);
  this.buildPortrait(this.character);
  this.game.table.getPlayer(0).setLook(this.character);
  this.buildPortrait(this.game.table.getPlayer(0).seatLook);
  this.releaseAvatarImages();
}

public final void update(TitleScreen graphics) {
  // Runs at an online table with the session connected: it first performs a requested reset,
  // then closes the session, moves to stage 1 and rewinds the card set.
  if((this.onlineTable == 1) & (this.session.connectState == 1)) {
    if(this.session.resetRequested == 1) {
      this.releaseResources();
      this.resetCanvasState();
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
  this.cursorX = this.playMode;
  if(this.musicOn == 1) {
    graphics.music.stop();
  }

}

public final void resumeGame(TitleScreen graphics) {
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

public final void buildPortrait(HandResult look) {
  if (look.buffer.front != null) {
    look.buffer.front = null;
  }
  // Gender 0 gets a 99x128 portrait, and any other gender gets 93x128; the old image is dropped
  // first so that create starts from an empty portrait.
  if (look.gender == 0) {
    look.buffer.create(99, 128);
  } else {
    look.buffer.create(93, 128);
  }
  composeAvatar(screenHandler, look);
}

private void updateMaxScore(int gameScore) {
  // Only a strictly greater score replaces highScores[1], and a tie leaves it unchanged.
  if(gameScore > this.stats.highScores[1].maxBankroll) {
    this.stats.highScores[1].maxBankroll = gameScore;
  }

}

private void removeOpponents() {
  // The loop starts at seat 1, so seat 0 keeps its bet; only occupants whose seat state is 1 have
  // their bets withdrawn.
  for(int i = 1; i < Table.seatCount(); ++i) {
    if(this.game.table.isSeatTaken((byte)i) == 1) {
      this.game.unseatPlayer(this.game.table.seatName((byte)i));
    }
  }

}

/**
 * Returns 1 when the sequence is finished, either because casinoFlag is 2 or because poseStep has
 * reached maxStages[poseSequence]. Otherwise it sets up the current step, advances poseStep and returns
 * 0, so callers invoke it repeatedly until it returns 1.
 */
private byte advanceStep() {
  if(this.casinoFlag == 2) {
    return 1;
  } else {
    // Each row is indexed by poseSequence and each column by step; an entry of 10 means no frame is
    // shown for that step, and any other entry is a row index into the card maps.
    byte[][] frameRows = new byte[][]{{10, 0, 1, 2, 1, 2, 10}, {10, 3, 4, 5, 10, 10, 10}, {10, 6, 7, 6, 10, 10, 10}};
    int[] stepCounts = new int[]{7, 7, 5};
    if(this.poseStep == stepCounts[this.poseSequence]) {
      this.poseShown = 0;
      return 1;
    } else {
      // Each row holds x offset, y offset, poseWidth, poseHeight, poseSourceX and poseSourceY, and
      // maleFrames is further indexed by the profile's faceStyle. For example, with a non-zero gender,
      // poseSequence 1 and poseStep 2, the event is 4, so femaleFrames[4] gives poseX 41, poseY avatarY+103
      // and poseSourceX 539.
      int[][][] maleFrames = new int[][][]{{{36, 99, 95, 32, 190, 0}, {37, 99, 94, 31, 285, 0}, {37, 99, 94, 35, 379, 0}, {0, 98, 136, 39, 473, 0}, {1, 98, 135, 41, 609, 0}, {36, 97, 100, 55, 744, 0}, {37, 99, 94, 34, 0, 0}, {37, 99, 96, 43, 94, 0}}, {{35, 97, 94, 33, 188, 0}, {35, 97, 94, 33, 282, 0}, {35, 97, 96, 37, 376, 0}, {-2, 91, 136, 45, 472, 0}, {-1, 91, 135, 48, 608, 0}, {33, 91, 101, 60, 743, 0}, {35, 97, 94, 35, 0, 0}, {35, 96, 94, 46, 94, 0}}, {{40, 99, 91, 31, 182, 0}, {39, 99, 92, 30, 273, 0}, {40, 99, 91, 34, 365, 0}, {-2, 97, 131, 38, 456, 0}, {-1, 99, 130, 38, 587, 0}, {33, 99, 98, 52, 717, 0}, {39, 99, 93, 33, 0, 0}, {40, 99, 89, 43, 93, 0}}, {{37, 98, 94, 33, 188, 0}, {37, 98, 93, 33, 282, 0}, {37, 98, 94, 36, 375, 0}, {0, 98, 131, 38, 469, 0}, {1, 99, 131, 39, 600, 0}, {35, 99, 96, 53, 731, 0}, {37, 98, 94, 35, 0, 0}, {37, 98, 94, 44, 94, 0}}};
      int[][] femaleFrames= new int[][]{{37, 102, 80, 29, 177, 0}, {37, 96, 81, 35, 257, 0}, {36, 96, 82, 38, 338, 0}, {0, 100, 119, 37, 420, 0}, {1, 103, 118, 37, 539, 0}, {36, 98, 83, 51, 657, 0}, {31, 104, 91, 30, 0, 0}, {35, 105, 86, 39, 91, 0}};
      if(frameRows[this.poseSequence][this.poseStep] != 10) {
        if(this.centreSeatLook.gender == 0) {
          this.poseSourceX = maleFrames[this.centreSeatLook.faceStyle][frameRows[this.poseSequence][this.poseStep]][4];
          this.poseSourceY = maleFrames[this.centreSeatLook.faceStyle][frameRows[this.poseSequence][this.poseStep]][5];
          this.poseWidth = maleFrames[this.centreSeatLook.faceStyle][frameRows[this.poseSequence][this.poseStep]][2];
          this.poseHeight = maleFrames[this.centreSeatLook.faceStyle][frameRows[this.poseSequence][this.poseStep]][3];
          this.poseX = 37 + maleFrames[this.centreSeatLook.faceStyle][frameRows[this.poseSequence][this.poseStep]][0];
          this.poseY = this.avatarY + maleFrames[this.centreSeatLook.faceStyle][frameRows[this.poseSequence][this.poseStep]][1];
        } else {
          this.poseSourceX = femaleFrames[frameRows[this.poseSequence][this.poseStep]][4];
          this.poseSourceY = femaleFrames[frameRows[this.poseSequence][this.poseStep]][5];
          this.poseWidth = femaleFrames[frameRows[this.poseSequence][this.poseStep]][2];
          this.poseHeight = femaleFrames[frameRows[this.poseSequence][this.poseStep]][3];
          this.poseX = 40 + femaleFrames[frameRows[this.poseSequence][this.poseStep]][0];
          this.poseY = this.avatarY + femaleFrames[frameRows[this.poseSequence][this.poseStep]][1];
        }

        this.poseShown = 1;
      } else {
        this.poseShown = 0;
      }

      ++this.poseStep;
      // After the third step of kind 2, opponentCardsY is raised by 4.
      if(this.poseSequence == 2 && this.poseStep == 3) {
        this.opponentCardsY += 4;
      }

      // After the fourth step of kind 1, the first round is marked done, and bettorFlag is set
      // when the active profile's seat holds a non-zero bet.
      if(this.poseSequence == 1 && this.poseStep == 4) {
        this.firstRoundDone = 1;
        if(this.game.table.getPlayer(this.centreSeatLook.seat).bet != 0) {
          this.bettorFlag = 1;
        }
      }

      return 0;
    }
  }
}

// Copies the profile's settings into this canvas and into the card set's style table.
public final void copyLayout(HandResult look) {
  // gender becomes the row index into styleValues, so it must be a valid row for the writes
  // below.
  this.lookGender = (byte)look.gender;
  this.lookIndex = (byte)look.faceStyle;
  this.lookHatStyle = (byte)look.hatStyle;
  this.lookExtraStyle = (byte)look.extraStyle;
  this.lookAccessoryStyle = (byte)look.accessoryStyle;
  this.lookHairStyle = (byte)look.hairStyle;
  this.lookBottomStyle = (byte)look.bottomStyle;
  this.lookTopStyle = (byte)look.topStyle;
  this.lookSkinColor = (byte)look.skinColor;
  this.lookHairColor = (byte)look.hairColor;
  this.lookBottomColor = (byte)look.bottomColor;
  this.lookTopColor = (byte)look.topColor;
  this.lookHairMode = (byte)look.hairMode;
  this.cardSet.styleValues[this.lookGender][0] = this.lookIndex;
  this.cardSet.styleValues[this.lookGender][2] = this.lookHairStyle;
  // Entries 4 and 6 are always written to row 0, whatever lookGender is, while the other entries go
  // to the lookGender row.
  this.cardSet.styleValues[0][4] = this.lookTopStyle;
  this.cardSet.styleValues[0][6] = this.lookBottomStyle;
  this.cardSet.styleValues[this.lookGender][8] = this.lookAccessoryStyle;
  this.cardSet.styleValues[this.lookGender][9] = this.lookHatStyle;
  this.cardSet.styleValues[this.lookGender][10] = this.lookExtraStyle;
}

    /*
 * Turns each key press into changes of this canvas's game state. Multiplayer dialogs are checked
 * first, then the current gameState is matched, and on the story screen the storyStep is matched.
 * Most branches only rewrite shared fields: gameState, storyStep, menuIndex, scrollOffset, the
 * money of player 0 in game.table and the counters in stats. Drawing and timing are left to
 * other methods that read those fields later. Almost every way back to the map (state 32) uses the
 * same sequence: load the map images, restart the theme track, reset scrollOffset and mapCursor,
 * then call saveState with the new state.
 */
    /**
 * All screen state lives in public mutable fields that other classes can read and write directly.
 * In two pause-menu branches, handleKey itself writes the quit request through screen.game
 * rather than through this.
 */
   public int tickCount;
   public int scoreTotal;
   public Sprite overlaySprite = new Sprite();
   public int pendingIndex;
   public byte handFlag;
   public int cardsDealt;
   public int lastCardIndex;
   public int storyTimer;
   public Sprite frameSprite = new Sprite();
   /**
    * The state that key 10 returns to from state 27.
    */
   public byte previousState;
   public int handCount;
   /**
    * Line count per page, indexed by menuPageIndex. It sets the lowest menuScroll in states 101 and
    * 102.
    */
   public int[] maxScrollLines = new int[5];
   public byte joinInvite;
   public byte activeFlagP;
   public MultiTapInput nameField = new MultiTapInput();
   public int frameCounter;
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
      if (this.onlineTable == 1 && this.actionFlag == 1) {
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
                  this.cardSet.onlineMenu = 0;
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
      // Only in the three table states does key 10 toggle scoreboardOpen. This check runs before the
      // gate below, so the toggle key itself is never dropped.
      if (this.onlineTable == 1 && key == 10 && (this.gameState == 23 || this.gameState == 22 || this.gameState == 26)) {
         this.scoreboardOpen = (byte)(this.scoreboardOpen == 0 ? 1 : 0);
         return;
      }
      // Drops every key other than 10 and 15 while scoreboardOpen is 1, unless exitFlag is set.
      if (this.onlineTable == 1 && this.scoreboardOpen == 1 && key != 10 && key != 15 && this.exitFlag == 0) {
         return;
      }
      switch(this.gameState) {
      // States 2 and 28 pass every key straight to the board.
      case 2:
      case 28:
         this.cardSet.onKey(key, screen);
         return;
      // State 4 reacts only to keys 15, 20 and 21. Each path ends by stopping the music when
      // musicOn is 0, or by playing the title track when it is 1.
      case 4:
         switch(key) {
         case 15:
         case 20:
         case 21:
            // During a session, a pending quit goes to state 127 with menuChoice 12. Otherwise the
            // table is rebuilt with releaseResources, resetCanvasState and initTable, the same order
            // every restart path here uses, before session.returnToLobby and stage 45.
            if (this.onlineTable == 1) {
               if (this.session.pendingQuit == 1) {
                  this.gameState = 127;
                  this.menuChoice = 12;
                  return;
               }
               this.releaseResources();
               this.resetCanvasState();
               this.initTable();
               this.session.returnToLobby();
               this.setStage(45);
               this.cardSet.onlineMenu = 1;
               if (this.musicOn == 0) {
                  screen.music.stop();
                  return;
               }
               screen.playTrack("title.mid");
               return;
            }
            // This is false only when playMode is 52 and storyStep is 1003 or 434. Just those two
            // story endings skip the reset and open the profile statistics screen (state 51) on
            // profile 0.
            if (this.storyStep != 1003 && this.storyStep != 434 || this.playMode != 52) {
               this.releaseResources();
               this.resetCanvasState();
               this.initTable();
               this.playMode = 0;
               this.setStage(1);
               this.playerWon = 0;
               if (this.musicOn == 0) {
                  screen.music.stop();
                  return;
               }
               screen.playTrack("title.mid");
               return;
            }
            this.statsProfile = 0;
            this.gameState = 51;
            if (this.musicOn == 0) {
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
            // Slot 0 restarts the current mode after freeing every image. playMode 51 goes back to
            // setup state 21 through enterScreen. playMode 52 clears seats and table state, then
            // starts again with the theme track. Any other mode is left reset but in the same
            // state.
            case 0:
               this.exitFlag = 0;
               this.releaseResources();
               this.releaseTableImages();
               this.knishPortrait.release();
               this.judgePortrait.release();
               this.resetCanvasState();
               this.initTable();
               if (this.playMode == 51) {
                  this.gameState = 21;
                  this.enterScreen(screen);
                  return;
               }
               if (this.playMode == 52) {
                  this.clearCareerStats();
                  this.resetCareer();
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
               // Slot 2 frees the table and returns to stage 1 with playMode 0.
               this.exitFlag = 0;
               this.releaseTableImages();
               this.releaseResources();
               this.resetCanvasState();
               this.initTable();
               this.playMode = 0;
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
               this.cardSet.onlineMenu = 0;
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
               this.cardSet.onlineMenu = 0;
               this.session.connection.close();
               return;
            case 7:
               this.gameState = 127;
               this.menuChoice = 11;
               this.session.connectState = 0;
               this.exitFlag = 0;
               this.cardSet.onlineMenu = 0;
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
            this.playMode = 0;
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
               if (this.blindSize == 100) {
                  this.blindSize = 50;
                  return;
               }
               if (this.blindSize == 50) {
                  this.blindSize = 30;
                  return;
               }
               if (this.blindSize > 5) {
                  this.blindSize -= 5;
                  return;
               }
               if (this.blindSize == 5) {
                  this.blindSize = 100;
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
               --this.stakeIndex;
               if (this.stakeIndex < 0) {
                  this.stakeIndex = 4;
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
               if (this.blindSize < 30) {
                  this.blindSize += 5;
                  return;
               }
               if (this.blindSize == 30) {
                  this.blindSize = 50;
                  return;
               }
               if (this.blindSize == 50) {
                  this.blindSize = 100;
                  return;
               }
               if (this.blindSize == 100) {
                  this.blindSize = 5;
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
               ++this.stakeIndex;
               if (this.stakeIndex >= 5) {
                  this.stakeIndex = 0;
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
               this.nameField.clear();
               this.nameField.configure(screen, 150, 80, (byte)0, (byte)0, (byte)1, this.userName.getText(), 8, (byte)1);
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
         if (this.onlineTable == 1) {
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
         if (this.casinoFlag == 1 && key == 22) {
            this.casinoFlag = 2;
            return;
         }
         // In playMode 52, with help active and choiceDone set, all input is blocked except key
         // 20, which applies the pending choice.
         if (this.playMode == 52 && this.wormHelping == 1 && this.choiceDone == 1) {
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
               // entries, or over two when optionIds[2] is 2006. With 2006, key 16 from index 1
               // goes back to 0.
               if (this.menuIndex < (this.optionIds[2] != 2006 ? 3 : 2) - 1) {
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
               this.menuIndex = (this.optionIds[2] != 2006 ? 3 : 2) - 1;
               return;
            case 20:
            case 21:
               // In playMode 52, the chosen code from 280 to 284 increments the matching counter
               // in both save profiles before the choice is confirmed. Other codes, and other
               // modes, only confirm.
               if (this.playMode == 52) {
                  if (this.optionIds[this.menuIndex] == 284) {
                     ++this.stats.highScores[0].checkCount;
                     ++this.stats.highScores[1].checkCount;
                  } else if (this.optionIds[this.menuIndex] == 281) {
                     ++this.stats.highScores[0].foldCount;
                     ++this.stats.highScores[1].foldCount;
                  } else if (this.optionIds[this.menuIndex] == 283) {
                     ++this.stats.highScores[0].raiseCount;
                     ++this.stats.highScores[1].raiseCount;
                  } else if (this.optionIds[this.menuIndex] == 282) {
                     ++this.stats.highScores[0].callCount;
                     ++this.stats.highScores[1].callCount;
                  } else if (this.optionIds[this.menuIndex] == 280) {
                     ++this.stats.highScores[0].betCount;
                     ++this.stats.highScores[1].betCount;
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
         if (this.onlineTable == 1) {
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
         if (this.casinoFlag == 1 && key == 22) {
            this.casinoFlag = 2;
            this.storyTimer = 0;
            return;
         }
         // In the playMode 52 bonus round no other key is handled. From stage 4 on, keys 20 and 21
         // add 10 to scrollOffset and key 22 sets it to 50.
         if (this.playMode == 52 && this.stats.bonusRound == 1) {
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
               if (this.musicOn == 1) {
                  screen.stopMusic((byte)6);
                  screen.playSound((byte)6, (byte)0);
               }
               if (this.stats.stage > 3) {
                  ++this.stats.stage;
                  this.wormHelping = 0;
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
            // Otherwise, once cursorCardX passes 70, the key deals the deck card under the cursor,
            // cursorCardIndex.
            // Comparing with lastCardIndex stops the same position being added twice when
            // cursorCardIndex has not moved, although cardsDealt still counts up.
            if (this.cursorCardX > 70) {
               // the first two cards go to the player's hand, the rest to the board
               if (this.cardsDealt < 2) {
                  if (this.cursorCardIndex != this.lastCardIndex) {
                     this.game.holeCards[0].addCard(this.game.deck.getCard(this.cursorCardIndex));
                     this.lastCardIndex = this.cursorCardIndex;
                  }
               } else if (this.cursorCardIndex != this.lastCardIndex) {
                  this.game.tableHand.addCard(this.game.deck.getCard(this.cursorCardIndex));
                  this.lastCardIndex = this.cursorCardIndex;
               }
               ++this.cardsDealt;
               if (this.musicOn == 1) {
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
         if (this.onlineTable == 1) {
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
            if (this.onlineTable == 0) {
               this.pauseGame(screen);
            }
            return;
         }
         switch(key) {
         case 20:
            if (this.game.potIndex < this.game.table.getPotChain().chainLength()) {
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
         if (this.onlineTable == 1) {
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
         if (this.casinoFlag == 1 && key == 22) {
            this.casinoFlag = 2;
            return;
         }
         switch(key) {
         case 10:
            this.previousState = this.gameState;
            this.gameState = 27;
            return;
         case 16:
            if (this.menuIndex < (this.optionIds[2] != 2006 ? 3 : 2) - 1) {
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
            this.menuIndex = (this.optionIds[2] != 2006 ? 3 : 2) - 1;
            return;
         case 20:
            this.confirmSelection();
            return;
         default:
            // digit keys build up the entered amount
            if (key >= 0 && key <= 9 && this.betAmount < 99999) {
               // Each digit shifts the total one decimal place: 12 followed by key 3 gives 123.
               // Since key - 0 equals the key itself, keys 0 to 9 add their own value.
               this.betAmount = this.betAmount * 10 + (key - 0);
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
         if (this.onlineTable == 1) {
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
               if (this.musicOn == 1) {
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
               this.updatePlayLabel();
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
            this.updatePlayLabel();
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
            this.pickMapSpot();
            return;
         }
         // A selectedSpot of -2 blocks confirm entirely.
         if (this.selectedSpot == -2) {
            return;
         }
         // Every accepted confirm sets labelScrollX to -170 before choosing where to go.
         this.labelScrollX = -170;
         // The first confirm with stage -1 and gameMinutes of at least 480, toward any destination
         // but 3, applies the two layouts and shows story step 151. That step later returns to the
         // map with destination 3 preset.
         if (this.stats.stage == -1 && this.gameMinutes >= 480 && this.stats.destination != 3 && this.gameState == 32) {
            screen.playSound((byte)16, (byte)0);
            if (this.wormLook == null) {
               this.wormLook = new HandResult();
            }
            this.wormLook.set(0, 2, -1, -1, -1, 0, 3, -1, 3, -1, 3, 1);
            this.buildPortrait(this.wormLook);
            if (this.leftSpeakerLook == null) {
               this.leftSpeakerLook = new HandResult();
            }
            this.leftSpeakerLook.set(0, 0, 0, -1, -1, -1, 3, 3, 3, 3, 3, 2, -1);
            this.buildPortrait(this.leftSpeakerLook);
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
            // Destination 3 needs gameMinutes of at least 480. While the stage is 1 to 3 it shows
            // step 312 instead of starting the match.
            if (this.gameMinutes < 480) {
               screen.playSound((byte)16, (byte)0);
               this.storyStep = 312;
               return;
            }
            if (this.stats.stage == -1) {
               this.queuePendingAction(screen, 3);
               return;
            }
            if (this.stats.stage >= 1 && this.stats.stage <= 3) {
               screen.playSound((byte)16, (byte)0);
               this.storyStep = 312;
               return;
            }
            this.queuePendingAction(screen, 3);
            return;
         case 6:
            this.queuePendingAction(screen, 6);
            return;
         case 7:
            // Destination 7 needs a gameMinutes of 5760 and money of at least entry fee plus
            // minimum stake. For example, a fee of 100 and a stake of 200 require 300.
            if (this.gameMinutes < 5760) {
               screen.playSound((byte)16, (byte)0);
               this.storyStep = 419;
               this.scrollOffset = 0;
               return;
            }
            if (this.game.table.getPlayer(0).chips < this.game.table.venueAt(this.stats.destination).venueEntryFee + this.game.table.venueAt(this.stats.destination).minimumBuyIn) {
               screen.playSound((byte)16, (byte)0);
               this.storyStep = 418;
               this.scrollOffset = 0;
               return;
            }
            this.queuePendingAction(screen, 7);
            return;
         case 10:
            this.queuePendingAction(screen, 10);
            return;
         default:
            // Any other destination shows step 427 when it is the current location and step 417
            // when money is short. Otherwise it starts a match with -2.
            if (this.game.table.currentVenue.level == this.stats.destination) {
               screen.playSound((byte)16, (byte)0);
               this.storyStep = 427;
               this.loadMapImages();
               return;
            }
            if (this.game.table.getPlayer(0).chips < this.game.table.venueAt(this.stats.destination).venueEntryFee + this.game.table.venueAt(this.stats.destination).minimumBuyIn) {
               screen.playSound((byte)16, (byte)0);
               this.storyStep = 417;
               this.scrollOffset = 0;
               return;
            }
            this.queuePendingAction(screen, -2);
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
               if (this.menuIndex < (this.optionIds[2] != 2006 ? 3 : 2) - 1) {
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
               this.menuIndex = (this.optionIds[2] != 2006 ? 3 : 2) - 1;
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
         if (this.game.table.isSeatTaken(this.game.table.seatOf(ByteUtil.toKey("WORM"))) == 1 && this.wormHelping == 1) {
            int wormBonus = this.game.table.findPlayer(ByteUtil.toKey("WORM")).chips;
            this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips + wormBonus);
         }
         // Location 12 restores bonus and moves back to returnLocation. Location 13 throws.
         // Location 6 restores lessonMoney and clears tutorDebt.
         if (this.game.table.currentVenue.level == 12) {
            this.game.table.getPlayer(0).setChips(this.stats.bonus);
            this.stats.destination = this.stats.returnLocation;
            this.game.table.currentVenue = this.game.table.venueAt(this.stats.destination);
         } else {
            if (this.game.table.currentVenue.level == 13) {
               throw new Exception("ASSERT(FALSE)");
            }
            if (this.game.table.currentVenue.level == 6) {
               this.game.table.getPlayer(0).setChips(this.stats.lessonMoney);
               this.stats.tutorDebt = 0;
            }
         }
         // The sound chosen compares the closing money with startingMoney: 16 for no change, 17
         // for a gain and 18 for a loss.
         this.closingMoney = this.game.table.getPlayer(0).chips;
         this.gameState = 52;
         this.storyStep = 431;
         if (this.musicOn == 1) {
            if (this.closingMoney == this.startingMoney) {
               screen.playSound((byte)16, (byte)0);
            } else if (this.closingMoney > this.startingMoney) {
               screen.playSound((byte)17, (byte)0);
            } else {
               screen.playSound((byte)18, (byte)0);
            }
         }
         // sessionEndMinute and addElapsedTime for the current location are recorded before removeOpponents,
         // then step 431 returns to the map.
         this.sessionEndMinute = this.gameMinutes;
         this.addElapsedTime(this.game.table.currentVenue.level);
         if (this.wormHelping == 1) {
            this.wormHelping = 0;
         }
         this.removeOpponents();
         return;
      case 36:
         // State 36 is name entry. Key 22 always leaves. Key 15 leaves only when the input is
         // empty; otherwise it is passed to nameField with the other keys.
         if (key != 20 && key != 21) {
            if (key == 22) {
               this.gameState = 21;
               this.menuIndex = 0;
               return;
            }
            if (this.nameField.isEmpty() == 1 && key == 15) {
               this.gameState = 21;
               this.menuIndex = 0;
               return;
            }
            this.nameField.handleKey(screen);
            return;
         }
         // Confirm with an empty name does nothing. Otherwise the name is copied into userName
         // and the save record, and stats is passed to Checker.save.
         if (ByteUtil.length(this.nameField.getText()) == 0) {
            return;
         }
         this.userName.setText(this.nameField.getText());
         ByteUtil.copy(this.stats.savedLogin.credentials.loginName, this.userName.getText());
         Checker.save(this.stats);
         this.nameField.clear();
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
         this.playMode = 0;
         if (this.storyStep == 1003 || this.storyStep == 434) {
            this.resetCareer();
         }
         this.gameMinutes = 0;
         this.releaseResources();
         this.resetCanvasState();
         this.initTable();
         this.playMode = 0;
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
               this.clubLoadingScreen.release();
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
            if (this.game.table.getPlayer(0).chips >= this.game.table.venueAt(this.stats.destination).venueEntryFee + this.game.table.venueAt(this.stats.destination).minimumBuyIn) {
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
            if (this.stats.stage > -1 && this.stats.stage < 4 && this.game.table.getPlayer(0).chips >= this.game.table.currentVenue.minimumBuyIn * 2) {
               if (this.wormLook == null) {
                  this.wormLook = new HandResult();
               }
               this.wormLook.set(0, 2, -1, -1, -1, 0, 3, -1, 3, -1, 3, 1);
               this.buildPortrait(this.wormLook);
               this.releaseAvatarImages();
               this.storyStep = 161;
               return;
            }
            this.enterTable(screen);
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
            this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips - (this.stats.loanDebt + this.stats.loanDebt / 2));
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
            this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips + this.stats.loanDebt);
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
            this.queuePendingAction(screen, -1);
            return;
         case 153:
            if (key != 20 && key != 21) {
               return;
            }
            // Pays 100 and advances gameMinutes and both profiles' travelMinutes by 180.
            this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips + 100);
            this.gameMinutes += 180;
            this.stats.highScores[0].travelMinutes += 180;
            this.stats.highScores[1].travelMinutes += 180;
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
               this.wormHelping = 0;
               this.enterTable(screen);
               this.scrollOffset = 0;
               return;
            }
            // Confirm turns help on and sets stage 1. At location 12 the shop cost comes out of
            // bonus and the flow goes to step 166. Elsewhere, except location 13, the entry
            // fee comes off money and the flow goes to step 165.
            if (this.game.table.currentVenue.level == 12) {
               this.stats.bonus -= this.shopPrices[this.stats.eventIndex][0];
               this.wormHelping = 1;
               this.stats.stage = 1;
               this.storyStep = 166;
               return;
            }
            if (this.game.table.currentVenue.level != 12 && this.game.table.currentVenue.level != 13) {
               this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips - this.game.table.currentVenue.venueEntryFee);
            }
            this.wormHelping = 1;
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
            this.enterTable(screen);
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
               this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips - this.stats.tutorDebt);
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
            // Starting the lesson records the current money as lessonMoney and startingMoney and
            // clears handsPlayed.
            this.scrollOffset = 0;
            this.stats.lessonMoney = this.game.table.getPlayer(0).chips;
            this.startingMoney = this.stats.lessonMoney;
            this.stats.handsPlayed = 0;
            this.wormHelping = 0;
            this.enterTable(screen);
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
            // Finishing a lesson reports tutorDebt as closingMoney and raises lessonLevel, held at
            // 4 so it stays inside the five rows of bonusTable.
            this.closingMoney = this.stats.tutorDebt;
            this.sessionEndMinute = this.gameMinutes;
            this.addElapsedTime(6);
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
               this.game.table.getPlayer(0).setChips(this.stats.lessonMoney);
               this.stats.mapCursor = -1;
               this.startingMoney = 0;
               this.closingMoney = 0;
               this.sessionEndMinute = this.gameMinutes;
               this.addElapsedTime(6);
               this.saveState(this.gameState);
               return;
            }
            this.enterTable(screen);
            this.scrollOffset = 0;
            this.game.table.getPlayer(0).setChips(100);
            this.stats.handsPlayed = 0;
            this.wormHelping = 0;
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
                  this.updatePlayLabel();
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
                  this.updatePlayLabel();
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
                  this.updatePlayLabel();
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
                  this.updatePlayLabel();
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
                  this.updatePlayLabel();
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
                  this.updatePlayLabel();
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
                  this.updatePlayLabel();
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
                  this.updatePlayLabel();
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
                  this.updatePlayLabel();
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
                  this.updatePlayLabel();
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
            this.updatePlayLabel();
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
            this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips - this.stats.stakeDue);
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
            this.updatePlayLabel();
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
            this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips - 50);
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
            this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips - 100);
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
            this.stats.returnLocation = this.game.table.currentVenue.level;
            this.game.table.currentVenue = this.game.table.venueAt(12);
            this.queuePendingAction(screen, 12);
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
            this.game.table.getPlayer(0).setChips(1000);
            if (this.stats.stage > -1 && this.stats.stage < 5 && this.stats.bonus > this.shopPrices[this.stats.eventIndex][0]) {
               if (this.wormLook == null) {
                  this.wormLook = new HandResult();
               }
               this.wormLook.set(0, 2, -1, -1, -1, 0, 3, -1, 3, -1, 3, 1);
               this.buildPortrait(this.wormLook);
               this.releaseAvatarImages();
               this.storyStep = 161;
               return;
            }
            this.enterTable(screen);
            this.scrollOffset = 0;
            this.wormHelping = 0;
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
            this.game.table.getPlayer(0).setChips(this.stats.bonus + this.shopPrices[this.stats.eventIndex][3]);
            this.gameState = 32;
            this.loadMapImages();
            screen.playTrack("theme.mid");
            this.scrollOffset = 0;
            this.stats.destination = this.stats.returnLocation;
            this.game.table.currentVenue = this.game.table.venueAt(this.stats.destination);
            this.stats.mapCursor = -1;
            this.startingMoney = 0;
            this.closingMoney = this.shopPrices[this.stats.eventIndex][3];
            this.sessionEndMinute = this.gameMinutes;
            this.addElapsedTime(12);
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
            this.game.table.getPlayer(0).setChips(this.stats.bonus);
            this.stats.mapCursor = -1;
            this.gameState = 32;
            this.loadMapImages();
            screen.playTrack("theme.mid");
            this.stats.destination = this.stats.returnLocation;
            this.game.table.currentVenue = this.game.table.venueAt(this.stats.destination);
            this.scrollOffset = 0;
            this.startingMoney = 0;
            this.closingMoney = 0;
            this.sessionEndMinute = this.gameMinutes;
            this.addElapsedTime(12);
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
            this.stats.returnLocation = this.game.table.currentVenue.level;
            this.game.table.currentVenue = this.game.table.venueAt(13);
            this.queuePendingAction(screen, 13);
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
               this.game.table.getPlayer(0).setChips(this.handBonus[this.stats.roundIndex][0]);
            } else {
               this.stats.bonus = 0;
            }
            this.startingMoney = this.game.table.getPlayer(0).chips;
            this.closingMoney = 0;
            this.stats.timeLeft = this.handBonus[this.stats.roundIndex][2];
            this.stats.handsPlayed = 0;
            this.wormHelping = 0;
            this.enterTable(screen);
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
            this.game.table.currentVenue = this.game.table.venueAt(this.stats.destination);
            this.scrollOffset = 0;
            this.stats.mapCursor = -1;
            this.startingMoney = 0;
            this.closingMoney = 0;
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
            buffer.append(this.startingMoney);
            buffer.append(" INTO $");
            buffer.append(this.closingMoney);
            this.storyText.setText(buffer.toString());
            this.storyText.append(". PAID $15,000 TO GRAMA");
            this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips - this.stats.homeDebt);
            this.stats.homeDebt = 0;
            if (this.stats.loanDebt + this.stats.loanDebt / 2 > 0) {
               buffer.setLength(0);
               buffer.append(", $");
               buffer.append(this.stats.loanDebt + this.stats.loanDebt / 2);
               buffer.append(" TO PETRA");
               this.storyText.append(buffer);
               this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips - (this.stats.loanDebt + this.stats.loanDebt / 2));
               this.stats.loanDebt = 0;
            }
            if (this.stats.tutorDebt > 0) {
               buffer.setLength(0);
               buffer.append(" AND $");
               buffer.append(this.stats.tutorDebt);
               buffer.append(" TO PROFESSOR");
               this.storyText.append(buffer);
               this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips - this.stats.tutorDebt);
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
            this.wormHelping = 0;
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
            // Steps 704 and 708 set blindSize to 50 and 25 respectively, then draw the table.
            this.blindSize = 50;
            this.wormHelping = 0;
            this.enterTable(screen);
            this.scrollOffset = 0;
            return;
         case 708:
            if (key != 20 && key != 21) {
               return;
            }
            this.blindSize = 25;
            this.wormHelping = 0;
            this.enterTable(screen);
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
            this.updatePlayLabel();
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
            this.updatePlayLabel();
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
            if (this.teddyLook == null) {
               this.teddyLook = new HandResult();
            }
            this.teddyLook.set(0, 1, -1, -1, -1, 1, 2, 0, 2, 3, 2, 1);
            this.buildPortrait(this.teddyLook);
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
            this.playMode = 0;
            this.setStage(1);
            return;
         case 16:
            // Page 4 of state 101 does not scroll.
            if (this.gameState == 101 && this.menuPageIndex == 4) {
               return;
            }
            this.menuScroll += 8;
            if (this.menuScroll >= 0) {
               this.menuScroll = 0;
            }
            return;
         case 17:
            if (this.gameState == 101 && this.menuPageIndex == 4) {
               return;
            }
            this.menuScroll -= 8;
            // keep the scroll within the lines of the current page
            if (RandomCrc.absolute(this.menuScroll / 8) > this.maxScrollLines[this.menuPageIndex]) {
               // With 10 lines on the page, the offset stops at -80. Scrolling from -80 gives -88,
               // whose absolute value of 11 lines is over 10, so it is set back to -80.
               this.menuScroll = -(this.maxScrollLines[this.menuPageIndex] * 8);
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

    /*
 * Drives a poker game's online lobby on a full-screen canvas: it draws the login result, turns key
 * codes into changes on the current lobby screen, and prepares a table when play starts. The
 * screen in front of the player is chosen by menuChoice, and gameState and the game's stage decide
 * which larger mode is running. Key handling works on the shared session (login flags, buddy and
 * room lists, coins, prompts) and on three multi-tap text fields, and often ends by moving to
 * another screen or back to the title. Message screen 9 uses nextState, or pendingState with
 * hasPending, to decide where dismissing the message returns to.
 */
    /**
 * Holds all lobby and table state as public fields so the session, the game and the drawing code
 * can read and set them directly; this class also runs as a Runnable.
 */
   public MultiTapInput passField = new MultiTapInput();
   public MultiTapInput playerNameField = new MultiTapInput();

   /**
    * Fails with an exception unless the login returned status 0, because the online counts are
    * only valid after a successful login. The header text is drawn at the top of the panel, and
    * the two counts are drawn 50 and 30 pixels above the bottom of the screen.
    */
   private void drawLoginResult(TitleScreen screen) throws Exception {
      Rect headerRect = new Rect();
      StringBuffer buffer = new StringBuffer();
      this.drawPanel(screen, 1, headerRect, (byte)0);
      if(this.session.loginStatus != 0) {
         throw new Exception("0&&Drawloginreturn called without RC_OK");
      } else {
         screen.drawTextIndex((short)265, (byte)0, (byte)0, headerRect.top, headerRect, 36);
         buffer.append("PLAYERS ONLINE : ");
         buffer.append(this.session.playersOnline);
         this.drawText(screen, buffer, (byte)7, (byte)1, 0, this.screenHeight - 50, Assets.getWidth(), 20, 12);
         buffer.append("BUDDIES ONLINE : ");
         buffer.append(this.session.buddiesOnline);
         this.drawText(screen, buffer, (byte)7, (byte)1, 0, this.screenHeight - 30, Assets.getWidth(), 20, 12);
      }
   }

   // Handles a key press for the current lobby screen (menuChoice).
   private void handleKey(TitleScreen screen, short keyCode) {
      StringBuffer message = new StringBuffer();
      // authMode is true when loginMode is 4 at entry; in that mode the fields ignore typing and
      // the login is sent with mode 1.
      boolean authMode = false;
      byte[] enteredName = new byte[10];
      byte[] enteredPassword = new byte[10];
      if(this.session.loginMode == 4) {
         authMode = true;
      }

      switch(this.menuChoice) {
      case 0:
         // loginFlag 1 means a login request is already outstanding: only key 15 does anything,
         // and it clears the flag so the fields can be edited again.
         if(this.session.loginFlag == 1) {
            if(keyCode == 15) {
               this.session.loginFlag = 0;
               return;
            }
            break;
         }

         // Keys other than 22, and other than 15 while loginMode is 4, edit or submit the fields;
         // those two keys fall to the cancel handling further down.
         if(keyCode != 22 && (this.session.loginMode != 4 || keyCode != 15)) {
            if(keyCode != 20 && keyCode != 21) {
               if(authMode) {
                  this.nameField.hasFocus = 0;
                  this.passField.hasFocus = 0;
                  return;
               }

               // Keys 16 and 17 move focus between the username and password fields by flipping
               // loginFocus between 0 and 1.
               if((keyCode == 16 || keyCode == 17) && this.session.loginFlag == 0) {
                  this.loginFocus = (byte)(this.loginFocus == 0?1:0);
               }

               if(this.loginFocus == 1 && this.session.loginFlag == 0) {
                  // Key 15 on an empty focused field leaves the lobby for the title; with text in
                  // the field, the key goes to the field's own handleKey instead.
                  if(this.nameField.isEmpty() == 1 && keyCode == 15) {
                     screen.game.cardSet.onlineMenu = 0;
                     this.playMode = 0;
                     screen.game.session.clearSession();
                     screen.game.setStage(1);
                     screen.playTrack("title.mid");
                     return;
                  }

                  this.nameField.hasFocus = 1;
                  this.passField.hasFocus = 0;
                  this.nameField.handleKey(screen);
                  return;
               }

               if(this.session.loginFlag == 0) {
                  if(this.passField.isEmpty() == 1 && keyCode == 15) {
                     screen.game.cardSet.onlineMenu = 0;
                     this.playMode = 0;
                     screen.game.session.clearSession();
                     screen.game.setStage(1);
                     screen.playTrack("title.mid");
                     return;
                  }

                  this.nameField.hasFocus = 0;
                  this.passField.hasFocus = 1;
                  this.passField.handleKey(screen);
                  return;
               }
               break;
            }

            // Keys 20 and 21 submit the login. The text of both fields is stored in the profile
            // and passed to Checker.save before validation, and is then copied into 10-byte
            // buffers and trimmed to ByteUtil.length so that the Strings built from it hold only
            // the entered characters.
            this.userName.setText(this.nameField.getText());
            this.password.setText(this.passField.getText());
            ByteUtil.copy(this.stats.savedLogin.credentials.loginName, this.userName.getText());
            ByteUtil.copy(this.stats.savedLogin.credentials.passcode, this.password.getText());
            Checker.save(this.stats);
            this.activeInput = this.userName;
            ByteUtil.copy(enteredName, this.activeInput.getText());
            ByteUtil.copy(enteredPassword, this.password.getText());
            byte[] username;
            ByteUtil.copy(username = new byte[ByteUtil.length(enteredName)], enteredName);
            byte[] name = username;
            byte[] password;
            ByteUtil.copy(password = new byte[ByteUtil.length(enteredPassword)], enteredPassword);
            // The pair check runs before the name check, so a bad password is reported first. Each
            // failure shows message screen 9 with nextState 0, so dismissing the message returns
            // to the login screen.
            if(!NameValidator.isValidPair(new String(name), new String(password))) {
               this.setMessage("PASSWORD SHOULD BE MORE THAN 3 CHARACTERS, AND NOT SAME AS USERNAME".getBytes());
               this.session.loginMode = 7;
               this.nextState = 0;
               this.menuChoice = 9;
               return;
            }

            if(!NameValidator.isValidName(new String(name))) {
               this.setMessage("USERNAME SHOULD BE MORE THAN 2 CHARACTERS".getBytes());
               this.session.loginMode = 6;
               this.nextState = 0;
               this.menuChoice = 9;
               return;
            }

            // The login is sent only once: loginFlag becomes 1, and the focus flags are cleared so
            // later keys no longer edit the fields.
            if(this.session.loginFlag == 0) {
               this.session.enterLobby(screen, authMode?1:0);
               this.session.loginFlag = 1;
               this.nameField.hasFocus = 0;
               this.passField.hasFocus = 0;
            }

            this.session.messageInput.clear();
            // Resets the chat line at the bottom of the screen with a 30-character limit, ready
            // for the chat screen that follows a login.
            this.session.messageInput.configure(screen, this.screenHeight - 12, 2, (byte)7, (byte)1, (byte)1, "".getBytes(), 30, (byte)1, (byte)1);
            return;
         }

         // Key 22, or key 15 while loginMode is 4: the first only drops loginMode back to 0;
         // otherwise the session is cleared and the game returns to the title stage with its
         // music.
         if(this.session.loginMode == 4) {
            this.session.loginMode = 0;
            return;
         }

         screen.game.cardSet.onlineMenu = 0;
         this.playMode = 0;
         screen.game.session.clearSession();
         screen.game.setStage(1);
         screen.playTrack("title.mid");
         return;
      case 1:
         switch(keyCode) {
         case 15:
         case 20:
         case 21:
            // After a successful login, any of these keys moves on to stage 45; after a failed one
            // they return to the login form and allow a new request.
            if(this.session.loginStatus == 0) {
               this.setStage(45);
               screen.playTrack("title.mid");
               return;
            }

            this.menuChoice = 0;
            this.session.loginFlag = 0;
         default:
            return;
         }
      case 3:
      case 5:
         if(keyCode == 15) {
            this.nextState = this.menuChoice;
            this.pauseGame(screen);
         }
         break;
      case 4:
         switch(keyCode) {
         case 16:
            // Keys 16 and 17 step through the node list, stopping at either end, and then refresh
            // the shown list; nothing happens while no node is current.
            if(this.session.chatLog.current == null) {
               break;
            }

            if(this.session.chatLog.current.next != null) {
               this.session.chatLog.current = this.session.chatLog.current.next;
            }

            this.session.updateChatScroll();
            return;
         case 17:
            if(this.session.chatLog.current == null) {
               break;
            }

            if(this.session.chatLog.current.prev != null) {
               this.session.chatLog.current = this.session.chatLog.current.prev;
            }

            this.session.updateChatScroll();
            return;
         case 20:
            // Key 20 sends the chat line as "username: text". An empty line is ignored, and the
            // field is cleared before the line is added to the status area and the list.
            if(ByteUtil.length(screen.game.session.messageInput.getText()) == 0) {
               break;
            }

            message.append(new String(this.userName.getText()));
            message.append(": ");
            message.append(new String(screen.game.session.messageInput.getText()));
            this.session.messageInput.clear();
            this.session.messageInput.configure(screen, this.screenHeight - 12, 2, (byte)7, (byte)1, (byte)1, "".getBytes(), 30, (byte)1, (byte)1);
            this.session.appendChatLine(message);
            this.session.buddyList.items.add(message.toString());
            return;
         default:
            screen.game.session.messageInput.handleKey(screen);
            break;
         }
         break;
      case 6:
         if(keyCode == 15) {
            this.nextState = this.menuChoice;
            this.pauseGame(screen);
         }
         break;
      case 7:
         switch(keyCode) {
         case 15:
            this.gameState = 2;
            this.cardSet.onlineMenu = 1;
            this.cardSet.selected = 0;
            screen.playTrack("title.mid");
            this.menuIndex = 0;
            return;
         case 16:
         case 17:
            if(this.menuIndex == 0) {
               this.menuIndex = 1;
               return;
            }

            this.menuIndex = 0;
            return;
         case 18:
            if(this.menuIndex == 0) {
               if(this.editPhase == 0) {
                  this.editPhase = 1;
                  return;
               }

               this.editPhase = 0;
               return;
            }

            // Cycle the stake downwards: 5 -> 100 -> 25 -> 10 -> 5
            if(this.blindSize == 5) {
               this.blindSize = 100;
            } else if(this.blindSize == 100) {
               this.blindSize = 25;
            } else if(this.blindSize == 25) {
               this.blindSize = 10;
            } else if(this.blindSize == 10) {
               this.blindSize = 5;
            }

            // The stake is locked when coins cannot cover ten times the stake. For example, a
            // stake of 25 needs at least 250 coins, so with 200 coins betLocked becomes 1 and
            // confirming is blocked.
            if(screen.game.session.bankroll < this.blindSize * 10) {
               this.session.betLocked = 1;
               return;
            }

            this.session.betLocked = 0;
            return;
         case 19:
            if(this.menuIndex == 0) {
               if(this.editPhase == 0) {
                  this.editPhase = 1;
                  return;
               }

               this.editPhase = 0;
               return;
            }

            // Cycle the stake upwards: 5 -> 10 -> 25 -> 100 -> 5
            if(this.blindSize == 5) {
               this.blindSize = 10;
            } else if(this.blindSize == 10) {
               this.blindSize = 25;
            } else if(this.blindSize == 25) {
               this.blindSize = 100;
            } else if(this.blindSize == 100) {
               this.blindSize = 5;
            }

            if(screen.game.session.bankroll < this.blindSize * 10) {
               this.session.betLocked = 1;
               return;
            }

            this.session.betLocked = 0;
            return;
         case 20:
         case 21:
            if(screen.game.session.betLocked == 1) {
               return;
            }

            this.menuIndex = 0;
            // Turns the stake and editPhase into a code from 0 to 7. For example, a stake of 25
            // gives code 2 when editPhase is 1 and code 6 when it is 0; the code is sent to
            // chooseStake before screen 2 is shown.
            if(this.editPhase == 1) {
               if(this.blindSize == 5) {
                  screen.game.session.chooseStake(0);
               } else if(this.blindSize == 10) {
                  screen.game.session.chooseStake(1);
               } else if(this.blindSize == 25) {
                  screen.game.session.chooseStake(2);
               } else if(this.blindSize == 100) {
                  screen.game.session.chooseStake(3);
               }
            } else if(this.blindSize == 5) {
               screen.game.session.chooseStake(4);
            } else if(this.blindSize == 10) {
               screen.game.session.chooseStake(5);
            } else if(this.blindSize == 25) {
               screen.game.session.chooseStake(6);
            } else if(this.blindSize == 100) {
               screen.game.session.chooseStake(7);
            }

            screen.game.menuChoice = 2;
            screen.game.gameState = 127;
            this.menuIndex = 0;
         default:
            return;
         }
      case 8:
      case 10:
         // While a prompt is open, only key 15 works. It closes a confirm-style prompt; otherwise
         // it leaves to the menus in the way that suits the invite mode.
         if(this.session.promptOpen == 1) {
            if(keyCode == 15) {
               if(this.session.promptConfirm == 1) {
                  this.session.promptConfirm = 0;
                  this.session.promptOpen = 0;
                  return;
               }

               if(this.session.inviteMode == 1) {
                  this.gameState = 2;
                  this.actionFlag = 1;
                  this.cardSet.selected = 0;
                  screen.playTrack("title.mid");
                  return;
               }

               if(this.session.inviteMode == 2) {
                  this.gameState = 2;
                  this.cardSet.onlineMenu = 1;
                  this.cardSet.selected = 0;
                  screen.playTrack("title.mid");
                  return;
               }
            }
         } else {
            switch(keyCode) {
            case 15:
               if(this.session.inviteMode == 1) {
                  this.gameState = 2;
                  this.actionFlag = 1;
                  this.selectedSlot = -1;
                  this.cardSet.selected = 0;
                  screen.playTrack("title.mid");
                  return;
               }

               if(this.session.inviteMode != 2) {
                  return;
               }

               this.gameState = 2;
               this.cardSet.onlineMenu = 1;
               this.cardSet.selected = 0;
               screen.playTrack("title.mid");
               return;
            case 16:
               // Moving up past row 0 goes to row 7 of the page before. For example, page 1 row 0
               // becomes page 0 row 7, while page 0 row 0 stays at row 0 of page 0.
               --this.cursorCol;
               if(this.cursorCol < 0) {
                  --this.buddyPageIndex;
                  this.cursorCol = 7;
                  if(this.buddyPageIndex < 0) {
                     this.buddyPageIndex = 0;
                     this.cursorCol = 0;
                  }
               }

               return;
            case 17:
               ++this.cursorCol;
               // On the buddy screen, a down move that would pass the last buddy is undone. For
               // example, with 10 buddies, page 1 row 1 (index 9) may not step to row 2 (index
               // 10). Passing row 7 moves to row 0 of the next page, and the room screen is
               // limited to its entry count.
               if(this.menuChoice == 8) {
                  if(this.buddyPageIndex * 8 + this.cursorCol > screen.game.session.community.data.buddyCount - 1) {
                     --this.cursorCol;
                  } else if(this.cursorCol >= 8) {
                     ++this.buddyPageIndex;
                     this.cursorCol = 0;
                  }
               } else if(this.cursorCol >= this.session.table.invitations.count) {
                  --this.cursorCol;
               }

               return;
            case 18:
               // Key 18 cycles the tab 0 to 2 to 1 to 0, and key 19 cycles it the other way.
               if(this.buddyTab == 0) {
                  this.buddyTab = 2;
                  return;
               }

               if(this.buddyTab == 2) {
                  this.buddyTab = 1;
                  return;
               }

               if(this.buddyTab == 1) {
                  this.buddyTab = 0;
                  return;
               }

               return;
            case 19:
               if(this.buddyTab == 2) {
                  this.buddyTab = 0;
                  return;
               }

               if(this.buddyTab == 1) {
                  this.buddyTab = 2;
                  return;
               }

               if(this.buddyTab == 0) {
                  this.buddyTab = 1;
                  return;
               }

               return;
            case 20:
            case 21:
               if(this.menuChoice == 8) {
                  switch(this.buddyTab) {
                  case 0:
                     this.gameState = 127;
                     this.menuChoice = 13;
                     // Opens name entry (screen 13) with an empty field that holds up to 8
                     // characters.
                     this.playerNameField.configure(screen, 116, 110, (byte)0, (byte)0, (byte)1, "".getBytes(), 8, (byte)1);
                     return;
                  case 1:
                     // Inviting needs an active game. Only buddies whose flag marks them online
                     // are invited; all other cases show a message and return to the buddy screen
                     // through pendingState.
                     if(this.session.inGame == 0) {
                        this.setMessage("YOU MUST BE IN A GAME TO INVITE A BUDDY".getBytes());
                        this.nextState = 8;
                        this.menuChoice = 9;
                        return;
                     }

                     if(screen.game.session.community.data.buddyCount > 0) {
                        // Bit 2 marks a buddy who is online
                        if((this.session.community.data.buddyFlags[8 * this.buddyPageIndex + this.cursorCol] & 2) > 0) {
                           String[] names;
                           (names = new String[1])[0] = ByteUtil.toText(this.session.community.data.buddyNames[8 * this.buddyPageIndex + this.cursorCol]);
                           this.session.buddyList.items.add(names, false);
                           this.setMessage("INVITATION SENT".getBytes());
                           this.pendingState = 8;
                           this.hasPending = 1;
                           this.menuChoice = 9;
                           return;
                        }

                        this.setMessage("CANNOT INVITE OFFLINE PLAYERS".getBytes());
                        this.pendingState = 8;
                        this.hasPending = 1;
                        this.menuChoice = 9;
                     }
                     return;
                  case 2:
                     if(screen.game.session.community.data.buddyCount > 0) {
                        this.gameState = 127;
                        this.menuChoice = 15;
                     }

                     return;
                  default:
                     return;
                  }
               }

               // Room screen confirm: nothing happens with no entries. Invite mode 2 picks the
               // room under the cursor and removes it from the list; invite mode 1 saves gameState
               // and opens slot selection with slot 8.
               if(this.session.table.invitations.count == 0) {
                  return;
               }

               if(this.session.inviteMode == 2) {
                  this.session.buddyList.addItem(ByteUtil.toText(this.session.table.invitations.names[this.cursorCol]));
                  this.session.removeInvitation(this.cursorCol);
                  screen.game.menuChoice = 2;
                  screen.game.gameState = 127;
                  return;
               }

               if(this.session.inviteMode == 1) {
                  this.selectedSlot = 8;
                  this.savedState = this.gameState;
                  this.gameState = 5;
                  return;
               }
            }
         }
         break;
      case 9:
         // With nextState 17, dismissing the message clears the session and goes back to the
         // title.
         if(this.nextState == 17) {
            if(keyCode != 15 && keyCode != 20 && keyCode != 21) {
               break;
            }

            this.session.clearSession();
            this.setStage(1);
            this.cardSet.onlineMenu = 0;
            screen.playTrack("title.mid");
            return;
         }

         // For ordinary messages, keys 20 and 21 return to pendingState if one is queued and to
         // nextState otherwise. Key 15 clears a queued return but follows it only when it is
         // screen 8, and with nothing queued it returns only to screens 0 or 8.
         if(this.nextState != 19 && this.nextState != 18) {
            if(keyCode == 20 || keyCode == 21) {
               if(this.hasPending == 1) {
                  this.menuChoice = this.pendingState;
                  this.hasPending = 0;
               } else {
                  this.menuChoice = this.nextState;
               }
            }

            if(keyCode == 15) {
               if(this.hasPending == 1) {
                  switch(this.pendingState) {
                  case 8:
                     this.menuChoice = this.pendingState;
                     break;
                  }

                  this.hasPending = 0;
                  return;
               }

               switch(this.nextState) {
               case 0:
               case 8:
                  this.menuChoice = this.nextState;
               default:
                  return;
               }
            }
            break;
         }

         // nextState 18 and 19 send any of keys 15, 20 and 21 to stage 45 with dealer index 1.
         if(keyCode != 15 && keyCode != 20 && keyCode != 21) {
            break;
         }

         this.setStage(45);
         this.setTitleMode((byte)1);
         screen.playTrack("title.mid");
         return;
      case 11:
      case 12:
         return;
      case 13:
         switch(keyCode) {
         case 20:
         case 21:
            if(ByteUtil.length(this.playerNameField.getText()) == 0) {
               return;
            }

            // A buddy cannot be given the player's own login name; the message returns to this
            // entry screen through nextState.
            if(ByteUtil.compare(this.playerNameField.getText(), this.userName.getText()) == 0) {
               this.showMessage(screen, "YOU CANNOT USE YOUR NAME");
               this.nextState = this.menuChoice;
               this.menuChoice = 9;
               return;
            }

            // Sets up the lobby to show a confirm prompt on the buddy screen before the add-buddy
            // request is queued with the typed name.
            screen.game.gameState = 127;
            screen.game.menuChoice = 8;
            screen.game.session.promptOpen = 1;
            screen.game.session.promptConfirm = 1;
            this.session.buddyList.addEntry(ByteUtil.toText(this.playerNameField.getText()), Requests.ADD_BUDDY);
            return;
         case 22:
            this.menuChoice = 8;
            return;
         default:
            if(this.playerNameField.isEmpty() == 1 && keyCode == 15) {
               this.menuChoice = 8;
               return;
            }

            this.playerNameField.handleKey(screen);
            return;
         }
      case 14:
         switch(keyCode) {
         case 20:
         case 21:
            if(ByteUtil.length(this.playerNameField.getText()) == 0) {
               this.showMessage(screen, "ENTER PROPER PLAYER NAME");
               this.pendingState = 14;
               this.hasPending = 1;
               this.menuChoice = 9;
               return;
            }

            // Entering an empty name or the player's own name shows an error that returns here
            // through pendingState; a valid name is added to the list and the lobby returns to the
            // menus.
            if(ByteUtil.compare(this.playerNameField.getText(), this.userName.getText()) == 0) {
               this.showMessage(screen, "YOU CANNOT USE YOUR NAME");
               this.pendingState = 14;
               this.hasPending = 1;
               this.menuChoice = 9;
               return;
            }

            String[] names;
            (names = new String[1])[0] = ByteUtil.toText(this.playerNameField.getText());
            this.session.buddyList.items.add(names, false);
            this.actionFlag = 1;
            this.gameState = 2;
            screen.playTrack("title.mid");
            return;
         case 22:
            this.actionFlag = 1;
            this.gameState = 2;
            this.cardSet.selected = 0;
            screen.playTrack("title.mid");
            return;
         default:
            if(this.playerNameField.isEmpty() == 1 && keyCode == 15) {
               this.actionFlag = 1;
               this.gameState = 2;
               this.cardSet.selected = 0;
               screen.playTrack("title.mid");
               return;
            }

            this.playerNameField.handleKey(screen);
            return;
         }
      case 15:
         switch(keyCode) {
         case 15:
         case 22:
            this.menuChoice = 8;
            return;
         case 20:
         case 21:
            // Finds the selected buddy by page and row and queues the buddy action for that name,
            // showing the buddy screen with a prompt open.
            int index = 8 * this.buddyPageIndex + this.cursorCol;
            screen.game.gameState = 127;
            screen.game.menuChoice = 8;
            screen.game.session.promptOpen = 1;
            this.session.buddyList.addEntry(ByteUtil.toText(this.session.community.data.buddyNames[index]), Requests.BUDDY_ACTION);
            return;
         default:
            return;
         }
      case 16:
         switch(keyCode) {
         case 15:
         case 20:
         case 21:
            this.gameState = 2;
            this.cardSet.onlineMenu = 1;
            this.cardSet.selected = 0;
            screen.playTrack("title.mid");
            return;
         default:
            return;
         }
      default:
         return;
      }

   }

   /**
    * Resets scrolling and music, then sets up the round by table type: types 12 and 13 start a
    * level, types 7 and 6 call their own starters, and all others use the first seat's id and the
    * table's kind, limit, names and stakes. Avatar images are then released and table images
    * loaded before gameState becomes 22.
    */
   private void enterTable(TitleScreen screen) {
      this.scrollOffset = 0;
      screen.music.stop();
      // The back room's match (13) is left only through its own settlement, so its results menu
      // (state 33) stays on row 1; every other table's does not.
      this.game.table.restLocked = this.game.table.currentVenue.level == 13 ? 1 : 0;
      if(this.game.table.currentVenue.level != 13 && this.game.table.currentVenue.level != 12) {
         if(this.game.table.currentVenue.level == 7) {
            this.startTeddyLevel();
         } else if(this.game.table.currentVenue.level == 6) {
            this.startLessonLevel();
         } else {
            this.startingMoney = this.game.table.getPlayer(0).chips;
            this.startStandardLevel((byte)this.game.table.currentVenue.opponentCount, this.game.table.currentVenue.fourth, this.game.table.currentVenue.baseStake, this.game.table.currentVenue.minimumBuyIn);
         }
      } else {
         this.startLevel();
      }

      this.releaseAvatarImages();
      this.loadTableImages();
      this.turnCountStarted = 0;
      this.gameState = 22;
   }

    /*
 * Drives one poker game screen: it moves the player between rounds, charges travel and shop costs,
 * saves and restores a table snapshot, keeps the two best-hand tables and draws the title and
 * login panels. A deferred action is queued by queuePendingAction in pendingCase and later applied by
 * applyPendingAction, which always resets it to -3. Saving runs saveState, then
 * captureTableSnapshot, then Checker.save; loading runs restoreSnapshot, then restoreTable, which
 * rebuilds seats, profiles and blind markers from that snapshot. Key presses are first folded into
 * bit masks on Assets by applyKeyFlags, and moveMapCursor then turns those masks into
 * cursor and map movement.
 */
    public Sprite backdrop1 = new Sprite();
    public Sprite backdrop2 = new Sprite();
    public Sprite panelSprite = new Sprite();
    public byte dealState;
    public int tableActive;
    public int titleState;
    public HandResult avatarPortrait;

    private void applyPendingAction(TitleScreen screen) {
        // Every travel case reads the cost while currentVenue is still the source round and only
        // then moves currentVenue to the target, so these steps must stay in this order.
        switch (this.pendingCase) {
        case -2:
            // The same cost is added three times, to gameMinutes and to both highScores entries, so the
            // two score tables stay in step.
            this.gameMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(this.stats.destination).level];
            this.stats.highScores[0].travelMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(this.stats.destination).level];
            this.stats.highScores[1].travelMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(this.stats.destination).level];
            this.game.table.currentVenue = this.game.table.venueAt(this.stats.destination);
            // The entry fee of the new round is taken before the affordability check below, so
            // that check sees the chips left after paying.
            this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips - this.game.table.currentVenue.venueEntryFee);
            // Play stops here when stage is outside 0..4 or the remaining chips cannot cover
            // another entry fee plus two blinds; for example, with entryFee 100 and blind 25, seat
            // 0 needs at least 150 chips left.
            if (this.stats.stage <= -1 || this.stats.stage >= 5 || this.game.table.getPlayer(0).chips < this.game.table.currentVenue.venueEntryFee + this.game.table.currentVenue.baseStake * 2) {
                this.wormHelping = 0;
                this.enterTable(screen);
                this.scrollOffset = 0;
            } else {
                // The HandResult objects are created lazily and then reused, so each later visit
                // only reconfigures the existing instance.
                if (this.wormLook == null) {
                    this.wormLook = new HandResult();
                }
                this.wormLook.set(0, 2, -1, -1, -1, 0, 3, -1, 3, -1, 3, 1);
                this.buildPortrait(this.wormLook);
                this.releaseAvatarImages();
                this.gameState = 52;
                this.storyStep = 161;
                if (this.musicOn == 1) {
                    screen.playSound((byte)16, (byte)0);
                }
            }
            break;
        case -1:
            this.gameState = 52;
            this.storyStep = 153;
            if (this.musicOn == 1) {
                screen.playSound((byte)16, (byte)0);
            }
            break;
        case 3:
            if (this.wormLook == null) {
                this.wormLook = new HandResult();
            }
            this.wormLook.set(0, 2, -1, -1, -1, 0, 3, -1, 3, -1, 3, 1);
            this.buildPortrait(this.wormLook);
            if (this.leftSpeakerLook == null) {
                this.leftSpeakerLook = new HandResult();
            }
            this.leftSpeakerLook.set(0, 0, 0, -1, -1, -1, 3, 3, 3, 3, 3, 2, -1);
            this.buildPortrait(this.leftSpeakerLook);
            this.releaseAvatarImages();
            // Both branches charge the same travel cost to round 3; they differ only in storyStep
            // and in whether stage moves from -1 to 1.
            if (this.stats.stage == -1) {
                this.gameState = 52;
                this.stats.stage = 1;
                this.storyStep = 301;
                this.gameMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(3).level];
                this.stats.highScores[0].travelMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(3).level];
                this.stats.highScores[1].travelMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(3).level];
                this.game.table.currentVenue = this.game.table.venueAt(3);
            } else {
                this.gameState = 52;
                this.storyStep = 313;
                this.gameMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(3).level];
                this.stats.highScores[0].travelMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(3).level];
                this.stats.highScores[1].travelMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(3).level];
                this.game.table.currentVenue = this.game.table.venueAt(3);
            }
            if (this.musicOn == 1) {
                screen.playSound((byte)16, (byte)0);
            }
            break;
        case 6:
            this.gameState = 52;
            this.gameMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(6).level];
            this.stats.highScores[0].travelMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(6).level];
            this.stats.highScores[1].travelMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(6).level];
            this.game.table.currentVenue = this.game.table.venueAt(6);
            // With positive tutorDebt the next key is 206; otherwise scrollOffset is also reset and
            // the key becomes 210.
            if (this.stats.tutorDebt > 0) {
                this.storyStep = 206;
            } else {
                this.scrollOffset = 0;
                this.storyStep = 210;
            }
            if (this.musicOn == 1) {
                screen.playSound((byte)16, (byte)0);
            }
            break;
        case 7:
            if (this.teddyLook == null) {
                this.teddyLook = new HandResult();
            }
            this.teddyLook.set(0, 1, -1, -1, -1, 1, 2, 0, 2, 3, 2, 1);
            this.buildPortrait(this.teddyLook);
            this.releaseAvatarImages();
            this.gameState = 52;
            this.storyStep = 700;
            this.gameMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(7).level];
            this.stats.highScores[0].travelMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(7).level];
            this.stats.highScores[1].travelMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(7).level];
            this.game.table.currentVenue = this.game.table.venueAt(7);
            if (this.musicOn == 1) {
                screen.playSound((byte)16, (byte)0);
            }
            break;
        case 10:
            if (this.lenderLook == null) {
                this.lenderLook = new HandResult();
            }
            this.lenderLook.set(1, 10, -1, -1, -1, 11, 1, -1, 1, -1, 1, 1, 0);
            this.buildPortrait(this.lenderLook);
            this.releaseAvatarImages();
            this.gameState = 52;
            this.storyStep = 103;
            this.gameMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(10).level];
            this.stats.highScores[0].travelMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(10).level];
            this.stats.highScores[1].travelMinutes += this.transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(10).level];
            this.game.table.currentVenue = this.game.table.venueAt(10);
            if (this.musicOn == 1) {
                screen.playSound((byte)16, (byte)0);
            }
            break;
        case 12:
            this.gameState = 52;
            this.gameMinutes += this.shopPrices[this.stats.eventIndex][1];
            this.stats.highScores[0].travelMinutes += this.shopPrices[this.stats.eventIndex][1];
            this.stats.highScores[1].travelMinutes += this.shopPrices[this.stats.eventIndex][1];
            // startingMoney keeps the chip count from before the shop price is taken, so the
            // pre-purchase amount can be read back later.
            this.startingMoney = this.game.table.getPlayer(0).chips;
            this.game.table.getPlayer(0).setChips(this.game.table.getPlayer(0).chips - this.shopPrices[this.stats.eventIndex][0]);
            this.storyStep = 408;
            if (this.musicOn == 1) {
                screen.playSound((byte)16, (byte)0);
            }
            break;
        case 13:
            // Unlike the shop case, this bonus adds time and travelMinutes but never changes the
            // seat's chips.
            this.gameState = 52;
            this.gameMinutes += this.handBonus[this.stats.roundIndex][1];
            this.storyStep = 413;
            this.stats.highScores[0].travelMinutes += this.handBonus[this.stats.roundIndex][1];
            this.stats.highScores[1].travelMinutes += this.handBonus[this.stats.roundIndex][1];
            if (this.musicOn == 1) {
                screen.playSound((byte)16, (byte)0);
            }
        }
        // Any pendingCase value, including one not listed above, is cleared here, so a repeated
        // call does nothing until queuePendingAction queues a new case.
        this.pendingCase = -3;
    }

    private void queuePendingAction(TitleScreen screen, int action) {
        // Music is stopped before the cue sound; action -1 plays sound 3 and every other case plays
        // sound 2.
        screen.music.stop();
        if (action == -1) {
            screen.playSound((byte)3, (byte)0);
        } else {
            screen.playSound((byte)2, (byte)0);
        }
        // Only queues the action; the chips and round stay unchanged until applyPendingAction
        // runs.
        this.pendingCase = action;
        this.gameState = 52;
        this.storyStep = 150;
        this.scrollOffset = 0;
        // Random offsets for the loading screen are drawn from RandomCrc each time a round starts.
        this.loadingTextIndex = RandomCrc.nextByteBelow(17);
        this.loadingTextY = 5 + RandomCrc.nextByteBelow(25);
        RandomCrc.nextByteBelow(4);
        // Unloading first frees the previous panel image before the club loading picture is loaded
        // into the same sprite.
        this.clubLoadingScreen.release();
        this.clubLoadingScreen.load("/loadscr_club.png");
    }

    /**
     * Records a seven-card hand in both top-five tables, highScores[0] and highScores[1], with the
     * same insertion logic for each.
     */
    private void recordBestHand(Hand newHand) {
        byte tableIndex = 0;
        if (newHand.size() != 7) {
            return;
        }
        boolean valid = true;
        // Card positions are 1-based here; any position holding -1 marks the hand as incomplete.
        for (byte t = 1; t <= newHand.size(); ++t) {
            if (newHand.cardAt(t).value != -1) continue;
            valid = false;
            break;
        }
        // Checks every pair of positions 1..7, so a card that appears twice also blocks recording.
        for (int t = 1; t < 8; ++t) {
            for (int r = t + 1; r < 8; ++r) {
                if (newHand.cardAt(t).value != newHand.cardAt(r).value) continue;
                valid = false;
                break;
            }
        }
        for (tableIndex = 0; tableIndex < 2; ++tableIndex) {
            // An invalid or short hand skips both tables and leaves them unchanged.
            if (newHand.size() != 7 || !valid) continue;
            Hand[] newEntries = new Hand[5];
            for (int j = 0; j < 5; ++j) {
                newEntries[j] = new Hand();
            }
            // insert the new hand before the first stored hand it ranks above
            for (byte s = 0; s < 5; ++s) {
                if (HandEvaluator.compare(newHand, this.stats.highScores[tableIndex].entries[s]) == 1) {
                    newEntries[s] = newHand;
                    for (byte k = (byte)(s + 1); k < 5; ++k) {
                        newEntries[k] = this.stats.highScores[tableIndex].entries[k - 1];
                    }
                    break;
                }
                // If the new hand never compares as 1, every slot is copied back unchanged and the
                // table stays the same.
                newEntries[s] = this.stats.highScores[tableIndex].entries[s];
            }
            for (byte p = 0; p < 5; ++p) {
                this.stats.highScores[tableIndex].entries[p] = newEntries[p];
            }
        }
    }

    private static void applyKeyFlags(TitleScreen screen) {
        // Bits are only ever ORed in here, so they build up across calls; code 16 sets 3, code 17
        // sets 4, code 18 sets horizontal 1 and code 19 sets horizontal 2.
        switch (screen.getKey()) {
        case 16:
            ((Assets)screen).verticalKeys |= 3;
            break;
        case 17:
            ((Assets)screen).verticalKeys |= 4;
            break;
        case 18:
            ((Assets)screen).horizontalKeys |= 1;
            break;
        case 19:
            ((Assets)screen).horizontalKeys |= 2;
        }
    }

    private void moveMapCursor(TitleScreen screen) {
        // Moves a cursor that stays between 10 and 210 horizontally and between 10 and 170
        // vertically; once it is held at an edge, the map scrolls instead by the current step.
        int horizontalBits = ((Assets)screen).horizontalKeys;
        if (((Assets)screen).horizontalKeys == 0 && ((Assets)screen).verticalKeys == 0) {
            this.accelX = 2;
        }
        // Bit value 2 moves right and 1 moves left; a mask of 3 handles right first and then left
        // in the same call.
        while (horizontalBits != 0) {
            if (horizontalBits >= 2) {
                horizontalBits -= 2;
                if (this.mapOffsetX >= 210) {
                    this.mapOffsetX = 210;
                    // Scrolling right continues only while scrollX is below the map width minus
                    // 240.
                    if (this.scrollX < this.mapSprite.getWidth() - 240) {
                        this.scrollX += this.accelX;
                    }
                } else {
                    // The step grows by 2 each call and stops at 8, so from a reset value of 2 the
                    // cursor moves 4, 6, 8, 8... pixels on successive calls.
                    if ((this.accelX += 2) > 8) {
                        this.accelX = 8;
                    }
                    this.mapOffsetX += this.accelX;
                }
            } else if (horizontalBits >= 1) {
                horizontalBits -= 1;
                if (this.mapOffsetX <= 10) {
                    this.mapOffsetX = 10;
                    if (this.scrollX > 0) {
                        this.scrollX -= this.accelX;
                    }
                } else {
                    if ((this.accelX += 2) > 8) {
                        this.accelX = 8;
                    }
                    this.mapOffsetX -= this.accelX;
                }
            }
        }
        int verticalBits = ((Assets)screen).verticalKeys;
        // A value of 4 or more moves down and then removes 4; a remaining 3, which key 16 sets,
        // moves up.
        while (verticalBits != 0) {
            if (verticalBits >= 4) {
                verticalBits -= 4;
                if (this.mapOffsetY >= 170) {
                    this.mapOffsetY = 170;
                    // The vertical limits compare the absolute value of scrollY with the map
                    // height minus 185.
                    if (RandomCrc.absolute(this.scrollY) < this.mapSprite.getHeight() - 185) {
                        this.scrollY += this.accelY;
                    }
                } else {
                    if ((this.accelY += 2) > 8) {
                        this.accelY = 8;
                    }
                    this.mapOffsetY += this.accelY;
                }
                continue;
            }
            if (verticalBits >= 3) {
                verticalBits -= 3;
                if (this.mapOffsetY <= 10) {
                    this.mapOffsetY = 10;
                    if (RandomCrc.absolute(this.scrollY) > 0) {
                        this.scrollY -= this.accelY;
                    }
                } else {
                    if ((this.accelY += 2) > 8) {
                        this.accelY = 8;
                    }
                    this.mapOffsetY -= this.accelY;
                }
            }
        }
    }

    private void saveState(byte targetState) {
        // Saving happens only in game mode 52; in every other mode the stored data stays
        // unchanged.
        if (this.playMode != 52) {
            return;
        }
        this.stats.careerSaved = 1;
        this.stats.version = 11;
        this.stats.savedState = targetState;
        this.stats.gameMode = this.playMode;
        this.stats.savedTimer = this.gameMinutes;
        // The chip count is saved only when seat 0 exists; otherwise savedChips keeps its previous
        // value.
        if ((this.game.table.getPlayer(0) != null)) {
            this.stats.savedChips = this.game.table.getPlayer(0).chips;
        }
        this.stats.savedVenue = this.game.table.currentVenue;
        this.stats.savedCursorX = this.startingMoney;
        this.stats.savedClock = this.sessionStartMinute;
        // The snapshot is filled before Checker.save, so the stored record already holds the seat
        // data.
        this.captureTableSnapshot(targetState);
        Checker.save(this.stats);
    }

    private void captureTableSnapshot(byte targetState) {
        // Seat data is captured only when the target state is 33; other states save just the
        // summary fields above.
        if (targetState != 33) {
            return;
        }
        this.tableActive = 1;
        this.stats.tableSnapshot.info.blindLevel = this.game.table.blindLevel;
        this.stats.tableSnapshot.info.dealerIndex = this.game.table.dealer;
        this.stats.bustFlag = this.wormHelping;
        this.stats.tableSnapshot.info.seatCount = this.game.table.playerCount;
        this.stats.tableSnapshot.info.playerCount = this.playerCount;
        this.stats.tableSnapshot.info.dealerIndex = this.game.table.dealer;
        this.stats.tableSnapshot.info.currentTurn = this.game.table.actingSeat;
        // Reads the chips of the seat under the button marker, so centreSeatLook must already be set
        // when saving state 33.
        this.stats.buttonChips = this.game.table.getPlayer(this.centreSeatLook.seat).chips;
        byte seat = 0;
        // Occupied seats out of seven are packed into consecutive snapshot slots, and the dealer
        // index is changed to the packed slot; for example, if seats 0, 2 and 5 are occupied and
        // seat 5 holds the dealer, they fill slots 0, 1 and 2 and dealerIndex becomes 2.
        this.stats.tableSnapshot.info.seatCount = 0;
        for (byte t = 0; t < 7; ++t) {
            if (this.game.table.isSeatTaken(t) != 1) continue;
            if (this.game.table.getPlayer(t).isDealer() == 1) {
                this.stats.tableSnapshot.info.dealerIndex = seat;
            }
            this.stats.tableSnapshot.seats[seat].seat = this.game.table.getPlayer(t);
            this.stats.tableSnapshot.seats[seat].avatar = this.game.table.getPlayer(t).seatLook;
            ++seat;
            this.stats.tableSnapshot.info.seatCount = seat;
        }
        this.stats.dealerSeat = this.turnSeat;
        this.stats.actionType = this.actionType;
        this.stats.handNumber = this.game.table.handNumber;
    }

    public final void restoreSnapshot(TitleScreen screen) {
        // Without a save this returns at once and leaves the current game as it is.
        if (this.stats.careerSaved == 0) {
            return;
        }
        screen.music.stop();
        this.gameState = this.stats.savedState;
        this.playMode = this.stats.gameMode;
        this.gameMinutes = this.stats.savedTimer;
        this.game.table.getPlayer(0).setChips(this.stats.savedChips);
        this.game.table.currentVenue = this.stats.savedVenue;
        // Stage 1..3 becomes 1 and stage of 4 or more becomes 5; restoreTable applies the
        // same rule again, which changes nothing a second time.
        if (this.stats.stage >= 1 && this.stats.stage <= 3) {
            this.stats.stage = 1;
        }
        if (this.stats.stage >= 4) {
            this.stats.stage = 5;
        }
        this.restoreTable(screen);
    }

    private void restoreTable(TitleScreen screen) {
        if (this.stats.stage >= 1 && this.stats.stage <= 3) {
            this.stats.stage = 1;
        }
        if (this.stats.stage >= 4) {
            this.stats.stage = 5;
        }
        this.startingMoney = this.stats.savedCursorX;
        // Any state other than 33 resumes on the map (state 32) instead of rebuilding seats.
        if (this.stats.savedState != 33) {
            if (this.stats.savedState == 22 || this.stats.savedState == 23 || this.stats.savedState == 24 || this.stats.savedState == 27 || this.stats.savedState == 30 || this.stats.savedState == 26) {
                // The chip source depends on where the save was made: round 6 uses lessonMoney,
                // rounds 12 and 13 use bonus, and all other rounds use savedCursorX.
                if (this.stats.savedVenue.level == 6) {
                    this.game.table.getPlayer(0).setChips(this.stats.lessonMoney);
                } else if (this.game.table.currentVenue.level == 12 || this.game.table.currentVenue.level == 13) {
                    this.game.table.getPlayer(0).setChips(this.stats.bonus);
                } else {
                    this.game.table.getPlayer(0).setChips(this.stats.savedCursorX);
                }
                this.gameMinutes = this.stats.savedClock;
            }
            this.gameState = 32;
            this.loadMapImages();
            screen.playTrack("theme.mid");
            return;
        }
        this.game.table.restLocked = this.game.table.currentVenue.level == 13 ? 1 : 0;
        this.loadAvatarImages();
        this.sessionStartMinute = this.stats.savedClock;
        this.streetIndex = -1;
        this.game.table.betRound = 0;
        this.activeInput.setText(ByteUtil.toKey("MIKE"));
        // Blinds are rebuilt from the saved level as half, one and two times that level; for
        // example, level 40 gives 20, 40 and 80.
        this.game.table.setBlinds(this.stats.tableSnapshot.info.blindLevel / 2, this.stats.tableSnapshot.info.blindLevel, this.stats.tableSnapshot.info.blindLevel * 2);
        this.game.table.dealer = this.stats.tableSnapshot.info.dealerIndex;
        this.game.table.actingSeat = this.stats.tableSnapshot.info.currentTurn;
        this.game.table.buttonChips = this.stats.buttonChips;
        // A profile is added only if that name is not already known, so restoring twice does not
        // duplicate profiles.
        if (this.game.lookupStatus(this.activeInput.getText()) == 0) {
            this.game.seatPlayer(this.activeInput.getText(), new Choice((byte)1));
        }
        this.game.table.getPlayer(0).setLook(this.avatarPortrait);
        this.buildPortrait(this.game.table.getPlayer(0).seatLook);
        this.game.table.getPlayer(0).setChips(this.stats.tableSnapshot.seats[0].seat.chips);
        // Snapshot slot 0 is the player; slots 1 to seatCount-1 are filled in order into table
        // seats 1 and up.
        for (int t = 1; t <= this.stats.tableSnapshot.info.seatCount - 1; ++t) {
            // The one name compared here gets a Choice of 1, while every other new opponent gets a
            // Choice of 2.
            if (ByteUtil.compare(this.stats.tableSnapshot.seats[t].seat.nameBytes(), "WORM".getBytes()) == 0) {
                if (this.game.lookupStatus(this.stats.tableSnapshot.seats[t].seat.nameBytes()) == 0) {
                    this.game.seatPlayer(this.stats.tableSnapshot.seats[t].seat.nameBytes(), new Choice((byte)1));
                }
            } else if (this.game.lookupStatus(this.stats.tableSnapshot.seats[t].seat.nameBytes()) == 0) {
                this.game.seatPlayer(this.stats.tableSnapshot.seats[t].seat.nameBytes(), new Choice((byte)2));
            }
            this.game.table.getPlayer(t).setChips(this.stats.tableSnapshot.seats[t].seat.chips);
            HandResult look;
            (look = new HandResult()).copyFrom(this.stats.tableSnapshot.seats[t].avatar);
            this.game.table.getPlayer(t).setLook(look);
            this.buildPortrait(this.game.table.getPlayer(t).seatLook);
            this.game.table.getPlayer(t).actionState = this.stats.tableSnapshot.seats[t].seat.actionState;
            this.game.table.getPlayer(t).bet = this.stats.tableSnapshot.seats[t].seat.bet;
        }
        this.game.requestResync();
        this.turnSeat = this.stats.tableSnapshot.info.dealerIndex;
        int button = this.turnSeat;
        // With exactly two seats the button marker goes on seat 1, and turnSeat is then found
        // again with nextActive; with three or more seats, markers go on the dealer seat, the
        // seat from seatBefore and two successive nextSeat steps.
        if (this.stats.tableSnapshot.info.seatCount == 2) {
            button = 1;
        }
        this.centreSeatLook = this.game.table.getPlayer(button).seatLook;
        this.centreSeatLook.seat = button;
        if (this.stats.tableSnapshot.info.seatCount > 2) {
            button = this.game.table.seatBefore(this.turnSeat);
            this.leftSeatLook = this.game.table.getPlayer(button).seatLook;
            this.leftSeatLook.seat = button;
            button = this.game.table.nextSeat(this.turnSeat);
            this.rightSeatLook = this.game.table.getPlayer(button).seatLook;
            this.rightSeatLook.seat = button;
            button = this.game.table.nextSeat(button);
            this.farRightSeatLook = this.game.table.getPlayer(button).seatLook;
            this.farRightSeatLook.seat = button;
        } else {
            this.turnSeat = this.game.table.nextActive(this.game.table.dealer);
        }
        this.game.table.handNumber = this.stats.handNumber;
        this.optionIds[0] = 286;
        this.optionIds[1] = 287;
        this.optionIds[2] = 2006;
        this.tableActive = 1;
        this.game.table.playState = 1;
        this.turnCountStarted = 0;
        this.choiceDone = 0;
        // dealerIndex and buttonChips are written again after startHand, so the saved dealer index
        // and the current button-seat chips are the values that remain.
        this.game.table.startHand();
        this.actionType = this.stats.actionType;
        this.wormHelping = this.stats.bustFlag;
        this.game.table.dealer = this.stats.tableSnapshot.info.dealerIndex;
        this.gameState = 33;
        this.game.table.buttonChips = this.game.table.getPlayer(this.centreSeatLook.seat).chips;
        // If the bust flag was saved and the seat with the compared name sits at the saved dealer
        // index, stage is put back to 1.
        if (this.wormHelping == 1 && this.game.table.seatOf(ByteUtil.toKey("WORM")) == this.stats.tableSnapshot.info.dealerIndex) {
            this.stats.stage = 1;
        }
        this.releaseAvatarImages();
        this.loadTableImages();
    }

    private void pauseGame(TitleScreen screen) {
        this.exitFlag = 1;
        // The current screen and mode are remembered so the game can come back to them from the
        // pause menu.
        this.lastScreen = this.gameState;
        this.cursorX = this.playMode;
        // In mode 53 the stage is set to 51, but gameState is then put back to the remembered
        // screen; every other mode goes to stage 47.
        if (this.cursorX == 53) {
            this.cardSet.selected = 0;
            this.actionFlag = 1;
            this.setStage(51);
            this.gameState = this.lastScreen;
        } else {
            this.setStage(47);
        }
        // When musicOn is 1, the music player is closed and loaded again before the title track
        // starts.
        if (this.musicOn == 1) {
            screen.music.stop();
            screen.music.close();
            screen.loadMusic();
            screen.playTrack("title.mid");
        }
    }

    public final void resetGame() {
        // The profile for the fixed name is removed first, so a later table setup adds it again
        // with a new Choice.
        this.game.unseatPlayer("WORM".getBytes());
        this.introPhase = 1;
        this.tableActive = 1;
        this.dealState = 0;
        this.wormHelping = 0;
        this.scrollOffset = 0;
        this.stats.bonusRound = 0;
        // Stage is set to 5 and phase to -1 before startHand, so the new hand begins from
        // that reset state and then leads into state 22.
        this.stats.stage = 5;
        this.game.table.phase = -1;
        this.turnCountStarted = 0;
        this.choiceDone = 0;
        this.game.table.startHand();
        this.gameState = 22;
    }

    private void drawMessageDialog(TitleScreen screen) {
        Rect textArea = new Rect();
        // drawPanel fills textArea with the inner text area of the panel, which the buffered text then
        // uses.
        this.drawPanel(screen, 1, textArea, (byte)0);
        screen.drawText(this.messageBuffer, (byte)5, (byte)1, textArea.top, textArea, 36);
        this.paintButton(screen, 3);
        this.paintButton(screen, 7);
    }

    private void drawPanel(TitleScreen screen, int colourScheme, Rect textArea, byte busy) {
        Rect drawRect = new Rect();
        // The full background sprite is drawn first, so each panel call covers whatever was on
        // screen before.
        this.cardHandsDull.draw(screen, 0, 0, this.cardHandsDull.getWidth(), this.cardHandsDull.getHeight(), 0, 0);
        drawRect.set(6, 65, this.screenWidth - 12, 60);
        // Case 0 uses orange and red colours and any other case uses teal; both boxes use the same
        // place and a size of 60 pixels high.
        if (colourScheme == 0) {
            Drawing.drawBox(Assets.graphics, drawRect, RandomCrc.packRgb(255, 150, 57), RandomCrc.packRgb(170, 0, 0), (byte)3);
        } else {
            Drawing.drawBox(Assets.graphics, drawRect, RandomCrc.packRgb(60, 190, 181), RandomCrc.packRgb(6, 60, 46), (byte)3);
        }
        // The text area is set inside the box border, at 15,67 with a width of screenWidth-27, and
        // only when the caller passes a Rect.
        if (textArea != null) {
            textArea.set(15, 67, this.screenWidth - 27, 56);
        }
        // A highlighted panel draws caption 180; otherwise soft key 3 is drawn unless menuChoice
        // is 15.
        if (busy == 1) {
            this.drawCaption(screen, 180);
        } else if (this.menuChoice != 15) {
            this.paintButton(screen, 3);
        }
    }

    private void drawLoginScreen(TitleScreen screen) {
        Rect r = new Rect();
        this.cardHandsDull.draw(screen, 0, 0, this.cardHandsDull.getWidth(), this.cardHandsDull.getHeight(), 0, 0);
        r.set(9, 65, this.screenWidth - 20, 60);
        screen.drawTextIndex((short)453, (byte)5, (byte)1, r.top, r, 33);
        // Two boxes, each 15 pixels high at y 118 and y 138, frame the two input fields, and the
        // labels are drawn at y 119 and y 139.
        r.set(9, 118, this.screenWidth - 20, 15);
        Drawing.drawBox(Assets.graphics, r, RandomCrc.packRgb(60, 190, 181), RandomCrc.packRgb(6, 60, 46), (byte)3);
        r.set(9, 138, this.screenWidth - 20, 15);
        Drawing.drawBox(Assets.graphics, r, RandomCrc.packRgb(60, 190, 181), RandomCrc.packRgb(6, 60, 46), (byte)3);
        r.set(13, 119, this.screenWidth, 15);
        screen.drawTextIndex((short)454, (byte)3, (byte)0, r.top, r, 33);
        r.set(80, 119, this.screenWidth, 15);
        r.set(13, 139, this.screenWidth, 15);
        screen.drawTextIndex((short)455, (byte)3, (byte)0, r.top, r, 33);
        // Both multi-tap fields draw themselves over the boxes drawn above.
        this.nameField.render(screen);
        this.passField.render(screen);
        // In session state 4 a message box is drawn at the bottom with soft keys 1 and 2; all
        // other states show keys 3 and 7.
        switch (this.session.loginMode) {
        case 4:
            r.set(11, this.screenHeight - 45, this.screenWidth - 21, 24);
            Drawing.drawBox(Assets.graphics, r, RandomCrc.packRgb(60, 190, 181), RandomCrc.packRgb(6, 60, 46), (byte)3);
            r.set(15, this.screenHeight - 44, this.screenWidth - 27, 22);
            screen.drawTextIndex((short)456, (byte)5, (byte)1, r.top, r, 36);
            this.paintButton(screen, 1);
            this.paintButton(screen, 2);
            break;
        default:
            this.paintButton(screen, 3);
            this.paintButton(screen, 7);
        }
        // While logging in, the message is added to messageBuffer and drawn on a highlighted panel;
        // because drawPanel redraws the background, this covers the login form.
        if (this.session.loginFlag == 1) {
            this.setMessage("LOGGING IN....".getBytes());
            this.drawPanel(screen, 1, r, (byte)1);
            screen.drawText(this.messageBuffer, (byte)5, (byte)1, r.top, r, 36);
        }
    }

    /*
 * Draws the dialog-style screens of a poker client on a full-screen canvas, and moves session
 * state forward while it draws: the connection countdown, the one-time ready messages, and
 * finishing a logout or table exit. drawDialog is called per frame and picks a screen from
 * menuChoice; input handling elsewhere changes the shared selection fields (cursorCol, buddyPageIndex,
 * buddyTab, menuIndex, arrowOffset) that these methods read. Status text goes through
 * setMessage into the fixed 100-byte messageBuffer buffer, which several dialogs then draw. Almost
 * every screen reads session, so it must be set before any dialog that uses it is drawn.
 */
    /**
 * Holds the sprites, screen size, per-dialog selection state and the current session that the
 * drawing methods below share.
 */
    public Sprite[] suitSprites = {new Sprite(), new Sprite(), new Sprite(), new Sprite()};
    public Sprite dealerButtonSprite = new Sprite();
    public Sprite cardBackSprite = new Sprite();
    public Sprite cardFrontSprite = new Sprite();
    public Sprite avatarSprite = new Sprite();
    public Sprite cursorSprite = new Sprite();
    public Sprite logoSprite = new Sprite();
    public Sprite foldSprite = new Sprite();
    public Sprite callSprite = new Sprite();
    public Sprite raiseSprite = new Sprite();
    public Sprite checkSprite = new Sprite();
    public GameData gameData = new GameData();
    public Sprite allInSprite = new Sprite();
    public Sprite winnerSprite = new Sprite();
    public Sprite timerSprite = new Sprite();
    public Sprite chatSprite = new Sprite();
    public Sprite buddySprite = new Sprite();
    public byte quitConfirm;
    public byte quitPending;
    public int animFrame;
    // The look as it was when the character editor opened; cancel puts it back.
    public HandResult savedCharacter = new HandResult();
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
                drawMessageDialog(engine);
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
                        engine.game.cardSet.onlineMenu = 0;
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
                    releaseResources();
                    resetCanvasState();
                    initTable();
                    session.clear();
                    if (joinInvite == 1) {
                        // Joins the table of the chosen invitation and accepts it, then switches
                        // to the connecting dialog so its timeout countdown starts.
                        session.lobby.joinTable(ByteUtil.toText(session.table.invitations.tableIds[cursorCol]));
                        session.acceptInvite(cursorCol);
                        engine.game.menuChoice = 2;
                        engine.game.gameState = 127;
                        return;
                    }
                    // With no invitation to follow, the canvas returns to stage 45, menu screen 1.
                    setStage(45);
                    cardSet.onlineMenu = 1;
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
                Network.sendLeave();
                session.clear();
                setMessage("CONNECTION TIMED OUT".getBytes());
                nextState = 19;
                menuChoice = 9;
                return;
            }
        }
        drawPanel(engine, 1, rect, (byte) 1);
        drawResource(engine, (short) 274, (byte) 0, (byte) 0, rect.left, rect.top, rect.boxWidth, rect.boxHeight, 36);
        buffer.append("TIMER ");
        // Rounded up for display: 59000 shows "TIMER 60" and 500 shows "TIMER 1".
        buffer.append(session.connectTimeout / 1000 + 1);
        drawText(engine, buffer, (byte) 0, (byte) 0, rect.left, rect.top + lineHeight + 20, rect.boxWidth, rect.boxHeight, 36);
    }

    private void drawWaitMessage(TitleScreen engine) {
        Rect rect = new Rect();
        drawPanel(engine, 1, rect, (byte) 1);
        drawResource(engine, (short) 275, (byte) 5, (byte) 1, rect.left, rect.top, rect.boxWidth, rect.boxHeight, 36);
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
        drawResource(engine, (short) 276, (byte) 0, (byte) 0, rect.left, rect.top, rect.boxWidth, rect.boxHeight, 36);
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
                gameState = 22;
                return;
            }
        } else if (session.table.phase == 2 && session.actionPending == 0 && session.canStart == 1 && session.readySent == 0) {
            session.readySent = 1;
            sendReady();
            gameState = 22;
        }
    }

    /**
     * Draws the chat panel below y 260: a background fill, a scroll bar on the right edge, the
     * chat box, then up to four chat rows. The walk starts at chatLog.current and follows next,
     * drawing each line one row higher (row 3 at y 296 up to row 0 at y 260). It stops when rows
     * run out or it meets an empty line.
     */
    private void drawChatPanel(TitleScreen engine) {
        Rect rect = new Rect();
        byte[] text = new byte[50];
        chatBanner.draw(engine, 0, 260 - chatBanner.getHeight(), chatBanner.getWidth(), chatBanner.getHeight(), 0, 0);
        rect.set(0, 260, this.screenWidth, 60);
        Drawing.fillRect(Assets.graphics, rect, RandomCrc.packRgb(19, 80, 70));
        rect.set(this.screenWidth - 3, 261, 1, 45);
        Drawing.drawBox(Assets.graphics, rect, RandomCrc.packRgb(0, 170, 153), RandomCrc.packRgb(0, 170, 153), (byte) 3);
        rect.set(this.screenWidth - 3, 261, 1, 45);
        Drawing.fillRect(Assets.graphics, rect, RandomCrc.packRgb(0, 170, 153));
        int thumbY;
        // scroll bar thumb position
        if (session.chatLog.lineCount > 1) {
            // Integer division happens before the multiply: 5 lines at scrollIndex 2 gives 43 / 4
            // = 10, then 10 * 2 = 20.
            thumbY = 43 / (session.chatLog.lineCount - 1) * session.chatScroll;
            // When top and tail are the same line, the thumb is placed at the bottom position, 43.
            if (session.chatLog.current == session.chatLog.tail) {
                thumbY = 43;
            }
        } else {
            thumbY = 0;
        }
        rect.set(this.screenWidth - 4, 260 + thumbY, 3, 3);
        Drawing.fillRect(Assets.graphics, rect, RandomCrc.packRgb(0, 170, 153));
        session.messageInput.render(engine);
        if (session.chatLog.lineCount == 0) {
            return;
        }
        int row = 3;
        for (ChatLine line = session.chatLog.current; line != null; line = line.next) {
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
        drawResource(engine, (short) 277, (byte) 0, (byte) 0, rect.left, rect.top, rect.boxWidth, rect.boxHeight, 36);
    }

    private void drawNoticeText(TitleScreen engine) {
        Rect rect = new Rect();
        drawPanel(engine, 1, rect, (byte) 1);
        engine.drawTextIndex((short) 457, (byte) 0, (byte) 0, rect.top, rect, 36);
    }

    // Notice drawn over the online table while the next hand is being set up (table phase -2,
    // or -1 while callFlag is set).
    private void drawConfirmScreen(TitleScreen engine) {
        Rect rect = new Rect();
        drawPanel(engine, 1, rect, (byte) 1);
        drawResource(engine, (short) 276, (byte) 0, (byte) 0, rect.left, rect.top, rect.boxWidth, rect.boxHeight, 36);
    }

    // Tells the server that the player is ready at the joined table; callers set
    // session.readySent first, so it goes out once.
    private void sendReady() {
    }

    // Draws the text id in the left soft key's place, as a caption for the busy panels.
    private void drawCaption(TitleScreen screen, int textId) {
        this.drawResource(screen, (short) textId, (byte) 7, (byte) 1, 4, this.screenHeight - 14, this.screenWidth, 13, 33);
    }

    /**
     * In phase 3 it shows the new-round text and sends ready once, when newRoundReady is 1. In any
     * other phase it draws text 278 at fixed y 50 instead of inside the dialog rectangle.
     */
    private void drawAwaitingRound(TitleScreen engine) {
        Rect rect = new Rect();
        drawPanel(engine, 1, rect, (byte) 1);
        if (session.table.phase == 3) {
            drawBitmap(engine, "AWAITING NEW ROUND".getBytes(), (byte) 0, (byte) 0, rect.left, rect.top, rect.boxWidth, rect.boxHeight, 36);
            if (session.newRoundReady == 1 && session.readySent == 0) {
                session.readySent = 1;
                sendReady();
                gameState = 22;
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
            menuBackdrop.draw(engine, 0, 0, menuBackdrop.getWidth(), menuBackdrop.getHeight(), 0, 0);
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
            leftArrow.draw(engine, rect.left - leftArrow.getWidth() + arrowOffset - 1, rect.top, leftArrow.getWidth(), leftArrow.getHeight(), 0, 0);
            rightArrow.draw(engine, rect.left + (rect.boxWidth + 7) - arrowOffset + 4, rect.top, rightArrow.getWidth(), rightArrow.getHeight(), 0, 0);
            // The down arrow shows while page is below buddyCount / 8; with 17 buddies that is
            // pages 0 and 1.
            if (engine.game.session.community.data.buddyCount > 8 && buddyPageIndex < engine.game.session.community.data.buddyCount / 8) {
                downArrow.draw(engine, 117, 312, downArrow.getWidth(), downArrow.getHeight(), 0, 0);
            }
            // first above 7 means page 1 or later, so there is an earlier page to go back to.
            if (first > 7) {
                upArrow.draw(engine, 117, 306, upArrow.getWidth(), upArrow.getHeight(), 0, 0);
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
            menuBackdrop.draw(engine, 0, 0, menuBackdrop.getWidth(), menuBackdrop.getHeight(), 0, 0);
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
            menuBackdrop.draw(engine, 0, 0, menuBackdrop.getWidth(), menuBackdrop.getHeight(), 0, 0);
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
        menuBackdrop.draw(engine, 0, 0, menuBackdrop.getWidth(), menuBackdrop.getHeight(), 0, 0);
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
        playerNameField.render(engine);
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
        menuBackdrop.draw(engine, 0, 0, menuBackdrop.getWidth(), menuBackdrop.getHeight(), 0, 0);
        drawPanel(engine, 0, rect, (byte) 0);
        buffer.append("DELETE ");
        buffer.append(new String(ByteUtil.normalize(session.community.data.buddyNames[8 * buddyPageIndex + cursorCol])));
        buffer.append(" ?");
        drawText(engine, buffer, (byte) 0, (byte) 0, rect.left, rect.top, rect.boxWidth, rect.boxHeight, 36);
        paintButton(engine, 1);
        paintButton(engine, 2);
    }

    /**
     * Draws the turn timer as two nested panels with a two-digit count of seconds.
     */
    private void drawTimer(TitleScreen engine) {
        StringBuffer buffer = new StringBuffer();
        fillBox(engine, 206, 14, 34, 13, GameListener.BOX_COLOR, GameListener.BOX_COLOR, (byte) 2);
        fillBox(engine, 207, 15, 32, 11, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);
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
        paintMenuBackground();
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
            session.blinkTimer -= elapsedTime;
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
        buffer.append(blindSize);
        buffer.append(" : ");
        buffer.append(blindSize * 2);
        rect.set(112, 142, 50, 11);
        engine.drawText(buffer, (byte) 5, (byte) 1, rect.top, rect, 12);
        int arrowY = 128 + menuIndex * 15;
        leftArrow.draw(engine, 112 - leftArrow.getWidth() + arrowOffset, arrowY, leftArrow.getWidth(), leftArrow.getHeight(), 0, 0);
        rightArrow.draw(engine, 167 - arrowOffset, arrowY, rightArrow.getWidth(), rightArrow.getHeight(), 0, 0);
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

    /*
 * Paints one frame of the poker canvas. paintGameState first checks two special modes driven by
 * onlineTable, actionFlag, scoreboardOpen and exitFlag, then switches on gameState and hands each state
 * to its own painter, and ends with clock overlays gated by playMode. paintTravelScreen draws
 * the scrolling travel map, a marker at the player's current location, details of the venue chosen
 * through stats.destination, a label about WORM and the player's bankroll. Both methods read public
 * fields that other code sets between frames, so those fields must be current before painting. A
 * few values are also changed during painting: gameState, storyStep, rightSoftKeyShown, playLabelIndex, callFlag
 * and the session funds.
 */

	/** Renders the current game state including table, cards, menus, and UI overlays. */
	private void paintGameState(TitleScreen engine) {
		// clear
		Drawing.clear(Assets.graphics);
		// Sets the colour to black after clearing the screen.
		Drawing.setColor(Assets.graphics, RandomCrc.packRgb(0, 0, 0));
		// Both special modes return before the switch and before the trailing overlays, so each
		// draws its own clock when actionPending is 1.
		if (onlineTable == 1 && actionFlag == 1) {
			// Slots 5 and 6 show the menu instead of the card set.
			if (selectedSlot != 5 && selectedSlot != 6)
				cardSet.paint(engine);
			else
				this.paintMenuBackground(engine);
			if (playMode == 53 && exitFlag == 1 && actionPending == 1) {
				if (onlineTable == 1)
					this.drawTimer(engine);
			}
			return;
		} else if (onlineTable == 1 && scoreboardOpen == 1 && exitFlag == 0) {
			this.drawScoreboard(engine);
			if (actionPending == 1) {
				if (onlineTable == 1)
					this.drawTimer(engine);
			}
			return;
		} else {
			// States 22, 23 and 26 share the table view and may return early; every other state
			// falls through to the clock overlays after the switch.
			switch (gameState) {
				case 22:
				case 23:
				case 26:
					this.paintTable(engine, seatSlideX);
					if (casinoFlag == 1) {
						// showBanner turns false only when a seat named WORM exists with a nonzero level
						// and a status other than 1; in every other case the casino banner is
						// drawn.
						boolean showBanner = true;
						if (game.table.findPlayer(ByteUtil.toKey("WORM")) != null && game.table.findPlayer(ByteUtil.toKey("WORM")).chips != 0
								&& game.table.findPlayer(ByteUtil.toKey("WORM")).isBustedOut() != 1) {
							showBanner = false;
						}
						if (showBanner == true) {
							// Set whenever the casino banner is painted.
							rightSoftKeyShown = 1;
							this.fillBox(engine, 196, 306,
									44,
									14,
									FRAME_COLOR, FRAME_COLOR, (byte) 2);
							this.fillBox(engine, 198, 308,
									40,
									10,
									FRAME_FIELD_COLOR, FRAME_FIELD_COLOR, (byte) 2);
							this.drawResource(engine, (short) 358, (byte) 3, (byte) 0,
									198, 288 + offsetY,
									40,
									11, 36);
						}
					}
					// The session is flushed from inside paint while it is connected.
					if (this.onlineTable == 1 && session.connectState == 1) {
						session.flush();
					}
					if (this.onlineTable == 1) {
						if (this.actionPending == 1)
							this.drawTimer(engine);
						// Drawn only on even frames, so the board sprite blinks while
						// session.active is 1; it is anchored to the bottom edge by subtracting
						// its height from screenHeight.
						if (this.session.active == 1 && this.frame % 2 == 0) {
							chatBanner.draw(engine, 0, screenHeight - chatBanner.getHeight(), chatBanner.getWidth(), chatBanner.getHeight(), 0, 0);
						}
						// table.phase values -4, -3 and -2 each select an overlay; -1 shows the
						// confirm screen only while callFlag is 1.
						if (this.game.table.phase == -4)
							this.drawNoticeMessage(engine);
						if (this.game.table.phase == -3)
							this.drawNoticeText(engine);
						if (this.game.table.phase == -2)
							this.drawConfirmScreen(engine);
						else
						if (this.callFlag == 1) {
							// callFlag is cleared as soon as table.phase leaves -1, so the
							// confirm screen disappears with the pending action.
							if (this.game.table.phase != -1)
								this.callFlag = 0;
							else
								this.drawConfirmScreen(engine);
						}
						if (this.overlayOpen == 1) {
							this.drawChatPanel(engine);
						}
						return;
					} else {
						// The bet panel shows only when playMode is 52 and stats.bonusRound is 1;
						// stats.stage picks its text.
						if (playMode == 52 && stats.bonusRound == 1) {
							dialogBox.draw(engine, 39, upperDialogY, dialogBox.getWidth(),
									dialogBox.getHeight(), 0, 0);
							if (stats.stage == 2) {
								this.drawResource(engine, (short) 235, (byte) 8, (byte) 1, 44,
										upperDialogY + 3,
										156,
										30, 12);
								this.drawResource(engine, (short) 236, (byte) 8, (byte) 1, 44,
										upperDialogY + 3 + 10,
										156,
										30, 36);
							} else if (stats.stage == 3) {
								this.drawResource(engine, (short) 237, (byte) 8, (byte) 1, 44,
										upperDialogY + 3,
										156,
										30, 12);
								this.drawResource(engine, (short) 238, (byte) 8, (byte) 1, 44,
										upperDialogY + 3,
										156,
										30, 36);
							}
							else if (stats.stage >= 4) {
								// Four messages of ten ticks each, so a scrollOffset of 15 shows
								// the second pair; at 40 or more no message is drawn, but buttons
								// 3 and 4 are still painted.
								if (this.scrollOffset < 10) {
									this.drawResource(engine, (short) 239, (byte) 8, (byte) 1, 44,
											upperDialogY + 3,
											dialogBox.getWidth() - 10,
											30 - 17, 12);
									this.drawResource(engine, (short) 240, (byte) 8, (byte) 1, 44,
											upperDialogY + 3 + 10,
											dialogBox.getWidth() - 10,
											30 - 17, 36);
								} else if (this.scrollOffset < 20) {
									this.drawResource(engine, (short) 241, (byte) 8, (byte) 1, 44,
											upperDialogY + 3,
											dialogBox.getWidth() - 10,
											30 - 17, 12);
									this.drawResource(engine, (short) 242, (byte) 8, (byte) 1, 44,
											upperDialogY + 3 + 10,
											dialogBox.getWidth() - 10,
											30 - 17, 36);
								} else if (this.scrollOffset < 30) {
									dialogBox.draw(engine, 39, upperDialogY, dialogBox.getWidth(),
											dialogBox.getHeight(), 0, 0);
									this.drawResource(engine, (short) 243, (byte) 8, (byte) 1, 44,
											upperDialogY + 3,
											156,
											30, 12);
								} else if (this.scrollOffset < 40) {
									// Levels 12 and 13 get a fixed glyph; any other level builds a
									// message that quotes the bankroll of the seat named WORM.
									if (this.game.table.currentVenue.level == 12
											|| this.game.table.currentVenue.level == 13) {
										this.drawResourceMessage(engine, (short) 244, centreSeatLook);
									} else {
										StringBuffer bailMessage = new StringBuffer();
										bailMessage.append("WHAT WAS WORM THINKING? HE JUST LOST ME $");
										bailMessage.append(this.game.table.findPlayer(ByteUtil.toKey("WORM")).chips);
										bailMessage.append(
												", NOW I~LL HAVE TO BAIL HIM OUT FROM THE PRISON.");
										this.drawText(engine, bailMessage, centreSeatLook);
									}
								}
								this.paintButton(engine, 3);
								this.paintButton(engine, 4);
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
						this.paintLastAction(engine);
					else
						this.paintPots(engine);
					if (onlineTable == 1) {
						if (this.overlayOpen == 1) {
							this.drawChatPanel(engine);
						}
					}
					break;
				case 2:
					this.cardSet.paint(engine);
					if (this.cardSet.onlineMenu == 1) {
						switch (this.screen) {
							case 45:
								// In title mode with screen at 45, funds below 100 get 1000
								// added before the bankroll is drawn; for example, 40 becomes
								// 1040.
								if (this.session.bankroll < 100) {
									this.session.addFunds(1000);
								}
								this.drawBankroll(engine);
								break;
						}
					}
					break;
				case 27:
					this.drawScoreboard(engine);
					if (this.onlineTable == 1 && this.overlayOpen == 1) {
						this.drawChatPanel(engine);
					}
					break;
				case 28:
					this.paintCharacterEditor(engine);
					break;
				case 31:
					this.paintStage(engine);
					break;
				case 32:
					this.paintTravelScreen(engine);
					break;
				case 30:
					this.paintSlot(engine);
					if (this.onlineTable == 1 && this.overlayOpen == 1) {
						this.drawChatPanel(engine);
					}
					break;
				case 33:
					this.paintTable(engine, 0);
					// In state 33 the table is painted with 0 instead of seatSlideX, and the countdown
					// clock is added only for levels 6, 7, 12 and 13.
					if (this.game.table.currentVenue.level == 12
							|| this.game.table.currentVenue.level == 13
							|| this.game.table.currentVenue.level == 6
							|| this.game.table.currentVenue.level == 7) {
						this.paintCountdown(engine);
					}
					break;
				case 36:
					this.paintMultiTapFrame(engine);
					break;
				case 4:
					this.paintGameOver(engine);
					break;
				case 5:
					this.paintMenuBackground(engine);
					break;
				case 52:
					if (stats.stage == -1 && gameMinutes >= 480 && storyStep != 151 && this.gameState == 32) {
						if (this.stats.destination < 0) {
							gameState = 52;
							storyStep = 151;
							engine.playSound((byte) 16, (byte) 0);
							this.loadMapImages();
							return;
						}
						if (this.game.table.venueAt(stats.destination).level != 3) {
							gameState = 52;
							storyStep = 151;
							if (this.musicOn == 1) {
								engine.playSound((byte) 16, (byte) 0);
							}
							this.loadMapImages();
							return;
						}
					}
					this.paintDialogScene(engine);
					break;
				case 53:
					this.drawHud(engine);
					break;
				case 21:
					paintBetMenu(engine);
					break;
				case 51:
					drawStatsPage(engine);
					break;
				case 127:
					this.drawDialog(engine);
					break;
				case 101:
					this.drawMenuPage(engine);
					break;
				case 102:
					this.drawCreditsPage(engine);
			}
		}
		// The playMode 52 clock is drawn for every state except the listed full-screen ones.
		if (playMode == 52
				&& gameState != 2
				&& gameState != 27
				&& gameState != 5
				&& gameState != 4
				&& gameState != 21
				&& gameState != 28
				&& gameState != 36) {
			this.paintClock(engine);
		}
		// Same three-flag condition as the clock in the actionFlag mode, applied after the switch.
		if (playMode == 53 && exitFlag == 1 && actionPending == 1) {
			if (onlineTable == 1)
				this.drawTimer(engine);
		}

	}

	/**
	 * Builds the travel screen in layers: the map window, location sprites, borders, venue text,
	 * the WORM label, then buttons and cash.
	 */
	private void paintTravelScreen(TitleScreen screen)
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
		int textY = 15;
		// clock
		this.paintClock(screen);
		// background
		int mapTop = 0 + pos + this.mapY;
		int maxScrollX, maxScrollY;
		// Each scroll offset is clamped so the 240 by 185 window stays inside the backdrop; for
		// example, a backdrop 400 wide allows cx up to 160.
		int cx = RandomCrc.absolute(scrollX);
		maxScrollX = mapSprite.getWidth() - 240;
		if (cx > maxScrollX)
			cx = maxScrollX;
		maxScrollY = mapSprite.getHeight() - 185;
		int cy = RandomCrc.absolute(scrollY);
		if (cy > maxScrollY)
			cy = maxScrollY;
		// The location marker subtracts cx and cy from its map coordinates so it moves with the
		// scrolled backdrop.
		this.mapSprite.draw(screen, 0, mapTop,
				240, 185, cx, cy);
		// marker at the current location
		lastLocationIndicator.draw(screen, 0 - cx + mapPositions[this.game.table.currentVenue.level][0],
				mapTop - cy + mapPositions[this.game.table.currentVenue.level][1],
				lastLocationIndicator.getWidth(),
				lastLocationIndicator.getHeight(), 0, 0);
		if (selectedSpot > -2) {
			handLocatorSelected.draw(screen, 0 + mapOffsetX,
					mapTop + mapOffsetY,
					handLocatorSelected.getWidth(),
					handLocatorSelected.getHeight(), 0, 0);
		} else {
			handLocator.draw(screen, 0 + mapOffsetX,
					mapTop + mapOffsetY,
					handLocator.getWidth(),
					handLocator.getHeight(), 0, 0);
		}
		// borders & top text
		this.fillBox(screen, 0,
				screenHeight - (pos + 15),
				screenWidth, 15,
				FRAME_COLOR, FRAME_COLOR, (byte) 2);
		this.fillBox(screen, 0, 15 - 1,
				screenWidth,
				(30 + 40) + (15) + 1,
				0, 0, (byte) 2);
		// A venue index of -1 means none is selected, so three fixed lines are shown instead of
		// venue details.
		if (stats.destination == -1) {
			// travel information
			this.drawResource(screen, (short) 43, (byte) 7, (byte) 1, 2, 15,
					screenWidth, 13, 33);
			this.drawResource(screen, (short) 44, (byte) 7, (byte) 1, 2, 15 + 10,
					screenWidth, 13, 33);
			this.drawResource(screen, (short) 45, (byte) 7, (byte) 1, 2, 15 + 10 * 2,
					screenWidth, 13, 33);
		} else {
			// travel information
			this.drawResource(screen, this.game.table.venueAt(stats.destination).labelTextId,
					(byte) 3, (byte) 0, 2, 15,
					screenWidth, 13, 33);
			textY += 12;
			// appendTime writes the travel time for this level and venue type into travelTime, which is
			// then followed by the hours text.
			StringBuffer travelTime = new StringBuffer();
			this.appendTime(transitionCost[this.game.table.currentVenue.level][this.game.table.venueAt(this.stats.destination).level], travelTime);
			sb.append(travelTime);
			sb.append(" HOURS AWAY FROM HERE.");
			this.drawText(screen, sb, (byte) 7, (byte) 1, 2, textY,
					screenWidth, 13, 33);
			// Stakes appear only for a positive stake on venues other than type 7, with the second
			// figure twice the first; a stake of 5 prints $5/$10.
			if (this.game.table.venueAt(stats.destination).baseStake > 0
					&& this.game.table.venueAt(stats.destination).level != 7) {
				textY += 10;
				sb.append("STAKES $");
				sb.append(this.game.table.venueAt(stats.destination).baseStake);
				sb.append("/$");
				sb.append(this.game.table.venueAt(stats.destination).baseStake * 2);
				this.drawText(screen, sb, (byte) 7, (byte) 1, 2,
						textY, screenWidth, 13, 33);
				textY += 10;
				// Type 6 venues skip the minimum buy-in line.
				if (this.game.table.venueAt(stats.destination).level != 6) {
					sb.append("MINIMUM BUY-IN $");
					sb.append(this.game.table.venueAt(stats.destination).minimumBuyIn);
					this.drawText(screen, sb, (byte) 7, (byte) 1,
							2, textY, screenWidth, 13, 33);
				}
				// entry fee
				if (this.game.table.venueAt(stats.destination).venueEntryFee > 0) {
					textY += 10;
					sb.append("THERE~S A $");
					sb.append(this.game.table.venueAt(stats.destination).venueEntryFee);
					sb.append(" ENTRY FEE");
					this.drawText(screen, sb, (byte) 7, (byte) 1,
							2, textY, screenWidth, 13, 33);
				}
			}
			textY += 10;
			// The venue type adds extra lines; type 3 also reports stats.stakeDue when it is positive.
			switch (this.game.table.venueAt(stats.destination).level) {
				case 3:
					this.drawResource(screen, (short) 53, (byte) 7, (byte) 1, 2,
							textY, screenWidth, 13, 33);
					// debt
					if (stats.stakeDue > 0) {
						textY += 10;
						sb.append("YOU HAVE TO PAY $");
						sb.append(stats.stakeDue);
						this.drawText(screen, sb, (byte) 7, (byte) 1, 2, textY,
								screenWidth, 13, 33);
						textY += 10;
						this.drawResource(screen, (short) 54, (byte) 7, (byte) 1,
								2,
								textY, screenWidth, 13, 33);
					}
					break;
				case 6:
					this.drawResource(screen, (short) 50, (byte) 7, (byte) 1, 2,
							textY, screenWidth, 13, 33);
					textY += 10;
					this.drawResource(screen, (short) 51, (byte) 7, (byte) 1, 2,
							textY, screenWidth, 13, 33);
					textY += 10;
					this.drawResource(screen, (short) 52, (byte) 7, (byte) 1, 2,
							textY, screenWidth, 13, 33);
					break;
				case 7:
					textY += 10;
					this.drawResource(screen, (short) 46, (byte) 7, (byte) 1, 2,
							textY, screenWidth, 13, 33);
					textY += 10;
					this.drawResource(screen, (short) 47, (byte) 7, (byte) 1, 2,
							textY, screenWidth, 13, 33);
					break;
				case 10:
					textY += 10;
					this.drawResource(screen, (short) 48, (byte) 7, (byte) 1, 2,
							textY, screenWidth, 13, 33);
					textY += 10;
					this.drawResource(screen, (short) 49, (byte) 7, (byte) 1, 2,
							textY, screenWidth, 13, 33);
			}
		}
		// Before play starts (phase -1) or from phase 4 on, the label is forced to the third
		// entry.
		if (stats.stage == -1 || stats.stage >= 4) {
			this.playLabelIndex = 2;
		}
		// whether worm can play here
		if (playLabelIndex != -1) {
			String[] playLabels = { "WORM CAN PLAY HERE",
					"WORM CANNOT PLAY HERE",
					"WORM IS IN PRISON" };
			// The frame pieces are drawn whenever playLabelIndex is not -1, even when the label text itself
			// is hidden.
			if (selectedSpot > -2 || playLabelIndex == 2) {
				this.drawBitmap(screen, playLabels[playLabelIndex].getBytes(),
						(byte) 3, (byte) 0, labelScrollX,
						(screenHeight - 13),
						81, 15, 33, (byte) 1);
			}
			this.fillBox(screen, 0,
					screenHeight - 15, 10, 15,
					FRAME_COLOR, FRAME_COLOR, (byte) 2);
			this.fillBox(screen,
					screenWidth - 60,
					screenHeight - 15, 60, 15,
					FRAME_COLOR, FRAME_COLOR, (byte) 2);
		}
		// buttons
		this.paintButton(screen, 3);
		// cash
		knishPortrait.draw(screen, screenWidth - knishPortrait.getWidth() - 5, 20,
				knishPortrait.getWidth(), knishPortrait.getHeight(), 0, 0);
		// The bankroll shown is always seat 0's, drawn at the bottom right.
		sb.append("$");
		sb.append(this.game.table.getPlayer(0).chips);
		this.drawText(screen, sb, (byte) 7, (byte) 1, screenWidth - 50,
				screenHeight - 15, screenWidth, 15, 33);
	}

    /*
 * Paints several screens of a poker game onto a full-screen canvas, with one method per screen,
 * all reading shared fields that other code sets. paintStage picks its layout from animationStage
 * and uses scrollOffset as a frame counter for sliding and flipping sprites. paintMultiTapFrame
 * shows the multi-tap input, paintSlot shows the pot chosen through shownSeats and shownSeatSlot, and
 * paintMenuBackground shows the panel chosen by selectedSlot. Each screen ends by drawing soft-key buttons
 * through paintButton with numeric ids. Sprites and layout coordinates must be loaded before any
 * of these methods is called.
 */

    /**
     * Always draws the full-screen background first, then the overlay for the current
     * animationStage range.
     */
    private void paintStage(final TitleScreen screen)
    {
        fillBox(screen, 0, 0, screenWidth, screenHeight, 0, 0, (byte) 2);

        if (animationStage >= 1 && animationStage <= 29)
        {
            final HandResult avatarLook = teddyLook;
            Log.write("TEDDY");
            paintHud(screen, avatarLook, (byte) 1);
            // In the panel stages (3, 4, 11, 12, 9, 17, 19, 22, 24, 25, 26, 28), dialogBox is
            // drawn at lowerDialogY - 5 or upperDialogY - 5 and a text resource is drawn inside it. The
            // resource ids do not follow the stage numbers in order, so each case names its id
            // directly.
            switch (animationStage)
            {
                case 3:
                    // 0x27 is x = 39; the text starts 5 pixels further right at x = 44 and 3
                    // pixels below the panel top.
                    dialogBox.draw(screen, 0x27, lowerDialogY - 5, dialogBox.getWidth(), dialogBox.getHeight(), 0, 0);
                    drawResource(screen, (short) 58, (byte) 8, (byte) 1, 44, (lowerDialogY - 5) + 3, 156, 30, 33);
                    break;

                case 4:
                    dialogBox.draw(screen, 0x27, upperDialogY - 5, dialogBox.getWidth(), dialogBox.getHeight(), 0, 0);
                    drawResource(screen, (short) 59, (byte) 8, (byte) 1, 44, (upperDialogY - 5) + 3, 156, 30, 36);
                    break;

                case 11:
                    dialogBox.draw(screen, 0x27, lowerDialogY - 5, dialogBox.getWidth(), dialogBox.getHeight(), 0, 0);
                    drawResource(screen, (short) 61, (byte) 8, (byte) 1, 44, (lowerDialogY - 5) + 3, 156, 30, 36);
                    break;

                case 12:
                    dialogBox.draw(screen, 0x27, upperDialogY - 5, dialogBox.getWidth(), dialogBox.getHeight(), 0, 0);
                    drawResource(screen, (short) 62, (byte) 8, (byte) 1, 44, (upperDialogY - 5) + 3, 156, 30, 36);
                    break;

                case 9:
                    dialogBox.draw(screen, 0x27, upperDialogY - 5, dialogBox.getWidth(), dialogBox.getHeight(), 0, 0);
                    drawResource(screen, (short) 65, (byte) 8, (byte) 1, 44, (upperDialogY - 5) + 3, 156, 30, 36);
                    break;

                case 17:
                    dialogBox.draw(screen, 0x27, upperDialogY - 5, dialogBox.getWidth(), dialogBox.getHeight(), 0, 0);
                    drawResource(screen, (short) 64, (byte) 8, (byte) 1, 44, (upperDialogY - 5) + 3, 156, 30, 36);
                    break;

                case 19:
                    dialogBox.draw(screen, 0x27, lowerDialogY - 5, dialogBox.getWidth(), dialogBox.getHeight(), 0, 0);
                    drawResource(screen, (short) 66, (byte) 8, (byte) 1, 44, (lowerDialogY - 5) + 3, 156, 30, 36);
                    break;

                case 22:
                    dialogBox.draw(screen, 0x27, upperDialogY - 5, dialogBox.getWidth(), dialogBox.getHeight(), 0, 0);
                    drawResource(screen, (short) 67, (byte) 8, (byte) 1, 44, (upperDialogY - 5) + 3, 156, 30, 36);
                    break;

                case 24:
                    dialogBox.draw(screen, 0x27, lowerDialogY - 5, dialogBox.getWidth(), dialogBox.getHeight(), 0, 0);
                    drawResource(screen, (short) 68, (byte) 8, (byte) 1, 44, (lowerDialogY - 5) + 3, 156, 30, 36);
                    break;

                case 25:
                    dialogBox.draw(screen, 0x27, lowerDialogY - 5, dialogBox.getWidth(), dialogBox.getHeight(), 0, 0);
                    // Two text lines: the first at lowerDialogY + 3 (8 below the panel top) and the
                    // second 9 pixels lower, narrowed to dialogBox's width minus 10.
                    drawResource(screen, (short) 69, (byte) 8, (byte) 1, 44, lowerDialogY + 3, 156, 30, 12);
                    drawResource(screen, (short) 70, (byte) 8, (byte) 1, 44, (lowerDialogY + 3) + 9, dialogBox.getWidth() - 10, 13, 36);
                    break;

                case 26:
                    dialogBox.draw(screen, 0x27, upperDialogY - 5, dialogBox.getWidth(), dialogBox.getHeight(), 0, 0);
                    drawResource(screen, (short) 71, (byte) 8, (byte) 1, 44, upperDialogY + 3, 156, 30, 12);
                    // Second line at upperDialogY + 5, that is upperDialogY - 5 + 3 + 7.
                    drawResource(screen, (short) 72, (byte) 8, (byte) 1, 44, (upperDialogY - 5 + 3) + 7, 156, 30, 36);
                    break;

                case 28:
                    dialogBox.draw(screen, 0x27, upperDialogY - 5, dialogBox.getWidth(), dialogBox.getHeight(), 0, 0);
                    drawResource(screen, (short) 74, (byte) 8, (byte) 1, 44, (upperDialogY - 5) + 3, 156, 30, 36);
                    break;

                case 16:
                    drawResourceMessageStyled(screen, (short) 63, teddyLook, (byte) 1);
                    break;

                case 8:
                    drawResourceMessageStyled(screen, (short) 60, teddyLook, (byte) 1);
                    break;

                case 27:
                    drawResourceMessageStyled(screen, (short) 73, teddyLook, (byte) 1);
                    break;

                case 29:
                    drawResourceMessageStyled(screen, (short) 75, teddyLook, (byte) 1);
                    break;

                case 5:
                    // scrollOffset - 50 selects an animation frame: 0, 1 and 2 draw successive
                    // regions of the card strip at source x 472, 608 and 743, and any other value
                    // shows raiseCoins instead. For example, scrollOffset 51 gives case 1, a 135
                    // by 48 region from x 608.
                    switch (scrollOffset - 50)
                    {
                        case 0:
                            // The x expression reduces to heroX - 37.
                            jacketAnimations[teddyLook.faceStyle].draw(screen, (heroX - 37) + 0 - 2 + 2, (heroY + 92) - 1, 136, 45, 472, 0);
                            break;

                        case 1:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, (heroX - 37) + 1, (heroY + 92) - 1, 135, 48, 608, 0);
                            break;

                        case 2:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, heroX - 2, (heroY + 92) - 1, 101, 60, 743, 0);
                            break;

                        default:
                            raiseCoins.draw(screen, 95, raiseCoinsY - 5, raiseCoins.getWidth(), raiseCoins.getHeight(), 0, 0);
                            break;
                    }
                    break;

                case 20:
                    // A 240 by 28 strip of the background is redrawn at streetBarY under the sliding
                    // sprite, so earlier positions do not stay visible.
                    fillBox(screen, 0, streetBarY, 240, 28, 0, 0, (byte) 2);
                    // x = (scrollOffset - 285) * 15, so the sprite moves 15 pixels per step. At
                    // 285 it is at x 0 and at 287 at x 30; below 285 it starts off the left edge.
                    streetSprites[2].draw(screen, (scrollOffset - 285) * 15, streetBarY + 3, streetSprites[2].getWidth(), streetSprites[2].getHeight(), 0, 0);
                    break;

                case 14:
                    fillBox(screen, 0, streetBarY, 240, 28, 0, 0, (byte) 2);
                    streetSprites[1].draw(screen, (scrollOffset - 190) * 15, streetBarY + 3, streetSprites[1].getWidth(), streetSprites[1].getHeight(), 0, 0);
                    break;

                case 6:
                    fillBox(screen, 0, streetBarY, 240, 28, 0, 0, (byte) 2);
                    streetSprites[0].draw(screen, (scrollOffset - 65) * 15, streetBarY + 3, streetSprites[0].getWidth(), streetSprites[0].getHeight(), 0, 0);
                    break;

                case 10:
                    // scrollOffset - 130 gives frame 188 at 0, frame 282 at 1 and 3, and frame 376
                    // at 2 and 4, so the image alternates between two frames. Outside 0..4 nothing
                    // extra is drawn.
                    switch (scrollOffset - 130)
                    {

                        case 0:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, heroX + 0, (heroY + 98) - 1, 94, 33, 188, 0);
                            break;

                        case 1:
                        case 3:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, heroX + 0, (heroY + 98) - 1, 94, 33, 282, 0);
                            break;
                        case 2:
                        case 4:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, heroX + 0, (heroY + 98) - 1, 96, 37, 376, 0);
                            break;

                        default:
                            break;
                    }

                    break;

                case 18:

                    // Same frame sequence as stage 10, counted from scrollOffset 255.
                    switch (scrollOffset - 255)
                    {

                        case 0:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, heroX + 0, (heroY + 98) - 1, 94, 33, 188, 0);
                            break;

                        case 1:
                        case 3:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, heroX + 0, (heroY + 98) - 1, 94, 33, 282, 0);
                            break;
                        case 2:
                        case 4:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, heroX + 0, (heroY + 98) - 1, 96, 37, 376, 0);
                            break;

                        default:
                            break;

                    }
                    break;

                case 13:
                    // Same three-frame sequence and raiseCoins fallback as stage 5, counted from
                    // scrollOffset 175.
                    switch (scrollOffset - 175)
                    {
                        case 0:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, (heroX - 37) + 0 - 2 + 2, (heroY + 92) - 1, 136, 45, 472, 0);
                            break;
                        case 1:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, (heroX - 37) + 1, (heroY + 92) - 1, 135, 48, 608, 0);
                            break;
                        case 2:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, heroX - 2, (heroY + 92) - 1, 101, 60, 743, 0);
                            break;
                        default:
                            raiseCoins.draw(screen, 95, raiseCoinsY - 5, raiseCoins.getWidth(), raiseCoins.getHeight(), 0, 0);
                            break;
                    }
                    break;

                case 23:
                    // Same sequence again, counted from scrollOffset 335.
                    switch (scrollOffset - 335)
                    {
                        case 0:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, (heroX - 37) + 0 - 2 + 2, (heroY + 92) - 1, 136, 45, 472, 0);
                            break;
                        case 1:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, (heroX - 37) + 1, (heroY + 92) - 1, 135, 48, 608, 0);
                            break;
                        case 2:
                            jacketAnimations[teddyLook.faceStyle].draw(screen, heroX - 2, (heroY + 92) - 1, 101, 60, 743, 0);
                            break;
                        default:
                            raiseCoins.draw(screen, 95, raiseCoinsY - 5, raiseCoins.getWidth(), raiseCoins.getHeight(), 0, 0);
                            break;
                    }
                    break;

                default:
                    break;
            }
            // Borders and button 4 are drawn last so they sit on top of every stage overlay.
            drawBorders(screen);
            paintButton(screen, 4);
        } else if (animationStage >= 30 && animationStage <= 42)
        {
            paintFrame(screen);
            knishPortrait.draw(screen, (screenWidth - knishPortrait.getWidth()) - 5, 3, knishPortrait.getWidth(), knishPortrait.getHeight(), 0, 0);
            
            // first argument for each stage from 30 on
            short[] boxes = new short[]{2, 1, 2, 1, 1, 1, 2, 0, 1, 1, 1, 1, 2, 1};
            if(animationStage == 37){
                drawTiles(screen);
                drawTitleResource(screen, (short)83);
            }else{
                // The resource id is 76 + (animationStage - 30), so stage 30 gives 76 and stage 42
                // gives 88. Stage 37 would give 83, which is the id its own branch passes to
                // drawTitleResource.
                drawResourceInBox(screen, boxes[animationStage-30], (short)(76 + (animationStage-30)));
            }
            
            paintButton(screen, 3);
            paintButton(screen, 4);
        } else if (animationStage == 43)
        {
            paintFrame(screen);
            knishPortrait.draw(screen, (screenWidth - knishPortrait.getWidth()) - 5, 3, knishPortrait.getWidth(), knishPortrait.getHeight(), 0, 0);
            // Continues the id sequence with 89 (76 + 13) but shows only button 3, not button 4.
            drawResourceInBox(screen, (short)1, (short)89);
            paintButton(screen, 3);
        }
    }

    /**
     * menuBackdrop is placed so its bottom edge meets y = 320, using that fixed height rather than
     * screenHeight.
     */
    private void paintMultiTapFrame(final TitleScreen screen)
    {
        // The label is drawn first and the multi-tap input after it, with buttons 3 and 7 drawn on
        // top.
        menuBackdrop.draw(screen, 0, 320 - menuBackdrop.getHeight(), menuBackdrop.getWidth(), menuBackdrop.getHeight(), 0, 0);
        drawResource(screen, (short) 90, (byte) 1, (byte) 0, 39, 75, 240, 11, 33);
        nameField.render(screen);
        paintButton(screen, 3);
        paintButton(screen, 7);
    }

    /**
     * Shows one pot: a marker when its flag is set, its label, its dollar amount, an optional
     * avatar and a caption chosen by captionOffset.
     */
    private void paintSlot(final TitleScreen screen)
    {
        StringBuffer amountBuffer = new StringBuffer();

        background.draw(screen, 0, 0, background.getWidth(), background.getHeight(), 0x00000000, 0x00000000);
        // paintBackground runs after the background sprite and before any pot detail.
        paintBackground();

        // getPlayer is called again for each field with the same key, shownSeats[shownSeatSlot].
        if (game.table.getPlayer(shownSeats[shownSeatSlot]).wonPot != 0)
        {
            chipStacks.draw(screen, 40, chipStacksY, chipStacks.getWidth(), chipStacks.getHeight(), 0x00000000, 0x00000000);
        }

        drawBitmap(screen, game.table.getPlayer(shownSeats[shownSeatSlot]).nameBytes(), (byte) 7, (byte) 1, seatNameX, seatNameY, 49, 11, 9);

        // The amount is prefixed with a dollar sign; an amount of 150 gives "$150".
        amountBuffer.append("$");
        amountBuffer.append(game.table.getPlayer(shownSeats[shownSeatSlot]).chips);

        drawText(screen, amountBuffer, (byte) 7, (byte) 1, 118, seatAmountY, 49, 11, 9);
        final HandResult avatar = game.table.getPlayer(shownSeats[shownSeatSlot]).seatLook;

        // A pot without an avatar simply skips this part.
        if (avatar != null)
        {
            drawAvatarPart(screen, avatar, avatarX, avatarY, (byte) 1);
        }

        dialogBox.draw(screen, 0x27, upperDialogY, dialogBox.getWidth(), dialogBox.getHeight(), 0x00000000, 0x00000000);
        // The caption id is 359 + captionOffset; for example, captionOffset 2 gives 361.
        drawResource(screen, (short) (359 + captionOffset), (byte) 8, (byte) 1, 44, upperDialogY + 3, 156, 30, 36);
    }

    /**
     * Draws the bottom frame, an outlined box, and text chosen by selectedSlot, then that choice's
     * buttons.
     */
    private void paintMenuBackground(final TitleScreen screen)
    {
        menuBackdrop.draw(screen, 0, 320 - menuBackdrop.getHeight(), menuBackdrop.getWidth(), menuBackdrop.getHeight(), 0, 0);
        final Rect bounds = new Rect();
        // With a 240-pixel screen the box spans x 6..234 and y 70..170.
        bounds.set(6, 70, screenWidth - 12, 100);
        // The outline is drawn into Assets.graphics rather than through screen, using two colours packed
        // from RGB components.
        Drawing.drawBox(Assets.graphics, bounds, RandomCrc.packRgb(255, 150, 57), RandomCrc.packRgb(170, 0, 0), (byte) 3);

        switch (selectedSlot)
        {

            // Slot 3 is the only case with two 40-pixel text blocks and a single button, button 3.
            case 3:
                drawResource(screen, (short) 437, (byte) 0, (byte) 0, 20, 81, screenWidth - 40, 40, 36);
                drawResource(screen, (short) 438, (byte) 0, (byte) 0, 20, 128, screenWidth - 40, 40, 36);
                paintButton(screen, 3);
                break;

            case 4:
                drawResource(screen, (short) 91, (byte) 0, (byte) 0, 0, 106, screenWidth, 11, 36);
                // Slot 4 uses id 450. Slots 6 and 7 share 452, and slots 5 and 8 share 451, all
                // under the shared heading 91.
                drawResource(screen, (short) (446 + 4), (byte) 0, (byte) 0, 0, 123, screenWidth, 11, 36);
                paintButton(screen, 1);
                paintButton(screen, 2);
                break;

            case 7:
            case 6:
                drawResource(screen, (short) 91, (byte) 0, (byte) 0, 0, 106, screenWidth, 11, 36);
                drawResource(screen, (short) (446 + 6), (byte) 0, (byte) 0, 0, 123, screenWidth, 11, 36);
                paintButton(screen, 1);
                paintButton(screen, 2);
                break;

            case 5:
            case 8:
                drawResource(screen, (short) 91, (byte) 0, (byte) 0, 0, 106, screenWidth, 11, 36);
                drawResource(screen, (short) (446 + 5), (byte) 0, (byte) 0, 0, 123, screenWidth, 11, 36);
                paintButton(screen, 1);
                paintButton(screen, 2);
                break;

            default:
                drawResource(screen, (short) 91, (byte) 0, (byte) 0, 0, 106, screenWidth, 11, 36);
                // Other slots map to id selectedSlot + 92; for example, slot 2 gives 94.
                drawResource(screen, (short) (selectedSlot + 92), (byte) 0, (byte) 0, 0, 123, screenWidth, 11, 36);
                paintButton(screen, 1);
                paintButton(screen, 2);
                break;

        }
    }

    /*
 * Paints the dialog scenes of the poker canvas: one switch on storyStep picks a scene when storyStep
 * is above 100 and draws it onto the TitleScreen it is given. Most scenes hand off to drawLabels
 * with a string id, a shared group byte and a trailing pair of values. The rest build the screen
 * by hand from paintFrame, a portrait, text rows at fixed positions and paintButton. Money and
 * time figures are read from shared state: stats, the first pot of game.table, and the handBonus,
 * shopPrices and bonusTable grids, indexed by fields of stats. This method assigns none of the
 * canvas fields itself, and its return value tells the caller whether storyStep was in the scene
 * range.
 */
    /**
     * Painter for the talking-portrait dialog scenes, chosen by
     * {@code storyStep} when it is above 100.
     *
     * @return 1 if {@code storyStep} selects a dialog scene, else 0.
     */
    private byte paintDialogScene(TitleScreen screen) {
        // The guard means scenes at or below 100 allocate no buffer and draw nothing from this
        // method.
        if (storyStep > 100) {
            // One buffer serves the whole scene. Text-building cases append to it and then pass it
            // to drawText or drawLabels.
            StringBuffer dialogLine = new StringBuffer();
            // A value above 100 that has no case falls to default and draws nothing, yet the
            // method still returns 1 for it.
            switch (storyStep) {
                // Short scenes go through drawLabels. The first byte is shared by neighbouring
                // scenes (4 for 103 to 111). The string id sits in either the third or the fifth
                // argument, with the other left 0. The last pair matches the button numbers that
                // hand-built scenes pass to paintButton.
                case 103: {
                    // The trailing pair (5, 6) appears only in this scene. Every other drawLabels
                    // call uses (3, 0) or (1, 2).
                    drawLabels(screen, (byte)4, (short) 119, null, (short) 0, null, (short) 5,
                            (short) 6);
                    break;
                }
                case 104: {
                    drawLabels(screen, (byte)4, (short) 120, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 105: {
                    drawLabels(screen, (byte)4, (short) 121, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 106: {
                    // The repayment figure is the loan plus half of it, rounded down by integer
                    // division. A loan of 1000 needs a first pot of at least 1500, and 333 needs
                    // 333 + 166 = 499.
                    boolean canRepay = game.table.getPlayer(0).chips >= stats.loanDebt + stats.loanDebt / 2;
                    dialogLine.append("DO YOU HAVE MY $");
                    // The same figure is recomputed for the text, so the amount shown and the
                    // amount compared always agree. For example, 999 shows $1498.
                    dialogLine.append(stats.loanDebt + stats.loanDebt / 2);
                    dialogLine.append("?");
                    // The string id is 0 and the built buffer goes in the fourth argument instead.
                    // The first trailing value is 1 when the pot covers the repayment and 0
                    // otherwise, so the same scene can show two different endings.
                    drawLabels(screen, (byte)4, (short) 0, dialogLine, (short) 0, null, (short)(canRepay ? 1 : 0), (short) 2);
                    break;
                }
                case 107: {
                    drawLabels(screen, (byte)4, (short) 126, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 108: {
                    dialogLine.append("HERE IS YOUR $");
                    dialogLine.append(stats.loanDebt + stats.loanDebt / 2);
                    // Here the buffer goes in the sixth argument, where other calls pass null, not
                    // in the fourth as in scene 106. The text has no trailing punctuation.
                    drawLabels(screen, (byte)4, (short) 0, null, (short) 0, dialogLine, (short) 3, (short) 0);
                    break;
                }
                case 109: {
                    drawLabels(screen, (byte)4, (short) 127, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 110: {
                    drawLabels(screen, (byte)4, (short) 128, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 111: {
                    // The id is passed in the fifth argument with the third left 0, the other
                    // placement that drawLabels accepts.
                    drawLabels(screen, (byte)4, (short) 0, null, (short) 129, null, (short) 3, (short) 0);
                    break;
                }
                case 112: {
                    // Hand-built scene: paintFrame clears the dialog area first, then the C
                    // portrait is drawn at x 175, y 5, then text rows and buttons are drawn on
                    // top.
                    paintFrame(screen);
                    drawAvatarPart(screen, lenderLook, 175, 5, (byte)0);
                    dialogLine.append("I CAN LEND YOU $");
                    // The loan amount is shown here without the 50% added; the repayment figure
                    // follows two rows later.
                    dialogLine.append(stats.loanDebt);
                    dialogLine.append(" BUT");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    // Text rows step down 10 px (y 3, 13, 23, 33, 43). The other layout values
                    // stay the same on every hand-built row, so a new row only needs a new y.
                    drawResource(screen, (short) 130, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    dialogLine.append("$");
                    // This is the same loan-plus-half repayment figure used in scenes 106 and 108.
                    dialogLine.append(stats.loanDebt + stats.loanDebt / 2);
                    dialogLine.append(" BEFORE I CAN LEND");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 131, (byte) 7, (byte) 1, 3, 33, 0xB4, 0x46, 9);
                    // Buttons 1 and 2 together make the two-choice prompts. Single-answer scenes
                    // use button 3 alone.
                    paintButton(screen, 1);
                    paintButton(screen, 2);
                    break;
                }
                case 113: {
                    paintFrame(screen);
                    drawAvatarPart(screen, lenderLook, 175, 5, (byte)0);
                    // A single fixed string with one button, on the same frame and portrait as
                    // scene 112.
                    drawResource(screen, (short) 478, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    paintButton(screen, 3);
                    break;
                }
                case 150: {
                    // The whole screen comes from paintBankroll. Nothing else is layered on it
                    // here.
                    paintBankroll(screen);
                    break;
                }
                case 151: {
                    // The travel screen is drawn first, then drawTiles, then the titled string 125
                    // over it. Scene 427 uses the same three steps with a different id.
                    paintTravelScreen(screen);
                    drawTiles(screen);
                    drawTitleResource(screen, (short) 125);
                    break;
                }
                case 152: {
                    // Group 6 and the (1, 2) pair make this a two-choice prompt in the same style
                    // as scene 106.
                    drawLabels(screen, (byte)6, (short) 122, null, (short) 0, null, (short) 1, (short) 2);
                    break;
                }
                case 153: {
                    drawLabels(screen, (byte)6, (short) 123, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 154: {
                    drawLabels(screen, (byte)6, (short) 124, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 161: {
                    drawLabels(screen, (byte)2, (short) 184, null, (short) 0, null, (short) 3, (short) 0);
                    // Button 4 is painted after drawLabels returns, so it is layered over whatever
                    // the labels drew. Scenes 161 to 163 and most of 301 to 310 use this extra
                    // step.
                    paintButton(screen, 4);
                    break;
                }
                case 162: {
                    drawLabels(screen, (byte)2, (short) 185, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(screen, 4);
                    break;
                }
                case 163: {
                    // The id is in the fifth argument here, unlike 161 and 162, while the group
                    // byte and button 4 stay the same.
                    drawLabels(screen, (byte)2, (short) 0, null, (short) 186, null, (short) 3, (short) 0);
                    paintButton(screen, 4);
                    break;
                }
                case 164: {
                    drawLabels(screen, (byte)2, (short) 187, null, (short) 0, null, (short) 1, (short) 2);
                    break;
                }
                case 165: {
                    paintFrame(screen);
                    // The B portrait sits at y 3, two pixels higher than the C portrait in scenes
                    // 112 and 113.
                    drawAvatarPart(screen, wormLook, 175, 3, (byte)0);
                    drawResource(screen, (short) 127, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("I JUST NEED $");
                    // The amount asked for comes from game.table.currentVenue.minimumBuyIn rather than from
                    // stats.
                    dialogLine.append(game.table.currentVenue.minimumBuyIn);
                    dialogLine.append(".");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 188, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    // One answer button. It is drawn after all text rows so it stays on top.
                    paintButton(screen, 3);
                    break;
                }
                case 166: {
                    drawLabels(screen, (byte)2, (short) 0, null, (short) 189, null, (short) 3, (short) 0);
                    break;
                }
                case 167: {
                    paintFrame(screen);
                    drawAvatarPart(screen, wormLook, 175, 3, (byte)0);
                    // drawTiles runs before drawTitleResource, so the titled string 190 paints
                    // over the tiles. Both come after the frame and portrait.
                    drawTiles(screen);
                    drawTitleResource(screen, (short) 190);
                    paintButton(screen, 3);
                    break;
                }
                case 168: {
                    // Full-screen layered scene. Background, then paintBackground, then the
                    // movable avatar, then the text box, card tiles, overlays, captions and one
                    // button, each drawn over the last.
                    background.draw(screen, 0, 0,
                            background.getWidth(),
                            background.getHeight(),
                            0, 0);
                    // paintBackground takes no screen argument, so any drawing it does is not
                    // directed at the screen passed to this method.
                    paintBackground();
                    // The last byte is 1 here and 0 in every other drawAvatarPart call, and the
                    // position comes from avatarX and avatarY instead of fixed numbers.
                    drawAvatarPart(screen, wormLook, avatarX, avatarY, (byte)1);
                    // The box top is a third of the screen height. A 320-pixel-high screen puts it
                    // at y 106, and a 240-pixel-wide screen makes it 224 wide.
                    int boxY = screenHeight / 3;
                    fillBox(screen, 8, boxY, screenWidth - 16, 150, 0, 0, (byte) 2);
                    // The body text starts 4 px inside the box at x 16. The next resource is fixed
                    // at y 160 no matter where the box sits.
                    drawResource(screen, (short) 191, (byte) 7, (byte) 1, 16, boxY + 4, 0xD0, 0x8B, 36);
                    drawResource(screen, (short) 192, (byte) 7, (byte) 1, 10, 160, 0xD0, 11, 36);
                    // Draw cards
                    Card card = new Card();
                    // Six tiles in two groups of three, 35 px apart (15, 50, 85 and 128, 163, 198)
                    // at y 180. Both groups use the same three values in the same order.
                    card.setValue(0x0A);
                    drawTile(screen, 15, 180, card, 5, 1);
                    card.setValue(0x05);
                    drawTile(screen, 50, 180, card, 5, 1);
                    card.setValue(0x1F);
                    drawTile(screen, 85, 180, card, 5, 1);
                    card.setValue(0x0A);
                    drawTile(screen, 128, 180, card, 5, 1);
                    card.setValue(0x05);
                    drawTile(screen, 163, 180, card, 5, 1);
                    card.setValue(0x1F);
                    drawTile(screen, 198, 180, card, 5, 1);
                    // The overlays for the second group are shifted right by 125 px (42 to 167, 79
                    // to 204), while the tiles are shifted by 113.
                    cheatScreenLeft.draw(screen, 42, 176,
                            cheatScreenLeft.getWidth(),
                            cheatScreenLeft.getHeight(),
                            0, 0);
                    cheatScreenRight.draw(screen, 79, 176,
                            cheatScreenRight.getWidth(),
                            cheatScreenRight.getHeight(),
                            0, 0);
                    cheatScreenLeft.draw(screen, 167, 176,
                            cheatScreenLeft.getWidth(),
                            cheatScreenLeft.getHeight(),
                            0, 0);
                    cheatScreenRight.draw(screen, 204, 176,
                            cheatScreenRight.getWidth(),
                            cheatScreenRight.getHeight(),
                            0, 0);
                    // The two captions sit under the card groups at x 45 and 158, y 224.
                    drawResource(screen, (short) 193, (byte) 7, (byte) 1, 45, 224, 50, 11, 33);
                    drawResource(screen, (short) 194, (byte) 7, (byte) 1, 158, 224, 50, 11, 33);
                    paintButton(screen, 3);
                    break;
                }
                case 206: {
                    // Unlike scene 106, secondLoan is compared as it stands, with no half added. A
                    // secondLoan of 2000 needs a first pot of at least 2000.
                    boolean canRepay = game.table.getPlayer(0).chips >= stats.tutorDebt;
                    dialogLine.append("DO YOU HAVE MY $");
                    dialogLine.append(stats.tutorDebt);
                    dialogLine.append("?");
                    // Group byte 3 is shared by the scenes from 206 to 214.
                    drawLabels(screen, (byte)3, (short) 0, dialogLine, (short) 0, null, (short)(canRepay ? 1 : 0), (short) 2);
                    break;
                }
                case 207: {
                    drawLabels(screen, (byte)3, (short) 126, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 208: {
                    paintFrame(screen);
                    // The dealer is right-aligned 5 px from the edge. A 60-pixel sprite on a
                    // 240-pixel screen is drawn at x 175, the same x the avatar portraits use.
                    judgePortrait.draw(screen, screenWidth - judgePortrait.getWidth() - 5, 3,
                            judgePortrait.getWidth(),
                            judgePortrait.getHeight(),
                            0, 0);
                    dialogLine.append("HERE IS YOUR $");
                    dialogLine.append(stats.tutorDebt);
                    // This row uses its own coordinates and last value instead of the top rows at
                    // y 3 to 43 that other dealer scenes use.
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 0x46, 0xfc, 0xb4, 0x46, 0x21);
                    paintButton(screen, 3);
                    break;
                }
                case 209: {
                    drawLabels(screen, (byte)3, (short) 127, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 210: {
                    drawLabels(screen, (byte)3, (short) 132, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 211: {
                    drawLabels(screen, (byte)3, (short) 0, null, (short) 133, null, (short) 3, (short) 0);
                    break;
                }
                case 212: {
                    paintFrame(screen);
                    judgePortrait.draw(screen, screenWidth - judgePortrait.getWidth() - 5, 3,
                            judgePortrait.getWidth(),
                            judgePortrait.getHeight(),
                            0, 0);
                    drawResource(screen, (short) 134, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    // The time is formatted into its own buffer so it can be placed inside a
                    // sentence; appending it as an Object adds its toString text.
                    StringBuffer timeText = new StringBuffer();
                    appendTime(stats.timeLeft, timeText);
                    dialogLine.append("$100 TO $");
                    // stats.minimum is shown here as a dollar amount, while stats.timeLeft
                    // supplies the hours.
                    dialogLine.append(stats.minimum);
                    dialogLine.append(" IN ");
                    dialogLine.append((Object) timeText);
                    dialogLine.append(" HOURS");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 135, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    dialogLine.append("THEN I CAN LEND YOU $");
                    // The amount offered comes from column 3 of the bonusTable row for stats.lessonLevel.
                    dialogLine.append(bonusTable[stats.lessonLevel][3]);
                    dialogLine.append(".");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 33, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 136, (byte) 7, (byte) 1, 3, 43, 0xB4, 0x46, 9);
                    paintButton(screen, 1);
                    paintButton(screen, 2);
                    break;
                }
                case 213: {
                    paintFrame(screen);
                    judgePortrait.draw(screen, screenWidth - judgePortrait.getWidth() - 5, 3,
                            judgePortrait.getWidth(),
                            judgePortrait.getHeight(),
                            0, 0);
                    drawResource(screen, (short) 137, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("$");
                    // secondLoan is repeated here as the amount owed before a new loan can be
                    // given.
                    dialogLine.append(stats.tutorDebt);
                    dialogLine.append(". I CAN~T LEND");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 138, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 139, (byte) 7, (byte) 1, 3, 33, 0xB4, 0x46, 9);
                    paintButton(screen, 3);
                    break;
                }
                case 214: {
                    // Pick one of two lines depending on the state of the first pot
                    // Both branches share the group byte and the (1, 2) pair, and only the string
                    // id differs. Any change to the prompt must be made in both.
                    if (game.table.getPlayer(0).isAllIn() == 1) {
                        drawLabels(screen, (byte)3, (short) 476, null, (short) 0, null, (short) 1, (short) 2);
                    } else {
                        drawLabels(screen, (byte)3, (short) 140, null, (short) 0, null, (short) 1, (short) 2);
                    }
                    break;
                }
                case 215: {
                    paintFrame(screen);
                    judgePortrait.draw(screen, screenWidth - judgePortrait.getWidth() - 5, 3,
                            judgePortrait.getWidth(),
                            judgePortrait.getHeight(),
                            0, 0);
                    // A literal sentence drawn from a byte array rather than from a string id.
                    // getBytes uses the platform default encoding to turn the sentence into the
                    // byte array that drawBitmap receives.
                    drawBitmap(screen, "YOU ARE TRULY A GREAT PLAYER. I AM SURE YOU DON~T NEED MY HELP ANYMORE.".getBytes(), (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    paintButton(screen, 3);
                    break;
                }
                case 301: {
                    // Scenes from 301 on use group 2, 5 or 6. Many of them add button 4 after
                    // drawLabels.
                    drawLabels(screen, (byte)2, (short) 141, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(screen, 4);
                    break;
                }
                case 302: {
                    drawLabels(screen, (byte)2, (short) 0, null, (short) 142, null, (short) 3, (short) 0);
                    paintButton(screen, 4);
                    break;
                }
                case 303: {
                    drawLabels(screen, (byte)2, (short) 143, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(screen, 4);
                    break;
                }
                case 304: {
                    drawLabels(screen, (byte)5, (short) 144, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(screen, 4);
                    break;
                }
                case 305: {
                    drawLabels(screen, (byte)5, (short) 145, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(screen, 4);
                    break;
                }
                case 306: {
                    drawLabels(screen, (byte)2, (short) 146, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(screen, 4);
                    break;
                }
                case 307: {
                    drawLabels(screen, (byte)2, (short) 0, null, (short) 147, null, (short) 3, (short) 0);
                    paintButton(screen, 4);
                    break;
                }
                case 308: {
                    paintFrame(screen);
                    // The frame, B portrait, tiles and title are drawn in the same order as scene
                    // 167, but this scene has two buttons, 3 and 4.
                    drawAvatarPart(screen, wormLook, 175, 3, (byte)0);
                    drawTiles(screen);
                    drawTitleResource(screen, (short) 148);
                    paintButton(screen, 3);
                    paintButton(screen, 4);
                    break;
                }
                case 309: {
                    drawLabels(screen, (byte)5, (short) 149, null, (short) 0, null, (short) 3, (short) 0);
                    paintButton(screen, 4);
                    break;
                }
                case 310: {
                    drawLabels(screen, (byte)5, (short) 0, null, (short) 150, null, (short) 3, (short) 0);
                    paintButton(screen, 4);
                    break;
                }
                case 311: {
                    drawLabels(screen, (byte)5, (short) 151, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 312: {
                    drawLabels(screen, (byte)6, (short) 152, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 313: {
                    paintFrame(screen);
                    drawAvatarPart(screen, wormLook, 175, 3, (byte)0);
                    drawResource(screen, (short) 153, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("$");
                    // The bail amount from stats goes in the middle row, between two fixed
                    // strings.
                    dialogLine.append(stats.stakeDue);
                    dialogLine.append(" AND BAIL ME");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 154, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    // The first button is offered only when the first pot covers the bail. A pot
                    // of 400 with bail of 500 shows only button 2, and 500 shows both.
                    if (game.table.getPlayer(0).chips >= stats.stakeDue) {
                        paintButton(screen, 1);
                    }
                    paintButton(screen, 2);
                    break;
                }
                case 314: {
                    drawLabels(screen, (byte)2, (short) 155, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 315: {
                    drawLabels(screen, (byte)2, (short) 127, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                // These five scenes draw only the travel screen, with nothing layered on top.
                case 316:
                case 317:
                case 327:
                case 725:
                case 727: {
                    paintTravelScreen(screen);
                    break;
                }
                case 318: {
                    drawLabels(screen, (byte)2, (short) 156, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 319: {
                    drawLabels(screen, (byte)6, (short) 157, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 320: {
                    drawLabels(screen, (byte)6, (short) 0, null, (short) 158, null, (short) 3, (short) 0);
                    break;
                }
                case 321: {
                    drawLabels(screen, (byte)6, (short) 159, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 322: {
                    drawLabels(screen, (byte)6, (short) 160, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 323: {
                    drawLabels(screen, (byte)6, (short) 0, null, (short) 161, null, (short) 3, (short) 0);
                    break;
                }
                case 324: {
                    drawLabels(screen, (byte)6, (short) 162, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 325: {
                    drawLabels(screen, (byte)6, (short) 163, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 326: {
                    drawLabels(screen, (byte)6, (short) 0, null, (short) 164, null, (short) 3, (short) 0);
                    break;
                }
                case 401: {
                    drawLabels(screen, (byte)6, (short) 165, null, (short) 0, null, (short) 1, (short) 2);
                    break;
                }
                // Three scene numbers share string 166 and the same single answer.
                case 402:
                case 407:
                case 450: {
                    drawLabels(screen, (byte)6, (short) 166, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 403: {
                    drawLabels(screen, (byte)6, (short) 167, null, (short) 0, null, (short) 1, (short) 2);
                    break;
                }
                case 404: {
                    drawLabels(screen, (byte)6, (short) 168, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 405: {
                    paintFrame(screen);
                    // Bar scenes right-align knishPortrait 5 px from the edge, just as the dealer
                    // scenes do with judgePortrait.
                    knishPortrait.draw(screen, screenWidth - knishPortrait.getWidth() - 5, 3,
                            knishPortrait.getWidth(),
                            knishPortrait.getHeight(),
                            0, 0);
                    drawResource(screen, (short) 169, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("ENTRY FEE: $");
                    // stats.eventIndex must be 0 to 3, because shopPrices has four rows.
                    dialogLine.append(shopPrices[stats.eventIndex][0]);
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    dialogLine.append("PRIZE MONEY: $");
                    dialogLine.append(shopPrices[stats.eventIndex][3]);
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    // A separate buffer holds each formatted time, so appendTime output never
                    // joins the dialog text directly.
                    StringBuffer timeText = new StringBuffer();
                    appendTime(shopPrices[stats.eventIndex][2], timeText);
                    dialogLine.append("DURATION: ");
                    dialogLine.append((Object) timeText);
                    dialogLine.append(" HOURS");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 33, 0xB4, 0x46, 9);
                    // The buffer is emptied before the travel time is formatted; otherwise the
                    // travel row would start with the duration text.
                    timeText.setLength(0);
                    appendTime(shopPrices[stats.eventIndex][1], timeText);
                    dialogLine.append("TRAVEL TIME: ");
                    dialogLine.append((Object) timeText);
                    dialogLine.append(" HOURS");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 43, 0xB4, 0x46, 9);
                    paintButton(screen, 3);
                    break;
                }
                case 406: {
                    drawLabels(screen, (byte)6, (short) 170, null, (short) 0, null, (short) 1, (short) 2);
                    break;
                }
                case 408: {
                    paintFrame(screen);
                    knishPortrait.draw(screen, screenWidth - knishPortrait.getWidth() - 5, 3,
                            knishPortrait.getWidth(),
                            knishPortrait.getHeight(),
                            0, 0);
                    drawResource(screen, (short) 171, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 172, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 173, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    StringBuffer timeText = new StringBuffer();
                    // The column 2 duration is reused here as the wait before the amount is paid.
                    appendTime(shopPrices[stats.eventIndex][2], timeText);
                    dialogLine.append("AMOUNT AFTER  ");
                    dialogLine.append((Object) timeText);
                    dialogLine.append(" HOURS.");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 33, 0xB4, 0x46, 9);
                    paintButton(screen, 3);
                    break;
                }
                case 409: {
                    paintFrame(screen);
                    knishPortrait.draw(screen, screenWidth - knishPortrait.getWidth() - 5, 3,
                            knishPortrait.getWidth(),
                            knishPortrait.getHeight(),
                            0, 0);
                    drawResource(screen, (short) 174, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("YOU WON $");
                    // Column 3, the same prize money shown in scene 405, is reported here as the
                    // winnings.
                    dialogLine.append(shopPrices[stats.eventIndex][3]);
                    dialogLine.append(".");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    paintButton(screen, 3);
                    break;
                }
                case 410: {
                    drawLabels(screen, (byte)6, (short) 126, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 411: {
                    paintFrame(screen);
                    knishPortrait.draw(screen, screenWidth - knishPortrait.getWidth() - 5, 3,
                            knishPortrait.getWidth(),
                            knishPortrait.getHeight(),
                            0, 0);
                    drawResource(screen, (short) 175, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 176, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    dialogLine.append("ONLY $");
                    // stats.roundIndex must be 0 to 3, because handBonus has four rows. Column 0
                    // gives the stake shown.
                    dialogLine.append(handBonus[stats.roundIndex][0]);
                    dialogLine.append(" IN PLAY FOR NOW");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    StringBuffer timeText = new StringBuffer();
                    // Column 2 gives the time limit. It is appended with no unit, unlike the other
                    // time rows.
                    appendTime(handBonus[stats.roundIndex][2], timeText);
                    dialogLine.append("AND GET OUT OF THERE IN ");
                    dialogLine.append((Object) timeText);
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 33, 0xB4, 0x46, 9);
                    paintButton(screen, 3);
                    break;
                }
                case 412: {
                    paintFrame(screen);
                    knishPortrait.draw(screen, screenWidth - knishPortrait.getWidth() - 5, 3,
                            knishPortrait.getWidth(),
                            knishPortrait.getHeight(),
                            0, 0);
                    drawResource(screen, (short) 177, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    StringBuffer timeText = new StringBuffer();
                    // Scene 412 shows column 1 as its time and scene 413 shows column 2, each
                    // followed by " HOURS".
                    appendTime(handBonus[stats.roundIndex][1], timeText);
                    dialogLine.append((Object) timeText);
                    dialogLine.append(" HOURS.");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 178, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    paintButton(screen, 1);
                    paintButton(screen, 2);
                    break;
                }
                case 413: {
                    paintFrame(screen);
                    knishPortrait.draw(screen, screenWidth - knishPortrait.getWidth() - 5, 3,
                            knishPortrait.getWidth(),
                            knishPortrait.getHeight(),
                            0, 0);
                    drawResource(screen, (short) 179, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    StringBuffer timeText = new StringBuffer();
                    appendTime(handBonus[stats.roundIndex][2], timeText);
                    dialogLine.append((Object) timeText);
                    dialogLine.append(" HOURS");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 180, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    paintButton(screen, 3);
                    break;
                }
                case 414: {
                    paintFrame(screen);
                    knishPortrait.draw(screen, screenWidth - knishPortrait.getWidth() - 5, 3,
                            knishPortrait.getWidth(),
                            knishPortrait.getHeight(),
                            0, 0);
                    // String 180 is reused here as the opening line, the same id scene 413 draws
                    // second.
                    drawResource(screen, (short) 180, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("YOU LOST $");
                    // The difference is passed through RandomCrc.absolute before it is shown. For
                    // example, 300 - 500 passes -200.
                    dialogLine.append(RandomCrc.absolute(closingMoney - startingMoney));
                    dialogLine.append(".");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    paintButton(screen, 3);
                    break;
                }
                case 415: {
                    paintFrame(screen);
                    knishPortrait.draw(screen, screenWidth - knishPortrait.getWidth() - 5, 3,
                            knishPortrait.getWidth(),
                            knishPortrait.getHeight(),
                            0, 0);
                    drawResource(screen, (short) 174, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("YOU WON $");
                    // Same calculation as scene 414, but with the won text and string 174 from
                    // scene 409.
                    dialogLine.append(RandomCrc.absolute(closingMoney - startingMoney));
                    dialogLine.append(".");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    paintButton(screen, 3);
                    break;
                }
                case 416: {
                    paintFrame(screen);
                    knishPortrait.draw(screen, screenWidth - knishPortrait.getWidth() - 5, 3,
                            knishPortrait.getWidth(),
                            knishPortrait.getHeight(),
                            0, 0);
                    drawResource(screen, (short) 181, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 182, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    paintButton(screen, 3);
                    break;
                }
                case 417: {
                    paintFrame(screen);
                    knishPortrait.draw(screen, screenWidth - knishPortrait.getWidth() - 5, 3,
                            knishPortrait.getWidth(),
                            knishPortrait.getHeight(),
                            0, 0);
                    drawResource(screen, (short) 116, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    dialogLine.append("$");
                    // isBustedOut is called twice for the same seat, and its first and second values
                    // are added. For example, 100 and 20 show $120 TO ENTER.
                    dialogLine.append(game.table.venueAt(stats.destination).venueEntryFee + game.table.venueAt(stats.destination).minimumBuyIn);
                    dialogLine.append(" TO ENTER.");
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    paintButton(screen, 3);
                    break;
                }
                case 418: {
                    drawLabels(screen, (byte)6, (short) 117, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 419: {
                    drawLabels(screen, (byte)6, (short) 118, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 420: {
                    drawLabels(screen, (byte)6, (short) 217, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 421: {
                    drawLabels(screen, (byte)6, (short) 0, null, (short) 218, null, (short) 3, (short) 0);
                    break;
                }
                case 422: {
                    drawLabels(screen, (byte)6, (short) 219, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 423: {
                    drawLabels(screen, (byte)6, (short) 220, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 424: {
                    drawLabels(screen, (byte)6, (short) 0, null, (short) 221, null, (short) 3, (short) 0);
                    break;
                }
                case 425: {
                    drawLabels(screen, (byte)6, (short) 222, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 426: {
                    drawLabels(screen, (byte)6, (short) 183, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 427: {
                    // Same travel, tiles and title sequence as scene 151, with string 223.
                    paintTravelScreen(screen);
                    drawTiles(screen);
                    drawTitleResource(screen, (short) 223);
                    break;
                }
                case 428: {
                    drawLabels(screen, (byte)6, (short) 224, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 429: {
                    drawLabels(screen, (byte)6, (short) 225, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 430: {
                    drawLabels(screen, (byte)6, (short) 226, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 431: {
                    paintFrame(screen);
                    knishPortrait.draw(screen, screenWidth - knishPortrait.getWidth() - 5, 3,
                            knishPortrait.getWidth(),
                            knishPortrait.getHeight(),
                            0, 0);
                    // Three endings depend on how closingMoney compares with startingMoney: equal
                    // shows three fixed strings, greater reports a win, and smaller reports a
                    // loss.
                    if (closingMoney == startingMoney) {
                        drawResource(screen, (short) 227, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                        drawResource(screen, (short) 228, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                        drawResource(screen, (short) 229, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                        paintButton(screen, 3);
                    } else if (closingMoney > startingMoney) {
                        drawResource(screen, (short) 230, (byte) 7, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                        dialogLine.append("YOU WON $");
                        // In this branch the difference is positive, so it is shown as it stands.
                        // For example, 900 - 600 shows $300.
                        dialogLine.append(closingMoney - startingMoney);
                        dialogLine.append(" IN THERE.");
                        drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                        paintButton(screen, 3);
                    } else {
                        dialogLine.append("YOU LOST $");
                        // In the loss branch the text comes first at y 3, with the two fixed
                        // strings below it. This is the reverse of the win branch.
                        dialogLine.append(RandomCrc.absolute(closingMoney - startingMoney));
                        dialogLine.append(" IN THERE.");
                        drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                        drawResource(screen, (short) 231, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                        drawResource(screen, (short) 232, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                        paintButton(screen, 3);
                    }
                    break;
                }
                case 433: {
                    drawLabels(screen, (byte)5, (short) 423, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 434:
                case 1003: {
                    // Two scene numbers draw entirely through drawDynamicText.
                    drawDynamicText(screen);
                    break;
                }
                case 700: {
                    // drawResourceMessage takes the string id and the A portrait directly, and button 3 is
                    // added on top.
                    drawResourceMessage(screen, (short) 195, teddyLook);
                    paintButton(screen, 3);
                    break;
                }
                case 701: {
                    paintFrame(screen);
                    drawAvatarPart(screen, teddyLook, 175, 3, (byte)0);
                    dialogLine.append("I GOT $");
                    dialogLine.append(game.table.getPlayer(0).chips);
                    // The pot amount is placed with its own coordinates and last value 33, not in
                    // the top rows.
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 70, 252, 0xB4, 0x46, 33);
                    drawResource(screen, (short) 196, (byte) 7, (byte) 1, 70, 262, 0xB4, 0x46, 33);
                    paintButton(screen, 3);
                    break;
                }
                case 702: {
                    drawLabels(screen, (byte)7, (short) 197, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 703:
                case 708: {
                    drawLabels(screen, (byte)7, (short) 0, null, (short) 198, null, (short) 3, (short) 0);
                    break;
                }
                case 704: {
                    drawResourceMessage(screen, (short) 199, teddyLook);
                    paintButton(screen, 3);
                    break;
                }
                case 707: {
                    drawLabels(screen, (byte)7, (short) 200, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 711: {
                    drawLabels(screen, (byte)7, (short) 201, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 712: {
                    drawLabels(screen, (byte)7, (short) 0, null, (short) 202, null, (short) 3, (short) 0);
                    break;
                }
                case 713: {
                    drawLabels(screen, (byte)7, (short) 203, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 714: {
                    drawLabels(screen, (byte)7, (short) 0, null, (short) 204, null, (short) 3, (short) 0);
                    break;
                }
                case 715: {
                    drawLabels(screen, (byte)7, (short) 205, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 716: {
                    drawLabels(screen, (byte)7, (short) 0, null, (short) 206, null, (short) 3, (short) 0);
                    break;
                }
                case 717: {
                    paintFrame(screen);
                    drawAvatarPart(screen, teddyLook, 175, 3, (byte)0);
                    dialogLine.append("I AM STILL UP $");
                    // The shown amount is 30000 minus the first pot value. A pot of 12000 shows
                    // $18000, and a pot above 30000 makes the number negative.
                    dialogLine.append(30000 - game.table.getPlayer(0).chips);
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 3, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 207, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 9);
                    drawResource(screen, (short) 208, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 9);
                    paintButton(screen, 3);
                    break;
                }
                case 718: {
                    paintFrame(screen);
                    drawAvatarPart(screen, teddyLook, 175, 3, (byte)0);
                    dialogLine.append("I AM STILL UP $");
                    dialogLine.append(30000 - game.table.getPlayer(0).chips);
                    // The same three rows as scene 717 but with last value 33, followed by tiles
                    // and the titled string 209.
                    drawText(screen, dialogLine, (byte) 0x07, (byte) 1, 3, 3, 0xB4, 0x46, 33);
                    drawResource(screen, (short) 207, (byte) 7, (byte) 1, 3, 13, 0xB4, 0x46, 33);
                    drawResource(screen, (short) 208, (byte) 7, (byte) 1, 3, 23, 0xB4, 0x46, 33);
                    drawTiles(screen);
                    drawTitleResource(screen, (short) 209);
                    paintButton(screen, 3);
                    break;
                }
                case 719: {
                    drawLabels(screen, (byte)7, (short) 0, null, (short) 210, null, (short) 3, (short) 0);
                    break;
                }
                case 720: {
                    // Scene 719 plus tiles, titled string 211 and one button.
                    drawLabels(screen, (byte)7, (short) 0, null, (short) 210, null, (short) 3, (short) 0);
                    drawTiles(screen);
                    drawTitleResource(screen, (short) 211);
                    paintButton(screen, 3);
                    break;
                }
                case 721: {
                    drawLabels(screen, (byte)7, (short) 212, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 722: {
                    drawLabels(screen, (byte)7, (short) 0, null, (short) 213, null, (short) 3, (short) 0);
                    break;
                }
                case 723: {
                    drawLabels(screen, (byte)7, (short) 214, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 724: {
                    drawLabels(screen, (byte)7, (short) 0, null, (short) 215, null, (short) 3, (short) 0);
                    break;
                }
                case 726: {
                    drawLabels(screen, (byte)7, (short) 216, null, (short) 0, null, (short) 3, (short) 0);
                    break;
                }
                case 1001: {
                    // Scenes 1001 and 1002 each draw entirely through their own text routine.
                    drawIntroText(screen);
                    break;
                }
                case 1002: {
                    drawRunText(screen);
                    break;
                }
                case 1004: {
                    // A full-screen sprite is drawn at the origin before the HUD so the HUD paints
                    // on top of it.
                    fillBox(screen, 0, 0, screenWidth, screenHeight, 0, 0, (byte) 2);
                    {
                        HandResult avatarLook = teddyLook;
                        // The fixed name is set through ByteUtil immediately before paintHud is
                        // called with the A portrait, and the order of these two calls is kept
                        // here.
                        ByteUtil.toKey("TEDDY");
                        paintHud(screen, avatarLook, (byte)0);
                    }
                    drawTiles(screen);
                    // Tiles and title come after the HUD, so the titled string 57 is drawn over
                    // it.
                    drawTitleResource(screen, (short) 57);
                    paintButton(screen, 3);
                    break;
                }
                default:
                    break;
            }
        }

        // The result depends only on storyStep, not on whether a case matched or anything was drawn.
        if (storyStep > 100) {
            return 1;
        }
        return 0;
    }

    /*
 * Draws the poker screens on a full-screen canvas: the scrolling table with the player's cards,
 * opponents and pot, the showdown panel, the game-over screen, the last-action view, the per-pot
 * results list and the top status bar with day and clock. The paint methods take only the target
 * screen, plus a seat offset for the table. They read shared state instead: the HoldemGame model
 * and its table, the four seat views, and a set of byte and int flags such as gameState,
 * actionType, playMode and turnCountStarted that decide which overlays appear. The helpers they call
 * (fillBox, drawText, drawBitmap, drawResource, drawTile, drawAvatarPart) and the SCREEN_COLOR
 * constants are used unqualified, so they belong to this class or its FullCn base. Drawing order
 * matters: later calls paint over earlier ones, so backgrounds come first and markers last.
 */
    /**
 * Full-screen canvas that also implements Runnable and GameListener. Its fields are public, so any
 * code holding the canvas can change them between frames, and the paint methods pick up the new
 * values on their next call.
 */

  /**
   * Paints the main table. It draws the scrolled background and the fixed layer, then draws
   * overlays only when the table phase is positive. xOffset is added to every opponent seat
   * position, so the whole row of avatars can slide sideways. For the actionType 0 deal banner it
   * returns early and skips the pot, markers and buttons.
   */
  private void paintTable(TitleScreen screen, int xOffset)
  {
    StringBuffer buffer = new StringBuffer();
    int offset;
    // offset is the scroll within one screen width. When it is zero the image is drawn once.
    // Otherwise the two calls split it at width - offset so the strips together cover the full
    // width; with width 240 and offset 10 they are a 10-wide strip and a 230-wide strip shifted by
    // 10.
    if ((offset = RandomCrc.absolute(backgroundShift % (screenWidth))) == 0)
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
              drawActionMenu(screen);
              buffer.append("$");
              buffer.append(game.table.getPlayer(currentSeat).chips);
              drawText(screen, buffer, (byte)4, (byte)0, 87 , 245 + offsetY, (screenWidth) , (11) , 9);
          }
          // The early-street view, with phase at most 3 and no turnCountStarted or pending action, draws the
          // hole cards and the board row. It does this only while actionType is 51 or 52 and
          // stats.waitState is 0.
          if (game.table.phase <= 3 && turnCountStarted == 0 && actionPending == 0)
          {
              if (((actionType == 51) || (actionType == 52)) && stats.waitState == 0)
              {
                  int cardX = 49;
                  drawTile(screen, (240 - handImage.getWidth() >> 1) + 36 - 3, (320) - playerCardLight.getHeight(), game.holeCards[currentSeat].cardAt(1), 5,1);
                  drawTile(screen, (240 - handImage.getWidth()>>1) + 53 + 3 , (320) - playerCardLight.getHeight(), game.holeCards[currentSeat].cardAt(2), 5,1);

                  // The loop runs b from 0 to size() inclusive and indexes a five-entry step
                  // table, so the hand must hold at most 4 cards. Tracing the steps gives x
                  // positions 49, 49, 79, 109 and 136 for b = 0..4.
                  for (byte b = 0; b <= game.tableHand.size(); b++)
                  {
                      drawTile(screen, cardX, boardCardsY, game.tableHand.cardAt(b), b,0);
                      cardX += new byte[]{0, 30, 30, 27, 27}[b];
                  }
                  fillBox(screen,48,308,145,12,0,0,(byte)2);
                  drawResource(screen, (short) 233, (byte)5, (byte)1, 51 , 308 , screenHeight , 12 , 33);
              }
          } else
          if (actionType != 0)
          {
              // The final drawTile argument picks the tile style: 2 when the player's seat has
              // inHand 0, 1 otherwise.
              if (game.table.getPlayer(currentSeat).inHand == 0)
              {
                  drawTile(screen, (240 - handImage.getWidth() >>1) + 36 - 3, (320) - playerCardLight.getHeight(), game.holeCards[currentSeat].cardAt(1), 5,2);
                  drawTile(screen, (240 - handImage.getWidth()>>1) + 53 + 3 , (320) - playerCardLight.getHeight(), game.holeCards[currentSeat].cardAt(2), 5,2);

              } else {
                  drawTile(screen, (240 - handImage.getWidth() >>1) + 36 - 3, (320) - playerCardLight.getHeight(), game.holeCards[currentSeat].cardAt(1), 5,1);
                  drawTile(screen, (240 - handImage.getWidth()>>1) + 53 + 3 , (320) - playerCardLight.getHeight(), game.holeCards[currentSeat].cardAt(2), 5,1);
              }

            // Inside this branch actionType is already nonzero, so the board sprite shows for
            // every action type except 51 and 52.
            if(actionType != 51 && actionType != 52 && actionType != 0)
                handImage.draw(screen, 240 -handImage.getWidth()>>1, 320-handImage.getHeight(), handImage.getWidth(), handImage.getHeight(),0,0);

              if (game.table.getPlayer(currentSeat).isDealer() != 0)
              {
                  dealerButton.draw(screen, 79, 259 + offsetY , dealerButton.getWidth(), dealerButton.getHeight(),0,0);
              }

              buffer.append("$");
              buffer.append(game.table.getPlayer(currentSeat).chips);
              drawText(screen, buffer, (byte)4, (byte)0, 148, 263 + offsetY, (screenWidth) , (11) , 9);
          }
        // The clock panel is redrawn over the table only while playMode is 52 and the hand-state
        // code is 6, 7, 12 or 13.
        if (playMode == 52 && (game.table.currentVenue.level == 12 || game.table.currentVenue.level == 13 || game.table.currentVenue.level == 6 || game.table.currentVenue.level == 7) )
        {
            paintCountdown(screen);
        }

          drawBoardCards(screen, 49, boardCardsY);

          // With gameState 23 and actionType 5, a 28-pixel bar and the selected betting sprite at
          // x streetSpriteX replace all four seat views.
          if (gameState == 23 && actionType == 5)
          {
              fillBox(screen,0,streetBarY,240,28,0,0,(byte)2);
              streetSprites[streetIndex].draw(screen, streetSpriteX , streetBarY + 3 , streetSprites[streetIndex].getWidth(), streetSprites[streetIndex].getHeight(),0,0);
          }
          else
          {

              // Each opponent view draws its avatar and name, then one status marker. Folded
              // (style 2) wins over out of hand (style 1). The marker's x shifts 12 for gender 1
              // and 15 otherwise.
              if (leftSeatLook != null)
              {
                  int seatX = -58 + xOffset;
                  drawAvatarPart(screen, leftSeatLook, seatX, avatarY, (byte)1);
                  drawBitmap(screen, game.table.getPlayer(leftSeatLook.seat).nameBytes(), (byte)7, (byte)1, seatX + 12, seatNameY, 49, (11) , 33);

                  if (game.table.getPlayer(leftSeatLook.seat).hasFolded() != 0)
                  {
                      drawSeatBadge(screen, 2, seatX + (leftSeatLook.gender == 1 ? 12 : 15), 71);
                  }
                  else if (game.table.getPlayer(leftSeatLook.seat).inHand == 0)
                  {
                      drawSeatBadge(screen, 1, seatX + (leftSeatLook.gender == 1 ? 12 : 15), 71);
                  }
                  // dealerButton serves both as the player's dealer marker and as the acting-seat
                  // marker, drawn 2 pixels left of the seat.
                  if (leftSeatLook.seat == game.table.actingSeat)
                  {
                      dealerButton.draw(screen, seatX - 2, seatViewY + 20 , dealerButton.getWidth(), dealerButton.getHeight(),0,0);
                  }
              }
              if (rightSeatLook != null)
              {
                  int seatX = 202 + xOffset;
                  drawAvatarPart(screen, rightSeatLook, seatX, avatarY, (byte)1);
                  drawBitmap(screen, game.table.getPlayer(rightSeatLook.seat).nameBytes(), (byte)7, (byte)1, seatX + 12, seatNameY, 49, (11) , 33);

                  if (game.table.getPlayer(rightSeatLook.seat).hasFolded() != 0)
                  {
                      drawSeatBadge(screen, 2, seatX + (rightSeatLook.gender == 1 ? 12 : 15), 71);
                  }
                  else if (game.table.getPlayer(rightSeatLook.seat).inHand == 0)
                  {
                      drawSeatBadge(screen, 1, seatX + (rightSeatLook.gender == 1 ? 12 : 15), 71);
                  }
                  if (rightSeatLook.seat == game.table.actingSeat)
                  {
                      dealerButton.draw(screen, seatX - 2, seatViewY + 20 , dealerButton.getWidth(), dealerButton.getHeight(),0,0);
                  }
              }
              if (farRightSeatLook != null)
              {
                  int seatX = 332 + xOffset;
                  drawAvatarPart(screen, farRightSeatLook, seatX, avatarY, (byte)1);
                  drawBitmap(screen, game.table.getPlayer(farRightSeatLook.seat).nameBytes(), (byte)7, (byte)1, seatX + 12, seatNameY, 49, (11) , 33);

                  if (game.table.getPlayer(farRightSeatLook.seat).hasFolded() != 0)
                  {
                      drawSeatBadge(screen, 2, seatX + (farRightSeatLook.gender == 1 ? 12 : 15), 71);
                  }
                  else if (game.table.getPlayer(farRightSeatLook.seat).inHand == 0)
                  {
                      drawSeatBadge(screen, 1, seatX + (farRightSeatLook.gender == 1 ? 12 : 15), 71);
                  }
                  if (farRightSeatLook.seat == game.table.actingSeat)
                  {
                      dealerButton.draw(screen, seatX - 2, seatViewY + 20 , dealerButton.getWidth(), dealerButton.getHeight(),0,0);
                  }

              }
              if (centreSeatLook != null)
              {
                  int seatX = 72 + xOffset;



                  // actionType 53 hides the centre seat's extra panels (raiseCoins pile, button box,
                  // action sprite and pot text) but still draws its avatar and name.
                  if (actionType != 53)
                  {
                      if (game.table.getPlayer(centreSeatLook.seat).hasFolded() != 0 && firstRoundDone == 1 )
                      {
                          // Five fixed positions, each drawing one raiseCoins copy, so a folded centre
                          // seat shows a stacked pile once the first round is done.
                          short[][] points = {{90, 184}, {78, 189}, {87, 184}, {84, 185}, {81, 183}};

                          for (int k = 0; k < 5; k++)
                          {
                              raiseCoins.draw(screen, points[k][0], points[k][1], raiseCoins.getWidth(), raiseCoins.getHeight(),0,0);

                          }
                      }
                      else
                      {
                          // The button box is hidden once seatSlideX is set, and also on street 2
                          // when bettorFlag is 1.
                          if (!(seatSlideX != 0 
                        		  || (game.table.phase  == 2 && bettorFlag ==1)
                        		  )) // show chipStacks
                          {
                              chipStacks.draw(screen, 0x28, chipStacksY, chipStacks.getWidth(), chipStacks.getHeight(), 0,0);
                          }
                      }

                      if (firstRoundDone == 1)
                      {
                          raiseCoins.draw(screen, 95, raiseCoinsY, raiseCoins.getWidth(), raiseCoins.getHeight(),0,0);
                      }


                    // The action sprite at x 0x8e follows opponentCardsY vertically. It only appears
                    // before the player acts and outside action types 0, 51 and 52.
                    if((seatSlideX == 0 && actionType != 0 ) && (actionType != 51 && actionType != 52) )
                        opponentCards.draw(screen, 0x8e, opponentCardsY, opponentCards.getWidth(), opponentCards.getHeight(),0,0);

                    StringBuffer potText = new StringBuffer();
                    // The lastActionChips amount is hidden when turnSeat equals currentSeat, unless
                    // gameState is 33.
                    if (turnSeat != currentSeat || gameState == 33)
                    {
                        potText.append("$");
                        potText.append(game.table.lastActionChips);
                        drawText(screen, potText, (byte)7, (byte)1, 0x76, seatAmountY, 49, (11) , 33);
                    }
                  }



                  // The avatar and name are drawn after the panels above, so they paint over them.
                  drawAvatarPart(screen, centreSeatLook, seatX, avatarY, (byte)1);
                  drawBitmap(screen, game.table.getPlayer(centreSeatLook.seat).nameBytes(), (byte)7, (byte)1, seatX + 12, seatNameY, 49, (11) , 33);

                  if (gameState == 23)
                  {
                          // The bet panel shows either a resource chosen by remarkTextId (actionType
                          // 2) or the chatBuffer text (actionType 3, skipped when equalsText(" ")
                          // returns 1).
                          if (actionType == 2 && remarkTextId != 2006)
                          {
                              dialogBox.draw(screen, 0x27, upperDialogY, dialogBox.getWidth(), dialogBox.getHeight(),0,0);
                              drawResource(screen, remarkTextId, (byte)8, (byte)1, 44, upperDialogY + 3, 156, (30) , 36);
                          }
                          else if (actionType == 3 && chatBuffer.equalsText(" ") != 1)
                          {
                              dialogBox.draw(screen, 0x27, upperDialogY, dialogBox.getWidth(), dialogBox.getHeight(),0,0);
                              drawBitmap(screen, chatBuffer.getText(), (byte)8, (byte)1, 44, upperDialogY + 3, 156, (30) , 36);
                          }
                  }

                  // While a bet panel of type 2 or 3 is open, the centre seat's fold and out
                  // markers are not drawn, so they don't cover it.
                  if (actionType != 2 && actionType != 3)
                  {
                      if (game.table.getPlayer(centreSeatLook.seat).hasFolded() != 0)
                      {
                          drawSeatBadge(screen, 2, seatX + (centreSeatLook.gender == 1 ? 12 : 15), 71);
                      }
                      else if (game.table.getPlayer(centreSeatLook.seat).inHand == 0)
                      {
                          drawSeatBadge(screen, 1, seatX + (centreSeatLook.gender == 1 ? 12 : 15), 71);
                      }
                  }
                  if (centreSeatLook.seat == game.table.actingSeat)
                  {
                      dealerButton.draw(screen, seatX - 2, seatViewY + 20 , dealerButton.getWidth(), dealerButton.getHeight(),0,0);
                  }

              }

              // Because actionType 0 is already required, the 53 test adds nothing. The banner
              // shows the acting seat's name with " DEALS" at x messageScrollX, and the return skips
              // every overlay below.
              if (actionType == 0 && actionType != 53 && gameState != 33)
              {
                  fillBox(screen,0,215,screenWidth,15,0,0,(byte)2);
                  buffer.append(new String(game.table.seatName(game.table.actingSeat)));
                  buffer.append(" DEALS");
                  drawText(screen, buffer, (byte)3, (byte)0, messageScrollX , 217 , screenWidth , (11) , 33, (byte)1);
                  return;
              }
			  if (((actionType == 51) || (actionType == 52))  && stats.waitState == 0)
			          paintBoard(screen);

              // A pending action puts the title sprite at y 16, horizontally centred, with
              // resource 234 and the status line.
              if ( actionPending != 0 )
              {
                  yourTurnSprite.draw(screen, screenWidth - yourTurnSprite.getWidth() >> 1, 16, yourTurnSprite.getWidth(), yourTurnSprite.getHeight(),0,0);
                  drawResource(screen, (short) 234, (byte)5, (byte)1, 40 , 18 , screenWidth , (28) , 33);
                  drawActionMenu(screen);
              }
			  if (playMode == 52 && wormHelping == 1 && choiceDone == 1)
			  		paintActionButtons(screen);
                // The chat text is centred on a 240-wide screen: a measured width of 100 gives x =
                // (240 - 100) >> 1 = 70.
                if (actionType == 1)
                {
                    yourTurnSprite.draw(screen, screenWidth - yourTurnSprite.getWidth() >> 1, 16, yourTurnSprite.getWidth(), yourTurnSprite.getHeight(),0,0);
                    int measured = screen.measureText(chatBuffer.getText(), (byte)1);
                    drawBitmap(screen, chatBuffer.getText(), (byte)5, (byte)1, (240 - measured) >> 1, 18 , screenWidth , (28) , 33);
                }
                // drawAvatarFrame needs poseShown, gameState 23, canReraise and a centre seat. It also needs
                // the last bettor to be someone other than the player, or fewer than 3 active
                // seats.
                if( poseShown != 0 && gameState == 23 && canReraise != 0 && (centreSeatLook != null) )
                {
                    if( ((canReraise != 0  && game.table.lastBettor!= currentSeat)) || game.table.playerCount < 3 )
                   drawAvatarFrame(screen);
                }
                drawBitmap(screen, "POT:".getBytes(), (byte)7, (byte)1, 2, 220 + offsetY, 60, 18 , 33);
                buffer.append("$");
                // The displayed pot adds potSnapshot to the table's potSum().
                buffer.append(potSnapshot + game.table.potSum());
                drawText(screen, buffer, (byte)7, (byte)1, 2 , 230 + offsetY, 60 , 18 , 33);
                drawSeatMarkers(screen);

                // biscuitSprite appears at x 176 only while playMode is 52 and the hand-state code
                // is 7.
                if (playMode == 52 && game.table.currentVenue.level == 7 )
                {
                    biscuitSprite.draw(screen, 176, biscuitY, biscuitSprite.getWidth(), biscuitSprite.getHeight(),0,0);
                }

          }

          break;
    }
  }

  /**
   * Fills the whole screen and a 14-pixel header with the frame colours, and draws resource 439 as
   * the title at x messageScrollX. It then lets cardSet paint its details, draws the portrait 6 pixels
   * above avatarY and adds buttons 3 and 7.
   */
  private void paintCharacterEditor(TitleScreen screen)
  {
      fillBox(screen,0,0,screenWidth,screenHeight,SCREEN_COLOR,SCREEN_COLOR,(byte)2);
          fillBox(screen,0,0,screenWidth,14,BAND_COLOR,BAND_COLOR,(byte)2);
          drawResource(screen, (short) 439, (byte)3, (byte)0, messageScrollX, 2, screenWidth, (11) , 33,(byte)1);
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
          fillBox(screen,0,0,screenWidth,screenHeight,SCREEN_COLOR,SCREEN_COLOR,(byte)2);
          fillBox(screen,0,24+screenHeight/4,screenWidth,2,BAND_COLOR,BAND_COLOR,(byte)2);
          fillBox(screen,0,28+screenHeight/4,screenWidth,4,BAND_COLOR,BAND_COLOR,(byte)2);
          fillBox(screen,0,34+screenHeight/4,screenWidth,26,BAND_COLOR,BAND_COLOR,(byte)2);
          fillBox(screen,0,62+screenHeight/4,screenWidth,4,BAND_COLOR,BAND_COLOR,(byte)2);
          fillBox(screen,0,68+screenHeight/4,screenWidth,2,BAND_COLOR,BAND_COLOR,(byte)2);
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
   * stack of the seat returned by nextSeat(-1), plus the resultText text in a 15-pixel band.
   */
  private void paintLastAction(TitleScreen screen)
  {
        StringBuffer buffer = new StringBuffer();

        background.draw(screen,0,0,background.getWidth(),background.getHeight(),0,0);
        paintBackground();

        chipStacks.draw(screen, 0x28, chipStacksY, chipStacks.getWidth(), chipStacks.getHeight(), 0,0);

        drawBitmap(screen, game.table.getPlayer(game.table.nextSeat(-1)).nameBytes(), (byte)7, (byte)1, seatNameX, seatNameY, 49, (11) , 33);

        buffer.append("$");
        // The amount shown is the seat's stack minus the table stake, not the raw stack.
        buffer.append(game.table.getPlayer(game.table.nextSeat(-1)).chips - game.table.stake);
        drawText(screen, buffer, (byte)7, (byte)1, 0x76, seatAmountY, 49, (11) , 33);

        fillBox(screen,0,220 + offsetY,screenWidth,15,0,0,(byte)2);
        drawBitmap(screen, resultText.getText(), (byte)3, (byte)0, messageScrollX, 220+ offsetY + 2, screenWidth, (11) , 33,(byte)1);
        drawAvatarPart(screen,game.table.getPlayer(game.table.nextSeat(-1)).seatLook,avatarX,avatarY, (byte)1);
  }

  /**
   * Paints the results list for one pot. Each seat with chips gets a row with its name, stack,
   * hole cards and dealer marker, and the header shows the community cards, the resultText text and the
   * pot label and amount. Cards that appear in a seat's five-card hole hand use tile style 4 and
   * the rest use style 5, so the cards that made the hand stand out.
   */
  private void paintPots(TitleScreen screen)
  {
      StringBuffer buffer= new StringBuffer();

      fillBox(screen,0,0,screenWidth,screenHeight,RandomCrc.packRgb(17, 68, 51),RandomCrc.packRgb(17, 68, 51),(byte)2);
      fillBox(screen,0,0,screenWidth,34,RandomCrc.packRgb(19, 80, 70),RandomCrc.packRgb(19, 80, 70),(byte)2);
      fillBox(screen,0,35,screenWidth,13,RandomCrc.packRgb(19, 80, 70),RandomCrc.packRgb(19, 80, 70),(byte)2);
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
                  fillBox(screen,0,rowY,screenWidth,29,RandomCrc.packRgb(255, 153, 85),RandomCrc.packRgb(255, 153, 85),(byte)2);            //ff9955
                  textStyle = 5;
              }
              else
              {
                  fillBox(screen,0,rowY,screenWidth,29,RandomCrc.packRgb(19, 80, 70),RandomCrc.packRgb(19, 80, 70),(byte)2);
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
                  dealerButton.draw(screen, 100, rowY + 5, dealerButton.getWidth(), dealerButton.getHeight(),0,0);
              }
              rowY += 30;
          }
          seat = game.table.nextSeat(seat);
      }
      int xPos = 87;
      Hand communityHand = new Hand();
      game.table.collectCards(communityHand);
      // Each community card is compared by id with the five cards in the winner's hole hand
      // (game.bestSeat). Cards are placed at x 87, 117, 147 and so on.
      for (int b = 0; b < communityHand.size(); b++)
      {
          int matched = 0;
          for (byte slot = 1; slot <= 5; slot++)
          {

              if (game.table.communityCard(b).id == game.table.getPlayer(game.bestSeat).hole.cardAt(slot).id)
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
      drawBitmap(screen, resultText.getText(), (byte)3, (byte)0, messageScrollX,37, resultTextWidth, (13) , 9,(byte)1);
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
      buffer.append(game.pots[game.potIndex].potAmount);
      drawText(screen, buffer, (byte)6, (byte)1, 5, 23, screenWidth, (11) , 33);

  }
  /**
   * Paints the 14-pixel status bar: a state label or pending amount on the left and a day counter
   * and hh:mm clock on the right, all derived from gameMinutes.
   */
  private void paintClock(TitleScreen screen)
  {
      int forceHeader=0;
      // forceHeader is set only in playMode 52 with gameState 52 and one of five storyStep values.
      // It overrides the list of states below that would otherwise hide the bar.
      if (playMode == 52 && gameState == 52 && ((storyStep == 316) || (storyStep == 327) ||(storyStep == 727) || (storyStep == 725) || (storyStep == 317)))
          forceHeader++;
      // Returns without drawing when playMode is 51, or in the listed game states (24 only with
      // more than one active seat, 23 only for action types 51 and 52), unless forceHeader was
      // set.
      if ((((playMode == 51) || ((gameState == 24) && game.table.playerCount != 1)) || (gameState == 31) || ((gameState == 23) && ((actionType == 51) || (actionType == 52))) || (gameState == 101) || (gameState == 102) || (gameState == 51) || (gameState == 52) || (gameState == 53)) && forceHeader==0)
          return;
      if (gameState == 127 || onlineTable == 1)
          return;
      StringBuffer buffer= new StringBuffer();
      // gameMinutes 1570 gives hours 1570 / 60 % 24 = 2, day 1 + 1570 / 1440 = 2 and minutes 1570 %
      // 60 = 10, shown as day 2 and 02:10.
      int hours = gameMinutes/ 60 % 24;
      int day = 1 + (gameMinutes / 60 / 24);
      int minutes = gameMinutes % 60;
      fillBox(screen,0,0,screenWidth,14,BAND_COLOR,BAND_COLOR,(byte)2);
      // The bar is drawn before this test, so hand-state code -3 leaves an empty bar with no text.
      if(game.table.currentVenue.level == -3) return;
          // A pending code other than -1 shows " $" and the pending amount. Otherwise codes 9 and
          // 7 use resources 256 and 257, and any other code draws the hand state's own label
          // bytes.
          if( stats.mapCursor != -1)
          {
              buffer.append(" $");
              buffer.append(stats.bonus);
              drawText(screen, buffer, (byte)3, (byte)0, 2, 2,120,(11),9);
          }
          else if(  game.table.currentVenue.level  == 9)
          {
              drawResource(screen, (short) 256, (byte)3, (byte)0, 2, 2, 120 , (11) , 9);
          }
          else if(  game.table.currentVenue.level == 7)
          {
              drawResource(screen, (short) 257, (byte)3, (byte)0, 2, 2, 120 , (11) , 9);
          }
          else
              drawResource(screen,game.table.currentVenue.labelTextId, (byte)3, (byte)0, 2, 2,120,(11),9);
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

    /*
 * Draws the screens of a poker game on a fixed 240x320 layout and reloads avatar sprites with
 * palette swaps. Each painter reads shared public fields such as gameState, animationStage,
 * menuIndex, wormOptions, frame and scrollOffset, and only paintButton writes one of them
 * (rightSoftKeyShown). The text and glyph helpers call ByteUtil.toKey, then paint the HUD, then the
 * tiles, then the text, so each later layer lands on top. The sprite loaders reset a sprite and
 * then load it either plain or recolored with the palette row chosen by their int argument, where
 * -1 means no recoloring.
 */
    /**
 * Painters draw to the TitleScreen they are given, except drawAvatarPart, which draws to
 * Assets.graphics. Many coordinates are hard-coded to a 240x320 screen and do not use screenWidth
 * and screenHeight.
 */
    public int complete;
    public int delay;

    /**
     * Fills the whole screen with BOX_COLOR, draws black bands 72 pixels high at the top and
     * bottom, and finally overlays the small portrait at (-10, 237). The portrait comes last so
     * the bands never cover it.
     */
    private void paintFrame(TitleScreen graphics) {
        int x = 0;
        int y = 0;
        int w = screenWidth;
        int h = screenHeight;
        fillBox(graphics, x, y, w, h, GameListener.BOX_COLOR, GameListener.BOX_COLOR, (byte) 2);

        // On a 320-pixel-high screen the bottom band starts at y 248.
        int barHeight = 72;
        fillBox(graphics, x, y, w, barHeight, 0, 0, (byte) 2);
        fillBox(graphics, x, h - barHeight, w, barHeight, 0, 0, (byte) 2);

        // The portrait shows in states 52 and 53, or in state 31 once animationStage reaches 30,
        // which is the last stage threshold paintHud uses.
        if (gameState == 52 || gameState == 53) {
            drawAvatarPart(graphics, character, -10, 237, (byte) 0);
        } else if (gameState == 31 && animationStage >= 30) {
            drawAvatarPart(graphics, character, -10, 237, (byte) 0);
        }
    }

    /**
     * Draws the background sprite, calls paintBackground, and draws the player's large avatar
     * (mode 1). Only gameState 31 adds more, layered by animationStage.
     */
    private void paintHud(TitleScreen graphics, HandResult player, byte faceUp) {
        this.background.draw(graphics, 0, 0, this.background.getWidth(), this.background.getHeight(), 0, 0);
        paintBackground();
        drawAvatarPart(graphics, player, this.avatarX, this.avatarY - 0, (byte) 1);

        if (this.gameState == 31) {
            // Above stage 2 two fixed cards are laid under the board, and the board is drawn after
            // them so it overlaps them.
            if (this.animationStage > 2) {
                Card card = new Card();
                Card card2 = new Card();
                card.setId(7);
                card2.setId(12);

                // Both cards are offset from the centred board's left edge. For a board 200 pixels
                // wide, (240-200)>>1 gives 20, so the cards land at x 53 and x 76, each
                // playerCardLight's height above the bottom.
                int x = ((240 - this.handImage.getWidth()) >> 1) + 36 - 3;
                int y = ((320 - this.playerCardLight.getHeight())) - 0;
                drawTile(graphics, x, y, card, 5, 1);

                x = ((240 - this.handImage.getWidth()) >> 1) + 53 + 3;
                y = ((320 - this.playerCardLight.getHeight())) - 0;
                drawTile(graphics, x, y, card2, 5, 1);

                this.handImage.draw(graphics, (240 - this.handImage.getWidth()) >> 1, (320 - this.handImage.getHeight()) - 0, this.handImage.getWidth(), this.handImage.getHeight(), 0, 0);

                // Before stage 28 the action sprite slides along streetBarY; from 28 on it is replaced
                // by two fixed cards at (93,180) and (123,180), the same spots paintActionButtons
                // uses for hole cards.
                if (this.animationStage < 28) {
                    this.opponentCards.draw(graphics, 142, this.streetBarY - 0, this.opponentCards.getWidth(), this.opponentCards.getHeight(), 0, 0);
                } else {
                    Card card3 = new Card();
                    Card card4 = new Card();
                    card3.setId(25);
                    card4.setId(38);
                    x = 93;
                    y = 180;
                    drawTile(graphics, x, y, card3, 5, 1);
                    x = 123;
                    y = 180;
                    drawTile(graphics, x, y, card4, 5, 1);
                }
                this.chipStacks.draw(graphics, 40, this.chipStacksY - 0, this.chipStacks.getWidth(), this.chipStacks.getHeight(), 0, 0);
                this.biscuitSprite.draw(graphics, 176, this.biscuitY, this.biscuitSprite.getWidth(), this.biscuitSprite.getHeight(), 0, 0);
            }

            // The items row appears from stage 6, which is later than the other sprites that
            // appear above stage 2.
            if (this.animationStage >= 6) {
                drawBoardCards(graphics, 49, this.boardCardsY - 0);
            }
        }
    }

    /**
     * Paints the setup menu: title resource 247 and five label rows (resources 248..252), each 15
     * pixels apart from y 127, with a value column at x 112 whose rows line up with the labels at
     * 127, 142, 157, 172 and 187. The selected label uses style (1,0) and the rest use (7,1).
     */
    private void paintBetMenu(TitleScreen graphics) {
        // Stakes picked by stakeIndex; an index outside 0..4 would throw.
        int[] stakes = {
            100, 500, 1000, 5000, 10000
        };

        StringBuffer buffer = new StringBuffer();
        paintMenuBackground();
        short labelIds[] = {
            248, 249, 250, 251, 252
        };

        drawResource(graphics, (short) 247, (byte) 1, (byte) 0, 35, 107, Assets.getWidth(), 20, 33);

        // Row y is 127 + 15*i, so row 3 sits at y 172.
        for (int i = 0; i <= 4; i++) {
            if (this.menuIndex == i) {
                drawResource(graphics, labelIds[i], (byte) 1, (byte) 0, 35, 127 + i * 15, Assets.getWidth(), 20, 9);
            } else {
                drawResource(graphics, labelIds[i], (byte) 7, (byte) 1, 35, 127 + i * 15, Assets.getWidth(), 20, 9);
            }
        }
        // When row 0 is selected, brackets at x 112 and x 166 frame the value drawn from userName.
        if (this.menuIndex == 0) {
            drawBitmap(graphics, "(".getBytes(), (byte) 6, (byte) 1, 112, 127, 50, 11, 9);
            drawBitmap(graphics, ")".getBytes(), (byte) 6, (byte) 1, 166, 127, 50, 11, 9);
        }
        drawBitmap(graphics, this.userName.getText(), (byte) 5, (byte) 1, 112, 127, 50, 11, 12);
        if (this.editPhase == 0) {
            drawResource(graphics, (short) 249, (byte) 5, (byte) 1, 112, 142, 50, 11, 12);
        } else {
            drawResource(graphics, (short) 253, (byte) 5, (byte) 1, 112, 142, 50, 11, 12);
        }
        buffer.append(this.blindSize);
        buffer.append(" : ");
        buffer.append(this.blindSize * 2);
        drawText(graphics, buffer, (byte) 5, (byte) 1, 112, 157, 50, 11, 12);
        buffer.append(this.playerCount);
        drawText(graphics, buffer, (byte) 5, (byte) 1, 112, 172, 50, 11, 12);
        buffer.append("$ ");
        buffer.append(stakes[this.stakeIndex]);
        drawText(graphics, buffer, (byte) 5, (byte) 1, 112, 187, 50, 11, 12);
        // Arrow rows sit one pixel below their label, so menuIndex 2 gives y 158.
        int arrowY = 128 + this.menuIndex * 15;
        // Row 0 shows the EDIT soft key; the other rows show arrow button 3 instead.
        if (this.menuIndex == 0) {
            drawBitmap(graphics, "EDIT".getBytes(), (byte) 5, (byte) 1, 3, this.screenHeight - 11, 50, 11, 9);
        } else {
            paintButton(graphics, 3);
        }
        paintButton(graphics, 7);
        // Returning here means the side arrows appear only on rows 1 to 4.
        if (this.menuIndex == 0) {
            return;
        }
        // The left arrow's right edge is at 112 + arrowOffset and the right arrow starts at 167 -
        // arrowOffset, so a larger offset moves both toward the value column.
        this.leftArrow.draw(graphics, 112 - this.leftArrow.getWidth() + this.arrowOffset, arrowY, this.leftArrow.getWidth(), this.leftArrow.getHeight(), 0, 0);
        this.rightArrow.draw(graphics, 167 - this.arrowOffset, arrowY, this.rightArrow.getWidth(), this.rightArrow.getHeight(), 0, 0);
    }

    /**
     * Uses face-up value 0 and passes on to the styled variant.
     */
    private void drawText(TitleScreen graphics, StringBuffer buffer, HandResult player) {
        drawTextStyled(graphics, buffer, player, (byte) 0);
    }

    private void drawTextStyled(TitleScreen graphics, StringBuffer buffer, HandResult player, byte faceUp) {
        // getBytes uses the platform default charset, so only characters that map to single bytes
        // there reach drawTitle unchanged.
        drawBytesText(graphics, buffer.toString().getBytes(), player, faceUp);
    }

    /**
     * Calls ByteUtil.toKey with "TEDDY", then paints the HUD and the tiles, then the message, so
     * the message draws over both.
     */
    private void drawBytesText(TitleScreen graphics, byte[] text, HandResult player, byte faceUp) {
        ByteUtil.toKey("TEDDY");
        paintHud(graphics, player, faceUp);
        drawTiles(graphics);
        drawTitle(graphics, text);
    }

    /**
     * Same as drawText but draws a glyph or resource by id, with face-up value 0.
     */
    private void drawResourceMessage(TitleScreen graphics, short stringId, HandResult player) {
        drawResourceMessageStyled(graphics, stringId, player, (byte) 0);
    }

    /**
     * Same order as drawBytesText, except the final layer is drawTitleResource with the id.
     */
    private void drawResourceMessageStyled(TitleScreen graphics, short stringId, HandResult player, byte faceUp) {
        ByteUtil.toKey("TEDDY");
        paintHud(graphics, player, faceUp);
        drawTiles(graphics);
        drawTitleResource(graphics, stringId);
    }

    /**
     * Draws one soft-key graphic by id: 1 and 5 draw resources 95 and 254 on the left, 2 draws
     * resource 96 on the right, 3 draws one arrow frame on the left, 4 draws two frames 5 pixels
     * apart on the right, 6 draws resource 255 from x 0, and 7 draws the other frame 3 pixels from
     * the right edge. Any other id draws nothing.
     */
    public final void paintButton(TitleScreen g, int buttonId) {
        switch (buttonId) {
            case 1:
                drawResource(g, (short) 95, (byte) 7, (byte) 1, 4, screenHeight - 14, screenWidth, 13, 33);
                return;
            case 2:
                rightSoftKeyShown = 1;
                drawResource(g, (short) 96, (byte) 7, (byte) 1, screenWidth - 14, screenHeight - 14, screenWidth, 13, 33);
                return;
            case 3:
                rightArrow.draw(g, 4, screenHeight - 14, rightArrow.getWidth(), rightArrow.getHeight(), 0, 0);
                return;
            case 4:
                rightSoftKeyShown = 1;
                rightArrow.draw(g, screenWidth - 15, screenHeight - 14, rightArrow.getWidth(), rightArrow.getHeight(), 0, 0);
                rightArrow.draw(g, screenWidth - 10, screenHeight - 14, rightArrow.getWidth(), rightArrow.getHeight(), 0, 0);
                return;
            case 5:
                drawResource(g, (short) 254, (byte) 7, (byte) 1, 4, screenHeight - 14, screenWidth, 13, 33);
                return;
            case 6:
                rightSoftKeyShown = 1;
                drawResource(g, (short) 255, (byte) 7, (byte) 1, 0, screenHeight - 14, screenWidth, 13, 34);
                // This break ends the switch just like the other cases' returns.
                break;
            case 7:
                leftArrow.draw(g, screenWidth - leftArrow.getWidth() - 3, screenHeight - 14, leftArrow.getWidth(), leftArrow.getHeight(), 0, 0);
                return;
            default:
                break;
        }
    }

    /**
     * Fills the screen with a solid dark colour, draws the panel's fill, and then draws the panel
     * sprite over it. The result message and the bankroll line go below the panel, followed by the
     * resource picked by loadingTextIndex.
     */
    private void paintBankroll(TitleScreen g) {
        StringBuffer buffer = new StringBuffer();
        // Subtraction binds tighter than >>>, so this centres the panel; for example, a width of
        // 120 gives x 60.
        int x = 240 - this.clubLoadingScreen.getWidth() >>> 1;
        int y = 320 - this.clubLoadingScreen.getHeight() >>> 1;
        fillBox(g, 0, 0, screenWidth, screenHeight, RandomCrc.packRgb(51, 0, 0), RandomCrc.packRgb(51, 0, 0), (byte) 2);
        if (this.scrollOffset < 52) {
            // the panel fills up from the bottom as the offset grows
            int filledHeight = this.scrollOffset << 1;
            fillBox(g, x, y, this.clubLoadingScreen.getWidth(), this.clubLoadingScreen.getHeight() - filledHeight, RandomCrc.packRgb(33, 7, 1), RandomCrc.packRgb(33, 7, 1), (byte) 2);
            fillBox(g, x, y + this.clubLoadingScreen.getHeight() - filledHeight, this.clubLoadingScreen.getWidth(), filledHeight, RandomCrc.packRgb(238, 137, 33), RandomCrc.packRgb(238, 137, 33), (byte) 2);
        } else {
            fillBox(g, x, y, this.clubLoadingScreen.getWidth(), this.clubLoadingScreen.getHeight(), RandomCrc.packRgb(238, 137, 33), RandomCrc.packRgb(238, 137, 33), (byte) 2);
            // Once filled, resource 114 is added at y 300.
            drawResource(g, (short) 114, (byte) 8, (byte) 1, 63, 300, 240, 10, 33);
        }
        this.clubLoadingScreen.draw(g, x, y, this.clubLoadingScreen.getWidth(), this.clubLoadingScreen.getHeight(), 0, 0);
        // A result of -1 shows message resource 301 + messageIndex, and only when that index is
        // non-negative; otherwise resource 115 shows only in rules modes 12 and 13.
        if (stats.result == -1) {
            if (stats.messageIndex >= 0) {
                drawResource(g, (short) (301 + stats.messageIndex), (byte) 1, (byte) 0, 0, 260, this.screenWidth - 10, 13, 36);
            }
        } else if (game.table.currentVenue.level == 12 || game.table.currentVenue.level == 13) {
            drawResource(g, (short) 115, (byte) 1, (byte) 0, 0, 260, this.screenWidth - 10, 13, 36);
        }
        buffer.append("BANKROLL: $");
        buffer.append(this.game.table.getPlayer(0).chips);
        // Shift binds looser than subtraction, so a text width of 100 centres at x 70.
        drawText(g, buffer, (byte) 7, (byte) 1, 240 - g.measureText(buffer, (byte) 1) >> 1, 280, this.screenWidth - 10, 13, 33);
        drawResource(g, (short) (97 + this.loadingTextIndex), (byte) 8, (byte) 1, 10, this.loadingTextY, this.screenWidth - 20, 60, 36);
    }

    /**
     * Draws a 34x13 box at (206,14) with a field one pixel inside it, and then the remaining time
     * as two-digit minutes, a colon at x 222, and two-digit seconds.
     */
    private void paintCountdown(TitleScreen g) {
        StringBuffer buffer = new StringBuffer();
        fillBox(g, 206, 14, 34, 13, GameListener.BOX_COLOR, GameListener.BOX_COLOR, (byte) 2);
        fillBox(g, 207, 15, 32, 11, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);

        int remaining = 0;
        // Mode 7 counts down from 7200 seconds using gameMinutes; other modes use the stats limit
        // minus time used.
        if (this.game.table.currentVenue.level == 7) {
            remaining = gameMinutes;
            remaining = 7200 - remaining;
        } else {
            remaining = stats.timeLeft - stats.handsPlayed;
        }
        // Clamping stops a negative remainder from producing a negative readout.
        if (remaining < 0) {
            remaining = 0;
        }
        // The % 24 wraps minutes past 23. For example, 7075 seconds gives 117 minutes, shown as
        // 21, and 55 seconds; 125 seconds shows as 02 and 05.
        int minutes = remaining / 60 % 24;
        int seconds = remaining % 60;
        if (minutes < 10) {
            buffer.append("0");
            buffer.append(minutes);
        } else {
            buffer.append(minutes);
        }
        drawText(g, buffer, (byte) 3, (byte) 0, 206 + 3, 14 + 1, 13, 11, 9);
        drawBitmap(g, ":".getBytes(), (byte) 3, (byte) 0, 206 + 16, 1 + 14, 2, 11, 9);
        if (seconds < 10) {
            buffer.append("0");
            buffer.append(seconds);
        } else {
            buffer.append(seconds);
        }
        drawText(g, buffer, (byte) 3, (byte) 0, 206 + 19, 1 + 14, 13, 11, 9);
    }

    /**
     * Draws the action bar under the top band. With three actions the slots sit at x 38, 93 and
     * 148, holding wormOptions[2], [1] and [0]; with two actions a narrower box holds [1] at x 66
     * and [0] at x 121. The slot whose index equals menuIndex is drawn in font 3 and the others in
     * font 1.
     */
    private void paintActionButtons(TitleScreen g) {
        int selectedFont = 3;
        String label[] = {
            " FOLD", " RAISE", " CALL", " BET", " CHECK", " ALL IN"
        };
        if (this.wormOptions[2] != -1) {
            fillBox(g, 36, 27, 167, 16, GameListener.BOX_COLOR, GameListener.BOX_COLOR, (byte) 2);
            fillBox(g, 38, 27 + 2, 53, 12, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);
            if (this.menuIndex == 2) {
                drawBitmap(g, label[this.wormOptions[2]].getBytes(), (byte) selectedFont, (byte) 0, 38, 29, 53, 12, 36);
            } else {
                drawBitmap(g, label[this.wormOptions[2]].getBytes(), (byte) 1, (byte) 0, 38, 29, 53, 12, 36);
            }
            fillBox(g, 93, 27 + 2, 53, 12, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);
            if (this.menuIndex == 1) {
                drawBitmap(g, label[this.wormOptions[1]].getBytes(), (byte) selectedFont, (byte) 0, 93, 29, 53, 12, 36);
            } else {
                drawBitmap(g, label[this.wormOptions[1]].getBytes(), (byte) 1, (byte) 0, 93, 29, 53, 12, 36);
            }
            fillBox(g, 148, 27 + 2, 53, 12, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);
            if (this.menuIndex == 0) {
                drawBitmap(g, label[this.wormOptions[0]].getBytes(), (byte) selectedFont, (byte) 0, 148, 29, 53, 12, 36);
            } else {
                drawBitmap(g, label[this.wormOptions[0]].getBytes(), (byte) 1, (byte) 0, 148, 29, 53, 12, 36);
            }
        } else {
            fillBox(g, 64, 27, 112, 16, GameListener.BOX_COLOR, GameListener.BOX_COLOR, (byte) 2);
            fillBox(g, 64 + 2, 27 + 2, 53, 12, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);
            if (this.menuIndex == 1) {
                drawBitmap(g, label[this.wormOptions[1]].getBytes(), (byte) selectedFont, (byte) 0, 64 + 2, 29, 53, 12, 36);
            } else {
                drawBitmap(g, label[this.wormOptions[1]].getBytes(), (byte) 1, (byte) 0, 64 + 2, 29, 53, 12, 36);
            }
            fillBox(g, 57 + 2 + 62, 27 + 2, 53, 12, GameListener.FIELD_COLOR, GameListener.FIELD_COLOR, (byte) 2);
            if (this.menuIndex == 0) {
                drawBitmap(g, label[this.wormOptions[0]].getBytes(), (byte) selectedFont, (byte) 0, 57 + 2 + 62, 29, 53, 12, 36);
            } else {
                drawBitmap(g, label[this.wormOptions[0]].getBytes(), (byte) 1, (byte) 0, 57 + 2 + 62, 29, 53, 12, 36);
            }
        }

        // Player 1's hole cards are drawn only when frame % 9 is 0 or 1, which makes them blink
        // briefly once every nine frames.
        int blinkPhase = frame % 9;
        if (blinkPhase == 0 || blinkPhase == 1) {
            drawTile(g, 93, 180, game.holeCards[1].cardAt(1), 5, 1);
            drawTile(g, 123, 180, game.holeCards[1].cardAt(2), 5, 1);
        }
    }

    /**
     * Draws nothing when player.buffer.front is null, and always draws to Assets.graphics, whatever g is.
     * Mode 0 draws a 76x67 portrait, raised 5 pixels for a gender other than 0; any other
     * mode draws a 99x128 figure, 6 pixels narrower for a gender other than 0.
     */
    private static void drawAvatarPart(TitleScreen g, HandResult player, int x, int y, byte fullFigure) {
        if (player.buffer.front != null) {
            if (fullFigure == 0) {
                if (player.gender == 0) {
                    Drawing.drawAvatar(Assets.graphics, x, y, 76, 67, player.buffer.front, 11, 0);
                } else {
                    Drawing.drawAvatar(Assets.graphics, x, y - 5, 76, 67, player.buffer.front, 8, 0);
                }
            } else if (player.gender == 0) {
                Drawing.drawAvatar(Assets.graphics, x, y, 99, 128, player.buffer.front, 0, 0);
            } else {
                Drawing.drawAvatar(Assets.graphics, x, y, 99 - 6, 128, player.buffer.front, 0, 0);
            }
        }
    }

    /**
     * Reloads the male face and avatar_rest sprites. -1 loads the plain images; any other value
     * picks a palette row and passes it to loadRecolored with count 9, so the value must be 0..2
     * or the row lookup throws.
     */
    private void loadMaleSkinSprites(TitleScreen g, int paletteRow) {
        // recolouring palettes, one row per colour variant
        final byte colourRanges[][] = {
            {-86, -18, -1, -52, -18, -1, -120, -52, -1, -52, -52, -18, 102, -86, -1, -86, -86, -18, 68, -120, -1, -120, -120, -18, 51, 102, -35, 102, 102, -35, 17, 68, -69, 51, 68, -86, 0, 51, 119, 34, 51, 119, 17, 17, 85, 0, 17, 85, 68, 68, -35, 119, 85, -35},
            {-86, -18, -1, 102, -52, -1, -120, -52, -1, 119, -86, -18, 102, -86, -1, 68, -120, -18, 68, -120, -1, 51, 85, -52, 51, 102, -35, 68, 68, -103, 17, 68, -69, 0, 34, -120, 0, 51, 119, 17, 0, 85, 17, 17, 85, 17, 0, 34, 68, 68, -35, 34, 34, 119},
            {-86, -18, -1, 51, -120, -35, -120, -52, -1, 51, 102, -52, 102, -86, -1, 17, 68, -86, 68, -120, -1, 17, 51, 119, 51, 102, -35, 17, 34, 102, 17, 68, -69, 0, 17, 68, 0, 51, 119, 0, 0, 51, 17, 17, 85, 0, 0, 34, 68, 68, -35, 51, 0, 102}
        };

        maleFace.release();
        avatarRest.release();
        if (paletteRow != -1) {
            maleFace.loadRecolored("/male_face.png", 9, colourRanges[paletteRow]);
            avatarRest.loadRecolored("/avatar_rest.png", 9, colourRanges[paletteRow]);
        } else {
            maleFace.load("/male_face.png");
            avatarRest.load("/avatar_rest.png");
        }
    }

    /**
     * Reloads the female torso and face sprites in the same way as loadMaleSkinSprites, with its own three
     * palette rows and count 9, so the int must be -1 or 0..2.
     */
    private void loadFemaleSkinSprites(TitleScreen g, int paletteRow) {
        // recolouring palettes, one row per colour variant
        final byte colourRanges[][] = {
            {-86, -18, -1, -52, -18, -1, -120, -52, -1, -52, -52, -18, 102, -86, -1, -86, -86, -18, 68, -120, -1, -120, -120, -18, 51, 102, -35, 102, 102, -35, 17, 68, -69, 51, 68, -86, 0, 51, 119, 34, 51, 119, 17, 17, 85, 0, 17, 85, 34, 34, -69, 102, 68, -35},
            {-86, -18, -1, 102, -52, -1, -120, -52, -1, 119, -86, -18, 102, -86, -1, 68, -120, -18, 68, -120, -1, 51, 85, -52, 51, 102, -35, 68, 68, -103, 17, 68, -69, 0, 34, -120, 0, 51, 119, 17, 0, 85, 17, 17, 85, 17, 0, 34, 34, 34, -69, 51, 0, -103},
            {-86, -18, -1, 51, -120, -35, -120, -52, -1, 51, 102, -52, 102, -86, -1, 17, 68, -86, 68, -120, -1, 17, 51, 119, 51, 102, -35, 17, 34, 102, 17, 68, -69, 0, 17, 68, 0, 51, 119, 0, 0, 51, 17, 17, 85, 0, 0, 34, 34, 34, -69, 51, 0, 85}
        };

        femaleTorso.release();
        femaleFace.release();
        if (paletteRow != -1) {
            femaleTorso.loadRecolored("/female_torso.png", 9, colourRanges[paletteRow]);
            femaleFace.loadRecolored("/female_face.png", 9, colourRanges[paletteRow]);
        } else {
            femaleTorso.load("/female_torso.png");
            femaleFace.load("/female_face.png");
        }
    }

    /**
     * Reloads the male hair, beard and moustache sheet. This table has six shorter rows and is
     * passed with count 5, so valid values are -1 and 0..5.
     */
    private void loadMaleHairSprites(TitleScreen g, int paletteRow) {
        // recolouring palettes, one row per colour variant
        final byte colourRanges[][] = {
            {-103, -52, -1, 119, -103, -1, 85, -120, -52, 34, 68, -52, 68, 85, -103, 17, 51, -103, 51, 51, 119, 0, 17, 119, 17, 34, 68, 17, 0, 68},
            {-103, -52, -1, 119, 119, -103, 85, -120, -52, 68, 68, 85, 68, 85, -103, 34, 34, 51, 51, 51, 119, 17, 17, 34, 17, 34, 68, 0, 0, 17},
            {-103, -52, -1, 102, -52, -1, 85, -120, -52, 51, -103, -52, 68, 85, -103, 17, 102, -120, 51, 51, 119, 17, 68, 102, 17, 34, 68, 0, 34, 68},
            {-103, -52, -1, 85, -120, -52, 85, -120, -52, 34, 85, -120, 68, 85, -103, 0, 51, 102, 51, 51, 119, 0, 34, 85, 17, 34, 68, 17, 17, 68},
            {-103, -52, -1, -35, -18, -1, 85, -120, -52, -86, -52, -18, 68, 85, -103, -103, -103, -35, 51, 51, 119, 102, 119, -86, 17, 34, 68, 68, 102, -120},
            {-103, -52, -1, -52, -18, -1, 85, -120, -52, 119, -52, -1, 68, 85, -103, 102, -86, -18, 51, 51, 119, 51, -120, -69, 17, 34, 68, 34, 102, -86}
        };

        hairBeardMoustache.release();
        if (paletteRow != -1) {
            hairBeardMoustache.loadRecolored("/avatar_hairbeardmus.png", 5, colourRanges[paletteRow]);
        } else {
            hairBeardMoustache.load("/avatar_hairbeardmus.png");
        }
    }

    /**
     * Reloads the female hairstyle sheet using the same six rows and count 5 as the male hair, so
     * valid values are -1 and 0..5.
     */
    private void loadFemaleHairstyles(TitleScreen g, int paletteRow) {
        // recolouring palettes, one row per colour variant
        final byte colourRanges[][] = {
            {-103, -52, -1, 119, -103, -1, 85, -120, -52, 34, 68, -52, 68, 85, -103, 17, 51, -103, 51, 51, 119, 0, 17, 119, 17, 34, 68, 17, 0, 68},
            {-103, -52, -1, 119, 119, -103, 85, -120, -52, 68, 68, 85, 68, 85, -103, 34, 34, 51, 51, 51, 119, 17, 17, 34, 17, 34, 68, 0, 0, 17},
            {-103, -52, -1, 102, -52, -1, 85, -120, -52, 51, -103, -52, 68, 85, -103, 17, 102, -120, 51, 51, 119, 17, 68, 102, 17, 34, 68, 0, 34, 68},
            {-103, -52, -1, 85, -120, -52, 85, -120, -52, 34, 85, -120, 68, 85, -103, 0, 51, 102, 51, 51, 119, 0, 34, 85, 17, 34, 68, 17, 17, 68},
            {-103, -52, -1, -35, -18, -1, 85, -120, -52, -86, -52, -18, 68, 85, -103, -103, -103, -35, 51, 51, 119, 102, 119, -86, 17, 34, 68, 68, 102, -120},
            {-103, -52, -1, -52, -18, -1, 85, -120, -52, 119, -52, -1, 68, 85, -103, 102, -86, -18, 51, 51, 119, 51, -120, -69, 17, 34, 68, 34, 102, -86}
        };

        femaleHairstyles.release();
        if (paletteRow != -1) {
            femaleHairstyles.loadRecolored("/female_hairstyles.png", 5, colourRanges[paletteRow]);
        } else {
            femaleHairstyles.load("/female_hairstyles.png");
        }
    }

    /**
     * Reloads the female animation sheet with the same three rows as loadFemaleSkinSprites and count 9; any
     * value other than -1 must be 0..2.
     */
    private void loadFemaleAnimation(TitleScreen g, int paletteRow) {
        // recolouring palettes, one row per colour variant
        final byte colourRanges[][] = {
            {-86, -18, -1, -52, -18, -1, -120, -52, -1, -52, -52, -18, 102, -86, -1, -86, -86, -18, 68, -120, -1, -120, -120, -18, 51, 102, -35, 102, 102, -35, 17, 68, -69, 51, 68, -86, 0, 51, 119, 34, 51, 119, 17, 17, 85, 0, 17, 85, 34, 34, -69, 102, 68, -35},
            {-86, -18, -1, 102, -52, -1, -120, -52, -1, 119, -86, -18, 102, -86, -1, 68, -120, -18, 68, -120, -1, 51, 85, -52, 51, 102, -35, 68, 68, -103, 17, 68, -69, 0, 34, -120, 0, 51, 119, 17, 0, 85, 17, 17, 85, 17, 0, 34, 34, 34, -69, 51, 0, -103},
            {-86, -18, -1, 51, -120, -35, -120, -52, -1, 51, 102, -52, 102, -86, -1, 17, 68, -86, 68, -120, -1, 17, 51, 119, 51, 102, -35, 17, 34, 102, 17, 68, -69, 0, 17, 68, 0, 51, 119, 0, 0, 51, 17, 17, 85, 0, 0, 34, 34, 34, -69, 51, 0, 85}
        };
        femaleAni.release();
        if (paletteRow != -1) {
            femaleAni.loadRecolored("/female_ani.png", 9, colourRanges[paletteRow]);
        } else {
            femaleAni.load("/female_ani.png");
        }
    }

    /*
 * Draws the game's menu and story screens on one fixed-layout canvas: typed-out story text,
 * scrollable help and about pages, a credits page, a stats page for each save profile, and a small
 * seat map of the running table. Most screens follow the same order. A full-screen fill or
 * background comes first, then content placed from menuScroll, then fixed 17-pixel
 * panels at top and bottom so scrolled content slides beneath them, and soft-key buttons last
 * through paintButton. State carries between calls in shared fields: storyTimer counts revealed
 * characters, menuPageIndex and menuScroll choose and scroll a page, statsProfile picks the
 * stats.highScores entry, and game.table supplies seat data. Each draw call advances only its own
 * counters, so repeated calls drive the animations.
 */
    public int rounds;
    public int startDelay;
    public int arrowPainterY;
    public int animIconX;
    public int buddyBase;

    /*
     * Reloads the jacket animation of the current player, recoloured with the
     * given palette unless top_jacket_type is -1.
     */
    private void loadJacket(TitleScreen g, int paletteRow)
    {
        // One recolour table per jacket type; paletteRow indexes this outer array, so 0, 1
        // and 2 are the only valid types besides -1.
        byte[][] jacketPalettes = {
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
        jacketAnimations[centreSeatLook.faceStyle].release();
        
        if (paletteRow != -1)
        {
            jacketAnimations[centreSeatLook.faceStyle].loadRecolored(jackets[centreSeatLook.faceStyle],
                            9,
                            jacketPalettes[paletteRow]);
        }
        else
        {
            // Type -1 loads the image with no recolouring.
            jacketAnimations[centreSeatLook.faceStyle].load(jackets[centreSeatLook.faceStyle]);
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
        
        fillBox(g,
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
    private void drawTitleResource(TitleScreen g, short titleStringId)
    {
        int boxY = screenHeight / 3;
        
        fillBox(g,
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
    private void drawTextInBox(TitleScreen g, short box, byte[] title)
    {
        // All three boxes are 180 by 70; box 1 sits in the top-left corner at (3, 3), box 3 at the
        // top from x 70, and box 2 low on the screen at (70, 252).
        switch (box)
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
    
    // Same boxes as drawTextInBox, with the text taken from the string resources
    private void drawResourceInBox(TitleScreen g, short box, short titleStringId)
    {
        switch (box)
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
        int barLength;
        int barX;
        
        fillBox(g,
                0, 0, screenWidth, screenHeight, 0, 0, (byte) 2);
        
        // Fixed 130-byte buffer; copyText gets storyTimer, so only the part revealed so far is
        // drawn.
        byte[] revealedText = new byte[130];

        ByteUtil.copyText(revealedText, "GUYS AROUND HERE~LL TELL YA...  YOU PLAY FOR A LIVING. IT~S LIKE ANY      OTHER JOB. YOU DON~T GAMBLE. YOU    GRIND IT OUT.", storyTimer);
        drawBitmap(g,
                revealedText, (byte) 7, (byte) 1,
                18, boxY + 8, screenWidth - 36, 200, 9);

        // progress bar
        barX = 5;
        // The bar grows two pixels for each revealed character: storyTimer 40 gives a bar 80
        // pixels long.
        barLength = storyTimer << 1;
        
        // Clamped to the screen width minus a 5-pixel margin on each side, for example 230 on a
        // 240-wide screen, because storyTimer << 1 goes on to 260 and then 300 after parking.
        if (barLength >= screenWidth - (barX * 2))
        {
            barLength = screenWidth - (barX * 2);
        }
        
        // A one-pixel line that starts at x 5, 15 pixels above the bottom edge.
        fillBox(g,
                barX, 
                screenHeight - 15, 
                barLength,
                1, 
                GameListener.BAR_COLOR, GameListener.BAR_COLOR, (byte) 2);
        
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
        
        fillBox(g,
                0, 0, screenWidth, screenHeight, 0, 0, (byte) 2);
        
        byte[] revealedText = new byte[103];

        ByteUtil.copyText(revealedText, "AND NOW I~M GONNA MAKE A RUN AT IT. THEY ALL KNOW ME AS A SMALL-TIMER,  BUT THAT~S ABOUT TO CHANGE.", storyTimer);
        drawBitmap(g,
                revealedText, (byte) 7, (byte) 1,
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
        
        fillBox(g,
                0, 0, screenWidth, screenHeight, 0, 0, (byte) 2);
        
        byte[] revealedText = new byte[1000];

        ByteUtil.copyText(revealedText, storyText.text(), storyTimer);
        drawBitmap(g,
                revealedText, (byte) 7, (byte) 1,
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
        int stripHeight;
        int bottom;
        
        // Size of strips
        stripHeight = -4 + scrollOffset;
        
        // Caps the strips at 6 pixels: scrollOffset 8 gives 4, and 10 or more gives 6.
        if (stripHeight > 6)
        {
            stripHeight = 6;
        }
        
        // The bottom strip ends exactly at the screen's lower edge.
        bottom = screenHeight - stripHeight;
        
        fillBox(g,
                0, 
                0,
                screenWidth,
                stripHeight, 
                0, 0, (byte) 2);

        fillBox(g,
                0, 
                bottom,
                screenWidth,
                stripHeight, 
                0, 0, (byte) 2);
    }
    
    // Draws the scrolling page selected by menuPageIndex
    private void drawMenuPage(TitleScreen g)
    {
        // Content starts just under the 17-pixel top panel, shifted by the current scroll.
        int top = menuScroll + 17 - 1;
        byte i;
        
        // The background is placed so that its bottom edge falls at y 320.
        menuBackdrop.draw(g, 
                0, 
                320 - menuBackdrop.getHeight(), 
                menuBackdrop.getWidth(), 
                menuBackdrop.getHeight(), 
                0, 0);

        switch (menuPageIndex)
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
                    
                    // i picks one of drawHandRow's ten fixed sample hands, since values below 10
                    // never touch the save data.
                    drawHandRow(g, 0 + i, 15, top);
                    top += 60;
                }
                break;
                
            case 1:
                top += 8;
                // Body height for each of the four sections; the next heading begins right below
                // each body, so a longer body text needs a larger entry here.
                short[] bodyHeights = 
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
                            screenWidth - 30, bodyHeights[i],
                            12);
                    top += bodyHeights[i];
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
                final String[] keyHints = 
                {
                        "Navigation keys".toUpperCase(), "Navigating the UI".toUpperCase(),
                        "Left Soft Key / Fire".toUpperCase(), "Select".toUpperCase(), "Right Soft Key".toUpperCase(),
                        "Back / Cancel / Skip".toUpperCase(),
                        "Numpad keys".toUpperCase(), "Enter text and numbers".toUpperCase(),
                        "* key".toUpperCase(), "Toggles ingame ~Summary~ screen".toUpperCase() 
                };
                int hintY = 50;
                // Strings come as key/description pairs read at i and i + 1, so the array length
                // must stay even; each pair takes 30 pixels of height.
                for (i = 0; i < keyHints.length; i += 2)
                {
                    // Key name
                    drawBitmap(g, 
                            keyHints[i].getBytes(),
                            (byte) 6, 
                            (byte) 1,
                            15, hintY,
                            screenWidth - 30, 200,
                            9);
                    hintY += 12;
                    
                    // What the key does
                    drawBitmap(g, keyHints[i + 1].getBytes(), (byte) 7,
                            (byte) 1, 15, hintY,
                            screenWidth - 30, 200, 9);
                    hintY += 18;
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
        fillBox(g, 0, 0, screenWidth, 17, GameListener.PANEL_FILL, GameListener.PANEL_FILL, (byte) 2);
        
        // Caption of each page and its x position
        final short[] captionIds = 
        {
                40, 41, 42, 
                480, 317
        };
        
        // X position of each page caption, indexed by menuPageIndex in step with captionIds.
        final byte[] captionX =    { 
                75,
                83, 76, 
                70, 70              
            };

        // The caption is drawn after the top panel so that it stays visible over it.
        drawResource(g, 
                captionIds[menuPageIndex],
                (byte) 0, (byte) 0,
                captionX[menuPageIndex], 0, // dst X
                screenWidth,
                17,
                33);
        
        // static (Doesn't move when you are scrolling) panel down.
        fillBox(g, 0, screenHeight - 17,
                screenWidth, // dstWidth
                17, // dstHeight
                GameListener.PANEL_FILL, GameListener.PANEL_FILL,
                (byte) 2);
        
        // Scroll indicators, not shown on page 3 nor on page 4 in game state 101
        if ((gameState != 101 || menuPageIndex != 4) && menuPageIndex != 3)
        {
            // At the very top only downArrow shows. Once |menuScroll / 8| reaches
            // maxScrollLines[menuPageIndex] only upArrow shows, and in between both show. For example, maxScrollLines
            // 40 with scroll -320 gives 40, so upArrow alone is drawn.
            if (menuScroll == 0)
            {
                downArrow.draw(g, 115, 312, upArrow.getWidth(), upArrow.getHeight(), 0, 0);
            }
            else
            {
                if (RandomCrc.absolute(menuScroll / 8) >= maxScrollLines[menuPageIndex])
                {
                    upArrow.draw(g, 115, 306, upArrow.getWidth(), upArrow.getHeight(),
                            0, 0);
                }
                else
                {
                    downArrow.draw(g, 115, 312,
                            upArrow.getWidth(),
                            upArrow.getHeight(),
                            0, 0);
                    
                    upArrow.draw(g, 115, 306,
                            upArrow.getWidth(),
                            upArrow.getHeight(),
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
        final String appName  = ((MIDlet) midlet).getAppProperty("MIDlet-Name").toUpperCase();
        final String version   = ((MIDlet) midlet).getAppProperty("MIDlet-Version");
        
        int lineY = 0;

        // bg.
        menuBackdrop.draw(g, 0,
                320 - menuBackdrop.getHeight(),    // y
                menuBackdrop.getWidth(),
                menuBackdrop.getHeight(),
                0, 0);

        // The footer image is fixed at y 86, above the text block that starts at 140.
        logoText.draw(g, 0, 86, logoText.getWidth(), logoText.getHeight(), // dst sizes
                0, 0);
        
        // static (Doesn't move when you are scrolling) panel up.
        fillBox(g, 0, 0, screenWidth, 17, GameListener.PANEL_FILL, GameListener.PANEL_FILL, (byte) 2);
        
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

        drawBitmap(g, appName.getBytes(), (byte) 3, (byte) 0, 5, 188,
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
        
        // lineY is increased inside the call's argument list, so the five lines land at y 247, 257,
        // 267, 277 and 287.
        lineY = 237;
        for (int i = 0; i < copyright.length; i++)
        {
            drawBitmap(g, copyright[i].getBytes(),
                    (byte) 6,
                    (byte) 1,
                    5, lineY += 10,
                    screenWidth - 24,
                    11,
                    36);
        }
        
        // static (Doesn't move when you are scrolling) panel down.
        fillBox(g, 0, screenHeight - 17,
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
    private void drawHandRow(TitleScreen g, int handIndex, int left, int y)
    {
        // cardX starts at left and grows before each card, so the first card lands at left + 32 and
        // the fifth at left + 160.
        int cardX = left;
        byte[][] sampleHands =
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
        
        // handIndex 10 to 14 maps to entries 0 to 4 of the shown profile; drawStatsPage passes exactly
        // that range.
        if (handIndex >= 10)
        {
            hand = HandEvaluator.bestFive(
                    stats.highScores[statsProfile].entries[handIndex - 10]);
        }
        
        for (byte i = 0; i < 5; i++)
        {
            cardX += 32;
            
            if (handIndex >= 10)
            {
                // Hand positions are read as 1 to 5, hence i + 1.
                drawTile( g, cardX, y, hand.cardAt(i + 1), 5, 1);
            }
            else
            {
                // The fixed hands reuse one Card object and set its value again before each draw.
                card.setValue(sampleHands[handIndex][i]);
                drawTile(g, cardX, y, card, 5, 1);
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
        folds = stats.highScores[statsProfile].foldCount;
        checks = stats.highScores[statsProfile].checkCount;
        bets = stats.highScores[statsProfile].betCount;
        calls = stats.highScores[statsProfile].callCount;
        raises = stats.highScores[statsProfile].raiseCount;
        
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
        fillBox(g, 0, 0, screenWidth, screenHeight, GameListener.PANEL_FILL, GameListener.PANEL_FILL, (byte) 2);
        
        long pokerMinutes = 0;
        
        // Outside menu states 31, 32 and 52, and only with a nonzero exitFlag, the running span
        // gameMinutes - sessionStartMinute is added to the stored minutes, so the page shows the live total.
        pokerMinutes = (exitFlag != 0
                && savedState != 32
                && savedState != 52   
                && savedState != 31)
                // Adds the time of the running session outside these menu states
                ? (stats.highScores[statsProfile].pokerMinutes
                    + gameMinutes
                    - sessionStartMinute)
                    : stats.highScores[statsProfile].pokerMinutes;
            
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
        stringBuffer.append(pokerMinutes / 60L);
        stringBuffer.append(":");
        stringBuffer.append(pokerMinutes % 60L);
        drawText(g, 
                 stringBuffer, 
                 (byte) 7, (byte) 1,
                 90, y,
                 right, bottom, 33);
       
        y += 14;
        stringBuffer.append("TRAVELING HOURS : ");
        stringBuffer.append(stats.highScores[statsProfile].travelMinutes / 60);
        stringBuffer.append(":");
        stringBuffer.append(stats.highScores[statsProfile].travelMinutes % 60);
        drawText(g, 
                 stringBuffer, 
                 (byte) 7, (byte) 1,
                 68, y,
                 right, bottom, 33);
        
        y += 14;
        stringBuffer.append("TOTAL HANDS PLAYED : ");
        stringBuffer.append(stats.highScores[statsProfile].totalHandsPlayed);
        drawText(g, 
                 stringBuffer, 
                 (byte) 7, (byte) 1, 
                 49, y,
                 right, bottom, 33);
        
        y += 14;
        stringBuffer.append("TOTAL HANDS WON : ");
        stringBuffer.append(stats.highScores[statsProfile].totalHandsWon);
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
            if (stats.highScores[1].maxBankroll == 0)
            {
                drawBitmap(g, "MAX BANKROLL : -".getBytes(),
                           (byte) 7, (byte) 1, 
                           84, y, 
                           right, bottom, 33);
            }
            else
            {
                stringBuffer.append("MAX BANKROLL : ");
                stringBuffer.append(stats.highScores[1].maxBankroll);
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
            for (byte bestIndex = 0; bestIndex < 5; bestIndex++)
            {
                drawHandRow(g, 10 + bestIndex, 10, y);
                y += 50;
            }
        }

        // static (Doesn't move when you are scrolling) panel up.
        fillBox(g,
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
        fillBox(g, 
                0,
                screenHeight - 17, 
                screenWidth,
                17,
                GameListener.PANEL_FILL,
                GameListener.PANEL_FILL,
                (byte) 2);

        // leftArrow and rightArrow are drawn over the top panel at the left and right ends.
        leftArrow.draw(g, 25, 5, leftArrow.getWidth(), leftArrow.getHeight(),
                0, 0);
        rightArrow.draw(g, screenWidth - 15, 5, rightArrow.getWidth(), rightArrow.getHeight(), 0, 0);
        
        // Scroll indicators only when the best hands are listed
        if ((stats.highScores[statsProfile].entries[0].size() > 0)
                && (stats.highScores[statsProfile].entries[0].size() < 8))
        {
            if (menuScroll == 0)
            {
                downArrow.draw(g, 115,
                      312,
                      upArrow.getWidth(), upArrow.getHeight(),
                      0, 0);
            }
            else
            {
                // Scroll of -200 or below counts as the end of the page, where only upArrow is
                // drawn.
                if (menuScroll <= -200)
                {
                    upArrow.draw(g, 115, 306, upArrow.getWidth(), upArrow.getHeight(), 0, 0);
                }
                else
                {
                    downArrow.draw(g, 115, 312, upArrow.getWidth(), upArrow.getHeight(), 0, 0);
                    upArrow.draw(g, 115, 306, upArrow.getWidth(), upArrow.getHeight(), 0, 0);
                }
            }
        }
        
        paintButton(g, 3);
    }

    // Draws the small table map with a marker for each of the seven seats
    private void drawSeatMarkers(TitleScreen g)
    {
        // seat walks the table's seats, while position walks the seven map positions.
        int seat  = 0,
            markerX       = 0,
            markerY       = 0;
        // Map origin y is 248 plus offsetY, and every seat marker is placed relative to it.
        short mapY = (short) (248 + offsetY);
        // Pixel offset of each of the seven map positions from the map origin, in the order position
        // visits them.
        byte[][] positionOffsets =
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
        byte[] seatMasks =
            {
                2, 9, 21, 45, 61, 63, 127
             };
        
        // mapX is both the map's x and the base for every marker's x.
        byte mapX = 4;
        byte iconSourceY = 37;
        
        // The whole map comes from tableTop first; the same sprite also supplies the small 7x7
        // seat icons cut from it below.
        tableTop.draw(g, mapX, mapY, tableTop.getWidth(), tableTop.getHeight(), 0, 0);
        // Starts at seat 0 if its state is 1, otherwise at the next active seat, so used map
        // positions get seats in order from the first active one.
        seat = game.table.isSeatTaken(0) == 1? 0 : game.table.nextSeat(0);
        for (int position = 0; position < 7; position++)
        {
            markerX = mapX + positionOffsets[position][0];
            markerY = mapY + positionOffsets[position][1];
            
            // Tests bit position of the layout mask for the current player count. With 2 players the mask
            // is 9, bits 0 and 3, so only positions 0 and 3 take seats; playerCount must be 1 to 7
            // to stay inside seatMasks.
            if ((seatMasks[game.table.playerCount - 1] & (1 << position)) == (1 << position))
            {
                // Overlays are drawn only for seats in state 1; other seats still take up their
                // map position.
                if (game.table.isSeatTaken(seat) == 1)
                {
                    if (seat == currentSeat)
                    {
                        // The human player's seat gets the 7x7 icon cut from tableTop at (21,
                        // 37).
                        tableTop.draw(g, markerX, markerY, 7, 7, 21, iconSourceY);
                    }
                    if (game.table.getPlayer(seat).isAllIn() != 0)
                    {
                        allInMarker.draw(g,
                                   markerX, markerY, 
                                   allInMarker.getWidth(),
                                   allInMarker.getHeight(),
                                   0, 0);
                    }
                    // Seats with no bet this round get the tableTopFolded overlay.
                    if (game.table.getPlayer(seat).bet == 0)
                    {
                        tableTopFolded.draw(g, markerX, markerY, tableTopFolded.getWidth(), tableTopFolded.getHeight(), 0, 0);
                    }
                    if (turnSeat == seat)
                    {
                        // The frame is shifted 2 pixels up and left so it surrounds the 7-pixel
                        // icon.
                        activeMarker.draw(g,
                                         markerX - 2, 
                                         markerY - 2,
                                         activeMarker.getWidth(),
                                         activeMarker.getHeight(),
                                         0, 0);
                    }
                    // A 3x3 dot in the icon's centre marks players whose isDealer() is 1.
                    if (game.table.getPlayer(seat).isDealer() == 1)
                    {
                        fillBox(g,
                                   markerX + 2, markerY + 2,
                                   3, 3,
                                   0, 0, (byte) 2);
                    }
                }
                // The table seat moves on only when a map position is used, so unused positions
                // never consume a seat.
                seat = game.table.nextSeat(seat);
            }
            else
            {
                // Unused map positions get the 7x7 icon cut from tableTop at (22, 3).
                tableTop.draw(g, markerX, markerY, 7, 7, 22, 3);
            }
        }
    }

    /*
 * Draws the poker screens: text, sprites, framed panels, the status bar and composited card or
 * portrait images. Text goes through overloads that pass either a StringBuffer, a byte array or a
 * string id, with a default align mode of 0, and all end in TitleScreen's text calls. drawPanel
 * builds a full frame from panelType and up to two labels and two buttons; drawLabels converts
 * optional StringBuffers for it. composeAvatar layers sprite regions into a HandResult buffer, picked
 * by its index fields. It then makes the buffer's background colour transparent.
 */
    /**
 * Shares screen size, the Sprite fields and the HandResult images among all drawing methods; they
 * must be loaded and sized before any draw call.
 */

	private void drawSeatBadge(TitleScreen t, int badge, int x, int y) {
		// The cell is drawn 20 pixels below the given point. The label is placed relative to that
		// shifted y, so it follows the cell.
		int badgeY = y + 20;
		// Only labels 1 and 2 draw anything; any other value leaves the screen unchanged.
		if (badge == 1) {
			foldedSprite.draw(t, x , badgeY, foldedSprite.getWidth(), foldedSprite.getHeight(), 0, 0 );
			// The text x sits 15 pixels inside the cell for label 1 and 18 pixels for label 2, so
			// the two strings line up differently inside their cells.
			drawResource(t, (short)425, (byte)0, (byte)0, x + 2 + 13, badgeY + 17 + 12, 41, 11, 33);
		} else if (badge == 2) {
			foldedTinted.draw(t, x , badgeY, foldedTinted.getWidth(), foldedTinted.getHeight(), 0, 0 );
			drawResource(t, (short)285, (byte)0, (byte)0, x + 5 + 13, badgeY + 17 + 12, 41, 11, 33);
		}
	}

	public final void drawText(TitleScreen t, StringBuffer sb, byte color, byte fontType, int x, int y, int width, int height, int alignFlags) {
		drawText(t, sb, color, fontType, x, y, width, height, alignFlags, (byte) 0);
	}

	/**
	 * The buffer is cleared after drawing, so callers can reuse one StringBuffer for the next text
	 * without resetting it.
	 */
	private void drawText(TitleScreen t, StringBuffer sb, byte color, byte fontType, int x, int y, int width, int height, int alignFlags, byte allowVWrap) {
		// The text is turned into bytes with the platform default encoding before it reaches the
		// bitmap text routine.
		drawBitmap(t, sb.toString().getBytes(), color, fontType, x, y, width, height, alignFlags, allowVWrap);
		sb.setLength(0);
	}

	public final void drawBitmap(TitleScreen t, byte[] textIds, byte color, byte fontType, int x, int y, int width, int height, int alignFlags) {
		drawBitmap(t, textIds, color, fontType, x, y, width, height, alignFlags, (byte) 0);
	}

	private static void drawBitmap(TitleScreen t, byte[] textIds, byte color, byte fontType, int x, int y, int width, int height, int alignFlags, byte allowVWrap) {
		// Builds the Rect from x, y, width and height, then hands its top value and the Rect to
		// TitleScreen.drawText.
		Rect r;
		(r = new Rect()).set(x, y, width, height);
		t.drawText(textIds, color, fontType, r.top, r, alignFlags, allowVWrap);
	}

	public final void drawResource(TitleScreen t, short stringId, byte color, byte fontType, int x, int y, int width, int height, int alignFlags) {
		drawResource(t, stringId, color, fontType, x, y, width, height, alignFlags, (byte)0);
	}

	/**
	 * Does the same as the byte-array path, but passes a string id so TitleScreen looks the text
	 * up itself.
	 */
	private static void drawResource(TitleScreen t, short stringId, byte color, byte fontType, int x, int y, int width, int height, int alignFlags, byte allowVWrap) {
		Rect r;
		(r = new Rect()).set(x, y, width, height);
		t.drawTextIndex(stringId, color, fontType, r.top, r, alignFlags, allowVWrap);
	}

	/**
	 * A static helper that fills a Rect built from the first four ints on the shared
	 * Assets.graphics; the TitleScreen argument is not used here.
	 */
	public static void fillBox(TitleScreen t, int x, int y, int width, int height, int borderColor, int fillColor, byte style) {
		Rect box;
		(box = new Rect()).set(x, y, width, height);
		Drawing.drawBox(Assets.graphics, box, borderColor, fillColor, style);
	}

	private void drawTiles(TitleScreen t) {
		// Stacks 21 copies of gridSprite from y = 0 downward, each one gridSprite height below the
		// last. With a 16-pixel gridSprite, row 20 starts at y = 320.
		for (int i = 0; i < 21; i++) {
			gridSprite.draw(t, 0, i * gridSprite.getHeight(), gridSprite.getWidth(), gridSprite.getHeight(), 0, 0 );
		}
	}

	private void drawLabels(TitleScreen t, byte panelType, short firstTextId, StringBuffer firstText, short secondTextId, StringBuffer secondText, short firstButton, short secondButton) {
		// Each null StringBuffer becomes a null byte array, so drawPanel can fall back to the
		// string id or draw nothing for that slot.
		if (firstText == null && secondText == null) {
			drawPanel(t, panelType, firstTextId, (byte[]) null, secondTextId, (byte[]) null, firstButton, secondButton);
		} else if (firstText == null) {
			drawPanel(t, panelType, firstTextId, null, secondTextId, secondText.toString().getBytes(), firstButton, secondButton);
		} else if (secondText == null) {
			drawPanel(t, panelType, firstTextId, firstText.toString().getBytes(), secondTextId, null, firstButton, secondButton);
		} else {
			drawPanel(t, panelType, firstTextId, firstText.toString().getBytes(), secondTextId, secondText.toString().getBytes(), firstButton, secondButton);
		}
	}

	private void drawPanel(TitleScreen t, byte panelType, short firstTextId, byte[] firstText, short secondTextId, byte[] secondText, short firstButton, short secondButton) {
		// The first fill covers the whole screen. Two 72-pixel strips follow at the top and
		// bottom, under all the other panel parts.
		fillBox(t, 0, 0, screenWidth, screenHeight, GameListener.BOX_COLOR, GameListener.BOX_COLOR, (byte) 2);
		fillBox(t, 0, 0, screenWidth, 72, 0, 0, (byte) 2);
		fillBox(t, 0, screenHeight - 72, screenWidth, 72, 0, 0, (byte) 2);
		// Each switch has one case, so for a given panelType at most one of the decorations below
		// is drawn, in this fixed order.
		switch (panelType) {
		case 2:
			drawAvatarPart(t, wormLook, 175, 3, (byte) 0);
		}

		switch (panelType) {
		case 3:
			judgePortrait.draw(t, screenWidth - judgePortrait.getWidth() - 5, 3, judgePortrait.getWidth(), judgePortrait.getHeight(), 0, 0 );
		}

		switch (panelType) {
		case 4:
			drawAvatarPart(t, lenderLook, 175, 5, (byte) 0);
		}

		switch (panelType) {
		case 5:
			drawAvatarPart(t, leftSpeakerLook, -10, 3, (byte) 0);
		}

		switch (panelType) {
		case 6:
			knishPortrait.draw( t, screenWidth - knishPortrait.getWidth() - 5, 3, knishPortrait.getWidth(), knishPortrait.getHeight(), 0, 0 );
		}

		switch (panelType) {
		case 7:
			drawAvatarPart(t, teddyLook, 175, 3, (byte) 0);
		}

		// Panel type 5 draws its first label through step button slot 3. The other types use slot
		// 1, or plain bitmap text at (3, 3) when only bytes are given. A nonzero string id always
		// wins over the byte array.
		if (panelType == 5) {
			if (firstTextId != 0) {
				drawResourceInBox(t, (short) 3, firstTextId);
			} else if (firstText != null) {
				drawTextInBox(t, (short) 3, firstText);
			}
		} else {
			if (firstTextId != 0) {
				drawResourceInBox(t, (short) 1, firstTextId);
			} else if (firstText != null) {
				drawBitmap(t, firstText, (byte) 7, (byte) 1, 3, 3, 180, 70, 9);
			}
		}
		// The portrait is drawn on every panel, before the second label and the buttons, so those
		// are painted over it.
		drawAvatarPart(t, character, -10, 237, (byte) 0);
		if (secondTextId != 0) {
			drawResourceInBox(t, (short) 2, secondTextId);
		} else if (secondText != null) {
			drawTextInBox(t, (short) 2, secondText);
		}
		// A zero value means no button; each nonzero value is passed to paintButton as its id.
		if (firstButton != 0) {
			paintButton(t, firstButton);
		}
		if (secondButton != 0) {
			paintButton(t, secondButton);
		}
	}

	private void drawHud(TitleScreen t) {
		paintFrame(t);
		knishPortrait.draw( t, screenWidth - knishPortrait.getWidth() - 5, 3, knishPortrait.getWidth(), knishPortrait.getHeight(), 0, 0 );
		// The packed evaluator text is shown only while stage is below 4. A stage label is shown
		// for any stage above 0; for example, stage 2 draws string 427. Stages 1 to 3 show both
		// texts.
		if (stats.stage < 4) {
			drawBitmap(t, debtNotice.getText(), (byte) 7, (byte) 1, 3, 3, 180, 280, 33);
		}
		if (stats.stage > 0) {
			drawResource(t, (short) (426 + stats.stage - 1), (byte) 7, (byte) 1, 3, 35, 180, 280, 9);
		}
		// Button 3 is painted last, on top of the bar and both texts.
		paintButton(t, 3);
	}

	private void composeAvatar(TitleScreen t, HandResult template) {
		Rect rect = new Rect();
		// loadAvatarImages is called before every composite, so the sprite images read below are
		// ready.
		loadAvatarImages();
		// Gender 0 uses one set of sprite sheets and offsets; any other gender uses a second set with
		// a smaller left shift.
		if (template.gender == 0) {
			rect.set(0, 0, 99, 128);
			loadMaleSkinSprites(t, template.skinColor);
			Drawing.layer(template.buffer, 30, 8, maleFace.getWidth(), maleFace.getHeight(), maleFace.image(), 0, 0);
			// Out-of-range indexes skip a layer instead of failing on the array lookup.
			if (template.accessoryStyle >= 0 && template.accessoryStyle < 4) {
				// Each row gives four values passed after the buffer, the first shifted left by
				// 37, and two values passed after the source image. For example, accessoryStyle 2 layers
				// a 33 by 12 region at (31, 26), read from (259, 99).
				short[] frame = new short[][] {
					{69, 26, 31, 11, 260, 111},
					{70, 26, 29, 12, 228, 111},
					{68, 26, 33, 12, 259, 99},
					{69, 26, 31, 12, 228, 99}
				}[template.accessoryStyle];
				Drawing.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], avatarRest.image(), frame[4], frame[5]);
			}
			// loadMaleHairSprites and the layers are interleaved, so each pip layer lands between the
			// surrounding sprite layers in drawing order.
			loadMaleHairSprites(t, template.hairColor);
			// Corner pieces are added only when hairMode is 1; the hatStyle pieces further down need
			// hairMode 2, so one card never gets both.
			if (template.hairStyle >= 0 && template.hairStyle < 9 && template.hairMode == 1) {
				short[] frame = new short[][] {
					{65, 3, 40, 29, 0, 63},
					{66, 10, 37, 22, 78, 57},
					{61, 5, 50, 46, 159, 27},
					{67, 6, 35, 26, 43, 28},
					{66, 4, 38, 31, 40, 63},
					{65, 4, 39, 30, 78, 27},
					{65, 4, 43, 34, 0, 29},
					{66, 5, 39, 30, 117, 27},
					{67, 6, 35, 25, 186, 0}
				}[template.hairStyle];
				Drawing.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], hairBeardMoustache.image(), frame[4], frame[5]);
			}
			loadMaleHairSprites(t, template.bottomColor);
			if (template.bottomStyle >= 0 && template.bottomStyle < 10) {
				short[] frame = new short[][] {
					{69, 30, 32, 29, 0, 0},
					{81, 48, 9, 5, 170, 12},
					{77, 47, 17, 11, 169, 0},
					{70, 30, 30, 28, 32, 0},
					{70, 30, 30, 27, 94, 0},
					{69, 32, 32, 23, 62, 0},
					{78, 48, 15, 15, 154, 10},
					{70, 30, 30, 27, 124, 0},
					{78, 48, 15, 10, 154, 0},
					{78, 47, 15, 10, 169, 17}
				}[template.bottomStyle];
				Drawing.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], hairBeardMoustache.image(), frame[4], frame[5]);
			}
			loadMaleHairSprites(t, template.topColor);
			if (template.topStyle >= 0 && template.topStyle < 12) {
				short[] frame = new short[][] {
					{78, 41, 14, 6, 93, 79},
					{77, 42, 17, 4, 160, 73},
					{76, 42, 18, 3, 107, 79},
					{77, 41, 16, 7, 161, 77},
					{75, 42, 21, 7, 125, 75},
					{78, 42, 14, 6, 146, 74},
					{78, 42, 15, 8, 143, 59},
					{77, 42, 17, 12, 192, 73},
					{71, 37, 28, 12, 115, 63},
					{79, 42, 13, 7, 144, 67},
					{78, 42, 15, 12, 177, 73},
					{78, 42, 15, 6, 78, 79}
				}[template.topStyle];
				Drawing.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], hairBeardMoustache.image(), frame[4], frame[5]);
			}
			if (template.faceStyle >= 0 && template.faceStyle < 4) {
				// These rows fit in bytes, so a byte table is used; the values are applied exactly
				// as in the short tables.
				byte[] frame = new byte[][] {
					{37, 48, 99, 79, 98, 79},
					{37, 48, 99, 79, 99, 0},
					{37, 47, 98, 79, 0, 80},
					{37, 47, 99, 80, 0, 0}
				}[template.faceStyle];
				Drawing.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], avatarRest.image(), frame[4], frame[5]);
			}
			if (template.hatStyle >= 0 && template.hatStyle < 6 && template.hairMode == 2) {
				short[] frame = new short[][] {
					{59, 2, 52, 32, 198, 33},
					{58, 0, 54, 33, 198, 0},
					{63, 5, 43, 27, 252, 0},
					{63, 5, 43, 29, 251, 64},
					{67, 2, 36, 33, 206, 65},
					{64, 4, 45, 37, 252, 27}
				}[template.hatStyle];
				Drawing.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], avatarRest.image(), frame[4], frame[5]);
			}
			if (template.extraStyle >= 0 && template.extraStyle < 2) {
				short[] frame = new short[][] {
					{74, 51, 23, 21, 205, 98},
					{74, 50, 23, 37, 205, 119}
				}[template.extraStyle];
				Drawing.layer(template.buffer, -37 + frame[0], 0 + frame[1], frame[2], frame[3], avatarRest.image(), frame[4], frame[5]);
			}
		} else {
			// Here the first value of each row is shifted left by 30 instead of 37.
			rect.set(0, 0, 93, 128);
			loadFemaleSkinSprites(t, template.skinColor);
			// These two sprites are always layered before any indexed piece, so they sit
			// underneath.
			Drawing.layer(template.buffer, 0, 50, femaleTorso.getWidth(), femaleTorso.getHeight(), femaleTorso.image(), 0, 0);
			Drawing.layer(template.buffer, 27, 9, femaleFace.getWidth(), femaleFace.getHeight(), femaleFace.image(), 0, 0);
			if (template.extraStyle >= 0 && template.extraStyle < 5) {
				short[] frame = new short[][] {
					{62, 54, 26, 22, 128, 73},
					{62, 54, 26, 15, 128, 37},
					{61, 53, 28, 21, 128, 52},
					{62, 54, 26, 13, 128, 24},
					{62, 54, 26, 21, 127, 3}
				}[template.extraStyle];
				Drawing.layer(template.buffer, -30 + frame[0], 0 + frame[1], frame[2], frame[3], femaleRestImages.image(), frame[4], frame[5]);
			}
			if (template.faceStyle >= 0 && template.faceStyle < 12) {
				short[] frame = new short[][] {
					{35, 66, 82, 39, 48, 144},
					{32, 55, 89, 50, 47, 183},
					{52, 54, 47, 51, 0, 161},
					{52, 58, 48, 47, 0, 114},
					{52, 59, 49, 46, 48, 88},
					{52, 80, 48, 25, 0, 89},
					{50, 57, 52, 48, 97, 50},
					{32, 54, 91, 67, 0, 0},
					{52, 55, 49, 50, 91, 0},
					{53, 83, 48, 22, 0, 67},
					{52, 84, 48, 21, 48, 67},
					{53, 59, 47, 46, 97, 98}
				}[template.faceStyle];
				Drawing.layer(template.buffer, -30 + frame[0], 0 + frame[1], frame[2], frame[3], femaleDress.image(), frame[4], frame[5]);
			}
			if (template.accessoryStyle >= 0 && template.accessoryStyle < 5) {
				short[] frame = new short[][] {
					{59, 26, 32, 13, 125, 131},
					{60, 27, 30, 9, 126, 98},
					{58, 26, 34, 13, 124, 144},
					{58, 26, 34, 12, 124, 107},
					{59, 26, 32, 12, 125, 119}
				}[template.accessoryStyle];
				Drawing.layer(template.buffer, -30 + frame[0], 0 + frame[1], frame[2], frame[3], femaleRestImages.image(), frame[4], frame[5]);
			}
			// loadFemaleHairstyles is called between the accessoryStyle layer and the corner layer, fixing its place
			// in the stack.
			loadFemaleHairstyles(t, template.hairColor);
			if (template.hairStyle >= 0 && template.hairStyle < 13 && template.hairMode == 1) {
				short[] frame = new short[][] {
					{50, 5, 50, 58, 0, 0},
					{50, 4, 50, 59, 50, 0},
					{54, 5, 43, 52, 0, 58},
					{47, 5, 58, 56, 51, 118},
					{52, 4, 47, 47, 139, 67},
					{56, 5, 38, 29, 43, 59},
					{50, 5, 51, 54, 58, 175},
					{46, 4, 58, 57, 0, 175},
					{50, 4, 56, 67, 100, 0},
					{47, 5, 58, 51, 81, 67},
					{50, 4, 51, 59, 0, 110},
					{51, 4, 49, 57, 156, 0},
					{49, 4, 52, 58, 109, 118}
				}[template.hairStyle];
				Drawing.layer(template.buffer, -30 + frame[0], 0 + frame[1], frame[2], frame[3], femaleHairstyles.image(), frame[4], frame[5]);
			}
			if (template.hatStyle >= 0 && template.hatStyle < 6 && template.hairMode == 2) {
				byte[] frame = new byte[][] {
					{45, 0, 58, 61, 66, 97},
					{46, 5, 62, 61, 0, 105},
					{57, 2, 36, 33, 66, 0},
					{46, 2, 62, 64, 66, 33},
					{42, 0, 66, 42, 0, 63},
					{42, 0, 66, 63, 0, 0}
				}[template.hatStyle];
				Drawing.layer(template.buffer, -30 + frame[0], 0 + frame[1], frame[2], frame[3], femaleRestImages.image(), frame[4], frame[5]);
			}
		}
		// The colour of the top-left pixel is taken as the background and made transparent
		Image source;
		// Reads the whole front image into an ARGB array so it can be edited pixel by pixel.
		int[] pixels = new int[(source = template.buffer.front).getWidth() * source.getHeight()];
		source.getRGB(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
		int keyColor = pixels[0];
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == keyColor) {
				// Setting a pixel to 0 clears its alpha as well as its colour. Every pixel equal
				// to the key colour becomes fully transparent, wherever it appears.
				pixels[i] = 0;
			}
		}
		// The true argument keeps the alpha channel, so the cleared pixels stay transparent in the
		// new image.
		Image transparent = Image.createRGBImage(pixels, source.getWidth(), source.getHeight(), true);
		template.buffer.front = null;
		// The new image replaces the old one in the buffer; the old image is then no longer
		// referenced from here.
		template.buffer.front = transparent;
		// Asks for a collection right away, since the old image and the pixel array are now
		// garbage.
		System.gc();
	}
}
