/*
 * Deletes history entries by URL for a Flutter request and reports how many were deleted. It first
 * collects the URLs that exist in the full history. It then deletes only the requested keys found
 * among them. The keys are treated as URLs because the handler merges recordIds and urls into one
 * set, and history records use their URL as recordId.
 */
package app.flutter;

import android.text.TextUtils;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.model.HistoryQueryResult;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class DeleteHistoryItemsTask implements Runnable {
    public final Set recordKeys;
    public final MethodChannel.Result result;

    public DeleteHistoryItemsTask(Set recordKeys, MethodChannel.Result result) {
        this.recordKeys = recordKeys;
        this.result = result;
    }

    @Override
    public final void run() {
        HistoryDataManager man = HistoryDataManager.getInstance();
        // Set of stored URLs, so each requested key is checked by lookup. Empty URLs are left out,
        // so an empty key can never match.
        LinkedHashSet allUrls = new LinkedHashSet();

        HistoryQueryResult hasCur = man.getAllHistory();
        if (hasCur != null && hasCur.getItems() != null) {
            for (Object k : hasCur.getItems()) {
                if (null != k) {
                    HistoryItem item = (HistoryItem) k;
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        allUrls.add(item.getUrl());
                    }
                }
            }
        }

        int count = 0;
        Iterator recordIt = this.recordKeys.iterator();

        while (recordIt.hasNext()) {
            String url = (String) recordIt.next();
            // Keys not present in history are skipped and not counted. Because the keys come from
            // a Set, each URL is deleted and counted at most once, so the count is per requested
            // URL, not per stored row.
            if (allUrls.contains(url)) {
                man.deleteByUrl(url);
                ++count;
            }
        }

        HashMap response = new HashMap();
        response.put("success", Boolean.TRUE);
        response.put("deletedCount", count);
        this.result.success(response);
    }
}
