package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A STAND-IN game server for trying online play on this machine; it is not the real service and
 * not part of the game. It speaks the line protocol of unnamed.Controller (tab separated fields,
 * one message a line) and keeps everything in memory: accounts (a new name is created with a
 * starting bankroll of 1000; a known name with another password is refused), buddies, who is
 * online, the top list by bankroll, and tables by stake code with their seats. It relays the
 * table messages (deal, hand start, actions, chat) among the players seated at a table, and
 * invitations to their receivers. Every reply is made from what the clients sent.
 *
 * A player alone at a table sits there waiting (START phase 1). A later player (a stakes join
 * while the table has one player, or an invitation or table id at any time) waits for the next
 * hand (START phase 3): the others are told (SEAT, JOINED), the dealing client takes the new
 * seat in at its next hand start (HAND dealer mask stacks), and then the newcomer gets ROUND
 * dealer stacks and from then on the table messages.
 *
 * Start: java -cp <classes> standin.PokerServer [port [seats per table]]  (port 0: any free
 * port; it prints "PokerServer port N" once listening, on 127.0.0.1 only).
 */
public final class PokerServer
{
    static final int START_BANKROLL = 1000;
    static final int[] STAKES = {5, 10, 25, 100};
    static final Object lock = new Object();
    static Hashtable accounts = new Hashtable();
    static Vector tables = new Vector();
    static int seatsPerTable = 7;
    static int nextTableId = 1;

    static final class Account
    {
        String name;
        String password;
        int bankroll = START_BANKROLL;
        Vector buddies = new Vector();
        Client online;
    }

