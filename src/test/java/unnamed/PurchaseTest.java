/*
 * Starts the MIDlet once in MicroEmulator's headless mode, runs the JDK's HttpServer with
 * GameServer on a local port, and checks purchases, the update check, the terms download and the
 * product order for a friend through static fields of ZwierzakiMidlet, GameScene, UpdateChecker
 * and Connection. @Before puts level 5 gates, medal points and the recorded SMS back to known
 * values, and @After answers unpaid and returns to screen 0. Calls that start the MIDlet's
 * background work are wrapped in andWait, so the asserts run only after the threads it started end
 * or time out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;

import com.sun.net.httpserver.HttpServer;

import pl.ctsms.zwierzaki.StartupTest;
import pl.ctsms.zwierzaki.ZwierzakiMidlet;
import standin.GameServer;

/**
 * Purchases through the SMS billing stand-in (paid only when the test says so), the update check and the licence
 * terms through the stand-in server, and the friend's phone number check of the INNE GRY order.
 * Runs the real MIDlet in MicroEmulator's headless mode; the SMS and HTTP requests go through its run().
 */
public class PurchaseTest {
    /**
     * Bound to loopback on port 0, so the system picks a free port; base is the URL built from it.
     */
    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void startGameAndServer() throws Exception {
        // The MIDlet is started only when no instance exists, so a run that has already started it
        // reuses it.
        if (ZwierzakiMidlet.instance == null) {
            Headless.main(new String[] {"--usesystemclassloader", ZwierzakiMidlet.class.getName()});
        }
        // Polls for up to 30 s until the SMS sender and screens exist and the state reaches 2; the
        // assert below fails if they never appear.
        long deadline = System.currentTimeMillis() + 30000;
        while ((ZwierzakiMidlet.sms == null || ZwierzakiMidlet.screens == null || ZwierzakiMidlet.state != 2)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        StartupTest.passTheStartQuestions();
        assertNotNull(ZwierzakiMidlet.sms);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new GameServer(GameServer.NEWER));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void closedLevelFive() {
        ZwierzakiMidlet.screens.closeDialog();
        ZwierzakiMidlet.state = 2;
        ZwierzakiMidlet.currentLevel = 5;
        GameScene.levelCompleted[4] = 0;
        GameScene.levelCompleted[5] = 0;
        GameScene.medalPoints = 3;
        GameScene.hintsShown = false;
        // Cleared so that each test sees only the SMS it sent itself.
        Connection.lastNumber = null;
        Connection.lastText = null;
    }

    @After
    public void unpaidAgain() {
        // Answers stay unpaid unless a test sets them paid, as aPaidAnswerOpensExactlyItsGate
        // does.
        Connection.answerPaid(false);
        ZwierzakiMidlet.screens.closeDialog();
        ZwierzakiMidlet.instance.showScreen(0);
    }

    /** Runs the program's call, then waits for the threads it started (the MIDlet's run()). */
    private static void andWait(Runnable call) throws InterruptedException {
        // Threads alive before the call are remembered; any new thread found afterwards is joined
        // for up to 10 s.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        call.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(10000);
            }
        }
    }

    private static void buy(final int question) throws InterruptedException {
        // The screen for the question is shown first, and the same number is then used in the SMS
        // text sent to 7155.
        ZwierzakiMidlet.instance.showScreen(question);
        andWait(new Runnable() {
            public void run() {
                ZwierzakiMidlet.sms.startDownload("Wysy\u0142am SMSa...", "7155", "ZWIERZAKI " + question);
            }
        });
    }

    @Test
    public void anUnpaidPurchaseReachesTheStandInAndAsksAgainWithItsGateClosed() throws Exception {
        // With an unpaid answer, the SMS is still sent, but no gate, medal or hint changes.
        buy(2064);

        assertEquals("7155", Connection.lastNumber);
        assertEquals("ZWIERZAKI 2064", Connection.lastText);
        assertEquals(0, GameScene.levelCompleted[4]);
        assertEquals(3, GameScene.medalPoints);
        assertFalse(GameScene.hintsShown);
        // "Nie uda\u0142o si\u0119, spr\u00f3bowa\u0107 jeszcze raz?" is up for the same question
        assertTrue(ZwierzakiMidlet.screens.isDialogOpen());
        assertEquals(2064, ZwierzakiMidlet.subState);
    }

    @Test
    public void aPaidAnswerOpensExactlyItsGate() throws Exception {
        Connection.answerPaid(true);

        buy(2064);
        // Worked numbers: medal points go 3, then 9 after 2064, then 110 after 4114; 4102 only
        // turns the hints on.
        assertEquals(4, GameScene.levelCompleted[4]);
        assertEquals(0, GameScene.levelCompleted[5]);
        assertEquals(3 + 6, GameScene.medalPoints);
        assertFalse(GameScene.hintsShown);

        buy(4114);
        assertEquals(3 + 6 + 101, GameScene.medalPoints);
        assertFalse(GameScene.hintsShown);

        buy(4102);
        assertTrue(GameScene.hintsShown);
        assertEquals(3 + 6 + 101, GameScene.medalPoints);
        assertEquals(0, GameScene.levelCompleted[5]);
    }

    /**
     * Fetches base + path, with request telling the checker which kind of answer it expects.
     */
    private static void fetch(final String path, final int request) throws InterruptedException {
        andWait(new Runnable() {
            public void run() {
                ZwierzakiMidlet.sms.startFetch("\u0141\u0105cz\u0119...", base + path, request);
            }
        });
    }

    @Test
    public void theUpdateAnswerOffersTheNewVersionOrSaysItIsUpToDate() throws Exception {
        UpdateChecker checker = ZwierzakiMidlet.sms;
        ZwierzakiMidlet.instance.showScreen(2052);
        ZwierzakiMidlet.instance.licenseAcceptedAt = 0;

        // A newer version moves to 2054 and records its version, SMS text and number, and the
        // licence acceptance time is set.
        fetch("/update/newer", 1);
        assertEquals(2054, ZwierzakiMidlet.subState);
        assertEquals("1.1", checker.updateVersion);
        assertEquals("ZWIERZAKI NOWA", checker.updateSmsText);
        assertEquals("7100", checker.updateSmsNumber);
        assertTrue(ZwierzakiMidlet.instance.licenseAcceptedAt > 0);
        assertFalse(GameScreen.inputLocked);

        checker.updateVersion = null;
        ZwierzakiMidlet.instance.showScreen(2052);
        // The current version returns to state 0 with a dialog open and no update recorded.
        fetch("/update/current", 1);
        assertEquals(0, ZwierzakiMidlet.subState);
        assertNull(checker.updateVersion);
        assertTrue(ZwierzakiMidlet.screens.isDialogOpen());
    }

    @Test
    public void aFailedUpdateCheckChangesNothing() throws Exception {
        ZwierzakiMidlet.instance.showScreen(2052);
        ZwierzakiMidlet.instance.licenseAcceptedAt = 0;
        ZwierzakiMidlet.sms.updateVersion = null;

        // An answer from an unserved path leaves the state, licence time and update version
        // untouched.
        fetch("/nothing-here", 1);

        assertEquals(2052, ZwierzakiMidlet.subState);
        assertEquals(0, ZwierzakiMidlet.instance.licenseAcceptedAt);
        assertNull(ZwierzakiMidlet.sms.updateVersion);
        assertTrue(ZwierzakiMidlet.screens.isDialogOpen());
    }

    @Test
    public void theTermsAreDownloadedAsUtf8AndShownWhereTheyWereAskedFor() throws Exception {
        ZwierzakiMidlet.instance.showScreen(2052);
        // Request 2 keeps the screen it started from; request 3 from 2049 moves on to 2051.
        fetch("/terms", 2);
        assertEquals(GameServer.TERMS.trim(), UpdateChecker.licenseText);
        assertEquals(2052, ZwierzakiMidlet.subState);

        ZwierzakiMidlet.instance.showScreen(2049);
        fetch("/terms", 3);
        assertEquals(2051, ZwierzakiMidlet.subState);
    }

    /** Presses a key on the game's canvas as the player would, once the canvas is shown and takes keys. */
    private static void key(int code) throws InterruptedException {
        // Waits up to 5 s for the canvas to be shown and input to be unlocked, then presses
        // anyway.
        long deadline = System.currentTimeMillis() + 5000;
        while ((!ZwierzakiMidlet.screens.isShown() || GameScreen.inputLocked) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        ZwierzakiMidlet.screens.keyPressed(code);
    }

    private static String dialogText() throws Exception {
        // The dialog's text is read from its private bubble through reflection.
        Field bubble = Dialog.class.getDeclaredField("bubble");
        bubble.setAccessible(true);
        return new String(((SpeechBubble) bubble.get(ZwierzakiMidlet.screens.dialog)).chars);
    }

    /** Fills the phone form that GameScreen shows and presses its OK, as the player would. */
    private static void orderForFriend(final String number) throws Exception {
        // Waits up to 5 s for the phone form to become the current displayable.
        long deadline = System.currentTimeMillis() + 5000;
        while (!(GameScreen.display.getCurrent() instanceof Form) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        final Form form = (Form) GameScreen.display.getCurrent();
        ((TextField) form.get(1)).setString(number);
        // The form's commands are only reachable through reflection; the last OK command found is
        // used.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector<?> commands = (Vector<?>) getCommands.invoke(form);
        Command ok = null;
        for (int i = 0; i < commands.size(); i++) {
            if (((Command) commands.elementAt(i)).getCommandType() == Command.OK) {
                ok = (Command) commands.elementAt(i);
            }
        }
        final Command pressed = ok;
        // the host calls commandAction on its event thread, after the canvas's hideNotify
        andWait(new Runnable() {
            public void run() {
                final CountDownLatch done = new CountDownLatch(1);
                GameScreen.display.callSerially(new Runnable() {
                    public void run() {
                        ZwierzakiMidlet.screens.commandAction(pressed, form);
                        done.countDown();
                    }
                });
                try {
                    done.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void inneGryShowsTheChosenGameAndOrdersItForAFriendsCheckedNumber() throws Exception {
        // main menu: LEFT twice from START is INNE GRY; the description follows the game chosen
        key(-1);
        key(-1);
        key(-5);
        assertEquals(2056, ZwierzakiMidlet.subState);
        assertEquals(ZwierzakiMidlet.productDescriptions[0], dialogText());
        // Each -2 moves to the next product, wrapping from 2 back to 0; -1 moves back.
        key(-2);
        assertEquals(1, ZwierzakiMidlet.productIndex);
        assertEquals(ZwierzakiMidlet.productDescriptions[1], dialogText());
        key(-2);
        assertEquals(ZwierzakiMidlet.productDescriptions[2], dialogText());
        key(-2);
        assertEquals(ZwierzakiMidlet.productDescriptions[0], dialogText());
        key(-1);
        key(-1);
        assertEquals(ZwierzakiMidlet.productDescriptions[1], dialogText());
        // Kulki, then "Komu\u015b": the phone form
        key(-5);
        key(-2);
        key(-5);
        assertEquals(2057, ZwierzakiMidlet.subState);

        Object dialogBefore = ZwierzakiMidlet.screens.dialog;
        // A five-digit number sends no SMS and opens a new dialog instead.
        orderForFriend("12345");
        assertNull(Connection.lastText);
        assertTrue(ZwierzakiMidlet.screens.isDialogOpen());
        assertNotSame(dialogBefore, ZwierzakiMidlet.screens.dialog);

        key(-5);
        // A nine-digit number is sent with +48 in front, followed by the two product codes and the
        // mode code.
        orderForFriend("600123456");
        assertEquals(String.valueOf((29476318 - ZwierzakiMidlet.buildStamp) / ZwierzakiMidlet.priceThreshold), Connection.lastNumber);
        assertEquals("+48600123456:J2MEORDER#" + ZwierzakiMidlet.productCodes[1] + "#"
                + ZwierzakiMidlet.productCodes[0] + ZwierzakiMidlet.modeCode, Connection.lastText);

        // Only + followed by 11 digits passes; a letter, or 10 digits without the plus, is
        // rejected.
        assertTrue(ImageUtils.isPhoneNumber("+48600123456"));
        assertFalse(ImageUtils.isPhoneNumber("+4860012345x"));
        assertFalse(ImageUtils.isPhoneNumber("6001234567"));
        assertFalse(ImageUtils.isPhoneNumber("60012345a"));
    }
}
