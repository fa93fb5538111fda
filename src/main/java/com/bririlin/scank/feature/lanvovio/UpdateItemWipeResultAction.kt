package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction

/**
 * Stores a finished wipe-write on the side the page shows: the wiped image's cache id (which, like
 * an edit state's imagePath, stands for the image's local file) and its url.
 * The loading mark is cleared whatever [errorCode] says; a failed request brings neither, so the
 * item keeps showing its image.
 */
internal class UpdateItemWipeResultAction(
    private val itemId: ItemId,
    private val cacheId: String?,
    private val url: String?,
    private val errorCode: String?,
) : ReducerAction<LanvoVioState> {

    override fun reducer(state: LanvoVioState): LanvoVioState {
        val item = state.itemStateMap[itemId] ?: return state
        val edit = item.getShowEditState(state.showOriginImage)
        val wiped = edit.copy(
            wipeImagePath = cacheId ?: edit.wipeImagePath,
            wipeImageUrl = url ?: edit.wipeImageUrl,
        )
        val newItem = item.withEditState(state.showOriginImage, wiped).copy(showWipeWriteLoading = false)
        return state.copy(itemStateMap = state.itemStateMap + (itemId to newItem))
    }
}
