/*
 * Abstract Overlay subclass that only passes an optional size through.
 */
package unnamed;

public abstract class BaseScreen extends Overlay {

    protected BaseScreen() {
    }

    protected BaseScreen(int width, int height) {
        super(width, height);
    }
}
