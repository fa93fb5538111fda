/*
 * Static helpers over a PhotoExportDataSource. One resolves the first export image to a cached
 * file path. The other asks the shared ShareExportRecorder whether a record exists for the export
 * data and a file name.
 */
package dordabex;

import android.text.TextUtils;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportLog;
import com.alrivik.feature.study.shareexport.record.ShareExportRecord;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.List;

public final class PhotoExportDataUtil {

    public static String getFirstImagePath(PhotoExportDataSource source) {
        String path;
        CacheEntry cacheEntry;

        // Only the first path is considered; a null or empty list, or an empty first path, gives
        // null.
        List<String> allPaths = source.getExportData().getImagePaths();
        if (allPaths == null || allPaths.isEmpty()) {
            return null;
        }
        path = allPaths.get(0);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The raw path is never returned: only an image or file cache entry yields a path, and a
        // missing entry or any other kind gives null.
        cacheEntry = CacheManager.getInstance().getCache().get(path);
        if (cacheEntry instanceof CacheEntry.CacheImageEntry) {
            return ((CacheEntry.CacheImageEntry) cacheEntry).getPath();
        }
        if (cacheEntry instanceof CacheEntry.CacheFileEntry) {
            return ((CacheEntry.CacheFileEntry) cacheEntry).getPath();
        }
        return null;
    }

    public static boolean isDataModified(PhotoExportDataSource source, String fileName, IExportManager.ExportResultType resultType) {
        ShareExportRecord item = ShareExportRecord.create(source.getExportData(), fileName);
        // A null resultType accepts a record of any type; otherwise the record must match that
        // type. Data counts as modified when no such record exists: with a JPEG record stored and
        // resultType JPEG, hasRecordForType is true, so modified is false.
        boolean modified = !(resultType == null ? ShareExportRecorder.getInstance().hasRecord(item) : ShareExportRecorder.getInstance().hasRecordForType(item, resultType));
        ShareExportLog.d("IPhotoExportDataProvider", "isDataHasModified : " + modified);
        return modified;
    }

}
