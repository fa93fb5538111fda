/*
 * Serves the "wallpaper.*" page calls: the data list, setting and reading the current wallpaper,
 * setting and reading the wallpaper ability flag, and screen metrics. A null parameter object
 * rejects every call, including getters that never read it. Setting a wallpaper is delegated with
 * the callback to WallpaperApplier, and setAbility is posted to the UI thread as SetAbilityTask,
 * so those replies are sent elsewhere. Unrecognized names get no reply.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.base.system.DeviceInfo2;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.wallpaper.WallpaperHelper;
import com.alrivik.feature.wallpaper.WallpaperInfoLogic;
import com.alrivik.feature.wallpaper.bean.WallpaperSetBean;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import appconfig.AppConfig;
import jsapi.JsApiHandler;
import jsapi.JsApiCallback;
import org.json.JSONArray;
import org.json.JSONObject;
import util.StringUtils2;
import wallpaper.WallpaperApplier;

public class WallpaperJsApiHandler implements JsApiHandler
{
    @Override
    public boolean checkAuth(String namespace, String name, String intanceId) {
        // Every namespace, name and instance is authorized.
        return true;
    }

    @Override
    public boolean shouldInvokeInMainThread(String value) {
        // Calls run on the bridge's thread, which is why setAbility is posted to the UI thread.
        return false;
    }

    @Override
    public String execute(final String name, JSONObject param, int callbackId,
        final String instanceId, final JsApiCallback callback) {
        if (null == param) {
            // The callback is used without a null check on every path, so a non-null callback is
            // required.
            callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return null;
        }
        if (StringUtils2.isEqual(name, "wallpaper.getDataList")) {
            String dataList = WallpaperInfoLogic.getInstance().getDataList();
            // The list is returned as the string WallpaperInfoLogic produces, without parsing it.
            callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, dataList));
        } else if (StringUtils2.isEqual(name, "wallpaper.setWallpaper")) {
            WallpaperSetBean wallpaperSetBean = null;
            // The whole parameter object is serialized and mapped onto WallpaperSetBean with
            // fastjson; a parse failure leaves the bean null.
            String jsonStr = param.toString();
            try {
                wallpaperSetBean = JSON.parseObject(jsonStr, WallpaperSetBean.class);
            } catch (Exception e) {
                // setWallpaper reports the failure of a null bean once.
            }
            // Receives the callback, so the reply for this call comes from WallpaperApplier, not
            // from this method.
            WallpaperApplier.setWallpaper(wallpaperSetBean, callback, true);
        } else if (StringUtils2.isEqual(name,"wallpaper.getWallpaper")) {
            try {
                // Stored official collection JSON is returned as it is when present and parsable;
                // otherwise a fallback object is built below.
                String officialWallpaperData = AppConfig.getInstance().getString("setting_offical_collection_wallpaper_json", "");
                JSONObject json = null;
                if (StringUtils2.isNotEmpty(officialWallpaperData)) {
                    try {
                        // Invalid stored JSON is ignored, which leaves json null and selects the
                        // fallback.
                        json = new JSONObject(officialWallpaperData);
                    } catch (Exception ignore) {
                    }
                }
                if (json == null) {
                    json = new JSONObject();
                    JSONObject listJsonObject = new JSONObject();
                    listJsonObject.put("showLogo", AppConfig.getInstance().getBoolean("setting_enable_logo", true));
                    listJsonObject.put("isDarkColor", WallpaperHelper.isDarkColor());
                    String imageLocalFilePath = WallpaperHelper.getLocalWallpaperPath();
                    File file = new File(imageLocalFilePath);
                    // A missing local file is reported as "" rather than a path that no longer
                    // exists.
                    if (!file.exists()) {
                        imageLocalFilePath = "";
                    }
                    listJsonObject.put("imageLocalFilePath", imageLocalFilePath);
                    listJsonObject.put("imageUrl", AppConfig.getInstance().getString("setting_offical_wallpaper_url", ""));
                    // Fallback shape: a "list" with one entry holding the current settings,
                    // "setIndex" 0 pointing at that entry, and "type" "0".
                    JSONArray jSONArray = new JSONArray();
                    jSONArray.put(listJsonObject);
                    json.putOpt("list", jSONArray);
                    json.put("setIndex", 0);
                    json.put("type", "0");
                }
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json));
            } catch (Exception ignore) {
                // Any failure while building either form is reported as UNKNOWN_ERROR with an
                // empty payload.
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        } else if (StringUtils2.isEqual( name,"wallpaper.setAbility")) {
            // SetAbilityTask receives this handler, the parameters and the callback, so the reply
            // is sent from the UI thread.
            ThreadManager.post(ThreadManager.THREAD_UI, new SetAbilityTask(this, param, callback));
        } else if (StringUtils2.isEqual( name,"wallpaper.getAbility")) {
            try {
                JSONObject json = new JSONObject();
                json.put("isEnable", ResourceUtil.isWallpaperAbilityEnabled());
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json));
            } catch (Exception ignore) {
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        } else if (StringUtils2.isEqual( name,"wallpaper.getWallpaperMetaInfo")) {
            try {
                JSONObject json = new JSONObject();
                // "wallpaperScale" is filled with the density dpi value, and width and height come
                // from the same device info instance.
                DeviceInfo2 deviceInfo = DeviceInfo3.INSTANCE;
                json.put("wallpaperWidth", deviceInfo.getDeviceWidth());
                json.put("wallpaperHeight", deviceInfo.getDeviceHeight());
                json.put("wallpaperScale", deviceInfo.getDensityDpi());
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json));
            } catch (Exception ignore) {
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        }
        // Always returns null; replies go only through the callback or the code it was handed to.
        return null;
    }
}
