package com.bririlin.scank.feature.lanvovio

/**
 * One image of the asset detail. It keeps two sides, the original ([originCacheId]) and the
 * processed detail image ([detailCacheId]); each side has its current edit state plus undo and
 * redo stacks of earlier ones. [showOrigin] (the page's "show original" switch) picks the side.
 */
data class AssetItemDataState(
    val originCacheId: String? = null,
    val detailCacheId: String? = null,
    val originEditState: EditState = EditState(),
    val detailEditState: EditState = EditState(),
    val originUndoStack: List<EditState> = emptyList(),
    val originRedoStack: List<EditState> = emptyList(),
    val detailUndoStack: List<EditState> = emptyList(),
    val detailRedoStack: List<EditState> = emptyList(),
    val useWipeWrite: Boolean = false,
    val showWipeWriteLoading: Boolean = false,
    /**
     * While set (the compare button is held), the shown side shows its image before any edit or
     * wipe-write.
     */
    val compareOrigin: Boolean = false,
) {
    /** The side shown now; set by [updateItemShowOriginState] on a copy. */
    var showOriginState: Boolean = false
        private set

    /**
     * An image and, once the handwriting was wiped from it, the wiped result (local path and
     * url).
     */
    data class EditState(
        val imagePath: String? = null,
        val imageUrl: String? = null,
        val wipeImagePath: String? = null,
        val wipeImageUrl: String? = null,
    )

    fun updateItemShowOriginState(showOrigin: Boolean) {
        showOriginState = showOrigin
    }

    fun getShowEditState(showOrigin: Boolean): EditState =
        if (showOrigin) originEditState else detailEditState

    fun getUndoStateStack(showOrigin: Boolean): List<EditState> =
        if (showOrigin) originUndoStack else detailUndoStack

    fun getRedoStateStack(showOrigin: Boolean): List<EditState> =
        if (showOrigin) originRedoStack else detailRedoStack

    /** The wiped image when wipe-write is on and done, else the current image. */
    fun getShowImagePath(showOrigin: Boolean): String? {
        val state = getShowEditState(showOrigin)
        if (compareOrigin) return (getUndoStateStack(showOrigin).firstOrNull() ?: state).imagePath
        return if (useWipeWrite && !state.wipeImagePath.isNullOrEmpty()) state.wipeImagePath else state.imagePath
    }

    fun getShowImageUrl(showOrigin: Boolean): String? {
        val state = getShowEditState(showOrigin)
        if (compareOrigin) return (getUndoStateStack(showOrigin).firstOrNull() ?: state).imageUrl
        return if (useWipeWrite && !state.wipeImageUrl.isNullOrEmpty()) state.wipeImageUrl else state.imageUrl
    }

    /** True once the shown side was edited (it has undo steps). */
    fun isImageChange(showOrigin: Boolean): Boolean = getUndoStateStack(showOrigin).isNotEmpty()

    /**
     * The item after an edit of the chosen side: [state] becomes current, the replaced one goes
     * on the undo stack and the redo stack is cleared.
     */
    fun pushEditState(showOrigin: Boolean, state: EditState): AssetItemDataState =
        if (showOrigin) {
            copy(originEditState = state, originUndoStack = originUndoStack + originEditState, originRedoStack = emptyList())
        } else {
            copy(detailEditState = state, detailUndoStack = detailUndoStack + detailEditState, detailRedoStack = emptyList())
        }

    /** Steps the chosen side back one edit; unchanged when there is nothing to undo. */
    fun undo(showOrigin: Boolean): AssetItemDataState =
        if (showOrigin) {
            if (originUndoStack.isEmpty()) this else copy(
                originEditState = originUndoStack.last(),
                originUndoStack = originUndoStack.dropLast(1),
                originRedoStack = originRedoStack + originEditState,
            )
        } else {
            if (detailUndoStack.isEmpty()) this else copy(
                detailEditState = detailUndoStack.last(),
                detailUndoStack = detailUndoStack.dropLast(1),
                detailRedoStack = detailRedoStack + detailEditState,
            )
        }

    /** Re-applies the last undone edit of the chosen side; unchanged when there is none. */
    fun redo(showOrigin: Boolean): AssetItemDataState =
        if (showOrigin) {
            if (originRedoStack.isEmpty()) this else copy(
                originEditState = originRedoStack.last(),
                originRedoStack = originRedoStack.dropLast(1),
                originUndoStack = originUndoStack + originEditState,
            )
        } else {
            if (detailRedoStack.isEmpty()) this else copy(
                detailEditState = detailRedoStack.last(),
                detailRedoStack = detailRedoStack.dropLast(1),
                detailUndoStack = detailUndoStack + detailEditState,
            )
        }

    /** The same item with [state] set as the current edit state of the chosen side. */
    fun withEditState(showOrigin: Boolean, state: EditState): AssetItemDataState =
        if (showOrigin) copy(originEditState = state) else copy(detailEditState = state)
}
