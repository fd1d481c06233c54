/*
 * Base for pairwise collision solvers: it walks groups of bodies, pairs them up, and for each pair
 * either recomputes contacts or carries over the previous frame's contacts. The collect methods
 * number pairs in a fixed slot order, so each pair owns one entry of the pairContacts table. Each
 * pair goes to collideAndResolve, which runs a cheap bounds test before calling the overridable
 * resolveContact through tryResolveContact. Static helpers supply the geometry: edge penetration
 * tests, segment intersection, and an axis sweep (clipPolygons) whose edge-index pairs have the
 * shape findEdgeIntersections reads. The static scratch vector is shared by all instances and
 * helpers, so each call overwrites it.
 */
package unnamed;

public abstract class CollisionSolver implements ContactCallback {

	/**
	 * Counts contacts carried over unchanged by collideAndResolve; it rises alongside
	 * ContactsManager.contactCount and is never reset here.
	 */
	public static int contactCount;
	public int solverType;
	/**
	 * Overwritten by separationAlong, computeProjections and isPenetrating, so its value does not
	 * survive between calls.
	 */
	protected static Vector2 scratchTransform = new Vector2();
	
	public int typeA;
	public int typeB;
	
	protected Vector2 transform = new Vector2();
	protected float distance;
	protected int contactState;
	
	protected float[] offset = new float[2];
	protected float[] scratch = new float[2];
	
	/**
	 * Weighted sum of the anchors: with anchors (1,0),(0,1) and alpha {2,3}, dp becomes (2,3) and
	 * dp0 the body position plus (2,3). alpha needs at least anchors.length entries.
	 */
	public static void interpolate(PhysicsBody body, float[] alpha, Vector2 dp, Vector2 dp0) {
		float x = 0, y = 0;
		for (int i = 0; i < body.anchors.length; i++) {
			x += alpha[i] * body.anchors[i].x;
			y += alpha[i] * body.anchors[i].y;
		}
		dp.set(x, y);
		dp0.setSum(body.position, dp);
	}

	protected static void applyOffset(PhysicsBody body, Vector2 dp, Vector2 dp0) {
		// Reverses the last step of interpolate: dp0 becomes dp minus the body position.
		dp0.setDifference(dp, body.position);
	}

	/**
	 * Reads only values[0..2]; returns the index of the largest and writes the other two indices
	 * into others, keeping the earlier index on ties. For {1,2,3} it returns 2 and others becomes
	 * {0,1}.
	 */
	protected static int findMaxIndex(float[] values, int[] others) {
		int maximum = 0;
		for (int i = 1; i < 3; i++) others[i - 1] = i;
		for (int i = 1; i < 3; i++) if (values[i] > values[maximum]) {
			others[i - 1] = maximum;
			maximum = i;
		}
		return maximum;
	}
	
	public static int skipCount = 0;
	
	/**
	 * distance is (transform - dp)·axis, also kept in the field; dp0 is transform minus that
	 * component, which for a unit axis is the foot point on the line through dp perpendicular to
	 * axis.
	 */
	protected final float separationAlong(Vector2 transform, Vector2 axis, Vector2 dp, Vector2 v0, Vector2 dp0) {
		scratchTransform.setDifference(transform, dp);
		distance = scratchTransform.dot(axis);
		scratchTransform.setScaled(distance, axis);
		v0.set(0, 0);
		dp0.setDifference(transform, scratchTransform);
		return distance;
	}
	
	public static void computeProjections(float[] scalar, PhysicsBody body, Vector2 point) {
		scratchTransform.setDifference(point, body.position);
		for (int i = 0; i < body.anchors.length; i++) scalar[i] = scratchTransform.dot(body.anchors[i]);
	}

	public static boolean hasCollision(PhysicsBody pointBody, ShapeBody shapeBody) {
		// Stops at the first penetrated edge, so later edges are not tested and cannot set the
		// body active.
		for (int i = 0; i < shapeBody.vertices.length; i++) if (isPenetrating(pointBody, shapeBody, i)) return true;
		return false;
	}
	
