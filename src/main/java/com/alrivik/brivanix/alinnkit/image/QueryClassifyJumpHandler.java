/*
 * Handles the camera.queryClassifyJump JS API by sending an image, given as a cache id or a URL,
 * to the camera feature that matches classifyType. execute validates the parameters, builds the
 * entry name and dispatches on classifyType. search_question and qr_code use the cache id
 * directly, or first run ImageCacheTask on a worker thread to turn the URL into one. certificate,
 * nature and form go straight to PaperClassifyActions. qr_code ends in classifyByCacheId, which
 * decodes a QR code from the cached image and opens the result through OpenUrlCallback.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.feature.study.edit.classify.PaperClassifyActions;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import webcache.BitmapCompressor;
import imaging.BitmapUtil;
import app.files.FileUtils2;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;

public class QueryClassifyJumpHandler implements JsApiHandler {
    /**
     * Weak reference to the latest form loading view. It is set by JsApiQueryClassifyJumpHandler$2
     * on the UI thread and read through getLoadingView, and it may be null or already cleared.
     */
    private static WeakReference<CameraLoadingView> loadingView;

    static WeakReference getLoadingView() {
        return loadingView;
    }

    static void setLoadingView(WeakReference weakReference) {
        loadingView = weakReference;
    }

    /**
     * When the file path does not exist, the user sees the same toast string that OpenUrlCallback
     * shows for an empty result.
     */
    private static void classifyByCacheId(String cacheId, String loadFrom) {
        String path = CacheEntry2.getFilePath(cacheId);
        if (FileUtils2.isPathExists(path)) {
            // The bitmap is loaded with BitmapCompressor.load(path, 1000L, true, null, null), and
            // QR decoding hands its text to OpenUrlCallback, which opens it or toasts when it is
            // empty.
            BitmapUtil.decodeQrCode(BitmapCompressor.load(path, 1000L, true, null, null), true, new OpenUrlCallback(loadFrom));
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiQueryClassifyJumpHandler_42731c9e), 0);
        }
    }

    @Override
    public boolean checkAuth(String pageUrl, String host, String auth) {
        return JsSdkBridge.getInstance().checkAuth(pageUrl, host, auth);
    }

    @Override
    public boolean shouldInvokeInMainThread(String api) {
        // Returns false for every api name.
        return false;
    }

    @Override
    public String execute(String url, JSONObject params, int who, String from, JsApiCallback jsApiCallback) {
        // Any other api name falls through to return null without calling jsApiCallback.
        if ("camera.queryClassifyJump".equals(url)) {
            if (params == null) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return null;
            }
            String classifyType = params.optString("classifyType");
            String cacheId = params.optString("cacheId");
            String originUrl = params.optString("imageUrl");
            // entry defaults to "questionsearch". Most branches use it with "_query" appended, so
            // "homework" becomes "homework_query", but form receives the plain entry.
            String loadFrom = params.optString("entry", "questionsearch");
            String loadFrom2 = loadFrom + "_query";
            // classifyType is required, and at least one of cacheId and imageUrl must be present;
            // certificate ignores both once this check passes.
            if (TextUtils.isEmpty(classifyType) || (TextUtils.isEmpty(cacheId) && TextUtils.isEmpty(originUrl))) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is empty"));
            } else {
                switch (classifyType) {
                    case "search_question":
                        if (!TextUtils.isEmpty(cacheId)) {
                            PaperClassifyActions.sendCameraQuery(cacheId, originUrl, loadFrom2);
                            break;
                        } else {
                            // With only a URL, the image is first downloaded and cached off the
                            // calling thread, and the query is sent with the new entry id. Nothing
                            // is sent if the download fails, because ImageCacheTask then skips the
                            // callback.
                            ValueCallback<String> valueCallback = imageCacheId -> PaperClassifyActions.sendCameraQuery(imageCacheId, originUrl, loadFrom2);
                            ThreadManager.execute(new ImageCacheTask(originUrl, valueCallback));
                            break;
                        }
                    case "certificate":
                        PaperClassifyActions.openLicensePhoto(loadFrom2);
                        break;
                    case "nature":
                        // Both values pass through as given, so one of them may be empty here.
                        PaperClassifyActions.openUniversalResult(cacheId, originUrl, loadFrom2);
                        break;
                    case "qr_code":
                        if (!TextUtils.isEmpty(cacheId)) {
                            classifyByCacheId(cacheId, loadFrom2);
                            break;
                        } else {
                            ValueCallback<String> valueCallback2 = new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String absolutePath) {
                                    // Receives the cache entry id from ImageCacheTask, which
                                    // classifyByCacheId then resolves to a file path.
                                    QueryClassifyJumpHandler.classifyByCacheId(absolutePath, loadFrom2);
                                }
                            };
                            ThreadManager.execute(new ImageCacheTask(originUrl, valueCallback2));
                            break;
                        }
                    case "form":
                        // Two fresh ids from PaperImageInfo.generateId are passed. Loading text is
                        // shown by posting JsApiQueryClassifyJumpHandler$2 to the UI thread,
                        // because that runnable builds and attaches a view.
                        PaperClassifyActions.extractTable(PaperImageInfo.generateId(), PaperImageInfo.generateId(), loadFrom, cacheId, originUrl, loadingText -> ThreadManager.post(ThreadManager.THREAD_UI, new JsApiQueryClassifyJumpHandler$2(loadingText)));
                        break;
                    // An unknown classifyType is ignored, and no reply is sent.
                    default:
                        break;
                }
            }
        }
        // Both returns are null; replies go only through jsApiCallback.
        return null;
    }
}
