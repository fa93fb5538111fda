/*
 * Reports whether the received user info marks a new user, passing only when member newUserFlag
 * equals "1", logs the outcome with the account id, then invokes the callback once.
 */
package nu.valvatec.resource

import android.webkit.ValueCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaGate
import com.bririlin.clouddrive.homepage.model.UserInfo

class MemberEligibilityCallback(
    val callback: (Boolean) -> Unit,
) : ValueCallback<UserInfo> {
    override fun onReceiveValue(info: UserInfo?) {
        val isNew = info?.member?.newUserFlag == "1"
        val result = if (isNew) "通过" else "不通过"
        TelmeNiaGate.logGate(
            "[gate5-eligible] 用户资格 $result：强制刷新后 | isNewUser=${info?.member?.newUserFlag}, uid=${info?.accountId.orEmpty()}"
        )
        callback(isNew)
    }
}
