/*
 * Holds the bodies of one battle and runs their physics steps. Bodies queued with addUnit are
 * moved by initBattle into the units array. initBattle counts them, may wrap each in a
 * CompositeBody, and picks a contacts table. It then attaches them to the WorldStepper, sorts them
 * by height and builds scroll-in offsets. attack and executeMove each run one step and first reset
 * the static per-step tables that registerUnit and registerBall fill. Most state is static and so
 * shared by every instance, and initBattle must run before the stepping, scrolling, replacing and
 * disposing methods, which all use what it builds.
 */
package unnamed;

import java.util.Vector;

public final class BattleField
{
    public static boolean isAlternate;
    public static boolean applyTactics;
    public static boolean turnPending;
    public static boolean boardCleared;

    /**
     * Read by attack: a push is also forced when this is non-null, applyTactics is set and the
     * caller passes selectionPending.
     */
    public static PhysicsBody selectedUnit;
    public static boolean useExtendedUnits;
    public static boolean interactive;
    public static boolean isPaused;
    public static boolean isOver;
    public static boolean pendingAction;

    /**
     * Only reset() touches this here, setting it to 0.
     */
    public static long elapsedTime;
    public static long totalTime;

    public ContactsManager contacts;

    public static int liveCountSnapshot;
    public static int readyCount;    // units flagged as moving
    public static int liveCount;     // units reporting isCounted()
    public static int unitSlotCount; // entries currently held in unitTable
    public static int ballSlotCount;   // entries currently held in ballTable
    public static int maxUnits;
    private int cursorIndex = 1;     // first collidable unit after index 0
    private int stoppedCount;        // non-moving units reporting isDead()
    /**
     * Lowest index of thresholds not yet finished; advancePositions starts its loop here.
     */
    public int firstPendingIndex = 0;

    // level scroll animation values
    public  int thresholds  [];   // remaining scroll distance per unit
    public  int targetValues[];   // final position each unit scrolls to

    public static float scaledSpeed;   // timeStep * baseSpeed
    public static float baseSpeed;
    public static float timeStep;
    public static float invTimeStep;

    public PhysicsBody units[]; // active bodies, filled from pendingUnits by initBattle

    // temporary collection used only while building composite bodies in initBattle
    private Vector tempList;

    /**
     * Becomes null at the end of initBattle, so every addUnit call must come before it.
     */
    private Vector pendingUnits = new Vector();

    // tables of bodies and balls registered during a step
    private static PhysicsBody unitTable[];
    private static Ball ballTable[];

    public WorldStepper stepper;

    private ContactSolver contactSolver;

    /**
     * Starts at 20 steps per second: timeStep 0.05 and invTimeStep 20, each the inverse of the
     * other; scaledSpeed is only recomputed by setTimeStep.
     */
    public BattleField()
    {
        new Vector2();
        new Vector2();
        timeStep    = 1f / 20;
        invTimeStep = 20;
        contactSolver = new ContactSolver();
        stepper    = new WorldStepper();
        // Static, so this gravity applies to every PhysicsBody, not just this field's.
        PhysicsBody.gravity = 100;
        WorldStepper.advanceTime(0);
    }

    /**
     * Keeps invTimeStep and scaledSpeed consistent with t, e.g. t = 0.025 gives invTimeStep 40; t
     * = 0 gives an infinite float rather than an exception.
     */
    public static void setTimeStep(float t)
    {
        timeStep    = t;
        invTimeStep = 1f / t;
        scaledSpeed = timeStep * baseSpeed;
    }

    // assigns colours to all visible bodies; the shade varies with the body's position
    public final void assignColors(int col, int alt, int board)
    {
        // Shade index for plain bodies; it counts only non-dirty units, starting at 1, while
        // composite sub-bodies use their own index k.
        int count = 1;
        // Boards 0 and 4 subtract 2 instead of 1 in the shade formula, shifting every shade 30
        // steps darker.
        int shadeBase   = (board == 0 || board == 4) ? 2 : 1;

        for (int i = 0; i < units.length; i++)
        {
            if (!(units[i].dirty))
            {
                if (units[i] instanceof CompositeBody)
                {
                    CompositeBody cb = (CompositeBody)(units[i]);

                    for (int k = 0; k < cb.getBodies().length; k++)
                    {
                        assignBodyColors(col, alt, cb.getBody(k), k, shadeBase, true);
                    }
                }
                else
                {
                    // Type 2 bodies keep the flat material colours with no position shading.
                    if (units[i].type == 2)
                    {
                        assignBodyColors(col, alt, units[i], count, shadeBase, false);
                    }
                    else
                    {
                        assignBodyColors(col, alt, units[i], count, shadeBase, true);
                    }
                }

                count++;
            }

            // Blending runs for these type/figure pairs even when the unit was dirty and got no
            // new colours.
            if ( (units[i].type == 0 && (units[i].figure == 5
                                      || units[i].figure == 6))
             || (units[i].type == 2  && units[i].figure == 1) )
            {
                units[i].blendColors();
            }
        }
    }

