/*
 * Holds a lazy ImageProcessor; setProvider must run before provider is first read.
 */
package app.bridge2

object ProviderHolder {
    private lateinit var lazyDelegate: Lazy<ImageProcessor>
    fun setProvider(delegate: Lazy<ImageProcessor>) { lazyDelegate = delegate }
    val provider: ImageProcessor get() = lazyDelegate.value
}
