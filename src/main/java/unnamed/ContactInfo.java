/*
 * Holds one contact's two edge indices, an offset vector and the flipped and atVertex flags.
 */
package unnamed;

public final class ContactInfo {
    public boolean atVertex;
    public int edgeA;
    public int edgeB;
    public Vector2 offset;
    public boolean flipped;

    public ContactInfo(int edgeA, int edgeB, Vector2 offset, boolean flipped, boolean atVertex) {
        this.edgeA = -1;
        this.edgeB = -1;
        this.edgeA = edgeA;
        this.edgeB = edgeB;
        this.offset = offset;
        this.flipped = flipped;
        this.atVertex = atVertex;
    }

    /**
     * Leaves both edge indices at -1 and the other fields at their defaults.
     */
    public ContactInfo() {
        this.edgeA = -1;
        this.edgeB = -1;
    }
}
