package com.uc.framework.fileupdown.upload;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the upload record table for statistics and lists: rows as column-name maps, through the
 * upload manager's record store. An empty list when the manager is not there.
 */
public class UploadRecordDao {

    private static final UploadRecordDao INSTANCE = new UploadRecordDao();

    protected UploadRecordDao() {
    }

    public static UploadRecordDao getInstance() {
        return INSTANCE;
    }

    /**
     * The rows of the record table: the columns (expressions allowed), where selection holds (with
     * its args), grouped by groupBy, ordered by orderBy, and at most limit rows (a number; null or
     * empty means all).
     */
    public List<Map<String, Object>> query(String[] columns, String selection, String[] selectionArgs,
            String groupBy, String orderBy, String limit) {
        FileUploadManager manager = FileUploadManager.getInstance();
        if (manager == null) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> rows = manager.queryStatistics(columns, selection, selectionArgs, groupBy, null, orderBy);
        if (rows == null) {
            return new ArrayList<>();
        }
        if (!TextUtils.isEmpty(limit)) {
            try {
                int max = Integer.parseInt(limit.trim());
                if (max >= 0 && rows.size() > max) {
                    return new ArrayList<>(rows.subList(0, max));
                }
            } catch (NumberFormatException ignored) {
                // A limit that is no number limits nothing.
            }
        }
        return rows instanceof ArrayList ? rows : new ArrayList<>(rows);
    }
}
