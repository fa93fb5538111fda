/*
 * A mutable boolean flag, false at first, whose setter returns the holder so calls can chain.
 */
package app.share6;

public class FlagHolder {
    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public FlagHolder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
