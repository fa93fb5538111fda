/*
 * A singleton loader for the live-photo split module. installAndInit installs the module through
 * the base class, initializes its interface on an IO scope and reports the result on the main
 * scope. createLivePhoto and isSupported then call the module's methods by reflection. Both return
 * false when no module is loaded or the reflective call throws.
 */
package com.talvovex.bundle

import android.content.Context
import android.util.Log
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.alrivik.bundle.AbsSplitLoader
import com.alrivik.bundle.AbsSplitLoader.InstallCallback
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LivephotoLoader private constructor() : AbsSplitLoader() {

    companion object {
        private val callbackScope: CoroutineScope = AppContextProvider.mainScope()
        private val initScope: CoroutineScope = AppContextProvider.ioScope()
        /**
         * The default lazy mode is synchronized, so concurrent getInstance calls share one
         * instance.
         */
        private val lazyInstance = lazy { LivephotoLoader() }

        fun getInstance(): LivephotoLoader {
            return lazyInstance.value
        }
    }

    override fun getModuleName(): String {
        return "livephotosdk"
    }

    override fun getModuleImplClass(): String {
        return "com.bririlin.livephotosdk.LivePhotoVendorSelector"
    }


    override fun getModuleEmptyImpl(): Any? {
        return null
    }

    override fun initModuleSuccess() {
        // Nothing to do once the module is initialized
    }

    fun installAndInit(callback: InstallCallback?, ignoreState: Boolean) {
        super.installModule(object : InstallCallback {
            override fun onSuccess() {
                // Initialization runs off the main thread, and onSuccess is posted to
                // callbackScope only after initInterfaceIfNeed returns without throwing.
                initScope.launch {
                    runCatching {
                        initInterfaceIfNeed()
                        callbackScope.launch {
                            callback?.onSuccess()
                        }
                    }.onFailure {
                        // Any exception from initialization becomes code -2, with a fixed message
                        // when the exception has none.
                        AppContextProvider.mainScope().launch {
                            callback?.onFail(-2, it.message ?: "init module failed")
                        }
                    }
                }
            }

            override fun onFail(code: Int, msg: String) {
                // Install failures are forwarded unchanged, on whatever thread the base class
                // invokes onFail.
                callback?.onFail(code, msg)
            }
        },ignoreState)
    }

    fun createLivePhoto(context: Context, imagePath: String, videoPath: String): Boolean {
        // This call relies on the module being loaded, so callers should wait for installAndInit
        // to succeed.
        val module = this.module ?: return false

        return try {
            // 反射调用实际方法
            val method = module::class.java.getMethod(
                "createLivePhoto",
                Context::class.java,
                String::class.java,
                String::class.java
            )
            // The comparison with true turns a null or non-Boolean return into false.
            method.invoke(module, context, imagePath, videoPath) == true

        } catch (e: Exception) {
            Log.e("LivephotoLoader", "Reflection call failed", e)
            false
        }
    }

    fun isSupported(context: Context): Boolean {
        val module = this.module ?: return false
        return try {
            // 反射调用实际方法
            val method = module::class.java.getMethod(
                "isLivePhotoSupported",
                Context::class.java
            )
            val result = method.invoke(module, context)
            Objects.toString(result)
            result == true

        } catch (e: Exception) {
            Log.e("LivephotoLoader", "Reflection call failed", e)
            false
        }
    }


    fun isModuleInstalled(): Boolean {
        // This is true only once the base class holds a module instance.
        return module != null
    }
}
