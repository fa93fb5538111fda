package historydelete;

import android.webkit.ValueCallback;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageBus;

/**
 * Hears the end of a history deletion that the history manager ran (while history sync is on):
 * when anything was deleted, the history view is asked to update (MSG_UPDATE_HISTORY_VIEW).
 */
public final class DeleteCallback implements ValueCallback<Boolean> {
    @Override
    public void onReceiveValue(Boolean deleted) {
        if (Boolean.TRUE.equals(deleted)) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_UPDATE_HISTORY_VIEW);
        }
    }
}
