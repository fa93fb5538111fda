package app.brarelor.listener

import com.alrivik.brarelor.base.editor.ComposeEditorConfig

/**
 * The chat input bar's editor config with the hint line shown over an empty single-line input
 * ([hintText]), beside the bar's own hint and look (ComposeEditorConfig).
 */
open class InputHintConfig : ComposeEditorConfig() {

    /** The text shown in the single-line bar while nothing is typed. */
    var hintText: String = ""
}
