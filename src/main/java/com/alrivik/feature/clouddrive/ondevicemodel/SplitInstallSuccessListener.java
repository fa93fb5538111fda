/*
 * Success listener for a split-install request. It checks that a captured session state belongs to
 * the request of the manager's current install monitor and, if so, cancels the monitor and, when
 * action is 5, loads the native libraries. Results reaching a monitor that is no longer current
 * are ignored.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.tasks.OnSuccessListener;

public final class SplitInstallSuccessListener implements OnSuccessListener {

    public final OnDeviceModelManager.InstallMonitor session;
    public final SplitInstallSessionState state;
    public final int action;

    public SplitInstallSuccessListener(OnDeviceModelManager.InstallMonitor session, SplitInstallSessionState state, int action) {
        this.session = session;
        this.state = state;
        this.action = action;
    }

    @Override
    public final void onSuccess(Object result) {
        Integer sessionId = (Integer) result;
        OnDeviceModelManager outer = session.getOwner();
        // A monitor replaced since the request was made must not act on this result.
        if (OnDeviceModelManager.getInstallMonitor(outer) != session) {
            return;
        }

        boolean matches;
        // A non-zero id is matched against the state's session id; a zero id instead requires both
        // model module names in the state.
        if (sessionId != 0) {
            matches = state.sessionId() == sessionId;
        } else {
            matches = state.moduleNames().contains("on_device_model_ocr")
                    && state.moduleNames().contains("on_device_model_runtime");
        }
        if (!matches) {
            return;
        }

        // The monitor is cancelled before any loading, whatever the action.
        session.cancel();
        if (action == 5) {
            OnDeviceModelManager.loadNativeLibrariesOf(outer);
        } else {
            state.errorCode();
        }
    }
}
