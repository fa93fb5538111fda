package nu.valvatec.resource

import android.webkit.ValueCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaGate
import com.bririlin.clouddrive.homepage.model.UserInfo
import com.bririlin.clouddrive.homepage.model.UserInfoProxy

/**
 * Checks that the returned account is the expected uid before judging the new-user flag.
 */
class NewUserEligibilityCallback(
    val uid: String,
    val userInfoProxy: UserInfoProxy,
    val callback: (Boolean) -> Unit,
) : ValueCallback<UserInfo> {
    override fun onReceiveValue(info: UserInfo?) {
        val returnedUid = info?.accountId.orEmpty()
        // An empty returned uid is accepted as is. On a mismatch the info is requested again (fetchMemberInfo skips the cache), and
        // UidMismatchCallback delivers the result instead of this call.
        if (returnedUid.isNotEmpty() && returnedUid != uid) {
            userInfoProxy.fetchMemberInfo(UidMismatchCallback(returnedUid, uid, callback))
            return
        }
        val isNew = info?.member?.newUserFlag == "1"
        val result = if (isNew) "通过" else "不通过"
        TelmeNiaGate.logGate(
            "[gate5-eligible] 用户资格 $result：需为新用户（isNewUser=“1”） | isNewUser=${info?.member?.newUserFlag}" +
                ", userInfoNull=${info == null}" +
                ", memberInfoNull=${info?.member == null}"
        )
        callback(isNew)
    }
}
