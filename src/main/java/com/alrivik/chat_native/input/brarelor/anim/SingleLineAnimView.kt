package com.alrivik.chat_native.input.brarelor.anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import app.brarelor.listener.BrareLorContainer
import chat.inputbox.SingleLineInputBar
import view.transition.BrareLorStatusListener
import view.transition.ContainerTransition
import view.transition.RotatingViewTransition
import view.transition.TransitionSource

@SuppressLint("ViewConstructor")
class SingleLineAnimView(context: Context, private val editor: BrareLorContainer) : View(context) {

    /**
     * Single-line end of the height range, read from the status component at each start.
     */
    private var startHeight = 0
    /**
     * Multi-line end of the height range: the editor's height plus the toolbar's computed height.
     */
    private var targetHeight = 0
    /**
     * Rebuilt on each start, interpolated every frame and drawn in onDraw.
     */
    private val animations = mutableListOf<TransitionSource>()
    private var currentAnimator: Animator? = null

    /**
     * When set, the pick icon's transition rotates it from 135 to 0 degrees.
     */
    var isAnimWithPickIconRotation: Boolean = false
        private set

    var shouldExpandPickIcon: Boolean = false
        private set

    fun setAnimationFlags(animWithPickIconRotation: Boolean, shouldExpandPickIcon: Boolean) {
        this.isAnimWithPickIconRotation = animWithPickIconRotation
        this.shouldExpandPickIcon = shouldExpandPickIcon
    }

    /**
     * Only MULTI_LINE expands; every other target status runs the collapse direction.
     */
    fun animateToStatus(targetStatus: BrareLorStatus, listener: BrareLorStatusListener) {
        if (targetStatus == BrareLorStatus.MULTI_LINE) {
            startTransition(toMultiLine = true, targetStatus, listener)
        } else {
            startTransition(toMultiLine = false, targetStatus, listener)
        }
    }

    private fun startTransition(
        toMultiLine: Boolean,
        targetStatus: BrareLorStatus,
        listener: BrareLorStatusListener
    ) {
        // Without a status component nothing happens: no onEnter, no new animator, and any running
        // animator is left going.
        val statusComponent = editor.getStatusComponent() ?: return
        // Cancelling a started ValueAnimator also fires its end listener, so the previous run's
        // listener receives onExit (and its view reset) before this run's onEnter and setup.
        currentAnimator?.cancel()
        listener.onEnter(targetStatus)
        startHeight = statusComponent.getBarHeight()
        targetHeight = editor.getInputBarComponent().etEditor.height +
                editor.getToolbarComponent().computeHeight()
        // Sets the first frame's height before the view is shown. Expanding starts at startHeight
        // (fraction 0), and collapsing starts at targetHeight (fraction 1).
        applyHeightFraction(if (toMultiLine) 0f else 1f)
        // Show this view in place of the real components while the transition runs
        visibility = VISIBLE
        // Only components that are VISIBLE become INVISIBLE, so GONE ones stay GONE and still take
        // no layout space.
        if (editor.getInputBarComponent().view.visibility == VISIBLE) {
            editor.getInputBarComponent().view.visibility = INVISIBLE
        }
        if (editor.getToolbarComponent().view.visibility == VISIBLE) {
            editor.getToolbarComponent().view.visibility = INVISIBLE
        }
        if (editor.getFileBarComponent().view.visibility == VISIBLE) {
            editor.getFileBarComponent().view.visibility = INVISIBLE
        }
        if (editor.getStatusComponent()?.view?.visibility == VISIBLE) {
            editor.getStatusComponent()?.view?.visibility = INVISIBLE
        }
        initAnimations(statusComponent)

        // Progress runs from 0 to 1 over 300 ms, and the attached end listener calls onExit for
        // targetStatus.
        currentAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            addUpdateListener {
                updateAnimationFrame(toMultiLine, targetStatus, listener, it)
            }
            addListener(
                SingleLineAnimListener(
                    this@SingleLineAnimView,
                    listener,
                    targetStatus
                )
            )
            start()
        }
    }

    private fun updateAnimationFrame(
        toMultiLine: Boolean,
        targetStatus: BrareLorStatus,
        listener: BrareLorStatusListener,
        it: ValueAnimator
    ) {
        val progress = it.animatedValue as Float
        // Collapsing reverses the height fraction: progress 0.25 gives 0.75. Transitions get this
        // fraction, while the listener still gets the raw progress.
        val heightProgress = if (toMultiLine) progress else 1 - progress
        applyHeightFraction(heightProgress)
        animations.forEach { animation -> animation.interpolate(heightProgress) }
        listener.onProgress(targetStatus, progress)
    }

    private fun initAnimations(statusComponent: SingleLineInputBar) {
        // Clearing keeps a previous run's transitions from being interpolated or drawn again.
        animations.clear()

        statusComponent.layout.run {
            // The pick icon gets a transition only when it is visible; the voice, cancel and
            // camera icons and the hint always get one.
            if (ivPick.visibility == VISIBLE) {
                val pickSource = RotatingViewTransition(editor.getContainer(), this, ivPick)
                if (isAnimWithPickIconRotation) {
                    pickSource.setRotationRange(135f, 0f)
                }
                animations.add(pickSource)
            }

            val voiceSource = ContainerTransition(editor.getContainer(), this, ivVoice)
            animations.add(voiceSource)

            val cancelSource = ContainerTransition(editor.getContainer(), this, ivCancel)
            animations.add(cancelSource)

            val cameraSource = ContainerTransition(editor.getContainer(), this, ivCamera)
            animations.add(cameraSource)

            // The hint moves from its current position to the input bar's offset
            val hintSource = HintTransition(tvHint)
            val inputBarX = editor.getInputBarComponent().textPaddingStart
            val inputBarY = editor.getInputBarComponent().textPaddingTop
            hintSource.startPoint.x = tvHint.x
            hintSource.startPoint.y = tvHint.y
            // The hint ends at the input bar's start and top text padding.
            hintSource.endPoint.x = inputBarX.toFloat()
            hintSource.endPoint.y = inputBarY.toFloat()
            animations.add(hintSource)
        }
    }

    private fun applyHeightFraction(fraction: Float) {
        // Until this view has layout params, neither it nor the container is resized.
        val params = layoutParams ?: return
        // Linear blend between the two heights: startHeight 100, targetHeight 300 and fraction
        // 0.75 give 250.
        val newHeight = (startHeight + (targetHeight - startHeight) * fraction).toInt()
        params.height = newHeight
        layoutParams = params
        // The container gets the same height, so it follows this view frame by frame.
        editor.getContainer().layoutParams = editor.getContainer().layoutParams.apply {
            height = newHeight
        }
    }

    internal fun onLineAnimationEnd() {
        // Runs at the end of the animator, including after a cancel. The container goes back to
        // WRAP_CONTENT so its children size it again.
        visibility = GONE
        editor.getContainer().run {
            layoutParams = layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The transitions paint onto this view's canvas, which shows in place of the hidden
        // components.
        animations.forEach { it.draw(canvas) }
    }
}
