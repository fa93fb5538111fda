/*
 * Creates a new coroutine scope on each invoke. The scope runs on the main dispatcher under a
 * SupervisorJob, so one failed child does not cancel the others, and it adds the handler from
 * UtilsKt.getExceptionHandler.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class AudioBookScopeFactory implements Function0<CoroutineScope> {
    @Override
    public final CoroutineScope invoke() {
        return CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null)).plus(UtilsKt.getExceptionHandler()));
    }
}
