/*
 * Runs one level of a slingshot game: it builds the level's bodies and targets into a BattleField,
 * flings queued animals from a launcher, moves a camera over the board and draws scene, HUD and
 * result panel. setState enters a numbered state and runs its setup, update advances that state
 * once per frame, and drawScene moves the camera and paints. Camera moves go through state 11:
 * enterCameraShift stores a target and the state to enter next, and drawScene eases the view there
 * and then calls setState with nextState. The state fields are static, and start must build world,
 * bodies and launcher before update or drawScene run.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

/**
 * Gameplay scene: camera movement, scene and HUD drawing, key handling.
 */
public final class GameScene2 extends BaseScreen
{
	/**
	 * Set by many level builders. start copies it into BattleField.useExtendedUnits, and when it
	 * is set loadLauncher treats the ball as a CompositeBody and takes the animal's pixels from
	 * its first body. start also switches ball to its parent whenever world.initBattle gave it
	 * one.
	 */
	private boolean paused = false;
	/**
	 * Set by levels 11, 26, 38, 41, 43, 44 and 45. When it is set, startLookAround never picks the
	 * vertical scan and walks the targets sorted by x instead.
	 */
	private boolean finished;
	/**
	 * Set by levels 22, 35, 47 and 48. start then keeps the first camera view at floorY even when
	 * the lead unit stands higher than smallTargetRadius, so the drop-in ends without the extra
	 * pan down.
	 */
	private boolean cameraRaiseDisabled;
	/**
	 * Only level 29 sets it; start then opens the camera on (goalX, floorY) instead of the
	 * launcher side, and no raised start is made.
	 */
	private boolean startAtGoal;
	/**
	 * start replaces this before play: 8000 on levels 1 to 10, 5500 after. Update state 4 ends the
	 * aim time once ZwierzakiMidlet.getElapsedTime() passes it, and drawWorld fills the 91-pixel
	 * bar with elapsed * 91 / timeLimit pixels, e.g. 2750 of 5500 fills 45.
	 */
	private static int timeLimit = 4500;
	/**
	 * Indexed by the animal kind stored in characterSlots and characterType. Image names are an
	 * entry plus a suffix: "1" for the queue and first ball frame, "2" and "3" for the further
	 * ball frames, "_cone" for the marker of kind 0.
	 */
	public static final String[] characterNames = new String[]
	{
			"char_squirrel", "char_skunk", "char_turtle", "char_hedgehog", "char_rabbit"
	};
	private GameScene game;
	/**
	 * Room for each hits/total counter in the HUD, measured on a sample with a leading space and
	 * two two-digit numbers, so counts up to 99 fit.
	 */
	private final int counterWidth;
	/**
	 * Target radii in world units: half the first image's height divided by PhysicsBody.scale,
	 * e.g. a 24-pixel half height at scale 1.333 gives 18. collectScores tells a scored target's
	 * kind by comparing its extent / 1.2 with these within 0.001, and level layouts use them to
	 * stand targets on the base line.
	 */
	private final int smallTargetRadius;
	private final int bigTargetRadius;
	/**
	 * Equal to smallTargetHalfWidth: the side of the small HUD icon, which drawScene centres
	 * against the big icon's height.
	 */
	private final int hudHeight;
	/**
	 * Frame count that many states restart. State 5 waits for more than 100 frames before ending a
	 * calm shot, tutorial blinking tests frameCounter % 20 > 10 or % 10 > 5, and explosions step
	 * on every third frame.
	 */
	protected int frameCounter;
	/**
	 * Hit counters raised in collectScores and shown against bigTargetCount and smallTargetCount,
	 * which spawnEnemy raises as the builder creates targets.
	 */
	private int bigTargetsHit;
	private int smallTargetsHit;
	private int bigTargetCount;
	private int smallTargetCount;
	/**
	 * Number of animals held in characterSlots and flags; slot 0 is the animal on the launcher.
	 * nextAnimal lowers it by one per shot unless GameScene.infinityAvailable is set, and a value
	 * above 1 means another shot is left.
	 */
	protected int queueLength;
	/**
	 * Launcher cup in world units. offsetX comes from initLayout and equals the left camera limit;
	 * offsetY comes from setLauncherHeight, measured up from the screen bottom in pixels and
	 * divided by the scale.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Pixels from the cup centre down to the top of the box stack: half the 57-pixel launcher
	 * picture minus half the basket height.
	 */
	private final int bottomY;
	private final int baseHeight;
	private final int baseTopHeight;
	/**
	 * Boxes drawn under the launcher. setLauncherHeight stores one less than its argument, so the
	 * default setLauncherHeight(4) stacks 3 and lifts offsetY by 3 box heights.
	 */
	private int launcherBoxCount;
	/**
	 * shellDone stops the boss shell's hit tests after its first burst or exit from the board;
	 * shellBurst is set while the shards fly, and update and drawWorld switch from drawing the
	 * shell to drawing shards on it.
	 */
	private boolean shellBurst = false;
	private boolean shellDone = false;
	/**
	 * Holds the point of the last shell burst (burstShell); drawWorld state 13 centres the
	 * explosion there, and in state 5 the brick triangles are aimed along each brick's velocity
	 * minus this vector.
	 */
	public Vector2 background;
	/**
	 * Shard positions now and one frame earlier; handleLanding moves each by the difference of the
	 * two plus a gravity term, so no velocity is stored apart.
	 */
	private Vector2[] shards;
	private Vector2[] shardTrails;
	/**
	 * Where the next animal waits. initLayout sets it to (offsetX, offsetY - 8), the rest spot of
	 * the launcher's start point, and the hop of state 3 and restartLevel start from here.
	 */
	private int anchorX;
	private int anchorY;
	/**
	 * One-element array with the ball that acts as the cone of animal kind 0; loadLauncher creates
	 * it, and resetShot or releaseLevel release it.
	 */
	public Ball[] enemies;
	/**
	 * Width of the kind-0 cone image; cone offsets from the animal use ballSize and ballSize >> 1
	 * throughout.
	 */
	public int ballSize;
	/**
	 * World position of the kind-0 cone; drawScene draws it at aimArrow * scale, and the launcher,
	 * the hop and the flight move it.
	 */
	public Point2i aimArrow;
	/**
	 * Phase flags of the kind-0 cone in state 5: aiming is set once the band has sprung back, and
	 * while canShoot is set world.attack moves the cone by itself. Clearing either one ends that
	 * part and starts the cone's explosion.
	 */
	public boolean aiming;
	public boolean canShoot;
	private boolean hasConeCharacter;
	/**
	 * 0 means no explosion; 1 to 6 select a 23-pixel frame of explosionImage, stepped on every
	 * third frame, and a value above 6 ends the effect and drops the image.
	 */
	private int explosionFrame;
	/**
	 * Extra balls of animal kind 3; while bricksFlying is set, update state 5 steps them with
	 * stepper.runStep until it reports none left.
	 */
	public Ball[] bricks;
	public boolean bricksFlying = false;
	/**
	 * Set by setMode(4); drawScene then closes 15% of the camera gap each frame instead of running
	 * the timed three-part move.
	 */
	private boolean bodyLocked;
	/**
	 * focusing and focusBody keep the camera on a moving target chosen by updateFocusBody or
	 * prepareBodies; hasBonus records that state 11 found such a target right after a shot.
	 */
	private boolean focusing;
	private boolean hasBonus;
	private PhysicsBody focusBody;
	/**
	 * World units per camera step, picked by setMode: 2, 5, 9 or 15 for modes 0 to 3. A timed move
	 * lasts about the larger axis distance divided by it, in frames.
	 */
	private int cellSize;
	/**
	 * clampedCursorX/Y is the camera point now, cursorTargetX/Y the point a shift is heading to.
	 * storeClampedPosition keeps targets inside the board limits, and computeOffsets turns the
	 * current point into the layer offsets.
	 */
	private int clampedCursorX;
	private int clampedCursorY;
	private int cursorTargetX;
	private int cursorTargetY;
	/**
	 * goalX, the middle of the board, is the right camera limit; the left one is boardWidth -
	 * boardOffset + cursorMinXOffset, the value initLayout also gives offsetX.
	 */
	private int goalX;
	private int cursorMinXOffset;
	private int cursorMinYOffset;
	/**
	 * Largest camera Y; storeClampedPosition clamps to it, and many shifts end at (homeX, floorY).
	 */
	private int floorY;
	/**
	 * homeX is where the camera rests by the structures; groundY is the Y the scan treats as
	 * ground. altX/altY, set by setAnchor, is a second rest point that update state 5 chooses when
	 * it is closer to the ball.
	 */
	private int homeX;
	private int groundY;
	private int altX;
	private int altY;
	/**
	 * Absolute distance per axis of the current timed shift, stored by setMode; drawScene divides
	 * it by cellSize for the frame count and scales it along the curve.
	 */
	private int distX;
	private int distY;
	/**
	 * Frame index within the current camera shift; setMode and the end of a shift reset it to 0.
	 */
	private int pad;
	/**
	 * Pixel value of camX from which the launcher shows; drawScene skips the cannon and queue
	 * while camX is below it.
	 */
	private int drawThresholdX;
	/**
	 * state is the current scene state and savedState the one left by the last change; nextState
	 * is what a camera shift (state 11) enters when it ends, and resumeState is where look-around
	 * or a dialog returns. All four are static, so every instance shares them.
	 */
	protected static int state;
	protected static int savedState;
	private static int nextState;
	protected static int resumeState = -1;
	/**
	 * Kind of the animal on the launcher; start, nextAnimal, selectCharacter and fireAt with now
	 * set it to characterSlots[0].
	 */
	public int characterType;
	/**
	 * The targets; sortBodies orders them by x and startLookAround by y, and prepareBodies drops
	 * disabled ones and shrinks the array to BattleField.liveCount.
	 */
	public ImageBlob[] bodies;
	/**
	 * Gathers targets while the level builder runs; start copies it into bodies and then sets it
	 * to null, so spawnEnemy can only run during building.
	 */
	private Vector targetList;
	protected Image[] backgroundImages;
	protected Image[] ballImages;
	private Image[] bigTargetImages;
	private Image[] bigTargetEyeImages;
	private Image[] smallTargetImages;
	private Image[] characterFrames;
	private Image targetMarkerImage;
	private Image snapshotImage;
	private Image blood1Image;
	private Image blood2Image;
	private Image shellImage;
	private Image shardImage;
	private Image shardTrailImage;
	private Image heartImage;
	private Image timeBarFull;
	private Image timeBarEmpty;
	protected Image cageImage;
	/**
	 * Sine-table phase of the boss level's hearts; drawCannon raises it by one per drawn frame.
	 */
	private int heartWave;
	/**
	 * Kinds of the queued animals, 20 places. flags holds a per-slot mark that moves with its
	 * animal, and characterCounts marks kinds whose queue image queueItem or fireAt loaded, which
	 * releaseCharacterImages keeps.
	 */
	int[] characterSlots;
	protected int[] characterCounts;
	protected boolean[] flags;
	/**
	 * Losses counted across levels. State 8 raises it on each loss and picks a hint from lossCount
	 * % 4, and state 2 shows a further hint when it is a positive multiple of 4.
	 */
	private static int lossCount = 0;
	/**
	 * Number of the current level
	 */
	private int levelNumber;
	public BattleField world;
	/**
	 * Weight set on the rope; the hop and trajectory formulas use the same 200 as half-gravity
	 * 100, e.g. the 100·t² term in computeTrajectory.
	 */
	private final float gravity;
	/**
	 * On levels 10, 20, 30, 40 and 50 the part the boss fires from. setState with destState 13
	 * launches a shell muzzleOffset units from it, and the boss keeps firing between shots while
	 * it is enabled.
	 */
	private PhysicsBody activePart;
	private Vector2 shellPos;
	private Vector2 shellVelocity;
	private int shardRadius;
	private int shardTrailRadius;
	/**
	 * Distance from activePart's centre to the shell's start, measured back along the part's first
	 * axis.
	 */
	private int muzzleOffset;
	public PhysicsBody ball;
	private int cuboidCount;
	private int roundBodyCount;
	private int triangleCount;
	/**
	 * Rope laid along the ground line, reset with 100 on levels 41 and 50 and with 50 elsewhere;
	 * state 14 swings its first vertex and shakes the stopped bodies with it.
	 */
	private Rope chain;
	private SpriteTrail launcher;
	private int targetCount = 0;
	/**
	 * Time since state 6 began, read each frame; its limits of 4000 and 10000 end the wait for
	 * bodies to settle.
	 */
	private long elapsedTime;
	/**
	 * World Y of the base line measured from the view middle: (screenHeight - 15) / scale - 120,
	 * which equals 120 - 15 / scale, e.g. 105 at scale 1. Every layout y has it added, so layout y
	 * = 0 is the ground.
	 */
	private final int launcherTopY;
	/**
	 * Factors from camera target to layer offset, set by initLayout so that each layer covers its
	 * whole span while the target moves from the left limit to goalX.
	 */
	private float scrollScaleX;
	private float scrollScaleY;
	private float backgroundScaleX;
	private float backgroundScaleY;
	private float treeScaleX;
	/**
	 * camX/camY translate bodies and launcher, clampX/clampY the background, and treeLayerX the
	 * trees; computeOffsets sets all five from one camera point.
	 */
	private int camX;
	private int camY;
	private int clampX;
	private int clampY;
	private int treeLayerX;
	/**
	 * Y where the result medal lands after its bounces; initResultScreen sets it to offsetY2 + 13,
	 * and state 9 drops the bonus animal to 23 below it.
	 */
	private int infoY;
	/**
	 * Horizontal offsets of the nine rows of the result panel. initOffsets sets them far off
	 * screen and state 7 shrinks them toward zero; slidingRows counts the rows still moving.
	 */
	private int[] rowOffsets;
	private int slidingRows = 0;
	/**
	 * 1 above 85% of maxScore, 2 above 70%, else 3; lower is better, and the stored result keeps
	 * the smallest non-zero value.
	 */
	protected int medal;
	private final int backgroundWidth;
	private final int backgroundHeight;
	/**
	 * One screen in world units: screenWidth / scale.
	 */
	private final int boardWidth;
	/**
	 * How far the board reaches left of the screen: initLayout's panX plus a correction for boards
	 * other than 320 units. It fixes the left camera limit and, as boardWidth - boardOffset, the
	 * left edge past which a ball counts as gone.
	 */
	private int boardOffset;
	private int scrollOffsetY;
	/**
	 * Width of the tree layer in world units: three boards.
	 */
	private final int maxScrollX;
	/**
	 * Flight path as 40 screen points. computeTrajectory fills aimPoints, nextAnimal copies it
	 * into lastAimPoints, and aimPointCount / lastAimPointCount say how many of each drawScene
	 * joins with lines.
	 */
	private int[][] aimPoints;
	private int[][] lastAimPoints;
	/**
	 * score grows in collectScores and in the bonus count of state 9; maxScore sums what every
	 * built part and target is worth (addPoints, spawnEnemy) and sets the medal thresholds.
	 */
	protected int score;
	protected int maxScore;
	/**
	 * Up to 20 score popups, kept packed at the front of the arrays; collectScores adds them, and
	 * drawScene raises each by one pixel a frame and removes it after 1000 ms.
	 */
	private int popupCount;
	private int[] popupScores;
	private Vector2[] popupPositions;
	private long[] popupTimes;
	/**
	 * Scratch corners for createBox. start fills it before the level builder and sets it to null
	 * afterwards, so triangles can only be made while a level is built.
	 */
	private Point2i[] boxes;
	/**
	 * Last aim spot, static so it survives level changes. initLayout seeds it only while both are
	 * 0, and with GameScene.extrasAvailable the hop and loadLauncher put the animal there.
	 */
	private static int aimScreenX;
	private static int aimScreenY;
	/**
	 * Set when the rope swing (state 14) or the meteor shower (state 15) has run. State 6 then
	 * offers no further animal, and state 9 starts its bonus count at slot 0.
	 */
	protected boolean isGameOver;
	/**
	 * Medal the level already had in GameScene.levelCompleted when start ran; offerRetryPurchase,
	 * tryAdvance and the hint choices depend on it.
	 */
	private int comboCount = 0;
	/**
	 * Set when start placed the camera above floorY; the end of the drop-in then pans down to
	 * (homeX, floorY) before state 1.
	 */
	private boolean startRaised = false;
	/**
	 * Lets state 2 show its every-fourth-loss hint once per level; start sets it and state 2
	 * clears it after use.
	 */
	private boolean isHelpVisible;
	private int aimPointCount = 0;
	private int lastAimPointCount = 0;
	/**
	 * Bonus count of state 9: bonusAnimal is the slot being counted, bonusAnimalY the Y of its
	 * falling picture, and scorePopTarget the Y where it lands.
	 */
	private int bonusAnimalY;
	private int scorePopTarget;
	private int bonusAnimal;
	/**
	 * Set when the ball left the board in state 5; state 6 then shows a suggestion when it hands
	 * over the next animal, and clears it.
	 */
	private boolean canRetry;
	/**
	 * Cleared for each shot. While it is set, a kind-0 or kind-3 animal leaving the board does not
	 * end the shot as long as its cone or bricks still fly.
	 */
	public boolean isOver;
	/**
	 * Set while the time-out explosion of state 4 plays; drawScene does not step the cone
	 * explosion meanwhile.
	 */
	private boolean animPaused;
	/**
	 * Set by loadLauncher, cleared at launch or time-out; drawScene puts the fire strip over the
	 * ball only while the animal is off the launcher.
	 */
	private boolean animalOnLauncher = false;
	/**
	 * Index into bodies of the target the look-around shows.
	 */
	private int currentIndex = 0;

    /**
     * Result-screen animation: medalX/medalY/medalSpeed make the medal fall and bounce,
     * digitsShown counts revealed places of a six-place score, and the remaining values place
     * score and hit counts.
     */
    private int medalX;
    private float medalY;
    private float medalSpeed;
    private int digitsShown;
    private int scoreX;
    private int scoreY;
    private int bigTargetsHitX;
    private int smallTargetsHitX;
    private int targetsHitY;
    private Image frameCorner;
    /**
     * Three 31×31 ARGB layers read in the constructor; drawLauncher blends 0, 1 and 2 in that
     * order, putting the animal between 1 and 2.
     */
    private int[][] launcherLayers;
    /**
     * Set while a kind-0 cone or kind-3 bricks are still high up after the shot, so camera code
     * follows them instead of the ball.
     */
    private boolean hasPending;
    /**
     * Top of the result panel, 9 rows of 15 pixels, centred on the screen together with one
     * score-font line under it.
     */
    private final int offsetY2;
    private final int resultPanelHeight;

    /**
     * ARGB pixels of the current animal, taken in loadLauncher; drawLauncher blends them into the
     * launcher picture when asked to draw the animal.
     */
    private int[] animalPixels;

    private Image resultImage;
    private Image counterBoxImage;
    protected Image aimImage;
    private Image explosionImage;

    /**
     * Decimal digits of score for the result panel; state 9 renews them as bonus points come in.
     */
    protected char[] scoreChars;
    /**
     * World Y of the ground line: 120 + launcherTopY, e.g. 225 at scale 1.
     */
    private int boardHeight;

    private int islandNumber;
    /**
     * Half the height, in pixels, of the first big and small target images.
     */
    private final int bigTargetHalfWidth;
    private final int smallTargetHalfWidth;
    /**
     * Strip of 20×34 frames drawn over animals whose slot flag is set; animFrame picks the frame.
     */
    protected Image animationSheet;
    private Image[] smallTargetEyeImages;
    private Image[] treeImages;
    private Image groundImage;
    private int treeAHeight;
    private int treeBHeight;
    private int treeWidth;
    /**
     * X offset that centres the 2-pixel dot under the launcher picture.
     */
    private final int dotOffsetX;
    private final int baseWidth;
    private boolean started;
    /**
     * Hearts of the launcher on every tenth level. State 1 sets 3, each shell that hits the
     * launcher takes one in burstShell, and handleLanding ends the level lost when none are left.
     */
    private static int heartCount;
    private Image dotImage;
    private Image boxImage;
    private Image basketImage;
    protected Image doorImage;
    private Image lampImage;
    /**
     * launcherBuffer is the 57×57 picture being put together and launcherPixels the result after
     * MathUtils.scaleImage, which drawCannon draws.
     */
    private int[] launcherPixels;
    private int[] launcherBuffer;
    private final int arrowWidth;
    private final int arrowHeight;
    /**
     * Frame 0 to 5 of the fire strip, stepped every other frame while no dialog shows.
     */
    private int animFrame;
    private boolean isFirstFrame = true;
    /**
     * -1 hides the look-around arrow; otherwise the Sprite transform drawHud uses: 2 (mirror) for
     * the horizontal scan, 5 (90° turn) for the vertical one.
     */
    private int arrowTransform = -1;

    /**
     * States used by name in checkEnd and proceed; all others appear as bare numbers.
     */
    protected static final int STATE_LOADING = 0;
    protected static final int STATE_READY = 2;
    protected static final int STATE_PLAYING = 4;
    protected static final int STATE_TRANSITION = 12;
    /**
     * Square of half the launcher picture, 28² = 784; update state 13 counts a shell closer than
     * this to the cup as a hit on the launcher.
     */
    private final int launcherRadiusSq;
    private Image meteorImage;
    private Image bigTargetIcon;
    private Image smallTargetIcon;
    /**
     * Number of restarts of the current level
     */
    private int restartCount;
    /**
     * The ten meteors of state 15; meteorsDone counts those whose explosion drawWorld has
     * finished.
     */
    private Ball[] meteors;
    /**
     * Left and top pixel of the four trees on the tree layer, from computeLayout.
     */
    private int[][] treePositions;
    private final int groundWidth;
    /**
     * Frames of the current eased camera move as computed by drawScene; Integer.MAX_VALUE for a
     * follow move, so only reaching the target ends it.
     */
    private int cameraSteps;
    /**
     * true while the look-around walks targets by x, false while it walks them by y.
     */
    private boolean scanHorizontal = false;

	private int meteorsDone;

	/**
	 * Row height of the result panel in pixels; messageY puts the end message 2 pixels under the
	 * panel.
	 */
	private final int rowHeight;
	private final int messageY;

	/**
	 * Hop of state 3: hopTicks counts 0.075 steps up to hopSteps, hopAngleStep turns the animal
	 * once over the hop, and the v fields are start velocities of animal and kind-0 cone.
	 */
	private float hopVy;
    private int hopTicks, hopSteps;
    private float hopAngleStep, hopVx, coneVy, coneVx;

	// flags the game once kept for the level start and the results; nothing else reads them
	private static int countA;
	/**
	 * countA and countB are zeroed by start.
	 */
	private static int countB;
	/**
	 * State 6 stores ZwierzakiMidlet.clock here when it begins.
	 */
	private static long clockBase;
	/**
	 * Cleared by start; when set, entering state 9 turns straight into state 10, so no bonus is
	 * counted.
	 */
	private static boolean pendingNext;
	private static boolean levelStarted;
	private static boolean menuOpen;
	/**
	 * State 8 sets it to 1 after a lost level when no retry purchase is offered.
	 */
	private static int retryHint;
	/**
	 * Read by level 1, which then adds a big and a small target on the left.
	 */
	private static boolean extendedMode;
	/**
	 * The animals the level starts with, for the bought full set (initCharacterSlots)
	 */
	private int[] levelSlots;
	/**
	 * Frames in the fire strip (20x34 each) that the dialog animates, as update() does
	 */
	public final int fireFrames;

	/**
	 * Loads the target images and launcher layers, derives every size that depends on the screen,
	 * loads the island graphics and starts level. PhysicsBody.scale is set first because each
	 * later world size divides or multiplies by it.
	 */
	public GameScene2(GameScene game, int level)
	{
		this.game = game;
		this.levelNumber = level;
		fireFrames = 6;
		// the world is 240 units high (viewOffset.y = 120 is its middle): it fills the screen's height
		PhysicsBody.scale = GameScreen.screenHeight / 240.0F;
		bigTargetImages = new Image[4];
		bigTargetEyeImages = new Image[4];
		smallTargetImages = new Image[4];
		smallTargetEyeImages = new Image[4];
		for (int i = 0; i < bigTargetImages.length; i++)
		{
			bigTargetImages[i] = ImageUtils.loadImage("bearBig" + i);
			bigTargetEyeImages[i] = ImageUtils.loadImage("bearBigEyes" + i);
			smallTargetImages[i] = ImageUtils.loadImage("bearSmall" + i);
			smallTargetEyeImages[i] = ImageUtils.loadImage("bearSmallEyes" + i);
		}
		// The half widths come from image heights; radii, HUD icon sizes and the HUD height all
		// follow from them.
		bigTargetHalfWidth = bigTargetImages[0].getHeight() >> 1;
		smallTargetHalfWidth = smallTargetImages[0].getHeight() >> 1;
		bigTargetRadius = (int) (bigTargetHalfWidth / PhysicsBody.scale);
		smallTargetRadius = (int) (smallTargetHalfWidth / PhysicsBody.scale);
		hudHeight = smallTargetHalfWidth;
		counterWidth = BitmapFont.SCORE_FONT.getStringWidth(" 00/00");
		// HUD icons are scaled to squares: the big one to bigTargetHalfWidth, the small one to
		// hudHeight.
		bigTargetIcon = ImageUtils.resizeImage(bigTargetImages[0], bigTargetImages[0].getWidth(), bigTargetImages[0].getHeight(),
				bigTargetHalfWidth, bigTargetHalfWidth);
		smallTargetIcon = ImageUtils.resizeImage(smallTargetImages[0], smallTargetImages[0].getWidth(), smallTargetImages[0].getHeight(),
				hudHeight, hudHeight);
		blood1Image = ImageUtils.loadImage("blood1");
		blood2Image = ImageUtils.loadImage("blood2");

		// One arrow image serves as doorImage and cageImage; its size gives arrowWidth and
		// arrowHeight for the drawRegion calls of the HUD.
		doorImage = ImageUtils.loadImage("arrow");
		cageImage = doorImage;
		arrowWidth = doorImage.getWidth();
		arrowHeight = doorImage.getHeight();
		lampImage = ImageUtils.loadImage("lamp");

		// the launcher: three 31x31 layers (fork, back and front of the band) that drawLauncher puts together
		// with the animal in a 57x57 picture (launcherPixels)
		launcherLayers = new int[3][];
		launcherLayers[0] = new int[31 * 31];
		launcherLayers[1] = new int[31 * 31];
		launcherLayers[2] = new int[31 * 31];
		// getRGB copies each 31×31 image row by row, scan length 31, into its layer array.
		ImageUtils.loadImage("launcher").getRGB(launcherLayers[0], 0, 31, 0, 0, 31, 31);
		ImageUtils.loadImage("launcherBack").getRGB(launcherLayers[1], 0, 31, 0, 0, 31, 31);
		ImageUtils.loadImage("launcherFront").getRGB(launcherLayers[2], 0, 31, 0, 0, 31, 31);
		launcherBuffer = new int[57 * 57];
		launcherPixels = new int[57 * 57];
		launcherRadiusSq = MathUtils.square(57 >> 1);
		// A 2-pixel circle drawn under the launcher picture by drawCannon.
		dotImage = ImageUtils.createCircleImage(2, 0xFF000000);
		dotOffsetX = -(dotImage.getWidth() >> 1);
		boxImage = ImageUtils.loadImage("launcherBox");
		basketImage = ImageUtils.loadImage("launcherBase");
		// baseWidth and baseHeight size the stacked boxes and baseTopHeight the basket;
		// setLauncherHeight and drawCannon use them.
		baseWidth = boxImage.getWidth();
		baseHeight = boxImage.getHeight();
		baseTopHeight = basketImage.getHeight();
		bottomY = (57 >> 1) - (baseTopHeight >> 1);

		ballImages = new Image[5];
		characterFrames = new Image[3];

		// the board is one screen wide; the ground lies 15 pixels above the bottom of the screen
		boardWidth = (int) (GameScreen.screenWidth / PhysicsBody.scale);
		maxScrollX = 3 * boardWidth;
		launcherTopY = (int) ((GameScreen.screenHeight - 15) / PhysicsBody.scale) - 120;
		boardHeight = 120 + launcherTopY;
		gravity = 200.0F;
		// The cone image of the first name sets ballSize for every kind.
		ballSize = ImageUtils.loadImage(characterNames[0] + "_cone").getWidth();

		rowHeight = 15;
		// 9 rows of 15 pixels; offsetY2 centres the panel with one font line under it, e.g. a
		// 240-pixel screen and a 12-pixel font give (240 - 135 - 12) >> 1 = 46.
		resultPanelHeight = 9 * rowHeight;
		offsetY2 = (GameScreen.screenHeight - resultPanelHeight - BitmapFont.SCORE_FONT.lineHeight) >> 1;
		messageY = offsetY2 + resultPanelHeight + 2;

		// Graphics load first: the background and ground sizes are read right after, and
		// computeLayout needs the tree sizes recorded by loadLevelGraphics(true).
		loadLevelGraphics(true);
		backgroundWidth = backgroundImages[0].getWidth();
		backgroundHeight = backgroundImages[0].getHeight();
		groundWidth = groundImage.getWidth();
		computeLayout();
		// State 0 plays the drop-in of bodies once start has built the level.
		setState(GameScene2.STATE_LOADING, -1);
		start(game, level);
	}

	/**
	 * Enters state and runs its setup; a positive destState becomes nextState. destState 13 is
	 * handled apart: it requires state 11 or -1, prepares a boss shell and starts the camera shift
	 * that leads into state 13, without entering state itself.
	 */
	public final void setState(int state, int destState)
	{
		// state 9 may forward to state 10 by running the dispatch again
		while (true)
		{
			switch (destState)
			{
				case 13:
				{
					// state here is the parameter, so the call from setState(11, 13) or one with
					// -1 passes.
					if (state != 11 && state != -1)
					{
						throw new Error(
								"Scene.setState(): destState=STATE_BOSS_BOMBING; newState!=STATE_CAMERA_SHIFT && newState!=STATE_CAMERA_SHIFT");
					}
					shellDone = false;
					shellBurst = false;
					shardRadius = 2;
					shardTrailRadius = 1;
					// Shell images are made once and kept; collectScores drops shellImage when
					// activePart is scored, so it is loaded again here.
					if (shellImage == null)
					{
						shellImage = ImageUtils.loadImage("bullet");
					}
					if (shardImage == null)
					{
						shardImage = ImageUtils.resizeImage(shellImage, 10, 10, 2 * shardRadius, 2 * shardRadius);
						shardTrailImage = ImageUtils.resizeImage(shellImage, 10, 10, 2 * shardTrailRadius, 2 * shardTrailRadius);
					}
					// Levels 10 to 50 in tens set their own center and range; any other uses 390
					// and a range of 1. targetY is center - range / 2 plus
					// ImageUtils.randomInt(range), e.g. on level 20 it is 340 plus a random part
					// bounded by 120.
					int range = 1;
					int center;
					switch (levelNumber)
					{
						case 10:
							center = 370;
							range = 80;
							break;
						case 20:
							center = 400;
							range = 120;
							break;
						case 30:
							center = 420;
							range = 80;
							break;
						case 40:
							center = 340;
							range = 120;
							break;
						case 50:
							center = 315;
							range = 120;
							break;
						default:
							center = 390;
							break;
					}
					int targetY = center - (range >> 1) + ImageUtils.randomInt(range);
					// The shell starts muzzleOffset units back along activePart's first axis (m00,
					// m10) and flies the same way, targetY times that axis.
					shellPos = new Vector2(activePart.position);
					shellPos.add(-muzzleOffset * activePart.getBounds().m00,
							-muzzleOffset * activePart.getBounds().m10);
					shellVelocity = new Vector2(-targetY * activePart.getBounds().m00,
							-targetY * activePart.getBounds().m10);
					BattleField.interactive = false;
					// center / 10 is integer division, so 370 gives 37 and an impulse of -74 on
					// activePart's parent, along anchors[0] at the shell's offset along that axis.
					float force = center / 10;
					Vector2 localpoint = new Vector2(shellPos);
					localpoint.subtract(activePart.getParent().position);

					float along = localpoint.dot(activePart.anchors[0]);
					ContactSolver.applyLinearImpulse(activePart.getParent(), -force * 2.0F,
							activePart.anchors[0], along);
					// The clock restarts and the camera moves at speed mode 1 to the shell's
					// start; that shift ends in state 13, where the shell flies.
					ZwierzakiMidlet.resetClock();
					enterCameraShift(1, shellPos.x, shellPos.y, 13);
					return;
				}
				default:
					// savedState keeps the state being left; nextState changes only for a positive
					// destState, so -1 keeps the pending one.
					savedState = GameScene2.state;
					GameScene2.state = state;
					if (destState > 0)
					{
						nextState = destState;
					}
					switch (GameScene2.state)
					{
						case -1:
							throw new Error("Scene.setState(): state=-1");
						case 1:
							// State 1 lets the world settle; update leaves it after 500 time
							// units.
							ZwierzakiMidlet.resetClock();
							setCameraFollow(false);
							return;
						case 2:
							// State 2 is choosing and launching: the world resets and camera,
							// background and trees are set to their left-limit values.
							explosionFrame = 0;
							if (!GameScene.hintsShown && timeBarEmpty == null)
							{
								timeBarEmpty = ImageUtils.loadImage("pbarEmpty");
								timeBarFull = ImageUtils.loadImage("pbarFull");
							}
							launcher.stop();
							BattleField.reset();
							setCameraFollow(true);
							animPaused = false;
							canRetry = false;
							isGameOver = false;
							// These equal what computeOffsets gives at the left camera limit, e.g.
							// boardOffset 1066 and boardWidth 320 at scale 1 put camX at 746.
							camX = (int) ((boardOffset - boardWidth) * PhysicsBody.scale);
							camY = 0;
							clampX = backgroundWidth - GameScreen.screenWidth;
							clampY = 0;
							treeLayerX = (int) ((maxScrollX - boardWidth) * PhysicsBody.scale);
							ZwierzakiMidlet.resumeClock();
							// Outside level 1, or with both tutorial and tip off, the tutorial is
							// switched off and input unlocked; otherwise it is switched on and may
							// start at step 0, or at step 7 when no round is pending.
							if (!GameScene.tutorialEnabled && !GameScene.tipShown
									|| ZwierzakiMidlet.currentLevel != 1)
							{
								GameScene.tutorialEnabled = false;
								// The hint shows on a positive multiple of 4 losses; raising
								// lossCount keeps it from repeating on the same count.
								if (isHelpVisible && lossCount > 0 && lossCount % 4 == 0)
								{
									isHelpVisible = false;
									game.showSuggestion(1, -1);
									lossCount++;
								}
								GameScreen.inputLocked = false;
								return;
							}
							GameScene.tutorialEnabled = true;
							if (GameScene.tutorialStep == 0)
							{
								game.startTutorial();
								return;
							}
							if (GameScene.tutorialStep == 7 && !GameScene.roundPending)
							{
								game.startTutorial();
								return;
							}
							break;
						case 3:
						{
							// the animal hops from its place beside the launcher into the launcher, turning once
							hopTicks = 0;
							// 12 ticks of 0.075 give a 0.9 hop with one full turn, 2π / 12 per
							// tick.
							hopSteps = 12;
							hopAngleStep = 6.2831855F / hopSteps;
							float hopTime = hopSteps * 0.075F;
							float toX = GameScene.extrasAvailable ? aimScreenX : offsetX;
							float toY = GameScene.extrasAvailable ? aimScreenY : offsetY - 8;
							// The start velocities make y(t) = anchorY - hopVy·t + 100·t² reach
							// toY at t = hopTime: hopVy = (anchorY - toY + 100·T²) / T. Without
							// extras toX = offsetX = anchorX and toY = anchorY, so hopVx is 0 and
							// hopVy is 90, and the animal rises about 20 units and lands where it
							// stood.
							hopVx = (toX - anchorX) / hopTime;
							hopVy = (anchorY - toY + 100.0F * hopTime * hopTime) / hopTime;
							// Kind 0 also moves its cone, to 20 + ballSize / 2 along the launcher
							// from the cup, by the same formula.
							if (characterType == 0)
							{
								Vector2 cone = new Vector2(offsetX + 20 + (ballSize >> 1), offsetY + (ballSize >> 1));
								if (GameScene.extrasAvailable)
								{
									cone = launcher.orientation.transform(20 + (ballSize >> 1), ballSize >> 1);
									cone.add(offsetX, offsetY);
								}
								coneVx = (cone.x - anchorX) / hopTime;
								coneVy = (anchorY - cone.y + 100.0F * hopTime * hopTime) / hopTime;
							}
							// Animation counters are set for the hop, and input stays locked until
							// state 4.
							ZwierzakiMidlet.animFrame = 9;
							ZwierzakiMidlet.animDirection = 1;
							GameScreen.inputLocked = true;
							return;
						}
						case 4:
							// State 4 is aiming; the clock resumes so the time limit counts.
							BattleField.reset();
							ZwierzakiMidlet.resumeClock();
							if (GameScene.tutorialEnabled)
							{
								// During the tutorial, step 5 starts the next tutorial card and
								// any other step just unlocks input.
								if (GameScene.tutorialStep == 5)
								{
									game.startTutorial();
									return;
								}
								GameScreen.inputLocked = false;
								return;
							}
							// With no tutorial card for this kind, input unlocks; after a hop with
							// the trajectory extra, the look-around starts right away.
							if (!game.showTutorial(characterType))
							{
								if (GameScene.trajectoryAvailable && savedState == 3)
								{
									startLookAround();
									return;
								}
								GameScreen.inputLocked = false;
								return;
							}
							break;
						case 5:
							// State 5 is the shot: the time bar images go, the predicted path is
							// computed, the launched animal's flag becomes
							// BattleField.pendingAction and contacts for the flying animal are set
							// up.
							timeBarFull = null;
							timeBarEmpty = null;
							GameScene.roundPending = false;
							if (GameScene.tutorialEnabled && (GameScene.tutorialStep == 6 || GameScene.tutorialStep == 7))
							{
								GameScene.tutorialStep = 7;
							}
							computeTrajectory();
							isOver = false;
							BattleField.pendingAction = flags[0];
							if (GameScene.extrasAvailable)
							{
								// With extras the launch spot is kept for the next animal.
								aimScreenX = (int) ball.position.x;
								aimScreenY = (int) ball.position.y;
							}
							frameCounter = 0;
							hasBonus = false;
							focusing = false;
							focusBody = null;
							setCameraFollow(true);
							BattleField.setTimeStep(BattleField.timeStep);
							world.contacts.allocateCharacterContacts();
							animalOnLauncher = false;
							ZwierzakiMidlet.resetClock();
							return;
						case 6:
							// State 6 waits for bodies to settle; every timer restarts and input
							// stays locked.
							GameScreen.inputLocked = true;
							frameCounter = 0;
							elapsedTime = 0L;
							ZwierzakiMidlet.resetClock();
							BattleField.turnPending = false;
							BattleField.totalTime = 0L;
							clockBase = ZwierzakiMidlet.clock;
							return;
						case 7:
							return;
						case 9:
							// State 9 is the bonus count; after a game over it starts at slot 0,
							// otherwise at slot 1.
							bonusAnimal = isGameOver ? 0 : 1;
							bonusAnimalY = -40;
							scorePopTarget = infoY + 23;
							if (pendingNext)
							{
								destState = -1;
								state = 10;
								continue;
							}
							break;
						case 10:
							GameScreen.inputLocked = false;
							return;
						case 12:
							// State 12 is the look-around. With the trajectory extra, a 57×57
							// snapshot is cut from the background's top-left and framed, and
							// drawWorld shows it with the cannon.
							setCameraFollow(false);
							updateClampedPosition((float) cursorTargetX, (float) cursorTargetY);
							if (GameScene.trajectoryAvailable)
							{
								if (snapshotImage == null)
								{
									snapshotImage = Image.createImage(57, 57);
								}
								snapshotImage.getGraphics().drawImage(
										backgroundImages[Math.min(backgroundImages.length - 1, 1)], 0,
										0, 0);
								ImageUtils.applyFrame(snapshotImage, ImageUtils.loadImage("framecorner"));
								return;
							}
							break;
						case 13:
							// State 13: the boss shell flies with input locked.
							GameScreen.inputLocked = true;
							timeBarFull = null;
							timeBarEmpty = null;
							ZwierzakiMidlet.resetClock();
							return;
						case 14:
							// States 14 and 15 lock input, sort the targets by x and start a
							// mode-1 camera move to the leftmost; drawScene runs that move while
							// the state stays 14 or 15.
							GameScreen.inputLocked = true;
							world.flushMoves();
							sortBodies(false);
							setMode(1, bodies[0].position.x, floorY);
							return;
						case 15:
							GameScreen.inputLocked = true;
							spawnMeteors();
							sortBodies(false);
							setMode(1, bodies[0].position.x, floorY);
							return;
						default:
							break;
					}
					return;
			}
		}
	}

