/*
 * When the split install cannot start, cancels the owning monitor, which drops its timeout and
 * listener and lets a later ensureModulesInstalled call retry.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import com.google.android.play.core.tasks.OnFailureListener;

import java.util.Objects;

public final class InstallStartFailureListener implements OnFailureListener{
    public final OnDeviceModelManager.InstallMonitor monitor;

    public InstallStartFailureListener(OnDeviceModelManager.InstallMonitor monitor){
        this.monitor=monitor;
    }
    @Override
    public final void onFailure(Exception error){
        monitor.cancel();
        Objects.toString(error);
    }
}
