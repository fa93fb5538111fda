/*
 * Orders download tasks newest first by creation time, and places null tasks after every non-null
 * one.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;

import java.util.Comparator;

public final class DownloadTimeComparator implements Comparator<DownloadTask2> {
    @Override // java.util.Comparator
    public final int compare(DownloadTask2 downloadTask2, DownloadTask2 downloadTask22) {
        if (downloadTask2 == null && downloadTask22 == null) {
            return 0;
        }
        if (downloadTask2 != null && downloadTask22 != null) {
            // The difference is reduced to its sign. For example, creation times 100 and 200 give
            // 100 > 0, so the result is 1 and the second task sorts first.
            long createTime = downloadTask22.getCreateTime() - downloadTask2.getCreateTime();
            if (createTime > 0) {
                return 1;
            }
            return createTime == 0 ? 0 : -1;
        }
        // Exactly one argument is null here. A null first argument returns 1, which moves it after
        // the other.
        if (downloadTask22 != null) {
            return 1;
        }
        return -1;
    }
}
