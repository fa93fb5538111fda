/*
 * Reads the buffering tip config once, lazily, and derives delays and show flags from it. Every
 * public method goes through getTipsData, so a missing config falls back to defaults: the
 * save-to-cloud delay comes from the cloud param, svipPlus starts at 4 seconds, and the svipPlus
 * tip is hidden.
 */
package app.buffer.tips

import com.uc.sdk.cms.CMSService
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.cloudcms.buffer.BufferNewTipsData

/**
 * 缓冲引导 tip 的配置读取与判定
 */
object BufferTipsHelper {
    /**
     * Kotlin lazy runs the loader on first access only and keeps the result, including a null, for
     * the life of the process.
     */
    private val tipsData by lazy {
        BufferNewTipsLoader()()
    }

    private fun getTipsData(): BufferNewTipsData? {
        return tipsData as BufferNewTipsData?
    }

    /** 仅 style=new 时返回对应配置，否则为 null */
    fun getStyleNewTips(): BufferNewTipsData? = getTipsData()?.takeIf { it.isStyleNew }

    /** 转存网盘引导展示延迟（毫秒）。style=new 时为 0，否则读云配置 */
    fun getSaveToCloudDelay(): Long {
        if (getTipsData()?.isStyleNew == true) return 0L
        // A missing param yields "3000", and non-numeric text also ends as 3000 ms through
        // toLongOrNull.
        return CMSService.getInstance()
            .getParamConfig("buffer_show_save_to_cloud_delay", "3000")
            .toLongOrNull() ?: 3000L
    }

    /** svipPlus 提示起始时间（毫秒，秒转为毫秒）。未配置时按 4 秒兜底 */
    fun getSvipPlusTipsStart(): Long =
        (getTipsData()?.svipPlusTipsStart ?: 4) * 1000L

    /** 会员用户是否展示 svipPlus 提示 */
    fun shouldShowSvipPlusTips(): Boolean =
        MemberModel.getInstance().isMember() &&
                getTipsData()?.isStyleNew == true && getTipsData()?.isStyleB == true &&
                getTipsData()?.showSvipPlusTipsEnable == true
}
