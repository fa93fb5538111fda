/*
 * Receives the current window and, only when it is a WebWindow that is not in traceless mode,
 * posts the held history record on the message bus under MSG_ADD_HISTORY_RECORD. Any other window,
 * or traceless mode, drops the record.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class AddHistoryCallback implements ValueCallback {
    public final HistoryRecord historyRecord;

    public AddHistoryCallback(HistoryRecord historyRecord) {
        this.historyRecord = historyRecord;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A null value fails the instanceof test below and is ignored like any other non-web
        // window.
        AbsWindow absWindow = (AbsWindow) obj;
        HistoryRecord historyRecord = this.historyRecord;
        if ((absWindow instanceof WebWindow) && !absWindow.isTracelessModel()) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_ADD_HISTORY_RECORD, 0, 0, historyRecord);
        }
    }
}
