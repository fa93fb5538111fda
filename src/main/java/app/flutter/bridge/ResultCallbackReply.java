package app.flutter.bridge;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import app.cloud.store.MessageStore;

/**
 * Turns a MessageStore result callback into a Flutter reply. The result object is cast to Boolean,
 * so any other type throws ClassCastException, and the success call is posted through
 * ThreadManager instead of being made directly.
 */
public final class ResultCallbackReply implements MessageStore.ResultCallback {

    public final MethodChannel.Result result;

    public ResultCallbackReply(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(Object obj) {
        Boolean bool = (Boolean) obj;
        MethodChannel.Result result = this.result;
        ThreadManager.post(2, () -> result.success(bool));
    }
}
