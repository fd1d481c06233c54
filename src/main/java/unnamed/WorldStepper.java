/*
 * Advances one body and a set of balls by one simulation step and does per-step world bookkeeping.
 * attach must run first, because runStep uses the world, contacts manager and solver it stores.
 * runStep builds contacts, integrates velocities, prepares the solver and runs at most ten solve
 * passes, then integrates positions and returns how many balls are enabled. The static scratch
 * vector is set by advanceTime and handed to the velocity integration calls. processEvents,
 * clearWakeFlags and integrateBodies are separate passes over units, balls and body arrays.
 */
package unnamed;

/**
 * <b>Physics simulation entities integration and state iteration processing unit.</b>
 */
public final class WorldStepper {

    /**
     * <b><code>BattleField</code> instance associated with the physics engine.</b>
     */
    public BattleField world;

    /**
     * <b><code>ContactsManager</code> instance associated with the physics engine.</b>
     */
    public ContactsManager contacts;

    /**
     * <b><code>ContactSolver</code> instance associated with the physics engine.</b>
     */
    public ContactSolver solver;

    /**
     * <b>Vector set from the time step and handed to the bodies integration steps.</b>
     */
    public static Vector2 scratch;

    /**
     * <b>Tick counter.</b>
     */
    public int tickCount;

    public WorldStepper() {
        // scratch is static, so each new stepper replaces the vector that every caller shares.
        scratch = new Vector2();
    }

    public final void attach(PhysicsBody[] bodies, BattleField world, ContactsManager contacts, ContactSolver solver) {

        this.world = world; this.contacts = contacts; this.solver = solver;

        // The loop starts at 1, skipping bodies[0], as processEvents also does for world.units.
        for (int i = 1; i < bodies.length; i++) bodies[i].updateLight();
    }

    public static void advanceTime(float timeStep) {

        // With x set to zero, length() returns the absolute value of timeStep. For example, 0.02
        // gives baseSpeed 0.02, and scaledSpeed is then BattleField.timeStep times 0.02.
        scratch.set(0000, timeStep);

        BattleField.baseSpeed = scratch.length();

        BattleField.scaledSpeed = BattleField.timeStep * BattleField.baseSpeed;
    }

    static void applyFeedback(Ball ball, PhysicsBody body, float timeStep, float restitution) {

        if (body.enabled && !body.busy) {

            float[] normal = new float[2]; Vector2 feedback = new Vector2();

            int index = -1; feedback.setDifference(body.position, ball.position);

            // Squared distances are compared against 100 * 100, so only bodies within 100 units of
            // the ball react.
            if (feedback.lengthSquared() < 100 * 100) {
                if (body.type == 0) {
                    // The probe point lies 100 times the ball-to-body offset from the body, on the
                    // ball's side. findIntersection returns an index and fills normal with a
                    // point, which is made relative to the body and projected onto the two
                    // anchors.
                    feedback.set(body.position.x - 100 * feedback.x, body.position.y - 100 * feedback.y);
                    index = body.findIntersection(body.position, feedback, normal);
                    normal[0] -= body.position.x; normal[1] -= body.position.y;

                    float x0 = body.anchors[0].x * normal[0] + body.anchors[0].y * normal[1];
                    float y0 = body.anchors[1].x * normal[0] + body.anchors[1].y * normal[1];

                    normal[0] = x0; normal[1] = y0;

                } else if (body.type == 3) {
                    feedback.set(body.position.x - 100 * feedback.x, body.position.y - 100 * feedback.y);
                    index = body.findIntersection(body.position, feedback, normal);

                    normal[0] -= body.position.x; normal[1] -= body.position.y;

                } else if (body.type == 2) {

                    feedback.normalize();

                    normal[0] = feedback.x; normal[1] = feedback.y;
                }

                // A body of another type keeps a zero normal and index -1. The hit strength is
                // hitThreshold * timeStep + restitution + 1.
                body.onHit(normal, body.hitThreshold * timeStep + restitution + 1, index);
            }
        }
    }

