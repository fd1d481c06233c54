package unnamed;

/**
 * Class that provides a contact force/impulse solving engine. 
 *
 */
public final class ContactSolver {

	// ==================== Instance variables ====================
	private PhysicsBody bodyA;
	/** The second body. */
	private PhysicsBody bodyB;

	/** First body attachment point. */
	private Vector2 localA;

	/** Second body attachment point. */
	private Vector2 localB;

	/** Velocity of the first body at the contact point. */
	private Vector2 radialA;

	/** Velocity of the second body at the contact point. */
	private Vector2 radialB;

	/** Directional reference. */
	private Vector2 normal;

	/** Directional reference. */
	private Vector2 tangent;

	private Vector2 tempVec = new Vector2();

	private Vector2[] tempVecs = new Vector2[2];

	// ==================== Construction ====================

	public ContactSolver() {
		int i;
		for (i = 0; i < tempVecs.length; i++) {
			tempVecs[i] = new Vector2();
		}
	}

	/**
	 * Applies an impulse along both an axis and a tangent. This is used to
	 * solve collisions.
	 * 
	 * @param 	body
	 *            body to apply the impulse to.
	 * @param 	mass
	 *            impulse mass.
	 * @param 	normalStep
	 *            primary impulse magnitude.
	 * @param 	tangentStep
	 *            secondary impulse magnitude.
	 * @param 	direction
	 *            collision axis.
	 * @param 	tanDirection
	 *            collision tangent.
	 * @param 	normalCross
	 *            primary radial coordinate.
	 * @param 	tangentCross
	 *            secondary radial coordinate.
	 */
	private static void applyCombinedImpulse(PhysicsBody body, float mass,
			float normalStep, float tangentStep, Vector2 direction,
			Vector2 tanDirection, float normalCross, float tangentCross) {
		if (body.movable) {
			body.velocity.x += (-mass * direction.x - (normalStep + tangentStep)
					* tanDirection.x)
					* body.invMass;
			body.velocity.y += (-mass * direction.y - (normalStep + tangentStep)
					* tanDirection.y)
					* body.invMass;

		}

		if (body.rotatable) {
			body.angularVelocity += (-normalCross * mass - tangentCross * normalStep)
					* body.invInertia;
		}
	}

	/**
	 * Solves an impulse along an axis. This is used to solve collisions.
	 * 
	 * @param body
	 *            target to apply the impulse to.
	 * @param mass
	 *            impulse mass.
	 * @param direction
	 *            collision axis.
	 * @param radialDist
	 *            radial distance.
	 */
	public static void applyLinearImpulse(PhysicsBody body, float mass,
			Vector2 direction, float radialDist) {
		// Only movable bodies change velocity and only rotatable bodies change angular velocity.
		// Callers pass -lambda and +lambda for the two bodies.
		if (body.movable) {
			body.velocity.x -= mass * direction.x * body.invMass;
			body.velocity.y -= mass * direction.y * body.invMass;
		}

		if (body.rotatable) {
			body.angularVelocity -= mass * radialDist * body.invInertia;
		}

	}

	/**
	 * Applies an impulse along an axis to the body's acceleration and boost.
	 * 
	 * @param body
	 *            target to apply the impulse to.
	 * @param mass
	 *            impulse mass.
	 * @param direction
	 *            collision axis.
	 * @param radialDist
	 *            radial distance.
	 */
	private static void applyAngularImpulse(PhysicsBody body, float mass,
			Vector2 direction, float radialDist) {
		// Writes to acceleration and boost rather than velocity. solveContacts reads these back
		// for the bias correction, so that correction never changes velocity.
		if (body.movable) {
			body.acceleration.x -= mass * direction.x * body.invMass;
			body.acceleration.y -= mass * direction.y * body.invMass;
		}

		if (body.rotatable) {
			body.boost -= mass * radialDist * body.invInertia;
		}

	}

