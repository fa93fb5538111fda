package com.uc.mirror.enhance

import android.webkit.ValueCallback
import com.uc.mirror.CastSession
import com.uc.mirror.ProjManager
import com.uc.mirror.VideoCastInfo

/**
 * Plain stand-in for the cast proxy of the player engine, the library that turns a video url into
 * an enhanced stream a cast device can play; the tree does not hold that library. No library is
 * loaded, and every url is handed back as it was given, which [ProjEnhanceImpl] reads as "the
 * proxy could not enhance it" (local videos then go to the local video server).
 */
class ProjProxyManager private constructor() {

    /** The path of the loaded proxy library; null, as none is loaded. */
    fun getLibPath(): String? = null

    /**
     * Asks the proxy for the enhanced url of [url]; [callback] gets the url to play, here [url]
     * itself, at once.
     */
    fun requestEnhanceUrl(
        url: String,
        info: CastSession,
        enhanceConfig: VideoCastInfo?,
        enabled: Boolean,
        speed: Float,
        callback: ValueCallback<String>,
        listener: ProjManager.EnhanceListener?
    ) {
        callback.onReceiveValue(url)
    }

    companion object {
        private val instance = ProjProxyManager()

        @JvmStatic
        fun getInstance(): ProjProxyManager = instance
    }
}
