/*
 * Builds at most one contact between a polygon body of up to three vertices and a ball. It finds
 * the polygon face whose normal gives the ball centre the largest separation, then decides from
 * where the centre falls along that face whether the nearest feature is the face or one of its two
 * end vertices. From that feature it derives the normal, the contact points on both bodies and the
 * penetration. The contact goes into the caller's pair slot and, unless the ball's type is 6, is
 * appended to the contacts array at ContactsManager.contactCount. Scratch vectors and arrays are
 * reused, so each call overwrites the last call's values.
 */
package unnamed;

public final class PolygonBallSolver extends CollisionSolver{
	
	private PolygonBody shapeA;
	private Ball shapeB;
	
	private Vector2[] localPointsA;
	private Vector2[] localPointsB;
	
	/**
	 * Static, so every instance shares this array, and each new solver replaces it.
	 */
	private static Vector2[] tempPoints;
	
	//FILLED TEMP VARS
	private float[] separations;
	private float[] tempBoth, tempNormals;
	//FILLED TEMP VARS --END
	
	//INDEX OF COLLISION
	private int contactIndex;
	
	/**
	 * The arrays are sized for three vertices, so the polygon passed in must have at most three.
	 */
	public PolygonBallSolver(){
		
		solverType = 4;
		
		//TRINAGLES ONLY
		separations = new float[3];
		
		tempBoth = new float[2];
		tempNormals = new float[2];
		
		localPointsA = new Vector2[3];
		localPointsB = new Vector2[2];
		tempPoints = new Vector2[2];
		
		for(int i=0; i < localPointsA.length; i++)localPointsA[i] = new Vector2();
		for(int i=0; i < localPointsB.length; i++){
			
			localPointsB[i] = new Vector2();
			tempPoints[i] = new Vector2();
			
		}
		
		contactIndex = -1;
		
	}
	
