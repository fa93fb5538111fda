package chattheme

/** The background of a chat window: the view it is drawn in, and who waits for its image. */
interface ThemeBackground {

    /** Adds [listener]; with [notifyNow] it is told at once whether the image is there. */
    fun addListener(notifyNow: Boolean, listener: BackgroundListener)

    fun backgroundView(): ThemeBackgroundView
}
