/*
 * Routes log messages to one of two replaceable callbacks, chosen by a single enabled flag; both
 * callbacks start as no-ops, so nothing is emitted until a caller installs one.
 */
package com.alrivik.feature.aipicvideo

/**
 * 日志分发工具类
 *
 * - 启用时通过错误回调输出日志
 * - 禁用时通过信息回调输出日志
 *
 * 默认处于启用状态
 */
object MivoViaDebugLogger {

    private var enabled: Boolean = true
    private var errorCallback: (String?) -> Unit = {}
    private var infoCallback: (String?) -> Unit = {}

    /**
     * 重置为默认配置
     */
    fun reset() {
        enabled = true
        infoCallback = {}
        errorCallback = {}
    }

    /**
     * 获取当前启用状态
     */
    fun isEnabled(): Boolean = enabled

    /**
     * 根据enabled状态决定使用哪个回调
     */
    fun dispatchLog(msg: String?) {
        // While enabled is true, which is the default and the state after reset, every message
        // goes to errorCallback; setEnabled(false) sends them to infoCallback instead.
        if (enabled) errorCallback(msg) else infoCallback(msg)
    }

    /**
     * 设置错误回调函数
     */
    fun setErrorCallback(callback: (String?) -> Unit) {
        errorCallback = callback
    }

    /**
     * 设置信息回调函数
     */
    fun setInfoCallback(callback: (String?) -> Unit) {
        infoCallback = callback
    }

    /**
     * 设置启用状态
     */
    fun setEnabled(enable: Boolean) {
        enabled = enable
    }
}
