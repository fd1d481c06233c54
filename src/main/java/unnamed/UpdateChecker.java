/*
 * Runs network work for the midlet and turns the results into game changes. startFetch records a
 * request code and URL under lock, shows a dialog, locks input and starts a thread on the midlet
 * instance. fetch reads that state, performs an HTTP request and reads the whole body. It then
 * closes the dialog and passes the code, outcome and bytes to handleResponse before clearing the
 * request and unlocking input. handleResultCode is a separate static entry that applies the effect
 * of a finished operation chosen by the midlet's subState. startDownload records a URL and target
 * for the same kind of thread.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public final class UpdateChecker {
	private String fetchUrl;
	public String updateVersion;
	public String updateSmsNumber;
	public String updateSmsText;
	public static String licenseText = null;
	/**
	 * Each entry is rescaled once per instance in the constructor with values from the midlet
	 * class, so the literals are not the values in use.
	 */
	public final int[] keyTable =  {27565222, 28022422, 29165422};
	/**
	 * Zero means no request; fetch returns at once in that case and resets it to zero when done.
	 */
	private int pendingRequest;
	public Object lock;
	public Object downloadLock;
	public String downloadUrl;
	public String downloadTarget;

	public UpdateChecker() {
		for (int i = 0; i < 3; i++) {
			keyTable[i] = (keyTable[i] - ZwierzakiMidlet.buildStamp) / ZwierzakiMidlet.priceDivisor;
		}
		lock = new Object();
		downloadLock = new Object();
	}

	/**
	 * Always returns true. Codes with bit 32768 set never reach the switch below; on success their
	 * payload is XOR-decoded and read, and any exception is swallowed.
	 */
	private boolean handleResponse(final int requestCode, final boolean success, final byte[] payload) {
		// flagged requests only decode their payload
		if ((requestCode & 32768) != 0) {
			if (success) {
				try {
					new ByteArrayInputStream(ImageUtils.xorBytes(ZwierzakiMidlet.xorKey, payload)).read();
				} catch (final Exception e) {
				}
			}
			return true;
		}
		switch (requestCode) {
		case 1://update
			// The acceptance time is saved before the reply is parsed, so it is stored even when
			// no update exists.
			if (success) {
				ZwierzakiMidlet.instance.licenseAcceptedAt = System.currentTimeMillis();
				ZwierzakiMidlet.instance.saveGame();
				String versionString = success ? new String(payload) : null;
				if (versionString != null && versionString.length() > 0) {
					// A reply is expected as version#smsText#smsNumber: "2.0#ABC#123" gives
					// version "2.0", text "ABC" and number "123". The second '#' must be present.
					// A reply with no '#' shows screen 0 and the latest-version dialog; an empty
					// reply shows that dialog without changing screen.
					final int index = versionString.indexOf('#');
					if (index < 0) {
						ZwierzakiMidlet.instance.showScreen(0);
						ZwierzakiMidlet.screens.showDialog("Masz najnowsz\u0105 wersj\u0119 gry");
						return true;
					}
					updateVersion = versionString.substring(0, index);
					versionString = versionString.substring(index + 1);
					final int index2 = versionString.indexOf('#');
					updateSmsText = versionString.substring(0, index2);
					updateSmsNumber = versionString.substring(index2 + 1, versionString.length());
					ZwierzakiMidlet.instance.showScreen(2054);
					ZwierzakiMidlet.screens.showDialog("Nowa wersja jest ju\u017c dost\u0119pna! Naci\u015bnij OK by wys\u0142a\u0107 darmowego SMSa i otrzyma\u0107 now\u0105 wersj\u0119 (SMS na numer " + updateSmsNumber + " o tre\u015bci " + updateSmsText + " koszt 0,00z\u0142). UWAGA: pami\u0119taj by przy instalacji wybra\u0107 by zachowano dane! Inaczej przepadnie Twoja zapisana gra...", GameScreen.yesNoLabels);
				} else {
					ZwierzakiMidlet.screens.showDialog("Masz najnowsz\u0105 wersj\u0119 gry");
				}
				return true;
			}
			ZwierzakiMidlet.screens.showDialog("Nie uda\u0142o si\u0119 sprawdzi\u0107, musisz pozwoli\u0107 na po\u0142aczenie z Internetem");
			return true;
		case 2:
		case 3:
			// Codes 2 and 3 both show the licence. They go to screen 2051 from 2049 and to 2052
			// otherwise, switching only when the screen differs. On success the decoded text is
			// also cached in the static licenseText.
			int newState = ZwierzakiMidlet.subState == 2049 ? 2051 : 2052;
			if (newState != ZwierzakiMidlet.subState) ZwierzakiMidlet.instance.showScreen(newState);
			ZwierzakiMidlet.screens.showDialog(success ? licenseText = ImageUtils.decodeString(payload) : "Nie uda\u0142o si\u0119 pobra\u0107 umowy licencyjnej. Prosz\u0119 spr\u00f3bowa\u0107 ponownie.");
		}

		return true;
	}

	/**
	 * Each successful case applies a result for one subState and mostly returns straight away.
	 * Unlisted states do nothing. Any failure shows a retry question with yes/no labels instead.
	 */
	public static void handleResultCode(boolean success) {
		if (success) {
			switch (ZwierzakiMidlet.subState) {
			case 2056:
			case 2057:
				ZwierzakiMidlet.screens.showDialog(ZwierzakiMidlet.giftRecipient == null ? "Nied\u0142ugo otrzymasz link do gry!" : "Nied\u0142ugo znajomy otrzyma link do gry!");
				ZwierzakiMidlet.giftRecipient = null;
				return;
			case 2059:
			case 2060:
				if (success) {
					ZwierzakiMidlet.slotUsed[ZwierzakiMidlet.selectedSlot] = true;
					long currentTime = ImageUtils.now();
					ZwierzakiMidlet.slotTimes[ZwierzakiMidlet.selectedSlot] = currentTime;
					// 604800000 ms is 7 days × 24 h × 3600 s × 1000 ms.
					ZwierzakiMidlet.advanceSlot();
					// the next slot opens one week later
					ZwierzakiMidlet.nextFreeTime = currentTime + 604800000L;
					ZwierzakiMidlet.instance.saveGame();
					ZwierzakiMidlet.instance.showScreen(0);
					return;
				}
				ZwierzakiMidlet.screens.showDialog("Nie uda\u0142o si\u0119 zapisa\u0107, spr\u00f3bowa\u0107 jeszcze raz?", GameScreen.yesNoLabels);
				return;
			case 2063:
				// Marks the current level as 4 only if it was still 0, then advances the level but
				// never past 50. levelCompleted must have a slot for index currentLevel.
				GameScene.levelCompleted[ZwierzakiMidlet.currentLevel] = GameScene.levelCompleted[ZwierzakiMidlet.currentLevel] == 0 ? 4 : GameScene.levelCompleted[ZwierzakiMidlet.currentLevel];
				ZwierzakiMidlet.currentLevel = Math.min(50, ZwierzakiMidlet.currentLevel + 1);
				ZwierzakiMidlet.instance.resultScreen.activateInfoScreen();
				ZwierzakiMidlet.instance.saveSession();
				return;
			case 2064:
				GameScene.levelCompleted[ZwierzakiMidlet.currentLevel - 1] = 4;
				GameScene.medalPoints += 6;
				// The island index is (level-1)/10 in integer division, so level 11 gives island 1
				// and level 10 gives island 0.
				if (ZwierzakiMidlet.unlockNextIsland((ZwierzakiMidlet.currentLevel - 1) / 10)) {
					ZwierzakiMidlet.screens.showDialog("Gratulacje! Pierwsza plansza na kolejnej wyspie zosta\u0142a odblokowana!");
				}
				ZwierzakiMidlet.instance.saveSession();
				return;
			case 4097:
				GameScene.tutorialShown = true;
				ZwierzakiMidlet.instance.gameBoard.fireAt(ZwierzakiMidlet.selectedAnimal, 1, false, true);
				ZwierzakiMidlet.instance.showScreen(0);
				ZwierzakiMidlet.instance.gameBoard.resumeGame();
				return;
			case 4098:
				ZwierzakiMidlet.instance.gameBoard.fireSpecial(ZwierzakiMidlet.selectedAnimal);
				GameScene.tutorialShown = true;
				ZwierzakiMidlet.screens.showDialog("Zwierzak zosta\u0142 podpalony!");
				return;
			case 4099:
				GameScene board = ZwierzakiMidlet.instance.gameBoard;
				board.enableBulletTime();
				GameScene.tutorialShown = true;
				ZwierzakiMidlet.screens.showDialog("Bullet-time zosta\u0142 zakupiony!");
				return;
			case 4100:
				GameScene.steeringAvailable = true;
				GameScene.tutorialShown = true;
				ZwierzakiMidlet.screens.showDialog("Sterowanie zosta\u0142o zakupione!");
				return;
			case 4101:
				GameScene.trajectoryAvailable = true;
				GameScene.tutorialShown = true;
				ZwierzakiMidlet.screens.showDialog("Zobaczysz trajektori\u0119 po umieszczeniu zwierzaka na wyrzutni!");
				return;
			case 4102:
				GameScene.hintsShown = true;
				ZwierzakiMidlet.instance.saveSession();
				ZwierzakiMidlet.screens.showDialog("Limit czasowy zosta\u0142 wy\u0142\u0105czony! Zwierzak zosta\u0142 odzyskany!");
				return;
			case 4103:
				GameScene.extrasAvailable = true;
				ZwierzakiMidlet.instance.saveSession();
				ZwierzakiMidlet.screens.showDialog("Zapami\u0119tywanie pozycji wyrzutni z ostatniego strza\u0142u zosta\u0142o w\u0142\u0105czone!");
				return;
			case 4104:
				GameScene.tutorialShown = true;
				GameScene2 board2 = ZwierzakiMidlet.instance.gameBoard.board;
				GameScene.tutorialShown = true;
				// Every body on the board gets state 2, then event 2, in that order.
				for (int i = 0; i < board2.bodies.length; i++) {
					board2.bodies[i].state = 2;
					board2.bodies[i].onEvent(2);
				}
				ZwierzakiMidlet.screens.showDialog("Nied\u017awiedzie os\u0142abione. Niech gin\u0105.");
				return;
			case 4105:
				GameScene.tutorialShown = true;
				ZwierzakiMidlet.screens.showDialog("Komplet zwierzak\u00f3w zosta\u0142 zakupiony. Finish them.");
				return;
			case 4106:
				// Stores the previous level as 1 with the board's maxScore, and raises the current
				// level to 4 only if it is still 0.
				GameScene.levelCompleted[ZwierzakiMidlet.currentLevel - 1] = 1;
				GameScene.levelScores[ZwierzakiMidlet.currentLevel - 1] = ZwierzakiMidlet.instance.gameBoard.board.maxScore;
				GameScene.levelCompleted[ZwierzakiMidlet.currentLevel] = GameScene.levelCompleted[ZwierzakiMidlet.currentLevel] == 0 ? 4 : GameScene.levelCompleted[ZwierzakiMidlet.currentLevel];
				ZwierzakiMidlet.instance.saveSession();
				ZwierzakiMidlet.screens.showDialog("Naci\u015bnij OK aby rozpocz\u0105\u0107 kolejn\u0105 plansz\u0119.");
				return;
			case 4107:
				ZwierzakiMidlet.instance.gameBoard.showContinuePrompt();
				return;
			case 4108:
				ZwierzakiMidlet.instance.gameBoard.showRestartPrompt();
				return;
			case 4109:
				ZwierzakiMidlet.instance.gameBoard.fireAt(0, 3, true, false);
				ZwierzakiMidlet.instance.gameBoard.fireAt(3, 4, true, false);
				GameScene.tutorialShown = true;
				GameScene.kamikazeAvailable = true;
				ZwierzakiMidlet.screens.showDialog("Zwierzaki zosta\u0142y zakupione! Rozwal pozosta\u0142e klocki!");
				return;
			case 4110:
				GameScene.tutorialShown = true;
				GameScene.infinityAvailable = true;
				ZwierzakiMidlet.instance.gameBoard.resetBoard();
				ZwierzakiMidlet.screens.showDialog("A spr\u00f3buj teraz nie przej\u015b\u0107 planszy!");
				// break ends at the return after the switch, so it behaves like the other cases.
				break;
			case 4112:
				ZwierzakiMidlet.instance.gameBoard.completeLevel();
				ZwierzakiMidlet.instance.saveSession();
				return;
			case 4113:
				ZwierzakiMidlet.instance.gameBoard.advanceBoard();
				GameScene.tutorialShown = true;
				ZwierzakiMidlet.screens.showDialog("Zwierzaki zosta\u0142y podpalone! A Ty masz wyrok w zawiasach za zn\u0119canie si\u0119! ");
				return;
			case 4114:
				GameScene.medalPoints += 101;
				ZwierzakiMidlet.instance.saveSession();
				ZwierzakiMidlet.screens.showDialog("Pr\u00f3by zosta\u0142y zakopione! Nacisi\u015bnij OK aby zrestartowa\u0107 plansz\u0119.");
				return;
			default:
				break;
			}
			return;
		}
		ZwierzakiMidlet.screens.showDialog("Nie uda\u0142o si\u0119, spr\u00f3bowa\u0107 jeszcze raz?", GameScreen.yesNoLabels);
	}

	public final void startFetch(final String activeText, final String fetchUrl, final int action) {
		// Input stays locked until fetch finishes. pendingRequest and fetchUrl are set under lock
		// together with the thread start.
		GameScreen.inputLocked = true;
		ZwierzakiMidlet.screens.showDialog(activeText, null);
		synchronized (lock) {
			this.pendingRequest = action;
			this.fetchUrl = fetchUrl;
			final Thread thr = new Thread(ZwierzakiMidlet.instance);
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
		synchronized (ZwierzakiMidlet.screens) {
			// Resets the last-input time under the screens monitor, which other users of that
			// object may also lock.
			ZwierzakiMidlet.screens.lastInputTime = 0L;
		}
		try {

			c = (HttpConnection) Connector.open(this.fetchUrl, Connector.READ_WRITE);

			prevHelpShown = ZwierzakiMidlet.helpShown;
			// Only status 200 counts as success; any other status leaves success false and payload
			// null.
			if (c.getResponseCode() == 200) {
				is = c.openDataInputStream();

				// With a known length the body is read in pieces of at most 1024 bytes until that
				// many arrive or the stream ends: 2500 bytes read as 1024, 1024 and 452.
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
					// getLength gives -1 when the length is unknown, so the body is then read one
					// byte at a time until end of stream.
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();
					final byte[] oneByte = new byte[1];
					while (is.read(oneByte) != -1) {
						baos.write(oneByte);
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
		prevHelpShown = ZwierzakiMidlet.helpShown;
		if (ZwierzakiMidlet.screens.isDialogOpen()) {
			ZwierzakiMidlet.screens.closeDialog();
		}
		// The request is cleared only after handling, so the code handleResponse sees is the one
		// that was fetched. Input unlocks last.
		handleResponse(this.pendingRequest, success, payload);
		this.pendingRequest = 0;
		this.fetchUrl = null;
		GameScreen.inputLocked = false;
	}

	public final void startDownload(final String activeText, final String file, final String target) {
		// Unlike startFetch it locks no input, and the dialog is optional: a null activeText shows
		// nothing.
		synchronized (downloadLock) {
			if (activeText != null) ZwierzakiMidlet.screens.showDialog(activeText, null);
			this.downloadUrl = file;
			this.downloadTarget = target;
			final Thread thr = new Thread(ZwierzakiMidlet.instance);
			thr.start();
		}
	}
}
