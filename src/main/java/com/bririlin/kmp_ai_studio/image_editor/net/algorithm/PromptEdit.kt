/*
 * Defines the prompt edit request. Its parameters are the task type plus the prompt text, and
 * processing is handed to processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Edits the whole image after [prompt]. */
class PromptEdit(val prompt: String?) : Algorithm<AlgorithmEditResult>() {

    override val taskType: String get() = "prompt_edit"

    override fun asJsonObject(): JsonObject = buildJsonObject {
        put("task_type", taskType)
        // A null prompt is sent as an empty string, so the prompt key is always present in the
        // body.
        put("prompt", prompt.orEmpty())
    }

    override suspend fun processImage(image: InputImage?, context: Context): AlgorithmEditResult =
        processImageImpl(image, context)
}
