package unnamed;

/**
 * A seated player's decision maker, kept in SessionMap under the player's name key. Kind 1 (the
 * player, or a linked seat) hands over the choice set from the keys or the session; kind 2 (a
 * computer opponent) decides from its two cards, the board and the table, by the seat's AI play style
 * pair (style 0 timid to 5 sharp, and a variant that adds aggression).
 */
public final class Choice implements GameListener
{
    public byte kind;
    public Table table;
    public int seat;

    // Codes of the two hole cards.
    public int firstCode = -1;
    public int secondCode = -1;

    // Choice set from the keys or the session: a CardState kind (-1 none yet) and its chips.
    public int chosenKind = -1;
    public int amount;

    public Choice(byte kind)
    {
        this.kind = kind;
    }

    public final void setCards(Table table, Card first, Card second, int seat)
    {
        this.table = table;
        this.firstCode = first.value;
        this.secondCode = second.value;
        this.seat = seat;
    }

    public final void setChosenKind(int kind)
    {
        chosenKind = kind;
    }

    public final void setAmount(int amount)
    {
        this.amount = amount;
    }

    public final void clear()
    {
        table = null;
        firstCode = -1;
        secondCode = -1;
        chosenKind = -1;
        amount = 0;
    }

    // Writes this seat's action; a seat that is all in can only pass.
    public final void fill(CardState state)
    {
        Seat player = table.getPlayer(seat);
        if (player.isAllIn() == 1) {
            state.set(3, 0);
            return;
        }
        if (kind == 1) {
            int actionKind = chosenKind < 0 ? 1 : chosenKind;
            int chips = amount;
            if (actionKind == 2 && chips <= 0) {
                chips = player.raiseAmount();
            }
            state.set(actionKind, chips);
            chosenKind = -1;
            amount = 0;
            return;
        }
        int toCall = table.getBet(seat);
        int style = player.playStyle;
        int strength = strength() + RandomCrc.nextByteBelow(13 - style * 2) - (6 - style);
        int raiseAt = 82 - style * 2 - player.styleVariant * 5;
        int pot = table.getPot() + table.potSum();
        // Calling needs more strength as the call grows against the pot, for sharper styles.
        int callAt = 30 + style * 3 + (pot > 0 ? toCall * style * 4 / (pot + toCall) : 0);
        if (strength >= 96 && style >= 2 && table.noLimit == 1) {
            state.set(2, player.chips);
        } else if (strength >= raiseAt && table.mayRaise(player) == 1 && table.raises < 2 + style / 2) {
            // Without limit it bets half the pot when that is more than the smallest raise.
            int chips = player.raiseAmount();
            if (table.noLimit == 1 && toCall + pot / 2 > chips) {
                chips = toCall + pot / 2 < player.chips ? toCall + pot / 2 : player.chips;
            }
            state.set(2, chips);
        } else if (toCall < player.chips ? toCall == 0 || strength >= callAt : strength >= 60) {
            // A call that takes all the chips needs a good hand.
            state.set(1, player.callAmount());
        } else {
            state.set(0, 0);
        }
    }

    // 0 (hopeless) to 100 (unbeatable): the two cards alone before the flop, afterwards what
    // they add to the board.
    private int strength()
    {
        Card firstCard = new Card();
        Card secondCard = new Card();
        firstCard.setValue(firstCode);
        secondCard.setValue(secondCode);
        int high = firstCard.getRank() > secondCard.getRank() ? firstCard.getRank() : secondCard.getRank();
        int low = firstCard.getRank() > secondCard.getRank() ? secondCard.getRank() : firstCard.getRank();
        Hand board = new Hand();
        table.collectCards(board);
        if (board.size() == 0) {
            if (high == low) {
                return 50 + high * 4;
            }
            int preflopScore = high * 3 + low * 2;
            if (firstCard.getSuit() == secondCard.getSuit()) {
                preflopScore += 6;
            }
            if (high - low == 1) {
                preflopScore += 4;
            } else if (high - low == 2) {
                preflopScore += 2;
            }
            return preflopScore;
        }
        int score = HandEvaluator.evaluate(firstCard, secondCard, board);
        int category = score / 10000;
        if (category <= table.boardScore / 10000) {
            // The hand is no better than the board itself: only the high card counts.
            return high * 2;
        }
        switch (category) {
            case 1:
                return 45 + (score % 10000) / 13 * 2;
            case 2:
                return 75;
            case 3:
                return 82;
            case 4:
                return 88;
            case 5:
                return 91;
            case 6:
                return 95;
            default:
                return 99;
        }
    }
}
