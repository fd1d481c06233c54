/*
 * Runs the game's life cycle and the glue between its screens. startApp builds the shared canvas,
 * label bar and UpdateChecker once, then on the display's serial queue enters the menu state and
 * puts up the start questions; later calls to startApp only restart the clock and the canvas. Keys
 * pass through normalizeKey, which notes the dialog then open, and then handleKey, which answers
 * that dialog by the subState id set with showScreen and by answerPhase. Free and paid SMS go from
 * buy or send to UpdateChecker; run sends the message and sets the follow-up phase under the
 * canvas lock. Progress and settings live in two record stores of one record each.
 */
package pl.ctsms.zwierzaki;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.Dialog;
import unnamed.GameScene;
import unnamed.GameScreen;
import unnamed.ImageUtils;
import unnamed.MainMenu2;
import unnamed.MathUtils;
import unnamed.MessageLabel;
import unnamed.UpdateChecker;

/**
 * The MIDlet: starts the game, holds the globals the screens share, switches the screens, takes the dialog answers,
 * keeps the clock and saves the progress and the settings.
 */
public class ZwierzakiMidlet extends MIDlet implements Runnable {

    /**
     * Set in the constructor and again in startApp, so static code can reach the running MIDlet.
     */
    public static ZwierzakiMidlet instance;
    public static Display display;
    /** The one game canvas (also called gameScreen). */
    public static GameScreen screens;
    /**
     * Set in startApp to the same GameScreen object as screens.
     */
    public static GameScreen gameScreen;
    /** The soft-key label bar (also called menuScreen). */
    public static MessageLabel commandBar;
    /**
     * Set in startApp to the same MessageLabel object as commandBar.
     */
    public static MessageLabel menuScreen;
    /** Update check over HTTP and the SMS sending. */
    public static UpdateChecker sms;

    /** The running game scene (state 3 and 4). */
    public GameScene gameBoard;
    /** The menu-side holder (main menu, map, scores). */
    public MainMenu2 resultScreen;
    /** Time of the last successful update check. */
    public long licenseAcceptedAt;

    /** 2 menus, 3 game running, 4 game with a question up. */
    public static int state;
    /** The question or sub-screen now up (state << 10 | n), 0 = none. */
    public static int subState;
    /** The level being played or selected, 1..50. */
    public static int currentLevel = 1;
    /** The closing tutor text has been shown. */
    public static boolean skipIntro;

    /** Gold medals needed on an island to open the next one. */
    public static final int[] requiredStars = {3, 4, 5, 6, 7};

    // SMS numbers: UpdateChecker.keyTable and the order number decode as (k - buildStamp) / priceDivisor.
    public static final int buildStamp = 5206;
    public static final int priceDivisor = 9144;
    public static final int priceThreshold = 9144;
    public static byte[] xorKey = {0x5A, 0x77, 0x31, 0x65};
    /**
     * Index 0 goes into every SMS body built here as this game's code; in an order,
     * productCodes[menuIndex] names the game being ordered.
     */
    public static final String[] productCodes = {"ZWIERZAKI", "KULKI", "RYBKI"};
    /**
     * Appended as the last part of every SMS body built in this class.
     */
    public static final String modeCode = "#J2ME";
    /**
     * menuIndex and productIndex are both set from the first answer of the 2056 order question.
     */
    public static int menuIndex;
    public static int productIndex;
    public static final String[] productTitles = {"Zwierzaki", "Kulki", "Rybki"};
    public static final String[] productDescriptions = {
            "ZWIERZAKI\nTa gra. Poleć ją znajomemu: wybierz 'Komuś', a dostanie od nas darmowy link.",
            "KULKI\nUkładaj kolorowe kulki w rzędy po pięć. Prosta gra na długie wieczory.",
            "RYBKI\nŁów rybki w jeziorze i zbieraj trofea. Spokojna gra zręcznościowa."};
    /**
     * Cleared when the player orders a game for themselves (answer 0 to the second 2056 question).
     */
    public static String giftRecipient;
    public static String licenseText = "ZWIERZAKI wersja 1.0\n\n";
    /** The service offer now available (index into slotUsed), -1 = none. */
    public static int selectedSlot = -1;
    /**
     * slotUsed and slotTimes have one entry per offer and are kept in the settings record.
     */
    public static boolean[] slotUsed = new boolean[2];
    public static long[] slotTimes = new long[2];
    /**
     * advanceSlot offers nothing while ImageUtils.now() is still below this time.
     */
    public static long nextFreeTime;
    public static final String[] slotTexts = {
            "Zapisz się do serwisu z nowościami o grach. Jeden SMS, nowości co tydzień. Zapisać?",
            "Zapisz się do serwisu z poradami do gier. Jeden SMS, porady co tydzień. Zapisać?"};

