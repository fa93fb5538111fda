package com.bririlin.scank.feature.lanvovio

import assetstore.AssetDataSource.Db
import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Saves the image edits of the asset detail once [delayMillis] have passed: every page whose shown
 * side was edited writes its current image (path and url) into its picture, found by the page id
 * as server or local id, and marks it "5", the upload state [AssetImageChangeRetryAction] uploads
 * and writes back from.
 */
class SaveAssetImageChangeAction(private val delayMillis: Long) : ActionMiddleware<LanvoVioState> {

    override suspend fun call(store: Store<LanvoVioState>) {
        delay(delayMillis)
        val state = store.state.value
        val changed = state.itemStateMap.filter { it.value.isImageChange(state.showOriginImage) }
        if (changed.isEmpty()) { return }
        withContext(Dispatchers.IO) {
            changed.forEach { (itemId, item) ->
                val path = item.getShowImagePath(state.showOriginImage)
                val url = item.getShowImageUrl(state.showOriginImage)
                Db.update("${Db.FID} = ? OR ${Db.LOCAL_FID} = ?", arrayOf(itemId.id, itemId.id)) { picture ->
                    picture.detailPath = path
                    picture.detailUrl = url
                    picture.uploadState = "5"
                }
            }
        }
    }
}
