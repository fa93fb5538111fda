package imagegen

import preview.FilePreviewer

/**
 * Holds the host's handler of the generation cards (set once at chat module start; made on
 * first use). Every accessor gives the same handler.
 */
object ImageGenHub {

    private var delegate: Lazy<FilePreviewer>? = null

    @JvmStatic
    fun setDelegate(delegate: Lazy<FilePreviewer>) {
        this.delegate = delegate
    }

    /** The handler; throws when the chat module has not set it. */
    @JvmStatic
    fun getInstance(): FilePreviewer =
        checkNotNull(delegate) { "ImageGenHub: no delegate set" }.value

    @get:JvmName("hubInstance")
    val instance: FilePreviewer
        get() = getInstance()

    val client: FilePreviewer
        get() = getInstance()

    @JvmStatic
    fun generator(): FilePreviewer = getInstance()
}
