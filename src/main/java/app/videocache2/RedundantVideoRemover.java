/*
 * Trims the web video table to a configured number of newest rows by deleting the older ones by
 * key. Any exception is logged and the run ends without rethrowing.
 */
package app.videocache2;

import com.uc.sdk.ulog.ULog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cms.CmsConfig;

public final class RedundantVideoRemover implements Runnable {
    public final WebNovelSource cleaner;

    public RedundantVideoRemover(WebNovelSource webVideoCleaner) {
        this.cleaner = webVideoCleaner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WebVideoInfoDao webVideoInfoDao = WebVideoInfoDao.SingletonHolder.getInstance();
        // A negative limit skips trimming entirely, and zero deletes every row.
        int limit = CmsConfig.getInt("cms_web_video_info_max_limit", 1000);
        if (limit >= 0) {
            try {
                // -1 reads all rows; null means the table is empty or the query failed.
                List<WebVideoItem> queryItems = webVideoInfoDao.queryItems(-1);
                if (queryItems != null) {
                    ArrayList arrayList = (ArrayList) queryItems;
                    // Items come newest first; everything past the limit is deleted.
                    if (arrayList.size() > limit) {
                        // Example: 1005 rows with limit 1000 give subList(1000, 1005), the five
                        // oldest rows.
                        Iterator it = arrayList.subList(limit, arrayList.size()).iterator();
                        while (it.hasNext()) {
                            webVideoInfoDao.deleteByKey(((WebVideoItem) it.next()).getKey());
                        }
                    }
                }
            } catch (Exception e2) {
                ULog.e("WebVideoInfoDao", "removeRedundantWebVideoInfo error", e2);
            }
        }
    }
}
