package app.cloud.signin;

import com.alrivik.feature.clouddrive.signin.CloudSignInManager;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Reports completion for the key and passes the outcome to the callback on thread 2.
 */
public final class SignInCheckRunnable implements Runnable {

    public final String key;
    public final BooleanCallback callback;

    public SignInCheckRunnable(String key, BooleanCallback callback) {
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The report runs on the thread that calls run(), and only the callback moves to thread 2.
        boolean success = CloudSignInManager.INSTANCE.reportCompletion(key).getSuccess();
        ThreadManager.post(2, () -> callback.onResult(success));
    }
}
