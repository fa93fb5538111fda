package tabconfig;

/**
 * The top bar a camera tab asks for while it is active. A tab that sets none gets the shared
 * default (DefaultTabConfigs.TOP_CONFIG), the bar as the camera window lays it out.
 */
public class TabTopConfig {

    private boolean visible = true;
    private boolean showBack;

    /** Whether the top bar is shown while the tab is active; shown unless set. */
    public TabTopConfig setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Whether the bar shows a back button; hidden unless set. */
    public TabTopConfig setShowBack(boolean showBack) {
        this.showBack = showBack;
        return this;
    }

    public boolean isShowBack() {
        return showBack;
    }
}
