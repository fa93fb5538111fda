package searchkeyboard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import com.alrivik.feature.homepage.HomePageElements
import com.alrivik.feature.searchpage.main.SearchPageController
import com.alrivik.feature.searchpage.main.view.SearchPage
import transition.PageTransition

/**
 * Drives the search page's transitions: entering the page (progress 0 to 1) and going back to the
 * home page (1 to 0). Every part added with addListener is told the scene as the transition is
 * prepared, starts, progresses, ends or is reset. The keyboard state the page reads lives in
 * insetsCallback.
 */
class SearchKeyboardAnimator(private val searchPage: SearchPage) {

    val insetsCallback = SearchKeyboardInsetsCallback()

    private val listeners = mutableListOf<PageTransition>()
    private var valueAnimator: ValueAnimator? = null
    private var progress = 0f
    private var homePage: HomePageElements? = null
    private var homeTransition: PageTransition? = null

    /** The scene of the last transition started; empty before the first. */
    var transitionScene: String = ""
        private set

    val isAnimating: Boolean
        get() = valueAnimator?.isRunning == true

    init {
        searchPage.animLayer.velvaLioAnimView.setVelvaLioView(searchPage.velvaLioView)
    }

    fun addListener(listener: PageTransition) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /** The scene an entry asks for ("transition_scene" of its action param); empty for none. */
    fun getTransitionScene(actionParam: SearchPageController.SearchActionParam?): String {
        return actionParam?.params?.get(SearchPageController.PARAM_KEY_TRANSITION_SCENE) ?: ""
    }

    /** Tells the listeners which scene the coming enter transition plays. */
    fun playEnterAnim(scene: String) {
        listeners.toList().forEach { it.onTransitionSceneEnter(scene) }
    }

    /** The home page's part of the transitions; it replaces the one set before. */
    fun setPageTransition(transition: PageTransition?) {
        homeTransition?.let { listeners.remove(it) }
        homeTransition = transition
        transition?.let { addListener(it) }
    }

    fun setHomePage(homePage: HomePageElements?) {
        this.homePage = homePage
    }

    /** Runs the enter transition; direction tells whether the page entered with the keyboard hidden. */
    @Suppress("UNUSED_PARAMETER")
    fun enter(scene: String, callback: SearchKeyboardCallback?, direction: Boolean) {
        start(scene, 0f, 1f, callback) {
            listeners.toList().forEach { it.onSceneEnter(scene) }
        }
    }

    /** Runs the transition back to the home page. */
    fun exit(scene: String, callback: SearchKeyboardCallback?) {
        start(scene, 1f, 0f, callback) {
            listeners.toList().forEach { it.onSceneExit(scene) }
        }
    }

    /** Tells the listeners the current progress again, after the page changed its layout. */
    fun refresh() {
        listeners.toList().forEach { it.onTransitionProgress(transitionScene, progress) }
    }

    /** Stops a running transition and puts every listener back to its first state. */
    fun reset() {
        valueAnimator?.let {
            it.removeAllListeners()
            it.removeAllUpdateListeners()
            it.cancel()
        }
        valueAnimator = null
        progress = 0f
        listeners.toList().forEach { it.onTransitionReset(transitionScene) }
    }

    private fun start(scene: String, from: Float, to: Float, callback: SearchKeyboardCallback?, onDone: () -> Unit) {
        valueAnimator?.cancel()
        transitionScene = scene
        listeners.toList().forEach { it.onTransitionPrepare(scene) }
        val animator = ValueAnimator.ofFloat(from, to)
        animator.duration = 250
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            progress = it.animatedValue as Float
            listeners.toList().forEach { l -> l.onTransitionProgress(scene, progress) }
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false

            override fun onAnimationStart(animation: Animator) {
                listeners.toList().forEach { it.onTransitionStart(scene) }
                callback?.onAnimStart()
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
                listeners.toList().forEach { it.onTransitionCancel(scene) }
                callback?.onCancelled()
            }

            override fun onAnimationEnd(animation: Animator) {
                if (cancelled) return
                listeners.toList().forEach { it.onTransitionEnd(scene) }
                onDone()
                callback?.onAnimEnd()
            }
        })
        valueAnimator = animator
        animator.start()
    }
}
