/*
 * Builds small worlds on a ground body, steps them with the same frame loop the game runs, and
 * checks rest heights, contact generation, breaking on impact, bomb damage and damage frames.
 * Every test follows the same order: newWorld, addUnit for each body, startBattle, then step/run,
 * executeMove or attack. BattleField and GameScreen keep their settings in statics, so
 * clearStatics runs around each test, and tests that loop over both modes call it again between
 * passes. Rest checks use y growing downward: a body of half-height h lying on the ground has its
 * centre at GROUND - h.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The physics engine driven the way GameScene2 drives it: the level set-up of start() (world, gravity, view
 * centre, ground first, bodies, the dead projectile last, initBattle), the full step of updatePhysics() and
 * the projectile flight of executeMove().
 */
public class PhysicsTest {

	/**
	 * Top of the ground added by newWorld; for example, a 20-high box at rest has its centre at
	 * 190.
	 */
	private static final float GROUND = 200F;

	/**
	 * Rebuilt by newWorld, or directly in the one test that needs no ground.
	 */
	private BattleField world;

	/**
	 * Runs both before and after each test, because the static flags and the last error would
	 * otherwise leak from one test into the next.
	 */
	@Before
	@After
	public void clearStatics() {
		BattleField.reset();
		BattleField.useExtendedUnits = false;
		BattleField.interactive = false;
		BattleField.pendingAction = false;
		BattleField.isAlternate = false;
		GameScreen.lastError = null;
	}

	/**
	 * Composite mode is switched before the world is built; the two fall tests show it decides the
	 * contact table type, TableBuilder when off and SegmentTable when on.
	 */
	private void newWorld(boolean composites) {
		BattleField.useExtendedUnits = composites;
		world = new BattleField();
		// These statics are shared by every body, so each new world sets them again rather than
		// inheriting a previous test's values.
		PhysicsBody.scale = 1F;
		PhysicsBody.damping = 1F;
		WorldStepper.advanceTime(200F);
		PhysicsBody.viewOffset.set(200F, 120F);
		// The ground goes in first, so it is world.units[0]; everyPairTypeYieldsContacts reads it
		// from there.
		world.addUnit(new Rope(200, (int) GROUND));
	}

	/**
	 * Called once all units are added, so that initBattle and the contact allocation see the full
	 * set of bodies.
	 */
	private void startBattle() {
		world.initBattle();
		world.contacts.allocateCharacterContacts();
	}

	// GameScene2.updatePhysics, in the engine's names
	private void step() {
		// The per-step slot counters start from zero, and the live count is snapshotted before
		// anything moves.
		BattleField.unitSlotCount = 0;
		BattleField.ballSlotCount = 0;
		BattleField.liveCountSnapshot = BattleField.liveCount;
		WorldStepper stepper = world.stepper;
		float dt = BattleField.timeStep;
		float invDt = BattleField.invTimeStep;
		PhysicsBody[] bodies = stepper.world.units;
		// The frame's contact state is prepared before any velocity changes.
		stepper.contacts.prepareFrame();
		for (int i = 0; i < bodies.length; i++) {
			if (bodies[i].enabled) {
				// Bodies with zero inverse mass or inertia are immovable in that respect and are
				// skipped, so they keep their velocity.
				if (bodies[i].invMass != 0F) bodies[i].integrateVelocity(dt, WorldStepper.scratch);
				if (bodies[i].invInertia != 0F) bodies[i].integrateAngularVelocity(dt);
			}
		}
		// Only the first count entries of the reused contact array are live for this frame.
		int count = ContactsManager.contactCount;
		stepper.solver.prepareContacts(stepper.contacts.getContacts(), count, invDt);
		// At most 10 solver passes; the loop ends early once solveContacts returns the full
		// contact count.
		for (int i = 0; i < 10; i++) {
			if (stepper.solver.solveContacts(stepper.contacts.getContacts(), count) == count) break;
		}
		// Positions and angles move only after the contact solve, so they use the corrected
		// velocities.
		for (int i = 0; i < bodies.length; i++) {
			if (bodies[i].enabled) {
				if (bodies[i].invInertia != 0F) {
					bodies[i].integrateAngle(dt);
					bodies[i].updatePathError();
				}
				if (bodies[i].invMass != 0F) {
					bodies[i].integratePosition(dt);
					bodies[i].updateDistance();
				}
				// Acceleration is cleared so that forces from this frame do not carry over into
				// the next.
				bodies[i].clearAcceleration();
			}
		}
		// Events are processed before the final integrateBodies pass over all units, as the game's
		// own frame does.
		stepper.processEvents();
		WorldStepper.integrateBodies(stepper.world.units);
	}

