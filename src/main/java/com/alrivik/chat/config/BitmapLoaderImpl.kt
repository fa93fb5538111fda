/*
 * Loads a bitmap for a ResInfo on a background coroutine. resLoader first fetches the resource,
 * then the launcher chosen by the resInfo's uriType turns it into a bitmap. The launcher reports
 * through a wrapping DownloadOptions that copies isLoaded onto the caller's target, forwards the
 * callback and logs the elapsed time. A null resInfo fails the target at once, without launching
 * anything. Uncaught exceptions in the coroutine go to ExceptionHandler2, which logs them and
 * fails the target.
 */
package com.alrivik.chat.config

import android.content.Context
import android.graphics.Bitmap
import com.alrivik.chat.config.download.BitmapLoader
import com.alrivik.chat.config.download.DownloadOptions
import com.alrivik.chat.config.download.LoadConfig
import com.alrivik.chat.config.download.ResLoader
import logging.Logger2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.AppLogger

class BitmapLoaderImpl constructor(val resLoader: ResLoader) : BitmapLoader {

    /**
     * One scope is shared by every load. MainScope uses a supervisor job, so one failed load does
     * not cancel the others.
     */
    private val scope = MainScope()

    /**
     * Each URI kind maps to its own launcher. The lookup below is by resInfo.uriType.
     */
    private val loaders: Map<URIType, DownloadLauncher> = linkedMapOf(
        URIType.ANDROID_DRAWABLE to DrawableLoader(),
        URIType.ANDROID_ASSET to AssetLoader(),
        URIType.STORAGE to BitmapImageLoader(),
        URIType.URL to ChatImageLoader(),
    )

    override fun load(
        context: Context,
        resInfo: ResInfo?,
        config: LoadConfig,
        target: DownloadOptions
    ) {
        // With no resInfo there is nothing to fetch, so the target fails synchronously on the
        // caller's thread.
        resInfo ?: kotlin.run {
            target.onFail()
            return
        }
        // Dispatchers.Default replaces MainScope's main dispatcher, so the fetch runs off the main
        // thread. The handler carries resInfo and target so it can report the failure.
        scope.launch(Dispatchers.Default + ExceptionHandler2(CoroutineExceptionHandler, resInfo, target)) {
            // The time is taken before resLoader.load, so every logged elapsed time covers both
            // the fetch and the launcher's work.
            val startTime = System.currentTimeMillis()
            val type = resInfo.type
            val uriType = resInfo.uriType
            val uri = resInfo.uri
            AppLogger.info("ChatBitmapLoader", "load:type:[${type}:${uriType}] $uri")
            val result = resLoader.load(resInfo)
            val launcher = loaders[resInfo.uriType]
            Logger2.check(launcher != null)
            launcher?.launch(
                context, resInfo, result.resource, config,
                object : DownloadOptions(target.getWidth(), target.getHeight()) {
                    override fun onClear() {
                        target.isLoaded = isLoaded
                        target.onClear()
                        val elapseTime = System.currentTimeMillis() - startTime
                        AppLogger.info("ChatBitmapLoader", "load clear [${elapseTime}]:type:${resInfo.type} ${resInfo.uri}")
                    }

                    override fun onFail() {
                        target.isLoaded = isLoaded
                        target.onFail()
                        val elapseTime = System.currentTimeMillis() - startTime
                        AppLogger.info("ChatBitmapLoader", "load fail [${elapseTime}]:type:${resInfo.type} ${resInfo.uri}")
                    }

                    override fun onFinish(resource: Bitmap) {
                        target.isLoaded = isLoaded
                        target.onFinish(resource)
                        val elapseTime = System.currentTimeMillis() - startTime
                        AppLogger.info("ChatBitmapLoader", "load finish [${elapseTime}]:type:${resInfo.type} size:${resource.width}x${resource.height} ${resInfo.uri} ")
                    }
                }
            )
        }
    }

    /**
     * CoroutineExceptionHandler.Key is passed in, so the coroutine context treats this element as
     * its exception handler.
     */
    class ExceptionHandler2(
        key: CoroutineExceptionHandler.Key,
        private val resInfo: ResInfo,
        private val target: DownloadOptions
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AppLogger.error("ChatBitmapLoader", "load exception :type:${resInfo.type} ${resInfo.uri} -> ${exception.message}")
            Logger2.error("loadResource error", exception)
            target.onFail()
        }
    }
}
