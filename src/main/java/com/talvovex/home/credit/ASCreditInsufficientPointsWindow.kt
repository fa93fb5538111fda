package com.talvovex.home.credit

import android.content.Context
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.credit.ASCreditManager
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.dialoglayer.BaseDialogLayer
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus
import urlutil.StringCrypto

/**
 * Told when a generation needs more credits than the balance holds: the recharge button opens the
 * credit recharge page with the generation kind ([genAction], e.g. "gen_pic") as enter_from; the
 * other button only closes the layer.
 */
class ASCreditInsufficientPointsWindow(
    context: Context,
    private val genAction: String
) : BaseDialogLayer(context) {

    init {
        setDim(0.3f)
        setCanceledOnTouchOutside(true)
        addCenteredRow()
        setTitle(ResourceUtil.getString(R.string.as_credit_insufficient_title))
        addCenteredRow()
        addTwoButtons(ResourceUtil.getString(R.string.as_credit_insufficient_recharge), noButtonText)
        setOnClickListener(ButtonClickListener { _, btnId ->
            if (btnId == yesButtonId) {
                openRecharge()
            }
            // false lets the layer dismiss itself after either button.
            false
        })
    }

    private fun openRecharge() {
        val manager = ASCreditManager.instance
        val params = WebWindowParams()
        params.tabId = StringCrypto.appendQueryParam(manager.rechargeUrl, "enter_from", genAction)
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
        // The balance is fetched again so views showing it pick up a recharge.
        manager.requestTotalAmountAsync()
    }
}