	/**
	 * Starts a camera move: picks step size or follow mode, stores the clamped target and the axis
	 * distances from the current point. Mode 4 keeps the previous cellSize and sets bodyLocked;
	 * unknown modes keep both.
	 */
	private void setMode(int mode, float destX, float destY)
	{
		bodyLocked = false;
		pad = 0;
		switch (mode)
		{
			case 0:
				cellSize = 2;
				break;
			case 1:
				cellSize = 5;
				break;
			case 2:
				cellSize = 9;
				break;
			case 3:
				cellSize = 15;
				break;
			case 4:
				bodyLocked = true;
				break;
			default:
				break;
		}
		storeClampedPosition(destX, destY);
		distX = Math.abs(clampedCursorX - cursorTargetX);
		distY = Math.abs(clampedCursorY - cursorTargetY);
	}

	/**
	 * Locks input, starts a move through setMode and enters state 11, which drawScene ends by
	 * entering afterState. savedState keeps the state before the first of several chained shifts.
	 */
	private void enterCameraShift(int speedMode, float destX, float destY, int afterState)
	{
		GameScreen.inputLocked = true;
		setMode(speedMode, destX, destY);
		if (GameScene2.state != 11)
		{
			savedState = GameScene2.state;
		}
		GameScene2.state = 11;
		nextState = afterState;
	}

	/**
	 * Builds level index from scratch: resets scores and counters, creates world, rope and
	 * launcher, runs the level builder, then sets up queue, ball, targets and launcher pose and
	 * places the camera. loadLevel and reloadLevel dispose the old world before calling it.
	 */
	private void start(GameScene game, int index)
	{
		GameScreen.inputLocked = true;
		this.game = game;
		this.levelNumber = index;
		comboCount = GameScene.levelCompleted[ZwierzakiMidlet.currentLevel - 1];
		// Each start costs one of GameScene.medalPoints, not below zero; the HUD shows it and
		// offerRetryPurchase acts when it reaches 0.
		GameScene.medalPoints = Math.max(0, GameScene.medalPoints - 1);
		ZwierzakiMidlet.instance.saveSession();

		levelStarted = false;
		menuOpen = false;
		pendingNext = false;
		isGameOver = false;
		isHelpVisible = true;
		aimPointCount = 0;
		lastAimPointCount = 0;
		aimPoints = new int[40][2];
		lastAimPoints = new int[40][2];
		hasBonus = false;
		startAtGoal = false;
		currentIndex = 0;
		bigTargetsHit = 0;
		smallTargetsHit = 0;
		maxScore = 0;
		score = 0;
		popupCount = 0;
		popupScores = new int[20];
		popupPositions = new Vector2[20];
		popupTimes = new long[20];
		medal = 0;
		bricksFlying = false;
		hasConeCharacter = false;
		explosionFrame = 0;
		heartWave = 0;
		// Only every tenth level loads the heart image for drawCannon.
		if (index % 10 != 0)
		{
			heartImage = null;
		}
		else
		{
			if (heartImage == null)
			{
				heartImage = ImageUtils.loadImage("heart");
			}
		}
		initOffsets();
		// levelBand is the island index from 0; it picks the aim time and the pair of values
		// passed to world.assignColors, and bands above 4 leave both 0.
		int levelBand = (ZwierzakiMidlet.currentLevel - 1) / 10;
		int bandFrom = 0;
		int bandTo = 0;
		if (levelBand == 0)
		{
			timeLimit = 8000;
		}
		else
		{
			timeLimit = 5500;
		}
		switch (levelBand)
		{
			case 0:
				bandFrom = -597873;
				bandTo = -1783445;
				break;
			case 1:
				bandFrom = -3407719;
				bandTo = -7470997;
				break;
			case 2:
				bandFrom = -8399641;
				bandTo = -10175538;
				break;
			case 3:
				bandFrom = -13369600;
				bandTo = -14372352;
				break;
			case 4:
				bandFrom = -3355444;
				bandTo = -5592406;
				break;
			default:
				break;
		}
		frameCounter = 0;
		countA = 0;
		countB = 0;
		BattleField.interactive = true;

		world = new BattleField();

		// viewOffset puts the board's middle at the view centre; the rope lies on the ground line,
		// 120 + launcherTopY.
		PhysicsBody.viewOffset.set(boardWidth >> 1, 120.0F);
		chain = new Rope(boardWidth >> 1, 120 + launcherTopY);
		if (index == 41 || index == 50)
		{
			chain.reset(100);
		}
		else
		{
			chain.reset(50);
		}
		queueLength = 0;
		cuboidCount = 0;
		roundBodyCount = 0;
		triangleCount = 0;
		bigTargetCount = 0;
		smallTargetCount = 0;
		targetCount = 0;
		WorldStepper.advanceTime(200.0F);
		PhysicsBody.damping = 1.0F;
		world.addUnit(chain);
		chain.setWeight(gravity);

		// A fresh queue of 20 places; builders fill it through queueCharacters or queueItem.
		characterSlots = new int[20];
		flags = new boolean[20];
		characterCounts = new int[5];
		targetList = new Vector();
		Cuboid.fixedShapeEnabled = false;
		paused = false;
		finished = false;
		cameraRaiseDisabled = false;
		activePart = null;
		boxes = new Point2i[]
		{new Point2i(), new Point2i(), new Point2i()};
		ImageBlob.setShadowImages(blood1Image, blood2Image);
		// Defaults that level builders may override: 3 boxes under the launcher and the standard
		// layout.
		setLauncherHeight(4);
		initLayout(40, 40, 160, 120, 1066, 480);
		// The launcher exists before building because levels 28 and 29 call raiseJump on it.
		this.launcher = new SpriteTrail(this);
		// Levels 1 to 17, 18 to 34 and 35 on are built by three methods.
		if (index < 18)
		{
			buildEarlyLevel(index);
		}
		else if (index < 35)
		{
			buildMiddleLevel(index);
		}
		else
		{
			buildLateLevel(index);
		}
		// levelSlots keeps the starting queue for initCharacterSlots.
		levelSlots = new int[queueLength];
		for (int i = 0; i < queueLength; i++)
		{
			levelSlots[i] = characterSlots[i];
		}
		BattleField.useExtendedUnits = paused;
		// Slot 0's queue image is the ball's first frame; frames 2 and 3 load by name.
		characterFrames[0] = ballImages[characterSlots[0]];
		int buttonIndex = 1;
		for (; buttonIndex < 3; buttonIndex++)
		{
			characterFrames[buttonIndex] = ImageUtils.loadImage(characterNames[characterSlots[0]] + (buttonIndex + 1));
		}
		characterType = characterSlots[0];
		if (ball == null)
		{
			ball = new ImageBlob(characterFrames);
		}
		ball.setPosition(anchorX, anchorY);
		// With count equal to total nothing shifts; the call only refills the tail when endless
		// animals are on.
		removeFirstCharacter(queueLength, queueLength);
		releaseCharacterImages();
		// Counted bodies whose X passes this value, the board's right edge, are stopped in
		// updatePhysics.
		world.stepper.tickCount = boardWidth;
		if (characterType == 0)
		{
			targetMarkerImage = ImageUtils.loadImage(characterNames[0] + "_cone");
			aimArrow = new Point2i(ball.position.x + (ballSize >> 1),
					ball.position.y + (ballSize >> 1));
			hasConeCharacter = true;
		}
		for (int i = 0; i < boxes.length; i++)
		{
			boxes[i] = new Point2i();
		}
		// boxes becomes null here, so createBox cannot run until the next start.
		boxes = null;
		bodies = new ImageBlob[targetList.size()];
		for (int i = 0; i < targetList.size(); i++)
		{
			bodies[i] = (ImageBlob) targetList.elementAt(i);
		}
		targetList.removeAllElements();
		targetList = null;
		// The ball is killed before it joins the world; when initBattle gives it a parent, ball
		// then refers to that parent.
		ball.kill();
		world.addUnit(ball);
		world.initBattle();
		sortBodies(false);
		if (ball.getParent() != null)
		{
			this.ball = ball.getParent();
		}
		// Launcher pose: anchor at the cup, a 20-unit band, start point 8 units off the axis. With
		// extras a remembered pull (rollOffset, kept halved) is reused; otherwise the pull is -20
		// and its half is remembered.
		launcher.forceScale = 400.0F;
		launcher.body = ball;
		launcher.anchor = new Vector2(offsetX, offsetY);
		launcher.ropeLength = 20;
		launcher.startPt = new Vector2(offsetX + launcher.ropeLength, offsetY - 8);
		launcher.endPoint = new Vector2(launcher.startPt);
		launcher.radius = -8;
		if (GameScene.extrasAvailable && SpriteTrail.rollOffset != 0)
		{
			launcher.displacement = SpriteTrail.rollOffset << 1;
		}
		else
		{
			launcher.displacement = -launcher.ropeLength;
			SpriteTrail.rollOffset = (int) (launcher.displacement / 2.0F);
		}
		launcher.maxStep = launcher.ropeLength << 1;
		launcher.chainPoints = new int[9][2];
		launcher.orientation.setRotation(SpriteTrail.spinAngle);
		launcher.startPt.set(launcher.anchor);
		// startPt = anchor + radius·(m01, m11) + ropeLength·(m00, m10); with no rotation (m00 =
		// m11 = 1, m01 = m10 = 0) that is (offsetX + 20, offsetY - 8).
		launcher.startPt.add(launcher.orientation.m01 * launcher.radius,
				launcher.orientation.m11 * launcher.radius);
		launcher.startPt.add(launcher.orientation.m00 * launcher.ropeLength,
				launcher.orientation.m10 * launcher.ropeLength);
		drawLauncher(launcher.orientation.m00, -launcher.orientation.m01, (int) launcher.displacement,
				false);
		// updateAim(true) puts the aim spot at startPt + displacement·(m00, m10); with a -20 pull
		// and no rotation that is (offsetX, offsetY - 8), the anchor itself.
		updateAim(true);
		startRaised = false;
		// First view: the goal, a point above a lead unit higher than smallTargetRadius, or home
		// at floorY.
		if (startAtGoal)
		{
			startRaised = false;
			updateClampedPosition((float) goalX, (float) floorY);
		}
		else
		{
			if (world.getLeadUnit().getY() < smallTargetRadius && !cameraRaiseDisabled)
			{
				startRaised = true;
				updateClampedPosition((float) homeX, (float) (world.getLeadUnit().getY() - 15));
			}
			else
			{
				startRaised = false;
				updateClampedPosition((float) homeX, (float) floorY);
			}
		}
		world.advancePositions();
		world.assignColors(bandFrom, bandTo, levelBand);
		setCameraFollow(false);
	}

	/**
	 * Drops result images and parks the result rows off screen: rows i and 8 - i get -(2^(5 - i))
	 * × screenWidth / 2, e.g. at width 240 rows 0 to 4 start at -3840, -1920, -960, -480 and -240,
	 * row 4 being the middle.
	 */
	protected final void initOffsets()
	{
		releaseIcons();
		rowOffsets = new int[9];
		slidingRows = 5;
		int i = 0;
		for (; i < 5; i++)
		{
			rowOffsets[i] = -((1 << 5 - i) * GameScreen.screenWidth / 2);
			rowOffsets[8 - i] = rowOffsets[i];
		}
	}

	/**
	 * Places the cup above index - 1 boxes: screen height minus 15, bottomY, a quarter of the
	 * basket and the boxes, in pixels, then divided by the scale.
	 */
	private void setLauncherHeight(int index)
	{
		index--;
		launcherBoxCount = index;
		offsetY = GameScreen.screenHeight - 15 - bottomY - (baseTopHeight >> 2) - index * baseHeight;
		offsetY = (int) (offsetY / PhysicsBody.scale);
	}

	/**
	 * Second camera rest point, X taken relative to goalX the way initLayout computes homeX, Y as
	 * given.
	 */
	private void setAnchor(int baseX, int y)
	{
		altX = goalX - (160 - baseX);
		altY = y;
	}

	/**
	 * Sets the camera limits and layer scales. At scale 1 with the defaults (40, 40, 160, 120,
	 * 1066, 480): goalX 160, left limit -640 (also offsetX), homeX 160, maxRange 800, so camX runs
	 * from 0 at goalX to 746 at the left limit; Y runs from -200 to 40, camY up to 240.
	 */
	private void initLayout(int top, int minYOffset, int homeBaseX, int groundBaseY, int panX,
			int panY)
	{
		goalX = boardWidth / 2;
		cursorMinXOffset = boardWidth / 3;
		floorY = top;
		cursorMinYOffset = minYOffset;

		// (boardWidth - 320) / 2 + (boardWidth - 320) / 3 is 0 for a 320-unit board and shifts the
		// pan for others, e.g. -70 - 46 at 180.
		this.boardOffset = panX + (boardWidth - 320) / 2 + (boardWidth - 320) / 3;
		this.scrollOffsetY = panY;

		altX = homeX = goalX - (160 - homeBaseX);
		groundY = groundBaseY;
		altY = groundBaseY;

		// maxRange is goalX minus the left limit and maxRangeY floorY minus the top limit;
		// dividing by them makes each layer cover its whole span across the camera's range.
		int maxRange = boardOffset - this.boardWidth - cursorMinXOffset + goalX;
		int maxRangeY = this.scrollOffsetY - 240 - cursorMinYOffset + floorY;
		scrollScaleX = PhysicsBody.scale * (boardWidth - boardOffset) / maxRange;
		backgroundScaleX = 1.0F * (GameScreen.screenWidth - backgroundWidth) / maxRange;
		treeScaleX = PhysicsBody.scale * (boardWidth - maxScrollX) / maxRange;
		scrollScaleY = PhysicsBody.scale * (240 - this.scrollOffsetY) / maxRangeY;
		backgroundScaleY = 1.0F * (GameScreen.screenHeight - backgroundHeight) / maxRangeY;
		offsetX = -boardOffset + this.boardWidth + cursorMinXOffset;
		anchorX = offsetX;
		anchorY = offsetY - 8;
		// aimScreen is static and is only seeded while both are 0.
		if (aimScreenX == 0 && aimScreenY == 0)
		{
			aimScreenX = anchorX;
			aimScreenY = offsetY - 8;
		}
		// With the defaults at scale 1 this is 586, so the cannon shows while the camera point is
		// left of about -468.
		drawThresholdX = (int) (PhysicsBody.scale * (boardOffset - 3 * boardWidth / 2));
	}
    
    
    /**
     * Builds a stepped tower as one movable CompositeBody: two posts of the given height at ±90, a
     * pyramid of 60-wide blocks and five stair triangles per side, then shifts it by shiftX.
     */
    private CompositeBody createStructure(int height, int shiftX) {
        Vector structureParts = new Vector();

        addDamageIntoVector(structureParts, 1.0F, 60.0F, height, -90.0F, 0 * height - (height >> 1), 0.0F, 0);
        addDamageIntoVector(structureParts, 1.0F, 60.0F, height, 90.0F, 0 * height - (height >> 1), 0.0F, 0);
        // Row 1 places blocks at x -60, 0 and 60, row 2 at -30 and 30, row 3 at 0, each row one
        // height higher.
        for (int row = 1; row < 4; row++) {
            for (int col = 1; col < 5 - row; col++) {
                addDamageIntoVector(structureParts, 1.0F, 60.0F, height, -150 + col * 60 + row * 30, -row * height - (height >> 1), 0.0F, 0);
            }
        }
        for (int i = 0; i < 5; i++) {
            // Step i of the stairs sits 30·i further in and one height higher, a right triangle 30
            // wide and one height tall.
            addBoxInto(structureParts, 1.0F, 0, 0, 30, -height, 30, 0, -150 + i * 30 + 15, -(height >> 1) - i * height, 0);
            addBoxInto(structureParts, 1.0F, 0, 0, 0, -height, 30, 0, 150 - i * 30 - 15, -(height >> 1) - i * height, 0);
        }

        CompositeBody structure = new CompositeBody(structureParts, true, true);
        structure.setPosition(structure.position.x + shiftX, structure.position.y + 0.0F);

        return structure;
    }

    /**
     * Adds a hollow frame: 20-thick walls, top and bottom width - 40 long, sides height - 40, and
     * four corner triangles. Walls move 0.01 outward and corners 0.01 inward; e.g. 100 × 100 at
     * (0, 0) puts the top wall at y -40.01 and the sides at x ±40.01.
     */
    private void addBlockBox(Vector parts, int width, int height, int cx, int cy, int material) {
        int topBottomWidth = width - 40;
        int sideHeight = height - 40;

        addDamageIntoVector(parts, 1.0F, topBottomWidth, 20.0F, cx, cy - (height - 20 >> 1) - 0.01F, 0.0F, material);
        addDamageIntoVector(parts, 1.0F, topBottomWidth, 20.0F, cx, cy + (height - 20 >> 1) + 0.01F, 0.0F, material);
        addDamageIntoVector(parts, 1.0F, 20.0F, sideHeight, cx - (width - 20 >> 1) - 0.01F, cy, 0.0F, material);
        addDamageIntoVector(parts, 1.0F, 20.0F, sideHeight, cx + (width - 20 >> 1) + 0.01F, cy, 0.0F, material);

        addBoxInto(parts, 1.0F, 0, 0, 20, -20, 20, 0, cx - (width - 20 >> 1) + 0.01F, cy - (height - 20 >> 1) + 0.01F, material);
        addBoxInto(parts, 1.0F, 0, 0, 0, -20, 20, 0, cx + (width - 20 >> 1) - 0.01F, cy - (height - 20 >> 1) + 0.01F, material);
        addBoxInto(parts, 1.0F, 0, 0, 20, 0, 20, 20, cx - (width - 20 >> 1) + 0.01F, cy + (height - 20 >> 1) - 0.01F, material);
        addBoxInto(parts, 1.0F, 0, 0, 20, 0, 0, 20, cx + (width - 20 >> 1) - 0.01F, cy + (height - 20 >> 1) - 0.01F, material);
    }

    /**
     * Draws the result panel at (x, y): optionally the grey face with frame and heading image,
     * then the two target icons with their counter boxes. A negative slide, such as rowOffsets[0],
     * puts the big icon off the right and the small one off the left, so they come in with the
     * rows.
     */
    private void drawResultPanel(Graphics g, int x, int y, int slide, boolean withBackground) {
        g.translate(x, y);

        if (withBackground) {
            g.setColor(0x999999);
            g.fillRect(3, 3, 116, resultPanelHeight - 6);
            ImageUtils.drawBorder(g, 0, 0, 122, resultPanelHeight, frameCorner);
            g.drawImage(resultImage, 12, 10, 0);
        }

        // The clip is reset to the whole screen because the sliding rows of state 7 leave a row
        // clip set.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.translate(61, resultPanelHeight - 2 * bigTargetHalfWidth - 3);
        g.drawImage(bigTargetImages[2], -slide, 0, 0);
        g.drawImage(smallTargetImages[2], slide - 2 * smallTargetHalfWidth - 22, bigTargetHalfWidth - smallTargetHalfWidth, 0);
        g.drawImage(counterBoxImage, -slide + 2 * bigTargetHalfWidth, bigTargetHalfWidth - 5, 0);
        g.drawRegion(counterBoxImage, 0, 0, 22, 11, 0, slide - 22, bigTargetHalfWidth - 5, 0);
        g.translate(-61, -(resultPanelHeight - 2 * bigTargetHalfWidth - 3));

        g.translate(-x, -y);
    }

    /**
     * Loads the result images and places counts and score. With clear the medal follows the score:
     * above 85% of maxScore medal 1, above 70% medal 2, else 3; e.g. maxScore 400 needs more than
     * 340 and 280. Without clear the fail image is used.
     */
    protected final void initResultScreen(boolean clear) {
        resultImage = ImageUtils.loadImage("resultBG");
        counterBoxImage = ImageUtils.loadImage("miniboxik");
        frameCorner = ImageUtils.loadImage("framecorner");
        snapshotImage = null;

        targetsHitY = offsetY2 + resultPanelHeight - 2 * bigTargetHalfWidth + (bigTargetHalfWidth - 5);
        // Precedence makes this (11 - lineHeight) >> 1, centring the number font in the 11-pixel
        // counter box.
        targetsHitY += 11 - BitmapFont.NUM_FONT.lineHeight >> 1;
        targetsHitY -= 3;
        // Each count is centred in its 22-pixel box by (22 - text width) >> 1.
        bigTargetsHitX = (GameScreen.screenWidth >> 1) + 2 * bigTargetHalfWidth + (22 - BitmapFont.NUM_FONT.getStringWidth(Integer.toString(bigTargetsHit)) >> 1);
        smallTargetsHitX = (GameScreen.screenWidth >> 1) - 22 + (22 - BitmapFont.NUM_FONT.getStringWidth(Integer.toString(smallTargetsHit)) >> 1);

        if (clear) {
            if (score > (maxScore * 85 / 100)) {
                aimImage = ImageUtils.adjustHsv(ImageUtils.loadImage("resultMedal"), 48, 100, 120);
                medal = 1;
            } else if (score > (maxScore * 70 / 100)) {
                aimImage = ImageUtils.adjustHsv(ImageUtils.loadImage("resultMedal"), 180, 10, 120);
                medal = 2;
            } else {
                aimImage = ImageUtils.adjustHsv(ImageUtils.loadImage("resultMedal"), 20, 50, 100);
                medal = 3;
            }
        } else {
            aimImage = ImageUtils.loadImage("resultFail");
        }
        // (screenWidth - 47) >> 1 centres the 47-pixel medal, and medalY starts 47 above the top
        // so it falls in.
        medalX = GameScreen.screenWidth - 47 >> 1;
        scoreX = 21 + (GameScreen.screenWidth - 122 >> 1) + 12;
        scoreY = 56 + offsetY2 + 10 + 1;

        scoreChars = Integer.toString(score).toCharArray();
        medalY = -47.0F;
        infoY = offsetY2 + 13;
        medalSpeed = 0.0F;
        digitsShown = 0;
    }

    /**
     * islandNumber is (level - 1) / 10 + 1 capped at 5, e.g. level 37 is on island 4. Each group
     * loads on its own; if memory runs out that group stays null and drawScene skips it. firstLoad
     * also records the tree sizes computeLayout needs.
     */
    protected final void loadLevelGraphics(boolean firstLoad) {
        islandNumber = Math.min(5, (levelNumber - 1) / 10 + 1);

        try {
            backgroundImages = new Image[1];
            backgroundImages[0] = ImageUtils.loadImage("bg_" + islandNumber);
        } catch (OutOfMemoryError ex) {
            backgroundImages = null;
            System.gc();
        }
        try {
            treeImages = new Image[2];

            treeImages[0] = ImageUtils.loadImage("tree_" + islandNumber + "a");
            treeImages[1] = ImageUtils.loadImage("tree_" + islandNumber + "b");

            if (firstLoad) {
                treeWidth = treeImages[0].getWidth();
                treeAHeight = treeImages[0].getHeight();

                treeImages[1].getWidth();
                treeBHeight = treeImages[1].getHeight();
            }
        } catch (OutOfMemoryError ex) {
            treeImages = null;
            System.gc();
        }
         try {
            // One grass image is tinted per island; the cap keeps islandNumber within the five
            // cases.
            switch(islandNumber) {
                case 1:
                    groundImage = ImageUtils.adjustHsv(ImageUtils.loadImage("grass"), 80, 80, 100);
                    break;
                    
                case 2:
                    groundImage = ImageUtils.adjustHsv(ImageUtils.loadImage("grass"), 283, 50, 80);
                    break;
                    
                case 3:
                    groundImage = ImageUtils.adjustHsv(ImageUtils.loadImage("grass"), 203, 60, 100);
                    break;
                    
                case 4:
                    groundImage = ImageUtils.adjustHsv(ImageUtils.loadImage("grass"), 15, 90, 100);
                    break;
                    
                case 5:
                    groundImage = ImageUtils.adjustHsv(ImageUtils.loadImage("grass"), 0, 0, 60);
                    break;
                    
            }
        } catch (OutOfMemoryError ex) {
            groundImage = null;
            System.gc();
        }
    }

    /**
     * A fresh queue; images loaded earlier stay in ballImages.
     */
    private void resetQueue() {
        characterSlots = new int[20];
        characterCounts = new int[5];
        queueLength = 0;
    }

    /**
     * Fills the queue in a fixed kind order whatever the argument order: hedgehogs (3), squirrels
     * (0), turtles (2), rabbits (4), skunks (1). E.g. queueCharacters(2, 1, 1, 0, 0) gives turtle,
     * rabbit, skunk, skunk.
     */
    private void queueCharacters(int skunks, int rabbits, int turtles, int squirrels, int hedgehogs) {
        resetQueue();
        for (int i = 0; i < hedgehogs; i++) {
            queueItem(3);
        }
        for (int i = 0; i < squirrels; i++) {
            queueItem(0);
        }
        for (int i = 0; i < turtles; i++) {
            queueItem(2);
        }
        for (int i = 0; i < rabbits; i++) {
            queueItem(4);
        }
        for (int i = 0; i < skunks; i++) {
            queueItem(1);
        }
    }

    /**
     * Appends kind i; when its queue image is not yet loaded, it loads and characterCounts marks
     * the kind.
     */
    private void queueItem(int i) {
        characterSlots[queueLength] = i;
        queueLength++;
        if (ballImages[i] == null) {
            ballImages[i] = ImageUtils.loadImage(characterNames[i] + "1");
            characterCounts[i]++;
        }
    }

    /**
     * Loads the queue image of every kind that lacks one or is not marked, and returns the array.
     */
    protected final Image[] loadCharacterImages() {
        for (int i = 0; i < ballImages.length; i++) {
            if (ballImages[i] == null || characterCounts[i] == 0) {
                ballImages[i] = ImageUtils.loadImage(characterNames[i] + "1");
            }
        }
        return ballImages;
    }

    /**
     * Drops queue images of kinds not marked in characterCounts.
     */
    protected final void releaseCharacterImages() {
        for (int i = 0; i < characterCounts.length; i++) {
            if (characterCounts[i] == 0) {
                ballImages[i] = null;
            }
        }
    }

    /**
     * Adds a round body without image to a group being built: radius and variant as given, y moved
     * onto the base line, worth 10 points.
     */
    private void addBlock(Vector collection, float radius, float initX, float initY, int variant) {
        ImageBlob body = new ImageBlob(1.0F, radius, true, true, variant, 0);
        body.useImage = false;
        body.setPositionOffset(initX, initY);
        body.position.y += launcherTopY;
        collection.addElement(body);
        addPoints(0);
        roundBodyCount++;
    }

    /**
     * Like addBlock, but the body goes straight into the world with its own mass, motion flags,
     * image use and material.
     */
    private void addStackedBlock(float mass, float radius, boolean movable, boolean rotatable, float initX, float initY, int variant, boolean useImage, int material) {
        ImageBlob body = new ImageBlob(mass, radius, movable, rotatable, variant, material);
        body.useImage = useImage;
        body.setPositionOffset(initX, initY);
        body.position.y += launcherTopY;
        world.addUnit(body);
        addPoints(material);
        roundBodyCount++;
    }

    /**
     * Fixed cuboid added to the world; it earns no points.
     */
    private void addStaticCuboid(float width, float height, float x, float y) {
        Cuboid body = new Cuboid(1.0F, width, height, false, false);
        body.setPositionOffset(x, y);
        body.position.y += launcherTopY;
        world.addUnit(body);
        cuboidCount++;
    }

    /**
     * CuboidDamage straight into the world, worth its material's points.
     */
    private void addDamageBody(float density, float width, float height, boolean movable, boolean rotatable, float x, float y, int material) {
        CuboidDamage body = createDamageBody(density, width, height, movable, rotatable, x, y, 0.0F, material);
        world.addUnit(body);
        addPoints(material);
        cuboidCount++;
    }

    /**
     * Movable CuboidDamage of material 0 turned by angle, straight into the world.
     */
    private void addDamageBlock(float density, float width, float height, float x, float y, float angle) {
        CuboidDamage body = createDamageBody(density, width, height, true, true, x, y, angle, 0);
        world.addUnit(body);
        addPoints(0);
        cuboidCount++;
    }

    /**
     * CuboidDamage into a group being built; material and points as given.
     */
    private void addDamageIntoVector(Vector collection, float density, float width, float height, float x, float y, float angle, int material) {
        CuboidDamage body = createDamageBody(density, width, height, true, true, x, y, angle, material);
        collection.addElement(body);
        addPoints(material);
        cuboidCount++;
    }

    /**
     * Joins parts into one CompositeBody, moves it by (x, y) and turns it when angle is not near
     * 0.
     */
    private void addBlockGroup(Vector parts, boolean movable, boolean rotatable, int x, int y, float angle) {
        CompositeBody compositeBody = new CompositeBody(parts, movable, rotatable);
        compositeBody.setPosition(compositeBody.position.x + x, compositeBody.position.y + y);
        if (Math.abs(angle) > 0.0001F) {
            compositeBody.setAngle(angle, true);
        }
        world.addUnit(compositeBody);
    }

    /**
     * Joins parts into one CompositeBody at the place its parts give.
     */
    private void addGroup(Vector parts, boolean movable, boolean rotatable) {
        CompositeBody compositeBody = new CompositeBody(parts, movable, rotatable);
        world.addUnit(compositeBody);
    }

    /**
     * Triangle straight into the world, placed by createBox.
     */
    private void addBox(float density, int x1, int y1, int x2, int y2, int x3, int y3, boolean movable, boolean rotatable, float x, float y, int material) {
        PolygonBody body = createBox(density, x1, y1, x2, y2, x3, y3, movable, rotatable, x, y, material);
        world.addUnit(body);
        addPoints(material);
        triangleCount++;
    }

    /**
     * Movable triangle into a group being built, placed by createBox.
     */
    private void addBoxInto(Vector collection, float density, int x1, int y1, int x2, int y2, int x3, int y3, float x, float y, int material) {
        PolygonBody body = createBox(density, x1, y1, x2, y2, x3, y3, true, true, x, y, material);
        collection.addElement(body);
        addPoints(material);
        triangleCount++;
    }

    /**
     * Triangle (Jelly) with base from (left, 0) to (right, 0) and apex (0, apexY), turned by angle
     * and moved onto the base line.
     */
    private void addRound(Vector collection, int left, int right, int apexY, float x, float y, float angle) {
        Jelly jelly = new Jelly(1.0F, left, 0, right, 0, 0, apexY, true, true, 0);
        if (angle != 0.0F) {
            jelly.setAngle(angle, true);
        }
        jelly.setPositionOffset(x, y + launcherTopY);
        collection.addElement(jelly);
        addPoints(0);
        triangleCount++;
    }

    /**
     * Makes a Jelly triangle from three corners and places it using the corners' bounding box; it
     * needs boxes, so it only works while start builds a level.
     */
    private PolygonBody createBox(float density, int x1, int y1, int x2, int y2, int x3, int y3, boolean movable, boolean rotatable, float x, float y, int material) {
        PolygonBody body = new Jelly(density, x1, y1, x2, y2, x3, y3, movable, rotatable, material);
        boxes[0].set(x1, y1);
        boxes[1].set(x2, y2);
        boxes[2].set(x3, y3);

        // Bounding box of the corners, e.g. (-50, 20), (0, -20), (50, 20) give x -50..50 and y
        // -20..20, centre (0, 0).
        int minX = boxes[0].x;
        int minY = boxes[0].y;
        int maxX = boxes[0].x;
        int maxY = boxes[0].y;

        for (int i = 1; i < boxes.length; i++) {
            if (boxes[i].x < minX) {
                minX = boxes[i].x;
            } else if (boxes[i].x > maxX) {
                maxX = boxes[i].x;
            }
            if (boxes[i].y < minY) {
                minY = boxes[i].y;
            } else if (boxes[i].y > maxY) {
                maxY = boxes[i].y;
            }
        }

        // Place the triangle by the centre of its bounding box
        body.setPositionOffset(x + (body.position.x - (minX + ((maxX - minX) / 2))), y + (body.position.y - (minY + ((maxY - minY) / 2))) + launcherTopY);
        return body;
    }

    /**
     * Makes a CuboidDamage, moves it onto the base line and turns it when angle is not 0.
     */
    private CuboidDamage createDamageBody(float density, float width, float height, boolean movable, boolean rotatable, float x, float y, float angle, int material) {
        CuboidDamage body = new CuboidDamage(density, width, height, movable, rotatable, material);
        body.setPositionOffset(x, y + launcherTopY);
        if (angle != 0.0F) {
            body.setAngle(angle, true);
        }
        return body;
    }

    /**
     * Adds a part's worth to maxScore: 10, 15, 20 or 25 for materials 0 to 3, the values
     * collectScores gives when such a part is scored. Other materials throw an Error.
     */
    private void addPoints(int material) {
        switch (material) {
            case 0:
                maxScore += 10;
                break;
            case 1:
                maxScore += 15;
                break;
            case 2:
                maxScore += 20;
                break;
            case 3:
                maxScore += 25;
                break;
            default:
                throw new Error("Scene.addPointsToCollect(): " + material + " there is no such material");
        }
    }

    /**
     * Puts the camera on (x, y) and sets hasPending while the ball is high enough: for a ball left
     * of x 0, above the ground line (boardHeight); otherwise above the view middle (120).
     */
    public final void aimAt(float x, float y) {
        if (ball.position.x < 0.0F) {
            if (ball.position.y < boardHeight) {
                hasPending = true;
                updateClampedPosition(x, y);
                return;
            }
            hasPending = false;
            return;
        }
        if (ball.position.y < 120.0F) {
            hasPending = true;
            updateClampedPosition(x, y);
            return;
        }
        hasPending = false;
    }

    /**
     * true when some queued animal of kind i has its flag set.
     */
    protected final boolean isQueued(int i) {
        for (int j = 0; j < queueLength; j++) {
            if (characterSlots[j] == i && flags[j]) {
                return true;
            }
        }
        return false;
    }

    // Samples the predicted flight path into aimPoints
    public final void computeTrajectory() {
        // Launch speed is the pull times jumpHeight, pointed along the launcher axis.
        launcher.kickPower = -launcher.displacement * launcher.jumpHeight;
        Vector2 v0 = new Vector2(launcher.kickPower * launcher.orientation.m00, launcher.kickPower * launcher.orientation.m10);
        Vector2 pos = launcher.body.position;

        // Points step evenly in X from the ball, dx = (boardWidth - anchorX) / 40 in integer
        // division, e.g. (320 + 640) / 40 = 24 units.
        float dx = -(anchorX - boardWidth) / aimPoints.length;
        float v0y = v0.y;
        float baseY = pos.y;
        float baseX = pos.x;

        for (int i = 0; i < aimPoints.length; i++) {
            float t2 = i * dx;
            // The time to cover t2 is t2 / v0.x, so y = 100·t² + v0.y·t + baseY, a path under
            // gravity 200; both coordinates become pixels, and drawScene adds the camera offset.
            float y = 100.0F * MathUtils.square(t2 / v0.x) + v0y * t2 / v0.x + baseY;
            aimPoints[i][0] = (int) (PhysicsBody.scale * (t2 + baseX));
            aimPoints[i][1] = (int) (PhysicsBody.scale * y);
        }
    }

    /**
     * Creates a target standing at (x, y) on the base line: big ones are worth 40, small ones 30,
     * both added to maxScore. The target joins the world and targetList, so this only works while
     * start builds a level.
     */
    private void spawnEnemy(boolean big, float mass, float x, float y) {
        ImageBlob target;
        if (big) {
            bigTargetCount++;
            target = new ImageBlob(mass, bigTargetRadius, bigTargetImages, bigTargetEyeImages, 6, 8);
            maxScore += 40;
        } else {
            smallTargetCount++;
            target = new ImageBlob(mass, smallTargetRadius, smallTargetImages, smallTargetEyeImages, 4, 6);
            maxScore += 30;
        }
        target.setPositionOffset(x, y + launcherTopY);
        target.start();
        world.addUnit(target);
        targetList.addElement(target);
        targetCount++;
    }

    /**
     * Picks the physics time step: 0.015 when high is set, else 0.05.
     */
    protected static void setWindStrength(boolean high) {
        if (high) {
            BattleField.setTimeStep(0.015F);
            return;
        }
        BattleField.setTimeStep(0.05F);
    }

    /**
     * Sets the flag of every queued animal.
     */
    protected final void activateAllQueued() {
        for (int i = 0; i < queueLength; i++) {
            flags[i] = true;
        }
    }

