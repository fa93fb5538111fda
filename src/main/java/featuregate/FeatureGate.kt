package featuregate

/**
 * Gates of the AI studio home: the retouch tab (home mode 3) and the recommend tab (home mode 4),
 * and whether this device may run the on-device subject life model. The tree names no remote
 * switch or device rule for them and nothing sets them, so each stays at its default, off.
 */
object FeatureGate {

    fun isRetouchEnabled(): Boolean = false

    fun isRecommendEnabled(): Boolean = false

    @JvmStatic
    fun isSupported(): Boolean = false
}
