/*
 * Passes a Boolean from a background task back to a Flutter method-channel result. The success
 * call is posted to the UI thread rather than made on the thread that delivers the value.
 */
package login;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

public final class SuccessResultCallback implements ValueCallback {
    public final MethodChannel.Result result;

    public SuccessResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        final Boolean bool = (Boolean) obj;
        final MethodChannel.Result result = this.result;
        // The value and result are captured as finals so the posted Runnable answers with exactly
        // the Boolean received.
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                result.success(bool);
            }
        });
    }
}
