/*
 * Shows a centered loading dialog that cannot be cancelled: a looping Lottie animation above a
 * hidden caption, on a transparent background with a light dim. The constructor builds the view
 * tree, then starts an asynchronous asset load whose file is chosen by night mode. The success
 * listener applies the composition and starts playback, and failure is passed to a
 * LottieErrorLogger.
 */
package loading

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.bririlin.browser.R
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import dimen.DimenUtils
import app.devicelimit.LottieErrorLogger

class CloudLoadingDialog(context: Context?) : BaseProDialog(context) {

    private var animationView: LottieAnimationViewEx? = null

    /**
     * Set once the composition has been applied, which tells the check at the end of init that
     * playback can start.
     */
    private var compositionReady: Boolean = false
    private var loadTask: LottieTask<LottieComposition>? = null

    /**
     * The !! calls rely on animationView being assigned in init before this listener is attached
     * to the load task.
     */
    private val successListener = LottieListener<LottieComposition> { composition ->
        animationView!!.setComposition(composition!!)
        compositionReady = true
        animationView!!.playAnimation()

    }

    private val failureListener = LottieErrorLogger()

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    init {
        setDialogBgColor(ResourceUtil.getColor(R.color.transparent))
        // The window may be null, so the fade animation and the 0.2 dim are applied only when it
        // exists.
        val window = getWindow()
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_fade)
            window.setDimAmount(0.2f)
        }
        addNewRow(Gravity.CENTER, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val row = getCurrentRow()
        row.setOrientation(LinearLayout.VERTICAL)
        row.setGravity(Gravity.CENTER_HORIZONTAL)
        row.setBackground(null)

        val content = LinearLayout(getContext())
        content.setOrientation(LinearLayout.VERTICAL)
        content.setGravity(Gravity.CENTER)
        // The same 16dp radius is used for all four corners of the content box.
        val contentRadius = DimenUtils.dpToPx(16f)
        content.setBackground(
            ResourceUtil.getRoundRectBackground(
                contentRadius, contentRadius, contentRadius,
                contentRadius, -0xcccccd
            )
        )
        val contentPadding = DimenUtils.dpToPx(25f)
        content.setPadding(contentPadding, contentPadding, contentPadding, contentPadding)

        animationView = LottieAnimationViewEx(getContext())
        animationView?.setRepeatMode(ValueAnimator.RESTART)
        animationView?.setRepeatCount(ValueAnimator.INFINITE)

        val loadingBoxSize = DimenUtils.dpToPx(30f)
        // The animation is fixed at 30dp square inside the 110dp-wide content box.
        content.addView(animationView, LinearLayout.LayoutParams(loadingBoxSize, loadingBoxSize))

        val textView = TextView(getContext())
        textView.setText("加载中...")
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setTypeface(Typeface.DEFAULT_BOLD)
        textView.setTextColor(ResourceUtil.getColorByName("text_black"))
        // The caption is created but starts hidden, so only the animation is visible.
        textView.setVisibility(View.GONE)
        val textParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textParams.topMargin = DimenUtils.dpToPx(24f)
        content.addView(textView, textParams)

        row.addView(content, LinearLayout.LayoutParams(DimenUtils.dpToPx(110f), ViewGroup.LayoutParams.WRAP_CONTENT))
        
        // Property initializers run before init, so loadTask is still null here, and every new
        // dialog starts its own asset load.
        if (loadTask == null) {
            val filePath: String
            if (ResourceUtil.isNightMode()) {
                filePath = "lottie/cloud_loading/night/data.json"
            } else {
                filePath = "lottie/cloud_loading/day/data.json"
            }
            loadTask = LottieCompositionFactory.fromAsset(getContext(), filePath)
            loadTask?.addListener(successListener)
            loadTask?.addFailureListener(failureListener)
        }

        // This is true only if the success listener already ran while being attached above;
        // otherwise playback starts from that listener.
        if (compositionReady) {
            animationView!!.playAnimation()
        }
        // Neither the back button nor an outside touch dismisses the dialog, so its owner must
        // dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
