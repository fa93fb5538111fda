/*
 * Handles taps on links in rendered markdown. Phone links open the dialer, and mail and message
 * links open a send screen. Anything else, or any of those the system fails to start, is handed to
 * AiOfficeManagerProvider.openLink2. Both system intents are started from the application context,
 * not from the tapped view.
 */
package com.alrivik.chat_native.contentview.markdown

import android.content.Intent
import android.net.Uri
import android.view.View
import appcontext.AppContextHolder
import util.StringUtils2
import io.noties.markwon.LinkResolver
import app.bridge2.AiOfficeManagerProvider

class ExternalLinkResolver: LinkResolver {

    /**
     * Scheme checks ignore case, so "TEL:" and "tel:" both reach the dialer branch. A start that
     * throws falls through to openLink2 instead of returning.
     */
    override fun resolve(view: View, link: String) {
        if (!link.startsWith("tel:", true)) {
            if (link.startsWith("mailto:", true) ||
                    link.startsWith("sms:", true) ||
                    link.startsWith("smsto:", true) ||
                    link.startsWith("mms:", true) ||
                    link.startsWith("mmsto:", true)
            ) {
                try {
                    val mailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(link))
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK; the dial branch sets it for the same reason.
                    mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppContextHolder.getAppContext().startActivity(mailIntent)
                    return
                } catch (throwable: Throwable) {
                    // 系统无法处理时，交给应用内打开
                }
            }
        } else {
            try {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(link))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContextHolder.getAppContext().startActivity(intent)
                return
            } catch (throwable2: Throwable) {
                // 系统无法处理时，交给应用内打开
            }
        }

        // isExternalScheme is true for anything StringUtils2.isWebUrl rejects. That includes a
        // tel: or mailto: link whose intent failed above.
        AiOfficeManagerProvider.getInstance().openLink2(
            link,
            source = "markdown",
            isExternalScheme = StringUtils2.isWebUrl(link)
                    .not()
        )
    }
}
