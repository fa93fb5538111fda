package share

import android.net.Uri

/**
 * Shares a creation of the AI studio: the link is the create-share page
 * (urlconfig.UrlConfigHolder.CREATE_SHARE) with the shareId and authorId query parameters that
 * app.aistudio.router.UrlInterceptor reads back when the link is opened.
 */
object UrlConfigHolder {

    /** What [saveShareInfo] was last given, for the share that follows it. */
    data class ShareInfo(
        val icon: String?,
        val title: String?,
        val imageUrl: String?,
        val shareId: String,
        val authorId: String
    )

    @Volatile
    var lastShareInfo: ShareInfo? = null
        private set

    /** The link that opens the shared creation [shareId] of [authorId]. */
    fun buildShareUrl(shareId: String, authorId: String): String =
        Uri.parse(urlconfig.UrlConfigHolder.CREATE_SHARE.getUrl()).buildUpon()
            .appendQueryParameter("shareId", shareId)
            .appendQueryParameter("authorId", authorId)
            .build()
            .toString()

    /** Keeps the share data of a creation (icon, title, picture and ids) for the share that follows. */
    fun saveShareInfo(icon: String?, title: String?, imageUrl: String?, shareId: String, authorId: String) {
        lastShareInfo = ShareInfo(icon, title, imageUrl, shareId, authorId)
    }

    /**
     * Opens the share of the creation [shareId] of [authorId] with [title] and [subtitle];
     * [imageUrl] is kept with the share info.
     */
    fun startShare(title: String?, subtitle: String?, imageUrl: String?, shareId: String, authorId: String) {
        saveShareInfo(null, title, imageUrl, shareId, authorId)
        urlconfig.UrlConfigHolder.instance.share(
            title, subtitle, buildShareUrl(shareId, authorId), null, null, null, null
        )
    }
}
