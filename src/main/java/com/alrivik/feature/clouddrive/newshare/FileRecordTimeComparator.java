/*
 * Orders download records newest first by the later of each record's finish and create times.
 */
package com.alrivik.feature.clouddrive.newshare;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import comparison.LongComparator;

import java.util.Comparator;

public final class FileRecordTimeComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Arguments are compared in reverse, second record first, so a record whose latest time is
        // 200 sorts before one at 100.
        FileDownloadRecord fileDownloadRecord = (FileDownloadRecord) obj2;
        Long latestTime = Math.max(fileDownloadRecord.getFinishTime(), fileDownloadRecord.getCreateTime());
        FileDownloadRecord fileDownloadRecord2 = (FileDownloadRecord) obj;
        return LongComparator.compareValues(latestTime, Math.max(fileDownloadRecord2.getFinishTime(), fileDownloadRecord2.getCreateTime()));
    }
}
