/*
 * Generates up to two contact points between two boxes. After ordering the pair so bodyA is the
 * smaller box, it projects bodyA's centre into bodyB. If the centre lies within bodyB on some
 * axis, a face of bodyB becomes the reference and the best-aligned face of bodyA is clipped
 * against it. If not, the nearest corner is used and the roles repeat with bodyA as the reference.
 * Each candidate point that lies inside the other box on both axes is written as a contact. The
 * helpers share axisIndex, offset and scratch, so the order of calls decides which values they
 * see.
 */
package unnamed;

public final class BoxPairSolver extends CollisionSolver {

	/**
	 * clipUsed[k] is true when body k's reference normal and axisSide[k] were set during face
	 * selection, so the contact loops reuse them instead of recomputing.
	 */
	private boolean[] clipUsed;
	// per body: 0 = no clip points, 1 = one point, 2 = two points
	private int[] clipState;
	private Cuboid bodyA, bodyB;
	private Vector2[] clipA, clipB;
	private Vector2[] clipAlt;
	private Vector2 normalA, normalB;
	private Vector2[] edgeA, edgeB;
	private Vector2[] edgeAlt;
	/**
	 * axisIndex is written by clampToBox, projectAxis and dominantAxis and read by buildClipPair
	 * and the normal setup.
	 */
	private int axisIndex;
	private int flipCount;
	private int[] axisSide;

	public BoxPairSolver() {
		solverType = 0;
		clipUsed = new boolean[2];
		clipA = new Vector2[2];
		clipB = new Vector2[2];
		clipAlt = new Vector2[2];
		normalA = new Vector2();
		clipState = new int[2];
		edgeA = new Vector2[2];
		edgeB = new Vector2[2];
		edgeAlt = new Vector2[2];
		normalB = new Vector2();
		axisSide = new int[2];
		for (int i = 0; i < clipA.length; i++) {
			clipA[i] = new Vector2();
			clipB[i] = new Vector2();
			clipAlt[i] = new Vector2();
			edgeA[i] = new Vector2();
			edgeB[i] = new Vector2();
			edgeAlt[i] = new Vector2();
		}
	}

	// returns false when both points lie on the same side outside the edge band along the axis
	private boolean overlapsOnAxis(Vector2[] projections, Vector2[] edge, Vector2 axis) {
		if (bodyA.square && bodyB.square)
			return true;
		// Lines through both edge endpoints, parallel to axis, bound a band; each point is
		// compared with the band by its intercept at the point's x.
		if (axis.x != 0) {
			float slope = axis.y / axis.x;
			float b1 = edge[0].y - slope * edge[0].x;
			float b2 = edge[1].y - slope * edge[1].x;
			if (b1 > b2) {
				float temp = b1;
				b1 = b2;
				b2 = temp;
			}
			if ((projections[0].y < slope * projections[0].x + b1 && projections[1].y < slope * projections[1].x + b1)
					|| (projections[0].y > slope * projections[0].x + b2
							&& projections[1].y > slope * projections[1].x + b2))
				return false;
		} else {
			// A vertical axis compares x directly. For example, edge x from -1 to 1 with points at
			// x 1.5 and 2 gives false.
			float x1 = edge[0].x;
			float x2 = edge[1].x;
			if (x1 > x2) {
				float temp = x1;
				x1 = x2;
				x2 = temp;
			}
			if ((projections[0].x < x1 && projections[1].x < x1)
					|| (projections[0].x > x2 && projections[1].x > x2))
				return false;
		}
		return true;
	}

