package com.talvovex.bundle

import com.alrivik.bundle.AbsSplitLoader
import com.talvovex.bundle.loader.CompletionCallback

/**
 * Loader of the canvas editor's algorithm bundle, the module that holds
 * com.brarelor.canvas.LBResourceManager (which LNCanvasNativeHelper reaches by reflection).
 */
class AudioBinderInterface private constructor() : AbsSplitLoader() {

    companion object {
        private val lazyInstance = lazy { AudioBinderInterface() }

        @JvmStatic
        fun getInstance(): AudioBinderInterface = lazyInstance.value
    }

    override fun getModuleName(): String = "lncanvas"

    override fun getModuleImplClass(): String = "com.brarelor.canvas.LBResourceManager"

    override fun getModuleEmptyImpl(): Any? = null

    override fun initModuleSuccess() {
    }

    /**
     * Installs the bundle; the callback hears the result on the main thread. A preload asks for
     * the same install, only no caller is waiting on it.
     */
    fun loadBundle(callback: CompletionCallback?, preloadBundle: Boolean) {
        installModule(callback, false)
    }
}
