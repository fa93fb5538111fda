/*
 * Turns filtered PAA metadata into clickable follow-up question items on a message card and sends
 * the chosen one as a new message. emit removes the view on null; otherwise it keeps the items
 * that carry paa_query, shows them, and reports one overall display and one display per item. A
 * click, acted on only while editing is idle, reports the item and its position, then builds a
 * request whose ext holds include_source and the current session item's resource scope.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alibaba.fastjson.JSONObject
import com.alrivik.chat_native.contentview.chat_meta.paa.PAA2TypeMetaData
import com.alrivik.chat_native.contentview.chat_meta.paa.PaaItem
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.utils.ChatSessionHelper
import com.alrivik.chat_native.edit.EditController
import kotlinx.coroutines.flow.FlowCollector
import paa.PaaQueryBase
import paa.PaaQueryWithOrigin
import paa.PaaViewItem

class PaaCollector(private val shell: MessageCardEmbedShell, private val model: BaseChatMessageViewModel) :
    FlowCollector<PAA2TypeMetaData?> {
    override suspend fun emit(value: PAA2TypeMetaData?) {
        // Cards with a title skip PAA handling entirely, so an existing PAA view is left as it is.
        if (shell.hasTitle) {
            return
        }
        if (value == null) {
            shell.removePaaView()
            return
        }
        // Non-null metadata with a null paas list returns without touching the view, unlike a null
        // value, which removes it.
        val paas = value.paas ?: return
        val data = paas.asSequence().filter { hasPaaQuery(it) }.map { convertToPaaViewItem(it) }.toList()
        // The handler captures this filtered list, so the reported position matches the items
        // shown.
        val onClick = { paaItem: PaaQueryBase -> onPaaItemClick(model, data, paaItem) }
        shell.showPaaView(data, onClick)
        // Reporting runs after showing; an empty request id or a fixed text is used when the
        // shell's chain or PAA view is null.
        model.requestVModel.reporter.reportContinueAskPaaDisplay(shell.viewModel?.chatQA?.uiState?.requestId ?: "", shell.paaView?.getPaaAllContentText() ?: "1")
        data.forEach {
            model.requestVModel.reporter.reportSinglePaaDisplay(shell.viewModel?.chatQA?.uiState?.requestId ?: "", it.showText)
        }
    }

    companion object {
        /**
         * 是否带有 paa_query
         */
        private fun hasPaaQuery(paaItem: PaaItem): Boolean {
            return paaItem.paa_query != null
        }

        /**
         * 转换为 PaaViewItem
         */
        private fun convertToPaaViewItem(paaItem: PaaItem): PaaViewItem {
            return paaItem.toPaaViewItem()
        }

        /**
         * 编辑空闲时点击 PAA 条目：上报点击并发送该追问
         */
        private fun onPaaItemClick(
            model: BaseChatMessageViewModel, data: List<PaaViewItem>, paaItem: PaaQueryBase
        ) {
            // The cast is nullable: other query types still send, just without the AI tool scene
            // and pass-through data.
            val paaQbo = paaItem as? PaaQueryWithOrigin
            // Clicks are ignored while the edit controller is not idle: nothing is reported or
            // sent.
            if (model.requestVModel.editController.state.value == EditController.EditState.IdleState) {
                // indexOf uses equality and yields -1 when the item is not in data.
                model.requestVModel.reporter.reportContinueAskPaaClick(
                    model.chatQA.qaUiState.requestId, paaItem.showText, data.indexOf(paaItem).toString()
                )
                val ext = JSONObject()
                val includeSource = model.chatSessionVModel.chatContext.includeSource.value
                ext["include_source"] = includeSource
                // A null session or item flow passes null to attachResourceScope.
                val itemFlow = (model.chatSessionVModel.chatSessionFlow.value as ChatSession?)?.currentItemFlow?.value
                ChatSessionHelper.attachResourceScope(ext, itemFlow)
                val dataModel = ChatSessionHelper.createDataModel(
                    paaItem.showText,
                    model.chatSessionVModel.chatContext.searchMode,
                    "send_result_paa",
                    paaQbo?.originData?.aiToolScene,
                    paaQbo?.originData?.paaPassThrough,
                    ext = ext,
                    chatRequestVModel = model.requestVModel
                )
                model.sendMessage(dataModel)
            }
        }
    }
}
