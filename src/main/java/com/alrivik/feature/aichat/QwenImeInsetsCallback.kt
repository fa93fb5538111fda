/*
 * Keeps QwenAICaptureConfirmView in step with the soft keyboard animation. The input bar is
 * flagged as animating from onPrepare until a visibility callback clears it, and each progress
 * frame moves the content container and re-runs the view's layout. The visibility callbacks report
 * the final state, and the first one also drops input focus when the keyboard hides. Every
 * callback routes to surgeon$dispatch when the hook claims its id.
 */
package com.alrivik.feature.aichat

import androidx.core.view.WindowInsetsAnimationCompat
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import app.ime.EmptyImeCallback

class QwenImeInsetsCallback(view: QwenAICaptureConfirmView) : EmptyImeCallback() {

    private val view: QwenAICaptureConfirmView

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
            view.inputBar.setImeAnimating(true)
        } else {
            instrument!!.`surgeon$dispatch`("1", arrayOf(this))
        }
    }

    override fun onImeVisibilityChanged(isVisible: Boolean, height: Int) {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "4")) {
            view.inputBar.setImeAnimating(false)
            view.onImeStateChange(isVisible, height)
            // Only this callback clears focus; onImeVisibilityChangedEnd with isVisible false
            // leaves focus as it is.
            if (!isVisible) {
                view.inputBar.clearFocus()
            }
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
            // With minTranslation 120, height 300 sets -300 and height 0 sets -120, so the
            // container never sits below -minTranslation.
            if (height > view.minTranslation) {
                view.contentContainer.setTranslationY((-height).toFloat())
            } else {
                view.contentContainer.setTranslationY((-view.minTranslation).toFloat())
            }
            // Runs on every frame after the translation is applied, including frames where height
            // is under minTranslation.
            view.updateLayout()
        } else {
            instrument!!.`surgeon$dispatch`("3", arrayOf(this, isVisible, height, keyboardHeight, alpha, animation))
        }
    }

    override fun onImeAnimationStart(isVisible: Boolean, height: Int, animation: WindowInsetsAnimationCompat) {
        val instrument = `$surgeonFlag`
        // Local no-op; only a hook that claims id "2" gives it behaviour.
        if (!InstrumentAPI.support(instrument, "2")) {
        } else {
            instrument!!.`surgeon$dispatch`("2", arrayOf(this, isVisible, height, animation))
        }
    }
}