    /**
     * Sets the strip drawn over flagged animals and flags the first queued animal of kind index;
     * no animal is flagged when none of that kind is queued.
     */
    protected final void setPendingImage(Image source, int index) {
        animationSheet = source;

        for (int i = 0; i < queueLength; i++) {
            if (characterSlots[i] == index) {
                flags[i] = true;
                return;
            }
        }
    }

    /**
     * Enables or disables the ball in the world; drawScene paints only enabled units.
     */
    protected final void setCameraFollow(boolean follow) {
        ball.setEnabled(follow);
    }

    /**
     * Camera to the left limit (the target is clamped up to it), then state 2.
     */
    protected final void launchLeft() {
        enterCameraShift(2, -boardOffset + boardWidth, 120.0F, 2);
    }

    /**
     * Camera to the board's middle, then nextMode.
     */
    protected final void launchRight(int nextMode) {
        enterCameraShift(2, boardWidth >> 1, 120.0F, nextMode);
    }

    /**
     * Puts the same animal back at the anchor and resets motion, contacts, clock and aim without
     * using up a queue slot.
     */
    protected final void restartLevel() {
        setCameraFollow(true);
        ball.setPosition(anchorX, anchorY);
        if (characterType == 0) {
            aimArrow = new Point2i(ball.position.x + (ballSize >> 1), ball.position.y + (ballSize >> 1));
        }
        ball.resetMotion();
        ball.setAngle(0.0F, false);
        world.contacts.allocateCharacterContacts();
        WorldStepper.integrateBodies(world.units);
        ZwierzakiMidlet.resetClock();
        frameCounter = 0;
        ball.onEvent(0);
        if (characterType == 0) {
            hasConeCharacter = true;
        }
        updateAim(false);
    }

    /**
     * Readies the next animal after a shot: resets the ball at the anchor, drops slot 0 from the
     * queue, switches images when the kind changes and keeps the finished path as the previous
     * one.
     */
    protected final void nextAnimal() {
        updateAim(false);

        setCameraFollow(true);
        ball.setPosition(anchorX, anchorY);
        if (characterType == 0) {
            aimArrow = new Point2i(ball.position.x + (ballSize >> 1), ball.position.y + (ballSize >> 1));
        }
        ball.resetMotion();
        ball.setAngle(0.0F, false);

        if (ball instanceof CompositeBody) {
            ((CompositeBody) ball).getBody(0).setAngle(0.0F, false);
            ((CompositeBody) ball).getBody(0).resetMotion();
        }
        world.contacts.allocateCharacterContacts();
        WorldStepper.integrateBodies(world.units);
        ZwierzakiMidlet.resetClock();
        frameCounter = 0;
        // With endless animals the count stays; removeFirstCharacter still shifts the queue by one
        // and refills the tail.
        if (!GameScene.infinityAvailable) {
            queueLength--;
        }
        removeFirstCharacter(queueLength, queueLength + 1);
        if (characterType != characterSlots[0]) {
            refreshCharacterImages();
        } else {
            ball.onEvent(0);
        }
        if (characterType == 0) {
            hasConeCharacter = true;
        }
        // The finished path becomes the previous one; state 5 shortens it by one line per frame.
        lastAimPointCount = aimPointCount;
        aimPointCount = 0;
        for (int i = 0; i < lastAimPoints.length; i++) {
            lastAimPoints[i][0] = aimPoints[i][0];
            lastAimPoints[i][1] = aimPoints[i][1];
        }

        if (GameScene.extrasAvailable) {
            launcher.drawAt(false);
        }
    }

    /**
     * Puts the current animal into the launcher: at the remembered aim spot with extras, else at
     * the cup. It relaxes the band, restarts the clock and gives kind 0 its cone and a contact
     * slot.
     */
    protected final void loadLauncher(boolean flyCharacter) {
        setCameraFollow(false);

        PhysicsBody b;
        if (paused) {
            b = ((CompositeBody) ball).getBody(0);
        } else {
            b = ball;
        }
        if (flyCharacter) {
            ball.onEvent(2);
        }
        // animalPixels comes from the ImageBlob; drawLauncher blends it in.
        animalPixels = ((ImageBlob) b).pixels;

        ball.resetMotion();

        if (GameScene.extrasAvailable) {
            ball.setPosition(aimScreenX, aimScreenY);
            if (characterType == 0) {
                Vector2 v0 = launcher.orientation.transform(20 + (ballSize >> 1), ballSize >> 1);
                v0.add(offsetX, offsetY);
                aimArrow.set(v0.x, v0.y);
            }
            launcher.drawAt(true);
        } else {
            ball.setPosition(offsetX, offsetY - 8);
            if (characterType == 0) {
                aimArrow.set(
                        offsetX + 20 + (ballSize >> 1),
                        offsetY + (ballSize >> 1));
            }
            launcher.reset(true);
        }

        ball.setAngle(0.0F, false);
        animPaused = false;

        launcher.endPoint.set(launcher.body.position.x, launcher.body.position.y);

        launcher.relaxChain();
        world.contacts.allocateCharacterContacts();
        WorldStepper.integrateBodies(world.units);
        frameCounter = 0;
        BattleField.isAlternate = true;

        if (GameScene.trajectoryAvailable) {
            computeTrajectory();
        }

        // Kind 0 gets its cone as a one-ball array, the explosion strip and one extra contact
        // slot.
        if (characterType == 0) {
            explosionImage = ImageUtils.loadImage("explosion");
            explosionFrame = 0;
            enemies = new Ball[1];
            enemies[0] = new Ball(ballSize >> 1, 0);
            enemies[0].setPosition(aimArrow.x, aimArrow.y);
            world.allocateSlots(1);
        }

        animalOnLauncher = true;
        ZwierzakiMidlet.resetClock();
    }

    /**
     * Ends a shot: resets the field and contacts, releases bricks and cone with their sphere
     * contacts, clears every shot flag and stops the launcher's movement.
     */
    private void resetShot() {
        this.started = false;
        BattleField.reset();
        world.contacts.allocateCharacterContacts();

        if (bricks != null) {

            this.bricksFlying = false;
            this.hasPending = false;

            for (int i = 0; i < bricks.length; i++) {
                this.bricks[i].release();
                this.bricks[i] = null;
            }

            this.bricks = null;
            this.world.contacts.releaseSphereContacts();
        }

        if (enemies != null) {

            this.canShoot = false;
            this.aiming = false;
            this.hasPending = false;

            this.enemies[0].release();
            this.enemies[0] = null;

            this.enemies = null;
            this.world.contacts.releaseSphereContacts();
        }

        this.aiming = false;
        this.launcher.levelCompleted = false;
        this.canShoot = false;
        GameScene.resetFlags();
        launcher.movingUp = false;
        launcher.movingDown = false;
        launcher.movingRight = false;
        launcher.movingLeft = false;
        SpriteTrail.phase = 1;
    }

    /**
     * Adds points and popups for units the last step scored: 10, 15, 20 or 25 by material, and for
     * targets 40 or 30 by size. Popups past 20 are not kept, and a phone with vibration on buzzes
     * for 100 ms.
     */
    private void collectScores() {
        if (BattleField.liveCount != BattleField.liveCountSnapshot) {
            prepareBodies();
        }

        if (BattleField.unitSlotCount > 0) {
            for (int i = 0; i < BattleField.unitSlotCount; ++i) {
                PhysicsBody body;
                // Scoring the boss part drops shellImage; setState loads it again for the next
                // shell.
                if ((body = BattleField.getUnit(i)) == activePart) {
                    shellImage = null;
                }

                int points = 0;
                switch (body.material) {
                    case 0:
                        points = 10;
                        break;
                    case 1:
                        points = 15;
                        break;
                    case 2:
                        points = 20;
                        break;
                    case 3:
                        points = 25;
                        break;
                    case 4:
                        float ratio;
                        // Targets carry material 4, and extent / 1.2 tells big from small, e.g.
                        // extent 21.6 matches a radius of 18.
                        if ((ratio = body.extent / 1.2F) < bigTargetRadius + 1.0E-3F && ratio > bigTargetRadius - 1.0E-3F) {
                            points = 40;
                            bigTargetsHit++;
                        } else if (ratio < smallTargetRadius + 1.0E-3F && ratio > smallTargetRadius - 1.0E-3F) {
                            points = 30;
                            smallTargetsHit++;
                        }
                        break;
                    default:
                        break;
                }

                score += points;
                // Popups use indices from popupCount on while they fit in 20.
                if (popupCount + i < 20) {
                    popupScores[popupCount + i] = points;
                    popupPositions[popupCount + i] = new Vector2(body.screenX, body.screenY);
                    popupTimes[popupCount + i] = System.currentTimeMillis();
                }
            }

            popupCount = Math.min(popupCount + BattleField.unitSlotCount, 20);
            if (ZwierzakiMidlet.vibrationOn) {
                ZwierzakiMidlet.display.vibrate(100);
            }
        }
    }

    /**
     * One physics step of the whole world: velocities, contact solving, positions, the rest test
     * and event processing, then collectScores. It also stops counted bodies that pass the board's
     * right edge.
     */
    private void updatePhysics() {
        frameCounter++;
        BattleField world = this.world;
        BattleField.unitSlotCount = 0;
        BattleField.ballSlotCount = 0;
        BattleField.liveCountSnapshot = BattleField.liveCount;
        WorldStepper stepper = world.stepper;
        float dt = BattleField.timeStep;
        float invDt = BattleField.invTimeStep;
        PhysicsBody[] bodies = stepper.world.units;
        stepper.contacts.prepareFrame();

        for (int index = 0; index < bodies.length; ++index) {
            if (bodies[index].enabled) {
                if (bodies[index].invMass != 0.0F) {
                    bodies[index].integrateVelocity(dt, WorldStepper.scratch);
                }

                if (bodies[index].invInertia != 0.0F) {
                    bodies[index].integrateAngularVelocity(dt);
                }
            }
        }

        int contactCount = ContactsManager.contactCount;
        stepper.solver.prepareContacts(stepper.contacts.getContacts(), contactCount, invDt);

        // Run the solver until every contact is resolved, at most 10 passes.
        for (int iterations = 0; iterations < 10; ++iterations) {
            int processedContacts = stepper.solver.solveContacts(stepper.contacts.getContacts(), contactCount);
            if (processedContacts == contactCount) {
                break;
            }
        }

        for (int index = 0; index < bodies.length; ++index) {
            if (bodies[index].enabled) {
                if (bodies[index].invInertia != 0.0F) {
                    bodies[index].integrateAngle(dt);
                    bodies[index].updatePathError();
                }

                if (bodies[index].invMass != 0.0F) {
                    bodies[index].integratePosition(dt);
                    bodies[index].updateDistance();
                    PhysicsBody body = bodies[index];
                    // A counted body past stepper.tickCount, set to boardWidth by start, is
                    // stopped and given a hit with normal (1, 0).
                    if (body.isCounted() && body.position.x > stepper.tickCount) {
                        System.out.println("checkIfBodyDroppedOut " + index + " " + body);
                        float[] normal = new float[]{1.0F, 0.0F};
                        body.markStopped();
                        body.onHit(normal, 51.0F, -1);
                    }
                }

                bodies[index].clearAcceleration();
            }
        }

        // The world is at rest when no enabled unit that is neither stopped nor dead is displaced.
        boolean atRest = true;

        for (int index = 0; index < bodies.length; ++index) {
            if (bodies[index].enabled && !bodies[index].stopped && !bodies[index].isDead() && bodies[index].isDisplaced()) {
                atRest = false;
                break;
            }
        }

        // BattleField.elapsedTime measures how long the world has been at rest: the first calm
        // frame records totalTime, later calm frames measure from it, and motion zeroes it. E.g.
        // calm from 1000 ms gives 1000 at 2000 ms, which ends state 6.
        if (atRest) {
            if (!BattleField.turnPending) {
                BattleField.totalTime = System.currentTimeMillis();
            } else {
                BattleField.elapsedTime = System.currentTimeMillis() - BattleField.totalTime;
            }
        } else {
            BattleField.elapsedTime = 0L;
        }

        BattleField.turnPending = atRest;
        stepper.processEvents();
        WorldStepper.integrateBodies(stepper.world.units);

        collectScores();
    }

    /**
     * Lets the world carry out its move for the ball, then scores.
     */
    private void refreshFocus() {
        world.executeMove(ball);
        collectScores();
    }

    /**
     * Removes disabled targets by moving the last live one into each hole, then shrinks bodies to
     * BattleField.liveCount entries. In state 6 a target that goes far from the camera draws the
     * camera to it.
     */
    private void prepareBodies() {
        int removed = 0;
        int cursor = bodies.length - 1;

        for (int i = 0; i < cursor + 1; i++) {
            if (!bodies[i].enabled) {
                // The distance test is half a board minus a big radius; the follow shift (mode 4)
                // returns to state 6.
                if (state == 6 && Math.abs(bodies[i].position.x - this.clampedCursorX) > (this.boardWidth >> 1) - this.bigTargetRadius) {
                    this.focusBody = this.bodies[i];
                    this.focusing = true;
                    this.enterCameraShift(4, this.focusBody.position.x, this.focusBody.position.y, 6);
                }

                this.bodies[i] = this.bodies[cursor];
                removed = 1;
                cursor--;
                // i steps back so the target moved into the hole is checked too.
                i--;
            }
        }

        if (removed != 0) {
            ImageBlob[] tmp = new ImageBlob[BattleField.liveCount];

            for (int j = 0; j < BattleField.liveCount; j++) {
                tmp[j] = this.bodies[j];
            }

            this.bodies = tmp;
        }
    }

    /**
     * Finds the target with the largest dx. Returns false when no target is left, when it is not
     * displaced in X, or when the camera need not move; otherwise it keeps the camera on it
     * (moving it only with clamp) or starts a follow shift, and returns true.
     */
    private boolean updateFocusBody(boolean clamp) {
        if (BattleField.liveCount <= 0) {
            return false;
        } else {
            float max = this.bodies[0].dx;
            int index = 0;

            for (int i = 1; i < this.bodies.length; i++) {
                if (this.bodies[i].dx > max) {
                    index = i;
                    max = this.bodies[i].dx;
                }
            }

            if (!this.bodies[index].isDisplacedX()) {
                this.focusing = false;
                return false;
            } else {
                if (this.focusing && this.bodies[index] == this.focusBody) {
                    if (clamp) {
                        this.updateClampedPosition(this.focusBody.position.x, this.focusBody.position.y);
                    }
                } else {
                    // A target already followed and still in flight keeps the camera even when
                    // another moves more.
                    if (this.focusing && this.focusBody.inFlight) {
                        return false;
                    }

                    if (Math.abs(this.bodies[index].position.x - this.clampedCursorX) < (this.boardWidth >> 1) - this.bigTargetRadius) {
                        this.focusing = false;
                        return false;
                    }

                    this.focusBody = this.bodies[index];
                    this.focusing = true;
                    this.enterCameraShift(4, this.focusBody.position.x, this.focusBody.position.y, 6);
                }

                return true;
            }
        }
    }

    /**
     * Insertion sort of the first liveCount targets by X, smallest first; with prune, disabled
     * ones are removed first.
     */
    private void sortBodies(boolean prune) {
        if (prune) {
            this.prepareBodies();
        }

        for (int i = 1; i < BattleField.liveCount; i++) {
            int j = i;
            ImageBlob temp;
            float pos = (temp = this.bodies[i]).position.x;

            while (j > 0 && this.bodies[j - 1].position.x > pos) {
                this.bodies[j] = this.bodies[j - 1];
                j--;
            }

            this.bodies[j] = temp;
        }
    }

    /**
     * Turns a camera point into layer offsets measured from goalX; background offsets are clamped
     * so the image always covers the screen.
     */
    private void computeOffsets(float dx, float dy) {
        float fx = dx - goalX;
        float fy = dy - floorY;
        camX = (int) (scrollScaleX * fx);
        camY = (int) (scrollScaleY * fy);
        clampX = MathUtils.clamp((int) (backgroundScaleX * fx), 0, backgroundWidth - GameScreen.screenWidth);
        clampY = MathUtils.clamp((int) (backgroundScaleY * fy), 0, backgroundHeight - GameScreen.screenHeight);
        treeLayerX = (int) (treeScaleX * fx);
    }

    /**
     * Puts the launcher picture together in launcherBuffer: clears its border, copies the fork
     * layer, blends the band's back layer shifted by the pull, the animal when visible and the
     * band's front layer, then scales the result into launcherPixels with the direction pair (dx,
     * dy).
     */
    public final void drawLauncher(float dx, float dy, int yOffset, boolean visible) {
        int high;
        int low;
        // Clear the 13-pixel border of the 57x57 pixel buffer.
        for (int i = 0; i < 13; ++i) {
            // 2508 = 44 × 57, so rows 0 to 12 and 44 to 56 are cleared.
            high = (low = i * 57) + 2508;

            for (int j = 0; j < 57; ++j) {
                this.launcherBuffer[low + j] = 0;
                this.launcherBuffer[high + j] = 0;
            }
        }

        for (int i = 0; i < 31; ++i) {
            // For rows 13 to 43, 741 = 13 × 57 starts the left border and 785 = 741 + 44 the right
            // one, so only the central 31 × 31 block at 754 = 13 × 57 + 13 keeps earlier pixels.
            high = (low = i * 57) + 741;
            low += 785;

            for (int j = 0; j < 13; ++j) {
                this.launcherBuffer[high + j] = 0;
                this.launcherBuffer[low + j] = 0;
            }
        }

        // Animal offset in the buffer; at scale 1 and a pull of -20 it is 57 × 0 + 8 + 0 = 8, row
        // 0, column 8, and other pulls shift it by (pull + 20) × scale.
        high = 57 * ((int) (-8.0F * PhysicsBody.scale) + 8) + 8 + (int) ((yOffset + 20) * PhysicsBody.scale);
        // The back layer stays at 754 for pulls down to -20 and moves left by (20 + pull) × scale
        // beyond that.
        low = 754 + (int) ((20 + Math.min(-20, yOffset)) * PhysicsBody.scale);
        ImageUtils.copyGrid(this.launcherBuffer, this.launcherLayers[0]);
        ImageUtils.blendPixels(this.launcherBuffer, this.launcherLayers[1], low, 31, 31);
        if (visible) {
            ImageUtils.blendPixels(this.launcherBuffer, this.animalPixels, high, 40, 40);
            if (this.characterType == 0) {
                this.aimArrow.set(this.offsetX, this.offsetY);
                // The kind-0 cone follows the launcher direction: 20 + ballSize / 2 along (dx, dy)
                // and ballSize / 2 across it.
                this.aimArrow.translate(dx * (20 + (this.ballSize >> 1)) - dy * (this.ballSize >> 1), dy * (20 + (this.ballSize >> 1)) + dx * (this.ballSize >> 1));
            }
        }

        ImageUtils.blendPixels(this.launcherBuffer, this.launcherLayers[2], 754, 31, 31);
        MathUtils.scaleImage(this.launcherBuffer, this.launcherPixels, 57, 57, dx, dy);
    }

    /**
     * Draws hearts (every tenth level), the box stack and basket when showStack is set, the
     * launcher picture centred on (x, y) and the dot under it.
     */
    private void drawCannon(Graphics graphics, int x, int y, boolean showStack) {
        if (this.levelNumber % 10 == 0) {
            int chainX = (int) (PhysicsBody.scale * this.offsetX);
            graphics.translate(-16, 26);

            // Hearts stand 10 pixels apart and bob with the sine table, each 2 steps ahead of the
            // one before, the index wrapping at 20.
            for (int link = 0; link < heartCount; ++link) {
                int wave = this.heartWave + 2 * link;
                graphics.drawImage(this.heartImage, chainX + link * 10, ZwierzakiMidlet.sineTable[wave % 20], 0);
            }

            graphics.translate(16, -26);
            ++this.heartWave;
        }

        graphics.translate(x, y);
        if (showStack) {
            graphics.translate(-(this.baseWidth >> 1), this.bottomY);

            for (int box = 0; box < this.launcherBoxCount; ++box) {
                graphics.drawImage(this.boxImage, 0, box * this.baseHeight, 0);
            }

            graphics.translate(this.baseWidth >> 1, -this.bottomY);
            graphics.drawImage(this.basketImage, 0, this.bottomY, 3);
        }

        // The two shifts total -28, half of 57, centring the picture.
        graphics.translate(-15, -15);
        graphics.translate(-13, -13);
        SpriteTrail.drawRgbRegion(graphics, this.launcherPixels, 0, 57, 0, 0, 57, 57, true);
        graphics.translate(13, 13);
        graphics.translate(15, 15);
        graphics.drawImage(this.dotImage, this.dotOffsetX, -2, 0);
        graphics.translate(-x, -y);
    }

    /**
     * Draws the waiting animals, slot 0 excepted, left of the anchor.
     */
    private void drawQueue(Graphics graphics) {
        if (this.isFirstFrame) {
            int baseX = (int) (this.anchorX * PhysicsBody.scale);
            int baseY = (int) (this.anchorY * PhysicsBody.scale);
            int spacing = GameScene.infinityAvailable ? 10 : 20;
            int maxSlots = GameScene.infinityAvailable ? 16 : 10;

            // Spacing 20 pixels with at most 9 shown, or 10 with at most 15 shown when endless
            // animals are on.
            for (int slot = 1; slot < Math.min(maxSlots, this.queueLength); ++slot) {
                int slotX = baseX - (slot + 1) * spacing;
                int slotY = baseY - 20;
                if (this.flags[slot]) {
                    // Adding slot shifts each animal's fire frame, so the strips do not move in
                    // step.
                    int frame = (this.animFrame + slot) % 6;
                    graphics.drawRegion(this.animationSheet, frame * 20, 0, 20, 34, 0, slotX + 10, slotY - 14, 0);
                }

                if (this.ballImages[this.characterSlots[slot]] != null) {
                    graphics.drawImage(this.ballImages[this.characterSlots[slot]], slotX, slotY, 0);
                }
            }
        }
    }

    /**
     * Draws the lamp at the bottom right and the mirrored arrow at the top right. During tutorial
     * step 10 the arrow shows only while frameCounter % 20 > 10.
     */
    protected final void drawBackground(Graphics graphics) {
        if (GameScene.tutorialEnabled && GameScene.tutorialStep == 10) {
            if (GameScene.tutorialStep == 10) {
                graphics.drawImage(this.lampImage, GameScreen.screenWidth, GameScreen.screenHeight, 40);
                if (this.frameCounter % 20 > 10) {
                    graphics.drawRegion(this.doorImage, 0, 0, this.arrowWidth, this.arrowHeight, 2, GameScreen.screenWidth, 0, 24);
                }
            }
        } else {
            graphics.drawImage(this.lampImage, GameScreen.screenWidth, GameScreen.screenHeight, 40);
            graphics.drawRegion(this.doorImage, 0, 0, this.arrowWidth, this.arrowHeight, 2, GameScreen.screenWidth, 0, 24);
        }
    }

    /**
     * Draws the arrow image at the bottom right, blinking in tutorial step 11, and the scan arrow
     * at the top right with arrowTransform unless it is -1; in tutorial step 10 that one shows
     * only on blink frames.
     */
    protected final void drawHud(Graphics graphics, boolean blink) {
        if (!GameScene.tutorialEnabled || GameScene.tutorialStep != 11 || this.frameCounter % 20 > 10) {
            graphics.drawImage(this.doorImage, GameScreen.screenWidth, GameScreen.screenHeight, 40);
        }

        if (this.arrowTransform != -1 && (!GameScene.tutorialEnabled || GameScene.tutorialStep != 10 || this.frameCounter % 20 > 10 && blink)) {
            graphics.drawRegion(this.doorImage, 0, 0, this.arrowWidth, this.arrowHeight, this.arrowTransform, GameScreen.screenWidth, 0, 24);
        }
    }

    /**
     * Draws the cage image left and the mirrored arrow right of the ball, in camera space.
     */
    protected final void drawSideArrows(Graphics graphics) {
        graphics.translate(this.camX, this.camY);
        int y = (int) this.ball.screenY - (ZwierzakiMidlet.arrowHeight >> 1);
        // bobCurve[9] - bobCurve[bobPhase] moves both images toward and away from the ball by the
        // same amount.
        int leftX = (int) this.ball.screenX - (ZwierzakiMidlet.arrowWidth >> 1) - 20 - ZwierzakiMidlet.bobCurve[9] + ZwierzakiMidlet.bobCurve[ZwierzakiMidlet.bobPhase] + 5;
        int rightX = (int) this.ball.screenX - (ZwierzakiMidlet.arrowWidth >> 1) + 20 + ZwierzakiMidlet.bobCurve[9] - ZwierzakiMidlet.bobCurve[ZwierzakiMidlet.bobPhase] - 5;

        // Tutorial steps 5, 7 and 8 make one of the two side images blink.
        if (GameScene.tutorialEnabled && (GameScene.tutorialStep == 5 || GameScene.tutorialStep == 7 || GameScene.tutorialStep == 8)) {
            // Steps 5 and 7 blink the right image, step 8 the left one.
            if (GameScene.tutorialStep != 5 && GameScene.tutorialStep != 7) {
                if (GameScene.tutorialStep == 8) {
                    if (this.frameCounter % 10 > 5) {
                        graphics.drawRegion(this.cageImage, 0, 0, ZwierzakiMidlet.arrowWidth, ZwierzakiMidlet.arrowHeight, 0, leftX, y, 20);
                    } else {
                        graphics.drawRegion(ZwierzakiMidlet.spareImage, 0, 0, ZwierzakiMidlet.arrowWidth, ZwierzakiMidlet.arrowHeight, 0, leftX, y, 20);
                    }

                    graphics.drawRegion(ZwierzakiMidlet.arrowImage, 0, 0, ZwierzakiMidlet.arrowWidth, ZwierzakiMidlet.arrowHeight, 2, rightX, y, 20);
                }
            } else {
                graphics.drawRegion(this.cageImage, 0, 0, ZwierzakiMidlet.arrowWidth, ZwierzakiMidlet.arrowHeight, 0, leftX, y, 20);
                if (this.frameCounter % 10 > 5) {
                    graphics.drawRegion(ZwierzakiMidlet.arrowImage, 0, 0, ZwierzakiMidlet.arrowWidth, ZwierzakiMidlet.arrowHeight, 2, rightX, y, 20);
                } else {
                    graphics.drawRegion(ZwierzakiMidlet.spareImage, 0, 0, ZwierzakiMidlet.arrowWidth, ZwierzakiMidlet.arrowHeight, 2, rightX, y, 20);
                }
            }
        } else {
            graphics.drawRegion(this.cageImage, 0, 0, ZwierzakiMidlet.arrowWidth, ZwierzakiMidlet.arrowHeight, 0, leftX, y, 20);
            graphics.drawRegion(ZwierzakiMidlet.arrowImage, 0, 0, ZwierzakiMidlet.arrowWidth, ZwierzakiMidlet.arrowHeight, 2, rightX, y, 20);
        }

        graphics.translate(-this.camX, -this.camY);
    }

