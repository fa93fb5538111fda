/*
 * Customises the empty state of a StatefulLayout for a reply list. setStateView wraps the supplied
 * StateView, so each empty view it builds gets a partly clickable message, an image and a reply
 * button whenever that view is a StatefulView. The clickable part runs a login check and then a
 * TrackerService call with medalWallUrl, and the button forwards to onReplyButtonClickListener.
 * The last empty view built is kept, so applySkin can refresh its colours; applySkin runs on
 * attach and on skin changes while attached.
 */
package com.norveza.platform.community.quark.post.detail.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.service.api.TrackerService
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.DrawableUtils2
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.quark.stateful.StatefulView
import com.norveza.platform.widgets.stateful.StatefulLayout
import stateview.StateView
import appcontext.AppContextHolder
import locator.ServiceLocator

class ReplyStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : StatefulLayout(context, attrs, defStyleAttr), SkinAware {

    private var emptyView: StatefulView? = null
    /**
     * Set by the host, and the reply button does nothing while it is null.
     */
    var onReplyButtonClickListener: View.OnClickListener? = null
    private val medalWallUrl =
        "https://render.example/page/medal-wall?isQuarkNovel=1&uc_param_str=utkpfrve&from=user_center&forceDark=true&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3AW_PAGE_REPORT%401%7COPT%3Aqk_long_clk%400%7COPT%3AW_ENTER_ANI%401%7COPT%3AW_EXIT_ANI%401"

    init {
        // This 19-character string meets the span rule in setStateView, which needs at least 12
        // characters. For this string, indices 12 to 18 become clickable.
        setEmptyString("抢首评，赢精美勋章，问鼎社区人气王 >")

        setStateViewParams(
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        // Applies the current skin at once, because skin changes made while detached were not
        // received.
        applySkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun setStateView(stateView: StateView) {
        // Kotlin delegation forwards every other StateView method to stateView unchanged, and only
        // emptyView is intercepted.
        super.setStateView(object : StateView by stateView {
            override fun emptyView(context: Context, text: String?): View {
                return stateView.emptyView(context, text).apply {
                    (this as? StatefulView)?.apply {
                        // Only the newest empty view is stored, so applySkin and the reply button
                        // refer to it alone.
                        this@ReplyStateView.emptyView = this
                        // The text must be non-null, or text!! throws, and at least 12 characters
                        // long, or setSpan throws. With inclusive flags, text inserted at either
                        // edge joins the clickable range.
                        val stateContent = SpannableStringBuilder(text)
                        // 文案第12个字符起为可点击部分
                        stateContent.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    // The tap proceeds only when ClickUtils.isFastClickView
                                    // returns true for this widget.
                                    if (!ClickUtils.isFastClickView(widget)) {
                                        return
                                    }
                                    val accountManagerApi = ServiceLocator.get(AccountManagerApi::class.java)
                                    // Users who are logged out are sent to login first, and the
                                    // TrackerService call runs only if the login result code is 0.
                                    if (!accountManagerApi.isAvailable()) {
                                        accountManagerApi.login(this@ReplyStateView.context, "", object : AccountManagerApi.ResultCallback {
                                            override fun onResult(resultCode: Int) {
                                                if (resultCode == 0) {
                                                    ServiceLocator.get(TrackerService::class.java).hasKey(medalWallUrl)
                                                }
                                            }
                                        })
                                    } else {
                                        ServiceLocator.get(TrackerService::class.java).hasKey(medalWallUrl)
                                    }
                                    // Runs right after the branch above, without waiting for the
                                    // login callback and whatever its result is.
                                    actionListener?.onStateViewAction()
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    // Applied each time the span is drawn, using CO15 read from
                                    // the application context rather than this view's context.
                                    ds.color = AppContextHolder.getContext().resources.getColor(R.color.CO15)
                                    ds.isUnderlineText = false
                                }
                            },
                            12,
                            text!!.length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        setContent(stateContent)

                        setImageResource(R.drawable.ic_community_interactive_empty)
                        setImageLayoutParams(LinearLayout.LayoutParams(DpUtils.dpToPx(107f), DpUtils.dpToPx(80f)))
                        setButtonText("抢首评")
                        buttonView?.paint?.isFakeBoldText = true
                        setButtonGravity(Gravity.CENTER)
                        setButtonLayoutParams(LinearLayout.LayoutParams(DpUtils.dpToPx(80f), DpUtils.dpToPx(30f)))
                        setButtonTopMargin(DpUtils.dpToPx(12f))
                        setButtonTextSizeDp(12f)
                        setButtonAction {
                            // Passes the stored StatefulView, not the button, to the listener.
                            onReplyButtonClickListener?.onClick(emptyView)
                        }

                        // Keeps the handler that was already set and calls it first, so earlier
                        // skin settings survive and the button colours are applied on top.
                        val listener = skinUpdateHandler
                        skinUpdateHandler = object : StatefulView.SkinUpdateListener { override fun onSkinUpdated() {
                            listener?.onSkinUpdated()
                            setButtonTextColorRes(R.color.CO10)
                            setButtonBackground(
                                DrawableUtils2.createGradientDrawable(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.CO10
                                    ),
                                    DpUtils.dpToPx(1f),
                                    Color.TRANSPARENT,
                                    DpUtils.dpToPx(15f)
                                )
                            )
                        } }
                    }
                }
            }
        })
    }

    override fun applySkin() {
        // Does nothing until an empty view has been built, because emptyView stays null before
        // then.
        emptyView?.onSkinChanged()
    }
}
