/*
 * Caches each shared image as a ten-minute entry, then posts a PdfExportTask with all entries
 * through ThreadManager instead of opening a picture screen.
 */
package sharepic;

import app.lorrafen.CameraResult;
import app.lorrafen.ImageActionHandler;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageCache.CacheEntry;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class PdfScanHandler implements ImageActionHandler {

    @Override
    public CameraResult handle(List<String> filePaths) {
        List<CacheEntry> entries = new ArrayList<>();
        for (String path : filePaths) {
            CacheEntry entry = new CacheEntry(10 * 60 * 1000L);
            entry.setSource(ImageSourceCacher.generateId(""));
            entry.setCreateTime(System.currentTimeMillis());
            entry.setExpireMillis(10 * 60 * 1000L);
            entry.setPath(path);
            // All entries are stored before the task is posted, so the task receives every one of
            // them.
            CacheManager.getInstance().getStore().put(entry);
            entries.add(entry);
        }
        // handle returns success right after posting; how the export later ends has no effect on
        // this result.
        ThreadManager.post(new PdfExportTask(entries));
        return CameraResult.of(0, "Success");
    }
}
