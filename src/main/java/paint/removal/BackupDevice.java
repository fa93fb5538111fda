package paint.removal;

import com.alrivik.feature.study.edit.export.ExportPaths;
import com.alrivik.feature.study.shareexport.ExportImageSource;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures a paint removal exports: their paths are known when the export starts, so no page
 * has to be waited for.
 */
public class BackupDevice implements ExportImageSource {

    private final List<ExportPaths> exportPaths;

    public BackupDevice(List<ExportPaths> exportPaths) {
        this.exportPaths = exportPaths == null ? new ArrayList<>() : exportPaths;
    }

    @Override
    public List<ListenableFuture<Boolean>> getPageFutures() {
        return new ArrayList<>();
    }

    @Override
    public List<ExportPaths> getExportPaths() {
        return exportPaths;
    }

    @Override
    public boolean hasPages() {
        return !exportPaths.isEmpty();
    }
}
