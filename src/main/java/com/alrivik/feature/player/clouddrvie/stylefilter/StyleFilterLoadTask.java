/*
 * Carries the six arguments of CloudStyleFilterController.onSessionChanged so they can be handed
 * across threads: running the task does not make the call directly but posts a lambda through
 * ThreadManager.post, and that lambda makes it. All fields are final, so the posted call sees
 * exactly the values given to the constructor.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterController;
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterPreferenceContext;
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterSelection;
import com.ucweb.common.util.thread.ThreadManager;

public final class StyleFilterLoadTask implements Runnable {
    public final CloudStyleFilterController owner;
    public final StyleFilterController params;
    public final StyleFilterPreferenceContext styleConfig;
    public final Store store;
    public final long timestamp;
    public final StyleFilterSelection callback;

    public StyleFilterLoadTask(CloudStyleFilterController cloudStyleFilterController, StyleFilterController styleFilterController, StyleFilterPreferenceContext context, Store store, long sessionId, StyleFilterSelection callback) {
        this.owner = cloudStyleFilterController;
        this.params = styleFilterController;
        this.styleConfig = context;
        this.store = store;
        // The sessionId argument is kept in the field named timestamp and passed on unchanged as
        // onSessionChanged's fifth argument.
        this.timestamp = sessionId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ThreadManager.post(2, () -> CloudStyleFilterController.onSessionChanged(this.owner, this.params, this.styleConfig, this.store, this.timestamp, this.callback));
    }
}
