/*
 * Tears a cuboid body from hit points. Each accepted onHit raises state and lays out a fan of nine
 * points in scaled body space: the hit point and eight points where rays at 20 degree steps from
 * it meet the cuboid edges, with edgeFlags recording the edge of each. When state reaches 4 and
 * the body is not busy, the points are moved to screen space and a triangle mesh is built from the
 * fan and the cuboid corners, with one tip vector per triangle. onEnd passes triangles and tips to
 * integrateCloth, paintFront draws the mesh, and paintBack draws crack lines from screenPoints,
 * which onStart refreshes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A cuboid that can be torn; its damage is drawn as a fan of triangles.
 */
public final class CuboidDamage extends Cuboid {

  /** Number of damage fan points in use. */
  private int pointCount = 0;
  /** Damage fan points in body space. */
  private Vector2[] points;
  /** Triangle vertices, three per triangle. */
  private Vector2[] triangles;
  /** Scaled direction of each triangle's middle vertex from the fan centre. */
  private Vector2[] tipPoints;
  /** Edge each fan point lies on: 0 = +x, 1 = -y, 2 = -x, 3 = +y. */
  private int[] edgeFlags;
  /** Screen positions of the damage fan points. */
  private Point2i[] screenPoints;


  public CuboidDamage(float density, float width, float height,
                      boolean isActive, boolean canRotate, int material) {
    super(density, width, height, isActive, canRotate);
    this.material = material;

    // Point arrays are sized for ten entries; onHit uses nine.
    int count = 10;

    edgeFlags = new int[count];
    screenPoints = new Point2i[count];
    points = new Vector2[count];
    for (int i = 0; i < screenPoints.length; i++) {
      screenPoints[i] = new Point2i();
      points[i] = new Vector2();
    }
    setLevel(this.material);
  }


  /**
   * Allocates the triangle and tip arrays.
   *
   * @param triangleCount number of triangles.
   */
  private void allocateMesh(int triangleCount) {
    // Creates fresh vertex and tip arrays on each call, three vertices per triangle, replacing any
    // earlier mesh.
    int vertexCount = 3 * triangleCount;
    triangles = new Vector2[vertexCount];
    tipPoints = new Vector2[triangleCount];
    for (int i = 0; i < triangleCount; i++) {
      tipPoints[i] = new Vector2();
    }
    for (int i = 0; i < vertexCount; i++) {
      triangles[i] = new Vector2();
    }
  }


  /**
   * Fills each triangle in colorFrom and outlines it in white, multiplying the stored vertices by
   * scale; the mesh must have been built by onHit first.
   */
  public final void paintFront(Graphics g) {
    int t;
    int triCount = triangles.length/3;
    for (t = 0; t < triCount; t++) {
      g.setColor(colorFrom);
      g.fillTriangle((int)(scale*triangles[3*t].x), (int)(scale*triangles[3*t].y),
                     (int)(scale*triangles[3*t+1].x), (int)(scale*triangles[3*t+1].y),
                     (int)(scale*triangles[3*t+2].x), (int)(scale*triangles[3*t+2].y));
      g.setColor(0x00FFFFFF);
      g.drawLine((int)(scale*triangles[3*t].x), (int)(scale*triangles[3*t].y),
                 (int)(scale*triangles[3*t+1].x), (int)(scale*triangles[3*t+1].y));
      g.drawLine((int)(scale*triangles[3*t+1].x), (int)(scale*triangles[3*t+1].y),
                 (int)(scale*triangles[3*t+2].x), (int)(scale*triangles[3*t+2].y));
      g.drawLine((int)(scale*triangles[3*t].x), (int)(scale*triangles[3*t].y),
                 (int)(scale*triangles[3*t+2].x), (int)(scale*triangles[3*t+2].y));
    }
  }

  public final void paintBack(Graphics g) {
    g.setColor(0x00FFFFFF);
    // Starts at 1 because screenPoints[0] is the hit point; each line runs from it to one fan
    // point.
    for (int i = 1; i < pointCount; i++) {
      g.drawLine(screenPoints[0].x, screenPoints[0].y, screenPoints[i].x, screenPoints[i].y);
    }
  }

