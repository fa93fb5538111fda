package com.bririlin.kmp_ai_studio.image_editor.resource

import kotlin.jvm.internal.Ref

/**
 * mergeFlow 的过滤条件：收到 [ASResourceManager.ResourceState.Finish] 时把其 localPath 回填到 [localPath]。
 */
internal class MergeFlowLocalPathFilter(
    private val localPath: Ref.ObjectRef<String?>,
) {
    /**
     * 命中 Finish 时回填 [localPath] 并返回 false，其他状态返回 true。
     */
    suspend operator fun invoke(state: ASResourceManager.ResourceState): Boolean {
        var keep = true
        if (state is ASResourceManager.ResourceState.Finish) {
            // Returning false drops the Finish state, while its path stays in the ref for the
            // caller.
            localPath.element = state.localPath
            keep = false
        }
        return keep
    }
}
