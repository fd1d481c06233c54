package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import pl.ctsms.zwierzaki.M;

public final class UpdateChecker {
	private String fetchUrl;
	public String updateVersion;
	public String updateSmsNumber;
	public String updateSmsText;
	public static String licenseText = null;
	public final int[] keyTable =  {27565222, 28022422, 29165422};
	private int pendingRequest;
	public Object lock;
	public Object downloadLock;
	public String downloadUrl;
	public String downloadTarget;

	public UpdateChecker() {
		for (int i = 0; i < 3; i++) {
			keyTable[i] = (keyTable[i] - M.buildStamp) / M.priceDivisor;
		}
		lock = new Object();
		downloadLock = new Object();
	}

	private boolean handleResponse(final int requestCode, final boolean success, final byte[] payload) {
		// flagged requests only decode their payload
		if ((requestCode & 32768) != 0) {
			if (success) {
				try {
					new ByteArrayInputStream(ContactsManager.decodeBytes(M.xorKey, payload)).read();
				} catch (final Exception e) {
				}
			}
			return true;
		}
		switch (requestCode) {
		case 1://update
			if (success) {
				M.instance.licenseAcceptedAt = System.currentTimeMillis();
				M.instance.saveGame();
				String versionString = success ? new String(payload) : null;
				if (versionString != null && versionString.length() > 0) {
					final int index = versionString.indexOf('#');
					if (index < 0) {
						M.instance.showScreen(0);
						M.screens.showDialog("Masz najnowsz\u0105 wersj\u0119 gry");
						return true;
					}
					updateVersion = versionString.substring(0, index);
					versionString = versionString.substring(index + 1);
					final int index2 = versionString.indexOf('#');
					updateSmsText = versionString.substring(0, index2);
					updateSmsNumber = versionString.substring(index2 + 1, versionString.length());
					M.instance.showScreen(2054);
					M.screens.showDialog("Nowa wersja jest ju\u017c dost\u0119pna! Naci\u015bnij OK by wys\u0142a\u0107 darmowego SMSa i otrzyma\u0107 now\u0105 wersj\u0119 (SMS na numer " + updateSmsNumber + " o tre\u015bci " + updateSmsText + " koszt 0,00z\u0142). UWAGA: pami\u0119taj by przy instalacji wybra\u0107 by zachowano dane! Inaczej przepadnie Twoja zapisana gra...", Config2.dialogLabels);
				} else {
					M.screens.showDialog("Masz najnowsz\u0105 wersj\u0119 gry");
				}
				return true;
			}
			M.screens.showDialog("Nie uda\u0142o si\u0119 sprawdzi\u0107, musisz pozwoli\u0107 na po\u0142aczenie z Internetem");
			return true;
		case 2:
		case 3:
			int newState = M.subState == 2049 ? 2051 : 2052;
			if (newState != M.subState) M.instance.showScreen(newState);
			M.screens.showDialog(success ? licenseText = ContactsManager.decodeString(payload) : "Nie uda\u0142o si\u0119 pobra\u0107 umowy licencyjnej. Prosz\u0119 spr\u00f3bowa\u0107 ponownie.");
		}

		return true;
	}