    /**
     * Builds the parts, anchors and groups of layout {@code id}.
     */
    private void buildEarlyLevel(int id) {
        // Coordinates are layout units: x from the board's centre line, y negative upward from the
        // base line, so y = -radius stands a target on the ground.
        Vector vec;
        switch (id) {
            case 1:
                // Level 1: a 100-high post in the middle, posts at ±90 under planks and triangle
                // roofs, and big targets at ±45 on the ground.
                queueCharacters(3, 0, 0, 0, 0);
                addDamageBody(1.0f, 20.0f, 100.0f, true, true, 0.0f, -50.0f, 0);
                for (int k = -1; k < 2; k += 2) {
                    addDamageBody(1.0f, 20.0f, 100.0f, true, true, (float) (90 * k), -50.0f, 0);
                    addDamageBody(1.0f, 100.0f, 20.0f, true, true, (float) (50 * k), -110.0f, 0);
                    addBox(1.0f, -50, 20, 0, -20, 50, 20, true, true, (float) (50 * k), -140.0f, 0);
                    spawnEnemy(true, 1.0f, (float) (45 * k), (float) (-bigTargetRadius));
                }
                if (extendedMode) {
                    spawnEnemy(true, 1.0f, (float) (-150), (float) (-bigTargetRadius));
                    spawnEnemy(false, 1.0f, (float) (-170 - bigTargetRadius - smallTargetRadius), (float) (-smallTargetRadius));
                }
                break;
            case 2:
                // Level 2: three posts per side under planks, a roof triangle at -135 and a big
                // target on the middle plank.
                queueCharacters(2, 0, 2, 0, 0);
                addDamageBody(1.0f, 20.0f, 50.0f, true, true, 0.0f, -25.0f, 0);
                for (int k = -1; k < 2; k += 2) {
                    addDamageBody(1.0f, 20.0f, 50.0f, true, true, (float) (100 * k), -25.0f, 0);
                    addDamageBody(1.0f, 110.0f, 20.0f, true, true, (float) (55 * k), -60.0f, 0);
                    addDamageBody(1.0f, 20.0f, 50.0f, true, true, (float) (55 * k), -95.0f, 0);
                    spawnEnemy(true, 1.0f, (float) (55 * k), (float) (-bigTargetRadius));
                }
                addBox(1.0f, 65, 20, -65, 20, 0, -10, true, true, 0.0f, -135.0f, 0);
                addBox(1.0f, -25, 25, 25, -25, 25, 25, true, true, -90.0f, -95.0f, 0);
                addBox(1.0f, -25, 25, -25, -25, 25, 25, true, true, 90.0f, -95.0f, 0);
                spawnEnemy(true, 1.0f, (float) (0), (float) (-70 - bigTargetRadius));
                break;
            case 3:
                queueCharacters(2, 1, 1, 0, 0);
                addDamageBody(1.0f, 80.0f, 50.0f, true, true, 0.0f, -75.0f, 0);
                for (int k = -1; k < 2; k += 2) {
                    addDamageBody(1.0f, 20.0f, 50.0f, true, true, (float) (40 * k), -25.0f, 0);
                    addDamageBody(1.0f, 20.0f, 50.0f, true, true, (float) (100 * k), -25.0f, 0);
                    addDamageBody(1.0f, 20.0f, 50.0f, true, true, (float) (30 * k), -125.0f, 0);
                    spawnEnemy(false, 1.0f, (float) (70 * k), (float) (-smallTargetRadius));
                    addBox(1.0f, 35 * k, -25, 35, 25, -35, 25, true, true, (float) (-k * 75), -75.0f, 0);
                }
                addBox(1.0f, -50, 20, 0, -20, 50, 20, true, true, 0.0f, -170.0f, 0);
                spawnEnemy(true, 1.0f, 0.0f, (float) (-bigTargetRadius));
                spawnEnemy(false, 1.0f, 0.0f, (float) (-100 - smallTargetRadius));
                break;
            case 4:
                queueCharacters(2, 0, 0, 0, 0);
                // Level 4: k is -1 then 1. Fixed spikes stand at ±20 and ±60, and small targets
                // sit on a fixed material-2 plank whose top is 130 up.
                for (int i = 0; i < 2; i++) {
                    int k = i * 2 - 1;
                    addDamageBody(1.0f, 20.0f, 40.0f, true, true, 90.0f * k, -150.0f, 0);
                    for (int j = 0; j < 2; j++) {
                        addBox(1.0f, -10, 30, 0, -30, 10, 30, false, false, k * (20.0f + j * 40.0f), -30.0f, 0);
                        spawnEnemy(false, 1.0f, (float) (k * (20 + j * 40)), (float) (-130 - smallTargetRadius));
                    }
                }
                addDamageBody(1.0f, 200.0f, 20.0f, false, false, 0.0f, -120.0f, 2);
                addBox(1.0f, -100, 20, 0, -20, 100, 20, true, true, 0.0f, -190.0f, 0);
                break;
            case 5:
                queueCharacters(1, 1, 1, 0, 0);
                for (int k = -1; k < 2; k += 2) {
                    // Level 5: three 40-unit squares per side turned 45° (π/4), spaced 20√2 so
                    // corners meet, with one more at the top.
                    for (int i = 1; i < 4; i++)
                        addDamageBlock(1.0f, 40.0f, 40.0f, k * 20 * i * MathUtils.SQRT2,
                             -(4 - i) * 20 * MathUtils.SQRT2 + -40.0f, 0.7853982f);
                    addDamageBody(1.0f, 40.0f, 40.0f, true, true,
                    k * (80.0f * MathUtils.SQRT2 - (MathUtils.SQRT2 * 40.0f - 40.0f) / 2.0f - 1.0f), -20.0f, 0);
                    addBox(1.0f, -(int) (20.0f * MathUtils.SQRT2) - 1, 1,
                     0, -(int) (20.0f * MathUtils.SQRT2), (int) (20.0f * MathUtils.SQRT2) + 1,
                      1, true, true,
                      k * 80 * MathUtils.SQRT2, -10.0f * MathUtils.SQRT2 + -40.0f, 0);
                    spawnEnemy(false, 1.0f, (float) (k * 40), (float) (-smallTargetRadius));
                }
                addDamageBlock(1.0f, 40.0f, 40.0f, 0.0f, -80.0f * MathUtils.SQRT2 + -40.0f, 0.7853982f);
                spawnEnemy(true, 1.0f, (float) (0), (float) (-bigTargetRadius));
                break;
            case 6:
                // Level 6 reapplies the default layout and stands its posts on two fixed cuboids
                // covering y -20 to 0.
                initLayout(40, 40, 160, 120, 1066, 480);

                queueCharacters(1, 1, 1, 0, 0);
                for (int i = -1; i < 2; i += 2) {
                    for (int j = 0; j < 2; j++) {
                        addDamageBody(1.0f, 20.0f, 80.0f, true, true, (float) (i * (30 + 60 * j)), -60.0f, 0);
                        addDamageBody(1.0f, 40.0f, 20.0f, true, true, (float) (i * (30 + 60 * j)), -110.0f, 0);
                    }
                    spawnEnemy(false, 1.0f, (float) (60 * i), (float) (-smallTargetRadius - 20));
                }
                addBox(1.0f, -120, 0, 0, -40, 120, 0, true, true, 0.0f, -160.0f, 0);
                addDamageBody(1.0f, 220.0f, 20.0f, true, true, 0.0f, -130.0f, 0);
                addStaticCuboid(220.0f, 10.0f, 0.0f, -15.0f);
                addStaticCuboid(260.0f, 10.0f, 0.0f, -5.0f);
                spawnEnemy(false, 1.0f, 0.0f, (float) (-smallTargetRadius - 20));
                break;
            case 7:
            	// Level 7: a movable composite of posts, wedges and planks, two heavy round blocks
            	// and two big targets.
            	paused = true;
                queueCharacters(2, 0, 0, 1, 0);
                vec = new Vector();
                addDamageIntoVector(vec, 1.0f, 20.0f, 100.0f, -80.0f, -50.0f, 0.0f, 0);
                addDamageIntoVector(vec, 1.0f, 20.0f, 100.0f, 0.0f, -50.0f, 0.0f, 0);
                addDamageIntoVector(vec, 1.0f, 20.0f, 100.0f, 80.0f, -50.0f, 0.0f, 0);
                addDamageIntoVector(vec, 1.0f, 60.0f, 40.0f, -40.0f, -20.0f, 0.0f, 0);
                addDamageIntoVector(vec, 1.0f, 60.0f, 20.0f, 40.0f, -30.0f, 0.0f, 0);
                addDamageIntoVector(vec, 1.0f, 180.0f, 20.0f, 0.0f, -110.0f, 0.0f, 0);
                addBoxInto(vec, 1.0f, 0, 0, 20, 0, 0, 20, 20.0f, -10.0f, 0);
                addBoxInto(vec, 1.0f, -20, 0, 0, 0, 0, 20, 60.0f, -10.0f, 0);
                addBoxInto(vec, 1.0f, 0, 0, 20, 0, 0, 20, -140.0f, -10.0f, 0);
                addBoxInto(vec, 1.0f, -20, 0, 0, 0, 0, 20, -100.0f, -10.0f, 0);
                addBoxInto(vec, 1.0f, 0, 0, 0, 60, -60, 60, -120.0f, -90.0f, 0);
                addDamageIntoVector(vec, 1.0f, 60.0f, 40.0f, -120.0f, -40.0f, 0.0f, 0);
                addDamageIntoVector(vec, 1.0f, 30.0f, 60.0f, -165.0f, -30.0f, 0.0f, 0);

                addStackedBlock(3.0f, 20.0f, true, true, -80.0f, -20.0f, 0, false, 0);
                addStackedBlock(3.0f, 20.0f, true, true, 80.0f, -20.0f, 0, false, 0);
                spawnEnemy(true, 1.0f, (float) (0), (float) (-60 - bigTargetRadius));
                spawnEnemy(true, 1.0f, 80, -60 - bigTargetRadius);
                addBlockGroup(vec, true, true, 40, -20, 0.0f);
                break;
            case 8:
                queueCharacters(0, 1, 0, 1, 1);
                // Image balls of size 40 are prepared, then four stacked balls per side with posts
                // and planks around them.
                Ball.createImages(40, -1783445, -597873);
                for (int i = -1; i < 2; i += 2) {
                    for (int j = 0; j < 4; j++)
                        addStackedBlock(1.0f, 20.0f, true, true, (float) (i * 80), (float) (-20 - j * 40), 0, true, 0);
                    addDamageBody(1.0f, 20.0f, 100.0f, true, true, (float) (50 * i), -50.0f, 0);
                    addDamageBody(1.0f, 20.0f, 160.0f, true, true, (float) (110 * i), -80.0f, 0);
                    addStackedBlock(1.0f, 20.0f, true, true, (float) (i * 40), -140.0f, 0, true, 0);
                    spawnEnemy(true, 1.0f, (float) (i * bigTargetRadius), (float) (-bigTargetRadius));
                }
                addStackedBlock(1.0f, 20.0f, true, true, 0.0f, -140.0f, 0, true, 0);
                addDamageBody(1.0f, 120.0f, 20.0f, true, true, 0.0f, -110.0f, 0);
                addDamageBody(1.0f, 240.0f, 20.0f, true, true, 0.0f, -170.0f, 0);
                spawnEnemy(false, 1.0f, 0.0f, (float) (-smallTargetRadius - 35));
            	break;
            case 9:
            	paused = true;
            	queueCharacters(0, 1, 0, 1, 1);

            	// Level 9: six 40-unit blocks 36° apart (R2 = π/5) on a ring of radius 20 + bR /
            	// √(2(1 - cos R2)), about 20 + 64.7. cS = 4 + int(40 × 0.618) = 28 and cR = int(40
            	// cos 18°) = 38 size the triangles.
            	int bR = 40;
            	float R2 = 0.62831855f;
            	vec = new Vector();
            	int cS = 4 + (int) (bR * MathUtils.sqrt(2 * (1 - MathUtils.cos(R2))));
            	int cR = (int) (bR * MathUtils.cos(0.31415927f));
            	float R3 = 20 + bR / MathUtils.sqrt(2 * (1 - MathUtils.cos(R2)));
            	float R4 = 1.5707964f;
            	float n10 = 0f;

            	for (int n1 = 0; n1 < 6; n1++) {
            		addDamageIntoVector(vec, 1.0f, bR, bR, R3 * MathUtils.cos(n10), -R3 * MathUtils.sin(n10), -n10, 0);
            		n10 += R2;
            	}
            	// The five triangle pairs go on a ring 9.1% wider, starting at 18° so they sit
            	// between the blocks.
            	R3 *= 1.091f;
            	n10 = 0.31415927f;
            	for (int n1 = 0; n1 < 5; n1++) {
            		addRound(vec, -cS / 2, cS / 2, cR, R3 * MathUtils.cos(n10), -R3 * MathUtils.sin(n10), R4 - n10);
            		addRound(vec, -(cS - 2) / 2, (cS - 2) / 2, cR, (R3 + 2 * cR / 3) * MathUtils.cos(n10), -(R3 + 2 * cR / 3) * MathUtils.sin(n10), R4 - n10 + 3.1415927f);
            		n10 += R2;
            	}
            	addBlockGroup(vec, true, true, 0, -20, 0.0f);
            	for (int i = -1; i < 2; i += 2) {
            		spawnEnemy(false, 1.0f, (float) (i * smallTargetRadius), (float) -smallTargetRadius);
            		spawnEnemy(false, 1.0f, (float) (i * 3 * smallTargetRadius), (float) -smallTargetRadius);
            	}
            	break;
            case 10:
            	// Level 10, the first boss: its part is a 100×20 beam at 30° (π/6), its centre 50
            	// back from (-60, -50), and muzzleOffset 50 puts the shell at its end.
            	paused = true;
            	queueCharacters(0, 1, 3, 0, 0);
                initLayout(40, 40, 160, 120, 1120, 480);
            	vec = new Vector();
            	for (int i = -1; i < 2; i += 2) {
            		addDamageIntoVector(vec, 1.0f, 30.0f, 30.0f, (float) (i * 45), -15.0f, 0.0f, 2);
            		addDamageIntoVector(vec, 1.0f, 30.0f, 30.0f, (float) (i * 75), -15.0f, 0.0f, 2);
            		addDamageIntoVector(vec, 1.0f, 20.0f, 40.0f, (float) (i * 40), -50.0f, 0.0f, 2);
                }
            	addDamageIntoVector(vec, 1.0f, 30.0f, 30.0f, 105.0f, -15.0f, 0.0f, 2);
                addDamageIntoVector(vec, 1.0f, 40.0f, 40.0f, 140.0f, -10.0f, 0.0f, 2);

                addDamageIntoVector(vec, 1.0f, 60.0f, 20.0f, 0.0f, -10.0f, 0.0f, 2);
                addDamageIntoVector(vec, 1.0f, 30.0f, 20.0f, 65.0f, -60.0f, 0.0f, 2);
                addDamageIntoVector(vec, 1.0f, 60.0f, 20.0f, 0.0f, -60.0f, 0.0f, 2);

                spawnEnemy(false, 1.0f, (float) (-smallTargetRadius - 10), (float) (-20 - smallTargetRadius - 30));
                spawnEnemy(false, 1.0f, (float) (smallTargetRadius - 10), (float) (-20 - smallTargetRadius - 30));

                Vector2 pos = new Vector2(-60.0f, -50.0f);
                Vector2 pos2 = new Vector2(pos);
                pos2.subtract(100.0f * MathUtils.cos(0.5235988f) / 2.0f, 100.0f * MathUtils.sin(0.5235988f) / 2.0f);
                // Parts added by hand get the same count and points addDamageIntoVector would
                // give.
                activePart = createDamageBody(1.0f, 100.0f, 20.0f, true, true, pos2.x, pos2.y, 0.5235988f, 2);
                vec.addElement(activePart);
                addPoints(2);
                cuboidCount++;

                pos2.set(pos);
                pos2.subtract(119.0f * MathUtils.cos(0.5235988f), 119.0f * MathUtils.sin(0.5235988f));
                muzzleOffset = 50;
                addDamageIntoVector(vec, 1.0f, 40.0f, 30.0f, pos2.x, pos2.y, 0.5235988f, 2);

                addBoxInto(vec, 1.0f, -20, 10, 20, 0, 20, 50, -110.0f, -5.0f, 2);
                addBoxInto(vec, 1.0f, -20, 30, 0, 0, 0, 40, -60.0f, -50.0f, 2);
                addBoxInto(vec, 1.0f, 0, 0, 30, 0, 0, 20, 65.0f, -40.0f, 2);
                CompositeBody group = new CompositeBody(vec, true, true);
                group.setPosition(group.position.x + -10.0f, group.position.y + -30.0f);
                // The group itself is given material 2.
                group.material = 2;
                world.addUnit(group);
                // Seven image balls of size 30 line the ground, 30 apart.
                Ball.createImages(30, -1783445, -597873);
                for (int i = 0; i < 7; i++) {
                	addStackedBlock(1.0f, 15.0f, true, true, (float) (-75 + i * 30 - 10), -15.0f, 0, true, 0);
                }
                addStaticCuboid(16.0f, 16.0f, 138.0f, -8.0f);
            	break;
            case 11:
            	// Level 11: a tall tower of triangles and planks as one group, five targets around
            	// and on it.
            	paused = true;
            	queueCharacters(1, 2, 1, 1, 0);
            	finished = true;
            	initLayout(80, 80, 160, 120, 1066, 480);
            	vec = new Vector();

            	addBoxInto(vec,  1.0f, -30, 48, 30, -47, 30, 48, -80.0f + -15, -48.0f, 0);
                addBoxInto(vec,  1.0f, -15, -48, 15, -48, -15, 48, -35.0f + -15, -48.0f, 0);
                addBoxInto(vec,  1.0f, -8, 12, 0, -12, 20, -12, -29, -84.0f, 0);

                addBoxInto(vec,  1.0f, 30, 48, -30, 48, -30, -47, 80.0f + 15, -48.0f, 0);
                addBoxInto(vec,  1.0f, -15, -48, 15, -48, 15, 48, 35.0f + 15, -48.0f, 0);
                addBoxInto(vec,  1.0f, 8, 12, -20, -12, 0, -12, 29, -84.0f, 0);

                addDamageIntoVector(vec, 1.0f, 138.0f, 24.0f, 0.0f, (float) (-120 +12), (float) (0), 0);
                addBoxInto(vec,  1.0f, -23, 29, 0, -29, 11, 29, -25.0f + -11, -120.0f + -29, 0);
                addBoxInto(vec, 1.0f, -11, -29, 11, -29, 0, 29, -25.0f + 6, -120.0f + -29, 0);

                addBoxInto(vec,  1.0f, 0, -29, 23, 29, -11, 29, 25.0f + 11, -120.0f + -29, 0);
                addBoxInto(vec,  1.0f, -11, -29, 11, -29, 0, 29, 25.0f + -6, -120.0f + -29, 0);

                addDamageIntoVector(vec, 0.0f, 70.0f, 28.0f, 0.0f, -192.0f, 0.0f, 0);
                addBoxInto(vec,  1.0f, -10, 43, -4, -43, 10, 43, -9.0f + -7, -184.0f + -65, 0);
                addBoxInto(vec,  1.0f, -10, -43, 10, -43, 4, 43, -10.0f, -184.0f + -65, 0);

                addBoxInto(vec,  1.0f, -10, 43, 4, -43, 10, 43, 9.0f + 7, -184.0f + -65, 0);
	    		addBoxInto(vec, 1.0f, -10, -43, 10, -43, -4, 43, 10.0f, -184.0f + -65, 0);

	    		addBoxInto(vec,  1.0f, -20, 55, -10, -55, 20, 55, -3.0f + 3, -240.0f + -107, 0);
	    		addBoxInto(vec,  1.0f, -10, -55, 10, -55, 20, 55, -3.0f + 8, -240.0f + -107, 0);
                addGroup(vec, true, true);
                spawnEnemy(true, 1.0f, 0, (float) (-bigTargetRadius));
                spawnEnemy(false, 1.0f, (float) (-bigTargetRadius - smallTargetRadius), (float) (-smallTargetRadius));
                spawnEnemy(false, 1.0f, (float) (bigTargetRadius + smallTargetRadius), (float) (-smallTargetRadius));
                spawnEnemy(false, 1.0f, 0, (float) (-100 - bigTargetRadius - smallTargetRadius));
                spawnEnemy(true, 1.0f, (float) (-300 - bigTargetRadius), (float) -bigTargetRadius);
            	break;
            case 12:
            	paused = true;
            	queueCharacters(1, 3, 1, 0, 0);
                // Level 12: bi2 holds five heights, and parts span between consecutive ones, e.g.
                // the second post is 60 high, centred at -30.
                int bi2[] = new int[]{-30, -60, -100, -160, -180};
                vec = new Vector();
                addDamageIntoVector(vec, 1.0f, 40.0f, -bi2[0], -140.0f, bi2[0] / 2, 0, 0);
                addDamageIntoVector(vec, 1.0f, 40.0f, -bi2[1], -100.0f, bi2[1] / 2, 0, 0);

                addDamageIntoVector(vec,  1.0f, 160.0f, 21, 0, bi2[2] + 10, 0, 2);
                addDamageIntoVector(vec, 1.0f, 20.0f, -(bi2[2] + 20), -80.f + 10, (bi2[2] + 20) / 2, 0, 0);
                addDamageIntoVector(vec,  1.0f, 20.0f, -(bi2[2] + 20), 80.f - 10, (bi2[2] + 20) / 2, 0, 0);
                addDamageIntoVector(vec, 1.0f, 14.0f, -(bi2[3] - bi2[2]), -33.f, (bi2[3] + bi2[2]) / 2, 0, 0);
                addDamageIntoVector(vec, 1.0f, 14.0f, -(bi2[3] - bi2[2]), 33.f, (bi2[3] + bi2[2]) / 2, 0, 0);

                addBoxInto(vec, 1, 0, 0, 40, bi2[1]-bi2[0], 40, 0, -140.0f, (bi2[1]+bi2[0])/2, 0);
                addBoxInto(vec, 1, 0, 0, 40, bi2[2]-bi2[1], 40, 0, -100.0f, (bi2[2]+bi2[1])/2, 0);
                addBoxInto(vec, 1, 0, 0, 40, bi2[3]-bi2[2], 40, 0, -60.0f, (bi2[3]+bi2[2])/2, 0);
                addBoxInto(vec, 1, 0, 0, 0, bi2[3]-bi2[2], 40, 0, 60.0f, (bi2[3]+bi2[2])/2, 0);
                addBoxInto(vec, 1, -40, 0, 0, bi2[4]-bi2[3], 40, 0, 0.0f, (bi2[4]+bi2[3])/2 + 0.1f, 0);

                addBoxInto(vec, 1, -120, 0, 0, bi2[0], 0, 0, -220.0f, bi2[0]/2, 0);
                addGroup(vec, true, true);
                spawnEnemy(true, 1.0f, -bigTargetRadius, (float) (-bigTargetRadius));
                spawnEnemy(false, 1.0f, (float) (smallTargetRadius), (float) (-smallTargetRadius));
                spawnEnemy(true, 1.0f, 0.0f, (float) (bi2[2] + 10 - 10 - bigTargetRadius));
                spawnEnemy(false, 1.0f, (float) (90 + smallTargetRadius), (float) (-smallTargetRadius));
            	break;
            case 13:
                queueCharacters(2, 1, 1, 1, 0);
                for (int i = -1; i < 2; i += 2) {
                    addDamageBody(1.0f, 30.0f, 60.0f, true, true, (float) (i * 35), -30.0f, 2);
                    addDamageBody(1.0f, 26.0f, 60.0f, true, true, (float) (i * 95), -30.0f, 0);
                    addDamageBody(1.0f, 20.0f, 60.0f, true, true, (float) (i * 130), -30.0f, 2);
                    addDamageBody(1.0f, 60.0f, 20.0f, true, true, (float) (i * 65), -70.0f, 0);
                    addDamageBody(1.0f, 44.0f, 20.0f, true, true, (float) (i * 116), -70.0f, 2);
                    spawnEnemy(false, 1.0f, (float) (65 * i), (float) (-smallTargetRadius));
                }
                addDamageBody(1.0f, 70.0f, 20.0f, true, true, 0.0f, -70.0f, 2);

                spawnEnemy(false, 1.0f, 0.0f, (float) (-smallTargetRadius));
                break;
            case 14:
                // Level 14 queues items directly: two skunks, then two rabbits.
                resetQueue();
                queueItem(1);
                queueItem(1);
                queueItem(4);
                queueItem(4);

                for (int i = -1; i < 2; i += 2) {
                    addDamageBody(1.0f, 20.0f, 60.0f, true, true, (float) (i * 40), -30.0f, 2);
                    addDamageBody(1.0f, 20.0f, 60.0f, true, true, (float) (i * 100), -30.0f, 0);
                    addDamageBody(1.0f, 20.0f, 50.0f, true, true, (float) (i * 40), -105.0f, 0);
                    addDamageBody(1.0f, 70.0f, 20.0f, true, true, (float) (i * 75), -70.0f, 0);
                    spawnEnemy(false, 1.0f, (float) (i * smallTargetRadius), (float) (-80 - smallTargetRadius));
                }
                addDamageBody(1.0f, 100.0f, 20.0f, true, true, 0.0f, -140.0f, 0);
                addDamageBody(1.0f, 80.0f, 20.0f, true, true, 0.0f, -70.0f, 2);
                addBox(1.0f, 0, 0, 60, -70, 60, 0, true, true, -80.0f, -115.0f, 0);
                addBox(1.0f, 0, 0, 0, -70, 60, 0, true, true, 80.0f, -115.0f, 0);
                addBox(1.0f, -50, 0, 0, -40, 50, 0, true, true, 0.0f, -170.0f, 0);
                spawnEnemy(true, 1.0f, 0.0f, (float) (-bigTargetRadius));
            	break;
            case 15:
            	paused = true;
            	queueCharacters(1, 2, 1, 1, 0);
                for (int i = -1; i < 2; i += 2) {
                    addDamageBody(2.0f, 20.0f, 80.0f, true, true, (float) (i * 120), -40.0f, 0);
                    // Level 15: per side a six-part composite shifted by -i × 110 and lifted 80.
                    Vector vec3 = new Vector();
                    addDamageIntoVector(vec3, 1.0f, 13, 13, i*6.5f, -47, 0, 0);
                    addDamageIntoVector(vec3, 1.0f, 16, 40, i*21, -40, 0, 0);
                    addDamageIntoVector(vec3, 1.0f, 13, 13, i*35.5f, -47, 0, 0);
                    addDamageIntoVector(vec3, 1.0f, 16, 40, i*50, -40, 0, 0);
                    addDamageIntoVector(vec3, 2.0f, 80, 20, i*20, -10, 0, 0);
                    addDamageIntoVector(vec3, 1.0f, 20, 80, -i*10, -60, 0, 0);
                    addBlockGroup(vec3, true, true, -i*110, -80, 0);
                    spawnEnemy(false, 1.0f, (float) (i * (smallTargetRadius + 10)), (float) (-smallTargetRadius - 20 - 80));
                    spawnEnemy(true, 1.0f, (float) (i * bigTargetRadius), (float) (-bigTargetRadius));
                }
                vec = new Vector();
                addDamageIntoVector(vec, 2.0f, 20, 80, 50, -40, 0, 2);
                addDamageIntoVector(vec, 2.0f, 20, 80, -50, -40, 0, 2);
                addDamageIntoVector(vec, 2.0f, 100, 20, 0, -90, 0, 2);
                addDamageIntoVector(vec, 1.0f, 20, 80, 0, -140, 0, 0);
                addBoxInto(vec, 1, 0, 0, 140, -60, 140, 0, -70, -210, 0);
                addBoxInto(vec, 1, 0, -60, 140, 0, 0, 0, 70, -210, 0);
                addGroup(vec, true, true);
            	break;
            case 16:
            	paused = true;
            	queueCharacters(1, 2, 1, 1, 0);
                // Level 16 moves home to goalX - 108 and pans further, to 1166.
                initLayout(40, 40, 52, 120, 1166, 480);
            	vec = new Vector();
            	addDamageIntoVector(vec, 2.0f, 20, 60, 0, (float) -30, 0, 0);
            	addDamageIntoVector(vec, 1.0f, 160, 20, 0, (float) (-40 - 30), 0, 0);
            	addBoxInto(vec,  1, 0, 0, 20, 0, 0, 20, 0 - 70, -50, 0);
            	addBoxInto(vec, 1, 0, 0, 20, 0, 20, 20, 0 + 70, -50, 0);

            	for (int i=-2;i<3;i++)
            		addDamageIntoVector(vec, 1.0f, 20, 20, i*35, -90, 0, 0);

            	addBlockGroup(vec, true, true, -100, 0, 0);

            	for (int i = -1; i < 2; i += 2){
            		vec = new Vector();
                	addDamageIntoVector(vec, 1.0f, 60, 100, 0, (float) -50, 0, 0);
                	addDamageIntoVector(vec, 1.0f, 14, 40, i*-23, -40-80, 0, 0);
                	addDamageIntoVector(vec, 1.0f, 14, 40, i*23, -40-80, 0, 0);
                	addDamageIntoVector(vec, 1.0f, 60, 20, 0, -40-110, 0, 0);
                	addBoxInto(vec, 1.0f, 0, 0, 16, 0, 0, 16, -8.0f, -132.0f, 0);
                	addBoxInto(vec, 1.0f, 0, 0, 16, 0, 16, 16, 8.0f, -132.0f, 0);
                	addBoxInto(vec,  1.0f, -40, 0, 0, -60, 40, 0, 0.0f, -189.9f, 0);
                	addBlockGroup(vec, true, true, i*110 + (-50-50), 0, 0);

                	spawnEnemy(false, 1.0f, (float) (-100 + i*110), (float) (-100 - smallTargetRadius));
                	spawnEnemy(true, 1.0f, (float) (-100 + i*(40 + 0)), (float) (-bigTargetRadius));
                }
            	break;
            case 17:
            	paused = true;
                // Level 17: six skunks and 7 boxes under the launcher (setLauncherHeight(8)), with
                // floorY 120.
                queueCharacters(6, 0, 0, 0, 0);
                setLauncherHeight(8);
                initLayout(120, 80, 160, 120, 1066, 480);

                vec = new Vector();
                // Plank pairs climb a 360-high mast: the first at π/7 with half width 80, each
                // next 60 higher, 10 narrower and π/24 steeper.
                float angle = 0.44879895f;
                float c = MathUtils.cos(0.44879895f);
                float s = MathUtils.sin(0.44879895f);
                addDamageIntoVector(vec, 1.0f, 40.0f, 40.0f, 0.0f, -20.0f, 0.0f, 0);
                addDamageIntoVector(vec, 1.0f, 20.0f, 360.0f, 0.0f, -220.0f, 0.0f, 2);

                addBoxInto(vec, 1.0f, 0, 0, 20, -40, 20, 0, -30.0f, -20.0f, 0);
                addBoxInto(vec, 1.0f, 0, 0, 0, -40, 20, 0, 30.0f, -20.0f, 0);
                addBoxInto(vec, 1.0f, 0, 0, 10, -60, 10, 0, -15.0f, -70.0f, 0);
                addBoxInto(vec, 1.0f, 0, 0, 0, -60, 10, 0, 15.0f, -70.0f, 0);
                addBoxInto(vec, 1.0f, -10, 0, 0, -80, 10, 0, 0.0f, -440.0f, 0);
                for (int n2 = 0; n2 < 5; n2++) {
                	float width = 80 - n2 * 10;
                	float x0 = 5.0f + width * c;
                	float y0 = -110 - n2 * 60 - width * s;
                	addDamageIntoVector(vec, 1.0f, width * 2.0f, 14.0f, x0, y0, -angle, 0);
                	addDamageIntoVector(vec, 1.0f, width * 2.0f, 14.0f, -x0, y0, angle, 0);
                	angle = (float) (angle + 0.1308996938995747);
                	c = MathUtils.cos(angle);
                	s = MathUtils.sin(angle);
                }
                for (int i = -1; i < 2; i += 2) {
                  spawnEnemy(false, 1.0f, (float) (25 * i), -270.0f);
                  spawnEnemy(false, 1.0f, (float) (25 * i), -210.0f);
                  spawnEnemy(true, 1.0f, (float) (28 * i), -153.0f);
                }
                addGroup(vec, true, true);
            	break;
        }
    }

