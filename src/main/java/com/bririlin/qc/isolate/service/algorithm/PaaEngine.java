/*
 * Contract for an engine that handles recommendation items. Callers register and remove fetch
 * configs as sources, set an optional keyword provider, event handler and blocked names, and fetch
 * results per source. Results can then be updated with QcRecommendItem entries, and reset returns
 * the engine to a starting state.
 */
package com.bririlin.qc.isolate.service.algorithm;

import com.bririlin.qc.isolate.service.paa.QcRecommendItem;

import java.util.List;

import app.source.PaaItemResultWrapper;

import kotlin.coroutines.Continuation;

import paamodel.PaaFetchConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PaaEngine {
    void addSource(@NotNull PaaFetchConfig source);
    void setKeywordProvider(@Nullable PaaKeywordProvider provider);
    /**
     * This is the Java form of a Kotlin suspend function. The returned Object is either the
     * PaaItemResultWrapper or the coroutine suspension marker, in which case the result arrives
     * later through the continuation.
     */
    Object fetchResult(@NotNull PaaFetchConfig source, @NotNull PaaToggleState toggleState,
                        @NotNull Continuation<? super PaaItemResultWrapper> continuation);
    void setEventHandler(@Nullable PaaEventHandler handler);
    void reset();
    void setBlockedNames(@NotNull List<String> names);
    void removeSource(@NotNull PaaFetchConfig source);
    void onEvent(@NotNull QcPaaEvent event);
    void updateItems(@NotNull PaaItemResultWrapper wrapper, @NotNull List<QcRecommendItem> items);
    void updateItem(@NotNull PaaItemResultWrapper wrapper, @NotNull QcRecommendItem item);
    @NotNull
    String getType();
}
