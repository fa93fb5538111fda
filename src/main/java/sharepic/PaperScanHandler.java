package sharepic;

import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageCache.CacheEntry;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import app.camera.viewmodel.PaperScanViewModel;

import java.util.ArrayList;
import java.util.List;

public class PaperScanHandler implements ScanHandler {

    @Override
    public ActionResult handle(List<String> filePaths) {
        List<CacheEntry> entries = new ArrayList<>();
        // Each path is cached for 10 minutes (600000 ms) before the scan page opens. An empty list
        // still opens the page.
        for (String path : filePaths) {
            CacheEntry entry = new CacheEntry(10 * 60 * 1000L);
            entry.setSource(ImageSourceCacher.generateId(""));
            entry.setCreateTime(System.currentTimeMillis());
            entry.setExpireMillis(10 * 60 * 1000L);
            entry.setPath(path);
            CacheManager.getInstance().getStore().put(entry);
            entries.add(entry);
        }
        PickedImageUtils.logOpenApp("scanpic_open_app");
        // Opens in "paper" mode, limited to the configured maximum image count.
        PickedImageUtils.openScanPictures(entries, "paper", PaperScanViewModel.loadMaxImageCount(),null,"",null);
        return ActionResult.success();
    }
}
