package com.bririlin.qc.ppt;

import app.qa.QcBaseService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QcPptRepo extends QcBaseService {
    /**
     * Kotlin suspend function seen from Java, so it may return COROUTINE_SUSPENDED; callback
     * accepts the GetPptResponse.
     */
    @Nullable
    Object fetchPpt(@NotNull RequestInfo requestInfo, @NotNull Function1<? super GetPptResponse, Unit> callback, @NotNull Continuation<? super Unit> continuation);
}
