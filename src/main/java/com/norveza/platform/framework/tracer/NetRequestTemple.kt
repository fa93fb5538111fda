/*
 * Runs a caller-supplied action through the TrackerService, reports each stage to an optional
 * RequestTracer, and hands the result to a callback that is looked up only at delivery time. The
 * chained setters must be called before start(). start() first checks the network: if there is
 * none, it reports the miss and delivers (null, false) at once. Otherwise it runs the action
 * inside postDelayed, then, inside post, lets abandonIf drop the result or deferIf park it in
 * pendingResult until flushPendingResult() is called.
 */
package com.norveza.platform.framework.tracer

import android.os.Looper
import app.service.api.TrackerService
import locator.ServiceLocator

class NetRequestTemple<R>() {
    private var tracer: RequestTracer? = null
    /**
     * The action returns (result, success); a null return is treated as (null, false) when the
     * request runs.
     */
    private var action: (() -> Pair<R?, Boolean>?)? = null

    // 延迟+条件拦截相关字段
    private var abandonCondition: (() -> Boolean)? = null
    private var deferCondition: (() -> Boolean)? = null
    /**
     * Holds only the latest deferred result; a second deferred delivery overwrites the first.
     */
    private var pendingResult: Pair<R?, Boolean>? = null
    /**
     * Called at send time, not at setup, so a callback that has since become null leads to
     * reportExit instead of a delivery.
     */
    private var callbackProvider: (() -> ((R?) -> Unit)?)? = null

    // 统一的结果发送逻辑
    private fun sendResult(result: R?, success: Boolean) {
        val sendTask: () -> Unit = {
            // 从回调提供者获取回调函数
            val actualCallback = callbackProvider?.invoke()
            if (actualCallback != null) {
                // Reporting happens only after the callback returns; if the callback throws, the
                // exception is reported and then rethrown to the caller of sendTask.
                try {
                    actualCallback(result)
                    // 区分成功、错误和异常
                    if (result != null && success) {
                        tracer?.reportSuccess()
                    } else {
                        tracer?.reportError()
                    }
                } catch (e: Exception) {
                    // 有回调但发生异常
                    tracer?.reportException()
                    throw e
                }
            } else {
                tracer?.reportExit() // 退出原因：没有回调函数
            }
        }

        // 确保回调在主线程执行
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        // On the main looper's thread the task runs inline; on any other thread it is handed to
        // TrackerService.post.
        if (isMainThread) {
            sendTask()
        } else {
            ServiceLocator.getService(TrackerService::class.java).post { sendTask() }
        }
    }

    fun abandonIf(provider: () -> Boolean): NetRequestTemple<R> {
        abandonCondition = provider
        return this
    }

    fun deferIf(provider: () -> Boolean): NetRequestTemple<R> {
        deferCondition = provider
        return this
    }

    /**
     * Sends the parked result once and clears it; does nothing if nothing is pending, and does not
     * re-check the abandon condition.
     */
    fun flushPendingResult() {
        pendingResult?.let { (result, success) ->
            sendResult(result, success)
        }
        pendingResult = null
    }

    fun withAction(provider: () -> Pair<R?, Boolean>?): NetRequestTemple<R> {
        action = provider
        return this
    }

    fun withTracer(tracer: RequestTracer?): NetRequestTemple<R> {
        this.tracer = tracer
        return this
    }

    fun withCallbackProvider(provider: () -> ((R?) -> Unit)?): NetRequestTemple<R> {
        callbackProvider = provider
        return this
    }

    fun start() {
        tracer?.reportStart()

        val trackerService = ServiceLocator.getService(TrackerService::class.java)
        val networkService = ServiceLocator.getService(TrackerService::class.java)

        // 先检查网络状态
        if (!networkService.isNetworkConnected()) {
            // 网络不可用，直接发送网络缺失埋点并返回false
            tracer?.reportNetMiss()

            // reportNetMiss has already set the tracer's "_netmiss" suffix, so this delivery
            // reports e.g. prefix_netmiss_error, or prefix_netmiss_exit if there is no callback.
            sendResult(null, false)
            return
        }

        // 网络可用，执行事务
        trackerService.postDelayed({
            tracer?.reportSubthread()
            val (result, success) = action?.invoke() ?: Pair(null, false)

            tracer?.reportResult()

            trackerService.post {
                // 首先检查是否应该放弃
                if (abandonCondition?.invoke() == true) {
                    tracer?.abandon()
                    return@post // 直接返回，什么都不做
                }

                // 检查是否应该延迟
                if (deferCondition?.invoke() == true) {
                    pendingResult = Pair(result, success)
                    return@post
                }

                sendResult(result, success)
            }
        })
    }

}
