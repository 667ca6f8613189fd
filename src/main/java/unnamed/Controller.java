package unnamed;

import RoundersPoker.Nazara.RMIDlet;

/**
 * The online session: the login, the lobby lists, the chat and the linked table, as the screens
 * read and write them. The canvas makes one at start; connection stays null until a login opens
 * one, so offline games only read its idle fields. The talk with the server (the methods that
 * only send or wait for a reply) comes with the online client; here they do what is local.
 */
public final class Controller
{
    public RMIDlet midlet;
    public HoldemGame game;

    // Connection and login
    public Connection connection;
    public byte connectState;
    public int loginStatus;
    public int playersOnline;
    public int buddiesOnline;
    public byte loginMode;
    public byte loginFlag;
    public byte logoutComplete;
    public byte pendingQuit;
    public int connectTimeout;
    public byte timerStarted;
    public byte ready;
    public byte resetRequested;
    public byte active;
    public byte status;
    public int pending;
    public String caption;

    // Lobby
    public int bankroll;
    public byte betLocked;
    public int blinkTimer;
    public int tableType;
    public byte inviteMode;
    public byte inGame;
    public byte promptOpen;
    public byte promptConfirm;
    public Community community = new Community();
    public byte reload;
    public byte loadingTopPlayers;
    public byte loadingInvites;
    public int offset;
    public int page;
    public int listType;
    public Request request = new Request();
    public Outbox buddyList = new Outbox();
    public Lobby lobby = new Lobby();

    // Chat
    public MultiTapInput messageInput = new MultiTapInput();
    public ChatLog nodeList = new ChatLog();
    public int chatScroll;

    // Linked table
    public TableInfo table = new TableInfo();
    public int mySeat;
    public byte canStart;
    public byte newRoundReady;
    public byte readySent;
    public byte actionPending;
    public int mode;
    public byte timedOut;
    public byte pendingMask;
    public int[] pendingCount = new int[8];
    public byte pendingFlag;
    public int pendingSeats;
    public byte actionFlag;
    public byte pendingAction;
    public byte resetFlag;
    public int waitTimer;
    public byte waitFlag;
    public byte readyFlag;
    public byte doneFlag;
    public byte skipFlag;
    public byte holdFlag;
    public byte raiseFlag;
    public byte foldFlag;
    public byte cancelRequested;
    public int elapsed;
    public byte actionState;
    public byte playerLeft;
    public byte roundOver;
    public byte winnerFound;
    public int maxSeats;
    public int seatLimit;

    // The link to the server.
    public static final class Connection
    {
        public Channel channel = new Channel();

        public final void close()
        {
        }
    }

    public static final class Channel
    {
        public final void reset()
        {
        }
    }

    // The buddy list and the top players list as the server sent them.
    public static final class Community
    {
        public CommunityData data = new CommunityData();
    }

    public static final class CommunityData
    {
        public int buddyCount;
        public byte[][] buddyNames = new byte[0][];
        public int[] buddyFlags = new int[0];
        public int topCount;
        public byte[][] topRanks = new byte[0][];
        public byte[][] topNames = new byte[0][];
        public byte[][] topScores = new byte[0][];
        public byte[] ownRank;
        public byte[] ownName;
        public byte[] ownScore;
    }

    // A query for the top players list.
    public static final class Request
    {
        public final void reset()
        {
        }

        public final void addQuery(int start, int count, String format, String order, String filter)
        {
        }

        public final void addUserQuery(String user, int start, int count, String format, String order, String filter)
        {
        }
    }

    // The requests waiting to be sent: buddy changes, invitation answers, chat lines.
    public static final class Outbox
    {
        public Items items = new Items();

        public final void addEntry(String name, int kind)
        {
        }

        public final void addItem(String name)
        {
        }
    }

    public static final class Items
    {
        public final void add(String text)
        {
        }

        public final void add(String[] names, boolean all)
        {
        }
    }

    public static final class Lobby
    {
        public final void joinTable(String tableId)
        {
        }
    }

    // The chat lines, first shown line first.
    public static final class ChatLog
    {
        public ChatLine current;
        public ChatLine tail;
        public int lineCount;
    }

