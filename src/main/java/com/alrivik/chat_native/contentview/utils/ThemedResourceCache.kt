package com.alrivik.chat_native.contentview.utils

import android.content.Context
import com.alrivik.ui.resource.ResourceUtil
import settings.AppSettings

/**
 * 主题资源缓存，只缓存一份资源，取出后立即释放。
 *
 * ThemedResourceCache 是一个封装了主题资源缓存功能的工具类，它允许在存在启用资源缓存时创建并缓存
 * 带有主题信息的资源。当主题信息发生变化时，缓存的资源会被重新创建。
 * 该类是泛型的，可以用于任何类型的缓存资源。
 *
 */
abstract class ThemedResourceCache<T> {

    // 缓存的主题资源
    private var themedValue: Pair<Int, T>? = null

    // 是否启用资源缓存
    private var cacheEnabled: Boolean = AppSettings.isResourceCacheEnabled()

    /**
     * 创建新的主题资源
     */
    abstract fun createValue(context: Context): T

    /**
     * 获取缓存的主题资源，如果没有缓存或缓存无效，则创建新的资源；取出后清空缓存
     */
    fun getOrCreate(context: Context): T {
        // Holds a single use. A cached value is handed out at most once, and later calls create a
        // fresh one until refresh() runs again.
        return if (themedValue != null) {
            // The value is stale if ResourceUtil.getThemeType() differs from the key stored at
            // refresh(). A stale value is rebuilt instead of returned.
            val value = if (themedValue?.first != ResourceUtil.getThemeType()) {
                createValue(context)
            } else {
                themedValue!!.second
            }

            // The cache is cleared whether the value was reused or recreated.
            themedValue = null
            value

        } else {
            createValue(context)
        }
    }

    /**
     * 启用缓存且尚无缓存时，预先创建并缓存资源
     * @param context 用于创建资源的上下文
     */
    fun refresh(context: Context) {
        // cacheEnabled is read once at construction, so later setting changes don't affect this
        // instance. An existing entry is never overwritten here.
        if (cacheEnabled && themedValue == null) {
            val created = createValue(context)
            themedValue = Pair(ResourceUtil.getThemeType(), created)
        }
    }

    /**
     * 获取当前缓存的资源
     */
    fun getCached(): T? = themedValue?.second

    /**
     * 清空缓存的资源
     */
    fun clear() {
        themedValue = null
    }
}
