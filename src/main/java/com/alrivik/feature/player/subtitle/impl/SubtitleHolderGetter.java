/*
 * Supplies the shared SubtitleDownloadManager instance as a Kotlin Function0, fetching it again on
 * each invoke.
 */
package com.alrivik.feature.player.subtitle.impl;

import kotlin.jvm.functions.Function0;

import subtitle.SubtitleDownloadManager;

public final class SubtitleHolderGetter implements Function0 {
    @Override
    public final Object invoke() {
        return SubtitleDownloadManager.getInstance();
    }
}
