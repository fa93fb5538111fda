package com.bririlin.kmp_ai_studio.image_editor.history.v3

/** What an operation of the edit history carries: a single change, several, or a plain value. */
sealed class FolderContentActivity {

    /** One change. */
    data class SingleChange(val change: EditEffectResult) : FolderContentActivity()

    /** Several changes, oldest first. */
    data class ChangeList(val changes: List<EditEffectResult>) : FolderContentActivity()

    /** A value a panel recorded (e.g. a slider position), with no change of the image. */
    data class Value(val value: Any) : FolderContentActivity()
}
