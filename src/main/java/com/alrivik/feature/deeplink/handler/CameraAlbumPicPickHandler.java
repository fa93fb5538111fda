/*
 * Handles the pic_pick and wx_import deep-link types, which open an image picker or an import flow
 * and attach a result callback. handleDeepLink URL-decodes the link data into a JSONObject and
 * hands it to PicPickAction or WxImportAction according to the link type. Both actions parse the
 * same ImportConfig and obtain their callback from createImagePickerCallback, which chooses it
 * from the function field. The handler also owns one loading view: showLoading creates it and can
 * post a timeout, and dismissLoading or the timeout removes it. parseCachedImages converts a
 * picker result string into cache entries.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import codes.MessageCodes;
import com.bririlin.browser.R;
import com.bririlin.scank.ScankHolder;
import com.bririlin.scank.config.DefaultSKConfigProvider;
import com.bririlin.scank.config.SKImportConfig;
import com.uc.base.jssdk.JSApiParams;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.wximport.WXImportController;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;
import appcontext.AppContextHolder;
import logging.Logger2;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import jsapi.JsApiCallback;
import messaging.MessageCenter;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraAlbumPicPickHandler implements DeepLinkHandler {

    /**
     * One strategy per deep-link type; each receives the whole decoded JSON parameter object.
     */
    private interface ActionHandler {
        void handle(JSONObject param);
    }

    /**
     * Values read from the link's JSON. extras holds every top-level key of that object, including
     * the ones also copied into the named fields, and is passed on to CameraAlbumResultCallback.
     */
    private static class ImportConfig {
        int maxCount;
        String entry;
        String pageEntry;
        String function;
        final HashMap<String, Object> extras = new HashMap<>();
    }

    /**
     * Created on the first showLoading and reused afterwards; showLoading, dismissLoading and
     * dismissTask all operate on this one view.
     */
    private CameraLoadingView loadingView;

    private static ImportConfig parseImportConfig(JSONObject config) {
        ImportConfig importConfig = new ImportConfig();
        try {
            // All keys are copied into extras first, so extras is complete even when the lookups
            // below fail.
            Iterator<String> iterator = config.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                importConfig.extras.put(key, config.opt(key));
            }
            // max_count is required. getInt throws if it is missing or not numeric; the exception
            // is logged, maxCount stays 0 and entry, pageEntry and function stay null instead of
            // empty.
            importConfig.maxCount = config.getInt("max_count");
            importConfig.entry = config.optString("entry", "");
            importConfig.pageEntry = config.optString("page_entry", "");
            importConfig.function = config.optString("function", "");
        } catch (Exception exception) {
            Logger2.error("", exception);
        }
        return importConfig;
    }

    /**
     * 解析图片列表并写入缓存；包含 gif 时提示并返回 null。
     */
    public static List<CacheEntry.CacheImageEntry> parseCachedImages(String paths) {
        // The input must be an object with a nonzero status and a data array of objects carrying
        // file_path; for example {"status":1,"data":[{"file_path":"/a.jpg"}]} yields one entry. A
        // zero or missing status, a missing data array or malformed JSON returns null. Elements
        // that are not objects, or that have no file_path, are skipped.
        try {
            JSONObject jsonObject = new JSONObject(paths);
            if (jsonObject.optInt("status", 0) == 0) {
                return null;
            }
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                ArrayList<CacheEntry.CacheImageEntry> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                    if (jsonObject2 != null) {
                        String name = jsonObject2.optString("file_path");
                        if (!TextUtils.isEmpty(name)) {
                            // Entries are checked in order, so the ones before the first gif are
                            // already in the cache when null is returned. For example, a.jpg
                            // followed by b.gif caches a.jpg, shows the toast and returns null.
                            if (name.toLowerCase().endsWith(".gif")) {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraAlbumPicPickHandler_e99d4758), 0);
                                return null;
                            }
                            // Each entry gets the same lifetime value in the constructor and in
                            // setTtl, is stamped with the current time, and is put into the shared
                            // cache before it is added to the list.
                            CacheEntry.CacheImageEntry source = new CacheEntry.CacheImageEntry(600000L);
                            source.setSource(ImageSourceCacher.createSource(""));
                            source.setTimestamp(System.currentTimeMillis());
                            source.setTtl(600000L);
                            source.setFilePath(name);
                            CacheManager.getInstance().getCache().put(source);
                            list.add(source);
                        }
                    }
                }
                // An empty data array yields an empty list, not null.
                return list;
            }
        } catch (JSONException jSONException) {
            Logger2.error("", jSONException);
        }
        return null;
    }

    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        final JSONObject param;
        try {
            // The link data must be a URL-encoded JSON object. Missing or malformed data makes the
            // link unhandled before the type is looked at.
            String query = deepLink.getData();
            query = URLDecoder.decode(query, "UTF-8");
            param = new JSONObject(query);
        } catch (Exception e) {
            return false;
        }
        ActionHandler handler = null;
        // Types other than pic_pick and wx_import are still reported as handled, with no action
        // taken.
        if (TextUtils.equals(deepLink.getType(), "pic_pick")) {
            handler = new PicPickAction();
        } else if (TextUtils.equals(deepLink.getType(), "wx_import")) {
            handler = new WxImportAction();
        }
        if (handler != null) {
            handler.handle(param);
        }
        return true;
    }

    /**
     * Timeout path for showLoading: shows a toast and then removes the loading view. showLoading
     * and dismissLoading cancel this same instance through removeRunnable.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraAlbumPicPickHandler_0855cead), 1);
            dismissLoading(CameraAlbumPicPickHandler.this);
        }
    };

    /**
     * The view starts invisible. When it has no parent, the current window is requested with an
     * AttachLoadingCallback for this handler. Any pending timeout is cancelled before a new one is
     * posted, so with repeated calls only the latest timeout counts. A timeOutMs of zero or less
     * posts no timeout, and the view stays until dismissLoading.
     */
    public static void showLoading(CameraAlbumPicPickHandler handler, String message, long timeOutMs) {
        if (handler.loadingView == null) {
            handler.loadingView = new CameraLoadingView(AppContextHolder.getContext());
            handler.loadingView.setVisibility(View.INVISIBLE);
        }
        handler.loadingView.setLoadingText(message);
        if (handler.loadingView.getParent() == null) {
            MessageCenter.getInstance().sendMessageForResult(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, new AttachLoadingCallback(handler));
        }
        handler.loadingView.show();
        final Runnable task = handler.dismissTask;
        ThreadManager.removeRunnable(task);
        if (timeOutMs > 0) {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, task, timeOutMs);
        }
    }

    static CameraLoadingView getLoadingView(CameraAlbumPicPickHandler handler) {
        return handler.loadingView;
    }

    /**
     * Cancels the pending timeout, then posts to the UI thread to dismiss the view and detach it
     * from its parent. It reads loadingView, so showLoading must have created the view first.
     */
    static void dismissLoading(CameraAlbumPicPickHandler handler) {
        final Runnable task = handler.dismissTask;
        ThreadManager.removeRunnable(task);
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                Logger2.info(handler.loadingView);
                handler.loadingView.dismiss();
                if (handler.loadingView.getParent() != null) {
                    ((ViewGroup) handler.loadingView.getParent()).removeView(handler.loadingView);
                }
            }
        });
    }

    public class PicPickAction implements ActionHandler {

        @Override
        public void handle(JSONObject param) {
            // force_max_count defaults to false and exit_window to true. The wxImportEnable and
            // pdfImportEnable flags are forwarded only when the link contains them.
            JSONObject arg = new JSONObject();
            try {
                ImportConfig config = parseImportConfig(param);
                int maxCount = config.maxCount;
                String entry = config.entry;
                String pageEntry = config.pageEntry;
                String function = config.function;
                arg.put("file_type", "image");
                arg.put("maxCount", maxCount);
                arg.put("forceMaxCount", param.optBoolean("force_max_count", false));
                arg.put("exit_window", param.optBoolean("exit_window", true));
                if (param.has("wxImportEnable")) {
                    arg.put("wxImportEnable", param.optBoolean("wxImportEnable", true));
                }
                if (param.has("pdfImportEnable")) {
                    arg.put("pdfImportEnable", param.optBoolean("pdfImportEnable", true));
                }
                // maxPickCount is added only for multi-select: max_count 3 sends both maxCount and
                // maxPickCount as 3, while max_count 1 sends only maxCount.
                if (maxCount > 1) {
                    arg.put("maxPickCount", maxCount);
                }
                JsApiCallback jsApiCallback = createImagePickerCallback(function, entry, pageEntry, maxCount, config.extras);
                JSApiParams apiParams = new JSApiParams();
                apiParams.setArgs(arg);
                // The payload is an Object[] of the JS API params, the callback, the entry, an
                // empty string and the unknown sub-tab, in that order. Any exception while
                // building or sending it is only logged.
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_IMAGE_PICKER, 0, 0,
                        new Object[]{apiParams, jsApiCallback, entry, "", CameraSubTabID.UNKNOWN_TAB});
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
    }

    /**
     * A function of combine_pic gives a CameraAlbumPickCallback bound to this handler with the
     * entry and page entry. Any other non-empty function gives a CameraAlbumResultCallback
     * carrying maxCount and extras. A null or empty function gives a NoopResultCallback.
     */
    private JsApiCallback createImagePickerCallback(String function, String entry, String pageEntry, int maxCount, Map extras) {
        if (!TextUtils.isEmpty(function) && "combine_pic".equals(function)) {
            return new CameraAlbumPickCallback(this, entry, pageEntry);
        } else if (!TextUtils.isEmpty(function)) {
            return new CameraAlbumResultCallback(function, maxCount, extras);
        }
        return new NoopResultCallback();
    }

    public class WxImportAction implements ActionHandler {

        @Override
        public void handle(JSONObject param) {
            // Nothing happens unless the import config enables the image-picker scene; the
            // provider is cast to DefaultSKConfigProvider to reach that config.
            if (!((DefaultSKConfigProvider) ScankHolder.getInstance().getConfigProvider()).getImportConfig().isSceneEnabled(SKImportConfig.Scene.IMAGE_PICKER)) {
                return;
            }
            try {
                ImportConfig config = parseImportConfig(param);
                int maxCount = config.maxCount;
                String entry = config.entry;
                String pageEntry = config.pageEntry;
                String function = config.function;
                // The request always asks for images and uses the same callback selection as the
                // picker path.
                WXImportController.ImportRequest request = new WXImportController.ImportRequest();
                request.maxCount = maxCount;
                request.importType = "image";
                request.callback = createImagePickerCallback(function, entry, pageEntry, maxCount, config.extras);
                MessageCenter.getInstance().sendMessage(MessageCodes.WX_IMPORT, 0, 0, request);
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
    }

}
