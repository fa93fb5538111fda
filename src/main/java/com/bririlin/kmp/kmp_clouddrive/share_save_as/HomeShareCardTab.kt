package com.bririlin.kmp.kmp_clouddrive.share_save_as

/**
 * The tabs of the home share card: the saved-share list and the share-update list.
 */
enum class HomeShareCardTab {
    saveList,
    update
}
