package manager

/**
 * A player layer that the scan-kit player drives on its own: it is told apart by [getLayerId]
 * (the web control layer uses its js callback id) and can be shown, hidden, locked and unlocked.
 */
interface LayerControl {

    fun getLayerId(): Int

    fun show()

    fun hide()

    fun lock()

    fun unlock()
}