    // Builds the bodies, groups and targets of the given level.
    private void buildMiddleLevel(int level)
    {
        Vector physicsParts = null;
        switch (level)
        {
            case 18:
                paused = true;
                queueCharacters(1, 1, 1, 0, 2);
                // Level 18: one material-2 structure moved 80 left and 1 down, with targets on its
                // shelves.
                initLayout(40, 40, 85, 120, 1173, 480);
                physicsParts = new Vector();
                addDamageIntoVector(physicsParts, 1.0f, 120.0f, 20.0f, 60.0f, -10.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 120.0f, 20.0f, 60.0f, -70.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 20.0f, 40.0f, 10.0f, -40.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 20.0f, 40.0f, 110.0f, -40.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 3.0f, 80.0f, 60.0f, -40.0f, -30.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 20.0f, 200.0f, 10.0f, -180.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 20.0f, 160.0f, 110.0f, -160.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 20.0f, 140.0f, -70.0f, -130.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 3.0f, 30.0f, 140.0f, 135.0f, -70.0f, 0.0f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, 60, 0, 0, 60, 180.0f, -110.0f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, 100, -20, 90, 0, 170.0f, -149.99f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, 30, -50, 30, 0, 85.0f, -105.0f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, 40, -30, 40, 50, -100.0f, -40.0f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, -20, -50, 40, -30, -110.0f, -75.0f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, -120, -40, -30, -30, -140.0f, -100.0f, 2);
                for (int side = -1; side < 2; side += 2) 
                {
                    addDamageIntoVector(physicsParts, 1.0f, 20.0f, 14.0f, 10 + side * 20, -240.0f, 0.0f, 2);
                    addDamageIntoVector(physicsParts, 1.0f, 40.0f, 14.0f, 10 + side * 30, -200.0f, 0.0f, 2);
                    addDamageIntoVector(physicsParts, 1.0f, 20.0f, 14.0f, 110 + side * 20, -200.0f, 0.0f, 2);
                    addDamageIntoVector(physicsParts, 1.0f, 20.0f, 14.0f, -70 + side * 20, -170.0f, 0.0f, 2);
                }
                addBlockGroup(physicsParts, true, true, -80, 1, 0.0f);
                spawnEnemy(true, 1.0f, -40.0f, -20 - bigTargetRadius + 1);
                spawnEnemy(true, 1.0f, -120.0f, -60 - bigTargetRadius + 1);
                spawnEnemy(false, 1.0f, 0.0f, -20 - smallTargetRadius - 1 + 1);
                spawnEnemy(false, 1.0f, -20.0f, -80 - smallTargetRadius - 1 + 1);
                break;
            case 19:
                // Level 19: skunk, skunk, rabbit; each side gets its own light group of density
                // 0.1.
                resetQueue();
                queueItem(1);
                queueItem(1);
                queueItem(4);
                addDamageBody(1.0f, 100.0f, 20.0f, true, true, 0.0f, -40.0f, 0);
                for (int side = -1; side < 2; side += 2) 
                {
                    addDamageBody(1.0f, 14.0f, 30.0f, true, true, side * 40, -15.0f, 0);
                    addDamageBody(1.0f, 60.0f, 40.0f, true, true, side * 100, -20.0f, 0);
                    addDamageBody(1.0f, 14.0f, 40.0f, true, true, side * 123, -60.0f, 0);
                    physicsParts = new Vector();
                    addDamageIntoVector(physicsParts, 0.1f, 8.0f, 20.0f, side * 20, -60.0f, 0.0f, 0);
                    addBoxInto(physicsParts, 0.1f, -10, -10, 10, -10, 0, 10, side * 20, -65.0f, 0);
                    addGroup(physicsParts, true, true);
                    spawnEnemy(true, 1.0f, side * 95, -40 - bigTargetRadius);
                }
                spawnEnemy(false, 1.0f, 0.0f, -smallTargetRadius);
                break;
            case 20:
            {
                paused = true;
                resetQueue();
                queueItem(1);
                queueItem(1);
                queueItem(2);
                queueItem(4);
                initLayout(40, 40, 160, 120, 1120, 480);
                Vector2 anchorPos = new Vector2(-60.0f, -50.0f);
                new Vector2(anchorPos).subtract(120.0f * MathUtils.cos(0.5235988f) / 2.0f, 120.0f * MathUtils.sin(0.5235988f) / 2.0f);
                physicsParts = new Vector();
                addDamageIntoVector(physicsParts, 1.0f, 60.1f, 40.0f, -30.0f, -60.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 2.0f, 60.1f, 40.0f, 30.0f, -60.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 20.0f, 80.0f, -70.0f, -100.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 20.0f, 40.0f, -70.0f, -20.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 14.0f, 40.0f, 52.99f, -99.99f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 14.0f, 40.0f, -7.1f, -99.99f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 60.0f, 14.0f, -110.0f, -33.01f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 80.0f, 14.0f, -120.0f, -66.99f, 0.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 40, 0, 0, 40, -40.0f, -20.0f, 0);
                addBoxInto(physicsParts, 1.0f, -30, 0, 30, 0, 0, 10, 30.0f, -35.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 30, 30, 0, 40, 75.0f, -60.0f, 0);
                // Level 20, boss: its part is a 120×20 beam at (-120, -50) with muzzle 60, and the
                // whole group is turned π/8 when placed.
                activePart = createDamageBody(1.0f, 120.0f, 20.0f, true, true, -120.0f, -50.0f, 0.0f, 2);
                muzzleOffset = 60;
                cuboidCount++;
                physicsParts.addElement(activePart);
                addPoints(2);
                addStackedBlock(3.0f, 30.0f, true, true, -58.0f, -30.0f, 2, false, 0);
                // The heavy material-3 plank slants at asin(10 / √1000), about 18.4°, the slope of
                // a 10 by 30 step.
                float length = MathUtils.sqrt(1000.0f);
                float unitX = 10.0f / length;
                float unitY = 30.0f / length;
                addDamageIntoVector(physicsParts, 2.0f, 140.0f, 20.0f, 60.0f + unitX * 10.0f + unitY * (70.0f - length), -40.0f + unitY * 10.0f - unitX * (70.0f - length), -MathUtils.asin(unitX), 3);
                addBlockGroup(physicsParts, true, true, -30, -17, 0.3926991f);
                spawnEnemy(false, 1.0f, -45.0f, -113.0f);
                spawnEnemy(false, 1.0f, 10.0f, -92.0f);
                spawnEnemy(true, 1.0f, -130.0f, -bigTargetRadius);
                break;
            }
            case 21:
                // Level 21: a heavy block on posts on the left and a composite with two round
                // blocks and three targets.
                paused = true;
                queueCharacters(1, 1, 1, 2, 0);
                addDamageBody(1.0f, 20.0f, 100.0f, true, true, -200.0f, -50.0f, 0);
                addDamageBody(1.0f, 20.0f, 100.0f, true, true, -110.0f, -50.0f, 0);
                addDamageBody(1.0f, 140.0f, 50.0f, true, true, -150.0f, -125.0f, 2);
                addDamageBody(1.0f, 50.0f, 30.0f, true, true, -165.0f, -15.0f, 0);
                spawnEnemy(false, 1.0f, -165.0f, -30 - smallTargetRadius);
                physicsParts = new Vector();
                for (int side = -1; side < 2; side += 2) 
                {
                    addBlock(physicsParts, 15.0f, 0 + side * 30, -65.0f, 3);
                    addDamageIntoVector(physicsParts, 1.0f, 14.0f, 130.0f, 0 + side * 52, -95.0f, 0.0f, 2);
                    addDamageIntoVector(physicsParts, 1.0f, 24.0f, 30.0f, 0 + side * 47, -15.0f, 0.0f, 2);
                }
                addDamageIntoVector(physicsParts, 1.0f, 90.0f, 40.0f, 0.0f, -100.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 10.0f, 40.0f, 0.0f, -140.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 118.0f, 20.0f, 0.0f, -170.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 30.0f, 30.0f, 0.0f, -65.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 90.0f, 20.0f, 0.0f, -40.0f, 0.0f, 0);
                addBoxInto(physicsParts, 0.1f, 0, 0, 20, -10, 20, 0, -49.0f, -185.0f, 0);
                addBoxInto(physicsParts, 0.1f, 0, 0, 20, 10, 0, 10, 49.0f, -185.0f, 0);
                addGroup(physicsParts, true, true);
                spawnEnemy(false, 1.0f, 0.0f, -smallTargetRadius);
                spawnEnemy(false, 1.0f, -25.0f, -120 - smallTargetRadius);
                spawnEnemy(true, 1.0f, 25.0f, -120 - bigTargetRadius);
                break;
            case 22:
            {
                // Level 22: 45° beams 110√2 + 20 long form a roof over a lower frame.
                cameraRaiseDisabled = true;
                queueCharacters(1, 1, 1, 1, 0);
                addDamageBody(2.0f, 220.0f, 20.0f, true, true, 0.0f, -70.0f, 2);
                addDamageBody(2.0f, 20.0f, 60.0f, true, true, 100.0f, -30.0f, 0);
                addDamageBody(2.0f, 20.0f, 60.0f, true, true, -100.0f, -30.0f, 0);
                float diag = MathUtils.SQRT2 * 110.0f;
                Vector physics2 = new Vector();
                addDamageIntoVector(physics2, 1.0f, diag + 20.0f, 20.0f, -MathUtils.SQRT2 * 21.0f / 2.0f - 55.0f, -80.0f - MathUtils.SQRT2 / 2.0f - 55.0f, -0.7853982f, 0);
                addDamageIntoVector(physics2, 1.0f, diag + 20.0f, 20.0f, MathUtils.SQRT2 * 21.0f / 2.0f + 55.0f, -80.0f - MathUtils.SQRT2 / 2.0f - 55.0f, 0.7853982f, 0);
                addDamageIntoVector(physics2, 1.0f, 20.0f, 20.0f, 0.0f, -190.0f - MathUtils.SQRT2 * 10.0f, 0.7853982f, 0);
                addGroup(physics2, true, true);
                float innerSize = MathUtils.SQRT2 * 110.0f / 2.0f - 10.0f;
                float outerSize = 110.0f - MathUtils.SQRT2 * 25.0f;
                physicsParts = new Vector();
                addDamageIntoVector(physicsParts, 1.0f, innerSize, 20.0f, -MathUtils.SQRT2 * 5.0f - (27.5f - MathUtils.SQRT2 * 5.0f / 2.0f), -80.0f - MathUtils.SQRT2 * 5.0f - (27.5f - MathUtils.SQRT2 * 5.0f / 2.0f), 0.7853982f, 0);
                addDamageIntoVector(physicsParts, 1.0f, innerSize, 20.0f, MathUtils.SQRT2 * 5.0f + (27.5f - MathUtils.SQRT2 * 5.0f / 2.0f), -80.0f - MathUtils.SQRT2 * 5.0f - (27.5f - MathUtils.SQRT2 * 5.0f / 2.0f), -0.7853982f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 22.0f, outerSize - 2.0f, 0.0f, -80.0f - (MathUtils.SQRT2 + 1.0f) * 10.0f - outerSize / 2.0f, 0.0f, 0);
                addBoxInto(physicsParts, 1.0f, -(int) (MathUtils.SQRT2 * 10.0f + 2.0f), 0, 0, -(int) (MathUtils.SQRT2 * 10.0f + 1.0f), (int) (MathUtils.SQRT2 * 10.0f + 2.0f), 0, 0.0f, -80.0f - MathUtils.SQRT2 * 5.0f, 0);
                addBoxInto(physicsParts, 1.0f, -11, 0, 11, 0, 0, 12, 0.0f, -80.0f - MathUtils.SQRT2 * 10.0f - 6.0f + 0.1f, 0);
                addBoxInto(physicsParts, 1.0f, 12, 0, -12, 0, 0, -12, 0.0f, -80.0f - MathUtils.SQRT2 * 10.0f - 10.0f - outerSize - 4.0f + 0.01f, 0);
                addGroup(physicsParts, true, true);
                spawnEnemy(true, 1.0f, 30.0f, -bigTargetRadius);
                spawnEnemy(true, 1.0f, -30.0f, -bigTargetRadius);
                spawnEnemy(false, 1.0f, 50.0f, -80 - smallTargetRadius);
                spawnEnemy(false, 1.0f, -50.0f, -80 - smallTargetRadius);
                break;
            }
            case 23:
            {
                // Level 23: a heavy base group, a tall triangle tower and a heavy plank, with five
                // targets.
                paused = true;
                queueCharacters(2, 1, 2, 0, 0);
                Vector physics2 = new Vector();
                addDamageIntoVector(physics2, 3.0f, 120.0f, 20.0f, 0.0f, -10.0f, 0.0f, 0);
                addDamageIntoVector(physics2, 3.0f, 20.0f, 60.0f, 50.0f, -50.0f, 0.0f, 2);
                addDamageIntoVector(physics2, 3.0f, 20.0f, 60.0f, -50.0f, -50.0f, 0.0f, 2);
                addGroup(physics2, true, true);
                physicsParts = new Vector();
                addDamageIntoVector(physicsParts, 1.0f, 30.0f, 70.0f, 0.0f, -195.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 40.0f, 30.0f, 0.0f, -245.0f, 0.0f, 2);
                addBoxInto(physicsParts, 1.0f, -10, 0, -5, -40, 10, 0, -50.0f, -120.0f, 0);
                addBoxInto(physicsParts, 1.0f, -10, 0, 10, 0, 5, 40, -45.0f, -120.0f, 2);
                addBoxInto(physicsParts, 1.0f, -20, 0, 0, -20, 0, 0, -45.0f, -149.99f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 20, 0, 0, 20, -25.01f, -150.0f, 2);
                addBoxInto(physicsParts, 1.0f, -20, 0, 0, -30, 0, 0, -25.0f, -175.0f, 0);
                addBoxInto(physicsParts, 1.0f, -10, 0, 5, -40, 10, 0, 50.0f, -120.0f, 2);
                addBoxInto(physicsParts, 1.0f, -10, 0, 10, 0, -5, 40, 45.0f, -120.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 0, -20, 20, 0, 45.0f, -150.0f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, 20, 0, 20, 20, 25.0f, -150.0f, 0);
                addBoxInto(physicsParts, 1.0f, -20, 0, -20, -30, 0, 0, 25.0f, -175.0f, 2);
                addGroup(physicsParts, true, true);
                addDamageBody(3.0f, 120.0f, 20.0f, true, true, 0.0f, -90.0f, 2);
                spawnEnemy(true, 1.0f, -20.0f, -20 - bigTargetRadius);
                spawnEnemy(true, 1.0f, 20.0f, -20 - bigTargetRadius);
                spawnEnemy(false, 1.0f, 0.0f, -20 - 2 * bigTargetRadius - 5);
                spawnEnemy(false, 1.0f, -smallTargetRadius, -100 - smallTargetRadius);
                spawnEnemy(false, 1.0f, smallTargetRadius, -100 - smallTargetRadius);
                break;
            }
            case 24:
                paused = true;
                resetQueue();
                queueItem(2);
                queueItem(2);
                queueItem(2);
                queueItem(3);
                queueItem(2);
                queueItem(3);
                queueItem(4);
                initLayout(40, 40, 3, 120, 1386, 480);
                addStackedBlock(1.0f, 15.0f, true, true, -150.0f, -15.0f, 2, false, 0);
                physicsParts = new Vector();
                addDamageIntoVector(physicsParts, 1.0f, 180.0f, 20.0f, 0.0f, -40.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 14.0f, 26.0f, -83.0f, -63.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 14.0f, 26.0f, 83.0f, -63.0f, 0.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 20, -20, 20, 0, -36.0f, -60.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 0, -20, 20, 0, 36.0f, -60.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 16, 0, 16, 16, 16.0f, -22.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 16, 0, 0, 16, -16.0f, -22.0f, 0);
                addBlockGroup(physicsParts, true, true, -150, 0, 0.0f);
                // side runs -1 then 1, since 3 exceeds 2, giving two ladders at x 0 and -300, each
                // with three small targets.
                for (int side = -1; side <= 2; side += 2) 
                {
                    spawnEnemy(false, 1.0f, -150 + side * 60, -50 - smallTargetRadius);
                    int otherSide = side * 150;
                    physicsParts = new Vector();
                    addDamageIntoVector(physicsParts, 3.0f, 20.0f, 180.0f, -30.0f, -90.0f, 0.0f, 2);
                    addDamageIntoVector(physicsParts, 3.0f, 20.0f, 180.0f, 30.0f, -90.0f, 0.0f, 2);
                    for (int k = 0; k < 4; k++) 
                    {
                        addDamageIntoVector(physicsParts, 1.0f, 40.0f, 14.0f, 0.0f, -20 - k * 40 - 8, 0.0f, 0);
                    }
                    addBlockGroup(physicsParts, true, true, -otherSide - 150, 0, 0.0f);
                    spawnEnemy(false, 1.0f, -150 - otherSide, -36 - smallTargetRadius);
                    spawnEnemy(false, 1.0f, -150 - otherSide, -76 - smallTargetRadius);
                    spawnEnemy(false, 1.0f, -150 - otherSide, -116 - smallTargetRadius);
                }
                break;
            case 25:
                // Level 25: three 100-unit hollow boxes 140 apart, each with a big target, and two
                // more turned 45° above the gaps.
                paused = true;
                queueCharacters(0, 2, 2, 1, 1);
                initLayout(40, 40, 12, 120, 1280, 480);
                for (int k = 0; k < 3; k++) 
                {
                    CompositeBody shell = createBoxBody(k * -140, -50);
                    world.addUnit(shell);
                    spawnEnemy(true, 1.0f, k * -140, -20 - bigTargetRadius);
                }
                for (int k = 0; k < 2; k++) 
                {
                    CompositeBody shell = createBoxBody(-70 - k * 140, -130);
                    shell.setAngle(0.7853982f, true);
                    world.addUnit(shell);
                    spawnEnemy(true, 1.0f, -70 - k * 140, -115.0f);
                }
                break;
            case 26:
            {
                // Level 26: a 90×90 material-1 frame raised on slanted planks, with posts and
                // triangles around and seven targets.
                finished = true;
                queueCharacters(0, 2, 3, 1, 0);
                initLayout(40, 40, 79, 120, 1280, 480);
                physicsParts = new Vector();
                addBlockBox(physicsParts, 90, 90, 0, -125, 1);
                float diag = MathUtils.SQRT2 / 2.0f;
                float leftSteep = MathUtils.SQRT2 * 45.0f - MathUtils.SQRT2 * 20.0f / 2.0f;
                addDamageIntoVector(physicsParts, 1.0f, 50.0f, 20.0f, -diag * (leftSteep + 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f),
                        diag * (-leftSteep - 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f) - 80.0f - 45.0f, -0.7853982f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 50.0f, 20.0f, diag * (leftSteep + 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f),
                        diag * (-leftSteep - 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f) - 80.0f - 45.0f, 0.7853982f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 60.0f, 20.0f, -diag * (leftSteep + 30.0f + 25.0f + 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f),
                        diag * (-leftSteep - 30.0f + 25.0f + 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f) - 80.0f - 45.0f, 0.7853982f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 60.0f, 20.0f, diag * (leftSteep + 30.0f + 25.0f + 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f),
                        diag * (-leftSteep - 30.0f + 25.0f + 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f) - 80.0f - 45.0f, -0.7853982f, 0);
                addBlockGroup(physicsParts, true, true, -70, 0, 0.0f);
                for (int side = -1; side < 2; side += 2) 
                {
                    addDamageBody(3.0f, 30.0f, 80.0f, true, true, side * 30 - 70, -40.0f, 0);
                    int type = -10 + side * 40;
                    addDamageBody(2.0f, 20.0f, 40.0f, true, true, side * 130 + type - 70, -20.0f, 0);
                    addDamageBody(2.0f, 20.0f, 40.0f, true, true, side * 70 + type - 70, -20.0f, 0);
                    addBox(1.0f, -40, 0, 0, -20, 40, 0, true, true, side * 100 + type - 70, -50.0f, 2);
                    spawnEnemy(true, 1.0f, side * 100 + type - 70, -bigTargetRadius);
                    spawnEnemy(true, 1.0f, side * 20 - 70, -170 - bigTargetRadius);
                }
                spawnEnemy(false, 1.0f, -70.0f, -smallTargetRadius);
                spawnEnemy(true, 1.0f, -70.0f, -100 - bigTargetRadius);
                break;
            }
            case 27:
                // Level 27: a two-floor frame with three pairs of crossed planks, 60 apart, and
                // four big targets.
                paused = true;
                queueCharacters(0, 0, 0, 1, 1);
                physicsParts = new Vector();
                addDamageIntoVector(physicsParts, 1.0f, 180.0f, 20.0f, 0.0f, -50.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 180.0f, 20.0f, 0.0f, -110.0f, 0.0f, 0);
                for (int row = 0; row < 3; row++) 
                {
                    for (int side = -1; side < 2; side += 2) 
                    {
                        addDamageIntoVector(physicsParts, 1.0f, 20.0f, 40.0f, side * 30, -20 - row * 60, 0.0f, 0);
                    }
                }
                addGroup(physicsParts, true, true);
                for (int row = 0; row < 3; row++) 
                {
                    physicsParts = new Vector();
                    for (int side = -1; side < 2; side += 2) 
                    {
                        addDamageIntoVector(physicsParts, 1.0f, 14.0f, 40.0f, 60 * (row - 1), -20 - row * 60, side * 3.1415927f / 4.0f, 0);
                    }
                    addGroup(physicsParts, true, true);
                }
                spawnEnemy(true, 1.0f, 0.0f, -bigTargetRadius);
                spawnEnemy(true, 1.0f, 60.0f, -bigTargetRadius);
                spawnEnemy(true, 1.0f, 0.0f, -bigTargetRadius - 120);
                spawnEnemy(true, 1.0f, -60.0f, -bigTargetRadius - 120);
                break;
            case 28:
                paused = true;
                queueCharacters(1, 1, 2, 2, 0);
                // Level 28 calls raiseJump on the launcher, then builds a wide triangle roof on
                // three post pairs.
                launcher.raiseJump();
                initLayout(40, 40, 55, 120, 1386, 480);
                physicsParts = new Vector();
                addBoxInto(physicsParts, 1.0f, -40, 0, 0, -60, 40, 0, 0.0f, -230.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 60, 50, 0, 50, 70.0f, -175.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 60, 30, 0, 30, 130.0f, -135.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 60, 20, 0, 20, 190.0f, -110.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 0, 50, -60, 50, -70.0f, -175.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 0, 30, -60, 30, -130.0f, -135.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 0, 20, -60, 20, -190.0f, -110.0f, 0);
                for (int side = -1; side < 2; side += 2) 
                {
                    addDamageIntoVector(physicsParts, 1.0f, 20.0f, 200.0f, side * 30, -100.0f, 0.0f, 0);
                    addDamageIntoVector(physicsParts, 1.0f, 20.0f, 150.0f, side * 90, -75.0f, 0.0f, 0);
                    addDamageIntoVector(physicsParts, 1.0f, 20.0f, 120.0f, side * 150, -60.0f, 0.0f, 0);
                    spawnEnemy(true, 1.0f, -100 + side * 120, -bigTargetRadius);
                    spawnEnemy(true, 1.0f, -100 + side * 60, -bigTargetRadius);
                }
                addBlockGroup(physicsParts, true, true, -100, 0, 0.0f);
                spawnEnemy(true, 1.0f, -100.0f, -bigTargetRadius);
                break;
            case 29:
            {
                paused = true;
                queueCharacters(2, 2, 1, 0, 1);
                launcher.raiseJump();
                startAtGoal = true;
                initLayout(40, 40, 55, 120, 1386, 480);
                // Half the 30-unit diagonal plus 1: int(30√2 / 2) + 1 = 22.
                int half = (int) (30.0f * MathUtils.SQRT2 / 2.0f) + 1;
                float innerSize = MathUtils.SQRT2 * 150.0f / 2.0f - 30.0f;
                Vector obstacle1 = new Vector();
                addDamageIntoVector(obstacle1, 1.0f, 30.0f, 150.0f, 0.0f, -75.0f, 0.0f, 0);
                addDamageIntoVector(obstacle1, 1.0f, 30.0f, innerSize, 52.0f, -37.0f, -0.7853982f, 0);
                addDamageIntoVector(obstacle1, 1.0f, 30.0f, innerSize, 52.0f, -112.0f, 0.7853982f, 0);
                addBoxInto(obstacle1, 1.0f, 0, -half, half, 0, 0, half, 15 + half / 2 - 0.01f, -75.0f, 0);
                addBlockGroup(obstacle1, true, true, -300, 0, 0.0f);
                Vector obstacle2 = new Vector();
                addDamageIntoVector(obstacle2, 1.0f, 30.0f, 150.0f, 105.0f, -75.0f, 0.0f, 0);
                addDamageIntoVector(obstacle2, 1.0f, 53.0f, 30.0f, 146.0f, -15.0f, 0.0f, 0);
                addDamageIntoVector(obstacle2, 1.0f, 53.0f, 30.0f, 146.0f, -75.0f, 0.0f, 0);
                addDamageIntoVector(obstacle2, 1.0f, 53.0f, 30.0f, 146.0f, -135.0f, 0.0f, 0);
                addBlockGroup(obstacle2, true, true, -300, 0, 0.0f);
                Vector obstacle3 = new Vector();
                addDamageIntoVector(obstacle3, 1.0f, 30.0f, 150.0f, 188.0f, -75.0f, 0.0f, 0);
                addDamageIntoVector(obstacle3, 1.0f, 53.0f, 30.0f, 229.0f, -15.0f, 0.0f, 0);
                addBlockGroup(obstacle3, true, true, -300, 0, 0.0f);
                Vector obstacle4 = new Vector();
                addDamageIntoVector(obstacle4, 1.0f, 30.0f, 150.0f, 271.0f, -75.0f, 0.0f, 0);
                addDamageIntoVector(obstacle4, 1.0f, 53.0f, 30.0f, 312.0f, -15.0f, 0.0f, 0);
                addBlockGroup(obstacle4, true, true, -300, 0, 0.0f);
                float chamfer = MathUtils.SQRT2 * 30.0f / 2.0f;
                float slopeLength = MathUtils.SQRT2 * 62.0f - chamfer;
                physicsParts = new Vector();
                addDamageIntoVector(physicsParts, 1.0f, 30.0f, 88.0f, 354.0f, -44.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, chamfer, slopeLength, 385.0f, -119.0f, 0.7853982f, 0);
                addDamageIntoVector(physicsParts, 1.0f, chamfer, slopeLength, 323.0f, -119.0f, -0.7853982f, 0);
                addBoxInto(physicsParts, 1.0f, -15, 0, 0, -16, 15, 0, 354.0f, -95.5f, 0);
                addBlockGroup(physicsParts, true, true, -300, 0, 0.0f);
                spawnEnemy(true, 1.0f, 54.0f, -133.0f);
                spawnEnemy(true, 1.0f, 12.0f, -30 - bigTargetRadius);
                spawnEnemy(false, 1.0f, -154.0f, -90 - smallTargetRadius);
                spawnEnemy(false, 1.0f, -154.0f, -30 - smallTargetRadius);
                spawnEnemy(false, 1.0f, -272.0f, 0 - smallTargetRadius);
                break;
            }
            case 30:
            {
                // Level 30, boss: setAnchor(-60, groundY) puts altX at goalX - 220; the boss part
                // is a 200×20 material-3 beam at 30° with muzzle 100.
                paused = true;
                queueCharacters(1, 2, 4, 0, 0);
                initLayout(40, 40, 160, 120, 1280, 480);
                setAnchor(-60, groundY);
                physicsParts = new Vector();
                addDamageIntoVector(physicsParts, 1.0f, 20.0f, 140.0f, -10.0f, -70.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 70.0f, 80.0f, -55.0f, -40.0f, 0.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 30, -60, 30, 0, -75.0f, -110.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 30, 0, 30, 30, -105.0f, -15.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 20, 0, 0, 20, -160.0f, -20.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 40.0f, 20.0f, -40.0f, -130.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 80.0f, 50.0f, -130.0f, -55.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 80.0f, 40.0f, 40.0f, -20.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 140.0f, 20.0f, 150.0f, -30.0f, 0.0f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, 20, 0, 0, 20, 90.0f, -10.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 20, 0, 0, 20, 150.0f, -10.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 20, 0, 20, 20, 130.0f, -10.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 20, 0, 20, 20, 190.0f, -10.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 40.0f, 20.0f, 20.0f, -80.0f, 0.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 0, -80, 40, 0, 60.0f, -80.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 0, -20, 40, 0, 20.0f, -130.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 80, -80, 80, 0, 140.01f, -80.0f, 2);
                float rot = MathUtils.cos(0.5235988f);
                float s = MathUtils.sin(0.5235988f);
                activePart = createDamageBody(1.0f, 200.0f, 20.0f, true, true, 180.0f + 10.0f * s, -120.0f - 10.0f * rot, 0.5235988f, 3);
                muzzleOffset = 100;
                cuboidCount++;
                physicsParts.addElement(activePart);
                addPoints(3);
                addDamageIntoVector(physicsParts, 1.0f, 200.0f, 20.0f, 180.0f + 30.0f * s, -120.0f - 30.0f * rot, 0.5235988f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 200.0f, 20.0f, 180.0f + 50.0f * s, -120.0f - 50.0f * rot, 0.5235988f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, (int) (40.0f * rot / s), 40, 0, 40, 180.0f + 20.0f * rot / s, -100.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 20.0f, 60.0f, 230.0f, -50.0f, 0.0f, 0);
                addBlockGroup(physicsParts, true, true, -200, -28, 0.0f);
                addStackedBlock(5.0f, 24.0f, true, true, -90.0f, -22.0f, 2, false, 0);
                addStackedBlock(5.0f, 24.0f, true, true, -30.0f, -22.0f, 2, false, 0);
                addStackedBlock(5.0f, 29.0f, true, true, -335.0f, -29.0f, 2, false, 0);
                spawnEnemy(true, 1.0f, 0.0f, -40 - bigTargetRadius - 28);
                spawnEnemy(false, 1.0f, -180.0f, -40 - smallTargetRadius - 28);
                spawnEnemy(false, 1.0f, -180.0f, -90 - smallTargetRadius - 28);
                spawnEnemy(true, 1.0f, -240.0f, -80 - bigTargetRadius - 28);
                break;
            }
            case 31:
            {
                resetQueue();
                queueItem(1);
                queueItem(1);
                queueItem(4);
                queueItem(4);
                // A 14×80 plank turned 60° has a bounding box w = 14 sin 60° + 80 cos 60° ≈ 52.1
                // wide and h = 80 sin 60° + 14 cos 60° ≈ 76.3 high.
                float c = MathUtils.cos(1.0471976f);
                float s = MathUtils.sin(1.0471976f);
                float w = 14.0f * s + 80.0f * c;
                float h = 80.0f * s + 14.0f * c;
                float d = w * 2.0f;
                for (int row = 0; row < 3; row++) 
                {
                    int rowStep = (row << 1) + 1;
                    // tiltSign starts at -1 on rows 0 and 2 and +1 on row 1, and flips after each
                    // column.
                    int tiltSign = -2 * Math.abs(row - 1) + 1;
                    for (int column = 0; column < 3 - row; column++) 
                    {
                        int columnStep = (column << 1) + 1;
                        for (int side = -1; side < 2; side += 2) 
                        {
                            addDamageBlock(3.0f, 14.0f, 80.0f, side * columnStep * w / 2.0f, -rowStep * h / 2.0f - row * 14,
                                    side * tiltSign * 0.5235988f);
                        }
                        tiltSign = -tiltSign;
                    }
                }
                addDamageBody(3.0f, d, 14.0f, true, true, 0.0f, -h - 7.0f - (h + 14.0f), 0);
                for (int side = -1; side < 2; side += 2) 
                {
                    addBox(1.5f, -(int) (14.0f * s), 0, (int) (14.0f * s), 0, 0, (int) (14.0f * c), true, true, side * w, -2.0f * h - 14.0f + 14.0f * c / 2.0f, 0);
                    addDamageBlock(3.0f, d, 14.0f, side * d / 2.0f, -h - 7.0f, 0.0f);
                    for (int k = 0; k < 2; k++) 
                    {
                        spawnEnemy(true, 0.3f, side * (2 - k) * w, 0 - bigTargetRadius - k * (h + 14.0f));
                    }
                }
                spawnEnemy(true, 0.3f, 0.0f, 0 - bigTargetRadius);
                spawnEnemy(false, 0.3f, 0.0f, 0.0f - 2.0f * (h + 14.0f) - smallTargetRadius);
                break;
            }
            case 32:
                // Level 32: floorY 120 and scrollOffsetY 600 allow a taller view for a five-storey
                // material-1 tower.
                paused = true;
                queueCharacters(1, 1, 3, 1, 1);
                initLayout(120, 80, 43, 120, 1173, 600);
                physicsParts = new Vector();
                addDamageIntoVector(physicsParts, 3.0f, 100.0f, 80.0f, 0.0f, -40.0f, 0.0f, 1);
                for (int side = -1; side < 2; side += 2) 
                {
                    addDamageIntoVector(physicsParts, 1.0f, 30.0f, 96.0f, side * 34.99f, -128.0f, 0.0f, 1);
                    addDamageIntoVector(physicsParts, 3.0f, 100.0f, 80.0f, side * 100, -40.0f, 0.0f, 1);
                    addDamageIntoVector(physicsParts, 1.0f, 16.0f, 40.0f, side * 142, -100.0f, 0.0f, 0);
                    addDamageIntoVector(physicsParts, 1.0f, 16.0f, 40.0f, side * 96, -100.0f, 0.0f, 0);
                    addBoxInto(physicsParts, 1.0f, -40, 0, 0, -80, 40, 0, side * 119, -160.0f, 0);
                }
                addBoxInto(physicsParts, 0.5f, 0, 0, 20, 0, 0, 40, -10.0f, -156.0f, 0);
                addBoxInto(physicsParts, 0.5f, 0, 0, 20, 0, 20, 40, 10.0f, -156.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 100.0f, 54.0f, 0.0f, -203.0f, 0.0f, 1);
                addBoxInto(physicsParts, 0.2f, 0, 0, 16, 0, 0, 16, -126.0f, -112.0f, 0);
                addBoxInto(physicsParts, 0.2f, 0, 0, 16, 0, 0, 16, 112.0f, -112.0f, 0);
                addBoxInto(physicsParts, 0.2f, 0, 0, 16, 0, 16, 16, -112.0f, -112.0f, 0);
                addBoxInto(physicsParts, 0.2f, 0, 0, 16, 0, 16, 16, 126.0f, -112.0f, 0);
                addBoxInto(physicsParts, 1.0f, -54, 0, 0, 0, 0, 54, -77.0f, -203.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 54.0f, 40.0f, -77.01f, -250.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 14.0f, 40.0f, -97.0f, -290.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 14.0f, 40.0f, -57.0f, -290.0f, 0.0f, 0);
                addBoxInto(physicsParts, 1.0f, -34, 0, 0, -60, 34, 0, -77.0f, -340.0f, 0);
                addBoxInto(physicsParts, 0.2f, 0, 0, 14, 0, 0, 14, -83.0f, -303.0f, 0);
                addBoxInto(physicsParts, 0.2f, 0, 0, 14, 0, 14, 14, -71.0f, -303.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 60.0f, 140.0f, 0.0f, -300.0f, 0.0f, 1);
                addBoxInto(physicsParts, 1.0f, 0, 0, 54, 0, 0, 54, 57.0f, -280.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 54.0f, 40.0f, 57.0f, -327.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 14.0f, 40.0f, 77.0f, -367.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 14.0f, 40.0f, 37.0f, -367.0f, 0.0f, 0);
                addBoxInto(physicsParts, 1.0f, -34, 0, 0, -60, 34, 0, 57.0f, -417.0f, 0);
                addBoxInto(physicsParts, 0.2f, 0, 0, 14, 0, 0, 14, 51.0f, -380.0f, 0);
                addBoxInto(physicsParts, 0.2f, 0, 0, 14, 0, 14, 14, 63.0f, -380.0f, 0);
                addDamageIntoVector(physicsParts, 2.0f, 40.0f, 80.0f, 0.0f, -410.0f, 0.0f, 1);
                addBoxInto(physicsParts, 1.0f, -30, 0, 0, -70, 30, 0, 0.0f, -484.99f, 1);
                addBlockGroup(physicsParts, true, true, -110, 0, 0.0f);
                spawnEnemy(false, 1.0f, -229.0f, -80 - smallTargetRadius);
                spawnEnemy(false, 1.0f, 9.0f, -80 - smallTargetRadius);
                spawnEnemy(false, 1.0f, -187.0f, -270 - smallTargetRadius);
                spawnEnemy(false, 1.0f, -53.0f, -347 - smallTargetRadius);
                spawnEnemy(true, 1.0f, -110.0f, -80 - bigTargetRadius);
                break;
            case 33:
                // Level 33: a middle building and two towers at x 0 and -301.
                paused = true;
                queueCharacters(1, 1, 3, 2, 1);
                initLayout(40, 40, 0, 120, 1280, 480);
                physicsParts = new Vector();
                addDamageIntoVector(physicsParts, 1.0f, 47.0f, 50.0f, -224.0f, -25.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 47.0f, 50.0f, -76.0f, -25.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 20.0f, 50.0f, -150.0f, -25.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 194.0f, 20.0f, -150.0f, -60.0f, 0.0f, 0);
                for (int side = -1; side < 2; side += 2) 
                {
                    addDamageIntoVector(physicsParts, 1.0f, 20.0f, 70.0f, -150 + side * 46, -105.0f, 0.0f, 0);
                    spawnEnemy(true, 1.0f, -150 + side * 30, -bigTargetRadius);
                    spawnEnemy(false, 1.0f, -150 + side * 23, -120 - smallTargetRadius);
                }
                addDamageIntoVector(physicsParts, 1.0f, 72.0f, 50.0f, -150.0f, -95.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 20.0f, 40.0f, -150.0f, -140.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 112.0f, 20.0f, -150.0f, -170.0f, 0.0f, 0);
                addGroup(physicsParts, true, true);
                for (int k = 0; k < 2; k++) 
                {
                    physicsParts = new Vector();
                    int startX = -k * 301;
                    for (int side = -1; side < 2; side += 2) 
                    {
                        addDamageIntoVector(physicsParts, 1.0f, 20.0f, 106.0f, side * 43, -103.0f, 0.0f, 1);
                        addDamageIntoVector(physicsParts, 1.0f, 26.0f, 14.0f, side * 20, -83.0f, 0.0f, 0);
                        addDamageIntoVector(physicsParts, 1.0f, 26.0f, 14.0f, side * 20, -123.0f, 0.0f, 0);
                        spawnEnemy(false, 1.0f, startX + side * 20, -50 - smallTargetRadius);
                    }
                    addDamageIntoVector(physicsParts, 1.0f, 106.0f, 50.0f, 0.0f, -25.0f, 0.0f, 1);
                    addDamageIntoVector(physicsParts, 1.0f, 14.0f, 106.0f, 0.0f, -103.0f, 0.0f, 0);
                    addDamageIntoVector(physicsParts, 1.0f, 106.0f, 20.0f, 0.0f, -166.0f, 0.0f, 1);
                    addBoxInto(physicsParts, 1.0f, -60, 0, 0, -30, 60, 0, 0.0f, -190.99f, 1);
                    addBlockGroup(physicsParts, true, true, startX, 0, 0.0f);
                }
                break;
            case 34:
                // Level 34: groundBaseY -60 moves groundY up; a raised group rests on a heavy
                // plank.
                paused = true;
                resetQueue();
                queueItem(2);
                queueItem(1);
                queueItem(1);
                queueItem(1);
                queueItem(1);
                queueItem(4);
                initLayout(40, 40, 160, -60, 1173, 480);
                physicsParts = new Vector();
                addDamageIntoVector(physicsParts, 1.0f, 160.0f, 20.0f, 0.0f, -70.0f, 0.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 160.0f, 20.0f, 0.0f, -10.0f, 0.0f, 2);
                for (int side = -1; side < 2; side += 2) 
                {
                    addDamageIntoVector(physicsParts, 1.0f, 20.0f, 40.0f, 0 + side * 70, -40.0f, 0.0f, 0);
                    addDamageIntoVector(physicsParts, 1.0f, 20.0f, 40.0f, 0 + side * 24, -40.0f, 0.0f, 0);
                    addStackedBlock(3.0f, 20.0f, false, false, side * 60, -20.0f, 1, false, 0);
                    spawnEnemy(false, 1.0f, 0 + side * 46, -160 - smallTargetRadius);
                }
                addBoxInto(physicsParts, 1.0f, 0, 0, 0, 80, -50, -70, -105.0f, -75.0f, 0);
                // Math.max(60, 37) / 2 is 30, so this triangle centres at y -120.
                addBoxInto(physicsParts, 1.0f, 0, 0, 12, 37, -30, 60, -138.98999f, -150 + Math.max(60, 37) / 2, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 5, -20, 12, 17, -124.0f, -152.0f, 0);
                addBoxInto(physicsParts, 1.0f, 0, 0, 20, 0, 20, 30, -70.0f, 15.0f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, 30, 40, 0, 40, 95.0f, -60.0f, 0);
                addDamageIntoVector(physicsParts, 1.0f, 30.0f, 40.0f, 95.0f, -20.0f, 0.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 20.0f, 80.0f, -50.0f, 40.0f, 0.0f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, 20, -40, 20, 0, -70.0f, 60.0f, 2);
                addDamageIntoVector(physicsParts, 1.0f, 20.0f, 40.0f, 99.99f, 20.0f, 0.0f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, 16, 0, 16, 40, 82.0f, 20.0f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, 20, 0, 10, 40, 100.0f, 60.0f, 2);
                addBoxInto(physicsParts, 1.0f, 0, 0, 10, -40, 20, 0, 90.0f, 60.0f, 2);
                addBlockGroup(physicsParts, true, true, 0, -140, 0.0f);
                addDamageBody(3.0f, 240.0f, 20.0f, true, true, 0.0f, -50.0f, 2);
                spawnEnemy(false, 1.0f, 0.0f, -160 - smallTargetRadius);
                break;
            default:
                // Any other number gets one fixed post.
                addDamageBody(1.0f, 20.0f, 100.0f, false, false, 0.0f, -100.0f, 0);
                break;
        }
        if (physicsParts != null) 
        {
            physicsParts.removeAllElements();
        }
    }
    
    
    // <editor-fold defaultstate="collapsed" desc="Shapes">  
    private void addBranches(Vector parts, int w1, int h1, int w2, int h2, int w3, int h3)
    {
        // middle part, then left, right, then two other ends 
        addDamageIntoVector(parts, 1.0f, w1, h1, 0, -(h1 >> 1), 0, 0);
        // The shoulder triangles fill the step from width w1 to w2: each is (w1 - w2) / 2 wide and
        // h2 high, e.g. w1 52 and w2 20 put them at x ±18.
        addBoxInto(parts, 1.0f, 0, 0, (w1-w2) >> 1, -h2, (w1-w2) >> 1, 0, -(w2 >> 1) - ((w1-w2) >> 2), -h1 -(h2 >> 1), 0);
        addBoxInto(parts, 1.0f, 0, 0, 0, -h2, (w1-w2) >> 1, 0, (w2 >> 1) + ((w1-w2) >> 2), -h1 -(h2 >> 1), 0);
        addDamageIntoVector(parts, 1.0f, w2, h2, 0, -h1 -(h2 >> 1), 0, 0);
        addDamageIntoVector(parts, 1.0f, w3, h3, 0, -h1 -h2 -(h3 >> 1), 0, 0);
    }
    
    
    /**
     * Builds a leaf tree on a grid of w / 32 by h / 32 units, after rounding w and h down to
     * multiples of 32; pos 0 is a centre tree, 1 and 2 add a middle trunk, and left mirrors. E.g.
     * 260 × 128 gives units of 8 by 4.
     */
    private void addLeafLayers(Vector parts, int w, int h, int x, boolean left, int pos)
    {
        w -= w%32;
        h -= h%32;
        int h2 = h/32;
        int w2 = w/32;
        int j = pos == 1 ? -1 : 1;
        int k = pos == 0 ? 0 : w2*2;
        int diff = left ? -1 : 1;
        
        if (pos == 0) // center
        {
            addDamageIntoVector(parts, 1.0f, w2*4, h2<<5, x +diff*(w2<<1), h2*-16, 0, 1);
            addDamageIntoVector(parts, 1.0f, w2*4, h2*24, x +diff*w2*6, h2*-12, 0, 1);
            addDamageIntoVector(parts, 1.0f, w2*4, h2<<3, x +diff*w2*10, h2*-4, 0, 1);
        }
        
        if (!left) // right
        {
            if (pos == 0)
            {
                addBoxInto(parts, 1.0f, 0, 0, 0, h2*-8, w2*4, 0, x +w2*6, h2*-28, 1);
                addBoxInto(parts, 1.0f, 0, 0, 0, h2*-16, w2*4, 0, x +w2*10, h2*-16, 1);
                addBoxInto(parts, 1.0f, 0, 0, 0, h2*-8, w2*4, 0, x +w2*14, h2*-4, 1);
            }
            addBoxInto(parts, 1.0f, 0, 0, w2*4, 0, w2*4, h2*14, x -2*w2-k, h2*-6 -h2, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*4, 0, w2*4, 2*h2, x -w2*6-k, h2*-16 +h2, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*4, 0, 0, 2*h2, x -w2*10-k, h2*-16 +h2, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*4, h2*-8, w2*4, 0, x -w2*10-k, h2*-24, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*4, h2*-4, w2*4, 0, x -w2*6-k, h2*-30, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*4, h2*-12, w2*4, h2*-6, x -w2*14-k, h2*-14, 1);
        }
        
        if (left || pos == 1)
        {
            if (pos == 0)
            {
                addBoxInto(parts, 1.0f, 0, 0, w2*4, h2*-8, w2*4, 0, x -w2*6, h2*-28, 1);
                addBoxInto(parts, 1.0f, 0, 0, w2*4, h2*-16, w2*4, 0, x -w2*10, h2*-16, 1);
                addBoxInto(parts, 1.0f, 0, 0, w2*4, h2*-8, w2*4, 0, x -w2*14, h2*-4, 1);
            }
            addBoxInto(parts, 1.0f, 0, 0, w2*4, 0, 0, h2*14, x +2*w2+k, h2*-6 -h2, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*4, 0, 0, 2*h2, x +w2*6+k, h2*-16 +h2, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*4, 0, w2*4, 2*h2, x +w2*10+k, h2*-16 +h2, 1);
            addBoxInto(parts, 1.0f, 0, 0, 0, h2*-8, w2*4, 0, x +w2*10+k, h2*-24, 1);
            addBoxInto(parts, 1.0f, 0, 0, 0, h2*-4, w2*4, 0, x +w2*6+k, h2*-30, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*-4, h2*-6, x -w2*4, h2*-12, w2*14+k, h2*-14, 1);
        }
        
        if (pos == 1 || pos == 2)
            addDamageIntoVector(parts, 1.0f, w2*4, h2<<5, x, h2*-16, 0, 1);
        
        
        for (int i = j; i < 2; i += 2)
        {
            addDamageIntoVector(parts, 1.0f, w2*4, h2*18, x -diff*i*(2*w2+k), h2*-22 -h2, 0, 1);
            addDamageIntoVector(parts, 1.0f, w2<<3, 4*h2, x -diff*i*((w2<<3)+k), h2*-18, 0, 1);
            addDamageIntoVector(parts, 1.0f, w2*4, h2<<3, x -diff*i*(w2*6+k), h2*-24, 0, 1);
        }
    }
    
    
    /**
     * Builds a fan of branches on a grid of w / 32 by h / 12 units, with an extra fan on the far
     * side when top is set; left mirrors it. E.g. 200 × 108 gives units 6 by 9 and a top-fan unit
     * w3 of 4.
     */
    private void addFanBranches(Vector parts, int w, int h, int x, boolean left, boolean top)
    {
        int w2,h2;
        w -= w%32;
        h -= h%12;
        w2 = w/32;
        h2 = h/12;

        int diff = !left ? 1 : -1;
        addDamageIntoVector(parts, 1.0f, w2*10, h2*8, x +diff*((w2*16) -w2*5), h2*-4, 0, 1);
        addDamageIntoVector(parts, 1.0f, w2*26, 4*h2, x +diff*((w2*16) -w2*13), h2*-12 +2*h2, 0, 1);
        addDamageIntoVector(parts, 1.0f, w2*4, 4*h2, x +diff*(w2*6 -w2*2), h2*-4 -2*h2, 0, 1);
        addDamageIntoVector(parts, 1.0f, w2*4, 2*h2, x +diff*(2*w2 -w2*2), h2*-8 +h2, 0, 1);
        addDamageIntoVector(parts, 1.0f, w2*4, 2*h2, x +diff*(w2*-16 +w2*2 +w2*2), h2*-12 +h2, 0, 1);
        
        if (left) // flip
        {
            addBoxInto(parts, 1.0f, 0, 0, w2*4, 0, 0, h2*4, x +diff*(w2*6 -w2*2), h2*-2, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*4, 0, 0, h2*2, x +diff*(2*w2 -w2*2), h2*-6 +h2, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2<<3, 0, 0, h2*2, x +diff*(w2*-2 -w2*4), h2*-8 +h2, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*4, 0, 0, h2*2, x +diff*(w2*-16 +w2*2 +w2*2), h2*-8 -h2, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*2, 0, 0, h2*2, x +diff*(w2*-16 +w2), h2*-12 +h2, 1);
        }
        else
        {    
            addBoxInto(parts, 1.0f, 0, 0, w2*4, 0, w2*4, h2*4, w2*6 -w2*2 +x, h2*-2, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*4, 0, w2*4, h2*2, 2*w2 -w2*2 +x, h2*-6 +h2, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2<<3, 0, w2<<3, h2*2, w2*-2 -w2*4 +x, h2*-8 +h2, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*4, 0, w2*4, h2*2, w2*-16 +w2*2 +w2*2 +x, h2*-8 -h2, 1);
            addBoxInto(parts, 1.0f, 0, 0, w2*2, 0, w2*2, h2*2, w2*-16 +w2 +x, h2*-12 +h2, 1);
        }

        if (top) // add top fan
        {
            int w3 = w2<<4;
            w3 -= w3%24;
            w3 /= 24;

            addDamageIntoVector(parts, 1.0f, 4*w3, h2*6, x +diff*((w2*16) +2*w3), h2*-3, 0, 1);
            addDamageIntoVector(parts, 1.0f, w3*6, h2*2, x +diff*((w2*16) +w3*7), h2*-1, 0, 1);

            if (left) // flip
            {    
                addBoxInto(parts, 1.0f, 0, 0, w3*6, h2*-2, w3*6, 0, x +diff*((w2*16) +w3*13), h2*-1, 1);
                addBoxInto(parts, 1.0f, 0, 0, w3*6, h2*-4, w3*6, 0, x +diff*((w2*16) +w3*7), h2*-4, 1);
                addBoxInto(parts, 1.0f, 0, 0, 4*w3, h2*-6, 4*w3, 0, x +diff*((w2*16) +2*w3), h2*-6 -h2*3, 1);
            }
            else
            {
                addBoxInto(parts, 1.0f, 0, 0, w3*-6, 0, w3*-6, h2*-2, (w2<<4) +w3*13 +x, h2*-1, 1);
                addBoxInto(parts, 1.0f, 0, 0, w3*-6, 0, w3*-6, h2*-4, (w2<<4) +w3*7 +x, h2*-4, 1);
                addBoxInto(parts, 1.0f, 0, 0, w3*-4, 0, w3*-4, h2*-6, (w2<<4) +2*w3 +x, h2*-6 -h2*3, 1);
            }
        }
    }
    
            
    /**
     * factor is a sixth of h, rounded down and then made even, e.g. h 100 gives 16 and a trunk 20
     * wide and 32 high. Type 0 builds three stacked layers with side triangles, type 1 a taller
     * trunk with spreading triangles; others throw.
     */
    private void addCRTreeParts(Vector parts, int w, int h, int x, int y, int type, int material)
    {
        int factor = (h-(h%6))/6;
        factor += factor%2;

        addDamageIntoVector(parts, 1, 20, factor<<1, x, y -factor, 0, material);
        int w2, h2;

        switch (type) 
        {
            case 0:
                w2 = (w-(w%4))/4;
                w2 += w2%2;

                int[] widths = {2*w2, (2*w2+20)/2 +((2*w2+20)%2), 20};

                for (int z = 0; z < 3; z++)
                {
                    h2 = y -(factor<<1) -(factor>>1) -z*factor;
                    addDamageIntoVector(parts, 1, widths[z], factor, x, h2, 0, material);
                    addBoxInto(parts, 1, 0, 0, 0, -factor, w2, 0, x +(widths[z] >> 1) +(w2 >> 1), h2, material);
                    addBoxInto(parts, 1, 0, 0, w2, -factor, w2, 0, x -(widths[z] >> 1) -(w2 >> 1), h2, material);
                }

                addBoxInto(parts, 1, -w2, 0, 0, -factor, w2, 0, x, y -5*factor -(factor >> 1), material);
                break;

            case 1:
                // w2 is half of w - 20, made even, e.g. w 140 gives 60.
                w2 = (w-20)/2 +(w-20)%2;

                int[] heights = {w2, 14 +(2*(w2-14)/3) +(2*(w2-14)/3)%2, 14 +((w2-14)/3 +(w2-14)%2)};

                addDamageIntoVector(parts, 1, 20, factor*3, x, y -2*factor -(3*factor)/2, 0, material);
                for (int z = 0; z < 3; z++)
                {
                    h2 = y -(factor<<1) -(factor>>1) -z*factor +5;
                    addBoxInto(parts, 1, 0, 0, 0, -factor, heights[z], 10, x +(heights[z] >> 1) +10, h2, material);
                    addBoxInto(parts, 1, 0, 10, heights[z], -factor, heights[z], 0, x -(heights[z] >> 1) -10, h2, material);
                }

                addBoxInto(parts, 1, -20, 0, 0, -factor, 20, 0, x, y -5*factor -(factor >> 1), material);
                break;
    
            default:
                throw new IllegalArgumentException("Scene.addCRTreeToVector: type " +type +" not supported");
        }
    }
    
    
    /**
     * w2 is a ninth of w1 raised to the next multiple of 4 above it, e.g. 200 gives 22 then 24.
     * The three layers are 8/9, 6/9 and 3/9 of h1, each made even: 88, 66 and 34 for h1 100. dense
     * drops the lowest inner pair for two tips cut short by chop.
     */
    private void addPineParts(Vector parts, int w1, int h1, int x, int y, boolean top, boolean dense, int chop)
    {
        int a,b,h2;
        int[] heights = {8, 6, 3};
        int w2 = (w1-(w1%9))/9;
        w2 += (4-w2%4);
        h2 = heights[0]*h1/9;
        h2 += h2%2;
        int triHeight = h2;

        a = 0;
        for (int z = 0; z < 3; z++)
        {
            b = a + z; // x offset
            h2 = heights[z]*h1/9;
            h2 += h2%2;

            if (z != 0 || !dense)
            {
                addDamageIntoVector(parts, 1, w2, h2, x +(w2 >> 1) +b*w2, y -(h2/2), 0, 1);
                addDamageIntoVector(parts, 1, w2, h2, x -(w2 >> 1) -b*w2, y -(h2/2), 0, 1);
            }

            if (z < 2)
            {
                int layerHeight = h2;
                h2 = heights[z +1]*h1/9;
                h2 += h2%2;

                int m = layerHeight-(h2);
                addBoxInto(parts, 1, 0, 0, 0, -m, w2, 0, x +(w2 >> 1) +(z +1)*w2, y -h2 -m/2, 1);
                addBoxInto(parts, 1, 0, 0, w2, -m, w2, 0, x -(w2 >> 1) -(z +1)*w2, y -h2 -m/2, 1);
            }
        }

        // tips
        if (dense)
        {
            addDamageIntoVector(parts, 1, w2, triHeight -chop, x +(w2 >> 1), y -triHeight +(triHeight -chop)/2, 0, 1);
            addDamageIntoVector(parts, 1, w2, triHeight -chop, x -(w2 >> 1), y -triHeight +(triHeight -chop)/2, 0, 1);
        }

        h2 = heights[2]*h1/9;
        h2 += h2%2;

        addBoxInto(parts, 1, 0, 0, 0, -h2, (3*w2)/2, 0, x +(3*w2) +((3*w2)/4), y -h2/2, 1);
        addBoxInto(parts, 1, 0, 0, (3*w2)/2, -h2, (3*w2)/2, 0, x -(3*w2) -((3*w2)/4), y -h2/2, 1);
        
        if (top)
        {
            h2 = h1 -triHeight;
            h2 += h2%2;

            // The top triangle covers what is left above the lowest layer, h1 - triHeight, made
            // even.
            addBoxInto(parts, 1, -w2, 0, 0, -h2, w2, 0, x, y -triHeight -h2/2 +0.01f, 1);
        }
    }
    
