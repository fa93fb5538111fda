package modeswitch;

/**
 * The reader's mode switches the novel SDK asks the host for: whether the mode entry is shown,
 * whether the reader runs offline and whether it reads on by itself. Only the entry's visibility is
 * set (by the SDK through DalmeRiaConfig.setVisible); the tree names no switch for the other two,
 * so they stay off.
 */
public final class ModeSwitcher {

    private static final ModeSwitcher INSTANCE = new ModeSwitcher();

    private volatile boolean visible;

    private ModeSwitcher() {
    }

    public static ModeSwitcher getInstance() {
        return INSTANCE;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isOffline() {
        return false;
    }

    public boolean isAutoRead() {
        return false;
    }
}
