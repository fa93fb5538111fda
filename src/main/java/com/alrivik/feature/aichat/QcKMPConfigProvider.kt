/*
 * Supplies chat hosts and share links from remote config, with built-in defaults. Daily and pre
 * environments get fixed hosts; any other environment uses CMS-configured hosts, read lazily once,
 * and falls back to defaults when these are blank. buildUrl adds ids to a share link chosen by
 * environment. If that fails, it builds the link from a string template instead.
 */
package com.alrivik.feature.aichat

import com.uc.sdk.cms.CMSService
import com.ucweb.common.util.network.URLUtil
import app.chat.model.ChatEnv
import app.chat.model.ClientBuilder
import app.chatconfig.ChatConfig
import app.log.FallbackDelegatingLogger

class QcKMPConfigProvider : ChatConfig() {
    /**
     * Both share-link templates are read from CMS on first use and cached for the life of this
     * instance; each falls back to the same default link.
     */
    private val preShareLink by lazy {
        CMSService.getInstance().getParamConfig(
            "ai_chat_share_link_pre",
            "https://share.example/apps/YOUR_APP_ID/routes/clouddrive-chat-share?url=https%3A%2F%2Fshare.example%2Fapps%2Fmchat%2Froutes%2Fchat"
        )
    }
    private val onlineShareLink by lazy {
        CMSService.getInstance().getParamConfig(
            "ai_chat_share_link_online",
            "https://share.example/apps/YOUR_APP_ID/routes/clouddrive-chat-share?url=https%3A%2F%2Fshare.example%2Fapps%2Fmchat%2Froutes%2Fchat"
        )
    }


    /**
     * Both hosts are fetched together on the first access of either one, so this instance never
     * sees a later CMS change.
     */
    private val hostPair by lazy {
        val sseHost = com.bririlin.kmp.base.cms.CMSService.getParamConfig(
            "qc_chat_sse_main_host",
            null
        )
        val apiHost = com.bririlin.kmp.base.cms.CMSService.getParamConfig(
            "qc_chat_main_api_host",
            null
        )
        sseHost to apiHost
    }
    private val sseHost: String? by lazy { hostPair.first }
    private val apiHost: String? by lazy { hostPair.second }

    override fun getRequestTag(env: ChatEnv): String {
        return when {
            env == ClientBuilder.DAILY -> {
                "https://chat-daily.example"
            }

            env == ClientBuilder.PRE -> {
                "https://chat-pre.example"
            }

            // A null, empty or whitespace-only value falls through to the default host, so the
            // else branch only receives a non-blank host.
            sseHost.isNullOrBlank() -> {
                "https://drive-ai-chat.example"
            }

            else -> sseHost ?: ""
        }

    }

    override fun getMethod(env: ChatEnv): String {
        return when {
            env == ClientBuilder.DAILY -> {
                "https://chat-api-daily.example"
            }

            env == ClientBuilder.PRE -> {
                "https://chat-pre.example"
            }

            apiHost.isNullOrBlank() -> {
                "https://drive-ai-api.example"
            }

            else -> apiHost ?: ""
        }
    }

    override fun buildUrl(bizId: String, env: String, shareId: String): String {
        // Only the exact string "prod" selects the online link; every other env uses the pre link.
        val shareLink: String = if ("prod" == env) onlineShareLink else preShareLink
        return try {
            // Parameters are added in the order biz_id, env, share_id, because the innermost call
            // runs first.
            URLUtil.addParam(
                URLUtil.addParam(
                    URLUtil.addParam(
                        shareLink,
                        "biz_id", bizId,
                        true
                    ),
                    "env",
                    env,
                    true
                ),
                "share_id",
                shareId,
                true
            )
        } catch (e: Exception) {
            FallbackDelegatingLogger.instance.error("QcKMPConfigProvider", "genShareLink failed", e)
            // The fallback inserts the ids unencoded; its two branches differ only in that prod
            // fixes env to "prod".
            if ("prod" == env) {
                "https://share.example/apps/YOUR_APP_ID/routes/clouddrive-chat-share?biz_id=$bizId&env=prod&url=https%3A%2F%2Fshare.example%2Fapps%2Fmchat%2Froutes%2Fchat&share_id=$shareId"
            } else {
                "https://share.example/apps/YOUR_APP_ID/routes/clouddrive-chat-share?biz_id=$bizId&env=$env&url=https%3A%2F%2Fshare.example%2Fapps%2Fmchat%2Froutes%2Fchat&share_id=$shareId"
            }
        }
    }
}
