/*
 * Gates chat actions behind login for one chat context. checkLogin decides whether a login check
 * applies and, if so, runs ChatLoginGate.ensureLogin. A true result is remembered, so later checks
 * stop forcing login. showLogin opens the login window directly, and pending gate requests for
 * this context are cleared when the chat view's lifecycle is destroyed.
 */
package chatlogin

import android.webkit.ValueCallback
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.qa.BizKey
import app.chat.config.AiChatConfig
import com.bririlin.qc.core.session.LoginRestrictionManagerRegistry
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.ScopedComponent
import com.alrivik.chat_native.window.ChatViewVModel
import kotlinx.coroutines.CoroutineScope
import chat.login.ChatLoginGate

/**
 * Ai Chat 登录相关封装
 */
class ChatLoginChecker(
    private val context: ChatContext,
    private val parentScope: CoroutineScope,
    chatVM: ChatViewVModel
) : ScopedComponent(parentScope) {

    /**
     * Key that ties gate requests, and their clearing on destroy, to this chat context.
     */
    private val contextId = context.hashId.toString()

    init {
        chatVM.lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                ChatLoginGate.clearPending(contextId)
            }
        })
    }

    private var loginRestriction = LoginRestriction()

    private val bizLazy = lazy { createBiz() }

    private fun createBiz(): BizKey {
        return BizKey(context.biz.bizId, context.biz.agentId)
    }

    /**
     * 检查是否可以继续，可能会弹出登录框
     * @param chatLoginCheckHandle 登录方式检查
     * @param listener 登录完成回调
     * @param finish 最终是否可以继续
     */
    fun checkLogin(
        chatLoginCheckHandle: LoginCheck, listener: ChatLoginGate.LoginResultListener? = null,
        finish: (pass: Boolean) -> Unit
    ) {
        // Only NoCheck, or a MsgTypeCheck the biz manager can handle, passes; NewChat, Chat,
        // ChatTool and AiTool fall to false.
        val pass = when (chatLoginCheckHandle) {
            LoginCheck.NoCheck -> true
            is LoginCheck.MsgTypeCheck -> LoginRestrictionManagerRegistry.getOrCreateManager(bizLazy.value)
                .canHandle(chatLoginCheckHandle.qcType)
            else -> false
        }
        val needLogin = !loginRestriction.hasDoRealNameVerification && AiChatConfig.isForceLoginAndBindPhone()
        // Example: a refused MsgTypeCheck with forced login off gives pass false and needLogin
        // false, so the listener gets false and finish(true) runs without the gate.
        if (pass || needLogin) {
            ChatLoginGate.ensureLogin(
                context.logTrace,
                needLogin,
                AccountDefine.LoginSource.AI_CHAT_V2,
                contextId,
                listener
            ) { restriction ->
                if (restriction) {
                    // Once the gate reports true, needLogin stays false for later calls on this
                    // instance.
                    loginRestriction = LoginRestriction(hasDoRealNameVerification = true)
                }
                finish(restriction)
            }
        } else {
            listener?.onResult(false)
            finish(true)
        }
    }

    private fun invokeCallback(callback: (Boolean) -> Unit, it: Boolean) {
        callback.invoke(it)
    }

    /**
     * A null callback passes null to the gate instead of a wrapper.
     */
    fun showLogin(callback: ((Boolean) -> Unit)? = null) {
        ChatLoginGate.showLoginWindow(
            context.logTrace, AccountDefine.LoginSource.AI_CHAT_V2, contextId,
            callback?.let { ValueCallback<Boolean> { invokeCallback(callback, it) } }
        )
    }
}
