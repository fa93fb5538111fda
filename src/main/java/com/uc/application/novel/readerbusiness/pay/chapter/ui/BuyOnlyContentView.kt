/*
 * Builds its whole layout once in init as a vertical stack: the pay guide, a row holding the
 * chapter buy button and the batch buy button, the VIP discount button, and the balance row.
 * setState then fills that layout from a BuyOnlyBelmeVelState and keeps the state, because the
 * chapter button's click hands the latest state to onBuyClick. setGuideInfo only shows or hides
 * and fills the guide, and applySkin recolors the three buttons and the background. Callers are
 * expected to call setState before the buy button can act; until then its clicks do nothing.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.norveza.novel.platform.reader.ReaderColors
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelTipsInfo
import novel.pay.state.BelmeVelState
import ui.spans.DigitTextUtils

/**
 * The pay content of a chapter that can only be bought (no VIP free read): the pay guide, the
 * per-chapter button row, a VIP discount button for non-members, and the balance row.
 * BelmeVelPage creates it for a BuyOnlyBelmeVelState.
 */
class BuyOnlyContentView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_FLAG
) : BaseContentView(context, attrs, defStyleAttr) {

    private val buttonRow: LinearLayout
    private val buyChapterTv: TextView
    private val batchBuyTv: TextView
    private val buyVipTv: TextView
    /**
     * Stays null until the first setState; the chapter button's click returns early on null, so
     * taps before that call never reach onBuyClick.
     */
    private var currentState: BelmeVelState? = null

    init {
        orientation = VERTICAL
        // The order of the addView calls below is the top-to-bottom order on screen, because
        // orientation is VERTICAL.
        initBuyChapterGuide()
        addView(buyChapterGuideLlContainer)
        buttonRow = LinearLayout(context).apply {
            orientation = HORIZONTAL
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 50f))
            lp.topMargin = DensityUtils.dpToPx(context, 16f)
            lp.leftMargin = DensityUtils.dpToPx(context, 20f)
            lp.rightMargin = DensityUtils.dpToPx(context, 20f)
            layoutParams = lp
        }
        buyChapterTv = TextView(context).apply {
            // A width of 0 with weight 1 gives the chapter button all the row width left after the
            // batch button takes its wrapped text, its 16dp side padding and its 16dp left margin.
            val lp = LayoutParams(0, LayoutParams.MATCH_PARENT)
            lp.weight = 1f
            layoutParams = lp
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            paint.isFakeBoldText = true
            setOnClickListener {
                if (ClickUtils.isFastClickView(it)) {
                    onBuyClick?.onBuyClick(currentState ?: return@setOnClickListener)
                }
            }
        }
        batchBuyTv = TextView(context).apply {
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            lp.leftMargin = DensityUtils.dpToPx(context, 16f)
            layoutParams = lp
            setPadding(DensityUtils.dpToPx(context, 16f), 0, DensityUtils.dpToPx(context, 16f), 0)
            text = "批量购买"
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            paint.isFakeBoldText = true
            // The listener is given this content view rather than the button.
            setOnClickListener(BuyOnlyBatchBuyListener(this@BuyOnlyContentView))
        }
        buttonRow.addView(buyChapterTv)
        buttonRow.addView(batchBuyTv)
        addView(buttonRow)
        buyVipTv = TextView(context).apply {
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 44f))
            lp.topMargin = DensityUtils.dpToPx(context, 12f)
            lp.leftMargin = DensityUtils.dpToPx(context, 20f)
            lp.rightMargin = DensityUtils.dpToPx(context, 20f)
            layoutParams = lp
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setOnClickListener(BuyOnlyBuyVipListener(this@BuyOnlyContentView))
        }
        addView(buyVipTv)
        initBalanceRow()
        // The balance row gets margins only when it exists.
        balanceRlContainer?.let {
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            lp.topMargin = DensityUtils.dpToPx(context, 16f)
            lp.bottomMargin = DensityUtils.dpToPx(context, 16f)
            lp.leftMargin = DensityUtils.dpToPx(context, 20f)
            lp.rightMargin = DensityUtils.dpToPx(context, 20f)
            it.layoutParams = lp
        }
        addView(balanceRlContainer)
    }

    /** A null info hides the guide, as in VipFreeReadContentView.setPayTipsInfo. */
    fun setGuideInfo(info: BelmeVelTipsInfo?) {
        if (info != null) {
            buyChapterGuideLlContainer?.let { DigitTextUtils.setViewVisible(it, true) }
            buyChapterGuideIcon?.setImageUrl(info.icon)
            buyChapterGuideTv?.text = info.title
            buyChapterGuideLlContainer?.setOnClickListener(BelmeVelTipsClickListener(info))
        } else {
            buyChapterGuideLlContainer?.let { DigitTextUtils.setViewVisible(it, false) }
        }
    }

    fun setState(state: BelmeVelState.BuyOnlyBelmeVelState) {
        currentState = state
        val what = if (state.isWholeBookPay) "整本" else "本章"
        // A non-empty amountDifference switches to the recharge-and-buy wording. For example,
        // price 30 on a single chapter with no difference gives "购买本章：30书豆", and on a whole-book
        // state it gives "购买整本：30书豆".
        buyChapterTv.text = if (state.amountDifference.isNotEmpty()) {
            "充值并购买$what：${state.price}书豆"
        } else {
            "购买$what：${state.price}书豆"
        }
        DigitTextUtils.setViewVisible(batchBuyTv, state.supportBatchPay)
        // Members already pay the discounted price, so the VIP offer shows only to others.
        buyVipTv.text = "开通会员，本章${state.formattedVipPayDiscount}折"
        // The text is set first; the button is shown only when the user is not a member and the
        // discount string is non-empty.
        DigitTextUtils.setViewVisible(buyVipTv, !state.vipUser && state.formattedVipPayDiscount.isNotEmpty())
        tvBalance?.text = "余额：${state.balance}书豆 ${state.ticketBalance}豆券"
        // The auto-buy check and its description are hidden for whole-book purchases, but
        // isChecked still takes autoBuyNextChapter in every case.
        ivCheck?.let { DigitTextUtils.setViewVisible(it, !state.isWholeBookPay) }
        tvAutoBuyDesc?.let { DigitTextUtils.setViewVisible(it, !state.isWholeBookPay) }
        isChecked = state.autoBuyNextChapter
    }

    override fun applySkin() {
        super.applySkin()
        // All three buttons share one color: CO12 for their text, and the same color at 10% alpha
        // for a round rect background with 12dp corners.
        val co12 = context.resources.getColor(com.bririlin.browser.R.color.CO12)
        val radius = DensityUtils.dpToPx(context, 12f)
        for (tv in arrayOf(buyChapterTv, batchBuyTv, buyVipTv)) {
            tv.setTextColor(co12)
            tv.background = SkinHelper.createRoundRectDrawable(SkinHelper.applyAlpha(co12, 0.1f),
                radius, radius, radius, radius)
        }
        buyChapterGuideTv?.setTextColor(context.resources.getColor(com.bririlin.browser.R.color.CO21))
        // The background follows the reader's own background color.
        setBackgroundColor(ReaderColors.getBackgroundColor())
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
