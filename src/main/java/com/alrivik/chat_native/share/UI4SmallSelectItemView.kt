/*
 * Builds one entry of a select list: a rounded icon tile stacked above a small centred title of at
 * most two lines. setData keeps the entry, resolves its drawable and sets the title, while
 * onThemeChanged resolves the drawable again from the kept entry so a dark or light variant can
 * follow the current mode. setSelected passes the state to the nested IconView. IconView paints a
 * grey background and the centred image, and when checked adds a border, a bottom-right corner tab
 * and a subscript icon. IconView's onMeasure sizes every drawable from the measured size, so these
 * bounds hold only after a measure pass.
 */
package com.alrivik.chat_native.share

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import app.ui.DimensionHelper
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView.SelectItemView

/**
 * 小图样式的SelectItemView
 */
class UI4SmallSelectItemView : LinearLayout, SelectItemView {
    private lateinit var mIcon: IconView
    private lateinit var mTitle: TextView
    /**
     * Null until setData runs, so a theme change before that leaves the icon untouched.
     */
    private var data: UI4ItemSelectListView.SelectItemData? = null

    @JvmOverloads
    constructor(
        context: Context,
        width: Int = 54,
        height: Int = 54,
        iconBound: Int = 24,
        color: Int = ResourceUtil.getColor("default_maintext_gray")
    ) : super(context) {
        setupViews(context, width, height, iconBound, color)
    }

    /**
     * Layout inflation path: attrs only reach the superclass, and the sizes and colour are the
     * same as the first constructor's defaults.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupViews(context, 54, 54, 24, ResourceUtil.getColor("default_maintext_gray"))
    }

    /**
     * An explicit icon() wins. If darkIconName is null or empty, lightIconName is loaded tinted
     * with iconColor. Otherwise the dark or light name is picked by isDarkMode. A null entry gives
     * null, which clears the image.
     */
    private fun resolveIcon(entry: UI4ItemSelectListView.SelectItemData?): Drawable? {
        var baseIcon: Drawable? = null
        if (entry!= null) {
            if (entry?.icon() != null) {
                baseIcon = entry.icon()
            } else {
                if (TextUtils.isEmpty(entry.darkIconName())) {
                    baseIcon = ResourceUtil.getIconDrawable(entry.lightIconName(), entry.iconColor())
                } else {
                    baseIcon = ResourceUtil.getDrawable(if (ResourceUtil.isDarkMode()) entry.darkIconName() else entry.lightIconName())
                }
            }
        }
        return baseIcon
    }

