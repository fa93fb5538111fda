package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.ui.resource.ResourceUtil

/**
 * The row of an answer that failed the content audit: the tip text its view model holds, in the
 * grey of secondary text. It follows the content while the row is bound.
 */
class AuditErrorMessageView @JvmOverloads constructor(
    context: Context,
    vhLifecycle: Lifecycle? = null
) : BaseChatMessageView<BaseChatMessageViewModel>(context, vhLifecycle) {

    private val tipView = TextView(context)

    override fun initViews() {
        super.initViews()
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()
        tipView.setPadding(padding, 0, padding, 0)
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        addView(tipView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        applyTheme()
    }

    override fun applyTheme() {
        tipView.setTextColor(ResourceUtil.getColor("Text_Grey3"))
    }

    override fun onRecycle() {
        tipView.text = ""
    }

    override fun onBind(model: BaseChatMessageViewModel) {
        tipView.text = model.contentFlow.value
        viewHolderScope.launchWithBinding {
            model.contentFlow.collect { tipView.text = it }
        }
    }
}
