/*
 * Wraps a PlatformProvider and fetches each provider from it only on first access, caching the
 * result, null included, for the holder's lifetime. Each lazy property calls a companion resolve
 * function with this holder, and that function reads the matching getter on origin. Only four of
 * the six cached values have public getters.
 */
package data

import app.chat.model.CallbackRegistrar
import app.chat.model.IdProvider
import app.chat.model.JsBridge
import app.chat.model.LocationProvider
import app.chat.model.PlatformProvider
import app.chat.model.QcInstallStateProvider
import resource2.ResourceFetcher

/**
 * Holds lazily-initialized platform providers.
 */
class LazyOriginHolder(private val origin: PlatformProvider) {

    /**
     * The resource fetcher comes from origin.getSharedState(), not from a getter named after it.
     */
    private val lazyResourceFetcher by lazy { resolveResourceFetcher(this) }
    private val lazyLocationProvider by lazy { resolveLocationProvider(this) }
    private val lazyCallbackRegistrar by lazy { resolveCallbackRegistrar(this) }
    private val lazyInstallStateProvider by lazy { resolveInstallStateProvider(this) }
    private val lazyIdProvider by lazy { resolveIdProvider(this) }
    private val lazyJsBridge by lazy { resolveJsBridge(this) }

    fun getJsBridge(): JsBridge? = lazyJsBridge

    fun getIdProvider(): IdProvider? = lazyIdProvider

    fun getLocationProvider(): LocationProvider? = lazyLocationProvider

    fun getResourceFetcher(): ResourceFetcher? = lazyResourceFetcher

    companion object {
        @JvmStatic
        fun resolveResourceFetcher(holder: LazyOriginHolder): ResourceFetcher? =
            holder.origin.getSharedState()

        @JvmStatic
        fun resolveJsBridge(holder: LazyOriginHolder): JsBridge? =
            holder.origin.getBridge()

        @JvmStatic
        fun resolveIdProvider(holder: LazyOriginHolder): IdProvider? =
            holder.origin.getIdProvider()

        @JvmStatic
        fun resolveCallbackRegistrar(holder: LazyOriginHolder): CallbackRegistrar? =
            holder.origin.getCallbackRegistrar()

        @JvmStatic
        fun resolveInstallStateProvider(holder: LazyOriginHolder): QcInstallStateProvider? =
            holder.origin.getInstallStateProvider()

        @JvmStatic
        fun resolveLocationProvider(holder: LazyOriginHolder): LocationProvider? =
            holder.origin.getLocationProvider()
    }
}
