/*
 * Casts a MessageStore result to Boolean and posts it as a Flutter success reply through
 * ThreadManager type 2. A null value is forwarded as null, while a non-Boolean value throws
 * ClassCastException and nothing is sent.
 */
package app.flutter.bridge;

import com.ucweb.common.util.thread.ThreadManager;

import app.cloud.store.MessageStore;
import io.flutter.plugin.common.MethodChannel;

public final class BooleanResultNotifier implements MessageStore.ResultCallback {

    public final MethodChannel.Result result;

    public BooleanResultNotifier(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(Object obj) {
        Boolean value = (Boolean) obj;
        MethodChannel.Result result = this.result;
        ThreadManager.post(2, () -> result.success(value));
    }
}
