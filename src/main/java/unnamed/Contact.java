package unnamed;

/**
 * Defines a collision contact pair.
 *
 */
public final class Contact {

	// ==================== Collision flags ====================

	/** Flag that enables contact friction. */
	private boolean tangentEnabled = false;

	/**
	 * Flag set to true if contact friction was computed. Do not modify its
	 * value directly
	 */
	public boolean tangentComputed = false;

	// ==================== Combined material factors ====================

	/** Friction coefficient. */
	public float friction;

	// ==================== Newton impulse factors ====================

	/** Impulse magnitude along axis. */
	public float normalImpulse;

	/** Effective mass along axis. */
	public float normalMass;

	/** Impulse magnitude along tangent. */
	public float tangentImpulse;

	/** Effective mass along tangent. */
	public float tangentMass;

	// ==================== Internal friction/impulse data ====================

	/** Separation of the bodies along the normal. */
	public float separation;

	/** Solver step. */
	public float bias;

	/** Solver normal step. */
	public float normalStep;

	/** Solver accumulator. */
	public float accumulatedNormal;

	/** Initialization flag. */
	public boolean initialized;

	/** Preparation flag. */
	public boolean prepared;

	// ==================== Instance variables ====================
	/** The first body. */
	public PhysicsBody bodyA;

	/** The second body. */
	public PhysicsBody bodyB;

	/** Contact point relative to each body. */
	public Vector2[] localAnchors = new Vector2[2];

	/** Velocity of each body at the contact point. */
	public Vector2[] radialVectors = new Vector2[2];

	/** Collision axis. */
	public Vector2 normal;

	/** Collision tangent. */
	public Vector2 tangent;

	/** Contact point. */
	public Vector2 origin;

	/** Axis reference factor. */
	public float[] normalCross = new float[2];

	/** Tangent reference factor. */
	public float[] tangentCross = new float[2];

	private float[] localOffsetA = new float[2];

	private float[] localOffsetB = new float[2];

	private float normalSpeed;

	/**
	 * Shared scratch vector. computeRadials overwrites it, so normalSpeed is derived only after
	 * that call.
	 */
	private Vector2 delta = new Vector2();

	// ==================== Construction ====================
	public Contact() {
		origin = new Vector2();
		localAnchors[0] = new Vector2();
		localAnchors[1] = new Vector2();
		radialVectors[0] = new Vector2();
		radialVectors[1] = new Vector2();
		normal = new Vector2();

		// Set here, so every setup also fills in tangent, tangentCross and tangentComputed.
		tangentEnabled = true;

		// Default coefficient. applyFriction caps the tangent impulse at friction * normalImpulse.
		friction = 0.9f;

		tangent = new Vector2();

	}

	/**
	 * Attached bodies are replaced by their parent, so impulses act on the parent and the anchor
	 * is measured from the parent's position. Otherwise the given radial is used as the anchor.
	 * This variant neither computes radials nor raises hit callbacks.
	 */
	public final void setup(PhysicsBody bodyA, PhysicsBody bodyB,
			Vector2 localOffsetA, Vector2 localOffsetB, Vector2 radialA,
			Vector2 radialB, Vector2 direction, float separation) {
		initialized = true;
		this.separation = separation;

		origin.set(localOffsetA);

		if (bodyA.isAttached()) {
			this.bodyA = bodyA.getParent();
			localAnchors[0].setDifference(localOffsetA, this.bodyA.position);
		} else {
			this.bodyA = bodyA;
			localAnchors[0].set(radialA);
		}

		if (bodyB.isAttached()) {
			this.bodyB = bodyB.getParent();
			// The second anchor uses the second contact point, not origin.
			localAnchors[1].setDifference(localOffsetB, this.bodyB.position);
		}

		else {
			this.bodyB = bodyB;
			localAnchors[1].set(radialB);
		}

		normal.set(direction);

		// 2D cross of anchor and normal: the lever arm used for effective mass and for angular
		// impulse.
		normalCross[0] = localAnchors[0].cross(normal);
		normalCross[1] = localAnchors[1].cross(normal);
		if (tangentEnabled) {
			tangentComputed = true;
			// Tangent is the normal turned a quarter turn: (x, y) -> (y, -x), e.g. normal (0, 1)
			// gives tangent (1, 0).
			tangent.set(normal.y, -normal.x);
			tangentCross[0] = localAnchors[0].cross(tangent);
			tangentCross[1] = localAnchors[1].cross(tangent);
		}

	}

