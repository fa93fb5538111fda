/*
 * Works out and publishes the extra views for a chat card through uiState: the unsupported view,
 * the app upgrade prompt and the topic banner. It waits for two signals, onVisible and a message
 * update with complete status, and runs updateUiState when the second one arrives. updateUiState
 * checks markdown content first, then decides on the upgrade prompt (which needs the unsupported
 * view already set), then refreshes the topic banner. After the message completes, later message
 * updates are ignored.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.ChatUpgradeManager
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.topic.ChatTopicManager
import app.chat.report.CardReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class ChatExtViewModel(
    messageVM: BaseChatMessageViewModel,
    private val chatSessionVM: ChatSessionViewModel,
    private val scope: CoroutineScope
) : MessageViewModelHolder<BaseChatMessageViewModel>(messageVM) {


    /**
     * 数据变化推送Flow
     */
    val uiState = MutableStateFlow(ChatExtViewState.factory.empty())

    /**
     * 卡片是否已展示
     */
    private var visible = false

    /**
     * 卡片内容加载完成的标识，标识卡片已完成内容的加载。
     */
    private var messageComplete = false


    private fun updateUiState() {
        // Only markdown cards can be marked unsupported, and never while the QA state is ERROR.
        if(messageVM is MarkDownMessageViewModel){
            val state = messageVM.messageStateFlow.value
            if(state.qaState != QcQAUIState.MainState.ERROR){
                // Blank raw content is reported and marked unsupported every time this runs, with
                // no check on the current flag.
                if(messageVM.contentStateFlow.value?.content.isNullOrBlank()){
                    CardReporter.feedBackHolder.reportUnsupported(messageVM.qaContainer.sessionTitle,messageVM.contentStateFlow.value?.content)
                    uiState.value = uiState.value.copy(showUnSupportView =true)
                } else {
                    //文本为空且所有块都已处理完成时，不会再有文本生成
                    val willHasText =
                        messageVM.cardText.isNotBlank() || messageVM.blockHandler.allBlocks().size != messageVM.blockHandler.handledBlocks().size
                    // Text can still arrive while blocks are unhandled. For example, blank
                    // cardText with 3 blocks and 3 handled means nothing more will come, so the
                    // card shows as unsupported.
                    if (willHasText.not()) {
                        // Reports only on the first switch to unsupported, though the toolbar is
                        // reset on every pass.
                        if (uiState.value.showUnSupportView.not()) {
                            uiState.value =
                                uiState.value.copy(showUnSupportView = true)
                            CardReporter.feedBackHolder.reportUnsupported(messageVM.qaContainer.sessionTitle,messageVM.contentStateFlow.value?.content)
                        }
                        //展示不支持，重置底tab交互
                        messageVM.resetToolbar()
                    }
                }
            }
        }

        // The single-pass loop lets each failed condition break past the upgrade steps. It needs
        // an answer card, an available upgrade, an unsupported view already set, and no earlier
        // prompt in this session.
        do {
            val cardType= messageVM.metaData.metaInfo().cardType
            if (cardType != CardType.ANSWER) {
                break
            }

            ChatUpgradeManager.shared.canUpgrade()
            //没有升级标识，直接退出
            if (ChatUpgradeManager.shared.canUpgrade().not()) {
                break
            }

            //未展示不支持视图，退出
            if(uiState.value.showUnSupportView.not()){
                break
            }
            //已展示过升级提示，退出
            if(chatSessionVM.isUpgradeTipShown()){
                break
            }

            uiState.value =
                uiState.value.copy(showUpdateApp = true)
            messageVM.requestVModel.controller().onUpgradeRequired()
            // Recorded on the session so only one card per session shows the prompt.
            chatSessionVM.setUpgradeTipShown(true)
        } while (false)

        refreshTopicInfo()
    }

    private fun refreshTopicInfo() {
        if(messageVM.metaData.metaInfo().cardType != CardType.ANSWER){
            return
        }
        // The banner shows only while this message's session is the current topic. The null check
        // keeps its first timestamp, and any other session clears it.
        val currentTopicId = (chatSessionVM.topicContext().topicManager() as ChatTopicManager).isCurrentTopic(messageVM.chatSession.sessionFlow.value?.sessionId)
        if (currentTopicId) {
            if (uiState.value.showTopicInfo == null) {
                uiState.value = uiState.value.copy(
                    showTopicInfo = ShowTopicInfo(
                        title = "欢迎回来，聊聊新话题",
                        timestamp = System.currentTimeMillis().toString()
                    )
                )
            }
        } else {
            uiState.value = uiState.value.copy(showTopicInfo = null)
        }
    }

    /**
     * 判断是否可以展示，用于控制调用者不要过早进行显示
     */
    fun isReadyToShow(): Boolean {
        return visible && messageComplete
    }

    /**
     * 消息更新
     */
    override fun onMessageUpdated(oldData: MessageData2?, newData: MessageData2?) {
        //消息已加载完成后不再响应变化
        if (messageComplete) {
            return
        }
        // Only complete status counts. Other statuses leave the card not ready.
        if (newData?.contentStatus == MessageStatus.COMPLETE.status) {
            messageComplete = true
            if (visible) {
                updateUiState()
            }
        }
    }


    /**
     * Refreshes the banner straight away, without waiting for visibility or completion.
     */
    fun onTopicChanged() {
        refreshTopicInfo()
    }

    /**
     * 回答卡片展示出来
     */
    fun onVisible() {
        // Repeat calls are ignored, so the update runs at most once from here.
        if (visible) {
            return
        }
        visible = true
        if (messageComplete) {
            updateUiState()
        }
    }

    override fun onItemChanged(
        oldItem: ChatReplyState?,
        new: ChatReplyState,
        index: Int
    ) {
    }

}
