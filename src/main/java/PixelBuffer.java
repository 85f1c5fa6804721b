/*
 * Fills screen rectangles with one color by passing a shared int array to drawRGB with alpha
 * processing on. The array has 360 * 90 = 32400 entries, all holding the same color. It is
 * refilled only when the requested color differs from GameCanvas.bufferColor, and fillRange
 * supplies the 100-entry steps of that refill. Requests that are too large for the array are drawn
 * as four horizontal strips, each reading from the start of the array.
 */
import javax.microedition.lcdui.Graphics;

public final class PixelBuffer {
    private static int bufferWidth = 360;
    private static int bufferHeight = 360;
    /**
     * Sized for a quarter of a 360x360 area: 360 * (360 >> 2) = 32400 entries.
     */
    private static int[] pixelBuffer = new int[PixelBuffer.bufferWidth * (PixelBuffer.bufferHeight >> 2)];

    public static void drawBuffer(Graphics g, int color, int x, int y, int width, int height) {
        int splitRows = 0;
        int quarterRows = bufferHeight >> 2;
        // && binds tighter than ||, so the request splits when it is full width and taller than 90
        // rows, or when width * height exceeds 32400. For example, 240x320 is 76800 entries, so it
        // becomes strips of 80 rows at 240 * 80 = 19200 entries each.
        if (height > quarterRows && width == bufferWidth || width * height > pixelBuffer.length) {
            splitRows = 1;
        }

        // The buffer is refilled only when the requested color differs from the cached one.
        if (GameCanvas.bufferColor != color) {
            // total covers the whole array, 32400 entries.
            int total = bufferWidth * quarterRows;
            // Rounds total down to a multiple of 1000: 32000, so the loop below runs 32 times with
            // ten fillRange calls each, filling entries 0 to 31999.
            int thousandsEnd = total / 1000 * 1000;

            int pos;
            for (pos = 0; pos < thousandsEnd; pos += 1000) {
                fillRange(pos, color);
                fillRange(pos + 100, color);
                fillRange(pos + 200, color);
                fillRange(pos + 300, color);
                fillRange(pos + 400, color);
                fillRange(pos + 500, color);
                fillRange(pos + 600, color);
                fillRange(pos + 700, color);
                fillRange(pos + 800, color);
                fillRange(pos + 900, color);
            }

            // For 32400 this gives 32000 + 400 / 100 * 100 = 32400, so four single fillRange calls
            // finish the array.
            int hundredsEnd = thousandsEnd + (total - thousandsEnd) / 100 * 100;

            for (pos = thousandsEnd; pos < hundredsEnd; pos += 100) {
                fillRange(pos, color);
            }

            // With total 32400 the tens loop and the ones loop run zero times. They only matter
            // when total is not a multiple of 100.
            int tensEnd = hundredsEnd + (total - hundredsEnd) / 10 * 10;

            for (pos = hundredsEnd; pos < tensEnd; pos += 10) {
                pixelBuffer[pos] = color;
                pixelBuffer[pos + 1] = color;
                pixelBuffer[pos + 2] = color;
                pixelBuffer[pos + 3] = color;
                pixelBuffer[pos + 4] = color;
                pixelBuffer[pos + 5] = color;
                pixelBuffer[pos + 6] = color;
                pixelBuffer[pos + 7] = color;
                pixelBuffer[pos + 8] = color;
                pixelBuffer[pos + 9] = color;
            }

            for (pos = tensEnd; pos < total; ++pos) {
                pixelBuffer[pos] = color;
            }

            // The cache key lives in GameCanvas.bufferColor, so any other write to that field also
            // decides whether the next call refills.
            GameCanvas.bufferColor = color;
        }

        if (splitRows != 0) {
            // Draws four strips that together cover all height rows, each reading from the start
            // of the buffer. Each strip's width times rows must fit in 32400 entries, for example
            // 360 wide by at most 90 rows. Every entry holds the same color, so reusing the same
            // rows for each strip gives the same fill.
            for (int strip = 0; strip < 4; ++strip) {
                // Strip bounds strip * height / 4 use integer division, so the strips cover the
                // height with no gap or overlap: height 322 gives bounds 0, 80, 161, 241 and 322,
                // which is 80, 81, 80 and 81 rows. A scanlength of width packs each row at width
                // entries.
                g.drawRGB(pixelBuffer, 0, width, x, y + strip * height / 4, width,
                        (strip + 1) * height / 4 - strip * height / 4, true);
            }
        } else {
            // A single call reads width * height entries from offset 0, which the check above
            // keeps within 32400.
            g.drawRGB(pixelBuffer, 0, width, x, y, width, height, true);
        }
    }

