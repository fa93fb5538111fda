/*
 * Decides whether the bookmark merge banner may show and keeps its stored state. Two remote
 * switches are read from CmsConfig once and cached in memory. shouldShowMergeBanner needs the
 * isolation switch on and no "no_longer_show" flag in the "bookmark_merge" store before it defers
 * to BookmarkMergeBannerConfig. Display counting takes two steps: markPendingDisplay arms an
 * in-memory flag, and recordBannerDisplay turns that flag into one stored increment.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model

import com.uc.sdk.ulog.ULog
import appcontext.AppContextHolder
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkMergeBannerConfig
import fv2.KeyValueStore
import util.StringUtils2
import cms.CmsConfig

object BookmarkMerge {
    /**
     * Holds the raw switch value once it has been read; while it is empty, the next check reads
     * the config again.
     */
    private var userDataIsolationSwitch: String = ""

    private var pageSelectSwitch: String = ""

    private var displayCountPending = false

    @JvmStatic
    fun shouldShowMergeBanner(): Boolean {
        if (!isUserDataIsolationEnabled()) {
            return false
        }
        // 点击过不再展示时，不展示合并banner
        if (KeyValueStore.getBoolean(
                AppContextHolder.getContext(),
                "bookmark_merge",
                "no_longer_show",
                false
            )
        ) {
            logMergeInfo("点击过不再展示，不展示合并banner")
            return false
        }
        // 是否展示合并banner
        return BookmarkMergeBannerConfig.getInstance().shouldShowMergeBanner()
    }

    // 书签用户数据隔离开关
    @JvmStatic
    fun isUserDataIsolationEnabled(): Boolean {
        // Defaults to "0", so the switch is off unless the config returns exactly "1".
        if (StringUtils2.isEmpty(userDataIsolationSwitch)) {
            userDataIsolationSwitch = CmsConfig.getString(
                "cms_bookmark_user_data_isolation_switch",
                "0"
            )
        }
        return "1" == userDataIsolationSwitch
    }

    // 书签分页选择开关
    @JvmStatic
    fun isPageSelectEnabled(): Boolean {
        // Defaults to "1", so page selection is on when the config has no value.
        if (StringUtils2.isEmpty(pageSelectSwitch)) {
            pageSelectSwitch = CmsConfig.getString(
                "cms_bookmark_page_select_switch",
                "1"
            )
        }
        return "1" == pageSelectSwitch
    }

    /**
     * Clears both the opt-out flag and the stored display count, so the banner can be offered
     * again and counting restarts from zero.
     */
    @JvmStatic
    fun resetMergeBanner() {
        KeyValueStore.putBoolean(
            AppContextHolder.getContext(),
            "bookmark_merge",
            "no_longer_show",
            false
        )
        KeyValueStore.putInt(
            AppContextHolder.getContext(),
            "bookmark_merge",
            "display_count", 0
        )
    }

    // 标识展示过一次提示条
    @JvmStatic
    fun recordBannerDisplay() {
        // Each markPendingDisplay allows at most one increment, and a call without a pending mark
        // changes nothing. Example: with a stored count of 2, the sequence mark, record, record
        // leaves 3.
        if (displayCountPending) {
            displayCountPending = false
            val previousDisplayCount = KeyValueStore.getInt(
                AppContextHolder.getContext(),
                "bookmark_merge", "display_count", 0
            )
            KeyValueStore.putInt(
                AppContextHolder.getContext(),
                "bookmark_merge",
                "display_count", previousDisplayCount + 1
            )
        }
    }

    @JvmStatic
    fun markPendingDisplay() {
        displayCountPending = true
    }

    @JvmStatic
    fun logMergeInfo(message: String?) {
        ULog.i("BookmarkDAO", message)
    }
}
