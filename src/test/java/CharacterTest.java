/*
 * Drives the running game through Emulator to check the character screen, rapport counting,
 * abilities that change money or the deal, and buying in the shop. Each test chooses a character
 * with Emulator.chooseCharacter, filling its rapport first through chooseWithFullRapport when the
 * ability is needed. It then sets the screen or shop state and presses keys. canvas is the one
 * GameCanvas kept by Emulator.start for the whole run, so rapport and money set in one test remain
 * for the next.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * Characters, their rapport and abilities, and the item shop, through GameCanvas.
 */
public class CharacterTest {
    GameCanvas canvas;

    @Before
    public void start() {
        canvas = Emulator.start();
    }

    /**
     * Chooses a character whose rapport has reached its limit, so its ability is active.
     */
    void chooseWithFullRapport(int index) {
        // recordAttempt repeats until isExhausted holds, so the ability is active however much
        // rapport the character already had.
        while (!canvas.rapport[index].isExhausted()) {
            canvas.rapport[index].recordAttempt();
        }
        Emulator.chooseCharacter(index);
    }

    void setMoneyAndItem(int money, int item) {
        // Both fields change under the keyStates lock, as setScreen's screen does, so the game
        // thread takes them together between ticks.
        synchronized (GameCanvas.keyStates) {
            canvas.money = money;
            canvas.shopIndex = item;
        }
    }

    @Test
    public void startGameLeadsToTheCharacterScreenWhereLeftAndRightPageThroughTwelve() {
        Emulator.setScreen(GameCanvas.SCREEN_TITLE);
        canvas.menuIndex = 0;
        Emulator.pressAction(Canvas.FIRE);
        assertEquals(GameCanvas.SCREEN_CHARACTER, GameCanvas.screenState);
        canvas.characterIndex = 0;
        // RIGHT from 0 gives 1. Two LEFTs from 1 wrap through 0 to 11, which shows twelve
        // characters in the list.
        Emulator.pressAction(Canvas.RIGHT);
        assertEquals(1, canvas.characterIndex);
        Emulator.pressAction(Canvas.LEFT);
        Emulator.pressAction(Canvas.LEFT);
        assertEquals(11, canvas.characterIndex);
        Emulator.pressAction(Canvas.FIRE);
        assertEquals(canvas.characters[11], canvas.character);
        assertEquals("张扒皮", canvas.character.title);
        assertEquals(GameCanvas.SCREEN_SHOP, GameCanvas.screenState);
    }

    @Test
    public void rapportCountsEachBattleUpToItsLimitAndLastsInTheRecordStore() {
        AttemptCounter rapport = canvas.rapport[4];
        assertEquals(0, rapport.count);
        Emulator.chooseCharacter(4);
        // Nine battles meet a limit of 8: the count follows the battle number up to 8 and then
        // stays there.
        for (int battle = 1; battle <= 9; battle++) {
            Emulator.startBattle();
            Emulator.autoPlayToResult();
            assertEquals(Math.min(battle, 8), rapport.count);
            // FIRE leaves the result screen before the next battle starts.
            Emulator.pressAction(Canvas.FIRE);
        }
        assertTrue(rapport.isExhausted());
        // A fresh counter with the same record name loads the stored count. The emulator keeps
        // record stores in memory, so it lasts only within this run.
        AttemptCounter afterRestart = new AttemptCounter("rapport4", (byte) 8, (byte) 0);
        afterRestart.loadCount();
        assertEquals(8, afterRestart.count);
    }

    @Test
    public void abilitiesRaiseTheMoneyOfAWinAndLowerTheCostOfALoss() {
        chooseWithFullRapport(0);
        playUntil(true);
        // With full rapport, character 0 wins 12 times the highest bid and character 1 loses only
        // 7 times it.
        assertEquals(12 * canvas.highestBid, canvas.moneyChange);

        chooseWithFullRapport(1);
        playUntil(false);
        assertEquals(-7 * canvas.highestBid, canvas.moneyChange);
    }

