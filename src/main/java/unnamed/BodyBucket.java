package unnamed;

import java.util.Vector;

// the bodies of one class, gathered for the pair tables: movable bodies first, bodyCount of them
public final class BodyBucket {

    public Class bodyType;
    public Vector pending;
    public int pendingCount;
    public PhysicsBody[] bodies;
    public int bodyCount;

    public BodyBucket(Class bodyType) {
        this.bodyType = bodyType;
        this.pending = new Vector();
    }

    /**
     * Only queues the body in pending; bodies and bodyCount are not changed here.
     */
    public final void add(PhysicsBody body) {
        this.pending.addElement(body);
        this.pendingCount++;
    }
}
