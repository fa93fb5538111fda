/*
 * Wraps an InputBarLayout as an editor component with a text field and a clear button. The
 * constructor wires a watcher, the clear action and the theme, and registers an InputBarAbility on
 * the editor view. apply() then places the layout in a ComposeEditor container and loads the
 * configured text and hint. Every edit goes through the watcher, which toggles the clear icon and
 * copies the text into the editor view.
 */
package app.inputbar

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.chat_native.input.brarelor.base.editor.ComposeEditor
import editorbase.BaseEditorView
import component.BaseComponent
import com.alrivik.brarelor.base.editor.ComposeEditorConfig
import com.alrivik.brarelor.component.input.AiEditText
import com.alrivik.brarelor.component.input.InputBarLayout

abstract class BaseInputBar(protected val context: BaseEditorView) : BaseComponent() {
    protected val layout: InputBarLayout = InputBarLayout(context.context)
    protected val editText: AiEditText = layout.etEditor
    protected val clearIcon: ImageView = layout.ivClear
    /**
     * Read once at construction, so later padding changes in the layout are not reflected by the
     * getters.
     */
    private val paddingStart: Int = layout.textPaddingStart
    private val paddingTop: Int = layout.textPaddingTop

    open fun getRootView(): View {
        return layout
    }

    fun getTextPaddingStart(): Int {
        return paddingStart
    }

    fun getTextPaddingTop(): Int {
        return paddingTop
    }

    val config: ComposeEditorConfig
        get() = context.editorConfig

    init {
        editText.addTextChangedListener(InputTextWatcher(this))
        clearIcon.setOnClickListener {
            editText.setText("")
            // Clears the editor's stored input directly as well as through the field.
            context.setInputText("")
        }
        // Calls an open method from the constructor, so subclass overrides run before the
        // subclass's own fields are set.
        onThemeChanged()
        // From now on, callers of the editor's input ability act on this bar's text field.
        context.setInputAbility(InputBarAbility(context, editText))
    }

    protected open fun attachTo(parent: ComposeEditor) {
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        parent.getContainer().addView(layout, layoutParams)
    }

    override fun apply() {
        // Attaches only under an BrareLorView. The config text and hint are applied either way.
        val editor = getEditor()
        if (editor is ComposeEditor) {
            attachTo(editor)
        }
        val content = context.editorConfig.text
        // Setting the text goes through the watcher, so the clear icon and stored input follow the
        // configured text.
        editText.setText(content)
        editText.setHint(context.editorConfig.hint)
    }

    override fun reset() {
        super.reset()
        editText.setText("")
    }

    protected open fun updateClearIcon(inputText: String) {
        // For example, "" hides the icon and "a" shows it.
        clearIcon.visibility = if (inputText.length > 0) View.VISIBLE else View.GONE
    }

    /** Keeps the clear button and the editor's stored text in step with the field. */
    private class InputTextWatcher(private val bar: BaseInputBar) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A null sequence is treated as empty text, which hides the clear icon.
            val text = s?.toString() ?: ""
            bar.updateClearIcon(text)
            bar.context.setInputText(text)
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
