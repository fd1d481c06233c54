/*
 * Abstract physics body holding a vertex array and a settled value; it sets type 1 and leaves
 * painting and position updates empty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ShapeBody extends PhysicsBody {

	// ==================== Instance variables ====================
	public Vector2[] vertices;

	public int settled;

	/**
	 * Final and empty, so subclasses cannot react to position changes.
	 */
	public final void onPositionChanged() {
	}

	// ==================== Construction ====================
	public ShapeBody() {
		super(false, false);
		type = 1;

	}

	// ==================== Public methods ====================
	public void paint(Graphics g) {
	}

}
