/*
 * Boots the MIDlet once per test run in headless MicroEmulator and gives tests helpers that press
 * keys and wait on GameCanvas's static screen state. Every key press goes through keyPressed and
 * then blocks until the game thread has cleared keyStates. State changes are made under the
 * keyStates lock, so the tests and the game thread take turns. Each wait polls every millisecond
 * and fails with an AssertionError naming what it awaited once its deadline passes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts SK_MIDlet once in MicroEmulator without a window and drives its GameCanvas with keys.
 */
final class Emulator {
    static GameCanvas canvas;

    static synchronized GameCanvas start() {
        // The method is synchronized and checks canvas first, so only the first caller boots the
        // emulator and later callers get the same canvas.
        if (canvas == null) {
            // "--rms memory" keeps record stores in memory for the life of the run.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
                    "SK_MIDlet"});
            long end = System.currentTimeMillis() + 10000;
            // The display is polled for up to 10 seconds until a GameCanvas is current.
            while (!(Display.getDisplay(SK_MIDlet.instance).getCurrent() instanceof GameCanvas)) {
                pause(end, "GameCanvas to be shown");
            }
            canvas = (GameCanvas) Display.getDisplay(SK_MIDlet.instance).getCurrent();
            GameCanvas.tickMillis = 2;
        }
        return canvas;
    }

    /**
     * Presses a number key (0 to 9) or a game action (Canvas.UP, Canvas.FIRE, ...) and waits
     * until the game thread has handled it.
     */
    static void press(int key, boolean isNumber) {
        // MIDP numbers KEY_NUM0 to KEY_NUM9 consecutively, so a number key is KEY_NUM0 plus the
        // digit; game actions are mapped through getKeyCode.
        canvas.keyPressed(isNumber ? Canvas.KEY_NUM0 + key : canvas.getKeyCode(key));
        waitUntilKeysHandled();
    }

    static void pressNumber(int number) {
        press(number, true);
    }

    static void pressAction(int action) {
        press(action, false);
    }

    /**
     * Sets a screen between two ticks of the game thread.
     */
    static void setScreen(int screen) {
        synchronized (GameCanvas.keyStates) {
            GameCanvas.screenState = screen;
        }
    }

    /**
     * Chooses a character on the character screen, which leads to the shop.
     */
    static void chooseCharacter(int index) {
        setScreen(GameCanvas.SCREEN_CHARACTER);
        synchronized (GameCanvas.keyStates) {
            canvas.characterIndex = index;
        }
        pressAction(Canvas.FIRE);
    }

    /**
     * Waits until the bidding reaches the player, or the battle is in play.
     */
    static void waitForPlayersBidOrPlay() {
        long end = System.currentTimeMillis() + 20000;
        while (!(GameCanvas.screenState == GameCanvas.SCREEN_BID && canvas.turn == 0)
                && GameCanvas.screenState != GameCanvas.SCREEN_PLAY) {
            pause(end, "the player's bid or the play");
        }
    }

    /**
     * From the shop: starts a battle without buying and passes every bid of the player until the
     * battle is in play.
     */
    static void startBattle() {
        pressNumber(0);
        while (true) {
            // Each time the bidding reaches seat 0, key 0 passes the bid; the loop ends once the
            // play screen shows.
            waitForPlayersBidOrPlay();
            if (GameCanvas.screenState == GameCanvas.SCREEN_PLAY) {
                return;
            }
            pressNumber(0);
        }
    }

    /**
     * Hands the battle in play to the computer with the 8 key and waits for its result.
     */
    static void autoPlayToResult() {
        pressNumber(8);
        waitForScreen(GameCanvas.SCREEN_RESULT);
    }

    static void waitUntilKeysHandled() {
        // A key counts as handled once every entry of keyStates is back to 0; the wait lasts at
        // most 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            boolean pending = false;
            for (int k = 0; k < GameCanvas.keyStates.length; k++) {
                pending |= GameCanvas.keyStates[k] != 0;
            }
            if (!pending) {
                return;
            }
            pause(end, "a key to be handled");
        }
    }

    static void waitForScreen(int screen) {
        long end = System.currentTimeMillis() + 20000;
        while (GameCanvas.screenState != screen) {
            pause(end, "screen " + screen + ", still on " + GameCanvas.screenState);
        }
    }

    static void pause(long end, String what) {
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out waiting for " + what);
        }
        try {
            // An interrupt is turned into an AssertionError, so a wait never ends quietly.
            Thread.sleep(1);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