	public static void handleResultCode(boolean success) {
		if (success) {
			switch (M.subState) {
			case 2056:
			case 2057:
				M.screens.showDialog(M.giftRecipient == null ? "Nied\u0142ugo otrzymasz link do gry!" : "Nied\u0142ugo znajomy otrzyma link do gry!");
				M.giftRecipient = null;
				return;
			case 2059:
			case 2060:
				if (success) {
					M.slotUsed[M.selectedSlot] = true;
					long currentTime = ContactsManager.now();
					M.slotTimes[M.selectedSlot] = currentTime;
					M.advanceSlot();
					// the next slot opens one week later
					M.nextFreeTime = currentTime + 604800000L;
					M.instance.saveGame();
					M.instance.showScreen(0);
					return;
				}
				M.screens.showDialog("Nie uda\u0142o si\u0119 zapisa\u0107, spr\u00f3bowa\u0107 jeszcze raz?", Config2.dialogLabels);
				return;
			case 2063:
				GameScene.levelStars[M.currentLevel] = GameScene.levelStars[M.currentLevel] == 0 ? 4 : GameScene.levelStars[M.currentLevel];
				M.currentLevel = Math.min(50, M.currentLevel + 1);
				M.instance.resultScreen.refresh();
				M.instance.saveSession();
				return;
			case 2064:
				GameScene.levelStars[M.currentLevel - 1] = 4;
				GameScene.score += 6;
				if (M.unlockNextIsland((M.currentLevel - 1) / 10)) {
					M.screens.showDialog("Gratulacje! Pierwsza plansza na kolejnej wyspie zosta\u0142a odblokowana!");
				}
				M.instance.saveSession();
				return;
			case 4097:
				GameScene.dirty = true;
				M.instance.gameBoard.fireAt(M.selectedAnimal, 1, false, true);
				M.instance.showScreen(0);
				M.instance.gameBoard.resume();
				return;
			case 4098:
				M.instance.gameBoard.fireSpecial(M.selectedAnimal);
				GameScene.dirty = true;
				M.screens.showDialog("Zwierzak zosta\u0142 podpalony!");
				return;
			case 4099:
				GameScene board = M.instance.gameBoard;
				board.enableBulletTime();
				GameScene.dirty = true;
				M.screens.showDialog("Bullet-time zosta\u0142 zakupiony!");
				return;
			case 4100:
				GameScene.steeringAvailable = true;
				GameScene.dirty = true;
				M.screens.showDialog("Sterowanie zosta\u0142o zakupione!");
				return;
			case 4101:
				GameScene.trajectoryAvailable = true;
				GameScene.dirty = true;
				M.screens.showDialog("Zobaczysz trajektori\u0119 po umieszczeniu zwierzaka na wyrzutni!");
				return;
			case 4102:
				GameScene.timeLimitDisabled = true;
				M.instance.saveSession();
				M.screens.showDialog("Limit czasowy zosta\u0142 wy\u0142\u0105czony! Zwierzak zosta\u0142 odzyskany!");
				return;
			case 4103:
				GameScene.rememberLauncher = true;
				M.instance.saveSession();
				M.screens.showDialog("Zapami\u0119tywanie pozycji wyrzutni z ostatniego strza\u0142u zosta\u0142o w\u0142\u0105czone!");
				return;
			case 4104:
				GameScene.dirty = true;
				GameScene2 board2 = M.instance.gameBoard.board;
				GameScene.dirty = true;
				for (int i = 0; i < board2.bodies.length; i++) {
					board2.bodies[i].state = 2;
					board2.bodies[i].onEvent(2);
				}
				M.screens.showDialog("Nied\u017awiedzie os\u0142abione. Niech gin\u0105.");
				return;
			case 4105:
				GameScene.dirty = true;
				M.screens.showDialog("Komplet zwierzak\u00f3w zosta\u0142 zakupiony. Finish them.");
				return;
			case 4106:
				GameScene.levelStars[M.currentLevel - 1] = 1;
				GameScene.levelCameraY[M.currentLevel - 1] = M.instance.gameBoard.board.cameraY;
				GameScene.levelStars[M.currentLevel] = GameScene.levelStars[M.currentLevel] == 0 ? 4 : GameScene.levelStars[M.currentLevel];
				M.instance.saveSession();
				M.screens.showDialog("Naci\u015bnij OK aby rozpocz\u0105\u0107 kolejn\u0105 plansz\u0119.");
				return;
			case 4107:
				M.instance.gameBoard.showContinuePrompt();
				return;
			case 4108:
				M.instance.gameBoard.showRestartPrompt();
				return;
			case 4109:
				M.instance.gameBoard.fireAt(0, 3, true, false);
				M.instance.gameBoard.fireAt(3, 4, true, false);
				GameScene.dirty = true;
				GameScene.kamikazeAvailable = true;
				M.screens.showDialog("Zwierzaki zosta\u0142y zakupione! Rozwal pozosta\u0142e klocki!");
				return;
			case 4110:
				GameScene.dirty = true;
				GameScene.infinityAvailable = true;
				M.instance.gameBoard.refreshBoard();
				M.screens.showDialog("A spr\u00f3buj teraz nie przej\u015b\u0107 planszy!");
				break;
			case 4112:
				M.instance.gameBoard.completeLevel();
				M.instance.saveSession();
				return;
			case 4113:
				M.instance.gameBoard.advanceBoard();
				GameScene.dirty = true;
				M.screens.showDialog("Zwierzaki zosta\u0142y podpalone! A Ty masz wyrok w zawiasach za zn\u0119canie si\u0119! ");
				return;
			case 4114:
				GameScene.score += 101;
				M.instance.saveSession();
				M.screens.showDialog("Pr\u00f3by zosta\u0142y zakopione! Nacisi\u015bnij OK aby zrestartowa\u0107 plansz\u0119.");
				return;
			default:
				break;
			}
			return;
		}
		M.screens.showDialog("Nie uda\u0142o si\u0119, spr\u00f3bowa\u0107 jeszcze raz?", Config2.dialogLabels);
	}

