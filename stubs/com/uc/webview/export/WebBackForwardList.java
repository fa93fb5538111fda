/*
 * Stand-in for the web engine SDK's WebBackForwardList (com.uc.webview.export), which no public
 * registry serves. It mirrors android.webkit.WebBackForwardList: a snapshot of the history items
 * and the current index.
 */
package com.uc.webview.export;

import java.util.ArrayList;
import java.util.List;

public class WebBackForwardList {
    private final List<WebHistoryItem> mItems;
    private final int mCurrentIndex;

    public WebBackForwardList(List<WebHistoryItem> items, int currentIndex) {
        mItems = items != null ? new ArrayList<>(items) : new ArrayList<WebHistoryItem>();
        mCurrentIndex = currentIndex;
    }

    static WebBackForwardList from(android.webkit.WebBackForwardList list) {
        List<WebHistoryItem> items = new ArrayList<>();
        // A null host list gives an empty list with current index -1, so getCurrentItem returns
        // null.
        if (list == null) {
            return new WebBackForwardList(items, -1);
        }
        for (int i = 0; i < list.getSize(); i++) {
            android.webkit.WebHistoryItem item = list.getItemAtIndex(i);
            items.add(new WebHistoryItem(item.getUrl(), item.getOriginalUrl(), item.getTitle(), item.getFavicon()));
        }
        return new WebBackForwardList(items, list.getCurrentIndex());
    }

    public WebHistoryItem getCurrentItem() {
        return getItemAtIndex(mCurrentIndex);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public WebHistoryItem getItemAtIndex(int index) {
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        return mItems.get(index);
    }

    public int getSize() {
        return mItems.size();
    }
}
