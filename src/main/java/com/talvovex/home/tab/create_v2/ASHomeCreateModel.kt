package com.talvovex.home.tab.create_v2

import app.aistudio.publish.ImageItem2
import app.cards.CardItem
import app.cards.CardType2
import com.alrivik.feature.quamera.bean.Image
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewJsData
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.AiAttachment
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import com.bririlin.kmp_ai_studio.http.data.TextToImgExtra
import com.bririlin.kmp_ai_studio.http.data.TextToImgResultImage
import com.talvovex.home.tab.editor.EditorImage2
import com.talvovex.xchannel.XChannelListResponse
import com.talvovex.publish.data.AIStudioPublishData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mi.JsonCodec

/**
 * The create tab's list and the readings of its records (SpaceItem): the tab's one list response,
 * paged by the offset of its last record, and what the cards, the viewer and the publish page take
 * from a record. Content status 1 is done, 2 generating, 3 failed.
 */
object ASHomeCreateModel {
    private const val PAGE_SIZE = 20

    private val listResponse = XChannelListResponse()

    /** Offset of the last loaded record: the cursor of the next older page, 0 for the first. */
    private var cursor = 0L

    val instance: ASHomeCreateModel
        get() = this

    fun getListResponse(): XChannelListResponse = listResponse

    /** The list as loaded so far (from the disk cache or the last requests), without a request. */
    fun getCachedListResponse(): XChannelListResponse = listResponse

    /** Drops the loaded list, e.g. when the account changes. */
    fun reset() {
        cursor = 0L
        listResponse.banners.clear()
        listResponse.items.clear()
        listResponse.refreshData()
    }

    /** Puts a page into the list: a refresh replaces the records, a later page appends them. */
    fun update(isRefresh: Boolean, response: SpaceListResponse?) {
        val list = response?.data?.list.orEmpty()
        val items = toItems(list)
        if (isRefresh) {
            listResponse.items = items
            cursor = 0L
        } else {
            listResponse.items.addAll(items)
        }
        list.lastOrNull()?.offset?.let { cursor = it }
        listResponse.refreshData()
    }

    /** Loads the first page (refresh) or the next older one and hands its cards to callback. */
    fun requestCreateList(refresh: Boolean, callback: RequestCallBack<List<CardItem>>?) {
        val from = if (refresh) 0L else cursor
        CoroutineScope(Dispatchers.Main).launch {
            val response = runCatching { AIStudioDataAPI.reqCreateList(from, PAGE_SIZE) }.getOrNull()
            if (response == null || response.code != 0) {
                callback?.onFailure(response?.code ?: -1, response?.msg)
                return@launch
            }
            update(refresh, response)
            callback?.onSuccess(toItems(response.data?.list.orEmpty()))
        }
    }

    /** Cards of records: editor (AI_STUDIO) records show as retouch cards, the others as image cards. */
    @JvmStatic
    fun toItems(list: List<SpaceItem>): List<CardItem> = list.map { item ->
        CardItem(item.content?.recordId, item).apply {
            type = if (item.type == "AI_STUDIO") CardType2.RETOUCH else CardType2.IMAGE
        }
    }

    /** The address of an attachment: its CDN copy, else its image url, else its own url. */
    @JvmStatic
    fun mapAttachment(attachment: AiAttachment): String =
        attachment.image?.cdnUrl ?: attachment.image?.url ?: attachment.url ?: ""

    /** Fills the record's extra from its ext JSON when the list gave it undecoded. */
    fun prepareSpaceItem(item: SpaceItem) {
        val content = item.content ?: return
        if (content.extra != null) return
        val ext = content.ext?.takeIf { it.isNotEmpty() } ?: return
        content.extra = runCatching {
            JsonCodec.json().decodeFromString(TextToImgExtra.serializer(), ext)
        }.getOrNull()
    }

    fun isInProgress(item: SpaceItem?): Boolean = item?.content?.status == 2

    /**
     * The text shown for the record's task: the server's error for a failed one, its estimated
     * completion for one still generating, else "".
     */
    fun getMessage(item: SpaceItem?): String {
        val content = item?.content ?: return ""
        return when (content.status) {
            3 -> content.errorMsg.orEmpty()
            2 -> content.estimatedCompletionTime.orEmpty()
            else -> ""
        }
    }

    /** Puts a finished task's content into the card of the same record. */
    fun onTaskSuccess(item: SpaceItem?) {
        val recordId = item?.content?.recordId ?: return
        listResponse.items.forEach { card ->
            val data = card.data as? SpaceItem
            if (data != null && data !== item && data.content?.recordId == recordId) {
                data.content = item.content
            }
        }
    }

    fun getModelLabel(item: SpaceItem?): String = item?.content?.extra?.modelName.orEmpty()

    fun getSubtitle(item: SpaceItem?): String {
        val params = item?.content?.extra?.params
        return params?.templateName?.takeIf { it.isNotEmpty() }
            ?: params?.feature_names?.firstOrNull().orEmpty()
    }

    fun getAgentModel(item: SpaceItem?): String? = item?.content?.extra?.rootModel

    fun getResolutionText(item: SpaceItem?): String? {
        val params = item?.content?.extra?.params
        return params?.resolutionName?.takeIf { it.isNotEmpty() } ?: params?.resolution
    }

    /** The prompt was rewritten on its own: a polished prompt that differs from the query. */
    fun isAutoPolish(item: SpaceItem?): Boolean {
        val extra = item?.content?.extra ?: return false
        return !extra.polishedPrompt.isNullOrEmpty() && extra.polishedPrompt != extra.query
    }

