/*
 * Holds one page of a circle listing: the circles, a cursor string for the next page, and a
 * more-available flag. setCircleList removes null and id-less entries from the passed list in
 * place before storing it. getCircleList never returns null.
 */
package com.norveza.platform.community.quark.circle.repository.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Keep
public class CircleListResponse {

    private List<CircleInfo> circleList;
    private String nextItemIndex;
    private boolean hasMore;

    public static List<CircleInfo> getOnlineCircle(List<CircleInfo> circleList) {
        // The result is always a new list, empty for null input, and the input list is left
        // untouched.
        List<CircleInfo> results = new ArrayList<>();
        if (circleList == null) {
            return results;
        }
        for (CircleInfo info : circleList) {
            if (info == null) {
                continue;
            }
            // Only entries with a non-empty id and status 4 are kept.
            if (info.isValidateData() && info.isOnline()) {
                results.add(info);
            }
        }
        return results;
    }

    @NonNull
    public List<CircleInfo> getCircleList() {
        if (circleList == null) {
            // The empty list is stored, so anything a caller adds to it stays in this response.
            circleList = new ArrayList<>();
        }
        return circleList;
    }

    public String getNextItemIndex() {
        return nextItemIndex;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setCircleList(List<CircleInfo> circleList) {
        if (circleList != null) {
            // Entries are removed from the caller's own list through its iterator, so the list
            // must support removal.
            Iterator<CircleInfo> iter = circleList.iterator();
            while (iter.hasNext()) {
                CircleInfo info = iter.next();
                if (info == null || !info.isValidateData()) {
                    iter.remove();
                }
            }
        }
        this.circleList = circleList;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setNextItemIndex(String nextItemIndex) {
        this.nextItemIndex = nextItemIndex;
    }
}
