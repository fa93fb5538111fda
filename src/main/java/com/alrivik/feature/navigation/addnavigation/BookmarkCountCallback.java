/*
 * Receives a value through ValueCallback and writes the size of that bookmark list into the
 * subtitle of the row held by the given view holder.
 */
package com.alrivik.feature.navigation.addnavigation;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

public final class BookmarkCountCallback
        implements
            ValueCallback {

    public final BookmarkNavigationPresenter.BookmarkNavigationAdapter.ViewHolder holder;

    public BookmarkCountCallback(BookmarkNavigationPresenter.BookmarkNavigationAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onReceiveValue(Object value) {
        BookmarkNavigationPresenter.BookmarkNavigationAdapter.ViewHolder viewHolder = this.holder;
        // The value is cast to List, so any other type throws ClassCastException. Null leaves the
        // subtitle unchanged, and a list of 3 entries passes 3 as the format argument.
        List bookmarks = (List)value;
        if (bookmarks != null) {
            viewHolder.subtitleView.setText(String.format(ResourceUtil.getString(R.string.text_bookmark_count), bookmarks.size()));
        }

    }
}
