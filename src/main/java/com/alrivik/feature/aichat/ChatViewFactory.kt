/*
 * Builds a chat view asynchronously on the main thread. A coroutine in the shared scope installs a
 * global chat config and prepares a window context. Only when that context is non-null does it
 * create a ChatViewWrapper, attach it to the host, bind a ChatViewVModel and move the wrapper to
 * the created lifecycle state. Any exception thrown inside that coroutine goes to
 * OpenScopeExceptionHandler, which logs and reports it instead of leaving it uncaught.
 */
package com.alrivik.feature.aichat

import android.app.Activity
import android.content.Context
import chat.bridge.ChatConfigHolder
import chat.bridge.ChatOpenParams
import chat.bridge.ChatStateStore
import chat.bridge.ToggleListener
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.window.ChatViewVModel
import com.alrivik.feature.readingcenter.NovelAudioPlayingChecker
import com.uc.sdk.ulog.ULog
import logging.Logger2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

object ChatViewFactory {
    /**
     * Object-wide scope shared by every createChatView call and also passed into
     * ChatWindowContext.prepare; nothing in this object cancels it.
     */
    val scope: CoroutineScope = MainScope()

    fun createChatView(
        context: Context,
        windowID: Int,
        openParams: ChatOpenParams,
        activity: Activity,
        chatViewHost: ChatViewListener
    ) {
        scope.launch(Dispatchers.Main + OpenScopeExceptionHandler(CoroutineExceptionHandler.Key)) {
            val config = ChatStateStore().apply {
                this.enabled = true
                this.enabled = false
                this.putState(ToggleListener::class.java, NovelAudioPlayingChecker())
            }
            // The global config is installed before ChatWindowContext.prepare is called, and every
            // call replaces it with a fresh ChatStateStore.
            ChatConfigHolder.setConfig(config)
            val bizContext = ChatWindowContext.prepare(scope, context, openParams, true, false)
            // A null context ends the coroutine without any effect: no wrapper is created and the
            // host gets no callback.
            if (bizContext != null) {
                bizContext.isReady = true
                val chatViewWrapper = ChatViewWrapper(context, windowID, bizContext, activity)
                // The host receives the wrapper before the view model exists, and gets
                // onViewModelBound only after bindViewModel and onCreate have both run.
                chatViewHost.onChatViewAttached(chatViewWrapper)
                val viewModel = ChatViewVModel(bizContext, activity, chatViewHost, chatViewWrapper)
                chatViewWrapper.bindViewModel(viewModel)
                chatViewWrapper.onCreate()
                chatViewHost.onViewModelBound(viewModel)
            }
        }
    }

    /**
     * Registered under CoroutineExceptionHandler.Key, so the coroutine machinery finds it as the
     * handler for failures of the launched coroutine.
     */
    class OpenScopeExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ULog.e("ChatViewFactory", "open scope exception", exception)
            Logger2.reportError("ChatViewFactory", exception)
        }
    }
}
