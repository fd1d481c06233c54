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
  private Point2i[] anchors2;


  public CuboidDamage(float xx, float yy, float sz,
                      boolean sprg, boolean dmg, int engNo) {
    super(xx, yy, sz, sprg, dmg);
    frames = engNo;

    int count = 10;

    edgeFlags = new int[count];
    anchors2 = new Point2i[count];
    points = new Vector2[count];
    for (int i = 0; i < anchors2.length; i++) {
      anchors2[i] = new Point2i();
      points[i] = new Vector2();
    }
    setLevel(frames);
  }


  /**
   * Allocates the triangle and tip arrays.
   *
   * @param dCount number of triangles.
   */
  private void allocateMesh(int dCount) {
    int triCount = 3 * dCount;
    triangles = new Vector2[triCount];
    tipPoints = new Vector2[dCount];
    for (int i = 0; i < dCount; i++) {
      tipPoints[i] = new Vector2();
    }
    for (int i = 0; i < triCount; i++) {
      triangles[i] = new Vector2();
    }
  }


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
    for (int i = 1; i < pointCount; i++) {
      g.drawLine(anchors2[0].x, anchors2[0].y, anchors2[i].x, anchors2[i].y);
    }
  }

  public final void onStart() {
    for (int i = 0; i < pointCount; i++) {
      anchors2[i].setTransformed(bounds, points[i]);
      anchors2[i].translate(screenX, screenY);
    }
  }

  public final void onEnd() {
    integrateCloth(triangles, tipPoints);
  }


  /**
   * Places the damage fan around a hit point on the cuboid edge and, once
   * enough hits have accumulated, builds the damage triangles.
   *
   * @param pVel hit point on the cuboid edge.
   * @param dSquare hit strength.
   * @param pEdge not used.
   */
  public final void onHit(float[] pVel, float dSquare, int pEdge) {
    if (pVel[0] == 0 && pVel[1] == 0) {
      return;
    }
    if (!shown && Math.abs(dSquare) <= timeout && state < 4) {
      return;
    }
    if (Math.abs(Math.abs(pVel[0]) - cache[0]/2) >= 0.0001f && Math.abs(Math.abs(pVel[1]) - cache[1]/2) >= 0.0001f) {
      return;
    }
    state += Math.max(1, Math.abs(dSquare)/timeout);
    shown = false;

    pointCount = 9;

    points[0].set(pVel[0]*scale, pVel[1]*scale);
    int sign, axis;
    float theta = 3.1415927f/pointCount, dx, dy;
    if (Math.abs(Math.abs(pVel[0]) - cache[0]/2) < 0.0001f) {
      sign = -MathUtils.signOrPositive(pVel[0]);
      axis = 0;
      edgeFlags[0] = sign + 1;

      for (int i = 1; i < (pointCount+1)/2; i++) {
        dy = 1/(sign*MathUtils.tan(i*theta));
        dx = points[0].y-dy*points[0].x;
        points[i].y = buffer[1]/2;
        points[i].x = (points[i].y-dx)/dy;
        edgeFlags[i] = 3;
        if (Math.abs(points[i].x) - buffer[0]/2 > 0.001f) {
          points[i].x = sign*buffer[0]/2;
          points[i].y = dx + dy*points[i].x;
          edgeFlags[i] = -sign + 1;
        }
      }
      for (int i = (pointCount+1)/2; i < pointCount; i++) {
        dy = 1/(sign*MathUtils.tan(i*theta));
        dx = points[0].y-dy*points[0].x;
        points[i].y = -buffer[1]/2;
        points[i].x = (points[i].y-dx)/dy;
        edgeFlags[i] = 1;
        if (Math.abs(points[i].x) - buffer[0]/2 > 0.001f) {
          points[i].x = sign*buffer[0]/2;
          points[i].y = dx + dy*points[i].x;
          edgeFlags[i] = -sign + 1;
        }
      }
    }
    else if (Math.abs(Math.abs(pVel[1]) - cache[1]/2) < 0.0001f) {
      axis = 1;
      sign = -MathUtils.signOrPositive(pVel[1]);
      edgeFlags[0] = -sign + 2;

      for (int i = 1; i < (pointCount+1)/2; i++) {
        dy = sign*MathUtils.tan(i*theta);
        dx = points[0].y-dy*points[0].x;
        points[i].x = buffer[0]/2;
        points[i].y = dx + dy*points[i].x;
        edgeFlags[i] = 0;
        if (Math.abs(points[i].y) - buffer[1]/2 > 0.001f) {
          points[i].y = sign*buffer[1]/2;
          points[i].x = (points[i].y-dx)/dy;
          edgeFlags[i] = sign + 2;
        }
      }
      for (int i = (pointCount+1)/2; i < pointCount; i++) {
        dy = sign*MathUtils.tan(i*theta);
        dx = points[0].y - dy*points[0].x;
        points[i].x = -buffer[0]/2;
        points[i].y = dx + dy*points[i].x;
        edgeFlags[i] = 2;
        if (Math.abs(points[i].y) - buffer[1]/2 > 0.001f) {
          points[i].y = sign*buffer[1]/2;
          points[i].x = (points[i].y-dx)/dy;
          edgeFlags[i] = sign + 2;
        }
      }
    }
    else {
      System.out.println("CuboidDmg.initNewDamage: Sialalala la ah ha ha ha ha");
      System.out.println("  edge[0]/2="+cache[0]/2.0f);
      System.out.println("  edge[1]/2="+cache[1]/2.0f);
      System.out.println("  "+pVel[1]+" "+pVel[0]);
      return;
    }

    if (state >= 4 && !busy) {
      busy = true;
      Vector2 hitElongation = new Vector2();
      for (int i = 0; i < pointCount; i++) {
        hitElongation.set(points[i].x/scale, points[i].y/scale);
        anchors2[i].setTransformed(bounds, hitElongation);
        anchors2[i].translate(position.x, position.y);
      }

      boolean firstWraps = false, lastWraps = false;
      int pointTotal = pointCount-2 + 4;
      allocateMesh(pointTotal);

      // Corner indices used to close the mesh.
      int firstCorner, secondCorner, thirdCorner, lastCorner;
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

      triangles[0].set(anchors2[0]);
      triangles[1].set(polygon[firstCorner]);
      triangles[2].set(anchors2[1]);
      triangles[3*(pointTotal-3)].set(anchors2[0]);
      triangles[3*(pointTotal-3)+1].set(polygon[lastCorner]);
      triangles[3*(pointTotal-3)+2].set(anchors2[pointCount-1]);

      int trii = pointTotal-3;
      int trid = pointTotal-2;
      boolean over = false;
      for (int i = 1; i < trii; i++) {
        triangles[3*i].set(anchors2[0]);
        triangles[3*i+1].set(anchors2[i-1+1]);
        triangles[3*i+2].set(anchors2[i-1+2]);

        int crossTest = Math.abs(edgeFlags[i-1+1] - edgeFlags[i-1+2]);
        int index = edgeFlags[i-1+1] + edgeFlags[i-1+2];
        if (crossTest == 2) {
          triangles[3*trid].set(anchors2[i-1+2]);
          triangles[3*trid+1].set(polygon[thirdCorner]);
          triangles[3*trid+2].set(anchors2[i-1+1]);
          trid++;

          triangles[3*trid].set(anchors2[i-1+1]);
          triangles[3*trid+1].set(polygon[secondCorner]);
          triangles[3*trid+2].set(polygon[thirdCorner]);
          trid++;
          over = true;
        }
        else if (crossTest == 1 || crossTest == 3) {
          int corner = crossTest == 1 ? (index+1)/2 : 0;
          triangles[3*trid].set(anchors2[i-1+2]);
          triangles[3*trid+1].set(polygon[corner]);
          triangles[3*trid+2].set(anchors2[i-1+1]);
          trid++;
        }

        boolean testHalf1 = points[i-1+1].nearlyEquals(points[0], 0.001f);
        boolean testHalf2 = points[i-1+2].nearlyEquals(points[0], 0.001f);
        if (testHalf1 || testHalf2) {
          triangles[3*i+1].set(anchors2[0]);
          triangles[3*i+2].set(anchors2[0]);
        }
      }

      if (!over) {
        if (firstWraps) {
          triangles[3*trid].set(anchors2[1]);
          triangles[3*trid+1].set(polygon[secondCorner]);
          triangles[3*trid+2].set(polygon[firstCorner]);
          trid++;
        }
        if (lastWraps) {
          triangles[3*trid].set(anchors2[pointCount-1]);
          triangles[3*trid+1].set(polygon[thirdCorner]);
          triangles[3*trid+2].set(polygon[lastCorner]);
        }
      }

      Vector2 pointOnPointEl = new Vector2();
      for (int i = 0; i < pointTotal; i++) {
        pointOnPointEl.set(triangles[3*i+1]);
        pointOnPointEl.set(pointOnPointEl.x-anchors2[0].x, pointOnPointEl.y-anchors2[0].y);
        if (Math.abs(pointOnPointEl.x) > 0.001f || Math.abs(pointOnPointEl.y) > 0.001f) {
          pointOnPointEl.normalize();
        }
        pointOnPointEl.scale(70.0f);
        tipPoints[i].set(pointOnPointEl);
      }
      if (attached) {
        ((CompositeBody)parent).busy = true;
      }
    }
  }


  public final void dispose() {
    super.dispose();

    if (anchors2 != null) {
      for (int i = 0; i < anchors2.length; i++) {
        points[i] = null;
        anchors2[i] = null;
      }
    }
    anchors2 = null;
    points = null;
  }

}