	/**
	 * Updates internal contact data.
	 * 
	 * @param contact
	 *            the contact to load.
	 */
	private void loadContact(Contact contact) {
		// References, not copies: computeRadials on the contact updates radialA and radialB seen
		// here.
		bodyA = contact.bodyA;
		bodyB = contact.bodyB;
		localA = contact.localAnchors[0];
		localB = contact.localAnchors[1];
		radialA = contact.radialVectors[0];
		radialB = contact.radialVectors[1];
		normal = contact.normal;
		tangent = contact.tangent;

	}

	public final void prepareContacts(Contact[] contacts, int numContacts,
			float inv) {
		float mass;
		int i;
		for (i = 0; i < numContacts; i++) {
			loadContact(contacts[i]);

			// Masses are recomputed on every call unless the contact is marked prepared.
			if (!contacts[i].prepared) {
				// Effective mass 1 / (invMassA + invMassB + crossA^2 * invInertiaA + crossB^2 *
				// invInertiaB). With inverse masses 1 and 1 and zero crosses it is 0.5. If every
				// term is zero, float division yields Infinity rather than throwing.
				contacts[i].normalMass = 1 / (bodyA.invMass + bodyB.invMass
						+ (MathUtils.square(contacts[i].normalCross[0])) * bodyA.invInertia
						+ (MathUtils.square(contacts[i].normalCross[1])) * bodyB.invInertia);

				if (contacts[i].tangentComputed) {
					contacts[i].tangentMass = 1 / (bodyA.invMass + bodyB.invMass
							+ (MathUtils.square(contacts[i].tangentCross[0]))
							* bodyA.invInertia
							+ (MathUtils.square(contacts[i].tangentCross[1]))
							* bodyB.invInertia);

				}
			}

			ContactSolver.computeNormalStep(contacts[i], inv);

			// The bias accumulator restarts each step, while normalImpulse carries over and is
			// reapplied below as a warm start.
			contacts[i].accumulatedNormal = 0;
			mass = contacts[i].normalImpulse;

			if (!contacts[i].tangentComputed) {
				applyLinearImpulse(bodyA, -mass, normal,
						contacts[i].normalCross[0]);
				applyLinearImpulse(bodyB, mass, normal,
						contacts[i].normalCross[1]);
			}

			else {
				float f1 = 0;
				float f2 = 0;

				// When exactly one body has type 2, that body gets an extra tangential impulse of
				// 0.2 * tangentMass against its own tangential speed. For example, tangentMass 2
				// and speed 5 give -2.
				if (bodyA.type != 2
						|| bodyB.type != 2) {
					if (bodyA.type == 2) {
						f1 = contacts[i].tangentMass
								* -(bodyA.velocity.dot(tangent))
								* 0.2f;
					}

					else if (bodyB.type == 2) {
						f2 = contacts[i].tangentMass
								* -(bodyB.velocity.dot(tangent))
								* 0.2f;
					}
				}
				// The first body always receives the negated impulses, so the pair gets equal and
				// opposite pushes.
				applyCombinedImpulse(bodyA, -mass,
						-contacts[i].tangentImpulse, -f1, normal, tangent,
						contacts[i].normalCross[0],
						contacts[i].tangentCross[0]);
				applyCombinedImpulse(bodyB, mass, contacts[i].tangentImpulse,
						-f2, normal, tangent, contacts[i].normalCross[1],
						contacts[i].tangentCross[1]);
			}
		}

	}

