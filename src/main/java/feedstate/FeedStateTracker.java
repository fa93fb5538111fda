package feedstate;

import appstatus.AppStatusHelper;

/**
 * Tells a feeds page whether a change of its feeds' state should redraw them now: it is active
 * from {@link #start()} until {@link #stop()}, while the app runs in front.
 */
public class FeedStateTracker {
    private boolean started;

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isActive() {
        return started && AppStatusHelper.isForeground();
    }
}
