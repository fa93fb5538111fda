package bizname;

import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.export.CloudExportUploader;

/**
 * The business name an export runs under: the cloud folder the entry's exports are saved to, in
 * the cloud path form the export uploader uses.
 */
public final class BizNameHelper {

    private BizNameHelper() {
    }

    public static String getBizName(String entry) {
        return CloudExportUploader.toCloudPath(EditFilterHelper.getCloudSavePath(entry));
    }
}
