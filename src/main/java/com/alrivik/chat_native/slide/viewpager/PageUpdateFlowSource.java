/*
 * Exposes a shared flow of Unit values, so each emission is a bare signal with no data.
 */
package com.alrivik.chat_native.slide.viewpager;

import kotlin.Unit;

import kotlinx.coroutines.flow.SharedFlow;

import org.jetbrains.annotations.NotNull;

public interface PageUpdateFlowSource {
    @NotNull
    SharedFlow<Unit> observeUpdates();
}
