/*
 * Builds and sends statistics events for the share popup, album joining and the sniffing popup,
 * each tagged with the page name and spm B value of one shared ShareStatInfo. setConfig has to run
 * first: every report method returns without sending while config is null. Passing null to
 * setConfig installs a default built from StatAgent2's current page. Each report starts from
 * getCommonParams, adds its own keys and hands the map to one of three CloudDriveStats calls.
 */
package rentetro.stats

import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.ShareStatUtils
import com.bririlin.kmp.kmp_clouddrive.share.model.CloudShareTarget
import com.alrivik.business.stat.StatAgent2
import com.alrivik.feature.clouddrive.CloudDriveStats
import kotlinx.serialization.json.jsonPrimitive
import shareable.InviteShareable
import sharing.PasscodeModeParams
import sharing.ShareData
import sharemodel.ShareStatInfo
import spm.ParamBuilder
import stat.StatEvent

/** RenteTro 通用统计上报 */
object RenteTroStatsReporter {

    /**
     * Shared by every report method; null until setConfig runs.
     */
    private var config: ShareStatInfo? = null

    fun setConfig(info: ShareStatInfo?) {
        // A null argument installs a default config instead of clearing it, so after any setConfig
        // call reports are sent.
        config = info ?: getDefaultConfig()
    }

    /**
     * Extra params are added after common params, so on a shared key the extra value wins, and
     * each report's own puts then override both; e.g. common "a"="1" and extra "a"="2" yield "2".
     * jsonPrimitive throws for a value that is an object or array.
     */
    private fun getCommonParams(): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()
        config?.let { info ->
            info.commonParams?.let { jsonObj ->
                params.putAll(jsonObj.entries.map { it.key to it.value.jsonPrimitive.content })
            }
            info.extraParams?.let { jsonObj ->
                params.putAll(jsonObj.entries.map { it.key to it.value.jsonPrimitive.content })
            }
        }
        return params
    }

    private fun getDefaultConfig(): ShareStatInfo {
        val pageName = StatAgent2.getInstance().getPageName("default")
        val pageSpell = StatAgent2.getInstance().getPageSpm("default")
        // Falls back to "share_album" when parseSpmB returns null.
        val pageType = ParamBuilder.parseSpmB(pageSpell) ?: "share_album"
        return ShareStatInfo(pageName!!, pageType)
    }

    /** 分享弹窗结果上报 */
    fun reportSharePopupResult(
        target: CloudShareTarget,
        shareData: ShareData<out Shareable>,
        passcodeModeParams: PasscodeModeParams
    ) {
        val info = config ?: return
        val event = StatEvent.create(info.pageName, "rentetro_share_popup_result",
            ParamBuilder.buildSpm(info.spmB, "share_popup", "click"))
        val shareable = shareData.shareables.firstOrNull()
        val params = getCommonParams().apply {
            put("buttontype", target.target)
            // Only the first shareable decides the scene; an empty list or any other type reports
            // "moment".
            put("sharescene", if (shareable is InviteShareable) "invite" else "moment")
            put("access_num", passcodeModeParams.accessNum.toString())
            put("is_autofill", if (passcodeModeParams.isAutofill) "yes" else "no")
            // Here timetype comes from the passcode params, whereas the click report takes it from
            // shareData.
            put("timetype", ShareStatUtils.toTimeType(passcodeModeParams.expireType))
        }
        // Result events go through reportRawStat, clicks through reportPageWithExtras and
        // exposures through reportPageUpdateWithExtras.
        CloudDriveStats.reportRawStat(event, params)
    }

    /** 分享弹窗点击上报 */
    fun reportSharePopupClick(
        target: CloudShareTarget?,
        shareData: ShareData<out Shareable>,
        position: String
    ) {
        val info = config ?: return
        val event = StatEvent.create(info.pageName, "rentetro_share_popup_click",
            ParamBuilder.buildSpm(info.spmB, "share_popup", "click"))
        val shareable = shareData.shareables.firstOrNull()
        val params = getCommonParams().apply {
            // buttontype is sent only when a target is given.
            target?.let { put("buttontype", it.target) }
            put("position", position)
            put("sharescene", if (shareable is InviteShareable) "invite" else "moment")
            put("timetype", ShareStatUtils.toTimeType(shareData.expireType))
        }
        CloudDriveStats.reportPageWithExtras(event, params)
    }

    /** 分享弹窗曝光上报 */
    fun reportSharePopupExposure(shareData: ShareData<out Shareable>) {
        val info = config ?: return
        val event = StatEvent.create(info.pageName, "rentetro_share_popup_exposure",
            ParamBuilder.buildSpm(info.spmB, "share_popup", "exposure"))
        val shareable = shareData.shareables.firstOrNull()
        val params = getCommonParams().apply {
            put("sharescene", if (shareable is InviteShareable) "invite" else "moment")
        }
        CloudDriveStats.reportPageUpdateWithExtras(event, params)
    }

    /** 加入相册结果上报 */
    fun reportRentetroJoinedResult(
        albumName: String,
        isAutofill: Boolean,
        isJoined: Boolean,
        resultCode: Int
    ) {
        val info = config ?: return
        val event = StatEvent.create(info.pageName, "rentetro_joined_result",
            ParamBuilder.buildSpm(info.spmB, "rentetro_joined", "result"))
        val params = getCommonParams().apply {
            put("album_name", albumName)
            put("is_autofill", if (isAutofill) "yes" else "no")
            // is_joined carries the fixed success text when joined, otherwise the result code as
            // text, e.g. 404 becomes "404".
            put("is_joined", if (isJoined) "加入成功" else resultCode.toString())
        }
        CloudDriveStats.reportRawStat(event, params)
    }

    /** 捕获弹窗曝光上报 */
    fun reportSniffingPopupExposure(albumName: String, isAutofill: Boolean) {
        val info = config ?: return
        val event = StatEvent.create(info.pageName, "rentetro_sniffing_popup_exposure",
            ParamBuilder.buildSpm(info.spmB, "sniffing_popup", "exposure"))
        val params = getCommonParams().apply {
            put("album_name", albumName)
            put("is_autofill", if (isAutofill) "yes" else "no")
        }
        // As with the share popup, this exposure goes through reportPageUpdateWithExtras and the
        // click below through reportPageWithExtras.
        CloudDriveStats.reportPageUpdateWithExtras(event, params)
    }

    /** 捕获弹窗点击上报 */
    fun reportSniffingPopupClick(albumName: String, isAutofill: Boolean, position: String) {
        val info = config ?: return
        val event = StatEvent.create(info.pageName, "rentetro_sniffing_popup_click",
            ParamBuilder.buildSpm(info.spmB, "sniffing_popup", "click"))
        val params = getCommonParams().apply {
            put("album_name", albumName)
            put("is_autofill", if (isAutofill) "yes" else "no")
            put("position", position)
        }
        CloudDriveStats.reportPageWithExtras(event, params)
    }
}
