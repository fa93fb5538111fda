/*
 * Hands statistic queries for the upload record table to the UploadRecordDao singleton, so both
 * give the same rows: an empty list without an upload manager, and the limit cut after the query.
 */
package com.uc.framework.fileupdown.upload;

import java.util.List;
import java.util.Map;

/** The upload record table for statistic queries; the same reads as {@link UploadRecordDao}. */
public class UploadRecordDatabase {

    private static final UploadRecordDatabase INSTANCE = new UploadRecordDatabase();

    private UploadRecordDatabase() {
    }

    public static UploadRecordDatabase getInstance() {
        return INSTANCE;
    }

    public List<Map<String, Object>> queryStatistics(String[] columns, String selection, String[] selectionArgs,
            String groupBy, String orderBy, String limit) {
        return UploadRecordDao.getInstance().query(columns, selection, selectionArgs, groupBy, orderBy, limit);
    }
}
