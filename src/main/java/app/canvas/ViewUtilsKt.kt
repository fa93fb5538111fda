/*
 * Stand-alone Android helpers that share no state. They check on-screen visibility, clamp numbers,
 * look up a ViewPager2 page view, open a URL through the message bus, parse ints leniently, show
 * toasts and fade views in or out.
 */
@file:JvmName("ViewUtilsKt")

package app.canvas

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import message.MessageBus

/** A null view counts as visible. */
fun View?.isVisibleOnScreen() = this?.run {
    val r = Rect()
    // Visible only when shown, partly on screen and the visible rect has nonzero width and height.
    isShown && getGlobalVisibleRect(r) && r.height() != 0 && r.width() != 0
} ?: true

/**
 * Raises to min, then lowers to max, so 5f.clamp(0f, 3f) gives 3f. When min > max the result is
 * always max.
 */
fun Float.clamp(min: Float, max: Float) = kotlin.math.min(max, kotlin.math.max(min, this))

fun Int.clamp(min: Int, max: Int) = kotlin.math.min(max, kotlin.math.max(min, this))

fun ViewPager2.findPageView(position: Int): View? {
    // ViewPager2 keeps its pages in a RecyclerView as first child. Returns null if that child is
    // not one or no holder is bound at position.
    val recyclerView = getChildAt(0) as? RecyclerView ?: return null
    val vh = recyclerView.findViewHolderForAdapterPosition(position)
    return vh?.itemView
}

fun openUrl(url: String?) {
    // Null or empty URLs are ignored.
    if (TextUtils.isEmpty(url)) return

    val webWindowParams = WebWindowParams()
    webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_WEB
    webWindowParams.tabId = url
    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams)
}

/**
 * Null gives 0. Other values go through toString and Integer.parseInt, so "12" gives 12, but "1.5"
 * or "abc" throws NumberFormatException.
 */
fun Any?.toInt() = this?.toString()?.let { Integer.parseInt(it) } ?: 0

/**
 * Only null falls back to default. Unparsable text still throws.
 */
fun Any?.toInt(default: Int) = this?.toString()?.let { Integer.parseInt(it) } ?: default

fun showExtendedToast(msg: String) {
    ToastManager.getInstance().showToast(msg, 0, 4)
}

fun showToast20(msg: String) {
    ToastManager.getInstance().showToast(msg, 0)
}

/** Returns true only when a fade animation was started. */
fun View?.animate(visible: Boolean, animate: Boolean, startDelay: Long, callback: ValueCallback<Boolean>?): Boolean {
    val view = this
    if (view == null) {
        callback?.onReceiveValue(false)
        return false
    }
    val alpha = if (visible) 1.0f else 0.0f
    // Clearing the listener before cancel keeps an earlier fade's end handler from hiding the view
    // or firing its callback.
    view.animate().setListener(null)
    view.animate().cancel()
    if (animate) {
        if (alpha == 1.0f) {
            // A fade-in makes the view visible first so the alpha change can be seen.
            view.visibility = View.VISIBLE
        }
        view.animate().alpha(alpha).setStartDelay(startDelay).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (alpha == 0.0f) {
                    // A fade-out sets GONE only once the animation ends.
                    view.visibility = View.GONE
                }
                callback?.onReceiveValue(true)
            }
        }).setDuration(200L).start()
        return true
    } else {
        // Without animation, alpha and visibility change at once and the callback still gets true,
        // though the function returns false.
        view.alpha = alpha
        view.visibility = if (alpha == 1.0f) View.VISIBLE else View.GONE
        callback?.onReceiveValue(true)
    }
    return false
}
