/*
 * Orders map entries of BackupFileRecord by sort time, largest first, by comparing the second
 * argument's sort time with the first's.
 */
package app.album.filter;

import backup.model.BackupFileRecord;

import java.util.Comparator;
import java.util.Map;

public final class SizeDescComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        Map.Entry entry = (Map.Entry) obj;
        return Long.compare(((BackupFileRecord) ((Map.Entry) obj2).getValue()).getSortTime(), ((BackupFileRecord) entry.getValue()).getSortTime());
    }
}
