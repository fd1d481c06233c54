/*
 * Runs the main menu as a five-button carousel: the constructor either loads the button graphics
 * and centres a row of five slots, or, for screen ids 2061 and 2062, hands the scene straight to a
 * map or score screen. paint is both the frame tick and the renderer. The static state moves from
 * waiting (0) through slide-in (1), interactive (2) and slide-out (3–5) to done (6), and at 5 it
 * releases the menu and opens the screen picked. onAction acts only in state 2, either starting a
 * one-slot scroll that paint plays frame by frame from the curve tables, or choosing the centred
 * entry. GameScreen.inputLocked is set while an animation runs and cleared when it ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public final class MainMenu2 extends BaseScreen {

	private BitmapFont font;
	/**
	 * labelX holds each label's centred x inside a button; offsets holds per-slot slide distances,
	 * horizontal for slots 0, 1, 3 and 4 and vertical for the centre slot 2.
	 */
	private int[] labelX, offsets;
	private String[] labels;
	private int labelY;
	private int buttonWidth, buttonHeight;
	private int buttonGap;
	private Image background, buttonImage, buttonSelectedImage;
	/**
	 * Per-frame displacement read from the curve tables during a scroll, reset to zero when it
	 * ends.
	 */
	private int scrollOffsetX = 0, scrollOffsetY = 0;
	private boolean retreating;
	private boolean advancing;
	private boolean animating;
	/**
	 * scrollPos is the bob phase counter, used modulo 20 into the sine table; scrollDir is +5 or
	 * -5, the phase step between neighbouring slots.
	 */
	private int scrollPos, scrollDir, buttonHalfHeight;
	/**
	 * dirSign is 1 while advancing and -1 while retreating, and sets the sign of the vertical
	 * scroll offset on side slots.
	 */
	private int dirSign = 1, selectedIndex = 0;
	/**
	 * Menu phase: 0 waiting, 1 sliding in, 2 interactive, 3 sliding out, 4 one idle frame, 5
	 * dispatch, 6 finished.
	 */
	public static int state;
	private int frameCount;
	private int[] scrollXTable, scrollYTable;
	private int bottomY;
	private int animStep;
	private final int offsetX, offsetY;
	private MenuMap mapScreen;
	private ScoreScreen scoreScreen;

	public MainMenu2(final Image bg, final int screenId) {
		super(GameScreen.screenWidth, GameScreen.screenHeight);
		this.selectedIndex = 0;
		BaseScreen scene = null;
		switch (screenId) {
		case 0:
			if (bg == null) {
				this.background = ImageUtils.loadImage("menu_bg");
			} else {
				this.background = bg;
			}
			this.buttonImage = ImageUtils.loadImage("menuButton");
			this.buttonSelectedImage = ImageUtils
					.loadImage("menuButtonSelected");
			this.buttonWidth = this.buttonImage.getWidth();
			this.buttonHeight = this.buttonImage.getHeight();
			// The gap is an eighth of the button width, e.g. a width of 40 gives 5.
			this.buttonGap = this.buttonWidth >> 3;
			this.buttonHalfHeight = this.buttonHeight >> 1;
			this.scrollDir = 5;
			// Arrows are drawn from this top edge, so their bottom sits half an arrow height above
			// the screen bottom.
			this.bottomY = GameScreen.screenHeight - ZwierzakiMidlet.arrowHeight
					- (ZwierzakiMidlet.arrowHeight >> 1);
			this.font = BitmapFont.SCORE_FONT;
			this.labels = new String[] { "START", "WYNIKI", "INFO",
					"INNE GRY", "WYJ\u015aCIE" };
			this.labelX = new int[this.labels.length];
			for (int i = 0; i < this.labels.length; ++i) {
				// Subtraction binds before the shift, so the label is centred: button 40, text 24
				// gives 8.
				this.labelX[i] = this.buttonWidth
						- this.font.getStringWidth(this.labels[i]) >> 1;
			}
			this.labelY = this.buttonHeight - this.font.lineHeight >> 1;
			ZwierzakiMidlet.commandBar.setPrimaryText(null);
			ZwierzakiMidlet.commandBar.setSecondaryText(null);
			this.offsets = new int[5];
			GameScreen.inputLocked = false;
			this.frameCount = 0;
			MainMenu2.state = 0;
			// Side buttons start half a screen plus two buttons to the left of their slots, and
			// the centre button a screen height plus two buttons above its slot.
			final int offscreenX = -(GameScreen.screenWidth >> 1)
					- 2 * this.buttonWidth;
			this.offsets[0] = offscreenX;
			this.offsets[1] = offscreenX;
			this.offsets[2] = -GameScreen.screenHeight - 2 * this.buttonHeight;
			this.offsets[3] = offscreenX;
			this.offsets[4] = offscreenX;
			this.scrollPos = 0;
			if ((this.buttonHalfHeight + ZwierzakiMidlet.sineTable[this.scrollDir]) % 2 == 1) {
				++this.buttonHalfHeight;
			}
			// Raising the gap makes one slot step even: 40 + 5 becomes 40 + 6.
			if ((this.buttonWidth + this.buttonGap) % 2 == 1) {
				++this.buttonGap;
			}
			this.scrollXTable = ImageUtils.buildCurve(this.buttonWidth
					+ this.buttonGap);
			this.scrollYTable = ImageUtils.buildCurve(this.buttonHalfHeight);
			scene = this;
			break;
		case 2061:
			this.mapScreen = new MenuMap();
			scene = this.mapScreen;
			break;
		case 2062:
			this.scoreScreen = new ScoreScreen();
			scene = this.scoreScreen;
			break;
		}
		// Centres five buttons and four gaps: screen 240, button 40, gap 6 gives a row of 224 and
		// offsetX 8. For ids 2061 and 2062 the button sizes are still zero, so the row width is 0.
		final int rowWidth = 5 * this.buttonWidth + 4 * this.buttonGap;
		this.offsetX = GameScreen.screenWidth - rowWidth >> 1;
		this.offsetY = GameScreen.screenHeight - (this.buttonHeight << 1);
		ZwierzakiMidlet.screens.setScene(scene);
		ZwierzakiMidlet.instance.showScreen(screenId);
	}

	public final synchronized void paint(final Graphics g) {
		if (MainMenu2.state == 0) {
			if (ZwierzakiMidlet.subState != 2049 && ZwierzakiMidlet.subState != 2059 && ZwierzakiMidlet.subState != 2051) {
				MainMenu2.state = 1;
			}
		} else if (MainMenu2.state == 1) {
			// Each frame shrinks every offset to 4/5. Integer division truncates toward zero, so
			// -100 goes to -80, -64 and on to -1 and then 0. Input unlocks once all five slots
			// reach 0. Nothing moves while subState is 2053.
			if (ZwierzakiMidlet.subState != 2053) {
				int settled = 0;
				for (int i = 0; i < this.offsets.length; ++i) {
					this.offsets[i] = (this.offsets[i] << 2) / 5;
					if (this.offsets[i] >= 0) {
						this.offsets[i] = 0;
						++settled;
					}
				}
				if (settled == 5) {
					MainMenu2.state = 2;
					GameScreen.inputLocked = false;
				}
			}
		} else if (MainMenu2.state == 2) {
			// The bob phase advances only while no dialog is shown.
			if (GameScreen.noDialog) {
				ZwierzakiMidlet.tickAnimation();
				++this.scrollPos;
			}
		} else if (MainMenu2.state == 3) {
			// Each frame multiplies by 5/4 and subtracts 2, so a settled 0 still starts moving: 0,
			// -2, -4, -7, -10.
			this.offsets[0] = -2 + this.offsets[0] * 5 / 4;
			this.offsets[1] = -2 + this.offsets[1] * 5 / 4;
			this.offsets[2] = -2 + this.offsets[2] * 5 / 4;
			this.offsets[3] = -2 + this.offsets[3] * 5 / 4;
			this.offsets[4] = -2 + this.offsets[4] * 5 / 4;
			++this.frameCount;
			// The slide-out ends once slot 1 is past a screen height (less ticks) plus two
			// buttons.
			if (this.offsets[1] < -(GameScreen.screenHeight - GameScreen.ticks) - 2
					* this.buttonHeight) {
				MainMenu2.state = 4;
			}
		} else if (MainMenu2.state == 4) {
			MainMenu2.state = 5;
		} else if (MainMenu2.state == 5) {
			MainMenu2.state = 6;
			GameScreen.inputLocked = false;
			switch (this.selectedIndex) {
			case 0:
				// release runs before showScreen, so it sees the old subState and disposes no
				// child.
				this.release();
				this.mapScreen = new MenuMap();
				ZwierzakiMidlet.instance
						.showScreen(2061);
				ZwierzakiMidlet.screens.setScene(this.mapScreen);
				GameScreen.inputLocked = true;
				return;
			case 1:
				// The background is passed on before release nulls the field here.
				ScoreScreen.background = this.background;
				this.release();
				this.scoreScreen = new ScoreScreen();
				ZwierzakiMidlet.instance
						.showScreen(2062);
				ZwierzakiMidlet.screens.setScene(this.scoreScreen);
				GameScreen.inputLocked = true;
				return;
			case 4:
				// After exiting the app, this frame is still drawn below.
				ZwierzakiMidlet.instance.destroyApp(true);
				break;
			case 5:
				return;
			}
		} else if (MainMenu2.state == 6) {
			return;
		}
		g.drawImage(this.background, GameScreen.frameCounter, GameScreen.ticks,
				0);
		// Plays the curve leftward. At the last step it selects the next entry, wrapping 4 to 0,
		// and swaps phases. Example: pos 10, dir 5 becomes pos 15, dir -5, so even slots now read
		// phase 10 and odd slots 15. Each button thus keeps its bob phase after moving one slot.
		if (this.advancing) {
			this.dirSign = 1;
			if (this.animStep < this.scrollXTable.length - 1) {
				this.scrollOffsetX = -this.scrollXTable[this.animStep];
				this.scrollOffsetY = this.scrollYTable[this.animStep];
				++this.animStep;
			} else {
				this.scrollOffsetX = 0;
				this.scrollOffsetY = 0;
				this.animStep = 0;
				this.advancing = false;
				this.animating = false;
				int nextIndex;
				if (this.selectedIndex == this.labels.length - 1) {
					nextIndex = 0;
				} else {
					nextIndex = this.selectedIndex + 1;
				}
				this.selectedIndex = nextIndex;
				this.scrollPos += this.scrollDir;
				this.scrollDir = -this.scrollDir;
				GameScreen.inputLocked = false;
			}
		} else if (this.retreating) {
			// Mirrors the advance: the curve plays rightward and the previous entry is chosen,
			// wrapping 0 to 4.
			this.dirSign = -1;
			if (this.animStep < this.scrollXTable.length - 1) {
				this.scrollOffsetX = this.scrollXTable[this.animStep];
				this.scrollOffsetY = this.scrollYTable[this.animStep];
				++this.animStep;
			} else {
				this.scrollOffsetX = 0;
				this.scrollOffsetY = 0;
				this.animStep = 0;
				this.retreating = false;
				this.animating = false;
				int previousIndex;
				if (this.selectedIndex == 0) {
					previousIndex = this.labels.length - 1;
				} else {
					previousIndex = this.selectedIndex - 1;
				}
				this.selectedIndex = previousIndex;
				this.scrollPos += this.scrollDir;
				this.scrollDir = -this.scrollDir;
				GameScreen.inputLocked = false;
			}
		}
		// j runs from -1 to 1, so slots -1 and 5, just outside the row, are drawn too and slide in
		// as the row shifts. The centre slot uses the plain button image.
		if (this.animating) {
			g.setColor(0);
			g.translate(0, this.offsetY);
			g.translate(this.offsetX, 0);
			for (int j = -1; j < 2; ++j) {
				// Only even j adds scrollDir to the phase, so neighbours bob out of step. Slots j
				// = -1, 0, 1 (and their mirrors 5, 4, 3) are raised by 3, 2 and 1 half-heights.
				final int buttonY = ZwierzakiMidlet.sineTable[(this.scrollPos
						+ (1 - Math.abs(j) % 2) * this.scrollDir)
						% 20] - Math.abs(j - 2)
						* this.buttonHalfHeight;
				// With entry 0 selected and j = -1, wrapIndex(-3) gives 2.
				final int leftIndex = this.wrapIndex(this.selectedIndex - 2 + j);
				g.drawImage(
						this.buttonImage,
						j * (this.buttonWidth + this.buttonGap)
								+ this.scrollOffsetX,
						buttonY + this.dirSign
								* MathUtils.signOrPositive(j - 2)
								* this.scrollOffsetY, 0);
				this.font.drawString(g, this.labels[leftIndex],
						this.labelX[leftIndex] + j
								* (this.buttonWidth + this.buttonGap)
								+ this.scrollOffsetX, this.labelY
								+ buttonY + this.dirSign
								* MathUtils.signOrPositive(j - 2)
								* this.scrollOffsetY);
				final int rightIndex = this.wrapIndex(this.selectedIndex - 2 + 4
						- j);
				g.drawImage(
						this.buttonImage,
						(4 - j) * (this.buttonWidth + this.buttonGap)
								+ this.scrollOffsetX,
						buttonY + this.dirSign
								* MathUtils.signOrPositive(4 - j - 2)
								* this.scrollOffsetY, 0);
				this.font.drawString(
						g,
						this.labels[rightIndex],
						this.labelX[rightIndex]
								+ (4 - j) * (this.buttonWidth + this.buttonGap)
								+ this.scrollOffsetX,
						this.labelY + buttonY + this.dirSign
								* MathUtils.signOrPositive(4 - j - 2)
								* this.scrollOffsetY);
			}
			int centerY = ZwierzakiMidlet.sineTable[(this.scrollPos + this.scrollDir)
					% 20];
			g.drawImage(this.buttonImage, 2 * (this.buttonWidth + this.buttonGap)
							+ this.scrollOffsetX,
							centerY - this.scrollOffsetY, 0);
			this.font
					.drawString(
							g,
							this.labels[this.selectedIndex],
							this.labelX[this.selectedIndex] + 2
									* (this.buttonWidth + this.buttonGap)
									+ this.scrollOffsetX,
							centerY + this.labelY - this.scrollOffsetY);
			g.translate(-this.offsetX, 0);
			g.translate(0, -this.offsetY);
			return;
		}
		g.setColor(0);
		g.translate(this.offsetX, this.offsetY);
		// Draws the pairs (0,4) and (1,3); the right slot subtracts the signed offset that the
		// left slot adds, so each pair slides in mirror.
		for (int k = 0; k < 2; ++k) {
			final int buttonY = ZwierzakiMidlet.sineTable[(this.scrollPos
					+ (1 - k % 2) * this.scrollDir)
					% 20] - Math.abs(k - 2)
					* this.buttonHalfHeight;
			final int leftIndex = this.wrapIndex(this.selectedIndex - 2 + k);
			final int sign = MathUtils.signOrPositive(-2 * k + 1);
			g.drawImage(this.buttonImage,
					k * (this.buttonWidth + this.buttonGap)
							+ sign * this.offsets[k],
					buttonY, 0);
			this.font.drawString(g, this.labels[leftIndex],
					this.labelX[leftIndex]
							+ k
							* (this.buttonWidth + this.buttonGap)
							+ sign * sign
							* this.offsets[k], this.labelY + buttonY);
			final int rightIndex = this.wrapIndex(this.selectedIndex - 2 + 4 - k);
			g.drawImage(this.buttonImage,
					(4 - k) * (this.buttonWidth + this.buttonGap)
							- sign * this.offsets[4 - k],
					buttonY, 0);
			this.font.drawString(
					g,
					this.labels[rightIndex],
					this.labelX[rightIndex]
							+ (4 - k)
							* (this.buttonWidth + this.buttonGap)
							- sign * sign
							* this.offsets[4 - k], this.labelY + buttonY);
		}
		g.translate(-this.offsetX, -this.offsetY);
		int n5 = ZwierzakiMidlet.sineTable[(this.scrollPos + this.scrollDir)
				% 20];
		// Outside state 2 the centre button is not highlighted and is moved vertically by
		// offsets[2].
		if (MainMenu2.state != 2) {
			g.translate(this.offsetX, this.offsetY);
			g.drawImage(this.buttonImage, 2 * (this.buttonWidth + this.buttonGap),
							n5 + this.offsets[2], 0);
			this.font
					.drawString(
							g,
							this.labels[this.selectedIndex],
							this.labelX[this.selectedIndex] + 2
									* (this.buttonWidth + this.buttonGap),
							n5 + this.labelY - this.offsets[2]);
			g.translate(-this.offsetX, -this.offsetY);
			return;
		}
		g.translate(this.offsetX, this.offsetY);
		g.drawImage(this.buttonSelectedImage, 2 * (this.buttonWidth
				+ this.buttonGap), n5, 0);
		this.font.drawString(g, this.labels[this.selectedIndex], 
				this.labelX[this.selectedIndex] + 2
						* (this.buttonWidth + this.buttonGap), n5
						+ this.labelY);
		g.translate(-this.offsetX, -this.offsetY);
		// Both arrows are inset half an arrow width from the edges and move in opposite directions
		// as animFrame steps through bobCurve. Anchor 20 is TOP|LEFT.
		if (GameScreen.noDialog) {
			final int leftArrowX = ZwierzakiMidlet.bobCurve[9]
					- ZwierzakiMidlet.bobCurve[ZwierzakiMidlet.animFrame]
					+ (ZwierzakiMidlet.arrowWidth >> 1);
			n5 = GameScreen.screenWidth - ZwierzakiMidlet.arrowWidth
					- (ZwierzakiMidlet.arrowWidth >> 1)
					- ZwierzakiMidlet.bobCurve[9]
					+ ZwierzakiMidlet.bobCurve[ZwierzakiMidlet.animFrame];
			g.drawRegion(ZwierzakiMidlet.arrowImage, 0, 0,
					ZwierzakiMidlet.arrowWidth, ZwierzakiMidlet.arrowHeight, 0, leftArrowX, this.bottomY, 20);
			g.drawRegion(ZwierzakiMidlet.arrowImage, 0, 0,
					ZwierzakiMidlet.arrowWidth, ZwierzakiMidlet.arrowHeight, Sprite.TRANS_MIRROR, n5, this.bottomY, 20);
		}
	}

	/**
	 * Correct for any n of at least -labels.length; callers pass values from -3 to 7.
	 */
	private int wrapIndex(final int n) {
		return (n + this.labels.length) % this.labels.length;
	}

	public final synchronized void release() {
		this.offsets = null;
		this.labels = null;
		this.labelX = null;
		this.background = null;
		this.buttonImage = null;
		this.buttonSelectedImage = null;
		this.scrollXTable = null;
		// Which child is disposed depends on subState at call time.
		switch (ZwierzakiMidlet.subState) {
		case 2061:
			this.mapScreen.dispose();
			this.mapScreen = null;
			break;
		case 2062:
			this.scoreScreen.release();
			this.scoreScreen = null;
			break;
		}
		this.font = null;
	}

	/** The INFO text: the version, where the licence terms are and who runs the service; also the first start's licence question. */
	public static String infoText() {
		return ZwierzakiMidlet.licenseText
				+ "Aby przeczyta\u0107 umow\u0119 licencyjn\u0105 wybierz opcj\u0119 'Regulamin' (opcje zmienia si\u0119 strza\u0142kami w lewo i w prawo). Umowa licencyjna jest te\u017c dost\u0119pna na stronie internetowej gry.example\n\nPodmiot zapewniaj\u0105cy techniczn\u0105 realizacj\u0119 us\u0142ugi: Przyk\u0142adowa Firma S.A. ul. Przyk\u0142adowa 1, 00-000 Miasto; kontakt@firma.example lub 00 000 00 00.";
	}

	public final void handleKey(final int keyCode, final int gameKey) {
		this.onAction(keyCode, gameKey);
	}

	/**
	 * Input counts only in state 2. A scroll starts only when none is running.
	 */
	public final void onAction(final int keyCode, final int gameKey) {
		if (MainMenu2.state != 2) {
			return;
		}
		switch (gameKey) {
		case -4:
			if (!this.animating) {
				this.advancing = true;
				this.animating = true;
				GameScreen.inputLocked = true;
				return;
			}
			break;
		case -3:
			if (!this.animating) {
				this.retreating = true;
				this.animating = true;
				GameScreen.inputLocked = true;
				return;
			}
			break;
		case -5:
			// Entries 0, 1 and 4 start the slide-out; paint dispatches them at state 5.
			switch (this.selectedIndex) {
			case 0:
			case 1:
				MainMenu2.state = 3;
				this.frameCount = 0;
				GameScreen.inputLocked = true;
				return;
			case 2:
				ZwierzakiMidlet.instance
						.showScreen(2052);
				// When selectedSlot is not -1, the option list gains an extra first entry.
				ZwierzakiMidlet.screens
						.showDialog(infoText(),
								ZwierzakiMidlet.selectedSlot != -1
										? new String[] { "Serwisy", "OK",
												"Regulamin", "Aktualizacja",
												"Wibracje", "Samouczek" }
										: new String[] { "OK", "Regulamin",
												"Aktualizacja", "Wibracje",
												"Samouczek" });
				return;
			case 3:
				ZwierzakiMidlet.productIndex = 0;
				ZwierzakiMidlet.instance
						.showScreen(2056);
				ZwierzakiMidlet.screens.showDialog(
						ZwierzakiMidlet.productDescriptions[ZwierzakiMidlet.productIndex],
						ZwierzakiMidlet.productTitles);
				return;
			case 4:
				MainMenu2.state = 3;
				this.frameCount = 0;
				GameScreen.inputLocked = true;
				return;
			}
			break;
		default:
		}
	}

	public final void onKeyRelease(final int keyCode, final int gameKey) {
	}

	/**
	 * Unlike onAction, this sets the scroll flags regardless of state or a running animation.
	 */
	public final void scrollPrevious() {
		this.retreating = true;
		this.animating = true;
		GameScreen.inputLocked = true;
	}

	public final void scrollNext() {
		this.advancing = true;
		this.animating = true;
		GameScreen.inputLocked = true;
	}
	
	/**
	 * Needs scoreScreen, which is set by the constructor with 2062 or by choosing entry 1.
	 * Otherwise, or after release has cleared it, this throws NullPointerException.
	 */
	public final void activateInfoScreen() {
		this.scoreScreen.setPhase(5);
	}
}
