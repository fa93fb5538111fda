/*
 * Moves the search page's root view clRoot up and down so the page follows the soft keyboard. Two
 * paths do this. The insets callbacks (onPrepare, onStart, onProgress, onEnd) move the view frame
 * by frame. The legacy methods onKeyboardShow and onKeyboardDismiss run a 250 ms ObjectAnimator
 * instead, and they return at once when SearchAiEntryHelper.isAndroid11OrLater() is true. Both
 * paths share targetY, keyboardOffset and keyboardShowing, call the same listener callbacks and
 * start and stop search bar mirroring. The last raised position is saved to KeyboardHeightStore,
 * and onEnter reads it back to open the page already raised.
 */
package searchkeyboard

import ailog.AiLog
import aimodel.AiModelManager
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsAnimationCompat
import app.util.AppContext
import callback.Callback
import com.alrivik.feature.searchpage.main.SearchPageStat
import com.alrivik.feature.searchpage.main.view.SearchPage
import com.alrivik.feature.searchpage.searchbar.SearchBarMirrorManager
import com.ucweb.common.util.msg.MessageDef
import app.ui.insets.InsetsAnimationCallback
import messaging.MessageBus
import app.search.feature.KeyboardHeightStore
import app.search.feature.SearchAiEntryHelper
import kotlin.math.abs

/**
 * pageAnimator is asked whether it is running before a settled position is applied, and it
 * supplies the home page search bar used to align the page on entry.
 */
