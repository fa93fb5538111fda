/*
 * A bottom sheet for renaming one chat session. showDialog packs the session id, title and biz id
 * into fragment arguments, and onCreate unpacks them into fields. bindView then fills the edit box
 * with the title and wires the two buttons. Confirm writes a changed title through the record
 * service and then notifies the listener registered by setOnTitleUpdateListener. Both buttons
 * close the sheet with a dismiss that tolerates state loss. refreshTheme only recolours views that
 * are already bound, so it can be called again whenever the theme changes.
 */
package com.alrivik.chat_native.slide.session

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bririlin.browser.R
import app.chat.inputbar.BottomDialogFragment
import app.chat.model.SessionKey
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.qc.service.QcGlobal

class ChatHistoryUpdateTitleDialog : BottomDialogFragment() {
    private var editText: EditText? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null
    private var title: String? = null
    /**
     * Empty until onCreate reads the arguments; an empty id makes confirm skip the rename.
     */
    private var sessionId: String = ""
    private var bizId: String = ""
    private var titleUpdateListener: ((String) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.chat_history_update_title
    }


    /**
     * A new, non-blank title is saved for the session and handed to the listener; a blank or
     * unchanged one is dropped.
     */
    private fun onConfirmClick(view: View) {
        // Trimming before the compare means padding alone is not a change: with title "Trip", the
        // input " Trip " becomes "Trip" and nothing is saved.
        val newTitle = editText?.text?.toString()?.trim() ?: ""
        if (newTitle.isNotEmpty() && newTitle != title && sessionId.isNotEmpty()) {
            QcGlobal.getRecordService().renameSession(SessionKey(bizId, sessionId), newTitle)
            // Keeping the field in step with what was saved makes a second confirm of the same
            // text a no-op.
            title = newTitle
            titleUpdateListener?.invoke(newTitle)
        }
        // Runs whether or not a rename happened, so confirm always closes the sheet.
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

        editText?.let {
            // Once onCreate has read the arguments, title holds "" rather than null, so the box
            // starts empty for a session without a title.
            it.setText(title)
        }

        cancelView?.setOnClickListener { v -> onCancelClick(v) }
        confirmView?.setOnClickListener { v -> onConfirmClick(v) }
    }


    /** Called with the new title once it has been saved. */
    fun setOnTitleUpdateListener(listener: (String) -> Unit) {
        titleUpdateListener = listener
    }

    /** Recolours the dialog for the current day or night theme. */
    fun refreshTheme() {
        view?.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"))
        editText?.setTextColor(ResourceUtil.getColor("Text_Black"))
        cancelView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        confirmView?.setTextColor(ResourceUtil.getColor("Text_Black"))
    }

    companion object {
        /**
         * The session id, title and biz id travel as fragment arguments under the keys
         * "sessionId", "title" and "bizId".
         */
        @JvmStatic
        fun showDialog(manager: FragmentManager, sessionId: String?, title: String?, bizId: String): ChatHistoryUpdateTitleDialog? {
            val dialog = ChatHistoryUpdateTitleDialog()
            val bundle = Bundle()
            bundle.putString("sessionId", sessionId)
            bundle.putString("title", title)
            bundle.putString("bizId", bizId)
            dialog.arguments = bundle
            dialog.show(manager, "ChatHistoryUpdateTitleDialogFragment")
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            this.sessionId = it.getString("sessionId") ?: ""
            this.bizId = it.getString("bizId") ?: ""
            this.title = it.getString("title") ?: ""
        }
    }
}
