/*
 * Serves camera-related JavaScript bridge calls by dispatching on the method name in execute. The
 * calls cover opening the word result window, downloading an image, turning base64 data or file
 * paths into image cache ids and back into base64, and a string key-value store. Results reach the
 * JsApiCallback directly, through a Runnable posted to the UI thread, or through the task run by
 * ThreadManager.execute; execute itself always returns null. The base64 branch and
 * convertCacheImage both register files in the shared ImageSourceCacher under the "convert"
 * identifier and CACHE_EXPIRE_TIME.
 */
package camera.jsapi;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.dococr.StringCacheHolder;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.files.FileUtils2;
import app.upload5.DocDetectImageSaver;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import messaging.MessageBus;
import util.StringUtils2;
import urlsign.UrlSigner;
import webcache.BitmapCompressor;
import webcache.BitmapPngEncoder;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraCacheJsApi implements JsApiHandler {
    @Override
    public boolean shouldInvokeInMainThread(String method) {
        // False only for the two base64 decode and encode methods, so those run off the main
        // thread. That is why their branches in execute hand every reply to ThreadManager.post on
        // THREAD_UI.
        return !(TextUtils.equals(method, "camera.convertCacheIdBase64") || TextUtils.equals(method, "camera.cacheIdToBase64"));
    }

    @Override
    public boolean checkAuth(String method, String host, String scheme) {
        // Authorization is delegated wholly to the JsSdkBridge singleton; this class adds no
        // per-method rules.
        return JsSdkBridge.getInstance().checkAuth(method, host, scheme);
    }

    @Override
    public String execute(String method, JSONObject param, int scene, String callbackId, JsApiCallback callback) {
        if (TextUtils.equals(method, "camera.openWordBoxWindow")) {
            String ocrStr = param.optString("ocrResult");
            String pageUrl = param.optString("webviewUrl");
            String imageCacheId = param.optString("showImageCacheId");
            String imageUrl = param.optString("showImageUrl");
            // The checkbox and dragging default to on, and the web menu stays enabled unless
            // disableWebMenu is true.
            boolean isShowCheckBox = param.optBoolean("showAllCheck", true);
            boolean isEnableDrag = param.optBoolean("enableDrag", true);
            boolean disableWebMenu = param.optBoolean("disableWebMenu", false);
            // Needs a non-empty ocrResult and webviewUrl, plus at least one of showImageCacheId or
            // showImageUrl. Because optString yields "" for missing keys, an absent key and an
            // empty one fail alike.
            if (!TextUtils.isEmpty(ocrStr) && !TextUtils.isEmpty(pageUrl) && (!TextUtils.isEmpty(imageCacheId) || !TextUtils.isEmpty(imageUrl))) {
                PageArguments pageArguments = new PageArguments()
                        .setImageCacheId(imageCacheId)
                        .setEnableDrag(isEnableDrag)
                        .setImageUrl(imageUrl)
                        .setShowAllCheck(isShowCheckBox)
                        .setOcrResult(ocrStr)
                        .setBizName("biz_word")
                        .setWebviewUrl(pageUrl)
                        .setDisableWebMenu(disableWebMenu);
                // The window is requested through the message bus with the arguments as payload,
                // and the callback fires as soon as sendMessage returns.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_COMMON_WORD_RESULT_WINDOW, 0, 0, pageArguments);
                JSONObject object = new JSONObject();
                // Putting an int under a literal key has no realistic failure, so the exception is
                // ignored.
                try {
                    object.put("code", 0);
                } catch (JSONException e) {
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
            } else {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is error"));
            }
            return null;
        }

        if (TextUtils.equals(method, "biz.downloadImage")) {
            String imageUrl = param.optString("imageurl");
            boolean bypassCache = param.optBoolean("noCache", false);
            // The JSON keys differ from the local names: useKuus selects the cloud-drive cookie
            // and expandParam runs the URL through UrlSigner.appendParams.
            boolean useCloudCookie = param.optBoolean("useKuus", false);
            boolean generateSuffix = param.optBoolean("parseSuffix", false);
            boolean useUcparam = param.optBoolean("expandParam", false);
            JSONObject headers = null;
            try {
                headers = param.optJSONObject("header");
            } catch (Throwable e) {
            }

            if (TextUtils.isEmpty(imageUrl)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is error"));
            } else {
                String imageUrlNew = imageUrl;
                if (useUcparam) {
                    imageUrlNew = UrlSigner.appendParams(imageUrl, false, false);
                }
                // These are effectively-final copies for BatchScanAutoTestAction, which gets the
                // callback and runs through ThreadManager.execute, so this branch sends no reply
                // itself for a non-empty URL.
                final String imageUrlFinal = imageUrlNew;
                final boolean bypassCacheFinal = bypassCache;
                final boolean useCloudCookieFinal = useCloudCookie;
                final JSONObject finalHeaders = headers;
                final boolean finalGenerateSuffix = generateSuffix;
                ThreadManager.execute(new BatchScanAutoTestAction(imageUrlFinal, bypassCacheFinal, useCloudCookieFinal, finalHeaders, callback, finalGenerateSuffix));
            }
            return null;
        }

        if (TextUtils.equals(method, "camera.convertCacheIdBase64")) {
            String imageBase64 = param.optString("imageBase64");
            if (TextUtils.isEmpty(imageBase64)) {
                ThreadManager.post(ThreadManager.THREAD_UI, new InvalidParamCallback(callback));
            } else {
                try {
                    // Only the png and jpeg data-URI prefixes are stripped. Any other prefix
                    // reaches Base64.decode unchanged, and a decoding failure lands in the catch
                    // below.
                    if (imageBase64.startsWith("data:image/png;base64,")) {
                        imageBase64 = imageBase64.replace("data:image/png;base64,", "");
                    }
                    if (imageBase64.startsWith("data:image/jpeg;base64,")) {
                        imageBase64 = imageBase64.replace("data:image/jpeg;base64,", "");
                    }
                    byte[] imageBuffer = Base64.decode(imageBase64, Base64.DEFAULT);
                    // Despite its name, imageId is the value passed to setFilePath. This branch
                    // repeats convertCacheImage's steps inline, using the same identifier
                    // constant.
                    String imageId = DocDetectImageSaver.saveToTempFile(imageBuffer);
                    CacheEntry2.CacheEntry cacheEntry = new CacheEntry2.CacheEntry(CACHE_EXPIRE_TIME);
                    cacheEntry.setFilePath(imageId);
                    ImageSourceCacher cacher = CacheManager.getInstance().getImageSourceCacher();
                    cacheEntry.setIdentifier(identifier);
                    cacher.add(cacheEntry);

                    // Both the success and failure replies are posted to THREAD_UI because this
                    // branch runs off the main thread.
                    ThreadManager.post(ThreadManager.THREAD_UI, new CommonStatParams(cacheEntry, callback));
                } catch (Exception e) {
                    ThreadManager.post(ThreadManager.THREAD_UI, new CropQuad(callback, e));
                }
            }
            return null;
        }

        if (TextUtils.equals(method, "camera.convertCacheIdPath")) {
            String path = param.optString("path");
            if (TextUtils.isEmpty(path)) {
                ThreadManager.post(ThreadManager.THREAD_UI, new InvalidParamCallback(callback));
            } else {
                try {
                    // Handling of the path is deferred to AssetStatTask on the UI thread. This
                    // method runs on the main thread, so the catch covers only a failure while
                    // posting.
                    ThreadManager.post(ThreadManager.THREAD_UI, new AssetStatTask(path, callback));
                } catch (Exception e) {
                    ThreadManager.post(ThreadManager.THREAD_UI, new DeleteButtonVisibilityListener(callback, e));
                }
            }
            return null;
        }

        if (TextUtils.equals(method, "camera.cacheIdToBase64")) {
            String cacheId = param.optString("cacheId");
            if (TextUtils.isEmpty(cacheId)) {
                ThreadManager.post(ThreadManager.THREAD_UI, new InvalidParamCallback(callback));
            } else {
                // An empty path means CyleRioHelper has no file for the cache id; that case is
                // reported through AppendFirstImportJob.
                String path = CyleRioHelper.getCacheFilePath(cacheId);
                if (TextUtils.isEmpty(path)) {
                    ThreadManager.post(ThreadManager.THREAD_UI, new AppendFirstImportJob(callback));
                } else {
                    try {
                        // sampleHeight defaults to 4000 and is handed to decodeSampledBitmap.
                        // compressFactor is capped at 1.0, so 1.5 becomes 1.0 while 0.6 stays 0.6;
                        // values below zero are not clamped here.
                        long sampleHeight = param.optLong("sampleHeight", 4000);
                        double compressFactor = Math.min(param.optDouble("compressFactor", 1.0), 1.0);
                        boolean isPng = param.optBoolean("isPng", false);

                        String base64 = null;
                        Bitmap bitmap = BitmapFactoryUtils.decodeSampledBitmap(path, sampleHeight);
                        // isPng picks BitmapPngEncoder, which takes no factor; otherwise the
                        // factor goes to BitmapCompressor as a float.
                        if (isPng) {
                            byte[] bytes = BitmapPngEncoder.encode(bitmap, true);
                            base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                        } else {
                            byte[] bytes = BitmapCompressor.compress(bitmap, (float) compressFactor, true);
                            base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                        }
                        final String temp = base64;
                        ThreadManager.post(ThreadManager.THREAD_UI, new Base64ResultRunnable(temp, callback));
                    } catch (Throwable e) {
                        ThreadManager.post(ThreadManager.THREAD_UI, new BubbleShowRunnable(callback, e));
                    }
                }
            }
            return null;
        }

        if (TextUtils.equals(method, "camera.saveDataInCache")) {
            String key = param.optString("key");
            if (StringUtils2.isEmpty(key)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "key can't be null"));
                return null;
            }
            // A missing content key stores "" rather than null, since optString returns "" for
            // absent keys.
            String content = param.optString("content");
            // The StringCacheHolder singleton is the store that the get and remove branches below
            // read and change.
            StringCacheHolder.getInstance().put(key, content);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "save success"));
            return null;
        }

        if (TextUtils.equals(method, "camera.getDataInCache")) {
            String key = param.optString("key");
            if (StringUtils2.isEmpty(key)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "key can't be null"));
                return null;
            }
            String content = StringCacheHolder.getInstance().get(key);
            try {
                JSONObject callbackJson = new JSONObject();
                // putOpt adds nothing when the value is null, so a key the holder has no value for
                // gives an empty JSON object instead of a null content field.
                callbackJson.putOpt("content", content);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, callbackJson));
            } catch (Throwable e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
            }
            return null;
        }

        if (TextUtils.equals(method, "camera.removeDataInCache")) {
            String key = param.optString("key");
            if (StringUtils2.isEmpty(key)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "key can't be null"));
                return null;
            }
            // The reply is OK whether or not the key was present.
            StringCacheHolder.getInstance().remove(key);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "remove success"));
            return null;
        }
        // An unmatched method name falls through every branch and gets no callback at all.
        return null;
    }

    /**
     * Downloads the image at {@code url2} into a temporary file and returns the file's path,
     * or null when nothing could be fetched.
     */
    public static String downloadImage(String imageUrl, String url2, boolean useCloudCookie, JSONObject headers) {
        // imageUrl is only checked for emptiness; the request itself goes to url2.
        String imageUrlNew = imageUrl;
        if (TextUtils.isEmpty(imageUrlNew)) {
            return null;
        }
        String url = url2;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = null;
        try {
            // The cookie is computed either way but sent only for cloud-drive URLs. useCloudCookie
            // picks the CloudDriveCookieModel cookie over the one from the general
            // cache.CacheManager.
            String cookie = useCloudCookie ? CloudDriveCookieModel.getInstance().getKuusCookie(0) : cache.CacheManager.getCookie();
            final HttpRequestInfo.Builder builder = Http.get(url);
            if (URLUtil.isCloudDriveUrl(url)) {
                builder.addHeader("cookie", cookie);
            }
            // Caller headers are added after the cookie, with each value read through optString. A
            // failure partway through keeps the headers already added and still sends the request.
            if (headers != null) {
                try {
                    Iterator<String> it = headers.keys();
                    while (it.hasNext()) {
                        String name = it.next();
                        String value = headers.optString(name);
                        builder.addHeader(name, value);
                    }
                } catch (Throwable e) {
                }
            }
            HttpResponse resp = builder.connectTimeout(10000)
                    .readTimeout(15000)
                    .execute();
            // Only a successful response with a non-empty body produces a file. Otherwise path
            // stays null, as it does when an Exception escapes the request.
            if (resp.isSuccessful()) {
                byte[] body = resp.data();
                if (body != null && body.length > 0) {
                    // Each call gets a fresh path from the "common" TempImageSaver.
                    path = TempImageSaver.get("common").generateTempPath();
                    FileUtils2.writeBytes(new File(path), body, false);
                }
            }
        } catch (Exception e) {
        }
        return path;
    }

    public static String convertCacheImage(String localPath) {
        // Registers an existing local file in the image source cache and returns the id the new
        // entry reports.
        CacheEntry2.CacheEntry cacheEntry = new CacheEntry2.CacheEntry(CACHE_EXPIRE_TIME);
        cacheEntry.setFilePath(localPath);
        ImageSourceCacher cacher = CacheManager.getInstance().getImageSourceCacher();
        cacheEntry.setIdentifier("convert");
        cacher.add(cacheEntry);
        return cacheEntry.getId();
    }

    /**
     * Holds the same "convert" text that convertCacheImage passes as a literal, so entries from
     * both paths are tagged alike.
     */
    private static final String identifier = "convert";
    /**
     * 10 * 60 * 1000 = 600000, passed to every CacheEntry built here; read as milliseconds, the
     * factors make ten minutes.
     */
    private static final long CACHE_EXPIRE_TIME = 10 * 60 * 1000L;
}
