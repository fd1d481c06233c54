package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public final class GameScene2 extends Scene {

    public static final String[] CHAR_NAMES = {"char_squirrel", "char_skunk", "char_turtle", "char_hedgehog", "char_rabbit"};

    private int meteorCount;
    private float panelY;
    private int infoY;
    private float rotation;
    private int comboTimer;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int fadeAlpha;
    private static int aimScreenX;
    private static int aimScreenY;
    private Image frameCorner;

    private int aimPointCount = 0;
    private int cooldown = 0;
    private Point2i[] boxes;
    private boolean doneFlag = false;

    public Vector2 background;
    private Vector2[] pathPoints;
    private int anchorX;
    private int anchorY;
    public Ball[] enemies;
    private Vector sprites;
    private int[][] grid;
    private int[][] aimPoints;
    private int[][] hitMap;
    private int stateTimer;
    private int phaseTimer;
    private SpriteTrail camera;
    private final int launcherTopY;
    private boolean stepping = false;
    private boolean paused2 = false;
    private boolean hasPending;
    private int idleTicks = 0;

    public int ballSize;
    public Point2i aimArrow;
    public boolean aiming;
    private boolean hasConeCharacter;
    private int explosionFrame;
    public boolean debugView = false;
    private int cameraOffset;
    private final int offsetY2;
    private final int resultPanelHeight;
    private GameScene game;
    private boolean paused = false;

    protected int frameCounter;

    protected int score;

    public int cameraMode;
    protected int medal;

    protected Image[] backgroundImages;

    protected  Image[] ballImages;

    public ImageBlob[] bodies;

    private int[] characterPixels;

    private Image arrowImage;
    private Image coinImage;
    protected Image aimImage;
    private Image backgroundImage2;
    private Image explosionImage;

    protected char[] scoreChars;
    protected int cameraY;
    private final int boardWidth;
    private int boardHeight;
    public BattleField world;
    private int boardOffset;

    private int targetSlotMode;

    private boolean animPaused;
    
    int[] characterSlots;
    protected int[] characterCounts;
    protected boolean[] flags;
    
    private int animPhase;
    private int goodHits;
    private int dragX;
    private int comboCount2;

    protected int stage;
    public PhysicsBody ball;
    private int shotCount;
    private boolean inputLocked;
    private boolean ended;
    private final int centerOffset;
    private final int bottomOffset;
    private final int bodyHeight;
    private final int bigTargetHalfWidth;
    private final int smallTargetHalfWidth;
    private final int hudHeight;
    protected static int state;
    protected static int debugMode;
    private int offsetY, offsetX;
    protected Image animationSheet;
    
    private Image[] bgImages;
    private Image[] bigTargetEyeImages;
    private Image[] headImages;
    private Image[] legImages;
    private Image[] grassImages;
    private Image buttonImage;
    private int loadCounter;

    private boolean finished;
    private int slotOffsetX;
    private int slotOffsetY;
    private int scrollSpan;
    private int attempt;
    
    
    private CompositeBody createStructure(int height, int shiftX) {
        Vector structureParts = new Vector();

        addDamageIntoVector(structureParts, 1.0F, 60.0F, height, -90.0F, 0 * height - (height >> 1), 0.0F, 0);
        addDamageIntoVector(structureParts, 1.0F, 60.0F, height, 90.0F, 0 * height - (height >> 1), 0.0F, 0);
        for (int row = 1; row < 4; row++) {
            for (int col = 1; col < 5 - row; col++) {
                addDamageIntoVector(structureParts, 1.0F, 60.0F, height, -150 + col * 60 + row * 30, -row * height - (height >> 1), 0.0F, 0);
            }
        }
        for (int i = 0; i < 5; i++) {
            addBoxInto(structureParts, 1.0F, 0, 0, 30, -height, 30, 0, -150 + i * 30 + 15, -(height >> 1) - i * height, 0);
            addBoxInto(structureParts, 1.0F, 0, 0, 0, -height, 30, 0, 150 - i * 30 - 15, -(height >> 1) - i * height, 0);
        }

        CompositeBody structure = new CompositeBody(structureParts, true, true);
        structure.setPosition(structure.position.x + shiftX, structure.position.y + 0.0F);

        return structure;
    }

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

    private void drawResultPanel(Graphics g, int sleft, int stop, int resultPanelWidth, boolean theLevelIsClear) {
        g.translate(sleft, stop);

        if (theLevelIsClear) {
            g.setColor(0x999999);
            g.fillRect(3, 3, 116, resultPanelHeight - 6);
            ImageUtils.drawBorder(g, 0, 0, 122, resultPanelHeight, frameCorner);
            g.drawImage(arrowImage, 12, 10, 0);
        }

        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.translate(61, resultPanelHeight - 2 * bigTargetHalfWidth - 3);
        g.drawImage(bgImages[2], -resultPanelWidth, 0, 0);
        g.drawImage(headImages[2], resultPanelWidth - 2 * smallTargetHalfWidth - 22, bigTargetHalfWidth - smallTargetHalfWidth, 0);
        g.drawImage(coinImage, -resultPanelWidth + 2 * bigTargetHalfWidth, bigTargetHalfWidth - 5, 0);
        g.drawRegion(coinImage, 0, 0, 22, 11, 0, resultPanelWidth - 22, bigTargetHalfWidth - 5, 0);
        g.translate(-61, -(resultPanelHeight - 2 * bigTargetHalfWidth - 3));

        g.translate(-sleft, -stop);
    }

    protected final void initResultScreen(boolean clear) {
        arrowImage = ImageUtils.loadImage("resultBG");
        coinImage = ImageUtils.loadImage("miniboxik");
        frameCorner = ImageUtils.loadImage("framecorner");
        backgroundImage2 = null;

        fadeAlpha = offsetY2 + resultPanelHeight - 2 * bigTargetHalfWidth + (bigTargetHalfWidth - 5);
        fadeAlpha += 11 - BitmapFont.NUM_FONT.lineHeight >> 1;
        fadeAlpha -= 3;
        endX = (GameScreen.screenWidth >> 1) + 2 * bigTargetHalfWidth + (22 - BitmapFont.NUM_FONT.getStringWidth(Integer.toString(animPhase)) >> 1);
        endY = (GameScreen.screenWidth >> 1) - 22 + (22 - BitmapFont.NUM_FONT.getStringWidth(Integer.toString(goodHits)) >> 1);

        if (clear) {
            if (score > (cameraY * 85 / 100)) {
                aimImage = ImageUtils.adjustHsv(ImageUtils.loadImage("resultMedal"), 48, 100, 120);
                medal = 1;
            } else if (score > (cameraY * 70 / 100)) {
                aimImage = ImageUtils.adjustHsv(ImageUtils.loadImage("resultMedal"), 180, 10, 120);
                medal = 2;
            } else {
                aimImage = ImageUtils.adjustHsv(ImageUtils.loadImage("resultMedal"), 20, 50, 100);
                medal = 3;
            }
        } else {
            aimImage = ImageUtils.loadImage("resultFail");
        }
        meteorCount = GameScreen.screenWidth - 47 >> 1;
        startX = 21 + (GameScreen.screenWidth - 122 >> 1) + 12;
        startY = 56 + offsetY2 + 10 + 1;

        scoreChars = Integer.toString(score).toCharArray();
        panelY = -47.0F;
        infoY = offsetY2 + 13;
        rotation = 0.0F;
        comboTimer = 0;
    }

    protected final void loadLevelGraphics(boolean firstLoad) {
        targetSlotMode = Math.min(5, (attempt - 1) / 10 + 1);

        try {
            backgroundImages = new Image[1];
            backgroundImages[0] = ImageUtils.loadImage("bg_" + targetSlotMode);
        } catch (OutOfMemoryError ex) {
            backgroundImages = null;
            System.gc();
        }
        try {
            grassImages = new Image[2];

            grassImages[0] = ImageUtils.loadImage("tree_" + targetSlotMode + "a");
            grassImages[1] = ImageUtils.loadImage("tree_" + targetSlotMode + "b");

            if (firstLoad) {
                scrollSpan = grassImages[0].getWidth();
                slotOffsetX = grassImages[0].getHeight();

                grassImages[1].getWidth();
                slotOffsetY = grassImages[1].getHeight();
            }
        } catch (OutOfMemoryError ex) {
            grassImages = null;
            System.gc();
        }
         try {
            switch(targetSlotMode) {
                case 1:
                    buttonImage = ImageUtils.adjustHsv(ImageUtils.loadImage("grass"), 80, 80, 100);
                    break;
                    
                case 2:
                    buttonImage = ImageUtils.adjustHsv(ImageUtils.loadImage("grass"), 283, 50, 80);
                    break;
                    
                case 3:
                    buttonImage = ImageUtils.adjustHsv(ImageUtils.loadImage("grass"), 203, 60, 100);
                    break;
                    
                case 4:
                    buttonImage = ImageUtils.adjustHsv(ImageUtils.loadImage("grass"), 15, 90, 100);
                    break;
                    
                case 5:
                    buttonImage = ImageUtils.adjustHsv(ImageUtils.loadImage("grass"), 0, 0, 60);
                    break;
                    
            }
        } catch (OutOfMemoryError ex) {
            buttonImage = null;
            System.gc();
        }
    }

    private void resetQueue() {
        characterSlots = new int[20];
        characterCounts = new int[5];
        stage = 0;
    }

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

    private void queueItem(int i) {
        characterSlots[stage] = i;
        stage++;
        if (ballImages[i] == null) {
            ballImages[i] = ImageUtils.loadImage(CHAR_NAMES[i] + "1");
            characterCounts[i]++;
        }
    }

    protected final Image[] loadCharacterImages() {
        for (int i = 0; i < ballImages.length; i++) {
            if (ballImages[i] == null || characterCounts[i] == 0) {
                ballImages[i] = ImageUtils.loadImage(CHAR_NAMES[i] + "1");
            }
        }
        return ballImages;
    }

    protected final void releaseCharacterImages() {
        for (int i = 0; i < characterCounts.length; i++) {
            if (characterCounts[i] == 0) {
                ballImages[i] = null;
            }
        }
    }

    private void addBlock(Vector collection, float massInSquareCm, float initX, float initY, int material) {
        ImageBlob body = new ImageBlob(1.0F, massInSquareCm, true, true, material, 0);
        body.flipped = false;
        body.moveTo(initX, initY);
        body.position.y += launcherTopY;
        collection.addElement(body);
        addPoints(0);
        stateTimer++;
    }

    private void addStackedBlock(float angleLower, float angleUpper, boolean spinClockwise, boolean jumpEsaped, float initX, float initY, int material, boolean flipX, int typeid) {
        ImageBlob body = new ImageBlob(angleLower, angleUpper, spinClockwise, jumpEsaped, material, typeid);
        body.flipped = flipX;
        body.moveTo(initX, initY);
        body.position.y += launcherTopY;
        world.addUnit(body);
        addPoints(typeid);
        stateTimer++;
    }

    private void addBall(float proginc, float angleLower, float progressMin, float progressMax) {
        Cuboid body = new Cuboid(1.0F, proginc, angleLower, false, false);
        body.moveTo(progressMin, progressMax);
        body.position.y += launcherTopY;
        world.addUnit(body);
        shotCount++;
    }

    private void addDamageBody(float proginc, float angleLower, float progressMin, boolean jumpEscaped, boolean isInteractive, float x, float y, int debuid) {
        CuboidDamage body = createDamageBody(proginc, angleLower, progressMin, jumpEscaped, isInteractive, x, y, 0.0F, debuid);
        world.addUnit(body);
        addPoints(debuid);
        shotCount++;
    }

    private void addDamageBlock(float proginc, float angleLower, float progressMin, float x, float y, float angle) {
        CuboidDamage body = createDamageBody(proginc, angleLower, progressMin, true, true, x, y, angle, 0);
        world.addUnit(body);
        addPoints(0);
        shotCount++;
    }

    private void addDamageIntoVector(Vector collection, float proginc, float angleLower, float progressMin, float x, float y, float angle, int debuid) {
        CuboidDamage body = createDamageBody(proginc, angleLower, progressMin, true, true, x, y, angle, debuid);
        collection.addElement(body);
        addPoints(debuid);
        shotCount++;
    }

    private void addBlockGroup(Vector bodies, boolean jumpEscaped, boolean isInteractive, int x, int y, float angle) {
        CompositeBody compositeBody = new CompositeBody(bodies, jumpEscaped, isInteractive);
        compositeBody.setPosition(compositeBody.position.x + x, compositeBody.position.y + y);
        if (Math.abs(angle) > 0.0001F) {
            compositeBody.setAngle(angle, true);
        }
        world.addUnit(compositeBody);
    }

    private void addGroup(Vector bodies, boolean jumpEscaped, boolean isInteractive) {
        CompositeBody compositeBody = new CompositeBody(bodies, jumpEscaped, isInteractive);
        world.addUnit(compositeBody);
    }

    private void addBox(float proginc, int x1, int y1, int x2, int y2, int x3, int y3, boolean jumpEscaped, boolean isInteractive, float x, float y, int debuid) {
        PolygonBody body = createBox(proginc, x1, y1, x2, y2, x3, y3, jumpEscaped, isInteractive, x, y, debuid);
        world.addUnit(body);
        addPoints(debuid);
        phaseTimer++;
    }

    private void addBoxInto(Vector collection, float proginc, int x1, int y1, int x2, int y2, int x3, int y3, float x, float y, int debuid) {
        PolygonBody body = createBox(proginc, x1, y1, x2, y2, x3, y3, true, true, x, y, debuid);
        collection.addElement(body);
        addPoints(debuid);
        phaseTimer++;
    }

    private void addRound(Vector collection, int type, int typeToSpawn, int correctTarget, float x, float y, float angle) {
        Jelly jolly = new Jelly(1.0F, type, 0, typeToSpawn, 0, 0, correctTarget, true, true, 0);
        if (angle != 0.0F) {
            jolly.setAngle(angle, true);
        }
        jolly.moveTo(x, y + launcherTopY);
        collection.addElement(jolly);
        addPoints(0);
        phaseTimer++;
    }

    private PolygonBody createBox(float proginc, int x1, int y1, int x2, int y2, int x3, int y3, boolean jumpEscaped, boolean isInteractive, float x, float y, int debuid) {
        PolygonBody body = new Jelly(proginc, x1, y1, x2, y2, x3, y3, jumpEscaped, isInteractive, debuid);
        boxes[0].set(x1, y1);
        boxes[1].set(x2, y2);
        boxes[2].set(x3, y3);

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
        body.moveTo(x + (body.position.x - (minX + ((maxX - minX) / 2))), y + (body.position.y - (minY + ((maxY - minY) / 2))) + launcherTopY);
        return body;
    }

    private CuboidDamage createDamageBody(float proginc, float angleLower, float progressMin, boolean jumpEscaped, boolean isInteractive, float x, float y, float angle, int debuid) {
        CuboidDamage body = new CuboidDamage(proginc, angleLower, progressMin, jumpEscaped, isInteractive, debuid);
        body.moveTo(x, y + launcherTopY);
        if (angle != 0.0F) {
            body.setAngle(angle, true);
        }
        return body;
    }

    private void addPoints(int compositeId) {
        switch (compositeId) {
            case 0:
                cameraY += 10;
                break;
            case 1:
                cameraY += 15;
                break;
            case 2:
                cameraY += 20;
                break;
            case 3:
                cameraY += 25;
                break;
            default:
                throw new Error("Scene.addPointsToCollect(): " + compositeId + " there is no such material");
        }
    }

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

    protected final boolean isQueued(int i) {
        for (int j = 0; j < stage; j++) {
            if (characterSlots[j] == i && flags[j]) {
                return true;
            }
        }
        return false;
    }

    // Samples the predicted flight path into aimPoints
    public final void computeTrajectory() {
        SpriteTrail t = camera;
        t.kickPower = -t.velocity * t.jumpHeight;
        Vector2 v0 = new Vector2(t.kickPower * t.orientation.cos, t.kickPower * t.orientation.sin);
        Vector2 pos = camera.body.position;

        float dx = -(anchorX - boardWidth) / aimPoints.length;
        float v0y = v0.y;
        float baseY = pos.y;
        float baseX = pos.x;

        for (int i = 0; i < aimPoints.length; i++) {
            float t2 = i * dx;
            float y = 100.0F * MathUtils.square(t2 / v0.x) + v0y * t2 / v0.x + baseY;
            aimPoints[i][0] = (int) (PhysicsBody.scale * (t2 + baseX));
            aimPoints[i][1] = (int) (PhysicsBody.scale * y);
        }
    }

    private void spawnEnemy(boolean left, float speed, float x, float y) {
        ImageBlob ball2;
        if (left) {
            dragX++;
            ball2 = new ImageBlob(speed, bodyHeight, bgImages, bigTargetEyeImages, 6, 8);
            cameraY += 40;
        } else {
            comboCount2++;
            ball2 = new ImageBlob(speed, bottomOffset, headImages, legImages, 4, 6);
            cameraY += 30;
        }
        ball2.moveTo(x, y + launcherTopY);
        ball2.start();
        world.addUnit(ball2);
        sprites.addElement(ball2);
        idleTicks++;
    }

    protected static void setWindStrength(boolean high) {
        if (high) {
            BattleField.setTimeStep(0.015F);
            return;
        }
        BattleField.setTimeStep(0.05F);
    }

    protected final void activateAllQueued() {
        for (int i = 0; i < stage; i++) {
            flags[i] = true;
        }
    }

    protected final void setPendingImage(Image source, int index) {
        animationSheet = source;

        for (int i = 0; i < stage; i++) {
            if (characterSlots[i] == index) {
                flags[i] = true;
                return;
            }
        }
    }

    protected final void setCameraFollow(boolean follow) {
        ball.setEnabled(follow);
    }

    protected final void launchLeft() {
        enterCameraShift(2, -boardOffset + boardWidth, 120.0F, 2);
    }

    protected final void launchRight(int nextMode) {
        enterCameraShift(2, boardWidth >> 1, 120.0F, nextMode);
    }

    protected final void restartLevel() {
        setCameraFollow(true);
        ball.setPosition(anchorX, anchorY);
        if (cameraMode == 0) {
            aimArrow = new Point2i(ball.position.x + (ballSize >> 1), ball.position.y + (ballSize >> 1));
        }
        ball.stop();
        ball.setAngle(0.0F, false);
        world.scheduler.clear();
        SlotIndicator.integrateBodies(world.units);
        ZwierzakiMidlet.resetClock();
        frameCounter = 0;
        ball.onEvent(0);
        if (cameraMode == 0) {
            hasConeCharacter = true;
        }
        updateAim(false);
    }

    protected final void nextLevel() {
        updateAim(false);

        setCameraFollow(true);
        ball.setPosition(anchorX, anchorY);
        if (cameraMode == 0) {
            aimArrow = new Point2i(ball.position.x + (ballSize >> 1), ball.position.y + (ballSize >> 1));
        }
        ball.stop();
        ball.setAngle(0.0F, false);

        if (ball instanceof CompositeBody) {
            ((CompositeBody) ball).getBody(0).setAngle(0.0F, false);
            ((CompositeBody) ball).getBody(0).stop();
        }
        world.scheduler.clear();
        SlotIndicator.integrateBodies(world.units);
        ZwierzakiMidlet.resetClock();
        frameCounter = 0;
        if (!GameScene.infinityAvailable) {
            stage--;
        }
        removeFirstCharacter(stage, stage + 1);
        if (cameraMode != characterSlots[0]) {
            refreshCharacterImages();
        } else {
            ball.onEvent(0);
        }
        if (cameraMode == 0) {
            hasConeCharacter = true;
        }
        cooldown = aimPointCount;
        aimPointCount = 0;
        for (int i = 0; i < hitMap.length; i++) {
            hitMap[i][0] = aimPoints[i][0];
            hitMap[i][1] = aimPoints[i][1];
        }

        if (GameScene.extrasAvailable) {
            camera.drawAt(false);
        }
    }

    protected final void showResult(boolean flyCharacter) {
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
        characterPixels = ((ImageBlob) b).pixels;

        ball.stop();

        if (GameScene.extrasAvailable) {
            ball.setPosition(aimScreenX, aimScreenY);
            if (cameraMode == 0) {
                Vector2 v0 = camera.orientation.rotate(20 + (ballSize >> 1), ballSize >> 1);
                v0.add(offsetX, offsetY);
                aimArrow.set(v0.x, v0.y);
            }
            camera.drawAt(true);
        } else {
            ball.setPosition(offsetX, offsetY - 8);
            if (cameraMode == 0) {
                aimArrow.set(
                        offsetX + 20 + (ballSize >> 1),
                        offsetY + (ballSize >> 1));
            }
            camera.reset(true);
        }

        ball.setAngle(0.0F, false);
        animPaused = false;

        SpriteTrail c = camera;
        c.endPoint.set(c.body.position.x, c.body.position.y);

        camera.relaxChain();
        world.scheduler.clear();
        SlotIndicator.integrateBodies(world.units);
        frameCounter = 0;
        BattleField.isAlternate = true;

        if (GameScene.trajectoryAvailable) {
            computeTrajectory();
        }

        if (cameraMode == 0) {
            explosionImage = ImageUtils.loadImage("explosion");
            explosionFrame = 0;
            enemies = new Ball[1];
            enemies[0] = new Ball(ballSize >> 1, 0);
            enemies[0].setPosition(aimArrow.x, aimArrow.y);
            world.allocateSlots(1);
        }

        doneFlag = true;
        ZwierzakiMidlet.resetClock();
    }

}