	/**
	 * Returns how many contacts changed by less than 3e-3 in both channels this pass.
	 */
	public final int solveContacts(Contact[] contacts, int numContacts) {
		int i;
		int stepped = 0;
		float correction, lambda;
		float oldAcc, oldImpulse;
		for (i = 0; i < numContacts; i++) {
			contacts[i].computeRadials();
			loadContact(contacts[i]);

			// Contact-point motion from the boost and acceleration channel, used only for the bias
			// correction.
			tempVecs[0].setPerpendicularScaled(bodyA.boost, localA);
			tempVecs[0].add(bodyA.acceleration);

			tempVecs[1].setPerpendicularScaled(bodyB.boost, localB);
			tempVecs[1].add(bodyB.acceleration);

			tempVec.setDifference(tempVecs[0], tempVecs[1]);

			correction = contacts[i].normalMass * (contacts[i].bias - (tempVec
					.dot(normal)));

			oldAcc = contacts[i].accumulatedNormal;
			// The total is clamped at zero and only the difference is applied. For example, old
			// 0.5 plus correction -0.8 stores 0 and applies -0.5.
			contacts[i].accumulatedNormal = Math.max(oldAcc + correction, 0f);

			correction = contacts[i].accumulatedNormal - oldAcc;
			// tempVec keeps radialA - radialB. applyFriction reuses it when lambda is zero.
			tempVec.setDifference(radialA, radialB);

			lambda = contacts[i].normalMass * -(tempVec.dot(normal));

			oldImpulse = contacts[i].normalImpulse;
			contacts[i].normalImpulse = Math.max(oldImpulse + lambda, 0f);

			lambda = contacts[i].normalImpulse - oldImpulse;

			// Tiny changes skip the normal impulses but still run friction.
			if (Math.abs(lambda) < 3e-3f && Math.abs(correction) < 3e-3f) {
				applyFriction(contacts[i], lambda);
				stepped++;
			}

			else {
				if (lambda != 0) {
					applyLinearImpulse(bodyA, -lambda, normal,
							contacts[i].normalCross[0]);
					applyLinearImpulse(bodyB, lambda, normal,
							contacts[i].normalCross[1]);

				}

				if (correction != 0) {
					applyAngularImpulse(bodyA, -correction, normal,
							contacts[i].normalCross[0]);
					applyAngularImpulse(bodyB, correction, normal,
							contacts[i].normalCross[1]);
				}

				applyFriction(contacts[i], lambda);
			}
		}

		return stepped;
	}

	/**
	 * Applies contact friction step.
	 * 
	 * @param contact
	 *            the target contact pair.
	 * @param impulse
	 *            the applied impulse.
	 */
	private void applyFriction(Contact contact, float impulse) {
		if (contact.tangentComputed) {
			float tangentLambda;
			float maxFrictionImpulse;
			float oldTangentImpulse;

			// After a nonzero normal impulse, velocities changed, so radials are recomputed.
			// Otherwise the caller's tempVec is relied on.
			if (impulse != 0) {
				contact.computeRadials();
				tempVec.setDifference(radialA, radialB);
			}
			// Coulomb limit: |tangentImpulse| <= friction * normalImpulse, e.g. 0.9 * 10 allows at
			// most 9 either way.
			maxFrictionImpulse = contact.friction * contact.normalImpulse;
			tangentLambda = contact.tangentMass * -(tempVec
					.dot(tangent));

			oldTangentImpulse = contact.tangentImpulse;
			contact.tangentImpulse = MathUtils.clamp(oldTangentImpulse
					+ tangentLambda, -maxFrictionImpulse, maxFrictionImpulse);
			tangentLambda = contact.tangentImpulse - oldTangentImpulse;

			applyLinearImpulse(bodyA, -tangentLambda, tangent,
					contact.tangentCross[0]);
			applyLinearImpulse(bodyB, tangentLambda, tangent,
					contact.tangentCross[1]);

		}

	}

	/**
	 * normalStep is zero when compared, so bias is zero whenever separation is zero or positive.
	 * Otherwise bias = -inv * min(0, separation + 0.2): with inv 60, separation -1 gives 48, while
	 * separation -0.1 gives 0, so up to 0.2 of overlap is tolerated.
	 */
	private static void computeNormalStep(Contact contact, float inv) {
		float closingFromRest;
		contact.normalStep = 0;

		contact.normalStep = Math.max(contact.normalStep, 0);
		closingFromRest = -contact.separation * inv;

		if (contact.normalStep >= closingFromRest) {
			contact.bias = 0;

		}

		else {
			contact.bias = -1 * inv * Math.min(0,
					contact.separation + 0.2f);
		}

		// Scaling zero keeps normalStep at zero.
		contact.normalStep *= contact.normalMass;

	}

}
