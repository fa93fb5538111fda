/*
 * Maps a nullable input to a non-null ListenableFuture of the output, and apply may throw any
 * checked exception.
 */
package app.async;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.common.util.concurrent.ListenableFuture;

@RequiresApi(21)
@FunctionalInterface
public interface AsyncFunction<I, O>  {
    @NonNull
    ListenableFuture<O> apply(@Nullable I input) throws Exception;
}
