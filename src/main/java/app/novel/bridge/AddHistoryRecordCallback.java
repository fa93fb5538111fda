/*
 * Receives a window and, unless it is in traceless mode, posts the held history record on the
 * message bus as MSG_ADD_HISTORY_RECORD with both int arguments zero.
 */
package app.novel.bridge;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class AddHistoryRecordCallback implements ValueCallback {
    public final com.alrivik.feature.bookmarkhis.history.model.HistoryRecord historyModel;

    public AddHistoryRecordCallback(com.alrivik.feature.bookmarkhis.history.model.HistoryRecord historyTrack, String str, String str2) {
        this.historyModel = historyTrack;
    }

    @Override
    public void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        // A null value passes the cast but fails instanceof, so nothing is sent; traceless windows
        // are skipped too.
        if ((absWindow instanceof AbsWindow) && !absWindow.isTracelessModel()) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_ADD_HISTORY_RECORD, 0, 0, this.historyModel);
        }
    }
}
