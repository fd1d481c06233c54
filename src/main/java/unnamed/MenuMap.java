/*
 * Shows the level-selection map: five floating island images carrying fifty level marks, a
 * parallax background, drifting clouds and a spinning marker on the chosen level. The constructor
 * loads images, scales the island layout to the screen and derives camera limits. paint then runs
 * one step per frame of a state machine held in the static phase field: islands drop in (0, 1),
 * the camera idles or glides to a new island (2), the marker walks a precomputed path (10), or a
 * countdown (3, 4, 5) hands over to MainMenu2. Key handling only plans moves, and only in phases 1
 * and 2, while update spins the marker pixels. Drawing uses two offsets derived from one camera
 * target point: a slow background scroll and a faster scroll over the island layer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public final class MenuMap extends BaseScreen
{

    public MenuMap()
    {
        // Input stays locked while the islands drop in; phase 1 unlocks it once all five have
        // settled, unless a travel is pending.
        GameScreen.inputLocked = true;
        phase = 0;
        markImage = ImageUtils.loadImage("mark");
        markUnlockedImage = ImageUtils.loadImage("markUnlocked");
        Image image = ImageUtils.loadImage("markSelected");
        // The selected marker is kept as raw ARGB pixels so update can rotate it each frame; its
        // width is used for both sides, so the image is treated as square.
        markSize = image.getWidth();
        sourcePixels = new int[markSize * markSize];
        rotatedPixels = new int[markSize * markSize];
        image.getRGB(sourcePixels, 0, markSize, 0, 0, markSize, markSize);
        // Seeding the rotated buffer with the unrotated pixels lets paint draw a valid marker
        // before the first update call.
        for(int i = 0; i < sourcePixels.length; i++)
            rotatedPixels[i] = sourcePixels[i];

        islandImages = new Image[5];
        for(int i = 0; i < islandImages.length; i++)
            islandImages[i] = ImageUtils.loadImage("island" + (i + 1));

        // Clouds and background are optional: if loading runs out of memory the array is nulled,
        // the error recorded and collection requested, and every later use checks for null,
        // falling back to no clouds or a solid fill.
        try
        {
            cloudImages = new Image[2];
            cloudImages[0] = ImageUtils.loadImage("cloud1");
            cloudImages[1] = ImageUtils.loadImage("cloud2");
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            cloudImages = null;
            GameScreen.lastError = outofmemoryerror;
            System.gc();
        }
        try
        {
            backgroundImages = new Image[1];
            backgroundImages[0] = ImageUtils.loadImage("map_bg");
        }
        catch(OutOfMemoryError outofmemoryerror1)
        {
            backgroundImages = null;
            GameScreen.lastError = outofmemoryerror1;
            System.gc();
        }
        // markImage is a strip of three equal frames, chosen in paint by a level's completion
        // value 1 to 3.
        markFrameWidth = markImage.getWidth() / 3;
        markHeight = markImage.getHeight();
        // With a background, the world size equals the image size (up to one pixel for odd
        // widths), since worldWidth = 2 * (width / 2) and worldHeight = screenHeight + (height -
        // screenHeight). Without one, the world is two screens wide and one and a half screens
        // high.
        if(backgroundImages != null)
        {
            mapCenterX = backgroundImages[0].getWidth() >> 1;
            mapCenterOffset = GameScreen.screenHeight;
            mapCenterY = backgroundImages[0].getHeight() - mapCenterOffset;
        } else
        {
            mapCenterX = GameScreen.screenWidth;
            mapCenterY = GameScreen.screenHeight >> 1;
            mapCenterOffset = GameScreen.screenHeight;
        }
        // Fifty mark positions, ten per island in order, each relative to its island's top-left
        // corner; level n lies on island n / 10.
        levelPositions = (new int[][] {
            new int[] {
                78, 11
            }, new int[] {
                60, 11
            }, new int[] {
                39, 10
            }, new int[] {
                14, 10
            }, new int[] {
                1, 13
            }, new int[] {
                11, 21
            }, new int[] {
                29, 29
            }, new int[] {
                44, 31
            }, new int[] {
                63, 29
            }, new int[] {
                82, 31
            }, new int[] {
                19, 11
            }, new int[] {
                34, 13
            }, new int[] {
                51, 13
            }, new int[] {
                67, 16
            }, new int[] {
                84, 21
            }, new int[] {
                72, 27
            }, new int[] {
                51, 28
            }, new int[] {
                28, 28
            }, new int[] {
                7, 29
            }, new int[] {
                6, 46
            }, new int[] {
                78, 3
            }, new int[] {
                55, 5
            }, new int[] {
                37, 7
            }, new int[] {
                22, 12
            }, new int[] {
                10, 28
            }, new int[] {
                18, 42
            }, new int[] {
                39, 42
            }, new int[] {
                63, 41
            }, new int[] {
                86, 41
            }, new int[] {
                111, 45
            }, new int[] {
                5, 61
            }, new int[] {
                26, 65
            }, new int[] {
                57, 61
            }, new int[] {
                31, 50
            }, new int[] {
                8, 41
            }, new int[] {
                23, 33
            }, new int[] {
                42, 32
            }, new int[] {
                62, 31
            }, new int[] {
                80, 29
            }, new int[] {
                93, 19
            }, new int[] {
                53, 72
            }, new int[] {
                70, 68
            }, new int[] {
                87, 62
            }, new int[] {
                92, 50
            }, new int[] {
                69, 46
            }, new int[] {
                47, 42
            }, new int[] {
                31, 39
            }, new int[] {
                48, 26
            }, new int[] {
                61, 21
            }, new int[] {
                70, 4
            }
        });
        // Island top-left corners laid out for a 320 by 240 screen, scaled to the real screen
        // next.
        islandOffsets = (new int[][] {
            new int[] {
                30, 5
            }, new int[] {
                195, 33
            }, new int[] {
                37, 168
            }, new int[] {
                288, 133
            }, new int[] {
                425, 33
            }
        });
        for(int i = 0; i < islandOffsets.length; i++)
        {
            // For example, on a 240 by 320 screen island 1's (195, 33) becomes (240*195/320,
            // 320*33/240) = (146, 44).
            islandOffsets[i][0] = (GameScreen.screenWidth * islandOffsets[i][0]) / 320;
            islandOffsets[i][1] = (GameScreen.screenHeight * islandOffsets[i][1]) / 240;
        }

        worldWidth = 2 * mapCenterX;
        worldHeight = mapCenterOffset + mapCenterY;
        // The home point is 17/16 of the world size, the middle of an island layer that spans 17/8
        // of the world; a target there puts both scroll offsets at the centre of their ranges.
        homeX = (17 * mapCenterX) / 8;
        homeY = (17 * (mapCenterOffset + mapCenterY)) / 16;
        // Half of each scroll range: maxBackground for the island layer (17/8 world minus screen),
        // maxScroll for the background (world minus screen).
        maxBackgroundX = ((17 * worldWidth) / 8 - GameScreen.screenWidth) / 2;
        maxBackgroundY = ((17 * worldHeight) / 8 - GameScreen.screenHeight) / 2;
        maxScrollX = (worldWidth - GameScreen.screenWidth) / 2;
        maxScrollY = (worldHeight - GameScreen.screenHeight) / 2;
        int halfWidth = GameScreen.screenWidth >> 1;
        int halfHeight = GameScreen.screenHeight >> 1;
        
        // The background moves rangeBackground pixels while the islands move cameraRange over the
        // same target change, which gives the slower parallax scroll. zoomRange equals
        // cameraRange, except for odd screen sizes, where halving then doubling loses one pixel.
        rangeBackgroundX = worldWidth - GameScreen.screenWidth;
        rangeBackgroundY = worldHeight - GameScreen.screenHeight;
        cameraRangeX = (17 * worldWidth) / 8 - GameScreen.screenWidth;
        cameraRangeY = (17 * worldHeight) / 8 - GameScreen.screenHeight;
        zoomRangeX = (17 * worldWidth) / 8 - 2 * halfWidth;
        zoomRangeY = (17 * worldHeight) / 8 - 2 * halfHeight;
        islandPositions = new int[5][2];
        islandSizes = new int[5][2];
        islandPhases = new int[5];
        for(int i = 0; i < islandOffsets.length; i++)
        {
            // A second scaling to four thirds plus a sixteenth of the screen width on both axes:
            // the example island's (146, 44) becomes (1168/6 + 15, 352/6 + 15) = (209, 73).
            islandOffsets[i][0] = (islandOffsets[i][0] << 3) / 6 + (GameScreen.screenWidth >> 4);
            islandOffsets[i][1] = (islandOffsets[i][1] << 3) / 6 + (GameScreen.screenWidth >> 4);
            islandPositions[i][0] = islandOffsets[i][0];
            islandPositions[i][1] = islandOffsets[i][1];
            islandSizes[i][0] = islandImages[i].getWidth();
            islandSizes[i][1] = islandImages[i].getHeight();
            // A random start phase keeps the islands from wobbling in step.
            islandPhases[i] = ImageUtils.randomInt(100);
        }

        // Only two thirds of the last island's height count as its size, which moves its centre,
        // used by the camera and path targets, upward.
        islandSizes[4][1] = (islandSizes[4][1] << 1) / 3;
        islandBobOffsets = new int[5];
        // Clouds wrap at 17/8 of the world, the full island-layer size, though they start
        // scattered within the world size.
        cloudMaxX = (17 * worldWidth) / 8;
        cloudMaxY = (17 * worldHeight) / 8;
        if(cloudImages != null)
        {
            cloudWidth = cloudImages[0].getWidth();
            cloudHeight = cloudImages[0].getHeight();
            cloudPositions = new int[5][2];
            for(int i = 0; i < cloudPositions.length; i++)
            {
                cloudPositions[i][0] = ImageUtils.randomInt(worldWidth - cloudWidth);
                cloudPositions[i][1] = ImageUtils.randomInt(worldHeight - cloudHeight);
            }

        } else
        {
            cloudHeight = 0;
            cloudWidth = 0;
        }
        // currentLevel is one-based and is clamped to the 50 levels before it picks the map's
        // start.
        ZwierzakiMidlet.currentLevel = MathUtils.clamp(ZwierzakiMidlet.currentLevel, 1, 50);
        // When GameScene.busy is set, the map opens on the island before the current level's and
        // then glides to it; for example, currentLevel 11 gives levelIndex 10, targetIsland 1 and
        // currentIsland 0.
        if(GameScene.busy)
        {
            levelIndex = ZwierzakiMidlet.currentLevel - 1;
            selectedLevel = levelIndex;
            isTravelling = true;
            targetIsland = ZwierzakiMidlet.currentLevel / 10;
            currentIsland = targetIsland - 1;
            System.out.println("MenuMap() levelIndex=" + levelIndex + " currIsland=" + currentIsland);
        } else
        {
            levelIndex = ZwierzakiMidlet.currentLevel - 1;
            selectedLevel = levelIndex;
            currentIsland = levelIndex / 10;
        }
        // Mark and camera target start at the home point; phase 0 moves them onto the current
        // level and island.
        markX = homeX;
        markY = homeY;
        targetX = markX;
        targetY = markY;
        ZwierzakiMidlet.commandBar.setPrimaryText("MENU");
        ZwierzakiMidlet.commandBar.setSecondaryText("START");
        // This must run after islandOffsets are final, because phase 0 uses drawOrder to stagger
        // the drop-in heights.
        sortDrawOrder();
        settledCount = 0;
        wobbleTicks = 0;
    }

    /**
     * Drops references to images and tables so memory can be reclaimed before the next screen is
     * built. paint calls it in phase 5 and then returns without drawing, because the island and
     * level tables are null afterwards.
     */
    public final void dispose()
    {
        if(backgroundImages != null)
        {
            for(int i = 0; i < backgroundImages.length; i++)
                backgroundImages[i] = null;

        }
        backgroundImages = null;
        islandPhases = null;
        for(int j = 0; j < islandImages.length; j++)
        {
            islandImages[j] = null;
            islandPositions[j] = null;
            islandOffsets[j] = null;
            islandSizes[j] = null;
        }

        for(int k = 0; k < levelPositions.length; k++)
            levelPositions[k] = null;

        islandImages = null;
        islandPositions = null;
        islandOffsets = null;
        islandSizes = null;
        drawOrder = null;
        levelPositions = null;
        for(int l = 0; l < pathPoints.length; l++)
        {
            pathPoints[l] = null;
            pathTargets[l] = null;
        }

        pathPoints = null;
        pathTargets = null;
        markImage = null;
        markUnlockedImage = null;
        sourcePixels = null;
        rotatedPixels = null;
        System.gc();
    }

    /**
     * Advances the wobble and the clouds by one frame, places the marker on levelIndex at its
     * island's current position, and aims the camera at the centre of currentIsland.
     */
    private void focusCurrentIsland()
    {
        wobbleIslands();
        moveClouds();
        markX = levelPositions[levelIndex][0] + islandPositions[levelIndex / 10][0];
        markY = levelPositions[levelIndex][1] + islandPositions[levelIndex / 10][1];
        targetX = islandPositions[currentIsland][0] + (islandSizes[currentIsland][0] >> 1);
        targetY = islandPositions[currentIsland][1] + (islandSizes[currentIsland][1] >> 1);
    }

    /**
     * Each call moves every cloud one pixel right; a cloud past cloudMaxX restarts just off the
     * left edge at a new random height.
     */
    private void moveClouds()
    {
        if(cloudImages == null)
            return;
        cloudTicks++;
        for(int i = 0; i < cloudPositions.length; i++)
        {
            cloudPositions[i][0]++;
            if(cloudPositions[i][0] > cloudMaxX)
            {
                cloudPositions[i][0] = -cloudWidth;
                cloudPositions[i][1] = ImageUtils.randomInt(cloudMaxY - cloudHeight);
            }
        }

    }

    /**
     * Each island sways on sine waves, 6 pixels across and 3 down, with its own random phase and
     * index-based rates. For island 0, dist = sqrt(13) ≈ 3.61, so the horizontal angle grows by
     * 2π/144.2 ≈ 0.0436 per tick, about 144 ticks per sway. The drop-in offset is added to the
     * vertical rest position.
     */
    private void wobbleIslands()
    {
        wobbleTicks++;
        for(int i = 0; i < islandImages.length; i++)
        {
            float f = i + 2;
            float f1 = i + 3;
            float dist = MathUtils.sqrt(f * f + f1 * f1);
            int wobbleX = (int)(6F * MathUtils.sin((float)islandPhases[i] + (f * (float)wobbleTicks * 3.1415927F) / (40F * dist)));
            int wobbleY = (int)(3F * MathUtils.sin((float)islandPhases[i] + (f1 * (float)wobbleTicks * 3.1415927F) / (40F * dist)));
            islandPositions[i][0] = islandOffsets[i][0] + wobbleX;
            islandPositions[i][1] = (islandBobOffsets[i] + islandOffsets[i][1]) + wobbleY;
        }

    }

    /**
     * Moves the island layer by about one pixel per pixel of the target's distance from home, so
     * cameraX ≈ targetX - screenWidth/2 until the clamp, and moves the background only
     * rangeBackground/zoomRange as far. Example with a world 480 wide and a screen 240 wide: homeX
     * 510, maxBackgroundX 390, maxScrollX 120; targetX 900 gives cameraX 390 + 390 = 780 and
     * backgroundX 120 + 240*390/780 = 240.
     */
    private void updateCamera()
    {
        backgroundX = maxScrollX + MathUtils.clamp((rangeBackgroundX * (targetX - homeX)) / zoomRangeX, -maxScrollX, maxScrollX);
        backgroundY = maxScrollY + MathUtils.clamp((rangeBackgroundY * (targetY - homeY)) / zoomRangeY, -maxScrollY, maxScrollY);
        cameraX = maxBackgroundX + MathUtils.clamp((cameraRangeX * (targetX - homeX)) / zoomRangeX, -maxBackgroundX, maxBackgroundX);
        cameraY = maxBackgroundY + MathUtils.clamp((cameraRangeY * (targetY - homeY)) / zoomRangeY, -maxBackgroundY, maxBackgroundY);
    }

    /**
     * Insertion sort of island indices by rest y, largest first; ties keep their order. Example:
     * rest y values (10, 40, 20, 40, 5) give the order 1, 3, 2, 0, 4.
     */
    private void sortDrawOrder()
    {
        for(int i = 1; i < 5; i++)
        {
            int j = i;
            int island = drawOrder[i];
            int islandY = islandOffsets[drawOrder[i]][1];
            for(; j > 0 && islandOffsets[drawOrder[j - 1]][1] < islandY; j--)
                drawOrder[j] = drawOrder[j - 1];

            drawOrder[j] = island;
        }

    }

    public final void paint(Graphics g)
    {
        if(phase == 0)
        {
            // On the first frame each island is parked above the screen with bob = -(y + height) -
            // 2^drawOrder[j] * (screenHeight - y), so it starts fully off the top, and larger
            // multipliers start it farther away.
            phase = 1;
            for(int j = 0; j < 5; j++)
                islandBobOffsets[j] = -islandOffsets[j][1] - islandSizes[j][1] - (1 << drawOrder[j]) * (GameScreen.screenHeight - islandOffsets[j][1]);

            focusCurrentIsland();
            updateCamera();
        } else
        if(phase == 1)
        {
            // Each frame every drop-in offset loses an eighth; integer division truncates toward
            // zero, so a negative offset always reaches zero, e.g. -7 becomes -6 and -1 becomes 0.
            settledCount = 0;
            for(int k = 0; k < 5; k++)
            {
                islandBobOffsets[k] = (islandBobOffsets[k] * 7) / 8;
                if(islandBobOffsets[k] >= 0)
                {
                    islandBobOffsets[k] = 0;
                    settledCount += 1;
                }
            }

            if(settledCount == 5)
            {
                phase = 2;
                // Input stays locked if a glide to the next island is still pending.
                GameScreen.inputLocked = GameScene.busy;
            }
            focusCurrentIsland();
            updateCamera();
        } else
        if(phase == 2)
        {
            if(isTravelling)
            {
                wobbleIslands();
                moveClouds();
                markX = levelPositions[levelIndex][0] + islandPositions[levelIndex / 10][0];
                markY = levelPositions[levelIndex][1] + islandPositions[levelIndex / 10][1];
                int islandCenterX = islandPositions[targetIsland][0] + (islandSizes[targetIsland][0] >> 1);
                int islandCenterY = islandPositions[targetIsland][1] + (islandSizes[targetIsland][1] >> 1);
                // The target keeps 9/10 of its gap to the island centre per frame while busy, 6/7
                // otherwise; a gap of 100 becomes 90, then 81.
                if(GameScene.busy)
                {
                    targetX = islandCenterX - (9 * (islandCenterX - targetX)) / 10;
                    targetY = islandCenterY - (9 * (islandCenterY - targetY)) / 10;
                } else
                {
                    targetX = islandCenterX - (6 * (islandCenterX - targetX)) / 7;
                    targetY = islandCenterY - (6 * (islandCenterY - targetY)) / 7;
                }
                int dx = islandCenterX - targetX;
                int dy = islandCenterY - targetY;
                // The glide ends when the gap to the island's current, wobbling centre is under 2
                // on both axes.
                if(Math.abs(dx) < 2 && Math.abs(dy) < 2)
                {
                    GameScene.busy = false;
                    currentIsland = targetIsland;
                    isTravelling = false;
                    GameScreen.inputLocked = false;
                }
                updateCamera();
            } else
            {
                focusCurrentIsland();
                updateCamera();
            }
        } else
        if(phase == 10)
        {
            focusCurrentIsland();
            // Same-island paths are island-relative, so they follow the wobble while the camera
            // stays on the island; cross-island paths are absolute and also move the camera along
            // pathTargets.
            if(selectedLevel / 10 == currentIsland)
            {
                markX = pathPoints[pathStep][0] + islandPositions[currentIsland][0];
                markY = pathPoints[pathStep][1] + islandPositions[currentIsland][1];
            } else
            {
                markX = pathPoints[pathStep][0];
                markY = pathPoints[pathStep][1];
                targetX = pathTargets[pathStep][0];
                targetY = pathTargets[pathStep][1];
            }
            pathStep++;
            // After the last point the selection is committed, and the marker snaps onto the
            // level's live position.
            if(pathStep == pathPoints.length)
            {
                pathStep = 0;
                phase = 2;
                levelIndex = selectedLevel;
                currentIsland = levelIndex / 10;
                markX = islandPositions[currentIsland][0] + levelPositions[levelIndex][0];
                markY = islandPositions[currentIsland][1] + levelPositions[levelIndex][1];
            }
            updateCamera();
        } else
        if(phase == 3)
            phase = 4;
        else
        if(phase == 4)
            phase = 5;
        else
        if(phase == 5)
        {
            // The countdown: 3 and 4 each just advance one frame. At 5 the chosen level is stored
            // one-based, memory is released and MainMenu2 is queued, and paint returns before
            // drawing can touch the released fields.
            GameScreen.inputLocked = true;
            ZwierzakiMidlet.currentLevel = levelIndex + 1;
            dispose();
            ZwierzakiMidlet.instance.resultScreen = new MainMenu2(null, 0);
            return;
        }
        if(backgroundImages != null)
        {
            g.translate(-backgroundX, -backgroundY);
            g.drawImage(backgroundImages[0], 0, 0, 0);
            g.translate(backgroundX, backgroundY);
        } else
        {
            g.setColor(8429566);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        }
        // From here to the matching translate, drawing is in island-layer coordinates.
        g.translate(-cameraX, -cameraY);
        for(int i = 0; i < islandImages.length; i++)
            g.drawImage(islandImages[i], islandPositions[i][0], islandPositions[i][1], 0);

        // Only levels with a nonzero completion value get a mark, and only when its box may
        // overlap the screen. Values 1 to 3 pick a frame (2 draws from x = markFrameWidth), 4
        // draws markUnlockedImage, and other values draw nothing.
        for(int level = 0; level < levelPositions.length; level++)
            if(GameScene.levelCompleted[level] != 0)
            {
                int island = level / 10;
                int x = islandPositions[island][0] + levelPositions[level][0];
                int y = islandPositions[island][1] + levelPositions[level][1];
                if(x > cameraX - markFrameWidth && x < cameraX + GameScreen.screenWidth && y > cameraY - markHeight && y < cameraY + GameScreen.screenHeight)
                    if(GameScene.levelCompleted[level] < 4)
                        g.drawRegion(markImage, (GameScene.levelCompleted[level] - 1) * markFrameWidth, 0, markFrameWidth, markHeight, 0, x, y, 0);
                    else
                    if(GameScene.levelCompleted[level] == 4)
                        g.drawImage(markUnlockedImage, x, y, 0);
            }

        // Centres the square marker over a mark frame; the shift binds after the minus, so a
        // 24-pixel marker over a 16-wide frame shifts 4 left.
        SpriteTrail.drawRgbRegion(g, rotatedPixels, 0, markSize, markX - (markSize - markFrameWidth >> 1), markY - (markSize - markHeight >> 1), markSize, markSize, true);
        // The one-based level number is drawn above the marker, at the frame's horizontal centre.
        BitmapFont.SCORE_FONT.drawStringAligned(g, "" + (levelIndex + 1), markX + (markFrameWidth >> 1), (markY - BitmapFont.SCORE_FONT.lineHeight) - (markHeight >> 1), 2);
        // Clouds are drawn last so they pass over islands and marks; the two cloud images
        // alternate by index.
        if(cloudImages != null)
        {
            for(int i = 0; i < cloudPositions.length; i++)
                g.drawImage(cloudImages[i % 2], cloudPositions[i][0], cloudPositions[i][1], 0);

        }
        // Undoing the camera offset lets the command bar draw in screen coordinates.
        g.translate(cameraX, cameraY);
        ZwierzakiMidlet.commandBar.paint(g);
    }

    /**
     * Passes the untouched source, the output buffer and the accumulated angle to
     * MathUtils.rotateImage, so rounding from earlier frames never builds up. The angle then grows
     * by π/20, one full turn every 40 ticks.
     */
    public final void update()
    {
        MathUtils.rotateImage(sourcePixels, rotatedPixels, markSize, markSize, rotationAngle);
        rotationAngle += 0.15707964F;
    }

    /**
     * Touch input is ignored on this screen.
     */
    public final void pointerPressed(int x, int y)
    {
    }

    public final void handleKey(int keyCode, int gameKey)
    {
        moveSelection(keyCode, gameKey);
    }

    /**
     * Keys act only while the islands settle or the map idles (phases 1, 2), so a walk or an exit
     * is never interrupted. Arrows move only to the previous or next level, chosen by rest
     * positions rather than wobbling ones, with next preferred; the ends clamp at levels 0 and 49.
     */
    public final void moveSelection(int keyCode, int gameKey)
    {
        if(phase == 2 || phase == 1)
        {
            int next = Math.min(levelPositions.length - 1, levelIndex + 1);
            int prev = Math.max(0, levelIndex - 1);
            int nextX = levelPositions[next][0] + islandOffsets[next / 10][0];
            int nextY = levelPositions[next][1] + islandOffsets[next / 10][1];
            int prevX = levelPositions[prev][0] + islandOffsets[prev / 10][0];
            int prevY = levelPositions[prev][1] + islandOffsets[prev / 10][1];
            int currX = levelPositions[levelIndex][0] + islandOffsets[levelIndex / 10][0];
            int currY = levelPositions[levelIndex][1] + islandOffsets[levelIndex / 10][1];
            int moved = 0;
            // -7 and -5 open the level, and -6 leaves the map. -4 and -3 pick a neighbour with
            // larger or smaller x, and -2 and -1 pick one with larger or smaller y.
            switch(gameKey)
            {
            case -7:
                openLevel();
                break;

            case -6:
                leaveMap();
                break;

            case -5:
                openLevel();
                break;

            case -4:
                if(nextX > currX)
                    selectedLevel = next;
                else
                if(prevX > currX)
                    selectedLevel = prev;
                moved = 1;
                break;

            case -3:
                if(nextX < currX)
                    selectedLevel = next;
                else
                if(prevX < currX)
                    selectedLevel = prev;
                moved = 1;
                break;

            case -2:
                if(nextY > currY)
                    selectedLevel = next;
                else
                if(prevY > currY)
                    selectedLevel = prev;
                moved = 1;
                break;

            case -1:
                if(nextY < currY)
                    selectedLevel = next;
                else
                if(prevY < currY)
                    selectedLevel = prev;
                moved = 1;
                break;
            }
            // moved is set even when no neighbour qualified, so presses that changed nothing are
            // dropped here.
            if(moved != 0 && selectedLevel != levelIndex)
            {
                int fromLevel = levelIndex;
                int toLevel = selectedLevel;
                int startLevel = fromLevel;
                int toIsland = toLevel / 10;
                // A same-island path has 8 steps (9 points) relative to the island; a cross-island
                // path has 16 steps (17 points) in layer coordinates plus camera targets.
                int depth = currentIsland == toIsland ? 3 : 4;
                int steps = 1 << depth;
                pathPoints = new int[steps + 1][2];
                pathTargets = new int[steps + 1][2];
                pathPoints[0][0] = levelPositions[startLevel][0];
                pathPoints[0][1] = levelPositions[startLevel][1];
                pathPoints[steps][0] = levelPositions[toLevel][0];
                pathPoints[steps][1] = levelPositions[toLevel][1];
                if(currentIsland != toIsland)
                {
                    // The start becomes absolute using the current island's position, and the
                    // camera path begins at that island's centre.
                    pathPoints[0][0] += islandPositions[currentIsland][0];
                    pathPoints[0][1] += islandPositions[currentIsland][1];
                    pathTargets[0][0] = islandPositions[currentIsland][0] + (islandSizes[currentIsland][0] >> 1);
                    pathTargets[0][1] = islandPositions[currentIsland][1] + (islandSizes[currentIsland][1] >> 1);
                    // predict where the target island will have wobbled to when the path ends
                    float f = toIsland + 2;
                    float f1 = toIsland + 3;
                    float dist = MathUtils.sqrt(f * f + f1 * f1);
                    // This is the wobbleIslands formula with the tick count advanced by steps,
                    // because each phase-10 frame advances wobbleTicks once through
                    // focusCurrentIsland.
                    int wobbleX = (int)(6F * MathUtils.sin((float)islandPhases[toIsland] + (f * (float)(wobbleTicks + steps) * 3.1415927F) / (40F * dist)));
                    int wobbleY = (int)(3F * MathUtils.sin((float)islandPhases[toIsland] + (f1 * (float)(wobbleTicks + steps) * 3.1415927F) / (40F * dist)));
                    int islandX = islandOffsets[toIsland][0] + wobbleX;
                    int islandY = (islandBobOffsets[toIsland] + islandOffsets[toIsland][1]) + wobbleY;
                    pathPoints[steps][0] += islandX;
                    pathPoints[steps][1] += islandY;
                    pathTargets[steps][0] = islandX + islandSizes[toIsland][0] / 2;
                    pathTargets[steps][1] = islandY + islandSizes[toIsland][1] / 2;
                }
                // fill the path by repeatedly taking midpoints between known points
                for(int pass = 0; pass < depth; pass++)
                {
                    // Each pass halves the spacing and fills the midpoint of every gap, giving
                    // evenly spaced points on a straight line up to rounding. With 8 steps, pass 0
                    // fills 4, pass 1 fills 2 and 6, and pass 2 fills 1, 3, 5 and 7.
                    steps >>= 1;
                    for(int seg = 0; seg < (1 << pass); seg++)
                    {
                        int mid = steps + seg * (steps << 1);
                        // The shift binds after the plus, so this is (a + b) >> 1, the average
                        // rounded down.
                        pathPoints[mid][0] = pathPoints[mid - steps][0] + pathPoints[mid + steps][0] >> 1;
                        pathPoints[mid][1] = pathPoints[mid - steps][1] + pathPoints[mid + steps][1] >> 1;
                        pathTargets[mid][0] = pathTargets[mid - steps][0] + pathTargets[mid + steps][0] >> 1;
                        pathTargets[mid][1] = pathTargets[mid - steps][1] + pathTargets[mid + steps][1] >> 1;
                    }

                }

                pathStep = 0;
                // paint walks the path from its first point, one point per frame.
                phase = 10;
            }
        }
    }

    /**
     * Acts on levelIndex, the level the marker rests on. A level with completion value 0 is
     * locked: the menu screen opens with a yes/no dialog asking in Polish whether to unlock it.
     * Otherwise input is locked and the midlet is asked for state 3.
     */
    private void openLevel()
    {
        ZwierzakiMidlet.currentLevel = levelIndex + 1;
        if(GameScene.levelCompleted[levelIndex] == 0)
        {
            MainMenu2.state = 2;
            ZwierzakiMidlet.instance.showScreen(2064);
            ZwierzakiMidlet.screens.showDialog("Plansza zablokowana. Czy chcesz j\u0105 odblokowa\u0107?", GameScreen.yesNoLabels);
        } else
        {
            GameScreen.inputLocked = true;
            ZwierzakiMidlet.instance.requestState(3, 0);
        }
    }

    /**
     * The next paint advances to 5, and the one after that switches to MainMenu2.
     */
    public final void leaveMap()
    {
        phase = 4;
        GameScreen.inputLocked = true;
    }

    public final void onSoftKey()
    {
        // Does the same as keys -7 and -5.
        openLevel();
    }

    /**
     * This field is static and shared by every MenuMap, and the constructor resets it to 0. Its
     * values: 0 first-frame setup, 1 drop-in, 2 idle or glide, 10 path walk, and 3 to 5 the exit
     * countdown.
     */
    private static int phase;
    private Image backgroundImages[];
    /**
     * Island-layer scroll offset, set by updateCamera.
     */
    private int cameraX;
    private int cameraY;
    /**
     * Background scroll offset, moving slower than the islands.
     */
    private int backgroundX;
    private int backgroundY;
    /**
     * Half ranges, each used in updateCamera as both the centre and the clamp limit.
     */
    private final int maxScrollX;
    private final int maxScrollY;
    private final int maxBackgroundX;
    private final int maxBackgroundY;
    private int rangeBackgroundX;
    private int rangeBackgroundY;
    private int cameraRangeX;
    private int cameraRangeY;
    private int zoomRangeX;
    private int zoomRangeY;
    private Image islandImages[];
    private Image cloudImages[];
    /**
     * Rest top-left of each island in layer coordinates.
     */
    private int islandOffsets[][];
    /**
     * Island top-left for the current frame: rest position plus drop-in offset plus wobble.
     */
    private int islandPositions[][];
    private int islandSizes[][];
    private int islandPhases[];
    /**
     * Vertical drop-in offset per island, negative until it settles at zero.
     */
    private int islandBobOffsets[];
    private final int cloudMaxX;
    private final int cloudMaxY;
    private int cloudPositions[][];
    private final int cloudWidth;
    private final int cloudHeight;
    private int cloudTicks;
    /**
     * Island indices sorted by rest y, largest first, used to stagger the drop-in heights.
     */
    private int drawOrder[] = {
        0, 1, 2, 3, 4
    };
    /**
     * Frame counter driving the wobble; the cross-island prediction assumes one tick per frame.
     */
    private int wobbleTicks;
    private int settledCount;
    /**
     * Top-left of the mark cell where the spinning marker and the level number are drawn.
     */
    private int markX;
    private int markY;
    /**
     * Point the camera tries to centre, in layer coordinates.
     */
    private int targetX;
    private int targetY;
    private final int homeX;
    private final int homeY;
    /**
     * Set only on opening with GameScene.busy; phase 2 then glides from currentIsland to
     * targetIsland.
     */
    private boolean isTravelling;
    private int targetIsland = -1;
    private int currentIsland;
    private int levelPositions[][];
    /**
     * Zero-based level the marker rests on; selectedLevel differs from it only while a path is
     * being walked.
     */
    private int levelIndex;
    private int pathStep;
    private int markSize;
    /**
     * Marker path, which moveSelection replaces with 9 or 17 points.
     */
    private int pathPoints[][] = new int[9][2];
    /**
     * Camera targets along a cross-island path.
     */
    private int pathTargets[][] = new int[9][2];
    private Image markImage;
    private Image markUnlockedImage;
    private int sourcePixels[];
    private int rotatedPixels[];
    private final int markFrameWidth;
    private final int markHeight;
    private float rotationAngle;

    private final int mapCenterX;
    private final int mapCenterY;
    private final int mapCenterOffset;
    private final int worldWidth;
    private final int worldHeight;

    private int selectedLevel;
      

}
