import java.util.Random;
import java.util.Vector;

public final class CardPlayer {

    /**
     * One generator serves every random choice in the class, all drawn through randomInRange: the
     * draws in dealCards and the coin flips in chooseMove and choosePlay.
     */
    private static Random random = new Random();
    /**
     * Count of seat-0 cards already placed by the flags[9] or flags[10] presets in the current
     * deal. The flag-driven switches subtract it from dealt, so their case 0 is the first card
     * after those presets. dealCards resets it to 0 at the start of each deal and may then set it
     * to 1 (flags[9]) or 3 (flags[10]).
     */
    static int dealOffset = 0;
    /**
     * Set once choosePlay has used its once-per-deal move for a partner holding two cards; while
     * it is set, only the lowest single is led in that spot. dealCards clears it.
     */
    private static boolean fallbackUsed = false;

    /**
     * Clears all three hands and deals 17 cards to each from a fresh 54-card deck; the last three
     * cards go to bottomCards. Each of GameCanvas.flags[0] to [10] replaces the first cards of seat
     * 0 with a fixed pattern, and every other card is drawn at random. Resets dealOffset and
     * fallbackUsed.
     */
    public static void dealCards() {
        // Both vectors of each seat are emptied together, so the rank and suit lists start the
        // deal at the same length and insertCard can keep them index for index.
        for (int seat = 0; seat < 3; seat++) {
            GameCanvas.seats[seat].tileIds.removeAllElements();
            GameCanvas.seats[seat].tileKinds.removeAllElements();
        }

        // card code = suit * 100 + rank; 416 and 417 are the two jokers
        Vector deck = new Vector();
        // Deck index i holds suit i / 13 and rank 3 + i % 13 for the 52 suited cards. For example,
        // rank 15 of suit 2 sits at 2 * 13 + 12 = 38. Every index formula in the preset branches
        // below starts from this layout and then adjusts for the cards already removed.
        for (int suit = 0; suit < 4; suit++) {
            for (int rank = 3; rank < 16; rank++) {
                deck.addElement(new Integer(suit * 100 + rank));
            }
        }
        // The jokers follow the suited cards at indices 52 and 53 (416, then 417). That is where
        // the flags[9], flags[0] and flags[5] branches look for them.
        deck.addElement(new Integer(416));
        deck.addElement(new Integer(417));
        // 0 to 10 keeps baseIndex + 36 inside the 52 suited cards. It also keeps the preset ranks
        // at 3 to 13, or 14 for the second triple of flags[2]; with flags[10], whose aces are gone,
        // 0 to 9 keeps that triple at 13 or below.
        int baseIndex = randomInRange(0, GameCanvas.flags[10] ? 9 : 10);
        int[] suitOrder = null;
        int shift = 0;
        if (GameCanvas.flags[7]) {
            // 4 to 11 keeps the five-card run inside ranks 3 to 14. baseIndex 4 runs from 7 down
            // to 3, and baseIndex 11 runs from 14 down to 10; with flags[10] the run stops at 13.
            baseIndex = randomInRange(4, GameCanvas.flags[10] ? 10 : 11);
            // Five suits are drawn independently from 0 to 3, so a suit can repeat and several
            // cards of the straight may share a suit.
            suitOrder = new int[5];
            for (int k = 0; k < 5; k++) {
                suitOrder[k] = randomInRange(0, 3);
            }
            // Exchange sort leaves suitOrder high to low. Example: 1, 3, 0, 3, 2 becomes 3, 3, 2,
            // 1, 0.
            for (int k = 0; k < 4; k++) {
                for (int m = k + 1; m < 5; m++) {
                    if (suitOrder[k] < suitOrder[m]) {
                        int swap = suitOrder[k];
                        suitOrder[k] = suitOrder[m];
                        suitOrder[m] = swap;
                    }
                }
            }
        }

        // Both counters start at zero on every deal; altLayout becomes 1 only when the flags[10]
        // aces are dealt.
        dealOffset = 0;
        int altLayout = 0;
        // 51 deals fill three hands of 17. dealt / 17 gives seat 0 for 0 to 16, seat 1 for 17 to
        // 33 and seat 2 for 34 to 50, and the three cards never drawn become the bottom cards.
        for (int dealt = 0; dealt < 51; dealt++) {
            // A random index is drawn on every pass, even when a preset case ignores it. It comes
            // from the current deck size, so it is always a valid index for this pass's removal.
            int randomIndex = randomInRange(0, deck.size() - 1);
            // Only seat 0's cards can be preset. Within the preset chain at most one flag acts per
            // pass, and the first true flag in the order 9, 10, 0 to 8 wins.
            if (dealt < 17) {
                // flags[9] and flags[10] clear themselves after use, so each acts on one deal
                // only. flags[0] to flags[8] are only read here, so each keeps shaping every deal
                // while it is set.
                if (GameCanvas.flags[9]) {
                    GameCanvas.flags[9] = false;
                    // On the first pass nothing has been removed yet, so index 52 is joker 416.
                    // dealOffset 1 then makes the next preset branch start its cases on the second
                    // card.
                    insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(52)).intValue());
                    deck.removeElementAt(52);
                    dealOffset = 1;
                } else if (GameCanvas.flags[10]) {
                    switch (dealt) {
                        case 0:
                            // 11, 23 and 35 land on original 11, 24 and 37: rank 14 in suits 0, 1
                            // and 2. dealOffset 3 makes the next preset branch start its cases at
                            // the fourth card. altLayout tells the later preset branches that three
                            // cards are already gone.
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(11)).intValue());
                            deck.removeElementAt(11);
                            break;
                        case 1:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(23)).intValue());
                            deck.removeElementAt(23);
                            break;
                        case 2:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(35)).intValue());
                            deck.removeElementAt(35);
                            dealOffset = 3;
                            GameCanvas.flags[10] = false;
                            altLayout = 1;
                            break;
                        default:
                            break;
                    }
                } else if (GameCanvas.flags[0]) {
                    switch (dealt - dealOffset) {
                        // With no earlier preset, 53 and 52 are joker 417 and then 416, so seat 0
                        // gets both jokers. After the three flags[10] aces, 53 - 3 = 50 and 52 - 3
                        // = 49 point at the same two jokers.
                        case 0:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(53 - dealOffset)).intValue());
                            deck.removeElementAt(53 - dealOffset);
                            break;
                        case 1:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(52 - dealOffset)).intValue());
                            deck.removeElementAt(52 - dealOffset);
                            break;
                        default:
                            // Once the preset cases are used up, the rest of seat 0's hand is
                            // drawn at random, as on the plain path.
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(randomIndex)).intValue());
                            deck.removeElementAt(randomIndex);
                            break;
                    }
                } else if (GameCanvas.flags[1]) {
                    switch (dealt - dealOffset) {
                        case 0:
                            // Each removal shifts every later card down by one. So 12, 24, 36 and
                            // 48 land on original indices 12, 25, 38 and 51: all four rank-15
                            // cards. With the three flags[10] aces gone, altLayout takes off one
                            // index for each ace below the card.
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(12 - altLayout)).intValue());
                            deck.removeElementAt(12 - altLayout);
                            break;
                        case 1:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(24 - altLayout * 2)).intValue());
                            deck.removeElementAt(24 - altLayout * 2);
                            break;
                        case 2:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(36 - altLayout * 3)).intValue());
                            deck.removeElementAt(36 - altLayout * 3);
                            break;
                        case 3:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(48 - altLayout * 3)).intValue());
                            deck.removeElementAt(48 - altLayout * 3);
                            break;
                        default:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(randomIndex)).intValue());
                            deck.removeElementAt(randomIndex);
                            break;
                    }
                } else if (GameCanvas.flags[2]) {
                    switch (dealt - dealOffset) {
                        case 0:
                            // With baseIndex b, cases 0 to 2 land on original indices b, b + 13
                            // and b + 26: rank 3 + b in suits 0 to 2. After those removals, case
                            // 3's b, b + 11 and b + 22 land on b + 1, b + 14 and b + 27: rank 4 +
                            // b in suits 0 to 2. Example: b = 2 gives three 5s and three 6s. altLayout
                            // takes off one index for each flags[10] ace below the card.
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(baseIndex)).intValue());
                            deck.removeElementAt(baseIndex);
                            break;
                        case 1:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(baseIndex + 12 - altLayout)).intValue());
                            deck.removeElementAt(baseIndex + 12 - altLayout);
                            break;
                        case 2:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(baseIndex + 24 - altLayout * 2)).intValue());
                            deck.removeElementAt(baseIndex + 24 - altLayout * 2);
                            break;
                        case 3:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(baseIndex)).intValue());
                            deck.removeElementAt(baseIndex);
                            break;
                        case 4:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(baseIndex + 11 - altLayout)).intValue());
                            deck.removeElementAt(baseIndex + 11 - altLayout);
                            break;
                        case 5:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(baseIndex + 22 - altLayout * 2)).intValue());
                            deck.removeElementAt(baseIndex + 22 - altLayout * 2);
                            break;
                        default:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(randomIndex)).intValue());
                            deck.removeElementAt(randomIndex);
                            break;
                    }
                } else if (GameCanvas.flags[3]) {
                    switch (dealt - dealOffset) {
                        case 0:
                            // b, b + 12, b + 24 and b + 36 land on original b, b + 13, b + 26 and
                            // b + 39. That is all four suits of rank 3 + b, which is 3 to 13 since
                            // b is 0 to 10. altLayout takes off one index for each flags[10] ace
                            // below the card.
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(baseIndex)).intValue());
                            deck.removeElementAt(baseIndex);
                            break;
                        case 1:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(baseIndex + 12 - altLayout)).intValue());
                            deck.removeElementAt(baseIndex + 12 - altLayout);
                            break;
                        case 2:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(baseIndex + 24 - altLayout * 2)).intValue());
                            deck.removeElementAt(baseIndex + 24 - altLayout * 2);
                            break;
                        case 3:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(baseIndex + 36 - altLayout * 3)).intValue());
                            deck.removeElementAt(baseIndex + 36 - altLayout * 3);
                            break;
                        default:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(randomIndex)).intValue());
                            deck.removeElementAt(randomIndex);
                            break;
                    }
                } else if (GameCanvas.flags[4]) {
                    // Both layouts give seat 0 the rank-15 cards of suits 0 to 2. Unshifted, 12,
                    // 24 and 36 land on original 12, 25 and 38. After the three flags[10] aces are
                    // gone, 11, 22 and 33 land on those same three cards.
                    if (altLayout != 0) {
                        switch (dealt - dealOffset) {
                            case 0:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(11)).intValue());
                                deck.removeElementAt(11);
                                break;
                            case 1:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(22)).intValue());
                                deck.removeElementAt(22);
                                break;
                            case 2:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(33)).intValue());
                                deck.removeElementAt(33);
                                break;
                            default:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(randomIndex)).intValue());
                                deck.removeElementAt(randomIndex);
                                break;
                        }
                    } else {
                        switch (dealt - dealOffset) {
                            case 0:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(12)).intValue());
                                deck.removeElementAt(12);
                                break;
                            case 1:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(24)).intValue());
                                deck.removeElementAt(24);
                                break;
                            case 2:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(36)).intValue());
                                deck.removeElementAt(36);
                                break;
                            default:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(randomIndex)).intValue());
                                deck.removeElementAt(randomIndex);
                                break;
                        }
                    }
                } else if (GameCanvas.flags[5]) {
                    switch (dealt - dealOffset) {
                        case 0:
                            // 12, or 11 after the flags[10] aces, is the suit-0 rank-15 card. Once
                            // it is gone, 417 is the last card, at 52 less the cards dealt before.
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(12 - altLayout)).intValue());
                            deck.removeElementAt(12 - altLayout);
                            break;
                        case 1:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(52 - dealOffset)).intValue());
                            deck.removeElementAt(52 - dealOffset);
                            break;
                        default:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(randomIndex)).intValue());
                            deck.removeElementAt(randomIndex);
                            break;
                    }
                } else if (GameCanvas.flags[6]) {
                    // 11, 23 and 35 land on original 11, 24 and 37: rank 14 in suits 0 to 2, the
                    // same three cards the flags[10] branch deals.
                    switch (dealt - dealOffset) {
                        case 0:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(11)).intValue());
                            deck.removeElementAt(11);
                            break;
                        case 1:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(23)).intValue());
                            deck.removeElementAt(23);
                            break;
                        case 2:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(35)).intValue());
                            deck.removeElementAt(35);
                            break;
                        default:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(randomIndex)).intValue());
                            deck.removeElementAt(randomIndex);
                            break;
                    }
                } else if (GameCanvas.flags[7]) {
                    switch (dealt - dealOffset) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            // Card k gets rank 3 + baseIndex - k in suit suitOrder[k]. Because
                            // suitOrder is sorted high to low, every earlier removal sat at a
                            // higher index than this one. The lower part of the deck therefore
                            // still matches the original layout. Example: baseIndex 4 gives ranks
                            // 7, 6, 5, 4 and 3. Below the ace, altLayout takes off the flags[10]
                            // aces of lower suits, one a suit.
                            insertCard(GameCanvas.seats[dealt / 17],
                                    ((Integer) deck.elementAt(baseIndex + suitOrder[dealt - dealOffset] * (13 - altLayout) + shift)).intValue());
                            deck.removeElementAt(baseIndex + suitOrder[dealt - dealOffset] * (13 - altLayout) + shift);
                            // shift equals -k for card k, which steps the rank down by one on each
                            // card of the run.
                            shift--;
                            break;
                        default:
                            insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(randomIndex)).intValue());
                            deck.removeElementAt(randomIndex);
                            break;
                    }
                } else if (GameCanvas.flags[8]) {
                    // Both layouts give seat 0 the rank-15 cards of suits 0 and 1. Unshifted, 12
                    // and 24 land on original 12 and 25. After the three flags[10] aces are gone,
                    // 11 and 22 land on those same two cards.
                    if (altLayout != 0) {
                        switch (dealt - dealOffset) {
                            case 0:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(11)).intValue());
                                deck.removeElementAt(11);
                                break;
                            case 1:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(22)).intValue());
                                deck.removeElementAt(22);
                                break;
                            default:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(randomIndex)).intValue());
                                deck.removeElementAt(randomIndex);
                                break;
                        }
                    } else {
                        switch (dealt - dealOffset) {
                            case 0:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(12)).intValue());
                                deck.removeElementAt(12);
                                break;
                            case 1:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(24)).intValue());
                                deck.removeElementAt(24);
                                break;
                            default:
                                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(randomIndex)).intValue());
                                deck.removeElementAt(randomIndex);
                                break;
                        }
                    }
                } else {
                    insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(randomIndex)).intValue());
                    deck.removeElementAt(randomIndex);
                }
            } else {
                // Seats 1 and 2 are always dealt at random.
                insertCard(GameCanvas.seats[dealt / 17], ((Integer) deck.elementAt(randomIndex)).intValue());
                deck.removeElementAt(randomIndex);
            }
        }

        for (int k = 0; k < 3; k++) {
            // The three cards left after 51 deals. bottomCards keeps the full suit * 100 + rank
            // codes, while the hands split rank and suit.
            GameCanvas.bottomCards[k] = (Integer) deck.elementAt(k);
        }

        // Clearing fallbackUsed lets choosePlay use its once-per-deal move for a two-card partner
        // again in the new deal.
        fallbackUsed = false;
    }

    /**
     * Inserts one deck code into a hand: rank card % 100 goes into tileIds and suit card / 100
     * into tileKinds at the same index, so the two vectors stay parallel. The insertion keeps
     * tileIds in the high-to-low order that sortIntoGroups, rateHand and the topCard tests depend
     * on.
     */
    public static void insertCard(CardStackRenderer hand, int card) {
        try {
            int pos;
            // keep the hand sorted by rank, highest first
            for (pos = 0; pos < hand.tileIds.size() && card % 100 <= cardAt(hand.tileIds, pos); pos++) {
                ;
            }
            hand.tileIds.insertElementAt(new Integer(card % 100), pos);
            hand.tileKinds.insertElementAt(new Integer(card / 100), pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when play outranks last. A null play, or a last of type 6, always gives
     * false. A play of type 6, or a last of type 0, gives true. A type-5 play outranks
     * every last below type 5. Otherwise only the same type, card count and kicker, with last
     * ranked lower, gives true.
     */
    public static boolean beats(Combo last, Combo play) {
        // last is read only when play is non-null, so last must be non-null whenever a play is
        // given.
        if (play != null && last.type != 6) {
            if (play.type == 6 || last.type == 0) {
                return true;
            }
            if (play.type == 5) {
                if (last.type < 5) {
                    return true;
                }
                if (last.type == 5 && play.rank > last.rank) {
                    return true;
                }
            } else if (play.type == last.type && play.cardCount == last.cardCount && play.kicker == last.kicker
                    && play.rank > last.rank) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Turns a player's selected ranks into a Combo, or returns null when they form no known shape.
     * cards must hold Integer ranks sorted low to high, the reverse of a hand's tileIds order. The
     * straight, run, rocket and grouping tests all rely on that order. cardCount counts only the
     * main body: wings go into kickers, and the fourth constructor argument marks single (1) or
     * pair (2) wings.
     */
    public static Combo classifyCombo(Vector cards) {
        Combo combo = null;
        if (cards.size() == 1) {
            int rank = cardAt(cards, 0);
            combo = new Combo(1, rank, 1);
        } else if (cards.size() == 2) {
            if (cardAt(cards, 0) == cardAt(cards, 1)) {
                int rank = cardAt(cards, 0);
                combo = new Combo(2, rank, 2);
            }
            // The rocket must arrive as 16 then 17. Two jokers never equal each other, so the pair
            // test above cannot claim them.
            if (cardAt(cards, 0) == 16 && cardAt(cards, 1) == 17) {
                combo = new Combo(6, 16, 2);
            }
        } else if (cards.size() == 3) {
            int same = 1;
            int rank = cardAt(cards, 0);
            for (int k = 0; k < 2; k++) {
                if (cardAt(cards, k + 1) != rank) {
                    same = 0;
                    break;
                }
            }
            if (same == 1) {
                combo = new Combo(3, rank, 3);
            }
        } else if (cards.size() == 4) {
            // Four equal ranks make a bomb, type 5. Three of a kind plus one card is left to the
            // grouping further down.
            int same = 1;
            int rank = cardAt(cards, 0);
            for (int k = 1; k < 4; k++) {
                if (cardAt(cards, k) != rank) {
                    same = 0;
                    break;
                }
            }
            if (same == 1) {
                combo = new Combo(5, rank, 4);
            }
        }
        if (combo != null) {
            return combo;
        }

        // A straight needs 5 to 12 cards, each exactly one above the last, and its top card below
        // 15, so no 2 or joker can join. Example: 3, 4, 5, 6, 7 gives Combo(1, 3, 5). A gap or a
        // repeated rank fails the start + k test.
        if (cards.size() >= 5 && cards.size() <= 12 && cardAt(cards, cards.size() - 1) < 15) {
            int consecutive = 1;
            int start = cardAt(cards, 0);
            for (int k = 1; k < cards.size(); k++) {
                if (cardAt(cards, k) - start != k) {
                    consecutive = 0;
                    break;
                }
            }
            if (consecutive == 1) {
                combo = new Combo(1, start, cards.size());
            }
        }
        if (combo != null) {
            return combo;
        }

        // From here the ranks are cut into equal-rank runs, and each rank lands in one list by how
        // many times it occurs. This works only because the input is sorted, which puts equal
        // ranks side by side; each list comes out low to high.
        if (cards.size() >= 4) {
            Vector singles = new Vector();
            Vector pairs = new Vector();
            Vector triples = new Vector();
            Vector quads = new Vector();
            int runLength;
            for (int pos = 0; pos < cards.size(); pos += runLength) {
                int rank = cardAt(cards, pos);
                runLength = 1;
                if (pos + 1 < cards.size()) {
                    do {
                        if (rank != cardAt(cards, pos + runLength)) {
                            break;
                        }
                        runLength++;
                    } while (pos + runLength < cards.size());
                }
                if (runLength == 1) {
                    singles.addElement(new Integer(rank));
                } else if (runLength == 2) {
                    pairs.addElement(new Integer(rank));
                } else if (runLength == 3) {
                    triples.addElement(new Integer(rank));
                } else if (runLength == 4) {
                    quads.addElement(new Integer(rank));
                }
            }

            // pairs << 1 == size means every card belongs to a pair, and size > 4 asks for at
            // least three pairs. Example: 3, 3, 4, 4, 5, 5 gives Combo(2, 3, 6), while 3, 3, 4, 4
            // stays unclassified.
            if (pairs.size() << 1 == cards.size() && cards.size() > 4) {
                if (cardAt(pairs, pairs.size() - 1) < 15) {
                    boolean consecutive = true;
                    int start = cardAt(pairs, 0);
                    for (int k = 1; k < pairs.size(); k++) {
                        if (cardAt(pairs, k) - start != k) {
                            consecutive = false;
                            break;
                        }
                    }
                    if (consecutive) {
                        combo = new Combo(2, start, pairs.size() << 1);
                    }
                }
            } else if (triples.size() * 3 == cards.size() && cardAt(triples, triples.size() - 1) < 15) {
                boolean consecutive = true;
                int start = cardAt(triples, 0);
                for (int k = 1; k < triples.size(); k++) {
                    if (cardAt(triples, k) - start != k) {
                        consecutive = false;
                        break;
                    }
                }
                if (consecutive) {
                    combo = new Combo(3, start, triples.size() * 3);
                }
            }
            if (combo != null) {
                return combo;
            }

            // One triple with exactly one single or one pair. cardCount stays 3 and the extra
            // cards go only into kickers; a pair is stored twice. Example: 7, 7, 7, 9 gives
            // Combo(3, 7, 3, 1) with kickers 9.
            if (triples.size() == 1 && quads.size() == 0) {
                if (singles.size() == 1 && pairs.size() == 0) {
                    combo = new Combo(3, cardAt(triples, 0), 3, 1);
                    combo.kickers = new int[1];
                    combo.kickers[0] = cardAt(singles, 0);
                }
                if (pairs.size() == 1 && singles.size() == 0) {
                    combo = new Combo(3, cardAt(triples, 0), 3, 2);
                    combo.kickers = new int[2];
                    combo.kickers[0] = cardAt(pairs, 0);
                    combo.kickers[1] = cardAt(pairs, 0);
                }
            }
            if (combo != null) {
                return combo;
            }

            // One four of a kind with two single cards, or one pair counted as two singles, is
            // marked 1 with two kickers. With two pairs it is marked 2 with four kickers. Example:
            // 5, 5, 5, 5, 9, 9 gives Combo(4, 5, 4, 1) with kickers 9, 9.
            if (quads.size() == 1 && triples.size() == 0) {
                int quadRank = cardAt(quads, 0);
                if ((singles.size() == 2 && pairs.size() == 0)
                        || (pairs.size() == 1 && singles.size() == 0)) {
                    combo = new Combo(4, quadRank, 4, 1);
                    combo.kickers = new int[2];
                    if (singles.size() == 2) {
                        combo.kickers[0] = cardAt(singles, 0);
                        combo.kickers[1] = cardAt(singles, 1);
                    } else if (pairs.size() == 1) {
                        combo.kickers[0] = cardAt(pairs, 0);
                        combo.kickers[1] = cardAt(pairs, 0);
                    }
                } else if (pairs.size() == 2 && singles.size() == 0) {
                    combo = new Combo(4, quadRank, 4, 2);
                    combo.kickers = new int[4];
                    combo.kickers[0] = cardAt(pairs, 0);
                    combo.kickers[1] = cardAt(pairs, 0);
                    combo.kickers[2] = cardAt(pairs, 1);
                    combo.kickers[3] = cardAt(pairs, 1);
                }
            }
            // Two fours of a kind and nothing else: the higher quad, quads[1] because the list
            // runs low to high, is the body and the lower one serves as two pair wings. Example:
            // 3, 3, 3, 3, 7, 7, 7, 7 gives Combo(4, 7, 4, 2) with kickers 3, 3, 3, 3.
            if (quads.size() == 2 && quads.size() << 2 == cards.size()) {
                combo = new Combo(4, cardAt(quads, 1), 4, 2);
                combo.kickers = new int[4];
                for (int k = 0; k < 4; k++) {
                    combo.kickers[k] = cardAt(quads, 0);
                }
            }
            if (combo != null) {
                return combo;
            }

            // Planes with wings: two or more triples, all consecutive. With the top triple below
            // 15, the singles and pairs must add up to one wing card per triple, or one pair per
            // triple.
            if (triples.size() >= 2 && quads.size() == 0) {
                boolean consecutive = true;
                int start = cardAt(triples, 0);
                for (int k = 1; k < triples.size(); k++) {
                    if (cardAt(triples, k) - start != k) {
                        consecutive = false;
                        break;
                    }
                }
                if (consecutive) {
                    if (cardAt(triples, triples.size() - 1) < 15) {
                        if (singles.size() != 0) {
                            // Singles and split pairs together must give one wing per triple.
                            // Example: 3, 3, 3, 4, 4, 4, 8, 9 gives Combo(3, 3, 6, 1) with kickers
                            // 8, 9.
                            if (singles.size() + (pairs.size() << 1) == triples.size()) {
                                combo = new Combo(3, start, triples.size() * 3, 1);
                                combo.kickers = new int[triples.size()];
                                int filled = 0;
                                for (int k = 0; k < singles.size(); k++) {
                                    combo.kickers[filled++] = cardAt(singles, k);
                                }
                                for (int k = 0; k < pairs.size(); k++) {
                                    combo.kickers[filled++] = cardAt(pairs, k);
                                    combo.kickers[filled++] = cardAt(pairs, k);
                                }
                            }
                        } else {
                            // Without singles, pairs either split into single wings (half as many
                            // pairs as triples) or stay pair wings (one pair per triple). With two
                            // or more triples both tests cannot hold at once. Example: 3, 3, 3, 4,
                            // 4, 4, 9, 9 gives Combo(3, 3, 6, 1) with kickers 9, 9.
                            if (pairs.size() << 1 == triples.size()) {
                                combo = new Combo(3, start, triples.size() * 3, 1);
                                combo.kickers = new int[triples.size()];
                            }
                            if (pairs.size() == triples.size()) {
                                combo = new Combo(3, start, triples.size() * 3, 2);
                                combo.kickers = new int[triples.size() << 1];
                            }
                            if (combo != null) {
                                int filled = 0;
                                for (int k = 0; k < pairs.size(); k++) {
                                    combo.kickers[filled++] = cardAt(pairs, k);
                                    combo.kickers[filled++] = cardAt(pairs, k);
                                }
                            }
                        }
                    } else if (cardAt(triples, triples.size() - 1) == 15 && triples.size() >= 4
                            && singles.size() + (pairs.size() << 1) + 3 == triples.size() - 1) {
                        combo = new Combo(3, cardAt(triples, 0), (triples.size() - 1) * 3, 1);
                        combo.kickers = new int[triples.size() - 1];
                        int filled = 0;
                        for (int k = 0; k < singles.size(); k++) {
                            combo.kickers[filled++] = cardAt(singles, k);
                        }
                        for (int k = 0; k < pairs.size(); k++) {
                            combo.kickers[filled++] = cardAt(pairs, k);
                            combo.kickers[filled++] = cardAt(pairs, k);
                        }
                        for (int k = 0; k < 3; k++) {
                            combo.kickers[filled++] = 15;
                        }
                    }
                }
                // Exactly four triples, with the middle two adjacent: three consecutive triples
                // below 15 form the run and the fourth triple gives three single wings. If all
                // four are consecutive the second test wins, so triples 3, 4, 5, 6 give Combo(3,
                // 4, 9, 1) with kickers 3, 3, 3. This check runs after the one above and replaces
                // any combo it set.
                if (triples.size() == 4 && cardAt(triples, 2) - cardAt(triples, 1) == 1) {
                    if (cardAt(triples, 1) - cardAt(triples, 0) == 1 && cardAt(triples, 2) < 15) {
                        combo = new Combo(3, cardAt(triples, 0), 9, 1);
                        combo.kickers = new int[3];
                        for (int k = 0; k < 3; k++) {
                            combo.kickers[k] = cardAt(triples, 3);
                        }
                    }
                    if (cardAt(triples, 3) - cardAt(triples, 2) == 1 && cardAt(triples, 3) < 15) {
                        combo = new Combo(3, cardAt(triples, 1), 9, 1);
                        combo.kickers = new int[3];
                        for (int k = 0; k < 3; k++) {
                            combo.kickers[k] = cardAt(triples, 0);
                        }
                    }
                }
            }
            if (combo != null) {
                return combo;
            }

            // A quad next to a triple, plus one single: three cards of the quad join the triple as
            // a two-triple run, and the fourth card and the single are the wings. Example: 5, 5,
            // 5, 6, 6, 6, 6, 9 gives Combo(3, 5, 6, 1) with kickers 6, 9.
            if (quads.size() == 1 && triples.size() == 1 && singles.size() == 1
                    && pairs.size() == 0) {
                if (cardAt(quads, 0) - cardAt(triples, 0) == 1) {
                    combo = new Combo(3, cardAt(triples, 0), 6, 1);
                } else if (cardAt(quads, 0) - cardAt(triples, 0) == -1) {
                    combo = new Combo(3, cardAt(quads, 0), 6, 1);
                }
                if (combo != null) {
                    combo.kickers = new int[2];
                    combo.kickers[0] = cardAt(quads, 0);
                    combo.kickers[1] = cardAt(singles, 0);
                }
            }
            // A quad plus two consecutive triples below 15 and no singles: the quad serves as two
            // pair wings. Example: 4, 4, 4, 5, 5, 5, 9, 9, 9, 9 gives Combo(3, 4, 6, 2) with
            // kickers 9, 9, 9, 9.
            if (quads.size() == 1 && triples.size() == 2
                    && singles.size() == 0 && cardAt(triples, 1) - cardAt(triples, 0) == 1
                    && cardAt(triples, 1) < 15) {
                combo = new Combo(3, cardAt(triples, 0), 6, 2);
                combo.kickers = new int[4];
                for (int k = 0; k < 4; k++) {
                    combo.kickers[k] = cardAt(quads, 0);
                }
            }
            if (quads.size() == 1 && triples.size() == 2
                    && singles.size() == 2 && pairs.size() == 0) {
                int low = cardAt(triples, 0);
                int middle = cardAt(triples, 1);
                int high = cardAt(quads, 0);
                // Orders the two triples (already low to high) and the quad into low, middle and
                // high. If the quad is lowest, the triples shift up one slot; if it falls between
                // them, it takes the middle. Example: triples 5, 7 and quad 6 give 5, 6, 7, so
                // three cards of the quad join the run and its fourth card becomes a wing.
                if (high < low) {
                    int swap = low;
                    low = high;
                    high = middle;
                    middle = swap;
                } else if (high < middle) {
                    int swap = middle;
                    middle = high;
                    high = swap;
                }
                if (middle - low == 1 && high - middle == 1 && high < 15) {
                    combo = new Combo(3, low, 9, 1);
                    combo.kickers = new int[3];
                    combo.kickers[0] = cardAt(quads, 0);
                    combo.kickers[1] = cardAt(singles, 0);
                    combo.kickers[2] = cardAt(singles, 1);
                }
            }

            if (combo != null) {
                return combo;
            }
        }
        // combo is still null here when the cards form no shape this method knows.
        return combo;
    }

    /**
     * Rebuilds every grouping of a hand from tileIds. tileIds must be sorted high to low, as
     * insertCard keeps it. layers, singleRuns, pairRuns and tripleRuns are valid only after this has
     * run on the current cards.
     */
    public static void sortIntoGroups(CardStackRenderer hand) {
        // Every list is cleared first, so groups from earlier cards never mix with the new ones.
        for (int k = 0; k < hand.layers.length; k++) {
            hand.layers[k].removeAllElements();
        }
        for (int k = 0; k < hand.singleRuns.length; k++) {
            hand.singleRuns[k].removeAllElements();
        }
        for (int k = 0; k < hand.pairRuns.length; k++) {
            hand.pairRuns[k].removeAllElements();
        }
        for (int k = 0; k < hand.tripleRuns.length; k++) {
            hand.tripleRuns[k].removeAllElements();
        }

        // layers[n] holds the ranks that occur exactly n times
        int runLength;
        for (int pos = 0; pos < hand.tileIds.size(); pos += runLength) {
            int rank = cardAt(hand.tileIds, pos);
            runLength = 1;
            if (pos + 1 < hand.tileIds.size()) {
                do {
                    if (rank != cardAt(hand.tileIds, pos + runLength)) {
                        break;
                    }
                    runLength++;
                } while (pos + runLength < hand.tileIds.size());
            }
            // A rank is added once, to the list for its count. Example: 15, 9, 9, 9, 4 gives
            // layers[1] = 15, 4 and layers[3] = 9, each high to low like tileIds.
            hand.layers[runLength].addElement(new Integer(rank));
        }

        // Both jokers sit in layers[1] as singles. When both are present, 16 is also put in
        // layers[5], which addCandidates and chooseMove read as holding the rocket; the jokers
        // stay in layers[1] as well.
        int jokers = 0;
        for (int k = 0; k < hand.layers[1].size(); k++) {
            int rank;
            if ((rank = cardAt(hand.layers[1], k)) == 16 || rank == 17) {
                jokers++;
            }
        }
        if (jokers == 2) {
            hand.layers[5].addElement(new Integer(16));
        }

        // sorted ranks usable in runs of singles, pairs and triples (no 2s or jokers)
        Vector[] runSources = new Vector[3];
        // runSources[w] gathers the ranks held at least w + 1 times, from layers[w + 1] up to
        // layers[3], sorted low to high by insertion. Ranks held four times are left out, because
        // the count loop stops at 3. Example: 3, 4, 4, 5, 5, 5, 7, 7, 7, 7 gives 3, 4, 5, then 4,
        // 5, then 5.
        for (int width = 0; width < 3; width++) {
            runSources[width] = new Vector();
            for (int count = width + 1; count < 4; count++) {
                if (hand.layers[count].size() > 0) {
                    for (int k = 0; k < hand.layers[count].size(); k++) {
                        int rank;
                        if ((rank = cardAt(hand.layers[count], k)) != 15 && rank != 16 && rank != 17) {
                            int pos;
                            for (pos = 0; pos < runSources[width].size() && rank >= cardAt(runSources[width], pos); pos++) {
                                ;
                            }
                            runSources[width].insertElementAt(hand.layers[count].elementAt(k), pos);
                        }
                    }
                }
            }
        }

        if (runSources[0].size() > 0) {
            for (int run = 0; run < hand.singleRuns.length; run++) {
                // singleRuns[run] gets the starting rank of every straight of run + 5 cards,
                // overlapping starts included. The bound keeps start + run + 4 inside runSources.
                // Example: ranks 3 to 8 give 3 and 4 in singleRuns[0], and 3 in singleRuns[1].
                for (int start = 0; start < runSources[0].size() - 4 - run; start++) {
                    int first = cardAt(runSources[0], start);
                    boolean consecutive = true;
                    for (int step = 1; step < run + 5; step++) {
                        if (cardAt(runSources[0], start + step) - first != step) {
                            consecutive = false;
                            // On a gap at this step, start jumps so that the next pass begins at
                            // the rank that broke the sequence. Every start in between would run
                            // into the same gap, since the ranks are distinct and sorted.
                            start = start + step - 1;
                            break;
                        }
                    }
                    if (consecutive) {
                        hand.singleRuns[run].addElement(new Integer(first));
                    }
                }
                // With no run of this length none longer can exist, so the scan stops. The longer
                // lists stay empty from the clearing above.
                if (hand.singleRuns[run].size() == 0) {
                    break;
                }
            }
        }

        if (runSources[1].size() > 0) {
            for (int run = 0; run < hand.pairRuns.length; run++) {
                // Same scan for pair runs: pairRuns[run] holds the starts of run + 3
                // consecutive pairs.
                for (int start = 0; start < runSources[1].size() - 2 - run; start++) {
                    int first = cardAt(runSources[1], start);
                    boolean consecutive = true;
                    for (int step = 1; step < run + 3; step++) {
                        if (cardAt(runSources[1], start + step) - first != step) {
                            consecutive = false;
                            start = start + step - 1;
                            break;
                        }
                    }
                    if (consecutive) {
                        hand.pairRuns[run].addElement(new Integer(first));
                    }
                }
                if (hand.pairRuns[run].size() == 0) {
                    break;
                }
            }
        }

        if (runSources[2].size() > 0) {
            for (int run = 0; run < hand.tripleRuns.length; run++) {
                // tripleRuns[run] holds the starts of run + 2 consecutive triples.
                for (int start = 0; start < runSources[2].size() - 1 - run; start++) {
                    int first = cardAt(runSources[2], start);
                    boolean consecutive = true;
                    for (int step = 1; step < run + 2; step++) {
                        if (cardAt(runSources[2], start + step) - first != step) {
                            consecutive = false;
                            start = start + step - 1;
                            break;
                        }
                    }
                    if (consecutive) {
                        hand.tripleRuns[run].addElement(new Integer(first));
                    }
                }
                // Same stop rule as for straights. return ends the method, since this is the last
                // block.
                if (hand.tripleRuns[run].size() == 0) {
                    return;
                }
            }
        }
    }

    /**
     * Appends to hand.hints the answers to last that this hand can form, using the groups from
     * sortIntoGroups. The rocket and every bomb are added first whatever last is; the other hints
     * match last's shape and rank higher. Every Candidate is given hand.tileIds, and within a
     * shape hints follow the layers from high to low. The index comes from last.cardCount: a 5-card
     * straight reads singleRuns[0], a 6-card pair run pairRuns[0], and a two-triple plane
     * tripleRuns[0].
     */
    private static void addCandidates(Combo last, CardStackRenderer hand) {
        Vector ranks = new Vector();
        Vector kinds = new Vector();
        for (int k = 0; k < hand.tileIds.size(); k++) {
            ranks.addElement(hand.tileIds.elementAt(k));
            kinds.addElement(hand.tileKinds.elementAt(k));
        }

        // These go in before any shape hint, so hints[0] is the rocket, or failing that the
        // highest bomb, whenever the hand holds one. findCandidate falls back on that position.
        if (hand.layers[5].size() > 0) {
            Combo combo = new Combo(6, 16, 2);
            Candidate candidate = new Candidate(combo, hand.tileIds);
            hand.hints.addElement(candidate);
        }
        for (int k = 0; k < hand.layers[4].size(); k++) {
            int rank = cardAt(hand.layers[4], k);
            Combo combo = new Combo(5, rank, 4);
            Candidate candidate = new Candidate(combo, hand.tileIds);
            hand.hints.addElement(candidate);
        }

        if (last.type == 1) {
            if (last.cardCount == 1) {
                // Against any single below 15, a 2 held in a pair (group 0) or a triple (group 1)
                // is offered as a single, ahead of the plain singles. A rank sits in only one
                // layer, so at most one such hint is made.
                if (last.rank < 15) {
                    for (int group = 0; group < 2; group++) {
                        for (int k = 0; k < hand.layers[group + 2].size(); k++) {
                            int rank = cardAt(hand.layers[group + 2], k);
                            if (rank == 15) {
                                Combo combo = new Combo(1, 15, 1);
                                Candidate candidate = new Candidate(combo, hand.tileIds);
                                hand.hints.addElement(candidate);
                            }
                        }
                    }
                }
                // Every plain single above last is offered, jokers included, high to low. Example:
                // layers[1] = 16, 12, 6 against a single 9 gives hints 16 and 12.
                for (int k = 0; k < hand.layers[1].size(); k++) {
                    int rank = cardAt(hand.layers[1], k);
                    if (rank > last.rank) {
                        Combo combo = new Combo(1, rank, 1);
                        Candidate candidate = new Candidate(combo, hand.tileIds);
                        hand.hints.addElement(candidate);
                    }
                }
            } else {
                // singleRuns[cardCount - 5] holds the starts of straights of exactly last's
                // length, low to high. Example: last Combo(1, 5, 5) with starts 3, 4, 6 gives the
                // single hint Combo(1, 6, 5).
                for (int k = 0; k < hand.singleRuns[last.cardCount - 5].size(); k++) {
                    int rank = cardAt(hand.singleRuns[last.cardCount - 5], k);
                    if (rank > last.rank) {
                        Combo combo = new Combo(1, rank, last.cardCount);
                        Candidate candidate = new Candidate(combo, hand.tileIds);
                        hand.hints.addElement(candidate);
                    }
                }
            }
        } else if (last.type == 2) {
            if (last.cardCount == 2) {
                // Pairs come first from ranks held twice, then from triples broken down to two
                // cards. Ranks held four times are not broken for a pair.
                for (int k = 0; k < hand.layers[2].size(); k++) {
                    int rank = cardAt(hand.layers[2], k);
                    if (rank > last.rank) {
                        Combo combo = new Combo(2, rank, 2);
                        Candidate candidate = new Candidate(combo, hand.tileIds);
                        hand.hints.addElement(candidate);
                    }
                }
                for (int k = 0; k < hand.layers[3].size(); k++) {
                    int rank = cardAt(hand.layers[3], k);
                    if (rank > last.rank) {
                        Combo combo = new Combo(2, rank, 2);
                        Candidate candidate = new Candidate(combo, hand.tileIds);
                        hand.hints.addElement(candidate);
                    }
                }
            } else {
                // cardCount / 2 - 3 maps a run of three pairs (6 cards) to pairRuns[0], and four
                // pairs to pairRuns[1].
                for (int k = 0; k < hand.pairRuns[last.cardCount / 2 - 3].size(); k++) {
                    int rank = cardAt(hand.pairRuns[last.cardCount / 2 - 3], k);
                    if (rank > last.rank) {
                        Combo combo = new Combo(2, rank, last.cardCount);
                        Candidate candidate = new Candidate(combo, hand.tileIds);
                        hand.hints.addElement(candidate);
                    }
                }
            }
        } else if (last.type == 3 && last.kicker == 0) {
            if (last.cardCount == 3) {
                // Only ranks held exactly three times answer a bare triple; a rank held four times
                // is not offered as a triple.
                for (int k = 0; k < hand.layers[3].size(); k++) {
                    int rank = cardAt(hand.layers[3], k);
                    if (rank > last.rank) {
                        Combo combo = new Combo(3, rank, 3);
                        Candidate candidate = new Candidate(combo, hand.tileIds);
                        hand.hints.addElement(candidate);
                    }
                }
            } else {
                // cardCount / 3 - 2 maps two triples (6 cards) to tripleRuns[0]. This branch
                // handles only planes without wings, because it requires kicker 0.
                for (int k = 0; k < hand.tripleRuns[last.cardCount / 3 - 2].size(); k++) {
                    int rank = cardAt(hand.tripleRuns[last.cardCount / 3 - 2], k);
                    if (rank > last.rank) {
                        Combo combo = new Combo(3, rank, last.cardCount);
                        Candidate candidate = new Candidate(combo, hand.tileIds);
                        hand.hints.addElement(candidate);
                    }
                }
            }
        } else if (last.type == 5) {
            for (int k = 0; k < hand.layers[4].size(); k++) {
                int rank = cardAt(hand.layers[4], k);
                if (rank > last.rank) {
                    Combo combo = new Combo(5, rank, 4);
                    Candidate candidate = new Candidate(combo, hand.tileIds);
                    hand.hints.addElement(candidate);
                }
            }
        }

        // Triples with a wing: each triple above last gets at most one hint, using the cheapest
        // wing the rules below can find.
        if (last.type == 3 && last.cardCount == 3 && last.kicker != 0) {
            for (int k = 0; k < hand.layers[3].size(); k++) {
                int rank = cardAt(hand.layers[3], k);
                if (rank > last.rank) {
                    if (last.kicker == 1) {
                        if (hand.layers[1].size() > 0) {
                            int lowSingle;
                            // Lists run high to low, so the last element is the lowest. The lowest
                            // single is the kicker unless it is 15 or higher and a pair or triple
                            // exists. In that case the lowest pair rank is used, or else the
                            // lowest triple rank; a triple never takes its own rank as kicker.
                            if ((lowSingle = cardAt(hand.layers[1], hand.layers[1].size() - 1)) >= 15
                                    && (hand.layers[2].size() != 0 || hand.layers[3].size() != 0)) {
                                int extra = -1;
                                if (hand.layers[2].size() != 0) {
                                    extra = cardAt(hand.layers[2], hand.layers[2].size() - 1);
                                } else if (hand.layers[3].size() != 0) {
                                    extra = cardAt(hand.layers[3], hand.layers[3].size() - 1);
                                }
                                if (extra != -1 && extra != rank) {
                                    Combo combo = new Combo(3, rank, 3, 1);
                                    combo.kickers = new int[1];
                                    combo.kickers[0] = extra;
                                    Candidate candidate = new Candidate(combo, hand.tileIds);
                                    hand.hints.addElement(candidate);
                                }
                            } else {
                                Combo combo = new Combo(3, rank, 3, 1);
                                combo.kickers = new int[1];
                                combo.kickers[0] = lowSingle;
                                Candidate candidate = new Candidate(combo, hand.tileIds);
                                hand.hints.addElement(candidate);
                            }
                        } else if (hand.layers[2].size() > 0) {
                            int extra = cardAt(hand.layers[2], hand.layers[2].size() - 1);
                            Combo combo = new Combo(3, rank, 3, 1);
                            combo.kickers = new int[1];
                            combo.kickers[0] = extra;
                            Candidate candidate = new Candidate(combo, hand.tileIds);
                            hand.hints.addElement(candidate);
                        } else if (hand.layers[3].size() > 0 && cardAt(hand.layers[3], hand.layers[3].size() - 1) != rank) {
                            int extra = cardAt(hand.layers[3], hand.layers[3].size() - 1);
                            Combo combo = new Combo(3, rank, 3, 1);
                            combo.kickers = new int[1];
                            combo.kickers[0] = extra;
                            Candidate candidate = new Candidate(combo, hand.tileIds);
                            hand.hints.addElement(candidate);
                        }
                    } else if (last.kicker == 2) {
                        // A pair wing is always the lowest pair; triples are never broken for it,
                        // and with no pair no hint is made. Example: pairs 11, 6, a triple of 9
                        // and last 5, 5, 5 with 8, 8 give Combo(3, 9, 3, 2) with kickers 6, 6.
                        int extra = -1;
                        if (hand.layers[2].size() > 0) {
                            extra = cardAt(hand.layers[2], hand.layers[2].size() - 1);
                        }
                        if (extra != -1) {
                            Combo combo = new Combo(3, rank, 3, 2);
                            combo.kickers = new int[2];
                            combo.kickers[0] = extra;
                            combo.kickers[1] = extra;
                            Candidate candidate = new Candidate(combo, hand.tileIds);
                            hand.hints.addElement(candidate);
                        }
                    }
                }
            }
        } else if (last.type == 4 && last.cardCount == 4 && last.kicker != 0) {
            for (int k = 0; k < hand.layers[4].size(); k++) {
                int rank = cardAt(hand.layers[4], k);
                if (rank > last.rank) {
                    if (last.kicker == 1) {
                        // Single wings are the two lowest singles, allowed only when the higher of
                        // the two is below 15. Example: singles 16, 12, 8, 5 give kickers 5 and 8.
                        if (hand.layers[1].size() >= 2
                                && cardAt(hand.layers[1], hand.layers[1].size() - 2) < 15) {
                            Combo combo = new Combo(4, rank, 4, 1);
                            combo.kickers = new int[2];
                            combo.kickers[0] = cardAt(hand.layers[1], hand.layers[1].size() - 1);
                            combo.kickers[1] = cardAt(hand.layers[1], hand.layers[1].size() - 2);
                            Candidate candidate = new Candidate(combo, hand.tileIds);
                            hand.hints.addElement(candidate);
                        }
                    } else if (last.kicker == 2 && hand.layers[2].size() >= 2) {
                        Combo combo = new Combo(4, rank, 4, 2);
                        combo.kickers = new int[4];
                        combo.kickers[0] = cardAt(hand.layers[2], hand.layers[2].size() - 1);
                        combo.kickers[1] = cardAt(hand.layers[2], hand.layers[2].size() - 1);
                        combo.kickers[2] = cardAt(hand.layers[2], hand.layers[2].size() - 2);
                        combo.kickers[3] = cardAt(hand.layers[2], hand.layers[2].size() - 2);
                        Candidate candidate = new Candidate(combo, hand.tileIds);
                        hand.hints.addElement(candidate);
                    }
                }
            }
        } else if (last.type == 3 && last.cardCount >= 6 && last.kicker != 0) {
            // With n = cardCount / 3 triples, single wings take the n lowest singles, and only
            // when the highest of them is below 15. Pair wings take the n lowest pairs, each
            // twice, giving 2n kickers. Example: last Combo(3, 4, 6, 1) with singles 13, 9, 3
            // gives kickers 3 and 9 for any higher two-triple run.
            for (int k = 0; k < hand.tripleRuns[last.cardCount / 3 - 2].size(); k++) {
                int rank = cardAt(hand.tripleRuns[last.cardCount / 3 - 2], k);
                if (rank > last.rank) {
                    if (last.kicker == 1) {
                        if (hand.layers[1].size() >= last.cardCount / 3
                                && cardAt(hand.layers[1], hand.layers[1].size() - last.cardCount / 3) < 15) {
                            Combo combo = new Combo(3, rank, last.cardCount, 1);
                            combo.kickers = new int[last.cardCount / 3];
                            int filled = 0;
                            for (int m = 1; m <= last.cardCount / 3; m++) {
                                combo.kickers[filled++] = cardAt(hand.layers[1], hand.layers[1].size() - m);
                            }
                            Candidate candidate = new Candidate(combo, hand.tileIds);
                            hand.hints.addElement(candidate);
                        }
                    } else if (last.kicker == 2 && hand.layers[2].size() >= last.cardCount / 3) {
                        Combo combo = new Combo(3, rank, last.cardCount, 2);
                        combo.kickers = new int[(last.cardCount << 1) / 3];
                        int filled = 0;
                        for (int m = 1; m <= last.cardCount / 3; m++) {
                            combo.kickers[filled++] = cardAt(hand.layers[2], hand.layers[2].size() - m);
                            combo.kickers[filled++] = cardAt(hand.layers[2], hand.layers[2].size() - m);
                        }
                        Candidate candidate = new Candidate(combo, hand.tileIds);
                        hand.hints.addElement(candidate);
                    }
                }
            }
        }

        if (last.type == 1 && last.cardCount == 1) {
            Vector working = new Vector();
            Vector afterTriples = new Vector();
            Vector straightCards = new Vector();
            Vector distinct = new Vector();
            if (hand.singleRuns[0].size() > 0) {
                for (int k = 0; k < hand.tileIds.size(); k++) {
                    working.addElement(hand.tileIds.elementAt(k));
                }
                Candidate rest = new Candidate(null, working);
                rest.analyze();
                Candidate groups = new Candidate();
                groups.analyze(working);
                for (int k = 0; k < groups.layers[4].size(); k++) {
                    Combo bomb = new Combo(5, cardAt(groups.layers[4], k), 4);
                    rest = new Candidate(bomb, working);
                    rest.analyze();
                    working = rest.remaining;
                }
                if (groups.layers[5].size() > 0) {
                    Combo rocket = new Combo(6, 16, 2);
                    rest = new Candidate(rocket, working);
                    rest.analyze();
                }
                for (int k = 0; k < rest.remaining.size(); k++) {
                    afterTriples.addElement(rest.remaining.elementAt(k));
                }
                Candidate tripleless = new Candidate(null, afterTriples);
                tripleless.analyze();
                for (int k = 0; k < rest.layers[3].size(); k++) {
                    int rank = cardAt(rest.layers[3], k);
                    Combo triple = new Combo(3, rank, 3);
                    Candidate step = new Candidate(triple, afterTriples);
                    step.analyze();
                    afterTriples = step.remaining;
                }
                for (int run = 0; run < hand.singleRuns.length; run++) {
                    for (int k = 0; k < hand.singleRuns[run].size(); k++) {
                        for (int m = 0; m < run + 5; m++) {
                            straightCards.addElement(new Integer(cardAt(hand.singleRuns[run], k) + m));
                        }
                    }
                }
                distinct.addElement(straightCards.elementAt(0));
                for (int k = 0; k < straightCards.size(); k++) {
                    int rank = cardAt(straightCards, k);
                    boolean seen = false;
                    for (int m = 0; m < distinct.size(); m++) {
                        if (rank == cardAt(distinct, m)) {
                            seen = true;
                            break;
                        }
                    }
                    if (!seen) {
                        distinct.addElement(straightCards.elementAt(k));
                    }
                }
            }
        }
    }

    /**
     * Decides how this hand answers last: a Candidate to play, or null to pass. When hand.seat
     * equals landlordSeat, both other seats are opponents. Otherwise landlordSeat is the only
     * opponent and the remaining seat is the partner. hand.seat is this hand's seat, 1 or 2.
     * Card counts for decisions are read from seats[seatIndex]. Some Candidates returned carry
     * only a combo and no card list.
     */
    public static Candidate chooseMove(Combo last, CardStackRenderer hand, int seatIndex) {
        Candidate pick = null;
        Candidate partnerPick = null;
        int partnerSeat = -1;
        int[] opponents;
        // Example: hand.seat 1 with landlordSeat 2 gives opponents {2} and partnerSeat 0. With
        // landlordSeat 1 the hand is the landlord, opponents is {0, 2} and partnerSeat stays -1.
        if (hand.seat != GameCanvas.landlordSeat) {
            opponents = new int[1];
            if (GameCanvas.landlordSeat != 0) {
                partnerSeat = 0;
                if (hand.seat == 1) {
                    opponents[0] = 2;
                } else if (hand.seat == 2) {
                    opponents[0] = 1;
                }
            } else {
                opponents[0] = 0;
                if (hand.seat == 1) {
                    partnerSeat = 2;
                } else if (hand.seat == 2) {
                    partnerSeat = 1;
                }
            }
        } else {
            opponents = new int[2];
            opponents[0] = 0;
            if (hand.seat == 1) {
                opponents[1] = 2;
            } else {
                opponents[1] = 1;
            }
        }
        // Groups are rebuilt for this hand before anything reads its layers. Other seats' layers
        // are read as they stand, so they reflect the last rebuild done for that seat.
        sortIntoGroups(hand);
        // Hands of one to seven cards get shortcuts. When the hand is a single combo, or a bomb or
        // rocket plus one more group, that combo or the bomb or rocket is returned at once. Other
        // shapes fall through to the general logic below.
        if (hand.tileIds.size() == 1) {
            int card;
            if (last.type == 1 && last.cardCount == 1
                    && (card = cardAt(hand.tileIds, 0)) > last.rank) {
                Combo combo = new Combo(1, card, 1);
                return new Candidate(combo, hand.tileIds);
            }
        } else if (hand.tileIds.size() == 2) {
            // tileIds runs high to low, so a rocket shows up here as 17 then 16, the reverse of
            // classifyCombo's input.
            if (cardAt(hand.tileIds, 0) == 17 && cardAt(hand.tileIds, 1) == 16) {
                Combo combo = new Combo(6, 16, 2);
                return new Candidate(combo, hand.tileIds);
            }
            if (hand.layers[1].size() == 2 && last.type == 1 && last.cardCount == 1) {
                int high = cardAt(hand.layers[1], 0);
                // topCard means no seat, this one included, has a top card above high, and no
                // opponent shows a bomb or rocket in its layers. Each seat's tileIds[0] is its
                // highest card. Example: high 16 while the other seats top out at 15 and 14 passes
                // the first test.
                boolean topCard = true;
                for (int seat = 0; seat < 3; seat++) {
                    if (high < cardAt(GameCanvas.seats[seat].tileIds, 0)) {
                        topCard = false;
                    }
                }
                if (topCard) {
                    for (int k = 0; k < opponents.length; k++) {
                        if (GameCanvas.seats[opponents[k]].layers[4].size() > 0
                                || GameCanvas.seats[opponents[k]].layers[5].size() > 0) {
                            topCard = false;
                            break;
                        }
                    }
                }
                if (topCard) {
                    if (high > last.rank) {
                        Combo combo = new Combo(1, high, 1);
                        return new Candidate(combo, hand.tileIds);
                    }
                } else if (cardAt(hand.layers[1], 1) > last.rank) {
                    Combo combo = new Combo(1, cardAt(hand.layers[1], 1), 1);
                    return new Candidate(combo, hand.tileIds);
                }
            } else if (hand.layers[2].size() == 1 && last.type == 2 && last.cardCount == 2
                    && cardAt(hand.layers[2], 0) > last.rank) {
                Combo combo = new Combo(2, cardAt(hand.layers[2], 0), 2);
                return new Candidate(combo, hand.tileIds);
            }
        } else if (hand.tileIds.size() == 3) {
            if (cardAt(hand.tileIds, 0) == 17 && cardAt(hand.tileIds, 1) == 16) {
                Combo combo = new Combo(6, 16, 2);
                return new Candidate(combo, hand.tileIds);
            }
            // A single and a pair: when the higher of the two passes the topCard test it answers a
            // matching lead; otherwise the lower piece answers a matching lead. Some mismatches
            // return null and others fall through to the general logic.
            if (hand.layers[1].size() == 1 && hand.layers[2].size() == 1) {
                int single = cardAt(hand.layers[1], 0);
                int pair = cardAt(hand.layers[2], 0);
                if (single > pair) {
                    boolean topCard = true;
                    for (int seat = 0; seat < 3; seat++) {
                        if (single < cardAt(GameCanvas.seats[seat].tileIds, 0)) {
                            topCard = false;
                        }
                    }
                    if (topCard) {
                        for (int k = 0; k < opponents.length; k++) {
                            if (GameCanvas.seats[opponents[k]].layers[4].size() > 0
                                    || GameCanvas.seats[opponents[k]].layers[5].size() > 0) {
                                topCard = false;
                                break;
                            }
                        }
                    }
                    if (topCard) {
                        if (last.type == 1) {
                            if (single > last.rank && last.cardCount == 1) {
                                Combo combo = new Combo(1, single, 1);
                                return new Candidate(combo, hand.tileIds);
                            }
                            return null;
                        }
                    } else if (last.type == 2) {
                        if (pair > last.rank && last.cardCount == 2) {
                            Combo combo = new Combo(2, pair, 2);
                            return new Candidate(combo, hand.tileIds);
                        }
                        return null;
                    }
                } else {
                    boolean topCard = true;
                    for (int seat = 0; seat < 3; seat++) {
                        if (pair < cardAt(GameCanvas.seats[seat].tileIds, 0)) {
                            topCard = false;
                        }
                    }
                    if (topCard) {
                        for (int k = 0; k < opponents.length; k++) {
                            if (GameCanvas.seats[opponents[k]].layers[4].size() > 0
                                    || GameCanvas.seats[opponents[k]].layers[5].size() > 0) {
                                topCard = false;
                                break;
                            }
                        }
                    }
                    if (topCard) {
                        if (last.type == 2 && pair > last.rank && last.cardCount == 2) {
                            Combo combo = new Combo(2, pair, 2);
                            return new Candidate(combo, hand.tileIds);
                        }
                    } else if (last.type == 1 && single > last.rank && last.cardCount == 1) {
                        Combo combo = new Combo(1, single, 1);
                        return new Candidate(combo, hand.tileIds);
                    }
                }
            } else if (hand.layers[3].size() == 1 && last.type == 3 && cardAt(hand.tileIds, 0) > last.rank
                    && last.cardCount == 3 && last.kicker == 0) {
                Combo combo = new Combo(3, cardAt(hand.tileIds, 0), 3);
                return new Candidate(combo, hand.tileIds);
            }
        } else if (hand.tileIds.size() == 4) {
            if (cardAt(hand.tileIds, 0) == 17 && cardAt(hand.tileIds, 1) == 16) {
                // Rocket plus one pair: the rocket goes first.
                if (hand.layers[2].size() == 1) {
                    Combo combo = new Combo(6, 16, 2);
                    return new Candidate(combo, hand.tileIds);
                }
            } else if (hand.layers[4].size() == 1) {
                Combo combo = new Combo(5, cardAt(hand.layers[4], 0), 4);
                Candidate bomb = new Candidate(combo, hand.tileIds);
                if (last.type == 5 && combo.rank > last.rank) {
                    return bomb;
                }
                if (last.type < 5) {
                    return bomb;
                }
                return null;
            }
        } else if (hand.tileIds.size() == 5) {
            if (cardAt(hand.tileIds, 0) == 17 && cardAt(hand.tileIds, 1) == 16) {
                // Rocket plus a triple, or rocket plus a single and a pair: the rocket goes first.
                if (hand.layers[3].size() == 1) {
                    Combo combo = new Combo(6, 16, 2);
                    return new Candidate(combo, hand.tileIds);
                }
                if (hand.layers[1].size() == 1 && hand.layers[2].size() == 1) {
                    Combo combo = new Combo(6, 16, 2);
                    return new Candidate(combo, hand.tileIds);
                }
            } else if (hand.layers[4].size() == 1 && hand.layers[1].size() == 1) {
                Combo combo = new Combo(5, cardAt(hand.layers[4], 0), 4);
                Candidate bomb = new Candidate(combo, hand.tileIds);
                if (last.type == 5 && combo.rank > last.rank) {
                    return bomb;
                }
                if (last.type < 5) {
                    return bomb;
                }
                return null;
            }
        } else if (hand.tileIds.size() == 6) {
            if (cardAt(hand.tileIds, 0) == 17 && cardAt(hand.tileIds, 1) == 16) {
                if (hand.layers[3].size() == 1 && hand.layers[1].size() == 1) {
                    Combo combo = new Combo(6, 16, 2);
                    return new Candidate(combo, hand.tileIds);
                }
                if (hand.layers[4].size() == 1) {
                    // tileIds[0] and [1] are the jokers, so tileIds[2] is the bomb's rank.
                    Combo combo = new Combo(5, cardAt(hand.tileIds, 2), 4);
                    Candidate bomb = new Candidate(combo, hand.tileIds);
                    if (last.type == 5 && combo.rank > last.rank) {
                        return bomb;
                    }
                    if (last.type < 5) {
                        return bomb;
                    }
                    return null;
                }
            } else if (hand.layers[4].size() == 1 && hand.layers[2].size() == 1) {
                Combo combo = new Combo(5, cardAt(hand.layers[4], 0), 4);
                Candidate bomb = new Candidate(combo, hand.tileIds);
                if (last.type == 5 && combo.rank > last.rank) {
                    return bomb;
                }
                if (last.type < 5) {
                    return bomb;
                }
                return null;
            }
        } else if (hand.tileIds.size() == 7) {
            if (cardAt(hand.tileIds, 0) == 17 && cardAt(hand.tileIds, 1) == 16) {
                // Rocket plus a triple and a pair goes rocket first; a bomb plus a triple plays
                // the bomb under the usual beat rules.
                if (hand.layers[3].size() == 1 && hand.layers[2].size() == 1) {
                    Combo combo = new Combo(6, 16, 2);
                    return new Candidate(combo, hand.tileIds);
                }
            } else if (hand.layers[4].size() == 1 && hand.layers[3].size() == 1) {
                Combo combo = new Combo(5, cardAt(hand.layers[4], 0), 4);
                Candidate bomb = new Candidate(combo, hand.tileIds);
                if (last.type == 5 && combo.rank > last.rank) {
                    return bomb;
                }
                if (last.type < 5) {
                    return bomb;
                }
                return null;
            }
        }
        // When the partner is down to one or two cards, this hand spends its highest bomb
        // (layers[4] runs high to low), or else the rocket. A bomb that cannot beat last means a
        // pass, without trying the rocket.
        if (partnerSeat != -1 && (GameCanvas.seats[partnerSeat].tileIds.size() == 1
                || GameCanvas.seats[partnerSeat].tileIds.size() == 2)) {
            if (hand.layers[4].size() > 0) {
                Combo combo = new Combo(5, cardAt(hand.layers[4], 0), 4);
                Candidate bomb = new Candidate(combo, hand.tileIds);
                if (last.type == 5 && combo.rank > last.rank) {
                    return bomb;
                }
                if (last.type < 5) {
                    return bomb;
                }
                return null;
            }
            if (hand.layers[5].size() > 0) {
                Combo combo = new Combo(6, 16, 2);
                return new Candidate(combo, hand.tileIds);
            }
        }

        // hints is rebuilt from scratch. Any exception inside addCandidates empties it, which the
        // code below treats as having no answer.
        hand.hints.removeAllElements();
        try {
            addCandidates(last, hand);
        } catch (Exception e) {
            hand.hints.removeAllElements();
        }
        // The partner's groups and hints are rebuilt too, which overwrites that seat's hints.
        // partnerPick is the partner's lowest answer as selectCandidate picks it, and stays null
        // when the partner has no hints or there is no partner.
        if (partnerSeat != -1) {
            sortIntoGroups(GameCanvas.seats[partnerSeat]);
            GameCanvas.seats[partnerSeat].hints.removeAllElements();
            try {
                addCandidates(last, GameCanvas.seats[partnerSeat]);
            } catch (Exception e) {
                GameCanvas.seats[partnerSeat].hints.removeAllElements();
            }
            if (GameCanvas.seats[partnerSeat].hints.size() > 0) {
                partnerPick = selectCandidate(GameCanvas.seats[partnerSeat], last);
            }
        }

        // 1 = play the lowest beating combo, 2 = play more aggressively
        int strategy = 0;
        // For seat 1, landlordSeat 0 gives 1 and landlordSeat 2 gives 2. For seat 2, landlordSeat
        // 0 gives 2 and landlordSeat 1 gives 1. A hand that is the landlord turns to 2 once any of
        // the three hands holds fewer than 8 cards.
        if (hand.seat != GameCanvas.landlordSeat) {
            if (hand.seat == 1) {
                if (GameCanvas.landlordSeat != 0) {
                    if (GameCanvas.landlordSeat == 2) {
                        strategy = 2;
                    }
                } else {
                    strategy = 1;
                }
            } else if (hand.seat == 2) {
                if (GameCanvas.landlordSeat == 0) {
                    strategy = 2;
                } else if (GameCanvas.landlordSeat == 1) {
                    strategy = 1;
                }
            }
        } else if (hand.tileIds.size() < 8 || GameCanvas.seats[opponents[0]].tileIds.size() < 8
                || GameCanvas.seats[opponents[1]].tileIds.size() < 8) {
            strategy = 2;
        } else {
            strategy = 1;
        }

        // With at least one answer, strategy 2 takes the first non-2 answer from findCandidate,
        // and strategy 1 (or 0) takes the lowest answer from selectCandidate. If that yields
        // nothing, the hand passes unless a partner exists, seatIndex is not the partner and its
        // seat holds two or fewer cards; then the rocket, or the highest bomb if it can beat last,
        // is thrown.
        if (hand.hints.size() > 0) {
            if (strategy != 0 && strategy != 1) {
                if (strategy == 2 && (pick = findCandidate(hand, last)) == null) {
                    if (partnerSeat != -1 && seatIndex != partnerSeat && GameCanvas.seats[seatIndex].tileIds.size() <= 2) {
                        if (cardAt(hand.tileIds, 0) == 17 && cardAt(hand.tileIds, 1) == 16) {
                            Combo combo = new Combo(6, 16, 2);
                            return new Candidate(combo, hand.tileIds);
                        }
                        if (hand.layers[4].size() > 0) {
                            Combo combo = new Combo(5, cardAt(hand.layers[4], 0), 4);
                            pick = new Candidate(combo, hand.tileIds);
                            if (last.type == 5 && combo.rank > last.rank) {
                                return pick;
                            }
                            if (last.type < 5) {
                                return pick;
                            }
                        }
                    }
                    return null;
                }
            } else if ((pick = selectCandidate(hand, last)) == null) {
                if (partnerSeat != -1 && seatIndex != partnerSeat && GameCanvas.seats[seatIndex].tileIds.size() <= 2) {
                    if (cardAt(hand.tileIds, 0) == 17 && cardAt(hand.tileIds, 1) == 16) {
                        Combo combo = new Combo(6, 16, 2);
                        return new Candidate(combo, hand.tileIds);
                    }
                    if (hand.layers[4].size() > 0) {
                        Combo combo = new Combo(5, cardAt(hand.layers[4], 0), 4);
                        pick = new Candidate(combo, hand.tileIds);
                        if (last.type == 5 && combo.rank > last.rank) {
                            return pick;
                        }
                        if (last.type < 5) {
                            return pick;
                        }
                    }
                }
                return null;
            }
            // Spending a group of 2s, a bomb or the rocket is refused while this hand still has
            // more than two singles or more than two pairs and seat 0 holds more than three cards.
            // A single 2 is not held back here, because its card count is 1.
            if ((pick.combo.rank == 15 || pick.combo.type >= 5)
                    && (pick.combo.cardCount == 2 || pick.combo.cardCount == 3 || pick.combo.cardCount == 4
                    || pick.combo.cardCount == 5)
                    && (hand.layers[1].size() > 2 || hand.layers[2].size() > 2)
                    && GameCanvas.seats[0].tileIds.size() > 3) {
                return null;
            }
            // When seatIndex is the partner, the hand passes on bombs, rockets, planes, triples
            // above rank 10, pair runs and straights; pairs and singles follow the rules below,
            // and any other pick is played. opponents[0] here is the landlord, the only opponent
            // when a partner exists.
            if (seatIndex == partnerSeat) {
                if (pick.combo.type >= 5) {
                    return null;
                }
                if (pick.combo.type == 3 && pick.combo.cardCount >= 6) {
                    return null;
                }
                if (pick.combo.type == 3 && pick.combo.cardCount == 3 && pick.combo.rank > 10) {
                    return null;
                }
                if (pick.combo.type == 2 && pick.combo.cardCount == 2) {
                    if (hand.tileIds.size() == 2) {
                        return pick;
                    }
                    // With the partner down to two cards or fewer, the hand passes if the landlord
                    // holds no pair, or if its highest pair is at or below last's rank while it
                    // holds three or more cards; otherwise the pair is played.
                    if (GameCanvas.seats[seatIndex].tileIds.size() < 3) {
                        if (GameCanvas.seats[opponents[0]].layers[2].size() == 0) {
                            return null;
                        }
                        if (cardAt(GameCanvas.seats[opponents[0]].layers[2], 0) <= last.rank
                                && GameCanvas.seats[opponents[0]].tileIds.size() >= 3) {
                            return null;
                        }
                        return pick;
                    }
                    if (GameCanvas.seats[opponents[0]].tileIds.size() <= 3) {
                        if (GameCanvas.seats[opponents[0]].layers[2].size() > 0) {
                            return pick;
                        }
                        return pick;
                    }
                    // Pairs below rank 11 are played. A higher pair needs strategy 2 and a last of
                    // rank 10 or below, and if the partner then holds three or fewer cards, this
                    // hand must hold three or fewer as well.
                    if (pick.combo.rank < 11) {
                        return pick;
                    }
                    if (strategy == 2) {
                        if (last.rank <= 10) {
                            if (GameCanvas.seats[partnerSeat].tileIds.size() <= 3) {
                                if (hand.tileIds.size() <= 3) {
                                    return pick;
                                }
                                return null;
                            }
                            return pick;
                        }
                        return null;
                    }
                    return null;
                }
                if (pick.combo.type == 2 && pick.combo.cardCount >= 6) {
                    return null;
                }
                if (pick.combo.type == 1 && pick.combo.cardCount >= 5) {
                    return null;
                }
                // A single over the partner is played when it empties this hand, when the partner
                // and the landlord both hold one card or fewer, or when the landlord alone does.
                // With the partner at one card and the landlord above that, the hand passes.
                if (pick.combo.type == 1 && pick.combo.cardCount == 1) {
                    if (hand.tileIds.size() == 1) {
                        return pick;
                    }
                    if (GameCanvas.seats[seatIndex].tileIds.size() <= 1) {
                        if (GameCanvas.seats[opponents[0]].tileIds.size() <= 1) {
                            return pick;
                        }
                        return null;
                    }
                    if (GameCanvas.seats[opponents[0]].tileIds.size() <= 1) {
                        return pick;
                    }
                    // In a hand above three cards, singles below rank 11 are played; a higher one
                    // needs strategy 2, a last of rank 10 or below and the partner above two
                    // cards.
                    if (hand.tileIds.size() > 3) {
                        if (pick.combo.rank < 11) {
                            return pick;
                        }
                        if (strategy == 2) {
                            if (last.rank <= 10) {
                                if (GameCanvas.seats[partnerSeat].tileIds.size() <= 2) {
                                    if (hand.tileIds.size() <= 2) {
                                        return pick;
                                    }
                                    return null;
                                }
                                return pick;
                            }
                            return null;
                        }
                        return null;
                    }
                    // With three or fewer cards and no plain single, pick is played. Otherwise the
                    // hand's highest plain single faces the same topCard test, and if it passes
                    // against a single lead, that single is played instead of pick.
                    if (hand.layers[1].size() == 0) {
                        return pick;
                    }
                    int single = cardAt(hand.layers[1], 0);
                    boolean topCard = true;
                    for (int seat = 0; seat < 3; seat++) {
                        if (single < cardAt(GameCanvas.seats[seat].tileIds, 0)) {
                            topCard = false;
                        }
                    }
                    if (topCard) {
                        for (int k = 0; k < opponents.length; k++) {
                            if (GameCanvas.seats[opponents[k]].layers[4].size() > 0
                                    || GameCanvas.seats[opponents[k]].layers[5].size() > 0) {
                                topCard = false;
                                break;
                            }
                        }
                    }
                    if (topCard) {
                        if (last.type == 1 && hand.layers[1].size() >= 1) {
                            Combo combo = new Combo(1, single, 1);
                            return new Candidate(combo, hand.tileIds);
                        }
                    } else if (last.type == 2 && hand.layers[2].size() >= 1) {
                        Combo combo = new Combo(2, single, 2);
                        return new Candidate(combo, hand.tileIds);
                    }
                }
                return pick;
            }
            // If any opponent is down to one or two cards, the answer comes from findCandidate
            // whatever strategy chose above, and it may be null.
            if (opponents.length == 1) {
                if (GameCanvas.seats[opponents[0]].tileIds.size() == 1
                        || GameCanvas.seats[opponents[0]].tileIds.size() == 2) {
                    return findCandidate(hand, last);
                }
            } else if (opponents.length == 2) {
                for (int k = 0; k < 2; k++) {
                    if (GameCanvas.seats[opponents[k]].tileIds.size() == 1
                            || GameCanvas.seats[opponents[k]].tileIds.size() == 2) {
                        return findCandidate(hand, last);
                    }
                }
            }
            // Picks carrying kickers. A bomb-level pick with no partner answer depends on the
            // cards at seats[seatIndex]: above 13 the hand passes, above 10 it plays about one
            // time in three, above 5 about one time in two, and otherwise always. In the chance
            // cases a bomb answering a bomb must also rank higher. A partner answer below bomb
            // level means a pass.
            if (pick.combo.kicker != 0) {
                if (pick.combo.type >= 5) {
                    if (partnerPick == null) {
                        if (GameCanvas.seats[seatIndex].tileIds.size() > 13) {
                            return null;
                        }
                        if (GameCanvas.seats[seatIndex].tileIds.size() > 10) {
                            if (randomInRange(1, 3) == 1) {
                                if (pick.combo.type == 6) {
                                    return pick;
                                }
                                if (pick.combo.type == 5 && last.type == 5) {
                                    if (pick.combo.rank > last.rank) {
                                        return pick;
                                    }
                                    return null;
                                }
                                return pick;
                            }
                            return null;
                        }
                        if (GameCanvas.seats[seatIndex].tileIds.size() > 5) {
                            if (randomInRange(1, 2) == 1) {
                                if (pick.combo.type == 6) {
                                    return pick;
                                }
                                if (pick.combo.type == 5 && last.type == 5) {
                                    if (pick.combo.rank > last.rank) {
                                        return pick;
                                    }
                                    return null;
                                }
                                return pick;
                            }
                            return null;
                        }
                        return pick;
                    }
                    if (partnerPick.combo.type < 5) {
                        return null;
                    }
                    // A partner bomb ranked above pick brings the same card-count chances; an
                    // equal or lower one means a pass.
                    if (partnerPick.combo.type == 5) {
                        if (partnerPick.combo.rank > pick.combo.rank) {
                            if (GameCanvas.seats[seatIndex].tileIds.size() > 13) {
                                return null;
                            }
                            if (GameCanvas.seats[seatIndex].tileIds.size() > 10) {
                                if (randomInRange(1, 3) == 1) {
                                    return pick;
                                }
                                return null;
                            }
                            if (GameCanvas.seats[seatIndex].tileIds.size() > 5) {
                                if (randomInRange(1, 2) == 1) {
                                    return pick;
                                }
                                return null;
                            }
                            return pick;
                        }
                        return null;
                    }
                } else {
                    // A non-bomb pick with kickers is played when the partner has no answer, or
                    // has a non-bomb answer ranked at least as high; it passes when it outranks
                    // that answer.
                    if (partnerPick != null && partnerPick.combo.type < 5) {
                        if (pick.combo.rank > partnerPick.combo.rank) {
                            return null;
                        }
                        return pick;
                    }
                    if (partnerPick == null) {
                        return pick;
                    }
                }
            }
            // A single 2 or joker is held back when the partner could answer with a lower single;
            // every other single is played.
            if (pick.combo.type == 1 && pick.combo.cardCount == 1) {
                if (pick.combo.rank > 14 && partnerPick != null) {
                    if (partnerPick.combo.type == 1 && partnerPick.combo.cardCount == 1
                            && partnerPick.combo.rank < pick.combo.rank) {
                        return null;
                    }
                    return pick;
                }
                return pick;
            }
            if (pick.combo.type == 2 && pick.combo.cardCount == 2) {
                // Pairs of aces and up follow the same rule: if the partner could answer with a
                // lower pair, this hand passes.
                if (pick.combo.rank >= 14 && partnerPick != null) {
                    if (partnerPick.combo.type == 2 && partnerPick.combo.cardCount == 2
                            && partnerPick.combo.rank < pick.combo.rank) {
                        return null;
                    }
                    return pick;
                }
                if (hand.tileIds.size() < 8 && pick.combo.rank >= 14) {
                    return pick;
                }
                if (GameCanvas.seats[seatIndex].tileIds.size() < 8) {
                    return pick;
                }
                return pick;
            }
            if (pick.combo.type == 3 && pick.combo.cardCount == 3) {
                // Triples of aces and up likewise give way to a lower partner triple.
                if (pick.combo.rank >= 14 && partnerPick != null) {
                    if (partnerPick.combo.type == 3 && partnerPick.combo.cardCount == 3
                            && partnerPick.combo.rank < pick.combo.rank) {
                        return null;
                    }
                    return pick;
                }
                return pick;
            }
            if (pick.combo.type == 2 && pick.combo.cardCount >= 6) {
                // Pair runs from rank 10 up give way to a partner pair run of six or more cards
                // ranked at or below them.
                if (pick.combo.rank >= 10 && partnerPick != null) {
                    if (partnerPick.combo.type == 2 && partnerPick.combo.cardCount >= 6
                            && partnerPick.combo.rank <= pick.combo.rank) {
                        return null;
                    }
                    return pick;
                }
                return pick;
            }
            if (pick.combo.type == 3 && pick.combo.cardCount >= 6) {
                // Planes from rank 10 up give way to a partner plane of nine or more cards ranked
                // at or below them.
                if (pick.combo.rank >= 10 && partnerPick != null) {
                    if (partnerPick.combo.type == 3 && partnerPick.combo.cardCount >= 9
                            && partnerPick.combo.rank <= pick.combo.rank) {
                        return null;
                    }
                    return pick;
                }
                return pick;
            }
            // A bomb with no partner answer, against a lone single, pair or triple (or four with
            // kickers). Counts come from seats[seatIndex]. Against a single: above 12 cards pass,
            // above 8 play the highest pair's rank as a single, above 4 the highest triple or pair
            // rank, else the bomb. A Candidate built here carries only a combo.
            if (pick.combo.type == 5 && partnerPick == null) {
                if (last.type < 5 && (last.type != 3 || last.cardCount < 6) && (last.type != 2 || last.cardCount < 6)
                        && (last.type != 1 || last.cardCount < 5)) {
                    if (last.type == 1 && last.cardCount == 1) {
                        if (GameCanvas.seats[seatIndex].tileIds.size() > 12) {
                            return null;
                        }
                        if (GameCanvas.seats[seatIndex].tileIds.size() > 8) {
                            int highest = 0;
                            for (int k = 0; k < hand.layers[2].size(); k++) {
                                int rank;
                                if ((rank = cardAt(hand.layers[2], k)) > highest) {
                                    highest = rank;
                                }
                            }
                            // Example: 10 cards against a single 9, with pairs 13 and 6, give a
                            // single 13 taken from the pair; with pairs 8 and 6 the hand passes.
                            if (highest > last.rank) {
                                Candidate split = new Candidate();
                                split.combo = new Combo(1, highest, 1);
                                return split;
                            }
                            return null;
                        }
                        if (GameCanvas.seats[seatIndex].tileIds.size() > 4) {
                            int highest = 0;
                            for (int k = 0; k < hand.layers[3].size(); k++) {
                                int rank;
                                if ((rank = cardAt(hand.layers[3], k)) > highest) {
                                    highest = rank;
                                }
                            }
                            for (int k = 0; k < hand.layers[2].size(); k++) {
                                int rank;
                                if ((rank = cardAt(hand.layers[2], k)) > highest) {
                                    highest = rank;
                                }
                            }
                            if (highest > last.rank) {
                                Candidate split = new Candidate();
                                split.combo = new Combo(1, highest, 1);
                                return split;
                            }
                            return null;
                        }
                        return pick;
                    }
                    // Against a pair: above 8 cards pass, above 3 play the highest triple's rank
                    // as a pair if it beats last, else pass; at 3 or fewer the bomb is played.
                    if (last.type == 2 && last.cardCount == 2) {
                        if (GameCanvas.seats[seatIndex].tileIds.size() > 8) {
                            return null;
                        }
                        if (GameCanvas.seats[seatIndex].tileIds.size() > 3) {
                            int highest = 0;
                            for (int k = 0; k < hand.layers[3].size(); k++) {
                                int rank;
                                if ((rank = cardAt(hand.layers[3], k)) > highest) {
                                    highest = rank;
                                }
                            }
                            if (highest > last.rank) {
                                Candidate split = new Candidate();
                                split.combo = new Combo(2, highest, 2);
                                return split;
                            }
                            return null;
                        }
                        return pick;
                    }
                    // Against a triple the bomb is played, except a bomb of 2s in a hand above 13
                    // cards.
                    if (last.type == 3 && last.cardCount == 3) {
                        if (GameCanvas.seats[seatIndex].tileIds.size() > 13 && pick.combo.rank > 14) {
                            return null;
                        }
                        return pick;
                    }
                } else {
                    // Against a straight of five or more cards, a pair run or plane of six or
                    // more, or a bomb-level last, a seat holding fewer than 10 cards plays the
                    // bomb about one time in three and otherwise passes.
                    if (GameCanvas.seats[seatIndex].tileIds.size() < 10) {
                        if (randomInRange(1, 3) == 1) {
                            return pick;
                        }
                        return null;
                    }
                    if (GameCanvas.seats[seatIndex].tileIds.size() < 6) {
                        if (randomInRange(1, 2) == 1) {
                            return pick;
                        }
                        return null;
                    }
                    if (GameCanvas.seats[seatIndex].tileIds.size() < 3) {
                        return pick;
                    }
                }
            }
            // A bomb-level pick when the partner can also answer: a partner answer below bomb
            // level means a pass. If both can bomb, the card-count rules below decide.
            if (pick.combo.type >= 5 && partnerPick != null) {
                if (partnerPick.combo.type < 5) {
                    return null;
                }
                if (partnerPick.combo.type >= 5) {
                    // This test uses last.type < 4, so a four-with-kickers lead takes the second
                    // branch. Against a single: above 14 cards pass, above 9 play the highest
                    // pair's rank as a single, above 7 the highest triple or pair rank, else the
                    // bomb.
                    if (last.type < 4 && (last.type != 3 || last.cardCount < 6) && (last.type != 2 || last.cardCount < 6)
                            && (last.type != 1 || last.cardCount < 5)) {
                        if (last.type == 1 && last.cardCount == 1) {
                            if (GameCanvas.seats[seatIndex].tileIds.size() > 14) {
                                return null;
                            }
                            if (GameCanvas.seats[seatIndex].tileIds.size() > 9) {
                                int highest = 0;
                                for (int k = 0; k < hand.layers[2].size(); k++) {
                                    int rank;
                                    if ((rank = cardAt(hand.layers[2], k)) > highest) {
                                        highest = rank;
                                    }
                                }
                                if (highest > last.rank) {
                                    Candidate split = new Candidate();
                                    split.combo = new Combo(1, highest, 1);
                                    return split;
                                }
                                return null;
                            }
                            if (GameCanvas.seats[seatIndex].tileIds.size() > 7) {
                                int highest = 0;
                                for (int k = 0; k < hand.layers[3].size(); k++) {
                                    int rank;
                                    if ((rank = cardAt(hand.layers[3], k)) > highest) {
                                        highest = rank;
                                    }
                                }
                                for (int k = 0; k < hand.layers[2].size(); k++) {
                                    int rank;
                                    if ((rank = cardAt(hand.layers[2], k)) > highest) {
                                        highest = rank;
                                    }
                                }
                                if (highest > last.rank) {
                                    Candidate split = new Candidate();
                                    split.combo = new Combo(1, highest, 1);
                                    return split;
                                }
                                return null;
                            }
                            return pick;
                        }
                        // Against a pair: above 13 cards pass, above 6 play the highest triple's
                        // rank as a pair if it beats last, else the bomb.
                        if (last.type == 2 && last.cardCount == 2) {
                            if (GameCanvas.seats[seatIndex].tileIds.size() > 13) {
                                return null;
                            }
                            if (GameCanvas.seats[seatIndex].tileIds.size() > 6) {
                                int highest = 0;
                                for (int k = 0; k < hand.layers[3].size(); k++) {
                                    int rank;
                                    if ((rank = cardAt(hand.layers[3], k)) > highest) {
                                        highest = rank;
                                    }
                                }
                                if (highest > last.rank) {
                                    Candidate split = new Candidate();
                                    split.combo = new Combo(2, highest, 2);
                                    return split;
                                }
                                return null;
                            }
                            return pick;
                        }
                        if (last.type == 3 && last.cardCount == 3) {
                            if (GameCanvas.seats[seatIndex].tileIds.size() > 13 && pick.combo.rank > 14) {
                                return null;
                            }
                            return pick;
                        }
                    } else {
                        // Against longer shapes, a seat under 9 cards passes when the partner's
                        // answer uses fewer cards than pick, and otherwise plays about one time in
                        // three.
                        if (GameCanvas.seats[seatIndex].tileIds.size() < 9) {
                            if (partnerPick.combo.cardCount < pick.combo.cardCount) {
                                return null;
                            }
                            if (randomInRange(1, 3) == 1) {
                                return pick;
                            }
                            return null;
                        }
                        if (GameCanvas.seats[seatIndex].tileIds.size() < 5) {
                            if (partnerPick.combo.cardCount < pick.combo.cardCount) {
                                return null;
                            }
                            if (randomInRange(1, 2) == 1) {
                                return pick;
                            }
                            return null;
                        }
                        if (GameCanvas.seats[seatIndex].tileIds.size() < 4) {
                            return pick;
                        }
                    }
                }
            }
        } else {
            // With no hints: answering the partner's seat means a pass. Otherwise findFallbackMove
            // is tried when the partner has no answer or a bomb-level one, and the hand passes
            // when the partner has an answer below bomb level.
            if (seatIndex == partnerSeat) {
                return null;
            }
            if (partnerPick == null) {
                return findFallbackMove(last, hand, seatIndex);
            }
            if (partnerPick.combo.type <= 4) {
                return null;
            }
            if (partnerPick.combo.type >= 5) {
                return findFallbackMove(last, hand, seatIndex);
            }
        }
        return null;
    }

    /**
     * Looks for an answer by breaking groups when no hint matched; counts come from
     * seats[seatIndex]. Against a single: above 14 cards pass, above 9 take the highest pair's
     * rank as a single, above 4 or at 1 or 2 cards the highest triple or pair rank, and 0, 3 or 4
     * cards pass. Against a pair: above 13 pass, above 6 take the highest triple's rank as a pair.
     * Every other case gives null. A Candidate returned here carries only a combo.
     */
    private static Candidate findFallbackMove(Combo last, CardStackRenderer hand, int seatIndex) {
        if (last.type == 1 && last.cardCount == 1) {
            if (GameCanvas.seats[seatIndex].tileIds.size() > 14) {
                return null;
            }
            if (GameCanvas.seats[seatIndex].tileIds.size() > 9) {
                int highest = 0;
                for (int k = 0; k < hand.layers[2].size(); k++) {
                    int rank;
                    if ((rank = cardAt(hand.layers[2], k)) > highest) {
                        highest = rank;
                    }
                }
                if (highest > last.rank) {
                    Candidate split = new Candidate();
                    split.combo = new Combo(1, highest, 1);
                    return split;
                }
                return null;
            }
            if (GameCanvas.seats[seatIndex].tileIds.size() > 4) {
                int highest = 0;
                for (int k = 0; k < hand.layers[3].size(); k++) {
                    int rank;
                    if ((rank = cardAt(hand.layers[3], k)) > highest) {
                        highest = rank;
                    }
                }
                for (int k = 0; k < hand.layers[2].size(); k++) {
                    int rank;
                    if ((rank = cardAt(hand.layers[2], k)) > highest) {
                        highest = rank;
                    }
                }
                if (highest > last.rank) {
                    Candidate split = new Candidate();
                    split.combo = new Combo(1, highest, 1);
                    return split;
                }
                return null;
            }
            if (GameCanvas.seats[seatIndex].tileIds.size() != 1 && GameCanvas.seats[seatIndex].tileIds.size() != 2) {
                return null;
            }
            int highest = 0;
            for (int k = 0; k < hand.layers[3].size(); k++) {
                int rank;
                if ((rank = cardAt(hand.layers[3], k)) > highest) {
                    highest = rank;
                }
            }
            for (int k = 0; k < hand.layers[2].size(); k++) {
                int rank;
                if ((rank = cardAt(hand.layers[2], k)) > highest) {
                    highest = rank;
                }
            }
            if (highest > last.rank) {
                Candidate split = new Candidate();
                split.combo = new Combo(1, highest, 1);
                return split;
            }
            return null;
        }
        if (last.type == 2 && last.cardCount == 2) {
            if (GameCanvas.seats[seatIndex].tileIds.size() > 13) {
                return null;
            }
            if (GameCanvas.seats[seatIndex].tileIds.size() > 6) {
                int highest = 0;
                for (int k = 0; k < hand.layers[3].size(); k++) {
                    int rank;
                    if ((rank = cardAt(hand.layers[3], k)) > highest) {
                        highest = rank;
                    }
                }
                if (highest > last.rank) {
                    Candidate split = new Candidate();
                    split.combo = new Combo(2, highest, 2);
                    return split;
                }
                return null;
            }
            if (GameCanvas.seats[seatIndex].tileIds.size() != 1 && GameCanvas.seats[seatIndex].tileIds.size() != 2) {
                return null;
            }
            if (GameCanvas.seats[seatIndex].tileIds.size() > 13) {
                return null;
            }
            if (GameCanvas.seats[seatIndex].tileIds.size() > 6) {
                int highest = 0;
                for (int k = 0; k < hand.layers[3].size(); k++) {
                    int rank;
                    if ((rank = cardAt(hand.layers[3], k)) > highest) {
                        highest = rank;
                    }
                }
                if (highest > last.rank) {
                    Candidate split = new Candidate();
                    split.combo = new Combo(2, highest, 2);
                    return split;
                }
                return null;
            }
        } else if (last.type == 3 && last.cardCount == 3) {
            if (GameCanvas.seats[seatIndex].tileIds.size() > 13) {
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Picks the lowest-ranked non-bomb hint; the test is strict, so the first one wins on equal
     * ranks. With none and fewer than 8 cards, it takes the lowest bomb, and failing that the
     * rocket. A rocket pick always stands. A bomb pick must beat a lower bomb or come against a
     * non-bomb. A type-1 pick is returned as it is, except that a joker single in a hand of fewer
     * than 8 cards gives way to the rocket when the hand holds it. Other picks must share last's
     * type and rank higher. 100 starts above any rank, which tops out at 17.
     */
    private static Candidate selectCandidate(CardStackRenderer hand, Combo last) {
        int lowestRank = 100;
        int chosen = -1;
        // Example: hints of a bomb of 5s, pair 9 and pair 7 against a pair 6 give the pair 7; the
        // bomb is skipped by the type test even though its rank is lower.
        for (int k = 0; k < hand.hints.size(); k++) {
            Candidate candidate;
            if ((candidate = (Candidate) hand.hints.elementAt(k)).combo.rank < lowestRank
                    && candidate.combo.type < 5) {
                lowestRank = candidate.combo.rank;
                chosen = k;
            }
        }
        if (chosen == -1 && hand.tileIds.size() < 8) {
            for (int k = 0; k < hand.hints.size(); k++) {
                Candidate candidate;
                if ((candidate = (Candidate) hand.hints.elementAt(k)).combo.rank < lowestRank
                        && candidate.combo.type == 5) {
                    lowestRank = candidate.combo.rank;
                    chosen = k;
                }
            }
        }
        Candidate best;
        // A type-1 pick skips the rank check further down; addCandidates adds type-1 hints only
        // when they rank above last.
        if (chosen != -1 && (best = (Candidate) hand.hints.elementAt(chosen)).combo.type == 1) {
            if (best.combo.rank == 16 || best.combo.rank == 17) {
                if (hand.tileIds.size() < 8) {
                    for (int k = 0; k < hand.hints.size(); k++) {
                        Candidate candidate;
                        if ((candidate = (Candidate) hand.hints.elementAt(k)).combo.type == 6) {
                            return candidate;
                        }
                    }
                }
                return best;
            }
            return best;
        }
        // With no non-bomb hint and no bomb chosen on a hand under 8 cards, the rocket is the last
        // resort.
        if (chosen == -1 && hand.tileIds.size() < 8) {
            for (int k = 0; k < hand.hints.size(); k++) {
                Candidate candidate;
                if ((candidate = (Candidate) hand.hints.elementAt(k)).combo.type == 6) {
                    return candidate;
                }
            }
        }
        if (chosen != -1) {
            Candidate candidate;
            if ((candidate = (Candidate) hand.hints.elementAt(chosen)).combo.type == 6) {
                return candidate;
            }
            // A bomb needs a higher rank against a bomb, plays against anything below bomb level,
            // and gives way to a rocket.
            if (candidate.combo.type == 5) {
                if (last.type == 5) {
                    if (candidate.combo.rank > last.rank) {
                        return candidate;
                    }
                    return null;
                }
                if (last.type < 5) {
                    return candidate;
                }
                if (last.type == 6) {
                    return null;
                }
            } else if (candidate.combo.type == last.type && candidate.combo.rank > last.rank) {
                return candidate;
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the first hint in hints order whose rank is below 15 and whose type is below bomb
     * level. Shape hints follow the layers high to low, so that is the highest such answer, not
     * the lowest. Example: singles 16, 14, 9, 6 against a single 5 give 14. With none, a hand
     * under 8 cards takes the first hint above a bomb lead, passes on a rocket, or takes the first
     * bomb; otherwise it returns null.
     */
    private static Candidate findCandidate(CardStackRenderer hand, Combo last) {
        for (int k = 0; k < hand.hints.size(); k++) {
            Candidate candidate;
            if ((candidate = (Candidate) hand.hints.elementAt(k)).combo.rank < 15
                    && candidate.combo.type < 5) {
                if (candidate.combo.rank == 16 || candidate.combo.rank == 17) {
                    int first = cardAt(hand.tileIds, 0);
                    int second = cardAt(hand.tileIds, 1);
                    if (first != 17 || second != 16) {
                        return candidate;
                    }
                    if (hand.tileIds.size() < 8) {
                        return (Candidate) hand.hints.elementAt(0);
                    }
                }
                return candidate;
            }
        }
        if (hand.tileIds.size() < 8) {
            for (int k = 0; k < hand.hints.size(); k++) {
                Candidate candidate = (Candidate) hand.hints.elementAt(k);
                if (last.type == 5) {
                    if (candidate.combo.rank > last.rank) {
                        return candidate;
                    }
                } else {
                    if (last.type == 6) {
                        return null;
                    }
                    if (candidate.combo.type == 5) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks the Combo this hand leads when it opens a trick. It handles endgame hands of up to
     * four cards first, then the rocket endings and the moves for a partner close to going out,
     * then general leads in a fixed order. hand.layers are read without being rebuilt here, so
     * they must be current. groups and remainder are built from a copy of the hand's ranks.
     */
    public static Combo choosePlay(CardStackRenderer hand) {
        Vector cards = new Vector();
        Vector kinds = new Vector();
        for (int k = 0; k < hand.tileIds.size(); k++) {
            cards.addElement(hand.tileIds.elementAt(k));
            kinds.addElement(hand.tileKinds.elementAt(k));
        }
        Candidate remainder = new Candidate(null, cards);
        remainder.analyze();
        Candidate groups = new Candidate();
        groups.analyze(cards);
        int[] opponents;
        // As the landlord, both other seats are opponents. Otherwise the landlord is the only
        // opponent: the other computer seat when landlordSeat is not 0, else seat 0.
        if (hand.seat == GameCanvas.landlordSeat) {
            opponents = new int[2];
            opponents[0] = 0;
            if (hand.seat == 1) {
                opponents[1] = 2;
            } else {
                opponents[1] = 1;
            }
        } else if (GameCanvas.landlordSeat != 0) {
            opponents = new int[1];
            opponents[0] = 0;
            if (hand.seat == 1) {
                opponents[0] = 2;
            } else if (hand.seat == 2) {
                opponents[0] = 1;
            }
        } else {
            opponents = new int[1];
            opponents[0] = 0;
        }
        // One card is always led.
        if (hand.tileIds.size() == 1) {
            return new Combo(1, cardAt(hand.tileIds, 0), 1);
        }
        if (hand.tileIds.size() == 2) {
            if (cardAt(hand.tileIds, 0) == 17 && cardAt(hand.tileIds, 1) == 16) {
                return new Combo(6, 16, 2);
            }
            // Two singles: the higher is led when it passes the topCard test, so the last card
            // follows it; otherwise the lower one is led.
            if (hand.layers[1].size() == 2) {
                int high = cardAt(hand.layers[1], 0);
                boolean topCard = true;
                for (int seat = 0; seat < 3; seat++) {
                    if (high < cardAt(GameCanvas.seats[seat].tileIds, 0)) {
                        topCard = false;
                    }
                }
                if (topCard) {
                    for (int k = 0; k < opponents.length; k++) {
                        if (GameCanvas.seats[opponents[k]].layers[4].size() > 0
                                || GameCanvas.seats[opponents[k]].layers[5].size() > 0) {
                            topCard = false;
                            break;
                        }
                    }
                }
                if (topCard) {
                    return new Combo(1, high, 1);
                }
                return new Combo(1, cardAt(hand.layers[1], 1), 1);
            }
            if (hand.layers[2].size() == 1) {
                return new Combo(2, cardAt(hand.layers[2], 0), 2);
            }
        } else if (hand.tileIds.size() == 3) {
            if (cardAt(hand.tileIds, 0) == 17 && cardAt(hand.tileIds, 1) == 16) {
                return new Combo(6, 16, 2);
            }
            if (hand.layers[3].size() == 1) {
                return new Combo(3, cardAt(hand.tileIds, 0), 3);
            }
            if (hand.layers[1].size() == 1 && hand.layers[2].size() == 1) {
                int single = cardAt(hand.layers[1], 0);
                int pair = cardAt(hand.layers[2], 0);
                // When an opponent holds one card the pair is led, and when it holds two the
                // single is led. Opponents are checked in order, and the first match decides.
                for (int k = 0; k < opponents.length; k++) {
                    if (GameCanvas.seats[opponents[k]].tileIds.size() == 1) {
                        return new Combo(2, pair, 2);
                    }
                    if (GameCanvas.seats[opponents[k]].tileIds.size() == 2) {
                        return new Combo(1, single, 1);
                    }
                }
                // Without a short opponent, the higher of single and pair is led if it passes the
                // topCard test; otherwise the lower piece goes first.
                if (single > pair) {
                    boolean topCard = true;
                    for (int seat = 0; seat < 3; seat++) {
                        if (single < cardAt(GameCanvas.seats[seat].tileIds, 0)) {
                            topCard = false;
                        }
                    }
                    if (topCard) {
                        for (int k = 0; k < opponents.length; k++) {
                            if (GameCanvas.seats[opponents[k]].layers[4].size() > 0
                                    || GameCanvas.seats[opponents[k]].layers[5].size() > 0) {
                                topCard = false;
                                break;
                            }
                        }
                    }
                    if (topCard) {
                        return new Combo(1, single, 1);
                    }
                    return new Combo(2, pair, 2);
                }
                boolean topCard = true;
                for (int seat = 0; seat < 3; seat++) {
                    for (int k = 0; k < opponents.length; k++) {
                        if (pair < cardAt(GameCanvas.seats[seat].tileIds, 0)) {
                            topCard = false;
                        }
                    }
                }
                if (topCard) {
                    for (int k = 0; k < opponents.length; k++) {
                        if (GameCanvas.seats[opponents[k]].layers[4].size() > 0
                                || GameCanvas.seats[opponents[k]].layers[5].size() > 0) {
                            topCard = false;
                            break;
                        }
                    }
                }
                if (topCard) {
                    return new Combo(2, pair, 2);
                }
                return new Combo(1, single, 1);
            }
        } else if (hand.tileIds.size() == 4) {
            if (cardAt(hand.tileIds, 0) == 17 && cardAt(hand.tileIds, 1) == 16
                    && hand.layers[2].size() == 1) {
                return new Combo(6, 16, 2);
            }
            // A bomb among four cards is led at once.
            if (groups.layers[4].size() == 1) {
                return new Combo(5, cardAt(groups.layers[4], 0), 4);
            }
            // Two singles and a pair: single is the higher single. Short opponents decide first,
            // as above; otherwise the higher of that single and the pair is led.
            if (hand.layers[1].size() == 2 && hand.layers[2].size() == 1) {
                int single = cardAt(hand.layers[1], 0);
                int pair = cardAt(hand.layers[2], 0);
                for (int k = 0; k < opponents.length; k++) {
                    if (GameCanvas.seats[opponents[k]].tileIds.size() == 1) {
                        return new Combo(2, pair, 2);
                    }
                    if (GameCanvas.seats[opponents[k]].tileIds.size() == 2) {
                        return new Combo(1, single, 1);
                    }
                }
                if (single > pair) {
                    return new Combo(1, single, 1);
                }
                return new Combo(2, pair, 2);
            }
            // Two pairs: the higher pair is led when it passes the topCard test, otherwise the
            // lower one.
            if (hand.layers[1].size() == 0 && hand.layers[2].size() == 2) {
                int highPair = cardAt(hand.layers[2], 0);
                int lowPair = cardAt(hand.layers[2], 1);
                boolean topCard = true;
                for (int seat = 0; seat < 3; seat++) {
                    if (highPair < cardAt(GameCanvas.seats[seat].tileIds, 0)) {
                        topCard = false;
                    }
                }
                if (topCard) {
                    for (int k = 0; k < opponents.length; k++) {
                        if (GameCanvas.seats[opponents[k]].layers[4].size() > 0
                                || GameCanvas.seats[opponents[k]].layers[5].size() > 0) {
                            topCard = false;
                            break;
                        }
                    }
                }
                if (topCard) {
                    return new Combo(2, highPair, 2);
                }
                return new Combo(2, lowPair, 2);
            }
        }
        // With the rocket, a hand of three, of four with one pair, or of five with one triple
        // leads the rocket. A hand of six with a bomb leads the bomb.
        if (groups.layers[5].size() > 0) {
            boolean playRocket = false;
            if (hand.tileIds.size() == 3) {
                playRocket = true;
            }
            if (hand.tileIds.size() == 4 && groups.layers[2].size() == 1) {
                playRocket = true;
            }
            if (hand.tileIds.size() == 5 && groups.layers[3].size() == 1) {
                playRocket = true;
            }
            if (hand.tileIds.size() == 6 && groups.layers[4].size() == 1) {
                return new Combo(5, cardAt(groups.layers[4], 0), 4);
            }
            if (playRocket) {
                return new Combo(6, 16, 2);
            }
        }
        // watchedSeat is the partner: seat 0 when the landlord sits elsewhere, else the other
        // computer seat.
        if (hand.seat != GameCanvas.landlordSeat) {
            int watchedSeat = -1;
            if (GameCanvas.landlordSeat != 0) {
                watchedSeat = 0;
            } else if (hand.seat == 1) {
                watchedSeat = 2;
            } else if (hand.seat == 2) {
                watchedSeat = 1;
            }
            // The watch is dropped when the landlord holds two or fewer cards: for seat 1 that
            // means landlord seat 2, and for seat 2 landlord seat 0.
            if (hand.seat == 1) {
                if (watchedSeat != 2 && GameCanvas.seats[2].tileIds.size() <= 2) {
                    watchedSeat = -1;
                }
            } else if (hand.seat == 2 && watchedSeat != 0 && GameCanvas.seats[0].tileIds.size() <= 2) {
                watchedSeat = -1;
            }
            if (watchedSeat != -1) {
                // Partner at one card while the landlord is not: this hand leads a bomb, the
                // rocket, or else its lowest card as a single.
                if (GameCanvas.seats[watchedSeat].tileIds.size() == 1
                        && GameCanvas.seats[opponents[0]].tileIds.size() != 1) {
                    if (hand.layers[4].size() > 0) {
                        return new Combo(5, cardAt(groups.layers[4], 0), 4);
                    }
                    if (hand.layers[5].size() > 0) {
                        return new Combo(6, 16, 2);
                    }
                    int lowest = cardAt(hand.tileIds, hand.tileIds.size() - 1);
                    return new Combo(1, lowest, 1);
                }
                // Partner at two cards while the landlord is not: a bomb, the rocket, or else a
                // low lead, once per deal, tracked by fallbackUsed.
                if (GameCanvas.seats[watchedSeat].tileIds.size() == 2
                        && GameCanvas.seats[opponents[0]].tileIds.size() != 2) {
                    if (hand.layers[4].size() > 0) {
                        return new Combo(5, cardAt(groups.layers[4], 0), 4);
                    }
                    if (hand.layers[5].size() > 0) {
                        return new Combo(6, 16, 2);
                    }
                    // watchedLow is the partner's tileIds[0], its highest card. Pairs are scanned
                    // from the low end. Example: partner 12, 12 and hand pairs 13, 8, 5 lead
                    // Combo(2, 5, 2).
                    int watchedLow = cardAt(GameCanvas.seats[watchedSeat].tileIds, 0);
                    if (!fallbackUsed) {
                        for (int k = hand.layers[2].size() - 1; k >= 0; k--) {
                            int rank;
                            if ((rank = cardAt(hand.layers[2], k)) < watchedLow) {
                                Combo combo = new Combo(2, rank, 2);
                                fallbackUsed = true;
                                return combo;
                            }
                        }
                        // Failing a low pair, a triple below watchedLow is led as a pair, and
                        // failing that the lowest single.
                        for (int k = hand.layers[3].size() - 1; k >= 0; k--) {
                            int rank;
                            if ((rank = cardAt(hand.layers[3], k)) < watchedLow) {
                                Combo combo = new Combo(2, rank, 2);
                                fallbackUsed = true;
                                return combo;
                            }
                        }
                        Combo combo = new Combo(1, cardAt(hand.tileIds, hand.tileIds.size() - 1), 1);
                        fallbackUsed = true;
                        return combo;
                    }
                    if (fallbackUsed) {
                        return new Combo(1, cardAt(hand.tileIds, hand.tileIds.size() - 1), 1);
                    }
                }
            }
        }
        // Each bomb, then the rocket, is handed with the current cards to a new Candidate. cards
        // takes that Candidate's remaining list after each bomb, and the remainder read below is
        // the last Candidate built.
        for (int k = 0; k < groups.layers[4].size(); k++) {
            Combo bomb = new Combo(5, cardAt(groups.layers[4], k), 4);
            remainder = new Candidate(bomb, cards);
            remainder.analyze();
            cards = remainder.remaining;
            if (hand.tileIds.size() == 4) {
                return bomb;
            }
        }
        if (groups.layers[5].size() > 0) {
            Combo rocket = new Combo(6, 16, 2);
            remainder = new Candidate(rocket, cards);
            remainder.analyze();
            if (hand.tileIds.size() <= 3) {
                return rocket;
            }
            if (hand.tileIds.size() <= 4 && groups.layers[2].size() == 1) {
                return rocket;
            }
        }
        // afterTriples starts as a copy of remainder.remaining. tripleless is analysed on it once,
        // then once for each triple of remainder with the list left by the step before, so the
        // straights and pair runs below come from the last of these.
        Vector afterTriples = new Vector();
        for (int k = 0; k < remainder.remaining.size(); k++) {
            afterTriples.addElement(remainder.remaining.elementAt(k));
        }
        Candidate tripleless = new Candidate(null, afterTriples);
        tripleless.analyze();
        for (int k = 0; k < remainder.layers[3].size(); k++) {
            int rank = cardAt(remainder.layers[3], k);
            Combo triple = new Combo(3, rank, 3);
            tripleless = new Candidate(triple, afterTriples);
            tripleless.analyze();
            afterTriples = tripleless.remaining;
        }
        int lowestStraight = 20;
        Combo straight = null;
        for (int run = 0; run < tripleless.singleRuns.length; run++) {
            for (int k = 0; k < tripleless.singleRuns[run].size(); k++) {
                int start;
                // 20 starts above any rank. The <= keeps the last of equal starts, so a longer
                // straight from a later run wins over a shorter one at the same rank.
                if ((start = cardAt(tripleless.singleRuns[run], k)) <= lowestStraight) {
                    straight = new Combo(1, start, run + 5);
                    lowestStraight = start;
                }
            }
        }
        int lowestPairRun = 20;
        Combo pairRun = null;
        for (int run = 0; run < tripleless.pairRuns.length; run++) {
            for (int k = 0; k < tripleless.pairRuns[run].size(); k++) {
                int start;
                if ((start = cardAt(tripleless.pairRuns[run], k)) <= lowestPairRun) {
                    // run + 3 << 1 parses as (run + 3) << 1, since + binds tighter than <<, so
                    // pairRuns[0] gives a 6-card run.
                    pairRun = new Combo(2, start, run + 3 << 1);
                    lowestPairRun = start;
                }
            }
        }
        int lowestTripleRun = 20;
        Combo tripleRun = null;
        for (int run = 0; run < remainder.tripleRuns.length; run++) {
            for (int k = 0; k < remainder.tripleRuns[run].size(); k++) {
                int start;
                if ((start = cardAt(remainder.tripleRuns[run], k)) <= lowestTripleRun) {
                    // (run + 2) * 3 cards: tripleRuns[0] is two triples, six cards, read from
                    // remainder rather than tripleless.
                    tripleRun = new Combo(3, start, (run + 2) * 3);
                    lowestTripleRun = start;
                }
            }
        }
        int lowestTriple = 20;
        Combo triple = null;
        // The layers run high to low, so each <= scan ends on the lowest triple, pair and single;
        // 20 starts above any rank.
        for (int k = 0; k < remainder.layers[3].size(); k++) {
            int rank;
            if ((rank = cardAt(remainder.layers[3], k)) <= lowestTriple) {
                triple = new Combo(3, rank, 3);
                lowestTriple = rank;
            }
        }
        int lowestPair = 20;
        Combo pair = null;
        for (int k = 0; k < remainder.layers[2].size(); k++) {
            int rank;
            if ((rank = cardAt(remainder.layers[2], k)) <= lowestPair) {
                pair = new Combo(2, rank, 2);
                lowestPair = rank;
            }
        }
        int lowestSingle = 20;
        Combo single = null;
        for (int k = 0; k < remainder.layers[1].size(); k++) {
            int rank;
            if ((rank = cardAt(remainder.layers[1], k)) <= lowestSingle) {
                single = new Combo(1, rank, 1);
                lowestSingle = rank;
            }
        }
        int lowestBomb = 20;
        Combo bomb = null;
        // The lowest bomb comes from hand.layers[4], and the rocket from both jokers being in
        // hand.layers[1].
        for (int k = 0; k < hand.layers[4].size(); k++) {
            int rank;
            if ((rank = cardAt(hand.layers[4], k)) <= lowestBomb) {
                bomb = new Combo(5, rank, 4);
                lowestBomb = rank;
            }
        }
        int jokers = 0;
        Combo rocket = null;
        for (int k = 0; k < hand.layers[1].size(); k++) {
            int rank;
            if ((rank = cardAt(hand.layers[1], k)) == 16 || rank == 17) {
                jokers++;
            }
        }
        if (jokers == 2) {
            rocket = new Combo(6, 16, 2);
        }
        // Leads are tried in a fixed order: the lowest straight, then the lowest pair run, then a
        // plane or the lowest triple under the conditions below, then leads aimed at a short
        // opponent, then a coin flip between the lowest single and pair, and finally whatever is
        // left.
        if (straight != null) {
            return straight;
        }
        if (pairRun != null) {
            return pairRun;
        }
        if (tripleRun != null) {
            int width = tripleRun.cardCount / 3;
            // Single wings take the width lowest singles, provided the highest of them is below
            // 14. Example: a run from 5 of width 2 with singles 13, 9, 4 gets kickers 4, 9 and,
            // being below 10, is led.
            if (remainder.layers[1].size() >= width
                    && cardAt(remainder.layers[1], remainder.layers[1].size() - width) < 14) {
                tripleRun.kicker = 1;
                tripleRun.kickers = new int[width];
                for (int k = 0; k < width; k++) {
                    tripleRun.kickers[k] = cardAt(remainder.layers[1], remainder.layers[1].size() - (k + 1));
                }
                if (tripleRun.rank < 10) {
                    return tripleRun;
                }
            } else {
                // Without enough single wings below 14, pair wings are tried. With too few pairs,
                // or the highest pair needed at 14 or more, the bare run is led at once.
                if (remainder.layers[2].size() < width
                        || cardAt(remainder.layers[2], remainder.layers[2].size() - width) >= 14) {
                    return tripleRun;
                }
                tripleRun.kicker = 2;
                tripleRun.kickers = new int[width << 1];
                int filled = 0;
                for (int k = 0; k < width; k++) {
                    tripleRun.kickers[filled++] = cardAt(remainder.layers[2], remainder.layers[2].size() - (k + 1));
                    tripleRun.kickers[filled++] = cardAt(remainder.layers[2], remainder.layers[2].size() - (k + 1));
                }
                if (tripleRun.rank < 10) {
                    return tripleRun;
                }
            }
            // A run of rank 10 or more is still led when the hand holds ten cards or fewer, or
            // when the lowest single left is a 2 or joker; otherwise other leads are tried.
            if (hand.tileIds.size() <= 10) {
                return tripleRun;
            }
            if (single != null && single.rank > 14) {
                return tripleRun;
            }
        }
        if (triple != null) {
            // The wing is the lowest single, or the lowest pair, or when both exist whichever is
            // strictly lower. Example: singles 12, 6 and pairs 10, 4 give a pair wing of 4, 4.
            if (remainder.layers[2].size() == 0 && remainder.layers[1].size() != 0) {
                triple.kicker = 1;
                triple.kickers = new int[1];
                triple.kickers[0] = cardAt(remainder.layers[1], remainder.layers[1].size() - 1);
            } else if (remainder.layers[1].size() == 0 && remainder.layers[2].size() != 0) {
                triple.kicker = 2;
                triple.kickers = new int[2];
                triple.kickers[0] = cardAt(remainder.layers[2], remainder.layers[2].size() - 1);
                triple.kickers[1] = cardAt(remainder.layers[2], remainder.layers[2].size() - 1);
            } else if (remainder.layers[1].size() != 0 && remainder.layers[2].size() != 0) {
                int lowSingle = cardAt(remainder.layers[1], remainder.layers[1].size() - 1);
                int lowPair = cardAt(remainder.layers[2], remainder.layers[2].size() - 1);
                if (lowSingle < lowPair) {
                    triple.kicker = 1;
                    triple.kickers = new int[1];
                    triple.kickers[0] = lowSingle;
                } else {
                    triple.kicker = 2;
                    triple.kickers = new int[2];
                    triple.kickers[0] = lowPair;
                    triple.kickers[1] = lowPair;
                }
            }
            // A triple of aces or 2s is led at this point only when one card would be left and the
            // hand has one single, or two would be left and it has one pair.
            if (triple.rank > 13) {
                int leftover;
                if (triple.kicker == 0) {
                    leftover = hand.tileIds.size() - triple.cardCount;
                } else {
                    leftover = hand.tileIds.size() - triple.cardCount - triple.kickers.length;
                }
                if (leftover == 1) {
                    if (hand.layers[1].size() == 1) {
                        return triple;
                    }
                } else if (leftover == 2 && hand.layers[2].size() == 1) {
                    return triple;
                }
            }
            // Otherwise a triple below 10 is led, or any triple when fewer than seven cards would
            // remain besides its three, or when the lowest single is a 2 or joker.
            if (triple.rank < 10) {
                return triple;
            }
            if (hand.tileIds.size() - triple.cardCount < 7) {
                return triple;
            }
            if (single != null && single.rank > 14) {
                return triple;
            }
        }
        int fewest = 100;
        int shortSeat = -1;
        // shortSeat is the single opponent when it holds two or fewer cards, or with two opponents
        // the one with fewer cards, the first on a tie. It is cleared below if that seat holds
        // more than two.
        if (opponents.length == 1) {
            if (GameCanvas.seats[opponents[0]].tileIds.size() <= 2) {
                shortSeat = opponents[0];
            }
        } else if (opponents.length == 2) {
            for (int k = 0; k < 2; k++) {
                if (GameCanvas.seats[opponents[k]].tileIds.size() < fewest) {
                    shortSeat = opponents[k];
                    fewest = GameCanvas.seats[opponents[k]].tileIds.size();
                }
            }
        }
        if (shortSeat != -1 && GameCanvas.seats[shortSeat].tileIds.size() > 2) {
            shortSeat = -1;
        }
        if (shortSeat != -1) {
            // The short opponent's groups are rebuilt before its singles and pairs are read.
            sortIntoGroups(GameCanvas.seats[shortSeat]);
            if (GameCanvas.seats[shortSeat].layers[2].size() == 0
                    && GameCanvas.seats[shortSeat].layers[1].size() != 0) {
                if (single != null) {
                    // The lowest single is led if it tops the opponent's highest single.
                    // Otherwise, when the hand's highest single is below that card and a pair is
                    // held, the pair is led; else the highest single is led if it is at least one
                    // of the opponent's singles. Example: opponent 14, 7, hand singles 10, 4, no
                    // pair: 10 is led.
                    if (single.rank > cardAt(GameCanvas.seats[shortSeat].layers[1], 0)) {
                        return single;
                    }
                    for (int k = 0; k < remainder.layers[1].size(); k++) {
                        int rank = cardAt(remainder.layers[1], k);
                        for (int m = 0; m < GameCanvas.seats[shortSeat].layers[1].size(); m++) {
                            if (rank >= cardAt(GameCanvas.seats[shortSeat].layers[1], m)) {
                                return new Combo(1, rank, 1);
                            }
                            if (m == 0 && pair != null) {
                                return pair;
                            }
                        }
                    }
                }
                if (pair != null) {
                    return pair;
                }
                // Failing those, the pair, then the hand's highest remaining single is led.
                if (remainder.layers[1].size() != 0) {
                    return new Combo(1, cardAt(remainder.layers[1], 0), 1);
                }
            }
            if (GameCanvas.seats[shortSeat].layers[1].size() == 0
                    && GameCanvas.seats[shortSeat].layers[2].size() != 0) {
                // A two-card opponent holds at most one pair here. The highest remaining pair is
                // led if it is at least that pair; otherwise the lowest single, or failing that
                // the lowest pair.
                for (int k = 0; k < remainder.layers[2].size(); k++) {
                    int rank = cardAt(remainder.layers[2], k);
                    for (int m = 0; m < GameCanvas.seats[shortSeat].layers[2].size(); m++) {
                        if (rank >= cardAt(GameCanvas.seats[shortSeat].layers[2], m)) {
                            return new Combo(2, rank, 2);
                        }
                        if (m == 0 && single != null) {
                            return single;
                        }
                    }
                }
                if (single != null) {
                    return single;
                }
                if (pair != null) {
                    return pair;
                }
            }
        }
        // A coin flip decides whether the lowest single or the lowest pair is tried first. A pair
        // of aces or 2s is led only when there is no single, or the lowest single is itself 15 or
        // higher.
        if (randomInRange(1, 2) == 1) {
            if (single != null) {
                return single;
            }
            if (pair != null) {
                if (pair.rank < 14) {
                    return pair;
                }
                if (single == null || single.rank >= 15) {
                    return pair;
                }
            }
        } else {
            if (pair != null) {
                if (pair.rank < 14) {
                    return pair;
                }
                if (single == null || single.rank >= 15) {
                    return pair;
                }
            }
            if (single != null) {
                return single;
            }
        }
        // With no single or pair led, the bomb, then the rocket, then any combo found above is
        // led.
        if (bomb != null) {
            return bomb;
        }
        if (rocket != null) {
            return rocket;
        }
        if (straight != null) {
            return straight;
        }
        if (pairRun != null) {
            return pairRun;
        }
        if (tripleRun != null) {
            return tripleRun;
        }
        if (triple != null) {
            return triple;
        }
        if (pair != null) {
            return pair;
        }
        if (single != null) {
            return single;
        }
        if (bomb != null) {
            return bomb;
        }
        if (rocket != null) {
            return rocket;
        }
        // With nothing else, the lowest card is led; an empty hand gives null.
        if (hand.tileIds.size() > 0) {
            int lowest = cardAt(hand.tileIds, hand.tileIds.size() - 1);
            return new Combo(1, lowest, 1);
        }
        return null;
    }

    /**
     * Takes the cards of the played combo out of the hand into playedRanks and playedSuits, which
     * hold rank and suit in parallel like tileIds and tileKinds. Each listed rank removes one
     * matching card, the first found, which sits at the lowest index among equal ranks. A rank not
     * in the hand is skipped. A null played combo, or a type outside 1 to 6, removes nothing.
     * kickers must be set for type 4 and for a type 3 with kicker != 0. Example: a straight
     * Combo(1, 5, 5) removes one card each of ranks 5 to 9.
     */
    public static void applyCombo(Combo played, CardStackRenderer hand) {
        if (played == null) {
            return;
        }
        Vector ranks = new Vector();
        // Straights list rank up to rank + cardCount - 1; pair and triple runs list each rank two
        // or three times, starting from rank.
        if (played.type == 1) {
            for (int k = 0; k < played.cardCount; k++) {
                ranks.addElement(new Integer(played.rank + k));
            }
        } else if (played.type == 2) {
            if (played.cardCount == 2) {
                ranks.addElement(new Integer(played.rank));
                ranks.addElement(new Integer(played.rank));
            } else {
                for (int k = 0; k < played.cardCount / 2; k++) {
                    ranks.addElement(new Integer(played.rank + k));
                    ranks.addElement(new Integer(played.rank + k));
                }
            }
        } else if (played.type == 3) {
            if (played.cardCount == 3) {
                ranks.addElement(new Integer(played.rank));
                ranks.addElement(new Integer(played.rank));
                ranks.addElement(new Integer(played.rank));
            } else {
                for (int k = 0; k < played.cardCount / 3; k++) {
                    ranks.addElement(new Integer(played.rank + k));
                    ranks.addElement(new Integer(played.rank + k));
                    ranks.addElement(new Integer(played.rank + k));
                }
            }
            // Wings are removed as listed. Example: Combo(3, 9, 3, 2) with kickers 6, 6 removes
            // three 9s and two 6s.
            if (played.kicker != 0) {
                for (int k = 0; k < played.kickers.length; k++) {
                    ranks.addElement(new Integer(played.kickers[k]));
                }
            }
        } else if (played.type != 5 && played.type != 4) {
            if (played.type == 6) {
                ranks.addElement(new Integer(16));
                ranks.addElement(new Integer(17));
            }
        } else {
            // Types 4 and 5 remove four cards of rank, and type 4 then its kickers, so a pair wing
            // listed twice removes two cards.
            for (int k = 0; k < 4; k++) {
                ranks.addElement(new Integer(played.rank));
            }
            if (played.type == 4) {
                for (int k = 0; k < played.kickers.length; k++) {
                    ranks.addElement(new Integer(played.kickers[k]));
                }
            }
        }

        // The played lists are reset, so they hold only this play's cards for the caller to read.
        hand.playedRanks.removeAllElements();
        hand.playedSuits.removeAllElements();
        for (int k = 0; k < ranks.size(); k++) {
            int index;
            // indexOf compares with Integer.equals, so any card of that rank matches, whatever its
            // suit.
            if ((index = hand.tileIds.indexOf(ranks.elementAt(k))) != -1) {
                hand.playedRanks.addElement(hand.tileIds.elementAt(index));
                hand.playedSuits.addElement(hand.tileKinds.elementAt(index));
                hand.tileIds.removeElementAt(index);
                hand.tileKinds.removeElementAt(index);
            }
        }
        // The groups are rebuilt for the smaller hand, so later reads of layers and runs match the
        // cards left.
        sortIntoGroups(hand);
    }

    /**
     * Scores a seat's hand and sets bidRating. A score of 18 or more gives 3, 12 to 17 gives 2, 6
     * to 11 gives 1, and anything lower gives -1. Example: both jokers, two 2s and an ace score 4
     * + 3 + 2 + 2 + 1 = 12, plus 8 for the rocket, 20 in all, so bidRating is 3.
     */
    public static void rateHand(int seat) {
        Vector ranks = new Vector();
        int score = 0;
        for (int k = 0; k < GameCanvas.seats[seat].tileIds.size(); k++) {
            ranks.addElement(GameCanvas.seats[seat].tileIds.elementAt(k));
        }

        // The layers and runs read below must be rebuilt for this seat first.
        sortIntoGroups(GameCanvas.seats[seat]);
        // high cards: A = 1, 2 = 2, jokers = 3 and 4
        for (int k = 0; k < ranks.size(); k++) {
            int rank;
            if ((rank = cardAt(ranks, k)) == 14) {
                score++;
            } else if (rank == 15) {
                score += 2;
            } else if (rank == 16) {
                score += 3;
            } else if (rank == 17) {
                score += 4;
            } else if (rank < 14) {
                break;
            }
        }

        // A bomb adds 6, the rocket 8, each triple 2, each start of a 5-card straight 2 and each
        // start of a 3-pair run 2. Overlapping straight starts each count: ranks 3 to 8 give two
        // starts, worth 4.
        score += GameCanvas.seats[seat].layers[4].size() * 6;
        score += GameCanvas.seats[seat].layers[5].size() << 3;
        score += GameCanvas.seats[seat].layers[3].size() << 1;
        score += GameCanvas.seats[seat].singleRuns[0].size() << 1;
        score += GameCanvas.seats[seat].pairRuns[0].size() << 1;
        if (score >= 18) {
            GameCanvas.seats[seat].bidRating = 3;
            return;
        }

        if (score >= 12) {
            GameCanvas.seats[seat].bidRating = 2;
            return;
        }

        if (score >= 6) {
            GameCanvas.seats[seat].bidRating = 1;
            return;
        }

        GameCanvas.seats[seat].bidRating = -1;
    }

    /**
     * Reads element index as an int. Every Vector passed here must hold only Integer values, and
     * index must be in range.
     */
    public static int cardAt(Vector cards, int index) {
        return ((Integer) cards.elementAt(index)).intValue();
    }

    /**
     * Returns a value from min to max inclusive. Equal bounds return min without drawing, and max
     * below min gives -1, as does any exception during the draw.
     */
    public static int randomInRange(int min, int max) {
        if (max == min) {
            return min;
        }

        if (max < min) {
            return -1;
        }

        try {
            // The remainder has a smaller magnitude than the range size, so its absolute value
            // falls in 0 to max - min. Example: randomInRange(1, 3) takes nextInt() % 3 in -2 to
            // 2, so abs gives 0 to 2 and the result is 1 to 3.
            return min + Math.abs(random.nextInt() % (max - min + 1));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
