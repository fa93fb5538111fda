/*
 * Supplies the AI chat client with its API base URL, chat base URL and share links. Daily and pre
 * environments get fixed URLs. Any other environment reads its hosts from CMS config through lazy
 * properties and falls back to built-in URLs when a value is null or blank. hostPairLazy reads
 * both CMS host keys once per instance, and sseHostLazy and apiHostLazy each take one half of that
 * pair, so an existing instance never sees later CMS changes. Share links start from a CMS base
 * link chosen by env, then get biz_id, env and share_id appended; every method and lazy read is
 * guarded by a hook id.
 */
package com.alrivik.feature.aichat

import chatconfig.BaseConfigProvider
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.base.cms.CMSService as KmpCMSService
import com.uc.sdk.cms.CMSService
import com.ucweb.common.util.network.URLUtil
import logging.LogLevel2
import app.qa.ClientBuilder
import app.qa.QcEnv

class AiChatConfigProvider : BaseConfigProvider() {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads from getSseHost and
     * getApiHost still query CMS only once.
     */
    private val hostPairLazy = lazy { getHostPair() }

    private val sseHostLazy = lazy { getSseHost(this) }

    private val apiHostLazy = lazy { getApiHost(this) }

    /**
     * Both share bases are cached per instance; the prod one is used only when env equals "prod"
     * exactly.
     */
    private val prodShareLinkLazy = lazy { getShareOnlineLink() }

    private val dailyShareLinkLazy = lazy { getSharePreLink() }