	public final boolean resolveContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact[] pairContacts, Contact[] contacts){

		shapeA = (PolygonBody)bodyA;
		shapeB = (Ball)bodyB;
		
		PolygonBody poly = shapeA;
		Ball sphere = shapeB;
		
		//DECLARE INDEX OF MAX SEPARATION
		int max = 0;
		
		// Separation for face i is the centre's offset from vertex i projected on that face's
		// normal; the largest one picks the reference face.
		for(int i=0; i < poly.polygon.length; i++){
			
			localPointsA[i].set(poly.polygon[i]);
			
			scratchTransform.setDifference(sphere.position, localPointsA[i]);
			separations[i] = scratchTransform.dot(poly.worldNormals[i]);
			//UPDATE INDEX OF MAX
			if(separations[i] > separations[max])max = i;
			
		}
		
		//APPLY MAX NORMAL AS AXIS ON chv ORIGIN A
		transform.set(-poly.worldNormals[max].y, poly.worldNormals[max].x);
		
		scratchTransform.setDifference(sphere.position, localPointsA[max]);
		
		float tripleDotProduct;
		// Projecting on the edge direction locates the centre along the face. Past
		// edgeLengths[max] it is beyond end vertex (max+1)%3, below zero it is before start vertex
		// max, and otherwise it is over the face itself.
		if((tripleDotProduct = scratchTransform.dot(transform)) > poly.edgeLengths[max]){
			
			//CHECK FOR MAX-VERTEX CONTACT
			tempPoints[0].set(localPointsA[(max + 1) % 3]);
			localPointsB[0].setDifference(poly.polygon[(max + 1) % 3], poly.position);
			//NORMALIZE DISTANCE FOR LOCALB
			transform.setDifference(sphere.position, localPointsA[(max + 1) % 3]);
			distance = transform.length();
			// A near-zero length would divide by almost zero, so a fixed unit axis stands in.
			if(distance > 1e-5f)transform.scale(1.0f / distance);
			else transform.set(1.0f, 0.0f);
			
			//VERTEX CONTACTS ARE OFFSET BY 100
			contactIndex = 100 + (max + 1) % 3;
			
		} else if (tripleDotProduct < 0.0f){
			
			//CHECK FOR MIN-VERTEX CONTACT
			tempPoints[0].set(localPointsA[max]);
			localPointsB[0].setDifference(poly.polygon[max], poly.position);
			transform.set(scratchTransform);
			distance = transform.length();
			if(distance > 1e-5f)transform.scale(1.0f / distance);
			else transform.set(1.0f, 0.0f);
			
			contactIndex = max + 100;
			
		} else {
			
			//CHECK FOR NORMAL-BACKED FACE CONTACT
			
			//CACLUATE DISTANCE AS PROJECTION
			distance = scratchTransform.dot(poly.worldNormals[max]);
			// Here distance is signed and is negative when the centre is behind the face; the
			// polygon-side point is the centre projected onto the face line.
			transform.set(poly.worldNormals[max]);
			
			//NORMALIZE DISTANCE FOR LOCALB
			tempPoints[0].set(sphere.position.x - distance * transform.x,
					sphere.position.y - distance * transform.y);
			localPointsB[0].setDifference(tempPoints[0], poly.position);
			
			contactIndex = max;
			
			//CENTRE BEHIND FACE
			if(distance < 0.0f){
				
				if(sphere.type == 6){
					poly.shown = true;
				} else poly.state = 4;
				
			}
			
		}
		
		int sign = MathUtils.sign(separations[max]);
		tempNormals[0] = -sign * transform.x;
		tempNormals[1] = -sign * transform.y;
		
		// The ball's surface point lies size units from its centre along the normal, flipped by
		// the sign of the best separation.
		localPointsB[1].setScaled(-sphere.size * sign, transform);
		//ADD TO SPHERE POSITION
		tempPoints[1].setSum(sphere.position, localPointsB[1]);
		
		//UPDATE DISTANCE FOR RADIUS
		float penetration;
		// For example, size 1.0 at distance 0.8 gives penetration -0.2 and a contact, while
		// distance 1.3 gives 0.3 and no contact.
		if((penetration = distance - sphere.size) > 0.0f)return false;
		
		transform.scale(-1.0f);
		
		tempBoth[0] = localPointsB[0].x;
		tempBoth[1] = localPointsB[0].y;
		
		if(sphere.isDead()){
			
			//SHOW FLAG
			if(BattleField.pendingAction)poly.state = 4;
			
			if(BattleField.applyTactics == false){
				
				BattleField.applyTactics = true;
				
				//ASSIGN LEADER
				BattleField.selectedUnit = poly;
				
				//CLEAR ACTIVE
				BattleField.isAlternate = false;
				
			}
			
		}
		
		if(pairContacts[0] == null)pairContacts[0] = new Contact();
		
		// For type 6 the contact is set up in pairContacts[0], but true is returned without adding
		// it to contacts or raising the count.
		if(sphere.type == 6){
			
			if(BattleField.pendingAction)poly.state = 4;
			else {
				//UNIT FLAG
				poly.shown = true;
				//ADD TO STATE
				poly.state += sphere.mode;
			}
			
			sphere.busy = true;
			
			pairContacts[0].setupWithOffsets(poly, sphere, tempPoints[0], tempPoints[1],
					localPointsB[0], localPointsB[1], tempBoth, tempNormals, contactIndex, transform, penetration);
			
			return true;
			
		}
		
		//UPDATE BOTH OFFSETS
		pairContacts[0].setupWithOffsets(poly, sphere, tempPoints[0], tempPoints[1],
				localPointsB[0], localPointsB[1], tempBoth, tempNormals, contactIndex, transform, penetration);
		
		//INSERT CONTACT INTO COLLISIONS
		contacts[ContactsManager.contactCount] = pairContacts[0];
		// BlockContactSolver also advances this static count, so contacts must have room at that
		// index.
		ContactsManager.contactCount++;
		
		return true;
		
	}
	
	public final void solve(BodyBucket[] groups, Contact[][] pairContacts, Contact[] contacts){
		
		//COLLECT POLYGON/BALL COLISHSIONS
		collectPairsBetween(3, 2, groups, pairContacts, contacts);
		
	}
	

}
