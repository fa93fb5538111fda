/*
 * Keeps AICaptureConfirmationView in step with the soft keyboard animation. onPrepare marks the
 * input bar as animating, and each progress frame lifts the content container. The two visibility
 * callbacks clear that mark and report the final visibility and height to the view. Every callback
 * routes to surgeon$dispatch when the hook claims its id.
 */
package com.alrivik.feature.aichat

import androidx.core.view.WindowInsetsAnimationCompat
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import app.ime.EmptyImeCallback

class ImeInsetsCallback(view: AICaptureConfirmationView) : EmptyImeCallback() {

    private val view: AICaptureConfirmationView

    init {
        this.view = view
    }

    companion object {
        // Hot-patch hook, looked up by name by the surgeon instrumentation.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun onPrepare() {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "1")) {
            // Stays true until one of the two visibility callbacks resets it.
            view.inputBar.setImeAnimating(true)
        } else {
            instrument!!.`surgeon$dispatch`("1", arrayOf(this))
        }
    }

    override fun onImeVisibilityChanged(isVisible: Boolean, height: Int) {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "4")) {
            view.inputBar.setImeAnimating(false)
            // Both visibility callbacks do identical work, so whichever arrives first settles the
            // view and the other repeats it.
            view.onImeStateChange(isVisible, height)
        } else {
            instrument!!.`surgeon$dispatch`("4", arrayOf(this, isVisible, height))
        }
    }

    override fun onImeVisibilityChangedEnd(isVisible: Boolean, height: Int) {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "5")) {
            view.inputBar.setImeAnimating(false)
            view.onImeStateChange(isVisible, height)
        } else {
            instrument!!.`surgeon$dispatch`("5", arrayOf(this, isVisible, height))
        }
    }

    override fun onImeAnimationProgress(isVisible: Boolean, height: Int, keyboardHeight: Int, alpha: Float, animation: WindowInsetsAnimationCompat) {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "3")) {
            // The offset is the larger of height and minTranslation, negated to move up. With
            // minTranslation 120, height 300 gives -300 and height 50 gives -120, so the container
            // stays at -minTranslation even at height 0.
            if (height > view.minTranslation) {
                view.contentContainer.setTranslationY((-height).toFloat())
            } else {
                view.contentContainer.setTranslationY((-view.minTranslation).toFloat())
            }
        } else {
            instrument!!.`surgeon$dispatch`("3", arrayOf(this, isVisible, height, keyboardHeight, alpha, animation))
        }
    }

    override fun onImeAnimationStart(isVisible: Boolean, height: Int, animation: WindowInsetsAnimationCompat) {
        val instrument = `$surgeonFlag`
        // Does nothing locally; onPrepare has already flagged the animation.
        if (!InstrumentAPI.support(instrument, "2")) {
        } else {
            instrument!!.`surgeon$dispatch`("2", arrayOf(this, isVisible, height, animation))
        }
    }
}
