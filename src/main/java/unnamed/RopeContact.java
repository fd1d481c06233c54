/*
 * Resolves a collision between two Balls by treating them as circles of radius size. It builds a
 * unit normal from B toward A and a surface point on each ball. When they touch it sets up the
 * single Contact in pairContacts[0]. Touching also drives game state: dead balls mark the other
 * with state 4, and a type 6 ball marks the other without the contact being queued. solve passes
 * pair type 2 to collectPairs.
 */
package unnamed;

public final class RopeContact extends CollisionSolver {
	private Ball bodyA;
	private Ball bodyB;
	private Vector2[] anchorsA;
	private Vector2[] anchorsB;
	/**
	 * Holds the normal reversed for the second body, next to scratch, which holds the normal for
	 * the first.
	 */
	private float[] negatedNormal = new float[2];

	public RopeContact() {
		solverType = 2;
		anchorsA = new Vector2[2];
		anchorsB = new Vector2[2];
		for (int i = 0; i < anchorsA.length; i++) {
			anchorsA[i] = new Vector2();
			anchorsB[i] = new Vector2();
		}
	}

	public final boolean resolveContact(PhysicsBody bodyA_, PhysicsBody bodyB_, Contact[] pairContacts, Contact[] contacts) {
		bodyA = (Ball) bodyA_;
		bodyB = (Ball) bodyB_;
		transform.setDifference(bodyA.position, bodyB.position);
		distance = transform.length();
		// Near-coincident centres would divide by almost zero, so the fixed normal (1,0) is used
		// instead.
		if (distance > 1e-05F) {
			transform.scale(1.0F / distance);
		} else {
			transform.set(1.0F, 0.0F);
		}
		// With A at (5,0) size 3 and B at (0,0) size 4, the normal is (1,0). A's point is
		// (5,0)+(-3,0)=(2,0) and B's is (0,0)+(4,0)=(4,0).
		anchorsA[0].setScaled(-bodyA.size, transform);
		anchorsB[0].setSum(bodyA.position, anchorsA[0]);
		anchorsA[1].setScaled(bodyB.size, transform);
		anchorsB[1].setSum(bodyB.position, anchorsA[1]);
		float radii = bodyA.size + bodyB.size;
		// deeply overlapping balls: a dead one takes the other with it
		if (distance < radii / 2.0F) {
			if (bodyA.isDead()) {
				bodyB.state = 4;
			} else if (bodyB.isDead()) {
				bodyA.state = 4;
			}
		}
		// Turns centre distance into surface gap. In the example 5-7=-2, an overlap of 2; at
		// A=(10,0) the gap is 3 and no contact is made.
		distance -= radii;
		float dist = distance;
		if (dist <= 0) {
			scratch[0] = transform.x;
			scratch[1] = transform.y;
			negatedNormal[0] = -transform.x;
			negatedNormal[1] = -transform.y;
			// A dead ball passes state 4 to its partner only while pendingAction is set. The first
			// such touch also records the survivor as selectedUnit.
			if (bodyA.isDead()) {
				if (BattleField.pendingAction) {
					bodyB.state = 4;
				}
				if (!BattleField.applyTactics) {
					BattleField.applyTactics = true;
					BattleField.selectedUnit = bodyB;
					BattleField.isAlternate = false;
				}
			} else if (bodyB.isDead()) {
				if (BattleField.pendingAction) {
					bodyA.state = 4;
				}
				if (!BattleField.applyTactics) {
					BattleField.applyTactics = true;
					BattleField.selectedUnit = bodyA;
					BattleField.isAlternate = false;
				}
			}
			if (pairContacts[0] == null) {
				pairContacts[0] = new Contact();
			}
			// With a type 6 ball the contact is set up and true returned, but the contact is not
			// added to contacts, so it is not part of the shared list. Its partner either gets
			// state 4 or has the mode added to its state.
			if (bodyA.type == 6) {
				if (BattleField.pendingAction) {
					bodyB.state = 4;
				} else {
					bodyB.shown = true;
					bodyB.state += bodyA.mode;
				}
				bodyA.busy = true;
				pairContacts[0].setupWithOffsets(bodyA, bodyB, anchorsB[0], anchorsB[1], anchorsA[0], anchorsA[1], scratch, negatedNormal, -1, transform, dist);
				return true;
			} else if (bodyB.type == 6) {
				if (BattleField.pendingAction) {
					bodyA.state = 4;
				} else {
					bodyA.shown = true;
					bodyA.state += bodyB.mode;
				}
				bodyB.busy = true;
				pairContacts[0].setupWithOffsets(bodyA, bodyB, anchorsB[0], anchorsB[1], anchorsA[0], anchorsA[1], scratch, negatedNormal, -1, transform, dist);
				return true;
			} else {
				pairContacts[0].setupWithOffsets(bodyA, bodyB, anchorsB[0], anchorsB[1], anchorsA[0], anchorsA[1], scratch, negatedNormal, -1, transform, dist);
				contacts[ContactsManager.contactCount] = pairContacts[0];
				ContactsManager.contactCount++;
				return true;
			}
		}
		// False means the circles do not touch; true is returned for every touching pair.
		return false;
	}

	public final void solve(BodyBucket[] groups, Contact[][] pairContacts, Contact[] contacts) {
		this.collectPairs(2, groups, pairContacts, contacts);
	}

}
