package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

import pl.ctsms.zwierzaki.M;

public final class GameScene2 extends Scene {

    private boolean ended = false;
    private boolean initialized;
    private boolean paused;
    private static int timeLimit = 4500; // Time Limit
    public static final String[] characterNames = new String[]{"char_squirrel", "char_skunk", "char_turtle", "char_hedgehog", "char_rabbit"};
    private GameScene game;
    private final int centerOffset;
    private final int bottomOffset;
    private final int bigTargetHalfWidth;
    protected int frameCounter;
    private int goodHits;
    private int comboCount2;
    private int dragX;
    private int dragY;
    protected int stage;
    private int offsetX, offsetY;
    private final int boundTop;
    private boolean paused2 = false;
    private boolean isAiming = false;
    public Vector2 background;
    private Vector2[] platforms, ballSprites, ropeC;
    private static int chainLength;
    private int anchorX, anchorY;
    public Ball[] enemies;
    public int ballSize;
    public Point2i aimArrow;
    public boolean aiming;
    public boolean canShoot;
    private boolean hasConeCharacter;
    private int explosionFrame;
    private Ball[] blocks;
    private int chainIndex;
    public Ball[] bricks;
    public boolean debugView = false;
    private boolean bodyLocked, dirty, hasBonus, hasPending;
    private PhysicsBody characterSprite;
    private int floorY, homeX, groundY, altX;
    private int safeTargetY, pad;
    protected static int state;
    protected static int debugMode;
    private static int nextAction;
    protected static int currentScene = -1;
    public int cameraMode;
    public ImageBlob[] bodies;
    private Vector sprites;
    protected Image[] ballImages;
    private Image[] bigTargetEyeImages;
    private Image[] headImages;
    protected Image animationSheet;
    private Image backgroundImage;
    private Image explosionImage;
    private Image backgroundImage2;
    protected Image aimImage;
    private Image arrowImage;
    private Image buttonImage;
    private Image enemyImage;
    protected Image cageImage;
    private int[] cursorPixels;
    int[] characterSlots;
    protected boolean[] flags;
    private int animFrame;
    private static int idleCounter = 0;
    private int attempt;
    public BattleField world;
    private PhysicsBody activePart;
    private Vector2 aimPoint;
    private Vector2 landingPoint;
    public PhysicsBody ball;
    private Rope chain;
    private SpriteTrail camera;
    private long elapsedTime;
    private float panelY;
    private int infoY;
    private float rotation;
    private int comboTimer;
    private int[] digitOffsets;
    private int bonusScore = 0;
    protected int medal;
    protected char[] scoreChars;
    private final int boardWidth;
    private int boardOffset;
    private int aimTicks, aimSteps;
    private float aimAngleStep, aimWobble, aimDx, aimDy, aimDz;
    private int[][] aimPoints;
    protected int score;
    protected int stageNorm;
    private static int aimScreenX, aimScreenY;
    protected boolean reset;
    private int comboCount = 0;
    private boolean isTutorialShown = false;
    private int aimPointCount = 0;
    private int cooldown = 0;
    private int scorePopY;
    private int scorePopTarget;
    private int frameIndex;
    private boolean canRetry;
    public boolean isOver;
    private boolean animPaused;
    private boolean doneFlag = false;

