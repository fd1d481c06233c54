package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public final class GameScene2 extends BaseScreen
{
	private boolean paused = false;
	private boolean finished;
	private boolean cameraRaiseDisabled;
	private boolean ended;
	private static int timeLimit = 4500;
	public static final String[] characterNames = new String[]
	{
			"char_squirrel", "char_skunk", "char_turtle", "char_hedgehog", "char_rabbit"
	};
	private GameScene game;
	private final int centerOffset;
	private final int bottomOffset;
	private final int bodyHeight;
	private final int hudHeight;
	protected int frameCounter;
	private int scrollTicks;
	private int goodHits;
	private int dragX;
	private int comboCount2;
	protected int stage;
	private int offsetX;
	private int offsetY;
	private final int bottomY;
	private final int baseHeight;
	private final int baseTopHeight;
	private int lastTargetIndex;
	private boolean paused2 = false;
	private boolean isAiming = false;
	public Vector2 background;
	private Vector2[] platforms;
	private Vector2[] ballSprites;
	private int anchorX;
	private int anchorY;
	public Enemy[] enemies;
	public int ballSize;
	public Point2i aimArrow;
	public boolean aiming;
	public boolean canShoot;
	private boolean hasConeCharacter;
	private int explosionFrame;
	public Enemy[] bricks;
	public boolean debugView = false;
	private boolean bodyLocked;
	private boolean dirty;
	private boolean hasBonus;
	private Camera characterSprite;
	private int cellSize;
	private int clampedCursorX;
	private int clampedCursorY;
	private int cursorTargetX;
	private int cursorTargetY;
	private int goalX;
	private int cursorMinXOffset;
	private int cursorMinYOffset;
	private int floorY;
	private int homeX;
	private int groundY;
	private int altX;
	private int safeTargetY;
	private int distX;
	private int distY;
	private int pad;
	private int scratchAd;
	protected static int state;
	protected static int debugMode;
	private static int nextAction;
	protected static int currentScene = -1;
	public int cameraMode;
	public ImageBlob[] bodies;
	private Vector sprites;
	protected Image[] backgroundImages;
	protected Image[] ballImages;
	private Image[] bgImages;
	private Image[] bigTargetEyeImages;
	private Image[] headImages;
	private Image[] buttonImages;
	private Image backgroundImage;
	private Image backgroundImage2;
	private Image blood1Image;
	private Image blood2Image;
	private Image aimImage2;
	private Image fenceImage;
	private Image hitMarkImage;
	private Image coinImage2;
	private Image barImage;
	private Image boatImage;
	protected Image cageImage;
	private int loadCounter;
	int[] characterSlots;
	protected int[] characterCounts;
	protected boolean[] flags;
	private static int idleCounter = 0;
	private int attempt;
	public BattleField world;
	private final float gravity;
	private Camera activePart;
	private Vector2 aimPoint;
	private Vector2 landingPoint;
	private int shellOffset;
	private int hitMarkerX;
	private int ballRadius;
	public Camera ball;
	private int shotCount;
	private int stateTimer;
	private int phaseTimer;
	private Rope chain;
	private Level camera;
	private int idleTicks = 0;
	private long elapsedTime;
	private final int launcherTopY;
	private float angleX;
	private float angleY;
	private float speed;
	private float tiltY;
	private float parallaxScale;
	private int camX;
	private int camY;
	private int clampX;
	private int clampY;
	private int shakeDecay;
	private int infoY;
	private int[] digitOffsets;
	private int bonusScore = 0;
	protected int medal;
	private final int doubleScreenWidth;
	private final int marginBottom;
	private final int boardWidth;
	private int boardOffset;
	private int scrollOffsetY;
	private final int maxScrollX;
	private int[][] aimPoints;
	private int[][] hitMap;
	protected int score;
	protected int cameraY;
	private int popupCount;
	private int[] levelScores;
	private Vector2[] actors;
	private long[] popupTimes;
	private Point2i[] boxes;
	private static int aimScreenX;
	private static int aimScreenY;
	protected boolean isGameOver;
	private int comboCount = 0;
	private boolean isTutorialShown = false;
	private boolean isHelpVisible;
	private int aimPointCount = 0;
	private int cooldown = 0;
	private int aimY;
	private int scorePopTarget;
	private int frameIndex;
	private boolean canRetry;
	public boolean isOver;
	private boolean animPaused;
	private boolean doneFlag = false;
	private int currentIndex = 0;

	public final void setState(int state, int destState)
	{
		// state 9 may forward to state 10 by running the dispatch again
		while (true)
		{
			switch (destState)
			{
				case 13:
				{
					if (state != 11 && state != -1)
					{
						throw new Error(
								"Scene.setState(): destState=STATE_BOSS_BOMBING; newState!=STATE_CAMERA_SHIFT && newState!=STATE_CAMERA_SHIFT");
					}
					isAiming = false;
					paused2 = false;
					shellOffset = 2;
					hitMarkerX = 1;
					if (aimImage2 == null)
					{
						aimImage2 = Utils.loadImage("bullet");
					}
					if (fenceImage == null)
					{
						fenceImage = Utils.scaleImage(aimImage2, 10, 10, 2 * shellOffset, 2 * shellOffset);
						hitMarkImage = Utils.scaleImage(aimImage2, 10, 10, 2 * hitMarkerX, 2 * hitMarkerX);
					}
					int range = 1;
					int center;
					switch (attempt)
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
					int targetY = center - (range >> 1) + Utils.randomInt(range);
					aimPoint = new Vector2(activePart.position);
					aimPoint.add(-ballRadius * activePart.getBounds().width,
							-ballRadius * activePart.getBounds().height);
					landingPoint = new Vector2(-targetY * activePart.getBounds().width,
							-targetY * activePart.getBounds().height);
					BattleField.changed = false;
					float force = center / 10;
					Vector2 localpoint = new Vector2(aimPoint);
					localpoint.subtract(activePart.getParent().position);

					float along = localpoint.dot(activePart.anchors[0]);
					ContactSolver.applyFriction(activePart.getParent(), -force * 2.0F,
							activePart.anchors[0], along);
					ZwierzakiMidlet.resetClock();
					enterCameraShift(1, aimPoint.x, aimPoint.y, 13);
					return;
				}
				default:
					debugMode = GameScene2.state;
					GameScene2.state = state;
					if (destState > 0)
					{
						nextAction = destState;
					}
					switch (GameScene2.state)
					{
						case -1:
							throw new Error("Scene.setState(): state=-1");
						case 1:
							ZwierzakiMidlet.resetClock();
							setCameraFollow(false);
							return;
						case 2:
							explosionFrame = 0;
							if (!GameScene.showProgressBar && boatImage == null)
							{
								boatImage = Utils.loadImage("pbarEmpty");
								barImage = Utils.loadImage("pbarFull");
							}
							camera.release();
							BattleField.reset();
							setCameraFollow(true);
							animPaused = false;
							canRetry = false;
							isGameOver = false;
							camX = (int) ((boardOffset - boardWidth) * Camera.zoom);
							camY = 0;
							clampX = doubleScreenWidth - Config2.unitSize;
							clampY = 0;
							shakeDecay = (int) ((maxScrollX - boardWidth) * Camera.zoom);
							ZwierzakiMidlet.resumeClock();
							if (!GameScene.wasPaused && !GameScene.pendingExit
									|| ZwierzakiMidlet.currentLevel != 1)
							{
								GameScene.wasPaused = false;
								if (isHelpVisible && idleCounter > 0 && idleCounter % 4 == 0)
								{
									isHelpVisible = false;
									game.showSuggestion(1, -1);
									idleCounter++;
								}
								Config2.inputBlocked = false;
								return;
							}
							GameScene.wasPaused = true;
							if (GameScene.flowState == 0)
							{
								game.startTutorial();
								return;
							}
							if (GameScene.flowState == 7 && !GameScene.pendingRetry)
							{
								game.startTutorial();
								return;
							}
							break;
						case 3:
						{
							int[] levelMap = ZwierzakiMidlet.levelMap;
							ZwierzakiMidlet.animFrame = 9;
							ZwierzakiMidlet.animDirection = 1;
							Config2.inputBlocked = true;
							return;
						}
						case 4:
							BattleField.reset();
							ZwierzakiMidlet.resumeClock();
							if (GameScene.wasPaused)
							{
								if (GameScene.flowState == 5)
								{
									game.startTutorial();
									return;
								}
								Config2.inputBlocked = false;
								return;
							}
							if (!game.showTutorial(cameraMode))
							{
								if (GameScene.bonusPending && debugMode == 3)
								{
									launchShot();
									return;
								}
								Config2.inputBlocked = false;
								return;
							}
							break;
						case 5:
							barImage = null;
							boatImage = null;
							GameScene.pendingRetry = false;
							if (GameScene.wasPaused && (GameScene.flowState == 6 || GameScene.flowState == 7))
							{
								GameScene.flowState = 7;
							}
							finishLevel();
							isOver = false;
							BattleField.primaryFlag = flags[0];
							if (GameScene.useCameraFollow)
							{
								aimScreenX = (int) ball.position.x;
								aimScreenY = (int) ball.position.y;
							}
							frameCounter = 0;
							hasBonus = false;
							dirty = false;
							characterSprite = null;
							setCameraFollow(true);
							WorldStepper.setTimeStep(world.timeStep);
							world.pending.clear();
							doneFlag = false;
							ZwierzakiMidlet.resetClock();
							return;
						case 6:
							Config2.inputBlocked = true;
							frameCounter = 0;
							elapsedTime = 0L;
							ZwierzakiMidlet.resetClock();
							BattleField.timerStarted = false;
							BattleField.startTime = 0L;
							BattleField.clockBase = ZwierzakiMidlet.clock;
							return;
						case 7:
							return;
						case 9:
							frameIndex = isGameOver ? 0 : 1;
							aimY = -40;
							scorePopTarget = infoY + 23;
							if (GameScene.pendingNext)
							{
								destState = -1;
								state = 10;
								continue;
							}
							break;
						case 10:
							Config2.inputBlocked = false;
							return;
						case 12:
							setCameraFollow(false);
							updateClampedPosition((float) cursorTargetX, (float) cursorTargetY);
							if (GameScene.bonusPending)
							{
								if (backgroundImage2 == null)
								{
									backgroundImage2 = Image.createImage(57, 57);
								}
								backgroundImage2.getGraphics().drawImage(
										backgroundImages[Math.min(backgroundImages.length - 1, 1)], 0,
										0, 0);
								Utils.drawFrame(backgroundImage2, Utils.loadImage("framecorner"));
								return;
							}
							break;
						case 13:
							Config2.inputBlocked = true;
							barImage = null;
							boatImage = null;
							ZwierzakiMidlet.resetClock();
							return;
						case 14:
							Config2.inputBlocked = true;
							world.refresh();
							sortBodies(false);
							setMode(1, bodies[0].position.x, floorY);
							return;
						case 15:
							Config2.inputBlocked = true;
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

	private void enterCameraShift(int newState, float destX, float destY, int newAction)
	{
		Config2.inputBlocked = true;
		setMode(newState, destX, destY);
		if (GameScene2.state != 11)
		{
			debugMode = GameScene2.state;
		}
		GameScene2.state = 11;
		nextAction = newAction;
	}

	private void start(GameScene game, int index)
	{
		Config2.inputBlocked = true;
		this.game = game;
		this.attempt = index;
		comboCount = GameScene.levelBonuses[ZwierzakiMidlet.currentLevel - 1];
		GameScene.lives = Math.max(0, GameScene.lives - 1);
		ZwierzakiMidlet.instance.saveSession();

		GameScene.levelStarted = false;
		GameScene.menuOpen = false;
		GameScene.pendingNext = false;
		isGameOver = false;
		isHelpVisible = true;
		aimPointCount = 0;
		cooldown = 0;
		aimPoints = new int[40][2];
		hitMap = new int[40][2];
		hasBonus = false;
		ended = false;
		currentIndex = 0;
		scrollTicks = 0;
		goodHits = 0;
		cameraY = 0;
		score = 0;
		popupCount = 0;
		levelScores = new int[20];
		actors = new Vector2[20];
		popupTimes = new long[20];
		medal = 0;
		debugView = false;
		hasConeCharacter = false;
		explosionFrame = 0;
		loadCounter = 0;
		if (index % 10 != 0)
		{
			coinImage2 = null;
		}
		else
		{
			if (coinImage2 == null)
			{
				coinImage2 = Utils.loadImage("heart");
			}
		}
		initOffsets();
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
		BattleField.countA = 0;
		BattleField.countB = 0;
		BattleField.changed = true;

		world = new BattleField();

		Camera.viewport.setPosition(boardWidth >> 1, 120.0F);
		chain = new Rope(boardWidth >> 1, 120 + launcherTopY);
		if (index == 41 || index == 50)
		{
			chain.reset(100);
		}
		else
		{
			chain.reset(50);
		}
		stage = 0;
		shotCount = 0;
		stateTimer = 0;
		phaseTimer = 0;
		dragX = 0;
		comboCount2 = 0;
		idleTicks = 0;
		WorldStepper.setTimeStep(200.0F);
		Camera.timeScale = 1.0F;
		world.addUnit(chain);
		chain.setGravity(gravity);

		characterSlots = new int[20];
		flags = new boolean[20];
		characterCounts = new int[5];
		sprites = new Vector();
		Cuboid.fixedShapeEnabled = false;
		paused = false;
		finished = false;
		cameraRaiseDisabled = false;
		activePart = null;
		boxes = new Point2i[]
		{new Point2i(), new Point2i(), new Point2i()};
		ImageBlob.setShadowImages(blood1Image, blood2Image);
		addSpriteLeft(4);
		initLayout(40, 40, 160, 120, 1066, 480);
		this.camera = new Level(this);
		if (index < 18)
		{
			addSpriteRight(index);
		}
		else if (index < 35)
		{
			buildStage(index);
		}
		else
		{
			loadLevel2(index);
		}
		BattleField.usingCache = paused;
		buttonImages[0] = ballImages[characterSlots[0]];
		int buttonIndex = 1;
		for (; buttonIndex < 3; buttonIndex++)
		{
			buttonImages[buttonIndex] = Utils.loadImage(characterNames[characterSlots[0]] + (buttonIndex + 1));
		}
		cameraMode = characterSlots[0];
		if (ball == null)
		{
			ball = new ImageBlob(buttonImages);
		}
		ball.placeAt(anchorX, anchorY);
		removeFirstCharacter(stage, stage);
		releaseCharacterImages();
		world.renderer.width = boardWidth;
		if (cameraMode == 0)
		{
			backgroundImage = Utils.loadImage(characterNames[0] + "_cone");
			aimArrow = new Point2i(ball.position.x + (ballSize >> 1),
					ball.position.y + (ballSize >> 1));
			hasConeCharacter = true;
		}
		for (int i = 0; i < boxes.length; i++)
		{
			boxes[i] = new Point2i();
		}
		boxes = null;
		bodies = new ImageBlob[sprites.size()];
		for (int i = 0; i < sprites.size(); i++)
		{
			bodies[i] = (ImageBlob) sprites.elementAt(i);
		}
		sprites.removeAllElements();
		sprites = null;
		sortBodies(false);
		ball.kill();
		world.addUnit(ball);
		world.initBattle();
		if (ball.getParent() != null)
		{
			this.ball = ball.getParent();
		}
		camera.zoomTarget = 400.0F;
		camera.focus = ball;
		camera.origin = new Vector2(offsetX, offsetY);
		camera.stepLength = 20;
		camera.endPoint = new Vector2(offsetX + camera.stepLength, offsetY - 8);
		camera.startPoint = new Vector2(camera.endPoint);
		camera.direction = -8;
		if (GameScene.useCameraFollow && Level.savedOffset != 0)
		{
			camera.offset = Level.savedOffset << 1;
		}
		else
		{
			camera.offset = -camera.stepLength;
			Level.savedOffset = (int) (camera.offset / 2.0F);
		}
		camera.range = camera.stepLength << 1;
		camera.history = new int[9][2];
		camera.heading.set(Level.savedTrail);
		camera.endPoint.set(camera.origin);
		camera.endPoint.add(camera.heading.dirY * camera.direction,
				camera.heading.normY * camera.direction);
		camera.endPoint.add(camera.heading.dirX * camera.stepLength,
				camera.heading.normX * camera.stepLength);
		addCharacters(camera.heading.dirX, -camera.heading.dirY, (int) camera.offset,
				false);
		updateAim(true);
		isTutorialShown = false;
		if (ended)
		{
			isTutorialShown = false;
			updateClampedPosition((float) goalX, (float) floorY);
		}
		else
		{
			if (((Camera) world.getLeadUnit()).top < bottomOffset && !cameraRaiseDisabled)
			{
				isTutorialShown = true;
				updateClampedPosition((float) homeX, (float) (((Camera) world.getLeadUnit()).top - 15));
			}
			else
			{
				isTutorialShown = false;
				updateClampedPosition((float) homeX, (float) floorY);
			}
		}
		world.advancePositions();
		world.render(bandFrom, bandTo, levelBand);
		setCameraFollow(false);
	}

	protected final void initOffsets()
	{
		releaseIcons();
		digitOffsets = new int[9];
		bonusScore = 5;
		int i = 0;
		for (; i < 5; i++)
		{
			digitOffsets[i] = -((1 << 5 - i) * Config2.unitSize / 2);
			digitOffsets[8 - i] = digitOffsets[i];
		}
	}

	private void addSpriteLeft(int index)
	{
		index--;
		lastTargetIndex = index;
		offsetY = Config2.screenHeight - 15 - bottomY - (baseTopHeight >> 2) - index * baseHeight;
		offsetY = (int) (offsetY / Camera.zoom);
	}

	private void setAnchor(int i, int h)
	{
		altX = goalX - (160 - i);
		safeTargetY = h;
	}

	private void initLayout(int top, int upgradeHeight, int homeBaseX, int groundBaseY, int panX,
			int panY)
	{
		goalX = boardWidth / 2;
		cursorMinXOffset = boardWidth / 3;
		floorY = top;
		cursorMinYOffset = upgradeHeight;

		this.boardOffset = panX + (boardWidth - 320) / 2 + (boardWidth - 320) / 3;
		this.scrollOffsetY = panY;

		altX = homeX = goalX - (160 - homeBaseX);
		groundY = groundBaseY;
		safeTargetY = groundBaseY;

		int maxRange = boardOffset - this.boardWidth - cursorMinXOffset + goalX;
		int maxRangeY = this.scrollOffsetY - 240 - cursorMinYOffset + floorY;
		angleX = Camera.zoom * (boardWidth - boardOffset) / maxRange;
		speed = 1.0F * (Config2.unitSize - doubleScreenWidth) / maxRange;
		parallaxScale = Camera.zoom * (boardWidth - maxScrollX) / maxRange;
		angleY = Camera.zoom * (240 - this.scrollOffsetY) / maxRangeY;
		tiltY = 1.0F * (Config2.screenHeight - marginBottom) / maxRangeY;
		offsetX = -boardOffset + this.boardWidth + cursorMinXOffset;
		anchorX = offsetX;
		if (aimScreenX == 0 && aimScreenY == 0)
		{
			aimScreenX = anchorX;
			aimScreenY = offsetY - 8;
		}
		scratchAd = (int) (Camera.zoom * (boardOffset - 3 * boardWidth / 2));
	}
}
