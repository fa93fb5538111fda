package com.alrivik.chat_native.share

import androidx.lifecycle.LifecycleOwner
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.ChatContentVM
import com.alrivik.chat_native.window.ChatViewVModel
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * The share layer of a chat: while rounds are picked for sharing (ChatEditManager's share mode),
 * its panel offers the share types; dismissing drops the pick.
 */
class ShareLayerVModel(
    lifecycleOwner: LifecycleOwner,
    private val context: ChatContext,
    coroutineScope: CoroutineScope,
    private val contentVModel: ChatContentVM,
) {
    /** A child of the window's scope, so one failed share does not cancel the others. */
    private val uiScope = CoroutineScope(coroutineScope.coroutineContext + SupervisorJob(coroutineScope.coroutineContext[Job]))

    fun getScope(): CoroutineScope = uiScope

    fun scope(): CoroutineScope = uiScope

    fun getParentVModel(): ChatContentVM = contentVModel

    fun getRootVModel(): ChatViewVModel = contentVModel.getChatViewModel()

    /** The share types, in declaration order; an item's id is its index. */
    fun shareItems(): List<UI4ItemSelectListView.Item> =
        ShareType.entries.map { UI4ItemSelectListView.Item(it.ordinal, it.drawableName, it.desc) }

    /** Leaves the pick: the picked rounds are dropped and the chat is back to idle. */
    fun dismiss() {
        context.editHelper.clear()
        context.getEditManager().exitEditMode()
    }
}
