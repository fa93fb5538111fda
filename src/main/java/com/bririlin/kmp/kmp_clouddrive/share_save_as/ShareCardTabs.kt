/*
 * Chooses which home share card tab to show, either the saved-share list or the update list. The
 * choice depends on which holds the newer timestamp and whether every update is already read.
 * Available tabs are derived on each call from the view model's data, and tab indices refer to
 * positions in that derived list. When the update tab ends up shown, the given item's showNum is
 * bumped from latestUpdateItem.
 */
@file:JvmName("ShareCardTabs")

package com.bririlin.kmp.kmp_clouddrive.share_save_as

import app.intent.EventCallback
import com.bririlin.kmp.base.utils.Clock2
import logging.LogLevel
import logging.Logger
import app.sharing.UserScopedPrefs
import sharedata.ShareFileItem

private const val TAG = "TabChangeHelper"

private fun indexOfTab(model: ShareSaveViewModel, tab: HomeShareCardTab): Int {
    return model.getAvailableTabs().indexOf(tab)
}

/**
 * The order is fixed: saveList first, then update. With both present, update is at index 1, and
 * with only updates it is at index 0.
 */
fun ShareSaveViewModel.getAvailableTabs(): List<HomeShareCardTab> {
    return buildList {
        if (shareSaveList?.files?.isNotEmpty() == true) {
            add(HomeShareCardTab.saveList)
        }
        if (shareUpdateInfo?.pages?.isNotEmpty() == true) {
            add(HomeShareCardTab.update)
        }
    }
}

fun ShareSaveViewModel.updateShareCardTab(item: ShareFileItem?, callback: EventCallback?) {
    val availableTabs = getAvailableTabs()
    if (availableTabs.isEmpty()) return
    // Clamps a stale selection to the last available tab. For example, selectedTabIndex 1 with
    // only one tab gives index 0.
    val curTab = availableTabs[minOf(selectedTabIndex.value, availableTabs.size - 1)]

    val shareItems = shareSaveList?.files
    // Files with a null updatedAt count as 0, and no files gives 0.
    val recentShareTime = shareItems?.maxOfOrNull { it.updatedAt ?: 0L } ?: 0L

    val recentUpdateTime = latestUpdateItem?.updateTime ?: 0L
    val maxTime = maxOf(recentShareTime, recentUpdateTime)
    Logger.log(
        LogLevel.DEBUG, TAG,
        "recentShareTime:$recentShareTime, recentUpdateTime:$recentUpdateTime, maxTime:$maxTime", null, 4, null
    )
    // Equal timestamps pick saveList because recentShareTime is compared first. The update tab is
    // chosen only when updates are strictly newer and not all read.
    val toTab = when {
        maxTime == 0L -> HomeShareCardTab.saveList
        maxTime == recentShareTime -> HomeShareCardTab.saveList
        maxTime == recentUpdateTime -> if (isAllRead(this)) HomeShareCardTab.saveList else HomeShareCardTab.update
        else -> HomeShareCardTab.saveList
    }
    var toTabIndex = indexOfTab(this, toTab)
    var toTabResolved = toTab
    // The preferred tab may be absent, for instance saveList chosen when there are no files. It
    // then falls back to saveList if available, else the first available tab.
    if (toTabIndex < 0) {
        val availableTabs = getAvailableTabs()
        when {
            availableTabs.contains(HomeShareCardTab.saveList) -> {
                toTabResolved = HomeShareCardTab.saveList
                toTabIndex = indexOfTab(this, HomeShareCardTab.saveList)
            }
            availableTabs.isNotEmpty() -> {
                toTabResolved = availableTabs.first()
                toTabIndex = indexOfTab(this, toTabResolved)
            }
        }
    }

    Logger.log(
        LogLevel.DEBUG, TAG,
        "updateShareCardTab curTab:$curTab, toTab:$toTabResolved, toTabIndex:$toTabIndex", null, 4, null
    )
    // Switching tabs goes through selectTab. Only when the tab is unchanged is the index written
    // to user-scoped prefs directly.
    if (curTab != toTabResolved) {
        selectTab(toTabIndex)
        if (toTabResolved == HomeShareCardTab.update) {
            // The item's count is set one above latestUpdateItem's count, not incremented from its
            // own value.
            val total = latestUpdateItem
            if (total != null && item != null) {
                item.showNum = total.showNum + 1
            }
        }
    } else {
        UserScopedPrefs.putUserString(
            "cloud_home_share_card_last_tab",
            toTabIndex.toString()
        )
        if (toTabResolved == HomeShareCardTab.update) {
            val total = latestUpdateItem
            if (total != null && item != null) {
                item.showNum = total.showNum + 1
            }
        }
    }
}

/**
 * Returns false when there are no update pages, and true for an empty list. Items with status 1,
 * or older than the threshold, are skipped. Any remaining item shown fewer than twice makes the
 * result false and stops the scan.
 */
private fun isAllRead(model: ShareSaveViewModel): Boolean {
    var allRead = true
    val updatePages = model.shareUpdateInfo?.pages
    if (updatePages == null) {
        allRead = false
    } else {
        var index = 0
        while (true) {
            if (index < updatePages.size) {
                val info = updatePages[index]
                if (info.status == 1) {
                    index++
                } else if (Clock2.getInstance().currentTime() - info.updateTime > 2592000) {
                    index++
                } else {
                    Logger.log(LogLevel.DEBUG, TAG, "showNum:" + info.showNum, null, 4, null)
                    if (info.showNum >= 2) {
                        index++
                    } else {
                        allRead = false
                        break
                    }
                }
            } else {
                break
            }
        }
    }
    Logger.log(LogLevel.DEBUG, TAG, "isAllRead:$allRead", null, 4, null)
    return allRead
}
