/*
 * Finds contacts between physics bodies by choosing a collision solver from each body's type code,
 * then handing it the pair, an output array and the shared contact array. The public entry points
 * setContactsForSphere, setContactsForCharacter and computeSelfContacts reset counters, loop over
 * bodies, and go through collideBodyWithComplex, collideBallWithComplex or collideComplexPair down
 * to testWallPair, testBallPair and testBodiesPair. The solver instances, contactCount and
 * lastSolverType are static, so every manager shares them. The character and sphere output arrays
 * must be allocated or assigned before use and are nulled by the release methods.
 */
package unnamed;

public abstract class ContactsManager {
	/**
	 * Reference point for the origin tests in computeSelfContacts; a contact whose origin matches
	 * it is handled as a separate case there.
	 */
	private static Vector2 ZERO_VECTOR = new Vector2(0.0F, 0.0F);
	/**
	 * solverType of the solver most recently chosen by a dispatch method; computeSelfContacts
	 * reads it after a hit to decide how to confirm the pair.
	 */
	private static int lastSolverType = -1;
	protected static BoxPairSolver boxBoxSolver;
	protected static BoxEdgeSolver boxBallSolver;
	protected static RopeContact ballBallSolver;
	protected static BlockContactSolver polygonBoxSolver;
	protected static PolygonBallSolver polygonBallSolver;
	protected static PolygonPairSolver polygonPolygonSolver;
	protected static EdgeContactSolver polygonWallSolver;
	protected static PolygonSolver boxWallSolver;
	protected static EdgeContact ballWallSolver;
	protected final Class[] requiredClasses = new Class[]{Cuboid.class, ShapeBody.class, Ball.class, PolygonBody.class};
	/**
	 * Number of live entries at the front of contacts; being static, it is shared by all managers
	 * and bounds the loops in resetContacts and the release methods.
	 */
	public static int contactCount;
	protected Contact[] contacts;
	/**
	 * Two-slot output for setContactsForCharacter, created by allocateCharacterContacts and nulled
	 * by releaseCharacterContacts.
	 */
	private Contact[] characterContacts;
	/**
	 * One output row per ball, indexed like the balls array passed to setContactsForSphere.
	 */
	public Contact[][] sphereContacts;

	public abstract void prepareFrame();

	public final Contact[] getContacts() {
		return this.contacts;
	}

	/**
	 * Only the first contactCount entries are scanned; an entry is reset when either of its bodies
	 * is disabled, and null entries are skipped.
	 */
	public final void resetContacts() {
		for (int i = 0; i < contactCount; ++i) {
			if (this.contacts[i] == null || this.contacts[i].bodyA.enabled && this.contacts[i].bodyB.enabled) {
				continue;
			}

			this.contacts[i].initialized = false;
			this.contacts[i].prepared = false;
		}

	}

	/**
	 * Chooses the solver from the first body's type alone (0, then 2 or 6, then 3), so callers
	 * pass the type 1 body second.
	 */
	protected static boolean testWallPair(PhysicsBody first, PhysicsBody second, Contact[] out, Contact[] allContacts) {
		lastSolverType = -1;
		CollisionSolver solver = null;
		if (first.type == 0) {
			solver = boxWallSolver;
		} else if (first.type == 2 || first.type == 6) {
			solver = ballWallSolver;
		} else if (first.type == 3) {
			solver = polygonWallSolver;
		}

		lastSolverType = solver.solverType;
		return solver.tryResolveContact(first, second, out, allContacts);
	}

	/**
	 * Tests one body against each part of a composite; a pair where either side is type 1 goes to
	 * testWallPair with the type 1 side second, any other pair goes to testBodiesPair.
	 */
	private static void collideBodyWithComplex(PhysicsBody body, CompositeBody complex, Contact[] out, Contact[] allContacts) {
		for (int i = 0; i < complex.getBodies().length; ++i) {
			PhysicsBody other;
			if ((other = complex.getBody(i)).type == 1 || body.type == 1) {
				PhysicsBody temp = body;
				if (body.type == 1) {
					temp = other;
					other = body;
				}

				testWallPair(temp, other, out, allContacts);
			} else {
				testBodiesPair(body, other, out, allContacts);
			}
		}

	}

