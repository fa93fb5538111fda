package com.alrivik.chat_native.contentview.utils

import android.view.View

/** Click helpers of the chat cards. */
object ClickUtils {

    /**
     * A click listener that drops repeated taps within [ViewDimens.BaseClickListener.DEFAULT_INTERVAL]
     * ms of the last accepted one; the accepted click goes to [onDebouncedClick].
     */
    abstract class DebouncedClickListener : ViewDimens.BaseClickListener() {

        abstract fun onDebouncedClick(view: View)

        override fun onSingleClick(v: View) {
            onDebouncedClick(v)
        }
    }
}
