/*
 * Builds the shared statistics arguments for the home card, optionally combined with one file's
 * parameters.
 */
package app.clouddrive.home2

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.ImageSizeCalculator
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import com.alrivik.feature.clouddrive.CloudDriveStats

/**
 * 云盘统计参数工具
 * 提供基础参数拼接方法
 */
object StatArgs {

    /**
     * 统计基础参数 — CloudDriveStats 公共参数 + 首页卡片参数
     *  entry=quarkhome_card, view_type=timeline/classify
     */
    @JvmStatic
    fun getStatArgs(): Map<String, String> {
        val baseArgs = CloudDriveStats.getPublicArgs()
        // view_type is read on each call, so it tracks the current mode; these keys override
        // same-named public ones.
        return baseArgs + mapOf(
            "entry" to "quarkhome_card",
            "view_type" to if (ImageSizeCalculator.isTimelineMode()) "timeline" else "classify"
        )
    }

    /**
     * 文件统计标参
     */
    @JvmStatic
    fun getFileStatArgs(file: CloudFileItem, fid: String): Map<String, String> {
        // getStatArgs comes second, so its keys win over the file's on a clash.
        return file.statParamsFor(fid) + getStatArgs()
    }
}
