/*
 * Builds the VIP free-read pay panel as a vertical LinearLayout inherited from BaseContentView: a
 * guide strip, a VIP button, a row holding the single-chapter and batch buy buttons, and a balance
 * row. setState fills labels and visibilities from a VipFreeReadBelmeVelState and keeps that state
 * so the chapter button can pass it to onBuyClick, while setPayTipsInfo shows or hides the guide.
 * Where the VIP button sits against the other two rows comes from BelmeVelVipSwitch, once at
 * construction and, after lifecycleOwner is set, on every change of its LiveData. applySkin
 * recolours each part for the light or dark skin.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.toColorInt
import androidx.lifecycle.LifecycleOwner
import com.bririlin.browser.R
import com.norveza.novel.platform.reader.ReaderColors
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.alrivik.ui.resource.ResourceUtil
import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelTipsInfo
import novel.pay.state.BelmeVelState
import ui.spans.DigitTextUtils

/**
 * Stacks, top to bottom: the pay guide, then the VIP button, the per-chapter button row and the
 * balance row in an order set by BelmeVelVipSwitch.
 */
class VipFreeReadContentView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_VALUE
) : BaseContentView(context, attrs, defStyleAttr){

    private val buttonRow: LinearLayout
    private val buyVipTv: TextView
    private val batchBuyTv: TextView
    private val buyChapterTv: TextView
    /**
     * Last state passed to setState; while it is null, a tap on the chapter button does nothing.
     */
    private var currentState: BelmeVelState? = null
    init {
        orientation = VERTICAL
        initBuyChapterGuide()
        // The guide container comes from initBuyChapterGuide and is added first; arrangeViews
        // never removes it, so it stays the top child in either order.
        addView(buyChapterGuideLlContainer)
        //vip 按钮
        buyVipTv = TextView(context).apply {
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 50f))
            lp.topMargin = DensityUtils.dpToPx(context, 16f)
            lp.leftMargin = DensityUtils.dpToPx(context, 20f)
            lp.rightMargin = DensityUtils.dpToPx(context, 20f)
            layoutParams = lp
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            paint.isFakeBoldText = true
            setBackgroundResource(R.drawable.chapter_pay_buy_vip_bg)
            // The listener gets the whole content view rather than just this button.
            setOnClickListener(VipFreeReadBuyVipListener(this@VipFreeReadContentView))
        }

        //单章购买部分
        buttonRow = LinearLayout(context).apply {
            orientation = HORIZONTAL
        }
        buyChapterTv = TextView(context).apply {
            // A width of 0 with weight 1 lets the chapter button fill whatever row width the batch
            // button's wrap-content width and 16dp margin leave.
            val lp = LayoutParams(0, LayoutParams.MATCH_PARENT)
            lp.weight = 1f
            layoutParams = lp
            setPadding(DensityUtils.dpToPx(context, 2f), 0, DensityUtils.dpToPx(context, 2f), 0)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            paint.isFakeBoldText = true
            setOnClickListener {
                // The purchase goes ahead only when isFastClickView returns true, and a null
                // currentState returns from the lambda before onBuyClick is called.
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
            setOnClickListener(VipFreeReadBatchBuyListener(this@VipFreeReadContentView))
        }
        buttonRow.addView(buyChapterTv)
        buttonRow.addView(batchBuyTv)

        //总余额
        initBalanceRow()
        // Runs last because it needs buyVipTv, buttonRow and the balance row made by
        // initBalanceRow; it re-reads the config so each new view starts from the current value.
        arrangeViews(BelmeVelVipSwitch.refreshVipAtBottom())
    }

    private fun arrangeViews(isVipFirst:Boolean) {
        // Removing all three views first lets this run again on a live switch change without
        // adding any view twice.
        removeView(buyVipTv)
        removeView(buttonRow)
        removeView(balanceRlContainer)
        // True, meaning VIP at the bottom, gives balance, then buttons with a 12dp top gap, then
        // VIP; false gives VIP, then buttons with a 16dp gap, then balance with 16dp above and
        // below.
        if (isVipFirst){
            if (balanceRlContainer != null) {
                val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                lp.topMargin = DensityUtils.dpToPx(context, 16f)
                lp.leftMargin = DensityUtils.dpToPx(context, 20f)
                lp.rightMargin = DensityUtils.dpToPx(context, 20f)
                balanceRlContainer!!.layoutParams = lp
            }
            addView(balanceRlContainer)

            val lp = LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 50f))
            lp.topMargin = DensityUtils.dpToPx(context, 12f)
            lp.leftMargin = DensityUtils.dpToPx(context, 20f)
            lp.rightMargin = DensityUtils.dpToPx(context, 20f)
            buttonRow.layoutParams = lp
            addView(buttonRow)

            addView(buyVipTv)
        } else {
            addView(buyVipTv)

            val lp = LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 50f))
            lp.topMargin = DensityUtils.dpToPx(context, 16f)
            lp.leftMargin = DensityUtils.dpToPx(context, 20f)
            lp.rightMargin = DensityUtils.dpToPx(context, 20f)
            buttonRow.layoutParams = lp
            addView(buttonRow)

            if (balanceRlContainer != null) {
                val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                lp.topMargin = DensityUtils.dpToPx(context, 16f)
                lp.bottomMargin = DensityUtils.dpToPx(context, 16f)
                lp.leftMargin = DensityUtils.dpToPx(context, 20f)
                lp.rightMargin = DensityUtils.dpToPx(context, 20f)
                balanceRlContainer!!.layoutParams = lp
            }
            addView(balanceRlContainer)
        }
    }

    /**
     * A null info hides the guide strip; otherwise it is shown with the info's icon and title, and
     * a click on it uses a listener bound to that info.
     */
    fun setPayTipsInfo(info: BelmeVelTipsInfo?) {
        if (info != null) {
            buyChapterGuideLlContainer?.let { DigitTextUtils.setViewVisible(it, true) }
            buyChapterGuideIcon?.setImageUrl(info.icon)
            buyChapterGuideTv?.text = info.title
            buyChapterGuideLlContainer?.setOnClickListener(VipFreeReadTipsClickListener(info))
        } else {
            buyChapterGuideLlContainer?.let { DigitTextUtils.setViewVisible(it, false) }
        }
    }

    fun setState(state: BelmeVelState.VipFreeReadBelmeVelState){
        currentState = state

        buyVipTv.text = ResourceUtil.getString(R.string.novel_vip_purchase_navi_free_text)
        // A non-empty amountDifference picks the recharge-and-buy wording and isWholeBookPay picks
        // whole book over this chapter. For example, a whole-book state with a difference shows
        // the recharge-and-buy-whole-book label followed by state.price.
        if (state.amountDifference.isNotEmpty()) {
            buyChapterTv.text = if (state.isWholeBookPay) {
                "充值并购买整本：${state.price}书豆"
            } else {
                "充值并购买本章：${state.price}书豆"
            }
        } else {
            buyChapterTv.text = if (state.isWholeBookPay) {
                "购买整本：${state.price}书豆"
            } else {
                "购买本章：${state.price}书豆"
            }
        }
        // The batch button is shown only when the state supports batch pay.
        DigitTextUtils.setViewVisible(batchBuyTv,state.supportBatchPay)
        tvBalance?.text = "余额：${state.balance}书豆 ${state.ticketBalance}豆券"

        // The auto-buy check and its text only apply to buying chapter by chapter, so both hide
        // for whole-book pay, though isChecked still takes autoBuyNextChapter.
        ivCheck?.let { DigitTextUtils.setViewVisible(it,!state.isWholeBookPay) }
        tvAutoBuyDesc?.let { DigitTextUtils.setViewVisible(it,!state.isWholeBookPay) }
        isChecked = state.autoBuyNextChapter
    }

    override fun applySkin() {
        super.applySkin()
        // Light-skin gradient for the guide strip, replaced by a darker pair when SkinHelper
        // reports a dark skin.
        var gradientStartColor = "#FFF6E4".toColorInt()
        var gradientEndColor = "#FFEBD1".toColorInt()
        if (SkinHelper.isDarkSkin(context)){
            gradientStartColor = "#433625".toColorInt()
            gradientEndColor = "#3B2F20".toColorInt()
        }

        buyChapterGuideLlContainer?.background = SkinHelper.createShapedGradient(
            gradientStartColor,
            gradientEndColor,
            0,
            0,
            GradientDrawable.Orientation.TL_BR
        )

        buyChapterGuideTv?.let{
            val text = it.text
            // With an empty title, the guide text keeps its current colour and gets no arrow.
            if (text.isNullOrEmpty()) return@let
            buyChapterGuideTv?.setTextColor(it.context.resources.getColor(R.color.CO21))

            val arrowIcon = it.resources.getDrawable(R.drawable.novel_reader_chapter_pay_guide_arrow)
            arrowIcon.setBounds(0,0,DensityUtils.dpToPx(it.context,12f),DensityUtils.dpToPx(it.context,12f))
            // LightingColorFilter multiplies each channel by black and then adds CO21, so every
            // arrow pixel turns CO21 while its own alpha is kept.
            arrowIcon.colorFilter = LightingColorFilter(
                Color.BLACK,
                it.resources.getColor(R.color.CO21)
            )
            it.setCompoundDrawables(null, null, arrowIcon, null)
        }

        buyVipTv.apply {
            setTextColor(context.resources.getColor(R.color.CO21))
            val s = resources.getDrawable(R.drawable.chapter_pay_buy_vip_bg)
            // A drawable newly fetched from resources, at alpha 217 of 255, replaces the
            // background set in init.
            s.alpha = 217
            background = s
        }
        buyChapterTv.apply {
            setTextColor(context.resources.getColor(R.color.CO12))
            val radius = DensityUtils.dpToPx(context,12f)
            // CO12 at 10% alpha inside a 12dp rounded rectangle; the batch button below uses the
            // same style.
            background = SkinHelper.createRoundRectDrawable(SkinHelper.applyAlpha(context.resources.getColor(R.color.CO12),0.1f),
                radius, radius, radius, radius
            )
        }

        batchBuyTv.apply {
            setTextColor(context.resources.getColor(R.color.CO12))
            val radius = DensityUtils.dpToPx(context,12f)
            background = SkinHelper.createRoundRectDrawable(SkinHelper.applyAlpha(context.resources.getColor(R.color.CO12),0.1f),
                radius, radius, radius, radius
            )
        }

        setBackgroundColor(ReaderColors.getBackgroundColor())
    }

    /**
     * Once an owner is set, the view follows the switch, so a later config change reorders the
     * rows; LiveData.observe ties that observation to the owner's lifecycle.
     */
    var lifecycleOwner:LifecycleOwner? = null
        set(value) {
            field = value
            if (value != null) {
                BelmeVelVipSwitch.getVipAtBottomLiveData().observe(value) { arrangeViews(it) }
            }
        }

    companion object{
        /**
         * Default defStyleAttr used by the JvmOverloads constructors.
         */
        const val DEFAULT_VALUE = 0
    }
}