    fun isPolishEnabled(item: SpaceItem?): Boolean =
        item?.content?.extra?.params?.user_enable_polish == "true" || isAutoPolish(item)

    fun getAttachments(item: SpaceItem?): List<AiAttachment>? = item?.content?.extra?.params?.attachments

    /** The attachments that carry an image. */
    fun getImageList(item: SpaceItem?): List<AiAttachment>? = getAttachments(item)?.filter { it.image != null }

    fun getResultImage(item: SpaceItem?, index: Int): TextToImgResultImage? =
        item?.content?.extra?.resultImages?.getOrNull(index)

    fun getImageUrl(item: SpaceItem?, index: Int): String? {
        val image = getResultImage(item, index) ?: return null
        return image.cdnUrl?.takeIf { it.isNotEmpty() } ?: image.url
    }

    /** Width over height of the first result image, else of the size param ("3:4"), else 1. */
    fun getRatio(item: SpaceItem?): Float {
        val image = getResultImage(item, 0)
        val width = image?.width ?: 0
        val height = image?.height ?: 0
        if (width > 0 && height > 0) return width.toFloat() / height
        val parts = item?.content?.extra?.params?.size?.split(":")
        val w = parts?.getOrNull(0)?.trim()?.toFloatOrNull() ?: 0f
        val h = parts?.getOrNull(1)?.trim()?.toFloatOrNull() ?: 0f
        return if (w > 0f && h > 0f) w / h else 1f
    }

    /** The editor record as the viewer's editor image; null when it has no picture. */
    fun getEditorImage(item: SpaceItem?): EditorImage2? {
        val content = item?.content ?: return null
        val url = content.previewPngUrl?.takeIf { it.isNotEmpty() }
            ?: content.previewUrl?.takeIf { it.isNotEmpty() }
            ?: content.thumbnailUrl?.takeIf { it.isNotEmpty() }
            ?: return null
        return EditorImage2().apply {
            this.url = url
            thumbnailUrl = content.thumbnailUrl
            previewUrl = content.previewUrl
            previewPngUrl = content.previewPngUrl
            detailUrl = content.detailUrl
            fid = content.fid
            recordId = content.recordId
            width = content.imageWidth ?: 0
            height = content.imageHeight ?: 0
            prompt = content.extra?.scene
            time = item.offset ?: 0L
        }
    }

    fun toImageList(list: List<TextToImgResultImage>?): List<Image> = list.orEmpty().mapIndexed { index, result ->
        Image().apply {
            url = result.url
            width = result.width
            height = result.height
            cdnUrl = result.cdnUrl
            bigPicCache = result.big_pic_cache
            ai_image_url = result.ai_image_url
            downloadUrl = result.download_url
            thumbnail_url = result.thumbnail_url
            preview_url = result.preview_url
            materialId = result.material_id
            imageIndex = index
        }
    }

    /** What the viewer reports of the record, opened at clickIndex. */
    fun buildPhotoViewData(item: SpaceItem?, clickIndex: Int): PhotoViewJsData {
        val data = PhotoViewJsData()
        data.isNative = true
        data.clickIndex = clickIndex
        val content = item?.content
        val extra = content?.extra
        val params = extra?.params
        data.reqId = extra?.reqId
        data.record_id = content?.recordId
        data.sourceRecordId = content?.recordId
        data.query = params?.oriQuery
        data.prompt = extra?.query
        data.root_model = extra?.rootModel
        data.model_name = extra?.modelName
        data.sourceTemplateId = params?.templateId
        data.sourceTemplateName = params?.templateName
        data.sizeId = params?.size
        data.size = params?.size
        data.styleId = params?.features?.firstOrNull()
        data.scene = extra?.scene
        val refImages = getImageList(item)?.map { mapAttachment(it) }.orEmpty()
        data.hasReferPic = if (refImages.isEmpty()) "0" else "1"
        data.referImages = refImages
        return data
    }

    /** The publish page's data of a finished record: its texts, template, model and images. */
    fun getPublishData(item: SpaceItem?): AIStudioPublishData? {
        val content = item?.content ?: return null
        val extra = content.extra
        val params = extra?.params
        val refImages = getImageList(item)?.map { mapAttachment(it) }.orEmpty()
        val publishData = AIStudioPublishData()
        publishData.setRecordId(content.recordId ?: "")
        publishData.setScene(extra?.scene ?: "")
        publishData.setSize(params?.size ?: "")
        publishData.setQuery(params?.oriQuery ?: extra?.query ?: "")
        publishData.setPrompt(extra?.query ?: "")
        publishData.setTemplateId(params?.templateId ?: "")
        publishData.setTemplateName(params?.templateName ?: "")
        publishData.setModelName(extra?.modelName ?: "")
        publishData.setRefImages(refImages.toMutableList())
        publishData.setHasRefImages(refImages.isNotEmpty())
        val images = ArrayList<ImageItem2>()
        extra?.resultImages?.forEach { result ->
            val url = result.cdnUrl?.takeIf { it.isNotEmpty() } ?: result.url ?: return@forEach
            images.add(
                ImageItem2(result.material_id, url, "", 0L, result.width ?: 0, result.height ?: 0,
                    0, false, params?.templateId).apply { recordId = content.recordId }
            )
        }
        publishData.setImages(images)
        return publishData
    }
}
