/*
 * Builds a round button from four stacked views (a shadow, a tinted background circle, a progress
 * ring that starts hidden and a centred icon) and places it at the bottom centre of a parent
 * FrameLayout. show() starts one coroutine that combines the container view model flow with the QA
 * state holder flow. On every emission it picks a Boolean flow and follows only the latest one. A
 * false value makes the ring visible and spinning, and a true value stops and hides it. hide()
 * cancels that coroutine, and show() must be called again to resume.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout

import app.chat.util.makeInvisible
import app.chat.util.show

import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.data_model.ChatQAData
import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder
import com.alrivik.ui.resource.ResourceUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import util.DimenUtil

@SuppressLint("ClickableViewAccessibility")
class JumpBottomProgressView(
    context: Context,
    val lifecycleScope: CoroutineScope,
    val imageDrawable: Drawable?,
    val progress: Drawable?,
    val imageColor: String?,
    val bgColor: String?,

    val shadowBg: Drawable?
) : FrameLayout(context) {

    private companion object {
        val progressWidth = DimenUtil.dpToPx(38f)
        val progressHeight = DimenUtil.dpToPx(38f)

        val containerWidth = DimenUtil.dpToPx(62f)
        val containerHeight = DimenUtil.dpToPx(62f)

        val iconWidth = DimenUtil.dpToPx(24f)
        val iconHeight = DimenUtil.dpToPx(24f)
    }

    /**
     * Even pixel sizes are bumped by one so the layout, ring and icon all have odd sizes, for
     * example 124 becomes 125.
     */
    private val layoutWidth = if (containerWidth % 2 == 0) containerWidth + 1 else containerWidth
    private val layoutHeight = if (containerHeight % 2 == 0) containerHeight + 1 else containerHeight

    var isShowing = false
        private set

    private val imageView = View(context)

    private val progressView = View(context)
    private val bgView = View(context)
    private lateinit var overlay: View

    private var collectJob: Job? = null

    /**
     * The pivot is the exact centre of the odd-sized ring: a 76px width becomes 77, and 77 / 2
     * (integer division) + 0.5 gives 38.5. The ring turns a full 360 degrees, starting at -90,
     * every 1333 ms.
     */
    private val rotateAnimation = RotateAnimation(
        -90f, 270f,
        // pivotX 设置为 view 的中心点
        Animation.ABSOLUTE, (if (progressWidth % 2 == 0) progressWidth + 1 else progressWidth) / 2 + 0.5f,
        // pivotY 也设置为 view 的中心点
        Animation.ABSOLUTE, (if (progressHeight % 2 == 0) progressHeight + 1 else progressHeight) / 2 + 0.5f
    ).apply {
        duration = 1333
        repeatCount = Animation.INFINITE
        repeatMode = Animation.RESTART
        interpolator = LinearInterpolator()
    }

    init {
        // These local values shadow the companion sizes with the same odd values the pivot uses,
        // so the views and the rotation centre agree.
        val progressWidth = if (progressWidth % 2 == 0) progressWidth + 1 else progressWidth
        val progressHeight = if (progressHeight % 2 == 0) progressHeight + 1 else progressHeight
        val iconWidth = if (iconWidth % 2 == 0) iconWidth + 1 else iconWidth
        val iconHeight = if (iconHeight % 2 == 0) iconHeight + 1 else iconHeight

        // The shadow is added first so it draws beneath every other child and fills the whole
        // button.
        View(context).apply {
            addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackground(shadowBg)
        }

        // The background circle and the progress ring share size and margin, so the ring sits
        // exactly over the circle.
        var params = LayoutParams(progressWidth, progressHeight).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = DimenUtil.dpToPx(9f)
        }

        addView(bgView, params)
        bgView.background = ResourceUtil.getDrawable(R.drawable.bg_ai_chat_button)

        params = LayoutParams(progressWidth, progressHeight).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = DimenUtil.dpToPx(9f)
        }

        addView(progressView, params)
        progressView.background = progress ?: ResourceUtil.getDrawable(R.drawable.progress_ai_chat)
        // The ring stays invisible until the collected flow reports false.
        makeInvisible(progressView)

        params = LayoutParams(iconWidth, iconHeight).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            // The icon is centred vertically inside the ring: with a 77px ring and a 49px icon, it
            // sits 14px below the ring's 9dp top margin.
            topMargin =
                DimenUtil.dpToPx(9f) + (progressHeight - iconHeight) / 2
        }

        addView(imageView, params)
        imageDrawable?.let {
            imageView.background = it
        }
        // Tinting only changes backgrounds that already exist, so it runs after all of them are
        // assigned.
        applyColors()
    }

    private fun stopAnimation() {
        progressView.clearAnimation()
        makeInvisible(progressView)
        // reset() returns the animation to its start, so the next startAnimation begins again from
        // -90 degrees.
        rotateAnimation.reset()
    }

    /**
     * The button uses the odd layout size, pinned to the parent's bottom centre and raised by the
     * given bottom margin.
     */
    fun addToBottom(parent: FrameLayout, bottom: Int = DimenUtil.dpToPx(0f)) {
        val lp = LayoutParams(layoutWidth, layoutHeight).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = bottom
        }
        parent.addView(this, lp)
    }

    /**
     * Cancelling the job stops flow updates, so nothing can restart the ring until show() is
     * called again.
     */
    fun hide() {
        isShowing = false
        stopAnimation()
        collectJob?.cancel()
        collectJob = null
    }

    fun show(
        bottomState: StateFlow<ChatQAContainerViewModel?>,
        bottomChatQa: StateFlow<QcQaStateHolder?>?
    ) {
        // Any earlier collector is cancelled so only one coroutine drives the ring. A null holder
        // returns here without collecting and leaves isShowing as it was.
        collectJob?.cancel()
        collectJob = null
        bottomChatQa ?: return
        isShowing = true
        collectJob = lifecycleScope.launch {
            // When the two request ids are equal (including both being null), the view model's
            // rendered flow is used. Otherwise the holder's state is mapped through
            // isAtLast(COMPLETE). A missing flow on either side falls back to a single fixed
            // emission.
            combine(
                bottomState,
                bottomChatQa,
                transform = { bottomModel, chatQa ->
                    if (bottomModel?.getCurrentRequestId() == chatQa?.qaUiState?.requestId) {
                        //两者是一样的，以bottomState.flow为准
                        bottomState.value?.allRenderedFlow ?: flow { emit(false) }
                    } else {
                        //两者中唯一一个提供，这种情况下，以 bottomChatQa的 flow为准
                        (bottomChatQa.value?.state
                            ?: flow {
                                emit(ChatQAData(QcQAUIState.MainState.COMPLETE, 0, 0))
                            }).map { it.mainState.isAtLast(QcQAUIState.MainState.COMPLETE) }
                    }
                }
            ).flatMapLatest {
                // flatMapLatest cancels the previously chosen inner flow whenever combine picks a
                // new one.
                it
            }.collectFlow { loadingOrComplete ->
                if (loadingOrComplete) {
                    //结束了
                    if (progressView.visibility == View.VISIBLE) {
                        stopAnimation()
                    }
                } else {
                    //进行中
                    if (progressView.visibility == View.INVISIBLE || progressView.visibility == View.GONE) {
                        show(progressView)
                        progressView.startAnimation(rotateAnimation)
                    }
                }
            }
        }
    }

    /**
     * Colour strings are parsed on every call. bgColor also tints the layer with id bg when the
     * progress drawable is a LayerDrawable; any other progress drawable is left untinted.
     */
    fun applyColors() {
        imageColor?.let {
            imageView.background?.setTint(
                ResourceUtil.parseColor(it)
            )
        }
        bgColor?.let { color ->
            bgView.background?.setTint(ResourceUtil.parseColor(color))
            progressView.background?.let { background ->
                (background as? LayerDrawable)?.let {
                    (it.findDrawableByLayerId(R.id.bg))?.setTint(ResourceUtil.parseColor(color))
                }
            }
        }
    }
}
