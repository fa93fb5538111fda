/*
 * Filters backup records against the per-type settings in CloudConfig. filterItems walks the
 * records, drops null ones and keeps those accepts passes. accepts checks size only while the
 * type's size limit is on, and modification time only while the type has a time range.
 */
package judgefilter;

import java.util.LinkedHashMap;
import java.util.Map;

import backup.model.BackupFileRecord;
import backup.model.BackupItemInfo;
import backup.model.CloudConfig;
import feature.control.ItemFilter;

/**
 * Keeps the records the backup setting of their type takes: within the type's size bounds (when
 * the size limit is on) and its modification-time range (0 leaves a bound open).
 */
public class DefaultJudgeFilter implements ItemFilter {

    public Map<String, BackupFileRecord> filterItems(Map<String, BackupFileRecord> records, CloudConfig config) {
        // LinkedHashMap keeps the input map's iteration order in the result.
        Map<String, BackupFileRecord> result = new LinkedHashMap<>();
        for (Map.Entry<String, BackupFileRecord> entry : records.entrySet()) {
            BackupFileRecord record = entry.getValue();
            if (record != null && accepts(record, config)) {
                result.put(entry.getKey(), record);
            }
        }
        return result;
    }

    private static boolean accepts(BackupFileRecord record, CloudConfig config) {
        String type = record.getType();
        BackupItemInfo info = config.getItemInfo(type);
        // A type with no item info is kept without any check.
        if (info == null) {
            return true;
        }
        if (config.isSizeLimitEnabled(type)) {
            long size = record.getMediaSize();
            // A bound of 0 or less is left open; with minimum 1024, a 500-byte record is dropped.
            if (info.getMinSize() > 0 && size < info.getMinSize()) {
                return false;
            }
            if (info.getMaxSize() > 0 && size > info.getMaxSize()) {
                return false;
            }
        }
        if (config.hasTimeRange(type)) {
            long time = record.getModifyTime();
            // With start 1000, end 0 and time 5000, the record is kept.
            if (info.getRangeStartMillis() > 0 && time < info.getRangeStartMillis()) {
                return false;
            }
            if (info.getRangeEndMillis() > 0 && time > info.getRangeEndMillis()) {
                return false;
            }
        }
        return true;
    }
}
