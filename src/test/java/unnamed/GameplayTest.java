package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

// The gameplay scene (GameScene2) inside the running MIDlet (MicroEmulator Headless). Each level is started as the
// level map starts it; the test then runs the frames itself (update and paint, 100 ms of game clock each) instead of
// the screen's own loop, and presses the keys the scene compares (-1..-7).
public class GameplayTest {

    /**
     * An overlay that paints nothing. startLevel sets it as the active scene, so the screen's loop
     * paints nothing while the test runs the game frames itself.
     */
    private static final Overlay IDLE = new Overlay() {
        public void paint(Graphics g) {
        }
    };
    private static Image screen;
    private static GameScene game;
    private static GameScene2 board;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Headless.main runs on its own thread so the test can go on. As a daemon thread it does
        // not keep the JVM alive after the tests.
        Thread host = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "pl.ctsms.zwierzaki.ZwierzakiMidlet"});
            }
        });
        host.setDaemon(true);
        host.start();
        // Waits up to 200 × 50 ms = 10 s for the screen to be shown.
        for (int i = 0; i < 200 && (ZwierzakiMidlet.screens == null || !ZwierzakiMidlet.screens.isShown()); i++) {
            Thread.sleep(50);
        }
        assertTrue(ZwierzakiMidlet.screens.isShown());
        // An off-screen image of the game's size; paint draws into its Graphics.
        screen = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
    }

    @Before
    public void noTutorNoPurchases() {
        GameScene.tutorialEnabled = false;
        GameScene.squirrelHintPending = GameScene.turtleHintPending = false;
        GameScene.hedgehogHintPending = GameScene.rabbitHintPending = false;
        GameScene.tutorialShown = false;
        GameScene.hintsShown = false;
        GameScene.infinityAvailable = false;
        GameScene.medalPoints = 40;
    }

    // The level map's start: a new game scene for the current level (then the screen loop is given an idle scene).
    private static void startLevel(int level) {
        synchronized (ZwierzakiMidlet.screens) {
            // Closes any dialog an earlier test left open before the level is started.
            ZwierzakiMidlet.screens.closeDialog();
            ZwierzakiMidlet.currentLevel = level;
            ZwierzakiMidlet.instance.requestState(3, 0);
            game = ZwierzakiMidlet.instance.gameBoard;
            board = game.board;
            ZwierzakiMidlet.screens.setScene(IDLE);
        }
    }

    private static void frame() {
        synchronized (ZwierzakiMidlet.screens) {
            ZwierzakiMidlet.clock -= 100;
            game.update();
            game.paint(screen.getGraphics());
        }
    }

    /**
     * Stops at the first frame that reaches the state, so the frame count is only an upper bound.
     * The assert makes a timeout fail here.
     */
    private static void runUntil(int state, int frames) {
        for (int i = 0; i < frames && GameScene2.state != state; i++) {
            frame();
        }
        assertEquals(state, GameScene2.state);
    }

    private static void key(int gameKey) {
        synchronized (ZwierzakiMidlet.screens) {
            // Hands the key straight to the game scene, not through the screen. screens.keyPressed
            // is used where a dialog or the tutor must take the key.
            game.handleKey(0, gameKey);
        }
    }

    // The animal waits beside the launcher (state 2); RIGHT puts it onto the launcher (3, then the timed aim 4).
    private static void ontoTheLauncher() {
        runUntil(2, 600);
        // RIGHT is pressed only once input is unlocked.
        assertFalse(GameScreen.inputLocked);
        key(-4);
        assertEquals(3, GameScene2.state);
        runUntil(4, 50);
    }

    // Aims (DOWN turns the launcher up, LEFT pulls it) and fires.
    private static void aimAndFire() {
        for (int i = 0; i < 6; i++) {
            key(-2);
        }
        for (int i = 0; i < 10; i++) {
            key(-3);
        }
        key(-5);
        assertEquals(5, GameScene2.state);
    }

    // Frames until the state, answering "no" to the offers the game makes meanwhile.
    private static void playUntil(int state, int frames) {
        // Each offer is closed and the game resumed before the next frame. This stands for the
        // answer "no".
        for (int i = 0; i < frames && GameScene2.state != state; i++) {
            if (ZwierzakiMidlet.screens.isDialogOpen()) {
                ZwierzakiMidlet.screens.closeDialog();
                game.resumeGame();
            }
            frame();
        }
        assertEquals(state, GameScene2.state);
    }

    private static void killTheBears() {
        synchronized (ZwierzakiMidlet.screens) {
            for (int i = 0; i < board.bodies.length; i++) {
                // A hit of 10000 on every body in board.bodies, so the level can be won without
                // aiming.
                board.bodies[i].onHit(new float[] {0.0F, -1.0F}, 10000.0F, 0);
            }
        }
    }

    // The screen's own loop runs the tutor: waits until the scene is up at the tutor's step and takes keys.
    private static void waitFor(Class<?> scene, int step) throws InterruptedException {
        // Waits up to 600 × 50 ms = 30 s, and also for input unlocked and no dialog, so that the
        // next key reaches the scene.
        for (int i = 0; i < 600 && !(scene.isInstance(ZwierzakiMidlet.screens.getActiveScene()) && GameScene.tutorialStep == step
                && !GameScreen.inputLocked && !ZwierzakiMidlet.screens.isDialogOpen()); i++) {
            Thread.sleep(50);
        }
        assertTrue(scene.isInstance(ZwierzakiMidlet.screens.getActiveScene()));
        assertEquals(step, GameScene.tutorialStep);
        assertFalse(GameScreen.inputLocked);
    }

    // The tutor's text: FIRE shows it whole, FIRE again sends the tutor away.
    private static void readTheTutor(int step) throws InterruptedException {
        waitFor(Tutorial.class, step);
        ZwierzakiMidlet.screens.keyPressed(-5);
        ZwierzakiMidlet.screens.keyPressed(-5);
    }

    @Test
    public void levelOnesTutorGoesFromTheCageThroughThePickerToItsEnd() throws Exception {
        // where the shot of text 5 leaves the tutor: step 7, the arrow it made blink
        GameScene.tutorialEnabled = true;
        GameScene.tutorialStep = 7;
        ZwierzakiMidlet.spareImage = ZwierzakiMidlet.arrowImage;
        synchronized (ZwierzakiMidlet.screens) {
            ZwierzakiMidlet.screens.closeDialog();
            ZwierzakiMidlet.currentLevel = 1;
            ZwierzakiMidlet.instance.requestState(3, 0);
            game = ZwierzakiMidlet.instance.gameBoard;
            board = game.board;
        }
        // text 7: LEFT (the device's up) opens the cage; an animal the level has, no add-on
        readTheTutor(8);
        waitFor(GameScene.class, 8);
        ZwierzakiMidlet.screens.keyPressed(-1);
        assertEquals(4120, ZwierzakiMidlet.subState);
        ZwierzakiMidlet.screens.dialog.selectedIndex = board.characterType;
        ZwierzakiMidlet.screens.keyPressed(-5);
        assertEquals(4121, ZwierzakiMidlet.subState);
        ZwierzakiMidlet.screens.dialog.selectedIndex = 0;
        ZwierzakiMidlet.screens.keyPressed(-5);

        // texts 8 and 9; the right soft key shows the level to its end (text 10), the left one comes back (text 11)
        readTheTutor(9);
        readTheTutor(10);
        waitFor(GameScene.class, 10);
        ZwierzakiMidlet.screens.keyPressed(-7);
        waitFor(GameScene.class, 10);
        ZwierzakiMidlet.screens.keyPressed(-7);
        readTheTutor(11);
        waitFor(GameScene.class, 11);
        ZwierzakiMidlet.screens.keyPressed(-6);
        readTheTutor(12);

        // FIRE opens the add-on offer; "Nie" goes back to the game and the last text ends the tutorial for good
        waitFor(GameScene.class, 12);
        ZwierzakiMidlet.screens.keyPressed(-5);
        assertTrue(ZwierzakiMidlet.screens.isDialogOpen());
        ZwierzakiMidlet.screens.keyPressed(-2);
        ZwierzakiMidlet.screens.keyPressed(-5);
        readTheTutor(13);
        waitFor(GameScene.class, 13);
        assertFalse(GameScene.tutorialEnabled);
        // saved so: the progress read back at a start keeps it off
        GameScene.tutorialEnabled = true;
        // loadSession is private and static: it is reached by reflection and invoked on null. The
        // flag is set to true first, so only the value read back can turn it off.
        java.lang.reflect.Method load = ZwierzakiMidlet.class.getDeclaredMethod("loadSession");
        load.setAccessible(true);
        load.invoke(null);
        assertFalse(GameScene.tutorialEnabled);
    }

    @Test
    public void aLevelStartsAShotMovesTheTowersAndTheNextAnimalComesUp() {
        startLevel(1);
        assertEquals(0, GameScene2.state);
        // 40 from @Before, less the one try the start takes.
        assertEquals(39, GameScene.medalPoints);
        // Level 1 starts with two live bears and three animals in the queue. After one shot, two
        // animals are left.
        assertEquals(2, BattleField.liveCount);
        assertEquals(3, board.queueLength);
        PhysicsBody[] units = board.world.units;
        float[] x = new float[units.length];
        for (int i = 0; i < units.length; i++) {
            x[i] = units[i].position.x;
        }
        ontoTheLauncher();
        aimAndFire();
        playUntil(2, 800);
        assertEquals(2, board.queueLength);
        int moved = 0;
        for (int i = 0; i < units.length; i++) {
            // The fired ball is left out. A unit counts as moved when its x changed by more than
            // 5.
            if (units[i] != board.ball && Math.abs(units[i].position.x - x[i]) > 5.0F) {
                moved++;
            }
        }
        assertTrue("the towers fell: " + moved, moved > 2);
    }

    @Test
    public void everyLevelBuilds() {
        startLevel(1);
        for (int level = 1; level <= 50; level++) {
            synchronized (ZwierzakiMidlet.screens) {
                // Each level is loaded onto the same board. runUntil(1) then waits until it is
                // built.
                board.loadLevel(level);
            }
            runUntil(1, 300);
            assertEquals(level, ZwierzakiMidlet.currentLevel);
            assertTrue(BattleField.liveCount > 0);
            assertEquals(BattleField.liveCount, board.bodies.length);
            assertTrue(board.queueLength > 0 && board.maxScore > 0);
        }
    }

    @Test
    public void theMedalFollowsTheShareOfTheLevelsPointsAndAWinEndsTheLevel() {
        startLevel(1);
        runUntil(2, 600);
        int max = board.maxScore;
        // 150 * 85 / 100 = 127 (integer division). So 128 gives medal 1, exactly 127 gives medal
        // 2, and 150 * 70 / 100 = 105 gives medal 3. A medal needs strictly more than its share.
        assertEquals(150, max);
        board.score = max * 85 / 100 + 1;
        board.initResultScreen(true);
        assertEquals(1, board.medal);
        board.score = max * 85 / 100;
        board.initResultScreen(true);
        assertEquals(2, board.medal);
        board.score = max * 70 / 100;
        board.initResultScreen(true);
        assertEquals(3, board.medal);

        // a real win: the shot breaks blocks (10-25 points each), the bears die (40 each); the medal and the score
        // are saved and the next level is unlocked
        board.score = 0;
        board.medal = 0;
        // Clears the saved results of levels 1 and 2, so that the asserts below see only this win.
        GameScene.levelCompleted[0] = 0;
        GameScene.levelCompleted[1] = 0;
        GameScene.levelScores[0] = 0;
        key(-4);
        runUntil(4, 50);
        aimAndFire();
        playUntil(6, 300);
        killTheBears();
        for (int i = 0; i < 400 && GameScene2.state != 10; i++) {
            frame();
        }
        assertEquals(10, GameScene2.state);
        int score = board.score;
        int medal = score > max * 85 / 100 ? 1 : score > max * 70 / 100 ? 2 : 3;
        // Two bears at 40 points each already make 80.
        assertTrue(score >= 80);
        assertEquals(medal, board.medal);
        assertEquals(score, GameScene.levelScores[0]);
        assertEquals(medal, GameScene.levelCompleted[0]);
        assertEquals(4, GameScene.levelCompleted[1]);

        // not going on for more points: the skunks left over add 10 points each, then FIRE goes to the next level
        if (ZwierzakiMidlet.screens.isDialogOpen()) {
            assertEquals(4111, ZwierzakiMidlet.subState);
            ZwierzakiMidlet.screens.closeDialog();
            board.setState(9, -1);
            runUntil(10, 100);
            // Every animal in the queue but one adds 10: with 3 in the queue the score grows by
            // 20.
            assertEquals(score + 10 * (board.queueLength - 1), board.score);
        }
        key(-5);
        // If a medal dialog (4124) appears, it is closed and tryAdvance(false) moves on to level
        // 2.
        if (ZwierzakiMidlet.screens.isDialogOpen()) {
            assertEquals(4124, ZwierzakiMidlet.subState);
            ZwierzakiMidlet.screens.closeDialog();
            board.tryAdvance(false);
        }
        assertEquals(2, ZwierzakiMidlet.currentLevel);
        assertEquals(0, GameScene2.state);
        assertEquals(0, board.score);
    }

    @Test
    public void aLostLevelStartsAgainAndTakesATry() {
        startLevel(1);
        runUntil(2, 600);
        // One animal only, so after this shot the level is lost while bears still live.
        board.queueLength = 1;
        key(-4);
        runUntil(4, 50);
        aimAndFire();
        playUntil(10, 800);
        assertTrue(BattleField.liveCount > 0);
        ZwierzakiMidlet.screens.closeDialog();
        int tries = GameScene.medalPoints;
        // The restart takes one try and refills the queue to three.
        key(-5);
        assertEquals(0, GameScene2.state);
        assertEquals(1, ZwierzakiMidlet.currentLevel);
        assertEquals(tries - 1, GameScene.medalPoints);
        assertEquals(3, board.queueLength);
    }

    @Test
    public void theTimeLimitRunsOutWhenThePlayerWaits() {
        startLevel(1);
        ontoTheLauncher();
        // 70 frames are 7 s of game clock: the player is still aiming and no dialog is open.
        // Within 40 more frames (11 s in all) the time-out question opens, in state 16.
        for (int i = 0; i < 70; i++) {
            frame();
        }
        assertEquals(4, GameScene2.state);
        assertFalse(ZwierzakiMidlet.screens.isDialogOpen());
        for (int i = 0; i < 40 && !ZwierzakiMidlet.screens.isDialogOpen(); i++) {
            frame();
        }
        assertTrue(ZwierzakiMidlet.screens.isDialogOpen());
        assertEquals(4102, ZwierzakiMidlet.subState);
        assertEquals(16, GameScene2.state);
        // "no": the animal is lost and the next one comes up
        ZwierzakiMidlet.screens.dialog.selectedIndex = 1;
        ZwierzakiMidlet.screens.keyPressed(-5);
        assertFalse(ZwierzakiMidlet.screens.isDialogOpen());
        assertEquals(2, GameScene2.state);
        assertEquals(2, board.queueLength);

        // bought off, the time limit is gone
        GameScene.hintsShown = true;
        startLevel(2);
        ontoTheLauncher();
        for (int i = 0; i < 200; i++) {
            frame();
        }
        assertEquals(4, GameScene2.state);
        assertFalse(ZwierzakiMidlet.screens.isDialogOpen());
    }

    @Test
    public void eachStartTakesATryAndWithoutTriesTheGameOffersThem() {
        // 2 tries: the start leaves 1 and the restart leaves 0. With none left, -6 offers tries
        // (4114).
        GameScene.medalPoints = 2;
        startLevel(3);
        assertEquals(1, GameScene.medalPoints);
        synchronized (ZwierzakiMidlet.screens) {
            board.reloadLevel();
        }
        assertEquals(0, GameScene.medalPoints);
        runUntil(2, 600);
        key(-6);
        assertTrue(ZwierzakiMidlet.screens.isDialogOpen());
        assertEquals(4114, ZwierzakiMidlet.subState);
    }

    @Test
    public void theExitQuestionLeavesForTheMap() {
        startLevel(1);
        runUntil(2, 600);
        // With tries left and tutorialShown set, the same -6 asks to leave (4117). Index 0 then
        // drops the board and returns to state 2.
        GameScene.tutorialShown = true;
        key(-6);
        assertTrue(ZwierzakiMidlet.screens.isDialogOpen());
        assertEquals(4117, ZwierzakiMidlet.subState);
        ZwierzakiMidlet.screens.dialog.selectedIndex = 0;
        ZwierzakiMidlet.screens.keyPressed(-5);
        assertNull(ZwierzakiMidlet.instance.gameBoard);
        assertEquals(2, ZwierzakiMidlet.state);
    }

    @Test
    public void eachAnimalsPowerFiresInFlight() {
        startLevel(2);
        for (int type = 0; type < 5; type++) {
            runUntil(2, 600);
            // Puts animal type 0..4 onto the launcher. FIRE three frames into the flight uses its
            // power, and each case checks that power's effect.
            board.fireAt(type, 1, false, true);
            assertEquals(type, board.characterType);
            key(-4);
            runUntil(4, 50);
            aimAndFire();
            for (int i = 0; i < 3; i++) {
                frame();
            }
            key(-5);
            switch (type) {
                case 0:
                    assertTrue(board.canShoot);
                    assertNotNull(board.enemies);
                    break;
                case 1:
                    assertFalse(board.isOver);
                    break;
                case 2:
                    assertEquals(600.0F, board.ball.velocity.length(), 1.0F);
                    break;
                case 3:
                    assertTrue(board.bricksFlying);
                    assertEquals(10, board.bricks.length);
                    break;
                default:
                    assertTrue(board.ball.angularVelocity != 0.0F);
                    break;
            }
            // From type 1 on, the power ends the shot (isOver), except type 1.
            if (type > 0) {
                assertTrue(board.isOver || type == 1);
            }
            playUntil(2, 800);
        }
    }

    @Test
    public void thePickerAndThePurchasesChooseTheAnimals() {
        startLevel(2);
        runUntil(2, 600);
        int[] slots = board.characterSlots;
        assertEquals("turtle, turtle, skunk, skunk", "2211", "" + slots[0] + slots[1] + slots[2] + slots[3]);

        // the picker opens at the launcher with LEFT; its INFO shows the animal's text; a pick comes onto the launcher
        key(-3);
        assertEquals(4120, ZwierzakiMidlet.subState);
        ZwierzakiMidlet.selectedAnimal = 1;
        synchronized (ZwierzakiMidlet.screens) {
            game.showMenuMessage();
        }
        assertEquals(4122, ZwierzakiMidlet.subState);
        ZwierzakiMidlet.screens.closeDialog();
        // JUnit compares two arrays here by identity, so getLevelData(1) must return the board's
        // own slot array.
        assertEquals(slots, game.getLevelData(1));
        // The pick moves animal 1 to the front: 2211 becomes 1221. Selecting 3 after that leaves
        // the launcher animal at 1.
        assertEquals("1221", "" + slots[0] + slots[1] + slots[2] + slots[3]);
        assertEquals(1, board.characterType);
        board.selectCharacter(3);
        assertEquals(1, board.characterType);

        // bought animals: onto the launcher, right behind it, or at the end
        board.fireAt(0, 1, false, true);
        board.fireAt(4, 2, true, false);
        board.fireAt(3, 1, false, false);
        assertEquals(8, board.queueLength);
        assertEquals("04412213", "" + slots[0] + slots[1] + slots[2] + slots[3] + slots[4] + slots[5] + slots[6] + slots[7]);
        assertEquals(0, board.characterType);
        // The next animal (4) moves up and the queue shrinks to 7.
        board.nextAnimal();
        assertEquals(7, board.queueLength);
        assertEquals(4, board.characterType);

        // the bought full set brings back the level's animals; endless animals never run out
        board.initCharacterSlots();
        // The full set gives 11 animals. With endless animals the queue grows to 16 and stays
        // there after animals are used, refilled with 2, 4 or 1.
        assertEquals(11, board.queueLength);
        assertEquals(2, board.characterSlots[7]);
        GameScene.infinityAvailable = true;
        board.expandCharacterSlots();
        assertEquals(16, board.queueLength);
        board.nextAnimal();
        board.nextAnimal();
        assertEquals(16, board.queueLength);
        assertTrue(board.characterSlots[15] == 2 || board.characterSlots[15] == 4 || board.characterSlots[15] == 1);
    }

    @Test
    public void theBossFiresAtTheLauncherBeforeThePlayersTurn() {
        startLevel(10);
        // On level 10 the boss's turn (state 13) comes first, then the player's turn (2) or state
        // 7.
        runUntil(13, 600);
        for (int i = 0; i < 300 && GameScene2.state != 2 && GameScene2.state != 7; i++) {
            frame();
        }
        assertTrue(GameScene2.state == 2 || GameScene2.state == 7);
    }

    @Test
    public void aWinAfterTheMeteorRoundGivesTheLauncherAnimalItsBonus() {
        startLevel(1);
        ontoTheLauncher();
        aimAndFire();
        playUntil(6, 300);
        killTheBears();
        runUntil(7, 400);
        // One animal and medal 1 left when the round ends, so the bonus must raise the score.
        board.queueLength = 1;
        board.medal = 1;
        board.isGameOver = true; // as the meteor round (state 15) ends
        int score = board.score;
        runUntil(10, 100);
        assertTrue(board.score > score);
    }

    @Test
    public void theTutorTalksEvenWhenItsPictureFailedToLoad() {
        startLevel(1);
        runUntil(2, 600);
        synchronized (ZwierzakiMidlet.screens) {
            // No text and step 5. With the picture dropped, 60 tutor frames must still reach step
            // 6.
            Tutorial.currentText = null;
            GameScene.tutorialStep = 5;
            game.startTutorial();
            Tutorial tutor = (Tutorial) ZwierzakiMidlet.screens.getActiveScene();
            // the picture was dropped: out of memory while loading it
            tutor.tutorImage = null;
            ZwierzakiMidlet.screens.setScene(IDLE);
            for (int i = 0; i < 60; i++) {
                tutor.update();
                tutor.paint(screen.getGraphics());
            }
            assertEquals(6, GameScene.tutorialStep);
        }
    }
}
