/*
 * Opens one shared picture in the eraser tool. The first path is cached as a ten-minute entry in
 * the shared store, then passed to openPictures in "eraser" mode with a limit of one.
 */
package sharepic;

import app.lorrafen.CameraResult;
import app.lorrafen.ImageActionHandler;
import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageCache.CacheEntry;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public final class EraserScanHandler implements ImageActionHandler {

    @Override
    public CameraResult handle(List<String> filePaths) {
        // Only the first path is used and any others are ignored; an empty list throws
        // IndexOutOfBoundsException here.
        String filePath = filePaths.get(0);
        Logger.info(filePath);
        // The GIF check is a case-sensitive suffix test, so "a.GIF" gets through. A refusal
        // returns code -3 with a localized message.
        if (filePath.endsWith((".gif"))) {
            return CameraResult.of(-3, ResourceUtil.getString(R.string.SharePicActionEraser_c2fb109e));
        } else {
            // 10 * 60 * 1000L is 600000 ms, ten minutes. Unlike the other handlers, only the path
            // is set on this entry: no source id or create time.
            CacheEntry cacheEntry = new CacheEntry(10 * 60 * 1000L);
            cacheEntry.setPath(filePath);
            CacheManager.getInstance().getStore().put(cacheEntry);
            List<CacheEntry> entries = new ArrayList<>();
            entries.add(cacheEntry);
            PickedImageUtils.logOpenApp("scanpic_open_app");
            PickedImageUtils.openPictures(entries, "eraser", 1);
            return CameraResult.of(0, "Success");
        }
    }
}
