/*
 * Plays whole battles with CardPlayer making every choice, and checks that deals hold what the
 * item and ability flags promise. playBattle deals, sorts each seat, gives the landlord the three
 * bottom cards and then cycles the seats: choosePlay makes each lead and chooseMove each answer,
 * and every play is classified again from the ranks it removed. count and run read rank counts
 * from a hand Vector; CharacterTest uses count too. give replaces a seat's hand with fixed card
 * codes. GameCanvas.flags and GameCanvas.seats are shared static state, so the tests clear the
 * item flags they set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Whole battles played by CardPlayer alone, seat by seat as GameCanvas joins it, with every play
 * checked against classifyCombo and beats.
 */
public class CardPlayerTest {

    /**
     * Parks the game on the title, where its thread leaves the seats alone.
     */
    @Before
    public void parkTheGame() {
        // Emulator.start boots the game only on its first call, so every test in the run shares
        // one GameCanvas and its thread.
        Emulator.start();
        Emulator.setScreen(GameCanvas.SCREEN_TITLE);
    }

    /**
     * Deals, makes landlord the landlord and plays the battle out; returns the number of plays.
     */
    static int playBattle(int landlord, String label) {
        CardStackRenderer[] seats = GameCanvas.seats;
        CardPlayer.dealCards();
        for (int seat = 0; seat < 3; seat++) {
            CardPlayer.sortIntoGroups(seats[seat]);
        }
        // The landlord's hand is sorted again after taking the bottom cards, so its groups include
        // them.
        CardPlayer.rateHand(landlord);
        GameCanvas.landlordSeat = landlord;
        for (int k = 0; k < 3; k++) {
            CardPlayer.insertCard(seats[landlord], GameCanvas.bottomCards[k].intValue());
        }
        CardPlayer.sortIntoGroups(seats[landlord]);
        // The landlord leads first, and lastSeat records who made the standing play so chooseMove
        // knows which seat it is answering.
        int turn = landlord;
        int lastSeat = landlord;
        int passes = 0;
        int plays = 0;
        Combo last = null;
        for (int move = 0; move < 300; move++) {
            CardStackRenderer hand = seats[turn];
            Combo claimed;
            // A null last means this seat leads, and a lead may never pass.
            if (last == null) {
                claimed = CardPlayer.choosePlay(hand);
                assertNotNull(label + " lead", claimed);
            } else {
                Candidate pick = CardPlayer.chooseMove(last, hand, lastSeat);
                claimed = pick == null ? null : pick.combo;
            }
            if (claimed == null) {
                // Two passes in a row bring the turn back to lastSeat, so clearing last makes that
                // seat lead again. For example, seat 1 plays, seats 2 and 0 pass, and seat 1
                // leads. passes is reset only by the next play, which a lead always makes.
                if (++passes == 2) {
                    last = null;
                }
            } else {
                int before = hand.tileIds.size();
                CardPlayer.applyCombo(claimed, hand);
                // The ranks come from what applyCombo recorded in playedRanks, not from claimed,
                // so classifyCombo judges the cards that actually left the hand.
                Vector ranks = GameCanvas.lowToHigh(hand.playedRanks);
                Combo play = CardPlayer.classifyCombo(ranks);
                String what = label + " seat " + turn + " played " + ranks + " over "
                        + (last == null ? "nothing" : last.type + "/" + last.rank + "/" + last.cardCount + "/" + last.kicker);
                assertEquals(what, before - ranks.size(), hand.tileIds.size());
                assertNotNull(what + ": no combo", play);
                // A lead is compared with new Combo(0, 0, 0), so every lead must beat that
                // baseline.
                assertTrue(what + ": does not beat", CardPlayer.beats(last == null ? new Combo(0, 0, 0) : last, play));
                last = play;
                lastSeat = turn;
                passes = 0;
                plays++;
                if (hand.tileIds.size() == 0) {
                    return plays;
                }
            }
            turn = (turn + 1) % 3;
        }
        // 300 moves is the limit: a battle that long means the seats keep passing or playing
        // without finishing.
        throw new AssertionError(label + ": no seat emptied its hand");
    }

    @Test
    public void thousandsOfBattlesGiveOnlyPlaysThatClassifyAndBeat() {
        // 20000 deals cover all 30 pairs of item (deal % 10) and ability (deal / 10 % 3) many
        // times, and deal % 3 rotates the landlord. For example, deal 25 sets item flag 5 and flag
        // 10 and makes seat 1 landlord.
        for (int deal = 0; deal < 20000; deal++) {
            // every item flag (9 for none) with no ability, the small joker or three aces
            int item = deal % 10;
            int ability = deal / 10 % 3;
            if (item < 9) {
                GameCanvas.flags[item] = true;
            }
            if (ability > 0) {
                GameCanvas.flags[8 + ability] = true;
            }
            playBattle(deal % 3, "deal " + deal + " item " + item + " ability " + ability);
            for (int k = 0; k <= 8; k++) {
                GameCanvas.flags[k] = false;
            }
        }
    }

