/*
 * A single-line editor component that reacts to editor status, visibility and theme events, and on
 * apply works with a BrareLor editor's container layout. Every method and getter first reads the
 * companion's shared $surgeonFlag and asks the instrumentation API whether it supports that
 * member's string id. If it does, the call goes through surgeon$dispatch with this and the
 * arguments, and the local code is skipped. Otherwise, status and visibility changes both dispatch
 * id "15" with only this, theme and reset run the base class, and the getters fall back to null or
 * 0.
 */
package brarelor.singleline

import brarelor.BrareLor
import brarelor.BrareLorVisibilityListener
import brarelor.EditorApplyHook
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.brarelor.BrareLorStatus
import com.alrivik.brarelor.component.singleline.SingleLineLayout
import component.BaseComponent
import editorview.AiEditorView

open class SingleLineEditorView : BaseComponent(), EditorApplyHook, BrareLorVisibilityListener {

    override fun onStatusChanged(status: BrareLorStatus) {
        val onStatusChangedSg = `$surgeonFlag`
        if (InstrumentAPI.support(onStatusChangedSg, "14")) {
            onStatusChangedSg!!.`surgeon$dispatch`(
                "14",
                arrayOf<kotlin.Any>(this, status)
            )
            return
        }
        // The status value is not forwarded here, because this fallback is the same id "15"
        // dispatch that onVisibilityChanged uses.
        val refreshSg = `$surgeonFlag`
        if (!InstrumentAPI.support(refreshSg, "15")) {
            throw NullPointerException()
        }
        refreshSg!!.`surgeon$dispatch`("15", arrayOf<kotlin.Any>(this))
    }

    override fun onVisibilityChanged(visible: Boolean) {
        val onVisibilityChangedSg = `$surgeonFlag`
        if (InstrumentAPI.support(onVisibilityChangedSg, "13")) {
            onVisibilityChangedSg!!.`surgeon$dispatch`(
                "13",
                arrayOf<kotlin.Any>(this, visible)
            )
            return
        }
        val refreshSg = `$surgeonFlag`
        if (!InstrumentAPI.support(refreshSg, "15")) {
            throw NullPointerException()
        }
        refreshSg!!.`surgeon$dispatch`("15", arrayOf<kotlin.Any>(this))
    }

    /**
     * The last state stored by setActive, so a call that repeats it returns before any animation
     * dispatch.
     */
    @JvmField
    private var active = false
    override fun apply() {
        val applySg = `$surgeonFlag`
        if (InstrumentAPI.support(applySg, "11")) {
            applySg!!.`surgeon$dispatch`("11", arrayOf<kotlin.Any>(this))
            return
        }
        super.apply()
        // Editors that are not a BrareLor end apply after the base call, with no change to the
        // container.
        if (editor is BrareLor) {
            val brareLorView: AiEditorView = editor as BrareLor
            val applyByViewSg = `$surgeonFlag`
            if (InstrumentAPI.support(applyByViewSg, "12")) applyByViewSg!!.`surgeon$dispatch`(
                "12",
                arrayOf<kotlin.Any>(this, brareLorView)
            ) else {
                // Width -1 is MATCH_PARENT, and height 0 lets ConstraintLayout size the height
                // from constraints.
                brareLorView.getContainerLayout()
                    .addView(null, ConstraintLayout.LayoutParams(-1, 0).apply { l = 0 })
            }
        }
        return
    }

    override fun onThemeChanged() {
        val onThemeChangedSg = `$surgeonFlag`
        // Unlike the event handlers, an unsupported id here falls back to the base class
        // implementation.
        if (!InstrumentAPI.support(onThemeChangedSg, "10")) {
            super.onThemeChanged()
            return
        }
        onThemeChangedSg!!.`surgeon$dispatch`("10", arrayOf<kotlin.Any>(this))
    }

    override fun reset() {
        val resetSg = `$surgeonFlag`
        if (!InstrumentAPI.support(resetSg, "17")) {
            super.reset()
            return
        }
        resetSg!!.`surgeon$dispatch`("17", arrayOf<kotlin.Any>(this))
    }

    fun setActive(active: Boolean, animate: Boolean) {
        val setActiveSg = `$surgeonFlag`
        if (InstrumentAPI.support(setActiveSg, "7")) {
            setActiveSg!!.`surgeon$dispatch`(
                "7",
                arrayOf<kotlin.Any>(
                    this,
                    active,
                    animate
                )
            )
        } else {
            if (this.active == active) {
                return
            }
            // The new state is stored before the animate check, so the next call with the same
            // value returns early whatever happens below.
            this.active = active
            if (!animate) {
                throw NullPointerException()
            }
            // Id "8" is dispatched with the new state only, and animate is not passed on.
            val animateActiveSg = `$surgeonFlag`
            if (InstrumentAPI.support(animateActiveSg, "8")) {
                animateActiveSg!!.`surgeon$dispatch`(
                    "8",
                    arrayOf<kotlin.Any>(this, active)
                )
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    val layout: SingleLineLayout?
        get() {
            // This is null unless id "2" is supported, and a dispatch result of another type fails
            // the cast with ClassCastException.
            val layoutSg = `$surgeonFlag`
            return if (InstrumentAPI.support(layoutSg, "2")) layoutSg!!.`surgeon$dispatch`(
                "2",
                arrayOf<kotlin.Any>(this)
            ) as SingleLineLayout else null
        }

    val lineCount: Int
        get() {
            val lineCountSg = `$surgeonFlag`
            return if (InstrumentAPI.support(lineCountSg, "5")) lineCountSg!!.`surgeon$dispatch`(
                "5",
                arrayOf<kotlin.Any>(this)
            ) as kotlin.Int else 0
        }
    /**
     * The property is open, so subclasses may supply a view, and this getter yields null unless id
     * "3" is supported.
     */
    open val contentView: View?
        get() {
            val contentViewSg = `$surgeonFlag`
            return if (InstrumentAPI.support(contentViewSg, "3")) contentViewSg!!.`surgeon$dispatch`(
                "3",
                arrayOf<kotlin.Any>(this)
            ) as View else null
        }

    companion object {
        /**
         * One flag serves all instances, and each method copies it into a local before checking
         * support and dispatching.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
