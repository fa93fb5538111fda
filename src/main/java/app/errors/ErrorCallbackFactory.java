package app.errors;

import android.util.Log;

import locator.ServiceLocator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooses where ErrorLogger sends its reports: the ErrorCallback that the app registers with the
 * ServiceLocator at startup, looked up at each report so that reports made before the registration
 * still reach it once it is there; until then the report goes to the system log.
 */
final class ErrorCallbackFactory {

    private static final String TAG = "ErrorLogger";

    private ErrorCallbackFactory() {
    }

    @NotNull
    static ErrorCallback create() {
        return new ErrorCallback() {
            @Override
            public void onError(@Nullable String message, @Nullable Throwable throwable) {
                ErrorCallback registered = ServiceLocator.get(ErrorCallback.class);
                if (registered != null && registered != ErrorLogger.INSTANCE) {
                    registered.onError(message, throwable);
                } else {
                    Log.e(TAG, String.valueOf(message), throwable);
                }
            }
        };
    }
}
