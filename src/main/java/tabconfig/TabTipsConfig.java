package tabconfig;

/**
 * Whether a camera tab shows the tips button while it is current (shown for a tab that sets
 * nothing, as the tips view model starts).
 */
public class TabTipsConfig {

    private boolean tipsEnabled = true;

    public boolean getTipsEnabled() {
        return tipsEnabled;
    }

    public TabTipsConfig setTipsEnabled(boolean tipsEnabled) {
        this.tipsEnabled = tipsEnabled;
        return this;
    }
}
