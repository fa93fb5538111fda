package com.bririlin.kmp_ai_studio.image_editor.context

/** A payload naming an updated image [path] or the type of the panel entered. */
class EventPayload(
    var path: String? = null,
) {
    var panelType: String? = null
        private set

    fun setPanelType(panelType: Any?) {
        this.panelType = panelType?.toString()
    }
}
