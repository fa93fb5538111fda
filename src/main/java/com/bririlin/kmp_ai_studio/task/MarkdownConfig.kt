package com.bririlin.kmp_ai_studio.task

/**
 * The scene name a generate request carries for a task type: the same names AiStudioTaskBuilder
 * writes into a request's extra ("txt_to_image" for images, "txt_image_to_video" for videos).
 * Types that generate nothing have no scene and give "".
 */
object MarkdownConfig {
    fun toSceneName(type: TaskType2): String = when (type) {
        TaskType2.Image -> "txt_to_image"
        TaskType2.Video -> "txt_image_to_video"
        else -> ""
    }
}
