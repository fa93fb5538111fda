package scene

/** The scene an audio context plays in; a page that names none gets DEFAULT_SCENE. */
enum class CacheStatus(private val value: Int) {
    DEFAULT_SCENE(0);

    fun getValue(): Int = value
}
