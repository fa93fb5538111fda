package app.export.photo;

import androidx.annotation.NonNull;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportTaskData;

import java.util.List;

/**
 * What a photo export works on, as the page that started it hands it to the
 * {@link PhotoExportHandler}: the images to export, the asset record they are saved under, the
 * cover of the share window and the futures that finish the images.
 */
public interface ToolPanelNavigator {

    /** Whether the page still offers its export. */
    boolean isEnabled();

    /** The asset upload record of the export, or null when nothing is saved as an asset. */
    AssetIncreaseTaskRecord getAssetRecord();

    /** The images to export: the cache ids in the pairs and their urls. */
    @NonNull
    ExportTaskData getExportConfig();

    /** The futures that finish the images; the share window opens once they are done. */
    <V> List<ListenableFuture<V>> getFutures();

    /** The cover shown on the share window; none unless the page has one. */
    default String getCoverPath() {
        return null;
    }

    /**
     * Whether the export under this file name may go to the result type (null for the general
     * check); an enabled page lets it.
     */
    default boolean canExport(String fileName, IExportManager.ExportResultType exportType) {
        return isEnabled();
    }
}
