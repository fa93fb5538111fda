package com.brarelor.keyboard

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import com.brarelor.cms.AERedrawItemData

/**
 * Shows the text input of the AI editor in a dialog over the keyboard, one at a time. The
 * callback is told when the dialog shows, when the text is sent (replace, then confirm) and when
 * the dialog is cancelled.
 */
object KeyboardDialogManager {

    private var dialog: Dialog? = null

    /** Shows the input with the suggestion items above it, starting with the text and hint. */
    @JvmStatic
    fun show(context: Context, items: List<AERedrawItemData>?, text: String, hint: String, callback: KeyboardCallback) {
        val view = EditableInputWithHeaderView(context, text, hint)
        if (items != null) {
            view.setHeaderItems(items)
        }
        show(context, view, callback, 0)
    }

    /** Shows the input view in a dialog of the given theme (0 for the default). */
    @JvmStatic
    fun show(context: Context, view: EditableContentView, callback: KeyboardCallback, themeResId: Int) {
        dismiss()
        val d = if (themeResId != 0) Dialog(context, themeResId) else Dialog(context)
        (view.parent as? ViewGroup)?.removeView(view)
        d.setContentView(view)
        d.window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }
        val editText = view.getEditableView()
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                callback.onReplaceText(editText.text?.toString() ?: "")
                callback.onConfirm()
                dismiss()
                true
            } else {
                false
            }
        }
        view.onDismiss = { dismiss() }
        d.setOnShowListener {
            editText.requestFocus()
            callback.onDialogShow()
        }
        d.setOnCancelListener { callback.onCancel() }
        d.setOnDismissListener { if (dialog === d) dialog = null }
        dialog = d
        d.show()
    }

    /** Closes the dialog, if one is showing. */
    @JvmStatic
    fun dismiss() {
        val d = dialog
        dialog = null
        if (d != null && d.isShowing) {
            d.dismiss()
        }
    }
}
