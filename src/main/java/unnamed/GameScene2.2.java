package unnamed;

import java.util.Vector;

public final class GameScene2 extends Scene {

    private Vector2 ballSprites[];

    private boolean flag;

    private boolean paused = false;
    private boolean paused2 = false;

    private static int timeLimit = 4500;
    private final int anchorOffset;
    private final int freeAnchorOffset;
    protected static int state;
    public boolean debugView = false;

    private final int unitSize;
    protected int stage;
    private int counter;
    private int goodHits;
    private int ballRadius;
    private PhysicsBody activePart;
    private boolean finished;
    public BattleField world;
    private int shotCount;

    /**
     * Builds the parts, anchors and groups of layout {@code id}.
     */
    private void addSpriteRight(int id) {
        Vector vec;
        switch (id) {
            case 1:
                setPartCounts(3, 0, 0, 0, 0);
                addPart(1.0f, 20.0f, 100.0f, true, true, 0.0f, -50.0f, 0);
                for (int k = -1; k < 2; k += 2) {
                    addPart(1.0f, 20.0f, 100.0f, true, true, (float) (90 * k), -50.0f, 0);
                    addPart(1.0f, 100.0f, 20.0f, true, true, (float) (50 * k), -110.0f, 0);
                    addPolygon(1.0f, -50, 20, 0, -20, 50, 20, true, true, (float) (50 * k), -140.0f, 0);
                    addAnchor(true, 1.0f, (float) (45 * k), (float) (-anchorOffset));
                }
                if (Game.extendedMode) {
                    addAnchor(true, 1.0f, (float) (-150), (float) (-anchorOffset));
                    addAnchor(false, 1.0f, (float) (-170 - anchorOffset - freeAnchorOffset), (float) (-freeAnchorOffset));
                }
                break;
            case 2:
                setPartCounts(2, 0, 2, 0, 0);
                addPart(1.0f, 20.0f, 50.0f, true, true, 0.0f, -25.0f, 0);
                for (int k = -1; k < 2; k += 2) {
                    addPart(1.0f, 20.0f, 50.0f, true, true, (float) (100 * k), -25.0f, 0);
                    addPart(1.0f, 110.0f, 20.0f, true, true, (float) (55 * k), -60.0f, 0);
                    addPart(1.0f, 20.0f, 50.0f, true, true, (float) (55 * k), -95.0f, 0);
                    addAnchor(true, 1.0f, (float) (55 * k), (float) (-anchorOffset));
                }
                addPolygon(1.0f, 65, 20, -65, 20, 0, -10, true, true, 0.0f, -135.0f, 0);
                addPolygon(1.0f, -25, 25, 25, -25, 25, 25, true, true, -90.0f, -95.0f, 0);
                addPolygon(1.0f, -25, 25, -25, -25, 25, 25, true, true, 90.0f, -95.0f, 0);
                addAnchor(true, 1.0f, (float) (0), (float) (-70 - anchorOffset));
                break;
            case 3:
                setPartCounts(2, 1, 1, 0, 0);
                addPart(1.0f, 80.0f, 50.0f, true, true, 0.0f, -75.0f, 0);
                for (int k = -1; k < 2; k += 2) {
                    addPart(1.0f, 20.0f, 50.0f, true, true, (float) (40 * k), -25.0f, 0);
                    addPart(1.0f, 20.0f, 50.0f, true, true, (float) (100 * k), -25.0f, 0);
                    addPart(1.0f, 20.0f, 50.0f, true, true, (float) (30 * k), -125.0f, 0);
                    addAnchor(false, 1.0f, (float) (70 * k), (float) (-freeAnchorOffset));
                    addPolygon(1.0f, 35 * k, -25, 35, 25, -35, 25, true, true, (float) (-k * 75), -75.0f, 0);
                }
                addPolygon(1.0f, -50, 20, 0, -20, 50, 20, true, true, 0.0f, -170.0f, 0);
                addAnchor(true, 1.0f, 0.0f, (float) (-anchorOffset));
                addAnchor(false, 1.0f, 0.0f, (float) (-100 - freeAnchorOffset));
                break;
            case 4:
                setPartCounts(2, 0, 0, 0, 0);
                for (int i = 0; i < 2; i++) {
                    int k = i * 2 - 1;
                    addPart(1.0f, 20.0f, 40.0f, true, true, 90.0f * k, -150.0f, 0);
                    for (int j = 0; j < 2; j++) {
                        addPolygon(1.0f, -10, 30, 0, -30, 10, 30, false, false, k * (20.0f + j * 40.0f), -30.0f, 0);
                        addAnchor(false, 1.0f, (float) (k * (20 + j * 40)), (float) (-130 - freeAnchorOffset));
                    }
                }
                addPart(1.0f, 200.0f, 20.0f, false, false, 0.0f, -120.0f, 2);
                addPolygon(1.0f, -100, 20, 0, -20, 100, 20, true, true, 0.0f, -190.0f, 0);
                break;
            case 5:
                setPartCounts(1, 1, 1, 0, 0);
                for (int k = -1; k < 2; k += 2) {
                    for (int i = 1; i < 4; i++)
                        addRotated(1.0f, 40.0f, 40.0f, k * 20 * i * MathUtils.SQRT2,
                             -(4 - i) * 20 * MathUtils.SQRT2 + -40.0f, 0.7853982f);
                    addPart(1.0f, 40.0f, 40.0f, true, true,
                    k * (80.0f * MathUtils.SQRT2 - (MathUtils.SQRT2 * 40.0f - 40.0f) / 2.0f - 1.0f), -20.0f, 0);
                    addPolygon(1.0f, -(int) (20.0f * MathUtils.SQRT2) - 1, 1,
                     0, -(int) (20.0f * MathUtils.SQRT2), (int) (20.0f * MathUtils.SQRT2) + 1,
                      1, true, true,
                      k * 80 * MathUtils.SQRT2, -10.0f * MathUtils.SQRT2 + -40.0f, 0);
                    addAnchor(false, 1.0f, (float) (k * 40), (float) (-freeAnchorOffset));
                }
                addRotated(1.0f, 40.0f, 40.0f, 0.0f, -80.0f * MathUtils.SQRT2 + -40.0f, 0.7853982f);
                addAnchor(true, 1.0f, (float) (0), (float) (-anchorOffset));
                break;
            case 6:
                initLayout(40, 40, 160, 120, 1066, 480);

                setPartCounts(1, 1, 1, 0, 0);
                for (int i = -1; i < 2; i += 2) {
                    for (int j = 0; j < 2; j++) {
                        addPart(1.0f, 20.0f, 80.0f, true, true, (float) (i * (30 + 60 * j)), -60.0f, 0);
                        addPart(1.0f, 40.0f, 20.0f, true, true, (float) (i * (30 + 60 * j)), -110.0f, 0);
                    }
                    addAnchor(false, 1.0f, (float) (60 * i), (float) (-freeAnchorOffset - 20));
                }
                addPolygon(1.0f, -120, 0, 0, -40, 120, 0, true, true, 0.0f, -160.0f, 0);
                addPart(1.0f, 220.0f, 20.0f, true, true, 0.0f, -130.0f, 0);
                addBall(220.0f, 10.0f, 0.0f, -15.0f);
                addBall(260.0f, 10.0f, 0.0f, -5.0f);
                addAnchor(false, 1.0f, 0.0f, (float) (-freeAnchorOffset - 20));
                break;
            case 7:
            	paused = true;
                setPartCounts(2, 0, 0, 1, 0);
                vec = new Vector();
                addVectorPart(vec, 1.0f, 20.0f, 100.0f, -80.0f, -50.0f, 0.0f, 0);
                addVectorPart(vec, 1.0f, 20.0f, 100.0f, 0.0f, -50.0f, 0.0f, 0);
                addVectorPart(vec, 1.0f, 20.0f, 100.0f, 80.0f, -50.0f, 0.0f, 0);
                addVectorPart(vec, 1.0f, 60.0f, 40.0f, -40.0f, -20.0f, 0.0f, 0);
                addVectorPart(vec, 1.0f, 60.0f, 20.0f, 40.0f, -30.0f, 0.0f, 0);
                addVectorPart(vec, 1.0f, 180.0f, 20.0f, 0.0f, -110.0f, 0.0f, 0);
                addVectorPoly(vec, 1.0f, 0, 0, 20, 0, 0, 20, 20.0f, -10.0f, 0);
                addVectorPoly(vec, 1.0f, -20, 0, 0, 0, 0, 20, 60.0f, -10.0f, 0);
                addVectorPoly(vec, 1.0f, 0, 0, 20, 0, 0, 20, -140.0f, -10.0f, 0);
                addVectorPoly(vec, 1.0f, -20, 0, 0, 0, 0, 20, -100.0f, -10.0f, 0);
                addVectorPoly(vec, 1.0f, 0, 0, 0, 60, -60, 60, -120.0f, -90.0f, 0);
                addVectorPart(vec, 1.0f, 60.0f, 40.0f, -120.0f, -40.0f, 0.0f, 0);
                addVectorPart(vec, 1.0f, 30.0f, 60.0f, -165.0f, -30.0f, 0.0f, 0);

                addBallSpot(3.0f, 20.0f, true, true, -80.0f, -20.0f, 0, false, 0);
                addBallSpot(3.0f, 20.0f, true, true, 80.0f, -20.0f, 0, false, 0);
                addAnchor(true, 1.0f, (float) (0), (float) (-60 - anchorOffset));
                addAnchor(true, 1.0f, 80, -60 - anchorOffset);
                addBlockGroup(vec, true, true, 40, -20, 0.0f);
                break;
            case 8:
                setPartCounts(0, 1, 0, 1, 1);
                Ball.createImages(40, -1783445, -597873);
                for (int i = -1; i < 2; i += 2) {
                    for (int j = 0; j < 4; j++)
                        addBallSpot(1.0f, 20.0f, true, true, (float) (i * 80), (float) (-20 - j * 40), 0, true, 0);
                    addPart(1.0f, 20.0f, 100.0f, true, true, (float) (50 * i), -50.0f, 0);
                    addPart(1.0f, 20.0f, 160.0f, true, true, (float) (110 * i), -80.0f, 0);
                    addBallSpot(1.0f, 20.0f, true, true, (float) (i * 40), -140.0f, 0, true, 0);
                    addAnchor(true, 1.0f, (float) (i * anchorOffset), (float) (-anchorOffset));
                }
                addBallSpot(1.0f, 20.0f, true, true, 0.0f, -140.0f, 0, true, 0);
                addPart(1.0f, 120.0f, 20.0f, true, true, 0.0f, -110.0f, 0);
                addPart(1.0f, 240.0f, 20.0f, true, true, 0.0f, -170.0f, 0);
                addAnchor(false, 1.0f, 0.0f, (float) (-freeAnchorOffset - 35));
            	break;
            case 9:
            	paused = true;
            	setPartCounts(0, 1, 0, 1, 1);

            	int bR = 40;
            	float R2 = 0.62831855f;
            	vec = new Vector();
            	int cS = 4 + (int) (bR * MathUtils.sqrt(2 * (1 - MathUtils.cosine(R2))));
            	int cR = (int) (bR * MathUtils.cosine(0.31415927f));
            	float R3 = 20 + bR / MathUtils.sqrt(2 * (1 - MathUtils.cosine(R2)));
            	float R4 = 1.5707964f;
            	float n10 = 0f;

            	for (int n1 = 0; n1 < 6; n1++) {
            		addVectorPart(vec, 1.0f, bR, bR, R3 * MathUtils.cosine(n10), -R3 * MathUtils.sine(n10), -n10, 0);
            		n10 += R2;
            	}
            	R3 *= 1.091f;
            	n10 = 0.31415927f;
            	for (int n1 = 0; n1 < 5; n1++) {
            		addRound(vec, -cS / 2, cS / 2, cR, R3 * MathUtils.cosine(n10), -R3 * MathUtils.sine(n10), R4 - n10);
            		addRound(vec, -(cS - 2) / 2, (cS - 2) / 2, cR, (R3 + 2 * cR / 3) * MathUtils.cosine(n10), -(R3 + 2 * cR / 3) * MathUtils.sine(n10), R4 - n10 + 3.1415927f);
            		n10 += R2;
            	}
            	addBlockGroup(vec, true, true, 0, -20, 0.0f);
            	for (int i = -1; i < 2; i += 2) {
            		addAnchor(false, 1.0f, (float) (i * freeAnchorOffset), (float) -freeAnchorOffset);
            		addAnchor(false, 1.0f, (float) (i * 3 * freeAnchorOffset), (float) -freeAnchorOffset);
            	}
            	break;
            case 10:
            	paused = true;
            	setPartCounts(0, 1, 3, 0, 0);
                initLayout(40, 40, 160, 120, 1120, 480);
            	vec = new Vector();
            	for (int i = -1; i < 2; i += 2) {
            		addVectorPart(vec, 1.0f, 30.0f, 30.0f, (float) (i * 45), -15.0f, 0.0f, 2);
            		addVectorPart(vec, 1.0f, 30.0f, 30.0f, (float) (i * 75), -15.0f, 0.0f, 2);
            		addVectorPart(vec, 1.0f, 20.0f, 40.0f, (float) (i * 40), -50.0f, 0.0f, 2);
                }
            	addVectorPart(vec, 1.0f, 30.0f, 30.0f, 105.0f, -15.0f, 0.0f, 2);
                addVectorPart(vec, 1.0f, 40.0f, 40.0f, 140.0f, -10.0f, 0.0f, 2);

                addVectorPart(vec, 1.0f, 60.0f, 20.0f, 0.0f, -10.0f, 0.0f, 2);
                addVectorPart(vec, 1.0f, 30.0f, 20.0f, 65.0f, -60.0f, 0.0f, 2);
                addVectorPart(vec, 1.0f, 60.0f, 20.0f, 0.0f, -60.0f, 0.0f, 2);

                addAnchor(false, 1.0f, (float) (-freeAnchorOffset - 10), (float) (-20 - freeAnchorOffset - 30));
                addAnchor(false, 1.0f, (float) (freeAnchorOffset - 10), (float) (-20 - freeAnchorOffset - 30));

                Vector2 pos = new Vector2(-60.0f, -50.0f);
                Vector2 pos2 = new Vector2(pos);
                pos2.subtract(100.0f * MathUtils.cosine(0.5235988f) / 2.0f, 100.0f * MathUtils.sine(0.5235988f) / 2.0f);
                activePart = addPhysicsPart(1.0f, 100.0f, 20.0f, true, true, pos2.x, pos2.y, 0.5235988f, 2);
                vec.addElement(activePart);
                addPoints(2);
                shotCount++;

                pos2.set(pos);
                pos2.subtract(119.0f * MathUtils.cosine(0.5235988f), 119.0f * MathUtils.sine(0.5235988f));
                ballRadius = 50;
                addVectorPart(vec, 1.0f, 40.0f, 30.0f, pos2.x, pos2.y, 0.5235988f, 2);

                addVectorPoly(vec, 1.0f, -20, 10, 20, 0, 20, 50, -110.0f, -5.0f, 2);
                addVectorPoly(vec, 1.0f, -20, 30, 0, 0, 0, 40, -60.0f, -50.0f, 2);
                addVectorPoly(vec, 1.0f, 0, 0, 30, 0, 0, 20, 65.0f, -40.0f, 2);
                CompositeBody group = new CompositeBody(vec, true, true);
                group.setPosition(group.center.x + -10.0f, group.center.y + -30.0f);
                group.kind = 2;
                world.addBody(group);
                Ball.createImages(30, -1783445, -597873);
                for (int i = 0; i < 7; i++) {
                	addBallSpot(1.0f, 15.0f, true, true, (float) (-75 + i * 30 - 10), -15.0f, 0, true, 0);
                }
                addBall(16.0f, 16.0f, 138.0f, -8.0f);
            	break;
            case 11:
            	paused = true;
            	setPartCounts(1, 2, 1, 1, 0);
            	finished = true;
            	initLayout(80, 80, 160, 120, 1066, 480);
            	vec = new Vector();

            	addVectorPoly(vec,  1.0f, (int) -30, (int) 48, (int) 30, (int) -47, (int) 30, (int) 48, -80.0f + -15, -48.0f, 0);
                addVectorPoly(vec,  1.0f, (int) -15, (int) -48, (int) 15, (int) -48, (int) -15, (int) 48, -35.0f + -15, -48.0f, 0);
                addVectorPoly(vec,  1.0f, (int) -8, (int) 12, (int) 0, (int) -12, (int) 20, (int) -12, -29, -84.0f, 0);

                addVectorPoly(vec,  1.0f, (int) 30, (int) 48, (int) -30, (int) 48, (int) -30, (int) -47, 80.0f + 15, -48.0f, 0);
                addVectorPoly(vec,  1.0f, (int) -15, (int) -48, (int) 15, (int) -48, (int) 15, (int) 48, 35.0f + 15, -48.0f, 0);
                addVectorPoly(vec,  1.0f, (int) 8, (int) 12, (int) -20, (int) -12, (int) 0, (int) -12, 29, -84.0f, 0);

                addVectorPart(vec, 1.0f, 138.0f, 24.0f, 0.0f, (float) (-120 +12), (float) (0), 0);
                addVectorPoly(vec,  1.0f, (int) -23, (int) 29, (int) 0, (int) -29, (int) 11, (int) 29, -25.0f + -11, -120.0f + -29, 0);
                addVectorPoly(vec, 1.0f, (int) -11, (int) -29, (int) 11, (int) -29, (int) 0, (int) 29, -25.0f + 6, -120.0f + -29, 0);

                addVectorPoly(vec,  1.0f, (int) 0, (int) -29, (int) 23, (int) 29, (int) -11, (int) 29, 25.0f + 11, -120.0f + -29, 0);
                addVectorPoly(vec,  1.0f, (int) -11, (int) -29, (int) 11, (int) -29, (int) 0, (int) 29, 25.0f + -6, -120.0f + -29, 0);

                addVectorPart(vec, 0.0f, 70.0f, 28.0f, 0.0f, -192.0f, 0.0f, 0);
                addVectorPoly(vec,  1.0f, (int) -10, (int) 43, (int) -4, (int) -43, (int) 10, (int) 43, -9.0f + -7, -184.0f + -65, 0);
                addVectorPoly(vec,  1.0f, (int) -10, (int) -43, (int) 10, (int) -43, (int) 4, (int) 43, -10.0f, -184.0f + -65, 0);

                addVectorPoly(vec,  1.0f, (int) -10, (int) 43, (int) 4, (int) -43, (int) 10, (int) 43, 9.0f + 7, -184.0f + -65, 0);
	    		addVectorPoly(vec, 1.0f, (int) -10, (int) -43, (int) 10, (int) -43, (int) -4, (int) 43, 10.0f, -184.0f + -65, 0);

	    		addVectorPoly(vec,  1.0f, (int) -20, (int) 55, (int) -10, (int) -55, (int) 20, (int) 55, -3.0f + 3, -240.0f + -107, 0);
	    		addVectorPoly(vec,  1.0f, (int) -10, (int) -55, (int) 10, (int) -55, (int) 20, (int) 55, -3.0f + 8, -240.0f + -107, 0);
                addGroup(vec, true, true);
                addAnchor(true, 1.0f, 0, (float) (-anchorOffset));
                addAnchor(false, 1.0f, (float) (-anchorOffset - freeAnchorOffset), (float) (-freeAnchorOffset));
                addAnchor(false, 1.0f, (float) (anchorOffset + freeAnchorOffset), (float) (-freeAnchorOffset));
                addAnchor(false, 1.0f, 0, (float) (-100 - anchorOffset - freeAnchorOffset));
                addAnchor(true, 1.0f, (float) (-300 - anchorOffset), (float) -anchorOffset);
            	break;
            case 12:
            	paused = true;
            	setPartCounts(1, 3, 1, 0, 0);
                int bi2[] = new int[]{-30, -60, -100, -160, -180};
                vec = new Vector();
                addVectorPart(vec, 1.0f, 40.0f, -bi2[0], -140.0f, bi2[0] / 2, 0, 0);
                addVectorPart(vec, 1.0f, 40.0f, -bi2[1], -100.0f, bi2[1] / 2, 0, 0);

                addVectorPart(vec,  1.0f, 160.0f, 21, 0, bi2[2] + 10, 0, 2);
                addVectorPart(vec, 1.0f, 20.0f, -(bi2[2] + 20), -80.f + 10, (bi2[2] + 20) / 2, 0, 0);
                addVectorPart(vec,  1.0f, 20.0f, -(bi2[2] + 20), 80.f - 10, (bi2[2] + 20) / 2, 0, 0);
                addVectorPart(vec, 1.0f, 14.0f, -(bi2[3] - bi2[2]), -33.f, (bi2[3] + bi2[2]) / 2, 0, 0);
                addVectorPart(vec, 1.0f, 14.0f, -(bi2[3] - bi2[2]), 33.f, (bi2[3] + bi2[2]) / 2, 0, 0);

                addVectorPoly(vec, 1, 0, 0, 40, bi2[1]-bi2[0], 40, 0, -140.0f, (bi2[1]+bi2[0])/2, 0);
                addVectorPoly(vec, 1, 0, 0, 40, bi2[2]-bi2[1], 40, 0, -100.0f, (bi2[2]+bi2[1])/2, 0);
                addVectorPoly(vec, 1, 0, 0, 40, bi2[3]-bi2[2], 40, 0, -60.0f, (bi2[3]+bi2[2])/2, 0);
                addVectorPoly(vec, 1, 0, 0, 0, bi2[3]-bi2[2], 40, 0, 60.0f, (bi2[3]+bi2[2])/2, 0);
                addVectorPoly(vec, 1, -40, 0, 0, bi2[4]-bi2[3], 40, 0, 0.0f, (bi2[4]+bi2[3])/2 + 0.1f, 0);

                addVectorPoly(vec, 1, -120, 0, 0, bi2[0], 0, 0, -220.0f, bi2[0]/2, 0);
                addGroup(vec, true, true);
                addAnchor(true, 1.0f, -anchorOffset, (float) (-anchorOffset));
                addAnchor(false, 1.0f, (float) (freeAnchorOffset), (float) (-freeAnchorOffset));
                addAnchor(true, 1.0f, 0.0f, (float) (bi2[2] + 10 - 10 - anchorOffset));
                addAnchor(false, 1.0f, (float) (90 + freeAnchorOffset), (float) (-freeAnchorOffset));
            	break;
            case 13:
                setPartCounts(2, 1, 1, 1, 0);
                for (int i = -1; i < 2; i += 2) {
                    addPart(1.0f, 30.0f, 60.0f, true, true, (float) (i * 35), -30.0f, 2);
                    addPart(1.0f, 26.0f, 60.0f, true, true, (float) (i * 95), -30.0f, 0);
                    addPart(1.0f, 20.0f, 60.0f, true, true, (float) (i * 130), -30.0f, 2);
                    addPart(1.0f, 60.0f, 20.0f, true, true, (float) (i * 65), -70.0f, 0);
                    addPart(1.0f, 44.0f, 20.0f, true, true, (float) (i * 116), -70.0f, 2);
                    addAnchor(false, 1.0f, (float) (65 * i), (float) (-freeAnchorOffset));
                }
                addPart(1.0f, 70.0f, 20.0f, true, true, 0.0f, -70.0f, 2);

                addAnchor(false, 1.0f, 0.0f, (float) (-freeAnchorOffset));
                break;
            case 14:
                resetQueue();
                queueItem(1);
                queueItem(1);
                queueItem(4);
                queueItem(4);

                for (int i = -1; i < 2; i += 2) {
                    addPart(1.0f, 20.0f, 60.0f, true, true, (float) (i * 40), -30.0f, 2);
                    addPart(1.0f, 20.0f, 60.0f, true, true, (float) (i * 100), -30.0f, 0);
                    addPart(1.0f, 20.0f, 50.0f, true, true, (float) (i * 40), -105.0f, 0);
                    addPart(1.0f, 70.0f, 20.0f, true, true, (float) (i * 75), -70.0f, 0);
                    addAnchor(false, 1.0f, (float) (i * freeAnchorOffset), (float) (-80 - freeAnchorOffset));
                }
                addPart(1.0f, 100.0f, 20.0f, true, true, 0.0f, -140.0f, 0);
                addPart(1.0f, 80.0f, 20.0f, true, true, 0.0f, -70.0f, 2);
                addPolygon(1.0f, 0, 0, 60, -70, 60, 0, true, true, -80.0f, -115.0f, 0);
                addPolygon(1.0f, 0, 0, 0, -70, 60, 0, true, true, 80.0f, -115.0f, 0);
                addPolygon(1.0f, -50, 0, 0, -40, 50, 0, true, true, 0.0f, -170.0f, 0);
                addAnchor(true, 1.0f, 0.0f, (float) (-anchorOffset));
            	break;
            case 15:
            	paused = true;
            	setPartCounts(1, 2, 1, 1, 0);
                for (int i = -1; i < 2; i += 2) {
                    addPart(2.0f, 20.0f, 80.0f, true, true, (float) (i * 120), -40.0f, 0);
                    Vector vec3 = new Vector();
                    addVectorPart(vec3, 1.0f, 13, 13, i*6.5f, -47, 0, 0);
                    addVectorPart(vec3, 1.0f, 16, 40, i*21, -40, 0, 0);
                    addVectorPart(vec3, 1.0f, 13, 13, i*35.5f, -47, 0, 0);
                    addVectorPart(vec3, 1.0f, 16, 40, i*50, -40, 0, 0);
                    addVectorPart(vec3, 2.0f, 80, 20, i*20, -10, 0, 0);
                    addVectorPart(vec3, 1.0f, 20, 80, -i*10, -60, 0, 0);
                    addBlockGroup(vec3, true, true, -i*110, -80, 0);
                    addAnchor(false, 1.0f, (float) (i * (freeAnchorOffset + 10)), (float) (-freeAnchorOffset - 20 - 80));
                    addAnchor(true, 1.0f, (float) (i * anchorOffset), (float) (-anchorOffset));
                }
                vec = new Vector();
                addVectorPart(vec, 2.0f, 20, 80, 50, -40, 0, 2);
                addVectorPart(vec, 2.0f, 20, 80, -50, -40, 0, 2);
                addVectorPart(vec, 2.0f, 100, 20, 0, -90, 0, 2);
                addVectorPart(vec, 1.0f, 20, 80, 0, -140, 0, 0);
                addVectorPoly(vec, 1, 0, 0, 140, -60, 140, 0, -70, -210, 0);
                addVectorPoly(vec, 1, 0, -60, 140, 0, 0, 0, 70, -210, 0);
                addGroup(vec, true, true);
            	break;
            case 16:
            	paused = true;
            	setPartCounts(1, 2, 1, 1, 0);
                initLayout(40, 40, 52, 120, 1166, 480);
            	vec = new Vector();
            	addVectorPart(vec, 2.0f, 20, 60, 0, (float) -30, 0, 0);
            	addVectorPart(vec, 1.0f, 160, 20, 0, (float) (-40 - 30), 0, 0);
            	addVectorPoly(vec,  1, 0, 0, 20, 0, 0, 20, 0 - 70, -50, 0);
            	addVectorPoly(vec, 1, 0, 0, 20, 0, 20, 20, 0 + 70, -50, 0);

            	for (int i=-2;i<3;i++)
            		addVectorPart(vec, 1.0f, 20, 20, i*35, -90, 0, 0);

            	addBlockGroup(vec, true, true, -100, 0, 0);

            	for (int i = -1; i < 2; i += 2){
            		vec = new Vector();
                	addVectorPart(vec, 1.0f, 60, 100, 0, (float) -50, 0, 0);
                	addVectorPart(vec, 1.0f, 14, 40, i*-23, -40-80, 0, 0);
                	addVectorPart(vec, 1.0f, 14, 40, i*23, -40-80, 0, 0);
                	addVectorPart(vec, 1.0f, 60, 20, 0, -40-110, 0, 0);
                	addVectorPoly(vec, 1.0f, 0, 0, 16, 0, 0, 16, -8.0f, -132.0f, 0);
                	addVectorPoly(vec, 1.0f, 0, 0, 16, 0, 16, 16, 8.0f, -132.0f, 0);
                	addVectorPoly(vec,  1.0f, -40, 0, 0, -60, 40, 0, 0.0f, -189.9f, 0);
                	addBlockGroup(vec, true, true, i*110 + (-50-50), 0, 0);

                	addAnchor(false, 1.0f, (float) (-100 + i*110), (float) (-100 - freeAnchorOffset));
                	addAnchor(true, 1.0f, (float) (-100 + i*(40 + 0)), (float) (-anchorOffset));
                }
            	break;
            case 17:
            	paused = true;
                setPartCounts(6, 0, 0, 0, 0);
                addSpriteLeft(8);
                initLayout(120, 80, 160, 120, 1066, 480);

                vec = new Vector();
                float angle = 0.44879895f;
                float c = MathUtils.cosine(0.44879895f);
                float s = MathUtils.sine(0.44879895f);
                addVectorPart(vec, 1.0f, 40.0f, 40.0f, 0.0f, -20.0f, 0.0f, 0);
                addVectorPart(vec, 1.0f, 20.0f, 360.0f, 0.0f, -220.0f, 0.0f, 2);

                addVectorPoly(vec, 1.0f, 0, 0, 20, -40, 20, 0, -30.0f, -20.0f, 0);
                addVectorPoly(vec, 1.0f, 0, 0, 0, -40, 20, 0, 30.0f, -20.0f, 0);
                addVectorPoly(vec, 1.0f, 0, 0, 10, -60, 10, 0, -15.0f, -70.0f, 0);
                addVectorPoly(vec, 1.0f, 0, 0, 0, -60, 10, 0, 15.0f, -70.0f, 0);
                addVectorPoly(vec, 1.0f, -10, 0, 0, -80, 10, 0, 0.0f, -440.0f, 0);
                for (int n2 = 0; n2 < 5; n2++) {
                	float width = 80 - n2 * 10;
                	float x0 = 5.0f + width * c;
                	float y0 = -110 - n2 * 60 - width * s;
                	addVectorPart(vec, 1.0f, width * 2.0f, 14.0f, x0, y0, -angle, 0);
                	addVectorPart(vec, 1.0f, width * 2.0f, 14.0f, -x0, y0, angle, 0);
                	angle = (float) (angle + 0.1308996938995747);
                	c = MathUtils.cosine(angle);
                	s = MathUtils.sine(angle);
                }
                for (int i = -1; i < 2; i += 2) {
                  addAnchor(false, 1.0f, (float) (25 * i), -270.0f);
                  addAnchor(false, 1.0f, (float) (25 * i), -210.0f);
                  addAnchor(true, 1.0f, (float) (28 * i), -153.0f);
                }
                addGroup(vec, true, true);
            	break;
        }
    }

}
