package windowframe

/**
 * Hears the life of one window, as its [presenter.BaseWindowPresenter] reports it: created once
 * when it was pushed in, active while it is the window on top, inactive and hidden once it is
 * covered or leaves.
 */
interface WindowListener {
    fun onWindowCreated()

    fun onWindowActive()

    fun onWindowInactive()

    fun onWindowHidden()
}
