package featuregate

/**
 * Gates of the AI studio home: the retouch tab (home mode 3) and the recommend tab (home mode 4).
 * The tree names no remote switch for them, so each stays at its default, off, until set here;
 * the value is held in memory.
 */
object FeatureGate {

    @Volatile
    private var retouchEnabled = false

    @Volatile
    private var recommendEnabled = false

    fun isRetouchEnabled(): Boolean = retouchEnabled

    fun setRetouchEnabled(enabled: Boolean) {
        retouchEnabled = enabled
    }

    fun isRecommendEnabled(): Boolean = recommendEnabled

    fun setRecommendEnabled(enabled: Boolean) {
        recommendEnabled = enabled
    }

    /**
     * Whether this device may run the on-device subject life model. The tree names no remote
     * switch or device rule for it, so it stays off until set.
     */
    @Volatile
    private var supported = false

    @JvmStatic
    fun isSupported(): Boolean = supported

    @JvmStatic
    fun setSupported(value: Boolean) {
        supported = value
    }
}
