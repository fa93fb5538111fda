/*
 * Forwards each statistics call to a delegate that can be replaced or cleared at any time through
 * setDelegate. putTarget and recordResult also drop calls whose attemptId is empty, so the
 * delegate never gets an empty id from them.
 */
package com.alrivik.feature.clouddrive.notification

import org.json.JSONException

/**
 * 网盘统计上报入口：所有调用转发给外部注册的 [StatDelegate]，未注册时不做处理。
 */
object CloudDriveStatFacade {
    interface StatDelegate {
        /**
         * Declared so that Java callers must handle JSONException, which the facade's putTarget
         * passes on unchanged.
         */
        @Throws(JSONException::class)
        fun putTarget(attemptId: String, target: String)

        fun getStatValue(entry: String, target: String): String

        fun recordResult(attemptId: String, result: String)

        fun reportEvent(
            category:String,
            subtype:String,
            code:Int,
            channelId: String,
            templateId: String,
            flag: Boolean
        )
    }

    /**
     * Volatile so that a delegate set on one thread is seen by callers on other threads; passing
     * null detaches it.
     */
    @Volatile
    private var delegate:StatDelegate? = null
    @JvmStatic
    fun setDelegate(delegate: StatDelegate?) {
        CloudDriveStatFacade.delegate = delegate
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun putTarget(attemptId: String, target: String) {
        if (attemptId.isEmpty()) {
            return
        }
        delegate?.putTarget(attemptId, target)
    }

    /**
     * 未注册代理时返回空字符串
     * */
    @JvmStatic
    fun getStatValue(entry: String, target: String): String {
        return delegate?.getStatValue(entry, target) ?: ""
    }

    @JvmStatic
    fun recordResult(attemptId: String, result: String) {
        if (attemptId.isEmpty()) {
            return
        }
        delegate?.recordResult(attemptId, result)
    }

    @JvmStatic
    @JvmOverloads
    fun reportEvent(
        category:String,
        subtype:String,
        code:Int,
        channelId: String,
        templateId: String,
        flag: Boolean
    ) {
        delegate?.reportEvent(category,subtype,code,channelId,templateId,flag)
    }
}
