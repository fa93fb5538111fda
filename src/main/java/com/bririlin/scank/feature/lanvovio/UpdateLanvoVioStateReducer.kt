package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction

/**
 * Partial update of the page state: each non-null argument replaces its field, null keeps it.
 * [assetName] is the file name, [isInEditMode] the edit mode, [editingImageStyle] the image style
 * and [renameState] (a rename request running) the page loading.
 */
internal class UpdateLanvoVioStateReducer(
    private val assetName: String? = null,
    private val renameState: Boolean? = null,
    private val isInEditMode: Boolean? = null,
    private val editingImageStyle: ImageStyle? = null,
    private val showOriginImage: Boolean? = null,
    private val itemStateMap: Map<ItemId, AssetItemDataState>? = null,
    private val showMoreDialog: Boolean? = null,
) : ReducerAction<LanvoVioState> {

    override fun reducer(state: LanvoVioState): LanvoVioState {
        return state.copy(
            fileName = assetName ?: state.fileName,
            showLoading = renameState ?: state.showLoading,
            showEditMode = isInEditMode ?: state.showEditMode,
            imageShowStyle = editingImageStyle ?: state.imageShowStyle,
            showOriginImage = showOriginImage ?: state.showOriginImage,
            itemStateMap = itemStateMap ?: state.itemStateMap,
            showMoreDialog = showMoreDialog ?: state.showMoreDialog,
        )
    }
}
