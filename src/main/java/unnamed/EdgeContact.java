/*
 * Builds contacts between a Ball and each edge of a ShapeBody, where edge i is described by the
 * direction anchors[i] and the point vertices[i]. When the ball is movable and has moved, each
 * penetrated edge gets a fresh Contact in pairContacts[i], and that Contact is appended to the
 * shared contacts array. Otherwise contacts still marked initialized are reused and the rest are
 * released. The pair type 2 is handed to collectStaticPairs in solve.
 */
package unnamed;

public final class EdgeContact extends CollisionSolver {
	private Ball bodyA;
	private ShapeBody polygon;
	/**
	 * Two-slot vectors reused on every call. Slot 0 holds the ball's surface offset and its world
	 * point, and slot 1 is filled by separationAlong, so a step allocates no vectors here.
	 */
	private Vector2[] tangentsA;
	private Vector2[] tangentsB;

	public EdgeContact() {
		solverType = 7;
		tangentsA = new Vector2[2];
		tangentsB = new Vector2[2];
		for (int i = 0; i < tangentsA.length; i++) {
			tangentsA[i] = new Vector2();
			tangentsB[i] = new Vector2();
		}
	}

	public final boolean resolveContact(PhysicsBody bodyA_, PhysicsBody bodyB, Contact[] pairContacts, Contact[] contacts) {
		bodyA = (Ball) bodyA_;
		polygon = (ShapeBody) bodyB;
		boolean triggered = false;
		boolean eligible;
		// A ball that cannot move or has not moved skips geometry and only reuses earlier
		// contacts; skipCount records each skip.
		if (bodyA.movable && bodyA.moved) {
			eligible = true;
		} else {
			CollisionSolver.skipCount++;
			eligible = false;
		}
		if (eligible) {
			// pairContacts is indexed by edge, so it needs at least anchors.length slots. Clearing
			// both flags first leaves an edge that stops penetrating with initialized false, so
			// the next ineligible step releases it.
			for (int i = 0; i < polygon.anchors.length; i++) {
				if (pairContacts[i] != null) {
					pairContacts[i].initialized = false;
					pairContacts[i].prepared = false;
				}
				if (isPenetrating(bodyA, polygon, i)) {
					// The surface point lies opposite the edge direction, one radius out: size 5
					// with anchor (0,1) gives offset (0,-5) and point position + (0,-5).
					tangentsA[0].setScaled(-bodyA.size, polygon.anchors[i]);
					tangentsB[0].setSum(bodyA.position, tangentsA[0]);
					// Subtracting the radius makes dist the gap between surface and edge, so a
					// value of zero or less is an overlap of that depth.
					float dist = separationAlong(bodyA.position, polygon.anchors[i], polygon.vertices[i], tangentsA[1], tangentsB[1]) - bodyA.size;
					triggered = true;
					if (dist <= 0) {
						// Type 6 balls only become busy and get no Contact.
						if (bodyA.type == 6) {
							bodyA.busy = true;
						} else {
							scratch[0] = polygon.anchors[i].x;
							scratch[1] = polygon.anchors[i].y;
							if (pairContacts[i] == null) {
								pairContacts[i] = new Contact();
							}
							pairContacts[i].setupWithOffsets(bodyA, polygon, tangentsB[0], tangentsB[1], tangentsA[0], tangentsA[1], scratch, scratch,
								-1, polygon.anchors[i], dist);
							// contacts is filled at the global counter, so the caller must size it
							// for every pair's contacts.
							contacts[ContactsManager.contactCount] = pairContacts[i];
							ContactsManager.contactCount++;
						}
					}
				}
			}
		} else {
			for (int i = 0; i < polygon.anchors.length; i++) {
				// A missing or uninitialized contact is released and its slot nulled; an
				// initialized one is marked prepared and re-added without recomputing geometry.
				if (pairContacts[i] == null || !pairContacts[i].initialized) {
					if (pairContacts[i] != null) {
						pairContacts[i].prepared = false;
						pairContacts[i].release();
						pairContacts[i] = null;
					}
				} else {
					pairContacts[i].prepared = true;
					contacts[ContactsManager.contactCount] = pairContacts[i];
					ContactsManager.contactCount++;
					CollisionSolver.contactCount++;
				}
			}
		}
		// The first penetration by a dead ball sets boardCleared once; later calls leave it alone.
		if (!BattleField.boardCleared && triggered && bodyA.isDead()) {
			BattleField.boardCleared = true;
			BattleField.isAlternate = false;
		}
		// Always false, whatever was found.
		return false;
	}

	public final void solve(BodyBucket[] groups, Contact[][] pairContacts, Contact[] contacts) {
		this.collectStaticPairs(2, groups, pairContacts, contacts);
	}

}
