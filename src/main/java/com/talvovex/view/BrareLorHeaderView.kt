/*
 * Builds an editor header in code: a back icon at the left, a pair of left and right icons in the
 * middle, and a save button at the right. The pair's enabled flags, set directly or from an
 * EditHistory's undo and redo state, both gate their clicks and drive their look through the
 * refresh methods. A loading flag makes the save button show a wait message and refuse instead of
 * calling the caller's listener. Flags and listeners are read when a click happens, so they may be
 * set in any order.
 */
package com.talvovex.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditHistory
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import dimen.DimenUtil

class BrareLorHeaderView(context: Context) : FrameLayout(context) {
    private var backView: View? = null
    private var leftIcon: View? = null
    private var rightIcon: View? = null
    private var saveButton: SaveButtonView? = null

    /**
     * Both start false, so the pair starts disabled until set or updated from history.
     */
    private var leftEnabled = false
    private var rightEnabled = false
    private var leftClickListener: OnClickListener? = null
    private var rightClickListener: OnClickListener? = null
    /**
     * Only read by the save wrapper in setOnSaveClickListener.
     */
    private var isLoading = false

    init {
        setBackgroundColor(ColorResolver.getColor("Icon_White"))

        val backIcon = View(context)
        backIcon.background = ResourceUtil.getDrawable("as_head_cancel.png", "Icon_Black")
        val backLp = LayoutParams(dp(24), dp(24)).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = DimenUtil.dpToPx(12)
        }
        addView(backIcon, backLp)
        backView = backIcon

        val leftContainer = FrameLayout(context).apply {
            layoutParams = LayoutParams(dp(34), dp(48)).apply {
                gravity = Gravity.CENTER
            }
            isClickable = true
            // The flag is checked at click time, so a disabled icon swallows taps even with a
            // listener set.
            setOnClickListener {
                if (leftEnabled)
                    leftClickListener?.onClick(it)
            }
        }
        val leftIconInner = View(context).apply {
            background = ResourceUtil.getDrawable("brarelor_head_left.png", "Icon_Black")
            layoutParams = LayoutParams(dp(24), dp(24)).apply {
                gravity = Gravity.CENTER
            }
        }
        leftContainer.addView(leftIconInner)
        leftIcon = leftIconInner

        val rightContainer = FrameLayout(context).apply {
            layoutParams = LayoutParams(dp(34), dp(48)).apply {
                gravity = Gravity.CENTER
            }
            isClickable = true
            setOnClickListener {
                if (rightEnabled)
                    rightClickListener?.onClick(it)
            }
        }
        val rightIconInner = View(context).apply {
            background = ResourceUtil.getDrawable("brarelor_head_right.png", "Icon_Black")
            layoutParams = LayoutParams(dp(24), dp(24)).apply {
                gravity = Gravity.CENTER
            }
        }
        rightContainer.addView(rightIconInner)
        rightIcon = rightIconInner

        // Gravity CENTER places this row in the middle of the header, between the back icon and
        // the save button.
        val topRightRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
            // These 48x48 params replace the 34x48 ones set on each container above.
            addView(leftContainer, LayoutParams(dp(48), dp(48)))
            addView(rightContainer, LayoutParams(dp(48), dp(48)))
        }
        addView(topRightRow)

        saveButton = SaveButtonView(context).apply {
            layoutParams = LayoutParams(dp(72), dp(32)).apply {
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                rightMargin = DimenUtil.dpToPx(12)
            }
        }
        addView(saveButton)
        // Must run after leftIcon and rightIcon are assigned, or the let blocks are skipped; with
        // both flags false, the icons start grey at 0.3 alpha.
        refreshLeftIcon()
        refreshRightIcon()
    }

    private fun refreshLeftIcon() {
        leftIcon?.let {
            // A disabled icon both fades to 0.3 alpha and swaps to the grey tint of the same
            // drawable.
            it.alpha =
                if (leftEnabled) 1.0f
                else
                    0.3f
            it.background = ResourceUtil.getDrawable(
                "brarelor_head_left.png",
                if (leftEnabled)
                    "Icon_Black"
                else
                    "Icon_Grey"
            )
        }
    }

    private fun refreshRightIcon() {
        rightIcon?.let {
            it.alpha =
                if (rightEnabled) 1.0f
                else
                    0.3f
            it.background = ResourceUtil.getDrawable(
                "brarelor_head_right.png",
                if (rightEnabled)
                    "Icon_Black"
                else
                    "Icon_Grey"
            )
        }
    }

    /**
     * Left follows canUndo and right follows canRedo; a null history leaves both states as they
     * were.
     */
    fun updateHistoryState(history: EditHistory?) {
        if (history != null) {
            setLeftIconState(history.canUndo())
            setRightIconState(history.canRedo())
        }
    }

    private fun dp(value: Int): Int {
        // Converts dp to pixels, truncating: at density 2.75, dp(34) is 93.5 and becomes 93.
        return (value * resources.displayMetrics.density).toInt()
    }

    fun isLeft(): Boolean {
        return leftEnabled
    }

    fun isRight(): Boolean {
        return rightEnabled
    }

    fun setLoadingMode(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    fun setLeftIconState(enabled: Boolean) {
        this.leftEnabled = enabled
        refreshLeftIcon()
    }

    fun setRightIconState(enabled: Boolean) {
        this.rightEnabled = enabled
        refreshRightIcon()
    }

    /**
     * Unlike the pair, the back icon has no enabled flag; the listener is set on the view itself
     * and replaces any earlier one.
     */
    fun setOnBackClickListener(listener: OnClickListener) {
        backView?.setOnClickListener(listener)
    }

    fun setOnLeftIconClickListener(listener: OnClickListener?) {
        this.leftClickListener = listener
    }

    fun setOnRightIconClickListener(listener: OnClickListener?) {
        this.rightClickListener = listener
    }

    fun setOnSaveClickListener(listener: SaveButtonView.SaveClickListener) {
        // The caller's listener is wrapped, so isLoading is checked on each save click; while
        // loading, the wrapper returns false without calling the caller.
        saveButton?.setOnSaveButtonClickListener(object : SaveButtonView.SaveClickListener {
            override fun onSaveClick(enable: Boolean): Boolean {
                if (isLoading) {
                    ToastManager.getInstance().showToast("尚未生成完，请耐心等待...", 0)
                    return false
                }
                return listener.onSaveClick(enable)
            }
        })
    }
}
