package unnamed;

import java.util.Vector;

public final class GameScene2 extends Scene
{
    private boolean paused = false;
    private boolean finished;
    private boolean altLayout;
    private boolean ended;
    private GameScene game;
    private final int centerOffset;
    private final int bottomOffset;
    private final int bodyHeight;
    private int goodHits;
    private int offsetX;
    private boolean paused2 = false;
    private Vector2[] ballSprites;
    private int groundY;
    protected static int sharedCount;
    public BattleField world;
    private PhysicsBody activePart;
    private int ballRadius;
    private int shotCount;
    private SpriteTrail camera;

    // Builds the bodies, groups and targets of the given stage.
    private void buildStage(int level)
    {
        Vector physicsParts = null;
        switch (level)
        {
            case 18:
                paused = true;
                setLayers(1, 1, 1, 0, 2);
                initLayout(40, 40, 85, 120, 1173, 480);
                physicsParts = new Vector();
                addPart(physicsParts, 1.0f, 120.0f, 20.0f, 60.0f, -10.0f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 120.0f, 20.0f, 60.0f, -70.0f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 20.0f, 40.0f, 10.0f, -40.0f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 20.0f, 40.0f, 110.0f, -40.0f, 0.0f, 2);
                addPart(physicsParts, 3.0f, 80.0f, 60.0f, -40.0f, -30.0f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 20.0f, 200.0f, 10.0f, -180.0f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 20.0f, 160.0f, 110.0f, -160.0f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 20.0f, 140.0f, -70.0f, -130.0f, 0.0f, 2);
                addPart(physicsParts, 3.0f, 30.0f, 140.0f, 135.0f, -70.0f, 0.0f, 2);
                addShape(physicsParts, 1.0f, 0, 0, 60, 0, 0, 60, 180.0f, -110.0f, 2);
                addShape(physicsParts, 1.0f, 0, 0, 100, -20, 90, 0, 170.0f, -149.99f, 2);
                addShape(physicsParts, 1.0f, 0, 0, 30, -50, 30, 0, 85.0f, -105.0f, 2);
                addShape(physicsParts, 1.0f, 0, 0, 40, -30, 40, 50, -100.0f, -40.0f, 2);
                addShape(physicsParts, 1.0f, 0, 0, -20, -50, 40, -30, -110.0f, -75.0f, 2);
                addShape(physicsParts, 1.0f, 0, 0, -120, -40, -30, -30, -140.0f, -100.0f, 2);
                for (int side = -1; side < 2; side += 2) 
                {
                    addPart(physicsParts, 1.0f, 20.0f, 14.0f, 10 + side * 20, -240.0f, 0.0f, 2);
                    addPart(physicsParts, 1.0f, 40.0f, 14.0f, 10 + side * 30, -200.0f, 0.0f, 2);
                    addPart(physicsParts, 1.0f, 20.0f, 14.0f, 110 + side * 20, -200.0f, 0.0f, 2);
                    addPart(physicsParts, 1.0f, 20.0f, 14.0f, -70 + side * 20, -170.0f, 0.0f, 2);
                }
                addBlockGroup(physicsParts, true, true, -80, 1, 0.0f);
                addTarget(true, 1.0f, -40.0f, -20 - bodyHeight + 1);
                addTarget(true, 1.0f, -120.0f, -60 - bodyHeight + 1);
                addTarget(false, 1.0f, 0.0f, -20 - bottomOffset - 1 + 1);
                addTarget(false, 1.0f, -20.0f, -80 - bottomOffset - 1 + 1);
                break;
            case 19:
                resetQueue();
                queueItem(1);
                queueItem(1);
                queueItem(4);
                addBody(1.0f, 100.0f, 20.0f, true, true, 0.0f, -40.0f, 0);
                for (int side = -1; side < 2; side += 2) 
                {
                    addBody(1.0f, 14.0f, 30.0f, true, true, side * 40, -15.0f, 0);
                    addBody(1.0f, 60.0f, 40.0f, true, true, side * 100, -20.0f, 0);
                    addBody(1.0f, 14.0f, 40.0f, true, true, side * 123, -60.0f, 0);
                    physicsParts = new Vector();
                    addPart(physicsParts, 0.1f, 8.0f, 20.0f, side * 20, -60.0f, 0.0f, 0);
                    addShape(physicsParts, 0.1f, -10, -10, 10, -10, 0, 10, side * 20, -65.0f, 0);
                    addGroup(physicsParts, true, true);
                    addTarget(true, 1.0f, side * 95, -40 - bodyHeight);
                }
                addTarget(false, 1.0f, 0.0f, -bottomOffset);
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
                new Vector2(anchorPos).subtract(120.0f * MathUtils.cosine(0.5235988f) / 2.0f, 120.0f * MathUtils.sine(0.5235988f) / 2.0f);
                physicsParts = new Vector();
                addPart(physicsParts, 1.0f, 60.1f, 40.0f, -30.0f, -60.0f, 0.0f, 0);
                addPart(physicsParts, 2.0f, 60.1f, 40.0f, 30.0f, -60.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 20.0f, 80.0f, -70.0f, -100.0f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 20.0f, 40.0f, -70.0f, -20.0f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 14.0f, 40.0f, 52.99f, -99.99f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 14.0f, 40.0f, -7.1f, -99.99f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 60.0f, 14.0f, -110.0f, -33.01f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 80.0f, 14.0f, -120.0f, -66.99f, 0.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 40, 0, 0, 40, -40.0f, -20.0f, 0);
                addShape(physicsParts, 1.0f, -30, 0, 30, 0, 0, 10, 30.0f, -35.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 30, 30, 0, 40, 75.0f, -60.0f, 0);
                activePart = addAngledBody(1.0f, 120.0f, 20.0f, true, true, -120.0f, -50.0f, 0.0f, 2);
                ballRadius = 60;
                shotCount++;
                physicsParts.addElement(activePart);
                addPoints(2);
                addLinkedBody(3.0f, 30.0f, true, true, -58.0f, -30.0f, 2, false, 0);
                float length = MathUtils.sqrt(1000.0f);
                float unitX = 10.0f / length;
                float unitY = 30.0f / length;
                addPart(physicsParts, 2.0f, 140.0f, 20.0f, 60.0f + unitX * 10.0f + unitY * (70.0f - length), -40.0f + unitY * 10.0f - unitX * (70.0f - length), -MathUtils.probit(unitX), 3);
                addBlockGroup(physicsParts, true, true, -30, -17, 0.3926991f);
                addTarget(false, 1.0f, -45.0f, -113.0f);
                addTarget(false, 1.0f, 10.0f, -92.0f);
                addTarget(true, 1.0f, -130.0f, -bodyHeight);
                break;
            }
            case 21:
                paused = true;
                setLayers(1, 1, 1, 2, 0);
                addBody(1.0f, 20.0f, 100.0f, true, true, -200.0f, -50.0f, 0);
                addBody(1.0f, 20.0f, 100.0f, true, true, -110.0f, -50.0f, 0);
                addBody(1.0f, 140.0f, 50.0f, true, true, -150.0f, -125.0f, 2);
                addBody(1.0f, 50.0f, 30.0f, true, true, -165.0f, -15.0f, 0);
                addTarget(false, 1.0f, -165.0f, -30 - bottomOffset);
                physicsParts = new Vector();
                for (int side = -1; side < 2; side += 2) 
                {
                    addBlock(physicsParts, 15.0f, 0 + side * 30, -65.0f, 3);
                    addPart(physicsParts, 1.0f, 14.0f, 130.0f, 0 + side * 52, -95.0f, 0.0f, 2);
                    addPart(physicsParts, 1.0f, 24.0f, 30.0f, 0 + side * 47, -15.0f, 0.0f, 2);
                }
                addPart(physicsParts, 1.0f, 90.0f, 40.0f, 0.0f, -100.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 10.0f, 40.0f, 0.0f, -140.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 118.0f, 20.0f, 0.0f, -170.0f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 30.0f, 30.0f, 0.0f, -65.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 90.0f, 20.0f, 0.0f, -40.0f, 0.0f, 0);
                addShape(physicsParts, 0.1f, 0, 0, 20, -10, 20, 0, -49.0f, -185.0f, 0);
                addShape(physicsParts, 0.1f, 0, 0, 20, 10, 0, 10, 49.0f, -185.0f, 0);
                addGroup(physicsParts, true, true);
                addTarget(false, 1.0f, 0.0f, -bottomOffset);
                addTarget(false, 1.0f, -25.0f, -120 - bottomOffset);
                addTarget(true, 1.0f, 25.0f, -120 - bodyHeight);
                break;
            case 22:
            {
                altLayout = true;
                setLayers(1, 1, 1, 1, 0);
                addBody(2.0f, 220.0f, 20.0f, true, true, 0.0f, -70.0f, 2);
                addBody(2.0f, 20.0f, 60.0f, true, true, 100.0f, -30.0f, 0);
                addBody(2.0f, 20.0f, 60.0f, true, true, -100.0f, -30.0f, 0);
                float diag = MathUtils.SQRT2 * 110.0f;
                Vector physics2 = new Vector();
                addPart(physics2, 1.0f, diag + 20.0f, 20.0f, -MathUtils.SQRT2 * 21.0f / 2.0f - 55.0f, -80.0f - MathUtils.SQRT2 / 2.0f - 55.0f, -0.7853982f, 0);
                addPart(physics2, 1.0f, diag + 20.0f, 20.0f, MathUtils.SQRT2 * 21.0f / 2.0f + 55.0f, -80.0f - MathUtils.SQRT2 / 2.0f - 55.0f, 0.7853982f, 0);
                addPart(physics2, 1.0f, 20.0f, 20.0f, 0.0f, -190.0f - MathUtils.SQRT2 * 10.0f, 0.7853982f, 0);
                addGroup(physics2, true, true);
                float innerSize = MathUtils.SQRT2 * 110.0f / 2.0f - 10.0f;
                float outerSize = 110.0f - MathUtils.SQRT2 * 25.0f;
                physicsParts = new Vector();
                addPart(physicsParts, 1.0f, innerSize, 20.0f, -MathUtils.SQRT2 * 5.0f - (27.5f - MathUtils.SQRT2 * 5.0f / 2.0f), -80.0f - MathUtils.SQRT2 * 5.0f - (27.5f - MathUtils.SQRT2 * 5.0f / 2.0f), 0.7853982f, 0);
                addPart(physicsParts, 1.0f, innerSize, 20.0f, MathUtils.SQRT2 * 5.0f + (27.5f - MathUtils.SQRT2 * 5.0f / 2.0f), -80.0f - MathUtils.SQRT2 * 5.0f - (27.5f - MathUtils.SQRT2 * 5.0f / 2.0f), -0.7853982f, 0);
                addPart(physicsParts, 1.0f, 22.0f, outerSize - 2.0f, 0.0f, -80.0f - (MathUtils.SQRT2 + 1.0f) * 10.0f - outerSize / 2.0f, 0.0f, 0);
                addShape(physicsParts, 1.0f, -(int) (MathUtils.SQRT2 * 10.0f + 2.0f), 0, 0, -(int) (MathUtils.SQRT2 * 10.0f + 1.0f), (int) (MathUtils.SQRT2 * 10.0f + 2.0f), 0, 0.0f, -80.0f - MathUtils.SQRT2 * 5.0f, 0);
                addShape(physicsParts, 1.0f, -11, 0, 11, 0, 0, 12, 0.0f, -80.0f - MathUtils.SQRT2 * 10.0f - 6.0f + 0.1f, 0);
                addShape(physicsParts, 1.0f, 12, 0, -12, 0, 0, -12, 0.0f, -80.0f - MathUtils.SQRT2 * 10.0f - 10.0f - outerSize - 4.0f + 0.01f, 0);
                addGroup(physicsParts, true, true);
                addTarget(true, 1.0f, 30.0f, -bodyHeight);
                addTarget(true, 1.0f, -30.0f, -bodyHeight);
                addTarget(false, 1.0f, 50.0f, -80 - bottomOffset);
                addTarget(false, 1.0f, -50.0f, -80 - bottomOffset);
                break;
            }
            case 23:
            {
                paused = true;
                setLayers(2, 1, 2, 0, 0);
                Vector physics2 = new Vector();
                addPart(physics2, 3.0f, 120.0f, 20.0f, 0.0f, -10.0f, 0.0f, 0);
                addPart(physics2, 3.0f, 20.0f, 60.0f, 50.0f, -50.0f, 0.0f, 2);
                addPart(physics2, 3.0f, 20.0f, 60.0f, -50.0f, -50.0f, 0.0f, 2);
                addGroup(physics2, true, true);
                physicsParts = new Vector();
                addPart(physicsParts, 1.0f, 30.0f, 70.0f, 0.0f, -195.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 40.0f, 30.0f, 0.0f, -245.0f, 0.0f, 2);
                addShape(physicsParts, 1.0f, -10, 0, -5, -40, 10, 0, -50.0f, -120.0f, 0);
                addShape(physicsParts, 1.0f, -10, 0, 10, 0, 5, 40, -45.0f, -120.0f, 2);
                addShape(physicsParts, 1.0f, -20, 0, 0, -20, 0, 0, -45.0f, -149.99f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 20, 0, 0, 20, -25.01f, -150.0f, 2);
                addShape(physicsParts, 1.0f, -20, 0, 0, -30, 0, 0, -25.0f, -175.0f, 0);
                addShape(physicsParts, 1.0f, -10, 0, 5, -40, 10, 0, 50.0f, -120.0f, 2);
                addShape(physicsParts, 1.0f, -10, 0, 10, 0, -5, 40, 45.0f, -120.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 0, -20, 20, 0, 45.0f, -150.0f, 2);
                addShape(physicsParts, 1.0f, 0, 0, 20, 0, 20, 20, 25.0f, -150.0f, 0);
                addShape(physicsParts, 1.0f, -20, 0, -20, -30, 0, 0, 25.0f, -175.0f, 2);
                addGroup(physicsParts, true, true);
                addBody(3.0f, 120.0f, 20.0f, true, true, 0.0f, -90.0f, 2);
                addTarget(true, 1.0f, -20.0f, -20 - bodyHeight);
                addTarget(true, 1.0f, 20.0f, -20 - bodyHeight);
                addTarget(false, 1.0f, 0.0f, -20 - 2 * bodyHeight - 5);
                addTarget(false, 1.0f, -bottomOffset, -100 - bottomOffset);
                addTarget(false, 1.0f, bottomOffset, -100 - bottomOffset);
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
                addLinkedBody(1.0f, 15.0f, true, true, -150.0f, -15.0f, 2, false, 0);
                physicsParts = new Vector();
                addPart(physicsParts, 1.0f, 180.0f, 20.0f, 0.0f, -40.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 14.0f, 26.0f, -83.0f, -63.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 14.0f, 26.0f, 83.0f, -63.0f, 0.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 20, -20, 20, 0, -36.0f, -60.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 0, -20, 20, 0, 36.0f, -60.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 16, 0, 16, 16, 16.0f, -22.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 16, 0, 0, 16, -16.0f, -22.0f, 0);
                addBlockGroup(physicsParts, true, true, -150, 0, 0.0f);
                for (int side = -1; side <= 2; side += 2) 
                {
                    addTarget(false, 1.0f, -150 + side * 60, -50 - bottomOffset);
                    int otherSide = side * 150;
                    physicsParts = new Vector();
                    addPart(physicsParts, 3.0f, 20.0f, 180.0f, -30.0f, -90.0f, 0.0f, 2);
                    addPart(physicsParts, 3.0f, 20.0f, 180.0f, 30.0f, -90.0f, 0.0f, 2);
                    for (int k = 0; k < 4; k++) 
                    {
                        addPart(physicsParts, 1.0f, 40.0f, 14.0f, 0.0f, -20 - k * 40 - 8, 0.0f, 0);
                    }
                    addBlockGroup(physicsParts, true, true, -otherSide - 150, 0, 0.0f);
                    addTarget(false, 1.0f, -150 - otherSide, -36 - bottomOffset);
                    addTarget(false, 1.0f, -150 - otherSide, -76 - bottomOffset);
                    addTarget(false, 1.0f, -150 - otherSide, -116 - bottomOffset);
                }
                break;
            case 25:
                paused = true;
                setLayers(0, 2, 2, 1, 1);
                initLayout(40, 40, 12, 120, 1280, 480);
                for (int k = 0; k < 3; k++) 
                {
                    CompositeBody shell = createSprite(k * -140, -50);
                    world.addUnit(shell);
                    addTarget(true, 1.0f, k * -140, -20 - bodyHeight);
                }
                for (int k = 0; k < 2; k++) 
                {
                    CompositeBody shell = createSprite(-70 - k * 140, -130);
                    shell.setProgress(0.7853982f, true);
                    world.addUnit(shell);
                    addTarget(true, 1.0f, -70 - k * 140, -115.0f);
                }
                break;
            case 26:
            {
                finished = true;
                setLayers(0, 2, 3, 1, 0);
                initLayout(40, 40, 79, 120, 1280, 480);
                physicsParts = new Vector();
                addBlockBox(physicsParts, 90, 90, 0, -125, 1);
                float diag = MathUtils.SQRT2 / 2.0f;
                float leftSteep = MathUtils.SQRT2 * 45.0f - MathUtils.SQRT2 * 20.0f / 2.0f;
                addPart(physicsParts, 1.0f, 50.0f, 20.0f, -diag * (leftSteep + 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f),
                        diag * (-leftSteep - 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f) - 80.0f - 45.0f, -0.7853982f, 0);
                addPart(physicsParts, 1.0f, 50.0f, 20.0f, diag * (leftSteep + 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f),
                        diag * (-leftSteep - 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f) - 80.0f - 45.0f, 0.7853982f, 0);
                addPart(physicsParts, 1.0f, 60.0f, 20.0f, -diag * (leftSteep + 30.0f + 25.0f + 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f),
                        diag * (-leftSteep - 30.0f + 25.0f + 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f) - 80.0f - 45.0f, 0.7853982f, 0);
                addPart(physicsParts, 1.0f, 60.0f, 20.0f, diag * (leftSteep + 30.0f + 25.0f + 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f),
                        diag * (-leftSteep - 30.0f + 25.0f + 10.0f + 25.0f - MathUtils.SQRT2 * 20.0f / 2.0f) - 80.0f - 45.0f, -0.7853982f, 0);
                addBlockGroup(physicsParts, true, true, -70, 0, 0.0f);
                for (int side = -1; side < 2; side += 2) 
                {
                    addBody(3.0f, 30.0f, 80.0f, true, true, side * 30 - 70, -40.0f, 0);
                    int type = -10 + side * 40;
                    addBody(2.0f, 20.0f, 40.0f, true, true, side * 130 + type - 70, -20.0f, 0);
                    addBody(2.0f, 20.0f, 40.0f, true, true, side * 70 + type - 70, -20.0f, 0);
                    addCompositeBody(1.0f, -40, 0, 0, -20, 40, 0, true, true, side * 100 + type - 70, -50.0f, 2);
                    addTarget(true, 1.0f, side * 100 + type - 70, -bodyHeight);
                    addTarget(true, 1.0f, side * 20 - 70, -170 - bodyHeight);
                }
                addTarget(false, 1.0f, -70.0f, -bottomOffset);
                addTarget(true, 1.0f, -70.0f, -100 - bodyHeight);
                break;
            }
            case 27:
                paused = true;
                setLayers(0, 0, 0, 1, 1);
                physicsParts = new Vector();
                addPart(physicsParts, 1.0f, 180.0f, 20.0f, 0.0f, -50.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 180.0f, 20.0f, 0.0f, -110.0f, 0.0f, 0);
                for (int row = 0; row < 3; row++) 
                {
                    for (int side = -1; side < 2; side += 2) 
                    {
                        addPart(physicsParts, 1.0f, 20.0f, 40.0f, side * 30, -20 - row * 60, 0.0f, 0);
                    }
                }
                addGroup(physicsParts, true, true);
                for (int row = 0; row < 3; row++) 
                {
                    physicsParts = new Vector();
                    for (int side = -1; side < 2; side += 2) 
                    {
                        addPart(physicsParts, 1.0f, 14.0f, 40.0f, 60 * (row - 1), -20 - row * 60, side * 3.1415927f / 4.0f, 0);
                    }
                    addGroup(physicsParts, true, true);
                }
                addTarget(true, 1.0f, 0.0f, -bodyHeight);
                addTarget(true, 1.0f, 60.0f, -bodyHeight);
                addTarget(true, 1.0f, 0.0f, -bodyHeight - 120);
                addTarget(true, 1.0f, -60.0f, -bodyHeight - 120);
                break;
            case 28:
                paused = true;
                setLayers(1, 1, 2, 2, 0);
                camera.raiseJump();
                initLayout(40, 40, 55, 120, 1386, 480);
                physicsParts = new Vector();
                addShape(physicsParts, 1.0f, -40, 0, 0, -60, 40, 0, 0.0f, -230.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 60, 50, 0, 50, 70.0f, -175.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 60, 30, 0, 30, 130.0f, -135.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 60, 20, 0, 20, 190.0f, -110.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 0, 50, -60, 50, -70.0f, -175.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 0, 30, -60, 30, -130.0f, -135.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 0, 20, -60, 20, -190.0f, -110.0f, 0);
                for (int side = -1; side < 2; side += 2) 
                {
                    addPart(physicsParts, 1.0f, 20.0f, 200.0f, side * 30, -100.0f, 0.0f, 0);
                    addPart(physicsParts, 1.0f, 20.0f, 150.0f, side * 90, -75.0f, 0.0f, 0);
                    addPart(physicsParts, 1.0f, 20.0f, 120.0f, side * 150, -60.0f, 0.0f, 0);
                    addTarget(true, 1.0f, -100 + side * 120, -bodyHeight);
                    addTarget(true, 1.0f, -100 + side * 60, -bodyHeight);
                }
                addBlockGroup(physicsParts, true, true, -100, 0, 0.0f);
                addTarget(true, 1.0f, -100.0f, -bodyHeight);
                break;
            case 29:
            {
                paused = true;
                setLayers(2, 2, 1, 0, 1);
                camera.raiseJump();
                ended = true;
                initLayout(40, 40, 55, 120, 1386, 480);
                int half = (int) (30.0f * MathUtils.SQRT2 / 2.0f) + 1;
                float innerSize = MathUtils.SQRT2 * 150.0f / 2.0f - 30.0f;
                Vector obstacle1 = new Vector();
                addPart(obstacle1, 1.0f, 30.0f, 150.0f, 0.0f, -75.0f, 0.0f, 0);
                addPart(obstacle1, 1.0f, 30.0f, innerSize, 52.0f, -37.0f, -0.7853982f, 0);
                addPart(obstacle1, 1.0f, 30.0f, innerSize, 52.0f, -112.0f, 0.7853982f, 0);
                addShape(obstacle1, 1.0f, 0, -half, half, 0, 0, half, 15 + half / 2 - 0.01f, -75.0f, 0);
                addBlockGroup(obstacle1, true, true, -300, 0, 0.0f);
                Vector obstacle2 = new Vector();
                addPart(obstacle2, 1.0f, 30.0f, 150.0f, 105.0f, -75.0f, 0.0f, 0);
                addPart(obstacle2, 1.0f, 53.0f, 30.0f, 146.0f, -15.0f, 0.0f, 0);
                addPart(obstacle2, 1.0f, 53.0f, 30.0f, 146.0f, -75.0f, 0.0f, 0);
                addPart(obstacle2, 1.0f, 53.0f, 30.0f, 146.0f, -135.0f, 0.0f, 0);
                addBlockGroup(obstacle2, true, true, -300, 0, 0.0f);
                Vector obstacle3 = new Vector();
                addPart(obstacle3, 1.0f, 30.0f, 150.0f, 188.0f, -75.0f, 0.0f, 0);
                addPart(obstacle3, 1.0f, 53.0f, 30.0f, 229.0f, -15.0f, 0.0f, 0);
                addBlockGroup(obstacle3, true, true, -300, 0, 0.0f);
                Vector obstacle4 = new Vector();
                addPart(obstacle4, 1.0f, 30.0f, 150.0f, 271.0f, -75.0f, 0.0f, 0);
                addPart(obstacle4, 1.0f, 53.0f, 30.0f, 312.0f, -15.0f, 0.0f, 0);
                addBlockGroup(obstacle4, true, true, -300, 0, 0.0f);
                float chamfer = MathUtils.SQRT2 * 30.0f / 2.0f;
                float slopeLength = MathUtils.SQRT2 * 62.0f - chamfer;
                physicsParts = new Vector();
                addPart(physicsParts, 1.0f, 30.0f, 88.0f, 354.0f, -44.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, chamfer, slopeLength, 385.0f, -119.0f, 0.7853982f, 0);
                addPart(physicsParts, 1.0f, chamfer, slopeLength, 323.0f, -119.0f, -0.7853982f, 0);
                addShape(physicsParts, 1.0f, -15, 0, 0, -16, 15, 0, 354.0f, -95.5f, 0);
                addBlockGroup(physicsParts, true, true, -300, 0, 0.0f);
                addTarget(true, 1.0f, 54.0f, -133.0f);
                addTarget(true, 1.0f, 12.0f, -30 - bodyHeight);
                addTarget(false, 1.0f, -154.0f, -90 - bottomOffset);
                addTarget(false, 1.0f, -154.0f, -30 - bottomOffset);
                addTarget(false, 1.0f, -272.0f, 0 - bottomOffset);
                break;
            }
            case 30:
            {
                paused = true;
                setLayers(1, 2, 4, 0, 0);
                initLayout(40, 40, 160, 120, 1280, 480);
                setAnchor(-60, groundY);
                physicsParts = new Vector();
                addPart(physicsParts, 1.0f, 20.0f, 140.0f, -10.0f, -70.0f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 70.0f, 80.0f, -55.0f, -40.0f, 0.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 30, -60, 30, 0, -75.0f, -110.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 30, 0, 30, 30, -105.0f, -15.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 20, 0, 0, 20, -160.0f, -20.0f, 0);
                addPart(physicsParts, 1.0f, 40.0f, 20.0f, -40.0f, -130.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 80.0f, 50.0f, -130.0f, -55.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 80.0f, 40.0f, 40.0f, -20.0f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 140.0f, 20.0f, 150.0f, -30.0f, 0.0f, 2);
                addShape(physicsParts, 1.0f, 0, 0, 20, 0, 0, 20, 90.0f, -10.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 20, 0, 0, 20, 150.0f, -10.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 20, 0, 20, 20, 130.0f, -10.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 20, 0, 20, 20, 190.0f, -10.0f, 0);
                addPart(physicsParts, 1.0f, 40.0f, 20.0f, 20.0f, -80.0f, 0.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 0, -80, 40, 0, 60.0f, -80.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 0, -20, 40, 0, 20.0f, -130.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 80, -80, 80, 0, 140.01f, -80.0f, 2);
                float rot = MathUtils.cosine(0.5235988f);
                float s = MathUtils.sine(0.5235988f);
                activePart = addAngledBody(1.0f, 200.0f, 20.0f, true, true, 180.0f + 10.0f * s, -120.0f - 10.0f * rot, 0.5235988f, 3);
                ballRadius = 100;
                shotCount++;
                physicsParts.addElement(activePart);
                addPoints(3);
                addPart(physicsParts, 1.0f, 200.0f, 20.0f, 180.0f + 30.0f * s, -120.0f - 30.0f * rot, 0.5235988f, 2);
                addPart(physicsParts, 1.0f, 200.0f, 20.0f, 180.0f + 50.0f * s, -120.0f - 50.0f * rot, 0.5235988f, 2);
                addShape(physicsParts, 1.0f, 0, 0, (int) (40.0f * rot / s), 40, 0, 40, 180.0f + 20.0f * rot / s, -100.0f, 2);
                addPart(physicsParts, 1.0f, 20.0f, 60.0f, 230.0f, -50.0f, 0.0f, 0);
                addBlockGroup(physicsParts, true, true, -200, -28, 0.0f);
                addLinkedBody(5.0f, 24.0f, true, true, -90.0f, -22.0f, 2, false, 0);
                addLinkedBody(5.0f, 24.0f, true, true, -30.0f, -22.0f, 2, false, 0);
                addLinkedBody(5.0f, 29.0f, true, true, -335.0f, -29.0f, 2, false, 0);
                addTarget(true, 1.0f, 0.0f, -40 - bodyHeight - 28);
                addTarget(false, 1.0f, -180.0f, -40 - bottomOffset - 28);
                addTarget(false, 1.0f, -180.0f, -90 - bottomOffset - 28);
                addTarget(true, 1.0f, -240.0f, -80 - bodyHeight - 28);
                break;
            }
            case 31:
            {
                resetQueue();
                queueItem(1);
                queueItem(1);
                queueItem(4);
                queueItem(4);
                float c = MathUtils.cosine(1.0471976f);
                float s = MathUtils.sine(1.0471976f);
                float w = 14.0f * s + 80.0f * c;
                float h = 80.0f * s + 14.0f * c;
                float d = w * 2.0f;
                for (int row = 0; row < 3; row++) 
                {
                    int rowStep = (row << 1) + 1;
                    int tiltSign = -2 * Math.abs(row - 1) + 1;
                    for (int column = 0; column < 3 - row; column++) 
                    {
                        int columnStep = (column << 1) + 1;
                        for (int side = -1; side < 2; side += 2) 
                        {
                            addRod(3.0f, 14.0f, 80.0f, side * columnStep * w / 2.0f, -rowStep * h / 2.0f - row * 14,
                                    side * tiltSign * 0.5235988f);
                        }
                        tiltSign = -tiltSign;
                    }
                }
                addBody(3.0f, d, 14.0f, true, true, 0.0f, -h - 7.0f - (h + 14.0f), 0);
                for (int side = -1; side < 2; side += 2) 
                {
                    addCompositeBody(1.5f, -(int) (14.0f * s), 0, (int) (14.0f * s), 0, 0, (int) (14.0f * c), true, true, side * w, -2.0f * h - 14.0f + 14.0f * c / 2.0f, 0);
                    addRod(3.0f, d, 14.0f, side * d / 2.0f, -h - 7.0f, 0.0f);
                    for (int k = 0; k < 2; k++) 
                    {
                        addTarget(true, 0.3f, side * (2 - k) * w, 0 - bodyHeight - k * (h + 14.0f));
                    }
                }
                addTarget(true, 0.3f, 0.0f, 0 - bodyHeight);
                addTarget(false, 0.3f, 0.0f, 0.0f - 2.0f * (h + 14.0f) - bottomOffset);
                break;
            }
            case 32:
                paused = true;
                setLayers(1, 1, 3, 1, 1);
                initLayout(120, 80, 43, 120, 1173, 600);
                physicsParts = new Vector();
                addPart(physicsParts, 3.0f, 100.0f, 80.0f, 0.0f, -40.0f, 0.0f, 1);
                for (int side = -1; side < 2; side += 2) 
                {
                    addPart(physicsParts, 1.0f, 30.0f, 96.0f, side * 34.99f, -128.0f, 0.0f, 1);
                    addPart(physicsParts, 3.0f, 100.0f, 80.0f, side * 100, -40.0f, 0.0f, 1);
                    addPart(physicsParts, 1.0f, 16.0f, 40.0f, side * 142, -100.0f, 0.0f, 0);
                    addPart(physicsParts, 1.0f, 16.0f, 40.0f, side * 96, -100.0f, 0.0f, 0);
                    addShape(physicsParts, 1.0f, -40, 0, 0, -80, 40, 0, side * 119, -160.0f, 0);
                }
                addShape(physicsParts, 0.5f, 0, 0, 20, 0, 0, 40, -10.0f, -156.0f, 0);
                addShape(physicsParts, 0.5f, 0, 0, 20, 0, 20, 40, 10.0f, -156.0f, 0);
                addPart(physicsParts, 1.0f, 100.0f, 54.0f, 0.0f, -203.0f, 0.0f, 1);
                addShape(physicsParts, 0.2f, 0, 0, 16, 0, 0, 16, -126.0f, -112.0f, 0);
                addShape(physicsParts, 0.2f, 0, 0, 16, 0, 0, 16, 112.0f, -112.0f, 0);
                addShape(physicsParts, 0.2f, 0, 0, 16, 0, 16, 16, -112.0f, -112.0f, 0);
                addShape(physicsParts, 0.2f, 0, 0, 16, 0, 16, 16, 126.0f, -112.0f, 0);
                addShape(physicsParts, 1.0f, -54, 0, 0, 0, 0, 54, -77.0f, -203.0f, 0);
                addPart(physicsParts, 1.0f, 54.0f, 40.0f, -77.01f, -250.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 14.0f, 40.0f, -97.0f, -290.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 14.0f, 40.0f, -57.0f, -290.0f, 0.0f, 0);
                addShape(physicsParts, 1.0f, -34, 0, 0, -60, 34, 0, -77.0f, -340.0f, 0);
                addShape(physicsParts, 0.2f, 0, 0, 14, 0, 0, 14, -83.0f, -303.0f, 0);
                addShape(physicsParts, 0.2f, 0, 0, 14, 0, 14, 14, -71.0f, -303.0f, 0);
                addPart(physicsParts, 1.0f, 60.0f, 140.0f, 0.0f, -300.0f, 0.0f, 1);
                addShape(physicsParts, 1.0f, 0, 0, 54, 0, 0, 54, 57.0f, -280.0f, 0);
                addPart(physicsParts, 1.0f, 54.0f, 40.0f, 57.0f, -327.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 14.0f, 40.0f, 77.0f, -367.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 14.0f, 40.0f, 37.0f, -367.0f, 0.0f, 0);
                addShape(physicsParts, 1.0f, -34, 0, 0, -60, 34, 0, 57.0f, -417.0f, 0);
                addShape(physicsParts, 0.2f, 0, 0, 14, 0, 0, 14, 51.0f, -380.0f, 0);
                addShape(physicsParts, 0.2f, 0, 0, 14, 0, 14, 14, 63.0f, -380.0f, 0);
                addPart(physicsParts, 2.0f, 40.0f, 80.0f, 0.0f, -410.0f, 0.0f, 1);
                addShape(physicsParts, 1.0f, -30, 0, 0, -70, 30, 0, 0.0f, -484.99f, 1);
                addBlockGroup(physicsParts, true, true, -110, 0, 0.0f);
                addTarget(false, 1.0f, -229.0f, -80 - bottomOffset);
                addTarget(false, 1.0f, 9.0f, -80 - bottomOffset);
                addTarget(false, 1.0f, -187.0f, -270 - bottomOffset);
                addTarget(false, 1.0f, -53.0f, -347 - bottomOffset);
                addTarget(true, 1.0f, -110.0f, -80 - bodyHeight);
                break;
            case 33:
                paused = true;
                setLayers(1, 1, 3, 2, 1);
                initLayout(40, 40, 0, 120, 1280, 480);
                physicsParts = new Vector();
                addPart(physicsParts, 1.0f, 47.0f, 50.0f, -224.0f, -25.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 47.0f, 50.0f, -76.0f, -25.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 20.0f, 50.0f, -150.0f, -25.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 194.0f, 20.0f, -150.0f, -60.0f, 0.0f, 0);
                for (int side = -1; side < 2; side += 2) 
                {
                    addPart(physicsParts, 1.0f, 20.0f, 70.0f, -150 + side * 46, -105.0f, 0.0f, 0);
                    addTarget(true, 1.0f, -150 + side * 30, -bodyHeight);
                    addTarget(false, 1.0f, -150 + side * 23, -120 - bottomOffset);
                }
                addPart(physicsParts, 1.0f, 72.0f, 50.0f, -150.0f, -95.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 20.0f, 40.0f, -150.0f, -140.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 112.0f, 20.0f, -150.0f, -170.0f, 0.0f, 0);
                addGroup(physicsParts, true, true);
                for (int k = 0; k < 2; k++) 
                {
                    physicsParts = new Vector();
                    int startX = -k * 301;
                    for (int side = -1; side < 2; side += 2) 
                    {
                        addPart(physicsParts, 1.0f, 20.0f, 106.0f, side * 43, -103.0f, 0.0f, 1);
                        addPart(physicsParts, 1.0f, 26.0f, 14.0f, side * 20, -83.0f, 0.0f, 0);
                        addPart(physicsParts, 1.0f, 26.0f, 14.0f, side * 20, -123.0f, 0.0f, 0);
                        addTarget(false, 1.0f, startX + side * 20, -50 - bottomOffset);
                    }
                    addPart(physicsParts, 1.0f, 106.0f, 50.0f, 0.0f, -25.0f, 0.0f, 1);
                    addPart(physicsParts, 1.0f, 14.0f, 106.0f, 0.0f, -103.0f, 0.0f, 0);
                    addPart(physicsParts, 1.0f, 106.0f, 20.0f, 0.0f, -166.0f, 0.0f, 1);
                    addShape(physicsParts, 1.0f, -60, 0, 0, -30, 60, 0, 0.0f, -190.99f, 1);
                    addBlockGroup(physicsParts, true, true, startX, 0, 0.0f);
                }
                break;
            case 34:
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
                addPart(physicsParts, 1.0f, 160.0f, 20.0f, 0.0f, -70.0f, 0.0f, 0);
                addPart(physicsParts, 1.0f, 160.0f, 20.0f, 0.0f, -10.0f, 0.0f, 2);
                for (int side = -1; side < 2; side += 2) 
                {
                    addPart(physicsParts, 1.0f, 20.0f, 40.0f, 0 + side * 70, -40.0f, 0.0f, 0);
                    addPart(physicsParts, 1.0f, 20.0f, 40.0f, 0 + side * 24, -40.0f, 0.0f, 0);
                    addLinkedBody(3.0f, 20.0f, false, false, side * 60, -20.0f, 1, false, 0);
                    addTarget(false, 1.0f, 0 + side * 46, -160 - bottomOffset);
                }
                addShape(physicsParts, 1.0f, 0, 0, 0, 80, -50, -70, -105.0f, -75.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 12, 37, -30, 60, -138.98999f, -150 + Math.max(60, 37) / 2, 0);
                addShape(physicsParts, 1.0f, 0, 0, 5, -20, 12, 17, -124.0f, -152.0f, 0);
                addShape(physicsParts, 1.0f, 0, 0, 20, 0, 20, 30, -70.0f, 15.0f, 2);
                addShape(physicsParts, 1.0f, 0, 0, 30, 40, 0, 40, 95.0f, -60.0f, 0);
                addPart(physicsParts, 1.0f, 30.0f, 40.0f, 95.0f, -20.0f, 0.0f, 2);
                addPart(physicsParts, 1.0f, 20.0f, 80.0f, -50.0f, 40.0f, 0.0f, 2);
                addShape(physicsParts, 1.0f, 0, 0, 20, -40, 20, 0, -70.0f, 60.0f, 2);
                addPart(physicsParts, 1.0f, 20.0f, 40.0f, 99.99f, 20.0f, 0.0f, 2);
                addShape(physicsParts, 1.0f, 0, 0, 16, 0, 16, 40, 82.0f, 20.0f, 2);
                addShape(physicsParts, 1.0f, 0, 0, 20, 0, 10, 40, 100.0f, 60.0f, 2);
                addShape(physicsParts, 1.0f, 0, 0, 10, -40, 20, 0, 90.0f, 60.0f, 2);
                addBlockGroup(physicsParts, true, true, 0, -140, 0.0f);
                addBody(3.0f, 240.0f, 20.0f, true, true, 0.0f, -50.0f, 2);
                addTarget(false, 1.0f, 0.0f, -160 - bottomOffset);
                break;
            default:
                addBody(1.0f, 20.0f, 100.0f, false, false, 0.0f, -100.0f, 0);
                break;
        }
        if (physicsParts != null) 
        {
            physicsParts.removeAllElements();
        }
    }
}
