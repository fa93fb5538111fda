/*
 * Builds one tab of a bottom bar in code: a vertical stack of a fixed-size icon box over a title
 * label. The box holds an icon, an avatar shown in its place when user info is given, a count
 * bubble pinned at the icon's top-left, and a blue dot created on first use. setCustomView swaps
 * icon and avatar visibility. setIcon, setCustomView and every layout pass re-run
 * updateBlueDotPosition so the dot follows whichever of the two is shown. setSelected switches the
 * title between two named text colors.
 */
package com.bririlin.clouddrive.homepage.main.bottombar

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.toColorInt
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.main.bottombar.avatar.AvatarView
import com.bririlin.clouddrive.homepage.model.UserInfo
import com.alrivik.ui.resource.ResourceUtil
import design.DesignUnitUtils
import dimen.DimenUtils
import app.flutter.cover.setTopMargin

/**
 * All children are built in init, so no XML layout is inflated; attrs only reach LinearLayout.
 */
class CDHomePageBottomBarItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val iconView: ImageView
    val titleView: TextView

    private val iconContainer: ConstraintLayout
    /**
     * Declared as a nullable var but assigned in init; every use still goes through a null-safe
     * call.
     */
    private var avatarView: AvatarView? = null
    private val bubbleView: BubbleTextView
    /**
     * Null until setBlueDotVisible(true) first runs; after that the same view stays attached and
     * is only toggled between VISIBLE and GONE.
     */
    private var blueDotView: View? = null

    /**
     * Reused by updateBlueDotPosition on each layout pass, so no Rect is allocated per call.
     */
    private val drawingRect: Rect = Rect()

    var index: Int = 0

    init {
        // Clipping is turned off here and on iconContainer so the bubble and the translated dot
        // can draw past the box edges.
        clipChildren = false
        clipToPadding = false
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(0, DesignUnitUtils.designPx(8), 0, DesignUnitUtils.designPx(0))

        val iconSize = DesignUnitUtils.designPx(26)

        // The box is 7 design units larger each way than the 26-unit icon, so it is 33 by 33
        // units, leaving room around the centered icon.
        val iconWidthExtra = DesignUnitUtils.designPx(7)
        val iconHeightExtra = DesignUnitUtils.designPx(7)
        val iconContainerWidth = iconSize + iconWidthExtra
        val iconContainerHeight = iconSize + iconHeightExtra

        iconContainer = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(iconContainerWidth, iconContainerHeight)
        }

        iconView = ImageView(context).apply {
            id = View.generateViewId()
            val iconPadding = DesignUnitUtils.designPx(0)
            setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
            layoutParams = ConstraintLayout.LayoutParams(iconSize, iconSize)
        }
        iconContainer.addView(iconView)

        val avatarViewWidth = DesignUnitUtils.designPx(28)
        // The avatar is slightly larger than the icon and is centered in the box by the four
        // parent constraints in its layout params.
        val avatarViewHeight = DesignUnitUtils.designPx(29)
        avatarView = AvatarView(context).apply {
            id = View.generateViewId()
            visibility = View.INVISIBLE
            layoutParams = ConstraintLayout.LayoutParams(avatarViewWidth, avatarViewHeight).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        iconContainer.addView(avatarView)

        bubbleView = BubbleTextView(context).apply {
            id = View.generateViewId()
            visibility = View.GONE
            val lp = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams = lp
        }
        iconContainer.addView(bubbleView)

        iconContainer.clipChildren = false
        iconContainer.clipToPadding = false

        // The set is cloned after all children are added, because clone reads the container's
        // current children by id; the avatar's constraints from its layout params are carried
        // through the clone and reapplied.
        ConstraintSet().apply {
            clone(iconContainer)

            connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(iconView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(iconView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(iconView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            // With all four sides pinned to the parent and a 0.5 bias, the icon sits in the
            // middle, about 3.5 design units from each box edge.
            setHorizontalBias(iconView.id, 0.5f)
            setVerticalBias(iconView.id, 0.5f)


            // The bubble's start and top are tied to the icon's, so its top-left starts at the
            // icon's top-left; the negative top margin lifts it 3 design units above the icon.
            connect(bubbleView.id, ConstraintSet.START, iconView.id, ConstraintSet.START)
            connect(bubbleView.id, ConstraintSet.TOP, iconView.id, ConstraintSet.TOP)

            val marginEndPx = DesignUnitUtils.designPx(4)
            val marginTopPx = DesignUnitUtils.designPx(3)
            setMargin(bubbleView.id, ConstraintSet.END, -marginEndPx)
            setMargin(bubbleView.id, ConstraintSet.TOP, -marginTopPx)

            applyTo(iconContainer)
        }

        titleView = TextView(context).apply {
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams = lp
            // Starts in the unchecked color; setSelected swaps it later.
            setTextColor(ResourceUtil.colorByName("cd_uncheck_text_color"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            setTopMargin(0f)
        }

        // The icon box is added first, so the vertical layout places it above the title.
        addView(iconContainer)
        addView(titleView)
    }

    // Places the blue dot at the top-right corner of the visible avatar, or of the icon otherwise.
    private fun updateBlueDotPosition() {
        val dot = blueDotView ?: return
        // The avatar serves as anchor only while visible and only if it has a child with id
        // iv_avatar; otherwise the icon is used.
        val anchor: View = avatarView?.takeIf { it.isVisible }?.findViewById<View>(R.id.iv_avatar) ?: iconView
        anchor.getDrawingRect(drawingRect)
        // Converts the anchor's rect into iconContainer coordinates, the dot's parent, so the
        // translation is computed in one space.
        iconContainer.offsetDescendantRectToMyCoords(anchor, drawingRect)
        // Translation moves the dot's center to a point 0.5 dp in from the anchor's right edge and
        // 5 dp below its top; e.g. right 30, an inset of 1 px, dot left 0 and width 14 gives x =
        // 30 - 1 - 0 - 7 = 22.
        val x = drawingRect.right - ResourceUtil.dpToPx(0.5f) - dot.left - dot.width / 2f
        val y = drawingRect.top + ResourceUtil.dpToPx(5) - dot.top - dot.height / 2f
        dot.translationX = x
        dot.translationY = y
    }

    /**
     * Builds a new oval with a 1 dp ring in the bar background color on each call, using named
     * colors; it does nothing before the dot exists.
     */
    fun applyBlueDotStyle() {
        blueDotView?.let {
            val bgDrawable = GradientDrawable()
            bgDrawable.shape = GradientDrawable.OVAL
            bgDrawable.setColor(ResourceUtil.colorWithAlpha("quark_blue", 1f))
            bgDrawable.setStroke(
                DimenUtils.dpToPx(1),
                ResourceUtil.colorByName("cd_bottom_bar_background_color")
            )
            it.background = bgDrawable
        }
    }

    /**
     * Positioning runs after the children are laid out, because updateBlueDotPosition reads their
     * final bounds and sizes.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        updateBlueDotPosition()
    }
    
    fun setBlueDotVisible(visible: Boolean) {
        // The dot is created once and starts GONE; calling with false before creation never builds
        // it.
        if (visible && blueDotView == null) {
            val dotSize = DimenUtils.dpToPx(7)
            val dot = View(context).apply {
                // A fixed resource id, so the dot can be found by id from outside.
                id = R.id.cd_home_bottom_bar_blue_dot
                visibility = View.GONE
                isClickable = false
                isFocusable = false
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            val lp = ConstraintLayout.LayoutParams(dotSize, dotSize)
            iconContainer.addView(dot, lp)
            blueDotView = dot
            // Adding the view requests a layout, so this early position is corrected by the next
            // onLayout.
            updateBlueDotPosition()
        }
        if (visible) {
            applyBlueDotStyle()
        }
        blueDotView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Zero or negative counts hide the bubble. 1 to 9 show the number with no side padding; 10 to
     * 99 show the number, and above 99 shows "99+", both with 5 dp side padding so the pill
     * widens.
     */
    fun setBubbleText(count: Int) {
        if (count <= 0) {
            bubbleView.visibility = View.GONE
            return
        }
        // Each call overrides the margins from the constraint set: the top through the
        // setTopMargin helper and the left margin to 15 dp. layoutParams is then reassigned so the
        // change takes effect.
        bubbleView.setTopMargin(-6f)
        (bubbleView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            val displayMetrics = bubbleView.context.resources.displayMetrics
            val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                15f,
                displayMetrics
            ).toInt()
            it.leftMargin = margin
            bubbleView.layoutParams = it
        }
        bubbleView.visibility = View.VISIBLE
        bubbleView.text = if (count > 99) "99+" else "$count"
        val padding = if (count < 0 || count >= 10) DimenUtils.dpToPx(5f) else 0
        bubbleView.setPadding(padding, bubbleView.paddingTop, padding, bubbleView.paddingBottom)

    }

    /**
     * Null shows the icon and hides the avatar; non-null does the reverse and binds the info.
     * Hiding uses INVISIBLE, so the hidden view keeps its place in the box.
     */
    fun setCustomView(unifiedUserInfo: UserInfo?) {
        val iconView = this.iconView
        val avatarView = this.avatarView
        try {
            if (unifiedUserInfo == null) {
                iconView.isVisible = true
                avatarView?.isInvisible = true
            } else {
                iconView.isInvisible = true
                avatarView?.isVisible = true
                avatarView?.bindUserInfo(unifiedUserInfo)
            }
        } catch (e: Exception) {
        }
        // Runs after the swap, because the anchor choice depends on whether the avatar is visible.
        updateBlueDotPosition()
    }

    fun setIcon(drawable: Drawable) {
        val iconView = iconView
        iconView.setImageDrawable(drawable)
        // The icon is only made visible when no avatar is showing, so setting an icon does not
        // draw it over a shown avatar.
        if (avatarView != null && avatarView?.isVisible == true) {
        } else {
            iconView.isVisible = true
        }

        // Replaces the bubble background with a new pill whose radius is half of 14 dp, matching
        // the bubble's fixed height. Its stroke color follows dark mode at the time of this call.
        val bgDrawable = GradientDrawable()
        bgDrawable.shape = GradientDrawable.RECTANGLE

        val cornerRadiusPx = DimenUtils.dpToPx(14)
        bgDrawable.setColor("#0D53FF".toColorInt())
        bgDrawable.cornerRadius = cornerRadiusPx / 2f

        val displayMetrics = resources.displayMetrics
        val strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            displayMetrics
        ).toInt()
        if (ResourceUtil.isDarkMode()) {
            bgDrawable.setStroke(strokeWidth, Color.WHITE)
        } else {
            bgDrawable.setStroke(strokeWidth, Color.BLACK)
        }
        bubbleView.background = bgDrawable

        updateBlueDotPosition()
    }

    fun setTitle(title: String?) {
        titleView.text = title ?: ""
    }

    /**
     * Only the title color changes here; other selected-state drawing is left to View.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        titleView.apply {
            if (selected) {
                setTextColor(ResourceUtil.colorByName("cd_check_text_color"))
            } else {
                setTextColor(ResourceUtil.colorByName("cd_uncheck_text_color"))
            }
        }
    }


    /**
     * Count label drawn as a pill: 14 dp high, at least as wide, with a 1 dp stroke colored for
     * dark or light mode.
     */
    private class BubbleTextView(context: Context) : AppCompatTextView(context) {
        val fixedHeightPx = DimenUtils.dpToPx(14)

        init {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.25f)
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            minHeight = fixedHeightPx
            minWidth = fixedHeightPx

            val bgDrawable = GradientDrawable()
            bgDrawable.shape = GradientDrawable.RECTANGLE

            bgDrawable.setColor("#0D53FF".toColorInt())
            bgDrawable.cornerRadius = fixedHeightPx / 2f

            val displayMetrics = resources.displayMetrics
            val strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                displayMetrics
            ).toInt()
            if (ResourceUtil.isDarkMode()) {
                bgDrawable.setStroke(strokeWidth, Color.WHITE)
            } else {
                bgDrawable.setStroke(strokeWidth, Color.BLACK)
            }

            background = bgDrawable
            // Raw 4 px side padding; setBubbleText later overwrites it with 0 or 5 dp.
            setPadding(4, 0, 4, 0)
        }

        // Keeps a fixed height and never gets narrower than it is tall.
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // E.g. with 14 dp at 42 px, a 30 px-wide text measures 42 by 42, while a 60 px-wide
            // one measures 60 by 42.
            setMeasuredDimension(measuredWidth.coerceAtLeast(fixedHeightPx), fixedHeightPx)
        }
    }
}
