/*
 * Models a rectangular physics body. The constructor derives mass, inertia and a local four-corner
 * outline from width, height and density, then picks a drawing pattern (figure) and allocates the
 * matching number of interior points in links. Each time the body moves, onPositionChanged
 * rebuilds the corners from the two vectors in anchors plus position, scales them into edges, and
 * places links around screenX and screenY. paint then fills triangles between edges and links in
 * up to three colors and outlines the shape in white; both methods index links by figure, so
 * figure must stay as chooseShapeType set it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Cuboid extends PhysicsBody {

	/**
	 * Set once in the constructor, true only when width equals height exactly as floats.
	 */
	public boolean square = false;	
	
	/**
	 * Shared by every Cuboid: when true, bodies built afterwards take fixedShapeType as their
	 * figure instead of one chosen from the aspect ratio, while bodies already built keep theirs.
	 */
	public static boolean fixedShapeEnabled = false;

	
	/**
	 * Stays 0 until useFixedShape sets it to 8; if fixedShapeEnabled is set true directly, new
	 * bodies get figure 0, which allocates no links.
	 */
	private static int fixedShapeType = 0;

	/**
	 * Switches all Cuboids constructed from now on to figure 8 (two opposite quarters in colorFrom
	 * over a colorTo fill); clearing the public flag switches later bodies back to the automatic
	 * choice.
	 */
	public static void useFixedShape() {
		fixedShapeEnabled = true;
		fixedShapeType = 8;
	}

	/**
	 * A positive density is taken as the body's mass as it stands; at zero or below an active body
	 * gets its mass from its area instead. Example: width 30, height 60, density 0, active and
	 * rotating gives mass 0.0011111111 * 1800 = 2.0, invMass 0.5 and inertia (2.0 / 12) * (900 +
	 * 3600) = 750.
	 */
	public Cuboid(float density, float width, float height, boolean isActive, boolean canRotate) {

		super(isActive, canRotate);
		
		// Zero sizes pass this check; only negative ones throw, and as an Error rather than an
		// Exception, so catch (Exception) blocks do not stop it.
		if (width < 0 || height < 0) {
			throw new Error("Cuboid(): width or height NEGATIVE!! " + width + " " + height);
		}

		type = 0;
		epsilon = 0.0005f;

// To guarantee the body's initial color.

		if (isActive || canRotate)
			setColors(0xff0000, 0x00ff00);
		else
			setGrayColors();

		// Index 0 holds the width and index 1 the height throughout the class; the scaled copies
		// are fixed here, and this class does not refresh them when onEnd shrinks edgeLengths.
		edgeLengths = new float[2];
		scaledEdgeLengths = new float[2];

// Corrobora si el objeto es un cuadrado.

		if (width == height) {
			square = true;
		}

// Aqui va guardando las medidas del poligono y su version escalada.

		edgeLengths[0] = width;  
		scaledEdgeLengths[0] = scale * width;  
		
		edgeLengths[1] = height;
		scaledEdgeLengths[1] = scale * height;
		
		// Starts as the raw density, so an inactive body keeps the given value, while its invMass
		// is forced to 0 below regardless.
		this.mass = density;

// En caso de ser activo y no haberse entrado una densidad, se calcula proporcional al area.
// El invMass es la inversa de la densidad.

		if (isActive) {

			if (density <= 0) {
				this.mass = 0.0011111111f * width * height;
			}

			// A positive density is used unchanged, so density 4 gives invMass 0.25 whatever the
			// size.
			invMass = 1/this.mass;
		}
		else {
			invMass = 0;
		}

// En caso de poder rotar, se calcula el momento de inercia (inertia), sea con la masa de entrada o calculada;
// el invInertia es su inversa.

		if (canRotate) {

			if (density > 0) {
				// Rectangle moment m(w² + h²)/12 with the positive density as m; the else branch
				// recomputes the area mass, so an inactive, rotating body with density 0 still
				// gets an area-based inertia while its mass stays 0.
				inertia = 0.0833333333f * density * (MathUtils.square(edgeLengths[0]) + MathUtils.square(edgeLengths[1]));
			}
			else {	// Cuando no toma una masa como entrada la calcula usando
				// la fórmula del área con la densidad predefinida 0.0011111111.
				inertia = 0.0833333333f * (0.0011111111f * width * height) * (MathUtils.square(edgeLengths[0]) + MathUtils.square(edgeLengths[1]));
			}
			invInertia = 1/inertia;
		}
		else {
			invInertia = 0;
		}

// Se declaran los 4 vertices del poligono.

		polygon = new Vector2[4];
		edges = new Point2i[4];

		// Local corners in perimeter order: 0 at (+w/2, +h/2), 1 at (+w/2, -h/2), 2 at (-w/2,
		// -h/2), 3 at (-w/2, +h/2); paint's triangles and outline follow this order.
		polygon[0] = new Vector2(width / 2, height / 2);
		polygon[1] = new Vector2(width / 2, -height / 2);
		polygon[2] = new Vector2(-width / 2, -height / 2);
		polygon[3] = new Vector2(-width / 2, height / 2);

		// edges start from these local, unscaled corners; only onPositionChanged turns them into
		// scaled, positioned points.
		for (int i = 0; i < edges.length; i++) {
			edges[i] = new Point2i(polygon[i]);
		}
							
		// Half the diagonal, widened by 20 percent: for 30 by 60, sqrt(225 + 900) ≈ 33.54, then
		// 40.25. It is not recomputed when onEnd shrinks the sides.
		extent = MathUtils.sqrt(MathUtils.square(edgeLengths[0] / 2) + MathUtils.square(edgeLengths[1] / 2));
		extent = extent * 1.2f;

		// Must run after edgeLengths is filled, since the automatic choice compares the two sides.
		chooseShapeType();
	}

	/**
	 * Sets figure and allocates links to the size its drawing case reads: none for 0, one for 2,
	 * five for 5, 7 and 8 (the fifth is the center), four for 1, 3, 4, 6 and 9.
	 */
	private void chooseShapeType() {

		if (fixedShapeEnabled) {
			figure = fixedShapeType;
		}
		else {
			
			// A side more than twice the other gives 3: 30 by 70 does, since 70 > 60, but 30 by 60
			// gives 9 because the test is strict.
			if (edgeLengths[0] > 2*edgeLengths[1] || edgeLengths[1] > 2*edgeLengths[0]) {
				figure = 3;
			}
			else {
				figure = 9;
			}
		}
		
		// A figure outside 0 to 9 matches no case and leaves links as it was.
		switch (figure) {

			case 0: { // Nothing.
				break;
			}
			case 1:
			case 9: { // Diagonal lines from the corners.
				links = new Point2i[4];
				for (int i = 0; i < links.length; i++) {
					links[i] = new Point2i();
				}
				break;
			}
			case 2: { // An extra point in one lateral.
				links = new Point2i[1];
				for (int i = 0; i < links.length; i++) {
					links[i] = new Point2i();
				}
				break;
			}
			case 3:
			case 4: { // half extra points.
				links = new Point2i[4];
				for (int i = 0; i < links.length; i++) {
					links[i] = new Point2i();
				}
				break;
			}
			case 5:
			case 7:
			case 8: { // half extra points + 1 at the center.
				links = new Point2i[5];
				for (int i = 0; i < links.length; i++) {
					links[i] = new Point2i();
				}
				break;
			}
			case 6: { // half extra points.
				links = new Point2i[4];
				for (int i = 0; i < links.length; i++) {
					links[i] = new Point2i();
				}
			}
		}
	}

