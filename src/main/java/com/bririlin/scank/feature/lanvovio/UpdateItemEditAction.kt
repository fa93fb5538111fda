package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.base.kmp_base.mvi.Store

/**
 * Replaces one item's state through [update] (given the item and the page's "show original"
 * switch), then refreshes the focused item's undo, redo and compare flags.
 */
internal class UpdateItemEditAction(
    private val itemId: ItemId,
    private val update: (AssetItemDataState, Boolean) -> AssetItemDataState,
) : ReducerAction<LanvoVioState> {

    override fun reducer(state: LanvoVioState): LanvoVioState {
        val item = state.itemStateMap[itemId] ?: return state
        val changed = state.copy(itemStateMap = state.itemStateMap + (itemId to update(item, state.showOriginImage)))
        return ChangeImageFocusIndexAction(state.focusIndex).reducer(changed)
    }
}

/**
 * Opens a host editor on the focused image through [open] (its path, its item state, the
 * "show original" switch) and, when the editor hands back a new image path, records it as a new
 * edit of that item. Nothing happens without a focused image.
 */
internal suspend fun Store<LanvoVioState>.editFocusedImage(
    open: suspend (String, AssetItemDataState, Boolean) -> String?,
) {
    val state = state.value
    val itemId = state.itemIdList.getOrNull(state.focusIndex) ?: return
    val item = state.itemStateMap[itemId] ?: return
    val path = item.getShowImagePath(state.showOriginImage)
    if (path.isNullOrEmpty()) return
    val result = open(path, item, state.showOriginImage) ?: return
    dispatch(UpdateItemEditAction(itemId) { old, showOrigin ->
        old.pushEditState(showOrigin, AssetItemDataState.EditState(imagePath = result))
    })
}

/** Records the new image path of each item the host page changed. */
internal fun Store<LanvoVioState>.applyEditedImages(paths: Map<ItemId, String>) {
    paths.forEach { (itemId, path) ->
        dispatch(UpdateItemEditAction(itemId) { old, showOrigin ->
            old.pushEditState(showOrigin, AssetItemDataState.EditState(imagePath = path))
        })
    }
}
