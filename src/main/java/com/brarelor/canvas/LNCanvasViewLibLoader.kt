/*
 * Loads the editor's native bundle and points the native helper at its beauty and lighting model
 * resources, taking them either from downloaded, preloaded models or from bundled assets. Every
 * entry point lives on the companion object and shares one list of resource managers.
 * loadLibWithPriority is the main path: it may start resource loading, then makes sure the bundle
 * is installed, and then applies model paths through extractedSetResourcePath. Config values
 * decide whether preloading is allowed and whether each model comes from preload or from assets.
 */
package com.brarelor.canvas

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.talvovex.bundle.AudioBinderInterface
import com.talvovex.bundle.loader.CompletionCallback
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import cms.CmsConfig

class LNCanvasViewLibLoader private constructor(){
    companion object{
        /**
         * Holds at most one manager, added lazily by loadResource's coroutine. Whether it is empty
         * decides if extractedSetResourcePath uses preloaded paths or falls back to assets, and
         * release clears it.
         */
        private val mResourceList = CopyOnWriteArrayList<ASResourceManager>()

        /**
         * Load the editor algorithm library
         */
        fun loadLib(preloadBundle: Boolean = false, callback: CompletionCallback? = null) {
            AudioBinderInterface.getInstance().loadBundle(callback, preloadBundle)
        }

        /**
         * Loads the library; when not preloading, also switches to resource mode and loads model resources
         */
        fun loadLibWithPriority(callback: CompletionCallback?, preloadBundle: Boolean) {
            // A preload request stops here unless aseditor_bundle_preload is 1 (default 0), so in
            // that case the callback is never called.
            if (preloadBundle && !enablePreloadFetch()) {
                return
            }
            if (!preloadBundle) {
                // Set resource mode before the model resources are loaded
                LNCanvasNativeHelper.setResourceMode()
                // Resource loading only starts on a non-preload call, before the bundle check.
                loadResource()
            }
            // When the module is already installed, the callback runs before the paths are
            // applied. Otherwise the paths are applied before success is reported, and a failure
            // only forwards the code and message without setting any path.
            if (AudioBinderInterface.getInstance().isModuleInstall()){
                callback?.onSuccess()
                extractedSetResourcePath()
            } else {
                AudioBinderInterface.getInstance().loadBundle(object :CompletionCallback{
                    override fun onFail(errorCode: Int, msg: String?) {
                        callback?.onFail(errorCode,msg)
                    }
                    override fun onSuccess() {
                        extractedSetResourcePath()
                        callback?.onSuccess()
                    }
                },preloadBundle)
            }
        }


        /**
         * Applies the preloaded model paths, or falls back to asset resources when no resource manager exists
         */
        internal fun extractedSetResourcePath() {
            // An empty list means loadResource took the assets branch, or its coroutine has not
            // added a manager yet, so assets are loaded. Otherwise each model's path is set only
            // when its preload flag is 1, its model is ready and its path is non-null.
            if (mResourceList.isNotEmpty()) {
                if (isModelFromPreload()) {
                    if (AsResourceDownloadHelper.isModelReady()) {
                        AsResourceDownloadHelper.getModelPath()?.let { path ->
                            LNCanvasNativeHelper.setModelResourcePath(path)
                        }
                    }
                }
                if (isLhtnModelFromPreload()) {
                    if (AsResourceDownloadHelper.isLightingModelReady()) {
                        AsResourceDownloadHelper.getLightingModelPath()?.let { path ->
                            LNCanvasNativeHelper.setLightningModelResourcePath(path)
                        }
                    }
                }
            } else {
                LNCanvasNativeHelper.loadAssetsResource()
            }
        }

        /**
         * Load resources
         */
        private fun loadResource() {
            try {
                // Model preloading disabled: load directly from assets
                if (!isModelFromPreload()) {
                    LNCanvasNativeHelper.loadAssetsResource()
                    return
                }
                // The manager is created inside this coroutine. A path lookup that runs before the
                // coroutine adds it sees an empty list and uses assets.
                AppContextProvider.appScope().launch {
                    if (mResourceList.isEmpty()) mResourceList.add(ASResourceManager())
                    val aiResourceManager = mResourceList[0]
                    // A download is requested if either model is missing, even when the other one
                    // is ready.
                    if (!AsResourceDownloadHelper.isModelReady() || !AsResourceDownloadHelper.isLightingModelReady()) {
                        AsRDownloader.getInstance().initAndPreload()
                    }
                    // Path setting is switched to the main dispatcher, and it applies only the
                    // models that are ready when it runs.
                    MainScope().launch {
                        setModelResourcePath(aiResourceManager)
                    }
                }
            } catch (_: Throwable) {
            }
        }

        /**
         * Sets the paths of the beauty model and the lighting model, each only when it is ready.
         */
        internal fun setModelResourcePath(@Suppress("UNUSED_PARAMETER") resourceManager: ASResourceManager) {
            // The two models are handled independently, so a model that is not ready, or has a
            // null path, leaves only its own path unset.
            if (AsResourceDownloadHelper.isModelReady()) {
                AsResourceDownloadHelper.getModelPath()?.let { path ->
                    LNCanvasNativeHelper.setModelResourcePath(path)
                }
            }
            if (AsResourceDownloadHelper.isLightingModelReady()) {
                AsResourceDownloadHelper.getLightingModelPath()?.let { path ->
                    LNCanvasNativeHelper.setLightningModelResourcePath(path)
                }
            }
        }

        fun setupResource() {
            // Does nothing until loadResource's coroutine has created a manager.
            if (mResourceList.isNotEmpty()) {
                setModelResourcePath(mResourceList[0])
            }
        }

        fun getResource(): ASResourceManager? {
            return if (mResourceList.isNotEmpty()) {
                mResourceList[0]
            } else null
        }

        /**
         * Whether LHTN lighting model resource preloading is enabled (default true, config key aseditor_lhtn_model_preload)
         */
        fun isLhtnModelFromPreload(): Boolean = CmsConfig.getIntValue("aseditor_lhtn_model_preload", 1) == 1

        /**
         * Interface to check whether lib is available
         */
        fun isLibAvailable(): Boolean {
            return AudioBinderInterface.getInstance().isModuleInstall()
        }

        /**
         * Interface: release
         */
        fun release() {
            // The list is cleared only while the module is installed; otherwise the manager is
            // kept.
            if (isLibAvailable()) {
                mResourceList.clear()
            }
        }

        private fun enablePreloadFetch(): Boolean {
            // Whether the app config enables bundle preloading
            return CmsConfig.getIntValue("aseditor_bundle_preload", 0) == 1
        }

        fun isModelFromPreload(): Boolean {
            // Defaults to 1, so beauty model preloading is on unless the config holds some other
            // value.
            return CmsConfig.getIntValue("aseditor_beauty_model_preload", 1) == 1
        }
    }
}
