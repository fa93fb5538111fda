/*
 * Base for camera tab actions that open the image picker and turn its JSON reply into cached image
 * entries. openImagePicker assembles picker options, asks the subclass for a reply callback
 * through buildPickerParams, and sends the whole request over MessageBus. parseImageList and
 * parseImageItems convert a picker reply into CacheEntry objects and register each one in
 * CacheManager's cache. host must be non-null before a picker is opened, because its window config
 * is read.
 */
package com.alrivik.feature.study.main.tab;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiParams;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.msg.MessageDef;

import logging.Logger;

import cameraparams.ConfigKeys;

import app.camera.viewmodel.BaseContext;

import jsapi.JsApiCallback;

import messaging.MessageBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ImagePickerActionHandler {
    /**
     * Hook checked at the start of each method. When it supports that method's id string, the call
     * goes to the hook and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    protected BaseContext host;
    protected CameraTab pickerCallback;

    /**
     * Malformed JSON is logged and yields null, the same result a failed or rejected pick gives,
     * so callers must handle null.
     */
    public static List<CacheEntry> parseImageList(String jsonStr) {
        ISurgeon surgeon = $surgeonFlag;
        boolean canAccess = InstrumentAPI.support(surgeon, "3");
        if (canAccess) {
            return (List) surgeon.surgeon$dispatch("3", new Object[]{jsonStr});
        }
        try {
            return parseImageItems(new JSONObject(jsonStr));
        } catch (JSONException e) {
            Logger.error("", e);
            return null;
        }
    }

    /**
     * Returns null when status is missing or 0, when data is absent or not an array, or when any
     * listed path ends in .gif. Otherwise it returns a list, possibly empty, built from the items
     * whose file_path is non-empty. Example: items a.jpg, an empty path and b.GIF give a cached
     * entry for a.jpg, skip the empty path, then lowercase b.GIF, match it, show a toast and
     * return null. The a.jpg entry stays in the cache.
     */
    public static List<CacheEntry> parseImageItems(JSONObject originData) {
        ISurgeon surgeon = $surgeonFlag;
        boolean canAccess = InstrumentAPI.support(surgeon, "4");
        if (canAccess) {
            return (List) surgeon.surgeon$dispatch("4", new Object[]{originData});
        }
        int status = originData.optInt("status", 0);
        if (status == 0) {
            return null;
        }
        JSONArray data = originData.optJSONArray("data");
        if (data != null) {
            List<CacheEntry> resultList = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    String filePath = item.optString("file_path");
                    if (!TextUtils.isEmpty(filePath)) {
                        // GIF images are rejected: the whole pick fails
                        if (filePath.toLowerCase().endsWith(".gif")) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BaseCameraActionHandler_49bf4e3c), 0);
                            return null;
                        }
                        // Each entry lives 600000 ms, set through both the constructor and
                        // setExpireTime.
                        CacheEntry entry = new CacheEntry(600000L);
                        String key = ImageSourceCacher.generateCacheId("");
                        entry.setImageKey(key);
                        entry.setTimestamp(System.currentTimeMillis());
                        entry.setExpireTime(600000L);
                        entry.setFilePath(filePath);
                        // Items without upload_source are tagged ALBUM.
                        entry.setUploadSource(item.optString("upload_source", "ALBUM"));
                        // Each entry is added to the shared cache at once, before the whole list
                        // is complete.
                        CacheManager.getInstance().getCache().addEntry(entry);
                        resultList.add(entry);
                    }
                }
            }
            return resultList;
        }
        return null;
    }

    public void setPickerCallback(CameraTab pickerCallback) {
        ISurgeon surgeon = $surgeonFlag;
        boolean canAccess = InstrumentAPI.support(surgeon, "5");
        if (canAccess) {
            surgeon.surgeon$dispatch("5", new Object[]{this, pickerCallback});
            return;
        }
        this.pickerCallback = pickerCallback;
    }

    /**
     * Single-pick shortcut: at most one image, with no forced count.
     */
    protected void openDefaultImagePicker(CameraSubTabID curTab, Map reqParam) {
        ISurgeon surgeon = $surgeonFlag;
        boolean canAccess = InstrumentAPI.support(surgeon, "1");
        if (canAccess) {
            surgeon.surgeon$dispatch("1", new Object[]{this, curTab, reqParam});
            return;
        }
        openImagePicker(1, curTab, false, reqParam);
    }

    protected void openImagePicker(int maxCount, CameraSubTabID curTab, boolean forceMaxCount, Map reqParam) {
        ISurgeon surgeon = $surgeonFlag;
        boolean canAccess = InstrumentAPI.support(surgeon, "2");
        if (canAccess) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(maxCount), curTab, Boolean.valueOf(forceMaxCount), reqParam});
            return;
        }
        JSONObject opt = new JSONObject();
        try {
            opt.put("file_type", "image");
            opt.put("maxCount", maxCount);
            opt.put("forceMaxCount", forceMaxCount);
            // maxPickCount is added only for multi-pick. For example, maxCount 3 sends maxCount=3
            // and maxPickCount=3, while maxCount 1 omits it.
            if (maxCount > 1) {
                opt.put("maxPickCount", maxCount);
            }
        } catch (Exception e) {
            // If the options cannot be built, no message is sent and no callback is requested.
            return;
        }
        // The subclass builds the callback that will receive the reply, using reqParam.
        JsApiCallback jsApiCallback = buildPickerParams(reqParam);
        JSApiParams jsParams = new JSApiParams();
        jsParams.setParams(opt);
        StudyCameraWindowConfig cameraConfig = this.host.getWindowConfig();
        // Picker source falls back to "default"; qcMode stays null when unset.
        String pickerSource = cameraConfig.getConfigValue(ConfigKeys.PICKER_SOURCE, "default");
        String qcMode = cameraConfig.getConfigValue(StudyCameraWindowConfig.qcMode, null);
        // The payload is an Object[] in a fixed order: params, callback, source, qcMode, tab. Any
        // receiver must index it the same way.
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_CAMERA_IMAGE_PICKER, 0, 0, new Object[]{jsParams, jsApiCallback, pickerSource, qcMode, curTab});
    }

    /**
     * Returns the callback that handles the picker reply for the given request map.
     */
    public abstract JsApiCallback buildPickerParams(Map<Object, Object> map);
}
