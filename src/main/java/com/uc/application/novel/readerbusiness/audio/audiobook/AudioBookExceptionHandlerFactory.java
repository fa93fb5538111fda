package com.uc.application.novel.readerbusiness.audio.audiobook;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.c0_2;

public final class AudioBookExceptionHandlerFactory implements Function0 {
    @Override
    public final Object invoke() {
        // Each invoke creates a new handler keyed by c0_2.x0, so no instance is shared.
        c0_2.a_2 key = c0_2.x0;
        return new UtilsKt.ExceptionLoggingHandler(key);
    }
}
