package unnamed;

import java.util.Vector;

public final class GameScene2 extends BaseScreen {
    private boolean customLevel = false;
    private boolean extendedLevel;
    private boolean specialLevel;
    private final int hollowRadius;
    private final int solidRadius;
    protected int frameCounter;
    private int virtualWidth;
    private int virtualHeight;
    protected int stage;
    private int offsetX;
    private boolean paused = false;
    private Vector2[] ballSprites;
    public int ballSize;
    public boolean debugView = false;
    private int spawnY;
    protected static int state;
    public Progress world;
    private Joint activePart;
    private int activePartSize;
    private int activePartCount;

    // Builds the shapes, targets and inventory of the given level
    private void loadLevel2(int level) {
        switch (level) {
            case 35:
                {
                    customLevel = true;
                    specialLevel = true;
                    clearInventory();
                    addInventoryItem(0);
                    addInventoryItem(0);
                    addInventoryItem(0);
                    addInventoryItem(3);
                    addInventoryItem(2);
                    addInventoryItem(4);
                    addInventoryItem(1);
                    initLayout(40, 40, 160, 120, 1280, 480);
                    setSpawn(-210, spawnY);
                    Cell tower1 = createTower(40, 0);
                    this.world.addCell(tower1);
                    Cell tower2 = createTower(60, -350);
                    this.world.addCell(tower2);
                    for (int side = -1; side < 2; side += 2) {
                        addTarget(false, 1.0F, side * hollowRadius, -hollowRadius);
                        addTarget(true, 1.0F, -350 + side * solidRadius, -solidRadius);
                    }
                    return;
                }
            case 36:
                {
                    customLevel = true;
                    setInventory(1, 1, 1, 1, 1);
                    initLayout(40, 40, 160, 120, 1173, 480);
                    setSpawn(-160, spawnY);
                    Vector vector = new Vector<>();
                    addBox(vector, 1.0F, 60.0F, 90.0F, 0.0F, -85.0F, 0.0F, 0);
                    addBox(vector, 1.0F, 30.0F, 90.0F, 95.0F, -85.0F, 0.0F, 1);
                    addBox(vector, 1.0F, 80.0F, 20.0F, 70.0F, -30.0F, 0.0F, 1);
                    addBox(vector, 1.0F, 60.0F, 20.0F, -60.0F, -30.0F, 0.0F, 1);
                    addBox(vector, 1.0F, 60.0F, 45.0F, -60.0F, -62.0F, 0.0F, 0);
                    addTriangle(vector, 1.0F, 0, 0, 20, 0, 0, 20, -20.0F, -30.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 20, 0, 20, 20, 20.0F, -30.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 0, 130, -40, 90, -110.0F, -85.0F, 1);
                    addBox(vector, 1.0F, 200.0F, 20.0F, 10.0F, -140.0F, 0.0F, 1);
                    addBox(vector, 1.0F, 160.0F, 20.0F, 10.0F, -160.0F, 0.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 20, -20, 20, 0, -80.0F, -160.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 20, 20, 0, 20, 100.0F, -160.0F, 1);
                    addGroupAt(vector, true, true, 0, -10, 0.0F);
                    addBoxBody(2.0F, 20.0F, 30.0F, true, true, -80.0F, -15.0F, 0);
                    addBoxBody(2.0F, 20.0F, 30.0F, true, true, 100.0F, -15.0F, 0);
                    addTarget(true, 1.0F, 50.0F, -40 - solidRadius - 10);
                    addTarget(false, 1.0F, 68.0F, -40 - solidRadius - 28 - 10);
                    addTarget(false, 1.0F, -73.0F, -85 - hollowRadius - 10);
                    addTarget(false, 1.0F, -47.0F, -85 - hollowRadius - 10);
                    addBallBody(3.0F, 25.0F, true, true, 0.0F, -25.0F, 2, false, 0);
                    Vector vector1 = new Vector<>();
                    addTriangle(vector1, 1.0F, 0, 0, 40, -100, 40, -60, -20.0F, -50.0F, 0);
                    addTriangle(vector1, 1.0F, 0, 0, -40, -60, -40, -100, 20.0F, -50.0F, 0);
                    addTriangle(vector1, 1.0F, 0, 0, 0, -40, 40, 0, -60.0F, -20.0F, 0);
                    addTriangle(vector1, 1.0F, 0, 0, 40, -40, 40, 0, 60.0F, -20.0F, 0);
                    addTriangle(vector1, 1.0F, 0, 0, -40, -40, 40, -100, -40.0F, -50.0F, 0);
                    addTriangle(vector1, 1.0F, 0, 0, -40, -100, 40, -40, 40.0F, -50.0F, 0);
                    addGroupAt(vector1, true, true, -300, 0, 0.0F);
                    addTarget(true, 1.0F, -300.0F, -solidRadius);
                    return;
                }
            case 37:
                {
                    customLevel = true;
                    setInventory(0, 1, 4, 2, 2);
                    initLayout(40, 40, 160, 120, 1386, 480);
                    setSpawn(-190, spawnY);
                    Vector vector = new Vector<>();
                    addBox(vector, 1.0F, 40.0F, 120.0F, 330.0F, -60.0F, 0.0F, 0);
                    for (int column = -1; column < 2; column++) {
                        int centerX = column * 220;
                        for (int side = -1; side < 2; side += 2) {
                            addBox(vector, 1.0F, 20.0F, 30.0F, centerX + side * 80, -55.0F, 0.0F, 0);
                            addBox(vector, 1.0F, 30.0F, 10.0F, centerX + side * 55, -65.0F, 0.0F, 0);
                            addBox(vector, 1.0F, 60.0F, 30.0F, centerX + side * 60, -84.99F, 0.0F, 0);
                            addTarget(false, 1.0F, centerX + side * 33 - 220, -hollowRadius);
                        }
                        addBox(vector, 1.0F, 60.0F, 30.0F, centerX, -84.99F, 0.0F, 0);
                        addBox(vector, 1.0F, 40.0F, 120.0F, centerX - 90 - 20, -60.0F, 0.0F, 0);
                        addTriangle(vector, 1.0F, 0, 0, 0, -40, 20, -40, centerX - 80 - 0.01F, -20.0F, 0);
                        addTriangle(vector, 1.0F, 0, 0, 20, 0, 20, 40, centerX + 80, -20.0F, 0);
                        addTriangle(vector, 1.0F, 0, 0, 0, -20, 30, -20, centerX - 55, -50.0F, 0);
                        addTriangle(vector, 1.0F, 0, 0, 30, 0, 30, 20, centerX + 55, -50.0F, 0);
                        addTriangle(vector, 1.0F, 0, 0, 0, -10, 40, -10, centerX - 20, -65.0F, 0);
                        addTriangle(vector, 1.0F, 0, 0, 40, 0, 40, 10, centerX + 20, -65.0F, 0);
                        addTarget(true, 1.0F, centerX - 220, -solidRadius);
                    }
                    addGroupAt(vector, true, true, -220, 0, 0.0F);
                    return;
                }
            case 38:
                {
                    extendedLevel = true;
                    customLevel = true;
                    clearInventory();
                    addInventoryItem(1);
                    addInventoryItem(1);
                    addInventoryItem(1);
                    addInventoryItem(2);
                    addInventoryItem(2);
                    addInventoryItem(4);
                    initLayout(40, 40, -102, 120, 1386, 480);
                    Vector vector = new Vector<>();
                    addBox(vector, 1.0F, 40.0F, 60.0F, 0.0F, -70.01F, 0.0F, 1);
                    addBox(vector, 3.0F, 40.0F, 100.0F, 0.0F, 50.0F, 0.0F, 1);
                    addDisc(vector, 80, 80, 0, -140, 1);
                    addTarget(true, 1.0F, -250.0F, -240.0F);
                    for (int side = -1; side < 2; side += 2) {
                        addBox(vector, 1.0F, 60.0F, 40.0F, side * 50.01F, -20.0F, 0.0F, 1);
                        addDisc(vector, 80, 80, 0 + side * 120, -20, 1);
                        addTarget(true, 1.0F, -250 + side * 120, -120.0F);
                    }
                    addTriangle(vector, 3.0F, 0, 0, 0, 100, -30, 80, -35.0F, 50.02F, 1);
                    addTriangle(vector, 3.0F, 0, 0, 30, 80, 0, 100, 35.0F, 50.02F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 20, 0, 0, 20, -10.01F, -30.02F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 20, 0, 20, 20, 10.01F, -30.02F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 20, 20, 0, 20, -10.01F, -9.98F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 20, -20, 20, 0, 10.01F, -9.98F, 1);
                    Cell cell = new Cell(vector, true, true);
                    cell.setPosition(cell.position.x + -250.0F, cell.position.y + -100.0F);
                    this.world.addCell(cell);
                    return;
                }
            case 39:
                {
                    customLevel = true;
                    setInventory(1, 1, 2, 1, 1);
                    initLayout(40, 40, 160, -60, 1066, 480);
                    Vector vector = new Vector<>();
                    for (int column = 0; column < 2; column++) {
                        addBox(vector, 1.0F, 20.0F, 120.0F, column * 50 - 60 - 15 - 40 - 10, -60.0F, 0.0F, 0);
                    }
                    for (int column = 4; column < 6; column++) {
                        addBox(vector, 1.0F, 20.0F, 120.0F, column * 50 - 60 - 15 - 40 - 10, -60.0F, 0.0F, 0);
                    }
                    addBox(vector, 1.0F, 20.0F, 120.0F, -24.99F, -60.0F, 0.0F, 0);
                    addBox(vector, 1.0F, 20.0F, 120.0F, 24.99F, -60.0F, 0.0F, 0);
                    addTriangle(vector, 1.0F, 0, 0, 30, 0, 0, 50, -100.0F, -60.0F, 0);
                    addTriangle(vector, 1.0F, 0, 0, 30, 0, 30, 50, 100.0F, -60.0F, 0);
                    addTriangle(vector, 1.0F, 0, 0, 30, 0, 0, 20, -50.0F, -110.0F, 0);
                    addTriangle(vector, 1.0F, 0, 0, 30, 0, 30, 20, 50.0F, -110.0F, 0);
                    for (int side = -1; side < 2; side += 2) {
                        addBox(vector, 1.0F, 30.0F, 35.0F, side * 100, -102.0F, 0.0F, 0);
                        addBox(vector, 1.0F, 50.0F, 110.0F, side * 60, -175.0F, 0.0F, 0);
                        addBox(vector, 1.0F, 50.0F, 110.0F, side * 110, -175.0F, 0.0F, 0);
                        addBox(vector, 1.0F, 85.0F, 40.0F, side * 42.5F, -250.0F, 0.0F, 0);
                        addTarget(false, 1.0F, side * 50, -hollowRadius);
                        addTarget(false, 1.0F, side * (7 + hollowRadius), -160 - hollowRadius);
                    }
                    addBox(vector, 1.0F, 70.0F, 40.0F, 0.0F, -140.0F, 0.0F, 0);
                    addBox(vector, 1.0F, 70.0F, 14.0F, 0.0F, -195.0F, 0.0F, 0);
                    addBox(vector, 1.0F, 14.0F, 28.0F, 0.0F, -174.0F, 0.0F, 0);
                    addBox(vector, 1.0F, 14.0F, 28.0F, 0.0F, -216.0F, 0.0F, 0);
                    addBox(vector, 1.0F, 70.0F, 20.0F, 0.0F, -280.0F, 0.0F, 0);
                    addTriangle(vector, 1.0F, 0, 0, 50, -40, 50, 0, -110.0F, -250.0F, 0);
                    addTriangle(vector, 1.0F, 0, 0, 0, -40, 50, 0, 110.0F, -250.0F, 0);
                    addTriangle(vector, 1.0F, 0, 0, 50, -20, 50, 0, -60.0F, -280.0F, 0);
                    addTriangle(vector, 1.0F, 0, 0, 0, -20, 50, 0, 60.0F, -280.0F, 0);
                    addTriangle(vector, 1.0F, -35, 0, 0, -10, 35, 0, 0.0F, -294.99F, 0);
                    addGroupAt(vector, true, true, 0, 0, 0.0F);
                    addTarget(false, 1.0F, 0.0F, -hollowRadius);
                    return;
                }
            case 40:
                {
                    customLevel = true;
                    setInventory(1, 2, 4, 1, 0);
                    initLayout(40, 40, 160, 120, 1120, 480);
                    Vector vector = new Vector<>();
                    activePart = addPegAngled(1.0F, 40.0F, 20.0F, true, true, 0.0F, -60.0F, 1.5707964F, 3);
                    activePartSize = 20;
                    activePartCount++;
                    vector.addElement(activePart);
                    applyMaterial(3);
                    addBox(vector, 1.0F, 180.0F, 20.0F, 0.0F, -30.0F, 0.0F, 3);
                    addBox(vector, 1.0F, 60.0F, 20.0F, 0.0F, -10.0F, 0.0F, 3);
                    addBox(vector, 1.0F, 60.0F, 20.0F, 0.0F, 10.0F, 0.0F, 3);
                    addTriangle(vector, 1.0F, 0, 0, 60, 0, 60, 20, -60.0F, -10.0F, 2);
                    addTriangle(vector, 1.0F, 0, 0, 60, 0, 0, 20, 60.0F, -10.0F, 2);
                    addTriangle(vector, 1.0F, 0, 0, 20, 0, 20, 20, -100.0F, -30.0F, 2);
                    addTriangle(vector, 1.0F, 0, 0, 20, 0, 0, 20, 100.0F, -30.0F, 2);
                    addTriangle(vector, 1.0F, 0, 0, 20, -40, 20, 0, -20.0F, -60.0F, 2);
                    addTriangle(vector, 1.0F, 0, 0, 0, -40, 20, 0, 20.0F, -60.0F, 2);
                    Cell tilted = new Cell(vector, false, false);
                    tilted.rotate(-0.7853982F, true);
                    tilted.setPosition(tilted.position.x - 55.0F, tilted.position.y - 207.0F + 0.1F);
                    int halfDiagonal = (int) (60.0F * MathUtil.SQRT2 / 2.0F);
                    Vector vector1 = new Vector<>();
                    for (int floor = 0; floor < 3; floor++) {
                        addBox(vector1, 1.0F, 20.0F, 40.0F, -halfDiagonal + 10, -20 - floor * 60, 0.0F, 1);
                        addBox(vector1, 1.0F, 20.0F, 40.0F, halfDiagonal - 10, -20 - floor * 60, 0.0F, 1);
                        addTarget(true, 1.0F, 0.0F, -solidRadius - floor * 60);
                    }
                    addBox(vector1, 1.0F, 2 * halfDiagonal, 20.0F, 0.0F, -170.0F, 0.0F, 1);
                    for (int floor = 0; floor < 2; floor++) {
                        addBox(vector1, 1.0F, 2 * halfDiagonal - 20, 20.0F, 0.0F, -50 - floor * 60, 0.0F, 1);
                        for (int side = -1; side < 2; side += 2) {
                            addBoxBody(1.0F, 20.0F, 40.0F, true, true,
                                    side * (halfDiagonal - 10 + 2 * halfDiagonal - 20 - 10), -20 - floor * 60, 0);
                            addBoxBody(1.0F, 2 * halfDiagonal - 20, 20.0F, true, true,
                                    side * (2 * halfDiagonal - 20), -50 - floor * 60, 0);
                        }
                    }
                    addTarget(false, 1.0F, 1 * (2 * halfDiagonal - 25), -hollowRadius);
                    addTarget(false, 1.0F, -1 * (2 * halfDiagonal - 25), -hollowRadius);
                    addTriangle(vector1, 1.0F, -halfDiagonal, 0, 0, -halfDiagonal, halfDiagonal, 0, 0.0F,
                            -180 - halfDiagonal / 2 + 0.1F, 2);
                    Cell tower = new Cell(vector1, false, false);
                    Cell combined = new Cell(tilted, tower);
                    this.world.addCell(combined);
                    return;
                }
            case 41:
                {
                    customLevel = true;
                    extendedLevel = true;
                    setInventory(2, 2, 1, 1, 1);
                    setDifficulty(6);
                    initLayout(120, 40, 160, 120, 1280, 480);
                    setSpawn(-90, spawnY);
                    Vector vector = new Vector<>();
                    addPineParts(vector, 200, 100, 0, 0, false, true, 40);
                    addBranches(vector, 100, 100, 0, -88, 0, 0);
                    addGroup(vector, false, false);
                    this.world.addCell(createPineTree(200, 200, -240, false, true, 40));
                    this.world.addCell(createPineTree(200, 50, -480, true, false, 0));
                    addTarget(false, 1.0F, -120.0F, -hollowRadius);
                    addTarget(false, 1.0F, -360.0F, -hollowRadius);
                    addTarget(false, 1.0F, -240.0F, -177 - hollowRadius);
                    addTarget(true, 1.0F, 0.0F, -solidRadius);
                    addTarget(true, 1.0F, -240.0F, -solidRadius);
                    return;
                }
            case 42:
                customLevel = true;
                setInventory(0, 1, 2, 1, 2);
                initLayout(40, 40, 160, 120, 1173, 480);
                setSpawn(-40, spawnY);
                this.world.addCell(createPlatform(140, 190, 0, 1));
                this.world.addCell(createPlatform(100, 100, -115, 0));
                this.world.addCell(createPlatform(60, 160, -200, 0));
                this.world.addCell(createPlatform(100, 140, -300, 1));
                addTarget(true, 1.0F, 30.0F, -solidRadius);
                addTarget(false, 1.0F, -23.0F, -hollowRadius);
                addTarget(false, 1.0F, -92.0F, -hollowRadius);
                addTarget(false, 1.0F, -138.0F, -hollowRadius);
                addTarget(true, 1.0F, -250.0F, -solidRadius);
                return;
            case 43:
                {
                    customLevel = true;
                    extendedLevel = true;
                    setInventory(0, 2, 2, 1, 2);
                    initLayout(40, 40, 80, 120, 1386, 480);
                    setSpawn(-320, spawnY);
                    addTarget(false, 1.0F, -750 - hollowRadius, -hollowRadius);
                    Vector vector = new Vector<>();
                    addFanBranches(vector, 200, 108, 0, false, true);
                    Cell cell = new Cell(vector, false, false);
                    cell.setPosition(cell.position.x + -100.0F, cell.position.y + 0.0F + 0.01F);
                    this.world.addCell(cell);
                    Vector vector1 = new Vector<>();
                    addFanBranches(vector1, 300, 168, 0, true, true);
                    addBranches(vector1, 80, 100, -60, -168, 0, 1);
                    addBranches(vector1, 100, 130, 60, -168, 1, 1);
                    addGroupAt(vector1, false, false, -400, 0, 0.0F);
                    addTarget(true, 1.0F, -105.0F, -solidRadius);
                    addTarget(true, 1.0F, -400.0F, -solidRadius);
                    addTarget(true, 1.0F, -360.0F, -solidRadius);
                    for (int side = -1; side < 2; side += 2) {
                        addTarget(false, 1.0F, -460 + side * (10 + hollowRadius), -168 - hollowRadius);
                        addTarget(false, 1.0F, -340 + side * (10 + hollowRadius), -168 - hollowRadius);
                    }
                    return;
                }
            case 44:
                {
                    customLevel = true;
                    extendedLevel = true;
                    setInventory(0, 2, 3, 2, 2);
                    setDifficulty(5);
                    initLayout(80, 40, 0, 120, 1280, 480);
                    setSpawn(-150, spawnY);
                    Vector vector = new Vector<>();
                    addStepShapes(vector, 260, 128, 0, false, 0);
                    addGroup(vector, false, false);
                    Vector vector1 = new Vector<>();
                    addStepShapes(vector1, 300, 192, 0, false, 1);
                    addGroupAt(vector1, false, false, -300, 0, 0.0F);
                    Vector vector2 = new Vector<>();
                    addStepShapes(vector2, 200, 96, 0, true, 0);
                    addGroupAt(vector2, false, false, -600, 0, 0.0F);
                    addTarget(true, 1.0F, -50.0F, -solidRadius);
                    addTarget(true, 1.0F, -550.0F, -solidRadius);
                    addTarget(true, 1.0F, -300.0F, -192 - solidRadius);
                    for (int side = -1; side < 2; side += 2) {
                        addTarget(false, 1.0F, -300 + side * (solidRadius + hollowRadius), -192 - hollowRadius);
                        addTarget(true, 1.0F, -300 + side * 50, 0 - solidRadius);
                    }
                    return;
                }
            case 45:
                {
                    customLevel = true;
                    extendedLevel = true;
                    setInventory(0, 2, 3, 2, 2);
                    setDifficulty(6);
                    initLayout(80, 40, 0, 120, 1280, 480);
                    setSpawn(-250, spawnY);
                    Vector vector = new Vector<>();
                    addStepShapes(vector, 320, 192, -20, false, 2);
                    addFanBranches(vector, 256, 192, 128, true, false);
                    addPineParts(vector, 288, 100, 84, -192, true, true, 40);
                    addGroupAt(vector, false, false, -200, 0, 0.0F);
                    this.world.addCell(createPineTree(300, 100, -500, true, true, 40));
                    addTarget(true, 1.0F, -130.0F, -192 - solidRadius);
                    addTarget(false, 1.0F, -130 + solidRadius + hollowRadius, -192 - hollowRadius);
                    addTarget(true, 1.0F, -495 - solidRadius, -solidRadius);
                    addTarget(false, 1.0F, -495 + hollowRadius, -hollowRadius);
                    addTarget(false, 1.0F, -300.0F, -hollowRadius);
                    addTarget(false, 1.0F, -40.0F, -hollowRadius);
                    return;
                }
            case 46:
                customLevel = true;
                setInventory(1, 1, 1, 2, 1);
                initLayout(40, 40, 160, 120, 1280, 480);
                setSpawn(-300, spawnY);
                for (int column = 0; column < 4; column++) {
                    this.world.addCell(createColumn(14 * (8 - column), column * -150));
                    addTarget(true, 1.0F, -75 - column * 150, -solidRadius);
                }
                return;
            case 47:
                {
                    customLevel = true;
                    specialLevel = true;
                    setInventory(1, 1, 1, 1, 1);
                    initLayout(40, 40, 160, 120, 1280, 480);
                    setSpawn(-200, spawnY);
                    Vector vector = new Vector<>();
                    addPedestal(vector, 52, 30, 20, 50, 50, 16);
                    addCircle(vector, 15.0F, 0.0F, -111.0F, 2);
                    addGroupAt(vector, true, true, -480, 0, 0.0F);
                    Vector vector1 = new Vector<>();
                    addPedestal(vector1, 60, 36, 20, 70, 50, 16);
                    addBox(vector1, 1.0F, 30.0F, 50.0F, 0.0F, -147.0F, 0.0F, 0);
                    addTriangle(vector1, 1.0F, 0, 0, 20, 0, 20, 30, -25.0F, -157.0F, 0);
                    addTriangle(vector1, 1.0F, 0, 0, 20, 0, 0, 30, 25.0F, -157.0F, 0);
                    addBox(vector1, 0.1F, 26.0F, 10.0F, 0.0F, -177.0F, 0.0F, 0);
                    addTriangle(vector1, 0.1F, -6, 0, 0, -12, 6, 0, 0.0F, -187.9F, 0);
                    addTriangle(vector1, 0.1F, -6, 0, 6, 0, 0, 12, 0.0F, -199.8F, 0);
                    addTriangle(vector1, 0.1F, 0, 6, 0, -6, 12, 0, -5.9F, -193.9F, 0);
                    addTriangle(vector1, 0.1F, 0, -6, 0, 6, -12, 0, 5.9F, -193.9F, 0);
                    addGroupAt(vector1, true, true, -360, 0, 0.0F);
                    Vector vector2 = new Vector<>();
                    addPedestal(vector2, 62, 36, 20, 70, 50, 16);
                    addBox(vector2, 1.0F, 20.0F, 30.0F, 0.0F, -137.0F, 0.0F, 0);
                    addTriangle(vector2, 1.0F, 0, 0, 16, 10, 16, 40, -18.0F, -142.0F, 0);
                    addTriangle(vector2, 1.0F, 0, 0, 16, -10, 0, 30, 18.0F, -142.0F, 0);
                    addTriangle(vector2, 0.1F, -10, 0, 0, -14, 10, 0, 0.0F, -158.9F, 0);
                    addCircle(vector2, 10.0F, 0.0F, -172.0F, 2);
                    addGroupAt(vector2, true, true, -240, 0, 0.0F);
                    Vector vector3 = new Vector<>();
                    addPedestal(vector3, 56, 30, 20, 50, 40, 16);
                    addBox(vector3, 1.0F, 24.0F, 14.0F, 0.0F, -103.0F, 0.0F, 0);
                    addTriangle(vector3, 1.0F, -12, 0, 0, -50, 12, 0, 0.0F, -135.0F, 0);
                    addTriangle(vector3, 1.0F, 0, 0, -10, -15, 12, -50, -11.0F, -135.0F, 0);
                    addTriangle(vector3, 1.0F, 0, 0, -10, 15, -22, -35, 11.0F, -135.0F, 0);
                    addCircle(vector3, 8.0F, 0.0F, -167.0F, 2);
                    addGroupAt(vector3, true, true, -120, 0, 0.0F);
                    Vector vector4 = new Vector<>();
                    addPedestal(vector4, 62, 36, 40, 50, 60, 12);
                    addBox(vector4, 1.0F, 40.0F, 20.0F, 0.0F, -108.0F, 0.0F, 0);
                    addBox(vector4, 1.0F, 16.0F, 14.0F, 0.0F, -125.0F, 0.0F, 0);
                    addTriangle(vector4, 1.0F, 0, 0, 20, 0, 20, 34, -30.0F, -115.0F, 0);
                    addTriangle(vector4, 1.0F, 0, 0, 20, 0, 0, 34, 30.0F, -115.0F, 0);
                    // Alternate solid and hollow targets between the pedestals
                    for (int index = 0; index < 4; index++) {
                        addTarget(index % 2 == 0, 1.0F, -60 - index * 120,
                                index % 2 == 0 ? (float) -solidRadius : -hollowRadius);
                    }
                    addGroupAt(vector4, true, true, 0, 0, 0.0F);
                    return;
                }
            case 48:
                customLevel = true;
                specialLevel = true;
                LevelSetup.prepare();
                setInventory(1, 1, 1, 2, 2);
                initLayout(40, 40, 160, 120, 1280, 480);
                setSpawn(-150, spawnY);
                this.world.addCell(createRamp(150, 0, false));
                this.world.addCell(createRamp(90, -300, true));
                addTarget(true, 1.0F, 35.0F, -solidRadius);
                addTarget(false, 1.0F, -35.0F, -34 - hollowRadius);
                addTarget(true, 1.0F, -335.0F, -solidRadius);
                addTarget(false, 1.0F, -265.0F, -34 - hollowRadius);
                return;
            case 49:
                initLayout(40, 40, 160, 120, 1173, 480);
                setInventory(1, 1, 2, 1, 0);
                setSpawn(-100, spawnY);
                BallStyle.set(40, -7829368, -10066330);
                // Two stacked pyramids of balls, with targets in some of the slots
                for (int row = 0; row < 5; row++) {
                    for (int slot = 0; slot < 5 - row; slot++) {
                        if (row == 0 && slot == 2 || row == 2 && slot == 1 || row == 4 && slot == 0) {
                            addTarget(true, 1.0F, slot * 40 + row * 20 - 80,
                                    -row * MathUtil.SQRT3 * 20.0F - solidRadius);
                        } else {
                            addBallBody(1.0F, 20.0F, true, true, slot * 40 + row * 20 - 80,
                                    -row * MathUtil.SQRT3 * 20.0F - 20.0F, 0, true, 1);
                        }
                    }
                }
                for (int row = 0; row < 3; row++) {
                    for (int slot = 0; slot < 3 - row; slot++) {
                        if (row == 0 && slot == 1) {
                            addTarget(true, 1.0F, slot * 40 + row * 20 - 80 - 200,
                                    -row * MathUtil.SQRT3 * 20.0F - solidRadius);
                        } else {
                            addBallBody(1.0F, 20.0F, true, true, slot * 40 + row * 20 - 80 - 200,
                                    -row * MathUtil.SQRT3 * 20.0F - 20.0F, 0, true, 1);
                        }
                    }
                }
                addStaticBlock(20.0F, 40.0F, -110.0F, -20.0F);
                addStaticBlock(20.0F, 40.0F, 110.0F, -20.0F);
                return;
            case 50:
                {
                    customLevel = true;
                    setDifficulty(5);
                    setInventory(2, 2, 2, 2, 2);
                    initLayout(40, 40, 95, 120, 1120, 480);
                    Vector vector = new Vector<>();
                    addBox(vector, 1.0F, 40.0F, 60.0F, 0.0F, -100.0F, 0.0F, 1);
                    addBox(vector, 1.0F, 40.0F, 60.0F, 0.0F, -160.0F, 0.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 30, 0, 0, 30, 35.0F, -175.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 30, 0, 30, 30, -35.0F, -175.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 20, -30, 20, 0, -30.0F, -145.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 0, -30, 20, 0, 30.0F, -145.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 40, 0, 0, 60, -110.0F, -160.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 40, 0, 40, 60, 110.0F, -160.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 0, -60, 50, 0, 45.0F, -100.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 50, -60, 50, 0, -45.0F, -100.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 30, 36, 0, 36, 85.0F, -52.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 30, -36, 30, 0, -85.0F, -52.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 50, 0, 0, 36, -45.0F, -52.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 50, 0, 50, 36, 45.0F, -52.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 30, 0, 0, 34, -85.0F, -17.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 30, 0, 30, 34, 85.0F, -17.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 30, -34, 30, 0, -115.0F, -17.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 0, -34, 30, 0, 115.0F, -17.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 110, 0, 0, 130, -75.0F, -65.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 110, 0, 110, 130, 75.0F, -65.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 40, -100, 40, 0, -150.0F, -180.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 0, -100, 40, 0, 150.0F, -180.0F, 1);
                    addTriangle(vector, 0.1F, 0, 0, 20, -20, 20, 0, -120.0F, -240.0F, 1);
                    addTriangle(vector, 0.1F, 0, 0, 0, -20, 20, 0, 120.0F, -240.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 0, -20, 50, 0, 85.0F, -260.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 50, -20, 50, 0, -85.0F, -260.0F, 1);
                    for (int side = -1; side < 2; side += 2) {
                        addBox(vector, 1.0F, 130.0F, 40.0F, side * 65, -210.0F, 0.0F, 1);
                        addBox(vector, 1.0F, 40.0F, 130.0F, side * 150, -65.0F, 0.0F, 1);
                    }
                    addBox(vector, 1.0F, 220.0F, 20.0F, 0.0F, -240.0F, 0.0F, 1);
                    addBox(vector, 1.0F, 120.0F, 20.0F, 0.0F, -260.0F, 0.0F, 1);
                    activePart = addPegAngled(1.0F, 60.0F, 40.0F, true, true, -120.0F - 30.0F * MathUtil.SQRT2 / 2.0F,
                            -240.0F - 30.0F * MathUtil.SQRT2 / 2.0F, 0.7853982F, 3);
                    activePartSize = 30;
                    activePartCount++;
                    vector.addElement(activePart);
                    applyMaterial(3);
                    addBox(vector, 1.0F, 40.0F, 60.0F, 120.0F + 30.0F * MathUtil.SQRT2 / 2.0F,
                            -240.0F - 30.0F * MathUtil.SQRT2 / 2.0F, 0.7853982F, 1);
                    int halfDiagonal = (int) (60.0F * MathUtil.SQRT2 / 2.0F);
                    addTriangle(vector, 1.0F, 0, 0, halfDiagonal, halfDiagonal, 10, halfDiagonal - 10,
                            -120.0F - 49.9F * MathUtil.SQRT2 / 2.0F, -240.0F - 10.1F * MathUtil.SQRT2 / 2.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, halfDiagonal - 10, 10, halfDiagonal, halfDiagonal,
                            -120.0F - 10.1F * MathUtil.SQRT2 / 2.0F, -240.0F - 49.9F * MathUtil.SQRT2 / 2.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, 10, -halfDiagonal + 10, halfDiagonal, -halfDiagonal,
                            120.0F + 10.1F * MathUtil.SQRT2 / 2.0F, -240.0F - 49.9F * MathUtil.SQRT2 / 2.0F, 1);
                    addTriangle(vector, 1.0F, 0, 0, halfDiagonal, -halfDiagonal, halfDiagonal - 10, -10,
                            120.0F + 49.9F * MathUtil.SQRT2 / 2.0F, -240.0F - 10.1F * MathUtil.SQRT2 / 2.0F, 1);
                    addGroupAt(vector, false, false, -60, 0, 0.0F);
                    addTarget(true, 1.0F, -60.0F, -20.0F);
                    addTarget(false, 1.0F, -27.0F, -13.0F);
                    addTarget(false, 1.0F, -93.0F, -13.0F);
                    addTarget(true, 1.0F, -120.0F, -150.0F);
                    addTarget(true, 1.0F, 0.0F, -150.0F);
                    addTarget(false, 1.0F, -60.0F, -283.0F);
                    break;
                }
            default:
                break;
        }
    }
}
