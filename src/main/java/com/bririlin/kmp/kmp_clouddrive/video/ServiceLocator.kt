/*
 * Maps a KClass to one implementation: register stores or replaces it, and get casts it back or
 * throws IllegalStateException.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import kotlin.reflect.KClass

/**
 * 播放器模块内的服务注册表：按接口类型登记实现，之后按类型取用。
 */
object ServiceLocator {
    /**
     * A concurrent map, so register and get may run on different threads; lookup uses the exact
     * KClass key.
     */
    private val services = java.util.concurrent.ConcurrentHashMap<KClass<*>, Any>()

    /** 登记 type 的实现，已有的实现会被替换 */
    @JvmStatic
    fun <T : Any> register(type: KClass<T>, impl: T) {
        services[type] = impl
    }

    /** 取 type 的实现；未登记时抛出 IllegalStateException */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(type: KClass<T>): T =
        services[type] as? T ?: throw IllegalStateException("no service registered for ${type.qualifiedName}")
}
