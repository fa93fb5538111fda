package async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** The executor that callbacks of asynchronous work run on: the main thread. */
public final class CallbackExecutors {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor MAIN_EXECUTOR = command -> {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            MAIN.post(command);
        }
    };

    private CallbackExecutors() {
    }

    public static Executor get() {
        return MAIN_EXECUTOR;
    }
}