	/**
	 * Parts of type 1 go through testWallPair with the ball first; all other parts go through
	 * testBallPair.
	 */
	private static void collideBallWithComplex(Ball ball, CompositeBody complex, Contact[] out, Contact[] allContacts) {
		for (int i = 0; i < complex.getBodies().length; ++i) {
			PhysicsBody part;
			if ((part = complex.getBody(i)).type == 1) {
				testWallPair(ball, part, out, allContacts);
			} else {
				testBallPair(ball, part, out, allContacts);
			}
		}

	}

	/**
	 * Tests every part of the first composite against every part of the second, so composites of 3
	 * and 4 parts give 12 tests; the swap puts a type 1 part second.
	 */
	private static void collideComplexPair(CompositeBody complex1, CompositeBody complex2, Contact[] out, Contact[] allContacts) {
		for (int i = 0; i < complex1.getBodies().length; ++i) {
			for (int j = 0; j < complex2.getBodies().length; ++j) {
				PhysicsBody body1 = complex1.getBody(i);
				PhysicsBody body2 = complex2.getBody(j);
				PhysicsBody temp;
				if (body1.type == 1 || body2.type == 1) {
					if (body1.type == 1) {
						temp = body1;
						body1 = body2;
						body2 = temp;
					}

					testWallPair(body1, body2, out, allContacts);
				} else {
					testBodiesPair(body1, body2, out, allContacts);
				}
			}
		}

	}

	/**
	 * Picks the solver from the other body's type, then passes that body first and the ball second
	 * to collideAndResolve.
	 */
	private static boolean testBallPair(Ball ball, PhysicsBody body, Contact[] out, Contact[] allContacts) {
		lastSolverType = -1;
		CollisionSolver solver = null;
		if (body.type == 0) {
			solver = boxBallSolver;
		} else if (body.type == 2) {
			solver = ballBallSolver;
		} else if (body.type == 3) {
			solver = polygonBallSolver;
		}

		lastSolverType = solver.solverType;
		return solver.collideAndResolve(body, ball, out, allContacts);
	}

	/**
	 * Same-type pairs of 0, 3 or 2 use the matching solver; mixed pairs are swapped so a type 3
	 * body comes before a type 0 or 2 body, and a type 0 body before a type 2. Any other
	 * combination returns false without setting lastSolverType.
	 */
	protected static boolean testBodiesPair(PhysicsBody first, PhysicsBody second, Contact[] out, Contact[] allContacts) {
		CollisionSolver solver;
		if (first.type == 0 && second.type == 0) {
			solver = boxBoxSolver;
		} else if (first.type == 3 && second.type == 3) {
			solver = polygonPolygonSolver;
		} else if (first.type == 2 && second.type == 2) {
			solver = ballBallSolver;
		} else {
			PhysicsBody temp;
			if (first.type == 0 && second.type == 3 || first.type == 3 && second.type == 0) {
				solver = polygonBoxSolver;
				if (first.type == 0) {
					temp = first;
					first = second;
					second = temp;
				}
			} else if (first.type == 2 && second.type == 3 || first.type == 3 && second.type == 2) {
				solver = polygonBallSolver;
				if (first.type == 2) {
					temp = first;
					first = second;
					second = temp;
				}
			} else {
				if ((first.type != 2 || second.type != 0) && (first.type != 0 || second.type != 2)) {
					return false;
				}

				solver = boxBallSolver;
				if (first.type == 2) {
					temp = first;
					first = second;
					second = temp;
				}
			}
		}

		// A solver field that is still null yields false instead of a call.
		if (solver == null) {
			return false;
		} else {
			lastSolverType = solver.solverType;
			return solver.collideAndResolve(first, second, out, allContacts);
		}
	}

	/**
	 * Tests each part of the composite against shape and stores the hit result in that part's
	 * marked flag; moved is true only while its test runs, and contactCount restarts at zero per
	 * part.
	 */
	protected static void updateSelfContacts(CompositeBody complex, ShapeBody shape) {
		Contact[] scratch = new Contact[2];
		PhysicsBody body;
		for (int i = 0; i < complex.getBodies().length; ++i) {
			contactCount = 0;
			(body = complex.getBody(i)).moved = true;
			body.marked = testWallPair(body, shape, scratch, scratch);
			body.moved = false;
		}

	}

