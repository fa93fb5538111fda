package app.bridge2

object SessionHolder {
    private lateinit var lazyDelegate: Lazy<WindowOpener>

    fun setDelegate(delegate: Lazy<WindowOpener>) {
        lazyDelegate = delegate
    }

    /**
     * Calling get() before setDelegate() throws, because the Lazy is only read here.
     */
    fun get(): WindowOpener = lazyDelegate.value

    /** The window opener set with setDelegate (same as get()). */
    val session: WindowOpener
        get() = get()

    /** The window opener set with setDelegate (same as get()). */
    fun windowOpener(): WindowOpener = get()
}