	/**
	 * Updates collision data.
	 * 
	 * @param bodyA
	 *            the first body.
	 * @param bodyB
	 *            the second body.
	 * @param localOffsetA
	 *            the contact point on the first body.
	 * @param localOffsetB
	 *            the contact point on the second body.
	 * @param radialA
	 *            the first body anchor used when it is not attached.
	 * @param radialB
	 *            the second body anchor used when it is not attached.
	 * @param localOffsetsA
	 *            hit position passed to the first body.
	 * @param localOffsetsB
	 *            hit position passed to the second body.
	 * @param edgeStoppedInDirection
	 *            the edge in case we collide with a polygon.
	 * @param direction
	 *            collision axis/normal.
	 * @param separation
	 *            separation of the bodies along the normal.
	 */
	public final void setupWithOffsets(PhysicsBody bodyA, PhysicsBody bodyB,
			Vector2 localOffsetA, Vector2 localOffsetB, Vector2 radialA,
			Vector2 radialB, float[] localOffsetsA, float[] localOffsetsB,
			int edgeStoppedInDirection, Vector2 direction, float separation) {
		origin.set(localOffsetA);
		initialized = true;
		this.separation = separation;

		// The hit positions are copied, so later changes to the caller's arrays have no effect
		// here. Both arrays need at least two entries.
		this.localOffsetA[0] = localOffsetsA[0];
		this.localOffsetA[1] = localOffsetsA[1];
		this.localOffsetB[0] = localOffsetsB[0];
		this.localOffsetB[1] = localOffsetsB[1];

		if (bodyA.isAttached()) {
			this.bodyA = bodyA.getParent();
			localAnchors[0].setDifference(localOffsetA, this.bodyA.position);
		}

		else {
			this.bodyA = bodyA;
			localAnchors[0].set(radialA);
		}

		if (bodyB.isAttached()) {
			this.bodyB = bodyB.getParent();
			localAnchors[1].setDifference(localOffsetB, this.bodyB.position);
		}

		else {
			this.bodyB = bodyB;
			localAnchors[1].set(radialB);
		}

		// Must run after bodies and anchors are set, because it reads both.
		computeRadials();

		normal.set(direction);

		// Relative normal speed at the contact, (vB - vA) . normal, evaluated before any impulse
		// is applied this step.
		delta.setDifference(radialVectors[1], radialVectors[0]);
		normalSpeed = delta.dot(normal);

		if (BattleField.interactive) {
			// Callbacks go to the bodies passed in, even where an attached body was swapped for
			// its parent. The second body always receives side -1.
			bodyA.onHit(this.localOffsetA, normalSpeed, edgeStoppedInDirection);
			bodyB.onHit(this.localOffsetB, normalSpeed, -1);

		}

		normalCross[0] = localAnchors[0].cross(normal);
		normalCross[1] = localAnchors[1].cross(normal);
		if (tangentEnabled) {
			tangentComputed = true;
			tangent.set(normal.y, -normal.x);
			tangentCross[0] = localAnchors[0].cross(tangent);
			tangentCross[1] = localAnchors[1].cross(tangent);
		}

	}

	/**
	 * Computes radial vectors.
	 * 
	 */
	public final void computeRadials() {
		// Compute A vector.
		delta.setPerpendicularScaled(bodyA.angularVelocity, localAnchors[0]);
		// Velocity of the body at the contact point: linear velocity plus the term from angular
		// velocity and anchor.
		radialVectors[0].setSum(bodyA.velocity, delta);

		// Compute B vector.
		delta.setPerpendicularScaled(bodyB.angularVelocity, localAnchors[1]);
		radialVectors[1].setSum(bodyB.velocity, delta);
	}

	/**
	 * After release the contact cannot be set up again, since setup dereferences origin and the
	 * anchor arrays.
	 */
	public final void release() {
		localAnchors[0] = null;
		localAnchors[1] = null;

		radialVectors[0] = null;
		radialVectors[1] = null;

		normal = null;
		tangent = null;

		localAnchors = null;
		radialVectors = null;
		normal = null;
		tangent = null;

		bodyA = null;
		bodyB = null;

		localOffsetA = null;
		localOffsetB = null;

		origin = null;

	}
}
