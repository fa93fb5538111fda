package app.bridge2

object PlayerHolder {
    private lateinit var lazyDelegate: Lazy<CropQuad>

    fun init(delegate: Lazy<CropQuad>) {
        lazyDelegate = delegate
    }

    /**
     * Calling get() before init() throws, because the Lazy is only read here.
     */
    fun get(): CropQuad = lazyDelegate.value
}