	@Override
	public final boolean resolveContact(PhysicsBody A, PhysicsBody B, Contact[] pairContacts, Contact[] contacts) {
		this.bodyA = ((Cuboid) A);
		this.bodyB = ((Cuboid) B);
		// bodyA must be the box whose sides both fit within one side of bodyB
		if (!((bodyA.edgeLengths[0] <= bodyB.edgeLengths[0] && bodyA.edgeLengths[1] <= bodyB.edgeLengths[0])
				|| (bodyA.edgeLengths[0] <= bodyB.edgeLengths[1] && bodyA.edgeLengths[1] <= bodyB.edgeLengths[1]))) {
			// For example, A 2x5 against B 3x3 fails both tests, so the boxes swap.
			Cuboid temp = bodyB;
			bodyB = bodyA;
			bodyA = temp;
		}
		Cuboid box1 = bodyA, box2 = bodyB;
		clipState[0] = 0;
		clipState[1] = 0;
		clipUsed[0] = false;
		clipUsed[1] = false;
		// contactState above zero means box1's centre lies within box2 on at least one axis.
		computeProjections(this.offset, box2, box1.position);
		this.contactState = clampToBox(box2, this.offset, this.scratch);
		if (contactState > 0) {
			if (contactState == 2)
				axisIndex = dominantAxis(box2, this.scratch);
			clipUsed[1] = true;
			axisSide[1] = this.axisIndex;
			// For contactState 1, axisIndex was left by clampToBox on the outside axis. For
			// contactState 2, dominantAxis picks the nearer face. Either way the normal points
			// toward box1's side.
			normalB.set(box2.anchors[axisIndex].x * MathUtils.signOrPositive(scratch[axisIndex]),
					box2.anchors[axisIndex].y * MathUtils.signOrPositive(scratch[axisIndex]));
			clipState[1] = 2;
			buildClipPair(box2, this.offset, edgeB, edgeA, scratch, 1);
			// projectAxis overwrites offset with normalB's dot products against box1's axes, so
			// the signs used next come from those, not from the centre.
			if (projectAxis(this.offset, normalB, box1.anchors)) {
				clipUsed[0] = true;
				axisSide[0] = this.axisIndex;
				// With sign -1, buildClipPair takes the box1 face whose outward normal opposes
				// normalB, the face turned toward box2, and normalA is set to that outward normal.
				normalA.set(-box1.anchors[axisIndex].x * MathUtils.signOrPositive(this.offset[axisIndex]),
						-box1.anchors[axisIndex].y * MathUtils.signOrPositive(this.offset[axisIndex]));
				clipState[0] = 2;
				buildClipPair(box1, this.offset, clipB, clipA, scratch, -1);
				// If both box1 face points fall to one side of box2's face band, box1's other axis
				// is used and clipState[0] drops to 0, so no box1 point is tested.
				if (!overlapsOnAxis(clipA, edgeA, normalB)) {
					axisIndex = 1 - axisIndex;
					axisSide[0] = this.axisIndex;
					normalA.set(-box1.anchors[axisIndex].x * MathUtils.signOrPositive(this.offset[axisIndex]),
							-box1.anchors[axisIndex].y * MathUtils.signOrPositive(this.offset[axisIndex]));
					clipState[0] = 0;
					flipCount++;
				}
			} else {
				// With equal alignment on both axes, only the single box1 corner pointing against
				// normalB is used.
				clipUsed[0] = false;
				clipState[0] = 1;
				buildEdgeClip(box1, this.offset, clipB[0], clipA[0], scratch);
			}
		} else {
			clipUsed[1] = false;
			// box1's centre is outside box2 on both axes, so box2's nearest corner is taken and
			// projected into box1.
			interpolate(box2, this.scratch, edgeB[0], edgeA[0]);
			clipState[1] = 1;
			computeProjections(this.offset, box1, edgeA[0]);
			this.contactState = clampToBox(box1, this.offset, this.scratch);
			if (contactState > 0) {
				clipUsed[0] = true;
				clipState[0] = 2;
				if (contactState == 2)
					axisIndex = dominantAxis(box1, this.scratch);
				axisSide[0] = this.axisIndex;
				normalA.set(box1.anchors[axisIndex].x * MathUtils.signOrPositive(scratch[axisIndex]),
						box1.anchors[axisIndex].y * MathUtils.signOrPositive(scratch[axisIndex]));
				Vector2[] pa = clipB;
				Vector2[] pb = clipA;
				float[] buf = this.scratch;
				// Same as buildClipPair with sign 1, but signed by the clamped coordinate.
				buf[axisIndex] = MathUtils.sign(buf[axisIndex]) * box1.edgeLengths[axisIndex] / 2;
				int perp = 1 - axisIndex;
				buf[perp] = box1.edgeLengths[perp] / 2;
				interpolate(box1, buf, pa[0], pb[0]);
				buf[perp] = -box1.edgeLengths[perp] / 2;
				interpolate(box1, buf, pa[1], pb[1]);
				if (projectAxis(this.offset, normalA, box2.anchors)) {
					clipUsed[1] = true;
					axisSide[1] = this.axisIndex;
					normalB.set(-box2.anchors[axisIndex].x * MathUtils.signOrPositive(this.offset[axisIndex]),
							-box2.anchors[axisIndex].y * MathUtils.signOrPositive(this.offset[axisIndex]));
					clipState[1] = 2;
					buildClipPair(box2, this.offset, edgeB, edgeA, scratch, -1);
					if (!overlapsOnAxis(edgeA, clipA, normalA)) {
						axisIndex = 1 - axisIndex;
						axisSide[1] = this.axisIndex;
						normalB.set(-box2.anchors[axisIndex].x * MathUtils.signOrPositive(this.offset[axisIndex]),
								-box2.anchors[axisIndex].y * MathUtils.signOrPositive(this.offset[axisIndex]));
						clipState[1] = 0;
						flipCount++;
					}
				} else {
					clipState[1] = 1;
					buildEdgeClip(box2, this.offset, edgeB[0], edgeA[0], scratch);
				}
			} else {
				clipUsed[0] = false;
				// Neither centre reaches the other box, so only box1's nearest corner is kept.
				clipState[0] = 1;
				interpolate(box1, this.scratch, clipB[0], clipA[0]);
			}

		}

		box1 = bodyA;
		box2 = bodyB; Contact[] contactPool = pairContacts; Contact[] out = contacts;
		// contactIndex also indexes the pool. The first loop adds at most two points since
		// clipState never exceeds 2, and the second loop is guarded, so at most two contacts are
		// made.
		int contactIndex = 0;
		Vector2 localTestPoint = null;
		for (int i = 0; i < clipState[0]; i++) {
			computeProjections(this.offset, box2, clipA[i]);
			contactState = clampToBox(box2, this.offset, this.scratch);
			if (contactState == 2) {
				if (!clipUsed[1]) {
					axisIndex = dominantAxis(box2, this.scratch);
					int sign = MathUtils.sign(this.scratch[axisIndex]);
					this.normalB.set(box2.anchors[axisIndex].x * sign, box2.anchors[axisIndex].y * sign);
				} else {
					axisIndex = this.axisSide[1];
				}

				// The value is never positive. For example, half extent 1 and coordinate 0.7 give
				// -0.3.
				float depth = -(box2.edgeLengths[axisIndex] / 2) + Math.abs(this.scratch[axisIndex]);
				applyOffset(box2, clipA[i], this.edgeAlt[i]);
				// Keeps the last point reported so the second loop can skip a duplicate.
				localTestPoint = clipA[i];
				if (contactPool[contactIndex] == null)
					contactPool[contactIndex] = new Contact();
				contactPool[contactIndex].setup(box1, box2, clipA[i], clipA[i], this.clipB[i], this.edgeAlt[i],
						this.normalB, depth);
				out[ContactsManager.contactCount] = contactPool[contactIndex];
				ContactsManager.contactCount++;
				contactIndex++;
			}
		}

		// box2 points are tested against box1, with the bodies swapped in setup and normalA as the
		// normal.
		for (int i = 0; i < clipState[1]; i++) {
			if (contactIndex < 2) {
				computeProjections(this.offset, box1, edgeA[i]);
				contactState = clampToBox(box1, this.offset, this.scratch);
				// skip a point that coincides with the one already reported
				if (contactState == 2 && (localTestPoint == null || !edgeA[i].nearlyEquals(localTestPoint, 0.0001f))) {
					if (clipUsed[0] == false) {
						axisIndex = dominantAxis(box1, this.scratch);
						int sign = MathUtils.sign(this.scratch[axisIndex]);
						this.normalA.set(box1.anchors[axisIndex].x * sign, box1.anchors[axisIndex].y * sign);
					} else {
						axisIndex = this.axisSide[0];
					}
					float depth = -(box1.edgeLengths[axisIndex] / 2) + Math.abs(this.scratch[axisIndex]);
					applyOffset(box1, edgeA[i], clipAlt[i]);
					if (contactPool[contactIndex] == null)
						contactPool[contactIndex] = new Contact();
					contactPool[contactIndex].setup(box2, box1, edgeA[i], edgeA[i], this.edgeB[i], this.clipAlt[i],
							this.normalA, depth);
					out[ContactsManager.contactCount] = contactPool[contactIndex];
					ContactsManager.contactCount++;
					contactIndex++;
				}
			}
		}
		if (contactIndex > 0)
			return true;
		return false;
	}