class KeyboardAnimator(
    private val searchPage: SearchPage,
    private val searchBarMirrorManager: SearchBarMirrorManager,
    private val pageAnimator: AppBarOffsetListener,
) : InsetsAnimationCallback {
    private val clRoot: ConstraintLayout = searchPage.clRoot
    private val velvaLioView = searchPage.velvaLioView
    /**
     * Read once at construction; restoreTranslation reads the view's current value instead.
     */
    private val velvaLioHeight = velvaLioView.velvaLioImproveHeight.toFloat()

    private var showingListener: Callback<in Boolean, Unit>? = null
    private var progressCallback: (() -> Unit)? = null
    private var endCallback: (() -> Unit)? = null

    /**
     * Used only by the legacy path; it is cancelled before a new animation starts and in reset.
     */
    private var currentAnimator: Animator? = null

    /**
     * Keyboard lift in pixels as a positive number. It is written only when the keyboard shows, so
     * it keeps its last value after a hide.
     */
    var keyboardOffset = 0
        private set
    /**
     * Lets onKeyboardShow skip repeated reports of the same height; set back to 0 on dismiss and
     * reset.
     */
    private var currentKeyboardHeight = 0
    /**
     * While true, clRoot is held at 0. targetY is still updated, so restoreTranslation can apply
     * the latest target.
     */
    private var suspended = false
    private var startY = 0f

    var targetY = 0f
        private set

    /**
     * -1 means nothing has been recorded on this instance, and getLastTargetY then falls back to
     * KeyboardHeightStore.
     */
    private var lastTargetY = -1f

    /**
     * Set by onPrepare and onStart and cleared once a settled position is applied. It lets
     * resetTargetTranslationY move the page even while pageAnimator is running.
     */
    private var pendingPrepare = false
    private var waitingKeyboardShowCall = false
    private  var keyboardShowing = false

    /**
     * Largest lift accepted on entry, at 90% of screen height. For example, a 2400 px screen gives
     * 2160.
     */
    private val maxHomeOffset = AppContext.getDisplayMetrics().heightPixels * 0.9

    /**
     * Main-thread handler that carries only the 3 s keyboard timeout, so clearing all of its
     * messages clears just that timeout.
     */
    private  val handler = Handler(Looper.getMainLooper())

    override fun onPrepare() {
        AiLog.debug(TAG, "onPrepare() called")
        searchBarMirrorManager.onMirrorPrepare()
        pendingPrepare = true
    }

    /**
     * startY is taken from the current translation, so an inset animation that starts mid-move
     * continues from where the page is.
     */
    override fun onStart(willShow: Boolean, to: Int, animation: WindowInsetsAnimationCompat) {
        startY = clRoot.translationY
        // Negative translation lifts the page by the keyboard inset. For example, to = 800 gives
        // -800. The hidden rest position is velvaLioHeight.
        targetY = if (willShow) -to.toFloat() else velvaLioHeight
        if (willShow) keyboardOffset = to
        stopWaitingKeyboardShow()
        showingListener?.invoke(willShow)

        AiLog.debug(TAG, "onStart() called with: willShow = $willShow, to = $to, startY = $startY, targetY = $targetY, interpolator: ${animation.interpolator}")

        if (willShow) {
            // Only shown targets are kept. The hidden target is positive and would fail the <= 0
            // check in onEnter anyway.
            lastTargetY = targetY
            KeyboardHeightStore.save(lastTargetY)
            searchBarMirrorManager.startMirror(showEditor = true)
        }

        setKeyboardShowing(willShow)
        pendingPrepare = true
        pageAnimator.onTargetTranslationY(targetY)
    }

    override fun onProgress(
        willShow: Boolean,
        from: Int,
        to: Int,
        fr: Float,
        animation: WindowInsetsAnimationCompat,
    ) {
        // startY = 200, targetY = -800, fr = 0.25 gives 200 + (-1000 × 0.25) = -50.
        if (suspended) return
        val y = startY + (targetY - startY) * fr
        clRoot.translationY = y
        progressCallback?.invoke()
    }

    /**
     * Snaps to the final state in case progress frames were skipped or suspended, then runs
     * endCallback.
     */
    override fun onEnd(showing: Boolean, to: Int) {
        AiLog.debug(TAG, "onEnd() called with: showing = $showing, to = $to")
        resetTargetTranslationY(showing, to)
        searchBarMirrorManager.stopMirror()
        endCallback?.invoke()
    }
    /**
     * Settles like onEnd but does not run endCallback.
     */
    override fun onInsetsVisibility(showing: Boolean, to: Int) {
        AiLog.debug(TAG, "onReset() called with: showing = $showing, to = $to")
        resetTargetTranslationY(showing, to)
        searchBarMirrorManager.stopMirror()
    }

    override fun onAttachView(view: View) {

    }

    /**
     * keyboardShowing and keyboardOffset are updated before the early return, so state stays
     * correct even when the position is left to pageAnimator.
     */
    private fun resetTargetTranslationY(showing: Boolean, to: Int) {
        setKeyboardShowing(showing)
        if (showing) {
            keyboardOffset = to
        }

        stopWaitingKeyboardShow()
        // Without a pending prepare, leave the position alone while the page animator is busy
        if (!pendingPrepare && pageAnimator.isRunning()) return

        targetY = if (showing) -to.toFloat() else velvaLioHeight
        if (!suspended) clRoot.translationY = targetY
        AiLog.debug(TAG, "resetTargetTranslationY() called with: showing = $showing, to = $to, targetY = $targetY")
        progressCallback?.invoke()
        showingListener?.invoke(showing)
        // After this, later settles that arrive while pageAnimator runs are skipped until the next
        // onPrepare or onStart.
        pendingPrepare = false
    }

    /**
     * Every visibility change goes through here so AiModelManager always hears about it.
     */
    private fun setKeyboardShowing(showing: Boolean) {
        keyboardShowing = showing
        AiModelManager.onKeyboardShowingChanged(showing)
    }

    fun onKeyboardShow(height: Int) {
        if (SearchAiEntryHelper.isAndroid11OrLater()) {
            return
        }
        // A repeated report of the same height neither restarts the animation nor saves again.
        if (currentKeyboardHeight == height) return
        currentKeyboardHeight = height
        // With measuredHeight 2000 and height 1200, targetY is -800 and keyboardOffset is 800.
        targetY = -(clRoot.measuredHeight - height).toFloat()
        lastTargetY = targetY

        keyboardOffset = -targetY.toInt()
        showingListener?.invoke(true)
        AiLog.debug(TAG, "onKeyboardShow() called with: currentHeight = $height, clRoot.measuredHeight = ${clRoot.measuredHeight}, targetY = $targetY")
        animateTranslationY(targetY)
        KeyboardHeightStore.save(targetY)
        setKeyboardShowing(true)
    }

    /**
     * lastTargetY is left as it is, so the saved raised position outlives the dismiss.
     */
    fun onKeyboardDismiss() {
        if (SearchAiEntryHelper.isAndroid11OrLater()) {
            return
        }
        AiLog.debug(TAG, "onKeyboardDismiss() called")
        currentKeyboardHeight = 0
        targetY = velvaLioHeight
        val targetY = targetY
        showingListener?.invoke(false)
        setKeyboardShowing(false)
        animateTranslationY(targetY)
    }

    /**
     * Always places the page at rest first. Unless isVoiceState is true, it then lifts the page to
     * the last raised position or aligns it with the home page search bar.
     */
    fun onEnter(isVoiceState: Boolean) {
        clRoot.translationY = velvaLioHeight
        AiLog.debug(TAG, "onEnter() called with: isVoiceState = $isVoiceState, velvaLioHeight = $velvaLioHeight")
        progressCallback?.invoke()
        if (!isVoiceState) {
            val initLastTargetY = getLastTargetY()
            // The value is accepted only when it was recorded, is not below rest (<= 0) and is
            // within maxHomeOffset. For example, -800 passes and 100 does not.
            if (initLastTargetY != -1f && initLastTargetY <= 0f && abs(initLastTargetY) <= maxHomeOffset) {
                clRoot.translationY = initLastTargetY
                progressCallback?.invoke()
                AiLog.debug(TAG, "initTranslationY() called with: last ty = $initLastTargetY")
            } else {
                // Align with the home page search bar once the layout has been measured
                val searchBar = pageAnimator.findHomePage()?.searchBar
                if (searchBar != null) {
                    val location = IntArray(2)
                    searchBar.getLocationOnScreen(location)
                    // Hidden until the posted alignment runs, so no frame shows the page at rest.
                    clRoot.visibility = View.INVISIBLE
                    clRoot.post {
                        initTranslationY(searchBar)
                    }
                }
            }
        }
        // On the legacy path, a message is sent through MessageBus to wait for the keyboard height
        // to change.
        if (!SearchAiEntryHelper.isAndroid11OrLater() && !isVoiceState) {
            MessageBus.getInstance().send(MessageDef.MSG_SEARCH_PAGE_WAIT_KEYBROAD_HEIGHT_CHANGED)
        }
    }

    /**
     * The lift is the gap between the two bars' top values. With a home bar top of 300 and a page
     * bar top of 900, the lift is -600. A positive gap or one beyond maxHomeOffset falls back to
     * half the screen height.
     */
    private fun initTranslationY(searchBar: View) {
        val searchBarY = searchPage.searchBar.top
        val tempTy = searchBar.top - searchBarY
        if (tempTy <= 0 && abs(tempTy) <= maxHomeOffset) {
            clRoot.translationY = tempTy.toFloat()
            AiLog.debug(TAG, "initTranslationY() called with: home page ty = $tempTy")
        } else {
            clRoot.translationY = AppContext.getDisplayMetrics().heightPixels / 2F
            AiLog.debug(TAG, "initTranslationY() called with: searchBarY = $searchBarY, ty = $tempTy, default ty = ${clRoot.translationY}")
        }
        clRoot.visibility = View.VISIBLE
    }

    /**
     * Starts from the current translationY, so cancelling an animation and starting a new one
     * continues the movement without a jump.
     */
    private fun animateTranslationY(ty: Float) {
        if (SearchAiEntryHelper.isAndroid11OrLater()) {
            return
        }
        if (suspended) {
            return
        }
        currentAnimator?.cancel()
        val animator = ObjectAnimator.ofFloat(clRoot, "translationY", clRoot.translationY, ty)
        animator.duration = 250
        animator.addUpdateListener {
            progressCallback?.invoke()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // The editor is mirrored unless the animation heads to the rest position.
                searchBarMirrorManager.startMirror(showEditor = ty != velvaLioHeight)
            }

            override fun onAnimationEnd(animation: Animator) {
                searchBarMirrorManager.stopMirror()
                endCallback?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
                searchBarMirrorManager.stopMirror()
            }
        })
        animator.start()
        currentAnimator = animator
    }


    /**
     * Only one timeout is ever pending, because earlier ones are removed first. If onStart or a
     * settle arrives within 3 s, stopWaitingKeyboardShow cancels the report.
     */
    fun startWaitingKeyboardShow() {
        if (!SearchAiEntryHelper.isAndroid11OrLater()) {
            return
        }
        handler.removeCallbacksAndMessages(null)
        waitingKeyboardShowCall = true
        // Reports when no keyboard callback arrives within 3 seconds
        handler.postDelayed({
            if (waitingKeyboardShowCall) {
                SearchPageStat.reportEntryShow()
                AiLog.debug(TAG, "startWaitingKeyboardShow() called, no keyboard callback")
            }
        }, 3000)
        AiLog.debug(TAG, "startWaitingKeyboardShow() called")
    }

    fun stopWaitingKeyboardShow() {
        if (!SearchAiEntryHelper.isAndroid11OrLater()) {
            return
        }
        if (!waitingKeyboardShowCall) {
            return
        }
        waitingKeyboardShowCall = false
        handler.removeCallbacksAndMessages(null)
        AiLog.debug(TAG, "stopWaitingKeyboardShow() called")
    }

    fun isKeyboardShowing(): Boolean = keyboardShowing

    fun setShowingListener(listener: Callback<in Boolean, Unit>?) {
        showingListener = listener
    }

    fun setProgressCallback(callback: (() -> Unit)?) {
        progressCallback = callback
    }

    fun setEndCallback(callback: (() -> Unit)?) {
        endCallback = callback
    }

    /**
     * Pins the page at 0, which is neither the rest position nor a raised position.
     */
    fun suspendAnimation() {
        suspended = true
        clRoot.translationY = 0f
    }

    /**
     * The rest value is read from the view again here rather than taken from velvaLioHeight.
     */
    fun restoreTranslation() {
        suspended = false
        if (!keyboardShowing) {
            clRoot.translationY = velvaLioView.velvaLioImproveHeight.toFloat()
        } else {
            clRoot.translationY = targetY
        }
    }

    fun getEndCallback() = endCallback

    /**
     * Clears pending work and the showing state, but leaves translationY, targetY and lastTargetY
     * as they are.
     */
    fun reset() {
        stopWaitingKeyboardShow()
        currentAnimator?.cancel()
        searchBarMirrorManager.stopMirror()
        currentKeyboardHeight = 0
        pendingPrepare = false
        setKeyboardShowing(false)
    }

    /**
     * Prefers the value recorded on this instance. The stored value is used only while lastTargetY
     * is still -1.
     */
    fun getLastTargetY(): Float {
        if (lastTargetY == -1f) return KeyboardHeightStore.load()
        return lastTargetY
    }


    companion object {
        private const val TAG = "KeyboardAnimator"
    }

}
