/*
 * Cracks a triangular body where it is struck. onHit maps the world hit position into body space
 * and casts crack rays from it to the far edges. Once state reaches 4, it builds a triangle mesh
 * fanned around the hit point, plus one outward offset per triangle. Before that, onStart maps the
 * crack nodes to screen points, which paintBack draws as lines from the hit point. Afterwards,
 * paintFront fills and outlines the mesh, and onEnd passes the mesh and offsets to integrateCloth.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Polygon body that, once hit hard enough, is split into a triangle mesh
 * fanned around the hit point.
 */
public final class Jelly extends PolygonBody {

	// ==================== Instance variables ====================
	private Point2i[] points;
	/**
	 * Crack nodes in body space: index 0 is the hit point or struck vertex, and the rest are ray
	 * ends; up to 10 are held.
	 */
	private Vector2[] nodes;
	/**
	 * Flat list of mesh corners, three per triangle, in the same world frame as polygon.
	 */
	private Vector2[] triangleVertices;
	/**
	 * One offset per triangle, of length 70, pointing from the hit point toward the middle of the
	 * triangle's far side.
	 */
	private Vector2[] edgeOffsets;
	/**
	 * For each ray end, the polygon edge it was clipped against; slot 0 holds the struck edge.
	 */
	private int[] sideIndices;
	/**
	 * Number of valid entries in nodes and points: 9 for an edge hit, 4 for a vertex hit, 0 before
	 * any hit.
	 */
	private int pointCount = 0;

	// ==================== Construction ====================

	public Jelly(float density, int x1, int y1, int x2, int y2,
			int x3, int y3, boolean movable, boolean rotatable, int material) {
		super(density, x1, y1, x2, y2, x3, y3, movable, rotatable);
		this.material = material;
		// Sized 10 so that the nine edge-hit nodes fit.
		sideIndices = new int[10];
		points = new Point2i[10];
		nodes = new Vector2[10];

		for (int i = 0; i < points.length; i++) {
			points[i] = new Point2i();
			nodes[i] = new Vector2();
		}

		setLevel(material);

	}

	/**
	 * Allocates memory to the triangle mesh.
	 * 
	 */
	private void allocateMesh(int numTriangles) {
		int i;
		// Triangle i uses corners 3i, 3i+1 and 3i+2.
		int numVertices = numTriangles * 3;
		triangleVertices = new Vector2[numVertices];
		edgeOffsets = new Vector2[numTriangles];

		for (i = 0; i < numTriangles; i++) {
			edgeOffsets[i] = new Vector2();
		}
		for (i = 0; i < numVertices; i++) {
			triangleVertices[i] = new Vector2();
		}
	}

	// ==================== Public methods ====================
	public final void paintFront(Graphics g) {
		int i;
		// triangleVertices is only allocated in onHit once state reaches 4.
		int numTriangles = triangleVertices.length / 3;
		for (i = 0; i < numTriangles; i++) {
			g.setColor(colorFrom);
			g.fillTriangle((int) (triangleVertices[i * 3].x * scale),
					(int) (triangleVertices[i * 3].y * scale),
					(int) (triangleVertices[i * 3 + 1].x * scale),
					(int) (triangleVertices[i * 3 + 1].y * scale),
					(int) (triangleVertices[i * 3 + 2].x * scale),
					(int) (triangleVertices[i * 3 + 2].y * scale));

			// Each filled triangle is then outlined in white along its three sides.
			g.setColor(0XFFFFFFFF);
			g.drawLine((int) (triangleVertices[i * 3].x * scale), (int) (triangleVertices[i * 3].y * scale),
					(int) (triangleVertices[i * 3 + 1].x * scale), (int) (triangleVertices[i * 3 + 1].y * scale));
			g.drawLine((int) (triangleVertices[i * 3 + 1].x * scale), (int) (triangleVertices[i * 3 + 1].y * scale),
					(int) (triangleVertices[i * 3 + 2].x * scale), (int) (triangleVertices[i * 3 + 2].y * scale));
			g.drawLine((int) (triangleVertices[i * 3].x * scale), (int) (triangleVertices[i * 3].y * scale),
					(int) (triangleVertices[i * 3 + 2].x * scale), (int) (triangleVertices[i * 3 + 2].y * scale));
		}
	}

