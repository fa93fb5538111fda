/*
 * Shows one chat row as a single padded text. For any model other than an
 * UnSupportMessageViewModel it shows the fixed UNSUPPORTED_TEXT. For an UnSupportMessageViewModel
 * it shows the current value of contentFlow2, then each later value collected in viewHolderScope.
 * initViews builds the view and applies the theme colour, and onRecycle blanks the text so a
 * reused row shows nothing stale.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.UnSupportMessageViewModel
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.collect

/**
 * The row of a message that no view can show: a plain text saying so. For an
 * [UnSupportMessageViewModel] the text also gives the message type, state and raw content, and
 * follows the content as it changes.
 */
class UnSupportMessageView @JvmOverloads constructor(
    context: Context,
    vhLifecycle: Lifecycle?
) : BaseChatMessageView<BaseChatMessageViewModel>(context, vhLifecycle) {

    private val textView = TextView(context)

    override fun initViews() {
        super.initViews()
        // Converts 20 dp to pixels for the screen density, for example 40 px at density 2.0; it is
        // used only as left and right padding.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()
        textView.setPadding(padding, 0, padding, 0)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        applyTheme()
    }

    override fun applyTheme() {
        textView.setTextColor(ResourceUtil.getColor("Text_Grey3"))
    }

    override fun onRecycle() {
        textView.text = ""
    }

    override fun onBind(model: BaseChatMessageViewModel) {
        // Any other model type falls back to the fixed notice, and no collection is started.
        val viewModel = model as? UnSupportMessageViewModel
        if (viewModel == null) {
            textView.text = UNSUPPORTED_TEXT
            return
        }
        // Setting the current value first gives the row text at once, before the launched
        // collector runs.
        textView.text = viewModel.contentFlow2.value
        viewHolderScope.launchWithBinding {
            // Each emission replaces the whole text.
            viewModel.contentFlow2.collect { textView.text = it }
        }
    }

    private companion object {
        const val UNSUPPORTED_TEXT = "不支持的消息类型"
    }
}
