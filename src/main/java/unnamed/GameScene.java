/*
 * Runs one playable level as a screen around a GameScene2 board: update, paint and key events go
 * straight to the board, while this class opens the purchase offers, hint tutorials and animal or
 * add-on choice dialogs. Static fields hold session-wide progress shared with ZwierzakiMidlet and
 * other screens: per-level scores and completion for 50 levels, which add-ons are active, and
 * which hints are still pending. Dialog paths set ZwierzakiMidlet.state to 4 and call showScreen
 * with a sub-state code before showing the dialog. Board-driving paths set state 3 and
 * showScreen(0) before changing the board's state. Rotating offers keep their position in
 * ZwierzakiMidlet counters and persist it with saveGame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public final class GameScene extends BaseScreen {
  /**
   * Starts at 41. The constructor resets it only once it has dropped to 0: level numbers ending in
   * 1 (1, 11, 21, ...) get 4, and all other levels get 1. awardMedal adds extra tries to it.
   */
  public static int medalPoints= 41;
  public Image[] menuIcons;
  /**
   * Indexed by currentLevel - 1, so levels 1..50 use slots 0..49; completeLevel writes the board's
   * maximum score here.
   */
  public static int[] levelScores= new int[50];
  /**
   * completeLevel stores 1 here. showSuggestion treats any value from 1 to 3 as a reason to
   * replace the skip-level offer with the buy-animals offer.
   */
  public static int[] levelCompleted= new int[50];
  public static int[] bonusCounts= new int[100];
  public static boolean extrasAvailable= false;
  public static boolean hintsShown= false;
  public static boolean steeringAvailable;
  public static boolean bulletTimeAvailable;
  public static boolean trajectoryAvailable;
  public static boolean kamikazeAvailable;
  public static boolean infinityAvailable;
  public static boolean tutorialShown;
  /**
   * Each animal-hint flag is cleared by showTutorial whenever its case runs, even if the hint was
   * not added that time, so each animal hint appears at most once per session state.
   */
  public static boolean rabbitHintPending= true;
  public static boolean turtleHintPending= true;
  public static boolean squirrelHintPending= true;
  public static boolean hedgehogHintPending= true;
  public static boolean trajectoryHintPending= true;
  public static boolean bulletTimeHintPending= true;
  public static boolean steeringHintPending= true;
  public static boolean tutorialEnabled= true;
  public static boolean tipShown= false;
  /**
   * Gates tutorial-time dialogs: showSuggestion's extras offer needs step 12, showAnimalChoice
   * needs step 8, and resumeGame restarts the tutorial at 8 or 12; openMainMenu resets it to 0.
   */
  public static int tutorialStep= 0;
  public static boolean roundPending= false;
  public GameScene2 board;
  private Tutorial tutorial;
  public static boolean busy;
  /**
   * Set by updateExtrasState as the board's queue length minus the number of set board flags.
   * showSuggestion reads it right after that call to pick the wording of the fire offer.
   */
  private int remainingShots;

  public GameScene() {
    // Example: medalPoints 0 on level 21 gives 21 % 10 == 1, so it becomes 4; on level 22 it
    // becomes 1.
    if (medalPoints == 0) {
      if (ZwierzakiMidlet.currentLevel % 10 == 1)
        medalPoints= 4;
      else
        medalPoints= 1;
    }
    busy= false;
    // The board is built for the level already stored in ZwierzakiMidlet.currentLevel, so that
    // level must be set before this scene is constructed.
    board= new GameScene2(this, ZwierzakiMidlet.currentLevel);
    // Clears bullet time, steering and trajectory, so add-ons bought for an earlier board do not
    // carry into this one.
    resetFlags();
    ZwierzakiMidlet.menuScreen.setPrimaryText(null);
    ZwierzakiMidlet.menuScreen.setSecondaryText(null);
  }

  /**
   * Grants extra tries for a medal code and announces them. Scores 1 to 3 return false at once
   * with no side effects; 0 and values of 4 or more continue. Medal 1, 2 and 3 give 5, 3 and 1
   * tries. Any other code adds 0 but still shows a dialog and returns true.
   */
  protected static boolean awardMedal(int score, int medal) {
    if (score > 0 && score < 4) {
      return false;
    }
    int extraTries;
    String medalType, reward;
    switch (medal) {
      // Each case picks a reward suffix that agrees grammatically with its try count.
      case 1:
        extraTries= 5;
        medalType= "złotego";
        reward= " dodatkowych prób!";
        break;
      case 2:
        extraTries= 3;
        medalType= "srebrnego";
        reward= " dodatkowe próby!";
        break;
      case 3:
        extraTries= 1;
        medalType= "brązowego";
        reward= " dodatkową próbę!";
        break;
      default:
        extraTries= 0;
        medalType= "hujowego";
        reward= " karnego kutasa.";
        break;
    }
    // Points are added before saveSession, so the saved session already holds the new total.
    medalPoints+=extraTries;
    ZwierzakiMidlet.state= 4;
    ZwierzakiMidlet.instance.showScreen(4124);
    ZwierzakiMidlet.instance.saveSession();
    ZwierzakiMidlet.screens.showDialog(
        "Gratulacje! Za zdobycie "
            + medalType +
            " medalu otrzymujesz " + extraTries + reward);
    return true;
  }

  public final Image getBoardImage() {
    return board.cageImage;
  }

  /**
   * Each slot is nulled before the array reference is dropped. Then the board's character images
   * are released too.
   */
  public final void releaseImages() {
    if (menuIcons != null) {
      for (int i= 0; i < menuIcons.length; i++)
        menuIcons[i]= null;
    }
    menuIcons= null;
    board.releaseCharacterImages();
  }

  /**
   * Moves ZwierzakiMidlet.shotsFired, used as the index of the next extras offer in showSuggestion
   * (0 launcher memory, 1 fire, 2 bullet time, 3 trajectory, 4 steering), past offers that already
   * apply. With the tutorial on, it restarts at 1.
   */
  private void updateExtrasState() {
    if (tutorialEnabled)
      ZwierzakiMidlet.shotsFired= 1;
    int n= 0;
    // Counts the set board flags. remainingShots is the queued animals minus that count.
    for (int i= 0; i < board.flags.length; i++) {
      if (board.flags[i]) {
        n++;
      }
    }
    remainingShots= board.queueLength - n;
    // With more than one shot left, only offers 0 and 1 are used. Values above 1 wrap to 0, and 0
    // becomes 1 when extras are available.
    if (remainingShots > 1) {
      if (ZwierzakiMidlet.shotsFired > 1)
        ZwierzakiMidlet.shotsFired= 0;
      if (ZwierzakiMidlet.shotsFired == 0 && extrasAvailable)
        ZwierzakiMidlet.shotsFired= 1;
      else
        return;
    } else {
      // With one shot or fewer, the checks run in order and each can hand on to the next, so
      // several owned add-ons are skipped in a single call. Example: shotsFired 2, bullet time and
      // trajectory owned, steering not owned: 2→3→4, so steering is offered. This branch reads
      // board.flags[0], so the flag array must not be empty.
      if (ZwierzakiMidlet.shotsFired == 0 && extrasAvailable)
        ZwierzakiMidlet.shotsFired++;
      if (ZwierzakiMidlet.shotsFired == 1 && remainingShots < 2 && board.flags[0])
        ZwierzakiMidlet.shotsFired++;
      if (ZwierzakiMidlet.shotsFired == 2 && (bulletTimeAvailable || board.characterType == 1))
        ZwierzakiMidlet.shotsFired++;
      if (ZwierzakiMidlet.shotsFired == 3 && trajectoryAvailable)
        ZwierzakiMidlet.shotsFired++;
      if (ZwierzakiMidlet.shotsFired == 4 && steeringAvailable)
        ZwierzakiMidlet.shotsFired= 0;
    }
  }

  /**
   * Opens one offer dialog. subState picks the offer family; for subStates 3, 4 and above, action
   * picks the exact prompt. Each path first sets ZwierzakiMidlet.state to 4 and shows a screen
   * code. Input locked by openSuggestionMenu or openMainMenu is unlocked again on the paths that
   * reach the end of a case.
   */
  protected final void showSuggestion(int subState, int action) {
    switch (subState) {
      case 0:
        // Equivalent to "tutorial off, or tutorial at step 12". Otherwise it returns at once and
        // leaves inputLocked untouched.
        if (!tutorialEnabled || tutorialEnabled && tutorialStep == 12) {
          updateExtrasState();
          // A second pass runs the skip rules again. If the counter is still 0, every offer
          // already applies, so only a message is shown, the counter is saved, and the method
          // returns before the final input unlock.
          if (ZwierzakiMidlet.shotsFired == 0 && extrasAvailable) {
            updateExtrasState();
            if (ZwierzakiMidlet.shotsFired == 0) {
              ZwierzakiMidlet.screens.showDialog("Masz wszystkie dodatki do zwierzaka. Strzelaj!");
              ZwierzakiMidlet.instance.saveGame();
              return;
            }
          }
          ZwierzakiMidlet.state= 4;
          // Puts the board into state 16 before the dialog is shown.
          board.setState(16, -1);
          switch (ZwierzakiMidlet.shotsFired) {
            case 0:
              ZwierzakiMidlet.instance.showScreen(4103);
              ZwierzakiMidlet.screens.showDialog(
                  "Czy chcesz by gra zapamiętywała pozycję wyrzutni z ostatniego strzału?",
                  GameScreen.yesNoLabels);
              break;
            case 1:
              if (remainingShots > 1) {
                ZwierzakiMidlet.instance.showScreen(4113);
                ZwierzakiMidlet.selectedAnimal= board.characterType;
                ZwierzakiMidlet.screens.showDialog("", GameScreen.yesNoLabels);
                // The fire animation sheet is loaded once and cached on the board; fireSpecial
                // reuses it.
                if (board.animationSheet == null)
                  board.animationSheet= ImageUtils.loadImage("fire");
                ZwierzakiMidlet.screens.dialog.setMessage(
                    "Czy mamy podpalić zwierzaki pod wyrzutnią i zwiększyć ich siłę niszczenia?",
                    board.animationSheet, board.fireFrames);
              } else {
                ZwierzakiMidlet.instance.showScreen(4098);
                ZwierzakiMidlet.selectedAnimal= board.characterType;
                ZwierzakiMidlet.screens.showDialog(
                    "Czy mamy podpalić zwierzaka by zwiększyć jego siłę niszczenia?",
                    GameScreen.yesNoLabels);
              }
              break;
            case 2:
              ZwierzakiMidlet.instance.showScreen(4099);
              ZwierzakiMidlet.selectedAnimal= board.characterType;
              ZwierzakiMidlet.screens.showDialog("Czy mamy kupić bullet-time na ten strzał?",
                  GameScreen.yesNoLabels);
              break;
            case 3:
              ZwierzakiMidlet.instance.showScreen(4101);
              ZwierzakiMidlet.selectedAnimal= board.characterType;
              ZwierzakiMidlet.screens.showDialog(
                  "Czy chcesz widzieć trajektorię lotu przed kolejnym strzałem?",
                  GameScreen.yesNoLabels);
              break;
            case 4:
              ZwierzakiMidlet.instance.showScreen(4100);
              ZwierzakiMidlet.selectedAnimal= board.characterType;
              ZwierzakiMidlet.screens.showDialog("Czy mamy kupić sterowanie na ten strzał?",
                  GameScreen.yesNoLabels);
              break;
            default:
              ZwierzakiMidlet.screens.showDialog("Masz wszystkie dodatki do zwierzaka. Strzelaj!");
          }
          // Counter values 0..3 step up by one and 4 or more wrap to 0, so the next call starts
          // from the following offer; saveGame persists it.
          ZwierzakiMidlet.shotsFired= ZwierzakiMidlet.shotsFired > 3 ? 0 : ZwierzakiMidlet.shotsFired + 1;
          ZwierzakiMidlet.instance.saveGame();
        } else {
          return;
        }
        break;
      case 1:
        ZwierzakiMidlet.state= 4;
        // Saves the board state so resumeGame can put it back after the dialog.
        GameScene2.savedState= GameScene2.state;
        // Rotates through offers 0..2, skipping those that already apply. Example: count 2,
        // infinity owned, extras available: 2→0→1, so the bear offer is shown.
        if (ZwierzakiMidlet.menuItemCount == 0 && extrasAvailable)
          ZwierzakiMidlet.menuItemCount++;
        if (ZwierzakiMidlet.menuItemCount == 2 && infinityAvailable)
          ZwierzakiMidlet.menuItemCount= 0;
        if (ZwierzakiMidlet.menuItemCount == 0 && extrasAvailable)
          ZwierzakiMidlet.menuItemCount++;
        switch (ZwierzakiMidlet.menuItemCount) {
          case 0:
            ZwierzakiMidlet.instance.showScreen(4103);
            ZwierzakiMidlet.screens.showDialog(
                "Czy chcesz by gra zapamiętywała pozycję wyrzutni z ostatniego strzału?",
                GameScreen.yesNoLabels);
            break;
          case 1:
            ZwierzakiMidlet.instance.showScreen(4104);
            ZwierzakiMidlet.screens.showDialog(
                "Chcesz odjąć niedźwiedziom połowę ich żywotności i skończyć z nimi?",
                GameScreen.yesNoLabels);
            break;
          case 2:
            ZwierzakiMidlet.instance.showScreen(4110);
            ZwierzakiMidlet.screens.showDialog(
                "Dokup nieskończoną ilość zwierzaków: żółwi, królików i skunksów!",
                GameScreen.yesNoLabels);
            break;
          default:
            break;
        }
        // Advances 0→1→2→0 and persists the value.
        ZwierzakiMidlet.menuItemCount= ZwierzakiMidlet.menuItemCount > 1 ? 0 : ZwierzakiMidlet.menuItemCount + 1;
        ZwierzakiMidlet.instance.saveGame();
        break;
      case 2:
        ZwierzakiMidlet.state= 4;
        // shotsLeft alternates between the earthquake offer (0) and the meteor offer (1). Any
        // other value throws Error.
        switch (ZwierzakiMidlet.shotsLeft) {
          case 0:
            ZwierzakiMidlet.instance.showScreen(4107);
            ZwierzakiMidlet.screens.showDialog(
                "Pozostał Ci jeden zwierzak i ponad jeden niedźwiedź do ubicia. Czy chcesz wywołać trzęsienie ziemi?",
                GameScreen.yesNoLabels);
            break;
          case 1:
            ZwierzakiMidlet.instance.showScreen(4108);
            ZwierzakiMidlet.screens.showDialog(
                "Pozostał Ci jeden zwierzak i ponad jeden niedźwiedź do ubicia. Czy chcesz sprowadzić deszcz meteorytów?",
                GameScreen.yesNoLabels);
            break;
          default:
            throw new Error("Scene.showSuggestion() " + subState + " " + ZwierzakiMidlet.shotsLeft);
        }
        ZwierzakiMidlet.shotsLeft= ZwierzakiMidlet.shotsLeft > 0 ? 0 : ZwierzakiMidlet.shotsLeft + 1;
        ZwierzakiMidlet.instance.saveGame();
        break;
      case 3:
        ZwierzakiMidlet.state= 4;
        GameScene2.savedState= GameScene2.state;
        // Because && binds tighter than ||, level 50 always turns the skip-level action 4106 into
        // the buy-animals prompt 4105. Any level whose completion value is 1..3 does the same.
        // currentLevel must be at least 1 for the array index.
        if (action == 4106 && (
            levelCompleted[ZwierzakiMidlet.currentLevel - 1] > 0
                && levelCompleted[ZwierzakiMidlet.currentLevel - 1] < 4 || ZwierzakiMidlet.currentLevel == 50))
          action= 4105;
        switch (action) {
          case 4105:
            ZwierzakiMidlet.instance.showScreen(4105);
            ZwierzakiMidlet.screens.showDialog(
                "Nie daj im się tak szczerzyć, dokup komplet zwierzaków i dokończ dzieło, chcesz?",
                GameScreen.yesNoLabels);
            break;
          case 4106:
            ZwierzakiMidlet.instance.showScreen(4106);
            ZwierzakiMidlet.screens.showDialog("Chcesz ominąć tę planszę?",
                GameScreen.yesNoLabels);
            break;
          default:
            throw new Error("Scene.showSuggestion() " + subState + " " + ZwierzakiMidlet.bonusScore);
        }
        GameScreen.inputLocked= false;
        return;
      // Actions other than 4109 and 4111 show nothing, but input is still unlocked.
      case 4:
        ZwierzakiMidlet.state= 4;
        switch (action) {
          case 4109:
            ZwierzakiMidlet.instance.showScreen(4109);
            ZwierzakiMidlet.screens.showDialog(
                "Wygrywasz! Czy chcesz dokupić 4 jeże + 3 wiewióry i dalej rozwalać klocki, by zdobyć maksymalną ilość punktów?",
                GameScreen.yesNoLabels);
            break;
          case 4111:
            ZwierzakiMidlet.instance.showScreen(4111);
            ZwierzakiMidlet.screens.showDialog(
                "Wygrywasz! Zostały Ci jeszcze zwierzaki! Czy chcesz dalej rozwalać klocki, by zdobyć maksymalną ilość punktów?",
                GameScreen.yesNoLabels);
            break;
          default:
            break;
        }
        GameScreen.inputLocked= false;
        return;
      // Any subState above 4 picks its prompt from action alone. An unknown action throws Error.
      default:
        ZwierzakiMidlet.state= 4;
        switch (action) {
          case 4101:
            ZwierzakiMidlet.instance.showScreen(4101);
            ZwierzakiMidlet.screens.showDialog("Czy chcesz widzieć trajektorię lotu przed kolejnym strzałem?",
                GameScreen.yesNoLabels);
            break;
          case 4107:
            ZwierzakiMidlet.instance.showScreen(4107);
            ZwierzakiMidlet.screens.showDialog("Czy chcesz wywołać trzęsienie ziemi?",
                GameScreen.yesNoLabels);
            break;
          case 4108:
            ZwierzakiMidlet.instance.showScreen(4108);
            ZwierzakiMidlet.screens.showDialog("Czy chcesz sprowadzić deszcz meteorytów?",
                GameScreen.yesNoLabels);
            break;
          case 4112:
            ZwierzakiMidlet.instance.showScreen(4112);
            ZwierzakiMidlet.screens.showDialog("Czy chcesz zdobyć złoty medal i uzyskać maksymalną ilość punktów?",
                GameScreen.yesNoLabels);
            break;
          default:
            throw new Error("Scene.showSuggestion(): Illegal subState=" + action);
        }
        GameScreen.inputLocked= false;
        return;
    }
    // Reached only by subStates 0 (after an offer), 1 and 2; the other cases unlock input and
    // return themselves.
    GameScreen.inputLocked= false;
  }

  public final void update() {
    board.update();
  }

  /**
   * Sub-states 4120 and 4121 are the animal and add-on choice screens. There the board is drawn
   * with its flag false and the menu screen is painted on top.
   */
  public final void paint(Graphics g) {
    if (ZwierzakiMidlet.subState == 4120
        || ZwierzakiMidlet.subState == 4121) {
      board.drawScene(g, false);
      ZwierzakiMidlet.menuScreen.paint(g);
      return;
    }
    board.drawScene(g, true);
  }

  public final void handleKey(int keyCode, int gameKey) {
    board.handleKey(keyCode, gameKey);
  }

  public final void onKeyRelease(int keyCode, int gameKey) {
    board.releaseKey(keyCode, gameKey);
  }

  /**
   * Repeat events are handled exactly like fresh presses.
   */
  public final void handleKeyRepeat(int keyCode, int gameKey) {
    handleKey(keyCode, gameKey);
  }

  /**
   * After this the board field is null, so any later call on this scene that touches the board
   * throws NullPointerException. The tutorial is released only while tutorialEnabled is set.
   */
  public final void dispose() {
    board.releaseAll();
    board= null;
    if (tutorialEnabled && tutorial != null) {
      tutorial.releaseResources();
    }
    System.gc();
  }

  /**
   * Locks input until showSuggestion unlocks it, then asks the midlet for state 2 with code 2062.
   */
  public static void openSuggestionMenu() {
    GameScreen.inputLocked= true;
    ZwierzakiMidlet.instance.requestState(2, 2062);
  }

  /**
   * Same as openSuggestionMenu but with code 2061, and it also restarts the tutorial step count
   * when the tutorial is on.
   */
  public static void openMainMenu() {
    if (tutorialEnabled) {
      tutorialStep= 0;
    }
    GameScreen.inputLocked= true;
    ZwierzakiMidlet.instance.requestState(2, 2061);
  }

  /**
   * On the choice screens this shows info about the highlighted entry; otherwise the board checks
   * whether the level has ended.
   */
  public final void showMenuMessage() {
    if (ZwierzakiMidlet.subState == 4120 || ZwierzakiMidlet.subState == 4121) {
      showChoiceInfo();
      return;
    }
    board.checkEnd();
  }

  /**
   * On the add-on screen, index 0 is the confirm icon and gets no info, and help texts are read at
   * selectedAddon + 1. On the animal screen, the index is bounds-checked against the board's ball
   * images first.
   */
  private void showChoiceInfo() {
    if (ZwierzakiMidlet.subState == 4121) {
      if (ZwierzakiMidlet.selectedAddon > 0) {
        ZwierzakiMidlet.screens.closeDialog();
        ZwierzakiMidlet.instance.showScreen(4123);
        ZwierzakiMidlet.screens.showDialog(menuIcons[ZwierzakiMidlet.selectedAddon],
            ZwierzakiMidlet.helpTexts[ZwierzakiMidlet.selectedAddon + 1]);
      }
    } else if (ZwierzakiMidlet.selectedAnimal >= 0 && ZwierzakiMidlet.selectedAnimal < board.ballImages.length) {
      ZwierzakiMidlet.screens.closeDialog();
      ZwierzakiMidlet.instance.showScreen(4122);
      ZwierzakiMidlet.screens.showDialog(getBoardIcon(ZwierzakiMidlet.selectedAnimal),
          ZwierzakiMidlet.animalDescriptions[ZwierzakiMidlet.selectedAnimal]);
    }
  }

  /**
   * The board does not advance while a choice dialog is open.
   */
  public final void updateBoard() {
    if (ZwierzakiMidlet.subState != 4121 && ZwierzakiMidlet.subState != 4120)
      board.proceed();
  }

  public final Image getBoardIcon(int index) {
    return board.ballImages[index];
  }

  public final boolean isTargetHit(int target) {
    return board.isQueued(target);
  }

  public final int getBoardValue(int target) {
    return board.characterCounts[target];
  }

  public final int getSelectedAnimal() {
    return board.characterType;
  }

  public final void resetBoard() {
    board.expandCharacterSlots();
  }

  public final void fireAt(int x, int y, boolean launch, boolean start) {
    board.fireAt(x, y, launch, start);
  }

  /**
   * Selects the character first, then returns the board's own slot array rather than a copy.
   */
  public final int[] getLevelData(int trigger) {
    board.selectCharacter(trigger);
    return board.characterSlots;
  }

  /**
   * Also calls setWindStrength(true); resetFlags passes false to undo it.
   */
  public static void enableBulletTime() {
    bulletTimeAvailable= true;
    GameScene2.setWindStrength(true);
  }

  public final void advanceBoard() {
    board.activateAllQueued();
  }

  /**
   * Uses the cached fire sheet when present. Otherwise it loads a new one for this call without
   * caching it.
   */
  public final void fireSpecial(int angle) {
    if (board.animationSheet != null)
      board.setPendingImage(board.animationSheet, angle);
    else
      board.setPendingImage(ImageUtils.loadImage("fire"), angle);
  }

  /**
   * Level graphics are loaded only if the board has none yet.
   */
  public final void startSequence(int trigger) {
    if (board.backgroundImages == null)
      board.loadLevelGraphics(false);
    board.setState(trigger, -1);
  }

  /**
   * Collects hints into a 10-slot buffer: at most one animal hint for tutorCase 0, 2, 3 or 4
   * (other cases add none), then one per active add-on whose hint is pending, so at most 4 are
   * filled. Example: case 4 with the rabbit hint pending and trajectory active and pending gives n
   * = 2.
   */
  public final boolean showTutorial(int tutorCase) {
    String[] hints= new String[10];
    int n= 0;
    switch (tutorCase) {
      case 0:
        if (squirrelHintPending) {
          hints[n]=
              "WIEWIÓRA" +
                  "\nWiewióra należy do lekkich bombowców." +
                  " Zrzucona przez nią w odpowiednim momencie (klawiszem FIRE) szyszka może wyrządzić poważne szkody." +
                  " Porada: Zawsze możesz użyć wiewióry jako kamikaze i wlecieć nią bez zrzucania szyszki w najsłabszy punkt konstrukcji," +
                  " efekt ten sam co przy jej zrzuceniu, a czasem nawet lepszy.";
          n++;
        }
        squirrelHintPending= false;
        break;
      case 2:
        if (turtleHintPending) {
          hints[n]=
              "ŻÓŁWIK" +
                  "\nŻółw, dzięki mocy, którą posiada, jest jak taran. Wciśnięcie FIRE działa na niego jak dopalacz" +
                  " i przyspiesza go do prędkości równej 600 jednostkom umownym." +
                  " W przeciwieństwie do królika, żółw nie zmienia kierunku lotu." +
                  " Porada: Wystrzeliwanie żółwia pod dużym kątem" +
                  " i przyspieszanie go, gdy już zaczyna spadać, to całkiem niezły pomysł, ale nie zawsze :)" +
                  " P.S. Opisana technika zwie się \"lotem nurkowym\"," +
                  " a samo oko strusia jest większe od całego kolibra. ";
          n++;
        }
        turtleHintPending= false;
        break;
      case 3:
        if (hedgehogHintPending) {
          hints[n]=
              "JEŻYK" +
                  "\nJeż jest najbardziej niszczycielskim zwierzątkiem w grze." +
                  " Salwa wystrzelonych przez niego klawiszem FIRE kolców, w zależności od wysokości na jakiej się znajduje," +
                  " może mieć rozrzut bardzo duży lub bardzo mały, to już zależy od Ciebie." +
                  " Jego bombardowanie jest jak zapach amerykańskiego napalmu o poranku." +
                  " Porada: jeż, tak jak Amerykanie, nie potrzebuje żadnych porad.";
          n++;
        }
        hedgehogHintPending= false;
        break;
      case 4:
        if (rabbitHintPending) {
          hints[n]=
              "KRÓLICZEK" +
                  "\nKróliczek posiada bardzo unikalną umiejętność." +
                  " Gdy wciśniesz FIRE w trakcie jego lotu, wybierze sobie najbliższego niedźwiedzia do ubicia" +
                  " i pomknie w jego kierunku jak zdalnie naprowadzana na cel rakieta." +
                  " Porada: Króliczek nie zwiększa prędkości, a jedynie zmienia kierunek," +
                  " musisz więc wcisnąć FIRE kiedy będzie już blisko któregoś z celów," +
                  " w przeciwnym wypadku po prostu spadnie.";
          n++;
        }
        rabbitHintPending= false;
        break;
    }
    if (trajectoryAvailable && trajectoryHintPending) {
      hints[n++]=
          "TRAJEKTORIA" +
              "\nPo wykupieniu trajektorii zobaczysz trajektorię zwierzaka już przed jego wystrzeleniem." +
              " Zaraz po moim zniknięciu zostaniesz przeniesiony do pierwszego niedźwiedzia," +
              " a na ekranie pojawi się wyrzutnia." +
              " Dzięki temu zobaczysz, w co celujesz.";
      trajectoryHintPending= false;
    }
    if (bulletTimeAvailable && bulletTimeHintPending) {
      hints[n++]=
          "BULLET-TIME\n" +
              "Bullet-time jest dodatkiem przewidzianym dla wszystkich zwierzaków posiadających moc." +
              " W tym trybie czas zwalnia ponad trzykrotnie, co na pewno doceniłaby Twoja dziewczyna :)" +
              " Używaj go, aby wyzwolić moc zwierzaka w najodpowiedniejszym momencie, będziesz mieć naprawdę sporo czasu" +
              " na jego właściwe wybranie.";
      bulletTimeHintPending= false;
    }
    if (steeringAvailable && steeringHintPending) {
      hints[n++]=
          "STEROWANIE" +
              "\nPo wykupieniu sterowania możesz przejąć kontrolę na lotem zwierzaka." +
              " Steruj nim używając klawiszy LEWY-PRAWY oraz GÓRA-DÓŁ." +
              " W momencie dotknięcia pierwszego klocka lub pierwszego niedźwiedzia stracisz kontrolę nad zwierzakiem!" +
              " Pamiętaj o tym, to bardzo ważne! Zanim utracisz kontrolę, staraj się tak przycelować, aby wyrządzić jak najwięcej szkód!";
      steeringHintPending= false;
    }
    // Copies the hints into an array of exact length and clears the buffer, saves the session, and
    // starts the tutorial. The first text and index 0 are set only after startTutorial returns.
    if (n > 0) {
      Tutorial.pendingTexts= new String[n];
      for (int i= 0; i < n; i++) {
        Tutorial.pendingTexts[i]= hints[i];
        hints[i]= null;
      }
      ZwierzakiMidlet.instance.saveSession();
      tutorialEnabled= true;
      startTutorial();
      Tutorial.currentText= Tutorial.pendingTexts[0];
      Tutorial.textIndex= 0;
      return true;
    }
    // With nothing new to show, the current text is cleared and false tells the caller no tutorial
    // started.
    Tutorial.currentText= null;
    return false;
  }

  /**
   * Creates the Tutorial once and reuses it on later calls. When this scene is the active one, the
   * board is also drawn into a full-screen image used as the tutorial background, and the board's
   * frames are released afterwards.
   */
  public final void startTutorial() {
    System.out.println("Game.startTutorial()");
    if (tutorial == null)
      tutorial= new Tutorial(this, board.doorImage);
    // redraw the current screen with its translation reset, then flush it
    GameScreen screen= ZwierzakiMidlet.screens;
    int translateX= screen.screenGraphics.getTranslateX();
    int translateY= screen.screenGraphics.getTranslateY();
    screen.screenGraphics.translate(-translateX, -translateY);
    screen.paintFrame(screen.screenGraphics);
    screen.screenGraphics.translate(translateX, translateY);
    screen.flushGraphics();
    // The active scene is read after the flush, before the tutorial replaces it.
    Overlay previousScreen= ZwierzakiMidlet.screens.getActiveScene();
    try {
      tutorial.background= Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
      if (previousScreen == this)
        board.drawScene(tutorial.background.getGraphics(), false);
    } catch (OutOfMemoryError error) {
      System.gc();
      tutorial.background= null;
      GameScreen.lastError= error;
    }
    if (previousScreen == this)
      board.releaseFrames();
    // Tutor images are loaded only the first time; the door image becomes the tutorial's frame.
    if (tutorial.tutorImage == null) {
      tutorial.loadImages();
      tutorial.frameImage= board.doorImage;
    }
    tutorial.setState(18);
    ZwierzakiMidlet.screens.setScene(tutorial);
  }

  /**
   * Needs menuIcons to have been created by showAnimalChoice with at least 6 slots; if it is null,
   * the icon stores throw NullPointerException. Running out of memory while loading leaves the
   * remaining icons null. For animal 1 the random preselection starts at index 2 rather than 1.
   */
  public final void showAddonChoice() {
    board.releaseCharacterImages();
    ZwierzakiMidlet.state= 4;
    ZwierzakiMidlet.instance.showScreen(4121);
    try {
      menuIcons[1]= ImageUtils.loadImage("menuIconSandglass");
      menuIcons[2]= ImageUtils.loadImage("menuIconArrows");
      menuIcons[3]= ImageUtils.loadImage("menuIconAim");
      menuIcons[4]= ImageUtils.loadImage("menuIconFire");
      menuIcons[5]= ImageUtils.loadImage("menuIconInfinity");
    } catch (OutOfMemoryError e) {
    }
    if (ZwierzakiMidlet.selectedAnimal == 1)
      ZwierzakiMidlet.selectedAddon= 2 + ImageUtils.randomInt(3);
    else
      ZwierzakiMidlet.selectedAddon= 1 + ImageUtils.randomInt(4);
    ZwierzakiMidlet.screens.showDialog(menuIcons[ZwierzakiMidlet.selectedAddon],
        "Wybierz dodatek który chcesz wykorzystać:", GameScreen.extraNames);
    ZwierzakiMidlet.screens.dialog.selectedIndex= ZwierzakiMidlet.selectedAddon;
    ZwierzakiMidlet.screens.dialog.setListener(this);
  }

  /**
   * Returns false without opening anything while the tutorial is on and not at step 8.
   */
  protected final boolean showAnimalChoice() {
    if (tutorialEnabled
        && (!tutorialEnabled || tutorialStep != 8)) {
      return false;
    }
    menuIcons= new Image[6];
    board.loadCharacterImages();
    try {
      menuIcons[0]= ImageUtils.loadImage("menuIconOk");
    } catch (OutOfMemoryError e) {
    }
    GameScene2.savedState= GameScene2.state;
    ZwierzakiMidlet.state= 4;
    ZwierzakiMidlet.instance.showScreen(4120);
    // Collects the indices of characters with a count of 0 and preselects one of them at random.
    // If none has 0, the current character is preselected.
    int[] counts= board.characterCounts;
    int[] missing= new int[counts.length];
    int missingCount= 0;
    for (int i= 0; i < counts.length; i++) {
      if (counts[i] == 0) {
        missing[missingCount]= i;
        missingCount++;
      }
    }
    if (missingCount == 0)
      ZwierzakiMidlet.selectedAnimal= board.characterType;
    else
      ZwierzakiMidlet.selectedAnimal= missing[ImageUtils.randomInt(missingCount)];
    ZwierzakiMidlet.screens.showDialog(board.ballImages[ZwierzakiMidlet.selectedAnimal],
        "Wybierz zwierzaka do strzału:", GameScreen.characterNames);
    ZwierzakiMidlet.screens.dialog.selectedIndex= ZwierzakiMidlet.selectedAnimal;
    ZwierzakiMidlet.screens.dialog.setListener(this);
    ZwierzakiMidlet.menuScreen.setPrimaryText("INFO");
    ZwierzakiMidlet.menuScreen.setSecondaryText(null);
    ZwierzakiMidlet.screens.renderFrame();
    return true;
  }

  /**
   * Kamikaze and infinity flags are left as they are; only the three per-shot add-ons are cleared.
   */
  public static void resetFlags() {
    bulletTimeAvailable= false;
    steeringAvailable= false;
    trajectoryAvailable= false;
    GameScene2.setWindStrength(false);
  }

  /**
   * Same as showContinuePrompt except the board launches with 15 instead of 14; both turn off
   * camera following.
   */
  public final void showRestartPrompt() {
    ZwierzakiMidlet.state= 3;
    ZwierzakiMidlet.instance.showScreen(0);
    board.launchRight(15);
    board.setCameraFollow(false);
  }

  public final void showContinuePrompt() {
    ZwierzakiMidlet.state= 3;
    ZwierzakiMidlet.instance.showScreen(0);
    board.launchRight(14);
    board.setCameraFollow(false);
  }

  /**
   * The level number is stored and the session saved before the board loads the level.
   */
  public final void startLevel(int levelNumber) {
    ZwierzakiMidlet.state= 3;
    ZwierzakiMidlet.instance.showScreen(0);
    ZwierzakiMidlet.currentLevel= levelNumber;
    ZwierzakiMidlet.instance.saveSession();
    board.loadLevel(levelNumber);
  }

  /**
   * The requested level is capped at 50, and currentLevel is replaced only when it is not a
   * multiple of 10. Example: currentLevel 20 stays 20. With no lives left and either more than one
   * queued animal, or one when the game is over, the board goes to state 9; otherwise to state 10.
   */
  public final void setLevelCount(int levelNumber) {
    ZwierzakiMidlet.state= 3;
    ZwierzakiMidlet.instance.showScreen(0);
    levelNumber= Math.min(levelNumber, 50);
    if (ZwierzakiMidlet.currentLevel % 10 != 0)
      ZwierzakiMidlet.currentLevel= levelNumber;
    if (BattleField.liveCount == 0 && (board.queueLength > 1 || board.queueLength > 0 && board.isGameOver)) {
      board.setState(9, -1);
      return;
    }
    board.setState(10, -1);
  }

  /**
   * Marks the level complete with the board's maximum score and medal 1. The score text is rebuilt
   * from the new score and liveCount is zeroed before the board enters state 10.
   */
  public final void completeLevel() {
    ZwierzakiMidlet.state= 3;
    ZwierzakiMidlet.instance.showScreen(0);
    levelCompleted[ZwierzakiMidlet.currentLevel - 1]= 1;
    levelScores[ZwierzakiMidlet.currentLevel - 1]= board.maxScore;
    board.aimImage= ImageUtils.adjustHsv(ImageUtils.loadImage("resultMedal"), 48, 100, 120);
    board.medal= 1;
    board.score= board.maxScore;
    board.scoreChars= Integer.toString(board.score).toCharArray();
    BattleField.liveCount= 0;
    board.setState(10, -1);
  }

  /**
   * With more than one animal queued, the next one is loaded and the board returns to state 2;
   * otherwise the result screen is prepared and the board goes to state 7.
   */
  public final void retryShot() {
    ZwierzakiMidlet.state= 3;
    ZwierzakiMidlet.instance.showScreen(0);
    if (board.queueLength > 1) {
      board.nextAnimal();
      board.setState(2, -1);
      return;
    }
    board.initResultScreen(false);
    board.setState(7, -1);
  }

  /**
   * Differs from clearBoard only by also reinitialising the character slots before the next animal
   * is chosen.
   */
  public final void resetRound() {
    ZwierzakiMidlet.state= 3;
    ZwierzakiMidlet.instance.showScreen(0);
    board.initOffsets();
    board.initCharacterSlots();
    board.nextAnimal();
    board.loadCharacterImages();
    board.launchLeft();
  }

  public final void clearBoard() {
    ZwierzakiMidlet.state= 3;
    ZwierzakiMidlet.instance.showScreen(0);
    board.initOffsets();
    board.nextAnimal();
    board.loadCharacterImages();
    board.launchLeft();
  }

  public final void restartLevel() {
    ZwierzakiMidlet.state= 3;
    ZwierzakiMidlet.instance.showScreen(0);
    board.restartLevel();
    board.setState(2, -1);
  }

  /**
   * Restores the board state saved by showSuggestion or showAnimalChoice; ZwierzakiMidlet.state is
   * not changed here. At tutorial step 8 or 12 the tutorial is shown again.
   */
  public final void resumeGame() {
    ZwierzakiMidlet.instance.showScreen(0);
    GameScene2.state= GameScene2.savedState;
    if (tutorialEnabled && (tutorialStep == 8 || tutorialStep == 12)) {
      startTutorial();
    }
  }
}
