/*
 * Retries uploading the images of the asset held in the store's state. It loads the items under
 * the asset's fid whose uploadState is "5" and pairs each usable one with an AssetsPictureRecord
 * holding its URL or local path. It then marks them through requestModPic, uploads the records to
 * OSS and calls requestModPicApi, all in that fixed order. Local files that gained a URL are added
 * to sCopyPathList only when that call returns true, and the items' state is finally written as
 * "0" on success or back to "5" otherwise.
 */
package com.bririlin.scank.feature.lanvovio

import assetdata.AlgRecommendationRequest
import com.bririlin.kmp.base.kmp_base.ErrorHandler
import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.MediaFileUtil
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.upload.AssetImageUploadManager
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.sharecard.provider.ShareCardServiceImpl

internal class AssetImageChangeRetryAction : ActionMiddleware<LanvoVioState> {

    override suspend fun call(store: Store<LanvoVioState>) {
        val state = store.state.value
        val result = state.assetInfo?.fid
        val localResultId = state.assetInfo?.source

        // With no fid there is nothing to look up, so the action ends before any I/O.
        if (result.isNullOrEmpty()) { return }

        val leakImageItems = withContext(Dispatchers.IO) {
            val assetItems = ArrayList<AssetItem>()
            AlgRecommendationRequest.getItemsByFid(result).forEach {
                if (it.uploadState == "5") {
                    assetItems.add(it)
                }
            }
            assetItems
        }
        if (leakImageItems.isEmpty()) { return }

        val tempList = ArrayList<ErrorHandler<AssetItem, AssetsPictureRecord>>()
        val newFileSet = mutableListOf<String?>()

        // 处理上传状态为 "5" 的图片
        leakImageItems.forEach { fileItem ->
            // 跳过没有 fid 的图片
            if (fileItem.fid.isNullOrEmpty()) { return@forEach }

            // mPath is a var because, when the local file is missing, it may be replaced by the
            // path ShareCardServiceImpl returns for detailPicId.
            var mPath = fileItem.detailPath
            val mUrl = fileItem.detailUrl
            if (mUrl.isNullOrEmpty()) {
                if (!MediaFileUtil.exists(mPath)) {
                    val detailPicId = fileItem.detailPicId
                    if (!detailPicId.isNullOrEmpty()) {
                        mPath = ShareCardServiceImpl.get(detailPicId)
                    }
                }
                // 既没有url, 又没有本地文件, 跳过
                if (!MediaFileUtil.exists(mPath)) { return@forEach }
            }
            // 没有url需要上传，记录本地文件以便上传成功后拷贝
            if (mUrl.isNullOrEmpty() && MediaFileUtil.exists(mPath)) { newFileSet.add(mPath) }
            // tempList keeps these same record objects, and the success check below reads
            // resultUrl from them after uploadOss has run.
            val useFileRecord = AssetsPictureRecord()
            useFileRecord.resultPath = mPath
            useFileRecord.resultUrl = mUrl
            tempList.add(ErrorHandler(fileItem, useFileRecord))
        }
        if (tempList.isEmpty()) { return }

        withContext(Dispatchers.IO) {
            val recordList = tempList.map { it1 ->
                ErrorHandler(it1.first?.fid, it1.first?.localFid)
            }
            AlgRecommendationRequest.requestModPic(recordList, "5", true)
        }

        // 执行上传
        withContext(Dispatchers.IO) {
            AssetImageUploadManager(
                list = tempList.map { it.second }
            ).uploadOss()
        }

        // This boolean decides both whether files are copied and which state is written at the
        // end: "0" when true, "5" when false.
        val isUpdateFid = requestModPicApi(tempList, localResultId, false)

        if (isUpdateFid) {
            // 上传处理成功，判断是否真的有上传
            tempList.forEach { uploadItem ->
                val path = uploadItem.second.resultPath
                val url = uploadItem.second.resultUrl

                // Only files that had no URL before the upload and have one now are copied, since
                // items that already had a URL never entered newFileSet.
                if (!url.isNullOrEmpty() && newFileSet.contains(path)) {
                    sCopyPathList.add(path)
                }
            }
        }
        // 更新上传状态
        withContext(Dispatchers.IO) {
            val recordList = tempList.map { it1 ->
                ErrorHandler(it1.first?.fid, it1.first?.localFid)
            }
            AlgRecommendationRequest.requestModPic(recordList, if (isUpdateFid) "0" else "5", false)
        }
    }

}
