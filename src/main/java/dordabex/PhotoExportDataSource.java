/*
 * Export data source for photos that adds photo paths, a modified-data check keyed by an item MD5
 * string and a result type, and an asset task record.
 */
package dordabex;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportDataSource;

public interface PhotoExportDataSource extends ExportDataSource {

    String getPhotoPaths();

    /**
     * 数据是否被修改过
     */
    boolean hasModifiedData(String exportItemMd5, IExportManager.ExportResultType resultType);

    AssetIncreaseTaskRecord getTaskRecord();
}
