/*
 * Extensions on MileVex that reach the enclosing shell through the root view's parent. Each helper
 * except the show-flag pair does nothing, or returns a fallback, when that parent is not a shell.
 * Height changes always go to the shell's heightDP but reach the view through ViewUtils only while
 * mileVexState holds, so the stored and shown heights can differ. The show flag is stored per user
 * token and cardKey.
 */
package homepage.card

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.animation.AccelerateDecelerateInterpolator
import com.bririlin.clouddrive.homepage.maintab.view.shell.CDHomePageMainTabShellView
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import flutter.capture.ViewUtils
import fv2.KeyValueStore

/**
 * The height is always stored on the shell, but applied to the view only while mileVexState is
 * true.
 */
fun MileVex.setCardHeight(targetHeight: Float) {
    val rootView = initRootView()

    if (rootView.parent is CDHomePageMainTabShellView) {
        val shellView = rootView.parent as CDHomePageMainTabShellView
        shellView.heightDP = targetHeight
        if (mileVexState) {
            with(ViewUtils) { shellView.setHeightDp(targetHeight) }
        }
    }
}

fun MileVex.markInitialized() {
    val rootView = initRootView()
    if (rootView.parent is CDHomePageMainTabShellView) {
        val shellView = rootView.parent as CDHomePageMainTabShellView
        shellView.initFlag = true
    }
}

fun MileVex.getCardHeight(): Float {
    val rootView = initRootView()
    return if (rootView.parent is CDHomePageMainTabShellView) {
        (rootView.parent as CDHomePageMainTabShellView).heightDP
    } else {
        -1f
    }
}

/**
 * Returns -1, not null, when the parent is not a shell.
 */
fun MileVex.getCardIndex(): Int? {
    val rootView = initRootView()
    return if (rootView.parent is CDHomePageMainTabShellView) {
        (rootView.parent as CDHomePageMainTabShellView).index
    } else {
        -1
    }
}
fun MileVex.animateCardHeightSlow(fromHeight: Float, toHeight: Float) {
    val rootView = initRootView()

    if (rootView.parent is CDHomePageMainTabShellView) {
        val shellView = rootView.parent as CDHomePageMainTabShellView

        // Equal endpoints leave the height unchanged and start no animator.
        if (fromHeight == toHeight) return

        val valueAnimator = ValueAnimator.ofFloat(fromHeight, toHeight).apply {
            // Runs for 300 ms, against 200 ms in animateCardHeight; the two are otherwise the
            // same.
            duration = 300
            interpolator = AccelerateDecelerateInterpolator()
            // Each frame stores the eased height on the shell and applies it to the view only if
            // mileVexState holds at that frame.
            addUpdateListener {
                val value = it.animatedValue as Float
                shellView.heightDP = value
                if (mileVexState) {
                    with(ViewUtils) { shellView.setHeightDp(value) }
                }
            }
        }
        valueAnimator.start()
    }
}
fun MileVex.animateCardHeight(fromHeight: Float, toHeight: Float) {
    val rootView = initRootView()

    if (rootView.parent is CDHomePageMainTabShellView) {
        val shellView = rootView.parent as CDHomePageMainTabShellView

        if (fromHeight == toHeight) return

        val valueAnimator = ValueAnimator.ofFloat(fromHeight, toHeight).apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                shellView.heightDP = value
                if (mileVexState) {
                    with(ViewUtils) { shellView.setHeightDp(value) }
                }
            }
        }
        valueAnimator.start()
    }
}
fun MileVex.isVisibleEnough(): Boolean {
    val shellView = initRootView().parent as? CDHomePageMainTabShellView ?: return false

    val shellRect = Rect()
    // A shell with no part on screen counts as not visible.
    if (!shellView.getGlobalVisibleRect(shellRect)) {
        return false
    }

    val visibleH = shellRect.height().toFloat()
    // A zero height becomes null, so no division by zero occurs; for example, 120 visible of 200
    // total gives 0.6, enough for a threshold of 0.5.
    val totalH = shellView.height.toFloat().takeIf { it > 0 }
    return totalH != null && (visibleH / totalH) >= visibleThreshold
}
fun MileVex.getShowFlag(): Boolean {
    // The key is the user token, then cardKey, then _show; a card never saved defaults to shown.
    return KeyValueStore.getBoolean("${UserInfoProxy.getInstance().token}${cardKey}_show", true)
}

fun MileVex.saveShowFlag(show: Boolean) {
    KeyValueStore.putBoolean("${UserInfoProxy.getInstance().token}${cardKey}_show", show)
}
