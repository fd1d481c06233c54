package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public final class GameScene2 extends BaseScreen {
    private boolean paused = false;
    private boolean hasBonus;
    private boolean bodyLocked;
    private final int centerOffset;
    private final int bottomOffset;
    private final int bodyHeight;
    protected int frameCounter;
    private int animPhase;
    private int goodHits;
    private int dragX;
    private int dragY;
    protected int stage;
    private int offsetX;
    private int offsetY;
    private final int boundLeft;
    private final int bottomY;
    private final int baseHeight;
    private final int baseWidth;
    private int lastTargetIndex;
    private boolean eventCam = false;
    public Vector2 background;
    private Vector2[] ballSprites;
    private Vector2[] ropePoints;
    private static int chainLength;
    private int anchorX;
    private int anchorY;
    public Ball[] enemies;
    public int ballSize;
    public Point2i aimArrow;
    public boolean aiming;
    public boolean canShoot;
    public Ball[] bricks;
    public boolean debugView = false;
    private boolean shakeCam;
    private boolean dirty;
    private boolean started;
    private boolean hasPending;
    private PhysicsBody characterSprite;
    private int clampedCursorX;
    private int goalX;
    private int floorY;
    protected static int state;
    public int cameraMode;
    public ImageBlob[] bodies;
    private Vector effectSprites;
    protected Image[] ballImages;
    private Image[] bigTargetEyeImages;
    protected Image animationSheet;
    private Image backgroundImage;
    private int[] bitmapPixels;
    private Image coinImage;
    private Image dotImage;
    private Image boxImage;
    private Image basketImage;
    private Image aimImage2;
    private Image coinImage2;
    protected Image doorImage;
    private Image lampImage;
    protected Image cageImage;
    private int[] cursorPixels;
    private int[] colIndices;
    private int[][] grid;
    private int loadCounter;
    private final int arrowWidth;
    private final int arrowHeight;
    int[] characterSlots;
    protected boolean[] flags;
    private int animFrame;
    private int attempt;
    public BattleField world;
    private PhysicsBody activePart;
    public PhysicsBody ball;
    private SpriteTrail camera;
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
    private final int doubleScreenWidth;
    private final int marginBottom;
    private final int boardWidth;
    private boolean isFirstFrame = true;
    protected int score;
    private int popupCount;
    private int[] levelScores;
    private Vector2[] actors;
    private long[] popupTimes;
    private int curStage = -1;

    private void resetLevel() {
        this.started = false;
        BattleField.reset();
        world.scheduler.clear();

        if (bricks != null) {

            this.debugView = false;
            this.hasPending = false;

            for (int i = 0; i < bricks.length; i++) {
                this.bricks[i].release();
                this.bricks[i] = null;
            }

            this.bricks = null;
            this.world.scheduler.rebuild();
        }

        if (enemies != null) {

            this.canShoot = false;
            this.aiming = false;
            this.hasPending = false;

            this.enemies[0].release();
            this.enemies[0] = null;

            this.enemies = null;
            this.world.scheduler.rebuild();
        }

        this.aiming = false;
        this.camera.settled = false;
        this.canShoot = false;
        GameScene.resetFlags();
        camera.movingUp = false;
        camera.movingDown = false;
        camera.movingRight = false;
        camera.movingLeft = false;
        SpriteTrail.phase = 1;
    }

    private void collectScores() {
        if (BattleField.liveCount != BattleField.liveCountSnapshot) {
            prepareBodies();
        }

        if (BattleField.unitSlotCount > 0) {
            for (int i = 0; i < BattleField.unitSlotCount; ++i) {
                PhysicsBody body;
                if ((body = BattleField.getUnit(i)) == activePart) {
                    aimImage2 = null;
                }

                int points = 0;
                switch (body.frames) {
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
                        if ((ratio = body.elapsed / 1.2F) < bodyHeight + 1.0E-3F && ratio > bodyHeight - 1.0E-3F) {
                            points = 40;
                            animPhase++;
                        } else if (ratio < bottomOffset + 1.0E-3F && ratio > bottomOffset - 1.0E-3F) {
                            points = 30;
                            goodHits++;
                        }
                        break;
                    default:
                        break;
                }

                score += points;
                if (popupCount + i < 20) {
                    levelScores[popupCount + i] = points;
                    actors[popupCount + i] = new Vector2(body.screenX, body.screenY);
                    popupTimes[popupCount + i] = System.currentTimeMillis();
                }
            }

            popupCount = Math.min(popupCount + BattleField.unitSlotCount, 20);
            if (ZwierzakiMidlet.vibrationOn) {
                ZwierzakiMidlet.display.vibrate(100);
            }
        }
    }

    private void updatePhysics() {
        frameCounter++;
        BattleField world = this.world;
        BattleField.unitSlotCount = 0;
        BattleField.adSlotCount = 0;
        BattleField.liveCountSnapshot = BattleField.liveCount;
        WorldStepper stepper = world.renderer;
        float dt = BattleField.timeStep;
        float invDt = BattleField.stepRate;
        PhysicsBody[] bodies = stepper.world.units;
        stepper.contacts.update();

        for (int index = 0; index < bodies.length; ++index) {
            if (bodies[index].enabled) {
                if (bodies[index].altTangentY != 0.0F) {
                    bodies[index].applyForces(dt, WorldStepper.gravity);
                }

                if (bodies[index].impulseScale != 0.0F) {
                    bodies[index].applyTorque(dt);
                }
            }
        }

        int contactCount = ContactsManager.contactCount;
        stepper.solver.prepare(stepper.contacts.getContacts(), contactCount, invDt);

        // Run the solver until every contact is resolved, at most 10 passes.
        for (int iterations = 0; iterations < 10; ++iterations) {
            int processedContacts = stepper.solver.solve(stepper.contacts.getContacts(), contactCount);
            if (processedContacts == contactCount) {
                break;
            }
        }

        for (int index = 0; index < bodies.length; ++index) {
            if (bodies[index].enabled) {
                if (bodies[index].impulseScale != 0.0F) {
                    bodies[index].integrateAngle(dt);
                    bodies[index].updatePathError();
                }

                if (bodies[index].altTangentY != 0.0F) {
                    bodies[index].integratePosition(dt);
                    bodies[index].updateDistance();
                    PhysicsBody body = bodies[index];
                    if (body.isCounted() && body.position.x > stepper.tickCount) {
                        System.out.println("checkIfBodyDroppedOut " + index + " " + body);
                        float[] normal = new float[]{1.0F, 0.0F};
                        body.markStopped();
                        body.onHit(normal, 51.0F, -1);
                    }
                }

                bodies[index].resetAcceleration();
            }
        }

        boolean atRest = true;

        for (int index = 0; index < bodies.length; ++index) {
            if (bodies[index].enabled && !bodies[index].stopped && !bodies[index].isDead() && bodies[index].isDisplaced()) {
                atRest = false;
                break;
            }
        }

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

    private void refreshFocus() {
        world.executeMove(ball);
        collectScores();
    }

    private void prepareBodies() {
        int removed = 0;
        int cursor = bodies.length - 1;

        for (int i = 0; i < cursor + 1; i++) {
            if (!bodies[i].enabled) {
                if (state == 6 && Math.abs(bodies[i].position.x - this.clampedCursorX) > (this.boardWidth >> 1) - this.bodyHeight) {
                    this.characterSprite = this.bodies[i];
                    this.dirty = true;
                    this.enterCameraShift(4, this.characterSprite.position.x, this.characterSprite.position.y, 6);
                }

                this.bodies[i] = this.bodies[cursor];
                removed = 1;
                cursor--;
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
                this.dirty = false;
                return false;
            } else {
                if (this.dirty && this.bodies[index] == this.characterSprite) {
                    if (clamp) {
                        this.updateClampedPosition(this.characterSprite.position.x, this.characterSprite.position.y);
                    }
                } else {
                    if (this.dirty && this.characterSprite.inFlight) {
                        return false;
                    }

                    if (Math.abs(this.bodies[index].position.x - this.clampedCursorX) < (this.boardWidth >> 1) - this.bodyHeight) {
                        this.dirty = false;
                        return false;
                    }

                    this.characterSprite = this.bodies[index];
                    this.dirty = true;
                    this.enterCameraShift(4, this.characterSprite.position.x, this.characterSprite.position.y, 6);
                }

                return true;
            }
        }
    }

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

    private void computeOffsets(float dx, float dy) {
        float fx = dx - goalX;
        float fy = dy - floorY;
        camX = (int) (angleX * fx);
        camY = (int) (angleY * fy);
        clampX = MathUtils.clamp((int) (speed * fx), 0, doubleScreenWidth - GameScreen.screenWidth);
        clampY = MathUtils.clamp((int) (tiltY * fy), 0, marginBottom - GameScreen.screenHeight);
        shakeDecay = (int) (parallaxScale * fx);
    }

    public final void drawRadar(float dx, float dy, int yOffset, boolean visible) {
        int high;
        int low;
        // Clear the 13-pixel border of the 57x57 pixel buffer.
        for (int i = 0; i < 13; ++i) {
            high = (low = i * 57) + 2508;

            for (int j = 0; j < 57; ++j) {
                this.colIndices[low + j] = 0;
                this.colIndices[high + j] = 0;
            }
        }

        for (int i = 0; i < 31; ++i) {
            high = (low = i * 57) + 741;
            low += 785;

            for (int j = 0; j < 13; ++j) {
                this.colIndices[high + j] = 0;
                this.colIndices[low + j] = 0;
            }
        }

        high = 57 * ((int) (-8.0F * PhysicsBody.scale) + 8) + 8 + (int) ((yOffset + 20) * PhysicsBody.scale);
        low = 754 + (int) ((20 + Math.min(-20, yOffset)) * PhysicsBody.scale);
        ImageUtils.copyGrid(this.colIndices, this.grid[0]);
        ImageUtils.blendPixels(this.colIndices, this.grid[1], low, 31, 31);
        if (visible) {
            ImageUtils.blendPixels(this.colIndices, this.bitmapPixels, high, 40, 40);
            if (this.cameraMode == 0) {
                this.aimArrow.set(this.offsetX, this.offsetY);
                this.aimArrow.translate(dx * (20 + (this.ballSize >> 1)) - dy * (this.ballSize >> 1), dy * (20 + (this.ballSize >> 1)) + dx * (this.ballSize >> 1));
            }
        }

        ImageUtils.blendPixels(this.colIndices, this.grid[2], 754, 31, 31);
        MathUtils.scaleImage(this.colIndices, this.cursorPixels, 57, 57, dx, dy);
    }

    private void drawCannon(Graphics graphics, int x, int y, boolean showStack) {
        if (this.attempt % 10 == 0) {
            int chainX = (int) (PhysicsBody.scale * this.offsetX);
            graphics.translate(-16, 26);

            for (int link = 0; link < chainLength; ++link) {
                int wave = this.loadCounter + 2 * link;
                graphics.drawImage(this.coinImage2, chainX + link * 10, ZwierzakiMidlet.sineTable[wave % 20], 0);
            }

            graphics.translate(16, -26);
            ++this.loadCounter;
        }

        graphics.translate(x, y);
        if (showStack) {
            graphics.translate(-(this.baseWidth >> 1), this.bottomY);

            for (int box = 0; box < this.lastTargetIndex; ++box) {
                graphics.drawImage(this.boxImage, 0, box * this.baseHeight, 0);
            }

            graphics.translate(this.baseWidth >> 1, -this.bottomY);
            graphics.drawImage(this.basketImage, 0, this.bottomY, 3);
        }

        graphics.translate(-15, -15);
        graphics.translate(-13, -13);
        SpriteTrail.drawRgbRegion(graphics, this.cursorPixels, 0, 57, 0, 0, 57, 57, true);
        graphics.translate(13, 13);
        graphics.translate(15, 15);
        graphics.drawImage(this.dotImage, this.boundLeft, -2, 0);
        graphics.translate(-x, -y);
    }

    private void drawQueue(Graphics graphics) {
        if (this.isFirstFrame) {
            int baseX = (int) (this.anchorX * PhysicsBody.scale);
            int baseY = (int) (this.anchorY * PhysicsBody.scale);
            int spacing = GameScene.infinityAvailable ? 10 : 20;
            int maxSlots = GameScene.infinityAvailable ? 16 : 10;

            for (int slot = 1; slot < Math.min(maxSlots, this.stage); ++slot) {
                int slotX = baseX - (slot + 1) * spacing;
                int slotY = baseY - 20;
                if (this.flags[slot]) {
                    int frame = (this.animFrame + slot) % 6;
                    graphics.drawRegion(this.animationSheet, frame * 20, 0, 20, 34, 0, slotX + 10, slotY - 14, 0);
                }

                if (this.ballImages[this.characterSlots[slot]] != null) {
                    graphics.drawImage(this.ballImages[this.characterSlots[slot]], slotX, slotY, 0);
                }
            }
        }
    }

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

    protected final void drawHud(Graphics graphics, boolean blink) {
        if (!GameScene.tutorialEnabled || GameScene.tutorialStep != 11 || this.frameCounter % 20 > 10) {
            graphics.drawImage(this.doorImage, GameScreen.screenWidth, GameScreen.screenHeight, 40);
        }

        if (this.curStage != -1 && (!GameScene.tutorialEnabled || GameScene.tutorialStep != 10 || this.frameCounter % 20 > 10 && blink)) {
            graphics.drawRegion(this.doorImage, 0, 0, this.arrowWidth, this.arrowHeight, this.curStage, GameScreen.screenWidth, 0, 24);
        }
    }

    protected final void drawBasket(Graphics graphics) {
        graphics.translate(this.camX, this.camY);
        int y = (int) this.ball.screenY - (ZwierzakiMidlet.arrowHeight >> 1);
        int leftX = (int) this.ball.screenX - (ZwierzakiMidlet.arrowWidth >> 1) - 20 - ZwierzakiMidlet.levelMap[9] + ZwierzakiMidlet.levelMap[ZwierzakiMidlet.bobPhase] + 5;
        int rightX = (int) this.ball.screenX - (ZwierzakiMidlet.arrowWidth >> 1) + 20 + ZwierzakiMidlet.levelMap[9] - ZwierzakiMidlet.levelMap[ZwierzakiMidlet.bobPhase] - 5;

        // Tutorial steps 5, 7 and 8 make one of the two side images blink.
        if (GameScene.tutorialEnabled && (GameScene.tutorialStep == 5 || GameScene.tutorialStep == 7 || GameScene.tutorialStep == 8)) {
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
}
