/*
 * Draws a dark box inset from the screen edges by one font line horizontally and by the
 * soft-button height vertically. Inside it sit an optional picture strip, animated one frame every
 * three draws, a SpeechBubble holding the wrapped message, and an optional bottom row showing one
 * option. Left and right keys cycle that row, and showSelection keeps the product, animal or
 * add-on choice in ZwierzakiMidlet in step with it. Up and down scroll the bubble. setMessage and
 * showSelection rebuild the bubble through layout, and close must be the last call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

// The question box GameScreen shows over the last scene frame: a picture, scrollable text and one option at a time.
public final class Dialog {
    /**
     * Index into options of the entry shown in the bottom row; it wraps in both directions.
     */
    public int selectedIndex;

    private String[] options;
    private Image image;
    /**
     * Count of equal-width frames laid side by side in image; the picture area is the image width
     * divided by this.
     */
    private int frameCount = 1;
    /**
     * Counts draw calls and paces the picture animation.
     */
    private int ticks;
    private final BitmapFont font;
    private SpeechBubble bubble;
    private GameScene listener;
    private Image frameCorner;

    private final int boxX;
    private final int boxY;
    private final int boxWidth;
    private final int boxHeight;
    private final int textY;
    private final int textHeight;
    private final int optionsY;
    private int textX;
    private int textWidth;

    public Dialog(int width, int height, String message, String[] options, Image image, BitmapFont font) {
        this.font = font;
        this.options = options;
        this.image = image;
        this.selectedIndex = 0;
        this.frameCorner = ImageUtils.loadImage("framecorner");
        // Example: a 176x208 screen, line height 12 and soft-button height 20 give a box at
        // (12,20) of size 152x168, with textY 26.
        int marginX = font.lineHeight;
        int marginY = ZwierzakiMidlet.softButtonHeight;
        this.boxX = marginX;
        this.boxY = marginY;
        this.boxWidth = width - (marginX << 1);
        this.boxHeight = height - (marginY << 1);
        this.textY = this.boxY + 6;
        // With that example, options put optionsY at 170 and textHeight at 140; without options
        // textHeight is 156.
        if (options != null) {
            this.optionsY = this.boxY + this.boxHeight - 6 - font.lineHeight;
            this.textHeight = this.optionsY - 4 - this.textY;
        } else {
            this.optionsY = 0;
            this.textHeight = this.boxY + this.boxHeight - 6 - this.textY;
        }
        this.layout(message);
    }

    private void layout(String message) {
        this.textX = this.boxX + 6;
        if (this.image != null) {
            // The text starts past one frame of the picture plus a 4-pixel gap, e.g. a 96-pixel
            // strip of 3 frames moves textX from 18 to 54.
            this.textX += this.image.getWidth() / this.frameCount + 4;
        }
        // The final 4 pixels are kept for the scroll bar drawn at textX + textWidth + 1. In the
        // example this gives 12 + 152 - 10 - 54 = 100.
        this.textWidth = this.boxX + this.boxWidth - 6 - 4 - this.textX;
        // The old bubble is released before being replaced, so every layout call rewraps from
        // scratch.
        if (this.bubble != null) {
            this.bubble.release();
        }
        this.bubble = new SpeechBubble(message, this.textWidth);
        // Giving the bubble the area height lets it skip lines outside the area and auto-scroll to
        // the typing line.
        this.bubble.clipHeight = this.textHeight;
    }

    public final void setListener(GameScene listener) {
        this.listener = listener;
    }

    /**
     * frames must not be zero when image is non-null, because layout and draw divide the image
     * width by it.
     */
    public final void setMessage(String message, Image image, int frames) {
        this.image = image;
        this.frameCount = frames;
        this.layout(message);
    }

    public final void draw(Graphics g) {
        this.ticks++;
        g.setColor(0x2B1400);
        g.fillRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
        ImageUtils.drawBorder(g, this.boxX, this.boxY, this.boxWidth, this.boxHeight, this.frameCorner);
        if (this.image != null) {
            int frameWidth = this.image.getWidth() / this.frameCount;
            // Each frame lasts three draws; with 4 frames, tick 7 shows frame 2 and tick 12 wraps
            // back to frame 0.
            int frame = this.ticks / 3 % this.frameCount;
            // The picture is centred vertically in the text area by halving the leftover height.
            g.drawRegion(this.image, frame * frameWidth, 0, frameWidth, this.image.getHeight(), Sprite.TRANS_NONE,
                    this.boxX + 6, this.textY + (this.textHeight - this.image.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
        }
        // Translating and clipping lets the bubble draw at its own origin. The translation is
        // undone and the clip is reset to the full screen before the scroll bar and options are
        // drawn.
        g.translate(this.textX, this.textY);
        g.setClip(0, 0, this.textWidth, this.textHeight);
        this.bubble.paint(g);
        g.translate(-this.textX, -this.textY);
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        // A scroll bar appears only when the wrapped text is taller than the text area.
        if (this.bubble.height > this.textHeight) {
            ImageUtils.drawScrollBar(g, ZwierzakiMidlet.helpShown, this.textX + this.textWidth + 1, this.textY, this.textHeight, this.bubble.height, this.bubble.scrollOffset);
        }
        if (this.options != null) {
            g.setColor(0x702D00);
            g.drawLine(this.boxX + 6, this.optionsY - 3, this.boxX + this.boxWidth - 7, this.optionsY - 3);
            this.font.drawStringAligned(g, this.options[this.selectedIndex], this.boxX + (this.boxWidth >> 1), this.optionsY, 2);
            // Arrows are drawn only when there is something to cycle to.
            if (this.options.length > 1) {
                this.font.drawString(g, "<", this.boxX + 6, this.optionsY);
                this.font.drawStringAligned(g, ">", this.boxX + this.boxWidth - 6, this.optionsY, 1);
            }
        }
    }

    public final void handleKey(int gameKey, int keyCode) {
        switch (gameKey) {
            case -3:
            case -4:
                if (this.options != null && this.options.length > 1) {
                    int n = this.options.length;
                    // Adding n - 1 steps back without going negative: with 3 options, index 0 goes
                    // to 2 on -3 and to 1 on -4.
                    this.selectedIndex = (this.selectedIndex + (gameKey == -4 ? 1 : n - 1)) % n;
                    this.showSelection();
                }
                break;
            case -1:
            case -2:
                this.bubble.handleKey(keyCode, gameKey);
                break;
            case -5:
                if (this.options != null) {
                    // -5 is forwarded only when options exist, so a message-only dialog ignores
                    // it.
                    ZwierzakiMidlet.instance.handleKey(-5);
                }
                break;
            case -6:
                if (this.listener != null) {
                    this.listener.showMenuMessage();
                }
                break;
        }
    }

    // In the animal (4120) and add-on (4121) pickers the option under the cursor is the chosen item, with its picture;
    // in INNE GRY (2056) it is the game whose description is shown.
    private void showSelection() {
        // This is a reference comparison: only the exact productTitles array switches the text to
        // the matching description.
        if (this.options == ZwierzakiMidlet.productTitles) {
            ZwierzakiMidlet.productIndex = this.selectedIndex;
            this.layout(ZwierzakiMidlet.productDescriptions[ZwierzakiMidlet.productIndex]);
        }
        if (this.listener == null) {
            return;
        }
        if (ZwierzakiMidlet.subState == 4120) {
            ZwierzakiMidlet.selectedAnimal = this.selectedIndex;
            // The last animal option has no board icon and shows the first menu icon instead.
            this.image = this.selectedIndex < this.options.length - 1 ? this.listener.getBoardIcon(this.selectedIndex) : this.listener.menuIcons[0];
        } else if (ZwierzakiMidlet.subState == 4121) {
            ZwierzakiMidlet.selectedAddon = this.selectedIndex;
            this.image = this.listener.menuIcons[this.selectedIndex];
        }
    }

    /**
     * Only scrolling repeats while a key is held; option cycling needs separate presses.
     */
    public final void handleKeyRepeat(int gameKey, int keyCode) {
        switch (gameKey) {
            case -1:
            case -2:
                this.bubble.handleKey(keyCode, gameKey);
                break;
        }
    }

    /**
     * draw and the key handlers dereference bubble, so neither may run after close.
     */
    public final void close() {
        this.bubble.release();
        this.bubble = null;
        this.listener = null;
        this.image = null;
        this.options = null;
        this.frameCorner = null;
    }
}
