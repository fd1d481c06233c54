/*
 * A 2x2 float matrix, stored row by row, that can be set to identity, rotation or the inverse of
 * another matrix, and that multiplies vectors.
 */
package unnamed;

public final class Matrix2D {

    public float m00;
    public float m10;
    public float m01;
    private Vector2 columnX = new Vector2();
    public float m11;
    private Vector2 columnY = new Vector2();

    public Matrix2D() {
        setIdentity();
    }

    public Matrix2D(Matrix2D copy) {
        set(copy.m00, copy.m01, copy.m10, copy.m11);
    }

    /**
     * Arguments come row by row. This is the only path that keeps the mirrored column vectors in
     * step with the public fields.
     */
    private void set(float a11, float a12, float a21, float a22) {
        m00 = a11;
        m01 = a12;
        m10 = a21;
        m11 = a22;

        columnX.x = a11; columnY.x = a12;
        columnX.y = a21; columnY.y = a22;
    }

    public final void setIdentity() {
        set(1.0f, 0.0f,
            0.0f, 1.0f);
    }

    public final void setRotation(float radians) {
        float c = MathUtils.cos(radians);
        float s = MathUtils.sin(radians);

        set(c, -s,
            s,  c);
    }

    public final Vector2 transform(float v1,float v2) {
        return new Vector2((m00 * v1) + (m01 * v2), (m10 * v1) + (m11 * v2));
    }

    public final void invert(Matrix2D B) {
        float a = B.m00;
        float b = B.m01;
        float c = B.m10;
        float d = B.m11;

        // A zero determinant is replaced by 1, so a singular matrix yields its adjugate. For
        // example, [[2,0],[0,4]] has D=8 and inverts to [[0.5,0],[0,0.25]].
        float D = a * d - b * c;
        if( D == 0.0f ) D = 1.0f;

        this.set((d/D),  (-1*b/D),
                 (-1*c/D), (a/D));
    }
}
