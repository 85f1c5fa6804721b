/*
 * Wraps one possible move with the hand it would come from and, once analyzed, the cards it leaves
 * and how they group, all worked out on a scratch hand built from a copy of the ranks.
 */
import java.util.Vector;

/**
 * A combo together with the cards it is taken from. analyze() takes the combo's cards out of a
 * copy of the cards into remaining and groups what remains as CardPlayer.sortIntoGroups groups a
 * hand: layers[n] holds the ranks held n times, singleRuns, pairRuns and tripleRuns the starts of
 * straights, pair runs and planes. The vector handed in is never changed.
 */
public final class Candidate {
    public Combo combo;
    public Vector remaining;
    public Vector[] layers;
    public Vector[] singleRuns;
    public Vector[] pairRuns;
    public Vector[] tripleRuns;
    private Vector cards;

    public Candidate() {
    }

    public Candidate(Combo combo, Vector cards) {
        this.combo = combo;
        this.cards = cards;
    }

    /**
     * remaining is the scratch hand's own tileIds after applyCombo, so it lists only the ranks the
     * combo did not use.
     */
    public final void analyze() {
        CardStackRenderer hand = group(this.cards, this.combo);
        this.remaining = hand.tileIds;
    }

    /**
     * Groups cards with nothing taken out; remaining and the stored cards are left as they were.
     */
    public final void analyze(Vector cards) {
        group(cards, null);
    }

    /**
     * Copies cards (ranks, high to low) into a scratch hand, takes combo's cards out with
     * CardPlayer.applyCombo and groups the rest with CardPlayer.sortIntoGroups.
     */
    private CardStackRenderer group(Vector cards, Combo taken) {
        CardStackRenderer hand = new CardStackRenderer(null, 0);
        for (int k = 0; k < cards.size(); k++) {
            hand.tileIds.addElement(cards.elementAt(k));
            // Kind 0 for every card keeps tileKinds as long as tileIds.
            hand.tileKinds.addElement(new Integer(0));
        }
        if (taken == null) {
            CardPlayer.sortIntoGroups(hand);
        } else {
            CardPlayer.applyCombo(taken, hand);
        }
        this.layers = hand.layers;
        this.singleRuns = hand.singleRuns;
        this.pairRuns = hand.pairRuns;
        this.tripleRuns = hand.tripleRuns;
        return hand;
    }
}
