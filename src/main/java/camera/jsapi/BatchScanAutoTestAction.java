package camera.jsapi;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.io.File;

import jsapi.JsApiCallback;

/**
 * Answers biz.downloadImage off the main thread: the image at the url (the file already cached
 * for it unless bypassCache) is cached and its cache id returned on the main thread. With
 * generateSuffix the downloaded file is named with the suffix of its image type.
 */
public final class BatchScanAutoTestAction implements Runnable {

    public final String imageUrl;
    public final boolean bypassCache;
    public final boolean useCloudCookie;
    public final JSONObject headers;
    public final JsApiCallback callback;
    public final boolean generateSuffix;

    public BatchScanAutoTestAction(String imageUrl, boolean bypassCache, boolean useCloudCookie, JSONObject headers,
                                   JsApiCallback callback, boolean generateSuffix) {
        this.imageUrl = imageUrl;
        this.bypassCache = bypassCache;
        this.useCloudCookie = useCloudCookie;
        this.headers = headers;
        this.callback = callback;
        this.generateSuffix = generateSuffix;
    }

    @Override
    public final void run() {
        String path = null;
        if (!bypassCache) {
            String cached = CacheEntry2.fromUrl(imageUrl);
            if (!TextUtils.isEmpty(cached) && !TextUtils.equals(cached, imageUrl) && new File(cached).exists()) {
                path = cached;
            }
        }
        if (path == null) {
            path = CameraCacheJsApi.downloadImage(imageUrl, imageUrl, useCloudCookie, headers);
            if (path != null && generateSuffix) {
                path = withSuffix(path);
            }
        }
        if (TextUtils.isEmpty(path)) {
            ThreadManager.post(ThreadManager.THREAD_UI, new BubbleShowRunnable(callback, new IllegalStateException("download image failed")));
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_UI, new AssetStatTask(path, callback));
    }

    /** The file renamed with the suffix of its image type (png, jpg, webp, gif); unchanged when unknown. */
    private static String withSuffix(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mimeType = options.outMimeType;
        if (mimeType == null || !mimeType.startsWith("image/")) {
            return path;
        }
        String suffix = mimeType.substring("image/".length());
        if ("jpeg".equals(suffix)) {
            suffix = "jpg";
        }
        File target = new File(path + "." + suffix);
        return new File(path).renameTo(target) ? target.getAbsolutePath() : path;
    }
}
