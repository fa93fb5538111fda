/*
 * Callback with two outcomes: a result that may be null, or cancellation.
 */
package app.bridge.callback;

import org.jetbrains.annotations.Nullable;

public interface ResultCallback {

    void onResult(@Nullable Object result);

    void onCancel();
}
