/*
 * Builds one non-null tab and node wrapper pair from two optional wrapper lists. It also accepts
 * an editor session over undo records that may be null, and may offer a pair of label strings.
 */
package com.brarelor.panel;

import ui.NodeUiWrapper;
import ui.UiTabWrapper;

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer;

import java.util.List;

import kotlin.Pair;

import app.history.EditorSession;
import app.history.UndoRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LayerCommandProvider<T extends DraftLayer.DraftLayerContent> {

    @NotNull
    Pair<UiTabWrapper, NodeUiWrapper> buildCommand(@Nullable List<UiTabWrapper> uiTabWrappers, @Nullable List<NodeUiWrapper> nodeWrappers);

    void setListener(@Nullable EditorSession<UndoRecord> session);

    @Nullable
    Pair<String, String> getLabels();

}
