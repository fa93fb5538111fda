package com.alrivik.chat_native.slide.session

import android.view.View

/**
 * Told by [SessionHistoryAdapter] what happens to a session row: each bind, a tap, a long press
 * (true when it was handled) and a delete.
 */
interface SessionActionListener {

    /** A row was bound (again); nothing to do unless a listener tracks the rows shown. */
    fun onBind(data: SessionItem2.SessionRowItem) {
    }

    fun onItemClick(data: SessionItem2.SessionRowItem)

    fun onItemLongPress(view: View, data: SessionItem2.SessionRowItem): Boolean

    fun onItemDelete(data: SessionItem2.SessionRowItem)
}
