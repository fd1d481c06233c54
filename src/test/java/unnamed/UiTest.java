/*
 * Drives the running game's screen, dialogs, fonts, speech bubbles and level map through JUnit,
 * against the live statics of a MIDlet started once in a background host thread. startGame boots
 * the host, waits until the MIDlet's screen is shown, then answers the start questions. Each test
 * borrows ZwierzakiMidlet.screens, closes any dialog and records the active scene, and
 * restoreScreen puts that scene back afterwards. All tests share one screen and the static
 * GameScreen.inputLocked flag, so tests that send keys clear the flag first. Probe records the
 * last call of each kind, so a test can see which scene received a key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.ctsms.zwierzaki.StartupTest;
import pl.ctsms.zwierzaki.ZwierzakiMidlet;

// Screens and UI layer: the game runs in MicroEmulator's headless host (MIDlet classes on the system class loader,
// so this test sees the same statics as the running game).
public class UiTest {

    /**
     * Device codes that rawKey tries in order. The first one whose normalized value matches wins,
     * so if two codes give the same scene key, the earlier one is used. 48 to 57 are the
     * characters '0' to '9'.
     */
    private static final int[] KEY_CODES = {-1, -2, -3, -4, -5, -6, -7, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57};

    private GameScreen screen;
    /**
     * The scene that was active before each test, restored afterwards so that one test's Probe is
     * not left installed for the next.
     */
    private Overlay previousScene;

    @BeforeClass
    public static void startGame() throws Exception {
        // Headless.main keeps running the emulator, so it gets its own thread. Daemon status lets
        // the JVM exit when the tests end without stopping that thread.
        Thread host = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "pl.ctsms.zwierzaki.ZwierzakiMidlet"});
            }
        });
        host.setDaemon(true);
        host.start();
        // Polls at most 200 times at 50 ms, about 10 seconds, until the instance, its resultScreen
        // and the shown screens all exist. The asserts below fail if time runs out.
        for (int i = 0; i < 200 && (ZwierzakiMidlet.instance == null || ZwierzakiMidlet.instance.resultScreen == null || !ZwierzakiMidlet.screens.isShown()); i++) {
            Thread.sleep(50);
        }
        assertNotNull(ZwierzakiMidlet.screens);
        assertTrue(ZwierzakiMidlet.screens.isShown());
        // Leaves the game on its menu scene, which the menu dialog test expects to find as the
        // previous scene.
        StartupTest.passTheStartQuestions();
    }

    @Before
    public void takeScreen() {
        screen = ZwierzakiMidlet.screens;
        // A dialog left open by an earlier test would take the keys meant for the scene.
        screen.closeDialog();
        previousScene = screen.getActiveScene();
    }

    @After
    public void restoreScreen() {
        screen.closeDialog();
        screen.setScene(previousScene);
    }

    // The device key code that the MIDlet turns into the given scene key.
    private static int rawKey(int gameKey) {
        for (int i = 0; i < KEY_CODES.length; i++) {
            if (ZwierzakiMidlet.normalizeKey(KEY_CODES[i]) == gameKey) {
                return KEY_CODES[i];
            }
        }
        // Reached when no code in KEY_CODES normalizes to gameKey, so a test that asks for an
        // unsupported key fails at once.
        throw new AssertionError("no key gives " + gameKey);
    }

    private static final class Probe extends Overlay {
        /**
         * These counters are volatile because the screen's loop thread increments them while the
         * test thread polls them. The key fields are only read right after the test's own key
         * calls.
         */
        volatile int updates, paints;
        int pressed, pressedGame, repeated, repeatedGame, released, releasedGame;

        public void paint(Graphics g) {
            paints++;
        }

        public void update() {
            updates++;
        }

        public void handleKey(int keyCode, int gameKey) {
            pressed = keyCode;
            pressedGame = gameKey;
        }

        public void handleKeyRepeat(int keyCode, int gameKey) {
            repeated = keyCode;
            repeatedGame = gameKey;
        }

        public void onKeyRelease(int keyCode, int gameKey) {
            released = keyCode;
            releasedGame = gameKey;
        }
    }

    @Test
    public void gameScreenDrivesTheActiveSceneAndAnOpenDialog() throws Exception {
        Probe probe = new Probe();
        screen.setScene(probe);
        assertSame(probe, screen.getActiveScene());
        // Waits up to 100 times 20 ms for the screen loop to call both update and paint at least
        // once.
        for (int i = 0; i < 100 && (probe.updates == 0 || probe.paints == 0); i++) {
            Thread.sleep(20);
        }
        assertTrue(probe.updates > 0 && probe.paints > 0);

        // The flag is static and may have been left set elsewhere, so it is cleared before any key
        // is sent.
        GameScreen.inputLocked = false;
        int right = rawKey(-4);
        screen.keyPressed(right);
        assertEquals(right, probe.pressed);
        assertEquals(-4, probe.pressedGame);
        screen.keyRepeated(rawKey(-2));
        assertEquals(-2, probe.repeatedGame);
        screen.keyReleased(rawKey(-1));
        assertEquals(-1, probe.releasedGame);

        // While a dialog is open the keys go to it, not to the scene.
        Dialog dialog = screen.showDialog("Pytanie?", GameScreen.yesNoLabels);
        assertTrue(screen.isDialogOpen());
        GameScreen.inputLocked = false;
        probe.pressedGame = 0;
        screen.keyPressed(right);
        // One press of -4 moves the dialog's selection from 0 to 1, while the Probe's pressedGame
        // stays at the 0 it was reset to.
        assertEquals(1, dialog.selectedIndex);
        assertEquals(0, probe.pressedGame);

        // Locked input reaches nobody.
        GameScreen.inputLocked = true;
        screen.keyPressed(right);
        assertEquals(1, dialog.selectedIndex);
        GameScreen.inputLocked = false;
    }

    @Test
    public void aPauseParksTheScreenLoopUntilTheHostStartsTheGameAgain() throws Exception {
        Probe probe = new Probe();
        screen.setScene(probe);
        ZwierzakiMidlet.instance.pauseApp();
        // The first 100 ms lets an update already in progress finish before the count is taken.
        // The next 300 ms must add no update.
        Thread.sleep(100);
        int parked = probe.updates;
        Thread.sleep(300);
        assertEquals(parked, probe.updates);

        ZwierzakiMidlet.instance.startApp();
        // Polls up to 100 times 20 ms for the loop to resume after startApp.
        for (int i = 0; i < 100 && probe.updates == parked; i++) {
            Thread.sleep(20);
        }
        assertTrue(probe.updates > parked);
    }

    private static void waitForMenu() throws InterruptedException {
        // Waits up to 250 times 20 ms for the menu to reach state 2 with input unlocked. A key
        // sent while input is locked would reach nobody.
        for (int i = 0; i < 250 && (MainMenu2.state != 2 || GameScreen.inputLocked); i++) {
            Thread.sleep(20);
        }
        assertEquals(2, MainMenu2.state);
        assertFalse(GameScreen.inputLocked);
    }

    @Test
    public void menuInfoDialogShowsItsOptionsAndTheAnswerIsActedOn() throws Exception {
        assertTrue(previousScene instanceof MainMenu2);
        boolean vibration = ZwierzakiMidlet.vibrationOn;
        // START -> WYNIKI -> INFO, then FIRE opens the INFO box.
        for (int i = 0; i < 2; i++) {
            waitForMenu();
            screen.keyPressed(rawKey(-4));
        }
        waitForMenu();
        screen.keyPressed(rawKey(-5));
        assertTrue(screen.isDialogOpen());
        assertEquals(2052, ZwierzakiMidlet.subState);
        Dialog info = screen.dialog;
        assertEquals(0, info.selectedIndex);

        // Right moves to "Wibracje"; FIRE hands the answer to the MIDlet, which toggles vibration and says so.
        int vibrationOption = ZwierzakiMidlet.selectedSlot != -1 ? 4 : 3;
        // Each press of -4 moves the selection one step from 0, so it ends at vibrationOption: 4
        // when a slot is selected, otherwise 3.
        for (int i = 0; i < vibrationOption; i++) {
            screen.keyPressed(rawKey(-4));
        }
        assertEquals(vibrationOption, info.selectedIndex);
        screen.keyPressed(rawKey(-5));
        assertEquals(!vibration, ZwierzakiMidlet.vibrationOn);
        assertTrue(screen.isDialogOpen());
        // After the toggle, the screen holds a new dialog object rather than the INFO box. One
        // more FIRE closes it.
        assertTrue(info != screen.dialog);
        screen.keyPressed(rawKey(-5));
        assertFalse(screen.isDialogOpen());
    }

    @Test
    public void pleaseWaitBoxIgnoresFire() {
        // A null label array gives a box with no options, and neither -5 nor -4 closes it.
        screen.showDialog("Prosz\u0119 czeka\u0107...", (String[]) null);
        GameScreen.inputLocked = false;
        screen.keyPressed(rawKey(-5));
        screen.keyPressed(rawKey(-4));
        assertTrue(screen.isDialogOpen());
    }

    @Test
    public void dialogChoiceCyclesThroughTheOptionsAndScrollsItsText() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 40; i++) {
            text.append("linia ").append(i).append('\n');
        }
        Dialog dialog = new Dialog(GameScreen.screenWidth, GameScreen.screenHeight, text.toString(), new String[] {"A", "B", "C"}, null, BitmapFont.LABEL_FONT);
        // From index 0 with three options, -3 wraps back to 2. Two presses of -4 then wrap 2 to 0
        // and move 0 to 1.
        dialog.handleKey(-3, 0);
        assertEquals(2, dialog.selectedIndex);
        dialog.handleKey(-4, 0);
        dialog.handleKey(-4, 0);
        assertEquals(1, dialog.selectedIndex);

        Dialog single = new Dialog(GameScreen.screenWidth, GameScreen.screenHeight, "OK?", GameScreen.okLabels, null, BitmapFont.LABEL_FONT);
        // With a single option, -4 has nowhere to move, so the index stays at 0.
        single.handleKey(-4, 0);
        assertEquals(0, single.selectedIndex);

        // Down scrolls the long text; it draws (box, text, scroll bar, options) without leaving the buffer.
        Image buffer = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
        dialog.draw(buffer.getGraphics());
        dialog.handleKey(-2, 0);
        dialog.handleKeyRepeat(-2, 0);
        dialog.draw(buffer.getGraphics());

        // A picture strip (the fire of the 4113 question) is animated frame by frame inside its own bounds.
        dialog.setMessage("Podpali\u0107?", ImageUtils.loadImage("fire"), 6);
        // Forty draws step the strip through its frames many times, each drawn into the same
        // buffer.
        for (int i = 0; i < 40; i++) {
            dialog.draw(buffer.getGraphics());
        }
        dialog.close();
    }

    @Test
    public void bitmapFontWidthsFollowItsTablesAndAtlas() {
        BitmapFont small = BitmapFont.SMALL_FONT;
        assertEquals(7, small.lineHeight);
        // In SMALL_FONT a space adds 3 pixels, so "A b" measures the two glyph widths plus 3.
        assertEquals(small.getWidth('A') + 3 + small.getWidth('b'), small.getStringWidth("A b"));
        assertEquals(5, small.getWidth('\u0105'));
        assertEquals(6, small.getWidth('\u017b'));
        assertEquals(0, small.getWidth('\t'));
        // A tab has width 0, so inserting one leaves a string's width unchanged.
        assertEquals(small.getStringWidth("ab"), small.getStringWidth("a\tb"));

        BitmapFont num = BitmapFont.NUM_FONT;
        assertEquals(9, num.lineHeight);
        for (char c = '0'; c <= ':'; c++) {
            assertEquals(6, num.getDigitWidth(c));
        }
        // "12:30 " has five characters of 6 pixels each plus a space of 5, giving 35.
        assertEquals(5 * 6 + 5, num.getStringWidth("12:30 "));

        // Every glyph of the strip draws inside its own cell and nowhere else.
        Image cell = Image.createImage(16, small.lineHeight);
        int[] row = new int[16];
        // For each printable ASCII character from 33 to 126, the cell is cleared to black, the
        // glyph is drawn at x 0, and the top row is read back. The first pixel of that row must be
        // lit, and every pixel from the glyph's width onward must stay black.
        for (int ch = 33; ch <= 126; ch++) {
            Graphics g = cell.getGraphics();
            g.setColor(0);
            g.fillRect(0, 0, 16, small.lineHeight);
            small.drawString(g, String.valueOf((char) ch), 0, 0);
            cell.getRGB(row, 0, 16, 0, 0, 16, 1);
            int w = small.getWidth(ch);
            assertTrue("glyph " + (char) ch, (row[0] & 0xFFFFFF) != 0);
            for (int x = w; x < 16; x++) {
                assertEquals("glyph " + (char) ch + " at " + x, 0, row[x] & 0xFFFFFF);
            }
        }
    }

    @Test
    public void speechBubbleBreaksLinesAtSpacesAndNewlines() {
        BitmapFont font = BitmapFont.TEXT_FONT;
        String text = "TYTU\u0141\nAla ma kota a kot ma Al\u0119, Dziewi\u0119\u0107dziesi\u0119ciodziewi\u0119cioletni koniec";
        SpeechBubble bubble = new SpeechBubble(text, 40);
        // The bubble's height is exactly its line count times the font's line height.
        assertEquals(bubble.lineCount * font.lineHeight, bubble.height);
        assertEquals("TYTU\u0141", line(bubble, 0));
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < bubble.lineCount; i++) {
            String line = line(bubble, i);
            assertTrue(line, font.getStringWidth(line) <= 40);
            assertFalse(line, line.startsWith(" ") || line.endsWith(" "));
            joined.append(line);
        }
        // Only the break spaces and the newline are dropped; the over-long word is split inside.
        assertEquals(text.replace("\n", "").replace(" ", ""), joined.toString().replace(" ", ""));
        // A 40-pixel width forces the text onto more than four lines.
        assertTrue(bubble.lineCount > 4);
    }

    private static String line(SpeechBubble bubble, int i) {
        // lineStarts and lineEnds index into the bubble's chars, and each end is exclusive.
        return new String(bubble.chars, bubble.lineStarts[i], bubble.lineEnds[i] - bubble.lineStarts[i]);
    }

    @Test
    public void speechBubbleTypesFollowsTheCursorAndScrollsByHand() {
        int lh = BitmapFont.TEXT_FONT.lineHeight;
        SpeechBubble bubble = new SpeechBubble("jeden dwa trzy cztery pi\u0119\u0107 sze\u015b\u0107 siedem osiem dziewi\u0119\u0107 dziesi\u0119\u0107", 40);
        // The clip is two lines tall, less than the wrapped text, so the bubble has to scroll.
        bubble.clipHeight = 2 * lh;
        SpeechBubble.direction = 1;
        bubble.speed = 2;
        bubble.shownCount = 0;
        Graphics g = Image.createImage(40, 2 * lh).getGraphics();
        bubble.paint(g);
        // With speed 2, one paint starting from 0 reveals 2 characters.
        assertEquals(2, bubble.shownCount);
        // Paints until typing ends and the state leaves 1, capped at 500 paints.
        for (int i = 0; i < 500 && (bubble.isTyping() || bubble.state == 1); i++) {
            bubble.paint(g);
        }
        assertFalse(bubble.isTyping());
        assertEquals(0, bubble.state);
        int bottom = bubble.clipHeight - bubble.height;
        assertTrue(bottom < 0);
        // Once typing ends, the bubble has followed the cursor to the bottom. Its offset there is
        // clipHeight minus height, which is negative.
        assertEquals(bottom, bubble.scrollOffset);

        SpeechBubble.direction = -1;
        // At the bottom, -2 leaves the offset where it is, while -1 moves it one line height
        // toward 0.
        bubble.handleKey(0, -2);
        assertEquals(bottom, bubble.scrollOffset);
        bubble.handleKey(0, -1);
        assertEquals(bottom + lh, bubble.scrollOffset);
        // Twenty more presses would pass the top, but the offset stops at 0. A later paint does
        // not pull it back down.
        for (int i = 0; i < 20; i++) {
            bubble.handleKey(0, -1);
        }
        assertEquals(0, bubble.scrollOffset);
        bubble.paint(g);
        assertEquals(0, bubble.scrollOffset);
    }

    @Test
    public void scenesInstalledTogetherTakeTheKeysOnTheFirstOne() {
        Probe first = new Probe();
        Probe second = new Probe();
        // Both scenes are installed, but only the first becomes active and receives the keys.
        screen.setScenes(new Overlay[] {first, second});
        assertSame(first, screen.getActiveScene());
        GameScreen.inputLocked = false;
        screen.keyPressed(rawKey(-4));
        screen.keyRepeated(rawKey(-2));
        assertEquals(-4, first.pressedGame);
        assertEquals(-2, first.repeatedGame);
        assertEquals(0, second.pressedGame);
    }

    @Test
    public void theLevelMapsIslandsAllComeToRestAfterTheirDrop() throws Exception {
        MenuMap map = new MenuMap();
        Graphics g = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight).getGraphics();
        // 400 paints give every island's drop time to finish.
        for (int i = 0; i < 400; i++) {
            map.paint(g);
        }
        // islandBobOffsets is private, so it is read by reflection, and every entry must be back
        // to 0.
        java.lang.reflect.Field field = MenuMap.class.getDeclaredField("islandBobOffsets");
        field.setAccessible(true);
        int[] drop = (int[]) field.get(map);
        for (int i = 0; i < drop.length; i++) {
            assertEquals("island " + i, 0, drop[i]);
        }
        assertFalse(GameScreen.inputLocked);
        // Clears both command bar texts so that later tests start without them.
        ZwierzakiMidlet.commandBar.setPrimaryText(null);
        ZwierzakiMidlet.commandBar.setSecondaryText(null);
    }
}
