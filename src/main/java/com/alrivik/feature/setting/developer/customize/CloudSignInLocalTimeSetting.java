/*
 * Debug switch backed by the boolean "clouddrive_signin_use_local_time" in the "flutter_dev"
 * shared preferences. It chooses whether cloud drive sign-in uses local time or server time.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.sdk.cms.utils.Logger;
import com.alrivik.ui.toast.ToastManager;

import apphost.AppHolder;
import config.CloudConfig;

class CloudSignInLocalTimeSetting implements devhandler.BooleanValueAccessor {
    @Override
    public Object getValue() {
        boolean use = CloudConfig.DEBUG;
        try {
            SharedPreferences prefs = SharedPreferencesUtils.getSharedPreferences(
                    AppHolder.getInstance().getAppContext(), "flutter_dev");
            // A null preferences object reads as off, and any throwable here is logged and also
            // reads as off.
            return prefs != null && prefs.getBoolean("clouddrive_signin_use_local_time", false);
        } catch (Throwable e) {
            Logger.e(e);
            return false;
        }
    }
    @Override
    public void setValue(Object o) {
        Boolean valueA = (Boolean) o;
        // Null becomes false; a non-Boolean value throws on the cast above, which is outside the
        // try.
        boolean enabled = Boolean.TRUE.equals(valueA);
        try {
            boolean use = CloudConfig.DEBUG;
            SharedPreferences prefs = SharedPreferencesUtils.getSharedPreferences(
                    AppHolder.getInstance().getAppContext(), "flutter_dev");
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putBoolean("clouddrive_signin_use_local_time", enabled);
                    try {
                        editor.apply();
                    } catch (Throwable e) {
                        // If apply() throws, it falls back to a synchronous commit() so the value
                        // is still written.
                        editor.commit();
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
        // The toast follows the requested value, so it is shown even when the write failed and was
        // only logged.
        ToastManager.getInstance().showToast(
                enabled ? "已用本地时间，可改系统时间测跨日" : "已用服务端时间，改系统时间无效",
                Toast.LENGTH_SHORT);
    }

    public CloudSignInLocalTimeSetting() {}
}
