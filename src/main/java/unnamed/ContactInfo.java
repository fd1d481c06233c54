package unnamed;

public final class ContactInfo {
    public boolean enabled;
    public int bodyA;
    public int bodyB;
    public Vector2 offset;
    public boolean flipped;

    public ContactInfo(int bodyA, int bodyB, Vector2 offset, boolean flipped, boolean enabled) {
        this.bodyA = -1;
        this.bodyB = -1;
        this.bodyA = bodyA;
        this.bodyB = bodyB;
        this.offset = offset;
        this.flipped = flipped;
        this.enabled = enabled;
    }

    public ContactInfo() {
        this.bodyA = -1;
        this.bodyB = -1;
    }
}
