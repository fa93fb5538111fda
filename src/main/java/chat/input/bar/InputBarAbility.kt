/*
 * Implements ChatStateMarker operations directly on one edit text; showing and hiding the keyboard
 * first ask an optional KeyboardBlocker plugin, which can cancel the call.
 */
package chat.input.bar

import editor.panel.EditorContext
import com.alrivik.chat_native.input.brarelor.component.input.AiEditText
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.SystemUtil

// 输入栏能力实现，提供键盘显示隐藏、Hint设置等功能
class InputBarAbility : ChatStateMarker {
    // 编辑器上下文，用于访问插件和Android上下文
    private val editorContext: EditorContext
    // 输入文本编辑框
    private val editText: AiEditText

    constructor(context: EditorContext, etEditor: AiEditText) {
        this.editorContext = context
        this.editText = etEditor
    }

    // 显示键盘，检查键盘阻挡插件状态，请求输入焦点
    override fun showKeyboard() {
        val keyboardBlocker = editorContext.getPlugin(
            KeyboardBlocker::class.java
        )
        // A veto skips the focus change, the soft input request and the log entry.
        if (keyboardBlocker != null && keyboardBlocker.interceptShowKeyboard()) {
            return
        }
        // Focus is taken first so the soft input has a focused view to attach to.
        editText.requestFocus()
        SystemUtil.showSoftInput(editorContext.androidContext, editText)
        ULog.i("InputBarAbility", "showKeyboard")
    }

    // 设置输入框提示文本
    override fun setHint(hint: String) {
        editText.setHint(hint)
    }

    // 隐藏键盘，检查键盘阻挡插件状态，清除焦点
    override fun hideKeyboard() {
        val keyboardBlocker = editorContext.getPlugin(
            KeyboardBlocker::class.java
        )
        if (keyboardBlocker != null && keyboardBlocker.interceptHideKeyboard()) {
            return
        }
        // The soft input is hidden while the field still holds focus, and focus is dropped after
        // that.
        SystemUtil.hideSoftInput(editorContext.androidContext, editText)
        editText.clearFocus()
        ULog.i("InputBarAbility", "hideKeyboard")
    }

    override fun getHint(): String {
        // A null hint is returned as an empty string, never as null.
        return if (editText.getHint() == null) "" else editText.getHint().toString()
    }

    override fun getInputText(): String {
        return if (editText.getText() == null) "" else editText.getText().toString()
    }

    override fun clearText() {
        editText.setText("")
    }

    override fun requestEditFocus() {
        editText.requestFocus()
    }
}
