/*
 * Drives the whole game from one loop. Each tick, run() paints a frame, then takes the keyStates
 * lock, lets update() act for the current screenState on the keys pressed since the last tick, and
 * clears them. keyPressed runs on the UI thread and only marks keys under that same lock. Screens
 * go title, character, shop, deal, bid, play, result, then back to the shop or the title.
 * startDeal, placeBid, play and finishBattle make these moves and keep turn, last, passes and bids
 * in step. Hands live in the static seats array, which CardPlayer and CardStackRenderer also read
 * and change.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Runs the game on its own thread, screen by screen: the title, the character screen, the item
 * shop, and battles of one landlord against two farmers (deal, bid, play, result). Seat 0 is the
 * player at the bottom, seat 1 the computer on the right and seat 2 the computer on the left.
 */
public class GameCanvas extends Canvas implements Runnable {
    // keyStates indices above the number keys 0 to 9
    static final int KEY_UP = 10;
    static final int KEY_DOWN = 11;
    static final int KEY_LEFT = 12;
    static final int KEY_RIGHT = 13;
    static final int KEY_FIRE = 14;
    static final int KEY_SOFT_LEFT = 15;
    static final int KEY_SOFT_RIGHT = 16;

    static final int SCREEN_TITLE = 0;
    static final int SCREEN_CHARACTER = 1;
    static final int SCREEN_SHOP = 2;
    static final int SCREEN_DEAL = 3;
    static final int SCREEN_BID = 4;
    static final int SCREEN_PLAY = 5;
    static final int SCREEN_RESULT = 16;

    // what a seat shows at its place on the table
    static final int SHOWN_NONE = 0;
    static final int SHOWN_PLAY = 1;
    static final int SHOWN_PASS = 2;

    /**
     * Ticks a computer seat waits before it bids or plays, so that a person can follow.
     */
    static final int MOVE_TICKS = 12;
    static final int TEXT_COLOR = 0xFFFFFF;
    static final int PANEL_COLOR = 0xA0000000;

    /**
     * One hand per seat, built once and reused by every battle; startDeal resets what each holds.
     */
    public static CardStackRenderer[] seats;
    /**
     * Slots 0 to 8 follow the shop items and last one deal; 9 and 10 are raised by abilities 4 and
     * 5 before dealing.
     */
    public static boolean[] flags = new boolean[11];
    /**
     * Each entry codes a card as kind times 100 plus rank, which drawTable splits with / and %.
     */
    public static Integer[] bottomCards = new Integer[3];
    /**
     * The landlord's seat, -1 until the bidding ends.
     */
    public static int landlordSeat = -1;
    public static int screenState = SCREEN_TITLE;
    /**
     * Indices 0 to 9 are the number keys and the rest the constants above; 1 marks a key pressed
     * since the last tick, and the array is also the lock that update runs under.
     */
    public static int[] keyStates = new int[17];
    public static Font textFont;
    /**
     * Battles won.
     */
    public static int winCount;
    public static Image faceImage;
    public static Image backImage;
    public static Image cursorImage;
    /**
     * Recomputed at the end of every update; true only on the player's own turn in play without
     * auto play.
     */
    public static boolean inputEnabled;
    /**
     * The color PixelBuffer's buffer is filled with now.
     */
    public static int bufferColor;
    /**
     * Milliseconds a tick of the game loop lasts.
     */
    static int tickMillis = 50;

    /**
     * 0 until the landlord is known, 1 from then on.
     */
    public int landlordChosen;
    /**
     * Cleared by startDeal; while set, update moves seat 0 the same way as a computer seat.
     */
    public boolean isAutoPlay;

    Card[] characters = new Card[12];
    /**
     * Parallel to characters and indexed by characterIndex; each counter runs loadCount when the
     * canvas is built.
     */
    AttemptCounter[] rapport = new AttemptCounter[12];
    Card[] items = new Card[9];
    int menuIndex;
    int characterIndex;
    Card character;
    int shopIndex;
    int money = 100;
    int dealFrame;
    /**
     * Per seat: -1 not bid yet, 0 passed, else the bid; placeBid uses -1 to find who still has to
     * bid.
     */
    int[] bids = new int[3];
    int highestBid;
    /**
     * Seat of highestBid; only read when highestBid is above 0.
     */
    int bidder;
    int turn;
    /**
     * The play to answer, null when the seat in turn leads.
     */
    Combo last;
    int lastSeat;
    /**
     * Passes since the last play; the second one clears last.
     */
    int passes;
    int[] shown = new int[3];
    /**
     * Ticks left before a computer seat acts; set to MOVE_TICKS after each bid and move.
     */
    int waitTicks;
    String message;
    /**
     * showMessage sets 30, about 1.5 seconds at the default 50 ms tick.
     */
    int messageTicks;
    boolean won;
    int moneyChange;

