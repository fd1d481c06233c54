/*
 * Tests ZwierzakiMidlet's saved progress, island unlocking, pause clock, key turning, bob
 * animation and service-slot timing against MicroEmulator's in-memory record store, without
 * starting the emulator's screen. setUp installs a stub MicroEmulator in MIDletBridge and then
 * creates the MIDlet, so record-store calls from the game reach a fresh store. Almost all the
 * state under test is static on ZwierzakiMidlet and GameScene and outlives a test, so each test
 * sets the fields it reads and setUp clears levelCompleted.
 */
package pl.ctsms.zwierzaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

import unnamed.GameScene;
import unnamed.GameScreen;
import unnamed.UpdateChecker;

public class MidletTest {

    private ZwierzakiMidlet midlet;
    /**
     * Read by the overridden getSizeAvailable on every call, so setting it mid-test affects only
     * the writes that follow; JUnit makes a new test object per test, so it starts false each
     * time.
     */
    private boolean storageFull;

    /** A fresh, empty record store for each test (MicroEmulator's in-memory store). */
    @Before
    public void setUp() {
        final RecordStoreManager store = new MemoryRecordStoreManager() {
            public int getSizeAvailable(RecordStoreImpl recordStore) {
                // Zero free space makes the store refuse writes with RecordStoreFullException, as
                // the last test checks; otherwise the in-memory manager's real figure is returned.
                return storageFull ? 0 : super.getSizeAvailable(recordStore);
            }
        };
        // Installed before the MIDlet is created, so record-store access made by the game and by
        // the static RecordStore methods goes to the store above.
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() {
                return store;
            }

            // Only the record store is real; the other answers act as if there were no launcher,
            // no application properties and no resources.
            public Launcher getLauncher() {
                return null;
            }

            public String getAppProperty(String key) {
                return null;
            }

            public InputStream getResourceAsStream(String name) {
                return null;
            }

            public void notifyDestroyed(MIDletContext context) {
            }

            public void destroyMIDletContext(MIDletContext context) {
            }

            public int checkPermission(String permission) {
                // 1 is the MIDP value for an allowed permission.
                return 1;
            }

            public boolean platformRequest(String url) {
                return false;
            }
        });
        midlet = new ZwierzakiMidlet();
        // levelCompleted is static, so each test starts with every level back at 0 (locked).
        for (int i = 0; i < GameScene.levelCompleted.length; i++) {
            GameScene.levelCompleted[i] = 0;
        }
    }

    @Test
    public void firstStartHasLevelOneOpenAndTheStartingTries() {
        // These values must be overwritten: with nothing in the store, loading falls back to the
        // starting progress.
        GameScene.medalPoints = 3;
        GameScene.levelCompleted[7] = 2;
        ZwierzakiMidlet.currentLevel = 9;
        ZwierzakiMidlet.loadSession();
        midlet.loadGame();
        // Starting progress: level 1, 41 tries, level 0 holds 4 (open, no medal yet), level 7 back
        // to 0, and island 0 has one open level.
        assertEquals(1, ZwierzakiMidlet.currentLevel);
        assertEquals(41, GameScene.medalPoints);
        assertEquals(4, GameScene.levelCompleted[0]);
        assertEquals(0, GameScene.levelCompleted[7]);
        assertEquals(1, ZwierzakiMidlet.countUnlocked(0));
    }

    @Test
    public void progressAndSettingsSurviveSaveAndLoad() {
        ZwierzakiMidlet.currentLevel = 12;
        GameScene.medalPoints = 150;
        GameScene.levelCompleted[10] = 1;
        GameScene.levelCompleted[11] = 4;
        GameScene.levelScores[10] = 12345;
        GameScene.bonusCounts[21] = 7;
        GameScene.tutorialEnabled = false;
        GameScene.rabbitHintPending = false;
        GameScene.hintsShown = true;
        ZwierzakiMidlet.skipIntro = true;
        // Saved here, before the later fields change, so the values set after this call can only
        // reach the store through saveGame.
        ZwierzakiMidlet.saveSession();
        ZwierzakiMidlet.vibrationOn = false;
        ZwierzakiMidlet.shotsFired = 3;
        ZwierzakiMidlet.slotUsed[1] = true;
        ZwierzakiMidlet.slotTimes[1] = 1234567890123L;
        ZwierzakiMidlet.nextFreeTime = 2234567890123L;
        midlet.licenseAcceptedAt = 99L;
        midlet.saveGame();

        // Every field is given a value different from the saved one, so each assertion below
        // proves the value came back from the store and not from memory.
        ZwierzakiMidlet.currentLevel = 1;
        GameScene.medalPoints = 0;
        GameScene.levelCompleted[10] = 0;
        GameScene.levelCompleted[11] = 0;
        GameScene.levelScores[10] = 0;
        GameScene.bonusCounts[21] = 0;
        GameScene.tutorialEnabled = true;
        GameScene.rabbitHintPending = true;
        GameScene.hintsShown = false;
        ZwierzakiMidlet.skipIntro = false;
        ZwierzakiMidlet.vibrationOn = true;
        ZwierzakiMidlet.shotsFired = 0;
        ZwierzakiMidlet.slotUsed[1] = false;
        ZwierzakiMidlet.slotTimes[1] = 0;
        ZwierzakiMidlet.nextFreeTime = 0;
        midlet.licenseAcceptedAt = 0;

        ZwierzakiMidlet.loadSession();
        // licenseAcceptedAt is an instance field; a new instance shows it is read from the store
        // rather than kept on midlet.
        ZwierzakiMidlet fresh = new ZwierzakiMidlet();
        fresh.loadGame();
        assertEquals(12, ZwierzakiMidlet.currentLevel);
        assertEquals(150, GameScene.medalPoints);
        assertEquals(1, GameScene.levelCompleted[10]);
        assertEquals(4, GameScene.levelCompleted[11]);
        assertEquals(12345, GameScene.levelScores[10]);
        assertEquals(7, GameScene.bonusCounts[21]);
        assertFalse(GameScene.tutorialEnabled);
        assertFalse(GameScene.rabbitHintPending);
        assertTrue(GameScene.hintsShown);
        assertTrue(ZwierzakiMidlet.skipIntro);
        assertFalse(ZwierzakiMidlet.vibrationOn);
        assertEquals(3, ZwierzakiMidlet.shotsFired);
        assertTrue(ZwierzakiMidlet.slotUsed[1]);
        assertEquals(1234567890123L, ZwierzakiMidlet.slotTimes[1]);
        assertEquals(2234567890123L, ZwierzakiMidlet.nextFreeTime);
        assertEquals(99L, fresh.licenseAcceptedAt);
        // These statics outlive the test, so they are put back to their starting values.
        GameScene.tutorialEnabled = true;
        ZwierzakiMidlet.vibrationOn = true;
    }

    @Test
    public void nextIslandOpensOnlyWithAllLevelsOpenAndEnoughGold() {
        int required = ZwierzakiMidlet.requiredStars[0];
        for (int i = 0; i < 9; i++) {
            // Levels 0 up to required-2 get a 1 (the medal that counts as a star) and the rest up
            // to 8 get a 2, so exactly required-1 stars exist while level 9 stays locked.
            GameScene.levelCompleted[i] = i < required - 1 ? 1 : 2;
        }
        assertEquals(9, ZwierzakiMidlet.countUnlocked(0));
        assertFalse(ZwierzakiMidlet.canUnlockLevel(0));
        // A 4 opens level 9 without adding a star: all ten levels are open but the island is one
        // star short.
        GameScene.levelCompleted[9] = 4;
        assertEquals(required - 1, ZwierzakiMidlet.countStars(0));
        assertFalse(ZwierzakiMidlet.canUnlockLevel(0));
        assertFalse(ZwierzakiMidlet.unlockNextIsland(0));
        assertEquals(0, GameScene.levelCompleted[10]);

        // A 1 on level 9 gives the missing star, so both conditions hold.
        GameScene.levelCompleted[9] = 1;
        assertTrue(ZwierzakiMidlet.canUnlockLevel(0));
        assertTrue(ZwierzakiMidlet.unlockNextIsland(0));
        // Unlocking island 0 writes 4 into index 10, the first level of island 1.
        assertEquals(4, GameScene.levelCompleted[10]);
        assertFalse("already open", ZwierzakiMidlet.unlockNextIsland(0));

        // Island 4 covers indexes 40 to 49; with every level starred it qualifies, but there is no
        // island to open after it.
        for (int i = 40; i < 50; i++) {
            GameScene.levelCompleted[i] = 1;
        }
        assertTrue(ZwierzakiMidlet.canUnlockLevel(4));
        assertFalse("no island after the last", ZwierzakiMidlet.unlockNextIsland(4));
    }

    @Test
    public void clockStopsWhilePausedAndRestartsAfterReset() throws InterruptedException {
        ZwierzakiMidlet.resetClock();
        Thread.sleep(60);
        ZwierzakiMidlet.pauseClock();
        Thread.sleep(200);
        ZwierzakiMidlet.resumeClock();
        long elapsed = ZwierzakiMidlet.getElapsedTime();
        // About 60 ms ran and 200 ms were paused; the bound of 200 fails if the paused span were
        // counted.
        assertTrue("elapsed " + elapsed, elapsed >= 60 && elapsed < 200);

        ZwierzakiMidlet.pauseClock();
        // With pausedAt cleared, resumeClock starts the count again, so the elapsed time is close
        // to zero.
        ZwierzakiMidlet.pausedAt = 0L;
        ZwierzakiMidlet.resumeClock();
        assertTrue(ZwierzakiMidlet.getElapsedTime() < 50);
    }

    @Test
    public void arrowsAreTurnedWithThePictureAndOtherKeysPass() {
        // Device arrows come back turned (-1 to -3, -2 to -4, -3 to -2, -4 to -1), keypad 2, 8, 4,
        // 6 give the same results as -1, -2, -3, -4, 5 gives -5, and -5, -6, -7 and other
        // characters such as '0' pass unchanged.
        assertEquals(-3, ZwierzakiMidlet.normalizeKey(-1));
        assertEquals(-4, ZwierzakiMidlet.normalizeKey(-2));
        assertEquals(-2, ZwierzakiMidlet.normalizeKey(-3));
        assertEquals(-1, ZwierzakiMidlet.normalizeKey(-4));
        assertEquals(-3, ZwierzakiMidlet.normalizeKey('2'));
        assertEquals(-4, ZwierzakiMidlet.normalizeKey('8'));
        assertEquals(-2, ZwierzakiMidlet.normalizeKey('4'));
        assertEquals(-1, ZwierzakiMidlet.normalizeKey('6'));
        assertEquals(-5, ZwierzakiMidlet.normalizeKey('5'));
        assertEquals(-5, ZwierzakiMidlet.normalizeKey(-5));
        assertEquals(-6, ZwierzakiMidlet.normalizeKey(-6));
        assertEquals(-7, ZwierzakiMidlet.normalizeKey(-7));
        assertEquals('0', ZwierzakiMidlet.normalizeKey('0'));
    }

    @Test
    public void bobAnimationSwingsInsideItsCurve() {
        // The tables must be built before tickAnimation reads bobCurve.
        ZwierzakiMidlet.buildTables();
        assertEquals(20, ZwierzakiMidlet.sineTable.length);
        int length = ZwierzakiMidlet.bobCurve.length;
        boolean turned = false;
        // Three passes over the curve's length are enough for the frame to reach an end and turn
        // at least once; on every tick animFrame stays inside the curve and bobPhase follows it.
        for (int i = 0; i < 3 * length; i++) {
            int before = ZwierzakiMidlet.animDirection;
            ZwierzakiMidlet.tickAnimation();
            turned |= before != ZwierzakiMidlet.animDirection;
            assertTrue(ZwierzakiMidlet.animFrame >= 0 && ZwierzakiMidlet.animFrame < length);
            assertEquals(ZwierzakiMidlet.animFrame, ZwierzakiMidlet.bobPhase);
        }
        assertTrue(turned);
    }

    @Test
    public void smsNumbersDecodeToWholeNumbers() {
        int[] coded = {27565222, 28022422, 29165422, 29476318};
        for (int i = 0; i < coded.length; i++) {
            // Each coded value minus buildStamp must be a whole multiple of both priceDivisor and
            // priceThreshold.
            assertEquals(0, (coded[i] - ZwierzakiMidlet.buildStamp) % ZwierzakiMidlet.priceDivisor);
            assertEquals(0, (coded[i] - ZwierzakiMidlet.buildStamp) % ZwierzakiMidlet.priceThreshold);
        }
        assertEquals(3014, new UpdateChecker().keyTable[0]);
    }

    @Test
    public void serviceOfferWaitsAWeekAndEndsWhenAllAreTaken() {
        ZwierzakiMidlet.slotUsed[0] = true;
        ZwierzakiMidlet.slotUsed[1] = false;
        // Slot 0 is taken and slot 1 is free, but the next offer is a week (604800000 ms) away, so
        // no slot is selected yet.
        ZwierzakiMidlet.nextFreeTime = System.currentTimeMillis() + 604800000L;
        ZwierzakiMidlet.advanceSlot();
        assertEquals(-1, ZwierzakiMidlet.selectedSlot);
        ZwierzakiMidlet.nextFreeTime = 0;
        // Once the waiting time has passed, the first unused slot, 1, is chosen; with both taken
        // the selection goes back to -1.
        ZwierzakiMidlet.advanceSlot();
        assertEquals(1, ZwierzakiMidlet.selectedSlot);
        ZwierzakiMidlet.slotUsed[1] = true;
        ZwierzakiMidlet.advanceSlot();
        assertEquals(-1, ZwierzakiMidlet.selectedSlot);
        // Statics put back so other tests see both slots free.
        ZwierzakiMidlet.slotUsed[0] = false;
        ZwierzakiMidlet.slotUsed[1] = false;
    }

    @Test
    public void aSaveOnAFullStorageIsRecordedAndClosesTheStore() throws Exception {
        storageFull = true;
        // The failed write is kept in GameScreen.lastError rather than thrown, otherwise the test
        // would end here.
        midlet.saveGame();
        assertTrue(GameScreen.lastError instanceof RecordStoreFullException);
        RecordStore.deleteRecordStore(ZwierzakiMidlet.SETTINGS_STORE); // refused while the store is open
    }
}
