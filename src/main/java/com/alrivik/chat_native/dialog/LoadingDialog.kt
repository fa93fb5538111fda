package com.alrivik.chat_native.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A small modal loading box of the chat pages: a spinner over a short message. It cannot be
 * cancelled by the user; the page dismisses it when the work is done.
 */
class LoadingDialog : DialogFragment() {

    private var message: String? = null

    /** Set from [show] until [dismiss], so a box whose transaction is still pending can be closed. */
    private var showRequested = false

    init {
        isCancelable = false
    }

    /** Shows the box with [message] over the page of [manager]. */
    override fun show(manager: FragmentManager, message: String?) {
        this.message = message
        if (!isAdded) {
            showRequested = true
            super.show(manager, TAG)
        }
    }

    /** Closes the box; nothing happens when it is not shown. */
    override fun dismiss() {
        if (isAdded || showRequested) {
            showRequested = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val density = context.resources.displayMetrics.density
        val padding = (20 * density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                cornerRadius = 12 * density
                setColor(0xCC000000.toInt())
            }
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = message.orEmpty()
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                gravity = Gravity.CENTER
                setPadding(0, (8 * density).toInt(), 0, 0)
            })
        }
        return Dialog(context).apply {
            setContentView(content)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            setCanceledOnTouchOutside(false)
        }
    }

    private companion object {
        const val TAG = "chat_loading_dialog"
    }
}
