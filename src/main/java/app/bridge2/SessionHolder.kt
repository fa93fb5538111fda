package app.bridge2

object SessionHolder {
    private lateinit var lazyDelegate: Lazy<AnimationEndListener>

    fun init(delegate: Lazy<AnimationEndListener>) {
        lazyDelegate = delegate
    }

    /**
     * Calling get() before init() throws, because the Lazy is only read here.
     */
    fun get(): AnimationEndListener = lazyDelegate.value
}
