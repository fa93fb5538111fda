package com.bririlin.kmp_ai_studio.image_editor.resource

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 文本资源的 flow collector：把收到的每条 [ASResourceManager.ResourceState] 写入输出 [flow]。
 */
internal class TextResourceCollector(
    private val flow: MutableStateFlow<ASResourceManager.ResourceState>,
) : FlowCollector<ASResourceManager.ResourceState> {

    /**
     * 把每条 [ASResourceManager.ResourceState] 写入输出 [flow]。
     *
     * @param value 收到的资源状态。
     */
    override suspend fun emit(value: ASResourceManager.ResourceState) {
        // StateFlow drops a value equal to the current one, so repeated identical states reach
        // collectors once.
        this.flow.value = value
    }
}
