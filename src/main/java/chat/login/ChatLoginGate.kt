/*
 * Opens the personal login window by posting a message on MessageBus and reports the outcome
 * through LoginListener objects registered with LoginManager. checkAndLogin and showLoginWindow
 * build the same three-element argument list and create a listener. Each adds that listener to the
 * bucket for windowTag in pendingCallbacks and registers it, and the listener unregisters itself
 * when login succeeds or is cancelled. ensureLogin wraps either checkAndLogin or
 * FeatureFlags.verifyLogin and turns their results into a Boolean for finish. clearPending drops a
 * tag's whole bucket, so callbacks for a page that has gone away are never invoked.
 */
package chat.login

import android.webkit.ValueCallback
import app.bridge2.FeatureFlags
import app.bridge2.UserInfo2
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.chat.trace.TraceLogger3
import com.ucweb.common.util.msg.MessageDef
import function.ResultFunction
import login.LoginListener
import login.LoginManager
import message.MessageBus

/**
 * 聊天登录入口。
 *
 * 负责拉起登录窗口，并按页面标签（windowTag）管理尚未返回结果的登录回调。
 */
object ChatLoginGate {

    /** 已登录时直接回调 true 并返回 true；否则拉起登录窗口并返回 false，登录结果经 callback 回调。 */
    fun checkAndLogin(
        trace: TraceLogger3,
        loginSource: AccountDefine.LoginSource?,
        windowTag: String?,
        callback: ValueCallback<Boolean>?,
    ): Boolean {
        // Only the logged-out path registers a listener; when already logged in, the callback
        // fires synchronously with true and nothing is stored in pendingCallbacks.
        if (!FeatureFlags.getInstance().isLoggedIn()) {
            trace.i("ChatLogin", "start login")
            val args: MutableList<Any> = ArrayList()
            args.add(false)
            args.add(
                AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(
                    AccountDefine.Style.DEFAULT,
                    AccountDefine.CallMethod.MSG,
                    loginSource,
                    AccountDefine.BindSource.OTHERS,
                ),
            )
            args.add("2")
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, args)
            // A null windowTag leaves bucket null, so the listener is tracked only by LoginManager
            // and clearPending cannot reach it; an existing tag reuses its list, so several
            // pending logins can share one bucket.
            val bucket = windowTag?.let { tag ->
                pendingCallbacks.getOrPut(tag) { mutableListOf() }
            }
            val loginListener = TaggedLoginCallback(callback, bucket, trace)
            bucket?.add(loginListener)
            // The listener is registered after the window message is posted, and it is removed
            // again only in onLoginSuccess, onLoginCancel or clearPending.
            LoginManager.getInstance().addLoginListener(loginListener)
            return false
        }
        callback?.onReceiveValue(true)
        return true
    }

    /**
     * 统一的登录拦截 + 结果回调。
     *
     *  1. loginSucceeded 为 true：交给 FeatureFlags 的 verifyLogin()，结果回调给 listener / finish；
     *  2. 否则经 [checkAndLogin] 检查登录状态，未登录时弹登录窗口，登录结果经 finish 回调。
     *
     * @param loginSucceeded 决定走哪一个分支。
     * @param loginSource 透传给 [checkAndLogin]，作为登录窗口的来源。
     * @param windowTag 业务页面标签，用于按页面批量释放登录回调。
     * @param listener 第 2 个分支中收到 true 表示已拉起登录窗口，false 表示已登录。
     * @param finish 登录结果回调，true 表示已登录。
     */
    fun ensureLogin(
        trace: TraceLogger3,
        loginSucceeded: Boolean,
        loginSource: AccountDefine.LoginSource?,
        windowTag: String,
        listener: LoginResultListener?,
        finish: ResultFunction<in Boolean, Unit>,
    ) {
        if (loginSucceeded) {
            // finish gets true only when the UserInfo2 result code is 0, e.g. code 0 gives true
            // and any other code gives false.
            FeatureFlags.getInstance().verifyLogin({ notifyListener(listener, it) }, { notifyLoginStatus(finish, it) })
            return
        }
        // When the user is already logged in, finish receives true inside this call, before
        // listener receives false on the next line.
        val authgateKeep = checkAndLogin(trace, loginSource, windowTag) { notifyResult(finish, it) }
        listener?.onResult(!authgateKeep)
    }

    /**
     * 直接拉起登录窗口，不检查当前登录状态。
     *
     * 需要按登录状态决定是否拉起登录时使用 [checkAndLogin]。
     */
    fun showLoginWindow(
        trace: TraceLogger3,
        loginSource: AccountDefine.LoginSource,
        windowTag: String?,
        callback: ValueCallback<Boolean>?,
    ) {
        val args: MutableList<Any> = ArrayList()
        args.add(false)
        args.add(
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(
                AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                loginSource,
                AccountDefine.BindSource.OTHERS,
            )
        )
        args.add("2")
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, args)
        val bucket = windowTag?.let { tag ->
            pendingCallbacks.getOrPut(tag) { mutableListOf() }
        }
        val loginListener = LoginCallback(callback, bucket, trace)
        bucket?.add(loginListener)
        LoginManager.getInstance().addLoginListener(loginListener)
    }

    /**
     * Delivers true on login success and false on cancel, then removes itself from its bucket and
     * from LoginManager; logout and the other events only log or do nothing and leave it
     * registered.
     */
    private class LoginCallback(
        private val callback: ValueCallback<Boolean>?,
        private val list: MutableList<LoginListener>?,
        private val trace: TraceLogger3,
    ) : LoginListener {

        override fun onLoginSuccess() {
            callback?.onReceiveValue(true)
            list?.remove(this)
            LoginManager.getInstance().removeLoginListener(this)
            trace.i("ChatLogin", "on login success")
        }

        override fun onLogout() {
            trace.i("ChatLogin", "on logout")
        }

        override fun onAuthSuccess() {
        }

        override fun onLoginCancel() {
            trace.i("ChatLogin", "on login cancel")
            callback?.onReceiveValue(false)
            list?.remove(this)
            LoginManager.getInstance().removeLoginListener(this)
        }

        override fun onLoginStateChanged() {
        }

        override fun onBindChanged() {
        }

        override fun onProfileChanged() {
        }
    }

    private fun notifyListener(listener: LoginResultListener?, allowed: Boolean) {
        listener?.onResult(allowed)
    }

    private fun notifyResult(finish: ResultFunction<in Boolean, Unit>, loggedIn: Boolean) {
        finish.invoke(loggedIn)
    }

    private fun notifyLoginStatus(finish: ResultFunction<in Boolean, Unit>, info: UserInfo2) {
        finish.invoke(info.resultCode() == 0)
    }

    /**
     * Behaves the same as LoginCallback; checkAndLogin creates this type, while showLoginWindow
     * creates LoginCallback.
     */
    private class TaggedLoginCallback(
        private val callback: ValueCallback<Boolean>?,
        private val list: MutableList<LoginListener>?,
        private val trace: TraceLogger3,
    ) : LoginListener {

        override fun onLoginSuccess() {
            callback?.onReceiveValue(true)
            list?.remove(this)
            LoginManager.getInstance().removeLoginListener(this)
            trace.i("ChatLogin", "on login success")
        }

        override fun onLogout() {
            trace.i("ChatLogin", "on logout")
        }

        override fun onAuthSuccess() {
        }

        override fun onLoginCancel() {
            trace.i("ChatLogin", "on login cancel")
            callback?.onReceiveValue(false)
            list?.remove(this)
            LoginManager.getInstance().removeLoginListener(this)
        }

        override fun onLoginStateChanged() {
        }

        override fun onBindChanged() {
        }

        override fun onProfileChanged() {
        }
    }

    /**
     * Maps a page tag to the listeners still awaiting a result; a listener leaving its list does
     * not remove the tag's entry, so an empty list can stay in the map until clearPending.
     */
    private val pendingCallbacks = mutableMapOf<String, MutableList<LoginListener>>()

    /** 移除该页面标签下所有尚未返回结果的登录回调。 */
    fun clearPending(windowTag: String) {
        // Unregisters every listener stored under the tag, so none of their callbacks is invoked
        // afterwards; an unknown tag does nothing.
        pendingCallbacks.remove(windowTag)?.forEach { LoginManager.getInstance().removeLoginListener(it) }
    }

    /**
     * ensureLogin calls this with the verifyLogin callback's value in its first branch, or with
     * the negated checkAndLogin result in its second.
     */
    fun interface LoginResultListener {
        fun onResult(allowed: Boolean)
    }
}
