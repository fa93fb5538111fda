package tabconfig;

/**
 * The bottom bar a camera tab asks for while it is active. A tab that sets none gets the shared
 * default (DefaultTabConfigs.BOTTOM_CONFIG), the bar as the camera window lays it out.
 */
public class TabBottomConfig {

    private boolean visible = true;

    /** Whether the bottom bar is shown while the tab is active; shown unless set. */
    public TabBottomConfig setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }
}
