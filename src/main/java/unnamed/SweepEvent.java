package unnamed;

final class SweepEvent {
    public int index;
    public boolean enabled;
    public float distance;
    public SweepEvent next;
    public SweepEvent prev;

    public SweepEvent(int index, boolean enabled, float distance) {
        this.index = index;
        this.enabled = enabled;
        this.distance = distance;
    }
}
