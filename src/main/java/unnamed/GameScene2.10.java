package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

/**
 * Gameplay scene: camera movement, scene and HUD drawing, key handling.
 */
public final class GameScene2 extends Scene {

    private boolean paused=false;
    private boolean finished;
    private boolean ended;
    private static int timeLimit=4500;
    private GameScene game;
    private final int centerOffset;
    private final int bottomOffset;
    private final int bigTargetHalfWidth;
    private final int hudHeight;
    protected int frameCounter;
    private int animPhase;
    private int goodHits;
    private int dragX;
    private int comboCount2;
    protected int stage;
    private int offsetX;
    private int offsetY;
    private final int boundLeft;
    private final int bottomY;
    private final int boundTop;
    private boolean paused2                =false;
    private boolean isAiming            =false;
    public Vector2 background;
    private Vector2[] ballSprites;
    private Vector2[] ropeC;
    public int ballSize;
    public Point2i aimArrow;
    public boolean canShoot;
    private boolean hasConeCharacter;
    private int explosionFrame;
    private Ball[] blocks;
    public Ball[] bricks;
    public boolean debugView = false;
    private boolean bodyLocked;
    private boolean dirty;
    private boolean hasPending;
    private PhysicsBody characterSprite;
    private int cellSize;
    private int clampedCursorX;
    private int clampedCursorY;
    private int cursorTargetX;
    private int cursorTargetY;
    private int goalX;
    private int cursorMinXOffset;
    private int floorY;
    private int homeX;
    private int groundY;
    private int altX;
    private int distX;
    private int distY;
    private int pad;
    private int drawThresholdX;
    protected static int state;
    protected static int debugMode;
    private static int nextAction;
    protected static int currentScene=-1;
    public int cameraMode;
    public ImageBlob[] bodies;
    protected Image[] backgroundImages;
    private Image[] layerImages;
    private Image[] grassImages;
    protected Image animationSheet;
    private Image targetMarkerImage;
    private Image explosionImage;
    private Image backgroundImage2;
    protected Image overlayImage;
    private Image panelImage;
    private Image buttonImage;
    private Image frameImage;
    private Image bigTargetPlusImage;
    private Image roofImage;
    protected boolean[] flags;
    private int animFrame;
    private int scrollSpan;
    private int[][] slotPositions;
    private int attempt;
    public BattleField world;
    private PhysicsBody activePart;
    private Vector2 aimPoint;
    public PhysicsBody ball;
    private Chain chain;
    private Camera camera;
    private float parallaxScale;
    private int camX;
    private int camY;
    private int clampX;
    private int clampY;
    private int shakeDecay;
    private final int screenWidth;
    private final int doubleScreenWidth;
    private final int marginBottom;
    private final int boardWidth;
    private int boardOffset;
    private float zoom;
    private int[][] aimPoints;
    private int[][] hitMap;
    protected int score;
    private int popupCount;
    private int[] levelScores;
    private Vector2[] actors;
    private long[] popupTimes;
    private int aimPointCount = 0;
    private int cooldown = 0;
    private boolean animPaused;
    private boolean doneFlag = false;
    private int bonusTimer;
    private boolean isFlipped = false;
    private int currentIndex = 0;
    private int lastSlot = -1;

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
                    if (cameraMode == 3) {
                        updateClampedPosition(ball.position.x, bricks[0].position.y);
                    } else {
                        if (cameraMode == 0) {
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
                if (dirty) {
                    storeClampedPosition(characterSprite.position.x, characterSprite.position.y);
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
                updateClampedPosition(aimPoint.x, aimPoint.y);
                break;

            default:
                break;
        }
        bonusTimer = steps;
        final int maxSteps = bonusTimer;
        boolean tutorialAdvanced = false;
        if (state == 11 && (pad >= maxSteps || (Math.abs(clampedCursorX - cursorTargetX) <= 0 && Math.abs(clampedCursorY - cursorTargetY) <= 0))) {
            updateClampedPosition((float) cursorTargetX, (float) cursorTargetY);
            setState(nextAction, -1);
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
                graphics.drawImage(backgroundImages[0], GameScreen.screenWidth - doubleScreenWidth, GameScreen.screenHeight - marginBottom, 0);
                graphics.translate(-clampX, -clampY);
            }
            if (state == 14) {
                final int chainShiftX = (int) ((chain.points[0].x - chain.startX) * PhysicsBody.scale);
                final int chainShiftY = (int) ((chain.points[0].y - chain.startY) * PhysicsBody.scale);
                if (grassImages != null) {
                    final int grassX = shakeDecay - (int) (chainShiftX * parallaxScale);
                    graphics.translate(grassX, camY + chainShiftY);
                    for (int slot = 0; slot < slotPositions.length; ++slot) {
                        if (slotPositions[slot][0] + scrollSpan > -grassX && slotPositions[slot][0] < -grassX + GameScreen.screenWidth) {
                            graphics.drawImage(grassImages[slot >> 1], slotPositions[slot][0], slotPositions[slot][1], 0);
                        }
                    }
                    graphics.translate(-grassX, -camY - chainShiftY);
                }
                if (buttonImage != null) {
                    graphics.drawImage(buttonImage, camX - camX / screenWidth * screenWidth + chainShiftX, GameScreen.screenHeight + camY + chainShiftY, 36);
                    graphics.drawImage(buttonImage, camX - (camX / screenWidth + 1) * screenWidth + chainShiftX, GameScreen.screenHeight + camY + chainShiftY, 36);
                    graphics.drawImage(buttonImage, camX - (camX / screenWidth - 1) * screenWidth + chainShiftX, GameScreen.screenHeight + camY + chainShiftY, 36);
                }
            } else {
                if (grassImages != null) {
                    graphics.translate(shakeDecay, camY);
                    for (int slot = 0; slot < slotPositions.length; ++slot) {
                        if (slotPositions[slot][0] + scrollSpan > -shakeDecay && slotPositions[slot][0] < -shakeDecay + GameScreen.screenWidth) {
                            graphics.drawImage(grassImages[slot >> 1], slotPositions[slot][0], slotPositions[slot][1], 0);
                        }
                    }
                    graphics.translate(-shakeDecay, -camY);
                }
                if (buttonImage != null) {
                    graphics.drawImage(buttonImage, camX - camX / screenWidth * screenWidth, GameScreen.screenHeight + camY, 36);
                    graphics.drawImage(buttonImage, camX - (camX / screenWidth + 1) * screenWidth, GameScreen.screenHeight + camY, 36);
                }
            }
            if (state == 0) {
                graphics.translate(camX, camY);
                BattleField battle = this.world;
                Graphics gfx = graphics;
                for (int unit = 0; unit < battle.units.length; ++unit) {
                    if (battle.units[unit].visible) {
                        battle.units[unit].paint(gfx);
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
                if (flags[0] && !doneFlag) {
                    graphics.drawRegion(animationSheet, animFrame * 20, 0, 20, 34, 0, (int) ball.screenX - 10, (int) ball.screenY - 34, 0);
                }
                if (state <= 1 || state >= 5) {
                    BattleField battle = world;
                    Graphics gfx = graphics;
                    BattleField.maxUnits = 0;
                    for (int unit = 0; unit < battle.units.length; ++unit) {
                        if (battle.units[unit].visible) {
                            battle.units[unit].paint(gfx);
                            battle.units[unit].paintBack(gfx);
                        }
                        battle.units[unit].onEnd();
                    }
                    for (int unit = 0; unit < battle.units.length; ++unit) {
                        if (battle.units[unit].counted) {
                            ++BattleField.maxUnits;
                            battle.units[unit].paintFront(gfx);
                        }
                    }
                    // score popups rise for one second, expired ones are swapped out with the last entry
                    final long now = System.currentTimeMillis();
                    for (int popup = 0; popup < popupCount; ++popup) {
                        if (now - popupTimes[popup] > 1000L) {
                            levelScores[popup] = levelScores[popupCount - 1];
                            actors[popup] = actors[popupCount - 1];
                            popupTimes[popup] = popupTimes[popupCount - 1];
                            actors[popupCount - 1] = null;
                            popupTimes[popupCount - 1] = -1L;
                            levelScores[popupCount - 1] = -1;
                            --popupCount;
                            --popup;
                        } else {
                            final Vector2 vector2 = actors[popup];
                            --vector2.y;
                            BitmapFont.SCORE_FONT.drawString(graphics, new StringBuffer().append(levelScores[popup]).toString(), (int) actors[popup].x, (int) actors[popup].y);
                        }
                    }
                    camera.draw(graphics);
                } else {
                    if (ball.enabled) {
                        ball.paint(graphics);
                    }
                    for (int body = 0; body < bodies.length; ++body) {
                        bodies[body].paint(graphics);
                    }
                }
                if (GameScene.debugMode) {
                    aimPointCount = aimPoints.length;
                }
                graphics.setColor(-65536);
                for (int point = 2; point < aimPointCount; ++point) {
                    graphics.drawLine(aimPoints[point][0], aimPoints[point][1], aimPoints[point - 1][0], aimPoints[point - 1][1]);
                }
                graphics.setColor(-6710887);
                for (int point = 2; point < cooldown; ++point) {
                    graphics.drawLine(hitMap[point][0], hitMap[point][1], hitMap[point - 1][0], hitMap[point - 1][1]);
                }
                if (cannonVisible) {
                    drawHud(graphics);
                }
                if (cameraMode == 0) {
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
                    font.drawString(graphics, new StringBuffer("PUNKTY: ").append(score).toString(), 2, textY);
                    final int hudX = GameScreen.screenWidth - bigTargetHalfWidth - centerOffset;
                    font.drawString(graphics, new StringBuffer("PRÓB: ").append(GameScene.medalPoints).toString(), 2, textY + font.lineHeight);
                    graphics.translate(hudX, 0);
                    graphics.drawImage(bigTargetPlusImage, 0, 0, 0);
                    graphics.drawImage(roofImage, -hudHeight - centerOffset, bigTargetHalfWidth - hudHeight >> 1, 0);
                    font.drawString(graphics, new StringBuffer(" ").append(animPhase).append("/").append(dragX).toString(), bigTargetHalfWidth, textY);
                    font.drawString(graphics, new StringBuffer(" ").append(goodHits).append("/").append(comboCount2).toString(), -centerOffset, textY);
                    graphics.translate(-hudX, 0);
                }
            }
        }
    }

    private void resetRound() {
        if (!GameScene.tutorialEnabled || (GameScene.tutorialEnabled && GameScene.tutorialStep == 11)) {
            if (currentScene == 2) {
                setCameraFollow(true);
                ZwierzakiMidlet.pausedAt = 0L;
            } else if (currentScene == 1) {
                setCameraFollow(true);
                currentScene = 2;
            } else {
                setCameraFollow(false);
            }
            backgroundImage2 = null;
            currentIndex = 0;
            enterCameraShift(3, ball.position.x, ball.position.y, currentScene);
        }
    }

    protected final void launchShot() {
        if (GameScene.tutorialEnabled && (!GameScene.tutorialEnabled || GameScene.tutorialStep != 10)) {
            return;
        }
        ZwierzakiMidlet.pauseClock();
        updateClampedPosition(ball.position.x, ball.position.y);
        currentScene = state;
        if (BattleField.liveCount > 0) {
            isFlipped = false;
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
            if (!finished && bodies[BattleField.liveCount - 1].position.y < Math.max(floorY - bottomOffset, 40) && Math.abs(bodies[0].position.x - homeX) < boardWidth >> 1) {
                isFlipped = false;
                enterCameraShift(3, homeX, bodies[currentIndex].position.y, 12);
                if (bodies[BattleField.liveCount - 1].position.y > floorY) {
                    currentIndex = BattleField.liveCount - 1;
                    lastSlot = -1;
                } else {
                    this.chooseNextMode(isFlipped);
                }
            } else {
                isFlipped = true;
                this.sortBodies(true);
                enterCameraShift(3, bodies[currentIndex].position.x, bodies[currentIndex].position.y, 12);
                if (bodies[0].position.x > goalX) {
                    currentIndex = BattleField.liveCount - 1;
                    lastSlot = -1;
                } else {
                    this.chooseNextMode(isFlipped);
                }
            }
        } else if (altX < homeX) {
            enterCameraShift(3, (float) altX, (float) floorY, 12);
        } else {
            enterCameraShift(3, (float) homeX, (float) floorY, 12);
        }
    }

    private void planNextShot() {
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
            if (currentScene != 2 && currentScene != 4) {
                return;
            }
            if (currentIndex >= BattleField.liveCount - 1) {
                if (isFlipped) {
                    if (attempt % 10 == 0 && activePart.enabled && clampedCursorY >= floorY && activePart.position.y < floorY) {
                        enterCameraShift(4, activePart.position.x, activePart.position.y, 12);
                    } else if (clampedCursorX < goalX && bodies[currentIndex].position.x < goalX) {
                        enterCameraShift(4, (float) goalX, (float) floorY, 12);
                    }
                } else if (clampedCursorY > groundY && bodies[currentIndex].position.y > groundY) {
                    enterCameraShift(4, Math.max(homeX, bodies[currentIndex].position.x), groundY, 12);
                }
                lastSlot = -1;
                return;
            }
            setCameraFollow(false);
            GameScreen.inputLocked = true;
            if (!isFlipped) {
                while (currentIndex < BattleField.liveCount - 1 && (Math.abs(bodies[currentIndex].position.y - bodies[currentIndex + 1].position.y) < bottomOffset || bodies[currentIndex].position.y > floorY)) {
                    ++currentIndex;
                }
                currentIndex = Math.min(BattleField.liveCount - 1, currentIndex + 1);
                if (currentIndex < BattleField.liveCount - 1 && Math.abs(bodies[currentIndex].position.y - bodies[BattleField.liveCount - 1].position.y) < bottomOffset) {
                    currentIndex = BattleField.liveCount - 1;
                }
                if (currentIndex == BattleField.liveCount - 1) {
                    if (bodies[currentIndex].position.y + bottomOffset > floorY) {
                        enterCameraShift(4, Math.max(homeX, bodies[currentIndex].position.x), groundY, 12);
                        lastSlot = -1;
                        return;
                    }
                    enterCameraShift(4, Math.max(homeX, bodies[currentIndex].position.x), bodies[currentIndex].position.y, 12);
                    if (bodies[currentIndex].position.y < groundY) {
                        lastSlot = -1;
                        return;
                    }
                    this.chooseNextMode(isFlipped);
                } else {
                    enterCameraShift(4, Math.max(homeX, bodies[currentIndex].position.x), bodies[currentIndex].position.y, 12);
                    this.chooseNextMode(isFlipped);
                }
                return;
            } else {
                while (currentIndex < BattleField.liveCount - 1 && (Math.abs(bodies[currentIndex].position.x - bodies[currentIndex + 1].position.x) < bottomOffset || bodies[currentIndex].position.x > goalX)) {
                    ++currentIndex;
                }
                currentIndex = Math.min(BattleField.liveCount - 1, currentIndex + 1);
                if (currentIndex < BattleField.liveCount - 1 && bodies[currentIndex].position.x > goalX - bottomOffset) {
                    currentIndex = BattleField.liveCount - 1;
                }
                if (currentIndex != BattleField.liveCount - 1) {
                    enterCameraShift(4, bodies[currentIndex].position.x, Math.min(groundY, bodies[currentIndex].position.y), 12);
                    this.chooseNextMode(isFlipped);
                    return;
                }
                if (!(bodies[currentIndex].position.x > goalX - bottomOffset)) {
                    enterCameraShift(4, bodies[currentIndex].position.x, Math.min(groundY, bodies[currentIndex].position.y), 12);
                    this.chooseNextMode(isFlipped);
                    return;
                }
            }
        } else {
            GameScreen.inputLocked = true;
            if (clampedCursorX < homeX) {
                lastSlot = 2;
                enterCameraShift(4, (float) homeX, (float) floorY, 12);
                return;
            }
        }
        enterCameraShift(4, (float) goalX, (float) floorY, 12);
        lastSlot = -1;
    }

    private void chooseNextMode(final boolean isFlipped) {
        final int nextIndex = Math.min(currentIndex + 1, BattleField.liveCount - 1);
        if (nextIndex != currentIndex) {
            if (isFlipped) {
                lastSlot = 2;
            } else {
                lastSlot = 5;
            }
        }
    }

    public final void handleKey(final int keyCode, final int gameAction) {
        switch (state) {
            case 2:
                switch (gameAction) {
                    case -7:
                        this.launchShot();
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
                        currentScene = state;
                        setState(3, 4);
                        return;

                    case -3:
                    {
                        game.showTargetChoice();
                        return;
                    }

                    default:
					break;
                }
                return;

            case 4:
                switch (gameAction) {
                    case -7:
                        this.launchShot();
                        break;

                    case -6:
                        confirmExit(true);
                        break;

                    default:
					break;
                }
                camera.onKey(gameAction);
                return;

            case 5:
                camera.onAction(gameAction, true);
                return;

            case 6:
                camera.onAction(gameAction, false);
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
                if (currentScene == 4 && GameScene.debugMode) {
                    camera.onKey(gameAction);
                }
                switch (gameAction) {
                    case -7:
                        this.planNextShot();
                        break;

                    case -6:
                        resetRound();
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
}