	private void run(int steps) {
		for (int i = 0; i < steps; i++) step();
	}

	private static CuboidDamage box(float w, float h, float x, float y) {
		CuboidDamage body = new CuboidDamage(1F, w, h, true, true, 0);
		body.setPosition(x, y);
		return body;
	}

	// apex up, base 30 wide, centroid 10 above the base
	private static Jelly triangle(float x, float y) {
		Jelly body = new Jelly(1F, 0, 30, 15, 0, 30, 30, true, true, 0);
		body.setPosition(x, y);
		return body;
	}

	private static ImageBlob ball(float radius, float x, float y) {
		ImageBlob body = new ImageBlob(1F, radius, true, true, 0, 0);
		body.setPosition(x, y);
		return body;
	}

	/**
	 * A part of a composite reports the composite as its parent; contacts and velocities belong to
	 * that owner.
	 */
	private static PhysicsBody owner(PhysicsBody body) {
		return body.isAttached() ? body.getParent() : body;
	}

	/**
	 * Matches either order of the pair, since a contact may list the two owners as A/B or B/A.
	 */
	private boolean touching(PhysicsBody a, PhysicsBody b) {
		Contact[] contacts = world.contacts.getContacts();
		for (int i = 0; i < ContactsManager.contactCount; i++) {
			if (contacts[i].bodyA == owner(a) && contacts[i].bodyB == owner(b)
					|| contacts[i].bodyA == owner(b) && contacts[i].bodyB == owner(a)) return true;
		}
		return false;
	}

	/**
	 * Position is read from the part itself, but speed from its owner; allows 0.5 of position
	 * error and 1 of speed.
	 */
	private void assertRestsAt(float y, PhysicsBody body) {
		PhysicsBody unit = owner(body);
		assertEquals(y, body.position.y, 0.5F);
		assertEquals(0F, unit.velocity.length(), 1F);
	}

	/**
	 * The pair's parts are two 20x20 boxes stacked at y 100 and 80, so at rest the lower one sits
	 * at GROUND - 10 and the upper at GROUND - 30.
	 */
	private void fallAndRest(boolean composites) {
		newWorld(composites);
		CuboidDamage box = box(40F, 20F, 100F, 100F);
		Jelly triangle = triangle(160F, 100F);
		ImageBlob ball = ball(10F, 220F, 100F);
		Vector parts = new Vector();
		parts.addElement(box(20F, 20F, 300F, 100F));
		parts.addElement(box(20F, 20F, 300F, 80F));
		CompositeBody pair = new CompositeBody(parts, true, true);
		PhysicsBody lower = pair.getBody(0);
		world.addUnit(box);
		world.addUnit(triangle);
		world.addUnit(ball);
		world.addUnit(pair);
		startBattle();

		// Five steps are enough to see every body fall below its start height of 100.
		run(5);
		assertTrue(box.position.y > 100F && ball.position.y > 100F && triangle.position.y > 100F);
		assertTrue("a part of a falling composite is displaced", lower.isDisplaced());

		run(200);
		assertRestsAt(GROUND - 10F, box);
		assertRestsAt(GROUND - 10F, triangle);
		assertRestsAt(GROUND - 10F, ball);
		assertRestsAt(GROUND - 10F, lower);
		assertRestsAt(GROUND - 30F, pair.getBody(1));
		assertNull(GameScreen.lastError);
	}

	@Test
	public void boxTriangleBallAndCompositeFallAndComeToRestOnTheGround() {
		fallAndRest(false);
		assertTrue(world.contacts instanceof TableBuilder);
	}

	@Test
	public void inCompositeModeEveryUnitIsWrappedAndStillComesToRest() {
		fallAndRest(true);
		assertTrue(world.contacts instanceof SegmentTable);
		for (int i = 0; i < world.units.length; i++) assertTrue(world.units[i] instanceof CompositeBody);
	}

	// a tower of three boxes that stands as one static composite
	private CuboidDamage[] addTower() {
		Vector parts = new Vector();
		CuboidDamage[] blocks = new CuboidDamage[3];
		for (int i = 0; i < blocks.length; i++) {
			blocks[i] = box(20F, 20F, 300F, GROUND - 10F - 20F * i);
			parts.addElement(blocks[i]);
		}
		world.addUnit(new CompositeBody(parts, false, false));
		return blocks;
	}

