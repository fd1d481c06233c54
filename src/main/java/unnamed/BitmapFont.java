package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Draws strings from a single-row glyph atlas, clipping to each glyph in turn. Font identity
 * selects the character mapping; SCORE_FONT, TEXT_FONT and LABEL_FONT are the same instance as
 * SMALL_FONT.
 */
public final class BitmapFont
{
    private Image image;
    private int[] charWidths;   // pixel width of each glyph slot
    private int[] charOffsets;  // pixel x-offset of each glyph within the atlas strip
    private int spaceWidth;
    
    public  int lineHeight;
    private final int charGap;
    private int[] clipState = new int[4];  // [cx, cy, cw, ch] saved during drawStringAligned
    /**
     * One width per glyph index 0-111, the range symbolIndex can return. It is declared before
     * SMALL_FONT because static fields initialise in textual order; declared below it, the
     * constructor would receive null.
     */
    private static final int[] widthTable = {
        2,4,6,6,6,7,2,3,3,6,6,3,5,2,6,6,3,6,6,6,6,6,5,6,6,2,3,4,
        6,4,5,6,6,6,6,6,6,6,6,6,2,5,6,5,6,6,6,6,6,6,6,6,6,6,8,6,6,6,3,6,3,4,6,2,
        5,5,5,5,5,3,5,5,2,3,5,2,8,5,5,5,5,4,5,4,5,5,8,5,5,5,4,2,4,5,5,5,5,4,5,5,
        5,5,5,6,6,6,6,6,6,6,6,6
    };

    public static final BitmapFont SMALL_FONT = new BitmapFont(ImageUtils.loadImage("fS"), widthTable);
    public static final BitmapFont NUM_FONT    = new BitmapFont(ImageUtils.loadImage("fontNum"));
    public static final BitmapFont SCORE_FONT = SMALL_FONT;
    public static final BitmapFont TEXT_FONT  = SMALL_FONT;
    public static final BitmapFont LABEL_FONT = SMALL_FONT;

    // Constructor for a font whose glyph widths are detected from black separator pixels
    private BitmapFont(Image image)
    {
        int last = 0;
        charGap = 1;
        this.image = image;
        spaceWidth = 5;
        lineHeight = image.getHeight();

        // Read the first row of pixels to find where each glyph starts/ends
        int[] rgb = new int[this.image.getWidth()];
        this.image.getRGB(rgb, 0, rgb.length, 0, 0, rgb.length, 1);
       
        // Count black-separator pixels to determine number of characters
        int gaps = 0;
        for (int i = 0; i < rgb.length; i++)
        {
            // Only exactly opaque black counts as a separator; every other pixel belongs to a
            // glyph.
            if (rgb[i] == 0xff000000) gaps++;
        }
        
        boolean leadingSeparator;
        if (rgb[0] == 0xff000000)
        {
            leadingSeparator = true;
        }
        else
        {
            leadingSeparator = false;
        }  
        // A leading separator does not add an extra glyph
        charWidths = new int[(gaps + (leadingSeparator ? 0 : 1))];
        
        int glyph = 0;
        int start = leadingSeparator ? charGap : 0;
      
        // Scan the row: each black pixel ends a glyph
        for (int i = start; i < rgb.length; i++)
        {
            if (rgb[i] == 0xff000000)
            {
                charWidths[glyph] = i - last - charGap;
                last = i;
                glyph++;
            }
        }
     
        // A first glyph with no separator before it was measured one gap too short, and this adds
        // charGap back. With width 12 and separators at 3 and 8: widths 3, 4, 3 and offsets 0, 4,
        // 9. With separators at 0, 4 and 9: widths 3, 4, 2 and offsets 1, 5, 10.
        charWidths[0] = charWidths[0] + (charGap - start);
        // The last glyph runs from the final separator to the image edge.
        charWidths[charWidths.length - 1] = rgb.length - last - charGap;
        charOffsets = new int[charWidths.length];
        charOffsets[0] = start;
        
        for (int i = 0; i < charWidths.length - 1; i++)
        {
            charOffsets[i + 1] = charOffsets[i] + charWidths[i] + charGap;
        }
    }