  /**
   * Re-projects the fan points through bounds and offsets them by the screen position, so the
   * paintBack lines follow the body as it moves.
   */
  public final void onStart() {
    for (int i = 0; i < pointCount; i++) {
      screenPoints[i].setTransformed(bounds, points[i]);
      screenPoints[i].translate(screenX, screenY);
    }
  }

  public final void onEnd() {
    integrateCloth(triangles, tipPoints);
  }


  /**
   * Places the damage fan around a hit point on the cuboid edge and, once
   * enough hits have accumulated, builds the damage triangles.
   *
   * @param hitPoint hit point on the cuboid edge.
   * @param strength hit strength.
   * @param edge not used.
   */
  public final void onHit(float[] hitPoint, float strength, int edge) {
    // A hit exactly at the body origin is ignored before state changes.
    if (hitPoint[0] == 0 && hitPoint[1] == 0) {
      return;
    }
    // Until state reaches 4, a weak hit (strength not above hitThreshold) counts only when shown
    // is true.
    if (!shown && Math.abs(strength) <= hitThreshold && state < 4) {
      return;
    }
    // Adds at least 1, or strength over threshold for stronger hits: from zero, a hit at three
    // times hitThreshold adds 3 and a second such hit reaches 6, passing the mesh threshold of 4.
    state += Math.max(1, Math.abs(strength)/hitThreshold);
    shown = false;

    pointCount = 9;

    points[0].set(hitPoint[0]*scale, hitPoint[1]*scale);
    int sign, axis;
    // theta is pi/9, or 20 degrees; rays 1 to 4 lie on one side of the hit and rays 5 to 8 on the
    // other.
    float theta = 3.1415927f/pointCount, intercept, slope;
    // Hit on a vertical edge (x at half width, within 0.0001 in unscaled units); sign points into
    // the body and edgeFlags[0] becomes 0 for +x or 2 for -x.
    if (Math.abs(Math.abs(hitPoint[0]) - edgeLengths[0]/2) < 0.0001f) {
      sign = -MathUtils.signOrPositive(hitPoint[0]);
      axis = 0;
      edgeFlags[0] = sign + 1;

      for (int i = 1; i < (pointCount+1)/2; i++) {
        // Ray i through the hit point is first met with y = +height/2; if that lies past the
        // width, it is clamped to the far vertical edge and flagged with that edge instead.
        slope = 1/(sign*MathUtils.tan(i*theta));
        intercept = points[0].y-slope*points[0].x;
        points[i].y = scaledEdgeLengths[1]/2;
        points[i].x = (points[i].y-intercept)/slope;
        edgeFlags[i] = 3;
        if (Math.abs(points[i].x) - scaledEdgeLengths[0]/2 > 0.001f) {
          points[i].x = sign*scaledEdgeLengths[0]/2;
          points[i].y = intercept + slope*points[i].x;
          edgeFlags[i] = -sign + 1;
        }
      }
      for (int i = (pointCount+1)/2; i < pointCount; i++) {
        slope = 1/(sign*MathUtils.tan(i*theta));
        intercept = points[0].y-slope*points[0].x;
        points[i].y = -scaledEdgeLengths[1]/2;
        points[i].x = (points[i].y-intercept)/slope;
        edgeFlags[i] = 1;
        if (Math.abs(points[i].x) - scaledEdgeLengths[0]/2 > 0.001f) {
          points[i].x = sign*scaledEdgeLengths[0]/2;
          points[i].y = intercept + slope*points[i].x;
          edgeFlags[i] = -sign + 1;
        }
      }
    }
    else if (Math.abs(Math.abs(hitPoint[1]) - edgeLengths[1]/2) < 0.0001f) {
      axis = 1;
      sign = -MathUtils.signOrPositive(hitPoint[1]);
      edgeFlags[0] = -sign + 2;

      for (int i = 1; i < (pointCount+1)/2; i++) {
        slope = sign*MathUtils.tan(i*theta);
        intercept = points[0].y-slope*points[0].x;
        points[i].x = scaledEdgeLengths[0]/2;
        points[i].y = intercept + slope*points[i].x;
        edgeFlags[i] = 0;
        if (Math.abs(points[i].y) - scaledEdgeLengths[1]/2 > 0.001f) {
          points[i].y = sign*scaledEdgeLengths[1]/2;
          points[i].x = (points[i].y-intercept)/slope;
          edgeFlags[i] = sign + 2;
        }
      }
      for (int i = (pointCount+1)/2; i < pointCount; i++) {
        slope = sign*MathUtils.tan(i*theta);
        intercept = points[0].y - slope*points[0].x;
        points[i].x = -scaledEdgeLengths[0]/2;
        points[i].y = intercept + slope*points[i].x;
        edgeFlags[i] = 2;
        if (Math.abs(points[i].y) - scaledEdgeLengths[1]/2 > 0.001f) {
          points[i].y = sign*scaledEdgeLengths[1]/2;
          points[i].x = (points[i].y-intercept)/slope;
          edgeFlags[i] = sign + 2;
        }
      }
    }
    else {
      // A hit on neither edge prints diagnostics and returns, after state, shown, pointCount and
      // points[0] have already changed.
      System.out.println("CuboidDmg.initNewDamage: Sialalala la ah ha ha ha ha");
      System.out.println("  edge[0]/2="+edgeLengths[0]/2.0f);
      System.out.println("  edge[1]/2="+edgeLengths[1]/2.0f);
      System.out.println("  "+hitPoint[1]+" "+hitPoint[0]);
      return;
    }

    // busy is set here and blocks any further mesh build in this method while it stays true.
    if (state >= 4 && !busy) {
      busy = true;
      Vector2 unscaled = new Vector2();
      for (int i = 0; i < pointCount; i++) {
        // Fan points are stored scaled, so they are divided by scale before the bounds transform.
        unscaled.set(points[i].x/scale, points[i].y/scale);
        screenPoints[i].setTransformed(bounds, unscaled);
        screenPoints[i].translate(position.x, position.y);
      }

      boolean firstWraps = false, lastWraps = false;
      // Seven fan triangles plus four more make 11 for nine points: slots 0 and 8 join the hit to
      // its first and last corners, slots 1 to 7 join consecutive fan points, and slots from 9
      // take corner fills.
      int triangleTotal = pointCount-2 + 4;
      allocateMesh(triangleTotal);

      // Corner indices used to close the mesh.
      int firstCorner, secondCorner, thirdCorner, lastCorner;
      // Corners depend on which edge was hit and on which side: first and last corners flank the
      // hit edge, while second and third lie on the far edge.
      if (axis == 1) {
        if (sign > 0) {
          firstCorner = 1;
          secondCorner = 0;
          lastCorner = 2;
          thirdCorner = 3;
        }
        else {
          firstCorner = 0;
          secondCorner = 1;
          lastCorner = 3;
          thirdCorner = 2;
        }
        // firstWraps or lastWraps is set when the first or last ray ends on the far edge, so a
        // triangle is needed between it and the far corners.
        if (edgeFlags[1] == sign+2) {firstWraps = true;}
        if (edgeFlags[pointCount-1] == sign+2) {lastWraps = true;}
      }
      else {
        if (sign > 0) {
          firstCorner = 3;
          secondCorner = 0;
          lastCorner = 2;
          thirdCorner = 1;
        }
        else {
          firstCorner = 0;
          secondCorner = 3;
          lastCorner = 1;
          thirdCorner = 2;
        }
        if (edgeFlags[1] == -sign+1) {firstWraps = true;}
        if (edgeFlags[pointCount-1] == -sign+1) {lastWraps = true;}
      }

      triangles[0].set(screenPoints[0]);
      triangles[1].set(polygon[firstCorner]);
      triangles[2].set(screenPoints[1]);
      triangles[3*(triangleTotal-3)].set(screenPoints[0]);
      triangles[3*(triangleTotal-3)+1].set(polygon[lastCorner]);
      triangles[3*(triangleTotal-3)+2].set(screenPoints[pointCount-1]);

      int lastFanTriangle = triangleTotal-3;
      int nextTriangle = triangleTotal-2;
      boolean over = false;
      for (int i = 1; i < lastFanTriangle; i++) {
        triangles[3*i].set(screenPoints[0]);
        triangles[3*i+1].set(screenPoints[i-1+1]);
        triangles[3*i+2].set(screenPoints[i-1+2]);

        // Consecutive fan points on different edges leave a gap at the corners between them: a
        // flag difference of 2 means opposite edges and takes two triangles through the far
        // corners; 1 or 3 means adjacent edges, and corner k joins edges k-1 and k (corner 0 joins
        // 3 and 0), so flags 1 and 2 give index 3 and corner 2.
        int crossTest = Math.abs(edgeFlags[i-1+1] - edgeFlags[i-1+2]);
        int index = edgeFlags[i-1+1] + edgeFlags[i-1+2];
        if (crossTest == 2) {
          triangles[3*nextTriangle].set(screenPoints[i-1+2]);
          triangles[3*nextTriangle+1].set(polygon[thirdCorner]);
          triangles[3*nextTriangle+2].set(screenPoints[i-1+1]);
          nextTriangle++;

          triangles[3*nextTriangle].set(screenPoints[i-1+1]);
          triangles[3*nextTriangle+1].set(polygon[secondCorner]);
          triangles[3*nextTriangle+2].set(polygon[thirdCorner]);
          nextTriangle++;
          over = true;
        }
        else if (crossTest == 1 || crossTest == 3) {
          int corner = crossTest == 1 ? (index+1)/2 : 0;
          triangles[3*nextTriangle].set(screenPoints[i-1+2]);
          triangles[3*nextTriangle+1].set(polygon[corner]);
          triangles[3*nextTriangle+2].set(screenPoints[i-1+1]);
          nextTriangle++;
        }

        // A fan point that coincides with the hit point collapses this triangle onto the hit
        // point.
        boolean testHalf1 = points[i-1+1].nearlyEquals(points[0], 0.001f);
        boolean testHalf2 = points[i-1+2].nearlyEquals(points[0], 0.001f);
        if (testHalf1 || testHalf2) {
          triangles[3*i+1].set(screenPoints[0]);
          triangles[3*i+2].set(screenPoints[0]);
        }
      }

      // Wrap triangles are added only when no fan pair spanned opposite edges.
      if (!over) {
        if (firstWraps) {
          triangles[3*nextTriangle].set(screenPoints[1]);
          triangles[3*nextTriangle+1].set(polygon[secondCorner]);
          triangles[3*nextTriangle+2].set(polygon[firstCorner]);
          nextTriangle++;
        }
        if (lastWraps) {
          triangles[3*nextTriangle].set(screenPoints[pointCount-1]);
          triangles[3*nextTriangle+1].set(polygon[thirdCorner]);
          triangles[3*nextTriangle+2].set(polygon[lastCorner]);
        }
      }

      Vector2 tipDirection = new Vector2();
      // Each tip is the unit direction from the hit point to the triangle's middle vertex times
      // 70; a middle vertex at the hit point leaves a near-zero vector unnormalized.
      for (int i = 0; i < triangleTotal; i++) {
        tipDirection.set(triangles[3*i+1]);
        tipDirection.set(tipDirection.x-screenPoints[0].x, tipDirection.y-screenPoints[0].y);
        if (Math.abs(tipDirection.x) > 0.001f || Math.abs(tipDirection.y) > 0.001f) {
          tipDirection.normalize();
        }
        tipDirection.scale(70.0f);
        tipPoints[i].set(tipDirection);
      }
      // An attached body also marks its parent busy.
      if (attached) {
        parent.busy = true;
      }
    }
  }


  /**
   * Clears only the fan point arrays; triangles and tipPoints are left as they are.
   */
  public final void dispose() {
    super.dispose();

    if (screenPoints != null) {
      for (int i = 0; i < screenPoints.length; i++) {
        points[i] = null;
        screenPoints[i] = null;
      }
    }
    screenPoints = null;
    points = null;
  }

}
