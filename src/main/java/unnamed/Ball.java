/*
 * Models a circular physics body and draws it with MIDP graphics. The constructors turn the size
 * into an even pixel diameter through scale, set inverse mass and inertia, and pick one of two
 * shared images built by the static createImages, so createImages must run first or those images
 * are null. onPositionChanged recomputes five screen points from the centre and the anchors, and
 * paint reads them to draw the chosen figure. onEnd shrinks a stopped, disabled ball on each call
 * until it drops below a size limit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ball extends PhysicsBody {

  /**
   * Sine and cosine of 60 degrees (pi/3 radians), used only to place the figure 5 triangle points
   * in onPositionChanged.
   */
  private final float sinSixty  = MathUtils.sin(1.0471976f);
  private final float cosSixty  = MathUtils.cos(1.0471976f);

  public float size;
  protected int radius;
  protected int diameter;


  public static Image fullImage;
  public static Image outlineImage;
  /**
   * Holds one shared image, full or outline depending on dynamic, read at construction; frame
   * indexes it and stays 0 in this class.
   */
  protected Image[] images;
  protected int frame = 0;
  /**
   * Border thickness before scaling; createImages multiplies it by scale and rounds up to an even
   * pixel count.
   */
  public static float borderFraction = 1.0f;
  public boolean useImage = false;


  /**
   * Sets only type, index and sizes; type 6 makes onPositionChanged skip its edge updates.
   */
  public Ball(int startSize, int index) {
    this.type = 6;
    this.index = index;
    this.size = startSize;
    // Diameter is rounded down to an even pixel count so radius is exact: with scale 3 and size
    // 2.5, 15 becomes 14 and radius 7.
    diameter = (int)(scale*2.0f*this.size);
    if (diameter % 2 != 0) {
      diameter--;
    }
    radius = diameter/2;
    epsilon = 0.001f;
    extent = 1.2f*this.size;
  }

  public Ball(float mass, float size, boolean dynamic, boolean rolls, int fig) {
    this(mass, size, dynamic, rolls);
    this.figure = fig;
  }

  /**
   * @param mass
   * @param startSize
   * @param dynamic
   * @param rolls
   */
  public Ball(float mass, float startSize, boolean dynamic, boolean rolls) {
    super(dynamic, rolls);

    this.type = 2;
    this.figure = 0;
    size = startSize;

    diameter = (int)(scale*2.0f*size);
    if (diameter % 2 != 0) {
      diameter--;
    }
    radius = diameter/2;
    if (stopped) {
      setGrayColors();
    }
    else {
      setColors(0x00ff0000, 0x0000ff00);
    }
    epsilon = 0.001f;
    extent = 1.2f*size;


    // Static bodies get zero inverse mass; a non-positive mass for a dynamic body is replaced by 1
    // so 1/mass stays finite.
    if (dynamic) {
      this.mass = mass;
      if (this.mass <= 0) {
        this.mass = 1;
      }
      invMass = 1/this.mass;
    }
    else {
      invMass = 0;
    }

    if (rolls) {
      // Solid disc moment of inertia, m times r squared over 2, from the mass argument and the
      // unscaled size; bodies that do not roll get zero inverse inertia.
      inertia = mass*MathUtils.square(size)/2;
      invInertia = 1/inertia;
    }
    else {
      invInertia = 0;
    }


    // Five points: 0 and 1 on opposite ends of one diameter, 2 the centre, 3 and 4 the side
    // points; onPositionChanged fills them and paint reads them.
    edges = new Point2i[5];
    for (int i = 0; i < edges.length; i++) {
      edges[i] = new Point2i();
    }

    frame = 0;

    // Reads the static images now, so a later createImages call does not change this ball.
    images = new Image[1];
    if (dynamic) {
      images[0] = fullImage;
    }
    else {
      images[0] = outlineImage;
    }
  }


  /**
   * @param size
   * @param baseColor
   * @param outlineColor
   */
  public static void createImages(int size, int baseColor, int outlineColor) {
    // Draws a ball in marker shades on a scratch image, reads its pixels back and recolours each
    // shade band, producing a coloured full image and a grey outline image of the same size.
    int actualSize;
    actualSize = (int)(size*scale);
    if (actualSize % 2 != 0) {
      actualSize--;
    }

    // Buffers are actualSize+1 square because MIDP drawArc covers width+1 by height+1 pixels.
    int[] pixels = new int[(actualSize + 1)*(actualSize + 1)];
    int[] pixelsOutline = new int[(actualSize + 1)*(actualSize + 1)];

    // Build full image.
    Image newImage;
    newImage = Image.createImage(actualSize + 1, actualSize + 1);
    Graphics g = newImage.getGraphics();
    g.setColor(0x00FFFFFF);
    g.fillRect(0, 0, actualSize + 1, actualSize + 1);
    // Fill circle.
    g.setColor(0xff111111);
    g.fillArc(0, 0, actualSize, actualSize, 0, 360);
    /* Paint inner circle inside the border. */
    int borderSize;
    // Border width is rounded up to even so it splits equally on both sides: scale 3 gives 3, then
    // 4, an inset of 2 and an inner diameter of actualSize-4.
    borderSize = (int)(borderFraction*scale);
    if (borderSize % 2 != 0) {
      borderSize++;
    }
    int border = borderSize/2;
    int circleDiameter = actualSize - borderSize;
    g.setColor(0xff222222);
    g.fillArc(border, border, circleDiameter, circleDiameter, 0, 360);

    // Paint outline.
    g.setColor(0xff333333);
    g.drawArc(0, 0, actualSize, actualSize, 0, 360);
    // Grab pixels
    newImage.getRGB(pixels, 0, actualSize + 1, 0, 0, actualSize + 1, actualSize + 1);
    // Recolor by marker shade: background, ring, inner fill, outline.
    for (int i = 0; i < pixels.length; i++) {
      pixelsOutline[i] = pixels[i];
      // The tests use band ranges, not exact values, so any pixel within a marker band is mapped;
      // the first range, negative ints from 0xfff0f0f0 up, catches the white background and makes
      // it fully transparent.
      if (pixels[i] >= 0xfff0f0f0 && pixels[i] < 0) {
        pixels[i] = 0x00000000;
        pixelsOutline[i] = 0x00000000;
      }
      else if (pixels[i] >= 0xff100000 && pixels[i] < 0xff200000) {
        pixels[i] = baseColor;
        pixelsOutline[i] = 0xff999999;
      }
      else if (pixels[i] >= 0xff200000 && pixels[i] < 0xff300000) {
        pixels[i] = outlineColor;
        pixelsOutline[i] = 0xffaaaaaa;
      }
      else if (pixels[i] >= 0xff300000 && pixels[i] < 0xff400000) {
        pixels[i] = 0xffffffff;
        pixelsOutline[i] = 0xffffffff;
      }
    }

    // Create image from pixel data.
    fullImage = Image.createRGBImage(pixels, actualSize + 1, actualSize + 1, true);
    outlineImage = Image.createRGBImage(pixelsOutline, actualSize + 1, actualSize + 1, true);
  }


  /**
   * Draws around edges[2], the centre, so onPositionChanged must have filled edges first.
   */
  public void paint(Graphics g) {
    // A stopped ball ignores the figure: an outer disc in colorFrom and a disc of two thirds the
    // radius in colorTo.
    if (stopped) {
      g.setColor(colorFrom);
      g.fillArc((int)(edges[2].x - radius), (int)(edges[2].y - radius),
                diameter, diameter, 0, 360);

      g.setColor(colorTo);
      g.fillArc((int)(edges[2].x - 2*radius/3), (int)(edges[2].y - 2*radius/3),
                4*radius/3, 4*radius/3, 0, 360);
      return;
    }


    if (useImage) {
      g.drawImage(images[frame], (int)(edges[2].x - radius), (int)(edges[2].y - radius), 0);

      // The two triangles share edge 0-1 and together form a quad through points 0, 4, 1 and 3.
      g.setColor(colorFrom);
      g.fillTriangle((int)edges[0].x, (int)edges[0].y, (int)edges[1].x, (int)edges[1].y,
                     (int)edges[4].x, (int)edges[4].y);
      g.fillTriangle((int)edges[0].x, (int)edges[0].y, (int)edges[1].x, (int)edges[1].y,
                     (int)edges[3].x, (int)edges[3].y);
    }
    else {
      // Body angle in radians wrapped to one turn, converted to degrees and negated for MIDP arc
      // angles, which run counter-clockwise: angle 7.0 gives 0.7168 rad, 41.07 degrees, start -41.
      int degrees = -(int)(angle%6.2831855f*180/3.1415927f);

      // Figures 0 and 1 split the disc into two rotating halves (1 adds a half-diameter disc in
      // colorMix), 2 uses alternating quarters, 3 and 5 overlay triangles on a full disc, and 4
      // adds two triangles over the halves; other values draw only the outline.
      switch (figure) {
        case 0:
          g.setColor(colorFrom);
          g.fillArc((int)(edges[2].x - radius), (int)(edges[2].y - radius),
                    diameter, diameter, degrees, 180);

          g.setColor(colorTo);
          g.fillArc((int)(edges[2].x - radius), (int)(edges[2].y - radius),
                    diameter, diameter, degrees, -180);
          break;
        case 1:
          g.setColor(colorFrom);
          g.fillArc((int)(edges[2].x - radius), (int)(edges[2].y - radius),
                    diameter, diameter, degrees, 180);

          g.setColor(colorTo);
          g.fillArc((int)(edges[2].x - radius), (int)(edges[2].y - radius),
                    diameter, diameter, degrees, -180);


          g.setColor(colorMix);
          g.fillArc((int)(edges[2].x - radius/2), (int)(edges[2].y - radius/2),
                    diameter/2, diameter/2, 0, 360);
          break;
        case 2:

          g.setColor(colorFrom);
          g.fillArc((int)(edges[2].x - radius), (int)(edges[2].y - radius),
                      diameter, diameter, degrees, 90);
          g.fillArc((int)(edges[2].x - radius), (int)(edges[2].y - radius),
                      diameter, diameter, degrees + 180, 90);

          g.setColor(colorTo);
          g.fillArc((int)(edges[2].x - radius), (int)(edges[2].y - radius),
                    diameter, diameter, degrees + 90, 90);
          g.fillArc((int)(edges[2].x - radius), (int)(edges[2].y - radius),
                    diameter, diameter, degrees + 270, 90);
          break;
        case 3:
          g.setColor(colorFrom);
          g.fillArc((int)(edges[2].x - radius), (int)(edges[2].y - radius),
                      diameter, diameter, 0, 360);

          g.setColor(colorTo);
          g.fillTriangle((int)edges[0].x, (int)edges[0].y, (int)edges[1].x, (int)edges[1].y,
                         (int)edges[4].x, (int)edges[4].y);
          g.fillTriangle((int)edges[0].x, (int)edges[0].y, (int)edges[1].x, (int)edges[1].y,
                         (int)edges[3].x, (int)edges[3].y);
          break;
        case 4:
          g.setColor(colorFrom);
          g.fillArc((int)(edges[2].x - radius), (int)(edges[2].y - radius),
                    diameter, diameter, degrees, 180);
          g.setColor(colorTo);
          g.fillArc((int)(edges[2].x - radius), (int)(edges[2].y - radius),
                    diameter, diameter, degrees, -180);

          g.fillTriangle((int)edges[1].x, (int)edges[1].y, (int)edges[3].x, (int)edges[3].y,
                         (int)edges[4].x, (int)edges[4].y);

          g.setColor(colorFrom);
          g.fillTriangle((int)edges[0].x, (int)edges[0].y, (int)edges[3].x, (int)edges[3].y,
                         (int)edges[4].x, (int)edges[4].y);
          break;
        case 5:
          g.setColor(colorFrom);
          g.fillArc((int)(edges[2].x - radius), (int)(edges[2].y - radius),
                    diameter, diameter, 0, 360);

          g.setColor(colorTo);
          g.fillTriangle((int)edges[0].x, (int)edges[0].y, (int)edges[3].x, (int)edges[3].y,
                         (int)edges[4].x, (int)edges[4].y);
          break;
      }
    }

    // Outline ring drawn for every non-stopped figure and for the image path.
    g.setColor(0x00FFFFFF);
    g.drawArc((int)(edges[2].x - radius), (int)(edges[2].y - radius), diameter, diameter, 0, 360);
  }


  /**
   * Rebuilds edges from the centre screenX, screenY and the anchor directions scaled by radius;
   * type 6 bodies keep their edges unchanged.
   */
  public final void onPositionChanged() {
    if (this.type != 6) {
      float closeX = radius*anchors[1].x;
      float closeY = radius*anchors[1].y;
      edges[0].set(closeX + screenX, closeY + screenY);
      edges[1].set(-closeX + screenX, -closeY + screenY);
      edges[2].set(screenX, screenY);

      switch (figure) {
        // For figure 5, points 3 and 4 sit at plus and minus 120 degrees from edges[0] (minus cos
        // 60 along anchors[1], plus or minus sin 60 along anchors[0]), giving three evenly spaced
        // points on the circle when the anchors are perpendicular unit vectors.
        case 5:
          edges[3].set(-anchors[1].x*radius*cosSixty + anchors[0].x*radius*sinSixty + screenX,
                          -anchors[1].y*radius*cosSixty + anchors[0].y*radius*sinSixty + screenY);
          edges[4].set(-anchors[1].x*radius*cosSixty - anchors[0].x*radius*sinSixty + screenX,
                          -anchors[1].y*radius*cosSixty - anchors[0].y*radius*sinSixty + screenY);
          return;
        default:
          float sideX = radius*anchors[0].x;
          float sideY = radius*anchors[0].y;
          edges[3].set(sideX + screenX, sideY + screenY);
          edges[4].set(-sideX + screenX, -sideY + screenY);
          break;
      }
    }
  }

  /**
   * Only a stopped, disabled ball changes: each call cuts radius and maxSpeed by a fifth, so
   * radius 10 goes to 8, then 6, then 4.
   */
  public void onEnd() {
    if (enabled || !stopped) {
      return;
    }

    maxSpeed *= 0.8f;
    radius = (int)(radius*0.8f);
    // Rebuilt from radius so diameter stays even.
    diameter = 2*radius;
    // Once radius falls below 5*scale the shrinking ends: stopped is cleared and maxSpeed set to
    // 20; with scale 1, radius 4 ends it.
    if (radius < 5.0f*scale) {
      stopped = false;
      maxSpeed = 20.0f;
    }
  }

  public final void step() {
    super.step();
  }

  public final void settle() {
    super.settle();
  }

  /**
   * Clears only this ball's references; the static shared images stay set for other balls.
   */
  public void dispose() {
    super.dispose();

    if (images != null) {
      for (int i = 0; i < images.length; i++) {
        images[i] = null;
      }
    }
    images = null;
  }
}
