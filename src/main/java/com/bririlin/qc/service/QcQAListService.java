/*
 * Extends MsgShareFileService with two map-driven fetches that report back through callbacks, plus
 * a setter for UI state.
 */
package com.bririlin.qc.service;

import com.bririlin.qc.api.QcQAUIState;
import com.bririlin.qc.service.aitrack.AiTrackItem;
import com.bririlin.qc.service.aitrack.AiTrackResult;

import function.TwoArgFunction;
import app.chat.model.MsgShareFileService;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QcQAListService extends MsgShareFileService {
    /**
     * The callback gets a Boolean and the item list, and it is nullable, so implementations must
     * allow a null callback.
     */
    void fetchAiTrackList(@NotNull Map<String, String> map, @Nullable TwoArgFunction<? super Boolean, ? super List<AiTrackItem>, Unit> callback);

    /**
     * Follows the same pattern as the list fetch, but the callback's second argument is a whole
     * AiTrackResult.
     */
    void fetchQAList(@NotNull Map<String, String> map, @Nullable TwoArgFunction<? super Boolean, ? super AiTrackResult, Unit> callback);

    /**
     * Accepts null.
     */
    void updateUIState(@Nullable QcQAUIState qcQAUIState);
}
