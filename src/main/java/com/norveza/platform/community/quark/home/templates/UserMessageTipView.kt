/*
 * Shows a tappable notice bar for a UserMessageTip with an optional close button. setTemplateData
 * decides whether the bar appears, using the tip's flags, MessageTipHelper's daily limit and
 * interval, and a server-timestamp check. It then remembers the tip for the click handlers.
 * Tapping the bar or the close button hides it and sets the tip's isShow to 0, so a later bind of
 * the same object stays hidden. Only closing also reports the message as read and records a
 * showing.
 */
package com.norveza.platform.community.quark.home.templates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bravadex.android.templates.ui.BaseTemplateView
import com.bririlin.browser.R
import com.norveza.platform.community.quark.home.data.UserMessageTip
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.NetInterfaceUtil
import api.ApiRequest
import app.service.api.AppInfoApi
import app.service.api.EventService
import app.service.api.TrackerService
import locator.ServiceLocator
import kotlin.math.abs

class UserMessageTipView(context: Context) : BaseTemplateView<UserMessageTip>(context) {

    private var containerView: View? = null
    private var titleView: TextView? = null
    private var enterIcon: ImageView? = null
    private var dividerView: View? = null
    private var closeButton: ImageView? = null

    private var messageTip: UserMessageTip? = null

    override fun createContentView(context: Context?) {
        setBackgrounds(null, null)
        // The margins are 16 dp left and right, 2 dp top and none at the bottom.
        setWrapperMargins(
            DpUtils.dpToPx(16f),
            DpUtils.dpToPx(2f),
            DpUtils.dpToPx(16f),
            0
        )

        // With a parent given, inflate attaches the layout to contentLayout and returns that
        // parent, so the lookups below search it.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.qk_community_user_message_tip, contentLayout)

        containerView = view.findViewById(R.id.container)
        titleView = view.findViewById(R.id.title)
        enterIcon = view.findViewById(R.id.enter)
        dividerView = view.findViewById(R.id.divider)
        closeButton = view.findViewById(R.id.close)

        containerView?.setOnClickListener {
            // The bar acts only when ClickUtils.isFastClick() returns true; otherwise the tap does
            // nothing.
            if (ClickUtils.isFastClick()) {
                hide()
                messageTip?.isShow = 0
                messageTip?.deepLink?.let { deepLink ->
                    ServiceLocator.getService(TrackerService::class.java)
                        .hasKey(deepLink)
                }
                val msgType = messageTip?.messageInfo?.type
                ServiceLocator.getService(EventService::class.java).trackClick(
                    "page_community",
                    "page_community",
                    "page_community_notice_bar_clk",
                    mapOf("msg_type" to msgType)
                );
            }
        }

        // Unlike a bar tap, closing counts toward MessageTipHelper's limits through recordTipShown
        // and sends the read report.
        closeButton?.setOnClickListener {
            hide()
            messageTip?.isShow = 0

            sendMessageRead()

            MessageTipHelper.recordTipShown()
            ServiceLocator.getService(EventService::class.java).trackClick(
                "page_community",
                "page_community",
                "page_community_notice_bar_close",
                mapOf("msg_type" to messageTip?.messageInfo?.type)
            );
        }

        applySkin()
    }

    // Reports the current tip's message type as read.
    private fun sendMessageRead() {
        // The server answer goes to ReadReportCallback, which refreshes MessageCenter on success.
        // The type comes from the last tip that was shown, so it is null if none was.
        val url = NetInterfaceUtil.getAddressByPath("/jmessage/message/v2/openapi/action/read/report")
        val request = ApiRequest(url)
        request.addParam("userId", MessageTipHelper.currentUserId)
        request.addParam("platform", ServiceLocator.get(AppInfoApi::class.java).platform)
        request.addParam("type", messageTip?.messageInfo?.type)
        request.addParam("size", "-1")
        request.enqueue(ReadReportCallback())
    }

    override fun setTemplateData(data: UserMessageTip, position: Int) {
        val tip = data
        // Any one of these hides the bar: isShow not 1, no messageInfo, or the per-user limits
        // saying skip.
        if (tip.isShow != 1 || tip.messageInfo == null ||
            MessageTipHelper.shouldSkipTip(tip.showInterval, tip.showNumMax)
        ) {
            hide()
            return
        }
        // A tip not yet shown is only used while its server timestamp is at most 10 seconds off.
        if (tip.used || abs(System.currentTimeMillis() / 1000 - tip.currentTimestamp) <= 10) {
            tip.used = true
            show()
            // messageTip changes only here, so the click handlers act on the last tip that passed
            // these checks.
            messageTip = tip
            titleView?.text = tip.messageInfo?.showText
            // The close-button exposure is logged only when the button is shown. The bar exposure
            // below is logged on every successful bind.
            if (tip.showCloseBtn == 1) {
                dividerView?.visibility = View.VISIBLE
                closeButton?.visibility = View.VISIBLE
                ServiceLocator.getService(EventService::class.java).trackExposure(
                    "page_community",
                    "page_community",
                    "page_community_notice_bar_x_btn_expose",
                    mapOf("msg_type" to messageTip?.messageInfo?.type)
                );
            } else {
                dividerView?.visibility = View.GONE
                closeButton?.visibility = View.GONE
            }

            ServiceLocator.getService(EventService::class.java).trackExposure(
                "page_community",
                "page_community",
                "page_community_notice_bar_expose",
                mapOf("msg_type" to tip.messageInfo?.type)
            );
        } else {
            hide()
        }
    }

    override fun applySkin() {
        // Colours are read from resources on each call, and the call at the end of
        // createContentView sets the first colours.
        titleView?.setTextColor(context.resources.getColor(R.color.CO10))
        enterIcon?.setColorFilter(context.resources.getColor(R.color.CO10))
        dividerView?.setBackgroundColor(context.resources.getColor(R.color.CO5))
        closeButton?.setColorFilter(context.resources.getColor(R.color.CO4))
    }
}