    static final class Table
    {
        String id;
        int code;
        Client[] seats = new Client[seatsPerTable];
        boolean started;
        // The seat of the client that deals (the first seated) and the dealer of the last hand.
        int dealing;
        int dealer;
    }

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7070;
        if (args.length > 1) {
            seatsPerTable = Integer.parseInt(args[1]);
        }
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("PokerServer port " + server.getLocalPort());
        System.out.flush();
        while (true) {
            Socket socket = server.accept();
            new Thread(new Client(socket)).start();
        }
    }

    static final class Client implements Runnable
    {
        Socket socket;
        OutputStream out;
        Account account;
        Table table;
        int seat;
        int chips;
        // 1 while seated but not yet dealt in: no table messages.
        boolean waiting;
        String look = "0,0,0,0,0,0,0,0,0,0,0,0,0";

        Client(Socket socket)
        {
            this.socket = socket;
        }

        public void run()
        {
            try {
                out = socket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                String line;
                while ((line = in.readLine()) != null) {
                    synchronized (lock) {
                        handle(split(line));
                    }
                }
            } catch (Exception e) {
            }
            synchronized (lock) {
                logout();
            }
        }

        void send(String text)
        {
            try {
                out.write((text + "\n").getBytes("ISO-8859-1"));
                out.flush();
            } catch (Exception e) {
            }
        }

        void handle(String[] f)
        {
            String kind = f[0];
            if (kind.equals("LOGIN")) {
                Account a = (Account) accounts.get(f[1]);
                if (a == null) {
                    a = new Account();
                    a.name = f[1];
                    a.password = f[2];
                    accounts.put(a.name, a);
                }
                if (!a.password.equals(f[2]) || a.online != null) {
                    send("LOGIN\t1\t0\t0\t0");
                    close();
                    return;
                }
                account = a;
                a.online = this;
                send("LOGIN\t0\t" + online() + "\t" + buddiesOnline(a) + "\t" + a.bankroll);
                return;
            }
            if (account == null) {
                return;
            }
            if (kind.equals("FUNDS")) {
                account.bankroll += Integer.parseInt(f[1]);
            } else if (kind.equals("JOIN")) {
                leave();
                int code = Integer.parseInt(f[1]);
                look = f[2];
                Table t = null;
                for (int i = 0; i < tables.size() && t == null; i++) {
                    Table u = (Table) tables.elementAt(i);
                    if (u.code == code && !u.started && free(u) >= 0) {
                        t = u;
                    }
                }
                if (t == null) {
                    t = new Table();
                    t.id = "T" + nextTableId++;
                    t.code = code;
                    tables.addElement(t);
                }
                sit(t);
            } else if (kind.equals("JOINID") || kind.equals("ACCEPT")) {
                Table t = null;
                for (int i = 0; i < tables.size(); i++) {
                    Table u = (Table) tables.elementAt(i);
                    if (kind.equals("JOINID") ? u.id.equals(f[1]) : contains(u, f[1])) {
                        t = u;
                    }
                }
                leave();
                look = f[2];
                if (t != null && free(t) >= 0) {
                    sit(t);
                }
            } else if (kind.equals("STACK")) {
                chips = Integer.parseInt(f[1]);
            } else if (kind.equals("ACT")) {
                relay("ACT\t" + seat + "\t" + f[1] + "\t" + f[2]);
            } else if (kind.equals("DEAL")) {
                relay(kind + "\t" + f[1]);
            } else if (kind.equals("HAND")) {
                // The dealing client's hand start: the seats in mask are dealt in from this hand.
                int mask = Integer.parseInt(f[2]);
                table.dealer = Integer.parseInt(f[1]);
                relay("HAND\t" + f[1] + "\t" + mask);
                for (int i = 0; i < table.seats.length; i++) {
                    Client c = table.seats[i];
                    if (c != null && c.waiting && (mask >> i & 1) == 1) {
                        c.waiting = false;
                        c.send("ROUND\t" + f[1] + "\t" + f[3]);
                    }
                }
            } else if (kind.equals("CHAT")) {
                relay("CHAT\t" + f[1]);
            } else if (kind.equals("LEAVE")) {
                leave();
                send("LEFT\t" + account.bankroll);
            } else if (kind.equals("LOGOUT")) {
                send("BYE");
                logout();
                close();
            } else if (kind.equals("BUDDIES")) {
                sendBuddies();
            } else if (kind.equals("BUDDYADD")) {
                if (accounts.get(f[1]) != null && !f[1].equals(account.name) && !account.buddies.contains(f[1])) {
                    account.buddies.addElement(f[1]);
                }
                sendBuddies();
            } else if (kind.equals("BUDDYDEL")) {
                account.buddies.removeElement(f[1]);
                sendBuddies();
            } else if (kind.equals("INVITE")) {
                Account a = (Account) accounts.get(f[1]);
                if (table != null && a != null && a.online != null) {
                    a.online.send("INVITE\t" + account.name + "\t" + table.id);
                }
            } else if (kind.equals("TOP")) {
                Vector list = ranking();
                StringBuffer reply = new StringBuffer("TOP");
                int start = Integer.parseInt(f[1]);
                int end = Math.min(list.size(), start + Integer.parseInt(f[2]));
                for (int i = start; i < end; i++) {
                    Account a = (Account) list.elementAt(i);
                    reply.append("\t" + (i + 1) + "\t" + a.name + "\t" + a.bankroll);
                }
                send(reply.toString());
            } else if (kind.equals("RANK")) {
                Vector list = ranking();
                for (int i = 0; i < list.size(); i++) {
                    Account a = (Account) list.elementAt(i);
                    if (a.name.equals(f[1])) {
                        send("RANK\t" + (i + 1) + "\t" + a.name + "\t" + a.bankroll);
                    }
                }
            }
        }

        // Seats this player at t; the second player starts play for the seated ones.
        void sit(Table t)
        {
            int s = free(t);
            table = t;
            seat = s;
            t.seats[s] = this;
            int stake = STAKES[t.code % 4];
            chips = Math.min(account.bankroll, 40 * stake);
            account.bankroll -= chips;
            send("TABLE\t" + t.id + "\t" + s);
            if (empty(t, this)) {
                t.dealing = s;
                t.dealer = s;
                send("SEAT\t" + s + "\t" + account.name + "\t" + chips + "\t" + look);
                send("START\t" + s + "\t" + s + "\t" + t.code + "\t1");
                return;
            }
            t.started = true;
            waiting = true;
            for (int j = 0; j < t.seats.length; j++) {
                Client d = t.seats[j];
                if (d != null) {
                    send("SEAT\t" + j + "\t" + d.account.name + "\t" + d.chips + "\t" + d.look);
                    if (d != this) {
                        d.send("SEAT\t" + s + "\t" + account.name + "\t" + chips + "\t" + look);
                        d.send("JOINED\t" + s);
                    }
                }
            }
            send("START\t" + t.dealing + "\t" + t.dealer + "\t" + t.code + "\t3");
        }

        // Takes this player off its table: the chips go back to the bankroll, the others are told.
        void leave()
        {
            if (table == null) {
                return;
            }
            Table t = table;
            t.seats[seat] = null;
            // The dealing client's part goes to the first player still dealt in.
            for (int i = 0; i < t.seats.length && t.dealing == seat; i++) {
                if (t.seats[i] != null && !t.seats[i].waiting) {
                    t.dealing = i;
                }
            }
            relay("GONE\t" + seat + "\t" + t.dealing + "\t" + chips);
            table = null;
            waiting = false;
            account.bankroll += chips;
            chips = 0;
            if (empty(t)) {
                tables.removeElement(t);
            }
        }

        void logout()
        {
            if (account == null) {
                return;
            }
            leave();
            if (account.online == this) {
                account.online = null;
            }
            account = null;
        }

        void close()
        {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }

        // To the other players at this player's table; nothing when it is at none.
        void relay(String text)
        {
            if (table == null) {
                return;
            }
            for (int i = 0; i < table.seats.length; i++) {
                if (table.seats[i] != null && table.seats[i] != this && !table.seats[i].waiting) {
                    table.seats[i].send(text);
                }
            }
        }

        void sendBuddies()
        {
            StringBuffer reply = new StringBuffer("BUDDIES");
            for (int i = 0; i < account.buddies.size(); i++) {
                String name = (String) account.buddies.elementAt(i);
                Account a = (Account) accounts.get(name);
                reply.append("\t" + name + "\t" + (a != null && a.online != null ? 2 : 0));
            }
            send(reply.toString());
        }
    }

    static int free(Table t)
    {
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] == null) {
                return i;
            }
        }
        return -1;
    }

    static boolean empty(Table t)
    {
        return empty(t, null);
    }

    // True when nobody but this client is seated at t.
    static boolean empty(Table t, Client but)
    {
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] != null && t.seats[i] != but) {
                return false;
            }
        }
        return true;
    }

    static boolean contains(Table t, String name)
    {
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] != null && t.seats[i].account.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    static int online()
    {
        int n = 0;
        for (Enumeration e = accounts.elements(); e.hasMoreElements();) {
            if (((Account) e.nextElement()).online != null) {
                n++;
            }
        }
        return n;
    }

    static int buddiesOnline(Account a)
    {
        int n = 0;
        for (int i = 0; i < a.buddies.size(); i++) {
            Account b = (Account) accounts.get(a.buddies.elementAt(i));
            if (b != null && b.online != null) {
                n++;
            }
        }
        return n;
    }

    // The accounts by bankroll, highest first.
    static Vector ranking()
    {
        Vector list = new Vector();
        for (Enumeration e = accounts.elements(); e.hasMoreElements();) {
            Account a = (Account) e.nextElement();
            int i = 0;
            while (i < list.size() && ((Account) list.elementAt(i)).bankroll >= a.bankroll) {
                i++;
            }
            list.insertElementAt(a, i);
        }
        return list;
    }

    static String[] split(String line)
    {
        Vector parts = new Vector();
        int from = 0;
        int tab;
        while ((tab = line.indexOf('\t', from)) >= 0) {
            parts.addElement(line.substring(from, tab));
            from = tab + 1;
        }
        parts.addElement(line.substring(from));
        String[] f = new String[parts.size()];
        parts.copyInto(f);
        return f;
    }
}