    // Offer rotation counters (GameScene.showSuggestion).
    public static int shotsFired;
    /**
     * shotsFired, menuItemCount and shotsLeft are stored one byte each in the settings record.
     */
    public static int menuItemCount;
    public static int shotsLeft;
    public static int bonusScore;
    public static int selectedAnimal;
    public static int selectedAddon;

    // The clock: the time since resetClock, less the pauses.
    public static long clock;
    /**
     * pausedAt is 0 while the clock runs; while it is paused, it holds the elapsed time at the
     * moment of pausing, and resumeClock rebuilds clock from it.
     */
    public static long pausedAt;

    // Bob animation.
    public static int[] sineTable;
    /**
     * bobCurve comes from ImageUtils.buildCurve(8); tickAnimation walks animFrame back and forth
     * over its indices.
     */
    public static int[] bobCurve;
    public static int animFrame = 9;
    public static int bobPhase = 9;
    public static int animDirection = 1;

    /**
     * The sizes of the arrow and soft-button images are read once in startApp, right after
     * loading.
     */
    public static Image arrowImage;
    public static int arrowWidth;
    public static int arrowHeight;
    public static Image spareImage;
    public static Image softButtonImage;
    public static int softButtonWidth;
    public static int softButtonHeight;

    /**
     * Toggled by info option 4 and stored in the settings record; it starts true when there is no
     * record yet.
     */
    public static boolean vibrationOn = true;
    public static boolean helpShown;

    public static final String[] introTexts = {
            "Cześć! Niedźwiedzie zajęły wyspy i schowały się w wieżach z klocków. Pomóż zwierzakom je przegonić!",
            "Zwierzaki wystrzeliwujesz z wyrzutni. Rozbij klocki tak, by spadły na niedźwiedzie.",
            "Każdy zwierzak ma swoją moc: wiewióra zrzuca szyszkę, żółw przyspiesza, jeż strzela kolcami, królik leci do celu.",
            "Za każdą planszę dostajesz medal. Złote medale otwierają drogę na kolejne wyspy.",
            "Naciśnij strzałkę w PRAWO, by przejść do wyrzutni.",
            "Celuj strzałkami i strzelaj. W locie naciśnij FIRE, by użyć mocy zwierzaka. Pilnuj paska czasu!",
            "Za długo! Czas minął i zwierzak przepadł. Następnym razem strzelaj szybciej.",
            "Strzałką w LEWO otworzysz klatkę i wybierzesz innego zwierzaka.",
            "Dobrze! Tak wybierasz zwierzaka. W klatce klawisz INFO opisze jego moc.",
            "Prawym klawiszem obejrzysz planszę: naciskaj go, aż dojdziesz do jej końca.",
            "To podgląd planszy. Lewym klawiszem wrócisz do celowania.",
            "Klawiszem FIRE otworzysz dodatki: podpalenie, bullet-time, sterowanie i inne.",
            "Teraz sam przegoń niedźwiedzie z wyspy. Powodzenia!",
            "Gratulacje! Przegoniłeś wszystkie niedźwiedzie ze wszystkich wysp!"};
    public static final String[] helpTexts = {
            "",
            "Bez dodatku.",
            "BULLET-TIME\nCzas zwalnia, a Ty spokojnie wybierasz chwilę, by użyć mocy zwierzaka.",
            "STEROWANIE\nKierujesz lotem zwierzaka strzałkami aż do pierwszego zderzenia.",
            "TRAJEKTORIA\nWidzisz tor lotu zwierzaka jeszcze przed strzałem.",
            "PODPALENIE\nPodpalony zwierzak niszczy klocki o wiele mocniej.",
            "NIESKOŃCZONOŚĆ\nŻółwi, królików i skunksów nigdy nie zabraknie."};
    /**
     * Five entries, one per animal; in the 4120 choice, an answer of 5 or more resumes the game
     * instead of picking an animal.
     */
    public static final String[] animalDescriptions = {
            "WIEWIÓRA\nLekki bombowiec. Naciśnij FIRE w locie, a zrzuci szyszkę.",
            "SKUNKS\nNie ma mocy, ale jest ciężki i mocno uderza.",
            "ŻÓŁW\nTaran. Naciśnij FIRE w locie, a przyspieszy.",
            "JEŻ\nNaciśnij FIRE w locie, a wystrzeli salwę kolców.",
            "KRÓLIK\nNaciśnij FIRE w locie, a poleci do najbliższego niedźwiedzia."};

