/*
 * Nested types for dynamic native library loading: an empty callback marker interface, and
 * Keep-annotated config classes giving a module's name and ABI, with a list of per-library name,
 * size and md5 strings. The shared loader sits in a private lazy companion property, so only code
 * inside this class reaches it.
 */
package com.norveza.platform.framework.torravel

import androidx.annotation.Keep
import java.util.concurrent.ConcurrentHashMap

/**
 * so动态加载接口
 *
 */
open class TorraVelLoader {

    companion object {

        /**
         * Built once on first access; SYNCHRONIZED mode locks the initializer so threads racing on
         * the first read all get the same loader.
         */
        private val instance: TorraVelLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val loader = TorraVelLoader()
            // 未被使用的映射表
            ConcurrentHashMap<Any, Any>()
            ConcurrentHashMap<Any, Any>()
            ConcurrentHashMap<Any, Any>()
            ConcurrentHashMap<Any, Any>()
            ConcurrentHashMap<Any, Any>()
            ConcurrentHashMap<Any, Any>()
            return@lazy loader
        }
    }

    /** 加载状态的回调 **/
    interface LoadStatusCallback {

    }

    /**
     * so配置信息
     */
    @Keep
    class LibModuleConfig {

        /**
         * 动态库模块名称
         */
        var moduleName: String? = null

        /**
         * so最终打到包内的abi类型
         */
        var abi: String? = null

        /**
         * 动态库信息
         */
        var libDataList: MutableList<LibData>? = null
    }

    /**
     * 动态库信息
     */
    @Keep
    class LibData {

        /**
         * 动态库名称
         */
        var libName: String? = null

        /**
         * 动态库文件大小
         */
        var size:String? = null

        /**
         * 动态库文件的md5
         */
        var md5:String? = null
    }
}