	/**
	 * Records for each unordered pair of parts whether it counts, in complex.pairFlags in row
	 * order: with 4 parts the 6 flags map to (0,1), (0,2), (0,3), (1,2), (1,3), (2,3).
	 */
	public static void computeSelfContacts(CompositeBody complex) {
		contactCount = 0;
		// Solvers are created on first use; the ball-ball and wall solvers are not created here.
		if (boxBoxSolver == null) {
			boxBoxSolver = new BoxPairSolver();
		}

		if (polygonPolygonSolver == null) {
			polygonPolygonSolver = new PolygonPairSolver();
		}

		if (polygonBoxSolver == null) {
			polygonBoxSolver = new BlockContactSolver();
		}

		if (boxBallSolver == null) {
			boxBallSolver = new BoxEdgeSolver();
		}

		if (polygonBallSolver == null) {
			polygonBallSolver = new PolygonBallSolver();
		}

		// Both slots serve as the output array and as the shared contact array of each test.
		Contact[] scratch = new Contact[2];
		lastSolverType = -1;

		int pairIndex;
		int i;
		PhysicsBody first;
		for (pairIndex = 0; pairIndex < 2; ++pairIndex) {
			scratch[pairIndex] = new Contact();
		}

		pairIndex = 0;
		int bodyCount = complex.getBodies().length;

		for (i = 0; i < bodyCount; ++i) {
			(first = complex.getBody(i)).moved = true;

			for (int j = i + 1; j < bodyCount; ++j) {
				PhysicsBody second;
				(second = complex.getBody(j)).moved = true;
				// Fresh contacts for each pair, so values from the previous pair cannot affect the
				// checks below.
				scratch[0] = new Contact();
				scratch[1] = new Contact();
				boolean collided = testBodiesPair(first, second, scratch, scratch);
				complex.pairFlags[pairIndex] = collided;
				if (collided) {
					// For solver types 1 and 3 a static query on that solver class decides the
					// flag; for other solvers the two returned contacts are inspected.
					if (lastSolverType == 1) {
						complex.pairFlags[pairIndex] = !PolygonPairSolver.hasCoincidentPairs();
					} else if (lastSolverType == 3) {
						complex.pairFlags[pairIndex] = !BlockContactSolver.allPairsClose();
					} else {
						// A pair is dropped when the contacts are not separating
						boolean firstAtOrigin = scratch[0].origin.nearlyEquals(ZERO_VECTOR, 0.0F);
						boolean secondAtOrigin = scratch[1].origin.nearlyEquals(ZERO_VECTOR, 0.0F);
						// Dropped when exactly one contact has a zero origin and that same
						// contact's separation is above -1.0E-5.
						if (firstAtOrigin && !secondAtOrigin && scratch[0].separation > -1.0E-5F) {
							complex.pairFlags[pairIndex] = false;
						} else if (secondAtOrigin && !firstAtOrigin && scratch[1].separation > -1.0E-5F) {
							complex.pairFlags[pairIndex] = false;
						} else if (!firstAtOrigin && !secondAtOrigin && scratch[0].separation > -1.0E-5F && scratch[1].separation > -1.0E-5F && scratch[0].origin.distanceSquared(scratch[1].origin) < 0.001F) {
							complex.pairFlags[pairIndex] = false;
						}
					}
				}

                // Released and the shared count zeroed after every pair, so each pair starts from
                // an empty count.
                scratch[0].release();
                scratch[1].release();

                contactCount = 0;
                ++pairIndex;
                second.moved = false;
			}

			first.moved = false;
		}

		scratch[0] = null;
		scratch[1] = null;
	}

	public abstract void finishFrame();

