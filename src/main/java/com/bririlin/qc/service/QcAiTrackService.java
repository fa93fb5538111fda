/*
 * Service contract for AI track data. It loads a list of track items and registers a callback for
 * a track result, both driven by a string map and reporting a Boolean plus a payload. It also sets
 * the current UI state, which may be null.
 */
package com.bririlin.qc.service;

import com.bririlin.qc.api.QcQAUIState;
import com.bririlin.qc.service.aitrack.AiTrackItem;
import com.bririlin.qc.service.aitrack.AiTrackResult;

import app.qa.QcBaseService;

import functional.BiFunction2;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QcAiTrackService extends QcBaseService {
    void loadAiTrackList(@NotNull Map<String, String> map, @Nullable BiFunction2<? super Boolean, ? super List<AiTrackItem>, Unit> biFunction2);

    void registerAiTrackCallback(@NotNull Map<String, String> map, @Nullable BiFunction2<? super Boolean, ? super AiTrackResult, Unit> biFunction2);

    void setUiState(@Nullable QcQAUIState qcQAUIState);
}
