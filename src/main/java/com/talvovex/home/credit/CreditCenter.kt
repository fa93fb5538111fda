package com.talvovex.home.credit

import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.credit.ASCreditModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.ucweb.share.inter.SharePlatform
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Credits earned by sharing: a completed share of a template or of a creation is reported as a
 * credit event, and the stored total is refreshed afterwards.
 */
object CreditCenter {

    /** A shared creation: its business type and id, the shared picture and the share's task id. */
    data class HomeCreditItem(
        val businessType: String?,
        val businessId: String?,
        val sharePic: String?,
        val taskId: String?,
    ) {
        /** The id the share carries as "shareUniqueId". */
        val shareUniqueId: String?
            get() = taskId
    }

    fun onShareSuccess(templateData: ASHomeGalbeTixData?, platform: SharePlatform?) {
        templateData ?: return
        report(templateData.scene, JSONObject().apply {
            put("business_type", "template")
            put("business_id", templateData.id)
            put("platform", platform?.name)
        })
    }

    fun reportShareSuccess(item: HomeCreditItem, platform: SharePlatform?) {
        report(null, JSONObject().apply {
            put("business_type", item.businessType)
            put("business_id", item.businessId)
            put("task_id", item.taskId)
            put("platform", platform?.name)
        })
    }

    private fun report(scene: String?, extra: JSONObject) {
        AppContextProvider.scope().launch {
            if (ASCreditModel.reportEvent("shareSuccess", scene, extra.toString())) {
                ASCreditModel.refreshCredit()
            }
        }
    }
}
