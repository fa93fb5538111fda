package com.alrivik.feature.aichat.crop

/** The stat params of the AI camera crop page. */
object CropStatParams {
    @JvmStatic
    fun build(context: CropContext): HashMap<String, String> = hashMapOf(
        "session_id" to (context.sessionId ?: ""),
        "rotation" to context.rotation.toString(),
        "has_crop" to if (context.cropRect != null) "1" else "0"
    )
}
