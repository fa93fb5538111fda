/*
 * Holds the parsed state of an image-generation card and turns it into view data. updateFromLoad
 * parses each loaded message into a GenContent. A complete result with no usable first image is
 * downgraded to a failed status, and the load also sets the menu and share flags and vibrates when
 * a complete status differs from the previous one. The card holder then reads getColumnCount to
 * pick a layout and calls toCardModel or toSingleCardModel, both reading the same cardData. Before
 * the first load, the getters fall back to null, 1, "fail", false or an empty string.
 */
package chat.card.generate

import aistudio.bean.AiResultItem
import aistudio.bean.GenContent
import appcontext.AppContextHolder
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.utils.ChatVibrateUtils
import com.alrivik.chat_native.contentview.utils.RatioParser
import kotlin.math.max
import video.loading.QuadCardData
import video.loading.SingleCardData

class ZaoDianCardViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {
        
    /**
     * Set by updateFromLoad: empty while the task is processing, otherwise the five actions shown
     * on long press.
     */
    private var menuTypes: List<MsgMenuType> = emptyList()
    
    /**
     * Null until the first load, or when a load has no content; each reader below checks it before
     * use.
     */
    private var cardData: GenContent? = null

    fun getResultStatus(): String {
        return cardData?.let {
            // Success needs a complete task whose generated image count equals imageNum; e.g.
            // imageNum 4 with 3 generated images gives "fail".
            return if (it.isComplete && it.imageNum == it.generateImages?.size) "success"
            else "fail"
        } ?: "fail"
    }

    fun toCardModel(): QuadCardData? {
        val item = cardData ?: return null
        val imgs = mutableListOf<AiResultItem>()
        // Builds three lists from generateImages, each taking the first entry of its field and
        // skipping entries where that field is empty, so the lists can differ in length; the full
        // image also carries its agentMaterialId.
        item.generateImages.mapNotNullTo(imgs) { next ->
            next.image.firstOrNull()?.copy(
                agentMaterialId = next.agentMaterialId,
            )
        }
        val displayImgs = mutableListOf<AiResultItem>()
        item.generateImages.mapNotNullTo(displayImgs) { next ->
            next.watermarkImage.firstOrNull()
        }
        val thumbnailImgs = mutableListOf<AiResultItem>()
        item.generateImages.mapNotNullTo(thumbnailImgs) { next ->
            next.thumbnail.firstOrNull()
        }
        // Without thumbnails, the grid previews the full images instead.
        if (thumbnailImgs.isEmpty()) {
            thumbnailImgs.addAll(imgs)
        }
        // Pads with blank items up to the column count so the grid has a slot per expected image;
        // e.g. imageNum 4 with 1 finished image adds 3 blanks. displayImgs is not padded.
        if (imgs.size < getColumnCount()) {
            repeat(getColumnCount() - imgs.size) {
                imgs.add(AiResultItem())
            }
        }
        if (thumbnailImgs.size < getColumnCount()) {
            repeat(getColumnCount() - thumbnailImgs.size) {
                thumbnailImgs.add(AiResultItem())
            }
        }
        val extraInfo = item.extraInfo?.toString() ?: ""
        val status = item.status
        val errMsg = item.errMsg
        // Flattens the url lists of all reference images into one list.
        val refImages = mutableListOf<String>()
        item.refImages.forEach { img ->
            refImages.addAll(img.image.map { it.url })
        }
        val generateModelName = item.generateModelName
        val ratio = RatioParser.parseRatioOrDefault(item.ratio, 1f)
        val startTime = item.startTime
        // Turns estimatedTime into the milliseconds left from now, clamped at 0 once passed; e.g.
        // a deadline 5000 ms ahead gives 5000, one 200 ms behind gives 0.
        val estimatedTime = max(item.estimatedTime - System.currentTimeMillis(), 0L)
        return QuadCardData(status, errMsg, imgs, displayImgs, thumbnailImgs, refImages,
            generateModelName, extraInfo, ratio, startTime, estimatedTime)
    }

