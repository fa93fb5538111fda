/*
 * Supplies a panel, for one layer-content type, with a required render op and a request function
 * over ResourceData and UiTab. It also offers draft-layer and layer command sources, each of which
 * may be absent.
 */
package com.brarelor.panel;

import com.bririlin.kmp_ai_studio.http.data.ResourceData;
import com.bririlin.kmp_ai_studio.http.data.UiTab;
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer;

import functions.UnaryFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ToolPanelDataSource<T extends DraftLayer.DraftLayerContent> {

    @NotNull
    IResourceRenderOp<T> getRenderOp();

    @NotNull
    UnaryFunction<ResourceData, UiTab> getRequestFlow();

    @Nullable
    DraftLayerCommandFactory<T> getDraftCommands();

    @Nullable
    LayerCommandProvider<T> getTextCommands();

}