    // applies a colour pair to one body, shaded by its position when lod is set
    private static void assignBodyColors(int col, int alt, PhysicsBody body, int shadeIndex, int shadeBase, boolean shaded)
    {
        // Material 0 keeps the caller's col and alt, materials 1 to 3 use fixed pairs, and any
        // other material zeroes both.
        switch (body.material)
        {
        default:
            col = 0;
            alt = 0;
            break;

        case 0:
            break;

        case 1:
            col = 0xFF666666;
            alt = 0xFF888888;
            break;

        case 2:
            col = 0xFF009999;
            alt = 0xFF006B6B;
            break;

        case 3:
            col = 0xFF00B366;
            alt = 0xFF007D47;
            break;
        }

        if (shaded)
        {
            // The shade cycles with the index: with shadeBase 1, indices 1, 2, 3 give 0, +30, -30,
            // then repeat.
            int shade = (shadeIndex % 3 - shadeBase) * 30;
            int colR = (col & 0xFF0000) >> 16;
            int colG = (col & 65280) >> 8;
            int colB =  col & 255;
            int altR = (alt & 0xFF0000) >> 16;
            int altG = (alt & 65280) >> 8;
            int altB =  alt & 255;

            // Each channel c becomes c + c*shade/255, clamped to 0..255, with alpha forced to
            // 0xFF; e.g. channel 102 with shade 30 gives 102 + 3060/255 = 114.
            body.setColors(0xFF << 24 | MathUtils.clamp(colR + colR * shade / 255, 0, 255) << 16 | MathUtils.clamp(colG + colG * shade / 255, 0, 255) << 8 | MathUtils.clamp(colB + colB * shade / 255, 0, 255),
                        0xFF << 24 | MathUtils.clamp(altR + altR * shade / 255, 0, 255) << 16 | MathUtils.clamp(altG + altG * shade / 255, 0, 255) << 8 | MathUtils.clamp(altB + altB * shade / 255, 0, 255));
        }
        else
        {
            body.setColors(col, alt);
        }
    }

    /**
     * Valid only below ballSlotCount for the current step; the table holds 20 entries.
     */
    public static Ball getBall(int index)
    {
        return ballTable[index];
    }

    public static PhysicsBody getUnit(int index)
    {
        return unitTable[index];
    }

    // records a unit in the table of the current step
    public static void registerUnit(PhysicsBody unit)
    {
        // No bounds check: more than 20 registrations in one step overflow the 20-slot table built
        // by initBattle.
        unitTable[unitSlotCount] = unit;
        unitSlotCount++;
    }

    public static void registerBall(Ball ball)
    {
        ballTable[ballSlotCount] = ball;
        ballSlotCount++;
    }

    public final void addUnit(PhysicsBody v)
    {
        // Composite bodies get a fresh BodyPack before they are queued.
        if (v instanceof CompositeBody)
        {
            CompositeBody cb = (CompositeBody)v;

            cb.pack = new BodyPack(cb);
        }

        pendingUnits.addElement(v);
    }

