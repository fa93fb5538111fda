/*
 * Serves four "cloudsync.*" page calls: set the navigation sync switch, read it, read the master
 * sync switch, and show a sync guide dialog for bookmarks, wallpaper or bookshelf. Names it does
 * not recognize get no reply. Calls are not moved to the main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;

import app.sync2.CloudSyncSwitch;
import jsapi.JsApiHandler;
import jsapi.JsApiCallback;
import org.json.JSONObject;
import syncguide.SyncSettingGuide;

public class CloudSyncJsApiHandler implements JsApiHandler {
    @Override
    public boolean checkAuth(String namespace, String name, String intanceId) {
        // Every namespace, name and instance is authorized.
        return true;
    }

    @Override
    public boolean shouldInvokeInMainThread(String value) {
        // Calls run on the bridge's own thread rather than the main thread.
        return false;
    }

    @Override
    public String execute(String channelName, JSONObject param, int callbackId, final String instanceId,
                          final JsApiCallback callback) {
        if ("cloudsync.setNaviSyncSettingAndNotify".equals(channelName)) {
            if (param == null) {
                // The set and guide paths call the callback without a null check, so they need a
                // non-null callback; only the two getters check for null.
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                // optBoolean returns false when isEnable is missing or not a boolean, so such a
                // call turns navigation sync off.
                boolean isOpen = param.optBoolean("isEnable");
                SyncSettingManager.getInstance().setSyncEnabled(SyncSettingType.NAVI, isOpen);
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        } else if ("cloudsync.getNaviSyncSetting".equals(channelName)) {
            if (callback != null) {
                try {
                    JSONObject resultData = new JSONObject();
                    // Reads through CloudSyncSwitch, while the setter above writes through
                    // SyncSettingManager.
                    resultData.put("isEnable", CloudSyncSwitch.isSyncEnabled(SyncSettingType.NAVI));
                    callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultData));
                } catch (Exception e) {
                    // A JSON failure is reported as UNKNOWN_ERROR with an empty payload.
                    callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
        } else if ("cloudsync.isCloudSyncEnable".equals(channelName)) {
            if (callback != null) {
                try {
                    JSONObject resultData = new JSONObject();
                    // Reports the master switch, not the navigation setting, under the same
                    // "isEnable" key.
                    resultData.put("isEnable", CloudSyncSwitch.isMasterSwitchOn());
                    callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultData));
                } catch (Exception e) {
                    callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
        } else if ("cloudsync.displayOpenSyncGuideDialog".equals(channelName)) {
            if (param == null) {
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                String type = param.optString("type");
                // A missing or unrecognized type shows no guide, but the call still replies OK.
                if ("bookmark".equals(type)) {
                    SyncSettingGuide.getInstance().showGuide(SyncSettingType.BOOKMARK);
                } else if ("wallpaper".equals(type)) {
                    SyncSettingGuide.getInstance().showGuide(SyncSettingType.WALLPAPER);
                } else if ("bookshelf".equals(type)) {
                    SyncSettingGuide.getInstance().showGuide(SyncSettingType.BOOKSHELF);
                }
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        }
        // Always returns null; replies go only through the callback.
        return null;
    }
}
