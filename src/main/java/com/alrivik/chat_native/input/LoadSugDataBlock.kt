/*
 * Queries image suggestions for an uploaded file on the IO dispatcher, then on the main thread
 * records the upload, chooses which suggestion items to show, hands them to sugCallback, and logs
 * and reports the display with its elapsed time.
 */
package com.alrivik.chat_native.input

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.aiuploader.fileupload.factory.ImageSug
import locator.ServiceLocator
import com.alrivik.aiuploader.fileupload.factory.ImageSugService
import com.alrivik.aiuploader.fileupload.factory.SugRequest
import com.alrivik.chat_native.input.imgsug.SugWords
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 上传文件后加载Sug数据，仅sug数据加载完成后才展示Sug流
suspend fun ChatEditorLayer.loadSugDataBlock(fileItem: UploadItem, startTime: Long) {
    // 查询 sug 数据
    withContext(Dispatchers.IO) {
        val imageSugService =
            ServiceLocator.get(ImageSugService::class.java)
        val request = SugRequest(
            fileItem, "ai_drive"
        )
        val sug = imageSugService.getSuggestions(request, "main_chat")

        // sug 返回后才展示
        withContext(Dispatchers.Main) {
            // Results are applied on the main thread within the caller's coroutine. They are
            // dropped if the caller is cancelled, and this function returns after they are applied.
            currentUploadEntity = fileItem
            // A null item list gives null here and falls through to the fallback branch; otherwise
            // only entries whose type is "algo" are kept before SugWords.filterBlackKeywords runs
            // on them.
            val items = sug.items?.filterNotNull()?.let {
                SugWords.filterBlackKeywords(it.filter {
                    it?.type == "algo"
                })
            }
            // If filtering leaves nothing, for example three items of other types, the fallback
            // word set is shown instead, so sugItems and sugCallback always receive the same list.
            if (!items.isNullOrEmpty()) {
                sugItems = items
                sugCallback(ImageSug(items))
            } else {
                val sugWords = SugWords.getImageSugWords()
                sugItems = sugWords.items
                sugCallback(sugWords)
            }

            // Elapsed time runs from the caller's startTime through the query to this point, and
            // the same value goes to both the log and the tracker.
            val costTime = System.currentTimeMillis() - startTime
            // The log and the tracker use the unfiltered sug.items, not the list that was shown.
            chatContext.getLogger().i(
                "ChatEditorLayer",
                "sug show, content = ${sug.items?.joinToString(", ")} " +
                        ",costTime = $costTime"
            )

            // 上传埋点
            inputBarModel.inputTracker.reportSugQueryListDisplay(
                sug.items?.mapNotNull { it?.text }, false, inputBarState,
                costTime
            )
        }
    }
}
