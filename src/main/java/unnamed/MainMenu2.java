package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public final class MainMenu2 extends BaseScreen {

	private BitmapFont font;
	private int[] labelX, offsets;
	private String[] labels;
	private int labelY;
	private int buttonWidth, buttonHeight;
	private int buttonGap;
	private Image background, buttonImage, buttonSelectedImage;
	private int scrollOffsetX = 0, scrollOffsetY = 0;
	private boolean retreating;
	private boolean advancing;
	private boolean animating;
	private int scrollPos, scrollDir, buttonHalfHeight;
	private int dirSign = 1, selectedIndex = 0;
	public static int state;
	private int frameCount;
	private int[] scrollXTable, scrollYTable;
	private int bottomY;
	private int animStep;
	private final int offsetX, offsetY;
	private MenuMap gameScreen;
	private ScoreScreen infoScreen;

	public MainMenu2(final Image bg, final int n) {
		super(GameScreen.screenWidth, GameScreen.screenHeight);
		this.selectedIndex = 0;
		BaseScreen scene = null;
		switch (n) {
		case 0:
			MainMenu2 mainMenu2 = null;
			if (bg == null) {
				mainMenu2 = this;
				mainMenu2.background = ImageUtils.loadImage("menu_bg");
			} else {
				mainMenu2 = this;
				mainMenu2.background = bg;
			}
			this.buttonImage = ImageUtils.loadImage("menuButton");
			this.buttonSelectedImage = ImageUtils
					.loadImage("menuButtonSelected");
			this.buttonWidth = this.buttonImage.getWidth();
			this.buttonHeight = this.buttonImage.getHeight();
			this.buttonGap = this.buttonWidth >> 3;
			this.buttonHalfHeight = this.buttonHeight >> 1;
			this.scrollDir = 5;
			this.bottomY = GameScreen.screenHeight - ZwierzakiMidlet.arrowHeight
					- (ZwierzakiMidlet.arrowHeight >> 1);
			this.font = BitmapFont.SCORE_FONT;
			this.labels = new String[] { "START", "WYNIKI", "INFO",
					"INNE GRY", "WYJ\u015aCIE" };
			this.labelX = new int[this.labels.length];
			for (int i = 0; i < this.labels.length; ++i) {
				this.labelX[i] = this.buttonWidth
						- this.font.getStringWidth(this.labels[i]) >> 1;
			}
			this.labelY = this.buttonHeight - this.font.lineHeight >> 1;
			ZwierzakiMidlet.commandBar.setPrimaryText((String) null);
			ZwierzakiMidlet.commandBar.setSecondaryText(null);
			this.offsets = new int[5];
			GameScreen.inputLocked = false;
			this.frameCount = 0;
			MainMenu2.state = 0;
			final int n3 = -(GameScreen.screenWidth >> 1)
					- 2 * this.buttonWidth;
			this.offsets[0] = n3;
			this.offsets[1] = n3;
			this.offsets[2] = -GameScreen.screenHeight - 2 * this.buttonHeight;
			this.offsets[3] = n3;
			this.offsets[4] = n3;
			this.scrollPos = 0;
			if ((this.buttonHalfHeight + ZwierzakiMidlet.sineTable[this.scrollDir]) % 2 == 1) {
				++this.buttonHalfHeight;
			}
			if ((this.buttonWidth + this.buttonGap) % 2 == 1) {
				++this.buttonGap;
			}
			this.scrollXTable = ImageUtils.buildCurve(this.buttonWidth
					+ this.buttonGap);
			this.scrollYTable = ImageUtils.buildCurve(this.buttonHalfHeight);
			scene = mainMenu2;
			break;
		case 2061:
			this.gameScreen = new MenuMap();
			scene = this.gameScreen;
			break;
		case 2062:
			this.infoScreen = new ScoreScreen();
			scene = this.infoScreen;
			break;
		}
		final int n2 = 5 * this.buttonWidth + 4 * this.buttonGap;
		this.offsetX = GameScreen.screenWidth - n2 >> 1;
		this.offsetY = GameScreen.screenHeight - (this.buttonHeight << 1);
		ZwierzakiMidlet.screens.setScene(scene);
		ZwierzakiMidlet.instance.showScreen(n);
	}

	public final synchronized void paint(final Graphics g) {
		final MainMenu2 mainMenu2 = this;
		if (mainMenu2.state == 0) {
			if (ZwierzakiMidlet.subState != 2049 && ZwierzakiMidlet.subState != 2059 && ZwierzakiMidlet.subState != 2051) {
				mainMenu2.state = 1;
			}
		} else if (mainMenu2.state == 1) {
			if (ZwierzakiMidlet.subState != 2053) {
				int n = 0;
				for (int i = 0; i < mainMenu2.offsets.length; ++i) {
					mainMenu2.offsets[i] = (mainMenu2.offsets[i] << 2) / 5;
					if (mainMenu2.offsets[i] >= 0) {
						mainMenu2.offsets[i] = 0;
						++n;
					}
				}
				if (n == 5) {
					MainMenu2.state = 2;
					GameScreen.inputLocked = false;
				}
			}
		} else if (MainMenu2.state == 2) {
			if (GameScreen.noDialog) {
				ZwierzakiMidlet.tickAnimation();
				++this.scrollPos;
			}
		} else if (MainMenu2.state == 3) {
			mainMenu2.offsets[0] = -2 + mainMenu2.offsets[0] * 5 / 4;
			mainMenu2.offsets[1] = -2 + mainMenu2.offsets[1] * 5 / 4;
			mainMenu2.offsets[2] = -2 + mainMenu2.offsets[2] * 5 / 4;
			mainMenu2.offsets[3] = -2 + mainMenu2.offsets[3] * 5 / 4;
			mainMenu2.offsets[4] = -2 + mainMenu2.offsets[4] * 5 / 4;
			++mainMenu2.frameCount;
			if (mainMenu2.offsets[1] < -(GameScreen.screenHeight - GameScreen.ticks) - 2
					* mainMenu2.buttonHeight) {
				MainMenu2.state = 4;
			}
		} else if (MainMenu2.state == 4) {
			MainMenu2.state = 5;
		} else if (MainMenu2.state == 5) {
			MainMenu2.state = 6;
			GameScreen.inputLocked = false;
			switch (this.selectedIndex) {
			case 0:
				this.release();
				this.gameScreen = new MenuMap();
				ZwierzakiMidlet.instance
						.showScreen(2061);
				ZwierzakiMidlet.screens.setScene(this.gameScreen);
				GameScreen.inputLocked = true;
				return;
			case 1:
				ScoreScreen.background = this.background;
				this.release();
				this.infoScreen = new ScoreScreen();
				ZwierzakiMidlet.instance
						.showScreen(2062);
				ZwierzakiMidlet.screens.setScene(this.infoScreen);
				GameScreen.inputLocked = true;
				return;
			case 4:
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
		final MainMenu2 mainMenu3 = this;
		if (mainMenu3.advancing) {
			mainMenu3.dirSign = 1;
			if (mainMenu3.animStep < mainMenu3.scrollXTable.length - 1) {
				mainMenu3.scrollOffsetX = -mainMenu3.scrollXTable[mainMenu3.animStep];
				mainMenu3.scrollOffsetY = mainMenu3.scrollYTable[mainMenu3.animStep];
				++mainMenu3.animStep;
			} else {
				mainMenu3.scrollOffsetX = 0;
				mainMenu3.scrollOffsetY = 0;
				mainMenu3.animStep = 0;
				mainMenu3.advancing = false;
				mainMenu3.animating = false;
				int selectedIndex;
				if (mainMenu3.selectedIndex == mainMenu3.labels.length - 1) {
					selectedIndex = 0;
				} else {
					selectedIndex = mainMenu3.selectedIndex + 1;
				}
				mainMenu3.selectedIndex = selectedIndex;
				mainMenu3.scrollPos += mainMenu3.scrollDir;
				mainMenu3.scrollDir = -mainMenu3.scrollDir;
				GameScreen.inputLocked = false;
			}
		} else if (mainMenu3.retreating) {
			mainMenu3.dirSign = -1;
			if (mainMenu3.animStep < mainMenu3.scrollXTable.length - 1) {
				mainMenu3.scrollOffsetX = mainMenu3.scrollXTable[mainMenu3.animStep];
				mainMenu3.scrollOffsetY = mainMenu3.scrollYTable[mainMenu3.animStep];
				++mainMenu3.animStep;
			} else {
				mainMenu3.scrollOffsetX = 0;
				mainMenu3.scrollOffsetY = 0;
				mainMenu3.animStep = 0;
				mainMenu3.retreating = false;
				mainMenu3.animating = false;
				int selectedIndex2;
				if (mainMenu3.selectedIndex == 0) {
					selectedIndex2 = mainMenu3.labels.length - 1;
				} else {
					selectedIndex2 = mainMenu3.selectedIndex - 1;
				}
				mainMenu3.selectedIndex = selectedIndex2;
				mainMenu3.scrollPos += mainMenu3.scrollDir;
				mainMenu3.scrollDir = -mainMenu3.scrollDir;
				GameScreen.inputLocked = false;
			}
		}
		if (this.animating) {
			final MainMenu2 mainMenu4 = this;
			g.setColor(0);
			g.translate(0, mainMenu4.offsetY);
			g.translate(mainMenu4.offsetX, 0);
			for (int j = -1; j < 2; ++j) {
				final int n2 = ZwierzakiMidlet.sineTable[(mainMenu4.scrollPos
						+ (1 - Math.abs(j) % 2) * mainMenu4.scrollDir)
						% 20] - Math.abs(j - 2)
						* mainMenu4.buttonHalfHeight;
				final int wrapIndex = this.wrapIndex(this.selectedIndex - 2 + j);
				g.drawImage(
						mainMenu4.buttonImage,
						j * (mainMenu4.buttonWidth + mainMenu4.buttonGap)
								+ mainMenu4.scrollOffsetX,
						n2 + mainMenu4.dirSign
								* MathUtils.signOrPositive(j - 2)
								* mainMenu4.scrollOffsetY, 0);
				mainMenu4.font.drawString(g, mainMenu4.labels[wrapIndex],
						mainMenu4.labelX[wrapIndex] + j
								* (mainMenu4.buttonWidth + mainMenu4.buttonGap)
								+ mainMenu4.scrollOffsetX, mainMenu4.labelY
								+ n2 + mainMenu4.dirSign
								* MathUtils.signOrPositive(j - 2)
								* mainMenu4.scrollOffsetY);
				final int wrapIndex2 = this.wrapIndex(this.selectedIndex - 2 + 4
						- j);
				g.drawImage(
						mainMenu4.buttonImage,
						(4 - j) * (mainMenu4.buttonWidth + mainMenu4.buttonGap)
								+ mainMenu4.scrollOffsetX,
						n2 + mainMenu4.dirSign
								* MathUtils.signOrPositive(4 - j - 2)
								* mainMenu4.scrollOffsetY, 0);
				mainMenu4.font.drawString(
						g,
						mainMenu4.labels[wrapIndex2],
						mainMenu4.labelX[wrapIndex2]
								+ (4 - j) * (mainMenu4.buttonWidth + mainMenu4.buttonGap)
								+ mainMenu4.scrollOffsetX,
						mainMenu4.labelY + n2 + mainMenu4.dirSign
								* MathUtils.signOrPositive(4 - j - 2)
								* mainMenu4.scrollOffsetY);
			}
			int n3 = ZwierzakiMidlet.sineTable[(this.scrollPos + this.scrollDir)
					% 20];
			g.drawImage(this.buttonImage, 2 * (this.buttonWidth + this.buttonGap)
							+ this.scrollOffsetX,
							n3 - this.scrollOffsetY, 0);
			this.font
					.drawString(
							g,
							this.labels[this.selectedIndex],
							this.labelX[this.selectedIndex] + 2
									* (this.buttonWidth + this.buttonGap)
									+ this.scrollOffsetX,
							n3 + this.labelY - this.scrollOffsetY);
			g.translate(-mainMenu4.offsetX, 0);
			g.translate(0, -mainMenu4.offsetY);
			return;
		}
		final MainMenu2 mainMenu5 = this;
		g.setColor(0);
		g.translate(mainMenu5.offsetX, mainMenu5.offsetY);
		for (int k = 0; k < 2; ++k) {
			final int n4 = ZwierzakiMidlet.sineTable[(mainMenu5.scrollPos
					+ (1 - k % 2) * mainMenu5.scrollDir)
					% 20] - Math.abs(k - 2)
					* mainMenu5.buttonHalfHeight;
			final int wrapIndex3 = this.wrapIndex(this.selectedIndex - 2 + k);
			final int signOrPositive = MathUtils.signOrPositive(-2 * k + 1);
			g.drawImage(mainMenu5.buttonImage,
					k * (mainMenu5.buttonWidth + mainMenu5.buttonGap)
							+ signOrPositive * mainMenu5.offsets[k],
					n4, 0);
			mainMenu5.font.drawString(g, mainMenu5.labels[wrapIndex3],
					mainMenu5.labelX[wrapIndex3]
							+ k
							* (mainMenu5.buttonWidth + mainMenu5.buttonGap)
							+ signOrPositive * signOrPositive
							* mainMenu5.offsets[k], mainMenu5.labelY + n4);
			final int wrapIndex4 = this.wrapIndex(this.selectedIndex - 2 + 4 - k);
			g.drawImage(mainMenu5.buttonImage,
					(4 - k) * (mainMenu5.buttonWidth + mainMenu5.buttonGap)
							- signOrPositive * mainMenu5.offsets[4 - k],
					n4, 0);
			mainMenu5.font.drawString(
					g,
					mainMenu5.labels[wrapIndex4],
					mainMenu5.labelX[wrapIndex4]
							+ (4 - k)
							* (mainMenu5.buttonWidth + mainMenu5.buttonGap)
							- signOrPositive * signOrPositive
							* mainMenu5.offsets[4 - k], mainMenu5.labelY + n4);
		}
		g.translate(-mainMenu5.offsetX, -mainMenu5.offsetY);
		int n5 = ZwierzakiMidlet.sineTable[(this.scrollPos + this.scrollDir)
				% 20];
		if (MainMenu2.state != 2) {
			g.translate(mainMenu5.offsetX, mainMenu5.offsetY);
			g.drawImage(this.buttonImage, 2 * (this.buttonWidth + this.buttonGap),
							n5 + mainMenu5.offsets[2], 0);
			this.font
					.drawString(
							g,
							this.labels[this.selectedIndex],
							this.labelX[this.selectedIndex] + 2
									* (this.buttonWidth + this.buttonGap),
							n5 + mainMenu5.labelY - mainMenu5.offsets[2]);
			g.translate(-mainMenu5.offsetX, -mainMenu5.offsetY);
			return;
		}
		g.translate(mainMenu5.offsetX, mainMenu5.offsetY);
		g.drawImage(this.buttonSelectedImage, 2 * (this.buttonWidth
				+ this.buttonGap), n5, 0);
		this.font.drawString(g, this.labels[this.selectedIndex], 
				this.labelX[this.selectedIndex] + 2
						* (this.buttonWidth + this.buttonGap), n5
						+ mainMenu5.labelY);
		g.translate(-mainMenu5.offsetX, -mainMenu5.offsetY);
		if (GameScreen.noDialog) {
			final int n6 = ZwierzakiMidlet.levelMap[9]
					- ZwierzakiMidlet.levelMap[ZwierzakiMidlet.animFrame]
					+ (ZwierzakiMidlet.arrowWidth >> 1);
			n5 = GameScreen.screenWidth - ZwierzakiMidlet.arrowWidth
					- (ZwierzakiMidlet.arrowWidth >> 1)
					- ZwierzakiMidlet.levelMap[9]
					+ ZwierzakiMidlet.levelMap[ZwierzakiMidlet.animFrame];
			g.drawRegion(ZwierzakiMidlet.arrowImage, 0, 0,
					ZwierzakiMidlet.arrowWidth, ZwierzakiMidlet.arrowHeight, 0, n6, this.bottomY, 20);
			g.drawRegion(ZwierzakiMidlet.arrowImage, 0, 0,
					ZwierzakiMidlet.arrowWidth, ZwierzakiMidlet.arrowHeight, 2, n5, this.bottomY, 20);
		}
	}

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
		switch (ZwierzakiMidlet.subState) {
		case 2061:
			this.gameScreen.dispose();
			this.gameScreen = null;
			break;
		case 2062:
			this.infoScreen.release();
			this.infoScreen = null;
			break;
		}
		this.font = null;
	}

	/** The INFO text: the version, where the licence terms are and who runs the service; also the first start's licence question. */
	public static String infoText() {
		return new StringBuffer()
				.append(ZwierzakiMidlet.licenseText)
				.append("Aby przeczyta\u0107 umow\u0119 licencyjn\u0105 wybierz opcj\u0119 'Regulamin' (opcje zmienia si\u0119 strza\u0142kami w lewo i w prawo). Umowa licencyjna jest te\u017c dost\u0119pna na stronie internetowej gry.example\n\nPodmiot zapewniaj\u0105cy techniczn\u0105 realizacj\u0119 us\u0142ugi: Przyk\u0142adowa Firma S.A. ul. Przyk\u0142adowa 1, 00-000 Miasto; kontakt@firma.example lub 00 000 00 00.")
				.toString();
	}

	public final void handleKey(final int n, final int n2) {
		this.onAction(n, n2);
	}

	public final void onAction(final int n, final int n2) {
		if (MainMenu2.state != 2) {
			return;
		}
		final MainMenu2 mainMenu2 = this;
		switch (n2) {
		case -4:
			if (!mainMenu2.animating) {
				mainMenu2.advancing = true;
				mainMenu2.animating = true;
				GameScreen.inputLocked = true;
				return;
			}
			break;
		case -3:
			if (!mainMenu2.animating) {
				mainMenu2.retreating = true;
				mainMenu2.animating = true;
				GameScreen.inputLocked = true;
				return;
			}
			break;
		case -5:
			switch (mainMenu2.selectedIndex) {
			case 0:
			case 1:
				MainMenu2.state = 3;
				mainMenu2.frameCount = 0;
				GameScreen.inputLocked = true;
				return;
			case 2:
				ZwierzakiMidlet.instance
						.showScreen(2052);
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
				mainMenu2.frameCount = 0;
				GameScreen.inputLocked = true;
				return;
			}
			break;
		default:
		}
	}

	public final void onKeyRelease(final int n, final int n2) {
	}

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
	
	public final void activateInfoScreen() {
		this.infoScreen.setPhase(5);
	}
}