    public GameCanvas() {
        setFullScreenMode(true);
        textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // A failed load is only printed, leaving that image null.
        try {
            faceImage = Image.createImage("/cards.png");
            backImage = Image.createImage("/back.png");
            cursorImage = Image.createImage("/cursor.png");
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        seats = new CardStackRenderer[3];
        for (int seat = 0; seat < 3; seat++) {
            seats[seat] = new CardStackRenderer(this, seat);
        }
        for (int entry = 0; entry < 12; entry++) {
            characters[entry] = new Card(entry, true);
            rapport[entry] = new AttemptCounter("rapport" + entry, (byte) 8, (byte) 0);
            rapport[entry].loadCount();
        }
        for (int entry = 0; entry < 9; entry++) {
            items[entry] = new Card(entry, false);
        }
    }

    public void startThread() {
        new Thread(this).start();
    }

    /**
     * Paints, then handles the keys, clears them and updates the state; ends once the MIDlet has
     * quit. The 8 key is left for drawTiles, which reads it while painting the hand.
     */
    public void run() {
        // serviceRepaints waits for the pending paint, so a frame shows the state from before this
        // tick's update.
        while (SK_MIDlet.instance != null) {
            repaint();
            serviceRepaints();
            // keyPressed takes the same lock, so a key pressed during update waits, survives the
            // clear and is handled next tick.
            synchronized (keyStates) {
                update();
                int autoPlayKey = keyStates[8];
                clearKeys();
                keyStates[8] = autoPlayKey;
            }
            try {
                // The sleep does not subtract the time spent painting and updating, so a tick
                // lasts at least tickMillis.
                Thread.sleep(tickMillis);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void clearKeys() {
        for (int k = 0; k < keyStates.length; k++) {
            keyStates[k] = 0;
        }
    }

    /**
     * Number keys map to indices 0 to 9, codes -6 and -7 to the soft keys, and other keys go
     * through their game action; unmapped keys are ignored. Nothing clears a key on release, so
     * each press counts for one tick.
     */
    protected void keyPressed(int keyCode) {
        int index = -1;
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            index = keyCode - KEY_NUM0;
        } else if (keyCode == -6) {
            index = KEY_SOFT_LEFT;
        } else if (keyCode == -7) {
            index = KEY_SOFT_RIGHT;
        } else {
            switch (getGameAction(keyCode)) {
                case UP:
                    index = KEY_UP;
                    break;
                case DOWN:
                    index = KEY_DOWN;
                    break;
                case LEFT:
                    index = KEY_LEFT;
                    break;
                case RIGHT:
                    index = KEY_RIGHT;
                    break;
                case FIRE:
                    index = KEY_FIRE;
                    break;
                default:
                    break;
            }
        }
        if (index != -1) {
            synchronized (keyStates) {
                keyStates[index] = 1;
            }
        }
    }

    /**
     * The image mirrored left to right.
     */
    public static void drawSpriteFlipH(Graphics g, Image img, int x, int y, int anchor) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
    }

    private static boolean confirmPressed() {
        return keyStates[KEY_FIRE] == 1 || keyStates[KEY_SOFT_LEFT] == 1;
    }

    private static boolean backPressed() {
        return keyStates[0] == 1 || keyStates[KEY_SOFT_RIGHT] == 1;
    }

    /**
     * update counts messageTicks down, and paint shows the text while it is above 0.
     */
    void showMessage(String text) {
        message = text;
        messageTicks = 30;
    }

    /**
     * True while the chosen character's rapport has reached its limit and its ability is side.
     */
    boolean abilityActive(int side) {
        return character != null && character.side == side && rapport[characterIndex].isExhausted();
    }

    /**
     * Ability 3 takes 30 percent off with integer division: a cost of 25 gives 175 / 10 = 17.
     */
    int price(Card item) {
        if (abilityActive(3)) {
            return item.cost * 7 / 10;
        }
        return item.cost;
    }

    /**
     * Runs once a tick under the keyStates lock; in each if-chain only the first matching key
     * counts.
     */
    void update() {
        if (messageTicks > 0) {
            messageTicks--;
        }
        switch (screenState) {
            case SCREEN_TITLE:
                if (keyStates[KEY_UP] == 1 || keyStates[KEY_DOWN] == 1) {
                    // With two entries, up and down both toggle between start and quit.
                    menuIndex = 1 - menuIndex;
                } else if (confirmPressed()) {
                    if (menuIndex == 0) {
                        screenState = SCREEN_CHARACTER;
                    } else {
                        SK_MIDlet.quit();
                    }
                }
                break;
            case SCREEN_CHARACTER:
                if (keyStates[KEY_LEFT] == 1) {
                    // Adding 11 steps back with wrap-around: from 0 it goes to 11.
                    characterIndex = (characterIndex + 11) % 12;
                } else if (keyStates[KEY_RIGHT] == 1) {
                    characterIndex = (characterIndex + 1) % 12;
                } else if (confirmPressed()) {
                    character = characters[characterIndex];
                    shopIndex = 0;
                    screenState = SCREEN_SHOP;
                }
                break;
            case SCREEN_SHOP:
                updateShop();
                break;
            case SCREEN_DEAL:
                // Sixteen frames at 50 ms make the deal animation last about 0.8 seconds, and
                // dealFrame stays at 16 afterwards.
                if (dealFrame < 16) {
                    dealFrame++;
                } else {
                    // The first bidder is drawn at random; the others follow in seat order.
                    turn = CardPlayer.randomInRange(0, 2);
                    waitTicks = MOVE_TICKS;
                    screenState = SCREEN_BID;
                }
                break;
            case SCREEN_BID:
                updateBid();
                break;
            case SCREEN_PLAY:
                // Seat 0 waits for keys unless auto play is on; the other seats, and seat 0 on
                // auto play, act once waitTicks runs out.
                if (turn == 0 && !isAutoPlay) {
                    updatePlayer();
                } else if (--waitTicks <= 0) {
                    CardStackRenderer hand = seats[turn];
                    // Leading uses choosePlay; answering uses chooseMove, whose null result
                    // becomes a pass.
                    if (last == null) {
                        play(CardPlayer.choosePlay(hand));
                    } else {
                        Candidate pick = CardPlayer.chooseMove(last, hand, lastSeat);
                        play(pick == null ? null : pick.combo);
                    }
                }
                break;
            case SCREEN_RESULT:
                // Confirm goes back to the shop for another battle, keeping money and wins; back
                // returns to the title.
                if (confirmPressed()) {
                    shopIndex = 0;
                    screenState = SCREEN_SHOP;
                } else if (backPressed()) {
                    screenState = SCREEN_TITLE;
                }
                break;
            default:
                break;
        }
        inputEnabled = screenState == SCREEN_PLAY && turn == 0 && !isAutoPlay;
    }

    void updateShop() {
        if (keyStates[KEY_UP] == 1) {
            // Adding items.length - 1 steps up with wrap-around: from 0 it goes to 8.
            shopIndex = (shopIndex + items.length - 1) % items.length;
        } else if (keyStates[KEY_DOWN] == 1) {
            shopIndex = (shopIndex + 1) % items.length;
        } else if (confirmPressed()) {
            int cost = price(items[shopIndex]);
            // With too little money, the shop stays open and nothing is bought.
            if (money < cost) {
                showMessage("金钱不足，买不起" + items[shopIndex].title);
                return;
            }
            // Ability 2 can make the item free; its flag is still set.
            if (abilityActive(2) && CardPlayer.randomInRange(1, 5) == 1) {
                cost = 0;
                showMessage("特技：本次免费");
            }
            money -= cost;
            // startDeal clears this flag right after dealing, so an item lasts for one deal.
            flags[shopIndex] = true;
            startDeal();
        } else if (backPressed()) {
            startDeal();
        }
    }

    /**
     * Deals a new hand and starts the deal animation; ability flags are set before and item
     * flags cleared after each deal.
     */
    void startDeal() {
        if (abilityActive(4)) {
            flags[9] = true;
        }
        if (abilityActive(5)) {
            flags[10] = true;
        }
        CardPlayer.dealCards();
        for (int k = 0; k <= 8; k++) {
            flags[k] = false;
        }
        for (int seat = 0; seat < 3; seat++) {
            // Marks and played cards from the last battle are dropped before the new hands are
            // grouped.
            seats[seat].markedIndices.removeAllElements();
            seats[seat].playedRanks.removeAllElements();
            seats[seat].playedSuits.removeAllElements();
            CardPlayer.sortIntoGroups(seats[seat]);
            bids[seat] = -1;
            shown[seat] = SHOWN_NONE;
        }
        // The cursor counts slots from 1; updatePlayer keeps it between 1 and the hand size.
        seats[0].selectedIndex = 1;
        landlordSeat = -1;
        landlordChosen = 0;
        isAutoPlay = false;
        highestBid = 0;
        // There is no play to answer, so whoever wins the bid leads.
        last = null;
        dealFrame = 0;
        screenState = SCREEN_DEAL;
    }

    void updateBid() {
        if (turn == 0) {
            // Keys 0 to 3 are read in order and the first one pressed decides; 0 always passes,
            // while a bid at or below highestBid is refused and the player stays in turn with
            // bids[0] still -1.
            for (int bid = 0; bid <= 3; bid++) {
                if (keyStates[bid] == 1) {
                    if (bid != 0 && bid <= highestBid) {
                        showMessage("叫分要高于" + highestBid + "分");
                    } else {
                        placeBid(bid);
                    }
                    return;
                }
            }
        } else if (--waitTicks <= 0) {
            // rateHand sets the seat's bidRating, and the seat bids it only when it tops the
            // highest bid, so with highestBid 2 a rating of 2 passes.
            CardPlayer.rateHand(turn);
            int rating = seats[turn].bidRating;
            placeBid(rating > highestBid ? rating : 0);
        }
    }

    /**
     * Records the bid of the seat in turn (0 passes); a 3, or a bid from every seat, ends the
     * bidding.
     */
    void placeBid(int bid) {
        bids[turn] = bid;
        if (bid > 0) {
            highestBid = bid;
            bidder = turn;
        }
        // Set on every bid so that the next computer seat waits before it answers.
        waitTicks = MOVE_TICKS;
        int next = (turn + 1) % 3;
        // Each seat bids once. With turn starting at 1, bids of 1, 0 and 2 from seats 1, 2 and 0
        // leave next = 1 already bid, so seat 0 becomes landlord at 2.
        if (bid < 3 && bids[next] == -1) {
            turn = next;
            return;
        }
        // Everyone passed: startDeal redeals, resets the bids to -1 and goes back to the deal
        // screen.
        if (highestBid == 0) {
            showMessage("都不叫，重新发牌");
            startDeal();
            return;
        }
        landlordSeat = bidder;
        // The landlord takes the three bottom cards, going from 17 to 20.
        for (int k = 0; k < 3; k++) {
            CardPlayer.insertCard(seats[landlordSeat], bottomCards[k].intValue());
        }
        // Hands are grouped after every change, as choosePlay and chooseMove read the groups.
        CardPlayer.sortIntoGroups(seats[landlordSeat]);
        landlordChosen = 1;
        turn = landlordSeat;
        passes = 0;
        screenState = SCREEN_PLAY;
    }

    void updatePlayer() {
        CardStackRenderer hand = seats[0];
        int size = hand.tileIds.size();
        // The hand shrinks after every play, so the cursor is first pulled back into 1..size: with
        // 19 cards left, slot 20 becomes 19.
        if (hand.selectedIndex < 1) {
            hand.selectedIndex = 1;
        } else if (hand.selectedIndex > size) {
            hand.selectedIndex = size;
        }
        // Left and right stop at the ends instead of wrapping.
        if (keyStates[KEY_LEFT] == 1 && hand.selectedIndex > 1) {
            hand.selectedIndex--;
        } else if (keyStates[KEY_RIGHT] == 1 && hand.selectedIndex < size) {
            hand.selectedIndex++;
        } else if (keyStates[KEY_UP] == 1) {
            // markedIndices holds 0-based positions, one less than the cursor slot. removeElement
            // matches by equals, so a new Integer unmarks a card that is already marked; if
            // nothing was removed, the card gets marked.
            Integer index = new Integer(hand.selectedIndex - 1);
            if (!hand.markedIndices.removeElement(index)) {
                hand.markedIndices.addElement(index);
            }
        } else if (confirmPressed()) {
            Vector ranks = new Vector();
            for (int k = 0; k < hand.markedIndices.size(); k++) {
                // Ranks are gathered in marking order and sorted before classifying.
                ranks.addElement(hand.tileIds.elementAt(CardPlayer.cardAt(hand.markedIndices, k)));
            }
            Combo combo = CardPlayer.classifyCombo(lowToHigh(ranks));
            if (combo == null) {
                showMessage("不是能出的牌型");
            } else if (!CardPlayer.beats(last == null ? new Combo(0, 0, 0) : last, combo)) {
                showMessage("管不上上家的牌");
            } else {
                // Marks are cleared only on a successful play; after a refusal they stay, so the
                // player can change the selection.
                hand.markedIndices.removeAllElements();
                play(combo);
            }
        } else if (backPressed()) {
            // A pass is refused when leading, since someone has to play.
            if (last == null) {
                showMessage("该你先出牌");
            } else {
                hand.markedIndices.removeAllElements();
                play(null);
            }
        }
    }

    /**
     * The ranks sorted low to high, as classifyCombo wants them.
     */
    static Vector lowToHigh(Vector ranks) {
        Vector sorted = new Vector();
        for (int k = 0; k < ranks.size(); k++) {
            int rank = CardPlayer.cardAt(ranks, k);
            int pos = 0;
            // Insertion sort: <= puts a card after any equal ranks already placed, so [9, 3, 9]
            // becomes [3, 9, 9] with the two 9s in their old order; the same Integer objects are
            // moved.
            while (pos < sorted.size() && CardPlayer.cardAt(sorted, pos) <= rank) {
                pos++;
            }
            sorted.insertElementAt(ranks.elementAt(k), pos);
        }
        return sorted;
    }

    /**
     * The seat in turn plays combo, or passes when it is null; after two passes in a row the
     * seat that played last leads. The first seat to empty its hand ends the battle.
     */
    void play(Combo combo) {
        // Two passes in a row bring the turn back to the seat that played: seat 1 plays, 2 and 0
        // pass, passes reaches 2, and turn moves on to 1 with last null.
        if (combo == null) {
            shown[turn] = SHOWN_PASS;
            passes++;
            if (passes == 2) {
                last = null;
            }
        } else {
            // A new round clears every seat's shown play or pass from the round before.
            if (last == null) {
                for (int seat = 0; seat < 3; seat++) {
                    shown[seat] = SHOWN_NONE;
                }
            }
            CardPlayer.applyCombo(combo, seats[turn]);
            shown[turn] = SHOWN_PLAY;
            last = combo;
            lastSeat = turn;
            passes = 0;
            // Returning before the turn moves leaves turn and lastSeat on the winner.
            if (seats[turn].tileIds.size() == 0) {
                finishBattle(turn);
                return;
            }
        }
        turn = (turn + 1) % 3;
        waitTicks = MOVE_TICKS;
    }

    /**
     * The landlord wins alone, or both farmers win. A win adds 10 times the bid, a loss takes it;
     * the chosen character's rapport counts the battle.
     */
    void finishBattle(int winner) {
        // True when the player is on the winning side: the player is landlord and the landlord
        // wins, or the player is a farmer and a farmer wins. With landlord 2 and seat 1 out first,
        // false == false gives a win.
        won = (winner == landlordSeat) == (landlordSeat == 0);
        // A bid of 1 gives 10; with integer division, ability 0 raises a win to 12 and ability 1
        // cuts a loss to 7.
        int stake = 10 * highestBid;
        if (won) {
            if (abilityActive(0)) {
                stake = stake * 12 / 10;
            }
            winCount++;
        } else {
            if (abilityActive(1)) {
                stake = stake * 7 / 10;
            }
            stake = -stake;
        }
        moneyChange = stake;
        money += stake;
        // Each battle adds one attempt for the chosen character until its counter is exhausted,
        // which is what turns its ability on.
        if (character != null && !rapport[characterIndex].isExhausted()) {
            rapport[characterIndex].recordAttempt();
        }
        screenState = SCREEN_RESULT;
    }

    protected void paint(Graphics g) {
        // Everything is laid out for a 240 by 320 screen, and the clip is reset here and after
        // parts that may narrow it.
        g.setClip(0, 0, 240, 320);
        g.setFont(textFont);
        g.setColor(0x106030);
        g.fillRect(0, 0, 240, 320);
        switch (screenState) {
            case SCREEN_TITLE:
                drawTitle(g);
                break;
            case SCREEN_CHARACTER:
                drawCharacter(g);
                break;
            case SCREEN_SHOP:
                drawShop(g);
                break;
            case SCREEN_DEAL:
                seats[0].drawUpTo(g, dealFrame);
                break;
            // The bid, play and result screens all draw the table; the result panel and any
            // message go on top of it.
            default:
                drawTable(g);
                break;
        }
        g.setClip(0, 0, 240, 320);
        if (screenState == SCREEN_RESULT) {
            PixelBuffer.drawBuffer(g, PANEL_COLOR, 20, 90, 200, 110);
            g.setColor(TEXT_COLOR);
            int y = 98;
            y = drawCentered(g, won ? "胜利！" : "失败", y);
            y = drawCentered(g, landlordSeat == 0 ? "你是地主" : "你是农民", y);
            y = drawCentered(g, "金钱 " + (moneyChange >= 0 ? "+" : "") + moneyChange, y);
            y = drawCentered(g, "现有金钱 " + money + "  胜场 " + winCount, y);
            drawCentered(g, "确定：下一局  0：回标题", y + 8);
        }
        if (messageTicks > 0) {
            PixelBuffer.drawBuffer(g, PANEL_COLOR, 10, 140, 220, 24);
            g.setColor(0xFFFF00);
            drawCentered(g, message, 145);
        }
    }

    /**
     * Draws text centred on the screen at y and returns the y of the next line.
     */
    static int drawCentered(Graphics g, String text, int y) {
        g.drawString(text, 120, y, Graphics.TOP | Graphics.HCENTER);
        return y + textFont.getHeight() + 2;
    }

    void drawTitle(Graphics g) {
        g.setColor(0xFFFF00);
        drawCentered(g, "斗地主", 90);
        String[] menu = {"开始游戏", "退出"};
        for (int k = 0; k < menu.length; k++) {
            g.setColor(k == menuIndex ? 0xFFFF00 : TEXT_COLOR);
            drawCentered(g, (k == menuIndex ? "> " : "") + menu[k], 160 + k * 24);
        }
    }

    void drawCharacter(Graphics g) {
        Card card = characters[characterIndex];
        g.setColor(0xFFFF00);
        int y = drawCentered(g, "< " + card.title + " " + (characterIndex + 1) + "/12 >", 8);
        g.setColor(TEXT_COLOR);
        AttemptCounter counter = rapport[characterIndex];
        y = drawCentered(g, "默契度 " + counter.count * 10 + "%" + (counter.isExhausted() ? " 特技已激活" : ""), y);
        // A '|' in the ability text forces a line break; lines wrap at 224 pixels, the width
        // between the 8-pixel margins.
        String[] lines = TextWrapper.wrapText(card.ability, 224, textFont, '|');
        for (int k = 0; k < lines.length; k++) {
            g.drawString(lines[k], 8, y + 4, Graphics.TOP | Graphics.LEFT);
            y += textFont.getHeight() + 2;
        }
        drawCentered(g, "左右：换人  确定：选择", 300);
    }

    void drawShop(Graphics g) {
        PixelBuffer.drawBuffer(g, PANEL_COLOR, 10, 20, 220, 147);
        g.setColor(0xFFFF00);
        int y = drawCentered(g, "道具商店  金钱 " + money, 24);
        for (int k = 0; k < items.length; k++) {
            g.setColor(k == shopIndex ? 0xFFFF00 : TEXT_COLOR);
            g.drawString((k == shopIndex ? ">" : " ") + items[k].title + " " + items[k].description, 14, y,
                    Graphics.TOP | Graphics.LEFT);
            g.drawString(price(items[k]) + "金", 226, y, Graphics.TOP | Graphics.RIGHT);
            y += textFont.getHeight();
        }
        g.setColor(TEXT_COLOR);
        drawCentered(g, "上下：选择  确定：购买并开始", 190);
        drawCentered(g, "0：不买直接开始", 206);
    }

    /**
     * The table: the bottom cards, both computer lanes, the player's hand and cursor, and what
     * each seat bid or played.
     */
    void drawTable(Graphics g) {
        for (int k = 0; k < 3; k++) {
            if (landlordChosen != 0) {
                // Bottom cards stay face down until the landlord is known, then show face up; code
                // % 100 is the rank and code / 100 the kind.
                int code = bottomCards[k].intValue();
                CardStackRenderer.drawTile(g, 80 + k * 27, 4, code % 100, code / 100, faceImage);
            } else {
                g.drawImage(backImage, 80 + k * 27, 4, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, 240, 320);
        seats[2].drawLeftLane(g);
        seats[1].drawRightLane(g);
        seats[0].drawTiles(g);
        seats[0].drawCursor(g);
        g.setClip(0, 0, 240, 320);
        g.setColor(TEXT_COLOR);
        g.drawString("金钱 " + money, 4, 4, Graphics.TOP | Graphics.LEFT);
        g.drawString("胜场 " + winCount, 236, 4, Graphics.TOP | Graphics.RIGHT);
        g.drawString(seatLabel(2), 4, 44, Graphics.TOP | Graphics.LEFT);
        g.drawString(seatLabel(1), 236, 44, Graphics.TOP | Graphics.RIGHT);
        drawCentered(g, seatLabel(0), 190);
        for (int seat = 0; seat < 3; seat++) {
            drawShown(g, seat);
        }
        // Only one prompt shows: the bid panel on the player's bid turn, else the auto play note,
        // else the player's turn.
        if (screenState == SCREEN_BID && turn == 0) {
            PixelBuffer.drawBuffer(g, PANEL_COLOR, 20, 100, 200, 44);
            g.setColor(0xFFFF00);
            int y = drawCentered(g, "叫分：按 1、2、3，0 不叫", 104);
            drawCentered(g, highestBid == 0 ? "还没有人叫分" : "现在最高 " + highestBid + " 分", y);
        } else if (screenState == SCREEN_PLAY && isAutoPlay) {
            drawCentered(g, "托管中", 204);
        } else if (inputEnabled) {
            drawCentered(g, "轮到你出牌", 204);
        }
    }

    String seatLabel(int seat) {
        String name = seat == 0 ? "你" : (seat == 1 ? "右家" : "左家");
        if (seat == landlordSeat) {
            name += " 地主";
        }
        // For example 右家 地主 20张 for a landlord on the right holding 20 cards.
        return name + " " + seats[seat].tileIds.size() + "张";
    }

    /**
     * A seat's bid while bidding, else its last play face up (or 不出 for a pass).
     */
    void drawShown(Graphics g, int seat) {
        int y = seat == 0 ? 150 : (seat == 1 ? 104 : 62);
        String text = null;
        if (screenState == SCREEN_BID) {
            // A -1 bid shows nothing, as that seat has not bid yet.
            if (bids[seat] == 0) {
                text = "不叫";
            } else if (bids[seat] > 0) {
                text = bids[seat] + "分";
            }
        } else if (shown[seat] == SHOWN_PASS) {
            text = "不出";
        } else if (shown[seat] == SHOWN_PLAY) {
            int count = seats[seat].playedRanks.size();
            // Cards overlap by 10 pixels and the last shows its full 26: three cards take 46
            // pixels, centred for seat 0 at x = (240 - 46) / 2 = 97.
            int width = (count - 1) * 10 + 26;
            int x = seat == 0 ? (240 - width) / 2 : (seat == 1 ? 236 - width : 4);
            for (int k = 0; k < count; k++) {
                CardStackRenderer.drawTile(g, x + k * 10, y, CardPlayer.cardAt(seats[seat].playedRanks, k),
                        CardPlayer.cardAt(seats[seat].playedSuits, k), faceImage);
            }
            g.setClip(0, 0, 240, 320);
        }
        if (text != null) {
            g.setColor(0xFFFF00);
            int anchor = Graphics.TOP | (seat == 0 ? Graphics.HCENTER : (seat == 1 ? Graphics.RIGHT : Graphics.LEFT));
            g.drawString(text, seat == 0 ? 120 : (seat == 1 ? 236 : 4), y + 10, anchor);
        }
    }
}