    void playUntil(boolean won) {
        // Battles are random, so up to 50 are played before the wanted outcome counts as missing.
        for (int battle = 0; battle < 50; battle++) {
            Emulator.setScreen(GameCanvas.SCREEN_SHOP);
            Emulator.startBattle();
            Emulator.autoPlayToResult();
            if (canvas.won == won) {
                return;
            }
        }
        throw new AssertionError("no battle ended as wanted");
    }

    @Test
    public void abilitiesMakeAPurchaseFreeOneTimeInFiveOrEveryItemCheaper() {
        chooseWithFullRapport(3);
        setMoneyAndItem(100, 0);
        Emulator.pressAction(Canvas.FIRE);
        // Item 0 costs 11 in the buying test, so character 3's ability brings it down to 7.
        assertEquals(100 - 7, canvas.money);

        chooseWithFullRapport(2);
        int free = 0;
        for (int purchase = 0; purchase < 60; purchase++) {
            Emulator.setScreen(GameCanvas.SCREEN_SHOP);
            setMoneyAndItem(100, 8);
            Emulator.pressAction(Canvas.FIRE);
            // Item 8 either costs 3 or is free; across 60 purchases each case must occur at least
            // once.
            assertTrue(canvas.money == 100 || canvas.money == 97);
            if (canvas.money == 100) {
                free++;
            }
        }
        assertTrue(free + " free", free > 0 && free < 60);
    }

    @Test
    public void abilitiesDealTheSmallJokerOrThreeAcesOnceRapportIsFull() {
        int withAces = 0;
        Emulator.chooseCharacter(5);
        assertFalse(canvas.rapport[5].isExhausted());
        for (int deal = 0; deal < 20; deal++) {
            Emulator.setScreen(GameCanvas.SCREEN_SHOP);
            // Number key 0 on the shop starts a battle without buying, which deals the hand
            // checked here.
            Emulator.pressNumber(0);
            if (CardPlayerTest.count(GameCanvas.seats[0].tileIds, 14) >= 3) {
                withAces++;
            }
        }
        // Without the ability three aces come only by chance, so only 20 out of 20 fails.
        assertTrue(withAces < 20);

        chooseWithFullRapport(5);
        for (int deal = 0; deal < 10; deal++) {
            Emulator.setScreen(GameCanvas.SCREEN_SHOP);
            Emulator.pressNumber(0);
            assertTrue(CardPlayerTest.count(GameCanvas.seats[0].tileIds, 14) >= 3);
        }
        chooseWithFullRapport(10);
        for (int deal = 0; deal < 10; deal++) {
            Emulator.setScreen(GameCanvas.SCREEN_SHOP);
            Emulator.pressNumber(0);
            // Character 10's ability deals code 416 to seat 0 every time, the same code that
            // buying item 0 deals.
            assertTrue(BattleTest.holds(GameCanvas.seats[0], 416));
        }
    }

    @Test
    public void buyingTakesThePriceAndDealsTheItemOrIsRefusedWithTooLittleMoney() {
        Emulator.chooseCharacter(6);
        setMoneyAndItem(100, 0);
        // DOWN then UP moves the cursor and brings it back to item 0.
        Emulator.pressAction(Canvas.DOWN);
        Emulator.pressAction(Canvas.UP);
        Emulator.pressAction(Canvas.FIRE);
        assertEquals(100 - 11, canvas.money);
        assertTrue(BattleTest.holds(GameCanvas.seats[0], 416));
        assertTrue(BattleTest.holds(GameCanvas.seats[0], 417));
        // The deal clears every item flag afterwards, so none stays set for the next battle.
        for (int k = 0; k <= 8; k++) {
            assertFalse(GameCanvas.flags[k]);
        }

        Emulator.setScreen(GameCanvas.SCREEN_SHOP);
        // With 10 money, item 0 at a price of 11 is refused: the message is set, money is
        // unchanged, the shop stays and flag 0 is not raised.
        setMoneyAndItem(10, 0);
        Emulator.pressAction(Canvas.FIRE);
        assertEquals("金钱不足，买不起夺命牌", canvas.message);
        assertEquals(10, canvas.money);
        assertEquals(GameCanvas.SCREEN_SHOP, GameCanvas.screenState);
        assertFalse(GameCanvas.flags[0]);
    }
}
