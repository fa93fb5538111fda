package com.bririlin.qc.ppt;

import app.qa.QcBaseService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import functional.Callback2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QcPptRepo extends QcBaseService {
    /**
     * Kotlin suspend function seen from Java, so it may return COROUTINE_SUSPENDED; callback2
     * accepts the GetPptResponse.
     */
    @Nullable
    Object fetchPpt(@NotNull BackupStats backupstats, @NotNull Callback2<? super GetPptResponse, Unit> callback2, @NotNull Continuation<? super Unit> continuation);
}
