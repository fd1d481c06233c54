package unnamed;

public final class BlockContactSolver extends CollisionSolver{
	
	private PolygonBody shapeA;
	private Cuboid shapeB;
	
	private Vector2[] localPointsA;
	private Vector2[] localPointsB;
	
	//CONTACT VARS
	private static int pointCount = 0;
	/**
	 * Static, so every instance shares it, and allPairsClose reads whatever the last
	 * resolveContact call left; six slots is the most intersections handled.
	 */
	private static ContactInfo[] solutions = new ContactInfo[6];
	private int[][] indexPairs = new int[12][2];
	
	private static Vector2[] tempPoints = new Vector2[2];
	private static Vector2 tempPoint;
	//CONTACT VARS --END
	
	//FILLED TEMP VARS
	private Vector2 tempVector;
	//FILLED TEMP VARS --END
	
	public BlockContactSolver(){
		
		solverType = 3;
		
		// Sized for a three-point polygon and a four-point cuboid; a shape with more points
		// overruns these in resolveContact.
		localPointsA = new Vector2[3];
		localPointsB = new Vector2[4];
		tempPoint = new Vector2();
		tempVector = new Vector2();
		
		for(int i=0; i < localPointsA.length; i++)localPointsA[i] = new Vector2();
		for(int i=0; i < localPointsB.length; i++)localPointsB[i] = new Vector2();
		// tempPoints and tempPoint are static, so each new solver replaces the vectors all
		// instances share.
		for(int i=0; i < 2; i++)tempPoints[i] = new Vector2();
		
		for(int i = 0; i < solutions.length; i++){
			
			solutions[i] = new ContactInfo();
			
		}
		
		
	}
	
