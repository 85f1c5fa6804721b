/*
 * Draws one seat's hand on a 240x320 screen: the face-up hand along y 279, the deal animation, the
 * bobbing selection cursor and the diagonal stacks of card backs for the side seats. tileIds and
 * tileKinds are parallel vectors whose entries at the same index become drawTile's rank and suit,
 * and markedIndices lifts chosen tiles 6 pixels. Shared images, the seats array, landlordSeat and
 * key state come from GameCanvas. drawCursor's bob depends on frameCount, which only drawTiles
 * advances, so the cursor moves only while drawTiles runs each frame.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardStackRenderer {
    public Vector tileIds;
    public Vector tileKinds;
    public Vector[] layers;
    public Vector[] singleRuns;
    public Vector[] pairRuns;
    public Vector[] tripleRuns;
    public int selectedIndex;
    public Vector markedIndices;
    public Vector hints;
    public Vector playedRanks;
    public Vector playedSuits;
    public int seat;
    public long lastTick;
    public int bidRating;
    private GameCanvas owner;
    public int leftLaneY;
    public int leftLaneX;
    public int rightLaneY;
    public int rightLaneX;
    private byte landlordShift;
    private int frameCount;

    public CardStackRenderer(GameCanvas owner, int seat) {
        // The constructor fills every slot of these arrays with its own empty Vector, so no
        // element is null after construction.
        this.layers = new Vector[6];
        this.singleRuns = new Vector[8];
        this.pairRuns = new Vector[8];
        this.tripleRuns = new Vector[5];
        // selectedIndex is 1-based: drawCursor draws only for values 1 to tileIds.size().
        this.selectedIndex = 17;
        this.lastTick = 0L;
        this.bidRating = -1;
        // Lane origins: the left stack grows down and left from (54,190), and the right stack
        // grows down and right from (166,190), 3 pixels per tile.
        this.leftLaneY = 190;
        this.leftLaneX = 54;
        this.rightLaneY = 190;
        this.rightLaneX = 166;
        this.landlordShift = 8;
        this.seat = seat;
        this.owner = owner;
        this.tileIds = new Vector();
        this.tileKinds = new Vector();
        for (int i = 0; i < this.layers.length; i++) {
            this.layers[i] = new Vector();
        }
        for (int j = 0; j < this.singleRuns.length; j++) {
            this.singleRuns[j] = new Vector();
        }
        for (int k = 0; k < this.pairRuns.length; k++) {
            this.pairRuns[k] = new Vector();
        }
        for (int n = 0; n < this.tripleRuns.length; n++) {
            this.tripleRuns[n] = new Vector();
        }
        this.markedIndices = new Vector();
        this.playedRanks = new Vector();
        this.playedSuits = new Vector();
        this.hints = new Vector();
    }

    /**
     * Draws one deal animation frame. Each seat shows its first frame+1 tiles until frame
     * reaches that seat's count, then the side seats draw their full lanes.
     */
    public final void drawUpTo(Graphics g, int frame) {
        if (frame < GameCanvas.seats[0].tileIds.size()) {
            for (int i = 0; i <= frame; i++) {
                // The deal starts at x 51 with a 7-pixel step, which matches the centered x that
                // drawTiles computes for 17 tiles.
                int xPos = 51 + (i * 7);
                drawTile(g, xPos, 279, CardPlayer.cardAt(this.tileIds, i), CardPlayer.cardAt(this.tileKinds, i), GameCanvas.faceImage);
            }
        }
        // Resets the clip that drawTile narrowed to a single tile, so the card backs below can
        // draw anywhere on screen.
        g.setClip(0, 0, 240, 320);
        if (frame < GameCanvas.seats[2].tileIds.size()) {
            for (int j = 0; j <= frame; j++) {
                // Each back steps 3 pixels down and 3 pixels left from leftLaneX/leftLaneY.
                int yPos = this.leftLaneY + (j * 3);
                g.drawImage(GameCanvas.backImage, this.leftLaneX - (j * 3), yPos, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            GameCanvas.seats[2].drawLeftLane(g);
        }
        if (frame < GameCanvas.seats[1].tileIds.size()) {
            for (int k = 0; k <= frame; k++) {
                GameCanvas.drawSpriteFlipH(g, GameCanvas.backImage, this.rightLaneX + (k * 3), this.rightLaneY + (k * 3), Graphics.TOP | Graphics.LEFT);
            }
            // Returning here skips the full right lane while that seat is still being dealt.
            return;
        }
        GameCanvas.seats[1].drawRightLane(g);
    }

    public final void drawTiles(Graphics g) {
        // Tiles overlap on a 7-pixel step and the last one shows its full 26-pixel width, so the
        // hand is centered on that span: 17 tiles give (240 - 112 - 26) / 2 = 51.
        int centeredX = (240 - ((this.tileIds.size() - 1) * 7) - 26) / 2;
        int startX;
        // When seat 0 is the landlord the whole hand shifts landlordShift (8) pixels left, and
        // drawCursor applies the same shift.
        if (GameCanvas.landlordSeat == 0) {
            startX = centeredX - this.landlordShift;
        } else {
            startX = centeredX;
        }
        this.frameCount++;
        for (int i = 0; i < this.tileIds.size(); i++) {
            int xPos = startX + (i * 7);
            int yPos = 279;
            int j = 0;
            // The loop does not stop at a match, so every entry equal to i raises the tile another
            // 6 pixels.
            while (j < this.markedIndices.size()) {
                if (i == CardPlayer.cardAt(this.markedIndices, j)) {
                    yPos -= 6;
                }
                j++;
            }
            drawTile(g, xPos, yPos, CardPlayer.cardAt(this.tileIds, i), CardPlayer.cardAt(this.tileKinds, i), GameCanvas.faceImage);
        }
        // When keyStates[8] is 1 outside the result screen and landlordChosen is non-zero, auto
        // play starts and selectedIndex becomes size+1, which falls outside drawCursor's 1..size
        // range and hides the cursor.
        if (GameCanvas.screenState != GameCanvas.SCREEN_RESULT && GameCanvas.keyStates[8] == 1) {
            if (this.owner.landlordChosen != 0) {
                this.owner.isAutoPlay = true;
                this.selectedIndex = this.tileIds.size() + 1;
            }
            // The key is consumed even when landlordChosen is 0.
            GameCanvas.clearKeys();
        }
    }

    public final void drawCursor(Graphics g) {
        // This is the unshifted centered x. The landlord shift is applied further down, as in
        // drawTiles.
        int startX = (240 - ((this.tileIds.size() - 1) * 7) - 26) / 2;
        if (this.selectedIndex <= 0 || this.selectedIndex > this.tileIds.size()) {
            return;
        }
        // Centers the cursor image over the 7-pixel visible strip of tile selectedIndex-1.
        int xPos = ((this.selectedIndex - 1) * 7) + startX + ((7 - GameCanvas.cursorImage.getWidth()) / 2);
        if (GameCanvas.landlordSeat == 0) {
            xPos -= this.landlordShift;
        }
        int yPos = (279 - GameCanvas.cursorImage.getHeight()) - 5;
        // The cursor sits 1 pixel higher while frameCount / 5 is even, so it moves every 5
        // drawTiles calls.
        if ((this.frameCount / 5) % 2 == 0) {
            yPos--;
        }
        // Unlike drawTiles, this stops at the first match, so the cursor rises 6 pixels at most.
        int i = 0;
        while (true) {
            if (i >= this.markedIndices.size()) {
                break;
            } else if ((this.selectedIndex - 1) == CardPlayer.cardAt(this.markedIndices, i)) {
                yPos -= 6;
                break;
            } else {
                i++;
            }
        }
        if (GameCanvas.inputEnabled) {
            // The clip and the image share the same origin and size, so only the cursor image is
            // drawn.
            g.setClip(xPos + 10, yPos, GameCanvas.cursorImage.getWidth(), GameCanvas.cursorImage.getHeight());
            g.drawImage(GameCanvas.cursorImage, xPos + 10, yPos, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * img is a sheet of 26x36 cells, with column rank-3 and row suit. Shifting the image
     * under the clip exposes one cell: rank 5 with suit 2 draws the sheet at xPos-52,
     * yPos-72. Values 16 and 17 reuse the columns of 3 and 4.
     */
    public static void drawTile(Graphics g, int xPos, int yPos, int rank, int suit, Image img) {
        g.setClip(xPos, yPos, 26, 36);
        int cellRank = rank;
        if (cellRank == 16 || cellRank == 17) {
            cellRank -= 13;
        }
        g.drawImage(img, xPos - ((cellRank - 3) * 26), yPos - (suit * 36), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the full right lane, with mirrored backs stepping 3 pixels right and down from
     * rightLaneX/rightLaneY.
     */
    public final void drawRightLane(Graphics g) {
        g.setClip(0, 0, 240, 320);
        for (int i = 0; i < this.tileIds.size(); i++) {
            int yPos = this.rightLaneY + (i * 3);
            GameCanvas.drawSpriteFlipH(g, GameCanvas.backImage, this.rightLaneX + (i * 3), yPos, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the full left lane: unflipped backs stepping 3 pixels left and down from
     * leftLaneX/leftLaneY, one per tile, under a full-screen clip that undoes drawTile's narrow
     * clip.
     */
    public final void drawLeftLane(Graphics g) {
        g.setClip(0, 0, 240, 320);
        for (int i = 0; i < this.tileIds.size(); i++) {
            int yPos = this.leftLaneY + (i * 3);
            g.drawImage(GameCanvas.backImage, this.leftLaneX - (i * 3), yPos, Graphics.TOP | Graphics.LEFT);
        }
    }
}
