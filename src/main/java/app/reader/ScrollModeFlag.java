/*
 * Holds a single boolean, false until it is set.
 */
package app.reader;

public class ScrollModeFlag {
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
