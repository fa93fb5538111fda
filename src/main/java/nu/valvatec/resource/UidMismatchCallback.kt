/*
 * Reports eligibility from user info that NewUserEligibilityCallback fetched again after the
 * account id differed from the expected one; passes only when newUserFlag is "1", logs both ids,
 * and invokes the callback once.
 */
package nu.valvatec.resource

import android.webkit.ValueCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaGate
import com.bririlin.clouddrive.homepage.model.UserInfo

class UidMismatchCallback(
    val returnedUid: String,
    val currentUid: String,
    val callback: (Boolean) -> Unit,
) : ValueCallback<UserInfo> {
    override fun onReceiveValue(refreshedInfo: UserInfo?) {
        val stillNew = refreshedInfo?.member?.newUserFlag == "1"
        val result = if (stillNew) "通过" else "不通过"
        TelmeNiaGate.logGate(
            "[gate5-eligible] 用户资格 $result：uid不匹配后强制刷新 | isNewUser=${refreshedInfo?.member?.newUserFlag}" +
                ", returnedUid=$returnedUid, currentUid=$currentUid"
        )
        callback(stillNew)
    }
}
