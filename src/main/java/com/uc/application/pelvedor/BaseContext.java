/*
 * Abstract base for the data a worker's JS context can read: view size, bundle load timestamps,
 * and app, device and bundle info objects whose fields carry JSIInterface. The constructor fills
 * app info from the registered HostService. If that service is absent, every app info field stays
 * null. Subclasses supply the context type and the init script.
 */
package com.uc.application.pelvedor;

import android.os.Build;
import android.text.TextUtils;

import com.uc.nezha.base.settings.SettingProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContext {
    public int width;
    public int height;
    /**
     * Copied into the instance's performance timing when the worker starts.
     */
    public long bundleLoadStart;
    public long bundleLoadEnd;
    public List<jsinject.JsInjectPlugin> jsInjectPlugins = new ArrayList<>();
    
    @com.uc.application.pelvedor.JSIInterface
    public AppInfo appInfo = new AppInfo();

    public static class AppInfo {
        @com.uc.application.pelvedor.JSIInterface
        public String ver, sver,prd,fr,bizEnv,userAgent,sdkVersion;
    }

    @com.uc.application.pelvedor.JSIInterface
    public DeviceInfo deviceInfo = new DeviceInfo();

    public static class DeviceInfo {
        /**
         * Taken from android.os.Build when the object is created.
         */
        @com.uc.application.pelvedor.JSIInterface
        public String brand = Build.BRAND;
        @com.uc.application.pelvedor.JSIInterface
        public String model = Build.MODEL;
    }

    @com.uc.application.pelvedor.JSIInterface
    public BundleInfo bundleInfo = new BundleInfo();

    public static class BundleInfo {
        @com.uc.application.pelvedor.JSIInterface
        public String rel = "";
    }

    @JSIInterface
    public String workerInitParams = null;
    public abstract String getType();

    public abstract String getInitJS();

    public List<jsinject.JsInjectPlugin> getInjectPlugins() {
        return null;
    }

    public void addJsInjectPlugin(jsinject.JsInjectPlugin plugin) {

    }

    public BaseContext() {
        HostService hostService = (HostService) com.uc.base.module.service.ModuleServices.get(HostService.class);

        // Without a HostService, all AppInfo fields remain null.
        if (hostService != null) {
            appInfo.ver = hostService.getVersion();
            appInfo.sver = hostService.getSubVersion();
            appInfo.prd="qk_clouddrive";
            appInfo.fr="android";
            appInfo.bizEnv = null;
            appInfo.sdkVersion = "3.2.1.11";
            String ua = hostService.getUserAgent();
            // A null or empty agent from the host falls back to the stored "current_ua_str"
            // setting.
            if (!TextUtils.isEmpty(ua)) {
                appInfo.userAgent = ua;
            } else {
                appInfo.userAgent = SettingProvider.getString("current_ua_str");
            }
        }
    }
}
