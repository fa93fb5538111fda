package app.cloud;

import com.alrivik.feature.study.main.export.IExportManager;

import java.util.Locale;

/**
 * Which upload mode of the cloud drive an export of a camera business goes up under, worked out
 * from the business name the export handler was made with.
 */
public final class CloudUploadConfig {

    private CloudUploadConfig() {
    }

    /**
     * The export source for {@code bizName}: ID and pose photos ("certificate", "pose_photo")
     * go up as certificate photos, everything else (paper and PDF scans ...) as paper scans.
     */
    public static IExportManager.ExportSource fromBiz(String bizName) {
        String biz = bizName == null ? "" : bizName.toLowerCase(Locale.ROOT);
        if (biz.contains("cert") || biz.contains("pose") || biz.contains("id_photo")) {
            return IExportManager.ExportSource.CERTIFICATE;
        }
        return IExportManager.ExportSource.PAPER_SCAN;
    }
}
