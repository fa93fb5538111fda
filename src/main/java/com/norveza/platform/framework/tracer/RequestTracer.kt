/*
 * Emits span and event records to TracerService for a single request. Every record shares the
 * traceName, a traceId made once from traceName plus the creation time in milliseconds, and the
 * current url. Each report method sends one span named after prefix and a stage. Success, error,
 * exception, exit and abandon also call trackEvent. reportNetMiss sets statusSuffix, which goes
 * into the names of later terminal spans, and addParam changes the url seen by spans sent after
 * it.
 */
package com.norveza.platform.framework.tracer

import app.service.api.TracerService
import locator.ServiceLocator

/**
 * 通用网络请求埋点管理器
 * 使用builder模式传递traceName和prefix，数据手动管理
 *
 * @param traceName 追踪名称
 * @param prefix 事件前缀
 * @param url 请求URL
 */
class RequestTracer(
    traceName: String,
    prefix: String,
    url: String
) {
    
    private val traceName: String = traceName
    private val prefix: String = prefix
    private var url: String = url
    /**
     * E.g. traceName "login" created at time 12345 gives traceId "login12345".
     */
    private val traceId: String = traceName + System.currentTimeMillis()

    private val tracerApi = ServiceLocator.getService(TracerService::class.java)

    /**
     * Stays empty unless reportNetMiss runs, and only success, error, exception and exit put it in
     * their span names.
     */
    private var statusSuffix = "" // 状态后缀（如 "_netmiss"）

    /** 开始请求 */
    fun reportStart() {
        // Progress spans pass 1 and no reason, while netmiss, error, exception and exit pass 0
        // with a reason string.
        tracerApi.sendSpan(traceName, traceId, "${prefix}_start", url, null, 1, null)
    }

    /** 网络缺失 */
    fun reportNetMiss() {
        tracerApi.sendSpan(
            traceName,
            traceId,
            "${prefix}_netmiss",
            url,
            null,
            0,
            "no_net"
        )
        statusSuffix = "_netmiss"
    }

    /** 子线程开始 */
    fun reportSubthread() {
        tracerApi.sendSpan(traceName, traceId, "${prefix}_subthread", url, null, 1, null)
    }

    /** 网络请求完成 */
    fun reportResult() {
        tracerApi.sendSpan(traceName, traceId, "${prefix}_result", url, null, 1, null)

    }

    /** 请求成功 */
    fun reportSuccess() {
        // With prefix "login" this is "login_success", or "login_netmiss_success" after a network
        // miss.
        tracerApi.sendSpan(traceName, traceId, "$prefix${statusSuffix}_success", url, null, 1, null)
        tracerApi.trackEvent(traceName, traceId)
    }

    /** 请求错误 */
    fun reportError() {
        tracerApi.sendSpan(
            traceName,
            traceId,
            "$prefix${statusSuffix}_error",
            url,
            null,
            0,
            "error"
        )
        tracerApi.trackEvent(traceName, traceId)
    }

    /** 请求异常 */
    fun reportException() {
        tracerApi.sendSpan(
            traceName,
            traceId,
            "$prefix${statusSuffix}_exception",
            url,
            null,
            0,
            "exception"
        )
        tracerApi.trackEvent(traceName, traceId)
    }

    /** 请求退出 */
    fun reportExit() {
        tracerApi.sendSpan(
            traceName,
            traceId,
            "$prefix${statusSuffix}_exit",
            url,
            null,
            0,
            "exit"
        )
        tracerApi.trackEvent(traceName, traceId)
    }

    /** 请求放弃 */
    fun abandon() {
        // Unlike the other terminal spans, the name never includes statusSuffix.
        tracerApi.sendSpan(traceName, traceId, "${prefix}_abandon", url, null, 1, null)
        tracerApi.trackEvent(traceName, traceId)
    }

    /** 添加参数 */
    fun addParam(key: String, value: String): RequestTracer {
        val param = "$key=$value"
        // Values are appended unencoded: "a" gives "a?k=v", "a?" gives "a?k=v", and "a?x=1" gives
        // "a?x=1&k=v".
        url = when {
            url.endsWith("?") -> "$url$param"
            url.contains("?") -> "$url&$param"
            else -> "$url?$param"
        }
        return this
    }

}
