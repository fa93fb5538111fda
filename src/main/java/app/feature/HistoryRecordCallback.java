/*
 * Once handed the active window, posts a message that adds the stored history record, unless that
 * window is in traceless mode.
 */
package app.feature;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import message.MessageCenter;

public final class HistoryRecordCallback implements ValueCallback {

    public final HistoryRecord historyModel;

    public HistoryRecordCallback(HistoryRecord historyModel, String url, String novelTitle) {
        this.historyModel = historyModel;
    }

    @Override
    public final void onReceiveValue(Object activeWindow) {
        AbsWindow absWindow = (AbsWindow) activeWindow;
        // instanceof is false for null, so the record is sent only for a non-null window that is
        // not in traceless mode.
        if (absWindow instanceof AbsWindow && !absWindow.isTracelessModel()) {
            MessageCenter messageCenter = MessageCenter.getInstance();
            // Both integer arguments are zero, and the history record travels as the message
            // object.
            messageCenter.sendMessage(MessageDef.MSG_ADD_HISTORY_RECORD, 0, 0, historyModel);
        }
    }
}
