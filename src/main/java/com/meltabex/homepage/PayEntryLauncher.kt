/*
 * Opens the member pay page by packing the entry, source and post-pay flags into a page context
 * and posting it on the message bus.
 */
package com.meltabex.homepage

import member.pay.context.MemberPageContext
import message.MessageBus
import app.notification.PageEventIds

object PayEntryLauncher {
    fun launchPay(
        payEntry: String,
        paySource: String,
        runnable: Runnable?,
        paySuccessPopWindow: Boolean,
        finishAfterPay: Boolean
    ) {
        val pageContext = MemberPageContext(
            payEntry,
            paySource,
            paySuccessPopWindow,
            finishAfterPay,
            { runnable?.run() })
        MessageBus.getInstance().sendMessage(PageEventIds.OPEN_MEMBER_PAGE, 0, 0, pageContext)
    }
}
