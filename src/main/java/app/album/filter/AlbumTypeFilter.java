/*
 * Fills in each backup record's sort time from the media shot time when it is unset, removes
 * records whose sort time falls outside the lower and upper limits of the backup item matching
 * this type, and returns the remaining entries ordered by sort time, largest first. The input map
 * is modified in place through its iterator. Records whose sort time was computed in this pass and
 * were then removed are written back to BackupRecordStore in one batch. The returned map is a new
 * LinkedHashMap that keeps the sorted order, except when the input is empty.
 */
package app.album.filter;

import backup.model.BackupFileRecord;
import backupmodel.BackupTask;
import backupmodel.BackupItem;

import app.clouddrive.BackupRecordStore;
import app.clouddrive.backup.BackupLogger;

import backupfilter.BackupFilter;

import com.alrivik.feature.clouddrive.MediaFileHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backup filter bound to one item type string, which selects both the BackupItem limits and
 * whether media is read as image.
 */
public class AlbumTypeFilter implements BackupFilter {
    private final String type;
    /**
     * True only when the type equals "IMAGE" exactly; any other value, including null, reads media
     * as non-image.
     */
    boolean isImageType;

    public AlbumTypeFilter(String type) {
        this.type = type;
        isImageType = "IMAGE".equals(type);
        BackupLogger.forBackup("AlbumFilter", "", type);
    }

    /**
     * Fills in missing sort times from the media's shot time, drops records outside the
     * configured range and returns the rest sorted descending.
     */
    @Override
    public Map<String, BackupFileRecord> filter(Map<String, BackupFileRecord> map, BackupTask backupTask) {
        boolean filterFlag = false;
        long lowerLimit = 0;
        long maxFileBytes = 0;
        // Limits apply only when an item of this type exists, its filter is enabled and at least
        // one limit is positive; a limit of zero disables that side.
        BackupItem backupItem = backupTask.findItem(type);
        if (backupItem != null && backupItem.isFilterEnabled() && (backupItem.getLowerLimit() > 0 || backupItem.getUpperLimit() > 0)) {
            filterFlag = true;
            lowerLimit = backupItem.getLowerLimit();
            // Holds the item's upper limit, which is compared against sort time below, not against
            // a byte count.
            maxFileBytes = backupItem.getUpperLimit();
        }
        Iterator<Map.Entry<String, BackupFileRecord>> iterator = map.entrySet().iterator();
        ArrayList<BackupFileRecord> changed = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, BackupFileRecord> next = iterator.next();
            BackupFileRecord record = next.getValue();
            boolean nilSize = false;
            // A sort time of zero or less counts as unset. If the shot time is positive it becomes
            // the sort time and is stored as shot_time; otherwise modify time is used. For
            // example, takeTime 0 with modifyTime 500 gives sort time 500 and removes shot_time.
            if (record.getSortTime() <= 0) {
                nilSize = true;
                long modifyTime = record.getModifyTime();
                String localPath = next.getKey();
                MediaFileHelper helper = MediaFileHelper.create(isImageType, localPath);
                long takeTime;
                try {
                    takeTime = helper.getTakeTime(0L);
                } finally {
                    helper.release();
                }
                if (takeTime > 0) {
                    record.putExtra("shot_time", String.valueOf(takeTime));
                    modifyTime = takeTime;
                } else {
                    record.removeExtra("shot_time");
                }
                record.setSortTime(modifyTime);
            }
            if (filterFlag) {
                // With lowerLimit 100 and upperLimit 200, sort times 50 and 250 are removed while
                // 100 through 200 stay, since both bounds are inclusive.
                if (lowerLimit > 0 && record.getSortTime() < lowerLimit) {
                    iterator.remove();
                    // Only removed records whose sort time was set in this pass are queued for
                    // replaceRecords, so records that already had a sort time are not rewritten.
                    if (nilSize) {
                        changed.add(record);
                        // Before storing, a null remote fid is replaced, along with the remote
                        // path, by an empty string.
                        if (record.getRemoteFid() == null) {
                            record.setRemoteFid("");
                            record.setRemotePath("");
                        }
                    }
                } else if (maxFileBytes > 0 && record.getSortTime() > maxFileBytes) {
                    iterator.remove();
                    if (nilSize) {
                        changed.add(record);
                        if (record.getRemoteFid() == null) {
                            record.setRemoteFid("");
                            record.setRemotePath("");
                        }
                    }
                }
            }
        }
        // Nothing is written to the store when no removed record was newly timed.
        if (!changed.isEmpty()) {
            BackupRecordStore.getInstance().replaceRecords(changed);
        }
        Map<String, BackupFileRecord> result = map;
        // An empty map is returned as the same instance; otherwise entries are copied into a new
        // LinkedHashMap in descending sort-time order.
        if (!map.isEmpty()) {
            ArrayList<Map.Entry<String, BackupFileRecord>> list = new ArrayList<Map.Entry<String, BackupFileRecord>>(map.entrySet());
            Collections.sort(list, new SizeDescComparator());
            result = new LinkedHashMap<>();
            for (Map.Entry<String, BackupFileRecord> entry : list) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
