package navigation;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * What the home page tells its navigation (the grid of site and tool icons) about itself.
 */
public final class NavigationManager {

    private static final NavigationManager INSTANCE = new NavigationManager();

    private NavigationManager() {
    }

    public static NavigationManager getInstance() {
        return INSTANCE;
    }

    /** The screen turned: the navigation lays its grid out anew for the new width. */
    public void onOrientationChanged() {
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_REFRESH_NAVIGATION);
    }
}
