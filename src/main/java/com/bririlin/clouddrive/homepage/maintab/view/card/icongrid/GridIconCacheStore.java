package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import functional.Callback2;

/**
 * load returns null when no config is available; callers must check it.
 */
public interface GridIconCacheStore {
    @Nullable
    CDHomeGridIconConfig load();

    void registerListener(@NotNull Callback2<? super CDHomeGridIconConfig, Unit> callback);
}
