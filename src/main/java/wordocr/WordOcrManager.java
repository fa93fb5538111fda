package wordocr;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageCache.CacheEntry;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.uc.sdk.cms.CMSService;

import java.util.ArrayList;
import java.util.List;

import app.translation.OcrTranslateTaskManager;

/**
 * Turns the pages of a translation session into a document of the camera's picture-to-document
 * scene ("pictureword": a Word file) the same way shared pictures are: each page's best image
 * (its crop, else its source) is cached for ten minutes and handed, in page order, to the
 * conversion flow, which takes at most the configured picture count. Pages without an image are
 * skipped. Once destroyed, nothing more is started.
 */
public class WordOcrManager {

    private static final long CACHE_MILLIS = 10 * 60 * 1000L;

    private final String sessionId;
    private boolean destroyed;

    public WordOcrManager(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Starts the conversion of {@code pages} in {@code scene}; {@code callback} (may be null) hears
     * whether any page was handed on. The task manager is not needed for pages already processed.
     */
    public void runOcr(String scene, List<StandardImageInfo> pages, ValueCallback<Boolean> callback,
                       OcrTranslateTaskManager taskManager) {
        if (destroyed || pages == null) {
            if (callback != null) {
                callback.onReceiveValue(false);
            }
            return;
        }
        List<CacheEntry> entries = new ArrayList<>();
        for (StandardImageInfo page : pages) {
            if (page == null) {
                continue;
            }
            String path = CacheEntry2.load(page.getCropPath());
            if (TextUtils.isEmpty(path)) {
                path = CacheEntry2.load(page.getSourcePath());
            }
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            CacheEntry entry = new CacheEntry(CACHE_MILLIS);
            entry.setSource(ImageSourceCacher.generateId(""));
            entry.setCreateTime(System.currentTimeMillis());
            entry.setExpireMillis(CACHE_MILLIS);
            entry.setPath(path);
            CacheManager.getInstance().getStore().put(entry);
            entries.add(entry);
        }
        if (!entries.isEmpty()) {
            int max = 30;
            try {
                max = Integer.parseInt(CMSService.getInstance().getParamConfig("camera_picture_word_max_shoot_count", "30"));
            } catch (NumberFormatException ignored) {
            }
            PickedImageUtils.openPictures(entries, scene, max);
        }
        if (callback != null) {
            callback.onReceiveValue(!entries.isEmpty());
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
