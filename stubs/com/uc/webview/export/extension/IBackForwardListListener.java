/*
 * Stand-in for the web engine SDK's IBackForwardListListener (com.uc.webview.export.extension),
 * which no public registry serves: told as a view's back-forward list moves or grows.
 */
package com.uc.webview.export.extension;

import com.uc.webview.export.WebHistoryItem;

public interface IBackForwardListListener {
    void onIndexChanged(WebHistoryItem item, int index);

    void onNewHistoryItem(WebHistoryItem item);
}