// Actualiza todos los vertices del poligono y los puntos interiores segun los ejes y la posicion actuales.

	public final void onPositionChanged() {
		// widthX/widthY is half the width along anchors[0], heightX/heightY half the height along
		// anchors[1]; with anchors (1, 0) and (0, 1), a 30 by 60 body gets polygon[0] at position
		// + (15, 30). edgeLengths is read on each call, so onEnd's shrinking shows at the next
		// update.
		float widthX = edgeLengths[0] * anchors[0].x / 2;
		float heightX = edgeLengths[1] * anchors[1].x / 2;
		float widthY = edgeLengths[0] * anchors[0].y / 2;
		float heightY = edgeLengths[1] * anchors[1].y / 2;

		// set overwrites each corner before position is added, so positions do not pile up across
		// calls.
		polygon[0].set(widthX + heightX, widthY + heightY);
		polygon[1].set(widthX - heightX, widthY - heightY);
		polygon[2].set(-widthX - heightX, -widthY - heightY);
		polygon[3].set(-widthX + heightX, -widthY + heightY);

		for (int i = 0; i < edges.length; i++) {
			polygon[i].add(position);
			// edges are the world corners times scale with no screenX/screenY offset, whereas the
			// links below are offset by screenX/screenY.
			edges[i].set(polygon[i].x * scale, polygon[i].y * scale);
		}

		float scaledWidthX = widthX * scale;
		float scaledHeightX = heightX * scale;
		float scaledWidthY = widthY * scale;
		float scaledHeightY = heightY * scale;

		switch (figure) {
			case 0: {
				return;
			}
			case 1:
			case 9: {
				// Center ± the half-width and half-height vectors: the four side midpoints,
				// ordered -width side, -height side, +width side, +height side.
				links[0].set(-scaledWidthX + screenX, -scaledWidthY + screenY);
				links[1].set(-scaledHeightX + screenX, -scaledHeightY + screenY);
				links[2].set(scaledWidthX + screenX, scaledWidthY + screenY);
				links[3].set(scaledHeightX + screenX, scaledHeightY + screenY);
				return;
			}
			case 2: {
				// Midpoint of the side from corner 1 to corner 2.
				links[0].set(-scaledHeightX + screenX, -scaledHeightY + screenY);
				return;
			}
			case 3:
			case 4: {
				// Halving again gives an inner rectangle at half size, so links[i] lies halfway
				// from the center to corner i.
				float halfWidthX = scaledWidthX / 2;
				float halfWidthY = scaledWidthY / 2;
				float halfHeightX = scaledHeightX / 2;
				float halfHeightY = scaledHeightY / 2;
				links[0].set(halfWidthX + halfHeightX + screenX, halfWidthY + halfHeightY + screenY);
				links[1].set(halfWidthX - halfHeightX + screenX, halfWidthY - halfHeightY + screenY);
				links[2].set(-halfWidthX - halfHeightX + screenX, -halfWidthY - halfHeightY + screenY);
				links[3].set(-halfWidthX + halfHeightX + screenX, -halfWidthY + halfHeightY + screenY);
				return;
			}
			case 5: {
				float halfWidthX = scaledWidthX / 2;
				float halfWidthY = scaledWidthY / 2;
				float halfHeightX = scaledHeightX / 2;
				float halfHeightY = scaledHeightY / 2;
				links[0].set(halfWidthX + halfHeightX + screenX, halfWidthY + halfHeightY + screenY);
				links[1].set(halfWidthX - halfHeightX + screenX, halfWidthY - halfHeightY + screenY);
				links[2].set(-halfWidthX - halfHeightX + screenX, -halfWidthY - halfHeightY + screenY);
				links[3].set(-halfWidthX + halfHeightX + screenX, -halfWidthY + halfHeightY + screenY);
				links[4].set(screenX, screenY);
				return;
			}
			case 6: {
				float halfWidthX = scaledWidthX / 2;
				float halfWidthY = scaledWidthY / 2;
				float halfHeightX = scaledHeightX / 2;
				float halfHeightY = scaledHeightY / 2;
				// Points a quarter of the width or height from the center toward each side
				// midpoint, forming a small diamond in the same order as figures 1 and 9.
				links[0].set(-halfWidthX + screenX, -halfWidthY + screenY);
				links[1].set(-halfHeightX + screenX, -halfHeightY + screenY);
				links[2].set(halfWidthX + screenX, halfWidthY + screenY);
				links[3].set(halfHeightX + screenX, halfHeightY + screenY);
				return;
			}
			case 7:
			case 8: {
				// Side midpoints as in figures 1 and 9, plus the center in links[4], the shared
				// tip of figure 7 and 8 triangles.
				links[0].set(-scaledWidthX + screenX, -scaledWidthY + screenY);
				links[1].set(-scaledHeightX + screenX, -scaledHeightY + screenY);
				links[2].set(scaledWidthX + screenX, scaledWidthY + screenY);
				links[3].set(scaledHeightX + screenX, scaledHeightY + screenY);
				links[4].set(screenX, screenY);
				break;
			}
		}
	}

	/**
	 * The whole body is drawn in the front pass; paintBack draws nothing.
	 */
	public void paintFront(Graphics g) {
		paint(g);
	}

	public void paintBack(Graphics g) { }

	/**
	 * Every case except 0 reads links, so onPositionChanged must have run since figure was set; in
	 * each case, two triangles over the diagonal from corner 0 to corner 2 fill the whole
	 * rectangle.
	 */
	public final void paint(Graphics g) {
		
		switch (figure) {
			case 0: {
				g.setColor(colorFrom);
				// Splits the rectangle along that diagonal: triangle 0-1-2 in colorFrom, 0-3-2 in
				// colorTo.
				g.fillTriangle(edges[0].x, edges[0].y, edges[1].x, edges[1].y, edges[2].x, edges[2].y);

				g.setColor(colorTo);
				g.fillTriangle(edges[0].x, edges[0].y, edges[3].x, edges[3].y, edges[2].x, edges[2].y);
				break;
			}
			case 1: {
				g.setColor(colorFrom);
				g.fillTriangle(edges[0].x, edges[0].y, edges[1].x, edges[1].y, edges[2].x, edges[2].y);
				g.fillTriangle(edges[0].x, edges[0].y, edges[3].x, edges[3].y, edges[2].x, edges[2].y);

				g.setColor(colorTo);
				// The side midpoints form a diamond drawn over the colorFrom fill.
				g.fillTriangle(links[0].x, links[0].y, links[1].x, links[1].y, links[2].x, links[2].y);
				g.fillTriangle(links[0].x, links[0].y, links[3].x, links[3].y, links[2].x, links[2].y);
				break;
			}		
			case 2: {	  // One extra point at the middle of a side.
				g.setColor(colorFrom);
				// Three triangles fanning from the midpoint of side 1-2 cover the rectangle; the
				// middle one, reaching corners 3 and 0, is colorTo.
				g.fillTriangle(edges[0].x, edges[0].y, links[0].x, links[0].y, edges[1].x, edges[1].y);
				g.fillTriangle(links[0].x, links[0].y, edges[3].x, edges[3].y, edges[2].x, edges[2].y);
				
				g.setColor(colorTo);
				g.fillTriangle(links[0].x, links[0].y, edges[3].x, edges[3].y, edges[0].x, edges[0].y);
				break;
			}
			case 3: { // Half extra points.
				g.setColor(colorFrom);
				g.fillTriangle(edges[0].x, edges[0].y, edges[1].x, edges[1].y, edges[2].x, edges[2].y);
				g.fillTriangle(edges[0].x, edges[0].y, edges[3].x, edges[3].y, edges[2].x, edges[2].y);

				g.setColor(colorTo);
				// Inner half-size rectangle in colorTo over the colorFrom fill.
				g.fillTriangle(links[0].x, links[0].y, links[1].x, links[1].y, links[2].x, links[2].y);
				g.fillTriangle(links[0].x, links[0].y, links[3].x, links[3].y, links[2].x, links[2].y);
				break;
			}		
			case 4: {	 // Half extra points. Crossed.
				g.setColor(colorTo); // Full rectangle.
				g.fillTriangle(edges[0].x, edges[0].y, edges[1].x, edges[1].y, edges[2].x, edges[2].y);
				g.fillTriangle(edges[0].x, edges[0].y, edges[3].x, edges[3].y, edges[2].x, edges[2].y);

				g.setColor(colorFrom);
				// Each triangle joins one outline side to the inner point at one of its ends, two
				// per side.
				g.fillTriangle(edges[1].x, edges[1].y, links[1].x, links[1].y, edges[2].x, edges[2].y);
				g.fillTriangle(edges[2].x, edges[2].y, links[2].x, links[2].y, edges[1].x, edges[1].y);
				g.fillTriangle(edges[0].x, edges[0].y, links[0].x, links[0].y, edges[3].x, edges[3].y);
				g.fillTriangle(edges[3].x, edges[3].y, links[3].x, links[3].y, edges[0].x, edges[0].y);
				g.fillTriangle(edges[1].x, edges[1].y, links[1].x, links[1].y, edges[0].x, edges[0].y);
				g.fillTriangle(edges[0].x, edges[0].y, links[0].x, links[0].y, edges[1].x, edges[1].y);
				g.fillTriangle(edges[2].x, edges[2].y, links[2].x, links[2].y, edges[3].x, edges[3].y);
				g.fillTriangle(edges[3].x, edges[3].y, links[3].x, links[3].y, edges[2].x, edges[2].y);

				break;
			}
			case 5: { // Half extra points + 1 at the center.
				g.setColor(colorFrom);
				// Trapezoids between each outer side and the matching inner side: sides 1-2 and
				// 0-3 in colorFrom, sides 0-1 and 2-3 in colorTo.
				g.fillTriangle(edges[1].x, edges[1].y, links[1].x, links[1].y, links[2].x, links[2].y);
				g.fillTriangle(edges[2].x, edges[2].y, links[2].x, links[2].y, edges[1].x, edges[1].y);
				g.fillTriangle(edges[0].x, edges[0].y, links[0].x, links[0].y, links[3].x, links[3].y);
				g.fillTriangle(edges[3].x, edges[3].y, links[3].x, links[3].y, edges[0].x, edges[0].y);
					
				g.setColor(colorTo);
				g.fillTriangle(edges[1].x, edges[1].y, links[1].x, links[1].y, links[0].x, links[0].y);
				g.fillTriangle(edges[0].x, edges[0].y, links[0].x, links[0].y, edges[1].x, edges[1].y);
				g.fillTriangle(edges[2].x, edges[2].y, links[2].x, links[2].y, links[3].x, links[3].y);
				g.fillTriangle(edges[3].x, edges[3].y, links[3].x, links[3].y, edges[2].x, edges[2].y);

				g.setColor(colorMix); // The center.
				g.fillTriangle(links[0].x, links[0].y, links[1].x, links[1].y, links[2].x, links[2].y);
				g.fillTriangle(links[0].x, links[0].y, links[3].x, links[3].y, links[2].x, links[2].y);					

				break;
			}
			case 6: { // Crossed lines + a quad in the center.
				g.setColor(colorTo); // Full rectangle (fill).
				g.fillTriangle(edges[0].x, edges[0].y, edges[1].x, edges[1].y, edges[2].x, edges[2].y);
				g.fillTriangle(edges[0].x, edges[0].y, edges[3].x, edges[3].y, edges[2].x, edges[2].y);

				g.setColor(colorFrom);
				// Each side forms a triangle with the inner point facing it: side 2-3 with
				// links[0], 1-2 with links[1], 0-1 with links[2], 0-3 with links[3].
				g.fillTriangle(edges[3].x, edges[3].y, edges[2].x, edges[2].y, links[0].x, links[0].y);
				g.fillTriangle(edges[1].x, edges[1].y, edges[2].x, edges[2].y, links[1].x, links[1].y);
				g.fillTriangle(edges[1].x, edges[1].y, edges[0].x, edges[0].y, links[2].x, links[2].y);
				g.fillTriangle(edges[3].x, edges[3].y, edges[0].x, edges[0].y, links[3].x, links[3].y);

				g.setColor(colorMix); // The little quad.
				g.fillTriangle(links[0].x, links[0].y, links[1].x, links[1].y, links[2].x, links[2].y);
				g.fillTriangle(links[0].x, links[0].y, links[3].x, links[3].y, links[2].x, links[2].y);	

				break;
			}
			case 7: {
				g.setColor(colorTo); // Full rectangle (fill).
				g.fillTriangle(edges[0].x, edges[0].y, edges[1].x, edges[1].y, edges[2].x, edges[2].y);
				g.fillTriangle(edges[0].x, edges[0].y, edges[3].x, edges[3].y, edges[2].x, edges[2].y);

				g.setColor(colorFrom);
				// Each triangle joins a corner, an adjacent side midpoint and the center, a
				// pinwheel over the colorTo fill.
				g.fillTriangle(edges[2].x, edges[2].y, links[0].x, links[0].y, links[4].x, links[4].y);
				g.fillTriangle(edges[1].x, edges[1].y, links[1].x, links[1].y, links[4].x, links[4].y);
				g.fillTriangle(edges[0].x, edges[0].y, links[2].x, links[2].y, links[4].x, links[4].y);
				g.fillTriangle(edges[3].x, edges[3].y, links[3].x, links[3].y, links[4].x, links[4].y);
							
				break;
			}
			case 8: {
				g.setColor(colorTo); // Full rectangle (fill).
				g.fillTriangle(edges[0].x, edges[0].y, edges[1].x, edges[1].y, edges[2].x, edges[2].y);
				g.fillTriangle(edges[0].x, edges[0].y, edges[3].x, edges[3].y, edges[2].x, edges[2].y);

				g.setColor(colorFrom);
				// Corners 2 and 0 each join both adjacent side midpoints and the center, so the
				// quarters around those two opposite corners become colorFrom.
				g.fillTriangle(edges[2].x, edges[2].y, links[0].x, links[0].y, links[4].x, links[4].y);
				g.fillTriangle(edges[2].x, edges[2].y, links[1].x, links[1].y, links[4].x, links[4].y);
				g.fillTriangle(edges[0].x, edges[0].y, links[2].x, links[2].y, links[4].x, links[4].y);
				g.fillTriangle(edges[0].x, edges[0].y, links[3].x, links[3].y, links[4].x, links[4].y);
				break;
			}
			case 9: {
				g.setColor(colorFrom);
				g.fillTriangle(edges[0].x, edges[0].y, edges[1].x, edges[1].y, edges[2].x, edges[2].y);
				g.fillTriangle(edges[0].x, edges[0].y, edges[3].x, edges[3].y, edges[2].x, edges[2].y);

				g.setColor(colorTo);
				// Colors the corner triangles at corners 3 and 1, each cut off between that
				// corner's adjacent side midpoints.
				g.fillTriangle(links[0].x, links[0].y, links[3].x, links[3].y, edges[3].x, edges[3].y);
				g.fillTriangle(links[1].x, links[1].y, links[2].x, links[2].y, edges[1].x, edges[1].y);
				break;
			}
		}

// Outline common to all cases.

		g.setColor(0xffffff);
		// Draws sides 0-1, 1-2 and 2-3; the line after closes 3-0.
		for (int i = 1; i < edges.length; i++) {
			g.drawLine(edges[i - 1].x, edges[i - 1].y, edges[i].x, edges[i].y);
		}

		g.drawLine(edges[edges.length - 1].x, edges[edges.length - 1].y, edges[0].x, edges[0].y);
	}

	/**
	 * A body shrinks only while it is not enabled and still inFlight: maxSpeed and each side by
	 * 0.8 per call until a side drops under 10. The width is tested first and the return skips the
	 * height, so 30 by 60 ends on the fifth call at width 9.83 and height 60 × 0.8⁴ ≈ 24.58, with
	 * maxSpeed reset to 20.
	 */
	public void onEnd() {

		if (!enabled && inFlight) {

			maxSpeed *= 0.8f;

			for (int i = 0; i < edgeLengths.length; i++) {

				edgeLengths[i] *= 0.8f;

				if (edgeLengths[i] < 10) {
					inFlight = false;
					maxSpeed = 20f;
					return;
				}
			}
		}
	}

	/**
	 * Declared final, as settle is, so subclasses cannot override it; it only delegates to
	 * PhysicsBody.
	 */
	public final void step() {
		super.step();
	}

	public final void settle() {
		super.settle();
	}
}
