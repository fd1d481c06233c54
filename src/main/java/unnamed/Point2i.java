/*
 * An integer 2D point whose float-taking setters cast to int, truncating toward zero.
 */
package unnamed;

public final class Point2i {
    public int x;
    public int y;

    public Point2i() {
    }

    public Point2i(Vector2 source) {
        x = (int) source.x;
        y = (int) source.y;
    }

    public Point2i(float x, float y) {
        this.x = (int) x;
        this.y = (int) y;
    }

    public final void set(int x1, int y1) {
        x = x1;
        y = y1;
    }

    public final void set(float x1, float y1) {
        x = (int) x1;
        y = (int) y1;
    }

    /**
     * Truncation means 5 halves to 2 and -5 halves to -2.
     */
    public final void halve() {
        set(0.5f * x, 0.5f * y);
    }

    /**
     * Computes A times b in floats, then truncates each component.
     */
    public final void setTransformed(Matrix2D A, Vector2 b) {
        set((A.m00 * b.x) + (A.m01 * b.y), (A.m10 * b.x) + (A.m11 * b.y));
    }

    /**
     * Compound assignment casts the float sum back to int, dropping fractions.
     */
    public final void translate(float xRel, float yRel) {
        x += xRel;
        y += yRel;
    }

    public final void set(Vector2 source) {
        set(source.x, source.y);
    }

    public final void setSum(Point2i a, Point2i b) {
        set(a.x + b.x, a.y + b.y);
    }
}
