/*
 * Splits the text into line ranges of character indices by adding up per-character widths from the
 * text font, then draws only the ranges that fall inside a clip. shownCount starts at the full
 * length, so text appears whole unless a caller lowers it. Each paint then reveals speed more
 * characters and, while direction is 1, moves the view one pixel toward the line being typed.
 * handleKey scrolls one line at a time within the text height, and release must be the last call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Word-wrapped text that is typed out a few characters per paint and scrolls inside a clip of clipHeight pixels.
public final class SpeechBubble {
    // 1: the view follows the typing cursor; -1: the reader scrolls by hand.
    public static int direction = 1;

    public char[] chars;
    public int x;
    public int y;
    public int height;
    /**
     * Characters revealed so far; paint never draws past this index.
     */
    public int shownCount;
    public int speed = 1;
    /**
     * 1 while auto-scroll has not yet reached its target, which keeps it scrolling after typing
     * ends.
     */
    public int state = 0;
    /**
     * Vertical shift in pixels; it stays at or below 0, and more negative shows later lines.
     */
    public int scrollOffset = 0;
    /**
     * A value of 0 draws every line and turns auto-scroll off.
     */
    public int clipHeight = 0;

    private final BitmapFont font = BitmapFont.TEXT_FONT;
    /**
     * Start and end indices of each line; end is exclusive and leaves out the newline or space
     * that broke the line.
     */
    int[] lineStarts;
    int[] lineEnds;
    int lineCount;

    public SpeechBubble(String text, int width) {
        this.chars = text.toCharArray();
        this.shownCount = this.chars.length;
        int n = this.chars.length;
        // Each character can end at most one line and the final line adds one more, so n + 1
        // entries always suffice.
        int[] starts = new int[n + 1];
        int[] ends = new int[n + 1];
        int count = 0;
        int lineStart = 0;
        int lineWidth = 0;
        int lastSpace = -1;
        for (int i = 0; i < n; i++) {
            char c = this.chars[i];
            if (c == '\n') {
                starts[count] = lineStart;
                ends[count++] = i;
                lineStart = i + 1;
                lineWidth = 0;
                lastSpace = -1;
                continue;
            }
            int w = this.font.getWidth(c);
            // The i > lineStart test keeps at least one character per line, so a glyph wider than
            // the area still advances.
            if (lineWidth + w > width && i > lineStart) {
                // An overflowing space ends the line and is dropped.
                if (c == ' ') {
                    starts[count] = lineStart;
                    ends[count++] = i;
                    lineStart = i + 1;
                    lineWidth = 0;
                    lastSpace = -1;
                    continue;
                }
                // Example with 6-pixel glyphs and width 30: in "ab cdef" the e overflows, "ab"
                // becomes a line, and c and d carry over with width 12.
                if (lastSpace >= lineStart) {
                    starts[count] = lineStart;
                    ends[count++] = lastSpace;
                    lineStart = lastSpace + 1;
                    lineWidth = 0;
                    // Recomputes the width of the carried-over characters, to which the current
                    // character is added below.
                    for (int j = lineStart; j < i; j++) {
                        lineWidth += this.font.getWidth(this.chars[j]);
                    }
                } else {
                    // With no space on the line a word is cut, and the current character starts
                    // the next line.
                    starts[count] = lineStart;
                    ends[count++] = i;
                    lineStart = i;
                    lineWidth = 0;
                }
                lastSpace = -1;
            }
            if (c == ' ') {
                lastSpace = i;
            }
            lineWidth += w;
        }
        starts[count] = lineStart;
        ends[count++] = n;
        this.lineCount = count;
        this.lineStarts = new int[count];
        this.lineEnds = new int[count];
        System.arraycopy(starts, 0, this.lineStarts, 0, count);
        System.arraycopy(ends, 0, this.lineEnds, 0, count);
        // Total text height in pixels, used for scroll limits and the dialog's scroll bar.
        this.height = count * this.font.lineHeight;
    }

    public final boolean isTyping() {
        return this.shownCount < this.chars.length;
    }

    public final void paint(Graphics g) {
        boolean typing = this.isTyping();
        if (typing) {
            this.shownCount = Math.min(this.chars.length, this.shownCount + this.speed);
        }
        int lh = this.font.lineHeight;
        int cursorLine = 0;
        for (int i = 0; i < this.lineCount; i++) {
            int start = this.lineStarts[i];
            // The first line is always visited, so cursorLine is valid even before any character
            // is shown.
            if (i > 0 && start >= this.shownCount) {
                break;
            }
            cursorLine = i;
            // Clamping to shownCount draws a partly typed line up to the cursor.
            int end = Math.min(this.lineEnds[i], this.shownCount);
            int ly = this.y + this.scrollOffset + i * lh;
            // A line is drawn only if some part of it overlaps 0 to clipHeight.
            if (end > start && (this.clipHeight == 0 || (ly + lh > 0 && ly < this.clipHeight))) {
                this.font.drawString(g, new String(this.chars, start, end - start), this.x, ly);
            }
        }
        if (direction == 1 && this.clipHeight > 0 && (typing || this.state == 1)) {
            int target = Math.min(0, this.clipHeight - (cursorLine + 1) * lh);
            if (this.scrollOffset > target) {
                this.scrollOffset--;
            } else if (this.scrollOffset < target) {
                this.scrollOffset++;
            }
            this.state = this.scrollOffset != target ? 1 : 0;
        }
    }

    public final void handleKey(int keyCode, int gameKey) {
        switch (gameKey) {
            case -1:
                // -1 moves toward the start of the text and stops at 0.
                this.scrollOffset = Math.min(0, this.scrollOffset + this.font.lineHeight);
                break;
            case -2:
                // -2 stops where the last line meets the clip bottom; with height 60 and clip 40,
                // offset -12 goes to max(-20, -24) = -20.
                this.scrollOffset = Math.max(Math.min(0, this.clipHeight - this.height), this.scrollOffset - this.font.lineHeight);
                break;
        }
    }

    /**
     * After this, paint and isTyping would dereference null arrays, so the bubble must not be used
     * again.
     */
    public final void release() {
        this.chars = null;
        this.lineStarts = null;
        this.lineEnds = null;
    }
}
