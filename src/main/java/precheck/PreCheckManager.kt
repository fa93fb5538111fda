package precheck

import chatlogin.ChatLoginChecker
import chat.login.ChatLoginGate

/**
 * Lets a card action go ahead only after the chat's login check for its [PreCheckScene] passes
 * (the check may show the login page first); [callback] gets whether it may go on.
 */
class PreCheckManager(private val loginChecker: ChatLoginChecker) {

    fun requestCheck(
        scene: PreCheckScene,
        listener: ChatLoginGate.LoginResultListener? = null,
        callback: (Boolean) -> Unit
    ) {
        loginChecker.checkLogin(scene.loginCheck, listener, callback)
    }
}
