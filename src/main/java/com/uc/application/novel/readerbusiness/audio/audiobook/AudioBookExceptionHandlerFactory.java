package com.uc.application.novel.readerbusiness.audio.audiobook;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class AudioBookExceptionHandlerFactory implements Function0 {
    @Override
    public final Object invoke() {
        // Each invoke creates a new handler keyed by CoroutineExceptionHandler.Key, so no instance is shared.
        CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
        return new AudioBookExceptionHandler(key);
    }
}
