package com.bririlin.kmp_ai_studio.image_editor.context

/** The names of editor-wide events sent on the event dispatcher. */
object EditorEvents {
    const val mosaicNodeSelected: String = "mosaicNodeSelected"
    const val imageMerged: String = "imageMerged"
    const val panelEntered: String = "panelEntered"

    fun imageUpdatedKey(): String = "imageUpdatedKey"

    fun panelEnteredKey(): String = panelEntered
}
