package link

import android.net.Uri
import android.text.TextUtils
import cms.CmsConfig

/**
 * Builds the link of the AI tracking page for one tracked item: the page's address from CMS
 * ("cms_ai_track_page_url") with the track id, the action that opened it, the card's title and
 * source and whether the card is enabled as query parameters. With no page address configured the
 * link is empty.
 */
object AiTrackLinkBuilder {

    fun buildLink(trackId: String?, action: String?, title: String?, source: String?, enabled: Boolean): String {
        val base = CmsConfig.getString("cms_ai_track_page_url", "")
        if (TextUtils.isEmpty(base)) {
            return ""
        }
        val builder = Uri.parse(base).buildUpon()
        trackId?.let { builder.appendQueryParameter("track_id", it) }
        action?.let { builder.appendQueryParameter("action", it) }
        title?.let { builder.appendQueryParameter("title", it) }
        source?.let { builder.appendQueryParameter("source", it) }
        builder.appendQueryParameter("enabled", if (enabled) "1" else "0")
        return builder.build().toString()
    }
}
