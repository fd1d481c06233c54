package unnamed;

import org.junit.Test;
import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public class GameplayTest {
    static int raw(int g) { int[] k={-1,-2,-3,-4,-5,-6,-7}; for (int i=0;i<k.length;i++) if (ZwierzakiMidlet.normalizeKey(k[i])==g) return k[i]; return g; }
    static void log(String s) { GameScene2 b = ZwierzakiMidlet.instance.gameBoard == null ? null : ZwierzakiMidlet.instance.gameBoard.board;
        System.out.println(s + " t=" + System.currentTimeMillis()%100000 + " state=" + GameScene2.state + (b==null?"":" stage="+b.stage+" score="+b.score+" live="+BattleField.liveCount+" sub="+ZwierzakiMidlet.subState+" dlg="+ZwierzakiMidlet.screens.isDialogOpen()+" locked="+GameScreen.inputLocked)); }
    @Test
    public void run() throws Exception {
        Thread host = new Thread(new Runnable() { public void run() {
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "pl.ctsms.zwierzaki.ZwierzakiMidlet"}); } });
        host.setDaemon(true); host.start();
        for (int i = 0; i < 200 && (ZwierzakiMidlet.screens == null || !ZwierzakiMidlet.screens.isShown()); i++) Thread.sleep(50);
        Thread.sleep(1000);
        GameScene.tutorialEnabled = false;
        ZwierzakiMidlet.currentLevel = 1;
        synchronized (ZwierzakiMidlet.screens) { ZwierzakiMidlet.instance.requestState(3, 0); }
        GameScene2 bb = ZwierzakiMidlet.instance.gameBoard.board; System.out.println("fpi="+bb.world.firstPendingIndex+" units="+bb.world.units.length+" thr="+(bb.world.thresholds==null?-1:bb.world.thresholds.length));
        synchronized (ZwierzakiMidlet.screens) { try { bb.update(); javax.microedition.lcdui.Image im = javax.microedition.lcdui.Image.createImage(220,176); bb.drawScene(im.getGraphics(), true);} catch (Throwable e) { e.printStackTrace(); } }
        for (int i = 0; i < 60; i++) { Thread.sleep(200); log("wait"); if (GameScene2.state == 2 && !GameScreen.inputLocked) break; }
        ZwierzakiMidlet.screens.keyPressed(raw(-4)); ZwierzakiMidlet.screens.keyReleased(raw(-4));
        for (int i = 0; i < 20; i++) { Thread.sleep(100); log("hop"); if (GameScene2.state == 4) break; }
        for (int j = 0; j < 10; j++) { ZwierzakiMidlet.screens.keyPressed(raw(-3)); ZwierzakiMidlet.screens.keyReleased(raw(-3)); }
        ZwierzakiMidlet.screens.keyPressed(raw(-5)); ZwierzakiMidlet.screens.keyReleased(raw(-5));
        for (int i = 0; i < 100; i++) { Thread.sleep(200); log("fly"); GameScene2 b = ZwierzakiMidlet.instance.gameBoard.board; if (b.ball!=null && i%5==0) System.out.println(" ball " + b.ball.position.x + "," + b.ball.position.y); }
    }
}
