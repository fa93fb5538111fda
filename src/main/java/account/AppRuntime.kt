package account

import app.account2.AccountServiceImpl
import app.bridge2.AiOfficeManagerProvider

/**
 * The running app's account state, as the chat cards read it: who is using the app right now.
 */
object AppRuntime {

    @JvmStatic
    val auth: Auth = Auth()

    class Auth internal constructor() {
        /** The current user: the logged-in uid, and the device's utdid for a guest. */
        fun currentSession(): Session = Session(
            isLoggedIn = AccountServiceImpl.isLoggedIn(),
            uid = AccountServiceImpl.getUid(),
            utdid = AiOfficeManagerProvider.getManager().getUtdid()
        )
    }

    /** One reading of the account state; uid is null when nobody is logged in. */
    class Session(val isLoggedIn: Boolean, val uid: String?, val utdid: String?)
}