	// clamps the projections into the box half-extents; returns how many axes lie inside
	private int clampToBox(Cuboid box, float[] proj, float[] out) {
		int insideCount = 0;
		for (int i = 0; i < proj.length; i++) {
			if (proj[i] > box.edgeLengths[i] / 2) {
				out[i] = box.edgeLengths[i] / 2;
				axisIndex = i;
			} else if (proj[i] < -box.edgeLengths[i] / 2 + 0) {
				out[i] = -box.edgeLengths[i] / 2;
				axisIndex = i;
			} else if (Math.abs(proj[i]) <= box.edgeLengths[i] / 2) {
				out[i] = proj[i];
				insideCount++;
			}

		}
		return insideCount;
	}

	// projects the axis on both box axes and picks the one it is most aligned with
	private boolean projectAxis(float[] proj, Vector2 axis, Vector2[] axes) {
		for (int i = 0; i < axes.length; i++) {
			proj[i] = axis.dot(axes[i]);
		}
		axisIndex = 0;
		if (Math.abs(proj[0]) > Math.abs(proj[1])) {
			axisIndex = 0;
			return true;
		} else if (Math.abs(proj[0]) < Math.abs(proj[1])) {
			axisIndex = 1;
			return true;
		}
		return false;
	}

	// axis with the smaller distance from the point to the box face
	private int dominantAxis(Cuboid box, float[] proj) {
		// For example, edges 4x2 and point (0.5, 0.2) give gaps 1.5 and 0.8, so 1 is returned.
		axisIndex = 0;
		if (box.edgeLengths[0] / 2 - Math.abs(proj[0]) > box.edgeLengths[1] / 2 - Math.abs(proj[1]))
			axisIndex = 1;
		return axisIndex;
	}

