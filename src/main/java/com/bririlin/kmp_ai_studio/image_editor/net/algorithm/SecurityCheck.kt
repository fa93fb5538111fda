/*
 * Defines the publishing check request: a fixed task type, parameters holding only that type, and
 * processing delegated to processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Checks that the image may be published. */
class SecurityCheck : Algorithm<AlgorithmEditResult>() {

    override val taskType: String get() = "security_check"

    /**
     * The body carries only task_type. The check takes no other options.
     */
    override fun asJsonObject(): JsonObject = buildJsonObject {
        put("task_type", taskType)
    }

    override suspend fun processImage(image: InputImage?, context: Context): AlgorithmEditResult =
        processImageImpl(image, context)
}
