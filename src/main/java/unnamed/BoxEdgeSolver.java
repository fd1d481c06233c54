/*
 * Finds the contact between a box and a ball. The ball centre is projected onto the box axes and
 * clamped to the box to get its nearest box point. From that point it derives a unit normal, the
 * ball's surface point and a signed separation, passing them between steps through inherited
 * fields (offset, scratch, transform, distance, contactState). A contact is written only when the
 * separation is zero or less.
 */
package unnamed;

public final class BoxEdgeSolver extends CollisionSolver {
	private float[] contactDepths;
	private Cuboid bodyA;
	private Vector2[] clipA;
	private int axisIndex;
	private Vector2[] clipB;
	private Ball ballB;

	/**
	 * The point vectors are made once here and overwritten on every call to resolveContact.
	 */
	public BoxEdgeSolver() {
		contactDepths = new float[2];
		solverType = 5;
		clipA = new Vector2[2];
		clipB = new Vector2[2];
		for (int i = 0; i < clipA.length; i++) {
			clipA[i] = new Vector2();
			clipB[i] = new Vector2();
		}
	}

	@Override
	public final boolean resolveContact(PhysicsBody A, PhysicsBody B, Contact[] pairContacts, Contact[] contacts) {
		Cuboid box = (Cuboid) A;
		Ball ball = (Ball) B;
		this.bodyA = box;
		this.ballB = ball;
		computeProjections(this.offset, box, ball.position);
		float[] proj = this.offset, buf = this.scratch;
		this.contactState = 0;
		int primaryAxis = -1;
		// clamp the ball centre into the box, counting the axes that lie inside
		for (int i = 0; i < 2; i++) {
			if (proj[i] > box.edgeLengths[i] / 2) {
				buf[i] = box.edgeLengths[i] / 2;
				primaryAxis = i;
				this.distance = proj[i] - buf[i];
			} else if (proj[i] < -box.edgeLengths[i] / 2) {
				buf[i] = -box.edgeLengths[i] / 2;
				primaryAxis = i;
				this.distance = -(proj[i] - buf[i]);
			} else if (Math.abs(proj[i]) <= box.edgeLengths[i] / 2) {
				buf[i] = proj[i];
				this.contactState++;
			}
		}
		// centre inside the box: push the point to the nearest face
		if (this.contactState == 2) {
			if (ball.type == 6) {
				box.shown = true;
			} else {
				box.state = 4;
			}
			// Moves along the axis with the smaller gap to a face. For example, edges 4x2 and
			// centre (0.5, 0.2) give gaps 1.5 and 0.8, so axis 1 is chosen, buf[1] becomes 1 and
			// distance becomes -0.8, negative because the centre is inside.
			if (box.edgeLengths[0] / 2 - Math.abs(buf[0]) > box.edgeLengths[1] / 2 - Math.abs(buf[1])) {
				primaryAxis = 1;
				buf[1] = MathUtils.signOrPositive(proj[1]) * box.edgeLengths[1] / 2;
			} else {
				primaryAxis = 0;
				buf[0] = MathUtils.signOrPositive(proj[0]) * box.edgeLengths[0] / 2;
			}
			this.distance = -Math.abs(proj[primaryAxis] - buf[primaryAxis]);
		}

		this.axisIndex = primaryAxis;
		// clipB[0] receives the box point in the same space as ball.position, since it is
		// subtracted from it below.
		interpolate(box, this.scratch, clipA[0], clipB[0]);

		// With no axis inside, the nearest point is a corner. The normal follows the corner-centre
		// direction and distance becomes its length; a length near zero falls back to (1, 0) so
		// nothing is divided by zero.
		if (this.contactState == 0) {
			this.transform.setDifference(clipB[0], ball.position);
			this.distance = this.transform.length();
			if (this.distance > 0.00001f)
				this.transform.scale(1.0f / this.distance);
			else
				this.transform.set(1.0f, 0.0f);
		} else {
			// Otherwise the normal is the chosen box axis, signed against the centre's coordinate
			// on it.
			int sign = -MathUtils.signOrPositive(this.offset[this.axisIndex]);
			this.transform.set(box.anchors[this.axisIndex].x * sign, box.anchors[this.axisIndex].y * sign);
		}

		// clipA[1] is the radius along the normal, and clipB[1] is the ball surface point toward
		// the box.
		this.clipA[1].setScaled(ball.size, transform);
		this.clipB[1].setSum(ball.position, clipA[1]);

		box = this.bodyA;
		ball = this.ballB;
		Contact[] contactPool = pairContacts;
		// For example, a corner 0.3 from a ball of size 0.5 gives -0.2, and an inside distance of
		// -0.8 gives -1.3.
		float actualSeparation = this.distance - ball.size;
		axisIndex = this.axisIndex == -1 ? 0 : this.axisIndex;
		if (actualSeparation <= 0) {
			this.contactDepths[0] = -this.transform.x;
			this.contactDepths[1] = -this.transform.y;
			if (ball.isDead()) {
				if (BattleField.pendingAction)
					box.state = 4;
				// selectedUnit is set only while applyTactics is false, so a later hit does not
				// replace it while that flag stays set.
				if (BattleField.applyTactics == false) {
					BattleField.applyTactics = true;
					BattleField.selectedUnit = box;
					BattleField.isAlternate = false;
				}
			}

			if (contactPool[0] == null)
				contactPool[0] = new Contact();

			// For type 6 the contact is set up, but it is neither appended to contacts nor
			// counted.
			if (ball.type == 6) {
				if (BattleField.pendingAction)
					box.state = 4;
				else {
					box.shown = true;
					box.state += ball.mode;
				}
				ball.busy = true;
				contactPool[0].setupWithOffsets(box, ball, this.clipB[0], this.clipB[1], this.clipA[0], this.clipA[1], this.scratch, this.contactDepths, -1, this.transform, actualSeparation);
				return true;
			} else {
				contactPool[0].setupWithOffsets(box, ball, this.clipB[0], this.clipB[1], this.clipA[0], this.clipA[1], this.scratch, this.contactDepths, -1, this.transform, actualSeparation);
				contacts[ContactsManager.contactCount] = contactPool[0];
				ContactsManager.contactCount++;
			}

			return true;
		}
		return false;
	}

	@Override
	public final void solve(BodyBucket[] groups, Contact[][] pairContacts, Contact[] contacts) {
		// Hands the base class group indices 0 and 2 to pair up.
		collectPairsBetween(0, 2, groups, pairContacts, contacts);
	}
}
