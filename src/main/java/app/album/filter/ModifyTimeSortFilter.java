/*
 * Backup filter that only reorders entries. It removes nothing, ignores the task and returns the
 * entries sorted by modify time, largest first, in a new LinkedHashMap.
 */
package app.album.filter;

import backup.model.BackupFileRecord;
import backupmodel.BackupTask;

import backupfilter.BackupFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModifyTimeSortFilter implements BackupFilter {
    public ModifyTimeSortFilter() {
    }

    @Override
    public Map<String, BackupFileRecord> filter(Map<String, BackupFileRecord> map, BackupTask backupTask) {
        Map<String, BackupFileRecord> result = map;
        // An empty input is returned as the same instance. Otherwise the input map itself is left
        // unchanged, and a sorted copy is built.
        if (!map.isEmpty()) {
            ArrayList<Map.Entry<String, BackupFileRecord>> list = new ArrayList<Map.Entry<String, BackupFileRecord>>(map.entrySet());
            Collections.sort(list, new ModifyTimeDescComparator());
            result = new LinkedHashMap<>();
            for (Map.Entry<String, BackupFileRecord> entry : list) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
