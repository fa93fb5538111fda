/*
 * Answers a yes-or-no check sent with MSG_CHECK_IF_TARGET_IN_NAVIGATION for one bookmark. If the
 * answer is true, it shows the exist_same_navi toast. Otherwise it synchronously sends
 * MSG_ADD_NAVIGATION_WIDGET with the held item's title and url.
 */
package com.alrivik.feature.bookmarkhis.bookmark.moredialog;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;

public final class AddNavigationCallback implements ValueCallback {
    public final BookmarkItem2 item;

    public AddNavigationCallback(BookmarkItem2 bookmarkItem2) {
        this.item = bookmarkItem2;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // obj must be a non-null Boolean, because both the cast and the unboxing throw otherwise.
        Boolean bool = (Boolean) obj;
        if (bool.booleanValue()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.exist_same_navi), 0);
            return;
        }
        BookmarkItem2 bookmarkItem2 = this.item;
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_ADD_NAVIGATION_WIDGET, 0, 0,
                new Object[]{bookmarkItem2.title, bookmarkItem2.url, null, null, 6});
    }
}
