/*
 * A home-screen pill button that shows the user's credit total beside a point icon and opens the
 * recharge page when tapped. While the button is attached it registers a listener on the shared
 * credit manager, and that listener rewrites the label on each total update. On detach the
 * listener is removed, so the manager stops holding the view. On attach the button shows the
 * cached total and asks the manager to fetch it when the cached value is zero or less and the user
 * is logged in. The label reads "0" until an update arrives.
 */
package com.talvovex.home

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.credit.ASCreditManager
import com.bririlin.kmp_ai_studio.credit.ASCreditEventListener
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import dimen.DimenUtil
import messaging.MessageBus
import format.CountFormatter
import urlutil.StringCrypto

class ASHomeChannelCreditBtn(context: Context) : LinearLayout(context) {
    var textView: TextView? = null
    val listener: ASCreditEventListener =
        object : ASCreditEventListener {
            override fun onTotalAmountUpdate(uid: String?, oldAmount: Long, newAmount: Long, updateFrom: String?) {
                // The amounts are ignored; the total is re-read from the
                // manager so the label always matches its current state.
                textView?.text = formatCredit(ASCreditManager.instance.getCurrentTotalAmount(), "0")
            }
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        background =
            ResourceUtil.roundRect(
                ResourceUtil.color("Default_Grey5"),
                DimenUtil.dp(1f),
                ResourceUtil.color("Default_White100"),
                ResourceUtil.color("Default_White100"),
                DimenUtil.dp(8f),
            )

        // The label is assigned here, so the later null-safe accesses only guard the nullable type
        // and find the view once construction has finished.
        textView =
            TextView(context).apply {
                typeface = Typeface.DEFAULT_BOLD
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(ResourceUtil.color("Default_Black100"))
            }
        addView(
            textView,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                setMargins(DimenUtil.dp(10f), 0, 0, 0)
            },
        )

        val iconView =
            ImageView(context).apply {
                setImageResource(R.drawable.as_home_icon_point)
            }
        addView(
            iconView,
            LayoutParams(
                DimenUtil.dp(14f),
                DimenUtil.dp(14f),
            ).apply {
                setMargins(DimenUtil.dp(2f), 0, DimenUtil.dp(10f), 0)
            },
        )
        // The click is routed through the companion handler, so the login check and page opening
        // are shared with anything else that calls onCreditClick.
        setOnClickListener { onCreditClick(it) }
    }

    // Amounts of a million or more are shown in units of ten thousand, truncated to one decimal.
    private fun formatCredit(
        amount: Long,
        defaultValue: String,
    ): String {
        // Zero or negative amounts show the caller's default. Amounts from 1 to 999999 show their
        // plain digits. For 1234567, amountW is 123.4567, times 10 gives 1234.567, which truncates
        // to 1234 and divides back to 123.4. That value goes to CountFormatter and gets a "w"
        // suffix.
        return if (amount > 0) {
            if (amount < 1000000L) {
                "$amount"
            } else {
                val amountW = amount / 10000.0
                val truncatedAmount = (amountW * 10L).toLong() / 10.0
                "${CountFormatter.format(truncatedAmount)}w"
            }
        } else {
            defaultValue
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val manager = ASCreditManager.instance
        // The listener is added before the amount is read, so an update that lands during an
        // asynchronous fetch still reaches the label.
        manager.addListener(listener)
        val amount = manager.getCurrentTotalAmount()
        // A fetch is requested only when nothing is cached and a user is logged in. Its result
        // arrives through the listener rather than through this method's return value.
        if (amount <= 0 && AccountManager.getInstance().isLoggedIn) {
            manager.requestTotalAmountAsync()
        }
        textView?.text = formatCredit(amount, "0")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ASCreditManager.instance.removeListener(listener)
    }

    companion object {
        @JvmStatic
        fun onCreditClick(v: View) {
            QuarkAiAuthorizeHelper.ensureLoggedIn { openCreditPage(it) }
        }

        @JvmStatic
        fun openCreditPage(loginSuc: Boolean) {
            // The page opens only when the login check reports success. Its URL is the manager's
            // recharge URL with enter_from=home appended, sent as a LOAD_URL message. The total is
            // then re-requested, so an attached button's listener can pick up a changed balance.
            if (true == loginSuc) {
                val params = WebWindowParams()
                val manager = ASCreditManager.instance
                params.tabId = StringCrypto.appendQueryParam(manager.rechargeUrl, "enter_from", "home")
                params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
                manager.requestTotalAmountAsync()
            }
        }
    }
}
