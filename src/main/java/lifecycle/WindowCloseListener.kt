package lifecycle

/** Hears that a window was asked to close. */
interface WindowCloseListener {
    fun onWindowClosed()
}
