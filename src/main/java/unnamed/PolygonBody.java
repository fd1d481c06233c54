/*
 * Models a fixed or movable triangle. The constructor derives the area, centroid, outward edge
 * normals, extent, mass and inertia, and stores the vertices relative to the centroid. When the
 * rotation changes, the normals are rotated through bounds. onPositionChanged then rebuilds the
 * world vertices, their screen copies in edges, and an inner triangle in links. paint fills both
 * triangles and outlines the outer one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PolygonBody extends PhysicsBody
{
  protected Vector2[] localVertices;
  protected Vector2[] edgeNormals;
  public Vector2[] worldNormals;
  private float area;
  
  /**
   * Vertices are in model units, and PhysicsBody.scale converts them to pixels. On a movable body,
   * a non-positive mass means the mass is derived from the area.
   */
  public PolygonBody(final float mass, final int x1, final int y1, final int x2, final int y2, final int x3, final int y3, final boolean movable, final boolean rotatable) {
    super(movable, rotatable);
    type = 3;
    if (stopped) {
      this.setGrayColors();
    }
    else {
      this.setColors(-16776961, -16776961);
    }
    localVertices = new Vector2[3];
    polygon = new Vector2[3];
    edges = new Point2i[3];
    edgeNormals = new Vector2[3];
    worldNormals = new Vector2[3];
    localVertices[0] = new Vector2(x1, y1);
    localVertices[1] = new Vector2(x2, y2);
    localVertices[2] = new Vector2(x3, y3);
    for (int i = 0; i < polygon.length; ++i) {
      polygon[i] = new Vector2(localVertices[i]);
      edges[i] = new Point2i();
      edgeNormals[i] = new Vector2();
      worldNormals[i] = new Vector2();
    }
    links = new Point2i[3];
    for (int j = 0; j < links.length; ++j) {
      links[j] = new Point2i();
    }
    edgeLengths = new float[3];
    epsilon = 0.0005f;
    // Shoelace formula: for (0,0), (30,0), (0,30) the sum is 900, giving an area of 450.
    this.area = 0.0f;
    for (int k = 0; k < localVertices.length; ++k) {
      final Vector2 current = localVertices[k];
      final Vector2 next = localVertices[(k + 1) % localVertices.length];
      this.area += current.x * next.y;
      this.area -= next.x * current.y;
    }
    this.area = Math.abs(this.area / 2.0f);
    // Centroid from the same cross terms. For the triangle above, only the middle edge
    // contributes, 30*900 on each axis, and 27000/(6*450) puts the centroid at (10, 10).
    float centroidX = 0.0f;
    float centroidY = 0.0f;
    for (int l = 0; l < localVertices.length; ++l) {
      final Vector2 current = localVertices[l];
      final Vector2 next = localVertices[(l + 1) % localVertices.length];
      centroidX += (current.x + next.x) * (current.x * next.y - next.x * current.y);
      centroidY += (current.y + next.y) * (current.x * next.y - next.x * current.y);
    }
    position = new Vector2(centroidX / (6.0f * this.area), centroidY / (6.0f * this.area));
    // Each edge's perpendicular (dy, -dx) is scaled by minus its dot product with the centroid
    // offset, which makes it point away from the centroid, and is then normalised. edgeLengths
    // takes the pre-normalised length, which equals the edge length.
    for (int i = 0; i < localVertices.length; ++i) {
      edgeNormals[i].set(localVertices[(i + 1) % localVertices.length].y - localVertices[i].y, -(localVertices[(i + 1) % localVertices.length].x - localVertices[i].x));
      edgeLengths[i] = edgeNormals[i].length();
      final Vector2 toCenter = new Vector2();
      toCenter.setDifference(position, localVertices[i]);
      edgeNormals[i].scale(-toCenter.dot(edgeNormals[i]));
      edgeNormals[i].normalize();
      worldNormals[i].set(edgeNormals[i]);
    }
    // From here on, localVertices are offsets from the centroid, while polygon and edges hold
    // world and screen positions.
    for (int i = 0; i < localVertices.length; ++i) {
      localVertices[i].setDifference(localVertices[i], position);
      polygon[i].setSum(localVertices[i], position);
      edges[i].set(polygon[i].x * PhysicsBody.scale, polygon[i].y * PhysicsBody.scale);
    }
    // Each edge midpoint is moved 2 pixels against its outward normal, forming the inner triangle
    // used by the second fill in paint.
    for (int i = 0; i < 3; ++i) {
      links[i].setSum(edges[i], edges[(i + 1) % 3]);
      links[i].halve();
      links[i].translate(-2.0f * worldNormals[i].x, -2.0f * worldNormals[i].y);
    }
    float maxSquared = 0.0f;
    for (int i = 0; i < localVertices.length; ++i) {
      final float squared = localVertices[i].x * localVertices[i].x + localVertices[i].y * localVertices[i].y;
      if (squared > maxSquared) {
        maxSquared = squared;
      }
    }
    // Extent is 1.2 times the distance from the centroid to the farthest vertex.
    extent = 1.2f * MathUtils.sqrt(maxSquared);
    this.mass = mass;
    // Fixed bodies get invMass 0. For the 450-area triangle, a non-positive mass becomes 450/900 =
    // 0.5.
    if (movable) {
      if (this.mass <= 0.0f) {
        this.mass = 0.0011111111f * this.area;
      }
      invMass = 1.0f / this.mass;
    }
    else {
      invMass = 0.0f;
    }
    // Inertia is 8*m*area/12. Without a given mass, the area-derived mass is used, so the example
    // triangle gets 8*0.5*450/12 = 150.
    if (rotatable) {
      if (mass > 0.0f) {
        inertia = 8.0f * mass * this.area / 12.0f;
      }
      else {
        inertia = 0.008888889f * this.area * this.area / 12.0f;
      }
      invInertia = 1.0f / inertia;
    }
    else {
      invInertia = 0.0f;
    }
  }
  
  private void updateNormals() {
    for (int i = 0; i < edgeNormals.length; ++i) {
      worldNormals[i].setTransformed(bounds, edgeNormals[i]);
    }
  }
  
  /**
   * The normals are refreshed first because onPositionChanged reads worldNormals to build links.
   */
  public final void setAngle(final float angle, final boolean isStart) {
    super.setAngle(angle, isStart);
    this.updateNormals();
    this.onPositionChanged();
  }
  
  /**
   * World vertices are bounds times the local offset plus position. Screen points and the inner
   * links triangle follow from them.
   */
  public final void onPositionChanged() {
    for (int i = 0; i < localVertices.length; ++i) {
      polygon[i].setTransformed(bounds, localVertices[i]);
      polygon[i].add(position);
      edges[i].set(polygon[i].x * PhysicsBody.scale, polygon[i].y * PhysicsBody.scale);
    }
    for (int j = 0; j < 3; ++j) {
      links[j].setSum(edges[j], edges[(j + 1) % 3]);
      links[j].halve();
      links[j].translate(-2.0f * worldNormals[j].x, -2.0f * worldNormals[j].y);
    }
  }
  
  /**
   * Normals only change with rotation, so non-rotatable bodies keep the values set in the
   * constructor.
   */
  public final void step() {
    super.step();
    if (rotatable) {
      this.updateNormals();
    }
  }
  
  public final void updateWithAnchors() {
    super.updateWithAnchors();
    if (rotatable) {
      this.updateNormals();
    }
  }
  
  public final void settle() {
    super.settle();
    if (rotatable) {
      this.updateNormals();
    }
  }
  
  public final void dispose() {
    super.dispose();
  }
  
  /**
   * The loop outlines edges 0-1 and 1-2, and the last call closes edge 2-0.
   */
  public final void paint(final Graphics graphics) {
    graphics.setColor(colorFrom);
    graphics.fillTriangle(edges[0].x, edges[0].y, edges[1].x, edges[1].y, edges[2].x, edges[2].y);
    graphics.setColor(colorTo);
    graphics.fillTriangle(links[0].x, links[0].y, links[1].x, links[1].y, links[2].x, links[2].y);
    graphics.setColor(268435455);
    for (int i = 0; i < edges.length - 1; ++i) {
      graphics.drawLine(edges[i].x, edges[i].y, edges[i + 1].x, edges[i + 1].y);
    }
    graphics.drawLine(edges[0].x, edges[0].y, edges[edges.length - 1].x, edges[edges.length - 1].y);
  }
}
