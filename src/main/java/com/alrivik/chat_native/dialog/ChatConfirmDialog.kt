package com.alrivik.chat_native.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * A yes/no question of the chat page: the text under [KEY_TITLE_CONTENT] of [arguments], a cancel
 * button that runs [cancelCallback] and a confirm button that runs [confirmCallback]. Dismissing
 * it any other way counts as cancel.
 */
class ChatConfirmDialog(
    private val arguments: Map<String, String> = emptyMap(),
    private val cancelCallback: (() -> Unit)? = null,
    private val confirmCallback: (() -> Unit)? = null,
) : DialogFragment() {

    private var answered = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(arguments[KEY_TITLE_CONTENT])
            .setNegativeButton(CANCEL_TEXT) { _, _ -> answer(cancelCallback) }
            .setPositiveButton(CONFIRM_TEXT) { _, _ -> answer(confirmCallback) }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        answer(cancelCallback)
    }

    /** Each dialog gives one answer. */
    private fun answer(callback: (() -> Unit)?) {
        if (answered) return
        answered = true
        callback?.invoke()
    }

    companion object {
        const val KEY_TITLE_CONTENT = "title_content"
        private const val CANCEL_TEXT = "取消"
        private const val CONFIRM_TEXT = "确定"
    }
}
