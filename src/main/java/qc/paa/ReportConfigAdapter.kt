/*
 * Turns the start's PaaConfig into a ReportConfig, wrapping each start object in a small private
 * adapter for the interface the PAA service expects. Each adapter keeps only the object it wraps
 * and forwards every call to it, so a value is read again on each call and nothing is cached here.
 * Settings that are null in the PaaConfig stay null in the ReportConfig instead of getting an
 * adapter.
 */
package qc.paa

import app.chat.model.CallbackRegistrar
import app.chat.model.NuDataCallback
import app.chat.model.NuDataResolver
import app.chat.model.QcInstallStateProvider
import app.chat.model.TracingService
import app.qa.ChatTracker
import app.qa.ConfigListener
import app.qa.DataSourceResolver
import app.qa.InstallStateProvider
import app.qa.ListenerRegistrar
import app.qa.QcEnv
import app.qc.trace.SpanHolder
import app.source.PaaConfig
import com.alrivik.feature.aichat.PaaRequestConfig
import com.alrivik.feature.aichat.SelectIdxComparator

/**
 * The [ReportConfig] of the pages' PAA service built from the [PaaConfig] the start hands to
 * app.source.PaaServiceHolder, so both holders serve one configuration. Each setting is passed
 * through to the same-meaning member of the start's objects.
 */
fun reportConfigOf(config: PaaConfig, envValue: String): ReportConfig = ReportConfig(
    QcEnv(envValue),
    config.mainBizId,
    config.reporter?.let { TracingChatTracker(it) },
    config.sceneConfig?.let { InstalledState(it) },
    RequestIssueConfig(config.issueConfig),
    null,
    config.extra?.let { CallbackListenerRegistrar(it) },
    config.chatConfig,
    config.isEnableReport,
    config
)

/**
 * Each ChatTracker call goes to the matching TracingService member, so the chat id is
 * tracing.sessionId as read at the time of the call.
 */
internal class TracingChatTracker(private val tracing: TracingService) : ChatTracker {
    override fun getChatId(): String = tracing.sessionId

    override fun trackEvent(eventName: String, data: Map<String, String>) {
        tracing.recordEvent(eventName, data)
    }

    override fun log(message: String, level: String) {
        tracing.log(message, level)
    }

    override fun startChatContextSpan(
        traceId: String,
        spanId: String,
        reqId: String?,
        startTime: Long?,
        extraData: Map<String, String>?,
        chatId: String?
    ): SpanHolder = tracing.startChatContextSpan(traceId, spanId, reqId, startTime, extraData, chatId)

    override fun finishSpan(trace: SpanHolder, success: Boolean, data: Map<String, String>?) {
        tracing.endSpan(trace, success, data)
    }
}

/**
 * Reads provider.installState on every call, so a later change in the provider is seen at once.
 */
private class InstalledState(private val provider: QcInstallStateProvider) : InstallStateProvider {
    override fun getInstallState() = provider.installState
}

private class RequestIssueConfig(private val request: PaaRequestConfig) : SelectIdxComparator {
    /**
     * The issue tag and the API base both come from the same PaaRequestConfig.
     */
    override fun getIssueTag(): String = request.getApiPath()

    /**
     * QcEnv is rebuilt as a ChatEnv from its value string before the request URL is asked for.
     */
    override fun getApiBase(env: QcEnv): String = request.getRequestUrl(app.chat.model.ChatEnv(env.value))
}

private class CallbackListenerRegistrar(private val registrar: CallbackRegistrar) : ListenerRegistrar {
    override fun addListener(config: ConfigListener) {
        // Each addListener call registers a new callback object, and that object forwards both of
        // its events to the given ConfigListener.
        registrar.registerCallback(object : NuDataCallback {
            override fun setResolver(resolver: NuDataResolver?) {
                // A null resolver is passed on as null; otherwise each DataSourceResolver lookup
                // calls resolveData with the same type and host.
                config.onResolverChanged(resolver?.let { r -> DataSourceResolver { type, host -> r.resolveData(type, host) } })
            }

            override fun setEnabled(enabled: Boolean) {
                config.onEnabledChanged(enabled)
            }
        })
    }
}
