package com.bririlin.kmp_ai_studio.image_editor.context

/** The state of a resource panel: the third-level tab selected in it. */
class PanelState {
    var thirdTabId: String? = null
}
