/*
 * Builds the portrait full-screen side bar: a right-aligned column of speed, rotate and quality
 * buttons, plus a lock icon that replaces the column when the lock is shown. The buttons are
 * created through addSideButton during construction, in property-initializer and init-block order,
 * and this also assigns qualityIcon. The FullScreenControls methods update labels, visibility and
 * the quality style. alignToSpeedRow sets the bottom margin so the column lines up with a given
 * speed-row center. One click listener is shared by all buttons and the lock icon, each carrying
 * its ViewId id.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.PressEffectContainerView
import dimen.DimenUtils
import textstyle.TextStyleHelper

internal class PortraitSideBarView(context: Context) : FrameLayout(context), FullScreenControls {
    /**
     * Assigned inside addSideButton for the quality button during construction. It is the only
     * icon left without the white filter, so setQualityEntry can show its style's colors.
     */
    private lateinit var qualityIcon: ImageView

    private val buttonColumn = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }
    private val speedText = createLabel("倍速")
    private val qualityText = createLabel("超清")
    /**
     * Runs in declaration order after buttonColumn exists, so the speed button is the first child
     * and gets no top margin.
     */
    private val speedButton = addSideButton(ViewId.FULL_PLAY_SPEED_BTN, R.drawable.cd_player_portrait_speed, speedText)
    private val lockIcon: ImageView

    init {
        addSideButton(
            ViewId.FULL_ROTATE_SCREEN_BTN,
            R.drawable.cd_player_portrait_rotate,
            createLabel("旋转")
        )
        // The quality button is third in the column, after speed and rotate.
        addSideButton(ViewId.FULL_RESOLUTION_BTN, R.drawable.cd_player_portrait_quality, qualityText)
        // Hidden until updateButtons shows it; 12dp padding on a 48dp square leaves 24dp for the
        // icon.
        lockIcon = ImageView(context).apply {
            id = ViewId.FULL_LOCK_VIEW.id
            setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_manipulator_lock.svg"))
            contentDescription = "解锁"
            setPadding(DimenUtils.dpToPx(12f), DimenUtils.dpToPx(12f), DimenUtils.dpToPx(12f), DimenUtils.dpToPx(12f))
            visibility = GONE
        }

        // Both children are pinned to the right edge of this frame and share its top.
        addView(buttonColumn, LayoutParams(DimenUtils.dpToPx(48f), LayoutParams.WRAP_CONTENT, Gravity.END))
        addView(lockIcon, LayoutParams(DimenUtils.dpToPx(48f), DimenUtils.dpToPx(48f), Gravity.END))
    }

    /**
     * qualitySupport controls the speed button's visibility here, and installed is passed on as
     * the highlight flag of the speed label.
     */
    override fun updateTitle(text: String, qualitySupport: Boolean, installed: Boolean) {
        speedText.text = text
        speedButton.contentDescription = "倍速 $text"
        speedButton.visibility = if (qualitySupport) View.VISIBLE else View.GONE
        TextStyleHelper.setHighlighted(speedText, installed)
    }

    override fun updateButtons(
        showSvip: Boolean,
        lockVisible: Boolean,
        isOnline: Boolean,
        isOfflineDownloaded: Boolean,
        isRtcEnabled: Boolean,
    ) {
        // lockVisible swaps the column and the lock icon.
        buttonColumn.visibility = if (lockVisible) View.GONE else View.VISIBLE
        lockIcon.visibility = if (lockVisible) View.VISIBLE else View.GONE
        (layoutParams as FrameLayout.LayoutParams).run {
            gravity = Gravity.END or Gravity.BOTTOM
            rightMargin = DimenUtils.dpToPx(11f)
            layoutParams = this
        }
    }

    override fun setQualityEntry(text: String, audio: String, style: QualityEntryStyle) {
        // Drops any filter, so the style's own icon colors show.
        qualityIcon.clearColorFilter()
        qualityIcon.setImageResource(style.iconRes)
        qualityText.setTextColor(style.textColor)
        // The HDR style drops a trailing "HDR" from the label
        val label = if (style == QualityEntryStyle.Hdr) text.removeSuffix("HDR").trimEnd() else text
        // Example: "4K HDR" with Hdr becomes "4K", and a bare "HDR" becomes blank and falls back
        // to the default label. Other styles keep the text as is.
        qualityText.text = if (label.isBlank()) "音画质" else label
        // The description uses the untrimmed text plus the audio name; the lookup finds the
        // quality button by its id.
        findViewById<View>(ViewId.FULL_RESOLUTION_BTN.id).contentDescription = "音画质 $text $audio"
    }

    fun alignToSpeedRow(speedRowCenterY: Int, belowTop: Boolean = false) {
        if (buttonColumn.visibility != VISIBLE) return
        val parentHeight = (parent as? View)?.height ?: return
        val alignY = if (belowTop) {
            speedRowCenterY - DimenUtils.dpToPx(18f) / 2 - DimenUtils.dpToPx(24f)
        } else {
            speedRowCenterY + qualityText.measuredHeight / 2
        }
        val bottomMargin = (parentHeight - alignY - paddingBottom).coerceAtLeast(0)
        (layoutParams as FrameLayout.LayoutParams).run {
            // Reassigned only on change, which avoids a layout request on every call.
            if (this.bottomMargin != bottomMargin) {
                this.bottomMargin = bottomMargin
                layoutParams = this
            }
        }
    }

    override fun getSideView(): View = this

    /**
     * The listener goes to each column button and to the lock icon, not to this frame itself.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        for (index in 0 until buttonColumn.childCount) {
            buttonColumn.getChildAt(index).setOnClickListener(listener)
        }
        lockIcon.setOnClickListener(listener)
    }

    /**
     * Each button is 48x49dp: a 30dp icon at the top and a 15dp label starting at 34dp, which ends
     * exactly at 49dp. Every button after the first gets a 24dp top margin, based on the child
     * count before adding.
     */
    private fun addSideButton(id: ViewId, iconRes: Int, label: TextView): View {
        val button = PressEffectContainerView(context).apply {
            this.id = id.id
            contentDescription = id.descriptionName
        }
        button.addView(
            ImageView(button.context).apply {
                setImageResource(iconRes)
                if (id == ViewId.FULL_RESOLUTION_BTN) {
                    qualityIcon = this
                } else {
                    setColorFilter(Color.WHITE)
                }
            },
            FrameLayout.LayoutParams(DimenUtils.dpToPx(30f), DimenUtils.dpToPx(30f), Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        )
        button.addView(
            label,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(15f),
                Gravity.TOP
            ).apply {
                topMargin = DimenUtils.dpToPx(34f)
            }
        )
        buttonColumn.addView(
            button,
            LinearLayout.LayoutParams(DimenUtils.dpToPx(48f), DimenUtils.dpToPx(49f)).apply {
                if (buttonColumn.childCount > 0) topMargin = DimenUtils.dpToPx(24f)
            }
        )
        return button
    }

    /**
     * Single-line, centered white label at 11dp, used for every side button.
     */
    private fun createLabel(text: String): TextView = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        includeFontPadding = false
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxFloat(11f))
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        isSingleLine = true
    }
}
