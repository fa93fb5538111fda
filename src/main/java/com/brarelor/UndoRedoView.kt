/*
 * Draws a rounded bar with two tappable icons, left and right, whose tint and click handling
 * follow two enabled flags. Callers set the flags directly or from an EditHistory's canUndo and
 * canRedo, but while MargeImageManger reports the image as not ready, both are forced off. Each
 * flag change redraws its icon, and a click reaches the registered listener only while its flag is
 * true. setup applies the rounded background; an icon gets its drawable from setup or from its
 * first state change. Every public method defers to surgeonFlag when InstrumentAPI supports its
 * index.
 */
package com.brarelor

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.brarelor.panel.resource.MargeImageManger
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.alrivik.feature.quamera.tools.func.ColorResolver
import util.DimenUtil
import com.alrivik.ui.resource.ResourceUtil
import dimen.DpConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import metrics.DensityUtil

/**
 * Visual container displaying undo and redo icons.
 */
class UndoRedoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var leftIconView: View? = null
    private var rightIconView: View? = null
    /**
     * Both start false, so the icons draw with the disabled tint and ignore taps until a state
     * setter enables them.
     */
    private var leftEnabled = false
    private var rightEnabled = false

    private var leftClickListener: OnClickListener? = null
    private var rightClickListener: OnClickListener? = null

    init {
        // When index "1" is supported, none of the child views are built here, so leftIconView and
        // rightIconView stay null and the icon updates change nothing.
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this))
        } else {
            // Each tap area is 43 by 32 dp: the 20 dp icon plus a 16 dp outer margin and a 7 dp
            // inner margin gives 16 + 20 + 7 = 43.
            val left = FrameLayout(getContext()).apply {
                layoutParams = FrameLayout.LayoutParams(
                    DpConverter.dpToPx(43),
                    DpConverter.dpToPx(32)
                )
                isClickable = true
                // The tap goes through onLeftIconClick, so the enabled check happens at tap time,
                // not when the listener is registered.
                setOnClickListener { onLeftIconClick(this@UndoRedoView, it) }
            }
            leftIconView = View(getContext()).apply {
                layoutParams = FrameLayout.LayoutParams(
                    DpConverter.dpToPx(20),
                    DpConverter.dpToPx(20)
                ).apply {
                    // Centered only vertically in the 32 dp height; the margins set the horizontal
                    // position.
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = DpConverter.dpToPx(16)
                    rightMargin = DpConverter.dpToPx(7)
                }
            }
            left.addView(leftIconView)

            val right = FrameLayout(getContext()).apply {
                layoutParams = FrameLayout.LayoutParams(
                    DpConverter.dpToPx(43),
                    DpConverter.dpToPx(32)
                )
                isClickable = true
                setOnClickListener { onRightIconClick(this@UndoRedoView, it) }
            }
            rightIconView = View(getContext()).apply {
                layoutParams = FrameLayout.LayoutParams(
                    DpConverter.dpToPx(20),
                    DpConverter.dpToPx(20)
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = DpConverter.dpToPx(7)
                    rightMargin = DpConverter.dpToPx(16)
                }
            }
            right.addView(rightIconView)

            // Left and right sit side by side, and the container wraps them to 86 by 32 dp.
            val container = LinearLayout(getContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                addView(
                    left,
                    FrameLayout.LayoutParams(
                        DpConverter.dpToPx(43),
                        DpConverter.dpToPx(32)
                    )
                )
                addView(
                    right,
                    FrameLayout.LayoutParams(
                        DpConverter.dpToPx(43),
                        DpConverter.dpToPx(32)
                    )
                )
            }
            addView(container)
        }
    }

    private fun updateLeftIcon() {
        if (InstrumentAPI.support(surgeonFlag, "7")) {
            surgeonFlag!!.`surgeon$dispatch`("7", arrayOf(this))
            return
        }
        // The icon keeps the same image and only its tint changes: "ai_editor_black" when enabled,
        // "ai_editor_black25" otherwise.
        leftIconView?.background = ResourceUtil.getTintedDrawable(
            "brarelor_head_left.png",
            if (leftEnabled) "ai_editor_black" else "ai_editor_black25"
        )
    }

    private fun updateRightIcon() {
        if (InstrumentAPI.support(surgeonFlag, "8")) {
            surgeonFlag!!.`surgeon$dispatch`("8", arrayOf(this))
            return
        }
        rightIconView?.background = ResourceUtil.getTintedDrawable(
            "brarelor_head_right.png",
            if (rightEnabled) "ai_editor_black" else "ai_editor_black25"
        )
    }

    /**
     * Sync the undo/redo icon availability with the provided [EditHistory] instance.
     */
    fun updateIconStates(editHistory: EditHistory?) {
        if (InstrumentAPI.support(surgeonFlag, "12")) {
            surgeonFlag!!.`surgeon$dispatch`("12", arrayOf(this, editHistory))
            return
        }
        // When the image is ready but editHistory is null, the current states are left unchanged.
        if (MargeImageManger.isImageReady()) {
            editHistory?.let {
                setLeftIconState(it.canUndo())
                setRightIconState(it.canRedo())
            }
        } else {
            setLeftIconState(false)
            setRightIconState(false)
        }
    }

    /**
     * Same as updateIconStates, which runs at once on the caller's thread, unlike the Boolean
     * overload.
     */
    fun updateState(editHistory: EditHistory?) = updateIconStates(editHistory)

    fun updateState(canUndo: Boolean, canRedo: Boolean) {
        if (InstrumentAPI.support(surgeonFlag, "13")) {
            surgeonFlag!!.`surgeon$dispatch`("13", arrayOf(this, canUndo, canRedo))
            return
        }
        // The work is launched on the Main dispatcher, so this overload can be called off the UI
        // thread. The icons change when the launched block runs, not before this method returns.
        CoroutineScope(Dispatchers.Main).launch {
            if (MargeImageManger.isImageReady()) {
                setLeftIconState(canUndo)
                setRightIconState(canRedo)
            } else {
                setLeftIconState(false)
                setRightIconState(false)
            }
        }
    }

    fun hide() {
        if (InstrumentAPI.support(surgeonFlag, "15")) {
            surgeonFlag!!.`surgeon$dispatch`("15", arrayOf(this))
        } else {
            // GONE takes the view out of layout as well as hiding it.
            visibility = View.GONE
        }
    }

    fun setup() {
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            surgeonFlag!!.`surgeon$dispatch`("2", arrayOf(this))
            return
        }
        val background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // A 16 dp radius on the 32 dp tall content fully rounds both ends.
            cornerRadius = DimenUtil.dpToPx(16).toFloat()
            setColor(ColorResolver.getColor("ai_editor_panel"))
            // The 0.5 dp stroke is cut down to whole pixels, so 1.5 px at 3x density becomes 1 px.
            setStroke(
                DensityUtil.dpToPx(.5f).toInt(),
                ColorResolver.getColor("ai_editor_black10")
            )
        }

        setBackground(background)

        // Draws both icons with their current flags, so calling setup after a state change keeps
        // that state.
        updateLeftIcon()
        updateRightIcon()
    }

    fun show() {
        if (InstrumentAPI.support(surgeonFlag, "14")) {
            surgeonFlag!!.`surgeon$dispatch`("14", arrayOf(this))
        } else {
            visibility = View.VISIBLE
        }
    }

    fun isLeft(): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "5")) {
            return surgeonFlag!!.`surgeon$dispatch`("5", arrayOf(this)) as Boolean
        }
        // Gives the last value set, which can be a false forced by an unready image rather than
        // one taken from the history.
        return leftEnabled
    }

    fun isRight(): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "6")) {
            return surgeonFlag!!.`surgeon$dispatch`("6", arrayOf(this)) as Boolean
        }
        return rightEnabled
    }

    fun setLeftIconState(enabled: Boolean) {
        if (InstrumentAPI.support(surgeonFlag, "3")) {
            surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this, enabled))
            return
        }
        // Set with no ready-image check; only updateIconStates and updateState apply that gate.
        leftEnabled = enabled
        updateLeftIcon()
    }

    fun setOnLeftIconClickListener(listener: OnClickListener?) {
        if (InstrumentAPI.support(surgeonFlag, "10")) {
            surgeonFlag!!.`surgeon$dispatch`("10", arrayOf(this, listener))
            return
        }
        // The listener is only stored here, and a null listener means taps do nothing even when
        // the icon is enabled.
        leftClickListener = listener
    }

    fun setOnRightIconClickListener(listener: OnClickListener?) {
        if (InstrumentAPI.support(surgeonFlag, "11")) {
            surgeonFlag!!.`surgeon$dispatch`("11", arrayOf(this, listener))
            return
        }
        rightClickListener = listener
    }

    fun setRightIconState(enabled: Boolean) {
        if (InstrumentAPI.support(surgeonFlag, "4")) {
            surgeonFlag!!.`surgeon$dispatch`("4", arrayOf(this, enabled))
            return
        }
        rightEnabled = enabled
        updateRightIcon()
    }


    private fun onLeftIconClick(parent: UndoRedoView?, view: View?) {
        if (InstrumentAPI.support(surgeonFlag, "16")) {
            surgeonFlag!!.`surgeon$dispatch`("16", arrayOf(parent, view))
        } else {
            // A disabled icon ignores the tap, but the clickable frame still consumes it.
            if (leftEnabled) {
                leftClickListener?.onClick(view)
            }
        }
    }

    private fun onRightIconClick(parent: UndoRedoView?, view: View?) {
        if (InstrumentAPI.support(surgeonFlag, "17")) {
            surgeonFlag!!.`surgeon$dispatch`("17", arrayOf(parent, view))
        } else {
            // Same rule as the left icon: taps reach rightClickListener only while rightEnabled is
            // true.
            if (rightEnabled) {
                rightClickListener?.onClick(view)
            }
        }
    }


    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
