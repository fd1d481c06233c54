package unnamed;
import javax.microedition.lcdui.Image;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public final class GameScene2 extends Scene {

    protected static final int STATE_LOADING = 0;
    protected static final int STATE_READY = 2;
    protected static final int STATE_PLAYING = 4;
    protected static final int STATE_TRANSITION = 12;

    private boolean questionPaused;
    private boolean questionAvailable;
    private boolean hintVisible;
    private static int defaultDelay = 4500;
    private GameScene game;
    private final int centerOffset;
    private final int bottomOffset;
    protected int stage;
    private final int bottomY;
    private final int boundTop;
    private final int baseHeight;
    private boolean paused = false;
    private boolean paused2 = false;
    private boolean isAiming = false;
    public Vector2 background;
    private Vector2[] ballSprites;

    public Ball[] enemies;
    public Point2i aimArrow;
    public boolean aiming;
    private boolean bodyLocked;
    private boolean dirty;
    protected static int state;
    protected static int debugMode;
    protected static int currentScene = -1;
    public ImageBlob[] bodies;
    protected Image[] backgroundImages;
    protected Image[] ballImages;
    private Image[] bgImages;
    private Image[] bigTargetEyeImages;
    private Image[] headImages;
    private Image[] legImages;
    private Image[] grassImages;
    private Image[] buttonImages;
    protected Image animationSheet;
    private Image backgroundImage;
    private Image explosionImage;
    private Image enemyImage;
    private int[] bitmapPixels;
    private Image backgroundImage2;
    protected Image aimImage;
    private Image coinImage;
    private Image arrowImage;
    private Image buttonImage;
    private Image dotImage;
    private Image boxImage;
    private Image basketImage;
    private Image blood1Image;
    private Image blood2Image;
    private Image aimImage2;
    private Image fenceImage;
    private Image hitMarkImage;
    private Image coinImage2;
    protected Image doorImage;
    private Image lampImage;
    private Image barImage;
    private Image boatImage;
    private Image bigTargetPlusImage;
    private Image roofImage;
    protected Image cageImage;
    private int[] cursorPixels;
    private int[] colIndices;
    private int[][] grid;
    int[] characterSlots;
    protected int[] characterCounts;
    protected boolean[] flags;
    /**
     * Number of the current level
     */
    private int attempt;
    public BattleField world;
    private PhysicsBody activePart;
    public PhysicsBody ball;
    private Rope chain;
    private SpriteTrail camera;
    /**
     * Number of restarts of the current level
     */
    private int ammoCount;
    private float speed;
    private int[] digitOffsets;
    protected int medal;
    private int[][] aimPoints;
    private int[][] hitMap;
    private int[] levelScores;
    private Vector2[] actors;
    private long[] popupTimes;
    private int comboCount = 0;
    private Image frameCorner;

    /**
     * Advances to the next level when no live bodies remain, otherwise restarts the current level.
     */
    public final void tryAdvance(boolean firstRun) {
        if (BattleField.liveCount == 0) {
            if (attempt == 50) {
                GameScene.busy = false;
                ZwierzakiMidlet.currentLevel = attempt;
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
            int level = attempt,
                    currentLevel = (level - 1) / 10,
                    lastLevel = (currentLevel + 1) * 10 + 1;
            if (attempt % 10 == 9 && GameScene.levelCompleted[attempt] == 4) {
                GameScene.busy = false;
            } else if (ZwierzakiMidlet.canUnlockLevel(currentLevel)) {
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
            restartLevel2();
        }
    }

    public final void checkEnd() {
        if (state == STATE_READY || state == STATE_PLAYING) {
            if (offerRetryPurchase() == false) {
                confirmExit(true);
            }
        }
        else if (state == GameScene2.STATE_TRANSITION) {
            resetRound();
        }
    }

    private boolean offerRetryPurchase() {
        if (GameScene.medalPoints != 0)
            return false;
        if (attempt % 10 == 1)
            return false;
        if (comboCount != 0 && comboCount != 4)
            return false;

        ZwierzakiMidlet.state = 4;
        GameScene2.debugMode = GameScene2.state;
        ZwierzakiMidlet.instance.showScreen(4114);
        ZwierzakiMidlet.screens.showDialog("Wszystkie próby zostały przez Ciebie wykorzystane. Czy chcesz dokupić 100 prób i uniknąć powrotu do pierwszej planszy na wyspie?", GameScreen.yesNoLabels);
        return true;
    }

    protected static void confirmExit(boolean dialog) {
        if (dialog && GameScene.tutorialShown) {
            GameScene2.debugMode = GameScene2.currentScene = state;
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
                finishRound();
            }
            return;
        }
        proceedInPlay();
    }

    public final void releaseKey(int keyCode, int gameKey) {
        if (GameScene.freeLook) {
            // negative key codes of the arrow keys
            switch (gameKey) {
                case -4:
                    camera.moveRight = false;
                    SpriteTrail.moveState = 1;
                    break;
                case -3:
                    camera.moveLeft = false;
                    SpriteTrail.moveState = 1;
                    return;
                case -2:
                    camera.moveDown = false;
                    SpriteTrail.moveState = 1;
                    return;
                case -1:
                    camera.moveUp = false;
                    SpriteTrail.moveState = 1;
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
        if (grassImages != null) {
            for (j = 0; j < grassImages.length; j++) {
                grassImages[j] = null;
            }
        }
        grassImages = null;

        buttonImage = null;
    }

    private void releaseIcons() {
        backgroundImage2 = null;
        aimImage = null;
        arrowImage = null;
        coinImage = null;

        frameCorner = null;
    }

    /**
     * Releases all resources of the scene
     */
    public final void releaseAll() {
        int j;
        releaseFrames();
        for (j = 0; j < bgImages.length; j++) {
            bgImages[j] = null;
            bigTargetEyeImages[j] = null;
            headImages[j] = null;
            legImages[j] = null;
        }
        bgImages = null;
        headImages = null;
        colIndices = null;
        for (j = 0; j < grid.length; j++) {
            grid[j] = null;
        }
        grid = null;
        cursorPixels = null;
        colIndices = null;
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
        bigTargetPlusImage = null;
        roofImage = null;
        blood2Image = null;
        blood1Image = null;
        coinImage2 = null;
        doorImage = null;
        lampImage = null;
        boatImage = null;
        barImage = null;
        if (aimPoints != null) {
            for (j = 0; j < aimPoints.length; j++) {
                aimPoints[j] = null;
            }
        }
        aimPoints = null;
        if (hitMap != null) {
            for (j = 0; j < hitMap.length; j++) {
                hitMap[j] = null;
            }
        }
        hitMap = null;
        releaseLevel(true);
        ballImages = null;
        buttonImages = null;
        world.dispose();
        game = null;
    }

    /**
     * Releases the data of the current level; with full set the camera goes too
     */
    private void releaseLevel(boolean full) {
        levelScores = null;
        for (int k = 0; k < actors.length; k++) {
            actors[k] = null;
        }
        popupTimes = null;
        actors = null;
        if (full) {
            SpriteTrail camera = this.camera;
            camera.anchor = null;
            SpriteTrail.spriteImage = null;
            camera.body = null;
            if (camera.trailPoints != null) {
                for (int k = 0; k < camera.trailPoints.length; k++) {
                    camera.trailPoints[k] = null;
                }
            }
            camera.trailPoints = null;
            camera.trailVelocities = null;
            camera.shadeImage = null;
            camera.bodyImage = null;
            this.camera = null;
        }
        digitOffsets = null;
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
        if (buttonImages != null) {
            for (int k = 0; k < buttonImages.length; k++) {
                buttonImages[k] = null;
            }
        }
        if (enemies != null) {
            enemies[0].dispose();
            enemies[0] = null;
        }
        explosionImage = null;
        enemyImage = null;
        backgroundImage = null;

        enemies = null;
        bitmapPixels = null;

        characterSlots = null;
        flags = null;
        characterCounts = null;
        animationSheet = null;
        chain.dispose();
        chain = null;
        activePart = null;
        aimImage2 = null;
        fenceImage = null;
        hitMarkImage = null;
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
        ammoCount = 0;
        releaseLevel(false);
        world.dispose();
        this.attempt = level;
        ZwierzakiMidlet.currentLevel = level;
        if (this.attempt > 10 && this.attempt % 10 == 1) {
            releaseFrames();
            loadLevelGraphics(true);
            computeLayout();
        }
        start(this.game, attempt);
    }

    /**
     * Restarts the current level
     */
    public final void restartLevel2() {
        GameScreen.inputLocked = true;
        GameScene.resetFlags();
        releaseIcons();
        setState(GameScene2.STATE_LOADING, -1);
        ammoCount++;
        ball = null;
        for (int i = 0; i < ballImages.length; ++i) {
            ballImages[i] = null;
        }
        world.dispose();
        if (backgroundImages == null && buttonImage == null && grassImages == null) {
            loadLevelGraphics(false);
        }
        start(this.game, attempt);
    }
}
