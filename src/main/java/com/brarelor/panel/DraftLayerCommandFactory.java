/*
 * From one undo-record history event and an optional older record, builds the tab and node wrapper
 * pair for the forward step and the pair for the reverse step.
 */
package com.brarelor.panel;

import ui.NodeUiWrapper;
import ui.UiTabWrapper;

import app.history.HistoryEvent;
import app.history.UndoRecord;

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DraftLayerCommandFactory<T extends DraftLayer.DraftLayerContent> {

    @NotNull
    Pair<UiTabWrapper, NodeUiWrapper> buildForward(@NotNull HistoryEvent<UndoRecord> event, @Nullable UndoRecord oldRecord);

    @NotNull
    Pair<UiTabWrapper, NodeUiWrapper> buildReverse(@NotNull HistoryEvent<UndoRecord> event, @Nullable UndoRecord oldRecord);

}
