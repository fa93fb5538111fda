/*
 * Builds a horizontal row with a 20 dp icon and a bold 12 sp tip text 2 dp to its right, both
 * centred vertically. Tapping anywhere on the row posts "right_bottom" to the view model's
 * continue-add event.
 */
package com.alrivik.feature.study.edit.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class ContinueAddView(context: Context, viewModel: CyleRioViewModel) :
    LinearLayout(context) {

    init {
        val icon = ImageView(context)
        icon.setImageResource(R.drawable.paper_bottom_continue_add)
        val backgroundColorId: Int = ResourceUtil.backgroundColor
        val iconWidth = DimenUtil.dpToPx(20f)
        val iconHeight = DimenUtil.dpToPx(20f)
        // Inside a LinearLayout subclass, LayoutParams means LinearLayout.LayoutParams, which is
        // what allows the gravity setting.
        val iconLayoutParams = LayoutParams(iconWidth, iconHeight)
        iconLayoutParams.gravity = Gravity.CENTER_VERTICAL
        addView(icon, iconLayoutParams)
        val text = TextView(context)
        // ARGB string: alpha DB (219 of 255, about 86%) over black.
        text.setTextColor(Color.parseColor("#DB000000"))
        text.setText(ResourceUtil.getString(R.string.continue_add_view_tip_text))
        // A weight-600 typeface is only available from API 28 (P), so older versions fall back to
        // plain bold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            text.setTypeface(Typeface.create(Typeface.DEFAULT, 600, false))
        } else {
            text.setTypeface(Typeface.DEFAULT_BOLD)
        }
        // The float overload is interpreted in sp, so the text follows the user's font scale.
        text.setTextSize(12f)
        val textLayoutParams =
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        textLayoutParams.leftMargin = DimenUtil.dpToPx(2f)
        textLayoutParams.gravity = Gravity.CENTER_VERTICAL
        addView(text, textLayoutParams)
        setOnClickListener { viewModel.getContinueAddEvent().post("right_bottom") }
    }
}
