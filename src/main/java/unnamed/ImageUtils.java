package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class ImageUtils {
    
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
    
    public static final int[] buildCurve(int i) {
        i -= i % 2;
        int[] ai = new int[21];
        int j = (2 * i << 10) / MathUtils.square(20);
        for (int i2 = 0; i2 < 10; i2++) {
            ai[i2] = j * i2 * i2 >> 10;
        }
        ai[10] = i >> 1;
        for (int i2 = 11; i2 < 21; i2++) {
            ai[i2] = i - ai[20 - i2];
        }
        return ai;
    }

    public static final void drawScrollBar(Graphics g, boolean flag, int i, int j, int k, int l, int i1) {
        int j1 = 0;
        int k1;
        if (l == 0) {
            k1 = k;
        } else {
            k1 = k * k / l;
            j1 = k * Math.abs(i1) / l;
        }
        if (k1 > k) {
            k1 = k;
        }
        if (i1 == -l + k) {
            j1 = k - k1;
        }
        g.setColor(0x666666);
        g.fillRect(i + (flag ? 1 : 0), j, (flag ? 2 : 0) + 1, k);
        g.setColor(0x999999);
        g.fillRect(i + (flag ? 1 : 0), j + j1, (flag ? 2 : 0) + 1, k1);
    }

    public static final Image createLabelImage(String s, Image image, BitmapFont bitmapfont) {
        int width = bitmapfont.getStringWidth(s);
        int textHeight = image.getHeight();
        int strapWidth = image.getWidth();
        int i2 = Math.max(strapWidth * 4, strapWidth * (1 + width / strapWidth));
        int i3 = i2 / strapWidth;
        Image labelImage = Image.createImage(i2, textHeight);
        Graphics g = labelImage.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, i2, textHeight);
        g.translate(0, 0);
        for (int i4 = 0; i4 < i3; i4++) {
            g.drawImage(image, i4 * strapWidth, 0, 0);
        }
        g.translate(0, 0);
        bitmapfont.drawStringAligned(g, s, i2 >> 1, textHeight - bitmapfont.lineHeight >> 1, 2);
        return labelImage;
    }

    /**
     * Writes the lower <code>sizeInBytes</code> bytes of <code>val</code> to the stream in little-endian order.
     */
    public static final void writeLong(ByteArrayOutputStream stream, long val, int sizeInBytes) {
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
        do {
            newBytes = stream.read(scratch, read, sizeInBytes - read);
            if (newBytes > 0) {
                read += newBytes;
            }
        } while (read < sizeInBytes && newBytes != -1);
        long res = 0;
        for (int i = 0; i < sizeInBytes; i++) {
            res += (long)((scratch[i] & 0xff)) << (i << 3);
        }
        return res;
    }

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
            return new String(data, "UTF-8").trim();
        } catch (UnsupportedEncodingException ex) {
            return new String(data).trim();
        }
    }
    
    public static final Image loadImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception ex) {
            System.out.println("Image " + name + " not found. " + ex.getMessage());
            return null;
        }
    }
    
    public static int randomInt(int max) {
        return random.nextInt(max);
    }
    
    public static byte[] xorBytes(byte[] data, byte[] key)
    {
      for(int i = 0; i < key.length; i++)
        key[i] ^= data[i % data.length];
      
      return key;
    }
    
    public static final long now() {
        return System.currentTimeMillis();
    }
    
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
        
        int[] pixMap = new int[size * size];
        
        c = Image.createImage(size, size);
        Graphics g = c.getGraphics();
        g.setColor(0xff000000);
        g.fillRect(0, 0, size, size);
        g.setColor(0xff00ffff);
        g.fillArc(0, 0, size, size, 0, 360);
        c.getRGB(pixMap, 0, size, 0, 0, size, size);
        for (int i = 0; i < pixMap.length; i++) {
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
        int h2 = img.getHeight();
        int[] data = new int[w*h2];
        img.getRGB(data, 0, w, 0, 0, w, h2);
        
        for (int i = 0; i < data.length; i++) {
            int vh;
            int vs;
            int vv;
            int sv;
            int argb = data[i];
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
            
            vs = vv != 0 ? 255 * (vv - sv ) * 100 / vv : 0;
            if (vs != 0)
            {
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
            vh /= 100;
            vs /= 255;
            vv /= 255;
              
            if (isGray) data[i] = hsvToArgb(h, 0, vv, a);
            else if (isFlat) {
                if ((vh > (360 - 10) || vh < 10) && vs > 0)
                    data[i] = hsvToArgb(vh, 0, 100 - vs, a);
            }
            else data[i] = hsvToArgb(h, vs * s / 100, vv * v / 100, a);
        }
        return Image.createRGBImage(data, w, h2, true);
    }
    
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
        for (int i = 0; i < 31; i++) {
            int src2 = i * 31;
            int dst2 = 754 + i * 57;
            for (int j = 0; j < 31; j++)
                dst[dst2 + j] = src[src2 + j];
        }
    }
    
    // Alpha-blends a w x h block of src over a 57-pixel-wide dst buffer starting at offset start.
    public static void blendPixels(final int[] dst, final int[] src, int start, int w, int h) {
        int src2;
        int dst2;
        int i, j;
        for (i = 0; i < h; i++) {
            src2 = i * w;
            dst2 = start + i * 57;
            for (j = 0; j < w; j++) {
                final int argbSrc = src[src2 + j];
                final int argbDst = dst[dst2 + j];
                int r, g, b;
                final int aSrc = argbSrc >>> 24;
                final int aDst = argbDst >>> 24;
                if (aDst == 0 && aSrc == 0) r = g = b = 0;
                else {
                    final int rDst = (argbDst >> 16) & 0xff;
                    final int gDst = (argbDst >> 8) & 0xff;
                    final int bDst = argbDst & 0xff;
                    final int rSrc = (argbSrc >> 16) & 0xff;
                    final int gSrc = (argbSrc >> 8) & 0xff;
                    final int bSrc = argbSrc & 0xff;
                    final int wSrc = aSrc << 10;
                    final int wDst = (aDst << 10) * (255 - aSrc) / 255;
                    final int aDst2 = (wSrc + wDst) >> 10;
                    r = ((wSrc * rSrc + wDst * rDst) / aDst2) >> 10;
                    g = ((wSrc * gSrc + wDst * gDst) / aDst2) >> 10;
                    b = ((wSrc * bSrc + wDst * bDst) / aDst2) >> 10;
                    b = (aDst2 << 24)
                            + (r << 16)
                            + (g << 8)
                            + b;
                }
                dst[dst2 + j] = b;
            }
        }
    }
    
    public static void drawBorder(Graphics g, int x, int y, int w, int h, Image framesImg) {
        g.translate(x, y);
        
        g.drawRegion(framesImg, 0, 0, 6, 6, 0, 0, h-6, 0);
        g.drawRegion(framesImg, 0, 0, 6, 6, 5, 0, 0, 0);
        g.drawRegion(framesImg, 0, 0, 6, 6, 3, w-6, 0, 0);
        g.drawRegion(framesImg, 0, 0, 6, 6, 6, w-6, h-6, 0);

        g.setColor(0x702D00); // main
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

    public static final Image resizeImage(Image sourceImage, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        int[] pix = new int[sourceWidth * sourceHeight];
        sourceImage.getRGB(pix, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pix2 = new int[targetWidth * targetHeight];
        int y2;
        for (int i = 0; i < targetHeight; i++) {
            y2 = i * sourceHeight / targetHeight;
            for (int j = 0; j < targetWidth; j++)
                pix2[i * targetWidth + j] = pix[y2 * sourceWidth + j * sourceWidth / targetWidth];
        }
        return Image.createRGBImage(pix2, targetWidth, targetHeight, true);
    }
    
}
