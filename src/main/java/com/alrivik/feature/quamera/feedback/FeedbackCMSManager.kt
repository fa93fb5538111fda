package com.alrivik.feature.quamera.feedback

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * The feedback options of the AI result pages, read from the CMS config
 * "cms_quamera_feedback_config": one item per result page (its page name), with the title of the
 * feedback dialog and the opinions the user can pick there.
 */
class FeedbackCMSManager private constructor() {

    /** One result page's feedback options, as the config JSON gives them. */
    class FeedbackCMSData : BaseCMSBizData() {
        @JSONField(name = "page_name")
        var pageName: String? = null

        @JSONField(name = "title")
        var title: String? = null

        @JSONField(name = "opinions")
        var opinions: List<String>? = null
    }

    /** The options of the page named [pageName]; null when the config has none for it. */
    fun getFeedbackCMSData(pageName: String?): FeedbackCMSData? {
        val config = CMSService.getInstance().getDataConfig(CMS_KEY, FeedbackCMSData::class.java) ?: return null
        return config.bizDataList?.firstOrNull { it != null && it.pageName == pageName }
    }

    companion object {
        private const val CMS_KEY = "cms_quamera_feedback_config"

        private val sharedManager: FeedbackCMSManager by lazy { FeedbackCMSManager() }

        @JvmStatic
        fun getInstance(): FeedbackCMSManager = sharedManager
    }
}
