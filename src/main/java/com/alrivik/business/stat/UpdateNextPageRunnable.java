/*
 * Holds a property map and, when run, hands it to updateNextPageProperties on the default tracker
 * from UTAnalytics.
 */
package com.alrivik.business.stat;

import com.ut.mini.UTAnalytics;

import java.util.Map;

public final class UpdateNextPageRunnable implements Runnable {
    public final Map props;

    public UpdateNextPageRunnable(Map props) {
        this.props = props;
    }

    @Override
    public final void run() {
        boolean enabled = PageTracker.Impl.enabled;
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(props);
    }
}
