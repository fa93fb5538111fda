/*
 * Builds a centered horizontal row of label, credit count and credit icon inside a pill-shaped
 * gradient frame, styled by applyTheme. Construction hides the count and icon, and bindCardData
 * later fills them from the card's credit scene through ASCreditManager. showCredit is the single
 * place that switches the count and icon, and it always shows or hides both together. The label
 * can be changed at any time with setGenTv, independently of the credit.
 */
package com.talvovex.home.credit

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.cards.CardItem
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.kmp_ai_studio.credit.ASCreditManager
import com.talvovex.home.ASHomeUtil
import util.DimenUtil

/**
 * The wide generate button at the bottom of a panel: its label, then the credits the bound card's
 * generation costs with the credit icon. A card that costs nothing (or has no credit scene) shows
 * the label alone, as the detail card's create button does.
 */
class ASCreditBottomGenView(context: Context) : FrameLayout(context) {

    private val genText = TextView(context)
    private val creditText = TextView(context)
    private val creditIcon = ImageView(context)

    init {
        val contents = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(contents, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        genText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        genText.paint.isFakeBoldText = true
        genText.gravity = Gravity.CENTER
        genText.text = "生成"
        contents.addView(genText, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ))

        creditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        contents.addView(creditText, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            leftMargin = DimenUtil.dpToPx(6f)
        })

        contents.addView(creditIcon, LinearLayout.LayoutParams(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f)).apply {
            leftMargin = DimenUtil.dpToPx(1f)
        })

        // Starts with the credit hidden, so a button never bound to a card shows only its label
        // until bindCardData runs.
        showCredit(0L)
        applyTheme()
    }

    /** Sets the button's label. */
    fun setGenTv(text: String?) {
        genText.text = text
    }

    /** Shows what generating from this card costs. */
    fun bindCardData(cardItem: CardItem?) {
        val creditScene = ASHomeUtil.getVideoStyleId(cardItem)
        // A null or empty scene skips the manager lookup and passes 0, which hides the credit; a
        // scene costing 20 shows "20" followed by the icon.
        showCredit(if (creditScene.isNullOrEmpty()) 0L else ASCreditManager.getConsumeAmount(creditScene))
    }

    /**
     * Public so it can be called again; each call resets the three colors and builds a new
     * gradient background.
     */
    fun applyTheme() {
        genText.setTextColor(Color.parseColor("#222222"))
        creditText.setTextColor(ResourceUtil.getColorWithAlpha("black_constant", 0.75f))
        creditIcon.setImageDrawable(ResourceUtil.getTintedDrawable("as_credit_point.png", "black_constant"))
        background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor("#FFFAFA"), Color.parseColor("#E5F4FF")),
        ).apply {
            cornerRadius = DimenUtil.dpToPx(25f).toFloat()
        }
    }

    private fun showCredit(credit: Long) {
        // Only a positive amount is shown; zero or a negative value hides the count and the icon
        // and clears the text.
        val visible = credit > 0L
        creditText.visibility = if (visible) VISIBLE else GONE
        creditIcon.visibility = if (visible) VISIBLE else GONE
        creditText.text = if (visible) credit.toString() else ""
    }
}
