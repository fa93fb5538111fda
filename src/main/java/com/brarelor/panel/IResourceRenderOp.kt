/*
 * Describes how a layer's resource is applied and reverted as suspend functions that take a
 * NodeWrapper and the layer and return the updated layer. Each operation has a staged variant and
 * a main variant.
 */
package com.brarelor.panel

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerContent

/**
 * 素材渲染逻辑包装器
 */
interface IResourceRenderOp<T : DraftLayerContent> {

    /**
     * 当前所属层
     */
    val layer: T

    /**
     * 分阶段渲染操作逻辑
     */
    val renderStaged: suspend (NodeWrapper, T) -> T

    /**
     * 回溯到主流程的渲染操作逻辑，默认与分阶段渲染相同
     */
    val renderMain: suspend (NodeWrapper, T) -> T
        get() = renderStaged

    /**
     * 分阶段回退的操作逻辑
     */
    val undoStaged: suspend (NodeWrapper, T) -> T

    /**
     * 主流程回退的操作逻辑
     */
    val undoMain: suspend (NodeWrapper, T) -> T

    /**
     * This defaults to Staged; implementations override it to report Main.
     */
    val historyType: HistoryType
        get() = HistoryType.Staged

    enum class HistoryType {
        Staged, Main
    }
}
