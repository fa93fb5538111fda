package webcallback

/** Hears back from a web page window the host opened: the host's result code for the window. */
fun interface WebPageCallback {
    fun onResult(result: Int)
}
