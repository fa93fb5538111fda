/*
 * Provides shared parts for chapter pay content views: listener slots for buy, batch buy, VIP and
 * auto-buy toggles, a balance row with an auto-buy checkbox, and a guide strip with an icon and a
 * line of text. Subclasses call initBalanceRow and initBuyChapterGuide to create these views, then
 * place the containers themselves, because neither method adds them to this view. The isChecked
 * setter keeps the check image in step with the flag, and onSkinUpdate reapplies text colors and
 * that image after a theme change.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import novel.pay.state.BelmeVelState
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.widgets.ImageWidget
import b60.SkinAware
import ui.spans.DigitTextUtils

open class BaseContentView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SkinAware {

    fun interface OnBuyClickListener {
        fun onBuyClick(state: BelmeVelState)
    }

    fun interface OnBatchBuyClickListener {
        fun onBatchBuyClick()
    }

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(checked: Boolean)
    }

    fun interface OnBuyVipClickListener {
        fun onBuyVipClick()
    }

    /**
     * Of these callbacks, only onAutoBuyNextChapterChecked is invoked within this class.
     */
    var onBuyClick: OnBuyClickListener? = null
    var onBatchBuyClick: OnBatchBuyClickListener? = null
    var onAutoBuyNextChapterChecked: OnCheckedChangeListener? = null
    var onBuyVipClick: OnBuyVipClickListener? = null

    protected var buyChapterGuideIcon: ImageWidget? = null

    protected var balanceRlContainer: RelativeLayout? = null

    var buyChapterGuideLlContainer: LinearLayout? = null
    protected var buyChapterGuideTv: TextView? = null
    /**
     * The setter reloads the check drawable on every assignment, even when the value is unchanged.
     * Before initBalanceRow runs, ivCheck is null and only the flag changes.
     */
    protected var isChecked: Boolean = false
        set(value) {
            field = value
            if (value) {
                ivCheck?.setImageDrawable(resources.getDrawable(R.drawable.vip_page_protocol_checked))
            } else {
                ivCheck?.setImageDrawable(
                    resources.getDrawable(
                        R.drawable.vip_page_protocol_uncheck
                    )
                )
            }
        }
    protected var tvBalance: TextView? = null
    protected var tvAutoBuyDesc: TextView? = null
    protected var ivCheck: ImageView? = null

    protected fun initBalanceRow() {
        // Creates the row and sets tvBalance, tvAutoBuyDesc and ivCheck, which stay null until
        // this runs. balanceRlContainer is not attached to this view here.
        balanceRlContainer = RelativeLayout(context).apply {
            TextView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
                // this@apply resolves to the innermost apply, the TextView, so the size and the
                // tvBalance field go to the balance text. addView has no TextView member, so it
                // resolves to the enclosing RelativeLayout.
                this@apply.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                this@BaseContentView.tvBalance = this@apply
                addView(this@apply)
            }
            // The generated id lets the checkbox be anchored LEFT_OF the right-aligned label, so
            // the check icon sits directly to the left of the auto-buy text.
            val tvAutoBuyNextId = View.generateViewId()
            TextView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                text = "自动购买下一章"
                id = tvAutoBuyNextId
                this@BaseContentView.tvAutoBuyDesc = this
                addView(this)
            }
            ImageView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    DensityUtils.dip2px(context, 22f),
                    DensityUtils.dip2px(context, 22f)
                ).apply {
                    addRule(RelativeLayout.LEFT_OF, tvAutoBuyNextId)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
                // A tap flips the flag, which redraws the icon through the setter, then passes the
                // new value to the listener.
                this@apply.setOnClickListener {
                    this@BaseContentView.isChecked =
                        !this@BaseContentView.isChecked
                    onAutoBuyNextChapterChecked?.onCheckedChanged(this@BaseContentView.isChecked)
                }
                this@BaseContentView.ivCheck = this
                addView(this)
            }
        }
    }

    protected fun initBuyChapterGuide() {
        // Builds a full-width strip 32dp high, passing false to DigitTextUtils.setViewVisible.
        // Like the balance row, it is not attached to this view here.
        buyChapterGuideLlContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            DigitTextUtils.setViewVisible(this, false)
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 32f)
            )
            buyChapterGuideIcon = ImageWidget(context).apply {
                id = View.generateViewId()
                val iconSize = DensityUtils.dip2px(context, 22f)
                // The icon is 22dp square with a 20dp left margin. The text follows 4dp after it,
                // keeps a 20dp right margin, and is cut with an ellipsis at the end of its single
                // line.
                layoutParams = LayoutParams(iconSize, iconSize).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = DensityUtils.dip2px(context, 20f)
                }
            }
            buyChapterGuideTv = TextView(context).apply {
                id = View.generateViewId()
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = DensityUtils.dip2px(context, 4f)
                    rightMargin = DensityUtils.dip2px(context, 20f)
                }
                this@apply.ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                this@apply.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            }
            addView(buyChapterGuideIcon)
            addView(buyChapterGuideTv)
        }
    }

    override fun onSkinUpdate() {
        tvBalance?.setTextColor(resources.getColor(R.color.CO3))
        tvAutoBuyDesc?.setTextColor(resources.getColor(R.color.CO3))
        // 重新设置勾选图标
        isChecked = this@BaseContentView.isChecked
    }

    /**
     * Does nothing when there is no parent or the parent is not a ViewGroup.
     */
    fun removeFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
