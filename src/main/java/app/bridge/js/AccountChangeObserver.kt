package app.bridge.js

import com.norveza.platform.framework.api.AccountManagerApi
import userchange.UserChangeListener

/**
 * Turns the user changes of the session service into AccountChangeListener calls: each change
 * passes the user id seen before it and the new one. A change to the same id is not passed on.
 */
class AccountChangeObserver(
    private val bridge: NovelFrameworkInit.AccountBridge,
    private val listener: AccountManagerApi.AccountChangeListener
) : UserChangeListener {

    private var lastUserId: String = bridge.getUserId()

    override fun onUserChanged(userId: String?) {
        val newUserId = userId ?: ""
        val oldUserId: String
        synchronized(this) {
            if (newUserId == lastUserId) return
            oldUserId = lastUserId
            lastUserId = newUserId
        }
        listener.onAccountChanged(FixedUserIdProvider(bridge, oldUserId), FixedUserIdProviderB(bridge, newUserId))
    }
}
