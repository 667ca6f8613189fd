package unnamed;

/**
 * One betting action: its kind (0 fold, 1 check or call, 2 bet or raise, 3 all-in pass) and the
 * chips it puts in.
 */
public final class CardState implements GameListener
{
    public int kind;
    public int amount;

    public final void set(int kind, int amount)
    {
        this.kind = kind;
        this.amount = amount;
    }

    public final int kindOf()
    {
        return kind;
    }

    // 1 for an all-in pass (the seat had nothing left to bet).
    public final byte isAllInPass()
    {
        return (byte) (kind > 2 ? 1 : 0);
    }

    // 1 for a fold.
    public final byte isFold()
    {
        return (byte) (kind == 0 ? 1 : 0);
    }

    // 1 for a bet or raise.
    public final byte isBetOrRaise()
    {
        return (byte) (kind == 2 ? 1 : 0);
    }
}
