/*
 * Checks GameCanvas by driving it through Emulator. Each test starts a canvas, picks a character,
 * presses keys and waits for the game thread, then reads the canvas fields and the shared seats
 * directly. The test changes fields only while holding GameCanvas.keyStates, the lock the game
 * loop updates under, so a tick never sees a half-made change. Several tests loop over fresh deals
 * until the random deal gives the case they need.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Battles on GameCanvas, driven by keys as a player would; character 11 plays them all.
 */
public class BattleTest {
    GameCanvas canvas;
    CardStackRenderer[] seats;

    @Before
    public void chooseTheCharacter() {
        canvas = Emulator.start();
        seats = GameCanvas.seats;
        Emulator.chooseCharacter(11);
    }

    /**
     * Rebuilds the kind * 100 + rank code that GameCanvas.bottomCards uses, so hand cards and
     * bottom cards can be compared.
     */
    static int code(CardStackRenderer seat, int k) {
        return CardPlayer.cardAt(seat.tileKinds, k) * 100 + CardPlayer.cardAt(seat.tileIds, k);
    }

    static boolean holds(CardStackRenderer seat, int code) {
        for (int k = 0; k < seat.tileIds.size(); k++) {
            if (code(seat, k) == code) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aDealGivesSeventeenCardsASeatAndThreeBottomCardsThenAnimatesIntoTheBid() {
        int money = canvas.money;
        // Pressing 0 in the shop deals without buying, so money stays the same.
        Emulator.pressNumber(0);
        assertEquals(money, canvas.money);
        Vector codes = new Vector();
        for (int seat = 0; seat < 3; seat++) {
            assertEquals(17, seats[seat].tileIds.size());
            for (int k = 0; k < 17; k++) {
                codes.addElement(new Integer(code(seats[seat], k)));
            }
        }
        for (int k = 0; k < 3; k++) {
            assertFalse(codes.contains(GameCanvas.bottomCards[k]));
            codes.addElement(GameCanvas.bottomCards[k]);
        }
        // indexOf gives the first match, so each code sitting at its own index means none of the
        // 54 cards repeats.
        for (int k = 0; k < codes.size(); k++) {
            assertEquals("cards are dealt once", k, codes.indexOf(codes.elementAt(k)));
        }
        // Waits up to 5 seconds for the deal animation.
        long end = System.currentTimeMillis() + 5000;
        while (GameCanvas.screenState == GameCanvas.SCREEN_DEAL) {
            Emulator.pause(end, "the deal animation");
        }
        // dealFrame stops at 16 once bidding starts.
        assertEquals(16, canvas.dealFrame);
    }

    @Test
    public void bidsGoRoundOnceAndTheHighestBidderTakesTheBottomCards() {
        // ranks that rate below 6: no high card, straight or pair run, one triple
        int[] weak = {3, 103, 203, 4, 104, 6, 106, 7, 107, 9, 109, 10, 110, 12, 112, 13, 113};
        boolean refused = false;
        boolean redealt = false;
        // Up to 200 deals, stopping once a refused bid and a weak-hand redeal have both been seen.
        for (int deal = 0; deal < 200 && !(refused && redealt); deal++) {
            Emulator.setScreen(GameCanvas.SCREEN_SHOP);
            Emulator.pressNumber(0);
            Emulator.waitForPlayersBidOrPlay();
            if (GameCanvas.screenState == GameCanvas.SCREEN_BID) {
                boolean weakHands = false;
                int highest = canvas.highestBid;
                // A computer seat has already bid, so bidding the same number must be refused and
                // leave the player's bid unset.
                if (highest > 0) {
                    Emulator.pressNumber(highest);
                    assertEquals("叫分要高于" + highest + "分", canvas.message);
                    assertEquals(-1, canvas.bids[0]);
                    refused = true;
                } else if (canvas.bids[1] == -1 && !redealt) {
                    // the player bids first and both computer seats hold hands too weak to bid
                    synchronized (GameCanvas.keyStates) {
                        CardPlayerTest.give(1, weak);
                        CardPlayerTest.give(2, weak);
                    }
                    weakHands = true;
                }
                // The message is cleared so that a new one marks a bidding that ended in a redeal.
                synchronized (GameCanvas.keyStates) {
                    canvas.message = null;
                    canvas.messageTicks = 0;
                }
                Emulator.pressNumber(0);
                long end = System.currentTimeMillis() + 5000;
                // Bidding ends either in play or, when all pass, with the redeal message.
                while (GameCanvas.screenState != GameCanvas.SCREEN_PLAY && canvas.message == null) {
                    Emulator.pause(end, "the bidding to end");
                }
                if (weakHands) {
                    assertNotNull("weak hands pass", canvas.message);
                }
                if (canvas.message != null) {
                    assertEquals("都不叫，重新发牌", canvas.message);
                    // After a redeal, seat 1 holds a fresh 17-card hand and has not bid yet.
                    assertEquals(17, seats[1].tileIds.size());
                    assertEquals(-1, canvas.bids[1]);
                    redealt |= weakHands;
                    continue;
                }
            }
            // Whenever bidding produced a landlord, that seat leads with 20 cards, including all
            // three bottom cards.
            int landlord = GameCanvas.landlordSeat;
            assertEquals(1, canvas.landlordChosen);
            assertEquals(landlord, canvas.turn);
            assertEquals(canvas.highestBid, canvas.bids[landlord]);
            assertEquals(20, seats[landlord].tileIds.size());
            for (int k = 0; k < 3; k++) {
                assertTrue(holds(seats[landlord], GameCanvas.bottomCards[k].intValue()));
            }
            for (int seat = 1; seat < 3; seat++) {
                int bid = canvas.bids[seat];
                // A computer seat bids nothing or exactly its rating.
                assertTrue(bid + " by " + seat, bid <= 0 || bid == seats[seat].bidRating);
                assertTrue(bid <= canvas.highestBid);
            }
        }
        assertTrue(refused);
        assertTrue(redealt);
    }

    /**
     * Deals until the player bids 3 and leads as the landlord.
     */
    void becomeLandlord() {
        // On the player's bid turn a 3 is always above highestBid and ends the bidding at once;
        // deals that reach play first are retried.
        while (true) {
            Emulator.setScreen(GameCanvas.SCREEN_SHOP);
            Emulator.pressNumber(0);
            Emulator.waitForPlayersBidOrPlay();
            if (GameCanvas.screenState == GameCanvas.SCREEN_BID) {
                Emulator.pressNumber(3);
                return;
            }
        }
    }

    /**
     * Presses right or left until the cursor is on slot, counting from 1.
     */
    void moveCursorTo(int slot) {
        while (seats[0].selectedIndex < slot) {
            Emulator.pressAction(Canvas.RIGHT);
        }
        while (seats[0].selectedIndex > slot) {
            Emulator.pressAction(Canvas.LEFT);
        }
    }

    @Test
    public void thePlayersSelectionGoesOutOnlyWhenItFormsACombinationThatBeatsTheLastPlay() {
        becomeLandlord();
        CardStackRenderer hand = seats[0];
        assertEquals(0, GameCanvas.landlordSeat);
        assertTrue(GameCanvas.inputEnabled);
        Emulator.pressNumber(0);
        assertEquals("该你先出牌", canvas.message);
        assertEquals(0, canvas.turn);

        // the highest and the lowest card form no combination
        moveCursorTo(1);
        Emulator.pressAction(Canvas.UP);
        moveCursorTo(20);
        Emulator.pressAction(Canvas.UP);
        Emulator.pressAction(Canvas.FIRE);
        assertEquals("不是能出的牌型", canvas.message);
        assertEquals(2, hand.markedIndices.size());
        assertEquals(20, hand.tileIds.size());

        // Pressing up again unmarks, so both cards are cleared; then the lowest card is marked on
        // its own as a single, which any lead allows.
        Emulator.pressAction(Canvas.UP);
        moveCursorTo(1);
        Emulator.pressAction(Canvas.UP);
        assertEquals(0, hand.markedIndices.size());
        moveCursorTo(20);
        Emulator.pressAction(Canvas.UP);
        // Position 19 is slot 20.
        int lowest = CardPlayer.cardAt(hand.tileIds, 19);
        Emulator.pressAction(Canvas.FIRE);
        assertEquals(19, hand.tileIds.size());
        assertEquals(new Integer(lowest), hand.playedRanks.elementAt(0));
        assertEquals(GameCanvas.SHOWN_PLAY, canvas.shown[0]);
        assertEquals(0, hand.markedIndices.size());
        assertFalse(GameCanvas.inputEnabled);

        // on a later turn, the lowest single does not beat what a computer seat played
        long end = System.currentTimeMillis() + 20000;
        // When the lowest single would beat the last play, the player passes; when leading, the
        // pass is refused and the single goes out instead.
        while (true) {
            Emulator.pause(end, "a play the lowest single does not beat");
            if (canvas.turn != 0 || GameCanvas.screenState != GameCanvas.SCREEN_PLAY) {
                continue;
            }
            int size = hand.tileIds.size();
            Combo single = new Combo(1, CardPlayer.cardAt(hand.tileIds, size - 1), 1);
            if (canvas.last == null || CardPlayer.beats(canvas.last, single)) {
                Emulator.pressNumber(0);
                if (canvas.turn == 0) {
                    moveCursorTo(size);
                    Emulator.pressAction(Canvas.UP);
                    Emulator.pressAction(Canvas.FIRE);
                }
                continue;
            }
            // The refused single leaves the hand, the mark and the turn as they were, and passing
            // then shows 不出.
            moveCursorTo(size);
            Emulator.pressAction(Canvas.UP);
            Emulator.pressAction(Canvas.FIRE);
            assertEquals("管不上上家的牌", canvas.message);
            assertEquals(size, hand.tileIds.size());
            assertEquals(1, hand.markedIndices.size());
            assertEquals(0, canvas.turn);
            Emulator.pressNumber(0);
            assertEquals(GameCanvas.SHOWN_PASS, canvas.shown[0]);
            return;
        }
    }

    @Test
    public void computerSeatsLeadAndAnswerAndShowTheirPlaysFaceUp() {
        Emulator.startBattle();
        long end = System.currentTimeMillis() + 20000;
        // Waits for the player's turn, or for the battle to leave play.
        while (canvas.turn != 0 && GameCanvas.screenState == GameCanvas.SCREEN_PLAY) {
            Emulator.pause(end, "the player's turn");
        }
        int landlord = GameCanvas.landlordSeat;
        // The checks need a computer landlord, which leads and so has already played.
        assertTrue(landlord != 0);
        assertTrue(seats[landlord].tileIds.size() < 20);
        Combo last = canvas.last;
        assertNotNull(last);
        // The face-up cards, classified again, must give the same type and rank as last.
        Combo shown = CardPlayer.classifyCombo(GameCanvas.lowToHigh(seats[canvas.lastSeat].playedRanks));
        assertEquals(last.type, shown.type);
        assertEquals(last.rank, shown.rank);
        assertEquals(GameCanvas.SHOWN_PLAY, canvas.shown[landlord]);
        if (landlord == 1) {
            // seat 2 answered or passed before the player's turn
            assertTrue(canvas.shown[2] != GameCanvas.SHOWN_NONE);
        }
    }

    @Test
    public void theEightKeyHandsTheBattleToTheComputerOnlyInPlay() {
        Emulator.pressNumber(0);
        Emulator.waitForPlayersBidOrPlay();
        // On the player's bid turn, 8 must not start auto play.
        if (GameCanvas.screenState == GameCanvas.SCREEN_BID) {
            Emulator.pressNumber(8);
            assertFalse(canvas.isAutoPlay);
        }
        Emulator.setScreen(GameCanvas.SCREEN_SHOP);
        // Three battles played out by auto play: each ends with exactly one empty hand, and that
        // seat made the last play.
        for (int battle = 0; battle < 3; battle++) {
            Emulator.startBattle();
            Emulator.pressNumber(8);
            assertTrue(canvas.isAutoPlay);
            assertFalse(GameCanvas.inputEnabled);
            Emulator.waitForScreen(GameCanvas.SCREEN_RESULT);
            int empty = 0;
            for (int seat = 0; seat < 3; seat++) {
                if (seats[seat].tileIds.size() == 0) {
                    empty++;
                    assertEquals(seat, canvas.lastSeat);
                }
            }
            assertEquals(1, empty);
            Emulator.pressAction(Canvas.FIRE);
            assertEquals(GameCanvas.SCREEN_SHOP, GameCanvas.screenState);
        }
    }

    @Test
    public void theResultSettlesMoneyAndWinsAndLeadsOnOrBackToTheTitle() {
        int money = canvas.money;
        int won = GameCanvas.winCount;
        Emulator.startBattle();
        Emulator.autoPlayToResult();
        int landlord = GameCanvas.landlordSeat;
        boolean landlordWon = seats[landlord].tileIds.size() == 0;
        // Same rule as finishBattle: the player wins with the landlord only when the player is the
        // landlord.
        boolean playerWon = landlordWon == (landlord == 0);
        assertEquals(playerWon, canvas.won);
        int stake = 10 * canvas.highestBid;
        // No ability scaling is expected, so this holds only while abilities 0 and 1 are off for
        // the chosen character.
        assertEquals(money + (playerWon ? stake : -stake), canvas.money);
        assertEquals(won + (playerWon ? 1 : 0), GameCanvas.winCount);
        // Pressing 0 on the result screen goes back to the title.
        Emulator.pressNumber(0);
        assertEquals(GameCanvas.SCREEN_TITLE, GameCanvas.screenState);
    }

    @Test
    public void aFullWidthPanelDrawnInStripsCoversItsLastRows() {
        // 360 pixels is wider than the 240-pixel screen the game draws on.
        Image image = Image.createImage(360, 150);
        PixelBuffer.drawBuffer(image.getGraphics(), GameCanvas.PANEL_COLOR, 0, 0, 360, 150);
        int[] rows = new int[360 * 150];
        image.getRGB(rows, 0, 360, 0, 0, 360, 150);
        // A new mutable image starts white, so a first pixel that is not white shows the panel was
        // drawn, and a last pixel equal to it shows the fill reached the bottom-right corner.
        assertTrue(rows[0] != 0xFFFFFFFF);
        assertEquals(rows[0], rows[rows.length - 1]);
    }
}
