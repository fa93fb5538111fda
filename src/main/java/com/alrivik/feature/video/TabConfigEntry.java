/*
 * ValueCallback that sends EXIT_MULTI_WINDOW_PAGE with argument 2 through MessageBus when given
 * TRUE; FALSE does nothing.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class TabConfigEntry implements ValueCallback {
    public TabConfigEntry() {
    }

    @Override
    public final void onReceiveValue(Object value) {
        if (((Boolean) value).booleanValue()) {
            MessageBus.getInstance().sendMessage(MessageDef.EXIT_MULTI_WINDOW_PAGE, 2);
        }
    }
}