    /**
     * Per-frame update, dispatched on the current state.
     */
    public final void update() {
        if (frameCounter % 2 == 0 && GameScreen2.animationsEnabled) {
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
                    if (isTutorialShown) {
                        enterCameraShift(1, (float) homeX, (float) floorY, 1);
                        setCameraFollow(false);
                    } else {
                        setState(1, 11);
                        M.resetClock();
                        setCameraFollow(false);
                    }
                    if (attempt % 10 == 0) {
                        BattleField.interactive = false;
                        return;
                    }
                }
                break;
            }
            case 1: {
                updatePhysics();
                if (M.getElapsedTime() > 500L) {
                    if (attempt % 10 == 0) {
                        chainLength = 3;
                        setState(11, 13);
                    } else {
                        chainLength = 0;
                        enterCameraShift(2, -boardOffset + boardWidth, (float) 120, 2);
                    }
                    setCameraFollow(true);
                    M.resetClock();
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
                if (aimTicks < aimSteps) {
                    aimTicks++;
                    if (aimTicks % (aimSteps / 3) == 0) {
                        ball.onPause();
                    }
                    ball.setProgress(aimTicks * aimAngleStep, false);
                    float t = aimTicks * 0.075F;
                    ball.setPosition(anchorX + aimDx * t, anchorY - aimWobble * t + 200F * t * t / 2.0F);
                    if (cameraMode == 0) {
                        aimArrow.set(anchorX + aimDz * t, anchorY - aimDy * t + 200F * t * t / 2.0F);
                    }
                    WorldStepper.integrateBodies(world.units);

                } else if (aimTicks == aimSteps) {
                    aimTicks++;
                    showResult(false);
                } else {
                    aimTicks = 0;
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
                            M.state = 4;
                            M.instance.showScreen(4102);
                            M.screens.showQuestion("Wyłączyć tę głupią czasówkę i odzyskać straconego zwierzaka?", GameScreen2.yesNoLabels);
                            this.setState(16, -1);
                            GameScreen2.inputLocked = false;
                            break;
                        }
                    } else {
                        if (M.getElapsedTime() > timeLimit) {
                            GameScreen2.inputLocked = true;
                            this.hasConeCharacter = false;
                            this.camera.drawAt(false);
                            doneFlag = false;
                            animPaused = true;
                            explosionImage = ImageUtils.loadImage("explosion");
                            explosionFrame = 1;
                            if (GameScene.animationSheet) {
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
                camera.update();
                if (camera.velocity < 0F) {
                    camera.velocity += camera.kickPower * BattleField.timeStep;
                    camera.game.placeCamera(camera.orientation.originX, camera.orientation.originY, (int) camera.velocity, false);
                } else {
                    if (camera.game.cameraMode == 0 && !camera.settled) {
                        camera.game.aiming = true;
                        camera.settled = true;
                    }
                    camera.velocity = 0F;
                }

                int i = 0;
                if (cameraMode == 0) {
                    boolean canShoot = this.canShoot;
                    boolean aiming = this.aiming;
                    GameScene2 s = this;
                    if (this.canShoot) {
                        if (s.world.attack(s.ball, s.enemies, true, s.flags[0], false) <= 0) {
                            s.aimArrow.set(s.enemies[0].position);
                            s.canShoot = false;
                            s.hasConeCharacter = false;
                            s.explosionFrame = 1;
                        }
                        s.aimArrow.set(s.enemies[0].position);
                    } else if (s.aiming) {
                        if (!BattleField.ended && s.world.attack(s.ball, s.enemies, false, s.flags[0], true) > 0) {
                            s.aimArrow.set(s.ball.position.x, s.ball.position.y + s.ballSize);
                            s.enemies[0].setPosition(s.aimArrow.x, s.aimArrow.y);
                            Vector2 other = s.enemies[0].velocity;
                            Vector2 ballVelocity = s.ball.velocity;
                            other.set(ballVelocity);
                        } else {
                            s.canShoot = false;
                            s.aiming = false;
                            s.hasConeCharacter = false;
                            s.explosionFrame = 1;
                        }
                    } else {
                        s.refreshFocus();
                    }
                    s.collectScores();
                    boolean cond = !BattleField.ended && (!this.canShoot && canShoot || !this.canShoot && !this.aiming && aiming);
                    i = cond ? 1 : 0;
                } else if (this.cameraMode == 3) {
                    boolean debugView = this.debugView;
                    GameScene2 s = this;
                    if (this.debugView) {
                        BattleField.unitSlotCount = 0;
                        BattleField.adSlotCount = 0;
                        BattleField.liveCountSnapshot = BattleField.liveCount;
                        WorldStepper stepper = s.world.renderer;
                        int remaining = stepper.step(s.ball, s.bricks, BattleField.timeStep, BattleField.invTimeStep, true);
                        WorldStepper.clearWakeFlags(s.bricks);
                        stepper.processEvents();
                        WorldStepper.integrateBodies(stepper.world.units);
                        if (remaining <= 0) {
                            s.debugView = false;
                        }
                    } else {
                        s.world.executeMove(s.ball);
                    }
                    s.collectScores();
                    boolean cond = !this.debugView && debugView;
                    i = cond ? 1 : 0;
                } else {
                    this.refreshFocus();
                }
                boolean unitSelected = BattleField.forceAttack && BattleField.selectedUnit != null;
                if (cooldown > 0) {
                    cooldown--;
                }
                if (!GameScene.trajectoryAvailable && aimPointCount < aimPoints.length) {
                    if (ball.distance > aimPoints[aimPointCount][0])
                        aimPointCount++;
                }
                if (!unitSelected && i == 0) {
                    if (frameCounter > 100) {
                        if (!debugView && (canShoot == false) && !GameScene.bulletTimeAvailable && !GameScene.steeringAvailable) {
                            camera.stop();
                            if (stage > 1) {
                                int newStage;
                                if (attempt % 10 == 0 && activePart.enabled) {
                                    updateClampedPosition(ball.position.x, ball.position.y);
                                    nextLevel();
                                    setState(11, newStage = 13);
                                } else {
                                    updateClampedPosition(ball.position.x, ball.position.y);
                                    enterCameraShift(2, -boardOffset + boardWidth, 120F, newStage = 2);
                                    nextLevel();
                                }
                                if (!GameScene.tutorialEnabled) {
                                    if ((stage == 1) && (BattleField.liveCount > 1) && (attempt % 10 != 0)) {
                                        this.setState(16, newStage);
                                        currentScene = 2;
                                        this.game.showSuggestion(2, -1);
                                    } else if (attempt % 10 != 0) {
                                        this.setState(16, newStage);
                                        currentScene = 2;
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
                            resetLevel();
                            return;
                        }
                    }
                    if (ball.position.x > boardWidth || ball.position.x < boardWidth - boardOffset) {
                        canRetry = true;
                        if (isOver) {
                            if (cameraMode == 0) {
                                canRetry = false;
                                if (canShoot) return;
                            } else if (cameraMode == 3) {
                                canRetry = false;
                                if (debugView) return;
                            }
                        }
                        frameCounter = 0;
                        float posY = ball.position.y;
                        if (hasPending) {
                            if (cameraMode == 0) {
                                posY = aimArrow.y - ballSize;
                            } else if (cameraMode == 3) {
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
                        resetLevel();
                    }
                } else {
                    if (cameraMode == 0 && unitSelected && i == 0 && (canShoot == true)) {
                        ball.setVelocity(0F, 0F);
                    } else {
                        frameCounter = 0;
                        float posX = ball.position.x;
                        float posY = ball.position.y;
                        if (hasPending) {
                            if (cameraMode == 0) {
                                posY = aimArrow.y - ballSize;
                            } else if (cameraMode == 3) {
                                posY = bricks[0].position.y;
                            }
                        }
                        if (posX >= homeX && posY >= 120F || hasPending) {
                            updateClampedPosition(posX, posY);
                            setState(6, -1);
                        } else {
                            characterSprite = null;
                            dirty = false;
                            updateClampedPosition(posX, posY);
                            int homeDistance;
                            if (altX != homeX || safeTargetY != groundY) {
                                if ((homeDistance = MathUtils.square((int) posX - homeX) + MathUtils.square((int) posY - groundY)) > MathUtils.square((int) posX - altX) + MathUtils.square((int) posY - safeTargetY)) {
                                    enterCameraShift(0, (float) altX, (float) safeTargetY, 6);
                                } else enterCameraShift(0, (float) homeX, (float) floorY, 6);
                            } else {
                                enterCameraShift(0, (float) homeX, (float) floorY, 6);
                            }
                        }
                        resetLevel();
                    }
                }
                break;
            }
            case 6: {
                elapsedTime = M.getElapsedTime();
                camera.update();
                updatePhysics();
                if (!BattleField.isTravelling) {
                    updateFocusBody(true);
                }

                if (elapsedTime > 4000L && BattleField.movingCount == 0 && BattleField.settled || (elapsedTime > 4000L) && (BattleField.liveCount == 0 || stage == 0)
                    || elapsedTime > 10000L || BattleField.runTime >= 1000L) {
                    if (BattleField.liveCount <= 0) {
                        if (GameScene.tipShown && score <= stageNorm * 85 / 100 && stage > 1) {
                            nextLevel();
                            dirty = false;
                            enterCameraShift(3, -boardOffset + boardWidth, (float) 120, 2);
                            return;
                        } else {
                            initResultScreen(true);
                            setState(7, -1);
                            dirty = false;
                            return;
                        }
                    }
                    if (stage > 1 && !reset) {
                        int i;
                        if (attempt % 10 == 0 && activePart.enabled) {
                            nextLevel();
                            setState(11, i = 13);
                        } else {
                            nextLevel();
                            dirty = false;
                            enterCameraShift(3, -boardOffset + boardWidth, (float) 120, i = 2);
                        }
                        if (!GameScene.tutorialEnabled) {
                            if ((stage == 1) && (BattleField.liveCount > 1) && (attempt % 10 != 0)) {
                                setState(16, i);
                                currentScene = 2;
                                game.showSuggestion(2, -1);
                            } else if (canRetry && (this.attempt % 10 != 0)) {
                                setState(16, i);
                                currentScene = 2;
                                game.showSuggestion(-1, 4101);
                                canRetry = false;
                            }
                        }
                    } else {
                        if (reset) {
                            setState(15, -1);
                            setCameraFollow(true);
                        } else {
                            initResultScreen(false);
                            setState(7, -1);
                            dirty = false;
                        }
                    }
                }
                break;
            }
            case 7: {
                if (bonusScore == 0 && comboTimer == 6) {
                    comboTimer = 6 - scoreChars.length;
                    setState(8, -1);
                    return;
                }
                rotation += 15.000001F;
                if (panelY + (rotation * 0.075F) > infoY) {
                    rotation = -rotation / 2f;
                    panelY = infoY;

                    comboTimer++;
                } else {
                    panelY += rotation * 0.075F;
                }
                for (int i = 0; i < bonusScore; i++) {
                    digitOffsets[i] = digitOffsets[i] * 3 / 4;
                    digitOffsets[8 - i] = digitOffsets[i];
                    if (digitOffsets[i] < 0) continue; // still animating
                    digitOffsets[i] = 0;

                    digitOffsets[8 - i] = 0;
                    bonusScore--;
                }
                break;
            }
            case 8: {
                if (comboTimer == 6) {
                    setState(10, -1);
                    if (BattleField.liveCount > 0) {
                        idleCounter++;
                        if (!aimAt()) {
                            if (GameScene.retryHint == 0) GameScene.retryHint = 1;
                            if (comboCount == 1) setState(10, -1);
                            else if (comboCount > 1 && comboCount < 4) game.showSuggestion(-1, 4112);
                            else if (idleCounter % 4 > 0 && idleCounter % 4 < 3) game.showSuggestion(3, 4106);
                            else if (idleCounter % 4 == 3) game.showSuggestion(3, 4105);
                        }
                    } else {
                        GameScene2 s = this;
                        s.reset = false;
                        GameScene.levelScores[M.currentLevel - 1] = Math.max(s.score, GameScene.levelScores[M.currentLevel - 1]);
                        if (GameScene.levelCompleted[M.currentLevel - 1] == 0) GameScene.levelCompleted[M.currentLevel - 1] = s.medal;
                        else GameScene.levelCompleted[M.currentLevel - 1] = Math.min(s.medal, GameScene.levelCompleted[M.currentLevel - 1]);
                        GameScene.bonusCounts[M.currentLevel - 1 << 1] = s.goodHits;
                        GameScene.bonusCounts[(M.currentLevel - 1 << 1) + 1] = s.comboCount2;
                        int i = 0;
                        if (s.attempt % 10 == 0) {
                            int group = ((s.attempt - 1) / 10);
                            if (s.attempt < GameScene.levelCompleted.length && M.countUnlocked(group) == 10 && M.countStars(group) >= M.requiredStars[group] && GameScene.levelCompleted[Math.min(GameScene.levelCompleted.length - 1, s.attempt)] == 0)
                                GameScene.levelCompleted[Math.min(GameScene.levelCompleted.length - 1, s.attempt)] = 4;
                        } else {
                            GameScene.levelCompleted[M.currentLevel] = GameScene.levelCompleted[M.currentLevel] == 0 ? 4 : GameScene.levelCompleted[M.currentLevel];
                            i = 1;
                            M.currentLevel++;
                        }
                        M instance = M.instance;
                        M.saveSession();
                        if (GameScene.tipShown || s.medal <= 1) {
                            if (s.stage <= 1 && (s.stage <= 0 || !s.reset)) {
                                if (s.medal > 1 && s.comboCount > 1 && s.comboCount < 4)
                                    s.game.showSuggestion(-1, 4112);
                            } else s.setState(9, -1);
                        } else {
                            if (i != 0) M.currentLevel--;
                            if (s.stage - 1 > 0) s.game.showSuggestion(4, 4111);
                            else if (s.comboCount > 1 && s.comboCount < 4)
                                s.game.showSuggestion(-1, 4112);
                            else s.game.showSuggestion(4, 4109);
                        }
                    }
                }
                comboTimer = Math.min(6, comboTimer + 1);
                break;
            }
            case 9: {
                if (scorePopY < scorePopTarget) scorePopY = scorePopTarget + 4 * (scorePopY - scorePopTarget) / 5;
                else {
                    scorePopY = -40;
                    switch (characterSlots[frameIndex]) {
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
                    frameIndex++;
                    scoreChars = String.valueOf(score).toCharArray();
                    int i = medal;
                    if (frameIndex >= stage) {
                        if (score > stageNorm * 85 / 100) medal = 1;
                        else if (score > stageNorm * 70 / 100) medal = 2;
                        else medal = 3;
                        if (medal != i) {
                            aimImage = null;
                            if (medal == 1) aimImage = ImageUtils.drawAligned(ImageUtils.loadImage("resultMedal"), 48, 100, 120);
                            else if (medal == 2) aimImage = ImageUtils.drawAligned(ImageUtils.loadImage("resultMedal"), 180, 10, 120);
                            else aimImage = ImageUtils.drawAligned(ImageUtils.loadImage("resultMedal"), 20, 50, 100);
                        }
                        GameScene.levelScores[attempt - 1] = Math.max(GameScene.levelScores[attempt - 1], score);
                        GameScene.levelCompleted[attempt - 1] = GameScene.levelCompleted[attempt - 1] == 0 ? medal : Math.min(GameScene.levelCompleted[attempt - 1], medal);
                        if (attempt % 10 == 0 && medal == 1 && medal < i && M.canUnlockLevel((attempt - 1) / 10) && attempt < GameScene.levelCompleted.length)
                            GameScene.levelCompleted[attempt] = 4;
                        M instance = M.instance;
                        M.saveSession();
                        setState(10, -1);
                    }
                }
                break;
            }
            case 11: {
                if (paused2) handleLanding();
                if (nextAction == 6) {
                    camera.update();
                    updatePhysics();
                    if (attempt % 10 != 0 && debugMode == 5 && !hasBonus && !BattleField.isTravelling)
                        hasBonus = updateFocusBody(false);
                }
                break;
            }
            case 13: {
                if (!paused2 && M.getElapsedTime() < 500L) updatePhysics();
                landingPoint.y += BattleField.scaledSpeed;
                aimPoint.x += landingPoint.x * 0.05F;
                aimPoint.y += landingPoint.y * 0.05F;
                if (!isAiming) {
                    float dx = aimPoint.x - offsetX;
                    float dy = aimPoint.y - offsetY;
                    if (MathUtils.squareF(dx) + MathUtils.squareF(dy) < boundTop) {
                        addSquirrel(dx, dy, false);
                        updateClampedPosition(aimPoint.x, aimPoint.y);
                    } else if (aimPoint.x < -(boardOffset - boardWidth) || aimPoint.x > boardWidth)
                        onOutOfBounds();
                    else if (aimPoint.y > 240F - (15.0F / PhysicsBody.scale))
                        addSquirrel(dx, dy, true);
                }
                if (paused2) handleLanding();
                break;
            }
            case 14: {
                Rope chain;
                float cos = MathUtils.cosine((chain = this.chain).radius * chain.angleStep);
                float sin = MathUtils.sine(chain.radius * chain.angleStep);
                chain.points[0].set(chain.startX + chain.segments * sin, chain.startY - chain.subdivisions * cos + chain.subdivisions);
                chain.velocity.set(chain.segments * chain.angleStep * cos, chain.subdivisions * chain.angleStep * sin);
                chain.radius++;
                BattleField world = this.world;
                float dx = this.chain.points[0].x - this.chain.startX;
                float dy = this.chain.points[0].y - this.chain.startY;
                float vx = this.chain.velocity.x;
                float vy = this.chain.velocity.y;
                for (int i = 1; i < world.units.length; i++) {
                    if (!world.units[i].enabled) continue;
                    PhysicsBody body = (PhysicsBody) world.units[i];
                    if (!body.stopped) continue;
                    world.units[i].setPosition(world.units[i].lastPosition.x + dx, world.units[i].lastPosition.y + dy);
                    world.units[i].setVelocity(vx, vy);
                }
                updatePhysics();
                if (this.chain.radius / this.chain.angleSteps > 2 && this.chain.radius % this.chain.angleSteps == 0 && BattleField.liveCount == 0) {
                    Rope rope = this.chain;
                    rope.radius = 0;
                    rope.points[0].set(rope.startX, rope.startY);
                    rope.velocity.set(0F, 0F);
                    BattleField world2 = this.world;
                    for (int i = 1; i < world2.units.length; i++) {
                        if (!world2.units[i].enabled) continue;
                        PhysicsBody body2 = (PhysicsBody) world2.units[i];
                        if (!body2.stopped) continue;
                        world2.units[i].setPositionVector(world2.units[i].lastPosition);
                        world2.units[i].setVelocity(0F, 0F);
                    }
                    setState(6, -1);
                    reset = true;
                }
                break;
            }
            case 15: {
                GameScene2 s = this;
                BattleField.unitSlotCount = 0;
                BattleField.adSlotCount = 0;
                BattleField.liveCountSnapshot = BattleField.liveCount;

                WorldStepper stepper = s.world.renderer;
                float timeStep = BattleField.timeStep;
                float invTimeStep = BattleField.invTimeStep;
                Ball[] blocks = s.blocks;

                stepper.contacts.setContactsForSphere(blocks, s.ball, stepper.world.units, true);

                for (int i = 0; i < blocks.length; i++) {
                    if (!blocks[i].enabled) continue;
                    blocks[i].setPositionOffset(timeStep, WorldStepper.scratch);
                }

                int flags = ContactsManager.solverFlags;
                stepper.solver.prepare(stepper.contacts.getContacts(), flags, invTimeStep);
                for (int i = 0; i < 10; i++) {
                    if (stepper.solver.iterate(stepper.contacts.getContacts(), flags) == flags) break;
                }
                for (int i = 0; i < blocks.length; i++) {
                    if (!blocks[i].enabled) continue;
                    blocks[i].integratePosition(timeStep);
                    blocks[i].updateDistance();
                    blocks[i].resetAcceleration();
                }

                WorldStepper.clearWakeFlags(blocks);
                stepper.processEvents();
                WorldStepper.integrateBodies(blocks);
                WorldStepper.integrateBodies(stepper.world.units);
                s.collectScores();
                if (BattleField.adSlotCount > 0) for (int i = 0; i < BattleField.adSlotCount; i++) {
                    Ball effect = BattleField.getEffect(i);
                    effect.inFlight = true;
                    effect.index = 0;
                }

                if (s.chainIndex == s.blocks.length) {
                    s.reset = true;
                    s.chainIndex = 0;
                    s.setState(6, -1);
                    if (BattleField.liveCount <= 0) {
                        s.explosionImage = null;
                        s.enemyImage = null;
                        for (int i = 0; i < s.blocks.length; i++) {
                            s.blocks[i].release();
                            s.blocks[i] = null;
                        }
                        s.blocks = null;
                        s.world.scheduler.clear();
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
}
