package pl.ctsms.zwierzaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import unnamed.GameScreen;
import unnamed.MainMenu2;

public class StartupTest {

    /**
     * Polls every 50 ms for up to 30 s. The sub-state alone is not enough: the dialog must also be
     * open and input unlocked, so that the keys pressed next reach that dialog.
     */
    private static void waitForQuestion(int question) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while ((ZwierzakiMidlet.subState != question || !ZwierzakiMidlet.screens.isDialogOpen() || GameScreen.inputLocked)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // The deadline only ends the wait. This assert is what fails the test when the question
        // never came.
        assertEquals(question, ZwierzakiMidlet.subState);
    }

    /** Answers the start's questions as a player does (OK to the licence, Nie to the service offer) until the menu is up. */
    public static void passTheStartQuestions() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (MainMenu2.state != 2 && System.currentTimeMillis() < deadline) {
            int question = ZwierzakiMidlet.subState;
            // Keys go only to an open, unlocked dialog of these two questions; otherwise the loop
            // just sleeps and looks again. On 2049 it always presses FIRE (-5). On 2059 with index
            // 0 selected it first presses -2, and on a later pass FIRE.
            if ((question == 2049 || question == 2059) && ZwierzakiMidlet.screens.isDialogOpen() && !GameScreen.inputLocked) {
                // the device's Down is the game's right: from "Tak" to "Nie"
                ZwierzakiMidlet.screens.keyPressed(question == 2059 && ZwierzakiMidlet.screens.dialog.selectedIndex == 0 ? -2 : -5);
            }
            Thread.sleep(50);
        }
        assertEquals(2, MainMenu2.state);
    }

    @Test
    public void aFirstStartAsksTheLicenceBeforeTheMenuAndASavedStartDoesNot() throws Exception {
        // With the system class loader the MIDlet's classes are the ones this test reads statics
        // from.
        Headless.main(new String[] {"--usesystemclassloader", ZwierzakiMidlet.class.getName()});
        waitForQuestion(2049);
        assertEquals(0, MainMenu2.state);

        // Regulamin: the terms (here the error, no server is set) and back to the question
        ZwierzakiMidlet.screens.keyPressed(-2);
        ZwierzakiMidlet.screens.keyPressed(-5);
        waitForQuestion(2051);
        ZwierzakiMidlet.screens.keyPressed(-5);
        waitForQuestion(2049);

        passTheStartQuestions();
        assertTrue(ZwierzakiMidlet.screens.getActiveScene() instanceof MainMenu2);
        assertEquals(2, ZwierzakiMidlet.state);

        // the host starts the game again on the same record store: the service offer only (a slot is still open)
        ZwierzakiMidlet first = ZwierzakiMidlet.instance;
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        long deadline = System.currentTimeMillis() + 30000;
        // A new instance is also required, because the static subState alone could still hold the
        // first run's value.
        while ((ZwierzakiMidlet.instance == first || ZwierzakiMidlet.subState != 2059) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(2059, ZwierzakiMidlet.subState);
        passTheStartQuestions();
        assertEquals(0, ZwierzakiMidlet.subState);
    }
}
