package com.bririlin.kmp_ai_studio.image_editor.context

/** The recommendation state kept in the editor's state store; the list fills once it is fetched. */
class RecommendState {
    var items: List<Any> = emptyList()
}
