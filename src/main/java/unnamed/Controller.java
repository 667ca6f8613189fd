package unnamed;

import RoundersPoker.Nazara.RMIDlet;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The online session: the login, the lobby lists, the chat and the linked table, as the screens
 * read and write them. The canvas makes one at start; connection stays null until a login opens
 * one, so offline games only read its idle fields.
 *
 * The client: a socket to the server named by the app property Poker-Server (host:port), one
 * line per message, fields split by tabs, the first field naming the message. Requests are
 * written at once; Constants.tick (each frame while connected) reads what has arrived and fills
 * the fields the screens read. The lines:
 *   to the server   LOGIN name pass mode, FUNDS n, JOIN stakeCode look, JOINID tableId look,
 *                   ACCEPT inviter look, DEAL 27 values, HAND dealer joinMask stacks,
 *                   ACT kind amount, STACK n,
 *                   CHAT text, LEAVE, LOGOUT, BUDDIES, BUDDYADD name, BUDDYDEL name,
 *                   INVITE name, TOP start count, RANK name
 *   from the server LOGIN status players buddies bankroll, TABLE id seat, SEAT i name chips look,
 *                   START dealingSeat button stakeCode phase, JOINED seat, DEAL 27 values,
 *                   HAND dealer joinMask, ROUND dealer stacks, ACT seat kind amount,
 *                   GONE seat dealingSeat chips, CHAT text, LEFT bankroll, BYE,
 *                   BUDDIES (name flags)..., INVITE from tableId, TOP (rank name score)...,
 *                   RANK rank name score
 * (look: the 13 look values, comma separated; stacks: the 7 seats' chips, comma separated.)
 * START phase 1: alone at the table, waiting (table phase -3) until a player joins; phase 3: a
 * table in play, waiting (phase -2) for the hand that deals this player in (ROUND). JOINED tells
 * the dealing client of a new seat; it takes it in at its next hand start and names it in HAND.
 */
public final class Controller
{
    public RMIDlet midlet;
    public HoldemGame game;
    // The screen of the online session (begin); its game is the canvas.
    public TitleScreen screen;
    // The table joined, as the server names it.
    public String tableId;
    // 1 once the dealing client's hand start (HAND) or deal (DEAL) has arrived.
    public byte handReady;
    public byte dealReady;
    // Actions of the other seats not yet taken by the table: int[] {seat, kind, amount}.
    public Vector actions = new Vector();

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
    public ChatLog chatLog = new ChatLog();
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
    public byte joiningSeats;
    public int[] goneSeats = new int[8];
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
    public byte remoteActionReady;
    public byte localActionReady;
    public byte cancelRequested;
    public int elapsed;
    public byte actionState;
    public byte playerLeft;
    public byte roundOver;
    public byte winnerFound;
    public int seatedCount;
    public int seatedMask;

    // The link to the server.
    public final class Connection
    {
        public Channel channel = new Channel();
        public StreamConnection socket;
        public InputStream in;
        public OutputStream out;
        // The bytes of the line being read.
        public byte[] line = new byte[512];
        public int length;

        // Logs out: the server answers BYE, which sets logoutComplete.
        public final void close()
        {
            send("LOGOUT");
        }

        // Closes the socket itself.
        public final void shut()
        {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }

    public final class Channel
    {
        // Leaves the table: the server answers LEFT, which clears pendingQuit.
        public final void reset()
        {
            send("LEAVE");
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

    // The queries of the lobby lists: the buddy list (reset) and the top players (by bankroll).
    public final class Request
    {
        public final void reset()
        {
            send("BUDDIES");
        }

        public final void addQuery(int start, int count, String format, String order, String filter)
        {
            loadingTopPlayers = 1;
            send("TOP\t" + start + "\t" + count);
        }

        public final void addUserQuery(String user, int start, int count, String format, String order, String filter)
        {
            send("RANK\t" + user);
        }
    }

    // The requests sent with a name: buddy changes, invitation answers, chat lines.
    public final class Outbox
    {
        public Items items = new Items();

        public final void addEntry(String name, int kind)
        {
            send((kind == Requests.ADD_BUDDY ? "BUDDYADD\t" : "BUDDYDEL\t") + name);
        }

        // Accepts the invitation of this player: the server seats the player at its table.
        public final void addItem(String name)
        {
            send("ACCEPT\t" + name + "\t" + look());
        }
    }

    public final class Items
    {
        // A chat line for the players at the table.
        public final void add(String text)
        {
            send("CHAT\t" + text);
        }

        // Invites these players to the table.
        public final void add(String[] names, boolean all)
        {
            for (int i = 0; i < names.length; i++) {
                send("INVITE\t" + names[i]);
            }
        }
    }

    public final class Lobby
    {
        public final void joinTable(String tableId)
        {
            send("JOINID\t" + tableId + "\t" + look());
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
        public Card[] boardCards = new Card[5];
        public int countdown;
        public Invitations invitations = new Invitations();
        public byte fixedLimitTable;
        public int stakeAmount;
        public int buttonSeat;

        public TableInfo()
        {
            for (int i = 0; i < 7; i++) {
                seats[i] = new SeatInfo();
            }
            for (int i = 0; i < 5; i++) {
                boardCards[i] = new Card();
            }
        }
    }

    public static final class SeatInfo
    {
        public int state;
        public Hand hand = new Hand();
        public int stackChips;
        public byte[] nameKey = new byte[20];
        public byte leftTable;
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
    public static int hasSeat(int seat, int mask)
    {
        return (mask >> seat & 1) == 1 ? 1 : 0;
    }

    // The mask with seat added.
    public static int withSeat(int seat, int mask)
    {
        return mask | 1 << seat;
    }

    // Entering online play: keeps the screen and the canvas's game for the replies.
    public final void begin(TitleScreen screen)
    {
        this.screen = screen;
        game = screen.game.game;
    }

    // Opens the link to the server of the app property Poker-Server and sends the login with the
    // name and password of the login form; the reply (LOGIN) shows the login result.
    public final void enterLobby(TitleScreen screen, int mode)
    {
        begin(screen);
        try {
            connection = new Connection();
            connection.socket = (StreamConnection) Connector.open("socket://" + midlet.getAppProperty("Poker-Server"));
            connection.in = connection.socket.openInputStream();
            connection.out = connection.socket.openOutputStream();
            connectState = 1;
        } catch (Exception e) {
            connection = null;
            loginStatus = 1;
            screen.game.menuChoice = 1;
            return;
        }
        send("LOGIN\t" + ByteUtil.toText(screen.game.userName.getText()) + "\t" + ByteUtil.toText(screen.game.password.getText()) + "\t" + mode);
    }

    // Back in the lobby after the game at the table ended for this player.
    public final void returnToLobby()
    {
        inGame = 0;
        send("LEAVE");
    }

    // Asks for a seat at a table of this stake code (0-3 no limit, 4-7 limit; 5, 10, 25, 100).
    public final void chooseStake(int code)
    {
        send("JOIN\t" + code + "\t" + look());
    }

    // The invitation i was answered (lobby.joinTable): it leaves the list.
    public final void acceptInvite(int index)
    {
        removeInvitation(index);
    }

    // Writes one line to the server.
    public final void send(String text)
    {
        if (connection == null) {
            return;
        }
        try {
            connection.out.write((text + "\n").getBytes());
        } catch (Exception e) {
        }
        flush();
    }

    // The 13 look values of the player's character, comma separated.
    public final String look()
    {
        HandResult p = screen.game.character;
        if (p == null) {
            p = new HandResult();
        }
        return p.gender + "," + p.faceStyle + "," + p.hatStyle + "," + p.extraStyle + "," + p.accessoryStyle + "," + p.hairStyle + "," + p.hairColor + "," + p.bottomStyle + "," + p.bottomColor + "," + p.topStyle + "," + p.topColor + "," + p.hairMode + "," + p.skinColor;
    }

    // Reads what the server has sent so far, line by line; called each frame while connected.
    public final void receive()
    {
        Connection link = connection;
        try {
            while (link == connection && link.in.available() > 0) {
                int b = link.in.read();
                if (b == '\n') {
                    handle(split(new String(link.line, 0, link.length)));
                    link.length = 0;
                } else if (link.length < link.line.length) {
                    link.line[link.length++] = (byte) b;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        takeAction();
    }

    // The fields of a line, split at the tabs.
    public static String[] split(String text)
    {
        Vector parts = new Vector();
        int from = 0;
        int tab;
        while ((tab = text.indexOf('\t', from)) >= 0) {
            parts.addElement(text.substring(from, tab));
            from = tab + 1;
        }
        parts.addElement(text.substring(from));
        String[] fields = new String[parts.size()];
        parts.copyInto(fields);
        return fields;
    }

    // The values of a comma separated list.
    public static int[] numbers(String text, int count)
    {
        int[] values = new int[count];
        int from = 0;
        for (int i = 0; i < count; i++) {
            int comma = text.indexOf(',', from);
            if (comma < 0) {
                comma = text.length();
            }
            values[i] = Integer.parseInt(text.substring(from, comma));
            from = comma + 1;
        }
        return values;
    }

    // One message from the server.
    public final void handle(String[] fields)
    {
        PokerCanvas canvas = screen.game;
        String kind = fields[0];
        if (kind.equals("LOGIN")) {
            loginStatus = Integer.parseInt(fields[1]);
            playersOnline = Integer.parseInt(fields[2]);
            buddiesOnline = Integer.parseInt(fields[3]);
            bankroll = Integer.parseInt(fields[4]);
            if (loginStatus != 0) {
                connection.shut();
                connection = null;
            }
            canvas.menuChoice = 1;
        } else if (kind.equals("TABLE")) {
            tableId = fields[1];
            mySeat = Integer.parseInt(fields[2]);
            inGame = 1;
            seatedMask = 0;
            seatedCount = 0;
        } else if (kind.equals("SEAT")) {
            int i = Integer.parseInt(fields[1]);
            SeatInfo seat = table.seats[i];
            seat.state = 1;
            seat.nameKey = i == mySeat ? canvas.userName.getText() : fields[2].getBytes();
            seat.stackChips = Integer.parseInt(fields[3]);
            int[] v = numbers(fields[4], 13);
            seat.cell.set(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12]);
            seatedMask = withSeat(i, seatedMask);
            seatedCount++;
        } else if (kind.equals("START")) {
            // Two players are seated: the table is set up and play begins (dialog 5 sends ready).
            mode = Integer.parseInt(fields[1]) == mySeat ? 1 : 0;
            int code = Integer.parseInt(fields[3]);
            int[] stakes = {5, 10, 25, 100};
            table.buttonSeat = Integer.parseInt(fields[2]);
            table.dealer = table.buttonSeat;
            table.fixedLimitTable = (byte) (code >= 4 ? 1 : 0);
            table.stakeAmount = stakes[code % 4];
            table.phase = Integer.parseInt(fields[4]);
            canStart = 1;
            canvas.onlineTable = 1;
            // A pause at this table closes the session and resets the table (PokerCanvas.update).
            resetRequested = 1;
            canvas.currentSeat = mySeat;
            canvas.resetBoard();
            for (int i = 0; i < 7; i++) {
                if (hasSeat(i, seatedMask) == 1) {
                    game.table.getPlayer(i).addChips(table.seats[i].stackChips);
                }
            }
            game.table.phase = table.phase == 1 ? -3 : -2;
            waitFlag = (byte) (table.phase == 1 ? 1 : 0);
            readyFlag = 0;
            canvas.menuChoice = 5;
        } else if (kind.equals("JOINED")) {
            if (mode == 1) {
                joiningSeats = (byte) withSeat(Integer.parseInt(fields[1]), joiningSeats);
                actionFlag = 1;
                readyFlag = 1;
            }
        } else if (kind.equals("HAND")) {
            table.dealer = Integer.parseInt(fields[1]);
            handReady = 1;
            joiningSeats = (byte) Integer.parseInt(fields[2]);
            actionFlag = (byte) (joiningSeats != 0 ? 1 : 0);
        } else if (kind.equals("ROUND")) {
            // This player is dealt in from this hand: its dealer and the stacks at its start.
            int[] v = numbers(fields[2], 7);
            for (int i = 0; i < 7; i++) {
                if (game.table.isSeatTaken(i) == 1) {
                    game.table.getPlayer(i).setChips(v[i]);
                }
            }
            table.dealer = Integer.parseInt(fields[1]);
            handReady = 1;
            newRoundReady = 1;
        } else if (kind.equals("DEAL")) {
            int[] v = numbers(fields[1], 27);
            for (int i = 0; i < 5; i++) {
                table.boardCards[i].setValue(v[i]);
            }
            for (int j = 0; j < 7; j++) {
                if (v[3 * j + 6] == j) {
                    Card card = new Card();
                    table.seats[j].hand.clear();
                    card.setValue(v[3 * j + 7]);
                    table.seats[j].hand.addCard(card);
                    card.setValue(v[3 * j + 8]);
                    table.seats[j].hand.addCard(card);
                }
            }
            dealReady = 1;
        } else if (kind.equals("ACT")) {
            actions.addElement(new int[] {Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3])});
        } else if (kind.equals("GONE")) {
            // A player left the table with chips (its stackChips): its turns fold, and it is taken off
            // at the next hand. The dealing client's part may pass to this one; left alone, it
            // waits for a new player (a hand in play is called off: PokerCanvas.updateState).
            int i = Integer.parseInt(fields[1]);
            table.seats[i].leftTable = 1;
            table.seats[i].state = 0;
            table.seats[i].stackChips = Integer.parseInt(fields[3]);
            goneSeats[++goneSeats[0]] = i;
            mode = Integer.parseInt(fields[2]) == mySeat ? 1 : 0;
            int seated = 0;
            for (int j = 0; j < 7; j++) {
                seated += table.seats[j].state;
            }
            if (seated == 1) {
                waitFlag = 1;
                readyFlag = 0;
            }
        } else if (kind.equals("CHAT")) {
            appendChatLine(new StringBuffer(fields[1]));
        } else if (kind.equals("LEFT")) {
            bankroll = Integer.parseInt(fields[1]);
            inGame = 0;
            pendingQuit = 0;
            canvas.onlineTable = 0;
        } else if (kind.equals("BYE")) {
            // clearSession closes the socket once the logout dialog has seen this.
            logoutComplete = 1;
        } else if (kind.equals("BUDDIES")) {
            CommunityData data = community.data;
            data.buddyCount = (fields.length - 1) / 2;
            data.buddyNames = new byte[data.buddyCount][];
            data.buddyFlags = new int[data.buddyCount];
            for (int i = 0; i < data.buddyCount; i++) {
                data.buddyNames[i] = fields[1 + 2 * i].getBytes();
                data.buddyFlags[i] = Integer.parseInt(fields[2 + 2 * i]);
            }
            reload = 0;
            // The answer to a buddy change ends its prompt, unless it waits to be confirmed.
            if (promptConfirm == 0) {
                promptOpen = 0;
            }
        } else if (kind.equals("INVITE")) {
            Invitations list = table.invitations;
            byte[][] names = new byte[list.count + 1][];
            byte[][] ids = new byte[list.count + 1][];
            System.arraycopy(list.names, 0, names, 0, list.count);
            System.arraycopy(list.tableIds, 0, ids, 0, list.count);
            names[list.count] = fields[1].getBytes();
            ids[list.count] = fields[2].getBytes();
            list.names = names;
            list.tableIds = ids;
            list.count++;
        } else if (kind.equals("TOP")) {
            CommunityData data = community.data;
            data.topCount = (fields.length - 1) / 3;
            data.topRanks = new byte[data.topCount][];
            data.topNames = new byte[data.topCount][];
            data.topScores = new byte[data.topCount][];
            for (int i = 0; i < data.topCount; i++) {
                data.topRanks[i] = fields[1 + 3 * i].getBytes();
                data.topNames[i] = fields[2 + 3 * i].getBytes();
                data.topScores[i] = fields[3 + 3 * i].getBytes();
            }
            loadingTopPlayers = 0;
        } else if (kind.equals("RANK")) {
            community.data.ownRank = fields[1].getBytes();
            community.data.ownName = fields[2].getBytes();
            community.data.ownScore = fields[3].getBytes();
        }
    }

    // Hands the next action of another seat to the table when that seat is to act and the last
    // one has been taken (remoteActionReady back to 0).
    public final void takeAction()
    {
        if (remoteActionReady == 1 || actions.size() == 0 || game.table.phase < 3 || game.table.phase > 6) {
            return;
        }
        int[] action = (int[]) actions.elementAt(0);
        if (game.table.actingSeat != action[0]) {
            return;
        }
        actions.removeElementAt(0);
        table.seats[action[0]].actionKind = action[1];
        table.seats[action[0]].actionAmount = action[2];
        remoteActionReady = 1;
    }

    // Pushes out what has been written to the server.
    public final void flush()
    {
        try {
            connection.out.flush();
        } catch (Exception e) {
        }
    }

    // Ends the session at once (a pause at the table): logs out, as the logout dialog does, and
    // closes the connection without waiting for BYE; the canvas leaves the online table.
    public final void close()
    {
        connection.close();
        clearSession();
        screen.game.onlineTable = 0;
    }

    public final void finishReset()
    {
        resetRequested = 0;
    }

    // Back to no login: the login, lobby and table state are cleared.
    public final void clearSession()
    {
        if (connection != null) {
            connection.shut();
        }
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
        inGame = 0;
        chatLog = new ChatLog();
        chatScroll = 0;
        pendingQuit = 0;
        timerStarted = 0;
        readySent = 0;
        canStart = 0;
        newRoundReady = 0;
        actionPending = 0;
        joiningSeats = 0;
        goneSeats[0] = 0;
        pendingFlag = 0;
        pendingSeats = 0;
        actionFlag = 0;
        pendingAction = 0;
        handReady = 0;
        dealReady = 0;
        remoteActionReady = 0;
        localActionReady = 0;
        actions.removeAllElements();
    }

    public final void addFunds(int amount)
    {
        bankroll += amount;
        send("FUNDS\t" + amount);
    }

    // Adds one chat line at the end of the log.
    public final void appendChatLine(StringBuffer text)
    {
        ChatLine line = new ChatLine();
        line.text = text.toString().getBytes();
        line.prev = chatLog.tail;
        if (chatLog.tail != null) {
            chatLog.tail.next = line;
        } else {
            chatLog.current = line;
        }
        chatLog.tail = line;
        chatLog.lineCount++;
    }

    // Counts the lines before the first shown one.
    public final void updateChatScroll()
    {
        int index = 0;
        for (ChatLine line = chatLog.current; line != null && line.prev != null; line = line.prev) {
            index++;
        }
        chatScroll = index;
    }

    // Drops invitation index from the list.
    public final void removeInvitation(int index)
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

    // Mode 2 is asked by the dealing client once it has moved the dealer for the next hand: the
    // new dealer, the seats taken in and the stacks go to the other seats (HAND), and the client
    // keeps dealing (mode 1).
    public final void setMode(int mode, Object data)
    {
        if (mode == 2) {
            StringBuffer line = new StringBuffer("HAND\t" + table.dealer + "\t" + (actionFlag == 1 ? joiningSeats : 0) + "\t");
            for (int i = 0; i < 7; i++) {
                line.append(i == 0 ? "" : ",").append(table.seats[i].stackChips);
            }
            send(line.toString());
            return;
        }
        this.mode = mode;
    }

    // The dealing client's deal: board values, seat count, then seat and two cards per seat.
    public final void sendDeal(int[] deal)
    {
        StringBuffer line = new StringBuffer("DEAL\t");
        for (int i = 0; i < deal.length; i++) {
            line.append(i == 0 ? "" : ",").append(deal[i]);
        }
        send(line.toString());
    }

    // 1 when the table may go on to the next hand (phase -2) or deal it (phase -1 and 0): at
    // once for the dealing client, after its HAND or DEAL for the others.
    public final int mayProceed()
    {
        if (mode == 1) {
            return 1;
        }
        if (game.table.phase == -2) {
            if (handReady == 1) {
                handReady = 0;
                return 1;
            }
            return 0;
        }
        if (dealReady == 1) {
            dealReady = 0;
            return 1;
        }
        return 0;
    }

    // The action of another seat was taken: the next one may follow.
    public final void clearChoice()
    {
        takeAction();
    }

    // The local player's action at the table, for the other seats.
    public final void applyChoice(int kind, int amount)
    {
        send("ACT\t" + kind + "\t" + amount);
    }

    // The local seat's chips changed: the server keeps them for the bankroll.
    public final void onSeatChanged(int stack)
    {
        send("STACK\t" + stack);
    }

    public final void setWinner(int chips)
    {
        send("STACK\t" + chips);
    }
}
