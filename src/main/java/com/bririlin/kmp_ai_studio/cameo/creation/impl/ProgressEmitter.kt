/*
 * Implements FlowCollector<Float>, so an upload-progress flow can be collected into it with one
 * emit call per Float value.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import kotlinx.coroutines.flow.FlowCollector

/**
 * 上传进度的收集器
 */
internal class ProgressEmitter : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        throw NullPointerException()
    }
}
