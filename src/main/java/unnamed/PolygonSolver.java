/*
 * Finds box-polygon contacts edge by edge. For each edge that isPenetrating accepts, it takes the
 * box face turned against that edge normal and measures both face corners against the edge. Each
 * corner whose value is zero or less gets a contact in slot 2*i+k of the pair's pool. When
 * canCollide rejects the box, initialized contacts are re-appended and all others are released.
 * pairContacts must hold at least two slots per polygon anchor.
 */
package unnamed;

public final class PolygonSolver extends CollisionSolver {
	private Vector2[] clipB;
	private Cuboid bodyA;
	private Vector2[] clipA;
	private float[] contactDepths;
	private int[] axisEdge;
	private ShapeBody polygonB;
	private int axisIndex;
	private Vector2[] clipC;
	private Vector2[] clipD;

	public PolygonSolver() {
		axisEdge = new int[2];
		axisIndex = 0;
		contactDepths = new float[2];
		solverType = 6;
		clipB = new Vector2[2];
		clipA = new Vector2[2];
		clipC = new Vector2[2];
		clipD = new Vector2[2];
		for (int i = 0; i < clipC.length; i++) {
			clipB[i] = new Vector2();
			clipA[i] = new Vector2();
			clipC[i] = new Vector2();
			clipD[i] = new Vector2();
		}

	}


	@Override
	public final boolean resolveContact(PhysicsBody A, PhysicsBody B, Contact[] pairContacts, Contact[] contacts) {
		this.bodyA = (Cuboid) A;
		this.polygonB = (ShapeBody) B;
		boolean isColliding = false;
		if (canCollide(bodyA)) {
			for (int i = 0; i < this.polygonB.anchors.length; i++) {
				// each polygon edge owns two contact slots
				for (int j = 0; j < 2; j++) {
					// Both slots of this edge are reset before the test, whether or not the edge
					// then yields a contact.
					if (pairContacts[(i << 1) + j] != null) {
						pairContacts[(i << 1) + j].initialized = false;
						pairContacts[(i << 1) + j].prepared = false;
					}
				}
				if (isPenetrating(bodyA, polygonB, i)) {
					Vector2 refNormal = this.polygonB.anchors[i];
					Vector2 vertex = this.polygonB.vertices[i];
					Cuboid box2 = this.bodyA;
					float[] proj = this.offset;
					for (int j = 0; j < 2; j++)
						proj[j] = refNormal.dot(box2.anchors[j]);
					// axisIndex: box axis most aligned with the edge normal; axisEdge[0]: the other one
					int perp = 1;
					this.axisEdge[0] = perp;
					// For example, dots 0.3 and 0.9 give axisIndex 1 and axisEdge[0] 0; a tie
					// gives axisIndex 0.
					if (Math.abs(proj[perp]) > Math.abs(proj[0])) {
						this.axisEdge[0] = 0;
						perp = 1;
					} else
						perp = 0;
					this.axisIndex = perp;
					// Signed against the dot product, so the face's outward normal opposes the
					// edge normal.
					this.scratch[this.axisIndex] = -MathUtils.sign(this.offset[this.axisIndex])
							* box2.edgeLengths[this.axisIndex] / 2;
					float ha = box2.edgeLengths[this.axisEdge[0]] / 2;
					this.scratch[this.axisEdge[0]] = ha;
					interpolate(box2, this.scratch, this.clipA[0], this.clipB[0]);
					// Gives one value per corner and fills clipC and clipD for that corner.
					this.contactDepths[0] = separationAlong(this.clipB[0], refNormal, vertex, this.clipC[0],
							this.clipD[0]);
					this.scratch[this.axisEdge[0]] = -ha;
					interpolate(box2, this.scratch, this.clipA[1], this.clipB[1]);
					this.contactDepths[1] = separationAlong(this.clipB[1], refNormal, vertex, this.clipC[1],
							this.clipD[1]);
					// When nearly aligned, the shared offset moves to the face midpoint.
					// Otherwise, since scratch holds -ha here, values -0.2 and 0.1 flip it to +ha,
					// the corner with the smaller value.
					if (Math.abs(this.offset[this.axisIndex]) > 0.99f) {
						this.scratch[this.axisEdge[0]] = 0.0f;
					} else {
						if (this.contactDepths[0] < this.contactDepths[1]) {
							this.scratch[this.axisEdge[0]] = -this.scratch[this.axisEdge[0]];
						}

					}

					Cuboid bodyA = this.bodyA;
					ShapeBody bodyB = this.polygonB;
					int normalIdx = i;
					boolean valid = false;
					for (int k = 0; k < 2; k++) {
						int slot = (normalIdx << 1) + k;
						float dist = this.contactDepths[k];
						if (dist <= 0.0f) {
							int idx = slot;
							Contact[] contactPool = pairContacts;
							if (contactPool[idx] == null)
								contactPool[idx] = new Contact();
							// scratch goes in as both offset arrays, so both contacts of an edge
							// share the midpoint or chosen corner.
							contactPool[idx].setupWithOffsets(bodyA, bodyB, this.clipB[k], this.clipD[k], this.clipA[k],
									this.clipC[k], this.scratch, this.scratch, -1, bodyB.anchors[normalIdx], dist);
							contacts[ContactsManager.contactCount] = contactPool[idx];
							ContactsManager.contactCount++;
							valid = true;
						}
					}

					if (valid)
						isColliding = true;
				}

			}

		} else {
			// keep initialized contacts alive and release the others
			for (int i = 0; i < this.polygonB.anchors.length; i++) {
				for (int j = 0; j < 2; j++) {
					if (pairContacts[(i << 1) + j] != null && pairContacts[(i << 1) + j].initialized) {
						pairContacts[(i << 1) + j].prepared = true;
						contacts[ContactsManager.contactCount] = pairContacts[(i << 1) + j];
						ContactsManager.contactCount++;
						// Kept contacts are counted in both ContactsManager and CollisionSolver
						// counters.
						CollisionSolver.contactCount++;
					} else if (pairContacts[(i << 1) + j] != null) {
						pairContacts[(i << 1) + j].prepared = false;
						pairContacts[(i << 1) + j].release();
						pairContacts[(i << 1) + j] = null;
					}
				}
			}
		}
		return isColliding;
	}

	@Override
	public final void solve(BodyBucket[] groups, Contact[][] pairContacts, Contact[] contacts) {
		// Hands the base class group index 0.
		collectStaticPairs(0, groups, pairContacts, contacts);
	}
}