	// a dead ball flies at the tower
	private CuboidDamage[] launchAtTower(boolean composites, float speed) {
		// The projectile is placed at x 278 (tower left face 290, radius 10, 2 of gap) and y
		// GROUND - 33, level with blocks[1] centred at GROUND - 30, so blocks[1] is the one it
		// hits.
		newWorld(composites);
		CuboidDamage[] blocks = addTower();
		ImageBlob projectile = new ImageBlob(1F, 10F, true, true, 0, 5);
		projectile.setPosition(300F - 10F - 10F - 2F, GROUND - 33F);
		// It is killed before being added, like the spent shot the game flies.
		projectile.kill();
		world.addUnit(projectile);
		startBattle();
		BattleField.interactive = true;
		BattleField.isAlternate = true;
		PhysicsBody shot = owner(projectile);
		shot.setVelocity(speed, 0F);
		// Up to 20 flight calls, stopping once applyTactics is set and a unit has been selected.
		for (int i = 0; i < 20 && !(BattleField.applyTactics && BattleField.selectedUnit != null); i++) {
			world.executeMove(shot);
		}
		return blocks;
	}

	@Test
	public void aLaunchedBallBreaksTheHitPartOffATower() {
		for (int mode = 0; mode < 2; mode++) {
			// @Before runs once per test, so the second mode clears the statics itself.
			clearStatics();
			CuboidDamage[] blocks = launchAtTower(mode == 1, 400F);
			assertSame(blocks[1], BattleField.selectedUnit);
			assertFalse("the flight integrator ends at the first touch", BattleField.isAlternate);
			assertTrue(blocks[1].state >= 4);
			assertFalse(blocks[1].enabled);
			assertEquals(1, BattleField.unitSlotCount);
			assertSame("mode " + mode, blocks[1], BattleField.getUnit(0));
			assertTrue(BattleField.isOver);

			PhysicsBody bottom = owner(blocks[0]);
			PhysicsBody top = owner(blocks[2]);
			assertTrue("the tower split", bottom != top);
			assertTrue("the part on the ground stays anchored", bottom.stopped);
			assertFalse(top.stopped);

			// After the middle block breaks away, the top block falls by 20 and rests on the
			// bottom one at GROUND - 30.
			BattleField.reset();
			run(150);
			assertRestsAt(GROUND - 10F, blocks[0]);
			assertRestsAt(GROUND - 30F, blocks[2]);
			assertNull(GameScreen.lastError);
		}
	}

	@Test
	public void onlyAHardHitOrATouchThatKillsBreaksABlock() {
		// At speed 30 the middle block is still selected but keeps state 0 and stays enabled, and
		// the tower remains one owner.
		CuboidDamage[] blocks = launchAtTower(false, 30F);
		assertSame(blocks[1], BattleField.selectedUnit);
		assertEquals(0, blocks[1].state);
		assertTrue(blocks[1].enabled);
		assertSame(owner(blocks[0]), owner(blocks[2]));

		clearStatics();
		// With pendingAction set, the same slow touch breaks the block.
		BattleField.pendingAction = true;
		blocks = launchAtTower(false, 30F);
		assertFalse(blocks[1].enabled);
		assertTrue(blocks[1].state >= 4);
	}

	// the fired animal lying beside the tower, as BattleField.attack is handed it; one slot for a ball
	private ImageBlob spentShot() {
		// Lies at x 100 on the ground, away from the tower; it is killed and the world is given
		// one ball slot.
		ImageBlob character = new ImageBlob(1F, 10F, true, true, 0, 5);
		character.setPosition(100F, GROUND - 10F);
		character.kill();
		world.addUnit(character);
		startBattle();
		world.allocateSlots(1);
		return character;
	}

	@Test
	public void aBombExplodesOnTouchAndDamagesWhatIsNear() {
		newWorld(false);
		CuboidDamage[] blocks = addTower();
		ImageBlob character = spentShot();
		BattleField.interactive = true;
		// The bomb starts at x 250, level with the middle block, and flies right at 300 towards
		// the tower's left face at 290.
		Ball[] bombs = {new Ball(7, 0)};
		bombs[0].setPosition(250F, GROUND - 30F);
		bombs[0].setVelocity(300F, 0F);

		int flying = 1;
		// attack returns how many balls are still flying; the loop runs until none is left, at
		// most 20 times.
		for (int i = 0; i < 20 && flying > 0; i++) {
			flying = world.attack(character, bombs, true, false, false);
			// Between the touch and the end of the flight, the touched block is already broken
			// while blocks[2] is not yet damaged.
			if (!bombs[0].enabled && flying > 0) {
				assertSame(bombs[0], BattleField.getBall(0));
				assertFalse("the touched block breaks", blocks[1].enabled);
				assertEquals(0, blocks[2].state);
			}
		}
		assertEquals(0, flying);
		assertTrue("the blast damages the blocks near it", blocks[2].state > 0);
		assertTrue(blocks[2].enabled);
		assertNull(GameScreen.lastError);
	}

