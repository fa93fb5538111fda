/*
 * Starts a duration trace with TracerService as soon as it is constructed. It then collects query
 * parameters and a base url. build(prefix) joins them into a TraceConfig, which can create
 * RequestTracer instances.
 */
package com.norveza.platform.framework.tracer

import app.service.api.TracerService
import locator.ServiceLocator

/**
 * 通用埋点组装工具
 * 提供统一的埋点参数组装逻辑，支持不同的URL格式
 */
class TraceBuilder(private val traceName: String, duration: Double) {

    /**
     * One value per key; putParam replaces an existing value and returns the old one, or null for
     * a new key.
     */
    private val params = mutableMapOf<String, String>()
    private var baseUrl: String = "http://default.example"
    
    init {
        // 创建追踪器
        val trackerService = ServiceLocator.getService(TracerService::class.java)
        // The interface's default chunking (120000 ms chunks, at most 20, 300000 ms apart).
        trackerService.traceDuration(traceName, duration, 120000, 20, 300000)
    }


    fun putParam(key: String, value: String): String? {
        return params.put(key, value)
    }
    
    fun setBaseUrl(url: String) { baseUrl = url }
    
    /**
     * 构建完整的追踪配置
     */
    fun build(prefix: String): TraceConfig {
        val fullUrl = if (params.isEmpty()) baseUrl
        else {
            // reduce cannot fail here because the map was checked as non-empty; pairs follow
            // insertion order, e.g. a=1 then b=2 gives "a=1&b=2".
            val paramString = params.map { "${it.key}=${it.value}" }.reduce { a, b -> "$a&$b" }
            when {
                baseUrl.endsWith("?") -> "${baseUrl}$paramString"
                baseUrl.contains("?") -> "${baseUrl}&$paramString"
                else -> "${baseUrl}?$paramString"
            }
        }
        return TraceConfig(traceName, prefix, fullUrl)
    }
}
