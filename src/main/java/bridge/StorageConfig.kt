package bridge

import app.bridge4.AppConfigProxy

/**
 * The storage side of the asset requests: the bucket an asset call names is the app's SDK
 * version, the same value the asset page query sends as its bucket.
 */
object StorageConfig {

    @JvmStatic
    fun bucket(): String = AppConfigProxy.getSdkVersion()
}
