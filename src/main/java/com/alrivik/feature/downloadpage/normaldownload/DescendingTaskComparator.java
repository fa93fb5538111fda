/*
 * Orders download tasks newest first by creation time.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;

import java.util.Comparator;

public final class DescendingTaskComparator implements Comparator<DownloadTask2> {
    public DescendingTaskComparator() {
        super();
    }

    @Override // java.util.Comparator
    public final int compare(DownloadTask2 first, DownloadTask2 second) {
        // The arguments are swapped to reverse the order, so times 200 and 100 put 200 first;
        // Long.compare avoids the overflow a subtraction could hit.
        return Long.compare(second.getCreateTime(), first.getCreateTime());
    }
}
