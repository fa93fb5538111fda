/*
 * Implements the input-bar ability contract by delegating text, selection and hint calls to an
 * AiEditText. Keyboard requests first look up the editor's BackClickListener component and do
 * nothing when it blocks showing or hiding.
 */
package app.inputbar

import com.uc.sdk.ulog.ULog
import com.alrivik.brarelor.component.input.AiEditText
import com.ucweb.common.util.SystemUtil
import editorbase.BaseEditorView

class InputBarAbility(
    private val context: BaseEditorView,
    private val editText: AiEditText
) : IInputBarAbility {

    override fun setText(text: String) {
        editText.setText(text)
    }

    override fun setSelection(start: Int, end: Int) {
        editText.setSelection(start, end)
    }

    override fun getInputText(): String {
        // A null text gives an empty string.
        return editText.text?.toString() ?: ""
    }

    override fun getHint(): String {
        return editText.hint?.toString() ?: ""
    }

    override fun setHint(hint: String) {
        editText.hint = hint
    }

    override fun hideKeyboard() {
        val blocked = context.findComponent(BackClickListener::class.java)
        // With no BackClickListener present, hiding is not blocked.
        if (blocked?.isHideBlocked == true) return
        SystemUtil.hideSoftInput(context.context, editText)
        editText.clearFocus()
        ULog.i("InputBarAbility", "hideKeyboard")
    }

    override fun showKeyboard() {
        val isShowBlocked = context
            .findComponent(BackClickListener::class.java)
            ?.isShowBlocked == true
        if (isShowBlocked) {
            return 
        }
        // Focus comes first so the soft input attaches to this field.
        editText.requestFocus()
        SystemUtil.showSoftInput(context.context, editText)
        ULog.i("InputBarAbility", "showKeyboard")
    }
}
