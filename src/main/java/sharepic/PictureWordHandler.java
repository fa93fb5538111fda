/*
 * Opens shared images in picture-word mode. Each path is cached for ten minutes, a maximum count
 * is read from CMS config, and openPictures gets the entries with that limit.
 */
package sharepic;

import app.lorrafen.CameraResult;
import app.lorrafen.ImageActionHandler;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageCache.CacheEntry;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import java.util.ArrayList;
import java.util.List;

public class PictureWordHandler implements ImageActionHandler {

    @Override
    public CameraResult handle(List<String> filePaths) {
        List<CacheEntry> entries = new ArrayList<>();
        for (String path : filePaths) {
            CacheEntry entry = new CacheEntry(10 * 60 * 1000L);
            entry.setSource(ImageSourceCacher.generateId(""));
            entry.setCreateTime(System.currentTimeMillis());
            entry.setExpireMillis(10 * 60 * 1000L);
            entry.setPath(path);
            CacheManager.getInstance().getStore().put(entry);
            entries.add(entry);
        }
        // Uses the key "camera_picture_word_max_shoot_count" with "30" as default. WordScanHandler
        // reads the same key, so one value caps both modes.
        String maxCount =
                CMSService.getInstance().getParamConfig("camera_picture_word_max_shoot_count", "30");
        // A non-numeric config value makes parseInt throw NumberFormatException after the entries
        // are already stored, so nothing opens.
        int max = Integer.parseInt(maxCount);
        PickedImageUtils.logOpenApp("scanpic_open_app");
        // The limit is only passed on; this code does not trim the list to max.
        PickedImageUtils.openPictures(entries, "pictureword", max);
        return CameraResult.of(0, "Success");
    }
}
