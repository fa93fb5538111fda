/*
 * Receives the message list from MessageStore and serializes each item with toJson into a
 * JSONArray under the messages key. It then posts to ThreadManager target 2 either a
 * SuccessResultRunnable with that wrapper or a QueryErrorRunnable with the caught exception.
 */
package app.flutter.bridge;

import com.ucweb.common.util.thread.ThreadManager;

import app.cloud.store.MessageStore;
import app.messagecenter.MessageCenterItem;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageListResultCallback implements MessageStore.ResultCallback<List<MessageCenterItem>> {
    private final MethodChannel.Result result;
    public MessageListResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(List<MessageCenterItem> result) {
        MethodChannel.Result r = this.result;
        List<MessageCenterItem> messageList = result;
        try {
            JSONArray array = new JSONArray();
            // A null list throws here and is reported as a query error. An empty list gives
            // {"messages": []}.
            for (MessageCenterItem item : messageList) {
                array.put(item.toJson());
            }
            JSONObject wrapper = new JSONObject();
            wrapper.put("messages", array);
            ThreadManager.post(2, new SuccessResultRunnable(r, wrapper));
        } catch (Exception exception) {
            ThreadManager.post(2, new QueryErrorRunnable(r, exception));
        }
    }
}
