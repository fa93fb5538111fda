package app.bridge.js

import accountmodel.BindConfirmEvent
import com.ali.user.open.session.Session
import com.norveza.platform.framework.api.AccountManagerApi
import com.ucweb.login.LoginListener
import com.ucweb.login.LoginPlatform

/**
 * Hands the outcome of a third-party bind to the novel framework's callback: a finished bind
 * reports 0, a canceled one -3 and a failed one -4 (also when there is no login or nothing to
 * bind), the same codes as the phone bind.
 */
class BindResultCallback(
    private val callback: AccountManagerApi.ResultCallback?,
) : LoginListener<BindConfirmEvent> {

    // No logged-in account, or nothing to bind: the bind did not happen, which the callback hears as a failure.
    override fun noLogin(platform: LoginPlatform) {
        callback?.onResult(-4)
    }

    override fun noBind(platform: LoginPlatform) {
        callback?.onResult(-4)
    }

    // A conflict is left to the account manager's own handling, which then fails the bind.
    override fun dispatchHasBindFail(event: BindConfirmEvent): Boolean = false

    override fun onBindSuccess() {
        callback?.onResult(0)
    }

    override fun onLoginSuccess() {}

    override fun onSuccessSession(site: String, session: Session, message: String, params: Map<*, *>) {}

    override fun onLoginCancel(code: Int, msg: String) {
        callback?.onResult(-3)
    }

    override fun onFail(site: String, code: Int, msg: String) {
        callback?.onResult(-4)
    }

    override fun onGetUserTokenSuccess(token: String) {}

    override fun onGetUserTokenFailure(code: Int, msg: String) {}
}