	/**
	 * Type 0 is a 30x30 box, 2 a ball of radius 15 and any other a triangle; each is placed with
	 * its bottom on the given y.
	 */
	private static PhysicsBody make(int type, float x, float bottom) {
		switch (type) {
			case 0: return box(30F, 30F, x, bottom - 15F);
			case 2: return ball(15F, x, bottom - 15F);
			default: return triangle(x, bottom - 10F);
		}
	}

	@Test
	public void everyPairTypeYieldsContacts() {
		// j starts at i, so each unordered pair, same types included, is tried once: six pairs in
		// each of the two modes.
		int[] types = {0, 2, 3};
		for (int mode = 0; mode < 2; mode++) {
			for (int i = 0; i < types.length; i++) {
				for (int j = i; j < types.length; j++) {
					String pair = "mode " + mode + " types " + types[i] + "/" + types[j];
					newWorld(mode == 1);
					PhysicsBody below = make(types[i], 200F, GROUND);
					PhysicsBody above = make(types[j], 200F, GROUND - 40F);
					world.addUnit(below);
					world.addUnit(above);
					startBattle();
					// In composite mode the ground is wrapped, and contacts name its part, not the
					// wrapper.
					PhysicsBody ground = world.units[0] instanceof CompositeBody
							? ((CompositeBody) world.units[0]).getBody(0) : world.units[0];
					boolean withGround = false, withOther = false;
					for (int s = 0; s < 60; s++) {
						step();
						withGround |= touching(below, ground);
						withOther |= touching(below, above);
					}
					assertTrue(pair + " against the ground", withGround);
					assertTrue(pair, withOther);
				}
			}
		}
	}

	@Test
	public void bodiesAtRestKeepTheirContactsWithoutNewNarrowPhase() {
		newWorld(false);
		CuboidDamage box = box(40F, 20F, 200F, GROUND - 10F);
		world.addUnit(box);
		startBattle();
		run(100);
		// After 100 steps the box has settled and is no longer marked as moved.
		assertFalse(box.moved);
		step();
		// The extra step skips narrow phase for the resting pair, yet the solver still holds the
		// same contacts as the manager.
		assertTrue(CollisionSolver.skipCount > 0);
		assertTrue(CollisionSolver.contactCount > 0);
		assertEquals(CollisionSolver.contactCount, ContactsManager.contactCount);
		assertRestsAt(GROUND - 10F, box);
	}

	@Test
	public void aBombWhoseCentreIsInsideABodyAddsItsModeOnce() {
		newWorld(false);
		// The box spans GROUND - 20 to GROUND, so bomb 0 at GROUND - 12 has its centre inside it,
		// and bomb 1 sits on the triangle's centroid.
		CuboidDamage box = box(40F, 20F, 100F, GROUND - 10F);
		Jelly triangle = triangle(200F, GROUND - 10F);
		ImageBlob character = ball(10F, 320F, GROUND - 10F);
		character.kill();
		world.addUnit(box);
		world.addUnit(triangle);
		world.addUnit(character);
		startBattle();
		world.allocateSlots(2);
		Ball[] bombs = {new Ball(7, 0), new Ball(7, 0)};
		bombs[0].setPosition(100F, GROUND - 12F);
		bombs[1].setPosition(200F, GROUND - 10F);
		bombs[0].mode = 1;
		bombs[1].mode = 1;
		for (int i = 0; i < 5 && (bombs[0].enabled || bombs[1].enabled); i++) {
			world.attack(character, bombs, true, false, false);
		}
		// State 1 on each body shows the mode was added once, not once per attack call.
		assertEquals(1, box.state);
		assertEquals(1, triangle.state);
	}

