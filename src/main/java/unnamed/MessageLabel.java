/*
 * Draws up to two soft-key captions in the score font, each over the soft-button image: the
 * primary one at the bottom-right corner and the secondary one at the top-right corner. The
 * setters cache each caption's width and centred x, and paint draws only the captions that are
 * non-null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

final public class MessageLabel extends Overlay {

    private final BitmapFont font;
    private int textColor = 0x9999;
    public String primaryText = null;
    public String secondaryText = null;
    private int secondaryWidth;
    private int primaryWidth;
    private int primaryX;
    private int secondaryX;
    private final int primaryY;
    private final int secondaryY;

    final public void setPrimaryText(String text) {
        this.primaryText = text;
        if (this.primaryText != null) {
            this.primaryWidth = this.font.getStringWidth(this.primaryText);
            // Centres the text inside a button at the right edge: width 220, button 40, text 20
            // gives 220 - 30 = 190, so the text spans 190 to 210 within the 180 to 220 button.
            // Null text keeps the old values, which paint never uses.
            this.primaryX = GameScreen.screenWidth - (ZwierzakiMidlet.softButtonWidth + this.primaryWidth) / 2;
        }
    }

    final public void setSecondaryText(String text) {
        this.secondaryText = text;
        if (this.secondaryText != null) {
            this.secondaryWidth = this.font.getStringWidth(this.secondaryText);
            this.secondaryX = GameScreen.screenWidth - (ZwierzakiMidlet.softButtonWidth + this.secondaryWidth) / 2;
        }
    }

    public MessageLabel() {
        this.font = BitmapFont.SCORE_FONT;
        this.height = this.font.lineHeight;
        this.x = 0;
        this.y = GameScreen.screenHeight - this.height;
        this.width = GameScreen.screenWidth;
        // Centres the line vertically in the bottom button area, one pixel lower.
        this.primaryY = GameScreen.screenHeight - ZwierzakiMidlet.softButtonHeight + (ZwierzakiMidlet.softButtonHeight - this.font.lineHeight) / 2 + 1;
        // The subtraction binds before the shift, so this is half of the button height minus the
        // line height: the caption is centred in the top button.
        this.secondaryY = ZwierzakiMidlet.softButtonHeight - this.font.lineHeight >> 1;
    }

    final public void paint(Graphics g) {
        g.setColor(this.textColor);
        if (this.primaryText != null) {
            ImageUtils.drawAligned(g, ZwierzakiMidlet.softButtonImage, Graphics.BOTTOM | Graphics.RIGHT);
            this.font.drawString(g, this.primaryText, this.primaryX, this.primaryY);
        }
        if (this.secondaryText != null) {
            ImageUtils.drawAligned(g, ZwierzakiMidlet.softButtonImage, Graphics.TOP | Graphics.RIGHT);
            this.font.drawString(g, this.secondaryText, this.secondaryX, this.secondaryY);
        }
    }
}
