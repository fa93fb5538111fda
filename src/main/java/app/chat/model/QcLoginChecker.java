/*
 * Handles login-check messages. Callers test canHandle for a message type before sending it
 * through sendLoginMessage, which takes a Continuation and so runs as a Kotlin suspending call.
 * reset clears the checker's state.
 */
package app.chat.model;

import com.bririlin.qc.api.QcLoginCheckMsgType;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QcLoginChecker {
    boolean canHandle(@NotNull QcLoginCheckMsgType dataType);
    @Nullable
    Object sendLoginMessage(@NotNull QcLoginCheckMsgType dataType, @NotNull Continuation<? super Unit> continuation);
    void reset();
}
