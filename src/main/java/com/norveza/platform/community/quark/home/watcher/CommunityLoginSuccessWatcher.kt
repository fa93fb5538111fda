/*
 * Callback interface that notifies listeners of an account login, which carries a nullable entry
 * string, and of a logout.
 */
package com.norveza.platform.community.quark.home.watcher

import androidx.annotation.Keep
import locator.BaseCallback

@Keep
interface CommunityLoginSuccessWatcher : BaseCallback {
    fun onAccountLogin(entry: String?)
    fun onAccountLogout()
}
