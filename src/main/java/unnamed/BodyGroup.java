/*
 * Holds a fixed-capacity array of bodies alongside a same-sized index array, with a count starting
 * at zero.
 */
package unnamed;

final class BodyGroup {
    public int count;
    public PhysicsBody[] members;
    public int[] indices;
    public BodyGroup(int size) {
        this.members = new PhysicsBody[size];
        this.indices = new int[size];

        // Each index slot starts at -1 instead of Java's default 0.
        for (int i = 0; i < size; i++) {
            this.indices[i] = -1;
        }

        this.count = 0;
    }
}
