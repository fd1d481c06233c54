/*
 * Node of the doubly linked list that SweepSorter keeps ordered by distance along its axis.
 */
package unnamed;

final class SweepEvent {
    public int index;
    public boolean fromA;
    public float distance;
    public SweepEvent next;
    public SweepEvent prev;

    public SweepEvent(int index, boolean fromA, float distance) {
        this.index = index;
        this.fromA = fromA;
        this.distance = distance;
    }
}