    /** Builds a body from the CR tree parts and shifts it by x */
    private CompositeBody createCRTree(int w, int h, int x, int type)
    {        
        // Parts are built at the origin, then joined as a fixed body lowered 0.01.
        Vector parts = new Vector();
        addCRTreeParts(parts, w, h, 0, 0, type, 0);    
        CompositeBody body = new CompositeBody(parts, false, false);
        body.setPosition(body.position.x +x, body.position.y +0 +.01f);
        return body;
    }    
    
    /** Builds a body from the pine tree parts and shifts it by x */
    private CompositeBody createPineTree(int w, int h, int x, boolean top, boolean dense, int chop)
    {        
        // Parts are built at the origin, then joined as a fixed body lowered 0.01.
        Vector parts = new Vector();
        addPineParts(parts, w, h, 0, 0, top, dense, chop);
        CompositeBody body = new CompositeBody(parts, false, false);
        body.setPosition(body.position.x +x, body.position.y +0 +0.01f);
        return body;
    }    
    
    
    /**
     * One movable 100 × 100 hollow frame of material 0, moved to (x, y).
     */
    private CompositeBody createBoxBody(int x, int y)
    {
        Vector parts = new Vector();
        int w = 100;
        int h = 100;
        
        addBlockBox(parts, w, h, 0, 0, 0);
        
        CompositeBody body = new CompositeBody(parts, true, true);    
        body.setPosition(body.position.x +x, body.position.y +y);
        return body;
    }
    
    
    /**
     * Builds a fixed big tree; h2 is h / 30 rounded down, e.g. 150 gives 5 and a 140-high trunk.
     * Precedence makes i*9<<2 equal (i × 9) << 2 = 36·i, and likewise 44·i, 80·i, 68·i, 88·i and
     * 72·i below.
     */
    private CompositeBody createBigTree(int h, int x, boolean flip)
    {
        Vector parts = new Vector();
        
        int h2, i;        
        h2 = (h -h%30)/30;
        
        // trunk
        
        addDamageIntoVector(parts, 1, 48, h2*28, 0, h2*-28/2, 0, 0);
        
        addDamageIntoVector(parts, 1, 32, 96, 0, 48, 0, 0);
        
        i = flip ? -1 : 1;
        addDamageIntoVector(parts, 1, 40, 36, i*9<<2, 18, 0, 0);
        addDamageIntoVector(parts, 1, 40, 20, -i*9<<2, 86, 0, 0);
        addDamageIntoVector(parts, 1, 40, 14, -i*9<<2, 69, 0, 0);
        addDamageIntoVector(parts, 1, 40, 14, -i*9<<2, 15, 0, 0);
        addDamageIntoVector(parts, 1, 40, 8, -i*9<<2, 4, 0, 0);
        
        for (i = -1; i < 2; i += 2)
        {        
            addDamageIntoVector(parts, 1, 40, h2*18, i*11<<2, h2*-18/2, 0, 0);
            addDamageIntoVector(parts, 1, 32, h2*6, i*20<<2, h2*-9, 0, 0);

            addDamageIntoVector(parts, 1, 24, 96, i*17<<2, 48, 0, 0);
            addDamageIntoVector(parts, 1, 16, 48, i*22<<2, 48, 0, 0);
            addDamageIntoVector(parts, 1, 16, h2*6, i*18<<2, h2*-3, 0, 0);
        }

        addBoxInto(parts, 1, 0, 0, 40, h2*-10, 40, 0, -44, h2*-23, 0);
        addBoxInto(parts, 1, 0, 0, 40, h2*10, 0, h2*10, 44, h2*-23, 0);

        addBoxInto(parts, 1, 0, 0, 32, h2*-6, 32, 0, -80, h2*-15, 0);
        addBoxInto(parts, 1, 0, 0, 32, h2*6, 0, h2*6, 80, h2*-15, 0);
        
        addBoxInto(parts, 1, 0, 0, 16, 0, 16, h2*6, -88, h2*-3, 0);
        addBoxInto(parts, 1, 0, 0, 16, 0, 0, h2*6, 88, h2*-3, 0);

        addBoxInto(parts, 1, 0, 0, 16, -24, 16, 0, -88, 12, 0);
        addBoxInto(parts, 1, 0, 0, 0, -24, 16, 0, 88, 12, 0);
        
        addBoxInto(parts, 1, 0, 0, 16, 0, 16, 24, -88, 84, 0);
        addBoxInto(parts, 1, 0, 0, 16, 0, 0, 24, 88, 84, 0);
        
        CompositeBody body = new CompositeBody(parts, false, false);    
        body.setPosition(body.position.x +x, body.position.y +0 +-96);
        return body;
    }
    
    
    /**
     * Builds a fixed branch; h is rounded down to a multiple of 14, and the body is lifted by (40h
     * / 140) + h so its base stands on the line.
     */
    private CompositeBody createBranchShape(int h, int x)
    {
        Vector parts = new Vector();
        h -= (h%14);
        
        addDamageIntoVector(parts, 1, 40, h, 20, -h/2f, 0, 1);
        addBoxInto(parts, 1, 0, 0, 40, -10, 40, 0, 20, -h -5, 1);
        addBoxInto(parts, 1, 0, 0, 20, (-3*h)/14, 20, (2*h)/14, -10, -h +(25.f*h/140.f), 1);
        addBoxInto(parts, 1, 0, 0, 48, (-6*h)/14, 48, 0, -24, -h +(8*h/14f), 1);
        
        addDamageIntoVector(parts, 1, 24, (3*h)/14, -12, -(15f*h/140), 0, 1);
        addBoxInto(parts, 1, 0, 0, 24, 0, 24, (15*h)/140, -36, -(22.5f*h/140), 1);
        
        addBoxInto(parts, 1, 0, 0, 12, (-15*h)/140, 12, 0, -30, -(7.5f*h/140), 1);
        
        addDamageIntoVector(parts, 1, 76, (4*h)/14, 2, (2*h)/14, 0, 1);
        addBoxInto(parts, 1, 0, 0, 76, 0, 0, (3*h)/14, 1.99f, (55*h/140f), 1);
        addBoxInto(parts, 1, 0, 0, -88, (14*h)/14, -60, (4*((3*h)/14))/5 -1, -4, (40*h/140f) +((7*h)/14), 1);
        
        addBoxInto(parts, 2, 0, 0, 0, (14*h)/14, -88, (14*h)/14, -4, (40*h/140f) +((7*h)/14), 1);
        
        CompositeBody body = new CompositeBody(parts, false, false);   
        int y = -(int)((40*h/140f) +(14*h)/14); // y offset
        body.setPosition(body.position.x +0 +x, body.position.y +y +0);
        return body;
    }

    // </editor-fold>

