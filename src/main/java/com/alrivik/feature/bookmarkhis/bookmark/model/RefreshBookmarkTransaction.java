/*
 * DBFlow success handler that reports true to the callback, then broadcasts the bookmark refresh
 * message followed by the bookmark sync message on the message bus.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.ucweb.common.util.msg.MessageDef;

import messagebus.MessageBus;

public final class RefreshBookmarkTransaction implements Transaction.Success {
    public final ValueCallback callback;

    public RefreshBookmarkTransaction(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onSuccess(Transaction transaction) {
        Boolean result = true;
        // The callback runs before either message is sent and must not be null; a null callback
        // throws before any message is sent.
        this.callback.onReceiveValue(result);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_REFRESH_BOOKMARK);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SYNC_BOOKMARK);
    }
}
