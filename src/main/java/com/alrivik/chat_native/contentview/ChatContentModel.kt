/*
 * Builds the root view model of the chat content and the child view models beneath it. Its scope
 * is the compose owner's lifecycle scope, or a new main scope when no owner is given. A
 * ChatSessionManager is built first from the business context. Then init creates each child
 * through addChild and, once all of them exist, gives them references to one another.
 */
package com.alrivik.chat_native.contentview

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel2
import com.alrivik.chat_native.contentview.chatlist.ChatInterestViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatScrollViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatSessionViewModel
import com.alrivik.chat_native.contentview.chatlist.SingleSessionChatListViewModel
import com.alrivik.chat_native.ChatParams
import com.alrivik.chat_native.contentview.data_model.ChatSessionManager
import com.alrivik.chat_native.contentview.dialog.vmodel.ChatMsgDialogVModel
import com.alrivik.chat_native.window.ChatViewHost
import chatlogin.ChatLoginChecker
import chattrace.ChatContextHolder
import app.bridge2.FeatureFlags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class ChatContentModel(
	composeOwner: LifecycleOwner?,
	bizContext: ChatContext,
	chatViewModel: ChatViewHost
) : BaseChatMessageViewModel2(composeOwner?.lifecycleScope ?: MainScope(), bizContext, null) {
	private val chatViewHost: ChatViewHost = chatViewModel
	
	/**
	 * Declared above init so that it is already built when createSessionViewModel reads it. The
	 * agent, business id, scene and entry all come from bizContext, and the device id is converted
	 * to a string.
	 */
	private val dataModel: ChatSessionManager = run {
		ChatSessionManager.ChatSessionBuilder().setAgentId(bizContext.biz.agentId)
			.setBizId(bizContext.biz.bizId)
			.setTracer(ChatContextHolder(bizContext))
			.setDeviceId(FeatureFlags.getInstance().getDeviceId().toString()).build(
				ChatParams(syncParams = ChatParams.SyncParams(scene = bizContext.scene), entryParams = ChatParams.EntryParams(bizContext.entry))
			)
	}
	
	init {
		run {
			// Each addChild lambda gets a CoroutineScope as its receiver, which becomes the
			// child's scope, so this@ChatContentModel is needed to reach the parent.
			val sessionVModel1 = addChild {
				createSingleSessionViewModel(this, bizContext, this@ChatContentModel)
			}
			val sessionVModel = addChild {
				createSessionViewModel(this, bizContext, this@ChatContentModel)
			}
			val interestVModel = addChild {
				createInterestViewModel(this)
			}
			val scrollVModel = addChild {
				createScrollViewModel(this, bizContext)
			}
			val dialogViewModel = addChild {
				// Created after the session view model because it takes that instance as a
				// constructor argument.
				createDialogViewModel(this, bizContext, sessionVModel)
			}
			// The input state comes from the host rather than being built here, and the result is
			// not kept.
			addChild {
				getViewState(this, this@ChatContentModel)
			}
			// Wiring waits until every child exists, since each binding below needs siblings
			// created later in the block.
			sessionVModel1.initVM(
				this, sessionVModel, interestVModel, dialogViewModel, scrollVModel
			)
			scrollVModel.bindViewModels(sessionVModel1, interestVModel, sessionVModel)
			dialogViewModel.setInterestViewModel(interestVModel)
			sessionVModel.bindViewModels(interestVModel, scrollVModel, sessionVModel1)
		}
	}
	
	companion object {
		private fun createSingleSessionViewModel(
			scope: CoroutineScope, context: ChatContext, parent: ChatContentModel
		): SingleSessionChatListViewModel = SingleSessionChatListViewModel(
			scope, context,
			parent.chatViewModel
		)
		
		private fun createSessionViewModel(
			scope: CoroutineScope, context: ChatContext, parent: ChatContentModel
		): ChatSessionViewModel = ChatSessionViewModel(
			bizContext = context, parentScope = scope,
			chatClient = parent.dataModel,
			chatViewModel = parent.chatViewModel
		)
		
		private fun createInterestViewModel(scope: CoroutineScope): ChatInterestViewModel =
			ChatInterestViewModel(scope)
		
		private fun createScrollViewModel(
			scope: CoroutineScope,
			context: ChatContext
		): ChatScrollViewModel = ChatScrollViewModel(
			bizContext = context,
			editManager = context.editHelper, parentScope = scope
		)
		
		private fun createDialogViewModel(
			scope: CoroutineScope,
			context: ChatContext,
			messageViewModel: ChatSessionViewModel
		): ChatMsgDialogVModel = ChatMsgDialogVModel(
			bizContext = context, rootScope = scope,
			sessionViewModel = messageViewModel
		)
		
		private fun getViewState(
			scope: CoroutineScope,
			parent: ChatContentModel
		): ChatLoginChecker = parent.chatViewModel.getInputState()
	}
	
	/**
	 * Read-only access to the constructor's host; the factories use it to give children the same
	 * host.
	 */
	val chatViewModel: ChatViewHost
		get() = chatViewHost
	
}
