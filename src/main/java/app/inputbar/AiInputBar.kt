/*
 * Adds an input bar to an AI chat editor that sits under the search toolbar and hides itself while
 * input is locked or single-line. Construction registers the bar as the editor's keyboard handler
 * and visibility listener, so the editor's status and visibility callbacks both lead to
 * updateVisibility. That method rereads the editor's flags instead of using the callback argument.
 * Theme changes restyle the shared text field and clear button.
 */
package app.inputbar

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import brarelor.AiChatInputEditor
import brarelor.BrareLorVisibilityListener
import brarelor.EditorApplyHook
import com.alrivik.chat_native.input.brarelor.base.editor.ComposeEditor
import brarelor.base.IInputBarHost
import brarelor.search.SearchInputToolbar
import com.alrivik.brarelor.BrareLorStatus
import com.alrivik.brarelor.component.input.AiEditText
import com.alrivik.ui.resource.ResourceUtil

class AiInputBar(context: AiChatInputEditor) : BaseInputBar(context), IInputBarHost,
    EditorApplyHook, BrareLorVisibilityListener {

    /**
     * Exposes the base class's protected field publicly; it is the same AiEditText, not a copy.
     */
    val editor: AiEditText = editText

    fun getMinHeight(): Int {
        return editText.minHeight
    }

    init {
        // From here the editor calls back into onStatusChanged and onVisibilityChanged, both of
        // which only rerun updateVisibility.
        context.setKeyboardHandler(this)
        context.addVisibilityListener(this)
        editText.imeAction = config.imeAction
    }

    override fun onPropertyChanged(key: String, value: Any?) {
        // Picks the IInputBarHost implementation explicitly rather than the one from BaseInputBar.
        super<IInputBarHost>.onPropertyChanged(key, value)
    }

    override fun onThemeChanged() {
        // The base constructor also calls this override before this class's own init runs, so it
        // may touch only fields the base class has already set.
        super.onThemeChanged()
        editText.setHandleColor(ResourceUtil.getColor("Quark_Blue"))
        // Unlike the other colours, the selection highlight is a fixed value rather than a theme
        // resource.
        editText.setHighlightColor(Color.parseColor("#1A0D53FF"))
        editText.setTextColor(ResourceUtil.getColor("Text_Black"))
        editText.setHintTextColor(ResourceUtil.getColor("Text_Grey3"))
        clearIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_clear.png"))
        clearIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
    }

    override fun attachTo(parent: ComposeEditor) {
        // Without the toolbar there is nothing to anchor the input bar to
        val toolbar: SearchInputToolbar = getComponent(SearchInputToolbar::class.java) ?: return
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Places the bar directly under the toolbar, where the base version pins it to the
        // parent's top.
        layoutParams.topToBottom = toolbar.toolbarView.id
        parent.getContainer().addView(layout, layoutParams)
    }

    // The bar is hidden while the input is locked or in single-line mode
    private fun updateVisibility() {
        // The cast assumes the context passed to the constructor, which the signature requires to
        // be an AiChatInputEditor.
        val editorContext = context as AiChatInputEditor
        if (editorContext.isInputLocked || editorContext.isSingleLine) {
            layout.visibility = View.GONE
        } else {
            layout.visibility = View.VISIBLE
        }
    }

    override fun onStatusChanged(status: BrareLorStatus) {
        updateVisibility()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        updateVisibility()
    }
}
