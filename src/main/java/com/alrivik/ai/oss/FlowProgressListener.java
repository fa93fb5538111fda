/*
 * Forwards each progress fraction into a Kotlin MutableStateFlow, setting the value inside
 * SuspendHelper.runInIO; state and the extra map are dropped.
 */
package com.alrivik.ai.oss;

import com.alrivik.feature.quamera.dialog.SuspendHelper;

import java.util.Map;

import kotlin.Unit;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class FlowProgressListener implements ProgressListener {

    public final MutableStateFlow flow;

    public FlowProgressListener(MutableStateFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void onProgress(float progress, int state, Map<String, Object> otherParams) {
        MutableStateFlow flow = this.flow;
        // A null flow turns every call into a no-op.
        if (flow != null) {
            SuspendHelper.INSTANCE.runInIO(() -> {
                flow.setValue(progress);
                return Unit.INSTANCE;
            });
        }
    }
}
