/*
 * Mutable 2D float vector whose mutating operations overwrite x and y in place through set, while
 * difference returns a new instance. The set-style methods compute every new component before
 * writing, so this may be passed as an argument. Lengths go through MathUtils.square and sqrt.
 */
package unnamed;

public final class Vector2 {

    public float x;
    public float y;
    /**
     * Written only by normalize, holding the length from before the division.
     */
    private float cachedLength;

    public Vector2() {}

    public Vector2(Vector2 source) {
        this.x = source.x;
        this.y = source.y;
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final void set(Vector2 other) {
        x = other.x;
        y = other.y;
    }

    public final void set(Point2i position) {
        x = position.x;
        y = position.y;
    }

    /**
     * Sets this to (-other.y, other.x)·scalar; e.g. other=(1,0) with scalar 2 gives (0,2).
     */
    public final void setPerpendicularScaled(float scalar, Vector2 other) {
        set(-1.0f * other.y * scalar,
            other.x * scalar);
    }

    // scalar product
    public final float dot(Vector2 other) {
        return (x * other.x) + (y * other.y);
    }

    // magnitude of result in z (out of plane)
    public final float cross(Vector2 other) {
        // Positive when other lies counter-clockwise of this in a y-up frame, zero when the two
        // are parallel.
        return (x * other.y) - (y * other.x);
    }

    public final float length() {
        return MathUtils.sqrt(MathUtils.square(x) + MathUtils.square(y));
    }

    public final float lengthSquared() {
        return (MathUtils.square(x) + MathUtils.square(y));
    }

    /**
     * Skips the square root, so compare the result against squared thresholds.
     */
    public final float distanceSquared(Vector2 other) {
        return (MathUtils.square(this.x - other.x) + MathUtils.square(this.y - other.y));
    }

    public final void subtract(Vector2 other) {
        x -= other.x;
        y -= other.y;
    }

    public final void subtract(float otherX, float otherY) {
        x -= otherX;
        y -= otherY;
    }

    public final Vector2 difference(Vector2 other) {
        return new Vector2(x - other.x, y - other.y);
    }

    public final void setDifference(Vector2 A, Vector2 B) {
        set(A.x - B.x, A.y - B.y);
    }

    public final void add(Vector2 other) {
        x += other.x;
        y += other.y;
    }

    public final void add(float otherX, float otherY) {
        x += otherX;
        y += otherY;
    }

    public final void setSum(Vector2 a, Vector2 b) {
        set(a.x + b.x, a.y + b.y);
    }

    /**
     * A zero vector gives 0/0, so both components become NaN.
     */
    public final void normalize() {
        cachedLength = length();
        set(x / cachedLength,
            y / cachedLength);
    }

    public final void setScaled(float scalar, Vector2 other) {
        set(scalar * other.x, scalar * other.y);
    }

    /**
     * Turns B−A a quarter turn opposite to setPerpendicularScaled, to (y, -x), then normalizes;
     * A=(0,0), B=(1,0) gives (0,-1). Equal points give NaN.
     */
    public final void setNormalPerpendicular(Vector2 A, Vector2 B) {
        setDifference(B, A);
        set(y, -x);
        normalize();
    }

    public final void scale(float scalar) {
        set(x * scalar, y * scalar);
    }

    /**
     * Row-major product A·other, with m00 and m01 forming the first row.
     */
    public final void setTransformed(Matrix2D A, Vector2 other) {
        set((A.m00 * other.x) + (A.m01 * other.y),
                (A.m10 * other.x) + (A.m11 * other.y));
    }

    /**
     * Per-component test with strict <, so a tolerance of 0 never matches, and neither do NaN
     * components.
     */
    public final boolean nearlyEquals(Vector2 b, float tolerance) {
        if (Math.abs(x - b.x) < tolerance && Math.abs(y - b.y) < tolerance)
            return true;

        return false;
    }
}
