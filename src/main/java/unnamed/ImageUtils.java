/*
 * Static helpers for a MIDP game: image building and recolouring, pixel blending into fixed-width
 * buffers, frame and scroll-bar drawing, a 21-step motion curve, little-endian integer encoding on
 * byte streams, and small string and phone-number checks. Every method is static and mostly
 * independent. The exceptions are applyFrame, which paints a translucent fill and then calls
 * drawBorder, and adjustHsv, which sends every pixel through hsvToArgb. Shared state is limited to
 * the public Random used by randomInt and the 8-byte scratch buffer that readLong fills and then
 * decodes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final public class ImageUtils {
    
    /**
     * Holds the raw bytes of one readLong call between reading and assembly, so readLong can take
     * at most 8 bytes.
     */
    private static final byte[] scratch = new byte[8];
    public static Random random = new Random();

    static {
        String[] monthNames = {"Stycze\ufffd", "Luty", "Marzec", "Kwiecie\ufffd", "Maj", "Czerwiec", "Lipiec", "Sierpie\ufffd",
                "Wrzesie\ufffd", "Pa\ufffddziernik", "Listopad", "Grudzie\ufffd"};
        int[] palette = {0, 4210752, 16711680, 16738816, 16766976, 11992832, 5046016, 65313, 65424, 65535, 38143, 9983,
                4718847, 11665663, 16711900, 16711790, 16777215, 8421504, 8323072, 8336128, 8350208, 5996288, 2522880,
                32526, 32582, 32639, 19071, 4991, 2162815, 5701759, 8323182, 8323127, 10526880, 3158064, 16744319,
                16757375, 16771455, 14352255, 10878847, 8388494, 8388549, 8388607, 8374783, 8360703, 10584063, 14057471,
                16744429, 16744374, 12632256, 6316128, 8339263, 8345919, 8352831, 7175999, 5406527, 4161351, 4161378,
                4161407, 4154495, 4147583, 5259135, 7028607, 8339318, 8339291};
    }
    
    /**
     * Builds 21 positions going from 0 to the even-rounded distance, easing in quadratically over
     * the first half and mirroring that for the second half, so curve[0] is 0, curve[10] is
     * distance/2 and curve[20] is distance.
     */
    public static final int[] buildCurve(int distance) {
        // Drops an odd remainder so the midpoint distance >> 1 is exact, for example 101 becomes
        // 100 and -5 becomes -4.
        distance -= distance % 2;
        int[] curve = new int[21];
        int factor = (2 * distance << 10) / MathUtils.square(20);
        for (int i = 0; i < 10; i++) {
            curve[i] = factor * i * i >> 10;
        }
        curve[10] = distance >> 1;
        // Mirrors the first half, for example curve[15] = distance - curve[5] and curve[20] =
        // distance - curve[0] = distance.
        for (int i = 11; i < 21; i++) {
            curve[i] = distance - curve[20 - i];
        }
        return curve;
    }

    /**
     * scrollOffset is zero at the top and negative when scrolled down; the thumb's size and
     * position are both the viewport's share of contentHeight, scaled to the track height.
     */
    public static final void drawScrollBar(Graphics g, boolean wide, int x, int y, int height, int contentHeight, int scrollOffset) {
        int thumbY = 0;
        int thumbHeight;
        // Zero content means nothing scrolls, so the thumb fills the track and there is no
        // division by zero.
        if (contentHeight == 0) {
            thumbHeight = height;
        } else {
            // For example, height 100 and content 400 give a 25-pixel thumb, and offset -150
            // places it at 37.
            thumbHeight = height * height / contentHeight;
            thumbY = height * Math.abs(scrollOffset) / contentHeight;
        }
        if (thumbHeight > height) {
            thumbHeight = height;
        }
        // At the bottom limit the thumb is pinned to the track end, so integer rounding cannot
        // leave a gap under it.
        if (scrollOffset == -contentHeight + height) {
            thumbY = height - thumbHeight;
        }
        g.setColor(0x666666);
        // The track is 1 pixel wide, or 3 pixels shifted right by 1 when wide is set; the lighter
        // thumb is drawn over it at the same width.
        g.fillRect(x + (wide ? 1 : 0), y, (wide ? 2 : 0) + 1, height);
        g.setColor(0x999999);
        g.fillRect(x + (wide ? 1 : 0), y + thumbY, (wide ? 2 : 0) + 1, thumbHeight);
    }

    /**
     * Tiles the strap image across a new mutable image and centres the text on it.
     */
    public static final Image createLabelImage(String s, Image image, BitmapFont font) {
        int textWidth = font.getStringWidth(s);
        int labelHeight = image.getHeight();
        int strapWidth = image.getWidth();
        // Uses at least four straps, otherwise enough whole straps to exceed the text width; for
        // example, strap 10 and text 45 give max(40, 50) = 50, which is five straps.
        int labelWidth = Math.max(strapWidth * 4, strapWidth * (1 + textWidth / strapWidth));
        int strapCount = labelWidth / strapWidth;
        Image labelImage = Image.createImage(labelWidth, labelHeight);
        Graphics g = labelImage.getGraphics();
        g.setColor(0);
        // Black is painted first, so any transparent areas of the strap show black.
        g.fillRect(0, 0, labelWidth, labelHeight);
        g.translate(0, 0);
        for (int i = 0; i < strapCount; i++) {
            g.drawImage(image, i * strapWidth, 0, 0);
        }
        g.translate(0, 0);
        // The vertical position parses as (labelHeight - lineHeight) >> 1, which centres one line
        // of text.
        font.drawStringAligned(g, s, labelWidth >> 1, labelHeight - font.lineHeight >> 1, 2);
        return labelImage;
    }

    /**
     * Writes the lower <code>sizeInBytes</code> bytes of <code>val</code> to the stream in little-endian order.
     */
    public static final void writeLong(ByteArrayOutputStream stream, long val, int sizeInBytes) {
        // The right shift keeps the sign, so a negative val emits 0xFF for bytes above its
        // significant ones; for example, 0x1234 with size 2 writes 0x34 and then 0x12.
        for (int i = 0; i < sizeInBytes; i++) {
            stream.write((byte) (val & 0xFF));
            val >>= 8;
        }
    }

    /**
     * Reads <code>sizeInBytes</code> bytes from the stream as a little-endian long.
     */
    public static final long readLong(ByteArrayInputStream stream, int sizeInBytes) {
        int read = 0;
        int newBytes;
        // Repeats the read until enough bytes arrive or the stream reports end (-1), because a
        // single read may return fewer bytes than asked for.
        do {
            newBytes = stream.read(scratch, read, sizeInBytes - read);
            if (newBytes > 0) {
                read += newBytes;
            }
        } while (read < sizeInBytes && newBytes != -1);
        long res = 0;
        // Byte i is shifted left by 8*i, so bytes 0x34, 0x12 give 0x1234; with size 8 the last
        // byte reaches bit 63 and can make the result negative.
        for (int i = 0; i < sizeInBytes; i++) {
            res += (long)((scratch[i] & 0xff)) << (i << 3);
        }
        return res;
    }

    /**
     * Accepts exactly '+' followed by 11 ASCII digits, or exactly 9 ASCII digits, and nothing
     * else; spaces, dashes and other lengths return false.
     */
    public static final boolean isPhoneNumber(String address) {
        if (address == null) {
            return false;
        }
        int len = address.length();
        if (len == 12 && address.charAt(0) == '+') {
            for (int i = 1; i < address.length(); i++) {
                char ch = address.charAt(i);
                if (ch < '0' || ch > '9') {
                    return false;
                }
            }
            return true;
        }
        if (len == 9) {
            for (int i = 0; i < address.length(); i++) {
                char ch = address.charAt(i);
                if (ch < '0' || ch > '9') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static final String decodeString(byte[] data) {
        try {
            // Falls back to the platform default charset if UTF-8 is refused; trim also strips NUL
            // and other control characters at both ends, which removes zero padding from
            // fixed-size buffers.
            return new String(data, "UTF-8").trim();
        } catch (UnsupportedEncodingException ex) {
            return new String(data).trim();
        }
    }
    
    public static final Image loadImage(String name) {
        try {
            // Loads "/name.png" from the application resources and returns null on any failure, so
            // callers must check for null.
            return Image.createImage("/" + name + ".png");
        } catch (Exception ex) {
            System.out.println("Image " + name + " not found. " + ex.getMessage());
            return null;
        }
    }
    
    public static int randomInt(int max) {
        // Returns a value from 0 to max-1; Random throws IllegalArgumentException when max is not
        // positive.
        return random.nextInt(max);
    }
    
    public static byte[] xorBytes(byte[] data, byte[] key)
    {
      // The result is written into key itself, and data is repeated cyclically; an empty data
      // array makes the modulo throw ArithmeticException.
      for(int i = 0; i < key.length; i++)
        key[i] ^= data[i % data.length];
      
      return key;
    }
    
    public static final long now() {
        return System.currentTimeMillis();
    }
    
    /**
     * Needs a mutable image at least 6 pixels on each side: it fills the part inside a 3-pixel
     * margin with translucent grey (alpha 0x99) and then draws the frame border over the edges.
     */
    public static void applyFrame(Image image, Image frame) {
        int w = image.getWidth();
        int h = image.getHeight();
        Graphics g = image.getGraphics();
        
        int[] p = new int[(w-6) * (h-6)];
        for (int i = 0; i < p.length; i++)
            p[i] = 0x99555555;
        SpriteTrail.drawRgbRegion(g, p, 0, w-6, 3, 3, w-6, h-6, true);
        drawBorder(g, 0, 0, w, h, frame);
    }
    
    public static Image createCircleImage(int size, int color) {
        Image c;
        
        // Paints the square and the disc in a marker colour, reads the pixels back, and rebuilds
        // them as an ARGB array where pixels in the marker range take color and all others become
        // fully transparent.
        int[] pixMap = new int[size * size];
        
        c = Image.createImage(size, size);
        Graphics g = c.getGraphics();
        g.setColor(0xff00ffff);
        g.fillRect(0, 0, size, size);
        g.setColor(0xff00ffff);
        g.fillArc(0, 0, size, size, 0, 360);
        c.getRGB(pixMap, 0, size, 0, 0, size, size);
        for (int i = 0; i < pixMap.length; i++) {
           // Both bounds have the top bit set, so as signed ints this comparison still orders them
           // correctly.
           if (pixMap[i] >= 0xff00f0f0 && pixMap[i] <= 0xff00ffff)
            pixMap[i] = color;
           else
            pixMap[i] = 0;
        }
        
        return Image.createRGBImage(pixMap, size, size, true);
    }
    
    // Recolours every pixel through HSV; s == 0 with v == 100 or v == 0 selects the special modes.
    public static Image adjustHsv(Image img, int h, int s, int v) {
        boolean isGray = (s == 0 && v == 100);
        boolean isFlat = (s == 0 && v == 0);
        
        int w = img.getWidth();
        int height = img.getHeight();
        int[] data = new int[w*height];
        img.getRGB(data, 0, w, 0, 0, w, height);
        
        for (int i = 0; i < data.length; i++) {
            int vh;
            int vs;
            int vv;
            int sv;
            int argb = data[i];
            // Each left shift by 8 moves the next channel into the top byte, where >>> 24 extracts
            // it without a sign.
            int a = argb >>> 24;
            argb <<= 8;
            int r = argb >>> 24;
            argb <<= 8;
            int g = argb >>> 24;
            argb <<= 8;
            int b = argb >>> 24;
            
            vh = 0;//hue
            vv = (r > g ? r : g);
            if (b > vv) vv = b;
                
            sv = (r < g ? r : g);
            if (b < sv) sv = b;
            
            // Saturation is kept scaled by 255*100 until the division below, so integer division
            // loses little precision.
            vs = vv != 0 ? 255 * (vv - sv ) * 100 / vv : 0;
            if (vs != 0)
            {
              // Hue is first counted in hundredths of a 60-degree sector, with red at 0, green at
              // 200 and blue at 400; greys get -1, which later wraps to 359 degrees.
              if (vv == r)      vh = 0 + 100 * (g - b) / (vv - sv);
              else if (vv == g) vh = 200 + 100 * (b - r) / (vv - sv);
              else if (vv == b) vh = 400 + 100 * (r - g) / (vv - sv);
            }
            else
            {
              vh = -1;
            }
            vv = vv * 100;
            vh *= 60;
              
            if (vh < 0)          vh += 360 * 100;
            else if (vh > 360 * 100) vh -= 360 * 100;
            // After these steps vh is in degrees 0 to 360, and vs and vv are percentages 0 to 100.
            vh /= 100;
            vs /= 255;
            vv /= 255;
              
            // Gray mode keeps only each pixel's value; flat mode changes only saturated pixels
            // within 10 degrees of red, turning them into grey of brightness 100 - saturation and
            // leaving all others untouched.
            if (isGray) data[i] = hsvToArgb(h, 0, vv, a);
            else if (isFlat) {
                if ((vh > (360 - 10) || vh < 10) && vs > 0)
                    data[i] = hsvToArgb(vh, 0, 100 - vs, a);
            }
            else data[i] = hsvToArgb(h, vs * s / 100, vv * v / 100, a);
        }
        return Image.createRGBImage(data, w, height, true);
    }
    
    /**
     * Takes h in degrees and s and v in percent; p, q and t carry an extra factor of 100, which is
     * why they divide by 10000 and v divides by 100.
     */
    private static int hsvToArgb(int h, int s, int v, int a) {
        int i, f, p, q, t;
        int r, g, b;
        if (s > 100) s = 100;
        else if (s < 0) s = 0;
        if (v > 100) v = 100;
        else if (v < 0) v = 0;
        if (v == 0) {
            // black
            return a << 24;
        } else if (s == 0) {
            // grey
            g = b = r = (255 * v) / 100;
        } else {
            i = h / 60;
            // f is the position within the sector in percent; for example, h=90 gives i=1 and
            // f=50.
            f = 100 * h / 60 - i * 100;
            p = v * (100 - s);
            q = v * (100 - (s * f / 100));
            t = v * (100 - (s * (100 - f) / 100));
            switch (i) {
                case 0:
                    r = 255 * v / 100;
                    g = 255 * t / 10000;
                    b = 255 * p / 10000;
                    break;
                case 1:
                    r = 255 * q / 10000;
                    g = 255 * v / 100;
                    b = 255 * p / 10000;
                    break;
                case 2:
                    r = 255 * p / 10000;
                    g = 255 * v / 100;
                    b = 255 * t / 10000;
                    break;
                case 3:
                    r = 255 * p / 10000;
                    g = 255 * q / 10000;
                    b = 255 * v / 100;
                    break;
                case 4:
                    r = 255 * t / 10000;
                    g = 255 * p / 10000;
                    b = 255 * v / 100;
                    break;
                case 5:
                    r = 255 * v / 100;
                    g = 255 * p / 10000;
                    b = 255 * q / 10000;
                    break;
                // h=360 lands in sector 6 and is handled like red at sector 0.
                case 6:
                    r = 255 * v / 100;
                    g = 255 * t / 10000;
                    b = 255 * p / 10000;
                    break;
                default:
                    r = 255 * v / 100;
                    g = 255 * p / 10000;
                    b = 255 * q / 10000;
            }

        }
        return a << 24 | r << 16 | g << 8 | b;
    }
    
    // Copies a 31x31 block into a 57-pixel-wide buffer starting at offset 754.
    public static void copyGrid(int[] dst, int[] src) {
        // Offset 754 is row 13, column 13 of the 57-wide destination, so dst needs at least 2495
        // entries.
        for (int i = 0; i < 31; i++) {
            int srcRow = i * 31;
            int dstRow = 754 + i * 57;
            for (int j = 0; j < 31; j++)
                dst[dstRow + j] = src[srcRow + j];
        }
    }
    
    // Alpha-blends a w x h block of src over a 57-pixel-wide dst buffer starting at offset start.
    public static void blendPixels(final int[] dst, final int[] src, int start, int w, int h) {
        int srcRow;
        int dstRow;
        int i, j;
        for (i = 0; i < h; i++) {
            srcRow = i * w;
            dstRow = start + i * 57;
            for (j = 0; j < w; j++) {
                final int argbSrc = src[srcRow + j];
                final int argbDst = dst[dstRow + j];
                int r, g, b;
                final int aSrc = argbSrc >>> 24;
                final int aDst = argbDst >>> 24;
                // If both pixels are fully transparent the result is transparent black, which also
                // avoids dividing by a zero output alpha.
                if (aDst == 0 && aSrc == 0) r = g = b = 0;
                else {
                    final int rDst = (argbDst >> 16) & 0xff;
                    final int gDst = (argbDst >> 8) & 0xff;
                    final int bDst = argbDst & 0xff;
                    final int rSrc = (argbSrc >> 16) & 0xff;
                    final int gSrc = (argbSrc >> 8) & 0xff;
                    final int bSrc = argbSrc & 0xff;
                    final int wSrc = aSrc << 10;
                    // The destination weight is reduced by the source coverage; for example, src
                    // 0x80FF0000 over dst 0xFF0000FF gives wSrc 131072, wDst 130048 and aOut 255,
                    // so the result is 0xFF80007F.
                    final int wDst = (aDst << 10) * (255 - aSrc) / 255;
                    final int aOut = (wSrc + wDst) >> 10;
                    r = ((wSrc * rSrc + wDst * rDst) / aOut) >> 10;
                    g = ((wSrc * gSrc + wDst * gDst) / aOut) >> 10;
                    b = ((wSrc * bSrc + wDst * bDst) / aOut) >> 10;
                    // b is reused to hold the packed output pixel.
                    b = (aOut << 24)
                            + (r << 16)
                            + (g << 8)
                            + b;
                }
                dst[dstRow + j] = b;
            }
        }
    }
    
    public static void drawBorder(Graphics g, int x, int y, int w, int h, Image framesImg) {
        // All coordinates below are relative to (x, y), and the final translate restores the
        // caller's origin.
        g.translate(x, y);
        
        // One 6x6 corner piece from the top-left of framesImg is rotated for each corner:
        // unrotated at bottom-left, then 90, 180 and 270 degrees for top-left, top-right and
        // bottom-right.
        g.drawRegion(framesImg, 0, 0, 6, 6, Sprite.TRANS_NONE, 0, h-6, 0);
        g.drawRegion(framesImg, 0, 0, 6, 6, Sprite.TRANS_ROT90, 0, 0, 0);
        g.drawRegion(framesImg, 0, 0, 6, 6, Sprite.TRANS_ROT180, w-6, 0, 0);
        g.drawRegion(framesImg, 0, 0, 6, 6, Sprite.TRANS_ROT270, w-6, h-6, 0);

        g.setColor(0x702D00); // main
        // The edges between the corners are 3 pixels thick, with a 1-pixel lighter line at offset
        // 1; w and h below 12 give negative lengths.
        g.fillRect(0, 0+6, 3, h-6-6);
        g.fillRect(w-3, 0+6, 3, h-6-6);
        g.fillRect(0+6, 0, w-6-6, 3);
        g.fillRect(0+6, h-3, w-6-6, 3);
        g.setColor(0xB06E34); // second
        g.fillRect(0+1, 0+6, 1, h-6-6);
        g.fillRect(w-3+1, 0+6, 1, h-6-6);
        g.fillRect(0+6, 0+1, w-6-6, 1);
        g.fillRect(0+6, h-3+1, w-6-6, 1);
        
        g.translate(-x, -y);
    }
    
    /**
     * Anchors the image to a screen corner or to the top or bottom centre using GameScreen's size;
     * any other anchor value draws nothing.
     */
    public static final void drawAligned(Graphics g, Image img, int anchor) {
        switch (anchor) {
            
            case Graphics.LEFT|Graphics.TOP:
                g.drawImage(img, 0, 0, Graphics.LEFT|Graphics.TOP);
                break;
            case Graphics.LEFT|Graphics.BOTTOM:
                g.drawImage(img, 0, GameScreen.screenHeight, Graphics.LEFT|Graphics.BOTTOM);
                break;
            case Graphics.RIGHT|Graphics.TOP:
                g.drawImage(img, 0 + GameScreen.screenWidth, 0, Graphics.RIGHT|Graphics.TOP);
                break;
            case Graphics.RIGHT|Graphics.BOTTOM:
                g.drawImage(img, 0 + GameScreen.screenWidth, GameScreen.screenHeight, Graphics.RIGHT|Graphics.BOTTOM);
                break;
            case Graphics.HCENTER|Graphics.TOP:
                g.drawImage(img, 0 + GameScreen.screenWidth / 2, 0, Graphics.HCENTER|Graphics.TOP);
                break;
            case Graphics.HCENTER|Graphics.BOTTOM:
                g.drawImage(img, 0 + GameScreen.screenWidth / 2, GameScreen.screenHeight, Graphics.HCENTER|Graphics.BOTTOM);
                break;
        }
    }

    /**
     * Nearest-neighbour scaling of the top-left sourceWidth x sourceHeight area, with alpha kept;
     * for example, a width of 4 scaled to 2 samples columns 0 and 2.
     */
    public static final Image resizeImage(Image sourceImage, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        int[] pix = new int[sourceWidth * sourceHeight];
        sourceImage.getRGB(pix, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] scaled = new int[targetWidth * targetHeight];
        int srcY;
        for (int i = 0; i < targetHeight; i++) {
            srcY = i * sourceHeight / targetHeight;
            for (int j = 0; j < targetWidth; j++)
                scaled[i * targetWidth + j] = pix[srcY * sourceWidth + j * sourceWidth / targetWidth];
        }
        return Image.createRGBImage(scaled, targetWidth, targetHeight, true);
    }
    
}
