/*
 * Holds the parsed generation result for one video card and turns it into what the holder shows.
 * updateFromLoad replaces resultData from each load's JSON, downgrades a complete but unplayable
 * result to failed, and sets the loading and menu flags. It also vibrates on a status change into
 * completion. The getters then derive the report values and the LoadingCardInfo from that
 * resultData.
 */
package chat.card.generate

import aistudio.bean.GenContent
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.utils.ChatVibrateUtils
import com.alrivik.chat_native.contentview.utils.RatioParser
import appcontext.AppContextHolder
import video.loading.LoadingCardInfo

class ZaoDianVideoCardModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    private var resultData: GenContent? = null

    var menuTypes: List<MsgMenuType> = emptyList()
        private set

    init {
        setShowActionBar(false)
        setShowLoading(false)
        setShowRetry(false)
        setFullWidth(true)
        setHideAvatar(true)
    }

    fun buildCardData(): LoadingCardInfo? {
        // No parsed result yet means no card data, and the holder then binds null.
        val resultData = resultData ?: return null
        val video = resultData.generateVideos?.firstOrNull()
        val small = resultData.extraInfo?.toString() ?: ""
        val state = resultData.status
        val videoInfo =
            video?.video?.firstOrNull()?.copy(agentMaterialId = video.agentMaterialId)
        val cover = resultData.generateVideos?.firstOrNull()?.cover?.firstOrNull()
        val downloadPath = video?.downloadVideo?.firstOrNull()
        // Collects every url of every reference image into one flat list.
        val refImagePath = resultData.refImages.flatMap { ref -> ref.image.map { it.url } }
        // The ratio defaults to 1.0f when RatioParser cannot use the given value.
        val ratio = RatioParser.parseRatioOrDefault(resultData.ratio, 1.0f)
        return LoadingCardInfo(state, videoInfo, cover, downloadPath, refImagePath, small, ratio, resultData.duration, resultData.title, resultData.prompt)
    }

    fun getResultStatus(): String {
        // Success requires both a complete flag and at least one generated video; anything else,
        // including no result at all, reports fail.
        return if (resultData?.isComplete == true && resultData?.generateVideos?.firstOrNull() != null) {
            "success"
        } else "fail"
    }

    /** True when this card is the last card of its answer (the holder auto-scrolls only then). */
    fun isLastCard(): Boolean {
        val seqs = getBlockHandler()?.getCardSeqs() ?: return false
        return seqs.lastOrNull() == getCardId()
    }

    fun getTaskId(): String {
        return resultData?.scene ?: ""
    }

    fun getHasResult(): Boolean {
        return resultData?.isComplete == true || resultData?.isFailed == true
    }

    override fun updateFromLoad(content: MessageMultiLoad): Boolean {
        // The previous status is captured before resultData is replaced, for the vibration check
        // below.
        val currentStatusWas = resultData?.status
        // A completed result without a playable video url is treated as failed
        val videoIllegal = { data: GenContent ->
            val isComplete = data.isComplete
            val video = data.generateVideos
            isComplete && (video.isNullOrEmpty() || video.first()?.video.isNullOrEmpty() || video.first()?.video?.first()?.url
                .isNullOrBlank())
        }
        // A load with no content leaves resultData null, which counts as unfinished: loading shows
        // and the menu is empty.
        resultData = content.content?.let { GenContent.fromJson(it) }?.let { data ->
            if (videoIllegal(
                    data
                )
            ) {
                data.copy(status = "failed")
            } else data
        }
        val isFinished = resultData?.let { it.isComplete || it.isFailed } == true
        setShowLoading(!isFinished)
        setShowMenu(true)
        setShowFeedback(true)
        setAutoHeight(true)
        // The menu is offered only once finished; an unfinished result gets an empty list.
        menuTypes = if (!isFinished) {
            emptyList()
        } else {
            listOf(
                MsgMenuType.LIKE,
                MsgMenuType.DISLIKE,
                MsgMenuType.DELETE,
                MsgMenuType.SHARE,
                MsgMenuType.REPORT
            )
        }
        val currentComplete = resultData?.isComplete ?: false
        val currentStatus = resultData?.status
        // Vibration needs a known earlier status, so a first load that is already complete does
        // not vibrate. A later load does vibrate when its complete result carries a status
        // different from the earlier one.
        if (currentComplete &&
            currentStatusWas != null &&
            currentStatusWas != currentStatus
        ) {
            ChatVibrateUtils.vibrate(AppContextHolder.getApplicationContext())
        }
        return true
    }
}
