package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import logging.LogLevel2
import logging.Logger2

/**
 * The plain "save to drive" of the current item, used where the page is not a guest share page
 * (there [SaveItemToCloudAction] saves with the page's share data). This action has only the item
 * store: it checks that a save is not already running and that the item names a file, then asks
 * the host page, which holds the share it came from, to save it ([VideoEvent.SaveEvent]).
 */
class SaveToCloudAction : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val itemState = store.state.value
        if (itemState.saveAsState.isSaving) {
            store.postEffect(PlayerIntent.OnShowToast("请勿重复保存"))
            return
        }
        val fid = itemState.guestExtraInfo?.guestFileModel?.fid ?: itemState.fileModel?.fid
        if (fid.isNullOrBlank()) {
            Logger2.log(LogLevel2.ERROR, "SaveToCloudAction", "no fid to save")
            store.postEffect(PlayerIntent.OnShowToast("保存失败，参数错误"))
            return
        }
        store.postEffect(VideoEvent.SaveEvent)
    }
}
