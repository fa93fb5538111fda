package com.alrivik.chat_native.history.more

import android.view.View
import com.alrivik.chat_native.history.ChatHistorySessionData

/** Told about taps on the sessions of the more-history list. */
interface CompleteTask {

    /** The session [data] at [position] was tapped. */
    fun onItemClick(position: Int, data: ChatHistorySessionData)

    /** The session [data] at [position] was long-pressed on [view], at the screen point ([rawX], [rawY]). */
    fun onItemLongClick(position: Int, view: View, data: ChatHistorySessionData, rawX: Float, rawY: Float)
}