    /** The dialog that was up when the last key arrived: only that one is answered. */
    private static Dialog keyDialog;
    /** 0 the question, 1 the second question (2056), 2 a message after the answer, 3 "try again?" after a failed SMS. */
    private static int answerPhase;
    /**
     * lastNumber and lastBody are stored by run after each send, so "try again" (phase 3) can
     * resend the same message.
     */
    private static String lastNumber;
    private static String lastBody;
    /**
     * The progress text of the last send, shown again when a failed SMS is retried.
     */
    private static String lastText = "Wysyłam SMSa...";
    /**
     * Makes sure the one-time setup in startApp runs only on the first call.
     */
    private boolean started;
    /** The clock was running when the application was paused. */
    private boolean clockRunning;

    public ZwierzakiMidlet() {
        instance = this;
    }

    /**
     * On the first call, this loads state, builds the screens and queues the menu. On later calls
     * (after pauseApp), it only resumes the clock if pauseApp stopped it, and tells the canvas it
     * is shown again.
     */
    public void startApp() {
        if (started) {
            if (clockRunning) {
                resumeClock();
            }
            screens.showNotify();
            return;
        }
        started = true;
        instance = this;
        display = Display.getDisplay(this);
        GameScreen.display = display;
        // A missing settings record makes loadGame return false; that marks the first start, and
        // askAtStart then puts up the licence.
        loadSession();
        final boolean firstStart = !loadGame();
        // Must come after loadGame, because it reads nextFreeTime and slotUsed, which loadGame
        // restores.
        advanceSlot();
        buildTables();
        arrowImage = ImageUtils.loadImage("arrow");
        arrowWidth = arrowImage.getWidth();
        arrowHeight = arrowImage.getHeight();
        softButtonImage = ImageUtils.loadImage("softButton");
        softButtonWidth = softButtonImage.getWidth();
        softButtonHeight = softButtonImage.getHeight();
        screens = gameScreen = new GameScreen();
        commandBar = menuScreen = new MessageLabel();
        sms = new UpdateChecker();
        screens.setScene(commandBar);
        // The menu is built once the canvas is shown: a second setCurrent before that would hide it again.
        display.callSerially(new Runnable() {
            public void run() {
                // the menu's intro waits for the start's questions: no frame may come between the two
                synchronized (screens) {
                    state = 2;
                    resultScreen = new MainMenu2(null, 0);
                    askAtStart(firstStart);
                }
            }
        });
    }

    /**
     * Parks the canvas and stops the clock if it was running. It also writes both records, so
     * progress survives if the application is never resumed.
     */
    public void pauseApp() {
        // The host does not hide the canvas on a pause: its loop is parked here and woken by startApp.
        screens.hideNotify();
        // pausedAt is 0 only while the clock runs. An already paused clock stays paused, and
        // startApp then does not resume it.
        clockRunning = pausedAt == 0;
        if (clockRunning) {
            pauseClock();
        }
        saveSession();
        saveGame();
    }

    /**
     * Saves the settings and then the progress before telling the host the MIDlet is finished.
     */
    public void destroyApp(boolean unconditional) {
        saveGame();
        saveSession();
        notifyDestroyed();
    }

    // ---------------------------------------------------------------- screens

    public void showScreen(int id) {
        subState = id;
        answerPhase = 0;
    }

    /** The questions the main menu waits for at the start: the licence (first start), then the service offer. */
    private void askAtStart(boolean licence) {
        if (licence) {
            showScreen(2049);
            screens.showDialog(MainMenu2.infoText(), new String[] {"OK", "Regulamin"});
        } else if (selectedSlot != -1) {
            showScreen(2059);
            screens.showDialog(slotTexts[selectedSlot], GameScreen.yesNoLabels);
        } else {
            showScreen(0);
        }
    }

