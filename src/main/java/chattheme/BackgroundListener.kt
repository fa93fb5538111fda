package chattheme

/** Told when the chat background's image has loaded ([hasImage]) or failed; [color] is its colour. */
fun interface BackgroundListener {
    fun onBackgroundLoaded(hasImage: Boolean, color: Int?)
}
