/**
 * One play as CardPlayer reads it: type 1 single or straight, 2 pair or pair run, 3 triple or
 * plane, 4 quad with kickers, 5 four of a kind, 6 both jokers; type 0 is nothing to beat. rank is
 * the lowest main rank, cardCount counts the main cards only, kicker is 0 for none, 1 for single
 * kickers and 2 for pairs, and kickers lists the kicker ranks.
 */
public final class Combo {
    public int type;
    public int rank;
    public int cardCount;
    public int kicker;
    /**
     * Neither constructor sets kickers, so it stays null until a caller fills it.
     */
    public int[] kickers;

    public Combo(int type, int rank, int cardCount) {
        // A play without kickers, so kicker is 0.
        this(type, rank, cardCount, 0);
    }

    /**
     * Stores the values as given; nothing checks type against cardCount or kicker.
     */
    public Combo(int type, int rank, int cardCount, int kicker) {
        this.type = type;
        this.rank = rank;
        this.cardCount = cardCount;
        this.kicker = kicker;
    }
}
