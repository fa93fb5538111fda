/*
 * Holds the recent-files card store, created with a fresh list state, and uses the login state to
 * choose the first action sent to it and whether the card starts collapsed.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.kmp.kmp_clouddrive.home.recent_card.CloudRecentCacheMiddleware
import com.bririlin.kmp.kmp_clouddrive.home.recent_card.CloudRecentListState
import com.bririlin.kmp.kmp_clouddrive.home.recent_card.CloudRecentNoLoginMiddleware
import com.bririlin.kmp.kmp_clouddrive.home.recent_card.CloudRecentStore
import app.clouddrive.data.PrefsUtils

/**
 * 最近卡片的状态容器：持有 [CloudRecentStore] / [CloudRecentListState]。
 */
class RecentCardStateHolder {
    val store = CloudRecentStore(CloudRecentListState())

    /**
     * Read from Flutter shared preferences on every access, under a key that ends with the current
     * user token. A logged-out user always gets false, and so does a failed read or missing prefs.
     */
    val isCollapsed: Boolean
        get() {
            if (!UserInfoProxy.getInstance().isLoggedIn) return false
            val key = "cloud_alvania_home_recent_card_collapse${UserInfoProxy.getInstance().token}"
            return runCatching {
                PrefsUtils.getFlutterPrefs("FlutterSharedPreferences")?.getBoolean(key, false)
            }.onFailure {
                it.message
            }.getOrNull() ?: false
        }

    /**
     * 按登录态向 store 派发初始 action。
     */
    fun dispatchInitialIntent() {
        // Logged-in users get the cache middleware and everyone else gets the no-login middleware.
        // The store starts empty, so callers must dispatch this before expecting data.
        val action = if (UserInfoProxy.getInstance().isLoggedIn)
            CloudRecentCacheMiddleware()
        else
            CloudRecentNoLoginMiddleware()
        store.dispatch(action)
    }
}
