package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public final class GameScene2 extends BaseScreen {
	private boolean paused = false;
	private boolean ended;
	private static int timeLimit = 4500;

	private GameScene game;
	private final int centerOffset;
	protected int frameCounter;
	private int animPhase;
	private int goodHits;

	protected int stage;

	private boolean paused2 = false;

	public Vector2 background;

	private Vector2[] platforms;
	private Vector2[] ballSprites;

	public int ballSize;
	public boolean canShoot;

	private int explosionFrame;

	private Ball[] blocks;

	private int chainIndex;

	public Ball[] bricks;

	public boolean debugView = false;

	protected static int state;

	protected static int debugMode;

	protected static int currentScene = -1;

	private Vector sprites;

	protected Image[] ballImages;
	private Image[] bigTargetEyeImages;
	private Image explosionImage;
	private Image backgroundImage2;
	protected Image aimImage;
	private Image arrowImage;
	private Image buttonImage;
	private Image boxImage;
	private Image aimImage2;
	private Image fenceImage;
	private Image hitMarkImage;
	protected Image doorImage;

	private Image lampImage;
	private Image barImage;
	private Image boatImage;
	private Image enemyImage;

	private int[] cursorPixels;

	private final int arrowWidth;

	private final int arrowHeight;

	int[] characterSlots;

	private Vector2 aimPoint;
	private int shellOffset;

	private int hitMarkerX;

	public PhysicsBody ball;

	private SpriteTrail camera;

	private int camX;

	private int camY;

	private final int rowHeight;

	private final int offsetY2;
	private final int messageY;

	private int meteorCount;

	private float panelY;

	private int infoY;
	private int comboTimer;

	private int[] digitOffsets;

	private int startX;

	private int startY;

	private int endX;

	private int endY;

	private int fadeAlpha;

	protected char[] scoreChars;

	private float aimWobble;
	private Image frameCorner;
	private int aimY;
	private int frameIndex;

	private void drawWorld(Graphics g, boolean renderSky) {
		switch (state) {
		default:
			break;
		case 2:
			if (renderSky) {
				ZwierzakiMidlet.tickAnimation();
				if (GameScreen.noDialog) {
					drawLevel(g);
					drawBackground(g);
					return;
				}
			}
			break;
		case 4: {
			if (!GameScene.hintsShown) {
				g.translate((GameScreen.screenWidth - 91) >> 1, 0);
				g.drawImage(boatImage, 0, 0, 0);
				g.setClip(0, 0, (int) (ZwierzakiMidlet.getElapsedTime() * 91L / timeLimit), 10);
				g.drawImage(barImage, 0, 0, 0);
				g.translate(-((GameScreen.screenWidth - 91) >> 1), 0);
				g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
				if (explosionFrame > 0) {
					g.drawRegion(explosionImage, (explosionFrame - 1) * 23, 0, 23, 23, Sprite.TRANS_NONE,
							camX + (int) ball.screenX - 11, camY + (int) ball.screenY - 11, 0);
				}
			}
			g.translate(camX, camY);
			SpriteTrail trail = camera;
			for (int i2 = 0; i2 < trail.points.length; i2++) {
				g.drawImage(trail.pointImage, trail.points[i2][0], trail.points[i2][1], Graphics.VCENTER | Graphics.HCENTER);
			}
			g.drawImage(trail.headImage, (int) (trail.head.x * PhysicsBody.scale), (int) (trail.head.y * PhysicsBody.scale),
					Graphics.VCENTER | Graphics.HCENTER);
			g.translate(-camX, -camY);
		}
			// falls through: the state 3 overlay is drawn on top
		case 3:
			int i = 0;
			if (GameScene.trajectoryAvailable) {
				i = 2 * (-ZwierzakiMidlet.levelMap[9] + ZwierzakiMidlet.levelMap[ZwierzakiMidlet.animFrame]);
				ZwierzakiMidlet.tickAnimation();
			}
			g.drawImage(lampImage, GameScreen.screenWidth, GameScreen.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawRegion(doorImage, 0, 0, arrowWidth, arrowHeight, Sprite.TRANS_MIRROR,
					GameScreen.screenWidth + i, 0, Graphics.TOP | Graphics.RIGHT);
			break;
		case 5: {
			g.setColor(0);
			g.translate(camX, camY);
			if (debugView) {
				g.setColor(0xFF5B2A07);
				for (int i2 = 0; i2 < bricks.length; i2++) {
					Ball z = bricks[i2];

					Vector2 v1 = background;
					Vector2 v2 = new Vector2((z.velocity.x - v1.x), (z.velocity.y - v1.y));
					v2.normalize();
					float f = 10.0F * PhysicsBody.scale;
					g.fillTriangle((int) (z.screenX + v2.x * f / 2), (int) (z.screenY + v2.y * f
							/ 2), (int) (z.screenX - v2.x * f / 2 + v2.y * 2
							/ 2), (int) (z.screenY - v2.y * f / 2 - v2.x * 2 / 2),
							(int) (z.screenX - v2.x * f / 2 - v2.y * 2 / 2), (int) (z.screenY
									- v2.y * f / 2 + v2.x * 2 / 2));
				}
			}
			g.translate(-camX, -camY);
			return;
		}
		case 7:
			int cannX;
			if (backgroundImage2 == null) {
				g.translate(GameScreen.screenWidth >> 1, offsetY2);
				for (int i2 = 0; i2 < 9; i2++) {
					cannX = -61 + digitOffsets[i2];
					int i1 = -digitOffsets[i2];
					for (int side = 0; side < 2; side++) {
						g.setClip((cannX * (1 - side) + i1 * side), i2 * rowHeight, 61, rowHeight);
						g.setColor(0x999999);
						g.fillRect(cannX, i2 * rowHeight, 122 - (digitOffsets[i2] << 1), rowHeight);
						int height = (i2 == 0 ? 6 : (i2 == 8 ? -6 : 0));
						ImageUtils.drawBorder(g, cannX, i2 * rowHeight - 6 + height, 122 - (digitOffsets[i2] << 1), rowHeight + 12, frameCorner);
					}
				}
				g.translate(-1, 10);
				for (int i2 = 0; i2 < 9; i2++) {
					int xL = -48 + digitOffsets[i2];
					int xR = -digitOffsets[i2];
					g.setClip(-(GameScreen.screenWidth >> 1), i2 * 9, GameScreen.screenWidth, 9);
					g.drawRegion(arrowImage, 0, i2 * 9, 48, 9, Sprite.TRANS_NONE, xL, i2 * 9, 0);
					g.drawRegion(arrowImage, 48, i2 * 9, 48, 9, Sprite.TRANS_NONE, xR, i2 * 9, 0);
				}
				g.translate(1, -10);
				g.translate(-(GameScreen.screenWidth >> 1), -offsetY2);
				drawResultPanel(g, (GameScreen.screenWidth - 122) >> 1, offsetY2, digitOffsets[0], false);
			} else {
				g.translate(GameScreen.screenWidth >> 1, offsetY2);
				for (int i2 = 0; i2 < 9; i2++) {
					cannX = -61 + digitOffsets[i2];
					int i1 = -digitOffsets[i2];
					g.setClip(-(GameScreen.screenWidth >> 1), i2 * rowHeight, GameScreen.screenWidth, rowHeight);
					g.drawRegion(backgroundImage2, 0, i2 * rowHeight, 61, rowHeight, Sprite.TRANS_NONE, cannX, i2 * rowHeight, 0);
					g.drawRegion(backgroundImage2, 61, i2 * rowHeight, 61, rowHeight, Sprite.TRANS_NONE, i1, i2 * rowHeight, 0);
				}
				g.translate(-(GameScreen.screenWidth >> 1), -offsetY2);
			}
			g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			g.drawImage(aimImage, meteorCount, (int) panelY, 0);
			break;
		case 8:
		case 9:
		case 10:
			if (backgroundImage2 == null) {
				drawResultPanel(g, (GameScreen.screenWidth - 122) >> 1, offsetY2, 0, true);
			} else {
				g.drawImage(backgroundImage2, (GameScreen.screenWidth - 122) >> 1, offsetY2, 0);
			}
			g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			g.drawImage(aimImage, meteorCount, infoY, 0);
			int drawStart = 6 - scoreChars.length;
			for (int i2 = drawStart; i2 < comboTimer; i2++) {
				int letterW = BitmapFont.SCORE_FONT.getLetterWidth(scoreChars[i2 - drawStart]);
				BitmapFont.SCORE_FONT.drawString(g, String.valueOf(scoreChars[i2 - drawStart]), startX + i2 * 9 + ((7 - letterW) >> 1), startY);
			}
			BitmapFont.NUM_FONT.drawString(g, new StringBuffer().append(animPhase).toString(), endX, fadeAlpha);
			BitmapFont.NUM_FONT.drawString(g, new StringBuffer().append(goodHits).toString(), endY, fadeAlpha);
			if (state == 9) {
				g.drawImage(ballImages[characterSlots[frameIndex]], GameScreen.screenWidth >> 1, aimY, Graphics.VCENTER | Graphics.HCENTER);
			} else if (state == 10 && GameScreen.noDialog) {
				if (BattleField.liveCount == 0) {
					BitmapFont.SCORE_FONT.drawStringAligned(g, "GRATULACJE! NACIŚNIJ FIRE", GameScreen.screenWidth >> 1, messageY, 2);
					break;
				} else {
					BitmapFont.SCORE_FONT.drawStringAligned(g, "PRZEGRANA! NACIŚNIJ FIRE", GameScreen.screenWidth >> 1, messageY, 2);
				}
			}
			break;
		case 12:
			if (GameScene.trajectoryAvailable) {
				g.drawImage(backgroundImage2, 0, 0, 0);
				drawCannon(g, 28, 28, false);
			}
			if (renderSky) {
				drawHud(g, true);
				break;
			}
			break;
		case 13:
			g.setColor(0);
			g.translate(camX, camY);
			if (paused2) {
				g.setColor(0);
				for (int i2 = 0; i2 < platforms.length; i2++) {
					g.drawImage(hitMarkImage, (int) (ballSprites[i2].x * PhysicsBody.scale) - hitMarkerX,
							(int) (ballSprites[i2].y * PhysicsBody.scale) - hitMarkerX, 0);
					g.drawImage(fenceImage, (int) (platforms[i2].x * PhysicsBody.scale) - shellOffset,
							(int) (platforms[i2].y * PhysicsBody.scale) - shellOffset, 0);
				}
				if (explosionFrame > 0) {
					if (explosionFrame > 6) {
						explosionFrame = 0;
						explosionImage = null;
					} else {
						g.drawRegion(explosionImage, (explosionFrame - 1) * 23, 0, 23, 23, Sprite.TRANS_NONE, (int) (background.x * PhysicsBody.scale) - 11,
								(int) (background.y * PhysicsBody.scale) - 11, 0);
						if ((frameCounter + 1) % 3 == 0) {
							explosionFrame++;
						}
					}
				}
			} else {
				g.drawImage(aimImage2, (int) (aimPoint.x * PhysicsBody.scale) - 5, (int) (aimPoint.y
						* PhysicsBody.scale) - 5, 0);
			}
			g.translate(-camX, -camY);
			break;
		case 15: {
			g.translate(camX, camY);
			for (int i2 = 0; i2 < blocks.length; i2++) {
				if (blocks[i2].enabled) {
					cannX = 0;
					switch (i2 % 5) {
					case 0:
						cannX = 0;
						break;
					case 1:
						cannX = 5;
						break;
					case 2:
						cannX = 3;
						break;
					case 3:
						cannX = 6;
						break;
					case 4:
						cannX = 2;
						break;
					}
					g.drawRegion(enemyImage, 0, 0, 18, 17, cannX, (int) blocks[i2].screenX - 9, (int) blocks[i2].screenY - 8,
							0);
					blocks[i2].index++;
				} else {
					if (!blocks[i2].inFlight) {
						continue;
					}
					if (blocks[i2].index / 3 < 6) {
						g.drawRegion(explosionImage, (blocks[i2].index / 3) * 23, 0, 23, 23, Sprite.TRANS_NONE, (int) blocks[i2].screenX - 11,
								(int) blocks[i2].screenY - 11, 0);
						blocks[i2].index++;
					} else {
						blocks[i2].inFlight = false;
						chainIndex++;
						blocks[i2].index = -1;
					}
				}
			}
			g.translate(-camX, -camY);
		}
		}
	}

	public final void paintOverlay(Graphics g) {
	}
}
