/*
 * Runs share and image-metadata actions for one SpaceItem record. Metadata for the record is
 * fetched over HTTP, cached in imageMetadata, then written into a file at a given path, either
 * from a coroutine or by blocking the caller. share() checks login, posts a loading runnable to
 * the UI thread, requests a share record, passes the result to UrlConfigHolder.startShare and
 * returns a success flag with a credit item. Share work runs in a private scope, so cancel() ends
 * it and the completion handler then resumes the caller with failure.
 */
package com.alrivik.feature.mivovia.player

import android.util.Log
import app.loading.LoadingDialog
import com.brarelor.utils.BrareLorWaterMarkUtils
import com.talvovex.home.credit.CreditCenter
import com.talvovex.home.detail.ASDetailCommonUtils
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.aigc.ASAigcHttpClient
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.ucweb.common.util.thread.ThreadManager
import appcontext.AppContextHolder
import share.UrlConfigHolder
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class MivoViaPreviewViewModelKt(private var spaceItem: SpaceItem) {

    /**
     * Launching into this scope after cancel() gives a job that completes at once as cancelled, so
     * share() then returns (false, null) through its completion handler.
     */
    private val scope = AppContextProvider.newScope()
    /**
     * An empty value means not yet loaded; it is filled by preLoadImageMetadataAsync and read by
     * addMetaDataWithImage.
     */
    private var imageMetadata = ""
    private val taskType = "txt_image_to_video"

    /**
     * One shared instance lets removeRunnable find a queued post by identity.
     */
    private val pendingRunnable = Runnable {
        showLoading()
    }

    private fun showLoading() {
        val context = AppContextHolder.getAppContext()
        val dialog = LoadingDialog.create(context!!)
        dialog.show(context, "加载中")
    }

    private fun dismissLoading() {
        val context = AppContextHolder.getAppContext()
        val dialog = LoadingDialog.create(context!!)
        dialog.dismissOnMainThread()
        // Drops a loading post that is queued but not yet run, so it cannot show after this
        // dismissal.
        ThreadManager.removeRunnable(pendingRunnable)
    }

    private fun rescheduleRefresh() {
        // Removing before posting keeps at most one copy queued.
        ThreadManager.removeRunnable(pendingRunnable)
        ThreadManager.post(ThreadManager.THREAD_UI, pendingRunnable)
    }

    /**
     * 将MetaData写入图片并视频
     *
     * @param imagePath 图片视频路径
     */
    private suspend fun addMetaDataWithImage(imagePath: String): Boolean =
        withContext(Dispatchers.IO) {
            try {
                System.currentTimeMillis()
                // Missing metadata counts as failure; the throw is caught below and the method
                // returns false instead of propagating.
                val metaData = imageMetadata.takeIf { it.isNotEmpty() }
                    ?: throw IllegalStateException("image metadata 为空")

                if (!BrareLorWaterMarkUtils.writeCommentToFile(imagePath, metaData)) {
                    throw IllegalStateException("写入 EXIF 失败")
                }
                true
            } catch (e: Exception) {
                Log.e("TAG", "addMetaDataWithImage error", e)
                false
            }
        }

    /**
     * 同步添加图片MetaData
     */
    fun addMetaDataWithImageBlocking(imagePath: String): Boolean {
        return runBlocking {
            // Fetches only while the cache is empty, so an earlier successful fetch is reused and
            // a failed one (which leaves "") is retried on the next call.
            if (imageMetadata.isEmpty()) {
                try {
                    imageMetadata = preLoadImageMetadataAsync().await()
                } catch (e: Exception) {
                    // metadata stays empty; addMetaDataWithImage reports the failure
                }
            }
            addMetaDataWithImage(imagePath)
        }
    }

    /**
     * 预加载Image生成元数据
     */
    fun preLoadImageMetadataAsync(): Deferred<String> {

        // Runs in the shared scope, not the private one, so cancel() does not stop it; errors are
        // caught inside and yield "", so awaiting it normally does not throw.
        return AppContextProvider.sharedScope().async {
            val md5 = ""
            try {
                val response = ASAigcHttpClient.genMetaData(
                    taskType,
                    spaceItem.content?.recordId ?: ""
                )

                // A non-zero code or missing data both go to the catch, which logs and returns "".
                if (response.code != 0 || response.data == null) {
                    throw IllegalStateException("metadata 请求失败: ${response.msg}")
                }

                // Writing the field here lets a preload on its own fill the cache.
                imageMetadata = response.data?.metadata ?: ""
                imageMetadata
            } catch (e: Exception) {
                Log.e("preLoadImageMetadata", "preLoadImageMetadataAsync error", e)
                md5
            }
        }
    }

    fun cancel() {
        scope.cancel()
    }

    suspend fun share(): Pair<Boolean, CreditCenter.HomeCreditItem?> {
        // Every path must resume exactly once, which is why each early exit returns right after
        // resuming.
        return suspendCancellableCoroutine { continuation ->
            val job = scope.launch {
                val isLoginStatus = ASDetailCommonUtils.checkLogin()
                if (!isLoginStatus) {
                    dismissLoading()
                    continuation.resume(Pair(false, null))
                    return@launch
                }

                rescheduleRefresh()

                val recordId = spaceItem.content?.recordId
                val scene = spaceItem.content?.extra?.scene

                val response = try {
                    AIStudioDataAPI.reqShareCreate(scene, recordId, null)
                } catch (e: Exception) {
                    Log.e("TAG", "reqShareCreate error", e)
                    null
                }
                // Dismisses whether the request succeeded or threw.
                dismissLoading()

                val taskId = response?.data?.getShareId()
                val authorId = response?.data?.getCreator()?.authorId
                val imagePath = spaceItem.content?.extra?.resultVideos?.firstOrNull()?.imageUrls?.url

                // For example, a share id with an empty authorId returns (false, null) and no
                // share starts.
                if (taskId.isNullOrEmpty() || authorId.isNullOrEmpty()) {
                    dismissLoading()
                    continuation.resume(Pair(false, null))
                    return@launch
                }

                UrlConfigHolder.startShare(
                    response?.data?.getShareTitle(),
                    response?.data?.getShareSubtitle(),
                    imagePath,
                    taskId,
                    authorId,
                )

                val homeCreditItem = CreditCenter.HomeCreditItem(
                    businessType = "create_record",
                    businessId = recordId,
                    sharePic = imagePath,
                    taskId = taskId,
                )
                continuation.resume(Pair(true, homeCreditItem))
            }
            job.invokeOnCompletion {
                // Catches a job that ended without resuming, such as one cancelled by cancel();
                // the isActive check stops a second resume after a normal finish.
                if (continuation.isActive) {
                    dismissLoading()
                    continuation.resume(Pair(false, null))
                }
            }
        }
    }
}
