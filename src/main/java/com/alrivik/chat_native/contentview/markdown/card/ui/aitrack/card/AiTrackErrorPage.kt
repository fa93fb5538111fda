package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.ui.resource.ResourceUtil

/**
 * The error page of the tracking card: the failure text and a retry action that asks the answer's
 * message to be generated again. While a retry runs the action reads "retrying" and ignores taps;
 * the card clears it ([setRetrying] false) when the QA fails again.
 */
class AiTrackErrorPage(
    parent: FrameLayout,
    private val longClick: View.OnLongClickListener,
    val blockHandler: QuarkCustomBlockHandler,
    params: CardPage.CardPageParams,
) : CardPage<String>(LinearLayout(parent.context).apply {
    orientation = LinearLayout.VERTICAL
    gravity = Gravity.CENTER
}, params) {

    private val message = TextView(parent.context).apply {
        textSize = 14f
        gravity = Gravity.CENTER
        setText(R.string.ai_track_error)
    }
    private val retry = TextView(parent.context).apply {
        textSize = 14f
        gravity = Gravity.CENTER
        setPadding(DpValues.dpToPx(12f), DpValues.dpToPx(6f), DpValues.dpToPx(12f), DpValues.dpToPx(6f))
        setText(R.string.ai_track_retry)
    }
    private var retrying = false

    init {
        val root = view as LinearLayout
        root.addView(message, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(retry, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DpValues.dpToPx(8f)
        })
        retry.setOnClickListener {
            if (!retrying) {
                setRetrying(true)
                blockHandler.messageViewModel.regenerate()
            }
        }
        retry.setOnLongClickListener(longClick)
    }

    fun longClickListener(): View.OnLongClickListener = longClick

    fun setRetrying(value: Boolean) {
        retrying = value
        retry.setText(if (value) R.string.ai_track_retrying else R.string.ai_track_retry)
    }

    /** A non-empty [data] (the server's reason) replaces the default failure text. */
    override fun setData(data: String?, latest: Boolean) {
        if (data.isNullOrEmpty()) message.setText(R.string.ai_track_error) else message.text = data
    }

    override fun onThemeChanged() {
        message.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        retry.setTextColor(ResourceUtil.getColor("Link"))
    }

    override fun onContentShow() {
        setRetrying(false)
    }
}
