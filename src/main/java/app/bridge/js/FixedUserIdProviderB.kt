/*
 * Supplies a fixed user id: getUserId returns the constructor's accessToken string on every call.
 */
package app.bridge.js

import com.norveza.platform.framework.api.AccountManagerApi

class FixedUserIdProviderB(imageBridge: NovelFrameworkInit.AccountBridge, private val accessToken: String) : AccountManagerApi.UserIdProvider {
    override fun getUserId(): String {
        return accessToken
    }
}