    // Constructor for a font whose glyph widths come from a table
    private BitmapFont(Image image, int[] widths)
    {
        charGap = 0;
        this.image = image;
        charWidths = widths;
        spaceWidth = 3;
        lineHeight = image.getHeight();
       
        // Pre-compute character x offsets: cumulative sum of widths
        charOffsets = new int[charWidths.length];
        // With no gaps, offsets are plain running sums: widths 2, 4, 6 give offsets 0, 2, 6.
        charOffsets[0] = 0;
        int i = 0;
       
        for (; i < charWidths.length - 1; i++)
        {
            charOffsets[i + 1] = charOffsets[i] +  charWidths[i];
        }
    }

    // Returns pixel width of a character (direct index lookup)
    public final int getWidth(int ch)
    {
        int idx = symbolIndex(ch);
        
        // An unmapped character, marked by Integer.MIN_VALUE, fails both checks and measures 0.
        // This matches drawing, which skips it without advancing.
        if (idx == -1) return spaceWidth;
        if (idx >= 0 && idx <= 111)  // guard against out-of-range glyph indices
        {
            return charWidths[idx];
        }
        return 0;
    }

    // Returns pixel width of a digit character
    public final int getDigitWidth(int ch)
    {
        int idx = digitIndex(ch);
      
        if (idx == -1) return spaceWidth;
        if (idx >= 0 && idx <= 111)
        {
            return charWidths[idx];
        }
        return 0;
    }

    // Returns pixel width of a character using the letter-font mapping
    public final int getLetterWidth(int ch)
    {
        int idx = letterIndex(ch);
      
        if (idx == -1) return spaceWidth;
        if (idx >= 0 && idx <= 111) return charWidths[idx];
        
        return 0;
   
    }

    // Sums glyph widths to compute total string pixel width
    // Dispatches to the correct width method based on font instance
    public final int getStringWidth(String str)
    {
        int w = 0;
       
        int len = str.length();
        
        // A font matched by neither identity measures 0.
        if (this == SMALL_FONT)
        {
            for (int i = 0; i < len; i++)
            {
                w += getWidth(str.charAt(i));
            }
        }
        else
        if (this == NUM_FONT)
        {
            for (int i = 0; i < len; i++)
            {
                w += getDigitWidth(str.charAt(i));
            }
        }
        else
        if (this == null)
        {
            for (int i = 0; i < len; i++)
            {
                w += getLetterWidth(str.charAt(i));
            }
        }
            
        return w;
    }

    // Returns glyph index for '0'-':' (indices 0-10), -1 for space
    private static int digitIndex(int ch)
    {
        if (ch > 47 && ch < 59)  return ch - 48;
        if (ch == 32) return -1;
        // Integer.MIN_VALUE marks an unmapped character; callers treat anything below -1 as not
        // drawable.
        return 0x80000000;
    }

    // Returns glyph index for printable ASCII and Polish letters
    private static int symbolIndex(int ch)
    {
        if (ch > 126)
        {
            switch (ch)
            {
                default:
                    return 0x80000000;
                case 243:
                    return 99;
                case 211:
                    return 108;
                case 324:
                    return 98;
                case 323:
                    return 107;
                case 322:
                    return 97;
                case 321:
                    return 106;
                case 380:
                    return 102;
                case 379:
                    return 111;
                case 378:
                    return 101;
                case 377:
                    return 110;
                case 347:
                    return 100;
                case 346:
                    return 109;
                case 281:
                    return 96;
                case 280:
                    return 105;
                case 263:
                    return 95;
                case 262:
                    return 104;
                case 261:
                    return 94;
                case 260:
                    return 103;
            }
        }
        // convert codepoint to a 0-based index (codepoint 33 = index 0, space = -1)
        ch = ch - 33;
        // Codepoints 33-126 give 0-93 and the listed codepoints above 126 give 94-111. Control
        // characters below 32 come out as unmapped.
        if (ch >= -1 && ch <= 111)  return ch;
        else return 0x80000000;
    }

