/*
 * Abstract base for drawable layers: public position and size fields, a required paint, and update
 * and key hooks that do nothing unless a subclass overrides them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Overlay {
    public int x;
    public int y;
    public int width;
    public int height;

    protected Overlay() {
    }

    protected Overlay(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void paint(Graphics g);

    public void update() {
    }

    public void handleKey(int keyCode, int gameKey) {
    }

    public void handleKeyRepeat(int keyCode, int gameKey) {
    }

    public void onKeyRelease(int keyCode, int gameKey) {
    }
}
