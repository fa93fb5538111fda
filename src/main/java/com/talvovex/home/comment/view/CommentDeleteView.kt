/*
 * A confirmation panel for deleting a comment. Its init inflates a layout holding a title, a
 * cancel text and a confirm text, connects the cancel and confirm clicks to a DeleteCallback, and
 * then colours all three views and gives cancel and confirm rounded backgrounds. Clicks go to
 * whichever callback is currently stored, whether it was set through setCallback or directly on
 * the field. If no callback is stored, taps do nothing. Each step first asks InstrumentAPI whether
 * the companion's ISurgeon takes that step's key; if it does, the step is dispatched there and the
 * local body is skipped.
 */
package com.talvovex.home.comment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class CommentDeleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    @JvmField
    internal var callback: DeleteCallback? = null
    /**
     * Both listeners are inner classes, so they read callback when a click happens, not when the
     * listener is attached; a callback set after init still receives clicks.
     */
    private inner class CancelClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            callback?.onCancel()
        }
    }

    private inner class ConfirmClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            callback?.onConfirm()
        }
    }

    private lateinit var titleTV: TextView
    private lateinit var cancelTV: TextView
    private lateinit var confirmTV: TextView

    /**
     * The second block depends on the first: the lateinit views are assigned only in the first
     * block's local branch. If key "1" is dispatched but key "2" is not, the second block reads
     * titleTV and throws unless the dispatched handler assigned the views.
     */
    init {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this))
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.ai_studio_detail_ugc_comment_delete_view, this)
            titleTV = findViewById(R.id.tv_title)
            cancelTV = findViewById(R.id.tv_cancel)
            cancelTV.setOnClickListener(CancelClickListener())
            confirmTV = findViewById(R.id.tv_confirm)
            confirmTV.setOnClickListener(ConfirmClickListener())
        }

        val surgeon1 = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon1, "2")) {
            surgeon1!!.`surgeon$dispatch`("2", arrayOf<Any?>(this))
        } else {
            titleTV.setTextColor(ResourceUtil.getColor("Text_Black"))
            cancelTV.setTextColor(ResourceUtil.getColor("Text_Black"))
            // 12dp is converted to pixels once, and that one radius is used for all four corners.
            val cancelRadius = DimenUtil.dpToPx(12f)
            cancelTV.setBackground(
                ResourceUtil.getRoundedDrawable(
                    cancelRadius,
                    cancelRadius,
                    cancelRadius,
                    cancelRadius,
                    ResourceUtil.getColor("Button_Grey")
                )
            )
            // Confirm is styled as the destructive action, with red text on a light red pill,
            // against the black-on-grey cancel pill.
            confirmTV.setTextColor(ResourceUtil.getColor("Warning_Red"))
            val confirmRadius = DimenUtil.dpToPx(12f)
            confirmTV.setBackground(
                ResourceUtil.getRoundedDrawable(
                    confirmRadius,
                    confirmRadius,
                    confirmRadius,
                    confirmRadius,
                    ResourceUtil.getColor("Button_LightRed")
                )
            )
        }


    }

    /**
     * Replaces any callback stored earlier. Only the latest one receives clicks.
     */
    fun setCallback(callback: DeleteCallback) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, callback))
            return
        }
        this.callback = callback
    }

    interface DeleteCallback {
        fun onCancel()
        fun onConfirm()
    }
    companion object{
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
