/*
 * Renames an asset on the LanvoVio screen, either locally or on the server. call marks renaming as
 * in progress. If the asset has only a local id, call writes the name to the cached manifest.
 * Otherwise it sends the name to ModAssetInfoApi for the asset and, silently, for each attached
 * PDF, Word and Excel document. Only the asset's own result clears the renaming flag and publishes
 * the new name, and a rename statistic is sent on every path.
 */
package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.asset.handler.ModAssetInfoApi
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioStatHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import manifest.CachedManifest

internal class ChangeAssetFileNameAction(
    val fileName: String,
    val fromMoreDialog: Boolean = false
) : Middleware<LanvoVioState> {
    /**
     * Sends one rename request. showToast marks the asset's own request: only then do a null fid
     * or the server's answer end the renaming state, so attached-document requests never touch the
     * store.
     */
    private fun requestUpdateNameApi(
        fid: String?,
        fileName: String,
        store: Store<LanvoVioState>,
        showToast: Boolean
    ) {
        if (fid == null) {
            if (showToast) store.dispatch(UpdateLanvoVioStateReducer(renameState = false))
            return
        }
        ModAssetInfoApi.updateName(
            mutableMapOf<String, Any>("fid" to fid, "fileName" to fileName)
        ) { success ->
            // 附属文档静默重命名，仅资产本身更新状态
            if (!showToast) return@updateName
            if (success) {
                // Updates the current assetInfo in place. On failure the old name stays and
                // assetName is passed as null.
                store.stateFlow.value.assetInfo?.fileName = fileName
            }
            store.dispatch(
                UpdateLanvoVioStateReducer(
                    assetName = if (success) fileName else null,
                    renameState = false
                )
            )
        }
    }

    override suspend fun call(store: Store<LanvoVioState>) {
        // Raised before any branch. It is cleared again either by the manifest branch or by the
        // callback for the asset's own request.
        store.dispatch(UpdateLanvoVioStateReducer(renameState = true))
        store.stateFlow.value.run {
            val fid = assetInfo?.fid
            val localFid = assetInfo?.localFid
            // A local-only asset (no server fid but a local id) is renamed in the manifest on the
            // IO dispatcher and finishes without a network request.
            if (fid.isNullOrEmpty() && !localFid.isNullOrEmpty()) {
                withContext(Dispatchers.IO) {
                    CachedManifest.instance.updateFileName(localFid, this@ChangeAssetFileNameAction.fileName)
                }
                store.stateFlow.value.assetInfo?.fileName = this@ChangeAssetFileNameAction.fileName
                store.dispatch(
                    UpdateLanvoVioStateReducer(
                        assetName = this@ChangeAssetFileNameAction.fileName,
                        renameState = false
                    )
                )
                // Leaves only the run block, so the rename statistic below is still sent.
                return@run
            }
            requestUpdateNameApi(fid, this@ChangeAssetFileNameAction.fileName, store, showToast = true)
            // Each attached document gets the new name plus its extension, so "Report" becomes
            // "Report.pdf". Their results are ignored.
            if (!pdfDocItem?.docId.isNullOrEmpty()) {
                requestUpdateNameApi(
                    fid = pdfDocItem?.docId,
                    fileName = "${this@ChangeAssetFileNameAction.fileName}.pdf",
                    store = store,
                    showToast = false
                )
            }
            if (!wordDocItem?.docId.isNullOrEmpty()) {
                requestUpdateNameApi(
                    fid = wordDocItem?.docId,
                    fileName = "${this@ChangeAssetFileNameAction.fileName}.docx",
                    store = store,
                    showToast = false
                )
            }
            if (!excelDocItem?.docId.isNullOrEmpty()) {
                requestUpdateNameApi(
                    fid = excelDocItem?.docId,
                    fileName = "${this@ChangeAssetFileNameAction.fileName}.xlsx",
                    store = store,
                    showToast = false
                )
            }
        }
        // fromMoreDialog picks the entry point that the statistic is counted for.
        if (fromMoreDialog) {
            //更多面板-重命名点击
            LanvoVioStatHelper.statMoreRenameClick()
        } else {
            //编辑面板-重命名点击
            LanvoVioStatHelper.statReNameClick()
        }
    }
}
