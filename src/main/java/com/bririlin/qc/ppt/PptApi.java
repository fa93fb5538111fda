/*
 * Service with one suspend call, fetchPpt, which takes request info and a callback accepting a
 * GetPptResponse, and completes through the Continuation as Kotlin suspend functions do.
 */
package com.bririlin.qc.ppt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function1;

import app.chat.model.MsgShareFileService;

public interface PptApi extends MsgShareFileService {
  @Nullable
  Object fetchPpt(@NotNull RequestInfo requestInfo, @NotNull Function1<? super GetPptResponse, Unit> callback, @NotNull Continuation<? super Unit> continuation);
}
