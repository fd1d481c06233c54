/*
 * Runs the tutorial host: a tutor figure slides in from the right, speaks text in a scrolling
 * bubble with a moving mouth and blinking eye, then slides out and starts the next step of the
 * game scene. The static state drives it: 18 slides in, 19 types text, 20 waits with timed
 * blinking, 23 shows the full text and waits for keys, 21 slides out, and 24 follows a finish
 * request. Text comes from the midlet's intro list, indexed by GameScene.tutorialStep, or from
 * pendingTexts through textIndex when currentText is non-null. update animates and switches
 * states, while paint also draws board parts according to GameScene2.state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public final class Tutorial extends BaseScreen {

    /**
     * Static, so one state is shared by every instance; advance, handleKey and requestFinish
     * change it only through setState.
     */
    private static int state;
    public Image background;
    Image tutorImage;
    private Image mouthOpenImage;
    private Image mouthClosedImage;
    private Image eyeImage;
    Image frameImage;
    /**
     * Horizontal slide offset of the tutor: large while off-screen, 0 when fully in.
     */
    private int offsetX;
    private long blinkDeadline;
    private boolean eyeVisible;
    private SpeechBubble speechBubble;
    public static String currentText = null;
    protected static String[] pendingTexts = null;
    protected static int textIndex;
    /**
     * Fixed to the tutor panel in the right 80 pixels: width 220 gives mouthX 163 and eyeX 164.
     */
    private final int mouthX;
    private final int eyeX;
    private long stateStartTime;
    private long elapsed;
    private final int imageWidth;
    private final int imageHeight;
    private GameScene game;
    private boolean finishRequested = false;

    public Tutorial(GameScene game, Image frame) {
        this.game = game;
        this.frameImage = frame;
        this.imageWidth = frame.getWidth();
        this.imageHeight = frame.getHeight();
        this.mouthX = 54 + GameScreen.screenWidth - 80 - 31;
        this.eyeX = 55 + GameScreen.screenWidth - 80 - 31;
        // Starts fully off-screen so the slide-in begins from the right edge.
        this.offsetX = GameScreen.screenWidth;
    }

    final void loadImages() {
        try {
            this.tutorImage = ImageUtils.loadImage("tutor");
        } catch (OutOfMemoryError ex) {
            this.tutorImage = null;
        }
        this.mouthOpenImage = ImageUtils.loadImage("tutorMouth0");
        this.mouthClosedImage = ImageUtils.loadImage("tutorMouth1");
        this.eyeImage = ImageUtils.loadImage("tutorEye");
    }

    private void releaseImages() {
        this.tutorImage = null;
        this.mouthOpenImage = null;
        this.mouthClosedImage = null;
        this.eyeImage = null;
    }

    final public void releaseResources() {
        this.releaseImages();
        if (this.speechBubble != null) {
            this.speechBubble.release();
        }
        this.speechBubble = null;
        this.frameImage = null;
        this.background = null;
    }

    final public void paint(Graphics graphics) {
        if (this.background != null) {
            graphics.drawImage(this.background, 0, 0, 0);
        }
        switch (state) {
            case 18:
            case 21:
                if (this.tutorImage != null) {
                    // Anchor 24 is TOP|RIGHT, so the tutor's right edge sits at screenWidth +
                    // offsetX and slides with the offset.
                    graphics.drawImage(this.tutorImage, GameScreen.screenWidth + this.offsetX, 0, 24);
                }
                break;
            case 19:
            case 20:
            case 23:
                if (this.tutorImage != null) {
                    graphics.drawImage(this.tutorImage, GameScreen.screenWidth - 80 + this.offsetX, 0, 0);
                }
                graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                if (this.speechBubble.isTyping() || this.speechBubble.state == 1) {
                    this.elapsed = System.currentTimeMillis() - this.stateStartTime;
                    // While text is typing or the bubble is in state 1, the mouth alternates on a
                    // 400 ms cycle; e.g. 650 ms gives 650 % 400 = 250, over 200, so the first
                    // image is shown.
                    if (this.elapsed % 400L > 200L) {
                        graphics.drawImage(this.mouthOpenImage, this.mouthX, 35, 0);
                    } else {
                        graphics.drawImage(this.mouthClosedImage, this.mouthX, 35, 0);
                    }
                }
                if (this.eyeVisible) {
                    graphics.drawImage(this.eyeImage, this.eyeX, 22, 0);
                }
                // The bubble is drawn in a 76x64 box at x = screenWidth - 78, y = 48; a scroll bar
                // appears when its text is taller than 64, and the translation is undone before
                // the frame images.
                graphics.translate(GameScreen.screenWidth - 80 + 2, 48);
                graphics.setClip(0, 0, 76, 64);
                this.speechBubble.paint(graphics);
                if (this.speechBubble.height > 64) {
                    ImageUtils.drawScrollBar(graphics, ZwierzakiMidlet.helpShown, 74, 0, 64, this.speechBubble.height, this.speechBubble.scrollOffset);
                }
                graphics.translate(-(GameScreen.screenWidth - 80 + 2), -48);
                graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                if (state == 23) {
                    int centerX = GameScreen.screenWidth - 80 + 2 + 37;
                    // Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT, so the image and its
                    // mirror meet at centerX as a symmetric pair.
                    graphics.drawImage(this.frameImage, centerX - this.imageWidth, GameScreen.screenHeight - 2, 36);
                    graphics.drawRegion(this.frameImage, 0, 0, this.imageWidth, this.imageHeight, Sprite.TRANS_MIRROR, centerX + this.imageWidth, GameScreen.screenHeight - 2, 40);
                }
                break;
        }
        // Board elements depend on the second scene state; in state 2 they are drawn only while no
        // dialog is open.
        if (GameScene2.state == 2) {
            if (GameScreen.noDialog) {
                ZwierzakiMidlet.tickAnimation();
                game.board.frameCounter++;
                game.board.drawSideArrows(graphics);
                game.board.drawBackground(graphics);
            }
        } else if (GameScene2.state == 4) {
            game.board.drawBackground(graphics);
        } else if (GameScene2.state == 12) {
            ZwierzakiMidlet.tickAnimation();
            game.board.frameCounter++;
            game.board.drawHud(graphics, false);
        }
    }

    /**
     * Enters a state and sets it up; state 19 consumes the next text, so tutorialStep or textIndex
     * always points one past what is on screen.
     */
    protected final void setState(int newState) {
        state = newState;
        switch (newState) {
            case 18:
                this.offsetX = GameScreen.screenWidth;
                GameScreen.inputLocked = true;
                break;
            case 19: {
                GameScreen.noDialog = true;
                if (currentText == null) {
                    if (GameScene.tutorialStep == 7) {
                        // Steps 7 and 4 prepare a recoloured copy of the board image or the arrow
                        // image in spareImage.
                        ZwierzakiMidlet.spareImage = ImageUtils.adjustHsv(game.getBoardImage(), 85, 100, 100);
                    } else if (GameScene.tutorialStep == 4) {
                        ZwierzakiMidlet.spareImage = ImageUtils.adjustHsv(ZwierzakiMidlet.arrowImage, 85, 100, 100);
                    }
                    if (GameScene.roundPending) {
                        GameScene.tutorialStep = 6;
                    }
                    // The index is clamped to the last intro text, and the step stops at the list
                    // length: with 15 texts, step 14 shows text 14 and becomes 15, and step 15
                    // shows text 14 again and stays at 15.
                    this.speechBubble = new SpeechBubble(ZwierzakiMidlet.introTexts[Math.min(GameScene.tutorialStep, ZwierzakiMidlet.introTexts.length - 1)], 74);
                    GameScene.tutorialStep = Math.min(ZwierzakiMidlet.introTexts.length, GameScene.tutorialStep + 1);
                } else {
                    this.speechBubble = new SpeechBubble(pendingTexts[textIndex], 74);
                    textIndex = Math.min(pendingTexts.length, textIndex + 1);
                }
                this.speechBubble.clipHeight = 64;
                SpeechBubble.direction = 1;
                this.speechBubble.speed = 2;
                this.speechBubble.shownCount = 0;
                this.stateStartTime = System.currentTimeMillis();
                GameScreen.inputLocked = false;
                break;
            }
            case 20:
                this.stateStartTime = System.currentTimeMillis();
                break;
            case 21:
                GameScreen.inputLocked = true;
                // The slide-out in update runs until offsetX reaches 80, so without a background
                // it ends on the next update.
                if (this.background == null) {
                    this.offsetX = 80;
                } else {
                    this.offsetX = 1;
                }
                break;
            case 23: {
                // Reveals the whole text at once and reverses the bubble direction; a bubble in
                // state 1 is put back to 0.
                this.speechBubble.shownCount = this.speechBubble.chars.length;
                SpeechBubble.direction = -1;
                if (this.speechBubble.state == 1) {
                    this.speechBubble.state = 0;
                }
                break;
            }
        }
    }

    final public void update() {
        switch (state) {
            case 18:
                if (this.offsetX > 0) {
                    // Each frame keeps four fifths of the offset, e.g. 220, 176, 140, 112 and so
                    // on, and integer division brings it to 0, which starts the text.
                    this.offsetX = (this.offsetX << 2) / 5;
                } else {
                    this.setState(19);
                }
                break;
            case 19:
            case 23:
                long now = System.currentTimeMillis();
                if (now > this.blinkDeadline) {
                    this.eyeVisible = !this.eyeVisible;
                    if (this.eyeVisible) {
                        this.blinkDeadline = now + 100L;
                    } else {
                        // Open-eye moments last 100 ms and closed spells last 500 to 1499 ms.
                        this.blinkDeadline = now + 500L + (long) MathUtils.random.nextInt(1000);
                    }
                }
                // Once typing is done and the bubble is idle, moves to waiting, with an immediate
                // blink.
                if (state == 19 && (!this.speechBubble.isTyping() && this.speechBubble.state == 0)) {
                    this.blinkDeadline = now;
                    this.setState(20);
                }
                break;
            case 20:
                now = System.currentTimeMillis();
                this.elapsed = now - this.stateStartTime;
                if (now > this.blinkDeadline) {
                    int closedDelay;
                    int openDelay;
                    // From 1 s to 4 s after the text finished, normal blinking; before and after
                    // that the eye flickers every 30 ms; after 5 s the tutorial moves on by
                    // itself.
                    if (this.elapsed >= 1000L && this.elapsed <= 4000L) {
                        openDelay = 100;
                        closedDelay = 500 + MathUtils.random.nextInt(1000);
                    } else {
                        openDelay = 30;
                        closedDelay = 30;
                    }
                    this.eyeVisible = !this.eyeVisible;
                    if (this.eyeVisible) {
                        this.blinkDeadline = now + (long) openDelay;
                    } else {
                        this.blinkDeadline = now + (long) closedDelay;
                    }
                }
                if (this.elapsed > 5000L) {
                    this.advance();
                }
                break;
            case 21:
                if (this.offsetX < 80) {
                    // From 1 the offset grows 3, 5, 8, 12, 17, 23, 30, 39, 50, 64, 82, so the
                    // slide-out takes eleven frames.
                    this.offsetX = 2 + (this.offsetX * 5) / 4;
                } else if (finishRequested) {
                    finishRequested = false;
                    // A finish request ends here, after the slide-out, by asking the second scene
                    // to confirm the exit.
                    GameScene2.confirmExit(false);
                    this.setState(24);
                } else {
                    this.releaseResources();
                    if (currentText == null) {
                        // tutorialStep was already moved past the text just shown, so each case
                        // starts what follows that text.
                        switch (GameScene.tutorialStep) {
                            case 7:
                                game.board.loadLevelGraphics(false);
                                game.restartLevel();
                                break;
                            case 8:
                                game.startSequence(2);
                                break;
                            case 9:
                                game.board.loadLevelGraphics(false);
                                // Step 9 sets the game scene before startTutorial, which is why
                                // the common setScene below skips it.
                                ZwierzakiMidlet.gameScreen.setScene(game);
                                game.startTutorial();
                                break;
                            case 10:
                                game.startSequence(2);
                                break;
                            case 13:
                                game.startSequence(2);
                                GameScene2.savedState = 2;
                                GameScene2.resumeState = 2;
                                GameScene.tutorialEnabled = false;
                                GameScene.tipShown = false;
                                ZwierzakiMidlet.spareImage = null;
                                ZwierzakiMidlet.saveSession();
                                break;
                            case 14:
                                game.startSequence(10);
                                GameScene.tutorialEnabled = false;
                                GameScene.tipShown = false;
                                ZwierzakiMidlet.skipIntro = true;
                                ZwierzakiMidlet.saveSession();
                                break;
                            case 12:
                                game.startSequence(2);
                                break;
                            case 11:
                                game.startSequence(12);
                                break;
                            case 6:
                                game.startSequence(4);
                                break;
                            case 5:
                                game.startSequence(2);
                                break;
                        }
                    } else {
                        // A pending-text session runs once: all texts are cleared, and play
                        // resumes with a look-around when trajectory is available or with sequence
                        // 4 otherwise.
                        GameScene.tutorialEnabled = false;
                        currentText = null;
                        textIndex = 0;
                        for (int i = 0; i < pendingTexts.length; i++) {
                            pendingTexts[i] = null;
                        }
                        pendingTexts = null;
                        if (GameScene.trajectoryAvailable) {
                            if (game.board.backgroundImages == null) {
                                game.board.loadLevelGraphics(false);
                            }
                            game.board.startLookAround();
                        } else {
                            game.startSequence(4);
                        }
                    }
                    if (GameScene.tutorialStep != 9) {
                        ZwierzakiMidlet.gameScreen.setScene(game);
                    }
                    GameScreen.inputLocked = false;
                }
                break;
        }
    }

    private void advance() {
        // For intro texts, steps up to 4 chain straight into the next text; later steps slide out
        // first. For pending texts, the tutor keeps speaking while any remain.
        if (currentText == null) {
            if (GameScene.tutorialStep <= 4) {
                this.setState(19);
            } else {
                this.setState(21);
            }
        } else if (textIndex < pendingTexts.length) {
            this.setState(19);
        } else {
            this.setState(21);
        }
    }

    final public void handleKeyRepeat(int key, int normalizedKey) {
        // Repeats act as presses, so holding a key keeps stepping through the text.
        this.handleKey(key, normalizedKey);
    }

    final public void handleKey(int key, int normalizedKey) {
        if (state == 21) {
            return;
        }
        // In state 23 the bubble sees every key before the tutorial's own handling.
        if (state == 23) {
            this.speechBubble.handleKey(key, normalizedKey);
        }
        switch (normalizedKey) {
            case -3:
                if (state == 23) {
                    // Going back subtracts 2 because the step already points past the current
                    // text: at step 6 the board is reset and step 4 shows text 4 again. Some steps
                    // restore the board state for that earlier text, step 10 rewinds by 3, and
                    // step 14 ignores the key.
                    if (currentText == null) {
                        switch (GameScene.tutorialStep) {
                            case 7:
                            case 8:
                                GameScene.roundPending = false;
                                this.releaseImages();
                                this.game.board.loadLauncher(true);
                                this.game.board.setState(4, -1);
                                this.game.board.loadLevelGraphics(false);
                                if (this.background != null) {
                                    this.game.board.drawScene(this.background.getGraphics(), false);
                                }
                                this.game.board.releaseFrames();
                                this.loadImages();
                                GameScene.tutorialStep = Math.max(0, 5);
                                break;
                            case 6:
                                this.releaseImages();
                                this.game.restartLevel();
                                this.game.board.loadLevelGraphics(false);
                                if (this.background != null) {
                                    this.game.board.drawScene(this.background.getGraphics(), false);
                                }
                                this.game.board.releaseFrames();
                                this.loadImages();
                                GameScene.tutorialStep = Math.max(0, GameScene.tutorialStep - 2);
                                break;
                            case 12:
                                this.releaseImages();
                                this.game.board.launchRight(12);
                                this.game.board.setState(12, -1);
                                this.game.board.loadLevelGraphics(false);
                                if (this.background != null) {
                                    this.game.board.drawScene(this.background.getGraphics(), false);
                                }
                                this.game.board.releaseFrames();
                                this.loadImages();
                                GameScene.tutorialStep = Math.max(0, GameScene.tutorialStep - 2);
                                break;
                            case 10:
                                GameScene.tutorialStep = Math.max(0, GameScene.tutorialStep - 3);
                                break;
                            case 14:
                                return;
                            case 11:
                                this.releaseImages();
                                this.game.board.setState(2, -1);
                                this.game.board.loadLevelGraphics(false);
                                if (this.background != null) {
                                    this.game.board.drawScene(this.background.getGraphics(), false);
                                }
                                this.game.board.releaseFrames();
                                this.loadImages();
                                GameScene.tutorialStep = Math.max(0, GameScene.tutorialStep - 2);
                                break;
                            default:
                                GameScene.tutorialStep = Math.max(0, GameScene.tutorialStep - 2);
                                break;
                        }
                        System.out.println("Tutorial.prev(): Game.tutorInfoIndex=" + GameScene.tutorialStep);
                    } else {
                        textIndex = Math.max(0, textIndex - 2);
                    }
                    this.setState(19);
                }
                break;
            case -4:
                if (state == 23) {
                    this.advance();
                }
                break;
            case -5:
                // Fire in states 19 and 20 skips to the full text; a second press moves on.
                if (state == 19 || state == 20) {
                    this.setState(23);
                } else if (state == 23) {
                    this.advance();
                }
                break;
            case -6:
                this.requestFinish();
                break;
        }
    }

    public final void requestFinish() {
        // Finishing is refused at step 11; otherwise the tutor slides out and update then confirms
        // the exit.
        if (GameScene.tutorialStep == 11) {
            return;
        }
        finishRequested = true;
        this.setState(21);
    }

    final public void reset() {
    }
}
