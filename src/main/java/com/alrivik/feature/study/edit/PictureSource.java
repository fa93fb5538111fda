/*
 * Declares a named picture source that reports an Integer result asynchronously through a
 * callback.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;

import org.jetbrains.annotations.NotNull;

public interface PictureSource {
    @NotNull
    String getSourceName();

    void fetchResult(@NotNull ValueCallback2<Integer> callback);
}
