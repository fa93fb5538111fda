/*
 * Loads a bitmap for a ResInfo in a coroutine on the main dispatcher and reports the result to a
 * caller-supplied AbstractBitmapTarget. load first resolves the resource through resLoader. It
 * then picks a loader for the URI type from a fixed map and gives it a wrapping target. That
 * wrapper copies visibility, forwards each callback and logs the elapsed milliseconds. A null
 * ResInfo, or an exception thrown inside the coroutine, ends in the caller's onReset; for an
 * exception, LoadExceptionHandler logs it first.
 */
package com.alrivik.chat_native.config

import android.content.Context
import android.graphics.Bitmap
import logging.AppLogger
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.URIType
import com.alrivik.chat_native.config.download.AbstractBitmapTarget
import com.alrivik.chat_native.config.download.BitmapLoader
import com.alrivik.chat_native.config.download.LoadConfig
import com.alrivik.chat_native.config.download.ResLoader
import logging.Logger2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class BitmapLoaderImpl(
    val resLoader: ResLoader
) : BitmapLoader {

    /**
     * Every load call shares this scope; MainScope carries a SupervisorJob, so one failed load
     * does not cancel the other loads in flight.
     */
    private val scope: CoroutineScope = MainScope()

    /**
     * A new handler is built for each launch, so a failure is logged with the resInfo that caused
     * it and reaches that call's own target.
     */
    private class LoadExceptionHandler(
        private val resInfo: ResInfo,
        private val target: AbstractBitmapTarget
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val type = resInfo.type
            val uri = resInfo.uri
            AppLogger.error("ChatBitmapLoader", "load exception :type:${type} ${uri} -> ${exception.message}")
            Logger2.fail("loadResource error", exception)
            // The caller still gets a final callback when the exception stopped the loader from
            // sending one.
            target.onReset()
        }
    }

    /**
     * The map is keyed by URIType; a uriType that is null or not listed here finds no loader.
     */
    private val loaders: Map<URIType, ResourceLoader> = mapOf(
        URIType.ANDROID_DRAWABLE to DrawableLoader(),
        URIType.ANDROID_ASSET to AssetLoader(),
        URIType.STORAGE to StorageLoader(),
        URIType.URL to UrlLoader()
    )

    override fun load(context: Context, resInfo: ResInfo?, config: LoadConfig, target: AbstractBitmapTarget) {
        // A null resInfo resets the target at once, without launching a coroutine.
        if (resInfo == null) {
            target.onReset()
            return
        }
        // Adding the handler to the launch context routes uncaught exceptions from this coroutine
        // to it.
        val loadContext: CoroutineContext = Dispatchers.Main + LoadExceptionHandler(resInfo, target)
        scope.launch(loadContext) {
            val start = System.currentTimeMillis()
            val type = resInfo.type
            val uriType: URIType? = resInfo.uriType
            val uri = resInfo.uri
            AppLogger.info("ChatBitmapLoader", "load:type:[${type}:$uriType] $uri")
            // resLoader.load runs before the loader lookup, so its exceptions also go to
            // LoadExceptionHandler; resource.res is what the chosen loader receives.
            val resource = resLoader.load(resInfo)
            // A null or unmapped uriType yields null here; assertTrue reports it and the safe call
            // below then skips loading.
            val loader = loaders[resInfo.uriType]
            Logger2.assertTrue(loader != null)
            loader?.load(
                context,
                resInfo,
                resource.res,
                config,
                // Forwards every result to the caller's target and logs the elapsed time.
                object :AbstractBitmapTarget(target.width, target.height) {
                    // Each override copies this wrapper's visibility to the target before
                    // forwarding, then logs the time since launch; with start 1000 and now 1250 it
                    // logs [250].
                    override fun onRecycle() {
                        target.setVisible(isVisible())
                        target.onRecycle()
                        val finish = System.currentTimeMillis()-start
                        AppLogger.info("ChatBitmapLoader", "load clear [$finish]:type:${resInfo.type} ${resInfo.uri}")
                    }

                    override fun onReset() {
                        target.setVisible(isVisible())
                        target.onReset()
                        val finish = System.currentTimeMillis()-start
                        AppLogger.info("ChatBitmapLoader", "load fail [$finish]:type:${resInfo.type} ${resInfo.uri}")
                    }

                    // Also logs the bitmap's dimensions, for example size:200x100.
                    override fun onBitmap(bitmap: Bitmap) {
                        target.setVisible(isVisible())
                        target.onBitmap(bitmap)
                        val finish = System.currentTimeMillis()-start
                        AppLogger.info("ChatBitmapLoader", "load finish [$finish]:type:${resInfo.type} size:${bitmap.width}x${bitmap.height} ${resInfo.uri} ")
                    }
                }
            )
        }
    }
}
