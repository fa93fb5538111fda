/*
 * Holds the parsed generation result for a ZaoDian image card and turns it into render data for
 * the single-image or four-image views. updateFromLoad parses the message content and marks a
 * complete result with no usable first image URL as "failed". It also updates menus and edit
 * flags, and vibrates when a complete status differs from the previous one. The builders and
 * derived properties all read the one resultData field, so they reflect the latest load. With no
 * data, the builders return null and the properties fall back to defaults.
 */
package chat.card.generate

import appcontext.AppContextHolder
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.utils.ChatVibrateUtils
import com.alrivik.chat_native.contentview.utils.RatioParser
import aistudio.bean.AiResultItem
import aistudio.bean.GenContent
import kotlin.math.max
import video.loading.QuadCardData
import video.loading.SingleCardData

/**
 * 早点 AI 图片生成卡片 ViewModel
 *
 * Handles both single-image and quad-image (4 images) rendering.
 */
class ZaoDianImageViewModel(
    sourceSeq: String,
) : CardViewModel2(sourceSeq) {

    /**
     * Null before the first load, and set back to null whenever a load carries no content.
     */
    private var resultData: GenContent? = null

    init {
        // These two flags are set once here; updateFromLoad sets the rest on every load.
        setAutoRefresh(false)
        setCollapsible(true)
    }

    override fun updateFromLoad(messageMultiLoad: MessageMultiLoad): Boolean {
        val oldStatus = resultData?.status
        var newData: GenContent? = messageMultiLoad.content?.let { GenContent.fromJson(it) }
        // Only a completed result has to carry a usable first image
        val success = newData == null || !newData.isComplete || (
            newData.generateImages.firstOrNull()?.image?.isNotEmpty() == true
                && newData.generateImages.firstOrNull()?.image?.firstOrNull()?.url
                    ?.isNotBlank() == true
            )
        // Example: a complete result whose first item's first image has a blank url becomes a copy
        // with status "failed"; null data or a result that is not complete counts as success.
        if (!success) {
            newData = newData?.copy(status = "failed")
        }
        resultData = newData
        // False when data is null, so editing is allowed before any result exists.
        val processing = newData?.isProcessing == true
        setAllowEdit(!processing)
        setShowSource(true)
        setShowFeedback(true)
        setShowActions(true)

        // The image long-press menu is empty while processing, while the root's extraMenus list is
        // the same in every state.
        shownMenus = if (processing) emptyList() else
            listOf(MsgMenuType.DELETE, MsgMenuType.SHARE, MsgMenuType.REPORT)
        extraMenus = listOf(
            MsgMenuType.LIKE, MsgMenuType.DISLIKE, MsgMenuType.COPY,
            MsgMenuType.SELECT_TEXT, MsgMenuType.SHARE,
            MsgMenuType.TTS, MsgMenuType.DELETE, MsgMenuType.REPORT
        )
        // Vibrates only when an earlier status existed and a complete result arrives with a
        // different one, so the first load never vibrates. Example: "processing" then complete
        // vibrates once, and a reload with the same complete status does not.
        if (newData != null && newData.isComplete) {
            oldStatus?.let {
                if (it != newData.status) {
                    ChatVibrateUtils.vibrate(AppContextHolder.getApplicationContext())
                }
            }
        }
        return true
    }

    /**
     * Number of requested images; defaults to 1.
     */
    val imageCount: Int get() = resultData?.imageNum ?: 1

    /**
     * Build [QuadCardData] for the grid rendering path.
     */
    fun buildQuadCardData(): QuadCardData? {
        val data = resultData ?: return null

        // Items without a main image are skipped, so later images shift forward; four items where
        // the second has none give three mains plus one blank placeholder at the end.
        val mainImages = data.generateImages.mapNotNull { item ->
            item.image.firstOrNull()?.copy(agentMaterialId = item.agentMaterialId)
        }.toMutableList()

        val watermarkImages = data.generateImages.mapNotNull { item ->
            item.watermarkImage.firstOrNull()
        }.toMutableList()

        val thumbImages = data.generateImages.mapNotNull { item ->
            item.thumbnail.firstOrNull()
        }.toMutableList()

        // Thumbnails fall back to the main images only when no item has one; a partial thumbnail
        // list is not filled per item.
        if (thumbImages.isEmpty()) thumbImages.addAll(mainImages)
        val totalCount = imageCount
        // Padding to imageCount gives the grid blank placeholder slots; longer lists are not
        // trimmed, and watermark images are not padded.
        while (mainImages.size < totalCount) mainImages.add(AiResultItem())
        while (thumbImages.size < totalCount) thumbImages.add(AiResultItem())

        // data.estimatedTime is treated as an epoch-millis deadline, and the remaining time is
        // passed clamped at zero; the aspect ratio defaults to 1f.
        return QuadCardData(
            status = data.status,
            errMsg = data.errMsg,
            mainImages = mainImages,
            watermarkImages = watermarkImages,
            thumbnailImages = thumbImages,
            refImage = data.refImages.flatMap { it.image.map { img -> img.url } },
            model = data.generateModelName,
            scene = data.extraInfo?.toString() ?: "",
            aspectRatio = RatioParser.parseRatioOrDefault(data.ratio, 1f),
            createTime = data.startTime,
            estimatedTime = max(data.estimatedTime - System.currentTimeMillis(), 0L),
            description = data.description,
            prompt = data.prompt
        )
    }

    /**
     * Build [SingleCardData] for the single-image rendering path.
     */
    fun buildSingleCardData(): SingleCardData? {
        val data = resultData ?: return null
        val firstItem = data.generateImages.firstOrNull()
        // Copies the item's agentMaterialId onto the image, as the grid builder does for each
        // tile.
        val mainImage = firstItem?.image?.firstOrNull()?.copy(
            agentMaterialId = firstItem.agentMaterialId
        )
        val watermarkImage = firstItem?.watermarkImage?.firstOrNull()
        val thumbImage = firstItem?.thumbnail?.firstOrNull()
        // The thumbnail falls back to the main image, and imageUrls lists the first url of every
        // generated item, not only the first.
        return SingleCardData(
            status = data.status,
            errMsg = data.errMsg,
            mainImage = mainImage,
            watermarkImage = watermarkImage,
            thumbnailImage = thumbImage ?: mainImage,
            refImage = data.refImages.flatMap { it.image.map { img -> img.url } },
            model = data.generateModelName,
            scene = data.extraInfo?.toString() ?: "",
            aspectRatio = RatioParser.parseRatioOrDefault(data.ratio, 1f),
            createTime = data.startTime,
            estimatedTime = max(data.estimatedTime - System.currentTimeMillis(), 0L),
            description = data.description,
            cardId = getCardId(),
            imageUrls = data.generateImages.mapNotNull { it.image.firstOrNull()?.url }
        )
    }

    /**
     * Both menu lists are empty until the first updateFromLoad.
     */
    var shownMenus: List<MsgMenuType> = emptyList()
        private set
    var extraMenus: List<MsgMenuType> = emptyList()
        private set

    /**
     * Whether the result data has been fully loaded (complete or failed).
     */
    val isInProgress: Boolean
        get() = resultData?.let { it.isComplete || it.isFailed } ?: false

    /**
     * "success" only when the result is complete and the number of generated items equals
     * imageNum; for example, imageNum 4 with 3 items gives "fail", as does no data.
     */
    val loadStatus: String
        get() = if (resultData?.isComplete == true &&
            resultData?.imageNum == resultData?.generateImages?.size
        ) {
            "success"
        } else {
            "fail"
        }

    /**
     * Whether the server asks for the generation again: a retry status on a result that is not
     * complete.
     */
    fun shouldRetry(): Boolean = resultData?.let { it.retryStatus.isNotBlank() && !it.isComplete } ?: false

    /**
     * Source identifier for reporting (empty string when unknown).
     */
    val sourceId: String get() = resultData?.scene ?: ""
}
