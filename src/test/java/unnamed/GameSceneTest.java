/*
 * Starts the MIDlet headless with in-memory record storage, waits up to 30 s for the main menu,
 * and then starts level 1 once for the whole class. Every test works while holding the screens
 * object's lock, the same lock the setup uses, so the screen's own thread cannot change the game's
 * state in the middle of a check. The tests cover the tries a first medal gives, the tries granted
 * at a start when none are left, and the order in which the in-game offers take turns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public class GameSceneTest {

    private static GameScene game;

    @BeforeClass
    public static void startLevelOne() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--usesystemclassloader", ZwierzakiMidlet.class.getName()});
        long deadline = System.currentTimeMillis() + 30000;
        while ((ZwierzakiMidlet.screens == null || !(ZwierzakiMidlet.screens.getActiveScene() instanceof MainMenu2))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        synchronized (ZwierzakiMidlet.screens) {
            // Tutorial off so the level starts straight into play.
            GameScene.tutorialEnabled = false;
            ZwierzakiMidlet.currentLevel = 1;
            ZwierzakiMidlet.instance.requestState(3, 0);
            game = ZwierzakiMidlet.instance.gameBoard;
        }
    }

    @Test
    public void aFirstMedalOnALevelGivesTriesAndAskedOnceOnly() {
        synchronized (ZwierzakiMidlet.screens) {
            GameScene.medalPoints = 10;
            // A first medal on level 0 adds 3 tries (10 to 13) and opens the question dialog 4124.
            assertTrue(GameScene.awardMedal(0, 2));
            assertEquals(13, GameScene.medalPoints);
            assertEquals(4124, ZwierzakiMidlet.subState);
            assertTrue(ZwierzakiMidlet.screens.isDialogOpen());
            ZwierzakiMidlet.screens.closeDialog();

            // a level that already holds a medal gives nothing more
            assertFalse(GameScene.awardMedal(3, 1));
            assertEquals(13, GameScene.medalPoints);
        }
    }

    @Test
    public void withoutTriesAnIslandsFirstLevelGrantsFourAndAnyOtherLevelOne() {
        synchronized (ZwierzakiMidlet.screens) {
            // Level 11 is the first level of the second island: it grants four tries and level 12
            // grants one; the start takes one of them, leaving 3 and 0.
            int[] levels = {11, 12};
            int[] triesLeft = {3, 0};
            for (int i = 0; i < levels.length; i++) {
                GameScene.medalPoints = 0;
                ZwierzakiMidlet.currentLevel = levels[i];
                // Going back to state 2 and then to state 3 starts the chosen level as a new game,
                // the way the map does.
                ZwierzakiMidlet.instance.requestState(2, 2061);
                ZwierzakiMidlet.instance.requestState(3, 0);
                game = ZwierzakiMidlet.instance.gameBoard;
                // the start itself takes one of them
                assertEquals(triesLeft[i], GameScene.medalPoints);
            }
        }
    }

    @Test
    public void theMenuOffersTakeTurnsAndSkipWhatIsBought() {
        synchronized (ZwierzakiMidlet.screens) {
            GameScene.extrasAvailable = false;
            GameScene.infinityAvailable = false;
            ZwierzakiMidlet.menuItemCount = 0;
            // With nothing bought, the offers come in the order 4103, 4104, 4110 and then 4103
            // again; with menuItemCount at 0 the first call gives 4103.
            int[] expected = {4103, 4104, 4110, 4103};
            for (int i = 0; i < expected.length; i++) {
                game.showSuggestion(1, -1);
                assertEquals(expected[i], ZwierzakiMidlet.subState);
                assertEquals(4, ZwierzakiMidlet.state);
                ZwierzakiMidlet.screens.closeDialog();
            }

            // the launcher is remembered and infinity is bought: only the halving offer is left
            GameScene.extrasAvailable = true;
            GameScene.infinityAvailable = true;
            for (int i = 0; i < 2; i++) {
                game.showSuggestion(1, -1);
                assertEquals(4104, ZwierzakiMidlet.subState);
                ZwierzakiMidlet.screens.closeDialog();
            }
            // Put back so later tests see neither extra as bought.
            GameScene.extrasAvailable = false;
            GameScene.infinityAvailable = false;
        }
    }
}
