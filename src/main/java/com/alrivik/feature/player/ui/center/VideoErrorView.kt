/*
 * Builds a full-size black error screen in code: a back button pinned to the top start corner, and
 * a centred vertical column holding an icon slot, a message, a code line and a retry button.
 * Callers set the content with showError, setErrorImage or setErrorLottie. They toggle parts with
 * the visibility methods. Clicks on the back and retry buttons both arrive at onClick and go to
 * one outside listener, which can tell them apart by their ViewId ids.
 */
package com.alrivik.feature.player.ui.center

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.keyboard.SystemBarUtil
import com.bririlin.browser.R
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.imageview.PressEffectImageView
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

import dimen.DimenUtils

import background.RoundedBackgroundFactory

@SuppressLint("ViewConstructor")
class VideoErrorView
    (
    context: Context
) : FrameLayout(context), View.OnClickListener {
    private val errorText
            : TextView
    private val errorCodeText: TextView
    private val retryButton: TextView
    private val errorImage: ImageView
    private val errorLottie: LottieAnimationViewEx
    private val backButton: PressEffectImageView

    private var clickListener: OnClickListener? = null

    init {
        // The same value is used for width and height, so the back button is square.
        val bankSize = ResourceUtil.getDimension(R.dimen.player_back_img_size).toInt()
        val backDrawable = ResourceUtil.drawable("white_back.svg")
        backButton = PressEffectImageView(context)
        backButton.setImageDrawable(backDrawable)
        // The back button is a direct child of this FrameLayout, not of the column, so its margins
        // place it against the top start corner. updateBackButtonMargins later reads these params
        // back to adjust them.
        val backLp = LinearLayout.LayoutParams(bankSize, bankSize)
        backLp.gravity = Gravity.CENTER_VERTICAL
        backLp.topMargin = DimenUtils.dp(30f)
        backLp.marginStart = DimenUtils.dp(30f)
        backButton.id = ViewId.FULL_TOP_BACK.id
        backButton.contentDescription = ViewId.FULL_TOP_BACK.descriptionName
        addView(backButton, backLp)
        backButton.setOnClickListener(this)
        val linearLayout = LinearLayout(getContext())
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.gravity = Gravity.CENTER
        setBackgroundColor(Color.BLACK)
        errorImage = ImageView(getContext())
        // The static image and the Lottie view share this one params object, so both get the same
        // 30dp square and bottom margin. setErrorImage and setErrorLottie show one of them and
        // hide the other.
        val lp = LayoutParams(DimenUtils.dp(30f), DimenUtils.dp(30f))
        lp.bottomMargin = DimenUtils.dp(20f)
        linearLayout.addView(errorImage, lp)
        errorImage.visibility = GONE
        errorLottie = LottieAnimationViewEx(getContext())
        linearLayout.addView(errorLottie, lp)
        errorLottie.visibility = GONE

        errorText = TextView(getContext())
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.sp(13.0f).toFloat())
        errorText.text = "网络异常，请稍后重试"
        errorText.setTextColor(Color.WHITE)
        val textLp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        textLp.bottomMargin = DimenUtils.dp(4f)
        linearLayout.addView(errorText, textLp)
        errorCodeText = TextView(getContext())
        errorCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.sp(12.0f).toFloat())
        errorCodeText.text = "(-1)"
        // Half-transparent white, so the code reads dimmer than the message above it.
        errorCodeText.setTextColor(0x80ffffff.toInt())
        val codeLp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        codeLp.bottomMargin = DimenUtils.dp(16f)
        linearLayout.addView(errorCodeText, codeLp)
        retryButton = TextView(getContext())
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.sp(13.0f).toFloat())
        retryButton.text = "重试"
        retryButton.setTextColor(Color.WHITE)
        val paddingDp = DimenUtils.dp(19f)
        val paddingVerticalDp = DimenUtils.dp(6f)
        retryButton.setPadding(paddingDp, paddingVerticalDp, paddingDp, paddingVerticalDp)
        retryButton.background = RoundedBackgroundFactory.create(Color.parseColor("#333333"), 8f)
        val buttonLp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        linearLayout.addView(retryButton, buttonLp)
        // Gives the retry button a known id so the outside listener can tell it from the back
        // button.
        retryButton.id = ViewId.ERROR_RETRY_BTN.id
        retryButton.setOnClickListener(this)
        addView(linearLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    @JvmName("hideErrorText")
    fun hideErrorText() {
        errorText.visibility = GONE
        errorCodeText.visibility = GONE
    }

    @JvmName("stopErrorLottieIfVisible")
    fun stopErrorLottieIfVisible() {
        if (errorLottie.visibility == VISIBLE) {
            errorLottie.requestPlay()
        }
    }

    @JvmName("showError")
    fun showError(text: String, errorCode: String) {
        errorCodeText.text = "($errorCode)"
        errorText.text = text
    }

    @JvmName("showErrorText")
    fun showErrorText() {
        errorText.visibility = VISIBLE
        errorCodeText.visibility = VISIBLE
    }

    /** hide hides the whole error view; only a forced update shows it again. */
    fun updateState(hide: Boolean, force: Boolean) {
        if (hide) {
            visibility = GONE
        } else if (force) {
            visibility = VISIBLE
        }
    }

    @JvmName("setRetryVisible")
    fun setRetryVisible(visible: Boolean) {
        retryButton.visibility = if (visible) VISIBLE else GONE
    }

    @JvmName("updateBackButtonMargins")
    fun updateBackButtonMargins(isFullScreen: Boolean, screenAutoRotation: Boolean) {
        val lp = backButton.layoutParams as LayoutParams
        if (screenAutoRotation) {
            // Keep the back button clear of the status bar
            if (isFullScreen) {
                lp.marginStart = DimenUtils.dp(20f)
                lp.topMargin = DimenUtils.dp(10f) + SystemBarUtil.getStatusBarHeight()
            } else {
                lp.marginStart = DimenUtils.dp(30f) + SystemBarUtil.getStatusBarHeight()
                lp.topMargin = DimenUtils.dp(30f)
            }
        } else {
            lp.marginStart = DimenUtils.dp(10f)
            lp.topMargin = DimenUtils.dp(10f)
        }
        // Reassigning the params is what makes the view lay itself out again with the new margins.
        backButton.layoutParams = lp
    }

    // Every click from the back and retry buttons passes through here. Nothing happens until a
    // listener has been set.
    override fun onClick(v: View?) {
        if (clickListener != null) {
            clickListener!!.onClick(v)
        }
    }

    fun setErrorImage(drawable: Drawable) {
        errorImage.setImageDrawable(drawable)
        errorImage.visibility = VISIBLE
        errorLottie.visibility = GONE
    }

    fun setErrorLottie(lottiePath: String) {
        // The repeat count is set right after play is requested. The animation then loops until
        // another call replaces or hides it.
        errorLottie.setAnimation(lottiePath)
        errorLottie.requestPlay()
        errorLottie.repeatCount = ValueAnimator.INFINITE
        errorLottie.visibility = VISIBLE
        errorImage.visibility = GONE
    }

    // Overridden to store the listener for the child buttons, without calling the superclass. So
    // this call never registers a listener on the error view itself.
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }
}
