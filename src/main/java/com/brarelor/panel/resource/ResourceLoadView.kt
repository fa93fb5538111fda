/*
 * Builds in code a centred overlay that shows either a spinning loading icon or a tappable failure
 * row made of a message and a refresh icon. Each child view is created lazily and adds itself to
 * its parent on first access. Because of this, the order in which init touches the properties
 * fixes the child order. showState switches the visibilities and starts or cancels the endless
 * rotation. Taps anywhere on the failure row go to a ResourceLoadClickListener that is built with
 * this view.
 */
package com.brarelor.panel.resource

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class ResourceLoadView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    /**
     * The 16dp square joins the layout only when this property is first read, not when the class
     * is constructed.
     */
    private val loadingIV by lazy {
        createLoadingImage(context).apply {
            val size = DimenUtil.dpToPx(16)
            addView(this, LayoutParams(size, size).also {
                it.gravity = Gravity.CENTER
            })
        }
    }

    /**
     * Reading messageTV or refreshIV forces this row into being first. The listener is on the row,
     * so the message and the icon both respond to taps.
     */
    private val failureContainer: LinearLayout by lazy {
        createFailureContainer(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL
            setOnClickListener(ResourceLoadClickListener(this@ResourceLoadView))
            this@ResourceLoadView.addView(this, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT).also {
                it.gravity = Gravity.CENTER
            })
        }
    }

    /**
     * Reading this before refreshIV in init puts the message to the left of the icon in the
     * horizontal row.
     */
    private val messageTV by lazy {
        createMessageView(context).apply {
            textSize = 14.toFloat()
            typeface = Typeface.DEFAULT_BOLD
            text = "加载失败，请重试"
            failureContainer.addView(this, LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT).also {
                it.gravity = Gravity.CENTER_VERTICAL
            })
        }
    }

    /**
     * The 4dp left margin spaces the icon from the message that was added before it.
     */
    private val refreshIV by lazy {
        createRefreshImage(context).apply {
            val size = DimenUtil.dpToPx(16)
            failureContainer.addView(this, LinearLayout.LayoutParams(size, size).also {
                it.gravity = Gravity.CENTER_VERTICAL
                it.leftMargin = DimenUtil.dpToPx(4)
            })
        }
    }

    /**
     * createLoadingAnimator reads loadingIV, so resolving the animator also creates and attaches
     * that icon if it does not exist yet.
     */
    private val loadingAnimator: ObjectAnimator by lazy {
        createLoadingAnimator(this)
    }

    @JvmField internal var callback: LoadCallback? = null

    init {
        // The first access to each view attaches it, so this order decides the child order
        val iconColor = ColorResolver.resolveColor("text_grey2")
        loadingIV.apply {
            setImageDrawable(ResourceUtil.loadDrawable("brarelor_tool_panel_resource_loading.png"))
            setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        }
        messageTV.setTextColor(ColorResolver.resolveColor("text_grey2"))
        refreshIV.apply {
            setImageDrawable(ResourceUtil.loadDrawable("brarelor_tool_panel_resource_refresh.png"))
            setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        }
        // The view starts in LOADING, so the spinner runs as soon as the view is constructed.
        showState(ResourceLoadState.LOADING)
    }

    fun showState(state: ResourceLoadState) {
        when (state) {
            ResourceLoadState.INIT,
            ResourceLoadState.LOADING -> {
                visibility = VISIBLE
                loadingIV.visibility = VISIBLE
                failureContainer.visibility = INVISIBLE
                loadingAnimator.start()
            }
            // The whole view goes GONE and the child visibilities are left as they were. A later
            // LOADING or FAILURE sets them again.
            ResourceLoadState.SUCCESS -> {
                visibility = GONE
                loadingAnimator.cancel()
            }
            ResourceLoadState.FAILURE -> {
                visibility = VISIBLE
                loadingIV.visibility = GONE
                failureContainer.visibility = VISIBLE
                loadingAnimator.cancel()
            }
        }
    }

    fun setCallback(callback: LoadCallback) {
        this.callback = callback
    }

    interface LoadCallback {

        fun onRetry()

    }

    companion object {

        private fun ResourceLoadView.createLoadingImage(context: Context): ImageView {
            return ImageView(context)
        }

        private fun ResourceLoadView.createLoadingAnimator(loadView: ResourceLoadView): ObjectAnimator {
            // The rotation turns a full 360 degrees every 1000 ms and restarts from 0 without end.
            // Only the cancel calls in showState stop it.
            return ObjectAnimator.ofFloat(loadView.loadingIV, "rotation", 0f, 360f).apply {
                duration = 1000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
            }
        }

        private fun ResourceLoadView.createFailureContainer(context: Context): LinearLayout {
            return LinearLayout(context)
        }

        private fun ResourceLoadView.createMessageView(context: Context): TextView {
            return TextView(context)
        }

        private fun ResourceLoadView.createRefreshImage(context: Context): ImageView {
            return ImageView(context)
        }

    }

}