	@Test
	public void aBoxOnABoxPairsEachContactPointWithItsOwnOffset() {
		newWorld(false);
		world.addUnit(box(40F, 20F, 200F, GROUND - 10F));
		// The upper box's bottom at GROUND - 20 meets the lower box's top, so they touch from the
		// first step.
		world.addUnit(box(30F, 10F, 215F, GROUND - 25F));
		startBattle();
		Vector2 offset = new Vector2();
		int checked = 0;
		for (int s = 0; s < 5; s++) {
			step();
			Contact[] contacts = world.contacts.getContacts();
			for (int i = 0; i < ContactsManager.contactCount; i++) {
				if (contacts[i].bodyA.type == 0 && contacts[i].bodyB.type == 0) {
					offset.setDifference(contacts[i].origin, contacts[i].bodyA.position);
					// The first local anchor must be the contact point's offset from bodyA within
					// 1.
					assertTrue(offset.nearlyEquals(contacts[i].localAnchors[0], 1F));
					checked++;
				}
			}
		}
		assertTrue(checked > 0);
	}

	@Test
	public void aSmallBoxSunkInABigOneComesOutThroughTheNearestFace() {
		newWorld(false);
		// The big box spans GROUND - 40 to GROUND; the small one spans GROUND - 40 to GROUND - 32,
		// so its nearest way out is the top face, where it then rests at GROUND - 44.
		world.addUnit(box(60F, 40F, 200F, GROUND - 20F));
		CuboidDamage small = box(16F, 8F, 200F, GROUND - 36F);
		world.addUnit(small);
		startBattle();
		run(100);
		assertRestsAt(GROUND - 44F, small);
		assertEquals(200F, small.position.x, 1F);
	}

	// a 4x4 frame of one colour (the game's frames come from PNGs; only getRGB and the size are read)
	private static javax.microedition.lcdui.Image frame(final int argb) {
		return new javax.microedition.lcdui.Image() {
			public int getWidth() { return 4; }
			public int getHeight() { return 4; }
			public void getRGB(int[] rgb, int offset, int scan, int x, int y, int w, int h) {
				for (int k = 0; k < w * h; k++) rgb[offset + k] = argb;
			}
		};
	}

	@Test
	public void imageBodyHitAtRestShowsTheDamageFrame() {
		javax.microedition.lcdui.Image[] frames = {frame(0xFF000001), frame(0xFF000002), frame(0xFF000003),
				frame(0xFF000004), frame(0xFF000005)};
		// Five single-colour frames, so the colour read back tells which frame was drawn.
		ImageBlob target = new ImageBlob(1F, 10F, frames, null, 0, 0);
		final int[] shown = new int[16];
		javax.microedition.lcdui.Graphics g = new javax.microedition.lcdui.Graphics() {
			public void drawRGB(int[] rgb, int offset, int scan, int x, int y, int w, int h, boolean alpha) {
				// Keeps the 16 pixels of the one 4x4 frame; shown[5] is an inner pixel.
				System.arraycopy(rgb, offset, shown, 0, 16);
			}
		};
		target.paint(g);
		assertEquals(0xFF000001, shown[5]);
		// A hit at rest moves the drawing from the first frame to the second.
		target.onHit(new float[] {1F, 0F}, 51F, -1);
		target.paint(g);
		assertEquals(0xFF000002, shown[5]);
	}