    // Returns glyph index for letters (A-Z with Polish diacritics: L,S,A,E,Z,C,N,O) and digits
    private static int letterIndex(int ch)
    {
        if (ch > 126)
        {
            switch (ch)
            {
                default:
                    return 0x80000000;
                case 211:
                    return 48;
                case 379:
                    return 51;
                case 377:
                    return 50;
                case 346:
                    return 49;
                case 323:
                    return 47;
                case 321:
                    return 46;
                case 280:
                    return 45;
                case 262:
                    return 44;
                case 260:
                    return 43;
            }
        }
        
        // Below 127, '!' maps to 0, codepoints 44-59 to 1-16 and 'A'-'Z' to 17-42, so 'A' gives
        // 17. Other characters fall back to the symbol layout.
        if (ch == 33) return 0;
        if (ch > 43 && ch < 48) return ch - 43;
        if (ch > 47 && ch < 60) return ch - 43;
        if (ch > 64 && ch < 91) return ch - 48;
        
        ch -= 33;
        
        if (ch >= -1 && ch <= 111)  return ch;
        else return 0x80000000;
    }

    // Draws a string left-aligned at (x, y)
    public final synchronized void drawString(javax.microedition.lcdui.Graphics g, String s, int x, int y)
    {
        drawStringAligned(g, s, x, y, 0);
    }

    // Draws a string with configurable alignment (0=left, 1=right, 2=center)
    public final synchronized void drawStringAligned(javax.microedition.lcdui.Graphics g, String s, int x, int y, int flags)
    {
        // clipState is a per-instance field, so these methods are synchronized; two threads
        // drawing with one font would otherwise overwrite each other's saved clip.
        if (s == null) return;
        
        // Save current clip region to restore after each glyph draw
        clipState[0] = g.getClipX();
        clipState[1] = g.getClipY();
        clipState[2] = g.getClipWidth();
        clipState[3] = g.getClipHeight();
        
        int alignOffset = 0;
        if (flags == 2)
        {
            // An odd width rounds down, so a width of 15 shifts by 7. Flags other than 1 or 2 draw
            // left-aligned.
            alignOffset = -(getStringWidth(s) >> 1);  // centered: shift left by half total width
        }
        else if (flags == 1)
        {
            alignOffset = -getStringWidth(s);  // right-aligned: shift left by total width
        }
        int slen = s.length();
        if (this == SMALL_FONT)
        {
            for (int i = 0; i < slen; i++)  // i = current character index in the input string
            {
                int index;
                // Unmapped characters are skipped without moving the cursor.
                if  ((index = symbolIndex(s.charAt(i))) >= -1)
                {
                    if (index == -1)
                    {
                        x += spaceWidth;  // advance cursor without drawing (space character)
                    }
                    else
                    {
                        // clip to exact glyph bounds, draw atlas strip, advance cursor, restore clip
                        g.clipRect(x + alignOffset, y, charWidths[index], lineHeight);
                        g.drawImage(image, x + alignOffset - charOffsets[index], y, 20);
                        x += charWidths[index];
                        g.setClip(clipState[0], clipState[1], clipState[2], clipState[3]);
                    }
                }
            }
        }
        else
        if (this == NUM_FONT)
        {
            for (int i = 0; i < slen; i++)
            {
                int index;
                if ((index = digitIndex(s.charAt(i))) >= -1)
                {
                    if (index == -1)
                    {
                        x += spaceWidth;
                    }
                    else
                    {
                        g.clipRect(x + alignOffset, y, charWidths[index], lineHeight);
                        g.drawImage(image, x + alignOffset - charOffsets[index], y, 20);
                        x += charWidths[index];
                        g.setClip(clipState[0], clipState[1], clipState[2], clipState[3]);
                    }
                }
            }
        }
        else
        if (this == null)
        {
            for (int i = 0; i < slen; i++)
            {
                int index ;
                if ((index = letterIndex(s.charAt(i))) >= -1)
                {
                    if (index == -1)
                    {
                        x += spaceWidth;
                    }
                    else
                    {
                        g.clipRect(x + alignOffset, y, charWidths[index], lineHeight);
                        g.drawImage(image, x + alignOffset - charOffsets[index], y, 20);
                        x += charWidths[index];
                        g.setClip(clipState[0], clipState[1], clipState[2], clipState[3]);
                    }
                }
            }
        }
    }
}
