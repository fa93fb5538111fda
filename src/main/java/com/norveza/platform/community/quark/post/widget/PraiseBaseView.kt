/*
 * Base for a like button: it inflates a given layout holding an icon and a count, draws the liked
 * or unliked state, and builds Lottie views for the like animation. The PraiseController in
 * praiseRequester holds the state and count; onPraiseUpdated copies matching updates into it, and
 * refreshPraiseView redraws from it. While attached and holding a controller, the view is
 * registered with ServiceLocator, and the setter and attach callbacks keep that in step. Clicks
 * call performPraise, and list refresh and tab selection go to handleScrollIdle and
 * handleScrollState.
 */
package com.norveza.platform.community.quark.post.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.bririlin.browser.R
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.NumberFormatUtils
import com.norveza.platform.skin.SkinHelper
import locator.ServiceLocator

/**
 * 点赞组件
 *
 */
abstract class PraiseBaseView @JvmOverloads constructor(
    context: Context, layoutResId: Int, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), PraiseView, PraiseStateListener {

    override var onPraiseListener: ImageListHost? = null
    /**
     * Converted to pixels on every refreshPraiseView, so a change shows on the next refresh.
     */
    override var numTextSizeInDp = 12
    /**
     * Used for the unliked text colour and the unliked icon tint; the liked state uses a fixed
     * colour and an untinted icon.
     */
    override var unlikeColor = R.color.CO2
    override var likeIconRes = R.drawable.icon_like
    override var unlikeIconRes = R.drawable.icon_unlike
    override var watchScroll = true

    override var praiseRequester: PraiseController? = null
        set(value) {
            // Read before the assignment, so clearing the controller unregisters only if the old
            // one had been registered.
            val wasRegistered = field != null && isAttachedToWindow
            field = value
            // A controller assigned while attached registers at once; otherwise onAttachedToWindow
            // registers it.
            if (value != null && isAttachedToWindow) {
                ServiceLocator.register(this)
            } else if (value == null && wasRegistered) {
                ServiceLocator.unregister(this)
            }
        }

    override val viewContext: Context = getContext()

    // 点赞时创建的浮层动画view
    private var floatAnimView: LottieAnimationView? = null

    final override val praiseIconView: ImageView
    final override val praiseNumView: TextView
    
    private var cachedPraiseAnimView: LottieAnimationView? = null

    /**
     * The praised flag as of the last refreshPraiseView, null before the first; onAttachedToWindow
     * compares against it to skip needless redraws.
     */
    private var praisedState: Boolean? = null

    init {
        LayoutInflater.from(context).inflate(layoutResId, this)
        praiseIconView = findViewById(R.id.praise_img_view)
        praiseNumView = findViewById(R.id.praise_num)
        setOnClickListener {
            if (ClickUtils.isFastClickView(this)) {
                performPraise()
            }
        }
    }

    override fun onPraiseUpdated(postId: String?, praise: Boolean, favoriteNum: Long) {
        val requester = praiseRequester
        // Updates for other posts are ignored.
        if (requester != null && postId == requester.getPostId()) {
            requester.setPraised(praise)
            requester.setPraiseCount(favoriteNum)
            refreshPraiseView()
        }
    }

    /**
     * When isLiked is true, builds a floating animation view in window coordinates, larger than
     * the icon and centred on it, with offsetX and offsetY subtracted to move into the caller's
     * space. When false, nothing is built and the view from the last liked call is returned, or
     * null after clearFloatAnimView. The view is not added to any parent here.
     */
    open fun createFloatAnimView(isLiked: Boolean, offsetX: Int, offsetY: Int): LottieAnimationView? {
        if (isLiked) {
            floatAnimView = LottieAnimationView(context)
            val iconLayoutParams: ViewGroup.LayoutParams = praiseIconView.layoutParams
            val iconSize = iconLayoutParams.width
            // Square, at 150/72 of the icon width, so a 72px icon gives 150px.
            val animWidth = iconSize * 150 / 72
            val animHeight: Int = animWidth
            val locations = IntArray(2)
            praiseIconView.getLocationInWindow(locations)

            val animView = LottieAnimationView(context)
            var x: Float = (locations[0] - offsetX).toFloat()
            var y: Float = (locations[1] - offsetY).toFloat()
            // Integer division: with a 72px icon and a 150px animation, this moves 39px left and
            // 39px up so both centres coincide.
            x -= (animWidth - iconSize) / 2
            y -= (animWidth - iconSize) / 2
            animView.x = x
            animView.y = y
            val layoutParams = ConstraintLayout.LayoutParams(animWidth, animHeight)
            animView.layoutParams = layoutParams
            floatAnimView = animView
        }
        return floatAnimView
    }

    open fun clearFloatAnimView() {
        floatAnimView = null
    }

    override val praiseAnimView: LottieAnimationView
        get() {
            // Built and added as a child once, on first access, and reused afterwards, so repeated
            // reads never add duplicates.
            if (cachedPraiseAnimView == null) {
                val iconLayoutParams: ViewGroup.LayoutParams = praiseIconView.layoutParams
                val iconSize = iconLayoutParams.width
                // At 80/72 of the icon width, a 72px icon gives 80px; the constraints on all four
                // sides of the icon centre it over the icon.
                val animWidth = iconSize * 80 / 72
                val animHeight: Int = animWidth
                val animView = LottieAnimationView(context)
                val layoutParams = ConstraintLayout.LayoutParams(animWidth, animHeight)
                layoutParams.leftToLeft = praiseIconView.id
                layoutParams.rightToRight = praiseIconView.id
                layoutParams.topToTop = praiseIconView.id
                layoutParams.bottomToBottom = praiseIconView.id
                animView.layoutParams = layoutParams
                addView(animView)
                cachedPraiseAnimView = animView
            }
            return cachedPraiseAnimView!!
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (praiseRequester != null) {
            ServiceLocator.register(this)
            // The state may have changed while the view was detached; redraw only if it differs
            // from what was last drawn.
            if (praisedState != praiseRequester?.isPraised()) {
                refreshPraiseView()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (praiseRequester != null) {
            ServiceLocator.unregister(this)
        }
    }

    open fun refreshPraiseView() {
        // Recorded before drawing so onAttachedToWindow can compare with it; with no controller it
        // is null and nothing is drawn.
        praisedState = praiseRequester?.isPraised()
        val requester = praiseRequester
        if (requester != null) {
            if (requester.isPraised()) {
                val praiseCountTextColor = ContextCompat.getColor(
                    viewContext, R.color.CO13
                )
                praiseNumView.setTextColor(praiseCountTextColor)
                praiseIconView.setImageDrawable(ContextCompat.getDrawable(viewContext, likeIconRes))
            } else {
                val praiseCountTextColor = ContextCompat.getColor(
                    viewContext, unlikeColor
                )
                praiseNumView.setTextColor(praiseCountTextColor)
                val drawable = ContextCompat.getDrawable(viewContext, unlikeIconRes)
                SkinHelper.tintDrawable(drawable, ContextCompat.getColor(viewContext, unlikeColor))
                praiseIconView.setImageDrawable(drawable)
            }

            val praiseCount = requester.getPraiseCount()
            // A count of zero or less shows a fixed label instead of a number.
            if (praiseCount > 0) {
                praiseNumView.text = NumberFormatUtils.formatCountByLocale(praiseCount)
            } else {
                praiseNumView.text = "赞"
            }
            val textSize = DpUtils.dpToPx(numTextSizeInDp.toFloat())
            praiseNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
    }

    override fun onListRefreshed() {
        // A list refresh is handled the same way as the scroll coming to rest.
        handleScrollIdle()
    }

    override fun onTabSelected(scrollState: Int) {
        handleScrollState(scrollState)
    }

    /**
     * Only the icon is resized; both animation views read the icon width when they are built, and
     * praiseAnimView is cached, so set the size before the first animation.
     */
    open fun setPraiseIconSize(px: Int) {
        val iconLayoutParams: ViewGroup.LayoutParams = praiseIconView.layoutParams
        iconLayoutParams.width = px
        iconLayoutParams.height = px
        praiseIconView.layoutParams = iconLayoutParams
    }
}
