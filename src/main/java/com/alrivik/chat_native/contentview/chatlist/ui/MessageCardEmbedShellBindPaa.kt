/*
 * Drives a message card's PAA suggestion cards by combining the view model's action events with
 * the current QA flow, so that only the latest message in the QA shows cards and older ones get
 * the empty state. Each emission keeps only items with a query, renders them and reports that they
 * were shown. Clicking a card reports the click, builds extra data from the include-source flag
 * and the session's files, and sends a follow-up answer request.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alibaba.fastjson.JSONObject
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.chat_native.contentview.chat_meta.paa.PAA2TypeMetaData
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.utils.ApplySubtitleAction
import com.alrivik.chat_native.edit.ChatEditor
import capsule.PaaQueryItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/** 绑定 PAA：仅当前消息为最新一条时展示，过滤空 query，点击经 [ApplySubtitleAction.buildPaaQuery] 后发起二次请求。 */
private suspend fun MessageCardEmbedShell.bindPaa(vm: BaseChatMessageViewModel) {
    FlowCollectHelper.collect(
        combine(vm.actionEvents, vm.chatInterestVModel.currentQAFlow()) { action, currentQA ->
            if (vm == currentQA?.modelsFlow?.value?.lastOrNull() && action.needShow) {
                action.paaData
            } else null
        },
        FlowCollector<PAA2TypeMetaData?> { paaMetaData ->
            if (destroyed) return@FlowCollector
            // Non-null metadata with a null list leaves the screen unchanged.
            val paaList = paaMetaData?.paas
            if (paaMetaData == null) {
                showEmptyState()
            } else if (paaList != null) {
                // Items without a paa_query are dropped before conversion, so click positions and
                // show reports refer to the filtered list.
                val viewItems = paaList.asSequence()
                    .filter { it.paa_query != null }
                    .map { it.toPaaViewItem() }
                    .toList()
                showPaaCards(viewItems) { paaItem ->
                    val paaQueryItem = paaItem as? PaaQueryItem
                    val editEvent = vm.bizContext.chatEditor.eventFlow.value
                    // A click is reported and sent only while the editor's current event is
                    // EditEventSelectAll; otherwise it does nothing.
                    if (editEvent == ChatEditor.EditEvent.EditEventSelectAll) {
                        // withFile is "1" only when the current session's file count is above
                        // zero; a missing session or file state gives "0".
                        vm.bizContext.reporter.reportPaaItemClick(
                            msgId = vm.chatQA.qaUiState.requestId,
                            paaQuery = paaItem.showText,
                            position = viewItems.indexOf(paaItem).toString(),
                            withFile = if ((vm.chatSession.currentSessionFlow.value as ChatSession?)?.fileStateFlow?.value?.count?.let { it > 0 } == true) "1" else "0"
                        )
                        // The include-source flag is put first, then the session's file resource
                        // is appended to the same object before the query is built.
                        val extraData = JSONObject().apply {
                            put(
                                "include_source",
                                vm.chatSession.searchState.includeSourceFlow.value
                            )
                        }
                        ApplySubtitleAction.appendSessionResource(
                            extraData,
                            (vm.chatSession.currentSessionFlow.value as ChatSession?)?.fileStateFlow?.value
                        )
                        vm.sendAnswerRequest(
                            ApplySubtitleAction.buildPaaQuery(
                                paaItem.showText,
                                searchMode = vm.chatSession.searchState.searchMode,
                                tag = "send_result_paa",
                                toolMode = paaQueryItem?.originData?.aiToolScene,
                                paaPassThrough = paaQueryItem?.originData?.paaPassThrough,
                                extraData = extraData,
                                bizContext = vm.bizContext
                            )
                        )
                    }
                }
                val reporter = vm.bizContext.reporter
                reporter.reportPaaShow((viewModel as BaseChatMessageViewModel?)?.chatQA?.qaUiState?.requestId ?: "", paaView?.paaAllContentText ?: "1", if ((vm.chatSession.currentSessionFlow.value as ChatSession?)?.fileStateFlow?.value?.count?.let { it > 0 } == true) "1" else "0")
                // After the overall show report, each filtered item gets its own item-show report.
                viewItems.forEach {
                    vm.bizContext.reporter.reportPaaItemShow((viewModel as BaseChatMessageViewModel?)?.chatQA?.qaUiState?.requestId ?: "", it.showText)
                }
            }
        }
    )
}