    override fun getApiBaseUrl(env: QcEnv): String {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "5")) {
            // when compares env by equality with each ClientBuilder value in turn, so daily is
            // tested before pre.
            return when (env) {
                ClientBuilder.getDailyEnv() -> {
                    "https://chat-api-daily.example"
                }
                ClientBuilder.getPreEnv() -> {
                    "https://chat-pre.example"
                }
                else -> {
                    // Id "3" guards only the read of apiHostLazy; only this branch takes its host
                    // from CMS.
                    val hostInstrument = `$surgeonFlag`
                    val value = if (!InstrumentAPI.support(hostInstrument, "3")) {
                        apiHostLazy.value
                    } else {
                        hostInstrument!!.`surgeon$dispatch`("3", arrayOf(this)) as String?
                    }
                    if (value.isNullOrBlank()) {
                        "https://ai-api.example"
                    } else {
                        value
                    }
                }
            }
        } else {
            return instrument!!.`surgeon$dispatch`("5", arrayOf(this, env)) as String
        }
    }

    override fun getChatBaseUrl(env: QcEnv): String {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "4")) {
            return when (env) {
                ClientBuilder.getDailyEnv() -> {
                    "https://chat-daily.example"
                }
                ClientBuilder.getPreEnv() -> {
                    "https://chat-pre.example"
                }
                else -> {
                    val hostInstrument = `$surgeonFlag`
                    val value = if (!InstrumentAPI.support(hostInstrument, "2")) {
                        sseHostLazy.value
                    } else {
                        hostInstrument!!.`surgeon$dispatch`("2", arrayOf(this)) as String?
                    }
                    // Same fallback rule as the API URL, using the SSE host from the first half of
                    // the pair.
                    if (value.isNullOrBlank()) {
                        "https://ai-chat.example"
                    } else {
                        value
                    }
                }
            }
        } else {
            return instrument!!.`surgeon$dispatch`("4", arrayOf(this, env)) as String
        }
    }

    override fun genShareLink(bizId: String, env: String, shareId: String): String {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "6")) {
            // Any env other than "prod", including "pre" or any other string, takes the pre share
            // base.
            var baseUrl = if ("prod" == env) {
                val linkInstrument = `$surgeonFlag`
                if (!InstrumentAPI.support(linkInstrument, "7")) {
                    prodShareLinkLazy.value
                } else {
                    linkInstrument!!.`surgeon$dispatch`("7", arrayOf(this)) as String
                }
            } else {
                val linkInstrument = `$surgeonFlag`
                if (!InstrumentAPI.support(linkInstrument, "8")) {
                    dailyShareLinkLazy.value
                } else {
                    linkInstrument!!.`surgeon$dispatch`("8", arrayOf(this)) as String
                }
            }
            try {
                // Each append builds on the previous URL, giving the order biz_id, env, share_id.
                baseUrl = URLUtil.appendParam(baseUrl, "biz_id", bizId, true)
                baseUrl = URLUtil.appendParam(baseUrl, "env", env, true)
                return URLUtil.appendParam(baseUrl, "share_id", shareId, true)
            } catch (e: Exception) {
                LogLevel2.instance.e("QcKMPConfigProvider", "genShareLink failed", e)
                return if ("prod" == env) {
                    "https://share.example/apps/APP_ID/routes/clouddrive-chat-share?biz_id=" +
                            bizId +
                            "&env=prod&url=https%3A%2F%2Fshare.example%2Fapps%2Fmchat%2Froutes%2Fchat&share_id=" +
                            shareId
                } else {
                    "https://share.example/apps/APP_ID/routes/clouddrive-chat-share?biz_id=" +
                            bizId +
                            "&env=" +
                            env +
                            "&url=https%3A%2F%2Fshare.example%2Fapps%2Fmchat%2Froutes%2Fchat&share_id=" +
                            shareId
                }
            }
        } else {
            return instrument!!.`surgeon$dispatch`("6", arrayOf(this, bizId, env, shareId)) as String
        }
    }

    companion object {
        // Hot-patch hook, looked up by name by the surgeon instrumentation.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        /**
         * first holds the SSE host key's value and second the API host key's; each defaults to
         * null, which the URL getters turn into built-in fallbacks.
         */
        @Suppress("UNCHECKED_CAST")
        fun getHostPair(): Pair<String?, String?> {
            val instrument = `$surgeonFlag`
            if (!InstrumentAPI.support(instrument, "9")) {
                return Pair(
                    KmpCMSService.getParamConfig("qc_chat_sse_main_host", null),
                    KmpCMSService.getParamConfig("qc_chat_main_api_host", null)
                )
            } else {
                return instrument!!.`surgeon$dispatch`("9", arrayOf<Any>()) as Pair<String?, String?>
            }
        }

        /**
         * Takes the provider explicitly because the companion has no instance; id "1" guards the
         * hostPairLazy read, the same id getApiHost uses for it.
         */
        @Suppress("UNCHECKED_CAST")
        fun getSseHost(config: AiChatConfigProvider): String? {
            val instrument = `$surgeonFlag`
            if (!InstrumentAPI.support(instrument, "10")) {
                val pairInstrument = `$surgeonFlag`
                val hostPair = if (!InstrumentAPI.support(pairInstrument, "1")) {
                    config.hostPairLazy.value
                } else {
                    pairInstrument!!.`surgeon$dispatch`("1", arrayOf(config)) as Pair<String?, String?>
                }
                return hostPair.first
            } else {
                return instrument!!.`surgeon$dispatch`("10", arrayOf(config)) as String?
            }
        }

        /**
         * Mirror of getSseHost that returns the second element of the pair.
         */
        @Suppress("UNCHECKED_CAST")
        fun getApiHost(config: AiChatConfigProvider): String? {
            val instrument = `$surgeonFlag`
            if (!InstrumentAPI.support(instrument, "11")) {
                val pairInstrument = `$surgeonFlag`
                val hostPair = if (!InstrumentAPI.support(pairInstrument, "1")) {
                    config.hostPairLazy.value
                } else {
                    pairInstrument!!.`surgeon$dispatch`("1", arrayOf(config)) as Pair<String?, String?>
                }
                return hostPair.second
            } else {
                return instrument!!.`surgeon$dispatch`("11", arrayOf(config)) as String?
            }
        }

        /**
         * The second argument is the default used when the key has no value; both share getters
         * use the same default link.
         */
        fun getSharePreLink(): String {
            val instrument = `$surgeonFlag`
            if (!InstrumentAPI.support(instrument, "13")) {
                return CMSService.getInstance().getParamConfig(
                    "ai_chat_share_link_pre",
                    "https://share.example/apps/APP_ID/routes/clouddrive-chat-share?url=https%3A%2F%2Fshare.example%2Fapps%2Fmchat%2Froutes%2Fchat"
                )
            } else {
                return instrument!!.`surgeon$dispatch`("13", arrayOf<Any>()) as String
            }
        }

        fun getShareOnlineLink(): String {
            val instrument = `$surgeonFlag`
            if (!InstrumentAPI.support(instrument, "12")) {
                return CMSService.getInstance().getParamConfig(
                    "ai_chat_share_link_online",
                    "https://share.example/apps/APP_ID/routes/clouddrive-chat-share?url=https%3A%2F%2Fshare.example%2Fapps%2Fmchat%2Froutes%2Fchat"
                )
            } else {
                return instrument!!.`surgeon$dispatch`("12", arrayOf<Any>()) as String
            }
        }
    }
}
