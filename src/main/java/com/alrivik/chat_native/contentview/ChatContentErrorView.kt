package com.alrivik.chat_native.contentview

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.window.ChatViewEmptyConfig
import com.alrivik.ui.resource.ResourceUtil

/**
 * Error page of the chat content area (ContentStateType.ERROR). A tap hands ChatViewEmptyConfig to
 * the content view model, which inits the current session again.
 */
@SuppressLint("ViewConstructor")
class ChatContentErrorView(context: Context, private val chatContext: ChatContext) : FrameLayout(context) {

    private val tipView = TextView(context).apply {
        text = "加载失败，点击重试"
        textSize = 14f
        setTextColor(ResourceUtil.getColor("chat_intro_grey"))
    }

    init {
        addView(tipView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun bind(store: ChatContentVM) {
        setOnClickListener {
            chatContext.logger.i("ChatContent", "error view retry")
            store.handleWindowAction(ChatViewEmptyConfig())
        }
    }
}
