/*
 * syncSetting follows the Kotlin suspend-function form, taking a Continuation and returning
 * Object, while getCurrent returns a non-null ErrorHandler.
 */
package novel.reader.api;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReaderSyncService {

    @Nullable
    Object syncSetting(@NotNull String key, boolean enable, @NotNull Continuation<? super Result<Unit>> continuation);

    @NotNull
    ErrorHandler getCurrent();
}
