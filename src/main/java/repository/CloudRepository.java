/*
 * Declares a coroutine-style submitRequest, which takes a reason and a force flag and yields
 * Result<Unit> through its continuation, and getSession, which returns non-null BackupStats.
 */
package repository;

import kotlin.Result;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CloudRepository {

    @Nullable
    Object submitRequest(@NotNull String reason, boolean forcePush, @NotNull Continuation<? super Result<Unit>> continuation);

    @NotNull
    BackupStats getSession();
}
