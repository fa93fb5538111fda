/*
 * Same caching loop as PaperScanHandler, but the export starts in "scan_document" mode. Each path
 * becomes a ten-minute cache entry, and all go to startExport with the paper-scan maximum image
 * count.
 */
package sharepic;

import app.lorrafen.CameraResult;
import app.lorrafen.ImageActionHandler;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageCache.CacheEntry;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import app.camera.viewmodel.PaperScanViewModel;

import java.util.ArrayList;
import java.util.List;

public class ScanDocumentHandler implements ImageActionHandler {

    @Override
    public CameraResult handle(List<String> filePaths) {
        List<CacheEntry> entries = new ArrayList<>();
        for (String path : filePaths) {
            // 600000 ms (ten minutes) is set twice, through the constructor and setExpireMillis,
            // with the current time as create time.
            CacheEntry entry = new CacheEntry(10 * 60 * 1000L);
            entry.setSource(ImageSourceCacher.generateId(""));
            entry.setCreateTime(System.currentTimeMillis());
            entry.setExpireMillis(10 * 60 * 1000L);
            entry.setPath(path);
            CacheManager.getInstance().getStore().put(entry);
            entries.add(entry);
        }
        PickedImageUtils.logOpenApp("scanpic_open_app");
        // Success is returned once startExport is called, whatever the export later does; entry
        // order follows filePaths.
        PickedImageUtils.startExport(entries, "scan_document", PaperScanViewModel.loadMaxImageCount(),null,"",null);
        return CameraResult.of(0, "Success");
    }
}
