/*
 * Stacks a Lottie animation view and a CustomCardView in one FrameLayout, creating both hidden and
 * exposing them so callers can pick which one to show. Capacity numbers reach the card through
 * bindCapacity. Each of the four constructors repeats the same setup, so any change to how the
 * children are built must be made in all four. Because the card is added after the Lottie view, it
 * is drawn on top when both are visible.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

class CustomLottieAnimationViewEx: FrameLayout {
    private var lottieView: LottieAnimationViewEx?=null
    private var cardView: CustomCardView?=null

    /**
     * Assigning here only swaps the reference that bindCapacity uses. It neither adds the new view
     * to this layout nor removes the card built in the constructor.
     */
    var customCardView: CustomCardView?
        get() = cardView
        set(value) {
            this.cardView = value
        }

    var lottieAnimationView: LottieAnimationViewEx?
        get() = lottieView
        set(value) {
            this.lottieView = value
        }

    /**
     * Both children start GONE and nothing in this class makes them visible, so a caller must set
     * the visibility of one of them.
     */
    constructor(context: Context) : super(context) {
        lottieView = LottieAnimationViewEx(getContext())
        cardView = CustomCardView(getContext())
        lottieView?.visibility = View.GONE
        cardView?.visibility = View.GONE
        addView(lottieView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(cardView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        lottieView = LottieAnimationViewEx(getContext())
        cardView = CustomCardView(getContext())
        lottieView?.visibility = View.GONE
        cardView?.visibility = View.GONE
        addView(lottieView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(cardView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        lottieView = LottieAnimationViewEx(getContext())
        cardView = CustomCardView(getContext())
        lottieView?.visibility = View.GONE
        cardView?.visibility = View.GONE
        addView(lottieView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(cardView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        lottieView = LottieAnimationViewEx(getContext())
        cardView = CustomCardView(getContext())
        lottieView?.visibility = View.GONE
        cardView?.visibility = View.GONE
        addView(lottieView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(cardView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
    /**
     * 更新容量显示
     */
    fun bindCapacity(capacityTotal: Long, capacityUesd: Long) {
        // Does nothing while the card reference is null. The arguments pass through in the same
        // order, total first and used second.
        cardView?.updateCapacity(capacityTotal, capacityUesd)
    }
}
