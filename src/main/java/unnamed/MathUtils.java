/*
 * Static float-math helpers: float wrappers over Math, an arcsine built from a ratio of two
 * polynomials, clamping and sign tests, a dense index for unordered pairs, and routines that copy
 * or rotate packed int pixel arrays. The image routines map each destination pixel back to a
 * source pixel with fixed-point steps, so their inner loops need only integer adds and shifts. All
 * state is static, and the public Random is shared by every caller.
 */
package unnamed;

import java.util.Random;

public final class MathUtils {
    public static Random random = new Random();

    public static final float SQRT3 = (float) Math.sqrt(3);
    public static final float SQRT2 = (float) Math.sqrt(2);

    /**
     * Pi over four; asin adds it twice to get pi/2 for the upper branch.
     */
    static private double QUARTER_PI = 0.78539816339744830961;

    /**
     * Works on |x| and restores the sign at the end, since arcsine is odd; inputs beyond ±1 return
     * 0 rather than NaN. Example x=-1: d=1 takes the upper branch, z=0, s and d become -0, the
     * polynomial term vanishes, y becomes pi/2, and the sign flip gives -pi/2.
     */
    public static float asin ( float x ) {
        final boolean neg = ( x < 0 );
        final double [] p = { -27.368494524164255, // p0
                              57.20822787789173, // p1
                              -39.68886299754088, // p2
                              10.152522233806463, // p3
                              -0.6967457344735065 }; // p4
        final double q[] = { -164.2109671449856,
                             417.14430248260413,
                             -381.8630336175015,
                             150.95270841030606,
                             -23.823859153670238,
                             1.0 };

        double d = x;
        if( neg ){
            d = -d;
        }
        final boolean upper;
        double z;
        // Above 0.5 the approximation is evaluated at -2·sqrt((1-d)/2) instead of at d; because s
        // is negative, adding pi/2 afterwards gives the identity in the comment below.
        if( d > 0.5 ){
            upper = true;
            if( d > 1.0 )
                return 0.0f;
            // for the upper range: pi/2 - 2 * f(sqrt((1 - d) / 2))
            z = 0.5-d*0.5;
            double s = -Math.sqrt( z );
            d = s + s;
        }
        else {
            upper = false;
            z = d*d;
        }
        // Rational approximation d + d·z·P(z)/Q(z), with P of degree 4 and Q of degree 5; z is d²
        // in the lower range and (1-d)/2 in the upper.
        double y = d + d*z*evaluatePolynomial(z, p, 4)/evaluatePolynomial(z, q, 5);

        if( upper ){
            y += (QUARTER_PI + QUARTER_PI);
        }

        if( neg ){
            y = -y;
        }
        return (float)y;
    }

    /**
     * Sums coefs[0] + coefs[1]·x + … + coefs[order]·x^order by keeping a running power in xn;
     * coefs must hold at least order+1 entries or the loop throws ArrayIndexOutOfBoundsException.
     */
    private static double evaluatePolynomial(double x, double[] coefs, int order) {
        double ret = coefs[0];
        double xn = x;
        for ( int i=1; i <= order; ++i ) {
            ret += xn * coefs[i];
            xn *= x;
        }
        return(ret);
    }