    // moves all pending bodies into the active unit array and sets up the contacts
    public final void initBattle()
    {
        readyCount         = 0;
        liveCount   = 0;
        liveCountSnapshot = 0;
        stoppedCount    = 0;
        cursorIndex         = 1;
        // Entries keep the order in which addUnit queued them until sortByPriority below.
        units        = new PhysicsBody [pendingUnits.size()];
        unitTable      = new PhysicsBody [20];
        ballTable             = new Ball [20];

        for (int i = 0; i < units.length; i++)
        {
            units[i] = (PhysicsBody)pendingUnits.elementAt(i);

            if (units[i].isCounted())
            {
                liveCount++;
            }

            // stoppedCount only counts units that are not moving and report isDead; a moving dead
            // unit is counted as ready.
            if (units[i].moving)
            {
                readyCount++;
            }
            else
            if (units[i].isDead())
            {
                stoppedCount++;
            }
        }

        liveCountSnapshot = liveCount;
        pendingUnits.removeAllElements();
        pendingUnits = null;

        // Extended mode wraps every plain body in a CompositeBody, so the rebuilt array is typed
        // CompositeBody[], as replaceUnit's SegmentTable branch also keeps it.
        if (useExtendedUnits)
        {
            PhysicsBody units[] = this.units;

            tempList = new Vector();

            for (int i = 0; i < units.length; i++)
            {
                CompositeBody cb;

                if (units[i] instanceof CompositeBody)
                    cb = (CompositeBody)units[i];
                else
                    cb = new CompositeBody(units[i]);

                tempList.addElement(cb);
            }

            this.units = new CompositeBody[tempList.size()];

            for (int i = 0; i < this.units.length; i++)
            {
                this.units[i] = (CompositeBody)tempList.elementAt(i);
            }

            tempList.removeAllElements();

            contacts = new SegmentTable(this.units);
        }
        else
            contacts = new TableBuilder(this.units);

        stepper.attach(this.units, this, contacts, contactSolver);

        // cursorIndex moves to the first collidable unit after index 0; if none is found it stops
        // at the last index.
        if (this.units.length > 1)
        {
            while (!(this.units[cursorIndex].collidable) && cursorIndex < this.units.length - 1)
            {
                cursorIndex++;
            }
        }

        // In segment mode the last reservedCount entries stay where they are and are not sorted.
        if (contacts instanceof SegmentTable)
            sortByPriority(this.units, this.units.length - ((SegmentTable)contacts).reservedCount);
        else
            sortByPriority(this.units, this.units.length);

        // One entry per unit except index 0, so initBattle needs at least one unit or the array
        // size is negative.
        thresholds = new int[this.units.length - 1];
        targetValues  = new int[this.units.length - 1];

        // staggered start offsets: quadratic when the lead unit is below the origin, cubic otherwise
        if (getLeadUnit().position.y  > 0)
        {
            // With viewOffset.y 10, unit 3 starts at 20 + 90 = 110 in this branch and at 50 + 270
            // = 320 in the cubic one.
            for (int i = 1; i < thresholds.length + 1; i++)
            {
                thresholds[i - 1] = (int)(2 * PhysicsBody.viewOffset.y) + i * i * 10;
                // The target is the unit's y after sorting, so the scroll ends where the body
                // already stands.
                targetValues [i - 1] = (int)(this.units[i]).position.y;
            }
        }
        else
        {
            for (int i = 1; i < thresholds.length + 1; i++)
            {
                thresholds[i - 1] = (int)(5 * PhysicsBody.viewOffset.y) + i * i * i * 10;
                targetValues[i - 1] = (int)(units[i]).position.y;
            }
        }
    }

    /**
     * Never lowers thresholds itself; it only maps their current values to positions, y = target -
     * threshold, e.g. 200 - 50 = 150.
     */
    public final void advancePositions()
    {
        for (int i = firstPendingIndex; i < thresholds.length; i++)
        {
            // A finished entry is clamped to 0 so the body lands exactly on its target, and the
            // start index moves past it.
            if ((thresholds[i]) <= 0)
            {
                thresholds[i] = 0;
                firstPendingIndex++;
            }

            this.units[i + 1].setPosition(this.units[i + 1].position.x, targetValues[i] - thresholds[i]);
        }
    }

    /**
     * After the descending sort this is the lowest sorted body, the one just before the
     * SegmentTable's reserved tail.
     */
    public final PhysicsBody getLeadUnit()
    {
        if (contacts instanceof SegmentTable)
        {
            return this.units[this.units.length - ((SegmentTable)contacts).reservedCount - 1];
        }
        else
        {
            return this.units[this.units.length - 1];
        }
    }

    // insertion sort of v[1..count) by getY(), highest first; sortY holds the sort key
    private static void sortByPriority(PhysicsBody v[], int count)
    {
        int i;

        // Caches getY once per body so each comparison reads a field.
        for (i = 1; i < count; i++)
        {
            v[i].sortY = v[i].getY();
        }

        for (i = 2; i < count; i++)
        {
            PhysicsBody body = v[i];
            float t = body.sortY;
            int j = i;

            // j > 1 keeps v[0] fixed, and the strict < leaves equal keys in their old order; e.g.
            // keys 3, 5, 4 become 5, 4, 3.
            for (; j > 1 && v[j - 1].sortY < t; j--)
            {
                v[j] = v[j - 1];
            }

            v[j] = body;
        }
    }

