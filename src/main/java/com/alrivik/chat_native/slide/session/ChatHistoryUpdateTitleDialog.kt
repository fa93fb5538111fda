package com.alrivik.chat_native.slide.session

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import chathistory.ChatHistoryUpdateTitleDialogFragment
import com.bririlin.browser.R
import app.chat.inputbar.BottomDialogFragment

/**
 * Bottom dialog that shows a chat session's title in an editable field with cancel and confirm
 * buttons.
 */
class ChatHistoryUpdateTitleDialog : BottomDialogFragment() {
    private var editText: EditText? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null
    private var title: String? = null

    override fun getLayoutId(): Int {
        return R.layout.chat_history_update_title
    }


    private fun onConfirmClick(view: View) {
        // dismissAllowingStateLoss still closes the dialog after the host has saved its state,
        // where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    override fun bindView(view: View) {
        editText = view.findViewById(R.id.update_et)
        val iconDelete: ImageView = view.findViewById(R.id.update_delete_iv)
        cancelView = view.findViewById(R.id.cancel_tv)
        confirmView = view.findViewById(R.id.confirm_tv)

        // Shows the title read from the arguments in onCreate; it stays null if no arguments were
        // given.
        editText?.let {
            it.setText(title)
        }

        cancelView?.setOnClickListener { v -> onCancelClick(v) }
        confirmView?.setOnClickListener { v -> onConfirmClick(v) }
    }


    /**
     * The session id and title travel as fragment arguments under the keys "sessionId" and
     * "title".
     */
    fun showDialog(manager: FragmentManager, sessionId: String, title: String) {
        val dialog = ChatHistoryUpdateTitleDialogFragment()
        val bundle = Bundle()
        bundle.putString("sessionId", sessionId)
        bundle.putString("title", title)
        dialog.arguments = bundle
        dialog.show(manager, "ChatHistoryUpdateTitleDialogFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("sessionId")
            // A missing "title" argument becomes an empty string.
            this.title = it.getString("title") ?: ""
        }
    }
}
