package com.alrivik.feature.collectpanel;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Adds a page to the bookmarks (MSG_ADD_TO_BOOKMARK with a bundle holding "TITLE" and "URL"),
 * at the top level. A URL that is already bookmarked is not added again; the write runs off the
 * main thread.
 */
public class CollectPanelController extends BaseController {

    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_ADD_TO_BOOKMARK || msg == null || !(msg.obj instanceof Bundle)) {
            return;
        }
        Bundle data = (Bundle) msg.obj;
        final String url = data.getString("URL");
        final String title = data.getString("TITLE");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadManager.execute(() -> addBookmark(url, TextUtils.isEmpty(title) ? url : title));
    }

    private static void addBookmark(String url, String title) {
        BookmarkRepository repository = BookmarkRepository.getInstance();
        if (repository.containsUrl(url)) {
            return;
        }
        BookmarkItem2 item = new BookmarkItem2();
        item.url = url;
        item.title = title;
        item.parentId = 0;
        repository.addBookmark(item);
    }
}
