/*
 * Collects a flow of Float progress values, taking each one as it is emitted.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import kotlinx.coroutines.flow.FlowCollector

internal class UploadProgressCollector : FlowCollector<Float> {

    override suspend fun emit(value: Float) {
        val floatValue = value
        throw NullPointerException()
    }
}
