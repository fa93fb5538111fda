/*
 * Declares the highlight generation calls as Kotlin suspend functions seen from Java: each takes a
 * request plus a Continuation and returns Object instead of the Result directly.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 高光生成的三个挂起请求：检查、提交、获取结果，均以 [Result] 返回。
 */
public interface HighlightService {
    /**
     * The return is Object and nullable because, by Kotlin's suspend convention, a Java caller
     * gets either the value or the COROUTINE_SUSPENDED marker.
     */
    @Nullable
    Object checkHighlight(@NotNull HighlightCheckRequest request, @NotNull Continuation<? super Result<HighlightCheckResponse>> continuation);

    @Nullable
    Object submitHighlight(@NotNull HighlightSubmitRequest request, @NotNull Continuation<? super Result<HighlightSubmitResponse>> continuation);

    @Nullable
    Object fetchHighlightResult(@NotNull HighlightResultRequest request, @NotNull Continuation<? super Result<HighlightResultResponse>> continuation);
}