    private fun setupViews(context: Context, width: Int, height: Int, iconBound: Int, color: Int) {
        orientation = VERTICAL
        val innerLayout = ConstraintLayout(context)
        mIcon = IconView(context, iconBound)
        mTitle = TextView(context)
        // Fixed ids let the two children constrain against each other, so they must be set before
        // the params below refer to them.
        mIcon.id = 1
        mTitle.id = 2
        // icon and title form a packed vertical chain
        var params = ConstraintLayout.LayoutParams(DimensionHelper.toIntPx(width.toFloat()), DimensionHelper.toIntPx(height.toFloat()))
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        // Together with the title's topToBottom, this links icon and title into one vertical
        // chain. The packed style centres the pair as a block in the inner layout.
        params.bottomToTop = mTitle.id
        params.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        innerLayout.addView(mIcon, params)

        params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // Gap of 8dp between the icon tile and the title.
        params.topMargin = DimensionHelper.toIntPx(8f)
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        mTitle.setGravity(Gravity.CENTER)
        mTitle.setTextColor(color)
        mTitle.setMaxLines(2)

        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToBottom = mIcon.id
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        params.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        innerLayout.addView(mTitle, params)
        addView(innerLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setWillNotDraw(false)
    }

    /**
     * Square tile that paints its own drawables in onDraw instead of using child views.
     */
    class IconView(context: Context?, mIconBound: Int) : LinearLayout(context) {
        private val background: RoundRectDrawable
        private val border: RoundRectDrawable
        private val corner: RoundRectDrawable
        private val subscript: Drawable
        private val iconBound: Int
        private var image: Drawable? = null
        private val strokeWidth: Int
        /**
         * Drives only the checked overlay in onDraw.
         */
        private var checked = false
        override fun setSelected(selected: Boolean) {
            checked = selected
            invalidate()
        }

        fun setImageDrawable(drawable: Drawable?) {
            image = drawable
            // The drawable is scaled to an iconBound-dp square whatever its own size; onDraw
            // centres it in the tile.
            image?.bounds = Rect(0, 0, DimensionHelper.toIntPx(iconBound.toFloat()), DimensionHelper.toIntPx(iconBound.toFloat()))
            invalidate()
        }

        public override fun onDraw(canvas: Canvas) {
            background.paint?.isAntiAlias = true
            border.paint?.isAntiAlias = true
            corner.paint?.isAntiAlias = true
            background.draw(canvas)
            image?.apply {
                canvas.save()
                val w = bounds.width()
                val h = bounds.height()
                // With a 54dp tile and iconBound 24 at density 2, this gives x = (108 - 48) / 2 =
                // 30px.
                val x = (measuredWidth - w) / 2
                val y = (measuredHeight - h) / 2
                canvas.translate(x.toFloat(), y.toFloat())
                draw(canvas)
                canvas.restore()
            }
            // Drawn after the image so the overlay sits on top; the subscript comes last, over the
            // corner tab.
            if (checked) {
                border.draw(canvas)
                corner.draw(canvas)
                subscript.draw(canvas)
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            background.setBounds(0, 0, measuredWidth, measuredHeight)
            image?.apply { bounds = Rect(0, 0, DimensionHelper.toIntPx(iconBound.toFloat()), DimensionHelper.toIntPx(iconBound.toFloat())) }
            // Inset by half the stroke so the whole stroke stays inside the view: a 2dp stroke at
            // density 2 is 4px, giving a 2px inset.
            border.setBounds(
                strokeWidth / 2,
                strokeWidth / 2,
                measuredWidth - strokeWidth / 2,
                measuredHeight - strokeWidth / 2
            )
            // The corner tab and subscript share the same 12dp square at the bottom-right of the
            // tile.
            corner.setBounds(
                measuredWidth - DimensionHelper.toIntPx(12f),
                measuredHeight - DimensionHelper.toIntPx(12f),
                measuredWidth,
                measuredHeight
            )
            subscript.setBounds(
                measuredWidth - DimensionHelper.toIntPx(12f),
                measuredHeight - DimensionHelper.toIntPx(12f),
                measuredWidth,
                measuredHeight
            )
        }

        init {
            this.iconBound = mIconBound
            val radius = DimensionHelper.toIntPx(12f)
            background = RoundRectDrawable(radius, ResourceUtil.getColor("default_button_gray"))
            strokeWidth = DimensionHelper.toIntPx(2f)
            border = RoundRectDrawable(
                radius,
                ResourceUtil.getColor("default_maintext_gray"),
                strokeWidth
            )
            val cr = DimensionHelper.toIntPx(5f).toFloat()
            // Only the pairs set to cr are rounded; the zero pairs leave square corners.
            corner = RoundRectDrawable(
                floatArrayOf(cr, cr, 0f, 0f, cr, cr, 0f, 0f),
                ResourceUtil.getColor("default_maintext_gray")
            )
            subscript = ResourceUtil.getSvgDrawable(
                "selected_dialog_subscript.svg",
                "default_background_white",
                320
            )
            // Without this, a LinearLayout with no background skips onDraw and nothing would be
            // painted.
            setWillNotDraw(false)
        }
    }

    override fun getView(): View = this

    /**
     * Only the icon image is refreshed here; the tile and title colours set at construction stay
     * as they were.
     */
    override fun onThemeChanged() {
        data?.apply { mIcon.setImageDrawable(resolveIcon(this)) }
    }

    override fun setData(data: UI4ItemSelectListView.SelectItemData) {
        this.data = data
        mIcon.setImageDrawable(resolveIcon(this.data))
        mTitle.text = data.title()
    }

    /**
     * Only the IconView's checked flag changes; this view's own selected state is left as it is.
     */
    override fun setSelected(selected: Boolean) {
        mIcon.setSelected(selected)
        invalidate()
    }
}
