/*
 * Reports a failed load: writes an error tip for the given code into the shared parameter map,
 * then tells the callback the load failed, with no items.
 */
package com.talvovex.home.tab.idea;

import com.talvovex.xchannel.mvp.ChannelPresenter;
import com.talvovex.xchannel.mvp.ListCallback;
import com.talvovex.xlist.XLoadingFooter;

import java.util.Map;

public final class ASHomeIdeaErrorTask implements Runnable {
    public ASHomeIdeaErrorTask(Map errorParams, int errorCode, ChannelPresenter.DataCallback loadCallback) {
        this.errorParams = errorParams;
        this.errorCode = errorCode;
        this.loadCallback = loadCallback;
    }

    @Override
    public final void run() {
        if (this.errorParams != null) {
            // The map is changed in place, so whoever holds it sees the tip once run has finished.
            this.errorParams.put("error_tips", XLoadingFooter.getErrorTips(this.errorCode));
        }
        // The callback must be a ListCallback, or the cast throws ClassCastException.
        if (loadCallback != null) {
            ((ListCallback) loadCallback).onLoadResult(false, null, 0);
        }
    }

    public final Map errorParams;
    public final ChannelPresenter.DataCallback loadCallback;
    public final int errorCode;
}
