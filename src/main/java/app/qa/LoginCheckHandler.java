/*
 * Declares login checking for each QcLoginCheckMsgType: a reset, a direct isLoginRequired test,
 * and handleLoginCheck written in Kotlin's suspend form.
 */
package app.qa;

import com.bririlin.qc.api.QcLoginCheckMsgType;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LoginCheckHandler {

    void reset();

    /**
     * Following Kotlin's suspend convention, this returns either a result or the suspension
     * marker, and later completion is delivered through the continuation.
     */
    @Nullable
    Object handleLoginCheck(@NotNull QcLoginCheckMsgType type, @NotNull Continuation<? super Unit> continuation);

    boolean isLoginRequired(@NotNull QcLoginCheckMsgType type);
}