    /**
     * Counts how often rank appears in ranks, reading each entry through CardPlayer.cardAt.
     */
    static int count(Vector ranks, int rank) {
        int found = 0;
        for (int k = 0; k < ranks.size(); k++) {
            if (CardPlayer.cardAt(ranks, k) == rank) {
                found++;
            }
        }
        return found;
    }

    /**
     * The lowest rank that starts width consecutive ranks below 15 each held at least times, or
     * -1.
     */
    static int run(Vector ranks, int width, int times) {
        // The bound start + width <= 15 keeps every rank of the run at 14 or below; with width 5
        // the starts go from 3 to 10.
        for (int start = 3; start + width <= 15; start++) {
            int k = 0;
            // k stops at the first rank held fewer than times; only a run that reaches width
            // returns its start.
            while (k < width && count(ranks, start + k) >= times) {
                k++;
            }
            if (k == width) {
                return start;
            }
        }
        return -1;
    }

    @Test
    public void eachItemFlagWithEachAbilityFlagDealsWhatBothPromise() {
        for (int item = 0; item < 9; item++) {
            // ability 8 stands for none
            for (int ability = 8; ability <= 10; ability++) {
                for (int deal = 0; deal < 50; deal++) {
                    GameCanvas.flags[item] = true;
                    // For ability 8 the OR adds false and leaves flag 8 as the item loop set it; 9
                    // and 10 raise their own flag.
                    GameCanvas.flags[ability] |= ability != 8;
                    CardPlayer.dealCards();
                    // The item flags are cleared right after the deal, before the checks, which
                    // read only the dealt hand of seat 0.
                    for (int k = 0; k <= 8; k++) {
                        GameCanvas.flags[k] = false;
                    }
                    Vector hand = GameCanvas.seats[0].tileIds;
                    String what = "item " + item + " ability " + ability + ": " + hand;
                    assertEquals(what, 17, hand.size());
                    int[] atLeast = new int[18];
                    if (ability == 9) {
                        atLeast[16] = 1;
                    } else if (ability == 10) {
                        atLeast[14] = 3;
                    }
                    // Row i lists rank and minimum-count pairs promised by item flag i. Rows 2, 3
                    // and 7 are empty because those items promise a shape, which is checked below.
                    int[][] promised = {{16, 1, 17, 1}, {15, 4}, {}, {}, {15, 3}, {17, 1, 15, 1}, {14, 3}, {}, {15, 2}};
                    for (int k = 0; k < promised[item].length; k += 2) {
                        // Math.max merges the two promises. Item 6 with ability 10 both want three
                        // of rank 14, so atLeast[14] stays 3. Item 1 with ability 9 needs four of
                        // rank 15 and one of rank 16.
                        atLeast[promised[item][k]] = Math.max(atLeast[promised[item][k]], promised[item][k + 1]);
                    }
                    for (int rank = 3; rank < 18; rank++) {
                        assertTrue(what + " lacks rank " + rank, count(hand, rank) >= atLeast[rank]);
                    }
                    if (item == 2) {
                        assertTrue(what + " holds no plane", run(hand, 2, 3) != -1);
                    } else if (item == 3) {
                        // run never reaches rank 15, so four cards of rank 15 are counted on their
                        // own.
                        assertTrue(what + " holds no bomb", run(hand, 1, 4) != -1 || count(hand, 15) == 4);
                    } else if (item == 7) {
                        assertTrue(what + " holds no straight", run(hand, 5, 1) != -1);
                    }
                }
            }
        }
    }

    static void give(int seat, int[] codes) {
        // Both tileIds and tileKinds are emptied, so the seat ends up holding only the given
        // codes, sorted into groups.
        GameCanvas.seats[seat].tileIds.removeAllElements();
        GameCanvas.seats[seat].tileKinds.removeAllElements();
        for (int k = 0; k < codes.length; k++) {
            CardPlayer.insertCard(GameCanvas.seats[seat], codes[k]);
        }
        CardPlayer.sortIntoGroups(GameCanvas.seats[seat]);
    }

    @Test
    public void aLeadOverAShortOpponentWithNoSingleOrPairLeftLeadsABomb() {
        // The landlord holds two bombs and two far-apart triples of rank 11 and up; seat 0 has one
        // card left, so choosePlay looks for a single or pair to lead and finds neither.
        GameCanvas.landlordSeat = 1;
        give(0, new int[] {3});
        give(1, new int[] {5, 105, 205, 305, 6, 106, 206, 306, 11, 111, 211, 13, 113, 213});
        give(2, new int[] {4, 104, 7, 107, 8, 9, 10, 12, 14, 15});
        // choosePlay reads the landlord seat and the other seats' hands, so all three seats are
        // set before it is called.
        Combo lead = CardPlayer.choosePlay(GameCanvas.seats[1]);
        assertEquals(5, lead.type);
        assertEquals(5, lead.rank);
    }
}