    /**
     * Writes the 100 entries from start to start + 99. The callers pass only starts where start +
     * 99 is below total.
     */
    private static void fillRange(int start, int color) {
        pixelBuffer[start] = color;
        pixelBuffer[start + 1] = color;
        pixelBuffer[start + 2] = color;
        pixelBuffer[start + 3] = color;
        pixelBuffer[start + 4] = color;
        pixelBuffer[start + 5] = color;
        pixelBuffer[start + 6] = color;
        pixelBuffer[start + 7] = color;
        pixelBuffer[start + 8] = color;
        pixelBuffer[start + 9] = color;
        pixelBuffer[start + 10] = color;
        pixelBuffer[start + 11] = color;
        pixelBuffer[start + 12] = color;
        pixelBuffer[start + 13] = color;
        pixelBuffer[start + 14] = color;
        pixelBuffer[start + 15] = color;
        pixelBuffer[start + 16] = color;
        pixelBuffer[start + 17] = color;
        pixelBuffer[start + 18] = color;
        pixelBuffer[start + 19] = color;
        pixelBuffer[start + 20] = color;
        pixelBuffer[start + 21] = color;
        pixelBuffer[start + 22] = color;
        pixelBuffer[start + 23] = color;
        pixelBuffer[start + 24] = color;
        pixelBuffer[start + 25] = color;
        pixelBuffer[start + 26] = color;
        pixelBuffer[start + 27] = color;
        pixelBuffer[start + 28] = color;
        pixelBuffer[start + 29] = color;
        pixelBuffer[start + 30] = color;
        pixelBuffer[start + 31] = color;
        pixelBuffer[start + 32] = color;
        pixelBuffer[start + 33] = color;
        pixelBuffer[start + 34] = color;
        pixelBuffer[start + 35] = color;
        pixelBuffer[start + 36] = color;
        pixelBuffer[start + 37] = color;
        pixelBuffer[start + 38] = color;
        pixelBuffer[start + 39] = color;
        pixelBuffer[start + 40] = color;
        pixelBuffer[start + 41] = color;
        pixelBuffer[start + 42] = color;
        pixelBuffer[start + 43] = color;
        pixelBuffer[start + 44] = color;
        pixelBuffer[start + 45] = color;
        pixelBuffer[start + 46] = color;
        pixelBuffer[start + 47] = color;
        pixelBuffer[start + 48] = color;
        pixelBuffer[start + 49] = color;
        pixelBuffer[start + 50] = color;
        pixelBuffer[start + 51] = color;
        pixelBuffer[start + 52] = color;
        pixelBuffer[start + 53] = color;
        pixelBuffer[start + 54] = color;
        pixelBuffer[start + 55] = color;
        pixelBuffer[start + 56] = color;
        pixelBuffer[start + 57] = color;
        pixelBuffer[start + 58] = color;
        pixelBuffer[start + 59] = color;
        pixelBuffer[start + 60] = color;
        pixelBuffer[start + 61] = color;
        pixelBuffer[start + 62] = color;
        pixelBuffer[start + 63] = color;
        pixelBuffer[start + 64] = color;
        pixelBuffer[start + 65] = color;
        pixelBuffer[start + 66] = color;
        pixelBuffer[start + 67] = color;
        pixelBuffer[start + 68] = color;
        pixelBuffer[start + 69] = color;
        pixelBuffer[start + 70] = color;
        pixelBuffer[start + 71] = color;
        pixelBuffer[start + 72] = color;
        pixelBuffer[start + 73] = color;
        pixelBuffer[start + 74] = color;
        pixelBuffer[start + 75] = color;
        pixelBuffer[start + 76] = color;
        pixelBuffer[start + 77] = color;
        pixelBuffer[start + 78] = color;
        pixelBuffer[start + 79] = color;
        pixelBuffer[start + 80] = color;
        pixelBuffer[start + 81] = color;
        pixelBuffer[start + 82] = color;
        pixelBuffer[start + 83] = color;
        pixelBuffer[start + 84] = color;
        pixelBuffer[start + 85] = color;
        pixelBuffer[start + 86] = color;
        pixelBuffer[start + 87] = color;
        pixelBuffer[start + 88] = color;
        pixelBuffer[start + 89] = color;
        pixelBuffer[start + 90] = color;
        pixelBuffer[start + 91] = color;
        pixelBuffer[start + 92] = color;
        pixelBuffer[start + 93] = color;
        pixelBuffer[start + 94] = color;
        pixelBuffer[start + 95] = color;
        pixelBuffer[start + 96] = color;
        pixelBuffer[start + 97] = color;
        pixelBuffer[start + 98] = color;
        pixelBuffer[start + 99] = color;
    }
}
