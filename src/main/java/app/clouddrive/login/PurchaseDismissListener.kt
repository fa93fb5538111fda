/*
 * Runs when the purchase panel closes. It always detaches the login listener; if the user is now
 * logged in but the login path has not yet run the follow-up, it refetches member data and lets
 * MemberRefreshCallback decide whether to run it.
 */
package app.clouddrive.login

import account.AccountLoginHelper
import android.content.DialogInterface
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import kotlin.jvm.internal.Ref

// 购买面板关闭回调：解绑登录监听器，已登录且未处理过时刷新会员数据
class PurchaseDismissListener(
    private val loginListener: MemberLoginGate.LoginResultListener,
    private val handledRef: Ref.BooleanRef,
    private val vipExpected: Boolean,
    private val afterLogin: Runnable
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        AccountLoginHelper.getInstance().removeListener(loginListener)
        if (AccountManager.getInstance().isLogin() && !handledRef.element) {
            MemberModel.getInstance().fetchMemberInfo(false, MemberLoginGate.MemberRefreshCallback(vipExpected, afterLogin))
        }
    }
}
