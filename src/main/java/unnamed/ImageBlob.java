/*
 * Draws a breakable body either from a set of per-state bitmap frames or, with the third
 * constructor, without bitmaps, and advances a damage state on hits. Frames are read into the
 * pixels and originalPixels buffers, and an optional smaller overlay animation is pasted into the
 * frame at a fixed offset and switched on and off by a timer in paint. Hits on bitmap bodies swap
 * in a later frame; hits on bitmap-free bodies build a five-spoke fan around the body. Once state
 * reaches 4, ten particles are launched, and onEnd moves them until all have fallen out of view.
 * onResume and dispose drop the image and buffer references.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageBlob extends Ball
{
  /**
   * End points of the impact fan in screen pixels, with index 0 as the hub. Only the bitmap-free
   * constructor allocates these arrays; the other forms rely on trailLength staying 0.
   */
  private Point2i[] trailPoints;
  /**
   * Local offsets for trailPoints, built in onHit and mapped through bounds by onStart.
   */
  private Vector2[] trailVelocities;
  private Image[] overlayImages;
  private final int frameWidth;
  private final int frameHeight;
  private final int overlayWidth;
  private final int overlayHeight;
  /**
   * Working ARGB copy of the current frame, frameWidth*frameHeight, row-major. Null selects the
   * bitmap-free paths in paint and paintFront.
   */
  public int[] pixels;
  /**
   * Buffer of the same size, refilled from pixels whenever a frame is loaded; paint draws this
   * one.
   */
  private int[] originalPixels;
  /**
   * Frame pixels that lie under the overlay rectangle, kept so the overlay can be switched off
   * again.
   */
  private int[] overlayBackup;
  private int[] overlayPixels;
  /**
   * Top-left corner of the overlay inside the frame, in pixels. The overlay has to fit inside the
   * frame, or the index arithmetic runs past the end of pixels.
   */
  private final int offsetX;
  private final int offsetY;
  public static Image hitImage;
  public static Image shadowImage;
  /**
   * Half widths used to centre the shared particle sprites on their points.
   */
  private static int hitHalfWidth;
  private static int shadowHalfWidth;
  /**
   * Burst particle positions in model units, with their previous positions in shadowPoints and
   * their velocities in velocities.
   */
  private Vector2[] points;
  private Vector2[] shadowPoints;
  private Vector2[] velocities;
  /**
   * Number of trailPoints in use. While it is 0, paintBack and onStart do nothing.
   */
  private int trailLength = 0;
  private int frameCounter;
  private boolean flickerToggle;
  /**
   * Wall-clock time in ms at which paint next toggles the overlay.
   */
  private long nextFlickerTime;
  /**
   * Angle used for the last pixel transform, so paint can skip the rework while the rotation stays
   * the same.
   */
  private float lastAngle;
  
  /**
   * Bitmap body with an optional overlay. All frames are taken to have the first frame's size. The
   * sizes must be set before setImages, because it allocates the buffers from them.
   */
  public ImageBlob(final float mass, final float radius, Image[] frameImages, Image[] overlayFrameImages, int overlayX, int overlayY) {
    super(mass, radius, true, true);
    if (overlayFrameImages != null) {
      overlayWidth = overlayFrameImages[0].getWidth();
      overlayHeight = overlayFrameImages[0].getHeight();
    }
    else {
      overlayWidth = 0;
      overlayHeight = 0;
    }
    frameWidth = frameImages[0].getWidth();
    frameHeight = frameImages[0].getHeight();
    offsetX = overlayX;
    offsetY = overlayY;
    setImages(frameImages, overlayFrameImages);
    material = 4;
    setLevel(4);
  }
  
  /**
   * Bitmap body with no overlay, mass 1, radius 14, and material and level 5.
   */
  public ImageBlob(final Image[] frameImages) {
    super(1.0f, 14.0f, true, true);
    overlayWidth = 0;
    overlayHeight = 0;
    frameWidth = frameImages[0].getWidth();
    frameHeight = frameImages[0].getHeight();
    offsetX = 0;
    offsetY = 0;
    setImages(frameImages, null);
    material = 5;
    setLevel(5);
  }
  
  /**
   * Bitmap-free body. setImages is not called, so pixels stays null: paint falls back to the
   * superclass, and hits fill the ten-slot trail arrays instead of changing frames.
   */
  public ImageBlob(final float mass, final float radius, final boolean movable, final boolean rotatable, final int variant, final int material) {
    super(mass, radius, movable, rotatable, variant);
    overlayWidth = 0;
    overlayHeight = 0;
    frameWidth = 0;
    frameHeight = 0;
    offsetX = 0;
    offsetY = 0;
    trailPoints = new Point2i[10];
    trailVelocities = new Vector2[10];
    for (int i = 0; i < trailPoints.length; ++i) {
      trailPoints[i] = new Point2i();
      trailVelocities[i] = new Vector2();
    }
    this.material = material;
    setLevel(material);
  }
  
  /**
   * Installs the sprites shared by all instances. Both must be non-null because their widths are
   * read here. Once hitImage is set, paintFront draws sprites instead of squares.
   */
  public static void setShadowImages(final Image hitImage, final Image shadowImage) {
    ImageBlob.hitImage = hitImage;
    ImageBlob.shadowImage = shadowImage;
    hitHalfWidth = ImageBlob.hitImage.getWidth() >> 1;
    shadowHalfWidth = ImageBlob.shadowImage.getWidth() >> 1;
  }
  
  /**
   * Copies the frame array, reads frame 0 into pixels and mirrors it into originalPixels. A frame
   * smaller than frameWidth by frameHeight makes getRGB throw. With an overlay, its buffers are
   * sized from the overlay dimensions and overlay frame 0 is prepared.
   */
  public final void setImages(final Image[] frameImages, final Image[] overlayFrameImages) {
    images = new Image[frameImages.length];
    for (int i = 0; i < images.length; ++i) {
      images[i] = frameImages[i];
    }
    pixels = new int[frameWidth * frameHeight];
    originalPixels = new int[frameWidth * frameHeight];
    images[0].getRGB(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
    for (int j = 0; j < pixels.length; ++j) {
      originalPixels[j] = pixels[j];
    }
    if (overlayFrameImages != null) {
      overlayImages = new Image[overlayFrameImages.length];
      for (int k = 0; k < overlayImages.length; ++k) {
        overlayImages[k] = overlayFrameImages[k];
      }
      overlayPixels = new int[overlayWidth * overlayHeight];
      overlayBackup = new int[overlayWidth * overlayHeight];
      this.updateOverlay(0);
    }
  }
  
  /**
   * Loads one overlay frame and saves the frame pixels it will cover. base is the index of the
   * overlay's top-left corner: for a 40-pixel-wide frame and an offset of (5, 3), base is 3*40+5 =
   * 125, and overlay row i starts at 125 + 40*i.
   */
  private void updateOverlay(final int frameIndex) {
    overlayImages[frameIndex].getRGB(overlayPixels, 0, overlayWidth, 0, 0, overlayWidth, overlayHeight);
    final int base = offsetY * frameWidth + offsetX;
    for (int i = 0; i < overlayHeight; ++i) {
      for (int j = 0; j < overlayWidth; ++j) {
        overlayBackup[i * overlayWidth + j] = pixels[base + i * frameWidth + j];
      }
    }
  }
  
  /**
   * Steps to the next frame, clamped at the last one, and reloads the buffers and the overlay
   * backup. For example, with three frames and frame already at 2, frame stays 2.
   */
  public final void onPause() {
    ++frame;
    frame = Math.min(frame, images.length - 1);
    images[frame].getRGB(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
    for (int i = 0; i < pixels.length; ++i) {
      originalPixels[i] = pixels[i];
    }
    if (overlayImages != null) {
      this.updateOverlay(frame);
    }
  }
  
  /**
   * Replaces the displayed pixels with any image at least the frame size. frame and the overlay
   * backup are left unchanged.
   */
  public final void setImage(final Image image) {
    image.getRGB(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
    for (int i = 0; i < pixels.length; ++i) {
      originalPixels[i] = pixels[i];
    }
  }
  
  /**
   * Jumps straight to a frame index. Only the upper end is clamped, so a negative index makes the
   * array access throw.
   */
  public final void onEvent(int frame) {
    frame = Math.min(frame, images.length - 1);
    this.frame = frame;
    images[frame].getRGB(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
    for (int i = 0; i < pixels.length; ++i) {
      originalPixels[i] = pixels[i];
    }
    if (overlayImages != null) {
      this.updateOverlay(this.frame);
    }
  }
  
  /**
   * Draws white spokes from the hub to each other trail point. With trailLength 5 that makes four
   * lines.
   */
  public final void paintBack(final Graphics graphics) {
    if (trailLength > 0) {
      graphics.setColor(-1);
      for (int i = 1; i < trailLength; ++i) {
        graphics.drawLine(trailPoints[0].x, trailPoints[0].y, trailPoints[i].x, trailPoints[i].y);
      }
    }
  }
  
  /**
   * For bitmap bodies, each particle is drawn as a shadow sprite at its previous position, then
   * the hit sprite at its current one, or as a 4x4 black square when no sprites are installed.
   * Bitmap-free bodies draw each particle as one slice of a disc, so the ten pieces together cover
   * a full circle.
   */
  public final void paintFront(final Graphics graphics) {
    if (pixels != null) {
      graphics.setColor(0);
      if (hitImage != null) {
        for (int i = 0; i < points.length; ++i) {
          graphics.drawImage(ImageBlob.shadowImage, (int)(shadowPoints[i].x * PhysicsBody.scale) - ImageBlob.shadowHalfWidth, (int)(shadowPoints[i].y * PhysicsBody.scale) - ImageBlob.shadowHalfWidth, 0);
          graphics.drawImage(ImageBlob.hitImage, (int)(points[i].x * PhysicsBody.scale) - ImageBlob.hitHalfWidth, (int)(points[i].y * PhysicsBody.scale) - ImageBlob.hitHalfWidth, 0);
        }
      }
      else {
        for (int j = 0; j < points.length; ++j) {
          graphics.fillRect((int)(points[j].x * PhysicsBody.scale) - 2, (int)(points[j].y * PhysicsBody.scale) - 2, 4, 4);
        }
      }
    }
    else {
      graphics.setColor(colorFrom);
      // Integer division: ten particles give 36-degree slices.
      final int sliceAngle = 360 / points.length;
      for (int k = 0; k < points.length; ++k) {
        graphics.fillArc((int)(points[k].x * PhysicsBody.scale), (int)(points[k].y * PhysicsBody.scale), diameter, diameter, k * sliceAngle, sliceAngle);
      }
      graphics.setColor(-1);
      for (int l = 0; l < points.length; ++l) {
        graphics.drawArc((int)(points[l].x * PhysicsBody.scale), (int)(points[l].y * PhysicsBody.scale), diameter, diameter, l * sliceAngle, sliceAngle);
      }
    }
  }
  
  /**
   * With an overlay, each toggle rewrites the overlay rectangle in pixels and reruns the
   * transform. The overlay stays on for 200 ms and off for 2 to 4 s; because nextFlickerTime
   * starts at 0, the first paint toggles it at once. Otherwise the buffer is only reworked when
   * angle has moved more than 0.001 since the last paint.
   */
  public final void paint(final Graphics graphics) {
    if (pixels != null) {
      if (overlayPixels != null) {
        ++frameCounter;
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis > nextFlickerTime) {
          nextFlickerTime = currentTimeMillis + 1000L + MathUtils.random.nextInt(1000);
          final int overlayOffset = offsetY * frameWidth + offsetX;
          flickerToggle = !flickerToggle;
          if (flickerToggle) {
            MathUtils.copyRegion(overlayPixels, pixels, overlayOffset, overlayWidth, overlayHeight, frameWidth);
            nextFlickerTime = currentTimeMillis + 200L;
          }
          else {
            MathUtils.copyRegion(overlayBackup, pixels, overlayOffset, overlayWidth, overlayHeight, frameWidth);
            nextFlickerTime = currentTimeMillis + 2000L + MathUtils.random.nextInt(2000);
          }
          MathUtils.scaleImage(pixels, originalPixels, frameWidth, frameHeight, bounds.m00, bounds.m10);
          lastAngle = angle;
        }
      }
      // Centres the frame on edges[2] by subtracting half the frame size.
      final int drawX = edges[2].x - (frameWidth >> 1);
      final int drawY = edges[2].y - (frameHeight >> 1);
      // re-transform the pixels only when the angle has changed
      if (Math.abs(lastAngle - angle) > 0.001f) {
        MathUtils.scaleImage(pixels, originalPixels, frameWidth, frameHeight, bounds.m00, bounds.m10);
      }
      SpriteTrail.drawRgbRegion(graphics, originalPixels, 0, frameWidth, drawX, drawY, frameWidth, frameHeight, true);
      lastAngle = angle;
    }
    else {
      super.paint(graphics);
    }
  }
  
  /**
   * Zero impulses are ignored. A hit counts when shown is set, the force exceeds hitThreshold, or
   * state is already 4 or more. It adds one to state per whole multiple of the threshold, with a
   * minimum of one: a force of 2.5 times the threshold adds 2. Clearing shown means later hits
   * need real force.
   */
  public final void onHit(final float[] impulse, final float force, final int edge) {
    if (impulse[0] == 0.0f && impulse[1] == 0.0f) {
      return;
    }
    if (shown || Math.abs(force) > hitThreshold || state >= 4) {
      state += (int)Math.max(1.0f, Math.abs(force) / hitThreshold);
      shown = false;
      if (pixels != null) {
        // Bitmap bodies show the frame matching state, clamped at the last frame.
        frame = Math.min(state, images.length - 1);
        images[frame].getRGB(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
        MathUtils.scaleImage(pixels, originalPixels, frameWidth, frameHeight, bounds.m00, bounds.m10);
        if (overlayPixels != null) {
          this.updateOverlay(frame);
        }
        // Launches ten particles from position at speed 200, at angles from 45 degrees in 9-degree
        // steps, mixed with the impulse components. The fan therefore turns with the impulse, and
        // its speed also scales with the impulse length. busy, also raised on an attached parent,
        // stops a second launch.
        if (state >= 4 && !busy) {
          float dirX = impulse[0];
          float dirY = impulse[1];
          points = new Vector2[10];
          shadowPoints = new Vector2[10];
          velocities = new Vector2[10];
          float angle = 0.7853982f;
          // Flips the impulse so its y is non-negative before it orients the fan.
          if (dirY < 0.0f) {
            dirX = -dirX;
            dirY = -dirY;
          }
          for (int i = 0; i < 10; ++i) {
            points[i] = new Vector2(position);
            shadowPoints[i] = new Vector2(points[i]);
            velocities[i] = new Vector2(-200.0f * MathUtils.cos(angle), -200.0f * MathUtils.sin(angle));
            velocities[i].set(-dirY * velocities[i].x + dirX * velocities[i].y, dirX * velocities[i].x + dirY * velocities[i].y);
            angle += 0.15707964f;
          }
          busy = true;
          if (attached) {
            parent.busy = true;
          }
        }
      }
      else {
        // The impulse is brought into local coordinates through the inverse of bounds. Point 0 is
        // the hub, set against the impulse and scaled by size. Points 1 to 4 start on a circle of
        // radius 4*radius, pi/10 apart; with trailLength 5 they sit at 63, 81, 99 and 117 degrees,
        // symmetric about 90.
        trailLength = 5;
        final Matrix2D inverse = new Matrix2D();
        inverse.invert(bounds);
        final Vector2 localImpulse = new Vector2();
        localImpulse.set(inverse.m00 * impulse[0] + inverse.m01 * impulse[1], inverse.m10 * impulse[0] + inverse.m11 * impulse[1]);
        final float angleStep = 3.1415927f / (2 * trailLength);
        float angle = (3.1415927f - (trailLength - 2) * angleStep) / 2.0f;
        final float spread = 4 * radius;
        trailVelocities[0].set(-localImpulse.x * size, -localImpulse.y * size);
        for (int j = 1; j < trailLength; ++j) {
          trailVelocities[j].set(spread * MathUtils.cos(angle), spread * MathUtils.sin(angle));
          angle += angleStep;
          // Turns the circle point by the local impulse and keeps that direction in x, y before it
          // is offset by the hub.
          trailVelocities[j].set(-localImpulse.y * trailVelocities[j].x + localImpulse.x * trailVelocities[j].y, localImpulse.x * trailVelocities[j].x + localImpulse.y * trailVelocities[j].y);
          final float x = trailVelocities[j].x;
          final float y = trailVelocities[j].y;
          trailVelocities[j].add(trailVelocities[0]);
          // This is the line–circle intersection for the line through the hub and hub+(x, y),
          // against a circle of radius size around the body origin. cross is the 2D cross product
          // of those two points, and side picks which of the two crossings is kept from the sign
          // of y.
          final float length = MathUtils.sqrt(MathUtils.square(x) + MathUtils.square(y));
          final float cross = trailVelocities[0].x * trailVelocities[j].y - trailVelocities[j].x * trailVelocities[0].y;
          int side;
          if (y > 0.0f) {
            side = 1;
          }
          else {
            side = -1;
          }
          final float root = MathUtils.sqrt(size * size * length * length - cross * cross);
          final float newX = (cross * y + side * MathUtils.signOrPositive(y) * x * root) / (length * length);
          final float newY = (-cross * x + side * Math.abs(y) * root) / (length * length);
          trailVelocities[j].set(newX, newY);
        }
        // onStart runs here on the offsets before the scale step below.
        this.onStart();
        // Bitmap-free burst: ten particles start at position shifted by -size on both axes, move
        // at speed 70, and point in directions 36 degrees apart starting at 18 degrees, covering
        // the full circle.
        if (state >= 4 && !busy) {
          points = new Vector2[10];
          shadowPoints = new Vector2[10];
          velocities = new Vector2[10];
          float burstAngle = 0.31415927f;
          final float offset = size;
          for (int k = 0; k < 10; ++k) {
            points[k] = new Vector2(position.x - offset, position.y - offset);
            shadowPoints[k] = new Vector2(points[k]);
            velocities[k] = new Vector2(70.0f * MathUtils.cos(burstAngle), -70.0f * MathUtils.sin(burstAngle));
            burstAngle += 0.62831855f;
          }
          busy = true;
          if (attached) {
            parent.busy = true;
          }
        }
        // Scales all ten offsets, unused slots included, for the onStart calls that follow.
        for (int l = 0; l < trailVelocities.length; ++l) {
          trailVelocities[l].scale(PhysicsBody.scale);
        }
      }
    }
  }
  
  /**
   * Maps each offset through bounds and shifts it by screenX and screenY. bounds and the screen
   * position must be current first.
   */
  public final void onStart() {
    if (trailLength > 0) {
      for (int i = 0; i < trailLength; ++i) {
        trailPoints[i].setTransformed(bounds, trailVelocities[i]);
        trailPoints[i].translate(screenX, screenY);
      }
    }
  }
  
  /**
   * While inFlight, each particle records its shadow position first, then adds
   * BattleField.baseSpeed scaled by the elapsed ms to its y velocity, and moves by its velocity
   * times the elapsed ms over PhysicsBody.modelWidth.
   */
  public final void onEnd() {
    final Vector2[] points = this.points;
    final Vector2[] shadowPoints = this.shadowPoints;
    final Vector2[] velocities = this.velocities;
    if (inFlight) {
      final long elapsedMillis = this.getElapsedMillis();
      int fallen = 0;
      for (int i = 0; i < points.length; ++i) {
        shadowPoints[i].set(points[i]);
        velocities[i].y += BattleField.baseSpeed * elapsedMillis / PhysicsBody.modelWidth;
        final Vector2 point = points[i];
        point.x += velocities[i].x * elapsedMillis / PhysicsBody.modelWidth;
        point.y += velocities[i].y * elapsedMillis / PhysicsBody.modelWidth;
        // A particle counts as gone once its y passes twice viewOffset.y. The arrays are cleared
        // only when every particle is gone.
        if (points[i].y > PhysicsBody.viewOffset.y * 2.0f) {
          ++fallen;
        }
      }
      if (fallen == points.length) {
        for (int j = 0; j < points.length; ++j) {
          points[j] = null;
          shadowPoints[j] = null;
          velocities[j] = null;
        }
        inFlight = false;
      }
    }
  }
  
  /**
   * Releases all images and pixel buffers. Afterwards pixels is null, so paint and paintFront take
   * their bitmap-free paths, and the frame-loading methods must not be called.
   */
  public final void onResume() {
    if (images != null) {
      for (int i = 0; i < images.length; ++i) {
        images[i] = null;
      }
    }
    images = null;
    if (overlayImages != null) {
      for (int j = 0; j < overlayImages.length; ++j) {
        overlayImages[j] = null;
      }
    }
    overlayImages = null;
    pixels = null;
    originalPixels = null;
    overlayPixels = null;
    overlayBackup = null;
  }
  
  /**
   * Superclass cleanup runs first, then onResume drops the buffers, and any burst arrays are
   * cleared.
   */
  public final void dispose() {
    super.dispose();
    this.onResume();
    if (points != null) {
      for (int i = 0; i < points.length; ++i) {
        points[i] = null;
        shadowPoints[i] = null;
        velocities[i] = null;
      }
      points = null;
      shadowPoints = null;
      velocities = null;
    }
  }
}
