/*
 * Draws one active-banner page: a centre-cropped photo filling the card, a 70dp gradient strip
 * along the bottom, and a left-aligned title and subtitle 12dp above the bottom edge, on top of
 * the strip. The views are built once in init. bind fills them from an AiIdeaFeedActiveBannerData
 * and keeps the position and data on the card, which is what the click listener receives. The
 * strip's gradient comes from the data's color value. It falls back to transparent-to-black when
 * that value is empty, has no "#", or fails to parse.
 */
package com.talvovex.home.tab.idea.card

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.lookup.ActionHandler
import com.talvovex.cms.AiIdeaFeedActiveBannerData
import com.talvovex.home.ASHomeUtil
import com.bumptech.glide.Glide
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class ASHomeActiveBannerSubCard(
    context: Context,
    val observer: ActionHandler
) : FrameLayout(context) {

    /**
     * Both are set by bind; until the first bind they stay at 0 and null.
     */
    var position: Int = 0
    var data: AiIdeaFeedActiveBannerData? = null

    private var rootLayout: FrameLayout? = null
    private var overlayLayout: FrameLayout? = null
    private var imageView: ImageView? = null
    private var textContainer: LinearLayout? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null


    init {
        val ctx: Context = context
        val root = FrameLayout(ctx)
        this.rootLayout = root
        addView(root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The overlay only holds the gradient background and has no children. The text container
        // is added to root after it, so the text draws on top of the strip.
        val container = FrameLayout(ctx)
        this.overlayLayout = container
        container.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(70f)).apply {
            this.gravity = Gravity.BOTTOM
        }
        val imageView2 = ImageView(ctx)
        this.imageView = imageView2
        // The grey background shows while the photo loads or when no photo is set.
        imageView2.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey"))
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP)
        imageView2.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        root.addView(imageView2)
        root.addView(container)
        val linearLayout = LinearLayout(ctx)
        this.textContainer = linearLayout
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            bottomMargin = DimenUtil.dpToPx(12f)
        }
        root.addView(linearLayout)
        val title = TextView(ctx)
        this.titleView = title
        title.setSingleLine(true)
        title.ellipsize = TextUtils.TruncateAt.END
        title.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.LEFT
            leftMargin = DimenUtil.dpToPx(8f)
        }
        title.setTextColor(ResourceUtil.getColor("White_Constant"))
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        linearLayout.addView(title)
        // Weight 600 needs the Typeface.create overload added in API 28. Older versions fall back
        // to synthetic bold on the text paint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            title.setTypeface(Typeface.create(Typeface.DEFAULT, 600, false))
        } else {
            title.getPaint()?.setFakeBoldText(true)
        }
        val subtitle = TextView(ctx)
        this.subtitleView = subtitle
        subtitle.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.LEFT
            leftMargin = DimenUtil.dpToPx(8f)
        }
        subtitle.setSingleLine(true)
        subtitle.ellipsize = TextUtils.TruncateAt.END
        // The subtitle is the same constant white at 60% alpha and in 11dp, below the 13dp title.
        subtitle.setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 0.6f))
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        linearLayout.addView(subtitle)
        // The listener is given this card, whose position and data are filled in by bind.
        setOnClickListener(ActiveBannerSubCardClickListener(this))
    }

    fun bind(position2: Int, data2: AiIdeaFeedActiveBannerData) {
        val imageView3 = imageView
        this.data = data2
        this.position = position2
        val text = data2.mainbody
        subtitleView?.setText(text)
        val text2 = data2.title
        titleView?.setText(text2)
        // With no photo, the Glide request for this view is cleared and the image emptied. This
        // keeps a reused card from showing the previous banner's picture.
        if (TextUtils.isEmpty(data2.photo)) {
            imageView3?.let { Glide.with(getContext().getApplicationContext()).clear(it) }
            imageView3?.setImageDrawable(null)
        } else {
            imageView3?.let {
                // Loads through the application context, so the request is tied to the application
                // rather than to an activity. The URL is built by
                // ASHomeUtil.buildHalfWidthImageUrl.
                Glide.with(getContext().getApplicationContext())
                    .load(ASHomeUtil.buildHalfWidthImageUrl(data2.photo))
                    .into(it)
            }
        }
        if (TextUtils.isEmpty(data2.color)) {
            applyDefaultGradient()
            return
        }
        try {
            // Splitting on "#" leaves the hex digits in element 1: "#1A2B3C" gives ["", "1A2B3C"].
            val upperCase = data2.color.split(
                *arrayOf<String>("#".toString())
            )
            // With no "#" in the value, the overlay falls back to the default gradient.
            if (upperCase.size > 1) {
                // Prefixing alpha 00 and FF turns "1A2B3C" into "#001A2B3C", which is transparent,
                // and "#FF1A2B3C", which is opaque. An eight-digit input would give ten digits,
                // which parseColor rejects, and control goes to the catch.
                val startHex: String = "#00" + upperCase[1]
                val endHex: String = "#FF" + upperCase[1]
                val startColor: Int = Color.parseColor(startHex)
                val midColor: Int = Color.parseColor(endHex)
                val endColor: Int = Color.parseColor(endHex)
                // Three evenly spaced stops, transparent and then opaque twice, fade in over the
                // top half of the strip and stay solid over the bottom half.
                val colors: IntArray =
                    intArrayOf(
                        startColor,
                        midColor,
                        endColor
                    )
                val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
                overlayLayout?.setBackgroundDrawable(gradient)
            } else {
                applyDefaultGradient()
            }
        } catch (t: Throwable) {
            applyDefaultGradient()
        }
    }

    private fun applyDefaultGradient() {
        // Black from fully transparent to fully opaque over the whole strip height, with two stops
        // instead of three.
        val colors = intArrayOf(Color.parseColor("#00000000"), Color.parseColor("#FF000000"))
        val defaultGradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        overlayLayout?.setBackgroundDrawable(defaultGradient)
    }
}
