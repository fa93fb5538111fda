package com.alrivik.chat.upload.serivce;

import chatdata.GridState;


import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 上传会话管理器.
 */
public interface UploadSessionManager extends GridState {

    /**
     * 创建一个新的上传会话.
     */
    @Nullable
    Object createSession(@Nullable String fileId, @NotNull Continuation<? super BackgroundSeekListener> continuation);

    /**
     * 根据上传任务上传文件.
     */
    @Nullable
    Object uploadTask(@NotNull UploadTask uploadTask, @NotNull Continuation<? super UploadResult> continuation);

    /**
     * 保存会话
     */
    @Nullable
    Object saveSession(@NotNull BackgroundSeekListener backgroundSeekListener, @NotNull UploadTask uploadTask, @NotNull Continuation<? super Unit> continuation);

    /**
     * 更新会话状态
     */
    @Nullable
    Object updateSessionState(@NotNull BackgroundSeekListener backgroundSeekListener, @NotNull TaskState uploadState,
                              @NotNull Continuation<? super Unit> continuation);

    /**
     * 更新会话fileKey
     */
    @Nullable
    Object updateSessionKey(@NotNull BackgroundSeekListener backgroundSeekListener, @NotNull String fileKey, @NotNull Continuation<? super Unit> continuation);

    /**
     * 查找是否存在唯一key的会话
     */
    @Nullable
    BackgroundSeekListener findSession(@NotNull String proFileName);

    /**
     * Declared non-null even for a null id, unlike findSession.
     */
    @NotNull
    BackgroundSeekListener requireSession(@Nullable String sessionId);

    /**
     * Like the other methods taking a Continuation, this is a Kotlin suspend function; its Object
     * return is the result or the suspension marker.
     */
    @Nullable
    Object observeTask(@NotNull UploadTask request, @NotNull Continuation<? super kotlinx.coroutines.Deferred<UploadResult>> continuation);

    void release();

    /**
     * Supplies the default argument for createSession.
     */
    public static final class SessionDefaults {
        public static Object createSessionDefault(UploadSessionManager manager, String arg, Continuation continuation, int i, Object obj) {
            // A non-null obj marks a super call with defaults, which is rejected.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createSession");
            }
            // Bit 0 of i means fileId was omitted: i = 1 passes null, i = 0 keeps arg.
            if ((i & 1) != 0) {
                arg = null;
            }
            return manager.createSession(arg, continuation);
        }
    }
}
