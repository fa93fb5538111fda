/*
 * Shows one TipsData as an entry made of two children stacked in this FrameLayout: an image loaded
 * with Glide, or a title and subtitle column drawn on a background the tip supplies. bindData
 * decides which child is visible, sets the view's own background and click listener, and only then
 * makes the entry visible; the entry starts out gone. Data with no non-blank image that also fails
 * isValid() hides the entry, the same as null data.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import appcontext.AppContextHolder
import dimen.DimenUtils.dp

/**
 * The activity ("capsule") entry of the full-screen title bar. A tip with a capsule image shows
 * the image alone; otherwise its text, with the subtitle under it, on the tip's gradient. A tap
 * hands the tip's data to the activity bridge ([PlayerTipsClickListener]). Null or empty data
 * hides the entry.
 */
class PlayerActivityEntryView(context: Context) : FrameLayout(context) {

    private val capsuleImage = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        adjustViewBounds = true
    }
    private val textContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        setPadding(dp(12f), 0, dp(12f), 0)
    }
    private val titleView = TextView(context).apply {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // -0x1 is 0xFFFFFFFF, opaque white.
        setTextColor(-0x1)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(12f).toFloat())
    }
    private val subtitleView = TextView(context).apply {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        // -0x33000001 is 0xCCFFFFFF, white with alpha 0xCC, so the subtitle is dimmer than the
        // title.
        setTextColor(-0x33000001)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(10f).toFloat())
    }

    init {
        textContainer.addView(titleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        textContainer.addView(subtitleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        addView(capsuleImage, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(textContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        visibility = GONE
    }

    fun bindData(data: TipsData?) {
        if (data == null) {
            hideEntry()
            return
        }
        // A non-blank image wins even when the text would be valid. The background is cleared so
        // that an earlier text tip's drawable does not show behind the image.
        if (!data.capsuleImage.isNullOrBlank()) {
            textContainer.visibility = GONE
            capsuleImage.visibility = VISIBLE
            background = null
            Glide.with(AppContextHolder.getAppContext()).load(data.capsuleImage).into(capsuleImage)
        } else if (data.isValid()) {
            capsuleImage.visibility = GONE
            textContainer.visibility = VISIBLE
            titleView.text = data.text
            subtitleView.text = data.subtitle
            // A blank subtitle is hidden so the title sits alone in the column, which is centred.
            subtitleView.visibility = if (data.subtitle.isNullOrBlank()) GONE else VISIBLE
            background = data.getBgDrawable(dp(15f))
        } else {
            // Returns before the listener line, so the hidden entry keeps its previous click
            // listener until a later bind succeeds.
            hideEntry()
            return
        }
        // A new listener is set on every successful bind, so a tap always carries the data shown
        // last.
        setOnClickListener(PlayerTipsClickListener(data))
        visibility = VISIBLE
    }

    /**
     * Only hides the entry; the children, background and listener stay as they were until the next
     * bindData resets them.
     */
    fun hideEntry() {
        visibility = GONE
    }
}
