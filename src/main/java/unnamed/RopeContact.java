package unnamed;

public final class RopeContact extends CollisionSolver {
	private Ball bodyA;
	private Ball bodyB;
	private Vector2[] anchorsA;
	private Vector2[] anchorsB;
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

	public final boolean resolveContact(PhysicsBody bodyA_, PhysicsBody bodyB_, Contact[] contacts, Contact[] outContacts) {
		bodyA = (Ball) bodyA_;
		bodyB = (Ball) bodyB_;
		transform.setDifference(bodyA.position, bodyB.position);
		distance = transform.length();
		if (distance > 1e-05F) {
			transform.scale(1.0F / distance);
		} else {
			transform.set(1.0F, 0.0F);
		}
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
		distance -= radii;
		float dist = distance;
		if (dist <= 0) {
			scratch[0] = transform.x;
			scratch[1] = transform.y;
			negatedNormal[0] = -transform.x;
			negatedNormal[1] = -transform.y;
			if (bodyA.isDead()) {
				if (Progress.contagious) {
					bodyB.state = 4;
				}
				if (!Progress.touchEventSeen) {
					Progress.touchEventSeen = true;
					Progress.touchedBody = bodyB;
					Progress.hintDismissed = false;
				}
			} else if (bodyB.isDead()) {
				if (Progress.contagious) {
					bodyA.state = 4;
				}
				if (!Progress.touchEventSeen) {
					Progress.touchEventSeen = true;
					Progress.touchedBody = bodyA;
					Progress.hintDismissed = false;
				}
			}
			if (contacts[0] == null) {
				contacts[0] = new Contact();
			}
			if (bodyA.type == 6) {
				if (Progress.contagious) {
					bodyB.state = 4;
				} else {
					bodyB.shown = true;
					bodyB.state += bodyA.mode;
				}
				bodyA.busy = true;
				contacts[0].setupWithOffsets(bodyA, bodyB, anchorsB[0], anchorsB[1], anchorsA[0], anchorsA[1], scratch, negatedNormal, -1, transform, dist);
				return true;
			} else if (bodyB.type == 6) {
				if (Progress.contagious) {
					bodyA.state = 4;
				} else {
					bodyA.shown = true;
					bodyA.state += bodyB.mode;
				}
				bodyB.busy = true;
				contacts[0].setupWithOffsets(bodyA, bodyB, anchorsB[0], anchorsB[1], anchorsA[0], anchorsA[1], scratch, negatedNormal, -1, transform, dist);
				return true;
			} else {
				contacts[0].setupWithOffsets(bodyA, bodyB, anchorsB[0], anchorsB[1], anchorsA[0], anchorsA[1], scratch, negatedNormal, -1, transform, dist);
				outContacts[PhysicsWorld.contactCount] = contacts[0];
				PhysicsWorld.contactCount++;
				return true;
			}
		}
		return false;
	}

	public final void solveAll(Contact2[] l, Contact[][] arrCp, Contact[] cp) {
		this.collectPairs(2, l, arrCp, cp);
	}

}
