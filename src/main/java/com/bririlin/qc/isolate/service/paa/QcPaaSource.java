/*
 * Contract for a recommendation source. It is configured with a PaaConfig and fetches one result
 * wrapper or a list of them through suspending calls, then pushes single items or item lists into
 * those wrappers. Each fetch method follows the Kotlin suspend convention: the trailing
 * Continuation receives the result, and the Object return value is either that result or the
 * suspension marker. Callers drive the source further through events, keyword updates, reset, an
 * optional event handler and an optional observer.
 */
package com.bririlin.qc.isolate.service.paa;

import java.util.List;

import kotlin.coroutines.Continuation;

import qc.paa.PaaConfig;
import app.source.PaaItemResultWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QcPaaSource {
    void applyRequest(@NotNull PaaConfig paaConfig);

    void attachItem(@NotNull PaaItemResultWrapper paaResult, @NotNull QcRecommendItem paaItem2);

    void deliverResults(@NotNull PaaItemResultWrapper paaResult, @NotNull List<QcRecommendItem> list);

    Object fetchRecommendation(@NotNull PaaConfig paaConfig, @NotNull PaaFlagHolder paaFlagHolder, @NotNull Continuation<? super PaaItemResultWrapper> continuation);

    Object fetchRecommendations(@NotNull PaaConfig paaConfig, @NotNull PaaFlagHolder paaFlagHolder, @NotNull Continuation<? super List<PaaItemResultWrapper>> continuation);

    @NotNull
    String getType();

    void onEvent(@NotNull QcPaaEvent qcPaaEvent);

    void prepare(@NotNull PaaConfig paaConfig);

    void reset();

    void setEventHandler(@Nullable PaaEventHandler paaEventHandler);

    void setObserver(@Nullable PaaSourceObserver paaSourceObserver);

    void updateKeywords(@NotNull List<String> list);
}
