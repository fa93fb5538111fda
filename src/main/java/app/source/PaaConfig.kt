package app.source

import app.chat.model.CallbackRegistrar
import app.chat.model.ChatEnv
import app.chat.model.ClientBuilder
import app.chat.model.JsBridge
import app.chat.model.QcInstallStateProvider
import app.chat.model.TracingService
import com.bririlin.kmp.base.cms.CMSService
import com.alrivik.feature.aichat.PaaRequestConfig
import com.alrivik.feature.aichat.UrlPreconnector
import com.alrivik.feature.account.AccountManager

/**
 * env is private; it shows only through baseUrl and reportHost.
 */
class PaaConfig(
    private val env: ChatEnv,
    val mainBizId: String,
    val reporter: TracingService?,
    val sceneConfig: QcInstallStateProvider?,
    val issueConfig: PaaRequestConfig,
    jsBridge: JsBridge?,
    val extra: CallbackRegistrar?,
    val chatConfig: UrlPreconnector?,

    val isEnableReport: Boolean
) {

    /**
     * Rebuilt from issueConfig on every read, not cached.
     */
    val baseUrl: String
        get() = issueConfig.getRequestUrl(env)

    val reportToken: String
        get() = issueConfig.getApiPath()

    val reportHost: String
        get() = when (env) {
            ClientBuilder.DAILY -> "https://report.daily.example"
            ClientBuilder.PRE -> "https://report.pre.example"
            else -> CMSService.getParamConfig("cms_chat_paa_report_host", null)
                ?: "https://report.example"
        }

    val reportPath: String
        get() = "/user_action/report"

    /** The chat host the alg provider binds its biz to: the bridge, when it is one (the builder gives none). */
    val chatHost: PaaChatHost? = jsBridge as? PaaChatHost

    /** The signed-in user's id ("" when signed out); the alg provider keeps its cache per user. */
    val userId: String
        get() = AccountManager.getInstance().uid ?: ""

    /**
     * Whether the alg provider prefetches as soon as it is made. The start (PaaConfigBuilder)
     * names no such option, so it does not; the first source added starts the prefetch.
     */
    val prefetchOnInit: Boolean
        get() = false

    /** The same configuration in the shape the pages' qc.paa service takes. */
    fun toReportConfig(): qc.paa.ReportConfig = qc.paa.reportConfigOf(this, env.value)
}
