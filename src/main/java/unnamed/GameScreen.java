/*
 * Runs a landscape game canvas with its own render thread, which draws the current overlays or a
 * modal dialog into an off-screen buffer and copies that buffer rotated onto the real screen. The
 * constructor starts the thread, and run parks in wait() while the canvas is hidden until
 * showNotify wakes it. Each frame updates the first overlay, paces itself to 30 ms, paints and
 * flushes. The static state picks what is painted and where keys go: 0 sends keys to the active
 * overlay, 1 to the dialog, and 2 while the phone-number form is current. Queued messages appear
 * one at a time as a bubble across the top.
 */
package unnamed;

import com.samsung.util.LCDLight;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public final class GameScreen extends GameCanvas implements Runnable, CommandListener {
    /**
     * Default single-button label set, passed by the showDialog overloads that take no options and
     * by the invalid-number dialog in commandAction.
     */
    public static final String[] okLabels = {"OK"};
    public static final String[] yesNoLabels = {"Tak", "Nie"};
    public static final String[] shareLabels = {"Sobie", "Komu\u015b", "Rezygnuj"};
    public static final String[] characterNames = {"Wiewi\u00f3ra", "Skunks", "\u017b\u00f3\u0142w", "Je\u017c", "Kr\u00f3lik", "POWR\u00d3T"};
    public static final String[] extraNames = {"Bez dodatku", "Bullet-time", "Sterowanie", "Trajektoria", "Podpalenie", "Niesko\u0144czono\u015b\u0107"};

    public static Display display;
    /**
     * While true, keyPressed and keyRepeated drop input, but keyReleased still reaches
     * elements[0]; commandAction and renderFrame clear it.
     */
    public static boolean inputLocked = true;
    /**
     * 0 paints overlays and routes keys to them, 1 paints and routes to the dialog, 2 marks the
     * phone form as current; static, so shared by every instance.
     */
    private static int state;

    /**
     * Set by showNotify and hideNotify; run waits on this object while it is false.
     */
    private boolean visible;
    /**
     * Pacing reference for run: advanced by exactly 30 after a paced frame, reset to now after a
     * late one.
     */
    private long lastFrameTime = ImageUtils.now();

    /**
     * After the constructor swaps them, screenWidth is always the larger side, so overlays draw in
     * landscape coordinates.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Overlays painted in array order in state 0; only elements[0] is updated each frame, while
     * key presses go to elements[elementIndex].
     */
    private Overlay[] elements;
    private int elementIndex;

    public Dialog dialog;

    private Image backBuffer;
    private Graphics backGraphics;
    private final int canvasWidth;
    private final int canvasHeight;

    private Image formImage;

    public static int frameCounter;
    public static int ticks;
    /**
     * False from openDialog until closeDialog; Tutorial reads it and sets it as well.
     */
    public static boolean noDialog = true;

    private Command okCommand;
    private Form form;
    private TextField phoneField;
    private int previousState;
    /**
     * Guards messageQueue; paintFrame takes messages from the front of the queue under this lock.
     */
    private Object messageLock = new Object();
    private Vector messageQueue = new Vector(5);
    /**
     * Time after which the current bubble may be replaced or removed, set 2500 ms after a message
     * is shown.
     */
    private long messageDeadline;

    private SpeechBubble messageBubble;
    private int bubbleWidth;
    private int bubbleHeight;
    /**
     * 0 means no bubble is shown, 1 means messageBubble is on screen until messageDeadline.
     */
    private int bubbleState;
    private BitmapFont font = BitmapFont.TEXT_FONT;
    /**
     * One line height of the text font, used as the side margin: the bubble band is screenWidth
     * minus twice this.
     */
    private int padding = font.lineHeight;
    /**
     * Square scratch image, screenHeight on each side, that receives the rotated strip of the back
     * buffer past the first square.
     */
    private Image rightImage;
    public static Throwable lastError;
    /**
     * 0 means no press since the last reset; keyPressed stamps the time of the first press after
     * that.
     */
    public long lastInputTime = 0;
    private int updateCount = 0;
    public Graphics screenGraphics;
    private long lastLcdLightTime;

    public GameScreen() {
        // Passing false keeps key events flowing to keyPressed, keyReleased and keyRepeated
        // instead of suppressing them.
        super(false);
        this.setFullScreenMode(true);

        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        
        // Forces landscape logical size: a 176x220 display becomes screenWidth 220, screenHeight
        // 176.
        if (screenWidth < screenHeight) {
            int t = screenWidth;
            screenWidth = screenHeight;
            screenHeight = t;
        }
        this.backBuffer = Image.createImage(screenWidth, screenHeight);
        this.backGraphics = this.backBuffer.getGraphics();
        this.rightImage = Image.createImage(screenHeight, screenHeight);
        this.bubbleWidth = screenWidth - (padding << 1);
        
        this.canvasWidth = screenWidth;
        this.canvasHeight = screenHeight;
        this.visible = false;
        // The thread starts at once but waits in run until showNotify marks the canvas visible;
        // run is also what assigns screenGraphics, which openDialog needs.
        new Thread(this).start();
    }

    final public void showNotify() {
        // Repeated show notifications do nothing; the first one sets visible before notifyAll so
        // the woken render thread sees it.
        if (this.visible) {
            return;
        }
        this.visible = true;
        synchronized(this) {
            lastInputTime = 0;
            this.notifyAll();
        }
    }

    final public void hideNotify() {
        // The render thread notices this at the top of its next loop and waits again.
        this.visible = false;
        synchronized(this) {
            lastInputTime = 0;
        }
    }

    /**
     * Every overload sizes the dialog to the whole canvas and uses the label font; overloads
     * without options get okLabels, those without an image pass null.
     */
    final synchronized public Dialog showDialog(Image image, String message, String[] options) {
        return openDialog(this.canvasWidth, this.canvasHeight, message, options, image, BitmapFont.TEXT_FONT, BitmapFont.LABEL_FONT);
    }

    final synchronized public Dialog showDialog(Image image, String message) {
        return openDialog(this.canvasWidth, this.canvasHeight, message, okLabels, image, BitmapFont.TEXT_FONT, BitmapFont.LABEL_FONT);
    }

    final synchronized public Dialog showDialog(String message) {
        return openDialog(this.canvasWidth, this.canvasHeight, message, okLabels, null, BitmapFont.TEXT_FONT, BitmapFont.LABEL_FONT);
    }

    final synchronized public Dialog showDialog(String message, String[] options) {
        return openDialog(this.canvasWidth, this.canvasHeight, message, options, null, BitmapFont.TEXT_FONT, BitmapFont.LABEL_FONT);
    }

    /**
     * Paints one frame right away so the screen is current when the dialog appears; state is still
     * the old value during that paint, so the dialog itself is first drawn on the next frame.
     */
    synchronized private Dialog openDialog(int width, int height, String message, String[] options, Image image, BitmapFont messageFont, BitmapFont labelFont) {
        noDialog = false;
        this.dialog = new Dialog(width, height, message, options, image, labelFont);
        int translateX = screenGraphics.getTranslateX();
        int translateY = screenGraphics.getTranslateY();

        // Temporarily removes any translation on the screen graphics so paintFrame copies the
        // buffer to the true origin, then restores it for other users.
        screenGraphics.translate(-translateX, -translateY);
        paintFrame(screenGraphics);
        screenGraphics.translate(translateX, translateY);
        flushGraphics();
        state = 1;
        return this.dialog;
    }

    final synchronized public boolean isDialogOpen() {
        return state == 1;
    }

    /**
     * state only returns to 0 when a dialog existed; noDialog becomes true either way.
     */
    final synchronized public void closeDialog() {
        noDialog = true;
        if (dialog != null) {
            dialog.close();
            dialog = null;
            state = 0;
        }
    }

    final synchronized public void showPhoneForm() {
        form = new Form("");
        formImage = ImageUtils.loadImage("i");
        form.append(formImage);
        // Accepts at most 12 characters, limited to phone-number input.
        phoneField = new TextField("Wpisz numer:", "", 12, TextField.PHONENUMBER);
        form.append(phoneField);
        form.addCommand(okCommand = new Command("OK", Command.OK, 0));
        form.addCommand(new Command("Anuluj", Command.CANCEL, 1));
        form.setCommandListener(this);
        display.setCurrent(form);
        // Saved so commandAction can return to whatever was active before the form.
        previousState = state;
        state = 2;
    }

    /**
     * Handles both form commands: reads the number before the fields are cleared, restores the
     * canvas and earlier state, and unlocks input; only the OK command counts as acceptance.
     */
    synchronized public void commandAction(Command cmd, Displayable displayable) {
        String phoneNumber = phoneField == null ? null : phoneField.getString().trim();
        form = null;
        formImage = null;
        phoneField = null;
        boolean accepted = cmd == okCommand;
        okCommand = null;
        display.setCurrent(this);
        state = previousState;
        // Showing the form leaves full-screen mode, so it is requested again when the canvas
        // returns.
        this.setFullScreenMode(true);
        inputLocked = false;

        // Acts on the result only when the midlet is in state 2 with subState 2057; otherwise the
        // form just closes.
        if (ZwierzakiMidlet.state == 2 && ZwierzakiMidlet.subState == 2057) {
            if (accepted) {
                String recipient = phoneNumber;
                ZwierzakiMidlet.giftRecipient = phoneNumber;
                if (ImageUtils.isPhoneNumber(recipient)) {
                    // A valid number without a leading '+' gets "+48" in front, e.g. "600123456"
                    // becomes "+48600123456".
                    if (recipient.charAt(0) != '+') {
                        recipient = "+48" + recipient;
                    }
                    ZwierzakiMidlet.giftRecipient = recipient;
                    ZwierzakiMidlet.sms.startDownload("Wysy\u0142am darmowego SMSa by zam\u00f3wi\u0107 gr\u0119 znajomemu...",
                            String.valueOf((29476318 - ZwierzakiMidlet.buildStamp) / ZwierzakiMidlet.priceThreshold),
                            recipient + ":J2MEORDER#" + ZwierzakiMidlet.productCodes[ZwierzakiMidlet.menuIndex] + "#" + ZwierzakiMidlet.productCodes[0] + ZwierzakiMidlet.modeCode);
                } else {
                    // For invalid input giftRecipient keeps the raw text, and an error dialog
                    // opens over the canvas.
                    showDialog("Podaj poprawny, 9-cio cyfrowy, numer telefonu (ewentualnie poprzedzony +48)", okLabels);
                }
            } else {
                // Cancel returns to screen 0; showNotify here only has an effect if the canvas had
                // been marked hidden.
                ZwierzakiMidlet.instance.showScreen(0);
                this.showNotify();
            }
        }
    }

    final synchronized public void paintFrame(Graphics g) {
        // With no overlays nothing is drawn, not even an open dialog.
        if (elements == null || elements.length == 0) {
            return;
        }
        Graphics back = this.backGraphics;
        // Resets the clip because overlays or the dialog may have narrowed it in the previous
        // frame.
        back.setClip(0, 0, screenWidth, screenHeight);
        switch (state) {
            case 0:
                for (int i = 0; i < elements.length; i++) {
                    elements[i].paint(back);
                }
                synchronized (messageLock) {
                    if (messageQueue.size() > 0) {
                        // Shows each message for at least 2500 ms: a new one is taken when no
                        // bubble is shown or the current one has expired, and the bubble is
                        // dropped only once the queue is empty and time is up.
                        if (bubbleState == 0 || (bubbleState == 1 && ImageUtils.now() > messageDeadline)) {
                            bubbleState = 1;
                            messageDeadline = ImageUtils.now() + 2500;
                            this.messageBubble = new SpeechBubble((String) messageQueue.elementAt(0), this.bubbleWidth - 2);
                            this.messageBubble.x = this.messageBubble.y = 0;
                            this.messageBubble.speed = 1;
                            // One extra row below the text is kept for the red underline drawn at
                            // bubbleHeight.
                            this.bubbleHeight = this.messageBubble.height + 1;
                            this.messageQueue.removeElementAt(0);
                        }
                    } else if (bubbleState == 1 && ImageUtils.now() > messageDeadline) {
                        bubbleState = 0;
                        this.messageBubble = null;
                    }
                }
                if (bubbleState == 1) {
                    back.setColor(0);
                    back.fillRect(0, 0, this.bubbleWidth, this.bubbleHeight);
                    back.setColor(0xF80000);
                    back.drawLine(0, this.bubbleHeight, this.bubbleWidth, this.bubbleHeight);
                    this.messageBubble.paint(back);
                }
                break;
            case 1:
                this.dialog.draw(back);
                break;
        }

        // The back buffer is shown rotated by 90 degrees: the square part first, then the remaining strip.
        g.drawRegion(this.backBuffer, 0, 0, screenHeight, screenHeight, Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
        // For a 220x176 buffer: the left 176x176 square is drawn rotated at the origin, and the
        // 44-pixel strip is rotated into rightImage and drawn at y 176, filling a 176x220 portrait
        // screen; only the top rows of rightImage fall on screen.
        this.rightImage.getGraphics().drawRegion(this.backBuffer, screenHeight, 0, screenWidth - screenHeight, screenHeight, Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.rightImage, 0, screenHeight, Graphics.TOP | Graphics.LEFT);
    }

    synchronized private void updateScene() {
        // Only elements[0] advances, whichever overlay elementIndex selects.
        updateCount++;
        this.elements[0].update();
    }

    /**
     * Paints one frame of the overlays with state forced to 0, then leaves state at 1, so later
     * keys go to the dialog, and unlocks input.
     */
    public final void renderFrame() {
        state = 0;
        this.paintFrame(this.screenGraphics);
        state = 1;
        inputLocked = false;
    }

    synchronized public final Overlay getActiveScene() {
        return this.elements[this.elementIndex];
    }

    synchronized public final void setScene(Overlay scene) {
        // Reuses the one-slot array when possible and makes this canvas the current display if it
        // is not already shown.
        if (this.elements == null || this.elements.length != 1) {
            this.elements = new Overlay[1];
        }
        this.elements[0] = scene;
        this.elementIndex = 0;
        if (!isShown()) {
            display.setCurrent(this);
        }
    }

    synchronized public final void setScenes(Overlay[] scenes) {
        // Keeps the caller's array itself, so later changes to it show up in painting.
        this.elements = scenes;
        this.elementIndex = 0;
        if (!isShown()) {
            display.setCurrent(this);
        }
    }

    final synchronized public void keyReleased(int keyCode) {
        // Always goes to elements[0], regardless of inputLocked or state.
        int normalizedKey = ZwierzakiMidlet.normalizeKey(keyCode);
        this.elements[0].onKeyRelease(keyCode, normalizedKey);
        lastInputTime = 0;
    }

    final synchronized public void keyRepeated(int keyCode) {
        if (inputLocked) {
            return;
        }
        switch (state) {
            case 0:
                this.elements[this.elementIndex].handleKeyRepeat(keyCode, ZwierzakiMidlet.normalizeKey(keyCode));
                break;
            case 1:
                // The dialog takes the normalized key first and the raw code second, the reverse
                // of the overlay call.
                this.dialog.handleKeyRepeat(ZwierzakiMidlet.normalizeKey(keyCode), keyCode);
                break;
        }
    }

    final synchronized public void keyPressed(int keyCode) {
        // Presses are ignored while input is locked or while another displayable, such as the
        // phone form, is current.
        if (inputLocked || !isShown()) {
            return;
        }
        if (lastInputTime == 0) {
            lastInputTime = ImageUtils.now();
        }
        int normalizedKey = ZwierzakiMidlet.normalizeKey(keyCode);
        switch (state) {
            case 0:
                this.elements[this.elementIndex].handleKey(keyCode, normalizedKey);
                // In state 0 the midlet also sees every normalized key after the overlay handles
                // it.
                ZwierzakiMidlet.instance.handleKey(normalizedKey);
                break;
            case 1:
                this.dialog.handleKey(normalizedKey, keyCode);
                break;
        }
    }

    public final void run() {
        try {
            // Obtained once on the render thread; openDialog and renderFrame paint through this
            // same object.
            this.screenGraphics = this.getGraphics();
            for (;;) {

                if (!this.visible) {
                    synchronized (this) {
                        try {
                            // Visibility is checked again while holding the lock, so a showNotify
                            // between the first check and wait() is not missed.
                            if (!this.visible) {
                                this.wait();
                            }
                        } catch (InterruptedException ignored) {
                        }
                    }
                    continue;
                }

                updateScene();
                // Keep a fixed 30 ms frame step.
                long currentTime = ImageUtils.now();
                long elapsed = currentTime - this.lastFrameTime;
                // E.g. the last frame at 1000 and now 1012: sleeps 18 ms and sets lastFrameTime to
                // 1030; if 45 ms have passed, it resets to now with no catch-up.
                if (elapsed < 30) {
                    try {
                        Thread.sleep(30 - currentTime + this.lastFrameTime);
                    } catch (InterruptedException ignored) {
                    }
                    this.lastFrameTime += 30;
                } else {
                    this.lastFrameTime = currentTime;
                }
                paintFrame(this.screenGraphics);
                // Keep the backlight on, refreshed at most once a second.
                try {
                    if (lastFrameTime - lastLcdLightTime >= 1000) {
                        // Each call asks for 10 s of light, refreshed every second; any failure is
                        // ignored so the frame is still flushed.
                        LCDLight.on(10000);
                        lastLcdLightTime = lastFrameTime;
                    }
                } catch (Throwable ignored) {
                }
                flushGraphics();
            }
        } catch (Exception e) {
            // Any Exception ends the render loop for good and is kept in lastError.
            lastError = e;
        }
    }
}