	public final void paintBack(Graphics g) {
		int i;
		g.setColor(0XFFFFFFFF);
		// Starts at 1 because points[0] is the hit point that every crack line radiates from.
		for (i = 1; i < pointCount; i++) {
			g.drawLine(points[0].x, points[0].y, points[i].x, points[i].y);
		}

	}
	public final void onStart() {
		int i;
		for (i = 0; i < pointCount; i++) {
			// Fills points from nodes through bounds for screen drawing; these values are
			// overwritten with world coordinates once the mesh is built.
			points[i].setTransformed(bounds, nodes[i]);
			points[i].translate(screenX, screenY);
		}
	}
	public final void onHit(float[] hitPos, float strength, int side) {
		// A hit counts while the body is shown, when strength exceeds hitThreshold, or once state
		// is already 4 or more; nothing counts while busy.
		if ((shown || (Math.abs(strength) > hitThreshold || state >= 4)) && !busy) {
			// Adds at least 1; a hit of three times the threshold adds 3.
			state += Math.max(1, Math.abs(strength) / hitThreshold);
			shown = false;
			int i;
			float rotatedX;
			float angle;
			// Only the 2x2 part of bounds is inverted and applied, so hitPos is rotated into body
			// axes but not translated.
			Matrix2D rot = new Matrix2D();
			rot.invert(bounds);
			Vector2 p = new Vector2();
			p.set(rot.m00 * hitPos[0] + rot.m01 * hitPos[1], rot.m10 * hitPos[0] + rot.m11 * hitPos[1]);
			nodes[0].set(p.x, p.y);
			boolean onEdge = false;
			int vertex = -1;
			int normal = -1;
			float offset = 2 * extent;
			// side below 100 names a struck edge, and 100 plus k names vertex k.
			if (side < 100) {
				normal = side;
				onEdge = true;

				for (i = 0; i < localVertices.length; i++) {
					// A hit within 5 units of a corner is handled as a vertex hit.
					if (nodes[0].nearlyEquals(localVertices[i], 5)) {
						normal = -1;
						onEdge = false;
						vertex = i;
						break;
					}
				}

			} else {
				vertex = side - 100;
				onEdge = false;

			}

			if (onEdge) {
				pointCount = 9;
				sideIndices[0] = normal;
				// With 9 points, the step is PI/9 and the first angle is (PI - 7PI/9)/2 = PI/9, so
				// rays 1 to 8 span PI/9 to 8PI/9, symmetric about the normal.
				float angleStep = (float) (Math.PI) / (pointCount);
				angle = ((float) (Math.PI) - (pointCount - 2) * angleStep) / 2.0f;
				for (i = 1; i < pointCount; i++) {
					nodes[i].set(offset * MathUtils.cos(angle), offset * MathUtils.sin(angle));

					angle += angleStep;

					// Turns each ray into the edge's frame; the middle direction (0, 1) becomes
					// the negated edge normal, pointing into the body.
					rotatedX = nodes[i].x * edgeNormals[normal].y - nodes[i].y * edgeNormals[normal].x;
					float rotatedY = -nodes[i].x * edgeNormals[normal].x - nodes[i].y * edgeNormals[normal].y;
					nodes[i].set(rotatedX, rotatedY);
					nodes[i].add(nodes[0]);
				}

				// For edge 0 these are edges 1 to 2 and 2 to 0, the two sides that the rays can
				// reach.
				int edgeStart1 = (normal + 1) % 3;
				int edgeEnd1 = (edgeStart1 + 1) % 3;
				int edgeStart2 = (edgeStart1 + 1) % 3;
				int edgeEnd2 = (edgeStart2 + 1) % 3;

				for (i = 1; i < pointCount; i++) {

					if (CollisionSolver.segmentIntersect(localVertices[edgeStart1], localVertices[edgeEnd1], nodes[0],
							nodes[i], nodes[i])) {
						sideIndices[i] = edgeStart1;
					} else {
						CollisionSolver.segmentIntersect(localVertices[edgeStart2], localVertices[edgeEnd2], nodes[0],
								nodes[i], nodes[i]);
						sideIndices[i] = edgeStart2;
					}
				}

			} else {
				// A vertex hit uses three rays: the corner bisector and two rays a quarter of the
				// corner angle to either side.
				pointCount = 4;
				nodes[0].set(localVertices[vertex].x, localVertices[vertex].y);

				Vector2 newAxis = new Vector2();
				Vector2 previousAxis = new Vector2();
				int previous = (vertex == 0 ? 2 : vertex - 1);
				newAxis.set(-edgeNormals[vertex].y, edgeNormals[vertex].x);
				previousAxis.set(edgeNormals[previous].y, -edgeNormals[previous].x);

				// half-angle sine and cosine between the two edges meeting at the vertex
				angle = newAxis.dot(previousAxis);
				float halfSin = MathUtils.sqrt((1.0f - angle) / 2.0f);
				float halfCos = MathUtils.sqrt((angle + 1.0f) / 2.0f);

				// The terms multiplied by zero vanish, so the axis equals previousAxis.
				float axisX = previousAxis.x - previousAxis.y * 0.0f;
				float axisY = previousAxis.x * 0.0f + previousAxis.y;
				float bisectX = axisX * halfCos + axisY * halfSin;
				float bisectY = axisY * halfCos - axisX * halfSin;
				nodes[1].set(offset * bisectX, offset * bisectY);

				// Half-angle formulas applied to halfCos give the quarter angle; for a 90 degree
				// corner, the rays sit at 45 and 45 ± 22.5 degrees.
				float quarterSin = MathUtils.sqrt((1.0f - halfCos) / 2.0f);
				float quarterCos = MathUtils.sqrt((halfCos + 1.0f) / 2.0f);

				nodes[2].set(offset * (bisectX * quarterCos + bisectY * quarterSin),
						offset * (bisectY * quarterCos - bisectX * quarterSin));

				float negSin = -quarterSin;
				nodes[3].set(offset * (bisectX * quarterCos + bisectY * negSin),
						offset * (bisectY * quarterCos - bisectX * negSin));
				// Every ray is clipped against the edge opposite the struck vertex.
				int edgeStart1 = (vertex + 1) % 3;
				int edgeEnd1 = (edgeStart1 + 1) % 3;

				for (i = 1; i < pointCount; i++) {
					nodes[i].add(nodes[0]);
					sideIndices[i] = edgeStart1;
				}

				for (i = 1; i < pointCount; i++) {

					CollisionSolver.segmentIntersect(localVertices[edgeStart1], localVertices[edgeEnd1], nodes[0],
							nodes[i], nodes[i]);
				}
				// Unused nodes collapse onto the vertex.
				for (i = pointCount; i < nodes.length; i++) {
					nodes[i].set(nodes[0]);
				}

			}

			// At state 4 or more the body is marked busy (and its parent too, if attached), so
			// later hits are ignored.
			if (state >= 4) {
				busy = true;
				if (attached) {
					parent.busy = true;
				}
				int numTriangles;
				Vector2 offs;
				int nodeIdx;
				int edgeIdx;

				for (i = 0; i < pointCount; i++) {
					points[i].setTransformed(bounds, nodes[i]);
					points[i].translate(position.x, position.y);
				}

				if (normal >= 0) {
					// Edge hit with 9 points gives 10 triangles: the 8 rays bound 7 fan wedges,
					// plus 2 wedges out to the struck edge's ends and 1 corner-fill triangle.
					numTriangles = pointCount + 1;
					allocateMesh(numTriangles);
					edgeIdx = normal;
					nodeIdx = (normal + 1) % 3;
					triangleVertices[0].set(points[0]);
					triangleVertices[1].set(polygon[edgeIdx]);
					triangleVertices[2].set(points[1]);
					triangleVertices[3 * (numTriangles - 2)].set(points[0]);
					triangleVertices[3 * (numTriangles - 2) + 1].set(polygon[nodeIdx]);
					triangleVertices[3 * (numTriangles - 2) + 2].set(points[pointCount - 1]);

					for (i = 1; i < numTriangles - 2; i++) {
						triangleVertices[i * 3].set(points[0]);
						triangleVertices[i * 3 + 1].set(points[i]);
						triangleVertices[i * 3 + 2].set(points[i + 1]);

						if (sideIndices[i] != sideIndices[i + 1]) {
							int diff = Math.abs(sideIndices[i] - sideIndices[i + 1]);
							int sum = sideIndices[i] + sideIndices[i + 1];

							// When adjacent rays land on different edges, the last triangle fills
							// the corner those edges share; edges 1 and 2 give (3+1)/2 = 2, and
							// edges 0 and 2 (diff 2) give vertex 0.
							triangleVertices[3 * (numTriangles - 1) + 2]
									.set(polygon[diff == 1 ? (sum + 1) / 2 : 0]);
							triangleVertices[3 * (numTriangles - 1)].set(points[i]);
							triangleVertices[3 * (numTriangles - 1) + 1].set(points[i + 1]);

						}
					}

					// If all rays reached one edge, the last triangle instead covers the remaining
					// corner, anchored at whichever outer ray end lies farther along that edge's
					// normal.
					if (sideIndices[1] == sideIndices[pointCount - 1]) {
						edgeIdx = 3 - (sideIndices[1] + sideIndices[0]);

						Vector2 v = new Vector2();
						v.setDifference(nodes[1], localVertices[edgeIdx]);
						// offset is reused here as a projection onto the edge normal.
						offset = v.dot(edgeNormals[edgeIdx]);
						v.setDifference(nodes[pointCount - 1], localVertices[edgeIdx]);
						int nodesIdx = (offset < v.dot(edgeNormals[edgeIdx]) ? pointCount - 1 : 1);
						triangleVertices[3 * (numTriangles - 1)].set(points[nodesIdx]);
						triangleVertices[3 * (numTriangles - 1) + 2].set(polygon[edgeIdx]);
						triangleVertices[3 * (numTriangles - 1) + 1].set(polygon[(edgeIdx + 1) % 3]);
					}

				} else {
					// Vertex hit gives 4 triangles: 2 wedges between the bisector and each side
					// ray, and 2 from the side rays to the ends of the opposite edge.
					numTriangles = pointCount;
					allocateMesh(numTriangles);
					triangleVertices[0].set(points[0]);
					triangleVertices[1].set(points[1]);
					triangleVertices[2].set(points[2]);

					triangleVertices[3].set(points[0]);
					triangleVertices[4].set(points[1]);
					triangleVertices[5].set(points[3]);

					edgeIdx = sideIndices[1];
					nodeIdx = (edgeIdx + 1) % 3;

					triangleVertices[6].set(points[0]);
					triangleVertices[7].set(points[2]);
					triangleVertices[8].set(polygon[edgeIdx]);

					triangleVertices[9].set(points[0]);
					triangleVertices[10].set(points[3]);
					triangleVertices[11].set(polygon[nodeIdx]);
				}

				offs = new Vector2();

				for (i = 0; i < numTriangles; i++) {
					// The midpoint of each triangle's two far corners, taken relative to the hit
					// point and scaled to length 70, is that triangle's offset.
					offs.setSum(triangleVertices[i * 3 + 1], triangleVertices[i * 3 + 2]);
					offs.scale(0.5f);
					offs.set(offs.x - points[0].x, offs.y - points[0].y);
					offs.normalize();
					offs.scale(70);
					edgeOffsets[i].set(offs);
				}

			}

			else {
				// Below state 4, only the crack nodes are kept, scaled by scale for later screen
				// mapping.
				if (scale != 1) {
					for (i = 0; i < pointCount; i++) {
						nodes[i].scale(scale);
					}

				}
			}
		}

	}

	public final void onEnd() {
		integrateCloth(triangleVertices, edgeOffsets);
	}

}