    public static final class Invitations
    {
        public int count;
        public byte[][] names = new byte[0][];
        public byte[][] tableIds = new byte[0][];
    }

    // The linked table as the server reports it.
    public static final class TableInfo
    {
        public int phase;
        public SeatInfo[] seats = new SeatInfo[7];
        public int dealer;
        public Card[] holeBytes = new Card[5];
        public int countdown;
        public Invitations invitations = new Invitations();
        public byte dealerSet;
        public int totalChips;
        public int modeValue;

        public TableInfo()
        {
            for (int i = 0; i < 7; i++) {
                seats[i] = new SeatInfo();
            }
            for (int i = 0; i < 5; i++) {
                holeBytes[i] = new Card();
            }
        }
    }

    public static final class SeatInfo
    {
        public int state;
        public Hand hand = new Hand();
        public int slot;
        public byte[] cardKey = new byte[20];
        public byte flagged;
        public int actionKind;
        public int actionAmount;
        public HandResult cell = new HandResult();
        public HandResult avatar = new HandResult();
    }

    public Controller(RMIDlet midlet)
    {
        this.midlet = midlet;
    }

    // 1 when seat is in the mask.
    public static int canSeat(int seat, int mask)
    {
        return (mask >> seat & 1) == 1 ? 1 : 0;
    }

    // The mask with seat added.
    public static int mergeSeat(int seat, int mask)
    {
        return mask | 1 << seat;
    }

    public final void begin(TitleScreen screen)
    {
    }

    public final void enterLobby(TitleScreen screen, int mode)
    {
    }

    public final void start()
    {
    }

    public final void chooseStake(int code)
    {
    }

    public final void acceptInvite(int index)
    {
    }

    public final void flush()
    {
    }

    public final void close()
    {
    }

    public final void finishReset()
    {
        resetRequested = 0;
    }

    // Back to no login: the login, lobby and table state are cleared.
    public final void clearSession()
    {
        connection = null;
        connectState = 0;
        loginStatus = 0;
        loginMode = 0;
        loginFlag = 0;
        logoutComplete = 0;
        clear();
    }

    // Clears what belongs to the table just left.
    public final void clear()
    {
        Invitations invitations = table.invitations;
        table = new TableInfo();
        table.invitations = invitations;
        nodeList = new ChatLog();
        chatScroll = 0;
        pendingQuit = 0;
        timerStarted = 0;
        readySent = 0;
        canStart = 0;
        newRoundReady = 0;
        actionPending = 0;
        pendingMask = 0;
        pendingCount[0] = 0;
        pendingFlag = 0;
        pendingSeats = 0;
        actionFlag = 0;
        pendingAction = 0;
    }

    public final void addFunds(int amount)
    {
        bankroll += amount;
    }

    // Adds one chat line at the end of the log.
    public final void appendStatus(StringBuffer text)
    {
        ChatLine line = new ChatLine();
        line.text = text.toString().getBytes();
        line.prev = nodeList.tail;
        if (nodeList.tail != null) {
            nodeList.tail.next = line;
        } else {
            nodeList.current = line;
        }
        nodeList.tail = line;
        nodeList.lineCount++;
    }

    // Counts the lines before the first shown one.
    public final void refreshList()
    {
        int index = 0;
        for (ChatLine line = nodeList.current; line != null && line.prev != null; line = line.prev) {
            index++;
        }
        chatScroll = index;
    }

    // Drops invitation index from the list.
    public final void removeBuddy(int index)
    {
        Invitations list = table.invitations;
        for (int i = index; i < list.count - 1; i++) {
            list.names[i] = list.names[i + 1];
            list.tableIds[i] = list.tableIds[i + 1];
        }
        if (index < list.count) {
            list.count--;
        }
    }

    public final int getMode()
    {
        return mode;
    }

    public final void setMode(int mode, Object data)
    {
        this.mode = mode;
    }

    public final void setState(int state, int value)
    {
    }

    public final void saveSnapshot(int[] deal)
    {
    }

    public final int checkAction()
    {
        return 0;
    }

    public final void clearChoice()
    {
    }

    public final void applyChoice(int kind, int amount)
    {
    }

    public final void onSeatChanged(int stack)
    {
    }

    public final void setWinner(int chips)
    {
    }
}
