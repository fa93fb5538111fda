package com.alrivik.chat.titlebar

import android.content.Context
import android.widget.FrameLayout

/** The middle part of the chat title bar: the logo and title of the agent, in one of its styles. */
abstract class TitleBarWidget2(context: Context) : FrameLayout(context) {

    /** Sets the title shown; styles without a title ignore it. */
    open fun setTitle(title: CharSequence?) {
    }
}