    /**
     * For state 2, this disposes of any running game and builds a new MainMenu2 with newSub. For
     * state 3, it releases the menu, makes a new GameScene the canvas scene and clears the
     * question. Any other newState changes nothing.
     */
    public void requestState(int newState, int newSub) {
        if (newState == 2) {
            if (gameBoard != null) {
                gameBoard.dispose();
                gameBoard = null;
            }
            state = 2;
            resultScreen = new MainMenu2(null, newSub);
        } else if (newState == 3) {
            if (resultScreen != null) {
                resultScreen.release();
                resultScreen = null;
            }
            state = 3;
            gameBoard = new GameScene();
            screens.setScene(gameBoard);
            showScreen(0);
        }
    }

    // ---------------------------------------------------------------- keys

    /** Maps a device key to the codes the scenes compare: the picture is turned, so are the arrows. */
    public static int normalizeKey(int keyCode) {
        if (screens != null) {
            keyDialog = screens.dialog;
        }
        switch (keyCode) {
            case -1:
            case 50:
                return -3;
            case -2:
            case 56:
                return -4;
            case -3:
            case 52:
                return -2;
            case -4:
            case 54:
                return -1;
            case 53:
                return -5;
            default:
                return keyCode;
        }
    }

    /**
     * The dialog answers: FIRE in an open dialog (the one that was up when the key came) acts on subState.
     */
    public void handleKey(int key) {
        // This drops a FIRE that normalizeKey saw while a different dialog was up, so one press
        // cannot answer a dialog that replaced the one it was meant for.
        if (key != -5 || !screens.isDialogOpen() || screens.dialog != keyDialog) {
            return;
        }
        int answer = screens.dialog.selectedIndex;
        int id = subState;
        if (answerPhase == 2) {
            screens.closeDialog();
            afterMessage(id);
            return;
        }
        if (answerPhase == 3) {
            if (answer == 0) {
                screens.closeDialog();
                send(lastText, lastNumber, lastBody);
            } else {
                screens.closeDialog();
                decline(id);
            }
            return;
        }
        switch (id) {
            // OK saves the settings at once, so the record exists and loadGame returns true on the
            // next start, which skips the licence. "Regulamin" fetches the terms instead.
            case 2049:
                screens.closeDialog();
                if (answer == 0) {
                    saveGame();
                    askAtStart(false);
                } else {
                    infoOption(2);
                }
                return;
            case 2051:
                screens.closeDialog();
                askAtStart(true);
                return;
            // When no offer slot is free, the list has no offer entry, so each answer is shifted
            // up by one. Example: with selectedSlot -1, answer 0 becomes option 1, which clears
            // the question.
            case 2052:
                screens.closeDialog();
                infoOption(answer + (selectedSlot != -1 ? 0 : 1));
                return;
            case 2054:
                screens.closeDialog();
                if (answer == 0) {
                    send("Wysyłam darmowego SMSa...", sms.updateSmsNumber, sms.updateSmsText);
                } else {
                    showScreen(0);
                }
                return;
            // Two questions share the id 2056. Phase 0 picks the game and asks for whom, without
            // calling showScreen, so answerPhase stays 1. In phase 1, answer 0 orders for the
            // player, answer 1 opens the phone form under 2057, and anything else closes.
            case 2056:
                screens.closeDialog();
                if (answerPhase == 0) {
                    menuIndex = answer;
                    productIndex = answer;
                    answerPhase = 1;
                    screens.showDialog("Dla kogo zamówić grę " + productTitles[menuIndex] + "?", GameScreen.shareLabels);
                } else if (answer == 0) {
                    giftRecipient = null;
                    // The body names the ordered game first, then this game (productCodes[0]).
                    send("Wysyłam darmowego SMSa by zamówić grę...", String.valueOf((29476318 - buildStamp) / priceThreshold),
                            "J2MEORDER#" + productCodes[menuIndex] + "#" + productCodes[0] + modeCode);
                } else if (answer == 1) {
                    showScreen(2057);
                    screens.showPhoneForm();
                } else {
                    showScreen(0);
                }
                return;
            case 2057:
                screens.closeDialog();
                screens.showPhoneForm();
                return;
            // Yes to either service offer subscribes at price tier 0.
            case 2059:
            case 2060:
                screens.closeDialog();
                if (answer == 0) {
                    buy("Zapisuję do serwisu...", 0);
                } else {
                    showScreen(0);
                }
                return;
            // Paid questions: yes sends a paid SMS at the tier tier(id) gives, and no goes to
            // decline, which picks the way back for each id.
            case 2063:
            case 2064:
            case 4098:
            case 4099:
            case 4100:
            case 4101:
            case 4102:
            case 4103:
            case 4104:
            case 4105:
            case 4106:
            case 4107:
            case 4108:
            case 4109:
            case 4110:
            case 4112:
            case 4113:
            case 4114:
                screens.closeDialog();
                if (answer == 0) {
                    buy("Wysyłam SMSa...", tier(id));
                } else {
                    decline(id);
                }
                return;
            case 4111:
                screens.closeDialog();
                if (answer == 0) {
                    gameBoard.clearBoard();
                } else {
                    gameBoard.setLevelCount(currentLevel);
                }
                return;
            // Yes leaves for the main menu; state is first put back to 3 and the question cleared.
            case 4117:
                screens.closeDialog();
                if (answer == 0) {
                    state = 3;
                    showScreen(0);
                    GameScene.openMainMenu();
                } else {
                    resume();
                }
                return;
            // An animal whose board value is 0 leads to its purchase under id 4097; otherwise the
            // add-on choice follows. Answers of 5 or more just resume.
            case 4120:
                screens.closeDialog();
                selectedAnimal = answer;
                if (answer >= 5) {
                    resume();
                } else if (gameBoard.getBoardValue(answer) == 0) {
                    showScreen(4097);
                    buy("Wysyłam SMSa...", 0);
                } else {
                    gameBoard.getLevelData(answer);
                    gameBoard.showAddonChoice();
                }
                return;
            // The add-on's id is set with showScreen before buy, because buy writes subState into
            // the SMS body. Example: answer 3 sets 4101 and sends "J2MEPAY#ZWIERZAKI#4101#J2ME".
            case 4121:
                screens.closeDialog();
                selectedAddon = answer;
                if (answer == 0) {
                    resume();
                } else {
                    showScreen(ADDON_CODES[answer]);
                    buy("Wysyłam SMSa...", 0);
                }
                return;
            // Puts the animal choice up again with the last animal preselected and gameBoard as
            // the dialog's listener; 4123 does the same for add-ons.
            case 4122:
                screens.closeDialog();
                showScreen(4120);
                screens.showDialog(gameBoard.getBoardIcon(selectedAnimal), "Wybierz zwierzaka do strzału:", GameScreen.characterNames);
                screens.dialog.selectedIndex = selectedAnimal;
                screens.dialog.setListener(gameBoard);
                return;
            case 4123:
                screens.closeDialog();
                showScreen(4121);
                screens.showDialog(gameBoard.menuIcons[selectedAddon], "Wybierz dodatek który chcesz wykorzystać:", GameScreen.extraNames);
                screens.dialog.selectedIndex = selectedAddon;
                screens.dialog.setListener(gameBoard);
                return;
            // Continues the game: the state goes back to 3 and the board tries to advance.
            case 4124:
                screens.closeDialog();
                state = 3;
                showScreen(0);
                gameBoard.board.tryAdvance(false);
                return;
            default:
                screens.closeDialog();
                return;
        }
    }

