/*
 * Renders one payment-channel row for a member cashier. The constructor inflates a fixed layout at
 * 44dp height and caches its four child views, and setData fills them from a MemberPayModeInfo.
 * Each setData call also reports an exposure of the shown channel through MemberPageTracker, so
 * binding the same row again reports again.
 */
package com.uc.application.novel.vip.paymode

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.member.model.bean.memberpage.paymode.MemberPayModeInfo
import com.norveza.platform.widgets.ImageWidget
import novel.member.MemberPageTracker

class PayModeItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var payModeIcon: ImageWidget
    val payModeTitle: TextView
    val payModeSubTitle: TextView
    val operateIcon: ImageWidget

    init {
        inflate(context, R.layout.member_cashier_paymode_item, this)
        // The 44dp row height is converted to pixels before it is used as the fixed layout height.
        val dip = DensityUtils.dpToPx(context, 44.0f)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dip)
        // The !! makes construction throw if the inflated layout lacks any of these ids.
        payModeIcon = findViewById<ImageWidget>(R.id.monthly_item_icon)!!
        payModeTitle = findViewById<TextView>(R.id.monthly_item_title)!!
        payModeSubTitle = findViewById<TextView>(R.id.monthly_item_subtitle)!!
        operateIcon = findViewById<ImageWidget>(R.id.monthly_item_operate_icon)!!
    }

    fun setData(payModeInfo: MemberPayModeInfo) {
        var title: String
        val icon: Int
        // pay mode 1 is Alipay, anything else is WeChat
        if (payModeInfo.payMode == 1) {
            title = context.resources.getString(R.string.open_vip_page_pay_mode_alipay)
            icon = R.drawable.vip_page_vip_icon_alipay
            MemberPageTracker.exposePayChannel("alipay")
        } else {
            title = context.resources.getString(R.string.open_vip_page_pay_mode_weixin)
            icon = R.drawable.vip_page_vip_icon_weixin
            MemberPageTracker.exposePayChannel("wechat")
        }
        val tip = payModeInfo.tip
        // A null or empty tip hides the subtitle entirely instead of leaving a blank line under
        // the title.
        if (tip == null || tip.isEmpty()) {
            payModeSubTitle.visibility = GONE
        } else {
            payModeSubTitle.text = payModeInfo.tip
            payModeSubTitle.visibility = VISIBLE
        }
        payModeIcon.setImageResource(icon)
        payModeTitle.text = title
        // Starts from the selected icon and switches to the unselected one only when isSelected is
        // false.
        var itemRes: Int = R.drawable.novel_voucher_selected
        if (!payModeInfo.isSelected) {
            itemRes = R.drawable.novel_voucher_unselected
        }
        operateIcon.setImageResource(itemRes)
    }
}
