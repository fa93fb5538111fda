/*
 * Gives script callers typed configuration reads: each method passes the key and default straight
 * to the matching CmsConfig getter, with no checks of its own.
 */
package com.alrivik.base.ubox.injectobj

import androidx.annotation.Keep
import cms.CmsConfig

@Keep
class UBoxCdProxyObj {
    fun getBoolProxy(key: String?, defaultValue: Boolean): Boolean {
        return CmsConfig.getBool(key, defaultValue)
    }

    /**
     * JS调用Android获取浮点值
     */
    fun getFloatProxy(key: String?, defaultValue: Float): Float {
        return CmsConfig.getFloat(key, defaultValue)
    }

    /**
     * JS调用Android获取整形值
     */
    fun getIntProxy(key: String?, defaultValue: Int): Int {
        return CmsConfig.getInt(key, defaultValue)
    }

    /**
     * JS调用Android获取字符串
     */
    fun getStringProxy(key: String?, defaultValue: String?): String {
        return CmsConfig.getParam(key, defaultValue)
    }
}
