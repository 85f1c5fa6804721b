/*
 * Checks that the MIDlet starts on the title with its key-driven thread running, that TextWrapper
 * splits text by width and at separators, and that Candidate.analyze groups ranks and takes a
 * combo's cards out of a copy.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

    @Test
    public void theMidletShowsTheTitleOnGameCanvasAndItsThreadAnswersKeys() {
        GameCanvas canvas = Emulator.start();
        assertTrue(canvas.isShown());
        assertEquals(GameCanvas.SCREEN_TITLE, GameCanvas.screenState);
        int menu = canvas.menuIndex;
        Emulator.pressAction(Canvas.DOWN);
        // DOWN switches between the two menu entries, 0 and 1, so 1 - menu is the other entry.
        assertEquals(1 - menu, canvas.menuIndex);
        Emulator.pressAction(Canvas.UP);
        assertEquals(menu, canvas.menuIndex);
    }

    @Test
    public void wrapTextBreaksAtTheWidthAndAtEverySeparator() {
        Emulator.start();
        // The ability text of Card(3, true) contains '|' separators. Each wrapped line must fit
        // within 100 pixels, and none may be empty.
        String text = new Card(3, true).ability;
        int width = 100;
        String[] lines = TextWrapper.wrapText(text, width, GameCanvas.textFont, '|');
        StringBuffer joined = new StringBuffer();
        for (int k = 0; k < lines.length; k++) {
            assertTrue(lines[k], GameCanvas.textFont.stringWidth(lines[k]) <= width);
            assertTrue(lines[k].length() > 0);
            joined.append(lines[k]);
        }
        // Joining the lines gives the text minus its separators, so wrapping neither loses nor
        // adds a character.
        assertEquals(text.replace("|", ""), joined.toString());
        assertEquals("特技:玩家每次购买道具获得7折优惠。", lines[0] + lines[1]);
        assertTrue(lines[2].startsWith("激活条件"));

        // Two separators side by side produce an empty line between a and b, which makes three
        // parts.
        String[] parts = TextWrapper.wrapText("a||b", 200, GameCanvas.textFont, '|');
        assertEquals(3, parts.length);
        assertEquals("", parts[1]);
    }

    @Test
    public void analyzeTakesTheComboOutOfACopyAndGroupsTheRest() {
        Vector cards = new Vector();
        int[] ranks = {17, 16, 9, 9, 9, 9, 8, 7, 6, 5, 4, 4, 3};
        for (int k = 0; k < ranks.length; k++) {
            cards.addElement(new Integer(ranks[k]));
        }
        Candidate groups = new Candidate();
        groups.analyze(cards);
        // Across all 13 cards, the four 9s are the first entry of layers[4], and layers[5] holds
        // one entry.
        assertEquals(new Integer(9), groups.layers[4].elementAt(0));
        assertEquals(1, groups.layers[5].size());

        Candidate rest = new Candidate(new Combo(5, 9, 4), cards);
        rest.analyze();
        // Taking out the four 9s of Combo(5, 9, 4) leaves 9 cards in remaining, while cards itself
        // keeps all 13.
        assertEquals(13, cards.size());
        assertEquals(9, rest.remaining.size());
        assertFalse(rest.remaining.contains(new Integer(9)));
        // 3 to 8 hold five-card straights from 3 and 4 and one six-card straight from 3
        assertEquals(2, rest.singleRuns[0].size());
        assertEquals(new Integer(3), rest.singleRuns[1].elementAt(0));
        // Once the 9s are gone, layers[2] starts with the pair of 4s and layers[4] is empty.
        assertEquals(new Integer(4), rest.layers[2].elementAt(0));
        assertEquals(0, rest.layers[4].size());

        Candidate none = new Candidate(null, cards);
        none.analyze();
        // With no combo, remaining is equal to cards but is a separate Vector.
        assertEquals(cards, none.remaining);
        assertTrue(none.remaining != cards);
    }
}