	/**
	 * With reset true the solver and manager counters start at zero; with false they keep their
	 * values from earlier calls.
	 */
	public final void setContactsForSphere(Ball[] balls, PhysicsBody self, PhysicsBody[] bodies, boolean reset) {
		Ball ball;
		Contact[] sphereOut;
		if (reset) {
			CollisionSolver.skipCount = 0;
			CollisionSolver.contactCount = 0;
			contactCount = 0;
		}

		for (int i = 0; i < balls.length; ++i) {
			if (balls[i].enabled) {
				ball = balls[i];
				sphereOut = this.sphereContacts[i];
				// In this mode every entry of bodies is cast to CompositeBody before the self and
				// enabled checks, so each must be one.
				if (BattleField.useExtendedUnits) {
					for (int j = 0; j < bodies.length; ++j) {
						CompositeBody composite = (CompositeBody) bodies[j];
						if (bodies[j] != self && bodies[j].enabled) {
							collideBallWithComplex(ball, composite, sphereOut, this.contacts);
						}
					}
				} else {
					// Otherwise bodies[0] must be type 1 and goes to ballWallSolver directly;
					// later entries of type 4 are split into their parts.
					if (bodies[0].type != 1) {
						throw new Error("ContactsManager.setContactsForSingleSphere: First body must be TYPE_WALLGEOM type");
					}

					ballWallSolver.tryResolveContact(ball, bodies[0], sphereOut, this.contacts);

					for (int j = 1; j < bodies.length; ++j) {
						if (bodies[j] != self && bodies[j].enabled) {
							if (bodies[j].type == 4) {
								collideBallWithComplex(ball, (CompositeBody) bodies[j], sphereOut, this.contacts);
							} else {
								testBallPair(ball, bodies[j], sphereOut, this.contacts);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Counters are always reset here, unlike setContactsForSphere; results go to
	 * characterContacts, so allocateCharacterContacts must have run first.
	 */
	public final void setContactsForCharacter(PhysicsBody character, PhysicsBody[] bodies) {
		Contact[] charOut;
		CollisionSolver.skipCount = 0;
		CollisionSolver.contactCount = 0;
		contactCount = 0;
		charOut = this.characterContacts;
		if (BattleField.useExtendedUnits) {
			for (int i = 0; i < bodies.length; ++i) {
				if (bodies[i] != character && bodies[i].enabled) {
					collideComplexPair((CompositeBody) character, (CompositeBody) bodies[i], charOut, this.contacts);
				}
			}
		} else {
			if (bodies[0].type != 1) {
				throw new Error("ContactsManager.setContactsForCharacterOnly: First body must be TYPE_WALLGEOM type");
			}

			testWallPair(character, bodies[0], charOut, this.contacts);

			for (int i = 1; i < bodies.length; ++i) {
				// Type 5 is rejected before the self and enabled checks, so such an entry throws
				// even when disabled.
				if (bodies[i].type == 5) {
					throw new Error("Body.TYPE_COMPLEX_PACK");
				}

				if (bodies[i] != character && bodies[i].enabled) {
					// Dispatch depends on which side is a type 4 composite; when only the
					// character is one, the other body is passed first to collideBodyWithComplex.
					if (bodies[i].type != 4 && character.type != 4) {
						testBodiesPair(character, bodies[i], charOut, this.contacts);
					} else if (bodies[i].type == 4 && character.type == 4) {
						collideComplexPair((CompositeBody) character, (CompositeBody) bodies[i], charOut, this.contacts);
					} else if (bodies[i].type == 4 && character.type != 4) {
						collideBodyWithComplex(character, (CompositeBody) bodies[i], charOut, this.contacts);
					} else if (bodies[i].type != 4 && character.type == 4) {
						collideBodyWithComplex(bodies[i], (CompositeBody) character, charOut, this.contacts);
					}
				}
			}
		}
	}

	public final void allocateCharacterContacts() {
		this.characterContacts = new Contact[2];

		for (int i = 0; i < this.characterContacts.length; ++i) {
			this.characterContacts[i] = new Contact();
		}

	}

	/**
	 * Releases the first contact of each row, then drops every row and the array, so
	 * sphereContacts must be reassigned before the next setContactsForSphere; the first
	 * contactCount shared contacts then lose their flags and the count returns to zero.
	 */
	public final void releaseSphereContacts() {
		for (int i = 0; i < this.sphereContacts.length; ++i) {
			if (this.sphereContacts[i][0] != null) {
				this.sphereContacts[i][0].release();
			}

			this.sphereContacts[i][0] = null;
			this.sphereContacts[i] = null;
		}

		this.sphereContacts = null;

		for (int i = 0; i < contactCount; ++i) {
			if (this.contacts[i] != null) {
				this.contacts[i].initialized = false;
				this.contacts[i].prepared = false;
			}
		}

		contactCount = 0;
	}

	/**
	 * Clears the character contacts the same way, so allocateCharacterContacts must run again
	 * before the next setContactsForCharacter.
	 */
	public final void releaseCharacterContacts() {
		for (int i = 0; i < this.characterContacts.length; ++i) {
			if (this.characterContacts[i] != null) {
				this.characterContacts[i].release();
			}

			this.characterContacts[i] = null;
		}

		this.characterContacts = null;

		for (int i = 0; i < contactCount; ++i) {
			if (this.contacts[i] != null) {
				this.contacts[i].initialized = false;
				this.contacts[i].prepared = false;
			}
		}

		contactCount = 0;
	}
}
