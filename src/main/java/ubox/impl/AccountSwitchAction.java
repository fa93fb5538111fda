/*
 * Answers the UI box app-info queries with fixed app name and platform strings, the device model
 * from Build, and the app version name.
 */
package ubox.impl;

import android.os.Build;

import com.uc.ubox.delegate.IUBoxAppInfoDelegate;
import com.alrivik.base.system.DeviceInfo3;

public class AccountSwitchAction implements IUBoxAppInfoDelegate {
    @Override
    public String getAppName() {
        return "qk_clouddrive";
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getVersion() {
        return DeviceInfo3.ScreenUtilHelper.getVersionName();
    }

    @Override
    public String getPlatform() {
        return "android";
    }
}
