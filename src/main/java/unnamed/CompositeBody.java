/*
 * Groups several PhysicsBody parts into one rigid body whose mass, center, inertia and extent come
 * from its parts, and moves and rotates them as a unit. The constructors, recomputeCenter and
 * recomputeState fill bodies with index-aligned localOffsets and worldOffsets. The integrate
 * methods advance the composite's own position and angle, then place each part at the center plus
 * its local offset rotated by bounds. Parts flagged busy are moved by detachVanished, or handed in
 * by activateBodies, into the next list. onEnd advances that list and paintFront draws it until
 * each entry stops being in flight. pairFlags keeps one flag per unordered part pair and is
 * remapped when parts leave.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CompositeBody extends PhysicsBody {

   public BodyPack  pack;
   /**
    * Per-axis velocity damping factors, both copied from the inherited damping and applied only in
    * integrateVelocity.
    */
   private float    dampingX, dampingY;
   protected PhysicsBody bodies[];
   /**
    * Index-aligned with bodies: localOffsets are part offsets from the center in the composite's
    * unrotated frame, and worldOffsets are the same offsets rotated by bounds.
    */
   private Vector2  localOffsets[], worldOffsets[];
   /**
    * One flag per unordered pair of parts, n(n-1)/2 entries (4 parts give 6). detachVanished reads
    * it through MathUtils.pairIndex with the pre-removal part count.
    */
   public boolean   pairFlags[];

   /**
    * Elements of a pack set to vanish
    */
   public PhysicsBody next[];
   /**
    * Number of live entries at the front of next; slots from activeCount onward are null or stale.
    */
   public int       activeCount;

   /**
    * Shared base for every public constructor; each caller must then fill bodies and next before
    * any forwarding method runs.
    */
   private CompositeBody(boolean movable, boolean rotatable) {
      super(movable, rotatable);
      epsilon = 0.0005f;
      attached = true;
      type = 4;
      dampingX = damping;
      dampingY = damping;
      activeCount = 0;
   }

   /**
    * Wraps a single part so it can be handled like any other composite.
    */
   public CompositeBody(PhysicsBody part) {
      this(part.movable, part.rotatable);
      {
         bodies = new PhysicsBody[1];
         next = new PhysicsBody[1];
         bodies[0] = part;

         // A part of type 1 skips this block, so no mass, offsets, position or pair flags are
         // taken from it; only the list and the copied flags below are set.
         if (part.type != 1) {
            mass = part.mass;
            invMass = part.invMass;
            inertia = part.inertia;
            invInertia = part.invInertia;

            worldOffsets = new Vector2[1];
            worldOffsets[0] = new Vector2();
            localOffsets = new Vector2[1];
            localOffsets[0] = new Vector2();
            position.set(part.position);
            screenX = scale * position.x;
            screenY = scale * position.y;
            // A single part has no pairs, so the flag array is empty.
            pairFlags = new boolean[0];

            // The part's start angle moves to the composite and the part's own is reset to 0, so
            // the part's angle then follows the composite's angle directly.
            startAngle = bodies[0].startAngle;
            bodies[0].startAngle = 0f;
            bodies[0].attachTo(this);
            if (startAngle != 0f)
               setAngle(startAngle, false);

            extent = bodies[0].extent;
         }

         // Overwrites the type 4 set by the base constructor, so the wrapper reports the same type
         // as its part.
         type = part.type;
         epsilon = part.epsilon;
         dead = part.dead;
         counted = part.counted;

         onPositionChanged();
         sortY = (int) bodies[0].position.y;
      }
   }

   /**
    * Merges the parts of two composites, those of bodySetA first, into one new body built by
    * recomputeCenter.
    */
   public CompositeBody(CompositeBody bodySetA, CompositeBody bodySetB) {
      this(true, true);
      {
         bodies = new PhysicsBody[bodySetA.bodies.length + bodySetB.bodies.length];
         next = new PhysicsBody[bodies.length];

         for (int i = 0; i < bodySetA.bodies.length; i++)
            bodies[i] = bodySetA.bodies[i];
         for (int i = bodySetA.bodies.length; i < bodies.length; i++)
            bodies[i] = bodySetB.bodies[i - bodySetA.bodies.length];

         recomputeCenter();
         onPositionChanged();

         // Only this composite's stopped field is checked; its parts are grayed as a whole.
         if (stopped)
            for (int i = 0; i < bodies.length; i++)
               bodies[i].setGrayColors();

         // Runs after recomputeCenter, which has just replaced pairFlags with a fresh all-false
         // array of the right size.
         ContactsManager.computeSelfContacts(this);
      }
   }

   /**
    * Builds a composite from a Vector of parts; the caller's Vector is emptied after the copy.
    */
   public CompositeBody(Vector parts, boolean dynamic, boolean rotates) {
      this(dynamic, rotates);
      {
         bodies = new PhysicsBody[parts.size()];
         next = new PhysicsBody[bodies.length];

         for (int i = 0; i < bodies.length; i++)
            bodies[i] = (PhysicsBody) parts.elementAt(i);

         parts.removeAllElements();

         recomputeCenter();
         onPositionChanged();

         if (stopped)
            for (int i = 0; i < bodies.length; i++)
               bodies[i].setGrayColors();

         ContactsManager.computeSelfContacts(this);
      }
   }

   /**
    * Builds a composite from a subset of the source's parts while keeping the source's rotation
    * and motion. Offsets are expressed in the source's frame, and the rotation is reapplied
    * through setAngle.
    */
   protected CompositeBody(PhysicsBody parts[], boolean dynamic, boolean rotates, CompositeBody source) {
      this(dynamic, rotates);
      bodies = new PhysicsBody[parts.length];
      next = new PhysicsBody[bodies.length];

      for (int i = 0; i < bodies.length; i++)
         bodies[i] = parts[i];

      // The inverse of the source's rotation turns world offsets back into the unrotated frame.
      Matrix2D boundsInverse = new Matrix2D();
      boundsInverse.invert(source.bounds);
      float totalMass = 0.0f;

      position.set(0f, 0f);
      mass = 0f;
      inertia = 0f;
      // Mass-weighted center. For example, mass 1 at x=0 and mass 3 at x=4 give x = (0 + 12) / 4 =
      // 3.
      for (int i = 0; i < bodies.length; i++) {
         position.x += bodies[i].mass * bodies[i].position.x;
         position.y += bodies[i].mass * bodies[i].position.y;
         totalMass += bodies[i].mass;
      }
      mass = totalMass;
      // Total mass must be nonzero: float division raises no exception, so zero mass would make
      // invMass infinite and the center NaN.
      if (movable)
         invMass = 1f / mass;
      else invMass = 0f;

      position.scale(1f / totalMass);
      // lastPosition is shifted by the same amount as the center, so the step position minus
      // lastPosition stays equal to the source's.
      Vector2 disp = new Vector2(position.x - source.position.x, position.y - source.position.y);
      lastPosition.set(source.lastPosition.x + disp.x, source.lastPosition.y + disp.y);

      worldOffsets = new Vector2[bodies.length];
      localOffsets = new Vector2[bodies.length];
      float max_off = 0f;
      for (int i = 0; i < bodies.length; i++) {
         worldOffsets[i] = new Vector2();
         localOffsets[i] = new Vector2();
         worldOffsets[i].setDifference(bodies[i].position, position);
         localOffsets[i].setTransformed(boundsInverse, worldOffsets[i]);
         // off is the offset length plus the part's extent divided by 1.2. A part at distance 2
         // with extent 1.2 gives off = 3, and if that is the largest, the composite's extent is
         // 3.6.
         float off = localOffsets[i].length() + bodies[i].extent / 1.2f;
         inertia += bodies[i].inertia + bodies[i].mass * off;
         if (off > max_off) max_off = off;
         bodies[i].attachTo(this);
      }
      extent = max_off * 1.2f;
      if (rotatable)
         invInertia = 1f / inertia;
      else invInertia = 0f;//inf
      screenX = scale * position.x;
      screenY = scale * position.y;
      // Rotates the freshly computed local offsets back into world space and repositions every
      // part at the source's angle.
      setAngle(source.angle, false);
      screenX = scale * position.x;
      screenY = scale * position.y;
      // The new pair flags start all false; this constructor does not call computeSelfContacts.
      pairFlags = new boolean[bodies.length * (bodies.length - 1) / 2];
      onPositionChanged();
   }

   /**
    * The composite is killed first, then every part.
    */
   public final void kill() {
      super.kill();
      for (int i = 0; i < bodies.length; i++)
         bodies[i].kill();
   }

   public final void setEnabled(boolean flag) {
      super.setEnabled(flag);
      for (int i = 0; i < bodies.length; i++)
         bodies[i].setEnabled(flag);
   }

   /**
    * Stores the smallest part y, truncated to int, as the sort key returned by getY. At least one
    * part is required, because bodies[0] is read unconditionally.
    */
   private void updateLowestY() {
      float miny = bodies[0].position.y;
      for (int i = 1; i < bodies.length; i++)
         if (bodies[i].position.y < miny)
            miny = bodies[i].position.y;
      sortY = (int) miny;
   }

   public final int getY() {
      return sortY;
   }

   /**
    * Appends the given bodies to the list of vanishing elements
    * and marks this composite as in flight.
    */
   public final void activateBodies(PhysicsBody elements[], int len) {
      // Only one activation is allowed while the composite is in flight; onEnd clears inFlight
      // once every vanishing element has finished.
      if (inFlight)
         throw new Error("CRIGIDBODY:setElementsToVanish(Body[] elements, int numOfElementsToVanish)");

      busy = false;
      inFlight = true;

      // The new array grows by len but copies only the first activeCount entries before appending.
      // For example, with activeCount 2 and len 3, elements fill slots 2 to 4 and activeCount
      // becomes 5.
      PhysicsBody temp[] = new PhysicsBody[next.length + len];
      for (int i = 0; i < activeCount; i++)
         temp[i] = next[i];
      for (int i = activeCount; i < activeCount + len; i++)
         temp[i] = elements[i - activeCount];

      next = temp;
      activeCount += len;
   }

   /**
    * Advances every vanishing element. Entries that have left flight are removed by swapping in
    * the last entry, so the order of next is not kept.
    */
   public final void onEnd() {
      for (int i = 0; i < activeCount; i++) {
         next[i].onEnd();
         if (!next[i].inFlight) {
            next[i] = next[activeCount - 1];
            next[activeCount - 1] = null;
            activeCount--;
            // Steps back so the entry just swapped into slot i is also processed.
            i--;
            if (activeCount == 0)
               inFlight = false;
         }
      }
   }

   /**
    * Draws only the vanishing elements; the attached parts are drawn by paintBack and paint.
    */
   public final void paintFront(Graphics g) {
      for (int i = 0; i < activeCount; i++)
         next[i].paintFront(g);
   }

   /**
    * Moves every busy part out of bodies into next, calling finish on each first, then shrinks
    * bodies and remaps pairFlags. It returns false and disables the composite when no part
    * remains. inFlight is set even when nothing vanishes.
    */
   public final boolean detachVanished(boolean recompute) {
      busy = false;
      inFlight = true;

      int len = bodies.length;
      boolean vanished = false;
      int originalLen = len;

      // original index of the body now stored at each slot
      int originalIndex[] = new int[len];
      for (int i = 0; i < len; i++)
         originalIndex[i] = i;

      // Swap-removal keeps bodies and both offset arrays aligned. originalIndex records which
      // original part now sits in each slot. The offset arrays keep their old length, and only the
      // first len slots stay filled.
      for (int i = 0; i < len; i++) {
         if (bodies[i].busy) {
            bodies[i].finish();
            next[activeCount] = bodies[i];
            activeCount++;
            bodies[i] = bodies[len - 1];
            bodies[len - 1] = null;
            localOffsets[i] = localOffsets[len - 1];
            localOffsets[len - 1] = null;
            worldOffsets[i] = worldOffsets[len - 1];
            worldOffsets[len - 1] = null;
            // The tail slot has not been visited yet, so its original index is still len - 1.
            originalIndex[i] = len - 1;
            len--;
            // Rechecks slot i, which now holds the former tail part.
            i--;
            vanished = true;
         }
      }

      // Rebuilds the triangular flag array from the surviving pairs. For example, with 4 parts
      // where part 1 vanishes, the slots hold originals 0, 3 and 2, and the new flags come from
      // pairs (0,3), (0,2) and (2,3) of the old layout.
      if (vanished && len > 1) {
         boolean subPairs[] = new boolean[len * (len - 1) / 2];
         int index = 0;
         for (int i = 0; i < len; i++)
            for (int j = i + 1; j < len; j++) {
               // pairIndex is always called with the smaller original index first, because swaps
               // can leave slots out of their original order.
               int small = Math.min(originalIndex[i], originalIndex[j]);
               int large = (small == originalIndex[i]) ?
                       originalIndex[j] :
                       originalIndex[i];
               subPairs[index] = pairFlags[MathUtils.pairIndex(small, large, originalLen)];
               index++;
            }

         pairFlags = new boolean[subPairs.length];
         for (int i = 0; i < subPairs.length; i++)
            pairFlags[i] = subPairs[i];
      }

      PhysicsBody temp[] = new PhysicsBody[len];
      for (int i = 0; i < temp.length; i++)
         temp[i] = bodies[i];
      bodies = temp;
      if (len == 0) {
         pairFlags = null;
         enabled = false;
         return enabled;
      }
      // Callers can pass false to defer recomputeState, but the center, mass and offsets then
      // still describe the removed parts.
      if (recompute)
         recomputeState();

      return enabled;
   }

   public final void setColors(int from, int to) {
      for (int i = 0; i < bodies.length; i++)
         bodies[i].setColors(from, to);
   }

   /**
    * Computes center of mass, inertia and part offsets from the current parts
    */
   private void recomputeCenter() {
      float totalMass = 0f;
      position.set(0f, 0f);
      mass = 0f;
      inertia = 0f;

      for (int i = 0; i < bodies.length; i++) {
         position.x += bodies[i].mass * bodies[i].position.x;
         position.y += bodies[i].mass * bodies[i].position.y;
         totalMass += bodies[i].mass;
      }

      mass = totalMass;
      if (movable)
         invMass = 1f / mass;
      else invMass = 0f;
      position.scale(1f / totalMass);

      localOffsets = new Vector2[bodies.length];
      worldOffsets = new Vector2[bodies.length];
      float max_off = 0f;
      for (int i = 0; i < bodies.length; i++) {
         localOffsets[i] = new Vector2(bodies[i].position.x - position.x, bodies[i].position.y - position.y);
         worldOffsets[i] = new Vector2(localOffsets[i]);
         float off = localOffsets[i].length() + bodies[i].extent / 1.2f;
         // Inertia adds each part's own inertia plus its mass times off, using the same off as the
         // extent.
         inertia += bodies[i].inertia + bodies[i].mass * off;
         if (off > max_off)
            max_off = off;
      }
      extent = max_off * 1.2f;
      if (rotatable)
         invInertia = 1f / inertia;
      else invInertia = 0f;//inf

      // A part already owned by another composite has that parent's angle folded into its
      // startAngle, so its absolute orientation is kept. If it shares the parent's bounds matrix
      // object, it first gets its own copy so later rotations don't change both.
      for (int i = 0; i < bodies.length; i++) {
         if (bodies[i].parent != null) {
            bodies[i].startAngle += bodies[i].parent.angle;
            if (bodies[i].parent.bounds == bodies[i].bounds)
               bodies[i].bounds = new Matrix2D(bodies[i].parent.bounds);
         }
         bodies[i].attachTo(this);
      }

      screenX = scale * position.x;
      screenY = scale * position.y;
      // A fresh all-false flag array sized n(n-1)/2; callers fill it through
      // ContactsManager.computeSelfContacts.
      pairFlags = new boolean[bodies.length * (bodies.length - 1) / 2];
      updateLowestY();
   }

   /**
    * Recompute World to Local quantity for later transform
    */
   protected final void recomputeState() {
      // A stopped composite keeps its current stopped, movable and rotatable flags when any part
      // is marked. Otherwise it takes them from the first part.
      boolean changed = false;
      if (stopped)
         for (int i = 0; i < bodies.length; i++)
            if (bodies[i].marked) {
               changed = true;
               break;
            }
      if (!changed) {
         stopped = bodies[0].stopped;
         movable = bodies[0].movable;
         rotatable = bodies[0].rotatable;
      }

      // Offsets are rebuilt in the body frame by undoing the current rotation, so the composite
      // keeps its angle after parts are removed.
      Matrix2D boundsInverse = new Matrix2D();
      boundsInverse.invert(bounds);
      float totalMass = 0.0f;
      Vector2 oldCenter = new Vector2(position);

      position.set(0f, 0f);
      mass = 0f;
      inertia = 0f;
      //compute new center
      for (int i = 0; i < bodies.length; i++) {
         position.x += bodies[i].mass * bodies[i].position.x;
         position.y += bodies[i].mass * bodies[i].position.y;
         totalMass += bodies[i].mass;
      }
      mass = totalMass;
      if (movable)
         invMass = 1f / mass;
      else invMass = 0f;

      position.scale(1f / totalMass);
      // lastPosition moves with the center so the velocity implied by position minus lastPosition
      // survives the recomputation.
      Vector2 disp = new Vector2(position.x - oldCenter.x, position.y - oldCenter.y);
      lastPosition.set(lastPosition.x + disp.x, lastPosition.y + disp.y);

      float max_off = 0f;
      for (int i = 0; i < bodies.length; i++) {
         // Reuses the existing offset vectors, which requires the first bodies.length slots to be
         // non-null; detachVanished keeps them aligned.
         worldOffsets[i].setDifference(bodies[i].position, position);
         localOffsets[i].setTransformed(boundsInverse, worldOffsets[i]);
         float off = localOffsets[i].length() + bodies[i].extent / 1.2f;
         inertia += bodies[i].inertia + bodies[i].mass * off;
         if (off > max_off) max_off = off;
      }
      extent = max_off * 1.2f;

      if (rotatable)
         invInertia = 1f / inertia;
      else invInertia = 0f;//inf
      screenX = scale * position.x;
      screenY = scale * position.y;
   }

   public final void setWeight(float factor) {
      for (int i = 0; i < bodies.length; i++)
         bodies[i].setWeight(factor);
   }

   public final void onStart() {
      for (int i = 0; i < bodies.length; i++)
         bodies[i].onStart();
   }

   public final void updateState() {
      for (int i = 0; i < bodies.length; i++)
         bodies[i].updateState();
   }

   public final void updateLight() {
      for (int i = 0; i < bodies.length; i++)
         bodies[i].updateWithAnchors();
   }

   /**
    * Parts with a zero start angle are settled; the rest are stepped.
    */
   public final void step() {
      for (int i = 0; i < bodies.length; i++)
         if (bodies[i].startAngle == 0f)
            bodies[i].settle();
         else bodies[i].step();
   }

   public final void paintBack(Graphics g) {
      for (int i = 0; i < bodies.length; i++)
         bodies[i].paintBack(g);
   }

   public final void paint(Graphics g) {
      for (int i = 0; i < bodies.length; i++)
         bodies[i].paint(g);
   }

   public final void onPositionChanged() {
      for (int i = 0; i < bodies.length; i++)
         bodies[i].onPositionChanged();
   }

   /**
    * Half-step position update. The composite moves by halfVelocity, then each part is placed at
    * the center plus its local offset rotated by the current angle. A lone part sits at the
    * center, because its offset is zero.
    */
   public final void integratePositionHalf(float timeStep) {
      lastPosition.set(position);
      position.x = position.x + halfVelocity.x * timeStep;
      position.y = position.y + halfVelocity.y * timeStep;
      screenX = scale * position.x;
      screenY = scale * position.y;

      bounds.setRotation(angle);
      if (bodies.length > 1) {
         for (int i = 0; i < bodies.length; i++) {
            worldOffsets[i].setTransformed(bounds, localOffsets[i]);
            bodies[i].position.set(position);
            bodies[i].position.add(worldOffsets[i]);
            bodies[i].screenX = bodies[i].position.x * scale;
            bodies[i].screenY = bodies[i].position.y * scale;
         }
      } else if (bodies.length == 1) {
         bodies[0].position.set(position);
         bodies[0].screenX = bodies[0].position.x * scale;
         bodies[0].screenY = bodies[0].position.y * scale;
      }
   }

   /**
    * Every part's angle is its own start angle plus the composite's angle.
    */
   public final void integrateHalfAngle(float timeStep) {
      prevAngle = angle;
      angle += halfAngularVelocity * timeStep;
      for (int i = 0; i < bodies.length; i++)
         bodies[i].angle = bodies[i].startAngle + angle;
   }

   /**
    * Averages the previous and current accelerations, scaled by invMass. An immovable composite
    * has invMass 0, so halfVelocity equals velocity.
    */
   public final void computeHalfVelocity(float timeStep, Vector2 acceleration) {
      halfVelocity.x = velocity.x + (prevAccel.x + acceleration.x) * timeStep * 0.5f * invMass;
      halfVelocity.y = velocity.y + (prevAccel.y + acceleration.y) * timeStep * 0.5f * invMass;
   }

   public final void updateVelocity(float timeStep, Vector2 acceleration) {
      velocity.x = halfVelocity.x + (prevAccel.x + acceleration.x) * timeStep * 0.5f * invMass;
      velocity.y = halfVelocity.y + (prevAccel.y + acceleration.y) * timeStep * 0.5f * invMass;
   }

   public final void computeHalfAngularVelocity(float timeStep) {
      // The torque term is multiplied by 0, so the half-step angular velocity always equals
      // angularVelocity.
      halfAngularVelocity = angularVelocity + timeStep * 0.0f * 0.5f * invInertia;
   }

   public final void updateAngularVelocity(float timeStep) {
      angularVelocity = halfAngularVelocity + timeStep * 0.0f * 0.5f * invInertia;
   }

   /**
    * Damped velocity plus a step. Only prevAccel is scaled by invMass. For example, with damping
    * 0.9, velocity 10, prevAccel 0, acceleration 2 and timeStep 0.5, the result is 9 + 1 = 10.
    */
   public final void integrateVelocity(float timeStep, Vector2 acceleration) {
      velocity.x = dampingX * velocity.x + (prevAccel.x * invMass + acceleration.x) * timeStep;
      velocity.y = dampingY * velocity.y + (prevAccel.y * invMass + acceleration.y) * timeStep;
   }

   public final void integrateAngularVelocity(float timeStep) {
      // With a zero torque term this reduces to multiplying angularVelocity by damping.
      angularVelocity = angularVelocity * damping + timeStep * 0.0f * invInertia;
   }

   /**
    * Full-step move by velocity plus the inherited acceleration field, followed by the same part
    * placement as integratePositionHalf.
    */
   public final void integratePosition(float timeStep) {
      lastPosition.set(position);
      position.x = position.x + (velocity.x + acceleration.x) * timeStep;
      position.y = position.y + (velocity.y + acceleration.y) * timeStep;
      screenX = position.x * scale;
      screenY = position.y * scale;

      bounds.setRotation(angle);
      if (bodies.length > 1) {
         for (int i = 0; i < bodies.length; i++) {
            worldOffsets[i].setTransformed(bounds, localOffsets[i]);
            bodies[i].position.set(position);
            bodies[i].position.add(worldOffsets[i]);
            bodies[i].screenX = bodies[i].position.x * scale;
            bodies[i].screenY = bodies[i].position.y * scale;
         }
      } else if (bodies.length == 1) {
         bodies[0].position.set(position);
         bodies[0].screenX = bodies[0].position.x * scale;
         bodies[0].screenY = bodies[0].position.y * scale;
      }
   }

   public final void integrateAngle(float timeStep) {
      prevAngle = angle;
      // boost is added to the angular velocity for this step only; angularVelocity itself is
      // unchanged.
      angle += (angularVelocity + boost) * timeStep;
      for (int i = 0; i < bodies.length; i++)
         bodies[i].angle = bodies[i].startAngle + angle;
   }

   /**
    * The coordinates are shifted by viewOffset before being applied.
    */
   public final void setPositionOffset(float x, float y) {
      setPosition(x + viewOffset.x, y + viewOffset.y);
   }

   public final void setPositionVector(Vector2 v) {
      setPosition(v.x, v.y);
   }

   /**
    * Parts are placed using the stored worldOffsets, so those must already match the current
    * angle.
    */
   public final void setPosition(float x, float y) {
      position.set(x, y);
      screenX = scale * position.x;
      screenY = scale * position.y;
      for (int i = 0; i < bodies.length; i++)
         bodies[i].setPosition(position.x + worldOffsets[i].x, position.y + worldOffsets[i].y);
      updateLowestY();
   }

   /**
    * isStart is not read. Parts with a zero start angle only refresh their anchors, while the
    * others are rotated to their start angle plus value. All parts are then repositioned from the
    * center.
    */
   public final void setAngle(float value, boolean isStart) {
      angle = value;
      bounds.setRotation(angle);
      for (int i = 0; i < bodies.length; i++) {
         bodies[i].angle = angle;
         if (bodies[i].startAngle == 0f)
            bodies[i].updateAnchors();
         else bodies[i].setAngle(bodies[i].startAngle + angle, false);
         bodies[i].position.set(position);

         if (bodies.length > 1) {
            worldOffsets[i].setTransformed(bounds, localOffsets[i]);
            bodies[i].position.add(worldOffsets[i]);
         }
      }
      updateLowestY();
   }

   public final PhysicsBody[] getBodies() {
      return bodies;
   }

   public final PhysicsBody getBody(int i) {
      return bodies[i];
   }

   /**
    * Copies the composite's freshly computed path error and stretch onto every part.
    */
   public final void updatePathError() {
      super.updatePathError();
      for (int i = 0; i < bodies.length; i++) {
         bodies[i].pathError = pathError;
         bodies[i].stretched = stretched;
      }
   }

   /**
    * Copies the composite's movement state, as computed by the superclass, onto every part.
    */
   public final void updateDistance() {
      super.updateDistance();
      for (int i = 0; i < bodies.length; i++) {
         bodies[i].moved = moved;
         bodies[i].dx = dx;
         bodies[i].dy = dy;
         bodies[i].distSq = distSq;
      }
   }

   /**
    * Disposes and clears every part before the superclass releases its own state; bodies is null
    * afterwards.
    */
   public final void dispose() {
      if (bodies != null) {
         for (int i = 0; i < bodies.length; i++) {
            if (bodies[i] != null)
               bodies[i].dispose();
            bodies[i] = null;
         }
      }
      bodies = null;

      super.dispose();
   }

   /**
    * Hits are passed on only when the composite has exactly one part.
    */
   public final void onHit(float point[], float intensity, int edge) {
      if (bodies.length == 1)
         bodies[0].onHit(point, intensity, edge);
   }

   /**
    * Only a single-part composite sets its part's state to 4.
    */
   public final void markStopped() {
      if (bodies.length == 1)
         bodies[0].state = 4;
   }

   /**
    * This and the following forwarders act on the first part only, whatever the part count.
    */
   public final void setImage(Image image) {
      bodies[0].setImage(image);
   }

   public final void onEvent(int frame) {
      bodies[0].onEvent(frame);
   }

   public final void onPause() {
      bodies[0].onPause();
   }

   public final void setImages(Image images[], Image overlays[]) {
      bodies[0].setImages(images, overlays);
   }

   public final void onResume() {
      bodies[0].onResume();
   }
}
