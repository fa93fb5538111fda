/*
 * A Function0 that returns a new TalteTiaRepository, typed as Object, on each invoke call.
 */
package com.alrivik.feature.player.activity;

import com.alrivik.feature.player.subtitle.impl.TalteTiaRepository;

import kotlin.jvm.functions.Function0;

public final class SubtitleRepositoryFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new TalteTiaRepository();
    }
}
