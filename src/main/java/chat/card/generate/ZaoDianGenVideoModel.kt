/*
 * Holds the parsed state of a video-generation message and turns it into data for the loading
 * card. parseLoad decodes the load's JSON content into a GenContent. It marks a finished result
 * that has no usable first video as failed, and it sets the action bar and menu from whether
 * generation is still processing. The card then reads buildCardData, the menu list, the message
 * id, and the ready and status checks, all derived from that one stored result.
 */
package chat.card.generate

import aistudio.bean.GenContent
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import video.loading.GenVideoLoadingData

class ZaoDianGenVideoModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    /**
     * Null when the load has no content; replaced on every parseLoad call.
     */
    private var result: GenContent? = null
    private var menuTypes: List<MsgMenuType> = emptyList()

    init {
        // The action bar starts off; parseLoad turns it back on once the result is not processing.
        enableActionBar(false)
        enableFullSpan(true)
    }

    override fun parseLoad(messageMultiLoad: MessageMultiLoad): Boolean {
        val contentString = messageMultiLoad.getContent()
        result = if (contentString != null) {
            GenContent.fromJson(contentString)
        } else {
            null
        }

        // Only a completed result without a playable first video is treated as failed
        val isResultSuccess = result == null || result?.isComplete != true || (result?.generateVideos?.isNotEmpty() == true &&
                result?.generateVideos?.firstOrNull()?.video?.isNotEmpty() == true &&
                !result?.generateVideos?.firstOrNull()?.video?.firstOrNull()?.url.isNullOrBlank())
        if (!isResultSuccess) {
            result = result?.copy(
                status = "failed"
            )
        }

        // A null result counts as not receiving, so it gets the full menu and the action bar.
        val isReceivingResult = result != null && result?.isProcessing == true

        enableLongClick(true)
        enableMenu(true)
        enableShare(true)
        enableCopy(true)
        enableActionBar(!isReceivingResult)
        // While generation is processing only COPY is offered; otherwise ten actions are listed.
        menuTypes = if (isReceivingResult) {
            listOf(MsgMenuType.COPY)
        } else {
            listOf(
                MsgMenuType.LIKE, MsgMenuType.DISLIKE, MsgMenuType.DELETE,
                MsgMenuType.MODIFY, MsgMenuType.COPY, MsgMenuType.EDIT,
                MsgMenuType.TTS, MsgMenuType.SHARE, MsgMenuType.REPORT, MsgMenuType.EXPORT_FILE
            )
        }

        // Always returns true, even when the content was null.
        return true
    }

    fun buildCardData(): GenVideoLoadingData? {
        return result?.let {
            val genVideo = it.generateVideos.firstOrNull()
            val prompt = it.extraInfo?.toString() ?: ""
            val cover = genVideo?.cover?.firstOrNull()
            // The first video entry is copied with the material id of the item that contains it.
            val video = genVideo?.video?.firstOrNull()?.copy(agentMaterialId = genVideo.agentMaterialId)
            val download = genVideo?.downloadVideo?.firstOrNull()
            val refs = it.refImages.flatMap { it.image.map { it.url } }
            // prompt falls back to an empty string when extraInfo is null, and consumeTimeSecond
            // is estimatedTime minus startTime, so 160 and 100 give 60.
            return@let GenVideoLoadingData(
                state = it.status,
                video = video,
                cover = cover,
                downloadVideo = download,
                refImages = refs,
                prompt = prompt,
                title = it.title,
                description = it.description,
                errMsg = it.errMsg,
                startTime = it.startTime,
                consumeTimeSecond = it.estimatedTime - it.startTime
            )
        }
    }

    fun getMenuTypes(): List<MsgMenuType> = menuTypes

    fun getMessageId(): String {
        return result?.scene ?: ""
    }

    fun isResultReady(): Boolean {
        // Ready means finished either way; a null or still-processing result is not ready.
        return result != null && (result?.isComplete == true || result?.isFailed == true)
    }

    fun getResultStatus(): String {
        // Success here needs only a complete result with a first video entry, without the
        // non-blank url check used in parseLoad.
        val isResultSuccess = result?.isComplete == true && result?.generateVideos?.firstOrNull() != null
        return if (isResultSuccess) {
            "success"
        } else {
            "fail"
        }
    }

}
