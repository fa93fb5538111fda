package link

import android.net.Uri
import android.text.TextUtils

/**
 * Builds the link of the AI tracking page for one tracked item: the page's address with the track
 * id, the action that opened it, the card's title and source and whether the card is enabled as
 * query parameters. The tree names neither the page's address nor a remote key for it, so the
 * address stays empty and so does the link.
 */
object AiTrackLinkBuilder {

    private const val PAGE_URL = ""

    fun buildLink(trackId: String?, action: String?, title: String?, source: String?, enabled: Boolean): String {
        val base = PAGE_URL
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
