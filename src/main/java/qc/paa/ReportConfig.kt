/*
 * Carries the settings the PAA service is built with and derives report endpoints from them. The
 * API base and issue tag come from issueConfig, and the report host depends on which environment
 * is current, compared against ClientBuilder's daily and pre environments.
 */
package qc.paa

import app.qa.ChatTracker
import app.qa.ClientBuilder
import app.qa.InstallStateProvider
import app.qa.ListenerRegistrar
import app.qa.MessageBridge
import app.qa.QcEnv
import com.bririlin.kmp.base.cms.CMSService
import com.alrivik.feature.aichat.UrlPreconnector
import com.alrivik.feature.aichat.SelectIdxComparator

class ReportConfig (
    private val curEnv: QcEnv,
    val mainBizId: String,
    val callback: ChatTracker? ,
    val reporter: InstallStateProvider?,
    val issueConfig: SelectIdxComparator,
    messageBridge: MessageBridge?,
    val interceptor: ListenerRegistrar?,
    val header: UrlPreconnector?,
    val debug: Boolean,
    /** The start's configuration this one was built from (null when built by ReportConfigBuilder). */
    val paaConfig: app.source.PaaConfig? = null,
) {
    val issueTag: String
        get() = issueConfig.getIssueTag()
    fun getApiBase(): String {
        return issueConfig.getApiBase(curEnv)
    }
    fun getReportPath(): String {
        return "/user_action/report"
    }
    /**
     * Daily and pre environments get fixed hosts; any other environment reads
     * cms_chat_paa_report_host from CMS and falls back to the default host when that returns null.
     */
    fun getReportHost(): String {
        return if (curEnv == ClientBuilder.getDailyEnv()) {
            "https://daily.report.example"
        } else if (curEnv == ClientBuilder.getPreEnv()) {
            "https://pre.report.example"

        } else {
            CMSService.getParamConfig("cms_chat_paa_report_host", null) ?: "https://report.example"
        }
    }
}
