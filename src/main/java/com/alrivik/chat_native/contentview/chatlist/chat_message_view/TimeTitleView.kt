/*
 * At creation, the view builds one centred 12sp label with 8dp of padding above and below, and
 * colours it through applyTheme. On bind, the label shows the model's getMessageId(). Recycling
 * clears the text, so a reused row shows nothing old before its next bind.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.TimestampChatViewModel
import com.alrivik.ui.resource.ResourceUtil

/**
 * The time line between two rounds of a chat: the label of its [TimestampChatViewModel], small,
 * grey and centred.
 */
class TimeTitleView @JvmOverloads constructor(
    context: Context,
    vhLifecycle: Lifecycle? = null
) : BaseChatMessageView<TimestampChatViewModel>(context, vhLifecycle) {

    private val titleView = TextView(context)

    override fun initViews() {
        super.initViews()
        // Converts the 8dp padding to pixels with the screen's display metrics.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        titleView.setPadding(0, padding, 0, padding)
        titleView.gravity = Gravity.CENTER
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The colour is set once here, after the label is added.
        applyTheme()
    }

    override fun applyTheme() {
        titleView.setTextColor(ResourceUtil.getColor("Text_Grey3"))
    }

    override fun onRecycle() {
        titleView.text = ""
    }

    override fun onBind(model: TimestampChatViewModel) {
        // The text is set once per bind and no flow is collected, so the label does not change
        // while the row is bound.
        titleView.text = model.getMessageId()
    }
}
