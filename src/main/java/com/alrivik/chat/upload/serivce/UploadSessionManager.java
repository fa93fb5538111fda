package com.alrivik.chat.upload.serivce;

import chatdata.GridState;

import com.alrivik.chat.upload.UploadFile2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Deferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 上传会话管理器.
 * The methods taking a Continuation are Kotlin suspend functions; their Object return is the
 * result or the suspension marker.
 */
public interface UploadSessionManager extends GridState {

    /**
     * 创建一个新的上传会话; a null id makes a new one.
     */
    Object createSession(@Nullable String sessionId, @NotNull Continuation<? super UploadSession> continuation);

    /**
     * Creates a session without suspending the caller.
     */
    @NotNull
    UploadSession getOrCreateSession(@Nullable String sessionId);

    /**
     * 查找会话, null when no session has that id.
     */
    @Nullable
    UploadSession findSession(@NotNull String sessionId);

    /**
     * Registers the task in its session before it is run.
     */
    @Nullable
    Object startTask(@NotNull UploadSession session, @NotNull UploadTask task, @NotNull Continuation<? super Unit> continuation);

    /**
     * 根据上传任务上传文件, waiting for the result.
     */
    Object executeTask(@NotNull UploadTask task, @NotNull Continuation<? super UploadResult> continuation);

    /**
     * Starts the upload and answers its deferred result at once.
     */
    Object executeTaskAsync(@NotNull UploadTask task, @NotNull Continuation<? super Deferred<UploadResult>> continuation);

    /**
     * Removes the file from the session, cancelling its upload.
     */
    @Nullable
    Object configureSession(@NotNull UploadSession session, @NotNull UploadFile2 file, @NotNull Continuation<? super Unit> continuation);

    /**
     * Stops the session for the given reason, cancelling and releasing its tasks.
     */
    @Nullable
    Object stopSession(@NotNull UploadSession session, @NotNull String reason, @NotNull Continuation<? super Unit> continuation);

    @Override
    void release();
}
