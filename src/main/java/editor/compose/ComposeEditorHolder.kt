/*
 * Builds the compose writing area. A BaseEditorView with a new BaseUploadManager backs a
 * ComposeEditorPanel, which is given an input view and then a toolbar.
 */
package editor.compose

import android.content.Context
import editorbase.BaseBuilder
import editorbase.BaseEditorView
import editorbase.BaseUploadManager

/**
 * 写作区的构造组件
 */
class ComposeEditorHolder(context: Context) : BaseBuilder<ComposeEditorPanel>(BaseEditorView(context, BaseUploadManager())) {

    private val editor = ComposeEditorPanel(getEditorContext())

    /**
     * Kotlin runs initializers in declaration order, so the editor property above is already set
     * when getComposeEditor is called here.
     */
    init {
        getComposeEditor().addComponent(ComposeInputView(getEditorContext()))
        getComposeEditor().addComponent(ComposeToolbar(getEditorContext()))
    }

    override fun getComposeEditor(): ComposeEditorPanel {
        return editor
    }

}
