package mode;

/**
 * The reading center's simple mode, which its web page switches on ("1") or off. The book store
 * and circle pages read it for their stats.
 */
public final class ModeSwitcher {

    private static final ModeSwitcher INSTANCE = new ModeSwitcher();

    private volatile boolean simpleMode;

    private ModeSwitcher() {
    }

    public static ModeSwitcher getInstance() {
        return INSTANCE;
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    /** Whether simple mode is on. */
    public boolean isEnabled() {
        return simpleMode;
    }
}
