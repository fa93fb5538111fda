/*
 * Stacks a gear list above a one-line tip in a vertical layout. showGears gives the whole list to
 * MemberGearListView and scrolls to the entry whose playId matches the current one. It then shows
 * that entry's patch tip text or hides the tip. The presenter is passed straight through to the
 * list.
 */
package com.uc.application.novel.vip.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo
import com.norveza.platform.skin.SkinHelper
import dimen.DimenHelper
import member.page.MemberPagePresenter

class MemberGearView @JvmOverloads constructor(
    context: Context,
    viewModel: MemberPagePresenter,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SkinAware {

    private var gearList: MemberGearListView
    private var tipView: TextView

    init {
        orientation = VERTICAL
        gearList = MemberGearListView(context, viewModel)
        addView(gearList)
        tipView = TextView(context)
        // A dip unit keeps the tip at 10 regardless of the user's font scale.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        tipView.setSingleLine()
        // Long tips stay on one line and are cut with an ellipsis at the end.
        tipView.ellipsize = TextUtils.TruncateAt.END
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = DimenHelper.dpToPx(20f)
        params.rightMargin = DimenHelper.dpToPx(20f)
        params.topMargin = DimenHelper.dpToPx(6f)
        tipView.layoutParams = params
        addView(tipView)
        onThemeChanged()
    }

    fun showGears(monthlyInfoList: List<MonthlyInfo>?, currentMonthlyInfo: MonthlyInfo?) {
        if (monthlyInfoList != null) {
            gearList.setData(monthlyInfoList)
            if (currentMonthlyInfo != null) {
                // locate the gear with the same play id as the current one
                var position = -1
                // Null entries are skipped and the first match wins. With no match, position stays
                // -1 and no scroll happens.
                for (i in monthlyInfoList.indices) {
                    val info = monthlyInfoList[i]
                    if (info != null && info.playId == currentMonthlyInfo.playId) {
                        position = i
                        break
                    }
                }
                if (position >= 0) {
                    // Posted so the scroll runs after the current message, once the list has taken
                    // the new data from setData.
                    gearList.post { gearList.scrollToPosition(position) }
                }
            }
        }
        // The tip shows only when both arguments are non-null and the patch tip text is non-empty.
        // For example, a list with a null current entry hides the tip.
        if (monthlyInfoList != null && currentMonthlyInfo != null) {
            val tips = currentMonthlyInfo.tips
            if (tips != null && tips.patchTip != null && !TextUtils.isEmpty(tips.patchTip.text)) {
                tipView.text = tips.patchTip.text
                tipView.visibility = View.VISIBLE
                return
            }
            tipView.visibility = View.GONE
            return
        }

        // 隐藏
        tipView.visibility = View.GONE
    }

    fun refresh(from: Int) {
        // Delegates to the list's clearExposure and does not rebind any data.
        gearList.clearExposure()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun onThemeChanged() {
        tipView.setTextColor(context.resources.getColor(R.color.CO3))
    }
}