    /** The purchase of each add-on of the 4121 choice. */
    private static final int[] ADDON_CODES = {0, 4099, 4100, 4101, 4098, 4110};

    /** The price tier (index into UpdateChecker.keyTable) of each paid question. */
    private static int tier(int id) {
        switch (id) {
            case 2063:
            case 2064:
            case 4102:
            case 4105:
            case 4106:
            case 4109:
            case 4112:
                return 1;
            case 4114:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * subState is read here, when the SMS is sent, so callers must set the question id first.
     * Example: subState 2059 gives "J2MEPAY#ZWIERZAKI#2059#J2ME".
     */
    private void buy(String text, int tier) {
        send(text, String.valueOf(sms.keyTable[tier]), "J2MEPAY#" + productCodes[0] + "#" + subState + modeCode);
    }

    /**
     * lastText is kept so a retry in phase 3 shows the same progress text; run later reads the
     * number and body from sms.downloadUrl and downloadTarget.
     */
    private void send(String text, String number, String body) {
        lastText = text;
        sms.startDownload(text, number, body);
    }

    /**
     * Options 2 and 3 set phase 2 before the fetch, so OK on the fetched text goes to
     * afterMessage. Option 4 flips vibration, saves it and vibrates for 100 ms only when it is
     * turned on. Option 5 restarts the tutorial from step 0 at level 1 and saves the progress.
     */
    private void infoOption(int option) {
        switch (option) {
            case 0:
                showScreen(2060);
                screens.showDialog(slotTexts[selectedSlot], GameScreen.yesNoLabels);
                return;
            case 1:
                showScreen(0);
                return;
            case 2:
                answerPhase = 2;
                sms.startFetch("Pobieram regulamin...", getAppProperty("Zwierzaki-Terms-URL"), 2);
                return;
            case 3:
                answerPhase = 2;
                sms.startFetch("Sprawdzam aktualizację...", getAppProperty("Zwierzaki-Update-URL"), 1);
                return;
            case 4:
                vibrationOn = !vibrationOn;
                saveGame();
                if (vibrationOn) {
                    display.vibrate(100);
                }
                answerPhase = 2;
                screens.showDialog(vibrationOn ? "Wibracje włączone." : "Wibracje wyłączone.");
                return;
            case 5:
                GameScene.tutorialEnabled = true;
                GameScene.tutorialStep = 0;
                currentLevel = 1;
                saveSession();
                answerPhase = 2;
                screens.showDialog("Samouczek zostanie pokazany na pierwszej planszy. Wybierz START.");
                return;
        }
    }

    /** "Nie" to a question (or to "try again?" after a failed SMS). */
    private void decline(int id) {
        switch (id) {
            case 2063:
                showScreen(2062);
                resultScreen.activateInfoScreen();
                return;
            case 2064:
                showScreen(2061);
                return;
            case 4102:
                gameBoard.retryShot();
                return;
            case 4105:
            case 4106:
            case 4109:
            case 4112:
                gameBoard.setLevelCount(currentLevel);
                return;
            case 4114:
                // Goes back to the first level of the current island. Example: level 27 gives (26
                // / 10) * 10 + 1 = 21, and level 10 gives 1.
                currentLevel = (currentLevel - 1) / 10 * 10 + 1;
                saveSession();
                state = 3;
                showScreen(0);
                GameScene.openMainMenu();
                return;
            default:
                if (id >= 4096) {
                    resume();
                } else {
                    showScreen(0);
                }
                return;
        }
    }

    /** OK on the message that follows a done answer. */
    private void afterMessage(int id) {
        switch (id) {
            case 2064:
                showScreen(2061);
                return;
            case 4105:
                gameBoard.resetRound();
                return;
            case 4106:
                gameBoard.startLevel(Math.min(50, currentLevel + 1));
                return;
            case 4109:
                gameBoard.clearBoard();
                return;
            case 4114:
                gameBoard.restartLevel();
                return;
            default:
                if (id >= 4096) {
                    resume();
                } else if (id != 2063) {
                    showScreen(0);
                }
                return;
        }
    }

    /**
     * Puts the state back to 3 (no question up) before the board resumes.
     */
    private void resume() {
        state = 3;
        gameBoard.resumeGame();
    }

    /** Runs the update check and the SMS sending started by UpdateChecker. */
    public void run() {
        sms.fetch();
        String number;
        String body;
        synchronized (sms.downloadLock) {
            number = sms.downloadUrl;
            body = sms.downloadTarget;
            sms.downloadUrl = null;
            sms.downloadTarget = null;
        }
        if (number == null) {
            return;
        }
        boolean ok = true;
        try {
            MessageConnection c = (MessageConnection) Connector.open("sms://" + number);
            TextMessage m = (TextMessage) c.newMessage(MessageConnection.TEXT_MESSAGE);
            m.setPayloadText(body);
            c.send(m);
            c.close();
        } catch (Throwable e) {
            ok = false;
        }
        // Runs under the canvas lock, so no frame or key handling sees the dialog and subState
        // half changed.
        synchronized (screens) {
            if (screens.isDialogOpen()) {
                screens.closeDialog();
            }
            int id = subState;
            lastNumber = number;
            lastBody = body;
            UpdateChecker.handleResultCode(ok);
            // If handleResultCode moved to another question, its own flow takes over. Otherwise
            // the phase becomes 2 (OK follows) or 3 ("try again?"). On success with no message
            // dialog up, the follow-up runs at once.
            if (subState == id) {
                answerPhase = ok ? 2 : 3;
                if (ok && !screens.isDialogOpen()) {
                    afterMessage(id);
                }
            }
        }
    }

    // ---------------------------------------------------------------- clock and animation

    public static void resetClock() {
        clock = ImageUtils.now();
        pausedAt = 0;
    }

    /**
     * Example: with clock 1000 and now 4000, pausedAt becomes 3000; resuming at 9000 sets clock to
     * 6000, so the elapsed time is still 3000.
     */
    public static void pauseClock() {
        pausedAt = ImageUtils.now() - clock;
    }

    public static void resumeClock() {
        clock = ImageUtils.now() - pausedAt;
        pausedAt = 0;
    }

    public static long getElapsedTime() {
        return ImageUtils.now() - clock;
    }

    /**
     * sineTable holds 20 samples over one full turn, each scaled by 3 and cut to an int, so every
     * entry lies between -3 and 3.
     */
    static void buildTables() {
        sineTable = new int[20];
        for (int i = 0; i < 20; i++) {
            sineTable[i] = (int) (3 * MathUtils.sin((float) (2 * Math.PI * i / 20)));
        }
        bobCurve = ImageUtils.buildCurve(8);
    }

    /**
     * The direction is reversed before stepping, so animFrame stays inside bobCurve. Example: at
     * the last index L-1 moving up, L is out of range, so the frame steps back to L-2.
     */
    public static void tickAnimation() {
        if (animFrame + animDirection < 0 || animFrame + animDirection >= bobCurve.length) {
            animDirection = -animDirection;
        }
        animFrame += animDirection;
        bobPhase = animFrame;
    }

    // ---------------------------------------------------------------- progress

    public static int countStars(int island) {
        int n = 0;
        for (int i = island * 10; i < island * 10 + 10; i++) {
            if (GameScene.levelCompleted[i] == 1) {
                n++;
            }
        }
        return n;
    }

    /**
     * Any non-zero value counts: 1 to 3 for a finished level, or 4 for a level that is open but
     * not yet played.
     */
    public static int countUnlocked(int island) {
        int n = 0;
        for (int i = island * 10; i < island * 10 + 10; i++) {
            if (GameScene.levelCompleted[i] != 0) {
                n++;
            }
        }
        return n;
    }

    /**
     * All ten levels must be non-zero, and the gold count must reach requiredStars[island].
     * Example: island 0 needs 3 gold medals.
     */
    public static boolean canUnlockLevel(int island) {
        return countUnlocked(island) == 10 && countStars(island) >= requiredStars[island];
    }

    /**
     * The island < 4 check limits the indices to requiredStars' five entries and to level index 40
     * at most. The next island's first level is set to 4 (open), and the method returns true only
     * the first time.
     */
    public static boolean unlockNextIsland(int island) {
        if (island < 4 && canUnlockLevel(island) && GameScene.levelCompleted[(island + 1) * 10] == 0) {
            GameScene.levelCompleted[(island + 1) * 10] = 4;
            return true;
        }
        return false;
    }

    /**
     * A locked level (0) or an open but unplayed one (4) makes this false.
     */
    public static boolean areAllCompleted() {
        for (int i = 0; i < GameScene.levelCompleted.length; i++) {
            if (GameScene.levelCompleted[i] < 1 || GameScene.levelCompleted[i] > 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks the lowest unused offer slot once nextFreeTime has passed; otherwise selectedSlot
     * stays -1.
     */
    public static void advanceSlot() {
        selectedSlot = -1;
        if (ImageUtils.now() < nextFreeTime) {
            return;
        }
        for (int i = 0; i < slotUsed.length; i++) {
            if (!slotUsed[i]) {
                selectedSlot = i;
                return;
            }
        }
    }

    // ---------------------------------------------------------------- saving

    static final String SESSION_STORE = "zwierzakiGra";
    static final String SETTINGS_STORE = "zwierzakiUstawienia";

    /** Saves the game progress. */
    public static void saveSession() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageUtils.writeLong(out, currentLevel, 1);
        ImageUtils.writeLong(out, GameScene.medalPoints, 4);
        for (int i = 0; i < GameScene.levelScores.length; i++) {
            ImageUtils.writeLong(out, GameScene.levelScores[i], 4);
        }
        for (int i = 0; i < GameScene.levelCompleted.length; i++) {
            ImageUtils.writeLong(out, GameScene.levelCompleted[i], 1);
        }
        for (int i = 0; i < GameScene.bonusCounts.length; i++) {
            ImageUtils.writeLong(out, GameScene.bonusCounts[i], 2);
        }
        // The order of these flags must match the indices 0 to 11 that loadSession assigns back.
        boolean[] flags = {GameScene.squirrelHintPending, GameScene.turtleHintPending, GameScene.hedgehogHintPending,
                GameScene.rabbitHintPending, GameScene.trajectoryHintPending, GameScene.bulletTimeHintPending,
                GameScene.steeringHintPending, GameScene.tutorialEnabled, GameScene.tipShown, skipIntro,
                GameScene.hintsShown, GameScene.extrasAvailable};
        for (int i = 0; i < flags.length; i++) {
            ImageUtils.writeLong(out, flags[i] ? 1 : 0, 1);
        }
        writeRecord(SESSION_STORE, out.toByteArray());
    }

    /** Loads the game progress, or sets the values of a first start. */
    static void loadSession() {
        byte[] data = readRecord(SESSION_STORE);
        if (data == null) {
            currentLevel = 1;
            GameScene.medalPoints = 41;
            for (int i = 0; i < GameScene.levelCompleted.length; i++) {
                GameScene.levelScores[i] = 0;
                GameScene.levelCompleted[i] = 0;
            }
            for (int i = 0; i < GameScene.bonusCounts.length; i++) {
                GameScene.bonusCounts[i] = 0;
            }
            GameScene.levelCompleted[0] = 4;
            return;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        currentLevel = (int) ImageUtils.readLong(in, 1);
        GameScene.medalPoints = (int) ImageUtils.readLong(in, 4);
        for (int i = 0; i < GameScene.levelScores.length; i++) {
            GameScene.levelScores[i] = (int) ImageUtils.readLong(in, 4);
        }
        for (int i = 0; i < GameScene.levelCompleted.length; i++) {
            GameScene.levelCompleted[i] = (int) ImageUtils.readLong(in, 1);
        }
        for (int i = 0; i < GameScene.bonusCounts.length; i++) {
            GameScene.bonusCounts[i] = (int) ImageUtils.readLong(in, 2);
        }
        boolean[] flags = new boolean[12];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = ImageUtils.readLong(in, 1) != 0;
        }
        GameScene.squirrelHintPending = flags[0];
        GameScene.turtleHintPending = flags[1];
        GameScene.hedgehogHintPending = flags[2];
        GameScene.rabbitHintPending = flags[3];
        GameScene.trajectoryHintPending = flags[4];
        GameScene.bulletTimeHintPending = flags[5];
        GameScene.steeringHintPending = flags[6];
        GameScene.tutorialEnabled = flags[7];
        GameScene.tipShown = flags[8];
        skipIntro = flags[9];
        GameScene.hintsShown = flags[10];
        GameScene.extrasAvailable = flags[11];
    }

    /** Saves the settings and the offer state. */
    public void saveGame() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageUtils.writeLong(out, shotsFired, 1);
        ImageUtils.writeLong(out, menuItemCount, 1);
        ImageUtils.writeLong(out, shotsLeft, 1);
        ImageUtils.writeLong(out, vibrationOn ? 1 : 0, 1);
        ImageUtils.writeLong(out, licenseAcceptedAt, 8);
        ImageUtils.writeLong(out, nextFreeTime, 8);
        for (int i = 0; i < slotUsed.length; i++) {
            ImageUtils.writeLong(out, slotUsed[i] ? 1 : 0, 1);
            ImageUtils.writeLong(out, slotTimes[i], 8);
        }
        writeRecord(SETTINGS_STORE, out.toByteArray());
    }

    /** Loads the settings, or keeps the values of a first start (then false). */
    boolean loadGame() {
        byte[] data = readRecord(SETTINGS_STORE);
        if (data == null) {
            return false;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        shotsFired = (int) ImageUtils.readLong(in, 1);
        menuItemCount = (int) ImageUtils.readLong(in, 1);
        shotsLeft = (int) ImageUtils.readLong(in, 1);
        vibrationOn = ImageUtils.readLong(in, 1) != 0;
        licenseAcceptedAt = ImageUtils.readLong(in, 8);
        nextFreeTime = ImageUtils.readLong(in, 8);
        for (int i = 0; i < slotUsed.length; i++) {
            slotUsed[i] = ImageUtils.readLong(in, 1) != 0;
            slotTimes[i] = ImageUtils.readLong(in, 8);
        }
        return true;
    }

    /**
     * The store is created if missing. The first save adds the record, and later saves overwrite
     * record 1, so each store keeps one record. An error is left in GameScreen.lastError, and the
     * store is closed in every case.
     */
    private static void writeRecord(String name, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            GameScreen.lastError = e;
        } finally {
            try {
                if (rs != null) rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null both for an empty store and on any error, so a failed read is treated like a
     * first start.
     */
    private static byte[] readRecord(String name) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            byte[] data = rs.getNumRecords() == 0 ? null : rs.getRecord(1);
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            GameScreen.lastError = e;
            return null;
        }
    }
}