    // Builds the shapes, targets and inventory of the given level
    private void buildLateLevel(int level) {
        switch (level) {
            case 35:
                {
                    // Level 35: a queue of seven set by hand, two towers from createStructure at x
                    // 0 and -350, and four targets.
                    paused = true;
                    cameraRaiseDisabled = true;
                    resetQueue();
                    queueItem(0);
                    queueItem(0);
                    queueItem(0);
                    queueItem(3);
                    queueItem(2);
                    queueItem(4);
                    queueItem(1);
                    initLayout(40, 40, 160, 120, 1280, 480);
                    setAnchor(-210, groundY);
                    CompositeBody tower1 = createStructure(40, 0);
                    this.world.addUnit(tower1);
                    CompositeBody tower2 = createStructure(60, -350);
                    this.world.addUnit(tower2);
                    for (int side = -1; side < 2; side += 2) {
                        spawnEnemy(false, 1.0F, side * smallTargetRadius, -smallTargetRadius);
                        spawnEnemy(true, 1.0F, -350 + side * bigTargetRadius, -bigTargetRadius);
                    }
                    return;
                }
            case 36:
                {
                    // Level 36: a composite of slabs and wedges, two loose posts, a heavy ball and
                    // a separate six-triangle group at -300.
                    paused = true;
                    queueCharacters(1, 1, 1, 1, 1);
                    initLayout(40, 40, 160, 120, 1173, 480);
                    setAnchor(-160, groundY);
                    Vector vector = new Vector();
                    addDamageIntoVector(vector, 1.0F, 60.0F, 90.0F, 0.0F, -85.0F, 0.0F, 0);
                    addDamageIntoVector(vector, 1.0F, 30.0F, 90.0F, 95.0F, -85.0F, 0.0F, 1);
                    addDamageIntoVector(vector, 1.0F, 80.0F, 20.0F, 70.0F, -30.0F, 0.0F, 1);
                    addDamageIntoVector(vector, 1.0F, 60.0F, 20.0F, -60.0F, -30.0F, 0.0F, 1);
                    addDamageIntoVector(vector, 1.0F, 60.0F, 45.0F, -60.0F, -62.0F, 0.0F, 0);
                    addBoxInto(vector, 1.0F, 0, 0, 20, 0, 0, 20, -20.0F, -30.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 20, 0, 20, 20, 20.0F, -30.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 0, 130, -40, 90, -110.0F, -85.0F, 1);
                    addDamageIntoVector(vector, 1.0F, 200.0F, 20.0F, 10.0F, -140.0F, 0.0F, 1);
                    addDamageIntoVector(vector, 1.0F, 160.0F, 20.0F, 10.0F, -160.0F, 0.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 20, -20, 20, 0, -80.0F, -160.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 20, 20, 0, 20, 100.0F, -160.0F, 1);
                    addBlockGroup(vector, true, true, 0, -10, 0.0F);
                    addDamageBody(2.0F, 20.0F, 30.0F, true, true, -80.0F, -15.0F, 0);
                    addDamageBody(2.0F, 20.0F, 30.0F, true, true, 100.0F, -15.0F, 0);
                    spawnEnemy(true, 1.0F, 50.0F, -40 - bigTargetRadius - 10);
                    spawnEnemy(false, 1.0F, 68.0F, -40 - bigTargetRadius - 28 - 10);
                    spawnEnemy(false, 1.0F, -73.0F, -85 - smallTargetRadius - 10);
                    spawnEnemy(false, 1.0F, -47.0F, -85 - smallTargetRadius - 10);
                    addStackedBlock(3.0F, 25.0F, true, true, 0.0F, -25.0F, 2, false, 0);
                    Vector vector1 = new Vector();
                    addBoxInto(vector1, 1.0F, 0, 0, 40, -100, 40, -60, -20.0F, -50.0F, 0);
                    addBoxInto(vector1, 1.0F, 0, 0, -40, -60, -40, -100, 20.0F, -50.0F, 0);
                    addBoxInto(vector1, 1.0F, 0, 0, 0, -40, 40, 0, -60.0F, -20.0F, 0);
                    addBoxInto(vector1, 1.0F, 0, 0, 40, -40, 40, 0, 60.0F, -20.0F, 0);
                    addBoxInto(vector1, 1.0F, 0, 0, -40, -40, 40, -100, -40.0F, -50.0F, 0);
                    addBoxInto(vector1, 1.0F, 0, 0, -40, -100, 40, -40, 40.0F, -50.0F, 0);
                    addBlockGroup(vector1, true, true, -300, 0, 0.0F);
                    spawnEnemy(true, 1.0F, -300.0F, -bigTargetRadius);
                    return;
                }
            case 37:
                {
                    paused = true;
                    // Level 37: three shelf units 220 apart in one group moved 220 left, with
                    // targets on and under them.
                    queueCharacters(0, 1, 4, 2, 2);
                    initLayout(40, 40, 160, 120, 1386, 480);
                    setAnchor(-190, groundY);
                    Vector vector = new Vector();
                    addDamageIntoVector(vector, 1.0F, 40.0F, 120.0F, 330.0F, -60.0F, 0.0F, 0);
                    for (int column = -1; column < 2; column++) {
                        int centerX = column * 220;
                        for (int side = -1; side < 2; side += 2) {
                            addDamageIntoVector(vector, 1.0F, 20.0F, 30.0F, centerX + side * 80, -55.0F, 0.0F, 0);
                            addDamageIntoVector(vector, 1.0F, 30.0F, 10.0F, centerX + side * 55, -65.0F, 0.0F, 0);
                            addDamageIntoVector(vector, 1.0F, 60.0F, 30.0F, centerX + side * 60, -84.99F, 0.0F, 0);
                            spawnEnemy(false, 1.0F, centerX + side * 33 - 220, -smallTargetRadius);
                        }
                        addDamageIntoVector(vector, 1.0F, 60.0F, 30.0F, centerX, -84.99F, 0.0F, 0);
                        addDamageIntoVector(vector, 1.0F, 40.0F, 120.0F, centerX - 90 - 20, -60.0F, 0.0F, 0);
                        addBoxInto(vector, 1.0F, 0, 0, 0, -40, 20, -40, centerX - 80 - 0.01F, -20.0F, 0);
                        addBoxInto(vector, 1.0F, 0, 0, 20, 0, 20, 40, centerX + 80, -20.0F, 0);
                        addBoxInto(vector, 1.0F, 0, 0, 0, -20, 30, -20, centerX - 55, -50.0F, 0);
                        addBoxInto(vector, 1.0F, 0, 0, 30, 0, 30, 20, centerX + 55, -50.0F, 0);
                        addBoxInto(vector, 1.0F, 0, 0, 0, -10, 40, -10, centerX - 20, -65.0F, 0);
                        addBoxInto(vector, 1.0F, 0, 0, 40, 0, 40, 10, centerX + 20, -65.0F, 0);
                        spawnEnemy(true, 1.0F, centerX - 220, -bigTargetRadius);
                    }
                    addBlockGroup(vector, true, true, -220, 0, 0.0F);
                    return;
                }
            case 38:
                {
                    // Level 38: a composite of two 80×80 frames on a column, moved to (-250,
                    // -100), with three big targets inside the frames.
                    finished = true;
                    paused = true;
                    resetQueue();
                    queueItem(1);
                    queueItem(1);
                    queueItem(1);
                    queueItem(2);
                    queueItem(2);
                    queueItem(4);
                    initLayout(40, 40, -102, 120, 1386, 480);
                    Vector vector = new Vector();
                    addDamageIntoVector(vector, 1.0F, 40.0F, 60.0F, 0.0F, -70.01F, 0.0F, 1);
                    addDamageIntoVector(vector, 3.0F, 40.0F, 100.0F, 0.0F, 50.0F, 0.0F, 1);
                    addBlockBox(vector, 80, 80, 0, -140, 1);
                    spawnEnemy(true, 1.0F, -250.0F, -240.0F);
                    for (int side = -1; side < 2; side += 2) {
                        addDamageIntoVector(vector, 1.0F, 60.0F, 40.0F, side * 50.01F, -20.0F, 0.0F, 1);
                        addBlockBox(vector, 80, 80, 0 + side * 120, -20, 1);
                        spawnEnemy(true, 1.0F, -250 + side * 120, -120.0F);
                    }
                    addBoxInto(vector, 3.0F, 0, 0, 0, 100, -30, 80, -35.0F, 50.02F, 1);
                    addBoxInto(vector, 3.0F, 0, 0, 30, 80, 0, 100, 35.0F, 50.02F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 20, 0, 0, 20, -10.01F, -30.02F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 20, 0, 20, 20, 10.01F, -30.02F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 20, 20, 0, 20, -10.01F, -9.98F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 20, -20, 20, 0, 10.01F, -9.98F, 1);
                    CompositeBody cell = new CompositeBody(vector, true, true);
                    cell.setPosition(cell.position.x + -250.0F, cell.position.y + -100.0F);
                    this.world.addUnit(cell);
                    return;
                }
            case 39:
                {
                    // Level 39: a tall symmetric tower of posts and slabs in one group, five small
                    // targets.
                    paused = true;
                    queueCharacters(1, 1, 2, 1, 1);
                    initLayout(40, 40, 160, -60, 1066, 480);
                    Vector vector = new Vector();
                    for (int column = 0; column < 2; column++) {
                        addDamageIntoVector(vector, 1.0F, 20.0F, 120.0F, column * 50 - 60 - 15 - 40 - 10, -60.0F, 0.0F, 0);
                    }
                    for (int column = 4; column < 6; column++) {
                        addDamageIntoVector(vector, 1.0F, 20.0F, 120.0F, column * 50 - 60 - 15 - 40 - 10, -60.0F, 0.0F, 0);
                    }
                    addDamageIntoVector(vector, 1.0F, 20.0F, 120.0F, -24.99F, -60.0F, 0.0F, 0);
                    addDamageIntoVector(vector, 1.0F, 20.0F, 120.0F, 24.99F, -60.0F, 0.0F, 0);
                    addBoxInto(vector, 1.0F, 0, 0, 30, 0, 0, 50, -100.0F, -60.0F, 0);
                    addBoxInto(vector, 1.0F, 0, 0, 30, 0, 30, 50, 100.0F, -60.0F, 0);
                    addBoxInto(vector, 1.0F, 0, 0, 30, 0, 0, 20, -50.0F, -110.0F, 0);
                    addBoxInto(vector, 1.0F, 0, 0, 30, 0, 30, 20, 50.0F, -110.0F, 0);
                    for (int side = -1; side < 2; side += 2) {
                        addDamageIntoVector(vector, 1.0F, 30.0F, 35.0F, side * 100, -102.0F, 0.0F, 0);
                        addDamageIntoVector(vector, 1.0F, 50.0F, 110.0F, side * 60, -175.0F, 0.0F, 0);
                        addDamageIntoVector(vector, 1.0F, 50.0F, 110.0F, side * 110, -175.0F, 0.0F, 0);
                        addDamageIntoVector(vector, 1.0F, 85.0F, 40.0F, side * 42.5F, -250.0F, 0.0F, 0);
                        spawnEnemy(false, 1.0F, side * 50, -smallTargetRadius);
                        spawnEnemy(false, 1.0F, side * (7 + smallTargetRadius), -160 - smallTargetRadius);
                    }
                    addDamageIntoVector(vector, 1.0F, 70.0F, 40.0F, 0.0F, -140.0F, 0.0F, 0);
                    addDamageIntoVector(vector, 1.0F, 70.0F, 14.0F, 0.0F, -195.0F, 0.0F, 0);
                    addDamageIntoVector(vector, 1.0F, 14.0F, 28.0F, 0.0F, -174.0F, 0.0F, 0);
                    addDamageIntoVector(vector, 1.0F, 14.0F, 28.0F, 0.0F, -216.0F, 0.0F, 0);
                    addDamageIntoVector(vector, 1.0F, 70.0F, 20.0F, 0.0F, -280.0F, 0.0F, 0);
                    addBoxInto(vector, 1.0F, 0, 0, 50, -40, 50, 0, -110.0F, -250.0F, 0);
                    addBoxInto(vector, 1.0F, 0, 0, 0, -40, 50, 0, 110.0F, -250.0F, 0);
                    addBoxInto(vector, 1.0F, 0, 0, 50, -20, 50, 0, -60.0F, -280.0F, 0);
                    addBoxInto(vector, 1.0F, 0, 0, 0, -20, 50, 0, 60.0F, -280.0F, 0);
                    addBoxInto(vector, 1.0F, -35, 0, 0, -10, 35, 0, 0.0F, -294.99F, 0);
                    addBlockGroup(vector, true, true, 0, 0, 0.0F);
                    spawnEnemy(false, 1.0F, 0.0F, -smallTargetRadius);
                    return;
                }
            case 40:
                {
                    paused = true;
                    queueCharacters(1, 2, 4, 1, 0);
                    initLayout(40, 40, 160, 120, 1120, 480);
                    Vector vector = new Vector();
                    activePart = createDamageBody(1.0F, 40.0F, 20.0F, true, true, 0.0F, -60.0F, 1.5707964F, 3);
                    muzzleOffset = 20;
                    // Level 40, boss: a 40×20 material-3 block stood on end (π/2) with muzzle 20,
                    // in a fixed group turned -45° and joined with a fixed tower into one body.
                    cuboidCount++;
                    vector.addElement(activePart);
                    addPoints(3);
                    addDamageIntoVector(vector, 1.0F, 180.0F, 20.0F, 0.0F, -30.0F, 0.0F, 3);
                    addDamageIntoVector(vector, 1.0F, 60.0F, 20.0F, 0.0F, -10.0F, 0.0F, 3);
                    addDamageIntoVector(vector, 1.0F, 60.0F, 20.0F, 0.0F, 10.0F, 0.0F, 3);
                    addBoxInto(vector, 1.0F, 0, 0, 60, 0, 60, 20, -60.0F, -10.0F, 2);
                    addBoxInto(vector, 1.0F, 0, 0, 60, 0, 0, 20, 60.0F, -10.0F, 2);
                    addBoxInto(vector, 1.0F, 0, 0, 20, 0, 20, 20, -100.0F, -30.0F, 2);
                    addBoxInto(vector, 1.0F, 0, 0, 20, 0, 0, 20, 100.0F, -30.0F, 2);
                    addBoxInto(vector, 1.0F, 0, 0, 20, -40, 20, 0, -20.0F, -60.0F, 2);
                    addBoxInto(vector, 1.0F, 0, 0, 0, -40, 20, 0, 20.0F, -60.0F, 2);
                    CompositeBody tilted = new CompositeBody(vector, false, false);
                    tilted.setAngle(-0.7853982F, true);
                    tilted.setPosition(tilted.position.x - 55.0F, tilted.position.y - 207.0F + 0.1F);
                    // int(60√2 / 2) = 42.
                    int halfDiagonal = (int) (60.0F * MathUtils.SQRT2 / 2.0F);
                    Vector vector1 = new Vector();
                    for (int floor = 0; floor < 3; floor++) {
                        addDamageIntoVector(vector1, 1.0F, 20.0F, 40.0F, -halfDiagonal + 10, -20 - floor * 60, 0.0F, 1);
                        addDamageIntoVector(vector1, 1.0F, 20.0F, 40.0F, halfDiagonal - 10, -20 - floor * 60, 0.0F, 1);
                        spawnEnemy(true, 1.0F, 0.0F, -bigTargetRadius - floor * 60);
                    }
                    addDamageIntoVector(vector1, 1.0F, 2 * halfDiagonal, 20.0F, 0.0F, -170.0F, 0.0F, 1);
                    for (int floor = 0; floor < 2; floor++) {
                        addDamageIntoVector(vector1, 1.0F, 2 * halfDiagonal - 20, 20.0F, 0.0F, -50 - floor * 60, 0.0F, 1);
                        for (int side = -1; side < 2; side += 2) {
                            addDamageBody(1.0F, 20.0F, 40.0F, true, true,
                                    side * (halfDiagonal - 10 + 2 * halfDiagonal - 20 - 10), -20 - floor * 60, 0);
                            addDamageBody(1.0F, 2 * halfDiagonal - 20, 20.0F, true, true,
                                    side * (2 * halfDiagonal - 20), -50 - floor * 60, 0);
                        }
                    }
                    spawnEnemy(false, 1.0F, 1 * (2 * halfDiagonal - 25), -smallTargetRadius);
                    spawnEnemy(false, 1.0F, -1 * (2 * halfDiagonal - 25), -smallTargetRadius);
                    addBoxInto(vector1, 1.0F, -halfDiagonal, 0, 0, -halfDiagonal, halfDiagonal, 0, 0.0F,
                            -180 - halfDiagonal / 2 + 0.1F, 2);
                    CompositeBody tower = new CompositeBody(vector1, false, false);
                    CompositeBody combined = new CompositeBody(tilted, tower);
                    this.world.addUnit(combined);
                    return;
                }
            case 41:
                {
                    // Level 41: 5 boxes under the launcher, floorY 120, a fixed pine and tree
                    // group and two more pines at -240 and -480.
                    paused = true;
                    finished = true;
                    queueCharacters(2, 2, 1, 1, 1);
                    setLauncherHeight(6);
                    initLayout(120, 40, 160, 120, 1280, 480);
                    setAnchor(-90, groundY);
                    Vector vector = new Vector();
                    addPineParts(vector, 200, 100, 0, 0, false, true, 40);
                    addCRTreeParts(vector, 100, 100, 0, -88, 0, 0);
                    addGroup(vector, false, false);
                    this.world.addUnit(createPineTree(200, 200, -240, false, true, 40));
                    this.world.addUnit(createPineTree(200, 50, -480, true, false, 0));
                    spawnEnemy(false, 1.0F, -120.0F, -smallTargetRadius);
                    spawnEnemy(false, 1.0F, -360.0F, -smallTargetRadius);
                    spawnEnemy(false, 1.0F, -240.0F, -177 - smallTargetRadius);
                    spawnEnemy(true, 1.0F, 0.0F, -bigTargetRadius);
                    spawnEnemy(true, 1.0F, -240.0F, -bigTargetRadius);
                    return;
                }
            case 42:
                // Level 42: four fixed trees of both types at 0, -115, -200 and -300.
                paused = true;
                queueCharacters(0, 1, 2, 1, 2);
                initLayout(40, 40, 160, 120, 1173, 480);
                setAnchor(-40, groundY);
                this.world.addUnit(createCRTree(140, 190, 0, 1));
                this.world.addUnit(createCRTree(100, 100, -115, 0));
                this.world.addUnit(createCRTree(60, 160, -200, 0));
                this.world.addUnit(createCRTree(100, 140, -300, 1));
                spawnEnemy(true, 1.0F, 30.0F, -bigTargetRadius);
                spawnEnemy(false, 1.0F, -23.0F, -smallTargetRadius);
                spawnEnemy(false, 1.0F, -92.0F, -smallTargetRadius);
                spawnEnemy(false, 1.0F, -138.0F, -smallTargetRadius);
                spawnEnemy(true, 1.0F, -250.0F, -bigTargetRadius);
                return;
            case 43:
                {
                    // Level 43: two fixed fan groups with tree tops on the second, and a far
                    // target at -750.
                    paused = true;
                    finished = true;
                    queueCharacters(0, 2, 2, 1, 2);
                    initLayout(40, 40, 80, 120, 1386, 480);
                    setAnchor(-320, groundY);
                    spawnEnemy(false, 1.0F, -750 - smallTargetRadius, -smallTargetRadius);
                    Vector vector = new Vector();
                    addFanBranches(vector, 200, 108, 0, false, true);
                    CompositeBody cell = new CompositeBody(vector, false, false);
                    cell.setPosition(cell.position.x + -100.0F, cell.position.y + 0.0F + 0.01F);
                    this.world.addUnit(cell);
                    Vector vector1 = new Vector();
                    addFanBranches(vector1, 300, 168, 0, true, true);
                    addCRTreeParts(vector1, 80, 100, -60, -168, 0, 1);
                    addCRTreeParts(vector1, 100, 130, 60, -168, 1, 1);
                    addBlockGroup(vector1, false, false, -400, 0, 0.0F);
                    spawnEnemy(true, 1.0F, -105.0F, -bigTargetRadius);
                    spawnEnemy(true, 1.0F, -400.0F, -bigTargetRadius);
                    spawnEnemy(true, 1.0F, -360.0F, -bigTargetRadius);
                    for (int side = -1; side < 2; side += 2) {
                        spawnEnemy(false, 1.0F, -460 + side * (10 + smallTargetRadius), -168 - smallTargetRadius);
                        spawnEnemy(false, 1.0F, -340 + side * (10 + smallTargetRadius), -168 - smallTargetRadius);
                    }
                    return;
                }
            case 44:
                {
                    // Level 44: three fixed leaf trees at 0, -300 and -600, with targets at their
                    // feet and on the middle one.
                    paused = true;
                    finished = true;
                    queueCharacters(0, 2, 3, 2, 2);
                    setLauncherHeight(5);
                    initLayout(80, 40, 0, 120, 1280, 480);
                    setAnchor(-150, groundY);
                    Vector vector = new Vector();
                    addLeafLayers(vector, 260, 128, 0, false, 0);
                    addGroup(vector, false, false);
                    Vector vector1 = new Vector();
                    addLeafLayers(vector1, 300, 192, 0, false, 1);
                    addBlockGroup(vector1, false, false, -300, 0, 0.0F);
                    Vector vector2 = new Vector();
                    addLeafLayers(vector2, 200, 96, 0, true, 0);
                    addBlockGroup(vector2, false, false, -600, 0, 0.0F);
                    spawnEnemy(true, 1.0F, -50.0F, -bigTargetRadius);
                    spawnEnemy(true, 1.0F, -550.0F, -bigTargetRadius);
                    spawnEnemy(true, 1.0F, -300.0F, -192 - bigTargetRadius);
                    for (int side = -1; side < 2; side += 2) {
                        spawnEnemy(false, 1.0F, -300 + side * (bigTargetRadius + smallTargetRadius), -192 - smallTargetRadius);
                        spawnEnemy(true, 1.0F, -300 + side * 50, 0 - bigTargetRadius);
                    }
                    return;
                }
            case 45:
                {
                    // Level 45: a fixed combination of leaf layers, fan and pine at -200, and a
                    // pine at -500.
                    paused = true;
                    finished = true;
                    queueCharacters(0, 2, 3, 2, 2);
                    setLauncherHeight(6);
                    initLayout(80, 40, 0, 120, 1280, 480);
                    setAnchor(-250, groundY);
                    Vector vector = new Vector();
                    addLeafLayers(vector, 320, 192, -20, false, 2);
                    addFanBranches(vector, 256, 192, 128, true, false);
                    addPineParts(vector, 288, 100, 84, -192, true, true, 40);
                    addBlockGroup(vector, false, false, -200, 0, 0.0F);
                    this.world.addUnit(createPineTree(300, 100, -500, true, true, 40));
                    spawnEnemy(true, 1.0F, -130.0F, -192 - bigTargetRadius);
                    spawnEnemy(false, 1.0F, -130 + bigTargetRadius + smallTargetRadius, -192 - smallTargetRadius);
                    spawnEnemy(true, 1.0F, -495 - bigTargetRadius, -bigTargetRadius);
                    spawnEnemy(false, 1.0F, -495 + smallTargetRadius, -smallTargetRadius);
                    spawnEnemy(false, 1.0F, -300.0F, -smallTargetRadius);
                    spawnEnemy(false, 1.0F, -40.0F, -smallTargetRadius);
                    return;
                }
            case 46:
                // Level 46: four fixed branches 150 apart, 112, 98, 84 and 70 high, each with a
                // big target.
                paused = true;
                queueCharacters(1, 1, 1, 2, 1);
                initLayout(40, 40, 160, 120, 1280, 480);
                setAnchor(-300, groundY);
                for (int column = 0; column < 4; column++) {
                    this.world.addUnit(createBranchShape(14 * (8 - column), column * -150));
                    spawnEnemy(true, 1.0F, -75 - column * 150, -bigTargetRadius);
                }
                return;
            case 47:
                {
                    // Level 47: five movable tree groups 120 apart from -480 to 0, each topped
                    // differently.
                    paused = true;
                    cameraRaiseDisabled = true;
                    queueCharacters(1, 1, 1, 1, 1);
                    initLayout(40, 40, 160, 120, 1280, 480);
                    setAnchor(-200, groundY);
                    Vector vector = new Vector();
                    addBranches(vector, 52, 30, 20, 50, 50, 16);
                    addBlock(vector, 15.0F, 0.0F, -111.0F, 2);
                    addBlockGroup(vector, true, true, -480, 0, 0.0F);
                    Vector vector1 = new Vector();
                    addBranches(vector1, 60, 36, 20, 70, 50, 16);
                    addDamageIntoVector(vector1, 1.0F, 30.0F, 50.0F, 0.0F, -147.0F, 0.0F, 0);
                    addBoxInto(vector1, 1.0F, 0, 0, 20, 0, 20, 30, -25.0F, -157.0F, 0);
                    addBoxInto(vector1, 1.0F, 0, 0, 20, 0, 0, 30, 25.0F, -157.0F, 0);
                    addDamageIntoVector(vector1, 0.1F, 26.0F, 10.0F, 0.0F, -177.0F, 0.0F, 0);
                    addBoxInto(vector1, 0.1F, -6, 0, 0, -12, 6, 0, 0.0F, -187.9F, 0);
                    addBoxInto(vector1, 0.1F, -6, 0, 6, 0, 0, 12, 0.0F, -199.8F, 0);
                    addBoxInto(vector1, 0.1F, 0, 6, 0, -6, 12, 0, -5.9F, -193.9F, 0);
                    addBoxInto(vector1, 0.1F, 0, -6, 0, 6, -12, 0, 5.9F, -193.9F, 0);
                    addBlockGroup(vector1, true, true, -360, 0, 0.0F);
                    Vector vector2 = new Vector();
                    addBranches(vector2, 62, 36, 20, 70, 50, 16);
                    addDamageIntoVector(vector2, 1.0F, 20.0F, 30.0F, 0.0F, -137.0F, 0.0F, 0);
                    addBoxInto(vector2, 1.0F, 0, 0, 16, 10, 16, 40, -18.0F, -142.0F, 0);
                    addBoxInto(vector2, 1.0F, 0, 0, 16, -10, 0, 30, 18.0F, -142.0F, 0);
                    addBoxInto(vector2, 0.1F, -10, 0, 0, -14, 10, 0, 0.0F, -158.9F, 0);
                    addBlock(vector2, 10.0F, 0.0F, -172.0F, 2);
                    addBlockGroup(vector2, true, true, -240, 0, 0.0F);
                    Vector vector3 = new Vector();
                    addBranches(vector3, 56, 30, 20, 50, 40, 16);
                    addDamageIntoVector(vector3, 1.0F, 24.0F, 14.0F, 0.0F, -103.0F, 0.0F, 0);
                    addBoxInto(vector3, 1.0F, -12, 0, 0, -50, 12, 0, 0.0F, -135.0F, 0);
                    addBoxInto(vector3, 1.0F, 0, 0, -10, -15, 12, -50, -11.0F, -135.0F, 0);
                    addBoxInto(vector3, 1.0F, 0, 0, -10, 15, -22, -35, 11.0F, -135.0F, 0);
                    addBlock(vector3, 8.0F, 0.0F, -167.0F, 2);
                    addBlockGroup(vector3, true, true, -120, 0, 0.0F);
                    Vector vector4 = new Vector();
                    addBranches(vector4, 62, 36, 40, 50, 60, 12);
                    addDamageIntoVector(vector4, 1.0F, 40.0F, 20.0F, 0.0F, -108.0F, 0.0F, 0);
                    addDamageIntoVector(vector4, 1.0F, 16.0F, 14.0F, 0.0F, -125.0F, 0.0F, 0);
                    addBoxInto(vector4, 1.0F, 0, 0, 20, 0, 20, 34, -30.0F, -115.0F, 0);
                    addBoxInto(vector4, 1.0F, 0, 0, 20, 0, 0, 34, 30.0F, -115.0F, 0);
                    // Alternate solid and hollow targets between the pedestals
                    for (int index = 0; index < 4; index++) {
                        // Targets alternate between big ones at -60 and -300 and small ones at
                        // -180 and -420.
                        spawnEnemy(index % 2 == 0, 1.0F, -60 - index * 120,
                                index % 2 == 0 ? (float) -bigTargetRadius : -smallTargetRadius);
                    }
                    addBlockGroup(vector4, true, true, 0, 0, 0.0F);
                    return;
                }
            case 48:
                paused = true;
                cameraRaiseDisabled = true;
                Cuboid.useFixedShape();
                queueCharacters(1, 1, 1, 2, 2);
                initLayout(40, 40, 160, 120, 1280, 480);
                setAnchor(-150, groundY);
                this.world.addUnit(createBigTree(150, 0, false));
                this.world.addUnit(createBigTree(90, -300, true));
                spawnEnemy(true, 1.0F, 35.0F, -bigTargetRadius);
                spawnEnemy(false, 1.0F, -35.0F, -34 - smallTargetRadius);
                spawnEnemy(true, 1.0F, -335.0F, -bigTargetRadius);
                spawnEnemy(false, 1.0F, -265.0F, -34 - smallTargetRadius);
                return;
            case 49:
                initLayout(40, 40, 160, 120, 1173, 480);
                queueCharacters(1, 1, 2, 1, 0);
                setAnchor(-100, groundY);
                Ball.createImages(40, -7829368, -10066330);
                // Two stacked pyramids of balls, with targets in some of the slots
                for (int row = 0; row < 5; row++) {
                    for (int slot = 0; slot < 5 - row; slot++) {
                        if (row == 0 && slot == 2 || row == 2 && slot == 1 || row == 4 && slot == 0) {
                            spawnEnemy(true, 1.0F, slot * 40 + row * 20 - 80,
                                    -row * MathUtils.SQRT3 * 20.0F - bigTargetRadius);
                        } else {
                            addStackedBlock(1.0F, 20.0F, true, true, slot * 40 + row * 20 - 80,
                                    -row * MathUtils.SQRT3 * 20.0F - 20.0F, 0, true, 1);
                        }
                    }
                }
                for (int row = 0; row < 3; row++) {
                    for (int slot = 0; slot < 3 - row; slot++) {
                        if (row == 0 && slot == 1) {
                            spawnEnemy(true, 1.0F, slot * 40 + row * 20 - 80 - 200,
                                    -row * MathUtils.SQRT3 * 20.0F - bigTargetRadius);
                        } else {
                            addStackedBlock(1.0F, 20.0F, true, true, slot * 40 + row * 20 - 80 - 200,
                                    -row * MathUtils.SQRT3 * 20.0F - 20.0F, 0, true, 1);
                        }
                    }
                }
                addStaticCuboid(20.0F, 40.0F, -110.0F, -20.0F);
                addStaticCuboid(20.0F, 40.0F, 110.0F, -20.0F);
                return;
            case 50:
                {
                    paused = true;
                    setLauncherHeight(5);
                    queueCharacters(2, 2, 2, 2, 2);
                    initLayout(40, 40, 95, 120, 1120, 480);
                    Vector vector = new Vector();
                    addDamageIntoVector(vector, 1.0F, 40.0F, 60.0F, 0.0F, -100.0F, 0.0F, 1);
                    addDamageIntoVector(vector, 1.0F, 40.0F, 60.0F, 0.0F, -160.0F, 0.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 30, 0, 0, 30, 35.0F, -175.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 30, 0, 30, 30, -35.0F, -175.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 20, -30, 20, 0, -30.0F, -145.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 0, -30, 20, 0, 30.0F, -145.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 40, 0, 0, 60, -110.0F, -160.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 40, 0, 40, 60, 110.0F, -160.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 0, -60, 50, 0, 45.0F, -100.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 50, -60, 50, 0, -45.0F, -100.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 30, 36, 0, 36, 85.0F, -52.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 30, -36, 30, 0, -85.0F, -52.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 50, 0, 0, 36, -45.0F, -52.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 50, 0, 50, 36, 45.0F, -52.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 30, 0, 0, 34, -85.0F, -17.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 30, 0, 30, 34, 85.0F, -17.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 30, -34, 30, 0, -115.0F, -17.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 0, -34, 30, 0, 115.0F, -17.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 110, 0, 0, 130, -75.0F, -65.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 110, 0, 110, 130, 75.0F, -65.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 40, -100, 40, 0, -150.0F, -180.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 0, -100, 40, 0, 150.0F, -180.0F, 1);
                    addBoxInto(vector, 0.1F, 0, 0, 20, -20, 20, 0, -120.0F, -240.0F, 1);
                    addBoxInto(vector, 0.1F, 0, 0, 0, -20, 20, 0, 120.0F, -240.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 0, -20, 50, 0, 85.0F, -260.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 50, -20, 50, 0, -85.0F, -260.0F, 1);
                    for (int side = -1; side < 2; side += 2) {
                        addDamageIntoVector(vector, 1.0F, 130.0F, 40.0F, side * 65, -210.0F, 0.0F, 1);
                        addDamageIntoVector(vector, 1.0F, 40.0F, 130.0F, side * 150, -65.0F, 0.0F, 1);
                    }
                    addDamageIntoVector(vector, 1.0F, 220.0F, 20.0F, 0.0F, -240.0F, 0.0F, 1);
                    addDamageIntoVector(vector, 1.0F, 120.0F, 20.0F, 0.0F, -260.0F, 0.0F, 1);
                    activePart = createDamageBody(1.0F, 60.0F, 40.0F, true, true, -120.0F - 30.0F * MathUtils.SQRT2 / 2.0F,
                            -240.0F - 30.0F * MathUtils.SQRT2 / 2.0F, 0.7853982F, 3);
                    muzzleOffset = 30;
                    cuboidCount++;
                    vector.addElement(activePart);
                    addPoints(3);
                    addDamageIntoVector(vector, 1.0F, 40.0F, 60.0F, 120.0F + 30.0F * MathUtils.SQRT2 / 2.0F,
                            -240.0F - 30.0F * MathUtils.SQRT2 / 2.0F, 0.7853982F, 1);
                    int halfDiagonal = (int) (60.0F * MathUtils.SQRT2 / 2.0F);
                    addBoxInto(vector, 1.0F, 0, 0, halfDiagonal, halfDiagonal, 10, halfDiagonal - 10,
                            -120.0F - 49.9F * MathUtils.SQRT2 / 2.0F, -240.0F - 10.1F * MathUtils.SQRT2 / 2.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, halfDiagonal - 10, 10, halfDiagonal, halfDiagonal,
                            -120.0F - 10.1F * MathUtils.SQRT2 / 2.0F, -240.0F - 49.9F * MathUtils.SQRT2 / 2.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, 10, -halfDiagonal + 10, halfDiagonal, -halfDiagonal,
                            120.0F + 10.1F * MathUtils.SQRT2 / 2.0F, -240.0F - 49.9F * MathUtils.SQRT2 / 2.0F, 1);
                    addBoxInto(vector, 1.0F, 0, 0, halfDiagonal, -halfDiagonal, halfDiagonal - 10, -10,
                            120.0F + 49.9F * MathUtils.SQRT2 / 2.0F, -240.0F - 10.1F * MathUtils.SQRT2 / 2.0F, 1);
                    addBlockGroup(vector, false, false, -60, 0, 0.0F);
                    spawnEnemy(true, 1.0F, -60.0F, -20.0F);
                    spawnEnemy(false, 1.0F, -27.0F, -13.0F);
                    spawnEnemy(false, 1.0F, -93.0F, -13.0F);
                    spawnEnemy(true, 1.0F, -120.0F, -150.0F);
                    spawnEnemy(true, 1.0F, 0.0F, -150.0F);
                    spawnEnemy(false, 1.0F, -60.0F, -283.0F);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Advances to the next level when no live bodies remain, otherwise restarts the current level.
     */
    public final void tryAdvance(boolean firstRun) {
        if (BattleField.liveCount == 0) {
            if (levelNumber == 50) {
                GameScene.busy = false;
                ZwierzakiMidlet.currentLevel = levelNumber;
                if (!ZwierzakiMidlet.skipIntro) {
                    if (ZwierzakiMidlet.areAllCompleted()) {
                        GameScene.tutorialEnabled = true;
                        GameScene.tutorialStep = 13;
                        game.startTutorial();
                        return;
                    }
                }
                confirmExit(false);
                return;
            }
            if (firstRun && GameScene.awardMedal(comboCount, medal)) {
                return;
            }
            GameScene.busy = false;
            int level = levelNumber,
                    island = (level - 1) / 10,
                    lastLevel = (island + 1) * 10 + 1;
            if (levelNumber % 10 == 9 && GameScene.levelCompleted[levelNumber] == 4) {
                GameScene.busy = false;
            } else if (ZwierzakiMidlet.canUnlockLevel(island)) {
                ZwierzakiMidlet.currentLevel = Math.min(50, lastLevel - 1);
                GameScene.busy = true;
            }
            if (level % 10 != 0) {
                if (!GameScene.busy) {
                    loadLevel(level + 1);
                    return;
                }
            }
            GameScene.busy = true;
            GameScene.openSuggestionMenu();
        } else {
            reloadLevel();
        }
    }

    public final void checkEnd() {
        if (state == STATE_READY || state == STATE_PLAYING) {
            if (offerRetryPurchase() == false) {
                confirmExit(true);
            }
        }
        else if (state == GameScene2.STATE_TRANSITION) {
            endScan();
        }
    }

    private boolean offerRetryPurchase() {
        if (GameScene.medalPoints != 0)
            return false;
        if (levelNumber % 10 == 1)
            return false;
        if (comboCount != 0 && comboCount != 4)
            return false;

        ZwierzakiMidlet.state = 4;
        GameScene2.savedState = GameScene2.state;
        ZwierzakiMidlet.instance.showScreen(4114);
        ZwierzakiMidlet.screens.showDialog("Wszystkie próby zostały przez Ciebie wykorzystane. Czy chcesz dokupić 100 prób i uniknąć powrotu do pierwszej planszy na wyspie?", GameScreen.yesNoLabels);
        return true;
    }

    protected static void confirmExit(boolean dialog) {
        if (dialog && GameScene.tutorialShown) {
            GameScene2.savedState = GameScene2.resumeState = state;
            ZwierzakiMidlet.state = 4;
            ZwierzakiMidlet.instance.showScreen(4117);
            ZwierzakiMidlet.screens.showDialog("Jeśli teraz wyjdziesz z gry, stracisz wykupione zwierzaki lub ułatwienia. Czy na pewno chcesz wyjść?", GameScreen.yesNoLabels);
            return;
        }
        GameScene.openMainMenu();
    }

    public final void proceed() {
        if (state != STATE_READY && state != STATE_PLAYING) {
            if (state == STATE_TRANSITION) {
                scanNextTarget();
            }
            return;
        }
        startLookAround();
    }

    public final void releaseKey(int keyCode, int gameKey) {
        if (GameScene.steeringAvailable) {
            // negative key codes of the arrow keys
            switch (gameKey) {
                case -4:
                    launcher.movingLeft = false;
                    SpriteTrail.phase = 1;
                    break;
                case -3:
                    launcher.movingRight = false;
                    SpriteTrail.phase = 1;
                    return;
                case -2:
                    launcher.movingDown = false;
                    SpriteTrail.phase = 1;
                    return;
                case -1:
                    launcher.movingUp = false;
                    SpriteTrail.phase = 1;
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Releases the frame images
     */
    protected final void releaseFrames() {
        int j;
        if (backgroundImages != null) {
            for (j = 0; j < backgroundImages.length; j++) {
                backgroundImages[j] = null;
            }
        }
        backgroundImages = null;
        if (treeImages != null) {
            for (j = 0; j < treeImages.length; j++) {
                treeImages[j] = null;
            }
        }
        treeImages = null;

        groundImage = null;
    }

    private void releaseIcons() {
        snapshotImage = null;
        aimImage = null;
        resultImage = null;
        counterBoxImage = null;

        frameCorner = null;
    }

    /**
     * Releases all resources of the scene
     */
    public final void releaseAll() {
        int j;
        releaseFrames();
        for (j = 0; j < bigTargetImages.length; j++) {
            bigTargetImages[j] = null;
            bigTargetEyeImages[j] = null;
            smallTargetImages[j] = null;
            smallTargetEyeImages[j] = null;
        }
        bigTargetImages = null;
        smallTargetImages = null;
        launcherBuffer = null;
        for (j = 0; j < launcherLayers.length; j++) {
            launcherLayers[j] = null;
        }
        launcherLayers = null;
        launcherPixels = null;
        launcherBuffer = null;
        dotImage = null;
        boxImage = null;
        basketImage = null;
        cageImage = null;
        releaseIcons();
        SpriteTrail.spriteImage = null;
        Ball.fullImage = null;
        Ball.outlineImage = null;
        ImageBlob.hitImage = null;
        ImageBlob.shadowImage = null;
        bigTargetIcon = null;
        smallTargetIcon = null;
        blood2Image = null;
        blood1Image = null;
        heartImage = null;
        doorImage = null;
        lampImage = null;
        timeBarEmpty = null;
        timeBarFull = null;
        if (aimPoints != null) {
            for (j = 0; j < aimPoints.length; j++) {
                aimPoints[j] = null;
            }
        }
        aimPoints = null;
        if (lastAimPoints != null) {
            for (j = 0; j < lastAimPoints.length; j++) {
                lastAimPoints[j] = null;
            }
        }
        lastAimPoints = null;
        releaseLevel(true);
        ballImages = null;
        characterFrames = null;
        world.dispose();
        game = null;
    }

    /**
     * Releases the data of the current level; with full set the launcher goes too
     */
    private void releaseLevel(boolean full) {
        popupScores = null;
        for (int k = 0; k < popupPositions.length; k++) {
            popupPositions[k] = null;
        }
        popupTimes = null;
        popupPositions = null;
        if (full) {
            SpriteTrail launcher = this.launcher;
            launcher.anchor = null;
            SpriteTrail.spriteImage = null;
            launcher.body = null;
            if (launcher.trailPoints != null) {
                for (int k = 0; k < launcher.trailPoints.length; k++) {
                    launcher.trailPoints[k] = null;
                }
            }
            launcher.trailPoints = null;
            launcher.trailVelocities = null;
            launcher.shadeImage = null;
            launcher.bodyImage = null;
            this.launcher = null;
        }
        rowOffsets = null;
        for (int j = 0; j < bodies.length; j++) {
            bodies[j] = null;
        }
        bodies = null;
        if (ball != null) {
            ball.dispose();
        }
        ball = null;
        if (ballImages != null) {
            for (int k = 0; k < ballImages.length; k++) {
                ballImages[k] = null;
            }
        }
        if (characterFrames != null) {
            for (int k = 0; k < characterFrames.length; k++) {
                characterFrames[k] = null;
            }
        }
        if (enemies != null) {
            enemies[0].dispose();
            enemies[0] = null;
        }
        explosionImage = null;
        meteorImage = null;
        targetMarkerImage = null;

        enemies = null;
        animalPixels = null;

        characterSlots = null;
        flags = null;
        characterCounts = null;
        animationSheet = null;
        chain.dispose();
        chain = null;
        activePart = null;
        shellImage = null;
        shardImage = null;
        shardTrailImage = null;
        characterSlots = null;
        background = null;
    }

    /**
     * Loads the given level
     * @param level Level number
     */
    protected final void loadLevel(int level) {
        GameScreen.inputLocked = true;
        GameScene.resetFlags();
        releaseIcons();
        setState(GameScene2.STATE_LOADING, -1);
        restartCount = 0;
        releaseLevel(false);
        world.dispose();
        this.levelNumber = level;
        ZwierzakiMidlet.currentLevel = level;
        if (this.levelNumber > 10 && this.levelNumber % 10 == 1) {
            releaseFrames();
            loadLevelGraphics(true);
            computeLayout();
        }
        start(this.game, levelNumber);
    }

    /**
     * Restarts the current level
     */
    public final void reloadLevel() {
        GameScreen.inputLocked = true;
        GameScene.resetFlags();
        releaseIcons();
        setState(GameScene2.STATE_LOADING, -1);
        restartCount++;
        ball = null;
        for (int i = 0; i < ballImages.length; ++i) {
            ballImages[i] = null;
        }
        world.dispose();
        if (backgroundImages == null && groundImage == null && treeImages == null) {
            loadLevelGraphics(false);
        }
        start(this.game, levelNumber);
    }

    public final void drawScene(Graphics graphics, boolean force) {
        int steps = -1;
        switch (state) {
            case 2:
            case 3:
            case 4:
                updateClampedPosition(ball.position.x, ball.position.y);
                break;

            case 5:
                if (hasPending) {
                    if (characterType == 3) {
                        updateClampedPosition(ball.position.x, bricks[0].position.y);
                    } else {
                        if (characterType == 0) {
                            updateClampedPosition((float) aimArrow.x, (float) (aimArrow.y - ballSize));
                        }
                    }
                    break;
                }
                updateClampedPosition(ball.position.x, ball.position.y);
                break;

            case 6:
                computeOffsets((float) clampedCursorX, (float) clampedCursorY);
                break;

            case 14:
            case 15:
                if (cursorTargetX == clampedCursorX && cursorTargetY == clampedCursorY) {
                    break;
                }
                // still moving: continue as in state 11

            case 11:
                if (focusing) {
                    storeClampedPosition(focusBody.position.x, focusBody.position.y);
                    clampedCursorX = cursorTargetX - (85 * (cursorTargetX - clampedCursorX)) / 100;
                    clampedCursorY = cursorTargetY - (85 * (cursorTargetY - clampedCursorY)) / 100;
                    steps = Integer.MAX_VALUE;
                } else {
                    if (bodyLocked) {
                        clampedCursorX = cursorTargetX - (85 * (cursorTargetX - clampedCursorX)) / 100;
                        clampedCursorY = cursorTargetY - (85 * (cursorTargetY - clampedCursorY)) / 100;
                        steps = Integer.MAX_VALUE;
                    } else {
                        if ((steps = Math.max((distX - distX % cellSize) / cellSize, (distY - distY % cellSize) / cellSize)) > 1) {
                            final int thirdSteps = (steps += steps % 3) / 3;
                            final int signX = MathUtils.signOrPositive((float) (clampedCursorX - cursorTargetX));
                            final int signY = MathUtils.signOrPositive((float) (clampedCursorY - cursorTargetY));
                            if (pad > thirdSteps) {
                                clampedCursorX = cursorTargetX + signX * (distX * MathUtils.square(pad - steps) / (steps * (steps - thirdSteps)));
                                clampedCursorY = cursorTargetY + signY * (distY * MathUtils.square(pad - steps) / (steps * (steps - thirdSteps)));
                            } else {
                                clampedCursorX = cursorTargetX - signX * (distX * MathUtils.square(pad) / (steps * thirdSteps) - distX);
                                clampedCursorY = cursorTargetY - signY * (distY * MathUtils.square(pad) / (steps * thirdSteps) - distY);
                            }
                            ++pad;
                        } else {
                            pad = steps;
                        }
                    }
                }
                computeOffsets((float) clampedCursorX, (float) clampedCursorY);
                break;

            case 13:
                updateClampedPosition(shellPos.x, shellPos.y);
                break;

            default:
                break;
        }
        cameraSteps = steps;
        final int maxSteps = cameraSteps;
        boolean tutorialAdvanced = false;
        if (state == 11 && (pad >= maxSteps || (Math.abs(clampedCursorX - cursorTargetX) <= 0 && Math.abs(clampedCursorY - cursorTargetY) <= 0))) {
            updateClampedPosition((float) cursorTargetX, (float) cursorTargetY);
            setState(nextState, -1);
            if ((!GameScene.tutorialEnabled && state != 13 && state != 6 && state != 1) || (GameScene.tutorialEnabled && GameScene.tutorialStep == 10)) {
                GameScreen.inputLocked = false;
            }
            pad = 0;
            if (GameScene.tutorialEnabled && ((GameScene.tutorialStep == 10 && clampedCursorX == goalX) || (GameScene.tutorialStep == 11 && clampedCursorX == -boardOffset + boardWidth + cursorMinXOffset))) {
                game.startTutorial();
                tutorialAdvanced = true;
            }
        }
        if (!tutorialAdvanced && backgroundImages != null) {
            if (backgroundImages != null) {
                graphics.translate(clampX, clampY);
                graphics.drawImage(backgroundImages[0], GameScreen.screenWidth - backgroundWidth, GameScreen.screenHeight - backgroundHeight, 0);
                graphics.translate(-clampX, -clampY);
            }
            if (state == 14) {
                final int chainShiftX = (int) ((chain.vertices[0].x - chain.startX) * PhysicsBody.scale);
                final int chainShiftY = (int) ((chain.vertices[0].y - chain.startY) * PhysicsBody.scale);
                if (treeImages != null) {
                    final int grassX = treeLayerX - (int) (chainShiftX * treeScaleX);
                    graphics.translate(grassX, camY + chainShiftY);
                    for (int slot = 0; slot < treePositions.length; ++slot) {
                        if (treePositions[slot][0] + treeWidth > -grassX && treePositions[slot][0] < -grassX + GameScreen.screenWidth) {
                            graphics.drawImage(treeImages[slot >> 1], treePositions[slot][0], treePositions[slot][1], 0);
                        }
                    }
                    graphics.translate(-grassX, -camY - chainShiftY);
                }
                if (groundImage != null) {
                    graphics.drawImage(groundImage, camX - camX / groundWidth * groundWidth + chainShiftX, GameScreen.screenHeight + camY + chainShiftY, 36);
                    graphics.drawImage(groundImage, camX - (camX / groundWidth + 1) * groundWidth + chainShiftX, GameScreen.screenHeight + camY + chainShiftY, 36);
                    graphics.drawImage(groundImage, camX - (camX / groundWidth - 1) * groundWidth + chainShiftX, GameScreen.screenHeight + camY + chainShiftY, 36);
                }
            } else {
                if (treeImages != null) {
                    graphics.translate(treeLayerX, camY);
                    for (int slot = 0; slot < treePositions.length; ++slot) {
                        if (treePositions[slot][0] + treeWidth > -treeLayerX && treePositions[slot][0] < -treeLayerX + GameScreen.screenWidth) {
                            graphics.drawImage(treeImages[slot >> 1], treePositions[slot][0], treePositions[slot][1], 0);
                        }
                    }
                    graphics.translate(-treeLayerX, -camY);
                }
                if (groundImage != null) {
                    graphics.drawImage(groundImage, camX - camX / groundWidth * groundWidth, GameScreen.screenHeight + camY, 36);
                    graphics.drawImage(groundImage, camX - (camX / groundWidth + 1) * groundWidth, GameScreen.screenHeight + camY, 36);
                }
            }
            if (state == 0) {
                graphics.translate(camX, camY);
                for (int unit = 0; unit < world.units.length; ++unit) {
                    if (world.units[unit].enabled) {
                        world.units[unit].paint(graphics);
                    }
                }
                graphics.translate(-camX, -camY);
            } else {
                boolean cannonVisible = true;
                if (camX >= drawThresholdX) {
                    cannonVisible = true;
                } else {
                    cannonVisible = false;
                }
                if (cannonVisible) {
                    graphics.translate(camX, camY);
                    if ((state == 4 || GameScene.tutorialEnabled) && flags[0]) {
                        graphics.drawRegion(animationSheet, animFrame * 20, 0, 20, 34, 0, (int) ball.screenX - 10, (int) ball.screenY - 34, 0);
                    }
                    drawCannon(graphics, (int) (PhysicsBody.scale * offsetX), (int) (PhysicsBody.scale * offsetY), true);
                    graphics.translate(-camX, -camY);
                }
                graphics.translate(camX, camY);
                if (flags[0] && !animalOnLauncher) {
                    graphics.drawRegion(animationSheet, animFrame * 20, 0, 20, 34, 0, (int) ball.screenX - 10, (int) ball.screenY - 34, 0);
                }
                if (state <= 1 || state >= 5) {
                    BattleField.maxUnits = 0;
                    for (int unit = 0; unit < world.units.length; ++unit) {
                        if (world.units[unit].enabled) {
                            world.units[unit].paint(graphics);
                            world.units[unit].paintBack(graphics);
                        }
                        world.units[unit].onEnd();
                    }
                    for (int unit = 0; unit < world.units.length; ++unit) {
                        if (world.units[unit].inFlight) {
                            ++BattleField.maxUnits;
                            world.units[unit].paintFront(graphics);
                        }
                    }
                    // score popups rise for one second, expired ones are swapped out with the last entry
                    final long now = System.currentTimeMillis();
                    for (int popup = 0; popup < popupCount; ++popup) {
                        if (now - popupTimes[popup] > 1000L) {
                            popupScores[popup] = popupScores[popupCount - 1];
                            popupPositions[popup] = popupPositions[popupCount - 1];
                            popupTimes[popup] = popupTimes[popupCount - 1];
                            popupPositions[popupCount - 1] = null;
                            popupTimes[popupCount - 1] = -1L;
                            popupScores[popupCount - 1] = -1;
                            --popupCount;
                            --popup;
                        } else {
                            --popupPositions[popup].y;
                            BitmapFont.SCORE_FONT.drawString(graphics, "" + popupScores[popup], (int) popupPositions[popup].x, (int) popupPositions[popup].y);
                        }
                    }
                    launcher.draw(graphics);
                } else {
                    if (ball.enabled) {
                        ball.paint(graphics);
                    }
                    for (int body = 0; body < bodies.length; ++body) {
                        bodies[body].paint(graphics);
                    }
                }
                if (GameScene.trajectoryAvailable) {
                    aimPointCount = aimPoints.length;
                }
                graphics.setColor(-65536);
                for (int point = 2; point < aimPointCount; ++point) {
                    graphics.drawLine(aimPoints[point][0], aimPoints[point][1], aimPoints[point - 1][0], aimPoints[point - 1][1]);
                }
                graphics.setColor(-6710887);
                for (int point = 2; point < lastAimPointCount; ++point) {
                    graphics.drawLine(lastAimPoints[point][0], lastAimPoints[point][1], lastAimPoints[point - 1][0], lastAimPoints[point - 1][1]);
                }
                if (cannonVisible) {
                    drawQueue(graphics);
                }
                if (characterType == 0) {
                    final int arrowX = (int) (aimArrow.x * PhysicsBody.scale);
                    final int arrowY = (int) (aimArrow.y * PhysicsBody.scale);
                    if (hasConeCharacter) {
                        if (canShoot && flags[0]) {
                            graphics.drawRegion(animationSheet, animFrame * 20, 0, 20, 34, 0, arrowX - 10, arrowY - 34, 0);
                        }
                        graphics.drawImage(targetMarkerImage, arrowX - 6, arrowY - 6, 0);
                    }
                    if (state != 13 && explosionFrame > 0) {
                        if (explosionFrame > 6) {
                            explosionFrame = 0;
                            explosionImage = null;
                        } else {
                            graphics.drawRegion(explosionImage, (explosionFrame - 1) * 23, 0, 23, 23, 0, arrowX - 11, arrowY - 11, 0);
                            if ((frameCounter + 1) % 3 == 0 && !animPaused) {
                                ++explosionFrame;
                            }
                        }
                    }
                }
                graphics.translate(-camX, -camY);
                this.drawWorld(graphics, force);
                if (GameScene.trajectoryAvailable || state != 4) {
                    final int textY = bigTargetHalfWidth - BitmapFont.SCORE_FONT.lineHeight >> 1;
                    final BitmapFont font = BitmapFont.SCORE_FONT;
                    font.drawString(graphics, "PUNKTY: " + score, 2, textY);
                    final int hudX = GameScreen.screenWidth - bigTargetHalfWidth - counterWidth;
                    font.drawString(graphics, "PRÓB: " + GameScene.medalPoints, 2, textY + font.lineHeight);
                    graphics.translate(hudX, 0);
                    graphics.drawImage(bigTargetIcon, 0, 0, 0);
                    graphics.drawImage(smallTargetIcon, -hudHeight - counterWidth, bigTargetHalfWidth - hudHeight >> 1, 0);
                    font.drawString(graphics, " " + bigTargetsHit + "/" + bigTargetCount, bigTargetHalfWidth, textY);
                    font.drawString(graphics, " " + smallTargetsHit + "/" + smallTargetCount, -counterWidth, textY);
                    graphics.translate(-hudX, 0);
                }
            }
        }
    }

    private void endScan() {
        if (!GameScene.tutorialEnabled || (GameScene.tutorialEnabled && GameScene.tutorialStep == 11)) {
            if (resumeState == 2) {
                setCameraFollow(true);
                ZwierzakiMidlet.pausedAt = 0L;
            } else if (resumeState == 1) {
                setCameraFollow(true);
                resumeState = 2;
            } else {
                setCameraFollow(false);
            }
            snapshotImage = null;
            currentIndex = 0;
            enterCameraShift(3, ball.position.x, ball.position.y, resumeState);
        }
    }

    protected final void startLookAround() {
        if (GameScene.tutorialEnabled && (!GameScene.tutorialEnabled || GameScene.tutorialStep != 10)) {
            return;
        }
        ZwierzakiMidlet.pauseClock();
        updateClampedPosition(ball.position.x, ball.position.y);
        resumeState = state;
        if (BattleField.liveCount > 0) {
            scanHorizontal = false;
            {
                this.prepareBodies();
                // insertion sort of the live bodies by descending y
                for (int i = 1; i < BattleField.liveCount; ++i) {
                    int j = i;
                    final ImageBlob blob = this.bodies[i];
                    final float y = blob.position.y;
                    for (; j > 0 && this.bodies[j - 1].position.y < y; --j) {
                        this.bodies[j] = this.bodies[j - 1];
                    }
                    this.bodies[j] = blob;
                }
            }
            currentIndex = 0;
            if (!finished && bodies[BattleField.liveCount - 1].position.y < Math.max(floorY - smallTargetRadius, 40) && Math.abs(bodies[0].position.x - homeX) < boardWidth >> 1) {
                scanHorizontal = false;
                enterCameraShift(3, homeX, bodies[currentIndex].position.y, 12);
                if (bodies[BattleField.liveCount - 1].position.y > floorY) {
                    currentIndex = BattleField.liveCount - 1;
                    arrowTransform = -1;
                } else {
                    this.setScanArrow(scanHorizontal);
                }
            } else {
                scanHorizontal = true;
                this.sortBodies(true);
                enterCameraShift(3, bodies[currentIndex].position.x, bodies[currentIndex].position.y, 12);
                if (bodies[0].position.x > goalX) {
                    currentIndex = BattleField.liveCount - 1;
                    arrowTransform = -1;
                } else {
                    this.setScanArrow(scanHorizontal);
                }
            }
        } else if (altX < homeX) {
            enterCameraShift(3, (float) altX, (float) floorY, 12);
        } else {
            enterCameraShift(3, (float) homeX, (float) floorY, 12);
        }
    }

    private void scanNextTarget() {
        boolean tut = false;
        if (!GameScene.tutorialEnabled) {
            tut = true;
        } else if (GameScene.tutorialEnabled && GameScene.tutorialStep == 10) {
            tut = true;
        }
        if (!tut) {
            return;
        }
        if (BattleField.liveCount > 0) {
            if (resumeState != 2 && resumeState != 4) {
                return;
            }
            if (currentIndex >= BattleField.liveCount - 1) {
                if (scanHorizontal) {
                    if (levelNumber % 10 == 0 && activePart.enabled && clampedCursorY >= floorY && activePart.position.y < floorY) {
                        enterCameraShift(4, activePart.position.x, activePart.position.y, 12);
                    } else if (clampedCursorX < goalX && bodies[currentIndex].position.x < goalX) {
                        enterCameraShift(4, (float) goalX, (float) floorY, 12);
                    }
                } else if (clampedCursorY > groundY && bodies[currentIndex].position.y > groundY) {
                    enterCameraShift(4, Math.max(homeX, bodies[currentIndex].position.x), groundY, 12);
                }
                arrowTransform = -1;
                return;
            }
            setCameraFollow(false);
            GameScreen.inputLocked = true;
            if (!scanHorizontal) {
                while (currentIndex < BattleField.liveCount - 1 && (Math.abs(bodies[currentIndex].position.y - bodies[currentIndex + 1].position.y) < smallTargetRadius || bodies[currentIndex].position.y > floorY)) {
                    ++currentIndex;
                }
                currentIndex = Math.min(BattleField.liveCount - 1, currentIndex + 1);
                if (currentIndex < BattleField.liveCount - 1 && Math.abs(bodies[currentIndex].position.y - bodies[BattleField.liveCount - 1].position.y) < smallTargetRadius) {
                    currentIndex = BattleField.liveCount - 1;
                }
                if (currentIndex == BattleField.liveCount - 1) {
                    if (bodies[currentIndex].position.y + smallTargetRadius > floorY) {
                        enterCameraShift(4, Math.max(homeX, bodies[currentIndex].position.x), groundY, 12);
                        arrowTransform = -1;
                        return;
                    }
                    enterCameraShift(4, Math.max(homeX, bodies[currentIndex].position.x), bodies[currentIndex].position.y, 12);
                    if (bodies[currentIndex].position.y < groundY) {
                        arrowTransform = -1;
                        return;
                    }
                    this.setScanArrow(scanHorizontal);
                } else {
                    enterCameraShift(4, Math.max(homeX, bodies[currentIndex].position.x), bodies[currentIndex].position.y, 12);
                    this.setScanArrow(scanHorizontal);
                }
                return;
            } else {
                while (currentIndex < BattleField.liveCount - 1 && (Math.abs(bodies[currentIndex].position.x - bodies[currentIndex + 1].position.x) < smallTargetRadius || bodies[currentIndex].position.x > goalX)) {
                    ++currentIndex;
                }
                currentIndex = Math.min(BattleField.liveCount - 1, currentIndex + 1);
                if (currentIndex < BattleField.liveCount - 1 && bodies[currentIndex].position.x > goalX - smallTargetRadius) {
                    currentIndex = BattleField.liveCount - 1;
                }
                if (currentIndex != BattleField.liveCount - 1) {
                    enterCameraShift(4, bodies[currentIndex].position.x, Math.min(groundY, bodies[currentIndex].position.y), 12);
                    this.setScanArrow(scanHorizontal);
                    return;
                }
                if (!(bodies[currentIndex].position.x > goalX - smallTargetRadius)) {
                    enterCameraShift(4, bodies[currentIndex].position.x, Math.min(groundY, bodies[currentIndex].position.y), 12);
                    this.setScanArrow(scanHorizontal);
                    return;
                }
            }
        } else {
            GameScreen.inputLocked = true;
            if (clampedCursorX < homeX) {
                arrowTransform = 2;
                enterCameraShift(4, (float) homeX, (float) floorY, 12);
                return;
            }
        }
        enterCameraShift(4, (float) goalX, (float) floorY, 12);
        arrowTransform = -1;
    }

    private void setScanArrow(final boolean scanHorizontal) {
        final int nextIndex = Math.min(currentIndex + 1, BattleField.liveCount - 1);
        if (nextIndex != currentIndex) {
            if (scanHorizontal) {
                arrowTransform = 2;
            } else {
                arrowTransform = 5;
            }
        }
    }

    public final void handleKey(final int keyCode, final int gameAction) {
        switch (state) {
            case 2:
                switch (gameAction) {
                    case -7:
                        this.startLookAround();
                        return;

                    case -6:
                        if (!offerRetryPurchase()) {
                            confirmExit(true);
                            return;
                        }
                        break;

                    case -5:
                        game.showSuggestion(0, -1);
                        break;

                    case -4:
                        if (GameScene.tutorialEnabled && (!GameScene.tutorialEnabled || (GameScene.tutorialStep != 5 && GameScene.tutorialStep != 7))) {
                            break;
                        }
                        resumeState = state;
                        setState(3, 4);
                        return;

                    case -3:
                    {
                        game.showAnimalChoice();
                        return;
                    }

                    default:
					break;
                }
                return;

            case 4:
                switch (gameAction) {
                    case -7:
                        this.startLookAround();
                        break;

                    case -6:
                        confirmExit(true);
                        break;

                    default:
					break;
                }
                launcher.onKey(gameAction);
                return;

            case 5:
                launcher.onAction(gameAction, true);
                return;

            case 6:
                launcher.onAction(gameAction, false);
                return;

            case 10:
                switch (gameAction) {
                    case -5:
                        tryAdvance(true);
                        return;

                    default:
					return;
                }

            case 12:
                if (resumeState == 4 && GameScene.trajectoryAvailable) {
                    launcher.onKey(gameAction);
                }
                switch (gameAction) {
                    case -7:
                        this.scanNextTarget();
                        break;

                    case -6:
                        endScan();
                        return;

                    default:
					break;
                }
                return;

            case 13:
                return;

            default:
                break;
        }
    }

	private void drawWorld(Graphics g, boolean renderSky) {
		switch (state) {
		default:
			break;
		case 2:
			if (renderSky) {
				ZwierzakiMidlet.tickAnimation();
				if (GameScreen.noDialog) {
					drawSideArrows(g);
					drawBackground(g);
					return;
				}
			}
			break;
		case 4: {
			if (!GameScene.hintsShown) {
				g.translate((GameScreen.screenWidth - 91) >> 1, 0);
				g.drawImage(timeBarEmpty, 0, 0, 0);
				g.setClip(0, 0, (int) (ZwierzakiMidlet.getElapsedTime() * 91L / timeLimit), 10);
				g.drawImage(timeBarFull, 0, 0, 0);
				g.translate(-((GameScreen.screenWidth - 91) >> 1), 0);
				g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
				if (explosionFrame > 0) {
					g.drawRegion(explosionImage, (explosionFrame - 1) * 23, 0, 23, 23, Sprite.TRANS_NONE,
							camX + (int) ball.screenX - 11, camY + (int) ball.screenY - 11, 0);
				}
			}
			g.translate(camX, camY);
			SpriteTrail trail = launcher;
			for (int i2 = 0; i2 < trail.chainPoints.length; i2++) {
				g.drawImage(trail.shadeImage, trail.chainPoints[i2][0], trail.chainPoints[i2][1], Graphics.VCENTER | Graphics.HCENTER);
			}
			g.drawImage(trail.bodyImage, (int) (trail.startPt.x * PhysicsBody.scale), (int) (trail.startPt.y * PhysicsBody.scale),
					Graphics.VCENTER | Graphics.HCENTER);
			g.translate(-camX, -camY);
		}
			// falls through: the state 3 overlay is drawn on top
		case 3:
			int i = 0;
			if (GameScene.trajectoryAvailable) {
				i = 2 * (-ZwierzakiMidlet.bobCurve[9] + ZwierzakiMidlet.bobCurve[ZwierzakiMidlet.animFrame]);
				ZwierzakiMidlet.tickAnimation();
			}
			g.drawImage(lampImage, GameScreen.screenWidth, GameScreen.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawRegion(doorImage, 0, 0, arrowWidth, arrowHeight, Sprite.TRANS_MIRROR,
					GameScreen.screenWidth + i, 0, Graphics.TOP | Graphics.RIGHT);
			break;
		case 5: {
			g.setColor(0);
			g.translate(camX, camY);
			if (bricksFlying) {
				g.setColor(0xFF5B2A07);
				for (int i2 = 0; i2 < bricks.length; i2++) {
					Ball z = bricks[i2];

					Vector2 v1 = background;
					Vector2 v2 = new Vector2((z.velocity.x - v1.x), (z.velocity.y - v1.y));
					v2.normalize();
					float f = 10.0F * PhysicsBody.scale;
					g.fillTriangle((int) (z.screenX + v2.x * f / 2), (int) (z.screenY + v2.y * f
							/ 2), (int) (z.screenX - v2.x * f / 2 + v2.y * 2
							/ 2), (int) (z.screenY - v2.y * f / 2 - v2.x * 2 / 2),
							(int) (z.screenX - v2.x * f / 2 - v2.y * 2 / 2), (int) (z.screenY
									- v2.y * f / 2 + v2.x * 2 / 2));
				}
			}
			g.translate(-camX, -camY);
			return;
		}
		case 7:
			int cannX;
			if (snapshotImage == null) {
				g.translate(GameScreen.screenWidth >> 1, offsetY2);
				for (int i2 = 0; i2 < 9; i2++) {
					cannX = -61 + rowOffsets[i2];
					int i1 = -rowOffsets[i2];
					for (int side = 0; side < 2; side++) {
						g.setClip((cannX * (1 - side) + i1 * side), i2 * rowHeight, 61, rowHeight);
						g.setColor(0x999999);
						g.fillRect(cannX, i2 * rowHeight, 122 - (rowOffsets[i2] << 1), rowHeight);
						int height = (i2 == 0 ? 6 : (i2 == 8 ? -6 : 0));
						ImageUtils.drawBorder(g, cannX, i2 * rowHeight - 6 + height, 122 - (rowOffsets[i2] << 1), rowHeight + 12, frameCorner);
					}
				}
				g.translate(-1, 10);
				for (int i2 = 0; i2 < 9; i2++) {
					int xL = -48 + rowOffsets[i2];
					int xR = -rowOffsets[i2];
					g.setClip(-(GameScreen.screenWidth >> 1), i2 * 9, GameScreen.screenWidth, 9);
					g.drawRegion(resultImage, 0, i2 * 9, 48, 9, Sprite.TRANS_NONE, xL, i2 * 9, 0);
					g.drawRegion(resultImage, 48, i2 * 9, 48, 9, Sprite.TRANS_NONE, xR, i2 * 9, 0);
				}
				g.translate(1, -10);
				g.translate(-(GameScreen.screenWidth >> 1), -offsetY2);
				drawResultPanel(g, (GameScreen.screenWidth - 122) >> 1, offsetY2, rowOffsets[0], false);
			} else {
				g.translate(GameScreen.screenWidth >> 1, offsetY2);
				for (int i2 = 0; i2 < 9; i2++) {
					cannX = -61 + rowOffsets[i2];
					int i1 = -rowOffsets[i2];
					g.setClip(-(GameScreen.screenWidth >> 1), i2 * rowHeight, GameScreen.screenWidth, rowHeight);
					g.drawRegion(snapshotImage, 0, i2 * rowHeight, 61, rowHeight, Sprite.TRANS_NONE, cannX, i2 * rowHeight, 0);
					g.drawRegion(snapshotImage, 61, i2 * rowHeight, 61, rowHeight, Sprite.TRANS_NONE, i1, i2 * rowHeight, 0);
				}
				g.translate(-(GameScreen.screenWidth >> 1), -offsetY2);
			}
			g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			g.drawImage(aimImage, medalX, (int) medalY, 0);
			break;
		case 8:
		case 9:
		case 10:
			if (snapshotImage == null) {
				drawResultPanel(g, (GameScreen.screenWidth - 122) >> 1, offsetY2, 0, true);
			} else {
				g.drawImage(snapshotImage, (GameScreen.screenWidth - 122) >> 1, offsetY2, 0);
			}
			g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			g.drawImage(aimImage, medalX, infoY, 0);
			int drawStart = 6 - scoreChars.length;
			for (int i2 = drawStart; i2 < digitsShown; i2++) {
				int letterW = BitmapFont.SCORE_FONT.getLetterWidth(scoreChars[i2 - drawStart]);
				BitmapFont.SCORE_FONT.drawString(g, String.valueOf(scoreChars[i2 - drawStart]), scoreX + i2 * 9 + ((7 - letterW) >> 1), scoreY);
			}
			BitmapFont.NUM_FONT.drawString(g, "" + bigTargetsHit, bigTargetsHitX, targetsHitY);
			BitmapFont.NUM_FONT.drawString(g, "" + smallTargetsHit, smallTargetsHitX, targetsHitY);
			if (state == 9) {
				g.drawImage(ballImages[characterSlots[bonusAnimal]], GameScreen.screenWidth >> 1, bonusAnimalY, Graphics.VCENTER | Graphics.HCENTER);
			} else if (state == 10 && GameScreen.noDialog) {
				if (BattleField.liveCount == 0) {
					BitmapFont.SCORE_FONT.drawStringAligned(g, "GRATULACJE! NACIŚNIJ FIRE", GameScreen.screenWidth >> 1, messageY, 2);
					break;
				} else {
					BitmapFont.SCORE_FONT.drawStringAligned(g, "PRZEGRANA! NACIŚNIJ FIRE", GameScreen.screenWidth >> 1, messageY, 2);
				}
			}
			break;
		case 12:
			if (GameScene.trajectoryAvailable) {
				g.drawImage(snapshotImage, 0, 0, 0);
				drawCannon(g, 28, 28, false);
			}
			if (renderSky) {
				drawHud(g, true);
				break;
			}
			break;
		case 13:
			g.setColor(0);
			g.translate(camX, camY);
			if (shellBurst) {
				g.setColor(0);
				for (int i2 = 0; i2 < shards.length; i2++) {
					g.drawImage(shardTrailImage, (int) (shardTrails[i2].x * PhysicsBody.scale) - shardTrailRadius,
							(int) (shardTrails[i2].y * PhysicsBody.scale) - shardTrailRadius, 0);
					g.drawImage(shardImage, (int) (shards[i2].x * PhysicsBody.scale) - shardRadius,
							(int) (shards[i2].y * PhysicsBody.scale) - shardRadius, 0);
				}
				if (explosionFrame > 0) {
					if (explosionFrame > 6) {
						explosionFrame = 0;
						explosionImage = null;
					} else {
						g.drawRegion(explosionImage, (explosionFrame - 1) * 23, 0, 23, 23, Sprite.TRANS_NONE, (int) (background.x * PhysicsBody.scale) - 11,
								(int) (background.y * PhysicsBody.scale) - 11, 0);
						if ((frameCounter + 1) % 3 == 0) {
							explosionFrame++;
						}
					}
				}
			} else {
				g.drawImage(shellImage, (int) (shellPos.x * PhysicsBody.scale) - 5, (int) (shellPos.y
						* PhysicsBody.scale) - 5, 0);
			}
			g.translate(-camX, -camY);
			break;
		case 15: {
			g.translate(camX, camY);
			for (int i2 = 0; i2 < meteors.length; i2++) {
				if (meteors[i2].enabled) {
					cannX = 0;
					switch (i2 % 5) {
					case 0:
						cannX = 0;
						break;
					case 1:
						cannX = 5;
						break;
					case 2:
						cannX = 3;
						break;
					case 3:
						cannX = 6;
						break;
					case 4:
						cannX = 2;
						break;
					}
					g.drawRegion(meteorImage, 0, 0, 18, 17, cannX, (int) meteors[i2].screenX - 9, (int) meteors[i2].screenY - 8,
							0);
					meteors[i2].index++;
				} else {
					if (!meteors[i2].inFlight) {
						continue;
					}
					if (meteors[i2].index / 3 < 6) {
						g.drawRegion(explosionImage, (meteors[i2].index / 3) * 23, 0, 23, 23, Sprite.TRANS_NONE, (int) meteors[i2].screenX - 11,
								(int) meteors[i2].screenY - 11, 0);
						meteors[i2].index++;
					} else {
						meteors[i2].inFlight = false;
						meteorsDone++;
						meteors[i2].index = -1;
					}
				}
			}
			g.translate(-camX, -camY);
		}
		}
	}

	public final void paint(Graphics g) {
	}

    /**
     * Per-frame update, dispatched on the current state.
     */
    public final void update() {
        if (frameCounter % 2 == 0 && GameScreen.noDialog) {
            animFrame = (animFrame + 1) % 6;
        }

        switch (state) {
            case 0: {
                BattleField world;
                for (int k = (world = this.world).firstPendingIndex; k < world.thresholds.length; k++) {
                    world.thresholds[k] = (world.thresholds[k] << 2) / 5;
                    if (world.thresholds[k] <= 0) {
                        world.thresholds[k] = 0;
                        world.firstPendingIndex++;
                    }
                    world.units[k + 1].setPosition(world.units[k + 1].position.x, world.targetValues[k] - world.thresholds[k]);
                }
                int finished;
                if (world.firstPendingIndex == world.units.length - 1) {
                    world.thresholds = null;
                    world.targetValues = null;
                    PhysicsBody[] units = world.units;
                    for (int unitIndex = 1; unitIndex < units.length; unitIndex++) units[unitIndex].updateState();
                    finished = 1;
                } else finished = 0;
                if (finished != 0) {
                    if (startRaised) {
                        enterCameraShift(1, (float) homeX, (float) floorY, 1);
                        setCameraFollow(false);
                    } else {
                        setState(1, 11);
                        ZwierzakiMidlet.resetClock();
                        setCameraFollow(false);
                    }
                    if (levelNumber % 10 == 0) {
                        BattleField.interactive = false;
                        return;
                    }
                }
                break;
            }
            case 1: {
                updatePhysics();
                if (ZwierzakiMidlet.getElapsedTime() > 500L) {
                    if (levelNumber % 10 == 0) {
                        heartCount = 3;
                        setState(11, 13);
                    } else {
                        heartCount = 0;
                        enterCameraShift(2, -boardOffset + boardWidth, (float) 120, 2);
                    }
                    setCameraFollow(true);
                    ZwierzakiMidlet.resetClock();
                    return;
                }
                break;
            }

            case 2: {
                frameCounter++;
                if (GameScene.tutorialEnabled && GameScene.tutorialStep == 9 && frameCounter == 1) {

                    this.game.startTutorial();
                    return;
                }
                break;
            }
            case 3: {
                frameCounter++;
                if (hopTicks < hopSteps) {
                    hopTicks++;
                    if (hopTicks % (hopSteps / 3) == 0) {
                        ball.onPause();
                    }
                    ball.setAngle(hopTicks * hopAngleStep, false);
                    float t = hopTicks * 0.075F;
                    ball.setPosition(anchorX + hopVx * t, anchorY - hopVy * t + 200F * t * t / 2.0F);
                    if (characterType == 0) {
                        aimArrow.set(anchorX + coneVx * t, anchorY - coneVy * t + 200F * t * t / 2.0F);
                    }
                    WorldStepper.integrateBodies(world.units);

                } else if (hopTicks == hopSteps) {
                    hopTicks++;
                    loadLauncher(false);
                } else {
                    hopTicks = 0;
                    setState(4, -1);

                }
                break;
            }
            case 4: {
                frameCounter++;
                if (!GameScene.hintsShown) {
                    if (animPaused) {
                        if (explosionFrame < 6) {
                            if (frameCounter % 3 == 0) {
                                explosionFrame++;
                            }
                        } else if (frameCounter % 3 == 0) {
                            explosionFrame = 0;
                            explosionImage = null;
                            animPaused = false;
                            if (GameScene.tutorialEnabled) {
                                GameScene.roundPending = true;
                                this.game.startTutorial();
                                return;
                            }
                            ZwierzakiMidlet.state = 4;
                            ZwierzakiMidlet.instance.showScreen(4102);
                            ZwierzakiMidlet.screens.showDialog("Wyłączyć tę głupią czasówkę i odzyskać straconego zwierzaka?", GameScreen.yesNoLabels);
                            this.setState(16, -1);
                            GameScreen.inputLocked = false;
                            break;
                        }
                    } else {
                        if (ZwierzakiMidlet.getElapsedTime() > timeLimit) {
                            GameScreen.inputLocked = true;
                            this.hasConeCharacter = false;
                            this.launcher.drawAt(false);
                            animalOnLauncher = false;
                            animPaused = true;
                            explosionImage = ImageUtils.loadImage("explosion");
                            explosionFrame = 1;
                            if (GameScene.extrasAvailable) {
                                aimScreenX = (int) ball.position.x;
                                aimScreenY = (int) ball.position.y;
                            }
                            frameCounter = 0;
                        }
                    }
                }
                break;
            }
            case 5: {
                frameCounter++;
                launcher.update();
                if (launcher.displacement < 0F) {
                    launcher.displacement += launcher.kickPower * BattleField.timeStep;
                    launcher.game.drawLauncher(launcher.orientation.m00, launcher.orientation.m10, (int) launcher.displacement, false);
                } else {
                    if (launcher.game.characterType == 0 && !launcher.levelCompleted) {
                        launcher.game.aiming = true;
                        launcher.levelCompleted = true;
                    }
                    launcher.displacement = 0F;
                }

                int i = 0;
                if (characterType == 0) {
                    boolean canShoot = this.canShoot;
                    boolean aiming = this.aiming;
                    if (this.canShoot) {
                        if (this.world.attack(this.ball, this.enemies, true, this.flags[0], false) <= 0) {
                            this.aimArrow.set(this.enemies[0].position);
                            this.canShoot = false;
                            this.hasConeCharacter = false;
                            this.explosionFrame = 1;
                        }
                        this.aimArrow.set(this.enemies[0].position);
                    } else if (this.aiming) {
                        if (!BattleField.isOver && this.world.attack(this.ball, this.enemies, false, this.flags[0], true) > 0) {
                            this.aimArrow.set(this.ball.position.x, this.ball.position.y + this.ballSize);
                            this.enemies[0].setPosition(this.aimArrow.x, this.aimArrow.y);
                            this.enemies[0].velocity.set(this.ball.velocity);
                        } else {
                            this.canShoot = false;
                            this.aiming = false;
                            this.hasConeCharacter = false;
                            this.explosionFrame = 1;
                        }
                    } else {
                        this.refreshFocus();
                    }
                    this.collectScores();
                    boolean cond = !BattleField.isOver && (!this.canShoot && canShoot || !this.canShoot && !this.aiming && aiming);
                    i = cond ? 1 : 0;
                } else if (this.characterType == 3) {
                    boolean bricksFlying = this.bricksFlying;
                    if (this.bricksFlying) {
                        BattleField.unitSlotCount = 0;
                        BattleField.ballSlotCount = 0;
                        BattleField.liveCountSnapshot = BattleField.liveCount;
                        WorldStepper stepper = this.world.stepper;
                        int remaining = stepper.runStep(this.ball, this.bricks, BattleField.timeStep, BattleField.invTimeStep, true);
                        WorldStepper.clearWakeFlags(this.bricks);
                        stepper.processEvents();
                        WorldStepper.integrateBodies(stepper.world.units);
                        if (remaining <= 0) {
                            this.bricksFlying = false;
                        }
                    } else {
                        this.world.executeMove(this.ball);
                    }
                    this.collectScores();
                    boolean cond = !this.bricksFlying && bricksFlying;
                    i = cond ? 1 : 0;
                } else {
                    this.refreshFocus();
                }
                boolean unitSelected = BattleField.applyTactics && BattleField.selectedUnit != null;
                if (lastAimPointCount > 0) {
                    lastAimPointCount--;
                }
                if (!GameScene.trajectoryAvailable && aimPointCount < aimPoints.length) {
                    if (ball.screenX > aimPoints[aimPointCount][0])
                        aimPointCount++;
                }
                if (!unitSelected && i == 0) {
                    if (frameCounter > 100) {
                        if (!bricksFlying && (canShoot == false) && !GameScene.bulletTimeAvailable && !GameScene.steeringAvailable) {
                            launcher.stop();
                            if (queueLength > 1) {
                                int newStage;
                                if (levelNumber % 10 == 0 && activePart.enabled) {
                                    updateClampedPosition(ball.position.x, ball.position.y);
                                    nextAnimal();
                                    setState(11, newStage = 13);
                                } else {
                                    updateClampedPosition(ball.position.x, ball.position.y);
                                    enterCameraShift(2, -boardOffset + boardWidth, 120F, newStage = 2);
                                    nextAnimal();
                                }
                                if (!GameScene.tutorialEnabled) {
                                    if ((queueLength == 1) && (BattleField.liveCount > 1) && (levelNumber % 10 != 0)) {
                                        this.setState(16, newStage);
                                        resumeState = 2;
                                        this.game.showSuggestion(2, -1);
                                    } else if (levelNumber % 10 != 0) {
                                        this.setState(16, newStage);
                                        resumeState = 2;
                                        this.game.showSuggestion(-1, 4101);
                                    }
                                }
                            } else {
                                if (BattleField.liveCount == 0) {
                                    initResultScreen(true);
                                } else {
                                    initResultScreen(false);
                                }
                                setState(7, -1);
                            }
                            resetShot();
                            return;
                        }
                    }
                    if (ball.position.x > boardWidth || ball.position.x < boardWidth - boardOffset) {
                        canRetry = true;
                        if (isOver) {
                            if (characterType == 0) {
                                canRetry = false;
                                if (canShoot) return;
                            } else if (characterType == 3) {
                                canRetry = false;
                                if (bricksFlying) return;
                            }
                        }
                        frameCounter = 0;
                        float posY = ball.position.y;
                        if (hasPending) {
                            if (characterType == 0) {
                                posY = aimArrow.y - ballSize;
                            } else if (characterType == 3) {
                                posY = bricks[0].position.y;
                            }
                        }
                        if (posY < floorY) {
                            updateClampedPosition(ball.position.x, posY);
                            enterCameraShift(2, (float) (boardWidth >> 1), (float) 120, 6);
                        } else {
                            updateClampedPosition(ball.position.x, 120F);
                            setState(6, -1);
                        }
                        resetShot();
                    }
                } else {
                    if (characterType == 0 && unitSelected && i == 0 && (canShoot == true)) {
                        ball.setVelocity(0F, 0F);
                    } else {
                        frameCounter = 0;
                        float posX = ball.position.x;
                        float posY = ball.position.y;
                        if (hasPending) {
                            if (characterType == 0) {
                                posY = aimArrow.y - ballSize;
                            } else if (characterType == 3) {
                                posY = bricks[0].position.y;
                            }
                        }
                        if (posX >= homeX && posY >= 120F || hasPending) {
                            updateClampedPosition(posX, posY);
                            setState(6, -1);
                        } else {
                            focusBody = null;
                            focusing = false;
                            updateClampedPosition(posX, posY);
                            int homeDistance;
                            if (altX != homeX || altY != groundY) {
                                if ((homeDistance = MathUtils.square((int) posX - homeX) + MathUtils.square((int) posY - groundY)) > MathUtils.square((int) posX - altX) + MathUtils.square((int) posY - altY)) {
                                    enterCameraShift(0, (float) altX, (float) altY, 6);
                                } else enterCameraShift(0, (float) homeX, (float) floorY, 6);
                            } else {
                                enterCameraShift(0, (float) homeX, (float) floorY, 6);
                            }
                        }
                        resetShot();
                    }
                }
                break;
            }
            case 6: {
                elapsedTime = ZwierzakiMidlet.getElapsedTime();
                launcher.update();
                updatePhysics();
                if (!BattleField.isAlternate) {
                    updateFocusBody(true);
                }

                if (elapsedTime > 4000L && BattleField.readyCount == 0 && BattleField.turnPending || (elapsedTime > 4000L) && (BattleField.liveCount == 0 || queueLength == 0)
                    || elapsedTime > 10000L || BattleField.elapsedTime >= 1000L) {
                    if (BattleField.liveCount <= 0) {
                        if (GameScene.tipShown && score <= maxScore * 85 / 100 && queueLength > 1) {
                            nextAnimal();
                            focusing = false;
                            enterCameraShift(3, -boardOffset + boardWidth, (float) 120, 2);
                            return;
                        } else {
                            initResultScreen(true);
                            setState(7, -1);
                            focusing = false;
                            return;
                        }
                    }
                    if (queueLength > 1 && !isGameOver) {
                        int i;
                        if (levelNumber % 10 == 0 && activePart.enabled) {
                            nextAnimal();
                            setState(11, i = 13);
                        } else {
                            nextAnimal();
                            focusing = false;
                            enterCameraShift(3, -boardOffset + boardWidth, (float) 120, i = 2);
                        }
                        if (!GameScene.tutorialEnabled) {
                            if ((queueLength == 1) && (BattleField.liveCount > 1) && (levelNumber % 10 != 0)) {
                                setState(16, i);
                                resumeState = 2;
                                game.showSuggestion(2, -1);
                            } else if (canRetry && (this.levelNumber % 10 != 0)) {
                                setState(16, i);
                                resumeState = 2;
                                game.showSuggestion(-1, 4101);
                                canRetry = false;
                            }
                        }
                    } else {
                        if (isGameOver) {
                            setState(15, -1);
                            setCameraFollow(true);
                        } else {
                            initResultScreen(false);
                            setState(7, -1);
                            focusing = false;
                        }
                    }
                }
                break;
            }
            case 7: {
                if (slidingRows == 0 && digitsShown == 6) {
                    digitsShown = 6 - scoreChars.length;
                    setState(8, -1);
                    return;
                }
                medalSpeed += 15.000001F;
                if (medalY + (medalSpeed * 0.075F) > infoY) {
                    medalSpeed = -medalSpeed / 2f;
                    medalY = infoY;

                    digitsShown++;
                } else {
                    medalY += medalSpeed * 0.075F;
                }
                for (int i = 0; i < slidingRows; i++) {
                    rowOffsets[i] = rowOffsets[i] * 3 / 4;
                    rowOffsets[8 - i] = rowOffsets[i];
                    if (rowOffsets[i] < 0) continue; // still animating
                    rowOffsets[i] = 0;

                    rowOffsets[8 - i] = 0;
                    slidingRows--;
                }
                break;
            }
            case 8: {
                if (digitsShown == 6) {
                    setState(10, -1);
                    if (BattleField.liveCount > 0) {
                        lossCount++;
                        if (!offerRetryPurchase()) {
                            if (retryHint == 0) retryHint = 1;
                            if (comboCount == 1) setState(10, -1);
                            else if (comboCount > 1 && comboCount < 4) game.showSuggestion(-1, 4112);
                            else if (lossCount % 4 > 0 && lossCount % 4 < 3) game.showSuggestion(3, 4106);
                            else if (lossCount % 4 == 3) game.showSuggestion(3, 4105);
                        }
                    } else {
                        GameScene.levelScores[ZwierzakiMidlet.currentLevel - 1] = Math.max(this.score, GameScene.levelScores[ZwierzakiMidlet.currentLevel - 1]);
                        if (GameScene.levelCompleted[ZwierzakiMidlet.currentLevel - 1] == 0) GameScene.levelCompleted[ZwierzakiMidlet.currentLevel - 1] = this.medal;
                        else GameScene.levelCompleted[ZwierzakiMidlet.currentLevel - 1] = Math.min(this.medal, GameScene.levelCompleted[ZwierzakiMidlet.currentLevel - 1]);
                        GameScene.bonusCounts[ZwierzakiMidlet.currentLevel - 1 << 1] = this.smallTargetsHit;
                        GameScene.bonusCounts[(ZwierzakiMidlet.currentLevel - 1 << 1) + 1] = this.smallTargetCount;
                        int i = 0;
                        if (this.levelNumber % 10 == 0) {
                            int group = ((this.levelNumber - 1) / 10);
                            if (this.levelNumber < GameScene.levelCompleted.length && ZwierzakiMidlet.countUnlocked(group) == 10 && ZwierzakiMidlet.countStars(group) >= ZwierzakiMidlet.requiredStars[group] && GameScene.levelCompleted[Math.min(GameScene.levelCompleted.length - 1, this.levelNumber)] == 0)
                                GameScene.levelCompleted[Math.min(GameScene.levelCompleted.length - 1, this.levelNumber)] = 4;
                        } else {
                            GameScene.levelCompleted[ZwierzakiMidlet.currentLevel] = GameScene.levelCompleted[ZwierzakiMidlet.currentLevel] == 0 ? 4 : GameScene.levelCompleted[ZwierzakiMidlet.currentLevel];
                            i = 1;
                            ZwierzakiMidlet.currentLevel++;
                        }
                        ZwierzakiMidlet.saveSession();
                        if (GameScene.tipShown || this.medal <= 1) {
                            if (this.queueLength <= 1 && (this.queueLength <= 0 || !this.isGameOver)) {
                                if (this.medal > 1 && this.comboCount > 1 && this.comboCount < 4)
                                    this.game.showSuggestion(-1, 4112);
                            } else this.setState(9, -1);
                        } else {
                            if (i != 0) ZwierzakiMidlet.currentLevel--;
                            if (this.queueLength - 1 > 0) this.game.showSuggestion(4, 4111);
                            else if (this.comboCount > 1 && this.comboCount < 4)
                                this.game.showSuggestion(-1, 4112);
                            else this.game.showSuggestion(4, 4109);
                        }
                    }
                }
                digitsShown = Math.min(6, digitsShown + 1);
                break;
            }
            case 9: {
                if (bonusAnimalY < scorePopTarget) bonusAnimalY = scorePopTarget + 4 * (bonusAnimalY - scorePopTarget) / 5;
                else {
                    bonusAnimalY = -40;
                    switch (characterSlots[bonusAnimal]) {
                        case 0:
                            score += 40;
                            break;
                        case 1:
                            score += 10;
                            break;
                        case 2:
                            score += 20;
                            break;
                        case 3:
                            score += 40;
                            break;
                        case 4:
                            score += 20;
                            break;
                    }
                    bonusAnimal++;
                    scoreChars = String.valueOf(score).toCharArray();
                    int i = medal;
                    if (bonusAnimal >= queueLength) {
                        if (score > maxScore * 85 / 100) medal = 1;
                        else if (score > maxScore * 70 / 100) medal = 2;
                        else medal = 3;
                        if (medal != i) {
                            aimImage = null;
                            if (medal == 1) aimImage = ImageUtils.adjustHsv(ImageUtils.loadImage("resultMedal"), 48, 100, 120);
                            else if (medal == 2) aimImage = ImageUtils.adjustHsv(ImageUtils.loadImage("resultMedal"), 180, 10, 120);
                            else aimImage = ImageUtils.adjustHsv(ImageUtils.loadImage("resultMedal"), 20, 50, 100);
                        }
                        GameScene.levelScores[levelNumber - 1] = Math.max(GameScene.levelScores[levelNumber - 1], score);
                        GameScene.levelCompleted[levelNumber - 1] = GameScene.levelCompleted[levelNumber - 1] == 0 ? medal : Math.min(GameScene.levelCompleted[levelNumber - 1], medal);
                        if (levelNumber % 10 == 0 && medal == 1 && medal < i && ZwierzakiMidlet.canUnlockLevel((levelNumber - 1) / 10) && levelNumber < GameScene.levelCompleted.length)
                            GameScene.levelCompleted[levelNumber] = 4;
                        ZwierzakiMidlet.saveSession();
                        setState(10, -1);
                    }
                }
                break;
            }
            case 11: {
                if (shellBurst) handleLanding();
                if (nextState == 6) {
                    launcher.update();
                    updatePhysics();
                    if (levelNumber % 10 != 0 && savedState == 5 && !hasBonus && !BattleField.isAlternate)
                        hasBonus = updateFocusBody(false);
                }
                break;
            }
            case 13: {
                if (!shellBurst && ZwierzakiMidlet.getElapsedTime() < 500L) updatePhysics();
                shellVelocity.y += BattleField.scaledSpeed;
                shellPos.x += shellVelocity.x * 0.05F;
                shellPos.y += shellVelocity.y * 0.05F;
                if (!shellDone) {
                    float dx = shellPos.x - offsetX;
                    float dy = shellPos.y - offsetY;
                    if (MathUtils.square(dx) + MathUtils.square(dy) < launcherRadiusSq) {
                        burstShell(dx, dy, false);
                        updateClampedPosition(shellPos.x, shellPos.y);
                    } else if (shellPos.x < -(boardOffset - boardWidth) || shellPos.x > boardWidth)
                        onOutOfBounds();
                    else if (shellPos.y > 240F - (15.0F / PhysicsBody.scale))
                        burstShell(dx, dy, true);
                }
                if (shellBurst) handleLanding();
                break;
            }
            case 14: {
                Rope chain;
                float cos = MathUtils.cos((chain = this.chain).radius * chain.angleStep);
                float sin = MathUtils.sin(chain.radius * chain.angleStep);
                chain.vertices[0].set(chain.startX + chain.segments * sin, chain.startY - chain.subdivisions * cos + chain.subdivisions);
                chain.velocity.set(chain.segments * chain.angleStep * cos, chain.subdivisions * chain.angleStep * sin);
                chain.radius++;
                float dx = this.chain.vertices[0].x - this.chain.startX;
                float dy = this.chain.vertices[0].y - this.chain.startY;
                float vx = this.chain.velocity.x;
                float vy = this.chain.velocity.y;
                for (int i = 1; i < world.units.length; i++) {
                    if (!world.units[i].enabled) continue;
                    PhysicsBody body = world.units[i];
                    if (!body.stopped) continue;
                    world.units[i].setPosition(world.units[i].lastPosition.x + dx, world.units[i].lastPosition.y + dy);
                    world.units[i].setVelocity(vx, vy);
                }
                updatePhysics();
                if (this.chain.radius / this.chain.angleSteps > 2 && this.chain.radius % this.chain.angleSteps == 0 && BattleField.liveCount == 0) {
                    chain.radius = 0;
                    chain.vertices[0].set(chain.startX, chain.startY);
                    chain.velocity.set(0F, 0F);
                    for (int i = 1; i < world.units.length; i++) {
                        if (!world.units[i].enabled) continue;
                        PhysicsBody body2 = world.units[i];
                        if (!body2.stopped) continue;
                        world.units[i].setPositionVector(world.units[i].lastPosition);
                        world.units[i].setVelocity(0F, 0F);
                    }
                    setState(6, -1);
                    isGameOver = true;
                }
                break;
            }
            case 15: {
                BattleField.unitSlotCount = 0;
                BattleField.ballSlotCount = 0;
                BattleField.liveCountSnapshot = BattleField.liveCount;

                WorldStepper stepper = this.world.stepper;
                float timeStep = BattleField.timeStep;
                float invTimeStep = BattleField.invTimeStep;
                Ball[] meteors = this.meteors;

                stepper.contacts.setContactsForSphere(meteors, this.ball, stepper.world.units, true);

                for (int i = 0; i < meteors.length; i++) {
                    if (!meteors[i].enabled) continue;
                    meteors[i].integrateVelocity(timeStep, WorldStepper.scratch);
                }

                int flags = ContactsManager.contactCount;
                stepper.solver.prepareContacts(stepper.contacts.getContacts(), flags, invTimeStep);
                for (int i = 0; i < 10; i++) {
                    if (stepper.solver.solveContacts(stepper.contacts.getContacts(), flags) == flags) break;
                }
                for (int i = 0; i < meteors.length; i++) {
                    if (!meteors[i].enabled) continue;
                    meteors[i].integratePosition(timeStep);
                    meteors[i].updateDistance();
                    meteors[i].clearAcceleration();
                }

                WorldStepper.clearWakeFlags(meteors);
                stepper.processEvents();
                WorldStepper.integrateBodies(meteors);
                WorldStepper.integrateBodies(stepper.world.units);
                this.collectScores();
                if (BattleField.ballSlotCount > 0) for (int i = 0; i < BattleField.ballSlotCount; i++) {
                    Ball effect = BattleField.getBall(i);
                    effect.inFlight = true;
                    effect.index = 0;
                }

                if (this.meteorsDone == this.meteors.length) {
                    this.isGameOver = true;
                    this.meteorsDone = 0;
                    this.setState(6, -1);
                    if (BattleField.liveCount <= 0) {
                        this.explosionImage = null;
                        this.meteorImage = null;
                        for (int i = 0; i < this.meteors.length; i++) {
                            this.meteors[i].release();
                            this.meteors[i] = null;
                        }
                        this.meteors = null;
                        this.world.contacts.allocateCharacterContacts();
                    }
                }
                break;
            }
            case 12:
                if (!GameScene.trajectoryAvailable) {
                    updatePhysics();
                }
                break;
        }
    }

	// The camera's target: a point of the board, kept where the camera can look
	private void storeClampedPosition(float x, float y)
	{
		int minX = -boardOffset + boardWidth + cursorMinXOffset;
		int minY = 240 + cursorMinYOffset - scrollOffsetY;
		cursorTargetX = MathUtils.clamp((int) x, minX, goalX);
		cursorTargetY = MathUtils.clamp((int) y, minY, floorY);
	}

	// The camera goes to the point at once
	private void updateClampedPosition(float x, float y)
	{
		storeClampedPosition(x, y);
		clampedCursorX = cursorTargetX;
		clampedCursorY = cursorTargetY;
		computeOffsets((float) clampedCursorX, (float) clampedCursorY);
	}

	// The aim for the coming shot: the spot of the animal on the pulled launcher is taken
	// from the launcher of a new level (a remembered pull stays with the launcher)
	private void updateAim(boolean newLevel)
	{
		if (newLevel)
		{
			aimScreenX = (int) (launcher.startPt.x + launcher.displacement * launcher.orientation.m00);
			aimScreenY = (int) (launcher.startPt.y + launcher.displacement * launcher.orientation.m10);
		}
		isOver = false;
		hasPending = false;
	}

	// The queue keeps count animals, the last ones of the first total; with endless animals
	// the slots behind them are filled again with turtles, rabbits and skunks
	private void removeFirstCharacter(int count, int total)
	{
		int shift = total - count;
		for (int i = 0; i < count; i++)
		{
			characterSlots[i] = characterSlots[i + shift];
			flags[i] = flags[i + shift];
		}
		for (int i = count; i < total; i++)
		{
			flags[i] = false;
		}
		if (GameScene.infinityAvailable)
		{
			for (int i = Math.max(1, count); i < characterSlots.length; i++)
			{
				switch (characterSlots[i - 1])
				{
					case 2:
						characterSlots[i] = 4;
						break;
					case 4:
						characterSlots[i] = 1;
						break;
					default:
						characterSlots[i] = 2;
						break;
				}
				flags[i] = false;
			}
		}
	}

	// The animal now first in the queue goes onto the ball
	private void refreshCharacterImages()
	{
		characterType = characterSlots[0];
		if (ballImages[characterType] == null)
		{
			ballImages[characterType] = ImageUtils.loadImage(characterNames[characterType] + "1");
		}
		characterFrames[0] = ballImages[characterType];
		for (int i = 1; i < characterFrames.length; i++)
		{
			characterFrames[i] = ImageUtils.loadImage(characterNames[characterType] + (i + 1));
		}
		ball.setImages(characterFrames, null);
		ball.onEvent(0);
		if (characterType == 0)
		{
			if (targetMarkerImage == null)
			{
				targetMarkerImage = ImageUtils.loadImage(characterNames[0] + "_cone");
			}
			aimArrow = new Point2i(ball.position.x + (ballSize >> 1), ball.position.y + (ballSize >> 1));
			hasConeCharacter = true;
		}
	}

	// The trees of the island, two of each kind, across the slower layer, standing on the ground
	private void computeLayout()
	{
		treePositions = new int[4][2];
		int span = (int) (maxScrollX * PhysicsBody.scale);
		int left = -(int) ((maxScrollX - boardWidth) * PhysicsBody.scale);
		int ground = (int) ((120 + launcherTopY) * PhysicsBody.scale);
		for (int slot = 0; slot < treePositions.length; slot++)
		{
			int place = ((slot & 1) << 1) + (slot >> 1);
			treePositions[slot][0] = left + (2 * place + 1) * span / 8 - (treeWidth >> 1);
			treePositions[slot][1] = ground - ((slot >> 1) == 0 ? treeAHeight : treeBHeight);
		}
	}

	// The meteor shower: ten meteors fall on the bears, one after another
	private void spawnMeteors()
	{
		meteorImage = ImageUtils.loadImage("meteor");
		explosionImage = ImageUtils.loadImage("explosion");
		meteors = new Ball[10];
		meteorsDone = 0;
		for (int i = 0; i < meteors.length; i++)
		{
			PhysicsBody target = bodies[i % bodies.length];
			meteors[i] = new Ball(8, 0);
			meteors[i].setPosition(target.position.x - 150.0F + ImageUtils.randomInt(40),
					target.position.y - 300.0F - i * 40);
			meteors[i].setVelocity(100.0F, 100.0F);
			meteors[i].index = 0;
		}
		world.allocateSlots(meteors.length);
	}

	// The boss's shot bursts; on the launcher it costs one of the launcher's hearts
	private void burstShell(float dx, float dy, boolean onGround)
	{
		shellDone = true;
		shellBurst = true;
		background = new Vector2(shellPos);
		explosionImage = ImageUtils.loadImage("explosion");
		explosionFrame = 1;
		if (onGround)
		{
			dx = 0.0F;
			dy = -1.0F;
		}
		else
		{
			heartCount--;
			if (ZwierzakiMidlet.vibrationOn)
			{
				ZwierzakiMidlet.display.vibrate(100);
			}
		}
		float length = Math.max(0.001F, MathUtils.sqrt(dx * dx + dy * dy));
		dx /= length;
		dy /= length;
		shards = new Vector2[8];
		shardTrails = new Vector2[8];
		for (int i = 0; i < shards.length; i++)
		{
			float angle = (i - 3.5F) * 0.3F;
			float cos = MathUtils.cos(angle);
			float sin = MathUtils.sin(angle);
			shards[i] = new Vector2(shellPos);
			shardTrails[i] = new Vector2(shellPos);
			shardTrails[i].subtract(6.0F * (dx * cos - dy * sin), 6.0F * (dx * sin + dy * cos));
		}
		shellVelocity.set(0.0F, 0.0F);
		ZwierzakiMidlet.resetClock();
	}

	// The shell bits fly and fall (each remembers where it was a frame ago); after a second the
	// player's turn comes, or the level is lost when the launcher has no heart left
	private void handleLanding()
	{
		frameCounter++;
		for (int i = 0; i < shards.length; i++)
		{
			float vx = shards[i].x - shardTrails[i].x;
			float vy = shards[i].y - shardTrails[i].y + BattleField.scaledSpeed * 0.05F;
			shardTrails[i].set(shards[i]);
			shards[i].add(vx, vy);
		}
		if (ZwierzakiMidlet.getElapsedTime() < 1000L)
		{
			return;
		}
		shellBurst = false;
		shards = null;
		shardTrails = null;
		if (heartCount <= 0)
		{
			initResultScreen(false);
			setState(7, -1);
			return;
		}
		enterCameraShift(2, -boardOffset + boardWidth, 120.0F, 2);
		setCameraFollow(true);
		ZwierzakiMidlet.resetClock();
	}

	// The boss's shot left the board: the player's turn
	private void onOutOfBounds()
	{
		shellDone = true;
		enterCameraShift(2, -boardOffset + boardWidth, 120.0F, 2);
		setCameraFollow(true);
		ZwierzakiMidlet.resetClock();
	}

	/**
	 * Bought animals: count animals of the kind join the queue. now puts them onto the launcher,
	 * next right behind the animal on it, otherwise they wait at the end.
	 */
	public final void fireAt(int type, int count, boolean next, boolean now)
	{
		int at = now ? 0 : next ? Math.min(1, queueLength) : queueLength;
		count = Math.min(count, characterSlots.length - queueLength);
		for (int i = queueLength - 1; i >= at; i--)
		{
			characterSlots[i + count] = characterSlots[i];
			flags[i + count] = flags[i];
		}
		for (int i = at; i < at + count; i++)
		{
			characterSlots[i] = type;
			flags[i] = false;
		}
		queueLength += count;
		if (ballImages[type] == null)
		{
			ballImages[type] = ImageUtils.loadImage(characterNames[type] + "1");
		}
		if (characterCounts[type] == 0)
		{
			characterCounts[type]++;
		}
		if (now)
		{
			refreshCharacterImages();
		}
	}

	/**
	 * The animal picker: an animal of the chosen kind from the queue goes onto the launcher
	 * (the one there takes its place in the queue). Without one in the queue nothing changes.
	 */
	protected final void selectCharacter(int type)
	{
		for (int i = 1; i < queueLength; i++)
		{
			if (characterSlots[i] == type)
			{
				characterSlots[i] = characterSlots[0];
				characterSlots[0] = type;
				boolean flag = flags[i];
				flags[i] = flags[0];
				flags[0] = flag;
				refreshCharacterImages();
				return;
			}
		}
	}

	/**
	 * Endless animals (bought): the queue fills up to 16 with turtles, rabbits and skunks and
	 * is filled again after each shot.
	 */
	protected final void expandCharacterSlots()
	{
		int[] endless = new int[]
		{2, 4, 1};
		for (int i = 0; i < endless.length; i++)
		{
			if (ballImages[endless[i]] == null)
			{
				ballImages[endless[i]] = ImageUtils.loadImage(characterNames[endless[i]] + "1");
			}
			if (characterCounts[endless[i]] == 0)
			{
				characterCounts[endless[i]]++;
			}
		}
		removeFirstCharacter(queueLength, queueLength);
		queueLength = Math.max(queueLength, 16);
	}

	/**
	 * The bought full set: the animals the level started with join the queue again.
	 */
	protected final void initCharacterSlots()
	{
		int count = Math.min(levelSlots.length, characterSlots.length - queueLength);
		for (int i = 0; i < count; i++)
		{
			characterSlots[queueLength + i] = levelSlots[i];
			flags[queueLength + i] = false;
		}
		queueLength += count;
	}
}