	private static void buildEdgeClip(Cuboid box, float[] proj, Vector2 effA, Vector2 effB, float[] buf) {
		// Picks the corner on the opposite side of every sign in proj.
		for (int i = 0; i < 2; i++)
			buf[i] = -MathUtils.sign(proj[i]) * box.edgeLengths[i] / 2;
		interpolate(box, buf, effA, effB);
	}

	// both corners of the box face selected by axisIndex
	private void buildClipPair(Cuboid box, float[] proj, Vector2[] pa, Vector2[] pb, float[] buf, int sign) {
		// For example, edges 4x2, axisIndex 0, sign 1 and positive proj[0] give corners (2, 1) and
		// (2, -1).
		buf[axisIndex] = sign * MathUtils.sign(proj[axisIndex]) * box.edgeLengths[axisIndex] / 2;
		int perp = 1 - axisIndex;
		buf[perp] = box.edgeLengths[perp] / 2;
		interpolate(box, buf, pa[0], pb[0]);
		buf[perp] = -box.edgeLengths[perp] / 2;
		interpolate(box, buf, pa[1], pb[1]);
	}

	@Override
	public final void solve(BodyBucket[] groups, Contact[][] pairContacts, Contact[] contacts) {
		// Hands the base class group index 0.
		collectPairs(0, groups, pairContacts, contacts);
	}
}
