package app.bridge2

/**
 * The images that the generated-image cards show while they wait, as urls that the host
 * configuration sets; null when the host sets none.
 */
class ImageConfigHolder private constructor() {

    /** The placeholder shown while an image is generated. */
    fun getLoadingImage(): ValueHolder? = holder(KEY_LOADING_IMAGE)

    /** The image shown in a generated image's detail while it loads. */
    fun showDetailImage(): ValueHolder? = holder(KEY_DETAIL_IMAGE)

    /** The placeholder of a single generated image. */
    fun get(): ValueHolder? = holder(KEY_LOADING_IMAGE)

    private fun holder(key: String): ValueHolder? {
        val url = AiOfficeManagerProvider.getInstance().getConfigValue(key, "")
        return if (url.isEmpty()) null else ValueHolder(url, key, null, null)
    }

    companion object {
        private const val KEY_LOADING_IMAGE = "qk_ai_chat_gen_image_loading_url"
        private const val KEY_DETAIL_IMAGE = "qk_ai_chat_gen_image_detail_url"

        private val holder = ImageConfigHolder()

        @get:JvmName("instanceValue")
        val instance: ImageConfigHolder
            get() = holder

        fun getInstance(): ImageConfigHolder = holder
    }
}
