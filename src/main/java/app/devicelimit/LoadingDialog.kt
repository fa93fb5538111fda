/*
 * Shows a centered loading dialog that cannot be cancelled, with a looping Lottie animation on a
 * rounded card. The constructor builds the whole view tree inside the base dialog's current row.
 * It then starts loading the day or night animation asset asynchronously. When the composition
 * arrives, onCompositionLoaded attaches it and starts playback, while load failures go to
 * LottieErrorLogger.
 */
package app.devicelimit

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.bririlin.browser.R
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import util.DimenUtil

class LoadingDialog(context: Context?) : BaseProDialog(context) {
    private lateinit var animationView: LottieAnimationViewEx
    /**
     * The task that loads the animation asset; the two listeners below are registered on it in
     * init.
     */
    private var loadTask: LottieTask<LottieComposition>? = null
    private val successListener: LottieListener<LottieComposition> = LottieListener { onCompositionLoaded(it) }
    private val failureListener: LottieListener<Throwable> = LottieErrorLogger()
    /**
     * Set once a composition has been attached, after which playback is requested.
     */
    private var loaded = false

    init {
        setDialogBgColor(ResourceUtil.getColor(R.color.transparent))
        // When window is null, the fade animation and the 0.2 dim are skipped.
        window?.run {
            setWindowAnimations(R.style.dialog_fade)
            setDimAmount(0.2f)
        }
        addNewRow(Gravity.CENTER, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The row is vertical with no background, so only the rounded card below is drawn.
        currentRow.apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            background = null
        }
        val p = DimenUtil.dpToPx(25f)
        val r = DimenUtil.dpToPx(16f)
        val root = LinearLayout(getContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // All four corners use the 16dp radius r, and p gives 25dp of padding on every side.
            background = ResourceUtil.getRoundRectDrawable(r, r, r, r, -0xcccccd)
            setPadding(p, p, p, p)
        }
        animationView = LottieAnimationViewEx(getContext()).apply {
            repeatMode = LottieDrawable.RESTART
            // Restarts from the beginning with an infinite repeat count, so the animation loops
            // indefinitely.
            repeatCount = ValueAnimator.INFINITE
        }
        root.addView(animationView, LinearLayout.LayoutParams(DimenUtil.dpToPx(30f), DimenUtil.dpToPx(30f)))
        root.addView(TextView(getContext()).apply {
            text = "加载中..."
            textSize = 14f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(ResourceUtil.getThemeColor("text_black"))
            // The label is added but starts GONE, so the card shows only the animation.
            visibility = View.GONE
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = DimenUtil.dpToPx(24f) })
        // The card is fixed at 110dp wide and wraps its height.
        currentRow.addView(root, LinearLayout.LayoutParams(DimenUtil.dpToPx(110f), ViewGroup.LayoutParams.WRAP_CONTENT))
        if (loadTask == null) {
            // The asset is picked from the night-mode setting at construction time; a later theme
            // change does not reload it.
            val path = if (ResourceUtil.isNightMode()) "lottie/cloud_loading/night/data.json"
                else "lottie/cloud_loading/day/data.json"
            loadTask = LottieCompositionFactory.fromAsset(getContext(), path).also {
                it.addListener(successListener)
                it.addFailureListener(failureListener)
            }
        }
        if (loaded) animationView.requestPlay()
        // Neither the back key nor a touch outside closes the dialog, so the code that shows it
        // must dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Called by the load task's success listener; playback is requested only after the composition
     * is set.
     */
    private fun onCompositionLoaded(composition: LottieComposition) {
        animationView.setComposition(composition)
        loaded = true
        animationView.requestPlay()
    }

    /**
     * Reports center gravity to the base dialog.
     */
    override fun getGravity(): Int = Gravity.CENTER
}
