package app.flutter.bridge;

import com.ucweb.common.util.thread.ThreadManager;

import app.cloud.store.MessageStore;
import app.messagecenter.MessageCenterItem;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessageListResultCallback implements MessageStore.ResultCallback {
    private final MethodChannel.Result result;
    MessageListResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(Object result) {
        MethodChannel.Result r = this.result;
        List<MessageCenterItem> messageList = (List<MessageCenterItem>) result;
        try {
            JSONArray array = new JSONArray();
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
