package presenter

/**
 * A part presenter that a [BaseWindowPresenter] carries along: it is told when it is attached and
 * when its window shows, hides and goes away.
 */
interface PresenterLifecycle {
    /** The presenter was attached to its window presenter. */
    fun onAttached()

    /** The window is shown (pushed in or uncovered). */
    fun resumeView()

    /** The window is hidden (covered by another window). */
    fun pauseView()

    /** The window was popped out: the view is released. */
    fun destroyView()
}