	public final boolean resolveContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact[] pairContacts, Contact[] contacts){
		
		shapeA = (PolygonBody)bodyA;
		shapeB = (Cuboid)bodyB;
		
		for(int i=0; i < shapeA.polygon.length; i++){
			
			localPointsA[i].set(shapeA.polygon[i]);
			
		}
		
		for(int i=0; i < shapeB.polygon.length; i++){
			
			localPointsB[i].set(shapeB.polygon[i]);
			
		}
		
		int count = clipPolygons(localPointsA, localPointsB, shapeA.position, shapeB.position, indexPairs);
		
		pointCount = findEdgeIntersections(localPointsA, localPointsB, indexPairs, count, solutions);
		
		//START ASSIGNING SOLN
		
		//TEMP DATA FOR COMPUTING POINT
		int minIndex = 0, indexA = 0;
		//TEMP DATA FOR COMPUTING POINT
		
		float depth;
		float[] separations;
		ContactInfo solnA, solnB;
		
		if(pointCount == 0)return false;
		
		tempPoint.set(0.0f, 0.0f);
		tempPoints[0].set(0.0f, 0.0f);
		tempPoints[1].set(0.0f, 0.0f);
		
		//MERGE DUPLICATE POINTS
		switch(pointCount){
		
		case 1:
			
			return false;
			
		case 3:
			
			for(int i = 0; i < pointCount; i++){
				for(int k = i + 1; k < pointCount; k++){
					
					if(solutions[i].offset.nearlyEquals(solutions[k].offset, 0.001f)){
						
						solutions[i] = solutions[k];
						// Slots 0, 1 and 2 sum to 3, so 3 - (i + k) is the slot not being
						// compared; for i = 0, k = 2 it is 1. The k-- rechecks the slot just
						// refilled.
						solutions[k] = solutions[3 - (i + k)];
						pointCount--;
						k--;
						
					}
					
				}
			}
			break;
			
		// Five points, and three after merging, report a hit but add no contacts.
		case 5:
			
			return true;
			
		default: break;
		
		}
		
		//FIRE CLIPPING-ROTATION CASES
		switch(pointCount){
		
		case 0: return false;
			
		// Same flipped flag on both points also reports a hit with no contacts added.
		case 2:	
			
			//CHECK FOR DUPLICATES
			if(solutions[1].offset.nearlyEquals(solutions[0].offset, 0.0001f))return false;
			
			//CHECK FOR PERSISTANT MANIFOLD
			if(solutions[0].flipped == solutions[1].flipped)return true;
			
			//CHECK FOR CASE OF COMMON-D/INCOMMON-I; ASSIGN TO SOLN-A B RESPECTIVELY
			if(!solutions[0].flipped){
				// solnA is always the flipped solution from here on.
				solnA = solutions[1];
				solnB = solutions[0];
			} else {
				solnA = solutions[0];
				solnB = solutions[1];
			}
			
			// Four slots because the first branch writes one separation per cuboid point.
			separations = new float[4];
			
			//CASE OF COMMON-SPACE
			if(solnA.edgeA == solnB.edgeA){

				tempVector.setScaled(-1.0f, shapeA.worldNormals[solnA.edgeA]);
				minIndex = 0;
				//CHECK FOR nearest point on polygon-B; 'v-f' case only!
				for(int i = 0; i < localPointsB.length; i++){
					
					//USE AXIS OF SET-DIFFERENCE OF BODY-A
					scratchTransform.setDifference(localPointsB[i], solnA.offset);
					separations[i] = scratchTransform.dot(tempVector);
					if(separations[i] > separations[minIndex])minIndex = i;
					
				}
				
				//SET NERAEST POINT
				tempPoint.set(localPointsB[minIndex]);
				depth = -separations[minIndex];
				separations[0] = depth;
				separations[1] = depth;
				
			} else if(solnA.edgeB == solnB.edgeB){
				
				//CASE OF COMMON-SPACE
				transform.setDifference(solnB.offset, solnA.offset);
				
				// edgeB % 2 maps the four cuboid edges onto two anchor axes, opposite edges
				// sharing one; the cross sign orients the axis toward the side solnB lies on.
				tempVector.setScaled(MathUtils.sign(shapeB.anchors[solnA.edgeB % 2].cross(transform)), shapeB.anchors[solnA.edgeB % 2]);
				
				//CASE OF FACE-FACE FOR RECTANGLE
				minIndex = 0;
				// Holds the first two A vertices with negative separation.
				int[] floorIndices = new int[2];
				for(int i = 0; i < localPointsA.length; i++){
					
					//CASE OF COMMON-SPACE
					scratchTransform.setDifference(localPointsA[i], solnA.offset);
					separations[i] = scratchTransform.dot(tempVector);
					
					if(separations[i] < 0.0f){
						
						floorIndices[indexA] = i;
						indexA++;
						
					}
					
					if(separations[i] < separations[minIndex])minIndex = i;
					
				}
				
				//SET NEAREST POINT
				tempPoint.set(localPointsA[minIndex]);
				depth = separations[minIndex];
				
				//CASE OF EXCESS PENETRATION; FLOOR MIN DEPTH
				if(indexA > 1){
					
					solnA.offset.set(localPointsA[floorIndices[0]]);
					separations[0] = separations[floorIndices[0]];
					solnB.offset.set(localPointsA[floorIndices[1]]);
					separations[1] = separations[floorIndices[1]];
					
					// Leaves the switch here so separations keeps the per-vertex depths of the two
					// penetrating vertices instead of one shared depth.
					break;
					
				}
				
				//CASE OF FIRST PENETRATING INDEX
				separations[0] = depth;
				separations[1] = depth;
				
			} else {
				
				//INIT INDICES FOR POPULATING FACE
				int faceIndex = Math.abs(solutions[0].edgeA - solutions[1].edgeA) == 1 ?
						//FACE IS ADJACENT
						Math.max(solutions[0].edgeA, solutions[1].edgeA) :
						
						//FACE IS APART
						Math.min(solutions[0].edgeA, solutions[1].edgeA);
				
				// faceIndex is the larger A edge index when the two differ by one (edges 1 and 2
				// give 2) and the smaller otherwise (edges 0 and 2 give 0).
				int indexB = solnA.edgeB;
				
				//brute-force face-face (rectangle)
				tempPoints[0].set(localPointsA[faceIndex]);
				tempPoints[1].set(localPointsB[indexB]);
				scratchTransform.setDifference(tempPoints[0], tempPoints[1]);
				
				//CALCULATE DOTS WITH ANCHORS
				float dotA, dotB;
				
				//DECLARE BEST ANCHOR-SIGN COMBINATION
				int bestAnchor, bestSign;
				
				// The axis with the smaller absolute projection wins: if |dotB| > |dotA| anchor 0
				// is used, otherwise anchor 1.
				dotA = scratchTransform.dot(shapeB.anchors[0]);
				
				//IF FACE-II* DOT IS HIGHER, USE FACE-I*
				if(Math.abs(dotB = scratchTransform.dot(shapeB.anchors[1]))
						
						>
						
					Math.abs(dotA) ){
						
						bestAnchor = 0;
						bestSign = MathUtils.sign(dotA);
						
						
				} else {
					
					bestAnchor = 1;
					bestSign = MathUtils.sign(dotB);
					
				}
				
				// Scaling by the negated sign makes depth minus the absolute projection; if
				// sign(0.3) is 1, dotA = 0.3 gives depth -0.3.
				tempVector.setScaled(-bestSign, shapeB.anchors[bestAnchor]);
				//CALCULATE DEPTH
				depth = scratchTransform.dot(tempVector);
				separations[0] = depth;
				separations[1] = depth;
			}
			//ENDIF pointCount == 2
			break;
			
		case 3:
			
			return true;
			
		case 4:
			
			separations = new float[2];
			
			//COUNT NUMBER OF INCIDENT FACES
			indexA = 0;
			
			//SET DEFAULT INDICES
			int indexB = -1, indexC = -1;
			
			// After sorting, each equal neighbouring edgeB marks a shared cuboid edge; indexB and
			// indexC stay -1 if none is shared.
			sortBySecondEdge(solutions, pointCount);
			
			for(int i = 1; i < pointCount; i++){
				
				if(solutions[i].edgeB != solutions[i - 1].edgeB)indexA++;
				else {
					
					indexB = i - 1;
					indexC = solutions[i - 1].edgeB;
					
				}
				
			}
			
			//UPDATE A FULL-HIT
			indexA++;
			
			//DECLARE BEST INDEX SOLN
			int indexSoln;
			
			//DECLARE BOOL SOLN
			boolean useParallelSoln;
			
			// Parallel case: fewer than three distinct cuboid edges, and the first and third
			// sorted solutions hit opposite edges.
			if(indexA < 3 && Math.abs(solutions[2].edgeB - solutions[0].edgeB) == 2){
				
				useParallelSoln = true;
				
				sortByFirstEdge(solutions, pointCount);
				
				//CASE OF PARALLEL INDICES
				indexSoln = (solutions[2].edgeA - solutions[0].edgeA) == 1 ?
					//APPLY MAX INDEX IN CORNER CASE
					solutions[2].edgeA : solutions[0].edgeA;
				
				tempPoint.set(localPointsA[indexSoln]);
				
			} else {
				
				//SOLN-UNDEFINED
				useParallelSoln = false;
				
				//CONTINUE FOR DIAMETRIC AXIS ON POLYGON B
				int indexE = (indexC + 1) % 4;
				int indexF = (indexC + 3) % 4;
				indexA = -1;
				
				
				//CHECK FOR KEY FACES WITH-B
				solnA = solutions[(indexB + 3) % 4];
				solnB = solutions[(indexB + 2) % 4];
				
				if(indexE == solnB.edgeB || indexF == solnB.edgeB)indexB = solnB.edgeB;
				else if(indexF == solnA.edgeB || indexE == solnA.edgeB)indexB = indexF;
				else indexB = indexA;
				
				//CHOOSE BEST BODY-B SOLN
				indexSoln =  Math.abs(indexC - indexB) == 1 ?
					
					//APPLY MAX INDEX IN CORNER CASE
					Math.max(indexC, indexB) : 
					
					//APPLY NULL INDEX IN DIAMETRIC CASE
					0;
				// Adjacent cuboid edges pick the larger index as the point; any other pair,
				// including edges 0 and 3, picks point 0.
				tempPoint.set(localPointsB[indexSoln]);
				
			}
			//DEPTH AVERAGING BY ADHERENCE TO BODY-DEPTH
			
			//CHOOSE CHAMPION BY ADHERENCE CROSS DEPTH
			if(solutions[0].offset.distanceSquared(tempPoint) >
					solutions[1].offset.distanceSquared(tempPoint)){
				
				// solnA is whichever of the first two solutions lies farther from tempPoint.
				solnA = solutions[0];
				//FILTER B-ADJACENT DEPTH
				solnB = solutions[0].flipped == solutions[2].flipped ?
						solutions[3] : solutions[2];
				
			} else {
				
				solnA = solutions[1];
				//FILTER A-ADJACENT DEPTH
				solnB = solutions[1].flipped == solutions[2].flipped ?
						solutions[3] : solutions[2];
				
			}
			
			//ASSIGN A-NO-FLIP
			if(!solnA.flipped){
				
				// Swapped so solnA is the flipped one.
				ContactInfo swap = solnA;
				solnA = solnB;
				solnB = swap;
				
			}
			
			//CASE OF COMMON-SPACE
			tempPoints[0].set(solnA.offset);
			tempPoints[1].set(solnB.offset);
			
			if(useParallelSoln != false){
				
				//CASE OF COMMON-SPACE
				transform.setDifference(solnB.offset, solnA.offset);
				
				tempVector.setScaled(MathUtils.sign(shapeB.anchors[solnA.edgeB % 2].cross(transform)), shapeB.anchors[solnA.edgeB % 2]);
				
			} else if(solnA.edgeA == solnB.edgeA){
				
				//ASSOCIATE NORMAL
				tempVector.setScaled(-1.0f, shapeA.worldNormals[solnA.edgeA]);
				
			} else {
				
				//USING PERPENDICULAR
				//CHECK DUPLICATES
				if(!solnA.offset.nearlyEquals(solnB.offset, 0.0001f)){
					
					tempVector.setNormalPerpendicular(solnA.offset, solnB.offset);
					
				} else {
					
					return true;
					
				}
				
			}
			
			//CHECK FOR DEPTH
			scratchTransform.setDifference(tempPoint, solnA.offset);
			// Depth is forced non-positive whatever the normal's direction.
			depth = -Math.abs(scratchTransform.dot(tempVector));
			separations[0] = depth;
			separations[1] = depth;
			
			break;
			
		case 6:
			
			//CASE OF 2 LINES INTERSECTING BY CYCLE SWP
			sortByFirstEdge(solutions, pointCount);
			
			
			// After sorting by edgeA, solutions pair up as (0,1), (2,3), (4,5); comb_sep holds
			// each pair's squared distance.
			float[] comb_sep = new float[3];
			int[] subComb = new int[2];
			int combMax;
			
			//PROCESS EACH COMBINATION; 3 choose 2
			for(int i = 0; i < comb_sep.length; i++)
				comb_sep[i] = solutions[i * 2].offset.distanceSquared(solutions[(i * 2) + 1].offset);
			
			combMax = findMaxIndex(comb_sep, subComb);
			
			
			//CHANGE TO BEST COMBINATION
			if(solutions[combMax * 2].flipped){
				solnA = solutions[combMax * 2];
				solnB = solutions[(combMax * 2) + 1];
			} else {
				solnA = solutions[(combMax * 2) + 1];
				solnB = solutions[combMax * 2];
			}
			
			tempPoints[0].set(solnA.offset);
			tempPoints[1].set(solnB.offset);
			// The normal of A edge combMax is used as the axis for pair combMax.
			tempVector.set(shapeA.worldNormals[combMax]);
			
			if(solnA.edgeB == solutions[subComb[0] * 2].edgeB
					
					|| solnB.edgeB == solutions[subComb[0] * 2].edgeB)
				
					indexB = solutions[(subComb[0] * 2) + 1].edgeB;
			else
				indexB = solutions[subComb[0] * 2].edgeB;
			
			//APPLY SEPARATION AXIS TO B BOTH OFFSETS
			separations = new float[2];
			
			//FIND INCIDENT SOLN
			scratchTransform.setDifference(localPointsB[indexB], solnA.offset);
			separations[0] = scratchTransform.dot(tempVector);
			
			scratchTransform.setDifference(localPointsB[(indexB + 1) % localPointsB.length], solnA.offset);
			separations[1] = scratchTransform.dot(tempVector);
			
			//NEAREST INCIDENT POINT + DEPTH
			if(separations[0] < separations[1]){
				tempPoint.set(localPointsB[indexB]);
				depth = separations[0];
			} else {
				tempPoint.set(localPointsB[(indexB + 1) % localPointsB.length]);
				depth = separations[1];
			}
			separations[0] = depth;
			separations[1] = depth;
			
			//REVERSE NORMAL
			tempVector.scale(-1.0f);
			

			// The normal is negated only after both depths were measured along the unnegated one.
			break;
			
		default: return false;
		
		}
		
		//ASSIGN CONTACTS TO CHAM/DEF RESOLVED RELATIVE SOLUTIONS
		if(pairContacts[0] == null){
			
			// Both contacts are allocated once, together, and reused on later calls.
			pairContacts[0] = new Contact();
			pairContacts[1] = new Contact();
			
		}
		
		pairContacts[0].setup(shapeA, shapeB, solnA.offset, solnA.offset, solnA.offset.difference(shapeA.position), solnA.offset.difference(shapeB.position), tempVector, separations[0]);
		pairContacts[1].setup(shapeA, shapeB, solnB.offset, solnB.offset, solnB.offset.difference(shapeA.position), solnB.offset.difference(shapeB.position), tempVector, separations[1]);
		
		//INSERT CONTACTS
		contacts[ContactsManager.contactCount] = pairContacts[0];
		// Writes at the global count; contacts must have room for two more entries.
		contacts[ContactsManager.contactCount + 1] = pairContacts[1];
		
		//INCREMENT COUNT
		ContactsManager.contactCount += 2;
		
		return true;
		
	}
	
	
	
	
	public static boolean allPairsClose(){
		
		int j = 0;
		
		for(int i = 0; i < pointCount; i++)
			for(int k = i + 1; k < pointCount; k++)
				if(solutions[i].offset.nearlyEquals(solutions[k].offset, 0.0001f))j++;
				
		
		// True only when every pair of current points lies within 0.0001.
		if(j == MathUtils.choose2(pointCount))return true;
		
		return false;
		
	}
	
	/**
	 * Handles pairs between body type 3 and type 0.
	 */
	public final void solve(BodyBucket[] groups, Contact[][] pairContacts, Contact[] contacts){
		
		//COLLECT POLYGON/CUBOID COLLISIONS
		collectPairsBetween(3, 0, groups, pairContacts, contacts);
		
	}

}
