/*
 * Reacts to taps, long presses and delete events on session rows in the history view. It logs
 * analytics for each event and routes the action to the view model or the view.
 */
package com.alrivik.chat_native.slide.session

import android.view.View

class HistoryItemActionListener(
    private val chatView: ChatSessionHistoryView
) : SessionActionListener {

    override fun onItemClick(data: SessionItem2.SessionRowItem) {
        chatView.chatContext.analytics().logOpen(
            FileResourceViewHolder.resolveResourceType(data.sessionData.qcSession.fileResources),
            data.sessionData.sessionId
        )
        chatView.chatContext.analytics().logEnter(data.sessionData.sessionId, "chat_list", null)
        // Only a different session is selected; tapping the open one just closes the drawer.
        if (data.sessionData.sessionId != chatView.sessionViewModel.sessionIdFlow.value){
            chatView.sessionViewModel.selectNewSession(data.sessionData)
        } else {
            // 选的是当前会话, 直接收起来
            chatView.viewPager.closeDrawer()
        }
    }

    override fun onItemLongPress(
        view: View,
        data: SessionItem2.SessionRowItem,
    ): Boolean {
        chatView.chatContext.analytics().logLongPress("", data.sessionData.sessionId)
        val loc = IntArray(2)
        // The pressed row's screen coordinates are copied into loc, which positions the popup.
        IntArray(2).also { locTmp -> view.getLocationOnScreen(locTmp); loc[0] = locTmp[0]; loc[1] = locTmp[1] }
        chatView.showPopView(loc, data)
        return true
    }

    override fun onItemDelete(data: SessionItem2.SessionRowItem) {
        // Rows no longer in the adapter are ignored; otherwise only the delete analytics is logged
        // here.
        if (!chatView.sessionAdapter.containsSession(data.sessionData.sessionId)) return
        chatView.chatContext.analytics().logDelete(
            FileResourceViewHolder.resolveResourceType(data.sessionData.qcSession.fileResources)
        )
    }

}
