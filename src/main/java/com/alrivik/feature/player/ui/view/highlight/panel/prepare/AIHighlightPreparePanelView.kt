/*
 * Shows one of two panel layouts for a PrepareState: an authorization screen with an agreement
 * checkbox and a remotely loaded illustration, or a loading screen with a looping animation, a
 * message and an optional badge. showState switches between the two containers and starts or
 * cancels the matching Lottie animation. User taps only call PrepareStateListener callbacks and do
 * not change the view directly. The illustration URL comes from PlayerSettings and is loaded
 * through Glide, with a spinner shown until the request settles. The attach hook restarts
 * animations and reloads the image, and the detach hook clears the request and resets the loading
 * state.
 */
package com.alrivik.feature.player.ui.view.highlight.panel.prepare

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.feature.player.ui.view.highlight.AIHighlightRightBadge
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import glide.GlideRequestBuilder
import util.FontUtils

class AIHighlightPreparePanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Receives every tap; when it is null, taps do nothing.
     */
    var listener: PrepareStateListener? = null

    private val authorizationContainer: View
    private val loadingContainer: View
    private val authorizationIllustration: ImageView
    private val authorizationLoading: LottieAnimationViewEx
    private val agreementCheckbox: ImageView
    private val loadingRightBadge: ImageView
    private val highlightLoading: LottieAnimationViewEx
    private val loadingMessage: TextView

    /**
     * Copy of the last Authorization state's flag, used only to compute the value sent to
     * onReadyChanged.
     */
    private var agreementChecked = false

    /**
     * URL of the last started illustration request; null means the next call loads again.
     */
    private var lastImageUrl: String? = null

    init {
        setBackgroundResource(R.drawable.cd_player_ai_highlight_panel_gradient)
        LayoutInflater.from(context).inflate(R.layout.cloud_oblenex_ai_highlight_prepare_panel, this, true)
        // Taps on the inflated root child that no inner handler consumes are reported as
        // onPrepareStart.
        getChildAt(0).setOnClickListener {
            listener?.onPrepareStart()
        }
        authorizationContainer = findViewById(R.id.authorization_container)
        loadingContainer = findViewById(R.id.loading_container)
        authorizationIllustration = findViewById(R.id.iv_authorization_illustration)
        authorizationLoading = findViewById(R.id.lottie_authorization_loading)
        agreementCheckbox = findViewById(R.id.iv_agreement_checkbox)
        loadingRightBadge = findViewById(R.id.iv_loading_right_badge)
        highlightLoading = findViewById(R.id.lottie_highlight_loading)
        loadingMessage = findViewById(R.id.tv_loading_message)

        // 配置授权页加载动画
        authorizationLoading.setAnimation("lottie/cloud_talroro_loading/data.json")
        authorizationLoading.repeatCount = ValueAnimator.INFINITE

        // 配置拉片加载动画
        highlightLoading.setAnimation("lottie/cloud_talroro_ai_highlight_loading/data.json")
        highlightLoading.setImageAssetsFolder("lottie/cloud_talroro_ai_highlight_loading/images/")
        highlightLoading.repeatCount = ValueAnimator.INFINITE

        FontUtils.setFontWeight(findViewById<TextView>(R.id.btn_authorization_primary), 500)
        FontUtils.setFontWeight(findViewById<TextView>(R.id.tv_loading_title), 500)
        findViewById<View>(R.id.agreement_checkbox_container).setOnClickListener {
            // Sends the opposite of the shown state without redrawing the checkbox; the icon only
            // changes when showState delivers a new Authorization state.
            listener?.onReadyChanged(!agreementChecked)
        }
        findViewById<View>(R.id.tv_agreement).setOnClickListener {
            listener?.onPrepareCancel()
        }
        findViewById<View>(R.id.btn_authorization_primary).setOnClickListener {
            listener?.onPrepareFinish()
        }
        findViewById<View>(R.id.loading_close_click_container).setOnClickListener {
            listener?.onPrepareStart()
        }
    }

    /**
     * Shows the spinner over a hidden illustration and loads the URL from PlayerSettings. It
     * returns early when the URL equals lastImageUrl, so repeated showState calls for the same
     * state don't restart the request.
     */
    private fun loadAuthorizationImage() {
        val url = PlayerSettings.getSmartQualityMobileDefault()
        // 相同 URL 不重复加载
        if (lastImageUrl == url) return
        lastImageUrl = url
        // 显示 lottie 加载动画
        authorizationIllustration.isInvisible = true
        authorizationLoading.isVisible = true
        // Playback starts only when attached; otherwise onAttachedToWindow starts it.
        if (isAttachedToWindow && !authorizationLoading.isAnimating) {
            authorizationLoading.requestPlay()
        }
        // 加载图片，加载完成后隐藏 lottie
        (Glide.with(this) as GlideRequestBuilder).loadUrl(url)
            .withListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    authorizationLoading.cancelAnimation()
                    authorizationLoading.isVisible = false
                    // Returning false lets Glide continue its own failure handling; the
                    // illustration stays invisible and the spinner is removed.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    authorizationIllustration.isVisible = true
                    authorizationLoading.cancelAnimation()
                    authorizationLoading.isVisible = false
                    // Returning false lets Glide set the drawable into authorizationIllustration
                    // as usual.
                    return false
                }
            })
            .into(authorizationIllustration)
    }

    /**
     * Exactly one container is visible afterwards, and the animation of the hidden one is
     * cancelled.
     */
    fun showState(preparePanelState: PrepareState) {
        val authorizationState = preparePanelState as? PrepareState.Authorization
        authorizationContainer.isVisible = authorizationState != null
        loadingContainer.isVisible = authorizationState == null
        if (authorizationState != null) {
            agreementChecked = authorizationState.agreementChecked
            agreementCheckbox.setImageResource(
                if (agreementChecked) {
                    R.drawable.cd_player_ai_highlight_agreement_checkbox_checked
                } else {
                    R.drawable.cd_player_ai_highlight_agreement_checkbox_unchecked
                }
            )
            loadAuthorizationImage()
            highlightLoading.cancelAnimation()
        } else {
            // PrepareState has only two subtypes, so anything other than Authorization is Loading.
            val loadingState = preparePanelState as PrepareState.Loading
            // A null badge hides the image view and leaves its previous drawable untouched.
            loadingRightBadge.isVisible = loadingState.rightBadge != null
            loadingState.rightBadge?.let { rightBadge ->
                loadingRightBadge.setImageResource(rightBadge.drawableRes)
                loadingRightBadge.contentDescription = rightBadge.contentDescription
            }
            // Blank text, such as a message of only spaces, falls back to the default message.
            loadingMessage.text = loadingState.message.ifBlank { "看点识别中，请稍候" }
            authorizationLoading.cancelAnimation()
            authorizationLoading.isVisible = false
            if (isAttachedToWindow && !highlightLoading.isAnimating) {
                highlightLoading.requestPlay()
            }
        }
    }

    /**
     * Resumes whichever container showState left visible; after a detach lastImageUrl is null, so
     * the illustration is requested again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (authorizationContainer.isVisible) {
            loadAuthorizationImage()
            if (authorizationLoading.isVisible && isAttachedToWindow && !authorizationLoading.isAnimating) {
                authorizationLoading.requestPlay()
            }
        }
        if (loadingContainer.isVisible && isAttachedToWindow && !highlightLoading.isAnimating) {
            highlightLoading.requestPlay()
        }
    }

    override fun onDetachedFromWindow() {
        // Clearing cancels a pending request so its listener can't change views after detach;
        // resetting lastImageUrl then forces a reload on the next attach.
        Glide.with(this).clear(authorizationIllustration)
        lastImageUrl = null
        authorizationIllustration.isInvisible = true
        authorizationLoading.cancelAnimation()
        authorizationLoading.isVisible = false
        highlightLoading.cancelAnimation()
        super.onDetachedFromWindow()
    }
}
