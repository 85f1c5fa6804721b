/*
 * Turns a string into drawable lines, measuring each growing line with the font as it scans.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks text into lines for drawing.
 */
public final class TextWrapper {

    /**
     * Returns the lines of text, each no wider than width pixels in font, with a break at every
     * separator; the separator itself is left out. A line is broken before the character that
     * would make it too wide, so a line always holds at least one character.
     */
    public static String[] wrapText(String text, int width, Font font, char separator) {
        Vector lines = new Vector();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == separator) {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (i > start && font.substringWidth(text, start, i + 1 - start) > width) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        // Text ending in a separator adds no empty last line, while two separators in a row give
        // an empty line; empty text gives an empty array.
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
