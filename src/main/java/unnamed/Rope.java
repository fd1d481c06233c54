/*
 * A rope body with one vertex fixed at its starting point, keeping counts for segments,
 * subdivisions and angular steps; it paints nothing itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Rope extends ShapeBody {

  public final float startX;
  public final float startY;
  public int radius;

  public int segments = 50;
  public int subdivisions = 10;
  public float angleStep = 0.31415927f;
  /**
   * Whole angle steps in one full turn; the cast truncates the quotient.
   */
  public int angleSteps = (int)(6.2831855f/angleStep);


  public Rope(int xx, int yy) {
    vertices = new Vector2[1];
    anchors = new Vector2[1];

    vertices[0] = new Vector2(xx, yy);
    anchors[0] = new Vector2(0, -1);

    position.set(vertices[0]);
    // Screen coordinates scale the position, so they must follow position.set.
    screenX = scale * position.x;
    screenY = scale * position.y;
    radius = 0;

    startX = xx;
    startY = yy;
  }

  public final void paint(Graphics g) {}

  public final void reset(int level) {
    // The level becomes the segment count, and subdivisions rise from the initial 10 to 15.
    segments = level;
    subdivisions = 15;
    angleStep = 0.31415927f;
    angleSteps = (int)(6.2831855f/angleStep);
  }


}
