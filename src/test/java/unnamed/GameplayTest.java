package unnamed;

import org.junit.Test;
import pl.ctsms.zwierzaki.ZwierzakiMidlet;

public class GameplayTest {
    static GameScene2 bb() { return ZwierzakiMidlet.instance.gameBoard.board; }
    static int raw(int g) { int[] k={-1,-2,-3,-4,-5,-6,-7}; for (int i=0;i<k.length;i++) if (ZwierzakiMidlet.normalizeKey(k[i])==g) return k[i]; return g; }
    static void key(int g) { ZwierzakiMidlet.screens.keyPressed(raw(g)); ZwierzakiMidlet.screens.keyReleased(raw(g)); }
    static void log(String s) { GameScene2 b = ZwierzakiMidlet.instance.gameBoard == null ? null : bb();
        System.out.println(s + " t=" + System.currentTimeMillis()%100000 + " state=" + GameScene2.state + (b==null?"":" stage="+b.stage+" score="+b.score+" live="+BattleField.liveCount+" sub="+ZwierzakiMidlet.subState+" dlg="+ZwierzakiMidlet.screens.isDialogOpen()+" locked="+GameScreen.inputLocked + " lvl=" + ZwierzakiMidlet.currentLevel + " tries=" + GameScene.medalPoints)); }
    static void shot(String name) throws Exception {
        javax.microedition.lcdui.Image im = javax.microedition.lcdui.Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
        synchronized (ZwierzakiMidlet.screens) { ZwierzakiMidlet.instance.gameBoard.paint(im.getGraphics()); }
        int w = im.getWidth(), h = im.getHeight(); int[] px = new int[w*h]; im.getRGB(px, 0, w, 0, 0, w, h);
        java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        bi.setRGB(0, 0, w, h, px, 0, w); javax.imageio.ImageIO.write(bi, "png", new java.io.File("/tmp/gs2/" + name + ".png"));
    }
    static void waitState(int st, int ms) throws Exception { for (int i = 0; i < ms / 50 && GameScene2.state != st; i++) Thread.sleep(50); }
    @Test
    public void run() throws Exception {
        Thread host = new Thread(new Runnable() { public void run() {
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "pl.ctsms.zwierzaki.ZwierzakiMidlet"}); } });
        host.setDaemon(true); host.start();
        for (int i = 0; i < 200 && (ZwierzakiMidlet.screens == null || !ZwierzakiMidlet.screens.isShown()); i++) Thread.sleep(50);
        Thread.sleep(1000);
        GameScene.tutorialEnabled = false;
        ZwierzakiMidlet.currentLevel = Integer.parseInt(System.getProperty("lvl", "1"));
        synchronized (ZwierzakiMidlet.screens) { ZwierzakiMidlet.instance.requestState(3, 0); }
        String sc = System.getProperty("sc", "boss");
        for (int i = 0; i < Integer.getInteger("n", 80); i++) { Thread.sleep(100); log(sc); if (i % 2 == 0) shot(sc + i);
            if (GameScene2.state == 2 && !GameScreen.inputLocked && sc.equals("timeout")) { key(-4); }
            if (GameScene2.state == 10 && !ZwierzakiMidlet.screens.isDialogOpen() && sc.equals("timeout")) { key(-5); }
            if (sc.equals("pick")) {
                GameScene2 b = bb();
                System.out.println("  mode=" + b.cameraMode + " slots=" + b.characterSlots[0] + b.characterSlots[1] + b.characterSlots[2] + b.characterSlots[3] + " dbg=" + GameScene2.debugMode);
                if (GameScene2.state == 2 && !GameScreen.inputLocked && !ZwierzakiMidlet.screens.isDialogOpen() && b.cameraMode == 2) key(-3);
                else if (ZwierzakiMidlet.screens.isDialogOpen() && ZwierzakiMidlet.subState == 4120) { shot("pick"); ZwierzakiMidlet.screens.dialog.selectedIndex = 1; key(-5); }
                else if (ZwierzakiMidlet.screens.isDialogOpen() && ZwierzakiMidlet.subState == 4121) { ZwierzakiMidlet.screens.dialog.selectedIndex = 0; key(-5); }
                else if (GameScene2.state == 2 && b.cameraMode == 1 && !ZwierzakiMidlet.screens.isDialogOpen()) { shot("picked"); break; }
            }
            if (sc.equals("win")) {
                if (GameScene2.state == 2 && !GameScreen.inputLocked) key(-4);
                if (GameScene2.state == 4 && !GameScreen.inputLocked) { for (int j = 0; j < 6; j++) key(-2); for (int j = 0; j < 10; j++) key(-3); key(-5); }
                if (GameScene2.state == 6) synchronized (ZwierzakiMidlet.screens) { for (int b = 0; b < bb().bodies.length; b++) bb().bodies[b].onHit(new float[] {0, -1}, 10000, 0); }
                if (GameScene2.state == 10 && !ZwierzakiMidlet.screens.isDialogOpen()) { shot("res"); key(-5); }
                if (ZwierzakiMidlet.screens.isDialogOpen() && ZwierzakiMidlet.subState == 4111) { System.out.println("dialog 4111 -> Nie"); key(-4); key(-5); }
                if (ZwierzakiMidlet.screens.isDialogOpen() && ZwierzakiMidlet.subState == 4124) { System.out.println("dialog 4124"); key(-5); }
            }
        }
    }
}
