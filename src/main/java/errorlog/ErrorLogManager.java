package errorlog;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Where the errors that no stream subscriber took end up: the consumer set at start receives
 * each such Throwable (RxJava's global error handler), instead of the default crash.
 */
public final class ErrorLogManager {

    private ErrorLogManager() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setConsumer(Consumer consumer) {
        RxJavaPlugins.setErrorHandler((Consumer<? super Throwable>) consumer);
    }
}
