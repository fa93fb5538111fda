/*
 * View holder with no visible content; binding it runs a host bridge action chosen by the type of
 * the model's actionCardData. The model's expanded flag records that an action has already run, so
 * a rebind of the same model does not repeat navigate_to or show_forbidden.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import app.bridge2.AiOfficeManagerProvider

class ClientActionCardHolder(parent: FrameLayout,quarkCustomBlockHandler: QuarkCustomBlockHandler) : ChatCardBaseHolder<ClientActionCardModel>(parent,quarkCustomBlockHandler) {


    /**
     * Adds no views, since the card acts only through bindViewModel.
     */
    override fun layoutContent(rootView: FrameLayout) {
    }

    override fun bindViewModel(viewModel: ClientActionCardModel) {
        val data = viewModel.actionCardData
        when(data?.type){
            "show_login"->{
                // Skipped when the host bridge reports a debug build.
                if (!AiOfficeManagerProvider.instance.hostBridge.isDebug){
                    AiOfficeManagerProvider.instance.hostBridge.setToolbarState(false, false, true)
                }
            }

            "navigate_to"->{
                // Runs only for the current session and only once per model.
                if (!blockHandler.messageViewModel.qaContainer.isCurrentSession() || viewModel.expanded)return
                // A missing params or link_url opens an empty string.
                AiOfficeManagerProvider.instance.hostBridge.openWebPageUrl(viewModel.actionCardData?.params?.getString("link_url") ?: "", null, false)
                viewModel.expanded=true
            }

            "show_forbidden"->{
                if (blockHandler.messageViewModel.qaContainer.isCurrentSession() && !viewModel.expanded) {
                    AiOfficeManagerProvider.instance.hostBridge.init(itemView.context)
                }
                // Set even when the session check fails, so a later bind in the current session
                // does not call init.
                viewModel.expanded=true
            }

        }
    }




}
