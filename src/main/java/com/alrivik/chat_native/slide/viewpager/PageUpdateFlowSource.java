package com.alrivik.chat_native.slide.viewpager;

import kotlin.Unit;

import kotlinx.coroutines.flow.j1_2;

import org.jetbrains.annotations.NotNull;

/**
 * Each emitted Unit only signals that an update happened and carries no data.
 */
public interface PageUpdateFlowSource {
    @NotNull
    j1_2<Unit> observeUpdates();
}
