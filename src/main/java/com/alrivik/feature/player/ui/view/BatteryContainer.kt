/*
 * Shows a battery gauge: a BatteryView at the back, with a centred row holding the level number
 * and a charging icon on top of it. Callers drive it through setLevel, which forwards the level
 * and flags to BatteryView for the fill. setLevel then picks the text colour and icon visibility
 * to match that fill.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtils

class BatteryContainer(context: Context) : FrameLayout(context) {

    private val batteryView: BatteryView = BatteryView(context)
    private var levelText: TextView
    private var chargingIcon: ImageView
    /**
     * Holds the last level passed to setLevel; it starts at 100, but the text stays empty until
     * setLevel is first called.
     */
    var mLevel: Int = 100

    init {
        // Added first so it is drawn beneath the text row; it is measured with wrap_content and
        // sets its own height from its width.
        addView(batteryView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        val batteryLayout = LinearLayout(context)
        batteryLayout.orientation = LinearLayout.HORIZONTAL;
        batteryLayout.gravity = Gravity.CENTER
        // MATCH_PARENT with centred gravity keeps the number and icon centred over the whole
        // container.
        addView(batteryLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        levelText = TextView(context)
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledDimen(8f))
        levelText.setTextColor(Color.WHITE)
        levelText.typeface = Typeface.DEFAULT_BOLD
        val levelTextLP = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        levelTextLP.bottomMargin = DimenUtils.dpToPx(0.8f)
        batteryLayout.addView(levelText, levelTextLP)

        chargingIcon = ImageView(context)
        val iconLP = LayoutParams(DimenUtils.dpToPx(7f), DimenUtils.dpToPx(7f))
        chargingIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_charging.png"))
        // The icon is hidden and takes no space until setLevel reports charging, so the number
        // alone stays centred.
        chargingIcon.visibility = GONE
        iconLP.bottomMargin = DimenUtils.dpToPx(0.8f)
        batteryLayout.addView(chargingIcon, iconLP)
    }

    /**
     * Text colour contrasts with BatteryView's fill colour. In power-save mode the text turns
     * black above 50. Otherwise it is white when charging or at or below 20, else black. The level is
     * passed on without range checks.
     */
    fun setLevel(level: Int, isCharging: Boolean = false, isPowerSaveMode: Boolean = false) {
        this.mLevel = level
        levelText.text = level.toString()
        batteryView.setBatteryLevel(level, isCharging, isPowerSaveMode)

        // Examples against BatteryView's fill colours: in power-save, 60 gives a yellow fill and
        // black text, while 40 is still yellow but gets white text. Outside power-save, 15 without
        // charging gives red with white text, 30 gives white with black text, and any level while
        // charging gets white text.
        if (isPowerSaveMode) {
            if (level > 50) {
                levelText.setTextColor(Color.BLACK)
            } else {
                levelText.setTextColor(Color.WHITE)
            }
            // The icon follows isCharging in both modes; only the text rule differs.
            if (isCharging) {
                chargingIcon.visibility = VISIBLE
            } else {
                chargingIcon.visibility = GONE
            }
        } else {
            if (isCharging) {
                levelText.setTextColor(Color.WHITE)
                chargingIcon.visibility = VISIBLE
            } else {
                if (level <= 20) {
                    levelText.setTextColor(Color.WHITE)
                } else {
                    levelText.setTextColor(Color.BLACK)
                }
                chargingIcon.visibility = GONE
            }
        }
    }
}