    // runs one physics step for v against the balls; returns the stepper's result, or 0 after a push
    public final int attack(PhysicsBody v, Ball balls[], boolean stepBalls, boolean longReach, boolean selectionPending)
    {
        // Per-step tables are emptied and the live count snapshot restored before the stepper
        // refills them.
        unitSlotCount   = 0;
        ballSlotCount     = 0;
        liveCountSnapshot = liveCount;

        int enabledBalls = stepper.runStep(v, balls, timeStep, invTimeStep, stepBalls);

        boolean pendingHit = false;

        // push nearby bodies when the step returned 0 or a selected unit is pending
        if (enabledBalls == 0 || (selectionPending && applyTactics && selectedUnit != null))
        {
            PhysicsBody u[] = stepper.world.units;
            Ball ball   = balls[0];
            Vector2 axis = new Vector2();
            // strength 50 with reach 2.0 gives scale 1.0 and falloff 50; reach 2.5 gives scale
            // 1.25 and falloff 62.5.
            float strength     = 50;
            float reach   = longReach ? 2.5F : 2.0F;
            float scale  = reach * strength / 100;
            float falloff   = (reach - scale) * strength;

            // Index 0 is never pushed.
            for (int i = 1; i < u.length; i++)
            {
                if (u[i].enabled && !u[i].isDead())
                {
                    axis.setDifference(u[i].position, ball.position);
                    float distSq = axis.lengthSquared();
                    float limitSq;

                    // A body whose extent/scale exceeds 200 is skipped beyond that extent; any
                    // other body is skipped beyond distance 200, since 40000 is 200 squared.
                    if (((limitSq = MathUtils.square( u[i].extent / PhysicsBody.scale)) > 40000 && distSq  > limitSq)
                     || (limitSq  <= 40000 && distSq    > 40000))
                    {
                        continue;
                    }

                    // unstopped units with a non-zero invMass get a velocity kick that shrinks with distance
                    if (!u[i].stopped && u[i].invMass  != 0.0F)
                    {
                        // axis points from the ball to the body, so the kick pushes away; max(100,
                        // ...) caps it as if at distance 10. E.g. axis (30, 40), distSq 2500 adds
                        // (66, 88).
                        u[i].setVelocity(u[i].velocity.x + 5500 * axis.x / Math.max(100, distSq),
                                                             u[i].velocity.y + 5500 * axis.y / Math.max(100, distSq));
                    }

                    // composite bodies get feedback applied to each sub-body individually
                    if (u[i] instanceof CompositeBody)
                    {
                        CompositeBody cb = (CompositeBody)u[i];

                        for (int t1 = 0; t1 < cb.getBodies().length; t1++)
                        {
                            WorldStepper.applyFeedback(ball, cb.getBody(t1), scale, falloff);
                        }
                    }
                    else
                    {
                        WorldStepper.applyFeedback(ball, u[i], scale, falloff);
                    }
                }
            }

            // After a push the method reports 0 and bodies are settled at the end.
            pendingHit = true;
            enabledBalls = 0;
        }

        // Wake flags are cleared and events handled before v itself advances.
        WorldStepper.clearWakeFlags(balls);
        stepper.processEvents();

        if (v.enabled)
        {
            // A stopped v is restarted with onStart instead of being stepped.
            if (!(v.stopped))
            {
                v.step();
            }
            else
            {
                v.onStart();
            }
        }

        if (pendingHit)
        {
            // settle bodies after the push
            WorldStepper.integrateBodies(stepper.world.units);
        }

        return enabledBalls;
    }

