/*
 * Shows a short notice card pinned to the top of the screen, with an optional icon, a one-line
 * message and an optional action button. The card slides in, can be swiped up to leave, and slides
 * out by itself after five seconds. The setters store values in fields and update the views only
 * once they exist, and onCreate replays the stored message and action after building the views, so
 * setters work before or after creation. show starts the enter animation and schedules
 * autoDismiss; slideOutAndDismiss plays the exit animation and then calls dismiss, which also
 * removes the pending timer. Each method first checks InstrumentAPI.support for its key and, when
 * supported, sends the call to surgeonFlag's dispatch instead of running its own body.
 */
package app.loading

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.feature.quamera.tools.func.ColorResolver

import dimen.DimenUtil as DensityUtil

import kotlin.math.abs

/**
 * icon may be null. In that case no image view is added and the row holds only the message and the
 * action button.
 */
class SlideTipDialog(
    context: Context,
    private val icon: Bitmap?
) : Dialog(context) {

    /**
     * A new handler is created on each show to post the auto-dismiss. dismiss clears it after
     * removing its pending callbacks.
     */
    private var handler: Handler? = null

    /**
     * Keeps the message so that text set before onCreate is applied once messageView exists.
     */
    private var message: String = ""

    /**
     * Sets the upward swipe distance needed to dismiss, in the units DensityUtil.resolveValue
     * returns. A third of it marks the gesture as a move. For example, if resolveValue(20) gave
     * 60, a drag past 20 counts as moved, and a release more than 60 above the start dismisses.
     */
    private val swipeThreshold: Float =
        DensityUtil.resolveValue(20).toFloat()
    /**
     * Stores the Y of the last ACTION_DOWN on the card; every later delta in the gesture is
     * measured from it.
     */
    private var touchStartY: Float = 0f
    /**
     * Set once a drag passes the move threshold during the current gesture, and reset on every
     * ACTION_DOWN.
     */
    private var moved: Boolean = false

    /**
     * Stays null until onCreate builds the views, so the setters reach it only through safe calls.
     */
    private var messageView: TextView? = null

    /**
     * Holds the stored action text. The empty default keeps the button hidden when onCreate
     * replays it through setAction.
     */
    private var actionText: String? = ""

    /**
     * Holds the stored click listener, which is passed on to the button whenever setAction runs,
     * including the replay in onCreate.
     */
    private var actionListener: View.OnClickListener? = null

    /**
     * Stays null until onCreate. The button starts as GONE and is shown only when setAction
     * receives non-empty text.
     */
    private var actionButton: AppCompatTextView? = null

    /**
     * The field always takes the new value, but the view changes only after onCreate has built it.
     */
    fun setMessage(message: String) {
        if (InstrumentAPI.support(surgeonFlag, "4")) {
             surgeonFlag!!.`surgeon$dispatch`("4", arrayOf(this,message) )
        } else {
            this.message = message
            messageView?.text = message } }

    init {
        // A touch outside the card ends in the overridden dismiss. The pending timer is removed,
        // but no slide-out animation plays.
        setCanceledOnTouchOutside(true)
    }

    companion object {

        /**
         * This hook is shared by every method of the dialog and its companion, each checking it
         * with its own key.
         */
        private var surgeonFlag: ISurgeon? = null

        private fun slideOutAndDismiss(dialog: SlideTipDialog) {
            if (InstrumentAPI.support(surgeonFlag, "9")) {
                 surgeonFlag!!.`surgeon$dispatch`("9", arrayOf(dialog) )
            } else {
                // Moves the content view up by its own full height (Y from 0 to -1 of its height)
                // over 300 ms.
                val exitAnim = TranslateAnimation(
                    android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f,
                    android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, -1f
                )
                exitAnim.setDuration(300L)
                // Only onAnimationEnd has local behavior; the start and repeat callbacks do
                // nothing unless dispatched.
                exitAnim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        if (InstrumentAPI.support(surgeonFlag, "1")) {
                             surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this,animation) )
                        }
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        if (InstrumentAPI.support(surgeonFlag, "2")) {
                             surgeonFlag!!.`surgeon$dispatch`("2", arrayOf(this,animation) )
                        } else {
                            // Dismissing only after the animation ends lets the card leave the
                            // screen before the window closes.
                            dialog.dismiss() } }

                    override fun onAnimationRepeat(animation: Animation) {
                        if (InstrumentAPI.support(surgeonFlag, "3")) {
                             surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this,animation) )
                        }
                    }


                })
                // If no content view is found, the animation never starts, onAnimationEnd never
                // runs, and the dialog stays open.
                val contentView = dialog.findViewById<View>(android.R.id.content)
                contentView?.startAnimation(exitAnim) } }

        /**
         * Handles touches on the card. Returning true for down, move and up keeps the whole
         * gesture coming to this listener. Any other action, such as cancel, returns false and
         * leaves the gesture state unchanged.
         */
        fun onTouch(dialog: SlideTipDialog, view: View, event: MotionEvent): Boolean {
            if (InstrumentAPI.support(surgeonFlag, "10")) {
                return surgeonFlag!!.`surgeon$dispatch`("10", arrayOf(dialog,view,event) ) as Boolean
            } else {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        dialog.touchStartY = event.y
                        dialog.moved = false
                        return true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val deltaY = event.y - dialog.touchStartY
                        // Only the first time a drag in either direction passes a third of the
                        // threshold sets moved; later moves leave it set.
                        if (dialog.moved.not() && abs(deltaY) > dialog.swipeThreshold / 3) {
                            dialog.moved = true }
                        return true
                    }

                    MotionEvent.ACTION_UP -> {
                        val deltaY = event.y - dialog.touchStartY
                        // Dismissing needs an earlier move and a net upward distance beyond the
                        // full threshold at release. For example, with a start at 100, a release
                        // at 30 and a threshold of 60, deltaY is -70 and the card slides out. A
                        // downward drag never dismisses.
                        if (dialog.moved && deltaY < -dialog.swipeThreshold) {
                            slideOutAndDismiss(dialog) }
                        return true
                    }

                    else -> {
                        return false } } }
        }

        /**
         * The five-second timer from show calls this, and it runs the same slide-out as an upward
         * swipe.
         */
        fun autoDismiss(dialog: SlideTipDialog) {
            if (InstrumentAPI.support(surgeonFlag, "11")) {
                 surgeonFlag!!.`surgeon$dispatch`("11", arrayOf(dialog) )
            } else {
                slideOutAndDismiss(dialog) }
        }}

    /**
     * The size is in dp units and is not stored, so a call before onCreate has no effect and the
     * default of 15 applies.
     */
    fun setMessageTextSize(size: Float) {
        if (InstrumentAPI.support(surgeonFlag, "6")) {
             surgeonFlag!!.`surgeon$dispatch`("6", arrayOf(this,size) )
        } else {
            messageView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size) } }

    /**
     * Stores the action and updates the button if it has been built. Null or empty text hides the
     * button; otherwise the button is shown with the given listener, which may be null.
     */
    fun setAction(text: String?, listener: View.OnClickListener?) {
        if (InstrumentAPI.support(surgeonFlag, "5")) {
             surgeonFlag!!.`surgeon$dispatch`("5", arrayOf(this,text,listener) )
        } else {
            actionText = text
            actionListener = listener
            actionButton?.text = actionText
            actionButton?.setOnClickListener(actionListener)
            actionButton?.visibility = if (actionText.isNullOrEmpty()) View.GONE else View.VISIBLE } }

    /**
     * When this call is dispatched, super.onCreate and all view building are skipped as well.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (InstrumentAPI.support(surgeonFlag, "1")) {
             surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this,savedInstanceState) )
        } else {
            super.onCreate(savedInstanceState)
            val view = if (InstrumentAPI.support(surgeonFlag, "2")) {
                surgeonFlag!!.`surgeon$dispatch`("2", arrayOf(this) ) as View
            } else {
                // The root spans the window's width and wraps the card's height. The card sits at
                // its top with a 10-unit top margin and 15-unit side margins.
                val rootView = FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    setBackgroundColor(Color.TRANSPARENT)
                }
                val linearLayout = LinearLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.TOP
                        topMargin = DensityUtil.resolveValue(10)
                        leftMargin = DensityUtil.resolveValue(15)
                        rightMargin = DensityUtil.resolveValue(15)
                    }
                    gravity = Gravity.CENTER_VERTICAL
                    orientation = LinearLayout.HORIZONTAL
                    // Builds a rounded card background with a one-unit, mostly transparent black
                    // outline.
                    val backgroundDrawable = if (InstrumentAPI.support(surgeonFlag, "3")) {
                        surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this@SlideTipDialog) ) as GradientDrawable
                    } else {
                        GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = DensityUtil.resolveValue(12).toFloat()
                            setColor(ColorResolver.getColor("Icon_White"))
                            setStroke(DensityUtil.resolveValue(1), Color.argb(26, 0, 0, 0))
                        } }
                    background = backgroundDrawable
                    setPadding(
                        DensityUtil.resolveValue(14),
                        DensityUtil.resolveValue(14),
                        DensityUtil.resolveValue(14),
                        DensityUtil.resolveValue(14)
                    )
                    // The touch listener is set on the card rather than the root, so a swipe is
                    // tracked only when it starts on the card.
                    setOnTouchListener { view, event -> onTouch(this@SlideTipDialog, view, event) }
                }
                // The icon is added first, so it sits to the left of the message at a fixed
                // 32-unit square with center crop.
                icon?.let { bitmap ->
                    val iconView = AppCompatImageView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            DensityUtil.resolveValue(32),
                            DensityUtil.resolveValue(32)
                        )
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        setImageBitmap(bitmap)
                        setBackgroundColor(Color.TRANSPARENT)
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = DensityUtil.resolveValue(6).toFloat()
                            setColor(Color.argb(2, 0, 0, 0))
                        }
                    }
                    linearLayout.addView(iconView) }
                messageView = TextView(context).apply {
                    // A zero width with weight 1 gives the message all the width left after the
                    // icon and button. Long text stays on one line and ends in an ellipsis.
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1f
                    ).apply {
                        leftMargin = DensityUtil.resolveValue(10)
                    }
                    text = message
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    gravity = Gravity.CENTER_VERTICAL
                    setSingleLine()
                    ellipsize = TextUtils.TruncateAt.END
                    paint.isFakeBoldText = true
                    setTextColor(ColorResolver.getColor("Text_Black"))
                    includeFontPadding = false
                }
                actionButton = AppCompatTextView(context).apply {
                    setPadding(
                        DensityUtil.resolveValue(16),
                        DensityUtil.resolveValue(6),
                        DensityUtil.resolveValue(16),
                        DensityUtil.resolveValue(6)
                    )
                    minWidth = DensityUtil.resolveValue(56)
                    minHeight = DensityUtil.resolveValue(30)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        leftMargin = DensityUtil.resolveValue(8)
                    }
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = DensityUtil.resolveValue(8).toFloat()
                        setColor(ColorResolver.getColor("Icon_Black"))
                    }
                    // The button stays hidden until setAction, called at the end of onCreate,
                    // decides visibility from the stored text.
                    visibility = View.GONE
                    setTextColor(ColorResolver.getColor("Icon_White"))
                    setSingleLine()
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                    includeFontPadding = false
                    gravity = Gravity.CENTER
                }
                linearLayout.addView(messageView)
                linearLayout.addView(actionButton)
                rootView.addView(linearLayout)
                rootView
            }
            setContentView(view)

            // Makes the window transparent, undimmed, full width and anchored to the top, so only
            // the card shows and the screen below is not darkened.
            window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                setGravity(Gravity.TOP)
                setDimAmount(0f)
                setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
            }
            // The text view already received message when it was built; this call repeats it only
            // when the message is non-empty.
            if (message.isNotEmpty()) {
                setMessage(message) }
            setAction(actionText, actionListener) } }

    override fun show() {
        if (InstrumentAPI.support(surgeonFlag, "7")) {
             surgeonFlag!!.`surgeon$dispatch`("7", arrayOf(this) )
        } else {
            super.show()
            // super.show() runs first, which builds and attaches the content view before the
            // animation starts. The card then slides down from one own height above its place in
            // 300 ms, and fillAfter keeps the end position.
            val enterAnim = TranslateAnimation(
                android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f,
                android.view.animation.Animation.RELATIVE_TO_SELF, -1f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f
            ).apply {
                duration = 300L
                fillAfter = true
            }
            val contentView = findViewById<View>(android.R.id.content)
            contentView?.startAnimation(enterAnim)

            // A new main-looper handler posts the auto-dismiss 5000 ms after each show. dismiss
            // removes it, so a swipe or outside tap before then stops the timer.
            handler = Handler(Looper.getMainLooper())
            handler?.postDelayed({ autoDismiss(this) }, 5000L) } }

    override fun dismiss() {
        if (InstrumentAPI.support(surgeonFlag, "8")) {
             surgeonFlag!!.`surgeon$dispatch`("8", arrayOf(this) )
        } else {
            // Removing the callbacks after super.dismiss means a dialog closed by swipe, outside
            // touch or a direct call does not run the pending slide-out later.
            super.dismiss()
            handler?.removeCallbacksAndMessages(null)
            handler = null } }
}
