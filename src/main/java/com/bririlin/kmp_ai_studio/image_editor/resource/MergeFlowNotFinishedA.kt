package com.bririlin.kmp_ai_studio.image_editor.resource

/**
 * mergeFlow 的过滤条件：判断 [state] 是否不是 Finish。
 */
internal class MergeFlowNotFinishedA {
    /**
     * @param state 某条 [ASResourceManager.ResourceState]
     * @return true 为非 Finish
     */
    operator fun invoke(state: ASResourceManager.ResourceState): Boolean {
        // This is true for every state but Finish, so a filter drops only Finish.
        return state !is ASResourceManager.ResourceState.Finish
    }
}