    // steps v alone through one contact-solve cycle
    public final void executeMove(PhysicsBody v)
    {
        // Same per-step reset as attack, but only v is integrated against the world's units.
        unitSlotCount   = 0;
        ballSlotCount     = 0;
        liveCountSnapshot = liveCount;

        stepper.contacts.setContactsForCharacter(v, stepper.world.units);

        // Alternate mode splits velocity and position into half-step updates around the contact
        // solve.
        if (isAlternate)
        {
            v.computeHalfVelocity(timeStep, WorldStepper.scratch);
            v.computeHalfAngularVelocity(timeStep);
            v.updateVelocity(timeStep, WorldStepper.scratch);
            v.updateAngularVelocity(timeStep);
        }
        else
        {
            v.integrateVelocity(timeStep, WorldStepper.scratch);
            v.integrateAngularVelocity(timeStep);
        }

        // Read after setContactsForCharacter, which fills the shared contact list for v.
        int contactCount = ContactsManager.contactCount;

        stepper.solver.prepareContacts(stepper.contacts.getContacts(), contactCount, invTimeStep);

        int iter = 0;

        // solveContacts runs at most 10 times, ending early once it returns contactCount.
        while (iter < 10 && stepper.solver.solveContacts(stepper.contacts.getContacts(), contactCount) != contactCount)
        {
            iter++;
        }

        if (isAlternate)
        {
            v.integrateHalfAngle(timeStep);
            v.updatePathError();
            v.integratePositionHalf(timeStep);
            v.updateDistance();
        }
        else
        {
            v.integrateAngle(timeStep);
            v.updatePathError();
            v.integratePosition(timeStep);
            v.updateDistance();
        }

        // Accumulated acceleration is cleared only after both velocity and position used it.
        v.clearAcceleration();
        stepper.processEvents();

        WorldStepper.integrateBodies(stepper.world.units);
    }

    /**
     * Clears only the turn-level flags; isPaused, isOver and the counters keep their values.
     */
    public static void reset()
    {
        applyTactics = false;
        boardCleared      = false;
        selectedUnit    = null;
        turnPending  = false;
        elapsedTime     = 0L;
    }

    // pre-allocates one contact for each of n slots
    public final void allocateSlots(int n)
    {
        // Replaces sphereContacts with n rows of one fresh Contact each; contacts must already
        // exist, so call this after initBattle.
        ContactsManager sol = contacts;

        sol.sphereContacts = new Contact [n][1];

        for (int i = 0; i < n; i++)
        {
            sol.sphereContacts[i][0] = new Contact();
        }
    }

    public final void dispose()
    {
        if (units != null)
        {
            for (int i = 0; i < units.length; i++)
            {
                units[i].dispose();
                units[i] = null;
            }
        }

        units = null;

        // Only slots filled in the last step are nulled before the static tables are dropped for
        // every instance.
        for (int i = 0; i < ballSlotCount; i++)
        {
            ballTable[i] = null;
        }

        ballTable = null;

        for (int i = 0; i < unitSlotCount; i++)
        {
            unitTable[i] = null;
        }

        unitTable = null;
        // contacts is dereferenced, so dispose needs initBattle to have run.
        contacts.finishFrame();
    }

    // copies each enabled, stopped body's position into its lastPosition
    public final void flushMoves()
    {
        // Index 0 is skipped; only enabled, stopped bodies record their position.
        for (int i = 1; i < units.length; i++)
        {
            if (units[i].enabled && units[i].stopped)
            {
                units[i].lastPosition.set(units[i].position);
            }
        }
    }

    // splices a replacement array of composite bodies into the active units array
    public final void replaceUnit(CompositeBody parts[], int index)
    {
        // Read before units[index] is overwritten, since SegmentTable.setItems needs the old
        // body's flag.
        boolean wasStopped = units[index].stopped;

        units[index] = parts[0];

        // the remaining parts are appended at the end
        if (contacts instanceof TableBuilder)
        {
            // e.g. 5 units and 3 parts give 7 slots, with parts[1] and parts[2] at 5 and 6.
            PhysicsBody expanded[] = new PhysicsBody[(units.length + parts.length) - 1];

            for (int k = 0; k < units.length; k++)
            {
                expanded[k] = units[k];
            }

            for (int j = units.length; j < expanded.length; j++)
            {
                expanded[j] = parts[(j - units.length) + 1];
            }

            units = expanded;
        }
        else
        // the remaining parts go in front of the reserved tail
        if (contacts instanceof SegmentTable)
        {
            // e.g. 6 units, reservedCount 2 and 3 parts: slots 0-3 are kept, parts go to 4-5, and
            // the reserved tail moves to 6-7.
            int k = ((SegmentTable)contacts).reservedCount;
            PhysicsBody expanded[] = new CompositeBody[(units.length + parts.length) - 1];

            for (int j = 0; j < units.length - k; j++)
            {
                expanded[j] = units[j];
            }

            for (int j = 1; j < parts.length; j++)
            {
                expanded[(units.length - k + j) - 1] = parts[j];
            }

            for (int j = units.length - k; j < units.length; j++)
            {
                expanded[j + parts.length - 1] = units[j];
            }

            units = expanded;
            ((SegmentTable)contacts).setItems(units, wasStopped);
        }
    }
}