	protected static boolean isPenetrating(PhysicsBody pointBody, ShapeBody shapeBody, int i) {
		// get the separating axis
		Vector2 normal = shapeBody.anchors[i], v1 = shapeBody.vertices[i];
		scratchTransform.setDifference(pointBody.position, v1);
		// Signed distance of the point body's centre from the line through vertex i along normal
		// i; anything under the extent, including points behind the edge, counts as penetrating.
		if (scratchTransform.dot(normal) < pointBody.extent) {
			// Only the edge whose index equals settled marks the body active.
			if (i == shapeBody.settled) pointBody.active = true;
			return true;
		}
		return false;
	}

	public static boolean boundsOverlap(PhysicsBody bodyA, PhysicsBody bodyB) {
		// Square test using each extent as a half-width on both axes; exactly touching bounds
		// count as overlapping.
		if (Math.abs(bodyA.position.x - bodyB.position.x) <= bodyA.extent + bodyB.extent &&
			Math.abs(bodyA.position.y - bodyB.position.y) <= bodyA.extent + bodyB.extent)
			return true; return false;
	}
	
	// resolves while recording any error thrown
	protected final boolean tryResolveContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact[] pairContacts, Contact[] contacts) {
		try {
			// Catching Throwable means errors as well as exceptions land in GameScreen.lastError,
			// and the pair is reported as not colliding.
			return resolveContact(bodyA, bodyB, pairContacts, contacts);
		} catch (Throwable e) {
			GameScreen.lastError = e; return false;
		}
	}
	
	// default resolver reports no collision
	public boolean resolveContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact[] pairContacts, Contact[] contacts) {
		return false;
	}
	
	protected static boolean canCollide(PhysicsBody body) {
		// Same per-body movement test as collideAndResolve; a false result also bumps skipCount.
		if ((body.movable && body.moved) || (body.rotatable && body.stretched)) return true;
		skipCount++;
		return false;
	}
	
	// insertion sort of the first count contacts by first edge index
	protected static void sortByFirstEdge(ContactInfo[] contacts, int count) {
		for (int i = 1; i < count; i++) {
			int j = i;
			ContactInfo current = contacts[i];
			int key = contacts[i].edgeA;
			// Shifting only while the earlier key is strictly greater keeps equal keys in order.
			// Keys 3,1,2 become 1,3,2 after i=1 and 1,2,3 after i=2.
			for (; j > 0 && contacts[j - 1].edgeA > key; j--) contacts[j] = contacts[j - 1];
			contacts[j] = current;
		}
	}
	
	// insertion sort of the first count contacts by second edge index
	protected static void sortBySecondEdge(ContactInfo[] contacts, int count) {
		// Same stable insertion sort as sortByFirstEdge, keyed on edgeB.
		for (int i = 1; i < count; i++) {
			int j = i;
			ContactInfo current = contacts[i];
			int key = contacts[i].edgeB;
			for (; j > 0 && contacts[j - 1].edgeB > key; j--) contacts[j] = contacts[j - 1];
			contacts[j] = current;
		}
	}
	
	// main collision and contact solver method
	public final boolean collideAndResolve(PhysicsBody body1, PhysicsBody body2, Contact[] pairContacts, Contact[] contacts) {
		
		// A pair is recomputed when either body moved while movable or stretched while rotatable;
		// otherwise one skipCount increment covers the pair.
		boolean update = (body1.movable && body1.moved) || (body1.rotatable && body1.stretched);
		if (!update) update = (body2.movable && body2.moved) || (body2.rotatable && body2.stretched);
		if (!update) skipCount++;
		
		if (update) {
	
			// set creation state
			for (int i = 0; i < pairContacts.length; i++)
				if (pairContacts[i] != null) {
					// Cached contacts are flagged stale first; any not set initialized again are
					// released in the else branch of a later frame in which neither body changed.
					pairContacts[i].initialized = false;
					pairContacts[i].prepared = false;
				}
			
			// attempt to resolve
			if (boundsOverlap(body1, body2)) {
				return tryResolveContact(body1, body2, pairContacts, contacts);
			}
			
		} else {
			
			// update contact state
			for (int i = 0; i < pairContacts.length; i++)
				if (pairContacts[i] != null) {
					if (pairContacts[i].initialized) {
						// A still-initialized contact is reused as is, appended at
						// ContactsManager.contactCount in the shared array, which must have room
						// there.
						pairContacts[i].prepared = true; contacts[ContactsManager.contactCount] = pairContacts[i]; ContactsManager.contactCount++; contactCount++;
					}
					else if (pairContacts[i] != null) {
						// The stale contact is released and its slot cleared, so a later resolve
						// starts from null.
						pairContacts[i].prepared = false;
						pairContacts[i].release();
						pairContacts[i] = null;
					}
				}
		}
		
		return false;
	}
	
	public static boolean segmentIntersect(Vector2 u1, Vector2 u2, Vector2 v1, Vector2 v2, Vector2 point) {
		// denom is the cross product of the two directions; zero means parallel or degenerate
		// segments, reported as no intersection.
		float denom, k1, k2;
		// check if lines are parallel
		if ((denom = (v2.y - v1.y) * (u2.x - u1.x) - (v2.x - v1.x) * (u2.y - u1.y)) == 0f) return false;
		else {
			// compute intersection parameters
			k2 = (v2.x - v1.x) * (u1.y - v1.y) - (v2.y - v1.y) * (u1.x - v1.x);
			k1 = (u2.x - u1.x) * (u1.y - v1.y) - (u2.y - u1.y) * (u1.x - v1.x);
			k2 = k2 / denom;
			k1 = k1 / denom;
			// k2 runs along u and k1 along v; both must lie in [0,1], so endpoint touches count.
			// For u (0,0)-(2,0) and v (1,-1)-(1,1), denom is 4, k2 = k1 = 0.5 and point is (1,0).
			if (k2 < 0f || k2 > 1f || k1 < 0f || k1 > 1f) return false;
			point.set(u1.x + k2 * (u2.x - u1.x), u1.y + k2 * (u2.y - u1.y));
			return true;
		}
	}
	
	protected final void collectPairs(int group, BodyBucket[] groups, Contact[][] pairContacts, Contact[] contacts) {
		// Slots follow visiting order, so each pair always maps to the same pairContacts entry;
		// three bodies give (0,1),(0,2),(1,2) in slots 0,1,2.
		int index = 0;
		// iterate through bodies
		for (int i = 0; i < groups[group].bodyCount; i++) {
			
			// A disabled first body skips its row, advancing index by the inner iterations it
			// would have run.
			PhysicsBody body1; if (!(body1 = groups[group].bodies[i]).enabled) { index += groups[group].pendingCount - (i + 1); continue; }
			CompositeBody defParent1 = body1.getParent(); boolean isStopped1 = (defParent1 != null) && defParent1.stopped;
			
			// The inner loop runs to pendingCount but the outer loop stops at bodyCount, so
			// pending bodies are paired only with bodies below bodyCount.
			for (int j = i + 1; j < groups[group].pendingCount; j++) {
				
				PhysicsBody body2; if (!(body2 = groups[group].bodies[j]).enabled) { index++; continue; }
				CompositeBody defParent2 = body2.getParent(); boolean isStopped2 = (defParent2 != null) && defParent2.stopped;
				// Pairs whose parents are both stopped, or that share one parent, are skipped but
				// keep their slot.
				if (!((isStopped1 && isStopped2) || (defParent1 != null && defParent1 == defParent2)))
					collideAndResolve(body1, body2, pairContacts[index], contacts);
				index++;
			}
		}
	}
	
	/**
	 * A below bodyCount is paired with all of B up to pendingCount, then A's pending range with B
	 * below bodyCount; pending bodies of both groups never meet. With A at 2/3 and B at 1/2, the
	 * first block uses slots 0-3 and the second slot 4.
	 */
	protected final void collectPairsBetween(int groupA, int groupB, BodyBucket[] groups, Contact[][] pairContacts, Contact[] contacts) {
		// iterate over the two lists then collide
		int index = 0;
		for (int i = 0; i < groups[groupA].bodyCount; i++) {
			PhysicsBody body1; if (!(body1 = groups[groupA].bodies[i]).enabled) { index += (groups[groupB].pendingCount); continue; }
			CompositeBody defParent1 = body1.getParent(); boolean isStopped1 = (defParent1 != null) && defParent1.stopped;
			
			for (int j = 0; j < groups[groupB].pendingCount; j++) {
				PhysicsBody body2; if (!(body2 = groups[groupB].bodies[j]).enabled) { index++; continue; }
				CompositeBody defParent2 = body2.getParent(); boolean isStopped2 = (defParent2 != null) && defParent2.stopped;
				if (!((isStopped1 && isStopped2) || (defParent1 != null && defParent1 == defParent2)))
					collideAndResolve(body1, body2, pairContacts[index], contacts);
				index++;
			}
		}
		
		for (int i = groups[groupA].bodyCount; i < groups[groupA].pendingCount; i++) {
			// The skip here advances by groupB's bodyCount, matching this block's shorter inner
			// loop.
			PhysicsBody body1; if (!(body1 = groups[groupA].bodies[i]).enabled) { index += groups[groupB].bodyCount; continue; }
			CompositeBody defParent1 = body1.getParent(); boolean isStopped1 = (defParent1 != null) && defParent1.stopped;
			
			for (int j = 0; j < groups[groupB].bodyCount; j++) {
				PhysicsBody body2; if (!(body2 = groups[groupB].bodies[j]).enabled) { index++; continue; }
				CompositeBody defParent2 = body2.getParent(); boolean isStopped2 = (defParent2 != null) && defParent2.stopped;
				if (!((isStopped1 && isStopped2) || (defParent1 != null && defParent1 == defParent2)))
					collideAndResolve(body1, body2, pairContacts[index], contacts);
				index++;
			}
		}
	}

	/**
	 * Resolves each enabled body whose parent is absent or not stopped against the first body of
	 * group 1, using the slot with the body's own index; tryResolveContact is called directly,
	 * with no movement check, bounds test or contact-state refresh.
	 */
	protected final void collectStaticPairs(int group, BodyBucket[] groups, Contact[][] pairContacts, Contact[] contacts) {
		// iterate through bodies
		for (int i = 0; i < groups[group].bodyCount; i++) {
			PhysicsBody body1; if ((body1 = groups[group].bodies[i]).enabled) {
				CompositeBody defParent1 = body1.getParent(); if (defParent1 == null || (defParent1 != null && !defParent1.stopped))
					tryResolveContact(groups[group].bodies[i], groups[1].bodies[0], pairContacts[i], contacts);
			}
		}
	}
	
	protected static int findEdgeIntersections(Vector2[] pointSet1, Vector2[] pointSet2, int[][] pairs, int pairCount, ContactInfo[] contacts) {
		
		int contactCount = 0;
		
		// iterate through list
		// find all edge intersections
		for (int i = 0; i < pairCount; i++) {
			
			// Each pair names one edge per set, running from vertex k to k+1 and wrapping after
			// the last vertex.
			float v1x = pointSet1[pairs[i][0]].x, v1y = pointSet1[pairs[i][0]].y;	
			float v2x = pointSet1[(pairs[i][0] + 1) % pointSet1.length].x, v2y = pointSet1[(pairs[i][0] + 1) % pointSet1.length].y;
			
			float w1x = pointSet2[pairs[i][1]].x, w1y = pointSet2[pairs[i][1]].y;	
			float w2x = pointSet2[(pairs[i][1] + 1) % pointSet2.length].x, w2y = pointSet2[(pairs[i][1] + 1) % pointSet2.length].y;	
			
			// get denominator
			float denom = (w2y - w1y) * (v2x - v1x) - (w2x - w1x) * (v2y - v1y);
			if (Math.abs(denom) < 1e-5f) continue;
		
			// compute u & v
			float numer1 = (w2x - w1x) * (v1y - w1y) - (w2y - w1y) * (v1x - w1x);
			float numer2 = (v2x - v1x) * (v1y - w1y) - (v2y - v1y) * (v1x - w1x);
			// u1 is the hit parameter along the first edge and u2 along the second; a 1e-6 margin
			// outside [0,1] keeps hits at shared vertices.
			float u1 = (numer1) / denom, u2 = (numer2) / denom;
			
			// check if parameters range
			if (u1 < -1e-6f || u1 > 1.000001f || u2 < -1e-6f || u2 > 1.000001f)
				continue;
			
			// Flags hits within 1e-6 of an endpoint of either edge.
			boolean isReference = (Math.abs(u1) < 1e-6f) || (Math.abs(u2) < 1e-6f) ||
					(Math.abs(u1 - 1) < 1e-6f) || (Math.abs(u2 - 1) < 1e-6f);
			
			Vector2 point = new Vector2(v1x + u1 * (v2x - v1x), v1y + u1 * (v2y - v1y));
			// Cross product of (v1 - w1) with the second edge's direction; its sign tells which
			// side of edge w1-w2 the first edge's start lies on.
			float concavity = (v1x - w1x) * (w2y - w1y) - (w2x - w1x) * (v1y - w1y);
			
			// Hits beyond the array's capacity are dropped, so the returned count never exceeds
			// contacts.length.
			if (contactCount < contacts.length) {
				if (concavity > 0) contacts[contactCount] = new ContactInfo(pairs[i][0], pairs[i][1], point, true, isReference);
				else contacts[contactCount] = new ContactInfo(pairs[i][0], pairs[i][1], point, false, isReference);
				contactCount++;
			}
		}
		
		return contactCount;
	}
	
	/**
	 * Sweeps both point sets along con1 to con2; an index opens when first met and closes when met
	 * again, and each opening index is paired with every open index of the other set. Pairs are
	 * written as (set 1 index, set 2 index) and their count returned.
	 */
	protected static int clipPolygons(Vector2[] pointSet1, Vector2[] pointSet2, Vector2 con1, Vector2 con2, int[][] contactList) {
		
		// sweep axis from con1 to con2
		Vector2 colinear = new Vector2(con2); colinear.subtract(con1);

		// sort by projection onto colinear
		SweepSorter sorter = new SweepSorter(colinear);
		sorter.insertPoints(true, pointSet1);
		sorter.insertPoints(false, pointSet2);

		// An empty sorter yields no pairs; otherwise the head may sit mid-list after inserting, so
		// it is rewound to the front.
		if (sorter.head == null) return 0;
		while (sorter.head.prev != null) sorter.head = sorter.head.prev; // set head to beginning

		IntSetLists edgesA = new IntSetLists(), edgesB = new IntSetLists();
		PairList pairs = new PairList();
		
		float last = -Float.MAX_VALUE;
		while (sorter.head != null) {
			
			// The removed fields are cleared only when the sweep reaches a strictly larger
			// distance, so each spans nodes sharing one distance.
			if (sorter.head.distance > last) {
				last = sorter.head.distance;
				edgesA.removed = null; edgesB.removed = null;
			}

			if (sorter.head.fromA) {
				// add
				if (!edgesA.contains(sorter.head.index)) {
					edgesA.add(sorter.head.index);
					// for each member of edgesB, add pair with this index
					int[] indicesB = edgesB.toArray();
					for (int j = 0; j < indicesB.length; j++) pairs.add(sorter.head.index, indicesB[j]);
				// remove	
				} else edgesA.remove(sorter.head.index);
			} else {

				if (!edgesB.contains(sorter.head.index)) {
					edgesB.add(sorter.head.index); 
					int[] indicesA = edgesA.toArray();
					for (int j = 0; j < indicesA.length; j++) pairs.add(indicesA[j], sorter.head.index);
				} else edgesB.remove(sorter.head.index);

			}
			sorter.head = sorter.head.next;
		}

		// bulk load
		PairNode head = pairs.head;
		// contactList needs at least pairs.size rows of two entries, filled in the order pairs
		// were added.
		for (int i = 0; i < pairs.size; i++) {
			contactList[i][0] = head.first; contactList[i][1] = head.second; head = head.next;
		}

		return pairs.size;
	}
}
