package com.uc.application.novel.readerbusiness.audio.audiobook;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.e2_2;
import kotlinx.coroutines.h0_2;
import kotlinx.coroutines.r0_2;

public final class AudioBookScopeFactory implements Function0 {
    @Override
    public final Object invoke() {
        // read only so that r0_2 gets initialized before the scope is built
        int i = r0_2.d;
        // Builds a fresh scope on every invoke; nothing is cached, so each caller owns its own
        // scope.
        return h0_2.a(kotlinx.coroutines.internal.q_2.a.plus(e2_2.b(null, 1, null)).plus(UtilsKt.getExceptionHandler()));
    }
}