    /**
     * Same mapping as toCardModel, but only for the first generated image and with no padding; the
     * preview falls back to the full image when there is no thumbnail.
     */
    fun toSingleCardModel(): SingleCardData? {
        val item = cardData ?: return null
        val standardImg = item.generateImages.firstOrNull()?.let {
            it.image.firstOrNull()?.copy(
                agentMaterialId = it.agentMaterialId,
            )
        }
        val displayImg = item.generateImages.firstOrNull()?.watermarkImage?.firstOrNull()
        val previewImg = item.generateImages.firstOrNull()?.thumbnail?.firstOrNull() ?: standardImg
        val extraInfo = item.extraInfo?.toString() ?: ""
        val status = item.status
        val errorMsg = item.errMsg
        val refImages = mutableListOf<String>()
        item.refImages.forEach { img ->
            refImages.addAll(img.image.map { it.url })
        }
        val generateModelName = item.generateModelName
        val ratio = RatioParser.parseRatioOrDefault(item.ratio, 1f)
        val startTime = item.startTime
        val estimatedTime = max(item.estimatedTime - System.currentTimeMillis(), 0L)
        return SingleCardData(status, errorMsg, standardImg, displayImg, previewImg, refImages,
            generateModelName, extraInfo, ratio, startTime, estimatedTime)
    }
    
    init {
        // The menu stays off until updateFromLoad sees a task that is not processing.
        setMenuEnabled(false)
        setCopyDisabled(true)
        setCodeCopyDisabled(false)
        setContentVisible(true)
    }
    
    override fun updateFromLoad(messageMultiLoad: MessageMultiLoad): Boolean {
        // Captured before reparsing so the vibration check below can compare the old and new
        // status.
        var oldStatus = cardData?.status
        cardData = messageMultiLoad.content?.let { GenContent.fromJson(it) }
        // 已完成但没有可用图片时视为失败
        if (cardData?.isComplete == true && (cardData?.generateImages?.isEmpty() == true || cardData?.generateImages?.firstOrNull()?.image?.isEmpty() == true || cardData?.generateImages?.firstOrNull()?.image?.firstOrNull()?.url?.isBlank() == true)) {
            cardData = cardData?.copy(
                status = "failed"
            )
        }
        // While processing, the menu is disabled and the long-press menu gets an empty list.
        val pending = cardData?.isProcessing == true
        setMenuEnabled(!pending)
        setShareEnabled(true)
        setLoadCompleted(true)
        menuTypes = if (pending) emptyList() else listOf(
            MsgMenuType.LIKE,
            MsgMenuType.DISLIKE,
            MsgMenuType.DELETE,
            MsgMenuType.SHARE,
            MsgMenuType.REPORT
        )

        // The first load never vibrates because oldStatus is null, so only a status change seen
        // across two loads, ending in a complete state, triggers it.
        if (cardData?.isComplete == true && oldStatus != null
            && oldStatus != cardData?.status) {
            ChatVibrateUtils.vibrate(AppContextHolder.getApplicationContext())
        }
        return true
    }
    
    /**
     * The holder picks the four-image layout only when this is exactly 4; null data gives 1.
     */
    fun getColumnCount(): Int {
        return cardData?.imageNum ?: 1
    }
    
    fun getMenuTypes(): List<MsgMenuType> {
        return menuTypes
    }

    /**
     * True once the task is complete or failed, so the holder reports a final display for both
     * outcomes.
     */
    fun hasSuccessfulImages(): Boolean {
        return cardData?.let {
            it.isComplete || it.isFailed
        } ?: false
    }

    /**
     * Returns the scene field, which the holder reports as the message id; empty before any load.
     */
    fun getMessageId(): String {
        return cardData?.scene ?: ""
    }
}
