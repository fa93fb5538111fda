/*
 * Collects optional report settings through setters and assembles a ReportConfig in build. The
 * environment defaults to the online one and debug to true. issueConfig must be assigned before
 * build, because reading the unset lateinit property throws UninitializedPropertyAccessException.
 */
package qc.paa

import app.qa.ChatTracker
import app.qa.ClientBuilder
import app.qa.InstallStateProvider
import app.qa.ListenerRegistrar
import app.qa.QcEnv
import com.alrivik.feature.aichat.UrlPreconnector
import com.alrivik.feature.aichat.SelectIdxComparator

class ReportConfigBuilder(
    private val mainBizId: String
) {
    lateinit var issueConfig: SelectIdxComparator
    private var callback: ChatTracker? = null
    private var reporter: InstallStateProvider? = null
    private var interceptor: ListenerRegistrar? = null
    private var header: UrlPreconnector? = null
    private var curEnv: QcEnv = ClientBuilder.getOnlineEnv()
    private var open: Boolean = true
    fun build(): ReportConfig {
        return ReportConfig(
            curEnv,
            mainBizId,
            callback,
            reporter,
            issueConfig,
            null,
            interceptor,
            header,
            open
        )

    }


    /**
     * Stored in open, which build passes as the debug argument.
     */
    fun setDebug(open: Boolean) {
        this.open = open
    }

    fun setCallback(callback: ChatTracker?) {
        this.callback = callback
    }

    fun setHeader(header: UrlPreconnector?) {
        this.header = header
    }

    fun setReporter(reporter: InstallStateProvider?) {
        this.reporter = reporter
    }

    fun setEnv(curEnv: QcEnv) {
        this.curEnv = curEnv
    }

    fun setInterceptor(interceptor: ListenerRegistrar?) {
        this.interceptor = interceptor
    }

}
