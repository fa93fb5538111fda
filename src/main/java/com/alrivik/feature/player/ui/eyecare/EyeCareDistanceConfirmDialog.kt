/*
 * Shows a dialog that asks the user to confirm turning on the eye-care distance feature, and
 * records whether they chose to enable it. The constructor inflates the content, wires both
 * buttons to log a click statistic and dismiss, and sets the window to draw behind a transparent
 * navigation bar. Each time the dialog starts, and again on every configuration change,
 * updateLayout re-reads the orientation to pick size, gravity and padding. onThemeChange recolors
 * every view from the darkMode flag or the app theme. Callers read isConfirmed after dismissal.
 */
package com.alrivik.feature.player.ui.eyecare

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.prodialog.DialogButton
import com.alrivik.ui.resource.ResourceUtil
import util.FontUtils
import stat.StatReporter

class EyeCareDistanceConfirmDialog(
    context: Context,
    private val darkMode: Boolean,
    private val videoContext: PlayerStats
) : BaseProDialog(context) {

    /**
     * Inflated with no parent, so the root's own layout params are not applied; the init block
     * supplies them when adding it to the row.
     */
    private val contentView = layoutInflater.inflate(R.layout.cloud_oblenex_eye_care_distance_confirm_dialog, null)
    private val titleView: TextView = contentView.findViewById(R.id.eye_care_distance_confirm_title)
    private val descriptionView: TextView = contentView.findViewById(R.id.eye_care_distance_confirm_description)
    private val cancelButton: DialogButton = contentView.findViewById(R.id.eye_care_distance_confirm_cancel)
    private val enableButton: DialogButton = contentView.findViewById(R.id.eye_care_distance_confirm_enable)

    /**
     * Only the enable button sets this to true; cancel, back and touching outside all leave it
     * false.
     */
    private var userConfirmed = false

    init {
        addNewRow().addView(contentView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        FontUtils.setFontWeight(titleView, 600)
        TextViewCompat.setLineHeight(titleView, FontUtils.dpToPx(28))
        TextViewCompat.setLineHeight(descriptionView, FontUtils.dpToPx(24))

        cancelButton.setOnClickListener {
            KmpVideoUtStatHelper.statEyeCareDistanceConfirmClick(videoContext, false)
            dismiss()
        }
        enableButton.setOnClickListener {
            KmpVideoUtStatHelper.statEyeCareDistanceConfirmClick(videoContext, true)
            userConfirmed = true
            dismiss()
        }

        setCanceledOnTouchOutside(true)
        setConfigurationChangedListener { updateLayout() }

        // Clearing the bar color, laying out under the navigation bar and, on Q and later, turning
        // off enforced contrast let the dialog extend behind the navigation bar without a system
        // scrim.
        window?.apply {
            navigationBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isNavigationBarContrastEnforced = false
            }
        }
    }

    /**
     * Landscape gives a centered card of limited width with rounded bottom corners and 22dp bottom
     * padding; portrait gives a full-width sheet pinned to the bottom with 44dp bottom padding.
     */
    private fun updateLayout() {
        setBottomRadiusEnable(isLandscape())
        val horizontalPadding = FontUtils.dpToPx(30)
        val topPadding = FontUtils.dpToPx(30)
        val bottomPadding = FontUtils.dpToPx(if (isLandscape()) 22 else 44)
        contentView.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)
        window?.apply {
            attributes = attributes?.apply {
                gravity = if (isLandscape()) Gravity.CENTER else Gravity.BOTTOM
                width = getDialogWidth()
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    private fun isLandscape(): Boolean = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun isConfirmed(): Boolean = userConfirmed

    /**
     * In landscape the width is 375dp capped at the screen width, so on a screen narrower than
     * 375dp in pixels the dialog takes the whole width.
     */
    override fun getDialogWidth(): Int {
        return if (isLandscape()) {
            FontUtils.dpToPx(375).coerceAtMost(context.resources.displayMetrics.widthPixels)
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Layout is applied here as well as on configuration change, so the first show already matches
     * the current orientation; the exposure statistic is reported on every start.
     */
    override fun onStart() {
        super.onStart()
        updateLayout()
        val event = VideoToolStat.INSTANCE.popUpDistanceRight
        val params = KmpVideoUtStatHelper.buildBaseParams(videoContext)
        params.putAll(emptyMap<String, String>())
        StatReporter.report(event, params)
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // The darkMode constructor flag forces night colors regardless of the app theme.
        val nightMode = darkMode || ResourceUtil.getThemeType() == 1
        val bgColor = if (nightMode) 0xFF222222.toInt() else Color.WHITE
        val primaryTextColor = if (nightMode) Color.WHITE else 0xFF222222.toInt()
        val secondaryTextColor = if (nightMode) 0xFF666666.toInt() else 0xFF999999.toInt()
        setDialogBgColor(bgColor)
        titleView.setTextColor(primaryTextColor)
        descriptionView.setTextColor(secondaryTextColor)
        cancelButton.setTextColor(primaryTextColor)
        enableButton.setTextColor(Color.WHITE)
        val cancelBackgroundColor = if (nightMode) 0xFF2A2A2A.toInt() else 0xFFF8F8F8.toInt()
        val enableBackgroundColor = if (nightMode) 0xFF336DFF.toInt() else 0xFF0D53FF.toInt()
        // Each button gets its base color plus the same color at 0.8 alpha as its second
        // background color.
        cancelButton.setBackgroundColors(cancelBackgroundColor, ResourceUtil.getColorWithAlpha(cancelBackgroundColor, 0.8f))
        enableButton.setBackgroundColors(enableBackgroundColor, ResourceUtil.getColorWithAlpha(enableBackgroundColor, 0.8f))
        listOf(cancelButton, enableButton).forEach { button ->
            button.paint.isFakeBoldText = false
            FontUtils.setFontWeight(button, 500)
        }
    }
}
