/*
 * Each invoke() returns the value held by SubtitleManager's lazy instance, cast to
 * SubtitleManager.
 */
package com.alrivik.feature.player.subtitle.impl;

import kotlin.jvm.functions.Function0;

import subtitle.SubtitleManager;

public final class SubtitleStateProvider implements Function0 {
    @Override
    public final Object invoke() {
        return (SubtitleManager) SubtitleManager.lazyInstance().getValue();
    }
}
