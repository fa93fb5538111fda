/*
 * Supplies the PAA request URL for an environment and the API path. Algorithm recommendation
 * counts as on unless config returns something other than "1".
 */
package com.alrivik.feature.aichat

import app.chat.model.ChatEnv
import com.uc.sdk.cms.CMSService

object PaaRequestConfig {
    fun getRequestUrl(env: ChatEnv): String {
        return QcKMPConfigProvider().getMethod(env)
    }

    fun isAlgRecommendEnabled(): Boolean {
        return "1" == CMSService.getInstance().getParamConfig("cms_ai_chat_enable_alg_recommend_paa", "1")
    }

    fun getApiPath(): String = "/api/v1/paa"

}
