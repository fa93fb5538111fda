package com.alrivik.feature.player.clouddrvie

import android.util.Log
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.player.cms.PlayerPaySuccessToastCmsConfig

class PaySuccessToastTask(
    private val completion: Runnable?,
    private val shouldShowToast: Boolean,
    private val beforeMemberType: String?,
    private val afterMemberType: String?,
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
    private val toastSource: String?,
) : Runnable{

    override fun run() {
        // completion runs first, whether or not a toast follows.
        completion?.run()
        if (shouldShowToast) {
            // Both member types must be non-null whenever shouldShowToast is true, or this throws.
            val toastText =
                readPaySuccessToastText(beforeMemberType!!, afterMemberType!!)
            if (toastText != null) {
                layout.manipulator.showToast(toastText, toastSource)
            }
        }
    }

}

/**
 * Returns the configured toast text when the member type was upgraded to a higher
 * VIP level, or null when no toast should be shown.
 */
private fun readPaySuccessToastText(beforeMemberType: String, afterMemberType: String): String? {
    // An unknown previous tier never yields a toast.
    if (beforeMemberType == "UNKNOWN") return null
    // Ranks are SUPER_VIP 1, Z_VIP 2, anything else 0. For example, SUPER_VIP to Z_VIP (1 to 2)
    // can toast, and Z_VIP to SUPER_VIP (2 to 1) cannot.
    val afterLevel = when (afterMemberType) {
        "SUPER_VIP" -> 1
        "Z_VIP" -> 2
        else -> 0
    }
    val beforeLevel = when (beforeMemberType) {
        "SUPER_VIP" -> 1
        "Z_VIP" -> 2
        else -> 0
    }
    if (afterLevel <= beforeLevel || (afterMemberType != "SUPER_VIP" && afterMemberType != "Z_VIP")) {
        return null
    }
    // A failed config read is logged and treated as no configs, so no toast is shown.
    val configs: List<PlayerPaySuccessToastCmsConfig> = try {
        CMSService.getInstance()
            .getDataConfig("cms_buy_svip_success_toast", PlayerPaySuccessToastCmsConfig::class.java)
            ?.bizDataList ?: emptyList()
    } catch (e: Exception) {
        Log.e("PlayerPaySuccessToastCms", "readConfigs error", e)
        emptyList()
    }
    // Prefer the entry for the new member type, fall back to the default entry.
    val config = configs.firstOrNull { it.memberScene == afterMemberType }
        ?: configs.firstOrNull { it.memberScene == "DEFAULT" }
    // Missing or blank text yields null, so no toast is shown.
    return config?.toastText?.trim()?.takeIf { it.isNotEmpty() }
}
