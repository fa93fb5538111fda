/*
 * Reports comment events, carrying the book id and comment id, through ReadReportHelper. Instant
 * events use sendEvent and all others use sendEventAsync.
 */
package com.norveza.novel.platform.reader.cover;

import android.text.TextUtils;

import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.ClickUtils;

import java.util.HashMap;

public class BookCommentStatistics {

    /**
     * 上报评论相关事件，instantEvent 决定使用哪种上报方式
     */
    public static void logCommentEvent(boolean instantEvent, String eventKey, String bookId, String commentId) {
        // Non-instant events continue only when ClickUtils.isFastClick() returns true; instant
        // events skip this check.
        if (!ClickUtils.isFastClick() && !instantEvent) {
            return;
        }

        // Only eventKey and bookId are required, so a null or empty commentId is still put in the
        // map.
        if (TextUtils.isEmpty(eventKey) || TextUtils.isEmpty(bookId)) {
            return;
        }
        HashMap<String, String> bookStatisticsMap = new HashMap<>();
        bookStatisticsMap.put("comment_id", commentId);
        bookStatisticsMap.put("book_id", bookId);

        if (instantEvent) {
            ReadReportHelper.sendEvent(eventKey, bookStatisticsMap);
        } else {
            ReadReportHelper.sendEventAsync(eventKey, bookStatisticsMap);
        }
    }
}
