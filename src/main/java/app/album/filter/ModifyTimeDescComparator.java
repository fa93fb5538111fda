/*
 * Orders map entries of BackupFileRecord by modify time, largest first, by comparing the second
 * argument's time with the first's.
 */
package app.album.filter;

import backup.model.BackupFileRecord;

import java.util.Comparator;
import java.util.Map;

public final class ModifyTimeDescComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        Map.Entry entry = (Map.Entry) obj;
        return Long.compare(((BackupFileRecord) ((Map.Entry) obj2).getValue()).getModifyTime(), ((BackupFileRecord) entry.getValue()).getModifyTime());
    }
}