    public final int runStep(PhysicsBody body, Ball[] balls, float timeStep, float restitution, boolean isProcessed) {

        int count = 0;

        contacts.setContactsForCharacter(body, world.units);

        int contactsBase = ContactsManager.contactCount;

        contacts.setContactsForSphere(balls, body, world.units, false);

        // The half-step calls must pair with the half-step position integration further down,
        // since both branches test the same flag.
        if (BattleField.isAlternate) {

            body.computeHalfVelocity(timeStep, scratch);
            body.computeHalfAngularVelocity(timeStep);

            body.updateVelocity(timeStep, scratch);
            body.updateAngularVelocity(timeStep);

        } else {

            body.integrateVelocity(timeStep, scratch);
            body.integrateAngularVelocity(timeStep);
        }

        if (isProcessed) {

            for (int i = 0; i < balls.length; i++) {
                if (balls[i].enabled) balls[i].integrateVelocity(timeStep, scratch);
            }
        }

        // The solver works on every contact the manager holds this frame, not only those added for
        // this body.
        int contactsFrame = ContactsManager.contactCount;

        solver.prepareContacts(contacts.getContacts(), contactsFrame, restitution);

        for (int i = 0; i < 10; i++) {

            // Iteration stops early once solveContacts returns the full contact count, and is
            // capped at ten passes.
            if (solver.solveContacts(contacts.getContacts(), contactsFrame) == contactsFrame) {
                break;
            }
        }

        if (BattleField.isAlternate) { body.integrateHalfAngle(timeStep);
            body.updatePathError(); body.integratePositionHalf(timeStep);
            body.updateDistance();
        } else {
            body.integrateAngle(timeStep);
            body.updatePathError();
            body.integratePosition(timeStep); body.updateDistance();
        }

        // Accelerations are cleared only after positions are integrated, so forces apply for
        // exactly one step.
        body.clearAcceleration();

        if (isProcessed) {

            for (int i = 0; i < balls.length; i++) {
                if (balls[i].enabled) { balls[i].integratePosition(timeStep); balls[i].updateDistance(); balls[i].clearAcceleration(); }
            }
        }

        for (int i = 0; i < balls.length; i++) {
            if (balls[i].enabled) count++;
        }

        return count;
    }

    public static void clearWakeFlags(Ball[] balls) {
        for (int i = 0; i < balls.length; i++) {

            // Busy balls are disabled, their busy flag is cleared and they are registered with
            // BattleField.
            if (balls[i].busy) {

                balls[i].enabled = false; balls[i].busy = false;

                BattleField.registerBall(balls[i]);
            }
        }
    }

    public final void processEvents() {

        // isOver keeps the previous isPaused value. isPaused is reset, and both become true again
        // if any unit is busy.
        BattleField.isOver = BattleField.isPaused; BattleField.isPaused = false;

        boolean isTransition = false;

        PhysicsBody body;

        for (int i = 1; i < world.units.length; i++) {
            if ((body = world.units[i]).busy) {
                if (body instanceof CompositeBody) {
                    CompositeBody unit = (CompositeBody) body;
                    if (unit.pack != null) {
                        unit.pack.removeVanishingElements(world, i);
                    } else {
                        unit.detachVanished(true);
                    }
                } else {
                    body.finish();
                }

                isTransition = BattleField.isOver = BattleField.isPaused = true;
            }
        }

        // Contacts are reset only when at least one busy unit was processed.
        if (isTransition) contacts.resetContacts();
    }

    public static void integrateBodies(PhysicsBody[] bodies) {
        for (int i = 0; i < bodies.length; i++) {
            if (bodies[i].enabled) {
                // Enabled bodies that are stopped get onStart instead of a normal step.
                if (!bodies[i].stopped) {
                    bodies[i].step();
                } else {
                    bodies[i].onStart();
                }
            }
        }
    }
}
