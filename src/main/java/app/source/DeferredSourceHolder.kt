/*
 * Holds registered callbacks until flush, then gives each one the current resolver, while
 * callbacks registered after flush get it at once. Each registration also receives the ready flag
 * as its enabled state, so setOutput should precede flush.
 */
package app.source

import app.chat.model.CallbackRegistrar
import app.chat.model.NuDataCallback
import app.chat.model.NuDataResolver

/**
 * 延迟启用数据回调注册器.
 *
 * 防止重复启动.
 */
open class DeferredSourceHolder: CallbackRegistrar {

    private var started = false
    private var ready = true
    private val pendingProviders = mutableListOf<NuDataCallback>()
    private var output: NuDataResolver? = null

    /**
     * 启动并把暂存的回调统一设置输出，只执行一次.
     */
    fun flush() {
        if (started) {
            return
        }
        // Set before resolving so that later calls, even reentrant ones, return early.
        started = true
        val list = pendingProviders.toList()
        pendingProviders.clear()
        list.forEach {
            it.setResolver(output)
        }
    }

    /**
     * 设置管理器的数据输出地方.
     */
    fun setOutput(resolver: NuDataResolver?) {
        output = resolver
    }

    /**
     * 注册回调.
     */
    override fun registerCallback(sourceProvider: NuDataCallback) {
        // The enabled state is read only at registration, so later setReady calls don't reach
        // callbacks already registered.
        sourceProvider.setEnabled(ready)
        if (started) {
            sourceProvider.setResolver(output)
        } else {
            // 尚未启动时先把回调保存下来，在 flush 时统一设置输出.
            pendingProviders.add(sourceProvider)
        }
    }

    /**
     * 是否就绪.
     */
    val isReady: Boolean
        get() = ready

    /**
     * 设置是否就绪.
     */
    fun setReady(ready: Boolean) {
        this.ready = ready
    }
}
