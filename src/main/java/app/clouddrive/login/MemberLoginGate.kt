/*
 * Gates an action behind login: a logged-in user runs the follow-up at once, and a logged-out user
 * either gets the plain login runnable or, when the lazily read switch is on, the save-to purchase
 * panel. In the panel path a LoginResultListener waits for login and a PurchaseDismissListener
 * detaches it when the panel closes. Both paths may refresh member data, and they run the
 * follow-up only for a super VIP, or for a VIP when VIP is expected. A shared BooleanRef records
 * that the login path already ran the follow-up, so the dismiss path skips its own refresh.
 */
package app.clouddrive.login

import account.AccountLoginHelper
import account.LoginStateListener
import android.content.Context
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager
import com.ucweb.common.util.thread.ThreadManager
import kotlin.jvm.internal.Ref
import member.MemberRequestListener

object MemberLoginGate {

    // 为 true 时未登录用户先看到转存购买面板，否则直接走登录
    private val vipFeatureEnabled: Boolean by lazy(PurchasePanelSwitch())

    fun requireLogin(
        context: Context,
        scope: String?,
        pageType: String,
        source: String,
        loginRunnable: Runnable,
        afterLoginRunnable: Runnable,
        vipExpected: Boolean
    ) {
        if (AccountManager.getInstance().isLogin()) {
            afterLoginRunnable.run()
            return
        }
        if (!vipFeatureEnabled) {
            loginRunnable.run()
            return
        }
        val loginHandled = Ref.BooleanRef()
        val listener = LoginResultListener(vipExpected, afterLoginRunnable, loginHandled)
        AccountLoginHelper.getInstance().addListener(listener)
        // The listener is added before the panel shows, so a login finished from inside the panel
        // is seen; the extra map carries the "zvip" expectation only when vipExpected is true.
        SaveToPurchasePanelManager.showPanel(
            context,
            scope,
            pageType,
            source,
            true,
            if (vipExpected) hashMapOf("expect" to "zvip") else null,
            PurchaseDismissListener(listener, loginHandled, vipExpected, afterLoginRunnable)
        )
    }

    // 登录结果监听器
    class LoginResultListener(
        private val vipExpected: Boolean,
        private val afterLogin: Runnable,
        private val handledRef: Ref.BooleanRef
    ) : LoginStateListener {
        override fun onLoginFail() {}
        override fun onLogout() {}
        /**
         * Removes itself first so a later login event cannot start a second member fetch.
         */
        override fun onLoginSuccess() {
            AccountLoginHelper.getInstance().removeListener(this)
            MemberModel.getInstance().fetchMemberInfo(false, LoginRefreshCallback(vipExpected, afterLogin, handledRef))
        }
        override fun onAuthSuccess() {}
        override fun onLoginCancel() {}
        override fun onAccountChanged() {}
        override fun onUserInfoUpdated() {}

        private class LoginRefreshCallback(
            private val vipExpected: Boolean,
            private val afterLogin: Runnable,
            private val handledRef: Ref.BooleanRef
        ) : MemberRequestListener {
            override fun onSuccess() {
                // For example, vipExpected false with a plain VIP gives false, while a super VIP
                // always matches.
                val hasMatch = (vipExpected && MemberModel.getInstance().isVip()) || MemberModel.getInstance().isSuperVip()
                if (hasMatch) {
                    ThreadManager.post(2, PanelCloseRunnable(afterLogin, handledRef))
                }
            }
            override fun onFail() {}
            override fun onStart() {}
        }
    }

    // 会员刷新回调（购买面板关闭时用）
    class MemberRefreshCallback(
        private val vipExpected: Boolean,
        private val afterLogin: Runnable
    ) : MemberRequestListener {
        override fun onSuccess() {
            val hasMatch = (vipExpected && MemberModel.getInstance().isVip()) || MemberModel.getInstance().isSuperVip()
            if (hasMatch) {
                ThreadManager.post(2, Runnable { afterLogin.run() })
            }
        }
        override fun onFail() {}
        override fun onStart() {}
    }
}
