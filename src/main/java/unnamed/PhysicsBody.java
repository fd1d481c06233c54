/*
 * Base for a simulated 2D body: position, velocity and angle state, two integration schemes,
 * detection of movement against epsilon, a rotation matrix with anchor axes, color settings and
 * lifecycle flags. One scheme is a single Euler step (integrateVelocity then integratePosition).
 * The other splits the step in half (computeHalfVelocity, integratePositionHalf, updateVelocity).
 * Integration saves lastPosition and prevAngle before moving, so updateDistance, updatePathError,
 * step and settle measure that step's change. attachTo lets a body share a CompositeBody's
 * vectors. After finish, the body falls in real time through integrateCloth; subclasses supply
 * onPositionChanged and paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class PhysicsBody {
    /**
     * Shared by all bodies. scale turns positions into screen coordinates, viewOffset shifts
     * setPositionOffset and sets the fall line at twice its y, and damping multiplies velocity in
     * each integration step.
     */
    public static float scale = 1.0f;
    public static Vector2 viewOffset = new Vector2();
    public static float gravity = 0.0f;
    public static float maxSpeed = 20.0f;
    public static float damping = 1.0f;

    private float weight;

    public int sortY;
    /**
     * Set from a level by setLevel.
     */
    public int hitThreshold;
    public int figure = 0;
    protected int colorFrom;
    protected int colorTo;
    protected int colorMix;

    public int type = -1;
    public int mode = 0;
    public int state = 0;
    public int index = -1;
    public int material = 0;

    public boolean shown = false;
    public boolean visible;
    public float extent;

    /**
     * Angle change since prevAngle, set by updatePathError; it is zero when the change is at or
     * below epsilon.
     */
    public float pathError;
    public boolean rotatable;


    public boolean movable;
    public boolean collidable;
    public boolean dirty = false;
    protected boolean attached = false;
    protected boolean dead = false;
    /**
     * Set by start; finish lowers BattleField.liveCount only for counted bodies.
     */
    protected boolean counted = false;
    public boolean enabled = true;
    public boolean inFlight;

    public float mass;
    public float invMass;
    public float inertia;
    public float invInertia;

    public Vector2[] anchors;
    public float[] edgeLengths;
    protected float[] scaledEdgeLengths;

    /**
     * Rotation matrix whose columns feed anchors; attachTo may replace it with the parent's.
     */
    protected Matrix2D bounds;
    public Vector2 position;
    public Vector2 velocity;
    public Vector2 acceleration;
    /**
     * Force term from the earlier step; the integrators scale it by invMass.
     */
    public Vector2 prevAccel;
    public Vector2 halfVelocity;

    public float angle;
    public float startAngle = 0.0f;
    public float angularVelocity;
    public float boost;
    public float halfAngularVelocity;

    public float screenX;
    public float screenY;

    /**
     * Movement threshold: a displacement or rotation at or below it counts as none, and 50 times
     * it marks a large displacement.
     */
    protected float epsilon;

    protected Point2i[] links;
    protected Point2i[] edges;
    public Vector2[] polygon;


    public float prevAngle;
    /**
     * Position before the last integration step; updateDistance, step and settle compare against
     * it.
     */
    public Vector2 lastPosition;
    public float distSq;
    public float dx;
    public float dy;

    public boolean moving;
    public boolean stopped;
    public boolean moved;
    public boolean stretched;


    protected CompositeBody parent;

    public boolean busy = false;
    /**
     * Read by BodyPack when it groups the units of a stopped composite.
     */
    public boolean marked = false;
    public boolean active;


    /**
     * Reads dx as stored by updateDistance, so that must run first; with epsilon 0.01, an x move
     * above 0.5 counts.
     */
    public final boolean isDisplacedX() {
       return (dx > 50.0f * epsilon);
    }
    public final boolean isDisplaced() {
       return ((dx > 50.0f * epsilon) || (dy > 50.0f * epsilon));
    }
    /**
     * Example: with epsilon 0.01, a move of (0.003, 0.004) stays under the threshold, so
     * everything is zeroed and moved is false. A move of (3, 4) gives distSq 25 and moved true.
     */
    public void updateDistance() {
        this.dx = Math.abs(this.position.x - this.lastPosition.x);
        this.dy = Math.abs(this.position.y - this.lastPosition.y);

        if ((this.dx > this.epsilon) || (this.dy > this.epsilon)) {
            this.distSq = (this.dx * this.dx) + (this.dy * this.dy);
            this.moved = true;
        } else {
            this.distSq = 0.0f;
            this.dx = 0.0f;
            this.dy = 0.0f;
            this.moved = false;
        }
    }
    public void updatePathError() {
        this.pathError = Math.abs(this.angle - this.prevAngle);

        if (this.pathError > this.epsilon) {
            this.stretched = true;
        } else {
            this.pathError = 0.0f;
            this.stretched = false;
        }
    }

    /**
     * Damped velocity plus prevAccel scaled by invMass plus accel, all times deltaTime. Run it
     * before integratePosition, which uses the new velocity.
     */
    public void integrateVelocity(float deltaTime, Vector2 accel) {
        this.velocity.x = PhysicsBody.damping * this.velocity.x + (this.prevAccel.x * this.invMass + accel.x) * deltaTime;
        this.velocity.y = PhysicsBody.damping * this.velocity.y + (this.prevAccel.y * this.invMass + accel.y) * deltaTime;
    }
    /**
     * lastPosition is saved first so updateDistance measures this move; acceleration is added to
     * velocity for this step only.
     */
    public void integratePosition(float deltaTime) {
        this.lastPosition.set(this.position);

        this.position.x += (this.velocity.x + this.acceleration.x) * deltaTime;
        this.position.y += (this.velocity.y + this.acceleration.y) * deltaTime;

        this.screenX = PhysicsBody.scale * this.position.x;
        this.screenY = PhysicsBody.scale * this.position.y;
    }
    public void integrateAngularVelocity(float deltaTime) {
        this.angularVelocity = this.angularVelocity * PhysicsBody.damping + deltaTime * 0.0f * this.invInertia;
    }
    /**
     * prevAngle is saved first for updatePathError and step; boost adds to the turn until
     * clearAcceleration resets it.
     */
    public void integrateAngle(float deltaTime) {
        this.prevAngle = this.angle;

        this.angle += (this.angularVelocity + this.boost) * deltaTime;
    }

    /**
     * First half of a split step: prevAccel and accel are averaged, then scaled by invMass and
     * half of deltaTime. Example: velocity 2, prevAccel 4, accel 2, deltaTime 1 and invMass 0.5
     * give 2 + 6*0.5*0.5 = 3.5.
     */
    public void computeHalfVelocity(float deltaTime, Vector2 accel) {
        this.halfVelocity.x = this.velocity.x + (this.prevAccel.x + accel.x) * deltaTime * 0.5f * this.invMass;
        this.halfVelocity.y = this.velocity.y + (this.prevAccel.y + accel.y) * deltaTime * 0.5f * this.invMass;
    }
    public void integratePositionHalf(float deltaTime) {
        this.lastPosition.set(this.position);

        this.position.x += this.halfVelocity.x * deltaTime;
        this.position.y += this.halfVelocity.y * deltaTime;

        this.screenX = PhysicsBody.scale * this.position.x;
        this.screenY = PhysicsBody.scale * this.position.y;
    }
    /**
     * Adds the second half step to halfVelocity, not to velocity, so computeHalfVelocity and
     * integratePositionHalf must run first.
     */
    public void updateVelocity(float deltaTime, Vector2 accel) {
        this.velocity.x = this.halfVelocity.x + (this.prevAccel.x + accel.x) * deltaTime * 0.5f * this.invMass;
        this.velocity.y = this.halfVelocity.y + (this.prevAccel.y + accel.y) * deltaTime * 0.5f * this.invMass;
    }


    public void computeHalfAngularVelocity(float deltaTime) {
        this.halfAngularVelocity = this.angularVelocity + deltaTime * 0.0f * 0.5f * this.invInertia;
    }
    public void integrateHalfAngle(float deltaTime) {
        this.prevAngle = this.angle;

        this.angle += this.halfAngularVelocity * deltaTime;
    }
    public void updateAngularVelocity(float deltaTime) {
        this.angularVelocity = this.halfAngularVelocity + deltaTime * 0.0f * 0.5f * this.invInertia;
    }
    /**
     * With isStart set, startAngle is also recorded; attachTo checks it to decide whether to share
     * the parent's bounds.
     */
    public void setAngle(float value, boolean isStart) {
        if (isStart) {
            this.startAngle = value;
        }

        this.angle = value;

        // Needs bounds and anchors, which the no-argument constructor does not create.
        this.refreshBounds();
    }

    public void setPositionOffset(float x, float y) {
        this.setPosition(x + PhysicsBody.viewOffset.x, y + PhysicsBody.viewOffset.y);
    }
    public void setPositionVector(Vector2 pos) {
        this.setPosition(pos.x, pos.y);
    }
    /**
     * Keeps the screen coordinates in step with position and notifies the subclass.
     */
    public void setPosition(float x, float y) {
        this.position.set(x, y);

        this.screenX = PhysicsBody.scale * this.position.x;
        this.screenY = PhysicsBody.scale * this.position.y;

        this.onPositionChanged();
    }

    public final void setVelocity(float x, float y) {
        this.velocity.set(x, y);
    }
    public final void resetMotion() {
        this.setVelocity(0.0f, 0.0f);
        this.angularVelocity = 0.0f;
        this.clearAcceleration();
    }
    /**
     * Also clears boost, so a boost lasts until the next clear.
     */
    public final void clearAcceleration() {
        this.boost = 0.0f;
        this.acceleration.set(0.0f, 0.0f);
    }

    // Copies the columns of the bounds matrix into the two anchor axes.
    protected final void updateAnchors() {
        this.anchors[0].set(this.bounds.m00, this.bounds.m10);
        this.anchors[1].set(this.bounds.m01, this.bounds.m11);
    }
    /**
     * Unlike updateAnchors, this rebuilds the rotation from angle before copying the axes.
     */
    private void refreshBounds() {
        this.bounds.setRotation(this.angle);
        this.anchors[0].set(this.bounds.m00, this.bounds.m10);
        this.anchors[1].set(this.bounds.m01, this.bounds.m11);
    }

    /**
     * Only weights below 0.5 change appearance, and the color pair chosen depends on stopped;
     * higher weights are just stored.
     */
    public void setWeight(float value) {
        this.weight = value;

        if (this.weight < 0.5f) {
            this.dirty = true;
            if (this.stopped) {
                this.setColors(12575742, 8440062);
            } else {
                this.setColors(12582910, 8454142);
            }
            this.dirty = true;
        }
    }
    /**
     * Creates no bounds, anchors or polygon, leaves the body non-collidable and sets zero mass, so
     * the prevAccel terms have no effect.
     */
    public PhysicsBody() {
        this.type = 6;
        this.stopped = false;
        this.movable = true;
        this.rotatable = false;
        this.collidable = false;
        this.moving = true;
        this.mass = 0.0f;
        this.invMass = 0.0f;
        this.inertia = 0.0f;
        this.invInertia = 0.0f;

        this.prevAccel = new Vector2();
        this.position = new Vector2();
        this.lastPosition = new Vector2();
        this.velocity = new Vector2();
        this.halfVelocity = new Vector2();
        this.acceleration = new Vector2();

        this.dirty = true;
    }
    public PhysicsBody(boolean dynamic, boolean rotates) {
        this.collidable = true;
        this.moving = true;
        this.bounds = new Matrix2D();
        this.position = new Vector2();
        this.lastPosition = new Vector2();
        this.velocity = new Vector2();
        this.halfVelocity = new Vector2();
        this.acceleration = new Vector2();
        this.prevAccel = new Vector2();
        this.anchors = new Vector2[2];
        this.anchors[0] = new Vector2(1.0f, 0.0f);
        this.anchors[1] = new Vector2(0.0f, 1.0f);

        this.movable = dynamic;
        this.rotatable = rotates;

        // A body that can neither move nor rotate starts stopped, non-collidable and not moving.
        if (!this.movable && !this.rotatable) {
            this.stopped = true;
            this.collidable = false;
            this.moving = false;
            this.dirty = true;
        }
        // A fixed axis gets a zero inverse mass or inertia, so force terms scaled by it add
        // nothing.
        if (!this.movable) {
            this.invMass = 0.0f;
        }
        if (!this.rotatable) {
            this.invInertia = 0.0f;
        }
    }

    // Stores the per-channel average of the two colors as an opaque ARGB value.
    public final void blendColors() {
        int r = ((colorFrom & 0xFF0000) >> 16);
        int g = ((colorFrom & 0x00FF00) >> 8);
        int b = (colorFrom & 0x0000FF);
        int rr = ((colorTo & 0xFF0000) >> 16);
        int gg = ((colorTo & 0x00FF00) >> 8);
        int bb = (colorTo & 0x0000FF);
        // Integer division truncates, so red channels of 255 and 0 give 127.
        colorMix = 0xFF000000 | ((r + rr) / 2) << 16 | ((g + gg) / 2) << 8 | ((b + bb) / 2);
    }
    /**
     * colorMix is not recomputed here; blendColors does that.
     */
    public void setColors(int from, int to) {
        this.colorFrom = from;
        this.colorTo = to;
    }
    public final void setGrayColors() {
        this.dirty = true;
        this.setColors(10066329, 11184810);
    }
    /**
     * Levels 0 and 4 both give 50, and values outside 0 to 5 leave hitThreshold as it was.
     */
    protected final void setLevel(int level) {
        switch (level) {
            case 0:
                this.hitThreshold = 50;
                break;
            case 1:
                this.hitThreshold = 100;
                break;
            case 2:
                this.hitThreshold = 150;
                break;
            case 3:
                this.hitThreshold = 200;
                break;
            case 4:
                this.hitThreshold = 50;
                break;
            case 5:
                this.hitThreshold = 1000;
                break;
            default:
                break;
        }
    }
    /**
     * Tests segment a-b against each polygon edge, closing edge first, and returns the first hit.
     * Edge k runs from polygon[k] to polygon[k+1], and the closing edge is numbered length - 1, so
     * for a triangle a hit from vertex 2 back to vertex 0 returns 2. The point goes into result[0]
     * and result[1]; when -1 is returned, result is untouched.
     */
    public final int findIntersection(Vector2 a, Vector2 b, float[] result) {
        Vector2 p = new Vector2();
        if (CollisionSolver.segmentIntersect(a, b, this.polygon[this.polygon.length - 1], this.polygon[0], p)) {
            result[0] = p.x;
            result[1] = p.y;
            return this.polygon.length - 1;
        }
        int i = 1;
        while (i < this.polygon.length) {
            if (!CollisionSolver.segmentIntersect(a, b, this.polygon[i - 1], this.polygon[i], p)) {
                i++;
            } else {
                result[0] = p.x;
                result[1] = p.y;
                return i - 1;
            }
        }
        return -1;
    }

    /**
     * Drops only the motion vectors. After this or dispose, any method that reads position or
     * velocity throws NullPointerException.
     */
    public final void release() {
        this.prevAccel = null;
        this.position = null;
        this.lastPosition = null;
        this.velocity = null;
        this.halfVelocity = null;
        this.acceleration = null;
    }
    public int getY() {
        return (int)this.position.y;
    }

    /**
     * Also clears array slots, so arrays still referenced elsewhere no longer hold the elements.
     */
    public void dispose() {
        if (this.anchors != null) {
            for (int i = 0; i < this.anchors.length; i++) {
                this.anchors[i] = null;
            }
        }

        this.anchors = null;

        if (this.polygon != null) {
            for (int i = 0; i < this.polygon.length; i++) {
                this.polygon[i] = null;
            }
        }

        this.polygon = null;

        if (this.edges != null) {
            for (int i = 0; i < this.edges.length; i++) {
                this.edges[i] = null;
            }
        }

        this.edges = null;

        if (this.links != null) {
            for (int i = 0; i < this.links.length; i++) {
                this.links[i] = null;
            }
        }

        this.links = null;

        this.edgeLengths = null;
        this.scaledEdgeLengths = null;
        this.bounds = null;
        this.position = null;
        this.lastPosition = null;
        this.velocity = null;
        this.halfVelocity = null;
        this.acceleration = null;
        this.prevAccel = null;
    }

    public void onPause() {
    }
    public void onResume() {
    }

    public final boolean isDead() {
        return this.dead;
    }
    public final boolean isCounted() {
        return this.counted;
    }
    public void setEnabled(boolean value) {
        this.enabled = value;
    }
    /**
     * Stops movement but leaves the body collidable.
     */
    public void kill() {
        this.dirty = true;
        this.dead = true;
        this.collidable = true;
        this.moving = false;
    }
    public final void start() {
        this.dirty = true;
        this.counted = true;
    }
    /**
     * Refreshes the screen coordinates, rebuilds the rotation only when it can change, and then
     * notifies the subclass.
     */
    public void updateState() {
        this.screenX = this.position.x * PhysicsBody.scale;
        this.screenY = this.position.y * PhysicsBody.scale;

        if (this.rotatable || this.stretched) {
            this.refreshBounds();
        }

        this.onPositionChanged();
    }
    /**
     * Same as updateState but without the onPositionChanged callback.
     */
    public void updateLight() {
        this.screenX = this.position.x * PhysicsBody.scale;
        this.screenY = this.position.y * PhysicsBody.scale;

        if (this.rotatable || this.stretched) {
            this.refreshBounds();
        }
    }
    /**
     * Copies the axes from the existing bounds without recomputing the rotation.
     */
    protected void updateWithAnchors() {
        this.screenX = this.position.x * PhysicsBody.scale;
        this.screenY = this.position.y * PhysicsBody.scale;

        if (this.rotatable || this.stretched) {
            this.updateAnchors();
        }
    }
    /**
     * Like step but without rebuilding the rotation. A turn always notifies; otherwise fixed
     * bodies, and bodies whose position equals lastPosition exactly, are skipped unless inFlight.
     */
    protected void settle() {
        if (this.rotatable && this.angle != this.prevAngle) {
            this.updateAnchors();
            this.onPositionChanged();
            this.onStart();
            return;
        }

        if ((!this.movable || this.position.nearlyEquals(this.lastPosition, 0.0f)) && !this.inFlight) {
            return;
        }

        this.onPositionChanged();
        this.onStart();
    }
    /**
     * A changed angle takes priority and rebuilds bounds; otherwise the callbacks run only for an
     * actual move or while inFlight.
     */
    public void step() {
        if (this.rotatable && this.angle != this.prevAngle) {
            this.refreshBounds();
            this.onPositionChanged();
            this.onStart();
            return;
        }

        if ((!this.movable || this.position.nearlyEquals(this.lastPosition, 0.0f)) && !this.inFlight) {
            return;
        }

        this.onPositionChanged();
        this.onStart();
    }
    public abstract void onPositionChanged();
    public void onStart() {
    }
    public void onEnd() {
    }
    public void onEvent(int frame) {
    }
    public void onHit(float[] point, float intensity, int edge) {
    }

    public void setImage(Image img) {
    }
    public void setImages(Image[] front, Image[] back) {
    }

    public abstract void paint(Graphics gr);
    public void paintBack(Graphics gr) {
    }
    public void paintFront(Graphics gr) {
    }

    public void markStopped() {
        this.state = 4;
    }

    /**
     * Takes the body out of play and starts its fall: enabled false with inFlight true is what
     * integrateCloth checks. lastTime is reset so the first time step starts here.
     */
    public final void finish() {
        this.busy = false;
        this.inFlight = true;
        this.enabled = false;
        this.collidable = false;
        this.stopped = false;
        this.moved = false;
        this.stretched = false;

        BattleField.registerUnit(this);

        if (this.counted) {
            --BattleField.liveCount;
        }

        this.lastTime = System.currentTimeMillis();
    }
    /**
     * The vectors become the parent's own objects, so the child moves with the parent, while the
     * angular values and boost are copied once. Bounds are shared only when startAngle is zero, so
     * a child with its own start angle keeps its own matrix.
     */
    public final void attachTo(CompositeBody parent) {
        this.attached = true;
        this.parent = parent;

        if (this.startAngle == 0.0f) {
            this.bounds = this.parent.bounds;
        }

        this.velocity = this.parent.velocity;
        this.halfVelocity = this.parent.halfVelocity;
        this.acceleration = this.parent.acceleration;
        this.prevAccel = this.parent.prevAccel;
        this.halfAngularVelocity = this.parent.halfAngularVelocity;
        this.angularVelocity = this.parent.angularVelocity;
        this.boost = this.parent.boost;
    }
    public final boolean isAttached() {
        return this.attached;
    }
    public final CompositeBody getParent() {
        return this.parent;
    }

    public final Matrix2D getBounds() {
        return this.bounds;
    }


    /**
     * Time of finish or of the last getElapsedMillis call.
     */
    private long lastTime;


    /**
     * Returns the milliseconds since then and restarts the interval, so each call times one cloth
     * step.
     */
    final long getElapsedMillis() {
        long now = System.currentTimeMillis();
        long elapsed = now - this.lastTime;
        this.lastTime = now;
        return elapsed;
    }

    /**
     * Divisor applied to velocity gains and displacements in the fall integrators.
     */
    static final int modelWidth = 650;


    /**
     * One fall step for free particles: saves the previous positions, adds
     * baseSpeed*deltaTime/modelWidth to vy, and moves each particle by v*deltaTime/modelWidth.
     * Returns how many particles lie below twice viewOffset.y. prevPos and velocities must be at
     * least as long as particles.
     */
    public static int integrateParticles(Vector2[] particles, Vector2[] prevPos, Vector2[] velocities, float deltaTime) {
        int count = 0;

        for (int i = 0; i < particles.length; i++) {
            prevPos[i].set(particles[i]);

            velocities[i].x = velocities[i].x;
            velocities[i].y += (BattleField.baseSpeed * deltaTime) / PhysicsBody.modelWidth;

            particles[i].x += (velocities[i].x * deltaTime) / PhysicsBody.modelWidth;
            particles[i].y += (velocities[i].y * deltaTime) / PhysicsBody.modelWidth;

            if (particles[i].y > PhysicsBody.viewOffset.y * 2.0f){
                ++count;
            }
        }

        return count;
    }

    /**
     * Runs only after finish. Vertices come in triples that share one velocity: vertex 3i+j uses
     * clothVelocities[i], so 6 vertices use velocities 0 and 1. The time step is the real
     * milliseconds since the last call.
     */
    protected final void integrateCloth(Vector2[] clothVertices, Vector2[] clothVelocities) {
        if (!this.enabled && this.inFlight) {
            long deltaTime = this.getElapsedMillis();
            int count = 0;

            for (int i = 0; i < clothVertices.length / 3; i++) {
                clothVelocities[i].x = clothVelocities[i].x;
                clothVelocities[i].y += (BattleField.baseSpeed * deltaTime) / PhysicsBody.modelWidth;

                for (int j = 0; j < 3; j++) {
                    clothVertices[3 * i + j].x += (clothVelocities[i].x * deltaTime) / PhysicsBody.modelWidth;
                    clothVertices[3 * i + j].y += (clothVelocities[i].y * deltaTime) / PhysicsBody.modelWidth;

                    if (clothVertices[3 * i + j].y > PhysicsBody.viewOffset.y * 2.0f) {
                        ++count;
                    }
                }
            }

            // Once every vertex is past the line, both arrays are cleared and inFlight drops, so
            // later calls do nothing.
            if (count == clothVertices.length) {
                for (int i = 0; i < clothVelocities.length; i++) {
                    clothVelocities[i] = null;
                }
                for (int i = 0; i < clothVertices.length; i++) {
                    clothVertices[i] = null;
                }
                this.inFlight = false;
            }
        }
    }
}