	// a triangle by its corners, whose sums are multiples of 3 so that the centroid is exact
	private static Jelly triangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		int x = (x1 + x2 + x3) / 3, y = (y1 + y2 + y3) / 3;
		Jelly body = new Jelly(1F, x1 - x, y1 - y, x2 - x, y2 - y, x3 - x, y3 - y, true, true, 0);
		body.setPosition(x, y);
		return body;
	}

	/**
	 * Clears the shared contact count and hands the solver fresh two-slot arrays, so each call
	 * starts empty.
	 */
	private static boolean resolve(PolygonPairSolver solver, PhysicsBody a, PhysicsBody b) {
		ContactsManager.contactCount = 0;
		return solver.resolveContact(a, b, new Contact[2], new Contact[2]);
	}

	@Test
	public void threeCrossingTrianglesResolveAloneWhateverPairCameBefore() {
		PolygonPairSolver solver = new PolygonPairSolver();
		// two right triangles on one top edge cross three times, twice at a corner
		Jelly left = triangle(100, 100, 130, 100, 100, 130), right = triangle(100, 100, 130, 100, 130, 130);
		boolean alone = resolve(solver, left, right);
		// a pair that crosses more often comes first
		assertTrue(resolve(solver, right, triangle(100, 130, 115, 100, 130, 130)));
		// The same solver instance is reused, so this checks that the earlier pair leaves no state
		// that changes the result.
		assertEquals(alone, resolve(solver, left, right));
		// a triangle whose corners lie on the other's sides crosses it three times, every time at a corner, and resolves without error
		resolve(solver, triangle(105, 100, 125, 100, 115, 145), triangle(100, 100, 160, 100, 100, 160));
	}

	@Test
	public void aPlankLandingOffCentreOnAPointTurnsAsARectangleOfItsSize() {
		newWorld(false);
		Jelly support = new Jelly(1F, 0, 30, 15, 0, 30, 30, false, false, 0);
		support.setPosition(200F, 100F); // apex at 200/80
		world.addUnit(support);
		// The plank's bottom is at 75, 5 above the apex, and its centre is 40 right of the apex at
		// x 200.
		CuboidDamage plank = box(100F, 10F, 240F, 70F);
		world.addUnit(plank);
		startBattle();
		step();
		// Velocity gained in one free step, used to take gravity out of the change measured in the
		// contact step.
		float fall = plank.velocity.y;
		for (int i = 0; i < 30 && plank.angularVelocity == 0F; i++) {
			float before = plank.velocity.y;
			step();
			if (plank.angularVelocity != 0F) {
				// the touch 40 left of the centre turns the plank by 40*dv/(I/m), I/m = (100^2 + 10^2)/12
				float dv = before + fall - plank.velocity.y;
				assertEquals(40F * 12F / 10100F, Math.abs(plank.angularVelocity / dv), 0.01F);
			}
		}
		assertTrue(plank.angularVelocity != 0F);
	}

	@Test
	public void edgesMeetingAtOneSweepPositionArePaired() {
		// Two 10x10 squares sharing x = 10: that edge is left's edge 1 and right's edge 3.
		Vector2[] left = {new Vector2(0F, 0F), new Vector2(10F, 0F), new Vector2(10F, 10F), new Vector2(0F, 10F)};
		Vector2[] right = {new Vector2(10F, 0F), new Vector2(20F, 0F), new Vector2(20F, 10F), new Vector2(10F, 10F)};
		int[][] pairs = new int[16][2];
		int count = CollisionSolver.clipPolygons(left, right, new Vector2(5F, 5F), new Vector2(15F, 5F), pairs);
		boolean shared = false;
		for (int i = 0; i < count; i++) shared |= pairs[i][0] == 1 && pairs[i][1] == 3;
		assertTrue("the two edges on x = 10", shared);
	}

	@Test
	public void aBoxThatOnlySlidesComesToRestInCompositeMode() {
		newWorld(true);
		CuboidDamage box = new CuboidDamage(1F, 40F, 20F, true, false, 0);
		box.setPosition(200F, 100F);
		world.addUnit(box);
		startBattle();
		run(200);
		assertRestsAt(GROUND - 10F, box);
		assertNull(GameScreen.lastError);
	}

	@Test
	public void withoutAGroundBodyTheBoxesStillMeet() {
		// Built without newWorld, so there is no ground body; the static floor's top is at GROUND
		// - 20 and the box rests at GROUND - 30.
		world = new BattleField();
		PhysicsBody.scale = 1F;
		PhysicsBody.damping = 1F;
		WorldStepper.advanceTime(200F);
		CuboidDamage floor = new CuboidDamage(1F, 100F, 20F, false, false, 0);
		floor.setPosition(200F, GROUND - 10F);
		CuboidDamage box = box(20F, 20F, 200F, 100F);
		world.addUnit(floor);
		world.addUnit(box);
		startBattle();
		run(150);
		assertTrue(touching(box, floor));
		assertRestsAt(GROUND - 30F, box);
	}

	@Test
	public void aBallSteppedWithTheShotStopsOnTheBodyItFallsOn() {
		newWorld(false);
		addTower(); // top at GROUND - 60
		ImageBlob character = spentShot();
		Ball[] balls = {new Ball(1F, 5F, true, true)};
		// A ball of radius 5 starting just above the tower's top should stop with its centre at
		// GROUND - 65; the deepest y reached over ten attacks is checked.
		balls[0].setPosition(300F, GROUND - 70F);
		float deepest = 0F;
		for (int i = 0; i < 10; i++) {
			world.attack(character, balls, true, false, false);
			deepest = Math.max(deepest, balls[0].position.y);
		}
		assertEquals("the ball stops on the tower's top", GROUND - 65F, deepest, 1F);
		assertNull(GameScreen.lastError);
	}
}
