package com.norveza.platform.framework.tracer

/**
 * 网络请求追踪配置类
 * 简化配置过程，提供默认创建函数
 */
class TraceConfig(
    /** 追踪名称，用于标识整个请求链路 */
    private val traceName: String, 
    /** 事件前缀，用于标识特定操作 */
    private val prefix: String, 
    /** 请求URL */
    private val url: String
) {

    /**
     * 创建RequestTracer实例
     */
    fun createTracer(): RequestTracer = RequestTracer(traceName, prefix, url)

}