    /**
     * When min exceeds max the result is always min, e.g. clamp(5, 10, 0): min(5,0)=0, then
     * max(10,0)=10.
     */
    public static float clamp(float val, float min, float max) {
        return Math.max(min, Math.min(val, max));
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * NaN fails both comparisons and yields 0, as do both signed zeros.
     */
    public static int sign(float x) {
        if (x > 0)
            return 1;
        if (x < 0)
            return -1;
        return 0;
    }

    /**
     * Zero, negative zero and NaN all count as positive, since only a strictly negative value
     * returns -1.
     */
    public static int signOrPositive(float x) {
        if (x < 0)
            return -1;
        return 1;
    }

    public static float sqrt(float param) {
        return (float)Math.sqrt(param);
    }

    public static float square(float val) {
        float result = 1.0f;
        for (int i = 0; i < 2; i++)
            result *= val;
        return result;
    }

    /**
     * Wraps silently once |val| exceeds 46340, because int multiplication overflows.
     */
    public static int square(int val) {
        int result = 1;
        for (int i = 0; i < 2; i++)
            result *= val;
        return result;
    }

    /**
     * For i<j, numbers the pairs among width items densely, upper-triangle rows laid end to end.
     * With width 4: (0,1)→0, (0,3)→2, (1,2)→4+2-3=3, (2,3)→8+3-6=5, so the six pairs fill 0..5.
     */
    public static int pairIndex(int i, int j, int width) {
        return i * width + j - choose2(i + 2);
    }

    /**
     * Computes n(n-1)/2 stepwise: after the first pass result is n, and n·(n-1) is even, so the
     * second division is exact. Gives 0 for n of 0 or 1.
     */
    public static int choose2(int n) {
        int result = 1;
        for (int i = 1; i <= 2; i++)
            result = result * (n - i + 1) / i;

        return result;
    }

    public static float cos(float param) {
        return (float)Math.cos(param);
    }

    public static float sin(float param) {
        return (float)Math.sin(param);
    }

    public static float tan(float param) {
        return (float)Math.tan(param);
    }

    /**
     * Copies a spriteWidth×spriteHeight block stored row by row in sourceImage into
     * destinationImage; index is the block's top-left offset there, and each row restarts one
     * destinationImageWidth further on. Nothing is clipped, so a block past either array's end
     * throws.
     */
    public static void copyRegion(int[] sourceImage, int[] destinationImage, int index, int spriteWidth, int spriteHeight, int destinationImageWidth) {
        int curSrcIndex = 0;
        int curDstIndex = 0;
        for (int y = 0; y < spriteHeight; y++) {
            curSrcIndex = spriteWidth * y;
            curDstIndex = index + (destinationImageWidth * y);
            for (int x = 0; x < spriteWidth; x++) {
                destinationImage[curDstIndex++] = sourceImage[curSrcIndex++];
            }
        }
    }

    /**
     * Inverse mapping in 8.8 fixed point. For each destination pixel it steps (i, j) through
     * source coordinates, starting from the centre-relative row offset sy, and copies only when
     * i>>8 and j>>8 fall inside the image; other destination pixels keep their old value. Both
     * arrays share width and height. Example cos=1, sin=0: x1=0, y1=256, v=0, w=(height/2)·256, so
     * row y starts at j=y·256 and i grows 256 per pixel, giving an identity copy.
     */
    public static void scaleImage(int[] source, int[] destination, int width, int height, float cosAngle, float sinAngle) {
        int destinationIndex = 0;
        int x1 = (int) (256 * sinAngle);
        int y1 = (int) (256 * cosAngle);

        int sy = -(height / 2);
        int v = -((width / 2) * y1) + (((width / 2) << 8));
        int w = ((width / 2) * x1) + (((height / 2) << 8));

        for (int y = 0; y < height; y++) {
            destinationIndex = width * y;
            int i = sy * x1 + v;
            int j = sy * y1 + w;

            for (int x = 0; x < width; x++) {
                int sourceIndex = 0;
                int x2 = i >> 8;
                int y2 = j >> 8;
                // The >> shift rounds toward negative infinity, so a coordinate just below zero
                // becomes -1 and is rejected rather than folded onto column 0.
                if (x2 >= 0 && y2 >= 0 && x2 <= width - 1 && y2 <= height - 1) {
                    sourceIndex = x2 + y2 * width;
                    destination[destinationIndex++] = source[sourceIndex];
                } else
                    destinationIndex++;

                i += y1;
                j -= x1;
            }
            sy++;
        }
    }

    /**
     * Same walk as scaleImage, but it takes the angle in radians and uses 10 fractional bits
     * (1024) for finer steps; the starting offsets are computed inline for each row.
     */
    public static void rotateImage(int[] source, int[] destination, int width, int height, float angle) {
        int destinationIndex = 0;
        float sinVal = (float) Math.sin(angle);
        float cosVal = (float) Math.cos(angle);
        int x1 = (int) (1024f * sinVal);
        int y1 = (int) (1024f * cosVal);
        int sy = -(height / 2);
        for (int y = 0; y < height; y++) {
            destinationIndex = width * y;
            int i = sy * x1 - ((width / 2) * y1) + (((width / 2) << 10));
            int j = sy * y1 + ((width / 2) * x1) + (((height / 2) << 10));
            for (int x = 0; x < width; x++) {
                int sourceIndex = 0;
                int x2 = i >> 10;
                int y2 = j >> 10;

                if (x2 >= 0 && y2 >= 0 && x2 <= width - 1 && y2 <= height - 1) {
                    sourceIndex = x2 + y2 * width;
                    destination[destinationIndex++] = source[sourceIndex];
                } else
                    destinationIndex++;

                i += y1;
                j -= x1;
            }
            sy++;
        }
    }
}
