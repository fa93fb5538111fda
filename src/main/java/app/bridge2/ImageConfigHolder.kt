package app.bridge2

/**
 * The images that the generated-image cards show while they wait. The tree names neither their
 * urls nor remote keys for them, so each stays absent (null).
 */
class ImageConfigHolder private constructor() {

    /** The placeholder shown while an image is generated. */
    fun getLoadingImage(): ValueHolder? = LOADING_IMAGE

    /** The image shown in a generated image's detail while it loads. */
    fun showDetailImage(): ValueHolder? = DETAIL_IMAGE

    /** The placeholder of a single generated image. */
    fun get(): ValueHolder? = LOADING_IMAGE

    companion object {
        private val LOADING_IMAGE: ValueHolder? = null
        private val DETAIL_IMAGE: ValueHolder? = null

        private val holder = ImageConfigHolder()

        @get:JvmName("instanceValue")
        val instance: ImageConfigHolder
            get() = holder

        fun getInstance(): ImageConfigHolder = holder
    }
}
