/*
 * Binds one chat-list row for a markdown message. The row has a title built from the row position
 * and the widget's flags summary, a copy button shown only while the row is selected, and a
 * MarkDownMessageView that is created on selection and torn down when the row is unselected.
 * Because the embedded view exists only while selected, bind has to run on every selection change
 * for the container to be filled or emptied.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import viewutil.showIf
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.ui.toast.ToastManager

class MarkDownViewHolder(itemView: ConstraintLayout) : RecyclerView.ViewHolder(itemView) {
    private val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
    private val copyView = itemView.findViewById<TextView>(R.id.tvCopy)
    private val containerView = itemView.findViewById<FrameLayout>(R.id.vContainer)
    /**
     * Non-null only between a selected bind and the next unselected bind; null for every
     * unselected row.
     */
    private var markDownView: MarkDownMessageView<MarkDownMessageViewModel>? = null
    fun bind(model: MarkDownMessageViewModel, isSelected: Boolean, inSidebar: Boolean, position: Int) {
        // Sidebar rows get a leading asterisk and other rows two spaces, so position 3 gives "*
        // 3--" or "  3--".
        val titlePrefix = if (inSidebar) "* $position--" else "  $position--"
        titleView.isSelected = isSelected
        // A null currentWidget makes the concatenation append the text "null" after the prefix.
        titleView.text = titlePrefix + model.currentWidget?.flagsSummary()
        copyView.showIf { isSelected }
        // The listener is replaced on every bind, so it always reads the model that was bound
        // last.
        copyView.setOnClickListener {
            val md = model.currentWidget?.sessionId
            val context = itemView.context
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.also {
                // A null sessionId puts an empty string on the clipboard.
                clipboard.setPrimaryClip(ClipData.newPlainText("text", md ?: ""))
                ToastManager.getInstance().showToast("已复制${md?.length}", Toast.LENGTH_SHORT)
            }
        }
        if (isSelected) {
            // A row that is already selected keeps its existing view and is only rebound; a new
            // view is built only on the first selected bind.
            if (markDownView == null) {
                markDownView = MarkDownMessageView<MarkDownMessageViewModel>(itemView.context, null)
                val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also {
                    it.gravity = Gravity.CENTER
                }
                // create() runs before addView, so the view is set up before it joins the
                // hierarchy.
                markDownView!!.create()
                containerView.addView(markDownView!!, lp)
                // Shrinks the view to 92% of its width, around the default center pivot.
                markDownView!!.scaleX = 0.92f
            }
            markDownView!!.bind(model)
        } else {
            if (markDownView != null) {
                // Detaches before removing, and removeAllViews clears everything in the container,
                // not only this view.
                markDownView!!.detach()
                containerView.removeAllViews()
                markDownView = null
            }
        }

    }
}
