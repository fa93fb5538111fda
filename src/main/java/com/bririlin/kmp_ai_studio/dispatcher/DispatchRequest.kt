package com.bririlin.kmp_ai_studio.dispatcher

/**
 * A request to the AI studio dispatcher: what to do (action, e.g. "generate"), in which scene,
 * with which parameters ("q", "zd_scene", "custom_files", "editor_generate_params"...), from where
 * (source, inputText: the input that started it) and any extra text. meta carries flags for the
 * chain, such as "source_processor".
 */
data class DispatchRequest(
    val action: String,
    val scene: String,
    val params: Map<String, Any?> = emptyMap(),
    val source: String = "",
    val inputText: String = "",
    val extra: String = "",
    val meta: Map<String, Any?> = emptyMap(),
)