	public final void startFetch(final String activeText, final String fetchUrl, final int action) {
		Config2.working = true;
		M.screens.showDialog(activeText, null);
		synchronized (lock) {
			this.pendingRequest = action;
			this.fetchUrl = fetchUrl;
			final Thread thr = new Thread(M.instance);
			thr.start();
		}
	}

	public final void fetch() {
		if (this.pendingRequest == 0) return;
		byte[] payload;
		boolean success = false;
		payload = null;
		HttpConnection c = null;
		InputStream is = null;
		boolean prevHelpShown;
		synchronized (M.screens) {
			M.screens.lastInputTime = 0L;
		}
		try {

			c = (HttpConnection) Connector.open(this.fetchUrl, Connector.READ_WRITE);

			prevHelpShown = M.helpShown;
			if (c.getResponseCode() == 200) {
				is = c.openDataInputStream();

				final int len = (int) c.getLength();
				if (len > 0) {
					int actual = 0;
					int bytesread = 0;
					final ByteArrayOutputStream received = new ByteArrayOutputStream();
					final byte[] chunk = new byte[1024];
					while ((actual < len) && (bytesread != -1)) {
						bytesread = is.read(chunk, 0,
								((len - actual) > 1024 ? 1024 : (len - actual)));
						if (bytesread > 0) {
							received.write(chunk, 0, bytesread);
							actual += bytesread;
						}
					}
					payload = received.toByteArray();
					received.close();
				} else {
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();
					final byte[] barr = new byte[1];
					while (is.read(barr) != -1) {
						baos.write(barr);
					}
					payload = baos.toByteArray();
					baos.close();
				}
				success = true;
			}
		} catch (final SecurityException e) {
		} catch (final Exception e) {} finally {
			try {
				if (is != null) is.close();
				if (c != null) c.close();
			} catch (final Exception e) {}
		}
		prevHelpShown = M.helpShown;
		if (M.screens.isDialogOpen()) {
			M.screens.closeDialog();
		}
		handleResponse(this.pendingRequest, success, payload);
		this.pendingRequest = 0;
		this.fetchUrl = null;
		Config2.working = false;
	}

	public final void startDownload(final String activeText, final String file, final String target) {
		synchronized (downloadLock) {
			if (activeText != null) M.screens.showDialog(activeText, null);
			this.downloadUrl = file;
			this.downloadTarget = target;
			final Thread thr = new Thread(M.instance);
			thr.start();
		}
	}
}
