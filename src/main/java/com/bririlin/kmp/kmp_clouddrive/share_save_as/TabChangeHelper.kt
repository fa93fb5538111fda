/*
 * Extension functions on ShareSaveViewModel that pick the home share-card tab and switch to it.
 * Available tabs come from whichever of the save and update lists are non-empty, and a tab's index
 * is its position in that list. The target tab is toTab if given. Otherwise it comes from
 * comparing the newest saved-file time with the selected card's time and checking whether recent
 * updates were each shown at least twice.
 */
package com.bririlin.kmp.kmp_clouddrive.share_save_as

import com.bririlin.kmp.base.utils.Clock
import fh.FileCardItem
import gh.SaveCardView
import cloud.ixvetec.UserPrefStore
import logging.LogLevel
import logging.Logger

/**
 * Returns -1 when the tab is not currently available.
 */
private fun ShareSaveViewModel.indexOfTab(tab: HomeShareCardTab): Int = getAvailableTabs().indexOf(tab)

/**
 * The order is fixed with saveList before update, so an index only holds against the current
 * lists.
 */
fun ShareSaveViewModel.getAvailableTabs(): List<HomeShareCardTab> {
    val tabs = mutableListOf<HomeShareCardTab>()
    if (!saveFileList?.list.isNullOrEmpty()) {
        tabs.add(HomeShareCardTab.saveList)
    }
    val updateList = updateFileList
    val shouldShowUpdateTab = !updateList?.list.isNullOrEmpty()
    if (shouldShowUpdateTab) {
        tabs.add(HomeShareCardTab.update)
    }
    return tabs
}

fun ShareSaveViewModel.updateShareCardTab(
    selectedCard: FileCardItem?,
    currentSelectedCard: SaveCardView?,
    isVip: Boolean,
    toTab: HomeShareCardTab?
) {
    val tabs = getAvailableTabs()
    val currentTabIndex = tabIndexFlow.value
    // Clamps the stored index to the last tab: index 1 with one tab gives 0. With no tabs or a
    // negative index, the result is null.
    val finalTypeTab: HomeShareCardTab? = tabs.getOrNull(if (currentTabIndex > tabs.size - 1) tabs.size - 1 else currentTabIndex)
    
    var targetTab: HomeShareCardTab = toTab ?: run {
        val recentShareTime = saveFileList?.list?.maxOfOrNull { it.updatedAt ?: 0L } ?: 0L
        val recentUpdateTime = this@updateShareCardTab.selectedCard?.updatedAt ?: 0L
        val maxTime = maxOf(recentShareTime, recentUpdateTime)
        
        Logger.log(LogLevel.INFO, "TabChangeHelper", "recentShareTime:$recentShareTime, recentUpdateTime:$recentUpdateTime, maxTime:$maxTime")
        
        // Branches are checked in order, so equal times or both zero choose saveList. For example,
        // share 500 and update 900 reach the update branch.
        when (maxTime) {
            0L -> HomeShareCardTab.saveList
            recentShareTime -> HomeShareCardTab.saveList
            recentUpdateTime -> {
                // Read means every update of the last 30 days was shown at least twice
                var isAllRead = true
                val updateList = updateFileList?.list
                // A null update list counts as unread and leads to the update tab. An empty list
                // stays read and leads to saveList.
                if (updateList == null) {
                    isAllRead = false
                } else {
                    for (file in updateList) {
                        // Items with state 1 or older than 30 days are ignored. Any other item
                        // shown fewer than two times ends the scan.
                        if (file.state != 1) {
                            val now = Clock.getInstance().currentTimeMillis()
                            if (now - file.updatedAt <= 30L * 86_400_000L) {
                                Logger.log(LogLevel.INFO, "TabChangeHelper", "showNum:${file.showNum}")
                                if (file.showNum >= 2) continue
                                isAllRead = false
                                break
                            }
                        }
                    }
                }
                Logger.log(LogLevel.INFO, "TabChangeHelper", "isAllRead:$isAllRead")
                if (isAllRead) HomeShareCardTab.saveList else HomeShareCardTab.update
            }
            else -> HomeShareCardTab.saveList
        }
    }
    
    var toTabIndex = indexOfTab(targetTab)
    // If the target tab is unavailable, this falls back to saveList, then to the first tab. With
    // no tabs at all, the index stays -1.
    if (toTabIndex < 0) {
        val availableTabs = getAvailableTabs()
        if (availableTabs.contains(HomeShareCardTab.saveList)) {
            targetTab = HomeShareCardTab.saveList
            toTabIndex = indexOfTab(targetTab)
        } else {
            val firstAvailable = availableTabs.firstOrNull()
            if (firstAvailable != null) {
                targetTab = firstAvailable
                toTabIndex = indexOfTab(targetTab)
            }
        }
    }
    
    Logger.log(LogLevel.INFO, "TabChangeHelper", "updateShareCardTab curTab:$finalTypeTab, toTab:$targetTab, toTabIndex:$toTabIndex")
    
    // The tab only switches when it differs. Otherwise the index is just stored as a string
    // preference.
    if (finalTypeTab != targetTab) {
        selectTab(toTabIndex)
    } else {
        UserPrefStore.putString("cloud_home_share_card_last_tab", toTabIndex.toString())
    }
    
    if (isVip && targetTab == HomeShareCardTab.update) {
        val cardToUpdate = this@updateShareCardTab.selectedCard
        // The count is the view model's selectedCard showNum plus one, written to the parameter
        // card, and only when both are non-null.
        val realShowNum = if (cardToUpdate != null && selectedCard != null) {
            cardToUpdate.showNum + 1
        } else {
            null
        }
        if (realShowNum != null) {
            selectedCard?.showNum = realShowNum
        }
    }
}
