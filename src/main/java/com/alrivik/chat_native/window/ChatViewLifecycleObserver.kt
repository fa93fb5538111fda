/*
 * Ties the chat view model to lifecycle callbacks. On resume it refreshes trace info from the
 * model's context, reports a view exposure with the current page and session-state params, and
 * tells the topic manager the page is shown. On stop it pauses the topic manager, and on destroy
 * it destroys the model.
 */
package com.alrivik.chat_native.window

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alrivik.chat.trace.ChatTrace
import com.alrivik.chat_native.ChatBizHelper
import app.bridge2.ControlEventHub

internal class ChatViewLifecycleObserver(
    private val viewModel: ChatViewVModel
) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        ChatTrace.updateTraceInfo(ChatBizHelper.createTraceInfo(viewModel.context))
        ControlEventHub.listener.onViewExpose(
            viewModel.getCurrentPage(),
            viewModel.context.buildParamsWithFlag(viewModel.checkSessionState())
        )
        viewModel.topicManager.onPageShown()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        viewModel.topicManager.onPause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        viewModel.destroy()
    }
}
