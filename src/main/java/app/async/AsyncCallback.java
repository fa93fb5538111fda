/*
 * Receives an asynchronous outcome: a nullable result on success, or a non-null throwable on
 * failure.
 */
package app.async;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
public interface AsyncCallback<V> {
    void onSuccess(@Nullable V result);

    void onFailure(@NonNull Throwable t);
}
