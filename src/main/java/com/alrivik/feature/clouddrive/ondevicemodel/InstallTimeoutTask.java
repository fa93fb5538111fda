/*
 * Runs 120 seconds after an InstallMonitor starts. If that monitor is still the active one, it
 * loads the native libraries when both modules are already installed, ignores any error while
 * checking or loading, and cancels the monitor either way.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import com.google.android.play.core.splitinstall.SplitInstallManager;

public final class InstallTimeoutTask implements Runnable{
    public final OnDeviceModelManager.InstallMonitor monitor;

    public InstallTimeoutTask(OnDeviceModelManager.InstallMonitor monitor){
        this.monitor=monitor;
    }
    @Override
    public final void run(){
        OnDeviceModelManager.InstallMonitor current=this.monitor;
        SplitInstallManager manager=current.manager;
        OnDeviceModelManager owner=current.getOwner();
        // A timeout left over from a replaced or cancelled monitor does nothing.
        if(OnDeviceModelManager.getInstallMonitor(owner)==current){
            try{
                if(manager.getInstalledModules().contains("on_device_model_ocr")&&manager.getInstalledModules().contains("on_device_model_runtime")){
                    OnDeviceModelManager.loadNativeLibrariesOf(owner);
                }
            } catch(Throwable ignored) {
            }
            current.cancel();
        }
    }
}
