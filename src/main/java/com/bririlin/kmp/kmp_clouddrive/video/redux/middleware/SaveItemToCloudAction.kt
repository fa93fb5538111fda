/*
 * Saves one item from someone else's share into the user's own drive. It reads the item store and
 * the page-level store, and rejects repeat, owner and incomplete requests with a toast or a silent
 * return. It then calls the repository. While that call runs, the item's saveAsState is flagged as
 * saving, which blocks a second request. On success the page store gets the saved item and a
 * success event, and on failure the error code picks a toast or a pay dialog. Each path that
 * reaches the repository reports the outcome to the stats helper and then clears the saving flag.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.PlayerItemPatch
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.api.ShareSaveException
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.repository.CloudPlayerRepository
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import logging.LogLevel2
import logging.Logger2

/**
 * Middleware that runs against one item store. The page store is passed in because the share
 * identifiers and the playlist ownership flag live at page level.
 */
class SaveItemToCloudAction(
    private val pageStore: Store<CloudPlayerPageState>,
) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val itemState: CloudPlayerItemState = store.stateFlow.value
        // The saving flag set further down acts as the guard here, so a call made while an earlier
        // one is still suspended in the repository exits with a toast.
        if (itemState.saveAsState.isSaving) {
            store.postEffect(
                PlayerIntent.OnShowToast("请勿重复保存")
            )
            return
        }
        val level2State: CloudPlayerPageState = pageStore.stateFlow.value
        val currentPlayList = level2State.playTabListState.currentPlayList
        // Ownership is read from the current playlist, so the check applies to every item of that
        // list.
        if (currentPlayList.isOwner) {
            store.postEffect(
                PlayerIntent.OnShowToast("不支持保存自己的分享内容")
            )
            return
        }

        // Missing share info at page or item level ends the call with no toast, no saving flag and
        // no stats report.
        val guestPageExtraInfo = level2State.guestPageExtraInfo ?: return
        val guestExtraInfo = itemState.guestExtraInfo ?: return

        val shareId = guestPageExtraInfo.shareId
        val shareKey = guestPageExtraInfo.shareKey
        val extraPassCode = guestPageExtraInfo.passcode
        val hasFlag = guestPageExtraInfo.hasFlag
        val sharePath = guestPageExtraInfo.sharePath
        val shareFolderInDrive = guestPageExtraInfo.shareFolder
        val sourceFid = guestExtraInfo.guestFileModel?.fid
        val shareFidToken = guestExtraInfo.shareFidToken
        // Blank strings count the same as null for both the fid and the token.
        if (sourceFid.isNullOrBlank() || shareFidToken.isNullOrBlank()) {
            Logger2.d(
                LogLevel2.ERROR,
                "SaveItemToCloudAction",
                "fid or shareFidToken is null"
            )
            store.postEffect(
                PlayerIntent.OnShowToast("保存失败，参数错误")
            )
            return
        }

        // The patch is built from the store's current saveAsState rather than the itemState
        // snapshot, so only the saving flag changes.
        store.dispatch(
            PlayerItemPatch(saveAsState = store.stateFlow.value.saveAsState.withSaving(true))
        )
        store.postEffect(
            PlayerIntent.OnShowToast("保存中，请稍后")
        )
        // Suspends until the save finishes, and its outcome is read through isSuccess, getOrNull
        // and exceptionOrNull.
        val result = CloudPlayerRepository.saveToCloud(
            sourceFid,
            shareFidToken,
            shareKey,
            shareId,
            extraPassCode,
            sharePath,
            shareFolderInDrive,
            hasFlag,
            0,
        )
        if (result.isSuccess) {
            val info = result.getOrNull()
            // A successful result with null info skips the page update and the event but is still
            // reported as a success to stats.
            if (info != null) {
                pageStore.dispatch(
                    SavedItemUpdate(
                        fileId = sourceFid,
                        savedItem = info.savedItem,
                    )
                )
                pageStore.postEffect(
                    VideoEvent.SaveCurrPlayItemSuccess(sourceFid)
                )
            }
            KmpVideoUtStatHelper.reportSaveResult(
                fromStores(pageStore, store),
                true,
                0,
            )
        } else {
            var toastMsg = "保存失败"
            var errorCode = -1
            // The code comes from the two known exception types. Any other exception, or none,
            // keeps -1, which matches no case below and leaves the generic failure toast.
            when (val ex: Throwable? = result.exceptionOrNull()) {
                is ResultException -> {
                    errorCode = ex.code

                }

                is ShareSaveException -> {
                    errorCode = ex.errorCode

                }

                else -> {
                    errorCode = -1
                }
            }
            when (errorCode) {
                41009 -> {
                    toastMsg = "分享已被删除"
                }

                41016 -> {
                    //分享失效，请刷新页面
                    toastMsg = "分享已过期，请刷新页面"
                }

                41017 -> {
                    //不允许保存自己的分享
                    toastMsg = "不支持保存自己的分享内容"
                }

                41020 -> {
                    toastMsg = "转存文件校验异常"
                }

                41058 -> {
                    //已保存过，请勿重复保存
                    toastMsg = "已保存过，请勿重复保存"
                }

                // The space-shortage code opens the pay dialog instead and empties the message, so
                // the blank check below shows no toast.
                32003 -> {
                    //网盘空间不足，改为弹出付费弹窗
                    store.postEffect(
                        PlayerIntent.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_SPACE)
                    )
                    toastMsg = ""
                }

            }
            if (toastMsg.isNotBlank()) {
                store.postEffect(
                    PlayerIntent.OnShowToast(toastMsg)
                )
            }
            KmpVideoUtStatHelper.reportSaveResult(
                fromStores(pageStore, store),
                false,
                errorCode,
            )
        }
        // Reached after both branches, this clears the flag so the guard at the top lets a new
        // attempt through.
        store.dispatch(
            PlayerItemPatch(saveAsState = store.stateFlow.value.saveAsState.withSaving(false))
        )
    }

}
