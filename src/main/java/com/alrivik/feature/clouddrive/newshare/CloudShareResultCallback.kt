package com.alrivik.feature.clouddrive.newshare

import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import org.json.JSONArray
import org.json.JSONObject

/**
 * How a share panel is set up for a scene: the header it shows (an app link, an image preview ...),
 * the targets and options it offers, the toast to show, where the share comes from, the expiry
 * to preselect and, for a group invitation, the QR card to draw. Pages pass it as JSON (see
 * [fromJson]).
 */
data class CloudShareResultCallback(
    val scene: String?,
    val header: HeaderInfo? = null,
    val shareTargets: List<String> = emptyList(),
    val shareOptions: List<ShareOption> = emptyList(),
    private val toast: String? = null,
    private val source: SourceInfo? = null,
    val expiredType: String? = null,
    val qrCardInfo: QrCardInfo? = null
) {

    /** The header of the panel; [type] tells its kind ("app", "image_preview" ...). */
    data class HeaderInfo(
        val type: String? = null,
        val title: String? = null,
        val iconUrl: String? = null,
        val content: String? = null,
        val url: String? = null,
        val qrContent: String? = null,
        val imageUrl: String? = null,
        val description: String? = null
    )

    /** One option of the panel by its keyword ("public_link", "qr_action" ...), preselected or not. */
    data class ShareOption(
        val keyword: String,
        val selected: Boolean = false,
        val title: String? = null
    )

    /** Where the share comes from; [type] such as "group_link" or "group_token". */
    class SourceInfo(private val type: String?) {
        fun getType(): String? = type
    }

    /** The QR card of a group invitation. */
    data class QrCardInfo(
        val qrUrl: String? = null,
        val fallbackUrl: String? = null,
        val header: String? = null,
        val subtitle: String? = null,
        val fallbackSubtitle: String? = null,
        val inviterName: String? = null,
        val groupName: String? = null,
        val groupNumber: String? = null
    )

    fun getToastText(): String? = toast

    fun getSourceInfo(): SourceInfo? = source

    /** The expiry to preselect; null when none (or an unknown one) is given. */
    fun expiryType(): ShareExpiredType? = ShareExpiredType.fromType(expiredType)

    companion object {

        private fun JSONObject.str(key: String): String? =
            if (has(key) && !isNull(key)) optString(key) else null

        /** The setup a page passed; null without JSON. Missing parts take their defaults. */
        @JvmStatic
        fun fromJson(json: JSONObject?): CloudShareResultCallback? {
            if (json == null) return null
            val header = json.optJSONObject("header")?.let {
                HeaderInfo(
                    type = it.str("type"),
                    title = it.str("title"),
                    iconUrl = it.str("icon_url"),
                    content = it.str("content"),
                    url = it.str("url"),
                    qrContent = it.str("qr_content"),
                    imageUrl = it.str("image_url"),
                    description = it.str("description")
                )
            }
            val targets = ArrayList<String>()
            json.optJSONArray("share_targets")?.let { array: JSONArray ->
                for (i in 0 until array.length()) {
                    val target = array.optString(i)
                    if (target.isNotEmpty()) targets.add(target)
                }
            }
            val options = ArrayList<ShareOption>()
            json.optJSONArray("share_options")?.let { array: JSONArray ->
                for (i in 0 until array.length()) {
                    val option = array.optJSONObject(i) ?: continue
                    val keyword = option.str("keyword") ?: continue
                    options.add(ShareOption(keyword, option.optBoolean("selected", false), option.str("title")))
                }
            }
            val source = json.optJSONObject("source_info")?.let { SourceInfo(it.str("type")) }
            val qrCard = json.optJSONObject("qr_card_info")?.let {
                QrCardInfo(
                    qrUrl = it.str("qr_url"),
                    fallbackUrl = it.str("fallback_url"),
                    header = it.str("header"),
                    subtitle = it.str("subtitle"),
                    fallbackSubtitle = it.str("fallback_subtitle"),
                    inviterName = it.str("inviter_name"),
                    groupName = it.str("group_name"),
                    groupNumber = it.str("group_number")
                )
            }
            return CloudShareResultCallback(
                scene = json.str("scene"),
                header = header,
                shareTargets = targets,
                shareOptions = options,
                toast = json.str("toast_text"),
                source = source,
                expiredType = json.str("expired_type"),
                qrCardInfo = qrCard
            )
        }
    }
}
