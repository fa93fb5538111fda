/*
 * Fetches generation metadata for a record, writes it into an image file as a comment, and creates
 * a share entry for the record. preLoadImageMetadataAsync caches the fetched value in metadata,
 * which addMetaDataWithImageBlocking reuses, or fetches when empty, before the IO-thread write.
 * share runs in the helper's own scope, posts the loading dialog to the UI thread, calls the share
 * API, saves creator info and resumes with a success flag and credit item. cancel stops that
 * scope.
 */
package com.alrivik.feature.mivovia.preview

import android.util.Log
import appcontext.AppContextHolder
import com.brarelor.utils.BrareLorWaterMarkUtils
import com.talvovex.home.credit.CreditCenter
import com.talvovex.home.detail.ASDetailCommonUtils
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.aigc.ASAigcHttpClient
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.loading.LoadingDialog
import share.UrlConfigHolder
import kotlin.coroutines.resume

class ZaoDianVideoPreviewHelper(
    displayUrl: String,
    recordId: String,
    scene: String
) {

    /**
     * Only share launches here, so cancel affects share but not the metadata fetch.
     */
    private val scope = AppContextProvider.createScope()
    /**
     * Empty means not loaded yet or the fetch failed.
     */
    private var metadata: String = ""
    var displayUrl: String = displayUrl
    var recordId: String = recordId
    var scene: String = scene

    /**
     * Runs in the global scope, outside the helper's scope. A nonzero code, null data or any
     * exception yields "" instead of throwing. On success the cache is set, to "" when data has no
     * metadata.
     */
    fun preLoadImageMetadataAsync(): Deferred<String> = AppContextProvider.globalScope().async {
        try {
            val response = ASAigcHttpClient.genMetaData("txt_image_to_video", recordId)
            if (response.code != 0 || response.data == null) {
                throw IllegalStateException("metadata 请求失败: ${response.msg}")
            }

            val value = response.data?.metadata ?: ""
            metadata = value
            value
        } catch (e: Exception) {
            Log.e("preLoadImageMetadata", "preLoadImageMetadataAsync error", e)
            ""
        }
    }

    /**
     * Blocks the calling thread until the fetch and the write finish, and returns the write's
     * Boolean. The server is only asked again while the cache is empty.
     */
    fun addMetaDataWithImageBlocking(imagePath: String) = runBlocking {
        if (metadata.isEmpty()) {
            try {
                metadata = preLoadImageMetadataAsync().await()
            } catch (e: Exception) {
                // Go on with the cached metadata; the write step reports an empty value
            }
        }
        addMetaDataWithImage(imagePath)
    }

    /**
     * Each check throws IllegalStateException, which the catch turns into false. So an empty cache
     * or a failed write both return false.
     */
    private suspend fun addMetaDataWithImage(imagePath: String): Boolean =
        withContext(Dispatchers.IO) {
            try {
                val start = System.currentTimeMillis()
                val value = metadata
                check(value.isNotEmpty()) { "image metadata 为空" }
                val success = BrareLorWaterMarkUtils.writeCommentToFile(imagePath, value)
                check(success) { "写入 EXIF 失败" }
                true
            } catch (e: Exception) {
                Log.e("TAG", "addMetaDataWithImage error", e)
                false
            }
        }

    // Shows the loading dialog when it runs
    private val pendingTask: Runnable = Runnable { showLoading() }

    /**
     * Removing pendingTask stops a post that has not run yet from showing the dialog after the
     * result. Needs a non-null app context.
     */
    private fun dismissLoading() {
        val context = AppContextHolder.getContext()
        LoadingDialog.obtain(context!!).dismissOnMainThread()
        ThreadManager.removeRunnable(pendingTask)
    }

    fun cancel() {
        scope.cancel()
    }

    /**
     * Each path resumes once. The success branch returns from launch right after resuming, and
     * every other case falls through to Pair(false, null).
     */
    suspend fun share(): Pair<Boolean, CreditCenter.HomeCreditItem?> =
        suspendCancellableCoroutine { continuation ->
            scope.launch {
                if (ASDetailCommonUtils.checkLogin()) {
                    // 重置延时
                    rescheduleTimeout()
                    val shareRecordId = recordId
                    val result =
                        AIStudioDataAPI.reqShareCreate(
                            scene.ifBlank { "txt_image_to_video" },
                            shareRecordId,
                            null
                        )
                    // 处理分享结果
                    dismissLoading()
                    val shareId = result?.data?.getShareId()
                    val authorId = result?.data?.getCreator()?.authorId
                    val displayUrl = this@ZaoDianVideoPreviewHelper.displayUrl
                    // Both ids are required. For example, shareId "abc" with a null authorId skips
                    // saving and resumes with false.
                    if (!shareId.isNullOrEmpty() && !authorId.isNullOrEmpty()) {
                        UrlConfigHolder.saveShareInfo(
                            result?.data?.getCreator()?.avatar,
                            result?.data?.getCreator()?.nick,
                            displayUrl,
                            shareId,
                            authorId
                        )
                        val item = CreditCenter.HomeCreditItem(
                            "create_record",
                            shareRecordId,
                            displayUrl,
                            shareId,
                        )
                        continuation.resume(Pair(true, item))
                        return@launch
                    }
                }
                dismissLoading()
                continuation.resume(Pair(false, null))
            }
        }

    /**
     * Removing before posting keeps at most one pending show queued, so repeated calls do not
     * stack dialogs.
     */
    private fun rescheduleTimeout() {
        ThreadManager.removeRunnable(pendingTask)
        ThreadManager.post(ThreadManager.THREAD_UI, pendingTask)
    }

    companion object {
        private fun showLoading() {
            val context = AppContextHolder.getContext()
            LoadingDialog.obtain(context!!).show(context, "加载中")
        }

    }

}
