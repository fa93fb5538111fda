/*
 * Shows a full-screen dialog without a title, where the user types text and taps the next button
 * to submit it. The text is parsed with fastjson first. If parsing throws, a toast is shown and
 * the dialog stays open. If it yields a value, the raw text goes to the result callback and the
 * dialog dismisses.
 */
package com.alrivik.chat_native.contentview.dialog.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.fastjson.JSON
import com.bririlin.browser.R
import app.bridge4.ToastProxy

class JsonInputDialog : DialogFragment() {

    companion object {
        /**
         * Only a non-null parse result submits. If parsing returns null without throwing, neither
         * branch runs, so there is no toast and the dialog stays open.
         */
        private fun submitJson(text: EditText, dialog: JsonInputDialog, view: View) {
            val content = text.text.toString()
            val jsonResult = runCatching {
                JSON.parse(content)
            }
            if (jsonResult.exceptionOrNull() != null) {
                ToastProxy.showToast("json有错误")
            }
            if (jsonResult.getOrNull() != null) {
                dialog.resultCallback(content)
                dialog.dismiss()
            }
        }

        private fun ignoreResult(it: String) {}
    }

    /**
     * Defaults to a no-op, so a valid submit still dismisses when setResultCallback was never
     * called.
     */
    private var resultCallback: (String) -> Unit = ::ignoreResult

    fun setResultCallback(callback: (String) -> Unit) {
        resultCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_full_screen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.debug_mock_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val text = view.findViewById<EditText>(R.id.et)
        // The field is looked up once, and each tap reads its current text.
        view.findViewById<TextView>(R.id.tvNext).setOnClickListener { submitJson(text, this, it) }
    }
}
