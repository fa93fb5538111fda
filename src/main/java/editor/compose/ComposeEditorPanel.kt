/*
 * Editor panel that shows the base root layout as its whole content view and exposes the host's
 * input-bar ability.
 */
package editor.compose

import android.view.View
import app.inputbar.IInputBarAbility
import editorbase.AiEditorView
import editorbase.BaseEditorView

open class ComposeEditorPanel(
    context: BaseEditorView
) : AiEditorView(context) {

    fun getInputState(): IInputBarAbility {
        return getHost().getInputAbility()
    }

    override fun getContentView(): View {
        return getRootLayout()
    }
}
