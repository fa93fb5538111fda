/*
 * Reports a search-result toolbar event: it builds the common parameters for the context, adds the
 * given position and commits them with the current time.
 */
package search.stats;

import android.content.Context;

import java.util.HashMap;

import license.BookInfoTask;

public class SearchResultTracker {
    public static void reportSearchPosition(Context context, String position) {
        HashMap<String, String> params = BookInfoTask.getCommonParams(context);
        params.put("position", position);
        BookInfoTask.commitEvent(context, "2101", "demo_search_result_toolbar", "demo", System.currentTimeMillis(), params);
    }
}
