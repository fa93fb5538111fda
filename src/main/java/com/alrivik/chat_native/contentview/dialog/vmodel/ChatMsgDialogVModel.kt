/*
 * Decides which menu entries apply to one chat message and shows them in a positioned popup, then
 * keeps that popup's TTS state current while it is open. showDialog closes any earlier popup,
 * narrows the candidate items through a chain of filters driven by per-item flags from the config
 * provider, and returns false without building a view when nothing survives. Otherwise it wires
 * action, show and dismiss handlers to the new dialog, stores it in popMenuDialog and starts
 * dialogJob collecting the message's toolbar state. The handlers in the neighbouring files read
 * and clear these two fields, and setInterestViewModel must run before showDialog because
 * interestVM is lateinit.
 */
package com.alrivik.chat_native.contentview.dialog.vmodel

import chatconfig.AppRuntime
import app.bridge.ChatFeatureSwitch
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.CardType
import com.alrivik.chat_native.contentview.chatlist.ChatInterestViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatSessionViewModel
import com.alrivik.chat_native.contentview.chatlist.ScopedComponent
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.dialog.view.MsgPopMenuDialogView
import com.alrivik.chat_native.contentview.dialog.view.FadeLocationDialog
import com.alrivik.chat_native.contentview.dialog.view.ViewLocationDialog
import com.alrivik.chat_native.input.tools.data.AiToolScene
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 消息菜单对话框的 ViewModel
 *
 * 负责管理消息菜单对话框的显示与隐藏、菜单选项构建、状态监听
 */
class ChatMsgDialogVModel(
    private val bizContext: ChatContext,
    rootScope: CoroutineScope,
    sessionViewModel: ChatSessionViewModel,
) : ScopedComponent(rootScope) {

    // ==================== 数据成员 ====================

    /** 当前显示的弹出菜单对话框 */
    internal var popMenuDialog: ViewLocationDialog? = null

    /** 监听消息状态的 Job */
    internal var dialogJob: Job? = null

    // ==================== 依赖 ====================

    /** 兴趣 VModel */
    private lateinit var interestVM: ChatInterestViewModel

    /**
     * 显示消息菜单对话框
     *
     * 按消息状态过滤菜单项，无可用菜单项时返回 false
     */
    fun showDialog(
        vm: BaseChatMessageViewModel,
        location: IntArray?,
        items: List<MsgMenuType>,
        callback: MsgPopMenuListener,
        configProvider: MsgMenuViewModelFactory? = null,
    ): Boolean {
        // Only one popup is kept at a time; the reference is cleared here so that if the old
        // dialog's dismiss handler runs later, its identity check fails and it leaves the new
        // dialog and job alone.
        popMenuDialog?.dismiss()
        popMenuDialog = null

        // The filters below are lazy, so createViewModel is called once per item per filter only
        // when toList runs.
        val provider = configProvider ?: DefaultMenuRestrictions
        var menuSequence = items.asSequence()
        // Question cards keep items flagged questionEnable, every other card type keeps items
        // flagged answerEnable.
        menuSequence = if (vm.meta.cardInfo.cardType == CardType.QUESTION) {
            menuSequence.filter { provider.createViewModel(it, this).questionEnable }
        } else {
            menuSequence.filter { provider.createViewModel(it, this).answerEnable }
        }
        // Items flagged onlyLastEnable are dropped unless this message's container is the one
        // interestVM currently holds.
        if (vm.qaContainer != interestVM.qaContainer.value) {
            menuSequence = menuSequence.filter { !provider.createViewModel(it, this).onlyLastEnable }
        }
        val qaMainState = vm.qaContainer.getCurrentChatQA()?.state?.value?.mainState
        if (qaMainState == QcQAUIState.MainState.ERROR) {
            menuSequence = menuSequence.filter { provider.createViewModel(it, this).errorEnable }
        }
        // Items flagged onlyCompleteEnable stay hidden until all content of the message has
        // rendered.
        if (!vm.qaContainer.allRenderedFlow.value) {
            menuSequence = menuSequence.filter { !provider.createViewModel(it, this).onlyCompleteEnable }
        }
        if (!ChatFeatureSwitch.instance().isDebugEnabled) {
            menuSequence = menuSequence.filter { !provider.createViewModel(it, this).onlyDebugEnable }
        }
        if (!AppRuntime.isModifyEnabled()) {
            menuSequence = menuSequence.filter { it != MsgMenuType.MODIFY }
        }
        // Receiving means the state is not finished and is exactly RECEIVING.
        val isReceiving = !vm.messageStateFlow.value.qaState.isFinish() &&
            vm.messageStateFlow.value.qaState == QcQAUIState.MainState.RECEIVING
        val scene = vm.qaContainer.getCurrentChatQA()?.data?.aiToolScene
        val isDeepResearch = scene == AiToolScene.DRS.value
        // 深度研究接收中才保留对应菜单项
        if (!isDeepResearch || !isReceiving) {
            menuSequence = menuSequence.filter { !provider.createViewModel(it, this).onlyDrsUnFinishEnable }
        }
        if (isDeepResearch) {
            menuSequence = menuSequence.filter { provider.createViewModel(it, this).drsEnable }
        }
        // A null or empty supportMimeType means the item fits every card type; otherwise the
        // card's type must be in the list.
        menuSequence = menuSequence.filter {
            val supportedSubTypes = provider.createViewModel(it, this).supportMimeType
            if (supportedSubTypes.isNullOrEmpty()) {
                true
            } else {
                supportedSubTypes.contains(vm.meta.cardInfo.type)
            }
        }
        val menuList = menuSequence.toList()
        // On false the earlier popup has already been dismissed and nothing new is shown.
        if (menuList.isEmpty()) {
            return false
        }

        val menuView = MsgPopMenuDialogView(bizContext.context, bizContext, vm)
        val dialog = FadeLocationDialog(bizContext.context, menuView, bizContext.dialogContainer)
        // Each handler holds this dialog so it can later tell whether it is still the current one.
        menuView.control = PopMenuActionHandler(callback, dialog, this)
        dialog.setOnShowListener(PopMenuShowHandler(callback))
        dialog.setOnDismissListener(PopMenuDismissHandler(callback, this, dialog))
        popMenuDialog = dialog
        menuView.bindMenu(this, vm.qaContainer.getChatQAUpdater(), menuList)
        dialog.show(location)
        // Cancelling first leaves only one toolbar collection running, launched in scopeForChild
        // so it ends with that scope.
        dialogJob?.cancel()
        dialogJob = scopeForChild.launch {
            vm.toolbar.state.collect(ShowDialogCollector(this@ChatMsgDialogVModel))
        }
        return true
    }

    /**
     * 获取可用的菜单类型列表
     *
     * 调试模式下附加调试和重连测试菜单
     */
    fun getMenuTypes(): List<MsgMenuType> {
        // Fixed base order; in debug mode two entries are appended, and showDialog still filters
        // the list.
        return mutableListOf(
            MsgMenuType.LIKE,
            MsgMenuType.DISLIKE,
            MsgMenuType.COPY,
            MsgMenuType.TTS,
            MsgMenuType.DELETE,
            MsgMenuType.SHARE,
        ).apply {
            if (ChatFeatureSwitch.instance().isDebugEnabled) {
                add(MsgMenuType.DEBUG_MSG)
                add(MsgMenuType.RECONNECT_TEST)
            }
        }
    }

    /**
     * 设置兴趣 ViewModel
     */
    fun setInterestViewModel(interestVM: ChatInterestViewModel) {
        this.interestVM = interestVM
    }
}
