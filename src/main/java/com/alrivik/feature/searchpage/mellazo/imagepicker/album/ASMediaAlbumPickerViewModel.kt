/*
 * Loads pages of AI-generated space items from AIStudioDataAPI on a background coroutine scope and
 * turns them into FileData entries for a picker. refreshData requests the first page and loadMore
 * requests a page from a given offset. Both pass the response to handleSpaceResponse, which
 * filters items, builds image and video entries and reports the list with paging flags to the
 * constructor's listener. The scene filters come from CmsConfig, with built-in defaults. Uncaught
 * coroutine exceptions are reported and logged by a custom handler.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album

import android.content.Context
import android.text.TextUtils
import albumdata.AlbumManager
import cms.CmsConfig
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.ResultVideo
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceItemContent
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import com.bririlin.kmp_ai_studio.http.data.TextToImgResultImage
import com.alrivik.feature.searchpage.mellazo.imagepicker.FileSelectListener
import com.alrivik.filepicker.model.FileData
import app.errors.ErrorLogger
import errors.ErrorReporter
import app.html.HtmlUtil
import codec.JsonCodec
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import picker.ImagePickerOptions

class ASMediaAlbumPickerViewModel(
    private var listener: FileSelectListener,
    private val mPicSelectParams: ImagePickerOptions,
    private val context: Context
) {
    /**
     * In this class albumManager is only reached through registerListener.
     */
    private var albumManager = AlbumManager(context)
    private val arrayListOf = arrayListOf<FileData>()
    /**
     * Work runs on Dispatchers.Default, so the API calls, the entry building and the
     * onFilesSelected callback all happen off the main thread.
     */
    private val scope = CoroutineScope(
        Dispatchers.Default + CoroutineErrorHandler(
            CoroutineExceptionHandler.Key
        )
    )

    /**
     * Registered under CoroutineExceptionHandler.Key, so it becomes the scope's handler for
     * exceptions that escape a launched coroutine. Each exception goes both to ErrorReporter and
     * to ErrorLogger.
     */
    private class CoroutineErrorHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ErrorReporter.report(exception)
            ErrorLogger.INSTANCE.onError(exception.message, exception)
        }
    }


    /**
     * Hands the listener to albumManager only. It does not replace the listener that
     * handleSpaceResponse reports results to.
     */
    fun registerListener(listener: FileSelectListener) {
        albumManager.setListener(listener)
    }

    /**
     * Read again on every request, so a CMS change applies to the next page load; SCENE_INCLUDE is
     * used when no value is configured.
     */
    private fun getIncludeScenes(): String {
        return CmsConfig.getParam(
            "aistudio_include_scenes_req",
            SCENE_INCLUDE
        )
    }

    /**
     * No offset is passed here, unlike loadMore.
     */
    fun refreshData() {
        scope.launch {
            val response: SpaceListResponse? =
                AIStudioDataAPI.getSpaceList(
                    statusType = "ALL",
                    size = PAGE_SIZE,
                    needResultConfig = true, includeScenes = getIncludeScenes(),
                )
            handleSpaceResponse(response)
        }
    }

    /**
     * The offset argument matches the value handleSpaceResponse reports as the second argument of
     * onFilesSelected, which is the last item's offset.
     */
    fun loadMore(offset: Long) {
        scope.launch {
            val response: SpaceListResponse? =
                AIStudioDataAPI.getSpaceList(
                    statusType = "ALL",
                    offset = offset,
                    size = PAGE_SIZE,
                    needResultConfig = true, includeScenes = getIncludeScenes(),
                )
            handleSpaceResponse(response)
        }
    }

    /**
     * The listener is called exactly once per response, even when it is null. For 20 items whose
     * last offset is 57, it gets the built list, 57, false and false. For a null response it gets
     * an empty list, -1, false and true. An empty data list gives an empty list, -1, true and
     * false.
     */
    private fun handleSpaceResponse(response: SpaceListResponse?) {
        val list = ArrayList<FileData>()
        val responseData = response?.data?.list
        if (null != response && !responseData.isNullOrEmpty()) {
            // Each item is wrapped in its own try, so an item that throws is silently dropped and
            // the loop moves on. Entries that item already added stay in the list.
            responseData.forEach { f0 ->
                try {
                    // In image-only mode, items whose scene is on the CMS list are skipped
                    // entirely, including the taskStatus entry below.
                    if (mPicSelectParams.onlyPickImage() && isPickerOnlyScene(f0)) return@forEach
                    val f1 = f0.content
                    // Only status 1 yields result entries. stagingPag holds the whole content
                    // serialized to JSON and is attached to every entry built from this item.
                    if (f1?.status == 1) {
                        var stagingPag = ""
                        if (f0.content != null) {
                            stagingPag = JsonCodec.getJson().encodeToString(SpaceItemContent.serializer(), f1)
                        }
                        val query = f1.extra?.query
                        val scene = f1.extra?.scene
                        if (scene == "pag_video_image" || scene == "txt_image_to_special_effects") {
                            // Effect scenes only show their first result, preferring video
                            val resultVideos = f1.extra?.resultVideos
                            val resultImages = f1.extra?.resultImages
                            var fileData: FileData? = null
                            if (!resultVideos.isNullOrEmpty()) {
                                fileData = buildVideoItem(
                                    f0, resultVideos[0], query, stagingPag, list
                                )
                            } else if (null != resultImages && resultImages.isNotEmpty()) {
                                fileData = buildImageItem(
                                    f0, resultImages[0], query, stagingPag, list
                                )
                            }
                            // Effect-scene entries are flagged as having reference images whatever
                            // the attachments hold.
                            fileData?.setHasRefImages(true)
                        } else {
                            // Other scenes add every image first, then every video. Each entry is
                            // flagged from the item's attachments.
                            f1.extra?.resultImages?.forEach { r ->
                                buildImageItem(
                                    f0, r, query, stagingPag, list
                                ).setHasRefImages(hasRefImages(f1))
                            }
                            f1.extra?.resultVideos?.forEach { v ->
                                buildVideoItem(
                                    f0, v, query, stagingPag, list
                                ).setHasRefImages(hasRefImages(f1))
                            }
                        }
                    }
                    // This check does not depend on status, so one item can add both result
                    // entries and detail entries. The same item is passed as both arguments.
                    if (1 == f1?.taskStatus) {
                        addImageFileData(f0, f0, list)
                    }
                } catch (e: Throwable) {
                }
            }
        }
        listener.onFilesSelected(
            list,
            responseData?.lastOrNull()?.offset
                ?: -1,
            responseData?.isEmpty() == true,
            null == responseData
        )
    }

    /**
     * Null content, extra, params or attachments all give false.
     */
    private fun hasRefImages(f1: SpaceItemContent?): Boolean {
        return !f1?.extra?.params?.attachments.isNullOrEmpty()
    }

    /**
     * Always adds one entry with f1's detailUrl as its path. For each url: if f0's detailUrl is
     * empty, a separate entry is added for that url. Otherwise a non-empty url overwrites the
     * first entry's thumbnail, so the last one wins. An item with no detailUrl and three urls
     * therefore yields four entries.
     */
    private fun addImageFileData(
        f0: SpaceItem, f1: SpaceItem, list: ArrayList<FileData>
    ) {
        val fileData = FileData()
        fileData.setOffset(f0.offset ?: 0)
        fileData.setFullPath(f1.content?.detailUrl)
        fileData.setType("image")
        fileData.setScene(f0.content?.extra?.scene)
        fileData.setPrivate(true)
        fileData.setRecordId(f0.content?.recordId)
        fileData.setId(fileData.hashCode())
        list.add(fileData)
        f1.content?.urls?.forEach { it ->
            if (TextUtils.isEmpty(f0.content?.detailUrl)) {
                val fileData = FileData()
                fileData.setOffset(f0.offset ?: 0)
                fileData.setFullPath(it.url)
                fileData.setType("image")
                fileData.setScene(f0.content?.extra?.scene)
                fileData.setPrivate(true)
                fileData.setRecordId(f0.content?.recordId)
                fileData.setId(fileData.hashCode())
                list.add(fileData)
            } else if (!TextUtils.isEmpty(it.url)) {
                fileData.setThumbnail(it.url)
            }
        }
    }

    /**
     * Uses cdnUrl when it is non-empty and url otherwise. The entry is added to list and also
     * returned, so callers can set the reference-image flag afterwards.
     */
    private fun buildImageItem(
        f0: SpaceItem?,
        r0: TextToImgResultImage?,
        query: String?,
        pagInfo: String?,
        list: java.util.ArrayList<FileData>
    ): FileData {
        val imageItem = FileData()
        imageItem.setOffset(f0?.offset ?: 0)
        imageItem.setFullPath(
            if (TextUtils.isEmpty(r0?.cdnUrl)) r0?.url else r0?.cdnUrl
        )
        imageItem.setType("image")
        imageItem.setQuery(query)
        imageItem.setResourceId(r0?.materialId)
        imageItem.setTemplateId(f0?.content?.extra?.params?.templateId)
        imageItem.setScene(f0?.content?.extra?.scene)
        imageItem.setPagInfo(pagInfo)
        imageItem.setRecordId(f0?.content?.recordId)
        imageItem.setId(imageItem.hashCode())
        list.add(imageItem)
        return imageItem
    }

    /**
     * Uses url when it is non-empty and localPath otherwise. The thumbnail prefers imageUrls.url
     * over thumbnailUrl.
     */
    private fun buildVideoItem(
        f0: SpaceItem?,
        s0: ResultVideo?,
        query: String?,
        pagInfo: String?,
        list: ArrayList<FileData>
    ): FileData {
        val videoItem = FileData()
        videoItem.setType("video")
        videoItem.setOffset(f0?.offset ?: 0)
        videoItem.setFullPath(
            if (TextUtils.isEmpty(s0?.url)) s0?.localPath else s0?.url
        )
        videoItem.setThumbnail(s0?.imageUrls?.let { it.url ?: it.thumbnailUrl })
        videoItem.setResourceId(s0?.materialId)
        videoItem.setQuery(query)

        videoItem.setTemplateId(f0?.content?.extra?.params?.templateId)
        if (videoItem.getTemplateId().isNullOrEmpty()) {
            // Fall back to the template id carried in the request context
            val context = f0?.content?.extra?.params?.context
            if (!context.isNullOrEmpty()) {
                // The context is stripped to plain text and parsed as JSON. A missing template_id
                // key yields an empty string. Malformed JSON throws before this entry is added to
                // list, so the entry is lost, and the rest of the item is skipped by the caller's
                // catch.
                context.let { HtmlUtil.toPlainText(it) }?.takeIf { it.isNotEmpty() }?.let {
                    videoItem.setTemplateId(JSONObject(it).optString("template_id"))
                }
            }
        }
        videoItem.setScene(f0?.content?.extra?.scene)
        videoItem.setRecordId(f0?.content?.recordId)
        videoItem.setPagInfo(pagInfo)
        videoItem.setId(videoItem.hashCode())
        list.add(videoItem)
        return videoItem
    }

    /**
     * The CMS value is split on semicolons and matched exactly. A null scene never matches. With
     * the default value, a scene of txt_image_to_video matches.
     */
    private fun isPickerOnlyScene(item: SpaceItem): Boolean {
        val data = CmsConfig.getParam(
            "cms_ai_ugc_only_pick_img_scene",
            "txt_image_to_special_effects;pag_video_image;txt_image_to_video"
        )
        return data.split(";").contains(item.content?.extra?.scene)
    }

    companion object {
        /**
         * A comma-separated scene list, sent as includeScenes when CMS supplies no override.
         */
        private const val SCENE_INCLUDE =
            "erase,lossless_resize,pag_video_image,txt_image_to_special_effects," +
                    "play_i2v,txt_to_image,image_to_image,mj_txt_to_image" +
                    ",mj_image_to_image,qwen_txt_to_image,qwen_image_to_image,qwen_full_txt_to_image,qwen_full_image_to_image," +
                    "txt_to_video,txt_image_to_video,first_frame_image_to_video,frame_image_to_video," +
                    "wan2_txt_to_video,wan2_first_frame_to_video,wan22_flash_first_frame_itv,wan22_flash_frame_itv," +
                    "wan25_txt_to_video,wan25_first_frame_itv"

        /**
         * Used as the request size for both the first page and later pages.
         */
        const val PAGE_SIZE = 20
    }


}
