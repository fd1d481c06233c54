/*
 * Gathers per-level results from GameScene into per-island scores, medal counts and bonus totals,
 * then draws them over a sliced panel image as an animated summary. A static phase value drives
 * paint: panels slide in from above and below, the counters reveal one step per frame, input is
 * unlocked, and on confirm the screen either leaves at once or slides its panels out before
 * setting a new menu as the midlet's result screen. handleKey sends the confirm keys to
 * advanceIsland, which in campaign play may instead open a dialog about reaching the next island,
 * or mark the level, advance it and save. All animation moves inside paint, so each paint call is
 * one frame, and update does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public final class ScoreScreen extends BaseScreen {

    /**
     * One image holds both panel strips: the top strip is rows 0 to 88, and the bottom strip
     * starts at row 89.
     */
    private Image scoresImage;
    /**
     * Per-island sums of level scores, capped at 9999 so each fits the four digit slots drawn per
     * island.
     */
    private int[] islandScores;
    /**
     * Five summary values: entries 0 to 2 are medal counts by kind summed over islands, entries 3
     * and 4 are the two bonus kinds summed over islands.
     */
    private int[] medalTotals;
    private int[] medalCounts;
    private int[] bonusTotals;
    private int totalScore;
    /**
     * The counters from maxBonuses down to maxTotalDigits are reveal limits that grow by one per
     * frame in PHASE_PROCESS; they start at zero and setPhase resets them.
     */
    private int maxBonuses;
    private int maxMedals;
    private int maxScoreDigits;
    private int shownTotals;
    private int maxTotalDigits;

    // Panels slide in, counters count up, the screen waits for input, then panels slide out before leaving.
    private static final int PHASE_INIT = 0;
    private static final int PHASE_PROCESS = 1;
    private static final int PHASE_READY = 2;
    private static final int PHASE_RETURN = 3;
    private static final int PHASE_EXIT = 4;
    private static final int PHASE_INSTA_EXIT = 5;

    /**
     * Static, so it is shared by every instance; the constructor sets it back to PHASE_INIT.
     */
    private static int phase = 0;

    /**
     * Vertical offsets of the five top slices; a negative value hides a slice above its resting
     * place at zero.
     */
    private int[] topOffsets = new int[5];
    /**
     * During slide-out, only slices below these counts move, which makes the slices leave one
     * after another starting from index 0.
     */
    private int topLeavingCount = 1;

    private int[] bottomOffsets = new int[8];
    private int bottomLeavingCount = 1;

    private final int[] topWidths = new int[5];
    private final int[] bottomWidths = new int[8];
    private int topEntryCount;
    /**
     * Height of the bottom strip, chosen so that the strip drawn from y 89 reaches exactly the
     * bottom of the screen.
     */
    private final int bottomOffset;
    private int scrollX = 0;
    private int bottomEntryCount;
    /**
     * Captured once at construction, and it decides both how the screen exits and which menu
     * follows.
     */
    private boolean isCampaign;
    private int frame = 0;
    private BitmapFont font;

    /**
     * Sets mirrored start offsets so the outer slices start furthest away and arrive last, then
     * computes every total once, because paint only reads them.
     */
    public ScoreScreen() {
        scoresImage = ImageUtils.loadImage("scoresBG");
        scrollX = 0;
        isCampaign = GameScene.busy;
        font = BitmapFont.SMALL_FONT;

        topWidths[0] = 32;
        topWidths[1] = 32;
        topWidths[2] = 32;
        topWidths[3] = 32;
        topWidths[4] = 32;

        bottomWidths[0] = 20;
        bottomWidths[1] = 19;
        bottomWidths[2] = 19;
        bottomWidths[3] = 19;
        bottomWidths[4] = 19;
        bottomWidths[5] = 19;
        bottomWidths[6] = 19;
        bottomWidths[7] = 26;

        bottomOffset = GameScreen.screenHeight - 89;

        topEntryCount = 3;

        // Start offsets run -89-8H, -89-4H and -89-2H for i = 0, 1 and 2, where H is the screen
        // height, and are copied to indices 4 and 3; index 2 is the middle slice and is copied
        // onto itself.
        for (int i = 0; i < 3; i++) {
            topOffsets[i] = -89 - ((1 << (3 - i)) * GameScreen.screenHeight);
            topOffsets[4 - i] = topOffsets[i];
        }

        bottomEntryCount = 4;

        // For i = 0 to 3 the start is -bottomOffset minus 8H, 4H, 2H and H, mirrored into indices
        // 7 to 4.
        for (int i = 0; i < 4; i++) {
            bottomOffsets[i] = -bottomOffset - (((1 << (4 - i))) * GameScreen.screenHeight) / 2;
            bottomOffsets[7 - i] = bottomOffsets[i];
        }

        int totalSilverMedals = 0;
        int totalGoldMedals = 0;
        int totalPlatinumMedals = 0;
        int leftBonusTotal = 0;
        int rightBonusTotal = 0;

        this.islandScores = new int[5];
        this.medalCounts = new int[15];
        this.bonusTotals = new int[10];

        // Assumes GameScene holds 50 level entries (five islands of ten) and two bonus counters
        // per level, at indices 2n and 2n+1.
        for (int island = 0; island < 5; island++) {
            for (int level = 0; level < 10; level++) {
                int levelNumber = island * 10 + level;
                this.islandScores[island] += GameScene.levelScores[levelNumber];
                int medalScore;

                // Only completion values 1 to 3 count as medals and map to slot island*3 + value -
                // 1; the value 4 that advanceIsland writes is skipped here.
                if ((medalScore = GameScene.levelCompleted[levelNumber]) > 0 && medalScore < 4) {
                    medalCounts[(island * 3) + medalScore - 1]++;
                }

                int leftBonus = levelNumber << 1;

                this.bonusTotals[island << 1] += GameScene.bonusCounts[leftBonus];
                this.bonusTotals[(island << 1) + 1] += GameScene.bonusCounts[leftBonus + 1];
            }
        }

        // Caps each island score before the grand total is summed, so the total is at most 49995
        // and fits the seven total slots.
        for (int i = 0; i < islandScores.length; i++) {
            islandScores[i] = Math.min(9999, islandScores[i]);
        }

        for (int island = 0; island < 5; island++) {
            totalSilverMedals += medalCounts[island * 3];
            totalGoldMedals += medalCounts[(island * 3) + 1];
            totalPlatinumMedals += medalCounts[(island * 3) + 2];
            leftBonusTotal += bonusTotals[island << 1];
            rightBonusTotal += bonusTotals[(island << 1) + 1];
            totalScore += islandScores[island];
        }

        this.medalTotals = new int[5];
        this.medalTotals[0] = totalSilverMedals;
        this.medalTotals[1] = totalGoldMedals;
        this.medalTotals[2] = totalPlatinumMedals;
        this.medalTotals[3] = leftBonusTotal;
        this.medalTotals[4] = rightBonusTotal;

        phase = PHASE_INIT;
    }

    /**
     * Each call advances the current phase by one frame and then draws the panels, counters and,
     * when ready, the pointer arrow.
     */
    public final void paint(Graphics g) {

        if (phase == PHASE_INIT) {
            // Each frame, every unsettled offset becomes four fifths of itself, with truncation
            // toward zero, until it reaches zero. The inner slice has the smallest magnitude and
            // settles first, so reducing the count drops the highest index still being scanned.
            for (int i = topEntryCount - 1; i >= 0; i--) {
                topOffsets[i] = (topOffsets[i] << 2) / 5;
                topOffsets[4 - i] = topOffsets[i];

                if (topOffsets[i] >= 0) {
                    topOffsets[i] = 0;
                    topEntryCount--;
                }
            }

            for (int i = bottomEntryCount - 1; i >= 0; i--) {
                bottomOffsets[i] = (bottomOffsets[i] << 2) / 5;
                bottomOffsets[7 - i] = bottomOffsets[i];

                if (bottomOffsets[i] >= 0) {
                    bottomOffsets[i] = 0;
                    bottomEntryCount--;
                }
            }

            // The counts only reach zero once every slice has settled, and only then does the
            // counting phase begin.
            if (topEntryCount == 0 && bottomEntryCount == 0) {
                phase = PHASE_PROCESS;
            }
        } else if (phase == PHASE_PROCESS) {
            // Each limit rises by one per frame, so everything is revealed after seven frames, the
            // number the total's seven slots need.
            maxBonuses = Math.min(2, maxBonuses + 1);
            maxMedals = Math.min(3, maxMedals + 1);
            maxScoreDigits = Math.min(4, maxScoreDigits + 1);
            shownTotals = Math.min(medalTotals.length, shownTotals + 1);
            maxTotalDigits = Math.min(7, maxTotalDigits + 1);

            // Input stays locked until every counter is complete.
            if (maxTotalDigits == 7 && shownTotals == medalTotals.length && maxBonuses == 2 && maxMedals == 3 && maxScoreDigits == 4) {
                phase = PHASE_READY;
                GameScreen.inputLocked = false;
            }
        } else if (phase == PHASE_READY) {
        } else if (phase == PHASE_RETURN) {
            // From rest, an offset goes 0, -2, -4, -7, -10 over successive frames and keeps
            // growing. Top slices move up, and bottom slices move down because they are drawn at
            // 89 minus their offset.
            for (int i = 0; i < topLeavingCount; i++) {
                topOffsets[i] = -2 + (topOffsets[i] * 5) / 4;
            }

            for (int i = 0; i < bottomLeavingCount; i++) {
                bottomOffsets[i] = -2 + (bottomOffsets[i] * 5) / 4;
            }

            frame++;

            // On every second frame one more slice starts leaving.
            if (topLeavingCount < 5) {
                if (frame % 2 == 0) {
                    topLeavingCount++;
                }
            }

            if (bottomLeavingCount < 8) {
                if (frame % 2 == 0) {
                    bottomLeavingCount++;
                }
            }

            // Index 4 and index 7 are the last slices to start moving, so once they are off screen
            // every slice has left.
            if (topOffsets[4] < -89 && bottomOffsets[7] < -bottomOffset) {
                phase = PHASE_EXIT;
            }
        } else if (phase == PHASE_EXIT) {
            // PHASE_EXIT spends one extra frame with the panels drawn off screen before the switch
            // happens.
            phase = PHASE_INSTA_EXIT;
        } else if (phase == PHASE_INSTA_EXIT) {
            // Returns before any drawing, because release has just cleared the arrays and images
            // that the drawing code reads.
            GameScreen.inputLocked = true;
            release();

            if (isCampaign) {
                ZwierzakiMidlet.instance.resultScreen = new MainMenu2(null, 2061);
            } else {
                ZwierzakiMidlet.instance.resultScreen = new MainMenu2(null, 0);
            }

            return;
        }

        if (background != null) {
            g.drawImage(background, GameScreen.frameCounter, GameScreen.ticks, 0);
        }

        // Translation in MIDP Graphics adds to the current one, so the matching negative translate
        // at the end of paint is needed to restore the origin.
        g.translate(GameScreen.frameCounter + scrollX, GameScreen.ticks);

        int sourceX = 0;

        for (int i = 0; i < 5; i++) {
            // Each slice is drawn at its own source column, so the panel keeps its layout and only
            // its vertical position changes.
            g.drawRegion(scoresImage, sourceX, 0, topWidths[i], 89, Sprite.TRANS_NONE, sourceX, topOffsets[i], 0);
            sourceX += topWidths[i];
        }

        int bottomSourceX = 0;

        for (int i = 0; i < 8; i++) {
            g.drawRegion(scoresImage, bottomSourceX, 89, bottomWidths[i], bottomOffset, Sprite.TRANS_NONE, bottomSourceX, 89 - bottomOffsets[i], 0);
            bottomSourceX += bottomWidths[i];
        }

        g.translate(0, 0);
        g.setColor(0xFFFFFF);

        int xDest;

        for (int i = 0; i < shownTotals; i++) {
            String bonusText = Integer.toString(medalTotals[i]);
            int w = font.getStringWidth(bonusText);
            // Centres each value in a 16-pixel cell on a 19-pixel pitch; for example, a
            // 5-pixel-wide value at i = 1 lands at 2 + 19 + 5 = 26.
            xDest = 2 + i * 19 + ((16 - w) >> 1);
            font.drawString(g, bonusText, xDest, 108);
        }

        for (int j = 0; j < 5; j++) {
            int deltaX = 0;

            if (j == 3) {
                deltaX = -1;
            } else if (j == 4) {
                deltaX = -1;
            }

            // Island columns are 32 pixels apart, matching the top slice widths, and the last two
            // columns are nudged one pixel left.
            xDest = 7 + (j << 5);

            for (int k = 0; k < maxMedals; k++) {
                int medalCount = medalCounts[j * 3 + k];
                font.drawStringAligned(g, String.valueOf(medalCount), xDest + k * 9 + deltaX, 50, 2);
            }

            int bonusDeltaX = 0;
            // Each island's two bonus values are centred in 12-pixel cells spaced 15 pixels apart.
            sourceX = (j << 5) + 3;

            for (int k = 0; k < maxBonuses; k++) {
                if (j == 3) {
                    bonusDeltaX = -1;
                } else if (j == 4) {
                    bonusDeltaX = -1;
                }

                String bonusText = Integer.toString(bonusTotals[(j << 1) + k]);
                int w = font.getStringWidth(bonusText);
                font.drawString(g, bonusText, sourceX + ((12 - w) >> 1) + k * 15 + bonusDeltaX, 66);
            }
        }

        int digit;
        int digitIndex;
        int totalDigitCount;

        char[] scoreDigits = Integer.toString(islandScores[0]).toCharArray();

        digit = 4 - scoreDigits.length;

        // Centres glyphs of the font's line height within a 7-pixel row that starts at y 76.
        int yScoreDest = 66 + 10 + ((7 - font.lineHeight) >> 1);

        // Scores are right-aligned in four digit slots and revealed one digit per frame.
        for (digitIndex = digit; digitIndex < Math.min(digit + maxScoreDigits, 4); digitIndex++) {
            font.getDigitWidth(scoreDigits[digitIndex - digit]);
            font.drawString(g, String.valueOf(scoreDigits[digitIndex - digit]), 4 + digitIndex * 6, yScoreDest);

        }

        for (digit = 1; digit < 5; digit++) {
            // Works out to 4 + 32 times the island, the same base as island 0, so all five score
            // columns share one layout.
            int deltaX = 5 + (digit << 5);
            deltaX -= 1;

            char[] islandDigits = Integer.toString(islandScores[digit]).toCharArray();
            digitIndex = 4 - islandDigits.length;

            for (totalDigitCount = digitIndex; totalDigitCount < Math.min(digitIndex + maxScoreDigits, 4); totalDigitCount++) {
                font.getDigitWidth(islandDigits[totalDigitCount - digitIndex]);
                font.drawString(g, String.valueOf(islandDigits[totalDigitCount - digitIndex]), deltaX + totalDigitCount * 6, yScoreDest);
            }
        }

        int yTotalDest = 106;

        char[] totalDigits = Integer.toString(totalScore).toCharArray();
        totalDigitCount = 7 - totalDigits.length;

        // Right-aligns the total in seven 8-pixel slots from x 98, and reveals its leading digits
        // first.
        for (int slot = totalDigitCount; slot < Math.min(totalDigitCount + maxTotalDigits, 7); slot++) {
            digitIndex = 98 + (slot << 3);
            font.drawString(g, String.valueOf(totalDigits[slot - totalDigitCount]), digitIndex, yTotalDest);
        }

        g.translate(0, 0);

        if (phase == PHASE_READY) {
            int latestIsland;

            // Gives 32 times the island plus 16, the centre of that island's column; for example,
            // current level 25 gives island 2 and x 80.
            if ((latestIsland = (ZwierzakiMidlet.currentLevel - 1) / 10) > 0) {
                sourceX = topWidths[0] + ((latestIsland - 1) << 5) + 16;
            } else {
                sourceX = topWidths[0] - 32 + 16;
            }

            // Advances the shared animation frame before it is used to index the bob curve, so the
            // arrow moves up and down while the screen waits.
            ZwierzakiMidlet.tickAnimation();

            g.drawRegion(ZwierzakiMidlet.arrowImage, 0, 0,
                    ZwierzakiMidlet.arrowWidth, ZwierzakiMidlet.arrowHeight, Sprite.TRANS_MIRROR_ROT90,
                    sourceX, ZwierzakiMidlet.bobCurve[ZwierzakiMidlet.animFrame], Graphics.TOP | Graphics.HCENTER);
        }

        g.translate(-GameScreen.frameCounter - scrollX, -GameScreen.ticks);
    }

    /**
     * Clears the reveal counters and locks input for every phase change; the counters only matter
     * again if PHASE_PROCESS runs.
     */
    protected final void setPhase(int newPhase) {
        phase = newPhase;
        this.maxScoreDigits = 0;
        this.maxMedals = 0;
        this.maxBonuses = 0;
        this.shownTotals = 0;
        this.maxTotalDigits = 0;
        GameScreen.inputLocked = true;
    }

    /**
     * In campaign play, the player may not have every level of the current island unlocked, or may
     * have too few gold medals. If the level at index currentLevel also has no completion value, a
     * yes/no dialog is shown and nothing else happens.
     */
    public final void advanceIsland() {
        int levelNumber;

        if (GameScene.busy) {

            int island;
            int goldCount = ZwierzakiMidlet.countStars(island = (ZwierzakiMidlet.currentLevel - 1) / 10);
            int requiredGold = ZwierzakiMidlet.requiredStars[island];
            int unlockedIslandLevels;

            if ((unlockedIslandLevels = ZwierzakiMidlet.countUnlocked(island)) != 10 || goldCount < requiredGold) {

                if (GameScene.levelCompleted[ZwierzakiMidlet.currentLevel] <= 0) {
                    MainMenu2.state = 2;

                    ZwierzakiMidlet.instance.showScreen(2063);

                    String prompt;
                    String medalRequirement;

                    // The medal wording is picked by count: exactly 1, 2 to 4, or any other value.
                    if (unlockedIslandLevels < 10) {
                        prompt = "Aby dosta\u0107 si\u0119 na kolejn\u0105 wysp\u0119 musisz odblokowa\u0107 wszystkie plansze na obecnej i zdoby\u0107 ";

                        if (requiredGold == 1) {
                            medalRequirement = prompt + requiredGold + " z\u0142oty medal. ";
                        } else if (requiredGold > 1 && requiredGold < 5) {
                            medalRequirement = prompt + requiredGold + " z\u0142ote medale. ";
                        } else {
                            medalRequirement = prompt + requiredGold + " z\u0142otych medali. ";
                        }
                    } else {
                        if (goldCount == 0) {
                            prompt = "Nie uda\u0142o Ci si\u0119 zdoby\u0107 \u017cadnych z\u0142otych medali na obecnej wyspie. ";
                        } else if (goldCount == 1) {
                            prompt = "Uda\u0142o Ci si\u0119 zdoby\u0107 1 z\u0142oty medal na obecnej wyspie. ";
                        } else if (goldCount > 1 && goldCount < 5) {
                            prompt = "Uda\u0142o Ci si\u0119 zdoby\u0107 " + goldCount + " z\u0142ote medale na obecnej wyspie. ";
                        } else {
                            prompt = "Uda\u0142o Ci si\u0119 zdoby\u0107 " + goldCount + " z\u0142otych medali na obecnej wyspie. ";
                        }

                        medalRequirement = prompt + "Aby dosta\u0107 si\u0119 na nast\u0119pn\u0105, musisz ich posiada\u0107 " + ZwierzakiMidlet.requiredStars[island] + ". ";
                    }

                    String fullPrompt = medalRequirement + "Czy przenie\u015b\u0107 Ci\u0119 tam ju\u017c teraz?";
                    ZwierzakiMidlet.screens.showDialog(fullPrompt, GameScreen.yesNoLabels);

                    return;
                }
            }

            // An uncompleted entry is set to 4, which marks it as reached without counting it as a
            // medal, and then the session is saved before the immediate exit.
            GameScene.levelCompleted[levelNumber = ZwierzakiMidlet.currentLevel] = GameScene.levelCompleted[levelNumber] == 0 ? 4 : GameScene.levelCompleted[levelNumber];
            ZwierzakiMidlet.currentLevel++;
            ZwierzakiMidlet.saveSession();
            setPhase(PHASE_INSTA_EXIT);
        } else {
            // Outside campaign play, only a screen built during a campaign leaves at once;
            // otherwise the panels slide out first.
            setPhase(isCampaign ? PHASE_INSTA_EXIT : PHASE_RETURN);
        }

    }

    public final void update() {
    }

    /**
     * Drops the references, including the shared static background, so the memory can be reclaimed
     * once the next screen takes over.
     */
    public final void release() {
        bonusTotals = null;
        medalCounts = null;
        islandScores = null;
        background = null;
        scoresImage = null;
        topOffsets = null;
        bottomOffsets = null;
        medalTotals = null;
    }

    public final void handleKey(int keyCode, int gameKey) {
        switch (gameKey) {
            case -5:
            case -6:
                advanceIsland();
                break;
            case -4:
                // Horizontal scrolling is possible only while the shared x offset is negative; for
                // example, -10 gives scrollX of -10 or 10, so the total shift is -20 or 0.
                if (GameScreen.frameCounter < 0) {
                    scrollX = GameScreen.frameCounter;
                }
                break;
            case -3:
                if (GameScreen.frameCounter < 0) {
                    scrollX = -GameScreen.frameCounter;
                }
                break;
            case -7:
            default:
                break;
        }

    }

    public final void handleKeyRepeat(int keyCode, int gameKey) {
    }

    public final void onKeyRelease(int keyCode, int gameKey) {
    }

    /**
     * Drawn behind the panels only when set; it is static, so it is shared by every instance.
     */
    protected static Image background;
}
