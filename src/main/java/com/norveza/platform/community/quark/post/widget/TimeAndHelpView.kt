/*
 * Shows one line under a post: the relative publish time, an optional visibility-scope label with
 * an icon, and a single-line tip with a saved count. The layout is built in code as a weighted
 * inner row holding time and scope, followed by the tip view. setPostInfo decides what is visible
 * on each call, and its two flags let callers skip the time-and-scope row or the tip. Text colours
 * come only from refreshTextColors. Scope changes reported to this view are forwarded to
 * PostService.
 */
package com.norveza.platform.community.quark.post.widget

import android.content.Context
import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.scope.AvailableScope
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.NumberFormatUtils
import com.norveza.platform.widgets.DynamicDrawableSpanEx
import post.PostService
import scope.ScopeChangeListener
import app.post.scope.ScopeManager
import app.post.scope.ScopeOption
import locator.ServiceLocator

/**
 * 时间、权限、拯救了多少书虫组件
 *
 */
class TimeAndHelpView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), ScopeChangeListener {

    private val row: LinearLayout = LinearLayout(context)
    private val timeView = TextView(context)
    private val scopeView = TextView(context)
    private val tipView = TextView(context)
    /**
     * The scope label can appear only when this is 4, so the default 0 keeps it hidden.
     */
    var pageFrom = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        val params0 = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // With weight 1, the tip is measured first at its own width and the row takes the
        // remaining space.
        params0.weight = 1f
        row.layoutParams = params0

        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        timeView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        row.addView(timeView)

        scopeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        scopeView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        row.addView(scopeView)
        addView(row)

        tipView.maxLines = 1
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        // The tip stays on one line and is cut with an ellipsis when the row leaves it too little
        // room.
        tipView.ellipsize = TextUtils.TruncateAt.END
        addView(tipView)
    }

    override fun onScopeChanged(postInfo: PostInfo, option: ScopeOption?) {
        // Only the post is forwarded; option is unused, and nothing happens when no PostService is
        // found.
        ServiceLocator.getService(PostService::class.java)?.onPostScopeChanged(postInfo)
    }

    /**
     * setPostInfo never sets colours, so callers must call this for the texts to get their
     * colours.
     */
    fun refreshTextColors() {
        timeView.setTextColor(context.resources.getColor(R.color.CO2_2))
        scopeView.setTextColor(context.resources.getColor(R.color.CO2_2))
        tipView.setTextColor(context.resources.getColor(R.color.CO3))
    }

    fun setPostInfo(postInfo: PostInfo, bindMetaInfo: Boolean, bindSavedBookTip: Boolean = true) {
        // Looked up once per call; a null result keeps the scope label hidden.
        val scopeOption = ScopeManager.findScopeById(postInfo.availableScope)

        if (bindMetaInfo) {
            // 时间、权限
            if (postInfo.pubTime > 0) {
                timeView.visibility = VISIBLE
                timeView.text = CommunityUtils.formatRelativeTime(postInfo.pubTime)
            } else {
                timeView.text = ""
                timeView.visibility = GONE
            }
            // The scope label shows only when the scope is found, pageFrom is 4, the post's isSelf
            // flag is set and the scope is not public.
            if (scopeOption != null && pageFrom == 4 && postInfo.isSelf
                && scopeOption.scope != AvailableScope.SCOPE_PUBLIC
            ) {
                // Side effect: an only-self post with pinned set to 1 has pinned reset to 0 on the
                // passed PostInfo object.
                if (postInfo.availableScope == AvailableScope.SCOPE_ONLY_SELF.scopeId) {
                    if (postInfo.pinned == 1) {
                        postInfo.pinned = 0
                    }
                }
                scopeView.visibility = VISIBLE
                // The text is space, dot, space, name. The span below covers index 2 to 3, the
                // space after the dot, so the icon is drawn between the dot and the name.
                val privacy = " · " + (scopeOption.scope.behindName)
                val scopeSpan: SpannableString = SpannableString(privacy)
                val scopeDrawable = ContextCompat.getDrawable(
                    context, scopeOption.scope.getUnselectedDrawable()
                )
                if (scopeDrawable != null) {
                    // Drawn as a 12dp square and tinted with SRC_IN in the same colour
                    // refreshTextColors gives the scope text.
                    scopeDrawable.setBounds(
                        0,
                        0,
                        DensityUtils.dip2px(context, 12f),
                        DensityUtils.dip2px(context, 12f)
                    )

                    val scopeDrawableTint = ContextCompat.getColor(context, R.color.CO2_2)

                    scopeDrawable.setColorFilter(scopeDrawableTint, PorterDuff.Mode.SRC_IN)
                    scopeSpan.setSpan(
                        DynamicDrawableSpanEx(scopeDrawable, 4), 2, 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 设置文字
                    scopeView.text = scopeSpan
                }
            } else {
                scopeView.visibility = GONE
            }
            // The row is hidden when both its children are gone, so it holds no empty space beside
            // the tip.
            if (timeView.visibility == View.GONE && scopeView.visibility == View.GONE) {
                row.visibility = GONE
            } else {
                row.visibility = View.VISIBLE
            }
        } else {
            // scopeView is left unchanged, but it sits inside the row, which is hidden.
            timeView.visibility = GONE
            row.visibility = View.GONE
        }

        //拯救了多少书虫
        val savedBookShortageNum = postInfo.savedBookShortageNum
        // The tip shows only when requested and the count is positive; its text is built around
        // the locale-formatted count.
        if (bindSavedBookTip && savedBookShortageNum > 0) {
            tipView.text =
                "拯救了" + NumberFormatUtils.formatCountByLocale(savedBookShortageNum) + "人书荒"
            tipView.visibility = View.VISIBLE
        } else {
            tipView.visibility = View.GONE
        }
    }
}
